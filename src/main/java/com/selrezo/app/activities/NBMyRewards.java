/*
 * Shows a user's reward counts and amounts, keeps their saved payout preference, and sends a
 * payout request for the amount that is ready to pay. onCreate binds the views, loads the saved
 * preference over the network, and subscribes to MyRewardViewModel. The ViewModel's LiveData
 * streams fill the summary counts, the all-time totals, the loading dialog, toast messages and the
 * expanded state of the all-rewards section. The preference fields paymentMode, accountId and
 * userName, together with readyPaymentAmount from the rewards stream, are shared state that
 * startTransfer later sends as form parameters. A single ProgressDialog field is reused by the
 * preference request, the transfer request and the ViewModel loading stream, and onDismiss from
 * the UPI flow fetches the preference again so a newly added account appears.
 */
package com.selrezo.app.activities;

import app.databinding.ActivityMyRewardsBinding;
import app.rewards.payment.AddUpiBottomSheet;
import app.rewards.payment.PaymentStatusDialog;
import app.rewards.payment.UpiOtpDialogFragment;
import payment.upi.UpiCallback;

import android.app.ProgressDialog;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.selrezo.app.AppController;
import com.selrezo.app.R;
import com.selrezo.app.features.my_rewards.MyRewardViewModel;
import com.selrezo.app.features.my_rewards.model.MyRewardsResponse;
import com.selrezo.app.features.my_rewards.model.OtherParams;
import com.selrezo.app.models.GoogleAnalyticsEventCategory;
import com.selrezo.app.models.NBMyRewardsRejectionItem;
import com.selrezo.app.utilities.ApiRequestHandler;
import com.selrezo.app.utilities.ApiUrls;
import com.selrezo.app.utilities.AppPreferences;
import com.selrezo.app.utilities.AppUtilities2;
import com.selrezo.app.utilities.CrashLogger;
import com.selrezo.app.utilities.HashUtil;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity that drives the rewards screen; it is also the click listener for its own views and the
 * UpiCallback that receives results from the UPI sheets.
 */
public class NBMyRewards extends MyRewardsActivityBase implements View.OnClickListener, UpiCallback {
    /**
     * Shared loading dialog; fetchPaymentPreference replaces it with a new instance on every call,
     * and the transfer request and the loading observer act on whichever instance the field holds
     * at that moment.
     */
    ProgressDialog progressDialog;
    /**
     * Backs the rejection toggle in onClick: while this list is empty the toggle does nothing.
     */
    private ArrayList<NBMyRewardsRejectionItem> nbMyRewardsItems = new ArrayList<NBMyRewardsRejectionItem>();
    ImageView expandArrow;
    private RelativeLayout transferButton;
    private RelativeLayout upiLayout;
    private HashMap<String, Integer> paramsMap = new HashMap<String, Integer>();

    TextView readyPaidText;
    ImageView backButton;
    ImageView expandedIcon;

    TextView receivedText;
    TextView inProgressText;

    TextView rejectionToggle;
    TextView receivedAmountText;
    TextView earnedLabel;
    TextView readyLabel;
    TextView paidLabel;
    TextView rejectedLabel;
    TextView inProgressLabel;
    TextView readyPaymentLabel;
    TextView receivedTitle;
    TextView paidTitle;
    TextView rejectedTitle;
    TextView inProgressTitle;
    private TextView paymentInProgressText;
    private TextView readyAmountText;
    private TextView editPaymentText;
    private TextView errorText;
    private TextView emptyStateText;
    private TextView userNameText;
    private TextView accountIdText;

    TextView rejectionsTitle;

    LinearLayout rejectionList;

    /**
     * Saved payout preference filled by fetchPaymentPreference. It is set to empty strings when
     * the server reports a non-success message, and left unchanged when the status is not 200 or
     * parsing fails. startTransfer posts accountId and paymentMode as they stand when the request
     * is sent.
     */
    private String paymentMode;
    private String accountId;
    private String userName;
    private LinearLayout upiDetailsLayout;
    private LinearLayout earnedLayout;
    private ImageView upiIcon;
    private View receivedView;

    /**
     * Payable amount parsed from READY_PAYMENT in the earned-rewards stream. It starts at 0 and
     * keeps its last value when a response omits the field, and a transfer is only started while
     * it is above 0.
     */
    int readyPaymentAmount;
    /**
     * Boxed flag set by applyPaymentMode: true once a UPI preference is shown, false when no
     * complete preference exists, and null before either happens.
     */
    private Boolean upiSelected;
    private ConstraintLayout addUpiLayout;

    /**
     * Created in onCreate before observeViewModel and onResume use it.
     */
    MyRewardViewModel viewModel = null;

    /**
     * View binding for the layout; it is used directly for the count and amount views that are not
     * held in fields.
     */
    private ActivityMyRewardsBinding binding;

    /**
     * Name this screen reports to the base activity.
     */
    @Override
    protected String getScreenName() {
        return "NBMyRewards";
    }

    /**
     * Opens the OTP dialog for a chosen UPI account. The bundle carries paymentMode "UPI",
     * accountId and userName only when isUpiSelected is true; otherwise the dialog gets an empty
     * bundle. Making it non-cancelable means back presses and outside taps do not close it.
     */
    @Override
    public void onUpiSelected(String accountId, boolean isUpiSelected, String userName) {
        UpiOtpDialogFragment upiOtpFragment = new UpiOtpDialogFragment();
        Bundle bundle = new Bundle();
        if (isUpiSelected) {
            bundle.putString("paymentMode", "UPI");
            bundle.putString("accountId", accountId);
            bundle.putString("userName", userName);
        }
        upiOtpFragment.setArguments(bundle);
        upiOtpFragment.setCancelable(false);
        upiOtpFragment.show(getSupportFragmentManager(), "UPIOTPVerifyFragment");
    }

    @Override
    public void onClick(View v) {
        // Dispatches on view id; ids not listed here fall through with no action.
        switch (v.getId()) {

            case R.id.backButton:
                finish();
                break;

            case R.id.actionRightItem:
                // When offline, shows the no-internet warning and stays on the screen.
                if (!AppUtilities2.isNetworkConnected(AppController.getInstance())) {
                    AppUtilities2.getInstance().showToastAtOffset(AppController.getInstance().getString(R.string.no_internet_warning), AppController.getInstance(), 112);
                    return;
                } else {
                    AppUtilities2.getInstance().showToast("Photos Uploaded Successfully", getApplicationContext(), 112);
                    finish();
                }
                break;
            case R.id.transferButton:
                AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_CLICK_SUBMISSION_NB, "transfer_now");
                // Nothing is sent for a zero or negative balance; for example, readyPaymentAmount
                // 0 shows the invalid-transfer toast instead.
                if (readyPaymentAmount > 0) {
                    startTransfer();
                } else {
                    AppUtilities2.getInstance().showToastAtOffset(getString(R.string.invalid_transfer), getApplicationContext(), 112);
                }
                break;

            case R.id.add_upi_layout:
                AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_CLICK_SUBMISSION_NB, "select_upi_first");
                // Opens the add-UPI sheet with the isFrom flag set.
                showAddUpiSheet(true);
                break;
            case R.id.editPaymentText:
                AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_CLICK_SUBMISSION_NB, "edit_preferred_payment");
                // Passes the current preference state, so the sheet gets isFrom only when a UPI
                // preference is already shown; upiSelected is unboxed here.
                showAddUpiSheet(upiSelected);
                break;
            case R.id.rejectionToggle:
                // Expand or collapse the rejection list when there are items
                if (nbMyRewardsItems.size() > 0) {
                    // isShown is false when the list or any of its ancestors is hidden, and in
                    // that case the list is made visible.
                    if (rejectionList.isShown()) {
                        rejectionList.setVisibility(View.GONE);
                    } else {
                        rejectionList.setVisibility(View.VISIBLE);

                    }
                }
                break;


        }
    }

    /**
     * Opens the add-UPI sheet at launch when the starting intent carries a true "setUpi" extra; a
     * missing extra or a false value leaves the screen as it is.
     */
    private void checkSetUpiIntent() {
        if (getIntent() != null && getIntent().getExtras() != null && getIntent().hasExtra("setUpi") && getIntent().getExtras().getBoolean("setUpi")) {
            showAddUpiSheet(true);
        }
    }

    /**
     * Shows the non-cancelable add-UPI bottom sheet. The isFrom argument is put only when
     * upiSelected is true, so for false the key is absent rather than set to false.
     */
    private void showAddUpiSheet(boolean upiSelected) {
        Bundle bundle = new Bundle();
        if (upiSelected) {
            bundle.putBoolean("isFrom", true);
        }

        AddUpiBottomSheet addUPIBottomSheetFragment = new AddUpiBottomSheet();
        addUPIBottomSheetFragment.setArguments(bundle);
        addUPIBottomSheetFragment.setCancelable(false);
        addUPIBottomSheetFragment.show(getSupportFragmentManager(), "AddUPIBottomFragment");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters here. The ViewModel must exist before observeViewModel runs, and bindViews
        // must run before setupTypefaces and setupClickListeners, which dereference the bound
        // fields.
        super.onCreate(savedInstanceState);
        // Initialize ViewModel
        viewModel = new ViewModelProvider(this).get(MyRewardViewModel.class);

        binding = ActivityMyRewardsBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        // This dialog is replaced again by fetchPaymentPreference a few lines below.
        progressDialog = new ProgressDialog(this);

        bindViews();
        setupTypefaces();
        setupClickListeners();
        fetchPaymentPreference();
        // Runs after the preference request has started, so the add-UPI sheet can appear while the
        // loading dialog is still up.
        checkSetUpiIntent();
        // Observers are registered last; LiveData delivers any value the ViewModel already holds
        // once the activity is started.
        observeViewModel();
    }

    @Override
    protected void onResume() {
        super.onResume();
        CrashLogger.logVerbose("ADD_UPI", "on Resume");
        // The activity is passed to AppUtilities2 on every resume, not only at creation.
        AppUtilities2.getInstance().setHostActivity(this);
        // Reloads rewards each time the screen returns to the foreground, with 30 as the argument;
        // the all-rewards toggle calls the same method with null.
        viewModel.fetchRewards(30);
    }

    @Override
    protected void onPause() {
        super.onPause();
        CrashLogger.logVerbose("ADD_UPI", "Reward OnPause");
    }

    /**
     * Loads the saved payout preference with a GET to the preference URL plus the user id, behind
     * a non-cancelable loading dialog. It also marks the request in AppController until onDestroy
     * clears the flag.
     */
    private void fetchPaymentPreference() {
        progressDialog = new ProgressDialog(NBMyRewards.this);
        progressDialog.setCancelable(false);
        progressDialog.setMessage(getString(R.string.loading));
        progressDialog.show();

        AppController.getInstance().isPaymentPrefRequested = true;
        String url = ApiUrls.paymentPreferenceInfoUrl + AppController.getInstance().userId;
        CrashLogger.logVerbose("ADD_UPI", "url getPref " + url);
        new ApiRequestHandler() {
            @Override
            public String getUrl() {
                return url;
            }

            @Override
            public void onStringResponse(String response) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                CrashLogger.logError("ADD_UPI", "get Payment pref response str " + response);
                // An empty body leaves the preference fields unchanged.
                if (!TextUtils.isEmpty(response)) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);

                        // Only status 200 with message "success" (in any case) reads the data.
                        // Status 200 with any other message resets the fields, and any other
                        // status leaves them as they were.
                        if (jsonObject.optInt("status") == 200) {
                            if (jsonObject.optString("message").equalsIgnoreCase("success")) {

                                // The data field is read as a string and then parsed again as a
                                // JSON object.
                                JSONObject dataObj = new JSONObject(jsonObject.getString("data"));
                                paymentMode = dataObj.optString("paymentMode");
                                accountId = dataObj.optString("accountId");
                                userName = dataObj.optString("userName");

                                // Both the mode and the account id must be non-empty to count as a
                                // saved preference. For example, mode "UPI" with an empty
                                // accountId takes the else branch and sets upiSelected to false.
                                if (!TextUtils.isEmpty(paymentMode) && !TextUtils.isEmpty(accountId)) {
                                    applyPaymentMode(true, paymentMode);
                                } else {
                                    applyPaymentMode(false, paymentMode);
                                }
                            } else {
                                //reset
                                paymentMode = "";
                                accountId = "";
                                userName = "";
                            }
                        }

                        CrashLogger.logError("ADD_UPI", "paymentMode " + paymentMode + " accountId " + accountId);

                    } catch (Exception e) {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        e.printStackTrace();
                    }

                }
            }

            @Override
            public void onJsonResponse(JSONObject response) {
                CrashLogger.logError("ADD_UPI", "get Payment pref response obj " + response.toString());

            }

            @Override
            public void onError(VolleyError volleyError) {
                CrashLogger.logVerbose("ADD_UPI", "error " + volleyError.getLocalizedMessage());
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                volleyError.printStackTrace();

            }


        }.postFormForString(Request.Method.GET);
    }

    /**
     * Posts a payout request for readyPaymentAmount using the saved preference. The outcome is
     * shown as a toast or a payment status sheet, or the screen closes. The shared dialog is made
     * cancelable here, unlike in fetchPaymentPreference.
     */
    public void startTransfer() {
        progressDialog.setCancelable(true);
        progressDialog.setMessage(getString(R.string.loading));
        progressDialog.show();
        String url = ApiUrls.crowdLeadPaymentV2Url;
        CrashLogger.logError("ADD_UPI", "transferPay " + url);
        StringRequest myReq = new StringRequest(Request.Method.POST,
                url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The dialog is dismissed before parsing so it does not stay up if parsing
                        // fails; dismissal is skipped while the activity is finishing.
                        if (!isFinishing()) {
                            if (progressDialog != null)
                                progressDialog.dismiss();
                        }

                        try {
                            CrashLogger.logError("ADD_UPI", "transferPay response url " + ApiUrls.crowdLeadPaymentV2Url);
                            JSONObject responseObject = new JSONObject(response);
                            CrashLogger.logError("ADD_UPI", "transferPay response  " + responseObject.toString());
                            // otherParams arrives as a string and is parsed separately. When it is
                            // empty, the transaction details stay as empty strings with a
                            // timestamp of 0.
                            String otherParamsStr = responseObject.optString("otherParams");
                            CrashLogger.logError("ADD_UPI", "transferPay otherParamsStr  " + otherParamsStr.toString());
                            JSONObject otherParamsObj = null;

                            if (!TextUtils.isEmpty(otherParamsStr)) {
                                otherParamsObj = new JSONObject(otherParamsStr);
                            }
                            String txnId = "";
                            String amount = "";
                            String mode = "";
                            Long timeStamp = 0L;
                            if (otherParamsObj != null) {
                                txnId = otherParamsObj.optString("transactionId");
                                mode = otherParamsObj.optString("paymentMode");
                                amount = otherParamsObj.optString("amount");
                                timeStamp = otherParamsObj.optLong("timeStamp");
                            }

                            // Codes are matched by substring in this order, and the first match
                            // wins. Matching is case-sensitive, which is why both "success" and
                            // "SUCCESS" are checked. For example, data containing "COOL-DOWN"
                            // shows the cool-down sheet, while data matching none of the codes
                            // finishes the activity.
                            if (responseObject.optString("data").contains("GE_1007")) {
                                AppUtilities2.getInstance().showToastAtOffset("Invalid transaction amount!", getApplicationContext(), 112);
                            } else if (responseObject.optString("data").contains("STUC_1002")) {
                                AppUtilities2.getInstance().showToastAtOffset("PayTm wallet not found for " + AppPreferences.getUserMobile() + ",please install and try again!", getApplicationContext(), 112);
                            } else if (responseObject.optString("data").contains("INVALID-TRANSFER")) {
                                AppUtilities2.getInstance().showToastAtOffset("Invalid amount for transfer,Contact " + AppUtilities2.getInstance().getCustomerSupportPhone() + " ", getApplicationContext(), 112);
                            } else if (responseObject.optString("data").contains("success")) {
                                showPaymentResultSheet("SUCCESS", mode, txnId, amount, timeStamp);
                            } else if (responseObject.optString("data").contains("COOL-DOWN")) {
                                showPaymentResultSheet("COOL-DOWN", mode, txnId, amount, timeStamp);
                            } else if (responseObject.optString("data").contains("SUCCESS")) {
                                showPaymentResultSheet("SUCCESS", mode, txnId, amount, timeStamp);
                            } else if (responseObject.optString("data").contains("PENDING")) {
                                showPaymentResultSheet("PENDING", mode, txnId, amount, timeStamp);
                            } else if (responseObject.optString("data").contains("FAILED")) {
                                showPaymentResultSheet("FAILED", mode, txnId, amount, timeStamp);
                            } else {
                                finish();
                            }
                        } catch (JSONException jsonException) {
                            CrashLogger.logException(jsonException);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Any network or HTTP failure shows a single toast with the support phone and no
                // status sheet.
                CrashLogger.logError("ADD_UPI", "error " + error);
                AppUtilities2.getInstance().showToastAtOffset("An error occurred. Contact " + AppUtilities2.getInstance().getCustomerSupportPhone(), getApplicationContext(), 112);

                if (!isFinishing()) {
                    if (progressDialog != null)
                        progressDialog.dismiss();
                }
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                // The authkey header is the MD5 hash of the stored user mobile joined with a fixed
                // string.
                params.put("authkey", HashUtil.md5(AppPreferences.getUserMobile() + "AUTHKEY_SALT_PLACEHOLDER"));
                CrashLogger.logError("ADD_UPI", "getHeaders " + params.keySet());
                return params;
            }


            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();

                CrashLogger.logError("ADD_UPI", "getParams amountToTransfer " + " amountTransfer " + readyPaymentAmount);
                params.put("accountId", accountId);
                params.put("paymentMode", paymentMode);
                params.put("amount", readyPaymentAmount + "");
                params.put("userId", AppController.getInstance().userId);
                params.put("phone", AppController.getInstance().userPhone);
                CrashLogger.logError("ADD_UPI", "getParams amountToTransfer " + "Params " + params.toString());
                return params;
            }
        };
        // Nothing is sent until the request is queued here.
        AppController.getInstance().addToRequestQueue(myReq);

    }

    /**
     * Switches the payment card to its saved-UPI state. It hides the error text, empty text and
     * received view, shows the account details and transfer button, and fills in the stored name
     * and account id.
     */
    private void showUpiDetails() {
        editPaymentText.setVisibility(View.VISIBLE);
        errorText.setVisibility(View.GONE);
        emptyStateText.setVisibility(View.GONE);
        upiIcon.setVisibility(View.VISIBLE);
        upiDetailsLayout.setVisibility(View.VISIBLE);
        accountIdText.setVisibility(View.VISIBLE);
        receivedView.setVisibility(View.GONE);
        earnedLayout.setVisibility(View.VISIBLE);
        transferButton.setVisibility(View.VISIBLE);
        userNameText.setText(userName);
        accountIdText.setText(accountId);
    }

    /**
     * Opens the payment status dialog with the result label and the transaction details taken from
     * otherParams; timeStamp is unboxed into the bundle.
     */
    private void showPaymentResultSheet(String response, String paymentMode, String transactionId, String amount, Long timeStamp) {
        PaymentStatusDialog paymentSheet = new PaymentStatusDialog();
        Bundle bundle = new Bundle();
        bundle.putString("response", response);
        bundle.putString("paymentMode", paymentMode);
        bundle.putString("transactionId", transactionId);
        bundle.putString("amount", amount);
        bundle.putLong("timeStamp", timeStamp);

        paymentSheet.setArguments(bundle);
        paymentSheet.setCancelable(true);
        paymentSheet.show(getSupportFragmentManager(), "AddUPIBottomFragment");
    }

    /**
     * Only the "UPI" mode changes the screen. Any other non-empty mode leaves upiSelected and the
     * views untouched, while a missing preference sets upiSelected to false.
     */
    private void applyPaymentMode(boolean isPaymentModeAvailable, String paymentMode) {
        if (isPaymentModeAvailable) {
            switch(paymentMode) {
                case "UPI":
                    upiSelected = true;
                    showUpiDetails();
                    break;
                default:
                    break;
            }
        } else {
            // No saved payment mode yet: wait for the user to add one
            upiSelected = false;
        }
    }

    /**
     * Loads both fonts from assets and applies them. The click wiring for editPaymentText and
     * addUpiLayout also lives here, so those views respond only after this method runs.
     */
    private void setupTypefaces() {
        Typeface sourceSansPro = Typeface.createFromAsset(this.getAssets(), "SourceSansPro-Regular.ttf");
        Typeface sourceSansProBold = Typeface.createFromAsset(this.getAssets(), "SourceSansPro-Bold.ttf");

        receivedText.setTypeface(sourceSansPro);
        inProgressText.setTypeface(sourceSansPro);
        paidLabel.setTypeface(sourceSansPro);
        rejectedLabel.setTypeface(sourceSansPro);
        inProgressLabel.setTypeface(sourceSansPro);
        readyPaymentLabel.setTypeface(sourceSansPro);
        rejectionToggle.setTypeface(sourceSansPro);
        receivedAmountText.setTypeface(sourceSansPro);

        receivedTitle.setTypeface(sourceSansProBold);
        paidTitle.setTypeface(sourceSansProBold);
        rejectedTitle.setTypeface(sourceSansProBold);
        inProgressTitle.setTypeface(sourceSansProBold);
        readyAmountText.setTypeface(sourceSansProBold);
        paymentInProgressText.setTypeface(sourceSansProBold);

        earnedLabel.setTypeface(sourceSansPro);
        readyLabel.setTypeface(sourceSansPro);
        readyPaidText.setTypeface(sourceSansPro);
        rejectionsTitle.setTypeface(sourceSansProBold);


        binding.allReceivedCount.setTypeface(sourceSansProBold);
        binding.allRejectedCount.setTypeface(sourceSansProBold);
        binding.allEarnedAmount.setTypeface(sourceSansProBold);

        editPaymentText.setOnClickListener(this);
        addUpiLayout.setOnClickListener(this);
    }

    private void setupClickListeners() {
        backButton.setOnClickListener(this);
        transferButton.setOnClickListener(this);
        rejectionToggle.setOnClickListener(this);
        // Expands or collapses the all-rewards section. When the ViewModel has paged past the
        // first page, it is reset and refetched with null. In every case the progress state is
        // toggled, and the progress observer turns that into visibility and arrow rotation.
        binding.allRewardsToggle.setOnClickListener(v -> {
            if (viewModel.getPage() > 0) {
                viewModel.resetPage();
                viewModel.fetchRewards(null);
            }
                viewModel.toggleProgress();
        });
    }

    /**
     * Looks up the views held in fields; this must run after setContentView so the ids resolve
     * against the inflated binding root.
     */
    private void bindViews() {
        expandArrow = (ImageView) findViewById(R.id.orderListIndicator);
        readyPaidText = (TextView) findViewById(R.id.readyPaidText);
        backButton = (ImageView) findViewById(R.id.backButton);
        expandedIcon = (ImageView) findViewById(R.id.expandedIcon);
        transferButton = (RelativeLayout) findViewById(R.id.transferButton);
        upiLayout = (RelativeLayout) findViewById(R.id.upiLayout);
        receivedText = (TextView) findViewById(R.id.receivedText);
        inProgressText = (TextView) findViewById(R.id.inProgressText);
        earnedLabel = (TextView) findViewById(R.id.earnedLabel);
        readyLabel = (TextView) findViewById(R.id.readyLabel);
        paidLabel = (TextView) findViewById(R.id.paidLabel);
        rejectedLabel = (TextView) findViewById(R.id.rejectedLabel);
        inProgressLabel = (TextView) findViewById(R.id.inProgressLabel);
        readyPaymentLabel = (TextView) findViewById(R.id.readyPaymentLabel);

        rejectionToggle = (TextView) findViewById(R.id.rejectionToggle);
        receivedAmountText = (TextView) findViewById(R.id.readyAmount);
        receivedTitle = (TextView) findViewById(R.id.receivedTitle);
        paidTitle = (TextView) findViewById(R.id.paidTitle);
        rejectedTitle = (TextView) findViewById(R.id.rejected);
        inProgressTitle = (TextView) findViewById(R.id.inProgress);
        rejectionsTitle = (TextView) findViewById(R.id.rejectionsTitle);
        rejectionList = (LinearLayout) findViewById(R.id.rejectionList);
        addUpiLayout = (ConstraintLayout) findViewById(R.id.add_upi_layout);
        earnedLayout = (LinearLayout) findViewById(R.id.earnedLayout);
        upiDetailsLayout = (LinearLayout) findViewById(R.id.upiDetails);
        paymentInProgressText = (TextView) findViewById(R.id.payment_in_progress);
        readyAmountText = (TextView) findViewById(R.id.ready_amount);
        upiIcon = (ImageView) findViewById(R.id.upi_icon);
        receivedView = findViewById(R.id.receivedView);
        editPaymentText = (TextView) findViewById(R.id.editPaymentText);
        errorText = (TextView) findViewById(R.id.errorText);
        emptyStateText = (TextView) findViewById(R.id.emptyStateText);
        userNameText = (TextView) findViewById(R.id.userName);
        accountIdText = (TextView) findViewById(R.id.accountId);
    }

    @Override
    protected void onDestroy() {
        // Clears the AppController flags that mark this screen and its payout flows as active. It
        // then dismisses and drops the dialog so its window does not outlive the activity.
        super.onDestroy();

        AppController.getInstance().isMyRewardsOpen = false;
        AppController.getInstance().isPaymentPrefRequested = false;
        AppController.getInstance().isUpiFlowActive = false;

        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        progressDialog = null;
    }
    private void observeViewModel() {
        // Earned-rewards summary: each count is set only when its value is non-empty, so a missing
        // field keeps the previous text.
        viewModel.getEarnedRewardsLiveData().observe(this, new Observer<MyRewardsResponse>() {
            @Override
            public void onChanged(MyRewardsResponse response) {
                if (response != null && response.getOtherParams() != null) {
                    OtherParams otherParams = response.getOtherParams();
                    if (!TextUtils.isEmpty(otherParams.getRECEIVED())) {
                        binding.receivedCount.setText(otherParams.getRECEIVED());
                    }
                    if (!TextUtils.isEmpty(otherParams.getREADY_PAID())) {
                        binding.readyPaidCount.setText(otherParams.getREADY_PAID());
                    }
                    if (!TextUtils.isEmpty(otherParams.getPAID())) {
                        binding.paidCount.setText(otherParams.getPAID());
                    }
                    if (!TextUtils.isEmpty(otherParams.getREJECTED())) {
                        String rejected = otherParams.getREJECTED();
                        binding.rejectedCount.setText(rejected);
                    }
                    if (!TextUtils.isEmpty(otherParams.getIN_PROGRESS())) {
                        binding.inProgressCount.setText(otherParams.getIN_PROGRESS());
                    }
                    // Amount strings are expected to be integer text; Integer.parseInt throws for
                    // anything else, including decimals.
                    NumberFormat numberFormat = new DecimalFormat("###,##,###", AppUtilities2.getEnglishFormatSymbols());
                    if (!TextUtils.isEmpty(otherParams.getREADY_PAYMENT())) {
                        readyPaymentAmount = Integer.parseInt(otherParams.getREADY_PAYMENT());
                    }

                    // Dims the transfer area to 30% opacity and disables its action while nothing
                    // is payable, including when READY_PAYMENT has never arrived.
                    if (readyPaymentAmount <= 0) {
                        binding.transferLayout.setAlpha(0.3f);
                        binding.transferAction.setEnabled(false);
                    } else {
                        binding.transferLayout.setAlpha(1);
                        binding.transferAction.setEnabled(true);
                    }

                    if (!TextUtils.isEmpty(otherParams.getEARNED())) {
                        binding.earnedAmount.setText(getString(R.string.rupees) + numberFormat.format(Integer.parseInt((otherParams.getEARNED()))));
                    }

                    if (!TextUtils.isEmpty(otherParams.getREADY_PAYMENT())) {
                        binding.readyPaymentText.setText(getString(R.string.rupees) + numberFormat.format(Integer.parseInt((otherParams.getREADY_PAYMENT()))));
                    }
                    if (!TextUtils.isEmpty(otherParams.getPAYMENT_IN_PROGRESS())) {
                        binding.paymentInProgressAmount.setText(getString(R.string.rupees) + numberFormat.format(Integer.parseInt((otherParams.getPAYMENT_IN_PROGRESS()))));
                    }
                }
            }
        });

        // All-time totals; the earned amount here gets the rupee prefix but not the number format
        // used above.
        viewModel.getAllRewardsLiveData().observe(this, new Observer<MyRewardsResponse>() {
            @Override
            public void onChanged(MyRewardsResponse response) {
                if (response != null && response.getOtherParams() != null) {
                    OtherParams otherParams = response.getOtherParams();
                    if (!TextUtils.isEmpty(otherParams.getRECEIVED())) {
                        binding.allReceivedCount.setText(otherParams.getRECEIVED());
                    }
                    if (!TextUtils.isEmpty(otherParams.getREJECTED())) {
                        binding.allRejectedCount.setText(otherParams.getREJECTED());
                    }
                    if (!TextUtils.isEmpty(otherParams.getEARNED())) {
                        binding.allEarnedAmount.setText(getString(R.string.rupees) + otherParams.getEARNED());
                    }
                }
            }

        });

        viewModel.getLoadingLiveData().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean isLoading) {
                // isLoading is unboxed, and the dialog shown or dismissed is the one the field
                // holds at that moment.
                if (isLoading) {
                    if (!progressDialog.isShowing()) {
                        progressDialog.show();
                    }
                } else {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }
            }
        });

        viewModel.getMessageLiveData().observe(this, new Observer<String>() {
            @Override
            public void onChanged(String message) {
                // Every message the ViewModel posts is shown as a toast.
                AppUtilities2.getInstance().showToastAtOffset(message, getApplicationContext(), 112);
            }
        });

        viewModel.getProgressLiveData().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean showProgress) {
                // When showProgress is true, the all-rewards details are shown and the toggle
                // arrow is turned 180 degrees; when false, they are hidden and the arrow is reset.
                if (showProgress) {
                    binding.allRewardsDetails.setVisibility(View.VISIBLE);
                    binding.allRewardsToggle.setRotation(180);
                } else {
                    binding.allRewardsDetails.setVisibility(View.GONE);
                    binding.allRewardsToggle.setRotation(0);
                }
            }
        });
    }

    @Override
    public void onDismiss() {
        fetchPaymentPreference();
    }
}
