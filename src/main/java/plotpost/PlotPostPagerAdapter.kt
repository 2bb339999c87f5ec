/*
 * Supplies the plot-posting pager with its eight step fragments, each created once with the
 * adapter and returned as the same instance whenever its position is asked for. Only the page on
 * screen is resumed. AppController.isFirstLaunch is read on each getItem, so it must stay fixed
 * while the adapter is in use, or one fragment could be handed out for two positions.
 */
package plotpost

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import app.plot.scheduler.AdditionalInfoFragment
import app.plot.scheduler.AmenitiesFormFragment
import app.plot.scheduler.LocalityDetailsFragment
import app.plot.scheduler.PlotDetailsFragment
import app.plot.scheduler.RentPriceDetailsFragment
import app.plot.scheduler.ScheduleSlotFragment
import com.selrezo.app.AppController
import com.selrezo.app.R
import com.selrezo.app.fragments.PropertyImagesFragment
import com.selrezo.app.fragments.PropertyVideosFragment

/**
 * The eight steps of posting a plot, in the order the plot screen's header names them: on first
 * launch price and amenities come before the locality, otherwise the locality comes second.
 */
class PlotPostPagerAdapter(fm: FragmentManager) :
    FragmentStatePagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    private val plotDetails = PlotDetailsFragment()
    private val localityDetails = LocalityDetailsFragment()
    private val priceDetails = RentPriceDetailsFragment()
    private val amenities = AmenitiesFormFragment()
    private val images = PropertyImagesFragment(R.layout.fragment_post_property_pogo_img)
    private val videos = PropertyVideosFragment(R.layout.fragment_video_watch)
    private val additionalInfo = AdditionalInfoFragment()
    private val scheduler = ScheduleSlotFragment()

    /**
     * Positions 7 and above all fall to the scheduler in getItem.
     */
    override fun getCount(): Int = 8

    override fun getItem(position: Int): Fragment {
        val firstLaunch = AppController.isFirstLaunch
        return when (position) {
            0 -> plotDetails
            // Either way, positions 1 to 3 hold price, amenities and locality exactly once: true
            // gives price, amenities, locality; false gives locality, price, amenities.
            1 -> if (firstLaunch) priceDetails else localityDetails
            2 -> if (firstLaunch) amenities else priceDetails
            3 -> if (firstLaunch) localityDetails else amenities
            4 -> images
            5 -> videos
            6 -> additionalInfo
            else -> scheduler
        }
    }
}
