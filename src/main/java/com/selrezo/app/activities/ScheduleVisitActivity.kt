/*
 * Runs the flow for booking a property visit, from a status check before the screen opens to the
 * final booking request. The companion launchers ask the server for the property's booking status,
 * fetching property details first when only an id is known. If the user already holds a slot they
 * open ScheduleSuccessActivity; otherwise they start this activity for a result, passing the lead
 * id, booked times and source extras. Inside, onCreate reads those extras and shows the
 * date-picker fragment or the confirmation fragment in one container, and both fragments report
 * the picked date to onVisitScheduled. That method makes sure the user is logged in, then
 * submitBooking posts a contact request whose success callback posts the booking itself, while a
 * status 200 reply also triggers addLead.
 */
package com.selrezo.app.activities

import android.app.Activity
import android.app.ProgressDialog
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import androidx.activity.viewModels
import androidx.core.app.ActivityOptionsCompat
import androidx.core.util.Pair
import androidx.fragment.app.Fragment
import callbacks2.ActionListener
import com.android.volley.VolleyError
import com.selrezo.app.AppController
import com.selrezo.app.R
import com.selrezo.app.ScheduleVisitViewModel
import com.selrezo.app.fragments.ScheduleVisitFragment
import com.selrezo.app.fragments.ScheduleVisitFragment2
import com.selrezo.app.models.GoogleAnalyticsEventAction
import com.selrezo.app.models.GoogleAnalyticsEventCategory
import com.selrezo.app.models.PropertyItem
import com.selrezo.app.models.PropertyItem.ProductType
import com.selrezo.app.utilities.ApiRequestHandler
import com.selrezo.app.utilities.AppPreferences
import com.selrezo.app.utilities.AppUtilities2
import com.selrezo.app.utilities.CrashLogger
import com.selrezo.app.utilities.HashUtil
import com.selrezo.app.utilities.LoginSignupEnum
import com.selrezo.app.utilities.ApiUrls
import app.model.PropertyCategory
import org.json.JSONArray
import org.json.JSONObject
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.HashMap
import java.util.Locale

/**
 * Implements both fragment listener interfaces. onScheduleSelected from the confirmation fragment
 * forwards to onVisitScheduled, so both screens submit through one path.
 */
class ScheduleVisitActivity : ScheduleVisitActivityBase(), ScheduleVisitFragment.VisitScheduleListener, ScheduleVisitFragment2.OnScheduleSelectedListener {
    /**
     * Source tag from the launching intent; may be null. Three request builders map it to an nbFr
     * value: "source_list_page" or "list-schedule-card" gives "list-schedule-card",
     * "source_detail_page" gives "detail-schedule-card", and anything else, null included, gives
     * "INSTANTBOOK".
     */
    private var fromListSchedule: String? = null
    /**
     * Passed as the second argument of postFormForString in submitBooking and addLead; becomes ""
     * when the extra is absent, for example on the launchFromFragment path, which never sets it.
     */
    private var fullUrl: String = ""
    /**
     * Taken from the "booked_time" extra, which requestScheduleStatus sorts ascending. Its first
     * element is the earliest slot, and an empty array makes setupScreen open the confirmation
     * fragment instead of the date picker.
     */
    private var bookedTime = longArrayOf()
    /**
     * Request code for the login screen started in onVisitScheduled; onActivityResult compares
     * against this value. It is separate from the requestCode parameters of the companion
     * launchers.
     */
    private val requestCode = 1001
    /**
     * Created in setupScreen during onCreate, so submitBooking and the booking request must not
     * run before onCreate has finished.
     */
    private lateinit var progressDialog: ProgressDialog

    private lateinit var propertyItem: PropertyItem
    /**
     * Lead id returned by the status request; sent as "leadId" in both the booking and addLead
     * forms, and handed to the date-picker fragment.
     */
    private var leadId: String = ""
    /**
     * Empty unless the launcher passed a visit id; it is handed to the confirmation fragment and
     * sent as "visitId" when a visit is rescheduled.
     */
    private var visitId: String = ""
    /**
     * Kept from the last onVisitScheduled call so onActivityResult can resubmit the same date
     * after a successful login.
     */
    private var bookDate: Date? = null
    /**
     * Starts as the current time; setupScreen replaces it with the earliest booked slot. The
     * booking response handler uses it as the shown visit time when the server sends no
     * "visit_time".
     */
    private var selectedDate: Date = Date()
    private val timeFormat = SimpleDateFormat("HH:mm")
    private val viewModel: ScheduleVisitViewModel by viewModels()

    /**
     * The lazy views and fragments are built on first access, so the two fragments capture leadId,
     * selectedDate, propertyItem and visitId as they stand at that moment. setupScreen touches
     * them only after readIntentExtras and after selectedDate is set.
     */
    private val closeButton by lazy { findViewById<ImageView>(R.id.iv_close_ss) }
    private val backButton by lazy { findViewById<ImageView>(R.id.iv_back_ss) }
    private val datePickerFragment by lazy { ScheduleVisitFragment.newInstance(leadId, selectedDate) }
    private val confirmationFragment by lazy { ScheduleVisitFragment2.newInstance(propertyItem, visitId) }

    companion object ScheduleVisitLauncher {
        private val shortDateFormat = SimpleDateFormat("dd/MM/yy", Locale.ENGLISH)
        /**
         * Formats the "date" query parameter of the status request as two-digit day, two-digit
         * month and four-digit year joined by slashes, using US digits whatever the device locale.
         */
        private val dateFormat = SimpleDateFormat("dd/MM/yyyy", Locale.US)

        /**
         * Thin wrappers over launchWithVisitId that leave out the trailing arguments they do not
         * take, so no visit id is passed and the screen opens as a new booking.
         */
        @JvmStatic
        fun launch(activity: Activity?, fragment: Fragment?, propertyItem: PropertyItem, requestCode: Int) {
            launchWithVisitId(activity, fragment, propertyItem, requestCode)
        }

        @JvmStatic
        fun launchForResult(activity: Activity?, fragment: Fragment?, propertyItem: PropertyItem, requestCode: Int, intentData: Intent?) {
            launchWithVisitId(activity, fragment, propertyItem, requestCode, intentData)
        }

        @JvmStatic
        fun launchWithListener(activity: Activity?, fragment: Fragment?, propertyItem: PropertyItem, requestCode: Int, intentData: Intent?, dataLoadListener: ActionListener?) {
            launchWithVisitId(activity, fragment, propertyItem, requestCode, intentData, dataLoadListener)
        }

        @JvmOverloads
        @JvmStatic
        fun launchWithVisitId(
            activity: Activity?,
            fragment: Fragment?,
            propertyItem: PropertyItem,
            requestCode: Int,
            intentData: Intent? = null,
            dataLoadListener: ActionListener? = null,
            visitId: String? = null
        ) {
            // A fragment, when given, decides the host activity and the shared view
            val hostActivity = if (fragment != null) fragment.activity else activity
            // The "verified_label" view is the shared element for the transition. Through a
            // fragment it can be null when the fragment's view has not been created yet.
            val sharedView = if (fragment != null) {
                fragment.view?.findViewById<View>(R.id.verified_label)
            } else {
                activity?.findViewById<View>(R.id.verified_label)
            }
            // Scene-transition options are built only when both a host activity and the shared
            // view exist; otherwise null options start the activity with no shared-element
            // animation.
            val sharedOptions = when {
                hostActivity != null && sharedView != null -> ActivityOptionsCompat.makeSceneTransitionAnimation(
                    hostActivity,
                    Pair.create(sharedView, "verified_label")
                )
                else -> null
            }
            // When no host activity can be found, neither callback runs, so dataLoadListener is
            // not notified and nothing is launched.
            val finalActivity = hostActivity
            if (finalActivity != null) {
                requestScheduleStatus(
                    finalActivity,
                    propertyItem.propertyID,
                    propertyItem.productType,
                    !TextUtils.isEmpty(visitId),
                    { leadId, bookedTime, yourBookedTime ->
                        dataLoadListener?.onAction()
                        // The server says this user already holds a slot, so the already-scheduled
                        // screen opens with the first of those times and this activity is not
                        // started.
                        if (yourBookedTime.isNotEmpty()) {
                            CrashLogger.logInfo("ScheduleVisitActivity", "Your booked time is not empty")
                            ScheduleSuccessActivity.start(
                                finalActivity,
                                ScheduleSuccessActivity.Companion.ViewType.ALREADY_SCHEDULED,
                                Date(yourBookedTime[0]),
                                null,
                                false
                            )
                        } else {
                            CrashLogger.logInfo("ScheduleVisitActivity", "Your booked time is empty")
                            // readIntentExtras throws unless "property_item", "lead_id" and
                            // "booked_time" are present, and this builder sets all three;
                            // "visit_id" may be null here.
                            val intent = Intent(finalActivity, ScheduleVisitActivity::class.java)
                                .putExtra("property_item", propertyItem)
                                .putExtra("lead_id", leadId)
                                .putExtra("visit_id", visitId)
                                .putExtra("booked_time", bookedTime)
                                .putExtra(
                                    "fullUrl",
                                    intentData?.extras?.getString("fullUrl")
                                )
                                .putExtra(
                                    "from_list_schedule",
                                    intentData?.extras?.getString("from_list_schedule")
                                )
                            // The caller's activity argument goes through unchanged. When both an
                            // activity and a fragment were given, launchIntent prefers the
                            // activity, so the result returns to the activity.
                            launchIntent(activity, fragment, intent, requestCode, sharedOptions)
                        }
                    },
                    {
                        // On failure the listener is still notified so the caller can end its
                        // loading state; nothing is launched.
                        dataLoadListener?.onAction()
                    }
                )
            }
        }

        @JvmStatic
        fun launchFromActivity(activity: Activity?, propertyItem: PropertyItem, requestCode: Int) {
            launchWithVisitId(activity, null, propertyItem, requestCode)
        }

        /**
         * Used when the caller knows only an id and a category. The property is fetched first so a
         * full PropertyItem can be put into the launch intent, and nbFr is carried as the
         * "from_list_schedule" extra.
         */
        @JvmStatic
        fun launchFromFragment(fragment: Fragment?, propertyId: String, propertyTypeEnums: PropertyCategory, requestCode: Int, nbFr: String, dataLoadListener: ActionListener?) {
            val activity = fragment?.activity
            val sharedView = fragment?.view?.findViewById<View>(R.id.verified_label)
            // A fragment that is null or not attached to an activity leaves this call doing
            // nothing, and dataLoadListener is not called.
            if (activity != null) {
                val sharedOptions = if (sharedView != null) {
                    ActivityOptionsCompat.makeSceneTransitionAnimation(
                        activity,
                        Pair.create(sharedView, "verified_label")
                    )
                } else null
                // A throwaway intent that carries only the source tag; requestPropertyDetails
                // copies it into the real launch intent.
                val intentData = Intent().apply {
                    putExtra("from_list_schedule", nbFr)
                }
                // The category's enum name is passed so requestPropertyDetails can choose the
                // details URL by matching its prefix.
                requestPropertyDetails(fragment, propertyId, propertyTypeEnums.name, requestCode, intentData, dataLoadListener, activity, sharedOptions)
            }
        }

        /**
         * Posts a form and reads the reply as a string. A status of 200 calls onSuccess with the
         * lead id, the sorted booked times and the user's own booked times. The delivered flag
         * makes sure the finally block calls onError only when onSuccess was not reached, so no
         * reply gets both callbacks.
         */
        private fun requestScheduleStatus(
            activity: Activity,
            propertyId: String,
            productType: ProductType,
            isReschedule: Boolean,
            onSuccess: (String, LongArray, LongArray) -> Unit,
            onError: () -> Unit
        ) {
            object : ApiRequestHandler() {
                /**
                 * Starts as the generic retry text; replaced by the server's "message" once a
                 * reply has been parsed, so showError shows the server wording when there is one.
                 */
                private var errorMessage: String = activity.getString(R.string.try_later)
                private var delivered = false
                
                /**
                 * A reschedule queries the chat-bot booked-time endpoint with no nbFr parameter; a
                 * new booking queries the lead booked-time endpoint with nbFr=INSTANTBOOK.
                 * Uri.Builder percent-encodes the values, so the slashes in the date become %2F.
                 */
                override fun getUrl(): String {
                    return if (isReschedule) {
                        Uri.parse(ApiUrls.chatBotBookedTimeUrl)
                            .buildUpon()
                            .appendQueryParameter("propertyId", propertyId)
                            .appendQueryParameter("date", dateFormat.format(Date()))
                            .build()
                            .toString()
                    } else {
                        Uri.parse(ApiUrls.leadBookedTimeUrl)
                            .buildUpon()
                            .appendQueryParameter("nbFr", "INSTANTBOOK")
                            .appendQueryParameter("propertyId", propertyId)
                            .appendQueryParameter("date", dateFormat.format(Date()))
                            .build()
                            .toString()
                    }
                }

                /**
                 * Adds the hashed "access-token" to the base headers. The date part uses the
                 * device's default time zone, so the token changes at local midnight and has to
                 * match the server's notion of the day.
                 */
                override fun buildHeaders(vararg additionalHeaders: String): Map<String, String> {
                    return super.buildHeaders(*additionalHeaders).apply {
                        // The access token is an MD5 of a fixed salt followed by today's date
                        put(
                            "access-token",
                            HashUtil.md5("ACCESS_TOKEN_SALT_PLACEHOLDER${SimpleDateFormat(
                                "yyyy-MM-dd",
                                Locale.US
                            ).format(System.currentTimeMillis())}")
                        )
                    }
                }

                /**
                 * The request is sent with postFormForString, and onStringResponse holds the
                 * handling logic.
                 */
                override fun onJsonResponse(response: JSONObject) {}

                override fun onStringResponse(response: String) {
                    try {
                        if (!TextUtils.isEmpty(response)) {
                            val jsonResponse = JSONObject(response)
                            // optInt gives 0 when "statusCode" is missing, which lands in the else
                            // branch and shows a toast.
                            val statusCode = jsonResponse.optInt("statusCode")
                            errorMessage = jsonResponse.optString(
                                "message",
                                activity.getString(R.string.try_later)
                            )
                            // May be null when the reply has no "data" object. The 200 branch then
                            // throws on jsonData, and the catch block shows the toast.
                            val jsonData = jsonResponse.optJSONObject("data")
                            when (statusCode) {
                                200 -> {
                                    val leadId = jsonData.optString("leadId")
                                    // A missing array becomes an empty one, and optLong turns
                                    // non-numeric entries into 0.
                                    val bt = jsonData.optJSONArray("booked_time") ?: JSONArray()
                                    val yt = jsonData.optJSONArray("your_booked_time") ?: JSONArray()
                                    // Sorted ascending so index 0 is the earliest slot, for
                                    // example server order 1700, 1600 becomes 1600, 1700. The
                                    // user's own times keep server order, and the callers read
                                    // index 0 of those.
                                    val bookedTime = LongArray(bt.length()) { bt.optLong(it) }.sortedArray()
                                    val yourBookedTime = LongArray(yt.length()) { yt.optLong(it) }
                                    // Set before onSuccess runs, so if onSuccess throws, the catch
                                    // shows a toast but the finally block does not also call
                                    // onError.
                                    delivered = true
                                    onSuccess(leadId, bookedTime, yourBookedTime)
                                }

                                // Opens the broker view with the server's message. delivered stays
                                // false, so the finally block then calls onError as well.
                                603 -> {
                                    ScheduleSuccessActivity.start(
                                        activity,
                                        ScheduleSuccessActivity.Companion.ViewType.BROKER,
                                        null,
                                        errorMessage,
                                        false
                                    )
                                }

                                // Routes to a plan screen chosen by product type. The hybrid-plan
                                // flags pick HybridGenericActivity with a plan URL from
                                // preferences over the native plan activity. RENT and the two
                                // commercial types also store "from:contact_owner" first. Other
                                // product types do nothing, and onError still follows from the
                                // finally block.
                                606 -> when (productType) {
                                    ProductType.BUY -> {
                                        if (AppPreferences.getConfiguration().enableHybridResidentialPlans) {
                                            HybridGenericActivity.start(
                                                activity,
                                                AppPreferences.getPlanUrls().nb_residential_buyer_url
                                            )
                                        } else {
                                            activity.startActivity(
                                                Intent(
                                                    activity,
                                                    BuyerPlansActivity::class.java
                                                )
                                            )
                                        }
                                    }

                                    ProductType.RENT -> {
                                        if (AppPreferences.getConfiguration().enableHybridResidentialPlans) {
                                            AppPreferences.setNbParam("from:contact_owner")
                                            HybridGenericActivity.start(
                                                activity,
                                                AppPreferences.getPlanUrls().nb_residential_tenant_url
                                            )
                                        } else {
                                            activity.startActivity(
                                                Intent(activity, NbMyPlanActivity::class.java).putExtra("source", "contact_owner")
                                            )
                                        }
                                    }

                                    ProductType.COMMERCIAL_BUY -> {
                                        if (AppPreferences.getConfiguration().enableHybridCommercialPlans) {
                                            AppPreferences.setNbParam("from:contact_owner")
                                            HybridGenericActivity.start(
                                                activity,
                                                AppPreferences.getPlanUrls().nb_commercial_buyer_url
                                            )
                                        } else {
                                            activity.startActivity(
                                                Intent(
                                                    activity,
                                                    CommercialBuyerPlansActivity::class.java
                                                ).putExtra("source", "contact_owner")
                                            )
                                        }
                                    }

                                    ProductType.COMMERCIAL_RENT -> {
                                        if (AppPreferences.getConfiguration().enableHybridCommercialPlans) {
                                            AppPreferences.setNbParam("from:contact_owner")
                                            HybridGenericActivity.start(
                                                activity,
                                                AppPreferences.getPlanUrls().nb_commercial_tenant_url
                                            )
                                        } else {
                                            activity.startActivity(
                                                Intent(
                                                    activity,
                                                    CommercialTenantPlansActivity::class.java
                                                ).putExtra(
                                                    "source",
                                                    "contact_owner"
                                                )
                                            )
                                        }
                                    }

                                    else -> {}
                                }

                                else -> {
                                    showError()
                                }
                            }
                        } else {
                            showError()
                        }
                    } catch (e: Exception) {
                        showError()
                        CrashLogger.logException(e)
                    } finally {
                        // Runs after every parsed or failed reply. It calls onError unless
                        // onSuccess was reached or the activity is finishing, which covers an
                        // empty reply, a non-200 status and a thrown exception.
                        if (!activity.isFinishing && !delivered) {
                            onError()
                            CrashLogger.logInfo("ScheduleVisitActivity", "Finally block executed for !activity.isFinishing")
                        }
                    }
                }

                /**
                 * Network failure: the base handler runs first, then the toast and the caller's
                 * error callback, both skipped when the activity is finishing.
                 */
                override fun onError(error: VolleyError) {
                    super.onError(error)
                    if (!activity.isFinishing) {
                        showError()
                        onError()
                    }
                }

                /**
                 * Shows whatever errorMessage holds at that moment: the server message if one was
                 * parsed, otherwise the generic text.
                 */
                private fun showError() {
                    AppUtilities2.getInstance().showToast(errorMessage, activity)
                }
            }.postFormForString(0)
        }

        /**
         * Fetches the full property so requestScheduleStatus can run and this screen can be
         * launched with a parsed PropertyItem. The endpoint is chosen by a case-insensitive prefix
         * of propertyType, for example "commercial_rent" gives commercialRentV1Url plus the id;
         * unmatched types fall back to propertyV3Url.
         */
        private fun requestPropertyDetails(
            fragment: Fragment?,
            propertyId: String,
            propertyType: String,
            requestCode: Int,
            intentData: Intent?,
            dataLoadListener: ActionListener?,
            finalActivity: Activity,
            sharedOptions: ActivityOptionsCompat?
        ) {
            val url = when {
                propertyType.startsWith("BUY", ignoreCase = true) -> ApiUrls.saleV2Url + propertyId
                propertyType.startsWith("PG", ignoreCase = true) -> ApiUrls.pgV1Url + propertyId
                propertyType.startsWith("COMMERCIAL_RENT", ignoreCase = true) -> ApiUrls.commercialRentV1Url + propertyId
                propertyType.startsWith("COMMERCIAL_BUY", ignoreCase = true) -> ApiUrls.commercialBuyV1Url + propertyId
                propertyType.startsWith("RENT", ignoreCase = true) -> ApiUrls.propertyV3AltUrl + propertyId
                propertyType.startsWith("PLOT", ignoreCase = true) -> ApiUrls.plotV2Url + propertyId
                else -> ApiUrls.propertyV3Url + propertyId
            }
            object : ApiRequestHandler() {
                override fun getUrl(): String {
                    return "$url"
                }

                /**
                 * The outer let returns the inner let's result, so reportFailure runs both when
                 * "data" is missing and when parsePropertyItem returns null.
                 */
                override fun onJsonResponse(response: JSONObject) {
                    response.optJSONObject("data")?.let { dataJson ->
                        AppUtilities2.parsePropertyItem(dataJson)?.let { item ->
                            val productType = PropertyItem.getPropertyType(propertyType)
                            // Always a new booking here (isReschedule is false), with the product
                            // type derived from the same string that chose the details URL.
                            requestScheduleStatus(
                                finalActivity,
                                propertyId,
                                productType,
                                false,
                                { leadId, bookedTime, yourBookedTime ->
                                    dataLoadListener?.onAction()
                                    if (yourBookedTime.isNotEmpty()) {
                                        CrashLogger.logInfo("ScheduleVisitActivity", "Your booked time is not empty")
                                        ScheduleSuccessActivity.start(
                                            finalActivity,
                                            ScheduleSuccessActivity.Companion.ViewType.ALREADY_SCHEDULED,
                                            Date(yourBookedTime[0]),
                                            null,
                                            false
                                        )
                                    } else {
                                        CrashLogger.logInfo("ScheduleVisitActivity", "Your booked time is empty")
                                        // No "visit_id" extra is added on this path, so the
                                        // started activity reads visitId as "".
                                        val intent = Intent(finalActivity, ScheduleVisitActivity::class.java)
                                            .putExtra("property_item", item)
                                            .putExtra("lead_id", leadId)
                                            .putExtra("booked_time", bookedTime)
                                            .putExtra(
                                                "fullUrl",
                                                intentData?.extras?.getString("fullUrl")
                                            )
                                            .putExtra(
                                                "from_list_schedule",
                                                intentData?.extras?.getString("from_list_schedule")
                                            )
                                        // When a fragment exists, the activity argument is null so
                                        // launchIntent starts through the fragment and the result
                                        // is delivered to that fragment.
                                        launchIntent(if (fragment != null) null else finalActivity, fragment, intent, requestCode, sharedOptions)
                                    }
                                },
                                {
                                    dataLoadListener?.onAction()
                                }
                            )
                        }
                    } ?: reportFailure()
                }

                override fun onStringResponse(response: String) {}

                override fun onError(error: VolleyError) {
                    error.printStackTrace()
                    reportFailure()
                }

                /**
                 * The toast is skipped once the activity is finishing, but dataLoadListener is
                 * notified either way.
                 */
                private fun reportFailure() {
                    if (!finalActivity.isFinishing) {
                        AppUtilities2.getInstance().showToast(finalActivity.getString(R.string.try_later), finalActivity)
                    }
                    dataLoadListener?.onAction()
                }
            }.postForm(0)
        }

        /**
         * An activity, when given, takes priority over the fragment; a null options bundle means a
         * plain start. If both are null, a toast is shown through the application instance and
         * nothing starts.
         */
        private fun launchIntent(activity: Activity?, fragment: Fragment?, intent: Intent, requestCode: Int, sharedOptions: ActivityOptionsCompat?) {
            if (activity != null) {
                activity.startActivityForResult(intent, requestCode, sharedOptions?.toBundle())
            } else if (fragment != null) {
                fragment.startActivityForResult(intent, requestCode, sharedOptions?.toBundle())
            } else {
                AppUtilities2.getInstance().showToast("activity and fragment both are null", AppController.getInstance())
            }
        }

    }

    /**
     * Runs the default back handling, then hides the back button, which onSelectOwnTimeRequested
     * is the one to show.
     */
    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        super.onBackPressed()
        backButton.visibility = View.GONE
    }

    /**
     * If the confirmation fragment is already added, it is shown or hidden, and showing it also
     * hides the date picker. If it is not added, on=true adds it to the shared container,
     * optionally on the back stack under its tag, while on=false does nothing.
     */
    private fun toggleConfirmationFragment(on: Boolean, addToBackStack: Boolean) {
        val tag = ScheduleVisitFragment2.tag

        // The nested toggle call passes on=false, which never toggles back, so the two methods
        // cannot recurse into each other without end.
        if (supportFragmentManager.findFragmentByTag(tag) != null) {
            if (on) {
                supportFragmentManager.beginTransaction().show(confirmationFragment).commit()
                toggleDatePickerFragment(false, false)
            } else {
                supportFragmentManager.beginTransaction().hide(confirmationFragment).commit()
            }
        } else if (on) {
            supportFragmentManager.beginTransaction().apply {
                add(R.id.fragment_container_1, confirmationFragment, tag)
                if (addToBackStack) {
                    setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_right, R.anim.slide_out_left)
                    addToBackStack(tag)
                }
            }.commit()
        }
    }

    /**
     * Mirror of toggleConfirmationFragment for the date picker: showing it hides the confirmation
     * fragment, and on=false with no fragment added does nothing.
     */
    private fun toggleDatePickerFragment(on: Boolean, addToBackStack: Boolean) {
        val tag = ScheduleVisitFragment.TAG

        if (supportFragmentManager.findFragmentByTag(tag) != null) {
            if (on) {
                supportFragmentManager.beginTransaction().show(datePickerFragment).commit()
                toggleConfirmationFragment(false, false)
            } else {
                supportFragmentManager.beginTransaction().hide(datePickerFragment).commit()
            }
        } else if (on) {
            supportFragmentManager.beginTransaction().apply {
                add(R.id.fragment_container_1, datePickerFragment, tag)
                if (addToBackStack) {
                    setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_right, R.anim.slide_out_left)
                    addToBackStack(tag)
                }
            }.commit()
        }
    }

    /**
     * The order matters: the extras must be read before setupScreen touches the lazy fragments,
     * and setupScreen creates the progress dialog that the booking calls use.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_schedule_visit)

        readIntentExtras()
        setupScreen()
        bindClickListeners()

        AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_SCHEDULER, "open-detail-sponsoredProperty")
    }

    /**
     * Fails fast with a RuntimeException unless all three required extras are present. The
     * companion launchers set them; any other caller must too.
     */
    private fun readIntentExtras() {
        if (!intent.hasExtra("property_item")
            || !intent.hasExtra("lead_id")
            || !intent.hasExtra("booked_time")) {
            throw RuntimeException("PropertyItem Not Sent")
        }

        propertyItem = intent.getSerializableExtra("property_item") as PropertyItem
        leadId = intent.getStringExtra("lead_id") ?: ""
        visitId = intent.getStringExtra("visit_id") ?: ""
        fullUrl = intent.getStringExtra("fullUrl") ?: ""
        fromListSchedule = intent.getStringExtra("from_list_schedule")
        bookedTime = intent.getLongArrayExtra("booked_time") ?: longArrayOf()
    }

    /**
     * The back button is visible only while a fragment transaction is on the back stack, as after
     * onSelectOwnTimeRequested.
     */
    private fun updateBackButtonVisibility() {
        backButton.visibility = if (supportFragmentManager.backStackEntryCount > 0) View.VISIBLE else View.GONE
    }

    /**
     * The progress dialog cannot be dismissed by the user; the request handlers dismiss it.
     */
    private fun setupScreen() {
        progressDialog = ProgressDialog(this).apply {
            setMessage(getString(R.string.please_wait))
            setCancelable(false)
        }

        // With slots on offer, the date picker opens on the earliest one, since the array arrives
        // sorted. With none, the confirmation fragment is shown directly. Neither is put on the
        // back stack.
        if (bookedTime.isNotEmpty()) {
            selectedDate = Date(bookedTime[0])
            toggleDatePickerFragment(true, false)
        } else {
            toggleConfirmationFragment(true, false)
        }

        updateBackButtonVisibility()
    }

    private fun bindClickListeners() {
        closeButton.setOnClickListener { v -> onCloseClicked(this@ScheduleVisitActivity, v) }
        backButton.setOnClickListener { v -> onBackClicked(this@ScheduleVisitActivity, v) }
    }

    /**
     * With a back-stack entry, it pops that entry and then runs back handling as well; otherwise
     * it only runs back handling. The close event is tracked in both cases.
     */
    private fun onCloseClicked(activity: ScheduleVisitActivity, v: View) {
        if (activity.supportFragmentManager.backStackEntryCount > 0) {
            activity.supportFragmentManager.popBackStack()
            activity.onBackPressed()
        } else {
            activity.onBackPressed()
        }

        AppUtilities2.getInstance().trackEvent(
            GoogleAnalyticsEventCategory.EC_SCHEDULER,
            "close-detail-sponsoredProperty"
        )
    }

    /**
     * The back arrow behaves the same as the system back action.
     */
    private fun onBackClicked(activity: ScheduleVisitActivity, v: View) {
        activity.onBackPressed()
    }

    override fun getScreenName(): String {
        return "ScheduleVisitActivity"
    }

    /**
     * bookDate is stored first so a login round trip can resubmit it. A logged-out user is sent to
     * login and the method returns. Otherwise submitBooking runs the contact request, and its
     * success callback posts the booking itself.
     */
    override fun onVisitScheduled(bookDate: Date, isReschedule: Boolean) {
        this.bookDate = bookDate

        if(isReschedule) {
            AppUtilities2.getInstance().trackEvent(
                GoogleAnalyticsEventCategory.EC_MY_APPOINTMENT_SECTION,
                GoogleAnalyticsEventAction.EA_MY_APPOINTMENT_RESCHEDULE
            )
        }
        
        if (!AppPreferences.isLoggedIn()) {
            val loginSignupEvent = LoginSignupEnum.SCHEDULE_VISIT
            loginSignupEvent.setLoginGa("ld_search_schedule_detail")
            // The property bundle is also merged into this activity's own intent. The later !!
            // requires buildPropertyBundle to return a non-null bundle for this property.
            val bundleExtras: Bundle? = AppUtilities2.getInstance().buildPropertyBundle(propertyItem)
            bundleExtras?.let {
                intent.putExtras(it)
            }
            bundleExtras!!.putSerializable("propertyItem", propertyItem)
            // Uses requestCode 1001, so onActivityResult can match it and resubmit once login
            // succeeds.
            AppUtilities2.startLoginForResult(this, requestCode, bundleExtras, loginSignupEvent)
            return
        }

        // While AppController.isSyncing is set, a chat lead with source "INSTANT_BOOK" is sent
        // before the booking.
        if (AppController.isSyncing) {
            AppUtilities2.getInstance().sendChatLeadWithSource(
                propertyItem.propertyID,
                propertyItem.productType.getName(),
                "INSTANT_BOOK"
            )
        }

        // The block runs only when submitBooking's contact reply falls into its default message
        // branch, and submitBooking has already dismissed the dialog, hence the second show.
        submitBooking(bookDate) {
            if (!isFinishing) {
                progressDialog.show()
            }
            object : ApiRequestHandler() {
                private var errorMessage: String = this@ScheduleVisitActivity.getString(R.string.try_later)

                override fun getUrl(): String {
                    // The same mapping as the form field below, appended to the URL by plain
                    // concatenation; for example "source_detail_page" gives
                    // ?nbFr=detail-schedule-card.
                    val nbFrFullValue = when (fromListSchedule) {
                        "source_list_page", "list-schedule-card" -> "list-schedule-card"
                        "source_detail_page" -> "detail-schedule-card"
                        else -> "INSTANTBOOK"
                    }
                    return "${ApiUrls.leadBookTenantUrl}?nbFr=$nbFrFullValue"
                }

                /**
                 * "visit_time" is the chosen moment as epoch milliseconds in decimal text.
                 */
                override fun buildParams(): Map<String, String> {
                    return super.buildParams().apply {
                        put("visit_time", bookDate.time.toString())
                        put("leadId", leadId)
                        put("entityId", propertyItem.propertyID)
                        val nbFrFieldValue = when (fromListSchedule) {
                            "source_list_page", "list-schedule-card" -> "list-schedule-card"
                            "source_detail_page" -> "detail-schedule-card"
                            else -> "INSTANTBOOK"
                        }
                        put("nbFr", nbFrFieldValue)
                    }
                }

                override fun onJsonResponse(response: JSONObject) {}

                override fun onStringResponse(response: String) {
                    try {
                        if (!TextUtils.isEmpty(response)) {
                            val jsonResponse = JSONObject(response)
                            val statusCode = jsonResponse.optInt("statusCode")
                            errorMessage = jsonResponse.optString(
                                "message",
                                this@ScheduleVisitActivity.getString(R.string.try_later)
                            )
                            val jsonData = jsonResponse.optJSONObject("data")

                            // The shown visit time starts from selectedDate and is replaced by the
                            // server's "visit_time" milliseconds when the reply includes them.
                            val visitCalendar = Calendar.getInstance()
                            visitCalendar.time = selectedDate
                            if (jsonData != null && jsonData.has("visit_time")) {
                                visitCalendar.timeInMillis = jsonData.optLong("visit_time")
                            }
                            val yourBookedTimes = jsonData?.optJSONArray("your_booked_time")
                            // The first of the user's own booked times, or null when that array is
                            // missing or empty.
                            val alreadyBookedTime: Long? = if (yourBookedTimes != null && yourBookedTimes.length() > 0) {
                                yourBookedTimes.optLong(0)
                            } else {
                                null
                            }

                            // For 600 and 601 the server's message is kept for the toast; any
                            // other non-200 status shows the generic text instead.
                            if (statusCode != 200) {
                                if (statusCode != 600 && statusCode != 601) {
                                    errorMessage = this@ScheduleVisitActivity.getString(R.string.try_later)
                                }
                                showError()
                            } else if (isReschedule) {
                                val params = HashMap<String, String>()
                                params["propertyId"] = propertyItem.propertyID
                                params["userId"] = AppPreferences.getUserId()
                                params["visitId"] = visitId
                                params["isCancelled"] = "false"
                                params["isRescheduled"] = "true"
                                params["source"] = "MY_APPOINTMENT_SECTION"
                                params["nbFr"] = "my_appointment_section"
                                params["visitDate"] = SimpleDateFormat("dd/MM/yyyy", Locale.getDefault()).format(bookDate)
                                params["visitTime"] = SimpleDateFormat("HH:mm", Locale.getDefault()).format(bookDate)
                                val accessToken = HashUtil.md5(
                                    "ACCESS_TOKEN_SALT_PLACEHOLDER" + SimpleDateFormat("yyyy-MM-dd", Locale.US)
                                        .format(System.currentTimeMillis())
                                )
                                viewModel.rescheduleVisit(this@ScheduleVisitActivity, accessToken, params, bookDate)
                            } else if (alreadyBookedTime != null) {
                                ScheduleSuccessActivity.start(
                                    this@ScheduleVisitActivity,
                                    ScheduleSuccessActivity.Companion.ViewType.ALREADY_SCHEDULED,
                                    Date(alreadyBookedTime),
                                    null,
                                    false
                                )
                                this@ScheduleVisitActivity.finish()
                            } else {
                                ScheduleSuccessActivity.start(
                                    this@ScheduleVisitActivity,
                                    ScheduleSuccessActivity.Companion.ViewType.SUCCESS,
                                    visitCalendar.time,
                                    null,
                                    false
                                )
                                this@ScheduleVisitActivity.finish()
                            }
                        } else {
                            showError()
                        }
                    } catch (e: Exception) {
                        showError()
                        CrashLogger.logException(e)
                    } finally {
                        // Dismissal is skipped when a branch above has already called finish().
                        if (!this@ScheduleVisitActivity.isFinishing) {
                            progressDialog.dismiss()
                        }
                    }
                }

                /**
                 * Network failure: the base handler runs first, then the toast and dismissal,
                 * unless the activity is finishing.
                 */
                override fun onError(error: VolleyError) {
                    super.onError(error)
                    if (!this@ScheduleVisitActivity.isFinishing) {
                        showError()
                        progressDialog.dismiss()
                    }
                }

                private fun showError() {
                    AppUtilities2.getInstance().showToast(errorMessage, this@ScheduleVisitActivity)
                }
            }.postFormForString(1, AppController.getInstance().pageUrl)
        }
    }

    /**
     * Posts the user's contact details for this property, then reads the reply. If the top-level
     * message contains "success", data.message picks the next step: a broker or phone check, a
     * plan screen, or, by default, result 101 and onDone. A status of 200 also triggers addLead.
     * Failures while building or queuing the request are only logged.
     */
    private fun submitBooking(date: Date, onDone: () -> Unit) {
        try {
            progressDialog.show()
            object : ApiRequestHandler() {
                private var errorMessage: String = this@ScheduleVisitActivity.getString(R.string.try_later)

                override fun onJsonResponse(response: JSONObject) {}

                override fun onStringResponse(response: String) {
                    try {
                        // The dialog is dismissed first so every branch starts with it hidden;
                        // onDone shows it again for the booking request.
                        if (isFinishing.not()) {
                            progressDialog.dismiss()
                        }

                        if (!TextUtils.isEmpty(response)) {
                            val jsonResponse = JSONObject(response)
                            val message = jsonResponse.optString("message")
                            val statusCode = jsonResponse.optInt("statusCode")
                            val jsonData = jsonResponse.optJSONObject("data")
                            // A reply with no "data" object throws here, and the catch shows the
                            // toast. The "sent" value is appended to the tracked event action.
                            val sent = jsonData.optString("sent")
                            AppUtilities2.getInstance().trackPropertyItemEvent(propertyItem, GoogleAnalyticsEventCategory.EC_CONTACT_OWNER, GoogleAnalyticsEventAction.EA_CONTACT_OWNER_ + sent, "schedule_visit")
                            var responseMessage = ""
                            // Case-insensitive substring match, so "Success" and "request
                            // successful" both pass; with no match, responseMessage stays "" and
                            // no branch below runs.
                            if (message.contains("success", ignoreCase = true)) {
                                responseMessage = jsonData.optString("message")
                                when (responseMessage) {
                                    "BROKER_NOTVERIFIED_NEW", "BROKER_NOTVERIFIED" -> {
                                        // The activity is finished before the broker screen is
                                        // started; the start still goes through this activity's
                                        // context.
                                        this@ScheduleVisitActivity.finish()
                                        ScheduleSuccessActivity.start(this@ScheduleVisitActivity, ScheduleSuccessActivity.Companion.ViewType.BROKER, null, null, false)
                                    }
                                    "PHONE_NOTVERIFIED" -> {
                                        startActivity(Intent(this@ScheduleVisitActivity, ChangeMobileNumberActivity::class.java))
                                    }
                                    "PHONE_NOTVERIFIED_NRI" -> {
                                        // The NRI variant passes the server's "nriContactNumber"
                                        // to the phone-change screen.
                                        startActivity(Intent(this@ScheduleVisitActivity,
                                            ChangeMobileNumberActivity::class.java).putExtra("NRI_MISSED_CALL", jsonData.optString("nriContactNumber")))
                                    }
                                    "LIMIT_EXCEEDED", "NO_PLAN_SELECTED" -> {
                                        // The same plan routing as the 606 case in
                                        // requestScheduleStatus, chosen by the property's own
                                        // product type.
                                        val productType = propertyItem.productType
                                        when (productType) {
                                            ProductType.BUY -> {
                                                if (AppPreferences.getConfiguration().enableHybridResidentialPlans) {
                                                    HybridGenericActivity.start(this@ScheduleVisitActivity, AppPreferences.getPlanUrls().nb_residential_buyer_url)
                                                } else {
                                                    startActivity(Intent(this@ScheduleVisitActivity, BuyerPlansActivity::class.java))
                                                }
                                            }
                                            ProductType.RENT -> {
                                                if (AppPreferences.getConfiguration().enableHybridResidentialPlans) {
                                                    AppPreferences.setNbParam("from:contact_owner")
                                                    HybridGenericActivity.start(this@ScheduleVisitActivity, AppPreferences.getPlanUrls().nb_residential_tenant_url)
                                                } else {
                                                    startActivity(Intent(this@ScheduleVisitActivity, NbMyPlanActivity::class.java).putExtra("source", "contact_owner"))
                                                }
                                            }
                                            ProductType.COMMERCIAL_BUY -> {
                                                if (AppPreferences.getConfiguration().enableHybridCommercialPlans) {
                                                    AppPreferences.setNbParam("from:contact_owner")
                                                    HybridGenericActivity.start(this@ScheduleVisitActivity,
                                                        AppPreferences.getPlanUrls().nb_commercial_buyer_url)
                                                } else {
                                                    startActivity(Intent(this@ScheduleVisitActivity, CommercialBuyerPlansActivity::class.java).putExtra("source", "contact_owner"))
                                                }
                                            }
                                            ProductType.COMMERCIAL_RENT -> {
                                                if (AppPreferences.getConfiguration().enableHybridCommercialPlans) {
                                                    AppPreferences.setNbParam("from:contact_owner")
                                                    HybridGenericActivity.start(this@ScheduleVisitActivity,
                                                        AppPreferences.getPlanUrls().nb_commercial_tenant_url)
                                                } else {
                                                    startActivity(Intent(this@ScheduleVisitActivity, CommercialTenantPlansActivity::class.java).putExtra("source", "contact_owner"))
                                                }
                                            }
                                            else -> {}
                                        }
                                    }
                                    else -> {
                                        // Result 101 is set before the booking request runs, so it
                                        // stays set however that request ends.
                                        this@ScheduleVisitActivity.setResult(101)
                                        onDone()
                                    }
                                }
                            }
                            // Checked apart from the message branch, so addLead runs for any 200
                            // reply, with status set to data.message or "" when the top-level
                            // message did not match.
                            if (statusCode == 200) {
                                this@ScheduleVisitActivity.addLead(date, responseMessage)
                            }
                        } else {
                            showError()
                        }
                    } catch (e: Exception) {
                        showError()
                        CrashLogger.logException(e)
                    }
                }

                // Network failure: toast and dismissal unless the activity is finishing.
                override fun onError(error: VolleyError) {
                    super.onError(error)
                    if (!this@ScheduleVisitActivity.isFinishing) {
                        showError()
                        progressDialog.dismiss()
                    }
                }

                override fun getUrl(): String {
                    val nbFrFullValue = when (fromListSchedule) {
                        "source_list_page", "list-schedule-card" -> "list-schedule-card"
                        "source_detail_page" -> "detail-schedule-card"
                        else -> "INSTANTBOOK"
                    }
                    return "${ApiUrls.contactActivityUrl}${propertyItem.propertyID}?nbFr=$nbFrFullValue" }

                // The user fields come from stored preferences, and nbFr follows the same source
                // mapping as the URL.
                override fun buildParams(): Map<String, String> {
                    return super.buildParams().apply {
                        put("email", AppPreferences.getUserEmail())
                        put("phone", AppPreferences.getUserMobile())
                        put("name", AppPreferences.getUserName())
                        put("userId", AppPreferences.getUserId())
                        val nbFrValue = when (fromListSchedule) {
                            "source_list_page", "list-schedule-card" -> "list-schedule-card"
                            "source_detail_page" -> "detail-schedule-card"
                            else -> "INSTANTBOOK"
                        }
                        put(
                            "nbFr",
                            nbFrValue
                        )
                    }
                }

                // errorMessage is never reassigned in this handler, so the toast here shows the
                // generic retry text.
                private fun showError() {
                    AppUtilities2.getInstance().showToast(errorMessage, this@ScheduleVisitActivity)
                }
            }.postFormForString(0, fullUrl)
        } catch (e: Exception) {
            CrashLogger.logException(e)
        }
    }

    /**
     * A separate post to the instant-book lead endpoint; its reply is only logged, and nothing on
     * screen depends on it.
     */
    private fun addLead(bookDate: Date, status: String) {
        object : ApiRequestHandler() {
            override fun getUrl(): String {
                return ApiUrls.leadInstantBookUrl
            }

            override fun onStringResponse(response: String) {
                CrashLogger.logVerbose("ScheduleVisitActivity", "onResponseString: $response")
            }

            override fun onJsonResponse(response: JSONObject) {
            }

            override fun buildParams(): Map<String, String> {
                return super.buildParams().apply {
                    put("visit_time", bookDate.time.toString())
                    put("leadId", leadId)
                    put("entityId", propertyItem.propertyID)
                    put("status", status)
                }
            }
        }.postFormForString(1, fullUrl)
    }

    /**
     * The fragment must pass a non-null date; a null would throw at the !! before any request is
     * made.
     */
    override fun onScheduleSelected(bookDate: Date?, isReschedule: Boolean) {
        onVisitScheduled(bookDate!!, isReschedule)
    }

    /**
     * Adds the confirmation fragment over the date picker and onto the back stack, so back returns
     * to the picker, and shows the back arrow to match.
     */
    override fun onSelectOwnTimeRequested() {
        toggleConfirmationFragment(true, true)
        backButton.visibility = View.VISIBLE
    }

    /**
     * Only the login request code with RESULT_OK and a logged-in user resubmits the stored date.
     * The resubmission is made as a new booking (isReschedule false).
     */
    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == this.requestCode) {
            if (resultCode == Activity.RESULT_OK && AppPreferences.isLoggedIn()) {
                bookDate?.let { onVisitScheduled(it, false) }
            }
        }
    }
}
