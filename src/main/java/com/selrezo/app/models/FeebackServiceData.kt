/*
 * Mutable holder of a feedback card's texts, endpoint, lead type and styling.
 */
package com.selrezo.app.models

class FeebackServiceData {
    var selectedItem = 0
    var title = ""
    /**
     * Stored as a string, not a Boolean, so any check must compare text.
     */
    var isDisabled = "false"
    var apiEndPoint = ""
    var propertyType = ""
    var thankYouMessage = ""
    /**
     * A #RRGGBB hex colour string.
     */
    var cardBackground = "#F1FAFE"
    var iconUrl = ""
    var serviceRequestedSubText = ""
    var btnText =""
    var leadType =""
    var subtitle1 =""
    var subtitle2 =""
    var subtitle3 =""

}
