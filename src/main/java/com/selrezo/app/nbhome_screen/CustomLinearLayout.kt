/*
 * Paints its own background for a LinearLayout: a white fill with a blurred black outline, and
 * optionally a smooth notch dipping into the centre of the top edge. onSizeChanged works out the
 * notch's points from the current width and a radius of half of 56dp, then rebuilds both paths.
 * onDraw paints the fill path and then the outline path. setShowCurve toggles the notch and reruns
 * that rebuild at once with the current size; before layout, width and height are zero and the
 * paths stay empty until a real size change.
 */
package com.selrezo.app.nbhome_screen

import android.content.Context
import android.graphics.BlurMaskFilter
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Point
import android.util.AttributeSet
import android.widget.LinearLayout
import com.selrezo.app.utilities.AppUtilities2

class CustomLinearLayout(
    context: Context?,
    attrs: AttributeSet?
) : LinearLayout(context!!, attrs) {

    private var curvePath: Path? = null

    /**
     * Copies of width and height taken on each size change; the path code reads these rather than
     * width and height directly.
     */
    var mNavigationBarWidth = 0
    var mNavigationBarHeight = 0

    private var showCurve = false

    /**
     * Fixed at construction as half of 56dp in pixels, so the notch keeps the same size whatever
     * the view's width.
     */
    private val curveCircleRadius: Int = AppUtilities2.getInstance().dpToPx(56) / 2

    private val mCurveStartPoint = Point()
    private val firstCurveEndPoint = Point()
    private val mFirstControlPoint1 = Point()
    private val mFirstControlPoint2 = Point()
    /**
     * onSizeChanged points this at the same Point object as firstCurveEndPoint, so after the first
     * size change the two share coordinates.
     */
    private var mCenterPoint = Point()
    private val secondCurveEndPoint = Point()
    private val mSecondControlPoint1 = Point()
    private val mSecondControlPoint2 = Point()
    private val linePath = Path()
    val CURVE_CIRCLE_RADIUS: Int
        get() = this.curveCircleRadius

    val mFirstCurveEndPoint: Point
        get() = this.firstCurveEndPoint

     val mSecondCurveEndPoint: Point
        get() = this.secondCurveEndPoint



    private val fillPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.WHITE
        style = Paint.Style.FILL
    }
    private val strokePaint = Paint(Paint.DITHER_FLAG or Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.BLACK

        style = Paint.Style.STROKE
        // An OUTER blur paints only outside the path's edge, which gives a soft 2px halo rather
        // than a hard line.
        maskFilter = BlurMaskFilter(2f, BlurMaskFilter.Blur.OUTER)
    }

    init {
        initView()

    }

    fun setShowCurve(showCurve: Boolean) {
        this.showCurve = showCurve
        initView()
        onSizeChanged(width, height, width, height)
    }

    private fun initView() {
        curvePath = Path()
        setBackgroundColor(Color.TRANSPARENT)
        // ViewGroups skip onDraw by default; clearing this flag lets the paths be painted.
        setWillNotDraw(false)

    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // The fill goes first and the outline second, so the stroke sits on top of the white edge.
        curvePath?.let {
            canvas.drawPath(it, fillPaint)
        }
        canvas.drawPath(linePath, strokePaint)

    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)
    }

    // Rebuilds the filled shape and its outline; with showCurve a notch is cut into the top edge at the centre.
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        mNavigationBarWidth = width
        mNavigationBarHeight = height
        val curveCircleRadius = CURVE_CIRCLE_RADIUS

        // With a radius of 84 and a width of 1080, the notch starts at (330,0), bottoms out at
        // (540,84) and ends at (750,0). The controls are (435,0), (456,84), (624,84) and (645,0),
        // which gives a notch 420px wide and 84px deep, symmetric about x = 540.
        if (showCurve) {
            mCurveStartPoint.set(
                this.mNavigationBarWidth / 2 - (curveCircleRadius * 2) - curveCircleRadius / 2,
                0)
            firstCurveEndPoint.set(this.mNavigationBarWidth / 2, curveCircleRadius)
            mCenterPoint = firstCurveEndPoint
            secondCurveEndPoint.set(
                this.mNavigationBarWidth / 2 + (curveCircleRadius * 2) + curveCircleRadius / 2,
                0)
            mFirstControlPoint1.set(
                mCurveStartPoint.x + curveCircleRadius + (curveCircleRadius / 4),
                mCurveStartPoint.y)
            mFirstControlPoint2.set(
                mFirstCurveEndPoint.x - (curveCircleRadius * 2) + curveCircleRadius,
                mFirstCurveEndPoint.y)
            mSecondControlPoint1.set(
                mCenterPoint.x + (curveCircleRadius * 2) - curveCircleRadius,
                mCenterPoint.y)
            mSecondControlPoint2.set(
                mSecondCurveEndPoint.x - (curveCircleRadius + (curveCircleRadius / 4)),
                mSecondCurveEndPoint.y)
        } else {
            // With every point at the origin, the cubic segments in curvePath have zero length, so
            // the fill is a plain rectangle.
            mCurveStartPoint.set(0, 0)
            firstCurveEndPoint.set(0, 0)
            mCenterPoint = firstCurveEndPoint
            secondCurveEndPoint.set(0, 0)
            mFirstControlPoint1.set(0, 0)
            mFirstControlPoint2.set(0, 0)
            mSecondControlPoint1.set(0, 0)
            mSecondControlPoint2.set(0, 0)
        }


        curvePath?.apply {
            reset()
            moveTo(0f, 0f)
            lineTo(mCurveStartPoint.x.toFloat(), mCurveStartPoint.y.toFloat())
            cubicTo(
                mFirstControlPoint1.x.toFloat(),
                mFirstControlPoint1.y.toFloat(),
                mFirstControlPoint2.x.toFloat(),
                mFirstControlPoint2.y.toFloat(),
                mFirstCurveEndPoint.x.toFloat(),
                mFirstCurveEndPoint.y.toFloat()
            )
            cubicTo(
                mSecondControlPoint1.x.toFloat(),
                mSecondControlPoint1.y.toFloat(),
                mSecondControlPoint2.x.toFloat(),
                mSecondControlPoint2.y.toFloat(),
                mSecondCurveEndPoint.x.toFloat(),
                mSecondCurveEndPoint.y.toFloat()
            )
            // After the notch, the path runs along the rest of the top edge, down the right side
            // and across the bottom, then closes back at the origin.
            lineTo(this@CustomLinearLayout.mNavigationBarWidth.toFloat(), 0f)
            lineTo(this@CustomLinearLayout.mNavigationBarWidth.toFloat(), this@CustomLinearLayout.mNavigationBarHeight.toFloat())
            lineTo(0f, this@CustomLinearLayout.mNavigationBarHeight.toFloat())
            close()
        }

        linePath.reset()
        linePath.moveTo(0f, 0f)
        linePath.lineTo(mCurveStartPoint.x.toFloat(), mCurveStartPoint.y.toFloat())
        // The outline skips the cubics when there is no notch, because all their points would sit
        // at the origin.
        if (showCurve) {
            linePath.cubicTo(
                mFirstControlPoint1.x.toFloat(),
                mFirstControlPoint1.y.toFloat(),
                mFirstControlPoint2.x.toFloat(),
                mFirstControlPoint2.y.toFloat(),
                mFirstCurveEndPoint.x.toFloat(),
                mFirstCurveEndPoint.y.toFloat()
            )
            linePath.cubicTo(
                mSecondControlPoint1.x.toFloat(),
                mSecondControlPoint1.y.toFloat(),
                mSecondControlPoint2.x.toFloat(),
                mSecondControlPoint2.y.toFloat(),
                mSecondCurveEndPoint.x.toFloat(),
                mSecondCurveEndPoint.y.toFloat()
            )
        }
        linePath.lineTo(this.mNavigationBarWidth.toFloat(), 0f)
        linePath.lineTo(this.mNavigationBarWidth.toFloat(), this.mNavigationBarHeight.toFloat())
        linePath.lineTo(0f, this.mNavigationBarHeight.toFloat())
        linePath.close()


                // The paths have changed, so a redraw is requested; this also covers setShowCurve,
                // which calls this method directly.
                invalidate()
    }
}
