/*
 * Builds default push preferences named "general", taking the notification setting from the SDK
 * instance's push config and filling every other argument with a fixed value.
 */
package push.notification

import model.SdkInstance

object PreferenceFactory {
    fun createGeneralPreferences(sdkInstance: SdkInstance): PushPreferences {
        return PushPreferences(
            "general",
            false,
            false,
            false,
            false,
            true,
            -1L,
            sdkInstance.config.push.meta.notificationSetting,
            "",
            false
        )
    }
}
