/*
 * Collects a loan application for a property passed in the launch intent and posts it as a form to
 * the loan endpoint. onCreate leaves early unless the AppController flag sectionD is set and the
 * intent carries a "property" extra. It then binds the views, prefills the amount according to the
 * property's product type, and fills the city, salary and occupation spinners. Tapping submit runs
 * validateForm and then submitLoanRequest, whose buildParams reads the current spinner selections
 * and the salaryRequired flag that the occupation listener maintains. A successful response sets
 * submitted, which onStop uses to choose which close event to log.
 */
package com.selrezo.app.activities;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSpinner;

import com.android.volley.VolleyError;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.selrezo.app.AppController;
import com.selrezo.app.R;
import com.selrezo.app.adapters.CompanySearchAdapter;
import com.selrezo.app.models.City;
import com.selrezo.app.models.Company;
import com.selrezo.app.models.GoogleAnalyticsEventCategory;
import com.selrezo.app.models.PropertyItem;
import com.selrezo.app.utilities.ApiRequestHandler;
import com.selrezo.app.utilities.AppPreferences;
import com.selrezo.app.utilities.AppUtilities2;
import com.selrezo.app.utilities.IdealForTagsAutoCompleteTextView;
import com.selrezo.app.utilities.CrashLogger;
import com.selrezo.app.utilities.ToolbarActivity;
import com.selrezo.app.utilities.ApiUrls;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class NBApplyLoanInfoActivity extends ToolbarActivity implements View.OnClickListener {
	
	/**
	 * Serves as the screen name, as the log tag, and as the event source passed to logEvent in
	 * onStop.
	 */
	private static final String TAG = "NBApplyLoanInfoActivity";
	
	/**
	 * Read from the "property" extra in onCreate; its product type, deposit and price drive the
	 * prefilled amount, and buildParams posts its ID.
	 */
	PropertyItem property;
	
	/**
	 * clearErrors resets all six layouts before each validation, so errors from an earlier submit
	 * attempt do not linger.
	 */
	TextInputLayout nameLayout,emailLayout,phoneLayout,addressLayout,dateLayout,amountLayout;
	
	ImageView clearButton;
	
	TextInputEditText panField,dateField,amountField,remarksField;
	
	IdealForTagsAutoCompleteTextView companyField;

	ArrayAdapter<String> cityAdapter;
	
	Spinner citySpinner;
	
	Button submitButton;
	
	AppCompatSpinner salarySpinner,occupationSpinner;
	
	/**
	 * Used only for its window token, which lets submitLoanRequest hide the soft keyboard before
	 * the progress dialog appears.
	 */
	TextInputEditText anchorField;

	LinearLayout chatContainer,callContainer,salaryContainer;
	
	/**
	 * Set to true only in the success callback, right before finish; onStop reads it to tell a
	 * submitted close from an abandoned one.
	 */
	boolean submitted = false;
	
	/**
	 * Starts true because the occupation spinner's first item is Employee, which needs a salary;
	 * the occupation listener keeps it in step with the selection.
	 */
	boolean salaryRequired = true;
	
	/**
	 * Backs the city spinner, so list positions match spinner positions; both restoreCitySelection
	 * and buildParams index into it by that position.
	 */
	List<String> cityNames = new ArrayList<>();
	
	/**
	 * Holds the name of the company picked from the suggestions; it is set on item click and reset
	 * to empty by onCreate and by the clear button.
	 */
	String companyName = "";
	
	/**
	 * Pairs a salary label shown in the spinner with the value that is posted; toString returns
	 * the label so that default adapter views display it.
	 */
	private class Option {
		String label;
		String value;
		
		public Option(String label, String value) {
			this.label = label;
			this.value = value;
		}
		
		public String getLabel() {
			return label;
		}
		
		public String getValue() {
			return value;
		}
		
		@Override
		public String toString() {
			return label;
		}
	}
	
	/**
	 * The order must match the salary spinner positions, because buildParams posts the value at
	 * the selected position; for example, position 1 ("30,000 - 50,000") posts "40000".
	 */
	List<Option> salaryRanges = Arrays.asList(new Option("Upto 30,000", "25000"),
			new Option("30,000 - 50,000", "40000"),new Option("50,000 - 1,00,000", "60000"),new Option("More than 1,00,000", "125000"));
	
	@Override
	protected Integer getLayoutResId() {
		return R.layout.nb_apply_loan_info_activity;
	}
	
	@Override
	protected String getScreenName() {
		return TAG;
	}
	
	static String formatDate(int year, int month, int date) {
		return formatIsoDate(year, month, date);
	}
	
	/**
	 * Month is zero-based, as the DatePicker delivers it, so (1990, 0, 5) becomes "1990-01-05".
	 * Resetting to the epoch first makes the time-of-day fields come from the epoch instead of the
	 * current moment.
	 */
	private static String formatIsoDate(int year, int month, int date) {
		Calendar cd = Calendar.getInstance();
		cd.setTimeInMillis(0);
		cd.set(year, month, date);
		Date dd = cd.getTime();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		return sdf.format(dd);
	}
	
	private void clearErrors() {
		nameLayout.setError(null);
		emailLayout.setError(null);
		phoneLayout.setError(null);
		addressLayout.setError(null);
		dateLayout.setError(null);
		amountLayout.setError(null);
	}

	/**
	 * Selects the saved city if its name is in cityNames, and otherwise index 0. Whenever the
	 * index ends up at 0, the first city is also saved as the selected city, so a saved city that
	 * is missing from the list is replaced by the first supported one.
	 */
	private void restoreCitySelection() {
		CrashLogger.logVerbose(TAG, "selected city: " + AppPreferences.getSelectedCity());
		int cityIndex = 0;
		if(AppPreferences.getSelectedCity() != null && cityNames.indexOf(AppPreferences.getSelectedCity().getName()) >= 0) {
			cityIndex = cityNames.indexOf(AppPreferences.getSelectedCity().getName());
		}
		CrashLogger.logVerbose(TAG, "found city at index: " + cityIndex);
		citySpinner.setSelection(cityIndex);
		if(cityIndex == 0) {
			AppPreferences.saveSelectedCity(AppPreferences.getSupportedCityByName(cityNames.get(0)));
		}
	}

	/**
	 * Clears old errors, collects each failing field in order and moves focus to the first of
	 * them; only the amount is checked here, and an empty amount fails.
	 */
	private boolean validateForm() {
		boolean valid = true;
		clearErrors();
		List<View> errorFields = new ArrayList<>();
		if(TextUtils.isEmpty(amountField.getText())) {
			errorFields.add(amountField);
			amountLayout.setError(getString(R.string.validation_empty_amount));
			valid = false;
		}
		
		if (valid == false && errorFields.size() > 0) {
			errorFields.get(0).requestFocus();
		}
		return valid;
	}
	
	/**
	 * Hides the keyboard and shows a non-cancelable progress dialog, so the form cannot be
	 * resubmitted while the request is in flight, then posts the form and handles success or error
	 * in the callbacks.
	 */
	void submitLoanRequest() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(anchorField.getWindowToken(), 0);
		final ProgressDialog progressDialog = new ProgressDialog(this);
		progressDialog.setCancelable(false);
		progressDialog.setMessage(getString(R.string.details_loan_apply_in_progress_message));
		progressDialog.show();
		
		new ApiRequestHandler() {
			
			@Override
			public void onStringResponse(String response) {
				// The response body is not inspected; any string response is treated as success.
				AppUtilities2.getInstance().showToast("We have received your request for loan!\nWe'll reach out to you soon", NBApplyLoanInfoActivity.this, 112);
				try {
					if (progressDialog != null) {
						progressDialog.dismiss();
					}
				} catch (Exception e) {
					CrashLogger.logException(e);
				}
				// Marks the request submitted and finishes only while the activity is still alive,
				// so onStop logs the submit close only in that case.
				if (!isFinishing()) {
					submitted = true;
					finish();
				}
			}
			
			@Override
			public void onJsonResponse(JSONObject response) {
			}
			
			@Override
			public Map<String, String> buildParams() {
				// Starts from the base handler's parameters and adds the loan fields to them.
				Map<String, String> post = super.buildParams();
				post.put("propertyId", property.getPropertyID());
				// Converts the city name at the selected spinner position into the key that the
				// server expects.
				post.put("city", City.getKeyForCity(cityNames.get(citySpinner.getSelectedItemPosition())));
				post.put("userId", AppPreferences.getUserId());
				post.put("fullName", AppPreferences.getUserName());
				// Posts the occupation label in lower case; for example, "Business/Self-Employed"
				// is sent as "business/self-employed".
				post.put("occupation", occupationSpinner.getSelectedItem().toString().toLowerCase());
				// salary is only asked for employees and business/self-employed
				if(salaryRequired) {
					post.put("monthlySalary", salaryRanges.get(salarySpinner.getSelectedItemPosition()).getValue());
				}
				post.put("loanAmount", amountField.getText().toString());
				CrashLogger.logVerbose(TAG, "params: " + post.toString());
				return post;
			}
			
			@Override
			public String getUrl() {
				return ApiUrls.loanApplyUrl;
			}
			
			@Override
			public void onError(VolleyError error) {
				super.onError(error);
				if (error.networkResponse != null && error.networkResponse.data != null) {
					// Shows the raw error body, decoded with the platform's default charset, when
					// the server sent one; otherwise a generic error string is shown.
					String errorMsg = new String(error.networkResponse.data);
					AppUtilities2.getInstance().showToastAtOffset(errorMsg, NBApplyLoanInfoActivity.this, 112);
				} else {
					AppUtilities2.getInstance().showToastAtOffset(NBApplyLoanInfoActivity.this.getString(R.string.error_loan_apply_submit), NBApplyLoanInfoActivity.this, 112);
				}
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
			}
		}.postFormForString(1);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Leaves straight away unless the flag is set; the remaining setup only runs for a flagged
		// user.
		if (!AppController.getInstance().sectionD) {
			CrashLogger.logDebug(TAG, "User not logged in");
			finish();
			return;
		}
		
		property = (PropertyItem) getIntent().getExtras().getSerializable("property");
		if(property == null) {
			CrashLogger.logDebug(TAG, "property is null");
			// Leaves through onBackPressed when the extra carries no property.
			onBackPressed();
			return;
		}
		nameLayout = ((TextInputLayout) findViewById(R.id.contact_name_layout));
		emailLayout = ((TextInputLayout) findViewById(R.id.contact_email_layout));
		phoneLayout = ((TextInputLayout) findViewById(R.id.contact_phone_layout));
		dateLayout = ((TextInputLayout) findViewById(R.id.contact_dob_layout));
		addressLayout = ((TextInputLayout) findViewById(R.id.contact_address_layout));
		amountLayout = ((TextInputLayout) findViewById(R.id.contact_amount_layout));
		
		amountField = (TextInputEditText) findViewById(R.id.contact_amount);
		remarksField = (TextInputEditText) findViewById(R.id.contact_remarks);
		dateField = ((TextInputEditText) findViewById(R.id.contact_dob));
		panField = ((TextInputEditText) findViewById(R.id.contact_pan));
		
		chatContainer = ((LinearLayout) findViewById(R.id.chat_container));
		callContainer = ((LinearLayout) findViewById(R.id.call_container));
		salaryContainer = ((LinearLayout) findViewById(R.id.salary_container));
		
		companyField = (IdealForTagsAutoCompleteTextView) findViewById(R.id.contact_company);
		// Suggestions start after two typed characters.
		companyField.setThreshold(2);
		companyField.setAdapter(new CompanySearchAdapter(this));
		
		companyName = "";
		
		clearButton = (ImageView) findViewById(R.id.clear_button);
		// Clearing unlocks the company field, which an item click disables, and hides the button
		// again.
		clearButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				companyName = "";
				companyField.setText("");
				companyField.requestFocus();
				companyField.setEnabled(true);
				clearButton.setVisibility(View.GONE);
			}
		});
		
		// Prefills the amount by product type. PG leaves it empty and keeps the default title.
		// Rent, flatmate and commercial rent use the deposit. Other types use the price.
		if (property.getProductType().equals(PropertyItem.ProductType.PG)) {
			// no amount is prefilled for PG listings
		} else if (property.getProductType().equals(PropertyItem.ProductType.RENT)
				|| property.getProductType().equals(PropertyItem.ProductType.FLATMATE)
				|| property.getProductType().equals(PropertyItem.ProductType.COMMERCIAL_RENT)) {
			amountField.setText(String.valueOf(property.getDepositLong()));
			setToolbarTitle("Apply for Deposit Loan");
		} else if (property.getProductType().equals(PropertyItem.ProductType.COMMERCIAL_BUY)) {
			// For example, a price of 4500000.0 gives "4500000.0", and the ".0" check turns it
			// into "4500000".
			String propPrice = BigDecimal.valueOf(property.getPriceDouble()).toPlainString();
			if (propPrice.endsWith(".0")) {
				amountField.setText(propPrice.replace(".0", ""));
			} else {
				amountField.setText(propPrice);
			}
			setToolbarTitle("Apply for Property Loan");
		} else {
			// Here the plain string is used as it is, so a price of 4500000.0 shows as
			// "4500000.0".
			amountField.setText(BigDecimal.valueOf(property.getPriceDouble()).toPlainString());
			setToolbarTitle("Apply for Loan");
		}
		companyField.setLoadingIndicator((ProgressBar) findViewById(R.id.pb_loading_indicator));
		// Picking a suggestion stores its name and locks the field until the clear button is
		// tapped.
		companyField.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> adapterView, View w, int pos, long id) {
				Company company = (Company) adapterView.getItemAtPosition(pos);
				clearButton.setVisibility(View.VISIBLE);
				companyName = company.getName();
				companyField.setEnabled(false);
			}
		});
		companyField.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				companyField.isPerformingCompletion();
			}
		});
		citySpinner = (Spinner) findViewById(R.id.contact_city);
		cityNames.addAll(AppPreferences.getSupportedCityNames());
		cityAdapter = new ArrayAdapter<String>(this, R.layout.support_simple_spinner_dropdown_item, cityNames);
		cityAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		citySpinner.setAdapter(cityAdapter);
		// Must run after the adapter is set and cityNames is filled, because it calls setSelection
		// and reads the list.
		restoreCitySelection();
		
		anchorField = (TextInputEditText)findViewById(R.id.et_anchor);
		
		submitButton = (Button) findViewById(R.id.submit);
		
		salarySpinner = (AppCompatSpinner)findViewById(R.id.sp_salary);
		// getView shows each option's label in the closed spinner; dropdown rows fall back to
		// toString, which also returns the label.
		ArrayAdapter<Option> adapter = new ArrayAdapter<Option>(this,R.layout.support_simple_spinner_dropdown_item,
				salaryRanges){
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// Reuses convertView when one is given; the cast assumes that the root of the
				// inflated layout is a TextView.
				if(convertView == null){
					LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(LAYOUT_INFLATER_SERVICE);
					convertView = inflater.inflate(R.layout.support_simple_spinner_dropdown_item, null);
				}
				TextView tv = (TextView) convertView;
				tv.setText(salaryRanges.get(position).getLabel());
				return  tv;
			}
		};
		salarySpinner.setAdapter(adapter);
		
		occupationSpinner = (AppCompatSpinner)findViewById(R.id.sp_occupation);
		occupationSpinner.setAdapter(new ArrayAdapter<String>(this,R.layout.support_simple_spinner_dropdown_item,
				Arrays.asList("Employee","Business/Self-Employed","Student")));
		// Positions 0 (Employee) and 1 (Business/Self-Employed) show the salary row. Any other
		// position, such as Student, hides it and drops monthlySalary from the posted parameters.
		occupationSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
				if(i != 0 && i != 1){
					salaryContainer.setVisibility(View.GONE);
					salaryRequired = false;
				}else {
					salaryContainer.setVisibility(View.VISIBLE);
					salaryRequired = true;
				}
			}
			
			@Override
			public void onNothingSelected(AdapterView<?> adapterView) {
			
			}
		});
		
		// The date field and the submit button both go through this activity's onClick.
		dateField.setOnClickListener(this);
		submitButton.setOnClickListener(this);
		
		callContainer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the dialer with a fixed number; the chat container passes the same number
				// to the WhatsApp share helper.
				AppUtilities2.dialNumber(NBApplyLoanInfoActivity.this, "+910000000000");
			}
		});
		
		chatContainer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AppUtilities2.shareToWhatsapp(NBApplyLoanInfoActivity.this, "+910000000000");
			}
		});
		
		// The amount error clears as soon as the user edits the field, without waiting for the
		// next submit.
		amountField.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
			
			}
			
			@Override
			public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
				amountLayout.setError(null);
			}
			
			@Override
			public void afterTextChanged(Editable editable) {
			
			}
		});
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.submit:
				// The flag is checked again at submit time; if it is not set, the user is sent to
				// the signup flow chosen by isSignupV2.
				if (AppController.getInstance().sectionD) {
					if (validateForm()) {
						CrashLogger.logVerbose(TAG, "form ready");
						submitLoanRequest();
					}
				} else {
					if (AppPreferences.isSignupV2()) {
						startActivity(new Intent(this, NBSingleSignUpFlowActivity.class));
					} else {
						AppUtilities2.getInstance().openOwnerSignup(this);
					}
				}
				break;
			
			case R.id.contact_dob: {
				Calendar cal = Calendar.getInstance();
				int myYear = cal.get(Calendar.YEAR);
				// The picker opens at January 1 of the year thirty years before the current one.
				DatePickerDialog dialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker datePicker, int year, int month, int date) {
						// The picker's zero-based month is passed straight to formatDate, which
						// expects it in that form.
						dateField.setText(formatDate(year, month, date));
					}
				}, myYear - 30, 0, 1);
				// latest selectable birth date is Dec 31, fifteen years back
				cal.set(myYear - 15, 11, 31);
				// cal keeps the current time of day, so the maximum is that moment on the capped
				// day.
				dialog.getDatePicker().setMaxDate(cal.getTimeInMillis());
				dialog.show();
			}
		}
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		if (submitted) {
			AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_NB_APPLY_LOAN, "Closed-submit-rent");
			AppUtilities2.getInstance().logEvent(TAG, "CLOSED_BY_SUBMIT", new HashMap<>());
		} else {
			AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_NB_APPLY_LOAN, "Closed-not-submit-rent");
			AppUtilities2.getInstance().logEvent(TAG, "CLOSED_BY_NOT_SUBMIT", new HashMap<>());
		}
	}
}
