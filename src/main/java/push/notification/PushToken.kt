/*
 * Pairs a push token string with the service it belongs to; toString prints both fields.
 */
package push.notification

class PushToken(
    private val pushToken: String,
    private val service: PushService
) {

    override fun toString(): String {
        return "Token(pushToken='$pushToken', service=$service)"
    }


}
