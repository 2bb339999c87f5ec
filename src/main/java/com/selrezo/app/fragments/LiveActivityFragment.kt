/*
 * Base fragment that parses a JSON config from preferences when created and, once its view exists,
 * shows toasts for result events from a PaymentViewModel that a subclass supplies. The config is
 * read in onCreate, before any view work, and stays null if parsing fails. Toast observation
 * starts only if getResultSource returns a view model. Property lookups are passed to the contact
 * view model, whose result LiveData is handed back to the caller.
 */
package com.selrezo.app.fragments

import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import androidx.lifecycle.LiveData
import app.net.safecall.PaymentViewModel
import app.net.safecall.ResultEvent
import resource.Resource
import com.google.gson.Gson
import com.selrezo.app.AppController
import com.selrezo.app.live_activity_notifications.FirebaseCheck
import com.selrezo.app.live_activity_notifications.LiveNotificationViewModel
import com.selrezo.app.models.PropertyItem
import com.selrezo.app.postcontactowner.PostContactOwnerViewModel
import com.selrezo.app.utilities.AppPreferences
import com.selrezo.app.utilities.AppUtilities2
import com.selrezo.app.utilities.CrashLogger

open class LiveActivityFragment : BaseHiltFragment() {

    val liveViewModel: LiveNotificationViewModel by viewModels()
    val contactViewModel: PostContactOwnerViewModel by viewModels()

    // Read once when the fragment is constructed.
    val appKey: String = AppPreferences.getUserId()

    /**
     * Null until onCreate parses it, and left null when parsing throws, so readers must handle the
     * null case.
     */
    var config: FirebaseCheck? = null
        private set

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        try {
            val raw = AppPreferences.getString2("androidLiveActivity", "")
            // Malformed JSON throws here; the exception is logged and swallowed so the fragment is
            // still created.
            config = Gson().fromJson(raw, FirebaseCheck::class.java)
        } catch (e: Exception) {
            CrashLogger.logException(e)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        observeResults()
    }

    private fun observeResults() {
        // Subclasses opt in by overriding getResultSource; the default null skips observation
        // entirely.
        val source: PaymentViewModel = getResultSource() ?: return
        // Using viewLifecycleOwner removes the observer when the view is destroyed, so a view
        // recreated from the back stack does not add a second one.
        source.result.observe(viewLifecycleOwner) { event ->
            when (event) {
                is ResultEvent.ShowToast ->
                    AppUtilities2.getInstance().showToast(
                        event.message,
                        AppController.getInstance()
                    )
                is ResultEvent.ShowToastRes ->
                    AppUtilities2.getInstance().showToast(
                        getString(event.resId),
                        AppController.getInstance()
                    )
                is ResultEvent.ShowCenteredToast ->
                    AppUtilities2.getInstance().showCenteredToast(event.message)
                is ResultEvent.ShowCenteredToastRes ->
                    AppUtilities2.getInstance().showCenteredToast(getString(event.resId))
            }
        }
    }

    /**
     * Returns the PaymentViewModel this Fragment should observe for error/toast events.
     */
    open fun getResultSource(): PaymentViewModel? = null

    // ===== PROPERTY DATA =====

    fun fetchProperty(baseType: String, propertyId: String): LiveData<Resource<PropertyItem>> {
        // Starts the fetch, then returns the view model's result LiveData, which carries that
        // fetch's outcome.
        contactViewModel.fetchProperty(baseType, propertyId)
        return contactViewModel.getPropertyResult
    }
}
