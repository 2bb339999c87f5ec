package app.callbacks

import push.notification.PushToken

/**
 * Internal callback interface for handling push token results.
 */
internal interface TokenCallback {
    /**
     * Called when the push token result is received.
     *
     * @param token the received [PushToken].
     */
    fun onTokenReceived(token: PushToken)
}
