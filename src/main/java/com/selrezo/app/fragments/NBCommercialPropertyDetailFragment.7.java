package com.selrezo.app.fragments;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import app.plans.ContactOwnerFragment;
import com.android.volley.VolleyError;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.selrezo.app.AppController;
import com.selrezo.app.R;
import com.selrezo.app.activities.ChangeMobileNumberActivity;
import com.selrezo.app.activities.CommercialBuyerPlansActivity;
import com.selrezo.app.activities.CommercialTenantPlansActivity;
import com.selrezo.app.activities.ContactOwnerSuccessActivity;
import com.selrezo.app.activities.HybridGenericActivity;
import com.selrezo.app.activities.NBCommercialDetailActivity;
import com.selrezo.app.activities.NBOwnerContactSignupNewFlow;
import com.selrezo.app.activities.NBSingleSignUpFlowActivity;
import com.selrezo.app.activities.OwnerDetails;
import com.selrezo.app.adapters.ServiceCardAdapter;
import com.selrezo.app.models.GoogleAnalyticsEventAction;
import com.selrezo.app.models.GoogleAnalyticsEventCategory;
import com.selrezo.app.models.PropertyItem;
import com.selrezo.app.models.PropertyVideoData;
import com.selrezo.app.utilities.AppPreferences;
import com.selrezo.app.utilities.AppUtilities;
import com.selrezo.app.utilities.AppUtilities2;
import com.selrezo.app.utilities.ApiRequestHandler;
import com.selrezo.app.utilities.CrashLogger;
import com.selrezo.app.utilities.FlowLayout;
import com.selrezo.app.utilities.LoginSignupEnum;
import com.selrezo.app.utilities.ApiUrls;
import java.util.HashMap;
import java.util.Map;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Detail screen for a commercial rent or buy listing. It drives the contact-owner request and its
 * outcomes, the help-chat check and hiding the bottom bar.
 */
public class NBCommercialPropertyDetailFragment extends OwnerMessageFragment {
    private TextView titleText;
    private TextView nameView;
    private TextView addressText;
    private TextView depositOrEmiText;
    private TextView amenitiesText;
    private ImageView shareIcon;
    private TextView contactText;
    private TextView contactLabel;
    private TextView rentText;
    private RelativeLayout headerLayout;
    private LinearLayout commercialTypeLayout;
    private PropertyItem property;
    private TextView areaText;
    private String requestUrl;
    private FlowLayout amenitiesFlow;
    private TextView propertyTypeText;
    private TextView furnishingText;
    private LinearLayout contactSection;
    private LinearLayout amenitiesContainer;
    private LinearLayout actionsLayout;
    private ImageView backIcon;
    private FrameLayout bottomBar;
    private ImageView shortlistIcon;
    private FloatingActionButton chatFab;
    private ImageView reportIcon;
    private ServiceCardAdapter serviceCardAdapter;
    private ImageView ownerImage;
    private RelativeLayout chatBar;
    private TextView floorText;
    private TextView availabilityText;
    private TextView descriptionText;
    private Toolbar toolbar;
    private PopupWindow popupWindow;
    private final int headerHeight;
    private final int toolbarHeight;
    private final int bottomBarHeight;
    private final int scrollThreshold;
    boolean chatViaContact;
    boolean fromMetro;
    boolean hasMetroHighlightDetail;
    boolean hasMetroHighlightMap;
    boolean hasMetroSearchList;
    boolean hasMetroSearchMap;
    String chatSessionId;

    /**
     * Posts a contact request for the current property and routes on the status in the response
     * data: SENT, LIMIT_EXCEEDED, NO_PLAN_SELECTED, PHONE_NOTVERIFIED, or anything else. The
     * dialog is cancelable, so each callback checks isShowing before dismissing it.
     */
    private void contactOwner2() {
        final ProgressDialog progressDialog = new ProgressDialog(getContext());
        progressDialog.setMessage(getString(R.string.fetching_contact_details));
        progressDialog.setCancelable(true);
        progressDialog.show();
        AppUtilities2.getInstance().sendFirebaseContentEvent(GoogleAnalyticsEventCategory.EWC_CONTACT_OWNER_SIGNIN_INITIATED);
        // getUrl builds on this base, while the post call itself passes requestUrl.
        final String contactUrl = ApiUrls.contactActivityUrl + property.getPropertyID();

        new ApiRequestHandler() {
            @Override
            public void onJsonResponse(JSONObject response) {
            }

            @Override
            public Map<String, String> buildParams() {
                // The sender's identity comes from stored preferences and the controller's userId,
                // not from the property.
                Map<String, String> params = new HashMap<>();
                params.put("email", AppPreferences.getUserEmail());
                params.put("phone", AppPreferences.getUserMobile());
                params.put("name", AppPreferences.getUserName());
                params.put("userId", AppController.getInstance().userId);

                return params;
            }

            @Override
            public String getUrl() {
                // Stays empty for product types other than commercial rent or buy, which yields a
                // bare "detail-". Commercial rent gives "?_nbfr=detail-commercial_rent".
                String nbFr = "";
                if (property.getProductType() == PropertyItem.ProductType.COMMERCIAL_RENT) {
                    nbFr = "commercial_rent";
                } else if (property.getProductType() == PropertyItem.ProductType.COMMERCIAL_BUY) {
                    nbFr = "commercial_buy";
                }
                // Metro flags are checked in a fixed order: search map, search list, highlight
                // map, then highlight detail. The first flag whose URL comes back non-null wins,
                // so when several are set only the earliest is reported. A null from
                // addQueryParameter falls through to the next flag and finally to the plain detail
                // tag.
                if (hasMetroSearchMap) {
                    String url = AppUtilities2.getInstance().addQueryParameter(contactUrl, "_nbfr", "ContinueMetroSearch_map");
                    if (url != null) {
                        return url;
                    }
                }

                if (hasMetroSearchList) {
                    String url = AppUtilities2.getInstance().addQueryParameter(contactUrl, "_nbfr", "ContinueMetroSearch_list");
                    if (url != null) {
                        return url;
                    }
                }

                if (hasMetroHighlightMap) {
                    String url = AppUtilities2.getInstance().addQueryParameter(contactUrl, "_nbfr", "metro_highlight_map");
                    if (url != null) {
                        return url;
                    }
                }

                if (hasMetroHighlightDetail) {
                    String url = AppUtilities2.getInstance().addQueryParameter(contactUrl, "_nbfr", "metro_highlight_detail");
                    if (url != null) {
                        return url;
                    }
                }

                // The cast assumes the host is NBCommercialDetailActivity; any other host throws
                // ClassCastException here. -1 means no card position. Position 3, for example,
                // appends "&prop_card_pos=3".
                if (getActivity() != null && ((NBCommercialDetailActivity) getActivity()).getFromMainPropertyCard() != -1) {
                    return contactUrl + "?_nbfr=detail-" + nbFr + "&prop_card_pos=" + ((NBCommercialDetailActivity) getActivity()).getFromMainPropertyCard();
                }

                // The query string starts with "?", so contactUrl must not already carry one.
                return contactUrl + "?_nbfr=detail-" + nbFr;
            }

            @Override
            public void onStringResponse(String response) {
                CrashLogger.logError("alex", "postcallOwner response " + response);
                // Dismissed before any parsing, so a null or malformed response cannot leave the
                // dialog showing.
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                if (response == null) {
                    return;
                }

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // "data" is read as a string and parsed again. A missing key throws
                    // JSONException, which ends the handler with only a printed stack trace.
                    JSONObject dataObject = new JSONObject(jsonObject.getString("data"));
                    // optString returns "" when "sent" is absent, so the event action is then the
                    // bare prefix.
                    String type = dataObject.optString("sent");
                    AppUtilities2.getInstance().trackPropertyItemEvent(property, GoogleAnalyticsEventCategory.EC_CONTACT_OWNER,
                        GoogleAnalyticsEventAction.EA_CONTACT_OWNER_ + type, "detail");

                    // This is a substring match, so any top-level message containing "success"
                    // takes this branch. The status routing below reads the message inside "data"
                    // instead.
                    if (jsonObject.getString("message").contains("success")) {
                        Map<String, String> localyticsAttribs = new HashMap<>();
                        localyticsAttribs.put("propertyId", "" + property.getPropertyID());
                        localyticsAttribs.put("userId", "" + AppController.getInstance().userId);
                        AppUtilities2.getInstance().sendLocalyticsEvent("ContactOwnerSuccess", localyticsAttribs);
                        refreshOwnerActions(NBCommercialPropertyDetailFragment.this);
                        // getString throws if data has no "message". That skips every outcome
                        // below, although the events above are already sent.
                        String status = dataObject.getString("message");
                        if (status.equals("SENT")) {
                            AppUtilities2.getInstance().sendFirebaseContentEvent("ContactOwner_sent");
                            Intent intent2 = new Intent();
                            intent2.putExtra("message", "Message Sent");
                            // The values 206 and 205 are compared against the controller-wide
                            // product type, not this property's. Any other value skips these
                            // analytics.
                            if (AppController.getInstance().productType == 206) {
                                AppUtilities2.getInstance().trackEventWithAttributes(GoogleAnalyticsEventCategory.EC_CONTACT_OWNER, "Sent-Comm-Buy", new HashMap<>());
                                trackContactEvent(NBCommercialPropertyDetailFragment.this, GoogleAnalyticsEventCategory.EC_CONTACT_OWNER, GoogleAnalyticsEventAction.EA_CONTACT_SUCCESS_DETAIL_PAGE_COMM_BUY);
                            } else if (AppController.getInstance().productType == 205) {
                                AppUtilities2.getInstance().trackEventWithAttributes(GoogleAnalyticsEventCategory.EC_CONTACT_OWNER, "Sent-Comm-Rent", new HashMap<>());
                                trackContactEvent(NBCommercialPropertyDetailFragment.this, GoogleAnalyticsEventCategory.EC_CONTACT_OWNER, GoogleAnalyticsEventAction.EA_CONTACT_SUCCESS_DETAIL_PAGE_COMM_RENT);
                            }

                            // When this property is not in the cached contacted set, the whole
                            // cache is cleared and the owner list is fetched again from the
                            // profile contacts URL.
                            if (!AppController.getInstance().contactedProperties.containsKey(property.getPropertyID())) {
                                AppController.getInstance().contactedProperties.clear();
                                AppUtilities2.getInstance().fetchOwnerListForChat(ApiUrls.userProfileContactsUrl);
                            }

                            // Hybrid chat opens only when the listing is live, the contact came
                            // through chat and the configuration allows it. Otherwise the
                            // contact-owner sheet opens with the response's userPlan, or "" if it
                            // is absent.
                            if (property.isLive() && chatViaContact && AppPreferences.getConfiguration().getShouldDisplayHybridChat()) {
                                AppUtilities2.getInstance().openHybridChat(getActivity(), "Ineraction_detailpage", property.getPropertyID());
                            } else {
                                ContactOwnerFragment.factory.newInstance(property, "", dataObject.optString("userPlan")).show(getChildFragmentManager(), ContactOwnerFragment.class.getCanonicalName());
                            }
                            // Runs for every SENT response, whichever of the two screens opened.
                            applyReactivationState(NBCommercialPropertyDetailFragment.this, true);
                        } else if (status.equals("LIMIT_EXCEEDED")) {
                            // Reactivation is tried only when the user's own property category
                            // contains the current property type name, that property is active
                            // (getActive() == 1), and both the payload and the manager exist. The
                            // plan screen opens either way.
                            if (getOwnerProperty() != null
                                && getOwnerProperty().getPropertyCategory().contains(AppUtilities.Companion.getPropertyTypeName())
                                && getOwnerProperty().getActive() == 1
                                && getReactivationPayload() != null
                                && getReactivationManager() != null) {
                                getReactivationManager().reactivate(getReactivationPayload());
                            }
                            AppUtilities2.getInstance().sendFirebaseContentEvent("ContactOwner_upgradeplan");
                            if (AppController.getInstance().productType == 206) {
                                AppUtilities2.getInstance().trackEventWithAttributes(GoogleAnalyticsEventCategory.EC_CONTACT_OWNER, "OOC-Comm-Buy", new HashMap<>());
                                trackContactEvent(NBCommercialPropertyDetailFragment.this, GoogleAnalyticsEventCategory.EC_CONTACT_OWNER, "plan_detail_contact_Comm_Buy");
                            } else if (AppController.getInstance().productType == 205) {
                                AppUtilities2.getInstance().trackEventWithAttributes(GoogleAnalyticsEventCategory.EC_CONTACT_OWNER, "OOC-Comm-Rent", new HashMap<>());
                                trackContactEvent(NBCommercialPropertyDetailFragment.this, GoogleAnalyticsEventCategory.EC_CONTACT_OWNER, "plan_detail_contact_Comm_Rent");
                            }

                            // The plan screen is chosen by this property's product type. Buy goes
                            // to buyer plans and every other type goes to tenant plans. The hybrid
                            // path needs a live activity, while the native path calls
                            // startActivity directly.
                            if (PropertyItem.ProductType.COMMERCIAL_BUY.equals(property.getProductType())) {
                                if (AppPreferences.getConfiguration().getEnableHybridCommercialPlans()) {
                                    if (getActivity() != null) {
                                        HybridGenericActivity.start2(getActivity(), AppPreferences.getPlanUrls().getNb_commercial_buyer_url());
                                    }
                                } else {
                                    Intent intent = new Intent(getActivity(), CommercialBuyerPlansActivity.class);
                                    intent.putExtra("source", "contact_owner");
                                    startActivity(intent);
                                }
                            } else {
                                if (AppPreferences.getConfiguration().getEnableHybridCommercialPlans()) {
                                    if (getActivity() != null) {
                                        // Set just before start2 and only on the tenant hybrid
                                        // path; the buyer path leaves it unchanged.
                                        AppPreferences.setNbParam("from:contact_owner");
                                        HybridGenericActivity.start2(getActivity(), AppPreferences.getPlanUrls().getNb_commercial_tenant_url());
                                    }
                                } else {
                                    Intent intent = new Intent(getActivity(), CommercialTenantPlansActivity.class);
                                    intent.putExtra("source", "contact_owner");
                                    startActivity(intent);
                                }
                            }
                        } else if (status.equals("NO_PLAN_SELECTED")) {
                            // Same analytics and plan routing as LIMIT_EXCEEDED, but without the
                            // reactivation attempt.
                            AppUtilities2.getInstance().sendFirebaseContentEvent("ContactOwner_chooseplan");
                            if (AppController.getInstance().productType == 206) {
                                AppUtilities2.getInstance().trackEventWithAttributes(GoogleAnalyticsEventCategory.EC_CONTACT_OWNER, "OOC-Comm-Buy", new HashMap<>());
                                trackContactEvent(NBCommercialPropertyDetailFragment.this, GoogleAnalyticsEventCategory.EC_CONTACT_OWNER, "plan_detail_contact_Comm_Buy");
                            } else if (AppController.getInstance().productType == 205) {
                                AppUtilities2.getInstance().trackEventWithAttributes(GoogleAnalyticsEventCategory.EC_CONTACT_OWNER, "OOC-Comm-Rent", new HashMap<>());
                                trackContactEvent(NBCommercialPropertyDetailFragment.this, GoogleAnalyticsEventCategory.EC_CONTACT_OWNER, "plan_detail_contact_Comm_Rent");
                            }
                            if (PropertyItem.ProductType.COMMERCIAL_BUY.equals(property.getProductType())) {
                                if (AppPreferences.getConfiguration().getEnableHybridCommercialPlans()) {
                                    if (getActivity() != null) {
                                        HybridGenericActivity.start2(getActivity(), AppPreferences.getPlanUrls().getNb_commercial_buyer_url());
                                    }
                                } else {
                                    Intent intent = new Intent(getActivity(), CommercialBuyerPlansActivity.class);
                                    intent.putExtra("source", "contact_owner");
                                    startActivity(intent);
                                }
                            } else {
                                if (AppPreferences.getConfiguration().getEnableHybridCommercialPlans()) {
                                    if (getActivity() != null) {
                                        AppPreferences.setNbParam("from:contact_owner");
                                        HybridGenericActivity.start2(getActivity(), AppPreferences.getPlanUrls().getNb_commercial_tenant_url());
                                    }
                                } else {
                                    Intent intent = new Intent(getActivity(), CommercialTenantPlansActivity.class);
                                    intent.putExtra("source", "contact_owner");
                                    startActivity(intent);
                                }
                            }
                        } else if ("PHONE_NOTVERIFIED".equals(status)) {
                            Intent intent = new Intent(getActivity(), ChangeMobileNumberActivity.class);
                            startActivity(intent);
                        } else {
                            // Sent for every remaining status, including ones that match neither
                            // check below and so open no screen.
                            AppUtilities2.getInstance().sendFirebaseContentEvent("ContactOwner_underprocess");
                            // contains, so any status that includes BROKER_NOTVERIFIED matches.
                            if (status.contains("BROKER_NOTVERIFIED")) {
                                if (AppController.getInstance().productType == 206) {
                                    AppUtilities2.getInstance().trackEventWithAttributes(GoogleAnalyticsEventCategory.EC_CONTACT_OWNER, "UnderProcess-Comm-Buy", new HashMap<>());
                                } else if (AppController.getInstance().productType == 205) {
                                    AppUtilities2.getInstance().trackEventWithAttributes(GoogleAnalyticsEventCategory.EC_CONTACT_OWNER, "UnderProcess-Comm-Rent", new HashMap<>());
                                }
                                Intent intent1 = new Intent();
                                intent1.putExtra("message", "");
                                String userPlan = dataObject.optString("userPlan");
                                ContactOwnerSuccessActivity.startWithProperty(getActivity(), property, "Owner Contact Details will be sent", status, getOwnerFlow(NBCommercialPropertyDetailFragment.this), userPlan, false);
                            } else if ("PHONE_NOTVERIFIED_NRI".equals(dataObject.getString("message"))) {
                                Intent intent = new Intent(getActivity(), ChangeMobileNumberActivity.class);
                                intent.putExtra("NRI_MISSED_CALL", dataObject.optString("nriContactNumber"));
                                startActivity(intent);
                            }
                        }
                    } else if (jsonObject.getString("message").contains("Unknown account")) {
                        jsonObject.getString("message");
                        // Shown for any non-success message containing "Unknown account". OK only
                        // closes the dialog. Other non-success messages give no feedback.
                        AlertDialog alertDialog1 = new AlertDialog.Builder(
                            getHostContext()).create();
                        alertDialog1.setMessage("Information mismatch,Go to login screen");
                        alertDialog1.setButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });
                        alertDialog1.show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(VolleyError error) {
                CrashLogger.logError("alex", "onResponse error" + error.getMessage());
                // A null error message counts as a server error and shows a toast at offset 60. A
                // non-null message only logs and dismisses the dialog, with nothing shown to the
                // user.
                if (error.getMessage() == null) {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    AppUtilities2.getInstance().showToastAtOffset("Server Error,Please try again", getHostContext(), 60);
                } else {
                    if (error.getMessage().contains("refused")) {
                        Intent intent = new Intent();
                        intent.putExtra("message", "conection error, please try again");
                    }
                    error.printStackTrace();
                    CrashLogger.logError("alex", "contact owner onErrorResponse " + error);
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }

            }
        }.postFormForString(0, requestUrl);
    }

    /**
     * Logged-in users contact the owner directly. Everyone else goes to a signup flow (request
     * code 4) or to owner details (request code 12), and result handling must match these codes.
     * trackDetailView runs on every path, after any flow has started.
     */
    private void onContactOwnerClick() {
        if (AppController.getInstance().isLoggedIn) {
            contactOwner2();
        } else {
            AppUtilities2.getInstance().trackPropertyItemEvent(property, GoogleAnalyticsEventCategory.EC_CONTACT_OWNER, GoogleAnalyticsEventAction.EA_CONTACT_OWNER_LOGIN, "detail");
            if (AppController.getInstance().ownerContactSignupEnabled) {
                if (AppPreferences.isSignupV2()) {
                    Intent intent = new Intent(getContext(), NBSingleSignUpFlowActivity.class);
                    LoginSignupEnum loginEnum = LoginSignupEnum.CONTACT_OWNER_COMMERCIAL_RENT_BUY;
                    // The enum constant is a single shared instance, so setLoginGa changes it for
                    // every later use of CONTACT_OWNER_COMMERCIAL_RENT_BUY too.
                    loginEnum.setLoginGa("ld_search_owner_contact_detail");
                    intent.putExtra("NBLoginSignupEnum", loginEnum);
                    intent.putExtra("propertyItem", property);

                    // putExtras runs after the single extras, so any same-named key in the bundle,
                    // such as "propertyItem", overwrites them.
                    Bundle bundle = AppUtilities2.getInstance().buildPropertyBundle(property);
                    if (bundle != null) {
                        intent.putExtras(bundle);
                    }
                    startActivityForResult(intent, 4);
                } else {
                    Intent intent = new Intent(getContext(), NBOwnerContactSignupNewFlow.class);
                    intent.putExtra("propertyId", property.getPropertyID());
                    CrashLogger.logError("alex", "--------- property.getLatitude() " + property.getLatitude());
                    // The coordinates are passed as strings through "" concatenation.
                    intent.putExtra("lat", "" + property.getLatitude());
                    intent.putExtra("lng", "" + property.getLongitude());
                    startActivityForResult(intent, 4);
                }
            } else {

                Intent intent = new Intent(getContext(), OwnerDetails.class);
                intent.putExtra("propertyId", property.getPropertyID());
                startActivityForResult(intent, 12);
            }
        }

        trackDetailView();
    }

    // Counts photos plus approved videos, including the NB Flix video if present.
    int countPhotos() {
        int noOfPhotos = 0, noOfVideos = 0;
        if (property.getPhotoIDsAsList() != null) {
            noOfPhotos = property.getPhotoIDsAsList().size();
        }
        if (property.getVideoDataList() != null) {
            for (PropertyVideoData videoData : property.getVideoDataList()) {
                // Only videos whose state equals APPROVED, ignoring case, are counted, and a null
                // state is skipped. For example, 5 photos, 2 approved videos, 1 pending video and
                // a flix URL give 8.
                if (videoData.getState() != null && videoData.getState().equalsIgnoreCase(PropertyVideoData.State.APPROVED.toString())) {
                    noOfVideos++;
                }
            }
        }
        if (!TextUtils.isEmpty(property.getNbFlixVideoUrl())) {
            noOfVideos++;
        }
        return noOfPhotos + noOfVideos;
    }

    /**
     * Help chat counts as enabled only when the top-level status is 200 and data.zopimStatus is 1.
     * Any other reply, including one that fails to parse, hides the help view. A request error
     * only prints.
     */
    void checkZopimStatus() {
        new ApiRequestHandler() {
            @Override
            public void onJsonResponse(JSONObject response) {
            }

            @Override
            public void onStringResponse(String response) {
                CrashLogger.logVerbose(logTag(), "zopim status: " + response);
                boolean getHelpChatEnabled = false;
                try {

                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.optInt("status") == 200) {
                        JSONObject dataobject = jsonObject.optJSONObject("data");
                        if (dataobject != null) {
                            if (dataobject.optInt("zopimStatus") == 1) {
                                getHelpChatEnabled = true;
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (!getHelpChatEnabled) {
                    try {
                        // getView is null once the view is destroyed, so a late response must not
                        // touch it.
                        if (getView() != null) {
                            getView().findViewById(R.id.getHelp).setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        CrashLogger.logException(e);
                    }
                } else {
                    initChatOverlay();
                }
            }

            @Override
            public Map<String, String> buildParams() {
                return super.buildParams();
            }

            @Override
            public String getUrl() {
                return ApiUrls.zopimStatusUrl;
            }

            @Override
            public void onError(VolleyError error) {
                error.printStackTrace();
            }
        }.postForString(0);
    }

    /**
     * Runs a 300 ms hide animation with fill-after, but sets visibility to GONE right after
     * starting it. Clearing the animation on end drops the retained transform. getView() is not
     * null-checked here, and the catch logs any exception.
     */
    void hideBottomBar() {
        try {
            Animation hideBottomBar = AnimationUtils.loadAnimation(getActivity(), R.anim.hide_buy_rent_animation);
            hideBottomBar.setDuration(300);
            hideBottomBar.setFillAfter(true);
            hideBottomBar.setFillEnabled(true);
            hideBottomBar.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    getBottomBar(NBCommercialPropertyDetailFragment.this).clearAnimation();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            bottomBar.startAnimation(hideBottomBar);
            bottomBar.setVisibility(View.GONE);
            bottomBar.setClickable(false);
            getView().findViewById(R.id.getHelp).setVisibility(View.GONE);
            if (AppController.getInstance().chatSession == null) {
                chatFab.t();
            }
        } catch (Exception e) {
            CrashLogger.logException(e);
        }
    }
}
