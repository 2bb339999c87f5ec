/*
 * Shows a property owner's leads for one of five view modes, chosen by the "view_mode" intent
 * extra, and sends the owner's responses to the server. onCreate reads the extras, binds views and
 * listeners, then setupForViewMode titles the screen and calls loadLeads, whose GET response fills
 * the leads adapter and, in mode 3, splits leads between two tabs. Adapter callbacks send accept,
 * reschedule and negotiate straight to sendLeadActionWithFeedback. Reject goes through a bottom
 * sheet of reasons that the last load stored in rejectionReasons. bindViews must run before
 * loadLeads, since the response handler uses progressDialog and both adapters.
 */
package com.selrezo.app.activities;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.tabs.TabLayout;
import com.selrezo.app.R;
import com.selrezo.app.adapters.LeadAdapter3;
import com.selrezo.app.adapters.RejectionReasonAdapter;
import com.selrezo.app.models.ORMLead;
import com.selrezo.app.models.RMCustomerRejectionReason;
import com.selrezo.app.models.RelationshipManager;
import com.selrezo.app.utilities.AnalyticsActivity;
import com.selrezo.app.utilities.ApiRequestHandler;
import com.selrezo.app.utilities.AppPreferences;
import com.selrezo.app.utilities.AppUtilities2;
import com.selrezo.app.utilities.CrashLogger;
import com.selrezo.app.utilities.ProgressDialogHelper;
import com.selrezo.app.utilities.ApiUrls;
import chat.EventBus;
import chat.EventType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ORMLeadsActivity extends AnalyticsActivity {

    /**
     * Action codes passed to sendLeadActionWithFeedback. They are separate from viewMode, whose
     * values 1 to 5 pick the list endpoint in loadLeads, so the same number means different things
     * in the two places.
     */
    private final int modeAccept = 1;
    private final int modeFeedback = 2;
    private final int modeReschedule = 3;
    private final int modeNegotiate = 4;
    private final int modeReject = 5;

    /**
     * Replaced by a fresh list on each successful load before being handed to leadsAdapter; in
     * mode 3 it holds only leads rejected by the owner.
     */
    private List<ORMLead> leads = new ArrayList<>();
    /**
     * View mode from the intent, expected 1 to 5; it decides the title, endpoint, tab visibility
     * and whether the contact button shows.
     */
    private int viewMode;
    private String propertyId;
    /**
     * Label spliced into titles and empty messages with an "s" appended, so "Tenant" gives "No
     * Tenants rejected by you".
     */
    private String tenantOrBuyer;
    private TabLayout tabLayout;
    private RecyclerView leadsRecycler, rejectedRecycler;
    private TextView emptyMessage;
    private LeadAdapter3 leadsAdapter, rejectedAdapter;
    private ProgressDialog progressDialog;
    private Button contactRmButton;
    private BottomSheetDialog rejectionSheet;
    /**
     * Filled from the rejectionReasons array of each load and handed to every rejection sheet's
     * adapter.
     */
    private List<RMCustomerRejectionReason> rejectionReasons = new ArrayList<>();
    /**
     * Null when the intent carries no relationship_manager extra; confirmation dialogs then omit
     * the name and back navigation starts the launcher.
     */
    private RelationshipManager relationshipManager;

    /**
     * Shows the blocking dialog, then issues a GET whose URL depends on mode; each handler below
     * dismisses it on its own path.
     */
    private void loadLeads(final int mode) {
        progressDialog.show();
        new ApiRequestHandler() {
            @Override
            public String getUrl() {
                // Every mode sends the same referenceTime, read from the new-leads visit key, plus
                // the property id.
                HashMap<String, String> params = new HashMap<String, String>() {{
                    put("referenceTime", String.valueOf(AppPreferences.getOrmVisitDetails("orm_new_leads_last_visit", propertyId)));
                    put("propertyId", propertyId);
                }};
                String url = "";
                // Mode 1 is in-progress, 2 feedback, 3 rejected, 4 new and 5 fresh; any other
                // value leaves the URL as an empty string.
                switch (mode) {
                    case 1:
                        url = ApiUrls.rmOwnerInProgressLeadsUrl + AppUtilities2.buildQueryString2(params);
                        break;
                    case 2:
                        url = ApiUrls.rmOwnerFeedbackLeadsUrl + AppUtilities2.buildQueryString2(params);
                        break;
                    case 3:
                        url = ApiUrls.rmOwnerRejectedLeadsUrl + AppUtilities2.buildQueryString2(params);
                        break;
                    case 4:
                        url = ApiUrls.rmOwnerNewLeadsUrl + AppUtilities2.buildQueryString2(params);
                        break;
                    case 5:
                        url = ApiUrls.rmOwnerFreshLeadsUrl + AppUtilities2.buildQueryString2(params);
                        break;
                }
                return url;
            }

            @Override
            public void onError(VolleyError error) {
                try {
                    error.printStackTrace();
                    AppUtilities2.getInstance().showToastAtOffset(getString(R.string.error_message), ORMLeadsActivity.this, 112);
                    progressDialog.dismiss();
                } catch (Exception e) {
                    CrashLogger.logException(e);
                }
            }

            @Override
            public void onJsonResponse(JSONObject object) {

            }

            @Override
            public void onStringResponse(String string) {
                // A parse failure after a 200 status is only logged, without the error toast
                boolean success = false;
                try {
                    // Both lists are rebuilt before parsing, and the adapter is only updated
                    // further down, so a parse failure leaves the previously shown leads on
                    // screen.
                    leads = new ArrayList<>();
                    List<ORMLead> rejectedLeads = new ArrayList<>();
                    JSONObject response = new JSONObject(string);
                    int statusCode = response.optInt("status");
                    if (statusCode == 200) {
                        success = true;
                        JSONObject data = response.optJSONObject("data");
                        if (data != null) {
                            // canContact comes once per response, defaults to true when absent,
                            // and is copied into every lead built below.
                            boolean canContact = data.optBoolean("canContact", true);
                            JSONArray leadsArray = data.optJSONArray("leads");
                            if (leadsArray != null) {
                                for (int i = 0; i < leadsArray.length(); i++) {
                                    JSONObject leadJson = leadsArray.getJSONObject(i);
                                    JSONObject tenantJson = leadJson.optJSONObject("tenant");
                                    ORMLead lead = new ORMLead(
                                            leadJson.optString("leadId"),
                                            AppUtilities2.parseTenant(tenantJson),
                                            leadJson.optString("state"),
                                            leadJson.optLong("leadSentOn"),
                                            leadJson.optLong("visitTime"),
                                            leadJson.optBoolean("seen"),
                                            leadJson.optLong("lastUpdateDate"),
                                            leadJson.optString("VEG_NON_VEG"),
                                            leadJson.optString("rejectedFeedback"),
                                            leadJson.optBoolean("leadAccepted"),
                                            leadJson.optString("PET"),
                                            ORMLead.TenantType.getTenantType(leadJson.optString("TENANT_TYPE")),
                                            canContact);
                                    // In the rejected view, owner rejections go to the first tab's
                                    // list and all others to the RM tab's list; three leads with
                                    // isRejectedByOwner true, false, true give two and one.
                                    if (mode == 3) {
                                        if (lead.isRejectedByOwner()) {
                                            leads.add(lead);
                                        } else {
                                            rejectedLeads.add(lead);
                                        }
                                    } else {
                                        leads.add(lead);
                                    }
                                }
                            }
                            // Reasons are tagged NEW_LEADS whatever the mode and appended to the
                            // shared list that showRejectionSheet reads.
                            JSONArray reasonArray = data.optJSONArray("rejectionReasons");
                            if (reasonArray != null) {
                                for (int i = 0; i < reasonArray.length(); i++) {
                                    JSONObject reasonJson = reasonArray.getJSONObject(i);
                                    if (reasonJson == null) {
                                        continue;
                                    }
                                    RMCustomerRejectionReason reason = new RMCustomerRejectionReason(
                                            reasonJson.optString("identifier"),
                                            reasonJson.optString("displayName"),
                                            RMCustomerRejectionReason.RejectionReasonType.NEW_LEADS

                                    );

                                    rejectionReasons.add(reason);
                                }
                            }

                        }
                        // Runs whenever status is 200, even when data is missing, so the new-leads
                        // visit key is updated and the adapter receives an empty list.
                        AppPreferences.setOrmVisitDetails("orm_new_leads_last_visit", propertyId);
                        leadsAdapter.setLeads(leads);
                        // Only the rejected view feeds the second adapter; in other modes
                        // rejectedAdapter keeps its initial list.
                        if (mode == 3) {
                            rejectedAdapter.setLeads(rejectedLeads);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Dismissal is wrapped so an exception from the dialog is logged rather than
                // escaping the callback.
                try {
                    progressDialog.dismiss();
                } catch (Exception e) {
                    CrashLogger.logException(e);
                }
                // success stays false only when the body is not JSON or the status is not 200.
                if (!success) {
                    AppUtilities2.getInstance().showToastAtOffset(getString(R.string.error_message), ORMLeadsActivity.this, 112);
                }
            }
        }.postFormForString(Request.Method.GET);
    }

    /**
     * Prefixes each item with an asterisk, so ["Too far", "Budget"] becomes "*Too far*Budget" and
     * an empty list gives an empty string.
     */
    private String joinFeedback(List<String> feedback) {
        String joined = "";
        for (String item : feedback) {
            joined = joined.concat("*").concat(item);
        }
        return joined;
    }

    /**
     * Sends the action without feedback, so only that action's flag is posted.
     */
    private void sendLeadAction(int action, ORMLead lead) {
        sendLeadActionWithFeedback(action, lead, null);
    }

    /**
     * Posts the owner's response for one lead to a URL formatted with its id, using the
     * per-activity dialog from ProgressDialogHelper rather than progressDialog.
     */
    private void sendLeadActionWithFeedback(final int action, final ORMLead lead, final List<String> feedback) {
        ProgressDialogHelper.forActivity(this).show();
        new ApiRequestHandler() {
            @Override
            public String getUrl() {
                return String.format(ApiUrls.rmOwnerResponseSaveFormatUrl, lead.getLeadID());
            }

            @Override
            public void onError(VolleyError error) {
                error.printStackTrace();
                ProgressDialogHelper.forActivity(ORMLeadsActivity.this).dismiss();
                AppUtilities2.getInstance().showToastAtOffset(getString(R.string.error_message), ORMLeadsActivity.this, 112);
            }

            @Override
            public void onJsonResponse(JSONObject object) {

            }

            @Override
            public void onStringResponse(String string) {
                // Starts true and turns false only on a non-200 status or an unparseable body.
                boolean success = true;
                try {
                    JSONObject response = new JSONObject(string);
                    int statusCode = response.optInt("status");
                    if (statusCode != 200) {
                        success = false;
                    }
                } catch (JSONException e) {
                    success = false;
                    e.printStackTrace();
                }

                if (success) {
                    // An accepted lead stays in the list and is redrawn with its accepted flag;
                    // any other successful action takes the lead out of the list.
                    if (action == modeAccept) {
                        lead.setLeadAccepted(true);
                        leadsAdapter.refreshLead(lead);
                    } else {
                        leadsAdapter.removeLead(lead);
                    }
                    // Posted after every successful action so listeners elsewhere learn that lead
                    // counts changed.
                    EventBus.post(EventType.ORM_LEADS_COUNT_INVALIDATED);
                    AlertDialog.Builder builder = new AlertDialog.Builder(ORMLeadsActivity.this);
                    String ok = getString(android.R.string.ok);
                    // Same confirmation text as requestRmCallback; with no RM the name is left
                    // blank.
                    builder.setMessage("Sure thing!\n" +
                            "Your RM " + (relationshipManager == null ? "" : relationshipManager.getName()) + " is on it");
                    builder.setPositiveButton(ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
                    AlertDialog dialog = builder.create();
                    dialog.show();
                } else {
                    AppUtilities2.getInstance().showToastAtOffset(getString(R.string.error_message), ORMLeadsActivity.this, 112);
                }
                try {
                    ProgressDialogHelper.forActivity(ORMLeadsActivity.this).dismiss();
                } catch (Exception e) {
                    CrashLogger.logException(e);
                }
            }

            @Override
            public Map<String, String> buildParams() {
                // One flag per action code. modeFeedback and unknown codes give an empty map, and
                // feedback is added only to a reject that carries a list.
                return new HashMap<String, String>() {{
                    switch (action) {
                        case modeAccept:
                            put("accept", "true");
                            break;
                        case modeReject:
                            put("reject", "true");
                            if (feedback != null) {
                                put("feedback", joinFeedback(feedback));
                            }
                            break;
                        case modeReschedule:
                            put("reschedule", "true");
                            break;
                        case modeNegotiate:
                            put("negotiate", "true");
                            break;
                    }
                }};
            }
        }.postFormForString(Request.Method.POST);
    }

    /**
     * Asks the server for an RM callback on this property; reached from contactRmButton, which
     * only shows in view mode 1.
     */
    private void requestRmCallback() {
        ProgressDialogHelper.forActivity(this).show();

        new ApiRequestHandler() {
            @Override
            public String getUrl() {
                return ApiUrls.rmRequestCallBackUrl;
            }

            @Override
            public void onError(VolleyError error) {
                error.printStackTrace();
                AppUtilities2.getInstance().showToastAtOffset(getString(R.string.error_message), ORMLeadsActivity.this, 112);
                ProgressDialogHelper.forActivity(ORMLeadsActivity.this).dismiss();
            }

            @Override
            public void onJsonResponse(JSONObject object) {

            }

            @Override
            public void onStringResponse(String string) {
                try {
                    JSONObject response = new JSONObject(string);
                    int status = response.optInt("status");
                    // On status 200 the confirmation dialog shows and the method returns early. A
                    // non-200 status or a parse failure falls through to the error toast. Both
                    // paths dismiss the progress dialog.
                    if (status == 200) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(ORMLeadsActivity.this);
                        String ok = getString(android.R.string.ok);
                        builder.setMessage("Sure thing!\n" +
                                "Your RM " + (relationshipManager == null ? "" : relationshipManager.getName()) + " is on it");
                        builder.setPositiveButton(ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        });
                        AlertDialog dialog = builder.create();
                        dialog.show();
                        ProgressDialogHelper.forActivity(ORMLeadsActivity.this).dismiss();
                        return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                AppUtilities2.getInstance().showToastAtOffset(getString(R.string.error_message), ORMLeadsActivity.this, 112);
                ProgressDialogHelper.forActivity(ORMLeadsActivity.this).dismiss();
            }

            @Override
            public Map<String, String> buildParams() {
                // Adds propertyId to whatever params the base handler builds.
                Map<String, String> params = super.buildParams();
                params.put("propertyId", propertyId);
                return params;
            }
        }.postFormForString(Request.Method.POST);
    }

    /**
     * With no extras at all every field keeps its default, so viewMode is 0 and matches no case in
     * setupForViewMode; with extras, a missing tenant_or_buyer becomes an empty string.
     */
    private void readExtras() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            viewMode = extras.getInt("view_mode");
            propertyId = extras.getString("property_id");
            tenantOrBuyer = extras.getString("tenant_or_buyer", "");
            if (extras.containsKey("relationship_manager")) {
                // Read only when the key is present, so relationshipManager stays null otherwise.
                relationshipManager = (RelationshipManager) extras.getSerializable("relationship_manager");
            }
        }
    }

    private void bindViews() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        super.getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        tabLayout = findViewById(R.id.tabLayout);
        emptyMessage = findViewById(R.id.emptyMessage);
        contactRmButton = findViewById(R.id.contactRmButton);
        leadsRecycler = findViewById(R.id.leadsRecycler);
        leadsRecycler.setLayoutManager(new LinearLayoutManager(this));
        // In view mode 1 the contact button is handed to the adapter together with the empty
        // message; other modes hide the button outright.
        if (viewMode == 1) {
            leadsAdapter = new LeadAdapter3(leads, viewMode, tenantOrBuyer, new View[]{
                    emptyMessage, contactRmButton
            });
        } else {
            leadsAdapter = new LeadAdapter3(leads, viewMode, tenantOrBuyer, new View[]{
                    emptyMessage
            });
            contactRmButton.setVisibility(View.GONE);
        }
        leadsRecycler.setAdapter(leadsAdapter);
        // The RM-rejected list starts hidden and appears only when the second tab is selected, and
        // the tabs are visible only in view mode 3.
        rejectedRecycler = findViewById(R.id.rejectedRecycler);
        rejectedRecycler.setVisibility(View.GONE);
        rejectedRecycler.setLayoutManager(new LinearLayoutManager(this));
        // Starts on the same list object as leadsAdapter; loadLeads gives it a separate list only
        // in mode 3.
        rejectedAdapter = new LeadAdapter3(leads, viewMode, tenantOrBuyer, new View[0]);
        rejectedRecycler.setAdapter(rejectedAdapter);

        // Non-cancelable, so the screen stays blocked until a loadLeads handler dismisses it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait...");
        progressDialog.setCancelable(false);
    }

    private void bindListeners() {
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Tab 0 shows owner-rejected leads and tab 1 RM-rejected ones; the shared empty
                // message is reworded and toggled from the visible adapter's item count.
                if (tab.getPosition() == 0) {
                    leadsRecycler.setVisibility(View.VISIBLE);
                    rejectedRecycler.setVisibility(View.GONE);
                    if (leadsAdapter.getItemCount() == 0) {
                        emptyMessage.setText("No " + tenantOrBuyer + "s rejected by you");
                        emptyMessage.setVisibility(View.VISIBLE);
                    } else {
                        emptyMessage.setVisibility(View.GONE);
                    }
                } else {
                    rejectedRecycler.setVisibility(View.VISIBLE);
                    leadsRecycler.setVisibility(View.GONE);
                    if (rejectedAdapter.getItemCount() == 0) {
                        emptyMessage.setText("No " + tenantOrBuyer + "s rejected by RM");
                        emptyMessage.setVisibility(View.VISIBLE);
                    } else {
                        emptyMessage.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        // One listener serves both adapters, so a lead in either tab triggers the same actions.
        LeadAdapter3.LeadActionListener listener = new LeadAdapter3.LeadActionListener() {
            @Override
            public void onAccept(ORMLead lead) {
                sendLeadAction(modeAccept, lead);
            }

            @Override
            public void onReject(ORMLead lead) {
                showRejectionSheet(lead);
            }

            @Override
            public void onProfile(ORMLead lead) {
                // The profile action opens the rejection reasons sheet, as onReject does.
                showRejectionSheet(lead);
            }

            @Override
            public void onCall(ORMLead lead) {
                try {
                    // A missing tenant or phone throws and lands in the catch below, which shows
                    // the generic error toast instead.
                    if (lead.getTenant().getPhone().isEmpty()) {
                        AppUtilities2.getInstance().showToastAtOffset("Tenant doesn't have a phone number.", ORMLeadsActivity.this, 112);
                        return;
                    }
                    // When isSimReady is false nothing happens and no message is shown;
                    // ACTION_DIAL only opens the dialer with the number filled in.
                    boolean simReady = AppUtilities2.isSimReady(ORMLeadsActivity.this);
                    if (simReady) {
                        Intent intent = new Intent(Intent.ACTION_DIAL);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setData(Uri.parse("tel:" + lead.getTenant().getPhone()));
                        startActivity(intent);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    AppUtilities2.getInstance().showToastAtOffset(getString(R.string.error_message), ORMLeadsActivity.this, 112);
                }
            }

            @Override
            public void onChat(ORMLead lead) {
                try {
                    if (lead.getTenant().getEmail().isEmpty()) {
                        AppUtilities2.getInstance().showToastAtOffset("Tenant doesn't have a email address.", ORMLeadsActivity.this, 112);
                        return;
                    }

                    // SENDTO with a bare mailto URI plus EXTRA_EMAIL prefills the recipient; if no
                    // app resolves the intent, the tap does nothing.
                    Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
                    emailIntent.setData(Uri.parse("mailto:")); // only email apps should handle this
                    emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{lead.getTenant().getEmail()});

                    if (emailIntent.resolveActivity(getPackageManager()) != null) {
                        startActivity(emailIntent);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    AppUtilities2.getInstance().showToastAtOffset(getString(R.string.error_message), ORMLeadsActivity.this, 112);
                }
            }

            // Viewing posts a reschedule request and the tenant action posts a negotiate request;
            // neither is the accept code, so on success each removes the lead from the list.
            @Override
            public void onView(ORMLead lead) {
                sendLeadAction(modeReschedule, lead);
            }

            @Override
            public void onTenantAction(ORMLead lead) {
                sendLeadAction(modeNegotiate, lead);
            }
        };
        leadsAdapter.setListener(listener);
        rejectedAdapter.setListener(listener);

        contactRmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestRmCallback();
            }
        });
    }

    /**
     * Stores this mode's last-visit record, sets the title and empty text, then loads. It runs
     * after bindViews because it uses tabLayout and emptyMessage.
     */
    private void setupForViewMode() {
        switch (viewMode) {
            case 1:
                AppPreferences.setOrmVisitDetails("orm_interested_leads_last_visit", propertyId);
                setActionBarTitle("Meetings scheduled");
                tabLayout.setVisibility(View.GONE);
                emptyMessage.setText("No upcoming meetings scheduled");
                break;
            case 2:
                AppPreferences.setOrmVisitDetails("orm_wishlisted_leads_last_visit", propertyId);
                setActionBarTitle("Post Visit Feedback");
                tabLayout.setVisibility(View.GONE);
                emptyMessage.setText("No pending feedback");
                break;
            case 3:
                AppPreferences.setOrmVisitDetails("orm_rejected_leads_last_visit", propertyId);
                setActionBarTitle(tenantOrBuyer + "s Rejected");
                tabLayout.setVisibility(View.VISIBLE);
                emptyMessage.setText("No " + tenantOrBuyer + "s rejected by you");
                break;
            case 4:
                // This is the key loadLeads reads for referenceTime, so in mode 4 the value
                // written here is the one sent with the request.
                AppPreferences.setOrmVisitDetails("orm_new_leads_last_visit", propertyId);
                setActionBarTitle(tenantOrBuyer + "s Interested");
                tabLayout.setVisibility(View.GONE);
                emptyMessage.setText("Your RM will contact potential " + tenantOrBuyer + "s");
                break;
            case 5:
                AppPreferences.setOrmVisitDetails("orm_fresh_leads_last_visit", propertyId);
                setActionBarTitle("New Leads");
                tabLayout.setVisibility(View.GONE);
                emptyMessage.setText("No New leads on your property");
                break;
        }
        // Passing viewMode keeps the endpoint choice in step with the screen setup above.
        loadLeads(viewMode);
    }

    /**
     * Builds a fresh sheet on each call and stores it in rejectionSheet so the confirm handler can
     * dismiss it.
     */
    private void showRejectionSheet(final ORMLead lead) {
        try {
            View dialogView = LayoutInflater.from(this).inflate(R.layout.bottom_sheet_rejection, null);
            TextView title = dialogView.findViewById(R.id.title);
            title.setText("Reasons for Rejection for " + lead.getTenant().getName());
            final EditText othersInput = dialogView.findViewById(R.id.othersInput);
            Button confirm = dialogView.findViewById(R.id.confirm);
            RecyclerView reasonRecycler = dialogView.findViewById(R.id.reasonRecycler);
            reasonRecycler.setLayoutManager(new LinearLayoutManager(this));
            final RejectionReasonAdapter reasonAdapter = new RejectionReasonAdapter(rejectionReasons);
            reasonAdapter.setOthersInput(othersInput);
            reasonRecycler.setAdapter(reasonAdapter);
            confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    List<String> reasons = new ArrayList<>();
                    // Collects labels from the checked rows, and the OTHERS row contributes the
                    // trimmed typed text instead of its label. Checking "Too far" and OTHERS with
                    // " pets " yields ["Too far", "pets"] in holder order.
                    for (RejectionReasonAdapter.ReasonViewHolder holder : reasonAdapter.getHolders()) {
                        if (holder.getCheckBox().isChecked()) {
                            if (holder.getReason().getIdentifier().equalsIgnoreCase("OTHERS")) {
                                String othersText = othersInput.getText().toString().trim();
                                // Returning here keeps the sheet open and sends nothing until text
                                // is entered.
                                if (TextUtils.isEmpty(othersText)) {
                                    Toast.makeText(getApplicationContext(), "Please enter other reason", Toast.LENGTH_LONG).show();
                                    return;
                                } else {
                                    reasons.add(othersText);
                                }
                            } else {
                                reasons.add(holder.getCheckBox().getText().toString());
                            }
                        }
                    }
                    // Nothing checked also aborts without a request.
                    if (reasons.size() == 0) {
                        Toast.makeText(getApplicationContext(), "Please select atleast one reason", Toast.LENGTH_LONG).show();
                        return;
                    }
                    // The request starts before the sheet closes; its outcome is shown by
                    // sendLeadActionWithFeedback, not here.
                    sendLeadActionWithFeedback(modeReject, lead, reasons);
                    rejectionSheet.dismiss();
                }
            });
            rejectionSheet = new BottomSheetDialog(this);
            rejectionSheet.setContentView(dialogView);
            rejectionSheet.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialogI) {
                    // Reasons are set again on show so the adapter reflects the shared list as it
                    // stands at that moment.
                    reasonAdapter.setReasons(rejectionReasons);
                    BottomSheetDialog d = (BottomSheetDialog) dialogI;
                    FrameLayout bottomSheet = d.findViewById(com.google.android.material.R.id.design_bottom_sheet);
                    if (bottomSheet != null) {
                        // Opens fully expanded and skips the collapsed state when dragged down.
                        BottomSheetBehavior.from(bottomSheet).setSkipCollapsed(true);
                        BottomSheetBehavior.from(bottomSheet).setState(BottomSheetBehavior.STATE_EXPANDED);
                    }
                }
            });
            rejectionSheet.show();
        } catch (Exception e) {
            e.printStackTrace();
            AppUtilities2.getInstance().showToastAtOffset(getString(R.string.error_message), ORMLeadsActivity.this, 112);
        }
    }

    @Override
    public void onBackPressed() {
        // Without an RM extra the launcher is started first, then the default back handling closes
        // this screen.
        if (relationshipManager == null) {
            Intent intent = new Intent(this, NBLauncherActivity.class);
            startActivity(intent);
        }
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_orm_leads);
        readExtras();
        bindViews();
        bindListeners();
        setupForViewMode();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the dialog that ProgressDialogHelper kept for this activity.
        ProgressDialogHelper.removeDialogFor(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Also runs right after onCreate, before the GET returns, so the first resume shows the
        // empty message.
        if (leadsAdapter != null && leadsAdapter.getLeads().size() > 0) {
            emptyMessage.setVisibility(View.GONE);
        } else {
            emptyMessage.setVisibility(View.VISIBLE);
        }
    }
}
