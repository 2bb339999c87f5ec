/*
 * Supplies the fragments for the property detail tabs, with the number of tabs and the fragment at
 * each index chosen from the property's product type. getCount and getItem must agree: RENT and
 * FLATMATE give 3 tabs, PLOT gives 2, and any other type gives 4. Each fragment gets the property
 * in its arguments under the key "property".
 */
package com.selrezo.app.adapters;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.PagerAdapter;

import com.selrezo.app.fragments.PropertyDetailFragments;
import com.selrezo.app.models.PropertyItem;
import androidx.fragment.app.FragmentStatePagerAdapter;

/**
 * Pager adapter for the property detail tabs; the tabs shown depend on the product type.
 */
public class PropertyTabsPagerAdapter extends FragmentStatePagerAdapter {

    PropertyItem property;
    FragmentManager fragmentManager;

    public PropertyTabsPagerAdapter(FragmentManager fm, PropertyItem property) {
        super(fm);
        this.property = property;
        this.fragmentManager = fm;
    }

    @Override
    public int getCount() {
        // Example: a PLOT property reports 2, so the pager only asks getItem for positions 0 and
        // 1.
        if (property.getProductType().equals(PropertyItem.ProductType.RENT) || property.getProductType().equals(PropertyItem.ProductType.FLATMATE))
            return 3;
        else if (property.getProductType().equals(PropertyItem.ProductType.PLOT))
            return 2;
        return 4;
    }

    @Override
    public int getItemPosition(Object object) {
        // Fragments still held by the manager report POSITION_NONE and are rebuilt on
        // notifyDataSetChanged; other objects keep their position.
        if (fragmentManager.getFragments().contains(object)) {
            return PagerAdapter.POSITION_NONE;
        } else {
            return PagerAdapter.POSITION_UNCHANGED;
        }

    }

    @Override
    public Fragment getItem(int position) {

        // The default stays in place for any position outside 0–3, so fragment is never null when
        // arguments are set.
        Fragment fragment = new PropertyDetailFragments.BuyCtaFragment();
        switch (position) {
            case 0:
                if (property.getProductType().equals(PropertyItem.ProductType.RENT) || property.getProductType().equals(PropertyItem.ProductType.FLATMATE))
                    fragment = new PropertyDetailFragments.LastUpdateFragment();
                else if (property.getProductType().equals(PropertyItem.ProductType.PLOT))
                    fragment = new PropertyDetailFragments.ConnectionsFragment();
                else
                    fragment = new PropertyDetailFragments.BuyCtaFragment();
                break;
            case 1:
                if (property.getProductType().equals(PropertyItem.ProductType.RENT) || property.getProductType().equals(PropertyItem.ProductType.FLATMATE))
                    fragment = new PropertyDetailFragments.TenantPreferenceFragment();
                else if (property.getProductType().equals(PropertyItem.ProductType.PLOT))
                    fragment = new PropertyDetailFragments.BuildingFragment();
                else
                    fragment = new PropertyDetailFragments.OwnershipFragment();
                break;
            case 2:
                // For PLOT this case would pick UtilitiesFragment, but a count of 2 keeps index 2
                // from being requested.
                if (property.getProductType().equals(PropertyItem.ProductType.RENT) || property.getProductType().equals(PropertyItem.ProductType.FLATMATE))
                    fragment = new PropertyDetailFragments.RentCtaFragment();
                else
                    fragment = new PropertyDetailFragments.UtilitiesFragment();
                break;
            case 3:
                // Reached only for product types that report 4 tabs.
                fragment = new PropertyDetailFragments.AmenitiesFragment();
                break;
        }

        Bundle bundle = new Bundle();
        // The fragment reads the property back from its arguments; putSerializable requires
        // PropertyItem to be Serializable.
        bundle.putSerializable("property", property);
        fragment.setArguments(bundle);

        return fragment;
    }
}
