/*
 * Binds a dynamic ad card: it sizes the card's root layout to a percentage of the display width,
 * then shows either an inline Base64-encoded image or, when none is given, an image loaded from a
 * URL with Glide. Any other binding type is ignored after the base bind, and image errors are
 * logged rather than thrown.
 */
package listing.viewholders

import android.graphics.BitmapFactory
import android.util.Base64
import androidx.databinding.ViewDataBinding
import com.bumptech.glide.Glide
import app.binding.BindingViewHolder
import app.databinding.PropertyItemBinding
import app.enums.ListingCardEvent
import com.selrezo.app.features.listingPage.data.models.PropertyListItemSealed
import app.listing.handlers.NoteActionListener
import com.selrezo.app.utilities.CrashLogger

class DynamicAdServiceViewHolder(
    binding: ViewDataBinding,
    uiAction: NoteActionListener<ListingCardEvent>
    ) : BindingViewHolder<PropertyListItemSealed.DynamicAdServiceViewData, ListingCardEvent>(binding, uiAction) {

    override fun bind(viewData: PropertyListItemSealed.DynamicAdServiceViewData) {
        super.bind(viewData)

        if (binding !is PropertyItemBinding) return
        val viewBinding = binding as PropertyItemBinding
        viewBinding.executePendingBindings()

        // Integer math multiplies before dividing, so the percent is not truncated to zero: a
        // 1080px-wide display with widthPercent 85 gives 918px.
        val screenWidth: Int =
            itemView.rootView.resources.displayMetrics.widthPixels * viewData.widthPercent / 100
        viewBinding.rootLayout.layoutParams.width = screenWidth
        // Needed because the width is changed on the existing layout params object, and that
        // change alone does not trigger a new layout pass.
        viewBinding.rootLayout.requestLayout()

        try {
            if (viewData.base64.isNullOrEmpty()) {
                Glide.with(itemView.context)
                    .load(viewData.imageUrl)
                    .into(viewBinding.image)
            } else {
                // Invalid Base64 throws here and lands in the catch below, so the image view is
                // not updated.
                val imageBytes: ByteArray? = Base64.decode(viewData.base64, Base64.DEFAULT)
                if (imageBytes != null) {
                    val decodedImage =
                        BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.size)
                    viewBinding.image.setImageBitmap(decodedImage)
                }
            }
        } catch (e: Exception) {
            CrashLogger.logException(e)
        }
    }

}
