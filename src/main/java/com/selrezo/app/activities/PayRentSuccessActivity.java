/*
 * Shows the outcome of a rent payment passed in as a serialized response object: amount, reference
 * ID, a status line, a three-step progress list, service charge, AutoPay state and a receipt link.
 * onCreate reads the intent, binds views, fonts and payment details, adds the info fragment and
 * wires clicks. The payRentData field is the shared state that binding, the status adapter and
 * every request read. Network calls go through anonymous ApiRequestHandler subclasses: one fetches
 * a receipt URL into receiptUrl, one cancels the AutoPay subscription, and a successful cancel
 * then reloads payRentData from the server.
 */
package com.selrezo.app.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.selrezo.app.R;
import com.selrezo.app.fragments.ActionDialogFragment;
import com.selrezo.app.fragments.PayRentInfoFragment;
import com.selrezo.app.models.GoogleAnalyticsEventCategory;
import com.selrezo.app.models.PayRentResponse;
import com.selrezo.app.models.PayRentStatusModel;
import com.selrezo.app.utilities.ApiRequestHandler;
import com.selrezo.app.utilities.AnalyticsActivity;
import com.selrezo.app.utilities.AppPreferences;
import com.selrezo.app.utilities.AppUtilities2;
import com.selrezo.app.utilities.CrashLogger;
import com.selrezo.app.utilities.ApiUrls;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Handles its own clicks through the single onClick switch, so each clickable view registered in
 * setClickListeners needs a matching case there.
 */
public class PayRentSuccessActivity extends AnalyticsActivity implements View.OnClickListener {
    private RecyclerView statusRecycler;
    private ProgressDialog progressDialog;
    /**
     * Filled from the intent in readIntentData and replaced by fetchPayRentStatus; the status
     * adapter reads it at bind time, not when the adapter is created.
     */
    private PayRentResponse.Data payRentData;
    private TextView amountText, referenceText, subtitleText, settlementText, supportText, receiptLinkText,
            tenantDetailsText, statusText, statusDetailText, footerDetailText, sectionTitleText, sectionValueText,
            serviceChargeText, footerNoteText, footerLinkText, autoPayStatusText;
    private RelativeLayout serviceChargeLayout, autoPayOffLayout,autoPayLayout,feedbackLayout;
    private LinearLayout shareLayout, autoPayOnLayout;
    private PayRentStatusAdapter statusAdapter;
    /**
     * Holds the three placeholder rows whose ids "0", "1" and "2" select which part of the status
     * response each row shows.
     */
    private ArrayList<PayRentStatusModel> statusItems = new ArrayList<>();
    /**
     * Stays empty until a receipt URL comes from the intent or from the receipt request;
     * openReceipt does nothing while it is empty.
     */
    private String receiptUrl = "";
    private TextView step1TitleText, step1DetailText, step2TitleText, step2DetailText, step3TitleText, step3DetailText,
            step4TitleText, step4DetailText, step5TitleText, step5DetailText;
    private Typeface regularTypeface, semiboldTypeface;
    private SimpleDateFormat timeFormat=new SimpleDateFormat("hh:mm a / d MMM yyyy ");
    private SimpleDateFormat dateFormat=new SimpleDateFormat("d MMM yyyy");
    /**
     * Prints at most two decimals and drops trailing zeros; for example 10.0 prints as "10" and
     * 3.456 as "3.46". The English symbols keep the decimal point a '.' whatever the device
     * locale.
     */
    private DecimalFormat amountFormat=new DecimalFormat("#.##", AppUtilities2.getEnglishFormatSymbols());
    private Button cancelAutoPayButton,dismissButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // One catch covers every setup step, so an exception in any step skips all the steps after
        // it and only logs the error.
        try {
            setContentView(R.layout.pay_rent_success_view);
            setActionBarTitle("Pay Rent Status");
            // Fonts must be loaded before applyTypefaces and before setupStatusList creates view
            // holders, which both use them.
            loadTypefaces();
            // Runs before bindViews, so a receipt request may already be in flight while the views
            // are still unbound; its callbacks only set receiptUrl or show toasts.
            readIntentData();
            bindViews();
            applyTypefaces();
            bindPaymentDetails();
            addStatusFragment();
            setClickListeners();
        } catch (Exception e) {
            CrashLogger.logException(e);
        }
    }

    /**
     * Posts the transaction ID to the receipt endpoint and stores the returned URL in receiptUrl.
     * The progress dialog goes into the shared progressDialog field, which fetchPayRentStatus also
     * writes.
     */
    private void generateReceipt(String transaction_id) {
        AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_NB_PAY, "GenerateRA");
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("loading...");
        progressDialog.show();
        new ApiRequestHandler() {
            @Override
            public String getUrl() {
                // Appends the transaction ID directly to the base URL; for example a transaction
                // ID of "T1" makes the path end in "T1".
                CrashLogger.logError("payment_sttaus", "generate Receipt: " + ApiUrls.rentReceiptUrl + transaction_id);
                return ApiUrls.rentReceiptUrl + transaction_id;
            }

            @Override
            public void onJsonResponse(JSONObject jsonObject) {
                CrashLogger.logDebug("jdoe", "jdoe");
            }

            // Closes the dialog before parsing, so it closes even when the body is not valid JSON
            // and the parse throws.
            @Override
            public void onStringResponse(String response) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.cancel();
                }
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // A body without a "status" key shows no toast and leaves receiptUrl
                    // unchanged. A status of 200 with no "data" key, or any other status, shows
                    // the generic error toast.
                    if (jsonObject.has("status")) {
                        if (jsonObject.getInt("status") == 200) {
                            if (jsonObject.has("data")) {
                                receiptUrl = jsonObject.getString("data");
                            } else {
                                AppUtilities2.getInstance().showToastAtOffset(getString(R.string.something_went_wrong), PayRentSuccessActivity.this, 112);
                            }
                        } else {
                            AppUtilities2.getInstance().showToastAtOffset(getString(R.string.something_went_wrong), PayRentSuccessActivity.this, 112);

                        }
                    }
                    CrashLogger.logError("payment_sttaus", "Rent receipt response:" + response);

                } catch (Exception e) {
                    CrashLogger.logException(e);
                }

            }

            @Override
            public Map<String, String> buildParams() {
                // Starts from the handler's base parameters and adds the tenant address and owner
                // PAN, each sent as an empty string when null.
                Map<String, String> params = super.buildParams();

                try {
                    Map<String, String> params1 = new HashMap<>();
                    // If relationship, tenant or owner is null, the exception is caught and only
                    // the base parameters are sent.
                    if (payRentData.relationship.tenant.getAddress() != null) {
                        params1.put("tenant_address", payRentData.relationship.tenant.getAddress());
                    } else {
                        params1.put("tenant_address", "");
                    }

                    if (payRentData.relationship.owner.pan != null) {
                        params1.put("owner_pan", payRentData.relationship.owner.pan);
                    } else {
                        params1.put("owner_pan", "");
                    }
                    params.putAll(params1);
                } catch (Exception e) {
                    CrashLogger.logException(e);
                }
                return params;
            }

            // A 404 gets its own message. Any other failure, including one with no network
            // response, gets the generic toast.
            @Override
            public void onError(VolleyError volleyError) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.cancel();
                }
                if (volleyError.networkResponse != null && volleyError.networkResponse.statusCode == 404) {
                    AppUtilities2.getInstance().showToastAtOffset("Server error, URL not found", PayRentSuccessActivity.this, 112);

                } else {
                    AppUtilities2.getInstance().showToastAtOffset(getString(R.string.something_went_wrong), PayRentSuccessActivity.this, 112);

                }
            }
        }.postFormForString(Request.Method.POST);

    }

    /**
     * Reads payRentData from the "data" extra and decides whether to request a receipt. Nothing
     * happens without that extra, which leaves payRentData null for the later steps.
     */
    private void readIntentData() {
        Intent intent = getIntent();
        if (intent != null && intent.hasExtra("data")) {
            payRentData = (PayRentResponse.Data) intent.getSerializableExtra("data");
            if (intent.hasExtra("is_receipt_generate")) {
                if (intent.hasExtra("is_receipt_generate")) {
                    // A true flag always requests a new receipt. A false flag reuses rent_receipt
                    // unless it is empty. When the flag is absent, no receipt is requested here.
                    if(intent.getBooleanExtra("is_receipt_generate",false)){
                        generateReceipt(payRentData.transaction_id);
                    } else {
                        // Reuse an already generated receipt when one exists
                        if(TextUtils.isEmpty(payRentData.rent_receipt)) {
                            generateReceipt(payRentData.transaction_id);
                        } else {
                            receiptUrl=payRentData.rent_receipt;
                        }
                    }
                } else {
                    generateReceipt(payRentData.transaction_id);
                }


            }
        }
    }

    /**
     * Step and section titles use the semibold face and body text uses the regular face. Each view
     * here must exist in the layout, or the resulting null pointer exception stops onCreate's
     * remaining steps.
     */
    private void applyTypefaces() {
        step1TitleText.setTypeface(semiboldTypeface);
        step1DetailText.setTypeface(regularTypeface);
        step2TitleText.setTypeface(semiboldTypeface);
        step2DetailText.setTypeface(regularTypeface);
        step3TitleText.setTypeface(semiboldTypeface);
        step3DetailText.setTypeface(regularTypeface);
        step4TitleText.setTypeface(semiboldTypeface);
        step4DetailText.setTypeface(regularTypeface);
        step5TitleText.setTypeface(semiboldTypeface);
        step5DetailText.setTypeface(regularTypeface);

        amountText.setTypeface(semiboldTypeface);
        statusText.setTypeface(regularTypeface);
        referenceText.setTypeface(regularTypeface);
        subtitleText.setTypeface(regularTypeface);
        statusDetailText.setTypeface(regularTypeface);
        supportText.setTypeface(regularTypeface);
        settlementText.setTypeface(regularTypeface);
        footerDetailText.setTypeface(regularTypeface);
        tenantDetailsText.setTypeface(semiboldTypeface);
        sectionTitleText.setTypeface(semiboldTypeface);
        sectionValueText.setTypeface(regularTypeface);
        receiptLinkText.setTypeface(semiboldTypeface);
        footerNoteText.setTypeface(regularTypeface);
        footerLinkText.setTypeface(regularTypeface);
        serviceChargeText.setTypeface(regularTypeface);
    }

    /**
     * Each view registered here is routed to the matching case in onClick.
     */
    private void setClickListeners() {
        receiptLinkText.setOnClickListener(this);
        shareLayout.setOnClickListener(this);
        tenantDetailsText.setOnClickListener(this);
        cancelAutoPayButton.setOnClickListener(this);
        dismissButton.setOnClickListener(this);
    }

    /**
     * Clearing first keeps the list at exactly three rows even if this runs more than once.
     */
    private void setupStatusList() {
        statusItems.clear();
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        statusRecycler.setLayoutManager(layoutManager);
        statusRecycler.setItemAnimator(new DefaultItemAnimator());

        // Creates the rows with ids "0", "1" and "2"; onBindViewHolder maps them to payment,
        // sent-to-bank, and refund or credit.
        for (int i = 0; i < 3; i++) {
            PayRentStatusModel rentStatusModel = new PayRentStatusModel();
            rentStatusModel.setId(i + "");
            statusItems.add(rentStatusModel);

        }
        // The adapter keeps a reference to statusItems, so any later change to that list changes
        // what it shows.
        statusAdapter = new PayRentStatusAdapter(statusItems);
        statusRecycler.setAdapter(statusAdapter);


    }

    /**
     * Throws if either font file is missing from the assets, and the error is then caught by
     * onCreate's handler.
     */
    private void loadTypefaces() {

        regularTypeface = Typeface.createFromAsset(getAssets(), "SourceSansPro-Regular.ttf");
        semiboldTypeface = Typeface.createFromAsset(getAssets(), "SourceSansPro-Semibold.ttf");

    }

    /**
     * Fills the summary views from payRentData and picks which optional sections are visible. Its
     * own catch means a missing field stops the remaining binding here, but onCreate still goes on
     * to add the fragment and click listeners.
     */
    private void bindPaymentDetails() {
        try {
            amountText.setText(getString(R.string.rupees_symbol) + " " + payRentData.payment_amount);
            referenceText.setText("Reference Id : " + payRentData.transaction_seq_id);
            settlementText.setText("We will diposit your " + payRentData.payment_month + " rent to your landlord within 2 working days");
            // The settlement message is built but always hidden.
            settlementText.setVisibility(View.GONE);
            supportText.setText("Need support? Mail us at pay@homepay.example or call us on +91-5550100200 with your reference ID : " + payRentData.transaction_seq_id);
            // Builds the sentence stem; for example a payment_month of "March" gives "Your March's
            // rent payment is ", and a suffix such as "refunded" is added below.
            String statusPrefix = "Your " + payRentData.payment_month + "'s rent payment is ";
            // A refund takes priority over the other states. The status text is set only when the
            // refund status is TRUE, but the step list is shown either way.
            if (payRentData.statusResponse != null && payRentData.statusResponse.refundData != null) {
                if (Boolean.TRUE.equals(payRentData.statusResponse.refundData.status)) {
                    statusText.setText(statusPrefix + "refunded");
                }
                setupStatusList();
            } else if (payRentData.statusResponse != null && payRentData.statusResponse.creditData != null && payRentData.statusResponse.sentData != null && payRentData.statusResponse.paymentData != null) {
                // This branch needs all three of credit, sent and payment data. Credit wins over
                // sent, and sent wins over payment. When none is TRUE, the status text is left as
                // the layout set it.
                if (Boolean.TRUE.equals(payRentData.statusResponse.creditData.status)) {
                    statusText.setText(statusPrefix + "credited to owner");
                } else {
                    if (Boolean.TRUE.equals(payRentData.statusResponse.sentData.status)) {
                        statusText.setText(statusPrefix + "sent to bank");
                    } else if (Boolean.TRUE.equals(payRentData.statusResponse.paymentData.status)) {
                        statusText.setText(statusPrefix + "initiated");
                    }

                }
                setupStatusList();
            } else {
                // Without enough status data the step list is hidden instead of showing empty
                // rows.
                statusRecycler.setVisibility(View.GONE);
            }
            // A null or non-positive charge hides the row; for example 12.5 is formatted as "12.5"
            // and placed in the service charge string.
            if(payRentData.nbServiceCharge!=null && payRentData.nbServiceCharge>0.0) {
                serviceChargeLayout.setVisibility(View.VISIBLE);
                serviceChargeText.setText(getString(R.string.service_charge_value_format, amountFormat.format(payRentData.nbServiceCharge)));
            } else {
                serviceChargeLayout.setVisibility(View.GONE);

            }

            // The AutoPay section appears only when the feature flag is on. Inside it, the
            // relationship's autoPayEnabled flag picks the on or off layout.
            if(payRentData.isAutoPayFeatureOn) {
                if(payRentData.relationship.autoPayEnabled) {
                    autoPayOnLayout.setVisibility(View.VISIBLE);
                    autoPayOffLayout.setVisibility(View.GONE);
                    autoPayLayout.setVisibility(View.VISIBLE);
                    // expiryDate is passed as a long and turned into text by formatDate2 inside
                    // showAutoPayStatus.
                    showAutoPayStatus(true, payRentData.expiryDate);

                } else {
                    autoPayOnLayout.setVisibility(View.GONE);
                    autoPayOffLayout.setVisibility(View.VISIBLE);
                    autoPayLayout.setVisibility(View.VISIBLE);
                    autoPayStatusText.setText("AutoPay is turned off for your rent payments.");
                    showAutoPayStatus(false, 0);
                }
            } else {
                autoPayOnLayout.setVisibility(View.GONE);
                autoPayLayout.setVisibility(View.GONE);
            }
            // The preference alone decides whether the feedback block shows; its dismiss button
            // hides it again in onClick.
            if(AppPreferences.shouldShowWhatsappAlert()) {
                feedbackLayout.setVisibility(View.VISIBLE);
            } else {
                feedbackLayout.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            CrashLogger.logException(e);
        }
    }

    /**
     * Looks up every view by ID. A wrong cast or a missing ID only fails later when the view is
     * used, since findViewById returns null for an ID that is not in the layout.
     */
    private void bindViews() {
        amountText = (TextView) findViewById(R.id.amountText);
        referenceText = (TextView) findViewById(R.id.referenceText);
        subtitleText = (TextView) findViewById(R.id.subtitleText);
        settlementText = (TextView) findViewById(R.id.settlementText);
        supportText = (TextView) findViewById(R.id.supportText);
        receiptLinkText = (TextView) findViewById(R.id.receiptLinkText);
        shareLayout = (LinearLayout) findViewById(R.id.shareLayout);
        tenantDetailsText = (TextView) findViewById(R.id.tenantDetailsText);
        step1TitleText = (TextView) findViewById(R.id.step1TitleText);
        step1DetailText = (TextView) findViewById(R.id.step1DetailText);
        step2TitleText = (TextView) findViewById(R.id.step2TitleText);
        step2DetailText = (TextView) findViewById(R.id.step2DetailText);
        step3TitleText = (TextView) findViewById(R.id.step3TitleText);
        step3DetailText = (TextView) findViewById(R.id.step3DetailText);
        step4TitleText = (TextView) findViewById(R.id.step4TitleText);
        step4DetailText = (TextView) findViewById(R.id.step4DetailText);
        step5TitleText = (TextView) findViewById(R.id.step5TitleText);
        step5DetailText = (TextView) findViewById(R.id.step5DetailText);
        statusText = (TextView) findViewById(R.id.statusText);
        statusDetailText = (TextView) findViewById(R.id.statusDetailText);
        footerDetailText = (TextView) findViewById(R.id.footerDetailText);
        sectionTitleText = (TextView) findViewById(R.id.sectionTitleText);
        sectionValueText = (TextView) findViewById(R.id.sectionValueText);
        footerNoteText = (TextView) findViewById(R.id.footerNoteText);
        footerLinkText = (TextView) findViewById(R.id.footerLinkText);
        autoPayStatusText = (TextView) findViewById(R.id.autoPayStatusText);
        statusRecycler = (RecyclerView) findViewById(R.id.statusRecycler);
        serviceChargeText = (TextView) findViewById(R.id.serviceChargeText);
        serviceChargeLayout = (RelativeLayout) findViewById(R.id.service_charge_layout);
        cancelAutoPayButton = (Button) findViewById(R.id.cancelAutoPayButton);
        autoPayOnLayout = (LinearLayout) findViewById(R.id.auto_pay_on_layout);
        autoPayOffLayout = (RelativeLayout) findViewById(R.id.auto_pay_off_layout);
        autoPayLayout = (RelativeLayout) findViewById(R.id.auto_pay_layout);
        feedbackLayout = (RelativeLayout) findViewById(R.id.feedback_layout);
        dismissButton = (Button) findViewById(R.id.dismissButton);



    }

    /**
     * Uses replace, so re-running this puts a single info fragment in the payRentInfoCard
     * container instead of stacking them.
     */
    private void addStatusFragment() {
        PayRentInfoFragment infoFragment = new PayRentInfoFragment();
        getSupportFragmentManager().beginTransaction().replace(R.id.payRentInfoCard, infoFragment).commit();
    }

    /**
     * Dispatches on view ID; IDs with no case are ignored.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.receiptLinkText:
                openReceipt();
                break;
            case R.id.shareLayout:
                sharePayment();
                break;
            case R.id.tenantDetailsText:
                // Passes the same payment data on, then finishes this screen so going back skips
                // it.
                Intent intent = new Intent(this, PayRentTenantActivity.class);
                intent.putExtra("data", payRentData);
                startActivity(intent);
                finish();
                break;
            case R.id.cancelAutoPayButton:
                showAutoPayTurnOffDialog();
                break;
            case R.id.dismissButton:
                // Records the toggle with a source label, then hides the block for this session.
                AppUtilities2.UserStatusHelper.updateToggle(true, "androidApp-PayRentSuccess");
                feedbackLayout.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Reloads the payment data by its hash and replaces payRentData on a 200 statusCode. No view
     * is re-bound here, so the new data appears only where it is read later, such as in adapter
     * binds and click handlers. showProgress decides whether the shared progressDialog field is
     * created and later dismissed.
     */
    private void fetchPayRentStatus(final boolean showProgress) {
        if(showProgress) {
            progressDialog=new ProgressDialog(this);
            progressDialog.setMessage("loading...");
            progressDialog.show();
        }

        new ApiRequestHandler() {
            @Override
            public String getUrl() {
                // The hash is appended straight after the base URL.
                return ApiUrls.rentDataUrl+payRentData.hash;
            }

            @Override
            public void onJsonResponse(JSONObject jsonObject) {

            }

            @Override
            public void onStringResponse(String response) {
                try {
                    // Gson throws on malformed JSON, which is caught, and the finally block still
                    // dismisses the dialog. A non-200 statusCode keeps the old data and shows a
                    // toast.
                    PayRentResponse payRentResponse=new Gson().fromJson(response,PayRentResponse.class);
                    if(payRentResponse.statusCode==200) {
                        payRentData=payRentResponse.data;
                    } else {
                        AppUtilities2.getInstance().showToastAtOffset(getString(R.string.pr_something_went_wrong), PayRentSuccessActivity.this, 112);
                    }

                } catch (Exception e) {
                    CrashLogger.logException(e);
                } finally {
                    try {
                        // The dialog is only touched when this call created it, so a caller
                        // passing false never closes a dialog owned by generateReceipt.
                        if(showProgress && progressDialog!=null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    } catch (Exception e) {
                        CrashLogger.logException(e);
                    }
                }
            }

            @Override
            public void onError(VolleyError volleyError) {
                // Runs the base handler's error handling first, then shows a toast and closes any
                // dialog this call opened.
                super.onError(volleyError);
                try {
                    AppUtilities2.getInstance().showToastAtOffset(getString(R.string.pr_something_went_wrong), PayRentSuccessActivity.this, 112);
                    if(showProgress && progressDialog!=null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                } catch (Exception e) {
                    CrashLogger.logException(e);
                }
            }
        }.postFormForString(Request.Method.GET);
    }

    /**
     * Inner class, so binding reads the activity's current payRentData and colours, and the
     * holders use the activity's loaded fonts.
     */
    class PayRentStatusAdapter extends RecyclerView.Adapter<PayRentStatusAdapter.StatusViewHolder> {
        ArrayList<PayRentStatusModel> items;

        @Override
        public StatusViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.pay_rent_status_item_view, parent, false);
            return new StatusViewHolder(view);
        }

        @Override
        public void onBindViewHolder(StatusViewHolder holder, int position) {
            // Each row id picks a slice of the status response. A missing slice leaves that row's
            // views as they were, which can include text from a recycled holder.
            PayRentStatusModel statusModel = items.get(position);
            // Row 0 always shows a check icon. Its divider turns green when sentData.status is
            // true, shows the other colour when it is false, and is left uncoloured when the
            // status is null.
            if (statusModel.getId().equalsIgnoreCase("0")) {
                holder.iconView.setImageResource(R.drawable.round_check);
                if (payRentData.statusResponse != null) {
                    if(payRentData.statusResponse.paymentData!=null) {
                        holder.titleText.setText(payRentData.statusResponse.paymentData.title);
                        holder.dateText.setText(payRentData.statusResponse.paymentData.date);
                    }
                    if (payRentData.statusResponse.sentData != null && payRentData.statusResponse.sentData.status!=null) {
                        if (payRentData.statusResponse.sentData.status) {
                            holder.dividerView.getBackground().setColorFilter(ContextCompat.getColor(PayRentSuccessActivity.this, R.color.pr_status_green) , PorterDuff.Mode.SRC_IN);
                        } else {
                            holder.dividerView.getBackground().setColorFilter(ContextCompat.getColor(PayRentSuccessActivity.this, R.color.pager_selected) , PorterDuff.Mode.SRC_IN);
                        }
                    }
                }

            } else if (statusModel.getId().equalsIgnoreCase("1")) {
                // Row 1 shows the sent-to-bank step, with a check or cross from sentData.status.
                // Its divider colour follows refundData when present, otherwise creditData.
                if (payRentData.statusResponse != null) {
                    if (payRentData.statusResponse.sentData != null) {
                        holder.dateText.setText(payRentData.statusResponse.sentData.date);
                        holder.titleText.setText(payRentData.statusResponse.sentData.title);
                        if (payRentData.statusResponse.sentData.status!=null) {
                            if (payRentData.statusResponse.sentData.status) {
                                holder.iconView.setImageResource(R.drawable.round_check);
                            } else {
                                holder.iconView.setImageResource(R.drawable.round_cross);
                            }
                        }
                    }
                    // Refund is checked before credit, in the same priority as the status text in
                    // bindPaymentDetails.
                    if (payRentData.statusResponse.refundData != null) {
                        if(payRentData.statusResponse.refundData.status!=null) {
                            if (payRentData.statusResponse.refundData.status) {
                                holder.dividerView.getBackground().setColorFilter(ContextCompat.getColor(PayRentSuccessActivity.this, R.color.pr_status_green) , PorterDuff.Mode.SRC_IN);
                            } else {
                                holder.dividerView.getBackground().setColorFilter(ContextCompat.getColor(PayRentSuccessActivity.this, R.color.pager_selected) , PorterDuff.Mode.SRC_IN);
                            }
                        }

                    } else if (payRentData.statusResponse.creditData != null) {
                        if(payRentData.statusResponse.creditData.status!=null) {
                            if (payRentData.statusResponse.creditData.status) {
                                holder.dividerView.getBackground().setColorFilter(ContextCompat.getColor(PayRentSuccessActivity.this, R.color.pr_status_green) , PorterDuff.Mode.SRC_IN);
                            } else {
                                holder.dividerView.getBackground().setColorFilter(ContextCompat.getColor(PayRentSuccessActivity.this, R.color.pager_selected) , PorterDuff.Mode.SRC_IN);
                            }
                        }
                    }

                }
            } else if (statusModel.getId().equalsIgnoreCase("2")) {
                // Row 2 shows refund details when refundData exists, otherwise credit details.
                // Refund text is set only when its status is non-null, while credit text is set
                // even with a null status.
                if (payRentData.statusResponse != null) {
                    if (payRentData.statusResponse.refundData != null) {
                        if(payRentData.statusResponse.refundData.status!=null) {
                            holder.dateText.setText(payRentData.statusResponse.refundData.date);
                            holder.titleText.setText(payRentData.statusResponse.refundData.title);
                            if (payRentData.statusResponse.refundData.status) {
                                holder.iconView.setImageResource(R.drawable.round_check);
                            } else {
                                holder.iconView.setImageResource(R.drawable.round_cross);
                            }
                        }

                    } else if (payRentData.statusResponse.creditData != null) {
                        holder.dateText.setText(payRentData.statusResponse.creditData.date);
                        holder.titleText.setText(payRentData.statusResponse.creditData.title);
                        if (payRentData.statusResponse.creditData.status!=null) {
                            if (payRentData.statusResponse.creditData.status) {
                                holder.iconView.setImageResource(R.drawable.round_check);
                            } else {
                                holder.iconView.setImageResource(R.drawable.round_cross);
                            }
                        }
                    }

                }
                // Row 2 is the last step, so its connector line is hidden.
                holder.dividerView.setVisibility(View.GONE);

            }
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        /**
         * Keeps the given list itself, so getItemCount follows the activity's statusItems.
         */
        public PayRentStatusAdapter(ArrayList<PayRentStatusModel> items) {
            this.items = items;
        }

        /**
         * Caches one row's views at creation so binding does not repeat lookups.
         */
        public class StatusViewHolder extends RecyclerView.ViewHolder {
            private TextView titleText, dateText;
            private ImageView iconView;
            private View dividerView;

            public StatusViewHolder(View itemView) {
                super(itemView);
                titleText = (TextView) itemView.findViewById(R.id.statusTitle);
                // Needs loadTypefaces to have run already; with a null typeface setTypeface falls
                // back to the default font.
                titleText.setTypeface(semiboldTypeface);

                dateText = (TextView) itemView.findViewById(R.id.statusDate);
                dividerView = itemView.findViewById(R.id.dividerView);
                iconView = (ImageView) itemView.findViewById(R.id.statusIcon);
            }
        }


    }

    /**
     * The on state needs a valid expiry value to format. The off state ignores expiryDate, which
     * callers pass as 0.
     */
    private void showAutoPayStatus(boolean isAutoPayOn, long expiryDate) {
        if(isAutoPayOn) {
            autoPayStatusText.setText("Auto-Pay is turned on for your rent payments till " + AppUtilities2.formatDate2(expiryDate) + ".");
        } else {
            autoPayStatusText.setText("Auto-Pay is turned off for your rent payments.");
        }
    }

    /**
     * Sends the fixed promotional text through the system chooser as plain text, so any app that
     * accepts ACTION_SEND can receive it.
     */
    private void  sharePayment()
    {
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_TEXT, "I have paid my rent using my credit card on HomePay. You can also pay rent using your credit card and earn rewards upto Rs 30,000. Click at https://www.homepay.example/pay-property-rent-online");
        shareIntent.setType("text/plain");
        startActivity(Intent.createChooser(shareIntent, "Share to"));
    }
    /**
     * Shows a confirmation dialog and logs the open event. The listener's onCancel sends the
     * turn-off request, while onConfirm only logs an event and leaves AutoPay on.
     */
    private void showAutoPayTurnOffDialog() {
        ActionDialogFragment actionDialogFragment=new ActionDialogFragment();
        actionDialogFragment.setActionListener(new ActionDialogFragment.ActionListener() {
            @Override
            public void onConfirm() {
                AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_NB_PAY, "CancelTurnOff-SuccessScreen");

            }

            @Override
            public void onCancel() {
                cancelAutoPayRequest();
                AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_NB_PAY, "ReallyTurnOff-SuccessScreen");

            }
        });
        // The tag lets the fragment manager find or restore the dialog by name.
        actionDialogFragment.show(getSupportFragmentManager(), "AutoPayTurnOff");
        AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_NB_PAY, "TurnOff-SuccessScreen");
    }

    /**
     * Cancels the AutoPay subscription. On success it flips the local flag, swaps the layouts,
     * rewrites the status text, then reloads payRentData from the server.
     */
    private void cancelAutoPayRequest() {
        // Without a subscription ID there is nothing to cancel, so it shows an error and sends no
        // request.
        if(TextUtils.isEmpty(payRentData.subscriptionId)) {
            AppUtilities2.getInstance().showToastAtOffset(getString(R.string.pr_something_went_wrong), this, 112);
            return;
        } else {
            // Uses its own local dialog rather than the shared field, so fetchPayRentStatus
            // creating a dialog later cannot replace the one dismissed here.
            final ProgressDialog progressDialog1=new ProgressDialog(PayRentSuccessActivity.this);
            progressDialog1.setMessage(getString(R.string.wait));
            progressDialog1.show();
            new ApiRequestHandler() {
                @Override
                public String getUrl() {
                    // Puts the subscription ID in place of the "@subscriptionId" placeholder in
                    // the URL template.
                    return ApiUrls.rentCancelSubscriptionUrl.replace("@subscriptionId", payRentData.subscriptionId);

                }

                @Override
                public void onJsonResponse(JSONObject jsonObject) {

                }

                @Override
                public void onStringResponse(String response) {
                    try {
                        if(response!=null) {
                            JSONObject responseObj=new JSONObject(response);
                            // The server's "data" text is shown as a toast first, whatever the
                            // outcome. A failed request then also shows the generic error toast.
                            String errorMessage=responseObj.optString("data");
                            AppUtilities2.getInstance().showToast(errorMessage, getContext2(), 112);
                            // optInt returns 0 when "statusCode" is missing, so such a response is
                            // treated as a failure.
                            if(responseObj.optInt("statusCode")==200) {
                                // Updates the in-memory relationship so later reads see AutoPay
                                // off even before the reload finishes.
                                payRentData.relationship.autoPayEnabled=false;
                                autoPayOnLayout.setVisibility(View.GONE);
                                autoPayOffLayout.setVisibility(View.VISIBLE);
                                showAutoPayStatus(false, 0);
                                // Reload the payment data so it reflects the cancelled subscription
                                fetchPayRentStatus(true);
                            } else {
                                AppUtilities2.getInstance().showToastAtOffset(getString(R.string.pr_something_went_wrong), getContext2(), 112);
                            }

                        }
                    } catch (Exception e) {
                        CrashLogger.logException(e);
                    } finally {
                        // The finally block closes the dialog on every path, including a null body
                        // and a JSON parse error.
                        if(progressDialog1 != null) {
                            progressDialog1.dismiss();
                        }
                    }

                }

                // Runs the base handler's error handling, then closes the dialog and shows the
                // generic error.
                @Override
                public void onError(VolleyError volleyError) {
                    super.onError(volleyError);
                    try {
                        if(progressDialog1 != null && progressDialog1.isShowing()) {
                            progressDialog1.dismiss();
                        }
                        AppUtilities2.getInstance().showToastAtOffset(getString(R.string.pr_something_went_wrong), PayRentSuccessActivity.this, 112);
                    } catch (Exception e) {
                        CrashLogger.logException(e);
                    }
                }
            }.postFormForString(Request.Method.POST);
        }
    }

    /**
     * Does nothing until receiptUrl is set by the intent or the receipt request, so taps before
     * then are ignored.
     */
    private void openReceipt() {
        if(!TextUtils.isEmpty(receiptUrl)) {
            // The receipt is shown through the Google Docs viewer
            String URL_PREFIX = "https://docs.google.com/gview?embedded=true&url=";
            String url;
            // receiptUrl is appended after the viewer's url parameter, with its own query
            // characters encoded.
            url = URL_PREFIX + Uri.encode(receiptUrl, ":/");
            AppUtilities2.getInstance().openPage(this, url, "Pay rent Receipt open");
        }
    }

}
