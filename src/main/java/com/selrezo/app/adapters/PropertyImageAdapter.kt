/*
 * Shows captured property pictures as thumbnails and reports image clicks and remove taps to the
 * listener. Each PropertyImage keeps its thumbnail after the first asynchronous conversion. The
 * image view's tag is used to ignore thumbnails that arrive after the view was rebound. When
 * selection is allowed, a click clears every selection flag and marks only the clicked image, in
 * both the model and the view's selected state. Callers change the list through addPropertyImage
 * and removePropertyImage so that the matching notifications are sent.
 */
package com.selrezo.app.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import com.selrezo.app.R
import com.selrezo.app.utilities.AppUtilities2

class PropertyImageAdapter(
    val actionListener: OnPropertyImageActionListener,
    val propertyImages: ArrayList<PropertyImage> = ArrayList(),
    val isSelectionAllowed: Boolean = false
) :
    RecyclerView.Adapter<PropertyImageAdapter.PropertyImageViewHolder>() {
    /**
     * The view last shown as selected, kept so the next pick can clear its selected state without
     * a rebind.
     */
    var selectedImageView: ImageView? = null

    inner class PropertyImageViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        init {
            val imageView = itemView.findViewById<AppCompatImageView>(R.id.image_view)
            itemView.findViewById<AppCompatImageView>(R.id.remove_image_view)
                .setOnClickListener {
                    // The position is read at click time and skipped while the holder has none,
                    // for example during a removal animation.
                    val position = adapterPosition
                    if (position != RecyclerView.NO_POSITION) {
                        actionListener.onImageRemoveRequested(propertyImages[position])
                    }
                }
            imageView.setOnClickListener {
                if (adapterPosition == RecyclerView.NO_POSITION) return@setOnClickListener
                if (isSelectionAllowed) {
                    selectedImageView?.isSelected = false
                    // Every model flag is cleared, not only the one behind selectedImageView, so
                    // flags on items whose views are off screen are reset too.
                    propertyImages.forEach { it.isSelected = false }
                    selectedImageView = imageView
                    propertyImages[adapterPosition].isSelected = true
                    imageView.isSelected = true
                }
                // The click is reported whether or not selection is allowed.
                actionListener.onImageClicked(propertyImages[adapterPosition])
            }
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): PropertyImageViewHolder {
        return PropertyImageViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.property_image_layout, parent, false)
        )
    }

    override fun getItemCount(): Int {
        return propertyImages.size
    }

    override fun onBindViewHolder(
        holder: PropertyImageViewHolder,
        position: Int
    ) {
        val propertyImage = propertyImages[position]
        val imageView = holder.itemView.findViewById<AppCompatImageView>(R.id.image_view)
        // The tag ties the view to the image it shows now, so a late thumbnail for an earlier item
        // can be recognized.
        imageView.tag = propertyImage
        if (isSelectionAllowed) {
            imageView.isSelected = propertyImage.isSelected
            if (propertyImage.isSelected) {
                selectedImageView = imageView
            }
        }
        // On the first bind, the picture is converted asynchronously to at most 100 by 80 dp and
        // stored on the model; later binds reuse that bitmap.
        if (propertyImage.bitmap == null) {
            propertyImage.pictureResult.toBitmap(
                AppUtilities2.getInstance().dpToPx(100),
                AppUtilities2.getInstance().dpToPx(80)
            ) { bitmap ->
                propertyImage.bitmap = bitmap
                // The bitmap is set only if the view still shows this image; a recycled view bound
                // to another item keeps its own picture.
                if (imageView.tag === propertyImage) {
                    imageView.setImageBitmap(bitmap)
                }
            }
        } else {
            imageView.setImageBitmap(propertyImage.bitmap)
        }
    }

    fun addPropertyImage(propertyImage: PropertyImage) {
        propertyImages.add(propertyImage)
        // New images go at the end, so the inserted index is the last one.
        notifyItemInserted(propertyImages.size - 1)
    }

    fun removePropertyImage(propertyImage: PropertyImage) {
        // The index is looked up before the removal, while the image can still be found in the
        // list.
        notifyItemRemoved(propertyImages.indexOf(propertyImage))
        propertyImages.remove(propertyImage)
    }

    interface OnPropertyImageActionListener {
        /**
         * Clicks and removals do nothing by default, so a listener handles only what it needs.
         */
        fun onImageClicked(propertyImage: PropertyImage) {}
        fun onImageRemoveRequested(propertyImage: PropertyImage) {}
    }
}
