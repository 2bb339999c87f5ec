/*
 * Holds the calling-card screen state for the activity. At creation it reads a "state" string and
 * a Bundle wrapping a CallingCardData from the SavedStateHandle, then publishes the card's
 * CallingData, the state and the view's visibility through LiveData. The view, dialog and redirect
 * setters each log an analytics event whose action is the card's eventAction plus a suffix built
 * from the lowercased state, so currentState and callingCard must be set before those setters run.
 * Every LiveData is written with postValue, so observers receive values on the main thread and may
 * see only the latest of several quick posts.
 */
package com.selrezo.app.features.calling_card_compose

import android.os.Bundle
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.selrezo.app.features.calling_card_compose.call.model.CallingCardData
import com.selrezo.app.features.calling_card_compose.call.model.CallingData
import com.selrezo.app.utilities.AppUtilities2
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import calling.repository.CallingCardRepository

class CallerViewModel @Inject constructor(
    private val savedStateHandle: SavedStateHandle,
    private val callRepository: CallingCardRepository
): ViewModel() {

    private val callerVisibility: MutableLiveData<Boolean> = MutableLiveData()
    private val callerVisibilityLive: LiveData<Boolean> = callerVisibility

    private val viewShown: MutableLiveData<Boolean> = MutableLiveData()
    /**
     * The suffix is "_<state>_v" when shown and "_<state>_s" when hidden; for state "ACTIVE",
     * showing gives "_active_v". With no state the template renders null, giving "_null_v".
     */
    fun setViewShown(show: Boolean) {
        val fixOut = if (show){
            "_${currentState?.lowercase()}_v"
        } else {
            "_${currentState?.lowercase()}_s"
        }
        trackEvent(fixOut)
        viewShown.postValue(show)
    }
    val viewShownLive: LiveData<Boolean> = viewShown


    private val callingData: MutableLiveData<CallingData> = MutableLiveData()
    val callingDataLive: LiveData<CallingData> = callingData

    private val dialogOpen: MutableLiveData<Boolean> = MutableLiveData()
    /**
     * Only opening logs an event, with suffix "_<state>_d"; posting false to reset the flag logs
     * nothing.
     */
    fun setDialogOpen(open: Boolean) {
        if (open){
            trackEvent("_${currentState?.lowercase()}_d")
        }
        dialogOpen.postValue(open)
    }
    val dialogOpenLive: LiveData<Boolean> = dialogOpen

    private val redirecting: MutableLiveData<Boolean> = MutableLiveData()
    /**
     * Follows the same pattern as setDialogOpen with suffix "_<state>_c"; resetting to false logs
     * nothing.
     */
    fun setRedirecting(redirect: Boolean) {
        if (redirect){
            trackEvent("_${currentState?.lowercase()}_c")
        }
        redirecting.postValue(redirect)
    }
    val redirectingLive: LiveData<Boolean> = redirecting

    private val stateValue: MutableLiveData<String> = MutableLiveData()
    val stateLive: LiveData<String> =
        stateValue

    private val enabledFlag: MutableLiveData<Boolean> = MutableLiveData()
    fun postEnabledFlag(enabled: Boolean) {
        // The coroutine on Dispatchers.IO only posts the value, and LiveData then delivers it on
        // the main thread.
        viewModelScope.launch(Dispatchers.IO) {
            enabledFlag.postValue(enabled)
        }
    }
    val enabledFlagLive: LiveData<Boolean> = enabledFlag


    private var currentState: String? = null
    private var callingCard: CallingCardData? = null

    /**
     * currentState is assigned before setViewShown(true) so that event's suffix carries the state.
     * If the Bundle or its parcelable is missing, viewShown is never posted and its observers get
     * no value.
     */
    init {
        val state = savedStateHandle.get<String>("state")
        if(state != null){
            currentState = state
            setStateValue(state)
        }
        val bundle = savedStateHandle.get<Bundle>("callingData")
        if(bundle != null){
            callingCard = bundle.getParcelable("callingData")
            if (callingCard != null){
                setCallingData(callingCard!!.data)
                setViewShown(true)
            }
        }
    }
    fun setStateValue(state: String) {
        stateValue.postValue(state)
    }

    fun setCallingData(callerData: CallingData) {
        callingData.postValue(callerData)
    }

    // Reports the card's event action with the given suffix appended
    fun trackEvent(eventActionSuffix: String) {
        // Category and action both come from callingCard, so a call made before the card is loaded
        // sends a null category and an action starting with "null".
        AppUtilities2.getInstance().trackEvent(
            callingCard?.data?.eventCategory,
            "${callingCard?.data?.eventAction}${eventActionSuffix}")
    }
}
