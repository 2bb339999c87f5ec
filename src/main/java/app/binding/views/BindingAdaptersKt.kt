/*
 * Static helpers that push model values into Android views: images through Glide or local
 * drawables, bullet text, text colour, top margin and visibility. Each one changes only the view
 * passed to it.
 */
@file:JvmName("BindingAdaptersKt")

package app.binding.views

import android.graphics.Color
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.selrezo.app.R
import com.selrezo.app.models.planPageModels.Benefit

fun bindBenefitIcon(view: ImageView, benefit: Benefit) {

    // An empty icon string falls back to a local check or cross drawable, chosen by checked. Any
    // other value is handed to Glide as the image source.
    if (benefit.icon.isEmpty()) {
        if (benefit.checked) {
            view.setImageDrawable(view.context.resources.getDrawable(R.drawable.nbp_checkcircle))
        } else {
            view.setImageDrawable(view.context.resources.getDrawable(R.drawable.nbp_crosssquare))
        }
    } else {
        Glide.with(view.context)
            .load(benefit.icon)
            .into(view)
    }
}

fun bindBulletList(view: TextView, subData: List<String>?) {
    // A null or empty list leaves the text untouched. Otherwise items are joined with newlines and
    // no trailing one, so [a, b] gives two lines, "• a" and "• b".
    if (subData?.isNotEmpty() == true) {
        var data = ""
        for (i in subData.indices) {
            data += "• ${subData[i]}"
            if (i != (subData.size - 1)) {
                data += "\n"
            }
        }
        view.text = data
    }
}

fun loadImageUrl(view: ImageView, imageUrl: String?) {
    Log.d("######## ", "#setGlideImage: $imageUrl")
    Glide.with(view.context)
        .load(imageUrl)
        .placeholder(R.drawable.bg_dark_blue_rounded_white)
        .error(R.drawable.bg_dark_blue_rounded_white)
        .into(view)
}

fun bindImageResource(view: ImageView, resId: Int) {
    view.setImageResource(resId)
}

fun setTopMargin(view: View, dimen: Float) {
    // Throws if the layout params are not MarginLayoutParams. The float is truncated, so 12.7
    // becomes 12.
    val param: ViewGroup.MarginLayoutParams = view.layoutParams as ViewGroup.MarginLayoutParams
    param.topMargin = dimen.toInt()
    view.layoutParams = param
}

fun bindTextColor(view: TextView, hexColor: String?) {
    hexColor?.let {
        val color = Color.parseColor(it)
        view.setTextColor(color)
    }
}

fun TextView.bindTextOrHide(data: String?) {
    // Blank text hides the view with GONE, but the trimmed value is still set.
    visibility = if (data.isNullOrBlank()) View.GONE else View.VISIBLE
    text = data?.trim()
}

fun setVisibleIf(view: View, value: Boolean) {
    view.visibility = if (value) View.VISIBLE else View.GONE
}

fun setVisibleIfNotNull(view: View, data: Any?) {
    view.visibility = if (data == null) View.GONE else View.VISIBLE
}
