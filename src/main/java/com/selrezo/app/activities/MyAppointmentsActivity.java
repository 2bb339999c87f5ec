/*
 * Fetches the user's tenant visits and property visits from one endpoint, keeps them in parallel
 * lists, and shows them in fragments. loadAppointments resets every list and posts the request. On
 * a status-200 response it turns each array into Appointment objects and records, for each new
 * visit date, the index of that date's first visit. Tenant visits are also written to the local
 * database as schedule rows. showAppointments then interleaves date dividers into the item lists
 * and chooses a tabbed fragment when both kinds exist, a single list fragment when only one does,
 * or a message when neither does. onStart reloads when the shared flag on AppUtilities.INSTANCE is
 * set.
 */
package com.selrezo.app.activities;

import android.app.ProgressDialog;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;

import app.contacts.LocalDatabase;

import com.android.volley.VolleyError;
import com.selrezo.app.R;
import com.selrezo.app.fragments.AppointmentListFragment;
import com.selrezo.app.fragments.AppointmentListFragment2;
import com.selrezo.app.fragments.AppointmentTabsFragment;
import com.selrezo.app.models.Appointment;
import com.selrezo.app.models.AppointmentDivider;
import com.selrezo.app.models.GoogleAnalyticsEventCategory;
import com.selrezo.app.models.PropertyItem;
import com.selrezo.app.models.PropertyScheduleData;
import com.selrezo.app.utilities.ApiRequestHandler;
import com.selrezo.app.utilities.ApiUrls;
import com.selrezo.app.utilities.AppUtilities;
import com.selrezo.app.utilities.AppUtilities2;
import com.selrezo.app.utilities.ToolbarActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows the user's tenant visits and property visits.
 * Data is loaded from {@link ApiUrls#slotVisitsAllUrl}.
 */
public class MyAppointmentsActivity extends ToolbarActivity {

    /***
     * Declaring Field to fetch data
     */
    Toolbar toolbar;
    /**
     * Shows an error or no-data message, and is set to empty text while the lists are displayed.
     */
    TextView statusText;
    /**
     * Parsed visits in response order, one Appointment per array element.
     */
    List<Appointment> tenantVisits = new ArrayList<>();
    List<Appointment> propertyVisits = new ArrayList<>();
    /**
     * Mixed lists of Appointment and AppointmentDivider objects, filled by buildTenantItems and
     * buildPropertyItems.
     */
    List<Object> tenantItems = new ArrayList<>();
    List<Object> propertyItems = new ArrayList<>();
    /**
     * For each distinct date, the index in the visit list of that date's first visit; entry k
     * pairs with entry k of the matching dates list.
     */
    List<Integer> tenantDateIndexes = new ArrayList<>();
    List<Integer> propertyDateIndexes = new ArrayList<>();
    /**
     * Positions of the dividers inside the item lists after interleaving, not positions in the
     * visit lists.
     */
    List<Integer> propertyDividerIndex = new ArrayList<>();
    List<Integer> tenantDividerIndex = new ArrayList<>();
    /**
     * Distinct visit date strings in first-seen order.
     */
    List<String> tenantdates = new ArrayList<>();
    List<String> propertyDates = new ArrayList<>();

    /**
     * Adding Divider between the list of propertyItems for getting output
     */
    void buildPropertyItems(){
        // Puts a divider before the first visit of each new date. Example: visits dated A, A, B
        // with indexes [0, 2] and dates [A, B] give the items visit0, visit1, divider(B), visit2.
        for (int i=0;i<propertyVisits.size();i++){
            // The i>0 check skips the divider for the first date, so the list never starts with
            // one.
            if (propertyDateIndexes.contains(i) && i>0){
                // indexOf(i) finds this date's slot because the index and date lists were appended
                // together.
                AppointmentDivider appointmentDivider = new AppointmentDivider(propertyDates.get(propertyDateIndexes.indexOf(i)));
                propertyItems.add(appointmentDivider);
            }
            propertyItems.add(propertyVisits.get(i));
        }

        // A second pass records where the dividers landed; in the example above this gives [2].
        for (int j=0; j<propertyItems.size();j++){
            Object object = propertyItems.get(j);
            if (object instanceof AppointmentDivider){
                propertyDividerIndex.add(j);
            }
        }
    }

    /**
     * Adding Divider between the list of Tenantitems for getting output
     */
    void buildTenantItems(){
        // Same interleaving as buildPropertyItems, applied to the tenant lists; it only appends,
        // so it relies on loadAppointments having reset them.
        for (int i=0;i<tenantVisits.size();i++){
            if (tenantDateIndexes.contains(i) && i>0){
                AppointmentDivider appointmentDivider = new AppointmentDivider(tenantdates.get(tenantDateIndexes.indexOf(i)));
                tenantItems.add(appointmentDivider);
            }
            tenantItems.add(tenantVisits.get(i));
        }

        for (int j=0; j<tenantItems.size();j++){
            Object object = tenantItems.get(j);
            if (object instanceof AppointmentDivider){
                tenantDividerIndex.add(j);
            }
        }
    }

    /**
     * Loads the visits from the server and shows them, or an error message if the request fails.
     */
    void loadAppointments(){

        // Fresh lists on every load, because parsing and the build methods only append; without
        // this, a reload from onStart would duplicate visits, dates and dividers.
        tenantVisits = new ArrayList<>();
        propertyVisits = new ArrayList<>();
        tenantItems = new ArrayList<>();
        propertyItems = new ArrayList<>();
        tenantDateIndexes = new ArrayList<>();
        propertyDateIndexes = new ArrayList<>();
        propertyDividerIndex = new ArrayList<>();
        tenantDividerIndex = new ArrayList<>();
        tenantdates = new ArrayList<>();
        propertyDates = new ArrayList<>();

        // Show Progress Dialog
        final ProgressDialog progressDialog = new ProgressDialog(this);
        // The dialog cannot be cancelled, so it stays until one of the callbacks dismisses it.
        progressDialog.setCancelable(false);
        progressDialog.setMessage(getString(R.string.please_wait));
        progressDialog.show();

        new ApiRequestHandler(){

            @Override
            public String getUrl() {
                return ApiUrls.slotVisitsAllUrl;
            }

            @Override
            public void onStringResponse(String response) {
                // success becomes true when either array is present, even an empty one; a non-200
                // status, a missing data object or an unparsable body leaves it false.
                boolean success = false;
                try {
                    JSONObject responseObj = new JSONObject(response);
                    // optInt returns 0 when status is absent, so such a response counts as a
                    // failure.
                    if (responseObj.optInt("status") == 200) {
                        JSONObject result = responseObj.optJSONObject("data");
                        if (result!=null) {
                            JSONArray tenantvisitArray = result.optJSONArray("tenant_visits");
                            if (tenantvisitArray!=null) {
                                success = true;
                                // The database is opened for writing once before the loop and
                                // closed after it.
                                LocalDatabase localDatabase = LocalDatabase.getInstance();
                                localDatabase.openWriteDatabase();
                                for (int i = 0; i < tenantvisitArray.length(); i++) {
                                    JSONObject object = tenantvisitArray.optJSONObject(i);
                                    PropertyItem propertyItem = AppUtilities2.parsePropertyItem(object.optJSONObject("property"));

                                    tenantVisits.add(new Appointment(object.optString("visitDate"),
                                            object.optString("visitTime"),
                                            object.optString("name"),
                                            propertyItem,
                                            object.optString("message"),
                                            object.optString("slotId"),
                                            object.optString("tenantVisitState"),
                                            object.optString("email"),
                                            object.optString("phone"),
                                            object.optString("visitId"),
                                            object.optBoolean("disableCallingButton")
                                    ));

                                    // Records only a date's first occurrence; i is also that
                                    // visit's position in tenantVisits, because each element adds
                                    // exactly one visit.
                                    if (!tenantdates.contains(object.optString("visitDate"))) {
                                        tenantDateIndexes.add(i);
                                        tenantdates.add(object.optString("visitDate"));
                                    }

                                    // "Mon, 12 Jun" splits into the weekday "Mon" and the date "12
                                    // Jun"; a value without ", " becomes the date with an empty
                                    // weekday.
                                    String[] dateTime = object.optString("visitDate").split(", ");
                                    String date = dateTime.length > 1 ? dateTime[1] : dateTime[0];
                                    String weekDay = dateTime.length > 1 ? dateTime[0] : "";

                                    // Writes one schedule row per tenant visit, keyed by visitId
                                    // and linked to the property's id.
                                    localDatabase.insertPropertySchedule(new PropertyScheduleData(
                                            object.optString("visitId"),
                                            date,
                                            object.optString("visitTime"),
                                            weekDay,
                                            object.optString("message"),
                                            propertyItem.getPropertyID(),
                                            object.optString("tenantVisitState"),
                                            true
                                    ));
                                }
                                localDatabase.closeDatabase();
                            }

                            // Property visits are parsed the same way but are not written to the
                            // local database.
                            JSONArray visitArray = result.optJSONArray("property_visits");
                            if (visitArray!=null) {
                                success = true;
                                for (int i = 0; i < visitArray.length(); i++) {
                                    JSONObject object = visitArray.optJSONObject(i);
                                    PropertyItem propertyItem = AppUtilities2.parsePropertyItem(object.optJSONObject("property"));

                                    propertyVisits.add(new Appointment(object.optString("visitDate"),
                                            object.optString("visitTime"),
                                            object.optString("name"),
                                            propertyItem,
                                            object.optString("message"),
                                            object.optString("slotId"),
                                            object.optString("tenantVisitState"),
                                            object.optString("email"),
                                            object.optString("phone"),
                                            object.optString("visitId"),
                                            object.optBoolean("disableCallingButton")
                                    ));

                                    // Same first-occurrence rule as for tenant dates, using the
                                    // index in propertyVisits.
                                    if (!propertyDates.contains(object.optString("visitDate"))) {
                                        propertyDateIndexes.add(i);
                                        propertyDates.add(object.optString("visitDate"));
                                    }
                                }
                            }

                        }
                    }
                } catch (JSONException e) {
                    // A malformed body fails in the JSONObject constructor while success is still
                    // false, so the error message follows.
                    e.printStackTrace();
                }

                if (success) {
                    showAppointments();
                } else {
                    showError(getString(R.string.error_getting_data));
                }

                if (!MyAppointmentsActivity.this.isFinishing()) {
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                }
            }

            @Override
            public void onJsonResponse(JSONObject response) {

            }

            @Override
            public void onError(VolleyError error) {
                error.printStackTrace();
                // A network failure leaves the lists empty and shows the generic error text.
                showError(getString(R.string.error_getting_data));
                if (!MyAppointmentsActivity.this.isFinishing()) {
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                }
            }

            @Override
            public Map<String, String> buildParams() {
                // Sends only the handler's base parameters.
                Map<String, String> params = super.buildParams();
                return params;
            }

        }.postFormForString(0);

    }

    /**
     * Shows the tenant and property visits in the matching fragment
     */
    void showAppointments(){
        // The response may arrive after the user has left, so views and fragments are touched only
        // while the activity is not finishing.
        if (!isFinishing()) {
            findViewById(R.id.container).setVisibility(View.VISIBLE);
            statusText.setText("");
            FragmentTransaction transaction;
            // When both kinds exist, both item lists are built and the tabbed fragment receives
            // all ten lists.
            if (tenantVisits.size()>0 && propertyVisits.size()>0) {

                buildTenantItems();
                buildPropertyItems();
                transaction = getSupportFragmentManager().beginTransaction();
                transaction.replace(R.id.container, AppointmentTabsFragment.newInstance(tenantVisits, propertyVisits, propertyItems,tenantItems,tenantDateIndexes, propertyDateIndexes,propertyDividerIndex,tenantDividerIndex,tenantdates,propertyDates));
                // commitAllowingStateLoss lets the replace run even after the activity state was
                // saved, for example when the response arrives in the background; the change may
                // then be lost on restore.
                transaction.commitAllowingStateLoss();
            } else if (tenantVisits.size()==0 && propertyVisits.size()==0) {
                showError(getString(R.string.no_notification));
            } else{
                // In this branch exactly one kind is non-empty, so only one of the two
                // replacements runs.
                if (tenantVisits.size()>0){
                    buildTenantItems();
                    transaction = getSupportFragmentManager().beginTransaction();
                    transaction.replace(R.id.container, AppointmentListFragment2.newInstance(tenantVisits,tenantItems,tenantDateIndexes,tenantDividerIndex,tenantdates));
                    transaction.commitAllowingStateLoss();
                }
                if (propertyVisits.size()>0){
                    buildPropertyItems();
                    transaction = getSupportFragmentManager().beginTransaction();
                    transaction.replace(R.id.container, AppointmentListFragment.newInstance(propertyVisits,propertyItems,propertyDateIndexes,propertyDividerIndex,propertyDates));
                    transaction.commitAllowingStateLoss();
                }
                toolbar.setVisibility(View.VISIBLE);
            }
        }

    }

    @Override
    protected Integer getLayoutResId() {
        return R.layout.activity_appointments;
    }

    /**
     * Hides the list container and shows the given message
     * @param text
     * (message to show)
     */
    void showError(String text){
        // Used for failures and for an empty result; the list container is hidden and the message
        // is shown in its place.
        findViewById(R.id.container).setVisibility(View.GONE);
        statusText.setText(text);
        toolbar.setVisibility(View.VISIBLE);
    }

    @Override
    protected String getScreenName() {
        return "MyAppointmentsActivity";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Clears the reload flag, so the onStart that follows onCreate does not start a second
        // load on top of the one below.
        AppUtilities.INSTANCE.setFlag(false);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("My Appointments");
        }

        // Tints the back arrow with the toolbar title color before setting it as the navigation
        // icon.
        Drawable upArrow = getResources().getDrawable(R.drawable.ic_back_nb);
        upArrow.setColorFilter(getResources().getColor(R.color.tool_bar_title_color), PorterDuff.Mode.SRC_ATOP);
        toolbar.setNavigationIcon(upArrow);

        // Must be bound before loadAppointments, because both result paths write to statusText.
        statusText = (TextView) findViewById(R.id.statusText);
        loadAppointments();
        AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_PageOpen, "visitdashboard");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar's up arrow closes the screen.
            case android.R.id.home:
                finish();
                return true;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }



    @Override
    protected void onStart() {
        super.onStart();
        AppUtilities tracker = AppUtilities.INSTANCE;
        // Reloads only when the shared flag has been set elsewhere; clearing it first means each
        // time it is set triggers one reload.
        if (tracker.getFlag()) {
            tracker.setFlag(false);
            loadAppointments();

        }
    }
}
