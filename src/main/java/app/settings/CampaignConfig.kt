/*
 * pushAmpSyncInterval is private, so outside this class it only affects equals, hashCode and
 * toString.
 */
package app.settings

data class CampaignConfig(
    val campaignExpiryTime: Long, private val pushAmpSyncInterval: Long, val whiteListedOems: Set<String>
)
