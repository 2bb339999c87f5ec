/*
 * Drives one step of posting a PG property: it collects the availability date, guest type,
 * accommodation, gender, food options, house rules and gate closing time. User input is written as
 * it happens into the shared AppController.postPropertyParams map, and the same map is read back
 * when the form is submitted. Tapping Next validates the form, turns the rule checkboxes into a
 * JSON string and posts everything to ApiUrls.managePgActivityUrl plus the property id. When the
 * reply reports the property created or updated, the host activity moves on to amenities.
 * onCreateView must bind views before listeners attach, and populateFromListing prefills the form
 * from AppController.listingDetails on resume and on visibility changes.
 */
package com.selrezo.app.fragments;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TimePicker;

import androidx.fragment.app.DialogFragment;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.selrezo.app.AppController;
import com.selrezo.app.R;
import com.selrezo.app.activities.NBPostPropertyDetailActivityPG;
import com.selrezo.app.models.GoogleAnalyticsEventAction;
import com.selrezo.app.models.GoogleAnalyticsEventCategory;
import com.selrezo.app.utilities.ApiRequestHandler;
import com.selrezo.app.utilities.AppUtilities2;
import com.selrezo.app.utilities.CrashLogger;
import com.selrezo.app.utilities.ApiUrls;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PropertyAvailabilityFragment extends RefreshableFragment implements View.OnClickListener {
    Spinner                         availableForSpinner, accommodationSpinner;
    RadioButton                     maleRadio, femaleRadio, anyGenderRadio, foodYesRadio, foodNoRadio;
    Button                          nextButton;
    View                            rootView;
    RelativeLayout                  contentLayout, dateLayout;
    LinearLayout                    customRulesLayout, foodLayout;
    RadioGroup                      genderGroup, foodGroup;
    CheckBox                        smokingCheck, drinkingCheck, genderEntryCheck, guardianCheck, breakfastCheck, lunchCheck, dinnerCheck, bachelorEntryCheck, nonVegCheck;
    LinearLayout                    bachelorEntryContainer, nonVegContainer, guardianContainer, genderEntryContainer, drinkingContainer, smokingContainer;
    ScrollView                      scrollView;
    ArrayAdapter<String>            availableForAdapter;
    ArrayAdapter<String>            accommodationAdapter;
    EditText                        customRulesEdit, gateClosingTimeEdit;
    /**
     * Static so the static DatePickerFragment can write the chosen date into it; it points at
     * whichever instance of this view was bound last.
     */
    static EditText                 availableFromEdit;
    DateFormat                      timeFormat            = DateFormat.getTimeInstance(DateFormat.SHORT);
    ProgressDialog                  progressDialog;
    ArrayAdapter<String>            dropDownAdapterOne;
    ArrayAdapter<String>            dropDownAdapterTwo;
    ArrayAdapter<String>            dropDownAdapterThree;
    ArrayAdapter<String>            dropDownAdapterFour;
    /**
     * Rule flags as JSON, written by collectAmenities and read by buildParams, so validateForm
     * must run before postProperty sends the request.
     */
    String                          rulesJson;
    String                          postUrl               = "";
    /**
     * The progress dialog in postProperty is only created when this is non-null.
     */
    NBPostPropertyDetailActivityPG  hostActivity;
    /**
     * Handles the gate-closing-time dialog. It stores the picked hour and minute in the shared
     * calendar so the next dialog opened from onClick starts at the last choice.
     */
    TimePickerDialog.OnTimeSetListener timeSetListener = new TimePickerDialog.OnTimeSetListener() {

        @Override
        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
            calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
            calendar.set(Calendar.MINUTE, minute);
            String ampm    = "am";
            // Converts 24-hour time to a 12-hour label, so 21:30 shows as "9:30 pm", 12:05 as
            // "12:05 pm" and 0:05 as "12:05 am".
            int    hour    = view.getCurrentHour();
            int    minutes = view.getCurrentMinute();
            if (hour >= 12) {
                hour = hour - 12;
                ampm = "pm";
            }
            if (hour == 0) {
                hour = 12;
            }

            // Minutes are zero padded, so 7:05 is shown as "7:05" and not "7:5".
            gateClosingTimeEdit.setText(hour + ":" + (minutes < 10 ? "0" : "") + minutes + " " + ampm);
        }
    };
    /**
     * Loads the regular Source Sans Pro face from the assets and applies it only to the Next
     * button.
     */
    private void setupFonts() {
        Typeface typeFace     = Typeface.createFromAsset(getActivity().getAssets(), "SourceSansPro-Regular.ttf");
        Typeface.createFromAsset(getActivity().getAssets(), "SourceSansPro-Light.ttf");

        nextButton.setTypeface(typeFace);
    }

    /**
     * Relies on bindViews having run first; every field used here is null until then.
     */
    private void setupListeners() {
        availableFromEdit.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        gateClosingTimeEdit.setOnClickListener(this);
        dateLayout.setOnClickListener(this);
        bachelorEntryContainer.setOnClickListener(this);

        // Keeps the "gender" entry in the shared params in step with the radio group, stored as
        // "male", "female" or "BOTH". It also chooses which entry-rule row is on screen.
        // collectAmenities later checks whether genderEntryContainer is VISIBLE, so male records
        // GE while female and any both record BE.
        genderGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                RadioButton checkedRadioButton = (RadioButton)rootView.findViewById(checkedId);
                // The match is made on the button's visible label, ignoring case, so a change to
                // the layout text would send every choice to the BOTH branch.
                if(checkedRadioButton.getText().toString().equalsIgnoreCase("Male")) {
                    AppController.getInstance().postPropertyParams.put("gender", "male");
                    genderEntryContainer.setVisibility(View.VISIBLE);
                    bachelorEntryContainer.setVisibility(View.INVISIBLE);
                }
                else if(checkedRadioButton.getText().toString().equalsIgnoreCase("Female")) {
                    AppController.getInstance().postPropertyParams.put("gender", "female");
                    genderEntryContainer.setVisibility(View.INVISIBLE);
                    bachelorEntryContainer.setVisibility(View.VISIBLE);
                }
                else {
                    AppController.getInstance().postPropertyParams.put("gender", "BOTH");
                    genderEntryContainer.setVisibility(View.GONE);
                    bachelorEntryContainer.setVisibility(View.GONE);
                }
            }
        });
        foodGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                RadioButton checkedRadioButton = (RadioButton)rootView.findViewById(checkedId);
                // Unlike the gender group, this match is case sensitive: only the exact label
                // "Yes" marks food as included and shows the meal checkboxes.
                if(checkedRadioButton.getText().toString().equals("Yes")) {
                    AppController.getInstance().postPropertyParams.put("foodIncluded", "true");
                    foodLayout.setVisibility(View.VISIBLE);
                }
                else {
                    AppController.getInstance().postPropertyParams.put("foodIncluded", "false");
                    foodLayout.setVisibility(View.GONE);
                }
            }
        });
        // Clears the red error underline that validateForm sets on the date row once any text is
        // present. Emptying the field does not bring the error back.
        availableFromEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                if(s.length() > 0) {
                    dateLayout.setBackgroundResource(R.drawable.edit_text_line);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}
        });
        // Converts the chosen option through toAvailableForValue and stores it as "availableFor".
        // validateForm later rejects any stored value containing "Select".
        availableForSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long arg3) {
                availableForSpinner.setSelection(position);
                AppController.getInstance().postPropertyParams.put("availableFor", AppUtilities2.getInstance().toAvailableForValue(AppController.getInstance().availableForOptions.get(position)));
                availableForSpinner.setBackgroundResource(R.drawable.edit_text_line);
                // Analytics only records choices after the first entry in the list.
                if(position > 0) {
                    AppController.getInstance().analyticsProperties.put("property_preferred_guest", availableForSpinner.getSelectedItem().toString());
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> arg0) {}
        });
        accommodationSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long arg3) {
                accommodationSpinner.setSelection(position);
                // The option is normalized through normalizeValue before it is stored under
                // "accommodation".
                AppController.getInstance().postPropertyParams.put("accommodation", AppUtilities2.getInstance().normalizeValue(AppController.getInstance().accommodationOptions.get(position)));
            }
            @Override
            public void onNothingSelected(AdapterView<?> arg0) {}
        });
        // Clears the error underline on the custom rules box once it has text.
        customRulesEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                if(s.length() > 0) {
                    customRulesLayout.setBackgroundResource(R.drawable.edit_text_line);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}
        });
        // Tapping anywhere on these rule rows is routed to onClick, which toggles the matching
        // checkbox.
        nonVegContainer.setOnClickListener(this);
        guardianContainer.setOnClickListener(this);
        genderEntryContainer.setOnClickListener(this);
        drinkingContainer.setOnClickListener(this);
        smokingContainer.setOnClickListener(this);
    }

    /**
     * Looks up every view in the inflated layout and builds the spinner adapters over the option
     * lists held in AppController. It then sets the default choices: male, and no food.
     */
    private void bindViews() {
        nextButton = (Button) rootView.findViewById(R.id.next);
        contentLayout = (RelativeLayout) rootView.findViewById(R.id.availability_layout);

        availableForAdapter = new ArrayAdapter(getActivity(), R.layout.spinner_layout, AppController.getInstance().availableForOptions);
        availableForAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        accommodationAdapter = new ArrayAdapter(getActivity(), R.layout.spinner_layout, AppController.getInstance().accommodationOptions);
        accommodationAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        dateLayout = (RelativeLayout) rootView.findViewById(R.id.calendar_icon);
        scrollView = (ScrollView) rootView.findViewById(R.id.p_scroll_view);

        maleRadio = (RadioButton) rootView.findViewById(R.id.male_radio);
        femaleRadio = (RadioButton) rootView.findViewById(R.id.female_radio);
        anyGenderRadio = (RadioButton) rootView.findViewById(R.id.any_radio);
        // The radio listeners are not attached yet, so this check does not write to the params;
        // the defaults are seeded explicitly at the end of this method.
        maleRadio.setChecked(true);

        foodYesRadio = (RadioButton) rootView.findViewById(R.id.food_yes_radio);
        foodNoRadio = (RadioButton) rootView.findViewById(R.id.food_no_radio);
        foodNoRadio.setChecked(true);

        customRulesLayout = (LinearLayout) rootView.findViewById(R.id.custom_rules_container);
        foodLayout = (LinearLayout) rootView.findViewById(R.id.food_layout);

        smokingCheck = (CheckBox) rootView.findViewById(R.id.smoking_check);
        drinkingCheck = (CheckBox) rootView.findViewById(R.id.drinking_checkbox);
        genderEntryCheck = (CheckBox) rootView.findViewById(R.id.gender_entry_checkbox);
        guardianCheck = (CheckBox) rootView.findViewById(R.id.guardian_checkbox);
        nonVegCheck = (CheckBox) rootView.findViewById(R.id.non_veg_checkbox);
        bachelorEntryCheck = (CheckBox) rootView.findViewById(R.id.bachelor_entry_checkbox);

        breakfastCheck = (CheckBox) rootView.findViewById(R.id.breakfast_check);
        lunchCheck = (CheckBox) rootView.findViewById(R.id.lunch_check);
        dinnerCheck = (CheckBox) rootView.findViewById(R.id.dinner_check);

        customRulesEdit = (EditText) rootView.findViewById(R.id.rules_edit);
        availableFromEdit = (EditText) rootView.findViewById(R.id.available_from_edit);
        gateClosingTimeEdit = (EditText) rootView.findViewById(R.id.gate_closing_time_edit);

        bachelorEntryContainer = (LinearLayout) rootView.findViewById(R.id.bachelor_entry_container);
        nonVegContainer = (LinearLayout) rootView.findViewById(R.id.non_veg_container);
        guardianContainer = (LinearLayout) rootView.findViewById(R.id.guardian_container);
        genderEntryContainer = (LinearLayout) rootView.findViewById(R.id.gender_entry_container);
        drinkingContainer = (LinearLayout) rootView.findViewById(R.id.drinking_container);
        smokingContainer = (LinearLayout) rootView.findViewById(R.id.smoking_container);

        genderGroup = (RadioGroup) rootView.findViewById(R.id.genderGroup);
        foodGroup = (RadioGroup) rootView.findViewById(R.id.optionsFood);

        dropDownAdapterOne  = new ArrayAdapter(getActivity(), R.layout.spinner_layout, AppController.getInstance().dropDownOptionsOne);
        dropDownAdapterOne.setDropDownViewResource(R.layout.pre_sign_up_spinner_item);
        dropDownAdapterTwo  = new ArrayAdapter(getActivity(), R.layout.spinner_layout, AppController.getInstance().dropDownOptionsTwo);
        dropDownAdapterTwo.setDropDownViewResource(R.layout.pre_sign_up_spinner_item);
        dropDownAdapterThree    = new ArrayAdapter(getActivity(), R.layout.spinner_layout, AppController.getInstance().dropDownOptionsThree);
        dropDownAdapterThree.setDropDownViewResource(R.layout.pre_sign_up_spinner_item);
        dropDownAdapterFour    = new ArrayAdapter(getActivity(), R.layout.spinner_layout, AppController.getInstance().dropDownOptionsFour);
        dropDownAdapterFour.setDropDownViewResource(R.layout.pre_sign_up_spinner_item);

        availableForSpinner = (Spinner) rootView.findViewById(R.id.available_for_spinner);
        availableForSpinner.setGravity(Gravity.CENTER_HORIZONTAL);
        availableForSpinner.setPadding(10, 0, 0, 0);
        availableForSpinner.setAdapter(availableForAdapter);
        accommodationSpinner = (Spinner) rootView.findViewById(R.id.spinner_accommodation);

        accommodationSpinner.setGravity(Gravity.CENTER_HORIZONTAL);
        accommodationSpinner.setPadding(10, 0, 0, 0);
        accommodationSpinner.setAdapter(accommodationAdapter);

        // Seeds the params to match the default radio choices, because setChecked above ran before
        // any listener existed.
        AppController.getInstance().postPropertyParams.put("gender", "male");
        AppController.getInstance().postPropertyParams.put("foodIncluded", "false");
    }
    
    /**
     * Fills the form from an existing listing in AppController.listingDetails and does nothing
     * when that is null. Each radio setChecked fires the listeners from setupListeners, so the
     * params and the row visibility update as well.
     */
    private void populateFromListing() throws JSONException {
        if(AppController.getInstance().listingDetails != null) {
            availableForSpinner.setSelection(AppUtilities2.getInstance().getAvailableForIndex(AppController.getInstance().listingDetails.optString("availableFor")));
            // optString renders a JSON null as the text "null", so a null date is skipped. getLong
            // throws JSONException if the value is not a number.
            if(!AppController.getInstance().listingDetails.optString("availableFrom").equals("null") ) {
                long availableFrom = AppController.getInstance().listingDetails.getLong("availableFrom");
                String date = AppUtilities2.getInstance().formatEpochString(String.valueOf(availableFrom));
                availableFromEdit.setText(date);
            }
            gateClosingTimeEdit.setText(AppUtilities2.getInstance().normalizeValue(AppController.getInstance().listingDetails.optString("gateClosingTime")));
            customRulesEdit.setText(AppUtilities2.getInstance().normalizeValue(AppController.getInstance().listingDetails.optString("customRules")));
            
            if(AppController.getInstance().listingDetails.optString("foodIncluded").equalsIgnoreCase("true")) {
                foodYesRadio.setChecked(true);
                // getBoolean throws when a meal key is missing or not boolean, which ends the
                // prefill here, before gender and rules are applied.
                breakfastCheck.setChecked(AppController.getInstance().listingDetails.getBoolean("breakfast"));
                lunchCheck.setChecked(AppController.getInstance().listingDetails.getBoolean("lunch"));
                dinnerCheck.setChecked(AppController.getInstance().listingDetails.getBoolean("dinner"));
            }
            else {
                foodNoRadio.setChecked(true);
            }

            // Checking a radio triggers the gender listener, which stores the value and shows
            // either the gender-entry row or the bachelor-entry row.
            if(AppController.getInstance().listingDetails.optString("gender").equalsIgnoreCase("male")) {
                maleRadio.setChecked(true);
            }
            else if(AppController.getInstance().listingDetails.optString("gender").equalsIgnoreCase("female")) {
                femaleRadio.setChecked(true);
            }
            else {
                anyGenderRadio.setChecked(true);
            }

            Gson gson = new Gson();
            // The "rules" string is parsed with Gson into a raw map whose JSON booleans come back
            // as Boolean. An empty string parses to null, which the next check skips. The keys
            // match those written by collectAmenities.
            Map map = gson.fromJson(AppController.getInstance().listingDetails.optString("rules"), HashMap.class);
            if(map != null) {
                if(map.containsKey("SMOKING")) {
                    // Boxes are only ever ticked here, never cleared, so a false flag leaves a
                    // checkbox as the user last left it.
                    if((boolean) map.get("SMOKING")) {
                        smokingCheck.setChecked(true);
                    }
                }
                if(map.containsKey("GUARDIAN")) {
                    if((boolean) map.get("GUARDIAN")) {
                        guardianCheck.setChecked(true);
                    }
                }
                if(map.containsKey("GE")) {
                    if((boolean) map.get("GE")) {
                        genderEntryCheck.setChecked(true);
                    }
                }
                if(map.containsKey("DRINKING")) {
                    if((boolean) map.get("DRINKING")) {
                        drinkingCheck.setChecked(true);
                    }
                }
                if(map.containsKey("BE")) {
                    if((boolean) map.get("BE")) {
                        bachelorEntryCheck.setChecked(true);
                    }
                }
                if(map.containsKey("NONVEG")) {
                    if((boolean) map.get("NONVEG")) {
                        nonVegCheck.setChecked(true);
                    }
                }
            }
        }
    }
    /**
     * Reused for every submit and cleared at the start of collectAmenities, so rules from an
     * earlier pass do not linger.
     */
    Map<String, Boolean> amenitiesMap = new HashMap<>();
    Map<String, String> pendingMap = new HashMap<>();
    /**
     * Shared by the time dialog's start position and by timeSetListener, which writes the picked
     * time back into it.
     */
    Calendar calendar = Calendar.getInstance();
    /**
     * Copies the current form into the shared params and builds rulesJson. Meal flags are stored
     * as the strings "true" or "false". Only one of GE or BE is included, depending on whether the
     * gender-entry row is visible. For example, with female selected and only bachelor entry
     * ticked, the JSON holds SMOKING, GUARDIAN, DRINKING and NONVEG as false and BE as true, with
     * keys in HashMap order.
     */
    private void collectAmenities() {
        amenitiesMap.clear();
        // Overwrites the unpadded day/month/year that setSelectedDate stored with the zero-padded
        // text shown in the field.
        AppController.getInstance().postPropertyParams.put("availableFrom", availableFromEdit.getText().toString());
        AppController.getInstance().postPropertyParams.put("gateClosingTime", gateClosingTimeEdit.getText().toString());
        AppController.getInstance().postPropertyParams.put("breakfast", breakfastCheck.isChecked()+"");
        AppController.getInstance().postPropertyParams.put("lunch", lunchCheck.isChecked()+"");
        AppController.getInstance().postPropertyParams.put("dinner", dinnerCheck.isChecked()+"");
        amenitiesMap.put("SMOKING", smokingCheck.isChecked());
        amenitiesMap.put("GUARDIAN", guardianCheck.isChecked());
        if(genderEntryContainer.getVisibility() == View.VISIBLE) {
            amenitiesMap.put("GE", genderEntryCheck.isChecked());
        }
        else {
            amenitiesMap.put("BE", bachelorEntryCheck.isChecked());
        }
        amenitiesMap.put("DRINKING", drinkingCheck.isChecked());
        amenitiesMap.put("NONVEG", nonVegCheck.isChecked());
        CrashLogger.logError("jordan", "map string of amentities " + amenitiesMap);
        Gson g = new Gson();
        String jsonString = g.toJson(amenitiesMap);
        CrashLogger.logError("jordan", "json string of amentities " + jsonString);
        rulesJson = jsonString;

    }

    /**
     * Lets the host run the same validate-and-submit path as a tap on Next. It does nothing before
     * the view exists.
     */
    @Override
    public void refresh() {
        if(nextButton != null) {
            nextButton.performClick();
        }
    }
    /**
     * Marks the date row and the guest-type spinner with error underlines when they are missing.
     * If both fail, the spinner check runs second, so it wins the scroll and the focus.
     * collectAmenities runs even when validation fails, so the params always reflect the current
     * form.
     */
    public boolean validateForm(){
        View                 focus         = null;
        boolean              validate      = true;
        if (availableFromEdit.getText().toString().equals("")) {
            dateLayout.setBackgroundResource(R.drawable.edit_text_line_error);
            focus     = availableFromEdit;
            validate  = false;
        }
        // Reads the value written by the spinner listener. If no "availableFor" entry has ever
        // been stored, get returns null and contains throws.
        if (AppController.getInstance().postPropertyParams.get("availableFor").contains("Select")) {
            availableForSpinner.setBackgroundResource(R.drawable.edit_text_line_error);
            focus     = availableForSpinner;
            validate  = false;
        }
        if (focus != null) {
            // getY is the view's offset inside its parent, used here as the scroll target for the
            // invalid field.
            scrollView.scrollTo(0, (int) focus.getY());
            focus.requestFocus();
        }
        collectAmenities();
        return validate;
    }

    public void onSubmit() {
        postProperty();
    }

    /**
     * Records analytics, then sends the collected params as a form POST. The reply's "message"
     * text decides what happens next: "Property created" or "Property updated" moves the host to
     * amenities. Any other message, or unparseable JSON, leaves the user on this page with the
     * dialog dismissed.
     */
    public void postProperty() {
        if(AppController.getInstance().listingDetails != null) {
            AppController.getInstance().analyticsProperties.put("property_available_for",  AppController.getInstance().listingDetails.optString("gender"));
        }
        // Uses the padded date text stored by collectAmenities during validateForm.
        AppController.getInstance().analyticsProperties.put("property_available_from",  AppController.getInstance().postPropertyParams.get("availableFrom"));
        if (!TextUtils.isEmpty(AppController.getInstance().postPropertyParams.get("foodIncluded"))) {
            AppController.getInstance().analyticsProperties.put("property_food_included", AppController.getInstance().postPropertyParams.get("foodIncluded"));
            
        }

        AppUtilities2.getInstance().trackEventWithProperties(GoogleAnalyticsEventCategory.EC_POST_PROPERTY, GoogleAnalyticsEventAction.EA_PG_DETAILS, new HashMap<>(), AppController.getInstance().analyticsProperties);
        AppUtilities2.getInstance().trackEventWithProperties(GoogleAnalyticsEventCategory.EC_POST_PROPERTY, GoogleAnalyticsEventAction.EA_PROPERTY_DETAILS, new HashMap<>(), AppController.getInstance().analyticsProperties);
        postUrl    = ApiUrls.managePgActivityUrl;
        // The property id is appended straight onto the base URL with no separator added here.
        postUrl    = postUrl + AppController.getInstance().propertyId;
        // showing property posting progress dialog
        if(hostActivity != null) {
            // The dialog is dismissed in both onStringResponse and onError.
            progressDialog = new ProgressDialog(hostActivity);
          progressDialog.setMessage("processing...");
            progressDialog.show();
        }
        new ApiRequestHandler() {
            @Override
            public void onStringResponse(String response) {
                try {
                    JSONObject response1 = new JSONObject(response);
                    if (response1.getString("message").equalsIgnoreCase("Property created")) {
                        if(getActivity() != null) {
                            ((NBPostPropertyDetailActivityPG)getActivity()).goToAmenities();
                        }
                    }
                    else if(response1.getString("message").equalsIgnoreCase("Property updated")) {
                        HashMap<String, String> map = new HashMap<>();
                        // The event name carries the update source, so a source of "X" logs
                        // "updateProperty_2_X".
                        AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_POST_PROPERTY, "updateProperty_2_" + AppController.getInstance().propertyUpdateSource, map);

                        if(getActivity() != null) {
                            ((NBPostPropertyDetailActivityPG)getActivity()).goToAmenities();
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
            public void onError(VolleyError error) {
                if (progressDialog != null) {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }
                // Shows the generic error toast 112 units from the edge through showToastAtOffset.
                AppUtilities2.getInstance().showToastAtOffset(getString(R.string.error_occured), getContext2(), 112);
                error.printStackTrace();
            }

            // Adds this page's fields on top of the base params. Most values come from the shared
            // map filled by the listeners and by collectAmenities, while custom rules and gate
            // time are read straight from the fields.
            @Override
            public Map<String, String> buildParams() {
                Map<String, String> map = super.buildParams();
                // Gender is sent in upper case, so "male" becomes "MALE" while "BOTH" stays the
                // same.
                map.put("gender", AppController.getInstance().postPropertyParams.get("gender").toUpperCase());
                map.put("availableFor", AppController.getInstance().postPropertyParams.get("availableFor"));
                map.put("availableFrom", AppController.getInstance().postPropertyParams.get("availableFrom"));
                map.put("foodIncluded", AppController.getInstance().postPropertyParams.get("foodIncluded"));
                map.put("breakfast", AppController.getInstance().postPropertyParams.get("breakfast"));
                map.put("lunch", AppController.getInstance().postPropertyParams.get("lunch"));
                map.put("dinner", AppController.getInstance().postPropertyParams.get("dinner"));
                map.put("rules", rulesJson);
                map.put("customRules", customRulesEdit.getText().toString());
                map.put("gateClosingTime", gateClosingTimeEdit.getText().toString());
                return map;
            }

            @Override
            public String getUrl() {
                return ""+postUrl;
            }
        }.postFormForString(Request.Method.POST);
    }

    // Handles clicks on the date, time, next button and rule rows
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.available_from_edit:
            case R.id.calendar_icon:
                // The date field and the calendar icon both open the same picker, which writes
                // back through the static availableFromEdit.
                DialogFragment newFragment = new DatePickerFragment();
                newFragment.show(getFragmentManager(), "DatePicker");
                break;

            case R.id.next:
                // Validation and submit run only when a network is available; otherwise a toast
                // asks the user to check the connection.
                if (AppUtilities2.isNetworkConnected(AppController.getInstance())) {
                    InputMethodManager imm = (InputMethodManager) getActivity()
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    // Hides the keyboard before validation scrolls to any invalid field.
                    imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

                    // On success the host's suppressPageChange flag is set before submitting; the
                    // page change comes later, from the server reply.
                    if (validateForm()) {
                        Map<String, String> map = new HashMap<>();
                        map.put("page", "3");
                        AppUtilities2.getInstance().sendLocalyticsEvent("PostPropertyProcessing3", map);
                        if(getActivity() != null) {
                            ((NBPostPropertyDetailActivityPG)getActivity()).suppressPageChange = true;
                        }
                        onSubmit();
                    }
                } else {
                    AppUtilities2.getInstance().showToastAtOffset(AppController.getInstance().getString(R.string.please_check_internet), AppController.getInstance(), 112);
                }
                break;
                
                case R.id.gate_closing_time_edit:
                        // The false argument selects a 12-hour dialog. It opens at the hour and
                        // minute held in calendar, which is the current time until a time is
                        // picked.
                        new TimePickerDialog(getActivity(), timeSetListener, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), false).show();
                    break;
                    
                    case R.id.bachelor_entry_container:
                        // Each rule row toggles its checkbox, so a tap on the row label acts like
                        // a tap on the box.
                        bachelorEntryCheck.setChecked(!bachelorEntryCheck.isChecked());
                        break;
                        case R.id.non_veg_container:
                            nonVegCheck.setChecked(!nonVegCheck.isChecked());
                            break;
                            case R.id.guardian_container:
                                guardianCheck.setChecked(!guardianCheck.isChecked());
                                break;
                                case R.id.gender_entry_container:
                                    genderEntryCheck.setChecked(!genderEntryCheck.isChecked());
                             break;
                             case R.id.drinking_container:
                                 drinkingCheck.setChecked(!drinkingCheck.isChecked());
                                 break;
                                 case R.id.smoking_container:
                                     smokingCheck.setChecked(!smokingCheck.isChecked());
                break;
            default:
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Resizes the window for the keyboard and keeps the keyboard hidden when the page opens.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        rootView = inflater.inflate(R.layout.post_property_availability_fragment , container , false);
        // Binding must come first, because setupFonts and setupListeners use the bound views.
        bindViews();
        setupFonts();
        setupListeners();
        AppUtilities2.getInstance().sendFirebaseContentEvent("PYP_PropertyDetails");
        return rootView;
    }


    /**
     * Static dialog for the available-from date. It reaches the form only through the static
     * availableFromEdit and the shared params.
     */
    public static class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {

        /**
         * Builds a zero-padded dd/MM/year string. For example, day 5 and month 3 give "05/03/"
         * followed by the year. The month passed in is already 1-based.
         */
        public void setSelectedDate(int year, int month, int day) {
            StringBuilder date = new StringBuilder("");
            if (day < 10) {
                date.append("0");
                date.append(day);
                date.append("/");
            } else {
                date.append(day);
                date.append("/");
            }
            if (month < 10) {
                date.append("0");
                date.append(month);
                date.append("/");
            } else {
                date.append(month);
                date.append("/");
            }
            date.append(year);
            availableFromEdit.setText(date);
            // The params get the unpadded form ("5/3/" plus the year), which collectAmenities
            // later replaces with the padded field text.
            AppController.getInstance().postPropertyParams.put("availableFrom", day + "/" + month + "/" + year);
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Use the current date as the default date in the picker
            final Calendar c = Calendar.getInstance();
            int            year    = c.get(Calendar.YEAR);
            int            month   = c.get(Calendar.MONTH);
            int            day     = c.get(Calendar.DAY_OF_MONTH);
            DatePickerDialog dialog = new DatePickerDialog(getActivity(), this, year, month, day);
            // Allows today onward; the minimum sits one second before the current instant.
            dialog.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);
            // Dates can be picked up to two months from today.
            c.add(Calendar.MONTH, 2);
            dialog.getDatePicker().setMaxDate(c.getTimeInMillis());
            return dialog;
        }

        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {
            // DatePicker months run 0 to 11, so one is added before formatting.
            setSelectedDate(year, month + 1, day);
        }
    }
    /**
     * Prefills from the listing only when the host's source contains "MyListings". A JSONException
     * from a malformed listing leaves the form partly filled.
     */
    @Override
    public void onResume() {
        
        super.onResume();
        if(getActivity() != null && ((NBPostPropertyDetailActivityPG)getActivity()).source != null && (((NBPostPropertyDetailActivityPG)getActivity()).source.contains("MyListings"))) {
            try {
                populateFromListing();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
    

    /**
     * Prefills on every visibility change, whatever the host's source. If this runs before
     * onCreateView has bound the views, the resulting exception is swallowed by the empty catch.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        try {
            populateFromListing();
        } catch (Exception e) {
        }
    }
}
