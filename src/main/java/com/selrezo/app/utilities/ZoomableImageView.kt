package com.selrezo.app.utilities

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

/**
 * Image view that the zoom buttons of the photo screens scale about its centre, between 1x and 4x.
 */
class ZoomableImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {
    private var zoom = 1f

    fun zoomIn() {
        applyZoom(zoom * ZOOM_STEP)
    }

    fun zoomOut() {
        applyZoom(zoom / ZOOM_STEP)
    }

    fun resetZoom() {
        applyZoom(1f)
    }

    private fun applyZoom(value: Float) {
        zoom = value.coerceIn(1f, MAX_ZOOM)
        scaleX = zoom
        scaleY = zoom
    }

    companion object {
        private const val ZOOM_STEP = 1.25f
        private const val MAX_ZOOM = 4f
    }
}
