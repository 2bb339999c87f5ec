/*
 * Supplies four PropertyDeactivationSheet pages to a view pager, each built through newInstance
 * with a number from 1 to 4. Each page is shown at 70% of the pager width, so the neighbouring
 * page shows at the edge.
 */
package com.selrezo.app.adapters

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.selrezo.app.fragments.PropertyDeactivationSheet
import androidx.fragment.app.FragmentPagerAdapter

class FeaturePagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {
    /**
     * Positions 1 to 3 pass 2 to 4; position 0 and any other value fall through to 1.
     */
    override fun getItem(position: Int): Fragment = when (position) {
        1 -> PropertyDeactivationSheet().newInstance(2)
        2 -> PropertyDeactivationSheet().newInstance(3)
        3 -> PropertyDeactivationSheet().newInstance(4)
        else -> PropertyDeactivationSheet().newInstance(1)
    }

    override fun getCount() = 4

    override fun getPageWidth(position: Int) = 0.7f
}
