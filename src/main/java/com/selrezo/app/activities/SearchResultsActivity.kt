/*
 * Base search results screen. setupHeader registers a connectivity receiver and inflates a header
 * that is not yet attached. The connectivity callbacks add that header to container when the
 * network drops and remove it when the network returns. addRecentSearch puts a search first,
 * retitles the header and rebuilds the chip row, while onResume rebuilds selectedFilters from
 * searchData so the next chip render highlights active filters. Tapping a chip opens the filter
 * screen for the search's product type, with the chip text as the scroll target. Subclasses must
 * assign container before the offline header can appear.
 */
package com.selrezo.app.activities

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Typeface
import android.net.ConnectivityManager
import android.os.Build
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.selrezo.app.AppController
import com.selrezo.app.R
import com.selrezo.app.generic_nudge.activities.BaseNudgeActivity
import com.selrezo.app.models.PropertyItem
import com.selrezo.app.models.PropertySearchData
import com.selrezo.app.utilities.AppUtilities2
import kotlin.jvm.JvmField
import com.selrezo.app.receivers.ConnectivityReceiver

/**
 * Receives connectivity changes through ConnectivityReceiver. Filter chips are rebuilt from
 * recentSearches, and their highlight comes from selectedFilters.
 */
open class SearchResultsActivity : BaseNudgeActivity(), ConnectivityReceiver.ConnectivityListener {
    @JvmField
    var fromMetroHighlight: Boolean = false
    @JvmField
    var fromMetroHighlightList: Boolean = false
    @JvmField
    var fromMetroLastSearch: Boolean = false
    @JvmField
    var fromMetroLastSearchHighlight: Boolean = false
    /**
     * Must be assigned by the subclass; while it is null the connectivity callbacks neither add
     * nor remove the header.
     */
    @JvmField
    var container: FrameLayout? = null
    /**
     * Built in setupHeader, then added to and removed from container as connectivity changes.
     */
    @JvmField
    var headerLayout: RelativeLayout? = null
    @JvmField
    var inflater: LayoutInflater? = null
    @JvmField
    var connectivityReceiver: ConnectivityReceiver? = null
    var titleView: TextView? = null
    @JvmField
    var searchData: PropertySearchData? = null
    /**
     * Newest first, because addRecentSearch inserts at index 0. Duplicates are kept.
     */
    var recentSearches: ArrayList<String> = ArrayList()
    /**
     * Holds chip labels such as "BHK Type", not the searchData map keys, so contains() can match
     * chip text directly.
     */
    private var selectedFilters: MutableSet<String> = mutableSetOf()

    override fun getScreenName(): String = javaClass.simpleName

    /** The product type a listing screen shows; each listing screen names its own. */
    protected open fun getProductTypeName(): String = ""

    /** The search session a listing screen belongs to; each listing screen names its own. */
    protected open fun getSessionId(): String = ""

    override fun getLayoutResId(): Int? = R.layout.activity_search_results

    /**
     * Clears the row and rebuilds every chip on each call. Example: items ["Koramangala",
     * "Budget", "Area"] with selectedList {"Budget"} gives "Koramangala" the filter icon in
     * primary colour, "Budget" primary with a chevron, and "Area" default colour with a chevron.
     */
    private fun renderChips(items: List<String>, selectedList: Set<String>) {
        val chipGroup = findViewById<LinearLayout>(R.id.chip_group)
        chipGroup.removeAllViews() // Clear existing chips


        // Create a new TextView for each item
        for ((index, item) in items.withIndex()) {
            val chip = TextView(this)
            chip.text = item
            chip.background = ContextCompat.getDrawable(
                AppController.getInstance(),
                R.drawable.rounded_button_white
            )
            chip.gravity = Gravity.CENTER
            // The float setter takes scaled pixels, so the text follows the user's font size.
            chip.textSize = 14f

            // Only the chip at position 0 is styled as the leading filter chip, even when a later
            // item repeats its text.
            if (index != 0) {
                if (selectedList.contains(item)) {
                    chip.setTextColor(resources.getColor(R.color.colorPrimary))
                } else {
                    chip.setTextColor(resources.getColor(R.color.nb_text_color_default))
                }
                chip.setPadding(
                    dpToPx(10),
                    dpToPx(5),
                    dpToPx(10),
                    dpToPx(5)
                )
                chip.setCompoundDrawablesWithIntrinsicBounds(
                    0,
                    0,
                    R.drawable.ic_chevron_down,
                    0
                ) // Add the arrow icon at the right
            } else {
                chip.setTextColor(resources.getColor(R.color.colorPrimary))
                chip.setCompoundDrawablesWithIntrinsicBounds(
                    R.drawable.ic_filter_icon,
                    0,
                    0,
                    0
                ) // Add the filter icon at the left
                chip.setPadding(
                    dpToPx(5),
                    dpToPx(5),
                    dpToPx(10),
                    dpToPx(5)
                )
            }
            // The chip's own text becomes the scrollTo extra of the filter screen.
            chip.setOnClickListener {
                launchFilter(this, item, it)
            }
            // Unlike the padding above, this value and the margins below are raw pixels and are
            // not passed through dpToPx.
            chip.compoundDrawablePadding = 16
            val layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            if (index != 0) {
                layoutParams.setMargins(12, 0, 12, 0)
            } else {
                layoutParams.setMargins(
                    8,
                    0,
                    12,
                    0
                ) // Leading and trailing margins for the first item
            }
            chip.layoutParams = layoutParams

            chipGroup.addView(chip)
        }
    }

    // Helper method to convert dp to px
    private fun dpToPx(dp: Int): Int {
        // Adding 0.5 before truncating rounds to the nearest pixel. At density 2.625, 10 dp gives
        // 26.25 + 0.5 = 26.75, which becomes 26, and 5 dp gives 13.625, which becomes 13.
        return (dp * resources.displayMetrics.density + 0.5f).toInt()
    }

    override fun hideNoInternetToast() {
        if (container != null) {
            container!!.removeView(headerLayout)
        }
    }

    override fun showNoInternetToast() {
        if (headerLayout != null) {
            // addView throws if the child already has a parent, so the header is first detached
            // from its current parent. This lets repeated offline events re-add it without
            // failing.
            val parent = headerLayout!!.parent as ViewGroup?
            parent?.removeView(headerLayout)
            if (container != null) {
                container!!.addView(headerLayout)
            }
        }
    }

    fun readMetroExtras() {
        fromMetroLastSearchHighlight =
            intent.getBooleanExtra("fromMetroLastSearchHighlight", false)
        fromMetroHighlight = intent.getBooleanExtra("fromMetroHighlight", false)
        fromMetroHighlightList = intent.getBooleanExtra("fromMetroHighlight", false)
        fromMetroLastSearch = intent.getBooleanExtra("fromMetroLastSearch", false)
    }

    /**
     * Must run before any connectivity event can show the header, because it creates both the
     * receiver and headerLayout.
     */
    fun setupHeader() {
        connectivityReceiver = ConnectivityReceiver()
        connectivityReceiver!!.setListener(this)
        // The overload with an export flag exists only from API 33, so older versions use the
        // two-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(
                connectivityReceiver,
                IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION),
                Context.RECEIVER_NOT_EXPORTED
            )
        } else {
            registerReceiver(
                connectivityReceiver,
                IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION)
            )
        }

        inflater = layoutInflater
        // container only supplies layout-param context here. With attachToRoot false the header is
        // not added; showNoInternetToast adds it.
        headerLayout = inflater?.inflate(
            R.layout.nb_light_blue_header_layout,
            container,
            false
        ) as RelativeLayout
        // The header was inflated without attaching, so explicit params are set here: full width
        // and 40 dp high. container uses them when it adds the header later.
        headerLayout!!.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            AppUtilities2.getInstance().dpToPx(40)
        )
        headerLayout!!.gravity = Gravity.CENTER_HORIZONTAL
        titleView = headerLayout!!.findViewById<TextView>(R.id.header_title)
        // Default title until addRecentSearch replaces it with the latest search.
        titleView!!.text = getString(R.string.you_searched_for)
        val tv = Typeface.createFromAsset(
            assets,
            "SourceSansPro-Regular.ttf"
        )
        titleView!!.typeface = tv
    }

    /**
     * Only changes visibility; it does not detach the header from container.
     */
    fun hideHeader() {
        if (headerLayout != null && headerLayout!!.visibility == View.VISIBLE) {
            headerLayout!!.visibility = View.GONE
        }
    }

    /**
     * A null argument throws at the non-null assertion, after the title has already been set to
     * null. Example: with recentSearches ["Budget"], adding "Koramangala" gives ["Koramangala",
     * "Budget"], and "Koramangala" becomes the leading filter chip.
     */
    fun addRecentSearch(recentSearch: String?) {
        if (titleView != null) {
            titleView!!.text = recentSearch
        }
        recentSearches.add(0, recentSearch!!)
        renderChips(recentSearches, selectedFilters)
    }

    /**
     * Rebuilds the label set from searchData's filter map, turning keys into chip labels such as
     * "BHK" to "BHK Type" and "PgFor" to "PG For". Keys that are false or missing are left out.
     * When searchData is null the previous set is kept. Chips are not redrawn here; the new
     * highlight shows on the next renderChips call.
     */
    override fun onResume() {
        super.onResume()
        if (searchData != null) {
            selectedFilters.clear()
            if (searchData?.selectedFilterMap?.get("PlotArea") == true) {
                selectedFilters.add("Plot Area")
            }
            if (searchData?.selectedFilterMap?.get("PriceRange") == true) {
                selectedFilters.add("Price Range")
            }
            if (searchData?.selectedFilterMap?.get("Budget") == true) {
                selectedFilters.add("Budget")
            }
            if (searchData?.selectedFilterMap?.get("BHK") == true) {
                selectedFilters.add("BHK Type")
            }
            if (searchData?.selectedFilterMap?.get("RoomType") == true) {
                selectedFilters.add("Room Type")
            }
            if (searchData?.selectedFilterMap?.get("Area") == true) {
                selectedFilters.add("Area")
            }
            if (searchData?.selectedFilterMap?.get("BuildingType") == true) {
                selectedFilters.add("Building Type")
            }
            if (searchData?.selectedFilterMap?.get("PropertyType") == true) {
                selectedFilters.add("Property Type")
            }
            if (searchData?.selectedFilterMap?.get("PgFor") == true) {
                selectedFilters.add("PG For")
            }
            if (searchData?.selectedFilterMap?.get("TenantType") == true) {
                selectedFilters.add("Tenant Type")
            }
        }
    }

    companion object {
        /**
         * PLOT opens the plot filter, and the three commercial types open the commercial filter.
         * Anything else, including a null searchData or product type, falls to the properties
         * filter. The screen starts for a result with request code 1, carrying the current
         * searchData and the chip text. fromMetroHighlight is sent as
         * isFilterFromPropertiesMapView.
         */
        private fun launchFilter(context: SearchResultsActivity, scrollTo: String, view: View) {
            var intent: Intent? = null
            when (context.searchData?.productType) {
                PropertyItem.ProductType.PLOT -> {
                    intent = Intent(
                        context,
                        NBFilterForPlotsActivity::class.java
                    )
                }

                PropertyItem.ProductType.COMMERCIAL_RENT, PropertyItem.ProductType.COMMERCIAL_BUY, PropertyItem.ProductType.COMMERCIAL_SALE -> {
                    intent = Intent(
                        context,
                        CommercialFilterActivity::class.java
                    )
                }

                else -> {
                    intent = Intent(
                        context,
                        NBFilterForProperties::class.java
                    )
                }
            }
            intent.putExtra("property_search_data", context.searchData)
            intent.putExtra("scrollTo", scrollTo)
            intent.putExtra("isFilterFromPropertiesMapView", context.fromMetroHighlight)
            context.startActivityForResult(intent, 1)
        }
    }
}
