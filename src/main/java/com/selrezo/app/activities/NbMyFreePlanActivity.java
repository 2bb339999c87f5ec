/*
 * Offers the free tenant plan and starts its purchase. Tapping subscribe calls startPayment,
 * which, for a logged-in user, posts a plan-initiate request, stores the returned redirect URL on
 * the shared AppController and opens it. A logged-out user is sent to sign-up and this screen
 * closes. When the user comes back after NbMyPlanSuccessActivity has run, onResume sees the
 * returnedFromPlanSuccess flag that screen sets, clears it and shows a congratulation dialog.
 * Closing that dialog in any way finishes the activity.
 */
package com.selrezo.app.activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.android.volley.VolleyError;
import com.selrezo.app.AppController;
import com.selrezo.app.R;
import com.selrezo.app.models.GoogleAnalyticsEventCategory;
import com.selrezo.app.utilities.ApiRequestHandler;
import com.selrezo.app.utilities.AppPreferences;
import com.selrezo.app.utilities.AppUtilities;
import com.selrezo.app.utilities.CrashLogger;
import com.selrezo.app.utilities.AppUtilities2;
import com.selrezo.app.utilities.ApiUrls;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import base.BaseActivity;

public class NbMyFreePlanActivity extends BaseActivity implements View.OnClickListener {
    Button subscribeButton;
    ImageView backButton;
    ProgressDialog progressDialog;
    String planType="tenant_basic";
    /**
     * The AppPreferences.isSignupV2 flag picks the route: the single sign-up flow activity when it
     * is set, otherwise the owner sign-up opened through AppUtilities2.
     */
    private void openSignUpOrLogin() {
        if(AppPreferences.isSignupV2()){
            startActivity(new Intent(this, NBSingleSignUpFlowActivity.class));
        }
        else{
            AppUtilities2.getInstance().openOwnerSignup(this);

        }
    }
    private void setClickListeners() {
        backButton.setOnClickListener(this);
        subscribeButton.setOnClickListener(this);
    }
    private void bindViews() {
        backButton = findViewById(R.id.nbMfpBackButton);
        subscribeButton=findViewById(R.id.nbMfpSubscribeButton);
    }

    /**
     * Sent as the parameters of the payment-initiated analytics event in startPayment.
     */
    Map<String, String> extraParams = new HashMap<String, String>();

    @Override
    protected String getScreenName() {
        return "NbMyFreePlanActivity";
    }


    /**
     * Analytics events and the plan type are recorded before the login check, so they are sent
     * even when the user turns out to be logged out and is redirected.
     */
    public void startPayment() {

        CrashLogger.logError("jdoe", "free paln activity paymentApi called");


        AppUtilities2.getInstance().sendGaEventWithParams(GoogleAnalyticsEventCategory.EC_PAYMENT, "Razor payment initiated Free", extraParams);
        // Written to the shared controller so other screens in the payment flow can read which
        // plan is being bought.
        AppController.getInstance().paymentPlanType="FREE";
        AppUtilities2.getInstance().sendGaEvent(GoogleAnalyticsEventCategory.EC_TENANT_BASIC_INITIATE, "INITIATE");
        progressDialog = new ProgressDialog(NbMyFreePlanActivity.this);
        // The dialog can't be cancelled while the request is in flight; the success,
        // parse-failure, error and logged-out paths each dismiss it.
        progressDialog.setCancelable(false);
        progressDialog.setMessage(getString(R.string.please_wait));

        progressDialog.show();

        if(AppController.getInstance().isLoggedIn) {
            ApiRequestHandler apiRequestHandler = new ApiRequestHandler() {

                @Override
                public void onJsonResponse(JSONObject response) {

                }

                @Override
                public void onStringResponse(String response) {
                    CrashLogger.logError("jdoe", "response from payment " + response);
                    try {
                        // The reply must have the shape {"data":{"redirect_uri":...}}. A missing
                        // key throws, which lands in the catch below: the dialog is dismissed and
                        // a generic error is shown.
                        JSONObject responseObject = new JSONObject(response);
                        JSONObject data = responseObject.getJSONObject("data");
                        String redirectUrl = data.getString("redirect_uri");

                        // Kept on AppController so later steps of the flow can reach the URL after
                        // this callback returns.
                        AppController.getInstance().paymentRedirectUrl=redirectUrl;
                        AppUtilities.openHybridUrl(NbMyFreePlanActivity.this, redirectUrl);
                        CrashLogger.logError("jdoe", "payment is started");
                        CrashLogger.logError("jdoe", "uri from payment " + redirectUrl);
                        // The success event is sent only after the redirect URL has been opened.
                        AppUtilities2.getInstance().sendGaEvent(GoogleAnalyticsEventCategory.EC_TENANT_BASIC_SUCCESS, "SUCCESS");
                        if (progressDialog != null)
                            progressDialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (progressDialog != null)
                            progressDialog.dismiss();
                        AppUtilities2.getInstance().showErrorMessage(getString(R.string.err_unknown), NbMyFreePlanActivity.this);
                    }
                }

                @Override
                public Map<String, String> buildParams() {
                    Map<String, String> m = super.buildParams();
                    // Plan code and return path are fixed here and sent with whatever base
                    // parameters super.buildParams supplies.
                    m.put("plan", "TENANT_BASIC");
                    m.put("returnURL", "/androidApp");
                    return m;
                }

                @Override
                public String getUrl() {
                    return "" + ApiUrls.tenantPlanInitiateUrl;
                }

                @Override
                public void onError(VolleyError e) {
                    // The base handling runs first. A failure while dismissing or showing the
                    // error is logged rather than rethrown.
                    super.onError(e);
                    try {

                        if (progressDialog != null)
                            progressDialog.dismiss();

                        AppUtilities2.getInstance().showErrorMessage(getString(R.string.err_unknown), NbMyFreePlanActivity.this);
                    } catch (Exception e2) {
                        CrashLogger.logException(e2);

                    }
                }
            };

            // The request starts here. The dialog stays up until one of the callbacks above runs.
            apiRequestHandler.postFormForString(1);
        }else{
            // Finishing after opening sign-up keeps this screen off the back stack, so the user
            // does not come back to it from sign-up.
            if (progressDialog != null)
                progressDialog.dismiss();
            openSignUpOrLogin();
            finish();
        }
    }




    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        // Back closes the screen; subscribe starts the purchase flow.
        switch (view.getId()) {
            case R.id.nbMfpBackButton:
                finish();
                break;
            case R.id.nbMfpSubscribeButton:
                startPayment();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.nb_my_free_plan_activity);

        bindViews();
        setClickListeners();
    }

    @Override
    protected void onStart() {
        super.onStart();

    }


    @Override
    protected void onResume() {
        super.onResume();

        // Set by the plan success screen once the user has been there
        if(AppController.getInstance().returnedFromPlanSuccess)
        {
            // Both flags are cleared before the dialog is built, so the dialog appears only once
            // per return from the success screen.
            AppController.getInstance().returnedFromPlanSuccess=false;
            AppController.getInstance().planPaymentStarted=false;

            if (AppController.getInstance().isLoggedIn) {
                // setOnDismissListener is called on the AlertDialog returned by show(). Both the
                // positive button and any other dismissal end in finish().
                new AlertDialog.Builder(NbMyFreePlanActivity.this)
                        .setTitle("Congrats!")
                        .setMessage("You have subscribed to basic plan.")
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                            }
                        })
                        .show()
                        .setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                finish();
                            }
                        });


                // Sent only on the logged-in path, right after the dialog is shown.
                AppUtilities2.getInstance().sendFirebaseContentEvent("ChoosePlan_chooseBasicPlan");
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Dismissing a still-showing dialog here keeps its window from staying attached to the
        // destroyed activity.
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
        super.onDestroy();

    }
}
