/*
 * Supplies property cards to a ViewPager and, as its page-change listener, scales the pages while
 * the user swipes. getItem gives each new card a starting scale and a scaled flag. onPageScrolled
 * finds the root layouts of the current and next pages through the tags that FragmentPagerAdapter
 * gives its fragments, and moves their scale between 0.9 and 1 by the square of the scroll offset.
 * onPageSelected records the swipe direction.
 */
package com.selrezo.app.adapters;

import android.util.Log;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.selrezo.app.R;
import com.selrezo.app.activities.NBManagePropertyLanding;
import com.selrezo.app.fragments.PropertyCardFragment;
import com.selrezo.app.models.PropertyItem;
import com.selrezo.app.utilities.MyLinearLayout;

import callbacks2.PagerCallback;

import java.util.List;

public class ScalingPropertyPagerAdapter extends FragmentPagerAdapter implements ViewPager.OnPageChangeListener {
    private boolean isScrollingRight = false;
    /**
     * Starts at 9, so on the first selection only a position of 9 or more counts as a rightward
     * scroll.
     */
    private int lastPosition = 9;
    private FragmentManager fragmentManager;
    private MyLinearLayout currentLayout = null;
    private MyLinearLayout nextLayout = null;
    private MyLinearLayout previousLayout = null;
    private MyLinearLayout farPreviousLayout = null;
    private MyLinearLayout farNextLayout = null;
    private float currentScale;
    private boolean isScaled;
    private int spareIndex = 0;
    PagerCallback pagerListener;
    private NBManagePropertyLanding activity;
    List<PropertyItem> properties;

    public ScalingPropertyPagerAdapter(NBManagePropertyLanding activity, FragmentManager fm, List<PropertyItem> properties, PagerCallback pagerListener) {
        super(fm);
        this.fragmentManager = fm;
        this.activity = activity;
        this.properties = properties;
        this.pagerListener = pagerListener;
    }

    @Override
    public int getCount() {
        return properties.size();
    }

    @Override
    public Fragment getItem(int position) {
        // Only the page the pager opens on starts at full size: position 1, or 0 when there is a
        // single property. isScaled is set for every other position and nothing here clears it,
        // so it stays true for later pages.
        if (position == Math.min(1, properties.size() - 1)) {
            currentScale = 1f;
        } else {
            currentScale = 0.9f;
            isScaled = true;
        }
        Log.d("position", String.valueOf(position));
        Fragment fragment = PropertyCardFragment.newInstance(activity, position, properties.get(position), currentScale, isScaled);
        currentLayout = getPageLayout(position);
        nextLayout = getPageLayout(position + 1);
        previousLayout = getPageLayout(position - 1);
        return fragment;
    }

    private String getFragmentTag(int position) {
        // Builds the same "android:switcher:" tag that FragmentPagerAdapter gives the page at this
        // position, so a lookup works only while activity.propertyPager is the pager using this
        // adapter.
        return "android:switcher:" + activity.propertyPager.getId() + ":" + position;
    }

    private MyLinearLayout getPageLayout(int position) {
        // Returns null when there is no fragment at that position, when its view does not exist
        // yet, or when the cast or lookup fails; any exception counts as a page not yet created.
        try {
            Fragment fragment = fragmentManager.findFragmentByTag(getFragmentTag(position));
            MyLinearLayout tmp = ((MyLinearLayout) fragment.getView().findViewById(R.id.root_container));
            return (tmp == null) ? null : tmp;
        } catch (Exception e) {
            // Page not created yet.
        }
        return null;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Offsets outside 0 to 1 are ignored.
        if (!(positionOffset >= 0 && positionOffset <= 1)) {
            return;
        }
        // Squaring the offset makes the scaling start slowly. At offset 0.5 the factor is 0.25, so
        // the current page becomes 1 - 0.025 = 0.975 and the next 0.9 + 0.025 = 0.925. At offset 1
        // the two swap to 0.9 and 1.
        float scale = positionOffset * positionOffset;
        currentLayout = getPageLayout(position);
        nextLayout = getPageLayout(position + 1);
        previousLayout = getPageLayout(position - 1);
        farNextLayout = getPageLayout(position + 2);
        if (currentLayout != null) {
            currentLayout.setScaleBoth(1 - scale * (1 - .9f));
        }
        if (nextLayout != null) {
            nextLayout.setScaleBoth(.9f + scale * (1 - .9f));
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageSelected(int position) {
        // Selecting the same position again counts as rightward.
        if (lastPosition <= position) {
            isScrollingRight = true;
        } else if (lastPosition > position) {
            isScrollingRight = false;
        }
        lastPosition = position;
    }
}
