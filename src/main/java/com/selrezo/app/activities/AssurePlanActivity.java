/*
 * Shows the tenant assure plan: its discount offer, the user's current plan details and a pay
 * button that starts checkout. onCreate binds every view field first, because the request
 * callbacks write into them. It then calls loadAssureOffer for all users and
 * fetchCurrentPlanDetails for logged-in users. Payment starts in startPayment, which picks an
 * in-app initiate request or an external checkout URL from an AppController flag.
 * onPaymentSuccess, onPaymentError and onResume then refresh the plan or show a failure dialog.
 * State is shared through AppController flags (returningFromSignup, paymentFailed,
 * paymentRedirectUrl) and through the progressDialog field, which both startPayment and
 * onPaymentSuccess use.
 */
package com.selrezo.app.activities;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.selrezo.app.AppController;
import com.selrezo.app.R;
import com.selrezo.app.fragments.InfoDialogFragment;
import com.selrezo.app.models.Plan;
import com.selrezo.app.utilities.ApiRequestHandler;
import com.selrezo.app.utilities.AppPreferences;
import com.selrezo.app.utilities.AppUtilities;
import com.selrezo.app.utilities.CrashLogger;
import com.selrezo.app.utilities.AppUtilities2;
import com.selrezo.app.utilities.ToolbarActivity;
import com.selrezo.app.utilities.ApiUrls;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AssurePlanActivity extends ToolbarActivity {


    private static final String TAG = AssurePlanActivity.class.getSimpleName();
    /**
     * Hidden once fetchCurrentPlanDetails finds an active TENANT_ASSURE plan.
     */
    LinearLayout activePlanLayout;
    TextView remainingCountView, purchasedDateView, expiryDateView, discountValueView;
    TextView discountPercentView, rmEmailView, rmPhoneView;
    ImageView bannerImage;
    /**
     * planKey and orderId are only read, as form fields of the success report in onPaymentSuccess.
     */
    String planKey = "";
    String orderId = "";
    /**
     * Set from the "planKey" field of a status-200 initiate response in the flag-enabled branch of
     * startPayment.
     */
    String razorpayPlanKey;
    /**
     * Created in startPayment and reused by onPaymentSuccess, so that one dialog instance spans
     * the whole payment flow.
     */
    ProgressDialog progressDialog;
    /**
     * The four plan sections that showPlanSections reveals together.
     */
    LinearLayout detailsLayout, featuresLayout, extraLayout;
    RelativeLayout footerLayout;
    TextView headerText;
    private Button payButton;

    /**
     * Fetches the plan list and fills both discount views from the TENANT_ASSURE entry; the
     * non-cancelable dialog stays up until a response or an error arrives.
     */
    public void loadAssureOffer() {
        ProgressDialog pDialog = new ProgressDialog(this);
        pDialog.setCancelable(false);
        pDialog.setMessage(getString(R.string.loading));
        pDialog.show();

        new ApiRequestHandler() {
            @Override
            public void onJsonResponse(JSONObject response) {

            }

            @Override
            public String getUrl() {
                return ApiUrls.tenantPlansUrl;
            }

            @Override
            public void onStringResponse(String response) {
                try {
                    JSONObject responseObject = new JSONObject(response);
                    // Only a body whose "status" is 200 is read; any other status leaves the views
                    // unchanged and simply dismisses the dialog below.
                    if (responseObject.optInt("status") == 200) {
                        JSONArray array = responseObject.optJSONArray("data");
                        if (array != null) {
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject object = array.getJSONObject(i);
                                // Only the first entry whose plan_id matches the enum name exactly
                                // (case-sensitive) is used; the break below stops the scan even
                                // when that entry has no details.
                                if (object != null && Plan.TENANT_ASSURE.name().equals(object.optString("plan_id"))) {
                                    JSONObject details = object.optJSONObject("details");
                                    if (details != null) {
                                        JSONObject objectContact = details.optJSONObject("contacts");
                                        if (objectContact != null) {
                                            // A contacts value of 20 shows as "20 % OFF"; a
                                            // missing value reads as 0 through optInt.
                                            discountPercentView.setText(objectContact.optInt("value") + " % OFF");
                                        }

                                        objectContact = details.optJSONObject("contacts");
                                        if (objectContact != null) {
                                            // Fills the second view from the same contacts object,
                                            // showing the bare number, such as "20".
                                            discountValueView.setText("" + objectContact.optInt("value"));
                                        }

                                    }
                                    break;
                                }
                            }

                        }
                    }

                } catch (JSONException e) {
                    // A malformed body or array element lands here, and the dialog is still
                    // dismissed after the catch.
                    e.printStackTrace();
                }
                if (pDialog != null) {
                    pDialog.dismiss();
                }
            }

            @Override
            public Map<String, String> buildParams() {
                return super.buildParams();
            }

            @Override
            public void onError(VolleyError error) {
                error.printStackTrace();
                if (pDialog != null) {
                    pDialog.dismiss();
                }
            }

        }.postFormForString(Request.Method.GET);

    }

    /**
     * Turns an epoch-millisecond string into dd/MM/yyyy in the device's default time zone; on any
     * parse failure, such as an empty or non-numeric string, the input comes back unchanged.
     */
    private String formatTimestamp(String timestamp) {
        String formattedTime = timestamp;
        try {
            DateFormat df = new SimpleDateFormat("dd/MM/yyyy");
            formattedTime = df.format(new Date(Long.parseLong(timestamp)));
        } catch (Exception e) {
            formattedTime = timestamp;
        }
        return formattedTime;
    }

    @Override
    protected Integer getLayoutResId() {
        return R.layout.activity_assure_plan;
    }

    /**
     * Loads the logged-in user's plan state: remaining count, contact details, purchase and expiry
     * dates. When an unexpired TENANT_ASSURE plan is found, it switches the screen to the
     * active-plan layout.
     */
    public void fetchCurrentPlanDetails() {
        CrashLogger.logError("jdoe", "getCurrentPlanDetails ");
        final ProgressDialog pd = new ProgressDialog(this);
        // This dialog can be cancelled, unlike the ones in the offer and payment flows.
        pd.setCancelable(true);
        pd.setMessage(getString(R.string.loading));
        pd.show();
        new ApiRequestHandler() {
            @Override
            public void onJsonResponse(JSONObject response) {

            }

            @Override
            public String getUrl() {
                return ApiUrls.tenantCurrentDetailUrl;
            }

            @Override
            public void onStringResponse(String response) {
                CrashLogger.logError("jdoe", "onResponse getCurrentPlanDetails  " + response);
                // Dismissed before parsing, so a parse failure cannot leave it showing.
                if (pd != null) {
                    pd.dismiss();
                }
                JSONObject jsonResponse = null, dataObj = null;
                try {
                    jsonResponse = new JSONObject(response);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Success here is judged by the "message" text, not by the numeric status used in
                // the other requests.
                if (jsonResponse != null && jsonResponse.optString("message").equals("success")) {
                    dataObj = jsonResponse.optJSONObject("data");
                    if (dataObj != null) {
                        // optInt gives 0 when the field is missing, so the view then shows "0".
                        int remainingContacts = dataObj.optInt("remaining_count");
                        remainingCountView.setText("" + remainingContacts);
                        JSONObject rm = dataObj.optJSONObject("rm");
                        if (rm != null) {
                            rmEmailView.setText(rm.optString("rm_email"));
                            rmPhoneView.setText(rm.optString("rm_phone"));
                        }

                        JSONObject currentRentPlan = dataObj.optJSONObject("current_rent_plan");
                        if (currentRentPlan != null) {
                            // The dates come as strings and go through formatTimestamp; a missing
                            // field becomes an empty string and is shown as empty.
                            purchasedDateView.setText(formatTimestamp(String.valueOf(currentRentPlan.optString("purchasedDate"))));
                            expiryDateView.setText(formatTimestamp(String.valueOf(currentRentPlan.optString("expiryDate"))));
                            JSONObject plan = currentRentPlan.optJSONObject("plan");
                            // The expiry flag is read from the data object, not from the plan
                            // object.
                            boolean isPlanExpired = dataObj.optBoolean("inactive");


                            // if plan id is TENANT_ASSURE and plan is not expired
                            if (plan != null && "TENANT_ASSURE".equalsIgnoreCase(plan.optString("id")) && !isPlanExpired) {
                                // Nothing here re-hides these sections, so when no active plan is
                                // found they keep the visibility they already have.
                                showPlanSections();
                                payButton.setVisibility(View.GONE);
                                activePlanLayout.setVisibility(View.GONE);
                                // The label is looked up on demand rather than held in a field,
                                // and is skipped if the layout lacks it.
                                LinearLayout t = (LinearLayout) findViewById(R.id.activePlanLabel);
                                if (t != null) {
                                    t.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                    }
                }
            }

            @Override
            public Map<String, String> buildParams() {
                return super.buildParams();
            }

            @Override
            public void onError(VolleyError error) {
                AppUtilities2.getInstance().showToastAtOffset(getString(R.string.error_msg_request_failed), AssurePlanActivity.this, 112);
                if (pd != null) {
                    pd.dismiss();
                }
            }

        }.postFormForString(Request.Method.GET);

    }

    @Override
    protected String getScreenName() {
        return TAG;
    }

    /**
     * Starts checkout for the given plan. The amount is only logged and is never sent. Users who
     * are not logged in are sent to signup instead, with a flag set so that onResume reloads the
     * plan once they return.
     */
    public void startPayment(String plan, String amount) {

        CrashLogger.logError("jdoe", "paymentApi called " + plan + " amount " + amount);
        AppUtilities2.getInstance().sendFirebaseContentEvent("ChoosePlan_TenantAssure_Initiated");
        if (AppController.getInstance().isLoggedIn) {
            // With this flag set, the initiate response only stores a plan key; otherwise it
            // returns a redirect URL that opens an external checkout.
            if (AppController.getInstance().razorpayEnabled) {
                CrashLogger.logError("jdoe", "razor option enabled ");
                progressDialog = new ProgressDialog(this);
                progressDialog.setCancelable(false);
                progressDialog.setMessage(getString(R.string.loading));
                progressDialog.show();
                new ApiRequestHandler() {

                    @Override
                    public String getUrl() {
                        return ApiUrls.tenantPlanInitiateUrl + "";
                    }

                    @Override
                    public void onJsonResponse(JSONObject response) {

                    }

                    @Override
                    public void onStringResponse(String response) {
                        try {
                            CrashLogger.logError("jdoe", "resonse from tennat initiate response " + response);
                            JSONObject respObj = new JSONObject(response);
                            int statusCode = respObj.optInt("status");
                            if (statusCode == 200) {
                                JSONObject data = respObj.optJSONObject("data");
                                // Stores the key for this activity's later use; data is assumed
                                // present on status 200, and if it is absent the resulting
                                // exception is caught below.
                                razorpayPlanKey = data.optString("planKey");
                                if (progressDialog != null) {
                                    progressDialog.dismiss();
                                }

                            } else if (statusCode == 705) {
                                if (progressDialog != null) {
                                    progressDialog.dismiss();
                                }
                                String msg = respObj.optString("message");
                                AppUtilities2.getInstance().showToastAtOffset(TextUtils.isEmpty(msg) ? getString(R.string.error_msg_request_failed) : msg, AssurePlanActivity.this, 112);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(VolleyError error) {
                        AppUtilities2.getInstance().showToastAtOffset(getString(R.string.error_msg_request_failed), AssurePlanActivity.this, 112);
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                    }

                    @Override
                    public Map<String, String> buildParams() {
                        Map<String, String> params = super.buildParams();
                        params.put("plan", plan);
                        // Both branches send the same plan and return path, so the server can
                        // route the user back into the app.
                        params.put("returnURL", "/androidApp");
                        return params;
                    }
                }.postFormForString(Request.Method.POST);
            } else {

                progressDialog = new ProgressDialog(this);
                progressDialog.setCancelable(false);
                progressDialog.setMessage(getString(R.string.loading));
                progressDialog.show();
                ApiRequestHandler apiRequestHandler = new ApiRequestHandler() {
                    @Override
                    public void onJsonResponse(JSONObject response) {

                    }

                    @Override
                    public String getUrl() {
                        return ApiUrls.tenantPlanInitiateUrl + "";
                    }

                    @Override
                    public void onStringResponse(String response) {
                        CrashLogger.logError("jdoe", "response from payment " + response);
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        try {
                            // getJSONObject and getString throw when data or redirect_uri is
                            // missing; the catch logs it and the dialog is still dismissed below.
                            JSONObject jsonObject = new JSONObject(response);
                            int statuCode = jsonObject.optInt("status");
                            if (statuCode == 200) {
                                JSONObject dataObject = jsonObject.getJSONObject("data");
                                String redirectUrl = dataObject.getString("redirect_uri");
                                // Kept on AppController so that code outside this activity can
                                // read the checkout URL.
                                AppController.getInstance().paymentRedirectUrl = redirectUrl;
                                // The "assure" argument is passed along with the URL when the
                                // checkout opens.
                                AppUtilities.openCheckoutUrl(AssurePlanActivity.this, redirectUrl, "assure");
                                CrashLogger.logError("jdoe", "uri from payment " + redirectUrl);
                            } else if (statuCode == 705) {
                                String msg = jsonObject.optString("message");
                                AppUtilities2.getInstance().showToastAtOffset(TextUtils.isEmpty(msg) ? getString(R.string.error_msg_request_failed) : msg, AssurePlanActivity.this, 112);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                    }

                    @Override
                    public void onError(VolleyError error) {
                        AppUtilities2.getInstance().showToastAtOffset(getString(R.string.error_msg_request_failed), AssurePlanActivity.this, 112);
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                    }

                    @Override
                    public Map<String, String> buildParams() {
                        Map<String, String> params = super.buildParams();
                        params.put("plan", plan);
                        params.put("returnURL", "/androidApp");
                        CrashLogger.logError("jdoe", "params " + params);
                        return params;
                    }
                };
                apiRequestHandler.postFormForString(Request.Method.POST);
            }
        } else {
            // Consumed once in onResume, which refetches the plan if the user is logged in by
            // then.
            AppController.getInstance().returningFromSignup = true;
            // The preference decides between the single signup flow activity and the owner signup
            // screen.
            if (AppPreferences.isSignupV2()) {
                Intent intent = new Intent(AssurePlanActivity.this, NBSingleSignUpFlowActivity.class);
                startActivity(intent);
            } else {
                AppUtilities2.getInstance().openOwnerSignup(this);
            }
        }
    }

    /**
     * Reveals the detail, feature, extra and footer sections together; the fields must be bound in
     * onCreate first.
     */
    void showPlanSections() {
        detailsLayout.setVisibility(View.VISIBLE);
        featuresLayout.setVisibility(View.VISIBLE);
        extraLayout.setVisibility(View.VISIBLE);
        footerLayout.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setToolbarTitle("NoBroker Assure Plan");
        headerText = (TextView) findViewById(R.id.header_view);
        // Header visibility and text come from values held on AppController.
        if (AppController.getInstance().showAssureHeader) {
            headerText.setVisibility(View.VISIBLE);
            headerText.setText(AppController.getInstance().assureHeaderText);
        } else {
            headerText.setVisibility(View.GONE);
        }
        remainingCountView = (TextView) findViewById(R.id.remainingContactCount);
        purchasedDateView = (TextView) findViewById(R.id.purchaseDate);
        expiryDateView = (TextView) findViewById(R.id.expiryDate);
        discountValueView = (TextView) findViewById(R.id.discountValue);
        discountPercentView = (TextView) findViewById(R.id.discontPercent);
        activePlanLayout = (LinearLayout) findViewById(R.id.activePlanLayout);
        bannerImage = (ImageView) findViewById(R.id.bannerImage);
        // Glide loads the banner asynchronously into the view, tied to this activity's lifecycle.
        Glide.with(this).load(ApiUrls.assureImageUrl).into(bannerImage);

        rmEmailView = (TextView) findViewById(R.id.rm_emailId);
        if (rmEmailView != null) {
            rmEmailView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // An empty email view does nothing; otherwise a mail composer opens with the
                    // address filled in, only if some app can handle mailto.
                    if (!TextUtils.isEmpty(rmEmailView.getText().toString())) {
                        Intent e = new Intent("android.intent.action.SENDTO");
                        e.setData(Uri.parse("mailto:"));
                        e.putExtra("android.intent.extra.EMAIL", new String[]{rmEmailView.getText().toString()});
                        if (e.resolveActivity(getPackageManager()) != null) {
                            startActivity(e);
                        }
                    }
                }
            });
        }

        rmPhoneView = (TextView) findViewById(R.id.rm_phone);
        if (rmPhoneView != null) {
            rmPhoneView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!TextUtils.isEmpty(rmPhoneView.getText().toString())) {
                        // The dialer opens only when isSimReady allows it; the tel URI is built
                        // from the view text as shown.
                        if (AppUtilities2.isSimReady(AssurePlanActivity.this)) {
                            Intent callIntent = new Intent(Intent.ACTION_DIAL);
                            callIntent.setData(Uri.parse("tel:" + rmPhoneView.getText().toString()));
                            callIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(callIntent);
                        }
                    }
                }
            });
        }

        detailsLayout = (LinearLayout) findViewById(R.id.detailsLayout);
        featuresLayout = (LinearLayout) findViewById(R.id.featuresLayout);
        extraLayout = (LinearLayout) findViewById(R.id.extralayout);
        footerLayout = (RelativeLayout) findViewById(R.id.footerLayout);

        TextView learnMore = (TextView) findViewById(R.id.learnMoreLabel);

        String mString = getString(R.string.nb_rent_assured_howitworks);
        Spannable spannable = new SpannableString(mString);
        // Colours the tail of the string, from index 27 to its end, in the blue resource colour.
        spannable.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.nb_blue)), 27, mString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (learnMore != null) {
            learnMore.setText(spannable);
            learnMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The info dialog takes its content from a layout resource plus a message, and
                    // is shown under this activity's TAG.
                    InfoDialogFragment infoDialogFragment = new InfoDialogFragment();
                    infoDialogFragment.setContentLayoutRes(R.layout.layout_rent_assure_info);
                    infoDialogFragment.setMessage(getString(R.string.howitworks));
                    infoDialogFragment.show(getSupportFragmentManager(), TAG);
                }
            });
        }

        TextView callTextView = (TextView) findViewById(R.id.callTextView);
        String str = getString(R.string.call_whatsapp_assure_text);
        Spannable span = new SpannableString(str);
        // Same approach as above, with the colour starting at index 33.
        span.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.nb_blue)), 33, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (callTextView != null) {
            callTextView.setText(span);
            callTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (AppUtilities2.isSimReady(AssurePlanActivity.this)) {
                        Intent intent = new Intent(Intent.ACTION_DIAL);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // Opens the dialer with a fixed number already filled in, not the
                        // relationship-manager number.
                        intent.setData(Uri.parse("tel:5550100123"));
                        startActivity(intent);
                    }
                }
            });
        }

        payButton = (Button) findViewById(R.id.poayButton);
        if (payButton != null) {
            payButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // startPayment repeats this login check; here the plan id and amount are
                    // passed as literals.
                    if (AppController.getInstance().isLoggedIn) {
                        startPayment("TENANT_ASSURE", "5999");
                    } else {
                        AppController.getInstance().returningFromSignup = true;
                        if (AppPreferences.isSignupV2()) {
                            Intent intent = new Intent(AssurePlanActivity.this, NBSingleSignUpFlowActivity.class);
                            startActivity(intent);
                        } else {
                            AppUtilities2.getInstance().openOwnerSignup(AssurePlanActivity.this);
                        }
                    }
                }
            });
        }

        // The offer loads for every user; the current plan needs a logged-in session.
        loadAssureOffer();

        if (AppController.getInstance().isLoggedIn) {
            fetchCurrentPlanDetails();
        }
    }

    /**
     * Logs the error code and text, then shows the same failure dialog that onResume uses.
     */
    public void onPaymentError(int i, String s) {
        CrashLogger.logError("jdoe", "onPaymentError is called " + i + " response " + s);
        showPaymentFailure();
    }

    /**
     * Reports a successful payment to the server, then reloads the plan so the active-plan layout
     * appears. It relies on progressDialog having already been created by startPayment.
     */
    public void onPaymentSuccess(final String s) {
        CrashLogger.logError("jdoe", "onPaymentSuccess is called " + s);
        progressDialog.setCancelable(true);
        progressDialog.setMessage(getString(R.string.loading));
        progressDialog.show();

        ApiRequestHandler apiRequestHandler = new ApiRequestHandler() {
            @Override
            public void onJsonResponse(JSONObject response) {

            }

            @Override
            public String getUrl() {
                // The empty-string concatenation turns a null URL into "null" instead of returning
                // null.
                return ApiUrls.planPaymentResponseV2Url + "";
            }

            @Override
            public void onStringResponse(String response) {
                CrashLogger.logError("jdoe", "onPaymentSuccess razor success called " + response);
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                if (AppController.getInstance().isLoggedIn) {
                    // Refreshes only for a logged-in user; the response body itself is only
                    // logged.
                    fetchCurrentPlanDetails();
                }
            }

            @Override
            public Map<String, String> buildParams() {
                Map<String, String> params = super.buildParams();
                // Sends the success status with the planKey and orderId fields as form parameters.
                params.put("status", "success");
                params.put("planKey", planKey);
                params.put("orderId", orderId);
                return params;
            }

            @Override
            public void onError(VolleyError error) {
                // Calls the base handler first; the dismiss and toast are guarded so that an
                // exception, such as one thrown after the activity has gone, is only logged.
                super.onError(error);
                try {
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    AppUtilities2.getInstance().showToast(getString(R.string.error_msg_request_failed), getContext2());
                } catch (Exception e) {
                    CrashLogger.logException(e);
                }
            }
        };
        apiRequestHandler.postFormForString(Request.Method.POST);
    }

    /**
     * Shows a modal notice whose OK button only closes it.
     */
    private void showPaymentFailure() {
        AlertDialog.Builder mBuilder = new AlertDialog.Builder(AssurePlanActivity.this);
        mBuilder.setTitle("Payment Faliur!");
        mBuilder.setMessage("Something went wrong, please try again.");

        mBuilder.setPositiveButton("OK",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {

                    }
                });
        mBuilder.show();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared before the check, so each signup round trip triggers at most one
        // refetch.
        if (AppController.getInstance().returningFromSignup) {
            AppController.getInstance().returningFromSignup = false;
            if (AppController.getInstance().isLoggedIn) {
                fetchCurrentPlanDetails();
            }
        }
        // Set outside this activity; it is cleared after the dialog is shown, so the notice
        // appears once per failure.
        if (AppController.getInstance().paymentFailed) {
            showPaymentFailure();
            AppController.getInstance().paymentFailed = false;
        }

    }

}
