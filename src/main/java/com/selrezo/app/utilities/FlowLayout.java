/*
 * Lays children out left to right and wraps them onto a new row when the next one would pass the
 * available width. onMeasure and onLayout apply the same wrapping rule, one to size and one to
 * place. Margins from MarginLayoutParams count toward each child's footprint, and
 * horizontalSpacing is added between rows. onLayout records how many children landed on each row
 * in lineCounts. collapseToLines uses those counts to hide children past a given number of rows,
 * so it relies on a completed layout pass.
 */
package com.selrezo.app.utilities;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.selrezo.app.R;

import java.util.ArrayList;
import java.util.List;

public class FlowLayout extends ViewGroup {
	private int availableWidth;
	private int horizontalSpacing = 0;
	List<View> childViews = new ArrayList<>();
	/**
	 * Children per row from the last onLayout, top row first.
	 */
	List<Integer> lineCounts = new ArrayList<>();
	private Context context;

	public FlowLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public FlowLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		TypedArray arr = context.obtainStyledAttributes(attrs,	R.styleable.FlowLayoutSpacing);
		// Reads the dimension at index 1 of the FlowLayoutSpacing styleable, defaulting to 0 px.
		this.horizontalSpacing = arr.getDimensionPixelSize(1, 0);

		arr.recycle();

	}

	public int collapseToLines(int lines){
		int maxVisibleChildIndex = 0;
		int totalChild = getChildCount();
		if(lines <=0){
			for(int i=0;i< getChildCount();i++){
				getChildAt(i).setVisibility(View.VISIBLE);
			}
			return 0;}
		lines = lines > lineCounts.size()?lineCounts.size(): lines;
		for(int i=0;i<lines;i++){
			maxVisibleChildIndex += lineCounts.get(i);
		}
		for(int i=0;i< getChildCount();i++){
			if(i<maxVisibleChildIndex){
				getChildAt(i).setVisibility(View.VISIBLE);
			}else{
				getChildAt(i).setVisibility(View.GONE);
			}
		}
		return  totalChild - maxVisibleChildIndex;
	}

	
	
	@Override
	protected LayoutParams generateDefaultLayoutParams() {
	    // Wrapping in MarginLayoutParams lets onMeasure and onLayout read margins from every child
	    // that receives default params.
	    return new MarginLayoutParams(super.generateDefaultLayoutParams());
	}

	@Override
	protected LayoutParams generateLayoutParams(LayoutParams p) {
		return new MarginLayoutParams(p);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int paddingLeft = getPaddingLeft();
		int paddingRight = getPaddingRight();
		int paddingTop = getPaddingTop();
		int totalWidth = r - l;
		availableWidth = totalWidth - paddingLeft - paddingRight;
		int widthUsed = paddingLeft + paddingRight;
		int xPostion = paddingLeft;
		int yPositon = paddingTop;
		int childHeightForRow = 0;
		int numberOfViews = 0;
		
		lineCounts.clear();

		for (int index = 0; index < getChildCount(); index++) {
			View child = getChildAt(index);
			
			// GONE children take no space and are not counted in any row.
			if(child.getVisibility() == GONE) continue;
			
			int childWidth = child.getMeasuredWidth();
			int childHeight = child.getMeasuredHeight();

			int leftmargin = 0;
			int rightmargin = 0;
			int topmargin = 0;
			int bottommargin = 0;
			int widthOffset = 0;
			int heightOffset = 0;

			LayoutParams params = child.getLayoutParams();

			if (params instanceof MarginLayoutParams) {

				MarginLayoutParams marginLayoutParams = (MarginLayoutParams) params;
				leftmargin = marginLayoutParams.leftMargin;
				rightmargin = marginLayoutParams.rightMargin;
				topmargin = marginLayoutParams.topMargin;
				bottommargin = marginLayoutParams.bottomMargin;
				widthOffset = leftmargin + rightmargin;

				heightOffset = topmargin + bottommargin;
			}

			// Wrap test example: with width 300, padding 10 on each side and three 100 px
			// children, the used width goes 20, 120, 220. The third child would reach 320, so it
			// moves down, and the rows recorded are [2, 1].
			if (widthUsed + childWidth + widthOffset > totalWidth) {
				// the child does not fit, so it starts a new line
				lineCounts.add(numberOfViews);
				
				numberOfViews = 0;
				
				widthUsed = paddingLeft + paddingRight;
				xPostion = paddingLeft;
				// The next row starts below the tallest child of the finished row, margins
				// included, plus the spacing.
				yPositon = yPositon + childHeightForRow + horizontalSpacing;
				childHeightForRow = 0;
			}

			child.layout(xPostion + leftmargin, yPositon + topmargin,
					(xPostion + leftmargin + childWidth), yPositon
							+ topmargin + childHeight);

			numberOfViews = numberOfViews + 1;
			
			if (childHeight + heightOffset > childHeightForRow) {
				childHeightForRow = childHeight + heightOffset;
			}
			widthUsed = widthUsed + childWidth + widthOffset;
			xPostion = xPostion + childWidth + widthOffset;

		}
		
		// Records the last row, which the loop never closes, so lineCounts holds one entry per
		// row.
		lineCounts.add(numberOfViews);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthUsed = 0;
		int xPosition = 0;
		int yPosition = 0;
		int childHeightForRow = 0;
		int widthLimit = 0;
		int heightLimit = 0;

		int paddingLeft = getPaddingLeft();
		int paddingRight = getPaddingRight();
		int paddingTop = getPaddingTop();
		int paddingBottom = getPaddingBottom();

		xPosition = paddingLeft;
		yPosition = paddingTop;
		widthUsed = paddingLeft + paddingRight;

		widthLimit = android.view.View.MeasureSpec.getSize(widthMeasureSpec);
		int heightMode = android.view.View.MeasureSpec
				.getMode(heightMeasureSpec);
		int heightSize = android.view.View.MeasureSpec
				.getSize(heightMeasureSpec);

		heightLimit = heightSize;
		
		

		for (int i = 0; i < getChildCount(); i++) {
			if(getChildAt(i).getVisibility() == GONE) continue;
			
			View child = getChildAt(i);

			int heightOffset = 0;
			int leftmargin = 0;
			int rightmargin = 0;
			int topmargin = 0;
			int bottommargin = 0;
			int widthOffset = 0;
			int childWidth = 0;
			int childHeight = 0;
			
			LayoutParams params = child.getLayoutParams();
			if (params instanceof MarginLayoutParams) {

				// yPosition is passed as the height already used, so each child is measured
				// against the space left below the rows placed so far.
				measureChildWithMargins(child, widthMeasureSpec, 0,
						heightMeasureSpec, yPosition);

				MarginLayoutParams marginLayoutParams = (MarginLayoutParams) params;
				leftmargin = marginLayoutParams.leftMargin;
				rightmargin = marginLayoutParams.rightMargin;
				topmargin = marginLayoutParams.topMargin;
				bottommargin = marginLayoutParams.bottomMargin;
				widthOffset = leftmargin + rightmargin;
				heightOffset = topmargin + bottommargin;

			} else {

				measureChild(child, widthMeasureSpec, heightMeasureSpec);

			}

			childWidth = child.getMeasuredWidth();
			childHeight = child.getMeasuredHeight();

			childWidth = childWidth + widthOffset;
			childHeight = childHeight + heightOffset;
			
			// Same wrap rule as onLayout, but against the measure spec's width, so the row breaks
			// match the later layout.
			if (widthUsed + childWidth > widthLimit) {
				yPosition = yPosition + childHeightForRow + horizontalSpacing;
				widthUsed = paddingLeft + paddingRight;
				xPosition = paddingLeft;
				childHeightForRow = 0;
			}
			if (childHeight > childHeightForRow) {
				childHeightForRow = childHeight;
			}
			widthUsed = widthUsed + childWidth;
			xPosition = xPosition + childWidth;
		}
		// With an exact height the spec wins. Otherwise the height is the top of the last row plus
		// its tallest child and the bottom padding.
		if (heightMode == MeasureSpec.EXACTLY) {
			heightLimit = heightSize;
		} else {
			heightLimit = yPosition + childHeightForRow + paddingBottom;
		}

		// Width always takes the spec size, so even when wrapping content the view claims all the
		// width offered.
		setMeasuredDimension(widthLimit, heightLimit);

	}

	@Override
	public android.view.ViewGroup.LayoutParams generateLayoutParams(
			AttributeSet attrs) {
		return new MarginLayoutParams(this.getContext(), attrs);
	}

}
