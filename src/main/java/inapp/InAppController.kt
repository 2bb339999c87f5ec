/*
 * Coordinates in-app campaigns for one SDK instance: it records analytics and campaign state when
 * a campaign is shown, passes lifecycle callbacks to registered listeners on the main thread, and
 * queues sync, trigger and cleanup work on the instance's inAppHandler. initialise sets isAppOpen
 * to false, and markInitialised later sets it to true and runs one deferred sync. While isAppOpen
 * is false, showInAppIfPossible only records a pending sync and trackEvent buffers events in the
 * repository. onAppClose clears that buffer and shuts the executor down.
 */
package inapp

import sdkmodel.Event
import sdkmodel.SdkInstance
import listeners.InAppListener
import inappdata.CampaignData
import inappdata.InAppMessageContext
import inappdata.InAppMessageDetails
import app.push.AsyncRunner
import coreutils.PushInitializer
import facade.InAppFacade
import campaigns.CampaignPayload
import states.DialogResult
import states.InAppEventType
import android.app.Activity
import android.content.Context
import android.os.Bundle
import java.util.concurrent.ScheduledExecutorService
import org.json.JSONException

internal class InAppController(private val sdkInstance: SdkInstance) {

    private val logTag = "InApp_6.2.0_InAppController"

    /**
     * Assigned from outside this class; onAppClose shuts it down but nothing here creates a new
     * one.
     */
    var executor: ScheduledExecutorService? = null
    var isAppOpen = false
        private set
    /**
     * Set when showInAppIfPossible runs before markInitialised, and cleared the first time
     * markInitialised consumes it.
     */
    private var isSyncPending = false
    val sdkState = InAppSdkState(sdkInstance)
    internal val observable = InAppStateObservable()

    /**
     * Runs the deferred sync only if one was requested, then notifies observers with the
     * sdkInstance in either case.
     */
    internal fun markInitialised(context: Context) {
        isAppOpen = true
        if (isSyncPending) {
            isSyncPending = false
            InAppFacade.getInstance().sync(context, sdkInstance.instanceMeta.instanceId)
        }
        observable.notifyChanged(sdkInstance)
    }

    @Throws(JSONException::class)
    fun initialise(context: Context) {
        // Resetting this to false makes later show requests and events wait for markInitialised.
        isAppOpen = false
        InAppRegistry.syncHelper(sdkInstance).syncJobScheduler(context)
        InAppRegistry.viewEngine(context, sdkInstance).registerBroadcasts()
    }

    fun showInApp(activity: Activity, payload: CampaignPayload) {
        val context = activity.applicationContext
        AppComponent.getInstance().addActiveCampaignId(payload, sdkInstance)
        InAppAnalytics.trackCampaignShown(
            context, sdkInstance, CampaignData(payload.id, payload.campaignId, payload.campaignName)
        )
        sdkInstance.inAppHandler.submit(
            InAppHelper.campaignStateChangeTask(
                context, sdkInstance, InAppEventType.SHOWN, payload.id
            )
        )
        // Listeners are notified last, after the campaign id is marked active and the SHOWN state
        // task has been submitted.
        notifyListeners(payload, DialogResult.SHOWN)
    }

    /**
     * Returns without notifying anyone when no activity is tracked; otherwise it posts one
     * main-thread task per lifecycle listener.
     */
    fun notifyListeners(payload: CampaignPayload, lifecycleType: DialogResult) {
        val activity = InAppModuleManager.getCurrentActivity() ?: return
        val inAppData = InAppMessageDetails(
            CampaignData(payload.id, payload.campaignId, payload.campaignName),
            PushInitializer.getAccountMeta(sdkInstance)
        )
        val inAppMessageContext = InAppMessageContext(activity, inAppData)
        for (listener in InAppRegistry.repository(sdkInstance).getLifecycleListeners()) {
            AsyncRunner.mainHandler.post { notifyLifecycleChange(lifecycleType, listener, inAppMessageContext) }
        }
    }

    private fun notifyLifecycleChange(
        lifecycleType: DialogResult, listener: InAppListener, inAppMessageContext: InAppMessageContext
    ) {
        try {
            // Any result other than DISMISS, including SHOWN, is delivered through onShown. A
            // listener's exception is caught and logged here, so it does not escape into the
            // main-thread handler.
            if (lifecycleType == DialogResult.DISMISS) {
                listener.onDismiss(inAppMessageContext)
            } else {
                listener.onShown(inAppMessageContext)
            }
        } catch (e: Exception) {
            sdkInstance.logger.log(1, e) { logTag + " notifyLifecycleChange() : " }
        }
    }

    fun fetchCampaigns(context: Context) {
        sdkInstance.inAppHandler.post(InAppHelper.fetchCampaignAtDeliveryTask(context, sdkInstance))
    }

    fun showInAppFromPush(context: Context, pushPayload: Bundle) {
        try {
            sdkInstance.logger.log { logTag + " showInAppFromPush() : " }
            val pushHandler = InAppPushHandler(sdkInstance)
            pushHandler.processPushPayload(context, pushPayload)
        } catch (e: Exception) {
            sdkInstance.logger.log(1, e) { logTag + " showInAppFromPush() : " }
        }
    }

    internal fun showInAppIfPossible(context: Context) {
        try {
            sdkInstance.logger.log { logTag + " showInAppIfPossible() : " }
            val shouldShowValidator = InAppShowValidator(sdkInstance)
            val showCampaignId = InAppRegistry.repository(sdkInstance).getShowCampaignId()
            val currentScreenName = InAppModuleManager.getCurrentScreenName()
            val currentOrientation = OrientationParser.getScreenOrientation(context)
            // The validator compares the stored show campaign id with the current screen and
            // orientation; on a mismatch nothing is queued.
            if (!shouldShowValidator.canShowInApp(
                    showCampaignId, currentScreenName, currentOrientation
                )
            ) {
                sdkInstance.logger.log {
                    logTag + " showInAppIfPossible() :  showInApp() cannot processed, will be processed only "
                            .plus("when the current orientation is same as the orientation when the in-app show ")
                            .plus("method was called for the first time on the current screen.")
                }
                return
            }
            // The screen state is recorded before the visibility, blocking and app-open checks, so
            // later calls on this screen are compared against this orientation even if nothing is
            // shown now.
            InAppRegistry.repository(sdkInstance).setScreenState(
                ScreenState(
                    InAppModuleManager.getCurrentScreenName(),
                    OrientationParser.getScreenOrientation(context)
                )
            )

            // Only one in-app is shown at a time, so no sync is queued while a campaign is on
            // screen.
            if (InAppModuleManager.isVisible) {
                return
            }
            if (InAppRegistry.viewEngine(context, sdkInstance).isInAppBlocked()) {
                return
            }
            if (!isAppOpen) {
                sdkInstance.logger.log { "$logTag showInAppIfPossible() : InApp sync pending." }
                isSyncPending = true
                return
            }
            val syncTask = InAppHelper.syncTask(context, sdkInstance)
            sdkInstance.inAppHandler.post(syncTask)
        } catch (e: Exception) {
            sdkInstance.logger.log(1, e) { logTag + " showInAppIfPossible() : " }
        }
    }

    internal fun trackEvent(context: Context, event: Event) {
        // Before the app is marked open, events are stored in the repository's unprocessed list
        // instead of being evaluated.
        if (!isAppOpen) {
            InAppRegistry.repository(sdkInstance).getUnprocessedEvents().add(event)
            return
        }
        // Events whose name is not in the primary meta never cause campaign evaluation.
        if (!InAppRegistry.repository(sdkInstance).getPrimaryMeta()
                .contains(event.eventName)
        ) {
            return
        }
        InAppRegistry.repository(sdkInstance).getTriggerCampaigns()
        sdkInstance.inAppHandler.post(InAppHelper.campaignTriggeredTask(context, sdkInstance, event, null))
    }

    fun onAppClose(context: Context) {
        try {
            // Pending events are dropped on close, so events buffered before markInitialised do
            // not carry over.
            InAppRegistry.repository(sdkInstance).getUnprocessedEvents().clear()
            executor?.shutdown()
            sdkInstance.inAppHandler.post(InAppHelper.deleteEvaluatedCampaignsTask(context, sdkInstance))
        } catch (e: Exception) {
            sdkInstance.logger.log(1, e) { logTag + " onAppClose() : " }
        }
    }
}
