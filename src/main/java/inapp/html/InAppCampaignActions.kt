/*
 * Two entry points act on a campaign payload. showInApp passes it to the display handler of the
 * in-app module registered for the SDK instance. trackClick records a CLICKED in-app event under
 * the payload's campaign id.
 */
package inapp.html

import model.SdkInstance
import android.content.Context
import inapp.InAppHelper
import inapp.InAppRegistry
import inapp.model.CampaignPayload
import event.InAppEventType

class InAppCampaignActions {
  fun showInApp(
    sdkInstance: SdkInstance,
    payload: CampaignPayload,
  ) {
    InAppRegistry
      .getModule(
          sdkInstance,
      ).getHandler()
      .show(payload)
  }

  fun trackClick(
    context: Context,
    sdkInstance: SdkInstance,
    payload: CampaignPayload,
  ) {
    InAppHelper.trackEvent(
        context,
        sdkInstance,
        InAppEventType.CLICKED,
        payload.getCampaignId(),
    )
  }
}
