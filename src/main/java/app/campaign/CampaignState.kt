/*
 * Holds a campaign's show count, last show time and click flag, printed by toString.
 */
package app.campaign

class CampaignState(
    val showCount: Long,
    val lastShowTime: Long,
    val isClicked: Boolean
) {
    override fun toString(): String =
        "CampaignState(showCount=$showCount, lastShowTime=$lastShowTime, isClicked=$isClicked)"
}
