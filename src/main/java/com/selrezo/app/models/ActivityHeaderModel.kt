/*
 * Holds a header line built from a property count and getAdsString.
 */
package com.selrezo.app.models

class ActivityHeaderModel(propertyCount: Int) : PypActivityModel {
    val headerText = (propertyCount.toString() + " Property " + getAdsString(propertyCount)
            + " Listed")
}
