/*
 * Drives the amenities step of a plot listing. Its spinners, gated-security radio group, amenity
 * checkboxes and road-width field write each edit into AppController's shared propertyJson or into
 * the aea store in AppUtilities, and the continue button posts those stored values to the plot
 * endpoint. Views are bound in onViewCreated before setupListeners wires them, and onResume then
 * calls restoreFormState to push the stored values back into the widgets. Restoring sets
 * selections, text and check states, so it fires the same listeners, which store the values again.
 * Once the server answers with a string response, the host activity cast in onAttach is told the
 * page is complete.
 */
package app.plot.scheduler

import android.app.ProgressDialog
import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.Spinner
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group

import com.android.volley.VolleyError
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.selrezo.app.AppController
import com.selrezo.app.R
import com.selrezo.app.fragments.RefreshableFragment
import com.selrezo.app.models.GoogleAnalyticsEventAction
import com.selrezo.app.models.GoogleAnalyticsEventCategory
import com.selrezo.app.plotlisting.NBPostPropertyActivityPlot
import com.selrezo.app.utilities.ApiRequestHandler
import com.selrezo.app.utilities.AppUtilities
import com.selrezo.app.utilities.AppUtilities2
import com.selrezo.app.utilities.CrashLogger
import com.selrezo.app.utilities.ApiUrls
import plotpost.LocalityListener

import org.json.JSONException
import org.json.JSONObject

class AmenitiesFormFragment : RefreshableFragment() {
    /**
     * Host activity cast in onAttach; submitAmenities uses it to report which page finished.
     */
    private lateinit var listener: LocalityListener
    lateinit var etPropertyDirection: EditText
    lateinit var tvPropertyDescMaxCharacter: TextView
    private lateinit var closeDirectionDialog: ImageView
    lateinit var ivWidthFacingTooltip: ImageView
    private lateinit var down_arrow: ImageView
    private lateinit var location_dialog: RelativeLayout
    lateinit var btnContinueAmenities: Button
    lateinit var spinnerWaterSupply: Spinner
    lateinit var rlWaterSupply: RelativeLayout
    lateinit var spinnerElectricityConnection: Spinner
    lateinit var rlElectricityConnection: RelativeLayout
    lateinit var spinnerSewageConnection: Spinner
    lateinit var rlSewageConnection: RelativeLayout
    lateinit var rbYesGatedSecurity: RadioButton
    lateinit var rbNoGatedSecurity: RadioButton
    lateinit var groupAvailableAmenities: Group
    lateinit var constraintGatedSecurity: ConstraintLayout
    /**
     * Set to "SECURITY_ONLY" or "NO" by the gated-security radio group. The radio choice itself is
     * persisted through AppUtilities.saveAeaValue.
     */
    private var gatedSecurityChoice: String = ""
    private lateinit var waterSupplyDataAdapter: ArrayAdapter<String>
    private lateinit var sewageConnectionDataAdapter: ArrayAdapter<String>
    private lateinit var electricityConnectionDataAdapter: ArrayAdapter<String>
    lateinit var rgGatedSecurity: RadioGroup
    lateinit var etWidthFacing: EditText
    lateinit var llWidthFacing: LinearLayout
    /**
     * Replaced on every showProgressDialog call, so dismissProgressDialog only reaches the most
     * recent dialog.
     */
    private var progressDialog: ProgressDialog? = null
    lateinit var cbClubHouse: CheckBox
    lateinit var cbSwimmingPool: CheckBox
    lateinit var cbPark: CheckBox
    lateinit var cbChildrenPlayArea: CheckBox


    companion object

    /**
     * Reads a key from the shared propertyJson and turns a missing object, a null result or the
     * text "null" (any case) into "". Callers can therefore compare with "" or isEmpty without
     * null checks.
     */
    private fun getStoredString(key: String): String =

        if (AppController.getInstance().propertyJson?.optString(key) == null || AppController.getInstance().propertyJson?.optString(
                key
            )
                .equals("null", ignoreCase = true)
        ) {
            ""
        } else {
            AppController.getInstance().propertyJson.optString(key)
        }

    /**
     * Reuses the continue button's click handler, so a refresh goes through the same offline
     * check, submit and DIRECTIONS save as a user tap.
     */
    override fun refresh() {
        btnContinueAmenities.performClick()
    }


    /**
     * The cast throws ClassCastException if this fragment is attached to any activity other than
     * NBPostPropertyActivityPlot.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        listener = context as NBPostPropertyActivityPlot
    }

    /**
     * Only inflates the layout; all view binding is done in onViewCreated.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.fragment_amenities_form, container, false)
        return view
    }


    /**
     * Restoring here rather than in onViewCreated re-applies stored values each time the page
     * returns to the foreground. Every lateinit view is already bound by then.
     */
    override fun onResume() {
        super.onResume()
        restoreFormState()
    }

    /**
     * Every view must be bound before setupListeners runs, because its listeners reference these
     * fields directly.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        closeDirectionDialog = view.findViewById(R.id.close_direction_dialog)
        location_dialog = view.findViewById(R.id.rl_location_dialog)
        down_arrow = view.findViewById(R.id.iv_downArrow)
        etWidthFacing = view.findViewById(R.id.et_width_facing)
        btnContinueAmenities = view.findViewById(R.id.btn_continue_amenities)
        etPropertyDirection = view.findViewById(R.id.et_property_direction)
        ivWidthFacingTooltip = view.findViewById(R.id.iv_width_facing_tooltip)
        spinnerWaterSupply = view.findViewById(R.id.spinner_water_supply)
        rlWaterSupply = view.findViewById(R.id.rl_water_supply)
        spinnerElectricityConnection = view.findViewById(R.id.spinner_electricity_connection)
        rlElectricityConnection = view.findViewById(R.id.rl_electricity_connection)
        spinnerSewageConnection = view.findViewById(R.id.spinner_sewage_connection)
        rlSewageConnection = view.findViewById(R.id.rl_sewage_connection)
        rgGatedSecurity = view.findViewById(R.id.rg_gated_security)
        rbYesGatedSecurity = view.findViewById(R.id.rb_yes_gated_security)
        groupAvailableAmenities = view.findViewById(R.id.group_available_amenities)
        constraintGatedSecurity = view.findViewById(R.id.constraint_gated_security)
        rbNoGatedSecurity = view.findViewById(R.id.rb_no_gated_security)
        llWidthFacing = view.findViewById(R.id.ll_width_facing)
        tvPropertyDescMaxCharacter = view.findViewById(R.id.tv_property_desc_max_character)
        cbClubHouse = view.findViewById(R.id.cb_club_house)
        cbSwimmingPool = view.findViewById(R.id.cb_swimming_pool)
        cbPark = view.findViewById(R.id.cb_park)
        cbChildrenPlayArea = view.findViewById(R.id.cb_children_play_area)


        // The two analytics calls after this run once per view creation, not on every resume.
        setupListeners()
        AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_POST_PROPERTY, "amenities details")
        AppUtilities2.getInstance().sendFirebaseContentEvent("PYP_AmenityDetails")
    }


    /**
     * Populates the spinners first so each has an adapter before its selection listener is
     * attached.
     */
    private fun setupListeners() {
        populateSpinners()

        // Dismisses the direction hint. The three views are shown again by
        // updateDirectionViewsVisibility whenever the direction text is empty at restore time.
        closeDirectionDialog.setOnClickListener {
            closeDirectionDialog.visibility = View.GONE
            location_dialog.visibility = View.GONE
            down_arrow.visibility = View.GONE
        }

        btnContinueAmenities.setOnClickListener {
            // Submission happens only when showNoInternetIfOffline returns false. Otherwise
            // nothing is sent or saved.
            if (!AppUtilities2.showNoInternetIfOffline()) {
                submitAmenities()
                // This runs after submitAmenities starts the request, but buildParams reads the
                // direction text straight from the field, so the posted value does not depend on
                // this save.
                AppUtilities.saveAeaValue(
                    "DIRECTIONS",
                    etPropertyDirection.text.toString(),
                    ""
                )
                AppUtilities2.getInstance().trackEvent(
                    GoogleAnalyticsEventCategory.EC_POST_PROPERTY,
                    "amenities details-" + AppUtilities.propertyTypeName
                )
            }
        }

        // Tooltip for the road-facing width field
        ivWidthFacingTooltip.setOnClickListener {
            // The tooltip text comes from resources and is shown above the icon.
            val message = getString(R.string.message_tooltip_amenities)

            AppUtilities.showTooltip(
                ivWidthFacingTooltip,
                requireContext(),
                message,
                Gravity.TOP
            )
        }


        // Index 0 is treated as "no choice" and clears waterSupply. Any other index stores the
        // item text after AppUtilities2's water formatting, under the propertyJson key used later
        // by buildParams and restoreFormState.
        spinnerWaterSupply.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(adapterView: AdapterView<*>?, view: View?, i: Int, l: Long) {
                // Re-selects the index that was just chosen, so selecting the same item does not
                // change the spinner.
                spinnerWaterSupply.setSelection(i)
                if (i != 0) {
                    putStoredValue("waterSupply", AppUtilities2.getInstance().getFormattedStringWater(spinnerWaterSupply.selectedItem.toString()))
                } else {
                    putStoredValue("waterSupply", "")
                }

                // Sets the row background to bg_rounded on every selection, including index 0.
                rlWaterSupply.setBackgroundResource(R.drawable.bg_rounded)

            }

            override fun onNothingSelected(p0: AdapterView<*>?) {
            }
        }
        // Same index-0 rule as water supply, but the value goes to the aea store under ELECTRICITY
        // with an empty third argument. buildParams later reads it back as aea__ELECTRICITY.
        spinnerElectricityConnection.onItemSelectedListener =
            object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(
                    adapterView: AdapterView<*>?, view: View?, i: Int, l: Long
                ) {
                    spinnerElectricityConnection.setSelection(i)
                    if (i != 0) {
                        AppUtilities.saveAeaValue(
                            "ELECTRICITY",
                            AppUtilities2.getInstance().getFormattedStringElectricityConnection(spinnerElectricityConnection.selectedItem.toString()),
                            ""
                        )
                    } else {
                        AppUtilities.saveAeaValue("ELECTRICITY", "", "")
                    }
                    rlElectricityConnection.setBackgroundResource(R.drawable.bg_rounded)
                }

                override fun onNothingSelected(p0: AdapterView<*>?) {
                }
            }
        // Same pattern, stored under the aea key SEWAGE_CONNECTION. restoreFormState maps it back
        // to an index through getParkingType.
        spinnerSewageConnection.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(adapterView: AdapterView<*>?, view: View?, i: Int, l: Long) {
                spinnerSewageConnection.setSelection(i)
                if (i != 0) {
                    AppUtilities.saveAeaValue(
                        "SEWAGE_CONNECTION",
                        AppUtilities2.getInstance().getFormattedStringSewageConnection(spinnerSewageConnection.selectedItem.toString()),
                        ""
                    )
                } else {
                    AppUtilities.saveAeaValue("SEWAGE_CONNECTION", "", "")
                }
                rlSewageConnection.setBackgroundResource(R.drawable.bg_rounded)
            }

            override fun onNothingSelected(p0: AdapterView<*>?) {
            }
        }



        // Both radios are checked independently, so whichever is checked decides the outcome. Yes
        // shows the amenity checkbox group and saves SECURITY_ONLY with YES. No hides the group
        // and saves NO with NO. Hiding the group does not uncheck any checkbox or clear
        // amenitiesString.
        rgGatedSecurity.setOnCheckedChangeListener { _, _ ->
            if (rbYesGatedSecurity.isChecked) {
                groupAvailableAmenities.visibility = View.VISIBLE
                constraintGatedSecurity.setBackgroundResource(R.drawable.bg_rounded)
                gatedSecurityChoice = "SECURITY_ONLY"
                AppUtilities.saveAeaValue(
                    "GATED_SECURITY",
                    "SECURITY_ONLY",
                    "YES"
                )

            }
            if (rbNoGatedSecurity.isChecked) {
                groupAvailableAmenities.visibility = View.GONE
                constraintGatedSecurity.setBackgroundResource(R.drawable.bg_rounded)
                AppUtilities.saveAeaValue(
                    "GATED_SECURITY",
                    "NO",
                    "NO"
                )

                gatedSecurityChoice = "NO"
            }

        }


        // Each keystroke stores the raw field text, unvalidated and possibly empty, as
        // roadFacingWidth. It is posted as-is on continue.
        etWidthFacing.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                llWidthFacing.setBackgroundResource(R.drawable.bg_rounded)
                putStoredValue("roadFacingWidth", s.toString())

            }

            override fun afterTextChanged(s: Editable?) {}
        })
        // Only the character counter reacts to typing here. The direction text is saved to the aea
        // store on continue and posted directly by buildParams.
        etPropertyDirection.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(
                s: CharSequence?, start: Int, before: Int, count: Int
            ) {
                // Shows the live count against 200, e.g. 37 characters displays "37/200". An empty
                // field hides the counter. The count is display only and does not stop input.
                s?.let {
                    if (it.isNotEmpty()) {
                        tvPropertyDescMaxCharacter.visibility = View.VISIBLE
                        tvPropertyDescMaxCharacter.text = "${s.length}/200"
                    } else {
                        tvPropertyDescMaxCharacter.visibility = View.GONE
                    }

                }
            }

            override fun afterTextChanged(s: Editable?) {

            }
        })

        // Each checkbox has a fixed code. Toggling one updates both the comma-terminated
        // amenitiesString and the amenitiesMap used to restore the boxes.
        cbClubHouse.setOnCheckedChangeListener { _, isChecked -> updateAmenityString("CLUB", isChecked) }
        cbSwimmingPool.setOnCheckedChangeListener { _, isChecked -> updateAmenityString("POOL", isChecked) }
        cbPark.setOnCheckedChangeListener { _, isChecked -> updateAmenityString("PARK", isChecked) }
        cbChildrenPlayArea.setOnCheckedChangeListener { _, isChecked -> updateAmenityString("CPA", isChecked) }
    }


    /**
     * Each adapter is built over a copy of AppController's list. If any step throws, for example
     * on a missing list, the exception is logged and the spinners after it in this block stay
     * without an adapter.
     */
    private fun populateSpinners() {
        try {
            val waterSupplyList = ArrayList<String>()
            val waterSupplyTypeList = AppController.getInstance().waterSupplyPlot
            waterSupplyList.addAll(waterSupplyTypeList)
            waterSupplyDataAdapter = ArrayAdapter(
                requireActivity(), android.R.layout.simple_spinner_item, waterSupplyList
            )
            waterSupplyDataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
            spinnerWaterSupply.adapter = waterSupplyDataAdapter
            val electricityConnectionTypeList = ArrayList<String>()
            val electricityConnectionList = AppController.getInstance().electricityConnectionPlot
            electricityConnectionTypeList.addAll(electricityConnectionList)
            electricityConnectionDataAdapter = ArrayAdapter(
                requireActivity(),
                android.R.layout.simple_spinner_item, electricityConnectionTypeList
            )
            electricityConnectionDataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
            spinnerElectricityConnection.adapter = electricityConnectionDataAdapter
            val sewageConnectionList_ = ArrayList<String>()
            val sewageConnectionList = AppController.getInstance().sewageConnectionPlot
            sewageConnectionList_.addAll(sewageConnectionList)
            sewageConnectionDataAdapter = ArrayAdapter(
                requireActivity(), android.R.layout.simple_spinner_item, sewageConnectionList_
            )
            sewageConnectionDataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
            spinnerSewageConnection.adapter = sewageConnectionDataAdapter
        } catch (e: Exception) {
            CrashLogger.logException(e)
        }
    }

    /**
     * Analytics and the progress dialog come before the request. The request body is assembled in
     * buildParams from stored values, not from the widgets, except for the direction text.
     */
    private fun submitAmenities() {
        AppUtilities2.getInstance().hideKeyboard(requireActivity())
        AppUtilities2.trackEventWithAttributes(
            GoogleAnalyticsEventCategory.EC_POST_PROPERTY, "property_amenities_details_plot",
            HashMap<String, String>(), AppController.getInstance().postPropertyAnalyticsData
        )
        AppUtilities2.trackEventWithAttributes(
            GoogleAnalyticsEventCategory.EC_POST_PROPERTY,
            GoogleAnalyticsEventAction.EA_PROPERTY_AMENITIES_DETAILS, HashMap<String, String>(),
            AppController.getInstance().postPropertyAnalyticsData
        )
        // The dialog is cancelable, so the user can dismiss it while the request is still running.
        // The response handlers then call dismissProgressDialog, which skips a dialog that is not
        // showing.
        showProgressDialog("processing...", true)
        object : ApiRequestHandler() {
            override fun onJsonResponse(responseObject: JSONObject) {

            }

            // A string response always advances the flow, even if it is not valid JSON. The parse
            // error is logged, then the dialog is dismissed and the page is reported complete.
            override fun onStringResponse(responseStr: String?) {
                try {
                    val jsonObject = JSONObject(responseStr.toString())
                    // The extra event fires only when the message equals "Property created",
                    // ignoring case.
                    if (jsonObject.optString("message").equals("Property created", true)) {
                        AppUtilities2.getInstance().trackEvent(
                            GoogleAnalyticsEventCategory.EC_POST_PROPERTY,
                            "updateProperty_4_" + AppController.getInstance().postPropertyLabel
                        )
                    }
                } catch (e: JSONException) {
                    CrashLogger.logException(e)
                }

                dismissProgressDialog()
                // The reported page number depends on AppController.isFirstLaunch: 2 on first
                // launch, otherwise 3.
                if (AppController.isFirstLaunch) {
                    listener.onPageCompleted(2)
                } else {
                    listener.onPageCompleted(3)
                }
            }

            // Extends the base parameter map and throws if the superclass returns null. Unset
            // values are sent as "" because getStoredString normalises them.
            override fun buildParams(): MutableMap<String, String>? {
                val params = super.buildParams()!!
                params["currentTab"] = "amenitiesForm"
                params["waterSupply"] = getStoredString("waterSupply")
                params["aea__ELECTRICITY"] = AppUtilities.getAeaValue("ELECTRICITY")

                params["aea__SEWAGE_CONNECTION"] = AppUtilities.getAeaValue("SEWAGE_CONNECTION")

                params["aea__GATED_SECURITY"] =
                    AppUtilities.getAeaValue("GATED_SECURITY")
                params["roadFacingWidth"] = getStoredString("roadFacingWidth")
                params["amenitiesString"] = getStoredString("amenitiesString")

                // Taken from the field at request time, so unsaved typing is included even though
                // DIRECTIONS is saved afterwards.
                params["aea__DIRECTIONS"] = etPropertyDirection.text.toString()

                return params
            }

            // The property id is appended directly to the base plot URL.
            override fun getUrl(): String {
                return ApiUrls.managePlotActivityUrl + AppController.getInstance().propertyId
            }

            // On failure the dialog is closed and a generic error toast is shown. The listener is
            // not called, so the user stays on this page.
            override fun onError(error: VolleyError) {
                super.onError(error)
                dismissProgressDialog()
                AppUtilities2.getInstance().showToast(getString(R.string.message_error), getContext2())
            }
        }.postFormForString(1)
    }

    /**
     * Called from onResume. Each step maps a stored value back into a widget, and the widget's
     * listener may write a value back while this runs.
     */
    private fun restoreFormState() {

        // --- 1. Restore Water Supply Spinner ---
        val waterSupply = getStoredString("waterSupply")
        val waterIndex = AppUtilities2.getInstance().getWaterSourceIndex(waterSupply)
        // The index comes from AppUtilities2's lookup on the stored text. The spinner listener
        // then re-stores whatever item sits at that index, or clears it for index 0.
        spinnerWaterSupply.setSelection(waterIndex)

        // --- 2. Restore Electricity Spinner ---
        val powerBackupStored = AppUtilities.getAeaValue("ELECTRICITY")
        val powerIndex = AppUtilities2.getInstance().getPowerBackupType(powerBackupStored)
        spinnerElectricityConnection.setSelection(powerIndex)

        // --- 3. Restore Sewage Spinner ---
        val sewageStored = AppUtilities.getAeaValue("SEWAGE_CONNECTION")
        // The sewage index is looked up with getParkingType, the same helper name used regardless
        // of field.
        val sewageIndex = AppUtilities2.getInstance().getParkingType(sewageStored)
        spinnerSewageConnection.setSelection(sewageIndex)

        // --- 4. Restore Road Width ---
        etWidthFacing.setText(getStoredString("roadFacingWidth"))

        // --- 5. Restore Direction ---
        if (AppController.getInstance().propertyJson?.optJSONObject("aea__")?.optJSONObject("DIRECTIONS") != null) {
            // The direction is read from the nested aea__ → DIRECTIONS → value path in
            // propertyJson, not from getAeaValue. When that object is absent, the field keeps its
            // current text.
            etPropertyDirection.setText(
                AppController.getInstance().propertyJson?.optJSONObject("aea__")?.optJSONObject("DIRECTIONS")?.optString("value")
            )
        }
        // Must run after the direction text is set, because it decides the hint visibility from
        // that text.
        updateDirectionViewsVisibility()

        // --- 6. Restore Gated Security and amenities ---
        val gated = AppUtilities.getAeaValue("GATED_SECURITY")
        // Checking a radio fires the group listener, which saves the choice again and toggles the
        // amenity group's visibility.
        restoreGatedSecurity(gated)
        restoreCheckboxes()
    }
    /**
     * Checks boxes only. A box the map marks false, or does not list, keeps its current state
     * rather than being unchecked.
     */
    private fun restoreCheckboxes() {
        val map = loadAmenityMap()

        // With nothing stored, no checkbox is touched.
        if (map.isEmpty()) return

        // Comparing with == true treats a missing or null entry as false. Checking a box fires
        // updateAmenityString, whose contains check stops the code from being appended twice.
        if (map.containsKey("CLUB") && map["CLUB"] == true) cbClubHouse.isChecked = true
        if (map.containsKey("POOL") && map["POOL"] == true) cbSwimmingPool.isChecked = true
        if (map.containsKey("PARK") && map["PARK"] == true) cbPark.isChecked = true
        if (map.containsKey("CPA") && map["CPA"] == true) cbChildrenPlayArea.isChecked = true
    }
    private fun updateDirectionViewsVisibility() {
        // The guard makes the method a no-op if any of these views is not bound yet.
        if (
            ::etPropertyDirection.isInitialized &&
            ::closeDirectionDialog.isInitialized &&
            ::location_dialog.isInitialized &&
            ::down_arrow.isInitialized
        ) {
            val length = etPropertyDirection.text.toString().length

            // Any direction text hides the hint views, and an empty field shows them.
            if (length > 0) {
                closeDirectionDialog.visibility = View.GONE
                location_dialog.visibility = View.GONE
                down_arrow.visibility = View.GONE
            } else {
                closeDirectionDialog.visibility = View.VISIBLE
                location_dialog.visibility = View.VISIBLE
                down_arrow.visibility = View.VISIBLE
            }
        }
    }
    /**
     * Keeps amenitiesString as comma-terminated codes. For example, checking CLUB then PARK gives
     * "CLUB,PARK,", and unchecking CLUB then removes "CLUB," to leave "PARK,". The map is saved
     * after the string so both reflect the same toggle.
     */
    private fun updateAmenityString(code: String, isChecked: Boolean) {

        var amenitiesStr = getStoredString("amenitiesString")

        // ADD
        if (isChecked) {
            // A substring check guards against duplicates, so re-checking an already listed code
            // changes nothing.
            if (!amenitiesStr.contains(code)) {
                amenitiesStr += "$code,"
            }
        }
        // REMOVE
        else {
            // Removal only strips the code with its trailing comma.
            if (amenitiesStr.contains(code)) {
                amenitiesStr = amenitiesStr.replace("$code,", "")
            }
        }

        // Save updated string
        putStoredValue("amenitiesString", amenitiesStr)

        // Save map of checkboxes
        saveAmenityMap(code, isChecked)
    }
    /**
     * Reads the current map, changes one entry and writes the whole map back under amenitiesMap.
     * Entries for other codes are kept.
     */
    private fun saveAmenityMap(code: String, isChecked: Boolean) {
        val map = loadAmenityMap()
        map[code] = isChecked
        putStoredValue("amenitiesMap", map)
    }
    /**
     * When propertyJson is null, the value is silently dropped and nothing is stored.
     */
    private fun putStoredValue(key: String, `val`: Any?) {
        if (AppController.getInstance().propertyJson != null) {
            AppController.getInstance().propertyJson?.put(key, `val`)
        }
    }
    /**
     * Only "YES" or "NO" (any case) changes the radios. Null or any other value leaves both as
     * they are.
     */
    private fun restoreGatedSecurity(value: String?) {
        when {
            value.equals("YES", ignoreCase = true) -> {
                rbYesGatedSecurity.isChecked = true
                rbNoGatedSecurity.isChecked = false
            }

            value.equals("NO", ignoreCase = true) -> {
                rbNoGatedSecurity.isChecked = true
                rbYesGatedSecurity.isChecked = false
            }
        }
    }
    /**
     * A new dialog is created on every call. Any exception while creating or showing it, such as a
     * detached fragment with no activity, is logged instead of thrown.
     */
    private fun showProgressDialog(message: String, cancelable: Boolean) {
        try {
            // Uses the fragment's current activity, which can be null if the fragment is detached.
            // That case would land in the catch block.
            progressDialog = ProgressDialog(activity).apply {
                setCancelable(cancelable)
            }
            progressDialog?.setMessage(message)
            progressDialog?.show()
        } catch (e: Exception) {
            CrashLogger.logException(e)
        }
    }
    /**
     * Dismisses only a dialog that exists and is currently showing, so repeated calls are
     * harmless.
     */
    private fun dismissProgressDialog() {
        try {
            if (progressDialog != null && progressDialog!!.isShowing) {
                progressDialog!!.dismiss()
            }
        } catch (e: Exception) {
            CrashLogger.logException(e)
        }
    }

    /**
     * The subclass keeps the generic HashMap<String, Boolean> type at runtime, so Gson can build
     * the map with Boolean values.
     */
    private class AmenitiesMapTypeToken : TypeToken<HashMap<String, Boolean>>()

    /**
     * Returns a new mutable map on every call. Callers change it and store it back themselves.
     */
    private fun loadAmenityMap(): HashMap<String, Boolean> {
        var map = HashMap<String, Boolean>()
        val gson = Gson()
        val json = getStoredString("amenitiesMap")
        /**
         * An empty stored value yields an empty map. A non-empty value is handed to Gson, which
         * throws if the text cannot be parsed into the map type.
         */
        if (!TextUtils.isEmpty(getStoredString("amenitiesMap"))) {
            map = gson.fromJson(
                json,
                AmenitiesMapTypeToken().type
            )
        }
        return map
    }

}
