package com.selrezo.app.utilities;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/**
 * The pager under a TabLayout of dots (the deactivation sheet's feature pages).
 */
public class CustomViewPagerForTabLayout extends ViewPager {

    public CustomViewPagerForTabLayout(Context context) {
        super(context);
    }

    public CustomViewPagerForTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
