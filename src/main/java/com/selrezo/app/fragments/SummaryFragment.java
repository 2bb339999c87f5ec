/*
 * Shows the user's shortlisted, contacted and subscribed items as three sections over one
 * RecyclerView, with each count and list taken from lists held on the AppController instance, plus
 * an ad banner. onCreate starts the banner request, onCreateView inflates rootView and reads the
 * "viewShortlist" argument, and onActivityCreated, which needs that rootView, binds the views,
 * sets the click handlers and opens the shortlisted section, or the contacted one when the
 * dashboard's page is "10". Each section switch toggles three layouts, swaps in a fresh adapter
 * and sets the banner; the subscribed section also reloads its list from the backend.
 * searchResponse, filled by the banner request, is read by showBanner and by the banner click.
 */
package com.selrezo.app.fragments;

import android.annotation.SuppressLint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.request.RequestOptions;
import com.google.common.reflect.TypeToken;
import com.google.gson.Gson;
import com.selrezo.app.AppController;
import com.selrezo.app.R;
import com.selrezo.app.activities.HybridGenericActivity;
import com.selrezo.app.adapters.ShortlistSummaryAdapter;
import com.selrezo.app.adapters.SubscribedAdapter;
import com.selrezo.app.adapters.SummaryContactedAdapter;
import com.selrezo.app.models.NBSummarySubscribedItem;
import com.selrezo.app.models.smart_search.SmartSearchResponse;
import com.selrezo.app.utilities.AppPreferences;
import com.selrezo.app.utilities.AppUtilities2;
import com.selrezo.app.utilities.ApiRequestHandler;
import com.selrezo.app.utilities.CrashLogger;
import com.selrezo.app.utilities.OnItemClickListener;
import com.selrezo.app.utilities.ApiUrls;
import app.livenotification.remote.BaseTypeCallback;

import java.lang.reflect.Type;
import java.util.Map;

import org.json.JSONObject;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

@SuppressLint("NewApi")
public class SummaryFragment extends LiveActivityFragment {

    /**
     * Inflated in onCreateView; onActivityCreated looks up every view from it, so it has to run
     * first.
     */
    View rootView;
    /**
     * Value of the "viewShortlist" argument, handed to the shortlisted adapter; stays null when
     * the fragment has no arguments.
     */
    private String viewShortlist;
    private RecyclerView recyclerView;
    RelativeLayout shortlistedLayout, contactedLayout, subscribedLayout;
    ImageView shortlistedTab, contactedTab, subscribedTab, subscribedSummary, shortlistedSummary, contactedSummary, bannerImage;
    TextView shortlistedCount, contactedCount, subscribedCount;
    private CardView adCard;
    /**
     * Parsed banner reply; null until fetchBanner's reply arrives, and while null showBanner(true)
     * does nothing.
     */
    private SmartSearchResponse searchResponse;

    /**
     * With true, the card is shown and its image loaded only when the first component of the first
     * ad of the first data entry has a non-empty URL; if any link in that chain is missing or
     * empty, the card keeps its current visibility. With false the card is hidden outright.
     */
    private void showBanner(boolean isVisible) {
        if (isVisible) {
            if (searchResponse != null &&
                    AppUtilities2.isNonEmptyList(searchResponse.getData()) &&
                    searchResponse.getData().get(0) != null &&
                    AppUtilities2.isNonEmptyList(searchResponse.getData().get(0).getAdsData()) &&
                    searchResponse.getData().get(0).getAdsData().get(0) != null &&
                    AppUtilities2.isNonEmptyList(searchResponse.getData().get(0).getAdsData().get(0).getComponentData()) &&
                    searchResponse.getData().get(0).getAdsData().get(0).getComponentData().get(0) != null &&
                    !TextUtils.isEmpty(searchResponse.getData().get(0).getAdsData().get(0).getComponentData().get(0).getUrl())) {
                adCard.setVisibility(View.VISIBLE);
                // Caches the image on disk in all its forms and loads it at the highest priority.
                Glide.with(getActivity())
                        .load(searchResponse.getData().get(0).getAdsData().get(0).getComponentData().get(0).getUrl())
                        .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL)
                                .priority(Priority.IMMEDIATE))
                        .into(bannerImage);
            }
        } else adCard.setVisibility(View.GONE);
    }

    /**
     * Fonts are read from the application's assets on each call; only the regular face is applied,
     * to the three count views.
     */
    private void setupTypeface() {
        Typeface regularfont = Typeface.createFromAsset(AppController.getInstance().getAssets(), "SourceSansPro-Regular.ttf");
        Typeface semiBoldfont = Typeface.createFromAsset(AppController.getInstance().getAssets(), "SourceSansPro-Semibold.ttf");
        contactedCount.setTypeface(regularfont);
        shortlistedCount.setTypeface(regularfont);
        subscribedCount.setTypeface(regularfont);

    }

    /**
     * Each init method builds a new adapter over a list shared on AppController and replaces the
     * RecyclerView's current adapter; item clicks do nothing here, so the list given decides what
     * is shown.
     */
    private void initContactedAdapter() {
        CrashLogger.logError("alex", "RecentViewsFragment initializeAdapter ");
        SummaryContactedAdapter nbSummaryContactedViewAdapter = new SummaryContactedAdapter(AppController
                .getInstance().nbSummaryContactedItems, new OnItemClickListener() {

            @Override
            public void onItemClick(View v, int pos) {
            }
        }, getActivity());


        recyclerView.setAdapter(nbSummaryContactedViewAdapter);

    }

    private void initShortlistedAdapter() {
        CrashLogger.logError("alex", "RecentViewsFragment initializeAdapter " + AppController.getInstance()
                .nbSummaryShortListedItem.size());
        ShortlistSummaryAdapter nbSummaryShortlistedViewAdapter = new ShortlistSummaryAdapter(AppController
                .getInstance().nbSummaryShortListedItem, new OnItemClickListener() {

            @Override
            public void onItemClick(View v, int pos) {
            }
        }, getActivity(), viewShortlist, new BaseTypeCallback() {
            // The adapter reports a base type; the live prompt is shown only when a config exists,
            // its property category contains that type, its active flag is 1, and both an app key
            // and a view model are present.
            @Override
            public void onBaseTypeSelected(String baseType) {
                if (getConfig() != null && getConfig().getPropertyCategory().contains(baseType) && getConfig().getActive() == 1) {
                    if (getAppKey() != null && getLiveViewModel() != null) {
                        getLiveViewModel().showIfNotActive(getAppKey());
                    }
                }
            }
        });
        recyclerView.setAdapter(nbSummaryShortlistedViewAdapter);

    }

    /**
     * Reads nbsummarySubscribedItem as it is at call time; refreshSubscribed calls this again once
     * the backend list has replaced its contents.
     */
    private void initSubscribedAdapter() {
        CrashLogger.logError("alex", "RecentViewsFragment initializeAdapterSubscribed ");
        SubscribedAdapter nbSummaryContactedViewAdapter = new SubscribedAdapter(AppController
                .getInstance().nbsummarySubscribedItem, new OnItemClickListener() {

            @Override
            public void onItemClick(View v, int pos) {
            }
        }, getActivity());


        recyclerView.setAdapter(nbSummaryContactedViewAdapter);
    }

    public SummaryFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Started before any view exists, so the banner data may already be in place when
        // onActivityCreated calls showBanner; the reply handler also covers the opposite order.
        fetchBanner();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        CrashLogger.logError("alex", " NBSummaryFragment onActivityCreated ");
        // rootView is set in onCreateView, which the framework runs before this callback.
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerViewOne);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());

        recyclerView.setLayoutManager(layoutManager);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            int lastFirstVisible = 0;

            @Override
            public void onScrolled(RecyclerView rw, int dx, int dy) {
                super.onScrolled(rw, dx, dy);
                final int currentFirstVisible = layoutManager.findFirstVisibleItemPosition();
                // Scrolling more than 20 px down hides the host's action bar and more than 20 px
                // up shows it; smaller moves leave it alone. The host activity is cast to
                // NBTenantDashboardFragment, so any other host throws ClassCastException here.
                if (dy > 20) {
                    ((NBTenantDashboardFragment) getActivity()).hideActionBar();
                } else if (dy < -20) {
                    ((NBTenantDashboardFragment) getActivity()).showActionBar();
                }
                lastFirstVisible = currentFirstVisible;
            }
        });

        shortlistedTab = (ImageView) rootView.findViewById(R.id.shortlist);
        contactedTab = (ImageView) rootView.findViewById(R.id.my_contact);
        subscribedTab = (ImageView) rootView.findViewById(R.id.subscribed);
        subscribedSummary = (ImageView) rootView.findViewById(R.id.subscribed_summary);
        shortlistedSummary = (ImageView) rootView.findViewById(R.id.shortlist_summary);
        contactedSummary = (ImageView) rootView.findViewById(R.id.my_contact_summary);
        shortlistedLayout = (RelativeLayout) rootView.findViewById(R.id.shortlist_layout);
        contactedLayout = (RelativeLayout) rootView.findViewById(R.id.my_contact_layout);
        subscribedLayout = (RelativeLayout) rootView.findViewById(R.id.subscribed_layout);
        shortlistedCount = (TextView) rootView.findViewById(R.id.shortlisted_count);
        contactedCount = (TextView) rootView.findViewById(R.id.contacted_count);
        subscribedCount = (TextView) rootView.findViewById(R.id.subscribed_count);
        bannerImage = (ImageView) rootView.findViewById(R.id.iv_banner);
        adCard = rootView.findViewById(R.id.layout_card_ad);

        // Counts are the string form of each shared list's size at this moment, for example "3"
        // for three shortlisted items; they change only when a section is tapped or the subscribed
        // reload returns.
        shortlistedCount.setText(AppController.getInstance().nbSummaryShortListedItem.size() + "");
        contactedCount.setText(AppController.getInstance().nbSummaryContactedItems.size() + "");
        subscribedCount.setText(AppController.getInstance().nbsummarySubscribedItem.size() + "");

        // The click checks the component's link, not its URL, so a banner whose image loaded can
        // still answer with the "Data Not Found!" toast when the link is empty.
        bannerImage.setOnClickListener(v -> {
            if (searchResponse != null &&
                    AppUtilities2.isNonEmptyList(searchResponse.getData()) &&
                    searchResponse.getData().get(0) != null &&
                    AppUtilities2.isNonEmptyList(searchResponse.getData().get(0).getAdsData()) &&
                    searchResponse.getData().get(0).getAdsData().get(0) != null &&
                    AppUtilities2.isNonEmptyList(searchResponse.getData().get(0).getAdsData().get(0).getComponentData()) &&
                    searchResponse.getData().get(0).getAdsData().get(0).getComponentData().get(0) != null &&
                    !TextUtils.isEmpty(searchResponse.getData().get(0).getAdsData().get(0).getComponentData().get(0).getLink()))
                HybridGenericActivity.start(getActivity(), searchResponse.getData().get(0).getAdsData().get(0).getComponentData().get(0).getLink());
            else
                Toast.makeText(getActivity().getApplicationContext(), "Data Not Found!", Toast.LENGTH_SHORT).show();
        });

        // The tab icon and summary icon of each section behave alike: that section's layout
        // becomes the only visible one, its count is rewritten and its adapter rebuilt. The
        // shortlisted tab icon leaves the banner as it is, while its summary icon shows it.
        shortlistedTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                contactedLayout.setVisibility(View.INVISIBLE);
                subscribedLayout.setVisibility(View.INVISIBLE);
                shortlistedLayout.setVisibility(View.VISIBLE);

                CrashLogger.logError("alex", "  AppController.getInstance().nbSummaryShortListedItem" +
                        ".size() " + shortlistedCount + " " + AppController.getInstance().nbSummaryShortListedItem.size());

                shortlistedCount.setText(AppController.getInstance().nbSummaryShortListedItem.size() + "");
                refreshShortlisted();
            }
        });
        shortlistedSummary.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showBanner(true);
                contactedLayout.setVisibility(View.INVISIBLE);
                subscribedLayout.setVisibility(View.INVISIBLE);
                shortlistedLayout.setVisibility(View.VISIBLE);

                CrashLogger.logError("alex", "  AppController.getInstance().nbSummaryShortListedItem" +
                        ".size() " + shortlistedCount + " " + AppController.getInstance().nbSummaryShortListedItem.size());

                shortlistedCount.setText(AppController.getInstance().nbSummaryShortListedItem.size() + "");
                refreshShortlisted();
            }
        });
        // The subscribed section hides the banner in both of its handlers.
        subscribedTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showBanner(false);
                contactedLayout.setVisibility(View.INVISIBLE);
                subscribedLayout.setVisibility(View.VISIBLE);
                shortlistedLayout.setVisibility(View.INVISIBLE);

                subscribedCount.setText(AppController.getInstance().nbsummarySubscribedItem.size() + "");
                refreshSubscribed();
            }
        });

        // No count update here; the reload in refreshSubscribed sets the count when the reply
        // arrives.
        subscribedSummary.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showBanner(false);
                contactedLayout.setVisibility(View.INVISIBLE);
                subscribedLayout.setVisibility(View.VISIBLE);
                shortlistedLayout.setVisibility(View.INVISIBLE);

                refreshSubscribed();
            }
        });
        contactedTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Contacted rebuilds its adapter before switching layouts, and shows the banner
                // like the shortlisted summary icon.
                showBanner(true);
                refreshContacted();
                contactedLayout.setVisibility(View.VISIBLE);
                shortlistedLayout.setVisibility(View.INVISIBLE);
                subscribedLayout.setVisibility(View.INVISIBLE);
                CrashLogger.logError("alex", "  AppController.getInstance().nbSummaryContactedItems" +
                        ".size() " + contactedCount + " " + AppController.getInstance().nbSummaryContactedItems.size());
                contactedCount.setText(AppController.getInstance().nbSummaryContactedItems.size() + "");

            }
        });
        contactedSummary.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showBanner(true);
                refreshContacted();
                contactedLayout.setVisibility(View.VISIBLE);
                shortlistedLayout.setVisibility(View.INVISIBLE);
                subscribedLayout.setVisibility(View.INVISIBLE);
                CrashLogger.logError("alex", "  AppController.getInstance().nbSummaryContactedItems" +
                        ".size() " + contactedCount + " " + AppController.getInstance().nbSummaryContactedItems.size());
                contactedCount.setText(AppController.getInstance().nbSummaryContactedItems.size() + "");

            }
        });

        // Default state: shortlisted adapter and layout, then typefaces, then the banner if its
        // data has already arrived.
        initShortlistedAdapter();

        contactedLayout.setVisibility(View.INVISIBLE);
        subscribedLayout.setVisibility(View.INVISIBLE);
        shortlistedLayout.setVisibility(View.VISIBLE);

        setupTypeface();
        showBanner(true);

        // Compares the dashboard's static page value; when it is "10", the contacted adapter
        // replaces the shortlisted one and the contacted layout becomes the only visible one.
        if (("10").equals(NBTenantDashboardFragment.page)) {
            initContactedAdapter();
            contactedLayout.setVisibility(View.VISIBLE);
            shortlistedLayout.setVisibility(View.INVISIBLE);
            subscribedLayout.setVisibility(View.INVISIBLE);
            CrashLogger.logError("alex", "  AppController.getInstance().nbSummaryContactedItems" +
                    ".size() " + contactedCount + " " + AppController.getInstance().nbSummaryContactedItems.size());
            contactedCount.setText(AppController.getInstance().nbSummaryContactedItems.size() + "");
        }
    }

    /**
     * Contacted and shortlisted refreshes only rebuild adapters from the cached lists; only the
     * subscribed refresh also reloads data.
     */
    private void refreshContacted() {
        initContactedAdapter();
    }

    private void refreshShortlisted() {
        initShortlistedAdapter();
    }

    /**
     * Shows the cached subscriptions at once, then replaces them with the backend's list when the
     * reply comes.
     */
    private void refreshSubscribed() {
        initSubscribedAdapter();
        // The user's subscriptions (alerts) are read from the backend into the list the tab shows.
        new ApiRequestHandler() {
            @Override
            public void onJsonResponse(JSONObject response) {
            }

            @Override
            public void onStringResponse(String response) {
                try {
                    // The anonymous subclass keeps the generic argument, so Gson gets
                    // List<NBSummarySubscribedItem> rather than a raw List.
                    Type listType = new TypeToken<java.util.List<NBSummarySubscribedItem>>() {
                    }.getType();
                    // A reply without a "data" array makes optJSONArray return null and this line
                    // throw; the exception is logged and the shared list keeps its old contents,
                    // because clear has not run yet.
                    java.util.List<NBSummarySubscribedItem> items = new Gson().fromJson(new JSONObject(response).optJSONArray("data").toString(), listType);
                    // Contents are replaced in place; the list object on AppController stays the
                    // same one.
                    AppController.getInstance().nbsummarySubscribedItem.clear();
                    AppController.getInstance().nbsummarySubscribedItem.addAll(items);
                    // The shared list is updated even after the fragment has been detached; only
                    // the view work is skipped.
                    if (!isAdded()) return;
                    subscribedCount.setText(AppController.getInstance().nbsummarySubscribedItem.size() + "");
                    initSubscribedAdapter();
                } catch (Exception e) {
                    CrashLogger.logException(e);
                }
            }

            @Override
            public String getUrl() {
                return ApiUrls.subscribedRequirementUrl;
            }
        }.postFormForString(Request.Method.GET);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        CrashLogger.logError("alex", " NBSummaryFragment onCreateView ");
        // The keyboard pans the window instead of resizing it; the mode is set on the host
        // activity's window, not only on this fragment's view.
        getActivity().getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        rootView = inflater.inflate(R.layout.nb_summary_fragment_layout,
                container, false);
        // Arguments without the key give an empty string.
        if (getArguments() != null)
            viewShortlist = getArguments().getString("viewShortlist", "");


        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Requests the banner data for the current user as a string and parses it into searchResponse.
     */
    private void fetchBanner() {
        new ApiRequestHandler() {
            @Override
            public void onJsonResponse(JSONObject response) {

            }

            @Override
            public void onStringResponse(String response) {
                try {

                    // Gson parses the whole reply into SmartSearchResponse; a parse failure is
                    // caught below and leaves searchResponse unchanged.
                    Type objectType = new TypeToken<SmartSearchResponse>() {
                    }.getType();
                    SmartSearchResponse responseData = new Gson().fromJson(response, objectType);
                    searchResponse = responseData;
                    // A null subscribedLayout means onActivityCreated has not run yet; in that
                    // case, and whenever the subscribed section is hidden, the banner is
                    // refreshed, while during the subscribed section the data is only stored for
                    // the next showBanner(true).
                    if (subscribedLayout == null || subscribedLayout.getVisibility() != View.VISIBLE)
                        showBanner(true);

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
                // The user ID goes in as entityid next to a fixed src=Mobile; because the
                // parameters start with &, the base URL is expected to carry its own query.
                return ApiUrls.groupDetailsServicesUrl + "&src=Mobile&entityid=" + AppPreferences.getUserId();
            }

            @Override
            public void onError(VolleyError error) {
                // A null error shows a generic toast; a message containing "refused" shows a
                // connection toast; an error whose text contains AuthFailure in any case is passed
                // to the default handler; every non-null error is logged, and anything thrown here
                // is logged too.
                try {
                    if (error == null) {
                        if (getActivity() != null)
                            AppUtilities2.getInstance().showToastAtOffset("Error,Please try again", getActivity().getApplicationContext(), 112);
                    } else {
                        if (error.getMessage() != null && error.getMessage().contains("refused")) {
                            if (getActivity() != null)
                                AppUtilities2.getInstance().showToastAtOffset("Conection error, please try again", getActivity().getApplicationContext(), 112);
                        }
                        if (AppUtilities2.containsIgnoreCase(error.toString(), "AuthFailure")) {
                            super.onError(error);
                        }
                        CrashLogger.logException(error);
                    }
                } catch (Exception e) {
                    CrashLogger.logException(e);
                }
            }
        }.postFormForString(Request.Method.GET);
    }

}
