package com.selrezo.app.activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.cardview.widget.CardView;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.github.clans.fab.FloatingActionMenu;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.selrezo.app.AppController;
import com.selrezo.app.R;
import com.selrezo.app.models.GoogleAnalyticsEventAction;
import com.selrezo.app.models.GoogleAnalyticsEventCategory;
import com.selrezo.app.models.PropertyItem;
import com.selrezo.app.utilities.ApiRequestHandler;
import com.selrezo.app.utilities.AppPreferences;
import com.selrezo.app.utilities.AppUtilities;
import com.selrezo.app.utilities.AppUtilities2;
import com.selrezo.app.utilities.ApiUrls;
import feedback.FeedbackCallback;
import listeners.PropertyDetailListener;
import app.plans.ContactOwnerFragment;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import org.json.JSONException;
import org.json.JSONObject;

public class PropertyInDetailActivity extends PropertyInDetailActivityBase implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, View.OnClickListener, FeedbackCallback, PropertyDetailListener {
    private CardView featureCard;
    String cityCode;
    CardView priceCard;
    FloatingActionMenu actionMenu;
    private LinearLayout contactLayout;
    TextView priceLabel;
    RelativeLayout bottomBar;
    private TextView detailView;
    TextView rentView;
    private TextView areaView;
    RelativeLayout activationLayout;
    public PropertyItem propertyItem;
    TextView addressView;
    TextView localityView;
    TextView titleView;
    private String apiUrl;
    private String negativeLeadActionName;
    CollapsingToolbarLayout collapsingToolbar;
    private TextView callLabelText;
    RelativeLayout bannerLayout;
    String ownerUrl;
    private ProgressDialog loadingDialog;
    public final short typeCode;
    int cardPosition;
    String sourceTag;
    boolean created;
    String basicPlanDeferred;
    boolean chatViaContact;
    private View.OnClickListener clickListener;

    /**
     * Requests the owner's contact for propertyItem and routes the user by the server's reply. It
     * returns with a toast when offline and returns silently when propertyItem is null, so no
     * analytics fire in either case.
     */
    private void contactOwner2() {
        if (!AppUtilities2.isNetworkConnected(AppController.getInstance())) {
            AppUtilities2.getInstance().showToastAtOffset(AppController.getInstance().getString(R.string.no_connect), AppController.getInstance(), 112);
            return;
        }
        if (propertyItem == null) {
            return;
        }
        AppUtilities2.getInstance().sendFirebaseContentEvent(GoogleAnalyticsEventCategory.EWC_CONTACT_OWNER_SIGNIN_INITIATED);
        AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_CONTACT_OWNER, "details-page-owner-contact-" + AppUtilities2.getListingCategory());
        AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_CONTACT_OWNER, "SignIn_success-otp-contactOwner");
        AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_CONTACT_OWNER, "signup_detail_contact_" + AppUtilities2.getListingCategory().toLowerCase());
        // getUrl builds on this base, so it must be fixed before the request is created.
        String contactUrl = ApiUrls.contactActivityUrl + propertyItem.getPropertyID();
        // The chat lead is only recorded while AppController.isSyncing is set.
        if (AppController.isSyncing) {
            AppUtilities2.getInstance().sendChatLeadWithSource(propertyItem.getPropertyID(), propertyItem.getProductType().getName(), "CONTACTED_BY");
        }
        new ApiRequestHandler() {
            @Override
            public void onJsonResponse(JSONObject jsonObject) {

            }

            @Override
            public void onStringResponse(String string) {

                // Dismissed before any parsing, so even a null or unparseable reply clears the
                // spinner.
                if (loadingDialog != null && loadingDialog.isShowing() && !isFinishing()) {
                    loadingDialog.dismiss();
                }
                if (string == null) {
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(string);
                    // "data" is read as a string and parsed a second time. If it or the top-level
                    // "message" is missing, the JSONException skips all handling below, including
                    // the transition at the end.
                    JSONObject jsonData = new JSONObject(jsonObject.getString("data"));
                    // Reset to false when the key is absent, so a value from an earlier reply is
                    // not carried over.
                    if (jsonData.has("askDetails")) {
                        AppPreferences.setAskDetail(jsonData.optBoolean("askDetails"));
                    } else {
                        AppPreferences.setAskDetail(false);
                    }
                    String sent = jsonData.optString("sent");
                    AppUtilities2.getInstance().trackPropertyItemEvent(propertyItem, GoogleAnalyticsEventCategory.EC_CONTACT_OWNER, GoogleAnalyticsEventAction.EA_CONTACT_OWNER_ + sent, "detail");
                    // The outer "message" only decides success. The inner jsonData "message" below
                    // chooses the branch.
                    if (jsonObject.getString("message").contains("success")) {
                        Map<String, String> eventData = new HashMap<>();
                        eventData.put("propertyId", "" + propertyItem.getPropertyID());
                        eventData.put("userId", "" + AppController.getInstance().userId);
                        AppUtilities2.getInstance().sendLocalyticsEvent("ContactOwnerSuccess", eventData);

                        updateActions(PropertyInDetailActivity.this);
                        String message = jsonData.getString("message");
                        if (message.equals("SENT")) {
                            new Random();
                            AppUtilities2.getInstance().sendFirebaseContentEvent("ContactOwner_sent");
                            Intent returnIntent = new Intent();
                            returnIntent.putExtra("message", "Message Sent");
                            // Result code 1 tells the caller the contact went through.
                            setResult(1, returnIntent);
                            // The same code-to-label mapping is used in every branch: 202 as Buy,
                            // 201 as Rent, 203 as Pg, anything else as Flatmate.
                            if (AppController.getInstance().productTypeCode == 202) {
                                AppUtilities2.getInstance().sendEventWithProperties(GoogleAnalyticsEventCategory.EC_CONTACT_OWNER, "Sent-Buy", new HashMap<>());
                                sendPropertyAnalytics(PropertyInDetailActivity.this, GoogleAnalyticsEventCategory.EC_CONTACT_OWNER, GoogleAnalyticsEventAction.EA_CONTACT_SUCCESS_DETAIL_PAGE_BUY);
                            } else if (AppController.getInstance().productTypeCode == 201) {
                                AppUtilities2.getInstance().sendEventWithProperties(GoogleAnalyticsEventCategory.EC_CONTACT_OWNER, "Sent-Rent", new HashMap<>());
                                AppUtilities2.getInstance().trackPropertyView(propertyItem, GoogleAnalyticsEventCategory.EC_CONTACT_OWNER, GoogleAnalyticsEventAction.EA_CONTACT_SUCCESS_DETAIL_PAGE_RENT);
                            } else if (AppController.getInstance().productTypeCode == 203) {
                                AppUtilities2.getInstance().sendEventWithProperties(GoogleAnalyticsEventCategory.EC_CONTACT_OWNER, "Sent-Pg", new HashMap<>());
                                sendPropertyAnalytics(PropertyInDetailActivity.this, GoogleAnalyticsEventCategory.EC_CONTACT_OWNER, GoogleAnalyticsEventAction.EA_CONTACT_SUCCESS_DETAIL_PAGE_PG);
                            } else {
                                AppUtilities2.getInstance().sendEventWithProperties(GoogleAnalyticsEventCategory.EC_CONTACT_OWNER, "Sent-Flatmate", new HashMap<>());
                                sendPropertyAnalytics(PropertyInDetailActivity.this, GoogleAnalyticsEventCategory.EC_CONTACT_OWNER, GoogleAnalyticsEventAction.EA_CONTACT_SUCCESS_DETAIL_PAGE_FLATMATE);
                            }


                            // A property missing from the cache clears the whole map and refetches
                            // the owner list, rather than adding one entry.
                            if (!AppController.getInstance().contactedProperties.containsKey(propertyItem.getPropertyID())) {
                                AppController.getInstance().contactedProperties.clear();
                                AppUtilities2.getInstance().fetchOwnerListForChat(ApiUrls.userProfileContactsUrl);
                            }

                            // Hybrid chat needs all three: a live listing, chatViaContact and the
                            // config flag. Otherwise the contact sheet is shown only while the
                            // activity is not finishing and created is set.
                            if (propertyItem.isLive() && chatViaContact && AppPreferences.getConfiguration().getShouldDisplayHybridChat()) {
                                AppUtilities2.getInstance().openHybridChat(PropertyInDetailActivity.this, "Ineraction_detailpage",
                                        propertyItem.getPropertyID());
                            } else if (!isFinishing()) {
                                if (created) {
                                    String userPlan = jsonData.optString("userPlan", "NA");
                                    // "NA" is passed when the reply has no userPlan.
                                    ContactOwnerFragment fragment = ContactOwnerFragment.Factory.newInstance(propertyItem, cardPool, userPlan);
                                    fragment.show(getSupportFragmentManager(), ContactOwnerFragment.class.getCanonicalName());
                                }
                            }
                            // Runs after either chat or the sheet, so every SENT reply adds the
                            // geofence and re-enables contact.
                            addGeofence();
                            setContactEnabled(PropertyInDetailActivity.this, true);
                        } else if (message.equals("LIMIT_EXCEEDED")) {
                            AppUtilities appUtilities = AppUtilities.INSTANCE;
                            // An empty property type name falls back to the upper-cased cityCode.
                            // An offer applies only when its category contains this name.
                            String defaultPropertyTypeName = appUtilities.getPropertyTypeName().isEmpty() ? cityCode.toUpperCase() : appUtilities.getPropertyTypeName();
                            // The offer is handled only when all five checks pass. The plan screen
                            // below opens either way.
                            if (getOfferDetails() != null
                                    && getOfferDetails().getPropertyCategory().contains(defaultPropertyTypeName)
                                    && getOfferDetails().getActive() == 1
                                    && getOfferPayload() != null
                                    && getOfferHandler() != null) {
                                getOfferHandler().handle(getOfferPayload());
                            }
                            if (AppController.getInstance().productTypeCode == 202) {
                                AppUtilities2.getInstance().sendEventWithProperties(GoogleAnalyticsEventCategory.EC_CONTACT_OWNER, "OOC-Buy", new HashMap<>());
                                sendPropertyAnalytics(PropertyInDetailActivity.this, GoogleAnalyticsEventCategory.EC_CONTACT_OWNER, "plan_detail_contact_Buy");
                            } else if (AppController.getInstance().productTypeCode == 201) {
                                AppUtilities2.getInstance().sendEventWithProperties(GoogleAnalyticsEventCategory.EC_CONTACT_OWNER, "OOC-Rent", new HashMap<>());
                                sendPropertyAnalytics(PropertyInDetailActivity.this, GoogleAnalyticsEventCategory.EC_CONTACT_OWNER, "plan_detail_contact_Rent");
                            } else if (AppController.getInstance().productTypeCode == 203) {
                                AppUtilities2.getInstance().sendEventWithProperties(GoogleAnalyticsEventCategory.EC_CONTACT_OWNER, "OOC-Pg", new HashMap<>());
                                sendPropertyAnalytics(PropertyInDetailActivity.this, GoogleAnalyticsEventCategory.EC_CONTACT_OWNER, "plan_detail_contact_Pg");
                            } else {
                                AppUtilities2.getInstance().sendEventWithProperties(GoogleAnalyticsEventCategory.EC_CONTACT_OWNER, "OOC-Flatmate", new HashMap<>());
                                sendPropertyAnalytics(PropertyInDetailActivity.this, GoogleAnalyticsEventCategory.EC_CONTACT_OWNER, "plan_detail_contact_Flatmate");
                            }
                            // Buy listings go to buyer plans and every other type to tenant plans.
                            // The hybrid config flag picks the web screen or the native one.
                            if (PropertyItem.ProductType.BUY.equals(propertyItem.getProductType())) {
                                if (AppPreferences.getConfiguration().getEnableHybridResidentialPlans()) {
                                    HybridGenericActivity.start2(PropertyInDetailActivity.this, AppPreferences.getPlanUrls().getNb_residential_buyer_url());
                                } else {
                                    Intent buyerPlan = new Intent(PropertyInDetailActivity.this, BuyerPlansActivity.class);
                                    startActivity(buyerPlan);
                                }
                            } else if (AppPreferences.getConfiguration().getEnableHybridResidentialPlans()) {
                                // The plan source is set only on the non-buy hybrid path.
                                AppPreferences.setPlanSource("from:contact_owner");
                                HybridGenericActivity.start2(PropertyInDetailActivity.this, AppPreferences.getPlanUrls().getNb_residential_tenant_url());
                            } else {
                                Intent myPlan = new Intent(PropertyInDetailActivity.this, NbMyPlanActivity.class);
                                myPlan.putExtra("source", "contact_owner");
                                startActivity(myPlan);
                            }
                        } else if (message.equals("NO_PLAN_SELECTED")) {
                            AppUtilities2.getInstance().sendFirebaseContentEvent("ContactOwner_chooseplan");
                            if (AppController.getInstance().productTypeCode == 202) {
                                AppUtilities2.getInstance().sendEventWithProperties(GoogleAnalyticsEventCategory.EC_CONTACT_OWNER, "OOC-Buy", new HashMap<>());
                                sendPropertyAnalytics(PropertyInDetailActivity.this, GoogleAnalyticsEventCategory.EC_CONTACT_OWNER, "plan_detail_contact_Buy");
                            } else if (AppController.getInstance().productTypeCode == 201) {
                                AppUtilities2.getInstance().sendEventWithProperties(GoogleAnalyticsEventCategory.EC_CONTACT_OWNER, "OOC-Rent", new HashMap<>());
                                sendPropertyAnalytics(PropertyInDetailActivity.this, GoogleAnalyticsEventCategory.EC_CONTACT_OWNER, "plan_detail_contact_Rent");
                            } else if (AppController.getInstance().productTypeCode == 203) {
                                AppUtilities2.getInstance().sendEventWithProperties(GoogleAnalyticsEventCategory.EC_CONTACT_OWNER, "OOC-Pg", new HashMap<>());
                                sendPropertyAnalytics(PropertyInDetailActivity.this, GoogleAnalyticsEventCategory.EC_CONTACT_OWNER, "plan_detail_contact_Pg");
                            } else {
                                AppUtilities2.getInstance().sendEventWithProperties(GoogleAnalyticsEventCategory.EC_CONTACT_OWNER, "OOC-Flatmate", new HashMap<>());
                                sendPropertyAnalytics(PropertyInDetailActivity.this, GoogleAnalyticsEventCategory.EC_CONTACT_OWNER, "plan_detail_contact_Flatmate");
                            }
                            if (PropertyItem.ProductType.BUY.equals(propertyItem.getProductType())) {
                                if (AppPreferences.getConfiguration().getEnableHybridResidentialPlans()) {
                                    HybridGenericActivity.startWithTitle(PropertyInDetailActivity.this, AppPreferences.getPlanUrls().getNb_residential_buyer_url(), "HomeFinder");
                                } else {
                                    Intent buyerPlan = new Intent(PropertyInDetailActivity.this, BuyerPlansActivity.class);
                                    startActivity(buyerPlan);
                                }
                            } else if (AppPreferences.getConfiguration().getEnableHybridResidentialPlans()) {
                                AppPreferences.setPlanSource("from:contact_owner");
                                // optBoolean gives false when the key is absent.
                                boolean enrollBasic = jsonData.optBoolean("enrollBasic");
                                if (enrollBasic) {
                                    HashMap<String, String> deferredData = new HashMap<>();
                                    deferredData.put("deferBasicPlan", "planpage_shown");
                                    AppUtilities2.getInstance().trackEventWithExtras(GoogleAnalyticsEventCategory.EC_CONTACT_OWNER, GoogleAnalyticsEventAction.EA_CHOOSE_PLAN, new HashMap<>(), deferredData);
                                    // Started for a result under request code 987, so the caller
                                    // can act when the plan page closes. The other paths start
                                    // without a result.
                                    HybridGenericActivity.startForResultWithTitle(PropertyInDetailActivity.this, 987, AppPreferences.getPlanUrls().getNb_residential_tenant_url(), "HomeFinder");
                                } else {
                                    AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_CONTACT_OWNER, GoogleAnalyticsEventAction.EA_CHOOSE_PLAN);
                                    HybridGenericActivity.startWithTitle(PropertyInDetailActivity.this, AppPreferences.getPlanUrls().getNb_residential_tenant_url(), "HomeFinder");
                                }
                            } else {
                                Intent myPlan = new Intent(PropertyInDetailActivity.this, NbMyPlanActivity.class);
                                myPlan.putExtra("source", "contact_owner");
                                startActivity(myPlan);
                            }
                        } else if ("PHONE_NOTVERIFIED".equals(message)) {
                            Intent intent = new Intent(PropertyInDetailActivity.this, ChangeMobileNumberActivity.class);
                            startActivity(intent);
                        } else {
                            // Logged for every reply that matched none of the cases above,
                            // including ones that neither inner check below handles.
                            AppUtilities2.getInstance().sendFirebaseContentEvent("ContactOwner_underprocess");
                            // A substring match, so any message containing the token takes this
                            // path.
                            if (message.contains("BROKER_NOTVERIFIED")) {
                                if (AppController.getInstance().productTypeCode == 202) {
                                    AppUtilities2.getInstance().sendEventWithProperties(GoogleAnalyticsEventCategory.EC_CONTACT_OWNER, "UnderProcess-Buy", new HashMap<>());
                                } else if (AppController.getInstance().productTypeCode == 201) {
                                    AppUtilities2.getInstance().sendEventWithProperties(GoogleAnalyticsEventCategory.EC_CONTACT_OWNER, "UnderProcess-Rent", new HashMap<>());
                                } else if (AppController.getInstance().productTypeCode == 203) {
                                    AppUtilities2.getInstance().sendEventWithProperties(GoogleAnalyticsEventCategory.EC_CONTACT_OWNER, "UnderProcess-Pg", new HashMap<>());
                                } else {
                                    AppUtilities2.getInstance().sendEventWithProperties(GoogleAnalyticsEventCategory.EC_CONTACT_OWNER, "UnderProcess-Flatmate", new HashMap<>());
                                }

                                Intent returnPopIntent = new Intent();
                                returnPopIntent.putExtra("message", "");
                                // Result 1 with an empty message, unlike the "Message Sent" of the
                                // SENT path.
                                setResult(1, returnPopIntent);
                                ContactOwnerSuccessActivity.startWithProperty(PropertyInDetailActivity.this, propertyItem,
                                        "Owner details will be sent to your email/mobile soon", message, getContactAllowed(PropertyInDetailActivity.this), jsonData.optString("userPlan"), false);
                                new Random();
                            } else if ("PHONE_NOTVERIFIED_NRI".equals(jsonData.getString("message"))) {
                                Intent intent = new Intent(PropertyInDetailActivity.this, ChangeMobileNumberActivity.class);
                                intent.putExtra("NRI_MISSED_CALL", jsonData.optString("nriContactNumber"));
                                startActivity(intent);
                            }
                        }


                    } else if (jsonObject.getString("message").contains("Unknown account")) {
                        jsonObject.getString("message");
                        AlertDialog alertDialog = new AlertDialog.Builder(
                                PropertyInDetailActivity.this).create();

                        alertDialog.setMessage("Information mismatch,Go to login screen");

                        // OK only sets result code 12. The activity is not finished here.
                        alertDialog.setButton("OK", (dialog, which) -> {
                            PropertyInDetailActivity.this.setResult(12);


                        });

                        alertDialog.show();


                    }
                    // Runs for every reply that parsed, whatever the branch.
                    overridePendingTransition(R.anim.slide_in_up, R.anim.slide_in_up_ret);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public Map<String, String> buildParams() {
                // Taken from stored preferences and the controller's userId at the moment the
                // request is built.
                Map<String, String> formData = new HashMap<String, String>();
                formData.put("email", AppPreferences.getUserEmail());
                formData.put("phone", AppPreferences.getUserMobile());
                formData.put("name", AppPreferences.getUserName());
                formData.put("userId", AppController.getInstance().userId);
                return formData;
            }

            @Override
            public String getUrl() {
                // Rent and flatmate share "rent". Any other type leaves it empty, giving
                // "detail-".
                String category = "";
                if (propertyItem.getProductType() == PropertyItem.ProductType.RENT || propertyItem.getProductType() == PropertyItem.ProductType.FLATMATE) {
                    category = "rent";
                } else if (propertyItem.getProductType() == PropertyItem.ProductType.PG) {
                    category = "pg";
                } else if (propertyItem.getProductType() == PropertyItem.ProductType.BUY) {
                    category = "resale";
                }

                // the metro sources fall back to the plain detail source when the parameter can't be added
                String url;
                // A contacted flag wins over every metro source.
                if (isContacted(PropertyInDetailActivity.this)) {
                    url = contactUrl + "?_nbfr=reco_carousel";
                } else {
                    if (fromMetroLastSearch) {
                        url = AppUtilities2.getInstance().addQueryParameter(contactUrl, "_nbfr", "ContinueMetroSearch_list");
                        if (url == null) {
                            url = contactUrl + "?_nbfr=detail-" + category;
                        }
                    } else if (fromMetroLastSearchMap) {
                        url = AppUtilities2.getInstance().addQueryParameter(contactUrl, "_nbfr", "ContinueMetroSearch_map");
                        if (url == null) {
                            url = contactUrl + "?_nbfr=detail-" + category;
                        }
                    } else if (fromMetroHighlight) {
                        url = AppUtilities2.getInstance().addQueryParameter(contactUrl, "_nbfr", "metro_highlight_detail");
                        if (url == null) {
                            url = contactUrl + "?_nbfr=detail-" + category;
                        }
                    } else if (fromMetroSearch) {
                        url = AppUtilities2.getInstance().addQueryParameter(contactUrl, "_nbfr", "metro_detail_view");
                        if (url == null) {
                            url = contactUrl + "?_nbfr=detail-" + category;
                        }
                    } else {
                        url = contactUrl + "?_nbfr=detail-" + category;
                    }
                }

                // Appended with "&", which relies on every branch above having already opened the
                // query string. For example, base + "?_nbfr=detail-rent", lastTarget "home" and
                // cardPosition 3 give base + "?_nbfr=detail-rent&nbFr=home&prop_card_pos=3".
                if (!TextUtils.isEmpty(AppController.lastTarget)) {
                    AppController.getInstance();
                    url = url + "&nbFr=" + AppController.lastTarget;
                }
                // -1 means there is no card position to report.
                if (cardPosition != -1) {
                    url = url + "&prop_card_pos=" + cardPosition;
                }

                // send spotlight impression params
                if (propertyItem.isSpotLight()) {
                    // The one-argument URLEncoder.encode uses the platform default charset.
                    url = url + "&sptl=" + URLEncoder.encode(propertyItem.getSpt_impressions());
                }

                // Added last, through addQueryParameter rather than plain concatenation.
                url = AppUtilities2.getInstance().addQueryParameter(url, "deferBasicPlan", basicPlanDeferred);
                return url;
            }

            @Override
            public void onError(VolleyError error) {
                // With no message there is nothing to match, so a generic toast is shown and the
                // method returns here.
                if (error.getMessage() == null) {
                    AppUtilities2.getInstance().showToastAtOffset("Server Error,Please try again", getApplicationContext(), 60);
                    return;
                }
                // A refused connection ends the screen with result 1 and a retry message for the
                // caller.
                if (error.getMessage().contains("refused")) {
                    Intent returnPopIntent = new Intent();
                    returnPopIntent.putExtra("message", "conection error, please try again");
                    setResult(1, returnPopIntent);
                    finish();
                    overridePendingTransition(R.anim.slide_in_up, R.anim.slide_in_up_ret);
                }
                error.printStackTrace();
                // Guarded like the success path, so the activity is never touched while finishing.
                if (loadingDialog != null && loadingDialog.isShowing() && !isFinishing()) {
                    loadingDialog.dismiss();

                }
            }
        }.postFormForString(Request.Method.GET, apiUrl);
    }
}
