/*
 * Loads the not-contacted property list into Compose state and turns card events from the UI into
 * analytics tracking, reject requests and LiveData emissions: a number to dial, an intent for
 * opening a property, or the view-all action. The dislike branch edits the currently loaded list
 * by position, so it depends on fetchNotContactedList having produced data first. Network and
 * event work runs in viewModelScope on Dispatchers.IO, and the LiveData values are sent with
 * postValue from those coroutines.
 */
package com.selrezo.app.features.call_logs_list

import android.content.Intent
import android.os.Bundle
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.enums.PendingCardEvent
import calllogsdata.CallLogsListRepository
import state.Resource
import com.selrezo.app.features.call_logs_list.model.NotContactedListModel
import com.selrezo.app.features.call_logs_list.model.NotContactedListResponseModel
import com.selrezo.app.features.listingPage.ListingRepository
import com.selrezo.app.utilities.AppUtilities2
import com.selrezo.app.utilities.CrashLogger
import com.selrezo.app.utilities.AppPreferences
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import retrofit2.Response
import javax.inject.Inject

/**
 * The call-log repository serves only the list fetch; the listing repository serves only the
 * reject request.
 */
class CallLogsListViewModel @Inject constructor(private val callLogsListRepository: CallLogsListRepository,private val listingRepository: ListingRepository): ViewModel() {

    companion object {
    }

    // Responsible for the call log Data
    private val _notContactedResults: MutableState<Resource<List<NotContactedListModel>>> = mutableStateOf(Resource.Loading())
    val notContactedResults: State<Resource<List<NotContactedListModel>>> = _notContactedResults


    private val _dialNumber     =   MutableLiveData<String>()
    val dialNumberLive          :   LiveData<String> = _dialNumber

    private val _carouselIntent =   MutableLiveData<Intent>()
    val carouselIntentLive      :   LiveData<Intent> = _carouselIntent


    /**
     * Starts as null, and in this class it is only set for ViewAllButtonClick.
     */
    private val _uiAction = MutableLiveData<PendingCardEvent?>(null)
    val uiActionLive = _uiAction as LiveData<PendingCardEvent?>

    fun fetchNotContactedList(){
        viewModelScope.launch(Dispatchers.IO) {
            // Resets to Loading so a repeated fetch shows the loading state again before the new
            // result arrives.
            _notContactedResults.value = Resource.Loading()

            var response: Response<NotContactedListResponseModel>?=null
            try {
                response = callLogsListRepository.fetchNotContactedList()
            }catch (ex:Exception){
                // A thrown exception is only logged; response stays null and falls through to the
                // failure branch.
                CrashLogger.logException(ex)
            }

            // Success needs a non-null body, an HTTP success code and a statusCode of 200 inside
            // the body as well.
            if(response!=null && response?.body()!=null && response?.isSuccessful!! && response?.body()?.statusCode == 200){
                val resposeBody = response?.body()
                val notContacted = resposeBody?.responseBody?.notContactedPropertyList
                // Every card starts enabled; the dislike branch later replaces a card with a copy
                // whose enabled is false.
                notContacted?.forEach { it.enabled = true }
                val sortedContacted = notContacted?.sortedWith(RegistrationDateComparator())

                _notContactedResults.value = Resource.Success(sortedContacted)
            }else{
                // Uses the server's message when the body carries one, otherwise a generic text,
                // which is always the case when the request threw.
                val responseMessage = response?.body()?.responseBody?.message
                if (!responseMessage.isNullOrEmpty()){
                    _notContactedResults.value = Resource.Failure(responseMessage, null)
                }else{
                    _notContactedResults.value = Resource.Failure("Something went wrong", null)
                }
            }
        }
    }

    fun handleUiAction(
        position : Int,
        uiAction: PendingCardEvent,
        carouselData: NotContactedListModel?
    ) {
        when(uiAction){

            // Runs only when propertyId is non-null. The reject request is launched without
            // waiting for its result, and the card at position is disabled straight away, so
            // position must index the currently loaded list.
            PendingCardEvent.PendingCardDislike -> {
                AppUtilities2.getInstance().trackEvent("nb_call_log","calllog_reject")
                carouselData?.propertyId?.let {
                    rejectProperty(it)

                    val updatedList = _notContactedResults.value.data?.toMutableList()
                    updatedList?.let { it[position] = it[position].copy(enabled = false) }
                    _notContactedResults.value = Resource.Success(updatedList)
                }
            }

            PendingCardEvent.PendingCardCallClick -> {
                viewModelScope.launch(Dispatchers.IO) {
                    AppUtilities2.getInstance().trackEvent("nb_call_log","calllog_call")
                    // A missing didNumber still posts a value, the empty string.
                    val number: String = carouselData?.didNumber?:""
                    _dialNumber.postValue(number)
                }
            }

            PendingCardEvent.ViewAllButtonClick -> {
                viewModelScope.launch(Dispatchers.IO) {
                    _uiAction.postValue(uiAction)
                }
            }

            PendingCardEvent.CallLogCardClick -> {
                viewModelScope.launch(Dispatchers.IO) {
                    AppUtilities2.getInstance().trackEvent("nb_call_log","calllog_property")
                    // The intent gets only extras here: propertyId, propertyType under the key
                    // "baseType", and a fixed source tag under "nbFr".
                    carouselData?.let {

                        val intent = Intent()
                        val bundle = Bundle()

                        bundle.putSerializable("propertyId", carouselData.propertyId)
                        bundle.putSerializable("baseType", carouselData.propertyType)
                        bundle.putString("nbFr","calllog_carousel")

                        intent.putExtras(bundle)


                        _carouselIntent.postValue(intent)

                    }
                }
            }

            else -> {}
        }
    }

    /**
     * The response is ignored and failures are only logged, so the card stays disabled even if the
     * reject request fails.
     */
    private fun rejectProperty(propertyId:String) {

        viewModelScope.launch(Dispatchers.IO) {
            try {
                val response   =   listingRepository.rejectCarouselProperty(AppPreferences.getUserId(), propertyId)
            }catch (ex: Exception){
                CrashLogger.logException(ex)
            }
        }


    }
}

// Orders by registration date, newest first
private class RegistrationDateComparator : Comparator<NotContactedListModel> {
    override fun compare(o1: NotContactedListModel?, o2: NotContactedListModel?): Int {
        // The arguments are swapped, and compareValues ranks null below any value, so entries
        // without a date sort last. For dates 5 and 9, compare returns compareValues(9, 5) > 0,
        // which puts 5 after 9.
        return compareValues(o2?.registrationDate, o1?.registrationDate)
    }
}
