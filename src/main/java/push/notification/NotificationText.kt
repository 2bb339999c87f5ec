/*
 * Holds the title, message and summary text of a notification; toString prints all three fields.
 */
package push.notification

class NotificationText(
    val title: String,
    val message: String,
    val summary: String
) {

    override fun toString(): String {
        return "NotificationText(title='$title', message='$message', summary='$summary')"
    }


}
