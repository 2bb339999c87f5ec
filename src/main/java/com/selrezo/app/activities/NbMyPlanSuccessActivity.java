/*
 * Shows the user's current tenant plan after a purchase. onCreate shows a progress dialog and
 * starts a three-step chain. loadCurrentPlanDetails fetches the plan summary. It rebuilds
 * AppController.currentPlanInfo, styles the screen by plan amount and stores the plan id.
 * loadRemainingPlanDetails uses that id in its URL, sets the name and price and puts the detail
 * entries at the front of the list. addCurrentPlanInfo then turns the list into rows and dismisses
 * the dialog. onResume sets returnedFromPlanSuccess, and NbMyFreePlanActivity.onResume reads and
 * clears that flag to show its congratulation dialog.
 */
package com.selrezo.app.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selrezo.app.AppController;
import com.selrezo.app.R;
import com.selrezo.app.utilities.ApiRequestHandler;
import com.selrezo.app.utilities.AppPreferences;
import com.selrezo.app.utilities.CrashLogger;
import com.selrezo.app.utilities.AppUtilities2;
import com.selrezo.app.utilities.ApiUrls;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import base.BaseActivity;

public class NbMyPlanSuccessActivity extends BaseActivity implements View.OnClickListener {
    ImageView backButton;
    ImageView planImage;
    RelativeLayout backgroundLayout;
    /**
     * Holds the rm email and phone views. It is shown only for plan amount 1999 and hidden for
     * amounts 0 and 999.
     */
    LinearLayout rmContainer;
    TextView planNameText;
    TextView planPriceText;
    TextView rmEmailText;
    TextView rmPhoneText;
    TextView descriptionText;
    TextView messageText;
    Button contactButton;
    TextView closeText;

    /**
     * Rows built by addCurrentPlanInfo go here; expandToggle shows and hides this container.
     */
    LinearLayout detailsContainer;
    ImageView expandToggle;
    ProgressDialog progressDialog;

    // Each entry of the plan info list is "label = value"
    private void addCurrentPlanInfo(){
        CrashLogger.logError("jdoe","addCurrentPlanInfo "+AppController.getInstance().currentPlanInfo.size());
        for (int i = 0; i < AppController.getInstance().currentPlanInfo.size(); i++) {
            // Example: "remaining contacts = 7" splits into "remaining contacts" for the name view
            // and "7" for the detail view.
            String[] strArray = AppController.getInstance().currentPlanInfo.get(i).split(" = ");

            // Inflated with no parent and then appended, so rows appear in list order, one per
            // entry.
            View block = getLayoutInflater().inflate(R.layout.single_details_row,null );
            TextView nameTextView = block.findViewById(R.id.nbSdrNameText);
            TextView detailTextView = block.findViewById(R.id.nbSdrCostText);
            nameTextView.setText(""+strArray[0]);
            detailTextView.setText(""+strArray[1]);

            detailsContainer.addView(block);
        }

        // This is reached when the detail request returns. The dialog was made cancelable in
        // onCreate, so the user can still dismiss it if the chain stops early.
        progressDialog.dismiss();
    }
    private void setClickListeners() {
        backButton.setOnClickListener(this);
        expandToggle.setOnClickListener(this);
        contactButton.setOnClickListener(this);
        closeText.setOnClickListener(this);
    }

    private void bindViews() {
        rmContainer = (LinearLayout)findViewById(R.id.rm_info_layout);
        backButton = (ImageView) findViewById(R.id.nbMppBackButton);
        expandToggle = (ImageView) findViewById(R.id.nbMppLDExpandButton);
        planPriceText = (TextView) findViewById(R.id.nbMppPlanPriceTextView);
        planNameText = (TextView) findViewById(R.id.nbMppplanNameTextView);
        planImage = (ImageView) findViewById(R.id.nbMppPlanImageView);
        detailsContainer = (LinearLayout) findViewById(R.id.nbMppLDToggleLayout);
        backgroundLayout = (RelativeLayout)findViewById(R.id.nbMPPTopLayout);
        contactButton = (Button)findViewById(R.id.nbMPPContactButton);
        closeText = (TextView)findViewById(R.id.nbMPPCloseText);
        descriptionText = (TextView)findViewById(R.id.nbMppDescription);
        messageText = (TextView)findViewById(R.id.nbMppMessage);
        rmEmailText = (TextView)findViewById(R.id.fromEmailTextView);
        // Opens a mail app with the shown rm email as recipient, and only if some activity can
        // handle the mailto intent.
        rmEmailText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
                emailIntent.setData(Uri.parse("mailto:"));
                emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{rmEmailText.getText().toString()});
                if (emailIntent.resolveActivity(getPackageManager()) != null) {
                    startActivity(emailIntent);
                }
            }
        });
        rmPhoneText = (TextView)findViewById(R.id.fromTextView);
        // The dialer opens with the shown number, but only when AppUtilities2.isSimReady reports a
        // ready SIM; otherwise the tap does nothing.
        rmPhoneText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (AppUtilities2.isSimReady(NbMyPlanSuccessActivity.this)) {
                    Intent sendIntent = new Intent(Intent.ACTION_DIAL);
                    sendIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    sendIntent.setData(Uri.parse("tel:" + rmPhoneText.getText().toString()));
                    startActivity(sendIntent);
                }
            }
        });
    }

    @Override
    protected String getScreenName() {
        return "NbMyPlanSuccessActivity";
    }
    /**
     * First step of the chain. It fills the base list entries and the shared plan fields, then
     * calls loadRemainingPlanDetails only when the reply's message is "success".
     */
    public void loadCurrentPlanDetails() {
        CrashLogger.logError("jdoe","getCurrentPlanDetails ");
        ApiRequestHandler apiRequestHandler = new ApiRequestHandler() {

            @Override
            public void onJsonResponse(JSONObject response) {

            }

            @Override
            public void onStringResponse(String response) {

                CrashLogger.logError("jdoe","onResponse getCurrentPlanDetails  " + response);
                // The list is cleared on every reply, so reloading rebuilds the rows instead of
                // adding duplicates.
                AppController.getInstance().currentPlanInfo.clear();
                try {
                    JSONObject jObject = new JSONObject(response);
                    String message = jObject.getString("message");
                    if (message.equals("success")) {
                        JSONObject dataObject = jObject.getJSONObject("data");
                        int contacts = dataObject.getInt("used_count");
                        JSONObject currentPlanObject = dataObject.getJSONObject("current_rent_plan");
                        // Remaining count is plan.contacts minus used_count. For example, 9
                        // contacts with 2 used gives "remaining contacts = 7".
                        int remainingContacts = currentPlanObject.getJSONObject("plan").getInt("contacts") - contacts;
                        AppController.getInstance().currentPlanInfo.add("remaining contacts = "+remainingContacts);
                        // loadRemainingPlanDetails builds its URL from this id, so the id must be
                        // stored before that call below.
                        AppController.getInstance().currentPlanId =
                                currentPlanObject.getJSONObject("plan").getString("id");

                        AppController.getInstance().currentPlanAmount
                                = currentPlanObject.getJSONObject("plan").getInt("amount");
                        // Only amount 1999 reads the "rm" object; its absence then throws into the
                        // catch. The details are put into the views, the shared controller and
                        // AppPreferences.
                        if(AppController.getInstance().currentPlanAmount==1999) {
                            JSONObject rmObject = dataObject.getJSONObject("rm");
                            AppController.getInstance().rmEmail = rmObject.getString("rm_email");
                            AppController.getInstance().rmPhone = rmObject.getString("rm_phone");
                            rmEmailText.setText(AppController.getInstance().rmEmail);
                            rmPhoneText.setText(AppController.getInstance().rmPhone);
                            AppPreferences.setRmAvailable(true);
                            // optString lets missing rm fields through without throwing, unlike
                            // the getString calls just above.
                            AppPreferences.saveRelationshipManager(rmObject.optString("id"),rmObject.optString("rm_name"),rmObject.optString("rm_email"),rmObject.optString("rm_phone"),rmObject.optString("rmUserId"));
                        }

                        // The amount picks the image, background colour, rm visibility and texts.
                        // Any amount other than 0, 999 or 1999 leaves the layout's defaults.
                        if(AppController.getInstance().currentPlanAmount==0) {
                            planImage.setImageResource(R.drawable.nb_mpd_free_plan);
                            backgroundLayout.setBackgroundColor(getResources().getColor(R.color.nb_free_color));
                            rmContainer.setVisibility(View.GONE);

                            descriptionText.setText("Start getting weekly alerts, 9 owner contacts for free and find a home with ease.");
                            messageText.setText("You have successfully subscribed to basic plan! Enjoy the benifits.");
                        }else if(AppController.getInstance().currentPlanAmount==999) {
                            planImage.setImageResource(R.drawable.nb_mpd_basic_plan);
                            backgroundLayout.setBackgroundColor(getResources().getColor(R.color.nb_basic_color));
                            rmContainer.setVisibility(View.GONE);

                            descriptionText.setText("Start getting daily alerts, 25 owner contacts for free, 25% off on rental agreement and find a home with ease.");
                            messageText.setText("You have successfully subscribed to freedom plan! Enjoy the benifits.");
                        }else if(AppController.getInstance().currentPlanAmount==1999) {

                            rmContainer.setVisibility(View.VISIBLE);
                            planImage.setImageResource(R.drawable.nb_mpd_premium_plan);
                            backgroundLayout.setBackgroundColor(getResources().getColor(R.color.nb_premium_color));
                            descriptionText.setText("Start getting instant alerts, 50 owner contacts for free, 50% off on rental agreement and find a home with ease.");
                            messageText.setText("You have successfully subscribed to relax plan! Enjoy the benifits.");
                        }
                        // "inactive" is required. The display reason is read only when the plan is
                        // inactive.
                        AppController.getInstance().planInactive = dataObject.getBoolean("inactive");
                        if (AppController.getInstance().planInactive) {
                            AppController.getInstance().planInactiveReason = dataObject.getString("inactive_reason_display");
                        }
                        // The two dates are appended after the remaining-contacts entry, in this
                        // order: purchase, then expiry.
                        AppController.getInstance().currentPlanInfo.add("Date of plan purchase = " + formatTimestamp(String.valueOf(currentPlanObject.getString("purchasedDate"))));
                        AppController.getInstance().currentPlanInfo.add("Date of plan expiry = " + formatTimestamp(String.valueOf(currentPlanObject.getString("expiryDate"))));

                        loadRemainingPlanDetails();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    progressDialog.dismiss();
                    AppUtilities2.getInstance().showErrorMessage(getString(R.string.err_unknown), NbMyPlanSuccessActivity.this);
                }


            }

            @Override
            public Map<String, String> buildParams() {
                Map<String, String> m = super.buildParams();

                return m;
            }

            @Override
            public String getUrl() {
                return ApiUrls.tenantCurrentDetailUrl;

            }

        };

        apiRequestHandler.postFormForString(0);
    }

    /**
     * The input is read as epoch milliseconds and printed as dd/MM/yyyy in the device's default
     * time zone. For example, "86400000" gives "02/01/1970" in UTC. Any parse failure returns the
     * input unchanged, so a non-numeric value is shown as it arrived.
     */
    private String formatTimestamp(String timestamp){
        try {
            SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy");
            Date date = new Date(Long.parseLong(timestamp));
            return formatter.format(date);

        }catch(Exception e){

        }
        return timestamp;
    }


    /**
     * Second step of the chain. It relies on currentPlanId having been set by
     * loadCurrentPlanDetails.
     */
    public void loadRemainingPlanDetails() {
        CrashLogger.logError("jdoe","getRemainingCurrentPlanDetails ");
        ApiRequestHandler apiRequestHandler = new ApiRequestHandler() {

            @Override
            public void onJsonResponse(JSONObject response) {

            }

            @Override
            public void onStringResponse(String response) {

                CrashLogger.logError("jdoe","onResponse getRemainingCurrentPlanDetails  " + response);
                try {
                    JSONObject jObject = new JSONObject(response);
                    String message = jObject.getString("message");
                    if (message.equals("success")) {
                        CrashLogger.logError("jdoe","onResponse getRemainingCurrentPlanDetails  1111");
                        JSONObject dataObject = jObject.getJSONObject("data");
                        planNameText.setText(dataObject.getString("plan_name"));
                        // The amount is compared as a string. "0" shows "Free"; any other value is
                        // shown after the rs_symbol string.
                        if (dataObject.getString("amount").equals("0")) {
                            planPriceText.setText("Free");
                        } else {
                            planPriceText.setText(getResources().getString(R.string.rs_symbol) + " " + dataObject.getString("amount"));
                        }

                        JSONObject detailObject = dataObject.getJSONObject("details");

                        Iterator<String> iterators = detailObject.keys();
                        // Each kept entry is inserted at index i, which then grows by one. Details
                        // therefore keep their key order and come before the entries added
                        // earlier. With two details, [remaining, purchase, expiry] becomes [d1,
                        // d2, remaining, purchase, expiry].
                        int i=0;
                        while (iterators.hasNext()) {
                            String x = iterators.next();

                            // Entries whose display text contains "Personal Assistent" are skipped
                            // and do not advance i.
                            if (!detailObject.getJSONObject(x).getString("display").contains("Personal Assistent")) {
                                if(detailObject.getJSONObject(x).getString("display").contains("Rental")){
                                    // For a display containing "Rental", the suffix turns a value
                                    // of 25 into "25 % off".
                                    AppController.getInstance().currentPlanInfo.add(i,detailObject.getJSONObject(x).getString("display")+" = "+detailObject.getJSONObject(x).getString("value")+" % off");
                                }else {
                                    AppController.getInstance().currentPlanInfo.add(i,detailObject.getJSONObject(x).getString("display") + " = " + detailObject.getJSONObject(x).getString("value"));
                                }
                                i++;
                            }
                        }
                        CrashLogger.logError("jdoe","onResponse getRemainingCurrentPlanDetails  2222");
                        // Rendering runs only after a "success" reply; addCurrentPlanInfo also
                        // dismisses the dialog.
                        addCurrentPlanInfo();
                    }
                } catch (JSONException e) {
                    CrashLogger.logError("jdoe","json exception ");
                    e.printStackTrace();
                    // Entries added before the failure are still rendered, and the dialog is
                    // dismissed through addCurrentPlanInfo.
                    addCurrentPlanInfo();
                }
            }

            @Override
            public Map<String, String> buildParams() {
                Map<String, String> m = super.buildParams();
                return m;
            }

            @Override
            public String getUrl() {
                // The plan id is appended to the path, so an id not yet set from the first request
                // would form a different URL.
                return ApiUrls.baseUrl+ "api/v1/plan_payment/tenant/plan/" + AppController.getInstance().currentPlanId;

            }

        };

        apiRequestHandler.postFormForString(0);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.nbMppBackButton:
                finish();
                break;
            case R.id.nbMppLDExpandButton:
                // The toggle flips the container between GONE and VISIBLE and swaps the arrow icon
                // to match.
                if (detailsContainer.getVisibility() == View.GONE) {
                    detailsContainer.setVisibility(View.VISIBLE);
                    expandToggle.setImageResource(R.drawable.nb_down_button);
                } else {
                    detailsContainer.setVisibility(View.GONE);
                    expandToggle.setImageResource(R.drawable.nb_right_arrow);
                }
                break;

            case R.id.nbMPPCloseText:
                finish();
                break;
            case R.id.nbMPPContactButton:
                PostUrRequirementActivity.startFromSource(this, 3);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nb_my_plan_success_activity);
        // The dialog is created and shown before the views are bound and the chain starts.
        // addCurrentPlanInfo dismisses it at the end.
        progressDialog = new ProgressDialog(this);
        // This activity is registered as the host for AppUtilities2 before any request starts.
        AppUtilities2.getInstance().setHostActivity(this);
        CrashLogger.logError("jdoe","NbMyPlanSuccessActivity onCreate");

        progressDialog.setCancelable(true);
        progressDialog.setMessage(getString(R.string.please_wait));
        progressDialog.show();

        bindViews();
        setClickListeners();
        // Starts the chain only after the views are bound, because its callbacks write into those
        // views.
        loadCurrentPlanDetails();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set on every resume. NbMyFreePlanActivity clears it when it resumes and shows its
        // dialog.
        AppController.getInstance().returnedFromPlanSuccess = true;
    }
}
