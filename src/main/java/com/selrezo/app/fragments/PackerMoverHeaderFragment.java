/*
 * Shows a rotating banner of four selling points, each with a heading, a short explanation and an
 * icon. They sit in an auto-scrolling pager with a tab strip that tracks the current page.
 * headerItems and iconResIds are parallel arrays, and HeaderPagerAdapter reads both at the same
 * position. onViewCreated sets up the adapter, cycling and tab strip before scrolling starts.
 */
package com.selrezo.app.fragments;

import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;

import com.google.android.material.tabs.TabLayout;
import com.selrezo.app.R;
import com.selrezo.app.utilities.AutoScrollViewPager;

import java.util.ArrayList;
import java.util.List;

public class PackerMoverHeaderFragment extends Fragment {

    private TabLayout tabLayout;
    private AutoScrollViewPager pager;

    private List<Pair<String, String>> headerItems = new ArrayList<Pair<String, String>>() {
        {
            add(new Pair<>("Best Price", "100% price and service gurantee"));
            add(new Pair<>("Free Cancellation", "Book now, cancel anytime later"));
            add(new Pair<>("5 Star Rated Partners", "Don’t risk your precious Inventory"));
            add(new Pair<>("Dedicated Move Manager", "Be tension free and let the move manager take care"));
        }
    };

    /**
     * Must have exactly as many entries as headerItems, in the same order. A missing icon makes
     * instantiateItem throw ArrayIndexOutOfBoundsException for that page.
     */
    private int[] iconResIds = new int[] {
            R.drawable.ic_num8e387_1,
            R.drawable.ic_cancel_1c005,
            R.drawable.ic_star3c1c7,
            R.drawable.ic_user1c0e0
    };

    class HeaderPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return headerItems.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as its key, so comparing identity is
            // enough.
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            View v = LayoutInflater.from(getContext()).inflate(R.layout.list_item_packer_mover_header, container, false);
            TextView heading = v.findViewById(R.id.heading);
            TextView explanation = v.findViewById(R.id.explanation);
            ImageView icon = v.findViewById(R.id.icon);
            heading.setText(headerItems.get(position).first);
            explanation.setText(headerItems.get(position).second);
            icon.setImageResource(iconResIds[position]);
            // The adapter adds the page to the container itself, which is why inflate was told not
            // to attach it.
            container.addView(v);
            return v;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // Mirrors instantiateItem: the key object is the view, so it can be removed directly.
            container.removeView((View) object);
        }
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_packer_mover_header, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tabLayout = view.findViewById(R.id.tab_layout);
        pager = view.findViewById(R.id.pager);
        pager.setAdapter(new HeaderPagerAdapter());
        pager.setCycle(true);
        pager.setInterval(1500);
        pager.setAutoScrollDurationFactor(20);
        // With autoRefresh set to true, the tab strip builds its tabs from the adapter, one per
        // page, and follows later adapter changes.
        tabLayout.setupWithViewPager(pager, true);
        // Scrolling starts last, after the adapter, the cycle setting and the tabs are in place.
        pager.startAutoScroll(4000);
    }
}
