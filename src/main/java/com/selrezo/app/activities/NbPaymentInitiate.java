/*
 * Screen that takes a plan purchase from intent extras to a payment and then shows the result.
 * onCreate reads the extras, binds the views and, on first creation, clicks the pay button, which
 * calls startPayment. That method sends guests to signup and, for signed-in users, either opens a
 * web payment URL or starts the Razorpay checkout. A Razorpay success posts the payment status to
 * the server through sendPaymentStatus, whose reply switches the screen from the processing layout
 * to the success layout. onResume also reads and clears success, failure and refresh flags on the
 * shared AppController instance, so a result flagged while the screen was away is shown on return.
 */
package com.selrezo.app.activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.selrezo.app.AppController;
import com.selrezo.app.R;
import com.selrezo.app.models.GoogleAnalyticsEventCategory;
import com.selrezo.app.utilities.ApiRequestHandler;
import com.selrezo.app.utilities.AppPreferences;
import com.selrezo.app.utilities.AppUtilities;
import com.selrezo.app.utilities.AppUtilities2;
import com.selrezo.app.utilities.CrashLogger;
import com.selrezo.app.utilities.RazorPayHelper;
import com.selrezo.app.utilities.ApiUrls;
import com.razorpay.PaymentData;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import base.BaseActivity;

public class NbPaymentInitiate extends BaseActivity {
    private final String TAG = NbPaymentInitiate.class.getName();
    Button payButton;
    TextView amountView;
    TextView headerView;
    TextView statusView;
    Button postPropertyButton;
    Button closeButton;
    Button myPlanButton;
    LinearLayout processingLayout;
    LinearLayout successLayout;
    TextView titleView;
    TextView headerTitleView;
    TextView subtitleView;
    ImageView backButton;
    String extraInfo = "";
    String planName = "";
    String planId = "";
    String orderId = "";
    String planKey = "";
    /**
     * Default only until onCreate, which replaces it with the payment_gateway extra, or with null
     * when that extra is absent.
     */
    String paymentGateway = "PAYTM";
    String agreementId = "";
    String amount = "";
    String paymentMode = "";
    String inputUrl;
    /**
     * When true, startPayment opens inputUrl whatever the gateway is.
     */
    boolean redirectRequired = false;
    /**
     * Checkout options handed unchanged to RazorPayHelper.
     */
    String sdkJson;
    HashMap<String,String> successEventParams=new HashMap<>();
    Map<String,String> eventParams=new HashMap<>();
    /**
     * Created only in the PAYTM branch of startPayment, so the server-call callbacks dismiss it
     * only when it is non-null.
     */
    ProgressDialog progressDialog;
    /**
     * Equals 1.18; the value already has two decimals, so setScale with CEILING leaves it
     * unchanged.
     */
    public static final BigDecimal GST_MULTIPLIER = new BigDecimal("1.18").setScale(2, RoundingMode.CEILING);


    @Override
    protected String getScreenName() {
        return "NbPaymentInitiate";
    }

    /**
     * Looks up each view and sets its first state. It reads paymentMode, planName and amount, so
     * onCreate calls it only after those extras are loaded. The processing layout starts visible
     * and the success layout hidden until a success is shown.
     */
    private void bindViews() {
        payButton = (Button) findViewById(R.id.pay_btn);
        subtitleView = (TextView) findViewById(R.id.subtitle);
        if (AppController.getInstance().showSubtitle) {
            subtitleView.setVisibility(View.VISIBLE);
            subtitleView.setText(AppController.getInstance().subtitleText);
        } else {
            subtitleView.setVisibility(View.GONE);
        }

        processingLayout = (LinearLayout) findViewById(R.id.processing_layout);
        successLayout = (LinearLayout) findViewById(R.id.success_layout);
        successLayout.setVisibility(View.GONE);
        processingLayout.setVisibility(View.VISIBLE);
        titleView = (TextView) findViewById(R.id.title);
        headerTitleView = (TextView) findViewById(R.id.header_title);
        backButton= (ImageView) findViewById(R.id.backbutton);
        headerView = (TextView) findViewById(R.id.header);
        myPlanButton = (Button) findViewById(R.id.myPlanBtn);
        // A mode matching rental wins over manage, and any other mode shows the plan name as the
        // title.
        if (AppUtilities2.containsIgnoreCase(paymentMode, "rental")) {
            titleView.setText("Rental Agreement");
            headerTitleView.setText("Rental Agreement");

        } else if (AppUtilities2.containsIgnoreCase(paymentMode, "manage")) {
            titleView.setText("StayEasy Rent");
            headerTitleView.setText("StayEasy Rent");

        } else {
            titleView.setText(planName);
            headerTitleView.setText(planName);
        }
        amountView = (TextView) findViewById(R.id.amount);
        // A null amount extra is appended as the text null, by Java string concatenation.
        amountView.setText(getResources().getString(R.string.rupee_hex)+ amount);
        postPropertyButton = (Button) findViewById(R.id.post_property_btn);
        closeButton = (Button) findViewById(R.id.close_btn);
        statusView= (TextView) findViewById(R.id.status);
    }

    /**
     * Maps a known plan key to a Firebase content event name and sends it. A null or empty key
     * returns at once, and an unknown key leaves the name empty, so nothing is sent. For example
     * TENANT_POWER sends ChoosePlan-TenantFreedom-Initiated, while TENANT_BASIC sends nothing.
     */
    private void trackPlanChoice(String planKey) {
        if (TextUtils.isEmpty(planKey)) {
            return;
        }
        String event = "";
        switch (planKey) {
            case "OWNER_RELAX": {
                event = "ChoosePlan-OwnerRelax-Initiated";
                break;
            }
            case "OWNER_SUPER_RELAX": {
                event = "ChoosePlan-OwnerSuperRelax-Initiated";
                break;
            }
            case "TENANT_ASSURE": {
                event = "ChoosePlan-TenantAssure-Initiated";
                break;
            }
            case "TENANT_POWER": {
                event = "ChoosePlan-TenantFreedom-Initiated";
                break;
            }
            case "TENANT_RELAX": {
                event = "ChoosePlan-TenantRelax-Initiated";
                break;
            }

        }

        if (!TextUtils.isEmpty(event)) {
            AppUtilities2.getInstance().sendFirebaseContentEvent(event);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        setContentView(R.layout.activity_nb_payment_init);
        // Extras must be read before bindViews; a missing string extra becomes null and replaces
        // the empty-string default.
        planName = getIntent().getStringExtra("plan_name");
        planId = getIntent().getStringExtra("plan_id");
        paymentMode = getIntent().getStringExtra("payment_mode");
        amount = getIntent().getStringExtra("amount");
        orderId = getIntent().getStringExtra("orderId");
        planKey = getIntent().getStringExtra("planKey");
        inputUrl = getIntent().getStringExtra("input_url");
        paymentGateway=getIntent().getStringExtra("payment_gateway");
        sdkJson=getIntent().getStringExtra("sdk_json");
        redirectRequired = getIntent().getBooleanExtra("redirectRequired", false);
        CrashLogger.logError("PayLog", "planKey -- " + planKey);
        agreementId = getIntent().getStringExtra("agreement_id");
        CrashLogger.logDebug("PayDebug", "onCreate: Params" + String.format("Plan name %s, PlanIdToSend %s, paymentMode %s, amount %s, orderId %s, planKey %s", planName, planId, paymentMode, amount, orderId, planKey));
        bindViews();
        CrashLogger.logError("PayLog","onCreate NbPaymentInitiate --- "+getIntent().getStringExtra("source"));
        // Records the caller as a from: value in preferences, but only when a source extra was
        // passed.
        if(getIntent().getStringExtra("source") != null) {
            AppPreferences.setNbParam("from:" + getIntent().getStringExtra("source"));
        }
        AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_PAYMENT, "PaymentInitiate "+planName,eventParams);


        // Only an empty header extra gets the default title; a missing extra is null, fails this
        // test and goes to setText as it is.
        if("".equalsIgnoreCase(getIntent().getStringExtra("header"))){
            headerView.setText("StayEasy Rent");
        }else{
            headerView.setText(getIntent().getStringExtra("header"));
        }

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        CrashLogger.logError("PayLog","Payment initiated -- "+planName+" --  "+paymentMode+"  -- "+amount);
        payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the plan_id extra as the planKey argument of startPayment, so that value
                // drives plan tracking and the TENANT_BASIC check.
                startPayment(planId, amount);
            }
        });
        myPlanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Owner is tested before tenant, so a mode matching both takes the owner path. The
                // hybrid config flag picks a web plan page over the native plan screen, and the
                // screen finishes in every case, even when neither mode matches.
                if (AppUtilities2.containsIgnoreCase(paymentMode, "owner")) {
                    if (AppPreferences.getConfiguration().getEnableHybridResidentialPlans()) {
                        HybridGenericActivity.start(NbPaymentInitiate.this, AppPreferences.getPlanUrls().getNb_residential_owner_url());
                    } else {
                        Intent intent = new Intent(NbPaymentInitiate.this, NbMyOwnerPlanActivity.class);
                        startActivity(intent);
                    }

                } else if (AppUtilities2.containsIgnoreCase(paymentMode, "tenant")) {
                    if (AppPreferences.getConfiguration().getEnableHybridResidentialPlans()) {
                        HybridGenericActivity.start(NbPaymentInitiate.this, AppPreferences.getPlanUrls().getNb_residential_tenant_url());
                    } else {
                        Intent intent = new Intent(NbPaymentInitiate.this, NbMyPlanActivity.class);
                        startActivity(intent);
                    }
                }
                finish();
            }
        });
        postPropertyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(NbPaymentInitiate.this, NBPostPropertyDetailStep1.class);
                startActivity(intent);
                finish();

            }
        });
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Starts payment automatically once every listener is in place. This runs only on first
        // creation, not on recreation, and the button stays available for another attempt.
        if (savedInstanceState == null) {
            payButton.performClick();
        }

    }

    /**
     * Shows a result flagged on the shared AppController while this screen was away. Each flag is
     * cleared once handled, so the congrats dialog and the failure screen appear once for each
     * time the flag is set.
     */
    @Override
    protected void onResume() {
        super.onResume();
        CrashLogger.logError("PayLog","Initiate onResume AppController.getInstance().showSuccessPopup "+AppController.getInstance().showSuccessPopup);

        // Reset on every resume, because the branch below may have replaced it with the generic
        // success text.
        statusView.setText("You have subscribed to");
            if (AppController.getInstance().showSuccessPopup) {
                if (AppUtilities2.containsIgnoreCase(paymentMode, "owner")) {
                    postPropertyButton.setVisibility(View.VISIBLE);
                    closeButton.setVisibility(View.GONE);
                    myPlanButton.setVisibility(View.VISIBLE);
                } else if (AppUtilities2.containsIgnoreCase(paymentMode, "tenant")) {
                    postPropertyButton.setVisibility(View.GONE);
                    closeButton.setVisibility(View.VISIBLE);
                    myPlanButton.setVisibility(View.VISIBLE);
                } else {
                    statusView.setText("You payment is successfull for");
                    postPropertyButton.setVisibility(View.GONE);
                    closeButton.setVisibility(View.GONE);
                    myPlanButton.setVisibility(View.GONE);
                }
                AppController.getInstance().showSuccessPopup = false;
                successLayout.setVisibility(View.VISIBLE);
                processingLayout.setVisibility(View.GONE);
                // The positive button has an empty listener; the AlertDialog closes itself when
                // the button is clicked.
                new AlertDialog.Builder(this)
                        .setTitle("Congrats!")
                        .setMessage("Your payment is successful.")
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        })

                        .show();
            }
            // Only clears the flag; nothing here reloads any data.
            if (AppController.getInstance().refreshRequired) {
                AppController.getInstance().refreshRequired = false;
            }
            if (AppController.getInstance().paymentFailed) {
                AppUtilities2.showPaymentFailure(NbPaymentInitiate.this);
                AppController.getInstance().paymentFailed = false;
            }

        }


    /**
     * Starts one payment attempt and is run by the pay button. Guests go to signup with
     * refreshRequired set, and signed-in users go down one gateway branch. Worked case: with no
     * payment_gateway extra and no override, paymentGateway is null, no named gateway matches, and
     * the final else opens inputUrl as a web payment.
     */
    public void startPayment(final String planKey, String amount) {
        CrashLogger.logError("PayLog", "paymentApi_alpha called " + planKey + " amount " + amount);
        // Stored on the shared AppController; concatenation with an empty string turns a null key
        // into the text null.
        AppController.getInstance().selectedPlanKey = "" + planKey;
        // Only the analytics label follows the global gateway setting; the branch taken below uses
        // the paymentGateway field.
        if(AppUtilities2.getPaymentGateway().equalsIgnoreCase("RAZORPAY")){
            AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_PAYMENT, "Razor payment initiated "+planKey,eventParams);
        }
        else{
            AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_PAYMENT, "Web payment initiated "+planKey,eventParams);
        }

        if (AppController.getInstance().isLoggedIn) {
            trackPlanChoice(planKey);
            // When the config override is on, the global gateway replaces the one sent in the
            // intent.
            if (AppPreferences.getConfiguration().getOverridePaymentGateway()) {
               paymentGateway = AppUtilities2.getPaymentGateway();
            }
            // TENANT_BASIC or the redirect flag skips every gateway and opens inputUrl, keeping it
            // as the shared payment URL.
            if (planKey.equalsIgnoreCase("TENANT_BASIC") || redirectRequired) {
                AppController.getInstance().paymentUrl = inputUrl;
                AppUtilities.openHybridUrl(NbPaymentInitiate.this, inputUrl);

            } else if("JUSPAY".equalsIgnoreCase(paymentGateway)){
                // Nothing is started here for JUSPAY

            } else if("PAYTM".equalsIgnoreCase(paymentGateway)){

                CrashLogger.logError("PayLog","razor option enabled ");

                // Cancelable so the user can dismiss it; sendPaymentStatus also dismisses it on a
                // reply or an error.
                progressDialog = new ProgressDialog(this);
                progressDialog.setCancelable(true);
                progressDialog.setMessage(getString(R.string.wait_while_loading));
                AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_PAYMENT,"Paytm_Payment_Link_initiate",new HashMap<>());

            }else if("RAZORPAY".equalsIgnoreCase(paymentGateway)){
                try {
                    // Raw map shared with the success callback. It starts with pg, gains
                    // razorpay_order_id on success, and then becomes the extra form fields.
                    final Map params=new HashMap();
                    params.put("pg",paymentGateway);

                    RazorPayHelper.startPaymentWithOptions(NbPaymentInitiate.this, sdkJson, new RazorPayHelper.OnResultListener() {
                        @Override
                        public void onPaymentError(int errorCode, String response, PaymentData paymentData) {
                            // A checkout error shows the shared failure screen and does not
                            // contact the server.
                            AppUtilities2.showPaymentFailure(NbPaymentInitiate.this);
                        }

                        @Override
                        public void onPaymentSuccess(String razorpayPaymentID, PaymentData paymentData) {
                            params.put("razorpay_order_id",paymentData.getOrderId());
                            // The server gets the intent's orderId, with the Razorpay payment id
                            // as refId; the Razorpay order id goes only in the extra params.
                            submitPayment(NbPaymentInitiate.this,planKey,orderId,razorpayPaymentID,params);
                        }
                    });

                } catch (Exception e) {
                    // Covers exceptions thrown while starting the checkout; failures that the
                    // checkout reports itself arrive in onPaymentError.
                    CrashLogger.logException(e);
                    AppUtilities2.getInstance().showMessage(getString(R.string.oops_something_went_wrong),NbPaymentInitiate.this);

                }

            }
            else {
                AppController.getInstance().paymentUrl = inputUrl;
                AppUtilities.openHybridUrl(NbPaymentInitiate.this, AppController.getInstance().paymentUrl);
            }
        } else {
            // Set before leaving for signup; onResume clears it when the user returns.
            AppController.getInstance().refreshRequired = true;
            if (AppPreferences.isSignupV2()) {
                startActivity(new Intent(this, NBSingleSignUpFlowActivity.class));
            } else {
                AppUtilities2.getInstance().openOwnerSignup(NbPaymentInitiate.this);
            }
        }
    }

    /**
     * Posts a success status form to the plan payment response URL and, on a string reply,
     * switches the screen to its success layout. All results arrive through the overridden
     * callbacks of the anonymous ApiRequestHandler.
     */
    private void sendPaymentStatus(final String planKey, final String orderId, final String refId, final Map<String, String> extraParams) {
        new ApiRequestHandler() {
            @Override
            public void onStringResponse(String response) {
                CrashLogger.logError("PayLog", "onPaymentSuccess paytm success called " + response);
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_PAYMENT, "Paytm_Payment_Link_success_update",successEventParams);
                // Both flags are set here and cleared later in this same callback, so onResume
                // shows no second popup for this success and both flags end up false.
                AppController.getInstance().showSuccessPopup = true;
                AppController.getInstance().refreshRequired = true;

                if (AppController.getInstance().showSuccessPopup) {
                    // Same button choice as in onResume: owner is tested before tenant, and any
                    // other mode gets the generic text and no buttons.
                    if (AppUtilities2.containsIgnoreCase(paymentMode, "owner")) {
                        postPropertyButton.setVisibility(View.VISIBLE);
                        closeButton.setVisibility(View.GONE);
                        myPlanButton.setVisibility(View.VISIBLE);
                    } else if (AppUtilities2.containsIgnoreCase(paymentMode, "tenant")) {
                        postPropertyButton.setVisibility(View.GONE);
                        closeButton.setVisibility(View.VISIBLE);
                        myPlanButton.setVisibility(View.VISIBLE);
                    } else {
                        statusView.setText("You payment is successfull for");
                        postPropertyButton.setVisibility(View.GONE);
                        closeButton.setVisibility(View.GONE);
                        myPlanButton.setVisibility(View.GONE);
                    }
                    AppController.getInstance().showSuccessPopup = false;
                    successLayout.setVisibility(View.VISIBLE);
                    processingLayout.setVisibility(View.GONE);
                    // Shows the shared success screen here, while onResume builds its own congrats
                    // dialog.
                    AppUtilities2.showPaymentSuccess(NbPaymentInitiate.this);

                }
                if (AppController.getInstance().refreshRequired) {
                    AppController.getInstance().refreshRequired = false;
                }
            }

            @Override
            public Map<String, String> buildParams() {
                // Starts from the base handler's params and adds the payment fields to them.
                Map<String, String> params = super.buildParams();
                params.put("status", "success");
                params.put("planKey", planKey);
                params.put("payment_mode",paymentMode);
                params.put("orderId", orderId);
                params.put("refId", refId);
                if (extraParams != null) {
                    // Added last, so an extra key with the same name replaces a field set above.
                    params.putAll(extraParams);
                }
                CrashLogger.logError("PayLog", "params " + params);
                return params;
            }

            @Override
            public void onJsonResponse(JSONObject response) {

            }

            @Override
            public String getUrl() {
                return new StringBuilder().append(ApiUrls.planPaymentResponseV2Url).toString();
            }

            @Override
            public void onError(VolleyError error) {
                // A failed post hides any progress dialog and shows a generic toast; the success
                // layout stays hidden.
                super.onError(error);
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                Toast.makeText(getApplicationContext(),
                        getResources().getString(R.string.oops_something_went_wrong),
                        Toast.LENGTH_LONG).show();
            }

        }.postFormForString(Request.Method.POST);
    }


    /**
     * Static bridge to the instance's sendPaymentStatus; the raw Map is passed on as a Map of
     * strings without checking its entries.
     */
    static void submitPayment(NbPaymentInitiate nbActivity,final String planKey,final String orderId,final String refId,final Map extraParams){
       nbActivity.sendPaymentStatus(planKey,orderId,refId,extraParams);

    }
}
