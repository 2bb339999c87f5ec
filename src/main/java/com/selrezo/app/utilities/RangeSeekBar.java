/*
 * A horizontal slider drawn on an ImageView, with a min thumb and a max thumb. Each thumb is kept
 * as a fraction from 0 to 1 of the bar, and the view converts between those fractions, screen x
 * and numeric values within an absolute range, moving the touched thumb as the finger drags. Each
 * draw pass paints the bar, the active segment and the thumbs. It then reads the selected values
 * and writes them into a PropertySearchData when one is set, or else into AppController fields. It
 * also formats them through getFormattedRangeValues and hands the text to the listener and to the
 * static selectedMinText and selectedMaxText. The two seekbar-kind flags pick which fields receive
 * the values and which scale formats them, and the scale also depends on AppController's
 * listingType.
 */
package com.selrezo.app.utilities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ImageView;

import com.selrezo.app.AppController;
import com.selrezo.app.R;
import com.selrezo.app.models.PropertySearchData;

import java.math.BigDecimal;

/**
 * T is the boxed type of the range ends; selections come back in the same type as absoluteMin via
 * NumberType, so an Integer range yields Integer selections with fractions truncated.
 */
@SuppressWarnings("unused")
public class RangeSeekBar<T extends Number> extends ImageView {

    /**
     * Used when the layout gives no value for an end, or no attributes at all; selected values in
     * this range are what getFormattedRangeValues maps to display amounts.
     */
    public static final Integer DEFAULT_MIN_VALUE = 1;

    public static final Integer DEFAULT_MAX_VALUE = 36;
    /**
     * Static, so every instance shares these; each onDraw overwrites them with its own formatted
     * text, leaving the last drawn bar's selection here.
     */
    public static String selectedMinText = "0";
    public static String selectedMaxText = "0";
    /**
     * Static and mutable: changing it recolours the active segment of every bar on its next draw.
     */
    public static int activeColor = Color.parseColor("#209586");
    private final int bitmapMargin = 2;
    private final Paint paint;
    private final Bitmap thumbBitmap;
    private final Bitmap thumbPressedBitmap;
    private final Bitmap highlightedThumbBitmap;
    /**
     * Taken from the thumb bitmap; halfThumbWidth is both the hit radius in isInThumbRange and the
     * offset that centres the bitmap on its x.
     */
    private final float thumbWidth;
    private final float halfThumbWidth;
    private final float halfThumbHeight;
    /**
     * True between startDragging and stopDragging; while set, ACTION_MOVE tracks the finger
     * without the touch-slop test.
     */
    private boolean isThumbPressed;
    private boolean isAreaSeekbar;
    private boolean isPlotAreaSeekbar;
    private T absoluteMin;
    private T absoluteMax;
    /**
     * Thumb positions as fractions of the bar; the normalized setters keep 0 <= normalizedMin <=
     * normalizedMax <= 1.
     */
    private double normalizedMin = 0d;
    private double normalizedMax = 1d;
    /**
     * absoluteMin and absoluteMax as doubles, refreshed by updateRangeFromValues whenever the
     * range changes.
     */
    private double minValue;
    private double maxValue;
    private NumberType numberType;
    private OnRangeSeekBarChangeListener<T> listener;
    /**
     * x of the active pointer when it went down, the base for the touch-slop test in ACTION_MOVE.
     */
    private float touchX;
    private Thumb pressedThumb = null;
    private boolean singleThumb;
    private boolean notifyWhileDragging = false;
    /**
     * Id of the pointer that drives the drag; replaced on ACTION_DOWN, when a second finger goes
     * down, and when the active finger lifts.
     */
    private int activePointerId = 255;
    /**
     * Top y of the thumb bitmaps, set once in init; the bar's vertical centre is barY +
     * halfThumbHeight.
     */
    private int barY;
    /**
     * paddingX is the distance from each side to the ends of the bar, recomputed in every onDraw
     * and zero until the first draw, so screen mappings before then use no padding.
     */
    private float paddingX, leftPadding;
    private int textSize, textPadding;
    private RectF barRect;
    private int touchSlop;
    /**
     * When set, onDraw writes the selection here instead of into the AppController fields.
     */
    private PropertySearchData propertySearchData;

    /**
     * The bitmaps are decoded before init because the thumb height feeds the bar geometry computed
     * there.
     */
    public RangeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        thumbBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.slider);
        thumbPressedBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_slider_drag);
        highlightedThumbBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.slider);
        thumbWidth = thumbBitmap.getWidth();
        halfThumbWidth = 0.5f * thumbWidth;
        halfThumbHeight = 0.5f * thumbBitmap.getHeight();
        init(context, attrs);
    }

    /**
     * Maps a slider step to its displayed value; the scale depends on the seekbar kind and the selected city code.
     */
    public static String getFormattedRangeValues(String value, boolean isAreaSeekbar, boolean isPlotAreaSeekbar) {
        // Price scale, used when neither area flag is set: the step is mapped piecewise, each band
        // adding a fixed increment on top of the previous band's end.
        if (!isAreaSeekbar && !isPlotAreaSeekbar) {
            int areaTemp = Integer.parseInt(value);
            // Example: step 23 falls in the 21 to 25 band, 23 - 20 = 3, so 10000 + 3 * 1000 gives
            // "13000".
            if (AppController.getInstance().listingType == 203 || AppController.getInstance().listingType == 204) {
                if (((Integer.parseInt(value) >= 0) && (Integer.parseInt(value) <= 20))) {
                    return (areaTemp * 500) + "";
                } else if ((20 < Integer.parseInt(value) && (Integer.parseInt(value) <= 25))) {
                    areaTemp = areaTemp - 20;
                    return (10000 + (areaTemp * 1000)) + "";
                } else if ((25 < Integer.parseInt(value) && (Integer.parseInt(value) <= 31))) {
                    areaTemp = areaTemp - 25;
                    return (15000 + (areaTemp * 2500)) + "";
                } else if (31 < Integer.parseInt(value) && (Integer.parseInt(value) <= 38)) {
                    areaTemp = areaTemp - 31;
                    return (30000 + (areaTemp * 10000)) + "";
                }
            } else if (AppController.getInstance().listingType == 201) {
                if ((Integer.parseInt(value) >= 0) && (Integer.parseInt(value) < 21)) {
                    return (areaTemp * 500) + "";
                } else if ((20 < Integer.parseInt(value)) && (Integer.parseInt(value) < 41)) {
                    areaTemp = areaTemp - 20;
                    return (10000 + (areaTemp * 1000)) + "";
                } else if ((40 < Integer.parseInt(value)) && (Integer.parseInt(value) < 51)) {
                    areaTemp = areaTemp - 40;
                    return (30000 + (areaTemp * 2000)) + "";
                } else if (50 < Integer.parseInt(value) && (Integer.parseInt(value) < 61)) {
                    areaTemp = areaTemp - 50;
                    return (50000 + (areaTemp * 5000)) + "";
                } else if (60 < Integer.parseInt(value) && (Integer.parseInt(value) < 65)) {
                    areaTemp = areaTemp - 60;
                    return (100000 + (areaTemp * 25000)) + "";
                } else if (64 < Integer.parseInt(value) && (Integer.parseInt(value) < 71)) {
                    areaTemp = areaTemp - 64;
                    return (200000 + (areaTemp * 50000)) + "";
                }
            } else if (AppController.getInstance().listingType == 205) {
                CrashLogger.logDebug("getFormattedRangeValues", value + " first else if");
                if (Integer.parseInt(value) >= 0 && Integer.parseInt(value) < 21) {
                    return areaTemp * 500 + "";
                } else if ((20 < Integer.parseInt(value)) && (Integer.parseInt(value) < 41)) {
                    areaTemp = areaTemp - 20;
                    return (10000 + areaTemp * 1000) + "";
                } else if ((40 < Integer.parseInt(value)) && (Integer.parseInt(value) < 51)) {
                    areaTemp = areaTemp - 40;
                    return (30000 + areaTemp * 2000) + "";
                } else if ((50 < Integer.parseInt(value)) && (Integer.parseInt(value) < 61)) {
                    areaTemp = areaTemp - 50;
                    return (50000 + areaTemp * 5000) + "";
                } else if ((60 < Integer.parseInt(value)) && (Integer.parseInt(value) < 77)) {
                    areaTemp = areaTemp - 60;
                    return (100000 + areaTemp * 25000) + "";
                } else if ((76 < Integer.parseInt(value)) && (Integer.parseInt(value) < 80)) {
                    areaTemp = areaTemp - 76;
                    return (500000 + areaTemp * 500000) + "";
                } else if ((79 < Integer.parseInt(value)) && (Integer.parseInt(value) < 88)) {
                    areaTemp = areaTemp - 79;
                    return (2000000 + areaTemp * 1000000) + "";
                }
            } else {
                CrashLogger.logDebug("getFormattedRangeValues", value + " else");
                if ((Integer.parseInt(value) >= 0) && (Integer.parseInt(value) < 26)) {
                    return areaTemp * 200000 + "";
                } else if ((25 < Integer.parseInt(value)) && (Integer.parseInt(value) < 36)) {
                    areaTemp = areaTemp - 25;
                    return (5000000 + areaTemp * 500000) + "";
                } else if ((35 < Integer.parseInt(value)) && (Integer.parseInt(value) < 46)) {
                    areaTemp = areaTemp - 35;
                    return (10000000 + areaTemp * 1000000) + "";
                } else if ((45 < Integer.parseInt(value)) && (Integer.parseInt(value) < 58)) {
                    areaTemp = areaTemp - 45;
                    return (20000000 + areaTemp * 2500000) + "";
                } else if ((57 < Integer.parseInt(value)) && (Integer.parseInt(value) < 63)) {
                    areaTemp = areaTemp - 57;
                    return (50000000 + areaTemp * 10000000) + "";
                } else if ((62 < Integer.parseInt(value)) && (Integer.parseInt(value) < 72)) {
                    areaTemp = areaTemp - 62;
                    return (100000000 + areaTemp * 100000000) + "";
                }
            }
            // Reached for a negative step or one above the last band of the chosen listingType.
            return "";
        }
        // Area scales: both area kinds share one scale when listingType is 205 or 206, and split
        // into plot and plain area scales otherwise. Integer.parseInt throws NumberFormatException
        // for text that is not a whole number.
        int areaTemp = Integer.parseInt(value);
        if (AppController.getInstance().listingType != 206 && AppController.getInstance().listingType != 205) {
            // Example: plot step 55 gives 55 - 50 = 5, so 10000 + 5 * 1500 gives "17500", and step
            // 70 gives 25000 + 10 * 5000 = "75000". A step above 75 matches no band and is
            // returned unchanged.
            if (isPlotAreaSeekbar) {
                if ((Integer.parseInt(value) >= 0) && (Integer.parseInt(value) <= 50)) {
                    areaTemp = areaTemp * 200;
                } else if (51 <= Integer.parseInt(value) && (Integer.parseInt(value) <= 60)) {
                    areaTemp = areaTemp - 50;
                    areaTemp = 10000 + (areaTemp * 1500);
                } else if ((61 <= Integer.parseInt(value)) && (Integer.parseInt(value) <= 75)) {
                    areaTemp = areaTemp - 60;
                    areaTemp = 25000 + (areaTemp * 5000);
                }
            } else {
                // The plain area scale is linear; for example, step 12 gives "6000".
                areaTemp = areaTemp * 500;
            }
            return areaTemp + "";
        }
        // Example for listingType 205 or 206: step 40 gives 40 * 200 = "8000", and step 53 gives
        // 10000 + 3 * 10000 = "40000".
        if ((Integer.parseInt(value) >= 0) && (Integer.parseInt(value) < 51)) {
            return (areaTemp * 200) + "";
        }
        areaTemp = areaTemp - 50;
        return (10000 + (areaTemp * 10000)) + "";
    }

    /**
     * Disables the gesture detection of the parent layout.
     */
    private void disallowParentIntercept() {
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
    }

    /**
     * Draws the bitmap centred on screenCoord with its top at barY. The default-range bitmap takes
     * precedence over the pressed one, so a pressed thumb keeps the default look while both thumbs
     * sit at the absolute ends.
     */
    private void drawThumb(float screenCoord, boolean pressed, Canvas canvas, boolean isDefaultRange) {
        canvas.drawBitmap(isDefaultRange ? highlightedThumbBitmap : pressed ? thumbPressedBitmap : thumbBitmap, screenCoord - halfThumbWidth, barY, paint);
    }

    /**
     * Decides which (if any) thumb is touched by the given x-coordinate.
     *
     * @param touchX The x-coordinate of a touch event in screen space.
     * @return The pressed thumb or null if none has been touched.
     */
    private Thumb getPressedThumb(float touchX) {
        boolean minThumbPressed = isInThumbRange(touchX, normalizedMin);
        boolean maxHumbPressed = isInThumbRange(touchX, normalizedMax);
        float touchX1 = touchX;
        // When both thumbs lie under the finger, a touch in the right half of the view takes the
        // min thumb and one in the left half takes the max thumb. So thumbs stacked at the right
        // end can be pulled left, and thumbs stacked at the left end pulled right.
        if (minThumbPressed && maxHumbPressed) {
            touchX1 = touchX / getWidth();
            return (touchX1 > 0.5f) ? Thumb.MIN : Thumb.MAX;
        } else if (minThumbPressed) {
            return Thumb.MIN;
        } else if (maxHumbPressed) {
            return Thumb.MAX;
        }
        return null;
    }

    /**
     * Reads a numeric attribute as a Float or an Integer, falling back to the default when it is absent.
     */
    @SuppressWarnings("unchecked")
    private T readValue(final TypedArray values, final int index, final Integer defaultValue) {
        TypedValue value = values.peekValue(index);
        if (value == null) {
            return (T) defaultValue;
        }
        // TypedValue reports the stored type of the attribute, so 2.5 in XML becomes a Float and
        // 20 becomes an Integer.
        return (value.type == TypedValue.TYPE_FLOAT ? (T) Float.valueOf(values.getFloat(index, defaultValue)) : (T) Integer.valueOf(values.getInteger(index, defaultValue)));
    }

    @SuppressLint("NewApi")
    private void init(final Context context, final AttributeSet attrs) {
        // Without attributes the range is DEFAULT_MIN_VALUE to DEFAULT_MAX_VALUE and singleThumb
        // stays false.
        if (attrs == null) {
            setDefaultValues();
        } else {
            final TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.RangeSeekBar, 0, 0);
            final T minValue = readValue(a, R.styleable.RangeSeekBar_absoluteMinValue, DEFAULT_MIN_VALUE);
            final T maxValue = readValue(a, R.styleable.RangeSeekBar_absoluteMaxValue, DEFAULT_MAX_VALUE);
            setAbsoluteRange(minValue, maxValue);
            singleThumb = a.getBoolean(R.styleable.RangeSeekBar_singleThumb, false);
            a.recycle();
        }
        updateRangeFromValues();
        leftPadding = DimensionUtils.dpToPx(context, 8);
        textSize = DimensionUtils.dpToPx(context, 14);
        textPadding = DimensionUtils.dpToPx(context, 8);
        // Worked through: 14dp text + 8dp + 8dp textPadding puts the thumb tops 30dp below the
        // view's top.
        barY = textSize + DimensionUtils.dpToPx(context, 8) + textPadding;
        float barWidth = DimensionUtils.dpToPx(context, 2);
        // Only top and bottom are lasting here: a 2dp-high strip centred on the thumbs' vertical
        // middle. Left and right use paddingX and getWidth(), both still zero during construction,
        // and onDraw resets them on every pass.
        barRect = new RectF(paddingX, barY + halfThumbHeight - barWidth / 2, getWidth() - paddingX, barY + halfThumbHeight + barWidth / 2);
        setFocusable(true);
        setFocusableInTouchMode(true);
        // Movement in pixels a finger must exceed before a drag that has not started yet begins.
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    /**
     * A touch counts as on a thumb when it is within half a thumb width of the thumb's centre; the
     * touch's y is not checked.
     */
    private boolean isInThumbRange(final float touchX, final double normalizedThumbValue) {
        return Math.abs(touchX - normalizedToScreen(normalizedThumbValue)) <= halfThumbWidth;
    }

    /**
     * Maps 0 to paddingX and 1 to getWidth() - paddingX; for example, width 500 and paddingX 40
     * turn 0.25 into 40 + 0.25 * 420 = 145.
     */
    private float normalizedToScreen(final double normalizedCoord) {
        return (float) (paddingX + normalizedCoord * (getWidth() - 2 * paddingX));
    }

    @SuppressWarnings("unchecked")
    private T normalizedToValue(final double normalized) {
        // Example: range 1 to 36 at 0.5 gives v = 1 + 0.5 * 35 = 18.5, which stays 18.5 after
        // rounding to two decimals, and INTEGER then truncates it to 18.
        final double v = minValue + normalized * (maxValue - minValue);
        double temp = (double) Math.round(v * 100) / 100;
        return (T) numberType.toNumber(temp);
    }

    @SuppressLint("NewApi")
    private final void onSecondaryPointerUp(final MotionEvent ev) {
        // Index of the pointer that went up, taken from the index bits of the action.
        final int pointerIndex = (ev.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        final int pointerId = ev.getPointerId(pointerIndex);
        if (pointerId == activePointerId) {
            // Hands the drag to the other finger, index 1 if index 0 lifted and index 0 otherwise;
            // a lifted finger that was not driving the drag changes nothing.
            final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
            touchX = ev.getX(newPointerIndex);
            activePointerId = ev.getPointerId(newPointerIndex);
        }
    }

    private double screenToNormalized(final float screenCoord) {
        final int width = getWidth();
        // A view no wider than both paddings has no bar to map onto, and this also avoids dividing
        // by zero or a negative width.
        if (width <= 2 * paddingX) {
            return 0d;
        } else {
            final double result = (screenCoord - paddingX) / (width - 2 * paddingX);
            // Clamped so touches past either end pin the thumb to 0 or 1; for example, width 500,
            // paddingX 40 and x 20 give -20 / 420, which clamps to 0.
            return Math.min(1d, Math.max(0d, result));
        }
    }

    @SuppressWarnings("unchecked")
    private void setDefaultValues() {
        absoluteMin = (T) DEFAULT_MIN_VALUE;
        absoluteMax = (T) DEFAULT_MAX_VALUE;
        updateRangeFromValues();
    }

    private void setNormalizedMaxValue(double value) {
        // Never below normalizedMin and never outside 0 to 1, so the max thumb cannot cross the
        // min thumb.
        normalizedMax = Math.max(0d, Math.min(1d, Math.max(value, normalizedMin)));
        invalidate();
    }

    private void setNormalizedMinValue(double value) {
        // Never above normalizedMax and never outside 0 to 1, so the min thumb cannot cross the
        // max thumb.
        normalizedMin = Math.max(0d, Math.min(1d, Math.min(value, normalizedMax)));
        invalidate();
    }

    private void updateRangeFromValues() {
        minValue = absoluteMin.doubleValue();
        maxValue = absoluteMax.doubleValue();
        // An unsupported Number subclass for absoluteMin makes fromNumber throw
        // IllegalArgumentException here.
        numberType = NumberType.fromNumber(absoluteMin);
    }

    @SuppressLint("NewApi")
    private final void trackTouchEvent(final MotionEvent event) {
        // Reads the active pointer rather than index 0, so an extra finger on screen does not move
        // the thumb.
        final int pointerIndex = event.findPointerIndex(activePointerId);
        final float x = event.getX(pointerIndex);
        // In single-thumb mode the min thumb is neither drawn nor moved, even if getPressedThumb
        // picked it.
        if (Thumb.MIN.equals(pressedThumb) && !singleThumb) {
            setNormalizedMinValue(screenToNormalized(x));

        } else if (Thumb.MAX.equals(pressedThumb)) {
            setNormalizedMaxValue(screenToNormalized(x));
        }
    }

    private double valueToNormalized(T value) {
        // A zero-width range maps everything to 0 instead of dividing by zero; the result is not
        // clamped here, because the normalized setters do that.
        if (0 == maxValue - minValue) {
            return 0d;
        }
        return (value.doubleValue() - minValue) / (maxValue - minValue);
    }

    /**
     * Converts the range value to a formatted one
     *
     * @param value The range value
     * @return The formatted value
     */
    public String formatValue(final String value) {
        return getFormattedRangeValues(value, isAreaSeekbar, isPlotAreaSeekbar);
    }

    /**
     * Returns the absolute maximum value of the range.
     *
     * @return The absolute maximum value of the range.
     */
    public T getAbsoluteMaxValue() {
        return absoluteMax;
    }

    /**
     * Returns the absolute minimum value of the range.
     *
     * @return The absolute minimum value of the range.
     */
    public T getAbsoluteMinValue() {
        return absoluteMin;
    }

    /**
     * Returns the currently selected max value.
     *
     * @return The currently selected max value.
     */
    public T getSelectedMaxValue() {
        return normalizedToValue(normalizedMax);
    }

    /**
     * Returns the currently selected min value.
     *
     * @return The currently selected min value.
     */
    public T getSelectedMinValue() {
        return normalizedToValue(normalizedMin);
    }

    public boolean isAreaSeekbar() {
        return isAreaSeekbar;
    }

    public boolean isPlotAreaSeekbar() {
        return isPlotAreaSeekbar;
    }

    /**
     * onTouchEvent calls this when a drag begins, and the flag stays set until ACTION_UP or
     * ACTION_CANCEL calls stopDragging.
     */
    void startDragging() {
        isThumbPressed = true;
    }

    void stopDragging() {
        isThumbPressed = false;
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setTextSize(textSize);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.GRAY);
        paint.setAntiAlias(true);
        // Both labels are empty, so their measured widths are zero and nothing visible is drawn.
        // paddingX then reduces to leftPadding + halfThumbWidth, which keeps a thumb at either end
        // fully inside the view.
        String minStr = "", maxStr = "";
        float minTextPos = paint.measureText(minStr);
        float maxTextPos = paint.measureText(maxStr);
        float maxTxt = Math.max(minTextPos, maxTextPos);
        float barTextY = barY + halfThumbHeight + textSize / 3;
        canvas.drawText(minStr, 0, barTextY, paint);
        canvas.drawText(maxStr, getWidth() - maxTxt, barTextY, paint);
        paddingX = maxTxt + leftPadding + halfThumbWidth;
        barRect.left = paddingX;
        barRect.right = getWidth() - paddingX;
        // The first drawRect paints the whole bar grey; barRect is then narrowed to the span
        // between the thumbs and drawn again in activeColor.
        canvas.drawRect(barRect, paint);
        boolean isDefaultRange = false;
        // Boxed equals: true only when both selections match the absolute ends in value and type,
        // for example Integer 1 and 36 on the default range.
        isDefaultRange = getSelectedMinValue().equals(getAbsoluteMinValue()) && getSelectedMaxValue().equals(getAbsoluteMaxValue());
        barRect.left = normalizedToScreen(normalizedMin);
        barRect.right = normalizedToScreen(normalizedMax);
        paint.setColor(activeColor);
        canvas.drawRect(barRect, paint);
        // In single-thumb mode only the max thumb is drawn.
        if (!singleThumb) {
            drawThumb(normalizedToScreen(normalizedMin), Thumb.MIN.equals(pressedThumb), canvas, isDefaultRange);
        }
        drawThumb(normalizedToScreen(normalizedMax), Thumb.MAX.equals(pressedThumb), canvas, isDefaultRange);
        paint.setTextSize(textSize);
        paint.setColor(Color.BLACK);
        int strPined = DimensionUtils.dpToPx(getContext(), 3);
        // The selections as text in T's own form; Integer.parseInt below needs whole-number text,
        // which an Integer-typed range gives.
        String initialProgress = String.valueOf(getSelectedMinValue());
        String finalProgress = String.valueOf(getSelectedMaxValue());
        CrashLogger.logDebug("RangeSeekBar", "range changed: " + initialProgress + "::" + finalProgress);
        float minY = paint.measureText(initialProgress);
        float maxY = paint.measureText(finalProgress);
        // This runs on every draw, not only after a change. The selection goes to
        // propertySearchData when it is set and to AppController otherwise, and the seekbar kind
        // chooses the fields. Both area kinds also copy the max into maxAreaComm.
        if (propertySearchData != null) {
            if (isAreaSeekbar) {

                propertySearchData.setMinArea(Integer.parseInt(initialProgress));
                propertySearchData.setMaxArea(Integer.parseInt(finalProgress));
                propertySearchData.setMaxAreaComm(Integer.parseInt(finalProgress));
            } else if (isPlotAreaSeekbar) {

                propertySearchData.setPlotMinArea(Integer.parseInt(initialProgress));
                propertySearchData.setPlotMaxArea(Integer.parseInt(finalProgress));
                propertySearchData.setMaxAreaComm(Integer.parseInt(finalProgress));
            } else {

                propertySearchData.setMinValue(Integer.parseInt(initialProgress));
                propertySearchData.setMaxValue(Integer.parseInt(finalProgress));

            }
        } else if (isAreaSeekbar) {

            AppController.getInstance().minArea = Integer.parseInt(initialProgress);
            AppController.getInstance().maxArea = Integer.parseInt(finalProgress);
            AppController.getInstance().maxAreaComm = Integer.parseInt(finalProgress);

        } else if (isPlotAreaSeekbar) {

            AppController.getInstance().plotMinArea = Integer.parseInt(initialProgress);
            AppController.getInstance().plotMaxArea = Integer.parseInt(finalProgress);
            AppController.getInstance().maxAreaComm = Integer.parseInt(finalProgress);

        } else {

            AppController.getInstance().minValue = Integer.parseInt(initialProgress);
            AppController.getInstance().maxValue = Integer.parseInt(finalProgress);

        }
        // The raw values have already been stored above; only the listener and the static texts
        // receive the formatted amounts.
        initialProgress = formatValue(initialProgress);
        finalProgress = formatValue(finalProgress);

        // Because this sits in onDraw, the listener fires on every redraw, including redraws that
        // move nothing and each step of a drag.
        if (listener != null) {
            listener.onRangeSeekBarValuesChanged(this, initialProgress, finalProgress);
        }
        selectedMinText = initialProgress;
        selectedMaxText = finalProgress;
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With no width limit the view asks for 200 px. The height is the thumb plus 30dp,
        // matching barY, so the thumb just fits below the text area, capped by the parent's limit.
        int width = 200;
        if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED) {
            width = MeasureSpec.getSize(widthMeasureSpec);
        }
        int height = thumbBitmap.getHeight() + DimensionUtils.dpToPx(getContext(), 30);
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.UNSPECIFIED) {
            height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onRestoreInstanceState(final Parcelable parcel) {
        // The cast requires the Bundle made by onSaveInstanceState. Only the two thumb fractions
        // come back; the range, flags and listener are not part of the saved state.
        final Bundle bundle = (Bundle) parcel;
        super.onRestoreInstanceState(bundle.getParcelable("SUPER"));
        normalizedMin = bundle.getDouble("MIN");
        normalizedMax = bundle.getDouble("MAX");
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        // Stores the superclass state under "SUPER" beside the two thumb fractions.
        final Bundle bundle = new Bundle();
        bundle.putParcelable("SUPER", super.onSaveInstanceState());
        bundle.putDouble("MIN", normalizedMin);
        bundle.putDouble("MAX", normalizedMax);
        return bundle;
    }

    @SuppressLint("NewApi")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled bar ignores touches and returns false.
        if (!isEnabled()) {
            return false;
        }

        int pointerIndex;

        final int action = event.getAction();
        switch (action & MotionEvent.ACTION_MASK) {

            case MotionEvent.ACTION_DOWN:
                // A new gesture is driven by the last pointer in the event.
                activePointerId = event.getPointerId(event.getPointerCount() - 1);
                pointerIndex = event.findPointerIndex(activePointerId);
                touchX = event.getX(pointerIndex);
                pressedThumb = getPressedThumb(touchX);
                // A touch on neither thumb goes to ImageView's default handling, and no drag
                // starts.
                if (pressedThumb == null) {
                    return super.onTouchEvent(event);
                }
                // A thumb hit starts the drag at once, so the thumb's centre jumps to the finger
                // on the down event.
                setPressed(true);
                invalidate();
                startDragging();
                trackTouchEvent(event);
                disallowParentIntercept();
                break;

            case MotionEvent.ACTION_MOVE:
                if (pressedThumb != null) {
                    // Until a drag has started, the finger must move more than touchSlop from
                    // touchX along x before the thumb follows.
                    if (isThumbPressed) {
                        trackTouchEvent(event);
                    } else {
                        pointerIndex = event.findPointerIndex(activePointerId);
                        final float x = event.getX(pointerIndex);
                        if (Math.abs(x - touchX) > touchSlop) {
                            setPressed(true);
                            invalidate();
                            startDragging();
                            trackTouchEvent(event);
                            disallowParentIntercept();
                        }
                    }

                }
                break;

            case MotionEvent.ACTION_UP:
                // On release the thumb takes the final x. Outside a drag it still runs one
                // tracking step between startDragging and stopDragging; with no pressed thumb that
                // step changes nothing.
                if (isThumbPressed) {
                    trackTouchEvent(event);
                    stopDragging();
                    setPressed(false);
                } else {
                    startDragging();
                    trackTouchEvent(event);
                    stopDragging();
                }
                // Clearing pressedThumb makes the redraw show both thumbs with the normal bitmap.
                pressedThumb = null;
                invalidate();
                break;

            case MotionEvent.ACTION_POINTER_DOWN:
                // A second finger going down becomes the active pointer, and its x becomes the new
                // slop base.
                final int index = event.getPointerCount() - 1;
                touchX = event.getX(index);
                activePointerId = event.getPointerId(index);
                invalidate();
                break;

            case MotionEvent.ACTION_POINTER_UP:
                onSecondaryPointerUp(event);
                invalidate();
                break;

            // Cancel ends a drag but leaves the thumbs where they are.
            case MotionEvent.ACTION_CANCEL:
                if (isThumbPressed) {
                    stopDragging();
                    setPressed(false);
                }
                invalidate();
                break;
        }
        // Every handled action is consumed, so the view keeps receiving the rest of the gesture.
        return true;
    }

    /**
     * Min is set before max. On a zero-width range the guards put min at 0 and max at 1; otherwise
     * valueToNormalized maps the absolute ends to 0 and 1.
     */
    public void resetSelectedValues() {
        setSelectedMinValue(absoluteMin);
        setSelectedMaxValue(absoluteMax);
    }

    /**
     * Only the bounds change and the thumb fractions are kept, so a thumb at 0.5 now reads as the
     * middle of the new range; resetSelectedValues returns both thumbs to the ends.
     */
    public void setAbsoluteRange(T min, T max) {
        absoluteMin = min;
        absoluteMax = max;
        updateRangeFromValues();
    }

    public void setAreaSeekbar(boolean areaSeekbar) {
        isAreaSeekbar = areaSeekbar;
    }

    /**
     * Stores whether the listener should be notified while the user is still dragging a thumb. Default is false.
     *
     * @param flag the flag
     */
    public void setNotifyWhileDragging(final boolean flag) {
        notifyWhileDragging = flag;
    }

    public void setOnRangeSeekBarChangeListener(OnRangeSeekBarChangeListener<T> listener) {
        this.listener = listener;
    }

    public void setPlotAreaSeekbar(boolean plotAreaSeekbar) {
        isPlotAreaSeekbar = plotAreaSeekbar;
    }

    public void setPropertySearchData(final PropertySearchData propertySearchData) {
        this.propertySearchData = propertySearchData;
    }

    public void setSelectedMaxValue(T value) {
        // A zero-width range pins the max thumb to 1.
        if (0 == (maxValue - minValue)) {
            setNormalizedMaxValue(1d);
        } else {
            setNormalizedMaxValue(valueToNormalized(value));
        }
    }

    public void setSelectedMinValue(T value) {
        // A zero-width range pins the min thumb to 0.
        if (0 == (maxValue - minValue)) {
            setNormalizedMinValue(0d);
        } else {
            setNormalizedMinValue(valueToNormalized(value));
        }
    }

    /**
     * Receives the formatted display text from onDraw, not typed values; the method does not use
     * T.
     */
    public interface OnRangeSeekBarChangeListener<T> {

        void onRangeSeekBarValuesChanged(RangeSeekBar<?> bar, String minText, String maxText);
    }

    /**
     * Which thumb a touch owns; a null pressedThumb means neither.
     */
    private enum Thumb {
        MIN, MAX
    }

    private enum NumberType {
        LONG, DOUBLE, INTEGER, FLOAT, SHORT, BYTE, BIG_DECIMAL;

        /**
         * Checks the boxed class in a fixed order and throws IllegalArgumentException for any
         * other Number subclass.
         */
        public static <E extends Number> NumberType fromNumber(final E value) throws IllegalArgumentException {
            if (value instanceof Long) {
                return LONG;
            }
            if (value instanceof Double) {
                return DOUBLE;
            }
            if (value instanceof Integer) {
                return INTEGER;
            }
            if (value instanceof Float) {
                return FLOAT;
            }
            if (value instanceof Short) {
                return SHORT;
            }
            if (value instanceof Byte) {
                return BYTE;
            }
            if (value instanceof BigDecimal) {
                return BIG_DECIMAL;
            }
            throw new IllegalArgumentException("Number class '" + value.getClass().getName() + "' is not supported");
        }

        /**
         * Narrowing casts truncate toward zero, so 18.99 becomes 18 for INTEGER; BIG_DECIMAL goes
         * through the string form of the double.
         */
        public Number toNumber(double value) {
            Number number = null;
            switch (NumberType.this) {
                case LONG:
                    number = (long) value;
                    break;
                case DOUBLE:
                    number = value;
                    break;
                case BIG_DECIMAL:
                    number = BigDecimal.valueOf(value);
                    break;
                case INTEGER:
                    number = (int) value;
                    break;
                case FLOAT:
                    number = (float) value;
                    break;
                case SHORT:
                    number = (short) value;
                    break;
                case BYTE:
                    number = (byte) value;
                    break;
                default:
                    throw new InstantiationError("can't convert " + this + " to a Number object");
            }
            return number;
        }
    }

}
