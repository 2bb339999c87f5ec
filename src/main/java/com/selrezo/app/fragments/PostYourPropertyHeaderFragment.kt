/*
 * Shows an auto-advancing header carousel of image cards, with a tab strip as its page indicator.
 * Three parallel arrays supply each card's image, title and subtitle, which the inner adapter
 * reads by page position. After the view is created, bindViews attaches the adapter, configures
 * the auto-scrolling pager, links the tabs and finally starts scrolling.
 */
package com.selrezo.app.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.PagerAdapter
import com.google.android.material.tabs.TabLayout
import com.selrezo.app.R
import com.selrezo.app.utilities.AutoScrollViewPager

class PostYourPropertyHeaderFragment : Fragment() {
    companion object {
        /**
         * Passed to startAutoScroll after conversion to Int, because that method takes an Int.
         */
        private const val SLIDER_TIME = 4000L
    }

    private lateinit var viewPager: AutoScrollViewPager
    private lateinit var tabLayout: TabLayout

    /**
     * This array sets the page count. titles and subTitles are indexed by the same position, so
     * each needs at least as many entries; here all three hold three.
     */
    private val images = arrayOf(
            R.drawable.post_property_header_1,
            R.drawable.post_property_header_2,
            R.drawable.post_property_header_3
    )

    private val titles = arrayOf(
            "Why Post through us?",
            "Why Post through us?",
            "Why Post through us?"
    )

    private val subTitles = arrayOf(
            "Zero Brokerage",
            "Faster Tenants",
            "30 Lac+ tenants/buyers connections"
    )

    private fun bindViews(view: View) {
        viewPager = view.findViewById(R.id.pager)
        tabLayout = view.findViewById(R.id.indicator)

        viewPager.adapter = HeaderPagerAdapter()
        // Cycling, interval and scroll duration factor are all configured before startAutoScroll
        // is called at the end of this method.
        viewPager.setCycle(true)
        viewPager.setInterval(1500)
        viewPager.setAutoScrollDurationFactor(20.0)

        // Linked after the adapter is set, so one tab exists for each page.
        tabLayout.setupWithViewPager(viewPager, true)
        viewPager.startAutoScroll(SLIDER_TIME.toInt())
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_post_your_property_header, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindViews(view)
    }

    // INNER CLASS -------------------------------------------------------------------------------------------------------------------------------------------------------------------

    private inner class HeaderPagerAdapter : PagerAdapter() {
        /**
         * instantiateItem returns the inflated view as the page key, so identity comparison is
         * enough to match them.
         */
        override fun getCount(): Int = images.size
        override fun isViewFromObject(view: View, obj: Any): Boolean = view == obj

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val view = LayoutInflater.from(context).inflate(R.layout.layout_post_property_header_item, container, false)
            val imageView = view.findViewById<ImageView>(R.id.image)
            val titleTextView = view.findViewById<TextView>(R.id.title)
            val subTitleTextView = view.findViewById<TextView>(R.id.subTitle)

            imageView.setImageResource(images[position])
            // Each position picks matching entries; for example, position 2 shows the third image
            // with the third title and subtitle.
            titleTextView.setText(titles[position])
            subTitleTextView.setText(subTitles[position])
            container.addView(view)

            return view
        }

        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
            container.removeView(obj as View)
        }
    }
}
