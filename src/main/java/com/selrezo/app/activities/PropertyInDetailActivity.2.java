package com.selrezo.app.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.cardview.widget.CardView;
import androidx.viewpager.widget.ViewPager;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.github.clans.fab.FloatingActionMenu;
import com.google.android.gms.common.api.GoogleApiClient;
import com.selrezo.app.AppController;
import com.selrezo.app.R;
import com.selrezo.app.adapters.PropertyMediaPagerAdapter;
import com.selrezo.app.models.ContactInterest;
import com.selrezo.app.models.GoogleAnalyticsEventAction;
import com.selrezo.app.models.GoogleAnalyticsEventCategory;
import com.selrezo.app.models.PropertyItem;
import com.selrezo.app.models.PropertyScheduleData;
import com.selrezo.app.models.PropertyVideoData;
import com.selrezo.app.newnobroker.propertydetails.PropertyInDetailViewModel;
import com.selrezo.app.utilities.AppPreferences;
import com.selrezo.app.utilities.ApiRequestHandler;
import com.selrezo.app.utilities.AppUtilities2;
import com.selrezo.app.utilities.ApiUrls;
import app.contacts.LocalDatabase;
import feedback.FeedbackCallback;
import listeners.PropertyDetailListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.json.JSONException;
import org.json.JSONObject;

public class PropertyInDetailActivity extends PropertyInDetailActivityBase implements
                                                                          GoogleApiClient.ConnectionCallbacks,
                                                                          GoogleApiClient.OnConnectionFailedListener,
                                                                          View.OnClickListener, FeedbackCallback, PropertyDetailListener {
    private boolean callMode;
    FloatingActionMenu actionMenu;
    CardView priceCard;

    private String apiUrl;

    private boolean hideSummary;
    RelativeLayout bottomBar2;
    TextView emailView, callLabelText, contactButton, rentView, priceLabel, addressText, pageCounter, statusText;
    public PropertyItem propertyItem;
    ImageView typeImage;
    String propertyId;
    LinearLayout actionsLayout;
    ViewPager photoPager;
    LayoutInflater inflater;

    // Image gallery or slider
    private PropertyMediaPagerAdapter photoAdapter;
    private ProgressDialog loadingDialog, progressDialog2;

    // Owner action
    String ownerUrl, currentLng;

    ImageView prevArrow, nextArrow;
    String source;

    private TextView areaView, detailView, addressView;

    private LinearLayout detailsContainer;
    private CardView summaryCard;
    private PropertyInDetailViewModel viewModel;

    public final short typeCode;

    /**
     * Drop deleted videos from the gallery, refresh the page counter and fall back to the type image when no media is left.
     */
    private void refreshMediaCounter() {
        // Any exception is swallowed, so UI changes made before the failing step remain on screen.
        try {
            // Runs only when some video ids are marked deleted app-wide. With an empty set, the
            // gallery, counter and saved state are left untouched.
            if (AppController.getInstance().deletedVideoIds.size() > 0) {
                if (photoAdapter == null)
                    return;
                ArrayList<PropertyVideoData> videoDataList = photoAdapter.getVideoData();

                // The adapter always gets a fresh list. A null video list from the adapter becomes
                // an empty one rather than staying null.
                ArrayList<PropertyVideoData> videoDataListFiltered = new ArrayList<>();
                if (videoDataList != null) {
                    for (PropertyVideoData videoData : videoDataList) {
                        if (!AppController.getInstance().deletedVideoIds.contains(videoData.getId())) {
                            videoDataListFiltered.add(videoData);
                        }
                    }
                }

                photoAdapter.setVideoData(videoDataListFiltered);
                photoAdapter.j();

                List<String> photoUrls = photoAdapter.getPhotoUrls();
                // A null photo list counts as zero images.
                int totalImages = photoUrls != null ? photoUrls.size() : 0;
                int approvedVideos = 0;
                for (PropertyVideoData videoData : videoDataListFiltered) {
                    // Only videos whose state matches APPROVED, ignoring case, are counted. A null
                    // state never counts, so pending or rejected videos stay out of the total.
                    if (videoData.getState() != null &&
                            videoData.getState().equalsIgnoreCase(PropertyVideoData.State.APPROVED.toString())) {
                        approvedVideos++;
                    }
                }
                // An NbFlix video adds one slot on top of the approved videos when its URL is
                // non-empty. For example, 3 photos, 2 approved videos and an NbFlix URL give a
                // total of 6.
                int count = TextUtils.isEmpty(propertyItem.getNbFlixVideoUrl()) ? approvedVideos : (approvedVideos + 1);
                int total = totalImages + count;
                int current;
                if (total > 0) {
                    current = photoPager.getCurrentItem() + 1;

                    // The pager can point past the end once deleted videos shrink the list, so the
                    // counter is clamped to the new total. For example, the pager on index 5 (item
                    // 6) with 4 items left shows "4/4", not "6/4".
                    if (current > total)
                        pageCounter.setText(total + "/" + total);
                    else
                        pageCounter.setText(current + "/" + total);
                    // With a single item both arrows are hidden. With more than one only the next
                    // arrow is shown, and the previous arrow keeps its current visibility.
                    if (total > 1) {
                        nextArrow.setVisibility(View.VISIBLE);
                    } else {
                        nextArrow.setVisibility(View.GONE);
                        prevArrow.setVisibility(View.GONE);
                    }
                } else {
                    // With no photos or videos left, the pager gives way to the property type
                    // image and a global no-media flag is set for other screens.
                    AppController.getInstance().noMediaAvailable = true;
                    nextArrow.setVisibility(View.GONE);
                    prevArrow.setVisibility(View.GONE);
                    photoPager.setVisibility(View.GONE);
                    typeImage.setVisibility(View.VISIBLE);
                    typeImage.setImageResource(propertyItem.getTypeImage());
                }
                // The filtered list is written back to the item so the item and the adapter agree
                // on which videos remain.
                propertyItem.setVideoDataList(videoDataListFiltered);

                AppUtilities2.getInstance().updatePhotoButton(propertyItem, contactButton, pageCounter);
                AppController.getInstance().saveState();
            }
        } catch (Exception e) {

        }
    }

    /**
     * Perform active state update via network call and refresh UI on success.
     */

    private void updateActiveState(final boolean active, String reason) {
        // Without a network connection, a toast is shown and no dialog or request is started.
        if (!AppUtilities2.isNetworkConnected(AppController.getInstance())) {
            AppUtilities2.getInstance().showToastAtOffset(AppController.getInstance().getString(R.string.no_connection), AppController.getInstance(), 112);
            return;
        }

        // The deeplink activation event is tracked only when activating, not when deactivating.
        if (active && "deeplink".equalsIgnoreCase(source)) {
            AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_REQUEST_ACTIVATION, "FromDeeplink");
        }
        ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.please_wait));
        progressDialog.show();

        new ApiRequestHandler() {
            @Override
            public Map<String, String> buildParams() {
                return super.buildParams();
            }

            @Override
            public void onJsonResponse(JSONObject jsonObject) {

            }

            @Override
            public String getUrl() {
                // The target state is sent in the query string as "true" or "false". The reason is
                // appended as passed.
                return ApiUrls.baseUrl + "api/v2/property/update/" + propertyId + "/state?state=" + active + "&inactiveReason=" + reason + "&source=Property_detail";
            }

            @Override
            public void onStringResponse(String response) {

                try {
                    JSONObject object = new JSONObject(response);
                    // Success is judged on the body's message, ignoring case. Any other message
                    // only shows a retry toast and leaves the item as it was.
                    if (object.optString("message").equalsIgnoreCase("success")) {
                        boolean limitExceed = false;
                        if (!active) {
                            if (propertyItem.getProductType() == PropertyItem.ProductType.BUY) {
                                // A deactivated BUY listing is marked SOLDOUT, and every other
                                // product type LETOUT.
                                propertyItem.setInactiveReason("SOLDOUT");
                            } else {
                                propertyItem.setInactiveReason("LETOUT");
                            }
                            // Feedback is sent only for rent or buy listings that are not
                            // processed as flatmate.
                            if ((propertyItem.getProductType() == PropertyItem.ProductType.RENT ||

                                    propertyItem.getProductType() == PropertyItem.ProductType.BUY) && propertyItem.getProcessedProductType() != PropertyItem.ProductType.FLATMATE)
                                sendFeedbackAnswers(PropertyInDetailActivity.this, propertyId, propertyItem.getProductType().toString(), propertyItem.getCity());

                            propertyItem.setActive(false);

                            updateActionVisibility();
                            Intent i = new Intent();
                            i.putExtra("activated", "DE_ACTIVATED");
                            // Result code 2 with "DE_ACTIVATED" tells the calling screen this
                            // property was deactivated.
                            setResult(2, i);
                        } else {
                            JSONObject jsonObject = object.optJSONObject("otherParams");
                            if (jsonObject != null)
                                limitExceed = jsonObject.optBoolean("LIMIT_EXCEED");
                            if (!isFinishing())
                                showLimitExceeded(PropertyInDetailActivity.this, limitExceed);
                        }


                        AppUtilities2.getInstance().showToast(active ? getString(R.string.property_activated) : getString(R.string.property_deactivated), PropertyInDetailActivity.this, 112);

                    } else {
                        AppUtilities2.getInstance().showToastAtOffset(getString(R.string.try_later), PropertyInDetailActivity.this, 112);

                    }

                } catch (
                        JSONException e2) {
                    e2.printStackTrace();
                }
                // The dialog is dismissed even after a parse failure, since the catch block falls
                // through to here.
                if (progressDialog != null) progressDialog.dismiss();
            }

            @Override
            public void onError(VolleyError volleyError) {
                AppUtilities2.getInstance().showToastAtOffset(getString(R.string.try_later), PropertyInDetailActivity.this, 112);
                volleyError.printStackTrace();
                if (progressDialog != null) progressDialog.dismiss();
            }
        }.postFormForString(Request.Method.POST);

    }

    /**
     * Asks the server for this property's feedback status and submits feedback "1" when it returns true.
     */

    private void recordPropertyView() {
        if (AppUtilities2.shouldSkipFeedbackCheck()) {
            return;
        }
        String recordUrl = ApiUrls.feedbackRequestUrl + propertyItem.getPropertyID();

        ApiRequestHandler requestHandler = new ApiRequestHandler() {
            @Override
            public void onJsonResponse(JSONObject jsonObject) {
                try {
                    if (jsonObject != null) {
                        // statusCode is read from the JSON body, not the HTTP status. A missing
                        // field throws and is caught below, so no feedback is sent.
                        int statusCode = jsonObject.getInt("statusCode");
                        if (statusCode == 200) {
                            JSONObject data = jsonObject.getJSONObject("responseBody");
                            // Feedback "1" goes out only when status is present and true.
                            if (data.has("status") && data.getBoolean("status")) {
                                submitContactFeedback(PropertyInDetailActivity.this, "1", false);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onStringResponse(String s) {

            }

            @Override
            public String getUrl() {
                return recordUrl;
            }

            @Override
            public void onError(VolleyError volleyError) {
                volleyError.printStackTrace();
            }
        };
        requestHandler.postForm(Request.Method.GET);

    }

    private void loadContactState() {
        if (propertyItem != null && propertyItem.getPropertyID() == null) {
            return;
        }
        LocalDatabase db = LocalDatabase.getInstance();
        // The read database is closed before any UI or network work starts.
        db.openReadDatabase();
        ContactInterest getContact = db.getOwnerInterest(propertyItem.getPropertyID());
        PropertyScheduleData getSchedule = db.getPropertySchedule(propertyItem.getPropertyID());
        db.closeDatabase();
        if (getContact != null) {
            // A cached contact is reused only if its email contains "nobroker", ignoring case. Any
            // other cached contact is fetched again from the server.
            if (!AppUtilities2.containsIgnoreCase(getContact.getEmail(), "nobroker")) fetchOwnerContact(false);
            else {
                showContactDetails(getContact);
                // Schedule details are shown only together with a reused cached contact.
                if (getSchedule != null) {
                    showScheduleDetails(getSchedule);
                }
            }

        } else {
            fetchOwnerContact(false);
        }
    }

    static boolean getContactAllowed(PropertyInDetailActivity activity) {
        return activity.callMode;
    }

    private void contactOwner() {
        try {
            // Without a network connection, a toast is shown and no dialog or request is started.
            if (!AppUtilities2.isNetworkConnected(AppController.getInstance())) {
                AppUtilities2.getInstance().showToastAtOffset(AppController.getInstance().getString(R.string.no_connection), AppController.getInstance(), 112);
                return;
            }
            AppUtilities2.getInstance().sendFirebaseContentEvent(GoogleAnalyticsEventCategory.EWC_CONTACT_OWNER_SIGNIN_INITIATED);
            ownerUrl = ApiUrls.contactActivityUrl;
            ownerUrl = ownerUrl + propertyItem.getPropertyID();

            progressDialog2 = new ProgressDialog(this);
            progressDialog2.setMessage(getString(R.string.please_wait));
            // The dialog cannot be cancelled by the user, so it stays up until a response or error
            // handler dismisses it.
            progressDialog2.setCancelable(false);
            progressDialog2.show();

            new ApiRequestHandler() {
                @Override
                public void onJsonResponse(JSONObject jsonObject) {

                }

                @Override
                public void onStringResponse(String response) {
                    if (response == null) {
                        return;
                    }

                    try {
                        JSONObject res = new JSONObject(response);
                        // "data" holds JSON as a string, so it is parsed a second time.
                        JSONObject jsonObject = new JSONObject(res.getString("data"));
                        String sent = jsonObject.optString("sent");
                        // This is tracked before the success check, so every parseable response is
                        // counted, with the "sent" value appended to the event action.
                        AppUtilities2.getInstance().trackPropertyItemEvent(propertyItem, GoogleAnalyticsEventCategory.EC_CONTACT_OWNER, GoogleAnalyticsEventAction.EA_CONTACT_OWNER_ + sent, "chat_detail");
                        if (res.getString("message").contains("success")) {
                            Map<String, String> params = new HashMap<>();
                            params.put("propertyId", "" + propertyItem.getPropertyID());
                            params.put("userId", "" + AppController.getInstance().userId);
                            AppUtilities2.getInstance().sendLocalyticsEvent("ContactOwnerSuccess", params);
                            // The contacted-property map is emptied whenever this property is not
                            // already in it.
                            if (!AppController.getInstance().contactedPropertyMap.containsKey(propertyItem.getPropertyID())) {
                                AppController.getInstance().contactedPropertyMap.clear();
                                // The flag is read but not acted on
                                if (!AppController.getInstance().contactCacheEnabled) {

                                }
                            }
                            // LIMIT_EXCEEDED and NO_PLAN_SELECTED both lead to the plan screen,
                            // either the hybrid web page or the native one depending on
                            // configuration. Only the analytics event differs.
                            if (jsonObject.getString("message").equals("LIMIT_EXCEEDED")) {
                                AppUtilities2.getInstance().sendFirebaseContentEvent("ContactOwner_upgradeplan");

                                if (AppPreferences.getConfiguration().getEnableHybridResidentialPlans()) {
                                    AppPreferences.setNbParam("from:contact_owner");
                                    HybridGenericActivity.start2(PropertyInDetailActivity.this, AppPreferences.getPlanUrls().getNb_residential_tenant_url());
                                } else {
                                    Intent i = new Intent(PropertyInDetailActivity.this, NbMyPlanActivity.class);
                                    i.putExtra("source", "contact_owner");
                                    startActivity(i);
                                }

                            } else if (jsonObject.getString("message").equals("NO_PLAN_SELECTED")) {
                                AppUtilities2.getInstance().sendFirebaseContentEvent("ContactOwner_chooseplan");


                                if (AppPreferences.getConfiguration().getEnableHybridResidentialPlans()) {
                                    AppPreferences.setNbParam("from:contact_owner");
                                    HybridGenericActivity.start2(PropertyInDetailActivity.this, AppPreferences.getPlanUrls().getNb_residential_tenant_url());

                                } else {

                                    Intent i = new Intent(PropertyInDetailActivity.this, NbMyPlanActivity.class);
                                    i.putExtra("source", "contact_owner");
                                    startActivity(i);
                                }

                            } else if ("PHONE_NOTVERIFIED".equals(jsonObject.getString("message"))) {
                                Intent intent1 = new Intent(PropertyInDetailActivity.this, ChangeMobileNumberActivity.class);
                                startActivity(intent1);
                            } else if ("PHONE_NOTVERIFIED_NRI".equals(jsonObject.getString("message"))) {
                                Intent intent1 = new Intent(PropertyInDetailActivity.this, ChangeMobileNumberActivity.class);
                                intent1.putExtra("NRI_MISSED_CALL", jsonObject.optString("nriContactNumber"));
                                startActivity(intent1);
                            } else if ("BROKER_NOTVERIFIED".equalsIgnoreCase(jsonObject.getString("message"))) {
                                // Search types 202, 201 and 203 are tracked as Buy, Rent and Pg.
                                // Any other value is tracked as Flatmate.
                                if (AppController.getInstance().propertySearchType == 202) {
                                    AppUtilities2.getInstance().trackEventWithParams(GoogleAnalyticsEventCategory.EC_CONTACT_OWNER, "UnderProcess-Buy", new HashMap<>());
                                } else if (AppController.getInstance().propertySearchType == 201) {
                                    AppUtilities2.getInstance().trackEventWithParams(GoogleAnalyticsEventCategory.EC_CONTACT_OWNER, "UnderProcess-Rent", new HashMap<>());
                                } else if (AppController.getInstance().propertySearchType == 203) {
                                    AppUtilities2.getInstance().trackEventWithParams(GoogleAnalyticsEventCategory.EC_CONTACT_OWNER, "UnderProcess-Pg", new HashMap<>());
                                } else {
                                    AppUtilities2.getInstance().trackEventWithParams(GoogleAnalyticsEventCategory.EC_CONTACT_OWNER, "UnderProcess-Flatmate", new HashMap<>());
                                }
                                Intent i = new Intent();
                                i.putExtra("message", "");
                                // Result code 1 with an empty message is returned to the caller
                                // for the under-process case.
                                setResult(1, i);


                                ContactOwnerSuccessActivity.startWithProperty(PropertyInDetailActivity.this, propertyItem, "Owner details will be sent to your email/mobile soon", jsonObject.optString("message", ""), getContactAllowed(PropertyInDetailActivity.this), jsonObject.optString("userPlan"), false);
                            } else {
                                AppController.getInstance().contactedUserType = "Owner";
                                AppController.getInstance().contactedPropertyId = propertyItem.getPropertyID();
                                // The title keeps only the text before the first comma of the
                                // locality. For example, "Koramangala, Bengaluru" gives "<type> in
                                // Koramangala".
                                AppController.getInstance().contactedPropertyTitle = propertyItem.getType() + " in " + propertyItem.getLocality().split(",")[0];
                                // The page name is the lower-cased property type followed by
                                // "DetailPage".
                                AppUtilities2.getInstance().handleContactOwnerResponse(res, PropertyInDetailActivity.this, true, propertyItem.getPropertyType().toLowerCase().concat("DetailPage"));
                            }

                        }
                    } catch (JSONException e) {

                        e.printStackTrace();
                    }

                    // Dismissal happens only while the dialog is showing and the activity is not
                    // finishing.
                    if (getProgressDialog(PropertyInDetailActivity.this) != null && getProgressDialog(PropertyInDetailActivity.this).isShowing() && !PropertyInDetailActivity.this.isFinishing())
                        getProgressDialog(PropertyInDetailActivity.this).dismiss();
                }

                @Override
                public Map<String, String> buildParams() {
                    // The user's email, phone, name and id are sent in addition to the base
                    // parameters.
                    Map<String, String> params = super.buildParams();
                    params.put("email", AppPreferences.getUserEmail());
                    params.put("phone", AppPreferences.getUserMobile());
                    params.put("name", AppPreferences.getUserName());
                    params.put("userId", AppController.getInstance().userId);
                    return params;
                }

                @Override
                public String getUrl() {

                    return "" + ownerUrl;
                }

                @Override
                public void onError(VolleyError volleyError) {
                    // Only errors that carry a message dismiss the dialog here. Errors without one
                    // show a server-error toast.
                    if (volleyError.getMessage() != null) {
                        volleyError.getMessage().contains("refused");
                        volleyError.printStackTrace();
                        if (getProgressDialog(PropertyInDetailActivity.this) != null && getProgressDialog(PropertyInDetailActivity.this).isShowing() && !PropertyInDetailActivity.this.isFinishing())
                            getProgressDialog(PropertyInDetailActivity.this).dismiss();
                    } else {
                        AppUtilities2.getInstance().showToastAtOffset("Server Error,Please try again", PropertyInDetailActivity.this.getApplicationContext(), 60);

                    }

                }
            }.postFormForString(Request.Method.GET, apiUrl);
        } catch (Exception ignored) {

        }

    }


    static boolean isReloadPending(PropertyInDetailActivity activity) {
        return activity.hideSummary;
    }


}
