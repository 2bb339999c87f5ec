package com.selrezo.app.fragments;

import android.app.ProgressDialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.viewpager.widget.ViewPager;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.selrezo.app.AppController;
import com.selrezo.app.activities.ChangeMobileNumberActivity;
import com.selrezo.app.activities.CommercialBuyerPlansActivity;
import com.selrezo.app.activities.CommercialTenantPlansActivity;
import com.selrezo.app.activities.ContactOwnerSuccessActivity;
import com.selrezo.app.activities.HybridGenericActivity;
import com.selrezo.app.adapters.PropertyMediaPagerAdapter;
import com.selrezo.app.models.ContactInterest;
import com.selrezo.app.models.GoogleAnalyticsEventAction;
import com.selrezo.app.models.GoogleAnalyticsEventCategory;
import com.selrezo.app.models.PropertyItem;
import com.selrezo.app.models.PropertyVideoData;
import com.selrezo.app.utilities.ApiRequestHandler;
import com.selrezo.app.utilities.AppPreferences;
import com.selrezo.app.utilities.AppUtilities2;
import com.selrezo.app.utilities.CrashLogger;
import com.selrezo.app.utilities.FlowLayout;
import com.selrezo.app.utilities.ApiUrls;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.json.JSONException;
import org.json.JSONObject;
import app.contacts.LocalDatabase;

/**
 * Detail screen for a commercial property. It manages the media carousel, the local
 * contacted-owner state and the contact-owner request.
 */
public class NBCommercialPropertyDetailFragment extends OwnerMessageFragment {

    private static final String LOG_TAG;

    private final int cardWidth;
    private final int cardHeight;
    private final int cardMargin;
    private final int cardSpacing;

    private AppBarLayout appBarLayout;
    private RelativeLayout contactLayout3;

    private PropertyMediaPagerAdapter photoAdapter;
    private PropertyItem property;

    private ViewPager photoPager;
    private ImageView backIcon;
    private ImageView shareIcon2;
    private ImageView nextArrow;
    private TextView headerText;
    private ImageView callIcon;
    private ImageView emiIcon;

    private TextView activeStateText;
    private TextView areaText;
    private TextView ownerText;
    private TextView nameView;
    private TextView titleText;
    private TextView addressText;
    private TextView localityText;

    private TextView bathText;
    private TextView balconyText;
    private TextView addressText3;
    private TextView activationText;

    private TextView idealForHeader;
    private TextView activeText;

    private TextView contactText;
    private TextView depositOrEmiText;

    private LinearLayout actionsLayout;
    private LinearLayout amenitiesContainer;
    private FlowLayout amenitiesFlow;

    private RelativeLayout chatBar;
    private FloatingActionButton chatFab;
    private RelativeLayout chatLayout;

    private boolean directCallEnabled;
    String ownerDetailUrl;
    private String requestUrl;
    boolean fromMetro;
    boolean hasMetroSearchList, hasMetroSearchMap;
    boolean hasMetroHighlightMap, hasMetroHighlightDetail;
    private TextView carpetAreaLabel;
    private TextView contactLabel;
    private TextView areaView;
    private TextView areaText2;

    /**
     * Refresh photo/video carousel after delete operation.
     */

    private void refreshMediaAfterDelete() {
        try {
            // Runs only when deletions are pending and the carousel adapter exists. Because the
            // ids are cleared at the end, repeat calls do nothing until new deletions arrive.
            if (AppController.getInstance().deletedVideoIds.size() > 0 && photoAdapter != null) {
                ArrayList<PropertyVideoData> existingVideos = photoAdapter.getVideoData();
                ArrayList<PropertyVideoData> remainingVideos = new ArrayList<PropertyVideoData>();
                if (existingVideos != null) {
                    // Keeps the surviving videos in their existing order; the adapter then
                    // receives this filtered list.
                    for (PropertyVideoData item : existingVideos) {
                        if (!AppController.getInstance().deletedVideoIds.contains(item.getId())) {
                            remainingVideos.add(item);
                        }
                    }
                }
                photoAdapter.setVideoData(remainingVideos);
                photoAdapter.j();

                List<String> remainingPhotoUrls = photoAdapter.getPhotoUrls();
                // A null photo list counts as zero photos.
                int photoCount = remainingPhotoUrls != null ? remainingPhotoUrls.size() : 0;
                int videoCount = 0;
                for (PropertyVideoData item : remainingVideos) {
                    // Only APPROVED videos count towards the total. Videos in other states, or
                    // with a null state, stay in the list but are not counted.
                    if (item.getState() != null && item.getState().equalsIgnoreCase(PropertyVideoData.State.APPROVED.toString())) {
                        videoCount++;
                    }
                }
                // The NbFlix video is one extra carousel item on top of the approved uploaded
                // videos, so it adds exactly one to the count.
                if (!TextUtils.isEmpty(property.getNbFlixVideoUrl())) {
                    videoCount++;
                }
                int totalItems = videoCount + photoCount;
                if (totalItems > 0) {
                    int currentIndex = photoPager.getCurrentItem() + 1;
                    CrashLogger.logError("vp_current_index", "index: " + (photoPager.getCurrentItem() + 1));
                    CrashLogger.logDebug("delete_photo", "after delete Image Size:" + photoCount + " currentIndex:" + photoPager.getCurrentItem());
                    // currentIndex is 1-based and the pager may still sit past the new end after a
                    // delete, so the label is clamped. For example, viewing item 5 of 5 and then
                    // deleting two videos gives "3/3", not "5/3".
                    if (currentIndex > totalItems) {
                        ownerText.setText(totalItems + "/" + totalItems);
                    } else {
                        ownerText.setText(currentIndex + "/" + totalItems);
                    }
                    if (totalItems > 1) {
                        nextArrow.setVisibility(View.VISIBLE);
                    } else {
                        nextArrow.setVisibility(View.GONE);
                        emiIcon.setVisibility(View.GONE);
                    }
                } else {
                    nextArrow.setVisibility(View.GONE);
                    emiIcon.setVisibility(View.GONE);
                    photoPager.setVisibility(View.GONE);
                    callIcon.setVisibility(View.VISIBLE);
                    callIcon.setImageResource(property.getTypeImage());
                }
                // The property gets the same remaining list so that updatePhotoButton sees the
                // post-delete videos.
                property.setVideoDataList(remainingVideos);
                AppUtilities2.getInstance().updatePhotoButton(property, headerText, ownerText);
                // Deleted ids are cleared only after the UI and property are updated. If an
                // earlier step throws, the ids survive and the next call handles them again.
                AppController.getInstance().clearDeletedVideoIds();
            }
        } catch (Exception e) {
            // Failures are logged rather than rethrown, so a broken refresh never brings down the
            // screen.
            CrashLogger.logException(e);
        }
    }

    /**
     * Checks if the owner has been contacted by checking logs at local DB.
     */
    private void checkOwnerContact() {
        // Without a property id there is nothing to look up, so the database is never opened.
        if (property == null || property.getPropertyID() == null)
            return;
        final LocalDatabase localDatabase = LocalDatabase.getInstance();
        // The database is opened before the reads and closed right after them; details is only
        // used once it is closed.
        localDatabase.openReadDatabase();
        ContactInterest details = localDatabase.getOwnerInterest(property.getPropertyID());
        localDatabase.getPropertySchedule(property.getPropertyID());
        CrashLogger.logVerbose(LOG_TAG, " owner detail " + details);
        localDatabase.closeDatabase();
        if (details != null) {
            // The already-contacted view is shown only when the stored email contains this marker
            // (case-insensitive). Any other record is treated the same as no record.
            if (!AppUtilities2.containsIgnoreCase(details.getEmail(), "acmeestate")) {
                setOwnerDetailsVisible(false);
            } else {
                showAlreadyContacted(details);
            }
        } else {
            setOwnerDetailsVisible(false);
        }
    }

    /**
     * Sends the contact-owner request for chat and handles the server's response.
     */
    private void contactOwnerForChat() {
        CrashLogger.logError("devuser", "contactOwnerForChat ");
        AppUtilities2.getInstance().sendFirebaseContentEvent(GoogleAnalyticsEventCategory.EWC_CONTACT_OWNER_SIGNIN_INITIATED);
        ownerDetailUrl = ApiUrls.contactActivityUrl;
        // The property id is appended directly to the contact URL, and getUrl reads this field
        // when the request is built.
        ownerDetailUrl = ownerDetailUrl + property.getPropertyID();
        // The dialog cannot be cancelled; it is dismissed from both onStringResponse and onError.
        final ProgressDialog progress = new ProgressDialog(getActivity());
        progress.setMessage(getString(2131952421));
        progress.setCancelable(false);
        progress.show();
        new ApiRequestHandler() {
            @Override
            public void onJsonResponse(JSONObject response) {
            }

            @Override
            public void onStringResponse(String strResponse) {
                try {
                    CrashLogger.logError("devuser", "postcallOwner response " + strResponse);

                    if (strResponse == null)
                        return;

                    JSONObject json = new JSONObject(strResponse);
                    // "data" holds a JSON string that is parsed a second time. A missing "data" or
                    // "message" key throws JSONException, which is caught below.
                    JSONObject data = new JSONObject(json.getString("data"));
                    String sent = data.optString("sent");
                    AppUtilities2.getInstance().trackPropertyItemEvent(property, GoogleAnalyticsEventCategory.EC_CONTACT_OWNER
                            , GoogleAnalyticsEventAction.EA_CONTACT_OWNER_ + sent, "chat_detail");
                    // Only replies whose message contains "success" trigger navigation. Other
                    // replies end after the analytics event and the dialog dismissal.
                    if (json.getString("message").contains("success")) {
                        Map<String, String> params = new HashMap<>();
                        params.put("propertyId", "" + property.getPropertyID());
                        params.put("userId", "" + AppController.getInstance().userId);
                        AppUtilities2.getInstance().sendLocalyticsEvent("ContactOwnerSuccess", params);
                        if (!AppController.getInstance().contactedProperties.containsKey(property.getPropertyID())) {
                            AppController.getInstance().contactedProperties.clear();
                            boolean paytmEnable = AppController.getInstance().paytmEnabled;
                        }
                        // LIMIT_EXCEEDED and NO_PLAN_SELECTED route the same way, to buyer plans
                        // for COMMERCIAL_BUY and to tenant plans otherwise. The hybrid web flow is
                        // used when the config enables it, and only while the fragment is attached
                        // to an activity.
                        if (data.getString("message").equals("LIMIT_EXCEEDED")) {
                            AppUtilities2.getInstance().sendFirebaseContentEvent("ContactOwner_upgradeplan");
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
                                        // Only the tenant hybrid route sets this parameter; the
                                        // buyer hybrid route does not.
                                        AppPreferences.setNbParam("from:contact_owner");
                                        HybridGenericActivity.start2(getActivity(), AppPreferences.getPlanUrls().getNb_commercial_tenant_url());
                                    }
                                } else {
                                    Intent intent = new Intent(getActivity(), CommercialTenantPlansActivity.class);
                                    intent.putExtra("source", "contact_owner");
                                    startActivity(intent);
                                }
                            }
                        } else if (data.getString("message").equals("NO_PLAN_SELECTED")) {
                            AppUtilities2.getInstance().sendFirebaseContentEvent("ContactOwner_chooseplan");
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
                        } else if ("PHONE_NOTVERIFIED".equals(data.getString("message"))) {
                            Intent intent = new Intent(getActivity(), ChangeMobileNumberActivity.class);
                            startActivity(intent);
                        } else if ("PHONE_NOTVERIFIED_NRI".equals(data.getString("message"))) {
                            Intent intent = new Intent(getActivity(), ChangeMobileNumberActivity.class);
                            intent.putExtra("NRI_MISSED_CALL", data.optString("nriContactNumber"));
                            startActivity(intent);
                        } else if ("BROKER_NOTVERIFIED".equalsIgnoreCase(data.getString("message"))) {
                            // 202, 201 and 203 are tagged Buy, Rent and Pg. Every other value,
                            // including unset, is tagged Flatmate.
                            if (AppController.getInstance().selectedPropertyType == 202)
                                AppUtilities2.getInstance().trackEventWithParams(GoogleAnalyticsEventCategory.EC_CONTACT_OWNER, "UnderProcess-Buy", new HashMap<>());
                            else if (AppController.getInstance().selectedPropertyType == 201)
                                AppUtilities2.getInstance().trackEventWithParams(GoogleAnalyticsEventCategory.EC_CONTACT_OWNER, "UnderProcess-Rent", new HashMap<>());
                            else if (AppController.getInstance().selectedPropertyType == 203)
                                AppUtilities2.getInstance().trackEventWithParams(GoogleAnalyticsEventCategory.EC_CONTACT_OWNER, "UnderProcess-Pg", new HashMap<>());
                            else
                                AppUtilities2.getInstance().trackEventWithParams(GoogleAnalyticsEventCategory.EC_CONTACT_OWNER, "UnderProcess-Flatmate", new HashMap<>());
                            Intent intentResult = new Intent();
                            intentResult.putExtra("message", "");
                            ContactOwnerSuccessActivity.startWithProperty(getActivity(), property, "Owner details will be sent to your email/mobile soon", data.optString("message", ""), directCallEnabled, data.optString("userPlan"), false);
                        } else {
                            // Fallback for any other message. A toast appears only for "SENT", and
                            // the global contacted-state fields are set before the shared handler
                            // runs.
                            String message = data.optString("message");
                            if ("SENT".equals(message))
                                AppUtilities2.getInstance().showToast("Owner Details Sent", getContext2(), 200);
                            AppController.getInstance().contactedPersonType = "Owner";
                            AppController.getInstance().contactedPropertyId = property.getPropertyID();
                            // Keeps only the first comma-separated part of the locality, e.g.
                            // "Office in Indiranagar" for locality "Indiranagar, Bangalore".
                            AppController.getInstance().contactedPropertyTitle = property.getType() + " in " + property.getLocality().split(",")[0];
                            // The page label is the lower-cased product type name followed by
                            // "DetailPage".
                            AppUtilities2.getInstance().handleOwnerContactResponse(json, getActivity(), true, property.getProductType().getName().toLowerCase().concat("DetailPage"));
                        }
                    }
                } catch (JSONException e) {
                    // A parse failure is only printed, so no navigation happens for that reply.
                    e.printStackTrace();
                }
                // This sits outside the try, so the dialog is dismissed both after a handled
                // response and after a JSONException.
                if (progress != null && progress.isShowing()) {
                    progress.dismiss();
                }
            }

            @Override
            public String getUrl() {
                // Order of precedence: search map, search list, highlight map, then highlight
                // detail. If addQueryParameter returns null, the next flag is tried, and finally
                // the plain URL is used.
                if (hasMetroSearchMap) {
                    String newUrl = AppUtilities2.getInstance().addQueryParameter(ownerDetailUrl, "_nbfr", "ContinueMetroSearch_map");
                    if (newUrl != null)
                        return newUrl;
                }
                if (hasMetroSearchList) {
                    String newUrl = AppUtilities2.getInstance().addQueryParameter(ownerDetailUrl, "_nbfr", "ContinueMetroSearch_list");
                    if (newUrl != null)
                        return newUrl;
                }

                if (hasMetroHighlightMap) {
                    String newUrl = AppUtilities2.getInstance().addQueryParameter(ownerDetailUrl, "_nbfr", "metro_highlight_map");
                    if (newUrl != null)
                        return newUrl;
                }
                if (hasMetroHighlightDetail) {
                    String newUrl = AppUtilities2.getInstance().addQueryParameter(ownerDetailUrl, "_nbfr", "metro_highlight_detail");
                    if (newUrl != null)
                        return newUrl;
                }

                return ownerDetailUrl + "";
            }

            @Override
            public void onError(VolleyError error) {
                // A null error message gets a generic toast; any other error only dismisses the
                // dialog.
                if (error.getMessage() == null) {
                    AppUtilities2.getInstance().showToastAtOffset("Server Error,Please try again", getContext2(), 60);
                    if (progress != null && progress.isShowing()) {
                        progress.dismiss();
                    }
                    return;
                }
                if (error.getMessage().contains("refused")) {
                }
                error.printStackTrace();
                if (progress != null && progress.isShowing()) {
                    progress.dismiss();
                }
            }

            @Override
            public Map<String, String> buildParams() {
                // Adds the user's email, phone, name and id on top of the base parameters.
                Map<String, String> params = super.buildParams();
                params.put("email", AppPreferences.getUserEmail());
                params.put("phone", AppPreferences.getUserMobile());
                params.put("name", AppPreferences.getUserName());
                params.put("userId", AppController.getInstance().userId);
                return params;
            }
        }.postFormForString(Request.Method.GET, requestUrl);
    }
}
