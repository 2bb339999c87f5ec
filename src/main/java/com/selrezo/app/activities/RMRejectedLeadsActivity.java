/*
 * Shows the user's rejected leads in a list and lets them reverse a rejection. onCreate wires the
 * adapter to three callbacks and starts fetchLeads, which loads leads with a form post, appends
 * them to the shared leads list and then refreshes the view. Tapping a row's action stores its
 * index in selectedPosition and calls acceptRejectedLead. That request builds its URL from the
 * lead at that index and, on status 200, removes that same index, so the list must not change
 * while the request is pending. The menu opens the sibling lead screens.
 */
package com.selrezo.app.activities;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.selrezo.app.R;
import com.selrezo.app.adapters.RmLeadAdapter;
import com.selrezo.app.fragments.RejectionReasonsFragment;
import com.selrezo.app.models.RMLead;
import com.selrezo.app.utilities.AnalyticsActivity;
import com.selrezo.app.utilities.ApiRequestHandler;
import com.selrezo.app.utilities.AppUtilities2;
import com.selrezo.app.utilities.ApiUrls;
import com.selrezo.app.utilities.AppPreferences;

import callbacks2.ViewPairListener;
import chat.EventBus;
import chat.EventType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.util.Pair;
import androidx.appcompat.app.AlertDialog;

public class RMRejectedLeadsActivity extends AnalyticsActivity {

    private static final String TAG = RMRejectedLeadsActivity.class.getSimpleName();
    RecyclerView recyclerView;
    RmLeadAdapter adapter;
    /**
     * Passed by reference to the adapter, so changes here appear after a notify call; fetchLeads
     * only appends, so each load adds its leads after any already present.
     */
    ArrayList<RMLead> leads = new ArrayList<>();
    TextView emptyView;

    /**
     * Index of the row whose action was last tapped. It is set before acceptRejectedLead runs and
     * read both when that request's URL is built and when its response removes the row.
     */
    private int selectedPosition = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_rm_rejected_list);
        setActionBarTitle("Leads Rejected");

        emptyView = (TextView) findViewById(R.id.nodata_view);
        recyclerView = (RecyclerView) findViewById(R.id.rm_list);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        // Every callback gets the adapter position and reads leads at that index, so positions
        // must match the list order.
        adapter = new RmLeadAdapter(this, getSupportFragmentManager(), leads, new ViewPairListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent(RMRejectedLeadsActivity.this, PropertyInDetailActivity.class);
                Bundle bndl = new Bundle();
                bndl.putSerializable("property", leads.get(position).getPropertyItem());
                intent.putExtras(bndl);
                // Pairs the row's photo view with the shared transition name so the scene
                // transition can animate that view into the detail screen.
                Pair pair = Pair.create(view.findViewById(R.id.property_photo), getString(R.string.property_photo_trans));
                ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(RMRejectedLeadsActivity.this, pair);
                startActivity(intent, options.toBundle());
            }

            @Override
            public void onActionClick(View view, int position) {
                selectedPosition = position;
                acceptRejectedLead();
            }

            @Override
            public void onReasonsRequested(int position) {
                // The whole RMLead goes into the fragment arguments as a Serializable, so RMLead
                // and the reasons list it carries must stay serializable.
                RejectionReasonsFragment reasonsFragment = new RejectionReasonsFragment();
                Bundle args = new Bundle();
                args.putSerializable("rmLead",leads.get(position));
                reasonsFragment.setArguments(args);
                reasonsFragment.show(getSupportFragmentManager(),TAG);
            }
        });
        recyclerView.setAdapter(adapter);

        if (leads.size() > 0) {
            emptyView.setVisibility(View.GONE);
        }
        fetchLeads();
    }

    /**
     * Loads rejected leads. The progress dialog cannot be cancelled, so the screen stays blocked
     * until onStringResponse or onError dismisses it.
     */
    void fetchLeads() {
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        progressDialog.setMessage(getString(R.string.progress_message));
        progressDialog.show();

        new ApiRequestHandler() {
            @Override
            public void onStringResponse(String response) {
                boolean success = false;
                try {
                    JSONObject resobj = new JSONObject(response);
                    // optInt returns 0 when status is missing, so only an explicit 200 counts as
                    // success. success is set before parsing, so a JSONException later in the loop
                    // keeps the leads added so far and shows no error toast.
                    if (resobj.optInt("status") == 200) {
                        success = true;
                        JSONObject data = resobj.optJSONObject("data");
                        if (data != null) {
                            JSONArray dataArray = data.optJSONArray("leads");
                            if (dataArray != null) {
                                for (int i = 0; i < dataArray.length(); i++) {
                                    JSONObject dataObj = dataArray.getJSONObject(i);
                                    JSONObject propObj = dataObj.optJSONObject("property");
                                    // Missing fields fall back to the org.json defaults: empty
                                    // string, 0 or false.
                                    RMLead rmLead = new RMLead(dataObj.optString("leadId"), AppUtilities2.parsePropertyItem(propObj),
                                            dataObj.optString("state"), dataObj.optLong("leadSentOn"), dataObj.optLong("visitTime"),
                                            dataObj.optBoolean("seen"), dataObj.optLong("lastUpdateDate"),
                                            dataObj.optBoolean("isHighDemand"));
                                    String rejectedReasons = dataObj.optString("rejectedFeedback");
                                    // Skips empty feedback and the literal text null. For example,
                                    // a value such as ["Too far","Small"] parses to two reasons,
                                    // while plain Too far makes the JSONArray constructor throw
                                    // and is stored as one reason.
                                    if (!TextUtils.isEmpty(rejectedReasons) && !"null".equals(rejectedReasons)) {
                                        ArrayList<String> reasons = new ArrayList<>();

                                        // The feedback is either a JSON array of reasons or a single plain reason
                                        try {
                                            JSONArray reasonsArray = new JSONArray(rejectedReasons);
                                            for (int j = 0; j < reasonsArray.length(); j++) {
                                                reasons.add(reasonsArray.getString(j));
                                            }
                                            rmLead.setRejectionReasons(reasons);
                                        } catch (JSONException e) {
                                            reasons.add(rejectedReasons);
                                            rmLead.setRejectionReasons(reasons);
                                        }
                                    }
                                    leads.add(rmLead);
                                }
                            }
                        }

                        // Runs only after a 200 status and the parsing loop. It updates the stored
                        // value under the same key that getUrl reads for referenceTime, and this
                        // request's URL was already built from the earlier value.
                        AppPreferences.setRmVisitDetails("rm_rejected_leads_last_visit");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Failure here covers a status other than 200 and a response that is not a JSON
                // object.
                if (!success) {
                    AppUtilities2.getInstance().showToastAtOffset(RMRejectedLeadsActivity.this.getString(R.string.msg_error_occurred), RMRejectedLeadsActivity.this, 112);
                }

                if (progressDialog != null) {
                    progressDialog.dismiss();
                }

                // Runs after both success and failure, redrawing whatever leads now holds.
                refreshList();

            }

            @Override
            public void onError(VolleyError error) {
                // No refreshList on a network error, so the list keeps its contents from before
                // the call.
                error.printStackTrace();
                AppUtilities2.getInstance().showToastAtOffset(RMRejectedLeadsActivity.this.getString(R.string.msg_error_occurred), RMRejectedLeadsActivity.this, 112);

                if (progressDialog != null) {
                    progressDialog.dismiss();
                }

            }

            @Override
            public void onJsonResponse(JSONObject response) {

            }

            @Override
            public String getUrl() {
                Map<String, String> params = new HashMap<>();
                // Sends the stored long for this screen's last-visit key as referenceTime;
                // concatenating it with the empty string turns it into text.
                params.put("referenceTime", "" + AppPreferences.getLongByKey("rm_rejected_leads_last_visit"));
                return ApiUrls.rmRejectedLeadsUrl + AppUtilities2.buildQueryString2(params);
            }

            @Override
            public Map<String, String> buildParams() {
                return super.buildParams();
            }
        }.postFormForString(0);

    }

    /**
     * Only hides the empty view once leads has entries; showing it again is left to
     * updateEmptyView.
     */
    void refreshList() {
        if (leads.size() > 0) {
            emptyView.setVisibility(View.GONE);
        }

        adapter.notifyDataSetChanged();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_rm_rejected_list, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each item opens a sibling lead screen, leaving this one on the back stack, and logs the
        // navigation with an empty parameter map.
        switch (item.getItemId()) {
            case R.id.rm_waiting:
                Intent waitingLeads = new Intent(RMRejectedLeadsActivity.this, RMInterestedLeadsActivity.class);
                startActivity(waitingLeads);
                AppUtilities2.getInstance().logEventWithParams(TAG, "navigate_to_interested", new HashMap<String, String>());
                return true;
            case R.id.rm_wishlisted:
                Intent shortlistedLeads = new Intent(RMRejectedLeadsActivity.this, RMWishListedLeadsActivity.class);
                startActivity(shortlistedLeads);
                AppUtilities2.getInstance().logEventWithParams(TAG, "navigate_to_wishlisted", new HashMap<String, String>());
                return true;
            case R.id.rm_new:
                Intent newLeads = new Intent(RMRejectedLeadsActivity.this, RMNewLeadsActivity.class);
                startActivity(newLeads);
                AppUtilities2.getInstance().logEventWithParams(TAG, "navigate_to_new", new HashMap<String, String>());
                return true;

        }

        // Items not matched above go to the superclass, but its result is discarded and true is
        // returned for every item.
        super.onOptionsItemSelected(item);
        return true;
    }

    /**
     * Asks the server to accept the lead at selectedPosition by posting accept=true to that lead's
     * save URL.
     */
    void acceptRejectedLead() {
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        progressDialog.setMessage(getString(R.string.progress_message));
        progressDialog.show();

        new ApiRequestHandler() {

            @Override
            public void onStringResponse(String response) {
                boolean success = false;
                try {
                    JSONObject obj = new JSONObject(response);
                    if (obj.optInt("status") == 200) {
                        success = true;
                        // Removes by the index stored before the request, so the tapped lead must
                        // still sit at that position; notifyItemRemoved must get the same index to
                        // animate the right row.
                        leads.remove(selectedPosition);
                        adapter.notifyItemRemoved(selectedPosition);
                        // Tells event listeners that lead counts are out of date now that one lead
                        // has left this list.
                        EventBus.post(EventType.RM_LEADS_COUNT_INVALIDATED);
                        AlertDialog.Builder builder = new AlertDialog.Builder(RMRejectedLeadsActivity.this);
                        String buttonOkText = RMRejectedLeadsActivity.this.getString(android.R.string.ok);
                        // The OK listener is empty, so the button only closes the dialog.
                        builder.setMessage("Sure thing!\nYour RM " + AppPreferences.getRelationshipManager().getName() + " is on it");
                        builder.setPositiveButton(buttonOkText, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        });

                        AlertDialog dialog = builder.create();
                        dialog.show();
                        // Shows the empty view when the last lead has just been removed.
                        updateEmptyView();

                        AppUtilities2.getInstance().logEventWithParams(TAG, "undo_reject", new HashMap<String, String>());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (!success) {
                    AppUtilities2.getInstance().showToastAtOffset(RMRejectedLeadsActivity.this.getString(R.string.msg_error_occurred), RMRejectedLeadsActivity.this, 112);
                    // On failure the list is unchanged, so rebinding just the tapped row restores
                    // it from the data.
                    adapter.notifyItemChanged(selectedPosition);
                }

                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onError(VolleyError error) {
                AppUtilities2.getInstance().showToastAtOffset(RMRejectedLeadsActivity.this.getString(R.string.msg_error_occurred), RMRejectedLeadsActivity.this, 112);
                // Rebinds every row from the list, which the error path leaves unchanged.
                adapter.notifyDataSetChanged();
                error.printStackTrace();
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onJsonResponse(JSONObject response) {

            }

            @Override
            public String getUrl() {
                // Puts the lead's ID in place of the @leadID placeholder. selectedPosition must be
                // a valid index when the request is built.
                return ApiUrls.rmLeadResponseSaveUrl.replace("@leadID", leads.get(selectedPosition).getLeadID());
            }

            @Override
            public Map<String, String> buildParams() {
                // Starts from the base parameters and adds accept=true.
                Map<String, String> params = super.buildParams();
                params.put("accept", "true");
                return params;
            }
        }.postFormForString(1);

    }

    /**
     * Only shows the empty view; onCreate and refreshList are the places that hide it.
     */
    void updateEmptyView() {
        if (leads.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        }
    }
}
