/*
 * Runs repository calls on the IO dispatcher inside viewModelScope and publishes their results to
 * LiveData with postValue, so observers receive them on the main thread. Saved ids and the
 * commute/profile pair are exposed only as read-only LiveData. Submitting seen properties posts
 * nothing back.
 */
package com.selrezo.app.newnobroker.propertydetails

import app.analytics.PropertiesSeen
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.selrezo.app.features.listingPage.models.LiveDataWrapper
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import propertydetail.PropertyDetailRepository

class PropertyInDetailViewModel @Inject constructor(
    private val propertyInDetailRepository: PropertyDetailRepository
) : ViewModel() {

    private var idsMutable = MutableLiveData<Set<String>>()
    val ids: LiveData<Set<String>> = idsMutable

    private val detailsMutable = MutableLiveData<LiveDataWrapper>()
    fun submitPropertyData(data: PropertiesSeen): Job = viewModelScope.launch(Dispatchers.IO) {
            propertyInDetailRepository.submitPropertiesSeen(data)
    }
    fun loadPropertyDetails() {
        viewModelScope.launch(Dispatchers.IO) {
            // The two fetches run one after the other in the same coroutine, and the wrapper is
            // posted only after both return, so getDetails observers never see half of the pair.
            val commute = propertyInDetailRepository.fetchCommuteDetails()
            val savedUser = propertyInDetailRepository.fetchUserProfileLite()
            detailsMutable.postValue(LiveDataWrapper(commute, savedUser))
        }
    }

    /**
     * postValue is needed because this runs off the main thread; converting to a set drops
     * duplicate ids.
     */
    fun loadSavedIds(): Job = viewModelScope.launch(Dispatchers.IO) { idsMutable.postValue(propertyInDetailRepository.fetchSavedIds().toSet()) }

    fun getDetails(): LiveData<LiveDataWrapper> = detailsMutable
}
