/*
 * Mutable grid entry keeping admin and disabled flags as strings; only eventCategory has a
 * default, empty.
 */
package com.selrezo.app.models

data class ChildGridItem(
    var action: String,
    var featureName: String,
    var screen_name: String,
    var iconUrl: String,
    var isAdminRequired: String,
    var title: String,
    var isDisabled: String,
    var eventName: String?,
    var headingLottie: String?,
    var eventCategory: String? = ""
)
