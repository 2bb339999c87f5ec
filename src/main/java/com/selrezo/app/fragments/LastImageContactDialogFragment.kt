/*
 * Shows a full-width, bottom-anchored dialog with a configurable title and Yes, No and close
 * controls. No and close record a decline event and dismiss the dialog. Yes first checks
 * connectivity, then records a contact attempt. It then tells the host activity, through its
 * SponsoredStateListener role, either onSponsoredChanged or onCancel, depending on the property
 * type passed in the arguments, and dismisses. The arguments are read in onViewCreated, after the
 * views are bound and before the click listeners are attached.
 */
package com.selrezo.app.fragments

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import android.widget.ImageButton
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import callbacks2.SponsoredStateListener
import com.selrezo.app.R
import com.selrezo.app.activities.NBPropertiesPhotosActivity
import com.selrezo.app.models.GoogleAnalyticsEventAction
import com.selrezo.app.models.GoogleAnalyticsEventCategory
import com.selrezo.app.models.PropertyItem
import com.selrezo.app.utilities.AppPreferences
import com.selrezo.app.utilities.AppUtilities2
import java.util.Locale

class LastImageContactDialogFragment : DialogFragment(), View.OnClickListener {
    lateinit var tvTitle1: TextView
    lateinit var btnNo: Button
    lateinit var iBtnCross: ImageButton
    lateinit var btnYes: Button
    private lateinit var rootView: View
    private var locationKey: String? = null
    private var isVideo: Boolean? = null
    private var propertyItem: PropertyItem? = null
    private var listener: SponsoredStateListener? = null
    /**
     * The host must be an NBPropertiesPhotosActivity, or this cast throws. The activity becomes
     * the listener that trackAndContactOwner reports to.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        this.listener = context as NBPropertiesPhotosActivity?
    }

    override fun getTheme(): Int {
        return R.style.LocalityDialogStyle
    }

    override fun onClick(v: View) {
        // Views are matched by identity against the lateinit fields bound in onViewCreated, so no
        // click can reach here before they are set.
        if (v === btnNo || v === iBtnCross) {
            onDeclineClicked()
        } else if (v === btnYes) {
            // When this returns true, nothing is tracked and the dialog stays open, so the user
            // can retry after reconnecting.
            if (AppUtilities2.showNoInternetIfOffline()) {
                return
            }
            AppUtilities2.getInstance().trackPropertyItemEvent(
                propertyItem,
                GoogleAnalyticsEventCategory.EC_CONTACT_OWNER,
                GoogleAnalyticsEventAction.EA_CONTACT_OWNER_ATTEMPTED,
                "photo_carousel_last"
            )
            trackAndContactOwner()
        }
    }

    /**
     * The category gets the lowercased location key appended. For example, "COMMERCIAL_RENT"
     * yields EC_CONTACT_OWNER + "_commercial_rent". A null key concatenates as "_null".
     */
    private fun onDeclineClicked() {
        AppUtilities2.getInstance().trackEvent(
            GoogleAnalyticsEventCategory.EC_CONTACT_OWNER + "_" + locationKey?.lowercase(Locale.ROOT),
            "photo-last-image-declined"
        )
        if (dialog != null && dialog!!.isShowing && dialog != null) {
            dialog?.dismiss()
        }
    }

    private fun trackAndContactOwner() {
        AppUtilities2.getInstance().trackEvent(
            GoogleAnalyticsEventCategory.EC_CONTACT_OWNER,
            "photo-last-image-" + locationKey?.lowercase(Locale.ROOT)
        )
        AppUtilities2.getInstance().trackPropertyView(
            propertyItem,
            GoogleAnalyticsEventCategory.EC_CONTACT_OWNER,
            GoogleAnalyticsEventAction.EA_DETAILS_PAGE_CONTACT_OWNER_ + locationKey?.lowercase(
                Locale.ROOT
            )
        )
        // Only the two commercial product types notify onSponsoredChanged, passing true only when
        // isVideo is exactly true, so null counts as false. Every other key, including null, calls
        // onCancel instead.
        if (locationKey == PropertyItem.ProductType.COMMERCIAL_BUY.toString() || locationKey == PropertyItem.ProductType.COMMERCIAL_RENT.toString()) {
            if (isVideo == true) {
                listener?.onSponsoredChanged(true)
            } else {
                listener?.onSponsoredChanged(false)
            }
        } else {
            listener?.onCancel()
        }
        if (dialog != null) {
            dialog?.dismiss()
        }
    }

    /**
     * Without an arguments bundle, all three fields stay null, which sends Yes down the onCancel
     * path. getBoolean defaults isVideo to false when the key is absent.
     */
    private fun readArguments() {
        if (arguments == null) return
        locationKey = requireArguments().getString("locationKey")
        isVideo = requireArguments().getBoolean("isVideo")
        propertyItem = requireArguments().getSerializable("propertyItem") as? PropertyItem
    }

    private fun setupViews() {
        btnNo.setOnClickListener(this)
        btnYes.setOnClickListener(this)
        iBtnCross.setOnClickListener(this)
        tvTitle1.text = AppPreferences.getConfiguration().titleForLastImageAlert
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // Window features must be requested before the dialog's content is set, which is why this
        // happens here rather than in onCreateView.
        dialog.window?.requestFeature(Window.FEATURE_NO_TITLE)
        dialog.window?.setGravity(Gravity.BOTTOM)
        // A transparent window background lets the inflated layout's own background define the
        // visible shape, stretched to full width by the attributes below.
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        val lp = dialog.window?.attributes
        lp?.width = ViewGroup.LayoutParams.MATCH_PARENT
        dialog.window?.attributes = lp
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        // The theme is set on the inflater's context before inflation so that the layout's themed
        // attributes resolve against it.
        inflater.context.setTheme(R.style.Theme_NoBroker_LastImageDialogFragment)
        rootView = inflater.inflate(R.layout.last_image_contact_dialog_fragment2, container, false)
        return rootView
    }

    override fun onStart() {
        super.onStart()
        val dialog = dialog
        if (dialog != null) {
            // The size is applied again on each start, full width and wrapped height, so it holds
            // once the dialog's content is in place.
            dialog.window?.setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        btnNo = view.findViewById(R.id.btnNo)
        btnYes = view.findViewById(R.id.btnYes)
        iBtnCross = view.findViewById(R.id.iBtnCross)
        tvTitle1 = view.findViewById(R.id.tvTitle1)
        readArguments()
        setupViews()
    }
}
