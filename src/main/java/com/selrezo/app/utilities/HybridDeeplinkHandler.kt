/*
 * Opens a hybrid web page only after checking it against settings read from Firebase Realtime
 * Database under newSettings/hybridDeeplinkConstraints. First a back stack rooted at
 * NBLauncherActivity is built. A single-value read then looks for a constraint whose baseUrl
 * appears in the url, merges query params into the url and starts the target screen. If no
 * constraint matches, parsing throws, the read is cancelled, or setup throws, the unmerged url is
 * opened instead. A progress dialog covers the read, and NBSplashScreen callers are sent to
 * HomeServicesGenericActivity and then finished.
 */
package com.selrezo.app.utilities

import android.app.Activity
import android.app.ProgressDialog
import android.app.TaskStackBuilder
import android.content.Intent
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.FirebaseDatabase
import com.selrezo.app.AppController
import com.selrezo.app.R
import com.selrezo.app.activities.HomeServicesGenericActivity
import com.selrezo.app.activities.HybridGenericActivity
import com.selrezo.app.activities.NBLauncherActivity
import com.selrezo.app.activities.NBSplashScreen
import com.selrezo.app.models.GoogleAnalyticsEventCategory
import com.selrezo.app.models.HybridDeeplinkConstraint
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.ValueEventListener

object HybridDeeplinkHandler {

    /**
     * Delegates with showReceiptActivity left at its default of true.
     */
    @JvmStatic
    fun openHybridUrl(activity: Activity, url: String, title: String) {
        checkHybridDeeplinkConstraints(activity, url, title)
    }

    /**
     * With true, a non-splash caller gets a stack rooted at the launcher. With false,
     * HybridGenericActivity.start is called directly. Null acts like false when a constraint
     * matches, but like true on the fallback path.
     */
    @JvmStatic
    fun checkHybridDeeplinkConstraints(
        activity: Activity, url: String, title: String,
        showReceiptActivity: Boolean? = true
    ) {
        // The stack is built on the application context and seeded with NBLauncherActivity using
        // NEW_TASK and CLEAR_TOP. Each branch that uses it adds one more intent before
        // startActivities, so the opened page sits above the launcher.
        val stackBuilder = TaskStackBuilder.create(AppController.getInstance())
        stackBuilder.addParentStack(NBLauncherActivity::class.java)
        stackBuilder.addNextIntent(
            Intent(activity, NBLauncherActivity::class.java)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
        )

        try {
            // The dialog is shown before the query starts so the user sees progress while the
            // settings load. Both listener callbacks dismiss it.
            val abortDialog = ProgressDialog(activity)
            abortDialog.setMessage(activity.getString(R.string.generic_fetching_some_required_data))
            abortDialog.show()
            val query = FirebaseDatabase.getInstance().reference.child("newSettings").child("hybridDeeplinkConstraints")
            // keepSynced keeps this node cached locally, so later reads can be answered from the
            // local copy.
            query.keepSynced(true)
            // A single-value listener fires once and then detaches, calling either onDataChange or
            // onCancelled.
            query.addListenerForSingleValueEvent(object : ValueEventListener {
                override fun onDataChange(dataSnapshot: DataSnapshot) {
                    // Set to false when no constraint matches or an exception is caught. If it
                    // stays true, the page was already started inside the try block.
                    var shouldOpenDeeplink = true
                    try {
                        CrashLogger.logVerbose(
                            "KotlinUtils",
                            "onDataChange: " + dataSnapshot.value
                        )
                        // A missing "default" child gives an empty value to merge.
                        var defaultParams: String = dataSnapshot.child("default")
                            .getValue(String::class.java) ?: ""
                        val constraintsParam = dataSnapshot.child("constraints")
                        var deeplinkConstraint: HybridDeeplinkConstraint? = null
                        // The first child, in snapshot order, whose baseUrl occurs in the url
                        // wins, ignoring case. Entries that do not match or cannot be parsed are
                        // reset to null, so the variable is null after the loop when none matched.
                        // For example, baseUrl "services" matches any url containing "Services".
                        for (constraintsSnapshot in constraintsParam.children) {
                            deeplinkConstraint = constraintsSnapshot.getValue(
                                HybridDeeplinkConstraint::class.java
                            )
                            if (deeplinkConstraint != null && url.contains(
                                    deeplinkConstraint.baseUrl, ignoreCase = true
                                )
                            ) {
                                break
                            } else {
                                deeplinkConstraint = null
                            }
                        }
                        if (deeplinkConstraint == null) {
                            shouldOpenDeeplink = false
                        } else {
                            // The default params are merged into the url first, then the matched
                            // constraint's queryParams, and the result is the url that gets
                            // opened.
                            defaultParams = url.mergeQueryParams(defaultParams)
                                .mergeQueryParams(deeplinkConstraint.queryParams)
                            // A splash caller gets the page in HomeServicesGenericActivity on top
                            // of the launcher stack. The splash is finished so it does not stay in
                            // the task.
                            if (activity is NBSplashScreen) {
                                stackBuilder.addNextIntent(
                                    Intent(
                                        activity,
                                        HomeServicesGenericActivity::class.java
                                    )
                                        .putExtra("url", defaultParams)
                                        .putExtra("title", title)
                                )
                                stackBuilder.startActivities()
                                activity.finish()
                            } else if (showReceiptActivity == true) {
                                stackBuilder.addNextIntent(
                                    Intent(
                                        activity,
                                        HybridGenericActivity::class.java
                                    )
                                        .putExtra("url", defaultParams)
                                        .putExtra("title", title)
                                )
                                stackBuilder.startActivities()
                            } else {
                                // This opens the merged url without the launcher-rooted stack.
                                HybridGenericActivity.start(activity, defaultParams, title)
                            }
                            // This event is tracked only when a constraint matched, not on the
                            // fallback path.
                            AppUtilities2.getInstance().trackEvent(
                                GoogleAnalyticsEventCategory.EC_HYBRID_DEEPLINK,
                                "PageOpen"
                            )
                        }
                    } catch (e: Exception) {
                        CrashLogger.logException(e)
                        shouldOpenDeeplink = false
                    } finally {
                        // The dismissal has its own try block, so a failure is logged and the
                        // fallback below still runs.
                        try {
                            abortDialog.dismiss()
                        } catch (e: Exception) {
                            CrashLogger.logException(e)
                        }
                        CrashLogger.logDebug(
                            "KotlinUtils",
                            "onDataChange: Finally block executed for checkHybridDeeplinkConstraints"
                        )
                    }
                    // A matched constraint has already started its page, so nothing else may be
                    // opened.
                    if (shouldOpenDeeplink) {
                        return
                    }
                    // The fallback opens the original, unmerged url. A null flag does not stop
                    // here and falls through to the stack-based branches.
                    if (showReceiptActivity == false) {
                        HybridGenericActivity.start(
                            activity, url,
                            title
                        )
                        return
                    }
                    if (activity is NBSplashScreen) {
                        stackBuilder.addNextIntent(
                            Intent(
                                activity,
                                HomeServicesGenericActivity::class.java
                            )
                                .putExtra("url", url)
                                .putExtra("title", title)
                        )
                        stackBuilder.startActivities()
                        activity.finish()
                    } else {
                        stackBuilder.addNextIntent(
                            Intent(
                                activity,
                                HybridGenericActivity::class.java
                            )
                                .putExtra("url", url)
                                .putExtra("title", title)
                        )
                        stackBuilder.startActivities()
                    }
                }

                // When the read is cancelled, the dialog is dismissed and the original url opens
                // with the same splash and non-splash split. showReceiptActivity is not checked
                // here.
                override fun onCancelled(databaseError: DatabaseError) {
                    try {
                        CrashLogger.logVerbose("KotlinUtils", "onCancelled")
                        abortDialog.dismiss()
                        if (activity is NBSplashScreen) {
                            stackBuilder.addNextIntent(
                                Intent(
                                    activity,
                                    HomeServicesGenericActivity::class.java
                                )
                                    .putExtra("url", url)
                                    .putExtra("title", title)
                            )
                            stackBuilder.startActivities()
                            activity.finish()
                        } else {
                            stackBuilder.addNextIntent(
                                Intent(activity, HybridGenericActivity::class.java)
                                    .putExtra("url", url)
                                    .putExtra("title", title)
                            )
                            stackBuilder.startActivities()
                        }
                    } catch (e: Exception) {
                        CrashLogger.logException(e)
                    }
                }
            })
        } catch (e: Exception) {
            CrashLogger.logException(e)
            if (activity is NBSplashScreen) {
                stackBuilder.addNextIntent(
                    Intent(activity, HomeServicesGenericActivity::class.java)
                        .putExtra("url", url)
                        .putExtra("title", title)
                )
                stackBuilder.startActivities()
                activity.finish()
            } else {
                stackBuilder.addNextIntent(
                    Intent(activity, HybridGenericActivity::class.java)
                        .putExtra("url", url)
                        .putExtra("title", title)
                )
                stackBuilder.startActivities()
            }
        }
    }

}
