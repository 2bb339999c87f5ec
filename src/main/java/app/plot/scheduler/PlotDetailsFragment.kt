/*
 * Runs one page of a plot-listing wizard. The page collects area, length, width, allowed floors,
 * boundary wall, gated project and project name, and adds locality and street when
 * AppController.isFirstLaunch is set. Every user edit is copied through putParam into
 * AppController's shared propertyJson, which serves as the draft that onResume reads back when an
 * existing listing is being edited. The continue button runs an offline check and then
 * validateForm, and submitPlotDetails posts the fields and tells the host LocalityListener that
 * the page is done. A locality pick goes from the autocomplete dropdown to geocoding, then
 * GeocodeCallback, then selectLocality, which checks city bounds and a blacklist before storing
 * coordinates. onAttach must supply the listener, and onViewCreated must bind the views before any
 * listener or validation runs.
 */
package app.plot.scheduler

import android.annotation.SuppressLint
import android.app.Activity
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.InputType
import android.text.TextUtils
import android.text.TextWatcher
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group

import com.android.volley.VolleyError
import com.google.android.gms.maps.model.LatLng
import com.selrezo.app.AppController
import com.selrezo.app.R
import com.selrezo.app.adapters.PlaceAutocompleteAdapter
import com.selrezo.app.fragments.RefreshableFragment
import com.selrezo.app.models.GoogleAnalyticsEventAction
import com.selrezo.app.models.GoogleAnalyticsEventCategory
import com.selrezo.app.models.NBAutoCompletePrediction
import com.selrezo.app.plotlisting.NBPostPropertyActivityPlot
import com.selrezo.app.utilities.ApiRequestHandler
import com.selrezo.app.utilities.AppPreferences
import com.selrezo.app.utilities.AppUtilities
import com.selrezo.app.utilities.AppUtilities2
import com.selrezo.app.utilities.AutoCompleteTextViewWithRecentSearch
import com.selrezo.app.utilities.CrashLogger
import com.selrezo.app.utilities.ApiUrls

import org.json.JSONException
import org.json.JSONObject

import plotpost.LocalityListener

/**
 * Wizard page fragment. The lateinit view fields are bound only in onViewCreated, so refresh,
 * validateForm and the listeners are only usable after the view exists.
 */
class PlotDetailsFragment : RefreshableFragment() {
    /**
     * Each showProgress call replaces this with a new dialog; dismissProgress closes only the one
     * it currently holds.
     */
    private var progressDialog: ProgressDialog? = null
    /**
     * Set in onCreateView and read later by onResume, setUserVisibleHint and initLocalityViews; it
     * is null before inflation, which is why those callers check or assert it.
     */
    private var rootView: View? = null

    lateinit var projectNameGroup: Group

    lateinit var detailsScrollView: ScrollView

    lateinit var callbackInterestedGroup: Group

    lateinit var callbackLeadLayout: ConstraintLayout

    lateinit var floorTooltipIcon: ImageView

    lateinit var projectNameTooltipIcon: ImageView

    lateinit var continueButton: Button

    lateinit var plotAreaInput: EditText

    lateinit var plotAreaLayout: LinearLayout

    lateinit var plotAreaErrorText: TextView

    lateinit var plotLengthInput: EditText

    lateinit var plotWidthInput: EditText

    lateinit var plotLengthErrorText: TextView

    /**
     * Bound to the width row's layout in onViewCreated; validateForm turns its background red when
     * the area is smaller than the length.
     */
    lateinit var plotLengthLayout: LinearLayout

    lateinit var projectNameInput: EditText

    lateinit var boundaryWallGroup: RadioGroup

    lateinit var yesBoundaryWallButton: RadioButton

    lateinit var noBoundaryWallButton: RadioButton

    lateinit var boundaryWallLayout: ConstraintLayout

    lateinit var gatedProjectGroup: RadioGroup

    lateinit var yesGatedProjectButton: RadioButton

    lateinit var floorAllowedInput: EditText

    lateinit var interestedButton: Button

    lateinit var thanksGroup: Group

    lateinit var noGatedProjectButton: RadioButton
    /**
     * These locality views are looked up only in initLocalityViews, which runs only in
     * first-launch mode; otherwise they stay null and every use goes through a safe call.
     */
    private var localityInput: AutoCompleteTextViewWithRecentSearch? = null
    private var overlayView: View? = null
    /**
     * Assigned in onAttach by casting the host context, so attaching to any activity other than
     * NBPostPropertyActivityPlot throws ClassCastException.
     */
    private lateinit var propertyListener: LocalityListener
    private var streetInput: EditText? = null

    /**
     * Mirrors the last setUserVisibleHint value; the locality watcher drops the saved latitude
     * only while this is true.
     */
    private var visibleToUser = false

    private var clearLocalityIcon: ImageView? = null
    private lateinit var localityRelativeLayout: RelativeLayout
    private var localityLayout: LinearLayout? = null
    private var loadingIndicator: ProgressBar? = null

    /**
     * True only when the host's _source contains "MyListings" and a shared propertyJson exists; a
     * null _source makes contains yield null, and null == true is false. It casts activity, so it
     * must be read while attached.
     */
    private val isFromMyListings: Boolean
        get() = ((activity as NBPostPropertyActivityPlot)._source?.contains("MyListings") == true
                && AppController.getInstance().propertyJson != null)

    /**
     * Analytics are logged first, while the inputs still hold what is about to be sent; the dialog
     * shown here is closed in both the string and error callbacks.
     */
    private fun submitPlotDetails() {
        trackPlotAnalytics()
        showProgress("processing...")
        object : ApiRequestHandler() {
            // The JSON callback is left empty; only the string callback handles the reply.
            override fun onJsonResponse(jsonObject: JSONObject?) {}

            // The body is parsed only to detect the "Property created" message for an extra event.
            // A parse failure, including a null body that becomes the text "null", is logged and
            // does not stop the page from completing below.
            override fun onStringResponse(response: String?) {
                try {
                    if (JSONObject(response.toString()).optString("message").equals("Property created", ignoreCase = true)) {
                        AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_POST_PROPERTY, "updateProperty_1_" + AppController.getInstance().postedPropertyId)
                    }
                } catch (e: JSONException) {
                    CrashLogger.logException(e)
                }
                // Completion is reported whatever the message says, as long as a string response
                // arrives; 0 goes to the host listener unchanged.
                propertyListener.onPageCompleted(0)
                dismissProgress()
            }

            // The property id is appended directly to the managePlotActivityUrl base.
            override fun getUrl(): String {
                return ApiUrls.managePlotActivityUrl + AppController.getInstance().propertyId
            }

            // Starts from the handler's base map, asserted non-null, and adds fixed tab and type
            // values plus the current field text. An unanswered radio pair is sent as an empty
            // string. putAllParams also copies everything into propertyJson.
            override fun buildParams(): kotlin.collections.MutableMap<String, String> {
                val paramMap: MutableMap<String, String> = super.buildParams()!!

                paramMap["currentTab"] = "propertyForm"
                paramMap["plotType"] = "RESIDENTIAL"
                paramMap["plotArea"] = plotAreaInput.text.toString()
                paramMap["plotLength"] = plotLengthInput.text.toString()
                paramMap["plotWidth"] = plotWidthInput.text.toString()
                paramMap["boundaryWall"] = this@PlotDetailsFragment.boundaryWallValue
                paramMap["gatedProject"] = this@PlotDetailsFragment.gatedProjectValue
                paramMap["totalFloor"] = floorAllowedInput.text.toString()
                paramMap["plotProjectName"] = projectNameInput.text.toString()
                putAllParams(paramMap)

                // In first-launch mode addLocalityParams overwrites currentTab with
                // "localityDetails" and adds the locality fields, so one request carries both plot
                // and locality data.
                if (AppController.isFirstLaunch) {
                    addLocalityParams(paramMap)
                }

                return paramMap
            }

            // The base handler runs first and the dialog is closed next. The toast is shown only
            // while context2 is non-null and the fragment is still added, because getString needs
            // an attached fragment.
            override fun onError(volleyError: VolleyError?) {
                super.onError(volleyError)
                dismissProgress()
                if (context2 != null && this@PlotDetailsFragment.isAdded) {
                    AppUtilities2.getInstance().showToast(this@PlotDetailsFragment.getString(R.string.error_in_network), context2)
                }
            }
        }.postFormForString(1)
    }

    /**
     * A refresh simulates a tap, so it goes through the same offline check, validation and
     * submission as a user press.
     */
    override fun refresh() {
        continueButton.performClick()
    }

    /**
     * Only request code 100 with RESULT_OK is handled, and data is asserted non-null. When
     * localityInput is null, outside first-launch mode, nothing is filled.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            val selectedLocality = data!!.getStringExtra("locality")
            localityInput?.dismissDropDown()
            localityInput?.setText(AppUtilities2.getInstance().normalizeValue(selectedLocality))
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        this.propertyListener = context as NBPostPropertyActivityPlot
    }

    /**
     * The inflated root is kept because locality lookups and callback refreshes happen outside
     * onViewCreated.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootView = inflater.inflate(R.layout.fragment_wizard_plot_detail, container, false)
        return rootView
    }

    /**
     * When editing an existing listing, every saved field is restored; otherwise, in first-launch
     * mode, only locality and street come back from postPropertyDetailMap. The callback card is
     * re-evaluated on each resume because callbackRequested lives in shared AppController state.
     */
    override fun onResume() {
        super.onResume()
        if (this.isFromMyListings) {
            this.restoreSavedFields()
        } else if (AppController.isFirstLaunch) {
            setLocalityFields(false)
        }
        if (rootView != null) {
            updateCallbackVisibility(rootView!!)
        }
    }

    /**
     * Every view must be bound before setupListeners, because its listeners and focus handling
     * dereference the lateinit fields. Locality views are set up last and only in first-launch
     * mode.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        projectNameGroup = view.findViewById(R.id.project_name_group)
        detailsScrollView = view.findViewById(R.id.details_scroll_view)
        callbackInterestedGroup = view.findViewById(R.id.callback_interested_group)
        callbackLeadLayout = view.findViewById(R.id.callback_lead_layout)
        floorTooltipIcon = view.findViewById(R.id.floor_tooltip_icon)
        projectNameTooltipIcon = view.findViewById(R.id.project_name_tooltip_icon)
        continueButton = view.findViewById(R.id.continue_button)
        plotAreaInput = view.findViewById(R.id.plot_area_input)
        plotAreaLayout = view.findViewById(R.id.plot_area_linear_layout)
        plotAreaErrorText = view.findViewById(R.id.plot_area_linear_layout_mandatory_error)
        plotLengthInput = view.findViewById(R.id.plot_length_input)
        plotWidthInput = view.findViewById(R.id.plot_width_input)
        plotLengthErrorText = view.findViewById(R.id.plot_length_linear_layout_mandatory_error)
        plotLengthLayout = view.findViewById(R.id.plot_width_linear_layout)
        projectNameInput = view.findViewById(R.id.project_name_input)
        boundaryWallGroup = view.findViewById(R.id.boundary_wall_group)
        yesBoundaryWallButton = view.findViewById(R.id.yes_boundary_wall_button)
        noBoundaryWallButton = view.findViewById(R.id.no_boundary_wall_button)
        boundaryWallLayout = view.findViewById(R.id.boundary_wall_layout)
        gatedProjectGroup = view.findViewById(R.id.gated_project_group)
        yesGatedProjectButton = view.findViewById(R.id.yes_gated_project_button)
        floorAllowedInput = view.findViewById(R.id.floor_allowed_input)
        interestedButton = view.findViewById(R.id.interestedButton)
        thanksGroup = view.findViewById(R.id.thanks_group)
        noGatedProjectButton = view.findViewById(R.id.no_gated_project_button)
        this.setupListeners()
        AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_POST_PROPERTY, "property details")
        AppUtilities2.getInstance().sendFirebaseContentEvent("PYP_PropertyDetails")
        updateCallbackVisibility(view)
        if (AppController.isFirstLaunch) initLocalityViews()
    }

    /**
     * When propertyJson's "active" field is exactly "true", the callback card is hidden. Otherwise
     * the card is shown, with the thanks group if a callback was already requested or the interest
     * button if not. The card is looked up fresh from the given view.
     */
    private fun updateCallbackVisibility(view: View) {
        val callbackLeadView: ConstraintLayout = view.findViewById(R.id.callback_lead_layout)
        if (AppController.getInstance().propertyJson != null && AppController.getInstance().propertyJson.optString("active") == "true") {
            callbackLeadView.visibility = View.GONE
        } else {
            callbackLeadView.visibility = View.VISIBLE
            if (AppController.getInstance().callbackRequested) {
                callbackInterestedGroup.visibility = View.GONE
                thanksGroup.visibility = View.VISIBLE
            } else {
                callbackInterestedGroup.visibility = View.VISIBLE
                thanksGroup.visibility = View.GONE
            }
        }
    }

    /**
     * Wires the tooltips, the continue button, every field watcher and both radio groups. Most
     * watchers write straight into propertyJson, so the draft stays current without a submit.
     */
    @SuppressLint("ClickableViewAccessibility", "ResourceAsColor")
    private fun setupListeners() {
        // Same active-listing test as updateCallbackVisibility, applied once before any listener
        // exists.
        if (AppController.getInstance().propertyJson != null && AppController.getInstance().propertyJson.optString("active") == "true") {
            callbackLeadLayout.visibility = View.GONE
        } else {
            callbackLeadLayout.visibility = View.VISIBLE
        }
        floorTooltipIcon.setOnClickListener { v -> AppUtilities.showTooltip(floorTooltipIcon, requireContext(), getString(R.string.floor_allowed), Gravity.TOP) }
        projectNameTooltipIcon.setOnClickListener { v -> AppUtilities.showTooltip(projectNameTooltipIcon, requireContext(), getString(R.string.project_name_tooltip_desc), Gravity.TOP) }
        // Submission happens only when showNoInternetIfOffline returns false and validation
        // passes. The property-type event is logged after the request has been queued.
        continueButton.setOnClickListener { v ->
            if (!AppUtilities2.showNoInternetIfOffline() && this@PlotDetailsFragment.validateForm()) {
                submitPlotDetails()
                AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_POST_PROPERTY, "property details-" + AppUtilities.propertyTypeName)
            }
        }

        // In first-launch mode focus goes to the locality field, through a safe call. Otherwise
        // the page scrolls to the area input and focuses it.
        if (AppController.isFirstLaunch) {
            localityInput?.requestFocus()
        } else {
            detailsScrollView.scrollTo(0, plotAreaInput.y.toInt())
            plotAreaInput.requestFocus()
        }

        // Editing the area clears its error styling. When the edit comes from the user, who holds
        // focus, the derived length and width are cleared so they cannot disagree with the new
        // area. restoreSavedFields sets area before length and width, so any clearing caused there
        // is overwritten straight away.
        plotAreaInput.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(editable: Editable?) {
                plotAreaLayout.setBackgroundResource(R.drawable.rounded_rectangle_stroke_selector)
                plotAreaErrorText.visibility = View.GONE
                // Keeps the cursor at the end after every change, programmatic ones included.
                plotAreaInput.setSelection(editable.toString().length)
                if (plotAreaInput.hasFocus()) {
                    plotLengthInput.setText("")
                    plotWidthInput.setText("")
                    putParam("plotArea", editable.toString())
                }
            }

            override fun beforeTextChanged(charSequence: CharSequence?, i: Int, i2: Int, i3: Int) {}

            override fun onTextChanged(charSequence: CharSequence?, i: Int, i2: Int, i3: Int) {}
        })

        // Only user edits recompute the width and store the length. Programmatic setText calls,
        // such as the clearing done by the area watcher, leave the width untouched.
        plotLengthInput.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(editable: Editable?) {
                if (plotLengthInput.hasFocus()) {
                    calculatePlotWidth(plotAreaInput.text.toString(), editable.toString())
                    putParam("plotLength", editable.toString())
                    plotLengthErrorText.visibility = View.GONE
                    plotLengthLayout.setBackgroundResource(R.drawable.rounded_rectangle_stroke_selector)
                }
                plotLengthInput.setSelection(editable.toString().length)
            }

            override fun beforeTextChanged(charSequence: CharSequence?, i: Int, i2: Int, i3: Int) {}

            override fun onTextChanged(charSequence: CharSequence?, i: Int, i2: Int, i3: Int) {}
        })

        // Width edits are handled by PlotWidthWatcher, which stores only typed values.
        plotWidthInput.addTextChangedListener(PlotWidthWatcher())

        projectNameInput.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(editable: Editable?) {
                projectNameInput.setSelection(editable.toString().length)
                putParam("plotProjectName", editable.toString())
            }

            override fun beforeTextChanged(charSequence: CharSequence?, i: Int, i2: Int, i3: Int) {}

            override fun onTextChanged(charSequence: CharSequence?, i: Int, i2: Int, i3: Int) {}
        })

        // Any choice clears the error border set by validateForm. The stored value is "true",
        // "false" or "" from boundaryWallValue.
        boundaryWallGroup.setOnCheckedChangeListener { radioGroup, i ->
            if (yesBoundaryWallButton.isChecked || noBoundaryWallButton.isChecked) {
                boundaryWallLayout.setBackgroundResource(R.drawable.rounded_rectangle_stroke_selector)
            }
            putParam("boundaryWall", boundaryWallValue)
        }

        // The project-name group appears only for a Yes answer; both branches store the tri-state
        // gated value.
        gatedProjectGroup.setOnCheckedChangeListener { radioGroup, i ->
            if (yesGatedProjectButton.isChecked) {
                projectNameGroup.visibility = View.VISIBLE
                putParam("gatedProject", gatedProjectValue)
            } else {
                projectNameGroup.visibility = View.GONE
                putParam("gatedProject", gatedProjectValue)
            }
        }

        floorAllowedInput.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(editable: Editable?) {
                floorAllowedInput.setSelection(editable.toString().length)
                putParam("totalFloor", editable.toString())
            }

            override fun beforeTextChanged(charSequence: CharSequence?, i: Int, i2: Int, i3: Int) {}

            override fun onTextChanged(charSequence: CharSequence?, i: Int, i2: Int, i3: Int) {}
        })

        // The card switches to the thanks state at once. Setting callbackRequested makes every
        // later updateCallbackVisibility call show thanks too. The lead is sent with only the
        // non-empty fields from plotParams.
        interestedButton.setOnClickListener { v ->
            callbackInterestedGroup.visibility = View.GONE
            thanksGroup.visibility = View.VISIBLE
            AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_POST_PROPERTY, "pyp_callback_plot")
            AppUtilities2.getInstance().submitLeadWithSource(plotParams, "PYP_Property_Page")
            AppController.getInstance().callbackRequested = true

        }
    }

    /**
     * Called only when isFirstLaunch is set. The rl_parent lookup asserts rootView, so this must
     * run after onCreateView.
     */
    private fun initLocalityViews() {
        overlayView = rootView?.findViewById(R.id.layout_overlay_view)
        localityInput = rootView?.findViewById(R.id.locality_input)
        localityRelativeLayout = rootView!!.findViewById(R.id.rl_parent)
        localityLayout = rootView?.findViewById(R.id.locality_linear_layout)
        loadingIndicator = rootView?.findViewById(R.id.loading_indicator)
        clearLocalityIcon = rootView?.findViewById(R.id.clear_building_name)
        streetInput = rootView?.findViewById(R.id.street_name_input)

        if (AppController.isFirstLaunch) {
            overlayView?.setVisibility(View.VISIBLE)
        }

        // The adapter gets a row layout and the "plot-pyp" tag. Both input flags ask the keyboard
        // to withhold its own suggestions, which leaves the dropdown as the completion source.
        localityInput?.setAdapter(PlaceAutocompleteAdapter(activity, R.layout.place_autocomplete_item_v2, "plot-pyp"))
        localityInput?.setInputType(
            InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS or InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
        )
        // The dropdown spans the full screen width in pixels.
        localityInput?.setDropDownWidth(resources.displayMetrics.widthPixels)
        localityInput?.setShowFullAddress(false)
        localityInput?.setLoadingIndicator(loadingIndicator)
        clearLocalityIcon?.setOnClickListener { v ->
            localityInput?.setText("")
        }
        // The cleaned text and placeId are written to AppController before geocoding starts,
        // because GeocodeCallback reads placeId back from there. Any "establishment" text is
        // stripped from the display string.
        localityInput?.setOnItemClickListener { parent, view, position, id ->
            val autocompletePrediction = parent.getItemAtPosition(position) as NBAutoCompletePrediction
            val localityText = autocompletePrediction.getFullText(null).toString().replace("establishment", "")
            AppController.getInstance().selectedLocalityText = localityText
            AppController.getInstance().placeId =
                autocompletePrediction.placeId


            showProgress(getString(R.string.progress_getting_your_location))
            AppUtilities2.geocodePlacePrediction(
                autocompletePrediction,
                GeocodeCallback(this@PlotDetailsFragment)
            )
        }
        localityInput?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence?, i: Int, i2: Int, i3: Int) {}

            // i3 is the count of characters just inserted. A single typed character while the page
            // is visible removes the saved latitude. getSavedString("latitude") then returns "",
            // so validateForm rejects the locality until a suggestion is picked again.
            override fun onTextChanged(charSequence: CharSequence?, i: Int, i2: Int, i3: Int) {
                if (visibleToUser && i3 == 1 && AppController.getInstance().propertyJson != null) {
                    AppController.getInstance().propertyJson.remove("latitude")
                }
            }

            override fun afterTextChanged(editable: Editable?) {
                // Fewer than three typed characters clears the stored coordinates
                if (localityInput != null && localityInput?.hasFocus() == true && (editable?.length ?: 0) < 3) {
                    saveLatLng(0.0, 0.0, "")
                }
                // Typing clears any error border on the locality row, and the clear icon is shown
                // only while there is text.
                localityRelativeLayout.setBackgroundResource(R.drawable.rounded_rectangle_stroke_selector)
                localityInput?.setSelection(editable.toString().length)
                if (editable == null || editable.isEmpty()) {
                    clearLocalityIcon?.setVisibility(View.GONE)
                } else {
                    clearLocalityIcon?.setVisibility(View.VISIBLE)
                }
            }
        })

        // Only user edits are stored, which requires focus. The street is saved on every keystroke
        // via onTextChanged, and the row's error border is reset.
        streetInput?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence?, i: Int, i2: Int, i3: Int) {}

            override fun onTextChanged(charSequence: CharSequence?, i: Int, i2: Int, i3: Int) {
                if (streetInput != null && streetInput?.hasFocus() == true) {
                    putParam("street", charSequence.toString())
                    streetInput?.setSelection(charSequence.toString().length)
                    if (localityLayout != null) {
                        localityLayout?.setBackgroundResource(R.drawable.rounded_rectangle_stroke_selector)
                    }

                }
            }

            override fun afterTextChanged(editable: Editable?) {}
        })
    }


    /**
     * Stores visibility for the locality watcher and refreshes the callback card once the view
     * exists.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        this.visibleToUser = isVisibleToUser
        if (isVisibleToUser && rootView != null) {
            updateCallbackVisibility(rootView!!)
        }
    }

    /**
     * With fromEdit set, coordinates, locality and street come from the saved propertyJson, and
     * empty coordinates leave AppController's values unchanged. Otherwise locality and street come
     * from postPropertyDetailMap, defaulting to "", which storeLocality fills during a submit.
     */
    private fun setLocalityFields(fromEdit: Boolean) {
        if (fromEdit) {
            if (getSavedString("latitude").isNotEmpty()) {
                AppController.getInstance().latitude = java.lang.Double.valueOf(getSavedString("latitude"))
            }

            if (getSavedString("longitude").isNotEmpty()) {
                AppController.getInstance().longitude = java.lang.Double.valueOf(getSavedString("longitude"))
            }
            localityInput?.setText(getSavedString("locality"))
            streetInput?.setText(getSavedString("street"))
        } else {
            localityInput?.setText(AppUtilities2.getInstance().normalizeValue(AppController.getInstance().postPropertyDetailMap.getOrDefault("locality", "")))
            streetInput?.setText(AppUtilities2.getInstance().normalizeValue(AppController.getInstance().postPropertyDetailMap.getOrDefault("street", "")))
        }
    }

    /**
     * Area is restored before length and width, because setting the area can clear both. Setting
     * the radio buttons fires the group listeners, which write the same values back into
     * propertyJson.
     */
    private fun restoreSavedFields() {
        plotAreaInput.setText(getSavedString("plotArea"))
        plotLengthInput.setText(getSavedString("plotLength"))
        plotWidthInput.setText(getSavedString("plotWidth"))
        projectNameInput.setText(getSavedString("plotProjectName"))
        floorAllowedInput.setText(getSavedString("totalFloor"))
        setYesNoRadios(getSavedString("boundaryWall"), yesBoundaryWallButton, noBoundaryWallButton)
        setYesNoRadios(getSavedString("gatedProject"), yesGatedProjectButton, noGatedProjectButton)
        if (AppController.isFirstLaunch) setLocalityFields(true)
    }

    /**
     * optString gives "" for a missing key and "null" for a JSON null. For example {"plotArea":
     * null} yields "null", which is mapped to "". No propertyJson also gives "".
     */
    private fun getSavedString(key: String): String {
        val propertyParam = AppController.getInstance().propertyJson?.optString(key)
        return if (propertyParam == null || propertyParam.equals("null", ignoreCase = true)) "" else AppController.getInstance().propertyJson.optString(key)
    }

    /**
     * Every rule is checked instead of stopping at the first failure, so all bad fields are marked
     * at once. requestFocusFrom keeps the last failing view in check order: area overrides length,
     * length overrides boundary wall, and that overrides locality.
     */
    private fun validateForm(): Boolean {
        AppUtilities2.getInstance().hideKeyboard(requireActivity())
        var requestFocusFrom: View? = null
        var valid = true

        // In first-launch mode the locality needs both saved coordinates and must pass
        // isWithinSelectedCity.
        if (AppController.isFirstLaunch && (getSavedString("latitude").isEmpty() || getSavedString("longitude").isEmpty() || !AppUtilities2.getInstance()
                .isWithinSelectedCity())
        ) {
            AppUtilities2.getInstance().showToastAtOffset("Please select locality within the city!", activity, 160)
            localityRelativeLayout.setBackgroundResource(R.drawable.rounded_rectangle_stroke_error)
            requestFocusFrom = localityInput
            valid = false
        }

        if (!noBoundaryWallButton.isChecked && !yesBoundaryWallButton.isChecked) {
            boundaryWallLayout.setBackgroundResource(R.drawable.rounded_rectangle_stroke_error)
            requestFocusFrom = boundaryWallLayout
            valid = false
        }

        // For example, area 100 with length 150 flags the length row, since the length cannot
        // exceed the area.
        if (plotAreaInput.text.toString().isNotEmpty() && plotLengthInput.text.toString().isNotEmpty() && plotAreaInput.text.toString()
                .toInt() < plotLengthInput.text.toString().toInt()
        ) {
            plotLengthLayout.setBackgroundResource(R.drawable.rounded_rectangle_stroke_error)
            plotLengthErrorText.visibility = View.VISIBLE
            requestFocusFrom = plotLengthInput
            valid = false
        }

        // A blank street fails validation and marks the row but does not take focus.
        if (AppController.isFirstLaunch && streetInput != null && streetInput?.text?.isEmpty() == true) {
            localityLayout?.setBackgroundResource(R.drawable.rounded_rectangle_stroke_error)
            valid = false
        }

        // Accepted area is 100 to 99999. "50" shows the valid_area text, "100000" shows the
        // five-digit message, and an empty field shows enter_area.
        if (plotAreaInput.text.toString().isEmpty()) {
            plotAreaLayout.setBackgroundResource(R.drawable.rounded_rectangle_stroke_error)
            plotAreaErrorText.visibility = View.VISIBLE
            plotAreaErrorText.text = getString(R.string.enter_area)
            requestFocusFrom = plotAreaInput
            valid = false
        } else if (plotAreaInput.text.toString().toInt() > 99999 || plotAreaInput.text.toString().toInt() < 100) {
            plotAreaLayout.setBackgroundResource(R.drawable.rounded_rectangle_stroke_error)
            plotAreaErrorText.visibility = View.VISIBLE
            if (plotAreaInput.text.toString().toInt() > 99999) plotAreaErrorText.text = getString(R
                .string.area_cannot_5_digit_number) else plotAreaErrorText.text = getString(R.string.valid_area)
            requestFocusFrom = plotAreaInput
            valid = false
        }

        // The page scrolls to the last failing view and focuses it.
        if (requestFocusFrom != null) {
            detailsScrollView.scrollTo(0, requestFocusFrom.y.toInt())
            requestFocusFrom.requestFocus()
        }

        return valid
    }

    /**
     * Coordinates outside the selected city's origin bounds are rejected and the field is cleared.
     * AppController's coordinates are updated before the blacklist check, while propertyJson
     * receives them only through saveLatLng after that check passes.
     */
    private fun selectLocality(latitude: Double, longitude: Double, placeId: String) {

        if (AppPreferences.getSelectedCity().getOriginBounds().contains(LatLng(latitude, longitude))) {
            AppController.getInstance().latitude = latitude
            AppController.getInstance().longitude = longitude
            if (AppUtilities2.getInstance().isBlackListedLocation(placeId)) {
                AppUtilities2.getInstance().showToastAtOffset(
                    getString(R.string.invalid_location),
                    context,
                    112
                )
                localityInput?.setText("")
                return
            }

            saveLatLng(latitude, longitude, AppController.getInstance().placeId)
            AppUtilities2.getInstance().hideKeyboard(requireActivity())
        } else {
            AppUtilities2.getInstance().showToastAtOffset("Select a locality within the city.", activity, 112)
            localityInput?.setText("")
        }

    }

    /**
     * Width is the area divided by the length, rounded up, and only when the area is larger. For
     * example, area 1000 and length 30 gives ceil(33.33) = 34, while area 100 and length 150 gives
     * 1. An empty or zero input clears the width.
     */
    private fun calculatePlotWidth(plotAreaValue: String, plotLengthValue: String) {
        if (plotAreaValue.isNotEmpty() && plotAreaValue.toInt() != 0 && plotLengthValue.isNotEmpty() && plotLengthValue.toInt() != 0) {
            var plotWidth = 1
            if (plotAreaValue.toInt() > plotLengthValue.toInt()) {
                val area = plotAreaValue.toDouble()
                val length = plotLengthValue.toDouble()
                plotWidth = Math.ceil(area / length).toInt()
            }
            // The width field lacks focus here, so PlotWidthWatcher does not store this value;
            // putParam below stores it, as an Int.
            plotWidthInput.setText(plotWidth.toString())
            putParam("plotWidth", plotWidth)
        } else {
            plotWidthInput.setText("")
        }
    }

    /**
     * Tri-state: "true" for Yes, "false" for No, "" when neither is checked.
     */
    private val boundaryWallValue: String
        get() {
            if (yesBoundaryWallButton.isChecked) return "true"
            return if (noBoundaryWallButton.isChecked) "false" else ""
        }
    private val gatedProjectValue: String
        get() {
            if (yesGatedProjectButton.isChecked) return "true"
            return if (noGatedProjectButton.isChecked) "false" else ""
        }
    /**
     * A fresh insertion-ordered map holding propertyType plus only the non-empty fields, used for
     * the callback lead.
     */
    private val plotParams: kotlin.collections.MutableMap<String, String>
        get() {
            val plotParams: MutableMap<String, String> = LinkedHashMap()
            plotParams["propertyType"] = "PLOT"

            if (plotAreaInput.text.isNotEmpty()) plotParams["plotArea"] = plotAreaInput.text.toString()
            if (plotLengthInput.text.isNotEmpty()) plotParams["plotLength"] = plotLengthInput.text.toString()
            if (plotWidthInput.text.isNotEmpty()) plotParams["plotWidth"] = plotWidthInput.text.toString()
            if (floorAllowedInput.text.isNotEmpty()) plotParams["totalFloor"] = floorAllowedInput.text.toString()
            if (boundaryWallValue.isNotEmpty()) plotParams["boundaryWall"] = boundaryWallValue
            if (gatedProjectValue.isNotEmpty()) plotParams["gatedProject"] = gatedProjectValue

            return plotParams
        }

    /**
     * Creating or showing the dialog can fail when the activity is gone; any exception is logged
     * instead of propagating.
     */
    private fun showProgress(message: String, cancelable: Boolean = true) {
        try {
            progressDialog = ProgressDialog(activity)
            progressDialog!!.setCancelable(cancelable)
            progressDialog?.setMessage(message)
            progressDialog?.show()
        } catch (e: Exception) {
            CrashLogger.logException(e)
        }
    }

    // A zero latitude marks the location as cleared, so both coordinates are stored empty
    private fun saveLatLng(latitude: Double, longitude: Double, placeId: String) {

        putParam("latitude", if (latitude == 0.0) "" else latitude)
        putParam("longitude", if (latitude == 0.0) "" else longitude)
        // Keeps the locality cursor at the end after coordinates change.
        if (localityInput != null) {
            localityInput?.setSelection(localityInput?.getText()?.length ?: 0)
        }
    }

    /**
     * Writes area, gated answer, id and listing type into the shared customParamForGA map, then
     * logs two events that both carry it. The gated value follows the same tri-state rules as
     * gatedProjectValue.
     */
    private fun trackPlotAnalytics() {
        AppController.getInstance().customParamForGA["property_plot_area"] = plotAreaInput.text.toString()
        var gatedProject = if (yesGatedProjectButton.isChecked) "true" else ""
        gatedProject = if (noGatedProjectButton.isChecked) "false" else gatedProject
        AppController.getInstance().customParamForGA["property_gated_project"] = gatedProject
        AppController.getInstance().customParamForGA["property_id"] = AppController.getInstance().propertyId
        AppController.getInstance().customParamForGA["property_type"] = AppUtilities2.getListingTypeKeyK()
        trackCityAndLocality()
        AppUtilities2.logAnalyticsEvent(
            GoogleAnalyticsEventCategory.EC_POST_PROPERTY,
            "property_details_plot",
            HashMap<String, String?>(),
            AppController.getInstance().customParamForGA
        )
        AppUtilities2.logAnalyticsEvent(
            GoogleAnalyticsEventCategory.EC_POST_PROPERTY,
            GoogleAnalyticsEventAction.EA_PROPERTY_DETAILS,
            HashMap<String, String?>(),
            AppController.getInstance().customParamForGA
        )
    }

    /**
     * City and locality are added to the shared map only in first-launch mode.
     */
    private fun trackCityAndLocality() {
        if (AppController.isFirstLaunch) {
            AppController.getInstance().customParamForGA["property_city"] = AppPreferences.getSelectedCity().getName()
            AppController.getInstance().customParamForGA["property_locality"] = localityInput?.getText().toString()
        }
    }

    /**
     * Called only in first-launch mode, where initLocalityViews has set the views. The same values
     * go to the request, to propertyJson and to postPropertyDetailMap, from which
     * setLocalityFields(false) reloads them.
     */
    private fun addLocalityParams(params: MutableMap<String, String>) {
        params["currentTab"] = "localityDetails"
        params["locality"] = localityInput?.getText().toString()
        params["street"] = streetInput?.getText().toString()
        params["latitude"] = AppController.getInstance().latitude.toString()
        params["longitude"] = AppController.getInstance().longitude.toString()
        params["localityId"] = AppController.getInstance().placeId
        putAllParams(params)
        storeLocality(localityInput?.getText().toString(),
            streetInput?.getText().toString())
    }

    /**
     * Does nothing when no shared propertyJson exists, so edits are then kept only in the views.
     */
    private fun putParam(key: String, value: Any?) {
        if (AppController.getInstance().propertyJson != null) {
            AppController.getInstance().propertyJson.put(key, value)
        }
    }

    private fun putAllParams(map: Map<String, String>) {
        if (AppController.getInstance().propertyJson != null) {
            for ((attributeName, attributeValue) in map) {
                AppController.getInstance().propertyJson.put(attributeName, attributeValue)
            }
        }
    }

    /**
     * Kept in the shared map only in first-launch mode, the only mode in which setLocalityFields
     * reads it.
     */
    private fun storeLocality(locality: String, street: String) {
        if (AppController.isFirstLaunch) {
            AppController.getInstance().postPropertyDetailMap["locality"] = locality
            AppController.getInstance().postPropertyDetailMap["street"] = street
        }
    }

    /**
     * An empty value leaves both buttons as they are. Boolean.valueOf is true only for "true",
     * ignoring case, so "TRUE" checks Yes and any other text, such as "yes", checks No.
     */
    private fun setYesNoRadios(value: String, yesRadioButton: RadioButton, noRadioButton: RadioButton) {
        if (!TextUtils.isEmpty(value)) {
            if (java.lang.Boolean.valueOf(value)) {
                noRadioButton.isChecked = false
                yesRadioButton.isChecked = true
            } else {
                yesRadioButton.isChecked = false
                noRadioButton.isChecked = true
            }
        }
    }

    /**
     * Closes only a dialog that is still showing; exceptions from dismiss are logged.
     */
    private fun dismissProgress() {
        try {
            if (progressDialog != null && progressDialog!!.isShowing) progressDialog?.dismiss()
        } catch (ex: Exception) {
            CrashLogger.logException(ex)
        }
    }

    /**
     * A typed width is stored; the cursor stays at the end after every change.
     */
    private inner class PlotWidthWatcher : TextWatcher {
        /**
         * Programmatic widths from calculatePlotWidth are stored there, so only focused user edits
         * are saved here.
         */
        override fun afterTextChanged(editable: Editable?) {
            if (plotWidthInput.hasFocus()) {
                putParam("plotWidth", editable.toString())
            }
            plotWidthInput.setSelection(editable.toString().length)
        }

        override fun beforeTextChanged(charSequence: CharSequence?, i: Int, i2: Int, i3: Int) {}

        override fun onTextChanged(charSequence: CharSequence?, i: Int, i2: Int, i3: Int) {}
    }

    /**
     * The picked place's coordinates become the plot's locality; the progress dialog closes either
     * way.
     */
    private class GeocodeCallback(private val fragment: PlotDetailsFragment) : AppUtilities2.GeocodeCallback() {
        /**
         * The dialog closes first; the placeId comes from AppController, where the item-click
         * handler stored it before geocoding.
         */
        override fun onCoordinates(latitude: Double, longitude: Double) {
            fragment.dismissProgress()
            fragment.selectLocality(latitude, longitude, AppController.getInstance().placeId)
        }

        /**
         * On failure only the dialog is closed, which leaves the typed locality text without
         * coordinates.
         */
        override fun onFailure() {
            super.onFailure()
            fragment.dismissProgress()
        }
    }

    companion object
}
