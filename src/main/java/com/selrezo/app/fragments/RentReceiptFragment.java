/*
 * Shows a rent receipt request form, validates it on submit and posts the fields as a form to the
 * rent receipt endpoint. Views are looked up in onActivityCreated, which also wires the submit
 * handler and two date pickers. The pickers write dates as d/M/yyyy, and buildParams converts them
 * to yyyy-MM-dd only when the request is built. A 200 status in the response replaces the form
 * with a success message through showSuccess, while a network error shows a retry toast if the
 * fragment is still attached.
 */
package com.selrezo.app.fragments;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.android.volley.VolleyError;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.selrezo.app.R;
import com.selrezo.app.models.GoogleAnalyticsEventCategory;
import com.selrezo.app.utilities.ApiRequestHandler;
import com.selrezo.app.utilities.AppUtilities2;
import com.selrezo.app.utilities.CrashLogger;
import com.selrezo.app.utilities.ApiUrls;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RentReceiptFragment extends Fragment {

    private static final String LOG_TAG = "z2";
    /**
     * Each layout wraps the input of the same name below; validation sets errors on the layouts,
     * not on the inputs.
     */
    TextInputLayout tenantNameLayout, ownerNameLayout, tenantPhoneLayout, ownerPhoneLayout, rentLayout,
            ownerPanLayout, tenantAddressLayout, ownerAddressLayout, fromDateLayout, toDateLayout, emailLayout;
    TextInputEditText tenantName, ownerName, tenantPhone, ownerPhone, rent, ownerPan, tenantAddress, ownerAddress,
            fromDate, toDate, email;
    Button submitButton;
    TextView successMessage;
    TextView titleText;
    ScrollView formScroll;
    /**
     * Resets all eleven layouts, including ownerPanLayout, so no error from an earlier attempt is
     * left showing.
     */
    private void clearErrors() {
        tenantNameLayout.setError(null);
        ownerNameLayout.setError(null);
        tenantPhoneLayout.setError(null);
        ownerPhoneLayout.setError(null);
        rentLayout.setError(null);
        ownerPanLayout.setError(null);
        tenantAddressLayout.setError(null);
        ownerAddressLayout.setError(null);
        fromDateLayout.setError(null);
        toDateLayout.setError(null);
        emailLayout.setError(null);
    }

    /**
     * Every field is checked even after one fails, so all errors appear at once, and focus then
     * goes to the first failing field in form order. Owner PAN has no check and may be left empty.
     */
    private boolean validateForm() {
        this.clearErrors();
        ArrayList<View> invalidView = new ArrayList<>();
        boolean isValid = true;
        if(TextUtils.isEmpty(tenantName.getText().toString().trim())) {
            isValid = false;
            invalidView.add(tenantName);
            tenantNameLayout.setError(getString(R.string.this_field_required));
        }

        if(TextUtils.isEmpty(ownerName.getText().toString().trim())) {
            isValid = false;
            invalidView.add(ownerName);
            ownerNameLayout.setError(getString(R.string.this_field_required));
        }

        // Phones are optional: empty text passes, and any other trimmed length must be exactly 10.
        // Example: "98765" has length 5 and fails, while "   " trims to empty and passes. Only the
        // length is checked, not the characters.
        if(tenantPhone.getText().toString().trim().length() > 0) {
            if(tenantPhone.getText().toString().trim().length() < 10 ||
                    tenantPhone.getText().toString().trim().length() > 10) {
                isValid = false;
                invalidView.add(tenantPhone);
                tenantPhoneLayout.setError(getString(R.string.please_enter_valid_phone));
            }
        }

        if(ownerPhone.getText().toString().trim().length() > 0) {
            if(ownerPhone.getText().toString().trim().length() < 10 ||
                    ownerPhone.getText().toString().trim().length() > 10) {
                isValid = false;
                invalidView.add(ownerPhone);
                ownerPhoneLayout.setError(getString(R.string.please_enter_valid_phone));
            }
        }

        if(TextUtils.isEmpty(rent.getText().toString().trim())) {
            isValid = false;
            invalidView.add(rent);
            rentLayout.setError(getString(R.string.this_field_required));
        }

        if(TextUtils.isEmpty(tenantAddress.getText().toString().trim())) {
            isValid = false;
            invalidView.add(tenantAddress);
            tenantAddressLayout.setError(getString(R.string.this_field_required));
        }

        if(TextUtils.isEmpty(ownerAddress.getText().toString().trim())) {
            isValid = false;
            invalidView.add(ownerAddress);
            ownerAddressLayout.setError(getString(R.string.this_field_required));
        }

        if(TextUtils.isEmpty(fromDate.getText().toString().trim())) {
            isValid = false;
            invalidView.add(fromDate);
            fromDateLayout.setError(getString(R.string.this_field_required));
        }

        if(TextUtils.isEmpty(toDate.getText().toString().trim())) {
            isValid = false;
            invalidView.add(toDate);
            toDateLayout.setError(getString(R.string.this_field_required));
        }

        // Email is required: empty text gets the email_required message, and non-empty text must
        // match the platform email pattern.
        if(TextUtils.isEmpty(email.getText().toString().trim())) {
            isValid = false;
            invalidView.add(email);
            emailLayout.setError(getString(R.string.email_required));
        } else {
            if(!Patterns.EMAIL_ADDRESS.matcher(email.getText().toString()).matches()) {
                isValid = false;
                invalidView.add(email);
                emailLayout.setError(getString(R.string.incorrect_email_address));
            }

        }

        // invalidView is filled in check order, so index 0 is the topmost failing field.
        if(!isValid) {
            if(invalidView.size() > 0) {
                invalidView.get(0).requestFocus();
            }
        }

        return isValid;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_rent_feecipt, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Asks for the keyboard to be shown and for the window to resize around it, so the form
        // can still scroll above the keyboard.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        tenantNameLayout = (TextInputLayout) getView().findViewById(R.id.tenant_name_layout);
        ownerNameLayout = (TextInputLayout) getView().findViewById(R.id.owner_name_layout);
        tenantPhoneLayout = (TextInputLayout) getView().findViewById(R.id.tenant_phone_layout);
        ownerPhoneLayout = (TextInputLayout) getView().findViewById(R.id.owner_phone_layout);
        rentLayout = (TextInputLayout) getView().findViewById(R.id.rent_layout);
        ownerPanLayout = (TextInputLayout) getView().findViewById(R.id.owner_pan_layout);
        tenantAddressLayout = (TextInputLayout) getView().findViewById(R.id.tenant_address_layout);
        ownerAddressLayout = (TextInputLayout) getView().findViewById(R.id.owner_address_layout);
        fromDateLayout = (TextInputLayout) getView().findViewById(R.id.from_date_layout);
        toDateLayout = (TextInputLayout) getView().findViewById(R.id.to_date_layout);
        emailLayout = (TextInputLayout) getView().findViewById(R.id.email_layout);

        tenantName = (TextInputEditText) getView().findViewById(R.id.tenant_name_input);
        ownerName = (TextInputEditText) getView().findViewById(R.id.owner_name_input);
        tenantPhone = (TextInputEditText) getView().findViewById(R.id.tenant_phone_input);
        ownerPhone = (TextInputEditText) getView().findViewById(R.id.owner_phone_input);
        rent = (TextInputEditText) getView().findViewById(R.id.rent_input);
        ownerPan = (TextInputEditText) getView().findViewById(R.id.owner_pan_input);
        tenantAddress = (TextInputEditText) getView().findViewById(R.id.tenant_address_input);
        ownerAddress = (TextInputEditText) getView().findViewById(R.id.owner_address_input);
        fromDate = (TextInputEditText) getView().findViewById(R.id.from_date_input);
        toDate = (TextInputEditText) getView().findViewById(R.id.to_date_input);
        email = (TextInputEditText) getView().findViewById(R.id.email_input);

        submitButton = (Button) getView().findViewById(R.id.submit_btn);
        successMessage = (TextView) getView().findViewById(R.id.sucess_text_view);
        formScroll = (ScrollView) getView().findViewById(R.id.form_scroll);
        titleText = (TextView) getView().findViewById(R.id.dialog_title);
        // Clearing the transformation method stops the button from showing its text in all caps.
        submitButton.setTransformationMethod(null);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(validateForm()) {
                    // This progress dialog can be cancelled with back, but that does not stop the
                    // request; the callbacks check isAdded before touching the success screen or
                    // the toast.
                    final ProgressDialog progressDialog = new ProgressDialog(getActivity());
                    progressDialog.setCancelable(true);
                    progressDialog.setMessage(getString(R.string.please_wait));
                    progressDialog.show();
                    new ApiRequestHandler() {
                        @Override
                        public void onStringResponse(String response) {
                            try {
                                CrashLogger.logError("alex", "onResponseString rent receipt "+response);
                                JSONObject result = new JSONObject(response);
                                // The success screen is shown only while the fragment is attached.
                                // Any other status, or a body that is not JSON, just closes the
                                // progress dialog without a message.
                                if(result.optInt("status") == 200 && isAdded()) {
                                    showSuccess();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            if(progressDialog != null) {
                                progressDialog.dismiss();
                            }
                        }

                        @Override
                        public void onJsonResponse(JSONObject response) {

                        }

                        @Override
                        public Map<String, String> buildParams() {
                            // Starts from an empty map, so unlike the rejection request it adds
                            // nothing from the base class's buildParams.
                            Map<String, String> params = new HashMap<>();
                            params.put("tenant_name", tenantName.getText().toString().trim());
                            params.put("owner_name", ownerName.getText().toString().trim());
                            params.put("tenant_phone", tenantPhone.getText().toString().trim());
                            params.put("owner_phone", ownerPhone.getText().toString().trim());
                            params.put("rent", rent.getText().toString().trim());
                            params.put("owner_pan", ownerPan.getText().toString().trim());
                            params.put("tenant_address", tenantAddress.getText().toString().trim());
                            params.put("owner_address", ownerAddress.getText().toString().trim());
                            // A single-digit day or month written by the picker is still accepted
                            // by this parser, and it comes out zero-padded in yyyy-MM-dd.
                            // Formatting happens only after both dates parse, so if either parse
                            // fails, both from_date and to_date are sent as empty strings.
                            DateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
                            Date fD = null, tD = null;;
                            String fromD = "", toD = "";
                            try {
                                fD = dateFormat.parse(fromDate.getText().toString().trim());
                                tD = dateFormat.parse(toDate.getText().toString().trim());
                                dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                                fromD = dateFormat.format(fD);
                                toD = dateFormat.format(tD);
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                            params.put("from_date", fromD);
                            params.put("to_date", toD);
                            params.put("email", email.getText().toString().trim());
                            CrashLogger.logVerbose(LOG_TAG, "prams: "+params.toString());
                            return params;
                        }

                        @Override
                        public String getUrl() {
                            // Reads the endpoint when the request is built; concatenating with ""
                            // always yields a String.
                            return ApiUrls.rentReceiptNewUrl+"";
                        }

                        @Override
                        public void onError(VolleyError error) {
                            // The progress dialog is closed before the isAdded check, so it goes
                            // away even if the fragment has been removed.
                            error.printStackTrace();
                            if(progressDialog != null) {
                                progressDialog.dismiss();
                            }
                            if(isAdded()) {
                                AppUtilities2.getInstance().showToastAtOffset(getString(R.string.retry_message), getActivity(), 112);
                            }
                        }
                    }.postFormForString(1);
                }
            }
        });
        // The picker opens every time the field gains focus and starts at today's date, not at the
        // date already in the field.
        fromDate.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus) {
                    Calendar calendar = Calendar.getInstance();
                    int year = calendar.get(Calendar.YEAR);
                    int month = calendar.get(Calendar.MONTH);
                    int day = calendar.get(Calendar.DAY_OF_MONTH);
                    DatePickerDialog dialog = new DatePickerDialog(getActivity(),
                            new DatePickerDialog.OnDateSetListener() {
                                @Override
                                public void onDateSet(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth) {
                                    // The picker's month is 0-based, hence the +1. Day and month
                                    // are not zero-padded, so the fifth day of the third month is
                                    // written as 5/3/ followed by the year.
                                    fromDate.setText(dayOfMonth+"/"+(monthOfYear + 1)+"/"+year);
                                }
                            }, year, month, day);
                    dialog.show();
                }
            }
        });

        // Works like the from-date picker but writes to the to-date field; nothing compares the
        // two dates.
        toDate.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus) {
                    Calendar calendar = Calendar.getInstance();
                    int year = calendar.get(Calendar.YEAR);
                    int month = calendar.get(Calendar.MONTH);
                    int day = calendar.get(Calendar.DAY_OF_MONTH);
                    DatePickerDialog dialog = new DatePickerDialog(getActivity(),
                            new DatePickerDialog.OnDateSetListener() {
                                @Override
                                public void onDateSet(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth) {
                                    toDate.setText(dayOfMonth+"/"+(monthOfYear + 1)+"/"+year);
                                }
                            }, year, month, day);
                    dialog.show();
                }
            }
        });
        // Logs a page-open event with no extra parameters each time this setup runs.
        AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_PageOpen, "Rent Receipt", new HashMap<String, String>());
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Reached only after a 200 response while the fragment is attached. It closes the keyboard
     * with the fragment view's window token, hides the form and the button, and shows the success
     * text; the entered values stay in the hidden fields.
     */
    void showSuccess() {
        InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(
                Activity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
        formScroll.setVisibility(View.GONE);
        submitButton.setVisibility(View.GONE);
        successMessage.setVisibility(View.VISIBLE);
        titleText.setText("CONGRATULATIONS!");
    }
}
