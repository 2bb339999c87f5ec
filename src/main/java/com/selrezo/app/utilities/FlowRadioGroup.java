/*
 * Lays out radio buttons in wrapping rows instead of RadioGroup's single line. onMeasure walks the
 * visible children left to right. It starts a new row when the next child, with its horizontal
 * margins, would pass the given width, and it adds up the row heights plus verticalSpacing to get
 * the measured height. onLayout repeats the same walk with the final width, places each child, and
 * records in rowChildCounts how many children landed in each row. Both passes use the same
 * wrapping test, so children fall inside the measured height.
 */
package com.selrezo.app.utilities;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import com.selrezo.app.R;

import java.util.ArrayList;
import java.util.List;

public class FlowRadioGroup extends RadioGroup {

    /**
     * Gap in pixels added between rows, read once in the constructor; defaults to 0.
     */
    private int verticalSpacing = 0;
    private int availableWidth;

    private Context context;

    List<View> childViews = new ArrayList<>();
    /**
     * Per-row child counts, rebuilt on every onLayout call; empty until the first layout.
     */
    List<Integer> rowChildCounts = new ArrayList<>();

    public FlowRadioGroup(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FlowRadioGroup(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs);
        this.context = context;

        // Reads the first attribute of the FlowRadioGroup styleable as a pixel size; without it
        // the gap stays 0. Recycling returns the TypedArray to the framework, so it must not be
        // read afterwards.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FlowRadioGroup);
        verticalSpacing = a.getDimensionPixelSize(0, 0);
        a.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int left = getPaddingLeft();
        int right = getPaddingRight();
        int top = getPaddingTop();
        int bottom = getPaddingBottom();

        // The running row width starts at the horizontal padding, so the wrap test compares
        // padding plus child widths against the full spec width.
        int width = left + right;

        int widgetSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        int rowCount = 0;
        int lineHeight = 0;

        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != View.GONE) {
                // just measure child with super MeasureSpec
                int hMargin = 0;
                int vMargin = 0;
                ViewGroup.LayoutParams params = child.getLayoutParams();
                if (params instanceof ViewGroup.MarginLayoutParams) {
                    // Passes the current row top as height already used, which shrinks the height
                    // available to lower rows under an AT_MOST or EXACTLY spec; widthUsed is 0, so
                    // any child may be as wide as the whole group.
                    measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, top);
                    ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) params;
                    hMargin = marginParams.leftMargin + marginParams.rightMargin;
                    vMargin = marginParams.topMargin + marginParams.bottomMargin;
                } else {
                    measureChild(child, widthMeasureSpec, heightMeasureSpec);
                }

                int childWidth = child.getMeasuredWidth();
                int childHeight = child.getMeasuredHeight();

                childWidth += hMargin;
                childHeight += vMargin;

                // Example: spec width 300, padding 10 and 10, children 120 wide. 20+120=140 fits
                // and 140+120=260 fits, but 260+120=380 does not, so the third child opens a
                // second row. A first child wider than the group also takes this branch, and top
                // then grows by verticalSpacing alone because lineHeight is still 0.
                if (width + childWidth > widgetSize) {
                    width = left + right;
                    top += lineHeight + verticalSpacing;
                    lineHeight = 0;
                }

                // Row height is the tallest child in the row, vertical margins included.
                if (childHeight > lineHeight) {
                    lineHeight = childHeight;
                }
                width = width + childWidth;
            }
        }

        // An exact height spec is kept, otherwise the height wraps all rows
        if (heightMode != MeasureSpec.EXACTLY) {
            // top holds the start of the last row, so adding its height and the bottom padding
            // gives the total; one row of 48 px with padding 8 and 8 gives 64.
            heightSize = top + lineHeight + bottom;
        }
        // Width always takes the spec size, even under WRAP_CONTENT, so the group fills what the
        // parent offers.
        setMeasuredDimension(widgetSize, heightSize);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int right = getPaddingRight();
        int top = getPaddingTop();

        // Uses the laid-out width, normally the one set in onMeasure, so rows break where
        // measuring broke them.
        int width = r - l;
        availableWidth = width - left - right;
        int layoutWidth = left + right;
        // Cleared first so the counts reflect only this layout pass.
        rowChildCounts.clear();

        int rowChildCount = 0;
        int xPos = left;
        int lineHeight = 0;

        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int childLeft, childTop, childRight, childBottom;
            if (child.getVisibility() == View.GONE) {
                // Skip views that are GONE
                continue;
            }
            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();

            ViewGroup.LayoutParams layoutParams = child.getLayoutParams();
            int hMargin = 0;
            int vMargin = 0;
            if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) layoutParams;
                hMargin = params.leftMargin + params.rightMargin;
                vMargin = params.topMargin + params.bottomMargin;
                // The position is first computed as if the child stays on the current row; if it
                // wraps, the block below recomputes it from the new row origin.
                childLeft = xPos + params.leftMargin;
                childTop = top + params.topMargin;
                childRight = xPos + params.leftMargin + childWidth;
                childBottom = top + params.topMargin + childHeight;
            } else {
                childLeft = xPos;
                childTop = top;
                childRight = xPos + childWidth;
                childBottom = top + childHeight;
            }

            int fullWidth = childWidth + hMargin;
            int fullHeight = childHeight + vMargin;

            // Same test as in onMeasure. On a wrap, the finished row's count is saved, x returns
            // to the left padding, and top moves down by the row height plus verticalSpacing.
            if (layoutWidth + fullWidth > width) {
                rowChildCounts.add(rowChildCount);
                xPos = left;
                top = top + lineHeight + verticalSpacing;
                lineHeight = 0;
                layoutWidth = left + right;
                rowChildCount = 0;
                if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                    ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) layoutParams;
                    childLeft = xPos + params.leftMargin;
                    childTop = top + params.topMargin;
                    childRight = xPos + params.leftMargin + childWidth;
                    childBottom = top + params.topMargin + childHeight;
                } else {
                    childLeft = xPos;
                    childTop = top;
                    childRight = xPos + childWidth;
                    childBottom = top + childHeight;
                }
            }
            child.layout(childLeft, childTop, childRight, childBottom);
            rowChildCount++;
            // lineHeight tracks full heights including margins, matching the row height used in
            // onMeasure.
            if (fullHeight > lineHeight) {
                lineHeight = fullHeight;
            }
            layoutWidth = layoutWidth + fullWidth;
            xPos = xPos + fullWidth;
        }
        // The last row never triggers a wrap, so its count is added here; with no visible children
        // this records a single 0.
        rowChildCounts.add(rowChildCount);
    }

    @Override
    protected LinearLayout.LayoutParams generateDefaultLayoutParams() {
        // Delegates to RadioGroup, whose LayoutParams extend LinearLayout's margin params, so
        // children take the margin branches above.
        return super.generateDefaultLayoutParams();
    }

    @Override
    protected LinearLayout.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return super.generateLayoutParams(p);
    }
}
