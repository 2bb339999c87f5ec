/*
 * Shows the corporate discount offers for the company named in the launching intent's "company"
 * extra. onCreate binds the views and click listeners, then fetchOfferDetails issues a GET
 * request. The response fills in the company header and stores the email domain. It also writes
 * the shared AppController.corporateVerified flag and reveals one card per offer it lists.
 * updatePlanButtons relabels the plan buttons from that flag after each response and on every
 * onResume. onClick sends verified users to the purchase or listing screens and opens
 * ContactVerificationFragment for everyone else. It also flips each card between its two pages
 * with a sliding animation.
 */
package com.selrezo.app.activities;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.selrezo.app.AppController;
import com.selrezo.app.R;
import com.selrezo.app.fragments.ContactVerificationFragment;
import com.selrezo.app.models.GoogleAnalyticsEventCategory;
import com.selrezo.app.utilities.AnalyticsActivity;
import com.selrezo.app.utilities.ApiRequestHandler;
import com.selrezo.app.utilities.ApiUrls;
import com.selrezo.app.utilities.AppPreferences;
import com.selrezo.app.utilities.AppUtilities2;
import com.selrezo.app.utilities.CrashLogger;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import com.squareup.picasso.OkHttp3Downloader;

/**
 * All registered views share this one OnClickListener, and onClick tells them apart only by view
 * id, so a new clickable view needs both a listener in setClickListeners and a case in onClick.
 */
public class CorporatePlanOfferActivity extends AnalyticsActivity implements View.OnClickListener {
    private static final String TAG = "CorporatePlanOfferActivity";
    /**
     * Built once per activity instance in initViews with an OkHttp3 downloader, used for the
     * company logo, and shut down in onDestroy.
     */
    Picasso imageLoader;
    ImageView companyLogo;
    TextView housingDescriptionText;
    TextView getStartedEmailText;
    TextView tenantCardOriginalPrice;
    TextView ownerCardOriginalPrice;
    TextView tenantCardOriginalPriceTwo;
    TextView ownerCardOriginalPriceTwo;
    TextView tenantCardDiscountedPrice;
    TextView tenantCardDiscountedPriceTwo;
    TextView ownerCardDiscountedPrice;
    TextView ownerCardDiscountedPriceTwo;
    TextView stayEasyDiscountText;
    LinearLayout emailInputSection;
    EditText corporateEmailEditText;
    /**
     * The card pages come in pairs (A/B, C/D, E/F). initViews shows the first page of each pair,
     * and onClick always swaps the two pages together, so exactly one page of each pair is
     * visible.
     */
    LinearLayout cardAPage;
    LinearLayout cardBPage;
    LinearLayout cardCPage;
    LinearLayout cardDPage;
    LinearLayout cardEPage;
    LinearLayout cardFPage;


    ImageView cardENextArrow;
    ImageView cardANextArrowIcon;
    ImageView cardCNextArrow;
    TextView faqText;
    TextView callText;
    TextView planNameText;


    CardView tenantOfferCard;
    CardView ownerOfferCard;
    CardView stayEasyOfferCard;
    Button relaxTenantPrimaryButton;
    Button stayEasyPrimaryButton;
    Button relaxOwnerPrimaryButton;
    Button relaxTenantSecondaryButton;
    Button stayEasySecondaryButton;
    Button relaxOwnerSecondaryButton;
    /**
     * Appended directly to ApiUrls.corpOffersUrl in getUrl. It stays empty when the activity is
     * started without extras.
     */
    private String companyName = "";
    /**
     * Empty until a successful offers response sets it from data.domain. It is used to prefill the
     * email field and is passed as the "domain" argument to every ContactVerificationFragment.
     */
    private String companyDomain = "";
    String analyticsParams = "";

    ProgressDialog loadingDialog;
    String planDomainText = "";
    /**
     * Replaced with a fresh fragment each time a verification dialog is opened, so it only refers
     * to the most recent dialog.
     */
    ContactVerificationFragment planDialogFragment;
    /**
     * Reads the app-wide corporateVerified flag, so the result depends on whichever code last
     * wrote it. The response handler does, and possibly other screens too, which is why onResume
     * calls this again. Primary and secondary buttons of each plan always get the same label, and
     * those labels match the two branches taken in onClick.
     */
    private void updatePlanButtons() {
        if(AppController.getInstance().corporateVerified){
            emailInputSection.setVisibility(View.GONE);

            relaxTenantPrimaryButton.setText("Buy");
            relaxTenantSecondaryButton.setText("Buy");

            relaxOwnerPrimaryButton.setText("Post Property");
            relaxOwnerSecondaryButton.setText("Post Property");

            stayEasyPrimaryButton.setText("Explore");
            stayEasySecondaryButton.setText("Explore");
        } else {
            emailInputSection.setVisibility(View.VISIBLE);

            relaxTenantPrimaryButton.setText("Get Started");
            relaxTenantSecondaryButton.setText("Get Started");

            relaxOwnerPrimaryButton.setText("Get Started");
            relaxOwnerSecondaryButton.setText("Get Started");

            stayEasyPrimaryButton.setText("Get Started");
            stayEasySecondaryButton.setText("Get Started");

        }
    }

    /**
     * Must run after initViews, because every field used here is only assigned there.
     */
    private void setClickListeners() {
        getStartedEmailText.setOnClickListener(this);
        faqText.setOnClickListener(this);
        callText.setOnClickListener(this);
        cardANextArrowIcon.setOnClickListener(this);
        cardCNextArrow.setOnClickListener(this);
        cardENextArrow.setOnClickListener(this);

        cardBPage.setOnClickListener(this);
        cardDPage.setOnClickListener(this);
        cardFPage.setOnClickListener(this);
        cardAPage.setOnClickListener(this);
        cardCPage.setOnClickListener(this);
        cardEPage.setOnClickListener(this);

        relaxTenantPrimaryButton.setOnClickListener(this);
        stayEasyPrimaryButton.setOnClickListener(this);
        relaxOwnerPrimaryButton.setOnClickListener(this);
        relaxTenantSecondaryButton.setOnClickListener(this);
        stayEasySecondaryButton.setOnClickListener(this);
        relaxOwnerSecondaryButton.setOnClickListener(this);
    }

    /**
     * Apart from binding views, this sets the state shown before any response arrives. The first
     * page of each card pair is visible, all three offer cards are hidden, and every price text
     * holds only the currency prefix and a space.
     */
    private void initViews() {
        CrashLogger.logError("rowan","Corporate initViews");
        imageLoader = new Picasso.Builder(this)
                .downloader(new OkHttp3Downloader(this))
                .build();
        emailInputSection = findViewById(R.id.email_input_section);
        corporateEmailEditText = findViewById(R.id.corporate_email_edittext);
        // Prefill the company's email domain when the user first touches the empty field
        corporateEmailEditText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only an empty field is prefilled, so text the user has already typed is never
                // overwritten.
                if (corporateEmailEditText.getText().toString().length() == 0) {
                    // The 100 ms delay lets the EditText finish handling the touch first. With
                    // companyDomain "example.com" the field becomes "@example.com" and the cursor
                    // sits before the "@", ready for the local part. If the response has not
                    // arrived yet the field becomes just "@".
                    corporateEmailEditText.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            corporateEmailEditText.setText("@" + companyDomain);
                            corporateEmailEditText.setSelection(0);
                        }
                    }, 100);
                }
                return false;

            }
        });
        companyLogo = findViewById(R.id.companyLogo);
        housingDescriptionText = findViewById(R.id.on_housing_solution_text);
        cardCNextArrow = findViewById(R.id.card_c_next_arrow);
        cardENextArrow = findViewById(R.id.card_e_next_arrow);
        callText = findViewById(R.id.call_text);
        cardAPage = findViewById(R.id.card_a_page);
        cardBPage = findViewById(R.id.card_b_page);
        cardAPage.setVisibility(View.VISIBLE);
        cardBPage.setVisibility(View.GONE);
        cardCPage = findViewById(R.id.card_c_page);
        cardDPage = findViewById(R.id.card_d_page);
        cardCPage.setVisibility(View.VISIBLE);
        cardDPage.setVisibility(View.GONE);
        cardEPage = findViewById(R.id.card_e_page);
        cardFPage = findViewById(R.id.card_f_page);
        cardEPage.setVisibility(View.VISIBLE);
        cardFPage.setVisibility(View.GONE);
        getStartedEmailText = findViewById(R.id.get_started_email_text);
        tenantCardOriginalPrice = findViewById(R.id.tenant_card_original_price);
        tenantCardDiscountedPrice = findViewById(R.id.tenant_card_discounted_price);
        tenantCardOriginalPrice.setText(getResources().getString(R.string.rs)+ " ");
        tenantCardDiscountedPrice.setText(getResources().getString(R.string.rs)+ " ");
        // The strike-through flag is OR-ed into the existing paint flags so other flags already on
        // the TextView are kept. The "original" prices therefore show crossed out next to the
        // discounted ones.
        tenantCardOriginalPrice.setPaintFlags(tenantCardOriginalPrice.getPaintFlags()| Paint.STRIKE_THRU_TEXT_FLAG);
        ownerCardDiscountedPrice = findViewById(R.id.owner_card_discounted_price);
        ownerCardOriginalPrice = findViewById(R.id.owner_card_original_price);
        ownerCardOriginalPrice.setText(getResources().getString(R.string.rs)+ " ");
        ownerCardDiscountedPrice.setText(getResources().getString(R.string.rs) + " ");
        ownerCardOriginalPrice.setPaintFlags(ownerCardOriginalPrice.getPaintFlags()| Paint.STRIKE_THRU_TEXT_FLAG);
        tenantCardDiscountedPriceTwo = findViewById(R.id.tenant_card_discounted_price_two);
        tenantCardOriginalPriceTwo = findViewById(R.id.tenant_card_original_price_two);
        tenantCardOriginalPriceTwo.setText(getResources().getString(R.string.rs)+ " ");
        tenantCardDiscountedPriceTwo.setText(getResources().getString(R.string.rs)+ " ");
        tenantCardOriginalPriceTwo.setPaintFlags(tenantCardOriginalPriceTwo.getPaintFlags()| Paint.STRIKE_THRU_TEXT_FLAG);
        ownerCardDiscountedPriceTwo = findViewById(R.id.owner_card_discounted_price_two);
        stayEasyDiscountText = findViewById(R.id.stayeasy_discount_text);
        planNameText = findViewById(R.id.plan_name_text);
        ownerCardOriginalPriceTwo = findViewById(R.id.owner_card_original_price_two);
        ownerCardOriginalPriceTwo.setText(getResources().getString(R.string.rs)+ " ");
        // planNameText starts with the bare currency prefix like the price fields. The owner offer
        // later overwrites it with the discounted amount.
        planNameText.setText(getResources().getString(R.string.rs)+ " ");
        ownerCardOriginalPriceTwo.setPaintFlags(ownerCardOriginalPriceTwo.getPaintFlags()| Paint.STRIKE_THRU_TEXT_FLAG);
        faqText = findViewById(R.id.faq_text_corporate);
        cardANextArrowIcon = findViewById(R.id.card_a_next_arrow_icon);

        relaxTenantPrimaryButton = findViewById(R.id.relax_tenant_primary_action_button);
        stayEasyPrimaryButton = findViewById(R.id.stayeasy_primary_action_button);
        relaxOwnerPrimaryButton = findViewById(R.id.relax_owner_primary_action_button);
        relaxTenantSecondaryButton = findViewById(R.id.relax_tenant_secondary_action_button);
        stayEasySecondaryButton = findViewById(R.id.stayeasy_secondary_action_button);
        relaxOwnerSecondaryButton = findViewById(R.id.relax_owner_secondary_action_button);

        tenantOfferCard = findViewById(R.id.tenant_card_view);
        stayEasyOfferCard = findViewById(R.id.stay_easy_card_view);
        ownerOfferCard = findViewById(R.id.owner_card_view);
        // Each card stays hidden unless the response's corpOffers contains an entry for that plan,
        // so a company with no owner offer never sees the owner card.
        ownerOfferCard.setVisibility(View.GONE);
        stayEasyOfferCard.setVisibility(View.GONE);
        tenantOfferCard.setVisibility(View.GONE);
        tenantCardOriginalPriceTwo.setPaintFlags(tenantCardOriginalPriceTwo.getPaintFlags()| Paint.STRIKE_THRU_TEXT_FLAG);
        ownerCardOriginalPriceTwo.setPaintFlags(ownerCardOriginalPriceTwo.getPaintFlags()| Paint.STRIKE_THRU_TEXT_FLAG);
    }
    /**
     * Shows a blocking progress dialog and sends a GET request for this company's offers. Only
     * onStringResponse handles the reply. Every path through it dismisses the dialog: the 404
     * branch, the success branch and the catch block.
     */
    public void fetchOfferDetails() {
        CrashLogger.logError("rowan","getOfferDetailsFromServer ");
        loadingDialog = new ProgressDialog(this);
        loadingDialog.setMessage("Loading...");
        loadingDialog.show();
        ApiRequestHandler apiRequestHandler = new ApiRequestHandler() {
            @Override
            public void onJsonResponse(final JSONObject response) {
            }

            @Override
            public void onStringResponse(String response) {
                CrashLogger.logError("rowan","onResponse getOfferDetailsFromServer  response " + response);
                try {
                    // "data" may be absent, in which case this is null. The success branch then
                    // throws at data.optString, and the catch block below handles it.
                    JSONObject data = new JSONObject(response).optJSONObject("data");

                    // The status is compared as a string, case-insensitively. A "404" shows the
                    // server's message as a toast and closes this screen rather than showing empty
                    // cards.
                    if (new JSONObject(response).optString("status").equalsIgnoreCase("404")) {
                        AppUtilities2.getInstance().showToast(new JSONObject(response).optString("message"),getApplicationContext(),160);
                        if (loadingDialog != null)
                            loadingDialog.dismiss();
                        finish();
                    } else {
                        housingDescriptionText.setText("On housing solutions, Especially for " + data.optString("name") + " employees.");
                        imageLoader.load(data.optString("logoUrl")).into(companyLogo);
                        // Kept for the email prefill and the verification dialogs, so both see the
                        // domain only after this line runs.
                        companyDomain = data.optString("domain");

                        // The verification flag lives on the AppController singleton, so it
                        // outlives this activity and is read again in onResume and onClick. A
                        // missing "otherParams" object throws here, and the catch block handles it
                        // after the header and logo are already set.
                        if (new JSONObject(response).optJSONObject("otherParams").optBoolean("has_valid_corporate")) {
                            if (new JSONObject(response).optJSONObject("otherParams").optBoolean("has_valid_corporate")) {
                                AppController.getInstance().corporateVerified = true;
                                emailInputSection.setVisibility(View.GONE);
                            }
                        } else {
                            AppController.getInstance().corporateVerified = false;
                            emailInputSection.setVisibility(View.VISIBLE);
                        }
                        // Each entry's offerOnPlan value picks a card: "stayeasy", "owner" or
                        // "tenant". Any other value is skipped. If two entries name the same plan,
                        // the later one's values overwrite the earlier. For example,
                        // {"offerOnPlan":"tenant","amountBeforeDis":"999","amountAfterDis":"799"}
                        // shows the tenant card with a struck-through currency-prefixed 999 and a
                        // currency-prefixed 799.
                        JSONArray offer = data.optJSONArray("corpOffers");
                        for (int i = 0; i < offer.length(); i++) {
                            if (AppUtilities2.isEqual(offer.getJSONObject(i).optString("offerOnPlan"), "stayeasy")) {
                                stayEasyOfferCard.setVisibility(View.VISIBLE);
                                // The stayeasy offer carries only a percentage. A discount of "15"
                                // becomes "15% Off", written to both stayEasyDiscountText and
                                // ownerCardDiscountedPriceTwo.
                                stayEasyDiscountText.setText(offer.getJSONObject(i).optString("discount") + "% Off");
                                ownerCardDiscountedPriceTwo.setText(offer.getJSONObject(i).optString("discount") + "% Off");
                            } else if (AppUtilities2.isEqual(offer.getJSONObject(i).optString("offerOnPlan"), "owner")) {
                                ownerOfferCard.setVisibility(View.VISIBLE);
                                // The owner offer fills both original-price fields and both
                                // discounted fields, counting planNameText as the second
                                // discounted one. The tenant branch below does the same with its
                                // four fields.
                                ownerCardOriginalPrice.setText(getResources().getString(R.string.rs) + " " + offer.getJSONObject(i).optString("amountBeforeDis"));
                                ownerCardOriginalPriceTwo.setText(getResources().getString(R.string.rs) + " " + offer.getJSONObject(i).optString("amountBeforeDis"));
                                ownerCardDiscountedPrice.setText(getResources().getString(R.string.rs) + " " + offer.getJSONObject(i).optString("amountAfterDis"));
                                planNameText.setText(getResources().getString(R.string.rs) + " " + offer.getJSONObject(i).optString("amountAfterDis"));
                            } else if (AppUtilities2.isEqual(offer.getJSONObject(i).optString("offerOnPlan"), "tenant")) {
                                tenantOfferCard.setVisibility(View.VISIBLE);
                                tenantCardOriginalPrice.setText(getResources().getString(R.string.rs) + " " + offer.getJSONObject(i).optString("amountBeforeDis"));
                                tenantCardOriginalPriceTwo.setText(getResources().getString(R.string.rs) + " " + offer.getJSONObject(i).optString("amountBeforeDis"));
                                tenantCardDiscountedPrice.setText(getResources().getString(R.string.rs) + " " + offer.getJSONObject(i).optString("amountAfterDis"));
                                tenantCardDiscountedPriceTwo.setText(getResources().getString(R.string.rs) + " " + offer.getJSONObject(i).optString("amountAfterDis"));
                            }
                        }
                        // Runs after corporateVerified has been set from this response, so the
                        // button labels match the fresh server value.
                        updatePlanButtons();
                        if (loadingDialog != null)
                            loadingDialog.dismiss();
                    }
                } catch (Exception e) {
                    // Any failure, such as a JSON error or a missing object, only dismisses the
                    // dialog. The activity stays open with whatever fields were already filled
                    // before the exception.
                    e.printStackTrace();
                    if (loadingDialog != null)
                        loadingDialog.dismiss();
                }

            }

            @Override
            public Map<String, String> buildParams() {
                return super.buildParams();
            }

            @Override
            public String getUrl() {
                // With companyName "acme" the request goes to corpOffersUrl followed directly by
                // "acme", with no separator added.
                return ApiUrls.corpOffersUrl + companyName;
            }
        };
        // 0 is the GET request method
        apiRequestHandler.execute(0);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.relax_tenant_primary_action_button:
            case R.id.relax_tenant_secondary_action_button:
                if (AppController.getInstance().corporateVerified) {
                    AppUtilities2.getInstance().logAnalyticsEvent(GoogleAnalyticsEventCategory.EC_CORPORATE_PLANS, "RelaxTenant_Buy", analyticsParamsMap);
                    // Verified tenants go to the hybrid web flow when the configuration enables
                    // it. Before that, an nb parameter of "from:corporate" is stored. Otherwise
                    // they go to the native NbMyPlanActivity, which receives "source" =
                    // "corporate".
                    if (AppPreferences.getConfiguration().getEnableHybridResidentialPlans()) {
                        AppPreferences.setNbParam("from:corporate");
                        HybridGenericActivity.start(this, AppPreferences.getPlanUrls().getNb_residential_tenant_url());
                    } else {
                        Intent planIntent = new Intent(this, NbMyPlanActivity.class);
                        planIntent.putExtra("source", "corporate");
                        startActivity(planIntent);
                    }
                } else {
                    AppUtilities2.getInstance().logAnalyticsEvent(GoogleAnalyticsEventCategory.EC_CORPORATE_PLANS, "RelaxTenant_GetStarted", analyticsParamsMap);
                    // Unverified users get a verification dialog that carries a plan-specific
                    // title and the company domain. The tenant, stayeasy and owner cases differ
                    // only in the title resource.
                    planDialogFragment = new ContactVerificationFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("title", getString(R.string.upgrade_tenant_plan_title));
                    bundle.putString("domain", companyDomain);
                    planDialogFragment.setArguments(bundle);
                    planDialogFragment.show(getSupportFragmentManager(), TAG);
                }
                break;
            case R.id.stayeasy_primary_action_button:
            case R.id.stayeasy_secondary_action_button:
                if (AppController.getInstance().corporateVerified) {
                    AppUtilities2.getInstance().logAnalyticsEvent(GoogleAnalyticsEventCategory.EC_CORPORATE_PLANS, "StayEasy_Explore", analyticsParamsMap);
                    startActivity(new Intent(this, NBManagePropertyLanding.class));
                } else {
                    AppUtilities2.getInstance().logAnalyticsEvent(GoogleAnalyticsEventCategory.EC_CORPORATE_PLANS, "StayEasy_GetStarted", analyticsParamsMap);
                    planDialogFragment = new ContactVerificationFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("title", getString(R.string.corporate_manage_property_title));
                    bundle.putString("domain", companyDomain);
                    planDialogFragment.setArguments(bundle);
                    planDialogFragment.show(getSupportFragmentManager(), TAG);
                }
                break;
            case R.id.relax_owner_primary_action_button:
            case R.id.relax_owner_secondary_action_button:
                if (AppController.getInstance().corporateVerified) {
                    AppUtilities2.getInstance().logAnalyticsEvent(GoogleAnalyticsEventCategory.EC_CORPORATE_PLANS, "RelaxOwner_PostProperty", analyticsParamsMap);
                    startActivity(new Intent(this, MyListingsActivity.class));
                } else {
                    AppUtilities2.getInstance().logAnalyticsEvent(GoogleAnalyticsEventCategory.EC_CORPORATE_PLANS, "RelaxOwner_GetStarted", analyticsParamsMap);
                    planDialogFragment = new ContactVerificationFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("title", getString(R.string.relax_owner_title));
                    bundle.putString("domain", companyDomain);
                    planDialogFragment.setArguments(bundle);
                    planDialogFragment.show(getSupportFragmentManager(), TAG);
                }
                break;
            case R.id.get_started_email_text:
                // This path opens the dialog whatever the verification state. It passes the typed
                // email, trimmed of surrounding spaces, instead of a title.
                AppUtilities2.getInstance().logAnalyticsEvent(GoogleAnalyticsEventCategory.EC_CORPORATE_PLANS, "CorporateEmail_GetStarted", analyticsParamsMap);
                planDialogFragment = new ContactVerificationFragment();
                Bundle bundle = new Bundle();
                bundle.putString("email", corporateEmailEditText.getText().toString().trim());
                bundle.putString("domain", companyDomain);
                planDialogFragment.setArguments(bundle);
                planDialogFragment.show(getSupportFragmentManager(), TAG);
                break;
            case R.id.faq_text_corporate:
                Intent intent = new Intent(this, FAQsActivity.class);
                // The FAQ screen receives the resource id of the FAQ array, not its contents.
                intent.putExtra("faqs", R.array.cooperate_faq_JSON);
                startActivity(intent);
                break;
            case R.id.call_text:
                try {
                    // ACTION_DIAL only opens the dialer with the number filled in and places no
                    // call. A device with no dialer throws ActivityNotFoundException, which is
                    // logged and otherwise ignored.
                    Intent callIntent = new Intent(Intent.ACTION_DIAL);
                    callIntent.setData(Uri.parse("tel:" + "5550123456"));
                    startActivity(callIntent);
                } catch (ActivityNotFoundException activityException) {
                    CrashLogger.logVerbose("Calling a Phone Number", "Call failed" + activityException);
                }
                break;
            // Slide a card's first page out and show its second page
            case R.id.card_a_next_arrow_icon:
            case R.id.card_a_page:

                // Moves the first page from x offset 0 to minus its own width, sliding it out to
                // the left over 500 ms. setFillAfter keeps the final position once the animation
                // ends. The visibility swap below happens at once, not when the animation ends.
                TranslateAnimation aAnimate = new TranslateAnimation(
                        0,
                        -cardAPage.getWidth(),
                        0,
                        0);
                aAnimate.setDuration(500);
                aAnimate.setFillAfter(true);
                cardAPage.startAnimation(aAnimate);
                cardAPage.setVisibility(View.GONE);
                cardBPage.setVisibility(View.VISIBLE);
                break;
            case R.id.card_c_next_arrow:
            case R.id.card_c_page:
                TranslateAnimation cAnimate = new TranslateAnimation(
                        0,
                        -cardCPage.getWidth(),
                        0,
                        0);
                cAnimate.setDuration(500);
                cAnimate.setFillAfter(true);
                cardCPage.startAnimation(cAnimate);
                cardCPage.setVisibility(View.GONE);
                cardDPage.setVisibility(View.VISIBLE);
                break;
            case R.id.card_e_next_arrow:
            case R.id.card_e_page:
                TranslateAnimation eAnimate = new TranslateAnimation(
                        0,
                        -cardEPage.getWidth(),
                        0,
                        0);
                eAnimate.setDuration(500);
                eAnimate.setFillAfter(true);
                cardEPage.startAnimation(eAnimate);
                cardEPage.setVisibility(View.GONE);
                cardFPage.setVisibility(View.VISIBLE);
                break;

            // Slide the first page back in from a card's second page
            case R.id.card_b_page:
                // Tapping the second page reverses the flip. The first page animates from minus
                // its width back to 0, sliding in from the left, and becomes visible again while
                // the second page is hidden. The D and F cases below do the same for their pairs.
                TranslateAnimation BAnimate = new TranslateAnimation(
                        -cardAPage.getWidth(),
                        0,
                        0,
                        0);
                BAnimate.setDuration(500);
                BAnimate.setFillAfter(true);
                cardAPage.startAnimation(BAnimate);
                cardAPage.setVisibility(View.VISIBLE);
                cardBPage.setVisibility(View.GONE);
                break;
            case R.id.card_d_page:
                TranslateAnimation DAnimate = new TranslateAnimation(
                        -cardCPage.getWidth(),
                        0,
                        0,
                        0);
                DAnimate.setDuration(500);
                DAnimate.setFillAfter(true);
                cardCPage.startAnimation(DAnimate);
                cardCPage.setVisibility(View.VISIBLE);
                cardDPage.setVisibility(View.GONE);
                break;
            case R.id.card_f_page:
                TranslateAnimation FAnimate = new TranslateAnimation(
                        -cardEPage.getWidth(),
                        0,
                        0,
                        0);
                FAnimate.setDuration(500);
                FAnimate.setFillAfter(true);
                cardEPage.startAnimation(FAnimate);
                cardEPage.setVisibility(View.VISIBLE);
                cardFPage.setVisibility(View.GONE);
                break;
        }
    }
    /**
     * Sent with every analytics event in onClick. Nothing in this class adds entries, so those
     * events carry no extra parameters.
     */
    Map<String, String> analyticsParamsMap = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters. The layout must be set before initViews looks up views, listeners
        // need the bound views, and companyName must be read before fetchOfferDetails because
        // getUrl uses it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.corporate_plan_offer_activity_layout);
        setActionBarTitle("Corporate offer");
        CrashLogger.logError("rowan","corporate oncreate");
        initViews();
        setClickListeners();
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            companyName = bundle.getString("company");
        }
        fetchOfferDetails();
    }

    @Override
    public void onResume() {
        // Reapplies the button labels from the shared flag each time the screen returns to the
        // foreground. On the first start this runs before the offers response arrives, so the
        // labels reflect any earlier value of corporateVerified until the response updates it.
        super.onResume();
        CrashLogger.logError("rowan","Corporate Plan offer activity onResume AppController.getInstance().corporateVerified " + AppController.getInstance().corporateVerified);
        updatePlanButtons();
    }

    @Override
    protected void onDestroy() {
        // Releases the resources of the Picasso instance built in initViews, which belongs to this
        // activity alone.
        imageLoader.shutdown();
        super.onDestroy();
    }
}
