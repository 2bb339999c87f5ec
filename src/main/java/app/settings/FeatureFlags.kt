/*
 * Only isInAppEnabled is readable from outside, while the five private flags still count toward
 * equality.
 */
package app.settings

data class FeatureFlags(
    val isInAppEnabled: Boolean,
    private val isGeofenceEnabled: Boolean,
    private val isPushAmpEnabled: Boolean,
    private val isRttEnabled: Boolean,
    private val isMiPushEnabled: Boolean,
    private val isCardsEnabled: Boolean
)
