/*
 * Builds a Properties bundle of campaign identifiers for each in-app lifecycle moment and sends it
 * to AnalyticsHelper under a fixed event name, tagged with the SDK instance id. Every method fills
 * the identifiers through OrientationParser.addCampaignDetails before tracking. Shown and
 * auto-dismiss events are marked non-interactive, while click and dismiss events are not.
 */
package inapp

import sdkmodel.SdkInstance
import inappdata.CampaignData
import campaigns.CampaignPayload
import analytics.AnalyticsHelper
import android.content.Context
import datacenter.Properties

internal object InAppAnalytics {

    fun trackAutoDismiss(context: Context, sdkInstance: SdkInstance, campaignPayload: CampaignPayload) {
        val campaignDetails = Properties()
        OrientationParser.addCampaignDetails(
            campaignDetails,
            campaignPayload.id, campaignPayload.campaignId, campaignPayload.campaignName
        )
        // Auto-dismiss happens without any user input, so the event is flagged non-interactive.
        campaignDetails.markNonInteractive()
        AnalyticsHelper.trackEvent(
            context, "MOE_IN_APP_AUTO_DISMISS", campaignDetails, sdkInstance.instanceMeta.instanceId
        )
    }

    fun trackInAppClicked(context: Context, sdkInstance: SdkInstance, data: CampaignData, widgetId: Any?) {
        val campaignDetails = Properties()
        OrientationParser.addCampaignDetails(
            campaignDetails,
            data.id, data.campaignId, data.campaignName
        )
        // Since && binds tighter than ||, widget_id is attached only for a positive Int or a
        // non-blank String; for example 5 or "btn" is added, while 0, -3, "  " or null are left
        // out.
        if (widgetId is Int && widgetId > 0 || widgetId is String && widgetId.isNotBlank()) {
            campaignDetails.addAttribute("widget_id", widgetId)
        }
        AnalyticsHelper.trackEvent(
            context, "MOE_IN_APP_CLICKED", campaignDetails, sdkInstance.instanceMeta.instanceId
        )
    }

    fun trackInAppDismissed(context: Context, sdkInstance: SdkInstance, data: CampaignData) {
        val campaignDetails = Properties()
        OrientationParser.addCampaignDetails(
            campaignDetails,
            data.id, data.campaignId, data.campaignName
        )
        AnalyticsHelper.trackEvent(
            context, "MOE_IN_APP_DISMISSED", campaignDetails, sdkInstance.instanceMeta.instanceId
        )
    }

    fun trackCampaignShown(context: Context, sdkInstance: SdkInstance, data: CampaignData) {
        val campaignDetails = Properties()
        OrientationParser.addCampaignDetails(
            campaignDetails,
            data.id, data.campaignId, data.campaignName
        )
        // A campaign being shown is not a user action, so this event is also marked
        // non-interactive.
        campaignDetails.markNonInteractive()
        AnalyticsHelper.trackEvent(
            context, "MOE_IN_APP_SHOWN", campaignDetails, sdkInstance.instanceMeta.instanceId
        )
    }
}
