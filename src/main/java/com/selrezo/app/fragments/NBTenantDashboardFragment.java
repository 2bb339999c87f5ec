/*
 * Runs as an activity that builds a three-tab pager from its intent extras. onCreate stores "page"
 * in a static field before the pager exists, so the value is in place when the tabs are created.
 * It also passes "viewShortlist" to every tab through its arguments. hideActionBar and
 * showActionBar do nothing when the activity has no action bar.
 */
package com.selrezo.app.fragments;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.selrezo.app.R;

/**
 * The tenant's dashboard (a screen, despite its name): summary (shortlisted, contacted,
 * subscribed), timeline and recently viewed, in tabs. The "page" extra is kept in the static
 * page, which SummaryFragment reads ("10" opens its contacted list); "viewShortlist" is handed on
 * to the tabs. The tabs hide and show the action bar as their lists scroll.
 */
public class NBTenantDashboardFragment extends BaseHiltActivity {

    /**
     * Being static, this outlives the activity and is overwritten by each new dashboard's intent.
     * It becomes null when that intent has no "page" extra.
     */
    public static String page;

    @Override
    protected Integer getLayoutResId() {
        return R.layout.activity_tenant_dashboard;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        page = getIntent().getStringExtra("page");
        String viewShortlist = getIntent().getStringExtra("viewShortlist");

        ViewPager pager = findViewById(R.id.dashboard_pager);
        pager.setAdapter(new DashboardPagerAdapter(getSupportFragmentManager(), viewShortlist));
        TabLayout tabs = findViewById(R.id.dashboard_tabs);
        tabs.setupWithViewPager(pager);
    }

    public void hideActionBar() {
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
    }

    public void showActionBar() {
        if (getSupportActionBar() != null) {
            getSupportActionBar().show();
        }
    }

    static class DashboardPagerAdapter extends FragmentStatePagerAdapter {
        private final String viewShortlist;

        DashboardPagerAdapter(FragmentManager fm, String viewShortlist) {
            // With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, neighbouring tabs can be created but
            // stay below RESUMED, so only the visible tab runs onResume.
            super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
            this.viewShortlist = viewShortlist;
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment;
            // Position 0 and any other unlisted position give SummaryFragment. getCount keeps
            // positions within 0 to 2.
            switch (position) {
                case 1:
                    fragment = new TimelineFragment();
                    break;
                case 2:
                    fragment = new RecentViewsFragment();
                    break;
                default:
                    fragment = new SummaryFragment();
                    break;
            }
            // Each tab gets its own fresh bundle holding the same viewShortlist value, which may
            // be null.
            Bundle bundle = new Bundle();
            bundle.putString("viewShortlist", viewShortlist);
            fragment.setArguments(bundle);
            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The titles follow the same position mapping as getItem, so each tab label matches
            // its page.
            switch (position) {
                case 1:
                    return "Timeline";
                case 2:
                    return "Recently Viewed";
                default:
                    return "Summary";
            }
        }

        @Override
        public int getCount() {
            return 3;
        }
    }
}
