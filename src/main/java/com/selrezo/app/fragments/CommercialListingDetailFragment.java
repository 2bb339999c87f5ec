/*
 * Runs the price and availability step of a commercial property form hosted by
 * NBCommercialPYPDetailActivity. It switches between a rent layout (main property type 0) and a
 * sale layout, checks the input, and posts it as a form. onCreateView binds the views, wires the
 * listeners and then applies the layout for the activity's property type. onResume refills the
 * fields from AppController.propertyJson when the activity's source mentions MyListings. A valid
 * submit, from the button, from refresh or from onClick, logs analytics, posts the fields and asks
 * the activity to go to amenities on a created or updated reply. State is shared through
 * AppController singleton fields (propertyJson, formActive, formParams, analyticsParams) and
 * through the static availableFromView that the nested date picker writes into.
 */
package com.selrezo.app.fragments;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.selrezo.app.AppController;
import com.selrezo.app.R;
import com.selrezo.app.activities.NBCommercialPYPDetailActivity;
import com.selrezo.app.adapters.HintSpinnerAdapter;
import com.selrezo.app.adapters.SuggestionAdapter;
import com.selrezo.app.models.GoogleAnalyticsEventAction;
import com.selrezo.app.models.GoogleAnalyticsEventCategory;
import com.selrezo.app.utilities.ApiRequestHandler;
import com.selrezo.app.utilities.AppPreferences;
import com.selrezo.app.utilities.AppUtilities2;
import com.selrezo.app.utilities.CrashLogger;
import com.selrezo.app.utilities.PriceFormatter;
import com.selrezo.app.utilities.FlowLayout;
import com.selrezo.app.utilities.IdealForTagsAutoCompleteTextView;

import androidx.fragment.app.DialogFragment;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment is its own click listener for the available-from field and for the ids handled in
 * onClick. As a touch listener it only hides the keyboard.
 */
public class CommercialListingDetailFragment extends RefreshableFragment implements View.OnClickListener, View.OnTouchListener {
    /**
     * DecimalFormat applies only the interval between the last grouping separator and the end of
     * the pattern. This pattern therefore groups by threes, so 1234567 prints as "1,234,567",
     * using English symbols whatever the device locale.
     */
    NumberFormat numberFormat = new DecimalFormat("###,##,###", AppUtilities2.getEnglishFormatSymbols());
    /**
     * One checkbox serves both layouts. buildParams sends it as rentNegotiable for property type 0
     * and as priceNegotiable otherwise.
     */
    CheckBox priceNegotiableCheck;
    private View rootView;
    private EditText titleInput;
    private EditText priceInput;
    private EditText maintenanceInput;
    private CheckBox maintenanceExtraCheck;
    private CheckBox depositNegotiableCheck;
    private EditText depositInput;
    LinearLayout maintenanceLayout;
    private TextView maintenanceTitle;
    RelativeLayout pricingLayout;
    LinearLayout priceLayout;
    ScrollView scrollView;
    private Spinner availableFromSpinner;
    private HintSpinnerAdapter availableFromAdapter;
    private Spinner leaseDurationSpinner;
    private HintSpinnerAdapter leaseDurationAdapter;
    private Spinner lockInSpinner;
    private HintSpinnerAdapter lockInAdapter;
    private IdealForTagsAutoCompleteTextView idealForInput;
    private FlowLayout idealForLayout;
    private Button submitButton;
    private TextView addTagButton;
    private TextView priceError;
    private TextView maintenanceError;
    private TextView depositError;
    private NBCommercialPYPDetailActivity activity;
    private TextView availableFromError;
    private LinearLayout depositLayout;
    private TextView priceTitle;
    private TextView rentOnlyLabel;
    private LinearLayout ownershipLayout;
    private Spinner ownershipSpinner;
    private HintSpinnerAdapter ownershipAdapter;
    private TextView ownershipError;
    private TextView priceLabel;
    private TextView maintenanceLabel;
    private TextView depositLabel;
    private TextView lockInLabel;
    private TextView priceHint;
    private TextView maintenanceHint;
    private TextView depositHint;
    private TextView availableFromLabel;
    /**
     * Static so the nested static DatePickerFragment can write the picked date into it. It holds
     * the view of whichever fragment instance ran bindViews last, until that fragment is destroyed.
     */
    private static TextView availableFromView;

    /**
     * Holds the available-from text as last sent by buildParams. bindViews and populateFromListing
     * write it back into the view. While it is non-null it takes precedence over the listing's
     * availableFrom value.
     */
    private String savedAvailableFrom = null;

    /**
     * Unchecking an ideal-for tag removes it from the flow layout at once, so a tag cannot be
     * ticked again after it is cleared.
     */
    private CheckBox.OnCheckedChangeListener idealForRemoveListener = new CheckBox.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (!isChecked) {
                idealForLayout.removeView(buttonView);
            }

        }
    };

    /**
     * One listener is shared by all four spinners and branches on the id of the parent that fired.
     * Every branch resets that spinner's border from the red error style.
     */
    AdapterView.OnItemSelectedListener idealForSpinnerListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            if (parent.getId() == (leaseDurationSpinner.getId())) {
                leaseDurationSpinner.setBackgroundResource(R.drawable.textview_rectangular_border);
            } else if (parent.getId() == (lockInSpinner.getId())) {
                lockInSpinner.setBackgroundResource(R.drawable.textview_rectangular_border);
            } else if (parent.getId() == (availableFromSpinner.getId())) {
                // The comparison ignores case, so it matches the adapter's "In next 7 days" item.
                // Every other item, "Custom Date" included, falls to the last branch and writes
                // today's date. The user can then tap the field to open the picker.
                if (parent.getSelectedItem().toString().equalsIgnoreCase("Immediately")) {
                    availableFromView.setText(AppUtilities2.getInstance().formatDate(System.currentTimeMillis()));

                } else if (parent.getSelectedItem().toString().equalsIgnoreCase("in next 7 days")) {
                    // Calendar.add rolls over month ends, so day 28 of a 30-day month plus 7 gives
                    // the 5th of the next month.
                    Calendar c = Calendar.getInstance();
                    c.add(Calendar.DATE, 7);
                    availableFromView.setText(AppUtilities2.getInstance().formatDate(c.getTimeInMillis()));

                } else {
                    availableFromView.setText(AppUtilities2.getInstance().formatDate(System.currentTimeMillis()));

                }
                availableFromSpinner.setBackgroundResource(R.drawable.textview_rectangular_border);
                // Writing the text above already hides this error through the field's text
                // watcher; this line also covers a selection that leaves the text unchanged.
                availableFromError.setVisibility(View.GONE);
            } else if (parent.getId() == (ownershipSpinner.getId())) {
                ownershipLayout.setBackgroundResource(R.drawable.textview_rectangular_border);
                ownershipError.setVisibility(View.GONE);
            }


        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };
    /**
     * Set in saveProperty from the activity's header text and returned by getUrl as the request
     * address.
     */
    String requestTag;
    /**
     * Created per save only while the fragment is attached. Both response paths dismiss it only if
     * the activity is alive and not finishing.
     */
    ProgressDialog progressDialog;


    /**
     * Inflates a tag checkbox without attaching it, adds it to the flow layout and clears the
     * input. Clearing the input fires the input's watcher, which disables the add button again.
     */
    private void addIdealForTag(String text) {
        CheckBox tag = (CheckBox) LayoutInflater.from(getContext()).inflate(R.layout.layout_ideal_for_tag, idealForLayout, false);
        tag.setText(text);
        tag.setOnCheckedChangeListener(idealForRemoveListener);
        idealForLayout.addView(tag);
        idealForInput.setText(null);
    }

    /**
     * Exact, case-sensitive match on the text of CheckBox children only. populateFromListing uses
     * it so that refilling on each onResume does not stack copies of a free-text tag.
     */
    private boolean hasIdealForTag(String text) {
        for (int i = 0; i < idealForLayout.getChildCount(); i++) {
            View child = idealForLayout.getChildAt(i);
            if (child instanceof CheckBox && text.equals(((CheckBox) child).getText().toString())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Only property type 1 can show "Possession Date*". The label depends on the age type held by
     * the activity, or, when that is empty, on ageOfProperty in propertyJson. Every other case
     * shows "Available From*".
     */
    private void updateAvailableFromLabel() {
        if (activity.getMainPropertyType() == 1) {
            if (!TextUtils.isEmpty(activity.propertyAgeType)) {
                if (AppPreferences.PropertyAgeType.UNDER_CONSTRUCTION.key.equalsIgnoreCase(activity.propertyAgeType)) {
                    availableFromLabel.setText("Possession Date*");
                } else {
                    availableFromLabel.setText("Available From*");
                }
            } else {
                if (AppController.getInstance().propertyJson != null && AppPreferences.PropertyAgeType.UNDER_CONSTRUCTION.key.equalsIgnoreCase(AppController.getInstance().propertyJson.optString("ageOfProperty"))) {
                    availableFromLabel.setText("Possession Date*");
                } else {
                    availableFromLabel.setText("Available From*");
                }
            }
        } else {
            availableFromLabel.setText("Available From*");
        }
    }

    /**
     * Shows PriceFormatter's rendering of the typed amount under a field. The hint is hidden when
     * the input is empty or the formatter returns an empty result.
     */
    private void showHintText(TextView hint, CharSequence s) {
        if (s.length() > 0) {
            String amount = PriceFormatter.formatStringAmount(s.toString(), false);
            if (!TextUtils.isEmpty(amount)) {
                hint.setVisibility(View.VISIBLE);
                hint.setText(amount);
            } else {
                hint.setVisibility(View.GONE);
            }
        } else {
            hint.setVisibility(View.GONE);
        }
    }

    /**
     * Needs activity to be set, so onCreateView calls it only after assigning activity. Type 0
     * shows the rent-only parts (deposit, maintenance-extra, lease and lock-in) and hides
     * ownership. Any other type shows ownership and hides the rent-only parts.
     */
    private void applyListingTypeVisibility() {
        if (activity.getMainPropertyType() == 0) {
            priceLabel.setVisibility(View.GONE);
            ownershipLayout.setVisibility(View.GONE);
            priceTitle.setText("Expected Rent*");
            rentOnlyLabel.setVisibility(View.VISIBLE);
            priceError.setText("Rent cannot be empty");
            maintenanceExtraCheck.setVisibility(View.VISIBLE);
            maintenanceLabel.setVisibility(View.VISIBLE);
            depositLayout.setVisibility(View.VISIBLE);
            depositNegotiableCheck.setVisibility(View.VISIBLE);
            depositLabel.setVisibility(View.VISIBLE);
            lockInLabel.setVisibility(View.VISIBLE);
            leaseDurationSpinner.setVisibility(View.VISIBLE);
            lockInSpinner.setVisibility(View.VISIBLE);
        } else {
            priceLabel.setVisibility(View.VISIBLE);
            ownershipLayout.setVisibility(View.VISIBLE);
            priceTitle.setText("Expected Price*");
            rentOnlyLabel.setVisibility(View.GONE);
            priceError.setText("Price cannot be empty");
            maintenanceExtraCheck.setVisibility(View.GONE);
            maintenanceLabel.setVisibility(View.GONE);
            depositLayout.setVisibility(View.GONE);
            depositNegotiableCheck.setVisibility(View.GONE);
            depositLabel.setVisibility(View.GONE);
            lockInLabel.setVisibility(View.GONE);
            leaseDurationSpinner.setVisibility(View.GONE);
            lockInSpinner.setVisibility(View.GONE);
        }
        updateAvailableFromLabel();
    }

    /**
     * Uses the token of the fragment's root view, so it only works once the view exists.
     * hideKeyboard below takes an explicit view instead.
     */
    private void hideSoftKeyboard() {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Reads every view from its field, so it must run after bindViews has assigned them.
     */
    private void setupListeners() {
        availableFromView.setOnClickListener(this);

        // Fires on programmatic text changes too, such as the spinner listener or the date picker
        // writing a date, so any new value clears the red border and the error.
        availableFromView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                availableFromView.setBackgroundResource(R.drawable.edit_text_fullrectangle_border_blue);
                availableFromError.setVisibility(View.GONE);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        priceInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Typing restores the normal border and hides the error that validateForm showed,
                // and refreshes the formatted hint under the field.
                priceLayout.setBackgroundResource(R.drawable.edit_text_fullrectangle_border_blue);
                priceError.setVisibility(View.GONE);
                updateHint(CommercialListingDetailFragment.this, priceHint, s);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        maintenanceInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                maintenanceLayout.setBackgroundResource(R.drawable.edit_text_fullrectangle_border_blue);
                maintenanceError.setVisibility(View.GONE);
                updateHint(CommercialListingDetailFragment.this, maintenanceHint, s);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // setMaintenanceVisibility clears the maintenance text on every toggle, in either
        // direction.
        maintenanceExtraCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                setMaintenanceVisibility(isChecked);
            }
        });

        depositInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // For deposit the hint refreshes while typing, but the border and error reset only
                // in afterTextChanged.
                updateHint(CommercialListingDetailFragment.this, depositHint, s);
            }

            @Override
            public void afterTextChanged(Editable s) {
                depositLayout.setBackgroundResource(R.drawable.edit_text_fullrectangle_border_blue);
                depositError.setVisibility(View.GONE);
            }
        });

        availableFromSpinner.setOnItemSelectedListener(idealForSpinnerListener);
        ownershipSpinner.setOnItemSelectedListener(idealForSpinnerListener);
        leaseDurationSpinner.setOnItemSelectedListener(idealForSpinnerListener);
        lockInSpinner.setOnItemSelectedListener(idealForSpinnerListener);

        // Submits only if validateForm passes. formActive is cleared first, so a later
        // populateFromListing adds no free-text tags. doNotProcessPageSwipe is set on the activity
        // before posting.
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (validateForm()) {
                    AppController.getInstance().formActive = false;
                    ((NBCommercialPYPDetailActivity) getActivity()).doNotProcessPageSwipe = true;
                    submitProperty();
                }
            }
        });

        idealForInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The add button is enabled only while the input holds non-whitespace text. A tag
                // made of spaces alone can therefore not be added by the button.
                if (s.toString().trim().length() > 0) {
                    addTagButton.setEnabled(true);
                } else {
                    addTagButton.setEnabled(false);
                }

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        idealForInput.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Choosing a suggestion adds the whole input text as a tag straight away, with no
                // hasIdealForTag check.
                addIdealForTagFromInput(CommercialListingDetailFragment.this, idealForInput.getText().toString());
            }
        });

        addTagButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addIdealForTagFromInput(CommercialListingDetailFragment.this, idealForInput.getText().toString());
            }
        });

    }

    /**
     * Looks up every view in rootView and fills the spinner adapters. It must run before
     * setupListeners and before populateFromListing.
     */
    private void bindViews() {
        scrollView = (ScrollView) rootView.findViewById(R.id.scrollView);
        priceLayout = (LinearLayout) rootView.findViewById(R.id.priceLayout);
        titleInput = (EditText) rootView.findViewById(R.id.titleInput);

        priceInput = (EditText) rootView.findViewById(R.id.priceInput);
        maintenanceInput = (EditText) rootView.findViewById(R.id.maintenanceInput);
        priceNegotiableCheck = (CheckBox) rootView.findViewById(R.id.priceNegotiableCheck);
        pricingLayout = (RelativeLayout) rootView.findViewById(R.id.pricingLayout);
        // Writes "false" into the shared formParams each time the view is built.
        AppController.getInstance().formParams.put("forLease", "false");

        availableFromSpinner = (Spinner) rootView.findViewById(R.id.availableFromSpinner);
        depositInput = (EditText) rootView.findViewById(R.id.depositInput);
        depositLayout = (LinearLayout) rootView.findViewById(R.id.depositLayout);
        maintenanceExtraCheck = (CheckBox) rootView.findViewById(R.id.maintenanceExtraCheck);
        depositNegotiableCheck = (CheckBox) rootView.findViewById(R.id.depositNegotiableCheck);
        leaseDurationSpinner = (Spinner) rootView.findViewById(R.id.leaseDurationSpinner);
        lockInSpinner = (Spinner) rootView.findViewById(R.id.lockInSpinner);
        availableFromView = (TextView) rootView.findViewById(R.id.availableFromView);
        availableFromLabel = (TextView) rootView.findViewById(R.id.availableFromLabel);
        maintenanceLayout = (LinearLayout) rootView.findViewById(R.id.maintenanceLayout);
        submitButton = (Button) rootView.findViewById(R.id.submitButton);
        // Lease duration and lock-in use identical lists "1" to "99" in the same adapter type. A
        // higher position therefore means a higher value, which validateForm depends on.
        List<String> leaseDurationItems = new ArrayList<>();
        for (int i = 1; i < 100; i++) {
            leaseDurationItems.add(String.valueOf(i));
        }
        leaseDurationAdapter = new HintSpinnerAdapter(getActivity(), R.layout.row_with_text, leaseDurationItems, "Lease Duration");

        leaseDurationSpinner.setAdapter(leaseDurationAdapter);
        List<String> lockInItems = new ArrayList<>();
        for (int i = 1; i < 100; i++) {
            lockInItems.add(String.valueOf(i));
        }
        lockInAdapter = new HintSpinnerAdapter(getActivity(), R.layout.row_with_text, lockInItems, "Lockin period");

        lockInSpinner.setAdapter(lockInAdapter);

        List<String> availableFrom = new ArrayList<>();
        availableFrom.add("Immediately");
        availableFrom.add("In next 7 days");
        availableFrom.add("Custom Date");

        // Unlike the other spinners, this adapter is built without a hint-text argument.
        availableFromAdapter = new HintSpinnerAdapter(getContext(), R.layout.row_with_text, availableFrom);
        availableFromSpinner.setAdapter(availableFromAdapter);

        maintenanceTitle = (TextView) rootView.findViewById(R.id.maintenanceTitle);
        priceError = (TextView) rootView.findViewById(R.id.priceError);
        maintenanceError = (TextView) rootView.findViewById(R.id.maintenanceError);
        depositError = (TextView) rootView.findViewById(R.id.depositError);
        availableFromError = (TextView) rootView.findViewById(R.id.availableFromError);
        idealForInput = (IdealForTagsAutoCompleteTextView) rootView.findViewById(R.id.idealForInput);
        addTagButton = (TextView) rootView.findViewById(R.id.addTagButton);
        addTagButton.setEnabled(false);
        idealForLayout = (FlowLayout) rootView.findViewById(R.id.idealForLayout);

        priceTitle = (TextView) rootView.findViewById(R.id.priceTitle);
        rentOnlyLabel = (TextView) rootView.findViewById(R.id.rentOnlyLabel);
        ownershipLayout = (LinearLayout) rootView.findViewById(R.id.ownershipLayout);
        ownershipSpinner = (Spinner) rootView.findViewById(R.id.ownershipSpinner);
        priceLabel = (TextView) rootView.findViewById(R.id.priceLabel);
        maintenanceLabel = (TextView) rootView.findViewById(R.id.maintenanceLabel);
        depositLabel = (TextView) rootView.findViewById(R.id.depositLabel);
        lockInLabel = (TextView) rootView.findViewById(R.id.lockInLabel);
        priceHint = (TextView) rootView.findViewById(R.id.priceHint);
        maintenanceHint = (TextView) rootView.findViewById(R.id.maintenanceHint);
        depositHint = (TextView) rootView.findViewById(R.id.depositHint);

        // The autocomplete suggests entries only after at least 3 characters are typed.
        idealForInput.setThreshold(3);
        idealForInput.setAdapter(new SuggestionAdapter(getActivity()));
        idealForInput.setLoadingIndicator((ProgressBar) rootView.findViewById(R.id.idealForProgressBar));
        ownershipAdapter = new HintSpinnerAdapter(getActivity(), R.layout.row_with_text, AppPreferences.OwnershipType.getList(), "Select");
        ownershipSpinner.setAdapter(ownershipAdapter);
        ownershipError = (TextView) rootView.findViewById(R.id.ownershipError);
        // Puts the last submitted date back when the view is rebuilt after a submit.
        if (savedAvailableFrom != null) {
            availableFromView.setText(savedAvailableFrom);
        }
    }

    /**
     * Copies propertyJson into the fields for the current property type. Any exception, such as a
     * parse failure or a JSONException from getLong, propagates to onResume's catch and leaves the
     * later fields unfilled.
     */
    private void populateFromListing() throws JSONException {
        if (AppController.getInstance().propertyJson != null) {

            if (activity.getMainPropertyType() == 0) {

                if (!AppController.getInstance().propertyJson.isNull("rent")) {
                    String price = AppController.getInstance().propertyJson.optString("rent");
                    // A stored rent of "0" is shown as an empty field so it is not left as a value
                    // that validateForm rejects. A value that is not an integer makes parseInt
                    // throw.
                    if (!TextUtils.isEmpty(price) && Integer.parseInt(price) == 0) {
                        price = "";
                    }
                    priceInput.setText(price);
                }


                priceNegotiableCheck.setChecked(AppController.getInstance().propertyJson.optBoolean("rentNegotiable"));
                // The maintenance-extra box is set before the maintenance text. Its change
                // listener clears the text, so reversing these two steps would wipe the restored
                // cost.
                maintenanceExtraCheck.setChecked(AppController.getInstance().propertyJson.optBoolean("maintenanceExtra"));
                if (!AppController.getInstance().propertyJson.isNull("maintenanceCost")) {
                    maintenanceInput.setText(AppController.getInstance().propertyJson.optString("maintenanceCost"));
                }
                depositNegotiableCheck.setChecked(AppController.getInstance().propertyJson.optBoolean("depositNegotiable"));
                if (!AppController.getInstance().propertyJson.isNull("deposit")) {
                    depositInput.setText(AppController.getInstance().propertyJson.optString("deposit"));
                }

                // optInt gives 0 for a missing key, and that number is used as the spinner
                // position directly.
                leaseDurationSpinner.setSelection(AppController.getInstance().propertyJson.optInt("leaseDuration"));
                lockInSpinner.setSelection(AppController.getInstance().propertyJson.optInt("lockInPeriod"));

            } else {

                if (!AppController.getInstance().propertyJson.isNull("price")) {
                    priceInput.setText(AppController.getInstance().propertyJson.optString("price"));
                }


                priceNegotiableCheck.setChecked(AppController.getInstance().propertyJson.optBoolean("priceNegotiable"));
                // OwnershipType.getPosition maps the stored ownership key to the spinner position.
                ownershipSpinner.setSelection(AppPreferences.OwnershipType.getPosition(AppController.getInstance().propertyJson.optString("ownershipType"), true));

            }


            // A date submitted in this session wins over the listing's stored timestamp. Otherwise
            // availableFrom is read as epoch milliseconds and formatted.
            if (savedAvailableFrom != null) {
                availableFromView.setText(savedAvailableFrom);
            } else {
                if (!AppController.getInstance().propertyJson.isNull("availableFrom")) {
                    long availableFrom = AppController.getInstance().propertyJson.getLong("availableFrom");
                    String af = AppUtilities2.getInstance().formatDate(availableFrom);
                    availableFromView.setText(af);
                }
            }

            String idealFor = AppController.getInstance().propertyJson.optString("idealFor");
            // Android's optString returns the text "null" for a JSON null, so the second test
            // skips that case as well as a missing key.
            if (!TextUtils.isEmpty(idealFor) && !idealFor.equals("null")) {
                // Entries are split on commas and used without trimming, so "ATM, BANK" yields a
                // second entry with a leading space.
                for (String entry : idealFor.split(",")) {
                    // Known usage keys tick the fixed usage checkboxes. Any other entry becomes a
                    // free-text tag, but only while formActive is true and no tag with that text
                    // is shown yet.
                    if (AppPreferences.IdealForType.findByKey(entry) == AppPreferences.IdealForType.ATM) {
                        CheckBox checkBox = (CheckBox) getView().findViewById(R.id.atmUsage);
                        checkBox.setChecked(true);
                    } else if (AppPreferences.IdealForType.findByKey(entry) == AppPreferences.IdealForType.BANK) {
                        CheckBox checkBox = (CheckBox) getView().findViewById(R.id.bankUsage);
                        checkBox.setChecked(true);
                    } else if (AppPreferences.IdealForType.findByKey(entry) == AppPreferences.IdealForType.RETAIL) {
                        CheckBox checkBox = (CheckBox) getView().findViewById(R.id.retailUsage);
                        checkBox.setChecked(true);
                    } else if (AppPreferences.IdealForType.findByKey(entry) == AppPreferences.IdealForType.SERVICE_CENTER) {
                        CheckBox checkBox = (CheckBox) getView().findViewById(R.id.servicecenterUsage);
                        checkBox.setChecked(true);
                    } else if (AppPreferences.IdealForType.findByKey(entry) == AppPreferences.IdealForType.SHOWROOM) {
                        CheckBox checkBox = (CheckBox) getView().findViewById(R.id.showroomUsage);
                        checkBox.setChecked(true);
                    } else {
                        if (AppController.getInstance().formActive && !hasIdealForTag(entry)) {
                            addIdealForTag(entry);

                        }
                    }
                }
            }

        }
    }

    /**
     * Copies the price fields into the shared analyticsParams and logs two events under the
     * post-property category. One event is named after the lower-cased listing type label and the
     * other is EA_PRICE_DETAILS.
     */
    private void trackPriceDetails() {
        if (activity.getMainPropertyType() == 0) {
            AppController.getInstance().analyticsParams.put("property_price", priceInput.getText().toString());
            // An empty deposit is recorded as "0" rather than an empty string.
            String depositAmount = TextUtils.isEmpty(depositInput.getText()) ? "0" : depositInput.getText().toString();
            AppController.getInstance().analyticsParams.put("property_deposit", depositAmount);

        } else {
            // The sale branch removes every U+20B9 character from the price before recording it.
            AppController.getInstance().analyticsParams.put("property_price", priceInput.getText().toString().replace("\u20b9", ""));
        }
        AppController.getInstance().analyticsParams.put("property_available_from", availableFromView.getText().toString());

        AppUtilities2.getInstance().logAnalyticsEvent(GoogleAnalyticsEventCategory.EC_POST_PROPERTY, "price_details_" + AppUtilities2.getListingTypeLabel().toLowerCase(), new HashMap<String, String>(), AppController.getInstance().analyticsParams);
        AppUtilities2.getInstance().logAnalyticsEvent(GoogleAnalyticsEventCategory.EC_POST_PROPERTY, GoogleAnalyticsEventAction.EA_PRICE_DETAILS, new HashMap<String, String>(), AppController.getInstance().analyticsParams);
    }

    /**
     * Shows or hides the maintenance field together with its title. It always empties the text and
     * hides the error, so toggling the box discards any typed cost.
     */
    private void setMaintenanceVisibility(boolean isChecked) {
        if (isChecked) {
            maintenanceLayout.setVisibility(View.VISIBLE);
            maintenanceTitle.setVisibility(View.VISIBLE);
        } else {
            maintenanceLayout.setVisibility(View.GONE);
            maintenanceTitle.setVisibility(View.GONE);
        }
        maintenanceInput.setText("");
        maintenanceError.setVisibility(View.GONE);
    }

    /**
     * Like hideSoftKeyboard, but uses the window token of the view passed in.
     */
    private void hideKeyboard(View v) {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Runs every check instead of stopping at the first failure, so all failing fields are marked
     * red together. Returns true only when no check set cancel. The first failing field in order
     * gets focus, except that the price checks and the lock-in check assign focus unconditionally.
     */
    public boolean validateForm() {
        boolean cancel = false;
        View focusView = null;


        // This emptiness test does not trim. A price of spaces alone is caught by neither this
        // check nor the next one, which trims.
        if (priceInput.getVisibility() == View.VISIBLE && priceInput.getText().toString().equals("")) {
            priceLayout.setBackgroundResource(R.drawable.textview_rectangular_border_red);
            priceError.setVisibility(View.VISIBLE);
            if (activity.getMainPropertyType() == 0) {
                priceError.setText("Rent cannot be empty");
            } else {
                priceError.setText("Price cannot be empty");
            }
            focusView = priceInput;
            cancel = true;
        }

        // Catches zero in any spelling, such as "0" or "000". Text that is not a valid long makes
        // parseLong throw a NumberFormatException out of validateForm.
        if (priceInput.getVisibility() == View.VISIBLE && !priceInput.getText().toString().trim().equals("") && Long.parseLong(priceInput.getText().toString().trim()) == 0) {
            priceLayout.setBackgroundResource(R.drawable.textview_rectangular_border_red);
            priceError.setVisibility(View.VISIBLE);
            if (activity.getMainPropertyType() == 0) {
                priceError.setText("Rent cannot be 0");
            } else {
                priceError.setText("Price cannot be 0");
            }
            focusView = priceInput;
            cancel = true;
        }

        // Maintenance is checked only while the extra box is ticked. When the box is unticked, the
        // field is hidden and was emptied by setMaintenanceVisibility.
        if (maintenanceExtraCheck.isChecked() && maintenanceInput.getText().toString().equals("")) {
            maintenanceLayout.setBackgroundResource(R.drawable.textview_rectangular_border_red);
            if (focusView == null) {
                focusView = maintenanceInput;
            }
            maintenanceError.setVisibility(View.VISIBLE);
            maintenanceError.setText("Maintenance cannot be empty");
            cancel = true;
        }

        if (maintenanceExtraCheck.isChecked() && !maintenanceInput.getText().toString().trim().equals("") && Integer.parseInt(maintenanceInput.getText().toString().trim()) == 0) {
            maintenanceLayout.setBackgroundResource(R.drawable.textview_rectangular_border_red);
            if (focusView == null) {
                focusView = maintenanceInput;
            }
            maintenanceError.setVisibility(View.VISIBLE);
            maintenanceError.setText("Maintenance cannot be 0");
            cancel = true;
        }

        // The deposit checks apply only to the rent layout. A failing deposit focuses its layout,
        // not the input field.
        if (activity.getMainPropertyType() == 0 && depositInput.getText().toString().trim().isEmpty()) {
            depositLayout.setBackgroundResource(R.drawable.textview_rectangular_border_red);
            if (focusView == null) {
                focusView = depositLayout;
            }

            depositError.setText(getString(R.string.deposit_warning));
            depositError.setVisibility(View.VISIBLE);
            cancel = true;
        }

        if (activity.getMainPropertyType() == 0 && !depositInput.getText().toString().trim().isEmpty() && Long.parseLong(depositInput.getText().toString().trim()) == 0) {
            depositLayout.setBackgroundResource(R.drawable.textview_rectangular_border_red);
            if (focusView == null) {
                focusView = depositLayout;
            }
            depositError.setVisibility(View.VISIBLE);
            depositError.setText("Deposit cannot be 0");
            cancel = true;
        }

        // For example, rent 20000 with deposit 15000 fails because the deposit is below the rent,
        // while deposit 20000 passes. This check marks the field but does not move focus.
        if (activity.getMainPropertyType() == 0 && !priceInput.getText().toString().trim().isEmpty() && !depositInput.getText().toString().trim().isEmpty()) {

            double rent = Double.parseDouble(priceInput.getText().toString());
            double deposit = Double.parseDouble(depositInput.getText().toString());
            if (deposit < rent) {
                depositLayout.setBackgroundResource(R.drawable.textview_rectangular_border_red);
                depositError.setText(getString(R.string.deposit_min_warning));
                depositError.setVisibility(View.VISIBLE);
                cancel = true;
            }

        }

        // isShown is false while the ownership layout or any ancestor is hidden, so the rent
        // layout skips this check. A spinner still showing its hint text counts as nothing chosen.
        if (ownershipLayout.isShown() && ownershipSpinner.getSelectedItem().toString().equals(ownershipAdapter.getHintText())) {
            ownershipLayout.setBackgroundResource(R.drawable.textview_rectangular_border_red);
            if (focusView == null) {
                focusView = ownershipLayout;
            }
            ownershipError.setVisibility(View.VISIBLE);
            cancel = true;
        }
        // Applies only when both spinners have a real choice. For example, lease position 11 with
        // lock-in position 23 fails with a toast. This check takes focus even if an earlier check
        // already set it.
        if (!leaseDurationSpinner.getSelectedItem().toString().equalsIgnoreCase(leaseDurationAdapter.getHintText())) {
            if (!lockInSpinner.getSelectedItem().toString().equalsIgnoreCase(lockInAdapter.getHintText())) {
                if (lockInSpinner.getSelectedItemPosition() > leaseDurationSpinner.getSelectedItemPosition()) {
                    AppUtilities2.getInstance().showToastAtOffset("Lockin period cannot be greater then Lease duration", getActivity(), 130);
                    cancel = true;
                    focusView = leaseDurationSpinner;

                }

            }
        }
        // An empty date is flagged in either layout. It takes focus only if no earlier check set
        // it.
        if (availableFromView.getText().toString().isEmpty()) {
            availableFromView.setBackgroundResource(R.drawable.textview_rectangular_border_red);
            availableFromError.setVisibility(View.VISIBLE);
            if (focusView == null)
                focusView = availableFromView;
            cancel = true;
        }

        if (focusView != null) {

            // getY is relative to the focused view's parent, so the scroll lands exactly only when
            // that parent sits at the top of the scroll content.
            scrollView.scrollTo(0, (int) focusView.getY());
            focusView.requestFocus();
        }

        return !cancel;
    }

    /**
     * Hides the keyboard before saving, so the progress dialog and the next page appear without
     * it.
     */
    public void submitProperty() {

        hideSoftKeyboard();
        saveProperty();
    }

    public void saveProperty() {

        // Analytics are logged before the request is sent, so they are recorded even when the post
        // later fails.
        trackPriceDetails();
        requestTag = activity.getHeaderText();
        if (getActivity() != null) {
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage("processing...");
            progressDialog.show();

        }
        // An anonymous ApiRequestHandler that posts the form and expects a string reply.
        // onJsonResponse is left empty.
        new ApiRequestHandler() {
            @Override
            public void onJsonResponse(JSONObject response) {

            }

            @Override
            public void onStringResponse(String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    // Both "Property created" and "Property updated" advance to amenities. Any
                    // other message or a parse failure keeps the user on this page.
                    if (json.getString("message").equalsIgnoreCase("Property created")) {

                        ((NBCommercialPYPDetailActivity) getActivity()).goToAmenities();


                    } else if (json.getString("message").equalsIgnoreCase("Property updated")) {
                        ((NBCommercialPYPDetailActivity) getActivity()).goToAmenities();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Runs after the try block, so the dialog is closed whether or not parsing
                // succeeded.
                if (getActivity() != null && !getActivity().isFinishing()) {
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                }

            }

            @Override
            public Map<String, String> buildParams() {
                // Starts from the base handler's params and adds this step's fields. currentTab is
                // always "rentalForm", for the sale layout as well.
                Map<String, String> params = super.buildParams();
                params.put("currentTab", "rentalForm");
                if (getPypActivity(CommercialListingDetailFragment.this).getMainPropertyType() == 0) {
                    params.put("rent", getPriceInput(CommercialListingDetailFragment.this).getText().toString());
                    params.put("rentNegotiable", priceNegotiableCheck.isChecked() ? "true" : "false");
                    params.put("maintenanceExtra", getMaintenanceExtraCheck(CommercialListingDetailFragment.this).isChecked() ? "true" : "false");
                    // Empty maintenance and deposit inputs are sent as "0".
                    params.put("maintenanceCost", TextUtils.isEmpty(getMaintenanceInput(CommercialListingDetailFragment.this).getText()) ? "0" : getMaintenanceInput(CommercialListingDetailFragment.this).getText().toString());
                    params.put("deposit", TextUtils.isEmpty(getDepositInput(CommercialListingDetailFragment.this).getText()) ? "0" : getDepositInput(CommercialListingDetailFragment.this).getText().toString());
                    params.put("depositNegotiable", getDepositNegotiableCheck(CommercialListingDetailFragment.this).isChecked() ? "true" : "false");
                    // A spinner still on its hint is sent as an empty string instead of the hint
                    // text.
                    if (!getLeaseDurationSpinner(CommercialListingDetailFragment.this).getSelectedItem().toString().equals(getLeaseDurationAdapter(CommercialListingDetailFragment.this).getHintText())) {
                        params.put("leaseDuration", getLeaseDurationSpinner(CommercialListingDetailFragment.this).getSelectedItem().toString());
                    } else {
                        params.put("leaseDuration", "");
                    }
                    if (!getLockInSpinner(CommercialListingDetailFragment.this).getSelectedItem().toString().equals(getLockInAdapter(CommercialListingDetailFragment.this).getHintText())) {
                        params.put("lockInPeriod", getLockInSpinner(CommercialListingDetailFragment.this).getSelectedItem().toString());
                    } else {
                        params.put("lockInPeriod", "");
                    }
                } else {
                    params.put("price", getPriceInput(CommercialListingDetailFragment.this).getText().toString());
                    params.put("priceNegotiable", priceNegotiableCheck.isChecked() ? "true" : "false");
                    // OwnershipType.find maps the chosen label back to the key the server
                    // receives. validateForm has already rejected the hint for a visible ownership
                    // layout.
                    params.put("ownershipType", AppPreferences.OwnershipType.find(getOwnershipSpinner(CommercialListingDetailFragment.this).getSelectedItem().toString()).key);
                }

                params.put("availableFrom", getAvailableFromView().getText().toString());
                // Remembers the sent date so a rebuilt view or a refill in onResume shows it
                // again.
                setSavedAvailableFrom(CommercialListingDetailFragment.this, getAvailableFromView().getText().toString());
                String idealFor = "";
                // Walks the flow layout's checkbox children and joins the keys of the checked
                // ones, each followed by a comma.
                for (int i = 0; i < getIdealForLayout(CommercialListingDetailFragment.this).getChildCount(); i++) {
                    if (getIdealForLayout(CommercialListingDetailFragment.this).getChildAt(i) instanceof CheckBox) {
                        CheckBox checkBox = (CheckBox) getIdealForLayout(CommercialListingDetailFragment.this).getChildAt(i);
                        if (checkBox.isChecked()) {
                            // Each checked tag's text is mapped to its IdealForType key
                            // before joining. Tags whose box is unchecked are skipped.
                            idealFor = idealFor.concat(AppPreferences.IdealForType.find(checkBox.getText().toString()).key).concat(",");
                        }
                    }
                }
                // Drops the trailing comma, so two checked tags give "keyA,keyB".
                if (idealFor.endsWith(",")) {
                    idealFor = idealFor.substring(0, idealFor.length() - 1);
                }
                // With no checked tags, the literal "EMPTY" is sent instead of an empty value.
                params.put("idealFor", TextUtils.isEmpty(idealFor) ? "EMPTY" : idealFor);


                // When propertyJson exists, every sent param is copied into it, "EMPTY" included, so
                // a later populateFromListing reads back what was submitted rather than the older
                // listing.
                if (AppController.getInstance().propertyJson != null)
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    try {
                        // A JSONException on one entry is printed and the loop moves on to the
                        // next entry.
                        AppController.getInstance().propertyJson.put(entry.getKey(), entry.getValue());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                return params;
            }

            @Override
            public String getUrl() {
                // The request address is the activity header text stored in requestTag.
                return "" + requestTag;
            }

            @Override
            public void onError(VolleyError volleyError) {
                // Lets the base handler process the error first, then closes the dialog and shows
                // the mandatory-fields toast.
                super.onError(volleyError);
                if (getActivity() != null && !getActivity().isFinishing()) {
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                }
                AppUtilities2.getInstance().showToastAtOffset(getString(R.string.error_text_mandatory), getContext2(), 112);


            }
        }.postFormForString(Request.Method.POST);

    }

    /**
     * A refresh behaves exactly like tapping submit, including validation and the formActive
     * change. It does nothing before bindViews has run.
     */
    @Override
    public void refresh() {
        if (submitButton != null) {
            submitButton.performClick();
        }
    }

    /**
     * Handles the views that have this fragment as their click listener, dispatching on the view
     * id.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            // This branch checks for a network connection and hides the keyboard for the tapped
            // view before validating and submitting. Unlike the submit button it leaves formActive
            // unchanged. Without a network it only shows a warning toast.
            case 2131362967: {
                if (AppUtilities2.isNetworkConnected(AppController.getInstance())) {

                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

                    if (validateForm()) {
                        ((NBCommercialPYPDetailActivity) getActivity()).doNotProcessPageSwipe = true;
                        submitProperty();
                    }
                } else {
                    AppUtilities2.getInstance().showToastAtOffset(AppController.getInstance().getString(R.string.no_internet_warning), AppController.getInstance(), 112);
                }
                break;
            }
            case R.id.availableFromView: {
                // Hides the keyboard before the date picker opens. The picker writes its result
                // through the static availableFromView.
                hideKeyboard(availableFromView);
                DialogFragment newFragment = new DatePickerFragment();
                newFragment.show(getFragmentManager(), "DatePicker");
                break;
            }
            case R.id.cancelButton: {
                getActivity().finish();
                break;
            }

            case R.id.backButton: {
                ((NBCommercialPYPDetailActivity) getActivity()).viewPager.setCurrentItem(2, true);
                break;
            }
        }
    }

    /**
     * The view is always inflated and returned, even when binding fails. Any exception from
     * bindViews, setupListeners or the layout switch is only printed, which can leave the form
     * partly wired.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // listingType chooses which of two analytics event names is logged for this page.
        if (AppController.getInstance().listingType == 206) {
            AppUtilities2.logEvent("pp_comm_sale_resale_detail_page");
        } else {
            AppUtilities2.logEvent("pp_comm_rent_rental_detail_page");
        }

        // Asks for the keyboard to stay hidden and the window to resize around it. A failure here
        // is ignored.
        try {
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        } catch (Exception e) {
        }

        rootView = inflater.inflate(R.layout.fragment_commercial_listing_detail, container, false);

        try {
            bindViews();
            setupListeners();

            // activity is assigned after the listeners are wired but before
            // applyListingTypeVisibility, which is the first step here that reads it.
            activity = (NBCommercialPYPDetailActivity) getActivity();
            applyListingTypeVisibility();
        } catch (Exception e) {
            e.printStackTrace();
        }
        AppUtilities2.getInstance().sendFirebaseContentEvent("PYP-RentDetails");
        // Marks the form as active, which populateFromListing requires before it adds free-text
        // tags.
        AppController.getInstance().formActive = true;
        return rootView;
    }

    /**
     * Clears the shared formActive flag when the fragment is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        AppController.getInstance().formActive = false;
        // The static view is cleared only if it still belongs to this fragment, so a newer
        // instance's binding survives.
        if (rootView != null && availableFromView == rootView.findViewById(R.id.availableFromView)) {
            availableFromView = null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    /**
     * Refills the form on every resume, not only the first, when opened from a MyListings source
     * and propertyJson is present. Any exception from populateFromListing is printed and not
     * passed on.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (((NBCommercialPYPDetailActivity) getActivity()).source != null && ((NBCommercialPYPDetailActivity) getActivity()).source.contains("MyListings")) {
            if (AppController.getInstance().propertyJson != null) {
                try {
                    populateFromListing();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // A pending reset is consumed here, and pendingPosition is set back to -1.
        if (AppController.getInstance().resetPending) {
            AppController.getInstance().resetPending = false;
            AppController.getInstance().pendingPosition = -1;
        }

    }


    @Override
    public void onStop() {
        super.onStop();

    }


    /**
     * Returns false so the touch still reaches the view after the keyboard is hidden.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {


        InputMethodManager imm = (InputMethodManager) AppController.getInstance().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        return false;
    }

    /**
     * Static, so it holds no reference to the fragment. It reaches the form only through the
     * static availableFromView and AppController.formParams.
     */
    public static class DatePickerFragment extends DialogFragment
            implements DatePickerDialog.OnDateSetListener {


        /**
         * Expects a 1-based month and builds a zero-padded day/month/year string. For example, d=5
         * and m=3 give "05/03/" followed by the year.
         */
        public void applyPickedDate(int y, int m, int d) {
            StringBuilder dateFromPicker = new StringBuilder("");
            if (d < 10) {
                dateFromPicker.append("0");
                dateFromPicker.append(d);
                dateFromPicker.append("/");
            } else {
                dateFromPicker.append(d);
                dateFromPicker.append("/");
            }
            if (m < 10) {
                dateFromPicker.append("0");
                dateFromPicker.append(m);
                dateFromPicker.append("/");
            } else {
                dateFromPicker.append(m);
                dateFromPicker.append("/");
            }

            dateFromPicker.append(y);
            // After the fragment is destroyed the static view is null, and the text is not
            // written.
            if (availableFromView != null) {
                availableFromView.setText(dateFromPicker);
            }
            // The copy placed in formParams is not padded, so d=5 and m=3 produce "5/3/" followed
            // by the year.
            AppController.getInstance().formParams.put("availableFrom", "" + d + "/" + m + "/" + y);


        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {

            // The same Calendar supplies today's year, month and day and then becomes the upper
            // bound.
            final Calendar c = Calendar.getInstance();


            int y = c.get(Calendar.YEAR);

            int m = c.get(Calendar.MONTH);

            int d = c.get(Calendar.DAY_OF_MONTH);
            DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), this, y, m, d);

            // The minimum is one second in the past, so today's date can still be picked.
            datePickerDialog.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);

            try {
                // The latest pickable date is four years ahead for under-construction property,
                // four months ahead for property type 0, and six months ahead otherwise. Any
                // exception, such as a host activity of another type, is logged and the picker
                // opens with no maximum.
                if (AppPreferences.PropertyAgeType.UNDER_CONSTRUCTION.key.equalsIgnoreCase(((NBCommercialPYPDetailActivity) getActivity()).propertyAgeType)) {
                    c.add(Calendar.YEAR, 4);
                } else if (((NBCommercialPYPDetailActivity) getActivity()).getMainPropertyType() == 0) {
                    c.add(Calendar.MONTH, 4);
                } else {
                    c.add(Calendar.MONTH, 6);
                }
                datePickerDialog.getDatePicker().setMaxDate(c.getTimeInMillis());
            } catch (Exception e) {
                CrashLogger.logException(e);
            }
            return datePickerDialog;
        }

        /**
         * DatePicker reports months from 0, so one is added before formatting.
         */
        public void onDateSet(DatePicker view, int year,
                              int month, int day) {
            applyPickedDate(year, month + 1, day);

        }


    }

    /**
     * Static accessors for this fragment's fields. The request handler and listeners call them
     * with the fragment instance.
     */
    static NBCommercialPYPDetailActivity getPypActivity(CommercialListingDetailFragment commercialListingDetailFragment) {
        return commercialListingDetailFragment.activity;
    }

    static CheckBox getDepositNegotiableCheck(CommercialListingDetailFragment commercialListingDetailFragment) {
        return commercialListingDetailFragment.depositNegotiableCheck;
    }

    static CheckBox getMaintenanceExtraCheck(CommercialListingDetailFragment commercialListingDetailFragment) {
        return commercialListingDetailFragment.maintenanceExtraCheck;
    }

    static FlowLayout getIdealForLayout(CommercialListingDetailFragment commercialListingDetailFragment) {
        return commercialListingDetailFragment.idealForLayout;
    }

    static HintSpinnerAdapter getLeaseDurationAdapter(CommercialListingDetailFragment commercialListingDetailFragment) {
        return commercialListingDetailFragment.leaseDurationAdapter;
    }

    static LinearLayout getDepositLayout(CommercialListingDetailFragment commercialListingDetailFragment) {
        return commercialListingDetailFragment.depositLayout;
    }

    static LinearLayout getOwnershipLayout(CommercialListingDetailFragment commercialListingDetailFragment) {
        return commercialListingDetailFragment.ownershipLayout;
    }

    static HintSpinnerAdapter getLockInAdapter(CommercialListingDetailFragment commercialListingDetailFragment) {
        return commercialListingDetailFragment.lockInAdapter;
    }

    static Spinner getAvailableFromSpinner(CommercialListingDetailFragment commercialListingDetailFragment) {
        return commercialListingDetailFragment.availableFromSpinner;
    }

    static Spinner getLeaseDurationSpinner(CommercialListingDetailFragment commercialListingDetailFragment) {
        return commercialListingDetailFragment.leaseDurationSpinner;
    }

    static Spinner getLockInSpinner(CommercialListingDetailFragment commercialListingDetailFragment) {
        return commercialListingDetailFragment.lockInSpinner;
    }

    static Spinner getOwnershipSpinner(CommercialListingDetailFragment commercialListingDetailFragment) {
        return commercialListingDetailFragment.ownershipSpinner;
    }

    static EditText getDepositInput(CommercialListingDetailFragment commercialListingDetailFragment) {
        return commercialListingDetailFragment.depositInput;
    }

    static EditText getPriceInput(CommercialListingDetailFragment commercialListingDetailFragment) {
        return commercialListingDetailFragment.priceInput;
    }

    static EditText getMaintenanceInput(CommercialListingDetailFragment commercialListingDetailFragment) {
        return commercialListingDetailFragment.maintenanceInput;
    }

    static TextView getPriceError(CommercialListingDetailFragment commercialListingDetailFragment) {
        return commercialListingDetailFragment.priceError;
    }

    static TextView getMaintenanceError(CommercialListingDetailFragment commercialListingDetailFragment) {
        return commercialListingDetailFragment.maintenanceError;
    }

    static TextView getDepositError(CommercialListingDetailFragment commercialListingDetailFragment) {
        return commercialListingDetailFragment.depositError;
    }

    static TextView getAvailableFromError(CommercialListingDetailFragment commercialListingDetailFragment) {
        return commercialListingDetailFragment.availableFromError;
    }

    static TextView getOwnershipError(CommercialListingDetailFragment commercialListingDetailFragment) {
        return commercialListingDetailFragment.ownershipError;
    }

    static TextView getPriceHint(CommercialListingDetailFragment commercialListingDetailFragment) {
        return commercialListingDetailFragment.priceHint;
    }

    static TextView getDepositHint(CommercialListingDetailFragment commercialListingDetailFragment) {
        return commercialListingDetailFragment.depositHint;
    }

    static TextView getMaintenanceHint(CommercialListingDetailFragment commercialListingDetailFragment) {
        return commercialListingDetailFragment.maintenanceHint;
    }

    /**
     * Returns the shared static view, which is null once the last fragment that bound it has been
     * destroyed.
     */
    static TextView getAvailableFromView() {
        return availableFromView;
    }

    /**
     * Called from buildParams so the next bindViews or populateFromListing restores the submitted
     * date.
     */
    static void setSavedAvailableFrom(CommercialListingDetailFragment commercialListingDetailFragment, String text) {
        commercialListingDetailFragment.savedAvailableFrom = text;
    }

    static void setMaintenanceVisibilityFromCheck(CommercialListingDetailFragment commercialListingDetailFragment, boolean isChecked) {
        commercialListingDetailFragment.setMaintenanceVisibility(isChecked);
    }

    static void updateHint(CommercialListingDetailFragment commercialListingDetailFragment, TextView hint, CharSequence s) {
        commercialListingDetailFragment.showHintText(hint, s);
    }

    static IdealForTagsAutoCompleteTextView getIdealForInput(CommercialListingDetailFragment commercialListingDetailFragment) {
        return commercialListingDetailFragment.idealForInput;
    }

    static void addIdealForTagFromInput(CommercialListingDetailFragment commercialListingDetailFragment, String tag) {
        commercialListingDetailFragment.addIdealForTag(tag);
    }

    static TextView getAddTagButton(CommercialListingDetailFragment commercialListingDetailFragment) {
        return commercialListingDetailFragment.addTagButton;
    }
}
