/*
 * Pages through six signup and contact steps using fragment instances created once with the
 * adapter. getItem returns the same stored instance for a given position every time.
 * getItemPosition reports POSITION_NONE, so the pager treats every page as changed on
 * notifyDataSetChanged.
 */
package com.selrezo.app.adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.selrezo.app.fragments.OwnerContactSignupFragment2;
import com.selrezo.app.utilities.CrashLogger;
import androidx.fragment.app.FragmentStatePagerAdapter;

public class TabPagerAdapter2 extends FragmentStatePagerAdapter  {


    /**
     * Each field is built when the adapter is constructed, so all six fragments exist before any
     * page is shown.
     */
    com.selrezo.app.fragments.ContactOwnerSignupFragment tab1Fragment = new com.selrezo.app.fragments.ContactOwnerSignupFragment();
    com.selrezo.app.fragments.ContactOwnerSignupFragment2 tab2Fragment = new com.selrezo.app.fragments.ContactOwnerSignupFragment2();
    com.selrezo.app.fragments.OwnerContactSignupFragment tab3Fragment = new com.selrezo.app.fragments.OwnerContactSignupFragment();
    com.selrezo.app.fragments.ContactOwnerSignupFragment3 tab4Fragment = new com.selrezo.app.fragments.ContactOwnerSignupFragment3();
    OwnerContactSignupFragment2 tab5Fragment = new OwnerContactSignupFragment2();
    com.selrezo.app.fragments.ContactOwnerOtpFragment tab6Fragment = new com.selrezo.app.fragments.ContactOwnerOtpFragment();


    public TabPagerAdapter2(FragmentManager fm) {
        super(fm);
    }


    @Override
    public Fragment getItem(int position) {
        CrashLogger.logError("devlog", "getItem "+position);

        switch (position) {

            case 0:
                return tab1Fragment;
            case 1:
                return tab2Fragment;
            case 2:
                return tab3Fragment;
            case 3:
                return tab4Fragment;
            // Page 4 maps to tab6Fragment and page 5 to tab5Fragment, so the field numbers do not
            // follow page order.
            case 4:
                return tab6Fragment;
            case 5:
                return tab5Fragment;

        }
        // Positions outside 0 to 5 return null.
        return null;

    }
    @Override
    public int getCount() {
        return 6;
    }
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }


}
