/*
 * Top-level binding functions, exposed to Java as ListingBindings, that fill listing-card views
 * from CarouselCardModel, CarouselMapModel or nudge lists. Several read the global
 * AppController.getInstance().listingType on each call to choose what to show: 202 and 207 get
 * furnishing instead of deposit, and 203 gets meals, occupancy and a bed icon. The four nudge
 * functions look only at the first list entry's type. When that entry is missing or its type is
 * null, they return without touching the view, so a recycled view keeps its previous state.
 * SCHEDULE_VISIT and OPEN_HOUSE get a static icon with their own text, and any other type gets the
 * animation and the chat text.
 */
@file:JvmName("ListingBindings")

package app.enums

import android.annotation.SuppressLint
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.StyleSpan
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.model.Furnishing
import app.model.MealType
import app.model.PropertyListType
import com.airbnb.lottie.LottieAnimationView
import com.bumptech.glide.Glide
import com.selrezo.app.AppController
import com.selrezo.app.R
import com.selrezo.app.features.listingPage.data.models.NudgeData
import com.selrezo.app.features.listingPage.data.models.PropertyListItemSealed.CarouselCardModel
import com.selrezo.app.features.listingPage.data.models.PropertyListItemSealed.CarouselMapModel
import resources.DrawableLoader

/**
 * A null URL returns at once, so the view keeps whatever image it already had.
 */
fun loadImage(view: ImageView, imageUrl: String?) {
    if (imageUrl == null) return
    Glide.with(view.context)
        .load(imageUrl)
        .into(view)
}

/**
 * For TOP_PROJECTS it shows a price range, or one price with "Onwards". For example, min "40L" and
 * max "60L" give "40L - 60L", with no ₹ sign, and equal values give "₹40L Onwards". If either
 * value is null, it falls back to the raw price. Other types show the property count.
 */
fun bindPriceOrCount(tv: TextView, viewData: CarouselCardModel) {
    if (PropertyListType.TOP_PROJECTS == viewData.type) {
        // Set Top Projects Min-Max Price
        val minPrice = viewData.formattedMinPrice
        val maxPrice = viewData.formattedMaxPrice
        if (minPrice != null && maxPrice != null) {
            if (!TextUtils.equals(minPrice, maxPrice)) tv.text = "$minPrice - $maxPrice"
            else tv.text = "₹$minPrice Onwards"
        } else tv.text = "₹${viewData.price} Onwards"
    } else {
        // Set property count
        if (viewData.propertyCount != null) {
            // A count above 1 takes the plural, so 3 gives "3 Apartments" and 1 gives "1
            // Apartment". A null count leaves the text unchanged.
            val propertyS =
                if (viewData.propertyCount.toInt() > 1) "Apartments" else "Apartment"
            tv.text = "${viewData.propertyCount} $propertyS"
        }
    }
}

@SuppressLint("SetTextI18n")
fun bindDeposit(view: TextView, viewData: CarouselCardModel?) {
    // Every listingType except 202 and 207 shows the deposit. Those two show the furnishing
    // instead.
    if (AppController.getInstance().listingType != 202 && AppController.getInstance().listingType != 207) {
        // A null viewData or deposit hides the view. Otherwise a deposit of 15000 reads "Deposit
        // ₹15000" with the info icon.
        if (viewData?.deposit == null) view.visibility = View.GONE
        else {
            view.visibility = View.VISIBLE
            view.text = "Deposit ₹${viewData?.deposit}"
            view.setCompoundDrawablesRelativeWithIntrinsicBounds(
                ContextCompat.getDrawable(
                    view.context,
                    R.drawable.ic_info_deposit
                ), null, null, null
            )
        }
    } else {
        if (viewData?.furnishing == null) view.visibility = View.GONE
        else {
            view.visibility = View.VISIBLE
            // An unrecognised furnishing string gives empty text, but the view still stays
            // visible.
            view.text = when (viewData?.furnishing) {
                "FULLY_FURNISHED" -> Furnishing.FULLY_FURNISHED.value
                "NOT_FURNISHED" -> Furnishing.NOT_FURNISHED.value
                "SEMI_FURNISHED" -> Furnishing.SEMI_FURNISHED.value
                else -> ""
            }
            view.setCompoundDrawablesRelativeWithIntrinsicBounds(
                ContextCompat.getDrawable(view.context, R.drawable.ic_furnish),
                null,
                null,
                null
            )
        }
    }
}

/**
 * listingType 203 shows meal types, and every other value shows the property size. Each branch
 * hides the view when its field is null.
 */
fun bindMealOrSize(view: TextView, viewData: CarouselCardModel?) {
    if (AppController.getInstance().listingType == 203) {
        if (viewData?.mealTypes == null) view.visibility = View.GONE
        else {
            view.visibility = View.VISIBLE
            var meal = ""
            // The split does not trim, so in "BREAKFAST, LUNCH" the second key is " LUNCH" and
            // maps to an empty piece. Each piece is followed by ", ".
            for (key in viewData.mealTypes!!.split(",")) {
                meal += when (key) {
                    "BREAKFAST" -> MealType.BREAKFAST.value
                    "LUNCH" -> MealType.LUNCH.value
                    "DINNER" -> MealType.DINNER.value
                    else -> ""
                } + ", "
            }
            // For "BREAKFAST,DINNER" the loop builds "<breakfast>, <dinner>, ". trim drops the
            // final space and removeSuffix drops the last comma.
            view.text = meal.trim().removeSuffix(",")
            view.setCompoundDrawablesRelativeWithIntrinsicBounds(
                ContextCompat.getDrawable(view.context, R.drawable.ic_meal),
                null,
                null,
                null
            )
        }
    } else {
        if (viewData?.propertySize == null) view.visibility = View.GONE
        else {
            view.visibility = View.VISIBLE
            view.text = viewData.propertySize
            view.setCompoundDrawablesRelativeWithIntrinsicBounds(
                ContextCompat.getDrawable(view.context, R.drawable.ic_property_size),
                null,
                null,
                null
            )
        }
    }
}

fun bindVisibilityByCategory(view: View, viewData: CarouselCardModel?) {
    // The view is visible only for listingType 201 or 204. viewData does not affect the result.
    if (AppController.getInstance().listingType == 201 || AppController.getInstance().listingType == 204) view.visibility =
        View.VISIBLE
    else view.visibility = View.GONE
}

fun bindRequestedLabel(view: TextView, requested: Boolean) {
    if (requested) view.setText(R.string.requested_media)
    else view.setText(R.string.request_media)
}

fun bindStatusIcon(imageView: ImageView, status: Boolean) {
    imageView.setImageResource(if (status) R.drawable.filled_heart else R.drawable.default_heart)
}

fun bindCardIcon(view: ImageView, viewData: CarouselCardModel?) {
    // listingType 203 gets the bed icon; every other value gets the property-detail icon.
    if (AppController.getInstance().listingType == 203) view.setImageDrawable(
        ContextCompat.getDrawable(
            view.context,
            R.drawable.ic_bed_icon
        )
    )
    else view.setImageDrawable(
        ContextCompat.getDrawable(
            view.context,
            R.drawable.ic_property_detail
        )
    )
}

fun bindOccupancy(view: TextView, viewData: CarouselCardModel?) {
    // For listingType 203, an exact "Single" (any case) shows "Single". Other text containing
    // "Single", such as "Single,Double", shows "Single and Shared", and anything else shows
    // "Shared". Other localities show propertySize, which may be null.
    if (AppController.getInstance().listingType == 203) {
        if (viewData?.occupancy == null) view.visibility = View.GONE
        else {
            view.visibility = View.VISIBLE
            view.text = if (!viewData.occupancy.equals("Single", ignoreCase = true)) {
                if (viewData.occupancy.contains("Single", ignoreCase = true)) "Single and Shared" else "Shared"
            } else "Single"
        }
    } else view.text = viewData?.propertySize
}

fun bindNeighbourhoodLabel(tv: TextView, viewData: CarouselMapModel?) {
    // A null viewData, or any type other than TOP_SOCIETIES, shows "recommended for you".
    if (PropertyListType.TOP_SOCIETIES == viewData?.type) tv.text =
        "in the neighbourhood"
    else tv.text = "recommended for you"
}

fun bindSocietyTitle(tv: TextView, viewData: CarouselMapModel) {
    // Only TOP_SOCIETIES gets "Top Societies"; every other type is titled as builder projects.
    if (PropertyListType.TOP_SOCIETIES == viewData.type) tv.text = "Top Societies"
    else tv.text = "Top Builder Projects"
}

fun bindNudgeVisibility(view: ImageView, nudgeData: List<NudgeData?>?) {
    if (nudgeData?.getOrNull(0)?.type != null) {
        // Shown for any non-null type except SCHEDULE_VISIT and OPEN_HOUSE, and hidden for those
        // two. It is the same split that bindNudgeAnimation uses.
        if (nudgeData[0]!!.type == null || nudgeData[0]!!.type != "SCHEDULE_VISIT" && nudgeData[0]!!.type != "OPEN_HOUSE") view.visibility =
            View.VISIBLE
        else view.visibility = View.GONE
    }
}

fun bindNudgeIcon(view: ImageView, nudgeData: List<NudgeData?>?) {
    if (nudgeData?.getOrNull(0)?.type != null) {
        // SCHEDULE_VISIT gets the green tick and OPEN_HOUSE gets the group image. Any other type
        // hides this icon, and the animation view shows instead.
        if (nudgeData[0]!!.type != null && nudgeData[0]!!.type == "SCHEDULE_VISIT") {
            view.visibility = View.VISIBLE
            view.setImageDrawable(DrawableLoader.load(view.context, R.drawable.ic_tick_green))
        } else if (nudgeData[0]!!.type != null && nudgeData[0]!!.type == "OPEN_HOUSE") {
            view.visibility = View.VISIBLE
            view.setImageDrawable(
                DrawableLoader.load(
                    view.context,
                    R.drawable.group_me_anim
                )
            )
        } else view.visibility = View.GONE

    }
}

fun bindNudgeAnimation(view: LottieAnimationView, nudgeData: List<NudgeData?>?) {
    if (nudgeData?.getOrNull(0)?.type != null) {
        // The animation plays only for types other than the two visit nudges. It starts again each
        // time this binding runs.
        if (nudgeData[0]!!.type != null && (nudgeData[0]!!.type != "SCHEDULE_VISIT" && nudgeData[0]!!.type != "OPEN_HOUSE")) {
            view.visibility = View.VISIBLE
            view.playAnimation()
        } else view.visibility = View.GONE
    }
}

fun bindNudgeText(view: TextView, nudgeData: List<NudgeData?>?) {
    if (nudgeData?.getOrNull(0)?.type != null) {
        if (nudgeData[0]!!.type != null && nudgeData[0]!!.type == "SCHEDULE_VISIT") {
            // Self-booked visits and owner-hosted showings share the time field but use different
            // wording, and both are green.
            if (nudgeData[0]!!.isSelfBooked) {
                view.text =
                    "You have already booked a visit on this property at ${nudgeData[0]!!.time}"
            }
            else {
                view.text = "The owner will be showing this property at ${nudgeData[0]!!.time}"

            }
            view.setTextColor(view.context.getColor(R.color.base_green))
        } else if (nudgeData[0]!!.type != null && nudgeData[0]!!.type == "OPEN_HOUSE") {
            // With no text, it falls back to the default open-house message.
            val showMoreText = nudgeData[0]?.text ?: "Model House Visit happening @All Day"
            val spannableString = SpannableString(showMoreText)
            // The bold runs from the first "@A" to the end, so the default text bolds "@All Day".
            // Without "@A", no span is added.
            val boldStart = showMoreText.indexOf("@A")
            if (boldStart >= 0) spannableString.setSpan(
                StyleSpan(Typeface.BOLD),
                boldStart,
                showMoreText.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            view.text = spannableString
            view.setTextColor(view.context.getColor(R.color.base_amber))

        } else {
            // Any other non-null type shows the fixed chat prompt in green.
            view.setTextColor(view.context.getColor(R.color.base_green))
            view.text = "Owner is available to Chat!"
        }
    }
}
