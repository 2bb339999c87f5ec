/*
 * Shows the user's pending property leads fetched from the server and lets them accept or reject
 * each one, by swiping a row or through the row's menu, and also open a lead's detail screen,
 * share it in chat, get directions, request photos or book a ride to it. The leads list and
 * selectedPosition are shared by every flow. Most actions record the row in selectedPosition
 * first, and later asynchronous callbacks (the accept response, onActivityResult, the location
 * result) read that field rather than a captured index. Each removal updates the adapter, posts
 * RM_LEADS_COUNT_INVALIDATED on the EventBus and then shows the empty state if no leads remain.
 * Ride booking runs as a chain: the GPS check, then connecting the GoogleApiClient, then
 * onConnected, then checkLocationPermission, then the last known location, then the ride screen.
 */
package com.selrezo.app.activities;

import android.app.Dialog;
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
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.selrezo.app.AppController;
import com.selrezo.app.R;
import com.selrezo.app.adapters.LeadAdapter2;
import com.selrezo.app.fragments.InfoDialogFragment;
import com.selrezo.app.fragments.RejectLeadDialogFragment;
import com.selrezo.app.models.PropertyItem;
import com.selrezo.app.models.RMCustomerRejectionReason;
import com.selrezo.app.models.RMLead;
import com.selrezo.app.utilities.AnalyticsActivity;
import com.selrezo.app.utilities.ApiRequestHandler;
import com.selrezo.app.utilities.AppPreferences;
import com.selrezo.app.utilities.AppUtilities;
import com.selrezo.app.utilities.AppUtilities2;
import com.selrezo.app.utilities.CrashLogger;
import com.selrezo.app.utilities.SwipeActionCallback;
import com.selrezo.app.utilities.ApiUrls;

import app.contacts.LocalDatabase;
import androidx.core.util.Pair;
import callbacks2.IndexListener2;
import callbacks2.PairListener;
import chat.EventBus;
import chat.EventType;
import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the GoogleApiClient connection callbacks so that a successful connect resumes the
 * ride-booking flow in onConnected, and a failed or suspended connection ends it with a toast.
 */
public class RMNewLeadsActivity extends AnalyticsActivity implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener {

    private static final String LOG_TAG = "RMNewLeadsActivity";

    RecyclerView recyclerView;
    private ItemTouchHelper itemTouchHelper;

    /**
     * Filled and emptied only in place (clear, add, remove) and never reassigned, and it is the
     * list handed to the adapter. Every change is therefore followed by a notify call on the
     * adapter.
     */
    ArrayList<RMLead> leads = new ArrayList<>();
    LeadAdapter2 adapter;

    TextView emptyText;

    /**
     * -1 means no row has been chosen yet. Item click, book ride, accept and reject all set it,
     * and it is read later when an asynchronous result arrives, so it names the row the user last
     * acted on.
     */
    int selectedPosition = -1;

    /**
     * The banner is made visible only by updateEmptyState, and only when leads exist and the
     * first-time preference is still set.
     */
    LinearLayout bannerLayout;
    Button requestRmButton, dismissButton;

    /**
     * Built in onCreate but connected only when the user books a ride. It is disconnected after a
     * location is read and again in onDestroy.
     */
    private GoogleApiClient googleApiClient;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Views, the adapter callbacks, the swipe handler and the location client are all set up
        // here before the first fetch result can arrive, because fetchNewLeads' callbacks touch
        // the adapter and the empty-state views.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_leads_v2);

        bannerLayout = findViewById(R.id.banner_layout);

        requestRmButton = findViewById(R.id.request_button);
        // Asks the server to send more leads. This button is also made visible by the empty-state
        // helpers when no leads remain.
        requestRmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestRmCallback();
            }
        });

        dismissButton = findViewById(R.id.dismiss_button);
        // Guarded because findViewById returns null when the inflated layout has no view with this
        // id.
        if (dismissButton != null) {
            dismissButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clearing the preference makes updateEmptyState stop showing the banner on
                    // later fetches, not just hide it for this session.
                    AppPreferences.setFirstTimeRmLeads(false);
                    bannerLayout.setVisibility(View.GONE);
                }
            });
        }

        emptyText = findViewById(R.id.emptyText);
        recyclerView = findViewById(R.id.recyclerView);

        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLayoutManager);

        // The adapter reports row actions by position. Every handler below indexes leads with that
        // position, so the position must still be valid in the current list.
        adapter = new LeadAdapter2(this, getSupportFragmentManager(), leads,
                new IndexListener2() {
                    @Override
                    public void onItemClick(View sharedView, int position) {
                        Intent intent = new Intent(RMNewLeadsActivity.this, PropertyInDetailActivity.class);
                        Bundle bundle = new Bundle();

                        // The detail screen receives the property, the lead id and the
                        // accept/reject action names. Its outcome returns through onActivityResult
                        // under request code 1.
                        bundle.putSerializable("property", leads.get(position).getPropertyItem());
                        bundle.putString("source", "RMLeads");
                        bundle.putString("rmLeadID", leads.get(position).getLeadID());
                        bundle.putString("positiveLeadActionName", "accept");
                        bundle.putString("negativeLeadActionName", "reject");
                        intent.putExtras(bundle);

                        // Pairs the row's photo view with the shared transition name so the photo
                        // animates into the detail screen.
                        Pair<View, String> pair = Pair.
                                create(sharedView.findViewById(R.id.photoImageV2), getString(R.string.transition_photo));
                        ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(
                                RMNewLeadsActivity.this, pair);

                        startActivityForResult(intent, 1, options.toBundle());

                        // Remembered so that onActivityResult can remove this row if the detail
                        // screen reports an accept or reject.
                        selectedPosition = position;
                    }

                    @Override
                    public void onShareWithRm(int position) {
                        // share with rm
                        PropertyItem propertyItem = leads.get(position).getPropertyItem();
                        String shareLink = propertyItem.getShortUrl();

                        // Falls back to a link built from the property's detail path when the
                        // short URL is empty or holds the literal text null.
                        if (TextUtils.isEmpty(shareLink) || shareLink.equalsIgnoreCase("null")) {
                            shareLink = "http://www.homes.example" + propertyItem.getDetailUrl();
                        }

                        // Chat opens only when an RM user id is known. Otherwise the tap does
                        // nothing and no event is tracked.
                        if (!TextUtils.isEmpty(AppController.getInstance().rmUserId)) {
                            ChatActivity.startChatWithMessage(RMNewLeadsActivity.this,
                                    AppController.getInstance().rmUserId, propertyItem.getPropertyID(), "shareWithRM",
                                    shareLink + "\n\n");
                            AppUtilities2.getInstance().trackEvent(LOG_TAG, "ChatWithRM");
                        }
                    }

                    @Override
                    public void onGetDirections(int position) {
                        // get directions

                        Intent navigation = new Intent(android.content.Intent.ACTION_VIEW,
                                Uri.parse("http://maps.google.com/maps?daddr=" + leads.get(position).getPropertyItem().getLatitude() + "," + leads.get(position).getPropertyItem().getLongitude()));
                        // The destination in the maps URL is the property's latitude and longitude
                        // joined by a comma.
                        startActivity(navigation);

                        AppUtilities2.getInstance().trackEventWithParams(LOG_TAG,"caret_down_get_directions",new HashMap<>());
                    }

                    @Override
                    public void onReject(int position) {
                        // reject
                        showRejectDialog(position);

                        AppUtilities2.getInstance().trackEventWithParams(LOG_TAG,"caret_down_reject_lead",new HashMap<>());
                    }

                    @Override
                    public void onBookRide(int position) {
                        // check location before opening the ride screen

                        selectedPosition = position;
                        final LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

                        // With GPS off, the flow stops after offering the location settings
                        // screen, and the user has to tap book ride again once it is enabled. With
                        // GPS on, the location client is connected and onConnected carries the
                        // flow on.
                        if (!manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {

                            AlertDialog.Builder _negativeButton = new AlertDialog.Builder(RMNewLeadsActivity.this);
                            String positiveText = getString(android.R.string.ok);
                            _negativeButton.setMessage(R.string.msg_enable_location_uber);
                            _negativeButton.setTitle(R.string.title_enable_location_access);
                            _negativeButton.setPositiveButton(positiveText,
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            final String action = Settings.ACTION_LOCATION_SOURCE_SETTINGS;
                                            Intent intent = new Intent(action);
                                            startActivity(intent);
                                        }
                                    });
                            AlertDialog alertDialog = _negativeButton.create();
                            alertDialog.show();
                        }
                        else {
                            // Goes through connectLocationClient. If the client is already
                            // connected, that calls checkLocationPermission directly; otherwise
                            // onConnected calls it once the connection completes.
                            startLocationConnect(RMNewLeadsActivity.this);
                        }
                    }

                    @Override
                    public void onRequestPhotos(int position) {
                        // request photos
                        AppUtilities2.getInstance().trackEvent(LOG_TAG, "RequestPhotos");
                        // The lead is captured here, so the photo request URL uses this lead even
                        // if the list changes before getUrl runs.
                        final RMLead lead = leads.get(position);
                        final ProgressDialog progress = new ProgressDialog(RMNewLeadsActivity.this);

                        // Cancelable, so the user can dismiss the spinner. The request still
                        // completes and its callbacks still show a toast.
                        progress.setCancelable(true);
                        progress.setMessage("Requesting...");
                        progress.show();

                        ApiRequestHandler requestHandler = new ApiRequestHandler() {
                            @Override
                            public void onJsonResponse(JSONObject jsonObject) {
                            }

                            @Override
                            public Map<String, String> buildParams() {
                                // Adds nothing of its own; the request is sent with only the
                                // parameters the base handler builds.
                                return super.buildParams();
                            }

                            @Override
                            public String getUrl() {
                                // Substitutes the property id for the placeholder in the
                                // request-image URL. The appended empty string does not change the
                                // value.
                                return ApiUrls.requestImageUrl.replace("@propertyID",
                                        lead.getPropertyItem().getPropertyID()) + "";
                            }

                            @Override
                            public void onStringResponse(String string) {
                                if (progress != null && progress.isShowing()) {
                                    progress.dismiss();
                                }

                                AppUtilities2.getInstance().showToast(
                                        getString(R.string.request_sent),
                                        getApplicationContext(),
                                        112);
                            }

                            @Override
                            public void onError(VolleyError volleyError) {
                                if (progress != null && progress.isShowing()) {
                                    progress.dismiss();
                                }

                                AppUtilities2.getInstance().showToastAtOffset(
                                        getString(R.string.something_went_wrong),
                                        getApplicationContext(),
                                        112);

                                volleyError.printStackTrace();
                            }
                        };
                        // The string response body is not inspected. Any non-error response is
                        // reported to the user as "request sent".
                        requestHandler.postFormForString(1);
                    }

                    @Override
                    public void onAccept(int position) {
                        // accept
                        acceptLeadAt(position);

                        AppUtilities2.getInstance().trackEventWithParams(LOG_TAG,"caret_down_accept_lead",new HashMap<>());
                    }
                });

        recyclerView.setAdapter(adapter);

        if (leads.size() > 0) {
            emptyText.setVisibility(View.GONE);
        }

        setActionBarTitle("Leads Requiring Attention");

        fetchNewLeads();

        // A left swipe rejects and a right swipe accepts. If the action is cancelled or fails, the
        // swiped row is redrawn with notifyItemChanged so it slides back into place.
        SwipeActionCallback swipeActionCallback = new SwipeActionCallback(new PairListener() {
            @Override
            public void onPrimaryIndex(int position) {
                // left swipe
                showRejectDialog(position);

                AppUtilities2.getInstance().trackEventWithParams(LOG_TAG,"swipe_left_reject_lead",new HashMap<>());
            }

            @Override
            public void onSecondaryIndex(int position) {
                // right swipe
                acceptLeadAt(position);

                AppUtilities2.getInstance().trackEventWithParams(LOG_TAG,"swipe_right_accept_lead",new HashMap<>());
            }
        });

        itemTouchHelper = new ItemTouchHelper(swipeActionCallback);
        // The touch helper has to be attached to the RecyclerView for the swipe callback to
        // receive any gestures.
        itemTouchHelper.attachToRecyclerView(recyclerView);

        // Only built here; connect() is called later in connectLocationClient, and this activity
        // is registered for both success and failure callbacks.
        googleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();
    }

    void acceptLeadAt(int position) {
        // Stored before the request because getUrl and the response handler both read
        // selectedPosition rather than a parameter.
        selectedPosition = position;
        acceptLeadRequest();
    }

    void acceptLeadRequest() {
        // Not cancelable, so the user cannot start another accept or swipe while this request is
        // pending and change selectedPosition underneath it.
        final ProgressDialog progress = new ProgressDialog(RMNewLeadsActivity.this);

        progress.setCancelable(false);
        progress.setMessage(getString(R.string.please_wait));
        progress.show();

        ApiRequestHandler requestHandler = new ApiRequestHandler() {
            @Override
            public void onJsonResponse(JSONObject jsonObject) {
            }

            @Override
            public Map<String, String> buildParams() {
                Map<String, String> params = super.buildParams();
                // Adds the accept flag to the base form parameters; the lead itself is identified
                // through the URL.
                params.put("accept", "true");
                return params;
            }

            @Override
            public String getUrl() {
                // The lead id placeholder is filled from selectedPosition when the request is
                // built. For example, accepting row 2 sends the leadID of leads.get(2).
                return ApiUrls.rmLeadResponseSaveUrl.
                        replace("@leadID", leads.get(selectedPosition).getLeadID());
            }

            @Override
            public void onStringResponse(String string) {
                try {
                    JSONObject json = new JSONObject(string);

                    // Only a JSON status of 200 counts as accepted. Any other status, or a missing
                    // status that optInt reads as 0, goes to the default branch.
                    switch (json.optInt("status")) {
                        case 200:
                            adapter.notifyItemRemoved(selectedPosition);
                            leads.remove(selectedPosition);

                            // Tells other listeners that the pending-lead count changed, because a
                            // lead just left this list.
                            EventBus.post(EventType.RM_LEADS_COUNT_INVALIDATED);

                            AlertDialog.Builder _negativeButton = new AlertDialog.Builder(RMNewLeadsActivity.this);
                            String positiveText = getString(android.R.string.ok);
                            // The confirmation names the relationship manager stored in
                            // preferences.
                            _negativeButton.setMessage("Sure thing!\n" + "Your RM " + AppPreferences.getRelationshipManager().getName()
                                    + " is on it");
                            _negativeButton.setPositiveButton(positiveText,
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                        }
                                    });
                            AlertDialog alertDialog = _negativeButton.create();
                            alertDialog.show();

                            // Only shows the empty views. The adapter has already been told about
                            // the removal above.
                            showEmptyIfNone();
                            break;

                        default:

                            AppUtilities2.getInstance().showToastAtOffset(
                                    getString(R.string.something_went_wrong),
                                    RMNewLeadsActivity.this,
                                    112);

                            // Redraws the row so a swiped-away item returns to its normal position
                            // after a failed accept.
                            adapter.notifyItemChanged(selectedPosition);

                            break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();

                    AppUtilities2.getInstance().showToastAtOffset(
                            getString(R.string.something_went_wrong),
                            RMNewLeadsActivity.this,
                            112);

                    adapter.notifyItemChanged(selectedPosition);
                }

                // Dismissed on every path after the JSON is handled, whether it succeeded, failed
                // or could not be parsed.
                if (progress != null) {
                    progress.dismiss();
                }
            }

            @Override
            public void onError(VolleyError volleyError) {
                AppUtilities2.getInstance().showToastAtOffset(
                        getString(R.string.something_went_wrong),
                        RMNewLeadsActivity.this,
                        112);

                // Redraws the whole list on a network error, which also restores a row the user
                // had swiped.
                adapter.notifyDataSetChanged();
                volleyError.printStackTrace();

                if (progress != null) {
                    progress.dismiss();
                }
            }
        };
        requestHandler.postFormForString(1);
    }

    void showRejectDialog(int position) {
        // The dialog itself gets the lead id rather than the position. The listener below looks up
        // the current index by id when it is called back, so it still finds the right row if the
        // list has shifted in the meantime.
        selectedPosition = position;
        RejectLeadDialogFragment fragment = new RejectLeadDialogFragment();

        Bundle bundle = new Bundle();
        bundle.putString("rmLeadID", leads.get(position).getLeadID());

        fragment.setArguments(bundle);

        // The listener is attached after show(). It is only invoked later, when the user cancels
        // or confirms.
        fragment.show(getSupportFragmentManager(), LOG_TAG);
        fragment.setListener(new RejectLeadDialogFragment.RejectLeadListener() {
            @Override
            public void onCancelled(String leadID) {
                // On cancel, the row is redrawn to undo the swipe. If the lead is no longer in the
                // list, nothing happens.
                if (indexOfLead(leadID) > -1) {
                    adapter.notifyItemChanged(indexOfLead(leadID));
                }
            }

            @Override
            public void onRejected(String leadID) {
                if (indexOfLead(leadID) > -1) {
                    // Removes the row only if the lead is still present. A stale id is ignored
                    // rather than removing a wrong row.
                    removeLeadAt(indexOfLead(leadID));
                }
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates the menu that links to the other lead lists handled in onOptionsItemSelected.
        getMenuInflater().inflate(R.menu.menu_rm_leads, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each of the three items opens another lead-list screen and tracks a navigation event.
        // Every other item goes to the superclass, but the method still returns true on all paths.
        switch (item.getItemId()) {
            case R.id.your_interest:
                Intent intent = new Intent(this, RMInterestedLeadsActivity.class);
                startActivity(intent);

                AppUtilities2.getInstance().trackEventWithParams(LOG_TAG,"navigate_to_interested_leads", new HashMap<>());
                break;
            case R.id.possible_matches:
                Intent possible = new Intent(this, RMWishListedLeadsActivity.class);
                startActivity(possible);

                AppUtilities2.getInstance().trackEventWithParams(LOG_TAG,"navigate_to_houses_i_may_move", new HashMap<>());
                break;
            case R.id.not_interested:
                Intent notInterestedIntent = new Intent(this, RMRejectedLeadsActivity.class);
                startActivity(notInterestedIntent);

                AppUtilities2.getInstance().trackEventWithParams(LOG_TAG,"navigate_to_rejected", new HashMap<>());
                break;

            default:
                super.onOptionsItemSelected(item);
                break;
        }
        return true;
    }

    void fetchNewLeads() {
        // Not cancelable, so the list cannot be acted on while it is being replaced.
        final Dialog dialog = new ProgressDialog(this);

        dialog.setCancelable(false);
        ((ProgressDialog) dialog).setMessage(getString(R.string.please_wait));
        dialog.show();

        new ApiRequestHandler() {
            @Override
            public void onJsonResponse(JSONObject jsonObject) {
            }

            @Override
            public String getUrl() {
                Map params = new HashMap<>();
                // Sends the stored time of the last successful visit as referenceTime; appending
                // the empty string turns the long into text for the query map.
                params.put("referenceTime", AppPreferences.getLongByKey("rm_new_leads_last_visit") + "");

                return ApiUrls.rmNewLeadsUrl +
                        AppUtilities2.buildQueryString2(params);
            }

            @Override
            public void onStringResponse(String string) {
                boolean handled = false;

                try {
                    JSONObject json = new JSONObject(string);

                    // Only status 200 marks the response as handled. Any other status leaves
                    // handled false, which leads to the toast below.
                    switch (json.optInt("status")) {
                        case 200: {
                            // once the status is accepted, errors while reading the payload are only logged
                            handled = true;
                            JSONObject data = json.optJSONObject("data");

                            // If data is missing, the current list is kept but the visit time is
                            // still recorded, because the assignment at the end of this case sits
                            // outside this check.
                            if (data != null) {
                                // Cleared before refilling so that a second fetch, for example
                                // from onActivityResult, replaces the list instead of appending
                                // duplicates.
                                leads.clear();

                                JSONArray array = data.optJSONArray("leads");

                                if (array != null) {
                                    for (int i = 0; i < array.length(); i++) {
                                        // getJSONObject throws if an entry is not an object. The
                                        // loop then stops and the leads already added stay, the
                                        // reasons and visit time are not saved, and no toast
                                        // appears because handled is already true.
                                        JSONObject leadJson = array.getJSONObject(i);
                                        JSONObject propertyJson = leadJson.optJSONObject("property");

                                        // Missing fields fall back to the opt defaults: an empty
                                        // string for ids and state, 0 for times and false for
                                        // flags.
                                        RMLead rmLead = new RMLead(leadJson.optString("leadId"),
                                                AppUtilities2.parsePropertyItem(propertyJson),
                                                leadJson.optString("state"),
                                                leadJson.optLong("leadSentOn"),
                                                leadJson.optLong("visitTime"),
                                                leadJson.optBoolean("seen"),
                                                leadJson.optLong("lastUpdateDate"),
                                                leadJson.optBoolean("isHighDemand"));

                                        leads.add(rmLead);
                                    }
                                }

                                // The rejection reasons from this response replace the cached
                                // NEW_LEADS reasons in the local database. An absent array stores
                                // an empty list, which clears them.
                                ArrayList<RMCustomerRejectionReason> reasons = new ArrayList<>();
                                JSONArray reasonsArray = data.optJSONArray("rejectionReasons");

                                if (reasonsArray != null) {
                                    for (int i = 0; i < reasonsArray.length(); i++) {
                                        JSONObject reasonJson = reasonsArray.getJSONObject(i);

                                        if (reasonJson != null) {
                                            reasons.add(new RMCustomerRejectionReason(reasonJson.optString("identifier"),
                                                    reasonJson.optString("displayName"),
                                                    RMCustomerRejectionReason.RejectionReasonType.NEW_LEADS));
                                        }
                                    }
                                }

                                // Open, delete, insert, close in that order. Deleting first keeps
                                // the cache from holding both old and new reasons.
                                LocalDatabase localDB = LocalDatabase.getInstance();
                                localDB.openWriteDatabase();
                                localDB.deleteRejectionReasons(RMCustomerRejectionReason.RejectionReasonType.NEW_LEADS);
                                localDB.insertRejectionReasons(reasons);
                                localDB.closeDatabase();
                            }

                            // Recorded only after a 200 response that parsed through, so the next
                            // fetch sends this visit as its reference time.
                            AppPreferences.setRmVisitDetails("rm_new_leads_last_visit");
                            break;
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                if (!handled) {
                    AppUtilities2.getInstance().showToastAtOffset(
                            getString(R.string.something_went_wrong),
                            RMNewLeadsActivity.this,
                            112);
                }

                // Runs after every parsed response, and also calls notifyDataSetChanged so the
                // adapter reflects the refilled list.
                updateEmptyState();

                if (dialog != null) {
                    dialog.dismiss();
                }
            }

            @Override
            public void onError(VolleyError volleyError) {
                // On a network error the list and empty-state views are left untouched, and only
                // the dialog and a toast change.
                volleyError.printStackTrace();

                AppUtilities2.getInstance().showToastAtOffset(
                        getString(R.string.something_went_wrong),
                        RMNewLeadsActivity.this,
                        112);

                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        }.postFormForString(0);
    }

    void updateEmptyState() {
        // Hides the empty text and may show the first-time banner when leads exist. Otherwise it
        // shows the empty text together with the request button, so the user can ask for more
        // leads.
        if (leads.size() > 0) {
            emptyText.setVisibility(View.GONE);

            if (AppPreferences.isFirstTimeRmLeads()) {
                bannerLayout.setVisibility(View.VISIBLE);
            }
        } else {
            emptyText.setVisibility(View.VISIBLE);
            requestRmButton.setVisibility(View.VISIBLE);
        }

        // Needed because fetchNewLeads replaces the list contents in bulk without any per-item
        // notification.
        adapter.notifyDataSetChanged();
    }

    void showEmptyIfNone() {
        // Only ever shows the empty views and never hides them. It is meant for single removals
        // where the adapter was already notified.
        if (leads.size() == 0) {
            emptyText.setVisibility(View.VISIBLE);
            requestRmButton.setVisibility(View.VISIBLE);
        }
    }

    void requestRmCallback() {
        // Not cancelable; it is dismissed after either callback.
        final Dialog dialog = new ProgressDialog(this);

        dialog.setCancelable(false);
        ((ProgressDialog) dialog).setMessage(getString(R.string.please_wait));
        dialog.show();

        new ApiRequestHandler() {
            @Override
            public void onJsonResponse(JSONObject jsonObject) {
            }

            @Override
            public String getUrl() {
                // The request carries only the base form parameters to the request-more-leads URL.
                return ApiUrls.rmRequestMoreLeadsUrl;
            }

            @Override
            public void onStringResponse(String string) {
                // Counts failure paths, either a non-200 status or a parse error. One or more of
                // them produces a single toast.
                int connectionError = 0;

                try {
                    JSONObject json = new JSONObject(string);

                    switch (json.optInt("status")) {
                        case 200: {
                            AlertDialog.Builder _negativeButton = new AlertDialog.Builder(RMNewLeadsActivity.this);
                            String positiveText = getString(android.R.string.ok);
                            // Uses the same confirmation text as a successful accept, naming the
                            // stored relationship manager.
                            _negativeButton.setMessage("Sure thing!\n" + "Your RM " + AppPreferences.getRelationshipManager().getName()
                                    + " is on it");
                            _negativeButton.setPositiveButton(positiveText,
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                        }
                                    });
                            AlertDialog alertDialog = _negativeButton.create();
                            alertDialog.show();
                            break;
                        }

                        default:
                            connectionError++;
                    }
                } catch (JSONException e) {
                    connectionError++;
                    e.printStackTrace();
                }

                if (connectionError > 0) {
                    AppUtilities2.getInstance().showToastAtOffset(
                            getString(R.string.something_went_wrong),
                            RMNewLeadsActivity.this,
                            112);
                }

                if (dialog != null) {
                    dialog.dismiss();
                }
            }

            @Override
            public void onError(VolleyError volleyError) {
                volleyError.printStackTrace();

                AppUtilities2.getInstance().showToastAtOffset(
                        getString(R.string.something_went_wrong),
                        RMNewLeadsActivity.this,
                        112);

                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        }.postFormForString(1);
    }

    int indexOfLead(String leadID) {
        // Linear scan that returns the first row whose lead id matches, or -1. The leadID argument
        // must be non-null, since equals is called on it.
        for (int i = 0; i < leads.size(); i++) {
            if (leadID.equals(leads.get(i).getLeadID())) {
                return i;
            }
        }

        return -1;
    }

    void removeLeadAt(int position) {
        // Shared by the reject listener and onActivityResult, so both paths post the count event
        // and check the empty state the same way.
        adapter.notifyItemRemoved(position);
        leads.remove(position);

        EventBus.post(EventType.RM_LEADS_COUNT_INVALIDATED);

        showEmptyIfNone();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 1 is the one used when opening the detail screen. Either result code 101 or
        // 102 removes the row that was opened.
        if (requestCode == 1) {
            if (resultCode == 101 || resultCode == 102) {
                // When no row was recorded, the screen cannot tell which lead changed, so it
                // reloads the whole list from the server.
                if (selectedPosition > -1) {
                    removeLeadAt(selectedPosition);
                } else {
                    fetchNewLeads();
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Request code 1 matches both permission requests in checkLocationPermission.
        switch (requestCode) {
            case 1: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Reconnects, or if the client is already connected calls
                    // checkLocationPermission again, which now finds the permission granted and
                    // goes on to read the location.
                    connectLocationClient();

                    Map event = new HashMap<>();
                    event.put("source", LOG_TAG);
                    // The event name is built from the permission string, for example "permitted_"
                    // + permissions[0] + "_access".
                    AppUtilities2.getInstance().trackEventWithParams("cne_custom_event",
                            "permitted_" + permissions[0] + "_access", event);

                } else {
                    CrashLogger.logDebug(LOG_TAG, "denied location access");
                    Map event = new HashMap<>();
                    event.put("source", LOG_TAG);
                    // Guarded because an interrupted request can come back with no permissions at
                    // all.
                    if (permissions.length > 0) {
                        AppUtilities2.getInstance().trackEventWithParams("cne_custom_event",
                                "denied_" + permissions[0] + "_access", event);
                    }
                }

                break;
            }
        }
    }

    /**
     * Kept as a field so the connection-suspended and connection-failed callbacks can dismiss the
     * spinner that this method shows.
     */
    ProgressDialog pd;

    void checkLocationPermission() {
        // Without the permission, an explanation dialog is shown and the system request is made
        // only when that dialog closes. With it, the last known location is read straight away.
        if (ContextCompat.checkSelfPermission(this, AppUtilities2.getLocationPermission())
                != PackageManager.PERMISSION_GRANTED) {

            CrashLogger.logVerbose(LOG_TAG, "show explanation");

            InfoDialogFragment fragment = new InfoDialogFragment();
            fragment.setMessage("Access Location");
            fragment.setContentLayoutRes(R.layout.content_location);

            fragment.show(getSupportFragmentManager(), LOG_TAG);
            fragment.setCloseListener(new InfoDialogFragment.CloseListener() {
                @Override
                public void onClose() {
                    AppUtilities appUtilities = AppUtilities.INSTANCE;
                    // On Android 13 and later the helper supplies a list of location permissions;
                    // otherwise only the single location permission is requested. Both use request
                    // code 1.
                    if (appUtilities.isAndroid13PlusFlag()) {
                        ActivityCompat.requestPermissions(RMNewLeadsActivity.this,
                                appUtilities.getLocationPermissions(), 1);
                    } else {
                        ActivityCompat.requestPermissions(RMNewLeadsActivity.this,
                                new String[]{AppUtilities2.getLocationPermission()}, 1);
                    }
                }
            });
        } else {
            // Permission has already been granted
            CrashLogger.logVerbose(LOG_TAG, "permission granted");
            // Cancelable spinner while the fused provider returns its cached location.
            pd = new ProgressDialog(this);
            pd.setCancelable(true);
            pd.setMessage(getString(R.string.gettingLoc));
            pd.show();

            LocationServices.getFusedLocationProviderClient(this).getLastLocation().addOnCompleteListener(new OnCompleteListener<Location>() {
                @Override
                public void onComplete(@NonNull Task<Location> task) {
                    // A failed task and a null cached location are treated the same way, both
                    // ending in the unable-to-get-location toast.
                    Location location = task.isSuccessful() ? task.getResult() : null;
                    if (pd != null) {
                        pd.dismiss();
                    }
                    if (location != null) {
                        String currLat = location.getLatitude() + "";
                        String currLng = location.getLongitude() + "";

                        // Disconnecting after a successful read means the next booking reconnects
                        // and passes through onConnected again.
                        if (getGoogleApiClient(RMNewLeadsActivity.this).isConnected()) {
                            getGoogleApiClient(RMNewLeadsActivity.this).disconnect();
                        }

                        Intent intent = new Intent(RMNewLeadsActivity.this, UberDataActivity.class);
                        intent.putExtra("currLat", currLat);
                        intent.putExtra("currLng", currLng);

                        // The ride screen opens only when a row is recorded; its coordinates are
                        // passed as strings alongside the current ones.
                        if (selectedPosition > -1) {
                            intent.putExtra("propLat", leads.get(selectedPosition).getPropertyItem().getLatitude() + "");
                            intent.putExtra("propLng", leads.get(selectedPosition).getPropertyItem().getLongitude() + "");

                            startActivity(intent);
                        }
                    } else {

                        AppUtilities2.getInstance().showToastAtOffset(getString(R.string.unable_to_get_location),
                                RMNewLeadsActivity.this,
                                112);
                    }
                }
            });

        }
    }

    @Override
    public void onConnected(Bundle bundle) {
        // Every successful connection continues the ride-booking flow by checking the location
        // permission.
        checkLocationPermission();
    }

    @Override
    public void onConnectionSuspended(int i) {
        // Clears any location spinner left open, then reports that the location could not be
        // obtained.
        if (pd != null) {
            pd.dismiss();
        }

        AppUtilities2.getInstance().showToastAtOffset(getString(R.string.unable_to_get_location),
                this, 112);
    }

    @Override
    public void onConnectionFailed(ConnectionResult apiError) {
        // Same handling as a suspended connection: the spinner is dismissed and a toast is shown.
        if (pd != null) {
            pd.dismiss();
        }

        AppUtilities2.getInstance().showToastAtOffset(getString(R.string.unable_to_get_location),
                this, 112);
    }

    static void startLocationConnect(RMNewLeadsActivity activity) {
        // Static entry point the adapter callback uses to start the location connection on a given
        // activity.
        activity.connectLocationClient();
    }

    static GoogleApiClient getGoogleApiClient(RMNewLeadsActivity activity) {
        // Static accessor used inside the location callback to check the client's connection and
        // disconnect it.
        return activity.googleApiClient;
    }

    @Override
    protected String getLogTag() {
        return LOG_TAG;
    }

    @Override
    protected void onDestroy() {
        // Disconnects so that no connection callback reaches this activity after it is destroyed.
        if (googleApiClient != null) {
            googleApiClient.disconnect();
        }
        super.onDestroy();
    }

    private void connectLocationClient() {
        // A fresh connection reaches checkLocationPermission through onConnected. An existing one
        // calls it directly, since onConnected would not fire again.
        if (!googleApiClient.isConnected()) {
            googleApiClient.connect();
        } else {
            CrashLogger.logInfo(LOG_TAG, "Google client was already connected. Using same old connection.");
            checkLocationPermission();
        }
    }
}
