/*
 * Shows the signed-in user's call logs as a paged list, plus a Compose section for not-contacted
 * results that a view model supplies. Pages come from CallLogsFetchRequest, whose response handler
 * parses the JSON, toggles the empty state and calls renderCallLogs to replace or extend the
 * adapter's list. Tapping a log opens a bottom sheet in a shimmer state; CallingCardRequest then
 * fills that sheet's views and shows it. The nested request classes hold a reference to the
 * activity and write straight into its binding, adapter and sheet fields. The view model's live
 * data is observed to open the dialer, the shortlist screen or a property detail screen.
 */
package com.selrezo.app.features.call_logs_list.activities

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.recyclerview.widget.RecyclerView
import app.calllogs.ui.MainComposable
import app.databinding.ContentShimmerBinding
import app.databinding.ListingScreenBinding
import com.android.volley.VolleyError
import com.bumptech.glide.Glide
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.selrezo.app.R
import com.selrezo.app.activities.HybridGenericActivityV2
import com.selrezo.app.activities.NBCommercialDetailActivity
import com.selrezo.app.activities.PlotInDetailActivity
import com.selrezo.app.activities.PropertyInDetailActivity
import com.selrezo.app.adapters.CallLogsAdapter
import com.selrezo.app.features.call_logs_list.CallLogsListViewModel
import com.selrezo.app.models.CallLogs
import com.selrezo.app.models.CallingCardDetailsResponse
import com.selrezo.app.models.GoogleAnalyticsEventAction
import com.selrezo.app.models.GoogleAnalyticsEventCategory
import com.selrezo.app.models.PropertyItem
import com.selrezo.app.shortlist_prop_new.PropertyShortListNewActivity
import com.selrezo.app.utilities.ApiRequestHandler
import com.selrezo.app.utilities.AppPreferences
import com.selrezo.app.utilities.AppUtilities2
import com.selrezo.app.utilities.CrashLogger
import state.Resource
import com.selrezo.app.utilities.ApiUrls
import org.json.JSONException
import org.json.JSONObject
import java.util.HashMap

/**
 * Owns the views, adapter and bottom sheet that its two nested request classes update when their
 * responses arrive.
 */
class CallLogsActivity : CallLogsActivityBase() {

    /**
     * Inflated in onCreate before the first request is sent, so the request callbacks can read it.
     */
    lateinit var binding: ListingScreenBinding
    /**
     * Holds the most recently parsed page; only the fetch response assigns it.
     */
    private lateinit var callLogs: CallLogs
    private lateinit var recyclerView: RecyclerView

    /**
     * Stays null until the first page renders; renderCallLogs either replaces it or extends its
     * list.
     */
    private var adapter: CallLogsAdapter? = null
    /**
     * Replaced on each showCallingCard call; CallingCardRequest reads whichever sheet is current
     * when its response arrives, not when it was sent.
     */
    var sheetBinding: ContentShimmerBinding? = null
        private set
    var bottomSheetDialog: BottomSheetDialog? = null
        private set

    private val viewModel: CallLogsListViewModel by viewModels()


    /**
     * While true, the next rendered page replaces the list instead of being appended; every render
     * clears it and pull-to-refresh sets it again.
     */
    private var firstPageLoad  = true


    /*
     *   override onCreate
     *   */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ListingScreenBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // The spinner stays on until a fetch response or error clears it, and the empty-state
        // views stay hidden until showEmptyState reveals them.
        binding.refreshLayout.isRefreshing = true
        binding.closeImage.visibility = View.GONE
        binding.titleText.visibility = View.GONE
        binding.primaryButton.visibility = View.GONE

        binding.headerImage.setOnClickListener {
            onBackPressed()
        }

        binding.primaryButton.setOnClickListener {
            onBackPressed()
        }

        binding.refreshLayout.setOnRefreshListener {
            // Resetting the flag first makes the refreshed page 1 replace the list rather than
            // append to it.
            firstPageLoad = true
            fetchPage(1)
        }

        // The call-log page and the not-contacted list load independently of each other.
        fetchPage(1)
        viewModel.fetchNotContactedList()

        binding.composeView.apply {
            setViewCompositionStrategy(
                ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed
            )
            setContent {
                val apiState = viewModel.notContactedResults.value

                // Loading and Failure draw nothing; only Success renders MainComposable,
                // forwarding each (index, event, item) callback to handleUiAction.
                when (apiState) {

                    is Resource.Loading -> {
                    }

                    is Resource.Success -> {
                        MainComposable(apiState.data,{index,uiEvent,item->viewModel.handleUiAction(index,uiEvent,item) })
                    }

                    is Resource.Failure -> {
                    }
                }

            }
        }

        // Track event
        AppUtilities2.getInstance().trackEvent("nb_call_log", "calllog_view")

        // Observe ViewModel
        observeViewModel()
    }

    /*
     *   fetchPage
     *   */
    private fun fetchPage(page: Int) {
        // Each call builds a new request object bound to this activity; its response handler
        // drives every later UI change.
        CallLogsFetchRequest(page, this).postFormForString(0)
    }

    /*
     *   fetchCallingCard
     *   */
    private fun fetchCallingCard(
        referenceId: String,
        didNumber: String,
        callType: String,
        timeToDisplay: String,
        chatUrl: String
    ) {
        val gson = Gson()
        // The Gson instance is handed to the request, which uses it to parse the calling-card
        // response.
        CallingCardRequest(referenceId, didNumber, callType, this, gson, timeToDisplay, chatUrl)
            .postFormForString(0)
    }

    /*
     *   renderCallLogs
     *   */
    private fun renderCallLogs(newCallLogs: CallLogs) {
        // The list is replaced on first or refreshed load, when there is no adapter yet, or when
        // its list is null; otherwise the new page is appended. Example: a first page of 20 logs
        // followed by a second of 15 leaves a count of 35.
        if (firstPageLoad || adapter == null || adapter!!.getCallLogs().callLogs == null) {
            adapter = CallLogsAdapter(resources, newCallLogs)
            adapter!!.setCallLogCount(newCallLogs.callLogs!!.size)
        } else {
            // Append to existing list
            val existingList = adapter!!.getCallLogs().callLogs?.toMutableList() ?: mutableListOf()
            existingList.addAll(newCallLogs.callLogs!!)

            adapter!!.getCallLogs().callLogs = existingList
            adapter!!.setCallLogCount(existingList.size)
        }

        firstPageLoad = false

        // Load more visibility
        if (newCallLogs.nextPage == null || newCallLogs.nextPage != 0) {
            adapter?.setShowLoadMore(true)
        } else {
            adapter?.setShowLoadMore(false)
        }

        // The adapter is set on the RecyclerView after every render, including appends to the same
        // adapter.
        recyclerView = binding.recyclerView
        recyclerView.adapter = adapter

        // The listener captures this page's newCallLogs, so load-more always requests the nextPage
        // of the latest rendered page.
        adapter?.setListener(object : CallLogsAdapter.CallLogListener {

            override fun onLoadMoreClicked() {
                if (newCallLogs.nextPage != null && newCallLogs.nextPage != 0) {
                    // The spinner is turned on before the request; the fetch response turns it
                    // off.
                    binding.refreshLayout.isRefreshing = true
                    fetchPage(newCallLogs.nextPage!!)
                } else {
                    adapter?.setShowLoadMore(false)
                    adapter?.notifyDataSetChanged()
                }
            }

            override fun onCallLogItemClicked(
                referenceId: String?,
                didNumber: String?,
                callType: String?,
                timeToDisplay: String?,
                chatUrl: String?
            ) {
                // Every argument is force-unwrapped, so the adapter must pass non-null values for
                // all five.
                showCallingCard(referenceId!!, didNumber!!, callType!!, timeToDisplay!!, chatUrl!!)
            }

            override fun onChatClicked(chatUrl: String) {
                AppUtilities2.getInstance().trackEvent(
                    GoogleAnalyticsEventCategory.EC_CALL_LOG,
                    GoogleAnalyticsEventAction.EA_OPEN_CHAT_
                )
                // The chat URL gets hybridActionBar=false appended before it is opened in the
                // hybrid screen.
                HybridGenericActivityV2.startWithTitle(this@CallLogsActivity, "$chatUrl?&hybridActionBar=false")
            }

            override fun onCallClicked(phoneNumber: String) {
                AppUtilities2.getInstance().trackEvent(
                    GoogleAnalyticsEventCategory.EC_CALL_LOG,
                    GoogleAnalyticsEventAction.EA_ATTEMPT_CALL_
                )
                AppUtilities2.dialNumber(this@CallLogsActivity, phoneNumber)
            }
        })
    }

    /**
     * Stops the spinner and shows the empty-state image, title and button, whose button and header
     * both call onBackPressed.
     */
    private fun showEmptyState() {
        binding.refreshLayout.isRefreshing = false
        binding.closeImage.visibility = View.VISIBLE
        binding.titleText.visibility = View.VISIBLE
        binding.primaryButton.visibility = View.VISIBLE
    }


    /*
     *   getScreenName
     *   */
    override fun getScreenName(): String = "CallLogsActivity"

    //inner class

    /*
     *   inner class CallLogsFetchRequest
     *   */
    private class CallLogsFetchRequest(
        private val page: Int,
        private val activity: CallLogsActivity
    ) : ApiRequestHandler() {

        /**
         * Only the string callback is used; the JSON callback is left empty.
         */
        override fun onJsonResponse(response: JSONObject) {}

        override fun onStringResponse(response: String) {
            CrashLogger.logInfo("dana", response)
            // The spinner is cleared before any parsing, so it stops even when the empty-state
            // branch returns early.
            activity.binding.refreshLayout.isRefreshing = false

            // The raw text is checked before parsing; a null callLogs field goes straight to the
            // empty state and nothing is rendered.
            if (response.contains("\"callLogs\":null")) {
                activity.showEmptyState()
                return
            }

            // The text is parsed into a JSONObject and serialised again for Gson, so malformed
            // text throws JSONException here, which this method does not catch.
            val jsonObject = JSONObject(response)
            val gson = Gson()
            val type = object : TypeToken<CallLogs>() {}.type

            activity.callLogs = gson.fromJson(jsonObject.toString(), type)

            if (activity.callLogs.callLogs?.isNotEmpty() == true) {
                activity.binding.closeImage.visibility = View.GONE
                activity.binding.titleText.visibility = View.GONE
                activity.binding.primaryButton.visibility = View.GONE
            } else {
                // An empty list shows the empty state but still goes on to render, so the adapter
                // holds zero rows.
                activity.showEmptyState()
            }

            activity.renderCallLogs(activity.callLogs)
        }

        override fun getUrl(): String {
            // Builds the request URL from the base call-logs URL, the stored user id and the page
            // number.
            return "${ApiUrls.callLogsUrl}" +
                    "?userId=${AppPreferences.getUserId()}" +
                    "&page=$page"
        }

        override fun onError(error: VolleyError) {
            super.onError(error)
            // A failed page shows the empty state, which also stops the spinner.
            activity.showEmptyState()
        }

    }

    /**
     * Loads details for one call and binds them into the bottom sheet that showCallingCard
     * prepared; the sheet is only shown when binding finishes without an exception.
     */
    private class CallingCardRequest(
        private val referenceId: String,
        private val didNumber: String,
        private val callType: String,
        private val activity: CallLogsActivity,
        private val gson: Gson,
        private val timeToDisplay: String,
        private val chatUrl: String
    ) : ApiRequestHandler() {


        override fun onJsonResponse(response: JSONObject) {}
        override fun onStringResponse(response: String) {
            try {
                val responseJsonObject = JSONObject(response)
                val callingCardData =
                    gson.fromJson(responseJsonObject.toString(), CallingCardDetailsResponse::class.java)

                // This ends the shimmer state set by showCallingCard, revealing the caller card
                // and textThree and hiding the placeholder-only views.
                activity.sheetBinding?.shimmerLayout?.stopShimmer()
                activity.sheetBinding?.shimmerLayout?.visibility = View.GONE
                activity.sheetBinding?.textFour?.visibility = View.GONE
                activity.sheetBinding?.textThree?.visibility = View.VISIBLE
                activity.sheetBinding?.iconThree?.visibility = View.GONE
                activity.sheetBinding?.iconFour?.visibility = View.GONE
                activity.sheetBinding?.cardOne?.visibility = View.VISIBLE


                // Missing caller details throw here; the generic catch below logs the exception,
                // and the sheet is never shown.
                val caller = callingCardData.callerDetails!!
                val alert = callingCardData.propertyDetails
                val card = callingCardData.cardDetails

                // setting data to views
                activity.sheetBinding?.textTen?.text = caller!!.name
                activity.sheetBinding?.textFive?.text = caller.subHeading

                val functionalType = caller.type
                // Empty pieces left by extra spaces are dropped before the initials
                // are taken. For example, "Ab Cd " gives "AC". "Ab C2" gives "A", because the
                // second word is not purely letters.
                val nameSplit = caller.name!!.split(" ").filter { it.isNotEmpty() }
                // After the filter, every piece is non-empty, so lastIndex is size - 1 and subList
                // keeps the whole list. A blank name leaves it empty, and get(0) below throws into
                // the generic catch.
                val lastIndex = nameSplit.indexOfLast { it.isNotEmpty() }
                val subNameArray = nameSplit.subList(0, lastIndex + 1).toTypedArray()
                var nameTextView = ""

                // Initials: first letters of the first two words when the second word is purely alphabetic
                if(subNameArray.size > 1 && subNameArray[1].matches(Regex("^[a-zA-Z]*$"))){
                    nameTextView = "" + subNameArray[0][0] + subNameArray[1][0]
                }
                else{
                    nameTextView = "" + subNameArray.get(0)[0]
                }

                activity.sheetBinding?.textOne?.text = functionalType
                activity.sheetBinding?.textTwo?.text = nameTextView

                // A null type fails all three comparisons and gets the fallback style; the caller
                // type string itself is shown in textOne.
                if (functionalType?.equals("OWNER", ignoreCase = true) == true) {
                    activity.sheetBinding?.textOne?.setBackgroundResource(R.drawable.background_text_one_owner)
                    activity.sheetBinding?.textTwo?.setTextColor(activity.resources.getColor(R.color.owner))
                } else if (functionalType.equals("TENANT", ignoreCase = true)) {
                    activity.sheetBinding?.textOne?.setBackgroundResource(R.drawable.background_text_one_tenant)
                    activity.sheetBinding?.textTwo?.setTextColor(activity.resources.getColor(R.color.tenant))
                } else if (functionalType.equals("BUYER", ignoreCase = true)) {
                    activity.sheetBinding?.textOne?.setBackgroundResource(R.drawable.background_text_one_buyer)
                    activity.sheetBinding?.textTwo?.setTextColor(activity.resources.getColor(R.color.buyer))
                } else {
                    activity.sheetBinding?.textOne?.setBackgroundResource(R.drawable.background_text_one_other)
                    activity.sheetBinding?.textTwo?.setTextColor(activity.resources.getColor(R.color.uxOfflineTextDarkGray))
                }

                // Only a MISSED call type, matched case-insensitively, gets the missed icon; every
                // other value gets the outgoing icon.
                if (callType.equals("MISSED", ignoreCase = true)) {
                    activity.sheetBinding?.thumbnailImage?.setImageResource(R.drawable.missed_call_listing)
                } else {
                    activity.sheetBinding?.thumbnailImage?.setImageResource(R.drawable.outgoing_call_listing)
                }

                activity.sheetBinding?.textNine?.text = timeToDisplay
                // With no card details, textThree keeps its layout text, though it was made
                // visible above.
                if (card != null) {
                    activity.sheetBinding?.textThree?.text = card.title
                }

                if (alert != null) {
                    // The property card is shown only when the response has property details;
                    // otherwise it stays hidden.
                    activity.sheetBinding?.cardThree?.visibility = View.VISIBLE

                    val thumbnailUrl = alert.thumbnailImage
                    if (!thumbnailUrl.isNullOrEmpty()) {
                        // A thumbnail is loaded only for a non-empty URL, so iconEight keeps its
                        // layout image otherwise.
                        Glide.with(activity).load(thumbnailUrl).into(activity.sheetBinding?.iconEight!!)
                    }

                    activity.sheetBinding?.textSix?.text = alert.title
                    activity.sheetBinding?.textEight?.text = alert.type

                    val rupeesSymbol = activity.resources.getString(R.string.rupees_regular_symbol)
                    // The price is shown as the rupee string resource, a space, and then
                    // formattedPrice.
                    activity.sheetBinding?.textSeven?.text = "$rupeesSymbol ${alert.formattedPrice}"

                    // Each occurrence of the fixed escaped sequence in the subheading is replaced
                    // by the same rupee string resource; a null subheading throws into the generic
                    // catch.
                    val subHeading = alert.subHeading!!.replace("\u00e2\u0082\u00b9",""+rupeesSymbol)
                    activity.sheetBinding?.titleText?.text = subHeading
                } else {
                    activity.sheetBinding?.cardThree?.visibility = View.GONE
                }

                // Set up listeners
                activity.sheetBinding?.detailsLayout?.setOnClickListener {
                    AppUtilities2.getInstance().trackEventWithParams(
                        GoogleAnalyticsEventCategory.EC_CALLING_CARD,
                        GoogleAnalyticsEventAction.EA_ATTEMPT_CALL_, HashMap<String, String>()
                    )
                    // ACTION_DIAL only opens the dialer with the caller's phone number filled in;
                    // no call is placed.
                    val callIntent = Intent(Intent.ACTION_DIAL).apply {
                        data = Uri.parse("tel:${caller.phone}")
                    }
                    activity.startActivity(callIntent)
                }

                activity.sheetBinding?.footerLayout?.setOnClickListener {
                    // The sheet is closed before the chat screen opens, and the URL gets the same
                    // hybridActionBar=false suffix as the list's chat action.
                    activity.bottomSheetDialog?.cancel()
                    AppUtilities2.getInstance().trackEventWithParams(
                        GoogleAnalyticsEventCategory.EC_CALLING_CARD,
                        GoogleAnalyticsEventAction.EA_OPEN_CHAT_, HashMap<String, String>()
                    )
                    HybridGenericActivityV2.startWithTitle(activity, "$chatUrl?&hybridActionBar=false")
                }

                activity.sheetBinding?.actionButton?.setOnClickListener {
                    // The action button reuses the header's click handler, which is attached just
                    // below; it is looked up when the click happens.
                    activity.sheetBinding?.headerLayout?.performClick()
                }

                activity.sheetBinding?.headerLayout?.setOnClickListener {
                    activity.bottomSheetDialog?.cancel()
                    AppUtilities2.getInstance().trackEventWithParams(
                        GoogleAnalyticsEventCategory.EC_CALLING_CARD_DETAILS,
                        GoogleAnalyticsEventAction.EA_PROPERTY_OPEN_, HashMap<String, String>()
                    )

                    // The screen is picked by property type, case-insensitively: PLOT opens the
                    // plot screen, COMMERCIAL_BUY or COMMERCIAL_RENT open the commercial screen,
                    // and any other type opens the general property screen.
                    val propertyDetailActivityIntent = if (alert!!.type.equals(PropertyItem.ProductType.PLOT.toString(), ignoreCase = true)) {
                        Intent(activity, PlotInDetailActivity::class.java)
                    } else if (alert.type.equals(PropertyItem.ProductType.COMMERCIAL_BUY.toString(), ignoreCase = true)
                        || alert.type.equals(PropertyItem.ProductType.COMMERCIAL_RENT.toString(), ignoreCase = true)) {
                        Intent(activity, NBCommercialDetailActivity::class.java)
                    } else {
                        Intent(activity, PropertyInDetailActivity::class.java)
                    }

                    // Whichever screen is chosen receives the property id and type under the same
                    // two extra keys.
                    propertyDetailActivityIntent.putExtra("propertyId", alert.id)
                    propertyDetailActivityIntent.putExtra("baseType", alert.type)
                    activity.startActivity(propertyDetailActivityIntent)
                }

                // This runs last, so the sheet appears only after every view is bound without an
                // exception.
                activity.bottomSheetDialog?.show()

            } catch (e: JSONException) {
                e.printStackTrace()
            } catch (e: Exception) {
                // Non-JSON failures, such as the force-unwraps above, are logged through
                // CrashLogger, and the sheet stays unshown.
                CrashLogger.logException(e)
            }
        }

        override fun getUrl(): String {
            // The query joins referenceId, didNumber, the stored user id and callType as
            // callStatus.
            return "${ApiUrls.alertCardDetailsUrl}" +
                    "?referenceId=$referenceId" +
                    "&didNumber=$didNumber" +
                    "&userId=${AppPreferences.getUserId()}" +
                    "&callStatus=$callType"
        }

        override fun onError(error: VolleyError) {
            super.onError(error)
            // The dialog is cancelled only while it is showing and the activity is not finishing.
            if (!activity.isFinishing && activity.bottomSheetDialog!!.isShowing) {
                activity.bottomSheetDialog!!.cancel()
            }
        }
    }

    /*
     *showCallingCard
     * */
    fun showCallingCard(
        referenceId: String,
        didNumber: String,
        callType: String,
        timeToDisplay: String,
        chatUrl: String
    ) {
        // Each tap builds a new dialog and sheet binding, replacing the fields that
        // CallingCardRequest reads.
        bottomSheetDialog = BottomSheetDialog(this, R.style.AppRoundedBottomSheetDialogTheme)
        sheetBinding = ContentShimmerBinding.inflate(layoutInflater)
        sheetBinding!!.shimmerLayout.showShimmer(true)
        // INVISIBLE keeps these views' space in the layout while the shimmer plays, until the
        // response reveals them.
        sheetBinding!!.textThree.visibility = View.INVISIBLE
        sheetBinding!!.cardOne.visibility = View.INVISIBLE
        sheetBinding!!.cardThree.visibility = View.INVISIBLE

        bottomSheetDialog!!.setContentView(sheetBinding!!.root)
        // The dialog is not shown here; CallingCardRequest shows it once binding succeeds.
        fetchCallingCard(referenceId, didNumber, callType, timeToDisplay, chatUrl)
    }


    //viewModelObservation

    fun observeViewModel(){
        // Observers follow this activity's lifecycle; a non-null number opens the dialer in a new
        // task.
        viewModel.dialNumberLive.observe(this) { phoneNumber ->
            phoneNumber?.let {
                val dialIntent = Intent(Intent.ACTION_DIAL).apply {
                    flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    data = Uri.parse("tel:$it")
                }
                startActivity(dialIntent)
            }
        }
        viewModel.uiActionLive.observe(this){event ->
            event?.let {
                val intent = PropertyShortListNewActivity.createIntent(
                        context = this,
                        pageName = "contacted_page",
                        oldPageName = "10",
                        nbFr = null
                    )

                startActivity(intent)
            }
        }
        viewModel.carouselIntentLive.observe(this) { intent ->
            intent.setClass(this, PropertyInDetailActivity::class.java)
            startActivity(intent)
        }

    }
}
