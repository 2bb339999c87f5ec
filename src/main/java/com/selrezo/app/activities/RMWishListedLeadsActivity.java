/*
 * Lists wishlisted leads and lets the user send one to the RM through chat. onCreate wires a
 * ClosedRmLeadAdapter to the shared leads list and starts fetchLeads, which posts a form, appends
 * each lead in the response and then calls refreshList. A row's action builds a link message from
 * its property and opens a chat only when a chat owner phone is known. The menu opens the
 * interested, rejected and new lead screens.
 */
package com.selrezo.app.activities;

import android.app.ProgressDialog;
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
import com.selrezo.app.AppController;
import com.selrezo.app.R;
import com.selrezo.app.adapters.ClosedRmLeadAdapter;
import com.selrezo.app.models.PropertyItem;
import com.selrezo.app.models.RMLead;
import com.selrezo.app.utilities.AnalyticsActivity;
import com.selrezo.app.utilities.ApiRequestHandler;
import com.selrezo.app.utilities.AppUtilities2;
import com.selrezo.app.utilities.ApiUrls;
import com.selrezo.app.utilities.AppPreferences;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.util.Pair;

public class RMWishListedLeadsActivity extends AnalyticsActivity {
    private static final String TAG = RMWishListedLeadsActivity.class.getSimpleName();
    RecyclerView recyclerView;
    ClosedRmLeadAdapter adapter;
    /**
     * Passed by reference to the adapter; fetchLeads appends to it and never clears it.
     */
    ArrayList<RMLead> leads = new ArrayList<>();
    TextView emptyView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_rm_wishlisted_list);
        setActionBarTitle("Houses I May Move In");

        emptyView = (TextView) findViewById(R.id.nodata_view);
        recyclerView = (RecyclerView) findViewById(R.id.rm_list);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        // Both callbacks index leads with the adapter position, so positions must match the list
        // order.
        adapter = new ClosedRmLeadAdapter(this, getSupportFragmentManager(), leads, new ClosedRmLeadAdapter.RmLeadActionListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent(RMWishListedLeadsActivity.this, PropertyInDetailActivity.class);
                Bundle bndl = new Bundle();
                bndl.putSerializable("property", leads.get(position).getPropertyItem());
                intent.putExtras(bndl);
                Pair pair = Pair.create(view.findViewById(R.id.property_photo), getString(R.string.property_photo_trans));
                ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(RMWishListedLeadsActivity.this, pair);
                startActivity(intent, options.toBundle());
            }

            @Override
            public void onActionClick(int position) {
                PropertyItem propertyItem = leads.get(position).getPropertyItem();
                String msg;
                // An empty short URL counts as missing, and so does the literal text null in any
                // letter case.
                String shortUrl = propertyItem.getShortUrl();
                // Fall back to the full detail link when no short link is available
                if (TextUtils.isEmpty(shortUrl) || shortUrl.equalsIgnoreCase("null")) {
                    msg = "http://www.listings.example" + propertyItem.getDetailUrl();
                } else {
                    msg = shortUrl;
                }

                msg = msg + "\n\n";

                // With no chat owner phone nothing happens: no chat opens and no event is tracked.
                // The property ID and the shareWithRM label go along with the message.
                if (!TextUtils.isEmpty(AppController.getInstance().chatOwnerPhone)) {
                    ChatActivity.startChatWithMessage(RMWishListedLeadsActivity.this, AppController.getInstance().chatOwnerPhone, propertyItem.getPropertyID(), "shareWithRM", msg);
                    AppUtilities2.getInstance().trackEvent(TAG, "ChatWithRM");
                }
            }
        });
        recyclerView.setAdapter(adapter);

        if (leads.size() > 0) {
            emptyView.setVisibility(View.GONE);
        }
        fetchLeads();
    }

    /**
     * Same flow as the rejected-leads screen but without rejection feedback. The progress dialog
     * cannot be cancelled, so the screen stays blocked until a callback dismisses it.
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
                    // A missing status reads as 0 and counts as failure. Once status is 200,
                    // success stays true even if a later element fails to parse, and the leads
                    // added before it remain.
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
                                    leads.add(rmLead);
                                }
                            }
                        }
                        // Updates the value under the key that getUrl reads for referenceTime;
                        // this request's URL already used the earlier value.
                        AppPreferences.setRmVisitDetails("rm_wishlisted_leads_last_visit");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Failure covers a status other than 200 and a response that is not a JSON object.
                if (!success) {
                    AppUtilities2.getInstance().showToastAtOffset(RMWishListedLeadsActivity.this.getString(R.string.msg_error_occurred), RMWishListedLeadsActivity.this, 112);
                }

                if (progressDialog != null) {
                    progressDialog.dismiss();
                }

                // Runs whether or not the parse succeeded, so the list is redrawn either way.
                refreshList();

            }

            @Override
            public void onError(VolleyError error) {
                // No refresh on a network error; only the toast and the dismissal happen.
                error.printStackTrace();
                AppUtilities2.getInstance().showToastAtOffset(RMWishListedLeadsActivity.this.getString(R.string.msg_error_occurred), RMWishListedLeadsActivity.this, 112);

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
                // Sends this screen's stored long as referenceTime text; the key differs from the
                // rejected-leads screen, so each list tracks its own value.
                params.put("referenceTime", "" + AppPreferences.getLongByKey("rm_wishlisted_leads_last_visit"));
                return ApiUrls.rmWishListedLeadsUrl + AppUtilities2.buildQueryString2(params);
            }

            @Override
            public Map<String, String> buildParams() {
                return super.buildParams();
            }
        }.postFormForString(0);

    }

    /**
     * Hides the empty view once any lead exists, then redraws every row; nothing in this class
     * shows the empty view again.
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
        getMenuInflater().inflate(R.menu.menu_rm_wishlisted_list, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each item opens a sibling screen, leaving this one on the back stack, and logs an event
        // with an empty parameter map.
        switch (item.getItemId()) {
            case R.id.rm_waiting:
                Intent waitingLeads = new Intent(RMWishListedLeadsActivity.this, RMInterestedLeadsActivity.class);
                startActivity(waitingLeads);
                AppUtilities2.getInstance().logEventWithParams(TAG, "navigate_to_interested_leads", new HashMap<String, String>());
                return true;
            case R.id.rm_denied_entry:
                Intent negatedLeads = new Intent(RMWishListedLeadsActivity.this, RMRejectedLeadsActivity.class);
                startActivity(negatedLeads);
                AppUtilities2.getInstance().logEventWithParams(TAG, "navigate_to_rejected_leads", new HashMap<String, String>());
                return true;
            case R.id.rm_new:
                Intent newLeads = new Intent(RMWishListedLeadsActivity.this, RMNewLeadsActivity.class);
                startActivity(newLeads);
                AppUtilities2.getInstance().logEventWithParams(TAG, "navigate_to_new_leads", new HashMap<String, String>());
                return true;

        }

        // Items not matched above go to the superclass, but its result is discarded and true is
        // returned for every item.
        super.onOptionsItemSelected(item);
        return true;
    }


}
