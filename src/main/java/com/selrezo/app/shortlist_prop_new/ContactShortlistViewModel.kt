/*
 * Holds the state behind a screen that lists either shortlisted or contacted properties. Pages
 * load through the repository on the IO dispatcher, and results reach the UI as Resource values in
 * LiveData fields. Both modes share one items list, page counter, filter, active flag and tapped
 * position. reload, loadNextPage, setFilter and fetchDynamicAds each use shortlistMode to pick the
 * shortlist or contacted fetch and pass it the current state. Similar-property results and local
 * mark/unmark changes rewrite the same items list, and failures post a generic error and are
 * logged through CrashLogger.
 */
package com.selrezo.app.shortlist_prop_new

import com.selrezo.app.utilities.AppUtilities
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import resource.Resource
import com.selrezo.app.models.PropertyItem
import com.selrezo.app.models.smart_search.SmartSearchResponse
import com.selrezo.app.shortlist_prop_new.data.ContactCheckResponse
import com.selrezo.app.shortlist_prop_new.data.ContactOwnerResponse
import com.selrezo.app.shortlist_prop_new.data.ContactShortlistRepository
import com.selrezo.app.shortlist_prop_new.data.Data
import com.selrezo.app.shortlist_prop_new.data.DynamicAdData
import com.selrezo.app.shortlist_prop_new.data.FilterType
import com.selrezo.app.shortlist_prop_new.data.PropertyFilter
import com.selrezo.app.shortlist_prop_new.data.PropertyShortlistResponse
import com.selrezo.app.shortlist_prop_new.data.ShortlistDataWrapper
import com.selrezo.app.shortlist_prop_new.data.ShortlistPropertyResponse
import com.selrezo.app.shortlist_prop_new.data.SimilarPropertyResponse
import com.selrezo.app.utilities.AppUtilities2
import com.selrezo.app.utilities.CrashLogger
import com.selrezo.app.utilities.ApiUrls
import java.util.concurrent.CancellationException
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Every network call runs in viewModelScope, so any coroutine still running is cancelled when the
 * ViewModel is cleared.
 */
class ContactShortlistViewModel @Inject constructor(
    private val repository: ContactShortlistRepository
) : ViewModel() {

    /**
     * Each list stream carries the whole shared items list, not only the page just fetched.
     */
    private val shortlistLiveData = MutableLiveData<Resource<List<ShortlistDataWrapper>>>()
    private val contactedListLiveData = MutableLiveData<Resource<List<ShortlistDataWrapper>>>()
    private val similarLiveData = MutableLiveData<Resource<List<ShortlistDataWrapper>>>()

    private val smartSearchLiveData = MutableLiveData<Resource<SmartSearchResponse>>()
    private val propertyShortlistLiveData = MutableLiveData<Resource<PropertyShortlistResponse>>()
    private val contactOwnerLiveData = MutableLiveData<Resource<ContactOwnerResponse>>()
    private val alreadyContactedLiveData = MutableLiveData<Resource<ContactCheckResponse>>()
    /**
     * Receives a checkAlreadyContacted success only when that call passes check = true.
     */
    private val contactCheck = MutableLiveData<Resource<ContactCheckResponse>>()
    /**
     * Set from the metadata of the most recent list response, and false when that metadata is
     * missing.
     */
    private val hasNextLiveData = MutableLiveData<Boolean>()
    /**
     * Index of the row dropped by toggleShortlist, posted after the shorter list.
     */
    private val removedPositionLiveData = MutableLiveData<Int>()
    private val markedPositionLiveData = MutableLiveData<Int>()
    /**
     * Full list after a local mark, unmark or removal, posted before the matching position.
     */
    private val updatedListLiveData = MutableLiveData<List<ShortlistDataWrapper>>()
    /**
     * Posted true by setFilter, and false by loadNextPage when there is no further page.
     */
    private val progressLiveData = MutableLiveData<Boolean>()

    /**
     * Set by fetchDynamicAds and passed only into page-1 builds, so later pages are built without
     * it.
     */
    private var dynamicAd: DynamicAdData? = null
    /**
     * The last responses of each mode; loadNextPage reads their metadata to decide whether a next
     * page exists.
     */
    private var shortlistResponse: ShortlistPropertyResponse? = null
    private var contactedResponse: ShortlistPropertyResponse? = null
    /**
     * Shared by both modes and null until the first successful fetch; any fetch with pg other than
     * 1 appends to whatever rows it holds, whichever mode built them.
     */
    private var items: List<ShortlistDataWrapper>? = null

    /**
     * Kept so that a new fetch in the same mode cancels the previous one; a shortlist fetch does
     * not cancel a contacted fetch, or the reverse.
     */
    private var shortlistJob: Job? = null
    private var contactedJob: Job? = null

    /* ---------------- STATE ---------------- */

    private var shortlistMode = true
    /**
     * Sent to the repository as the string "true" or "false" through toString.
     */
    private var activeFlag = true
    /**
     * Starts at 1, is incremented only by loadNextPage, and is reset to 1 by refresh, filter
     * change and dynamic ad load.
     */
    private var page = 1
    /**
     * -1 means no tapped row; fetchSimilarProperties inserts nothing while it holds -1.
     */
    private var position = -1
    /**
     * filter.type.type is the string that every fetch sends as the property type.
     */
    private var filter = PropertyFilter("All", FilterType.ALL)
    /**
     * Sent only with the shortlist fetch and cleared after a successful response, so it applies to
     * one request.
     */
    private var searchQuery = ""

    /* ---------------- SIMILAR ---------------- */

    private fun canInsertSimilar(response: SimilarPropertyResponse?): Boolean {
        // More than 2 similar results and a non-null items are required. As && binds tighter than
        // ||, the index test reads (pos < size and that row has no similarPropertyData) or pos ==
        // size. With 10 rows, pos 4 passes when row 4 has no similar data, pos 10 passes, and pos
        // 11 fails. The caller checks position != -1 before this runs, so -1 never reaches
        // items!![pos].
        val pos = position
        return (response?.data?.size ?: 0) > 2 && items != null && (pos < items!!.size && items!![pos].similarPropertyData == null ||
                pos == items!!.size)
    }

    /* ---------------- SHORTLIST ACTION ---------------- */

    private fun updateShortlist(propertyId: String, action: String) {
        // No job is kept, so overlapping mark and unmark calls all run. The list row has already
        // been changed locally by toggleShortlist before this result arrives.
        viewModelScope.launch(Dispatchers.IO) {
            propertyShortlistLiveData.postValue(Resource.loading(null))
            try {
                val response = repository.doShortList(propertyId, action)
                propertyShortlistLiveData.postValue(Resource.success(response))
            } catch (t: Throwable) {
                propertyShortlistLiveData.postValue(
                    Resource.error(
                        null,
                        "Something went wrong!"
                    )
                )
                // The Throwable is wrapped in an Exception before it is logged.
                CrashLogger.logException(Exception(t))
            }
        }
    }

    fun getContactOwnerLiveData(): LiveData<Resource<ContactOwnerResponse>> {
        return contactOwnerLiveData
    }

    fun fetchContactedProperties(pg: Int, propertyType: String, active: String) {
        // Cancels any contacted fetch still running, so only the newest request writes items.
        contactedJob?.cancel()
        contactedJob = viewModelScope.launch(Dispatchers.IO) {
            contactedListLiveData.postValue(Resource.loading(null))
            try {
                contactedResponse = repository.getContactedProperties(pg, propertyType, active)
                val hasNext = contactedResponse?.metadata?.hasNext == true
                hasNextLiveData.postValue(hasNext)
                // Page 1, or any page while items is null, replaces items with a fresh build that
                // includes dynamicAd. Other pages append rows built without the ad to a copy of
                // the current list. For example, 20 rows plus a page 2 of 20 results gives 40
                // rows.
                items = if (pg != 1 && items != null) {
                    val newList =
                        AppUtilities.buildShortlistItems(contactedResponse, null)
                    val combinedList = items?.toMutableList()
                    combinedList?.addAll(newList)
                    combinedList
                } else {
                    AppUtilities.buildShortlistItems(contactedResponse, dynamicAd)
                }
                contactedListLiveData.postValue(Resource.success(items!!))
            } catch (t: Throwable) {
                // A cancellation caused by a newer call posts no error, so that call's loading and
                // success states are not overwritten. It is still logged below.
                if (t !is CancellationException) {
                    contactedListLiveData.postValue(
                        Resource.error(
                            null,
                            "Something went wrong!"
                        )
                    )
                }
                CrashLogger.logException(Exception(t))
            }
        }
    }

    fun getContactedListLiveData(): LiveData<Resource<List<ShortlistDataWrapper>>> {
        return contactedListLiveData
    }

    fun getContactCheckLiveData(): LiveData<Resource<ContactCheckResponse>> {
        return contactCheck
    }

    fun fetchDynamicAds(entityId: String) {
        // Posts loading to smartSearchLiveData, and posts error there on failure; on success its
        // only effect is to store the ad and start the reload.
        viewModelScope.launch(Dispatchers.IO) {
            smartSearchLiveData.postValue(Resource.loading(null))
            try {
                val response = repository.getDynamicAds(entityId)
                dynamicAd = AppUtilities.extractDynamicAd(response)
                // Once the ad is known, the current mode is reloaded from page 1 so the page-1 list
                // can be rebuilt with it (a later page would be appended to the rows it holds).
                page = 1
                // Runs inside the IO coroutine; each fetch launches its own coroutine and cancels
                // its mode's previous job.
                if (shortlistMode) {
                    fetchShortlistedProperties(page, filter.type.type, activeFlag.toString())
                } else {
                    fetchContactedProperties(page, filter.type.type, activeFlag.toString())
                }
            } catch (t: Throwable) {
                smartSearchLiveData.postValue(Resource.error(null, "Something went wrong!"))
                CrashLogger.logException(Exception(t))
            }
        }
    }

    fun getSmartSearchLiveData(): LiveData<Resource<SmartSearchResponse>> {
        return smartSearchLiveData
    }

    fun getMarkedPositionLiveData(): LiveData<Int> {
        return markedPositionLiveData
    }

    fun getRemovedPositionLiveData(): LiveData<Int> {
        return removedPositionLiveData
    }

    fun getUpdatedListLiveData(): LiveData<List<ShortlistDataWrapper>> {
        return updatedListLiveData
    }

    fun getSearchQuery(): String {
        return this.searchQuery
    }

    fun getPage(): Int {
        return this.page
    }

    fun getPosition(): Int {
        return this.position
    }

    fun getFilter(): PropertyFilter {
        return this.filter
    }

    fun getProgressLiveData(): LiveData<Boolean> {
        return progressLiveData
    }

    fun getHasNextLiveData(): LiveData<Boolean> {
        return hasNextLiveData
    }

    fun fetchShortlistedProperties(pg: Int, propertyType: String, active: String) {
        // Same cancel-then-launch pattern as the contacted fetch.
        shortlistJob?.cancel()
        shortlistJob = viewModelScope.launch(Dispatchers.IO) {
            shortlistLiveData.postValue(Resource.loading(null))

            try {
                shortlistResponse =
                    repository.getShortListedProperties(pg, propertyType, active, searchQuery)
                // The query is cleared only after the response arrives; if the call throws, the
                // query is kept for the next shortlist fetch.
                searchQuery = ""
                val hasNext = shortlistResponse?.metadata?.hasNext == true
                hasNextLiveData.postValue(hasNext)

                // Same merge rule as the contacted fetch: page 1 rebuilds with the ad, later pages
                // append.
                items = if (pg != 1 && items != null) {
                    val newList =
                        AppUtilities.buildShortlistItems(shortlistResponse, null)
                    val combined = items?.toMutableList()
                    combined?.addAll(newList)
                    combined
                } else {
                    AppUtilities.buildShortlistItems(shortlistResponse, dynamicAd)
                }
                shortlistLiveData.postValue(Resource.success(items!!))

            } catch (t: Throwable) {

                if (t !is CancellationException) {
                    shortlistLiveData.postValue(
                        Resource.error(null, "Something went wrong!")
                    )
                }

                CrashLogger.logException(Exception(t))
            }
        }
    }

    fun getPropertyShortlistLiveData(): LiveData<Resource<PropertyShortlistResponse>> {
        return propertyShortlistLiveData
    }

    fun getShortlistLiveData(): LiveData<Resource<List<ShortlistDataWrapper>>> {
        return shortlistLiveData
    }

    fun getActiveFlag(): Boolean {
        return this.activeFlag
    }

    /**
     * listSize plus one becomes the insertion index, replacing the position set by setPosition.
     */
    fun fetchSimilarProperties(propertyData: Data, listSize: Int) {
        viewModelScope.launch(Dispatchers.IO) {
            similarLiveData.postValue(Resource.loading(null))
            try {
                // The base URL is chosen from the property type string and the property id is
                // appended; an unknown type falls back to the rent similar URL.
                val url = when (propertyData.propertyType) {
                    FilterType.RENT.type -> ApiUrls.similarPropertyUrl
                    FilterType.SALE.type -> ApiUrls.similarSaleUrl
                    FilterType.LAND_PLOT.type -> ApiUrls.similarPlotUrl
                    FilterType.PG_HOSTEL.type -> ApiUrls.similarPgUrl
                    FilterType.COMMERCIAL_RENT.type -> ApiUrls.commercialRentSimilarUrl
                    FilterType.COMMERCIAL_SALE.type -> ApiUrls.commercialBuySimilarUrl
                    else -> ApiUrls.similarPropertyUrl
                } + propertyData.id

                val response = repository.getSimilarProperties(url)

                // When any check fails, nothing is posted, so similarLiveData stays at loading.
                if (items != null && position != -1 && canInsertSimilar(response)) {
                    // Similar properties are inserted right after the tapped item
                    position = listSize + 1
                    // Row counts before and after show whether addSimilarProperties inserted
                    // anything.
                    val previousCount = items?.size ?: 0

                    items =
                        AppUtilities.addSimilarProperties(items!!, response, position)

                    val newCount = items?.size ?: 0
                    // No growth, for example 10 rows before and 10 after, resets position to -1 so
                    // no later insertion is tied to this row.
                    if (newCount <= previousCount) {
                        position = -1
                    }

                    // Posts the whole list, including the inserted rows.
                    similarLiveData.postValue(Resource.success(items!!))
                }
            } catch (t: Throwable) {
                similarLiveData.postValue(
                    Resource.error(
                        null,
                        "Something went wrong!"
                    )
                )
                CrashLogger.logException(Exception(t))
            }
        }
    }

    fun getSimilarLiveData(): LiveData<Resource<List<ShortlistDataWrapper>>> {
        return similarLiveData
    }

    fun getShortlistMode(): Boolean {
        return this.shortlistMode
    }

    /**
     * Without refresh the current page is fetched again, and under the merge rule a page above 1
     * is appended to items again.
     */
    fun reload(isRefresh: Boolean) {
        if (isRefresh) {
            page = 1
            position = -1
        }

        if (shortlistMode) {
            fetchShortlistedProperties(
                page,
                filter.type.type,
                activeFlag.toString()
            )
        } else {
            fetchContactedProperties(
                page,
                filter.type.type,
                activeFlag.toString()
            )
        }
    }

    fun loadNextPage() {
        // Reads the last response of the current mode only.
        val metadata =
            if (shortlistMode) shortlistResponse?.metadata
            else contactedResponse?.metadata
        // The page is advanced only when the last response reports hasNext. Otherwise the progress
        // indicator is turned off and nothing is fetched, as there is no further page.
        if (metadata != null && metadata.hasNext) {
            page++
        } else {
            progressLiveData.postValue(false)
            return
        }

        if (shortlistMode) {
            fetchShortlistedProperties(
                page,
                filter.type.type,
                activeFlag.toString()
            )
        } else {
            fetchContactedProperties(
                page,
                filter.type.type,
                activeFlag.toString()
            )
        }
    }

    fun setFilter(propType: PropertyFilter) {
        // Only the filter type is compared, so a filter with a different label but the same type
        // is ignored.
        if (propType.type == filter.type) return

        // Position and page are reset before the fetch so that page 1 replaces items instead of
        // appending to them.
        progressLiveData.postValue(true)
        position = -1
        page = 1
        filter = propType
        if (shortlistMode) {
            fetchShortlistedProperties(1, propType.type.type, activeFlag.toString())
        } else {
            fetchContactedProperties(1, propType.type.type, activeFlag.toString())
        }
    }

    /**
     * Takes effect on the next shortlist fetch only; contacted fetches never send it.
     */
    fun setSearchQuery(query: String) {
        searchQuery = query
    }

    /**
     * Index of the tapped row, tested by canInsertSimilar.
     */
    fun setPosition(position: Int) {
        this.position = position
    }

    /**
     * Only stores the mode; nothing is fetched until reload or another fetch runs.
     */
    fun setShortlistMode(shortlistMode: Boolean) {
        this.shortlistMode = shortlistMode
    }

    /**
     * Only stores the flag; the next fetch sends it.
     */
    fun setActiveFlag(activeFlag: Boolean) {
        this.activeFlag = activeFlag
    }

    /**
     * In shortlist mode, a property already shortlisted loses its row and an unmark is sent.
     * Otherwise the row's shortlisted flag is flipped in place and the matching action is sent.
     */
    fun toggleShortlist(data: Data, position: Int) {
        // Nothing happens while items is null. toMutableList copies only the list, so the rows
        // inside are the same objects.
        val list = items?.toMutableList()
        if (list != null && shortlistMode && data.shortlisted == true) {
            list.removeAt(position)
            items = list
            updatedListLiveData.postValue(list)
            removedPositionLiveData.postValue(position)
            updateShortlist(data.id, "unmark")
        } else if (list != null) {
            // The current state is read from the row at position, not from data.
            val isSelected = list[position].shortlistData?.shortlisted
            list[position].shortlistData?.shortlisted = !isSelected!!
            items = list
            updatedListLiveData.postValue(list)
            markedPositionLiveData.postValue(position)
            // The action follows the old value: false sends mark, true sends unmark.
            updateShortlist(data.id, if (!isSelected!!) "mark" else "unmark")
        }
    }

    /**
     * Leaves items untouched; only the server call runs, and its result goes to
     * propertyShortlistLiveData.
     */
    fun toggleShortlistFromItem(propertyItem: PropertyItem) {
        val id = propertyItem.propertyID
        // A shortlisted item sends unmark, any other item sends mark.
        val action = if (propertyItem.isShortListed) "unmark" else "mark"
        updateShortlist(id, action)
    }

    /**
     * The result goes to contactOwnerLiveData; nbFr is passed to the repository as given.
     */
    fun contactOwner(propertyId: String, nbFr: String) {
        viewModelScope.launch(Dispatchers.IO) {
            contactOwnerLiveData.postValue(Resource.loading(null))
            try {
                val response = repository.doContactOwner(propertyId, nbFr)
                contactOwnerLiveData.postValue(Resource.success(response))
            } catch (t: Throwable) {
                contactOwnerLiveData.postValue(
                    Resource.error(
                        null,
                        "Something went wrong!"
                    )
                )
                CrashLogger.logException(Exception(t))
            }
        }
    }

    fun checkAlreadyContacted(propertyId: String, nbFr: String, check: Boolean = false) {
        viewModelScope.launch(Dispatchers.IO) {
            alreadyContactedLiveData.postValue(Resource.loading(null))
            // Only the success target switches to contactCheck when check is true; loading and
            // error always go to alreadyContactedLiveData.
            val liveData = if (check) contactCheck else alreadyContactedLiveData
            try {
                val response = repository.getAlreadyContactedDetails(propertyId, nbFr)
                liveData.postValue(Resource.success(response))
            } catch (t: Throwable) {
                alreadyContactedLiveData.postValue(
                    Resource.error(
                        null,
                        "Something went wrong!"
                    )
                )
                CrashLogger.logException(Exception(t))
            }
        }
    }

    fun getAlreadyContactedLiveData(): LiveData<Resource<ContactCheckResponse>> {
        return alreadyContactedLiveData
    }

}
