/*
 * Pages a ViewPager through the room fragments held in the shared AppController pgRoomFragments
 * list. The page count follows that list's size. getItem hands back list entries for positions 0
 * to 3 and falls back to one default fragment for any other position or on failure. Pages are
 * always reported as gone and no pager state is saved, so the pager rebuilds its pages instead of
 * restoring them.
 */
package com.selrezo.app.adapters;

import android.os.Parcelable;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.selrezo.app.AppController;
import com.selrezo.app.fragments.PgSingleRoomFragment;
import com.selrezo.app.utilities.CrashLogger;
import androidx.fragment.app.FragmentStatePagerAdapter;

public class PgRoomsPagerAdapter extends FragmentStatePagerAdapter {
    /**
     * Returned for positions above 3 and whenever the list lookup throws.
     */
    PgSingleRoomFragment defaultRoomFragment = new PgSingleRoomFragment();
    Fragment currentFragment;

    public PgRoomsPagerAdapter(FragmentManager fm, Fragment fragment) {
        super(fm);
        this.currentFragment = fragment;
    }

    @Override
    public int getCount() {
        return AppController.getInstance().pgRoomFragments.size();
    }

    // Always report "position none" so pages are recreated on data change
    @Override
    public int getItemPosition(Object object) {
        return -2;
    }

    @Override
    public Parcelable saveState() {
        // Returning null adds nothing to the ViewPager's saved state, so fragment states are not
        // restored from it.
        return null;
    }


    @Override
    public Fragment getItem(int position) {

        try {
            // Only indexes 0 to 3 are read. If the list grows to five or more entries, position 4
            // takes the logging branch and gets the default fragment.
            if (position == 0) {
                return AppController.getInstance().pgRoomFragments.get(0);
            } else if (position == 1) {
                return AppController.getInstance().pgRoomFragments.get(1);
            } else if (position == 2) {
                return AppController.getInstance().pgRoomFragments.get(2);
            } else if (position == 3) {
                return AppController.getInstance().pgRoomFragments.get(3);
            } else {
                CrashLogger.logError("jdoe", "NBPostPropertyDetailPagerAdapterPGRooms getItem " + position + " " + AppController.getInstance().pgRoomFragments.get(0));
            }

        } catch (Exception exception) {
            // For example, an index past the list's end throws IndexOutOfBoundsException; it is
            // logged and the default fragment is returned below.
            CrashLogger.logException(exception);
        }
        return defaultRoomFragment;
    }
}
