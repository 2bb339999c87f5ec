/*
 * Builds the Intent that opens NewListingActivity, attaching the optional search data.
 */
package com.selrezo.app.utilities

import android.app.Activity
import android.content.Intent

import com.selrezo.app.activities.NewListingActivity
import com.selrezo.app.models.PropertySearchData

object ListingIntentFactory {
    fun buildNewListingIntent(
        activity: Activity,
        propertySearchData: PropertySearchData?
    ): Intent {
        // The receiver must read the extra under this exact key, and a null search data is still
        // stored under it.
        return Intent(activity, NewListingActivity::class.java)
            .putExtra(
                "property_search_data",
                propertySearchData
            )
    }
}
