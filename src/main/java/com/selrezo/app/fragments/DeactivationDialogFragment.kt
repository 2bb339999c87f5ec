/*
 * Shows a bottom sheet that asks the user to confirm deactivating a listing. It takes its header
 * image, title, subtitle and analytics event names from AppController's deactivationListingType.
 * It also sets up a paged feature carousel with dot indicators and a close button. onViewCreated
 * looks up every view first and only then runs the helpers, which depend on those lateinit fields.
 * The listing type is read again when the close button is tapped, so the open and close events
 * each reflect the value at that moment.
 */
package com.selrezo.app.fragments

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.android.material.tabs.TabLayout
import com.selrezo.app.AppController
import com.selrezo.app.R
import com.selrezo.app.adapters.FeaturePagerAdapter
import com.selrezo.app.models.GoogleAnalyticsEventCategory
import com.selrezo.app.utilities.AppUtilities2
import com.selrezo.app.utilities.CustomViewPagerForTabLayout
import com.selrezo.app.utilities.DimensionUtils

class DeactivationDialogFragment : BottomSheetDialogFragment() {

    lateinit var tabDots: TabLayout
    lateinit var deactivationViewpager: CustomViewPagerForTabLayout
    lateinit var ivHeaderLogo: ImageView
    lateinit var tvDeactivateTitle: TextView
    lateinit var tvDeactivateSubtitle: TextView
    lateinit var ivDeactivateCross: ImageView
    private lateinit var pagerAdapter: FeaturePagerAdapter



    // 201: rent listing, 202: sale listing
    private fun bindPopupContent() {
        // If deactivationListingType is neither value, no branch runs: no open event is tracked
        // and the header image and texts keep whatever the layout defines.
        when {
            AppController.getInstance().deactivationListingType == 201 -> {
                AppUtilities2.getInstance().trackEvent(
                    GoogleAnalyticsEventCategory.EC_POST_PROPERTY,
                    "your-properties_deactivation_rent_popup_open"
                )
                ivHeaderLogo.setBackgroundResource(R.drawable.your_rent_home_logo)
                tvDeactivateTitle.text = getString(R.string.deactivate_your_rent_property)
                tvDeactivateSubtitle.text = getString(R.string.your_rent_property_subtitle)
            }
            AppController.getInstance().deactivationListingType == 202 -> {
                AppUtilities2.getInstance().trackEvent(
                    GoogleAnalyticsEventCategory.EC_POST_PROPERTY,
                    "your-properties_deactivation_buy_popup_open"
                )
                ivHeaderLogo.setBackgroundResource(R.drawable.sale_listing_logo_gif)
                tvDeactivateTitle.text = getString(R.string.deactivate_your_sale_property)
                tvDeactivateSubtitle.text = getString(R.string.your_sale_property_subtitle)
            }
        }
    }

    private fun setupViewPager() {
        val fm: FragmentManager = childFragmentManager
        // childFragmentManager makes the page fragments belong to this dialog, so they are managed
        // with its lifecycle rather than the host activity's.
        pagerAdapter = FeaturePagerAdapter(fm)
        deactivationViewpager.adapter = pagerAdapter
        // Keeps up to three pages on each side of the visible one alive, so swiping across a short
        // carousel does not recreate pages.
        deactivationViewpager.offscreenPageLimit = 3
        // With clipping off, the 20dp left and 10dp right padding lets the neighbouring pages show
        // at the edges, and the 20dp page margin separates them.
        deactivationViewpager.clipToPadding = false
        deactivationViewpager.setPadding(DimensionUtils.dpToPx(context, 20), 0, DimensionUtils.dpToPx(context, 10), 0)
        deactivationViewpager.pageMargin = DimensionUtils.dpToPx(context, 20)
    }

    private fun setupCloseListener() {
        ivDeactivateCross.setOnClickListener {
            // The type is read at tap time, not cached from bindPopupContent; an unmatched type
            // dismisses without tracking a close event.
            when {
                AppController.getInstance().deactivationListingType == 201 -> {
                    AppUtilities2.getInstance().trackEvent(
                        GoogleAnalyticsEventCategory.EC_POST_PROPERTY,
                        "your-properties_deactivation_rent_popup_close"
                    )
                }
                AppController.getInstance().deactivationListingType == 202 -> {
                    AppUtilities2.getInstance().trackEvent(
                        GoogleAnalyticsEventCategory.EC_POST_PROPERTY,
                        "your-properties_deactivation_buy_popup_close"
                    )
                }
            }
            dismiss()
        }
    }


    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // Returns true for both the down and up event of key code 4, so the dialog's default
        // handling never sees that key; it dismisses only on key up, so one press closes the sheet
        // once. Other keys return false and are handled normally.
        dialog.setOnKeyListener(DialogInterface.OnKeyListener { dialogInterface, keyCode, keyEvent ->
            if (keyCode == 4 && keyEvent.action == KeyEvent.ACTION_UP) dismiss()
            keyCode == 4
        })
        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The theme is applied to the inflater's context before inflating, so attributes in the
        // layout resolve against DialogStyleDownToUp.
        inflater.context.setTheme(R.style.DialogStyleDownToUp)
        return inflater.inflate(R.layout.layout_deactivation_dialog_popup, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        tabDots = view.findViewById(R.id.tab_layout_deactivation)
        deactivationViewpager = view.findViewById(R.id.deactivation_viewpager)
        ivHeaderLogo = view.findViewById(R.id.ivHeaderLogo)
        tvDeactivateTitle = view.findViewById(R.id.tvDeactivateTitle)
        tvDeactivateSubtitle = view.findViewById(R.id.tvDeactivateSubtitle)
        ivDeactivateCross = view.findViewById(R.id.ivDeactivateCross)

        // Each call from here on uses the lateinit views assigned just above, so moving any of
        // them earlier throws UninitializedPropertyAccessException.
        tabDots.setupWithViewPager(deactivationViewpager)
        bindPopupContent()
        setupViewPager()
        setupCloseListener()
    }
}
