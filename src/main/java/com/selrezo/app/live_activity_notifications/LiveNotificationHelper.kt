/*
 * Shows one countdown notification built from two custom layouts, which ticks once per second
 * until the given time runs out. showNotification builds a launch intent stack, the channel, both
 * layouts and a notification builder. It then stores a new coroutine scope in the shared companion
 * field and starts collecting a flow of elapsed seconds. On each tick it recomputes the remaining
 * time, updates the text and progress bar in the layouts, and re-posts the notification under the
 * same tag and id. At zero the scope is cancelled and the notification removed; while a scope is
 * active, further calls return early.
 */
package com.selrezo.app.live_activity_notifications

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.widget.RemoteViews

import androidx.core.app.NotificationCompat

import com.selrezo.app.AppController
import com.selrezo.app.R
import com.selrezo.app.activities.HybridGenericActivity
import com.selrezo.app.activities.NBLauncherActivity
import com.selrezo.app.notifications.NotificationActionReceiver
import com.selrezo.app.utilities.AppUtilities

class LiveNotificationHelper {

    /**
     * State lives in the companion, so every helper instance shares one countdown scope, channel
     * id and notification id.
     */
    companion object {
        private val channelId = "LiveNotificationChannelId"
        private val channelName = "Live Notification"
        /**
         * This id, with the channel name used as the tag, identifies the notification for notify
         * and cancel here and for the active check in the view model. It is also the delete
         * intent's request code.
         */
        private val notificationId = 111
        private var scope: CoroutineScope? = null
        fun getNotificationId() = notificationId
        fun getChannelName() = channelName
        /**
         * The scope is cancelled but not reset to null, so showNotification then sees it as
         * inactive and may start a new countdown.
         */
        fun cancelScope() {
            scope?.cancel()
        }
    }

    // Emits the elapsed seconds from 0 up to endTime, one per second
    private fun createCountdownFlow(endTime: Int): Flow<Int> = flow {
        // Both ends are included, so endTime 3 emits 0, 1, 2 and 3: four values about a second
        // apart.
        for (i in 0..endTime) {
            emit(i)
            delay(1000L)
        }
    }.flowOn(Dispatchers.IO)

    /**
     * Runs on every showNotification call; creating a channel with an id that already exists
     * leaves that channel unchanged.
     */
    private fun createNotificationChannel2() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            // NotificationChannel only exists on API 26+
            val importance = NotificationManager.IMPORTANCE_HIGH
            val channel = NotificationChannel(
                channelId,
                "LiveNotificationChannelName",
                importance
            )
            channel.description = "notification channel for live notification"
            // Register the channel with the system
            val notificationManager =
                AppController.getInstance()
                    .getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            notificationManager.createNotificationChannel(channel)
        }
    }

    /**
     * Fires a broadcast to NotificationActionReceiver with action "notification_cancelled" when
     * the notification is dismissed. FLAG_CANCEL_CURRENT replaces any earlier pending intent with
     * the same request code.
     */
    private fun createDeleteIntent(): PendingIntent {
        val http = Intent(AppController.getInstance(), NotificationActionReceiver::class.java)
        http.action = "notification_cancelled"
        return PendingIntent.getBroadcast(
            AppController.getInstance(),
            notificationId,
            http,
            PendingIntent.FLAG_CANCEL_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
    }

    /**
     * Colours the text before the rupee sign light grey and the text from the sign onward green.
     * For "Win ₹500" the sign is at 4, so indices 0 to 2 ("Win") get the first colour, the space
     * at 3 gets none, and 4 to 7 get the second.
     */
    private fun buildStyledDescription(descriptionText: String): SpannableString {
        val startingIndex = descriptionText.indexOf('₹')
        val descriptionLength = descriptionText.length
        val styledDescription = SpannableString(descriptionText)
        // Without a leading text before the rupee sign there is nothing to colour
        if (startingIndex < 1) return styledDescription
        styledDescription.setSpan(
            ForegroundColorSpan(Color.parseColor("#EDEDED")),
            0,
            startingIndex - 1,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        styledDescription.setSpan(
            ForegroundColorSpan(Color.parseColor("#B2ED9E")),
            startingIndex,
            descriptionLength,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        return styledDescription
    }

    /**
     * Launches only inside a non-null scope, so showNotification must assign the scope before
     * calling this. onProgress receives the elapsed second count from the flow, not the remaining
     * time.
     */
    private fun collectCountdown(endTime: Int, onProgress: (secondsRemaining: Int) -> Unit) {
        scope?.let {
            it.launch(Dispatchers.IO) {
                createCountdownFlow(endTime).collect(object : FlowCollector<Int> {
                    override suspend fun emit(value: Int) {
                        // After cancelScope, any value that still arrives is dropped instead of
                        // updating the notification again.
                        if (this@launch.isActive) onProgress(value)
                    }
                })
            }
        }
    }

    fun showNotification(
        iconSource: Int,
        bodyText: String?,
        descriptionText: String?,
        bodyImageViewSource: Int,
        timeInMs: Long,
        url: String?
    ) {
        // Goes on only when no countdown has started or the last scope is no longer active; a
        // running countdown makes this call do nothing.
        if (!(scope == null || scope?.isActive != true)) return
        // Converts to whole seconds by truncating: 90500 ms gives 90.
        val time = timeInMs / 1000
        val intent =
            Intent(AppController.getInstance(), HybridGenericActivity::class.java)
                .putExtra("url", url)
                .putExtra("fromLiveNotification", true)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        val backIntent =
            Intent(AppController.getInstance().applicationContext, NBLauncherActivity::class.java)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
        // The launcher is below and the hybrid screen on top, so Back from the link returns to the
        // launcher. With request code 0 and UPDATE_CURRENT, each new countdown replaces the extras
        // of the same pending intent.
        val stackBuilder: PendingIntent = PendingIntent.getActivities(
            AppController.getInstance(),
            0, // Request code
            arrayOf(backIntent, intent),
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
        // The channel has to exist before anything is posted to channelId on API 26 and later.
        createNotificationChannel2()
        // Get the layouts to use in the custom notification
        val notificationExpandedLayout = RemoteViews(
            AppController.getInstance()
                .packageName, R.layout.live_notification_expanded_layout
        )
        notificationExpandedLayout.setImageViewResource(R.id.nb_imageView, R.drawable.ic_nb_logo)
        notificationExpandedLayout.setTextViewText(R.id.live_notification_title, bodyText)
        // This layout holds the caller's icon and image, the styled description and the progress
        // bar, and it becomes the big content view.
        val notificationCollapsedHiddenLayout = RemoteViews(
            AppController.getInstance()
                .packageName, R.layout.live_notification_collapsed_layout
        )
        notificationCollapsedHiddenLayout.setImageViewResource(R.id.nb_imageView, iconSource)
        notificationCollapsedHiddenLayout.setImageViewResource(R.id.brokerImage, bodyImageViewSource)
        notificationCollapsedHiddenLayout.setTextViewText(R.id.live_notification_title, bodyText)
        // When the description is null, the description view keeps whatever the layout defines.
        if (descriptionText != null) notificationCollapsedHiddenLayout.setTextViewText(
            R.id.live_notification_description,
            buildStyledDescription(
                descriptionText
            )
        )

        // setOnlyAlertOnce stops the per-second re-posts from alerting again after the first one.
        val mBuilder: NotificationCompat.Builder =
            NotificationCompat.Builder(AppController.getInstance(), channelId)
                .setSmallIcon(AppUtilities.placeholderIconResId)
                .setCustomBigContentView(notificationCollapsedHiddenLayout)
                .setCustomContentView(notificationExpandedLayout)
                .setContentIntent(stackBuilder)
                .setOnlyAlertOnce(true)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setDeleteIntent(createDeleteIntent())

        val mNotifyMgr =
            AppController.getInstance().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Set before collectCountdown, which needs a non-null scope. Because it is in the
        // companion, it replaces the scope for every helper instance.
        scope = CoroutineScope(Dispatchers.IO)

        collectCountdown(time.toInt()) { secondsRemaining -> // Just do required stuff and update notification UI
            val countdown = time.toInt() - secondsRemaining
            val seconds = countdown % 60
            val minutes = countdown / 60 % 60
            val hours = countdown / 3600
            val second = String.format("%02d", seconds)
            val minute = String.format("%02d", minutes)
            // Reached when elapsed equals time, the flow's last value; a time of 0 lands here on
            // the very first tick.
            if (countdown == 0) {
                notificationExpandedLayout.setTextViewText(
                    R.id.live_notification_time,
                    "00:00:00"
                )
                mBuilder.setCustomContentView(notificationExpandedLayout)
                // At zero the bar is set to its maximum instead of to 0.
                notificationCollapsedHiddenLayout.setProgressBar(
                    R.id.live_notification_progress_bar,
                    time.toInt(),
                    time.toInt(),
                    false
                )
                notificationCollapsedHiddenLayout.setTextViewText(
                    R.id.live_notification_time,
                    "00:00:00"
                )
                // Use the Builder to build the notification and notify the user
                mBuilder.setCustomBigContentView(notificationCollapsedHiddenLayout)
                mNotifyMgr.notify(getChannelName(), getNotificationId(), mBuilder.build())
                // cancel only marks the coroutine as cancelled, so this non-suspending block still
                // goes on to remove the notification it just posted. Collection then stops at the
                // flow's next suspension.
                cancelScope()
                mNotifyMgr.cancel(getChannelName(), getNotificationId())
            } else {
                notificationExpandedLayout.setTextViewText(
                    R.id.live_notification_time,
                    hours.toString() + ":" + minute + ":" + second
                )
                mBuilder.setCustomBigContentView(notificationExpandedLayout)

                // Progress falls from time toward 1 as the countdown runs down.
                notificationCollapsedHiddenLayout.setProgressBar(
                    R.id.live_notification_progress_bar,
                    time.toInt(),
                    countdown,
                    false
                )
                notificationCollapsedHiddenLayout.setTextViewText(
                    R.id.live_notification_time,
                    hours.toString() + ":" + minute + ":" + second
                )
                // Use the Builder to build the notification and notify the user
                mBuilder.setCustomBigContentView(notificationCollapsedHiddenLayout)
                // Posting again with the same tag and id updates the existing notification in
                // place.
                mNotifyMgr.notify(getChannelName(), getNotificationId(), mBuilder.build())
            }
        }
    }
}
