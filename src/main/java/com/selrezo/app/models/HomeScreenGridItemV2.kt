/*
 * Holds the settings for one home-screen grid section: heading text, image, Lottie animation,
 * colours, gradient, quick link and its list of HomeGridItem entries. It also groups static
 * helpers that apply such string values to Android views. These helpers parse colour strings with
 * Color.parseColor, comma-separated "name,POSITION" drawable specs and "start,end,orientation"
 * gradient specs. They load Lottie animations either from an http URL or from a raw resource
 * resolved by name. Each helper works on one view and keeps no state, so they can be called in any
 * order; Lottie failures go to CrashLogger, while the tint and gradient helpers ignore bad input.
 */
package com.selrezo.app.models


import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.text.Html
import android.text.TextUtils
import android.view.View
import android.widget.TextView

import androidx.appcompat.widget.AppCompatButton
import androidx.core.view.ViewCompat

import com.airbnb.lottie.LottieAnimationView
import com.selrezo.app.utilities.AppUtilities
import com.selrezo.app.utilities.AppUtilities2
import com.selrezo.app.utilities.CrashLogger
import com.airbnb.lottie.LottieCompositionFactory

/**
 * Colour fields default to white "#FFFFFF" and most other strings to empty; type, spanCount,
 * firstVisibleItemCount, the heading fields, quickLinkText, quickLinkUrl and item have no default
 * and must be passed.
 */
class HomeScreenGridItemV2(var type: String,
                           var spanCount: Int,
                           var eventName: String? = "",
                           var eventCategory: String? = "",
                           var action: String? = "",
                           var activityToLaunch: String? = "",
                           var webUrl: String? = "",
                           var firstVisibleItemCount: Int,
                           var headingImage: String,
                           var heading_title_color: String,
                           var item: List<HomeGridItem>,
                           var heading: String,
                           var headingType: String,
                           var quickLinkText: String,
                           var quickLinkUrl: String,
                           var quickLinkTextColor: String = "#FFFFFF",
                           var headingGradient: String = "",
                           var headingDrawable: String = "",
                           var width: Double = 0.0,
                           var height: Double = 0.0,
                           var url: String = "",
                           var heading_background_color: String = "#FFFFFF",
                           var backgroundColor: String = "#FFFFFF",
                           var propertyType: String? = "",
                           var isDisabled: String = "",
                           var dialogueToShow: Boolean? = false,
                           var orderNo: Map<String, Int>? = null,
                           var bigBannerData: ImageBannerData? = null,
                           var headingLottie: String? = "",
                           var headingLottieRepeatCount: Int? = 0,
                           var iconUrl: String? = "") {


    // @JvmStatic turns each helper into a static method, so Java or generated code can call it
    // without going through the object's INSTANCE.
    object TextBindingAdapter {

        @JvmStatic
        fun bindLottieResource(lottie_animation_view: LottieAnimationView, resource: String?) {
            // A null or blank resource leaves the view untouched, so it keeps whatever composition
            // it already has.
            if (resource.isNullOrBlank()) return

            // Strings starting with "http" are loaded from the network; anything else is treated
            // as a raw resource name.
            if (resource.startsWith("http") || resource.startsWith("https")) {
                // A view that is currently animating is left alone, so a playing animation is not
                // swapped out mid-play.
                if ((resource.startsWith("http") || resource.startsWith("https")) && !lottie_animation_view.isAnimating) {
                    LottieCompositionFactory.fromUrl(lottie_animation_view.context, resource)?.let {
                        // The composition is applied only after the asynchronous load succeeds; a
                        // failure is wrapped in an Exception and reported to CrashLogger instead
                        // of being thrown.
                        it.addListener { composition ->
                            lottie_animation_view.setComposition(composition)
                        }?.addFailureListener { error ->
                            CrashLogger.logException(Exception(error))
                        }
                    }
                }
            } else {
                val resId = AppUtilities.getRuntimeIconResId(resource)
                // Only a positive id is loaded; otherwise the name did not resolve to a resource
                // and nothing happens.
                if (resId > 0 && !lottie_animation_view.isAnimating) {
                    LottieCompositionFactory.fromRawRes(lottie_animation_view.context, resId)?.let {
                        it.addListener { composition ->
                            lottie_animation_view.setComposition(composition)
                        }?.addFailureListener { error ->
                            CrashLogger.logException(Exception(error))
                        }
                    }
                }
            }
        }

        @JvmStatic
        fun bindRepeatCount(lottie_animation_view: LottieAnimationView, repeatCount: Int) {
            // Zero leaves the view's current repeat count unchanged; any negative value, such as
            // -3, becomes -1.
            if (repeatCount > 0) {
                lottie_animation_view.setRepeatCount(repeatCount)
            } else if (repeatCount < 0) {
                // -1 repeats the animation forever
                lottie_animation_view.setRepeatCount(-1)
            }
        }

        @JvmStatic
        fun bindTextColor(view: TextView, color: String) {
            // An empty colour skips the update; a non-empty string that Color.parseColor cannot
            // read throws out of this method, since nothing here catches it.
            if (!TextUtils.isEmpty(color)) {
                view.setTextColor(Color.parseColor(color))
                val drawables = view.compoundDrawables
                // The compound drawables are the left, top, right and bottom slots; empty slots
                // are null and skipped by the safe call, so the icons take the same colour as the
                // text.
                drawables.forEach { drawable ->
                    drawable?.setTint(Color.parseColor(color))
                }
            }
        }

        @JvmStatic
        fun bindTintColor(view: View, color: String) {
            // Any parse error is swallowed, which leaves the previous background tint in place.
            try {
                if (!TextUtils.isEmpty(color)) {
                    ViewCompat.setBackgroundTintList(view, ColorStateList.valueOf(Color.parseColor(color)))
                }
            } catch (e: Exception) {
            }
        }

        @JvmStatic
        fun loadBackground(view: View, model: HomeGridItem) {
            // The selected stroke colour is used only when the item has at least one child grid
            // item and a non-empty tagCount; screen_details and childGridItem must be non-null, or
            // the !! throws a NullPointerException.
            if (model.screen_details?.childGridItem?.size!! > 0 && model.tagCount.isNotEmpty()) {
                view.background = AppUtilities2.createBadgeDrawable(
                        model.iconBackCenterColor,
                        model.iconBackOuterStrokeColorSelected,
                        AppUtilities2.getSizeDp(model.spanCount))
            } else {
                view.background = AppUtilities2.createBadgeDrawable(
                        model.iconBackCenterColor,
                        model.iconBackOuterStrokeColor,
                        AppUtilities2.getSizeDp(model.spanCount))
            }
        }

        @JvmStatic
        fun setButtonDrawable(view: AppCompatButton, string: String) {
            // Expected format is "name,POSITION", e.g. "ic_home,DRAWABLE_TOP"; a value without a
            // comma uses the left position.
            val resource = string.split(",") + ""
            if (resource.isEmpty()) return
            // The appended "" guarantees that index 1 exists: "ic_home" splits to ["ic_home", ""],
            // and the empty position falls to the else branch.
            val iconId = AppUtilities.getRuntimeTileResId(resource[0])
            // Resources.getDrawable throws Resources.NotFoundException if the id from
            // getRuntimeTileResId does not exist.
            val drawable = view.context.resources.getDrawable(iconId)
            when {
                // Position names are matched case-sensitively, so "drawable_top" falls to the left
                // default.
                resource[1].equals("DRAWABLE_LEFT") -> view.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null)
                resource[1].equals("DRAWABLE_RIGHT") -> view.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null)
                resource[1].equals("DRAWABLE_TOP") -> view.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null)
                resource[1].equals("DRAWABLE_BOTTOM") -> view.setCompoundDrawablesWithIntrinsicBounds(null, null, null, drawable)
                else -> view.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null)
            }
        }


        @JvmStatic
        fun setDrawable(view: TextView, string: String) {
            // Same "name,POSITION" format as setButtonDrawable; a value without a comma uses the
            // left position.
            val resource = string.split(",") + ""
            if (resource.isEmpty()) return
            // For example, "ic_tile,DRAWABLE_RIGHT" becomes ["ic_tile", "DRAWABLE_RIGHT", ""] and
            // places the icon on the right.
            val iconId = AppUtilities.getRuntimeTileResId(resource[0])
            val drawable = view.context.resources.getDrawable(iconId)
            when {
                resource[1].equals("DRAWABLE_LEFT") -> view.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null)
                resource[1].equals("DRAWABLE_RIGHT") -> view.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null)
                resource[1].equals("DRAWABLE_TOP") -> view.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null)
                resource[1].equals("DRAWABLE_BOTTOM") -> view.setCompoundDrawablesWithIntrinsicBounds(null, null, null, drawable)
                else -> view.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null)
            }
        }

        @JvmStatic
        fun setGradientInView(view: View, string: String) {
            // The expected format is "start,end,orientation"; for example,
            // "#FF0000,#0000FF,TOP_TO_BOTTOM" gives a red-to-blue vertical gradient.
            val gradientColors = string.split(",")
            // Fewer than three parts, or a colour that cannot be parsed, throws inside the try,
            // and the catch leaves the existing background unchanged.
            try {
                // Empty colour parts fall back to fixed ARGB ints.
                val startColor = if (gradientColors[0].isNotEmpty()) Color.parseColor(gradientColors[0]) else -6724
                val endColor = if (gradientColors[1].isNotEmpty()) Color.parseColor(gradientColors[1]) else -11378
                // An empty orientation means left-to-right, but an unrecognised name gives
                // top-to-bottom.
                val orientation =
                        when (if (gradientColors[2].isNotEmpty()) gradientColors[2] else "LEFT_TO_RIGHT") {
                            "TOP_TO_BOTTOM" -> GradientDrawable.Orientation.TOP_BOTTOM
                            "BOTTOM_TO_TOP" -> GradientDrawable.Orientation.BOTTOM_TOP
                            "RIGHT_TO_LEFT" -> GradientDrawable.Orientation.RIGHT_LEFT
                            "LEFT_TO_RIGHT" -> GradientDrawable.Orientation.LEFT_RIGHT
                            else -> GradientDrawable.Orientation.TOP_BOTTOM
                        }

                // The new GradientDrawable replaces the whole background drawable.
                val gd = GradientDrawable(orientation, intArrayOf(startColor, endColor))
                view.background = gd
            } catch (ex: Exception) {
            }
        }

        @JvmStatic
        fun setHtmlText(textView: TextView, string: String) {
            // Tags in the string are rendered as styled spans rather than shown as literal text.
            textView.text = Html.fromHtml(string)
        }

    }
}
