/*
 * Holds the server-driven settings for one home-grid tile and applies them to Android views. The
 * data class keeps colours as hex strings, images as URLs or drawable names, and sizes and repeat
 * counts as integers. The nested object's static helpers take a view plus one field, or the whole
 * model. They parse colours with Color.parseColor, turn plain names into drawable ids via
 * AppUtilities.getRuntimeTileResId, and load remote images with Glide or GlideToVectorYou. The
 * helpers keep no state of their own, and remote loads use AppController's instance as the Glide
 * context.
 */
package com.selrezo.app.models

import com.github.twocoffeesoneteam.glidetovectoryou.GlideToVectorYou

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.drawable.Drawable
import android.net.Uri
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.RecyclerView

import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieDrawable
import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.target.CustomViewTarget
import com.bumptech.glide.request.transition.Transition
import com.selrezo.app.AppController
import com.selrezo.app.generic_nudge.promotions.data.PromotionData
import com.selrezo.app.utilities.AppUtilities
import com.selrezo.app.utilities.AppUtilities2
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.load.engine.DiskCacheStrategy



/**
 * Every property has a default, so a tile can be built from partial data. Several flags are
 * strings rather than Booleans, for example isDisabled defaults to "false" and background to
 * "empty". screen_details defaults to a new ScreenDetails instead of null.
 */
data class HomeGridItem(
    var id: String = "",
    var action: String = "",
    var action2: String? = null,
    var apiEnum: String = "",
    var featureName: String = "",
    var orderNo: Map<String, Int>? = null,
    var featureType: String = "",
    var screen_details: ScreenDetails? = ScreenDetails(),
    var iconUrl: String = "",
    var isAdminRequired: String = "",
    var title: String = "",
    var spanCount: Int = 1,
    var updatedTitle: String = "",
    var subTitle: String = "",
    var titleTextColor: String = "#363636",
    var subTitleTextColor: String = "#CB363636",
    var isDisabled: String = "false",
    var background: String = "empty",
    var newTextLottie: String? = "",
    var newText: String? = "",
    var newTextColor: String? = "#000000",
    var newTextBackground: String? = "#fdeed4",
    var backgroundTintColor: String = "#fd3753",
    var quickLinkText: String? = "",
    var quickLinkUrl: String? = "",
    var quickLinkTextColor: String? = "#FFFFFF",
    var button_text: String = "",
    var api: String = "",
    var activityToLaunch: String? = "",
    var webUrl: String? = "",
    var disableElevation: Boolean = false,
    var fragmentToStart: String = "",
    var fragmentCount: String = "",
    var bundleJson: String = "",
    var dialogToShow: String? = "",
    // Empty View Data
    var empty_tile: String? = "Empty View",
    var empty_subtitle: String? = "No data to show",
    var empty_button_text: String? = "",
    var carouselItemButtonText: String = "",
    var empty_bg_color: String = "#EDECED",
    var empty_icon: String? = "",
    var empty_screen_launch: String? = "",
    var iconBackCenterColor: String = "#ffffff",
    var iconBackMiddleStrokeColor: String = "#ffffff",
    var iconBackOuterStrokeColor: String = "#ffffff",
    var iconBackOuterStrokeColorSelected: String = "#ffffff",
    var offerText: String? = "",
    var eventName: String? = "",
    var eventCategory: String? = "",
    var removeEmpty: Boolean = false,
    var count: String = "",
    var tagCount: String = "",
    var newCountText: String = "New",
    var newCountBackgroundColor: String = "#fd3753",
    //Pinless related
    var pinlessTitle: String = "Ongoing Session",  //>Title
    var pinlessName: String = "24",           //>Time
    var pinlessStatus: String = "mins",        //>Minute/hour/seconds
    var remainingTime2DigitCount: String = "24",
    var remainingTimeUnit: String = "mins",
    var carouselData: Carouseldata? = null,
    var fullImageUrl: String = "",
    var lottieImageUrl: String = "",
    var lottieRepeatCount: Int = 0,
    var cardHeight: Int = 0,
    var cardWidth: Int = 0,
    var carousel_type: String = "",
    var propertyType : String? = "",
    var dialogueToShow: Boolean = false,
    var tagIconUrl: String? = "",
    var arrowIcon: String? = "",
    var arrowIconBackground: String? = "",
    var arrowIconTint: String? = "",
    var cardType: String? = "",
    var cardBackground: String? = "",
    var headingLottie: String? = "",
    var headingLottieRepeatCount: String? ="",
    var cardMarginHorizontal: String? = "",
    var promotionalData: PromotionData? = null
) {
    // Static helpers that take a view plus a tile value. @JvmStatic makes each one a real static
    // method for Java callers.
    object IconBindingAdapter {

        @JvmStatic
        fun bindColor(view: View, color: String) {
            // Only an empty string is skipped. A non-empty value that Color.parseColor cannot read
            // throws instead.
            if (!TextUtils.isEmpty(color)) {
                view.setBackgroundColor(Color.parseColor(color))
            }
        }

        @JvmStatic
        fun loadImage(view: ImageView, imageUrl: String) {
            // If image url is not provided then don't do anything
            if (imageUrl.isEmpty()) {
                return
            }
            // The checks run in order. Any URL containing "svg" anywhere goes to the vector
            // loader. Other http(s) URLs are checked for keywords, and anything else is treated as
            // a drawable resource name.
            if (!TextUtils.isEmpty(imageUrl) && imageUrl.contains("svg")) {
                GlideToVectorYou.init().with(view.context).load(Uri.parse(imageUrl), view)
            } else if (!TextUtils.isEmpty(imageUrl)
                && (imageUrl.contains("https") || imageUrl.contains("http")) && !imageUrl.contains("svg")
            ) {
                if (imageUrl.contains("mygate")) {
                    view.setImageResource(AppUtilities.getRuntimeTileResId("ic_new_gate_updates"))
                } else if (imageUrl.contains("mysociety")) {
                    view.setImageResource(AppUtilities.getRuntimeTileResId("ic_new_my_society"))
                } else if (imageUrl.contains("ic_new_home_services", ignoreCase = true)) {
                    view.setImageResource(AppUtilities.getRuntimeTileResId("ic_new_home_services"))
                } else if (imageUrl.contains("ic_new_amenities", ignoreCase = true)) {
                    view.setImageResource(AppUtilities.getRuntimeTileResId("ic_new_amenities"))
                } else if (imageUrl.contains("ic_new_hood_explore")) {
                    view.setImageResource(AppUtilities.getRuntimeTileResId("ic_new_nbhood_explore"))
                } else {
                    // The request uses the application context, so it is not bound to an activity
                    // lifecycle. DiskCacheStrategy.ALL keeps both the source and the decoded image
                    // on disk. dontTransform skips scaling transforms, and cached copies are
                    // encoded as PNG.
                    Glide.with(AppController.getInstance()).load(imageUrl).apply(
                        RequestOptions()
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .priority(Priority.IMMEDIATE)
                            .dontAnimate()
                            .dontTransform()
                            .encodeFormat(Bitmap.CompressFormat.PNG)
                            .format(DecodeFormat.DEFAULT)
                    ).into(view)
                }
            } else if (!TextUtils.isEmpty(imageUrl)) {
                // A value that is not a URL is taken as a resource name, for example
                // "ic_new_amenities".
                view.setImageResource(AppUtilities.getRuntimeTileResId(imageUrl))
            }
        }

        @JvmStatic
        fun setDrawableTint(view: TextView, color: String) {
            if (!TextUtils.isEmpty(color)) {
                // compoundDrawables always has four slots (left, top, right, bottom), and empty
                // slots are null, so the safe call skips them. SRC_IN keeps each icon's shape and
                // replaces its colour.
                for (drawable in view.compoundDrawables) {
                    drawable?.colorFilter = PorterDuffColorFilter(
                        Color.parseColor(color), PorterDuff.Mode.SRC_IN
                    )
                }
            }
        }

        @JvmStatic
        fun bindTextColor(view: TextView, color: String) {
            if (!TextUtils.isEmpty(color)) {
                view.setTextColor(Color.parseColor(color))
                // The compound drawables are tinted with the same colour as the text, so the icons
                // match it.
                for (drawable in view.compoundDrawables) {
                    drawable?.setTint(Color.parseColor(color))
                }
            }
        }

        @JvmStatic
        fun RecyclerView.bindRecyclerViewAdapter(
            adapter: RecyclerView.Adapter<*>
        ) {
            // Declaring a fixed size lets RecyclerView skip re-measuring itself when adapter
            // contents change. Because this is an extension inside the object, callers need the
            // object in scope.
            setHasFixedSize(true)
            this.adapter = adapter
        }

        @JvmStatic
        fun bindTintColor(view: View, color: String) {
            // Any failure, such as a malformed colour string, is ignored and leaves the existing
            // tint unchanged.
            try {
                if (!TextUtils.isEmpty(color)) {
                    ViewCompat.setBackgroundTintList(view, ColorStateList.valueOf(Color.parseColor(color)))
                }
            } catch (e: java.lang.Exception) {
            }
        }

        @JvmStatic
        fun bindImage(view: View, imageUrl: String) {
            if (!TextUtils.isEmpty(imageUrl)) {
                val image = imageUrl
                if (!TextUtils.isEmpty(image)) {
                    // The name is resolved at runtime and set as the view's background, not as an
                    // image source.
                    view.setBackgroundResource(AppUtilities.getRuntimeTileResId(image))
                }
            }
        }

        /**
         * A blank iconUrl does nothing. An http(s) value is downloaded into the view's background.
         * Anything else is looked up as a local drawable name.
         */
        @JvmStatic
        fun loadViewImageBackground(view: View, model: HomeGridItem) {
            (if (model.iconUrl == null) null else if (model.iconUrl.isBlank()) null
            else model.iconUrl)?.let { value ->
                if (value.contains("http") || value.contains("https")) {
                    Glide.with(AppController.getInstance())
                        .setDefaultRequestOptions(
                            RequestOptions()
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                .priority(Priority.IMMEDIATE)
                                .dontAnimate()
                                .dontTransform()
                                .encodeFormat(Bitmap.CompressFormat.PNG)
                                .format(DecodeFormat.DEFAULT)
                        ).asDrawable().load(value).into(object : CustomViewTarget<View, Drawable?>(view) {
                            // A custom view target is used because the image goes into
                            // view.background, which a plain ImageView target would not set.
                            override fun onResourceReady(
                                resource: Drawable,
                                transition: Transition<in Drawable?>?
                            ) {
                                view.background = resource
                            }

                            // A failed download leaves the current background as it is.
                            override fun onLoadFailed(errorDrawable: Drawable?) {
                            }

                            // When Glide clears the request, the placeholder, which may be null,
                            // replaces the loaded image.
                            override fun onResourceCleared(placeholder: Drawable?) {
                                view.background = placeholder
                            }
                        })
                } else {
                    val drawableId = AppUtilities.getRuntimeTileResId(model.iconUrl)
                    // A resolved id of zero or less means no usable drawable, and the background
                    // is left untouched.
                    if (drawableId <= 0) {
                        return@let
                    }
                    // Cancelling any pending Glide request on this view first stops a slower
                    // remote load from overwriting the local drawable set below.
                    Glide.with(AppController.getInstance()).clear(view)

                    val drawable: Drawable? = ContextCompat.getDrawable(
                        AppController.getInstance(),
                        drawableId
                    )

                    view.background = drawable
                }
            }
        }

        private fun setBackground(view: View, image: Drawable) {
            // The assignment runs on the main dispatcher in a new scope, which is not cancelled
            // along with the view.
            CoroutineScope(Dispatchers.Main).launch {
                view.background = image
            }
        }

        @JvmStatic
        fun loadCircularBackground(view: View, model: HomeGridItem) {
            // This needs screen_details and its childGridItem to be non-null, or the !! throws.
            // With, say, 3 children and tagCount "2", the outer stroke uses
            // iconBackOuterStrokeColorSelected. With no children or an empty tagCount, it uses
            // iconBackOuterStrokeColor. The size comes from spanCount.
            if (model.screen_details?.childGridItem?.size!! > 0 && model.tagCount.isNotEmpty()) {
                view.background = AppUtilities2.createMarkerDrawable(
                    model.iconBackCenterColor,
                    model.iconBackOuterStrokeColorSelected,
                    AppUtilities2.getSizeDp(model.spanCount)
                )

            } else {
                view.background =
                    AppUtilities2.createMarkerDrawable(
                        model.iconBackCenterColor,
                        model.iconBackOuterStrokeColor,
                        AppUtilities2.getSizeDp(model.spanCount)
                    )
            }
        }

        @JvmStatic
        fun loadBackground(view: View, model: HomeGridItem) {
            // The selection rule and null requirement are the same as for the circular marker, but
            // the drawable comes from createBadgeDrawable.
            if (model.screen_details?.childGridItem?.size!! > 0 && model.tagCount.isNotEmpty()) {
                view.background = AppUtilities2.createBadgeDrawable(
                    model.iconBackCenterColor,
                    model.iconBackOuterStrokeColorSelected,
                    AppUtilities2.getSizeDp(model.spanCount)
                )

            } else {
                view.background =
                    AppUtilities2.createBadgeDrawable(
                        model.iconBackCenterColor,
                        model.iconBackOuterStrokeColor,
                        AppUtilities2.getSizeDp(model.spanCount)
                    )
            }
        }


        @JvmStatic
        fun setHeight(view: View, layoutParamValue: Int) {
            val params = view.layoutParams
            // A positive value is an exact pixel height, and 0 means WRAP_CONTENT. A negative
            // value keeps the current height, though the params are still reassigned. The view
            // must already have layout params.
            if (layoutParamValue > 0) {
                params.height = layoutParamValue
            } else if (layoutParamValue == 0) {
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT
            }
            // Reassigning layoutParams makes the view request a new layout so the change takes
            // effect.
            view.layoutParams = params
        }

        @JvmStatic
        fun setWidth(view: View, layoutParamValue: Int) {
            val params = view.layoutParams
            // The rule is the same as setHeight. For example, cardWidth's default of 0 gives
            // WRAP_CONTENT.
            if (layoutParamValue > 0) {
                params.width = layoutParamValue
            } else if (layoutParamValue == 0) {
                params.width = ViewGroup.LayoutParams.WRAP_CONTENT
            }
            view.layoutParams = params
        }

        // dimen holds "start,end" margins in dp
        @JvmStatic
        fun bindSetHorizontalMargin(view: View, dimen: String) {
            if (!TextUtils.isEmpty(dimen)) {
                // Margins are only applied when the parent supplies MarginLayoutParams, and other
                // views are left unchanged.
                val isInstanceOfParam: Boolean = view.layoutParams is ViewGroup.MarginLayoutParams
                if (isInstanceOfParam) {
                    // For example, "16,8" gives 16 dp and 8 dp, which dpToPx converts to pixels. A
                    // value without a comma or with non-integer parts throws.
                    val start = dimen.split(",")[0].toInt()
                    val end = dimen.split(",")[1].toInt()
                    (view.layoutParams as ViewGroup.MarginLayoutParams)?.apply {
                        // setMargins takes left, top, right, bottom, so the first number becomes
                        // the left margin. Top and bottom are reset to 0, which overwrites any
                        // existing vertical margins.
                        setMargins(
                            AppUtilities2.getInstance().dpToPx(start),
                            0,
                            AppUtilities2.getInstance().dpToPx(end),
                            0
                        )
                    }
                    // The params were changed in place, so a layout pass must be requested
                    // explicitly.
                    view.requestLayout()
                }
            }
        }

        @JvmStatic
        fun bindRepeatCount(lottie_animation_view: LottieAnimationView, repeatCount: Int) {
            // A positive count is used as given, and any negative count means repeat forever.
            // Zero, which is lottieRepeatCount's default, leaves the view's current setting.
            if (repeatCount > 0) {
                lottie_animation_view.repeatCount = repeatCount
            } else if (repeatCount < 0) {
                lottie_animation_view.repeatCount = LottieDrawable.INFINITE
            }
        }
    }

}
