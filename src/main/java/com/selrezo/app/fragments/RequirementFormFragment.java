/*
 * Shows a form for capturing a property requirement of one of four kinds (rent, buy, PG, shared)
 * and changes which sections are visible and which fields are required for the chosen kind.
 * Localities are picked from a place autocomplete, geocoded, and kept as up to three chips keyed
 * by place id. The move-in date comes from a dialog picker that writes back into one of two radio
 * buttons. Each change to a wired checkbox, radio or chip re-runs the validation that dims or
 * brightens the submit button, and a tap on submit runs the same validation with error toasts.
 * Submission sends one form POST per selected locality in sequence, removing each as the server
 * confirms it, then hands over to the hosting activity.
 */
package com.selrezo.app.fragments;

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
import android.text.TextUtils;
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

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.hbb20.CountryCodePicker;
import com.selrezo.app.AppController;
import com.selrezo.app.R;
import com.selrezo.app.activities.NBSingleSignUpFlowActivity;
import com.selrezo.app.activities.TRMCaptureRequirementActivity;
import com.selrezo.app.adapters.PlaceAutocompleteAdapter;
import com.selrezo.app.models.GoogleAnalyticsEventCategory;
import com.selrezo.app.models.LocalityObjForSearch;
import com.selrezo.app.models.NBAutoCompletePrediction;
import com.selrezo.app.utilities.AutoCompleteTextViewWithRecentSearch;
import com.selrezo.app.utilities.FlowLayout;
import com.selrezo.app.utilities.FlowRadioGroup;
import com.selrezo.app.utilities.RangeSeekBar;
import com.selrezo.app.utilities.ApiRequestHandler;
import com.selrezo.app.utilities.AppPreferences;
import com.selrezo.app.utilities.AppUtilities2;
import com.selrezo.app.utilities.CrashLogger;
import com.selrezo.app.utilities.ApiUrls;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

public class RequirementFormFragment extends Fragment implements
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener {

    /**
     * Tag passed to CrashLogger so info and error lines from this form can be told apart from
     * other screens.
     */
    private final String logTag = RequirementFormFragment.class.getSimpleName();
    /**
     * Request code used by both sign-up routes started from the submit button; onActivityResult
     * matches it together with RESULT_OK to resume submission once the user has signed up.
     */
    private static final int requestCode = 1002;
    // 201 rent, 202 buy, 203 PG, 204 shared
    private int requirementType;
    private View rootView;
    private ScrollView formScroll;
    private LinearLayout bhkSection, houseTypeSection,
            purposeSection, furnishingSection,
            tenantSection, parkingSection,
            homeLoanSection, saleMoveInSection,
            rentMoveInSection, localitySection;
    private LinearLayout buyAreaSection;
    private TextView minRentText, maxRentText,
            minAreaText, maxAreaText,
            typeLabel, locationLabel;
    private AutoCompleteTextViewWithRecentSearch localitySearchView;
    private ProgressBar searchProgress;
    private FlowLayout recentLocalitiesLayout;
    private RangeSeekBar<Number> rentPriceRangeBar;
    private RangeSeekBar<Number> areaRangeBar;
    private Button submitButton;
    private EditText mobileInput;
    private CountryCodePicker countryCodePicker;
    private RadioButton rentTabRadio, pgTabRadio,
            sharedTabRadio, bachelorRadio,
            familyRadio, companyRadio,
            saleMoveInRadio, rentMoveInRadio,
            loanYesRadio, loanNoRadio,
            maleRadio, femaleRadio,
            primaryResidenceRadio, investmentRadio;
    private ImageView backButton;
    private CheckBox rk1Check, bhk1Check,
            bhk2Check, bhk3Check,bhk4Check,bhk4PlusCheck,
            notFurnishedCheck, semiFurnishedCheck,
            fullyFurnishedCheck,
            twoWheelerCheck, fourWheelerCheck;
    private FlowLayout localityChips;
    private EditText emailInput, secondaryInput;
    private FlowRadioGroup rentMoveInGroup,
            saleMoveInGroup, rentGroup,
            pgGroup, purposeGroup, tenantTypeGroup,
            sharedGroup, buyGroup, rentTenantGroup;
    private FlowLayout bhkTypeLayout;
    /**
     * Formats a chosen move-in date as day-month-year; the same text becomes the radio's label and
     * is sent unchanged as moveInDate.
     */
    private SimpleDateFormat dateFormat =
            new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
    /**
     * Selected localities keyed by place id. A LinkedHashMap keeps insertion order, so requests go
     * out in the order the user added chips. addLocalityInternal caps it at three, and submission
     * drains it one entry per confirmed request.
     */
    private Map<String, LocalityObjForSearch> localityMap = new LinkedHashMap<>();
    /**
     * Built once in onCreateView, connected in onStart and disconnected in onStop; this fragment
     * receives its connection callbacks.
     */
    private GoogleApiClient locationClient;
    /**
     * Both flags are set true whenever their bar moves. applyPriceRange and the buy branch of
     * applyTypeVisibilityInternal reset them to false when the range is back at its defaults.
     */
    private boolean rentFilterChanged = true;
    private boolean areaFilterChanged = true;
    /**
     * Tags given to the date picker when shown; the picker hands its tag back so the form knows
     * whether to fill the rent or the sale move-in radio.
     */
    private static final String DATE_PICKER_RENT = "date_picker_rent";
    private static final String DATE_PICKER_SALE = "date_picker_sale";

    /**
     * One listener shared by the type tabs, tenant radios, BHK, furnishing, parking, loan and
     * purpose controls. Tabs switch the requirement type and reset the form; every other control
     * falls through to a silent re-validation.
     */
    private CompoundButton.OnCheckedChangeListener checkedChangeListener =
            new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    // A change on any of bachelor, family or company clears the highlighted
                    // (selected) state of all three; their checked state is left alone.
                    if (compoundButton.getId() == bachelorRadio.getId()
                            || compoundButton.getId() == familyRadio.getId()
                            || compoundButton.getId() == companyRadio.getId()) {
                        setBachelorFamilyCompanyInternal(false);
                    } else if (compoundButton.getId() == maleRadio.getId()
                            || compoundButton.getId() == femaleRadio.getId()) {
                        setMaleFemaleInternal(false);
                    } else if (compoundButton.getId() == sharedTabRadio.getId()) {
                        // Acting only when b is true keeps a tab that is being unchecked from
                        // resetting the form; only the newly checked tab switches the type.
                        if (b) {
                            requirementType = 204;
                            AppController.getInstance().selectedRequirementType = requirementType;
                            // The reset runs before visibility is applied so cleared fields and
                            // default ranges belong to the new type; resetFormFields also applies
                            // visibility and price range itself.
                            resetFormFields();
                            applyTypeVisibilityInternal();
                        }
                    } else if (compoundButton.getId() == rentTabRadio.getId()) {
                        if (b) {
                            requirementType = 201;
                            AppController.getInstance().selectedRequirementType = requirementType;
                            resetFormFields();
                            applyTypeVisibilityInternal();
                        }
                    } else if (compoundButton.getId() == pgTabRadio.getId()) {
                        if (b) {
                            requirementType = 203;
                            AppController.getInstance().selectedRequirementType = requirementType;
                            resetFormFields();
                            applyTypeVisibilityInternal();
                        }
                    }
                    // Runs for every control wired here, including those matched by no branch
                    // above, such as the BHK and furnishing boxes, so the button's look follows
                    // each change.
                    updateSubmitButtonInternal(false);
                }
            };
    /**
     * Becomes true after the first locality is saved with statusCode 200. From then on, a non-200
     * reply or a network error for a later locality ends the flow instead of showing an error, and
     * the remaining localities are not sent.
     */
    private boolean requirementSaved = false;

    // ═════════════════════════════════════════════════════════════════════
    // Date picker
    // ═════════════════════════════════════════════════════════════════════

    public static class DatePickerFragment extends DialogFragment
            implements DatePickerDialog.OnDateSetListener {

        /**
         * Filled from the target fragment in onCreateDialog; onCancel and onDateSet run only after
         * the dialog exists, so they can call back into the form through it.
         */
        private RequirementFormFragment host;

        /**
         * No-argument constructor the fragment manager needs to recreate the dialog; the host is
         * then recovered from the target link.
         */
        public DatePickerFragment() {
        }

        // The host is kept as the target fragment, so a picker that the fragment manager
        // recreates through the no-arg constructor (rotation, process restore) finds it again.
        public DatePickerFragment(RequirementFormFragment host) {
            // Only the target link is stored here; the host field is read from it later in
            // onCreateDialog.
            setTargetFragment(host, 0);
        }

        @Override
        public void onCancel(DialogInterface dialog) {
            super.onCancel(dialog);
            // Cancelling the dialog unchecks the matching move-in radio and clears its group. No
            // date then counts as chosen, and validation stops at the move-in check.
            host.clearDateSelectionInternal(getTag());
            AppUtilities2.getInstance().hideKeyboard(getActivity());
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            host = (RequirementFormFragment) getTargetFragment();
            // The picker opens on the current day.
            final Calendar c = Calendar.getInstance();
            int year  = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH);
            int day   = c.get(Calendar.DAY_OF_MONTH);
            DatePickerDialog dialog =
                    new DatePickerDialog(getActivity(), this, year, month, day);
            // The minimum is one second before now, so today stays selectable while every earlier
            // day is disabled.
            dialog.getDatePicker()
                    .setMinDate(System.currentTimeMillis() - 1000L);
            // A null title drops the dialog's default header.
            dialog.setTitle(null);
            return dialog;
        }

        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {
            // getTag returns the tag passed to show(), DATE_PICKER_RENT or DATE_PICKER_SALE, which
            // decides which radio receives the date.
            host.setMoveInDateInternal(year, month, day, getTag());
            AppUtilities2.getInstance().hideKeyboard(getActivity());
        }
    }

    // ═════════════════════════════════════════════════════════════════════
    // Locality chip management
    // ═════════════════════════════════════════════════════════════════════

    /**
     * Adds a locality chip. Returns false if it is already added or the limit (3) is reached.
     */
    private boolean addLocalityInternal(
            LocalityObjForSearch locality, String placeId) {
        // The duplicate check runs before the size check, so re-adding a place that is already
        // present shows the duplicate toast even when three are already chosen.
        if (localityMap.containsKey(placeId)) {
            AppUtilities2.getInstance()
                    .showToastAtOffset("This locality is already added.",
                            this.getActivity(), 112);
            return false;
        }
        // Adding is refused at three entries, so the map never grows past three.
        if (localityMap.size() == 3) {
            AppUtilities2.getInstance()
                    .showToastAtOffset(
                            this.getString(R.string.update_locality_error),
                            this.getActivity(), 112);
            return false;
        }

        localityMap.put(placeId, locality);

        // Once the third locality is in, the search field stops taking focus, and its click
        // listener shows the limit toast instead; removing a chip turns focus back on.
        if (localityMap.size() == 3) {
            localitySearchView.setFocusable(false);
            localitySearchView.setFocusableInTouchMode(false);
        } else {
            localitySearchView.setFocusable(true);
            localitySearchView.setFocusableInTouchMode(true);
        }
        // Clears the typed query so the field is empty for the next search.
        localitySearchView.setText(null);
        addLocalityChip(locality, placeId);
        updateSubmitButtonInternal(false);
        return true;
    }

    /**
     * Inflated with attachToRoot false so the chip gets layout params from localityChips, and it
     * is then added explicitly. The place id stored as the chip's tag links the view to its map
     * entry.
     */
    private void addLocalityChip(LocalityObjForSearch locality, String placeId) {
        TextView chip = (TextView) LayoutInflater.from(this.getActivity())
                .inflate(R.layout.layout_prefered_locality, localityChips, false);
        chip.setText(locality.getText());
        chip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removing the chip view and the map entry under its tag keeps chip count and map
                // size equal, which validation and submission both rely on.
                localityChips.removeView(v);
                if (v.getTag() != null && v.getTag() instanceof String) {
                    localityMap.remove(v.getTag());
                }
                // Removing one of three chips leaves two, so focus comes back. Removing the last
                // chip skips this, but focus was already on because fewer than three were chosen.
                if (localityChips.getChildCount() != 0) {
                    localitySearchView.setFocusableInTouchMode(true);
                    localitySearchView.setFocusable(true);
                }
                updateSubmitButtonInternal(false);
            }
        });
        // The tag is the map key used on removal, and it matches the locality_id sent for this
        // chip.
        chip.setTag(placeId);
        localityChips.addView(chip);
    }

    // ═════════════════════════════════════════════════════════════════════
    // Date selection helpers
    // ═════════════════════════════════════════════════════════════════════

    private void clearDateSelectionInternal(String tag) {
        // An unknown or null tag changes nothing.
        if (DATE_PICKER_RENT.equals(tag)) {
            rentMoveInRadio.setChecked(false);
            rentMoveInGroup.clearCheck();
        } else if (DATE_PICKER_SALE.equals(tag)) {
            saleMoveInRadio.setChecked(false);
            saleMoveInGroup.clearCheck();
        }
    }

    /**
     * The picker reports a zero-based month and Calendar.set also takes it zero-based, so the MM
     * field prints one higher: month 0 prints as 01.
     */
    private void setMoveInDateInternal(int year, int month, int day, String tag) {
        try {
            Calendar c = Calendar.getInstance();
            c.set(year, month, day);
            String formatted = dateFormat.format(c.getTime());
            // The label is set before the radio is checked, and the radio is checked both through
            // its group and directly. Validation reads the group's checked id and
            // buildRequirementParams reads the radio's own isChecked, so both must agree.
            if (DATE_PICKER_RENT.equals(tag)) {
                rentMoveInRadio.setText(formatted);
                rentMoveInGroup.check(rentMoveInRadio.getId());
                rentMoveInRadio.setChecked(true);
            } else if (DATE_PICKER_SALE.equals(tag)) {
                saleMoveInRadio.setText(formatted);
                saleMoveInGroup.check(saleMoveInRadio.getId());
                saleMoveInRadio.setChecked(true);
            }
        } catch (Exception e) {
            // Any exception while formatting or updating the views is logged and swallowed, so a
            // failed pick never reaches the user as a crash.
            CrashLogger.logException(e);
        }
    }

    // ═════════════════════════════════════════════════════════════════════
    // Form state helpers
    // ═════════════════════════════════════════════════════════════════════

    private void setRentDateSelectedInternal(boolean selected) {
        // These helpers change only the highlighted (selected) state, not the checked state, so
        // they have no effect on validation or on the request fields.
        rentMoveInRadio.setSelected(selected);
    }

    private void setSaleDateSelectedInternal(boolean selected) {
        saleMoveInRadio.setSelected(selected);
    }

    private void setBachelorFamilyCompanyInternal(boolean selected) {
        bachelorRadio.setSelected(selected);
        familyRadio.setSelected(selected);
        companyRadio.setSelected(selected);
    }

    private void setMaleFemaleInternal(boolean selected) {
        maleRadio.setSelected(selected);
        femaleRadio.setSelected(selected);
    }

    /**
     * Updates the submit button state and returns whether the form is valid
     * enough to submit, showing error messages for the first missing field.
     */
    private boolean validateFormInternal() {
        // Runs the same checks as the passive refresh, but with a toast and a scroll to the first
        // missing section.
        return updateSubmitButtonInternal(true);
    }

    /**
     * Checks run in a fixed order and stop at the first gap: locality; then for buy, house type
     * and sale date; for rent, house type; for PG or shared, the male/female choice when that
     * group is visible; and for every non-buy type, the rent move-in date. Example: a shared form
     * with one locality, no gender and no date returns false at the tenant check, and only that
     * toast shows.
     */
    private boolean updateSubmitButtonInternal(boolean showErrors) {
        // The button stays enabled whatever the outcome. Half alpha only marks an incomplete form,
        // so a tap still reaches validateFormInternal and its messages.
        submitButton.setEnabled(true);
        submitButton.setAlpha(0.5f);

        if (localityChips.getChildCount() == 0) {
            if (showErrors) {
                AppUtilities2.getInstance().showToastAtOffset(
                        "Please select location",
                        this.getActivity(), 112);
                // Scrolls the form to the location label's Y position so the missing field is in
                // view.
                formScroll.smoothScrollTo(0,
                        (int) locationLabel.getY());
            }
            return false;
        }

        // Buy needs at least one house type and a sale move-in date; it has no tenant or rent-date
        // check.
        if (requirementType == 202) {
            if (!rk1Check.isChecked()
                    && !bhk1Check.isChecked()
                    && !bhk2Check.isChecked()
                    && !bhk3Check.isChecked()
                    && !bhk4Check.isChecked()
                    && !bhk4PlusCheck.isChecked()) {
                if (showErrors) {
                    AppUtilities2.getInstance().showToastAtOffset(
                            "Please select house type",
                            this.getActivity(), 112);
                    formScroll.smoothScrollTo(0,
                            (int) houseTypeSection.getY());
                }
                return false;
            }
            // -1 is the radio group's "nothing checked" id, which clearCheck produces on reset or
            // when the picker is cancelled.
            if (saleMoveInGroup.getCheckedRadioButtonId() == -1) {
                if (showErrors) {
                    AppUtilities2.getInstance().showToastAtOffset(
                            "Please select move in date",
                            this.getActivity(), 112);
                    formScroll.smoothScrollTo(0,
                            (int) saleMoveInSection.getY());
                }
                return false;
            }
        } else {
            // Only rent checks the six house-type boxes; shared shows the BHK section but does not
            // require it.
            if (requirementType == 201) {
                if (!rk1Check.isChecked()
                        && !bhk1Check.isChecked()
                        && !bhk2Check.isChecked()
                        && !bhk3Check.isChecked()
                        && !bhk4Check.isChecked()
                        && !bhk4PlusCheck.isChecked()) {
                    if (showErrors) {
                        AppUtilities2.getInstance().showToastAtOffset(
                                "Please select house type",
                                this.getActivity(), 112);
                        formScroll.smoothScrollTo(0,
                                (int) houseTypeSection.getY());
                    }
                    return false;
                }
            } else if (tenantTypeGroup.getVisibility() == View.VISIBLE) {
                if (!maleRadio.isChecked() && !femaleRadio.isChecked()) {
                    if (showErrors) {
                        AppUtilities2.getInstance().showToastAtOffset(
                                "Please select tenant type",
                                this.getActivity(), 112);
                        formScroll.smoothScrollTo(0,
                                (int) tenantSection.getY());
                    }
                    return false;
                }
            }

            // Every type except buy ends with the rent move-in date check.
            if (rentMoveInGroup.getCheckedRadioButtonId() == -1) {
                if (showErrors) {
                    AppUtilities2.getInstance().showToastAtOffset(
                            "Please select move in date",
                            this.getActivity(), 112);
                    formScroll.smoothScrollTo(0,
                            (int) rentMoveInSection.getY());
                }
                return false;
            }
        }

        // All form sanity tests passed — enable submit
        submitButton.setAlpha(1f);
        submitButton.setEnabled(true);
        return true;
    }

    // ═════════════════════════════════════════════════════════════════════
    // Post-submit logic
    // ═════════════════════════════════════════════════════════════════════

    private void submitRequirementsInternal() {
        try {
            // Sends only the first remaining locality. The success handler removes it and calls
            // back here, so the map drains one request at a time. With three chips, three POSTs go
            // out in the order the chips were added, each after the previous one returned 200.
            // With an empty map, nothing is sent.
            Iterator<LocalityObjForSearch> it = localityMap.values().iterator();
            if (it.hasNext()) {
                postRequirement(buildRequirementParams(it.next()));
            }
        } catch (Exception e) {
            // Errors while building or starting the request are logged, and the form stays open.
            CrashLogger.logException(e);
        }
    }

    private void postRequirement(final Map<String, String> params) {
        // A new progress dialog is shown for each request, so with several localities it opens and
        // closes once per locality.
        final ProgressDialog progressDialog =
                new ProgressDialog(this.getActivity());
        progressDialog.setMessage("loading...");
        progressDialog.show();

        // Anonymous request handler: the overrides below supply URL, params and reply callbacks,
        // and postFormForString sends it as a POST.
        new ApiRequestHandler() {
            @Override
            public void onJsonResponse(JSONObject response) {
                // not used
            }

            @Override
            public void onStringResponse(String response) {
                try {
                    // Closes the dialog only while the activity is alive; this line expects the
                    // fragment to still be attached.
                    if (!RequirementFormFragment.this.getActivity().isFinishing()) {
                        progressDialog.cancel();
                    }
                    if (response != null) {
                        CrashLogger.logInfo(logTag,
                                "save requirements : " + response);
                        // Success is judged by the statusCode inside the JSON body, not by the
                        // HTTP status; a missing statusCode reads as 0 and counts as failure.
                        JSONObject jsonObject = new JSONObject(response);
                        if (jsonObject.optInt("statusCode", 0) == 200) {
                            requirementSaved = true;
                            if (localityMap.size() > 0) {
                                // Removes by the locality_id sent in this request, which equals
                                // the map key because both come from the same prediction place id.
                                localityMap.remove(params.get("locality_id"));
                                if (localityMap.size() > 0) {
                                    submitRequirementsInternal();
                                } else {
                                    finishRequirementFlow();
                                }
                            } else {
                                // The map was already empty, so there is nothing left to send.
                                finishRequirementFlow();
                            }
                        } else {
                            // A rejected later locality still finishes the flow once an earlier
                            // one is saved; the user sees no error for it.
                            if (requirementSaved) {
                                finishRequirementFlow();
                            } else {
                                // Shows the server's message when the body has one, else the
                                // generic error string.
                                String message = jsonObject.optString(
                                        "message",
                                        RequirementFormFragment.this.getString(R.string.generic_error));
                                AppUtilities2.getInstance().showToastAtOffset(
                                        message,
                                        RequirementFormFragment.this.getActivity(),
                                        112);
                            }
                        }
                    }
                } catch (Exception e) {
                    CrashLogger.logException(e);
                }
            }

            @Override
            public String getUrl() {
                // Concatenating with an empty string yields a String from the URL constant.
                return "" + ApiUrls.requirementSubscribeUrl;
            }

            @Override
            public Map<String, String> buildParams() {
                // Starts from the handler's base params; putAll runs last, so form fields replace
                // any base key with the same name.
                Map<String, String> params1 = super.buildParams();
                params1.putAll(params);
                // The analytics push fires each time the handler asks for params, carrying the
                // full merged map.
                AppUtilities2.getInstance().sendPushActivity(
                        GoogleAnalyticsEventCategory.EC_POST_UR_REQUIREMENTS,
                        "submit", params1);
                CrashLogger.logInfo(logTag,
                        "AdditionalParams params : " + params1);
                return params1;
            }

            @Override
            public void onError(VolleyError error) {
                // A detached fragment skips all UI work for the error.
                if (RequirementFormFragment.this.getActivity() == null) {
                    return;
                }
                if (!RequirementFormFragment.this.getActivity().isFinishing()) {
                    progressDialog.cancel();
                }
                // Same rule as a non-200 reply: after an earlier save the flow finishes, otherwise
                // a request-failed toast is shown.
                if (requirementSaved) {
                    finishRequirementFlow();
                } else {
                    AppUtilities2.getInstance().showToastAtOffset(
                            RequirementFormFragment.this.getString(R.string.request_failed_error),
                            getContext2(),
                            112);
                }
            }
        }.postFormForString(Request.Method.POST);
    }

    /**
     * Hands control to the hosting activity once saving is over. The cast requires
     * TRMCaptureRequirementActivity as host; a cast failure or a detached fragment is logged
     * instead of crashing.
     */
    private void finishRequirementFlow() {
        try {
            AppUtilities2.getInstance().hideKeyboard(this.getActivity());
            // Event action is built from two fixed parts into one label.
            AppUtilities2.getInstance().trackEvent(
                    GoogleAnalyticsEventCategory.EC_REQUIREMENT,
                    "save-fixedRequirement" + "-paidSeeker");
            ((TRMCaptureRequirementActivity) getActivity()).fetchAdditionalAttributes();
        } catch (Exception e) {
            CrashLogger.logException(e);
        }
    }

    // ═════════════════════════════════════════════════════════════════════
    // Request parameters
    // ═════════════════════════════════════════════════════════════════════

    /**
     * Builds the request parameters map from current form state.
     */
    private Map<String, String> buildRequirementParams(LocalityObjForSearch locality) {
        // Builds the params for one request and one locality: type-specific keys first, then
        // locality, move-in date, furnishing, parking, price and user fields. Any exception is
        // logged and the map filled so far is returned, so a request can go out without the later
        // keys.
        Map<String, String> params = new HashMap<>();
        try {
            // PG sends a tenantType only when a gender is checked; male wins if both report
            // checked.
            if (requirementType == 203) {
                params.put("product_type", "PG");
                params.put("propertyType", "APARTMENT");
                if (maleRadio.isChecked()) {
                    params.put("tenantType", "MALE");
                } else if (femaleRadio.isChecked()) {
                    params.put("tenantType", "FEMALE");
                }
            } else if (requirementType == 204) {
                // Shared is sent as product_type RENT with propertyType SHARED.
                params.put("propertyType", "SHARED");
                params.put("product_type", "RENT");
                if (maleRadio.isChecked()) {
                    params.put("tenantType", "MALE");
                } else if (femaleRadio.isChecked()) {
                    params.put("tenantType", "FEMALE");
                }
            } else if (requirementType == 202) {
                params.put("product_type", "BUY");
                params.put("propertyType", "APARTMENT");
                // With neither loan radio checked, requireHomeloan is left out.
                if (loanYesRadio.isChecked()) {
                    params.put("requireHomeloan", "true");
                } else if (loanNoRadio.isChecked()) {
                    params.put("requireHomeloan", "false");
                }
                // Purposes go through appendParam, so if both report checked they combine as
                // "PRIMARY_RESIDENCE,INVESTMENT".
                if (primaryResidenceRadio.isChecked()) {
                    appendParam(params, "purposeOfBuying", "PRIMARY_RESIDENCE");
                }
                if (investmentRadio.isChecked()) {
                    appendParam(params, "purposeOfBuying", "INVESTMENT");
                }
                // Types are joined in fixed order: checking 1 BHK and 3 BHK gives "BHK1,BHK3".
                // With none checked, no type key is sent.
                ArrayList<String> types = new ArrayList<>();
                if (rk1Check.isChecked()) types.add("RK1");
                if (bhk1Check.isChecked()) types.add("BHK1");
                if (bhk2Check.isChecked()) types.add("BHK2");
                if (bhk3Check.isChecked()) types.add("BHK3");
                if (bhk4Check.isChecked()) types.add("BHK4");
                if (bhk4PlusCheck.isChecked()) types.add("BHK4PLUS");
                if (types.size() > 0) {
                    params.put("type", TextUtils.join(",", types));
                }
                // For buy, applyTypeVisibilityInternal sets these tags as Integers (0 and 10000)
                // and the area bar listener sets them as Strings; toString covers both.
                if (minAreaText.getTag() != null) {
                    params.put("minArea", minAreaText.getTag().toString());
                }
                if (maxAreaText.getTag() != null) {
                    params.put("maxArea", maxAreaText.getTag().toString());
                }
            } else if (requirementType == 201) {
                params.put("product_type", "RENT");
                params.put("propertyType", "APARTMENT");
                // The first checked option wins, in the order bachelor, family, company.
                if (bachelorRadio.isChecked()) {
                    params.put("preferredTenant", "BACHELOR");
                } else if (familyRadio.isChecked()) {
                    params.put("preferredTenant", "FAMILY");
                } else if (companyRadio.isChecked()) {
                    params.put("preferredTenant", "COMPANY");
                }
                ArrayList<String> types = new ArrayList<>();
                if (rk1Check.isChecked()) types.add("RK1");
                if (bhk1Check.isChecked()) types.add("BHK1");
                if (bhk2Check.isChecked()) types.add("BHK2");
                if (bhk3Check.isChecked()) types.add("BHK3");
                if (bhk4Check.isChecked()) types.add("BHK4");
                if (bhk4PlusCheck.isChecked()) types.add("BHK4PLUS");
                if (types.size() > 0) {
                    params.put("type", TextUtils.join(",", types));
                }
            }

            // Common locality fields
            params.put("latitude", String.valueOf(locality.getLatitude()));
            params.put("longitude", String.valueOf(locality.getLongitude()));
            params.put("locality",
                    locality.getSearchToken().replace("/", ","));
            // locality_id also serves as the key the success handler removes from localityMap.
            params.put("locality_id", locality.getPlaceId());

            // moveInDate is taken from the rent move-in radio here, and for buy from the sale one below.
            if (rentMoveInRadio.isChecked()) {
                params.put("moveInDate", rentMoveInRadio.getText().toString());
            }

            // Furnishing
            if (notFurnishedCheck.isChecked()) {
                // Each checked furnishing is appended in the order not, fully, semi: checking not
                // furnished and semi furnished gives "NOT_FURNISHED,SEMI_FURNISHED".
                appendParam(params, "furnishingType", "NOT_FURNISHED");
            }
            if (fullyFurnishedCheck.isChecked()) {
                appendParam(params, "furnishingType", "FULLY_FURNISHED");
            }
            if (semiFurnishedCheck.isChecked()) {
                appendParam(params, "furnishingType", "SEMI_FURNISHED");
            }

            // Written after the rent date, so if both radios were checked the sale date wins;
            // resetFormFields unchecks both on every type switch.
            if (saleMoveInRadio.isChecked()) {
                params.put("moveInDate", saleMoveInRadio.getText().toString());
            }

            // Parking
            if (fourWheelerCheck.isChecked()) {
                // Parking lists four-wheeler before two-wheeler when both are checked:
                // "FOUR_WHEELER,TWO_WHEELER".
                appendParam(params, "parkingType", "FOUR_WHEELER");
            }
            if (twoWheelerCheck.isChecked()) {
                appendParam(params, "parkingType", "TWO_WHEELER");
            }

            // Budget / Rent range
            params.put("minRent", minRentText.getTag().toString());
            // applyPriceRange sets these tags for all four types and the bar listener replaces
            // them. budget repeats the max value, and a null tag here throws and is caught below.
            params.put("maxRent", maxRentText.getTag().toString());
            params.put("budget", maxRentText.getTag().toString());

            params.put("userId", AppPreferences.getUserId());
            // City comes from the prediction, or from the selected city when the prediction has
            // none.
            params.put("city", locality.getCity());

            // Fixed source marker sent with every requirement from this form.
            params.put("requirementSource", "RM_SERVICING_APP");
            CrashLogger.logInfo(logTag, "Inside prapareData params: " + params);
        } catch (Exception e) {
            CrashLogger.logException(e);
        }
        return params;
    }

    /**
     * Collects several values under one key as a comma list. A value equal to the whole existing
     * string is skipped: "NOT_FURNISHED" added twice stays "NOT_FURNISHED", while a new value is
     * appended after a comma.
     */
    private void appendParam(Map<String, String> params, String key, String value) {
        if (params.containsKey(key)) {
            String existing = params.get(key);
            if (!value.equals(existing)) {
                params.put(key, existing + "," + value);
            }
        } else {
            params.put(key, value);
        }
    }

    // ═════════════════════════════════════════════════════════════════════
    // Google API client setup
    // ═════════════════════════════════════════════════════════════════════

    private void buildLocationClient() {
        // Built only once, so a second onCreateView on the same instance reuses the client already
        // registered for callbacks.
        if (locationClient == null) {
            locationClient = new GoogleApiClient.Builder(getActivity())
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .addApi(LocationServices.API)
                    .build();
        }
    }

    // ═════════════════════════════════════════════════════════════════════
    // UI setup helpers
    // ═════════════════════════════════════════════════════════════════════

    private void attachListeners() {
        // The shared listener handles tab switches and re-validation; these controls need no
        // behaviour of their own.
        rentMoveInRadio.setOnCheckedChangeListener(checkedChangeListener);
        saleMoveInRadio.setOnCheckedChangeListener(checkedChangeListener);
        bachelorRadio.setOnCheckedChangeListener(checkedChangeListener);
        familyRadio.setOnCheckedChangeListener(checkedChangeListener);
        companyRadio.setOnCheckedChangeListener(checkedChangeListener);
        rentTabRadio.setOnCheckedChangeListener(checkedChangeListener);
        pgTabRadio.setOnCheckedChangeListener(checkedChangeListener);
        sharedTabRadio.setOnCheckedChangeListener(checkedChangeListener);
        maleRadio.setOnCheckedChangeListener(checkedChangeListener);
        femaleRadio.setOnCheckedChangeListener(checkedChangeListener);
        rk1Check.setOnCheckedChangeListener(checkedChangeListener);
        bhk1Check.setOnCheckedChangeListener(checkedChangeListener);
        bhk2Check.setOnCheckedChangeListener(checkedChangeListener);
        bhk3Check.setOnCheckedChangeListener(checkedChangeListener);
        bhk4Check.setOnCheckedChangeListener(checkedChangeListener);
        bhk4PlusCheck.setOnCheckedChangeListener(checkedChangeListener);
        notFurnishedCheck.setOnCheckedChangeListener(checkedChangeListener);
        semiFurnishedCheck.setOnCheckedChangeListener(checkedChangeListener);
        fullyFurnishedCheck.setOnCheckedChangeListener(checkedChangeListener);
        twoWheelerCheck.setOnCheckedChangeListener(checkedChangeListener);
        fourWheelerCheck.setOnCheckedChangeListener(checkedChangeListener);
        loanYesRadio.setOnCheckedChangeListener(checkedChangeListener);
        loanNoRadio.setOnCheckedChangeListener(checkedChangeListener);
        primaryResidenceRadio.setOnCheckedChangeListener(checkedChangeListener);
        investmentRadio.setOnCheckedChangeListener(checkedChangeListener);

        // Back button
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back delegates to the hosting activity's back handling.
                getActivity().onBackPressed();
            }
        });

        // Rent move-in group
        rentMoveInGroup.setOnCheckedChangeListener(
                new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup radioGroup, int i) {
                        // Resets the label when the group moves to another option, including -1
                        // after clearCheck, or to the rent radio while it is not checked. A picked
                        // date stays shown only while the rent radio is checked.
                        if (i != rentMoveInRadio.getId()
                                || (i == rentMoveInRadio.getId()
                                && !rentMoveInRadio.isChecked())) {
                            rentMoveInRadio.setText("Pick a date");
                        }
                        // Clears the highlight only, then refreshes the button without messages.
                        setRentDateSelectedInternal(false);
                        updateSubmitButtonInternal(false);
                    }
                });
        rentMoveInRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap builds a new picker with this form as target and shows it under the
                // rent tag, which onDateSet and onCancel use to pick the radio.
                DatePickerFragment picker =
                        new DatePickerFragment(RequirementFormFragment.this);
                picker.show(getFragmentManager(), DATE_PICKER_RENT);
            }
        });

        // Sale move-in group
        saleMoveInGroup.setOnCheckedChangeListener(
                new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup radioGroup, int i) {
                        if (i != saleMoveInRadio.getId()
                                || (i == saleMoveInRadio.getId()
                                && !saleMoveInRadio.isChecked())) {
                            // Same label rule as the rent group, for the sale radio.
                            saleMoveInRadio.setText("Pick a date");
                        }
                        setSaleDateSelectedInternal(false);
                        updateSubmitButtonInternal(false);
                    }
                });
        saleMoveInRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DatePickerFragment picker =
                        new DatePickerFragment(RequirementFormFragment.this);
                // Same as the rent picker, but tagged for the sale radio.
                picker.show(getFragmentManager(), DATE_PICKER_SALE);
            }
        });

        // Locality search
        localitySearchView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s,
                                          int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s,
                                      int start, int before, int count) {
                // Every text change switches the field to the dark background.
                localitySearchView.setBackgroundResource(
                        R.drawable.agent_edit_text_dark_bg);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        localitySearchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An unfocusable field means three localities are already chosen, so a tap
                // explains the limit instead of opening search.
                if (!v.isFocusable()
                        || !v.isFocusableInTouchMode()) {
                    AppUtilities2.getInstance()
                            .showToastAtOffset(RequirementFormFragment.this.getString(R.string.max_localities_limit),
                                    RequirementFormFragment.this.getActivity(), 112);

                }
            }
        });

        localitySearchView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView,
                                    View view, int position, long id) {
                // The clicked item is the prediction supplied by PlaceAutocompleteAdapter.
                NBAutoCompletePrediction mDataset =
                        (NBAutoCompletePrediction) adapterView.getItemAtPosition(position);
                String mFullText = mDataset.getFullText(null);
                AppController.getInstance().selectedPlaceId = mDataset.getPlaceId();
                CrashLogger.logError(logTag,
                        "onItemClick str " + mDataset.getFullText(null));
                // "establishment" is removed only from the place name kept in AppController; the
                // chip text and search token come straight from the prediction.
                mFullText =
                        mFullText.replace("establishment", "");
                AppController.getInstance().selectedPlaceName = mFullText;
                final ProgressDialog progressDialog =
                        new ProgressDialog(RequirementFormFragment.this.getContext());
                // Not cancelable, so the user cannot start another pick while this place is being
                // geocoded.
                progressDialog.setCancelable(false);
                progressDialog.setMessage(
                        RequirementFormFragment.this.getString(R.string.fetching_place_details));
                progressDialog.show();

                // Geocoding runs asynchronously; the locality is added only in onCoordinates,
                // after the coordinates are known.
                AppUtilities2.geocodePlacePrediction(mDataset,
                        new AppUtilities2.GeocodeCallback() {
                            @Override
                            public void onCoordinates(double latitude, double longitude) {
                                super.onCoordinates(latitude, longitude);
                                // Dismisses only while the activity is alive; this line expects
                                // the fragment to still be attached.
                                if (!RequirementFormFragment.this.getActivity().isFinishing()) {
                                    progressDialog.dismiss();
                                }
                                AppUtilities2.getInstance().hideKeyboard(
                                        RequirementFormFragment.this.getActivity());
                                // The last geocoded coordinates are also kept in AppController.
                                AppController.getInstance().selectedLatitude = latitude;
                                AppController.getInstance().selectedLongitude = longitude;
                                LocalityObjForSearch localityObjForSearch =
                                        new LocalityObjForSearch();
                                localityObjForSearch.setPlaceId(mDataset.getPlaceId());
                                localityObjForSearch.setLatitude(latitude);
                                localityObjForSearch.setLongitude(longitude);
                                localityObjForSearch.setText(mDataset.getPrimaryText());
                                localityObjForSearch.setSearchToken(mDataset.getFullText());
                                localityObjForSearch.setShowMap(false);
                                // Uses the prediction's city unless it is null, empty or "NA" in
                                // any case; otherwise falls back to the key of the selected city
                                // from preferences.
                                if (mDataset.getCity() != null
                                        && !mDataset.getCity().isEmpty()
                                        && !mDataset.getCity().equalsIgnoreCase("NA")) {
                                    localityObjForSearch.setCity(mDataset.getCity());
                                } else {
                                    localityObjForSearch.setCity(
                                            AppPreferences.getSelectedCity().getKeyWithNullCheck());
                                }
                                // The duplicate and limit checks happen here, after geocoding, so
                                // a rejected place still costs one lookup.
                                addLocalityInternal(localityObjForSearch, mDataset.getPlaceId());
                            }

                            @Override
                            public void onFailure() {
                                // On failure the dialog closes and nothing is added, with no
                                // message shown.
                                if (!RequirementFormFragment.this.getActivity().isFinishing()) {
                                    progressDialog.dismiss();
                                }
                            }
                        });

                // Clears the query right away, before geocoding finishes.
                localitySearchView.setText(null);
            }
        });

        // Price and area range bars
        rentPriceRangeBar.setOnRangeSeekBarChangeListener(
                new RangeSeekBar.OnRangeSeekBarChangeListener<Number>() {
                    @Override
                    public void onRangeSeekBarValuesChanged(
                            RangeSeekBar<?> bar,
                            String minValue,
                            String maxValue) {
                        // The bar reports values as strings. They are parsed to int only for rupee
                        // formatting, while the raw string is kept as the tag that becomes
                        // minRent, maxRent and budget.
                        minRentText.setText(AppUtilities2
                                .formatRupeesWithDecimal(Integer.parseInt(minValue)));
                        minRentText.setTag(minValue);
                        maxRentText.setText(
                                AppUtilities2.formatRupeesWithDecimal(
                                        Integer.parseInt(maxValue)));
                        maxRentText.setTag(maxValue);
                        rentFilterChanged = true;
                    }
                });

        areaRangeBar.setOnRangeSeekBarChangeListener(
                new RangeSeekBar.OnRangeSeekBarChangeListener<Number>() {
                    @Override
                    public void onRangeSeekBarValuesChanged(
                            RangeSeekBar<?> bar,
                            String minValue,
                            String maxValue) {
                        // Area labels append a unit suffix, while the tag keeps the raw value for
                        // minArea and maxArea.
                        minAreaText.setText(minValue + " Sq. Ft.");
                        minAreaText.setTag(minValue);
                        maxAreaText.setText(maxValue + " Sq. Ft.");
                        maxAreaText.setTag(maxValue);
                        areaFilterChanged = true;
                    }
                });

        // Submit button — uses validateFormInternal for validation + feedback
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logged-in users submit at once; others sign up first, and submission resumes in
                // onActivityResult when RESULT_OK comes back with this request code.
                if (validateFormInternal()) {
                    if (AppPreferences.isLoggedIn()) {
                        submitRequirementsInternal();
                    } else if (AppPreferences.isSignupV2()) {
                        Intent intent = new Intent(
                                RequirementFormFragment.this.getActivity(),
                                NBSingleSignUpFlowActivity.class);
                        // Started from the fragment so the result comes back to this fragment's
                        // onActivityResult.
                        startActivityForResult(intent, requestCode);
                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putString("user_mobile",
                                mobileInput.getText().toString());
                        // Owner sign-up is started with this fragment and the same request code,
                        // so it resumes through the same path.
                        AppUtilities2.getInstance().startOwnerSignupFromFragment(
                                RequirementFormFragment.this, requestCode);
                    }
                }
            }
        });
    }

    /**
     * Shows and hides sections for the current type; any other value leaves every section as it
     * was. Only buy shows the purpose, loan and area sections and hides parking and the rent date.
     * Buy also resets the area bar to steps 0 to 20, labelled 0 to 10000 Sq. Ft., and marks the
     * area as unchanged.
     */
    private void applyTypeVisibilityInternal() {
        if (requirementType == 201) {
            saleMoveInSection.setVisibility(View.GONE);
            rentMoveInSection.setVisibility(View.VISIBLE);
            tenantTypeGroup.setVisibility(View.GONE);
            rentTenantGroup.setVisibility(View.GONE);
            tenantSection.setVisibility(View.GONE);
            houseTypeSection.setVisibility(View.VISIBLE);
            bhkSection.setVisibility(View.VISIBLE);
            purposeSection.setVisibility(View.GONE);
            homeLoanSection.setVisibility(View.GONE);
            parkingSection.setVisibility(View.VISIBLE);
            buyAreaSection.setVisibility(View.GONE);
            // Label text for the tenant row.
            typeLabel.setText("Preferred Tenants *");
        } else if (requirementType == 203) {
            saleMoveInSection.setVisibility(View.GONE);
            rentMoveInSection.setVisibility(View.VISIBLE);
            tenantTypeGroup.setVisibility(View.VISIBLE);
            rentTenantGroup.setVisibility(View.GONE);
            tenantSection.setVisibility(View.VISIBLE);
            houseTypeSection.setVisibility(View.GONE);
            bhkSection.setVisibility(View.GONE);
            purposeSection.setVisibility(View.GONE);
            homeLoanSection.setVisibility(View.GONE);
            parkingSection.setVisibility(View.VISIBLE);
            buyAreaSection.setVisibility(View.GONE);
            typeLabel.setText("Tenant Type");
        } else if (requirementType == 204) {
            saleMoveInSection.setVisibility(View.GONE);
            rentMoveInSection.setVisibility(View.VISIBLE);
            tenantTypeGroup.setVisibility(View.VISIBLE);
            rentTenantGroup.setVisibility(View.GONE);
            tenantSection.setVisibility(View.VISIBLE);
            houseTypeSection.setVisibility(View.GONE);
            bhkSection.setVisibility(View.VISIBLE);
            purposeSection.setVisibility(View.GONE);
            homeLoanSection.setVisibility(View.GONE);
            parkingSection.setVisibility(View.VISIBLE);
            buyAreaSection.setVisibility(View.GONE);
            // An asterisk marks the tenant choice as required, matching the gender check that runs
            // while the group is visible.
            typeLabel.setText("Tenant Type *");
        } else if (requirementType == 202) {
            saleMoveInSection.setVisibility(View.VISIBLE);
            rentMoveInSection.setVisibility(View.GONE);
            tenantTypeGroup.setVisibility(View.GONE);
            rentTenantGroup.setVisibility(View.GONE);
            tenantSection.setVisibility(View.GONE);
            houseTypeSection.setVisibility(View.VISIBLE);
            bhkSection.setVisibility(View.VISIBLE);
            purposeSection.setVisibility(View.VISIBLE);
            homeLoanSection.setVisibility(View.VISIBLE);
            parkingSection.setVisibility(View.GONE);
            buyAreaSection.setVisibility(View.VISIBLE);
            // The area bounds kept in AppController follow the bar's step range.
            AppController.getInstance().areaRangeMin = 0;
            AppController.getInstance().areaRangeMax = 20;
            areaRangeBar.setAbsoluteRange(0, 20);
            areaRangeBar.setSelectedMinValue(0);
            areaRangeBar.setSelectedMaxValue(20);
            minAreaText.setText("0 Sq. Ft.");
            // Integer tags; buildRequirementParams turns them into "0" and "10000".
            minAreaText.setTag(0);
            maxAreaText.setText("10000 Sq. Ft.");
            maxAreaText.setTag(10000);
            areaFilterChanged = false;
        }
    }

    /**
     * Looks up every view the form uses. This must run before applyTypeVisibilityInternal and
     * attachListeners, which read these fields. It ends by setting up search and the price range
     * for the current type, so requirementType must already be set.
     */
    private void bindViews() {
        formScroll = rootView.findViewById(R.id.scroll_view);
        backButton = rootView.findViewById(R.id.back_button);
        localitySection = rootView.findViewById(R.id.locality_section);
        localitySearchView = rootView.findViewById(R.id.input);
        searchProgress = rootView.findViewById(R.id.progress);
        recentLocalitiesLayout = rootView.findViewById(R.id.recent_localities_layout);
        localityChips = rootView.findViewById(R.id.locality_chips);
        bhkSection = rootView.findViewById(R.id.bhk_section);
        rk1Check = rootView.findViewById(R.id.rk1);
        bhk1Check = rootView.findViewById(R.id.bhk_1);
        bhk2Check = rootView.findViewById(R.id.bhk_2);
        bhk3Check = rootView.findViewById(R.id.bhk_3);
        bhk4Check = rootView.findViewById(R.id.bhk_4);
        bhk4PlusCheck = rootView.findViewById(R.id.bhk_4_plus);
        bhkTypeLayout = rootView.findViewById(R.id.bhk_type);
        notFurnishedCheck = rootView.findViewById(R.id.not_furnished);
        fullyFurnishedCheck = rootView.findViewById(R.id.fully_furnished);
        semiFurnishedCheck = rootView.findViewById(R.id.semi_furnished);
        saleMoveInGroup = rootView.findViewById(R.id.date);
        twoWheelerCheck = rootView.findViewById(R.id.two_wheeler);
        fourWheelerCheck = rootView.findViewById(R.id.four_wheeler);
        rentMoveInGroup = rootView.findViewById(R.id.move_in);
        rentMoveInRadio = rootView.findViewById(R.id.rent_move_in);
        bachelorRadio = rootView.findViewById(R.id.bachelors);
        familyRadio = rootView.findViewById(R.id.family);
        companyRadio = rootView.findViewById(R.id.company);
        rentTenantGroup = rootView.findViewById(R.id.rent_tenant_type);
        tenantTypeGroup = rootView.findViewById(R.id.tenant_type);
        rentPriceRangeBar = rootView.findViewById(R.id.price_range);
        minRentText = rootView.findViewById(R.id.minVal);
        maxRentText = rootView.findViewById(R.id.maxVal);
        rentMoveInSection = rootView.findViewById(R.id.rent_move_in_section);
        saleMoveInSection = rootView.findViewById(R.id.sale_move_in_section);
        saleMoveInRadio = rootView.findViewById(R.id.sale_move_in);
        maleRadio = rootView.findViewById(R.id.male);
        femaleRadio = rootView.findViewById(R.id.female);
        houseTypeSection = rootView.findViewById(R.id.house_type_section);
        rentGroup = rootView.findViewById(R.id.rent_group);
        submitButton = rootView.findViewById(R.id.btn_submit);
        furnishingSection = rootView.findViewById(R.id.furnishing_section);
        emailInput = rootView.findViewById(R.id.email);
        secondaryInput = rootView.findViewById(R.id.secondary_phone_input);
        mobileInput = rootView.findViewById(R.id.phone_input);
        purposeGroup = rootView.findViewById(R.id.purpose_group);
        purposeSection = rootView.findViewById(R.id.purpose_section);
        sharedGroup = rootView.findViewById(R.id.shared_group);
        loanYesRadio = rootView.findViewById(R.id.yes);
        loanNoRadio = rootView.findViewById(R.id.no);
        homeLoanSection = rootView.findViewById(R.id.home_loan_section);
        pgGroup = rootView.findViewById(R.id.pg_tab);
        primaryResidenceRadio = rootView.findViewById(R.id.primary_residence);
        investmentRadio = rootView.findViewById(R.id.investment);
        tenantSection = rootView.findViewById(R.id.tenant_section);
        parkingSection = rootView.findViewById(R.id.parking_section);
        buyGroup = rootView.findViewById(R.id.buy_group);
        rentTabRadio = rootView.findViewById(R.id.rent_tab);
        pgTabRadio = rootView.findViewById(R.id.pg);
        sharedTabRadio = rootView.findViewById(R.id.shared_tab);
        locationLabel = rootView.findViewById(R.id.location_label);
        buyAreaSection = rootView.findViewById(R.id.buy_area_section);
        minAreaText = rootView.findViewById(R.id.minAreaVal);
        maxAreaText = rootView.findViewById(R.id.maxAreaVal);
        typeLabel = rootView.findViewById(R.id.type_label);
        areaRangeBar = rootView.findViewById(R.id.area_range);
        // Puts the area bar into area mode; onDestroy turns it off again.
        areaRangeBar.setAreaSeekbar(true);

        countryCodePicker = rootView.findViewById(R.id.ccp);
        // Excludes the country with ISO code "aq" from the picker list.
        countryCodePicker.setExcludedCountries("aq");
        // Links the picker to the mobile field so the number is read against the selected country.
        countryCodePicker.registerCarrierNumberEditText(mobileInput);
        // A stored mobile number starting with +91 sets the country code kept in AppController to
        // 91.
        if (AppPreferences.getUserMobile().startsWith("+91")) {
            AppController.getInstance().countryCode = ("91");
        }
        // Caps the mobile field at 13 characters for code 91 and 16 otherwise. This is decided
        // once at bind time, so a later country change keeps the first limit.
        if (countryCodePicker.getSelectedCountryCode().equalsIgnoreCase("91")) {
            mobileInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(13)});
        } else {
            mobileInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(16)});
        }
        // Recent-locality chips start empty; resetFormFields clears them again on each type
        // switch.
        recentLocalitiesLayout.removeAllViews();
        setupLocalitySearch();
        applyPriceRange();
    }

    private void setupLocalitySearch() {
        // The visible-password variation with the no-suggestions flag stops the keyboard from
        // offering corrections while place names are typed.
        localitySearchView.setInputType(
                InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS
                        | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        // The dropdown spans the full screen width.
        localitySearchView.setDropDownWidth(
                getResources().getDisplayMetrics().widthPixels);
        // The search view shows this progress bar while suggestions load.
        localitySearchView.setLoadingIndicator(searchProgress);
        // The adapter that supplies NBAutoCompletePrediction items to the item click handler.
        PlaceAutocompleteAdapter adapter = new PlaceAutocompleteAdapter(
                getActivity(),
                R.layout.google_places_custom_autocomplete_item,
                "resident-pyr");
        localitySearchView.setAdapter(adapter);
    }

    /**
     * Resets the price bar to the full range for the type and sets the labels and tags: rent uses
     * steps 0 to 36 for 0 to 500000, PG and shared use 0 to 26 for 0 to 100000, and buy uses 0 to
     * 20 for 0 to 100000000. Any other type leaves the bar and tags untouched.
     */
    private void applyPriceRange() {
        if (requirementType == 201) {
            rentPriceRangeBar.setAbsoluteRange(0, 36);
            rentPriceRangeBar.setSelectedMinValue(0);
            rentPriceRangeBar.setSelectedMaxValue(36);
            minRentText.setText(AppUtilities2
                    .formatRupeesWithDecimal(Integer.parseInt("0")));
            minRentText.setTag("0");
            maxRentText.setText(AppUtilities2
                    .formatRupeesWithDecimal(Integer.parseInt("500000")));
            maxRentText.setTag("500000");
            // The flag is false when AppController's range already sits at this type's full
            // bounds. equals is called on the stored values, so priceRangeMin must not be null.
            if (AppController.getInstance().priceRangeMin.equals(0)
                    && AppController.getInstance().priceRangeMax.equals(36)) {
                rentFilterChanged = false;
            } else {
                rentFilterChanged = true;
            }
        } else if (requirementType == 203) {
            rentPriceRangeBar.setAbsoluteRange(0, 26);
            rentPriceRangeBar.setSelectedMinValue(0);
            rentPriceRangeBar.setSelectedMaxValue(26);
            minRentText.setText(AppUtilities2
                    .formatRupeesWithDecimal(Integer.parseInt("0")));
            minRentText.setTag("0");
            maxRentText.setText(AppUtilities2
                    .formatRupeesWithDecimal(Integer.parseInt("100000")));
            maxRentText.setTag("100000");
            if (AppController.getInstance().priceRangeMin.equals(0)
                    && AppController.getInstance().priceRangeMax.equals(26)) {
                rentFilterChanged = false;
            } else {
                rentFilterChanged = true;
            }
        } else if (requirementType == 204) {
            rentPriceRangeBar.setAbsoluteRange(0, 26);
            rentPriceRangeBar.setSelectedMinValue(0);
            rentPriceRangeBar.setSelectedMaxValue(26);
            minRentText.setText(AppUtilities2
                    .formatRupeesWithDecimal(Integer.parseInt("0")));
            minRentText.setTag("0");
            maxRentText.setText(AppUtilities2
                    .formatRupeesWithDecimal(Integer.parseInt("100000")));
            maxRentText.setTag("100000");
            if (AppController.getInstance().priceRangeMin.equals(0)
                    && AppController.getInstance().priceRangeMax.equals(26)) {
                rentFilterChanged = false;
            } else {
                rentFilterChanged = true;
            }
        } else if (requirementType == 202) {
            rentPriceRangeBar.setAbsoluteRange(0, 20);
            rentPriceRangeBar.setSelectedMinValue(0);
            rentPriceRangeBar.setSelectedMaxValue(20);
            minRentText.setText(AppUtilities2
                    .formatRupeesWithDecimal(Integer.parseInt("0")));
            minRentText.setTag("0");
            maxRentText.setText(AppUtilities2
                    .formatRupeesWithDecimal(Integer.parseInt("100000000")));
            // 100000000 is below the int limit of 2147483647, so parseInt accepts it.
            maxRentText.setTag("100000000");
            if (AppController.getInstance().priceRangeMin.equals(0)
                    && AppController.getInstance().priceRangeMax.equals(20)) {
                rentFilterChanged = false;
            } else {
                rentFilterChanged = true;
            }
        }
    }

    /**
     * Clears every selection and chip for a type switch, then re-applies visibility and the price
     * range. Clearing the move-in groups fires their listeners, which reset the labels. Any
     * exception is logged, and fields after the failing step keep their old state.
     */
    private void resetFormFields() {
        try {
            // The map and the chip views are cleared together so their counts stay equal.
            localityMap.clear();
            recentLocalitiesLayout.removeAllViews();
            localityChips.removeAllViews();
            tenantTypeGroup.clearCheck();
            rentTenantGroup.clearCheck();
            rentMoveInGroup.clearCheck();
            saleMoveInGroup.clearCheck();
            fullyFurnishedCheck.setChecked(false);
            notFurnishedCheck.setChecked(false);
            semiFurnishedCheck.setChecked(false);
            rk1Check.setChecked(false);
            bhk1Check.setChecked(false);
            bhk2Check.setChecked(false);
            bhk3Check.setChecked(false);
            bhk4Check.setChecked(false);
            bhk4PlusCheck.setChecked(false);
            twoWheelerCheck.setChecked(false);
            fourWheelerCheck.setChecked(false);
            rentMoveInRadio.setChecked(false);
            rentMoveInRadio.setText("Pick a date");
            saleMoveInRadio.setChecked(false);
            saleMoveInRadio.setText("Pick a date");
            applyTypeVisibilityInternal();
            applyPriceRange();
            // Search takes focus again because no localities remain.
            localitySearchView.setFocusable(true);
            localitySearchView.setFocusableInTouchMode(true);
            localitySearchView.setText(null);
        } catch (Exception e) {
            CrashLogger.logException(e);
        }
    }

    // ═════════════════════════════════════════════════════════════════════
    // GoogleApiClient callbacks
    // ═════════════════════════════════════════════════════════════════════

    @Override
    public void onConnected(Bundle bundle) {

    }

    @Override
    public void onConnectionSuspended(int i) {
        // A lost or failed connection hides the search spinner; the null check covers a callback
        // arriving before the views are bound.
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

    @Override
    public void onActivityResult(int requestCode,
                                 int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only this fragment's request code with RESULT_OK resumes submission; a cancelled sign-up
        // leaves the form as it was.
        if (requestCode == RequirementFormFragment.requestCode
                && resultCode == Activity.RESULT_OK) {
            submitRequirementsInternal();
        }
    }

    // ═════════════════════════════════════════════════════════════════════
    // Lifecycle
    // ═════════════════════════════════════════════════════════════════════

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        // Setup order matters: the client is built so onStart can connect it, views are bound
        // before visibility is applied, and listeners come last so the initial setup does not
        // trigger them.
        rootView = inflater.inflate(
                R.layout.trm_activity_requirement_form,
                container, false);
        // The type comes from the arguments, falling back to the value in AppController;
        // getArguments must not return null here.
        requirementType = getArguments().getInt("type",
                AppController.getInstance().selectedRequirementType);
        // Writes the type back so AppController matches the fragment even when it came from the
        // arguments.
        AppController.getInstance().selectedRequirementType = requirementType;
        buildLocationClient();
        bindViews();
        applyTypeVisibilityInternal();
        attachListeners();
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Turns off the area mode set in bindViews.
        areaRangeBar.setAreaSeekbar(false);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Connects only when not already connected.
        if (!locationClient.isConnected()) {
            locationClient.connect();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Disconnects on every stop; onStart reconnects when the fragment comes back.
        locationClient.disconnect();
    }
}
