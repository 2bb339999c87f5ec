/*
 * Blocks touch input to a RecyclerView's items: onInterceptTouchEvent returns true for every
 * event, so the RecyclerView claims each touch, and the empty onTouchEvent ignores it.
 */
package com.selrezo.app.utilities;

import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

public class NoOpTouchListener implements RecyclerView.OnItemTouchListener {
    @Override public void onRequestDisallowInterceptTouchEvent (boolean b) { }
    @Override public boolean onInterceptTouchEvent (RecyclerView recyclerView, MotionEvent motionEvent) { return true; }
    @Override public void onTouchEvent (RecyclerView recyclerView, MotionEvent motionEvent) { }
}
