/*
 * Binds one ad service tile. It sizes the tile container as a percentage of the screen width,
 * routes clicks to the listener, and shows the image either from an embedded Base64 payload or by
 * loading its URL with Glide. An exception while showing the image is logged, and the tile is left
 * without a new image.
 */
package com.selrezo.app.adapters

import android.util.Base64
import android.view.View
import android.graphics.BitmapFactory
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.google.android.material.imageview.ShapeableImageView
import com.selrezo.app.R
import com.selrezo.app.models.DynamicAdServiceViewData
import com.selrezo.app.utilities.CrashLogger
import com.selrezo.app.utilities.setMargins

class DynamicAdServiceViewHolder(itemView: View, private val listener: OnServiceClickListener?) :
    RecyclerView.ViewHolder(itemView) {
    private val container: ConstraintLayout = itemView.findViewById(R.id.container)
    private val imageView: ShapeableImageView = itemView.findViewById(R.id.ad_service_image)

    fun bind(viewData: DynamicAdServiceViewData) {
        // Example: a display 1080 pixels wide with widthPercent 70 gives 756 pixels; integer math
        // drops any fraction.
        val itemViewWidth =
            itemView.rootView.resources.displayMetrics.widthPixels * viewData.widthPercent / 100
        container.layoutParams.width = itemViewWidth
        container.requestLayout()
        imageView.setMargins(8, 0, 0, 0)
        container.setOnClickListener {
            // The position is read at click time, not bind time, and it is the adapter's own
            // position, so with a doubled list it can reach twice the item count minus one.
            listener?.onServiceClick(viewData, bindingAdapterPosition)
        }
        try {
            // A null or empty Base64 string falls back to the URL; a non-empty one is decoded
            // locally, and the URL is ignored.
            if (viewData.base64.isNullOrEmpty()) {
                Glide.with(itemView.context)
                    .load(viewData.imageUrl)
                    .into(imageView)
            } else {
                val decodedString: ByteArray =
                    Base64.decode(viewData.base64, Base64.DEFAULT)
                decodedString.let {
                    // decodeByteArray returns null for bytes it cannot decode, and passing that
                    // null clears the image; malformed Base64 throws and lands in the catch below.
                    val decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, it.size)
                    imageView.setImageBitmap(decodedByte)
                }
            }
        } catch (ex: Exception) {
            CrashLogger.logException(ex)
        }
    }
}
