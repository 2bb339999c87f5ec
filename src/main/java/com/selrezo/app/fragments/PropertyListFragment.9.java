package com.selrezo.app.fragments;

import android.Manifest;
import android.animation.Animator;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.selrezo.app.AppController;
import com.selrezo.app.R;
import com.selrezo.app.activities.HybridGenericActivity;
import com.selrezo.app.activities.NBFilterForPropertiesActivity;
import com.selrezo.app.activities.PropertyListingActivity;
import com.selrezo.app.adapters.PropertyListAdapter4;
import com.selrezo.app.features.listingPage.models.LiveDataWrapper;
import com.selrezo.app.models.AdDetail;
import com.selrezo.app.models.GetWhatsappAlert;
import com.selrezo.app.models.GoogleAnalyticsEventAction;
import com.selrezo.app.models.GoogleAnalyticsEventCategory;
import com.selrezo.app.models.PropertyItem;
import com.selrezo.app.models.PropertySearchData;
import com.selrezo.app.models.dynamic_ads.DynamicAdsRequiredData;
import com.selrezo.app.newnobroker.propertydetails.PropertyInDetailViewModel;
import com.selrezo.app.utilities.AppPreferences;
import com.selrezo.app.utilities.AppUtilities2;
import com.selrezo.app.utilities.CrashLogger;
import com.selrezo.app.utilities.MetroHelper;
import com.selrezo.app.utilities.custom_views.ScrollAwareRecyclerView;

import callbacks2.IndexEventListener;
import callbacks2.LoadListener;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Shows property search results from PropertyListingActivity's searchData in a RecyclerView. It
 * loads further pages as the user nears the end, slides the activity's bottom bars away while
 * scrolling down, reports card impressions, and handles results from screens started from the
 * cards.
 */
public class PropertyListFragment extends BaseFragment {
    private RelativeLayout contentLayout;
    private ScrollAwareRecyclerView recyclerView;
    TextView errorText;
    TextView countText;
    TextView emptySubtitle;
    RelativeLayout loadMoreLayout;
    private ProgressDialog progressDialog;
    FloatingActionButton fab;
    List<PropertyItem> propertyItems = new ArrayList<>();
    List<Object> listItems = new LinkedList<Object>();

    private IndexEventListener eventListener;
    private LoadListener listPresenter;
    private PropertyListAdapter4 adapter;
    /**
     * -1 means no row is selected. The checks below treat any value not above -1 as none.
     */
    int selectedPosition = -1;
    private GetWhatsappAlert whatsappAlert;

    /**
     * Static, so these sets are shared by all instances and outlive any single fragment.
     */
    public static Set<String> shortlistedIds = new HashSet<>();
    public static Set<String> pendingIds = new HashSet<>();
    boolean hasRecommendations;
    private boolean contactMade;
    int visibleItemCount;
    int firstVisiblePosition2;
    int totalItemCount;
    private int pendingPosition = 0;
    private PropertyInDetailViewModel detailViewModel;
    private PropertySearchData searchData;
    boolean isPendingRefresh;
    int selectedPosition2;
    private final int initialPageSize;
    private final int pageLimit;
    private boolean appendMode;

    String pageSource;
    private int itemCount = 0;
    int pageNumber = 1;
    int itemCounter = 0;
    boolean isLoading = false;
    private boolean isFirstLoad = false;
    private boolean isEndReached = false;
    public boolean isEndReached2 = false;
    public boolean isBusy = false;
    public boolean hasMorePages = false;
    private String pageNoParam = "&pageNo=";
    public String searchUrl = "";
    boolean awaitingShortlistResult = false;
    boolean isAutoRefresh = true;
    private boolean searchSaved;
    private Map<String, String> extraParams;
    private List<DynamicAdsRequiredData> dynamicAdsData;
    boolean hybridChatAllowed;
    private String listingType;
    private String lastSearchKey;
    private int lastVisibleItem;
    private int firstVisibleItem;
    private int scrolledItemCount;
    String referrer;
    private String lastPropertyId;


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A PropertyListingActivity host must supply searchData, or the fragment fails with a
        // RuntimeException. Other hosts leave searchData as it was.
        if (getActivity() instanceof PropertyListingActivity) {
            if (((PropertyListingActivity) getActivity()).searchData != null) {
                searchData = ((PropertyListingActivity) getActivity()).searchData;
            } else {
                throw new RuntimeException("No Property Search Data");
            }
        }

        Bundle bundle = getArguments();
        if (bundle != null && bundle.getBoolean("fromMetroSearch", false)) {
            // appendMode is true only when the metro argument is set and metro is enabled for the
            // current city at this moment. onHiddenChanged checks the city again before reusing
            // it.
            appendMode = bundle.getBoolean("fromMetroSearch", false) && MetroHelper.isMetroEnabledInCurrentCity();
            applyMetroArguments();
        }
        hybridChatAllowed = AppPreferences.getBoolean2("chat_via_contact", false);
        // Paging and end-of-list state is reset every time the view is created, so a recreated
        // view starts again from page 1 with no end reached.
        itemCount = 0;
        pageNumber = 1;
        itemCounter = 0;
        hasMorePages = false;
        isEndReached2 = false;
        isLoading = false;
        isAutoRefresh = true;
        isEndReached = false;
        lastSearchKey = "";

        this.recyclerView = getView().findViewById(R.id.property_list);
        this.errorText = getView().findViewById(R.id.error_text);
        this.countText = getView().findViewById(R.id.count_text);
        this.emptySubtitle = getView().findViewById(R.id.empty_subtitle);
        this.loadMoreLayout = getView().findViewById(R.id.loader_load_more);
        this.contentLayout = getView().findViewById(R.id.content);
        this.fab = getActivity().findViewById(R.id.fab_add);

        final LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        this.recyclerView.setLayoutManager(layoutManager);
        this.recyclerView.setHasFixedSize(false);

        fetchDynamicAds();

        this.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                switch (newState) {
                    // On idle, both bars return to full opacity and translationY 0 over 300 ms,
                    // undoing any hide from onScrolled.
                    case RecyclerView.SCROLL_STATE_IDLE:
                        ((PropertyListingActivity) getActivity()).listContainer.animate()
                                .alpha(1)
                                .translationY(0)
                                .setListener(new Animator.AnimatorListener() {
                                    // searchSaved is false while any of these bar animations runs
                                    // and true once it ends. onAnimationCancel leaves it
                                    // unchanged.
                                    @Override
                                    public void onAnimationStart(Animator animation) {
                                        PropertyListFragment.setSearchSaved(PropertyListFragment.this, false);
                                    }

                                    @Override
                                    public void onAnimationEnd(Animator animation) {
                                        PropertyListFragment.setSearchSaved(PropertyListFragment.this, true);

                                    }

                                    @Override
                                    public void onAnimationCancel(Animator animation) {

                                    }

                                    @Override
                                    public void onAnimationRepeat(Animator animation) {

                                    }
                                })
                                .setDuration(300);

                        if (getActivity() instanceof PropertyListingActivity) {
                            ((PropertyListingActivity) getActivity()).mapViewButton.animate()
                                    .alpha(1)
                                    .translationY(0)
                                    .setListener(new Animator.AnimatorListener() {
                                        @Override
                                        public void onAnimationStart(Animator animation) {
                                            PropertyListFragment.setSearchSaved(PropertyListFragment.this, false);
                                        }

                                        @Override
                                        public void onAnimationEnd(Animator animation) {
                                            PropertyListFragment.setSearchSaved(PropertyListFragment.this, true);

                                        }

                                        @Override
                                        public void onAnimationCancel(Animator animation) {

                                        }

                                        @Override
                                        public void onAnimationRepeat(Animator animation) {

                                        }
                                    })
                                    .setDuration(300);
                        }
                        break;

                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        System.out.println("Scrolling now");
                        break;

                    case RecyclerView.SCROLL_STATE_SETTLING:
                        System.out.println("Scroll Settling");
                        break;
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                firstVisiblePosition2 = layoutManager.n0();
                totalItemCount = layoutManager.a();
                visibleItemCount = layoutManager.E2();
                int firstPos = layoutManager.A2();
                int lastPos = layoutManager.F2();
                // When the last shortlist index is -1, the scroll state grows by the number of
                // visible rows, so positions 3 to 7 add 5. Otherwise it moves by the gap between
                // lastPos and the feedback index. The gap is added when scrolling down (dy > 0)
                // and subtracted otherwise.
                if (PropertyListFragment.getLastShortlistIndex(PropertyListFragment.this) == -1) {
                    PropertyListFragment.setScrollState(PropertyListFragment.this,
                            PropertyListFragment.getMaxItems(PropertyListFragment.this) + (lastPos - firstPos + 1));
                } else {
                    if (dy > 0) {
                        PropertyListFragment.setScrollState(PropertyListFragment.this,
                                PropertyListFragment.getMaxItems(PropertyListFragment.this)
                                        + Math.abs(lastPos - PropertyListFragment.getLastFeedbackIndex(PropertyListFragment.this)));
                    } else {
                        PropertyListFragment.setScrollState(PropertyListFragment.this,
                                PropertyListFragment.getMaxItems(PropertyListFragment.this)
                                        - Math.abs(PropertyListFragment.getLastFeedbackIndex(PropertyListFragment.this) - lastPos));
                    }
                }
                PropertyListFragment.setFirstVisiblePosition(PropertyListFragment.this, lastPos);
                PropertyListFragment.setShownCount(PropertyListFragment.this, firstPos);
                // When this gate is hit the method returns, so paging and the bar animations are
                // skipped for this scroll event.
                if (!PropertyListFragment.isFeedbackShownFlag(PropertyListFragment.this)
                        && !AppController.getInstance().contactFlowEnabled
                        && visibleItemCount >= PropertyListFragment.getLoginPopupLimit(PropertyListFragment.this)) {
                    PropertyListFragment.setFromPush(PropertyListFragment.this, true);
                    PropertyListFragment.getShortlistHelper(PropertyListFragment.this).onIndex(101);
                    return;
                }
                // The two paging paths are exclusive. While the request-pending flag is set and
                // isEndReached2 is false, the hasMorePages path is not tried for this scroll
                // event.
                if (PropertyListFragment.isRequestPendingFlag(PropertyListFragment.this) && !isEndReached2) {
                    if (PropertyListFragment.getItemCount(PropertyListFragment.this) > 0
                            && (firstVisiblePosition2 + visibleItemCount) >= totalItemCount) {
                        PropertyListFragment.setLoadCompleted(PropertyListFragment.this, false);
                        // pageNumber moves forward before loadPropertyDetails is called. The
                        // footer loader shown here is hidden again on a later scroll event that
                        // does not meet the condition.
                        pageNumber++;
                        PropertyListFragment.getDetailViewModel(PropertyListFragment.this).loadPropertyDetails();
                        loadMoreLayout.setVisibility(View.VISIBLE);
                    } else {
                        loadMoreLayout.setVisibility(View.GONE);
                    }
                } else if (hasMorePages && PropertyListFragment.canLoadMorePages(PropertyListFragment.this)
                        && !isBusy && (firstVisiblePosition2 + visibleItemCount) >= totalItemCount - 1) {
                    itemCounter++;
                    PropertyListFragment.setLoadCompleted(PropertyListFragment.this, false);
                    PropertyListFragment.setShowAds(PropertyListFragment.this, false);
                    if (!PropertyListFragment.isMidSearchMode(PropertyListFragment.this)) {
                        PropertyListFragment.runPendingLoad(PropertyListFragment.this);
                    } else {
                        PropertyListFragment.applyMidSearchState(PropertyListFragment.this);
                    }
                }
                final View view = ((PropertyListingActivity) getActivity()).listContainer;
                // When isSearchAllowed is false nothing below runs, and the bars stay where the
                // last animation left them.
                if (!PropertyListFragment.isSearchAllowed(PropertyListFragment.this)) return;
                // Scrolling down (dy > 0) slides listContainer down by its own height and slides
                // the map button away. Any other scroll, including dy == 0, brings both back to
                // translationY 0.
                if (dy > 0) {
                    view.animate()
                            .alpha(1)
                            .setListener(new Animator.AnimatorListener() {
                                @Override
                                public void onAnimationStart(Animator animation) {
                                    PropertyListFragment.setSearchSaved(PropertyListFragment.this, false);
                                }

                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    PropertyListFragment.setSearchSaved(PropertyListFragment.this, true);

                                }

                                @Override
                                public void onAnimationCancel(Animator animation) {

                                }

                                @Override
                                public void onAnimationRepeat(Animator animation) {

                                }
                            })
                            .translationY(view.getHeight())
                            .setDuration(300);

                    if (getActivity() instanceof PropertyListingActivity) {
                        final View button = ((PropertyListingActivity) getActivity()).mapViewButton;
                        // translationY is set twice on this animator. The later call, three button
                        // heights, is the one that takes effect.
                        button.animate()
                                .alpha(1)
                                .translationY(0)
                                .setListener(new Animator.AnimatorListener() {
                                    @Override
                                    public void onAnimationStart(Animator animation) {
                                        PropertyListFragment.setSearchSaved(PropertyListFragment.this, false);
                                    }

                                    @Override
                                    public void onAnimationEnd(Animator animation) {
                                        PropertyListFragment.setSearchSaved(PropertyListFragment.this, true);
                                    }

                                    @Override
                                    public void onAnimationCancel(Animator animation) {
                                    }

                                    @Override
                                    public void onAnimationRepeat(Animator animation) {
                                    }
                                })
                                .translationY(button.getHeight() * 3)
                                .setDuration(300);
                    }
                } else {
                    view.animate()
                            .alpha(1)
                            .translationY(0)
                            .setListener(new Animator.AnimatorListener() {
                                @Override
                                public void onAnimationStart(Animator animation) {
                                    PropertyListFragment.setSearchSaved(PropertyListFragment.this, false);

                                }

                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    PropertyListFragment.setSearchSaved(PropertyListFragment.this, true);
                                }

                                @Override
                                public void onAnimationCancel(Animator animation) {
                                }

                                @Override
                                public void onAnimationRepeat(Animator animation) {
                                }
                            })
                            .setDuration(300);

                    if (getActivity() instanceof PropertyListingActivity) {
                        ((PropertyListingActivity) getActivity()).mapViewButton.animate()
                                .alpha(1)
                                .translationY(0)
                                .setListener(new Animator.AnimatorListener() {
                                    @Override
                                    public void onAnimationStart(Animator animation) {
                                        PropertyListFragment.setSearchSaved(PropertyListFragment.this, false);
                                    }

                                    @Override
                                    public void onAnimationEnd(Animator animation) {
                                        PropertyListFragment.setSearchSaved(PropertyListFragment.this, true);
                                    }

                                    @Override
                                    public void onAnimationCancel(Animator animation) {
                                    }

                                    @Override
                                    public void onAnimationRepeat(Animator animation) {
                                    }
                                })
                                .setDuration(300);
                    }
                }
            }
        });

        this.fab.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // open the filter screen
                Intent intent = new Intent(getActivity(), NBFilterForPropertiesActivity.class);
                getActivity().startActivityForResult(intent, 1);
            }
        });

        setupAdapter();

        // time at which each tagged item was attached, keyed by the first part of its tag
        final Map<String, Long> lastViewTimes = new HashMap<>();

        // Both callbacks do nothing unless trackingEnabled is true at that moment. Tags are read
        // as Strings split on "&", and the first part is the key.
        this.recyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override public void onChildViewDetachedFromWindow(View view) {
                if (AppController.getInstance().trackingEnabled) {
                    if (view.getTag() != null) {

                        if (lastViewTimes.containsKey(((String) view.getTag()).split("&")[0])) {
                            // An impression is reported only when the view is detached more than
                            // popupIntervalMillis after it was last attached. A card that flicks
                            // past quickly sends nothing.
                            if (System.currentTimeMillis() - lastViewTimes.get(((String) view.getTag()).split("&")[0])
                                    > AppController.getInstance().popupIntervalMillis) {

                                // A tag with no page part is not reported, though its first part
                                // is still timed on attach.
                                if (((String) view.getTag()).split("&").length < 2) {
                                    return;
                                }

                                int pageNo = Integer.parseInt(((String) view.getTag()).split("&")[1]);
                                if (pageNo > 0) {
                                    pageNo = pageNo - 1;
                                }

                                int itemNo = Integer.parseInt(((String) view.getTag()).split("&")[2]);

                                // Tags carry a 1-based page and an item index within that page,
                                // and each page is taken to hold 10 items. For a tag "k&3&4",
                                // pageNo becomes 2 and itemNo becomes 2 * 10 + 4 = 24, which
                                // splits back into page "2" and item 4 below. An item index of 10
                                // or more rolls over: "k&1&12" gives page "1" and item 2.
                                itemNo = pageNo * 10 + itemNo;

                                String pageNumber = String.valueOf((int) Math.floor(itemNo / 10));

                                int itemNumber = itemNo % 10;

                                int viewPosition = PropertyListFragment.getRecyclerView(PropertyListFragment.this).k0(view);
                                // A negative position is skipped, so it is never used as an index
                                // into listItems.
                                if (AppController.getInstance().spotlightEnabled && viewPosition >= 0) {
                                    Object item = listItems.get(viewPosition);
                                    if (item instanceof PropertyItem) {
                                        PropertyItem property = (PropertyItem) item;
                                        if (property.isSpotLight()) {
                                            // Spotlight cards send their impression string
                                            // URL-encoded. Other property cards send an empty
                                            // string.
                                            sendImpressionTracking(String.valueOf(itemNo), pageNumber, "" + itemNumber,
                                                    ((String) view.getTag()).split("&")[0], "property", null, URLEncoder.encode(property.getSpt_impressions()));
                                        } else {
                                            sendImpressionTracking(String.valueOf(itemNo), pageNumber, "" + itemNumber,
                                                    ((String) view.getTag()).split("&")[0], "property", null, "");
                                        }
                                        AppUtilities2.getInstance().sendEventWithParams(AppPreferences.AnalyticsEventType.PROPERTY_VIEW, AppController.getInstance().getUserSegment().name(),
                                                property.getPropertyID(), String.valueOf(itemNo), pageNumber, "" + itemNumber);
                                    } else {
                                        // Any entry that is not a PropertyItem is reported as a
                                        // banner. If adDetail is null, the ad id goes out as an
                                        // empty string.
                                        AdDetail adDetail = AppUtilities2.getInstance().getAdDetailFromEntry(item);
                                        sendImpressionTracking(String.valueOf(itemNo), pageNumber, "" + itemNumber,
                                                ((String) view.getTag()).split("&")[0], "banner", adDetail, "");
                                        AppUtilities2.getInstance().sendAdDetailEvent(AppPreferences.AnalyticsEventType.AD_VIEW, AppController.getInstance().getUserSegment().name(),
                                                adDetail == null ? "" : adDetail.getAdId(), String.valueOf(itemNo), pageNumber, "" + itemNumber,
                                                ((String) view.getTag()).split("&")[0], adDetail);
                                    }
                                }
                            }
                        }
                    }
                }
            }

            @Override public void onChildViewAttachedToWindow(final View view) {
                if (AppController.getInstance().trackingEnabled) {
                    if (view.getTag() != null) {
                        // Attaching a view with the same key overwrites the stored time, so the
                        // interval counts from the latest attach. Entries are never removed, so
                        // the map keeps one time per key seen while this view exists.
                        lastViewTimes.put(((String) view.getTag()).split("&")[0], System.currentTimeMillis());
                    }
                }
            }
        });

        AppUtilities2.getInstance().sendFirebaseContentEvent("PageOpen_List");

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 33) {
            if (resultCode == Activity.RESULT_OK) {
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The flag is set inside the delayed runnable, before loadPropertyDetails
                        // is called. The details observer in onCreate then sees it on its next
                        // emission and opens the notes dialog instead of binding commute data.
                        isPendingRefresh = true;
                        PropertyListFragment.getDetailViewModel(PropertyListFragment.this).loadPropertyDetails();
                    }
                }, 1000L);

            }
        }
        if (requestCode == 2 && resultCode == 105) {
            // The shortlist state is copied back only while awaitingShortlistResult is set, and
            // only when selectedPosition is in range and holds a PropertyItem.
            if (data != null && awaitingShortlistResult) {
                boolean shortlisted = data.getBooleanExtra("shortlist", false);
                if (selectedPosition > -1 && selectedPosition < listItems.size() && listItems.get(selectedPosition) instanceof PropertyItem) {
                    ((PropertyItem) listItems.get(selectedPosition)).setShortListed(shortlisted);
                    adapter.notifyItemChanged(selectedPosition);
                }
            }
        }

        if (requestCode == 5 && resultCode == Activity.RESULT_OK) {

            // The results handled from here down act only while contactFlowEnabled is true.
            // Otherwise they are dropped.
            if (AppController.getInstance().contactFlowEnabled)
                toggleShortlistAt(pendingPosition, "mark");


        }

        if (requestCode == 9 && resultCode == Activity.RESULT_OK) {
            if (AppController.getInstance().contactFlowEnabled)
                toggleShortlist((PropertyItem) data.getSerializableExtra("propertyItem"), "mark");
        }

        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            if (selectedPosition > -1 && selectedPosition < listItems.size()) {
                PropertyItem item = (PropertyItem) listItems.get(selectedPosition);
                if (AppController.getInstance().contactFlowEnabled)
                    contactOwner(item);
            }
        }

        if (requestCode == 6 && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                if (data.hasExtra("propertyItem")) {
                    if (AppController.getInstance().contactFlowEnabled)
                        callOwner((PropertyItem) data.getSerializableExtra("propertyItem"));
                }
            }
        }
        if (requestCode == 88 && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                if (data.hasExtra("propertyItem")) {
                    if (AppController.getInstance().contactFlowEnabled) {
                        PropertyItem property = (PropertyItem) data.getSerializableExtra("propertyItem");
                        HashMap<String, String> params = new HashMap<>();
                        params.put("property_id", property.getPropertyID());
                        params.put("property_type", property.getPropertyType());
                        AppUtilities2.getInstance().sendAnalyticsEvent(GoogleAnalyticsEventCategory.EC_CONTACTED_PROP, GoogleAnalyticsEventAction.EA_CONTACTED_CHAT, params);
                        // contextId joins the property id and the user id with an underscore, so
                        // property P1 and user U9 give "P1_U9".
                        HybridGenericActivity.start2(getActivity(),
                                ("https://chat.example/" + "?userId=" + AppPreferences.getUserId() +
                                        "&contextId=" +property.getPropertyID() + "_" + AppPreferences.getUserId()+
                                        "&isHybrid=true" +
                                        "&hybridActionBar=false" +
                                        "&shouldHideLoader=true" +
                                        "&nbfr=prop_card_chat"));

                    }
                }

            }
        }
        if (requestCode == 7 && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                if (data.hasExtra("propertyItem")) {
                    if (AppController.getInstance().contactFlowEnabled) {
                        requestOwnerContact((PropertyItem) data.getSerializableExtra("propertyItem"));
                    }
                }
            }
        }
    }

    @Override public void onAttach(Context context) {
        super.onAttach(context);

        // If the host does not implement IndexEventListener, eventListener stays null.
        if (context instanceof IndexEventListener) {
            eventListener = (IndexEventListener) context;
        }
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The ViewModel is scoped to the activity, so it is shared with anything else in that
        // activity that asks for PropertyInDetailViewModel. The observer is tied to the fragment's
        // lifecycle, not its view's.
        detailViewModel = new ViewModelProvider(getActivity()).get(PropertyInDetailViewModel.class);
        detailViewModel.getDetails().observe(this, new Observer<LiveDataWrapper>() {
            @Override public void onChanged(LiveDataWrapper data) {
                // isPendingRefresh is cleared first, so only one emission takes this branch.
                // Precondition: selectedPosition2 indexes a PropertyItem in the updated listItems.
                if (isPendingRefresh && selectedPosition2 != -1) {
                    isPendingRefresh = false;
                    listItems = applyNotedProperties(listItems, data.getUserProfileLiteResponse());
                    PropertyListFragment.getAdapter(PropertyListFragment.this).updateItems(listItems);
                    PropertyItem property = (PropertyItem) listItems.get(selectedPosition2);
                    showNotesDialog(property, selectedPosition2);
                } else
                    PropertyListFragment.bindCommuteData(PropertyListFragment.this, data.getCommuteApiResponse(), data.getUserProfileLiteResponse());
            }
        });
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // These lists are fields and survive view destruction, so they are emptied before a new
        // view is built.
        propertyItems.clear();
        listItems.clear();
        return inflater.inflate(R.layout.fragment_list_fragment, null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The dialog is dismissed only if it is still showing. The reference is dropped either
        // way.
        if (progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();
        progressDialog = null;
    }

    @Override public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // searchData is applied again only when the fragment becomes visible after contactMade was
        // set.
        if (!hidden && isVisible() && contactMade) {
            setSearchDataWithAppend(searchData, appendMode && MetroHelper.isMetroEnabledInCurrentCity());
        }
    }



    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        if (requestCode == 1) {
            // Any single granted result counts as granted. An empty grantResults array counts as
            // denied.
            boolean granted = false;
            for (int grantResult : grantResults) {
                if (grantResult == PackageManager.PERMISSION_GRANTED) {
                    granted = true;
                }
            }
            if (granted) {
                if (getActivity() != null && ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_CALL_LOG) == PackageManager.PERMISSION_GRANTED) {
                    AppUtilities2.getInstance().sendAnalyticsEvent
                            (GoogleAnalyticsEventCategory.EC_PHONE_CALL_LOG, GoogleAnalyticsEventAction.CONTACT_OWNER_PERMISSION_GRANTED, new HashMap<>());
                }
                // Both outcomes go on to contactOwner for the selected item. Only the analytics
                // events differ.
                if (selectedPosition > -1 && selectedPosition < listItems.size()) {
                    PropertyItem item = (PropertyItem) listItems.get(selectedPosition);
                    if (item != null) {
                        contactOwner(item);
                    }
                }
                Map<String, String> paramsMap = new HashMap<>();
                paramsMap.put("source", "sample_user");
                if (permissions.length > 0) {
                    AppUtilities2.getInstance().sendAnalyticsEvent("cne_custom_event", "permitted_" + permissions[0] + "_access", paramsMap);
                }
            } else {
                AppUtilities2.getInstance().sendAnalyticsEvent
                        (GoogleAnalyticsEventCategory.EC_PHONE_CALL_LOG, GoogleAnalyticsEventAction.CONTACT_OWNER_PERMISSION_DENIED, new HashMap<>());
                Map<String, String> paramsMap = new HashMap<>();
                paramsMap.put("source", "sample_user");
                if (permissions.length > 0) {
                    AppUtilities2.getInstance().sendAnalyticsEvent("cne_custom_event", "denied_" + permissions[0] + "_access", paramsMap);
                }
                if (selectedPosition > -1 && selectedPosition < listItems.size()) {
                    PropertyItem item = (PropertyItem) listItems.get(selectedPosition);
                    if (item != null) {
                        contactOwner(item);
                    }
                }
            }
        }
    }

    @Override public void onResume() {
        super.onResume();
        AppController.getInstance().pendingCallback = null;

        try {
            if (adapter != null) {
                adapter.isRefreshing = false;
                // When selectedPosition falls within the adapter, only that row is refreshed.
                // Otherwise the whole list is redrawn.
                if (selectedPosition > -1 && selectedPosition < adapter.getItemCount()) {
                    adapter.notifyItemChanged(selectedPosition);
                } else {
                    adapter.notifyDataSetChanged();
                }
            }
            isAutoRefresh = false;
            // A pending action runs once and is then cleared, and only while contactFlowEnabled is
            // true. Otherwise it is kept for a later resume.
            if (AppController.getInstance().pendingAction != null && AppController.getInstance().contactFlowEnabled) {
                AppController.getInstance().pendingAction.execute();
                AppController.getInstance().pendingAction = null;
            }
        } catch (Exception e) {
            CrashLogger.logException(e);
        }
        detailViewModel.loadSavedIds();
        detailViewModel.getIds().observe(this, new Observer<Set<String>>() {
            @Override public void onChanged(Set<String> set) {
                // shortlistedIds is static, so this replaces the shortlisted set seen by every
                // instance of this fragment.
                shortlistedIds.clear();
                shortlistedIds.addAll(set);
                PropertyListFragment.getAdapter(PropertyListFragment.this).notifyDataSetChanged();
            }
        });
    }

    @Override public void onStart() {
        super.onStart();

    }

    @Override
    public void onStop() {
        super.onStop();
        adapter.release();
    }

}
