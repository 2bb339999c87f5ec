package com.selrezo.app.fragments;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.selrezo.app.AppController;
import com.selrezo.app.R;
import com.selrezo.app.activities.NBSingleSignUpFlowActivity;
import com.selrezo.app.activities.NewResidentPostYourRequirementActivity;
import com.selrezo.app.adapters.PropertyListAdapter4;
import com.selrezo.app.models.BuilderListItem;
import com.selrezo.app.models.CommuteApiResponse;
import com.selrezo.app.models.EndOfList;
import com.selrezo.app.models.GetWhatsappAlert;
import com.selrezo.app.models.GoogleAnalyticsEventAction;
import com.selrezo.app.models.GoogleAnalyticsEventCategory;
import com.selrezo.app.models.HighRentPropertyItem;
import com.selrezo.app.models.PremiumPropertiesItem;
import com.selrezo.app.models.PropertyItem;
import com.selrezo.app.models.PropertySearchData;
import com.selrezo.app.models.RecPropertyItem;
import com.selrezo.app.models.SimilarPropertiesItem;
import com.selrezo.app.models.SocietiesListItem;
import com.selrezo.app.models.SocietyItem;
import com.selrezo.app.models.UserProfileLiteResponse;
import com.selrezo.app.utilities.ApiRequestHandler;
import com.selrezo.app.utilities.AppPreferences;
import com.selrezo.app.utilities.AppUtilities2;
import com.selrezo.app.utilities.CrashLogger;
import com.selrezo.app.utilities.LoginSignupEnum;
import com.selrezo.app.utilities.ApiUrls;
import com.selrezo.app.utilities.custom_views.ScrollAwareRecyclerView;

import callbacks2.StringListener;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static accessors let the anonymous request handlers and other classes in this package reach
 * private fields and methods.
 */
public class PropertyListFragment extends HiltBaseFragment {
    String filterQuery;
    private StringListener apiHelper;
    private ScrollAwareRecyclerView recyclerView;
    private PropertyListAdapter4 adapter;
    FloatingActionButton fab;
    TextView emptySubtitle;
    private PropertySearchData searchData;
    TextView errorText;
    TextView countText;
    /**
     * Holds property items mixed with inserted card items, so an index here is a row position, not
     * a property count.
     */
    List<Object> listItems = new LinkedList<>();

    /**
     * Page numbering starts at 1, and every card inserted below is stamped with the page current
     * when its response arrived.
     */
    int pageNumber = 1;
    boolean isLoading = false;
    private boolean isRefreshing = false;
    private boolean hasMoreItems = false;

    int lastVisibleIndex = 0;
    int failedCount = 0;
    public String extraParams = "";

    int selectedPosition = -1;

    private EndOfList endOfList;
    private GetWhatsappAlert whatsappAlert;
    private boolean dialerRedirect;
    private String contactSource;
    // When set, the premium, builder and society card sections are not loaded
    private boolean extraCardsDisabled;
    boolean hasRecommendations;
    private boolean contactMade;
    int selectedPosition2;

    /**
     * Inserts a card of properties similar to the tapped one directly below its row.
     */
    private void loadSimilarProperties(final PropertyItem propertyItem, final int position) {
        try {
            // Returns before building any request when the device is offline.
            if (AppUtilities2.showNoInternetIfOffline()) return;
            final String baseUrl;
            // Anything that is neither BUY nor PG uses the general similar-property endpoint; the
            // property ID is appended to whichever base is chosen.
            if (propertyItem.getProductType().equals(PropertyItem.ProductType.BUY)) {
                baseUrl = ApiUrls.similarSaleUrl;
            } else if (propertyItem.getProductType().equals(PropertyItem.ProductType.PG)) {
                baseUrl = ApiUrls.similarPgUrl;
            } else {
                baseUrl = ApiUrls.similarPropertyUrl;
            }
            ApiRequestHandler apiRequestHandler = new ApiRequestHandler() {
                @Override
                public String getUrl() {
                    return baseUrl + propertyItem.getPropertyID();
                }

                @Override
                public void onStringResponse(String response) {
                }

                @Override
                public void onJsonResponse(JSONObject jsonObject) {
                    // Success is read from the status field of the body; a 200 with a missing or
                    // empty data array shows neither a card nor a message.
                    int status = jsonObject.optInt("status");
                    if (status == 200) {
                        JSONArray array = jsonObject.optJSONArray("data");
                        if (array != null && array.length() > 0) {
                            CrashLogger.logVerbose("devlog", "data length: " + array.length());
                            List<PropertyItem> propertyItems = new ArrayList<>();
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject object = array.optJSONObject(i);
                                if (object != null) {
                                    PropertyItem item = AppUtilities2.parsePropertyItem(object);
                                    if (item != null)
                                        propertyItems.add(item);
                                    else
                                        CrashLogger.logDebug("devlog", "data object is null while packing");
                                }
                            }
                            // Four or more parsed items are needed for a card; with fewer, nothing
                            // is inserted and no message is shown.
                            if (!propertyItems.isEmpty() && propertyItems.size() > 3) {

                                // The card is placed only when a row already follows the tapped
                                // one; for position 4, at least 6 rows must exist, and the card
                                // lands at index 5.
                                if (listItems.size() > position + 1) {

                                    SimilarPropertiesItem item = new SimilarPropertiesItem(propertyItems);
                                    item.setPageNumber(pageNumber);
                                    int indexToAddSimilar = position + 1;
                                    item.setSerialNumber(indexToAddSimilar);
                                    listItems.add(indexToAddSimilar, item);
                                    // Every row after the insertion point shifts down by one, so
                                    // the whole adapter is refreshed.
                                    getAdapter(PropertyListFragment.this).notifyDataSetChanged();

                                } else if (getActivity() != null && isAdded()) {

                                    AppController.addToPendingSearches("something_went_wrong code running 11");
                                    invokeShowToast(PropertyListFragment.this, getString(R.string.something_went_wrong));
                                }
                            }
                        }

                    } else if (getActivity() != null && isAdded()) {
                        AppController.addToPendingSearches("something_went_wrong code running 12");
                        invokeShowToast(PropertyListFragment.this, getString(R.string.something_went_wrong));

                    }
                }

                @Override
                public void onError(VolleyError volleyError) {
                    if (getActivity() != null && isAdded()) {
                        AppController.addToPendingSearches("something_went_wrong code running 13");
                        invokeShowToast(PropertyListFragment.this, getString(R.string.something_went_wrong));
                    }
                }
            };
            // postForm is given GET here, so no form body is sent.
            apiRequestHandler.postForm(Request.Method.GET);
        } catch (Exception e) {
        }
    }

    static void invokeFetchProperties(PropertyListFragment fragment, CommuteApiResponse commuteResponse, UserProfileLiteResponse profileResponse) {
        fragment.fetchProperties(commuteResponse, profileResponse);
    }

    /**
     * With smart alerts on, posts the current search to the recommender behind a cancelable
     * dialog; otherwise it opens the requirement form at once.
     */
    private void fetchAlertPropertyIds(final String alertUrl, final boolean openSmartSearch) {
        if (AppController.getInstance().smartAlertEnabled) {
            final ProgressDialog progressDialog = new ProgressDialog(getActivity());
            progressDialog.setCancelable(true);
            progressDialog.setMessage(this.getString(R.string.generating_alert));
            progressDialog.show();

            new ApiRequestHandler() {
                @Override
                public void onError(VolleyError volleyError) {
                    progressDialog.dismiss();
                    onOpenSmartSearch(PropertyListFragment.this, alertUrl);
                }

                @Override
                public void onJsonResponse(JSONObject jsonObject) {
                    // Only dismisses the dialog; all routing happens in onStringResponse.
                    progressDialog.dismiss();
                }

                @Override
                public String getUrl() {
                    return ApiUrls.smartRecommenderUrl;
                }

                @Override
                public void onStringResponse(String response) {
                    progressDialog.dismiss();

                    try {
                        JSONObject jsonObject1 = new JSONObject(response);
                        // getInt and getJSONObject throw on missing keys, so a body without
                        // status, data, prop_id or session_id goes to the catch block.
                        if (jsonObject1.getInt("status") == 200) {
                            JSONObject data = jsonObject1.getJSONObject("data");
                            JSONArray array = data.getJSONArray("prop_id");
                            if (array.length() != 0) {

                                // join quotes string elements and the quotes are then stripped;
                                // ["11","12"] joins to "11","12" and becomes 11,12.
                                String propIds = array.join(",").replace("\"", "");
                                String searchUrl = AppUtilities2.buildLocalityQuery(getSearchData(PropertyListFragment.this));
                                // The session id and property IDs are appended to the locality
                                // query, so searchUrl must already contain a query string.
                                String finalUrl = searchUrl + "&sessionId=" + data.getString("session_id") + "&propertyIds=" + propIds + "&showDetailsPage=true";

                                onOpenSmartSearch(PropertyListFragment.this, finalUrl);
                            } else {
                                // An empty ID list takes the same route as a 400 status: smart
                                // search when requested, otherwise the requirement form.
                                if (openSmartSearch) {
                                    invokeOpenSmartSearch(PropertyListFragment.this, PropertyListFragment.this.getActivity());
                                } else {
                                    // open Post Requirement Screen
                                    NewResidentPostYourRequirementActivity.startWithSearchData(getActivity(), 2, getSearchData(PropertyListFragment.this));
                                    AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_GET_ALERT_CLICK, GoogleAnalyticsEventAction.EA_OPEN_REQUIREMENTS_FORM_ +
                                            AppUtilities2.getListingCategory());
                                }
                            }
                        } else if (jsonObject1.getInt("status") == 400) {
                            if (openSmartSearch) {
                                invokeOpenSmartSearch(PropertyListFragment.this, PropertyListFragment.this.getActivity());
                            } else {
                                // open Post Requirement Screen
                                NewResidentPostYourRequirementActivity.startWithSearchData(getActivity(), 2, getSearchData(PropertyListFragment.this));
                                AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_GET_ALERT_CLICK, GoogleAnalyticsEventAction.EA_OPEN_REQUIREMENTS_FORM_ +
                                        AppUtilities2.getListingCategory());
                            }
                        }
                    } catch (JSONException e) {
                        // On malformed JSON it falls back to the original alertUrl.
                        onOpenSmartSearch(PropertyListFragment.this, alertUrl);
                        progressDialog.dismiss();
                        e.printStackTrace();
                    }
                }
            }.postJsonString(1, AppUtilities2.toSearchJsonString(searchData));
        } else {
            NewResidentPostYourRequirementActivity.startWithSearchData(getActivity(), 2, searchData);
            AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_GET_ALERT_CLICK, GoogleAnalyticsEventAction.EA_OPEN_REQUIREMENTS_FORM_ +
                    AppUtilities2.getListingCategory());
        }
    }

    static void invokeFetchPlanAd(PropertyListFragment fragment) {
        fragment.fetchPlanAd();
    }

    private void loadPremiumProperties() {
        // Returns without sending a request when extra cards are disabled.
        if (extraCardsDisabled) return;

        ApiRequestHandler apiRequestHandler = new ApiRequestHandler() {
            @Override
            public void onJsonResponse(JSONObject jsonObject) {
                try {
                    // Responses that carry a non-empty version field report success in
                    // status_code; all others report it in status.
                    int status = !TextUtils.isEmpty(jsonObject.optString("version")) ? jsonObject.optInt("status_code") : jsonObject.optInt("status");

                    if (status == 200) {
                        JSONArray array = jsonObject.optJSONArray("data");
                        if (array != null) {
                            List<PropertyItem> propertyItems = new ArrayList<>();
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject object = array.optJSONObject(i);
                                if (object != null) {
                                    PropertyItem item = AppUtilities2.parsePropertyItem(object);
                                    if (item != null)
                                        propertyItems.add(item);
                                }
                            }

                            // As with similar properties, a card needs at least four parsed items.
                            if (!propertyItems.isEmpty() && propertyItems.size() > 3) {
                                PremiumPropertiesItem premiumPropertiesItem = new PremiumPropertiesItem(propertyItems);
                                premiumPropertiesItem.setPageNumber(pageNumber);
                                // Only codes 201 (RENT) and 202 (BUY) place the card; for other
                                // product types the parsed items are dropped.
                                switch (AppController.getInstance().productTypeCode) {
                                    case 201:
                                        int index1 = AppPreferences.getConfiguration().getPremiumPropertiesCardPositionRent();
                                        // The card goes one row after the index returned for the
                                        // configured position; if that index is 7, the card is
                                        // inserted at 8.
                                        int finalIndex1 = AppUtilities2.getInstance().indexOfNthProperty(index1, listItems)+1;
                                        premiumPropertiesItem.setSerialNumber(finalIndex1);
                                        listItems.add(finalIndex1, premiumPropertiesItem);
                                        break;
                                    case 202:
                                        int index2 = AppPreferences.getConfiguration().getPremiumPropertiesCardPositionBuy();
                                        int finalIndex2 = AppUtilities2.getInstance().indexOfNthProperty(index2, listItems)+1;
                                        premiumPropertiesItem.setSerialNumber(finalIndex2);
                                        listItems.add(finalIndex2, premiumPropertiesItem);
                                        break;
                                }
                            }
                        }
                        if (getActivity() != null) {
                            isAdded();
                        }
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onStringResponse(String response) {
            }

            @Override
            public String getUrl() {
                // The old endpoint reuses the session-id string as its base URI and adds
                // sponsored=true and offset=5 to it.
                if (AppPreferences.getConfiguration().isOldUrlForPremiumProp()) {
                    Uri premiumUri = Uri.parse(getSessionId(PropertyListFragment.this));
                    premiumUri = premiumUri.buildUpon()
                            .appendQueryParameter("sponsored", "true")
                            .appendQueryParameter("offset", "5")
                            .build();
                    return premiumUri.toString();
                }
                // extraParams is appended as-is, so it must already open the query string for the
                // trailing &radius=2.0 to be read as a parameter.
                return "https://www.homes-portal.example/" + "api/v3/multi/property/{propertyType}/filter/premium".replace("{propertyType}", getHeaderText(PropertyListFragment.this)) + extraParams + "&radius=2.0";
            }

            @Override
            public void onError(VolleyError volleyError) {
            }
        };
        apiRequestHandler.postForm(Request.Method.GET);
    }

    static void invokeFetchHighRentProperties(PropertyListFragment fragment) {
        fragment.fetchHighRentProperties();
    }

    private void loadTopBuilders() {
        // Returns without sending a request when extra cards are disabled.
        if (extraCardsDisabled) return;
        ApiRequestHandler apiRequestHandler = new ApiRequestHandler() {
            @Override
            public void onJsonResponse(JSONObject jsonObject) {
                try {
                    int status = !TextUtils.isEmpty(jsonObject.optString("version")) ? jsonObject.optInt("status_code") : jsonObject.optInt("status");
                    if (status == 200) {
                        JSONArray array = jsonObject.optJSONArray("data");
                        if (array != null) {
                            List<SocietyItem> societyItems = new ArrayList<>();
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject object = array.optJSONObject(i);
                                if (object != null) {
                                    SocietyItem item = AppUtilities2.parseSocietyItem(object);
                                    if (item != null)
                                        societyItems.add(item);
                                }
                            }

                            if (!societyItems.isEmpty() && societyItems.size() > 3) {

                                // The builders card is shown only for BUY (202).
                                switch (AppController.getInstance().productTypeCode) {
                                    case 202:
                                        BuilderListItem buildersListItem = new BuilderListItem(societyItems);
                                        buildersListItem.setPageNumber(pageNumber);
                                        // The configured position depends on whether
                                        // recommendations are present in the list.
                                        int index1 = hasRecommendations ? AppPreferences.getConfiguration().getTopBuildersCardPosition() : AppPreferences.getConfiguration().getTopBuildersCardPositionIfNotReco();
                                        int finalIndex1 = AppUtilities2.getInstance().indexOfNthProperty(index1, listItems)+1;
                                        buildersListItem.setSerialNumber(finalIndex1);
                                        listItems.add(finalIndex1, buildersListItem);
                                        break;
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onStringResponse(String response) {
            }

            @Override
            public String getUrl() {
                // path() replaces the whole path of the session URI and keeps its scheme, host and
                // query.
                Uri.Builder builder1 = Uri.parse(getSessionId(PropertyListFragment.this)).buildUpon();
                builder1.path("api/v3/multi/property/BUY/filter/projects/properties");

                return builder1.build().toString();
            }

            @Override
            public void onError(VolleyError volleyError) {
            }
        };
        apiRequestHandler.postForm(Request.Method.GET);
    }

    static void invokeFetchPropertyPage(PropertyListFragment fragment) {
        fragment.fetchPropertyPage();
    }

    private void loadTopSocieties() {
        // Returns without sending a request when extra cards are disabled.
        if (extraCardsDisabled) return;
        ApiRequestHandler apiRequestHandler = new ApiRequestHandler() {
            @Override
            public void onJsonResponse(JSONObject jsonObject) {
                try {
                    int status = !TextUtils.isEmpty(jsonObject.optString("version")) ? jsonObject.optInt("status_code") : jsonObject.optInt("status");
                    if (status == 200) {
                        JSONArray array = jsonObject.optJSONArray("data");
                        if (array != null) {
                            List<SocietyItem> societyItems = new ArrayList<>();
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject object = array.optJSONObject(i);
                                if (object != null) {
                                    SocietyItem item = AppUtilities2.parseSocietyItem(object);
                                    if (item != null)
                                        societyItems.add(item);
                                }
                            }

                            if (!societyItems.isEmpty() && societyItems.size() > 3) {

                                // RENT inserts at the configured position unconditionally; BUY
                                // first checks that the list is long enough.
                                switch (AppController.getInstance().productTypeCode) {
                                    case 201:
                                        SocietiesListItem societiesListItem = new SocietiesListItem(societyItems);
                                        societiesListItem.setPageNumber(PropertyListFragment.this.pageNumber);
                                        int index1 = AppPreferences.getConfiguration().getTopSocietiesCardPositionRent();
                                        int finalIndex1 = AppUtilities2.getInstance().indexOfNthProperty(index1, PropertyListFragment.this.listItems)+1;
                                        societiesListItem.setSerialNumber(finalIndex1);
                                        listItems.add(finalIndex1, societiesListItem);
                                        break;
                                    case 202:
                                        // For BUY, the list needs at least the configured position
                                        // minus one rows; a position of 10 needs 9 rows.
                                        if (PropertyListFragment.this.listItems.size() >= AppPreferences.getConfiguration().getTopSocietiesCardPositionBuy() - 1) {
                                            SocietiesListItem societiesListItem2 = new SocietiesListItem(societyItems);
                                            societiesListItem2.setPageNumber(PropertyListFragment.this.pageNumber);
                                            int index2 = AppPreferences.getConfiguration().getTopSocietiesCardPositionBuy();
                                            int finalIndex2 = AppUtilities2.getInstance().indexOfNthProperty(index2, PropertyListFragment.this.listItems) + 1;
                                            societiesListItem2.setSerialNumber(finalIndex2);
                                            PropertyListFragment.this.listItems.add(finalIndex2, societiesListItem2);
                                        }
                                        break;
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onStringResponse(String response) {
            }

            @Override
            public String getUrl() {
                // The building/properties segments are added to the session path, then any /nearby
                // is removed; /filter/nearby?x=1 becomes /filter/building/properties?x=1.
                String url = Uri.parse(getSessionId(PropertyListFragment.this)).buildUpon()
                        .appendEncodedPath("building")
                        .appendEncodedPath("properties").build().toString();
                if (url.contains("/nearby"))
                    url = url.replace("/nearby", "");
                return url;
            }

            @Override
            public void onError(VolleyError volleyError) {
            }
        };
        apiRequestHandler.postForm(Request.Method.GET);
    }

    static String getContactSource(PropertyListFragment fragment) {
        return fragment.contactSource;
    }

    static void invokeHandleHighRentAction(PropertyListFragment fragment, HighRentPropertyItem item, String action, View view) {
        fragment.handleHighRentAction(item, action, view);
    }

    /**
     * Maps product type codes to names; an unknown code yields an empty string.
     */
    private String getProductTypeName() {
        String productTypeName;
        switch (AppController.getInstance().productTypeCode) {
            case 201:
                productTypeName = "RENT";
                break;
            case 202:
                productTypeName = "BUY";
                break;
            case 203:
                productTypeName = "PG";
                break;
            case 204:
                productTypeName = "SHARED";
                break;
            default:
                productTypeName = "";
                break;
        }
        return productTypeName;
    }

    static PropertyListAdapter4 getAdapter(PropertyListFragment fragment) {
        return fragment.adapter;
    }

    static void invokeHandleRecommendationAction(PropertyListFragment fragment, RecPropertyItem item, String action) {
        fragment.handleRecommendationAction(item, action);
    }

    /**
     * Opens login before a shortlist. In the single sign-up flow, request code 9 marks a shortlist
     * from the similar card and 5 any other; the other login flow always uses 5.
     */
    private void openLoginForShortlist(PropertyItem propertyItem, boolean fromSimilar) {
        if (AppPreferences.isSingleSignUpEnabled()) {
            LoginSignupEnum loginSignupEnum = LoginSignupEnum.SHORT_LIST_PROPERTY;
            // Enum constants are shared, so this login tag stays set on SHORT_LIST_PROPERTY for
            // every later user of that constant.
            loginSignupEnum.setLoginGa("ld_search_shortlist_list");
            Intent intent = new Intent(getActivity(), NBSingleSignUpFlowActivity.class);
            intent.putExtra("NBLoginSignupEnum", loginSignupEnum);
            intent.putExtra("propertyItem", propertyItem);
            Bundle bundle = AppUtilities2.getInstance().buildPropertyBundle(propertyItem);
            if (bundle != null) {
                // The extras from buildPropertyBundle are added only when a bundle is returned,
                // alongside the propertyItem extra.
                intent.putExtras(bundle);
            }
            if (fromSimilar) {
                startActivityForResult(intent, 9);
            } else {
                startActivityForResult(intent, 5);
            }
        } else {
            AppUtilities2.getInstance().startLoginForResult(this, 5);
        }
    }

    static boolean isContactMade(PropertyListFragment fragment) {
        return fragment.contactMade;
    }

    static void invokeFetchRecommendations(PropertyListFragment fragment) {
        fragment.fetchRecommendations();
    }

    /**
     * Replaces the list with a plain text message; the error and count views are hidden and the
     * subtitle's drawables are removed.
     */
    private void showMessage(String message) {
        recyclerView.setVisibility(View.INVISIBLE);
        emptySubtitle.setVisibility(View.VISIBLE);
        emptySubtitle.setText(message);
        errorText.setVisibility(View.GONE);
        countText.setVisibility(View.GONE);
        emptySubtitle.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        fab.m();
    }

    static boolean isExtraCardsDisabled(PropertyListFragment fragment) {
        return fragment.extraCardsDisabled;
    }

    static void invokeLoadSimilarProperties(PropertyListFragment fragment, PropertyItem item, int position) {
        fragment.loadSimilarProperties(item, position);
    }
}
