package com.selrezo.app.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.android.volley.VolleyError;
import com.github.clans.fab.FloatingActionMenu;
import com.google.android.gms.common.api.GoogleApiClient;
import com.selrezo.app.AppController;
import com.selrezo.app.R;
import com.selrezo.app.adapters.ServiceCardAdapter;
import com.selrezo.app.fragments.ContactDialogFragment;
import com.selrezo.app.models.GoogleAnalyticsEventCategory;
import com.selrezo.app.models.NoBrokerServiceData;
import com.selrezo.app.models.NobrokerServices;
import com.selrezo.app.models.PropertyFeedbackItemToAsk;
import com.selrezo.app.models.PropertyItem;
import com.selrezo.app.utilities.AppPreferences;
import com.selrezo.app.utilities.ApiRequestHandler;
import com.selrezo.app.utilities.AppUtilities2;
import com.selrezo.app.utilities.CrashLogger;
import com.selrezo.app.utilities.MetroHelper;
import com.selrezo.app.utilities.ApiUrls;

import callbacks.FeedbackCallback;
import callbacks2.OptionSelectionListener;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PropertyInDetailActivity extends PropertyInDetailActivityBase implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener, View.OnClickListener, FeedbackCallback, OptionSelectionListener {

    public PropertyItem propertyItem;
    ImageView shortlistIcon;

    RelativeLayout mLoadingView;
    LottieAnimationView loadingAnimation;

    private androidx.fragment.app.K_2 fragmentTransaction;
    boolean chatViaContact;

    String chatSource;
    String pageSource;
    String searchSource;

    private Map<String, String> analyticsParams;
    ListingRole contactMode;

    private String apiUrl;
    private GoogleApiClient googleApiClient;
    private Location lastLocation;

    private ProgressDialog progressDialog2;

    private TextView areaView, detailView;
    private View bottomBar;
    private TextView carouselFlagView;
    private RecyclerView interestRecycler;
    private View.OnClickListener clickListener;
    private View.OnClickListener contactClickListener;

    private ServiceCardAdapter carouselAdapter;
    private ProgressDialog loadingDialog;
    Map<String, String> feedbackAnswers;
    private CardView detailCard;
    private CardView amenityCard;
    LinearLayout contactLayout3;
    TextView addressText;
    TextView callLabelText, emailView;
    CardView featureCard;
    FloatingActionMenu floatingMenu;
    private LinearLayout contactLayout;
    String cityCode, propertyId;
    LayoutInflater inflater;

    /**
     * Updates the item, the result and the icon before the request is sent, so the screen shows
     * the new state even if the call fails. A wishState containing "un" anywhere counts as a
     * removal; every other value counts as an add.
     */
    private void toggleShortlist(final String wishState) {
        if (!AppUtilities2.isNetworkConnected(AppController.getInstance())) {
            AppUtilities2.getInstance().showToastAtOffset(AppController.getInstance().getString(R.string.network_not_available), AppController.getInstance(), 112);
            return;
        }
        progressDialog2 = new ProgressDialog(this);
        progressDialog2.setCancelable(false);
        progressDialog2.setMessage(getString(R.string.please_wait));
        final Intent resultIntent = new Intent();
        Bundle resultBundle = new Bundle();
        // The result bundle always carries "shortlist" with the new state, so the caller can
        // refresh without refetching.
        if (wishState.contains("un")) {
            propertyItem.setShortListed(false);
            resultBundle.putBoolean("shortlist", false);
            AppUtilities2.getInstance().sendFirebaseContentEvent("Shortlist_unchecked");
        } else {
            propertyItem.setShortListed(true);
            resultBundle.putBoolean("shortlist", true);
            AppUtilities2.getInstance().sendFirebaseContentEvent("Shortlist_checked");
            if (AppController.isSyncing) {
                AppUtilities2.getInstance().sendChatLeadWithSource(propertyItem.getPropertyID(), propertyItem.getProductType().getName(), "SHORTLISTED_BY");
            }
            AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_SEARCH, "details-page-shortlist-" + AppUtilities2.getListingCategory());
        }
        resultIntent.putExtras(resultBundle);
        // Result code 105 is what the caller checks for; the bundle is only readable under that
        // code.
        setResult(105, resultIntent);

        if (propertyItem == null) {
            shortlistIcon.setVisibility(View.GONE);
        } else if (propertyItem.isShortListed())
            shortlistIcon.setImageResource(R.drawable.ic_favorite_filled_24);
        else
            shortlistIcon.setImageResource(R.drawable.ic_favorite);

        ApiRequestHandler shortlistHandler = new ApiRequestHandler() {
            @Override
            public void onJsonResponse(JSONObject response) {

            }

            @Override
            public void onStringResponse(String response) {
                try {
                    new JSONObject(response).optString("message").equalsIgnoreCase("success");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public Map<String, String> buildParams() {
                return super.buildParams();
            }

            @Override
            public String getUrl() {
                String propertyType = "";
                if (propertyItem.getProductType() == PropertyItem.ProductType.RENT || propertyItem.getProductType() == PropertyItem.ProductType.FLATMATE) {
                    propertyType = "rent";
                } else if (propertyItem.getProductType() == PropertyItem.ProductType.PG) {
                    propertyType = "pg";
                } else if (propertyItem.getProductType() == PropertyItem.ProductType.BUY) {
                    propertyType = "resale";
                }
                String url;

                // Source tags are picked in a fixed order: a contacted property always gets
                // reco_carousel, then the metro flags in the order written, then the plain detail
                // tag. Only the first matching flag is used.
                if (isContacted(PropertyInDetailActivity.this)) {
                    url = ApiUrls.shortlistUrl + propertyItem.getPropertyID() + "/" + wishState + "?_nbfr=reco_carousel";

                } else {
                    if (fromMetroLastSearch) {
                        url = AppUtilities2.getInstance().addQueryParameter(ApiUrls.shortlistUrl + propertyItem.getPropertyID() + "/" + wishState, "_nbfr", "ContinueMetroSearch_list");
                        // If addQueryParameter returns null, the URL falls back to the plain
                        // detail tag for this product type.
                        if (url == null) {
                            url = ApiUrls.shortlistUrl + propertyItem.getPropertyID() + "/" + wishState + "?_nbfr=detail-" + propertyType;
                        }
                    } else if (fromMetroLastSearchMap) {
                        url = AppUtilities2.getInstance().addQueryParameter(ApiUrls.shortlistUrl + propertyItem.getPropertyID() + "/" + wishState, "_nbfr", "ContinueMetroSearch_map");
                        if (url == null) {
                            url = ApiUrls.shortlistUrl + propertyItem.getPropertyID() + "/" + wishState + "?_nbfr=detail-" + propertyType;
                        }
                    } else if (fromMetroHighlight) {
                        url = AppUtilities2.getInstance().addQueryParameter(ApiUrls.shortlistUrl + propertyItem.getPropertyID() + "/" + wishState, "_nbfr", "metro_highlight_detail");
                        if (url == null) {
                            url = ApiUrls.shortlistUrl + propertyItem.getPropertyID() + "/" + wishState + "?_nbfr=detail-" + propertyType;
                        }
                    } else if (fromMetroSearch) {
                        url = AppUtilities2.getInstance().addQueryParameter(ApiUrls.shortlistUrl + propertyItem.getPropertyID() + "/" + wishState, "_nbfr", "metro_detail_view");
                        if (url == null) {
                            url = ApiUrls.shortlistUrl + propertyItem.getPropertyID() + "/" + wishState + "?_nbfr=detail-" + propertyType;
                        }
                    } else
                        url = ApiUrls.shortlistUrl + propertyItem.getPropertyID() + "/" + wishState + "?_nbfr=detail-" + propertyType;
                }

                // Appended with "&" because every branch above already leaves a query string on
                // the URL. The impressions value is encoded so it stays a single query value.
                if (propertyItem.isSpotLight()) {
                    url = url + "&sptl=" + URLEncoder.encode(propertyItem.getSpt_impressions());
                }
                return url;
            }

            @Override
            public void onError(VolleyError error) {

                AppUtilities2.getInstance().showToastAtOffset("Some Error Occured!", PropertyInDetailActivity.this, 112);
                error.printStackTrace();
                // Dismisses only while the dialog is showing and the activity is not finishing,
                // since dismissing a dialog after its window is gone can throw.
                if (getProgressDialog(PropertyInDetailActivity.this) != null && getProgressDialog(PropertyInDetailActivity.this).isShowing() && !isFinishing()) {
                    getProgressDialog(PropertyInDetailActivity.this).dismiss();
                }
            }
        };

        shortlistHandler.postFormForString(0, apiUrl);
    }

    /**
     * Does nothing unless both the shared params map and the property are set. The map is reused
     * across calls, so a key skipped here keeps any value from an earlier call.
     */
    private void sendPropertyAnalytics(String eventAction, String eventLabel) {
        if (analyticsParams != null && propertyItem != null) {
            analyticsParams.put("property_id", propertyItem.getPropertyID());
            analyticsParams.put("property_bhk", propertyItem.getType());
            analyticsParams.put("property_locality", propertyItem.getLocality());
            analyticsParams.put("property_city", propertyItem.getCity());
            analyticsParams.put("property_type", AppUtilities2.getPropertyTypeSlug());

            // Removes the rupee sign and surrounding spaces, e.g. "₹ 25,000" becomes "25,000".
            if (propertyItem.getPrice() != null)
                analyticsParams.put("property_price", propertyItem.getPrice().replace("₹", "").trim());

            // Sends one of the two keys, never both: the commercial type when it is non-empty,
            // otherwise the apartment type.
            if (propertyItem.getCommercialPropertyType() != null && !propertyItem.getCommercialPropertyType().isEmpty())
                analyticsParams.put("property_commercial_type", propertyItem.getCommercialPropertyType());
            else
                analyticsParams.put("property_apartment_type", propertyItem.getPropertyApartmentTypeForGa());

            if (!TextUtils.isEmpty(propertyItem.getFurnishing()))
                analyticsParams.put("property_furnishing", propertyItem.getFurnishing());
            analyticsParams.put("search_type", AppUtilities2.getListingTypeLabel());

            AppUtilities2.getInstance().sendAnalyticsEvent(eventAction, eventLabel, new HashMap<>(), analyticsParams);
        }
    }

    /**
     * Returns early when offline, before any dialog is created.
     */
    private void reportAbuse(final String abuseType) {
        if (AppUtilities2.showNoInternetIfOffline())
            return;
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.please_wait));
        // show() can throw if the activity window is no longer valid; the error is logged and the
        // request is still sent.
        try {
            progressDialog.show();
        } catch (Exception e) {
            CrashLogger.logException(e);
        }
        ApiRequestHandler abuseHandler = new ApiRequestHandler() {
            @Override
            public void onJsonResponse(JSONObject response) {
            }

            @Override
            public void onStringResponse(String response) {
                try {
                    // These early returns still dismiss the dialog, because the finally block runs
                    // on return.
                    if (TextUtils.isEmpty(response))
                        return;
                    JSONObject responseJson = new JSONObject(response);
                    String message = responseJson.optString("message", "");
                    if (!message.equalsIgnoreCase("success")) {
                        return;
                    }
                    JSONObject data = responseJson.optJSONObject("data");

                    // "WRONG" opens the report screen with the id from "data". A missing "data"
                    // object throws here and ends in the error toast.
                    if (abuseType.equalsIgnoreCase("WRONG")) {
                        String id = data.optString("id", "");
                        startActivity(new Intent(PropertyInDetailActivity.this, ReportAbuseActivity.class)
                                .putExtra("abuse_report_id", id)
                                .putExtra("property", propertyItem));
                    } else {
                        final ContactDialogFragment df = new ContactDialogFragment();
                        // Only "GONE" can set show_free_contact, and only when the server reports
                        // limitUpdated; every other type shows the dialog with no arguments.
                        if (abuseType.equalsIgnoreCase("GONE")) {
                            boolean limitUpdated = data.optBoolean("limitUpdated", false);
                            if (limitUpdated) {
                                Bundle bundle = new Bundle();
                                bundle.putBoolean("show_free_contact", true);
                                df.setArguments(bundle);
                            }
                        }
                        df.show(getSupportFragmentManager(), ContactDialogFragment.TAG);
                    }
                } catch (Exception e) {
                    AppUtilities2.getInstance().showToastAtOffset(getString(R.string.some_error_occurred), PropertyInDetailActivity.this, 112);
                } finally {
                    try {
                        progressDialog.dismiss();
                    } catch (Exception e) {
                    }
                }
            }

            @Override
            public Map<String, String> buildParams() {
                Map<String, String> params = super.buildParams();
                params.put("propertyId", propertyItem.getPropertyID());
                params.put("abuseType", abuseType);
                // Comments are always sent empty from this screen.
                params.put("comments", "");
                return params;
            }

            @Override
            public String getUrl() {
                return ApiUrls.abuseReportNewV1Url;
            }

            @Override
            public void onError(VolleyError error) {
                super.onError(error);
                AppUtilities2.getInstance().showToastAtOffset(getString(R.string.some_error_occurred), PropertyInDetailActivity.this, 112);
                try {
                    progressDialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        abuseHandler.postFormForString(1);
    }

    /**
     * Any exception while building or sending is caught and printed, so callers get no failure
     * signal.
     */
    private void submitFeedback(String answer, ArrayList<String> rejectionsList, ArrayList<String> servicesList, String otherOption, boolean isInterested, boolean shouldNotOpenDialog) {
        try {
            if (AppUtilities2.showNoInternetIfOffline())
                return;

            String url = ApiUrls.feedbackSaveUrl;
            ApiRequestHandler feedbackSaveHandler = new ApiRequestHandler() {
                @Override
                public void onStringResponse(String response) {

                }

                @Override
                public String getUrl() {
                    return url;
                }

                @Override
                public void onJsonResponse(JSONObject response) {
                    try {

                        if (response == null) {
                            return;
                        }

                        // equals(200) matches only a numeric status; a status sent as the string
                        // "200" does not open the sheet.
                        if (response.get("statusCode").equals(200)) {

                            // Callers pass true to save the feedback without showing the follow-up
                            // sheet.
                            if (shouldNotOpenDialog) {
                                return;
                            }

                            showDetailSheet("5", isInterested);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(VolleyError error) {
                    error.printStackTrace();
                }
            };

            Map<String, Object> params = new HashMap<>();
            params.put("propertyId", propertyItem.getPropertyID());
            params.put("action", answer);
            // Lists are wrapped in JSONArray so they serialize as JSON arrays inside the body, not
            // as strings.
            params.put("answer", new JSONArray(rejectionsList));
            params.put("services", new JSONArray(servicesList));
            params.put("feedbackDesc", otherOption);

            feedbackSaveHandler.postJson(1, new JSONObject(params));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only updates a property that is already stored; an unknown id is ignored and nothing is
     * saved.
     */
    private void updateOwnerNameInFeedback(String propertyId, String ownerName) {
        Map<String, PropertyFeedbackItemToAsk> propertyFeedbackData = AppPreferences.getPropertyDataContactedGeofenced();
        if (propertyFeedbackData.containsKey(propertyId)) {
            PropertyFeedbackItemToAsk item = propertyFeedbackData.get(propertyId);
            item.setPropertyOwnerName(ownerName);
            // The whole map is written back, so the change persists only through this save.
            propertyFeedbackData.put(propertyId, item);
            AppPreferences.savePropertyDataContactedGeofenced(propertyFeedbackData);
        }
    }

    /**
     * Metro analytics are logged only when the screen was opened from a metro search.
     */
    private void logEventIfEnabled(String eventName, String campaignId) {
        if (!fromMetroSearch) {
            return;
        }
        MetroHelper.logAnalyticsEvent(eventName, campaignId);
    }

    /**
     * Leaves both fields unchanged when there is no property item or when the listing type matches
     * no case.
     */
    private void initProductCategory() {
        if (propertyItem != null) {
            propertyId = propertyItem.getPropertyID();
            // listing type codes as kept by AppController
            switch (AppController.getInstance().listingType) {
                // 201 and 204 both map to RENT.
                case 201:
                case 204:
                    cityCode = "RENT";
                    break;
                case 203:
                    cityCode = "PG";
                    break;
                case 202:
                    cityCode = "BUY";
                    break;
                case 205:
                    cityCode = "COMMERCIAL_RENT";
                    break;
                case 206:
                    cityCode = "COMMERCIAL_BUY";
                    break;
            }
        }
    }

    /**
     * Shows the services bar only when a non-empty list exists for BUY or RENT. Every other
     * product type hides it.
     */
    private void setupServicesList(PropertyItem.ProductType productType) {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        interestRecycler.setLayoutManager(layoutManager);

        List<NobrokerServices> nbServicesList = AppUtilities2.getNobrokerServices();
        List<NoBrokerServiceData> noBrokerServicesList = new ArrayList<>();
        // Stays BUY unless a RENT match is found below.
        ServiceCardAdapter.PropertyType serviceType = ServiceCardAdapter.PropertyType.BUY;

        // If several entries share a matching key, the last one wins.
        for (int i = 0; i < nbServicesList.size(); i++) {
            if (productType == PropertyItem.ProductType.BUY && nbServicesList.get(i).getKey().equalsIgnoreCase("buy")) {
                noBrokerServicesList = nbServicesList.get(i).getValue();
            } else if (productType == PropertyItem.ProductType.RENT && nbServicesList.get(i).getKey().equalsIgnoreCase("rent")) {
                serviceType = ServiceCardAdapter.PropertyType.RENT;
                noBrokerServicesList = nbServicesList.get(i).getValue();
            }
        }
        // A null list from getValue() is treated the same as an empty one.
        if (noBrokerServicesList == null || noBrokerServicesList.size() <= 0) {
            bottomBar.setVisibility(View.GONE);
            return;
        }
        bottomBar.setVisibility(View.VISIBLE);
        carouselAdapter = new ServiceCardAdapter(this, noBrokerServicesList, serviceType);
        interestRecycler.setAdapter(carouselAdapter);
        interestRecycler.setNestedScrollingEnabled(false);
    }

    /**
     * The SEO description is expected to be a JSON array of search objects. One clickable link is
     * added per entry.
     */
    private void setupSeoTags() {

        amenityCard = findViewById(R.id.cv_amenities);
        contactLayout = findViewById(R.id.contact_layout);

        try {
            // A null or unparsable description throws and hides the card in the catch block below.
            JSONArray seoJsonArray = new JSONArray(propertyItem.getSeoDescription());
            if (seoJsonArray.length() > 0) {
                amenityCard.setVisibility(View.VISIBLE);
                for (int i = 0; i < seoJsonArray.length(); i++) {
                    final JSONObject seoItem = seoJsonArray.optJSONObject(i);
                    TextView seoLink = (TextView) LayoutInflater.from(this).inflate(R.layout.seo_link, contactLayout, false);
                    seoLink.setText(seoItem.optString("name"));
                    seoLink.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // Connectivity is checked on each click, not when the links are built.
                            if (!AppUtilities2.isNetworkConnected(AppController.getInstance())) {
                                AppUtilities2.getInstance().showToastAtOffset(AppController.getInstance().getString(R.string.network_not_available), AppController.getInstance(), 112);
                                return;
                            }
                            Intent intent = NewListingActivity.FACTORY.create(PropertyInDetailActivity.this, AppUtilities2.toSearchDataFromJson(seoItem));
                            // Metro stations are cleared before the new search starts, so that
                            // search opens with no stations selected.
                            MetroHelper.clearMetroStations();
                            startActivity(intent);
                        }
                    });
                    contactLayout.addView(seoLink);
                }
            } else
                amenityCard.setVisibility(View.GONE);
        } catch (Exception e) {
            amenityCard.setVisibility(View.GONE);
        }
    }


}
