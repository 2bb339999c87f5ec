/*
 * Mutable record for one service entry, tagged with one of four ActionType values.
 */
package com.selrezo.app.models

data class NoBrokerServiceData(
    var actionType: ActionType,
    var action: String,
    var iconUrl: String,
    var title: String,
    var page_display_title: String,
    var url: String,
    var isNew: Boolean,
) {

    enum class ActionType {
        DIRECT,
        HYBRID,
        HYBRID_V2,
        WEB,
    }
}
