/*
 * Holds expand and collapse labels; only the expand label uses the count.
 */
package com.selrezo.app.models

class ActivityShowAllModel(propertyCount: Int) : PypActivityModel {
    val showAllText =
        ("Show all " + propertyCount + " " + getPropertyString(propertyCount))
    val showFewText = ("Show fewer properties")
}
