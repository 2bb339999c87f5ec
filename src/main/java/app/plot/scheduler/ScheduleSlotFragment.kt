/*
 * Lets an owner set the viewing schedule for a plot listing: an availability type (every day,
 * weekdays or weekends), a start and end time, an optional all-day flag, who shows the plot and a
 * secondary phone number. When the view is created, it wires the widgets, then loads any saved
 * slot from the server and replays it into the form through the same click and time-setting paths
 * a user would take. The finish button validates the form, posts the scheduler-tab details for the
 * property and, when all slot fields are filled, also posts the slot itself. The strings
 * startTime, endTime and availabilityType are the shared state: the pickers and tiles write them,
 * and the validation and request code read them. A completed property post ends by reporting page
 * 7 to the host activity.
 */
package app.plot.scheduler

import android.app.ProgressDialog
import android.app.TimePickerDialog
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.InputFilter
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView

import com.android.volley.Request
import com.android.volley.VolleyError
import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.hbb20.CountryCodePicker
import com.selrezo.app.AppController
import com.selrezo.app.R
import com.selrezo.app.adapters.HintSpinnerAdapter
import com.selrezo.app.fragments.RefreshableFragment
import com.selrezo.app.models.DAYItem
import com.selrezo.app.models.DAY_TYPE
import com.selrezo.app.models.GoogleAnalyticsEventAction
import com.selrezo.app.models.GoogleAnalyticsEventCategory
import com.selrezo.app.models.SchedulerResponseModel
import com.selrezo.app.plotlisting.NBPostPropertyActivityPlot
import com.selrezo.app.utilities.ApiRequestHandler
import com.selrezo.app.utilities.AppPreferences
import com.selrezo.app.utilities.AppUtilities
import com.selrezo.app.utilities.AppUtilities2
import com.selrezo.app.utilities.CrashLogger
import com.selrezo.app.utilities.ApiUrls

import java.util.Calendar

import org.json.JSONException
import org.json.JSONObject

import plotpost.LocalityListener

class ScheduleSlotFragment : RefreshableFragment() {

    /**
     * Host activity, assigned in onAttach; finishPosting calls onPageCompleted(7) on it, so it
     * must be set before any submit reply arrives.
     */
    private lateinit var listener: LocalityListener
    /**
     * Created in initViews; until then showProgress and dismissProgress do nothing, because every
     * call on it goes through a null-safe access.
     */
    private var progressDialog: ProgressDialog? = null
    /**
     * Holds the last successful response of fetchSchedule; only restoreSavedDay reads it.
     */
    private var schedulerResponse: SchedulerResponseModel? = null
    /**
     * Set by restoreSavedDay to the first saved slot of the saved day type. While it is null,
     * submitSlot uses the add URL, the "added" toast and the OWNER_SLOT_CREATE tracking event.
     */
    private var selectedSlot: DAYItem? = null
    lateinit var etSecondaryNumber: EditText
    lateinit var btnFinishPosting: Button

    lateinit var spinnerWhoShow: Spinner
    lateinit var llSelectStartTime: LinearLayout
    lateinit var tvSelectStartTime: TextView

    lateinit var llSelectEndTime: LinearLayout
    lateinit var tvSelectEndTime: TextView
    lateinit var cbAvailableAllDay: CheckBox
    lateinit var llAvailableEveryday: LinearLayout
    lateinit var tvAvailableEveryday: TextView
    lateinit var tvAvailableMonToSun: TextView
    lateinit var llAvailableWeekday: LinearLayout
    lateinit var tvAvailableWeekday: TextView
    lateinit var tvAvailableMonToFri: TextView
    lateinit var llAvailableWeekend: LinearLayout
    lateinit var tvAvailableWeekend: TextView
    lateinit var tvAvailableSatToSun: TextView
    lateinit var ccpSecondaryNumber: CountryCodePicker


    /**
     * One of "EVERYDAY", "WEEKDAY" or "WEEKEND", written only by the tile click listeners; an
     * empty string means no tile is chosen, and validateInput tests for exactly that.
     */
    private var availabilityType = ""
    /**
     * Times are kept as "hour:minute" strings exactly as passed to setTimeText, for example "9:5"
     * from the picker or "07:00" from the all-day preset or the server; an empty string means not
     * chosen.
     */
    private var startTime = ""
    private var endTime = ""

    /**
     * Sends the slot times, type and all-day flag. The button handler calls this only after
     * validateInput returned true, so all three strings are non-empty here.
     */
    private fun submitSlot() {
        showProgress("processing...")

        object : ApiRequestHandler() {
            override fun onJsonResponse(response: JSONObject) {}

            override fun onStringResponse(response: String?) {
                try {
                    val jsonObject = response?.let { JSONObject(it) }

                    // A null body leaves jsonObject null, so the comparison with 200 is false and
                    // the generic error toast is shown.
                    if (jsonObject?.optInt("status") == 200) {
                        // The wording depends only on whether the loaded slot carries an id.
                        AppUtilities2.getInstance().showSuccessToast(
                            if (selectedSlot?.id != null) "Slot updated successfully" else "Slot added successfully",
                            activity,
                            112
                        )
                    } else {
                        AppUtilities2.getInstance().showToastAtOffset(
                            getString(R.string.some_error_occurred),
                            activity,
                            112
                        )
                    }


                    dismissProgress()
                } catch (e: JSONException) {
                    CrashLogger.logException(e)
                    AppUtilities2.getInstance().showToastAtOffset(
                        getString(R.string.some_error_occurred),
                        activity,
                        112
                    )
                    dismissProgress()
                }
            }

            override fun buildParams(): Map<String, String> {
                val params = super.buildParams()!!
                params["startTime"] = startTime
                params["endTime"] = endTime
                params["slotType"] = availabilityType
                // full_day is sent as the text "true" or "false"; the times go out as stored, so a
                // picked time such as "9:5" is sent without padding.
                params["full_day"] = cbAvailableAllDay.isChecked.toString()
                return params
            }

            override fun getUrl(): String {
                // A slot with a non-empty id is saved in place by substituting @slotID; otherwise
                // the add URL is built from the property id held by AppController.
                return if (!TextUtils.isEmpty(selectedSlot?.id)) {
                    ApiUrls.slotSaveUrl.replace("@slotID", selectedSlot?.id ?: "", false)
                } else {
                    ApiUrls.slotAddUrl
                        .replace("@propertyID", AppController.getInstance().propertyId, false)
                }
            }

            override fun onError(error: VolleyError) {
                super.onError(error)
                dismissProgress()
                AppUtilities2.getInstance()
                    .showToast(getString(R.string.some_error_occurred), getContext2())
            }
        }.postFormForString(if (selectedSlot != null) Request.Method.POST else Request.Method.PUT)

        // The tracking event is sent as soon as the request is queued, without waiting for the
        // server's answer.
        val map = mutableMapOf<String, String>().apply {
            put("user_id", AppPreferences.getUserId())
        }
        AppUtilities2.getInstance().sendTrackingEvent(
            "Scheduler",
            if (selectedSlot == null) "OWNER_SLOT_CREATE" else "OWNER_SLOT_UPDATE",
            map
        )
    }


    /**
     * Puts both time labels back to their faded placeholder text and clears the stored times, so
     * validateInput treats them as not chosen.
     */
    private fun resetTimeViews() {
        tvSelectStartTime.apply {
            text = "Start Time"
            setTextColor(resources.getColor(R.color.grey_a9a9a9_80))
            alpha = 0.8f
        }

        tvSelectEndTime.apply {
            text = "End Time"
            setTextColor(resources.getColor(R.color.grey_a9a9a9_80))
            alpha = 0.8f
        }

        startTime = ""
        endTime = ""
    }

    /**
     * Exceptions from dismissing are logged rather than thrown, so the response and error
     * callbacks can call this without guarding.
     */
    private fun dismissProgress() {
        try {
            progressDialog?.let {
                if (it.isShowing) it.dismiss()
            }
        } catch (e: Exception) {
            CrashLogger.logException(e)
        }
    }


    /**
     * Opens a 12-hour clock picker preset to the current time. The callback passes the hour as 0
     * to 23 with no zero padding, so 9:05 AM reaches setTimeText as "9:5" and 2:30 PM as "14:30".
     */
    private fun showTimePicker(tvTime: TextView, isStartedTime: Boolean) {
        try {
            val myCalendar = Calendar.getInstance()
            val timePickerDialog =
                TimePickerDialog(
                    activity,
                    TimePickerDialog.OnTimeSetListener { _, hourOfDay, minute ->
                         setTimeText(tvTime, "$hourOfDay:$minute", isStartedTime)
                    }, myCalendar[Calendar.HOUR_OF_DAY], myCalendar[Calendar.MINUTE], false
                )

            timePickerDialog.show()
        } catch (e: Exception) {
            CrashLogger.logException(e)
        }
    }

    /**
     * Each tile sets availabilityType, highlights itself and dims the other two, so exactly one
     * tile looks selected at a time; restoreSavedDay reuses these handlers through performClick.
     */
    private fun bindClickListeners() {
        llAvailableEveryday.setOnClickListener {
            availabilityType = "EVERYDAY"

            styleAvailability(llAvailableEveryday, tvAvailableEveryday, tvAvailableMonToSun, true)
            styleAvailability(llAvailableWeekday, tvAvailableWeekday, tvAvailableMonToFri, false)
            styleAvailability(llAvailableWeekend, tvAvailableWeekend, tvAvailableSatToSun, false)
        }

        llAvailableWeekday.setOnClickListener {
            availabilityType = "WEEKDAY"

            styleAvailability(llAvailableEveryday, tvAvailableEveryday, tvAvailableMonToSun, false)
            styleAvailability(llAvailableWeekday, tvAvailableWeekday, tvAvailableMonToFri, true)
            styleAvailability(llAvailableWeekend, tvAvailableWeekend, tvAvailableSatToSun, false)
        }

        llAvailableWeekend.setOnClickListener {
            availabilityType = "WEEKEND"

            styleAvailability(llAvailableEveryday, tvAvailableEveryday, tvAvailableMonToSun, false)
            styleAvailability(llAvailableWeekday, tvAvailableWeekday, tvAvailableMonToFri, false)
            styleAvailability(llAvailableWeekend, tvAvailableWeekend, tvAvailableSatToSun, true)
        }
    }


    /**
     * Starts on calling code 91 and binds the number field so the picker reads the carrier number
     * from it. On each country change it records the code and name in AppController and resets the
     * field's length limit.
     */
    private fun setupCountryPicker() {
        ccpSecondaryNumber!!.setCountryForPhoneCode(91)
        ccpSecondaryNumber!!.registerCarrierNumberEditText(etSecondaryNumber)
        ccpSecondaryNumber!!.setNumberAutoFormattingEnabled(false)
        ccpSecondaryNumber!!.setExcludedCountries("aq")
        ccpSecondaryNumber!!.setOnCountryChangeListener {
            AppController.getInstance().selectedCountryCode =
                ccpSecondaryNumber!!.selectedCountryCode
            AppController.getInstance().selectedCountryName =
                ccpSecondaryNumber!!.selectedCountryName
            applyPhoneLengthFilter()
        }
    }


    /**
     * Fills the spinner from AppController's option list, with "Select" as the hint text shown in
     * the hint colour.
     */
    private fun setupSpinner() {
        val whoShowListAdapter = HintSpinnerAdapter(
            requireContext(),
            R.layout.item_hint_single_layout,
            AppController.getInstance().whoShowOptions,
            "Select"
        )
        whoShowListAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item)
        whoShowListAdapter.setHintColor(resources.getColor(R.color.grey_777777))
        spinnerWhoShow.adapter = whoShowListAdapter
        spinnerWhoShow.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                adapterView: AdapterView<*>?,
                view: View?,
                i: Int,
                l: Long
            ) {
                spinnerWhoShow.setSelection(i)
                // Each selection stores the displayed text together with its key from
                // getFormattedStringWhoShow under HOUSE_KEY_WITH; submitProperty sends that value,
                // and restoreFormState maps it back to a position.
                val valueInEnglish = spinnerWhoShow.selectedItem.toString()
                val key = AppUtilities2.getInstance().getFormattedStringWhoShow(valueInEnglish)
                AppUtilities.saveAeaValue("HOUSE_KEY_WITH", key, valueInEnglish)
            }

            override fun onNothingSelected(adapterView: AdapterView<*>?) {}
        }
    }

    /**
     * The single progressDialog is reused across requests, so its message and cancel flag are set
     * again each time it is shown.
     */
    private fun showProgress(message: String, cancelable: Boolean = true) {
        try {
            progressDialog?.setCancelable(cancelable)
            progressDialog?.setMessage(message)
            progressDialog?.show()
        } catch (e: Exception) {
            CrashLogger.logException(e)
        }
    }

    /**
     * Checking presets 07:00 to 22:00 through setTimeText, which also stores both times;
     * unchecking clears them. The time rows are disabled while checked, so the picker cannot
     * replace the preset.
     */
    private fun toggleAllDay(isChecked: Boolean) {
        if (isChecked) {
            setTimeText(tvSelectStartTime, "07:00", true)
            setTimeText(tvSelectEndTime, "22:00", false)
        } else {
            resetTimeViews()
        }

        // Disable/enable time selection
        llSelectStartTime.isEnabled = !isChecked
        llSelectEndTime.isEnabled = !isChecked
    }

    /**
     * Hides the keyboard, checks the time order, then shows at most one toast or posts the
     * property details. The Boolean result tells the button handler whether to submit the slot as
     * well.
     */
    private fun validateInput(): Boolean {
        AppUtilities2.getInstance().hideKeyboard(requireActivity())

        if (startTime.isNotEmpty() && endTime.isNotEmpty()) {
            val itemStartTime = startTime.split(":")
            // Times become minutes since midnight: "9:30" is 9*60+30 = 570 and "9:0" is 540, so
            // the range 9:30 to 9:00 fails because 540 <= 570; equal times fail too.
            val itemStartMinute = (itemStartTime[0].toInt() * 60) + itemStartTime[1].toInt()

            val itemEndTime = endTime.split(":")
            val itemEndMinute = (itemEndTime[0].toInt() * 60) + itemEndTime[1].toInt()

            if (itemEndMinute <= itemStartMinute) {
                AppUtilities2.getInstance().showToast("Invalid Time Schedule", activity)
                return false
            }
        }

        when {
            // Only the first matching case runs. The else branch, which posts the property
            // details, is reached when all three values are set, or when no type is chosen and at
            // most one time is set.
            startTime.isNotEmpty() && endTime.isNotEmpty() && availabilityType.isEmpty() -> {
                AppUtilities2.getInstance()
                    .showToastAtOffset("Please select Availability", activity, 112)
            }

            startTime.isEmpty() && availabilityType.isNotEmpty() -> {
                AppUtilities2.getInstance()
                    .showToastAtOffset("Please select start time", activity, 112)
            }

            endTime.isEmpty() && availabilityType.isNotEmpty() -> {
                AppUtilities2.getInstance()
                    .showToastAtOffset("Please select end time", activity, 112)
            }

            else -> {
                submitProperty()
            }
        }

        // A form with nothing filled in still posts the property details through the else branch
        // above but returns false, so no slot is submitted.
        return startTime.isNotEmpty() && endTime.isNotEmpty() && availabilityType.isNotEmpty()
    }


    /**
     * Loads the saved slots for the property with a GET. On status 200 the parsed model is kept
     * and replayed into the form; a body Gson cannot parse is logged and reported with the generic
     * error toast.
     */
    private fun fetchSchedule() {
        showProgress("processing...")

        object : ApiRequestHandler() {
            override fun onJsonResponse(response: JSONObject) {}

            override fun onStringResponse(response: String?) {
                try {
                    var model: SchedulerResponseModel? = null
                    var status : Int? = null

                    val gson: Gson = Gson()
                    model = gson.fromJson(response, SchedulerResponseModel::class.java)
                    status = model?.status


                    if (status == 200) {
                        schedulerResponse = model
                        restoreSavedDay()
                    } else {
                        AppUtilities2.getInstance()
                            .showToast(getString(R.string.some_error_occurred), getContext2())
                    }

                    dismissProgress()
                } catch (e: JsonParseException) {
                    CrashLogger.logException(e)
                    dismissProgress()
                    AppUtilities2.getInstance()
                        .showToast(getString(R.string.some_error_occurred), getContext2())
                }
            }

            override fun getUrl(): String {
                return ApiUrls.slotAvailableUrl
                    .replace("@propertyID", AppController.getInstance().propertyId, false)
            }

            override fun onError(error: VolleyError) {
                super.onError(error)
                dismissProgress()
                AppUtilities2.getInstance()
                    .showToast(getString(R.string.some_error_occurred), getContext2())
            }
        }.postFormForString(Request.Method.GET)
    }


    /**
     * Refreshing runs the finish button's handler, so it follows the same validation and submit
     * path as a tap.
     */
    override fun refresh() {
        btnFinishPosting.performClick()
    }


    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host must be NBPostPropertyActivityPlot; with any other context this cast throws
        // ClassCastException during attach.
        listener = context as NBPostPropertyActivityPlot
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.act_post_property_plot_schedule_slot, container, false)
    }

    /**
     * Views are bound first because initViews wires listeners onto them. fetchSchedule runs last
     * because restoreSavedDay drives those listeners.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        btnFinishPosting = view.findViewById(R.id.btnFinishPosting)
        etSecondaryNumber = view.findViewById(R.id.etSecondaryNumber)
        spinnerWhoShow = view.findViewById(R.id.spinnerWhoShow)
        llSelectStartTime = view.findViewById(R.id.llSelectStartTime)
        tvSelectStartTime = view.findViewById(R.id.tvSelectStartTime)
        llSelectEndTime = view.findViewById(R.id.llSelectEndTime)
        tvSelectEndTime = view.findViewById(R.id.tvSelectEndTime)
        cbAvailableAllDay = view.findViewById(R.id.cbAvailableAllDay)
        llAvailableEveryday = view.findViewById(R.id.llAvailableEveryday)
        tvAvailableEveryday = view.findViewById(R.id.tvAvailableEveryday)
        tvAvailableMonToSun = view.findViewById(R.id.tvAvailableMonToSun)
        tvAvailableMonToFri = view.findViewById(R.id.tvAvailableMonToFri)
        llAvailableWeekday = view.findViewById(R.id.llAvailableWeekday)
        tvAvailableWeekday = view.findViewById(R.id.tvAvailableWeekday)
        llAvailableWeekend = view.findViewById(R.id.llAvailableWeekend)
        tvAvailableSatToSun = view.findViewById(R.id.tvAvailableSatToSun)
        ccpSecondaryNumber = view.findViewById(R.id.ccpSecondaryNumber)
        tvAvailableWeekend = view.findViewById(R.id.tvAvailableWeekend)

        initViews()
        AppUtilities2.getInstance()
            .sendFirebaseContentEvent(GoogleAnalyticsEventCategory.EWC_PYP_SCHEDULER)
        fetchSchedule()
    }

    /**
     * Runs after onViewCreated and again on every resume, reloading the secondary number and
     * spinner choice that the listeners saved.
     */
    override fun onResume() {
        super.onResume()
        restoreFormState()
    }

    private fun initViews() {
        progressDialog = ProgressDialog(activity)

        setupCountryPicker()
        setupSpinner()
        bindClickListeners()

        // validateInput posts the property details itself when its checks pass; submitSlot and the
        // confirmation event follow only when it returns true.
        btnFinishPosting.setOnClickListener {
            if (validateInput()) {
                submitSlot()
                AppUtilities2.getInstance().sendAnalyticsEvent(
                    GoogleAnalyticsEventCategory.EC_POST_PROPERTY,
                    GoogleAnalyticsEventAction.EA_PROPERTY_LISTING_CONFIRMATION,
                    HashMap<String, String>(),
                    AppController.getInstance().listingSource
                )
            }
        }

        etSecondaryNumber.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // The number is saved once it has 10 or more characters, which is the full length
                // allowed for code 91. The cursor is then moved to the end of the text.
                if (s.toString().length > 9) {
                    AppUtilities.saveAeaValue("SECONDARY_NUMBER", s.toString(), "")
                }
                etSecondaryNumber.setSelection(s.toString().length)
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })

        llSelectStartTime.setOnClickListener {
            showTimePicker(tvSelectStartTime, true)
        }
        llSelectEndTime.setOnClickListener {
            showTimePicker(tvSelectEndTime, false)
        }

        cbAvailableAllDay.setOnCheckedChangeListener { _, isChecked ->
            toggleAllDay(isChecked)
        }

    }


    /**
     * Calling code 91 limits the number to 10 characters, and any other code allows 16. Assigning
     * the array replaces every filter already on the field.
     */
    private fun applyPhoneLengthFilter() {
        if (ccpSecondaryNumber!!.selectedCountryCode.equals("91", ignoreCase = true)) {
            etSecondaryNumber.filters =
                arrayOf<InputFilter>(InputFilter.LengthFilter(10))
        } else {
            etSecondaryNumber.filters =
                arrayOf<InputFilter>(InputFilter.LengthFilter(16))
        }
    }


    /**
     * Sends the schedule and listing-confirmation analytics events, then tells the host that page
     * 7 is done. submitProperty calls this after any server reply, but not after a network error.
     */
    private fun finishPosting() {

        Handler().postDelayed({
        }, 2000)

        AppUtilities2.getInstance().sendAnalyticsEvent(
            GoogleAnalyticsEventCategory.EC_POST_PROPERTY,
            "schedule_details_plot",
            HashMap<String, String>(),
            AppController.getInstance().listingSource
        )


        AppUtilities2.getInstance().sendAnalyticsEvent(
            GoogleAnalyticsEventCategory.EC_POST_PROPERTY,
            GoogleAnalyticsEventAction.EA_SCHEDULE_DETAILS,
            HashMap<String, String>(),
            AppController.getInstance().listingSource
        )


        AppUtilities2.getInstance().sendAnalyticsEvent(
            GoogleAnalyticsEventCategory.EC_POST_PROPERTY,
            GoogleAnalyticsEventAction.EA_PROPERTY_LISTING_CONFIRMATION,
            HashMap<String, String>(),
            AppController.getInstance().listingSource
        )


        AppUtilities2.getInstance().sendAnalyticsEvent(
            GoogleAnalyticsEventCategory.EC_POST_PROPERTY,
            GoogleAnalyticsEventAction.EA_PROPERTY_LISTING_CONFIRMATION + "_plot",
            HashMap<String, String>(),
            AppController.getInstance().listingSource
        )

        listener.onPageCompleted(7)
    }


    /**
     * Replays the saved schedule. The matching tile's click handler sets availabilityType and the
     * styling, and the first slot of that type becomes selectedSlot, so later submits update that
     * slot.
     */
    private fun restoreSavedDay() {
        val dayType = schedulerResponse?.getDayType()

        if (schedulerResponse?.data != null && dayType != null) {
            when (dayType) {

                DAY_TYPE.EVERYDAY -> {
                    llAvailableEveryday.performClick()
                    selectedSlot = schedulerResponse?.data?.EVERYDAY?.get(0)
                }

                DAY_TYPE.WEEKDAY -> {
                    llAvailableWeekday.performClick()
                    selectedSlot = schedulerResponse?.data?.WEEKDAY?.get(0)
                }

                DAY_TYPE.WEEKEND -> {
                    llAvailableWeekend.performClick()
                    selectedSlot = schedulerResponse?.data?.WEEKEND?.get(0)
                }
            }

            // The persisted times go through setTimeText, which stores them even when they are
            // empty or cannot be formatted.
            setTimeText(tvSelectStartTime, selectedSlot?.startTimePersisted ?: "", true)
            setTimeText(tvSelectEndTime, selectedSlot?.endTimePersisted ?: "", false)


            // The all-day box is ticked only for exactly "07:00" to "22:00". Ticking it fires
            // toggleAllDay, which writes the same preset and disables the time rows.
            if (selectedSlot?.startTimePersisted.equals("07:00"))
                 if (selectedSlot?.endTimePersisted.equals("22:00"))
                cbAvailableAllDay.isChecked = true
        }
    }


    /**
     * Posts the scheduler-tab fields for the property: the key-handover value saved by the spinner
     * and the secondary number as typed.
     */
    private fun submitProperty() {
        showProgress("processing...")

        object : ApiRequestHandler() {
            override fun onJsonResponse(response: JSONObject) {}

            override fun onStringResponse(response: String?) {
                try {
                    val jsonObject = JSONObject(response)
                    // The extra tracking event fires only for the message "Property created",
                    // compared ignoring case. Other messages or an unparsable body still dismiss
                    // the dialog and finish posting.
                    if (jsonObject.optString("message")
                            .equals("Property created", ignoreCase = true)
                    ) {
                        AppUtilities2.getInstance().trackEvent(
                            GoogleAnalyticsEventCategory.EC_POST_PROPERTY,
                            "updateProperty_6_" + AppController.getInstance().propertyNumber
                        )
                    }
                } catch (e: JSONException) {
                    CrashLogger.logException(e)
                }

                dismissProgress()
                finishPosting()
            }

            override fun buildParams(): Map<String, String> {
                val params = super.buildParams()!!
                params["currentTab"] = "scheduler"
                params["aea__HOUSE_KEY_WITH"] = AppUtilities.getAeaValue("HOUSE_KEY_WITH")
                params["aea__SECONDARY_NUMBER"] = etSecondaryNumber.text.toString()
                return params
            }

            override fun getUrl(): String {
                return ApiUrls.managePlotActivityUrl + AppController.getInstance().propertyId
            }

            override fun onError(error: VolleyError) {
                super.onError(error)
                dismissProgress()
                AppUtilities2.getInstance()
                    .showToast(getString(R.string.some_error_occurred), getContext2())
            }
        }.postFormForString(Request.Method.POST)
    }


    private fun restoreFormState() {
        // Secondary number
        val appUtilities = AppUtilities
        val savedSecondaryNumber =
            appUtilities.getAeaValue("SECONDARY_NUMBER")

        // A saved number is restored unless it is empty or the text "Null". setText fires the text
        // watcher, which saves the number again when it has 10 or more characters.
        if (!TextUtils.isEmpty(savedSecondaryNumber) && !savedSecondaryNumber.equals(
                "Null",
                ignoreCase = true
            )
        ) {
            etSecondaryNumber.setText(savedSecondaryNumber)
        }

        // Spinner restore: map the saved value to its position
        val savedKeyword = appUtilities.getAeaValue("HOUSE_KEY_WITH")
        // getKeyHandoverReasonCode turns the saved handover value into a spinner position. Setting
        // that position can fire onItemSelected, which stores the value again.
        val selectedValue = AppUtilities2.getInstance().getKeyHandoverReasonCode(savedKeyword)
        spinnerWhoShow.setSelection(selectedValue)

    }


    /**
     * A selected tile gets the blue background with white title and range text. The others get the
     * grey outlined background, a dark title and a lighter range line.
     */
    private fun styleAvailability(
        llAvailability: LinearLayout,
        tvAvailability: TextView,
        tvAvailabilityFrom: TextView,
        checked: Boolean,
    ) {
        if (checked) {
            llAvailability.setBackgroundResource(R.drawable.drawable_blue)
            tvAvailability.setTextColor(resources.getColor(R.color.white))
            tvAvailabilityFrom.setTextColor(resources.getColor(R.color.white))
        } else {
            llAvailability.setBackgroundResource(R.drawable.round_rectangle_ededed_stroke_e7e7e7)
            tvAvailability.setTextColor(resources.getColor(R.color.grey_4a4a4a))
            tvAvailabilityFrom.setTextColor(resources.getColor(R.color.grey_a9a9a9))
        }
    }

    /**
     * The label changes only when formatTime returns non-empty text, but the raw string is stored
     * either way. An unformattable value therefore still counts as chosen in validateInput.
     */
    private fun setTimeText(tv: TextView, selectedTime: String, isStartedTime: Boolean) {
        val startTimeHrsMinsAmPm = AppUtilities2.formatTime(selectedTime)
        if (!TextUtils.isEmpty(startTimeHrsMinsAmPm)) {
            tv.text = startTimeHrsMinsAmPm
            tv.setTextColor(resources.getColor(R.color.grey_4a4a4a))
            tv.alpha = 1.0f
        }

        if (isStartedTime) {
            startTime = selectedTime
        } else {
            endTime = selectedTime
        }
    }



    companion object
}
