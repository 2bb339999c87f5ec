/*
 * Shows the result of a contact-owner request for one property and offers follow-up actions:
 * schedule a visit, chat, call the owner, view plans or open loan and moving services. onCreate
 * reads the intent extras and binds the views; binding also loads an optional web banner. If the
 * intent carries a property object, the view is filled at once. If it carries only an id and a
 * base type, the property is fetched first and the same three steps (visibility, details,
 * listeners) run on the response. The owner's phone number, the relationship-manager id and the
 * contacted flag are shared fields that asynchronous callbacks and click handlers fill in over
 * time. The phone number can come from the contacted-user API, a Firebase contact record check or
 * an EventBus event.
 */
package com.selrezo.app.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.selrezo.app.AppController;
import com.selrezo.app.R;
import com.selrezo.app.fragments.HybridWebFragment;
import com.selrezo.app.fragments.NearbyPropertiesFragment;
import com.selrezo.app.fragments.PropertyPagerFragment;
import com.selrezo.app.models.GoogleAnalyticsEventAction;
import com.selrezo.app.models.GoogleAnalyticsEventCategory;
import com.selrezo.app.models.PropertyItem;
import com.selrezo.app.models.contactOwnerHybridBanner.ContactOwnerBannerData;
import com.selrezo.app.models.contactOwnerHybridBanner.ContactOwnerBannerDataList;
import com.selrezo.app.utilities.ApiRequestHandler;
import com.selrezo.app.utilities.ApiUrls;
import com.selrezo.app.utilities.AppPreferences;
import com.selrezo.app.utilities.AppUtilities;
import com.selrezo.app.utilities.AppUtilities2;
import com.selrezo.app.utilities.CrashLogger;
import com.zendesk.util.BooleanUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import tenantdetail.AskTenentDetailBottomSheet;

import org.json.JSONException;
import org.json.JSONObject;

import chat.ActionHandler;
import chat.EventBus;
import chat.EventListener;
import chat.EventType;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

/**
 * The base class receives its layout and screen name through the two overrides below. onCreate
 * also sets the same layout itself before binding the views.
 */
public class ContactOwnerSuccessActivity extends ContactOwnerSuccessActivityBase {
    /**
     * Tag for the debug and verbose logs written by the Firebase contact-status check.
     */
    private static final String logTag = "ContactOwnerSuccessActivity";
    /**
     * Created on the thread that builds the activity. The owner-number event handler uses it to
     * cancel pendingRunnable before dialing.
     */
    private Handler handler = new Handler();
    /**
     * Null when the screen is started with only a property id, until the property request returns
     * and its data is parsed.
     */
    private PropertyItem property;
    private String message;
    /**
     * Drives both button visibility and the status texts. "SENT" shows the contact actions, and
     * "BROKER_NOTVERIFIED" or any other value hides them. Both comparisons ignore case.
     */
    private String type;
    /**
     * Starts as the intent extra and is forwarded to the tenant scheduler. fetchOwnerNumber
     * overwrites it with the server's "contacted" flag.
     */
    private boolean alreadyContacted;
    private ImageView propertyImage, closeButton;
    private TextView priceText, titleText, statusText, detailText, locationText, ownerLabelText;
    private Button visitButton, chatButton;
    private LinearLayout callLayout, plansLayout, servicesLayout;
    /**
     * An empty value means the number is not known yet. callRunnable then shows a wait toast
     * instead of dialing. fetchOwnerNumber or the OWNER_NUMBER_AVAILABLE event fills it.
     */
    private String ownerPhone = "";
    /**
     * Stays empty unless fetchRmUserId finds an id for a sponsored property. When it is non-empty,
     * the chat button opens a chat with this id instead of going through the contact flow.
     */
    private String rmUserId = "";
    private ProgressDialog loadingDialog;
    private String propertyId;
    private String baseType, propertyUrl;
    /**
     * The value "NA" (any case) selects the plans panel and allows the banner. Any other value,
     * including null or empty, selects the services panel.
     */
    private String userPlan = "";
    /**
     * Made visible as the last step of updateActionVisibility, after every button and panel has
     * its final visibility.
     */
    private FrameLayout contentLayout =  null;
    /**
     * Only chooses between the "listPage" and "detailPage" prefixes of the services click event.
     */
    private  boolean fromListing =false;

    /**
     * Web fragment placed in bannerContainer when a banner entry matches the current property
     * type.
     */
    private HybridWebFragment bannerFragment;
    private FrameLayout bannerContainer;

    /**
     * Starts the screen without a property object. onCreate then builds a fetch URL from baseType
     * and propertyId, so baseType must not be null here. alreadyContacted is forced to false, and
     * request code 1 is what the caller receives back, with result 2 when a visit was scheduled.
     */
    public static void startWithMessage(Activity activity, String message, String type, String propertyId, String baseType, String userPlan, boolean fromListing) {
        Intent intent = new Intent(activity, ContactOwnerSuccessActivity.class);
        intent.putExtra("message", message);
        intent.putExtra("type", type);
        intent.putExtra("alreadyContacted", false);
        intent.putExtra("propertyId", propertyId);
        intent.putExtra("baseType", baseType);
        intent.putExtra("userPlan", userPlan);
        intent.putExtra("FromListing",fromListing);
        activity.startActivityForResult(intent, 1);
    }

    /**
     * Starts the screen with a serialized property, so no fetch happens. propertyId and baseType
     * are absent, which makes the chat button fall back to property.getPropertyID().
     */
    public static void startWithProperty(Activity activity, PropertyItem propertyItem, String message, String type, boolean alreadyContacted, String userPlan, boolean fromListing) {
        Intent intent = new Intent(activity, ContactOwnerSuccessActivity.class);
        intent.putExtra("property", propertyItem);
        intent.putExtra("message", message);
        intent.putExtra("type", type);
        intent.putExtra("alreadyContacted", alreadyContacted);
        intent.putExtra("userPlan", userPlan);
        intent.putExtra("FromListing",fromListing);
        activity.startActivityForResult(intent, 1);
    }

    @Override
    protected Integer getLayoutResId() {
        // Same layout that onCreate passes to setContentView.
        return R.layout.activity_contact_owner_success_;
    }

    @Override
    protected String getScreenName() {
        // Resolves to "ContactOwnerSuccessActivity" for this class; a subclass would report its
        // own name.
        return this.getClass().getSimpleName();
    }

    /**
     * Must run after setContentView, because every lookup here needs the inflated layout. It also
     * needs userPlan already read from the intent, because loadContactOwnerBanner at the end
     * checks it.
     */
    private void bindViews() {
        propertyImage = findViewById(R.id.property_image);
        closeButton = findViewById(R.id.close_button);
        priceText = findViewById(R.id.property_price);
        titleText = findViewById(R.id.property_title);
        statusText = findViewById(R.id.text_title);
        detailText = findViewById(R.id.text_detail);
        locationText = findViewById(R.id.text_location);
        visitButton = findViewById(R.id.button_visit);
        chatButton = findViewById(R.id.button_chat);
        callLayout = findViewById(R.id.call_layout);
        plansLayout = findViewById(R.id.plans_layout);
        servicesLayout = findViewById(R.id.services_layout);
        ownerLabelText = findViewById(R.id.textView_ownerlabel);

        // Not cancelable, so the user cannot dismiss it while the property fetch or the contact
        // request is running. dismissLoadingDialog closes it.
        loadingDialog = new ProgressDialog(this);
        loadingDialog.setMessage("Please wait...");
        loadingDialog.setCancelable(false);

        // Separate dialog for the phone lookup. It is cancelable by default and is shown only when
        // fetchOwnerNumber is called with displayCard true.
        fetchDialog = new ProgressDialog(this);
        fetchDialog.setMessage("Fetching owner phone number...");
        contentLayout =  findViewById(R.id.contentLayout);
        bannerContainer = findViewById(R.id.bannerContainer);
        // Runs here rather than after the property loads: the banner depends only on stored
        // preferences, the property type key and userPlan, not on the property object.
        loadContactOwnerBanner();

    }

    /**
     * If users/<userId>/contacts/<propertyId> returns a non-null value from getValue(), the user has
     * already contacted this owner, and chat opens directly. A null value or a failed read falls
     * back to the contact API.
     */
    public void checkAndContactOwner() {
        loadingDialog.show();
        // The path is built by replacing "@userID" with the stored user id, followed by the
        // property id as a child. addListenerForSingleValueEvent delivers exactly one callback and
        // then detaches.
        FirebaseDatabase.getInstance().getReference("users/@userID/contacts".replace("@userID", AppPreferences.getUserId())).child(property.getPropertyID()).addListenerForSingleValueEvent(new ValueEventListener() {

                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        // Dismissed before branching because requestContactOwner shows the same
                        // dialog again for its own request.
                        dismissLoadingDialog();
                        if (dataSnapshot.getValue() != null) {
                            AppController.getInstance().trackingSource = "Owner";
                            AppController.getInstance().trackingPropertyId = property.getPropertyID();
                            // Only the part of the locality before the first comma is kept. For
                            // example, type "Flat" and locality "Area, City" give "Flat in Area".
                            AppController.getInstance().trackingPropertyLabel = property.getType() + " in " + property.getLocality().split(",")[0];
                            // The source label is the product type name in lower case followed by
                            // "ContactOwnerSuccessPage". If getName() returns "Rent", the label is
                            // "rentContactOwnerSuccessPage".
                            AppUtilities2.getInstance().startOwnerChat(property.getPropertyID(), ContactOwnerSuccessActivity.this,property.getProductType().getName().toLowerCase().concat("ContactOwnerSuccessPage"));
                        } else {
                            requestContactOwner();
                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                        dismissLoadingDialog();
                        requestContactOwner();
                    }
                }

        );
    }

    /**
     * Posts a form to the contact endpoint for this property and routes on the nested data.message
     * value: a plan screen, phone verification, or owner details. The loading dialog is shown
     * until the response or error handler dismisses it.
     */
    private void requestContactOwner() {
        AppUtilities2.getInstance().sendFirebaseContentEvent(GoogleAnalyticsEventCategory.EWC_CONTACT_OWNER_SIGNIN_INITIATED);
       final String url = ApiUrls.contactActivityUrl +property.getPropertyID();
        loadingDialog.show();
        // Only the string callback does any work, because the request is sent with
        // postFormForString.
        new ApiRequestHandler() {
            @Override
            public void onJsonResponse(JSONObject o) {
            }

            @Override
            public void onStringResponse(String response) {
                if(response ==null){
                    return;
                }
                try {
                    // The "data" field holds JSON text, not an object, so it is parsed a second
                    // time. getString throws if either key is missing; the catch below logs that
                    // and the finally still closes the dialog.
                    JSONObject jsonObject = new JSONObject(response);
                    JSONObject data = new JSONObject(jsonObject.getString("data"));
                    String sent = data.optString("sent");
                    // The value of "sent" is appended to the action name. If it is absent,
                    // optString yields "" and the bare prefix is tracked.
                    AppUtilities2.getInstance().trackPropertyItemEvent(property, GoogleAnalyticsEventCategory.EC_CONTACT_OWNER, GoogleAnalyticsEventAction.EA_CONTACT_OWNER_+sent, "chat_detail");
                    // Only a top-level message containing "success" leads to any navigation. Any
                    // other message just closes the dialog.
                    if (jsonObject.getString("message").contains("success")) {
                        Map<String, String> params = new HashMap<>();
                        params.put("propertyId", property.getPropertyID() + "");
                        params.put("userId", AppController.getInstance().userId + "");
                        AppUtilities2.getInstance().sendLocalyticsEvent("ContactOwnerSuccess", params);

                        if (!AppController.getInstance().propertyContactMap.containsKey(property.getPropertyID())) {
                            AppController.getInstance().propertyContactMap.clear();
                            boolean ownerContacted = AppController.getInstance().ownerContactFlag;
                        }
                        // LIMIT_EXCEEDED sends COMMERCIAL_BUY properties to the commercial buyer
                        // plans and every other product type to the commercial tenant plans. The
                        // hybrid commercial flag decides between the web page and the native
                        // screen.
                        if (data.getString("message").equals("LIMIT_EXCEEDED")) {
                            AppUtilities2.getInstance().sendFirebaseContentEvent("ContactOwner_upgradeplan");
                            // The constant is the receiver of equals, so a null product type takes
                            // the tenant branch instead of throwing.
                            if ( PropertyItem.ProductType.COMMERCIAL_BUY.equals(property.getProductType() ) ) {
                                if( AppPreferences.getConfiguration ( ).getEnableHybridCommercialPlans () ){
                                    HybridGenericActivity.start(ContactOwnerSuccessActivity.this, AppPreferences.getPlanUrls().getNb_commercial_buyer_url());
                                }else {
                                    Intent planActivity = new Intent(ContactOwnerSuccessActivity.this, CommercialBuyerPlansActivity.class);
                                    planActivity.putExtra("source","contact_owner");
                                    startActivity(planActivity);

                                }

                            } else {
                                if( AppPreferences.getConfiguration ( ).getEnableHybridCommercialPlans () ) {
                                    HybridGenericActivity.start(ContactOwnerSuccessActivity.this, AppPreferences.getPlanUrls().getNb_commercial_tenant_url());

                                }else {
                                    Intent planActivity = new Intent(ContactOwnerSuccessActivity.this, CommercialTenantPlansActivity.class);
                                    planActivity.putExtra("source","contact_owner");
                                    startActivity(planActivity);
                                }

                            }

                        } else if (data.getString("message").equals("NO_PLAN_SELECTED")) {
                            AppUtilities2.getInstance().sendFirebaseContentEvent("ContactOwner_chooseplan");
                            if ( PropertyItem.ProductType.COMMERCIAL_BUY.equals(property.getProductType()) ) {
                                if( AppPreferences.getConfiguration ( ).getEnableHybridCommercialPlans () ) {
                                    HybridGenericActivity.start(ContactOwnerSuccessActivity.this, AppPreferences.getPlanUrls().getNb_commercial_buyer_url());

                                }else {
                                    Intent planActivity = new Intent(ContactOwnerSuccessActivity.this, CommercialBuyerPlansActivity.class);
                                    planActivity.putExtra("source", "contact_owner");
                                    startActivity(planActivity);
                                }

                            } else {
                                if( AppPreferences.getConfiguration ( ).getEnableHybridCommercialPlans () ) {
                                    HybridGenericActivity.start(ContactOwnerSuccessActivity.this, AppPreferences.getPlanUrls().getNb_commercial_tenant_url());

                                } else {
                                    Intent planActivity = new Intent(ContactOwnerSuccessActivity.this, CommercialTenantPlansActivity.class);
                                    planActivity.putExtra("source", "contact_owner");
                                    startActivity(planActivity);
                                }

                            }

                        } else if("PHONE_NOTVERIFIED".equals(data.getString("message"))){
                            Intent numberactivity = new Intent(ContactOwnerSuccessActivity.this, ChangeMobileNumberActivity.class);
                            startActivity(numberactivity);
                        } else if("PHONE_NOTVERIFIED_NRI".equals(data.getString("message"))){
                            Intent numberactivity = new Intent(ContactOwnerSuccessActivity.this, ChangeMobileNumberActivity.class);
                            // The NRI variant forwards the number from nriContactNumber. It is an
                            // empty string when the key is absent.
                            numberactivity.putExtra("NRI_MISSED_CALL",data.optString("nriContactNumber"));
                            startActivity(numberactivity);

                        }else {
                            // Without braces, this condition guards only the toast. The tracking
                            // fields and openOwnerDetails below run for every remaining message.
                            if("SENT".equals(data.optString("message")))
                            AppUtilities2.getInstance().showToast("Owner Details Sent",getContext2(), 200);
                            AppController.getInstance().trackingSource = "Owner";
                            AppController.getInstance().trackingPropertyId = property.getPropertyID();
                            AppController.getInstance().trackingPropertyLabel = property.getType() + " in " + property.getLocality().split(",")[0];
                            // The whole response object is passed on, so openOwnerDetails reads
                            // the owner fields from the same payload checked above.
                            AppUtilities2.getInstance().openOwnerDetails(jsonObject, ContactOwnerSuccessActivity.this, true,property.getProductType().getName().toLowerCase().concat("ContactOwnerSuccessPage"));
                        }
                    }
                } catch (Exception e) {
                    // Any parse or navigation failure is logged, and the finally block still
                    // closes the loading dialog.
                    CrashLogger.logException(e);
                } finally {
                    dismissLoadingDialog();
                }

            }

            @Override
            public Map<String, String> buildParams() {
                // Adds the stored email, mobile, name and the app-wide userId to whatever
                // parameters the base handler supplies.
                Map<String, String> params = super.buildParams();
                params.put("email", AppPreferences.getUserEmail());
                params.put("phone", AppPreferences.getUserMobile());
                params.put("name", AppPreferences.getUserName());
                params.put("userId", AppController.getInstance().userId);
                return params;
            }

            @Override
            public String getUrl() {
                return url;
            }

            @Override
            public void onError(VolleyError volleyError) {
                // An error with no message gets a retry toast. Errors that do carry a message are
                // only logged, with no toast.
                if (volleyError.getMessage() == null) {
                    AppUtilities2.getInstance().showToastAtOffset("Server Error,Please try again", getContext2(), 60);
                    dismissLoadingDialog();
                  return;
                }
                String messageError = volleyError.getMessage();
                if (messageError.contains("refused")) {

                }
                CrashLogger.logException(volleyError);

                dismissLoadingDialog();
            }


        }.postFormForString(0);
    }

    /**
     * Skipped while the activity is finishing. Any exception thrown by dismiss is logged instead
     * of propagating into the network callback that called this.
     */
    private void dismissLoadingDialog() {
        try {
            if (isFinishing() == false && loadingDialog != null)
                loadingDialog.dismiss();
        } catch (Exception e) {
            CrashLogger.logException(e);
        }

    }

    /**
     * Dereferences property straight away, so it runs only after property is set: either from the
     * intent or from the fetch response. Example: type "SENT" with COMMERCIAL_RENT shows chat and
     * call but hides visit.
     */
    private void updateActionVisibility() {
        if ("SENT".equalsIgnoreCase(type)) {
            if (this.property.getProductType() == PropertyItem.ProductType.COMMERCIAL_BUY || this.property.getProductType() == PropertyItem.ProductType.COMMERCIAL_RENT) {
                visitButton.setVisibility(View.GONE);
            } else {
                visitButton.setVisibility(View.VISIBLE);
            }
            chatButton.setVisibility(View.VISIBLE);
            callLayout.setVisibility(View.VISIBLE);
        } else if ("BROKER_NOTVERIFIED".equalsIgnoreCase(type)) {
            chatButton.setVisibility(View.GONE);
            callLayout.setVisibility(View.GONE);
            visitButton.setVisibility(View.GONE);
        } else {
            chatButton.setVisibility(View.GONE);
            callLayout.setVisibility(View.GONE);
            visitButton.setVisibility(View.GONE);
        }
        // Only sponsored properties look up a relationship-manager id. The lookup is asynchronous,
        // so a chat tap before it returns still uses the normal contact flow.
        if(property !=null  && BooleanUtils.isTrue(property.isIssponsored())){
            fetchRmUserId();
        }
        // userPlan "NA" shows the plans panel. Otherwise the services panel shows, with a
        // seller-side label for the "buy" and "commercial_sale" type keys and the owner label for
        // the rest.
        if (!TextUtils.isEmpty(userPlan) && (userPlan.equalsIgnoreCase("NA"))) {
            plansLayout.setVisibility(View.VISIBLE);
            servicesLayout.setVisibility(View.GONE);

        } else {
            servicesLayout.setVisibility(View.VISIBLE);
            plansLayout.setVisibility(View.GONE);
            if(AppUtilities2.getPropertyTypeKey().equalsIgnoreCase("buy")||AppUtilities2.getPropertyTypeKey().equalsIgnoreCase
                    ("commercial_sale"))
            ownerLabelText.setText(this.getString(R.string.ask_seller_help_with_make_it));
            else
                ownerLabelText.setText(this.getString(R.string.ask_owner_for));
        }
        // Runs after the userPlan branch and overrides it for plots: the services panel with the
        // finance label is shown even when userPlan is "NA".
        if(property.getProductType()==PropertyItem.ProductType.PLOT){
           ownerLabelText.setText(this.getString(R.string.need_help_with_finance));
            plansLayout.setVisibility(View.GONE);
            servicesLayout.setVisibility(View.VISIBLE);

        }

        contentLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Posts with the property id in the query string. rmUserId is set only when statusCode is 200
     * and an otherParams object exists; otherwise it keeps its current value.
     */
    private void fetchRmUserId() {
       new ApiRequestHandler(){

           @Override
           public void onJsonResponse(JSONObject o) {
           }

           @Override
           public void onStringResponse(String response) {
               try{
                   if(!TextUtils.isEmpty(response)){
                       JSONObject jsonObject =new JSONObject(response);
                       // optInt returns 0 for a missing or non-numeric statusCode, so such a
                       // response leaves rmUserId untouched.
                       if(jsonObject.optInt("statusCode")==200){
                           JSONObject otherParam =jsonObject.optJSONObject("otherParams");
                           if(otherParam!=null)
                           rmUserId = otherParam.optString("rmUserId");
                       }
                   }
               }catch (Exception e){
                   CrashLogger.logException(e);
               }
           }

           @Override
           public String getUrl() {
               return ApiUrls.rmOwnerRmUrl +"?propertyId="+property.getPropertyID();
           }

           @Override
           public void onError(VolleyError e) {
               // Failures go only to the base handler; no message reaches the user and rmUserId
               // stays empty.
               super.onError(e);
           }
       }.postFormForString(0);

    }

    /**
     * Request code 0 belongs to the tenant scheduler started by launchSchedulerTenant. A
     * successful visit sets result 2 for the caller, which started this screen with request code
     * 1. Other request codes, such as 123 from the sponsored visit screen, only reach the
     * superclass.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
            setResult(2);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets the layout before bindViews, because every view lookup and dialog setup there needs
        // it.
        setContentView(R.layout.activity_contact_owner_success_);
        // Assumes the theme supplies an action bar; getSupportActionBar() returning null would
        // throw here.
        getSupportActionBar().hide();
        // Every extra is read before bindViews, because the banner logic called from there checks
        // userPlan.
        this.property = (PropertyItem) getIntent().getSerializableExtra("property");
        this.message = getIntent().getStringExtra("message");
        this.type = getIntent().getStringExtra("type");
        this.alreadyContacted = getIntent().getBooleanExtra("alreadyContacted", false);
        this.propertyId = getIntent().getStringExtra("propertyId");
        this.baseType = getIntent().getStringExtra("baseType");
        this.userPlan = getIntent().getStringExtra("userPlan");
        this.fromListing=getIntent().getBooleanExtra("FromListing",false)     ;
        bindViews();

        // Without a property object, the fetch URL is chosen from baseType, ignoring case. For
        // example "PG" gives pgV1Url plus the id, and an unrecognised value falls through to
        // propertyV3Url.
        if (this.property == null) {
            if (this.baseType.equalsIgnoreCase("BUY")) {
                this.propertyUrl = ApiUrls.saleV2Url + propertyId;
            } else if (this.baseType.equalsIgnoreCase("PG")) {
                this.propertyUrl = ApiUrls.pgV1Url + propertyId;
            } else if (this.baseType.equalsIgnoreCase("COMMERCIAL_RENT")) {
                this.propertyUrl = ApiUrls.commercialRentV1Url + propertyId;
            } else if (this.baseType.equalsIgnoreCase("COMMERCIAL_BUY")) {
                this.propertyUrl = ApiUrls.commercialBuyV1Url + propertyId;
            } else if (baseType.equalsIgnoreCase("RENT")) {
                this.propertyUrl = ApiUrls.propertyV3AltUrl + propertyId;
            } else if (baseType.equalsIgnoreCase("PLOT")) {
                this.propertyUrl = ApiUrls.plotV2Url + propertyId;
            } else {
                this.propertyUrl = ApiUrls.propertyV3Url + propertyId;

            }
            // Showing the dialog can throw if the window is not ready; the failure is logged and
            // the fetch still starts.
            try {
                loadingDialog.show();
            } catch (Exception e) {
                CrashLogger.logException(e);
            }
            new ApiRequestHandler() {
                // A present "data" object is parsed into property, then the same three steps as
                // the else branch run, in the same order.
                public void onJsonResponse(JSONObject jSONObject) {
                    JSONObject optJSONObject;
                    try {
                        optJSONObject = jSONObject.optJSONObject("data");

                        if (optJSONObject != null) {

                            property = AppUtilities2.parsePropertyItem(optJSONObject);
                            updateActionVisibility();
                            showPropertyDetails();

                            attachClickListeners();
                        } else {
                            AppUtilities2.getInstance().showToastAtOffset("Property does not exists.", ContactOwnerSuccessActivity.this, 112);
                            dismissLoadingDialog();
                            finish();
                        }

                    } catch (Exception e) {
                        CrashLogger.logException(e);
                    } finally {
                        // Runs on both the success and the failure path, so the dialog closes even
                        // if parsing or view setup throws.
                        dismissLoadingDialog();
                    }
                }

                public void onStringResponse(String str) {
                }

                public String getUrl() {
                    return propertyUrl + "";
                }

                // Any network failure closes the screen without a toast.
                public void onError(VolleyError volleyError) {
                    dismissLoadingDialog();
                    volleyError.printStackTrace();
                    finish();
                }
            }.postForm(0);
        } else {
            // A property passed in the intent needs no fetch, so the view is filled at once.
            updateActionVisibility();
            showPropertyDetails();
            attachClickListeners();
        }

        // Both page-open events are sent once per creation, right after the view setup or the
        // fetch request has been started.
        AppUtilities.sendPropertyGaEvent(property, GoogleAnalyticsEventCategory.EC_POST_CONTACT, GoogleAnalyticsEventAction.EA_CONTACT_POP_UP_OPEN, "", "");
        AppUtilities.sendPropertyGaEvent(property, GoogleAnalyticsEventCategory.EC_POST_CONTACT, GoogleAnalyticsEventAction.EA_POST_CONTACT_PAGE_OPEN, "", "");

    }

    /**
     * Uses request code 0, the code onActivityResult checks before setting result 2.
     */
    private void launchSchedulerTenant() {
        Intent intent = new Intent(ContactOwnerSuccessActivity.this, SchedulerTenantActivity.class);
        intent.putExtra("propertyId", property.getPropertyID());
        intent.putExtra("alreadyContacted", alreadyContacted);
        intent.putExtra("property_item", property);
        startActivityForResult(intent, 0);
    }

    private void requestSendLocation() {
        new ApiRequestHandler() {
            @Override
            public void onStringResponse(String response) {
                try {
                    if ("SUCCESS".equalsIgnoreCase(response)) {
                        AppUtilities2.getInstance().showToast("Property Location sent successfully to your number", getContext2(), 200);
                    }
                } catch (Exception e) {
                    CrashLogger.logException(e);
                    AppUtilities2.getInstance().showToastAtOffset(getString(R.string.error_occured_try_later), getContext2(), 200);
                }
            }

            @Override
            public void onJsonResponse(JSONObject o) {
            }

            @Override
            public String getUrl() {
                return ApiUrls.sendLocationSmsUrl.replace("@propertyId", property.getPropertyID());
            }

            @Override
            public void onError(VolleyError volleyError) {
                // Base handling runs first, then the error is logged and a generic retry toast is
                // shown.
                super.onError(volleyError);
                CrashLogger.logException(volleyError);
                AppUtilities2.getInstance().showToastAtOffset(getString(R.string.error_occured_try_later), getContext2(), 200);

            }
        }.postFormForString(0);
    }

    private void showPropertyDetails() {
        if (property != null) {
            // Loads with the application context. The property-type image serves as both the
            // placeholder and the error image, so a failed load still shows something in the slot.
            Glide.with(AppController.getInstance().getApplicationContext()).setDefaultRequestOptions(new RequestOptions().error(property.getTypeImage()).placeholder(property.getTypeImage())).load(this.property.getPropertyImage(PropertyItem.ImageType.LARGE)).into(propertyImage);
            titleText.setText(property.getPropertyTitle());
            priceText.setText(property.getPrice());

            // The intent message is the default status text. The "SENT" and "BROKER_NOTVERIFIED"
            // branches replace it with fixed text.
            statusText.setText(message);
            if ("SENT".equalsIgnoreCase(type)) {
                statusText.setText("Owner Contact Details Sent");
                String detailString = "Owner details have been sent to your " + AppPreferences.getUserMobile() + " and " + AppPreferences.getUserEmail() + " shortly.";
                SpannableString ss = new SpannableString(detailString);
                ss.setSpan(new StyleSpan(Typeface.BOLD), detailString.indexOf("your ") + 5, detailString.indexOf(" and"), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                ss.setSpan(new StyleSpan(Typeface.BOLD), detailString.indexOf("and ") + 4, detailString.indexOf(" shortly"), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                detailText.setText(ss);

                // Only the "SENT" case checks the Firebase contact record, so the phone number can
                // be fetched in the background before the user taps call.
                checkContactedStatus();


            } else if ("BROKER_NOTVERIFIED".equalsIgnoreCase(type)) {
                statusText.setText("Owner Contact Details will be sent");
                String detailString = "Owner details will be sent to your " + AppPreferences.getUserMobile() + " and " + AppPreferences.getUserEmail() + ".";
                SpannableString ss = new SpannableString(detailString);
                ss.setSpan(new StyleSpan(Typeface.BOLD), detailString.indexOf("your ") + 5, detailString.indexOf(" and"), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                // Ends at the last period rather than the first, because the email itself contains
                // dots. The sentence's final "." marks where the email ends.
                ss.setSpan(new StyleSpan(Typeface.BOLD), detailString.indexOf("and ") + 4, detailString.lastIndexOf("."), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                detailText.setText(ss);

            }

                // Commercial types get PropertyPagerFragment and every other type gets
                // NearbyPropertiesFragment. Both receive the property and hideIfEmpty true.
                // Because add() is used rather than replace(), each call stacks another fragment
                // into od_container.
                if (property.getProductType() == PropertyItem.ProductType.COMMERCIAL_RENT || property.getProductType() == PropertyItem.ProductType.COMMERCIAL_BUY) {
                    Fragment fragment = new PropertyPagerFragment();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("property", property);
                    bundle.putBoolean("hideIfEmpty",true);
                    fragment.setArguments(bundle);
                    getSupportFragmentManager().beginTransaction().add(R.id.od_container, fragment).commit();
                } else {
                    Fragment fragment = new NearbyPropertiesFragment();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("property", property);
                    bundle.putBoolean("hideIfEmpty",true);
                    fragment.setArguments(bundle);
                    getSupportFragmentManager().beginTransaction().add(R.id.od_container, fragment).commit();
                }

        }

        // Shown at most once overall, because the flag is cleared right after showing. It reads
        // property.getCity() outside the null check above.
        if (AppPreferences.shouldAskDetail()) {
            AskTenentDetailBottomSheet.Companion.newInstance(property.getCity()).show(getSupportFragmentManager(),"AskTenentDetailBottomSheet");
            AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.CONTACT_OWNER, GoogleAnalyticsEventAction.TENTANT_INFO_PAGE_SHOWN);
            AppPreferences.setAskDetail(false);
        }
    }
    /**
     * Reads a JSON banner list from preferences and uses the first entry whose propType matches
     * the current type key (ignoring case) and whose enabled value is 1. The banner is shown only
     * when userPlan is "NA". A null entry or an entry missing a field ends the scan at that point.
     */
    private void loadContactOwnerBanner() {
        try {
            String bannerJsonData = AppPreferences.getString2("androidContactOwnerBannerData", "");
            if (TextUtils.isEmpty(bannerJsonData)) {
                // An absent or empty preference hides the container. The other early returns below
                // leave it as the layout declares it.
                bannerContainer.setVisibility(View.GONE); // hide if no data
                return;
            }

            ContactOwnerBannerDataList bannerList = null;
            try {
                bannerList = new Gson().fromJson(bannerJsonData, ContactOwnerBannerDataList.class);
            } catch (Exception e) {
                // Malformed JSON ends the method after an info log, with no crash report.
                Log.i("Gson", "Gson error : " + e);
                return;
            }

            if (bannerList == null) return;

            List<ContactOwnerBannerData> bannerDataList = bannerList.getListOfBannerData();
            if (bannerDataList == null || bannerDataList.size() == 0) return;

            for (int i = 0; i < bannerDataList.size(); i++) {

                if (bannerDataList.get(i) == null) return;
                ContactOwnerBannerData bannerData = bannerDataList.get(i);

                if (bannerData.getContactOwnerUrl() == null || bannerData.getPropType() == null || bannerData.getEnabled() == null) {
                    return;
                }

                String bannerUrl = bannerData.getContactOwnerUrl();

                if (bannerData.getPropType().equalsIgnoreCase(AppUtilities2.getPropertyTypeKey())
                        && bannerData.getEnabled() == 1) {
                    if (!TextUtils.isEmpty(userPlan) && userPlan.equalsIgnoreCase("NA")) {

                        if (!bannerUrl.isEmpty()) {
                            bannerContainer.setVisibility(View.VISIBLE);

                            // The banner URL's own viewHeight query value sets the height. For
                            // example viewHeight=20 gives setBannerHeight(20f), and a missing
                            // value gives 36f. A non-numeric value throws NumberFormatException,
                            // which the outer catch logs.
                            Map<String, String> params = AppUtilities2.getInstance().extractQueryParams(bannerUrl, "viewHeight");

                            if (params.containsKey("viewHeight") && params.get("viewHeight") != null) {
                                setBannerHeight(Float.parseFloat(params.get("viewHeight")));
                            } else {
                                setBannerHeight(36f);
                            }
                            bannerFragment = HybridWebFragment.newInstance(bannerUrl);
                            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                            // replace() swaps out any banner fragment already in the container
                            // instead of stacking a new one.
                            transaction.replace(R.id.bannerContainer, bannerFragment);
                            transaction.commit();
                        }
                        // Stops after the first matching entry even if its URL was empty, so later
                        // entries are never considered.
                        break;

                    }
                }

            }

        } catch (Exception e) {
            CrashLogger.logException(e);
        }
    }

    /**
     * Casts the container's layout params to LinearLayout.LayoutParams, so the container must sit
     * in a LinearLayout. The height in pixels comes from heightPercentToPixels applied to the
     * given value.
     */
    private void setBannerHeight(Float viewHeight) {
        if (bannerContainer != null) {
            LinearLayout.LayoutParams  layoutParams = (LinearLayout.LayoutParams) bannerContainer.getLayoutParams();
            layoutParams.height = AppUtilities2.getInstance().heightPercentToPixels(viewHeight);
            bannerContainer.setLayoutParams(layoutParams);
            bannerContainer.requestLayout();
        }
    }

    /**
     * ACTION_DIAL only opens the dialer prefilled with a tel: URI, and the user must press call
     * there. Without a number it asks the user to wait instead.
     */
    private Runnable callRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                if (!TextUtils.isEmpty(ownerPhone)) {
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    intent.setData(Uri.parse("tel:" + ownerPhone));
                    startActivity(intent);

                } else {
                    AppUtilities2.getInstance().showToast("Please wait while we are fetching number", ContactOwnerSuccessActivity.this, 112);
                }
            } catch (Exception e) {
                CrashLogger.logException(e);
            }
        }
    };

    /**
     * Created in attachClickListeners, registered with EventBus at the end of that method and
     * unregistered in onDestroy.
     */
    private ActionHandler ownerNumberListener;
    /**
     * Built in bindViews. Only user-initiated number lookups show it, and both the success and
     * error callbacks close it.
     */
    private ProgressDialog fetchDialog;
    private Runnable pendingRunnable;
    /**
     * Reads the same Firebase contact node as checkAndContactOwner. An existing record, or a
     * failed read, starts a silent number fetch if the phone is still unknown. A missing record
     * only logs a custom event and fetches nothing.
     */
    private void checkContactedStatus(){
        FirebaseDatabase.getInstance().getReference("users/@userID/contacts".replace("@userID", AppPreferences.getUserId())).child(property.getPropertyID()).addListenerForSingleValueEvent(new ValueEventListener() {
            public void onCancelled(DatabaseError readError) {
                CrashLogger.logDebug(logTag, "read failed: " + readError.getMessage());
                if (TextUtils.isEmpty(ownerPhone))
                    fetchOwnerNumber(false);
            }

            public void onDataChange(DataSnapshot snapshot) {
                CrashLogger.logVerbose(logTag, "data from firebase: " + snapshot.getValue());
                if(snapshot.getValue() !=null){
                    //already contacted
                    if (TextUtils.isEmpty(ownerPhone))
                        fetchOwnerNumber(false);
                }else{
                    Map<String,String> data= new HashMap<>();
                    data.put("source","displayCardCheck");
                    AppUtilities2.getInstance().logCustomEvent("cne_custom_event", "SKIPPED_IS_CONTACTED_API",data);

                }
            }
        });

    }

    /**
     * displayCard true means the user tapped call: the fetch dialog shows, a found number is
     * dialed at once, and failures show a toast. With false, the method only fills ownerPhone
     * quietly for a later tap.
     */
    private void fetchOwnerNumber(final boolean displayCard) {
        if (displayCard) {
            try {
                if (fetchDialog != null)
                    fetchDialog.show();
            } catch (Exception e) {
                CrashLogger.logException(e);
            }
        }
        new ApiRequestHandler() {
            @Override
            public void onJsonResponse(JSONObject o) {
            }

            @Override
            public void onStringResponse(String response) {
                CrashLogger.logDebug("devuser", "getContactDetailsAndDisplayCard  response " + response);
                try {
                    if (TextUtils.isEmpty(response) == false) {
                        JSONObject jsonObject = new JSONObject(response);
                        JSONObject infoObject = jsonObject.optJSONObject("data");
                        if (infoObject != null) {
                            CrashLogger.logVerbose(logTag, "owner contact info: " + infoObject.toString());
                            String ownerEmail, ownerNumber;
                            // Overwrites the field with the server's flag, defaulting to false.
                            // The owner's phone and email are read only when it is true.
                            alreadyContacted = infoObject.optBoolean("contacted", false);
                            if (alreadyContacted) {
                                ownerEmail = "" + infoObject.optString("owner_email");
                                // Prefixing "" keeps the value a plain string. optString yields ""
                                // for a missing key, which leaves ownerPhone empty.
                                ownerNumber = "" + infoObject.optString("owner_phone");
                                ownerPhone = ownerNumber;
                                try {
                                    // Dials only when the user asked. A background fetch just
                                    // stores the number.
                                    if (displayCard)
                                        callRunnable.run();
                                } catch (Exception e) {
                                    CrashLogger.logException(e);
                                    AppUtilities2.getInstance().showToastAtOffset(getString(R.string.error_occured_try_later), ContactOwnerSuccessActivity.this, 112);
                                }

                            }

                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    // The fetch dialog is closed on every path through this callback, including a
                    // JSON failure.
                    try {
                        if (fetchDialog != null)
                            fetchDialog.dismiss();
                    } catch (Exception e) {
                        CrashLogger.logException(e);
                    }

                }

                // Checked after parsing, so an empty response, a missing data object or a false
                // contacted flag all end in the same failure toast for user-initiated fetches.
                if (TextUtils.isEmpty(ownerPhone)) {
                    if (displayCard)
                        AppUtilities2.getInstance().showToastAtOffset("Failed to fetch number. Please try again after sometime.", ContactOwnerSuccessActivity.this, 112);
                }
            }

            @Override
            public Map<String, String> buildParams() {
                // Sends only the base handler's parameters; the property id travels in the URL.
                Map<String, String> map = super.buildParams();
                return map;
            }

            @Override
            public String getUrl() {
                return ApiUrls.contactedUserUrl + property.getPropertyID();
            }

            // The dialog is closed on failure too. A toast appears only for user-initiated
            // fetches.
            @Override
            public void onError(VolleyError error) {
                error.printStackTrace();
                try {
                    if (fetchDialog != null)
                        fetchDialog.dismiss();
                } catch (Exception e) {
                    CrashLogger.logException(e);
                }
                if (displayCard)
                    AppUtilities2.getInstance().showToastAtOffset("Failed to fetch number. Please try again after sometime.", ContactOwnerSuccessActivity.this, 112);
            }
        }.postFormForString(0);
    }

    /**
     * Maps the current type key to a suffix. For example "rent" gives
     * "ContactOwnerPopup_Residential" and "pg" gives "ContactOwnerPopup_PG". An unmatched key
     * leaves just "ContactOwnerPopup_". The result is sent as the nbfc parameter of the services
     * URLs.
     */
    private String buildPopupKey(){
        String popupKey="ContactOwnerPopup_";
        if(AppUtilities2.getPropertyTypeKey().equalsIgnoreCase("buy")
                ||AppUtilities2.getPropertyTypeKey().equalsIgnoreCase("rent")){
            popupKey =popupKey+"Residential";
        }else if(AppUtilities2.getPropertyTypeKey().equalsIgnoreCase("commercial_rent")
                ||AppUtilities2.getPropertyTypeKey().equalsIgnoreCase("commercial_sale")){
            popupKey =popupKey+"Commercial";
        }
        else if(AppUtilities2.getPropertyTypeKey().equalsIgnoreCase("flatmate")){
            popupKey =popupKey+"Flatmate";
        }
        else if(AppUtilities2.getPropertyTypeKey().equalsIgnoreCase("pg")){
            popupKey =popupKey+"PG";
        }
        else if(AppUtilities2.getPropertyTypeKey().equalsIgnoreCase("plot")){
            popupKey =popupKey+"Plot";
        }
        return popupKey;
    }

    /**
     * Only chooses the analytics label: BUY and COMMERCIAL_BUY give home_loans, PLOT gives
     * land_loans, and every other type gives packers_and_movers. Switching on a null product type
     * throws NullPointerException.
     */
    private void fetchLoanPackersData(){
        String loanTab = "packers_and_movers";
        switch (property.getProductType()){
            case BUY:case COMMERCIAL_BUY:
                loanTab ="home_loans";
                break;
            case PLOT:
                loanTab ="land_loans";
                break;
            default:
                loanTab ="packers_and_movers";
        }
        AppUtilities.sendPropertyGaEvent ( property,GoogleAnalyticsEventCategory.EC_POST_CONTACT,GoogleAnalyticsEventAction.EA_POST_CONTACT_CLICK_SERVICES,"", loanTab);
    }

    /**
     * Runs once the property is known, either from the intent or from the fetch. The EventBus
     * registration at the end must be balanced by the unregister in onDestroy.
     */
    private void attachClickListeners() {

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppUtilities.sendPropertyGaEvent(property, GoogleAnalyticsEventCategory.EC_POST_CONTACT, GoogleAnalyticsEventAction.EA_POST_CONTACT_CLICK_CROSS, "", "");
                // The tracking event is sent after onBackPressed, so it still fires while the
                // activity is finishing.
                onBackPressed();
                AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_CONTACT_POPUP,"Back-"+AppUtilities2.getPropertyTypeSlug());

            }
        });

        locationText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppUtilities.sendPropertyGaEvent(property, GoogleAnalyticsEventCategory.EC_POST_CONTACT, GoogleAnalyticsEventAction.EA_POST_CONTACT_CLICK_LOCATION, "", "");
                requestSendLocation();
            }
        });

        visitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppUtilities.sendPropertyGaEvent(property, GoogleAnalyticsEventCategory.EC_POST_CONTACT, GoogleAnalyticsEventAction.EA_POST_CONTACT_CLICK_VISIT, "", "");
                // Checks connectivity first. Sponsored properties of the four listed types open
                // ScheduleVisitActivity with request code 123; all other properties open the
                // tenant scheduler with request code 0.
                if (!AppUtilities2.isNetworkConnected(AppController.getInstance())) {
                    AppUtilities2.getInstance().showToastAtOffset(AppController.getInstance().getString(R.string.need_internet_connection), AppController.getInstance(), 112);
                } else if (property.isIssponsored() && (property.getProductType() == PropertyItem.ProductType.BUY || property.getProductType() == PropertyItem.ProductType.RENT || property.getProductType() == PropertyItem.ProductType.COMMERCIAL_RENT || property.getProductType() == PropertyItem.ProductType.COMMERCIAL_BUY)) {
                    ScheduleVisitActivity.launchFromActivity(ContactOwnerSuccessActivity.this, property, 123);
                } else{
                     launchSchedulerTenant();
                }

            }
        });

        chatButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppUtilities.sendPropertyGaEvent(property, GoogleAnalyticsEventCategory.EC_POST_CONTACT, GoogleAnalyticsEventAction.EA_POST_CONTACT_CLICK_CHAT, "", "");
                String propertyIdForChats;
                // Prefers the id from the intent, which only startWithMessage supplies, and
                // otherwise uses the loaded property's id.
                if (propertyId != null && !propertyId.equals("")) {
                    propertyIdForChats = propertyId;
                } else {
                    propertyIdForChats = property.getPropertyID();
                }
                // The hybrid chat flag takes priority over everything else. Without it, a known
                // relationship-manager id opens a direct chat, and otherwise the Firebase check
                // decides between owner chat and the contact request.
                if (AppPreferences.getConfiguration().getShouldDisplayHybridChat()) {
                    AppUtilities2.getInstance().openGroupChat(propertyIdForChats, ContactOwnerSuccessActivity.this, AppPreferences.getConfiguration().getHybridChatUrl());
                } else {
                    if(!TextUtils.isEmpty(rmUserId)){
                        ChatActivity.startChatWithProperty(ContactOwnerSuccessActivity.this,rmUserId,property.getPropertyID()
                                , property.getProductType().getName().toLowerCase().concat("ContactOwnerSuccessPage"));
                    }else{
                    checkAndContactOwner();
                    }
                }

            }
        });

        callLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppUtilities.sendPropertyGaEvent(property, GoogleAnalyticsEventCategory.EC_POST_CONTACT, GoogleAnalyticsEventAction.EA_POST_CONTACT_CLICK_CALL, "", "");
                try {
                    // A cached number dials immediately; otherwise a user-initiated fetch runs and
                    // dials when the number arrives.
                    if (!TextUtils.isEmpty(ownerPhone)) {
                        callRunnable.run();
                    } else {
                        fetchOwnerNumber(true);

                    }
                    // The CallOwner event is sent on every tap, whether the number was cached or
                    // is still being fetched.
                    Map<String, String> params = new HashMap<>();
                    params.put("propertyId", property.getPropertyID());
                    params.put("userId", AppPreferences.getUserId());
                    params.put("source", "ContactOwnerSuccess");
                    AppUtilities2.getInstance().sendLocalyticsEvent("CallOwner", params);
                } catch (Exception e) {
                    CrashLogger.logException(e);
                }

            }
        });
        // Fires when another part of the app publishes OWNER_NUMBER_AVAILABLE. The number is
        // always stored, but it is dialed only when pendingRunnable is set and the fetch dialog is
        // still showing.
        ownerNumberListener = new ActionHandler(EventType.OWNER_NUMBER_AVAILABLE, new EventListener() {
            @Override
            public void onEvent(Bundle bundle) {
                if (bundle != null)
                    try {
                        // A missing key yields "", so an event without a number clears any cached
                        // phone.
                        ownerPhone = bundle.getString("owner_phone", "");

                        if (!TextUtils.isEmpty(ownerPhone) && pendingRunnable != null) {
                            if (fetchDialog != null && fetchDialog.isShowing()) {
                                handler.removeCallbacks(pendingRunnable);
                                fetchDialog.dismiss();
                                callRunnable.run();
                            }
                        }
                    } catch (Exception e) {
                        CrashLogger.logException(e);
                    }

            }
        });
        plansLayout.setOnClickListener ( new View.OnClickListener ( ) {
            @Override
            public void onClick ( View v ) {
                // Uses the loaded property's type when available, and otherwise the app-wide
                // selected type.
                PropertyItem.ProductType productType =null;
                if ( property != null ) {
                     productType = property.getProductType ( );
                }else{
                    productType = AppController.getInstance ().getSelectedProductType ();
                }

                String nb_plans ;
                // BUY maps to the residential buyer URL, COMMERCIAL_RENT to the commercial tenant
                // URL and COMMERCIAL_BUY to the commercial buyer URL. Every other type, including
                // null, uses the residential tenant URL.
                if ( productType==(PropertyItem.ProductType.BUY) ){
                    nb_plans =AppPreferences.getPlanUrls().getNb_residential_buyer_url();
                }else if ( productType==(PropertyItem.ProductType.COMMERCIAL_RENT) ) {
                    nb_plans =AppPreferences.getPlanUrls().getNb_commercial_tenant_url();

                } else if ( productType==(PropertyItem.ProductType.COMMERCIAL_BUY) ) {
                    nb_plans      = AppPreferences.getPlanUrls().getNb_commercial_buyer_url ();
                }else{
                    nb_plans = AppPreferences.getPlanUrls().getNb_residential_tenant_url();
                }

                // Either hybrid flag routes every product type to the web page. The utm parameters
                // are joined with "&", so the configured URL is expected to carry a query already.
                if ( AppPreferences.getConfiguration().getEnableHybridResidentialPlans() || AppPreferences.getConfiguration().getEnableHybridCommercialPlans() ) {
                    nb_plans=nb_plans+"&utm_source="+ AppPreferences.getNbSource () +"&utm_medium="+ AppPreferences.getNbMedium ();
                   HybridGenericActivity.start( ContactOwnerSuccessActivity.this, nb_plans);
                   return;
                }

               // Native fallback that mirrors the URL mapping above, with NbMyPlanActivity for the
               // remaining types.
               if ( productType==(PropertyItem.ProductType.BUY) ){
                    startActivity(new Intent(ContactOwnerSuccessActivity.this, BuyerPlansActivity.class));

                }else if ( productType==(PropertyItem.ProductType.COMMERCIAL_RENT) ) {
                    startActivity(new Intent(ContactOwnerSuccessActivity.this, CommercialTenantPlansActivity.class));

                } else if ( productType==(PropertyItem.ProductType.COMMERCIAL_BUY) ) {
                    startActivity(new Intent(ContactOwnerSuccessActivity.this, CommercialBuyerPlansActivity.class));

                }else{
                     startActivity(new Intent(ContactOwnerSuccessActivity.this, NbMyPlanActivity.class));

               }
            }
        } );
        servicesLayout.setOnClickListener ( new View.OnClickListener ( ) {
            @Override
            public void onClick ( View v ) {
                // The analytics events are sent before navigating, with a label based on the
                // product type and the screen that led here.
                fetchLoanPackersData();
                if(fromListing)
                    AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_CONTACT_POPUP,"listPage-plan-available-"+AppUtilities2.getPropertyTypeKey());
                else
                    AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_CONTACT_POPUP,"detailPage-plan-available-"+AppUtilities2.getPropertyTypeKey());
                // Used when no home_loan_url preference is stored.
                String defaultLoanUrl ="https://loans.homeportal.example";
                String prefUrl ;
                // The "buy", "commercial_sale" and "plot" type keys open the loan page; every
                // other key opens the packers and movers page.
                if(AppUtilities2.getPropertyTypeKey().equalsIgnoreCase("buy")||AppUtilities2.getPropertyTypeKey().equalsIgnoreCase(
                        "commercial_sale")||AppUtilities2.getPropertyTypeKey().equalsIgnoreCase("plot")) {
                        prefUrl = AppPreferences.getString2("home_loan_url", defaultLoanUrl);
                    // Picks the separator so the result stays one valid query: a URL without "?"
                    // gets "?nbfc=...", and one with a query gets "&nbfc=...". The utm source and
                    // medium are appended after it.
                    if (prefUrl.contains("?"))
                        prefUrl = prefUrl + "&nbfc="+buildPopupKey()+"&utm_source=" + AppPreferences.getNbSource() + "&utm_medium=" + AppPreferences.getNbMedium();
                    else
                        prefUrl = prefUrl + "?nbfc=" + buildPopupKey()+"&utm_source=" + AppPreferences.getNbSource() + "&utm_medium=" + AppPreferences.getNbMedium();
                      HybridGenericActivity.start(ContactOwnerSuccessActivity.this, prefUrl);
                }else {
                    // Falls back to the default page when no packers_movers_url preference is
                    // stored. The separator logic below matches the loan branch.
                    prefUrl = AppPreferences.getString2("packers_movers_url", "https://www.homeportal.example/packers-and-movers?headerFalse=true&isHybrid=true");
                    if(prefUrl.contains("?"))
                        prefUrl=prefUrl+"&nbfc="+buildPopupKey()+"&utm_source=" + AppPreferences.getNbSource() + "&utm_medium=" + AppPreferences.getNbMedium();
                    else
                        prefUrl=prefUrl+ "?nbfc="+buildPopupKey()+"&utm_source=" + AppPreferences.getNbSource() + "&utm_medium=" + AppPreferences.getNbMedium();
                    HybridGenericActivity.start(ContactOwnerSuccessActivity.this, prefUrl);
                }


            }
        } );
        // Registered last, after every view listener is attached, so the event handler can reach
        // the fields they use.
        EventBus.register(ownerNumberListener);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the owner-number listener so the bus stops delivering events to a destroyed
        // activity.
        EventBus.unregister(ownerNumberListener);
    }

}
