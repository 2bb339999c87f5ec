/*
 * Serves a fixed list of already built fragments to a ViewPager2, one page per list entry, in list
 * order.
 */
package shortlist.adapters

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter

class FragmentListPagerAdapter(fragmentManager: FragmentManager, lifecycle: Lifecycle,
                               private val fragmentList: List<Fragment>) : FragmentStateAdapter(fragmentManager, lifecycle) {


    public override fun getItemCount(): Int {
        return fragmentList.size
    }

    /**
     * Returns the instance already stored at that index; positions stay below fragmentList.size
     * because getItemCount reports that size.
     */
    public override fun createFragment(position: Int): Fragment {
        return fragmentList[position]
    }
}
