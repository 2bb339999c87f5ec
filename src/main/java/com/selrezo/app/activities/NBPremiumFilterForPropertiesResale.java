/*
 * Lets a user narrow resale property search results by property age, furnishing, built-up area and
 * plot area, then hands the edited search object back to the caller. The PropertySearchData passed
 * in the intent is the shared state. onCreate binds views, attaches listeners, then restores
 * checkbox and seek bar positions from it. Apply writes the choices back into it and into static
 * and instance fields of AppController before returning it through setResult. onCheckedChanged
 * keeps the age checkboxes, and separately the furnishing checkboxes, mutually exclusive. Whether
 * Apply filters or sends the user to plans or signup depends on the button label set in onResume.
 */
package com.selrezo.app.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.selrezo.app.AppController;
import com.selrezo.app.R;
import com.selrezo.app.models.GoogleAnalyticsEventCategory;
import com.selrezo.app.models.PropertySearchData;
import com.selrezo.app.utilities.AppPreferences;
import com.selrezo.app.utilities.AppUtilities2;
import com.selrezo.app.utilities.CrashLogger;
import com.selrezo.app.utilities.LoginSignupEnum;
import com.selrezo.app.utilities.RangeSeekBar;
import com.selrezo.app.utilities.ToolbarActivity;

import java.text.DecimalFormat;
import java.util.HashMap;

/**
 * Acts as its own listener for clicks, checkbox changes and seek bar range changes, so each
 * callback branches on the id of the view that fired.
 */
public class NBPremiumFilterForPropertiesResale extends ToolbarActivity implements View.OnClickListener,
		CompoundButton.OnCheckedChangeListener, RangeSeekBar.OnRangeSeekBarChangeListener<Number> {

	/**
	 * Tag used when the screen closes because no search data arrived.
	 */
	static final String logTag = (PropertyListingActivity.class.getSimpleName());

	@Override
	protected Integer getLayoutResId() {
		return R.layout.nb_property_filter_resale_new;
	}

	@Override
	protected String getScreenName() {
		return "NBPremiumFilterForPropertiesResale";
	}

	CheckBox lessThanOneYearCheck, lessThanThreeYearsCheck, lessThanFiveYearsCheck, lessThanTenYearsCheck, fullyFurnishedCheck, semiFurnishedCheck, notFurnishedCheck;
	TextView areaRangeText, plotAreaRangeText;
	private RangeSeekBar<Number> areaSeekBar, plotAreaSeekBar;
	Button applyButton;
	ImageView closeButton, resetButton;

	/**
	 * Search state received from the caller. It is changed in place, given to both seek bars in
	 * bindViews, and sent back as the result extra.
	 */
	private PropertySearchData propertySearchData;
	/**
	 * Query fragments built as the user edits. They start at the values the Apply check treats as
	 * no filter: area covers 0 to 10000 and plot area is empty, so it adds nothing to the combined
	 * string.
	 */
	private String areaFilterParam = "&farea=0,10000", plotAreaFilterParam = "",
			propertyAgeParam = "&property_age=",
			furnishingParam = "&furnishing=";

	/**
	 * Set by the reset button so that the stored filters are cleared only when Apply follows;
	 * closing after a reset skips clearFilters.
	 */
	private boolean resetRequested = false;

	/**
	 * Last range strings reported by the seek bars; they feed the area and plot area query
	 * fragments.
	 */
	String minAreaValue = "0", maxAreaValue = "10000", minPlotAreaValue = "0", maxPlotAreaValue = "10000";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (getIntent().hasExtra("property_search_data"))
			propertySearchData = (PropertySearchData) getIntent().getSerializableExtra("property_search_data");
		// The screen cannot work without the caller's search data, so a missing or null extra
		// shows a toast and finishes before any view is touched.
		if (propertySearchData == null) {
			AppUtilities2.getInstance().showToast("Cannot open filter", this);
			CrashLogger.logDebug(logTag, "No Property Search Data");
			finish();
			return;
		}
		// The order matters: views must be bound before listeners are attached, and listeners are
		// attached before restoreState, so restoring checkboxes also runs the mutual exclusion in
		// onCheckedChanged.
		bindViews();

		setupListeners();

		restoreState();

		Window window = this.getWindow();

		// add FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS flag to the window
		window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

		// finally change the color
		window.setStatusBarColor(getResources().getColor(R.color.colorPrimary));

		// Google analytics
		AppUtilities2.getInstance().sendGoogleAnalyticsEvent(  GoogleAnalyticsEventCategory.EC_PageOpen,  "NBPremiumFilterForProperties", new HashMap<>());

	}

	/**
	 * Copies saved choices back into the widgets. The map holds Boolean values, and each key is
	 * checked for null first because unboxing an absent entry into setChecked would throw.
	 * Listeners are already attached, so if two age flags were saved true, the one restored later
	 * wins; lessTen is applied last.
	 */
	private void restoreState() {
		CrashLogger.logInfo("alex", "Filter screen restoreState " +propertySearchData.getResidentPropertyMap());
		if (propertySearchData.getResidentPropertyMap().size() > 0) {
			if (propertySearchData.getResidentPropertyMap().get("fullCheck") != null) {
				fullyFurnishedCheck.setChecked(propertySearchData.getResidentPropertyMap().get("fullCheck"));
			}

			if (propertySearchData.getResidentPropertyMap().get("semiCheck") != null) {
				semiFurnishedCheck.setChecked(propertySearchData.getResidentPropertyMap().get("semiCheck"));
			}
			if (propertySearchData.getResidentPropertyMap().get("notCheck") != null) {
				notFurnishedCheck.setChecked(propertySearchData.getResidentPropertyMap().get("notCheck"));
			}
			if (propertySearchData.getResidentPropertyMap().get("lessOne") != null) {
				lessThanOneYearCheck.setChecked(propertySearchData.getResidentPropertyMap().get("lessOne"));
			}
			if (propertySearchData.getResidentPropertyMap().get("lessThree") != null) {
				lessThanThreeYearsCheck.setChecked(propertySearchData.getResidentPropertyMap().get("lessThree"));
			}

			if (propertySearchData.getResidentPropertyMap().get("lessFive") != null) {
				lessThanFiveYearsCheck.setChecked(propertySearchData.getResidentPropertyMap().get("lessFive"));
			}

			if (propertySearchData.getResidentPropertyMap().get("lessTen") != null) {
				lessThanTenYearsCheck.setChecked(propertySearchData.getResidentPropertyMap().get("lessTen"));
			}

		}
		// Seek bars hold steps, not square feet, so the labels scale them: area step 20 times 500
		// gives 10000 Sq. Ft., and plot step 100 times 100 gives 10000 Sq. Ft.
		areaSeekBar.setSelectedMinValue(propertySearchData.getMinArea());
		areaSeekBar.setSelectedMaxValue(propertySearchData.getMaxArea());
		plotAreaSeekBar.setSelectedMinValue(propertySearchData.getPlotMinArea());
		plotAreaSeekBar.setSelectedMaxValue(propertySearchData.getPlotMaxArea());
		areaRangeText.setText("Area Range:   " + propertySearchData.getMinArea() * 500 + " Sq. Ft.  to   " + propertySearchData.getMaxArea() * 500 + " Sq. Ft.");
		plotAreaRangeText.setText("Plot Area Range:   " + propertySearchData.getPlotMinArea() * 100 + " Sq. Ft.  to   " + propertySearchData.getPlotMaxArea() * 100 + " Sq. Ft.");
	}

	/**
	 * Returns only the widgets to their defaults: all boxes unchecked, the area bar at its full 0
	 * to 20 range, the plot bar at 0 to 100, and labels showing 0 to 10000. The search data itself
	 * is cleared later by clearFilters when Apply is pressed.
	 */
	private void resetFilters() {
		lessThanOneYearCheck.setChecked(false);
		lessThanThreeYearsCheck.setChecked(false);
		lessThanFiveYearsCheck.setChecked(false);
		lessThanTenYearsCheck.setChecked(false);
		notFurnishedCheck.setChecked(false);
		fullyFurnishedCheck.setChecked(false);
		semiFurnishedCheck.setChecked(false);

		areaSeekBar.setSelectedMinValue(0);
		areaSeekBar.setSelectedMaxValue(20);
		plotAreaSeekBar.setSelectedMinValue(0);
		plotAreaSeekBar.setSelectedMaxValue(100);
		areaRangeText.setText("Area Range:   0  Sq. Ft.  to   10000 Sq. Ft.");
		plotAreaRangeText.setText("Plot Area Range: 0 Sq. Ft. to 10000 Sq. Ft.");
	}

	/**
	 * Looks up every widget and tells each seek bar which role it plays and which search data it
	 * reads, before any listener or restore step uses them. The labels start at the full range and
	 * are overwritten by restoreState.
	 */
	private void bindViews() {

		lessThanOneYearCheck = (CheckBox) findViewById(R.id.checkbox_less_year);
		lessThanThreeYearsCheck = (CheckBox) findViewById(R.id.less_3_year_check);
		lessThanFiveYearsCheck = (CheckBox) findViewById(R.id.less_5_year);
		lessThanTenYearsCheck = (CheckBox) findViewById(R.id.less_10_year);

		fullyFurnishedCheck = (CheckBox) findViewById(R.id.fully_furnished_check);
		semiFurnishedCheck = (CheckBox) findViewById(R.id.semi_furnished_check);
		notFurnishedCheck = (CheckBox) findViewById(R.id.not_furnished_check);

		areaRangeText = (TextView) findViewById(R.id.property_filter_area_range_text);
		areaSeekBar = (RangeSeekBar) findViewById(R.id.property_filter_area_seekbar);
		plotAreaSeekBar = (RangeSeekBar) findViewById(R.id.property_filter_plot_area_seekbar);
		areaSeekBar.setAreaSeekbar(true);
		areaSeekBar.setPropertySearchData(propertySearchData);
		plotAreaSeekBar.setPlotAreaSeekbar(true);
		plotAreaSeekBar.setPropertySearchData(propertySearchData);

		resetButton = findViewById(R.id.mat_toolbar_btn_filter_reset_filters);
		closeButton = findViewById(R.id.mat_toolbar_btn_filter_close);
		applyButton = (findViewById(R.id.unlocked_apply_filter_button));
		plotAreaRangeText = (TextView) findViewById(R.id.property_filter_plot_area_range_text);

		areaRangeText.setText("Area Range:   0  Sq. Ft.  to   10000 Sq. Ft.");
		plotAreaRangeText.setText("Plot Area Range: 0 Sq. Ft. to 10000 Sq. Ft.");
		CrashLogger.logDebug("alex", "AppController.getInstance().premiumFilterEnabled " + AppPreferences.isPremiumFilterEnabled());

	}

	/**
	 * Routes all checkbox, button and seek bar events to this activity's callbacks.
	 */
	private void setupListeners() {

		lessThanOneYearCheck.setOnCheckedChangeListener(this);
		lessThanThreeYearsCheck.setOnCheckedChangeListener(this);
		lessThanFiveYearsCheck.setOnCheckedChangeListener(this);
		lessThanTenYearsCheck.setOnCheckedChangeListener(this);

		fullyFurnishedCheck.setOnCheckedChangeListener(this);
		notFurnishedCheck.setOnCheckedChangeListener(this);
		semiFurnishedCheck.setOnCheckedChangeListener(this);

		resetButton.setOnClickListener(this);
		applyButton.setOnClickListener(this);
		closeButton.setOnClickListener(this);

		areaSeekBar.setOnRangeSeekBarChangeListener(this);
		// Absolute ranges are in steps: 0 to 20 for area and 0 to 100 for plot area, matching the
		// maxima used by resetFilters and clearFilters.
		areaSeekBar.setAbsoluteRange(0, 20);

		plotAreaSeekBar.setOnRangeSeekBarChangeListener(this);
		plotAreaSeekBar.setAbsoluteRange(0, 100);

	}

	/**
	 * Receives the range as strings, parses them only for the label, and stores them unchanged in
	 * both the query fragment and the search data. For example, min "1500" and max "6000" on the
	 * area bar give areaFilterParam "&farea=1500,6000" and FArea "1500,6000"; the same values on
	 * the plot bar give "&plotArea=1500,6000". Integer.parseInt throws if a value is not a plain
	 * integer.
	 */
	@Override
	public void onRangeSeekBarValuesChanged(final RangeSeekBar<?> bar,
			final String minValue, final String maxValue) {
		if (bar.getId() == R.id.property_filter_area_seekbar) {
			final DecimalFormat formatter = new DecimalFormat("###,##,###",
					AppUtilities2.getEnglishFormatSymbols());
			areaRangeText.setText("Area Range:   " + Integer.parseInt(minValue) + " Sq. Ft.  to   " + Integer.parseInt(maxValue) + " Sq. Ft.");
			minAreaValue = minValue;
			maxAreaValue = maxValue;
			areaFilterParam = "&farea=";
			areaFilterParam = areaFilterParam + (minAreaValue + "," + maxAreaValue);
			propertySearchData.setFArea(minAreaValue + "," + maxAreaValue);
		} else if (bar.getId() == R.id.property_filter_plot_area_seekbar) {
			plotAreaRangeText.setText("Plot Area Range:   " + Integer.parseInt(minValue) + " Sq. Ft.  to   " + Integer.parseInt(maxValue) + " Sq. Ft.");
			minPlotAreaValue = minValue;
			maxPlotAreaValue = maxValue;
			plotAreaFilterParam = "&plotArea=";
			plotAreaFilterParam = plotAreaFilterParam + minPlotAreaValue + "," + maxPlotAreaValue;
			propertySearchData.setPlotArea(minPlotAreaValue + "," + maxPlotAreaValue);
		}
	}

	/**
	 * Keeps at most one age box and at most one furnishing box checked. Checking one unchecks its
	 * siblings, while unchecking does nothing, so having none checked is allowed. The nested
	 * setChecked(false) calls re-enter this method with isChecked false and stop there.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()) {
			case R.id.checkbox_less_year:
				if (isChecked) {
					lessThanThreeYearsCheck.setChecked(false);
					lessThanFiveYearsCheck.setChecked(false);
					lessThanTenYearsCheck.setChecked(false);
				}
				break;
			case R.id.less_3_year_check:
				if (isChecked) {
					lessThanOneYearCheck.setChecked(false);
					lessThanFiveYearsCheck.setChecked(false);
					lessThanTenYearsCheck.setChecked(false);
				}
				break;
			case R.id.less_5_year:
				if (isChecked) {
					lessThanThreeYearsCheck.setChecked(false);
					lessThanOneYearCheck.setChecked(false);
					lessThanTenYearsCheck.setChecked(false);
				}
				break;
			case R.id.less_10_year:
				if (isChecked) {
					lessThanThreeYearsCheck.setChecked(false);
					lessThanFiveYearsCheck.setChecked(false);
					lessThanOneYearCheck.setChecked(false);
				}
				break;
			case R.id.semi_furnished_check:
				if (isChecked) {
					fullyFurnishedCheck.setChecked(false);
					notFurnishedCheck.setChecked(false);

				}
				break;
			case R.id.fully_furnished_check:
				if (isChecked) {
					semiFurnishedCheck.setChecked(false);
					notFurnishedCheck.setChecked(false);
				}
				break;
			case R.id.not_furnished_check:
				if (isChecked) {
					fullyFurnishedCheck.setChecked(false);
					semiFurnishedCheck.setChecked(false);
				}
				break;
		}
	}


	/**
	 * Wipes every saved premium filter in the search data and the shared AppController fields,
	 * including two ground-floor keys that restoreState does not read. It sets the ranges back to
	 * steps 0 to 20 and 0 to 100, with FArea "0,10000" and an empty plot area. Apply calls it only
	 * after a reset, before the current widget states are read.
	 */
	void clearFilters() {
		AppController.getInstance().premiumFilterApplied = false;
		propertySearchData.setPremiumFilterApplied(false);
		propertySearchData.getResidentPropertyMap().put("lessOne", false);
		propertySearchData.getResidentPropertyMap().put("lessThree", false);
		propertySearchData.getResidentPropertyMap().put("lessFive", false);
		propertySearchData.getResidentPropertyMap().put("lessTen", false);
		propertySearchData.getResidentPropertyMap().put("fullCheck", false);
		propertySearchData.getResidentPropertyMap().put("semiCheck", false);
		propertySearchData.getResidentPropertyMap().put("notCheck", false);
		propertySearchData.getResidentPropertyMap().put("onGroundCheckBox", false);
		propertySearchData.getResidentPropertyMap().put("notonGroundCheckBox", false);

		AppController.lastState = "";
		AppController.lastStatus = "";
		AppController.lastResult = "";
		AppController.lastMode = "";
		AppController.getInstance().filterMinValue = 0;
		AppController.getInstance().filterMaxValue = 20;
		areaSeekBar.setSelectedMinValue(0);
		areaSeekBar.setSelectedMaxValue(20);
		plotAreaSeekBar.setSelectedMinValue(0);
		plotAreaSeekBar.setSelectedMaxValue(100);
		areaFilterParam = "&farea=";
		areaFilterParam = areaFilterParam + "0,10000";
		plotAreaFilterParam = "";
		propertySearchData.setMinArea(0);
		propertySearchData.setMaxArea(20);
		propertySearchData.setPlotMinArea(0);
		propertySearchData.setPlotMaxArea(100);

		propertySearchData.setSecurity(false);
		propertySearchData.setFPref(false);
		propertySearchData.setPropertyAge("");
		propertySearchData.setFArea("0,10000");
		propertySearchData.setPlotArea("");

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.mat_toolbar_btn_filter_reset_filters:
				resetRequested = true;
				resetFilters();
				break;
			case R.id.mat_toolbar_btn_filter_close:
				finish();
				break;
			case R.id.unlocked_apply_filter_button:
				// The label set in onResume doubles as the premium state. "Unlock Filters" means
				// filters are not enabled, so the tap opens a plan page when logged in (hybrid or
				// native, depending on configuration) or a signup flow otherwise.
				if (applyButton.getText().toString().contains("Unlock")) {

					AppUtilities2.getInstance().sendGoogleAnalyticsEvent(GoogleAnalyticsEventCategory.EC_PREMIUM_FILTER_RESALE, "UnlockFilters_Click", new HashMap<>());
					if (AppPreferences.isLoggedIn()) {
						if (AppPreferences.getConfiguration().getEnableHybridResidentialPlans()) {
							HybridGenericActivity.start(this, AppPreferences.getPlanUrls().getNb_residential_buyer_url());
						} else {
							startActivity(new Intent(this, BuyerPlansActivity.class));
						}
					} else if (AppPreferences.isSignupV2()) {
						Intent nbIntent = new Intent(this, NBSingleSignUpFlowActivity.class);
						nbIntent.putExtra("NBLoginSignupEnum", LoginSignupEnum.SEE_PREMIUM_FILTERS);
						startActivity(nbIntent);
					} else {
						AppUtilities2.getInstance().openOwnerSignup(this);
					}
				} else {

					// Reset only moved the widgets, so the stored filters are cleared here before
					// being rebuilt from the widget states.
					if (resetRequested) {
						clearFilters();
						resetRequested = false;
					}
					CrashLogger.logDebug("alex", "applyPremiumfilter ");
					String amenitiesParam = "";
					AppController.lastResult = "";
					AppController.lastMode = "";
					AppController.cacheKey = "";
					// The age fragment is rebuilt from its prefix on each Apply and values are
					// appended with no separator. With only the three-year box checked it becomes
					// "&property_age=3_years", and the search data's age becomes "3_years".
					propertyAgeParam = "&property_age=";
					if (lessThanOneYearCheck.isChecked()) {
						propertyAgeParam = propertyAgeParam + "1_year";
						amenitiesParam = amenitiesParam + "1_year";
					}
					if (lessThanThreeYearsCheck.isChecked()) {
						propertyAgeParam = propertyAgeParam + "3_years";
						amenitiesParam = amenitiesParam + "3_years";
					}
					if (lessThanFiveYearsCheck.isChecked()) {
						propertyAgeParam = propertyAgeParam + "5_years";
						amenitiesParam = amenitiesParam + "5_years";
					}
					if (lessThanTenYearsCheck.isChecked()) {
						propertyAgeParam = propertyAgeParam + "10_years";
						amenitiesParam = amenitiesParam + "10_years";
					}

					propertySearchData.setPropertyAge(amenitiesParam);
					// amenitiesParam is reused for furnishing, and each checked value ends with a
					// comma, for example "SEMI_FURNISHED,".
					amenitiesParam = "";

					if (fullyFurnishedCheck.isChecked()) {
						furnishingParam = furnishingParam + "FULLY_FURNISHED,";
						amenitiesParam = amenitiesParam + "FULLY_FURNISHED,";
					}
					if (semiFurnishedCheck.isChecked()) {
						furnishingParam = furnishingParam + "SEMI_FURNISHED,";
						amenitiesParam = amenitiesParam + "SEMI_FURNISHED,";
					}
					if (notFurnishedCheck.isChecked()) {
						furnishingParam = furnishingParam + "NOT_FURNISHED,";
						amenitiesParam = amenitiesParam + "NOT_FURNISHED,";
					}


					propertySearchData.setFurnishing(amenitiesParam);

					AppController.lastResult = areaFilterParam;
					AppController.cacheKey = plotAreaFilterParam;
					AppController.lastMode = propertyAgeParam;
					AppController.getInstance().furnishingParam = furnishingParam;
					// The combined filter string is area, then age, then furnishing, then plot
					// area. For example, "&farea=0,10000&property_age=1_year&furnishing=" with no
					// furnishing boxes and an untouched plot bar.
					AppController.userPhone = (AppController.lastResult + AppController.lastMode + AppController.getInstance().furnishingParam + AppController.cacheKey);
					CrashLogger.logDebug("kim", "AppController.premiumFilterString " + AppController.userPhone);

					// Saving before the applied flag is set means the checkbox map is updated even
					// when the result counts as no filter.
					saveState();
					// Only the area and age fragments decide the applied flag. With area at
					// "&farea=0,10000" and no age chosen, the flag is false whatever furnishing or
					// plot area hold.
					if ("&farea=0,10000".equalsIgnoreCase(AppController.lastResult) && "&property_age=".equalsIgnoreCase(AppController.lastMode)) {
						AppController.getInstance().premiumFilterApplied = false;
						propertySearchData.setPremiumFilterApplied(false);
					} else {
						AppController.getInstance().premiumFilterApplied = true;
						propertySearchData.setPremiumFilterApplied(true);
					}
					AppUtilities2.getInstance().sendGoogleAnalyticsEvent(GoogleAnalyticsEventCategory.EC_PREMIUM_FILTER, "ApplyFilters_Click", new HashMap<>());

					// The updated search data goes back under the same key it arrived with, using
					// result code 1.
					final Intent intentData = new Intent();
					intentData.putExtra("property_search_data", propertySearchData);
					setResult(1, intentData);
					finish();
				}
				break;
			default:
				break;
		}
	}

	/**
	 * Writes the seven checkbox states under the keys restoreState reads, so reopening the screen
	 * with this search data shows the same choices.
	 */
	private void saveState() {
		propertySearchData.getResidentPropertyMap().put("lessOne", lessThanOneYearCheck.isChecked());
		propertySearchData.getResidentPropertyMap().put("lessThree", lessThanThreeYearsCheck.isChecked());
		propertySearchData.getResidentPropertyMap().put("lessFive", lessThanFiveYearsCheck.isChecked());
		propertySearchData.getResidentPropertyMap().put("lessTen", lessThanTenYearsCheck.isChecked());

		propertySearchData.getResidentPropertyMap().put("fullCheck", fullyFurnishedCheck.isChecked());
		propertySearchData.getResidentPropertyMap().put("semiCheck", semiFurnishedCheck.isChecked());
		propertySearchData.getResidentPropertyMap().put("notCheck", notFurnishedCheck.isChecked());

	}

	/**
	 * Clears the role flags set on both seek bars in bindViews. The null check covers the early
	 * finish in onCreate, where bindViews never ran.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		CrashLogger.logInfo("alex", "Filter onDestroy");
		if (areaSeekBar != null && plotAreaSeekBar != null) {
			areaSeekBar.setAreaSeekbar(false);
			plotAreaSeekBar.setPlotAreaSeekbar(false);
		}
	}

	@Override
	public void onStart() {
		super.onStart();

	}

	/**
	 * Runs on each return to the screen, so once premium filters are enabled the plot area
	 * controls appear and the button reads "Apply Filters", which onClick then treats as a real
	 * apply.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		AppUtilities2.getInstance().sendGoogleAnalyticsEvent(GoogleAnalyticsEventCategory.EC_PREMIUM_FILTER, "", new HashMap<>());
		if (AppPreferences.isPremiumFilterEnabled()) {
			AppUtilities2.getInstance().sendGoogleAnalyticsEvent(GoogleAnalyticsEventCategory.EC_PREMIUM_FILTER, "Filter_Enabled", new HashMap<>());
			plotAreaRangeText.setVisibility(View.VISIBLE);
			plotAreaSeekBar.setVisibility(View.VISIBLE);
			applyButton.setVisibility(View.VISIBLE);
			applyButton.setText("Apply Filters");

		} else {
			AppUtilities2.getInstance().sendGoogleAnalyticsEvent(GoogleAnalyticsEventCategory.EC_PREMIUM_FILTER, "Filter_Disabled", new HashMap<>());
			plotAreaRangeText.setVisibility(View.GONE);
			plotAreaSeekBar.setVisibility(View.GONE);
			applyButton.setVisibility(View.VISIBLE);
			applyButton.setText("Unlock Filters");
		}
	}

	@Override
	public void onStop() {
		super.onStop();
	}

}
