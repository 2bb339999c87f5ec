/*
 * Tracks the foreground activity and whether an in-app view is on screen, for the whole process.
 * The activity is held through a WeakReference, and its class name is used as the screen name.
 * Moving to a different activity class resets every repository's ScreenState.
 * addInAppToViewHierarchy uses isVisible to allow only one campaign at a time. initialise
 * registers a background listener once; that listener clears AppComponent, resets screen states
 * and calls onAppClose on every controller.
 */
package inapp

import logging.Logger
import lifecycle.CurrencyConverter
import android.app.Activity
import android.content.Context
import android.view.View
import android.widget.FrameLayout
import java.lang.ref.WeakReference
import java.util.HashSet
import campaigns.CampaignPayload

internal object InAppModuleManager {

    private var currentActivityRef: WeakReference<Activity>? = null
    private val visibilityLock = Any()
    private val viewLock = Any()
    private val registeredScreens = HashSet<String>()
    /**
     * onActivityResumed does nothing while this is false.
     */
    private var isActivityTrackingEnabled = false
    private var isInitialised = false

    var isVisible = false
        private set

    /**
     * Returns null when no activity is registered or the activity has been garbage-collected.
     */
    fun getCurrentScreenName(): String? {
        val activity = currentActivityRef?.get() ?: return null
        return activity.javaClass.name
    }

    internal fun getCurrentActivity(): Activity? {
        return currentActivityRef?.get()
    }

    internal fun addInAppToViewHierarchy(
        root: FrameLayout, view: View,
        payload: CampaignPayload, isShowOnConfigChange: Boolean
    ) {
        synchronized(viewLock) {
            // A config-change reshow is allowed even while isVisible is true; any other call is
            // rejected while a campaign is visible.
            if (isVisible && !isShowOnConfigChange) {
                Logger.print {
                    "InApp_6.2.0_InAppModuleManager addInAppToViewHierarchy(): another campaign visible," +
                            " cannot show campaign " + payload.id
                }
                return@synchronized
            }
            root.addView(view)
            updateVisibility(true)
        }
    }

    fun registerActivity(activity: Activity) {
        Logger.print {
            "InApp_6.2.0_InAppModuleManager registerActivity() : ${activity.javaClass.name}"
        }
        checkActivityChange(activity)
        setCurrentActivity(activity)
    }

    internal fun unRegisterActivity(activity: Activity) {
        try {
            Logger.print {
                "InApp_6.2.0_InAppModuleManager unRegisterActivity() : ${activity.javaClass.name}"
            }
            val registeredActivityName = currentActivityRef?.get()?.javaClass?.name

            // The check uses class names, so a different instance of the same activity class also
            // clears the reference.
            if (registeredActivityName == activity.javaClass.name) {
                Logger.print {
                    "InApp_6.2.0_InAppModuleManager unRegisterActivity() : setting null"
                }
                setCurrentActivity(null)
            }
        } catch (e: Exception) {
            Logger.print(1, e) {
                "InApp_6.2.0_InAppModuleManager unRegisterActivity() : "
            }
        }
    }

    fun updateVisibility(isVisible: Boolean) {
        synchronized(visibilityLock) {
            this.isVisible = isVisible
        }
    }

    private fun onAppBackground(context: Context) {
        Logger.print {
            "InApp_6.2.0_InAppModuleManager onAppBackground() : "
        }
        AppComponent.getInstance().clearAll()
        clearScreenStates()
        for (controller in InAppRegistry.controllers.values) {
            controller.onAppClose(context)
        }
    }

    private fun checkActivityChange(currentActivity: Activity) {
        val currentScreenName = getCurrentScreenName()
        val activityName = currentActivity.javaClass.name
        // With no current activity, the screen name is null, so the first registration always
        // resets screen states.
        if (currentScreenName != activityName) {
            Logger.print {
                "InApp_6.2.0_InAppModuleManager clearIsShowInAppCalledForInstanceCache() : clearing.. $registeredScreens"
            }
            clearScreenStates()
        }
    }

    private fun setCurrentActivity(activity: Activity?) {
        currentActivityRef = if (activity == null) null else WeakReference(activity)
    }

    private fun clearScreenStates() {
        for (repository in InAppRegistry.repositories.values) {
            // A null screen name with orientation -1 is the reset value for every repository.
            repository.setScreenState(ScreenState(null, -1))
        }
    }

    /**
     * Uses double-checked locking on visibilityLock, so the background listener is added only once
     * even when calls race.
     */
    fun initialise() {
        if (isInitialised) {
            return
        }
        synchronized(visibilityLock) {
            if (isInitialised) {
                return
            }
            Logger.print {
                "InApp_6.2.0_InAppModuleManager initialiseModule() : Initialising InApp module"
            }
            CurrencyConverter.addBackgroundListener { context -> onAppBackground(context) }
            isInitialised = true
        }
    }

    internal fun onActivityResumed(currentActivity: Activity) {
        if (!isActivityTrackingEnabled) {
            return
        }
        registerActivity(currentActivity)
    }
}
