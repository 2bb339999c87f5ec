package app.home

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.android.volley.Request
import com.android.volley.VolleyError
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.selrezo.app.AppController
import com.selrezo.app.features.diwali.composables.HomeServicesComponentConfig
import com.selrezo.app.features.diwali.composables.HomeServicesWrapper
import com.selrezo.app.models.HomeGridItem
import com.selrezo.app.models.HomeScreenGridItemV2
import com.selrezo.app.utilities.ApiRequestHandler
import com.selrezo.app.utilities.ApiUrls
import com.selrezo.app.utilities.AppPreferences
import com.selrezo.app.utilities.CrashLogger
import org.json.JSONObject

/**
 * Home screen state shared by the fragments of the launcher activity (it is scoped to the
 * activity): the server-driven grid sections of the home feed, the grid of the bottom sheet, the
 * child items shown by the grid dialog and the home-services section of the selected search tab.
 */
class HomeViewModel : ViewModel() {

    private val gson = Gson()
    private val sectionListType = object : TypeToken<List<HomeScreenGridItemV2>>() {}.type

    private val homeScreenItemsMutable = MutableLiveData<List<HomeScreenGridItemV2>>()
    val homeScreenItemsLiveData: LiveData<List<HomeScreenGridItemV2>> = homeScreenItemsMutable

    /** The last loaded feed sections; empty until the first load succeeds. */
    var homeScreenItems: List<HomeScreenGridItemV2> = emptyList()
        private set

    private val bottomSheetItemsLiveData = MutableLiveData<List<HomeScreenGridItemV2>>()
    private var bottomSheetItems: List<HomeScreenGridItemV2> = emptyList()

    /** Child items of the tapped grid tile, set before the grid dialog opens. */
    var homeGridItems: List<HomeGridItem> = emptyList()

    private var servicesConfig: HomeServicesComponentConfig? = null

    /** Home-services section of the selected tab; null when that tab has none. */
    val servicesWrapperState: MutableState<HomeServicesWrapper?> = mutableStateOf(null)

    fun getBottomSheetItems(): List<HomeScreenGridItemV2> = bottomSheetItems

    fun getBottomSheetItemsLiveData(): LiveData<List<HomeScreenGridItemV2>> = bottomSheetItemsLiveData

    /**
     * Loads the feed sections for the current search type and city. A failed or unreadable reply
     * keeps the sections already shown.
     */
    fun loadHomeScreenItems() {
        fetchSections(HOME_SECTION) { sections ->
            homeScreenItems = sections
            homeScreenItemsMutable.postValue(sections)
        }
    }

    fun loadBottomSheetItems() {
        fetchSections(BOTTOM_SHEET_SECTION) { sections ->
            bottomSheetItems = sections
            bottomSheetItemsLiveData.postValue(sections)
        }
    }

    /**
     * Reads the services card configuration from the app configuration. An unreadable value
     * leaves no services section.
     */
    fun loadServicesConfig() {
        servicesConfig = try {
            gson.fromJson(AppPreferences.getConfiguration().nobrokerServicesCard_V2, HomeServicesComponentConfig::class.java)
        } catch (e: Exception) {
            CrashLogger.logException(e)
            null
        }
    }

    /**
     * Shows the services section of the given search tab: 0 buy, 1 rent, 2 commercial. A tab whose
     * section is disabled shows none.
     */
    fun trackServiceSectionShown(section: Int) {
        val config = servicesConfig
        servicesWrapperState.value = when {
            config == null -> null
            section == 0 && config.buyEnabled == true -> config.homeServicesWrapperBuy
            section == 1 && config.rentEnabled == true -> config.homeServicesWrapperRent
            section == 2 && config.commercialEnabled == true -> config.homeServicesWrapperCommercial
            else -> null
        }
    }

    private fun fetchSections(section: String, onLoaded: (List<HomeScreenGridItemV2>) -> Unit) {
        val searchType = AppController.getInstance().listingType
        val city = AppPreferences.getSelectedCity().name
        object : ApiRequestHandler() {
            override fun onJsonResponse(jsonObject: JSONObject) {}

            override fun onStringResponse(response: String) {
                try {
                    val data = JSONObject(response).optJSONArray("data") ?: return
                    val sections: List<HomeScreenGridItemV2> = gson.fromJson(data.toString(), sectionListType)
                    onLoaded(sections)
                } catch (e: Exception) {
                    CrashLogger.logException(e)
                }
            }

            override fun getUrl(): String {
                return ApiUrls.baseUrl + HOME_GRID_PATH + "?section=" + section + "&searchType=" + searchType + "&city=" + city
            }

            override fun onError(error: VolleyError) {
                CrashLogger.logException(error)
            }
        }.postFormForString(Request.Method.GET)
    }

    companion object {
        private const val HOME_GRID_PATH = "api/v1/app/home/grid"
        private const val HOME_SECTION = "home"
        private const val BOTTOM_SHEET_SECTION = "bottom_sheet"
    }
}
