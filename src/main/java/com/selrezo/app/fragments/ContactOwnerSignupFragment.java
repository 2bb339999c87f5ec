/*
 * Collects a mobile number with a country picker, validates it and asks the server whether an
 * account exists for it, then hands control back to the host NBOwnerContactSignupNewFlow activity,
 * which onAttach casts to. onCreateView builds the views in initViews, prefills the number from
 * the activity intent, then binds the listeners. Submit validates the number and calls
 * sendVerification, whose response picks the activity's sign-in page or new-phone page. The chosen
 * country is written to AppController, so a later instance restores it and its length limit, and
 * the country listener is detached in onStop and attached again in onStart.
 */
package com.selrezo.app.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;

import com.hbb20.CountryCodePicker;
import com.selrezo.app.AppController;
import com.selrezo.app.R;
import com.selrezo.app.activities.NBOwnerContactSignupNewFlow;
import com.selrezo.app.models.GoogleAnalyticsEventCategory;
import com.selrezo.app.utilities.ApiRequestHandler;
import com.selrezo.app.utilities.AppUtilities2;
import com.selrezo.app.utilities.CrashLogger;
import com.selrezo.app.utilities.ApiUrls;

import callbacks2.EventListener;
import callbacks2.SimpleEventListener;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ContactOwnerSignupFragment extends Fragment implements SimpleEventListener, EventListener {
    private static final String TAG = "N";
    ImageView backButton;
    NBOwnerContactSignupNewFlow activity;
    ProgressDialog progressDialog = null;
    RelativeLayout formLayout;
    boolean verifying;
    SwitchCompat whatsAppOptInSwitch;
    ImageView headerIcon;

    TextView titleText;
    TextView subtitleText;
    TextView errorText;
    AppCompatButton submitButton;
    EditText mobileInput;
    DisguiseOtpDialog requestTracker = new DisguiseOtpDialog();
    private CountryCodePicker countryPicker;
    /**
     * Set in onStop and cleared in onStart. While set, a country callback only clears it and
     * changes nothing else.
     */
    private boolean stopped = false;
    private CountryCodePicker.OnCountryChangeListener countryChangeListener;
    boolean isSubmitting = false;
    private View rootView;


    public ContactOwnerSignupFragment() {
    }

    private void bindClickListeners() {
        mobileInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    submitButton.performLongClick();
                }
                return false;
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CrashLogger.logError(TAG, "back ic clicked");
                AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_CONTACT_OWNER, "UserDetailPopup-back", new HashMap<String, String>());
                // With a number typed, the discard confirmation gets this fragment as its
                // listener; with an empty field the activity finishes straight away through
                // onEvent3.
                if (hasMobileInput()) {
                    AppUtilities2.getInstance().confirmDiscardChanges(getActivity(), ContactOwnerSignupFragment.this);
                } else {
                    onEvent3();
                }
            }
        });
        // Done on the keyboard runs the submit button's click handler; returning false leaves the
        // action unconsumed, so the keyboard's default handling still applies.
        mobileInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                CrashLogger.logError(TAG, "actionId " + actionId);
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    submitButton.performClick();
                }
                return false;
            }
        });
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds the dialled number from the picker's code and the registered input and
                // drops spaces, e.g. code 44 and "1234 567890" give "+441234567890"; it is stored
                // on the activity before validation runs.
                String phoneNum = countryPicker.getFullNumberWithPlus().trim().replace(" ", "");
                activity.sourceTag = phoneNum;
                // getCurrentFocus can return null when nothing has focus; the exception that
                // follows is caught, so the submit still goes on to validation.
                try {
                    InputMethodManager inputManager = (InputMethodManager)
                            activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The opt-in choice is written to a static field on the activity class even when
                // validation then fails.
                NBOwnerContactSignupNewFlow.isSignupActive=whatsAppOptInSwitch.isChecked();
                if (validateMobile()) {
                    sendVerification();
                }
            }
        });
    }

    private void initViews() {
        titleText = (TextView) rootView.findViewById(R.id.titleText);
        subtitleText = (TextView) rootView.findViewById(R.id.subtitleText);
        formLayout = (RelativeLayout) rootView.findViewById(R.id.form_layout);
        whatsAppOptInSwitch=(SwitchCompat)rootView.findViewById(R.id.whatsapp_opt_in_switch);
        mobileInput = (EditText) rootView.findViewById(R.id.mob_input);
        headerIcon = (ImageView) rootView.findViewById(R.id.header_icon);
        backButton = (ImageView) rootView.findViewById(R.id.back_button);
        submitButton = (AppCompatButton) rootView.findViewById(R.id.submit_btn);
        countryPicker = rootView.findViewById(R.id.countryPickerId);
        // Linking the input lets getFullNumberWithPlus combine the selected code with the typed
        // digits, which submit, buildParams and getUrl all rely on.
        countryPicker.registerCarrierNumberEditText(mobileInput);
        {
            countryPicker.setNumberAutoFormattingEnabled(false);
            CrashLogger.logDebug("DevLog", "initViews: " + countryPicker.getSelectedCountryCode());
            // Initial length limit: 13 with no saved code and the picker on 91, 16 with no saved
            // code or a saved code other than 91, else 13. onCountrySelected later keeps 91 at
            // 13.
            if (TextUtils.isEmpty(AppController.getInstance().countryCode) && countryPicker.getSelectedCountryCode().equalsIgnoreCase("91")) {
                mobileInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(13)});
            } else if (TextUtils.isEmpty(AppController.getInstance().countryCode) || !AppController.getInstance().countryCode.equalsIgnoreCase("91")) {
                mobileInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(16)});
            } else {
                mobileInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(13)});
            }
        }
        errorText = (TextView) rootView.findViewById(R.id.error_text);
        errorText.setVisibility(View.GONE);
        // Both flags are read from the host activity; when both match, the login text is set
        // second and is the one that shows.
        if (((NBOwnerContactSignupNewFlow) getActivity()).showFlag.equalsIgnoreCase("shortlist")) {
            subtitleText.setText("Property details will be sent on the number below.");
        }
        if (((NBOwnerContactSignupNewFlow) getActivity()).loginFlag.equalsIgnoreCase("true")) {
            subtitleText.setText("Create RentalSite account");
        }
        AppUtilities2.getInstance().sendFirebaseContentEvent("ContactOwner_UserDetailPopup");
        // Kept in a field so onStart can attach the same listener again after onStop removed it.
        countryPicker.setOnCountryChangeListener(countryChangeListener = new CountryCodePicker.OnCountryChangeListener() {
            @Override
            public void onCountrySelected() {
                if (!stopped) {
                    CrashLogger.logDebug("DevLog", "onCountrySelected: " + verifying);
                    // Saves the selected code and flag in AppController; the block near the end of
                    // initViews reads them back when the screen next opens.
                    AppController.getInstance().countryCode = countryPicker.getSelectedCountryCode();
                    CrashLogger.logDebug("DevLog", "initViews: CountryCode select" + AppController.getInstance().countryCode + "  " + countryPicker.getSelectedCountryFlagResourceId());
                    AppController.getInstance().countryFlagRes = countryPicker.getSelectedCountryFlagResourceId();
                    if (countryPicker.getSelectedCountryCode().equalsIgnoreCase("91")) {
                        mobileInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(13)});
                    } else {
                        mobileInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(16)});
                    }
                } else {
                    stopped = false;
                }
            }
        });
        mobileInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // Strips a typed or pasted "+91" prefix from the number field.
            @Override
            public void afterTextChanged(Editable s) {
                if (s.toString().contains("+91")) {
                    // setText fires this watcher again, but the new text has no "+91", so the
                    // second pass changes nothing; e.g. "+919876543210" becomes "9876543210".
                    mobileInput.setText(s.toString().replace("+91", ""));
                }
            }
        });
        // Restores a saved country; a code that parseInt cannot read throws and is logged, and the
        // picker stays on its default.
        if (!TextUtils.isEmpty(AppController.getInstance().countryCode)) {
            try {
                countryPicker.setCountryForPhoneCode((Integer.parseInt(AppController.getInstance().countryCode)));
                // The flag image is set straight from the saved resource id so that it matches the
                // restored country.
                countryPicker.getImageViewFlag().setImageResource(AppController.getInstance().countryFlagRes);
            } catch (Exception e) {
                e.printStackTrace();
                CrashLogger.logException(e);
            }
        }
        // Removes the country with ISO code "aq" from the picker's list.
        countryPicker.setExcludedCountries("aq");
        CrashLogger.logDebug("DevLog", "initViews: CountryCode init" + AppController.getInstance().countryCode + "  " + countryPicker.getSelectedCountryFlagResourceId());
    }

    private void prefillMobileFromIntent() {
        // Fills the field from the "user_mobile" extra, or with an empty string when the extra is
        // absent; the text passes through the "+91" watcher and the length filter set in
        // initViews.
        if (getActivity() != null) {
            if (getActivity().getIntent().getExtras() != null) {
                String userMobile = getActivity().getIntent().getExtras().getString("user_mobile", "");
                mobileInput.setText(userMobile);
            }
        }
    }

    @Override
    public void onEvent() {
        CrashLogger.logError(TAG, "fragmentBecameVisible 1");
    }


    @Override
    public void onEvent3() {
        // Finishes the host activity; the back button calls this directly when the field is empty.
        activity.finish();
    }

    /**
     * Checks run in order, and the first failure sets errorText and focus: empty field, then for
     * code 91 the AppUtilities2 mobile check, then a numeric check for every code. A 91 number
     * must pass both checks; for other codes only the numeric check applies, e.g. 44 with "12ab"
     * fails it. Returns false when mobileInput is null.
     */
    public boolean validateMobile() {
        if (mobileInput != null) {
            if (mobileInput.getText().toString().equals("")) {
                errorText.setText("Please fill mobile number");
                errorText.setVisibility(View.VISIBLE);
                mobileInput.requestFocus();
                return false;
            }
        }
        if (mobileInput != null) {
            if (countryPicker.getSelectedCountryCode().equalsIgnoreCase("91") && !AppUtilities2.getInstance().isValidMobileNumber(mobileInput.getText().toString())) {
                mobileInput.requestFocus();
                errorText.setText("Please enter valid mobile (10 digit)");
                errorText.setVisibility(View.VISIBLE);
                return false;
            } else if (!AppUtilities2.isNumeric(mobileInput.getText().toString())) {
                mobileInput.requestFocus();
                errorText.setText("Please enter valid mobile number");
                errorText.setVisibility(View.VISIBLE);
                return false;
            }
            // Hides any earlier error once the number passes.
            errorText.setVisibility(View.GONE);
            return true;
        }
        return false;
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be NBOwnerContactSignupNewFlow; any other activity makes this cast throw
        // ClassCastException.
        this.activity = (NBOwnerContactSignupNewFlow) activity;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // Keeps the keyboard hidden on entry and resizes the window when the keyboard does open.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        rootView = inflater.inflate(R.layout.activity_contact_signup_new, container, false);
        AppUtilities2.getInstance().setHostActivity(activity);
        CrashLogger.logError(TAG, "ContactOwnerSignupFlowFragment1");
        // Order matters: initViews finds the views and installs the watcher that the prefill
        // relies on, and the listeners bound last use those same views.
        initViews();
        prefillMobileFromIntent();
        bindClickListeners();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registers this fragment with the activity each time it resumes.
        this.activity.setResultFragment(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        stopped = false;
        // Attaches again the saved listener that onStop removed.
        countryPicker.setOnCountryChangeListener(countryChangeListener);
    }

    @Override
    public void onStop() {
        stopped = true;
        // Detaches the listener while stopped, so picker changes in that time do not update
        // AppController or the length filter.
        countryPicker.setOnCountryChangeListener(null);
        super.onStop();
    }

    public boolean hasMobileInput() {
        // True only when the field exists and holds at least one character; the back button uses
        // it to decide whether to ask for confirmation.
        return mobileInput != null && mobileInput.getText() != null && mobileInput.getText().length() != 0;
    }

    public void sendVerification() {
        CrashLogger.logError(TAG, "onVerifyMobile");
        // The user can cancel the progress dialog; the response callback dismisses it only while
        // the activity is still running.
        final Dialog progress = new ProgressDialog(activity);
        progress.setCancelable(true);
        ((ProgressDialog) progress).setMessage("Verifying mobile number...");
        progress.show();

        AppUtilities2.getInstance().sendFirebaseContentEvent(GoogleAnalyticsEventCategory.EWC_CONTACT_OWNER_SIGNIN_INITIATED);

        new ApiRequestHandler() {
            @Override
            public void onJsonResponse(JSONObject response) {

            }

            @Override
            public void onStringResponse(String responseObject) {
                verifying = false;
                if (getActivity() != null && !getActivity().isFinishing()) {
                    if (progress != null)
                        progress.dismiss();
                }
                try {
                    JSONObject jsonObject = new JSONObject(responseObject);
                    CrashLogger.logError(TAG, "verifyMobile responseObject " + jsonObject);
                    // optString gives an empty string for a missing statusCode, so only "200" or
                    // "10003" leads to sign-in; any other value, a missing code included, goes to
                    // the new-phone page.
                    if (jsonObject.optString("statusCode").equalsIgnoreCase("200") || jsonObject.optString("statusCode").equalsIgnoreCase("10003")) {
                        // The number is rebuilt from the picker when the response arrives, so it
                        // reflects what the field holds then.
                        String numberWithCountryCode = countryPicker.getFullNumberWithPlus().trim().replace(" ", "");
                        activity.sourceTag = numberWithCountryCode;
                        activity.goToSignInPage();
                    } else {
                        activity.goToNewPhonePage();
                        AppUtilities2.getInstance().sendFirebaseContentEvent("ContactOwner_newPhone");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    errorText.setText("Something went wrong, please try again");
                    errorText.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    CrashLogger.logException(e);
                }
            }

            @Override
            public Map<String, String> buildParams() {
                Map<String, String> params = super.buildParams();
                // Sends the same full number, with spaces removed, as the URL uses, under the
                // phoneNo key.
                if (mobileInput.getText().toString() != null) {
                    params.put("phoneNo", countryPicker.getFullNumberWithPlus().trim().replace(" ", ""));
                } else {
                    params.put("phoneNo", "");
                }
                return params;
            }

            @Override
            public String getUrl() {
                CrashLogger.logDebug("DevLog", "getURL: " + countryPicker.getFullNumberWithPlus());
                String numberWithCountryCode = countryPicker.getFullNumberWithPlus().trim().replace(" ", "");
                // The number is part of the path, e.g. "+441234567890" gives accountUrl +
                // "+441234567890/check"; with the opt-in switch on, create=true,
                // whatsAppOptIn=true and whatsAppOptInSource=login are appended as query
                // parameters.
                String url = ApiUrls.accountUrl + numberWithCountryCode + "/check";
                if(whatsAppOptInSwitch.isChecked()){
                    url= url + "?create=true" + "&whatsAppOptIn=true&whatsAppOptInSource=" + "login";
                }
                return url;
            }
        }.postFormForString(0);
    }
}
