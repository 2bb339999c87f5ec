package com.selrezo.app.fragments;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.viewpager.widget.ViewPager;
import com.android.volley.VolleyError;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.selrezo.app.AppController;
import com.selrezo.app.R;
import com.selrezo.app.activities.NBCommercialPYPDetailActivity;
import com.selrezo.app.activities.NBMapInFullActivity;
import com.selrezo.app.activities.NBSingleSignUpFlowActivity;
import com.selrezo.app.activities.ReactivationPropertyActivity;
import com.selrezo.app.activities.ReportAbuseActivity;
import com.selrezo.app.adapters.PropertyMediaPagerAdapter;
import com.selrezo.app.models.GoogleAnalyticsEventAction;
import com.selrezo.app.models.GoogleAnalyticsEventCategory;
import com.selrezo.app.models.PropertyItem;
import com.selrezo.app.utilities.ApiRequestHandler;
import com.selrezo.app.utilities.AppPreferences;
import com.selrezo.app.utilities.AppUtilities2;
import com.selrezo.app.utilities.CrashLogger;
import com.selrezo.app.utilities.FlowLayout;
import com.selrezo.app.utilities.LoginSignupEnum;
import com.selrezo.app.utilities.ApiUrls;
import chat.ChatEvent;
import chat.ChatEventListener;
import chat.EventBus;
import chat.EventType;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Detail screen for a single commercial rent or sale listing: photos, details, shortlist, contact,
 * reports and owner actions.
 */
public class NBCommercialPropertyDetailFragment extends OwnerMessageFragment {

    private TextView headerText;
    private TextView nameText;
    private TextView bhkText;
    private TextView areaText;
    private TextView furnishingText;
    private ImageView favoriteIcon;
    private TextView maintenanceText;
    private TextView balconyText;
    private TextView facingText;
    private TextView ageText;
    private Button callButton;
    private TextView bathText;
    private RelativeLayout headerLayout;
    private TextView addressText;
    private RelativeLayout detailsLayout;
    private TextView idealText;
    private TextView activeStateText;
    private LinearLayout amenitiesContainer;
    private Button mapButton;
    private TextView titleText;
    private TextView localityText;
    private Button chatWithRmButton;
    private TextView carpetAreaText;
    private TextView ownerText;
    private PropertyItem property;
    private TextView descText;
    private TextView addressText2;
    private String lastAction;
    private TextView areaText2;
    private Button applyLoanButton;
    private String requestUrl;
    private FlowLayout amenitiesFlow;
    private FlowLayout idealForFlow;
    private LinearLayout idealForLayout;
    private LinearLayout actionsLayout;
    private PropertyMediaPagerAdapter photoAdapter;
    private LinearLayout abuseReportContainer;
    private NestedScrollView scrollView;
    private TextView nameView;
    private LinearLayout amenitiesLayout2;
    private Bundle pendingArgs;
    private ImageView shareIcon;
    private ChatEvent chatEvent;
    private FloatingActionButton chatFab;
    private ImageView shortlistIcon;
    private ImageView callIcon;
    private ViewPager photoPager;
    private RelativeLayout amenitiesLayout;
    private RelativeLayout mediaLayout;
    private TextView contactLabel;
    private RelativeLayout actionPanel;
    private TextView areaView;
    private PopupWindow popupWindow;
    private final int maxCount;
    private final int cardHeight;
    private final int cardWidth;
    private final int cardMargin;
    private final int cardSpacing;
    private boolean descriptionExpanded;
    private boolean detailsLoaded;
    private String chatTitle;
    private Map<String, String> analyticsParams;
    boolean fromMetro;
    boolean hasMetroHighlightDetail;
    boolean hasMetroHighlightMap;
    boolean hasMetroSearchList;
    boolean hasMetroSearchMap;
    String contactPhone;
    /**
     * Chooses between opening the dialer with contactPhone and the permission-gated contact-owner
     * flow.
     */
    private boolean directCallEnabled;

    /**
     * The chat button appears only when the configuration enables it for commercial detail pages.
     * The CHAT_INITIATED event is posted either way, and its listener calls onChatInitiated.
     */
    private void setupChat(View result) {
        chatFab = result.findViewById(R.id.chatFab);
        chatTitle = getString(R.string.property_chat_title);
        if (AppPreferences.getConfiguration().getEnableZopimForCommDetail()) {
            setupChatButton();
        } else {
            chatFab.m();
        }

        chatEvent = new ChatEvent(EventType.CHAT_INITIATED, new ChatEventListener() {
            @Override
            public void onEvent() {
                onChatInitiated();
            }
        });
        EventBus.post(chatEvent);
    }

    /**
     * Category 206 is logged as "Commercial-Buy" and any other value as "Commercial-Rent". Errors
     * are only logged so analytics can never break the screen.
     */
    private void trackProductView() {
        try {
            JSONArray arr = new JSONArray();
            arr.put(property.getPropertyID());
            AppUtilities2.logContentViewEvent("product",
                    AppController.getInstance().productCategory == 206 ? "Commercial-Buy" : "Commercial-Rent", arr.toString());
        } catch (Exception e) {
            CrashLogger.logException(e);
        }
    }

    /**
     * Logged-in users get a detail-content event; guests get a "Lead" event naming the product
     * type, e.g. "FromPage:COMMERCIAL_RENT detail".
     */
    private void trackDetailView() {
        try {

            if (AppController.getInstance().isLoggedIn) {
                JSONArray arr = new JSONArray();
                arr.put(property.getPropertyID());
                AppUtilities2.logDetailContentEvent("product",
                        AppController.getInstance().productCategory == 206 ? "Commercial-Buy" : "Commercial-Rent",
                        property.getProductType().name() + " detail", arr.toString());
            } else {
                Bundle bundle = new Bundle();
                bundle.putString("content_name", "FromPage:" + property.getProductType().name() + " detail");
                AppUtilities2.logAppEvent("Lead", bundle);
            }

        } catch (Exception e) {
            CrashLogger.logException(e);
        }
    }

    /**
     * Only views tagged with an Integer are handled; any other tag, or an Integer outside 10 to
     * 13, does nothing.
     */
    private void handleActionClick(View v) {
        if (!(v.getTag() instanceof Integer)) return;

        switch ((Integer) v.getTag()) {

            case 10:
                // The literal string "null" counts as no reason, the same as null or empty, and
                // gives the under-review toast instead of reactivation.
                if (TextUtils.isEmpty(property.getInactiveReasonRaw()) || "null".equalsIgnoreCase(property.getInactiveReasonRaw())) {
                    AppUtilities2.getInstance().showToast("Property Under Review", getContext(), 112);
                } else {
                    Intent intent1 = new Intent(getContext(), ReactivationPropertyActivity.class);
                    intent1.putExtra("PROPERTY", property);
                    // Request code 16 identifies the return from reactivation.
                    startActivityForResult(intent1, 16);
                }
                break;

            case 11:
                ArrayAdapter<String> activeAdapter = new ArrayAdapter<>(getActivity(),
                        android.R.layout.simple_list_item_1, AppController.getInstance().activeStatusOptions);
                showStatusOptionsDialog(activeAdapter);
                break;

            case 12:

                ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(),
                        android.R.layout.simple_list_item_1, AppController.getInstance().inactiveStatusOptions);
                showStatusOptionsDialog(adapter);

                break;

            // With direct calling on, ACTION_DIAL only opens the dialer with the number filled in,
            // so no call permission is checked. Otherwise the contact event is sent and
            // contactOwner runs only once READ_PHONE_STATE is granted.
            case 13:
                if (directCallEnabled) {

                    Intent callIntent = new Intent(Intent.ACTION_DIAL);
                    callIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    callIntent.setData(Uri.parse("tel:" + contactPhone));
                    startActivity(callIntent);
                } else {

                    Map<String, String> attr = new HashMap<>();
                    attr.put("propertyId", property.getPropertyID() + "");
                    attr.put("userId", AppPreferences.getUserId() + "");
                    attr.put("source", "PropertyDetailPage");
                    attr.put("sourceDeepLink", AppController.getInstance().deepLinkSource + "");
                    AppUtilities2.getInstance().sendLocalyticsEvent("ContactOwner", attr);

                    if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {

                        String[] permissions = {Manifest.permission.READ_PHONE_STATE};
                        // READ_CALL_LOG is added only when the preference asks for it, is not yet
                        // granted, and READ_PHONE_STATE is also missing. Request code 2 must match
                        // the permission result handler.
                        if (AppPreferences.getBoolean2("ask_call_log_on_contact", false) && ContextCompat.checkSelfPermission(getActivity(),
                                Manifest.permission.READ_CALL_LOG) != PackageManager.PERMISSION_GRANTED) {
                            permissions = new String[]{Manifest.permission.READ_PHONE_STATE,
                                    Manifest.permission.READ_CALL_LOG};
                        }

                        requestPermissions(permissions, 2);
                        AppUtilities2.getInstance().sendAnalyticsEvent(GoogleAnalyticsEventCategory.EC_PHONE_CALL_LOG,
                                GoogleAnalyticsEventAction.CONTACT_OWNER_PERMISSION_REQUEST, new HashMap<>());

                    } else {
                        contactOwner();
                    }
                }
                break;

        }

    }


    /**
     * Stores the fetched listing globally, switches the selected city to the listing's city, opens
     * the edit flow at page "5" and then closes the host activity with result 1. The later screens
     * read the stored propertyData, so it has to be set first.
     */
    private void editListing() {
        final ProgressDialog mProgressDialog = new ProgressDialog(getActivity());
        mProgressDialog.setMessage("Loading...");
        mProgressDialog.show();
        ApiRequestHandler handler = new ApiRequestHandler() {

            @Override
            public void onJsonResponse(JSONObject result) {

                try {
                    AppController.getInstance().propertyData = result.getJSONObject("data");
                    AppController.getInstance().propertyListingId = result.optJSONObject("data").optString("id");
                    AppPreferences.saveSelectedCity(AppPreferences
                            .getSupportedCityByName(AppController.getInstance().propertyData.optString("city")));

                    Intent newListingIntent = new Intent(getActivity(), NBCommercialPYPDetailActivity.class);
                    newListingIntent.putExtra("page", "5");
                    newListingIntent.putExtra("propertyId", property.getPropertyID());
                    newListingIntent.putExtra("source", "MyListings");
                    // main_property_type is 0 for commercial rent and 1 for every other product
                    // type.
                    if (property.getProductType() == PropertyItem.ProductType.COMMERCIAL_RENT) {
                        newListingIntent.putExtra("main_property_type", 0);
                    } else {
                        newListingIntent.putExtra("main_property_type", 1);
                    }
                    startActivity(newListingIntent);
                    getActivity().setResult(1);
                    getActivity().finish();
                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    mProgressDialog.hide();
                }
            }

            @Override
            public void onStringResponse(String result) {

            }

            @Override
            public String getUrl() {
                // Only COMMERCIAL_BUY uses "buy"; every other type, including unset, requests the
                // "rent" path.
                if (property.getProductType() == PropertyItem.ProductType.COMMERCIAL_BUY) {
                    return String.format(ApiUrls.commercialPropertyFormatUrl, "buy",
                            property.getPropertyID());
                } else {
                    return String.format(ApiUrls.commercialPropertyFormatUrl, "rent",
                            property.getPropertyID());
                }
            }

            @Override
            public void onError(VolleyError error) {
                super.onError(error);

            }
        };

        handler.postForm(0);
    }

    private void openNeighbourhoodMap() {

        AppUtilities2.getInstance().sendAnalyticsEvent(GoogleAnalyticsEventCategory.EC_PageOpen, GoogleAnalyticsEventAction.EA_EXPLORE_NEIGHBOURHOOD,
                new HashMap<>());

        Intent intent = new Intent(getActivity(), NBMapInFullActivity.class);
        Bundle b = new Bundle();
        // The map screen reads the whole listing from the "property" extra, so PropertyItem has to
        // stay Serializable.
        b.putSerializable("property", property);
        intent.putExtras(b);
        startActivity(intent);
    }

    private void toggleShortlist(final String action) {
        Intent shortlistReturnIntent = new Intent();
        Bundle shortlistBundle = new Bundle();

        // Any action containing "un" counts as a removal and anything else as an add, so new
        // action strings must keep that substring rule. The local flag, the result intent and the
        // icon change here before the request runs, and a failed request only shows a toast.
        if (action.contains("un")) {
            property.setShortListed(false);
            shortlistBundle.putBoolean("shortlist", false);
            AppController.getInstance().shortlistFlag = false;
            AppUtilities2.getInstance().sendFirebaseContentEvent("Shortlist_unchecked");
        } else {
            property.setShortListed(true);
            shortlistBundle.putBoolean("shortlist", true);
            AppController.getInstance().shortlistFlag = true;
            AppUtilities2.getInstance().sendFirebaseContentEvent("Shortlist_checked");
        }

        shortlistReturnIntent.putExtras(shortlistBundle);
        // Result code 105 with the "shortlist" boolean hands the new state back to the opening
        // screen.
        getActivity().setResult(105, shortlistReturnIntent);

        if (property == null) {
            shortlistIcon.setVisibility(View.GONE);
        } else if (property.isShortListed()) {
            shortlistIcon.setImageResource(R.drawable.ic_heart_filled);
        } else {
            shortlistIcon.setImageResource(R.drawable.ic_shortlist_red);
        }

        ApiRequestHandler handler = new ApiRequestHandler() {

            @Override
            public void onJsonResponse(JSONObject result) {

            }

            @Override
            public void onStringResponse(String result) {
                try {
                    JSONObject json1 = new JSONObject(result);

                    json1.optString("message").equalsIgnoreCase("success");

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public Map<String, String> buildParams() {
                return super.buildParams();
            }

            // The first set flag wins, checked in the order list search, map search, highlight
            // map, highlight detail, then plain metro. A null from addQueryParameter falls through
            // to the next flag and finally to the default URL.
            @Override
            public String getUrl() {
                String productType = "";
                if (property.getProductType() == PropertyItem.ProductType.COMMERCIAL_RENT) {
                    productType = "commercial_rent";
                } else if (property.getProductType() == PropertyItem.ProductType.COMMERCIAL_BUY) {
                    productType = "commercial_buy";
                }

                if (hasMetroSearchList) {
                    String appendedUrl = AppUtilities2.getInstance().addQueryParameter(ApiUrls.shortlistUrl +
                                    property.getPropertyID() + "/" + action, "_nbfr",
                            "ContinueMetroSearch_list");

                    if (appendedUrl != null)
                        return appendedUrl;
                }

                if (hasMetroSearchMap) {
                    String appendedUrl = AppUtilities2.getInstance().addQueryParameter(ApiUrls.shortlistUrl +
                                    property.getPropertyID() + "/" + action, "_nbfr",
                            "ContinueMetroSearch_map");

                    if (appendedUrl != null)
                        return appendedUrl;
                }

                if (hasMetroHighlightMap) {
                    String appendedUrl = AppUtilities2.getInstance().addQueryParameter(ApiUrls.shortlistUrl +
                                    property.getPropertyID() + "/" + action, "_nbfr",
                            "metro_highlight_map");

                    if (appendedUrl != null)
                        return appendedUrl;
                }

                if (hasMetroHighlightDetail) {
                    String appendedUrl = AppUtilities2.getInstance().addQueryParameter(ApiUrls.shortlistUrl +
                                    property.getPropertyID() + "/" + action, "_nbfr",
                            "metro_highlight_detail");

                    if (appendedUrl != null)
                        return appendedUrl;
                }

                if (fromMetro) {
                    String appendedUrl = AppUtilities2.getInstance().addQueryParameter(ApiUrls.shortlistUrl +
                                    property.getPropertyID() + "/" + action, "_nbfr",
                            "metro_detail_view");

                    if (appendedUrl != null)
                        return appendedUrl;
                }

                // With no flag set, a COMMERCIAL_BUY listing "abc" and action "shortlist" give
                // shortlistUrl + "abc/shortlist?_nbfr=detail-commercial_buy". For any other
                // product type productType stays empty and the suffix ends in "detail-".
                return ApiUrls.shortlistUrl + property.getPropertyID() + "/" + action + "?_nbfr=detail" + "-" + productType;
            }

            @Override
            public void onError(VolleyError error) {
                AppUtilities2.getInstance().showToastAtOffset("Some Error Occured!", getContext2(), 112);
                error.printStackTrace();
            }
        };
        handler.postFormForString(0, requestUrl);
    }

    /**
     * Writes into the shared analyticsParams map, so each call overwrites the previous property's
     * values. A null price leaves any earlier price entry in place.
     */
    private void sendPropertyEvent(String category, String action) {
        analyticsParams.put("property_id", property.getPropertyID());
        analyticsParams.put("property_bhk", property.getType());
        analyticsParams.put("property_locality", property.getLocality());
        analyticsParams.put("property_city", property.getCity());
        if (property.getPrice() != null)
            analyticsParams.put("property_price", (property.getPrice().replace("₹", "")).trim());
        analyticsParams.put("property_furnishing", property.getFurnishing());
        analyticsParams.put("searchType", AppUtilities2.getListingTypeLabel());
        AppUtilities2.getInstance().trackEvent(category, action);
    }


    /**
     * Builds e.g. "Office for rent in Whitefield"; every product type other than COMMERCIAL_RENT
     * reads "sale".
     */
    private String getPropertyTitle2() {
        String title = property.getCommercialPropertyTypeDesc();
        title += " for ";
        if (property.getProductType() == PropertyItem.ProductType.COMMERCIAL_RENT) {
            title += "rent";
        } else {
            title += "sale";
        }

        title += " in " + property.getLocality();
        return title;
    }

    /**
     * Files a report of the given type. "WRONG" opens the abuse report screen with the id the
     * server returned. Any other type shows the contact dialog, with the free-contact flag only
     * for "GONE" when the server reports limitUpdated.
     */
    private void submitPropertyRequest(final String requestType) {
        final ProgressDialog dialog = new ProgressDialog(getActivity());
        dialog.setMessage(getString(R.string.please_wait));
        // Showing can throw if the activity is already finishing, so the failure is logged and the
        // request still goes out.
        try {
            dialog.show();
        } catch (Exception e) {
            CrashLogger.logException(e);
        }
        ApiRequestHandler request = new ApiRequestHandler() {

            @Override
            public void onJsonResponse(JSONObject result) {

            }

            @Override
            public void onStringResponse(String result) {

                try {
                    if (!TextUtils.isEmpty(result)) {
                        JSONObject jsonObject = new JSONObject(result);
                        String message = jsonObject.optString("message", "");
                        // A reply whose message is not "success" shows nothing; the finally block
                        // still closes the dialog.
                        if (message.equalsIgnoreCase("success")) {
                            JSONObject dataJson = jsonObject.optJSONObject("data");
                            if (requestType.equalsIgnoreCase("WRONG")) {
                                String requestId = dataJson.optString("id", "");
                                startActivity(new Intent(getActivity(), ReportAbuseActivity.class)
                                        .putExtra("abuse_report_id", requestId)
                                        .putExtra("property", property));
                            } else {
                                // No fragment manager means the fragment is detached, so the
                                // dialog is skipped instead of crashing.
                                if (getFragmentManager() != null) {
                                    ContactDialogFragment dialog = new ContactDialogFragment();
                                    if (requestType.equalsIgnoreCase("GONE") && dataJson.optBoolean("limitUpdated", false)) {
                                        Bundle tempBundle = new Bundle();
                                        tempBundle.putBoolean("show_free_contact", true);
                                        dialog.setArguments(tempBundle);
                                    }

                                    dialog.show(getFragmentManager(), ContactDialogFragment.TAG);
                                }
                            }
                        }
                    }
                } catch (Exception e) { // No Valid Response
                    CrashLogger.logException(e);
                    AppUtilities2.getInstance().showToastAtOffset(getString(R.string.something_wrong), getActivity(), 112);

                } finally { // dismiss dialog after everything is done.
                    try {
                        dialog.dismiss();
                    } catch (Exception e) {
                        CrashLogger.logException(e);
                    }
                }
            }

            @Override
            public Map<String, String> buildParams() {
                Map<String, String> map = super.buildParams();
                map.put("propertyId", property.getPropertyID());
                map.put("abuseType", requestType);
                // The report is always sent with empty comments.
                map.put("comments", "");
                return map;
            }

            @Override
            public String getUrl() {
                return ApiUrls.abuseReportNewV1Url;
            }

            @Override
            public void onError(VolleyError error) {
                super.onError(error);
                AppUtilities2.getInstance().showToastAtOffset(getString(R.string.something_wrong), getActivity(), 112);

                try {
                    dialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };

        request.postFormForString(1);
    }

    /**
     * Guests are sent to sign-up instead of making the request; request code 6 marks the return
     * from the newer sign-up flow.
     */
    private void requestPhotos() {
        // Analytics
        AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_REQUEST_PHOTOS,
                "detail-page-request-photos-" + property.getProductType().toString());

        if (AppController.getInstance().isLoggedIn) {
            if (headerText.getText() == getString(R.string.photo_request_sent))
                return;

            final ProgressDialog progress = new ProgressDialog(getActivity());
            progress.setCancelable(true);
            progress.setMessage("Requesting...");
            progress.show();

            ApiRequestHandler handler = new ApiRequestHandler() {

                @Override
                public void onJsonResponse(JSONObject result) {

                }

                @Override
                public void onStringResponse(String responseText) {
                    try {
                        if (progress.isShowing()) {
                            progress.dismiss();
                        }

                        // After success the header shows the sent text with a check icon; the
                        // check above compares against that same text before sending again.
                        headerText.setText(R.string.photo_request_sent);
                        headerText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.evi_verified, 0, 0, 0);
                        headerText.setCompoundDrawablePadding(8);

                    } catch (Exception e) {
                        CrashLogger.logException(e);
                    }
                }

                @Override
                public Map<String, String> buildParams() {
                    return super.buildParams();
                }

                @Override
                public String getUrl() {
                    // The "@propertyID" placeholder in the template is replaced with this
                    // listing's id.
                    return "" + ApiUrls.requestImageUrl.replace("@propertyID", property.getPropertyID());
                }

                @Override
                public void onError(VolleyError error) {
                    if (progress != null && progress.isShowing()) progress.dismiss();
                    AppUtilities2.getInstance().showToastAtOffset(getString(R.string.something_wrong), getContext2(), 112);
                    error.printStackTrace();
                }
            };

            handler.postFormForString(1);
        } else {
            if (AppPreferences.isSignupV2()) {
                Intent mIntent = new Intent(getActivity(), NBSingleSignUpFlowActivity.class);
                mIntent.putExtra("NBLoginSignupEnum", LoginSignupEnum.REQUEST_PHOTOS);
                startActivityForResult(mIntent, 6);
            } else {
                AppUtilities2.getInstance().openOwnerSignup(getActivity());
            }
        }
    }
}
