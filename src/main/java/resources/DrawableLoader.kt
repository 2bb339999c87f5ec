/*
 * Static helpers over ContextCompat; JvmStatic lets Java call them on the object directly, without
 * INSTANCE.
 */
package resources

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat

/**
 * Loads drawables and colour lists from resources, themed by the given context.
 */
object DrawableLoader {

    @JvmStatic
    fun load(context: Context, @DrawableRes id: Int): Drawable? = ContextCompat.getDrawable(context, id)

    /**
     * Same result as load; both names lead to one ContextCompat call.
     */
    @JvmStatic
    fun getDrawable(context: Context, @DrawableRes id: Int): Drawable? = ContextCompat.getDrawable(context, id)

    /**
     * The context's theme resolves theme attributes, so one id can give different colours per
     * theme.
     */
    @JvmStatic
    fun getColorStateList(context: Context, @ColorRes id: Int): ColorStateList? = ContextCompat.getColorStateList(context, id)
}
