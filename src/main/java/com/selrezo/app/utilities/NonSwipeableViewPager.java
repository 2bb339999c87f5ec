/*
 * Keeps the user from swiping a ViewPager. While pagingEnabled is false, the pager turns down
 * touch events both when it would take them from its children and when it handles them itself.
 * setPagingEnabled(true) gives both back to ViewPager.
 */
package com.selrezo.app.utilities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * A pager that the user cannot swipe: pages change through setCurrentItem only, until
 * setPagingEnabled(true) lets swipes through.
 */
public class NonSwipeableViewPager extends ViewPager {

    /**
     * Starts false, so a new pager ignores swipes until it is enabled.
     */
    private boolean pagingEnabled = false;

    public NonSwipeableViewPager(Context context) {
        super(context);
    }

    public NonSwipeableViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPagingEnabled(boolean pagingEnabled) {
        this.pagingEnabled = pagingEnabled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Returning false leaves touches with the pages' children, such as buttons. The &&
        // short-circuits, so ViewPager never starts tracking a drag while paging is disabled.
        return pagingEnabled && super.onInterceptTouchEvent(event);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // While paging is off the pager consumes none of its own touches, so nothing drags the
        // pages.
        return pagingEnabled && super.onTouchEvent(event);
    }
}
