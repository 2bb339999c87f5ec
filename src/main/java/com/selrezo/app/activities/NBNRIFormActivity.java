/*
 * Collects an NRI lead (name, email, mobile, WhatsApp number and whether the user is an owner or
 * tenant), validates it and posts it to the lead-save endpoint. onCreate binds the views first and
 * then attaches listeners, because every listener reads the bound fields. Each country picker sets
 * the length limit and turns on the India-only 10-character check for its number. The mobile and
 * WhatsApp fields share state through the same-number checkbox, which copies the mobile number and
 * country and locks the WhatsApp inputs. A submit tap runs validateForm and then isWhatsAppValid,
 * and only when both pass does submitNriData send the request and close the screen on a 200
 * status.
 */
package com.selrezo.app.activities;

import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.PhoneNumberUtils;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatCheckBox;

import com.android.volley.VolleyError;
import com.hbb20.CountryCodePicker;
import com.selrezo.app.R;
import com.selrezo.app.utilities.ApiRequestHandler;
import com.selrezo.app.utilities.AnalyticsActivity;
import com.selrezo.app.utilities.AppUtilities2;
import com.selrezo.app.utilities.CrashLogger;
import com.selrezo.app.utilities.ApiUrls;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Each error TextView sits beside its input and is shown or hidden by the validators, which report
 * one problem at a time.
 */
public class NBNRIFormActivity extends AnalyticsActivity {


    EditText nameInput;
    EditText emailInput;
    EditText mobileInput;
    EditText whatsappInput;

    TextView nameError;
    TextView emailError;
    TextView mobileError;
    TextView whatsappError;
    TextView userTypeText;


    RadioGroup userTypeGroup;
    Button submitButton;
    AppCompatCheckBox whatsappCheckBox;
    LinearLayout whatsappContainer;

    /**
     * Sent as the userType parameter; starts as OWNER and is changed only by the radio group
     * listener.
     */
    String userType = "OWNER";

    /**
     * The picker for each number supplies the country code used for the length limits, the India
     * check and the full number sent to the server.
     */
    private CountryCodePicker mobileCountryPicker;
    private CountryCodePicker whatsappCountryPicker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nri_form);
        setActionBarTitle("NRI Details");
        // bindViews must run before setupListeners, which dereferences the views it assigns.
        bindViews();
        setupListeners();
    }


    void setupListeners() {
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Because of short-circuit evaluation, the WhatsApp field is checked only once
                // name, email and mobile are all valid, so at most one error message appears per
                // tap.
                if (validateForm() && isWhatsAppValid())
                    submitNriData();
            }
        });

        userTypeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any checked id other than radio_rent falls to OWNER, including the -1 the group
                // reports when it is cleared.
                if (checkedId == R.id.radio_rent) {
                    userTypeText.setText("We will help you get your dream property quickly, without any brokerage");
                    userType = "TENANT";
                } else {
                    userType = "OWNER";
                    userTypeText.setText("We will help you find a tenant/buyer super fast, without any brokerage");
                }
            }
        });

        whatsappContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens a chat with one fixed number, not with the number typed in the form.
                openWhatsAppChat("+910000000000");
            }
        });

        mobileInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any edit to the mobile number unchecks the same-number box, whose listener then
                // re-enables and clears the WhatsApp field so it never keeps a stale copy.
                whatsappCheckBox.setChecked(false);
            }

            @Override
            public void afterTextChanged(Editable s) {
                // drop a pasted "+91" prefix, the country code comes from the picker
                if (s.toString().contains("+91")) {
                    // setText re-enters this watcher, and the second pass finds no "+91" and
                    // stops. Example: pasting "+919876543210" leaves "9876543210". Every
                    // occurrence is removed, not only a leading one.
                    mobileInput.setText(s.toString().replace("+91", ""));
                }
            }
        });


        whatsappInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Hides the WhatsApp error as soon as the text changes, including when the
                // checkbox copies the mobile number in.
                whatsappError.setVisibility(View.GONE);
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.toString().contains("+91")) {
                    // Same "+91" stripping as the mobile field, with the same single re-entry of
                    // this watcher.
                    whatsappInput.setText(s.toString().replace("+91", ""));
                }
            }
        });

        whatsappCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // reuse the mobile number and its country as the WhatsApp number
                    if (validateForm()) {
                        whatsappInput.setEnabled(false);
                        whatsappCountryPicker.setEnabled(false);
                        whatsappCountryPicker.setCcpClickable(false);
                        // The WhatsApp country is set before the text is copied, so the number and
                        // its country match the mobile picker.
                        whatsappCountryPicker.setCountryForNameCode(mobileCountryPicker.getSelectedCountryNameCode());
                        whatsappInput.setText(mobileInput.getText());
                    } else {
                        // Unchecking re-enters this listener with isChecked false, which enables
                        // the WhatsApp inputs and clears their text.
                        buttonView.setChecked(false);
                    }
                } else {
                    whatsappInput.setEnabled(true);
                    whatsappCountryPicker.setEnabled(true);
                    whatsappCountryPicker.setCcpClickable(true);
                    // Clearing on uncheck means the user must type a WhatsApp number, and
                    // isWhatsAppValid rejects the submit until they do.
                    whatsappInput.setText(null);
                }
            }
        });

    }


    void bindViews() {
        nameInput = findViewById(R.id.et_name);
        emailInput = findViewById(R.id.et_email);
        mobileInput = findViewById(R.id.et_mobile);

        userTypeGroup = findViewById(R.id.rg_user_type);
        submitButton = findViewById(R.id.btn_submit);

        nameError = findViewById(R.id.tv_name_error);
        emailError = findViewById(R.id.tv_email_error);
        mobileError = findViewById(R.id.tv_mobile_error);
        whatsappError = findViewById(R.id.tv_whatsapp_error);
        userTypeText = findViewById(R.id.tv_user_type_data);

        whatsappInput = findViewById(R.id.et_whatsapp);
        whatsappCheckBox = findViewById(R.id.same_number_checkbox);
        whatsappCountryPicker = findViewById(R.id.whatsapp_country_code_picker);
        whatsappCountryPicker.setExcludedCountries("aq");
        // Registering the field lets the picker read the carrier number, which
        // getFullNumberWithPlus later joins with the country code.
        whatsappCountryPicker.registerCarrierNumberEditText(whatsappInput);


        mobileCountryPicker = findViewById(R.id.mobile_country_code_picker);
        mobileCountryPicker.setExcludedCountries("aq");
        mobileCountryPicker.registerCarrierNumberEditText(mobileInput);

        whatsappContainer = findViewById(R.id.ll_we_chat_container);


        // Initial limits: 13 characters when the default country code is 91, and 16 otherwise.
        // These only cap what can be typed. The exact 10-character rule for India is enforced
        // separately in the validators.
        if (mobileCountryPicker.getSelectedCountryCode().equalsIgnoreCase("91"))
            mobileInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(13)});
        else
            mobileInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(16)});

        if (whatsappCountryPicker.getSelectedCountryCode().equalsIgnoreCase("91"))
            whatsappInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(13)});
        else
            whatsappInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(16)});

        mobileCountryPicker.setOnCountryChangeListener(new CountryCodePicker.OnCountryChangeListener() {
            @Override
            public void onCountrySelected() {
                if (mobileCountryPicker.getSelectedCountryCode().equalsIgnoreCase("91"))
                    mobileInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(13)});
                else
                    mobileInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(16)});

                // Changing the mobile country also unchecks the same-number box, so the WhatsApp
                // copy cannot keep the previous country.
                whatsappCheckBox.setChecked(false);

            }
        });

        // The WhatsApp picker only updates its own length limit; it does not touch the checkbox.
        whatsappCountryPicker.setOnCountryChangeListener(new CountryCodePicker.OnCountryChangeListener() {
            @Override
            public void onCountrySelected() {
                if (whatsappCountryPicker.getSelectedCountryCode().equalsIgnoreCase("91"))
                    whatsappInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(13)});
                else
                    whatsappInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(16)});

            }
        });


    }

    private void openWhatsAppChat(String phoneNumber) {
        // When WhatsApp is present, this starts its conversation screen directly through an
        // explicit component. Otherwise it shows a toast and opens the Play Store listing for it.
        if (isWhatsAppInstalled("com.whatsapp")) {
            Intent whatsappIntent = new Intent(Intent.ACTION_MAIN);
            whatsappIntent.setComponent(new ComponentName("com.whatsapp", "com.whatsapp.Conversation"));
            whatsappIntent.putExtra("jid", PhoneNumberUtils.stripSeparators(phoneNumber) + "@s.whatsapp.net");
            startActivity(whatsappIntent);
        } else {

            Uri uri = Uri.parse("market://details?id=com.whatsapp");
            Intent whatsappIntent = new Intent(Intent.ACTION_VIEW, uri);
            Toast.makeText(this, "WhatsApp not Installed", Toast.LENGTH_SHORT).show();
            startActivity(whatsappIntent);
        }
    }

    /**
     * Treats the argument as a package name. getPackageInfo succeeds only when that package is
     * installed and throws NameNotFoundException otherwise, which maps to false.
     */
    private boolean isWhatsAppInstalled(String uri) {
        PackageManager pm = getPackageManager();
        boolean app_installed = false;
        try {
            pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
            app_installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }
        return app_installed;
    }


    /**
     * Checks name, email and mobile in that order and returns false at the first failure, after
     * showing its error and focusing its field. The same-number checkbox also calls this, so
     * checking it can bring up these errors. Error views for fields after the failing one keep
     * whatever visibility they had.
     */
    public boolean validateForm() {
        CrashLogger.logError("devlog", "DoNriFormValidation is called");
        // Only an exactly empty string fails; a name made of spaces passes.
        if (nameInput != null && nameInput.getText().toString().equals("")) {
            nameError.setText("Please fill name.");
            nameError.setVisibility(View.VISIBLE);
            nameInput.requestFocus();
            return false;
        } else {
            nameError.setVisibility(View.GONE);
        }
        if (emailInput != null && emailInput.getText().toString().equals("")) {

            emailInput.requestFocus();
            emailError.setText("Please enter  email ");
            emailError.setVisibility(View.VISIBLE);
            return false;

        }
        // Format checking is left to AppUtilities2.isValidContact, and the email error is hidden
        // only when that check passes.
        if (!emailInput.getText().toString().equals("")) {
            if (!AppUtilities2.getInstance().isValidContact(emailInput.getText().toString())) {
                emailInput.requestFocus();
                emailError.setText("Please enter valid email ");
                emailError.setVisibility(View.VISIBLE);
                return false;
            } else {
                emailError.setVisibility(View.GONE);
            }

        }

        if (mobileInput != null && mobileInput.getText().toString().equals("")) {
            mobileInput.requestFocus();
            mobileError.setText("Please enter Mobile Number");
            mobileError.setVisibility(View.VISIBLE);
            return false;

        }


        // The length is checked only for country code 91, and the raw text must be exactly 10
        // characters. Example: "9876543210" passes and "987654321" fails. Other countries need
        // only be non-empty.
        if (mobileCountryPicker.getSelectedCountryCode().equalsIgnoreCase("91")) {
            if (TextUtils.isEmpty(mobileInput.getText().toString()) || mobileInput.getText().toString().length() != 10) {
                mobileError.setText("Please enter valid mobile(10 digit)");
                mobileError.setVisibility(View.VISIBLE);
                return false;
            }
        }

        // Reached only after all three fields pass, so the mobile error is cleared here once
        // rather than in each branch.
        mobileError.setVisibility(View.GONE);


        return true;
    }


    /**
     * Applies the same rules as the mobile part of validateForm to the WhatsApp field and picker:
     * the number must be non-empty, and exactly 10 characters when its country code is 91.
     */
    private boolean isWhatsAppValid() {

        if (whatsappInput.getText().toString().equals("")) {
            whatsappInput.requestFocus();
            whatsappError.setText("Please enter WhatsApp Number");
            whatsappError.setVisibility(View.VISIBLE);
            return false;
        }

        if (whatsappCountryPicker.getSelectedCountryCode().equalsIgnoreCase("91")) {
            if (TextUtils.isEmpty(whatsappInput.getText().toString()) || whatsappInput.getText().toString().length() != 10) {
                whatsappError.setText("Please enter valid number(10 digit)");
                whatsappError.setVisibility(View.VISIBLE);
                return false;
            }
        }

        whatsappError.setVisibility(View.GONE);
        return true;
    }


    public void submitNriData() {
        CrashLogger.logError("devlog", "submitNRIData");
        // The dialog is shown before the request and dismissed in onError or in the finally block
        // of onStringResponse. onJsonResponse does nothing.
        ProgressDialog mp = new ProgressDialog(this);
        mp.setMessage("Please wait...");
        mp.show();
        AppUtilities2.getInstance().trackEvent("devlog", "NRI_FORM_SUBMIT", new HashMap<>());

        ApiRequestHandler apiRequestHandler = new ApiRequestHandler() {
            @Override
            public String getUrl() {
                return "" + ApiUrls.nriLeadSaveUrl;
            }

            @Override
            public Map<String, String> buildParams() {
                // Starts from the base handler's parameters and adds the form fields to them.
                Map<String, String> protectedParams = super.buildParams();
                protectedParams.put("name", nameInput.getText().toString());
                protectedParams.put("email", emailInput.getText().toString());
                // The full number with plus and country code, with spaces removed. Country 91 with
                // "9876543210" gives "+919876543210".
                protectedParams.put("phone", mobileCountryPicker.getFullNumberWithPlus().replace(" ", ""));
                protectedParams.put("source", "NRI_FORM");
                protectedParams.put("userType", userType);
                protectedParams.put("whatsappNumber", whatsappCountryPicker.getFullNumberWithPlus().replace(" ", ""));
                // countryName comes from the mobile picker even when the WhatsApp number uses
                // another country.
                protectedParams.put("countryName", mobileCountryPicker.getSelectedCountryName());
                CrashLogger.logVerbose("devlog", "version info: " + protectedParams.toString());
                return protectedParams;
            }

            @Override
            public void onError(VolleyError volleyError) {
                CrashLogger.logError("devlog", "onResponse sendDeviceInfoToServer  handle error: " + volleyError);
                AppUtilities2.getInstance().showToastAtOffset(getString(R.string.something_went_wrong_try_again), NBNRIFormActivity.this, 160);
                // Dismissal is skipped once the activity is finishing.
                if (!isFinishing() && mp != null) {
                    mp.dismiss();
                }
            }

            @Override
            public void onJsonResponse(JSONObject jSONObject) {

            }

            @Override
            public void onStringResponse(String str) {
                CrashLogger.logError("devlog", "onResponse submitNRIData " + str);
                try {
                    JSONObject jsonObject = new JSONObject(str);
                    // statusCode is compared as text, so a missing key gives an empty string and
                    // takes the error branch. On success the thank-you toast is shown and the
                    // activity is finished.
                    if (jsonObject.optString("statusCode").equalsIgnoreCase("200")) {
                        AppUtilities2.getInstance().showToast("Thank you, we will get back to you soon.", NBNRIFormActivity.this, 160);
                        finish();
                    } else {
                        AppUtilities2.getInstance().showToastAtOffset(getString(R.string.something_went_wrong_try_again), NBNRIFormActivity.this, 160);
                    }

                    // getJSONObject and getBoolean throw if otherParams or upgrade is missing. The
                    // catch only logs this, and because it runs after the status branch, the toast
                    // and finish have already happened.
                    JSONObject data = jsonObject.getJSONObject("otherParams");
                    CrashLogger.logError("devlog", "onResponse sendDeviceInfoToServer " + data.getBoolean("upgrade"));
                } catch (Exception e) {
                    CrashLogger.logException(e);
                } finally {
                    // Runs after success, failure and parse errors alike. After finish()
                    // isFinishing() is true, so the dismiss is skipped in that case.
                    if (mp != null && !isFinishing()) {
                        mp.dismiss();
                    }
                }
            }

        };
        // Starts the request; responses arrive through onStringResponse or onError above.
        apiRequestHandler.postFormForString(1);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
