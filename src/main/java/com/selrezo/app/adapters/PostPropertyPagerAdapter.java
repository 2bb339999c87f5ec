/*
 * Supplies the pages of the post-property flow to a ViewPager from a fixed set of fragment
 * instances held by the adapter. getCount and getItem both read postPropertyType from
 * AppController, so the page count and the index of the last page change together: eight pages
 * when it is 202, seven otherwise. AppController.isFirstLaunch only changes where the locality
 * page sits. The last page gets a fresh argument bundle holding the current postPropertyId each
 * time it is requested.
 */
package com.selrezo.app.adapters;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.selrezo.app.AppController;
import com.selrezo.app.R;
import com.selrezo.app.activities.OwnerScheduleFragment;
import com.selrezo.app.fragments.AdditionalInfoFragment2;
import com.selrezo.app.fragments.LocalityDetailsFragment;
import com.selrezo.app.fragments.PostPropertyAmenitiesFragment;
import com.selrezo.app.fragments.PostPropertyDetailsFragment;
import com.selrezo.app.fragments.PropertyDetailsFragment2;
import com.selrezo.app.fragments.PropertyImagesFragment;
import com.selrezo.app.fragments.PropertyVideosFragment;
import androidx.fragment.app.FragmentStatePagerAdapter;

public class PostPropertyPagerAdapter extends FragmentStatePagerAdapter {

    /**
     * Each page fragment is created once with the adapter, and the same instance is returned on
     * every getItem call for its position.
     */
    LocalityDetailsFragment listingsTab = new LocalityDetailsFragment();
    PropertyDetailsFragment2 homeTab = new PropertyDetailsFragment2();
    PostPropertyDetailsFragment favouritesTab = new PostPropertyDetailsFragment();
    PostPropertyAmenitiesFragment alertsTab = new PostPropertyAmenitiesFragment();


    /**
     * The images and videos pages receive their layout ids through the constructor.
     */
    PropertyImagesFragment dashboardTab = new PropertyImagesFragment(R.layout.fragment_post_property_pogo_img);
    PropertyVideosFragment profileTab = new PropertyVideosFragment(R.layout.fragment_video_watch);

    OwnerScheduleFragment postPropertyTab = new OwnerScheduleFragment();

    /**
     * Only reachable when postPropertyType is 202, at position 6.
     */
    AdditionalInfoFragment2 leadsTab = new AdditionalInfoFragment2();

    public PostPropertyPagerAdapter(FragmentManager fm) {
        // With this behaviour only the current page is moved to the resumed state; the
        // neighbouring pages stop at started.
        super(fm, FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }

    @Override
    public int getCount() {
        // Must agree with the switches in getItem, where 202 adds the leads page before the
        // schedule page.
        if (AppController.getInstance().postPropertyType == 202) {
            return 8;

        } else {
            return 7;
        }
    }

    @Override
    public Fragment getItem(int position) {
        // On first launch the order is details, post details, amenities, locality, images, videos;
        // later launches move locality to position 1. For example, position 1 returns
        // favouritesTab on first launch and listingsTab otherwise.
        if (AppController.isFirstLaunch) {
            if (AppController.getInstance().postPropertyType == 202) {
                switch (position) {
                    case 0:
                        return homeTab;

                    case 1:
                        return favouritesTab;

                    case 2:
                        return alertsTab;

                    case 3:
                        return listingsTab;

                    case 4:
                        return dashboardTab;

                    case 5:
                        return profileTab;

                    case 6:
                        return leadsTab;

                    case 7:
                        // propertyId is read at the moment the page is requested, so
                        // postPropertyId must be set in AppController before the pager reaches the
                        // last position.
                        Bundle bundle = new Bundle();
                        bundle.putString("propertyId", AppController.getInstance().postPropertyId);
                        bundle.putString("source", "postProperty");
                        postPropertyTab.setArguments(bundle);
                        return postPropertyTab;
                }
            } else {
                switch (position) {
                    case 0:
                        return homeTab;

                    case 1:
                        return favouritesTab;

                    case 2:
                        return alertsTab;

                    case 3:
                        return listingsTab;

                    case 4:
                        return dashboardTab;

                    case 5:
                        return profileTab;

                    case 6:
                        Bundle bundle = new Bundle();
                        bundle.putString("propertyId", AppController.getInstance().postPropertyId);
                        bundle.putString("source", "postProperty");
                        postPropertyTab.setArguments(bundle);
                        return postPropertyTab;
                }
            }
        }
        else {
            if (AppController.getInstance().postPropertyType == 202) {
                switch (position) {
                    case 0:
                        return homeTab;

                    case 1:
                        return listingsTab;

                    case  2:
                        return favouritesTab;

                    case 3:
                        return alertsTab;

                    case 4:
                        return dashboardTab;

                    case 5:
                        return profileTab;

                    case 6:
                        return leadsTab;

                    case 7:
                        Bundle bundle = new Bundle();
                        bundle.putString("propertyId", AppController.getInstance().postPropertyId);
                        bundle.putString("source", "postProperty");
                        postPropertyTab.setArguments(bundle);
                        return postPropertyTab;
                }
            } else {
                switch (position) {
                    case 0:
                        return homeTab;

                    case  1:
                        return listingsTab;

                    case 2:
                        return favouritesTab;

                    case 3:
                        return alertsTab;

                    case 4:
                        return dashboardTab;

                    case 5:
                        return profileTab;

                    case 6:
                        Bundle bundle = new Bundle();
                        bundle.putString("propertyId", AppController.getInstance().postPropertyId);
                        bundle.putString("source", "postProperty");
                        postPropertyTab.setArguments(bundle);
                        return postPropertyTab;
                }
            }

        }


        // Reached only for positions outside the active flow's switch, such as 7 when
        // postPropertyType is not 202.
        return null;
    }
}
