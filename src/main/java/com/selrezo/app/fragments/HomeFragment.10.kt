package com.selrezo.app.fragments

import android.annotation.SuppressLint
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import app.home.HomeViewModel
import com.airbnb.epoxy.EpoxyRecyclerView
import com.android.volley.Request
import com.android.volley.VolleyError
import com.google.android.material.appbar.AppBarLayout
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.selrezo.app.AppController
import com.selrezo.app.activities.HybridGenericActivity
import com.selrezo.app.activities.NBLauncherActivity
import com.selrezo.app.activities.OwnerRelationshipManagerActivity
import com.selrezo.app.adapters.ActivityCardHomeAdapter
import com.selrezo.app.models.Conversation
import com.selrezo.app.models.HomeScreenGridItemV2
import com.selrezo.app.models.RecentSearchItem
import com.selrezo.app.models.UserMultiSearchFireBase
import com.selrezo.app.models.upcomingServicesAndRm.ActivityCard
import com.selrezo.app.models.upcomingServicesAndRm.ActivityCardsResponse
import com.selrezo.app.nbhome_screen.CustomLinearLayout
import com.selrezo.app.services.ORMChatHeadService
import com.selrezo.app.services.RMChatHeadService
import com.selrezo.app.utilities.ApiRequestHandler
import com.selrezo.app.utilities.AppPreferences
import com.selrezo.app.utilities.AppUtilities
import com.selrezo.app.utilities.AppUtilities2
import com.selrezo.app.utilities.CrashLogger
import com.selrezo.app.utilities.ApiUrls
import callbacks2.GridItemClickListener
import callbacks2.HomeScreenGridListener
import callbacks2.SimpleEventListener
import org.json.JSONObject

// Members used here but declared elsewhere in this class:
//   private fun handleActivityCardsResponse(response: ActivityCardsResponse)
//   private fun getParentViewModel(): ParentViewModel
//   private fun setUnreadMessagesText(totalUnreadCount: String)
//   private fun getLastRecentSearch(): RecentSearchItem?
//   private fun showLastSearch(recentSearchItem: RecentSearchItem)
//   private fun interpolateColor(fraction: Float, startValue: Int, endValue: Int): Int
@SuppressLint("NewApi")
class HomeFragment : BaseHomeFragment(), View.OnClickListener, AppBarLayout.OnOffsetChangedListener, SimpleEventListener, ActivityCardHomeAdapter.ActivityCardListener, GridItemClickListener, HomeScreenGridListener {

    private var titleView: TextView? = null
    lateinit var homeGridListItem: List<HomeScreenGridItemV2>
    private var searchHintView: TextView? = null
    private var locationView: TextView? = null
    private var bottomSheetContainer: FrameLayout? = null
    private lateinit var coordinatorLayout1: CoordinatorLayout
    private var recyclerView: RecyclerView? = null
    private val parentViewModelLazy: Lazy<ParentViewModel> = lazy { ViewModelProvider(requireParentFragment()).get(ParentViewModel::class.java) }
    private val gson = Gson()
    private var epoxyFeedRecycler: EpoxyRecyclerView? = null
    private var activityCardsAdapter: ActivityCardsAdapter? = null
    private var gridAdapter2: FeedEventListener? = null

    // Request codes for the chat-head overlay permission flow
    private val chatHeadRequestCode: Int
    private val overlayPermissionRequestCode: Int

    // chat
    private var conversation: Conversation? = null

    // Firebase search
    private var userMultiSearch: UserMultiSearchFireBase? = null

    private var allRadio: RadioButton? = null
    private var buyRadioButton: RadioButton? = null
    private var callRadio: RadioButton? = null
    private var homeViewModel: HomeViewModel? = null
    private var bannerLayout: LinearLayout? = null
    private var clearIcon: ImageView? = null
    private var bottomBarLayout: CustomLinearLayout? = null
    private var isOrmMode: Boolean = false
    private var headerLayout2: RelativeLayout? = null
    private var bannerLayout2: RelativeLayout? = null
    private var bottomSheetExpanded = false
    private var divider: View? = null

    fun getFirstRadioButton(): RadioButton? {
        return allRadio
    }

    fun getSecondRadioButton(): RadioButton? {
        return buyRadioButton
    }

    fun getThirdRadioButton(): RadioButton? {
        return callRadio
    }

    fun getDividerView(): View? {
        return divider
    }

    override fun openOwnerServicing(activityCard: ActivityCard) {
        try {
            if (isAdded) {
                if (activityCard.bottomSheetData != null) {
                    getParentViewModel().showBottomSheet(activityCard.bottomSheetData)
                } else {
                    AppUtilities.openOrmPropertyPage(activity!!, activityCard.propertyId)
                }
            }
            OwnerRelationshipManagerActivity.clearSelectedProperties()
        } catch (e: Exception) {
            CrashLogger.logException(e)
        }
    }

    override fun onActivityCardClick(activityCard: ActivityCard?) {
        if (isAdded && activityCard != null) {
            if (!activityCard.redirectionLink.isNullOrEmpty()) {
                if (activityCard.bottomSheetData != null) {
                    getParentViewModel().showBottomSheet(activityCard.bottomSheetData)
                } else {
                    HybridGenericActivity.launch(activity!!, activityCard.redirectionLink)
                }
            }
        }
    }

    override fun onChatClick(activityCard: ActivityCard) {
        try {
            if (isAdded && activityCard.chatRedirectionLink.length > 0) {
                if (activityCard.bottomSheetData != null) {
                    getParentViewModel().showBottomSheet(activityCard.bottomSheetData)
                } else {
                    HybridGenericActivity.launch(activity!!, activityCard.chatRedirectionLink)
                }
            }
        } catch (e: Exception) {
            CrashLogger.logException(e)
            Toast.makeText(activity, "Error Occurred ", Toast.LENGTH_SHORT).show()
        }
    }

    override fun onActivityCardCtaClick(activityCard: ActivityCard?) {
        if (isAdded && activityCard != null) {
            if (!activityCard.redirectionLink.isNullOrEmpty()) {
                if (activityCard.bottomSheetData != null) {
                    getParentViewModel().showBottomSheet(activityCard.bottomSheetData)
                } else {
                    HybridGenericActivity.launch(activity!!, activityCard.redirectionLink)
                }
            }
        }
    }

    override fun onActivityCardChatClick(activityCard: ActivityCard?) {
        if (isAdded && activityCard != null) {
            if (!activityCard.chatRedirectionLink.isNullOrEmpty()) {
                if (activityCard.bottomSheetData != null) {
                    getParentViewModel().showBottomSheet(activityCard.bottomSheetData)
                } else {
                    HybridGenericActivity.launch(activity!!, activityCard.chatRedirectionLink)
                }
            }
        }
    }

    override fun onCallClick(phoneNumber: String) {
        val intent = Intent(Intent.ACTION_DIAL)
        intent.data = Uri.parse("tel:$phoneNumber")
        startActivity(intent)
    }

    override fun onOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {
    }

    fun loadActivityCards() {
        if (!AppController.getInstance().activityCardsEnabled) {
            return
        }
        object : ApiRequestHandler() {
            override fun onJsonResponse(response: JSONObject) {
            }

            override fun onStringResponse(response: String) {
                try {
                    // A response that cannot be parsed is treated as no cards
                    val activityCardsResponse = runCatching {
                        Gson().fromJson<ActivityCardsResponse>(response, object : TypeToken<ActivityCardsResponse>() {}.type)
                    }.getOrNull()
                    if (activityCardsResponse != null) {
                        handleActivityCardsResponse(activityCardsResponse)
                    }
                } catch (e: Exception) {
                    CrashLogger.logException(e)
                }
            }

            override fun getUrl(): String {
                return ApiUrls.activityCardsUrl + AppPreferences.getUserId()
            }

            override fun onError(error: VolleyError) {
                CrashLogger.logException(error)
            }
        }.postFormForString(Request.Method.GET)
    }

    override fun refreshCards() {

        try {
            val unreadMessages: HashMap<String, Int>? = AppController.getInstance().getUnreadMessageCounts()
            if (unreadMessages != null && unreadMessages.size > 0) {
                var totalUnreadCount: Int = 0
                for (count in unreadMessages.values) {
                    if (count != null) {
                        totalUnreadCount += count
                    }
                }
                if (totalUnreadCount > 0) {
                    val totalUnreadCountNew = totalUnreadCount.toString()
                    setUnreadMessagesText(if (totalUnreadCount > 99) "99+" else totalUnreadCountNew)
                    titleView!!.visibility = View.VISIBLE
                } else {
                    titleView!!.visibility = View.GONE
                }
            } else {
                titleView!!.visibility = View.GONE
            }

        } catch (e: Exception) {
            CrashLogger.logException(e)
        }
    }

    fun openLastSearch(): Unit {
        val recentSearchItem: RecentSearchItem? = getLastRecentSearch()
        bannerLayout!!.visibility = View.GONE
        clearIcon?.visibility = View.GONE
        bottomSheetExpanded = true
        if (recentSearchItem != null) {
            showLastSearch(recentSearchItem)
        }
    }

    // Blends the background from transparent to the header colour as the fraction goes from 0 to 1
    fun updateCoordinatorBackground(fraction: Float) {
        if (isAdded) {
            val startColor = resources.getColor(android.R.color.transparent)
            val endColor = resources.getColor(2131100059)
            coordinatorLayout1.setBackgroundColor(interpolateColor(fraction, startColor, endColor))
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        AppUtilities2.getInstance().sendFirebaseContentEvent("PageOpen_Home")
    }

    @JvmName("getMultiSearchData")
    fun getMultiSearch(): UserMultiSearchFireBase? {
        return userMultiSearch
    }

    @get:JvmName("getEpoxyRecyclerView")
    val epoxyRecyclerView: EpoxyRecyclerView?
        get() = epoxyFeedRecycler

    fun loadConversationList() {
        if (AppPreferences.getUserMobile() != null && !AppPreferences.getUserMobile().equals("")) {
                OwnerPropertyRequest().postFormForString(Request.Method.POST)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 5) {
            if (resultCode == 12) {
                activity?.supportFragmentManager?.n()?.r(this)?.i()
                (activity as NBLauncherActivity).openDefaultTab()
            }
        } else if (requestCode == chatHeadRequestCode) {
            // Without overlay permission, ask for it before starting the chat head
            if (!Settings.canDrawOverlays(context)) {
                startActivityForResult(
                    Intent(
                        Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                        Uri.parse("package:" + activity?.packageName)
                    ), overlayPermissionRequestCode
                )
            } else if (isOrmMode) {
                activity?.startService(
                    Intent(activity, ORMChatHeadService::class.java)
                        .putExtra("conversation_list", AppController.getInstance().getConversationList())
                )
            } else {
                activity?.startService(
                    Intent(activity, RMChatHeadService::class.java)
                        .putExtra("conversation", conversation)
                )
            }

        } else if (requestCode == overlayPermissionRequestCode && Settings.canDrawOverlays(context)) {
            if (isOrmMode) {
                activity?.startService(
                    Intent(activity, ORMChatHeadService::class.java)
                        .putExtra("conversation_list", AppController.getInstance().getConversationList())
                )
            } else {
                activity?.startService(
                    Intent(activity, RMChatHeadService::class.java)
                        .putExtra("conversation", conversation)
                )
            }
        }

    }
}
