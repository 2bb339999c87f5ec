/*
 * Collects a commercial property requirement (rent when the type argument is 205, buy otherwise)
 * and posts one request per chosen locality to the requirement-subscribe endpoint. onCreateView
 * reads the type, builds the location client, binds views, fills the property-type chips from
 * preferences and wires the listeners. Every toggle goes through one shared listener that rebuilds
 * the locality-type chips and recomputes the submit button state. Localities come from an
 * autocomplete box, are geocoded, and up to three are stored by place id. On submit the form is
 * validated and sign-up runs if needed; then saveRequirements posts the localities one after
 * another and finally hands control to the hosting activity.
 */
package com.selrezo.app.activities;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.android.volley.VolleyError;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.hbb20.CountryCodePicker;
import com.selrezo.app.AppController;
import com.selrezo.app.R;
import com.selrezo.app.adapters.PlaceAutocompleteAdapter;
import com.selrezo.app.models.GoogleAnalyticsEventCategory;
import com.selrezo.app.models.LocalityObjForSearch;
import com.selrezo.app.models.NBAutoCompletePrediction;
import com.selrezo.app.models.PropertyItem;
import com.selrezo.app.utilities.AppPreferences;
import com.selrezo.app.utilities.AppUtilities2;
import com.selrezo.app.utilities.ApiRequestHandler;
import com.selrezo.app.utilities.AutoCompleteTextViewWithRecentSearch;
import com.selrezo.app.utilities.ConfigItem;
import com.selrezo.app.utilities.CrashLogger;
import com.selrezo.app.utilities.FlowLayout;
import com.selrezo.app.utilities.FlowRadioGroup;
import com.selrezo.app.utilities.PriceFormatter;
import com.selrezo.app.utilities.RangeSeekBar;
import com.selrezo.app.utilities.ApiUrls;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

/**
 * Implements the location client's connection callbacks only to hide the search spinner when the
 * connection is suspended or fails; onConnected does nothing.
 */
public class CommercialRequirementFragment extends Fragment implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {
	private final String logTag = CommercialRequirementFragment.class.getSimpleName();
	/**
	 * Request code shared by both sign-up launches and checked in onActivityResult, so saving
	 * resumes only after a sign-up this fragment started.
	 */
	private final int requestCode = 1002;
	/**
	 * Type code from the arguments: 205 selects the rent date section, rent range and
	 * COMMERCIAL_RENT, and any other value is treated as buy by getProductType.
	 */
	private int propertyType;
	private EditText mobileEdit;
	private EditText nameEdit;
	private EditText emailEdit;

	private FlowLayout propertyTypeLayout;
	private FlowRadioGroup saleDateGroup;
	private LinearLayout saleDateSection;
	private FlowRadioGroup rentDateGroup;
	private TextView minRentView;
	private TextView maxRentView;
	private LinearLayout rentDateSection;
	private TextView localityTypeTitle;
	private FlowLayout localityTypeLayout;
	private LinearLayout extraSection;

	private View rootView;
	private Button submitButton;
	private FlowLayout suggestionLayout;
	private RangeSeekBar<Number> rentRangeSeekBar;
	private CountryCodePicker countryCodePicker;
	/**
	 * Formats picked dates as day-month-year in the device locale; the result becomes the date
	 * button's text and is sent as moveInDate.
	 */
	private SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
	private AutoCompleteTextViewWithRecentSearch localitySearchView;
	private ProgressBar searchProgress;
	private GoogleApiClient apiClient;
	/**
	 * Chosen localities keyed by place id, capped at three by addLocality. Insertion order decides
	 * which one saveRequirements posts first, and each successful post removes its entry until the
	 * map is empty.
	 */
	private Map<String, LocalityObjForSearch> selectedLocalities = new LinkedHashMap<>();
	private FlowLayout localityChips;
	private boolean rangeChanged = true;
	private FlowLayout typeLayout;
	private CheckBox notFurnishedCheck;
	private CheckBox fullyFurnishedCheck;
	private CheckBox semiFurnishedCheck;
	private CheckBox parkingPublicCheck;
	private CheckBox parkingReservedCheck;
	private TextView localityErrorView;
	private TextView minAreaView;
	private TextView maxAreaView;
	private RangeSeekBar<Number> areaRangeSeekBar;
	private TextView propertyTypeLabel;
	private TextView parkingLabel;
	private LinearLayout furnishingSection;
	private ScrollView scrollView;
	private boolean areaDefault = true;
	private ImageView backButton;
	private RadioButton rentDateButton;
	private RadioButton saleDateButton;

	/**
	 * Shared by every property-type, locality-type, furnishing, parking and rent-date toggle. A
	 * change from anything but the rent-date button clears the selected (highlight) state of the
	 * property-type chips. Only a property-type chip triggers rebuildLocalityTypes, which drops
	 * and recreates all locality-type chips, so their checks are lost. The form state is then
	 * recomputed without error toasts.
	 */
	private CompoundButton.OnCheckedChangeListener checkChangeListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
			if (compoundButton.getId() != rentDateButton.getId()) {
				setPropertyTypesSelected(false);
			}

			// indexOfChild returns -1 for a view that is not a direct child, so this tests whether
			// the toggled button sits in the property-type row.
			if (localityTypeLayout.indexOfChild(compoundButton) == -1 && propertyTypeLayout.indexOfChild(compoundButton) != -1) {
				rebuildLocalityTypes(false);
			}

			updateFormState(false);
		}
	};

	/**
	 * Adds a geocoded locality unless its place id is already stored or three are already stored,
	 * showing a toast and returning false in those cases. Reaching three makes the search box
	 * non-focusable, and the box's click listener turns taps into a toast. The box text is then
	 * cleared and a removable chip is added. Example: with two stored, a third distinct id is
	 * stored and focus is disabled; a fourth attempt is refused.
	 */
	private boolean addLocality(LocalityObjForSearch locality, String placeId) {
		if (selectedLocalities.containsKey(placeId)) {
			AppUtilities2.getInstance().showToastAtOffset("This locality is already added.", getActivity(), 112);
			return false;
		} else if (selectedLocalities.size() == 3) {
			AppUtilities2.getInstance().showToastAtOffset(getString(R.string.properties_only), getActivity(), 112);
			return false;
		} else {
			selectedLocalities.put(placeId, locality);
			if (selectedLocalities.size() == 3) {
				localitySearchView.setFocusable(false);
				localitySearchView.setFocusableInTouchMode(false);
			} else {
				localitySearchView.setFocusable(true);
				localitySearchView.setFocusableInTouchMode(true);
			}
			localitySearchView.setText(null);
			addLocalityChip(locality, placeId);
			updateFormState(false);
			return true;
		}
	}

	/**
	 * The chip carries the place id as its tag, so tapping it removes both the view and the
	 * matching map entry before the form state is recomputed.
	 */
	private void addLocalityChip(LocalityObjForSearch locality, String placeId) {
		TextView textView = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.view_locality_chip, localityChips, false);
		textView.setText(locality.getText());
		textView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				localityChips.removeView(view);
				if (view.getTag() != null && view.getTag() instanceof String) {
					selectedLocalities.remove(view.getTag());
				}
				if (localityChips.getChildCount() != 0) {
					localitySearchView.setFocusableInTouchMode(true);
					localitySearchView.setFocusable(true);
				}
				updateFormState(false);
			}
		});
		textView.setTag(placeId);
		localityChips.addView(textView);
	}

	/**
	 * Called when the date picker with the given tag is cancelled; it unchecks the button and
	 * clears its group so the group reports no checked date and validation fails for that section.
	 */
	private void resetDateSelection(String tag) {
		if ("date_picker_rent".equals(tag)) {
			rentDateButton.setChecked(false);
			rentDateGroup.clearCheck();
		} else if ("date_picker_sale".equals(tag)) {
			saleDateButton.setChecked(false);
			saleDateGroup.clearCheck();
		}
	}

	/**
	 * Final step after the posts: hides the keyboard, logs the analytics event and asks the
	 * hosting activity to fetch additional attributes. The cast expects the host to be
	 * TRMCaptureRequirementActivity; any exception, including a failed cast, is only logged.
	 */
	private void submitRequirement() {
		try {
			AppUtilities2.getInstance().hideKeyboard(getActivity());
			AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_REQUIREMENT, "save-fixedRequirement-paidSeeker");
			((TRMCaptureRequirementActivity) getActivity()).fetchAdditionalAttributes();
		} catch (Exception e) {
			CrashLogger.logException(e);
		}
	}

	/**
	 * 205 maps to commercial rent and every other value maps to commercial buy; the result selects
	 * which property-type and locality-type lists are read from preferences.
	 */
	private PropertyItem.ProductType getProductType() {
		if (propertyType == 205) {
			return PropertyItem.ProductType.COMMERCIAL_RENT;
		} else {
			return PropertyItem.ProductType.COMMERCIAL_BUY;
		}
	}

	/**
	 * Shows only the date section for the current type and resets the area bar to its full index
	 * range, 0 to 66. The labels and tags are set directly to 0 and 1000000 rather than read from
	 * the bar. These tags are what buildRequirementParams sends as minArea and maxArea until the
	 * bar is moved.
	 */
	private void applyPropertyTypeDefaults() {
		if (propertyType == 205) {
			rentDateSection.setVisibility(View.VISIBLE);
			saleDateSection.setVisibility(View.GONE);
		} else {
			saleDateSection.setVisibility(View.VISIBLE);
			rentDateSection.setVisibility(View.GONE);
		}

		int min = 0;
		AppController.getInstance().minAreaIndex = min;
		AppController.getInstance().maxAreaIndex = 66;
		areaRangeSeekBar.setAbsoluteRange(min, 66);
		areaRangeSeekBar.setSelectedMinValue(min);
		areaRangeSeekBar.setSelectedMaxValue(66);
		minAreaView.setText(0 + " Sq. Ft.");
		minAreaView.setTag(0);
		maxAreaView.setText(1000000 + " Sq. Ft.");
		maxAreaView.setTag(1000000);
		areaDefault = false;
	}

	/**
	 * Looks up every view, then sets up the mobile field, locality adapter, rent range and type
	 * chips. It must run after propertyType is set, because setupRentRange and loadPropertyTypes
	 * branch on it. It must also run before applyPropertyTypeDefaults and setListeners, which use
	 * the fields assigned here.
	 */
	private void bindViews() {
		scrollView = rootView.findViewById(R.id.scroll_view);
		backButton = (ImageView) rootView.findViewById(R.id.back_button);
		localitySearchView = (AutoCompleteTextViewWithRecentSearch) rootView.findViewById(R.id.locality_enter_et);
		searchProgress = (ProgressBar) rootView.findViewById(R.id.search_progress);
		suggestionLayout = (FlowLayout) rootView.findViewById(R.id.suggestion_view_list);
		localityChips = (FlowLayout) rootView.findViewById(R.id.locality_list_container);
		propertyTypeLayout = (FlowLayout) rootView.findViewById(R.id.property_type_radio_group);
		localityTypeLayout = (FlowLayout) rootView.findViewById(R.id.locality_type_radio_group);
		localityTypeTitle = rootView.findViewById(R.id.locality_type_title);
		parkingPublicCheck = (CheckBox) rootView.findViewById(R.id.parking_public_check);
		parkingReservedCheck = (CheckBox) rootView.findViewById(R.id.parking_reserved_check);
		rentDateGroup = (FlowRadioGroup) rootView.findViewById(R.id.rent_date_layout);
		rentDateButton = (RadioButton) rootView.findViewById(R.id.rent_date_button);
		saleDateGroup = (FlowRadioGroup) rootView.findViewById(R.id.sale_date_layout);
		saleDateButton = (RadioButton) rootView.findViewById(R.id.sale_date_button);
		rentRangeSeekBar = (RangeSeekBar) rootView.findViewById(R.id.rent_range_seekbar);
		minRentView = (TextView) rootView.findViewById(R.id.min_rent);
		maxRentView = (TextView) rootView.findViewById(R.id.max_rent);
		submitButton = (Button) rootView.findViewById(R.id.submit_requirement_button);
		rentDateSection = (LinearLayout) rootView.findViewById(R.id.rent_date_section);
		saleDateSection = (LinearLayout) rootView.findViewById(R.id.sale_date_section);
		typeLayout = (FlowLayout) rootView.findViewById(R.id.type_layout);
		notFurnishedCheck = (CheckBox) rootView.findViewById(R.id.not_furnished_check);
		fullyFurnishedCheck = (CheckBox) rootView.findViewById(R.id.fully_furnished_check);
		semiFurnishedCheck = (CheckBox) rootView.findViewById(R.id.semi_furnished_check);
		localityErrorView = (TextView) rootView.findViewById(R.id.locality_input_error);
		minAreaView = (TextView) rootView.findViewById(R.id.min_area);
		maxAreaView = (TextView) rootView.findViewById(R.id.max_area);
		areaRangeSeekBar = (RangeSeekBar) rootView.findViewById(R.id.area_range_seekbar);
		areaRangeSeekBar.setAreaSeekbar(true);
		propertyTypeLabel = (TextView) rootView.findViewById(R.id.property_type_label);
		parkingLabel = (TextView) rootView.findViewById(R.id.parking_label);
		furnishingSection = (LinearLayout) rootView.findViewById(R.id.furnishing_section);
		extraSection = (LinearLayout) rootView.findViewById(R.id.lets_get_section);
		emailEdit = (EditText) rootView.findViewById(R.id.email_edit);
		nameEdit = (EditText) rootView.findViewById(R.id.name_edit);
		mobileEdit = (EditText) rootView.findViewById(R.id.mobile_edit);
		countryCodePicker = (CountryCodePicker) rootView.findViewById(R.id.ccp_mobile);
		countryCodePicker.setExcludedCountries("aq");
		countryCodePicker.registerCarrierNumberEditText(mobileEdit);
		//check if the user's country is India or not
		if (AppPreferences.getUserMobile().startsWith("+91")) {
			AppController.getInstance().countryCode = "91";
		}

		// The length cap is chosen once, from the picker's selected code at bind time: 13
		// characters for 91, 16 for any other code.
		if (countryCodePicker.getSelectedCountryCode().equalsIgnoreCase("91")) {
			mobileEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(13)});
		} else {
			mobileEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(16)});
		}

		suggestionLayout.removeAllViews();
		setupLocalityAdapter();
		setupRentRange();
		loadPropertyTypes();
		// No property type is checked yet, so this empties the locality-type row and hides its
		// title.
		rebuildLocalityTypes(false);
	}



	/**
	 * Builds the locality-type choices as the union of those configured for each checked property
	 * type under the current product type. A HashSet merges entries that ConfigItem equality
	 * treats as equal, and its iteration order decides chip order. Old chips are removed first, so
	 * earlier locality-type checks never survive a rebuild. The title shows only while at least
	 * one chip exists.
	 */
	private void rebuildLocalityTypes(boolean clearSelection) {
		Set<ConfigItem> options = new HashSet<>();
		// Every child is a CheckBox tagged with a ConfigItem, as loadPropertyTypes creates them.
		for (int i = 0; i < propertyTypeLayout.getChildCount(); i++) {
			CheckBox child = (CheckBox) propertyTypeLayout.getChildAt(i);
			if (child.isChecked()) {
				options.addAll(AppPreferences.getLocalityTypes((ConfigItem) child.getTag(), getProductType()).toEntryList());
			}
		}

		localityTypeLayout.removeAllViews();
		for (ConfigItem item : options) {
			CheckBox checkBox = (CheckBox) LayoutInflater.from(getContext()).inflate(R.layout.filter_choice, localityTypeLayout, false);
			checkBox.setText(item.getLabel());
			checkBox.setTag(item);
			checkBox.setOnCheckedChangeListener(checkChangeListener);
			localityTypeLayout.addView(checkBox);
		}

		if (localityTypeLayout.getChildCount() > 0) {
			localityTypeTitle.setVisibility(View.VISIBLE);
		} else {
			localityTypeTitle.setVisibility(View.GONE);
		}
	}

	/**
	 * Builds the form fields for one locality, with multi-choice groups comma-joined by
	 * appendParam. Area tags are sent only when set, while the rent tags are always read;
	 * setupRentRange sets them for types 205 and 206. Any exception is logged and the map built so
	 * far is returned, so a partial map can still be posted.
	 */
	private Map<String, String> buildRequirementParams(LocalityObjForSearch locality) {
		Map<String, String> params = new HashMap<>();
		try {
			// moveInDate is the picked date text, sent only when the date button of the active
			// section is checked.
			if (propertyType == 205) {
				if (rentDateButton.isChecked()) {
					params.put("moveInDate", rentDateButton.getText().toString());
				}
			} else {
				if (saleDateButton.isChecked()) {
					params.put("moveInDate", saleDateButton.getText().toString());
				}
			}

			// product_type is sent only for 205 and 206; any other type leaves it out.
			if(propertyType==206) {
				params.put("product_type","COMMERCIAL_BUY");

			} else if (propertyType == 205) {
				params.put("product_type","COMMERCIAL_RENT");

			}
			params.put("propertyType", "APARTMENT");
			for (int i = 0; i < propertyTypeLayout.getChildCount(); i++) {
				CheckBox checkBox = (CheckBox) propertyTypeLayout.getChildAt(i);
				ConfigItem item = (ConfigItem) checkBox.getTag();
				if (checkBox.isChecked()) {
					appendParam(params, "commercialType", item.getKey());
				}
			}
			if (parkingPublicCheck.isChecked()) {
				appendParam(params, "commercialParkingType", AppPreferences.ParkingType.PUBLIC.key);
			}
			if (parkingReservedCheck.isChecked()) {
				appendParam(params, "commercialParkingType", AppPreferences.ParkingType.RESERVED.key);
			}
			if (notFurnishedCheck.isChecked()) {
				appendParam(params, "furnishingType", "NOT_FURNISHED");
			}
			if (fullyFurnishedCheck.isChecked()) {
				appendParam(params, "furnishingType", "FULLY_FURNISHED");
			}
			if (semiFurnishedCheck.isChecked()) {
				appendParam(params, "furnishingType", "SEMI_FURNISHED");
			}
			for (int i = 0; i < localityTypeLayout.getChildCount(); i++) {
				CheckBox checkBox = (CheckBox) localityTypeLayout.getChildAt(i);
				ConfigItem item = (ConfigItem) checkBox.getTag();
				if (checkBox.isChecked()) {
					appendParam(params, "localityType", item.getKey());
				}
			}
			if (minAreaView.getTag() != null) {
				params.put("minArea", minAreaView.getTag().toString());
			}
			if (maxAreaView.getTag() != null) {
				params.put("maxArea", maxAreaView.getTag().toString());
			}
			params.put("minRent", minRentView.getTag().toString());
			params.put("maxRent", maxRentView.getTag().toString());
			// budget repeats the maximum rent tag.
			params.put("budget", maxRentView.getTag().toString());
			params.put("userId", AppPreferences.getUserId());
			params.put("city", locality.getCity());
			params.put("latitude", String.valueOf(locality.getLatitude()));
			params.put("longitude", String.valueOf(locality.getLongitude()));
			// Slashes in the search token are replaced by commas before sending.
			params.put("locality", locality.getSearchToken().replace("/", ","));
			// locality_id is the key postRequirement later removes from selectedLocalities; it
			// matches the place id used as the map key in addLocality.
			params.put("locality_id", locality.getPlaceId());
			params.put("requirementSource", "RM_SERVICING_APP");

			CrashLogger.logInfo(logTag, "Inside PrepareData params: " + params);
		} catch (Exception e) {
			CrashLogger.logException(e);
		}

		return params;
	}

	/**
	 * Comma-joins values under one key. The duplicate test compares the new value with the whole
	 * stored string, so only a repeat of a single stored value is skipped. Appending A then A
	 * gives A, while appending A, B, then A gives A,B,A.
	 */
	private void appendParam(Map<String, String> params, String key, String value) {
		boolean visibilities = params.containsKey(key);
		if (visibilities) {
			String visibilityValue = params.get(key);
			if (!value.equals(visibilityValue)) {
				params.put(key, visibilityValue + "," + value);
			}
		} else {
			params.put(key, value);
		}
	}

	/**
	 * month is zero-based as the date picker delivers it, so Calendar.set needs no adjustment. The
	 * formatted text replaces the button label, and the button is checked in its group so
	 * validation sees a date.
	 */
	private void setPickedDate(int year, int month, int day, final String tag) {
		Calendar calendar = Calendar.getInstance();
		calendar.set(year, month, day);
		final String dateString = dateFormat.format(calendar.getTime());
		if ("date_picker_rent".equals(tag)) {
			rentDateButton.setText(dateString);
			rentDateGroup.check(rentDateButton.getId());
			rentDateButton.setChecked(true);

		} else if ("date_picker_sale".equals(tag)) {
			saleDateButton.setText(dateString);
			saleDateGroup.check(saleDateButton.getId());
			saleDateButton.setChecked(true);
		}
	}


	/**
	 * Builds the location-services client once; onStart connects it and onStop disconnects it, so
	 * it must exist before the fragment starts.
	 */
	private void initApiClient() {
		if (apiClient == null) {
			apiClient = new GoogleApiClient.Builder(getActivity()).addConnectionCallbacks(this).addOnConnectionFailedListener(this).addApi(LocationServices.API).build();
		}
	}

	/**
	 * Wires all view listeners and runs after bindViews, so every field is assigned. Sale-date
	 * buttons get only their group listener, not the shared check listener.
	 */
	private void setListeners() {
		rentDateButton.setOnCheckedChangeListener(checkChangeListener);
		parkingPublicCheck.setOnCheckedChangeListener(checkChangeListener);
		parkingReservedCheck.setOnCheckedChangeListener(checkChangeListener);
		notFurnishedCheck.setOnCheckedChangeListener(checkChangeListener);
		semiFurnishedCheck.setOnCheckedChangeListener(checkChangeListener);
		fullyFurnishedCheck.setOnCheckedChangeListener(checkChangeListener);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				getActivity().onBackPressed();
			}
		});
		rentDateGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup radioGroup, int viewId) {
				// The prompt text comes back whenever the date button is not the checked choice,
				// because another option was checked or the check was cleared (id -1). A picked
				// date keeps its text.
				if (viewId != rentDateButton.getId() || (viewId == rentDateButton.getId() && !rentDateButton.isChecked())) {
					rentDateButton.setText("Pick a date");
				}
				setRentSelected(false);
				updateFormState(false);
			}
		});
		rentDateButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The dialog tag tells DatePickerFragment which section to fill or reset.
				DialogFragment newFragment = new DatePickerFragment(CommercialRequirementFragment.this);
				newFragment.show(getFragmentManager(), "date_picker_rent");
			}
		});
		saleDateGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup radioGroup, int viewId) {
				if (viewId != saleDateButton.getId() || (viewId == saleDateButton.getId() && !saleDateButton.isChecked())) {
					saleDateButton.setText("Pick a date");
				}
				setSaleSelected(false);
				updateFormState(false);
			}
		});
		saleDateButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				DialogFragment newFragment = new DatePickerFragment(CommercialRequirementFragment.this);
				newFragment.show(getFragmentManager(), "date_picker_sale");
			}
		});

		localitySearchView.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

			}

			@Override
			public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
				// Any typing restores the normal background of the search box.
				localitySearchView.setBackgroundResource(R.drawable.cp_edittext_background);

			}

			@Override
			public void afterTextChanged(Editable editable) {

			}
		});
		localitySearchView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The box becomes non-focusable when three localities are stored, so a tap then
				// shows a toast instead of opening input.
				if (!view.isFocusable() || !view.isFocusableInTouchMode()) {
					AppUtilities2.getInstance().showToastAtOffset(getString(2131953270), getActivity(), 112);
				}
			}
		});
		localitySearchView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long rowId) {

				// Stores the prediction's id and name on the app controller, with the word
				// establishment stripped from the name. It then geocodes the prediction behind a
				// non-cancelable progress dialog; the locality is added only when coordinates
				// arrive.
				final NBAutoCompletePrediction item = (NBAutoCompletePrediction) adapterView.getItemAtPosition(position);
				String placeString = item.getFullText(null).toString();
				AppController.getInstance().selectedPlaceId = item.getPlaceId();
				CrashLogger.logError(logTag, "onItemClick str " + item.getFullText(null));
				placeString = placeString.replace("establishment", "");
				AppController.getInstance().selectedPlaceName = placeString;

				final ProgressDialog progress = new ProgressDialog(getActivity());
				progress.setCancelable(false);
				progress.setMessage(getString(R.string.message_find_details));
				progress.show();

				AppUtilities2.geocodePlacePrediction(item, new AppUtilities2.GeocodeCallback() {
					@Override
					public void onCoordinates(double lat, double lon) {
						super.onCoordinates(lat, lon);
						progress.dismiss();

						AppController.getInstance().selectedLatitude = lat;
						AppController.getInstance().selectedLongitude = lon;
						LocalityObjForSearch locality = new LocalityObjForSearch();
						locality.setPlaceId(item.getPlaceId());
						locality.setLatitude(lat);
						locality.setLongitude(lon);
						locality.setText(item.getPrimaryText());
						locality.setSearchToken(item.getFullText());
						locality.setShowMap(false);
						// A missing, empty or NA city falls back to the key of the user's selected
						// city.
						if (item.getCity() == null || item.getCity().isEmpty() || item.getCity().equalsIgnoreCase("NA")) {
							locality.setCity(AppPreferences.getSelectedCity().getKeyWithNullCheck());
						} else {
							locality.setCity(item.getCity());
						}
						// The result is ignored; a duplicate or fourth locality is rejected with a
						// toast inside addLocality.
						addLocality(locality, item.getPlaceId());
					}

					@Override
					public void onFailure() {
						progress.dismiss();
					}
				});

				// Cleared at once, before geocoding finishes, so the box does not keep the chosen
				// prediction text.
				localitySearchView.setText(null);
			}
		});
		// The rent bar delivers values as strings. The label uses rupee formatting with decimals
		// for rent and PriceFormatter for buy, while the raw string goes into the tag that
		// buildRequirementParams sends.
		rentRangeSeekBar.setOnRangeSeekBarChangeListener(new RangeSeekBar.OnRangeSeekBarChangeListener<Number>() {
			@Override
			public void onRangeSeekBarValuesChanged(RangeSeekBar<?> bar, String minValue, String maxValue) {
				if (propertyType == 205) {
					minRentView.setText(AppUtilities2.formatRupeesWithDecimal(Double.parseDouble(minValue)));
					minRentView.setTag(minValue);
					maxRentView.setText(AppUtilities2.formatRupeesWithDecimal(Double.parseDouble(maxValue)));
					maxRentView.setTag(maxValue);
				}
				else {
					minRentView.setText(PriceFormatter.formatDouble(Double.parseDouble(minValue)));
					minRentView.setTag(minValue);
					maxRentView.setText(PriceFormatter.formatDouble(Double.parseDouble(maxValue)));
					maxRentView.setTag(maxValue);
				}
				rangeChanged = true;
			}
		});
		// Area values are shown with a Sq. Ft. suffix and stored raw in the tags sent as minArea
		// and maxArea.
		areaRangeSeekBar.setOnRangeSeekBarChangeListener(new RangeSeekBar.OnRangeSeekBarChangeListener<Number>() {
			@Override
			public void onRangeSeekBarValuesChanged(RangeSeekBar<?> bar, String minValue, String maxValue) {
				minAreaView.setText(minValue + " Sq. Ft.");
				minAreaView.setTag(minValue);
				maxAreaView.setText(maxValue + " Sq. Ft.");
				maxAreaView.setTag(maxValue);
				areaDefault = true;
			}
		});
		submitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// validateForm shows only the first failing check. A logged-in user saves at once.
				// Otherwise one of two sign-up flows starts with requestCode, and onActivityResult
				// resumes saving on RESULT_OK.
				boolean valid = validateForm();
				if (valid) {
					if (AppPreferences.isLoggedIn()) {
						saveRequirements();
					} else {
						if (AppPreferences.isSignupV2()) {
							Intent intent = new Intent(getActivity(), NBSingleSignUpFlowActivity.class);
							startActivityForResult(intent, requestCode);
						} else {
							Bundle bundle = new Bundle();
							bundle.putString("user_mobile", mobileEdit.getText().toString());
							AppUtilities2.getInstance().startOwnerSignupFromFragment(CommercialRequirementFragment.this, requestCode);
						}
					}
				}
			}
		});
		mobileEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

			}

			@Override
			public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
				// setText fires this watcher again, but the new text has no "+91", so it stops
				// after one pass.
				if (charSequence.toString().contains("+91")) {
					String mm = charSequence.toString().replace("+91", "");
					mobileEdit.setText(mm);
				}
			}

			@Override
			public void afterTextChanged(Editable editable) {

			}
		});
	}

	/**
	 * Restores the stored rent indices onto the bar, then sets the bar range for the type: 0 to 48
	 * for rent, 0 to 30 for buy. The labels and tags start at the endpoint amounts for that type.
	 * rangeChanged records whether the stored indices differ from that full range.
	 */
	private void setupRentRange() {
		// Nothing stores a rent range before this step first opens, so an unset range starts as the
		// full range for the type, the one counted below as unchanged.
		if (AppController.getInstance().minRentIndex == null || AppController.getInstance().maxRentIndex == null) {
			AppController.getInstance().minRentIndex = 0;
			AppController.getInstance().maxRentIndex = propertyType == 205 ? 48 : 30;
		}
		rentRangeSeekBar.setSelectedMinValue(AppController.getInstance().minRentIndex);
		rentRangeSeekBar.setSelectedMaxValue(AppController.getInstance().maxRentIndex);
		if (propertyType == 205) {
			rentRangeSeekBar.setAbsoluteRange(0, 48);
			minRentView.setText(AppUtilities2.formatRupeesWithDecimal(Double.parseDouble("0")));
			minRentView.setTag("0");
			maxRentView.setText(AppUtilities2.formatRupeesWithDecimal(Double.parseDouble("10000000")));
			maxRentView.setTag("10000000");
			if (AppController.getInstance().minRentIndex.equals(0) && AppController.getInstance().maxRentIndex.equals(48)) {
				rangeChanged = false;
			} else {
				rangeChanged = true;
			}

		} else if (propertyType == 206) {
			rentRangeSeekBar.setAbsoluteRange(0, 30);
			minRentView.setText(PriceFormatter.formatDouble(Double.parseDouble("0")));
			minRentView.setTag("0");
			maxRentView.setText(PriceFormatter.formatDouble(Double.parseDouble("1000000000")));
			maxRentView.setTag("1000000000");
			if (AppController.getInstance().minRentIndex.equals(0) && AppController.getInstance().maxRentIndex.equals(30)) {
				rangeChanged = false;
			} else {
				rangeChanged = true;
			}
		}
	}

	/**
	 * The combined input flags keep the keyboard from offering suggestions. The dropdown spans the
	 * screen width, and the progress bar serves as the loading indicator while the adapter fetches
	 * predictions.
	 */
	private void setupLocalityAdapter() {
		localitySearchView.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
		localitySearchView.setDropDownWidth(getResources().getDisplayMetrics().widthPixels);
		localitySearchView.setLoadingIndicator(searchProgress);
		PlaceAutocompleteAdapter adapter = new PlaceAutocompleteAdapter(getActivity(), R.layout.favourates_item_layout, "commercial-pyr");
		localitySearchView.setAdapter(adapter);
	}

	/**
	 * Creates one checkbox per property type configured for the current product type. Each carries
	 * its ConfigItem as its tag, which buildRequirementParams and rebuildLocalityTypes read back.
	 */
	private void loadPropertyTypes() {
		propertyTypeLayout.removeAllViews();
		for (ConfigItem item : AppPreferences.getPropertyTypes(getProductType()).toEntryList()) {
			CheckBox checkBox = (CheckBox) LayoutInflater.from(getContext()).inflate(R.layout.filter_choice, propertyTypeLayout, false);
			checkBox.setText(item.getLabel());
			checkBox.setTag(item);
			checkBox.setOnCheckedChangeListener(checkChangeListener);
			propertyTypeLayout.addView(checkBox);
		}
	}

	/**
	 * Set after the first successful post. Later failures then still proceed to submitRequirement
	 * instead of stopping with an error toast.
	 */
	private boolean requirementSaved = false;

	/**
	 * Posts only the first locality in insertion order, since the loop exits after one pass. The
	 * next locality is posted from postRequirement's success path after the posted id is removed,
	 * so posts run strictly one at a time. Example: with ids A and B stored, A is posted and
	 * removed on status 200, then B is posted, then submitRequirement runs.
	 */
	private void saveRequirements() {
		for (LocalityObjForSearch locality : selectedLocalities.values()) {
			postRequirement(buildRequirementParams(locality));
			break;
		}
	}

	/**
	 * Sends one requirement as a form post and reads a JSON body carrying statusCode. On 200 it
	 * removes the posted locality and either chains to the next one or finishes. On any other
	 * status, or on a network error, it finishes if an earlier post succeeded; otherwise it shows
	 * the server message or a timeout toast.
	 */
	private void postRequirement(final Map<String, String> params) {
		final ProgressDialog progress = new ProgressDialog(getActivity());
		progress.setMessage("loading...");
		progress.show();

		new ApiRequestHandler() {

			@Override
			public void onJsonResponse(JSONObject response) {

			}

			@Override
			public void onStringResponse(String repos) {
				// The response can arrive after the fragment is detached; returning early avoids
				// using a null activity.
				if (getActivity() == null) {
					return;
				}
				if (repos != null) {
					try {
						if (!getActivity().isFinishing()) {
							progress.cancel();
						}

						CrashLogger.logInfo(logTag, "save requirements : " + repos);
						JSONObject jsonObject = new JSONObject(repos);
						// A missing statusCode reads as 0 and is handled as a failure.
						int requirementSubscribeResponseCode = jsonObject.optInt("statusCode", 0);
						if (requirementSubscribeResponseCode == 200) {
							requirementSaved = true;
							if (selectedLocalities.size() > 0) {
								selectedLocalities.remove(params.get("locality_id"));
								if (selectedLocalities.size() > 0) {
									saveRequirements();
								} else {
									submitRequirement();
								}
							} else {
								submitRequirement();
							}
						} else {
							if (requirementSaved) {
								submitRequirement();
							} else {
								String showMessage = jsonObject.optString("message", getString(R.string.common_server_error));
								AppUtilities2.getInstance().showToastAtOffset(showMessage, getActivity(), 112);
							}
						}
					} catch (Exception exe) {
						CrashLogger.logException(exe);
						AppUtilities2.getInstance().showToastAtOffset(getString(R.string.ConnectionTimeOut), getContext2(), 112);
					}
				}
			}

			@Override
			public Map<String, String> buildParams() {
				// Base parameters from the handler are merged with the form fields, which
				// overwrite any shared keys, and the merged set is tracked before sending.
				Map<String, String> getAddlParams = super.buildParams();
				getAddlParams.putAll(params);
				AppUtilities2.getInstance().trackEventWithParams(GoogleAnalyticsEventCategory.EC_POST_UR_REQUIREMENTS, "submit", getAddlParams);
				CrashLogger.logInfo(logTag, "Inside submit data getAddlParams : " + getAddlParams);
				return getAddlParams;
			}

			@Override
			public String getUrl() {
				return ApiUrls.requirementSubscribeUrl + "";
			}

			@Override
			public void onError(VolleyError error) {
				if (getActivity() == null) {
					return;
				}
				if (!getActivity().isFinishing()) {
					progress.cancel();
				}
				if (requirementSaved) {
					submitRequirement();
				} else {
					AppUtilities2.getInstance().showToastAtOffset(getString(R.string.ConnectionTimeOut), getContext2(), 112);
				}
			}
		}.postFormForString(1);
	}

	private void setSaleSelected(boolean selected) {
		saleDateButton.setSelected(selected);
	}

	private void setPropertyTypesSelected(boolean selected) {
		for (int i = 0; i < propertyTypeLayout.getChildCount(); i++) {
			CheckBox child = (CheckBox) propertyTypeLayout.getChildAt(i);
			child.setSelected(selected);
		}
	}

	private void setRentSelected(boolean selected) {
		rentDateButton.setSelected(selected);
	}

	private boolean validateForm() {
		return updateFormState(true);
	}

	/**
	 * Runs the checks in a fixed order: property type, furnishing, locality, parking, then the
	 * move-in date for the active section. It stops at the first failure, and with showErrors it
	 * toasts that failure and scrolls to its section. The button stays enabled either way, and
	 * only its opacity signals validity: 0.5 while invalid, 1 once every check passes. Taps
	 * therefore always reach validateForm.
	 */
	private boolean updateFormState(boolean showErrors) {
		submitButton.setEnabled(true);
		submitButton.setAlpha(0.5f);

		// true while no property type is checked
		boolean propertyTypeChecked = true;
		// An empty row also leaves the flag true, so validation fails when no property types are
		// configured.
		for (int i = 0; i < propertyTypeLayout.getChildCount(); i++) {
			CheckBox child = (CheckBox) propertyTypeLayout.getChildAt(i);
			if (propertyTypeChecked && !child.isChecked()) {
				propertyTypeChecked = true;
			} else {
				propertyTypeChecked = false;
			}
		}
		if (propertyTypeChecked) {
			if (showErrors) {
				AppUtilities2.getInstance().showToastAtOffset("Please select property type", getActivity(), 112);
				scrollView.smoothScrollTo(0, (int) propertyTypeLabel.getY());
			}
			return false;
		} else if (fullyFurnishedCheck.isChecked() || notFurnishedCheck.isChecked() || semiFurnishedCheck.isChecked()) {
			if (localityChips.getChildCount() == 0) {
				if (showErrors) {
					AppUtilities2.getInstance().showToastAtOffset("Please select location", getActivity(), 112);
					scrollView.smoothScrollTo(0, (int) localityErrorView.getY());
				}
				return false;
			} else {
				if (parkingPublicCheck.isChecked() || parkingReservedCheck.isChecked()) {
					// Only the active section's date group is tested; the other section is hidden.
					if (propertyType == 205) {
						if (rentDateGroup.getCheckedRadioButtonId() == -1) {
							if (showErrors) {
								AppUtilities2.getInstance().showToastAtOffset("Please select move in date", getActivity(), 112);
								scrollView.smoothScrollTo(0, (int) rentDateSection.getY());
							}
							return false;
						}
					} else {
						if (saleDateGroup.getCheckedRadioButtonId() == -1) {
							if (showErrors) {
								AppUtilities2.getInstance().showToastAtOffset("Please select move in date", getActivity(), 112);
								scrollView.smoothScrollTo(0, (int) saleDateSection.getY());
							}
							return false;
						}
					}
				} else {
					if (showErrors) {
						AppUtilities2.getInstance().showToastAtOffset("Please select parking type", getActivity(), 112);
						scrollView.smoothScrollTo(0, (int) parkingLabel.getY());
					}
					return false;
				}
			}
		} else {
			if (showErrors) {
				AppUtilities2.getInstance().showToastAtOffset("Please select furnishing type", getActivity(), 112);
				scrollView.smoothScrollTo(0, (int) furnishingSection.getY());
			}
			return false;
		}

		submitButton.setAlpha(1f);
		submitButton.setEnabled(true);
		return true;
	}


	/**
	 * Nothing is needed on connect; the client only stays connected between onStart and onStop.
	 */
	@Override
	public void onConnected(Bundle bundle) {

	}

	@Override
	public void onConnectionSuspended(int i) {
		if (searchProgress != null) {
			searchProgress.setVisibility(View.GONE);
		}
	}

	@Override
	public void onConnectionFailed(ConnectionResult connectionResult) {
		if (searchProgress != null) {
			searchProgress.setVisibility(View.GONE);
		}
	}

	/**
	 * Only a successful result for this fragment's request code resumes saving; a cancelled
	 * sign-up leaves the form as it was.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == this.requestCode && resultCode == Activity.RESULT_OK) {
			saveRequirements();
		}
	}

	/**
	 * Reads the type, 206 when the key is absent and 0 when there are no arguments, and publishes
	 * it on the app controller before binding, because the setup steps branch on it.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.commercial_requiremnt_layout, container, false);
		if (getArguments() != null) {
			propertyType = getArguments().getInt("type", 206);
		}
		AppController.getInstance().propertyType = propertyType;
		initApiClient();
		bindViews();
		applyPropertyTypeDefaults();
		setListeners();
		return rootView;
	}


	/**
	 * Date dialog for either section. Its tag, date_picker_rent or date_picker_sale, tells the
	 * owner which section to fill on set or reset on cancel.
	 */
	public static class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {
		private CommercialRequirementFragment owner;

		public DatePickerFragment() {
		}

		// The owner is kept as the target fragment, so a picker that the fragment manager
		// recreates through the no-arg constructor (rotation, process restore) finds it again.
		public DatePickerFragment(CommercialRequirementFragment owner) {
			setTargetFragment(owner, 0);
		}

		@Override
		public void onCancel(DialogInterface dialog) {
			super.onCancel(dialog);
			owner.resetDateSelection(getTag());
		}

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			// owner is resolved here from the target fragment, so it is ready for onCancel and
			// onDateSet, which can only follow dialog creation.
			owner = (CommercialRequirementFragment) getTargetFragment();
			// Use the current date as the default date in the picker
			final Calendar c = Calendar.getInstance();
			int year = c.get(Calendar.YEAR);
			int month = c.get(Calendar.MONTH);
			int day = c.get(Calendar.DAY_OF_MONTH);

			// Create a new instance of DatePickerDialog and return it
			final DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), this, year, month, day);
			// The minimum date is one second before now, so earlier days cannot be picked.
			datePickerDialog.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);
			datePickerDialog.setTitle(null);
			return datePickerDialog;

		}

		@Override
		public void onDateSet(DatePicker view, int year, int month, int day) {
			owner.setPickedDate(year, month, day, getTag());
		}
	}

	/**
	 * Clears the area flag that bindViews set on the bar.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		areaRangeSeekBar.setAreaSeekbar(false);
	}

	/**
	 * apiClient exists here because onCreateView runs before onStart; the connect call is skipped
	 * when the client is already connected.
	 */
	@Override
	public void onStart() {
		super.onStart();
		if (!apiClient.isConnected()) {
			apiClient.connect();
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		apiClient.disconnect();
	}
}
