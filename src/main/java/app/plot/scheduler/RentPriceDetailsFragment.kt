/*
 * A form step for renting a plot that collects the available-from date, expected price, negotiable
 * and under-loan flags, and a description. Each edit is mirrored into the shared
 * AppController.postPropertyData map through storeFormValue, and onResume refills the views from
 * that map. The continue button, and refresh through it, validates the inputs and posts a form
 * built mostly from that map. When the response arrives, it tells the host activity which page
 * finished. The nested picker returns a day/month/year string to onDateSelected, which shows it
 * and stores it as millis.
 */
package app.plot.scheduler

import com.selrezo.app.utilities.AppUtilities
import android.app.DatePickerDialog
import android.app.Dialog
import android.app.ProgressDialog
import android.content.Context
import android.graphics.Rect
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.DatePicker
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import callbacks2.DateSelectionListener
import com.android.volley.Request
import com.android.volley.VolleyError
import com.selrezo.app.AppController
import com.selrezo.app.R
import com.selrezo.app.fragments.RefreshableFragment
import com.selrezo.app.models.GoogleAnalyticsEventAction
import com.selrezo.app.models.GoogleAnalyticsEventCategory
import com.selrezo.app.plotlisting.NBPostPropertyActivityPlot
import com.selrezo.app.utilities.ApiRequestHandler
import com.selrezo.app.utilities.AppUtilities2
import com.selrezo.app.utilities.CrashLogger
import com.selrezo.app.utilities.ApiUrls
import java.util.Calendar
import org.json.JSONException
import org.json.JSONObject
import plotpost.LocalityListener

class RentPriceDetailsFragment : RefreshableFragment(), DateSelectionListener {

    /**
     * Assigned in onAttach. The view fields below are assigned in onViewCreated before
     * bindListeners, so every listener sees them set.
     */
    private lateinit var listener: LocalityListener
    lateinit var btnContinuePriceDetails: Button
    lateinit var rlAvailability: RelativeLayout
    lateinit var etAvailableFrom: EditText
    lateinit var etExpectedPrice: EditText
    lateinit var tvExpectedPriceError: TextView
    lateinit var llExpectedPrice: LinearLayout
    lateinit var tvSimpleExpectedPrice: TextView
    lateinit var tvPriceNegotiable: TextView
    lateinit var checkBoxNegotiable: CheckBox
    lateinit var tvUnderLoan: TextView
    lateinit var checkBoxUnderLoan: CheckBox
    lateinit var propertyDesc: EditText
    lateinit var tvAvailableFromError: TextView


    /**
     * Uses integer division and returns 0 when either text is empty or the price is below the
     * area. For example, price 150000 and area 1200 give 125, while price 500 and area 1000 give
     * 0.
     */
    private fun calculatePricePerUnit(price: String, plotArea: String): Int {
        if (plotArea.isNotEmpty() && price.isNotEmpty() && price.toInt() >= plotArea.toInt()) {
            return price.toInt() / plotArea.toInt()
        }
        return 0
    }

    /**
     * Returns "" when postPropertyData is missing or the key is absent. A value equal to
     * "null" in any case also maps to "".
     */
    private fun readSavedValue(key: String): String {
        // Stored values are turned back into strings, so checkbox Booleans come back as
        // "true"/"false" and the stored date as its digits.
        val value = AppController.getInstance().postPropertyData?.get(key)?.toString()
        return if (value == null || value.equals("null", true)) ""
        else value
    }

    private fun bindListeners() {
        //Button Listener
        btnContinuePriceDetails.setOnClickListener {
            // Thanks to short-circuiting, validation and its error highlighting run only when the
            // offline check returns false. Submission and the event need both checks to pass.
            if (!AppUtilities2.showNoInternetIfOffline() && validateInputs()) {
                submitRentalDetails()
                AppUtilities2.getInstance().trackEvent(
                    GoogleAnalyticsEventCategory.EC_POST_PROPERTY,
                    "price details-" + AppUtilities.propertyTypeName
                )
            }
        }

        //Date Picker Listener
        rlAvailability.setOnClickListener {
            AppUtilities2.getInstance().hideKeyboard(requireActivity())
            // This fragment becomes the picker's target, and the chosen date comes back through
            // onDateSelected.
            val newFragment = DatePickerFragment(this)
            // If fragmentManager is null, no picker is shown.
            fragmentManager?.let { manager ->
                newFragment.show(
                    manager, "DatePicker"
                )
            }
        }

        etAvailableFrom.setOnClickListener {
            // Lets a tap on the field itself open the same picker as the surrounding container.
            rlAvailability.performClick()
        }

        //EditText Listeners
        etExpectedPrice.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // The focus guard keeps programmatic setText, as in populateFields, from clearing
                // the error state or rewriting the stored price. Only typing does that.
                if (etExpectedPrice.hasFocus()) {
                    tvExpectedPriceError.visibility = View.GONE
                    llExpectedPrice.setBackgroundResource(R.drawable.rounded_edittext)
                    storeFormValue("price", s.toString())
                    AppUtilities2.setFormattedText(tvSimpleExpectedPrice, s.toString())
                }
                // Runs on every change, including programmatic ones, so the cursor is always
                // placed at the end of the text.
                etExpectedPrice.setSelection(s.toString().length)
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })

        //CheckBox Listener
        tvPriceNegotiable.setOnClickListener {
            // performClick toggles the box and fires its checked-change listener, so a tap on the
            // label is stored like a tap on the box.
            checkBoxNegotiable.performClick()
        }

        tvUnderLoan.setOnClickListener {
            checkBoxUnderLoan.performClick()
        }

        // Stores a Boolean, which populateFields reads back through toBoolean on its string form.
        checkBoxNegotiable.setOnCheckedChangeListener { _, isChecked ->
            storeFormValue("negotiable", isChecked)
        }

        checkBoxUnderLoan.setOnCheckedChangeListener { _, isChecked ->
            storeFormValue("underLoan", isChecked)
        }

        //EditText Listeners
        propertyDesc.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // There is no focus guard here, so the setText in populateFields also writes the
                // description back into the map.
                storeFormValue("description", s.toString())
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })

        etAvailableFrom.addTextChangedListener(object : TextWatcher {
            // Any change, including a date set from the picker, clears the error shown by
            // validateInputs.
            override fun afterTextChanged(s: Editable?) {
                tvAvailableFromError.visibility = View.GONE
                rlAvailability.setBackgroundResource(R.drawable.rounded_edittext)
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })


    }

    /**
     * Analytics are recorded before the request. The progress dialog is hidden in both the
     * response and the error callbacks.
     */
    private fun submitRentalDetails() {
        trackPriceDetails()
        showProgressDialog("processing...")
        object : ApiRequestHandler() {
            override fun onStringResponse(response: String?) {
                try {
                    val data = JSONObject(response.toString())
                    val message = data.optString("message")
                    // The message match ignores case. Only a matching message sends the extra
                    // event, but the page completes either way.
                    if (message.contains("Property created", true))
                        AppUtilities2.getInstance().trackEvent(
                            GoogleAnalyticsEventCategory.EC_POST_PROPERTY,
                            "updateProperty_3_" + AppController.getInstance().postedDateText
                        )
                } catch (e: JSONException) {
                    // A null response becomes the text "null", which fails to parse as an object
                    // and is logged here. The page still completes afterwards.
                    CrashLogger.logException(e)
                }
                // The host gets page 1 when AppController.isFirstLaunch is set and page 2
                // otherwise.
                if (AppController.isFirstLaunch)
                    listener.onPageCompleted(1)
                else
                    listener.onPageCompleted(2)
                hideProgressDialog()
            }

            override fun onJsonResponse(response: JSONObject?) {}

            override fun buildParams(): Map<String, String> {
                val params = super.buildParams()!!
                params["currentTab"] = "rentalForm"
                // Price is read straight from the field. The other values come from the shared
                // map, so they hold whatever the listeners last stored.
                params["price"] = etExpectedPrice.text.toString()
                params["pricePerUnit"] =
                    calculatePricePerUnit(etExpectedPrice.text.toString(), readSavedValue("plotArea"))
                        .toString()
                params["negotiable"] = readSavedValue("negotiable")
                params["underLoan"] = readSavedValue("underLoan")
                params["description"] = readSavedValue("description")
                // The stored millis string passes through formatEpochString, the same conversion
                // populateFields uses for display.
                params["availableFrom"] =
                    AppUtilities2.getInstance().formatEpochString(readSavedValue("availableFrom"))
                return params
            }

            override fun getUrl(): String {
                // AppController's propertyId is appended directly, so it has to be set before this
                // step submits.
                return ApiUrls.managePlotActivityUrl + AppController.getInstance().propertyId
            }

            override fun onError(error: VolleyError?) {
                // On error the page is not completed, so the user stays on this step and can
                // retry.
                super.onError(error)
                hideProgressDialog()
                AppUtilities2.getInstance()
                    .showToast(getString(R.string.error_generic), getContext2())
            }

        }.postFormForString(Request.Method.POST)
    }

    /**
     * Called from onResume, after onViewCreated has bound the views. The setText calls here fire
     * the text watchers.
     */
    private fun populateFields() {
        etExpectedPrice.setText(readSavedValue("price"))
        AppUtilities2.setFormattedText(tvSimpleExpectedPrice, readSavedValue("price"))
        propertyDesc.setText(readSavedValue("description"))
        val availableFrom = readSavedValue("availableFrom")
        etAvailableFrom.setText(AppUtilities2.getInstance().formatEpochString(availableFrom))
        // A checkbox changes only when a value is stored. Setting isChecked fires its listener,
        // which writes the same value back.
        if (readSavedValue("negotiable").isNotEmpty())
            checkBoxNegotiable.isChecked = readSavedValue("negotiable").toBoolean()
        if (readSavedValue("underLoan").isNotEmpty())
            checkBoxUnderLoan.isChecked = readSavedValue("underLoan").toBoolean()
    }

    private fun storeFormValue(key: String, value: Any) {
        // When the map is null, edits are dropped, and readSavedValue then returns an empty string
        // for every key.
        if (AppController.getInstance().postPropertyData != null)
            AppController.getInstance().postPropertyData.put(key, value)
    }

    private fun trackPriceDetails() {
        // The shared customParamForGA map is updated in place, and both events below send it.
        AppController.getInstance().customParamForGA["property_price"] = etExpectedPrice.text.toString()
        AppController.getInstance().customParamForGA["property_available_from"] =
            AppUtilities2.getInstance().formatEpochString(readSavedValue("availableFrom"))
        AppUtilities2.getInstance().trackEventWithParams(
            GoogleAnalyticsEventCategory.EC_POST_PROPERTY,
            "price_details_plot",
            hashMapOf<String, String>(),
            AppController.getInstance().customParamForGA
        )

        AppUtilities2.getInstance().trackEventWithParams(
            GoogleAnalyticsEventCategory.EC_POST_PROPERTY,
            GoogleAnalyticsEventAction.EA_PRICE_DETAILS,
            hashMapOf<String, String>(),
            AppController.getInstance().customParamForGA
        )

    }

    override fun onDateSelected(date: String) {
        etAvailableFrom.setText(date)
        // The field shows the day/month/year text, while the map holds the value returned by
        // parseDateToMillis.
        storeFormValue("availableFrom", AppUtilities2.getInstance().parseDateToMillis(date))
    }

    class DatePickerFragment() : DialogFragment(),
        DatePickerDialog.OnDateSetListener {
        // The listener is kept as the target fragment, so a picker that the fragment manager
        // recreates through the no-arg constructor (rotation, process restore) still reaches it.
        constructor(listener: DateSelectionListener) : this() {
            setTargetFragment(listener as Fragment, 0)
        }

        /**
         * Read on every use instead of being kept, so it follows the target that the fragment
         * manager restores.
         */
        private val listener get() = targetFragment as DateSelectionListener

        /**
         * Expects a 1-based month and zero-pads day and month to two digits. Day 7 and month 3
         * give "07/03/" followed by the year.
         */
        fun formatAndSendDate(year: Int, month: Int, day: Int) {
            val stringBuilder = StringBuilder("")
            if (day < 10) {
                stringBuilder.append("0").append(day)
            } else {
                stringBuilder.append(day)
            }
            stringBuilder.append("/")
            if (month < 10) {
                stringBuilder.append("0").append(month)
            } else {
                stringBuilder.append(month)
            }
            stringBuilder.append("/").append(year)
            listener.onDateSelected(stringBuilder.toString())
        }

        override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
            try {
                // Use the current date as the default date in the picker
                val c: Calendar = Calendar.getInstance()
                val year = c.get(Calendar.YEAR)
                val month = c.get(Calendar.MONTH)
                val day = c.get(Calendar.DAY_OF_MONTH)

                // Create a new instance of DatePickerDialog and return it
                val datePickerDialog = DatePickerDialog(requireActivity(), this, year, month, day)

                // Days before the current one cannot be picked.
                datePickerDialog.datePicker.minDate = System.currentTimeMillis() - 1000
                try {
                    if (AppController.getInstance().propertyParams != null
                        && AppController.getInstance().propertyParams.containsKey("propertyAge")
                        && AppController.getInstance().propertyParams["propertyAge"] == "-1"
                    ) {
                        // The calendar c still holds the current date, so each limit counts from
                        // now. That is four years ahead when propertyAge is "-1", six months for
                        // postedDateText 202 or 207, and two months otherwise.
                        c.add(Calendar.YEAR, 4)
                    } else if (AppController.getInstance().postedDateText == 202
                        || AppController.getInstance().postedDateText == 207
                    ) {
                        c.add(Calendar.MONTH, 6)
                    } else
                        c.add(Calendar.MONTH, 2)

                    datePickerDialog.datePicker.maxDate = c.timeInMillis
                } catch (e: Exception) {
                    // If reading these values fails, the picker is still returned, just without a
                    // maximum date.
                    CrashLogger.logException(e)
                }
                return datePickerDialog
            } catch (e: java.lang.Exception) {
                CrashLogger.logException(e)
            }
            // Reached only when building the picker throws. The base DialogFragment dialog is
            // returned instead.
            return super.onCreateDialog(savedInstanceState)
        }

        override fun onDateSet(view: DatePicker, year: Int, month: Int, day: Int) {
            // DatePicker months are 0-based, so 1 is added before formatting.
            formatAndSendDate(year, month + 1, day)
        }
    }


    private var progressDialog: ProgressDialog? = null
    /**
     * The autoHide flag sets whether the dialog can be cancelled. The only caller here passes the
     * default false, so the dialog stays until hideProgressDialog.
     */
    private fun showProgressDialog(message: String, autoHide: Boolean = false) {
        try {
            progressDialog = ProgressDialog(activity)
            progressDialog?.setCancelable(autoHide)
            progressDialog?.setMessage(message)
            progressDialog?.show()
        } catch (e: Exception) {
            CrashLogger.logException(e)
        }
    }

    /**
     * Both fields are always checked, so every error is shown at once. The price check runs last,
     * so when both fail, focus and scrolling go to the price field.
     */
    private fun validateInputs(): Boolean {
        AppUtilities2.getInstance().hideKeyboard(requireActivity())
        var result = true
        var viewReference: View? = null

        // A date text shorter than four characters is treated as missing.
        if (etAvailableFrom.text.isEmpty() || etAvailableFrom.text.length < 4) {
            rlAvailability.setBackgroundResource(R.drawable.pp_rectangle_error_outline)
            tvAvailableFromError.visibility = View.VISIBLE
            viewReference = etAvailableFrom
            result = false
        }

        if (etExpectedPrice.text.isEmpty()) {
            llExpectedPrice.setBackgroundResource(R.drawable.pp_rectangle_error_outline)
            tvExpectedPriceError.visibility = View.VISIBLE
            viewReference = etExpectedPrice
            result = false
        }


        if (viewReference != null) {
            // The rectangle is in the view's own coordinates and covers the whole view, so the
            // view is scrolled fully into sight.
            viewReference.requestRectangleOnScreen(Rect(0, 0, viewReference.width, viewReference.height))
            viewReference.requestFocus()
        }
        return result
    }

    private fun hideProgressDialog() {
        try {
            if (progressDialog != null && progressDialog!!.isShowing) {
                if (progressDialog != null) {
                    progressDialog!!.dismiss()
                }
            }
        } catch (e: Exception) {
            CrashLogger.logException(e)
        }
    }

    override fun refresh() {
        // Reuses the continue path, with the same offline check, validation and submission.
        btnContinuePriceDetails.performClick()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host must be NBPostPropertyActivityPlot, or this cast throws ClassCastException.
        // That activity is used as the LocalityListener.
        listener = context as NBPostPropertyActivityPlot
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment manager adds the view to the container
        // itself.
        return inflater.inflate(R.layout.fragment_np_plot_rent_price_details, container, false)
    }

    override fun onResume() {
        super.onResume()
        populateFields()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        //View References
        btnContinuePriceDetails = view.findViewById(R.id.btn_update)
        rlAvailability = view.findViewById(R.id.rl_available_from)
        etAvailableFrom = view.findViewById(R.id.et_available_from)
        etExpectedPrice = view.findViewById(R.id.et_property_price)
        tvExpectedPriceError = view.findViewById(R.id.tv_price_error)
        llExpectedPrice = view.findViewById(R.id.ll_price_et)
        tvSimpleExpectedPrice = view.findViewById(R.id.tv_price_simple)
        tvPriceNegotiable = view.findViewById(R.id.tv_is_price_negotiable)
        checkBoxNegotiable = view.findViewById(R.id.checkbox_negotiable)
        tvUnderLoan = view.findViewById(R.id.tv_is_property_underloan)
        checkBoxUnderLoan = view.findViewById(R.id.checkbox_underloan)
        propertyDesc = view.findViewById(R.id.et_property_desc)
        tvAvailableFromError = view.findViewById(R.id.tv_available_from_error)


        // Must follow the findViewById calls, because the listeners use the lateinit view fields.
        bindListeners()

        // Both analytics calls run every time the view is created, including when it is recreated.
        AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_POST_PROPERTY, "rent details")
        AppUtilities2.getInstance().sendFirebaseContentEvent("PYP-RentDetails")
    }

}
