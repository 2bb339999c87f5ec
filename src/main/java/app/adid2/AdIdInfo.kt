/*
 * Advertising id plus a limit-ad-tracking flag, which AdIdHelper sets to 1 or 0.
 */
package app.adid2

class AdIdInfo(
    val advertisingId: String,
    val limitAdTrackingEnabled: Int
)
