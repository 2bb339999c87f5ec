/*
 * Supplies seven fixed fragment pages for a tab pager; all of them are created once with the
 * adapter and returned again on each request. The order of positions 1 to 3 depends on
 * AppController.isFirstLaunch, while positions 0 and 4 to 6 are the same either way.
 */
package com.selrezo.app.adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.selrezo.app.AppController;
import com.selrezo.app.R;
import com.selrezo.app.fragments.AdditionalInfoFragment;
import com.selrezo.app.fragments.AmenitiesFormFragment;
import com.selrezo.app.fragments.CommercialListingDetailFragment;
import com.selrezo.app.fragments.PostLocalityFragment;
import com.selrezo.app.fragments.PostPropertyPhotosFragment;
import com.selrezo.app.fragments.PropertyDetailsFragment;
import com.selrezo.app.fragments.PropertyVideosFragment;
import androidx.fragment.app.FragmentStatePagerAdapter;

public class TabPagerAdapter extends FragmentStatePagerAdapter {

    private PropertyDetailsFragment homeTab = new PropertyDetailsFragment();
    private PostLocalityFragment searchTab = new PostLocalityFragment();
    private CommercialListingDetailFragment savedTab = new CommercialListingDetailFragment();
    private PostPropertyPhotosFragment messagesTab = new PostPropertyPhotosFragment();
    private PropertyVideosFragment profileTab = new PropertyVideosFragment(R.layout.personal_profile_fragment);
    private AmenitiesFormFragment alertsTab = new AmenitiesFormFragment();
    private AdditionalInfoFragment helpTab = new AdditionalInfoFragment();


    /**
     * Only the current page's fragment is moved to the resumed state; the others are held at most
     * at started.
     */
    public TabPagerAdapter(FragmentManager fm) {
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }

    @Override
    public Fragment getItem(int index) {

        // On first launch positions 0 to 3 give homeTab, savedTab, alertsTab and searchTab;
        // otherwise they give homeTab, searchTab, savedTab and alertsTab. For example, index 1
        // gives savedTab on first launch and searchTab afterwards.
        if (AppController.isFirstLaunch) {
            switch (index) {
                case 0:
                    return homeTab;
                case 1:
                    return savedTab;
                case 2:
                    return alertsTab;
                case 3:
                    return searchTab;
                case 4:
                    return messagesTab;
                case 5:
                    return profileTab;
                case 6:
                    return helpTab;
            }
        } else {
            switch (index) {
                case 0:
                    return homeTab;
                case 1:
                    return searchTab;
                case 2:
                    return savedTab;
                case 3:
                    return alertsTab;
                case 4:
                    return messagesTab;
                case 5:
                    return profileTab;
                case 6:
                    return helpTab;
            }
        }
        // Reached only for an index outside 0 to 6, which the count of seven keeps the pager from
        // requesting.
        return null;
    }

    /**
     * Fixed at seven, matching the cases in both switches.
     */
    @Override
    public int getCount() {
        return 7;
    }
}
