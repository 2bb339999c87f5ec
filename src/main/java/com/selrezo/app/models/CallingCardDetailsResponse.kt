/*
 * Bundles caller, card, property and event-parameter sections, any of which may be null.
 */
package com.selrezo.app.models

data class CallingCardDetailsResponse(
    val callerDetails: CallerDetails?,
    val cardDetails: CardDetails?,
    val propertyDetails: CallingAlertPropertyDetails?,
    val eventParams: CallingCardEventParams?
)
