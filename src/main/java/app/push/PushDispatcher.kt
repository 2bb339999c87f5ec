/*
 * Reads an app id from a push Bundle. When that id is not registered with SdkInstanceCheck, it
 * runs the callback that PushRegistry holds for it. A missing id or callback does nothing.
 */
package app.push

import android.os.Bundle
import datacenter.PushPayloadParser
import datacenter.SdkInstanceCheck

fun dispatchPushPayload(pushPayload: Bundle) {
    val appId = PushPayloadParser.parseAppId(pushPayload) ?: return
    dispatchAppId(appId)
}

fun dispatchAppId(appId: String) {
    if (!SdkInstanceCheck.isRegistered(appId)) {
        PushRegistry.getCallback(appId)?.dispatch()
    }
}
