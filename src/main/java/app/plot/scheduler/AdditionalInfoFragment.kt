/*
 * This fragment is one step of the plot posting flow, where the user gives ownership type, lease
 * years and several certificate answers, then submits them to the server. Ownership type and lease
 * years live in the shared `userData` JSON on `AppController`. The certificate answers are saved
 * through `AppUtilities.saveAeaValue`. `onViewCreated` binds the views and wires adapters and
 * listeners, `onResume` writes the stored values back into the widgets, and the Continue button
 * (or `refresh`) posts a form built from those stored values. After a successful response, the
 * host activity is told to move to page 6.
 */
package app.plot.scheduler

import android.app.ProgressDialog
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RelativeLayout
import android.widget.Spinner
import android.widget.TextView

import androidx.constraintlayout.widget.Group

import com.android.volley.Request
import com.android.volley.VolleyError
import com.selrezo.app.AppController
import com.selrezo.app.R
import com.selrezo.app.adapters.HintSpinnerAdapter
import com.selrezo.app.fragments.RefreshableFragment
import com.selrezo.app.models.GoogleAnalyticsEventAction
import com.selrezo.app.models.GoogleAnalyticsEventCategory
import com.selrezo.app.plotlisting.NBPostPropertyActivityPlot
import com.selrezo.app.utilities.ApiRequestHandler
import com.selrezo.app.utilities.ApiUrls
import com.selrezo.app.utilities.AppPreferences
import com.selrezo.app.utilities.AppUtilities
import com.selrezo.app.utilities.AppUtilities2
import com.selrezo.app.utilities.CrashLogger
import plotpost.LocalityListener

import org.json.JSONException
import org.json.JSONObject

class AdditionalInfoFragment : RefreshableFragment() {

    /**
     * Set in `onAttach` by casting the host context, so the fragment only works inside
     * `NBPostPropertyActivityPlot`. It is used only after a successful submit.
     */
    private lateinit var listener: LocalityListener
    /**
     * Replaced on every `showProgressDialog` call, so dismissing affects only the most recently
     * shown dialog.
     */
    private var progressDialog: ProgressDialog? = null
    /**
     * True while `restoreKhataSpinner` has inserted an extra "Yes" item at index 0 of the khata
     * adapter. It stops a second insert on later resumes and tells the touch listener to take the
     * item out again.
     */
    private var khataPreselected = false
    /**
     * Kept as a field so `restoreKhataSpinner` and the khata touch listener can change its items
     * after it is attached to the spinner.
     */
    private var khataAdapter: HintSpinnerAdapter? = null

    lateinit var btnContinueAdditionalInfo: Button
    lateinit var rbFreehold: RadioButton
    lateinit var rbLeashold: RadioButton
    lateinit var groupLeaseTerm: Group
    lateinit var etLeaseTerm: EditText
    lateinit var rbCOP: RadioButton
    lateinit var rbPOA: RadioButton
    lateinit var spinnerEncumbrance: Spinner
    lateinit var spinnerDeed: Spinner
    lateinit var spinnerConversion: Spinner
    lateinit var spinnerRera: Spinner
    lateinit var spinnerKhataCertificate: Spinner
    lateinit var ivCOPTooltip: ImageView
    lateinit var ivPOATooltip: ImageView
    lateinit var ivKhataTooltip: ImageView
    lateinit var ivEncumbranceTooltip: ImageView
    lateinit var ivConversionTooltip: ImageView
    lateinit var ivReraTooltip: ImageView
    lateinit var ivDeedTooltip: ImageView
    lateinit var tvKhataCertificate: TextView
    lateinit var rlKhataCertificate: RelativeLayout

    /**
     * Exceptions are logged, not thrown, so a dismiss that fails (for example after the window is
     * gone) cannot crash the request callbacks that call it.
     */
    private fun dismissProgressDialog() {
        try {
            progressDialog?.let { dialog ->
                if (dialog.isShowing) dialog.dismiss()
            }
        } catch (e: Exception) {
            CrashLogger.logException(e)
        }
    }

    /**
     * Uses `requireContext`, so it may only be called while the fragment is attached. Every
     * adapter shows "Select" as its hint, in grey.
     */
    private fun createSpinnerAdapter(items: List<String>): HintSpinnerAdapter {
        return HintSpinnerAdapter(requireContext(), R.layout.spiner_item, items, "Select").apply {
            this.setDropDownViewResource(R.layout.dropdown_item_selector)
            setHintColor(resources.getColor(R.color.grey_1))
        }
    }

    /**
     * Uses the nullable `activity`, so the result is null when detached. Unlike the other
     * adapters, the hint starts black. Any exception is logged, and the field keeps whatever was
     * assigned before the throw.
     */
    private fun createKhataAdapter(items: List<String>): HintSpinnerAdapter? {
        try {
            khataAdapter = activity?.let {
                HintSpinnerAdapter(it, R.layout.spiner_item, items, "Select")
            }
            khataAdapter?.setDropDownViewResource(R.layout.dropdown_item_selector)
            khataAdapter?.setHintColor(resources.getColor(R.color.black_color))
        } catch (e: Exception) {
            CrashLogger.logException(e)
        }
        return khataAdapter
    }

    /**
     * Mutual exclusion of the four ownership radios is done by hand: a radio becoming checked
     * calls `updateOwnershipRadios`, which unchecks the rest. Uncheck events are ignored, except
     * on leasehold.
     */
    private fun bindRadioListeners() {
        rbFreehold.setOnCheckedChangeListener { _, checked ->
            if (checked) updateOwnershipRadios(rbFreehold)
        }
        // Leasehold is the only radio with its own uncheck handling. Unchecking it hides the lease
        // group and clears the text. The `TextWatcher` then writes an empty `leaseYears`, so an
        // old lease term is not sent with another ownership type.
        rbLeashold.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                groupLeaseTerm.visibility = View.VISIBLE
                updateOwnershipRadios(rbLeashold)
            } else {
                groupLeaseTerm.visibility = View.GONE
                etLeaseTerm.setText("")
            }
        }
        rbCOP.setOnCheckedChangeListener { _, checked ->
            if (checked) updateOwnershipRadios(rbCOP)
        }
        rbPOA.setOnCheckedChangeListener { _, checked ->
            if (checked) updateOwnershipRadios(rbPOA)
        }
        // Each edit copies the whole text into `userData` under `leaseYears`, which is where
        // `buildParams` reads it. Setting the text in `restoreSavedValues` also runs this and
        // writes the same value back.
        etLeaseTerm.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
            override fun afterTextChanged(s: Editable?) {
                putJsonValue("leaseYears", s.toString())
            }
        })
    }

    /**
     * Each listener turns the chosen label into a stored code through an `AppUtilities2`
     * formatter, under the key that `buildParams` and the restore methods use. Android spinners
     * also report their first selection at layout, so these can run with no user touch.
     */
    private fun setupSpinnerListeners() {
        spinnerKhataCertificate.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                spinnerKhataCertificate.setSelection(position)
                val selected = spinnerKhataCertificate.selectedItem.toString()
                AppUtilities.also {
                    // The khata choice fills two keys, certificate and type, each from its own
                    // formatter. The formatted string is passed as both value arguments.
                    it.saveAeaValue("KHATA_CERTIFICATE", AppUtilities2.getInstance().getFormattedStringKhata(selected), AppUtilities2.getInstance().getFormattedStringKhata(selected))
                    it.saveAeaValue("KHATA_CERTIFICATE_TYPE", AppUtilities2.getInstance().getFormattedStringKhataType(selected), AppUtilities2.getInstance().getFormattedStringKhataType(selected))
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) = Unit
        }
        spinnerEncumbrance.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                spinnerEncumbrance.setSelection(position)
                val valueStr = spinnerEncumbrance.selectedItem.toString()
                // Encumbrance, sale deed, conversion and RERA all use the same certificate
                // formatter, with an empty third argument.
                AppUtilities.saveAeaValue("ENCUMBRANCE_CERTIFICATE", AppUtilities2.getInstance().getFormattedStringCertificate(valueStr), "")
            }

            override fun onNothingSelected(parent: AdapterView<*>?) = Unit
        }
        spinnerDeed.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                spinnerDeed.setSelection(position)
                val valueStr = spinnerDeed.selectedItem.toString()
                AppUtilities.saveAeaValue("SALE_DEED", AppUtilities2.getInstance().getFormattedStringCertificate(valueStr), "")
            }

            override fun onNothingSelected(parent: AdapterView<*>?) = Unit
        }
        spinnerConversion.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                spinnerConversion.setSelection(position)
                val valueStr = spinnerConversion.selectedItem.toString()
                AppUtilities.saveAeaValue("CONVERSION_CERTIFICATE", AppUtilities2.getInstance().getFormattedStringCertificate(valueStr), "")
            }

            override fun onNothingSelected(parent: AdapterView<*>?) = Unit
        }
        spinnerRera.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                spinnerRera.setSelection(position)
                val valueStr = spinnerRera.selectedItem.toString()
                AppUtilities.saveAeaValue("RERA_APPROVED", AppUtilities2.getInstance().getFormattedStringCertificate(valueStr), "")
            }

            override fun onNothingSelected(parent: AdapterView<*>?) = Unit
        }
    }

    /**
     * A new dialog is built on every call, replacing the field. Failures are logged so a submit
     * can still go ahead without a dialog.
     */
    private fun showProgressDialog(message: String, cancelable: Boolean) {
        try {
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
     * Setting `isChecked` fires that radio's listener only when the state changes. For example, if
     * Leasehold is tapped while Freehold is checked, Freehold gets an uncheck event (ignored) and
     * Leasehold, already checked, fires nothing. `ownershipType` becomes "LEASEHOLD", and no loop
     * arises.
     */
    private fun updateOwnershipRadios(selected: RadioButton) {
        setOwnershipRadio(rbFreehold, selected == rbFreehold)
        setOwnershipRadio(rbLeashold, selected == rbLeashold)
        setOwnershipRadio(rbCOP, selected == rbCOP)
        setOwnershipRadio(rbPOA, selected == rbPOA)
    }

    /**
     * `optString` gives "" for a missing key and the text "null" for a JSON null. Both a null
     * `userData` and a "null" value (any case) give "". For example, `{"leaseYears": null}`
     * returns "".
     */
    private fun getStoredString(key: String?): String {
        val storedValue = AppController.getInstance().userData?.optString(key)
        return if (storedValue == null || storedValue.equals("null", ignoreCase = true)) {
            ""
        } else {
            AppController.getInstance().userData.optString(key)
        }
    }

    /**
     * The city comes from `userData`. An empty string falls back to the app-wide selected city,
     * but a null `userData` skips the fallback and so hides the khata row. Only "bangalore", in
     * any case, shows the label, tooltip and spinner.
     */
    private fun updateKhataVisibility() {
        var selectedCity = AppController.getInstance().userData?.optString("city")
        // An empty city falls back to the app-wide selected city
        if (selectedCity != null && selectedCity.isEmpty()) {
            selectedCity = AppPreferences.getSelectedCity().name
        }
        CrashLogger.logVerbose("  selectedCity : ", selectedCity)
        if ("bangalore".equals(selectedCity, ignoreCase = true)) {
            tvKhataCertificate.visibility = View.VISIBLE
            ivKhataTooltip.visibility = View.VISIBLE
            rlKhataCertificate.visibility = View.VISIBLE
        } else {
            tvKhataCertificate.visibility = View.GONE
            ivKhataTooltip.visibility = View.GONE
            rlKhataCertificate.visibility = View.GONE
        }
    }

    /**
     * Adapters are set before the spinner listeners are attached. An offline device returns early
     * from the click, so nothing is tracked or submitted.
     */
    private fun setupViews() {
        setupAdapters()
        setupSpinnerListeners()
        bindRadioListeners()
        btnContinueAdditionalInfo.setOnClickListener {
            if (AppUtilities2.showNoInternetIfOffline()) return@setOnClickListener
            AppUtilities2.getInstance().trackAnalyticsEvent(GoogleAnalyticsEventCategory.EC_POST_PROPERTY, "additionalInfo_plot", HashMap<String, String>(), AppController.getInstance().analyticsData)
            AppUtilities2.getInstance().trackAnalyticsEvent(GoogleAnalyticsEventCategory.EC_POST_PROPERTY, GoogleAnalyticsEventAction.EA_ADDITIONAL_INFO, HashMap<String, String>(), AppController.getInstance().analyticsData)
            submitAdditionalInfo()
        }
        setupTooltipListeners()
    }

    /**
     * Encumbrance and sale deed share one option list, conversion has its own, and RERA is a fixed
     * Yes/No. `khataPreselected` is reset because the new khata adapter has no inserted item.
     */
    private fun setupAdapters() {
        spinnerEncumbrance.adapter = createSpinnerAdapter(AppController.getInstance().additionalInfoListOptions)
        spinnerDeed.adapter = createSpinnerAdapter(AppController.getInstance().additionalInfoListOptions)
        spinnerConversion.adapter = createSpinnerAdapter(AppController.getInstance().additionalInfoConversionCertificate)
        spinnerRera.adapter = createSpinnerAdapter(listOf("Yes", "No"))
        khataPreselected = false
        khataAdapter = createKhataAdapter(AppController.getInstance().additionalInfoListOptionsForKhata)
        spinnerKhataCertificate.adapter = khataAdapter
        // On the first touch after a restored "Yes" was inserted, the extra item is removed, the
        // hint returns to grey, and both khata keys are saved as "NULL"/"SELECT", so the user must
        // choose again. Returning false lets the spinner still handle the touch and open its list.
        spinnerKhataCertificate.setOnTouchListener { _, _ ->
            if (khataPreselected) {
                khataAdapter?.remove(khataAdapter?.getItem(0))
                khataAdapter?.setHintColor(resources.getColor(R.color.grey_1))
                khataAdapter?.notifyDataSetChanged()
                khataPreselected = false
                AppUtilities.saveAeaValue("KHATA_CERTIFICATE", "NULL", "SELECT")
                AppUtilities.saveAeaValue("KHATA_CERTIFICATE_TYPE", "NULL", "SELECT")
            }
            false
        }
    }

    /**
     * Each icon shows its own help string beside itself. Only the khata tooltip opens below
     * (`BOTTOM`); the others open above.
     */
    private fun setupTooltipListeners() {
        ivCOPTooltip.setOnClickListener {
            AppUtilities.showTooltip(ivCOPTooltip, requireContext(), getString(R.string.ndeed_or_cos), Gravity.TOP)
        }
        ivPOATooltip.setOnClickListener {
            AppUtilities.showTooltip(ivPOATooltip, requireContext(), getString(R.string.deed_or_poa), Gravity.TOP)
        }
        ivKhataTooltip.setOnClickListener {
            AppUtilities.showTooltip(ivKhataTooltip, requireContext(), getString(R.string.khata_CERT_HELP_TEXT), Gravity.BOTTOM)
        }
        ivEncumbranceTooltip.setOnClickListener {
            AppUtilities.showTooltip(ivEncumbranceTooltip, requireContext(), getString(R.string.encumbrance_CERT_HELP_TEXT), Gravity.TOP)
        }
        ivConversionTooltip.setOnClickListener {
            AppUtilities.showTooltip(ivConversionTooltip, requireContext(), getString(R.string.conversion_CERT_HELP_TEXT), Gravity.TOP)
        }
        ivReraTooltip.setOnClickListener {
            AppUtilities.showTooltip(ivReraTooltip, requireContext(), getString(R.string.rera_certificate_tool_tip), Gravity.TOP)
        }
        ivDeedTooltip.setOnClickListener {
            AppUtilities.showTooltip(ivDeedTooltip, requireContext(), getString(R.string.sale_deed_certificate_tool_tip), Gravity.TOP)
        }
    }

    /**
     * Hides the keyboard and shows a cancelable dialog, then posts a form to the plot activity URL
     * plus the current `propertyUrlId`. The reply is handled as a string, and `onJsonResponse`
     * does nothing.
     */
    private fun submitAdditionalInfo() {
        AppUtilities2.getInstance().hideKeyboard(requireActivity())
        showProgressDialog("processing...", true)
        object : ApiRequestHandler() {
            override fun getUrl(): String {
                return ApiUrls.managePlotActivityUrl + AppController.getInstance().propertyUrlId
            }

            // On a failed request the dialog is closed and a failure toast is shown. The page is
            // not advanced, so the user can press Continue again.
            override fun onError(error: VolleyError?) {
                super.onError(error)
                dismissProgressDialog()
                AppUtilities2.getInstance().showToast(this@AdditionalInfoFragment.getString(R.string.submit_failure), getContext2())
            }

            // Any string response advances to page 6, whatever its content. The analytics event is
            // sent only when `message` is "Property created" (any case). A body that is not JSON,
            // including a null response turned into "null", is logged and still advances.
            override fun onStringResponse(response: String?) {
                try {
                    if (JSONObject(response.toString()).optString("message").equals("Property created", ignoreCase = true)) {
                        AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_POST_PROPERTY, "updateProperty_5_" + AppController.getInstance().postedPropertyId)
                    }
                } catch (e: JSONException) {
                    CrashLogger.logException(e)
                }
                dismissProgressDialog()
                listener.onPageCompleted(6)
            }

            override fun onJsonResponse(response: JSONObject?) = Unit

            // Builds on the base handler's params, which are asserted non-null. Ownership and
            // lease years come from `userData`, and the six certificate values come from the Aea
            // store. Any empty stored value is replaced with a fixed placeholder string, so every
            // key is always sent.
            override fun buildParams(): Map<String, String> {
                val params = super.buildParams()!!
                params["currentTab"] = "additionalInfo"
                params["ownershipType"] = getStoredString("ownershipType")
                params["leaseYears"] = getStoredString("leaseYears")
                var value = AppUtilities.getAeaValue("KHATA_CERTIFICATE")
                params["aea__KHATA_CERTIFICATE"] = if (value.isEmpty()) "NUll" else value
                value = AppUtilities.getAeaValue("KHATA_CERTIFICATE_TYPE")
                params["aea__KHATA_CERTIFICATE_TYPE"] = if (value.isEmpty()) "NUll" else value
                value = AppUtilities.getAeaValue("SALE_DEED")
                params["aea__SALE_DEED"] = if (value.isEmpty()) "NULL" else value
                value = AppUtilities.getAeaValue("RERA_APPROVED")
                params["aea__RERA_APPROVED"] = if (value.isEmpty()) "NULL" else value
                value = AppUtilities.getAeaValue("CONVERSION_CERTIFICATE")
                params["aea__CONVERSION_CERTIFICATE"] = if (value.isEmpty()) "NULL" else value
                value = AppUtilities.getAeaValue("ENCUMBRANCE_CERTIFICATE")
                params["aea__ENCUMBRANCE_CERTIFICATE"] = if (value.isEmpty()) "NULL" else value
                return params
            }
        }.postFormForString(Request.Method.POST)
    }

    /**
     * Runs on every resume, after `onViewCreated` has set the adapters. Checking the leasehold
     * radio here fires its listener, which shows the lease group that holds the text just
     * restored.
     */
    private fun restoreSavedValues() {
        restoreKhataSpinner(spinnerKhataCertificate, "KHATA_CERTIFICATE", "KHATA_CERTIFICATE_TYPE")
        restoreCertificateSpinner(spinnerEncumbrance, "ENCUMBRANCE_CERTIFICATE")
        restoreCertificateSpinner(spinnerDeed, "SALE_DEED")
        restoreCertificateSpinner(spinnerConversion, "CONVERSION_CERTIFICATE")
        restoreCertificateSpinner(spinnerRera, "RERA_APPROVED")
        etLeaseTerm.setText(getStoredString("leaseYears"))
        selectOwnershipFromValue(getStoredString("ownershipType"))
    }

    /**
     * An empty or unknown value leaves the radios as they are. A matching value checks that radio,
     * and its listener then unchecks the others.
     */
    private fun selectOwnershipFromValue(ownershipType: String) {
        when (ownershipType) {
            "FREEHOLD" -> setOwnershipRadio(rbFreehold, true)
            "COS" -> setOwnershipRadio(rbCOP, true)
            "POA" -> setOwnershipRadio(rbPOA, true)
            "LEASEHOLD" -> setOwnershipRadio(rbLeashold, true)
        }
    }

    /**
     * A missing, empty or "null" value is saved back as "NULL" and the spinner is left alone.
     * Otherwise the stored code is mapped to a position: conversion uses `getYesNoCode`, and the
     * rest use `parseYesNoDk`.
     */
    private fun restoreCertificateSpinner(spinner: Spinner, key: String) {
        val storedValue = AppUtilities.getAeaValue(key)
        if (storedValue.isNullOrEmpty() || storedValue.equals("null", ignoreCase = true)) {
            AppUtilities.saveAeaValue(key, "NULL", "NULL")
            return
        }
        if (key == "CONVERSION_CERTIFICATE") {
            spinner.setSelection(AppUtilities2.getInstance().getYesNoCode(storedValue))
        } else {
            spinner.setSelection(AppUtilities2.getInstance().parseYesNoDk(storedValue))
        }
    }

    /**
     * The special path runs only when the certificate is "YES" and the type is empty or "NULL". A
     * "Yes" item is inserted at 0 once (guarded by the flag), the hint turns black, and position 0
     * is selected. For example, "YES" with type "NULL" takes this path, while "YES" with a real
     * type, or "NO", is placed by `getKhataType`.
     */
    private fun restoreKhataSpinner(spinner: Spinner, keyKhataCertificate: String, keyKhataCertificateType: String) {
        val khataCertificate = AppUtilities.getAeaValue(keyKhataCertificate)
        val khataCertificateType = AppUtilities.getAeaValue(keyKhataCertificateType)
        if (khataCertificate.isNullOrEmpty() || !khataCertificate.equals("YES", ignoreCase = true) || (!khataCertificateType.isNullOrEmpty() && !khataCertificateType.equals("NULL", ignoreCase = true))) {
            spinner.setSelection(AppUtilities2.getInstance().getKhataType(khataCertificate, khataCertificateType))
            return
        }
        if (!khataPreselected) {
            khataPreselected = true
            khataAdapter?.insert("Yes", 0)
        }
        khataAdapter?.setHintColor(Color.parseColor("#000000"))
        khataAdapter?.notifyDataSetChanged()
        spinner.setSelection(0)
    }

    /**
     * Does nothing when `userData` is null, so the value is then lost for `buildParams`.
     */
    private fun putJsonValue(key: String, value: String) {
        AppController.getInstance().userData?.put(key, value)
    }

    /**
     * Only checking writes a value: each radio maps to its code, and any other button keeps the
     * current stored value. Unchecking writes nothing, leaving `ownershipType` to whichever radio
     * is checked next.
     */
    private fun setOwnershipRadio(button: RadioButton, checked: Boolean) {
        if (checked) {
            val currentValue = getStoredString("ownershipType")
            val fieldValue = when (button) {
                rbFreehold -> "FREEHOLD"
                rbLeashold -> "LEASEHOLD"
                rbCOP -> "COS"
                rbPOA -> "POA"
                else -> currentValue
            }
            putJsonValue("ownershipType", fieldValue)
        }
        button.isChecked = checked
    }

    /**
     * The cast throws if the host activity is of another type.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        listener = context as NBPostPropertyActivityPlot
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.post_property_plot_additional_info, container, false)
    }

    /**
     * Reapplies stored values each time the fragment returns to the foreground, so changes made
     * while away show up in the widgets.
     */
    override fun onResume() {
        super.onResume()
        restoreSavedValues()
    }

    /**
     * Every `lateinit` view must be bound before `setupViews`, because the listeners it installs
     * reference them. Khata visibility is set last, from the stored city.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        btnContinueAdditionalInfo = view.findViewById(R.id.continue_button)
        rbFreehold = view.findViewById(R.id.free_radio_btn)
        rbLeashold = view.findViewById(R.id.leasehold_radio_btn)
        groupLeaseTerm = view.findViewById(R.id.optional_text_tag)
        etLeaseTerm = view.findViewById(R.id.lease_term_edit_text)
        rbCOP = view.findViewById(R.id.cos_radio)
        rbPOA = view.findViewById(R.id.poa_radio)
        spinnerEncumbrance = view.findViewById(R.id.spinner_encumbrance_certificate)
        spinnerDeed = view.findViewById(R.id.spinner_sale_deed)
        spinnerConversion = view.findViewById(R.id.spinner_conversion_certificate)
        spinnerRera = view.findViewById(R.id.spinner_rera_approved)
        spinnerKhataCertificate = view.findViewById(R.id.spinner_khata_certificate)
        ivCOPTooltip = view.findViewById(R.id.tooltip_for_cop)
        ivPOATooltip = view.findViewById(R.id.tooltip_for_poa)
        ivKhataTooltip = view.findViewById(R.id.tooltip_for_khata)
        ivEncumbranceTooltip = view.findViewById(R.id.tooltip_for_encumbrance)
        ivConversionTooltip = view.findViewById(R.id.tooltip_for_conversion)
        ivReraTooltip = view.findViewById(R.id.tooltip_for_rera)
        ivDeedTooltip = view.findViewById(R.id.tooltip_for_deed)
        tvKhataCertificate = view.findViewById(R.id.khata_certificate_text)
        rlKhataCertificate = view.findViewById(R.id.spinner_khata_certificate_rel)
        setupViews()
        AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_POST_PROPERTY, "additional details")
        AppUtilities2.getInstance().sendFirebaseContentEvent("PYP-AdditionalDetails")
        updateKhataVisibility()
    }

    /**
     * Refreshing acts like a Continue tap, with the same offline check, analytics events and
     * submit.
     */
    override fun refresh() {
        btnContinueAdditionalInfo.performClick()
    }

    companion object
}
