/*
 * Sizes and fills one property media item. Each bind picks the item's layout width from the media
 * count, orientation and type, and caps the thumbnail at imageWidth. It then loads the photo or
 * the video thumbnail with Glide, using the item's placeholder while loading and on error.
 */
package listing.viewholders

import android.os.Bundle
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import androidx.databinding.ViewDataBinding
import app.binding.BindingViewHolder
import app.databinding.PropertyMediaItemBinding
import app.enums.ListingCardEvent
import app.listing.handlers.NoteActionListener
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.selrezo.app.AppController
import com.selrezo.app.features.listingPage.data.models.PropertyMediaItemNew
import kotlin.math.min

class PropertyMediaViewHolder(
    viewDataBinding: ViewDataBinding,
    uiAction: NoteActionListener<ListingCardEvent>, private val bundle: Bundle?
) : BindingViewHolder<PropertyMediaItemNew, ListingCardEvent>(viewDataBinding, uiAction) {

    /**
     * If a bundle is present but lacks the key, Bundle.getInt returns 0. With no bundle, a
     * 1080-pixel-wide screen gives 1080 * 78 / 100 = 842 in integer math.
     */
    private val imageWidth =
        bundle?.getInt("propertyImageWidth") ?: (AppController.getInstance().resources.displayMetrics.widthPixels * 78 / 100)

    override fun bind(viewData: PropertyMediaItemNew) {
        super.bind(viewData)
        val binding = binding as? PropertyMediaItemBinding ?: return
        binding.executePendingBindings()
        val layoutParams = binding.root.layoutParams
        // A lone item fills the parent. A portrait photo among several items gets
        // min(WRAP_CONTENT, imageWidth); because WRAP_CONTENT is -2, this yields wrap-content for
        // any non-negative width. Landscape images and videos get the fixed imageWidth.
        layoutParams.width = if(viewData.totalMediaCount == 1) MATCH_PARENT else {
            if (!viewData.isLandscape && !viewData.isVideo && viewData.totalMediaCount > 1) {
                min(WRAP_CONTENT, imageWidth)
            } else {
                imageWidth
            }
        }
        binding.root.layoutParams = layoutParams
        binding.thumbnailView.maxWidth = imageWidth
        binding.root.invalidate()
        binding.thumbnailView.let { imageView ->
            /**
             * Using "Glide" to load image from URL
             */
            Glide.with(imageView.context)
                .setDefaultRequestOptions(
                    RequestOptions()
                        .error(viewData.placeHolder)
                        .placeholder(viewData.placeHolder)
                )
                .load(if (!viewData.isVideo) viewData.mediaUrl else viewData.thumbNail)
                .centerCrop()
                .into(imageView)
        }
    }
}
