/*
 * Describes one side-menu entry that can nest sub-entries and sorts by sortOrder. For NATIVE
 * actions it parses the JSON action string to get an activity class name and bundle.
 */
package com.selrezo.app.models

import org.json.JSONObject

/**
 * Every val here has a fixed default and no constructor takes values, so only url and expanded can
 * be reassigned.
 */
class NBMenuItem : NavigationItem, Comparable<NBMenuItem> {

    val key: String = ""
    val title: String = ""
    val iconUrl: String = ""
    val iconResName: String = ""
    val subActions: List<NBMenuItem> = emptyList()
    val action: String = ""
    var url: String = ""
    val actionType: ActionType = ActionType.DIRECT
    val eventName: String = ""
    val eventCategory: String = "ListSideBarV3"
    val tag: String = ""
    val tagColor: String = "#f4a63f"
    val tagTextColor: String = "#ffffff"
    val viewType: String = ""

    val isHeader: Boolean = false
    var expanded = false
    val showForLogout: Boolean = false
    val sortOrder: Int = 0
    val webViewUrl: String? = "https://legal.example/sale-agreement/?utm_campaign=saleagreement&utm_source=apphome"

    /**
     * Ordering uses only sortOrder. For example, 2 against 5 gives a negative result, and equal
     * orders compare as 0.
     */
    override fun compareTo(other: NBMenuItem): Int = sortOrder.compareTo(other.sortOrder)

    /**
     * Parses action on each read. For NATIVE items, an action that is not JSON makes JSONObject
     * throw, and a missing className yields an empty string.
     */
    val activityClass: String
        get() = if (actionType == ActionType.NATIVE) {
            JSONObject(action).optString("className")
        } else ""

    val activityBundle: String
        get() = if (actionType == ActionType.NATIVE) {
            JSONObject(action).optString("bundle")
        } else ""

    enum class ActionType {
        DIRECT, DEEPLINK, HYBRID, HYBRID_V2, WEB, NATIVE
    }
}
