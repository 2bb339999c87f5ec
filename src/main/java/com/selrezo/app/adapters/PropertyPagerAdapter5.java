/*
 * Provides three detail tabs for a single property, each page a new fragment built on demand that
 * receives the property as a serializable argument under the key property. getItemPosition reports
 * POSITION_NONE for any fragment still held by the fragment manager, so a notifyDataSetChanged
 * call makes the pager recreate those pages through getItem.
 */
package com.selrezo.app.adapters;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.selrezo.app.fragments.DetailTransitFragment;
import com.selrezo.app.fragments.SummaryFragment2;
import com.selrezo.app.fragments.TransitInfoFragment;
import com.selrezo.app.models.PropertyItem;
import com.selrezo.app.utilities.CrashLogger;
import androidx.fragment.app.FragmentStatePagerAdapter;

public class PropertyPagerAdapter5 extends FragmentStatePagerAdapter {
    PropertyItem propertyItem;
    /**
     * Kept so getItemPosition can check which fragments are currently in the manager.
     */
    FragmentManager fragmentManager;
    private static final String LOG_TAG = "b1";

    public PropertyPagerAdapter5(FragmentManager fm, PropertyItem propertyItem) {
        super(fm);
        fragmentManager = fm;
        this.propertyItem = propertyItem;
    }

    @Override
    public int getCount() {
        return 3;
    }

    @Override
    public int getItemPosition(Object object) {
        if (fragmentManager.getFragments().contains(object)) {
            CrashLogger.logVerbose(LOG_TAG, "calling POSITION_NONE");
            return POSITION_NONE;
        } else {
            CrashLogger.logVerbose(LOG_TAG, "calling POSITION_UNCHANGED");
            return POSITION_UNCHANGED;
        }

    }
    @Override
    public CharSequence getPageTitle(int position) {
        switch (position) {
            case 0:
                return "Transit";
            case 1:
                return "Essentials";
            case 2:
                return "Utility";

        }
        // Positions outside 0 to 2 also get the Transit title.
        return "Transit";
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;
        switch (position) {
            case 0:
                fragment = new TransitInfoFragment();
                break;
            case 1:
                fragment = new DetailTransitFragment();
                break;
            case 2:
                fragment = new SummaryFragment2();
                break;
        }
        Bundle bundle = new Bundle();
        bundle.putSerializable("property", propertyItem);
        // The null check covers positions outside the switch, which return null with no arguments
        // set.
        if (fragment != null) {
            fragment.setArguments(bundle);
        }
        return fragment;
    }
}
