/*
 * Shows a swipeable carousel of fixed testimonial cards, with a tab strip acting as its page
 * indicator. Three parallel arrays hold the quote, reviewer name and reviewer city for each card.
 * The inner pager adapter reads them by page position and inflates one card per page. Once the
 * view exists, bindViews attaches the adapter to the pager and links the tab strip to it.
 */
package com.selrezo.app.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.selrezo.app.R

class PostYourPropertyFeedbackFragment : Fragment() {
    companion object

    private lateinit var viewPager: ViewPager
    private lateinit var tabLayout: TabLayout

    /**
     * This array sets the page count. reviewerNames and reviewerCities are indexed by the same
     * position, so each needs at least as many entries as this one; all three hold six.
     */
    private val feedbackTexts = arrayOf(

            "HomeDirect is doing a very good job out there saving us all from the general brokers and from all those extra brokerage expenses. They have a lot of real estate ads and options to choose from, they will be with you until you find your house. They did a great job by helping me throughout the whole process. Thanks to the team. Best wishes ahead!",
            "I posted a property ad online on HomeDirect. It's an efficient real estate website because despite my busy schedule they did a great job of contacting me at the right times. To keep me updated they sent mails & messages. They found a great tenant for my rental property as per my demands. I sincerely pay my gratitude towards the team. The best part of HomeDirect is its user-friendly ness, many tenant options, and no brokerage.",
            "HomeDirect.example is a free property ad posting site that I have tried before. I found that it aids me well and gets the right tenants for my properties. This is the second time I?m trying them and my expectation was higher. Amazingly, the 1st person identified by them has become the tenant! They bring the tenant and owner together in record time and I found my tenant in less than 36 hours! Thanks HomeDirect for the speedy service.",
            "After posting my property ads on HomeDirect they provided me with an easy way to rent out my apartment, it was otherwise very difficult for me to do. HomeDirect found the right people whom I can trust for my rental property. With its technology features they helped me to showcase my house better and get tenants faster. The customer service and support I got here was excellent. I am very happy with the services of HomeDirect.",
            "The service that I got from HomeDirect was very helpful. Comparing this site to other sites HomeDirect gets much more tenants by using the right property advertisements.I got very friendly and productive service from the team. I am thankful to them because I got a good tenant in just 8 days for my rented house.",
            "I found HomeDirect very helpful for house rent advertisements. The team was very responsive and enthusiastic to help us find a good tenant in a very short span of time. Within a week this property listing site was able to get me a tenant and exceed my expectations. I would definitely look forward to associate with HomeDirect in the future too."
    )

    /**
     * Entry i here and in reviewerCities belongs to the quote at index i of feedbackTexts.
     */
    private val reviewerNames = arrayOf("Suresh", "Rohan", "Prakash", "Vikram", "Vikram Mehta", "Kavya")
    private val reviewerCities = arrayOf("Pune", "Bangalore", "Bangalore", "Mumbai", "Chennai", "Gurgaon")

    private fun bindViews(view: View) {
        viewPager = view.findViewById(R.id.feedbackPager)
        tabLayout = view.findViewById(R.id.indicator)

        // The adapter is set before the tab strip is linked, because setupWithViewPager builds one
        // tab per adapter page.
        viewPager.adapter = FeedbackPagerAdapter()
        // Passing true makes the tabs rebuild when the adapter's data changes. getPageTitle is not
        // overridden, so the tabs carry no titles and only mark the current position.
        tabLayout.setupWithViewPager(viewPager, true)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_post_your_property_feedback, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindViews(view)
    }

    // INNER CLASS -------------------------------------------------------------------------------------------------------------------------------------------------------------------

    private inner class FeedbackPagerAdapter: PagerAdapter() {
        /**
         * Tying the count to feedbackTexts makes positions 0 to 5 valid, and those positions also
         * index the other two arrays.
         */
        override fun getCount(): Int {
            return feedbackTexts.size
        }

        override fun isViewFromObject(view: View, obj: Any): Boolean {
            // instantiateItem returns the inflated view itself as the page key, so an identity
            // comparison is enough to match a view to its key.
            return view == obj
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            // attachToRoot is false so the layout params come from the container, while the view
            // itself is added explicitly below, as the PagerAdapter contract expects.
            val view = LayoutInflater.from(context).inflate(R.layout.layout_feedback_item, container, false)
            val reviewerNameTextView = view.findViewById<TextView>(R.id.reviewerName)
            val reviewerCityTextView = view.findViewById<TextView>(R.id.reviewerCity)
            val feedbackTextView = view.findViewById<TextView>(R.id.feedbackText)

            reviewerNameTextView.text = reviewerNames[position]
            // The separator is prefixed so the city reads after the name; for example, position 1
            // shows " | " followed by reviewerCities[1].
            reviewerCityTextView.text = " | " + reviewerCities[position]
            feedbackTextView.text = feedbackTexts[position]

            container.addView(view)

            return view
        }

        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
            // The key is always the view created in instantiateItem, so this cast holds for every
            // page of this adapter.
            container.removeView(obj as View)
        }
    }
}
