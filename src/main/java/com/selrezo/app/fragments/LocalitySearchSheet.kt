/*
 * Collects a city, a property category and up to three localities in a bottom sheet, then passes
 * them to a requirement-posting screen. Checking a category radio button swaps the spinner's city
 * list and reselects the saved city; picking a city saves it in AppPreferences and clears any
 * chosen localities. Picking an autocomplete suggestion geocodes it behind a progress dialog, then
 * addLocality checks for duplicates, city bounds and the limit before adding a removable chip.
 * updateSubmitState enables submit only when there is a chip and a checked category; submitting,
 * closing, pressing back or dismissing the sheet finishes the host activity.
 */
package com.selrezo.app.fragments

import android.annotation.SuppressLint
import android.app.Dialog
import android.app.ProgressDialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.Spinner
import android.widget.TextView

import com.google.android.gms.maps.model.LatLng
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.selrezo.app.R
import com.selrezo.app.activities.NewCommercialPostYourRequirementActivity
import com.selrezo.app.activities.PostUrRequirementActivity
import com.selrezo.app.activities.PlotPostYourRequirementActivity
import com.selrezo.app.adapters.PlaceAutocompleteAdapter
import com.selrezo.app.models.City
import com.selrezo.app.models.LocalityObjForSearch
import com.selrezo.app.models.NBAutoCompletePrediction
import com.selrezo.app.models.PropertySearchData
import com.selrezo.app.utilities.AppPreferences
import com.selrezo.app.utilities.AppUtilities2
import com.selrezo.app.utilities.AutoCompleteTextViewWithRecentSearch
import com.selrezo.app.utilities.CrashLogger
import com.selrezo.app.utilities.FlowLayout
import com.selrezo.app.utilities.FlowRadioGroup
import androidx.appcompat.content.res.AppCompatResources

class LocalitySearchSheet : BottomSheetDialogFragment() {
    /**
     * Category code set by the radio listener (201 to 207); the submit handler picks the target
     * activity from it, and 0 means no category has been checked yet.
     */
    private var postPropertyType = 0
    private var cityAdapter: ArrayAdapter<String>? = null
    private val cityNames = mutableListOf<String>()
    private var searchData: PropertySearchData? = null
    /**
     * Chosen localities keyed by placeId, kept in insertion order; its size drives the
     * three-locality limit and it is handed to searchData on submit.
     */
    private var localityMap: MutableMap<String, LocalityObjForSearch> = LinkedHashMap()

    lateinit var spinnerCity: Spinner
    lateinit var headerTv: TextView
    lateinit var localitySearch: AutoCompleteTextViewWithRecentSearch
    lateinit var localityLoading: ProgressBar
    lateinit var propertyGroup: FlowRadioGroup
    lateinit var btnPropertySubmit: Button
    lateinit var ivCross: ImageView
    lateinit var flowLocalities: FlowLayout

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The key listener returns true for every back-key event, so the sheet consumes back
        // itself, and it calls finish only on ACTION_UP so that one press finishes the activity
        // once.
        val dialog = super.onCreateDialog(savedInstanceState)
        // Back key closes the host activity as well
        dialog.setOnKeyListener { _, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP) {
                activity?.finish()
            }
            keyCode == KeyEvent.KEYCODE_BACK
        }
        return dialog
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // A fresh PropertySearchData is made each time the view is created; it is filled only when
        // submit is pressed.
        searchData = PropertySearchData()

        spinnerCity = view.findViewById(R.id.locationSpinner)
        headerTv = view.findViewById(R.id.headerText)
        localityLoading = view.findViewById(R.id.localityLoading)
        propertyGroup = view.findViewById(R.id.propertyRadioGroup)
        btnPropertySubmit = view.findViewById(R.id.submitButton)
        ivCross = view.findViewById(R.id.closeIcon)
        flowLocalities = view.findViewById(R.id.localityChipsContainer)
        localitySearch = view.findViewById(R.id.localitySearch)

        // Setup Spinner Adapter
        cityAdapter = ArrayAdapter(requireContext(), android.R.layout.simple_spinner_item, cityNames)
        // The adapter is built over cityNames itself, so later code refills that list and calls
        // notifyDataSetChanged instead of creating a new adapter.
        cityAdapter!!.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        spinnerCity.adapter = cityAdapter

        headerTv.text = "Let's setup alerts for you ${AppPreferences.getUserName()}, please help with the below details"

        localitySearch.setLoadingIndicator(localityLoading)
        // Order matters here: the rent city list must be loaded before selectCurrentCityInSpinner
        // reads cityNames, and that call may save a city that showLocalityAdapter then uses to
        // scope suggestions.
        loadCityNames()
        selectCurrentCityInSpinner()
        showLocalityAdapter()

        // Flat, house and rent (201, 203, 204) all use the rent city list through loadCityNames;
        // buy, commercial buy, commercial rent and plot each load their own category list. After
        // the swap the saved city is reselected and the submit state is re-evaluated.
        propertyGroup.setOnCheckedChangeListener { _, checkedId ->
            when (checkedId) {
                R.id.buy_radiobutton -> {
                    postPropertyType = 202
                    cityNames.clear()
                    cityNames.addAll(AppPreferences.getCityNamesByCategory(City.Category.POST_PROPERTY_BUY))
                    cityAdapter?.notifyDataSetChanged()
                }
                R.id.flat_radiobutton -> {
                    postPropertyType = 201
                    loadCityNames()
                }
                R.id.commercial_buy_radiobutton -> {
                    postPropertyType = 206
                    cityNames.clear()
                    cityNames.addAll(AppPreferences.getCityNamesByCategory(City.Category.POST_PROPERTY_COMMERCIAL_BUY))
                    cityAdapter?.notifyDataSetChanged()
                }
                R.id.commercial_rent_radiobutton -> {
                    postPropertyType = 205
                    cityNames.clear()
                    cityNames.addAll(AppPreferences.getCityNamesByCategory(City.Category.POST_PROPERTY_COMMERCIAL_RENT))
                    cityAdapter?.notifyDataSetChanged()
                }
                R.id.house_radiobutton -> {
                    postPropertyType = 203
                    loadCityNames()
                }
                R.id.rent_radiobutton -> {
                    postPropertyType = 204
                    loadCityNames()
                }
                R.id.plot_radiobutton -> {
                    postPropertyType = 207
                    cityNames.clear()
                    cityNames.addAll(AppPreferences.getCityNamesByCategory(City.Category.POST_PROPERTY_FOR_RESIDENTIAL_PLOT))
                    cityAdapter?.notifyDataSetChanged()
                }
            }
            selectCurrentCityInSpinner()
            updateSubmitState()
        }

        spinnerCity.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View, position: Int, id: Long) {
                // Reads the chosen name back from the spinner, saves the matching supported city,
                // then drops all chips because existing localities were checked against the
                // previous city's bounds.
                spinnerCity.setSelection(position)
                val selectedCity = spinnerCity.selectedItem.toString()
                // Save selected city
                AppPreferences.saveSelectedCity(AppPreferences.getSupportedCityByName(selectedCity))

                // Clear existing selected localities
                clearLocalities()
                updateSubmitState()
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }
        // Returning false lets the touch continue, so the spinner still opens after the keyboard
        // is hidden.
        spinnerCity.setOnTouchListener { _, _ ->
            hideKeyboard(requireContext(), spinnerCity)
            false
        }

        btnPropertySubmit.setOnClickListener {
            // searchData receives the live localityMap reference and the saved city before the
            // check; the button is disabled when updateSubmitState is false, so the check normally
            // passes.
            searchData?.let {
                it.localityMap = localityMap
                it.selectedCity = AppPreferences.getSelectedCity()
            }
            if (updateSubmitState()) {
                when (postPropertyType) {
                    // Each target receives 4, the type code and searchData; a type outside 201 to
                    // 207 starts nothing but still dismisses the sheet.
                    201, 202, 203, 204 -> PostUrRequirementActivity.startWithTypeAndData(context, 4, postPropertyType, searchData)
                    205, 206 -> NewCommercialPostYourRequirementActivity.launchWithSearchData(context, 4, postPropertyType, searchData)
                    207 -> PlotPostYourRequirementActivity.start(context, 4, postPropertyType, searchData)
                }
                dismiss()
                activity?.finish()
            }
        }
        ivCross.setOnClickListener {
            dismiss()
            activity?.finish()
        }
        // Once three localities are added the field is made unfocusable, so a tap shows a toast
        // instead of reattaching the suggestion adapter.
        localitySearch.setOnClickListener { view1 ->
            if (view1.isFocusable && view1.isFocusableInTouchMode) {
                showLocalityAdapter()
            } else {
                AppUtilities2.getInstance().showToastAtOffset(getString(R.string.only_2_localitys_allowed), requireContext(), 112)
            }
        }
        // Enter only hides the keyboard and is consumed, so it never submits or picks a
        // suggestion.
        localitySearch.setOnKeyListener { _, keyCode, keyEvent ->
            if (keyEvent.action == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER) {
                hideKeyboard(requireContext(), localitySearch)
                return@setOnKeyListener true
            }
            false
        }
        localitySearch.onItemClickListener = AdapterView.OnItemClickListener { parent: AdapterView<*>, _: View?, position: Int, _: Long ->
            val item = parent.getItemAtPosition(position) as NBAutoCompletePrediction
            val initialLocation = item

            // The dialog cannot be cancelled, so it stays up until the geocode callback reports
            // coordinates or failure.
            val progressDialog = ProgressDialog(requireContext())
            progressDialog.setCancelable(false)
            progressDialog.setMessage(getString(R.string.please_wait))
            progressDialog.show()

            AppUtilities2.geocodePlacePrediction(item, object : AppUtilities2.GeocodeCallback() {
                override fun onCoordinates(lat: Double, lng: Double) {
                    super.onCoordinates(lat, lng)

                    // Dismiss the progress dialog safely
                    if (!requireActivity().isFinishing) {
                        progressDialog.dismiss()
                    }

                    // Construct LocalityObjForSearch
                    val localityObj = LocalityObjForSearch()
                    localityObj.placeId = initialLocation.placeId
                    localityObj.latitude = lat
                    localityObj.longitude = lng
                    localityObj.text = initialLocation.primaryText
                    localityObj.searchToken = initialLocation.fullText
                    localityObj.setShowMap(false)

                    addLocality(localityObj, initialLocation.placeId)
                }

                // On failure the dialog is closed and nothing is added, with no message shown.
                override fun onFailure() {
                    // Dismiss progress dialog if failed
                    if (!requireActivity().isFinishing) {
                        progressDialog.dismiss()
                    }
                }
            })
            // The field is cleared as soon as the lookup starts, before any coordinates arrive.
            localitySearch.setText(null)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The theme is set on the inflater's context before inflating so the layout picks up its
        // attributes.
        inflater.context.setTheme(R.style.Theme_NoBroker_Dark)
        return inflater.inflate(R.layout.form_bottom_sheet_exact, container, false)
    }

    /**
     * Loads the rent category city list, which is also the default list and the one shared by
     * flat, house and rent.
     */
    private fun loadCityNames() {
        cityNames.clear()
        cityNames.addAll(AppPreferences.getCityNamesByCategory(City.Category.POST_PROPERTY_RENT))
        cityAdapter?.notifyDataSetChanged()
    }

    // Default selected item for spinner based on selected city
    private fun selectCurrentCityInSpinner() {
        try {
            // Uses the saved city's index if the name is in the current list, otherwise 0.
            // Example: if the saved city is missing from the plot list, index is 0 and the first
            // plot city is saved so preferences match the spinner. An empty list makes
            // cityNames[0] throw, and that exception is logged.
            val index = if (AppPreferences.getSelectedCity() != null && cityNames.indexOf(AppPreferences.getSelectedCity().name) >= 0) {
                cityNames.indexOf(AppPreferences.getSelectedCity().name)
            } else {
                0
            }
            spinnerCity.setSelection(index)
            if (index == 0) {
                AppPreferences.saveSelectedCity(AppPreferences.getSupportedCityByName(cityNames[0]))
            }
        } catch (e: Exception) {
            CrashLogger.logException(e)
        }
    }

    private fun hideKeyboard(context: Context, view: View) {
        val inputMethodManager = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputMethodManager.hideSoftInputFromWindow(view.windowToken, 0)
    }

    /**
     * Tests the locality's coordinate against the originBounds of the city currently saved in
     * AppPreferences.
     */
    private fun isInsideCity(selectedLocality: LocalityObjForSearch): Boolean {
        val selectedCity = AppPreferences.getSelectedCity()

        // Create a LatLng object from the locality
        val localityLatLng = LatLng(selectedLocality.latitude, selectedLocality.longitude)

        // Check if the locality is inside the city bounds
        return selectedCity.originBounds.contains(localityLatLng)
    }

    /**
     * Every dismissal finishes the host activity, so the finish calls after dismiss in the submit
     * and close handlers repeat this.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        activity?.finish()
    }

    /**
     * The chip is tagged with placeId so its click handler can remove the matching map entry along
     * with the view.
     */
    private fun addLocalityChip(locality: LocalityObjForSearch, placeId: String) {
        // Inflate chip layout
        val chip =
            LayoutInflater.from(requireContext())
                .inflate(R.layout.layout_chip, flowLocalities, false) as TextView

        chip.text = locality.text
        chip.setOnClickListener { view: View ->
            flowLocalities.removeView(view)

            val tagPlaceId = view.tag
            if (tagPlaceId is String) {
                localityMap.remove(tagPlaceId)
            }
            // Input is made focusable again while chips remain; with none left it was already
            // focusable, because only reaching three localities disables it.
            if (flowLocalities.childCount != 0) {
                localitySearch.isFocusableInTouchMode = true
                localitySearch.isFocusable = true
            }

            updateSubmitState()
        }

        chip.tag = placeId
        flowLocalities.addView(chip)
        updateSubmitState()
    }

    private fun updateSubmitState(): Boolean {
        // RadioGroup reports -1 when nothing is checked, so submit needs both a category and at
        // least one chip. The tint is pink_07b when enabled, pink_f39 otherwise, and null if the
        // fragment has no context.
        val enabled = flowLocalities.childCount != 0 && propertyGroup.checkedRadioButtonId != -1
        val context = context
        btnPropertySubmit.backgroundTintList =
            if (enabled) context?.let { AppCompatResources.getColorStateList(it, R.color.pink_07b) } else context?.let { AppCompatResources.getColorStateList(it, R.color.pink_f39) }

        btnPropertySubmit.isEnabled = enabled
        return enabled
    }

    /**
     * Checks run in this order: duplicate placeId, outside the selected city, then the limit; a
     * duplicate at the limit therefore gets the duplicate toast. Example: sizes 0, 1 and 2 are
     * accepted, and adding the third disables the field and hides the keyboard.
     */
    private fun addLocality(locality: LocalityObjForSearch, placeId: String): Boolean {
        if (localityMap.containsKey(placeId)) {
            AppUtilities2.getInstance().showToastAtOffset("This locality is already added.", requireContext(), 112)
            return false
        }

        if (!isInsideCity(locality)) {
            AppUtilities2.getInstance().showToastAtOffset("Please select locality within the city!", requireContext(), 112)
            return false
        }

        if (localityMap.size == 3) {
            AppUtilities2.getInstance().showToastAtOffset(getString(R.string.locality_limit_reached), requireContext(), 112)
            return false
        }

        localityMap[placeId] = locality
        if (localityMap.size == 3) {
            localitySearch.isFocusable = false
            localitySearch.isFocusableInTouchMode = false
            hideKeyboard(requireContext(), localitySearch)
        } else {
            localitySearch.isFocusable = true
            localitySearch.isFocusableInTouchMode = true
        }

        localitySearch.setText(null)

        addLocalityChip(locality, placeId)
        return true
    }

    /**
     * A new map instance is assigned instead of clearing the old one, so a map already given to
     * searchData keeps its entries. Errors are only printed.
     */
    private fun clearLocalities() {
        try {
            flowLocalities.removeAllViews()
            localityMap = LinkedHashMap()

            localitySearch.setText(null)
            localitySearch.isFocusable = true
            localitySearch.isFocusableInTouchMode = true
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Builds a new suggestion adapter for the currently saved city on every call, so a city change
     * takes effect the next time this runs.
     */
    private fun showLocalityAdapter() {
        val placeAdapter = PlaceAutocompleteAdapter(requireContext(), R.layout.view_recent_search, "stories", AppPreferences.getSelectedCity())
        localitySearch.setAdapter<PlaceAutocompleteAdapter>(placeAdapter)
    }
}
