/*
 * Mutable settings for a visit-booking card, shown by default with a preset prompt.
 */
package com.selrezo.app.models

data class ScheduleVisitComponent(
    var showZeroPropertyCard: Boolean? = true,
    var topText: String? = "Book a property visit before anyone else does!"
)
