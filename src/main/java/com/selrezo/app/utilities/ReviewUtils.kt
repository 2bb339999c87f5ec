/*
 * Decides when to prompt a logged-in user for an app review and runs the Google Play review flow,
 * using two Firebase Realtime Database nodes under users/<id>/inAppReview. checkReviewCooldown
 * reads the last submitted and last shown timestamps once. When both cooling periods have passed,
 * it sets a persistent flag and calls startListeningForReview, which keeps a listener on the
 * showInApp child. Each unread JSON object that arrives there opens the review screen, either at
 * once or after a delay on the Handler, and is then written back marked as read. requestReview
 * runs the Play flow on its own and logs the outcome through buildReviewEventJson, while the
 * singleton fields hold the cached references, the one listener and the one pending launch.
 */
package com.selrezo.app.utilities

import android.app.Activity
import android.content.Intent
import android.os.Handler
import android.widget.Toast
import com.google.android.gms.tasks.Task
import com.google.android.play.core.review.ReviewInfo
import com.google.android.play.core.review.ReviewManager
import com.google.android.play.core.review.ReviewManagerFactory
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import com.selrezo.app.AppController
import com.selrezo.app.activities.NBReviewFragmentActivity
import com.selrezo.app.fragments.RatingFeedbackSheet
import com.selrezo.app.models.GoogleAnalyticsEventCategory
import java.util.concurrent.TimeUnit
import org.json.JSONObject

object ReviewUtils {
    /**
     * Built with no Looper argument, so it posts to the thread that first initializes this object;
     * it holds at most one launch at a time, through pendingLaunchTask.
     */
    private val handler = Handler()
    /**
     * Non-null only while attached, so repeated startListeningForReview calls never attach a
     * second listener; stopListeningForReview clears it.
     */
    private var reviewListener: ValueEventListener? = null
    private var reviewRef: DatabaseReference? = null
    /**
     * The most recent launch that scheduleReview posted, kept so it can be cancelled by a
     * reschedule or by stopListeningForReview.
     */
    private var pendingLaunchTask: Runnable? = null
    private var reviewInAppRef: DatabaseReference? = null

    /**
     * Does nothing when logged out. A missing timestamp reads as 0, so a user with no history
     * passes both checks because the current time minus 0 exceeds any normal period.
     */
    @JvmStatic
    fun checkReviewCooldown() {
        if (AppPreferences.isLoggedIn()) {
            getReviewRef().addListenerForSingleValueEvent(object : ValueEventListener {
                override fun onDataChange(snapshot: DataSnapshot) {
                    try {
                        CrashLogger.logVerbose("ReviewUtils", "reviewRef onDataChange: ${snapshot.key}")
                        val lastSubmittedTimestamp = if (snapshot.hasChild("lastSubmittedTimestamp")) snapshot.child("lastSubmittedTimestamp")
                            .getValue(Long::class.java) ?: 0L else 0L
                        val lastShownTimestamp = if (snapshot.hasChild("lastShownTimestamp")) snapshot.child("lastShownTimestamp")
                            .getValue(Long::class.java) ?: 0L else 0L

                        // Periods are configured in days and both comparisons are strict. For
                        // example, with a 30-day submitted period, a review submitted 31 days ago
                        // passes and one submitted exactly 30 days ago to the millisecond does
                        // not.
                        if (System.currentTimeMillis()
                                .minus(lastSubmittedTimestamp) >
                            TimeUnit.DAYS.toMillis(AppPreferences.getConfiguration().coolingPeriodForSubmittedReview.toLong()) &&
                            System.currentTimeMillis()
                                .minus(lastShownTimestamp) >
                            TimeUnit.DAYS.toMillis(AppPreferences.getConfiguration().coolingPeriodForShownReview.toLong())
                        ) {
                            // This persisted flag is the gate startListeningForReview checks, so
                            // it must be set before that call.
                            SecurePref.ENABLE_REVIEW_LISTENER.saveValue(true)
                            val value = HashMap<String, String>()
                            try {
                                value.put("lastSubmittedTimestamp", lastSubmittedTimestamp.toString())
                                value.put("lastShownTimestamp", lastShownTimestamp.toString())
                                value.put("currentTimeStamp", System.currentTimeMillis().toString())
                                // Analytics failures are swallowed so they cannot stop the
                                // listener from starting.
                                AppUtilities2.getInstance().sendAnalyticsEvent(GoogleAnalyticsEventCategory.EC_APP_REVIEW, "startListeningForReview", value)
                            } catch (e: Exception) {
                            }
                            startListeningForReview()
                        }
                    } catch (e: Exception) {
                        CrashLogger.logException(e)
                    }
                }

                override fun onCancelled(error: DatabaseError) {
                    CrashLogger.logVerbose("ReviewUtils", "reviewRef onCancelled: ${error.message}")
                }
            })
        }
    }

    private fun getInAppReviewRef(): DatabaseReference {
        // The path is built with the current user id, and is rebuilt when that id changes.
        // keepSynced keeps that node's local cache current.
        if (reviewInAppRef == null || reviewInAppRef!!.parent?.parent?.key != AppPreferences.getUserId()) {
            CrashLogger.logVerbose("ReviewUtils", "reviewInAppRef: initialized")
            reviewInAppRef =
                FirebaseDatabase.getInstance(FirebaseHelper.getFirebaseInstance()).reference.child("users")
                    .child(AppPreferences.getUserId())
                    .child("inAppReview").child("showInApp")
            reviewInAppRef!!.keepSynced(true)

        }
        return reviewInAppRef!!
    }

    private fun getReviewRef(): DatabaseReference {
        // This is cached the same way as the in-app path: it is rebuilt when the user id changes.
        if (reviewRef == null || reviewRef!!.parent?.key != AppPreferences.getUserId()) {
            CrashLogger.logVerbose("ReviewUtils", "reviewRef: initialized")
            reviewRef = FirebaseDatabase.getInstance(FirebaseHelper.getFirebaseInstance()).reference.child("users")
                .child(AppPreferences.getUserId())
                .child("inAppReview")
            reviewRef!!.keepSynced(true)
        }
        return reviewRef!!
    }

    /**
     * The completion listener runs whether the flow task succeeded or failed, so
     * onReviewFlowFinished, and with it onDismissCallback, runs once per launch.
     */
    private fun launchReviewFlow2(
        activity: Activity,
        manager: ReviewManager,
        reviewInfo: ReviewInfo, onDismissCallback: () -> Unit,
        rating: Int,
        submitTime: Long,
        eventCategory: String
    ) {
        val flow = manager.launchReviewFlow(activity, reviewInfo)
        flow.addOnCompleteListener { task ->
            onReviewFlowFinished(activity, eventCategory, rating, submitTime, onDismissCallback, task)
        }
    }

    private fun onReviewFlowFinished(
        activity: Activity,
        eventCategory: String,
        rating: Int,
        submitTime: Long,
        onDismissCallback: () -> Unit,
        task: Task<*>
    ) {
        Toast.makeText(activity, "Thank you for your feedback", Toast.LENGTH_SHORT)
            .show()
        CrashLogger.logVerbose("ReviewUtils", "complete")

        val predictionValue: String
        // Heuristic for whether Play actually showed a dialog: completion within 2 s of the rating
        // sheet's last submit means not_shown. For example, submit at t and completion at t+1500
        // ms gives not_shown, while t+5000 ms gives shown.
        if (System.currentTimeMillis() <= RatingFeedbackSheet.getLastSubmitTime() + TimeUnit.SECONDS.toMillis(2)) {
            predictionValue = "not_shown"
        } else {
            CrashLogger.logVerbose("ReviewUtils", "review dialog appeared")
            predictionValue = "shown"
        }
        // Category and content are empty here; only the rating, both times and the guess are
        // reported.
        AppUtilities.logCustomEvent(
            eventCategory,
            buildReviewEventJson(
                "APP_FEEDBACK_SUBMITTED",
                rating,
                "",
                "",
                submitTime,
                System.currentTimeMillis(),
                predictionValue
            )
        )
        onDismissCallback()
    }

    /**
     * userId is added only when logged in. If a put throws, the partly filled object is still
     * returned as a string, never null.
     */
    @JvmStatic
    fun buildReviewEventJson(
        event: String,
        rating: Int = 0,
        category: String = "",
        content: String = "",
        submitTime: Long = 0,
        playReviewSubmitTime: Long = 0,
        prediction: String = ""
    ): String {
        val jsonObject = JSONObject()
        try {
            if (AppPreferences.isLoggedIn()) {
                jsonObject.put("userId", AppPreferences.getUserId())
            }
            jsonObject.put("event", event)
            jsonObject.put("rating", rating)
            jsonObject.put("category", category)
            jsonObject.put("content", content)
            jsonObject.put("submitTime", submitTime)
            jsonObject.put("playReviewSubmitTime", playReviewSubmitTime)
            jsonObject.put("prediction", prediction)
        } catch (e: Exception) {
            CrashLogger.logException(e)
        }
        return jsonObject.toString()
    }

    @JvmStatic
    fun requestReview(
        activity: Activity,
        onDismissCallback: () -> Unit,
        rating: Int,
        submitTime: Long,
        eventCategory: String
    ) {
        // onDismissCallback runs exactly once per call: from onReviewFlowFinished on success, or
        // directly in the failure branch.
        val manager = ReviewManagerFactory.create(activity)
        val request = manager.requestReviewFlow()
        request.addOnCompleteListener { requestTask ->
            if (request.isSuccessful) {
                val reviewInfo = requestTask.result
                launchReviewFlow2(
                    activity,
                    manager,
                    reviewInfo,
                    onDismissCallback,
                    rating,
                    submitTime,
                    eventCategory
                )
                CrashLogger.logVerbose("ReviewUtils", reviewInfo.toString())
            } else {
                // There was some problem, log or handle the error code.
                CrashLogger.logVerbose("ReviewUtils", "error")
                onDismissCallback()
            }
        }
    }


    /**
     * Starts from the application context rather than an Activity, which is why
     * FLAG_ACTIVITY_NEW_TASK is added; the suffix is passed on as an extra.
     */
    @JvmStatic
    @JvmOverloads
    fun openReviewScreen(eventCategorySuffix: String = "") {
        AppController.getInstance().startActivity(
            Intent(AppController.getInstance(), NBReviewFragmentActivity::class.java)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .putExtra("eventCategorySuffix", eventCategorySuffix)
        )
    }

    @JvmStatic
    fun startListeningForReview() {
        // All three guards must hold. Logged-out users and users whose cooldown has not passed
        // never get a listener.
        if (AppPreferences.isLoggedIn() && SecurePref.ENABLE_REVIEW_LISTENER.getBoolean()
            && reviewListener == null
        ) {
            reviewListener = object : ValueEventListener {
                override fun onDataChange(snapshot: DataSnapshot) {
                    try {
                        CrashLogger.logVerbose("ReviewUtils", "startListeningForReview: onDataChanged")
                        // The node stores a JSON string; a missing or non-string value becomes ""
                        // and is ignored.
                        val objectReview = snapshot.getValue(String::class.java) ?: ""

                        if (objectReview.isNotBlank()) {
                            val reviewObject = JSONObject(objectReview)
                            // An object is handled when isRead is absent, null or false.
                            if (reviewObject.isNull("isRead") || !reviewObject.optBoolean("isRead")) {
                                val delay = reviewObject.optLong("delay")
                                val createTime = reviewObject.optLong("createTime")
                                // optLong yields 0 for missing keys. Example: createTime
                                // 1,000,000, delay 60,000 and now 1,030,000 give diff 30,000,
                                // launched 30 s later. With now 1,070,000 the diff is -10,000, so
                                // it is shown at once, and an object without createTime is always
                                // shown at once.
                                val diff = (createTime + delay) - System.currentTimeMillis()

                                try {
                                    val value = HashMap<String, String>()
                                    value.put("timeDelay", diff.toString())
                                    value.put("reviewObject", reviewObject.toString())
                                    AppUtilities2.getInstance().sendAnalyticsEvent(GoogleAnalyticsEventCategory.EC_APP_REVIEW, "launchReview", value)
                                } catch (e: Exception) {
                                }
                                CrashLogger.logVerbose("ReviewUtils", "diff: $diff")
                                // A diff of exactly 0 goes to scheduleReview with zero delay
                                // rather than the immediate path.
                                if (diff < 0) {
                                    // expired
                                    markInAppReviewShown(reviewObject)
                                } else {
                                    // launch after diff
                                    scheduleReview(diff, reviewObject)
                                }
                            }
                        }
                    } catch (e: Exception) {
                        CrashLogger.logException(e)
                    }
                }

                override fun onCancelled(error: DatabaseError) {

                }
            }
            CrashLogger.logVerbose("ReviewUtils", "startListeningForReview: listener attached")
            // A value listener fires once with the current value and again on every change,
            // including the isRead write made by markInAppReviewShown; that later callback is
            // skipped by the isRead check.
            getInAppReviewRef().addValueEventListener(reviewListener!!)
        }
    }

    @JvmStatic
    fun stopListeningForReview() {
        try {
            // Acts only when a listener was attached through the cached in-app reference, and
            // cancels any pending launch along with it.
            if (reviewInAppRef != null && reviewListener != null) {
                reviewInAppRef?.removeEventListener(reviewListener!!)
                reviewListener = null
                if (pendingLaunchTask != null) {
                    handler.removeCallbacks(pendingLaunchTask!!)
                }
            }
        } catch (e: Exception) {
            CrashLogger.logException(e)
        }
    }

    /**
     * Any earlier pending launch is removed first, so only the latest object is shown when several
     * arrive before their delays end.
     */
    fun scheduleReview(delay: Long, reviewObject: JSONObject) {
        try {
            if (pendingLaunchTask != null) {
                handler.removeCallbacks(pendingLaunchTask!!)
            }
            pendingLaunchTask = Runnable {
                showDelayedReview(reviewObject)
            }
            handler.postDelayed(pendingLaunchTask!!, delay)
        } catch (e: Exception) {
            CrashLogger.logException(e)
        }
    }

    private fun showDelayedReview(reviewObject: JSONObject) {
        markInAppReviewShown(reviewObject)
    }

    /**
     * Opens the screen first, then overwrites the node with the same object marked read, which
     * stops it from being handled again.
     */
    fun markInAppReviewShown(reviewObject: JSONObject) {
        openReviewScreen("-in-app-review")
        reviewObject.put("isRead", true)
        getInAppReviewRef().setValue(reviewObject.toString())
    }

    /**
     * Records the show time read by checkReviewCooldown for the shown-review cooling period.
     */
    fun updateLastShownTimestamp() {
        getReviewRef().child("lastShownTimestamp").setValue(System.currentTimeMillis())
    }

    /**
     * Records the submit time checked against the submitted-review cooling period.
     */
    fun updateLastSubmittedTimestamp() {
        getReviewRef().child("lastSubmittedTimestamp").setValue(System.currentTimeMillis())
    }
}
