/*
 * Paints its own background behind its children: a white rounded rectangle whose top edge sits h
 * pixels below the view's top, outlined by a blurred stroke, with an optional peak rising from
 * that edge at pointerX. onSizeChanged rebuilds both paths from the current width, height and
 * pointer position, and onDraw fills path and then strokes p. setPointer1 stores the pointer and
 * reruns the same rebuild, so the shape follows both resizes and pointer moves.
 */
package com.selrezo.app.utilities

import android.content.Context
import android.graphics.BlurMaskFilter
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Point
import android.util.AttributeSet

import androidx.constraintlayout.widget.ConstraintLayout

/**
 * aContext must be non-null, because the !! throws before the layout is created.
 */
class CustomCLForPlanBenefits(aContext: Context?, attrs: AttributeSet?): ConstraintLayout(aContext!!, attrs) {
    lateinit var paint: Paint
    /**
     * The filled shape, created in initialize and rebuilt on every onSizeChanged.
     */
    lateinit var path: Path

    private var viewHeight = 0
    /**
     * Null means no peak, so the top edge is one straight line.
     */
    private var pointerX: Int? = null

    private var pointerStart: Point = Point()
    private var pointerControl: Point = Point()
    private var pointerEnd: Point = Point()

    /**
     * Replaced on every onSizeChanged with width / 6 - 80, so 140 only holds before the first size
     * change.
     */
    private var r = 140 // corner radius
    /**
     * Vertical offset of the top edge, and the y of the peak's base.
     */
    private val h = 60
    private var viewWidth = 0

    /**
     * Outline stroked over the fill, with the same geometry as path.
     */
    private val p = Path()
    private var draw = true

    private val fillPaint =
        Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.WHITE
            style = Paint.Style.FILL
        }

    private val strokePaint =
        Paint(Paint.ANTI_ALIAS_FLAG or Paint.DITHER_FLAG).apply {
            color = -4664371
            style = Paint.Style.STROKE
            // SOLID draws the stroke itself plus a 2 px blur outside it.
            maskFilter = BlurMaskFilter(2f, BlurMaskFilter.Blur.SOLID)
        }

    init {
        initialize()
    }

    private fun initialize() {
        path = Path()

        setBackgroundColor(Color.TRANSPARENT)
        // A ViewGroup skips onDraw by default, and clearing this flag makes the shape paint.
        setWillNotDraw(false)
    }

    /**
     * Fill first, then stroke, so the outline stays visible on top; children are drawn after
     * onDraw, above both.
     */
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        canvas.drawPath(path, fillPaint)
        canvas.drawPath(p, strokePaint)
    }


    override fun onSizeChanged(w: Int, newh: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, newh, oldw, oldh)

        viewWidth = width
        viewHeight = height

        // Example: width 720 gives r = 120 - 80 = 40.
        r = (width/6) - (h + 20)

            // Example: pX = 200 gives start (170, 60), end (230, 60) and control (200, 0). With
            // both control points equal, the curve's midpoint reaches y = 15, not 0.
            pointerX?.let { pX ->
                pointerStart.set(pX - 30, h)
                pointerEnd.set(pointerStart.x + 60, h)
                pointerControl.set(pointerStart.x + 30, 0)
            }

        path.reset()
        // Traced clockwise from the end of the top-left corner. For the peak to sit between the
        // corners, pX - 30 must be at least r and pX + 30 at most width - r.
        path.moveTo(r.toFloat(), h.toFloat())

            if (pointerX != null) {
                path.lineTo(pointerStart.x.toFloat(), pointerStart.y.toFloat())
                path.cubicTo(
                    pointerControl.x.toFloat(), pointerControl.y.toFloat(),
                    pointerControl.x.toFloat(), pointerControl.y.toFloat(),
                    pointerEnd.x.toFloat(), pointerEnd.y.toFloat()
                )
            }

            path.lineTo((viewWidth - r).toFloat(), h.toFloat())
            // Each corner is a cubic whose two control points are the rectangle's corner point,
            // which bends the edge over a length of r along each side.
            path.cubicTo(
                viewWidth.toFloat(),
                h.toFloat(),
                viewWidth.toFloat(),
                h.toFloat(),
                viewWidth.toFloat(),
                (h + r).toFloat()
            )
            path.lineTo(viewWidth.toFloat(), (viewHeight - r).toFloat())
            path.cubicTo(
                viewWidth.toFloat(),
                viewHeight.toFloat(),
                viewWidth.toFloat(),
                viewHeight.toFloat(),
                (viewWidth - r).toFloat(),
                viewHeight.toFloat()
            )
            path.lineTo(r.toFloat(), viewHeight.toFloat())
            path.cubicTo(
                0f,
                viewHeight.toFloat(),
                0f,
                viewHeight.toFloat(),
                0f,
                (viewHeight - r).toFloat()
            )
            path.lineTo(0f, h + r.toFloat())
            path.cubicTo(
                0f, h.toFloat(),
                0f, h.toFloat(),
                r.toFloat(), h.toFloat()
            )
            path.close()


            // Repeats the steps for path one by one, so any change to the shape must be made in
            // both sequences or the outline will drift off the fill.
            p.reset()
            p.moveTo(r.toFloat(), h.toFloat())

            if (pointerX != null) {
                p.lineTo(pointerStart.x.toFloat(), pointerStart.y.toFloat())
                p.cubicTo(
                    pointerControl.x.toFloat(), pointerControl.y.toFloat(),
                    pointerControl.x.toFloat(), pointerControl.y.toFloat(),
                    pointerEnd.x.toFloat(), pointerEnd.y.toFloat()
                )
            }

            p.lineTo((viewWidth - r).toFloat(), h.toFloat())
            p.cubicTo(
                viewWidth.toFloat(),
                h.toFloat(),
                viewWidth.toFloat(),
                h.toFloat(),
                viewWidth.toFloat(),
                (h + r).toFloat()
            )
            p.lineTo(viewWidth.toFloat(), (viewHeight - r).toFloat())
            p.cubicTo(
                viewWidth.toFloat(),
                viewHeight.toFloat(),
                viewWidth.toFloat(),
                viewHeight.toFloat(),
                (viewWidth - r).toFloat(),
                viewHeight.toFloat()
            )
            p.lineTo(r.toFloat(), viewHeight.toFloat())
            p.cubicTo(
                0f, viewHeight.toFloat(),
                0f, viewHeight.toFloat(),
                0f, (viewHeight - r).toFloat()
            )
            p.lineTo(0f, h + r.toFloat())
            p.cubicTo(
                0f, h.toFloat(),
                0f, h.toFloat(),
                r.toFloat(), h.toFloat()
            )
            p.close()

        // Needed when setPointer1 calls this, because no real layout pass follows to redraw the
        // view.
        invalidate()
    }

    /**
     * If called before measuring, the paths are built for a size of 0 × 0. pointerX is kept, so
     * the first real onSizeChanged draws the peak correctly.
     */
    fun setPointer1(pX: Int) {
        pointerX = pX
        onSizeChanged(width,height,width,height)
    }
}
