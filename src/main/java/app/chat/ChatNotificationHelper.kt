package app.chat

import com.selrezo.app.AppController

/**
 * The count of unread chat messages, summed over the conversations AppController keeps counts for.
 */
object ChatNotificationHelper {

    @JvmStatic
    fun getUnreadChatCount(callback: (Int) -> Unit) {
        callback(AppController.getInstance().getUnreadCountMap().values.sumOf { it ?: 0 })
    }
}
