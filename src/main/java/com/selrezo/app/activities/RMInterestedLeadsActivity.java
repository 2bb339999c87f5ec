/*
 * Shows the user's interested property leads in a swipeable list, fetched from the server, and
 * turns row actions into follow-up flows: opening the detail screen, sharing to the RM chat,
 * dialling the owner, getting directions, requesting photos, scheduling or closing a visit,
 * rejecting, and a location-based booking. The leads list, the adapter and selectedPosition are
 * shared by all of these. Flows that finish later (the detail screen result, the schedule dialog,
 * the location lookup) find their lead through selectedPosition, so it must be set before each of
 * them starts. The booking path runs connectLocationClient, then onConnected, then
 * requestLocationAccess, which either asks for permission (whose grant re-enters
 * connectLocationClient) or reads the last known location and starts the booking screen.
 */
package com.selrezo.app.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.content.ContextCompat;
import androidx.core.util.Pair;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.selrezo.app.AppController;
import com.selrezo.app.R;
import com.selrezo.app.adapters.LeadAdapter;
import com.selrezo.app.fragments.InfoDialogFragment;
import com.selrezo.app.fragments.RejectionReasonFragment;
import com.selrezo.app.fragments.VisitScheduleFragment;
import com.selrezo.app.models.PropertyItem;
import com.selrezo.app.models.RMCustomerRejectionReason;
import com.selrezo.app.models.RMLead;
import com.selrezo.app.models.RMLeadOwner;
import com.selrezo.app.utilities.AnalyticsActivity;
import com.selrezo.app.utilities.AppPreferences;
import com.selrezo.app.utilities.AppUtilities;
import com.selrezo.app.utilities.AppUtilities2;
import com.selrezo.app.utilities.ApiRequestHandler;
import com.selrezo.app.utilities.CrashLogger;
import com.selrezo.app.utilities.SwipeActionCallback;
import com.selrezo.app.utilities.ApiUrls;

import app.contacts.LocalDatabase;
import callbacks2.IndexListener;
import callbacks2.PairListener;
import chat.EventBus;
import chat.EventType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the GoogleApiClient connection callbacks so the location lookup only begins once the
 * client reports it is connected; the client is registered with these callbacks at the end of
 * onCreate.
 */
public class RMInterestedLeadsActivity extends AnalyticsActivity implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener{

    private static final String TAG = RMInterestedLeadsActivity.class.getSimpleName();
    TextView emptyView;
    RecyclerView recyclerView;
    /**
     * The same list object is passed to the adapter at creation and is later cleared and refilled
     * in place rather than reassigned; every change here is paired with an adapter notification.
     */
    ArrayList<RMLead> leads = new ArrayList<>();
    LeadAdapter adapter;
    /**
     * Holds the swipe handler attached in onCreate, which sends each swiped row into the reject or
     * close-lead flow.
     */
    private ItemTouchHelper itemTouchHelper;

    private GoogleApiClient googleApiClient; // GoogleAPIClient for fetching current user location
    /**
     * Shared between requestLocationAccess and the connection failure callbacks so whichever one
     * ends the location attempt can dismiss it; it stays null until the first location lookup and
     * is replaced on each one.
     */
    private ProgressDialog progressDialog;
    /**
     * Set by the row click, booking, schedule, close-lead, swipe and rejection paths, then read
     * later by onActivityResult, the schedule dialog callbacks and the location lookup; it keeps
     * its last value after that lead is removed.
     */
    private int selectedPosition = -1; // Index of selected lead.

    /**
     * Handles the detail screen started with request code 1, which reports what happened to the
     * lead through its result code.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Any exception from the steps below, including list access through selectedPosition, is
        // passed to CrashLogger instead of propagating out of the callback.
        try {
            super.onActivityResult(requestCode, resultCode, data);
            if (requestCode == 1) {
                // Result codes 101 and 102 both drop the lead locally; if no position was
                // recorded, the whole list is fetched again instead.
                if (resultCode == 101 || resultCode == 102) {
                    if (selectedPosition > -1) {
                        removeLeadAt(selectedPosition);
                    } else {
                        fetchInterestedLeads();
                    }
                }
                // This check is a separate if from the 101/102 one, but the codes differ, so at
                // most one branch runs for a given result.
                if (resultCode == 104) {
                    // The adapter is told about the removal before the list entry is taken out, in
                    // the same order that removeLeadAt uses.
                    adapter.notifyItemRemoved(selectedPosition);
                    leads.remove(selectedPosition);
                    updateEmptyView();
                    // Posted so other screens that show RM lead counts can recompute them after a
                    // lead leaves this list.
                    EventBus.post(EventType.RM_LEADS_COUNT_INVALIDATED);

                    AlertDialog.Builder builder = new AlertDialog.Builder(RMInterestedLeadsActivity.this);
                    String mOkString = getString(android.R.string.ok);
                    // The RM name is read from AppPreferences when the dialog is built, so it
                    // reflects the currently stored relationship manager.
                    builder.setMessage("Sure thing!\nYour RM " + AppPreferences.getRelationshipManager().getName() + " is on it");
                    builder.setPositiveButton(mOkString,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                }
                            });

                    AlertDialog alert1 = builder.create();
                    alert1.show();
                } else if (resultCode == 103) {
                    // Stays 0 when no intent data or no visitTime extra comes back, and that 0 is
                    // what gets stored on the lead and formatted into the message.
                    long visitTime = 0;
                    if (data != null) {
                        visitTime = data.getLongExtra("visitTime", 0);
                    }
                    RMLead lead = leads.get(selectedPosition);
                    // The lead stays in the list with a new state and time, so the row is rebound
                    // rather than removed.
                    lead.setState("PROPERTY_VISIT_REQUESTED");
                    lead.setVisitTime(visitTime);

                    adapter.notifyItemChanged(selectedPosition);

                    AlertDialog.Builder builder = new AlertDialog.Builder(RMInterestedLeadsActivity.this);
                    String mOkString = getString(android.R.string.ok);
                    builder.setMessage("Visit request sent to RM " + AppPreferences.getRelationshipManager().getName() + "\nYour preferred time is " + AppUtilities2.formatDateTime(visitTime));
                    builder.setPositiveButton(mOkString,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                }
                            });

                    AlertDialog alert1 = builder.create();
                    alert1.show();
                }
            }
        } catch (Exception e) {
            CrashLogger.logException(e);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rm_interested_leads);
        emptyView = findViewById(R.id.empty_view);
        recyclerView = findViewById(R.id.recyclerview);

        // Declares that item changes do not alter the RecyclerView's own size, which lets it skip
        // re-measuring on each notification.
        recyclerView.setHasFixedSize(true);

        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        // Every callback below receives a row position into leads and either acts on it at once or
        // stores it in selectedPosition for a later callback.
        adapter = new LeadAdapter(this, getSupportFragmentManager(), leads, new IndexListener() {
            @Override
            public void onItemClick(View v, int i) {

                // The detail screen gets the property, the lead ID and type, and the names of its
                // positive and negative actions, so it can act on the lead itself and report the
                // outcome through the result codes handled in onActivityResult.
                Intent intent = new Intent(RMInterestedLeadsActivity.this, PropertyInDetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("property", leads.get(i).getPropertyItem());
                bundle.putString("source", "RMLeads");
                bundle.putString("rmLeadID", leads.get(i).getLeadID());
                bundle.putString("rmLeadType", RMLead.LeadType.INTERESTED_LEAD.name());
                bundle.putString("positiveLeadActionName", "wishListed");
                bundle.putString("negativeLeadActionName", "reject");
                intent.putExtras(bundle);
                // Pairs the thumbnail inside the tapped row with the shared transition name so the
                // image animates into the detail screen.
                Pair<View, String> sharedElementPair = Pair.create(v.findViewById(R.id.horizontal_image_view), getString(R.string.thumbnail_transition_name));
                ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(RMInterestedLeadsActivity.this, sharedElementPair);

                startActivityForResult(intent, 1, options.toBundle());
                // Assigned after starting the activity, but still before any result can arrive,
                // because onActivityResult is only delivered after this callback returns.
                selectedPosition = i;
            }

            @Override
            public void onShareClick(int position) {
                PropertyItem propertyItem = leads.get(position).getPropertyItem();
                // The short URL is preferred; an empty value or the literal text "null" falls back
                // to the fixed domain joined with the property's detail path.
                String url = propertyItem.getShortUrl();

                if(TextUtils.isEmpty(url) || url.equalsIgnoreCase("null")) {
                    String domain = "http://www.homes.example";
                    url = domain + propertyItem.getDetailUrl();
                }

                // Sharing only happens when an RM chat ID is known; otherwise the click does
                // nothing, not even the tracking event.
                if(!TextUtils.isEmpty(AppController.getInstance().rmChatId)) {
                    ChatActivity.startChatWithMessage(RMInterestedLeadsActivity.this,
                            AppController.getInstance().rmChatId,
                            propertyItem.getPropertyID(),
                            "shareWithRM",
                            url + "\n\n");
                    AppUtilities2.getInstance().trackEvent(TAG, "ChatWithRM");
                }
            }

            @Override
            public void onCallOwnerClick(int position) {
                CrashLogger.logVerbose(TAG, "call: " + leads.get(position).getOwnerDetails());
                // The dialer opens only when a SIM is ready and owner details were parsed;
                // ACTION_DIAL just pre-fills the number, and the tracking event below fires either
                // way.
                if(AppUtilities2.isSimReady(RMInterestedLeadsActivity.this) && leads.get(position).getOwnerDetails() != null) {
                    Intent callIntent = new Intent(Intent.ACTION_DIAL);
                    callIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    callIntent.setData(Uri.parse("tel:" + leads.get(position).getOwnerDetails().getPhone()));
                    RMInterestedLeadsActivity.this.startActivity(callIntent);
                }

                AppUtilities2.getInstance().trackEventWithParams(TAG, "caret_down_call_owner", new HashMap<String, String>());
            }

            @Override
            public void onDirectionsClick(int position) {
                // The maps URL puts the property's coordinates in the daddr parameter, e.g.
                // latitude 12.9 and longitude 77.6 give daddr=12.9,77.6.
                Intent Intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse("http://maps.google.com/maps?daddr=" +
                        leads.get(position).getPropertyItem().getLatitude() + "," + leads.get(position).getPropertyItem().getLongitude()));
                RMInterestedLeadsActivity.this.startActivity(Intent);

                AppUtilities2.getInstance().trackEventWithParams(TAG, "caret_down_get_directions", new HashMap<String, String>());

            }

            @Override
            public void onRejectClick(int position) {
                // Rejecting first asks whether the user visited the property; the answer goes to
                // updateVisitStatus, which opens the reason dialog.
                showVisitedDialog(position);
                AppUtilities2.getInstance().trackEventWithParams(TAG, "caret_down_reject_lead", new HashMap<String, String>());
            }

            @Override
            public void onBookUberClick(int position) {
                // Stored because the location arrives asynchronously and requestLocationAccess
                // reads the property coordinates through this index.
                selectedPosition = position;
                LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
                // Only the GPS provider is checked; when it is off, the user is sent to location
                // settings and nothing resumes on return, so the action has to be tapped again.
                boolean gps_enabled = manager.isProviderEnabled(LocationManager.GPS_PROVIDER);

                if (!gps_enabled) // turn on GPS
                {
                    AppUtilities2.getInstance().showToastAtOffset("Please enable your location", RMInterestedLeadsActivity.this, getSupportActionBar().getHideOffset());
                    new AlertDialog.Builder(RMInterestedLeadsActivity.this)
                            .setTitle("Please Enable Your Location!")
                            .setMessage("We need your location to serve you this feature.")
                            .setPositiveButton("AGREE", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    Intent intent1 = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                    startActivity(intent1);
                                }
                            })
                            .setNegativeButton("DISAGREE", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    // Do nothing.
                                }
                            }).show();
                } else {
                    // With GPS on, this starts the chain that ends in requestLocationAccess,
                    // either directly or through onConnected.
                    connectLocationClient();
                }
                AppUtilities2.getInstance().trackEventWithParams(TAG, "caret_down_book_uber", new HashMap<String, String>());
            }

            @Override
            public void onRequestPhotosClick(int position) {

                AppUtilities2.getInstance().trackEvent(TAG, "RequestPhotos");

                final RMLead lead = leads.get(position);

                // The dialog is cancelable, and both the response and the error path dismiss it if
                // it is still showing.
                final ProgressDialog dialog = new ProgressDialog(RMInterestedLeadsActivity.this);
                dialog.setCancelable(true);
                dialog.setMessage("Requesting...");
                dialog.show();

                ApiRequestHandler requestHandler = new ApiRequestHandler() {
                    @Override
                    public void onStringResponse(String response) {

                        if (dialog != null && dialog.isShowing())
                            dialog.dismiss();

                        // The response body is not inspected; any string response counts as
                        // success and shows the confirmation toast.
                        AppUtilities2.getInstance().showToast(getString(R.string.photo_request_text), getApplicationContext(), 112);
                    }

                    @Override
                    public void onJsonResponse(JSONObject response) {

                    }

                    @Override
                    public void onError(com.android.volley.VolleyError error) {
                        if (dialog != null && dialog.isShowing())
                            dialog.dismiss();

                        AppUtilities2.getInstance().showToastAtOffset(getString(R.string.some_error_occur), getApplicationContext(), 112);
                        error.printStackTrace();
                    }

                    @Override
                    public Map<String, String> buildParams() {
                        return super.buildParams();
                    }

                    @Override
                    public String getUrl() {
                        // Fills the @propertyID placeholder in the request URL template; the lead
                        // is captured when the click happens, so later list changes do not affect
                        // which property is requested.
                        return "" + ApiUrls.requestImageUrl.replace("@propertyID", lead.getPropertyItem().getPropertyID());
                    }
                };

                requestHandler.postFormForString(1);
            }

            @Override
            public void onScheduleVisitClick(int position) {
                // The schedule dialog is opened in scheduler mode (true) here, while the
                // close-lead paths open it with false.
                RMInterestedLeadsActivity.this.selectedPosition = position;
                AppUtilities2.getInstance().trackEventWithParams(TAG, "caret_down_schedule_visit", new HashMap<String, String>());
                showScheduleVisitDialog(true);
            }

            @Override
            public void onCloseLeadClick(int position) {
                RMInterestedLeadsActivity.this.selectedPosition = position;
                showScheduleVisitDialog(false);
                AppUtilities2.getInstance().trackEventWithParams(TAG, "caret_down_help_close_lead", new HashMap<String, String>());
            }

        });
        recyclerView.setAdapter(adapter);

        if (leads.size() > 0) {
            emptyView.setVisibility(View.GONE);
        }

        // The fetch starts before googleApiClient is built, which is fine because the fetch never
        // touches the client.
        fetchInterestedLeads();
        setActionBarTitle("Leads I'm Interested In");

        // The primary swipe goes to the same visited-then-reject flow as the menu's reject action;
        // the secondary swipe records the position and opens the schedule dialog in close-lead
        // mode.
        SwipeActionCallback swipeActionCallback = new SwipeActionCallback(new PairListener() {

            @Override
            public void onPrimaryIndex(int position) {
                showVisitedDialog(position);
                AppUtilities2.getInstance().trackEventWithParams(TAG, "swipe_left_reject_lead", new HashMap<String, String>());
            }

            @Override
            public void onSecondaryIndex(int position) {
                RMInterestedLeadsActivity.this.selectedPosition = position;
                showScheduleVisitDialog(false);
                AppUtilities2.getInstance().trackEventWithParams(TAG, "swipe_right_help_close_lead", new HashMap<String, String>());
            }
        });
        itemTouchHelper = new ItemTouchHelper(swipeActionCallback);
        itemTouchHelper.attachToRecyclerView(recyclerView);

        // The client is only built here; it is not connected until the booking action calls
        // connectLocationClient.
        googleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();
    }

    @Override
    public void onDestroy() {
        // Disconnects the location client that connectLocationClient may have connected, so its
        // callbacks stop once the activity is gone.
        googleApiClient.disconnect();
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.rm_leads_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each navigation item opens a sibling leads screen, logs a tracking event and consumes
        // the selection.
        switch (item.getItemId()) {
            case R.id.action_show_new_leads:
                Intent newLeads = new Intent(this, RMNewLeadsActivity.class);
                startActivity(newLeads);

                AppUtilities2.getInstance().trackEventWithParams(TAG, "navigate_to_new_leads", new HashMap<String, String>());

                return true;
            case R.id.action_show_rejected_leads:
                Intent rejected = new Intent(this, RMRejectedLeadsActivity.class);
                startActivity(rejected);

                AppUtilities2.getInstance().trackEventWithParams(TAG, "navigate_rejected_leads", new HashMap<String, String>());

                return true;
            case R.id.action_wishlisted_leads: {
                Intent wishlisted = new Intent(this, RMWishListedLeadsActivity.class);
                startActivity(wishlisted);

                AppUtilities2.getInstance().trackEventWithParams(TAG, "navigate_to_houses_i_may_move", new HashMap<String, String>());

                return true;
            }
            // Unknown items still go to the superclass, but true is returned whatever the
            // superclass decides.
            default:
                super.onOptionsItemSelected(item);
                return true;
        }
    }

    /**
     * Either asks for location permission or, if it is already granted, reads the last known
     * location and starts the booking screen for the lead at selectedPosition.
     */
    void requestLocationAccess() {

        if (ContextCompat.checkSelfPermission(this, AppUtilities2.getLocationPermission())
                != PackageManager.PERMISSION_GRANTED) {
            CrashLogger.logVerbose(TAG, "show explanation");
            final InfoDialogFragment dialog = new InfoDialogFragment();
            dialog.setMessage("Access Location");
            dialog.setContentLayoutRes(R.layout.dialog_permission_rationale);
            // The rationale dialog shows first, and the system permission request is only made
            // when it closes; request code 1 matches the branch in onRequestPermissionsResult.
            dialog.show(getSupportFragmentManager(), TAG);
            dialog.setCloseListener(new InfoDialogFragment.CloseListener() {
                @Override
                public void onClose() {

                    AppUtilities instance = AppUtilities.instance;
                    // When isAndroid13PlusFlag is set, the permission set comes from AppUtilities;
                    // otherwise a single permission from AppUtilities2 is requested.
                    if (instance.isAndroid13PlusFlag()) {
                        ActivityCompat.requestPermissions(RMInterestedLeadsActivity.this, instance.getLocationPermissions(), 1);
                    } else {
                        String[] permissions = new String[1];
                        permissions[0] = AppUtilities2.getLocationPermission();
                        ActivityCompat.requestPermissions(RMInterestedLeadsActivity.this, permissions, 1);
                    }
                }
            });
        } else {
            CrashLogger.logVerbose(TAG, "permission granted");
            progressDialog = new ProgressDialog(RMInterestedLeadsActivity.this);
            progressDialog.setCancelable(true);
            progressDialog.setMessage(getString(R.string.fetching_location));
            progressDialog.show();
            FusedLocationProviderClient mFusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(this);
            mFusedLocationProviderClient.getLastLocation().addOnCompleteListener(new OnCompleteListener<Location>() {
                @Override
                public void onComplete(@NonNull Task<Location> task) {
                    // A failed task and a successful task with no cached location both give null
                    // here and end in the same error toast.
                    Location location = task.isSuccessful() ? task.getResult() : null;
                    if (progressDialog != null)
                        progressDialog.dismiss();
                    if (location != null) {
                        String currentLatitude = "" + location.getLatitude();
                        String currentLongitude = "" + location.getLongitude();
                        // The client is disconnected once a location is obtained, so the next
                        // booking action reconnects and goes through onConnected again.
                        if (googleApiClient.isConnected())
                            googleApiClient.disconnect();
                        Intent intent = new Intent(RMInterestedLeadsActivity.this, UberDataActivity.class);
                        intent.putExtra("currLat", currentLatitude);
                        intent.putExtra("currLng", currentLongitude);
                        // The booking screen starts only when a lead was selected; otherwise the
                        // lookup just dismisses its progress dialog.
                        if (selectedPosition > -1) {
                            intent.putExtra("propLat", "" + leads.get(selectedPosition).getPropertyItem().getLatitude());
                            intent.putExtra("propLng", "" + leads.get(selectedPosition).getPropertyItem().getLongitude());
                            startActivity(intent);
                        }
                    } else {
                        AppUtilities2.getInstance().showToastAtOffset(RMInterestedLeadsActivity.this.getString(R.string.error_location_mtitle), RMInterestedLeadsActivity.this, 112);
                    }
                }
            });
        }
    }

    /**
     * Handles the request made with code 1 in requestLocationAccess; a grant re-enters
     * connectLocationClient so the lookup continues without another tap.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 1: {
                // Only the first result is checked even when several permissions were requested;
                // an empty result array, as when the request is interrupted, counts as a denial.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    connectLocationClient();
                    Map<String, String> map = new HashMap<>();
                    map.put("source", TAG);
                    // The event name is built from the first permission string, e.g. "permitted_"
                    // + permission + "_access".
                    AppUtilities2.getInstance().trackEventWithParams("cne_custom_event", "permitted_" + permissions[0] + "_access", map);
                } else {
                    CrashLogger.logDebug(TAG, "denied location access");
                    Map<String, String> map = new HashMap<>();
                    map.put("source", TAG);
                    if (permissions.length > 0) {
                        AppUtilities2.getInstance().trackEventWithParams("cne_custom_event", "denied_" + permissions[0] + "_access", map);
                    }
                }
            }
        }
    }

    @Override
    public void onConnected(Bundle dataOfPermission) {
        // Each new connection runs the permission check and location lookup for the current
        // selectedPosition.
        requestLocationAccess();
    }

    @Override
    public void onConnectionSuspended(int requestCode) {
        // Dismisses any location progress dialog and shows the same error toast as
        // onConnectionFailed.
        if (progressDialog != null)
            progressDialog.dismiss();
        AppUtilities2.getInstance().showToastAtOffset(getString(R.string.error_location_mtitle), this, 112);
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        if (progressDialog != null)
            progressDialog.dismiss();
        AppUtilities2.getInstance().showToastAtOffset(getString(R.string.error_location_mtitle), this, 112);
    }

    /**
     * Makes sure requestLocationAccess runs once per attempt: directly when already connected,
     * otherwise through onConnected after connect finishes.
     */
    void connectLocationClient() {
        if (!googleApiClient.isConnected()) {
            googleApiClient.connect();
        } else {
            CrashLogger.logInfo(TAG, "Google client was already connected. Using same old connection.");
            requestLocationAccess();
        }
    }

    /**
     * Asks whether the property was visited and passes the answer, with the row position, to
     * updateVisitStatus.
     */
    private void showVisitedDialog(final int position) {
        View contentView = LayoutInflater.from(this).inflate(R.layout.visite_confirm, null);
        TextView message = contentView.findViewById(R.id.mesage);
        message.setText("Did you visit the property?");
        Button yes = (Button) contentView.findViewById(R.id.visited_yes);
        Button no = (Button) contentView.findViewById(R.id.visited_no);
        AlertDialog.Builder builder = new AlertDialog.Builder(RMInterestedLeadsActivity.this);
        builder.setView(contentView);
        final AlertDialog dialog = builder.show();

        // Sets the dialog to 70% of the screen width in pixels, e.g. 1080 px wide gives 756 px;
        // integer division drops any fraction.
        int width = getResources().getDisplayMetrics().widthPixels * 70 / 100;

        // Applied after show, on the window of the dialog that is already displayed.
        dialog.getWindow().setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);

        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
            }
        });

        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both buttons pass their answer to updateVisitStatus and then close this dialog,
                // so only the reason dialog remains.
                updateVisitStatus(position, true);
                dialog.dismiss();
            }
        });

        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateVisitStatus(position, false);
                dialog.dismiss();
            }
        });
    }

    /**
     * Fetches the interested leads, replaces the local list and the stored rejection reasons on
     * success, and redraws the list.
     */
    void fetchInterestedLeads() {

        final ProgressDialog progressDialog = new ProgressDialog(RMInterestedLeadsActivity.this);
        // Not cancelable, so the user waits until the response or error path dismisses it.
        progressDialog.setCancelable(false);
        progressDialog.setMessage(getString(R.string.please_wait));
        progressDialog.show();

        ApiRequestHandler requestHandler = new ApiRequestHandler() {
            @Override
            public void onStringResponse(String response) {

                // Success needs status 200 in the JSON body; a parse failure or any other status
                // leaves it false and shows the error toast.
                boolean success = false;
                try {
                    JSONObject obj = new JSONObject(response);
                    int code = obj.optInt("status");
                    if (code == 200) {
                        success = true;
                        JSONObject data = obj.optJSONObject("data");
                        // The list is cleared only when a data object is present, so a 200
                        // response without one keeps the previous leads on screen.
                        if (data != null) {
                            leads.clear();
                            JSONArray array = data.optJSONArray("leads");
                            if (array != null) {
                                for (int counter = 0; counter < array.length(); counter++) {
                                    // A non-object element throws JSONException, which stops
                                    // parsing; leads added so far stay, and because success was
                                    // already set, no error toast is shown.
                                    JSONObject jsonObject = array.getJSONObject(counter);

                                    JSONObject propertyObject = jsonObject.optJSONObject("property");

                                    // Missing fields fall back to the opt defaults: empty strings,
                                    // 0 for longs and false for booleans.
                                    RMLead lead = new RMLead(
                                            jsonObject.optString("leadId"),
                                            AppUtilities2.parsePropertyItem(propertyObject),
                                            jsonObject.optString("state"),
                                            jsonObject.optLong("leadSentOn"),
                                            jsonObject.optLong("visitTime"),
                                            jsonObject.optBoolean("seen"),
                                            jsonObject.optLong("lastUpdateDate"),
                                            jsonObject.optBoolean("isHighDemand")
                                    );

                                    // Owner details are optional; without them the call-owner
                                    // action skips the dialer.
                                    JSONObject ownerObject = jsonObject.optJSONObject("propertyOwner");
                                    if (ownerObject != null) {
                                        lead.setOwnerDetails(new RMLeadOwner(ownerObject.optString("name"),
                                                ownerObject.optString("email"),
                                                ownerObject.optString("phone")));
                                    }

                                    // Parsed leads replace the earlier list, which is cleared
                                    // before parsing.
                                    leads.add(lead);
                                }
                            }

                            // Rejection reasons for interested leads are rebuilt from this
                            // response; a missing array gives an empty list, which still clears
                            // the stored ones below.
                            ArrayList<RMCustomerRejectionReason> reasonList = new ArrayList<>();
                            JSONArray jsonArray = data.optJSONArray("rejectionReasons");
                            for (int counter = 0; jsonArray != null && counter < jsonArray.length(); counter++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(counter);
                                if (jsonObject != null) {
                                    reasonList.add(new RMCustomerRejectionReason(
                                            jsonObject.optString("identifier"),
                                            jsonObject.optString("displayName"),
                                            RMCustomerRejectionReason.RejectionReasonType.INTERESTED_LEADS)
                                    );
                                }
                            }

                            // Delete then insert within one open-close cycle, so the stored
                            // reasons of this type match this response exactly.
                            LocalDatabase database = LocalDatabase.getInstance();
                            database.openWriteDatabase();
                            database.deleteRejectionReasons(RMCustomerRejectionReason.RejectionReasonType.INTERESTED_LEADS);
                            database.insertRejectionReasons(reasonList);
                            database.closeDatabase();
                        }

                        // The same key is read back as referenceTime in getUrl on the next fetch.
                        AppPreferences.setRmVisitDetails("rm_interested_leads_last_visit");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                if (!success) {
                    AppUtilities2.getInstance().showToastAtOffset(getString(R.string.some_error_occur),
                            RMInterestedLeadsActivity.this, 112);
                }

                if (progressDialog != null)
                    progressDialog.dismiss();

                // Runs on failure too, redrawing whatever the list currently holds.
                refreshLeadList();
            }

            @Override
            public void onJsonResponse(JSONObject response) {

            }

            @Override
            public void onError(com.android.volley.VolleyError error) {
                error.printStackTrace();
                AppUtilities2.getInstance().showToastAtOffset(getString(R.string.some_error_occur),
                        RMInterestedLeadsActivity.this, 112);

                if (progressDialog != null)
                    progressDialog.dismiss();
            }

            @Override
            public Map<String, String> buildParams() {
                return super.buildParams();
            }

            @Override
            public String getUrl() {
                Map<String, String> paramsMap = new HashMap<>();
                // The value stored under the last-visit key is sent as referenceTime in the query
                // string built from this map.
                paramsMap.put("referenceTime", "" + AppPreferences.getLongByKey("rm_interested_leads_last_visit"));
                return ApiUrls.rmInProgressLeadsUrl + AppUtilities2.buildQueryString2(paramsMap);
            }
        };
        // The request is sent as a form post whose string result goes to onStringResponse above.
        requestHandler.postFormForString(0);
    }

    /**
     * Notifies the adapter of the removal before taking the entry out, then posts the count event
     * and shows the empty view if this was the last lead.
     */
    void removeLeadAt(int position) {
        adapter.notifyItemRemoved(position);
        leads.remove(position);
        EventBus.post(EventType.RM_LEADS_COUNT_INVALIDATED);
        updateEmptyView();
    }

    void refreshLeadList() {

        // Only hides the empty view; showing it again is left to updateEmptyView after removals.
        if (leads.size() > 0) {
            emptyView.setVisibility(View.GONE);
        }

        adapter.notifyDataSetChanged();
    }

    void updateEmptyView() {
        // Only makes the empty view visible; hiding it when leads arrive is left to
        // refreshLeadList.
        if (leads.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Reads the lead at selectedPosition, so callers must set that first; the callbacks also read
     * selectedPosition when they fire, not when the dialog was opened.
     */
    void showScheduleVisitDialog(boolean useAsSchedular) {
        VisitScheduleFragment schedule = new VisitScheduleFragment();
        Bundle extras = new Bundle();
        extras.putString("rmLeadID", leads.get(selectedPosition).getLeadID());
        extras.putString("propertyID", leads.get(selectedPosition).getPropertyItem().getPropertyID());
        // The caller's flag is stored under the "useAsScheduler" key, and the fragment chooses its
        // mode from it.
        extras.putBoolean("useAsScheduler", useAsSchedular);
        schedule.setArguments(extras);
        schedule.setListener(new VisitScheduleFragment.VisitScheduleListener() {
            @Override
            public void onVisitScheduled(String leadID, long visitTime) {
                // Same update as result code 103 in onActivityResult: the lead stays in the list,
                // marked as visit requested with the chosen time.
                RMLead lead = leads.get(selectedPosition);
                lead.setState("PROPERTY_VISIT_REQUESTED");
                lead.setVisitTime(visitTime);
                adapter.notifyItemChanged(selectedPosition);

                AlertDialog.Builder builder = new AlertDialog.Builder(RMInterestedLeadsActivity.this);
                String mOkString = getString(android.R.string.ok);
                builder.setMessage("Visit request sent to RM " + AppPreferences.getRelationshipManager().getName() + "\nYour preferred time is " + AppUtilities2.formatDateTime(visitTime));
                builder.setPositiveButton(mOkString,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                            }
                        });

                AlertDialog alert1 = builder.create();
                alert1.show();
            }

            @Override
            public void onScheduleCancelled(String leadID) {
                // A cancelled schedule changes no data; the row is only rebound.
                adapter.notifyItemChanged(selectedPosition);
            }

            @Override
            public void onWishlisted(String leadID) {
                // Same removal as result code 104: the adapter is notified, the lead is removed
                // and the count event is posted before the confirmation dialog.
                adapter.notifyItemRemoved(selectedPosition);
                leads.remove(selectedPosition);
                EventBus.post(EventType.RM_LEADS_COUNT_INVALIDATED);

                AlertDialog.Builder builder = new AlertDialog.Builder(RMInterestedLeadsActivity.this);
                String mOkString = getString(android.R.string.ok);
                builder.setMessage("Sure thing!\nYour RM " + AppPreferences.getRelationshipManager().getName() + " is on it");
                builder.setPositiveButton(mOkString,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                            }
                        });

                AlertDialog alert1 = builder.create();
                alert1.show();
                updateEmptyView();
            }
        });
        schedule.show(getSupportFragmentManager(), TAG);
    }

    /**
     * The visited answer is forwarded as the "visited" argument of the reason dialog, whose
     * callbacks locate the lead by ID rather than by the stored position.
     */
    void updateVisitStatus(final int position, boolean tag) {
        selectedPosition = position;

        RejectionReasonFragment reasonDialog = new RejectionReasonFragment();
        Bundle extras = new Bundle();
        extras.putString("rmLeadID", leads.get(position).getLeadID());
        extras.putBoolean("visited", tag);

        reasonDialog.setArguments(extras);
        reasonDialog.show(getSupportFragmentManager(), TAG);
        // The listener is attached after show, before any user action in the dialog can trigger a
        // callback.
        reasonDialog.setListener(new RejectionReasonFragment.RejectionCallback() {
            @Override
            public void onLeadDismissed(String leadID) {
                // Looks the lead up by ID because the list may have changed while the dialog was
                // open; a -1 result means the lead is gone, and nothing is redrawn.
                if (findLeadIndex(leadID) > -1) adapter.notifyItemChanged(findLeadIndex(leadID));
            }

            @Override
            public void onInterestSubmitted(String leadID) {
                // A successful submission thanks the user and removes the lead through
                // removeLeadAt, which posts the count event and updates the empty view.
                if (findLeadIndex(leadID) > -1) {
                    AppUtilities2.getInstance().showToast(getString(R.string.thanks_for_visiting_house), RMInterestedLeadsActivity.this, 112);
                    removeLeadAt(findLeadIndex(leadID));
                }
            }
        });
    }

    /**
     * Linear scan that returns the first index whose lead ID equals leadID, or -1 if there is
     * none; leadID must not be null, since equals is called on it.
     */
    int findLeadIndex(String leadID) {

        for (int counter = 0; counter < leads.size(); counter++) {
            RMLead lead = leads.get(counter);
            if (leadID.equals(lead.getLeadID())) return counter;
        }

        return -1;
    }
}
