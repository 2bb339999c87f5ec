/*
 * LinearLayout that scales its own drawing around its bottom-centre point by the factor given to
 * setScaleBoth, which starts at 1.0.
 */
package com.selrezo.app.utilities;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class MyLinearLayout extends LinearLayout {
    private float scaleFactor;
    
    public MyLinearLayout(final Context context, final AttributeSet set) {
        super(context, set);
        this.scaleFactor = 1.0f;
    }
    
    @Override
    protected void onDraw(final Canvas canvas) {
        final int width = this.getWidth();
        final int height = this.getHeight();
        // For a 200x100 view with factor 0.5, drawing shrinks toward (100, 100). Integer division
        // makes a width of 201 also use x = 100.
        canvas.scale(this.scaleFactor, this.scaleFactor, (float)(width / 2), (float)height);
        super.onDraw(canvas);
    }
    
    public void setScaleBoth(final float scaleFactor) {
        this.scaleFactor = scaleFactor;
        this.setPivotY((float)this.getHeight());
        this.invalidate();
    }
}
