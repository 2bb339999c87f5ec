package com.selrezo.app.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.selrezo.app.AppController;
import com.selrezo.app.activities.HybridGenericActivity;
import com.selrezo.app.activities.NBOwnerContactSignupNewFlow;
import com.selrezo.app.activities.NBSingleSignUpFlowActivity;
import com.selrezo.app.activities.OwnerDetails;
import com.selrezo.app.activities.PropertyListingActivity;
import com.selrezo.app.adapters.PropertyListAdapter4;
import com.selrezo.app.models.ContactInterest;
import com.selrezo.app.models.DynamicAdServiceViewDataWrapper;
import com.selrezo.app.models.EndOfList;
import com.selrezo.app.models.GetWhatsappAlert;
import com.selrezo.app.models.GoogleAnalyticsEventAction;
import com.selrezo.app.models.GoogleAnalyticsEventCategory;
import com.selrezo.app.models.LocalityObjForSearch;
import com.selrezo.app.models.PropertyItem;
import com.selrezo.app.models.PropertySearchData;
import com.selrezo.app.models.dynamic_ads.DynamicAdsRequiredData;
import com.selrezo.app.newnobroker.propertydetails.PropertyInDetailViewModel;
import com.selrezo.app.utilities.ApiRequestHandler;
import com.selrezo.app.utilities.AppPreferences;
import com.selrezo.app.utilities.AppUtilities2;
import com.selrezo.app.utilities.CrashLogger;
import com.selrezo.app.utilities.LoginSignupEnum;
import com.selrezo.app.utilities.ApiUrls;
import com.selrezo.app.utilities.custom_views.ScrollAwareRecyclerView;

import callbacks2.LoadListener;
import callbacks.Resource;
import app.contacts.LocalDatabase;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import org.json.JSONObject;

/**
 * Static, so these sets are shared by every instance of this fragment and outlive any single one.
 */
public class PropertyListFragment extends BaseFragment {
    public static Set<String> shortlisted = new HashSet<>();
    public static Set<String> pending_id = new HashSet<>();
    String productTypeName;
    private PropertyInDetailViewModel detailViewModel;
    private RelativeLayout contentLayout;
    String screenSource;
    private LoadListener presenter;
    private String filterQuery;
    private Resource resource;
    RelativeLayout emptyView;
    String searchUrl;
    private ProgressDialog progressDialog;
    private ScrollAwareRecyclerView recyclerView;
    private PropertyListAdapter4 propertyListAdapter;
    FloatingActionButton fab;
    TextView errorText;
    private PropertySearchData searchData;
    TextView countText;
    TextView emptySub_textview;
    List<PropertyItem> propertyItems = new ArrayList<>();
    List<Object> myList = new LinkedList<>();
    /**
     * Itemcount and itemCount are separate fields; showList compares Itemcount with the list size
     * and only ever increments itemCount.
     */
    private int Itemcount = 0;
    int itemCount = 0;
    boolean isLoading = false;
    private boolean isRefreshing = false;
    private boolean isInitialising = false;
    private boolean canLoad = true;
    private boolean isInitialized = false;
    public boolean isLoadCompleted = false;
    public boolean showEndOfList = false;
    public boolean isEndReached = false;
    private boolean isSearchActive;
    private EndOfList endOfList;
    private GetWhatsappAlert getWhatsappAlert;
    private List<DynamicAdsRequiredData> dynamicAdsRequiredDataList;
    boolean hasRecommendationInList;
    private String contactSource;
    private String lastSearchKey;
    private final int pageSize;
    private int laterEnquiryCursor;
    private int widgetCursor;
    private boolean isPmSaved;
    DynamicAdServiceViewDataWrapper dynamicAdServiceViewDataWrapper;
    String adTitle;
    boolean dialerRedirect;
    private boolean totalStatsApiPending;
    int selectedPosition;
    private String recencySource;
    boolean saveSearch;

    /**
     * Does nothing when no user id is stored. Otherwise it posts {"user_id": id} and opens a
     * hybrid smart-search page chosen by the response.
     */
    private void openSmartSearch(Activity mContext) {
        if (!TextUtils.isEmpty(AppPreferences.getUserId())) {
            // The dialog can be cancelled by the user, and every callback below dismisses it, so
            // no response path leaves it showing.
            ProgressDialog pb = new ProgressDialog(mContext);
            pb.setCancelable(true);
            pb.setMessage("loading");
            pb.show();
            ApiRequestHandler handler = new ApiRequestHandler() {
                @Override
                public void onJsonResponse(JSONObject jsonObject) {
                    pb.dismiss();
                    try {
                        // Any status other than 200 only dismisses the dialog and opens no page.
                        if (jsonObject.getInt("status") == 200) {
                            // A missing or empty "data" array makes this chain throw; the catch
                            // below only logs it, so no page opens.
                            String iid = jsonObject.optJSONArray("data").optJSONObject(0).optString("session_id");
                            if (iid != null) {
                                // The session id goes into the path, so it has to be URL-safe as
                                // returned.
                                String url = "https://listings.example/smart-search/details/" + iid + "?page=reco_viewAll&platform=android"
                                        + "&isHybrid=true&hybridActionBar=false&headerFalse=false";
                                HybridGenericActivity.start2(mContext, url);
                            } else {
                                String url = "https://listings.example/smart-search?page=reco_viewAll&platform=android"
                                        + "&isHybrid=true&hybridActionBar=false&headerFalse=false";
                                HybridGenericActivity.start2(mContext, url);
                            }
                        }
                    } catch (Exception e) {
                        Log.d("jordan", "  onResponseString: " + e.toString());
                    }
                }

                @Override
                public void onStringResponse(String response) {
                    pb.dismiss();
                }

                @Override
                public String getUrl() {
                    return ApiUrls.sessionHistoryUrl;
                }

                @Override
                public void onError(VolleyError volleyError) {
                    pb.dismiss();
                    // On a network or server error the user still lands on smart search, with
                    // page=home_sidenav instead of reco_viewAll.
                    String url = "https://listings.example/smart-search?page=home_sidenav&platform=android"
                            + "&isHybrid=true&hybridActionBar=false&headerFalse=false";
                    HybridGenericActivity.start2(mContext, url);
                }

            };
            Map<String, String> param = new HashMap<>();
            param.put("user_id", AppPreferences.getUserId());
            handler.postJson(Request.Method.POST, new JSONObject(param));
        }
    }

    // Accessors used by the anonymous and inner classes of this fragment.
    static String accessRecencySource(PropertyListFragment fragment) {
        return fragment.recencySource;
    }

    static void accessHandleCardAction(PropertyListFragment fragment, String first, String second) {
        fragment.handleCardAction(first, second);
    }

    private void setProductTypeName() {
        // Codes 201 and 204 both map to "rent". Any code not listed leaves productTypeName at its
        // previous value, which may be null.
        switch (AppController.getInstance().productTypeCode) {
            case 201:
            case 204:
                productTypeName = "rent";
                break;
            case 202:
                productTypeName = "buy";
                break;
            case 203:
                productTypeName = "pg";
                break;
            default:
                break;
        }
    }

    static ScrollAwareRecyclerView accessRecyclerView(PropertyListFragment fragment) {
        return fragment.recyclerView;
    }

    static void accessOpenSmartSearch(PropertyListFragment fragment, Activity activity) {
        fragment.openSmartSearch(activity);
    }

    static LoadListener accessPresenter(PropertyListFragment fragment) {
        return fragment.presenter;
    }

    static void accessSetProductTypeName(PropertyListFragment fragment) {
        fragment.setProductTypeName();
    }

    private void updateListingSelection() {
        // Does nothing unless hosted by PropertyListingActivity. The selection list is cleared
        // before the saved one is restored, so old and saved choices never merge.
        if (getActivity() instanceof PropertyListingActivity) {
            ((PropertyListingActivity) getActivity()).getSelectionList().clear();
            // RENT and BUY restore the same residential selection.
            if (searchData.getProductType() == PropertyItem.ProductType.RENT) {
                ((PropertyListingActivity) getActivity()).restoreSelection(AppPreferences.getResidentialSelection());
            } else if (searchData.getProductType() == PropertyItem.ProductType.BUY) {
                ((PropertyListingActivity) getActivity()).restoreSelection(AppPreferences.getResidentialSelection());
            } else if (searchData.getProductType() == PropertyItem.ProductType.FLATMATE) {
                ((PropertyListingActivity) getActivity()).restoreSelection(AppPreferences.getFlatmateSelection());
            } else if (searchData.getProductType() == PropertyItem.ProductType.PG) {
                ((PropertyListingActivity) getActivity()).restoreSelection(AppPreferences.getPgSelection());
            } else {
                ((PropertyListingActivity) getActivity()).restoreSelection(AppPreferences.getDefaultSelection());
            }
        }
    }

    static PropertySearchData accessSearchData(PropertyListFragment fragment) {
        return fragment.searchData;
    }

    static void accessShowHybridBottomSheet(PropertyListFragment fragment, String url) {
        fragment.showHybridBottomSheet(url);
    }

    static List accessDynamicAdsRequiredDataList(PropertyListFragment fragment) {
        return fragment.dynamicAdsRequiredDataList;
    }

    static void accessShowError(PropertyListFragment fragment, String message, int drawableRes) {
        fragment.showError(message, drawableRes);
    }

    static int accessWidgetCursor(PropertyListFragment fragment) {
        return fragment.widgetCursor;
    }

    static void accessShowEmptyState(PropertyListFragment fragment) {
        fragment.showEmptyState();
    }

    // With paging, a page is full when the count is a multiple of the page size;
    // without it, when the count equals the expected size.
    private boolean isPageFull(boolean paged, int size) {
        // When paged, size must be nonzero or the modulo throws ArithmeticException. With size 20,
        // 40 items is full and 30 is not. An empty list also counts as full, because 0 % 20 == 0.
        if (paged && propertyItems.size() % size == 0) {
            return true;
        }
        return !paged && propertyItems.size() == size;
    }

    static int accessItemcount(PropertyListFragment fragment) {
        return fragment.Itemcount;
    }

    static void accessShowList(PropertyListFragment fragment) {
        fragment.showList();
    }

    private void showHybridBottomSheet(String url) {
        HybridBottomSheetFragment bottomSheet = new HybridBottomSheetFragment();
        Bundle bundle = new Bundle();
        bundle.putString("bottomSheetUrl", url);
        bottomSheet.setArguments(bundle);
        // Needs the fragment to be attached; getActivity() is null otherwise. The URL reaches the
        // sheet only through the "bottomSheetUrl" argument.
        bottomSheet.show(getActivity().getSupportFragmentManager(), "HybridBottomSheet");
    }

    static String accessFilterQuery(PropertyListFragment fragment) {
        return fragment.filterQuery;
    }

    static void accessShowCustomToast(PropertyListFragment fragment, String message) {
        fragment.showCustomToast(message);
    }

    private void showError(String message, int drawableRes) {
        emptyView.setVisibility(View.GONE);
        recyclerView.setVisibility(View.INVISIBLE);
        errorText.setVisibility(View.VISIBLE);
        errorText.setText(message);
        // The drawable is placed above the message text.
        errorText.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(drawableRes), null, null);
        fab.m();
    }

    static PropertyInDetailViewModel accessDetailViewModel(PropertyListFragment fragment) {
        return fragment.detailViewModel;
    }

    private void addEndOfList(List<Object> list) {
        // The contains check makes repeated calls add at most one end-of-list marker.
        if (list != null && !list.contains(endOfList)) {
            list.add(endOfList);
        }
    }

    private void showEmptyState() {
        emptyView.setVisibility(View.GONE);
        recyclerView.setVisibility(View.INVISIBLE);
        errorText.setVisibility(View.GONE);
        countText.setVisibility(View.VISIBLE);
        emptySub_textview.setVisibility(View.VISIBLE);
        // The background is changed here and never reset in this class, so it stays after the list
        // is shown again.
        contentLayout.setBackgroundColor(ContextCompat.getColor(requireContext(), 2131100776));
        fab.m();
        if (getActivity() instanceof PropertyListingActivity) {
            ((PropertyListingActivity) getActivity()).hideHeader();
        }
    }

    static void accessSetContactSource(PropertyListFragment fragment, String source) {
        fragment.contactSource = source;
    }

    /**
     * Non-empty list: only the flags change and the adapter is refreshed. Empty list: myList is
     * rebuilt so it holds only the trailer rows.
     */
    private void showList() {
        recyclerView.setVisibility(View.VISIBLE);
        errorText.setVisibility(View.GONE);
        errorText.setCompoundDrawables(null, null, null, null);
        fab.t();
        if (propertyItems.size() > 0) {
            // When Itemcount equals the loaded count, no more pages are expected and loading is
            // marked finished.
            if (Itemcount == propertyItems.size()) {
                isLoadCompleted = true;
                isEndReached = true;
                isInitialising = true;
                emptyView.setVisibility(View.GONE);
            } else {
                isInitialising = true;
            }
            propertyListAdapter.notifyDataSetChanged();
        } else {
            myList.clear();
            List<PropertyItem> items = propertyItems;
            // With an empty list this holds only when Itemcount is 0.
            if (items != null && Itemcount == items.size()) {
                itemCount++;
                isEndReached = true;
                isLoadCompleted = true;
                isInitialising = true;
                emptyView.setVisibility(View.GONE);
            }
            // The alert goes in before the end marker, so the end marker stays the last row.
            if (AppPreferences.isWhatsappAlertEnabled()) {
                addWhatsappAlert(myList);
            }
            if (showEndOfList) {
                addEndOfList(myList);
            }
            propertyListAdapter.notifyDataSetChanged();
            emptyView.setVisibility(View.GONE);
        }
    }

    static void accessSetTotalStatsApiPending(PropertyListFragment fragment, boolean pending) {
        fragment.totalStatsApiPending = pending;
    }

    private void addWhatsappAlert(List<Object> list) {
        // Guards against a second alert row when showList runs more than once.
        if (list != null && !list.contains(getWhatsappAlert)) {
            list.add(getWhatsappAlert);
        }
    }

    static void accessSetRefreshing(PropertyListFragment fragment, boolean refreshing) {
        fragment.isRefreshing = refreshing;
    }

    private void showCustomToast(String message) {
        View view = getActivity().getLayoutInflater().inflate(2131558687, null);
        ((TextView) view.findViewById(2131367570)).setText(message);
        Toast toast = new Toast(getActivity());
        // 48 is Gravity.TOP, so the toast sits 112 px below the top edge. Duration 1 is
        // Toast.LENGTH_LONG.
        toast.setGravity(48, 0, 112);
        toast.setDuration(1);
        toast.setView(view);
        toast.show();
    }

    static void accessSetInitialized(PropertyListFragment fragment, boolean initialized) {
        fragment.isInitialized = initialized;
    }

    static void accessSetLastSearchKey(PropertyListFragment fragment, String key) {
        fragment.lastSearchKey = key;
    }

    private void saveLastSearch() {
        try {
            // An exception on any locality abandons the rest and skips setting lastSearchSaved,
            // because both are inside the same try.
            for (LocalityObjForSearch locality : searchData.getLocalityMap().values()) {
                // Only localities with a search token, or the "near me" search, are stored
                if (TextUtils.isEmpty(locality.getSearchToken())
                        && !"Properties near me".equalsIgnoreCase(locality.getText())) {
                    continue;
                }
                LocalDatabase localDatabase = LocalDatabase.getInstance();
                // The database is opened and closed once per stored locality, not once for the
                // loop.
                localDatabase.openWritable();
                localDatabase.saveLastSearch(locality.getPlaceId(), AppUtilities2.getSearchTimestamp(), locality.getSearchToken(),
                        locality.getLatitude(), locality.getLongitude(), searchData.getSelectedCity().getName(),
                        "" + AppController.getInstance().productTypeCode, filterQuery, "false", "", "");
                localDatabase.close();
            }
            // Set even when no locality qualified and nothing was written.
            AppController.getInstance().lastSearchSaved = true;
            CrashLogger.log("jordan", "Resident Saving last search");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    static void accessSetSearchActive(PropertyListFragment fragment, boolean active) {
        fragment.isSearchActive = active;
    }

    private void checkContactedInFirebase(PropertyItem item) {
        (progressDialog = new ProgressDialog(getActivity())).setMessage(getString(2131952421));
        progressDialog.setCancelable(false);
        progressDialog.show();
        // Reads the contacts entry for this property under the current user's node. The user id is
        // put into the path as a plain string.
        com.google.firebase.database.c_2.b().f("users/@userID/contacts".replace("@userID", AppPreferences.getUserId()))
                .x(item.getPropertyID()).c(new X7.h_2() {
            @Override
            public void c(X7.b_2 error) {
                // The dialog is looked up through the accessor and dismissed only if still
                // showing, since either callback may run after it was closed.
                if (PropertyListFragment.accessProgressDialog(PropertyListFragment.this) != null
                        && PropertyListFragment.accessProgressDialog(PropertyListFragment.this).isShowing()) {
                    PropertyListFragment.accessProgressDialog(PropertyListFragment.this).dismiss();
                }
                // A failed read does not block the user; the owner contact is still fetched.
                PropertyListFragment.accessFetchOwnerContact(PropertyListFragment.this, item);
            }

            @Override
            public void m(com.google.firebase.database.a_2 snapshot) {
                if (PropertyListFragment.accessProgressDialog(PropertyListFragment.this) != null
                        && PropertyListFragment.accessProgressDialog(PropertyListFragment.this).isShowing()) {
                    PropertyListFragment.accessProgressDialog(PropertyListFragment.this).dismiss();
                }
                // When snapshot.f() is non-null, the contacted-owner view is shown instead of
                // fetching again. Otherwise the skip is logged before fetching.
                if (snapshot.f() != null) {
                    PropertyListFragment.accessShowContactedOwner(PropertyListFragment.this, item);
                } else {
                    Map<String, String> map = new HashMap<>();
                    map.put("source", "listFragment");
                    AppUtilities2.getInstance().sendCustomEvent("cne_custom_event", "SKIPPED_IS_CONTACTED_API", map);
                    PropertyListFragment.accessFetchOwnerContact(PropertyListFragment.this, item);
                }
            }
        });
    }

    static void accessSetInitialising(PropertyListFragment fragment, boolean initialising) {
        fragment.isInitialising = initialising;
    }

    private void contactOwner(PropertyItem item) {
        // Recording the CONTACTED_BY action depends on a global flag; the analytics events below
        // are always sent.
        if (AppController.contactTrackingEnabled) {
            AppUtilities2.getInstance()
                    .updatePropertyAction(item.getPropertyID(), item.getProductType().getName(), "CONTACTED_BY");
        }
        AppUtilities2 utilities = AppUtilities2.getInstance();
        String category = GoogleAnalyticsEventCategory.EC_CONTACT_OWNER;
        utilities.trackPropertyEvent(item, category,
                GoogleAnalyticsEventAction.EA_LIST_PAGE_CONTACT_OWNER_
                + AppUtilities2.getCurrentCityName().toLowerCase());
        AppUtilities2.getInstance().sendEvent(category, "SignIn_success-otp-contactOwner");
        LocalDatabase localDatabase = LocalDatabase.getInstance();
        localDatabase.openReadable();
        ContactInterest interest = localDatabase.getContactInterest(item.getPropertyID());
        localDatabase.close();
        // An owner already contacted from this device is dialled directly
        if (interest != null && !item.isIssponsored()) {
            // ACTION_DIAL only opens the dialer with the number filled in; it does not place the
            // call.
            Intent intent = new Intent("android.intent.action.DIAL");
            // 268435456 is Intent.FLAG_ACTIVITY_NEW_TASK.
            intent.setFlags(268435456);
            intent.setData(Uri.parse("tel:" + interest.getPhoneNumber()));
            startActivity(intent);
        } else {
            checkContactedInFirebase(item);
        }
    }

    static void accessSetCanLoad(PropertyListFragment fragment, boolean canLoad) {
        fragment.canLoad = canLoad;
    }

    private void onContactOwnerClicked(PropertyItem item) {
        // Returns with nothing shown and nothing tracked when offline, so trackContactOwnerClick
        // below is skipped too.
        if (!AppUtilities2.isNetworkAvailable(AppController.getInstance())) {
            return;
        }
        if (AppController.getInstance().isLoggedIn) {
            contactOwner(item);
        } else {
            AppUtilities2 utilities = AppUtilities2.getInstance();
            String category = GoogleAnalyticsEventCategory.EC_CONTACT_OWNER;
            utilities.trackPropertyEventWithLabel(item, category, GoogleAnalyticsEventAction.EA_CONTACT_OWNER_LOGIN, contactSource);
            // The item is stored globally so the login flow can resume the contact after sign-in.
            AppController.getInstance().selectedPropertyItem = item;
            if (AppController.getInstance().signupFlowEnabled) {
                AppUtilities2.getInstance().sendEvent(category, "SignIn_Initiated-contactOwner");
                AppUtilities2.getInstance().sendEvent(category, "signup_list_contact_" + item.getPropertyType());
                if (AppPreferences.isSingleSignUpFlowEnabled()) {
                    LoginSignupEnum signupEnum = LoginSignupEnum.CONTACT_OWNER;
                    signupEnum.setLoginGa("ld_search_owner_contact_list");
                    Intent intent = new Intent(getActivity(), NBSingleSignUpFlowActivity.class);
                    intent.putExtra("NBLoginSignupEnum", signupEnum);
                    intent.putExtra("propertyItem", item);
                    Bundle bundle = AppUtilities2.getInstance().getPropertyBundle(item);
                    if (bundle != null) {
                        intent.putExtras(bundle);
                    }
                    // Request code 6 identifies this sign-up result when it comes back to the
                    // fragment.
                    startActivityForResult(intent, 6);
                } else {
                    Intent intent = new Intent(getActivity(), NBOwnerContactSignupNewFlow.class);
                    // Latitude and longitude are passed as strings, not doubles.
                    intent.putExtra("propertyId", item.getPropertyID());
                    intent.putExtra("lat", "" + item.getLatitude());
                    intent.putExtra("lng", "" + item.getLongitude());
                    startActivity(intent);
                }
            } else {
                Intent intent = new Intent(getActivity(), OwnerDetails.class);
                intent.putExtra("propertyId", item.getPropertyID());
                startActivity(intent);
            }
        }
        // Runs for both logged-in and logged-out users, after the contact or sign-up step has
        // started.
        trackContactOwnerClick(item);
    }

    static void accessSetPmSaved(PropertyListFragment fragment, boolean saved) {
        fragment.isPmSaved = saved;
    }
}
