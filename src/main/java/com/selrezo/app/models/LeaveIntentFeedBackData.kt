/*
 * Holds one mutable key/value pair of feedback strings.
 */
package com.selrezo.app.models

data class LeaveIntentFeedBackData(
    var key : String,
    var value : String
)
