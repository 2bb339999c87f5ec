/*
 * Fetches a live notification template for a user and, when no countdown notification is already
 * showing, hands its fields to LiveNotificationHelper. showIfNotActive looks through the system's
 * active notifications for the helper's tag and id. fetchAndShowNotification then loads the
 * template on an IO coroutine and shows it only for status 200 with title, description and action
 * URL all present.
 */
package com.selrezo.app.live_activity_notifications

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import android.app.NotificationManager
import android.content.Context
import android.util.Log

import androidx.lifecycle.ViewModel

import com.selrezo.app.AppController
import app.livenotification.remote.LiveNotificationRepository

import javax.inject.Inject

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

class LiveNotificationViewModel @Inject constructor(private val liveNotificationRepository: LiveNotificationRepository) :
    ViewModel() {

    /**
     * Installed as the scope's exception handler, so a failure in the launched fetch is logged
     * instead of propagated.
     */
    private class CoroutineExceptionLogger :
        AbstractCoroutineContextElement(CoroutineExceptionHandler),
        CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            Log.i("coroutineException", "CoroutineExceptionHandler: ${exception}")
        }
    }

    private fun fetchAndShowNotification(userId: String) {
        // A new scope is made on each call and is not tied to the ViewModel's lifecycle.
        CoroutineScope(Dispatchers.IO + CoroutineExceptionLogger()).launch {
            val result = liveNotificationRepository.fetchTemplate(userId)
            if (result.statusCode == 200) {
               if (result?.data?.title != null && result?.data?.actionUrl != null && result?.data?.description != null) {
                    LiveNotificationHelper().showNotification(com.selrezo.app.R.drawable.ic_notif_app_logo,
                        result.data.title ,
                        result.data.description,
                        com.selrezo.app.R.drawable.live_notif_image,
                        result.data.timeInMin * 60000.toLong(),
                        result.data.actionUrl
                    )
                }
            } else Log.i("apierror", "liveNotificationDataRequestApiCall: ${result.statusCode}")
        }
    }

    fun showIfNotActive(userId: String) {
        val service =
            AppController.getInstance().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Matches both id and tag because the helper posts with its channel name as the tag.
        val ifTickerRunning = service.activeNotifications.any {
            it.id == LiveNotificationHelper.getNotificationId() && it.tag == LiveNotificationHelper.getChannelName()
        }
        if (!ifTickerRunning) fetchAndShowNotification(userId)
    }
}
