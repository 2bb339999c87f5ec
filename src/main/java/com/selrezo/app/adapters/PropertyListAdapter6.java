/*
 * Feeds a RecyclerView with a mixed list of rows: property cards, alert prompts, nearby-property
 * headers, similar-locality suggestions, loan and legal banners, dynamic ad banners, high-rent
 * carousels and auto-scrolling service carousels. getItemViewType maps each item's class to a
 * numeric type. onCreateViewHolder inflates a layout or generated binding for that type, and
 * onBindViewHolder casts the item back and fills the holder. The public newListPage flag, read
 * once from preferences, chooses between binding-based layouts, filled mostly by
 * ListViewHolder.bindPropertyDetail and bindHighRentList, and older findViewById layouts wired in
 * the ListViewHolder constructor. Most user actions go to the ListingListener. Rows also share
 * adapter-wide state: searchData, the scrollAllowed flag, a single AutoScroller and the two
 * high-rent adapters.
 */
package com.selrezo.app.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Build;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.util.ArrayMap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.core.content.ContextCompat;
import androidx.core.text.HtmlCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.selrezo.app.AppController;
import com.selrezo.app.R;
import com.selrezo.app.activities.HybridGenericActivity;
import com.selrezo.app.activities.NBPostPropertyDetailStep1;
import com.selrezo.app.activities.NBSearchPropertyActivity;
import com.selrezo.app.activities.PlotPostYourRequirementActivity;
import com.selrezo.app.activities.ScheduleVisitActivity;
import com.selrezo.app.models.DynamicAdServiceViewData;
import com.selrezo.app.models.DynamicAdServiceViewDataWrapper;
import com.selrezo.app.models.EndOfList;
import com.selrezo.app.models.GetAlertsItem;
import com.selrezo.app.models.GoogleAnalyticsEventAction;
import com.selrezo.app.models.GoogleAnalyticsEventCategory;
import com.selrezo.app.models.HighRentPropertiesItem;
import com.selrezo.app.models.HighRentPropertyItem;
import com.selrezo.app.models.Highlights;
import com.selrezo.app.models.HomeLoans;
import com.selrezo.app.models.LegalAssistance;
import com.selrezo.app.models.ListPageDynamicCardConfig;
import com.selrezo.app.models.LocalityObjForSearch;
import com.selrezo.app.models.NearbyProperties;
import com.selrezo.app.models.PropertyItem;
import com.selrezo.app.models.PropertyListingSimilarLocalitiesListItem;
import com.selrezo.app.models.PropertyNudgeData;
import com.selrezo.app.models.PropertySearchData;
import com.selrezo.app.models.PropertyVideoData;
import com.selrezo.app.models.Visit;
import com.selrezo.app.models.dynamic_ads.DynamicAdsRequiredData;
import com.selrezo.app.utilities.ApiRequestHandler;
import com.selrezo.app.utilities.AppPreferences;
import com.selrezo.app.utilities.AppUtilities;
import com.selrezo.app.utilities.AppUtilities2;
import com.selrezo.app.utilities.CrashLogger;
import com.selrezo.app.utilities.SpacingItemDecoration;
import com.selrezo.app.utilities.ApiUrls;
import com.squareup.picasso.Picasso;
import com.zendesk.util.StringUtils;

import callbacks2.HighRentItemListener;
import callbacks2.ItemClickListener;
import callbacks2.ListingListener;
import callbacks2.SimilarLocalityListener;

import checks.BooleanUtils2;
import checks.HtmlUtils;

import app.databinding.AlertItemBinding2;
import app.databinding.PropertyDetailsBinding;
import app.databinding.PropertyListItemBinding6;


import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.Unit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import androidx.recyclerview.widget.PagerSnapHelper;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;
import androidx.recyclerview.widget.SnapHelper;

/**
 * Items are held as plain Objects, and only their runtime class decides the row type. A new item
 * class needs matching branches in getItemViewType, onCreateViewHolder, onBindViewHolder and the
 * ListViewHolder constructor. Without them it falls to type 5, which inflates the default layout
 * and is never bound.
 */
public class PropertyListAdapter6 extends RecyclerView.Adapter<PropertyListAdapter6.ListViewHolder> {


    private static final String TAG = PropertyListAdapter6.class.getSimpleName();
    /**
     * Set by whoever owns the adapter. Both property-card layouts show the live-chat animation or
     * start-chat footer only when this is true and the property also reports isLive. Changing it
     * affects rows only on their next bind.
     */
    public boolean liveChatEnabled = false;
    /**
     * This flag belongs to the adapter, not to each row, so every old-layout photo carousel shares
     * it. A bind, an arrow tap or a drag sets it to true. The first idle scroll state after that
     * updates the arrows and counter and clears it, so later idle events do nothing until the next
     * drag or tap.
     */
    boolean scrollAllowed = true;

    private final ListPageDynamicCardConfig listPageCardsConfig = AppPreferences.getConfiguration().getListPageCardsConfig();
    /**
     * Read from preferences once, with true as the default, when the adapter is constructed.
     * onCreateViewHolder and onBindViewHolder both branch on it, so a holder only has the binding
     * or findViewById fields that the bind path expects. It must hold the same value between
     * creating and binding a holder.
     */
    public boolean newListPage = AppPreferences.getBoolean2("new_list_page", true);
    /**
     * Joins the stored user name, email and phone into a query string and Base64-encodes it once,
     * when the adapter is built. The loan and legal banner fallbacks pass it to the redirect URL
     * builders. Profile changes made after construction are not picked up until a new adapter is
     * created.
     */
    private String userQuery = AppUtilities2.base64Encode("name=" + AppPreferences.getUserName() + "&email=" + AppPreferences.getUserEmail() + "&phone=" + AppPreferences.getUserMobile());

    private FragmentManager fragmentManager;
    private ListingListener actionListener;
    private FragmentActivity activity;
    private Context context;

    /**
     * The photo carousel width is 78 percent of the screen width in whole pixels: on a
     * 1080-pixel-wide screen, 1080 * 78 / 100 = 842. The new-layout media adapter uses it as its
     * item width. The lookup maps start empty, and old-layout property binds fill the holder and
     * property maps by property ID.
     */
    public PropertyListAdapter6(FragmentManager fragmentManager, Context context, FragmentActivity activity, List<Object> items, ListingListener listener, Picasso picasso, PropertySearchData searchData) {
        this.fragmentManager = fragmentManager;
        this.items = items;
        this.actionListener = listener;
        this.context = context;
        this.activity = activity;
        this.picasso = picasso;
        this.carouselWidth = (context.getResources().getDisplayMetrics().widthPixels * 78) / 100;

        visitedProperties = new HashMap<>();
        visitedKeys = new HashMap<>();
        seoLists = new HashMap<String, ValueEventListener>();
        viewHolders = new HashMap<String, ListViewHolder>();
        propertyItems = new HashMap<String, PropertyItem>();

        this.searchData = searchData;
    }

    /**
     * Makes the discover-carousel analytics event fire only once per adapter instance, on the
     * first bind of any type 34 row, however many such rows appear or are rebound.
     */
    public boolean discoverShown = false;
    /**
     * A single instance shared by every old-layout high-rent row. Each bind gives it the current
     * listener and replaces its items, so all such rows show the items of the most recent bind.
     */
    HighRentPropertyAdapter2 highRentAdapter = new HighRentPropertyAdapter2();

    /**
     * bindHighRentList replaces this on every new-layout high-rent bind. It therefore refers to
     * the most recently bound carousel, and that is the one onSearchChanged updates.
     */
    HighRentPropertyAdapter nearbyAdapter = new HighRentPropertyAdapter();

    /**
     * Logs the engagement event only on ACTION_DOWN, the first finger-down of a gesture, so a
     * swipe counts once rather than for every move event. Returning false leaves the touch
     * unconsumed, so the list can still scroll and fling.
     */
    private static boolean onHighRentTouch(View view, MotionEvent motionEvent) {
        if (motionEvent.getActionMasked() == MotionEvent.ACTION_DOWN) {
            AppUtilities2.getInstance().sendFirebaseContentEvent("carousel_high_rent_engage");
        }
        return false;
    }

    /**
     * Target of the old-layout high-rent 'show all' subtitle. It hands the tap to the listener's
     * onRetry and does nothing else here.
     */
    private void onSearchBannerClick(View view) {
        actionListener.onRetry();
    }

    /**
     * Shows the first locality's text in propertyName and '+N' in countText. N counts localities
     * beyond the first, each resident flag set to true, a price range other than 0 to 62 and a
     * plot area other than 0 to 500. Example: three localities, withpic set and plot area 100 to
     * 500 give 2 + 1 + 1 = 4, shown as '+4'. A null or empty locality map leaves both views
     * untouched. Any exception, including a null view or map, is logged instead of thrown.
     */
    private void updateFilterCount(TextView propertyName, TextView countText) {
        try {
            if (searchData.getLocalityMap() != null && !searchData.getLocalityMap().isEmpty()) {
                // The map's iteration order decides which locality is shown by name; the others
                // only add to the count.
                propertyName.setText(searchData.getLocalityMap().values().iterator().next().getText());
                int count = searchData.getLocalityMap().size() - 1;
                if (hasResidentFlag("withpic")) {
                    count++;
                }
                if (hasResidentFlag("havingBoundaryWall")) {
                    count++;
                }
                if (hasResidentFlag("leaseHold")) {
                    count++;
                }
                if (hasResidentFlag("coOpSociety")) {
                    count++;
                }
                if (hasResidentFlag("powerOfAttorny")) {
                    count++;
                }
                if (hasResidentFlag("amenitiesClubHouse")) {
                    count++;
                }
                if (hasResidentFlag("amenitiesSwimming")) {
                    count++;
                }
                if (hasResidentFlag("amenitiesPark")) {
                    count++;
                }
                if (hasResidentFlag("amenitiesPlayArea")) {
                    count++;
                }
                if (searchData.getMinValue() != 0 || searchData.getMaxValue() != 62) {
                    count++;
                }
                if (searchData.getPlotMinArea() != 0 || searchData.getPlotMaxArea() != 500) {
                    count++;
                }

                // With one locality and every filter at its default the count is zero, and the
                // badge is hidden rather than showing '+0'.
                if (count > 0) {
                    countText.setVisibility(View.VISIBLE);
                    countText.setText("+" + count);
                } else {
                    countText.setVisibility(View.GONE);
                }
            }

        } catch (Exception e) {
            CrashLogger.logException(e);
        }
    }

    /**
     * Called by the old-layout bind only when the property has no visit. It shows the highlight
     * row when the property has highlights and hides it otherwise. A tap turns the highlight's
     * redirection path into a full URL passed to the listener's onTextChanged. A null holder or
     * property leaves the view as it was.
     */
    private void bindHighlights(final ListViewHolder holder, PropertyItem property) {

        if (holder != null && property != null) {
            if (property.getHighlights() == null) {
                holder.highlightsView.setVisibility(View.GONE);
            } else {
                holder.highlightsView.setVisibility(View.VISIBLE);
                TextView highlightsText = holder.highlightsView.findViewById(R.id.list_hightlights);
                final Highlights highlight = property.getHighlights();
                if (highlight == null || highlight.getTitle() == null)
                    return;
                String title = highlight.getTitle();
                // For "5 min walk from Metro", "5 min walk " stays plain and " Metro" is wrapped as
                // "from <b> Metro</b>". A title without text after "from" is shown as it is.
                String[] titleParts = title.split("from");
                // split breaks the title at every 'from', and only the first two parts are used.
                // For 'x from A from B' the parts are 'x ', ' A ' and ' B', so the shown text
                // stops before the second 'from'.
                if (titleParts.length > 1) {
                    String firstPart = titleParts[0];
                    String secondPart = titleParts[1];
                    secondPart = "from <b>" + secondPart + "</b>";
                    highlightsText.setText(Html.fromHtml(firstPart + secondPart));
                } else {
                    highlightsText.setText(title);
                }
                holder.highlightsView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            if (highlight.getRedirectionUrl() != null) {
                                // substring(1) drops the first character of the redirection path
                                // before joining it to the base URL. A path of '/place?id=1'
                                // becomes the base URL, then 'place?id=1', then
                                // '&_nbfr=metro_highlight'. An empty path makes substring throw,
                                // and the surrounding catch logs it.
                                String placeDetailUrl = ApiUrls.baseUrl + highlight.getRedirectionUrl().substring(1);
                                placeDetailUrl += "&_nbfr=metro_highlight";
                                actionListener.onTextChanged(placeDetailUrl);
                            }
                        } catch (Exception e) {
                            CrashLogger.logException(e);
                        }
                    }
                });
            }
        }
    }

    private Picasso picasso;

    /**
     * Gives the holder a new PropertyMediaAdapter2 for its property. A tap on any photo opens the
     * whole card through the listener. The new-layout path sets the item width from carouselWidth
     * and the spacing to half of it, so 842 gives 421, and attaches the adapter to featuresList.
     * The old path also attaches a PagerSnapHelper and a horizontal layout manager. That path is
     * called from the ListViewHolder constructor, so the old carousel is configured once when its
     * row view is created.
     */
    private void setupThumbnailCarousel(final ListViewHolder holder) {
        LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);

        if (newListPage) {
            PropertyMediaAdapter2 thumbnailAdapter = new PropertyMediaAdapter2(context, holder.property, new ItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    if (actionListener != null) {
                        // The position is read when the photo is tapped rather than when it is
                        // bound, so it reflects any inserts or removals made in the meantime.
                        actionListener.onItemClick(holder.propertyBinding.getRoot(), holder.getBindingAdapterPosition());
                    }
                }
            });
            thumbnailAdapter.itemWidth = carouselWidth;
            thumbnailAdapter.itemSpacing = thumbnailAdapter.itemWidth / 2;
            thumbnailAdapter.useNewListPage = true;

            holder.thumbnailAdapter = thumbnailAdapter;
            holder.propertyBinding.featuresList.setAdapter(thumbnailAdapter);
        } else {
            // The snap helper makes the old carousel settle on one photo at a time. The counter
            // and arrows rely on this when they treat the first visible position as the photo
            // being shown.
            new PagerSnapHelper().attachToRecyclerView(holder.thumbnailRecycler);
            holder.thumbnailRecycler.setLayoutManager(layoutManager);
            // When the card is about to come on screen, the outer list may create the first two
            // photo items ahead of time inside this nested list.
            layoutManager.setInitialPrefetchItemCount(2);
            holder.thumbnailAdapter = new PropertyMediaAdapter2(context, holder.property, new ItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    if (actionListener != null) {
                        actionListener.onItemClick(holder.rootView, holder.getAdapterPosition());
                    }
                }
            });
            holder.thumbnailRecycler.setAdapter(holder.thumbnailAdapter);
        }
    }

    /**
     * Makes the old-layout high-rent subtitle visible and routes its tap through
     * onSearchBannerClick to the listener's onRetry. A null holder is ignored.
     */
    private void bindShowAll(final ListViewHolder holder) {
        if (holder != null) {
            holder.highRentSubtitle.setVisibility(View.VISIBLE);
            holder.highRentSubtitle.setOnClickListener(view -> onSearchBannerClick(view));
        }
    }


    /**
     * True only when the resident property map holds a value for the key that BooleanUtils2.isTrue
     * accepts. A missing key counts as false. updateFilterCount calls this once per optional
     * filter name.
     */
    private boolean hasResidentFlag(String flagName) {
        return BooleanUtils2.isTrue(searchData.getResidentPropertyMap().get(flagName));
    }


    /**
     * Parses a JSON array of objects. The result starts with one empty JSONObject, followed by
     * each array element in order, so an array of two objects yields three entries. Malformed JSON
     * or an element that is not an object is logged and gives null. bindPropertyDetail treats null
     * as 'no SEO links'.
     */
    private List<JSONObject> parseJsonList(String jsonString) {
        try {
            JSONArray jsonArray = new JSONArray(jsonString);

            List<JSONObject> resultList = new ArrayList<>();

            JSONObject jsonObject = new JSONObject();

            resultList.add(jsonObject);

            for (int i = 0; i < jsonArray.length(); i++) {
                jsonObject = jsonArray.getJSONObject(i);
                resultList.add(jsonObject);
            }
            return resultList;

        } catch (Exception e) {
            CrashLogger.logException(e);
        }

        return null;
    }

    /**
     * Adds the thumbnail image count to the number of videos whose state equals APPROVED, ignoring
     * case. Videos with a null or any other state are skipped, and missing lists count as zero.
     * Example: three thumbnails and two videos, one approved, give 4. This total decides whether
     * the media row shows, and it is the counter's denominator.
     */
    public int countMedia(PropertyItem property) {
        List<String> thumbnailList = property.getPhotosAsList(PropertyItem.ImageType.THUMBNAIL);

        int countImages = 0;
        int countVideos = 0;
        countImages = thumbnailList != null ? property.getPhotosAsList(PropertyItem.ImageType.THUMBNAIL).size() : 0;

        if (property.getVideoDataList() != null) {
            for (PropertyVideoData videoData : property.getVideoDataList()) {
                if (videoData.getState() != null) {
                    if (videoData.getState().equalsIgnoreCase(PropertyVideoData.State.APPROVED.toString())) {
                        countVideos++;
                    }
                }
            }
        }

        return countImages + countVideos;
    }

    /**
     * Requests nearby localities for the current search, which every end-of-list bind triggers.
     * Without a network connection it only shows a toast at the given offset and leaves the
     * current rows alone. Any response clears the holder's list. Only a status of 200 refills it,
     * with at most five items, and redraws the rows through showSuggestions. Network errors are
     * only printed.
     */
    void fetchSimilarLocalities(final ListViewHolder holder) {
        if (AppUtilities2.isNetworkConnected(AppController.getInstance()) == false) {
            AppUtilities2.getInstance().showToastAtOffset(AppController.getInstance().getString(R.string.no_internet), AppController.getInstance(), 112);
            return;
        }
        new ApiRequestHandler() {
            @Override
            public void onStringResponse(String response) {

                List<PropertyListingSimilarLocalitiesListItem> similarLocalitiesData = new ArrayList();
                boolean success = false;

                try {
                    JSONObject jsonResponse = new JSONObject(response);
                    int status = jsonResponse.optInt("status");

                    if (status == 200) {
                        success = true;
                        JSONArray data = jsonResponse.optJSONArray("data");

                        Gson gson = new Gson();

                        // at most five suggestions are shown
                        for (int i = 0; i < ((data.length() > 5) ? 5 : data.length()); i++) {
                            // Each element is turned back into a string and mapped by Gson onto
                            // the item class. A JSONException ends the loop, but success stays
                            // true, so any items read before the failure are still shown.
                            PropertyListingSimilarLocalitiesListItem item = gson.fromJson(data.get(i).toString(), PropertyListingSimilarLocalitiesListItem.class);
                            similarLocalitiesData.add(item);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                holder.similarLocalities.clear();

                if (success && holder.similarLocalities != null) {
                    CrashLogger.logVerbose(TAG, "added " + similarLocalitiesData.size() + " items");
                    holder.similarLocalities.addAll(similarLocalitiesData);
                    holder.similarAdapter.notifyDataSetChanged();
                    showSuggestions(holder);

                    CrashLogger.logVerbose(TAG, "adapter data: " + holder.similarAdapter.getCount());
                }
            }

            @Override
            public void onJsonResponse(JSONObject response) {

            }

            @Override
            public Map<String, String> buildParams() {
                return super.buildParams();
            }

            @Override
            public String getUrl() {
                // Fills the @lat, @lng and @localityID placeholders of the template URL from
                // searchData at request time. A multi-locality search puts its search parameters
                // in the locality slot; otherwise the single place ID is used. The request is sent
                // as a GET through postFormForString.
                return ApiUrls.closebyLocalitiesUrl.replace("@lat", "" + searchData.getLatitude()).replace("@lng", "" + searchData.getLongitude()).replace("@localityID", searchData.isMultiLocalitySearch() ? searchData.getSearchParams() : searchData.getPlaceId());
            }

            @Override
            public void onError(VolleyError error) {
                error.printStackTrace();
            }
        }.postFormForString(Request.Method.GET);
    }


    private Map<String, Query> visitedProperties;
    private Map<Query, String> visitedKeys;

    private Map<String, ValueEventListener> seoLists;
    /**
     * The latest old-layout holder for each property ID, overwritten on every bind. Entries are
     * not removed here, so a recycled holder can stay mapped to an ID it no longer displays.
     */
    private Map<String, ListViewHolder> viewHolders;

    /**
     * The last PropertyItem bound for each property ID. Binding another item with the same ID
     * replaces the earlier object.
     */
    final private Map<String, PropertyItem> propertyItems;

    /**
     * Adapter positions index straight into this list. setItems swaps the reference and redraws
     * every row. The list belongs to the caller, so any change made to it must be followed by a
     * matching notify call before the next layout.
     */
    private List<Object> items;

    private PropertySearchData searchData;

    int carouselWidth;

    /**
     * Switches on the same number getItemViewType returns and casts items.get(position) to the
     * class that number stands for. Several branches return early for the new layout after handing
     * work to ListViewHolder helpers. The old-layout branches fill the findViewById fields set up
     * in the constructor. Listeners created here capture the bound item. Some also capture the
     * position argument, so those report the position at bind time rather than at tap time.
     */
    @Override
    public void onBindViewHolder(final ListViewHolder holder, final int position) {
        switch (getItemViewType(position)) {
            case 1: {
                PropertyItem item = (PropertyItem) items.get(position);
                // The new layout is filled entirely by bindPropertyDetail. None of the old-layout
                // steps below run for it.
                if (newListPage) {
                    holder.bindPropertyDetail(item);
                    return;
                }
                final PropertyItem property = (PropertyItem) items.get(position);
                // Stored on the holder so that the contact, chat and nudge listeners created in
                // the constructor act on the property currently shown.
                holder.property = property;
                Visit visit = property.getVisit();

                // Highlights and the visit strip are handled in separate branches: highlights are
                // bound only when there is no visit, and the strip below only when there is one.
                if (visit == null) {
                    bindHighlights(holder, property);
                }

                // For a contacted property this shows the chat button and sets the contact
                // button's label to the contacted_owner string. The constructor's contact listener
                // looks for that string in the button text to choose between calling the owner and
                // the edit callback, so the two must stay in step.
                if (property.getContactedStatusDetails()) {
                    holder.chatButton.setVisibility(View.VISIBLE);
                    holder.contactButton.setText(R.string.contacted_owner);
                    holder.contactButton.setCompoundDrawablesRelativeWithIntrinsicBounds(ContextCompat.getDrawable(holder.itemView.getContext(), R.drawable.ic_visit), null, null, null);
                } else {
                    holder.chatButton.setVisibility(View.GONE);
                    holder.contactButton.setText(R.string.contact);
                    holder.contactButton.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null);
                }

                if (visit != null) {

                    // the visit views live in a stub that is inflated on first use
                    if (holder.visitTextView == null) {
                        // inflate() swaps the stub for its layout and can run only once, because
                        // the stub leaves its parent. The null check on visitTextView guards this.
                        // The views are looked up afterwards because they do not exist before
                        // inflation.
                        holder.lottieStub.inflate();
                        holder.seoContainer = holder.itemView.findViewById(R.id.seoContainer);
                        holder.visitTextView = holder.itemView.findViewById(R.id.schedule_visit);
                        holder.seoTextView = holder.itemView.findViewById(R.id.seoLink);
                    }
                    holder.seoContainer.setVisibility(View.VISIBLE);

                    // If AppUtilities gives no message for the visit, the strip is hidden even
                    // though a visit exists.
                    String visitText = AppUtilities.getVisitMessage(visit);
                    if (visitText != null) {
                        holder.seoTextView.setText(HtmlCompat.fromHtml(visitText, 0));
                    } else {
                        holder.seoContainer.setVisibility(View.GONE);
                    }

                    // The underline flag is ORed into the current flags, so repeated binds keep
                    // the underline without clearing any other paint flag.
                    holder.visitTextView.setPaintFlags(holder.visitTextView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                    holder.seoContainer.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The intent carries an empty fullUrl extra. ScheduleVisitActivity is
                            // launched for result with the property and request code 7. context is
                            // cast to Activity, so the adapter must have been built with an
                            // Activity context.
                            Intent intent = new Intent();
                            intent.putExtra("fullUrl", "");
                            ScheduleVisitActivity.launchForResult((Activity) context, null, property, 7, intent);
                        }
                    });
                } else {
                    // A recycled holder that once inflated the stub must hide the strip again. A
                    // holder whose stub was never inflated has no container and nothing to hide.
                    if (holder.seoContainer != null)
                        holder.seoContainer.setVisibility(View.GONE);
                }

                List<String> thumbnailList = property.getThumbnailList();

                bindMediaRow(property, holder, thumbnailList);

                // After the media row is set, a recycled carousel is scrolled back to its first
                // photo and the previous arrow is hidden. The next arrow is only turned on here
                // when there are at least two thumbnails. These checks look at thumbnails only,
                // while bindMediaRow also counts approved videos.
                if (thumbnailList.size() > 0) {
                    holder.thumbnailRecycler.scrollToPosition(0);
                    holder.prevArrow.setVisibility(View.GONE);
                    if (thumbnailList.size() > 1) {
                        holder.nextArrow.setVisibility(View.VISIBLE);
                    }
                }

                // Replaces every run of whitespace, including line breaks, with one space and
                // trims the ends, so '  Plot\n in   X ' becomes 'Plot in X'.
                holder.titleView.setText(property.getPropertyTitle().replaceAll("\\s+", " ").trim());

                holder.secondaryTitle.setText(HtmlUtils.formatHtml(property.getSecondaryTitle()));

                // Managed properties show the verified icon and move managedGroup 22 dp to the
                // right to make room for it. Other properties reset the margin to 0, which a
                // recycled holder needs.
                if (property.isManaged()) {
                    holder.shortlistIcon.setVisibility(View.VISIBLE);
                    holder.shortlistIcon.setImageResource(R.drawable.ic_verified);
                    ((ViewGroup.MarginLayoutParams) holder.managedGroup.getLayoutParams()).leftMargin = AppUtilities2.getInstance().dpToPx(22);
                } else {
                    holder.shortlistIcon.setVisibility(View.GONE);
                    ((ViewGroup.MarginLayoutParams) holder.managedGroup.getLayoutParams()).leftMargin = 0;
                }

                // When the live animation does not apply it is paused as well as hidden, so a
                // recycled row does not keep animating out of sight.
                if (property.isLive() && liveChatEnabled) {
                    holder.lottieView.setVisibility(View.VISIBLE);
                    holder.lottieView.playAnimation();
                } else {
                    holder.lottieView.setVisibility(View.GONE);
                    holder.lottieView.pauseAnimation();
                }

                holder.priceText.setText(property.getPrice());

                holder.pricePerUnitText.setText(AppUtilities2.formatRupeesWithDecimal(property.getPricePerUnitInt().intValue()));

                // The plot area gets thousands separators and a fixed ' Sq. Ft.' suffix.
                holder.areaText.setText(AppUtilities2.formatNumberWithCommas(property.getPlotArea()) + " Sq. Ft.");


                if (property.isNegotiable()) {
                    holder.negotiableText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_check_circle, 0, 0, 0);
                    holder.negotiableText.setText("Price (Negotiable)");
                } else {
                    holder.negotiableText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    holder.negotiableText.setText("Price");
                }

                try {
                    // Two or more active viewers show a two-line message such as '3 people
                    // viewing' and 'this property right now.'. Fewer viewers hide it. Any
                    // exception raised while reading the count is logged so the rest of the bind
                    // still runs.
                    if (property.getActiveViewCount() >= 2) {

                        if (holder.viewingText != null) {
                            holder.viewingText.setText(property.getActiveViewCount() + " people viewing \n this property right now.");
                            Log.d(TAG, "onBindViewHolder: " + property.getActiveViewCount());
                            holder.viewingText.setVisibility(View.VISIBLE);
                        } else {
                            holder.viewingText.setVisibility(View.GONE);
                        }
                    } else {
                        holder.viewingText.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    CrashLogger.logException(e);
                }

                // Both heart states are set explicitly, so a recycled row never keeps the previous
                // property's shortlist icon.
                if (property.isShortListed()) {
                    holder.shortlistButton.setImageResource(R.drawable.ic_heart_color);
                } else {
                    holder.shortlistButton.setImageResource(R.drawable.ic_heart_white);
                }

                TextUtils.isEmpty(property.getThumbnailImage());

                holder.typeIcon.setImageResource(property.getTypeImage());
                // The tag is the property ID, page number and serial number joined by '&'; ID
                // 'abc', page 2 and serial 7 give 'abc&2&7'. The other row types use the same
                // three-part shape with their item name.
                holder.contentView.setTag(property.getPropertyID() + "&" + property.getPagenumber() + "&" + property.getSerialNumber());

                viewHolders.put(property.getPropertyID(), holder);
                propertyItems.put(property.getPropertyID(), property);

                holder.nudgeView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_thumb_up, 0, 0, 0);
                AppUtilities2.getInstance().updatePhotoButton(property, holder.nudgeView, holder.photoCounter);

                // Re-arms the shared flag so the first idle state after this bind updates the
                // arrows and counter for this card.
                scrollAllowed = true;
                // listSize is captured by the scroll listener below and used as the counter's
                // denominator; with 5 media items the counter starts at '1/5'.
                final int listSize = countMedia(property);
                holder.photoCounter.setText("1/" + listSize);
                final LinearLayoutManager layoutManager = ((LinearLayoutManager) holder.thumbnailRecycler.getLayoutManager());

                // The previous listener is removed before a new one is added. Otherwise a recycled
                // holder would run every earlier listener, each holding the layout manager and
                // item count of a property it no longer shows.
                if (holder.mediaScrollListener != null) {
                    holder.thumbnailRecycler.removeOnScrollListener(holder.mediaScrollListener);
                }
                holder.thumbnailRecycler.addOnScrollListener(holder.mediaScrollListener = new RecyclerView.OnScrollListener() {

                    @Override
                    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                        super.onScrollStateChanged(recyclerView, newState);
                        // Only an idle state while the flag is still set updates the views.
                        // Clearing the flag makes later idle events do nothing until a drag, an
                        // arrow tap or a rebind sets it again.
                        if (newState == RecyclerView.SCROLL_STATE_IDLE && scrollAllowed) {
                            scrollAllowed = false;
                            final LinearLayoutManager manager = layoutManager;

                            if (manager != null) {
                                // findFirstVisibleItemPosition returns the photo the snap helper
                                // has settled on. The previous arrow hides at position 0 and the
                                // next arrow hides at the adapter's last item. The counter shows
                                // the position plus one over listSize, so position 2 of 5 reads
                                // '3/5'.
                                final int firstCompletelyVisibleItemPosition = manager.findFirstVisibleItemPosition();
                                CrashLogger.logVerbose(TAG, "onScrolled: " + firstCompletelyVisibleItemPosition);
                                if (firstCompletelyVisibleItemPosition <= 0) {
                                    holder.prevArrow.setVisibility(View.GONE);
                                } else {
                                    holder.prevArrow.setVisibility(View.VISIBLE);
                                }
                                if (firstCompletelyVisibleItemPosition >= (holder.thumbnailAdapter.getItemCount() - 1)) {
                                    holder.nextArrow.setVisibility(View.GONE);
                                } else {
                                    holder.nextArrow.setVisibility(View.VISIBLE);
                                }
                                holder.photoCounter.setText((firstCompletelyVisibleItemPosition + 1) + "/" + listSize);
                            }
                        }

                        if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                            scrollAllowed = true;
                        }

                    }
                });
            }
            break;
            case 3: {
                // Refreshes the filter summary in the old-layout count fields. updateFilterCount
                // catches and logs any exception, so the rest of this branch still runs.
                updateFilterCount(holder.countTextOne, holder.countTextTwo);

                final GetAlertsItem alert = (GetAlertsItem) items.get(position);
                if (newListPage) {

                    // Joins the text of every searched locality with a comma and no space, in the
                    // map's iteration order; localities A and B give 'A,B'.
                    String locality = "";
                    for (LocalityObjForSearch l : searchData.getLocalityMap().values()) {
                        if (!locality.isEmpty()) {
                            locality = locality.concat(",");
                        }
                        locality = locality.concat(l.getText());
                    }

                    holder.mediaBinding.localityText.setText(locality);

                    // The card and the button run the same three steps in order: the listener's
                    // onAddClick, then onLocationChanged with the bind-time position and the
                    // alert's ad-space details, then the alert's own analytics event.
                    holder.mediaBinding.alertCard.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            actionListener.onAddClick();
                            actionListener.onLocationChanged(position, alert.getAdSpaceName(), alert.getAdSpaceId(), alert.getName(), alert.getAdId());
                            AppUtilities2.getInstance().trackEventWithMap(alert.getGaCategory(), alert.getGaName(), new HashMap<>());
                        }
                    });

                    holder.mediaBinding.alertButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            actionListener.onAddClick();
                            actionListener.onLocationChanged(position, alert.getAdSpaceName(), alert.getAdSpaceId(), alert.getName(), alert.getAdId());
                            AppUtilities2.getInstance().trackEventWithMap(alert.getGaCategory(), alert.getGaName(), new HashMap<>());
                        }
                    });
                    return;
                }
                // Old layout: the button logs two fixed analytics events between onAddClick and
                // the location callback. The card below performs the button's click, so both
                // behave the same.
                holder.actionButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        actionListener.onAddClick();
                        AppUtilities2.getInstance().trackEventWithMap(GoogleAnalyticsEventCategory.EC_PROPERTY_LISTING, "GET_ALERTS", new HashMap<>());
                        AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_GET_ALERT_CLICK, GoogleAnalyticsEventAction.EA_OPEN_REQUIREMENTS_FORM_ + "plot");
                        actionListener.onLocationChanged(position, alert.getAdSpaceName(), alert.getAdSpaceId(), alert.getName(), alert.getAdId());

                    }
                });

                holder.actionCard.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        holder.actionButton.performClick();
                    }
                });

                holder.contentView.setTag(alert.getName() + "&" + alert.getPageNumber() + "&" + alert.getSerialNumber());
            }
            break;
            case 6: {
                // A multi-locality search gets a generic title; otherwise the searched location
                // names are appended to the fixed prefix.
                if (searchData.isMultiLocalitySearch()) {
                    holder.titleView.setText("Showing properties near your searched localities");
                } else {
                    holder.titleView.setText("Showing properties near " + searchData.getSearchLocationNames());
                }
                NearbyProperties nearbyProperties = (NearbyProperties) items.get(position);
                holder.contentView.setTag(nearbyProperties.getName() + "&" + nearbyProperties.getPageNumber() + "&" + nearbyProperties.getSerialNumber());
            }
            break;

            case 8:
                // End-of-list row. Every bind builds a new ArrayAdapter over the holder's
                // suggestion list, wires the enquiry button and takes the listener from context.
                // context must implement SimilarLocalityListener or the cast throws
                // ClassCastException. The bind also starts a network fetch whose result fills the
                // rows later.
                holder.similarAdapter = new ArrayAdapter<PropertyListingSimilarLocalitiesListItem>(this.context, R.layout.similar_suggestions_item, holder.similarLocalities) {
                    @Override
                    public View getView(final int position, View convertView, ViewGroup parent) {
                        // Change Text in Each list Cell Here by passing the element on lists at position
                        if (convertView == null) {
                            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                            convertView = inflater.inflate(R.layout.similar_suggestions_item, null);
                        }

                        TextView label = convertView.findViewById(R.id.label);
                        label.setText(holder.similarLocalities.get(position).getName());
                        convertView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                CrashLogger.logVerbose(TAG, "clicked: " + position + " -> " + String.valueOf(holder.similarLocalities.get(position)));
                                if (holder.similarListener != null) {
                                    holder.similarListener.onLocalityClick(holder.similarLocalities.get(position));
                                }
                            }
                        });
                        return convertView;
                    }
                };


                holder.similarButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the requirement form with source value 1 and the current search
                        // data.
                        PlotPostYourRequirementActivity.startWithSource(context, 1, searchData);
                    }
                });

                holder.similarListener = (SimilarLocalityListener) context;

                fetchSimilarLocalities(holder);

                // Follows the adapter-wide hideActions flag, which takes effect only when an
                // end-of-list row binds.
                if (hideActions) {
                    holder.actionRow.setVisibility(View.GONE);
                    holder.actionContainer.setVisibility(View.GONE);
                } else {
                    holder.actionRow.setVisibility(View.VISIBLE);
                    holder.actionContainer.setVisibility(View.VISIBLE);
                }
                break;

            case 19: {
                // Loan banner row: the loan image always loads the same fixed remote image. A
                // non-empty banner URL hides the text container and loads that banner into
                // legalImage. Without one the container shows and the image is hidden.
                final HomeLoans homeLoan = (HomeLoans) items.get(position);
                Glide.with(context).load("https://firebasestorage.googleapis.com/v0/b/example-app.appspot.com/o/app_images%2Fland_loan.png?alt=media&token=YOUR_STORAGE_TOKEN").into(holder.loanImage);
                holder.contentView.setTag(homeLoan.getName() + "&" + homeLoan.getPageNumber() + "&" + homeLoan.getSerialNumber());

                if (!TextUtils.isEmpty(homeLoan.getBannerUrl())) {
                    holder.legalContainer.setVisibility(View.GONE);
                    holder.legalImage.setVisibility(View.VISIBLE);
                    Glide.with(holder.itemView.getContext()).load(homeLoan.getBannerUrl()).into(holder.legalImage);
                } else {
                    holder.legalContainer.setVisibility(View.VISIBLE);
                    holder.legalImage.setVisibility(View.GONE);

                }
                // A tap opens the item's redirect link. When the link is empty, it opens a built
                // redirect URL that carries userQuery instead. Either way it then logs the item's
                // analytics event. Tapping the card performs the image's click.
                holder.legalImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!TextUtils.isEmpty(homeLoan.getRedirectionLink())) {
                            AppUtilities2.openHomeLoan((Activity) context, homeLoan.getRedirectionLink());
                        } else {
                            AppUtilities2.openHomeLoan(((Activity) context), AppUtilities2.buildRedirectUrl("Plot_Loan_list_page", "listPage", "LIST-BUY", userQuery));
                        }
                        AppUtilities2.getInstance().trackEvent(homeLoan.getGaCategory(), homeLoan.getGaName());
                    }
                });

                holder.loanCard.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        holder.legalImage.performClick();
                    }
                });
            }
            break;

            case 22: {
                // Legal banner row: it makes the same banner-or-container choice as the loan row.
                // The tag uses the fixed name 'legal_banner_horizontal' instead of the item's
                // name.
                final LegalAssistance legal = (LegalAssistance) items.get(position);
                holder.contentView.setTag("legal_banner_horizontal&" + legal.getPageNumber() + "&" + legal.getSerialNumber());

                if (!TextUtils.isEmpty(legal.getBannerUrl())) {
                    holder.legalContainer.setVisibility(View.GONE);
                    holder.legalImage.setVisibility(View.VISIBLE);
                    Glide.with(holder.itemView.getContext()).load(legal.getBannerUrl()).into(holder.legalImage);
                } else {
                    holder.legalContainer.setVisibility(View.VISIBLE);
                    holder.legalImage.setVisibility(View.GONE);

                }

                // One listener is shared by the image, card and button. It opens the item's link,
                // or a built legal-docs URL with userQuery when the link is empty, and then logs
                // the item's event.
                View.OnClickListener l = new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (!TextUtils.isEmpty(legal.getRedirectionLink())) {
                            AppUtilities2.openLegalDocs(((Activity) context), legal.getRedirectionLink());
                        } else {
                            AppUtilities2.openLegalDocs(((Activity) context), AppUtilities2.buildLegalUrlWithType("legaldocs", "listPage", "LEGAL_CLICK_EVENT", userQuery, "legalDoc"));
                        }
                        AppUtilities2.getInstance().trackEvent(legal.getGaCategory(), legal.getGaName());
                    }
                };

                holder.legalImage.setOnClickListener(l);
                holder.legalCard.setOnClickListener(l);
                holder.legalButton.setOnClickListener(l);
            }
            break;

            case 31: {
                final DynamicAdsRequiredData dy = (DynamicAdsRequiredData) items.get(position);

                // With no banner URL the whole card is hidden; the click listeners are still
                // attached below.
                if (!TextUtils.isEmpty(dy.getBannerUrl())) {
                    holder.bannerCard.setVisibility(View.VISIBLE);
                    Glide.with(holder.itemView.getContext()).load(dy.getBannerUrl()).into(holder.bannerImage);
                } else {
                    holder.bannerCard.setVisibility(View.GONE);
                }

                // A tap logs the ad's event and reports the ad and the bind-time position to
                // onLocationChanged before routing. The routing order is: a posting ad opens the
                // posting screen; a metro ad opens search; any other ad opens its redirect URL.
                holder.bannerImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (dy == null)
                            return;
                        AppUtilities2.getInstance().trackEvent(dy.getGaCategory(), dy.getGaName());
                        actionListener.onLocationChanged(position, dy.getAdSpaceName(), dy.getAdSpaceId(), dy.getAdName(), dy.getAdId());
                        String url = dy.getRedirectionLink();

                        // The ad-name checks run in order and the first match wins. context must
                        // be non-null for either of the first two routes; otherwise the code falls
                        // through to URL handling.
                        if (context != null && AppUtilities2.getInstance().isPypProperty(dy.getAdName())) {
                            context.startActivity(new Intent(context, NBPostPropertyDetailStep1.class));
                        } else if (context != null && AppUtilities2.getInstance().isMetroProperty(dy.getAdName())) {

                            // City and propertyType stay empty when the URL yields no parameters.
                            // The metro extras are added only when both are non-empty; otherwise
                            // search opens with no extras.
                            Map<String, String> params = AppUtilities2.getInstance().getMetroParams(url);
                            String city = "";
                            String propType = "";
                            if (null != params) {
                                city = params.get("city");
                            }

                            if (null != params) {
                                propType = params.get("propertyType");
                            }

                            Intent intent = new Intent(context, NBSearchPropertyActivity.class);

                            if (null != city && !city.isEmpty() && null != propType && !propType.isEmpty()) {
                                intent.putExtra("isMetro", true);
                                intent.putExtra("city", city);
                                intent.putExtra("propertyType", propType);
                            }


                            context.startActivity(intent);
                        } else {
                            // A URL that passes the first URL check and is not hybrid opens in
                            // HybridGenericActivity. Anything else is handed over through
                            // AppController.pendingRedirectUrl before a custom tab is opened.
                            if (AppUtilities2.getInstance().isNobrokerUrl(url) && !AppUtilities2.getInstance().isHybridUrl(url)) {
                                HybridGenericActivity.start(((Activity) context), url);
                            } else {
                                AppController.getInstance().pendingRedirectUrl = url;
                                AppUtilities2.getInstance().displayChromeCustomTab(((Activity) context), 0);
                            }
                        }
                    }
                });
                holder.bannerCard.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        holder.bannerImage.performClick();
                    }
                });
            }
            break;

            case 33: {
                // High-rent carousel: a null item or a null item list leaves the row unbound. The
                // new layout delegates to bindHighRentList and attaches the static touch handler,
                // then returns.
                HighRentPropertiesItem highRentItem = (HighRentPropertiesItem) items.get(position);
                if (highRentItem != null) {
                    List<HighRentPropertyItem> highRentItems = highRentItem.getPropertyItems();
                    if (highRentItems != null) {
                        if (newListPage) {
                            holder.bindHighRentList(highRentItems);
                            holder.highRentBinding.propertiesList.setOnTouchListener((view, motionEvent) -> onHighRentTouch(view, motionEvent));
                            return;
                        }
                        bindShowAll(holder);
                        holder.highRentTitle.setText(2131953129);
                        // Old layout: the shared highRentAdapter gets the current contactListener
                        // and new items, and a new horizontal layout manager is set on every bind.
                        highRentAdapter.setListener(contactListener);
                        holder.highRentList.setLayoutManager(new LinearLayoutManager(holder.contentView.getContext(), LinearLayoutManager.HORIZONTAL, false));
                        holder.highRentList.setAdapter(highRentAdapter);
                        highRentAdapter.setItems(highRentItems);
                        // Does the same engagement logging as onHighRentTouch, written as an
                        // inline listener.
                        holder.highRentList.setOnTouchListener(new View.OnTouchListener() {
                            @Override
                            public boolean onTouch(View view, MotionEvent motionEvent) {
                                if (motionEvent.getActionMasked() == MotionEvent.ACTION_DOWN) {
                                    AppUtilities2.getInstance().sendFirebaseContentEvent("carousel_high_rent_engage");
                                }
                                return false;
                            }
                        });
                        holder.contentView.setTag(highRentItem.getName() + "&" + highRentItem.getPageNumber() + "&" + highRentItem.getSerialNumber());
                    }
                }
            }
            break;

            case 34: {
                // The discover event carries the user ID and is sent once per adapter, the first
                // time any service carousel binds.
                if (!discoverShown) {
                    Map<String, String> eventData = new ArrayMap<>();
                    eventData.put("user_id", AppPreferences.getUserId());
                    AppUtilities2.getInstance().trackEventWithParams(GoogleAnalyticsEventCategory.EC_LIST_PAGE_CARD, GoogleAnalyticsEventAction.EA_DISCOVER_CAROUSAL_SHOWN, new HashMap<>(), eventData);
                    discoverShown = true;
                }

                DynamicAdServiceViewDataWrapper dynamicAdServiceViewDataWrapper = null;

                // A non-wrapper item or a null data list ends the bind with the carousel left as
                // it was.
                if (items.get(position) instanceof DynamicAdServiceViewDataWrapper) {
                    dynamicAdServiceViewDataWrapper = (DynamicAdServiceViewDataWrapper) items.get(position);
                }

                if (dynamicAdServiceViewDataWrapper == null) return;
                List<DynamicAdServiceViewData> dataList = dynamicAdServiceViewDataWrapper.getDynamicAdServiceViewDataList();
                if (dataList == null) {
                    return;
                }
                // A new DynamicAdServiceAdapter is created on every bind and given the
                // adapter-wide scrollListener current at that moment.
                DynamicAdServiceAdapter adapter = new DynamicAdServiceAdapter(dataList, scrollListener);

                holder.carouselView.setAdapter(adapter);
                if (holder.carouselDecoration != null) {
                    holder.carouselView.removeItemDecoration(holder.carouselDecoration);
                }
                // The previous indicator was removed just above, so only one is drawn. The
                // high-rent carousel passes the same two colours in the opposite order.
                holder.carouselDecoration = new PageIndicatorDecoration(context, dataList.size(), R.color.black_semi, R.color.green);
                holder.carouselView.addItemDecoration(holder.carouselDecoration);

                final DynamicAdServiceViewDataWrapper extractedData = dynamicAdServiceViewDataWrapper;
                // jump back to the start once a full round of items has been scrolled
                if (holder.carouselScrollListener != null) {
                    holder.carouselView.removeOnScrollListener(holder.carouselScrollListener);
                }
                holder.carouselView.addOnScrollListener(holder.carouselScrollListener = new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                        super.onScrolled(recyclerView, dx, dy);
                        // With four items, reaching first visible position 4, 8 and so on scrolls
                        // straight back to 0. Position 0 itself is excluded, so the list does not
                        // jump while it rests at the start.
                        int targetPosition = ((LinearLayoutManager) holder.carouselView.getLayoutManager()).findFirstVisibleItemPosition();
                        if (targetPosition != 0 && targetPosition % (extractedData.getDynamicAdServiceViewDataList().size()) == 0) {
                            recyclerView.getLayoutManager().scrollToPosition(0);
                        }
                    }
                });

                if (dynamicAdServiceViewDataWrapper.getAutoPlay()) {
                    // Only one AutoScroller is held per adapter. Binding another auto-play
                    // carousel stops the previous one and replaces the reference to it.
                    if (autoScroller != null) {
                        autoScroller.stopAutoScroll();
                    }
                    autoScroller = new AutoScroller(holder.carouselView);
                    // The wrapper's duration is in seconds and is converted to milliseconds, so 3
                    // gives 3000.
                    autoScroller.startAutoScroll(dynamicAdServiceViewDataWrapper.getAutoScrollDuration() * 1000);
                }
            }
            break;
        }
    }

    /**
     * Shows the media carousel when countMedia finds any media, and passes the property to the
     * holder's media adapter. With no media it resets that adapter and shows the property type
     * image in the carousel's place. The carousel is made INVISIBLE rather than GONE, so the row
     * keeps its height. The new layout also shows the footer layout when there is no media.
     */
    void bindMediaRow(PropertyItem property, ListViewHolder holder, List<String> thumbnailList) {
        int countList = countMedia(property);

        if (newListPage) {
            if (countList > 0) {
                holder.propertyBinding.featuresList.setVisibility(View.VISIBLE);
                holder.propertyBinding.ageIcon.setVisibility(View.GONE);
                holder.thumbnailAdapter.updateMedia(property);
            } else {
                holder.thumbnailAdapter.resetItems(property);
                holder.propertyBinding.featuresList.setVisibility(View.INVISIBLE);
                holder.propertyBinding.ageIcon.setVisibility(View.VISIBLE);
                holder.propertyBinding.ageIcon.setImageResource(property.getTypeImage());
                holder.propertyBinding.footerLayout.setVisibility(View.VISIBLE);
            }
        } else {
            if (countList > 0) {
                holder.thumbnailRecycler.setVisibility(View.VISIBLE);
                // Old layout: the next arrow appears only with two or more media items. The
                // previous arrow always starts hidden because the carousel begins at its first
                // item.
                if (countList > 1) {
                    holder.nextArrow.setVisibility(View.VISIBLE);
                } else {
                    holder.nextArrow.setVisibility(View.GONE);
                }
                holder.prevArrow.setVisibility(View.GONE);
                holder.typeIcon.setVisibility(View.GONE);
                holder.thumbnailAdapter.updateMedia(property);
            } else {
                holder.thumbnailAdapter.resetItems(property);
                holder.nextArrow.setVisibility(View.GONE);
                holder.prevArrow.setVisibility(View.GONE);
                holder.thumbnailRecycler.setVisibility(View.INVISIBLE);
                holder.typeIcon.setVisibility(View.VISIBLE);
                holder.typeIcon.setImageResource(property.getTypeImage());
            }
        }
    }

    /**
     * Inflates a row for the type. For property, high-rent and alert rows it uses a generated
     * binding when newListPage is set, and a plain layout otherwise. Plain views go through
     * ListViewHolder(View, int), which looks up fields by type. The service carousel and the
     * default case pass numeric layout resource IDs. Any type not listed, including 5, gets the
     * default layout.
     */
    @Override
    public ListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ListViewHolder returnHolder;
        View v;
        switch (viewType) {
            case 1: {
                if (newListPage) {
                    PropertyDetailsBinding binding = PropertyDetailsBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
                    final ListViewHolder row = new ListViewHolder(binding, viewType);
                    returnHolder = row;
                    binding.getRoot().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The position is read when the row is tapped, so taps made after list
                            // changes report the row's current position.
                            actionListener.onItemClick(view, row.getAdapterPosition());
                        }
                    });

                } else {
                    v = LayoutInflater.from(parent.getContext()).inflate(R.layout.property_list_item5, parent, false);
                    final ListViewHolder row = new ListViewHolder(v, viewType);
                    returnHolder = row;
                    v.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            actionListener.onItemClick(view, row.getAdapterPosition());
                        }
                    });
                }
            }
            break;
            case 19:
                v = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.home_loan_card, parent, false);
                returnHolder = new ListViewHolder(v, viewType);

                break;
            case 22:
                v = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.legal_assistance_card, parent, false);
                returnHolder = new ListViewHolder(v, viewType);
                break;
            case 33: {
                if (newListPage) {
                    PropertyListItemBinding6 binding = PropertyListItemBinding6.inflate(LayoutInflater.from(parent.getContext()), parent, false);
                    returnHolder = new ListViewHolder(binding);
                } else {
                    v = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_highrent_carousel, parent, false);
                    returnHolder = new ListViewHolder(v, viewType);
                }
            }
            break;
            case 6:
                v = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.gplus_thumbnail_carousel, parent, false);
                returnHolder = new ListViewHolder(v, viewType);
                break;
            case 34:
                v = newListPage
                        ? LayoutInflater.from(parent.getContext()).inflate(2131559266, parent, false)
                        : LayoutInflater.from(parent.getContext()).inflate(2131558747, parent, false);
                returnHolder = new ListViewHolder(v, viewType);
                break;
            case 3: {
                if (newListPage) {
                    AlertItemBinding2 binding = AlertItemBinding2.inflate(LayoutInflater.from(parent.getContext()), parent, false);
                    returnHolder = new ListViewHolder(binding);
                } else {
                    v = LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.alert_item, parent, false);
                    // The old alert layout's title is set to the plot alert string once, at
                    // creation, and binds never change it.
                    TextView view = v.findViewById(R.id.requirement_title);
                    view.setText(R.string.get_alert_title_plot);
                    returnHolder = new ListViewHolder(v, viewType);
                }
            }
            break;
            case 8:
                v = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.similar_localities, parent, false);
                returnHolder = new ListViewHolder(v, viewType);
                break;
            case 31:
                v = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.card_featured_content, parent, false);
                returnHolder = new ListViewHolder(v, viewType);
                break;
            default:
                v = LayoutInflater.from(parent.getContext()).inflate(2131558533, parent, false);
                returnHolder = new ListViewHolder(v, viewType);
        }

        return returnHolder;

    }

    /**
     * Each time an alert row comes on screen, the new layout reloads its GIF icon through Glide
     * and the old layout replays the header animation on the count icon.
     */
    @Override
    public void onViewAttachedToWindow(ListViewHolder holder) {
        super.onViewAttachedToWindow(holder);

        if (getItemViewType(holder.getAdapterPosition()) == 3) {
            if (newListPage) {
                Glide.with(holder.mediaBinding.leftIcon).asGif().load(R.drawable.filter_icon).into(holder.mediaBinding.leftIcon);
            } else {
                Animation animation = AnimationUtils.loadAnimation(holder.itemView.getContext(),
                        R.anim.alphabet_header_anim);
                holder.countImageTwo.startAnimation(animation);
            }
        }
    }

    /**
     * Recycling any row that has a carouselView stops the single AutoScroller and clears it. The
     * next bind of an auto-play carousel creates a new one.
     */
    @Override
    public void onViewRecycled(ListViewHolder holder) {
        if (null != holder.carouselView && null != autoScroller) {
            autoScroller.stopAutoScroll();
            autoScroller = null;
        }
        super.onViewRecycled(holder);

    }

    @Override
    public int getItemCount() {
        return items.size();

    }

    /**
     * Return the stable ID for the item at <code>position</code>. If {@link #hasStableIds()}
     * would return false this method should return {@link #NO_ID}. The default implementation
     * of this method returns {@link #NO_ID}.
     *
     * @param position Adapter position to query
     * @return the stable ID of the item at position
     */
    @Override
    public long getItemId(int position) {

        return super.getItemId(position);
    }

    /**
     * Tests the item's class in a fixed order and returns the first match. The numbers must agree
     * with the cases in onCreateViewHolder, onBindViewHolder and the ListViewHolder constructor.
     * Any other class gets 5, which has no bind branch.
     */
    @Override
    public int getItemViewType(int position) {
        if (items.get(position) instanceof DynamicAdServiceViewDataWrapper) {
            return 34;
        } else if (items.get(position) instanceof NearbyProperties) {
            return 6;
        } else if (items.get(position) instanceof PropertyItem) {
            return 1;
        } else if (items.get(position) instanceof EndOfList) {
            return 8;
        } else if (items.get(position) instanceof GetAlertsItem) {
            return 3;
        } else if (items.get(position) instanceof HomeLoans) {
            return 19;
        } else if (items.get(position) instanceof LegalAssistance) {
            return 22;
        } else if (items.get(position) instanceof DynamicAdsRequiredData) {
            return 31;
        } else if (items.get(position) instanceof HighRentPropertiesItem) {
            return 33;
        } else {
            return 5;
        }
    }

    /**
     * Passed to each DynamicAdServiceAdapter that a type 34 bind creates. Carousels already bound
     * keep the listener they were given, so set it before those rows bind.
     */
    public void setScrollListener(OnServiceClickListener listener) {
        this.scrollListener = listener;
    }

    private OnServiceClickListener scrollListener;

    /**
     * Non-static, so it can use the adapter's listener, flags, context and activity. One class
     * serves every row type. The three binding constructors store only their binding, and the view
     * constructor fills just the fields its type uses, so every other field stays null for that
     * row.
     */
    public class ListViewHolder extends RecyclerView.ViewHolder {
        ConstraintLayout seoContainer;
        TextView seoTextView;
        ArrayAdapter similarAdapter;
        TextView visitTextView;
        private PropertyMediaAdapter2 thumbnailAdapter;
        private PropertyItem property;
        SimilarLocalityListener similarListener;
        /**
         * Backs similarAdapter. fetchSimilarLocalities clears and refills this same list, so the
         * adapter sees the new items without being recreated.
         */
        List<PropertyListingSimilarLocalitiesListItem> similarLocalities = new ArrayList<>();
        PropertyAdapter listingCardAdapter = new PropertyAdapter(null);
        SimilarPropertiesAdapter listingRowAdapter = new SimilarPropertiesAdapter(null);
        View contentView;
        RecyclerView carouselView;
        TextView carouselTitle;
        private RecyclerView highRentList;
        private TextView highRentTitle;
        private TextView highRentSubtitle;
        ImageView bannerImage;
        CardView bannerCard;
        View legalContainer;
        ImageView legalImage;
        CardView legalCard;
        private Button legalButton;
        CardView loanCard;
        ImageView loanImage;
        LinearLayout similarContainer;
        TextView suggestionsTitle;
        Button similarButton;
        RelativeLayout actionRow;
        LinearLayout actionContainer;
        TextView titleView;
        Button actionButton;
        CardView actionCard;
        TextView countTextOne;
        TextView countTextTwo;
        ImageView countImageOne;
        ImageView countImageTwo;
        ViewStub lottieStub;
        LottieAnimationView lottieView;
        CardView detailCard;
        ImageView shortlistIcon;
        Group managedGroup;
        TextView secondaryTitle;
        TextView areaText;
        TextView priceLabel;
        TextView viewingText;
        TextView priceText;
        TextView negotiableText;
        TextView pricePerUnitText;
        TextView ownerText;
        ImageView typeIcon;
        ImageView shortlistButton;
        Button contactButton;
        View highlightsView;
        Group detailGroup;
        Group visitGroup;
        TextView visitTitle;
        TextView visitDate;
        TextView nudgeView;
        RecyclerView thumbnailRecycler;
        ImageView nextArrow;
        ImageView prevArrow;
        TextView photoCounter;
        ImageView chatButton;
        View rootView;
        /**
         * Still null when the constructor reads it, so each old property row stores its own
         * carousel's pool here instead of sharing one.
         */
        RecyclerView.RecycledViewPool recycledPool;
        PropertyDetailsBinding propertyBinding;
        PropertyListItemBinding6 highRentBinding;
        AlertItemBinding2 mediaBinding;
        /**
         * The listeners and decorations below are kept on the holder so the next bind can remove
         * them before adding replacements; otherwise they would pile up on recycled rows.
         */
        RecyclerView.OnScrollListener mediaScrollListener;
        RecyclerView.ItemDecoration carouselDecoration;
        RecyclerView.OnScrollListener carouselScrollListener;
        RecyclerView.ItemDecoration highRentDecoration;
        RecyclerView.OnScrollListener highRentScrollListener;

        ListViewHolder(PropertyListItemBinding6 binding) {
            super(binding.getRoot());
            this.highRentBinding = binding;
        }

        /**
         * Without a network connection the tap is silently ignored; otherwise it calls the
         * listener's onRetry.
         */
        private void onContactClick(View view) {
            if (!AppUtilities2.isNetworkConnected(AppController.getInstance())) {
                return;
            }

            actionListener.onRetry();
        }

        /**
         * Forwards a tapped SEO link's JSON object to the listener and returns null for the Unit
         * result the callback type expects.
         */
        private Unit onSeoLinkClick(JSONObject object) {
            actionListener.onJsonReceived(object);
            return null;
        }

        /**
         * Waits for the next layout pass, then scrolls position 1 into the centre. A
         * 1080-pixel-wide list with an 800-pixel item gets an offset of (1080 - 800) / 2 = 140. If
         * position 1 has not been laid out by then, nothing moves.
         */
        private void centerFirstItem(RecyclerView recyclerView, LinearLayoutManager linearLayoutManager) {
            recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Remove the listener to avoid multiple calls
                    recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                    // Get the width of the RecyclerView
                    int recyclerViewWidth = recyclerView.getWidth();

                    // Get the view at position 1
                    View firstItemView = linearLayoutManager.findViewByPosition(1);
                    if (firstItemView != null) {
                        // Space left on each side when the item is centred
                        int spaceOnEachSide = (recyclerViewWidth - firstItemView.getWidth()) / 2;

                        // Move position 1 to the centre
                        linearLayoutManager.scrollToPositionWithOffset(1, spaceOnEachSide);
                    }
                }
            });
        }

        /**
         * Builds a new HighRentPropertyAdapter on every bind and stores it in the adapter-wide
         * nearbyAdapter field, with the current contactListener. It then sets up snapping, a
         * horizontal layout manager, centring on the second item, a page indicator and the
         * loop-back scroll listener. A null list leaves the row as it was.
         */
        public void bindHighRentList(final List<HighRentPropertyItem> propertyItemList) {
            if (propertyItemList != null) {
                // Shows 'view all', which calls onContactClick and so reaches onRetry only when
                // the device is online.
                highRentBinding.viewAllButton.setVisibility(View.VISIBLE);

                highRentBinding.viewAllButton.setOnClickListener(view -> onContactClick(view));

                nearbyAdapter = new HighRentPropertyAdapter();
                nearbyAdapter.setListener(contactListener);

                highRentBinding.titleText.setText(R.string.high_rent_properties);

                SnapHelper snapHelper = new PagerSnapHelper();

                // attachToRecyclerView throws IllegalStateException when another fling listener is
                // already set, as it is on a rebind, so the snap helper is attached only the first
                // time.
                if (highRentBinding.propertiesList.getOnFlingListener() == null)
                    snapHelper.attachToRecyclerView(highRentBinding.propertiesList);

                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(highRentBinding.propertiesList.getContext(), LinearLayoutManager.HORIZONTAL, false);

                highRentBinding.propertiesList.setLayoutManager(linearLayoutManager);

                centerFirstItem(highRentBinding.propertiesList, linearLayoutManager);

                highRentBinding.propertiesList.setAdapter(nearbyAdapter);

                nearbyAdapter.setItems(propertyItemList);

                // The previous decoration and scroll listener are removed first, so repeated binds
                // draw one indicator and run one listener.
                if (highRentDecoration != null) {
                    highRentBinding.propertiesList.removeItemDecoration(highRentDecoration);
                }
                highRentDecoration = new PageIndicatorDecoration(AppController.getInstance(), propertyItemList.size(), R.color.green, R.color.black_semi);
                highRentBinding.propertiesList.addItemDecoration(highRentDecoration);


                if (highRentScrollListener != null) {
                    highRentBinding.propertiesList.removeOnScrollListener(highRentScrollListener);
                }
                highRentBinding.propertiesList.addOnScrollListener(highRentScrollListener = new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                        super.onScrolled(recyclerView, dx, dy);
                        int targetPosition = ((LinearLayoutManager) highRentBinding.propertiesList.getLayoutManager()).findFirstVisibleItemPosition();
                        // Uses the same loop-back rule as the service carousel: with five items,
                        // reaching first visible position 5 scrolls back to 0.
                        if (targetPosition != 0 && targetPosition % (propertyItemList.size()) == 0) {
                            recyclerView.getLayoutManager().scrollToPosition(0);
                        }
                    }
                });
            }
        }

        /**
         * Fills the new-layout property card. reportFooter's visibility and the card's shadow
         * colour are set by several steps in turn: contact state, then live chat, then visit. The
         * last step that touches them decides the result. Most taps go to the listener with the
         * position read at tap time. For a contacted property, the contact button fetches and
         * dials the owner's number directly. A null property leaves the card untouched.
         */
        public void bindPropertyDetail(final PropertyItem property) {
            if (property == null)
                return;

            // A contact counts only when the user is logged in. Otherwise the card shows 'Contact
            // Owner', hides the favourite and share icons and shows the report footer.
            if (property.getContactedStatusDetails() && AppPreferences.isLoggedIn()) {
                propertyBinding.favoriteIcon.setVisibility(View.VISIBLE);
                propertyBinding.shareIcon.setVisibility(View.VISIBLE);
                propertyBinding.contactButton.setText("Call Owner");
                propertyBinding.reportFooter.setVisibility(View.GONE);
            } else {
                propertyBinding.favoriteIcon.setVisibility(View.GONE);
                propertyBinding.shareIcon.setVisibility(View.GONE);
                propertyBinding.contactButton.setText("Contact Owner");
                propertyBinding.reportFooter.setVisibility(View.VISIBLE);
            }


            // priceText holds the notes label here. A tap on the container passes the notes state
            // at tap time, the property ID, title, thumbnail and product type to onDetailsChanged.
            String notesTitle = property.hasNotes() ? "View Notes" : "Add Notes";
            propertyBinding.priceText.setText(notesTitle);
            propertyBinding.containerLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    actionListener.onDetailsChanged(getBindingAdapterPosition(), property.hasNotes(), property.getPropertyID(), property.getPropertyTitle(), property.getThumbnail(), property.getProductType());
                }
            });

            propertyBinding.bathroomsText.setText(property.getPropertyTitle().replaceAll("\\s+", " ").trim());
            propertyBinding.footerTitle.setPaintFlags(propertyBinding.footerTitle.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            propertyBinding.areaText.setPaintFlags(propertyBinding.areaText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

            // With a commute value, the details group shows and the badge uses the table_32dp
            // margin and table_40dp size. Without one, the group hides and the badge uses the
            // table_26dp margin and table_42dp size. Both branches set the params, so recycled
            // cards are always resized.
            if (!TextUtils.isEmpty(property.getCommute())) {

                propertyBinding.detailsGroup.setVisibility(View.VISIBLE);

                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) propertyBinding.badgeImage.getLayoutParams();
                int bagdeMargin = AppController.getInstance().getResources().getDimensionPixelSize(R.dimen.table_32dp);
                int badgeSize = AppController.getInstance().getResources().getDimensionPixelSize(R.dimen.table_40dp);
                int maxBadgeSize = AppController.getInstance().getResources().getDimensionPixelSize(R.dimen.table_40dp);
                layoutParams.width = badgeSize;
                layoutParams.height = maxBadgeSize;
                layoutParams.setMarginStart(bagdeMargin);
                propertyBinding.badgeImage.setLayoutParams(layoutParams);

                // Builds '<commute> to <Type>' and makes everything before ' to' bold. A commute
                // of '15 min' with type 'WORK' gives '15 min to Work', with '15 min' bold. The
                // type, compared ignoring case, also picks the icon: work, school, or the generic
                // commute icon for anything else.
                String commuteText = property.getCommute() + " to " + StringUtils.capitalize(property.getCommuteType().toLowerCase());
                SpannableString preplaceString = new SpannableString(commuteText);
                preplaceString.setSpan(new StyleSpan(Typeface.BOLD), 0, commuteText.indexOf(" to"), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                propertyBinding.reportSubtitle.setText(preplaceString);

                if (property.getCommuteType().equalsIgnoreCase("work")) {
                    propertyBinding.reportIcon.setImageResource(R.drawable.work);
                } else if (property.getCommuteType().equalsIgnoreCase("school")) {
                    propertyBinding.reportIcon.setImageResource(R.drawable.education_icon);
                } else {
                    propertyBinding.reportIcon.setImageResource(R.drawable.commute);
                }
            } else {
                propertyBinding.detailsGroup.setVisibility(View.GONE);
                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) propertyBinding.badgeImage.getLayoutParams();
                int bagdeMargin = AppController.getInstance().getResources().getDimensionPixelSize(R.dimen.table_26dp);
                int badgeSize = AppController.getInstance().getResources().getDimensionPixelSize(R.dimen.table_42dp);
                int maxBadgeSize = AppController.getInstance().getResources().getDimensionPixelSize(R.dimen.table_42dp);
                layoutParams.width = badgeSize;
                layoutParams.height = maxBadgeSize;
                layoutParams.setMarginStart(bagdeMargin);
                propertyBinding.badgeImage.setLayoutParams(layoutParams);
            }


            // Live chat: a card that has not been contacted shows the footer and, on API 28 and
            // above where setOutlineSpotShadowColor exists, a highlighted shadow. Every live card
            // gets the ask-owner text, 'Start Chat' and a looping like animation. Non-live cards
            // hide the footer and reset the shadow colour.
            if (property.isLive() && liveChatEnabled) {
                if (!property.getContactedStatusDetails()) {
                    propertyBinding.reportFooter.setVisibility(View.VISIBLE);

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                        propertyBinding.summaryCard.setOutlineSpotShadowColor(AppController.getInstance().getResources().getColor(R.color.tw_blue_bold));
                    }
                }

                propertyBinding.footerSubtitle.setText(R.string.ask_owner_text);
                propertyBinding.areaText.setText("Start Chat");
                propertyBinding.mapIcon.setVisibility(View.GONE);
                propertyBinding.likeAnimation.setVisibility(View.VISIBLE);
                propertyBinding.likeAnimation.setRepeatCount(LottieDrawable.INFINITE);
                propertyBinding.likeAnimation.playAnimation();
                propertyBinding.favoriteIcon.setVisibility(View.VISIBLE);
            } else {
                propertyBinding.reportFooter.setVisibility(View.GONE);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    propertyBinding.summaryCard.setOutlineSpotShadowColor(AppController.getInstance().getResources().getColor(R.color.black_semi));
                }
            }

            // Uses the same threshold of two viewers as the old layout, shown as 'N people
            // interested' with a looping animation. Exceptions are logged so the rest of the bind
            // continues.
            try {
                if (property.getActiveViewCount() >= 2) {
                    propertyBinding.reportLayout.setVisibility(View.VISIBLE);
                    propertyBinding.loadingAnimation.setRepeatCount(LottieDrawable.INFINITE);
                    propertyBinding.loadingAnimation.playAnimation();
                    String visitingText = property.getActiveViewCount() + " people interested";
                    propertyBinding.reportTitle.setText(visitingText);
                } else {
                    propertyBinding.reportLayout.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                CrashLogger.logException(e);
            }

            propertyBinding.ageText.setText(property.getBuyCost());
            propertyBinding.locationText.setVisibility(View.VISIBLE);
            // The price per unit is shown as received, followed by '/Sq.ft'.
            propertyBinding.locationText.setText(property.getPricePerUnit() + "/Sq.ft");
            propertyBinding.ownerInfo.iconView.setImageResource(R.drawable.ic_close_brown);
            if (property.isBoundaryWall()) {
                propertyBinding.ownerInfo.labelView.setText("Boundary Wall");
            } else {
                propertyBinding.ownerInfo.labelView.setText("No Boundary Wall");
            }

            propertyBinding.reportInclude.iconView.setImageResource(R.drawable.ic_map_matrix);
            propertyBinding.reportInclude.labelView.setText(property.getAvailability());

            propertyBinding.footerInclude.iconView.setImageResource(R.drawable.ic_crop_square);
            propertyBinding.footerInclude.labelView.setText(AppUtilities2.formatNumberWithCommas(property.getPlotArea()) + " Sq. Ft.");


            // A visit overrides the live-chat footer. It shows 'Join Visit' with the visit icon,
            // hides the like animation and favourite icon, and logs a schedule-card event on every
            // bind. A null visit message then hides the footer and resets the shadow, even though
            // a visit exists.
            final Visit visit = property.getVisit();

            if (visit != null) {
                if (!property.getContactedStatusDetails()) {
                    propertyBinding.reportFooter.setVisibility(View.VISIBLE);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                        propertyBinding.summaryCard.setOutlineSpotShadowColor(AppController.getInstance().getResources().getColor(R.color.tw_blue_bold));
                    }
                }

                propertyBinding.areaText.setText("Join Visit");
                propertyBinding.mapIcon.setPadding(0, 0, 0, 0);
                propertyBinding.mapIcon.setImageResource(R.drawable.ic_visit_rounded);
                propertyBinding.mapIcon.setVisibility(View.VISIBLE);
                propertyBinding.likeAnimation.setVisibility(View.GONE);
                propertyBinding.favoriteIcon.setVisibility(View.GONE);
                AppUtilities2.getInstance().trackEventWithMap(GoogleAnalyticsEventCategory.EC_SCHEDULE_VISIT, GoogleAnalyticsEventAction.EA_WATCHED_SCHEDULE_CARD, new HashMap<>());

                String visitText = AppUtilities.getVisitMessage(visit);

                if (visitText != null) {
                    propertyBinding.reportFooter.setVisibility(View.VISIBLE);
                    propertyBinding.footerSubtitle.setText(HtmlCompat.fromHtml(visitText, 0));
                } else {
                    propertyBinding.reportFooter.setVisibility(View.GONE);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                        propertyBinding.summaryCard.setOutlineSpotShadowColor(AppController.getInstance().getResources().getColor(R.color.black_semi));
                    }
                }
            }

            // Without a visit, the footer tap goes to onItemEdit with the position at tap time.
            // With one, the whole property goes to onPropertySelected. visit is captured when the
            // card is bound.
            propertyBinding.reportFooter.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (visit == null) {
                        actionListener.onItemEdit(getAdapterPosition());
                    } else {
                        actionListener.onPropertySelected(property);
                    }
                }
            });

            if (property.getStreet() != null) {
                propertyBinding.bedroomsText.setText(property.getStreet() + ", " + property.getLocality());
            }

            // The SEO description is parsed as a JSON array. A parsed list shows the link section
            // with a JsonListAdapter whose taps reach onJsonReceived, and hides footerIconTwo. A
            // parse failure, or no description at all, shows footerIconTwo and hides the link
            // section.
            if (property.getSeoDescription() != null) {
                List<JSONObject> list = parseJsonList(property.getSeoDescription());
                if (list != null) {
                    propertyBinding.parkingText.setVisibility(View.VISIBLE);
                    propertyBinding.photosList.setVisibility(View.VISIBLE);
                    JsonListAdapter seoAdapter = new JsonListAdapter(list, object -> onSeoLinkClick(object));
                    propertyBinding.photosList.setAdapter(seoAdapter);
                    propertyBinding.footerIconTwo.setVisibility(View.GONE);
                    propertyBinding.pricingLayout.setVisibility(View.VISIBLE);
                } else {
                    propertyBinding.parkingText.setVisibility(View.GONE);
                    propertyBinding.photosList.setVisibility(View.GONE);
                    propertyBinding.footerIconTwo.setVisibility(View.VISIBLE);
                    propertyBinding.pricingLayout.setVisibility(View.GONE);
                }
            } else {
                propertyBinding.parkingText.setVisibility(View.GONE);
                propertyBinding.footerIconTwo.setVisibility(View.VISIBLE);
                propertyBinding.pricingLayout.setVisibility(View.GONE);
            }


            // The nudge tag is coloured with its end colour through Color.parseColor, which takes
            // forms such as '#RRGGBB'. Without a nudge the layout becomes INVISIBLE, so it keeps
            // its space.
            if (property.getDisplayNudge() != null) {
                propertyBinding.furnishingLayout.setVisibility(View.VISIBLE);
                PropertyNudgeData nudge = property.getDisplayNudge();
                propertyBinding.furnishingText.setTextColor(Color.parseColor(nudge.getEndColor()));
                propertyBinding.furnishingText.setText(nudge.getTag());
            } else {
                propertyBinding.furnishingLayout.setVisibility(View.INVISIBLE);
            }

            if (property.isShortListed()) {
                propertyBinding.footerIconFour.setImageResource(R.drawable.fav_icon_fill);
            } else {
                propertyBinding.footerIconFour.setImageResource(R.drawable.fav_icon_unfill);
            }

            // The share icon is wired to onItemRemove and the heart below to onCountChanged; each
            // passes the position at tap time.
            propertyBinding.shareIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    actionListener.onItemRemove(getAdapterPosition());
                }
            });


            propertyBinding.footerIconFour.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    actionListener.onCountChanged(getAdapterPosition());
                }
            });


            // For a contacted property: logs the call event, then sends a GET for this property ID
            // with the user's email, phone, name and ID as parameters. The response's 'data' field
            // is itself a JSON string and is parsed again to read owner_phone, which is dialled
            // when non-empty. An error with no message shows a toast, and other errors are logged.
            // For any other property the tap goes to onItemEdit.
            propertyBinding.contactButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (property.getContactedStatusDetails()) {
                        HashMap<String, String> eventData = new HashMap<>();
                        eventData.put("property_id", property.getPropertyID());
                        eventData.put("property_type", property.getPropertyType());
                        AppUtilities2.getInstance().trackEventWithMap(GoogleAnalyticsEventCategory.EC_CONTACTED_PROP, GoogleAnalyticsEventAction.EA_CONTACTED_CALL, eventData);

                        final String url = ApiUrls.contactedUserUrl + property.getPropertyID();
                        new ApiRequestHandler() {
                            @Override
                            public void onJsonResponse(JSONObject response) {

                            }

                            @Override
                            public void onStringResponse(String response) {
                                if (response == null) {
                                    return;
                                }

                                try {
                                    JSONObject obj = new JSONObject(response);

                                    String mobile = new JSONObject(obj.getString("data")).optString("owner_phone");
                                    if (!TextUtils.isEmpty(mobile)) {
                                        AppUtilities2.dialNumber(activity, mobile);
                                    }

                                } catch (Exception ex) {
                                    CrashLogger.logException(ex);
                                }
                            }

                            @Override
                            public Map<String, String> buildParams() {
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
                            public void onError(VolleyError error) {
                                if (error.getMessage() == null) {
                                    AppUtilities2.getInstance().showToastAtOffset("Server Error,Please try again", getContext2(), 60);
                                    return;
                                }
                                CrashLogger.logException(error);
                            }
                        }.postFormForString(Request.Method.GET);

                    } else {
                        actionListener.onItemEdit(getAdapterPosition());
                    }
                }
            });

            propertyBinding.shortlistIconPlaceholder.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The share source is 'DETAIL-' plus a suffix taken from the listing category:
                    // 201 adds RENT, 204 FLATMATES, 203 PG and 202 BUY. Any other value leaves
                    // just 'DETAIL-'.
                    int category = AppController.getInstance().listingCategory;
                    String shareSource = "DETAIL-";
                    if (category == 201)
                        shareSource += "RENT";
                    else if (AppController.getInstance().listingCategory == 204)
                        shareSource += "FLATMATES";
                    else if (AppController.getInstance().listingCategory == 203)
                        shareSource += "PG";
                    else if (AppController.getInstance().listingCategory == 202)
                        shareSource += "BUY";
                    // A null short URL, the literal text 'null' in any case, or an empty string
                    // falls back to the fixed host prefix followed by the property's detail URL.
                    String url = property.getShortUrl();
                    String shareUrl = url == null || url.equalsIgnoreCase("null") || url.equalsIgnoreCase("")
                            ? "http://www.listings.example" + property.getDetailUrl() : url;
                    // A promoted property with a building ID opens the service page when the user
                    // is logged in. Every other case opens the generic share chooser with the
                    // share URL and source.
                    if (property.isPromotedB() && property.getBuildingId() != null && AppPreferences.isLoggedIn()) {
                        AppUtilities2.openServicePage(activity, AppUtilities.buildShareText(property), "", "Share Property", property.getBuildingId(), "SHARED_BY");
                    } else {
                        AppUtilities2.startShareChooser(activity, AppUtilities.buildShareText(property), "", "Share Property", true, shareUrl, "ShareProperty", shareSource, null, null);
                    }

                }
            });

            // Each bind replaces the media adapter. bindMediaRow then uses countMedia to decide
            // whether the carousel or the type image shows.
            setupThumbnailCarousel(ListViewHolder.this);
            bindMediaRow(property, ListViewHolder.this, Collections.emptyList());

            // This runs after bindMediaRow. With the new layout, an empty thumbnail list shows the
            // footer layout with the walk-in icon, which replaces the type image bindMediaRow may
            // have set. A null list does the same in either layout.
            if (property.getThumbnailList() != null) {
                if (newListPage && property.getThumbnailList().size() == 0) {
                    propertyBinding.footerLayout.setVisibility(View.VISIBLE);
                    propertyBinding.ageIcon.setImageResource(R.drawable.walkin_rent_icon);
                } else {
                    propertyBinding.footerLayout.setVisibility(View.GONE);
                }
            } else {
                propertyBinding.ageIcon.setImageResource(R.drawable.walkin_rent_icon);
                propertyBinding.footerLayout.setVisibility(View.VISIBLE);
            }

            // A footer tap passes the property and the footer title and rent text views to
            // onPropertyBound.
            propertyBinding.footerLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    actionListener.onPropertyBound(property, propertyBinding.footerTitle, propertyBinding.rentText);
                }
            });
        }

        ListViewHolder(AlertItemBinding2 binding) {
            super(binding.getRoot());
            this.mediaBinding = binding;
        }

        ListViewHolder(PropertyDetailsBinding binding, int viewType) {
            super(binding.getRoot());
            this.propertyBinding = binding;
        }

        /**
         * Looks up only the views the given type uses and wires the old property card's listeners
         * once. Every other field stays null for this row.
         */
        public ListViewHolder(View v, int viewType) {
            super(v);
            contentView = v;
            switch (viewType) {
                case 34:
                    carouselView = v.findViewById(R.id.carousel_view);
                    carouselTitle = v.findViewById(R.id.carousel_title);
                    // Each service carousel gets its own horizontal layout manager, created with
                    // the adapter's context. setHasFixedSize tells the list that its own size does
                    // not depend on its content.
                    LinearLayoutManager carouselLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
                    carouselView.setLayoutManager(carouselLayoutManager);
                    carouselView.setHasFixedSize(true);
                    break;
                case 33:
                    highRentList = v.findViewById(R.id.high_rent_list);
                    highRentTitle = v.findViewById(R.id.high_rent_properties);
                    highRentSubtitle = v.findViewById(R.id.high_rent_cta);
                    // Spacing is added once at creation, so binds that swap the adapter do not add
                    // more.
                    highRentList.addItemDecoration(new SpacingItemDecoration(v.getResources().getDimensionPixelOffset(R.dimen.table_40dp)));
                    break;
                case 31:
                    bannerImage = v.findViewById(R.id.bannerImage);
                    bannerCard = v.findViewById(R.id.bannerCard);
                    break;

                case 22:
                    legalContainer = v.findViewById(R.id.legal_container);
                    legalImage = v.findViewById(R.id.legal_image);
                    legalCard = v.findViewById(R.id.detailCard);
                    legalButton = v.findViewById(R.id.retryButton);
                    break;

                case 19:
                    legalContainer = v.findViewById(R.id.legal_container);
                    legalImage = v.findViewById(R.id.legal_image);
                    loanCard = v.findViewById(R.id.loan_card);
                    loanImage = v.findViewById(R.id.loan_image);
                    break;

                case 8:
                    similarContainer = v.findViewById(R.id.similar_container);
                    suggestionsTitle = v.findViewById(R.id.suggestionsTitle);
                    similarButton = v.findViewById(R.id.enquiry_button);
                    actionRow = v.findViewById(R.id.ad_space_row);
                    actionContainer = v.findViewById(R.id.actionContainer);
                    break;

                case 6:
                    titleView = v.findViewById(R.id.listTitle);
                    break;

                case 3:
                    actionButton = v.findViewById(R.id.actionButton);
                    actionCard = v.findViewById(R.id.actionCard);
                    countTextOne = v.findViewById(R.id.filterCountLabel);
                    countTextTwo = v.findViewById(R.id.filter_text);
                    countImageOne = v.findViewById(R.id.filterIcon);
                    countImageTwo = v.findViewById(R.id.countIcon);
                    break;

                case 1:
                    lottieStub = v.findViewById(R.id.lottieStub);
                    lottieView = v.findViewById(R.id.lottie);
                    detailCard = v.findViewById(R.id.detailCard);
                    shortlistIcon = v.findViewById(R.id.shortlist_icon);
                    managedGroup = v.findViewById(R.id.managedGroup);
                    titleView = v.findViewById(R.id.titleText);
                    secondaryTitle = v.findViewById(R.id.secondary);
                    areaText = v.findViewById(R.id.areaText);
                    priceLabel = v.findViewById(R.id.priceLabel);
                    viewingText = v.findViewById(R.id.viewing_text);
                    priceText = v.findViewById(R.id.priceText);
                    negotiableText = v.findViewById(R.id.priceNegotiable);
                    pricePerUnitText = v.findViewById(R.id.pricePerUnitText);
                    ownerText = v.findViewById(R.id.ownerText);
                    typeIcon = v.findViewById(R.id.typeIcon);
                    shortlistButton = v.findViewById(R.id.shortlist_button);
                    contactButton = v.findViewById(R.id.contactButton);
                    highlightsView = v.findViewById(R.id.list_hightlights_view);
                    detailGroup = v.findViewById(R.id.bottomGroup);
                    visitGroup = v.findViewById(R.id.visitGroup);
                    visitTitle = v.findViewById(R.id.visitStatus);
                    visitDate = v.findViewById(R.id.visitDateTime);
                    nudgeView = v.findViewById(R.id.nudgeView);
                    thumbnailRecycler = v.findViewById(R.id.mediaList);
                    nextArrow = v.findViewById(R.id.next);
                    prevArrow = v.findViewById(R.id.prev);
                    photoCounter = v.findViewById(R.id.photoCount);
                    chatButton = v.findViewById(R.id.chatButton);
                    rootView = v;

                    if (recycledPool != null) {
                        thumbnailRecycler.setRecycledViewPool(recycledPool);
                    } else {
                        recycledPool = thumbnailRecycler.getRecycledViewPool();
                    }

                    // The old carousel is configured once here; binds only swap media through
                    // bindMediaRow.
                    setupThumbnailCarousel(this);

                    // Moves one photo forward from the first visible position. With three items
                    // and position 1 shown, nextIndex is 2: the list scrolls to 2 and the arrow
                    // hides because 2 >= 3 - 1. The shared flag is set so the idle state after the
                    // scroll updates the counter.
                    nextArrow.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            final ListViewHolder holder = ListViewHolder.this;
                            scrollAllowed = true;
                            int nextIndex = ((LinearLayoutManager) holder.thumbnailRecycler.getLayoutManager()).findFirstVisibleItemPosition() + 1;
                            if (nextIndex < holder.thumbnailAdapter.getItemCount()) {
                                holder.thumbnailRecycler.smoothScrollToPosition(nextIndex);
                            }
                            if (nextIndex >= holder.thumbnailAdapter.getItemCount() - 1) {
                                holder.nextArrow.setVisibility(View.GONE);
                            }
                        }
                    });

                    // Moves one photo back. From position 1, previousIndex is 0: the list scrolls
                    // there and the arrow hides. At position 0 the index is -1, so nothing scrolls
                    // and the arrow just hides.
                    prevArrow.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            final ListViewHolder holder = ListViewHolder.this;
                            scrollAllowed = true;
                            int previousIndex = ((LinearLayoutManager) holder.thumbnailRecycler.getLayoutManager()).findFirstVisibleItemPosition() - 1;
                            if (previousIndex >= 0) {
                                holder.thumbnailRecycler.smoothScrollToPosition(previousIndex);
                            }
                            if (previousIndex <= 0) {
                                holder.prevArrow.setVisibility(View.GONE);
                            }
                        }
                    });

                    // Chooses by the button's label. Text containing the contacted_owner string,
                    // set during the bind, triggers the same owner-number request as the new
                    // layout. Any other text goes to onItemEdit with the current position.
                    contactButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            if (contactButton.getText().toString().contains(AppController.getInstance().getString(R.string.contacted_owner))) {

                                HashMap<String, String> eventData = new HashMap<>();
                                eventData.put("property_id", property.getPropertyID());
                                eventData.put("property_type", property.getPropertyType());
                                AppUtilities2.getInstance().trackEventWithMap(GoogleAnalyticsEventCategory.EC_CONTACTED_PROP, GoogleAnalyticsEventAction.EA_CONTACTED_CALL, eventData);

                                final String url = ApiUrls.contactedUserUrl + property.getPropertyID();
                                new ApiRequestHandler() {
                                    @Override
                                    public void onJsonResponse(JSONObject response) {

                                    }

                                    @Override
                                    public void onStringResponse(String response) {
                                        if (response == null) {
                                            return;
                                        }

                                        try {
                                            JSONObject obj = new JSONObject(response);

                                            String mobile = new JSONObject(obj.getString("data")).optString("owner_phone");
                                            if (!TextUtils.isEmpty(mobile)) {
                                                AppUtilities2.dialNumber(activity, mobile);
                                            }

                                        } catch (Exception ex) {
                                            CrashLogger.logException(ex);
                                        }
                                    }

                                    @Override
                                    public Map<String, String> buildParams() {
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
                                    public void onError(VolleyError error) {
                                        if (error.getMessage() == null) {
                                            AppUtilities2.getInstance().showToastAtOffset("Server Error,Please try again", getContext2(), 60);
                                            return;
                                        }
                                        CrashLogger.logException(error);
                                    }
                                }.postFormForString(Request.Method.GET);

                            } else {
                                actionListener.onItemEdit(ListViewHolder.this.getAdapterPosition());
                            }
                        }
                    });

                    // Logs the chat event, then opens the group chat for this property. The URL
                    // template contains @userId and @groupId placeholders.
                    chatButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            HashMap<String, String> eventData = new HashMap<>();
                            eventData.put("property_id", property.getPropertyID());
                            eventData.put("property_type", property.getPropertyType());
                            AppUtilities2.getInstance().trackEventWithMap(GoogleAnalyticsEventCategory.EC_CONTACTED_PROP, GoogleAnalyticsEventAction.EA_CONTACTED_CHAT, eventData);

                            AppUtilities2.getInstance().openGroupChat(property.getPropertyID(),
                                    activity, "https://chat.listings.example/?userId=@userId&contextId=@groupId&isHybrid=true&hybridActionBar=false&shouldHideLoader=true&nbfr=prop_card_chat");
                        }
                    });

                    // The heart calls onCountChanged with the position at tap time. The verified
                    // icon below calls onRefresh without any position.
                    shortlistButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            actionListener.onCountChanged(getAdapterPosition());
                        }
                    });
                    shortlistIcon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            actionListener.onRefresh();
                        }
                    });

                    // Passes the holder's current property and the nudge view to onPropertyBound,
                    // with no rent text view.
                    nudgeView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            actionListener.onPropertyBound(ListViewHolder.this.property, nudgeView, null);
                        }
                    });
                    break;
            }
        }
    }

    /**
     * Read by both high-rent paths when a row binds. Set it before those rows bind, since adapters
     * already created keep the listener they received.
     */
    private HighRentItemListener contactListener;

    /**
     * Only one auto-scroller exists per adapter. A new auto-play bind or any carousel recycle
     * stops the current one.
     */
    private AutoScroller autoScroller;

    /**
     * Rebuilds the suggestion rows by hand: it clears the container, then shows the empty-state
     * text when the adapter has no items. Otherwise it hides the title and adds one row per item
     * in order, so three suggestions add three rows.
     */
    void showSuggestions(ListViewHolder holder) {
        holder.similarContainer.removeAllViews();

        if (holder.similarAdapter.getCount() == 0) {
            CrashLogger.logDebug(TAG, "no suggestions found");
            holder.suggestionsTitle.setVisibility(View.VISIBLE);
            holder.suggestionsTitle.setText(R.string.empty_similar_locality_text);
            return;
        } else {
            holder.suggestionsTitle.setVisibility(View.GONE);
        }

        for (int index = 0; index < holder.similarAdapter.getCount(); index++) {
            View itemView = holder.similarAdapter.getView(index, null, null);
            holder.similarContainer.addView(itemView);
        }
    }

    /**
     * Forwards a shortlist change for one property ID to the shared old-layout adapter and to the
     * latest new-layout adapter, so their hearts match the rest of the list. Carousels bound
     * before the latest new-layout bind are not reached.
     */
    public void onSearchChanged(String propertyID, String action) {

        if (highRentAdapter != null) {
            highRentAdapter.updateShortlist(propertyID, action);
        }

        if (nearbyAdapter != null) {
            nearbyAdapter.updateShortlistStatus(propertyID, action);
        }
    }

    /**
     * Read only when an end-of-list row binds, so rows already on screen change on their next
     * bind.
     */
    public void setHideActions(boolean hideActions) {
        this.hideActions = hideActions;
    }

    public void setContactListener(HighRentItemListener contactListener) {
        this.contactListener = contactListener;
    }

    /**
     * Replaces the data read by filter counts, nearby titles and the similar-locality request URL.
     * Rows already bound keep what they show until they rebind.
     */
    public void setSearchData(PropertySearchData listSearchResult) {
        this.searchData = listSearchResult;
    }

    /**
     * Swaps the backing list and redraws every row. Holders are rebound, but their listeners and
     * scrollers are replaced only as each bind branch does.
     */
    public void setItems(List<Object> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    private boolean hideActions;

}
