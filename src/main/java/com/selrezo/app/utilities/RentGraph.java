/*
 * Draws a horizontal rent scale. The scale has a shaded band between 20% and 80% of the measured
 * width, ticks and "K" labels for min, mid and max, and an indicator bitmap with a line and label
 * for the current value. getRange sorts value into one of seven RentRange classes against min, mid
 * and max, and onDraw maps each class to a fixed x anchor, so the marker does not move in
 * proportion to the value. The constructor reads min and max from styled attributes and then calls
 * init, which builds the shared Paint and indicator bitmap that every onDraw reuses.
 */
package com.selrezo.app.utilities;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.selrezo.app.R;

public class RentGraph extends View {

    /**
     * Classes are listed in ascending order along the scale. getRange picks one and onDraw turns
     * it into an indicator x position.
     */
    enum RentRange {
        BELOW,
        MIN,
        ABOVE_MIN,
        MID,
        ABOVE_MID,
        MAX,
        ABOVE
    }

    private Paint paint;
    private int min = 0;
    private int max = 100;
    private int mid = 50;
    private int value = 0;
    private int textSize = 12;
    /**
     * Pixel sizes. onMeasure replaces width with the measured width, and init replaces height with
     * 100dp.
     */
    private int width = 500;
    private int height = 300;

    Bitmap indicator;

    public RentGraph(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray a = context.getTheme().obtainStyledAttributes(
                attrs, R.styleable.RentGraph, 0, 0);

        try {
            // styleable indices of the minimum and maximum values
            min = a.getInteger(4, 0);
            // Defaults to 100 when the attribute is absent. mid is not read here, so it stays 50
            // until setMid is called.
            max = a.getInteger(3, 100);
        } finally {
            // Recycling in finally returns the TypedArray even if reading an attribute throws.
            a.recycle();
        }

        init();
    }

    private void init() {
        paint = new Paint();
        // Text size and stroke scale with density, so at density 2.0 the text is 24px and the
        // stroke is 2px.
        paint.setTextSize(textSize * getResources().getDisplayMetrics().density);
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        paint.setStrokeWidth(1.0f * getResources().getDisplayMetrics().density);

        indicator = BitmapFactory.decodeResource(getResources(), 2131232255);
        // The 100dp height (300px at density 3) is what onMeasure reports, whatever the height
        // spec asks for.
        height = dpToPx(100);
    }

    int dpToPx(int dp) {
        // The cast truncates, so 5dp at density 1.5 gives 7px, not 7.5.
        return (int) (dp * getResources().getDisplayMetrics().density);
    }

    public int getMax() {
        return max;
    }

    public int getMid() {
        return mid;
    }

    public int getMin() {
        return min;
    }

    /**
     * Min and max are checked before mid, so with min=10, mid=50, max=100: 5 gives BELOW, 10 gives
     * MIN, 30 gives ABOVE_MIN, 50 gives MID, 70 gives ABOVE_MID, 100 gives MAX and 120 gives
     * ABOVE. When min equals max, a matching value gives MIN.
     */
    public RentRange getRange() {
        if (value < getMin()) {
            return RentRange.BELOW;

        } else if (value == getMin()) {
            return RentRange.MIN;

        } else if (value > getMax()) {
            return RentRange.ABOVE;

        } else if (value == getMax()) {
            return RentRange.MAX;

        } else if (value == getMid()) {
            return RentRange.MID;

        } else if (value < getMid()) {
            return RentRange.ABOVE_MIN;

        } else if (value > getMid()) {
            return RentRange.ABOVE_MID;

        } else {
            return RentRange.BELOW;
        }
    }

    public int getValue() {
        return value;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The baseline sits 20dp above the bottom, which is 80dp with the default 100dp height.
        int lineY = height - dpToPx(20);

        // The style is saved so the FILL used for the band does not carry over to the later
        // circles and text.
        Paint.Style backup = paint.getStyle();

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(getResources().getColor(2131099879));
        // Anchors are fractions of the measured width. A width of 500px gives left 100, mid 250
        // and right 400.
        int rectMid = (int) (width * 0.5f);
        int rectLeft = (int) (width * 0.2f);
        int rectRight = (int) (width * 0.8f);
        canvas.drawRect(rectLeft, dpToPx(40), rectRight, lineY, paint);

        paint.setStyle(backup);

        int tickHeight = dpToPx(10);
        // Ticks are centred on the baseline, so a 10dp tick spans 5dp above it to 5dp below.
        int tickMarkStart = lineY - tickHeight / 2;
        int tickMarkEnd = tickMarkStart + tickHeight;

        // Labels show the raw integers with a "K" suffix, so 1500 prints as "1500K".
        String maxText = Integer.toString(max) + "K";
        String minText = Integer.toString(min) + "K";
        String midText = Integer.toString(mid) + "K";

        String textValue = Integer.toString(value) + "K";

        paint.setColor(getResources().getColor(2131101219));

        canvas.drawLine(0, lineY, width, lineY, paint);

        int spacing = dpToPx(10);
        // Labels start 10dp left of their tick. Their baseline is 20dp below the line, which is
        // the bottom edge when the height is 100dp.
        canvas.drawText(minText, rectLeft - dpToPx(10), lineY + tickHeight + spacing, paint);
        canvas.drawText(maxText, rectRight - dpToPx(10), lineY + tickHeight + spacing, paint);
        canvas.drawText(midText, rectMid - dpToPx(10), lineY + tickHeight + spacing, paint);

        canvas.drawLine(rectLeft, tickMarkStart, rectLeft, tickMarkEnd, paint);
        canvas.drawLine(rectMid, tickMarkStart, rectMid, tickMarkEnd, paint);
        canvas.drawLine(rectRight, tickMarkStart, rectRight, tickMarkEnd, paint);

        paint.setColor(getResources().getColor(2131099890));

        // Each band edge gets a pin: a 20dp vertical stem rising from the band top, capped by a
        // 4dp-radius circle.
        canvas.drawLine(rectLeft, dpToPx(40) - dpToPx(20), rectLeft, dpToPx(40), paint);
        canvas.drawCircle(rectLeft, dpToPx(40) - dpToPx(20), dpToPx(4), paint);


        canvas.drawLine(rectRight, dpToPx(40) - dpToPx(20), rectRight, dpToPx(40), paint);
        canvas.drawCircle(rectRight, dpToPx(40) - dpToPx(20), dpToPx(4), paint);

        // This moves the indicator top 66dp above the tick start, about 9dp from the top with the
        // default height.
        tickMarkStart -= dpToPx(66);
        int indicatorHeight = dpToPx(20);
        int indicatorSpace = dpToPx(40);

        // Each range maps to one fixed anchor, so any ABOVE_MIN value sits 40dp right of rectLeft.
        // The initial value equals the BELOW position.
        int indicatorX = rectLeft - indicatorSpace;

        if (getRange().equals(RentRange.BELOW)) {
            indicatorX = rectLeft - indicatorSpace;
        } else if (getRange().equals(RentRange.ABOVE)) {
            indicatorX = rectRight + indicatorSpace;
        } else if (getRange().equals(RentRange.MIN)) {
            indicatorX = rectLeft;
        } else if (getRange().equals(RentRange.ABOVE_MIN)) {
            indicatorX = rectLeft + indicatorSpace;
        } else if (getRange().equals(RentRange.MID)) {
            indicatorX = rectMid;
        } else if (getRange().equals(RentRange.ABOVE_MID)) {
            indicatorX = rectMid + indicatorSpace;
        } else if (getRange().equals(RentRange.MAX)) {
            indicatorX = rectRight;
        }

        // The bitmap is offset 18dp left of indicatorX. Its stem runs from 20dp below the bitmap
        // top down to the tick end, and the value label shares the baseline of the min/mid/max
        // labels.
        canvas.drawBitmap(indicator, (indicatorX - dpToPx(18)), tickMarkStart, paint);
        canvas.drawLine(indicatorX, tickMarkStart + indicatorHeight, indicatorX, tickMarkEnd, paint);
        canvas.drawText(textValue, indicatorX - dpToPx(10), lineY + tickHeight + spacing, paint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The size is taken regardless of mode, so an exact 400px spec gives width 400.
        width = MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(width, height);
    }

    /**
     * The value is in pixels and takes effect at the next measure.
     */
    public void setHeight(int height) {
        this.height = height;
    }

    public void setMax(int max) {
        this.max = max;
    }

    public void setMid(int mid) {
        this.mid = mid;
    }

    public void setMin(int min) {
        this.min = min;
    }

    public void setValue(int value) {
        this.value = value;
    }

    public void setWidth(int width) {
        // Zero or negative widths are ignored. onMeasure overwrites this field anyway.
        if (width > 0)
            this.width = width;
    }
}
