/*
 * Feeds ViewPager2 pages from a map keyed by page position. The page count is the one the caller
 * gives, or two when it passes null.
 */
package com.selrezo.app.adapters

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

import androidx.viewpager2.adapter.FragmentStateAdapter

import com.selrezo.app.fragments.HomeFragment
import androidx.collection.ArrayMap

class FragmentMapPagerAdapter(
    fa: FragmentActivity, private var size: Int?,
    private var fragmentMap: ArrayMap<Int, Fragment>
) : FragmentStateAdapter(fa) {

    override fun getItemCount(): Int {
        return size ?: 2
    }

    override fun createFragment(position: Int): Fragment {
            // A missing key and a key mapped to null both produce a fresh HomeFragment.
            return if (fragmentMap.containsKey(position)) {
                fragmentMap.get(position) ?: HomeFragment()
            } else {
                HomeFragment()
            }
    }
}
