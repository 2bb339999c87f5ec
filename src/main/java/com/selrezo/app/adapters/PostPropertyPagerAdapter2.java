/*
 * Supplies the eight pages of a property-posting flow from fragment instances created once with
 * the adapter. getItem maps each position to a fixed fragment in this order: room type, room-type
 * pager, locality, availability, amenities, images, videos and owner schedule. Only the last page
 * gets arguments, built when it is requested: the current AppController propertyId and the source
 * "postPropertyPG".
 */
package com.selrezo.app.adapters;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.selrezo.app.AppController;
import com.selrezo.app.R;
import com.selrezo.app.activities.OwnerScheduleFragment;
import com.selrezo.app.fragments.PostPropertyImagesFragment;
import com.selrezo.app.fragments.PostPropertyLocalityFragment;
import com.selrezo.app.fragments.PostPropertyAmenitiesFragment2;
import com.selrezo.app.fragments.PgRoomTypeFragment;
import com.selrezo.app.fragments.PropertyAvailabilityFragment;
import com.selrezo.app.fragments.PropertyVideosFragment;
import com.selrezo.app.fragments.RoomTypePagerFragment;
import androidx.fragment.app.FragmentStatePagerAdapter;

public class PostPropertyPagerAdapter2 extends FragmentStatePagerAdapter {
    /**
     * Each page is created with the adapter, so every getItem call for a position returns the same
     * instance rather than a new fragment.
     */
    PgRoomTypeFragment primaryFragment = new PgRoomTypeFragment();
    PostPropertyLocalityFragment secondaryFragment = new PostPropertyLocalityFragment();
    PropertyAvailabilityFragment tertiaryFragment = new PropertyAvailabilityFragment();
    RoomTypePagerFragment photosFragment = new RoomTypePagerFragment();
    PostPropertyAmenitiesFragment2 contactFragment = new PostPropertyAmenitiesFragment2();
    PostPropertyImagesFragment pricingFragment = new PostPropertyImagesFragment();
    /**
     * The videos page is constructed with the layout resource it inflates.
     */
    PropertyVideosFragment descriptionFragment = new PropertyVideosFragment(R.layout.fragment_property_in_videos);
    OwnerScheduleFragment pgSummaryFragment = new OwnerScheduleFragment();

    public PostPropertyPagerAdapter2(FragmentManager fm) {
        super(fm);
    }

    @Override
    public int getCount() {
        // Must match cases 0 to 7 in getItem; a larger count would reach the default branch and
        // return null.
        return 8;
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return primaryFragment;
            case 1:
                // Position 1 is the RoomTypePagerFragment, not the locality page declared next to
                // primaryFragment; the page order is set by this switch, not by field order.
                return photosFragment;

            case 2:
                return secondaryFragment;
            case 3:
                return tertiaryFragment;
            case 4:
                return contactFragment;
            case 5:
                return pricingFragment;
            case 6:
                return descriptionFragment;
            case 7: {
                // The bundle reads AppController propertyId at the moment the pager asks for page
                // 7, not when the adapter is built.
                Bundle bundle = new Bundle();
                bundle.putString("propertyId", AppController.getInstance().propertyId);
                bundle.putString("source", "postPropertyPG");
                pgSummaryFragment.setArguments(bundle);
                return pgSummaryFragment;
            }

            default:
                // Positions outside 0 to 7 yield null.
                return null;
        }
    }
}
