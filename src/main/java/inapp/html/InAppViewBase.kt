/*
 * Base for in-app view builders. It holds the activity and campaign payload being rendered,
 * exposes them through getters that subclasses may override, and reports display failures to the
 * instance's in-app registry with the current time and a reason code.
 */
package inapp.html

import model.SdkInstance
import android.app.Activity
import inapp.InAppRegistry
import utils.TimeUtils
import inapp.model.CampaignPayload
import inapp.model.ViewCreationMeta

abstract class InAppViewBase(
    private val activity: Activity,
    private val campaignPayload: CampaignPayload,
    private val viewCreationMeta: ViewCreationMeta
) {
    open fun getActivity(): Activity = activity

    open fun getCampaignPayload(): CampaignPayload = campaignPayload

    fun notifyFailure(
        payload: CampaignPayload,
        reason: String,
        sdkInstance: SdkInstance
    ) {
        InAppRegistry.getInstance(sdkInstance).trackFailure(payload, TimeUtils.currentTime(), reason)
    }
}
