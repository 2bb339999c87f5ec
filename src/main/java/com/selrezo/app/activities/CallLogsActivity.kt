/*
 * Shows the user's call logs as a paged list fetched from the server, and opens a bottom-sheet
 * card with one call's caller and property details. onCreate calls loadPage(1); each GET response
 * is parsed into CallLogs, the empty-state views are toggled, and updateCallLogs either builds a
 * new CallLogsAdapter or appends to the current one, then wires the adapter's listener. That
 * listener pages forward through loadPage and opens the card through showCallingCardSheet, which
 * creates the dialog and binding before loadCallingCard fills and shows them. firstPageLoading is
 * shared between the refresh path and updateCallLogs and decides between rebuilding and appending.
 */
package com.selrezo.app.activities

import databinding.ActivityCallLogsBinding
import databinding.CallingCardBinding
import base.BaseActivity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.android.volley.Request
import com.android.volley.VolleyError
import com.bumptech.glide.Glide
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.selrezo.app.R
import com.selrezo.app.adapters.CallLogsAdapter
import com.selrezo.app.models.CallLogs
import com.selrezo.app.models.CallingCardDetailsResponse
import com.selrezo.app.models.GoogleAnalyticsEventAction
import com.selrezo.app.models.GoogleAnalyticsEventCategory
import com.selrezo.app.models.PropertyItem
import com.selrezo.app.utilities.AppUtilities2
import com.selrezo.app.utilities.ApiEndpoints
import com.selrezo.app.utilities.ApiRequest
import com.selrezo.app.utilities.CrashLogger
import com.selrezo.app.utilities.AppPreferences
import org.json.JSONException
import org.json.JSONObject
import java.util.HashMap

class CallLogsActivity : BaseActivity() {

    lateinit var binding: ActivityCallLogsBinding
    private lateinit var recyclerView: RecyclerView
    private lateinit var callLogs: CallLogs
    private var adapter: CallLogsAdapter? = null
    /**
     * Replaced with a fresh inflation each time showCallingCardSheet runs; the card response
     * handler dereferences it with !!, so it must be set before that request is sent.
     */
    var bindingBottomSheet: CallingCardBinding? = null
        private set
    /**
     * Like bindingBottomSheet, recreated for every card. It is only shown once the details
     * response has been bound.
     */
    var bottomSheetDialog: BottomSheetDialog? = null
        private set
    override fun getScreenName(): String {
        return "CallLogsActivity"

    }
    /**
     * True means the next response replaces the list, and false means it appends. It starts true,
     * is set back to true by a swipe refresh, and is cleared after each updateCallLogs.
     */
    private var firstPageLoading = true

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
        binding = ActivityCallLogsBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // The spinner starts on and is cleared by the page response or its error. The three
        // empty-state views start hidden until a response shows whether any logs exist.
        binding.swipeRefreshLayout.isRefreshing = true
        binding.imageView3.visibility = View.GONE
        binding.constraintLayout5.visibility = View.GONE
        binding.textView8.visibility = View.GONE

        // Register onclick listeners
        binding.textView5.setOnClickListener {
            onBackPressed()
        }

        binding.textView8.setOnClickListener {
            onBackPressed()
        }

        binding.swipeRefreshLayout.setOnRefreshListener {
            // Force first page to be called if the user swipes to re-fetch
            firstPageLoading = true
            loadPage(1)
        }

        loadPage(1)

    }


    /**
     * Sends one GET for the given page number. Only onStringResponse and onError do work; the UI
     * changes run inside them, after the request returns.
     */
    private fun loadPage(page: Int) {
        object : ApiRequest() {
            override fun onJsonResponse(response: JSONObject) {

            }

            override fun onStringResponse(response: String) {
                CrashLogger.logDebug("jdoe", response)
                // The raw text is checked before parsing, so a response whose callLogs field is
                // literally null shows the empty state and stops. The adapter is not touched in
                // that case, and the spinner is cleared here because updateCallLogs is skipped.
                if (response.contains("\"callLogs\":null")) {
                    binding.imageView3.visibility = View.VISIBLE
                    binding.constraintLayout5.visibility = View.VISIBLE
                    binding.textView8.visibility = View.VISIBLE
                    binding.swipeRefreshLayout.isRefreshing = false
                } else {
                    val gson = Gson()
                    val type = object : TypeToken<CallLogs>() {}.type
                    val jsonObject = JSONObject(response)

                    callLogs = gson.fromJson(jsonObject.toString(), type)

                    // After parsing, a null list and an empty list both show the empty state. Only
                    // a non-empty list hides it, and updateCallLogs still runs in all three cases.
                    if (callLogs.callLogs != null) {
                        if (callLogs.callLogs!!.isNotEmpty()) {
                            binding.imageView3.visibility = View.GONE
                            binding.constraintLayout5.visibility = View.GONE
                            binding.textView8.visibility = View.GONE
                        } else {
                            binding.imageView3.visibility = View.VISIBLE
                            binding.constraintLayout5.visibility = View.VISIBLE
                            binding.textView8.visibility = View.VISIBLE
                        }
                    } else {
                        binding.imageView3.visibility = View.VISIBLE
                        binding.constraintLayout5.visibility = View.VISIBLE
                        binding.textView8.visibility = View.VISIBLE
                    }

                    binding.swipeRefreshLayout.isRefreshing = false
                    updateCallLogs(callLogs)
                }
            }

            override fun getUrl(): String {
                // userId comes from AppPreferences and page from the argument, for example
                // "?userId=42&page=3" for the third page.
                return ApiEndpoints.CALL_LOGS_URL +
                        "?userId=" + AppPreferences.getUserId() +
                        "&page=$page"
            }

            override fun onError(error: VolleyError) {
                super.onError(error)
                // On failure only the spinner stops; the list and the firstPageLoading flag stay
                // as they were.
                binding.swipeRefreshLayout.isRefreshing = false
            }
        }.executeRequest(Request.Method.GET)
    }

    /**
     * Chooses between append and rebuild. It appends only when this is not a first-page load and
     * an adapter with a non-null list already exists; otherwise it builds a new adapter from this
     * response alone.
     */
    private fun updateCallLogs(callLogs: CallLogs) {
        if (!firstPageLoading && adapter != null && adapter?.callLogs?.callLogs != null) {
            // Append to list. We have more data
            val logList = adapter?.callLogs?.callLogs!!.toMutableList()
            callLogs.callLogs?.let { logList.addAll(it) }
            adapter?.callLogs?.callLogs = logList
            adapter?.notifyItemsAdded(logList.size)
        } else {
            adapter = CallLogsAdapter(resources, callLogs)
            // A null list counts as 0 rows.
            adapter!!.notifyItemsAdded(callLogs.callLogs?.size ?: 0)
        }

        firstPageLoading = false

        // Set 'has more' if the returned next page is null
        // or is != 0
        adapter?.hasMore = callLogs.nextPage == null || callLogs.nextPage != 0

        // The adapter is attached and its listener is replaced on every response. The listener
        // therefore captures this call's callLogs argument, so onLoadMore reads the nextPage of
        // the most recent page.
        recyclerView = binding.callLogsRecycler
        recyclerView.adapter = adapter
        adapter?.setListener(object : CallLogsAdapter.CallLogsAdapterListener {
            override fun onLoadMore() {
                // A null or 0 nextPage loads nothing and switches hasMore off, even though hasMore
                // above was true for null. A positive value turns the spinner on and requests that
                // page, and its response then appends because firstPageLoading is false.
                if (callLogs.nextPage != null && callLogs.nextPage != 0) {
                    // Load the next page
                    binding.swipeRefreshLayout.isRefreshing = true
                    loadPage(callLogs.nextPage!!)
                } else {
                    // No more pages to load
                    adapter?.hasMore = false
                    adapter?.notifyDataSetChanged()
                }
            }

            override fun onChatClick(chatUrl: String) {
                AppUtilities2.getInstance().sendEvent(GoogleAnalyticsEventCategory.EC_CALL_LOG, GoogleAnalyticsEventAction.EA_OPEN_CHAT_)
                HybridGenericActivityV2.start(this@CallLogsActivity, "$chatUrl?&hybridActionBar=false")
            }

            override fun onCallingCardClick(referenceId: String?, didNumber: String?, callType: String?, timeToDisplay: String?, chatUrl: String?) {

                // Each argument is forced with !!, so a null from the adapter throws here before
                // any sheet is created.
                showCallingCardSheet(referenceId!!, didNumber!!, callType!!, timeToDisplay!!, chatUrl!!)
            }

            override fun onCallClick(phoneNumber: String) {
                AppUtilities2.getInstance().sendEvent(GoogleAnalyticsEventCategory.EC_CALL_LOG, GoogleAnalyticsEventAction.EA_ATTEMPT_CALL_)
                AppUtilities2.startPhoneCall(this@CallLogsActivity, phoneNumber)
            }
        })
    }

    /**
     * Fills the sheet that showCallingCardSheet prepared. The response is parsed into
     * CallingCardDetailsResponse and destructured into its first three components: caller, ongoing
     * call and property.
     */
    private fun loadCallingCard(referenceId: String, didNumber: String, callType: String, timeToDisplay: String, chatUrl: String) {

        val gson = Gson()
        object : ApiRequest() {
            override fun onJsonResponse(response: JSONObject) {

            }

            override fun onStringResponse(response: String) {

                try {
                    val jsonObject = JSONObject(response)
                    val callingCardDetails =
                            gson.fromJson(jsonObject.toString(), CallingCardDetailsResponse::class.java)

                    val (callerDetails, ongoingCallDetails, propertyDetails) = callingCardDetails


                    // Any exception thrown while binding is caught below, including a null
                    // callerDetails or name. In that case bottomSheetDialog.show() is never
                    // reached and the card stays hidden.
                    bindingBottomSheet!!.shimmerLayout.g()
                    bindingBottomSheet!!.shimmerLayout.visibility = View.GONE
                    bindingBottomSheet!!.shimmerPlaceholder.visibility = View.GONE
                    bindingBottomSheet!!.ongoingCallTitle.visibility = View.VISIBLE
                    // Swaps the loading placeholders for the real caller section. ongoingCallTitle
                    // becomes visible even when no ongoing-call title is set below.
                    bindingBottomSheet!!.loadingTitle.visibility = View.GONE
                    bindingBottomSheet!!.loadingSubtitle.visibility = View.GONE
                    bindingBottomSheet!!.callerDetailsLayout.visibility = View.VISIBLE


                    bindingBottomSheet!!.callerName.text = callerDetails!!.name
                    bindingBottomSheet!!.callerSubHeading.text = callerDetails.subHeading

                    val type = callerDetails.type

                    var initials = ""

                    // Splits the name on single spaces and drops trailing empty pieces. An empty
                    // or all-space name leaves name[0] without a first character, which throws and
                    // is caught below.
                    val name = callerDetails.name!!.split(" ".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()

                    // Use two initials when the second name part is purely alphabetic
                    if (name.size > 1 && name[1].matches("^[a-zA-Z]+$".toRegex())) {
                        initials += name[0][0]
                        initials += name[1][0]
                    } else {
                        initials += name[0][0]
                    }

                    bindingBottomSheet!!.callerType.text = type
                    bindingBottomSheet!!.callerInitials.text = initials

                    // Color code the type
                    if (type.equals("OWNER", ignoreCase = true)) {
                        bindingBottomSheet!!.callerType.setBackgroundResource(R.drawable.bg_item_property_type_owner)
                        bindingBottomSheet!!.callerInitials.setTextColor(resources.getColor(R.color.color_type_owner))
                    } else if (type.equals("TENANT", ignoreCase = true)) {
                        bindingBottomSheet!!.callerType.setBackgroundResource(R.drawable.bg_item_property_type_tenant)
                        bindingBottomSheet!!.callerInitials.setTextColor(resources.getColor(R.color.color_type_tenant))
                    } else if (type.equals("BUYER", ignoreCase = true)) {
                        bindingBottomSheet!!.callerType.setBackgroundResource(R.drawable.bg_item_property_type_buyer)
                        bindingBottomSheet!!.callerInitials.setTextColor(resources.getColor(R.color.color_type_buyer))
                    } else {
                        bindingBottomSheet!!.callerType.setBackgroundResource(R.drawable.bg_item_property_type_other)
                        bindingBottomSheet!!.callerInitials.setTextColor(resources.getColor(R.color.color_type_other))
                    }

                    // Only "MISSED" in any case gets the missed icon; every other call type uses
                    // the incoming icon.
                    if (callType.equals("MISSED", ignoreCase = true)) {
                        bindingBottomSheet!!.callStatusIcon.setImageResource(R.drawable.callstatusmissed)
                    } else {
                        bindingBottomSheet!!.callStatusIcon.setImageResource(R.drawable.callstatusincoming)
                    }

                    bindingBottomSheet!!.callTime.text = timeToDisplay

                    // Without ongoing-call details, the title keeps whatever text the layout gives
                    // it.
                    if (ongoingCallDetails != null) {
                        bindingBottomSheet!!.ongoingCallTitle.text = ongoingCallDetails.title
                    }

                    if (propertyDetails != null) {
                        bindingBottomSheet!!.propertyDetailsLayout.visibility = View.VISIBLE

                        val imageUrl = propertyDetails.thumbnailImage
                        // A null or empty thumbnail skips Glide, so the image view keeps its
                        // layout default.
                        if (imageUrl != null && imageUrl.isNotEmpty()) {
                            Glide.with(this@CallLogsActivity).load(imageUrl).into(bindingBottomSheet!!.propertyImage)
                        }

                        bindingBottomSheet!!.propertyTitle.text = propertyDetails.title
                        bindingBottomSheet!!.propertyType.text = propertyDetails.type

                        // The price is prefixed with the R.string.rupee_symbol text. In the
                        // subheading, the escaped character sequence is replaced by that same
                        // text, and a null subheading throws through !!.
                        val string = resources.getString(R.string.rupee_symbol)
                        bindingBottomSheet!!.propertyPrice.text = string + " " + propertyDetails.formattedPrice
                        val subHeading = propertyDetails.subHeading!!.replace("\u00e2\u0082\u00b9", string)
                        bindingBottomSheet!!.propertySubHeading.text = subHeading
                    } else {
                        bindingBottomSheet!!.propertyDetailsLayout.visibility = View.GONE
                    }


                    bindingBottomSheet!!.callButton.setOnClickListener {
                        AppUtilities2.getInstance().sendEventWithParams(GoogleAnalyticsEventCategory.EC_CALLING_CARD, GoogleAnalyticsEventAction.EA_ATTEMPT_CALL_, HashMap())
                        // ACTION_DIAL opens the dialer with the caller's number filled in and does
                        // not place the call.
                        val callIntent = Intent(Intent.ACTION_DIAL)
                        callIntent.data = Uri.parse("tel:" + callerDetails.phone)
                        startActivity(callIntent)
                    }

                    bindingBottomSheet!!.chatButton.setOnClickListener {
                        // The sheet is cancelled before the chat screen opens, so it is not left
                        // open underneath it.
                        bottomSheetDialog!!.cancel()
                        AppUtilities2.getInstance().sendEventWithParams(GoogleAnalyticsEventCategory.EC_CALLING_CARD, GoogleAnalyticsEventAction.EA_OPEN_CHAT_, HashMap())
                        HybridGenericActivityV2.start(this@CallLogsActivity, "$chatUrl?&hybridActionBar=false")
                    }

                    bindingBottomSheet!!.viewPropertyButton.setOnClickListener {
                        // Routes the button through the card's own click handler, so both run the
                        // same analytics event and navigation.
                        bindingBottomSheet!!.propertyCard.performClick()
                    }

                    bindingBottomSheet!!.propertyCard.setOnClickListener {
                        bottomSheetDialog!!.cancel()
                        AppUtilities2.getInstance().sendEventWithParams(GoogleAnalyticsEventCategory.EC_CALLING_CARD_DETAILS, GoogleAnalyticsEventAction.EA_PROPERTY_OPEN_, HashMap())
                        // A PLOT type opens the plot screen, and COMMERCIAL_BUY or COMMERCIAL_RENT
                        // open the commercial screen. Any other type, or a null type, opens the
                        // general property screen. The handler is set even when propertyDetails is
                        // null, but the card layout is hidden in that case.
                        val detail = if (propertyDetails!!.type.equals(PropertyItem.ProductType.PLOT.toString(), ignoreCase = true)) {
                            Intent(this@CallLogsActivity, PlotInDetailActivity::class.java)
                        } else if (propertyDetails.type.equals(PropertyItem.ProductType.COMMERCIAL_BUY.toString(), ignoreCase = true) ||
                                propertyDetails.type.equals(PropertyItem.ProductType.COMMERCIAL_RENT.toString(), ignoreCase = true)) {
                            Intent(this@CallLogsActivity, NBCommercialDetailActivity::class.java)
                        }
                        else {
                            Intent(this@CallLogsActivity, PropertyInDetailActivity::class.java)
                        }


                        detail.putExtra("propertyId", propertyDetails.id)
                        detail.putExtra("baseType", propertyDetails.type)
                        startActivity(detail)
                    }

                    // Shown only after every field is bound, so a failed or unparsable response
                    // never shows a half-filled card.
                    bottomSheetDialog!!.show()

                } catch (e: JSONException) {
                    e.printStackTrace()
                } catch (e: Exception) {
                    CrashLogger.logException(e)
                }

            }

            override fun getUrl(): String {
                // Queries by reference id, the DID number, the stored user id and the call type
                // sent as callStatus.
                return ApiEndpoints.CALLING_CARD_DETAILS_URL +
                        "?referenceId=" + referenceId +
                        "&didNumber=" + didNumber +
                        "&userId=" + AppPreferences.getUserId() +
                        "&callStatus=" + callType

            }

            override fun onError(error: VolleyError) {
                super.onError(error)
                // Checks isFinishing first, so the dialog is not touched while the activity is
                // closing.
                if (!isFinishing && bottomSheetDialog!!.isShowing) {
                    bottomSheetDialog!!.cancel()
                }
            }
        }.executeRequest(Request.Method.GET)

    }

    /**
     * Shows nothing by itself: it builds the dialog and binding in their loading state and starts
     * the request. The response handler decides whether the dialog is shown.
     */
    fun showCallingCardSheet(referenceId: String, didNumber: String, callType: String, timeToDisplay: String, chatUrl: String) {

        //Creating the instance of bottomSheetDialog
        bottomSheetDialog = BottomSheetDialog(this, R.style.CallingCardDialogStyle)

        // Inflate the calling card layout
        bindingBottomSheet = CallingCardBinding.inflate(layoutInflater)
        // Only the shimmer is visible at first. The real sections are INVISIBLE rather than GONE,
        // so they keep their space until loadCallingCard reveals or hides them.
        bindingBottomSheet?.shimmerLayout?.showShimmer(true)
        bindingBottomSheet?.ongoingCallTitle?.visibility = View.INVISIBLE
        bindingBottomSheet?.callerDetailsLayout?.visibility = View.INVISIBLE
        bindingBottomSheet?.propertyDetailsLayout?.visibility = View.INVISIBLE

        //adding the bindingBottomSheet view to the bottomSheetDialog
        bottomSheetDialog?.setContentView(bindingBottomSheet?.root!!)

        // This must run after both fields above are assigned, because loadCallingCard's handlers
        // dereference them with !!.
        loadCallingCard(referenceId, didNumber, callType, timeToDisplay, chatUrl)

    }

}
