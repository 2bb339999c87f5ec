package com.selrezo.app.fragments

import android.annotation.SuppressLint
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Color
import android.net.Uri
import android.text.Html
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import callbacks2.GridItemClickListener
import callbacks2.HomeScreenGridListener
import callbacks2.SimpleEventListener
import com.airbnb.lottie.LottieAnimationView
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.imageview.ShapeableImageView
import com.selrezo.app.AppController
import com.selrezo.app.R
import com.selrezo.app.activities.HybridGenericActivity
import com.selrezo.app.activities.PropertyInDetailActivity
import com.selrezo.app.adapters.ActivityCardHomeAdapter
import com.selrezo.app.models.HomeGridItem
import com.selrezo.app.utilities.ActivityCardsAdapter
import com.selrezo.app.utilities.AppPreferences
import com.selrezo.app.utilities.AppUtilities
import com.selrezo.app.utilities.AppUtilities2
import com.selrezo.app.utilities.CustomTextView
import app.home.HomeViewModel
import com.selrezo.app.utilities.HybridWebView
import imageloader.ImageLoader
import java.util.Locale

@SuppressLint("NewApi")
class HomeFragment : BaseHomeFragment(), View.OnClickListener,
    AppBarLayout.OnOffsetChangedListener, SimpleEventListener,
    ActivityCardHomeAdapter.ActivityCardListener, GridItemClickListener,
    HomeScreenGridListener {


    private val isBottomNavEnabled = false
    private var bottomSheet: WebNudgeBottomSheet? = null
    private var bottomSheetBehavior: BottomSheetBehavior<FrameLayout>? = null
    private var homeTitleView: CustomTextView? = null
    private var gridAdapter: ActivityCardHomeAdapter? = null

    private lateinit var viewModel: HomeViewModel


    /**
     * action2 wins over action whenever it is non-empty. A matching promotion returns before any
     * tracking or navigation. Otherwise the event is tracked first, then exactly one branch of the
     * if/else chain runs.
     */
    override fun onGridItemClick(view: View, gridItem: HomeGridItem) {
        var action: String? = gridItem.action2
        // fall back to action when action2 is empty
        if (TextUtils.isEmpty(action)) {
            action = gridItem.action
        }

        // The comparison ignores case, and it needs promotionalData. Without promotionalData,
        // open_jacket falls through to the normal tracking and dispatch below.
        if ("open_jacket".equals(action, ignoreCase = true) && gridItem.promotionalData != null) {
            getParentViewModel().openPromotion(gridItem.promotionalData)
            return
        }

        // This is a substring match and does not return, so the navigation below still runs for
        // the same click.
        if (action?.contains("PROPERTY_MANAGEMENT") == true) {
            loadConversationList()
        }

        // The property type is appended to the event name, e.g. "tile_click" becomes "tile_click_"
        // followed by getPropertyType().
        if (!TextUtils.isEmpty(gridItem.eventName)) {
            if (!TextUtils.isEmpty(gridItem.eventCategory)) {
                AppUtilities2.getInstance()
                    .trackCategoryEvent(gridItem.eventCategory, gridItem.eventName + "_" + getPropertyType())
            } else {
                AppUtilities2.getInstance().trackEvent(gridItem.eventName + "_" + getPropertyType())
            }
        }


        // These matches are case-sensitive, unlike open_jacket. ACTION_DIAL only fills in the
        // support number; the user still places the call.
        if (!TextUtils.isEmpty(action) && action == "CALL") {
            val callIntent = Intent(Intent.ACTION_DIAL)
            callIntent.data =
                Uri.parse("tel:" + AppUtilities2.getInstance().customerSupportPhone)
            startActivity(callIntent)
        } else if (!TextUtils.isEmpty(action) && action == "EXPLORE") {
            val callIntent = Intent(Intent.ACTION_DIAL)
            callIntent.data =
                Uri.parse("tel:" + AppUtilities2.getInstance().customerSupportPhone)
            startActivity(callIntent)
        } else if (!TextUtils.isEmpty(gridItem.webUrl) && AppUtilities2.getInstance()
                .isWebUrl(gridItem.webUrl) && AppUtilities2.getInstance().isHybridUrl(gridItem.webUrl!!)
        ) {
            AppController.getInstance().hybridUrl = gridItem.webUrl
            AppUtilities2.getInstance().openHybridScreen(getActivity(), 0)
        } else if (!TextUtils.isEmpty(gridItem.webUrl)) {
            var url = gridItem.webUrl
            if (url != null) {
                // The "@city" placeholder becomes the selected city name, lowercased with the
                // default locale.
                url = url.replace("@city", AppPreferences.getSelectedCity().name.lowercase(Locale.getDefault()))
                val act = activity
                // activity is null once the fragment is detached, so nothing is launched then.
                if (act != null) {
                    HybridGenericActivity.startWithTitle(act, url, "Acme Homes")
                }
            }
        } else if (!TextUtils.isEmpty(gridItem.webUrl) && AppUtilities2.getInstance()
                .isHybridUrl(gridItem.webUrl)
        ) {
            AppController.getInstance().hybridUrl = gridItem.webUrl
            AppUtilities2.getInstance().openHybridScreen(getActivity(), 0)
        } else if (!TextUtils.isEmpty(gridItem.activityToLaunch)) {
            openNativeActivity(gridItem.activityToLaunch)
        } else if (gridItem.dialogueToShow) {

            var list: List<HomeGridItem>? = null
            if (gridItem.screen_details != null) list = gridItem.screen_details.childGridItem
            // The child items are set on the view model before the dialog opens.
            viewModel.homeGridItems = list!!
            val act = activity
            if (act != null) {
                openScreenDialog(gridItem.title, act)
            }
        }
    }

    fun updateBottomNav() {
        // The rest of this method runs only when isBottomNavEnabled is true.
        if (!isBottomNavEnabled) {
            return
        }
        if (bottomSheetBehavior != null && bottomSheetBehavior?.state == BottomSheetBehavior.STATE_HIDDEN) {
            // nothing to update while the sheet is already hidden
            return
        }
        // Color.parseColor throws on a malformed configured value, so a fixed tint is used
        // instead.
        try {
            bottomNavIcon?.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor(
                AppPreferences.getConfiguration().bottomNavTintColor)))
        } catch (ex: Exception) {
            bottomNavIcon?.setBackgroundTintList(ColorStateList.valueOf(Color.rgb(253, 55, 83)))
        }
        val bottomNavIcn = AppPreferences.getConfiguration().bottomNavCollapsedIcon

        // A value starting with "http" is loaded remotely; anything else is resolved as a tile
        // resource name.
        if (bottomNavIcn.startsWith("http")) {
            ImageLoader.getInstance().with(activity)
                .load(Uri.parse(bottomNavIcn), bottomNavIcon)
        } else {
            val resId = AppUtilities.getRuntimeTileResId(bottomNavIcn)
            bottomNavIcon?.setImageDrawable(activity?.getDrawable(resId))
        }
        bottomSheetBehavior?.state = BottomSheetBehavior.STATE_HIDDEN
    }






    fun collapseBottomSheet() {
        bottomSheetBehavior?.state = BottomSheetBehavior.STATE_HIDDEN
    }



    override fun openPropertyDetail(propertyId: String, propertyType: String) {
        val goIntent = Intent(getActivity(), PropertyInDetailActivity::class.java)
        // The target activity reads these extras under the keys "propertyId" and "baseType".
        goIntent.putExtra("propertyId", propertyId)
        goIntent.putExtra("baseType", propertyType)
        startActivity(goIntent)
    }

    private var bottomSheetCallback: HybridWebView? = null
    private val gridSpan = 0
    private var avatarImage: ShapeableImageView? = null
    private var bannerTitleView: CustomTextView? = null
    private var bottomNavIcon: LottieAnimationView? = null
    override fun onEvent() {
        // This is skipped while the fragment is not attached to an activity.
        if (isAdded() && getActivity() != null) {
            if (homeTitleView != null) {
                // An empty homeTitle falls back to R.string.home_title. Either text is rendered as
                // HTML.
                homeTitleView!!.setText(Html.fromHtml("" + (if (AppController.getInstance().homeTitle?.length!! > 0) AppController.getInstance().homeTitle else activity?.resources?.getString(R.string.home_title))))
            }
            updateBottomBarVisibility()
        }
    }

    private var activityCardsAdapter: ActivityCardsAdapter? = null






    companion object
}
