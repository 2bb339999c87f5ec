/*
 * A dialog that collects a tenant's name and email, prefilled from the serialized data argument,
 * and writes the checked values back into that data's tenant. onCreateView binds the views,
 * prefills them, routes the close and submit buttons to onClick, applies fonts and clears the
 * error state. Submitting checks the name and then the email, shows at most one error, and on
 * success calls the host activity's fillTenantInfo and closes. The host must be a
 * PayRentTenantActivity, since the success path casts to it.
 */
package com.selrezo.app.fragments;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.selrezo.app.R;
import com.selrezo.app.activities.PayRentTenantActivity;
import com.selrezo.app.models.PayRentResponse;
import com.selrezo.app.models.Tenant;
import com.selrezo.app.utilities.AppUtilities2;

public class PayRentTenantDialog extends DialogFragment implements View.OnClickListener {

    private View rootView;
    private ImageView closeButton;
    private TextView submitButton;
    private TextView emailLabel;
    private TextView emailError;
    private TextView nameError;
    private TextView nameLabel;
    /**
     * Read from the arguments in prefillTenantDetails and updated in validateAndSubmit.
     */
    private PayRentResponse.Data data;
    private LinearLayout nameContainer;
    private EditText nameInput;
    public Typeface regularFont;
    public Typeface semiboldFont;
    private EditText emailInput;
    private LinearLayout emailContainer;

    private void prefillTenantDetails() {
        // getArguments() must be non-null. validateAndSubmit writes into data and its tenant, so
        // data is expected to be present; a missing tenant is made there.
        if (getArguments().containsKey("data")) {
            this.data = (PayRentResponse.Data) getArguments().getSerializable("data");
            if (data.relationship.tenant != null && data.relationship.tenant.getName() != null) {
                this.nameInput.setText(data.relationship.tenant.getName());
            }
            if (data.relationship.tenant != null && data.relationship.tenant.getEmail() != null) {
                this.emailInput.setText(data.relationship.tenant.getEmail());
            }
        }
    }

    private void applyFonts() {
        this.nameInput.setTypeface(this.regularFont);
        this.emailInput.setTypeface(this.regularFont);
        this.submitButton.setTypeface(this.semiboldFont);
        this.nameLabel.setTypeface(this.regularFont);
        this.emailLabel.setTypeface(this.regularFont);
        this.nameError.setTypeface(this.regularFont);
        this.emailError.setTypeface(this.regularFont);
    }

    /**
     * The checks stop at the first failure, so only one error shows. Example: a name of three
     * spaces trims to empty, so only the name error appears even if the email is also bad. A name
     * of x with an email of x@ passes the empty checks but fails the pattern, so the email error
     * appears.
     */
    private void validateAndSubmit() {
        // Clears any earlier error styling so a field that is now valid does not keep its error
        // background.
        resetErrorState();
        if (TextUtils.isEmpty(this.nameInput.getText().toString().trim())) {
            this.nameContainer.setBackgroundResource(R.drawable.pay_rent_error_edittext_bg);
            this.nameError.setText("Enter your name");
            this.nameError.setVisibility(View.VISIBLE);
            // Making the field focusable in touch mode lets requestFocus place the cursor there
            // after a tap on submit.
            this.nameInput.setFocusableInTouchMode(true);
            this.nameInput.requestFocus();
        } else if (TextUtils.isEmpty(this.emailInput.getText().toString().trim())) {
            this.emailContainer.setBackgroundResource(R.drawable.pay_rent_error_edittext_bg);
            this.emailError.setText("Enter a valid email");
            this.emailError.setVisibility(View.VISIBLE);
            this.emailInput.setFocusableInTouchMode(true);
            this.emailInput.requestFocus();
        } else if (!Patterns.EMAIL_ADDRESS.matcher(this.emailInput.getText().toString().trim()).matches()) {
            this.emailContainer.setBackgroundResource(R.drawable.pay_rent_error_edittext_bg);
            this.emailError.setText("Enter a valid email");
            this.emailError.setVisibility(View.VISIBLE);
            this.emailInput.setFocusableInTouchMode(true);
            this.emailInput.requestFocus();
        } else {
            // A missing tenant object is created so the setters below have a target.
            if (this.data.relationship.tenant == null) {
                this.data.relationship.tenant = new Tenant();
            }
            // Values are stored trimmed, which is the same form that was validated.
            this.data.relationship.tenant.setEmail(this.emailInput.getText().toString().trim());
            this.data.relationship.tenant.setName(this.nameInput.getText().toString().trim());
            ((PayRentTenantActivity) getActivity()).fillTenantInfo();
            // If hiding the keyboard throws, dismiss is skipped and the exception is ignored, so
            // the dialog stays open.
            try {
                AppUtilities2.getInstance().hideKeyboard(this.rootView);
                dismiss();
            } catch (Exception e) {
            }
        }
    }

    private void resetErrorState() {
        // Restores the normal input backgrounds and hides both error labels.
        this.nameContainer.setBackgroundResource(R.drawable.drawable_edittext);
        this.emailContainer.setBackgroundResource(R.drawable.drawable_edittext);
        this.nameError.setVisibility(View.GONE);
        this.emailError.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View view) {
        // Dispatches on the clicked view's id. Only the close and submit views register this
        // listener.
        switch (view.getId()) {
            case R.id.close:
                try {
                    // Any exception from dismiss is ignored, and the click simply ends.
                    dismiss();
                    return;
                } catch (Exception e) {
                    return;
                }
            case R.id.submit:
                validateAndSubmit();
                return;
            default:
                return;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.rootView = inflater.inflate(R.layout.dialog_pay_rent_tenant, container, false);
        // Loaded here so the fonts exist before applyFonts runs at the end of this method.
        this.regularFont = Typeface.createFromAsset(getActivity().getAssets(), "SourceSansPro-Regular.ttf");
        this.semiboldFont = Typeface.createFromAsset(getActivity().getAssets(), "SourceSansPro-Semibold.ttf");
        this.nameInput = (EditText) this.rootView.findViewById(R.id.name_input);
        this.emailInput = (EditText) this.rootView.findViewById(R.id.email_input);
        this.submitButton = (TextView) this.rootView.findViewById(R.id.submit);
        this.nameLabel = (TextView) this.rootView.findViewById(R.id.name);
        this.emailLabel = (TextView) this.rootView.findViewById(R.id.email);
        this.nameError = (TextView) this.rootView.findViewById(R.id.name_error);
        this.emailError = (TextView) this.rootView.findViewById(R.id.email_error);
        this.nameContainer = (LinearLayout) this.rootView.findViewById(R.id.name_container);
        this.emailContainer = (LinearLayout) this.rootView.findViewById(R.id.email_container);
        this.closeButton = (ImageView) this.rootView.findViewById(R.id.close);
        // Runs after the inputs are bound, since it writes the stored name and email into them.
        prefillTenantDetails();
        this.submitButton.setOnClickListener(this);
        this.closeButton.setOnClickListener(this);
        applyFonts();
        // Starts with no error shown, whatever the layout's defaults are.
        resetErrorState();
        return this.rootView;
    }
}
