/*
 * Small view helpers: a theme color lookup, Glide image loading, a progress tint and a
 * connectivity check.
 */
package app.ui.base

import android.content.Context
import android.content.res.ColorStateList
import android.net.ConnectivityManager
import android.util.TypedValue
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.google.android.material.progressindicator.CircularProgressIndicator
import theme.R

fun Context.getThemeColor(): Int {
  val typedValue = TypedValue()
  theme.resolveAttribute(R.attr.themeColor, typedValue, true)
  // data holds the resolved color int when themeColor resolves to a color in the current theme.
  return typedValue.data
}
fun ImageView.loadImage(url: String) {
  Glide.with(this)
    .load(url)
    .into(this)
}

fun CircularProgressIndicator.setIndicatorTint(context: Context) {
  indeterminateTintList = ColorStateList.valueOf(context.getThemeColor())
}

fun Context.isNetworkAvailable(): Boolean {
  return try {
    val connectivityManager = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    val activeNetworkInfo = connectivityManager.activeNetworkInfo
    return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting
  } catch (e: Exception) {
    true
  }
}
