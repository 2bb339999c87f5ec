/*
 * Runs one step of a property posting form, showing either rent, deposit and maintenance inputs or
 * price and maintenance cost inputs, depending on the shared AppController listingType.
 * onCreateView inflates the layout, findViews binds the views and sets which sections are visible,
 * and setupListeners attaches watchers that copy selections into the shared postData map and clear
 * red error backgrounds. onResume may refill the fields from propertyJson through restoreData. The
 * next button runs validateInputs, then saveData, then submitPost, which sends a form built from
 * postData and formData and calls the activity's onPropertySaved on a created or updated message.
 * The nested DatePickerFragment writes the chosen date into the static availabilityField.
 */
package com.selrezo.app.fragments;

import com.selrezo.app.utilities.AppUtilities;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.android.volley.VolleyError;
import com.selrezo.app.AppController;
import com.selrezo.app.R;
import com.selrezo.app.activities.NBPostPropertyDetailActivity;
import com.selrezo.app.models.GoogleAnalyticsEventAction;
import com.selrezo.app.models.GoogleAnalyticsEventCategory;
import com.selrezo.app.utilities.ApiRequestHandler;
import com.selrezo.app.utilities.AppUtilities2;
import com.selrezo.app.utilities.CrashLogger;
import com.selrezo.app.utilities.ApiUrls;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PostPropertyDetailsFragment extends RefreshableFragment implements View.OnClickListener, View.OnTouchListener {

	/**
	 * Static so the static nested DatePickerFragment can reach it through getAvailabilityField
	 * without a fragment reference. It holds the view bound by the most recent findViews call, so
	 * every instance of this fragment shares it and the date picker only works after some instance
	 * has run findViews.
	 */
	private static EditText availabilityField;
	RadioButton forLeaseRadio;
	RadioButton notForLeaseRadio;
	RelativeLayout saleSection;
	RelativeLayout rentSection;
	TextView leaseLabel;
	ScrollView scrollView;
	RadioGroup leaseRadioGroup;
	ArrayAdapter<String> furnishingAdapter;
	ArrayAdapter<String> parkingAdapter;
	ArrayAdapter<String> roomTypeAdapter;
	ArrayAdapter<String> kitchenAdapter;
	TextView ageLabel;
	TextView priceLabel;
	TextView maintenanceLabel;
	LinearLayout priceLayout;
	LinearLayout maintenanceAmountLayout;
	LinearLayout maintenanceCostLayout;
	RelativeLayout availabilityLayout;
	TextView rentLabel;
	TextView depositLabel;
	TextView maintenanceAmountLabel;
	TextView rentTypeLabel;
	TextView leaseTypeLabel;
	LinearLayout rentAmountLayout;
	LinearLayout depositLayout;
	Button nextButton;
	NumberFormat numberFormat = new DecimalFormat("###,##,###", AppUtilities2.getEnglishFormatSymbols());
	RelativeLayout rentLayout;
	RelativeLayout maintenanceAmountContainer;
	LinearLayout maintenanceRowLayout;
	LinearLayout maintenanceSection;
	Spinner maintenanceSpinner;
	RelativeLayout leaseTypeLayout;
	TextView negotiableLabel;
	CheckBox rentNegotiableCheckBox;
	CheckBox leaseNegotiableCheckBox;
	Drawable defaultBackground;
	CheckBox familyCheckBox;
	CheckBox companyCheckBox;
	CheckBox bachelorMaleCheckBox;
	CheckBox bachelorFemaleCheckBox;
	CheckBox anyoneCheckBox;
	ProgressDialog progressDialog;
	String requestUrl;
	ImageView datePickerIcon;
	Spinner furnishingSpinner;
	Spinner parkingSpinner;
	RelativeLayout parkingLayout;
	RelativeLayout saleExtraLayout;
	RelativeLayout furnishingLayout;
	RelativeLayout maintenanceCostContainer;
	CheckBox underLoanCheckBox;
	CheckBox saleNegotiableCheckBox;
	CheckBox extraCheckBox;
	Spinner kitchenSpinner;
	String buildingType = "";
	private View rootView;
	private EditText rentEditText;
	private EditText depositEditText;
	private EditText descriptionEditText;
	private EditText priceEditText;
	private EditText maintenanceCostEditText;
	private EditText maintenanceAmountEditText;
	/**
	 * Holds the display labels "Family", "Company", "Bachelor Male" and "Bachelor Female" in the
	 * order they were checked. The checkbox listeners keep it free of duplicates. buildParams
	 * joins it into the leaseType request value, and validateInputs rejects an empty list for
	 * listingType 202's counterpart, 201.
	 */
	ArrayList<String> selectedLeaseTypes = new ArrayList<>();
	/**
	 * Replaced in findViews by a fixed three-item list. The maintenance spinner listener, saveData
	 * and validateInputs all index it by spinner position: 0 is the "Select" placeholder, 1 is
	 * included and 2 is extra. restoreData depends on those positions when it calls setSelection.
	 */
	List<String> maintenanceOptions = new ArrayList<>();
	ArrayAdapter<String> maintenanceAdapter;


	/**
	 * Static accessor that takes the instance explicitly. buildParams uses it with
	 * PostPropertyDetailsFragment.this to write "0" into the price field when the stored rent is
	 * the text "null".
	 */
	static EditText getPriceField(PostPropertyDetailsFragment thisObject) {
		return thisObject.priceEditText;
	}

	private void hideKeyboard(View v) {
		// getActivity must be non-null here, so this only works while the fragment is attached.
		// The keyboard is hidden for the window that owns the given view.
		InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.SHOW_FORCED);

	}

	static EditText getAvailabilityField() {
		return availabilityField;
	}

	/**
	 * postData takes precedence over propertyJson. A propertyAge of "-1" selects the alternate label,
	 * but only for listingType 202.
	 */
	private void updatePropertyAgeLabel() {
		// Example: with listingType 202 and postData holding propertyAge "5", the default label is
		// shown even if propertyJson has "-1", because propertyJson is only consulted when
		// postData has no propertyAge key at all.
		if (AppController.getInstance().listingType == 202) {
			if (AppController.getInstance().postData.containsKey("propertyAge")) {
				if ("-1".equalsIgnoreCase(AppController.getInstance().postData.get("propertyAge"))) {
					ageLabel.setText(2131951658);
				} else {
					ageLabel.setText(2131951618);
				}
			} else {
				// The null check on propertyJson comes first, so a new listing with no saved JSON
				// falls through to the default label.
				if (AppController.getInstance().propertyJson != null && "-1".equalsIgnoreCase(AppController.getInstance().propertyJson.optString("propertyAge"))) {
					ageLabel.setText(2131951658);
				} else {
					ageLabel.setText(2131951618);
				}
			}
		} else {
			ageLabel.setText(2131951618);
		}
	}

	private void initHelpers() {

	}

	private void setupListeners() {

		// These touch listeners route to onTouch, which hides the keyboard and returns false so
		// the spinner still opens its dropdown.
		parkingSpinner.setOnTouchListener(this);
		furnishingSpinner.setOnTouchListener(this);
		kitchenSpinner.setOnTouchListener(this);

		// Each of the four lease-type listeners works the same way. Checking restores the layout's
		// original background captured in findViews, which removes any error highlight, and adds
		// the label if it is absent. Unchecking removes the label. Because of these listeners,
		// calling setChecked from code also updates selectedLeaseTypes.
		familyCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (selectedLeaseTypes != null) {
					if (isChecked) {
						leaseTypeLayout.setBackgroundDrawable(defaultBackground);
						if (!selectedLeaseTypes.contains("Family")) {
							selectedLeaseTypes.add("Family");
						}
					} else {
						selectedLeaseTypes.remove("Family");
					}
				}
			}
		});
		companyCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (selectedLeaseTypes != null) {
					if (isChecked) {
						leaseTypeLayout.setBackgroundDrawable(defaultBackground);
						if (!selectedLeaseTypes.contains("Company")) {
							selectedLeaseTypes.add("Company");
						}
					} else {
						selectedLeaseTypes.remove("Company");
					}
				}
			}
		});
		bachelorMaleCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (selectedLeaseTypes != null) {
					if (isChecked) {
						leaseTypeLayout.setBackgroundDrawable(defaultBackground);
						if (!selectedLeaseTypes.contains("Bachelor Male")) {
							selectedLeaseTypes.add("Bachelor Male");
						}
					} else {
						selectedLeaseTypes.remove("Bachelor Male");
					}
				}
			}
		});
		bachelorFemaleCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (selectedLeaseTypes != null) {
					if (isChecked) {
						leaseTypeLayout.setBackgroundDrawable(defaultBackground);
						if (!selectedLeaseTypes.contains("Bachelor Female")) {
							selectedLeaseTypes.add("Bachelor Female");
						}
					} else {
						selectedLeaseTypes.remove("Bachelor Female");
					}
				}

			}
		});
		// Checking "anyone" locks and greys out the other four boxes and checks each of them, and
		// their own listeners add the labels. Starting from an empty list, the labels end up in
		// the order Company, Bachelor Female, Bachelor Male, Family, which becomes
		// "COMPANY,BACHELOR_FEMALE,BACHELOR_MALE,FAMILY" in buildParams. Unchecking it unlocks and
		// unchecks all four, which empties the list.
		anyoneCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					companyCheckBox.setClickable(false);
					companyCheckBox.setTextColor(getResources().getColor(2131100034));
					familyCheckBox.setClickable(false);
					familyCheckBox.setTextColor(getResources().getColor(2131100034));
					bachelorMaleCheckBox.setClickable(false);
					bachelorMaleCheckBox.setTextColor(getResources().getColor(2131100034));
					bachelorFemaleCheckBox.setClickable(false);
					bachelorFemaleCheckBox.setTextColor(getResources().getColor(2131100034));
					companyCheckBox.setChecked(true);
					bachelorFemaleCheckBox.setChecked(true);
					bachelorMaleCheckBox.setChecked(true);
					familyCheckBox.setChecked(true);
				} else {
					companyCheckBox.setClickable(true);
					companyCheckBox.setTextColor(getResources().getColor(2131099693));
					familyCheckBox.setClickable(true);
					familyCheckBox.setTextColor(getResources().getColor(2131099693));
					bachelorMaleCheckBox.setClickable(true);
					bachelorMaleCheckBox.setTextColor(getResources().getColor(2131099693));
					bachelorFemaleCheckBox.setClickable(true);
					bachelorFemaleCheckBox.setTextColor(getResources().getColor(2131099693));
					companyCheckBox.setChecked(false);
					bachelorFemaleCheckBox.setChecked(false);
					bachelorMaleCheckBox.setChecked(false);
					familyCheckBox.setChecked(false);
				}
			}
		});

		nextButton.setOnClickListener(this);
		datePickerIcon.setOnClickListener(this);
		availabilityField.setOnClickListener(this);
		// Every text change, including setText from the date picker or restoreData, clears the
		// error background and copies the text into postData under "availability". postData
		// therefore tracks the field even before saveData runs.
		availabilityField.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				availabilityLayout.setBackgroundResource(2131231711);
				AppController.getInstance().postData.put("availability", getAvailabilityField().getText().toString());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		// Clears the price error highlight as soon as the user types and mirrors the typed text
		// into priceLabel through setFormattedText. The maintenance cost, rent and deposit
		// watchers below follow the same pattern with their own layouts and labels.
		priceEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

				priceLayout.setBackgroundResource(2131231711);
				AppUtilities2.setFormattedText(priceLabel, s);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		maintenanceCostEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				maintenanceCostLayout.setBackgroundResource(2131231711);
				AppUtilities2.setFormattedText(maintenanceLabel, s);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		// Unlike the other watchers, the label is updated on every change but the error background
		// is reset only in afterTextChanged, and only when the trimmed text is non-empty. Clearing
		// the field therefore leaves any existing highlight in place.
		maintenanceAmountEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

				AppUtilities2.setFormattedText(maintenanceAmountLabel, s);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (!TextUtils.isEmpty(s.toString().trim())) {
					maintenanceAmountLayout.setBackgroundResource(2131231711);
					maintenanceAmountContainer.setBackgroundResource(2131231711);
				}

			}
		});

		rentEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

				rentAmountLayout.setBackgroundResource(2131231711);
				AppUtilities2.setFormattedText(rentLabel, s);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		depositEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

				depositLayout.setBackgroundResource(2131231711);
				AppUtilities2.setFormattedText(depositLabel, s);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		// The lease choice drives later steps. Choosing the lease radio hides rentLayout, and
		// rentLayout's visibility gates the rent checks in validateInputs and validateRentAmounts.
		// It also shows the lease negotiable checkbox, and saveData uses that checkbox's
		// visibility to decide which negotiable box is saved. postData "forLease" is set to "true"
		// or "false" accordingly.
		leaseRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId == forLeaseRadio.getId()) {
					rentLayout.setVisibility(View.GONE);
					AppController.getInstance().postData.put("forLease", "true");
					rentTypeLabel.setText(2131952127);
					leaseNegotiableCheckBox.setVisibility(View.VISIBLE);
					negotiableLabel.setVisibility(View.VISIBLE);
				} else {
					rentLayout.setVisibility(View.VISIBLE);
					AppController.getInstance().postData.put("forLease", "false");
					rentTypeLabel.setText(2131951623);
					leaseNegotiableCheckBox.setVisibility(View.GONE);
					negotiableLabel.setVisibility(View.GONE);

				}
			}
		});

		// Position 0 is skipped, so the placeholder entry is never written to postData for
		// kitchen. Other positions store the normalized label from kitchenOptions at the same
		// index that the adapter shows.
		kitchenSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View view, int position, long id) {
				kitchenSpinner.setSelection(position);
				if (position != 0) {
					AppController.getInstance().postData.put("kitchen", AppUtilities2.getInstance().normalizeValue(AppController.getInstance().kitchenOptions.get(position)));
					kitchenSpinner.setBackgroundResource(2131231711);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});

		// Unlike kitchen, every position is stored, including the first entry that the spinner
		// selects when the adapter is attached. validateInputs later flags a stored value that
		// contains "Select". The furnishing listener below behaves the same way.
		parkingSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View view, int position, long id) {
				parkingSpinner.setSelection(position);
				AppController.getInstance().postData.put("parking", AppUtilities2.getInstance().normalizeValue(AppController.getInstance().parkingOptions.get(position)));
				parkingLayout.setBackgroundResource(2131231711);
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});
		furnishingSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View view, int position, long id) {
				furnishingSpinner.setSelection(position);
				AppController.getInstance().postData.put("furnishing", AppUtilities2.getInstance().normalizeValue(AppController.getInstance().furnishingOptions.get(position)));
				furnishingLayout.setBackgroundResource(2131231711);
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});

		// Only "Maintenance Extra" (position 2) shows the amount row. "Maintenance Included" and
		// the "Select" placeholder both hide the row and reset the container's background, so a
		// hidden amount cannot stay highlighted.
		maintenanceSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				if ("Maintenance Extra".equalsIgnoreCase(maintenanceOptions.get(arg2))) {
					maintenanceRowLayout.setVisibility(View.VISIBLE);
				} else if ("Maintenance Included".equalsIgnoreCase(maintenanceOptions.get(arg2))) {
					maintenanceRowLayout.setVisibility(View.GONE);
					maintenanceAmountContainer.setBackgroundResource(2131231711);
				} else {
					maintenanceRowLayout.setVisibility(View.GONE);
					maintenanceAmountContainer.setBackgroundResource(2131231711);
				}

			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});

	}

	/**
	 * The order of steps matters here. leaseTypeLayout must be bound before its background is
	 * captured, maintenanceCostContainer must be bound before the buildingType check, and ageLabel
	 * must be bound before updatePropertyAgeLabel. setupListeners runs afterwards, so every view
	 * it touches, including furnishingLayout and parkingLayout bound at the end, must be assigned
	 * here.
	 */
	private void findViews() {
		forLeaseRadio = rootView.findViewById(R.id.rb_forLease);
		notForLeaseRadio = rootView.findViewById(R.id.rb_notForLease);
		scrollView = rootView.findViewById(R.id.sv_details);
		leaseLabel = rootView.findViewById(R.id.tv_leaseLabel);
		saleSection = rootView.findViewById(R.id.rl_sale);
		rentSection = rootView.findViewById(R.id.rl_rent);
		maintenanceAmountContainer = rootView.findViewById(R.id.maintenanceAmountContainer);
		maintenanceSection = rootView.findViewById(R.id.ll_maintenance);
		rentNegotiableCheckBox = rootView.findViewById(R.id.cb_negotiable);
		nextButton = rootView.findViewById(R.id.btn_next);
		maintenanceSpinner = rootView.findViewById(R.id.sp_maintenance);
		maintenanceAmountEditText = rootView.findViewById(R.id.et_maintenanceAmount);
		maintenanceAmountLayout = rootView.findViewById(R.id.ll_maintenanceAmount);
		datePickerIcon = rootView.findViewById(R.id.iv_datePicker);
		// rentLayout is the view whose visibility the lease radio toggles, and the rent and
		// deposit-versus-rent checks read that visibility.
		rentLayout = rootView.findViewById(2131366659);
		depositLayout = rootView.findViewById(R.id.ll_deposit);
		rentAmountLayout = rootView.findViewById(R.id.ll_rent);
		maintenanceRowLayout = rootView.findViewById(R.id.ll_setMaintenance);
		maintenanceCostLayout = rootView.findViewById(R.id.ll_maintenanceCost);
		maintenanceCostContainer = rootView.findViewById(R.id.furnishing_layout);
		leaseTypeLayout = rootView.findViewById(R.id.rl_leaseType);
		familyCheckBox = rootView.findViewById(R.id.leaseFamily);
		companyCheckBox = rootView.findViewById(R.id.leaseCompany);
		bachelorMaleCheckBox = rootView.findViewById(R.id.leaseBachelorM);
		bachelorFemaleCheckBox = rootView.findViewById(R.id.leaseBachelorF);
		anyoneCheckBox = rootView.findViewById(R.id.leaseAny);
		leaseTypeLabel = rootView.findViewById(R.id.tv_leaseType);
		// Captured before any error resource replaces it, so the lease checkbox listeners can
		// restore the layout's original look.
		defaultBackground = leaseTypeLayout.getBackground();
		if (AppController.getInstance().postData.get("buildingType") != null) {
			buildingType = AppController.getInstance().postData.get("buildingType");
			// For listingType 202 with buildingType "IH" or "SB", the maintenance cost container
			// is hidden. validateInputs then skips the empty maintenance cost check, because that
			// check tests the container's visibility.
			if ((buildingType.equals("IH") || buildingType.equals("SB")) && AppController.getInstance().listingType == 202) {
				maintenanceCostContainer.setVisibility(View.GONE);
			}
		}
		priceLayout = rootView.findViewById(R.id.ll_price);
		availabilityLayout = rootView.findViewById(R.id.availabilityFromLayout);
		leaseRadioGroup = rootView.findViewById(R.id.rg_leaseType);
		ageLabel = rootView.findViewById(R.id.tv_ageLabel);
		priceLabel = rootView.findViewById(R.id.tv_price);
		maintenanceLabel = rootView.findViewById(R.id.tv_maintenanceCost);
		maintenanceAmountLabel = rootView.findViewById(R.id.tv_maintenanceAmount);
		rentLabel = rootView.findViewById(R.id.tv_rent);
		depositLabel = rootView.findViewById(R.id.tv_deposit);
		rentTypeLabel = rootView.findViewById(R.id.tv_rentType);
		leaseNegotiableCheckBox = rootView.findViewById(R.id.cb_negotiable_lease);
		negotiableLabel = rootView.findViewById(R.id.tv_negotiable_lease);
		availabilityField = rootView.findViewById(R.id.et_SelectDate);
		rentEditText = rootView.findViewById(R.id.et_rent);
		depositEditText = rootView.findViewById(R.id.et_deposit);
		descriptionEditText = rootView.findViewById(R.id.et_description);
		priceEditText = rootView.findViewById(R.id.et_price);
		maintenanceCostEditText = rootView.findViewById(R.id.et_maintenance);

		// listingTypes 201 and 204 show the rent section and 202 shows the sale section. Any other
		// value leaves both sections as the layout defines them.
		if (AppController.getInstance().listingType == 201 || AppController.getInstance().listingType == 204) {
			rentSection.setVisibility(View.VISIBLE);
			saleSection.setVisibility(View.GONE);
		}

		if (AppController.getInstance().listingType == 202) {
			rentSection.setVisibility(View.GONE);
			saleSection.setVisibility(View.VISIBLE);
		}
		updatePropertyAgeLabel();
		saleNegotiableCheckBox = rootView.findViewById(R.id.cb_sale_negotiable);
		extraCheckBox = rootView.findViewById(R.id.cb_deluxe);
		underLoanCheckBox = rootView.findViewById(R.id.underloan);

		furnishingSpinner = rootView.findViewById(R.id.furnishing_spinner);
		furnishingSpinner.setGravity(Gravity.CENTER_HORIZONTAL);
		parkingSpinner = rootView.findViewById(R.id.sp_parking);
		parkingSpinner.setGravity(Gravity.CENTER_HORIZONTAL);

		kitchenSpinner = rootView.findViewById(R.id.sp_kitchen);
		kitchenSpinner.setGravity(Gravity.CENTER_HORIZONTAL);

		// Each adapter wraps the shared AppController option list directly, so a spinner position
		// is also the index that the item listeners use when they read the same list.
		furnishingAdapter = new ArrayAdapter<>(getActivity(), 2131559428, AppController.getInstance().furnishingOptions);
		furnishingAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		parkingAdapter = new ArrayAdapter<>(getActivity(), 2131559428, AppController.getInstance().parkingOptions);
		parkingAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		roomTypeAdapter = new ArrayAdapter<>(getActivity(), 2131559428, AppController.getInstance().roomTypeOptions);
		roomTypeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		kitchenAdapter = new ArrayAdapter<>(getActivity(), 2131559428, AppController.getInstance().kitchenOptions);
		kitchenAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		// Arrays.asList gives a fixed-size list. Its three positions are the ones restoreData
		// selects and saveData compares against.
		maintenanceOptions = Arrays.asList("Select", "Maintenance Included", "Maintenance Extra");
		maintenanceAdapter = new ArrayAdapter<>(getActivity(), 2131559428, maintenanceOptions);
		maintenanceAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		maintenanceSpinner.setAdapter(maintenanceAdapter);
		furnishingSpinner.setAdapter(furnishingAdapter);
		parkingSpinner.setAdapter(parkingAdapter);
		kitchenSpinner.setAdapter(kitchenAdapter);

		saleExtraLayout = rootView.findViewById(R.id.ll_underloan);
		// Sets visibility per listingType. 201 shows the lease-type checkboxes, 204 hides them,
		// and 202 hides them and shows the under-loan row. The next block likewise shows the lease
		// radio group only for 201.
		if (AppController.getInstance().listingType == 201) {
			leaseTypeLayout.setVisibility(View.VISIBLE);
			leaseTypeLabel.setVisibility(View.VISIBLE);
			saleExtraLayout.setVisibility(View.GONE);
		} else if (AppController.getInstance().listingType == 204) {
			leaseTypeLayout.setVisibility(View.GONE);
			leaseTypeLabel.setVisibility(View.GONE);
			saleExtraLayout.setVisibility(View.GONE);
		} else if (AppController.getInstance().listingType == 202) {
			leaseTypeLayout.setVisibility(View.GONE);
			leaseTypeLabel.setVisibility(View.GONE);
			saleExtraLayout.setVisibility(View.VISIBLE);
		}

		if (AppController.getInstance().listingType == 201) {
			leaseLabel.setVisibility(View.VISIBLE);
			leaseRadioGroup.setVisibility(View.VISIBLE);

		} else if (AppController.getInstance().listingType == 204) {
			leaseRadioGroup.setVisibility(View.GONE);
			leaseLabel.setVisibility(View.GONE);
		}

		// The maintenance spinner section exists only for 201 and 204. validateInputs reads the
		// spinner's selection only inside that branch.
		if (AppController.getInstance().listingType == 201 || AppController.getInstance().listingType == 204) {
			maintenanceSection.setVisibility(View.VISIBLE);
		} else {
			maintenanceSection.setVisibility(View.GONE);
		}

		// Seeds a default so buildParams always has a forLease value. Checking a radio button
		// later, by the user or in restoreData, overwrites it through the radio group listener.
		AppController.getInstance().postData.put("forLease", "false");

		furnishingLayout = rootView.findViewById(R.id.rl_furnishing);
		parkingLayout = rootView.findViewById(R.id.pg_parking_layout);
	}

	/**
	 * Fills the form from propertyJson, or defaults the sale negotiable box to checked when there is
	 * nothing saved.
	 */
	private void restoreData() throws JSONException {
		CrashLogger.logError("jdoe", "PostPropertyFrag 4 restoreData " + AppController.getInstance().propertyJson);
		if (AppController.getInstance().propertyJson != null) {
			if (AppController.getInstance().listingType == 202) {
				if (AppController.getInstance().propertyJson.optString("negotiable").equals("true")) {

					saleNegotiableCheckBox.setChecked(true);
				} else {
					saleNegotiableCheckBox.setChecked(false);
				}
				if (AppController.getInstance().propertyJson.optString("underLoan").equals("true")) {
					underLoanCheckBox.setChecked(true);
				} else {
					underLoanCheckBox.setChecked(false);
				}
				// A stored zero is shown as an empty field, so the user must enter a value again.
				// For example, a price of "0" becomes "" while "4500000" is kept. Integer.parseInt
				// runs on the normalized text.
				String price = AppUtilities2.getInstance().normalizeValue(AppController.getInstance().propertyJson.optString("price"));
				String maintenance = AppUtilities2.getInstance().normalizeValue(AppController.getInstance().propertyJson.optString("maintenanceCost"));
				if (!TextUtils.isEmpty(price) && Integer.parseInt(price) == 0) {
					price = "";
				}
				if (!TextUtils.isEmpty(maintenance) && Integer.parseInt(maintenance) == 0) {
					maintenance = "";
				}

				priceEditText.setText(price);
				maintenanceCostEditText.setText(maintenance);

			} else {
				if (AppController.getInstance().propertyJson.optString("negotiable").equals("true")) {
					rentNegotiableCheckBox.setChecked(true);
					leaseNegotiableCheckBox.setChecked(true);
				} else {
					rentNegotiableCheckBox.setChecked(false);
					leaseNegotiableCheckBox.setChecked(false);
				}

				CrashLogger.logError("jdoe", "PostPropertyFrag 4 restoreData ----- " + AppController.getInstance().propertyJson.optString("forLease"));
				// Checking either radio fires the radio group listener, which sets postData
				// "forLease" and the visibility of the rent and lease views to match propertyJson.
				if (AppController.getInstance().propertyJson.optString("forLease").equals("true")) {
					forLeaseRadio.setChecked(true);
				} else {
					notForLeaseRadio.setChecked(true);
				}
				// optString returns "null" for a JSON null, so both that value and "0" show as an
				// empty field. The deposit below is handled the same way.
				String rent = AppController.getInstance().propertyJson.optString("rent");
				if ("null".equalsIgnoreCase(rent) || "0".equalsIgnoreCase(rent)) {
					rent = "";
				}
				rentEditText.setText(rent);

				String advance = AppController.getInstance().propertyJson.optString("deposit");
				if ("null".equalsIgnoreCase(advance) || "0".equalsIgnoreCase(advance)) {
					advance = "";
				}
				depositEditText.setText(advance);

				if (AppController.getInstance().listingType == 201 || AppController.getInstance().listingType == 204) {
					maintenanceSection.setVisibility(View.VISIBLE);
					// A true "maintenance" selects position 2 ("Maintenance Extra") and fills the
					// amount field. Otherwise position 1 is selected. The spinner listener applies
					// the same row visibility again when the selection event arrives.
					if (AppController.getInstance().propertyJson.optBoolean("maintenance", false) == true) {
						maintenanceRowLayout.setVisibility(View.VISIBLE);
						maintenanceSpinner.setSelection(2);
						maintenanceAmountEditText.setText(AppController.getInstance().propertyJson.optString("maintenanceAmount"));
					} else {
						maintenanceRowLayout.setVisibility(View.GONE);
						maintenanceSpinner.setSelection(1);
					}
				} else {
					maintenanceSection.setVisibility(View.GONE);
				}

			}

			// Android's optString returns "null" for a JSON null, so that case is skipped. When
			// the key is absent, optString gives "", and that case is skipped as well.
			if (!AppController.getInstance().propertyJson.optString("availableFrom").equals("null") && !TextUtils.isEmpty(AppController.getInstance().propertyJson.optString("availableFrom"))) {
				// getLong throws JSONException if the value is not numeric. The exception leaves
				// restoreData, and onResume catches and prints it, so the remaining fields below
				// are not restored in that case.
				long miliSec = AppController.getInstance().propertyJson.getLong("availableFrom");
				String str = AppUtilities2.getInstance().formatEpochString(String.valueOf(miliSec));
				availabilityField.setText(str);

			}

			// Removes the system-generated marker before display. saveData and buildParams strip
			// the same text, so it never returns in the saved description.
			String description = AppController.getInstance().propertyJson.optString("ownerDescription", "").replaceAll("-- generated by system \\(SIA\\)", "");
			descriptionEditText.setText(AppUtilities2.getInstance().normalizeValue(description));
			parkingSpinner.setSelection(AppUtilities2.getInstance().parkingTypeCode(AppController.getInstance().propertyJson.optString("parking")));
			String furnish = AppController.getInstance().propertyJson.optString("furnishing");
			if (!TextUtils.isEmpty(furnish)) {
				// Accepts both the upper-case enum form and the short label. These map to
				// positions 1, 2 and 3. Any other non-empty value leaves the current selection
				// unchanged.
				if ("FULLY_FURNISHED".equalsIgnoreCase(furnish) || "Full".equalsIgnoreCase(furnish)) {
					furnishingSpinner.setSelection(1);
				} else if ("SEMI_FURNISHED".equalsIgnoreCase(furnish) || "Semi".equalsIgnoreCase(furnish)) {
					furnishingSpinner.setSelection(2);
				} else if ("NOT_FURNISHED".equalsIgnoreCase(furnish) || "Not Furnished".equalsIgnoreCase(furnish)) {
					furnishingSpinner.setSelection(3);
				}
			}

			if (AppController.getInstance().listingType == 201) {
				String leaseType = AppController.getInstance().propertyJson.optString("leaseTypeNew");
				if (!TextUtils.isEmpty(leaseType)) {
					if (selectedLeaseTypes != null) {
						// Clears the list and every box before applying the saved value. If
						// "anyone" was checked, unchecking it also unlocks and unchecks the other
						// four through its listener.
						selectedLeaseTypes.clear();
						familyCheckBox.setChecked(false);
						anyoneCheckBox.setChecked(false);
						bachelorMaleCheckBox.setChecked(false);
						bachelorFemaleCheckBox.setChecked(false);
						companyCheckBox.setChecked(false);

						// Matching is by substring, so the order of the else-if branches matters:
						// "BACHELOR_MALE" and "BACHELOR_FEMALE" both contain "BACHELOR". For
						// example, "BACHELOR,FAMILY" reaches the plain BACHELOR branch and checks
						// both bachelor boxes plus family. "BACHELOR_MALE,BACHELOR_FEMALE" takes
						// the first bachelor branch, which also checks the female box. The
						// explicit adds and the listeners' adds do not duplicate, because each add
						// checks contains first.
						if (leaseType.contains("ANYONE")) {
							if (!selectedLeaseTypes.contains("Company")) {
								selectedLeaseTypes.add("Company");
							}
							if (!selectedLeaseTypes.contains("Family")) {
								selectedLeaseTypes.add("Family");
							}
							if (!selectedLeaseTypes.contains("Bachelor Male")) {
								selectedLeaseTypes.add("Bachelor Male");
							}
							if (!selectedLeaseTypes.contains("Bachelor Female")) {
								selectedLeaseTypes.add("Bachelor Female");
							}
							companyCheckBox.setChecked(true);
							familyCheckBox.setChecked(true);
							bachelorMaleCheckBox.setChecked(true);
							bachelorFemaleCheckBox.setChecked(true);
							anyoneCheckBox.setChecked(true);
						} else if (leaseType.contains("BACHELOR_MALE")) {
							if (!selectedLeaseTypes.contains("Bachelor Male")) {
								selectedLeaseTypes.add("Bachelor Male");
							}
							bachelorMaleCheckBox.setChecked(true);
							if (leaseType.contains("BACHELOR_FEMALE")) {
								bachelorFemaleCheckBox.setChecked(true);
							}
						} else if (leaseType.contains("BACHELOR_FEMALE")) {
							if (!selectedLeaseTypes.contains("Bachelor Female")) {
								selectedLeaseTypes.add("Bachelor Female");
							}
							bachelorFemaleCheckBox.setChecked(true);
						} else if (leaseType.contains("BACHELOR")) {
							if (!selectedLeaseTypes.contains("Bachelor Male")) {
								selectedLeaseTypes.add("Bachelor Male");
							}
							bachelorMaleCheckBox.setChecked(true);
							if (!selectedLeaseTypes.contains("Bachelor Female")) {
								selectedLeaseTypes.add("Bachelor Female");
							}
							bachelorFemaleCheckBox.setChecked(true);
						}
						if (leaseType.contains("FAMILY")) {
							if (!selectedLeaseTypes.contains("Family")) {
								selectedLeaseTypes.add("Family");
							}
							familyCheckBox.setChecked(true);
						}
						if (leaseType.contains("COMPANY")) {
							if (!selectedLeaseTypes.contains("Company")) {
								selectedLeaseTypes.add("Company");
							}
							companyCheckBox.setChecked(true);
						}
					}
				}
			}
			if (AppController.getInstance().listingType == 202) {
				kitchenSpinner.setSelection(AppUtilities2.getInstance().getFurnishingCode(AppController.getInstance().propertyJson.optString("kitchen")));
			}
		} else {
			//in new listing set by default to  check
			saleNegotiableCheckBox.setChecked(true);
		}
	}

	/**
	 * Copies the visible fields into postData for buildParams to read. It must run after
	 * validateInputs and before submitPost. For the non-202 path, negotiable is first taken from
	 * the rent box and then overwritten by the lease box whenever the lease box is visible, which
	 * happens when the lease radio is chosen.
	 */
	private void saveData() {
		if (AppController.getInstance().listingType == 202) {
			AppController.getInstance().postData.put("underLoan", "" + underLoanCheckBox.isChecked());
			AppController.getInstance().postData.put("negotiable", "" + saleNegotiableCheckBox.isChecked());
			AppController.getInstance().postData.put("price", priceEditText.getText().toString());
			AppController.getInstance().postData.put("maintenanceCost", maintenanceCostEditText.getText().toString());

		} else {
			AppController.getInstance().postData.put("negotiable", "" + rentNegotiableCheckBox.isChecked());
			if (leaseNegotiableCheckBox.getVisibility() == View.VISIBLE) {
				AppController.getInstance().postData.put("negotiable", "" + leaseNegotiableCheckBox.isChecked());
			}
			AppController.getInstance().postData.put("rent", rentEditText.getText().toString());
			AppController.getInstance().postData.put("advance", depositEditText.getText().toString());
			// Position 0 ("Select") writes nothing, so any earlier "maintenance" value stays in
			// postData. buildParams sends maintenance only when that value is "true" or "false".
			if ("Maintenance Included".equalsIgnoreCase(maintenanceOptions.get(maintenanceSpinner.getSelectedItemPosition()))) {
				AppController.getInstance().postData.put("maintenance", "false");
			} else if ("Maintenance Extra".equalsIgnoreCase(maintenanceOptions.get(maintenanceSpinner.getSelectedItemPosition()))) {
				AppController.getInstance().postData.put("maintenance", "true");
				AppController.getInstance().postData.put("maintenanceAmount", maintenanceAmountEditText.getText().toString().trim());
			}
		}

		AppController.getInstance().postData.put("availability", availabilityField.getText().toString());
		AppController.getInstance().postData.put("description", descriptionEditText.getText().toString().replaceAll("-- generated by system \\(SIA\\)", ""));

	}

	/**
	 * Fills the shared analyticsData map and then sends two events with it. The first event's
	 * action name is built from the lowercased listing type label, and the second uses the fixed
	 * price-details action. This method branches on postingType, while the rest of the class
	 * branches on listingType. Furnishing is included only when postData already holds a non-empty
	 * value.
	 */
	private void sendPriceDetailsEvent() {

		if (AppController.getInstance().postingType == 201) {
			if (forLeaseRadio.isChecked()) {
				AppController.getInstance().analyticsData.put("property_lease", "true");
				AppController.getInstance().analyticsData.put("property_deposit", depositEditText.getText().toString());
			} else {
				AppController.getInstance().analyticsData.put("property_lease", "false");
				AppController.getInstance().analyticsData.put("property_price", rentEditText.getText().toString());
				AppController.getInstance().analyticsData.put("property_deposit", depositEditText.getText().toString());
			}
		} else if (AppController.getInstance().postingType == 202) {
			AppController.getInstance().analyticsData.put("property_price", priceEditText.getText().toString());
		} else {
			AppController.getInstance().analyticsData.put("property_price", rentEditText.getText().toString());
			AppController.getInstance().analyticsData.put("property_deposit", depositEditText.getText().toString());
		}

		if (!availabilityField.getText().toString().isEmpty()) {
			AppController.getInstance().analyticsData.put("property_available_from", availabilityField.getText().toString());
		}
		if (AppController.getInstance().postData.containsKey("furnishing") && !AppController.getInstance().postData.get("furnishing").isEmpty()) {
			AppController.getInstance().analyticsData.put("property_furnishing", AppController.getInstance().postData.get("furnishing"));
		}
		AppUtilities2.getInstance().sendAnalyticsEvent(GoogleAnalyticsEventCategory.EC_POST_PROPERTY, "price_details_" + AppUtilities2.getListingTypeLabel().toLowerCase(), new HashMap<String, String>(), AppController.getInstance().analyticsData);
		AppUtilities2.getInstance().sendAnalyticsEvent(GoogleAnalyticsEventCategory.EC_POST_PROPERTY, GoogleAnalyticsEventAction.EA_PRICE_DETAILS, new HashMap<String, String>(), AppController.getInstance().analyticsData);
	}

	/**
	 * Returns true (no error) when either field is empty or holds "null", because the emptiness
	 * checks in validateInputs handle those cases. It fails only when the deposit is below the
	 * rent while rentLayout is visible. For example, rent 20000 and deposit 15000 fail, with a
	 * toast, a highlight and a scroll, while an equal deposit passes.
	 */
	private boolean validateRentAmounts() {
		if (TextUtils.isEmpty(rentEditText.getText()) || "null".equalsIgnoreCase(rentEditText.getText().toString())) {
			return true;
		}
		if (TextUtils.isEmpty(depositEditText.getText()) || "null".equalsIgnoreCase(depositEditText.getText().toString())) {
			return true;
		}
		double rent = Double.parseDouble(rentEditText.getText().toString());
		double deposit = Double.parseDouble(depositEditText.getText().toString());

		if (deposit < rent && rentLayout.getVisibility() == View.VISIBLE) {
			AppUtilities2.getInstance().showToast(getString(2131952011), getActivity());
			depositLayout.setBackgroundResource(2131231710);
			scrollView.scrollTo(0, (int) depositLayout.getY());
			return false;
		}

		return true;
	}

	@Override
	public void refresh() {
		// Replays the next-button path unless this is the first launch. nextButton is null until
		// onCreateView has run, which the null check guards.
		if (!AppController.isFirstLaunch) {
			if (nextButton != null) {
				nextButton.performClick();
			}
		}
	}

	/**
	 * Checks are of two kinds. Missing-value checks set cancel and focusView and then continue, so
	 * every empty field gets highlighted. Zero-value checks show a toast and return false at once.
	 * focusView ends up as the last failing missing check in code order. For example, an empty
	 * rent together with an empty availability highlights both, and focus goes to availability.
	 */
	public boolean validateInputs() {
		boolean cancel = false;
		View focusView = null;

		if (AppController.getInstance().listingType == 201 || AppController.getInstance().listingType == 204) {
			if (rentLayout.getVisibility() == View.VISIBLE && rentEditText.getText().toString().equals("")) {
				rentAmountLayout.setBackgroundResource(2131231710);
				focusView = rentEditText;
				cancel = true;
			}

			// Rent is checked only while rentLayout is visible, so choosing the lease radio skips
			// both rent checks. Integer.parseInt is given the untrimmed text.
			if (rentLayout.getVisibility() == View.VISIBLE && !TextUtils.isEmpty(rentEditText.getText().toString().trim()) && Integer.parseInt(rentEditText.getText().toString()) == 0) {
				AppUtilities2.getInstance().showToast("Rent cannot be 0", getActivity());
				rentAmountLayout.setBackgroundResource(2131231710);
				if (rentEditText != null) {
					scrollView.scrollTo(0, (int) rentEditText.getY());
					rentEditText.requestFocus();
				}
				return false;
			}

			if (depositEditText.getVisibility() == View.VISIBLE && depositEditText.getText().toString().equals("")) {
				depositLayout.setBackgroundResource(2131231710);
				focusView = depositEditText;
				cancel = true;
			}
			if (depositEditText.getVisibility() == View.VISIBLE && !TextUtils.isEmpty(depositEditText.getText().toString().trim()) && Integer.parseInt(depositEditText.getText().toString()) == 0) {
				AppUtilities2.getInstance().showToast("Deposit cannot be 0", getActivity());
				depositLayout.setBackgroundResource(2131231710);
				if (depositEditText != null) {
					scrollView.scrollTo(0, (int) depositEditText.getY());
					depositEditText.requestFocus();
				}
				return false;
			}

			// The deposit-versus-rent comparison runs only when the deposit is visible and both
			// fields are non-empty, which matches the early returns inside validateRentAmounts.
			if (depositEditText.getVisibility() == View.VISIBLE && !TextUtils.isEmpty(rentEditText.getText()) && !TextUtils.isEmpty(depositEditText.getText())) {
				if (!validateRentAmounts()) {
					focusView = depositLayout;
					cancel = true;
				}
			}

			// With "Maintenance Extra" selected, an empty amount returns false with only a
			// highlight, no toast or scroll. A zero amount also shows a toast and scrolls to the
			// row.
			if ("Maintenance Extra".equalsIgnoreCase(maintenanceOptions.get(maintenanceSpinner.getSelectedItemPosition()))) {
				if (TextUtils.isEmpty(maintenanceAmountEditText.getText().toString().trim())) {
					maintenanceAmountLayout.setBackgroundResource(2131231710);
					return false;
				} else if (Integer.parseInt(maintenanceAmountEditText.getText().toString().trim()) == 0) {
					AppUtilities2.getInstance().showToast("Maintenance cannot be 0", getActivity());
					maintenanceAmountLayout.setBackgroundResource(2131231710);
					if (maintenanceAmountLayout != null) {
						scrollView.scrollTo(0, (int) maintenanceAmountLayout.getY());
						maintenanceAmountLayout.requestFocus();
					}
					return false;
				}

			}
		} else if (AppController.getInstance().listingType == 202) {

			if (priceEditText.getVisibility() == View.VISIBLE && priceEditText.getText().toString().equals("")) {
				priceLayout.setBackgroundResource(2131231710);
				focusView = priceEditText;
				cancel = true;
			}

			if (priceEditText.getVisibility() == View.VISIBLE && !TextUtils.isEmpty(priceEditText.getText().toString().trim()) && Integer.parseInt(priceEditText.getText().toString()) == 0) {
				AppUtilities2.getInstance().showToast("Price cannot be 0", getActivity());
				priceLayout.setBackgroundResource(2131231710);
				if (priceEditText != null) {
					scrollView.scrollTo(0, (int) priceEditText.getY());
					priceEditText.requestFocus();
				}
				return false;
			}


			// The empty check is gated on the container's visibility, which findViews hides for
			// "IH" and "SB" buildings. The zero check below is gated on the edit text's own
			// visibility.
			if (maintenanceCostContainer.getVisibility() == View.VISIBLE && maintenanceCostEditText.getText().toString().equals("")) {
				focusView = maintenanceCostEditText;
				maintenanceCostLayout.setBackgroundResource(2131231710);
				cancel = true;
			}

			if (maintenanceCostEditText.getVisibility() == View.VISIBLE && !TextUtils.isEmpty(maintenanceCostEditText.getText().toString().trim()) && Integer.parseInt(maintenanceCostEditText.getText().toString()) == 0) {
				AppUtilities2.getInstance().showToast("Maintenance cannot be 0", getActivity());
				maintenanceCostLayout.setBackgroundResource(2131231710);
				if (maintenanceCostEditText != null) {
					scrollView.scrollTo(0, (int) maintenanceCostEditText.getY());
					maintenanceCostEditText.requestFocus();
				}
				return false;
			}


		}

		if (AppController.getInstance().listingType == 201) {
			if (selectedLeaseTypes != null && selectedLeaseTypes.isEmpty()) {
				leaseTypeLayout.setBackgroundResource(2131231710);
				focusView = leaseTypeLayout;
				cancel = true;
			}
		}

		// Furnishing and parking fail only when a value has been stored and contains "Select". If
		// no value is stored, the check is skipped.
		if (AppController.getInstance().postData.get("furnishing") != null) {
			if (AppController.getInstance().postData.get("furnishing").contains("Select")) {
				focusView = furnishingLayout;
				focusView.setBackgroundResource(2131231710);
				cancel = true;
			}
		}

		if (AppController.getInstance().postData.get("parking") != null) {
			if (AppController.getInstance().postData.get("parking").contains("Select")) {
				focusView = parkingLayout;
				focusView.setBackgroundResource(2131231710);
				cancel = true;
			}
		}

		if (availabilityField.getText().toString().equals("")) {
			availabilityLayout.setBackgroundResource(2131231710);
			focusView = availabilityField;
			cancel = true;
		}

		// getY is relative to the view's parent, so the scroll target is exact only for views
		// placed directly inside the scroll content.
		if (focusView != null) {
			scrollView.scrollTo(0, (int) focusView.getY());
			focusView.requestFocus();
		}
		return !cancel;
	}

	@Override
	public void onClick(View v) {
		// The date icon and the date field both open the picker. The host activity must be
		// NBPostPropertyDetailActivity for the casts in the next-button and right-menu cases. The
		// right-menu case moves the pager to index 2.
		switch (v.getId()) {
			case R.id.iv_datePicker:
			case R.id.et_SelectDate:
				hideKeyboard(availabilityField);
				DialogFragment newFragment = new DatePickerFragment();
				newFragment.show(getFragmentManager(), "DatePicker");
				break;

			case R.id.btn_next:
				// When offline, showNoInternetIfOffline returns true and nothing further happens:
				// no tracking, no validation and no request.
				if (AppUtilities2.showNoInternetIfOffline()) {
					return;
				}
				AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_POST_PROPERTY, "price details-" + AppUtilities.INSTANCE.getPropertyTypeName());
				InputMethodManager in = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
				in.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.SHOW_FORCED);

				// saveData must come before submitPost, because buildParams reads only postData
				// and formData, not the views.
				if (validateInputs()) {
					saveData();
					((NBPostPropertyDetailActivity) getActivity()).skipNextPage = true;
					submitPost();
				}
				break;
			case R.id.nav_LeftMenu:
				getActivity().finish();
				break;
			case R.id.nav_RightMenu12:
				((NBPostPropertyDetailActivity) getActivity()).viewPager.setCurrentItem(2, true);
				break;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Logs a page event for listingTypes 202 and 201 only. Changing the window's soft-input
		// mode is wrapped in a try so that a failure there does not stop the view from being
		// created.
		if (AppController.getInstance().listingType == 202) {
			AppUtilities2.logEvent("pp_sale_price_detail_page");
		} else if (AppController.getInstance().listingType == 201) {
			AppUtilities2.logEvent("pp_rent_rent_detail_page");
		}
		try {
			getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		} catch (Exception e) {

		}
		rootView = inflater.inflate(2131559216, container, false);
		// findViews must come before setupListeners, since the listeners attach to views bound
		// there. Any exception during setup is caught, and the inflated view is still returned.
		try {
			findViews();
			initHelpers();
			setupListeners();
			AppController.getInstance().postData.put("advance", "200000");
			AppController.getInstance().postData.put("rent", "20000");
			HashMap<String, String> attrs = new HashMap<>();
			AppUtilities2.getInstance().trackEventWithParams(GoogleAnalyticsEventCategory.EC_POST_PROPERTY, "rent details", attrs);
		} catch (Exception e) {

		}
		AppUtilities2.getInstance().sendFirebaseContentEvent("PYP-RentDetails");

		return rootView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Restores only when opened from a source containing "MyListings" with propertyJson present.
		// It runs on every resume, so fields return to the propertyJson values each time the page
		// comes back to the front.
		if (((NBPostPropertyDetailActivity) getActivity()).source != null && ((NBPostPropertyDetailActivity) getActivity()).source.contains("MyListings")) {
			if (AppController.getInstance().propertyJson != null) {
				try {
					restoreData();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		// Consumes a one-time reset flag on the shared AppController: it is cleared and
		// pendingSelection is set to -1 so the reset happens only once.
		if (AppController.getInstance().needsReset) {
			AppController.getInstance().needsReset = false;
			AppController.getInstance().pendingSelection = -1;
		}
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	/**
	 * Uses the application context's InputMethodManager, so this works even while detached.
	 * Returning false lets the spinner handle the touch and open normally.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		InputMethodManager in = (InputMethodManager) AppController.getInstance().getSystemService(Context.INPUT_METHOD_SERVICE);
		in.hideSoftInputFromWindow(v.getWindowToken(), 0);
		return false;
	}

	public void submitPost() {
		postProperty();
	}

	/**
	 * Sends the analytics event before building the request. Only listingTypes 201, 202 and 204
	 * assign requestUrl here. The progress dialog is created only while attached and is dismissed
	 * in both the response and the error callbacks.
	 */
	public void postProperty() {
		sendPriceDetailsEvent();
		if (AppController.getInstance().listingType == 201 || AppController.getInstance().listingType == 204) {
			// The property id is appended directly to the base URL chosen by listingType.
			requestUrl = ApiUrls.manageActivityUrl;
			requestUrl += AppController.getInstance().propertyId;
		} else if (AppController.getInstance().listingType == 202) {
			requestUrl = ApiUrls.manageSaleActivityUrl;
			requestUrl += AppController.getInstance().propertyId;
		}
		if (getActivity() != null) {
			progressDialog = new ProgressDialog(getActivity());
			progressDialog.setMessage("processing...");
			progressDialog.show();
		}
		new ApiRequestHandler() {

			@Override
			public Map<String, String> buildParams() {
				// Starts from the handler's default params and adds this page's values from
				// postData.
				Map<String, String> requestParams = super.buildParams();
				if (AppController.getInstance().listingType == 201 || AppController.getInstance().listingType == 204) {
					// A stored rent of "null" writes "0" into the price field through
					// getPriceField, sends "0" and logs an exception. An empty or absent rent also
					// sends "0".
					if ("null".equalsIgnoreCase(AppController.getInstance().postData.get("rent"))) {
						getPriceField(PostPropertyDetailsFragment.this).setText("0");
						requestParams.put("rent", "0");
						CrashLogger.logException(new Exception("Rent is null for post your property"));
					} else {
						if (!TextUtils.isEmpty(AppController.getInstance().postData.get("rent"))) {
							requestParams.put("rent", AppController.getInstance().postData.get("rent"));
						} else {
							requestParams.put("rent", "0");
						}
					}
					if (AppController.getInstance().postData.get("advance") != null && "null".equalsIgnoreCase(AppController.getInstance().postData.get("advance"))) {
						requestParams.put("deposit", "1001");
					} else {
						requestParams.put("deposit", AppController.getInstance().postData.get("advance"));
					}

					// "forLease" is always present because findViews seeds it with "false". The floor
					// is the one the property details page stored in formData.
					requestParams.put("forLease", AppController.getInstance().postData.get("forLease"));
					requestParams.put("floor", AppController.getInstance().formData.get("floor"));

				} else {
					requestParams.put("price", AppController.getInstance().postData.get("price"));
					requestParams.put("underLoan", AppController.getInstance().postData.get("underLoan"));
					requestParams.put("maintenanceCost", AppController.getInstance().postData.get("maintenanceCost"));
				}

				requestParams.put("availableFrom", AppController.getInstance().postData.get("availability"));

				if (AppController.getInstance().postData.containsKey("negotiable")) {
					requestParams.put("negotiable", AppController.getInstance().postData.get("negotiable"));
				}
				// Calls replaceAll on the stored description directly. On the next-button path,
				// saveData always writes "description" before this runs.
				requestParams.put("description", AppController.getInstance().postData.get("description").replaceAll("-- generated by system \\(SIA\\)", ""));
				requestParams.put("furnishing", AppController.getInstance().postData.get("furnishing"));
				requestParams.put("parking", AppController.getInstance().postData.get("parking"));
				if (AppController.getInstance().listingType == 202) {
					if (AppController.getInstance().postData.containsKey("kitchen")) {
						requestParams.put("kitchen", AppController.getInstance().postData.get("kitchen"));
					}
				}

				if (AppController.getInstance().listingType == 201) {

					// Joins the non-empty labels with commas, leaving no comma after the last one,
					// then replaces spaces with underscores and upper-cases the result. For
					// example, ["Family", "Bachelor Male"] gives "Family,Bachelor Male", which
					// becomes "FAMILY,BACHELOR_MALE". An empty list sends "".
					String leaseType = "";
					if (selectedLeaseTypes != null) {
						for (int i = 0; i < selectedLeaseTypes.size(); i++) {
							if (i == selectedLeaseTypes.size() - 1 && selectedLeaseTypes.get(i) != null && !selectedLeaseTypes.get(i).isEmpty()) {
								leaseType += selectedLeaseTypes.get(i);
							} else if (selectedLeaseTypes.get(i) != null && !selectedLeaseTypes.get(i).isEmpty()) {
								leaseType += selectedLeaseTypes.get(i) + ",";
							}
						}
					}
					requestParams.put("leaseType", leaseType.replace(" ", "_").toUpperCase());

				}

				if (AppController.getInstance().listingType == 201 || AppController.getInstance().listingType == 204) {
					// maintenance is sent only when postData holds "true" or "false", and
					// maintenanceAmount only with "true". saveData leaves both unset when the
					// spinner shows "Select".
					if (!TextUtils.isEmpty(AppController.getInstance().postData.get("maintenance")) && AppController.getInstance().postData.get("maintenance").equalsIgnoreCase("true")) {
						requestParams.put("maintenance", "true");
						requestParams.put("maintenanceAmount", AppController.getInstance().postData.get("maintenanceAmount"));

					} else if (!TextUtils.isEmpty(AppController.getInstance().postData.get("maintenance")) && AppController.getInstance().postData.get("maintenance").equalsIgnoreCase("false")) {
						requestParams.put("maintenance", "false");
					}
				}
				CrashLogger.logError("jdoe", "postproperty page 4 " + requestParams.toString());
				return requestParams;
			}

			@Override
			public void onStringResponse(String response) {
				// Either success message calls the activity's onPropertySaved, and an update also
				// tracks an event that includes the listingType. Any other message only dismisses
				// the dialog. A missing "message" key throws JSONException, which is caught, and
				// the dialog is still dismissed after the try.
				CrashLogger.logError("jdoe", "onResponse page 4 " + response);

				try {
					JSONObject json = new JSONObject(response);
					if (json.getString("message").equalsIgnoreCase("Property created")) {
						if (getActivity() != null) {
							((NBPostPropertyDetailActivity) getActivity()).onPropertySaved();
						}
					} else if (json.getString("message").equalsIgnoreCase("Property updated")) {
						HashMap<String, String> attrs = new HashMap<>();
						AppUtilities2.getInstance().trackEventWithParams(GoogleAnalyticsEventCategory.EC_POST_PROPERTY, "updateProperty_4_" + AppController.getInstance().listingType, attrs);

						if (getActivity() != null) {
							((NBPostPropertyDetailActivity) getActivity()).onPropertySaved();
						}
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}

				if (progressDialog != null) {
					progressDialog.dismiss();
				}
			}

			@Override
			public void onJsonResponse(JSONObject response) {

			}

			@Override
			public String getUrl() {
				// Appending "" turns requestUrl into a String for the request.
				return requestUrl + "";
			}

			@Override
			public void onError(VolleyError error) {

				// Dismissing the dialog and showing the toast are wrapped in a try. Anything they
				// throw, for example getString while detached, is logged instead of propagated.
				super.onError(error);
				try {
					if (progressDialog != null) {
						progressDialog.dismiss();
					}
					AppUtilities2.getInstance().showToast(getString(2131953133), getContext2());
				} catch (Exception e) {
					CrashLogger.logException(e);
				}
			}
		}.postFormForString(1);
	}

	/**
	 * Static, so it holds no fragment reference. It reaches the form only through the static
	 * availabilityField and the shared AppController postData.
	 */
	public static class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {


		/**
		 * Expects a 1-based month, which onDateSet supplies. Day and month are zero-padded, so day
		 * 5 and month 3 give "05/03/" followed by the year. setText fires the availability
		 * watcher, which stores this padded text under "availability". The unpadded form is stored
		 * separately under "availableFrom".
		 */
		public void updateAvailableDate(int pyear, int pmonth, int pday) {

			StringBuilder availabilityDateString = new StringBuilder("");
			if (pday < 10) {
				availabilityDateString.append("0");
				availabilityDateString.append(pday);
				availabilityDateString.append("/");
			} else {
				availabilityDateString.append(pday);
				availabilityDateString.append("/");
			}
			if (pmonth < 10) {
				availabilityDateString.append("0");
				availabilityDateString.append(pmonth);
				availabilityDateString.append("/");

			} else {
				availabilityDateString.append(pmonth);
				availabilityDateString.append("/");

			}
			availabilityDateString.append(pyear);

			getAvailabilityField().setText(availabilityDateString);
			AppController.getInstance().postData.put("availableFrom", pday+"/"+pmonth+"/"+pyear);
		}

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			// Use the current date as the default date in the picker
			final Calendar c = Calendar.getInstance();
			// Calendar months are 0-based, matching what DatePickerDialog expects. These values
			// are read before c is moved forward below, so the picker opens on the current date.
			int year = c.get(Calendar.YEAR);
			int month = c.get(Calendar.MONTH);
			int day = c.get(Calendar.DAY_OF_MONTH);
			DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), this, year, month, day);

			// Subtracting one second keeps the current day selectable.
			datePickerDialog.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);
			try {
				// The max date is the current date plus 4 years when postData propertyAge is "-1",
				// otherwise plus 6 months for listingType 202, and plus 2 months for any other
				// type. Any exception while setting it is logged and the dialog is returned
				// without a max date.
				if (AppController.getInstance().postData != null && AppController.getInstance().postData.containsKey("propertyAge") && AppController.getInstance().postData.get("propertyAge").equals("-1")) {
					c.add(Calendar.YEAR, 4);
				} else if (AppController.getInstance().listingType == 202) {
					c.add(Calendar.MONTH, 6);
				} else {
					c.add(Calendar.MONTH, 2);
				}
				datePickerDialog.getDatePicker().setMaxDate(c.getTimeInMillis());
			} catch (Exception e) {
				CrashLogger.logException(e);
			}
			return datePickerDialog;
		}

		@Override
		public void onDateSet(DatePicker view, int pyear, int pmonth, int pday) {
			// DatePicker reports a 0-based month, so 1 is added before the date is formatted.
			updateAvailableDate(pyear, pmonth + 1, pday);
		}
	}


}
