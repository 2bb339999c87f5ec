/*
 * Glide loads the overlay bitmap, and onDraw copies it once into a view-sized layer and erases the
 * touch path from it. onTouchEvent extends that path. Lifting the finger samples the layer's
 * alpha, and past half cleared, reveal stops both the drawing and the touch handling.
 */
package com.selrezo.app.generic_nudge.utils

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.appcompat.widget.AppCompatImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition

/**
 * An image covered by an overlay image that the user scratches away with a finger. Once about
 * half of the overlay is scratched off, the rest is cleared and the reveal listener runs once.
 */
class ScratchCardView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : AppCompatImageView(context, attrs) {

    private var imageStatusListener: (() -> Unit)? = null
    private var revealListener: (() -> Unit)? = null

    private var overlay: Bitmap? = null
    private var scratchLayer: Bitmap? = null
    private var scratchCanvas: Canvas? = null
    private val scratchPath = Path()
    /**
     * Set once by reveal and never reset, so a revealed card stays open.
     */
    private var revealed = false

    private val erasePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
        style = Paint.Style.STROKE
        strokeJoin = Paint.Join.ROUND
        strokeCap = Paint.Cap.ROUND
        // 48 dp in pixels, e.g. 144 px on a density of 3.
        strokeWidth = 48f * resources.displayMetrics.density
    }

    /**
     * Runs once the overlay image has loaded (or failed to load), i.e. when the card can be shown.
     */
    fun setImageStatusListener(listener: () -> Unit) {
        imageStatusListener = listener
    }

    /**
     * Runs once, when the card has been scratched open.
     */
    fun setRevealListener(listener: () -> Unit) {
        revealListener = listener
    }

    fun setOverlayImage(url: String) {
        Glide.with(context).asBitmap().load(url).into(object : CustomTarget<Bitmap>() {
            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                overlay = resource
                // Dropping the layer makes the next onDraw rebuild it from the new bitmap;
                // scratchPath is kept, so earlier strokes are erased again.
                scratchLayer = null
                invalidate()
                imageStatusListener?.invoke()
            }

            override fun onLoadFailed(errorDrawable: Drawable?) {
                // Called on failure too; overlay stays null, so no cover is drawn and touches fall
                // through to super.
                imageStatusListener?.invoke()
            }

            override fun onLoadCleared(placeholder: Drawable?) {}
        })
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Before layout the size is 0, and Bitmap.createBitmap would throw.
        if (revealed || width == 0 || height == 0) return
        val source = overlay ?: return
        val layer = scratchLayer ?: Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).also { bitmap ->
            scratchLayer = bitmap
            scratchCanvas = Canvas(bitmap).apply { drawBitmap(source, null, Rect(0, 0, width, height), null) }
        }
        // The whole path is replayed on each draw; clearing pixels twice changes nothing, so the
        // erasing adds up.
        scratchCanvas?.drawPath(scratchPath, erasePaint)
        canvas.drawBitmap(layer, 0f, 0f, null)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (revealed || overlay == null) return super.onTouchEvent(event)
        when (event.action) {
            MotionEvent.ACTION_DOWN -> scratchPath.moveTo(event.x, event.y)
            MotionEvent.ACTION_MOVE -> scratchPath.lineTo(event.x, event.y)
            // Checked only on lift: e.g. 200 of 400 samples cleared gives 0.5 and opens the card.
            MotionEvent.ACTION_UP -> if (scratchedFraction() >= 0.5f) reveal()
        }
        invalidate()
        // Consuming ACTION_DOWN is what makes the view receive the MOVE and UP events that follow.
        return true
    }

    private fun reveal() {
        revealed = true
        invalidate()
        revealListener?.invoke()
    }

    /**
     * The share of the overlay already cleared, sampled on a 20 x 20 grid.
     */
    private fun scratchedFraction(): Float {
        val layer = scratchLayer ?: return 0f
        var cleared = 0
        for (i in 0 until 20) {
            for (j in 0 until 20) {
                // Integer division spreads 20 points over both edges: for a width of 1000, i = 0
                // gives 0 and i = 19 gives 999.
                val x = (layer.width - 1) * i / 19
                val y = (layer.height - 1) * j / 19
                // ushr 24 keeps the alpha byte of the ARGB pixel; 0 means fully erased.
                if (layer.getPixel(x, y) ushr 24 == 0) cleared++
            }
        }
        return cleared / 400f
    }
}
