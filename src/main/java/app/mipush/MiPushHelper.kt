/*
 * Provides one shared helper that routes push messages, tokens and region settings into the push
 * SDK. Click handling validates the payload, resolves the SDK instance it belongs to and checks
 * that push is enabled for it. It then stamps the payload with the receipt time and source, hands
 * it on and opens a tracking activity. Payload passing and token registration take shorter paths,
 * and the region is saved per SDK instance. Each path returns quietly when a lookup finds nothing.
 */
package app.mipush

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.moengage.pushbase.activities.PushTracker
import com.moengage.pushbase.internal.i_2
import coreutils.DeviceInfo
import coreutils.PushInitializer
import coreutils.TimeUtils
import logging.Logger
import pushfilter.PushFilter
import pushsdk.PushSdkHelper
import sdkcore.InstanceRegistry
import sdkcore.PushPreferences
import sdkmodel.SdkInstance

/**
 * Built only through getInstance, which keeps one lazily created object in the companion.
 */
class MiPushHelper private constructor() {
    private val tag = "MiPush_6.0.0_MoEMiPushHelper"

    /**
     * Forwards the token to the push manager of the given SDK instance; registerToken reaches it
     * with the default instance.
     */
    private fun sendToken(context: Context, sdkInstance: SdkInstance, token: String) {
        PushSdkHelper.getPushManager(sdkInstance).setPushToken(context, token)
    }

    fun handleNotificationClick(context: Context, payload: Bundle) {
        try {
            if (!PushFilter.getInstance().validatePushPayload(payload)) {
                return
            }
            // The lookup can yield no instance, and then the click is dropped without further
            // work.
            val sdkInstance = i_2.b.a().j(payload) ?: return
            // Skip payloads whose SDK instance has push handling turned off
            if (!PushSdkHelper
                            .getRepository(context, sdkInstance)
                            .isEnabled()) {
                return
            }
            sdkInstance.logger.log { "$tag onNotificationClicked() : Processing notification click." }
            PushInitializer.trackDeliveryEvent(sdkInstance.logger, tag, payload)
            // Without a launch intent for the app the click stops here, after the delivery event
            // has already been tracked.
            val intent = PushInitializer.getAppLaunchIntent(context = context) ?: return
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            // These writes change the caller's Bundle in place. They must come before the handoff
            // below and before putExtras so that both see the stamped time and source.
            payload.putLong(
                    "MOE_MSG_RECEIVED_TIME",
                    TimeUtils.getCurrentTimeInMillis()
            )
            payload.putString("moe_push_source", "pushAmpPlus")
            i_2.b.a().q(context, payload)
            val trackerIntent = Intent(context, PushTracker::class.java).apply {
                // The action holds the current time in milliseconds, so tracker intents started at
                // different moments carry different actions.
                action = "${TimeUtils.getCurrentTimeInMillis()}"
                // NEW_TASK is needed because the given Context may not be an Activity.
                flags = Intent.FLAG_ACTIVITY_NEW_TASK
                putExtras(payload)
            }
            context.startActivity(trackerIntent)
        } catch (e: Throwable) {
            Logger.printThrowable(1, e) {
                "$tag onNotificationClicked(): "
            }
        }
    }

    /**
     * Unlike the click path, this neither resolves an SDK instance nor checks that push is
     * enabled; it only validates, tags the source and forwards.
     */
    fun passPayload(context: Context, payload: Bundle) {
        try {
            if (!PushFilter.getInstance().validatePushPayload(payload)) {
                return
            }
            payload.putString("moe_push_source", "pushAmpPlus")
            i_2.b.a().m(context, payload)
        } catch (e: Throwable) {
            Logger.printThrowable(1, e) {
                "$tag passPushPayload() : "
            }
        }
    }

    fun registerToken(context: Context, pushToken: String) {
        // Always uses the default instance; if none is registered, the token is discarded.
        val sdkInstance = InstanceRegistry.getDefaultInstance() ?: return
        sendToken(context, sdkInstance, pushToken)
    }

    @JvmOverloads
    fun setRegion(context: Context, region: String, appId: String? = null) {
        // A null appId selects the default instance; an unknown appId yields null, and then
        // nothing is saved.
        val sdkInstance = when (appId) {
            null -> InstanceRegistry.getDefaultInstance()
            else -> InstanceRegistry.getInstanceByAppId(appId)
        } ?: return
        PushPreferences.putString(context, "mi_push_region", region, sdkInstance)
    }

    @SuppressLint("PrivateApi")
    fun isMiUi(): Boolean {
        // The comparison is exact and case-sensitive, so any other manufacturer string returns
        // false without the reflective lookup.
        val isXiaomiDevice = DeviceInfo.getManufacturer() == "Xiaomi"
        if (!isXiaomiDevice) {
            return false
        }

        // MIUI builds expose their version code through a hidden system property
        val miUiVersion = try {
            val clazz = javaClass.classLoader.loadClass("android.os.SystemProperties")
            val method = clazz.getDeclaredMethod("get", String::class.java)
            method.invoke(clazz, "ro.miui.ui.version.code") as String
        } catch (e: Exception) {
            Logger.print(1) {
                "$tag getMiUiVersion() : MiUI version not found"
            }
            null
        }
        // A missing or empty version code counts as not this UI.
        return !miUiVersion.isNullOrEmpty()
    }

    companion object {
        private var instance: MiPushHelper? = null

        @JvmStatic
        fun getInstance(): MiPushHelper {
            if (instance == null) {
                synchronized(MiPushHelper::class.java) {
                    // The second check inside the lock stops a thread that was waiting on the lock
                    // from building another object.
                    if (instance == null) {
                        instance = MiPushHelper()
                    }
                }
            }

            return instance as MiPushHelper
        }
    }
}
