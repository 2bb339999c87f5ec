/*
 * Shows an edit form for a property listing in which only the sections for the categories passed
 * in the launching intent are visible, each pre-filled from the property's current values.
 * onCreate reads the intent extras, then binds views, fills the fields and attaches listeners, in
 * that order, because filling needs the bound views. On submit, validateNote checks the free-text
 * note, buildReportJson compares each visible section with the property and writes the new value
 * or an empty JSON object per category, and submitReport posts the result together with the report
 * id and property id. A non-empty server reply opens a contact dialog whose dismissal finishes the
 * screen with result code 101. A locality picked in the search fragment goes to a map screen for
 * refinement and comes back through onActivityResult into that fragment.
 */
package com.selrezo.app.activities;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.fragment.app.DialogFragment;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.selrezo.app.AppController;
import com.selrezo.app.R;
import com.selrezo.app.adapters.HintArrayAdapter;
import com.selrezo.app.adapters.HintSpinnerAdapter;
import com.selrezo.app.fragments.ContactDialogFragment;
import com.selrezo.app.fragments.LocalitySearchFragment;
import com.selrezo.app.fragments.PhotoUploadFragment;
import com.selrezo.app.models.GoogleAnalyticsEventCategory;
import com.selrezo.app.models.PropertyItem;
import com.selrezo.app.utilities.AnalyticsActivity;
import com.selrezo.app.utilities.ApiRequestHandler;
import com.selrezo.app.utilities.AppPreferences;
import com.selrezo.app.utilities.AppUtilities2;
import com.selrezo.app.utilities.ConfigItem;
import com.selrezo.app.utilities.CrashLogger;
import com.selrezo.app.utilities.EntryTable;
import com.selrezo.app.utilities.PriceFormatter;
import com.selrezo.app.utilities.ApiUrls;

import callbacks2.ActivityCallbacks;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as the click listener for its own views, receives locality picks from
 * LocalitySearchFragment, and receives onClose through ActivityCallbacks.
 */
public class SuggestEditActivity extends AnalyticsActivity implements View.OnClickListener, LocalitySearchFragment.LocalitySelectionListener, ActivityCallbacks {

    private static final String logTag = SuggestEditActivity.class.getSimpleName();
    /**
     * Request code for the map screen launch, so onActivityResult can tell that reply apart from
     * others.
     */
    private final int mapRequestCode = 1110;
    /**
     * Created only when FAKE_PHOTOS is among the selected categories and null otherwise;
     * buildReportJson checks for null and for isAdded before reading photo ids.
     */
    private PhotoUploadFragment fakePhotosFragment;
    /**
     * Created only when LOCATION is selected; onActivityResult and buildReportJson both check it
     * for null before use.
     */
    private LocalitySearchFragment locationFragment;
    private ImageView closeButton;
    private ImageView backButton;
    private RelativeLayout tenantPreferenceLayout;
    private RelativeLayout bhkLayout;
    private RelativeLayout availabilityDateLayout;
    private RelativeLayout rentLayout;
    private RelativeLayout otherLayout, priceLayout;
    private RelativeLayout sharingLayout;
    private RelativeLayout buildingTypeLayout;
    private RelativeLayout propertyTypeLayout;
    private RelativeLayout plotAreaLayout;
    private Spinner tenantSpinner;
    private Spinner bhkSpinner;
    private Spinner propertySpinner, buildingSpinner;
    private Spinner sharingSpinner;
    private TextView depositErrorText;
    private TextView rentErrorText;
    private TextView dateText;
    private TextView priceErrorText;
    private EditText rentEdit;
    private EditText depositEdit;
    private EditText otherEdit;
    private EditText priceEdit, plotAreaEdit;

    /**
     * The same formatter writes dateText and parses it back in isAvailableToday and
     * buildReportJson, so the text must keep this pattern and the default locale's month names for
     * the parse to succeed.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMM, yyyy", Locale.getDefault());

    private AppCompatButton submitButton;
    /**
     * Stays null when the intent lacks "options_selected"; populateFormFields then changes nothing
     * and every section keeps its layout visibility.
     */
    private List<ReportAbuseActivity.AbuseCategory> optionsSelected;
    private PropertyItem property;
    /**
     * Passed to the photo upload fragment and sent as the abuseReportId form field on submit.
     */
    private String abuseReportId;
    /**
     * Built in bindViews, shown when a report is posted, and dismissed on response or error while
     * the activity is still running.
     */
    private ProgressDialog progressDialog;
    private HintSpinnerAdapter tenantAdapter;
    private HintSpinnerAdapter bhkAdapter, sharingAdapter;
    /**
     * buildingTypeAdapter can be replaced at run time by the property type spinner's listener, so
     * buildReportJson reads whichever adapter is current.
     */
    private HintArrayAdapter<ConfigItem> buildingTypeAdapter, propertyTypeAdapter;


    @Override
    public void onLocalitySelected(double latitude, double longitude, String addressString) {
        // Hands the chosen coordinates and address to the map screen for refinement; the answer
        // returns under mapRequestCode.
        startActivityForResult(new Intent(this, UpdateOnMapActivity.class)
                .putExtra("latitude", latitude)
                .putExtra("longitude", longitude)
                .putExtra("address", addressString), mapRequestCode);
    }

    /**
     * Called from DatePickerFragment.onDateSet with a zero-based month, as Calendar.set expects.
     * Only the formatted day is kept in dateText; the time of day taken from getInstance is lost
     * when formatted.
     */
    public void setAvailabilityDate(int year, int monthOfYear, int dayOfMonth) {
        Calendar newDate = Calendar.getInstance();
        newDate.set(year, monthOfYear, dayOfMonth);
        String selectedDate = dateFormat.format(newDate.getTime());
        dateText.setText(selectedDate);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 102 from the map screen is handled; any other result leaves the
        // location as it was.
        if (requestCode == mapRequestCode && resultCode == 102) {
            if (data != null) {
                String address = data.getStringExtra("address");
                // Missing coordinate extras fall back to 0.
                double latitude = data.getDoubleExtra("latitude", 0);
                double longitude = data.getDoubleExtra("longitude", 0);
                if (locationFragment != null)
                    locationFragment.setLocation(latitude, longitude, address);
                CrashLogger.logDebug(logTag, "Address : " + address + " Latitude : " + latitude + " Longitude : " + longitude);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches clicks for the four views registered in bindListeners.
        switch (v.getId()) {
            case R.id.tv_availabilty_date:
                // The fragment gets this activity for forwarding the picked date; it reads the
                // activity again in onCreateDialog.
                DialogFragment newFragment = new DatePickerFragment(this);
                newFragment.show(getSupportFragmentManager(), "date_picker");
                break;
            case R.id.btn_submit:
                // The report is built and posted only when the note check passes; on failure
                // validateNote has already shown a toast and marked the field.
                boolean isValid = validateNote();
                if (isValid) {
                    JSONObject jsonObject = buildReportJson();
                    submitReport(jsonObject);
                }

                break;
            case R.id.iv_close:
                AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_ABUSE_REPORT, "wrongInfo-provideEdits-close");
                // Closing sets result 101, the same code used by onClose and after a successful
                // submit, before leaving; the back icon leaves without setting a result.
                setResult(101);
                onBackPressed();
                break;
            case R.id.iv_back:
                AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_ABUSE_REPORT, "wrongInfo-provideEdits-back");
                onBackPressed();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_suggest_edit);
        // The action bar is hidden; the layout supplies its own close and back icons.
        getSupportActionBar().hide();
        Intent intent = getIntent();
        if (intent.hasExtra("options_selected")) {
            // The extra is stored as a Serializable, so it is cast back to the list of categories.
            optionsSelected = (List<ReportAbuseActivity.AbuseCategory>) intent.getSerializableExtra("options_selected");
        }
        // The property is dereferenced in most branches of populateFormFields and in
        // buildReportJson.
        property = (PropertyItem) intent.getSerializableExtra("property");
        abuseReportId = intent.getStringExtra("abuse_report_id");
        // Views must be bound before populateFormFields touches them, and listeners are attached
        // last so that the pre-filled setText calls do not fire the text watchers.
        bindViews();
        populateFormFields();
        bindListeners();
    }

    /**
     * A date dialog that opens on today and forwards the picked day to the activity that hosts
     * it.
     */
    static public class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {

        /**
         * Set by the constructor, then overwritten from getActivity in onCreateDialog, so the
         * dialog still finds its host after the system re-creates the fragment through the
         * no-argument constructor.
         */
        private SuggestEditActivity activity;

        /**
         * Fragments need a public no-argument constructor so the framework can re-create them.
         */
        public DatePickerFragment() {
        }

        DatePickerFragment(SuggestEditActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onCancel(DialogInterface dialog) {
            super.onCancel(dialog);
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // The dialog opens on today's year, month and day.
            final Calendar calendar = Calendar.getInstance();
            int year = calendar.get(Calendar.YEAR);
            int month = calendar.get(Calendar.MONTH);
            int day = calendar.get(Calendar.DAY_OF_MONTH);

            activity = (SuggestEditActivity) getActivity();
            DatePickerDialog datePickerDialog = new DatePickerDialog(activity, this, year, month, day);
            // The minimum is one second before now, so days before today cannot be picked while
            // today stays in range.
            datePickerDialog.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);
            // A null title removes the dialog's title text.
            datePickerDialog.setTitle(null);
            return datePickerDialog;
        }

        /**
         * Forwards the picked day to the host; month is zero-based, as setAvailabilityDate
         * expects.
         */
        public void onDateSet(DatePicker view, int year, int month, int day) {
            activity.setAvailabilityDate(year, month, day);
        }
    }

    @Override
    public void onClose() {
        // Finishes with the same result code 101 as the close icon and a successful submit.
        setResult(101);
        finish();
    }

    /**
     * Despite the name, compares the day shown in dateText with the property's stored
     * available-from date by year, month and day of month, ignoring time of day. Any failure, such
     * as dateText holding text the formatter cannot parse, is logged and yields false, which
     * buildReportJson treats as a changed date.
     */
    private boolean isAvailableToday() {
        try {
            Calendar propertyDateCalendar = Calendar.getInstance();
            propertyDateCalendar.setTimeInMillis(property.getAvailableFromObject());
            Calendar selectedCalendar = Calendar.getInstance();
            selectedCalendar.setTime(dateFormat.parse(dateText.getText().toString()));
            return (propertyDateCalendar.get(Calendar.YEAR) == selectedCalendar.get(Calendar.YEAR) && propertyDateCalendar.get(Calendar.MONTH) == selectedCalendar.get(Calendar.MONTH) && propertyDateCalendar.get(Calendar.DAY_OF_MONTH) == selectedCalendar.get(Calendar.DAY_OF_MONTH));
        } catch (Exception e) {
            CrashLogger.logException(e);
        }
        return false;
    }

    /**
     * Despite the name, shows the amount in formatted form beneath its field. The view is hidden
     * when the input is empty or when PriceFormatter returns empty text for it.
     */
    private void showErrorText(TextView textView, String amount) {
        if (amount.length() > 0) {
            amount = PriceFormatter.formatStringAmount(amount, false);
            if (!TextUtils.isEmpty(amount)) {
                textView.setVisibility(View.VISIBLE);
                textView.setText(amount);
            } else {
                textView.setVisibility(View.GONE);
            }
        } else {
            textView.setVisibility(View.GONE);
        }
    }

    /**
     * Each selected category reveals its section and pre-fills it from the property; each
     * unselected one hides its section. Spinner tags record the label of the property's current
     * value so buildReportJson can tell whether the user changed it.
     */
    private void populateFormFields() {
        if (optionsSelected != null) {
            if (optionsSelected.contains(ReportAbuseActivity.AbuseCategory.LOCATION)) {
                // The fragment receives the property as an argument; the commit runs later, which
                // is why buildReportJson also checks isAdded.
                locationFragment = new LocalitySearchFragment();
                Bundle bundle = new Bundle();
                bundle.putSerializable("property", property);
                locationFragment.setArguments(bundle);
                getSupportFragmentManager().beginTransaction().add(R.id.location_fragment_container, locationFragment).commit();
            }

            // The photo fragment gets both the report id and the property.
            if (optionsSelected.contains(ReportAbuseActivity.AbuseCategory.FAKE_PHOTOS)) {
                fakePhotosFragment = new PhotoUploadFragment();
                Bundle bundle = new Bundle();
                bundle.putString("abuse_report_id", abuseReportId);
                bundle.putSerializable("property", property);
                fakePhotosFragment.setArguments(bundle);
                getSupportFragmentManager().beginTransaction().add(R.id.photo_fragment_container, fakePhotosFragment).commit();
            }

            if (optionsSelected.contains(ReportAbuseActivity.AbuseCategory.TENANTS_PREFERENCE)) {
                tenantPreferenceLayout.setVisibility(View.VISIBLE);

                // Flatmate listings offer Male and Female and read getTenantType; PG listings
                // offer Boys and Girls and map getGender onto them; all other types use the shared
                // tenant list.
                if (property.getProcessedProductType() == PropertyItem.ProductType.FLATMATE) {
                    List<String> myOptions = new ArrayList<>();
                    myOptions.add("Male");
                    myOptions.add("Female");

                    tenantAdapter = new HintSpinnerAdapter(this, R.layout.spinner_dropdown, myOptions, "Select Preferred Tenant");
                    tenantSpinner.setAdapter(tenantAdapter);

                    // When the stored value matches neither option, no tag is set, and
                    // buildReportJson then always sends the selected item.
                    if ("male".equalsIgnoreCase(property.getTenantType())) {
                        tenantSpinner.setSelection(tenantAdapter.getPosition("Male"));
                        tenantSpinner.setTag("Male");
                    } else if ("female".equalsIgnoreCase(property.getTenantType())) {
                        tenantSpinner.setSelection(tenantAdapter.getPosition("Female"));
                        tenantSpinner.setTag("Female");
                    }
                } else if (property.getProcessedProductType() == PropertyItem.ProductType.PG) {
                    List<String> myOptions = new ArrayList<>();
                    myOptions.add("Boys");
                    myOptions.add("Girls");
                    tenantAdapter = new HintSpinnerAdapter(this, R.layout.spinner_dropdown, myOptions, "Select Preferred Tenant");
                    tenantSpinner.setAdapter(tenantAdapter);
                    if ("male".equalsIgnoreCase(property.getGender())) {
                        tenantSpinner.setSelection(tenantAdapter.getPosition("Boys"));
                        tenantSpinner.setTag("Boys");
                    } else if ("female".equalsIgnoreCase(property.getGender())) {
                        tenantSpinner.setSelection(tenantAdapter.getPosition("Girls"));
                        tenantSpinner.setTag("Girls");
                    }
                } else {
                    // The positions below are hard-coded, so they have to match the order in which
                    // AppController's tenantOptions appear in this adapter.
                    tenantAdapter = new HintSpinnerAdapter(this, R.layout.spinner_dropdown, AppController.getInstance().tenantOptions, true);
                    tenantSpinner.setAdapter(tenantAdapter);

                    if (!TextUtils.isEmpty(property.getPreferredTenant())) {
                        String preferredTenant = property.getPreferredTenant();
                        if (!TextUtils.isEmpty(preferredTenant)) {

                            // The stored value is matched case-insensitively, and the tag takes
                            // the display label, e.g. "FAMILY" selects position 1 with tag
                            // "Family".
                            if ("COMPANY".equalsIgnoreCase(preferredTenant)) {
                                tenantSpinner.setSelection(3);
                                tenantSpinner.setTag("Company");
                            } else if ("FAMILY".equalsIgnoreCase(preferredTenant)) {
                                tenantSpinner.setSelection(1);
                                tenantSpinner.setTag("Family");
                            } else if ("BACHELOR".equalsIgnoreCase(preferredTenant)) {
                                tenantSpinner.setSelection(2);
                                tenantSpinner.setTag("Bachelor");
                            } else if ("ANYONE".equalsIgnoreCase(preferredTenant)) {
                                tenantSpinner.setSelection(4);
                                tenantSpinner.setTag("Anyone");
                            }
                        }
                    }
                }
            } else {
                tenantPreferenceLayout.setVisibility(View.GONE);
            }

            // The BHK list comes from AppController and is preselected by hard-coded positions.
            if (optionsSelected.contains(ReportAbuseActivity.AbuseCategory.BHK_TYPE)) {
                bhkLayout.setVisibility(View.VISIBLE);
                bhkAdapter = new HintSpinnerAdapter(this, R.layout.spinner_dropdown, AppController.getInstance().bhkOptions, true);
                bhkSpinner.setAdapter(bhkAdapter);
                try {
                    String type = property.getType();
                    if (!TextUtils.isEmpty(type)) {
                        // Both the coded and the display form are accepted, e.g. "BHK2" or "2 BHK"
                        // both select position 3 and set the tag "2 BHK", which matches the label
                        // the spinner shows.
                        if ("RK1".equalsIgnoreCase(type) || "1 RK".equalsIgnoreCase(type)) {
                            bhkSpinner.setSelection(1);
                            bhkSpinner.setTag("1 RK");
                        } else if ("BHK1".equalsIgnoreCase(type) || "1 BHK".equalsIgnoreCase(type)) {
                            bhkSpinner.setSelection(2);
                            bhkSpinner.setTag("1 BHK");
                        } else if ("BHK2".equalsIgnoreCase(type) || "2 BHK".equalsIgnoreCase(type)) {
                            bhkSpinner.setSelection(3);
                            bhkSpinner.setTag("2 BHK");
                        } else if ("BHK3".equalsIgnoreCase(type) || "3 BHK".equalsIgnoreCase(type)) {
                            bhkSpinner.setSelection(4);
                            bhkSpinner.setTag("3 BHK");
                        } else if ("BHK4".equalsIgnoreCase(type) || "4 BHK".equalsIgnoreCase(type)) {
                            bhkSpinner.setSelection(5);
                            bhkSpinner.setTag("4 BHK");
                        } else if ("BHK4PLUS".equalsIgnoreCase(type) || "4+ BHK".equalsIgnoreCase(type)) {
                            bhkSpinner.setSelection(6);
                            bhkSpinner.setTag("4+ BHK");
                        }
                    }
                } catch (Exception e) {
                    CrashLogger.logException(e);
                }
            } else {
                bhkLayout.setVisibility(View.GONE);
            }

            if (optionsSelected.contains(ReportAbuseActivity.AbuseCategory.SHARING_TYPE)) {
                sharingLayout.setVisibility(View.VISIBLE);
                // Flatmate listings choose between single and shared rooms and are preselected
                // from getAccommodationType.
                if (property.getProcessedProductType() == PropertyItem.ProductType.FLATMATE) {
                    List<String> myOptions = new ArrayList<>();
                    myOptions.add("Single Room");
                    myOptions.add("Shared Room");
                    sharingAdapter = new HintSpinnerAdapter(this, R.layout.spinner_dropdown, myOptions, "Select Room Type");
                    sharingSpinner.setAdapter(sharingAdapter);
                    if ("Shared Room".equalsIgnoreCase(property.getAccommodationType())) {
                        sharingSpinner.setSelection(sharingAdapter.getPosition("Shared Room"));
                        sharingSpinner.setTag("Shared Room");
                    } else if ("Single Room".equalsIgnoreCase(property.getAccommodationType())) {
                        sharingSpinner.setSelection(sharingAdapter.getPosition("Single Room"));
                        sharingSpinner.setTag("Single Room");
                    }
                } else {
                    // Other listings get sharing options with no preselection and no tag, so
                    // buildReportJson always sends the chosen item for them.
                    List<String> myOptions = new ArrayList<>();
                    myOptions.add("Single Sharing");
                    myOptions.add("Double Sharing");
                    myOptions.add("Triple Sharing");
                    myOptions.add("Four Sharing");

                    sharingAdapter = new HintSpinnerAdapter(this, R.layout.spinner_dropdown, myOptions, "Select Room Type");
                    sharingSpinner.setAdapter(sharingAdapter);
                }
            } else {
                sharingLayout.setVisibility(View.GONE);
            }

            if (optionsSelected.contains(ReportAbuseActivity.AbuseCategory.PROPERTY_TYPE)) {
                propertyTypeLayout.setVisibility(View.VISIBLE);
                // The property types come from AppPreferences for the property's product type,
                // with a hint entry shown as the first choice.
                propertyTypeAdapter = new HintArrayAdapter<ConfigItem>(this, R.layout.spinner_dropdown_nb, AppPreferences.getPropertyTypes(property.getProductType()).toEntryList(), "Select Property Type") {
                    @Override
                    public String toLabel(ConfigItem item) {
                        return item != null ? item.getLabel() : "";
                    }
                };
                propertySpinner.setAdapter(propertyTypeAdapter);
                // Each real selection rebuilds the building type spinner from the locality types
                // for that property type, so the building choices follow the chosen property type.
                propertySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        // Choosing the hint leaves the building spinner as it is.
                        if (propertyTypeAdapter.isHintSelected(propertySpinner)) return;
                        ConfigItem selectedItem = propertyTypeAdapter.getItem(position);
                        EntryTable entryTable = AppPreferences.getLocalityTypes(selectedItem, property.getProductType());
                        // A null table also leaves the previous building adapter in place.
                        if (entryTable != null) {
                            buildingTypeAdapter = new HintArrayAdapter<ConfigItem>(SuggestEditActivity.this, R.layout.spinner_dropdown_nb, entryTable.toEntryList(), "Select Building Type") {
                                @Override
                                public String toLabel(ConfigItem item) {
                                    return item != null ? item.getLabel() : null;
                                }

                                @Override
                                public String itemToString(ConfigItem item) {
                                    return item != null ? item.getKey() : super.itemToString(item);
                                }
                            };
                            buildingSpinner.setAdapter(buildingTypeAdapter);
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });
                // The listener is attached before this call, so the listener can respond to the
                // preselected type.
                propertySpinner.setSelection(propertyTypeAdapter.findItemPosition(property.getCommercialPropertyType()));
            } else {
                propertyTypeLayout.setVisibility(View.GONE);
            }

            if (optionsSelected.contains(ReportAbuseActivity.AbuseCategory.BUILDING_TYPE)) {
                buildingTypeLayout.setVisibility(View.VISIBLE);
                // The building list is looked up from the property's current commercial type. If
                // PROPERTY_TYPE is also selected, the property spinner's listener can later
                // replace this adapter.
                buildingTypeAdapter = new HintArrayAdapter<ConfigItem>(this, R.layout.spinner_dropdown_nb, AppPreferences.getLocalityTypes(AppPreferences.getPropertyTypes(property.getProductType()).findEntry(property.getCommercialPropertyType()), property.getProductType()).toEntryList(), "Select Building Type") {
                    @Override
                    public String toLabel(ConfigItem item) {
                        return item != null ? item.getLabel() : "";
                    }
                };
                buildingSpinner.setAdapter(buildingTypeAdapter);
                buildingSpinner.setSelection(buildingTypeAdapter.findItemPosition(property.getLocalityType()));
            } else {
                buildingTypeLayout.setVisibility(View.GONE);
            }

            if (optionsSelected.contains(ReportAbuseActivity.AbuseCategory.AVAILABILITY_DATE)) {
                availabilityDateLayout.setVisibility(View.VISIBLE);
                try {
                    // The stored date is shown only when it is positive; otherwise dateText keeps
                    // its layout text, and isAvailableToday reports a change if that text cannot
                    // be parsed.
                    if (property.getAvailableFromObject() > 0) {
                        Date availableDate = new Date(property.getAvailableFromObject());
                        dateText.setText(dateFormat.format(availableDate));
                    }
                } catch (Exception e) {
                    CrashLogger.logException(e);
                }
            } else {
                availabilityDateLayout.setVisibility(View.GONE);
            }

            if (optionsSelected.contains(ReportAbuseActivity.AbuseCategory.PLOT_AREA)) {
                // Pre-filled with String.valueOf, the same form buildReportJson compares against,
                // so untouched text counts as unchanged.
                plotAreaEdit.setText(String.valueOf(property.getPlotArea()));
                plotAreaLayout.setVisibility(View.VISIBLE);
            } else {
                plotAreaLayout.setVisibility(View.GONE);
            }

            if (optionsSelected.contains(ReportAbuseActivity.AbuseCategory.RENT)) {
                rentLayout.setVisibility(View.VISIBLE);
                // PG listings show their minimum rent and deposit; other types show the plain rent
                // and deposit.
                if (property.getProcessedProductType() == PropertyItem.ProductType.PG) {
                    rentEdit.setText(String.valueOf(property.getMinRent()));
                    depositEdit.setText(String.valueOf(property.getMinDeposit()));
                } else {
                    rentEdit.setText(String.valueOf(property.getRentLong()));
                    depositEdit.setText(String.valueOf(property.getDepositLong()));
                }

                // Called here directly because the text watchers are attached later in
                // bindListeners and do not see these setText calls.
                showErrorText(rentErrorText, rentEdit.getText().toString());
                showErrorText(depositErrorText, depositEdit.getText().toString());
            } else {
                rentLayout.setVisibility(View.GONE);
            }

            if (optionsSelected.contains(ReportAbuseActivity.AbuseCategory.PRICE)) {
                priceLayout.setVisibility(View.VISIBLE);
                // Tests the raw product type rather than the processed one. BigDecimal's plain
                // string avoids exponent notation for large prices, e.g. 15000000.0 would print as
                // "1.5E7" through String.valueOf but becomes "15000000" here.
                if (property.getProductType() == PropertyItem.ProductType.COMMERCIAL_BUY) {
                    priceEdit.setText(BigDecimal.valueOf(property.getPriceDouble()).toPlainString());
                } else {
                    priceEdit.setText(String.valueOf(property.getCost()));
                }
                showErrorText(priceErrorText, priceEdit.getText().toString());
            } else {
                priceLayout.setVisibility(View.GONE);
            }

            if (optionsSelected.contains(ReportAbuseActivity.AbuseCategory.OTHER)) {
                // The note becomes mandatory once this section is visible; see validateNote.
                otherLayout.setVisibility(View.VISIBLE);
            } else {
                otherLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Logs an analytics event, shows the progress dialog and posts the report as a form to
     * abuseReportNewUrl, with the outcome handled by the callbacks below.
     */
    private void submitReport(final JSONObject newReport) {
        AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_ABUSE_REPORT, "wrongInfo-provideEdits");

        progressDialog.show();
        ApiRequestHandler apiRequest = new ApiRequestHandler() {
            @Override
            public void onStringResponse(String response) {
                try {
                    // Any non-empty reply counts as success. An empty reply is only logged: no
                    // toast is shown, the dialog is dismissed in the finally block, and the screen
                    // stays open.
                    if (!TextUtils.isEmpty(response)) {
                        ContactDialogFragment contactDialogFragment = new ContactDialogFragment();
                        contactDialogFragment.show(getSupportFragmentManager(), ContactDialogFragment.TAG);
                        // The screen finishes with result 101 only after the contact dialog is
                        // dismissed.
                        contactDialogFragment.setDismissCallback(new Runnable() {
                            @Override
                            public void run() {
                                setResult(101);
                                finish();
                            }
                        });
                    } else {
                        CrashLogger.logException(new Exception("No response from Api"));
                    }
                } catch (Exception e) {
                    CrashLogger.logException(e);
                    AppUtilities2.getInstance().showToastAtOffset(getString(R.string.no_resnse_abuse_report), SuggestEditActivity.this, 112);
                } finally {
                    // The progress dialog is dismissed only while the activity is not finishing.
                    if (SuggestEditActivity.this != null && !SuggestEditActivity.this.isFinishing()) {
                        if(progressDialog!=null) progressDialog.dismiss();
                    }
                }
            }

            @Override
            public void onJsonResponse(JSONObject response) {

            }

            @Override
            public Map<String, String> buildParams() {
                // Starts from the base handler's parameters and adds the three report fields.
                Map<String, String> params = super.buildParams();
                params.put("abuseReportId", abuseReportId);
                params.put("propertyId", property.getPropertyID());
                // The whole report goes as a single form field holding the serialized JSON.
                params.put("newReport", newReport.toString());
                CrashLogger.logVerbose("abuseReportId", abuseReportId);
                CrashLogger.logVerbose("propertyId", property.getPropertyID());
                CrashLogger.logVerbose("newReport", newReport.toString());
                return params;
            }

            @Override
            public String getUrl() {
                return ApiUrls.abuseReportNewUrl;
            }

            @Override
            public void onError(VolleyError error) {
                // On a network or server error the user sees a toast and the form stays open for
                // another attempt.
                super.onError(error);
                AppUtilities2.getInstance().showToastAtOffset(getString(R.string.no_resnse_abuse_report), SuggestEditActivity.this, 112);
                if (SuggestEditActivity.this != null && !SuggestEditActivity.this.isFinishing()) {
                    if(progressDialog!=null)progressDialog.dismiss();
                }
            }
        };
        apiRequest.postFormForString(Request.Method.POST);
    }

    /**
     * Looks up every view by id; all sections are bound whether or not they will be shown.
     */
    private void bindViews() {
        closeButton = (ImageView) findViewById(R.id.iv_close);
        backButton = (ImageView) findViewById(R.id.iv_back);
        tenantPreferenceLayout = (RelativeLayout) findViewById(R.id.tenant_preference_layout);
        bhkLayout = (RelativeLayout) findViewById(R.id.bhk_layout);
        availabilityDateLayout = (RelativeLayout) findViewById(R.id.availabilty_date_layout);
        rentLayout = (RelativeLayout) findViewById(R.id.rent_deposit_layout);
        otherLayout = (RelativeLayout) findViewById(R.id.other_options_layout);
        priceLayout = (RelativeLayout) findViewById(R.id.price_layout);
        sharingLayout = (RelativeLayout) findViewById(R.id.sharing_layout);
        propertyTypeLayout = (RelativeLayout) findViewById(R.id.commercial_property_type_layout);
        buildingTypeLayout = (RelativeLayout) findViewById(R.id.commercial_locality_type_layout);
        plotAreaLayout = (RelativeLayout) findViewById(R.id.plot_area_layout);

        tenantSpinner = (Spinner) findViewById(R.id.tenant_preference_spinner);
        bhkSpinner = (Spinner) findViewById(R.id.bhk_spinner);
        sharingSpinner = (Spinner) findViewById(R.id.sharing_spinner);
        propertySpinner = (Spinner) findViewById(R.id.commercial_property_type_spinner);
        buildingSpinner = (Spinner) findViewById(R.id.commercial_income_type_spinner);

        dateText = (TextView) findViewById(R.id.tv_availabilty_date);
        rentErrorText = (TextView) findViewById(R.id.tv_rent_amount);
        depositErrorText = (TextView) findViewById(R.id.tv_deposit_amount);
        priceErrorText = (TextView) findViewById(R.id.tv_price);

        rentEdit = (EditText) findViewById(R.id.et_rent);
        depositEdit = (EditText) findViewById(R.id.et_deposit);
        otherEdit = (EditText) findViewById(R.id.et_other);
        priceEdit = (EditText) findViewById(R.id.et_price);
        plotAreaEdit = (EditText) findViewById(R.id.et_plot_area);

        submitButton = (AppCompatButton) findViewById(R.id.btn_submit);

        // Built here so it exists before any submit can call show.
        progressDialog = new ProgressDialog(SuggestEditActivity.this);
        progressDialog.setMessage(getString(R.string.submitting_new_details));
    }

    /**
     * Writes one entry per visible section, keyed by the category's enum name: the new value, or
     * an empty JSON object when the section is unchanged. Any exception outside the date step is
     * logged and stops the remaining sections, so the object returned holds only the entries
     * written before the failure.
     */
    private JSONObject buildReportJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            // isAdded guards against a fragment whose commit has not yet attached it.
            if (locationFragment != null && locationFragment.isAdded()) {
                /* Check if location changed */
                JSONObject locationJson = new JSONObject();
                // A change is judged only by the locality text, case-insensitively; moved
                // coordinates with the same text count as unchanged.
                if (!locationFragment.getLocalityText().equalsIgnoreCase(property.getLocality())) {
                    locationJson.put("address", locationFragment.getLocalityText());
                    locationJson.put("latitude", locationFragment.getSelectedLatitude());
                    locationJson.put("longitude", locationFragment.getSelectedLongitude());
                    jsonObject.put(ReportAbuseActivity.AbuseCategory.LOCATION.name(), locationJson);// send updated location
                } else {
                    jsonObject.put(ReportAbuseActivity.AbuseCategory.LOCATION.name(), new JSONObject());// no location edit submitted
                }
            }

            if (fakePhotosFragment != null && fakePhotosFragment.isAdded()) {
                JSONArray jsonArray = fakePhotosFragment.getPhotoIds();
                jsonObject.put(ReportAbuseActivity.AbuseCategory.FAKE_PHOTOS.name(), jsonArray);
            }

            // The spinner tag holds the label of the original value, so a matching selection means
            // unchanged. With no tag, the selection is always sent, upper-cased, e.g. "Family"
            // becomes "FAMILY".
            if (tenantPreferenceLayout.getVisibility() == View.VISIBLE) {
                if (tenantSpinner.getTag() != null && tenantSpinner.getTag().toString().equalsIgnoreCase(tenantSpinner.getSelectedItem().toString())) {
                    jsonObject.put(ReportAbuseActivity.AbuseCategory.TENANTS_PREFERENCE.name(), new JSONObject());// no tenant submitted
                } else {
                    jsonObject.put(ReportAbuseActivity.AbuseCategory.TENANTS_PREFERENCE.name(), tenantSpinner.getSelectedItem().toString().toUpperCase());
                }
            }
            if (bhkLayout.getVisibility() == View.VISIBLE) {
                if (bhkSpinner.getTag() != null && bhkSpinner.getTag().toString().equalsIgnoreCase(bhkSpinner.getSelectedItem().toString())) {
                    jsonObject.put(ReportAbuseActivity.AbuseCategory.BHK_TYPE.name(), new JSONObject());// no bhk submitted
                } else {
                    // Unlike the tenant value, the selected item is put as it is, with no
                    // upper-casing.
                    jsonObject.put(ReportAbuseActivity.AbuseCategory.BHK_TYPE.name(), bhkSpinner.getSelectedItem());
                }
            }
            if (sharingLayout.getVisibility() == View.VISIBLE) {
                if (sharingSpinner.getTag() != null && sharingSpinner.getTag().toString().equalsIgnoreCase(sharingSpinner.getSelectedItem().toString())) {
                    jsonObject.put(ReportAbuseActivity.AbuseCategory.SHARING_TYPE.name(), new JSONObject());// no sharing submitted
                } else {
                    jsonObject.put(ReportAbuseActivity.AbuseCategory.SHARING_TYPE.name(), sharingSpinner.getSelectedItem());
                }
            }

            // The selected key is compared with the property's commercial type; a selection left
            // on the hint counts as unchanged.
            if (propertyTypeLayout.getVisibility() == View.VISIBLE) {
                if (!propertyTypeAdapter.isHintSelected(propertySpinner)) {
                    String propertyType = propertyTypeAdapter.getSelectedValue(propertySpinner).getKey();
                    if (property.getCommercialPropertyType().equalsIgnoreCase(propertyType)) {
                        jsonObject.put(ReportAbuseActivity.AbuseCategory.PROPERTY_TYPE.name(), new JSONObject());// no property type changed
                    } else {
                        jsonObject.put(ReportAbuseActivity.AbuseCategory.PROPERTY_TYPE.name(), propertyType);
                    }
                } else {
                    jsonObject.put(ReportAbuseActivity.AbuseCategory.PROPERTY_TYPE.name(), new JSONObject());// no property type changed
                }
            }

            if (buildingTypeLayout.getVisibility() == View.VISIBLE) {
                if (!buildingTypeAdapter.isHintSelected(buildingSpinner)) {
                    String buildingType = buildingTypeAdapter.getSelectedValue(buildingSpinner).getKey();
                    // A null locality type on the property makes any real selection count as a
                    // change.
                    if (property.getLocalityType() != null && property.getLocalityType().equalsIgnoreCase(buildingType)) {
                        jsonObject.put(ReportAbuseActivity.AbuseCategory.BUILDING_TYPE.name(), new JSONObject());// no building type changed
                    } else {
                        jsonObject.put(ReportAbuseActivity.AbuseCategory.BUILDING_TYPE.name(), buildingType);
                    }
                } else {
                    jsonObject.put(ReportAbuseActivity.AbuseCategory.BUILDING_TYPE.name(), new JSONObject());// no building type changed
                }
            }

            // An unchanged day gives an empty object; otherwise the parsed day is sent as epoch
            // milliseconds at local midnight. A parse failure is logged here and skips only this
            // entry.
            if (availabilityDateLayout.getVisibility() == View.VISIBLE) {
                try {
                    if (isAvailableToday()) {
                        jsonObject.put(ReportAbuseActivity.AbuseCategory.AVAILABILITY_DATE.name(), new JSONObject());
                    } else {
                        jsonObject.put(ReportAbuseActivity.AbuseCategory.AVAILABILITY_DATE.name(), dateFormat.parse(dateText.getText().toString()).getTime());
                    }
                } catch (Exception e) {
                    CrashLogger.logException(e);
                }
            }

            if (rentLayout.getVisibility() == View.VISIBLE) {
                // Unchanged means digits only and equal to the rent, or for PG listings also equal
                // to the minimum rent. For example, a rent of 15000 with text "15000" sends an
                // empty object, while "15,000" fails the digit check and is sent as typed. A digit
                // string too large for a long makes parseLong throw, which the outer catch logs,
                // and later sections are left out.
                if (!rentEdit.getText().toString().isEmpty() && TextUtils.isDigitsOnly(rentEdit.getText().toString()) && ((property.getProcessedProductType() == PropertyItem.ProductType.PG && property.getMinRent() == Long.parseLong(rentEdit.getText().toString())) || property.getRentLong() == Long.parseLong(rentEdit.getText().toString()))) {
                    jsonObject.put(ReportAbuseActivity.AbuseCategory.RENT.name(), new JSONObject());// no rent submitted
                } else {
                    jsonObject.put(ReportAbuseActivity.AbuseCategory.RENT.name(), rentEdit.getText().toString());
                }
                // The deposit uses the same rule as the rent, against the deposit and, for PG
                // listings, also the minimum deposit.
                if (!depositEdit.getText().toString().isEmpty() && TextUtils.isDigitsOnly(depositEdit.getText().toString()) && ((property.getProcessedProductType() == PropertyItem.ProductType.PG && property.getMinDeposit() == Long.parseLong(depositEdit.getText().toString())) || property.getDepositLong() == Long.parseLong(depositEdit.getText().toString()))) {
                    jsonObject.put(ReportAbuseActivity.AbuseCategory.DEPOSIT.name(), new JSONObject());// no deposit submitted
                } else {
                    jsonObject.put(ReportAbuseActivity.AbuseCategory.DEPOSIT.name(), depositEdit.getText().toString());
                }
            }

            if (priceLayout.getVisibility() == View.VISIBLE) {
                // The typed text is parsed as a double and compared with getPriceDouble, e.g.
                // "15000000" equals a stored 1.5E7 and sends an empty object.
                if (!priceEdit.getText().toString().isEmpty() && TextUtils.isDigitsOnly(priceEdit.getText().toString()) && property.getPriceDouble() == Double.parseDouble(priceEdit.getText().toString())) {
                    jsonObject.put(ReportAbuseActivity.AbuseCategory.PRICE.name(), new JSONObject());// no property price submitted
                } else {
                    jsonObject.put(ReportAbuseActivity.AbuseCategory.PRICE.name(), priceEdit.getText().toString());
                }
            }

            if (plotAreaLayout.getVisibility() == View.VISIBLE) {
                // Compared as text, e.g. a stored plot area of 1200 matches only the exact text
                // "1200".
                if (TextUtils.isDigitsOnly(plotAreaEdit.getText().toString()) && String.valueOf(property.getPlotArea()).equals(plotAreaEdit.getText().toString())) {
                    jsonObject.put(ReportAbuseActivity.AbuseCategory.PLOT_AREA.name(), new JSONObject());// no property plot area submitted
                } else {
                    jsonObject.put(ReportAbuseActivity.AbuseCategory.PLOT_AREA.name(), plotAreaEdit.getText().toString());
                }
            }

            if (otherLayout.getVisibility() == View.VISIBLE) {
                // The note is always sent as typed, because validateNote has already required it
                // to be non-blank.
                jsonObject.put(ReportAbuseActivity.AbuseCategory.OTHER.name(), otherEdit.getText().toString());
            }
        } catch (Exception e) {
            CrashLogger.logException(e);
        }
        return jsonObject;
    }

    /**
     * Registers the click targets and keeps each amount's formatted display in step with typing.
     * Typing in the note field clears the error outline set by validateNote.
     */
    private void bindListeners() {
        dateText.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        rentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                showErrorText(rentErrorText, s.toString());
            }
        });

        depositEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                showErrorText(depositErrorText, s.toString());
            }
        });

        priceEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                showErrorText(priceErrorText, s.toString());
            }
        });

        otherEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                otherEdit.setBackgroundResource(R.drawable.outline_edittext);
            }
        });

    }

    /**
     * The only check is that the note is non-blank when the other section is visible. A blank note
     * shows a toast and a red outline, and stops the submit.
     */
    private boolean validateNote() {
        boolean isValidated = true;
        if (otherLayout.getVisibility() == View.VISIBLE) {
            if (otherEdit.getText().toString().trim().isEmpty()) {
                AppUtilities2.getInstance().showToastAtOffset("Please enter a note", SuggestEditActivity.this, 112);
                otherEdit.setBackgroundResource(R.drawable.outline_edittext_error);
                isValidated = false;
            }
        }
        return isValidated;
    }
}
