/*
 * Lists the push providers that a token can belong to: FCM, PUSH_KIT and MI_PUSH.
 */
package push.notification

enum class PushService {
    FCM,
    PUSH_KIT,
    MI_PUSH
}
