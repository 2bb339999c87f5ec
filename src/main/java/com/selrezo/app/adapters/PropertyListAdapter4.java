/*
 * Binds one mixed list of property listings and promotional cards to a RecyclerView.
 * getItemViewType turns the class of each entry into an integer type. onCreateViewHolder inflates
 * a layout for that number and builds a PropertyViewHolder that either wraps a generated binding
 * or looks up plain views by ID, and onBindViewHolder casts the entry back and fills the row. The
 * newListPage preference, read when the adapter is built, chooses between binding layouts and
 * older view layouts for property cards, alerts and carousels. Most clicks go to the
 * BuilderListener or open screens directly, while scrollPending, autoScroller, searchData and the
 * high-rent adapters are state that rows share.
 */
package com.selrezo.app.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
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

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.core.content.ContextCompat;
import androidx.core.text.HtmlCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;
import androidx.viewpager.widget.ViewPager;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.selrezo.app.AppController;
import com.selrezo.app.activities.BuyerPlansActivity;
import com.selrezo.app.activities.HybridGenericActivity;
import com.selrezo.app.activities.NBClickNEarnUploadPhotos;
import com.selrezo.app.activities.NBLauncherActivity;
import com.selrezo.app.activities.NBPostPropertyDetailStep1;
import com.selrezo.app.activities.NBSearchPropertyActivity;
import com.selrezo.app.activities.NbMyOwnerPlanActivity;
import com.selrezo.app.activities.NbMyPlanActivity;
import com.selrezo.app.activities.NewCommercialPostYourRequirementActivity;
import com.selrezo.app.activities.PostUrRequirementActivity;
import com.selrezo.app.models.BannerPager;
import com.selrezo.app.models.BuilderItem;
import com.selrezo.app.models.BuilderListItem;
import com.selrezo.app.models.BuyPlanItem;
import com.selrezo.app.models.Cleaning;
import com.selrezo.app.models.ClickAndEarnItem;
import com.selrezo.app.models.DynamicAdServiceViewData;
import com.selrezo.app.models.DynamicAdServiceViewDataWrapper;
import com.selrezo.app.models.EndOfList;
import com.selrezo.app.models.GetAlertsItem;
import com.selrezo.app.models.GetWhatsappAlert;
import com.selrezo.app.models.GoPremiumItem;
import com.selrezo.app.models.GoogleAnalyticsEventAction;
import com.selrezo.app.models.GoogleAnalyticsEventCategory;
import com.selrezo.app.models.HighRentPropertiesItem;
import com.selrezo.app.models.HighRentPropertyItem;
import com.selrezo.app.models.Highlights;
import com.selrezo.app.models.HomeLoans;
import com.selrezo.app.models.HybridBottomSheet;
import com.selrezo.app.models.LegalAssistance;
import com.selrezo.app.models.ListPageDynamicCardConfig;
import com.selrezo.app.models.LocalityObjForSearch;
import com.selrezo.app.models.NbEstimateItem;
import com.selrezo.app.models.NearbyProperties;
import com.selrezo.app.models.NewInterior;
import com.selrezo.app.models.PackersMovers;
import com.selrezo.app.models.PayRentItem;
import com.selrezo.app.models.PremiumPropertiesItem;
import com.selrezo.app.models.PropertyItem;
import com.selrezo.app.models.PropertyListingSimilarLocalitiesListItem;
import com.selrezo.app.models.PropertyNudgeData;
import com.selrezo.app.models.PropertySearchData;
import com.selrezo.app.models.PropertyVideoData;
import com.selrezo.app.models.RecPropertyItem;
import com.selrezo.app.models.RecommendationPropertiesItem;
import com.selrezo.app.models.RentalAgreementMarketing;
import com.selrezo.app.models.ScheduleVisitComponent;
import com.selrezo.app.models.SimilarPropertiesItem;
import com.selrezo.app.models.SocietiesListItem;
import com.selrezo.app.models.SocietyItem;
import com.selrezo.app.models.Visit;
import com.selrezo.app.models.Zefo;
import com.selrezo.app.models.dynamic_ads.DynamicAdsRequiredData;
import com.selrezo.app.utilities.ApiRequestHandler;
import com.selrezo.app.utilities.AppPreferences;
import com.selrezo.app.utilities.AppUtilities;
import com.selrezo.app.utilities.AppUtilities2;
import com.selrezo.app.utilities.CrashLogger;
import com.selrezo.app.utilities.HybridDeeplinkHandler;
import com.selrezo.app.utilities.SpacingItemDecoration;
import com.selrezo.app.utilities.ApiUrls;
import com.squareup.picasso.Picasso;
import com.zendesk.util.StringUtils;

import app.databinding.AlertItemBinding2;
import app.databinding.CarouselMapBinding;
import app.databinding.CarouselPagerBinding;
import app.databinding.PropertyDetailsBinding;
import app.databinding.PropertyListItemBinding6;

import callbacks2.BannerActionListener;
import callbacks2.BuilderListener;
import callbacks2.HighRentItemListener;
import callbacks2.ItemClickListener;
import callbacks2.PropertyActionListener;
import callbacks2.PropertyItemListener;
import callbacks2.RecPropertyListener;
import callbacks2.SimilarLocalityListener;
import callbacks2.StringListener2;

import checks.BooleanUtils2;
import checks.HtmlUtils;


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

/**
 * The type numbers tie four switches together: getItemViewType picks the number,
 * onCreateViewHolder picks the layout, the PropertyViewHolder view constructor looks up that
 * layout's views, and onBindViewHolder fills them. A new card type needs a matching case in each
 * of them, or it falls to the default layout and is left unbound. Type 5, returned for
 * unrecognized entries, has no bind case and no lookup case, so those rows show the inflated
 * layout unchanged.
 */
public class PropertyListAdapter4 extends RecyclerView.Adapter<PropertyListAdapter4.PropertyViewHolder> {
    /**
     * Holds the caller's list object itself, not a copy, so addGoPremiumItem inserting at index 0
     * also changes the list the caller holds; setItems swaps in a different list object.
     */
    List<Object> items;
    /**
     * Cast to Activity by many click handlers and to SimilarLocalityListener when an end-of-list
     * row is bound, so the context passed in must be an Activity that implements that interface
     * whenever those rows can appear.
     */
    private Context context;
    FragmentActivity activity;
    BuilderListener builderListener;
    private HighRentItemListener highRentListener;
    private StringListener2 stringListener;
    private RecPropertyListener recPropertyListener;
    private PropertyItemListener propertyItemListener;
    private PropertyActionListener propertyActionListener;
    private OnServiceClickListener serviceClickListener;
    /**
     * Read at bind time and again inside click handlers through this field, so after setSearchData
     * the handlers of rows already on screen use the new object without needing a rebind.
     */
    private PropertySearchData searchData;
    /**
     * firebaseRefs and dataChangeListeners are read by onDetachedFromRecyclerView and
     * removeFirebaseListeners; the constructor creates all three maps empty.
     */
    private Map<String, Query> firebaseRefs;
    private Map<Query, String> firebaseRefKeys;
    private Map<String, ValueEventListener> dataChangeListeners;
    private Picasso picasso;
    /**
     * Width for the photo items of new-layout cards. The constructor sets it to 78% of the screen
     * width in pixels, and setupNestedList derives the photo height from it.
     */
    int cardWidth;
    FragmentManager fragmentManager;
    /**
     * A single adapter owned by this outer adapter. Every old-layout high-rent row is given this
     * same instance, so it shows the list from whichever such row was bound last;
     * updateShortlistAll forwards shortlist changes to it.
     */
    HighRentPropertyAdapter2 highRentAdapter = new HighRentPropertyAdapter2();
    /**
     * Replaced by a new HighRentPropertyAdapter each time bindHighRent runs with a non-null list,
     * so it refers to the most recently bound new-layout high-rent carousel, and
     * updateShortlistAll reaches that one.
     */
    HighRentPropertyAdapter highRentAdapterAlt = new HighRentPropertyAdapter();
    /**
     * Set after the first discover carousel bind so its shown event is logged once per adapter;
     * because the field is public, a caller can reset it to log the event again.
     */
    public boolean discoverEventLogged = false;
    /**
     * Filled in old-layout property binds with the latest holder and item for each property ID;
     * binding the same ID again replaces the earlier entry.
     */
    private Map<String, PropertyViewHolder> holdersById;
    private Map<String, PropertyItem> propertiesById;
    private static final String LOG_TAG = "Z1";
    /**
     * Only one auto-scroller exists per adapter. Binding a discover row with autoplay stops and
     * replaces it, and recycling any holder that has a discover carousel stops it and clears the
     * field.
     */
    private AutoScroller autoScroller;
    /**
     * When true, end-of-list rows hide their post-requirement layout and buttons. It is read at
     * bind time, so a change affects rows bound afterwards.
     */
    boolean hideHeader;
    /**
     * Shared by all photo carousels in old-layout cards. It marks that the next idle scroll state
     * should refresh the prev/next arrows and the counter; binds, drags and arrow taps set it, and
     * the first idle callback that finds it set clears it. It starts true so the first settle
     * after creation updates the counter.
     */
    boolean scrollPending = true;
    /**
     * Together with PropertyItem.isLive(), gates the live animation on old-layout cards and the
     * chat offer on new-layout cards.
     */
    public boolean showSponsored = false;
    public boolean showLoader;
    public boolean isRefreshing;

    /**
     * Only the builder listener arrives here. The premium, recommendation, property-action,
     * high-rent, string and service listeners come through setters and are read when rows are
     * bound or tapped, so they must be set before those rows appear; a bottom-sheet banner tap,
     * for example, calls stringListener directly.
     */
    public PropertyListAdapter4(FragmentManager fragmentManager, Context context, FragmentActivity activity, List<Object> items, BuilderListener builderListener, Picasso picasso, PropertySearchData searchData) {
        this.fragmentManager = fragmentManager;
        this.items = items;
        this.builderListener = builderListener;
        this.context = context;
        this.activity = activity;
        this.picasso = picasso;

        // A 1080-pixel-wide screen gives 1080 * 78 / 100 = 842 in integer arithmetic, since the
        // division truncates 842.4.
        int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        cardWidth = screenWidth * 78 / 100;

        firebaseRefs = new HashMap<>();
        firebaseRefKeys = new HashMap<>();
        dataChangeListeners = new HashMap<>();
        holdersById = new HashMap<>();
        propertiesById = new HashMap<>();

        this.searchData = searchData;

    }

    /**
     * Instance field initializers run while the object is being constructed, so this preference is
     * read once per adapter. onCreateViewHolder and onBindViewHolder both depend on it, and a
     * later change to the stored value only reaches adapters built afterwards.
     */
    public boolean newListPage = AppPreferences.getBoolean2("new_list_page", true);
    /**
     * Built once per adapter by passing a query string of the stored name, email and phone through
     * AppUtilities2.base64Encode. Home-loan and legal-assistance taps pass it on, so profile
     * changes made after construction do not show up here.
     */
    private String userQueryParams = AppUtilities2.base64Encode("name=" + AppPreferences.getUserName() + "&email=" + AppPreferences.getUserEmail() + "&phone=" + AppPreferences.getUserMobile());
    /**
     * Card configuration captured at construction. Several promotional cards show the configured
     * image when its URL is non-empty and fall back to their built-in layout otherwise.
     */
    private final ListPageDynamicCardConfig cardConfig = AppPreferences.getConfiguration().getListPageCardsConfig();

    /**
     * Picks a layout by type number. For types 1, 2, 23 to 27 and 33 the newListPage flag selects
     * a generated binding, wrapped by one of the binding constructors. Other types, and these
     * types when the flag is off, inflate a layout resource and go through the view constructor,
     * which looks up that type's views once. Types 23, 27 and 33 share one binding class, as do 24
     * and 25, so their bind methods fill the same fields with different content.
     */
    @NonNull
    @Override
    public PropertyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        PropertyViewHolder holder;
        switch (viewType) {
            case 1: {
                if (newListPage) {
                    PropertyDetailsBinding binding = PropertyDetailsBinding.inflate(
                            LayoutInflater.from(parent.getContext()), parent, false);
                    holder = new PropertyViewHolder(binding);
                    PropertyViewHolder finalHolder = holder;
                    // getAdapterPosition is read when the tap happens, not when the holder is
                    // made, so the listener reports the row's current position even after rows
                    // move.
                    binding.getRoot().setOnClickListener(v -> builderListener.onItemClick(v, finalHolder.getAdapterPosition()));
                } else {
                    // The old layout gets the same whole-card tap; its holder also wires
                    // per-button listeners in the view constructor.
                    view = LayoutInflater.from(parent.getContext()).inflate(2131558535, parent, false);
                    holder = new PropertyViewHolder(view, viewType);
                    PropertyViewHolder finalHolder = holder;
                    view.setOnClickListener(v -> {
                        builderListener.onItemClick(v, finalHolder.getAdapterPosition());
                    });
                }
            }
            break;
            case 2: {
                if (newListPage) {
                    AlertItemBinding2 binding = AlertItemBinding2.inflate(LayoutInflater.from(parent.getContext()), parent, false);
                    holder = new PropertyViewHolder(binding);
                } else {
                    view = LayoutInflater.from(parent.getContext()).inflate(2131558534, parent, false);
                    holder = new PropertyViewHolder(view, viewType);
                }
            }
            break;

            // Both layouts go through the view constructor for type 34, so each must contain the
            // discover recycler under the ID looked up there, since that constructor sets its
            // layout manager straight away.
            case 34: {
                if (newListPage) {
                    view = LayoutInflater.from(parent.getContext()).inflate(2131559266, parent, false);
                } else {
                    view = LayoutInflater.from(parent.getContext()).inflate(2131558747, parent, false);
                }
                holder = new PropertyViewHolder(view, viewType);

            }
            break;
            case 3: {
                view = LayoutInflater.from(parent.getContext()).inflate(2131558532, parent, false);
                holder = new PropertyViewHolder(view, viewType);

            }
            break;
            case 4: {
                view = LayoutInflater.from(parent.getContext()).inflate(2131558531, parent, false);
                holder = new PropertyViewHolder(view, viewType);

            }
            break;
            case 6: {
                view = LayoutInflater.from(parent.getContext()).inflate(2131558537, parent, false);
                holder = new PropertyViewHolder(view, viewType);
            }
            break;
            case 7: {
                view = LayoutInflater.from(parent.getContext()).inflate(2131558530, parent, false);
                holder = new PropertyViewHolder(view, viewType);
            }
            break;
            case 8: {
                view = LayoutInflater.from(parent.getContext()).inflate(2131558888, parent, false);
                holder = new PropertyViewHolder(view, viewType);

            }
            break;
            case 9: {
                view = LayoutInflater.from(parent.getContext()).inflate(2131559028, parent, false);
                holder = new PropertyViewHolder(view, viewType);
            }
            break;
            case 10: {
                view = LayoutInflater.from(parent.getContext()).inflate(2131559008, parent, false);
                holder = new PropertyViewHolder(view, viewType);
            }
            break;
            case 14: {
                view = LayoutInflater.from(parent.getContext()).inflate(2131558613, parent, false);
                holder = new PropertyViewHolder(view, viewType);
            }
            break;
            case 15: {
                view = LayoutInflater.from(parent.getContext()).inflate(2131559527, parent, false);
                holder = new PropertyViewHolder(view, viewType);

            }
            break;
            case 17: {
                view = LayoutInflater.from(parent.getContext()).inflate(2131558650, parent, false);
                holder = new PropertyViewHolder(view, viewType);
            }
            break;
            case 18: {
                view = LayoutInflater.from(parent.getContext()).inflate(2131559517, parent, false);
                holder = new PropertyViewHolder(view, viewType);

            }
            break;
            case 19: {
                view = LayoutInflater.from(parent.getContext()).inflate(2131559521, parent, false);
                holder = new PropertyViewHolder(view, viewType);
            }
            break;
            case 20: {
                view = LayoutInflater.from(parent.getContext()).inflate(2131559556, parent, false);
                holder = new PropertyViewHolder(view, viewType);
            }
            break;
            case 21: {
                view = LayoutInflater.from(parent.getContext()).inflate(2131559493, parent, false);
                holder = new PropertyViewHolder(view, viewType);
            }
            break;
            case 22: {
                view = LayoutInflater.from(parent.getContext()).inflate(2131559531, parent, false);
                holder = new PropertyViewHolder(view, viewType);
            }
            break;
            case 23: {
                if (newListPage) {
                    PropertyListItemBinding6 binding = PropertyListItemBinding6.inflate(
                            LayoutInflater.from(parent.getContext()), parent, false);
                    holder = new PropertyViewHolder(binding);
                } else {
                    view = LayoutInflater.from(parent.getContext()).inflate(2131559355, parent, false);
                    holder = new PropertyViewHolder(view, viewType);
                }
            }
            break;
            case 24: {
                if (newListPage) {

                    CarouselMapBinding binding = CarouselMapBinding.inflate(
                            LayoutInflater.from(parent.getContext()), parent, false);
                    holder = new PropertyViewHolder(binding);
                } else {
                    view = LayoutInflater.from(parent.getContext()).inflate(2131559467, parent, false);
                    holder = new PropertyViewHolder(view, viewType);

                }
            }
            break;
            case 25: {
                if (newListPage) {
                    CarouselMapBinding binding = CarouselMapBinding.inflate(
                            LayoutInflater.from(parent.getContext()), parent, false);
                    holder = new PropertyViewHolder(binding);
                } else {
                    view = LayoutInflater.from(parent.getContext()).inflate(2131559465, parent, false);
                    holder = new PropertyViewHolder(view, viewType);

                }
            }
            break;
            case 26: {
                if (newListPage) {
                    CarouselPagerBinding binding = CarouselPagerBinding.inflate(
                            LayoutInflater.from(parent.getContext()), parent, false);
                    holder = new PropertyViewHolder(binding);
                } else {
                    view = LayoutInflater.from(parent.getContext()).inflate(2131559422, parent, false);
                    holder = new PropertyViewHolder(view, viewType);

                }

            }
            break;
            case 27: {
                if (newListPage) {
                    PropertyListItemBinding6 binding = PropertyListItemBinding6.inflate(
                            LayoutInflater.from(parent.getContext()), parent, false);
                    holder = new PropertyViewHolder(binding);
                } else {
                    view = LayoutInflater.from(parent.getContext()).inflate(2131559377, parent, false);
                    holder = new PropertyViewHolder(view, viewType);
                }
            }
            break;
            case 28: {
                view = LayoutInflater.from(parent.getContext()).inflate(2131559544, parent, false);
                holder = new PropertyViewHolder(view, viewType);
            }
            break;
            case 29: {
                view = LayoutInflater.from(parent.getContext()).inflate(2131559547, parent, false);
                holder = new PropertyViewHolder(view, viewType);
            }
            break;

            case 33: {
                if (newListPage) {
                    PropertyListItemBinding6 binding = PropertyListItemBinding6.inflate(
                            LayoutInflater.from(parent.getContext()), parent, false);
                    holder = new PropertyViewHolder(binding);
                } else {
                    view = LayoutInflater.from(parent.getContext()).inflate(2131558918, parent, false);
                    holder = new PropertyViewHolder(view, viewType);
                }
            }
            break;
            case 30:
                view = LayoutInflater.from(parent.getContext()).inflate(2131558915, parent, false);
                holder = new PropertyViewHolder(view, viewType);
                break;
            case 31:
                view = LayoutInflater.from(parent.getContext()).inflate(2131558745, parent, false);
                holder = new PropertyViewHolder(view, viewType);
                break;
            // Shares the layout of type 31; the view constructor handles 31 and 32 in one case, so
            // both find the same banner image and card.
            case 32:
                view = LayoutInflater.from(parent.getContext()).inflate(2131558745, parent, false);
                holder = new PropertyViewHolder(view, viewType);
                break;

            case 35:
                view = LayoutInflater.from(parent.getContext()).inflate(2131559601, parent, false);
                holder = new PropertyViewHolder(view, viewType);
                break;

            // Reached for type 5, which getItemViewType returns for entries of no recognized
            // class; onBindViewHolder has no case for it, so those rows stay as inflated.
            default: {
                view = LayoutInflater.from(parent.getContext()).inflate(2131558533, parent, false);
                holder = new PropertyViewHolder(view, viewType);

            }
            break;
        }

        return holder;
    }

    /**
     * Asks the server for localities near the current search and shows up to five of them in an
     * end-of-list row. The request is posted as a form and answered as a string; the response
     * handler fills the holder's locality list and rebuilds its suggestion views, and a failed
     * request leaves the row as it was.
     */
    void loadNearbyLocalities(PropertyViewHolder holder) {
        new ApiRequestHandler() {
            @Override
            public String getUrl() {

                // Fills the URL template's @lat, @lng and @localityID placeholders from searchData
                // at request time; a multi-locality search sends its search parameters in place of
                // a single place ID.
                return ApiUrls.closebyLocalitiesUrl
                        .replace("@lat", "" + searchData.getLatitude())
                        .replace("@lng", "" + searchData.getLongitude())
                        .replace("@localityID", searchData.isMultiLocalitySearch() ? searchData.getSearchParams() : searchData.getPlaceId());
            }

            @Override
            public void onStringResponse(String response) {
                List<PropertyListingSimilarLocalitiesListItem> list = new ArrayList<>();
                boolean showNearbyLocalities = false;
                try {
                    JSONObject object = new JSONObject(response);

                    // Only a status of 200 inside the body counts as success; any other status, or
                    // a body that is not JSON, leaves showNearbyLocalities false so the row is not
                    // touched.
                    if (object.optInt("status") == 200) {
                        showNearbyLocalities = true;

                        JSONArray locArray = object.optJSONArray("data");
                        Gson gson = new Gson();
                        // Caps the list at five: a data array of 8 entries adds indexes 0 to 4,
                        // one of 3 entries adds all three. Each entry is turned back into a string
                        // and parsed by Gson into a locality item.
                        for (int i = 0; i < (locArray.length() > 5 ? 5 : locArray.length()); i++) {
                            PropertyListingSimilarLocalitiesListItem localitiesListItem = gson.fromJson(locArray.get(i).toString(), PropertyListingSimilarLocalitiesListItem.class);
                            list.add(localitiesListItem);
                        }
                        CrashLogger.logVerbose(LOG_TAG, "nearby data: " + locArray.toString());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Old suggestions are dropped and the rows rebuilt only after a status of 200.
                if (showNearbyLocalities && holder.localityItems != null) {
                    holder.localityItems.clear();
                    CrashLogger.logVerbose(LOG_TAG, "added " + list.size() + " items");
                    holder.localityItems.addAll(list);
                    holder.localityAdapter.notifyDataSetChanged();
                    bindLocalitySuggestions(holder);
                    CrashLogger.logVerbose(LOG_TAG, "adapter data: " + holder.localityAdapter.getCount());
                }
            }

            @Override
            public void onJsonResponse(JSONObject object) {

            }

            @Override
            public void onError(VolleyError error) {
                // Only the stack trace is printed, so the row keeps whatever suggestions or empty
                // message it showed before.
                error.printStackTrace();
            }

            @Override
            public Map<String, String> buildParams() {
                return super.buildParams();
            }
        }.postFormForString(0);
    }

    /**
     * Shows the footer call-to-action of an old-layout row and routes its tap to onHomeClicked; a
     * null holder is ignored.
     */
    private void showHomeButton(PropertyViewHolder holder) {
        if (holder == null)
            return;
        holder.footerCta.setVisibility(View.VISIBLE);
        holder.footerCta.setOnClickListener(this::onHomeClicked);
    }

    /**
     * Does nothing while offline; otherwise reports the tap through BuilderListener.onSave.
     */
    private void onHomeClicked(View view) {
        if (!AppUtilities2.isNetworkConnected(AppController.getInstance()))
            return;
        builderListener.onSave();
    }

    /**
     * Shows the footer link only for listing types 201 and 202 and hides it for other types.
     * Binding holders use the footer inside listItemBinding with onFilterClicked, view holders use
     * footerCta with onFilterAltClicked.
     */
    private void updateFooterVisibility(PropertyViewHolder holder) {
        if (AppController.getInstance().listingType == 201 || AppController.getInstance().listingType == 202) {
            if (holder.listItemBinding != null) {
                holder.listItemBinding.footerCta.setVisibility(View.VISIBLE);
                holder.listItemBinding.footerCta.setOnClickListener(this::onFilterClicked);
            } else {
                holder.footerCta.setVisibility(View.VISIBLE);
                holder.footerCta.setOnClickListener(this::onFilterAltClicked);
            }
        } else if (holder.listItemBinding != null) {
            holder.listItemBinding.footerCta.setVisibility(View.GONE);
        } else {
            holder.footerCta.setVisibility(View.GONE);
        }
    }

    /**
     * Fills a row by type. The type is recomputed from the entry at this position, so it must
     * still match the layout the holder was created for. Listeners are set again on each bind
     * because holders are reused for other entries; handlers that use the captured position see
     * the value from this bind, while those calling getAdapterPosition read it at tap time.
     */
    @Override
    public void onBindViewHolder(@NonNull PropertyViewHolder holder, int position) {

        switch (getItemViewType(position)) {
            case 1: {
                PropertyItem item = (PropertyItem) items.get(position);
                // New-layout property cards are filled entirely by bindPropertyCard; the return
                // skips the old-layout steps below, whose view fields are null in binding holders.
                if (newListPage) {
                    holder.bindPropertyCard(item);
                    return;
                }

                // Stored first because the contact, chat, maintenance-info and photo listeners set
                // once in the view constructor read currentItem when tapped, so it must name the
                // entry now on screen.
                holder.currentItem = item;
                holder.spotlightBadge.setVisibility(item.isSpotLight() ? View.VISIBLE : View.GONE);
                Visit visit = item.getVisit();

                if (visit == null) {
                    bindHighlights(holder, item);
                }


                // The live animation runs only when the item is live and the adapter's
                // showSponsored flag is on.
                if (item.isLive() && showSponsored) {
                    holder.liveAnimation.setVisibility(View.VISIBLE);
                    holder.liveAnimation.playAnimation();

                } else {
                    holder.liveAnimation.setVisibility(View.GONE);
                    holder.liveAnimation.pauseAnimation();
                }

                // The contacted state sets the contact button's label, and that label is also the
                // state the constructor's contact listener reads: if the text contains the
                // contacted string it fetches and dials the owner's number, otherwise it asks
                // BuilderListener to handle the row.
                if (item.getContactedStatusDetails()) {
                    holder.chatButton.setVisibility(View.VISIBLE);
                    holder.contactButton.setText(2131951820);
                    holder.contactButton.setCompoundDrawablesRelativeWithIntrinsicBounds(ContextCompat.getDrawable(holder.itemView.getContext(), 2131232200), null, null, null);

                } else {
                    holder.chatButton.setVisibility(View.GONE);
                    holder.contactButton.setText(2131951959);
                    holder.contactButton.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null);
                }
                if (visit != null) {

                    // The visit card lives in a ViewStub inflated on the first bind that has a
                    // visit. A ViewStub can be inflated once, and visitLabel staying null marks
                    // that it has not been; after inflation the card's views are found through
                    // itemView because the stub itself has been replaced.
                    if (holder.visitLabel == null) {
                        holder.visitStub.inflate();
                        holder.visitCard = holder.itemView.findViewById(2131368964);
                        holder.visitLabel = holder.itemView.findViewById(2131364646);
                        holder.visitTime = holder.itemView.findViewById(2131369047);

                    }
                    // Logged on every bind of a row with a visit, including rebinds while
                    // scrolling.
                    AppUtilities2.getInstance().logGaEvent(GoogleAnalyticsEventCategory.EC_SCHEDULE_VISIT, GoogleAnalyticsEventAction.EA_WATCHED_SCHEDULE_CARD, new HashMap<>());
                    holder.visitCard.setVisibility(View.VISIBLE);

                    String visitMessage = AppUtilities.getVisitMessage(visit);
                    if (visitMessage != null) {
                        // The visit message is parsed as HTML in legacy mode; a null message hides
                        // the card again right after it was shown.
                        holder.visitTime.setText(HtmlCompat.fromHtml(visitMessage, HtmlCompat.FROM_HTML_MODE_LEGACY));
                    } else
                        holder.visitCard.setVisibility(View.GONE);
                    // OR-ing the underline bit keeps the label's other paint flags; repeating it
                    // on later binds changes nothing since the bit is already set.
                    holder.visitLabel.setPaintFlags(holder.visitLabel.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                    holder.visitCard.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            builderListener.onPropertySelected(item);
                        }
                    });
                } else if (holder.visitCard != null) {
                    // Rows without a visit hide the card only if an earlier bind of this holder
                    // inflated it; otherwise the stub stays uninflated.
                    holder.visitCard.setVisibility(View.GONE);
                }


                List<String> photos = item.getThumbnailList();
                bindMediaSection(item, holder, photos);

                // A recycled holder may still be scrolled to another entry's photo, so the
                // carousel jumps back to the first photo and the previous arrow is hidden; the
                // next arrow appears when there are at least two photos.
                if (photos != null && photos.size() > 0) {
                    holder.photoRecycler.scrollToPosition(0);
                    holder.prevPhotoButton.setVisibility(View.GONE);
                    if (photos.size() > 1)
                        holder.nextPhotoButton.setVisibility(View.VISIBLE);
                }
                if (item.isManaged()) {
                    holder.managedIcon.setVisibility(View.VISIBLE);
                    holder.managedIcon.setImageResource(2131232071);
                    // Shifts the managed group by 22 dp when the managed icon shows and resets it
                    // to zero otherwise, so a recycled row does not keep the other state's margin.
                    // The params object is changed in place.
                    ViewGroup.MarginLayoutParams linearParams = (ViewGroup.MarginLayoutParams) holder.managedGroup.getLayoutParams();
                    linearParams.leftMargin = AppUtilities2.getInstance().dpToPx(22);
                } else {
                    holder.managedIcon.setVisibility(View.GONE);
                    ViewGroup.MarginLayoutParams linearParams = (ViewGroup.MarginLayoutParams) holder.managedGroup.getLayoutParams();
                    linearParams.leftMargin = 0;
                }
                if (item.getDisplayNudge() != null) {
                    PropertyNudgeData nudge = item.getDisplayNudge();
                    holder.nudgeContainer.setVisibility(View.VISIBLE);
                    // The gradient runs left to right from the nudge's start colour to its end
                    // colour. Color.parseColor throws IllegalArgumentException for a value it
                    // cannot read, so both colours must be strings such as "#RRGGBB"; the icon is
                    // loaded asynchronously by Glide.
                    GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{Color.parseColor(nudge.getStartColor()), Color.parseColor(nudge.getEndColor())});
                    gradientDrawable.setCornerRadius(5f);
                    holder.nudgeContainer.setBackground(gradientDrawable);
                    Glide.with(context)
                            .load(nudge.getIcon())
                            .into(holder.nudgeIcon);
                    holder.nudgeTag.setText(nudge.getTag());
                } else {
                    holder.nudgeContainer.setVisibility(View.GONE);
                }

                // Runs of whitespace, including line breaks, become one space and the ends are
                // trimmed, so "2 BHK  Flat\n in  X " shows as "2 BHK Flat in X".
                holder.titleText.setText(item.getPropertyTitle().replaceAll("\\s+", " ").trim());
                if (!TextUtils.isEmpty(item.getSubTitle()))
                    item.getSubTitle().replace("at NA,", "");

                holder.secondaryTitle.setText(HtmlUtils.formatHtml(item.getSecondaryTitle()));
                // Buy listings show the sale cost and EMI with the "EMI: " label in the default
                // typeface. Rent and flatmate listings reuse the same views for furnishing and
                // tenant details, and any other product type is shown as PG, with room types and
                // food instead of the rent details.
                if (item.getProductType().equals(PropertyItem.ProductType.BUY)) {
                    holder.priceText.setText(item.getBuyCost());
                    holder.emiText.setText(item.getEmi());
                    holder.emiText.setTypeface(Typeface.DEFAULT);
                    holder.sizeText.setText(item.getSize());
                    holder.emiLabel.setVisibility(View.VISIBLE);
                    holder.emiLabel.setText("EMI: ");

                    // Cost is divided by the number left after removing "Sq. Ft." and spaces from
                    // the size, so "1200 Sq. Ft." becomes 1200. The food container is hidden only
                    // when both parses succeed; a size that is not a plain number is logged and
                    // leaves it as it was.
                    try {
                        int pricePerSqft = Integer.parseInt("" + item.getCost()
                                / Integer.parseInt(item.getSize().replace("Sq. Ft.", "").replace(" ", "")));
                        CrashLogger.logDebug("pranav", "------- " + item.getSize() + ", " + item.getCost() + " , " + pricePerSqft);
                        holder.foodContainer.setVisibility(View.GONE);
                    } catch (NumberFormatException nfe) {
                        CrashLogger.logException(nfe);
                    } catch (Exception e) {
                        CrashLogger.logException(e);
                    }
                } else if (item.getProductType().equals(PropertyItem.ProductType.RENT) || item.getProductType().equals(PropertyItem.ProductType.FLATMATE)) {
                    holder.priceText.setText(item.getRent());
                    holder.emiText.setText(item.getFurnishing());
                    holder.emiText.setTypeface(Typeface.SERIF);
                    // Shared accommodation puts the bathroom text in the EMI label; otherwise the
                    // preferred tenant value is shown with underscores turned into spaces, so A_B
                    // shows as "A B".
                    if (item.isSharedAccommodation()) {
                        holder.emiLabel.setText(item.getBathrooms());
                    } else {
                        holder.emiLabel.setText(item.getPreferredTenant().replace("_", " "));
                    }

                    holder.sizeText.setText(item.getSize());
                    holder.rentDetails.setVisibility(View.VISIBLE);
                    holder.foodContainer.setVisibility(View.GONE);
                } else {
                    holder.priceText.setText(item.getPGRent());
                    holder.roomTypesText.setText(item.getRoomTypesAvailable());

                    holder.foodText.setText(item.getFoodFacility());
                    holder.foodContainer.setVisibility(View.VISIBLE);
                    holder.rentDetails.setVisibility(View.GONE);
                }

                if (item.isShortListed()) {
                    holder.shortlistButton.setImageResource(2131232566);
                } else {
                    holder.shortlistButton.setImageResource(2131232564);
                }
                if (!TextUtils.isEmpty(item.getThumbnailImage())) {

                }

                holder.typeImage.setImageResource(item.getTypeImage());
                // The tag joins the property ID, page number and serial number with &, so ID abc
                // on page 2 at serial 5 gives "abc&2&5". Other card types tag their rows in the
                // same three-part form with their own name first.
                holder.rootView.setTag(item.getPropertyID() + "&" + item.getPagenumber() + "&" + item.getSerialNumber());
                try {
                    // The viewer line appears from two viewers up, e.g. 3 gives "3 people viewing"
                    // with the rest on a second line; one or zero hides it. Errors while reading
                    // the count are logged and the row keeps its current state.
                    if (item.getActiveViewCount() >= 2 && holder.viewCountText != null) {
                        holder.viewCountText.setText(item.getActiveViewCount() + " people viewing \n this property right now");
                        Log.d(LOG_TAG, "onBindViewHolder: " + item.getActiveViewCount());
                        holder.viewCountText.setVisibility(View.VISIBLE);
                    } else
                        holder.viewCountText.setVisibility(View.GONE);
                } catch (Exception e) {
                    CrashLogger.logException(e);
                }
                holdersById.put(item.getPropertyID(), holder);
                propertiesById.put(item.getPropertyID(), item);

                // Maintenance details are skipped for listing type 203 and for items whose
                // showMaintenance is false. When shown, an included charge clears the amount text
                // and uses one icon while an extra charge shows "+ " and the other icon; when
                // hidden, the price text also loses its tap listener.
                if (AppController.getInstance().listingType != 203 && item.showMaintenance()) {

                    if (item.isMaintenanceIncluded()) {
                        holder.maintenanceAmount.setText("");
                        holder.maintenanceInfoIcon.setImageResource(2131232665);
                    } else {
                        holder.maintenanceAmount.setText("+ ");
                        holder.maintenanceInfoIcon.setImageResource(2131232437);

                    }
                    holder.maintenanceAmount.setVisibility(View.VISIBLE);
                    holder.maintenanceInfoIcon.setVisibility(View.VISIBLE);

                } else {
                    holder.maintenanceAmount.setText("");
                    holder.maintenanceInfoIcon.setVisibility(View.GONE);
                    holder.priceText.setOnClickListener(null);
                }
                holder.photoButton.setCompoundDrawablesWithIntrinsicBounds(2131232882, 0, 0, 0);
                AppUtilities2.getInstance().updatePhotoButton(item, holder.photoButton, holder.photoCounter);
                // Arms the next idle callback to refresh this row's counter and arrows.
                scrollPending = true;
                // Videos are counted with photos, so 4 thumbnails and 2 approved videos start the
                // counter at "1/6".
                int photoCount = countPhotos(item);
                holder.photoCounter.setText("1/" + photoCount);

                LinearLayoutManager layoutManager = (LinearLayoutManager) holder.photoRecycler.getLayoutManager();
                // The previous listener is removed first; without that a recycled holder would
                // keep one listener per earlier bind, each updating the counter with a stale photo
                // total.
                if (holder.photoScrollListener != null) holder.photoRecycler.removeOnScrollListener(holder.photoScrollListener);
                holder.photoRecycler.addOnScrollListener(holder.photoScrollListener = new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                        super.onScrollStateChanged(recyclerView, newState);
                        // On settling with a refresh pending, the first visible photo decides the
                        // arrows and counter: with 5 items and index 2 visible, both arrows show
                        // and the counter reads "3/5"; at index 4 the next arrow hides. The flag
                        // is cleared, so later idle callbacks do nothing until something sets it
                        // again.
                        if (newState == RecyclerView.SCROLL_STATE_IDLE && scrollPending) {
                            scrollPending = false;
                            if (layoutManager != null) {
                                int currentPosition = layoutManager.findFirstVisibleItemPosition();
                                CrashLogger.logVerbose(LOG_TAG, "onScrolled: " + currentPosition);

                                if (currentPosition <= 0)
                                    holder.prevPhotoButton.setVisibility(View.GONE);
                                else
                                    holder.prevPhotoButton.setVisibility(View.VISIBLE);
                                if (currentPosition >= holder.mediaAdapter.getItemCount() - 1) {
                                    holder.nextPhotoButton.setVisibility(View.GONE);
                                } else
                                    holder.nextPhotoButton.setVisibility(View.VISIBLE);

                                holder.photoCounter.setText((currentPosition + 1) + "/" + photoCount);
                            }
                        }
                        // A user drag re-arms the refresh, so the idle state that ends the gesture
                        // updates the counter.
                        if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                            scrollPending = true;
                        }
                    }

                });
            }
            break;
            case 2: {
                // Called for both layouts with the old-layout locality and count views, which are
                // null in binding holders; bindAlertFilters checks the locality view for null.
                bindAlertFilters(holder.alertLocality, holder.alertFilterCount);
                GetAlertsItem alert = (GetAlertsItem) items.get(position);
                if (newListPage) {
                    // Joins the text of each searched locality with commas in the map's iteration
                    // order, so localities A and B give "A,B"; an empty map leaves the label
                    // empty.
                    String locations = "";
                    for (LocalityObjForSearch l : searchData.getLocalityMap().values()) {
                        if (!locations.isEmpty()) {
                            locations += ",";
                        }
                        locations += l.getText();
                    }
                    holder.alertBinding.localityText.setText(locations);
                    // The card and its button run the same three steps: a refresh request, an
                    // ad-space report with the bind-time position, and the entry's analytics
                    // event.
                    holder.alertBinding.alertCard.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            builderListener.onRefresh();
                            builderListener.onLocationChanged(position, alert.getAdSpaceName(), alert.getAdSpaceId(), alert.getName(), alert.getAdId());
                            AppUtilities2.getInstance().logGaEvent(alert.getGaCategory(), alert.getGaName(), new HashMap<>());

                        }

                    });
                    holder.alertBinding.alertButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            builderListener.onRefresh();
                            builderListener.onLocationChanged(position, alert.getAdSpaceName(), alert.getAdSpaceId(), alert.getName(), alert.getAdId());
                            AppUtilities2.getInstance().logGaEvent(alert.getGaCategory(), alert.getGaName(), new HashMap<>());

                        }

                    });
                    holder.bindAlert(alert);
                } else {
                    // The old layout reports the tap from the button, and the card forwards its
                    // own taps to the button through performClick so both share one path.
                    holder.alertButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            builderListener.onRefresh();
                            builderListener.onLocationChanged(position, alert.getAdSpaceName(), alert.getAdSpaceId(), alert.getName(), alert.getAdId());
                            AppUtilities2.getInstance().logGaEvent(alert.getGaCategory(), alert.getGaName(), new HashMap<>());

                        }

                    });
                    holder.alertCard.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            holder.alertButton.performClick();

                        }

                    });
                    holder.rootView.setTag(alert.getName() + "&" + alert.getPageNumber() + "&" + alert.getSerialNumber());
                }

            }
            break;
            case 4: {
                holder.promoContainer.setVisibility(View.VISIBLE);
                holder.promoImage.setVisibility(View.GONE);

                BuyPlanItem planItem = (BuyPlanItem) items.get(position);
                // One listener serves the promo image, action button and card root. Offline taps
                // are ignored before anything is reported or logged.
                View.OnClickListener clickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!AppUtilities2.isNetworkConnected(AppController.getInstance()))
                            return;

                        builderListener.onLocationChanged(position, planItem.getAdSpaceName(), planItem.getAdSpaceId(), planItem.getName(), planItem.getAdId());

                        // Listing type 202 opens buyer plans and other types open tenant plans.
                        // The configuration flag picks the hybrid screen with the matching plan
                        // URL, after storing "from:list" through setNbParam; otherwise a native
                        // plans screen starts with source "list".
                        if (AppController.getInstance().listingType == 202) {
                            if (AppPreferences.getConfiguration().getEnableHybridResidentialPlans()) {
                                AppPreferences.setNbParam("from:list");
                                HybridGenericActivity.start(activity, AppPreferences.getPlanUrls().getNb_residential_buyer_url());
                            } else {
                                Intent i = new Intent(context, BuyerPlansActivity.class);
                                i.putExtra("source", "list");
                                context.startActivity(i);
                            }

                        } else {
                            if (AppPreferences.getConfiguration().getEnableHybridResidentialPlans()) {
                                AppPreferences.setNbParam("from:list");
                                HybridGenericActivity.start(activity, AppPreferences.getPlanUrls().getNb_residential_tenant_url());
                            } else {
                                Intent intent = new Intent(context, NbMyPlanActivity.class);
                                intent.putExtra("source", "list");
                                context.startActivity(intent);
                            }

                        }

                        AppUtilities2.getInstance().logGaEvent(planItem.getGaCategory(), planItem.getGaName(), new HashMap<>());


                    }
                };

                holder.promoImage.setOnClickListener(clickListener);
                holder.actionButton.setOnClickListener(clickListener);
                holder.buyPlanRoot.setOnClickListener(clickListener);


                holder.rootView.setTag(planItem.getName() + "&" + planItem.getPageNumber() + "&" + planItem.getSerialNumber());
            }
            break;
            case 3: {
                // The configured image replaces the built-in promo container when its URL is set.
                // The image and the action button both open the photo upload screen and log
                // CLICK_AND_EARN; the entry is read just for the row tag.
                if (!TextUtils.isEmpty(cardConfig.getClickAndEarnImageUrl())) {
                    holder.promoContainer.setVisibility(View.GONE);
                    holder.promoImage.setVisibility(View.VISIBLE);
                    Glide.with(holder.itemView.getContext()).load(cardConfig.getClickAndEarnImageUrl()).into(holder.promoImage);
                } else {
                    holder.promoContainer.setVisibility(View.VISIBLE);
                    holder.promoImage.setVisibility(View.GONE);
                }

                holder.promoImage.setOnClickListener(v -> {
                    Intent intent = new Intent(context, NBClickNEarnUploadPhotos.class);
                    context.startActivity(intent);
                    AppUtilities2.getInstance().logGaEvent(GoogleAnalyticsEventCategory.EC_PROPERTY_LISTING, "CLICK_AND_EARN", new HashMap<>());
                });

                holder.actionButton.setOnClickListener(v -> {
                    Intent intent = new Intent(context, NBClickNEarnUploadPhotos.class);
                    context.startActivity(intent);
                    AppUtilities2.getInstance().logGaEvent(GoogleAnalyticsEventCategory.EC_PROPERTY_LISTING, "CLICK_AND_EARN", new HashMap<>());
                });
                ClickAndEarnItem item = (ClickAndEarnItem) items.get(position);
                holder.rootView.setTag("click_and_earn&" + item.getPageNumber() + "&" + item.getSerialNumber());
            }
            break;

            case 6: {
                // Multi-locality searches get a generic heading; a single search names its
                // locations from searchData.
                if (searchData.isMultiLocalitySearch()) {

                    holder.titleText.setText("Showing properties near your searched localities");
                } else {
                    holder.titleText.setText("Showing properties near " + searchData.getSearchLocationNames());
                }
                NearbyProperties item = (NearbyProperties) items.get(position);
                holder.rootView.setTag(item.getName() + "&" + item.getPageNumber() + "&" + item.getSerialNumber());
            }
            break;

            case 7: {

                // A new pager adapter is built on each bind and kept on the holder. Its callback
                // stores the deeplink on AppController before checking openIn, so the link is
                // recorded even when openIn is neither "app" nor "web" and no screen opens; for
                // those two values the launcher activity starts with both extras.
                FloatingBannerPagerAdapter pagerAdapter = new FloatingBannerPagerAdapter(fragmentManager, new BannerActionListener() {
                    @Override
                    public void onBannerAction(String openIn, String deeplink) {
                        CrashLogger.logError("pranav", "deeplink " + deeplink);
                        Intent i = new Intent(context, NBLauncherActivity.class);
                        AppController.getInstance().pendingDeeplink = deeplink;
                        i.putExtra("openIn", openIn);
                        i.putExtra("deeplink", deeplink);
                        if ("app".equalsIgnoreCase(openIn) || "web".equalsIgnoreCase(openIn))
                            context.startActivity(i);

                    }
                });
                holder.bannerAdapter = pagerAdapter;
                holder.bannerPager.setAdapter(pagerAdapter);
                // Keeps two pages on each side attached; the 10 dp side padding with clipToPadding
                // off lets neighbouring banners show at the edges, with a 5 dp margin between
                // pages.
                holder.bannerPager.setOffscreenPageLimit(2);
                holder.bannerPager.setPadding(AppUtilities2.getInstance().dpToPx(10), 0, AppUtilities2.getInstance().dpToPx(10), 0);
                holder.bannerPager.setClipToPadding(false);
                holder.bannerPager.setPageMargin(AppUtilities2.getInstance().dpToPx(5));

                holder.bannerText.setText(AppController.getInstance().bannerTitle);
                BannerPager planItem = (BannerPager) items.get(position);
                holder.rootView.setTag("plan_banner&" + planItem.getPageNumber() + "&" + planItem.getSerialNumber());

            }
            break;
            case 8: {

                // The list adapter wraps the holder's localityItems, the same list
                // loadNearbyLocalities fills, and builds a row per index on request.
                // bindLocalitySuggestions asks it for each view with no convertView, so every
                // suggestion is inflated fresh into the container rather than recycled.
                holder.localityAdapter = new ArrayAdapter<PropertyListingSimilarLocalitiesListItem>(context, 2131559370, holder.localityItems) {
                    @Override
                    public View getView(int index, View convertView, ViewGroup parent) {
                        if (convertView == null) {
                            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                            convertView = inflater.inflate(2131559370, null);
                        }
                        TextView localitName = convertView.findViewById(2131365146);
                        localitName.setText(holder.localityItems.get(index).getName());
                        convertView.findViewById(2131365721);
                        convertView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                // Forwards the tapped locality to the listener cast from the
                                // context below; with a null listener the tap is only logged.
                                CrashLogger.logVerbose(LOG_TAG, "clicked: " + index + " -> " + holder.localityItems.get(index));
                                if (holder.similarLocalityListener != null)
                                    holder.similarLocalityListener.onLocalityClick(holder.localityItems.get(index));


                            }
                        });
                        return convertView;
                    }
                };
                // Listing types 205 and 206 open the commercial requirement screen and other types
                // the residential one, both seeded with the current searchData.
                holder.postRequirementButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (AppController.getInstance().listingType != 205 && AppController.getInstance().listingType != 206) {
                            PostUrRequirementActivity.startWithSearchData(context, 1, searchData);

                        } else {
                            NewCommercialPostYourRequirementActivity.launchFromSearch(context, 1, searchData);
                        }

                    }
                });
                // The cast throws ClassCastException unless the context implements
                // SimilarLocalityListener.
                holder.similarLocalityListener = (SimilarLocalityListener) context;
                // A new request goes out on each bind of this row; its answer arrives later and
                // updates the holder captured here.
                loadNearbyLocalities(holder);
                if (hideHeader) {
                    holder.requirementLayout.setVisibility(View.GONE);
                    holder.requirementButtons.setVisibility(View.GONE);
                } else {
                    holder.requirementLayout.setVisibility(View.VISIBLE);
                    holder.requirementButtons.setVisibility(View.VISIBLE);
                }

            }
            break;

            case 9: {
                // The configured image is used when set; otherwise the built-in container shows
                // with a fixed remote image loaded into rentalAgreementImage. Both images call
                // BuilderListener.onDone and log the explore event.
                if (!TextUtils.isEmpty(cardConfig.getRentalAgreementImageUrl())) {
                    holder.promoContainer.setVisibility(View.GONE);
                    holder.promoImage.setVisibility(View.VISIBLE);
                    Glide.with(holder.itemView.getContext()).load(cardConfig.getRentalAgreementImageUrl()).into(holder.promoImage);
                } else {
                    holder.promoContainer.setVisibility(View.VISIBLE);
                    holder.promoImage.setVisibility(View.GONE);
                    Glide.with(holder.itemView.getContext()).load("https://firebasestorage.googleapis.com/v0/b/sample-bucket.appspot.com/o/android_app_images%2Frental_agreement_2022.png?alt=media&token=STORAGE_TOKEN_PLACEHOLDER").into(holder.rentalAgreementImage);
                }

                holder.promoImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        builderListener.onDone();
                        AppUtilities2.getInstance().logGaEvent(GoogleAnalyticsEventCategory.EC_PROPERTY_LISTING, "RENTAL_AGREEMENT_EXPLORE", new HashMap<>());
                    }
                });
                holder.rentalAgreementImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        builderListener.onDone();
                        AppUtilities2.getInstance().logGaEvent(GoogleAnalyticsEventCategory.EC_PROPERTY_LISTING, "RENTAL_AGREEMENT_EXPLORE", new HashMap<>());
                    }
                });
                RentalAgreementMarketing marketing = (RentalAgreementMarketing) items.get(position);
                holder.rootView.setTag("rental_agreement_marketing&" + marketing.getPageNumber() + "&" + marketing.getSerialNumber());
            }
            break;
            case 10: {

                // The configured image is used when set, else the built-in layout. The image and
                // the card both open the packers screen with the context cast to Activity, then
                // log a source tag for listing types 201, 203 and 204; other listing types open
                // the screen without logging a source.
                if (!TextUtils.isEmpty(cardConfig.getPackersMoversImageUrl())) {
                    holder.promoContainer.setVisibility(View.GONE);
                    holder.promoImage.setVisibility(View.VISIBLE);
                    Glide.with(holder.itemView.getContext()).load(cardConfig.getPackersMoversImageUrl()).into(holder.promoImage);
                } else {
                    holder.promoContainer.setVisibility(View.VISIBLE);
                    holder.promoImage.setVisibility(View.GONE);
                }


                holder.promoImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Activity listPageActivity = (Activity) context;
                        AppUtilities2.getInstance().openPackersMovers(listPageActivity, null);
                        if (AppController.getInstance().listingType == 201) {
                            AppUtilities2.logPackersMoversSource(GoogleAnalyticsEventCategory.EC_PACKERS_MOVERS, "LIST-RENT");
                        } else if (AppController.getInstance().listingType == 203) {
                            AppUtilities2.logPackersMoversSource("packersMovers", "LIST-PG");
                        } else if (AppController.getInstance().listingType == 204) {
                            AppUtilities2.logPackersMoversSource("packersMovers", "LIST-SHARED");
                        }
                    }
                });
                holder.packersCard.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Activity listPageActivity = (Activity) context;
                        AppUtilities2.getInstance().openPackersMovers(listPageActivity, null);
                        if (AppController.getInstance().listingType == 201) {
                            AppUtilities2.logPackersMoversSource("packersMovers", "LIST-RENT");
                        } else if (AppController.getInstance().listingType == 203) {
                            AppUtilities2.logPackersMoversSource("packersMovers", "LIST-PG");
                        } else if (AppController.getInstance().listingType == 204) {
                            AppUtilities2.logPackersMoversSource("packersMovers", "LIST-SHARED");
                        }
                    }
                });

                PackersMovers packersMovers = (PackersMovers) items.get(position);
                holder.rootView.setTag("pnm_banner_horizontal&" + packersMovers.getPageNumber() + "&" + packersMovers.getSerialNumber());
            }
            break;
            case 14: {
                // An empty configured URL hides the builder image; otherwise Glide loads it with
                // one drawable as both placeholder and error image. The tap is handled by
                // BuilderCardClickListener with this adapter and the entry.
                BuilderItem builderItem = (BuilderItem) items.get(position);
                if (!TextUtils.isEmpty(cardConfig.getBuilderCardBuy()))
                    Glide.with(context).setDefaultRequestOptions(new RequestOptions().error(2131231539).placeholder(2131231539)).load(cardConfig.getBuilderCardBuy()).into(holder.builderImage);
                else
                    holder.builderImage.setVisibility(View.GONE);
                holder.builderImage.setOnClickListener(new BuilderCardClickListener(this, builderItem));
                holder.rootView.setTag("builder_banner&" + builderItem.getPageNumber() + "&" + builderItem.getSerialNumber());
            }
            break;
            case 15: {

                // The source tag follows the listing type: 201 gives LIST-CARD-RENT, 202
                // LIST-CARD-BUY and any other value LIST-CARD-PG. For 202 the entry at the
                // holder's layout position decides: the message "PAINTING" opens painting, another
                // non-empty message opens interiors, and an empty or null one opens nothing; other
                // listing types open painting. Exceptions, such as from a non-Activity context,
                // are logged.
                holder.promoImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            String src = "";
                            if (AppController.getInstance().listingType == 201) {

                                src = "LIST-CARD-RENT";
                            } else if (AppController.getInstance().listingType == 202) {
                                src = "LIST-CARD-BUY";
                            } else {
                                src = "LIST-CARD-PG";
                            }

                            if (AppController.getInstance().listingType == 202) {
                                if (items.get(holder.getLayoutPosition()) instanceof Zefo) {
                                    Zefo item = (Zefo) items.get(holder.getLayoutPosition());
                                    if (item != null && item.getMessage() != null && !item.getMessage().isEmpty()) {
                                        if (item.getMessage().equals("PAINTING")) {
                                            AppUtilities2.openHomePainting((Activity) context, "listPage", "HomePainting", src);
                                            AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_PageOpen, "HomePainting_list-buy");
                                            AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_LIST_PLAN_CARD, "paintingMainCard");


                                        } else {
                                            AppUtilities2.openHomeInterior((Activity) context, AppUtilities2.buildInteriorParams("listPage", "interiors", "listPage", "homeInterior"));
                                            AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_PageOpen, "home-interiors_list-buy");
                                            AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_LIST_PLAN_CARD, "interiorMainCard");


                                        }
                                    }

                                }
                            } else {
                                AppUtilities2.openHomePainting((Activity) context, "listPage", "HomePainting", src);
                                AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_PageOpen, "HomePainting_list-rent");
                                AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_LIST_PLAN_CARD, "paintingMainCard");


                            }
                        } catch (Exception e) {
                            CrashLogger.logException(e);
                        }

                    }
                });
                // Texts and image follow the same choice as the tap: for listing type 202 a
                // "PAINTING" message gets the painter copy and home-painting image, another
                // non-empty message the interior copy and image; other listing types use the
                // painter copy. Each image falls back to the built-in container when its
                // configured URL is empty.
                if (AppController.getInstance().listingType == 202) {
                    if (items.get(position) instanceof Zefo) {

                        Zefo item = (Zefo) items.get(position);
                        if (item != null && item.getMessage() != null && !item.getMessage().isEmpty()) {
                            if (item.getMessage().equals("PAINTING")) {
                                holder.painterIcon.setImageResource(2131232214);
                                holder.painterTitle.setText("Professional Painters");
                                holder.painterSubtitle.setText("Upto 30% Discount");
                                holder.painterButton.setText("View Offers");
                                if (!TextUtils.isEmpty(cardConfig.getHomePaintingImageUrl())) {
                                    holder.promoContainer.setVisibility(View.GONE);
                                    holder.promoImage.setVisibility(View.VISIBLE);
                                    Glide.with(holder.itemView.getContext()).load(cardConfig.getHomePaintingImageUrl()).into(holder.promoImage);
                                } else {
                                    holder.promoContainer.setVisibility(View.VISIBLE);
                                    holder.promoImage.setVisibility(View.GONE);
                                }


                            } else {
                                holder.painterIcon.setImageResource(2131232211);
                                holder.painterTitle.setText("BEST INTERIOR DESIGNERS");
                                holder.painterSubtitle.setText("MAKE YOUR HOME BEAUTIFUL");
                                holder.painterButton.setText("View Offers");
                                if (!TextUtils.isEmpty(cardConfig.getHomeInteriorImageUrl())) {
                                    holder.promoContainer.setVisibility(View.GONE);
                                    holder.promoImage.setVisibility(View.VISIBLE);
                                    Glide.with(holder.itemView.getContext()).load(cardConfig.getHomeInteriorImageUrl()).into(holder.promoImage);
                                } else {
                                    holder.promoContainer.setVisibility(View.VISIBLE);
                                    holder.promoImage.setVisibility(View.GONE);
                                }


                            }
                        }

                    }
                } else {
                    holder.painterIcon.setImageResource(2131232214);
                    holder.painterTitle.setText("Professional Painters");
                    holder.painterSubtitle.setText("Upto 30% Discount");
                    holder.painterButton.setText("View Offers");
                    if (!TextUtils.isEmpty(cardConfig.getHomePaintingImageUrl())) {
                        holder.promoContainer.setVisibility(View.GONE);
                        holder.promoImage.setVisibility(View.VISIBLE);
                        Glide.with(holder.itemView.getContext()).load(cardConfig.getHomePaintingImageUrl()).into(holder.promoImage);
                    } else {
                        holder.promoContainer.setVisibility(View.VISIBLE);
                        holder.promoImage.setVisibility(View.GONE);
                    }
                }

                Zefo item = (Zefo) items.get(position);
                holder.rootView.setTag(item.getName() + "&" + item.getPageNumber() + "&" + item.getSerialNumber());

            }
            break;

            case 17: {
                PropertyItem item = (PropertyItem) items.get(position);
                // Commercial cards only show whether maintenance is included: a single space for
                // included and " + " for extra, each with its own icon.
                if (item.isMaintenanceIncluded()) {
                    holder.maintenanceText.setText(" ");
                    holder.maintenanceIcon.setImageResource(2131232665);
                } else {
                    holder.maintenanceText.setText(" + ");
                    holder.maintenanceIcon.setImageResource(2131232437);
                }
            }
            break;
            case 18: {
                // The switch and close button are wired only when the preference says the alert
                // should show. Both collapse the card by zeroing its height and hiding it; the
                // switch first sends the new toggle state with the "androidApp-Listing" source,
                // and the close button records a timestamp.
                if (AppPreferences.shouldShowWhatsappAlert()) {
                    holder.whatsappSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
                        AppUtilities2.UserStatusHelper.updateToggle(isChecked, "androidApp-Listing");
                        holder.cardView.getLayoutParams().height = 0;
                        holder.cardView.setVisibility(View.GONE);
                    });

                    holder.whatsappClose.setOnClickListener(v -> {
                        AppUtilities2.UserStatusHelper.markTimestamp();
                        holder.cardView.getLayoutParams().height = 0;
                        holder.cardView.setVisibility(View.GONE);
                    });
                }

            }
            break;
            case 19: {
                // Home-loan rows only set their tag here; images and taps are wired once in the
                // view constructor.
                HomeLoans homeLoans = (HomeLoans) items.get(position);
                holder.rootView.setTag(homeLoans.getName() + "&" + homeLoans.getPageNumber() + "&" + homeLoans.getSerialNumber());
            }
            break;
            case 20: {
                // The configured image is used when set, else the built-in layout. The image and
                // the card both open pay-rent with a category from the listing type, 201 and 204
                // giving RENT and 203 giving PG; any other type leaves it empty, so the source
                // becomes "LIST-".
                if (!TextUtils.isEmpty(cardConfig.getPayRentImageUrl())) {
                    holder.promoContainer.setVisibility(View.GONE);
                    holder.promoImage.setVisibility(View.VISIBLE);
                    Glide.with(holder.itemView.getContext()).load(cardConfig.getPayRentImageUrl()).into(holder.promoImage);
                } else {
                    holder.promoContainer.setVisibility(View.VISIBLE);
                    holder.promoImage.setVisibility(View.GONE);
                }
                holder.promoImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String category = "";
                        if (AppController.getInstance().listingType == 201 || AppController.getInstance().listingType == 204) {
                            category = "RENT";
                        } else if (AppController.getInstance().listingType == 203) {
                            category = "PG";
                        }
                        AppUtilities2.openPayRent((Activity) context, "LIST-" + category, "PayRent", "LIST-" + category);
                        AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_LIST_PLAN_CARD, "PayRent-list");
                    }
                });
                holder.payRentCard.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String category = "";
                        if (AppController.getInstance().listingType == 201 || AppController.getInstance().listingType == 204) {
                            category = "RENT";
                        } else if (AppController.getInstance().listingType == 203) {
                            category = "PG";
                        }
                        AppUtilities2.openPayRent((Activity) context, "LIST-" + category, "PayRent", "LIST-" + category);
                        AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_LIST_PLAN_CARD, "PayRent-list");
                    }
                });
                PayRentItem payRentItem = (PayRentItem) items.get(position);
                holder.rootView.setTag("rent_pay_banner&" + payRentItem.getPageNumber() + "&" + payRentItem.getSerialNumber());
            }
            break;
            case 21: {
                // The same listing-type mapping as the painting card picks the category. The image
                // and the whole row both open home cleaning, and the row listener is set again on
                // each bind.
                if (!TextUtils.isEmpty(cardConfig.getHomeCleaningImageUrl())) {
                    holder.promoContainer.setVisibility(View.GONE);
                    holder.promoImage.setVisibility(View.VISIBLE);
                    Glide.with(holder.itemView.getContext()).load(cardConfig.getHomeCleaningImageUrl()).into(holder.promoImage);

                } else {
                    holder.promoContainer.setVisibility(View.VISIBLE);
                    holder.promoImage.setVisibility(View.GONE);
                }

                holder.promoImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String category = "";
                        if (AppController.getInstance().listingType == 201) {
                            category = "LIST-CARD-RENT";
                        } else if (AppController.getInstance().listingType == 202) {
                            category = "LIST-CARD-BUY";
                        } else {
                            category = "LIST-CARD-PG";
                        }

                        AppUtilities2.openHomeCleaning((Activity) context, "listPropertyCard", "HomeCleaning", category);

                    }
                });
                holder.itemView.setOnClickListener(v -> {
                    String category = "";
                    if (AppController.getInstance().listingType == 201) {
                        category = "LIST-CARD-RENT";
                    } else if (AppController.getInstance().listingType == 202) {
                        category = "LIST-CARD-BUY";
                    } else {
                        category = "LIST-CARD-PG";
                    }

                    AppUtilities2.openHomeCleaning((Activity) context, "listPropertyCard", "HomeCleaning", category);

                });

                Cleaning homeLeaning = (Cleaning) items.get(position);
                holder.rootView.setTag("cleaning_banner_horizontal&" + homeLeaning.getPageNumber() + "&" + homeLeaning.getSerialNumber());

            }
            break;
            case 22: {


                // Legal-assistance taps are wired in the view constructor; binding only tags the
                // row.
                LegalAssistance legalAssistance = (LegalAssistance) items.get(position);
                holder.rootView.setTag("legal_banner_horizontal&" + legalAssistance.getPageNumber() + "&" + legalAssistance.getSerialNumber());
            }
            break;
            case 23: {
                // New layouts build a fresh adapter in bindPremiumProperties. The old layout
                // reuses the holder's own premium adapter, resets its listener and gives the
                // recycler a new horizontal layout manager on each bind; a null list leaves the
                // carousel as it was, but the tag is still set.
                PremiumPropertiesItem item = (PremiumPropertiesItem) items.get(position);
                List<PropertyItem> propertyItems = item.getPropertyItems();
                if (newListPage) {
                    holder.bindPremiumProperties(propertyItems);
                } else {

                    if (propertyItems != null) {
                        holder.premiumAdapter.setPremiumListener(propertyItemListener);
                        RecyclerView recyclerView = holder.premiumRecycler;
                        Context context = holder.rootView.getContext();
                        LinearLayoutManager mLayoutManager = new LinearLayoutManager(
                                context,
                                LinearLayoutManager.HORIZONTAL,
                                false
                        );
                        recyclerView.setLayoutManager(mLayoutManager);
                        holder.premiumRecycler.setAdapter(holder.premiumAdapter);
                        holder.premiumAdapter.setItems(propertyItems);
                    }

                    holder.rootView.setTag("premium_properties_carousel&" + item.getPageNumber() + "&" + item.getSerialNumber());
                }
            }
            break;
            case 24: {
                // In the old layout a new society adapter is made on each bind, and the tag is set
                // only when the list is not null.
                SocietiesListItem item = (SocietiesListItem) items.get(position);
                List<SocietyItem> propertyItems = item.getPropertyItems();
                if (newListPage) {
                    holder.bindTopSocieties(propertyItems);
                } else {

                    if (propertyItems != null) {
                        SocietyCardAdapter adapter = new SocietyCardAdapter();
                        adapter.setItemClickListener(propertyItemListener);
                        adapter.setItems(propertyItems);
                        RecyclerView recyclerView = holder.societyRecycler;
                        Context context = holder.rootView.getContext();
                        LinearLayoutManager mLayoutManager = new LinearLayoutManager(
                                context,
                                LinearLayoutManager.HORIZONTAL,
                                false
                        );
                        recyclerView.setLayoutManager(mLayoutManager);
                        holder.societyRecycler.setAdapter(adapter);
                        holder.rootView.setTag("top_societies_carousel&" + item.getPageNumber() + "&" + item.getSerialNumber());
                    }
                }
            }
            break;
            case 25: {
                BuilderListItem item = (BuilderListItem) items.get(position);
                List<SocietyItem> propertyItems = item.getPropertyItems();
                if (newListPage) {
                    holder.bindSocietyCarouselBuilder(propertyItems);
                } else {

                    if (propertyItems != null) {
                        SocietyListAdapter societyListAdapter = new SocietyListAdapter();
                        societyListAdapter.setItemClickListener(propertyItemListener);
                        societyListAdapter.setItems(propertyItems);
                        RecyclerView recyclerView = holder.societyRecycler;
                        Context context = holder.rootView.getContext();
                        LinearLayoutManager mLayoutManager = new LinearLayoutManager(
                                context,
                                LinearLayoutManager.HORIZONTAL,
                                false
                        );
                        recyclerView.setLayoutManager(mLayoutManager);
                        holder.societyRecycler.setAdapter(societyListAdapter);
                        // The title link shows only when the selected city's lower-cased name is
                        // in supportedCityKeys; the selected city and its name must be non-null
                        // here.
                        if (AppPreferences.supportedCityKeys.contains(searchData.getSelectedCity().getName().toLowerCase()))
                            holder.builderTitle.setVisibility(View.VISIBLE);
                        else
                            holder.builderTitle.setVisibility(View.GONE);
                        // Offline taps are ignored; otherwise the new-projects URL is built from
                        // the lower-cased search location names and city and opened through the
                        // hybrid deeplink handler.
                        holder.builderTitle.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (!AppUtilities2.isNetworkConnected(AppController.getInstance()))
                                    return;
                                String projectLinkUrl = buildSearchUrl(searchData.getSearchLocationNames().toLowerCase(), searchData.getSelectedCity().getName().toLowerCase());
                                HybridDeeplinkHandler.openHybridUrl(activity, projectLinkUrl, "");

                            }
                        });
                        holder.rootView.setTag("builder_projects_carousel&" + item.getPageNumber() + "&" + item.getSerialNumber());
                    }
                }
            }
            break;
            case 26: {
                // In the old layout the holder's similar adapter gets the property-action listener
                // and the list, on a new horizontal layout manager.
                SimilarPropertiesItem item = (SimilarPropertiesItem) items.get(position);
                List<PropertyItem> propertyItems = item.getPropertyItems();
                if (newListPage) {
                    holder.bindSimilarProperties(propertyItems);
                } else {

                    if (propertyItems != null) {
                        holder.similarAdapter.setClickListener(propertyActionListener);
                        RecyclerView recyclerView = holder.similarRecycler;
                        Context context = holder.rootView.getContext();
                        LinearLayoutManager mLayoutManager = new LinearLayoutManager(
                                context,
                                LinearLayoutManager.HORIZONTAL,
                                false
                        );
                        recyclerView.setLayoutManager(mLayoutManager);
                        holder.similarRecycler.setAdapter(holder.similarAdapter);
                        holder.similarAdapter.setItems(propertyItems);
                        holder.rootView.setTag("similar_properties_carousel&" + item.getPageNumber() + "&" + item.getSerialNumber());
                    }
                }
            }
            break;
            case 27: {
                RecommendationPropertiesItem item = (RecommendationPropertiesItem) items.get(position);
                List<RecPropertyItem> propertyItems = item.getPropertyItems();
                if (newListPage) {
                    holder.bindRecommendations(propertyItems);
                } else {


                    // The heading and footer change only when AppController has a non-empty
                    // recommendation city, which keeps capitalizeFirst away from an empty string;
                    // a city of "xyz" gives "Recommendations for Xyz".
                    if (AppController.getInstance().recommendationCity != null && !AppController.getInstance().recommendationCity.isEmpty()) {
                        holder.recommendTitle.setText("Recommendations for " + capitalizeFirst(AppController.getInstance().recommendationCity));
                        updateFooterVisibility(holder);
                    }

                    if (propertyItems != null) {
                        holder.recommendationAdapter.setListener(recPropertyListener);
                        RecyclerView recyclerView = holder.recommendRecycler;
                        Context context = holder.rootView.getContext();
                        LinearLayoutManager mLayoutManager = new LinearLayoutManager(
                                context,
                                LinearLayoutManager.HORIZONTAL,
                                false
                        );
                        recyclerView.setLayoutManager(mLayoutManager);
                        holder.recommendRecycler.setAdapter(holder.recommendationAdapter);
                        holder.recommendationAdapter.setItems(propertyItems);
                    }
                }
            }
            break;
            case 28: {
                // The image and its listener are set only when a URL is configured. On tap the
                // entry is read again at the bind-time position and its city fills the format
                // string resource to give the hybrid page URL.
                if (!TextUtils.isEmpty(cardConfig.getNbEstimateImageUrl())) {
                    holder.promoImage.setVisibility(View.VISIBLE);
                    Glide.with(holder.itemView.getContext()).load(cardConfig.getNbEstimateImageUrl()).into(holder.promoImage);

                    holder.promoImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String url = String.format(activity.getString(2131952622), ((NbEstimateItem) items.get(position)).getCity());
                            HybridGenericActivity.start(activity, url);
                        }
                    });
                } else {
                    holder.promoImage.setVisibility(View.GONE);
                }
                NbEstimateItem item = (NbEstimateItem) items.get(position);
                holder.rootView.setTag(item.getName() + "&" + item.getPageNumber() + "&" + item.getSerialNumber());
            }
            break;

            case 29: {
                if (!TextUtils.isEmpty(cardConfig.getNewInterior())) {
                    holder.newInteriorImage.setVisibility(View.VISIBLE);
                    Glide.with(holder.itemView.getContext()).load(cardConfig.getNewInterior()).into(holder.newInteriorImage);

                    holder.newInteriorImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_LIST_PLAN_CARD, "InteriorMainCard_Hyderabad");
                            // The configured base and a fixed suffix form the format string for
                            // String.format with the entry's city, and the hybrid flags are
                            // appended before the page opens; the entry is read at tap time from
                            // the bind-time position.
                            String url = String.format(AppPreferences.getConfiguration().getNewInterior() + "INTERIOR_CARD_HYDERABAD_SALE", ((NewInterior) items.get(position)).getCity());
                            url = url + "&isHybrid=true&hybridActionBar=false";
                            HybridGenericActivity.start(activity, url);
                        }
                    });
                } else {
                    holder.newInteriorImage.setVisibility(View.GONE);
                }
                NewInterior newInteriorItem = (NewInterior) items.get(position);
                holder.rootView.setTag("home_interior_banner&" + newInteriorItem.getPageNumber() + "&" + newInteriorItem.getSerialNumber());
            }
            break;
            case 33: {
                // New layouts are filled by bindHighRent; the touch listener logs an engage action
                // on each finger-down and returns false so the recycler still scrolls. The return
                // skips the tag, which binding holders could not set anyway since their rootView
                // is null.
                HighRentPropertiesItem item = (HighRentPropertiesItem) items.get(position);
                if (item != null) {
                    List<HighRentPropertyItem> propertyItems = item.getPropertyItems();

                    if (newListPage) {
                        holder.bindHighRent(propertyItems);
                        holder.listItemBinding.carouselRecycler.setOnTouchListener((v, event) -> {
                            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                                AppUtilities2.getInstance().trackAction("carousel_high_rent_engage");
                            }
                            return false;
                        });
                        return;
                    }

                    // The old layout uses the adapter-wide highRentAdapter, shows the home footer
                    // and logs engagement the same way.
                    List<HighRentPropertyItem> propertyItems1 = item.getPropertyItems();
                    holder.highRentCtaText.setText(2131953129);
                    showHomeButton(holder);
                    if (propertyItems1 != null) {
                        highRentAdapter.setListener(highRentListener);
                        RecyclerView recyclerView = holder.highRentRecycler;
                        Context context = holder.rootView.getContext();
                        LinearLayoutManager mLayoutManager = new LinearLayoutManager(
                                context,
                                LinearLayoutManager.HORIZONTAL,
                                false
                        );
                        recyclerView.setLayoutManager(mLayoutManager);
                        holder.highRentRecycler.setAdapter(highRentAdapter);
                        highRentAdapter.setItems(propertyItems1);
                        holder.highRentRecycler.setOnTouchListener((v, event) -> {
                            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                                AppUtilities2.getInstance().trackAction("carousel_high_rent_engage");
                            }
                            return false;
                        });
                        holder.rootView.setTag(item.getName() + "&" + item.getPageNumber() + "&" + item.getSerialNumber());
                    }
                }
            }
            break;
            case 30: {
                // The greeting uses the stored user name and the animation loops indefinitely. The
                // go-premium tap logs an event, then opens the hybrid owner plans page with an
                // extra source parameter when hybrid plans are enabled and a context exists, and
                // the native owner plans screen otherwise.
                holder.helloText.setText("Hi " + AppPreferences.getUserName());
                holder.rentOutText.setText(Html.fromHtml("<font color=#464646>Rent out your property with </font> <font color=#419387>100% assurance!</font>"));
                holder.premiumAnimation.setRepeatCount(LottieDrawable.INFINITE);
                holder.premiumAnimation.playAnimation();
                holder.goPremiumButton.setOnClickListener(v -> {
                    AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_LIST_PAGE, "go_premium_owner_list");
                    if (AppPreferences.getConfiguration().getEnableHybridResidentialPlans() && context != null) {
                        AppPreferences.setNbParam("from:list_page");
                        HybridGenericActivity.start((Activity) context, AppPreferences.getPlanUrls().getNb_residential_owner_url() + "&nbFr=go_premium_owner_list");

                    } else {
                        Intent intent = new Intent(context, NbMyOwnerPlanActivity.class);
                        context.startActivity(intent);
                    }

                });
            }
            break;

            case 31: {
                // The card is hidden when no banner URL is set, though the image listener below is
                // still attached.
                DynamicAdsRequiredData requiredData = (DynamicAdsRequiredData) items.get(position);

                if (!TextUtils.isEmpty(requiredData.getBannerUrl())) {
                    holder.bannerCard.setVisibility(View.VISIBLE);
                    Glide.with(holder.itemView.getContext())
                            .load(requiredData.getBannerUrl())
                            .fitCenter()
                            .into(holder.bannerImage);
                } else {
                    holder.bannerCard.setVisibility(View.GONE);
                }
                holder.bannerImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (requiredData == null)
                            return;

                        // A tap logs the entry's event, reports the ad space to BuilderListener,
                        // then routes by ad name: post-property ads open the first posting step,
                        // metro ads open search, and other ads go to the redirection link. A null
                        // context skips the first two routes.
                        AppUtilities2.getInstance().trackEvent(requiredData.getGaCategory(), requiredData.getGaName());
                        builderListener.onLocationChanged(position, requiredData.getAdSpaceName(), requiredData.getAdSpaceId(), requiredData.getAdName(), requiredData.getAdId());

                        String url = requiredData.getRedirectionLink();
                        if (context != null && AppUtilities2.getInstance().isPypProperty(requiredData.getAdName())) {
                            Intent intent = new Intent(context, NBPostPropertyDetailStep1.class);
                            context.startActivity(intent);
                        } else if (context != null && AppUtilities2.getInstance().isMetroProperty(requiredData.getAdName())) {
                            // City and property type are read from the URL's parameters; the
                            // search screen gets the metro extras only when both are non-empty,
                            // otherwise it opens without them.
                            Map<String, String> metroDetailsMap = AppUtilities2.getInstance().getMetroParams(url);
                            String city = "", propertyType = "";
                            if (metroDetailsMap != null) {
                                city = metroDetailsMap.get("city");
                            }

                            if (metroDetailsMap != null) {
                                propertyType = metroDetailsMap.get("propertyType");
                            }
                            Intent intent = new Intent(context, NBSearchPropertyActivity.class);

                            if (city != null && !city.isEmpty() && propertyType != null && !propertyType.isEmpty()) {
                                intent.putExtra("isMetro", true);
                                intent.putExtra("city", city);
                                intent.putExtra("propertyType", propertyType);
                            }
                            context.startActivity(intent);
                        } else {
                            // App URLs that are not hybrid open in the in-app hybrid screen; other
                            // URLs are stored on AppController as the pending redirect before the
                            // custom tab helper is called.
                            if (AppUtilities2.getInstance().isAppUrl(url) && !AppUtilities2.getInstance().isHybridUrl(url))
                                HybridGenericActivity.start((Activity) context, url);
                            else {
                                AppController.getInstance().pendingRedirectUrl = url;
                                AppUtilities2.getInstance().displayChromeCustomTab((Activity) context, 0);
                            }

                        }
                    }
                });

                holder.bannerCard.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The card forwards its taps to the image so both share the same routing.
                        holder.bannerImage.performClick();
                    }
                });


            }
            break;
            case 32: {
                // The redirection link goes to stringListener on tap, so setStringListener must
                // have been called before these banners can be tapped.
                HybridBottomSheet bottomSheet = (HybridBottomSheet) items.get(position);
                if (!TextUtils.isEmpty(bottomSheet.getBannerUrl())) {
                    holder.bannerCard.setVisibility(View.VISIBLE);
                    Glide.with(holder.itemView.getContext()).load(bottomSheet.getBannerUrl()).into(holder.bannerImage);
                } else {
                    holder.bannerCard.setVisibility(View.GONE);
                }
                holder.bannerImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        stringListener.onString(bottomSheet.getRedirectionLink());
                    }
                });
                holder.bannerCard.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        holder.bannerImage.performClick();
                    }
                });
            }
            break;
            case 34: {
                if (!discoverEventLogged) {
                    Map<String, String> params = new ArrayMap<>();
                    params.put("user_id", AppPreferences.getUserId());
                    AppUtilities2.getInstance().logGaEventWithParams(GoogleAnalyticsEventCategory.EC_LIST_PAGE_CARD, GoogleAnalyticsEventAction.EA_DISCOVER_CAROUSAL_SHOWN, new HashMap<>(), params);
                    discoverEventLogged = true;
                }
                // Type 34 comes only from DynamicAdServiceViewDataWrapper entries; the checks
                // return without touching the holder when the entry or its list is missing, after
                // the discover event above has already been logged.
                DynamicAdServiceViewDataWrapper wrapper = null;
                if (items.get(position) instanceof DynamicAdServiceViewDataWrapper) {
                    wrapper = (DynamicAdServiceViewDataWrapper) items.get(position);
                }
                if (wrapper == null) {
                    return;
                }
                List<DynamicAdServiceViewData> serviceDataList = wrapper.getDynamicAdServiceViewDataList();
                if (serviceDataList == null) {
                    return;
                }
                // A new service adapter is attached on each bind with the current service-click
                // listener.
                DynamicAdServiceAdapter discoverAdapter = new DynamicAdServiceAdapter(serviceDataList, serviceClickListener);
                holder.discoverRecycler.setAdapter(discoverAdapter);
                DynamicAdServiceViewDataWrapper finalWrapper = wrapper;
                holder.setCarouselIndicator(holder.discoverRecycler, new PageIndicatorDecoration(context, serviceDataList.size(), 2131099794, 2131099769), new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                        super.onScrolled(recyclerView, dx, dy);
                        // The view constructor gave this recycler a LinearLayoutManager, which the
                        // cast relies on. With a list of 4, a first-visible index of 4 or 8 jumps
                        // back to 0, while 2 or 6 does not.
                        int currentPos = ((LinearLayoutManager) holder.discoverRecycler.getLayoutManager()).findFirstVisibleItemPosition();
                        // Jump back to the start once a full cycle of items has been scrolled
                        if (currentPos != 0 && currentPos % finalWrapper.getDynamicAdServiceViewDataList().size() == 0) {
                            recyclerView.getLayoutManager().scrollToPosition(0);
                        }
                    }
                });
                // The scroller is a single adapter field, so a second discover card stops the first
                // and replaces the reference to it. The configured duration is multiplied by 1000,
                // so 4 becomes 4000.
                if (wrapper.getAutoPlay()) {
                    if (autoScroller != null) autoScroller.stopAutoScroll();
                    autoScroller = new AutoScroller(holder.discoverRecycler);
                    autoScroller.startAutoScroll(wrapper.getAutoScrollDuration() * 1000);
                }
            }
            break;
            case 35: {
                // The component's top text goes into the bottomText view; the zero-property card
                // shows only for a non-null true flag, so null hides it.
                ScheduleVisitComponent component = (ScheduleVisitComponent) items.get(position);
                holder.bottomText.setText(component.getTopText());

                if (component.getShowZeroPropertyCard() != null && component.getShowZeroPropertyCard()) {
                    holder.zeroPropertyCard.setVisibility(View.VISIBLE);
                } else {
                    holder.zeroPropertyCard.setVisibility(View.GONE);
                }
                break;
            }
        }
    }

    /**
     * Upper-cases the first character, so "xyz" gives "Xyz". An empty string throws
     * StringIndexOutOfBoundsException, so its caller checks for emptiness first.
     */
    private String capitalizeFirst(String s) {
        return s.substring(0, 1).toUpperCase() + s.substring(1);
    }

    /**
     * Splits the title on "from" and bolds the part after it. "Metro 2 km from Station" shows as
     * "Metro 2 km from <b> Station</b>". Only the text up to a second "from" is kept, and a title
     * without text after "from" is shown as it is.
     */
    private void bindHighlights(@NonNull PropertyViewHolder holder, PropertyItem item) {
        if (holder == null || item == null) return;
        if (item.getHighlights() == null) {
            holder.highlightView.setVisibility(View.GONE);
        } else {
            holder.highlightView.setVisibility(View.VISIBLE);
            // The highlight text view is looked up inside highlightView on each bind.
            TextView textView = holder.highlightView.findViewById(2131368273);
            Highlights highlights = item.getHighlights();
            if (highlights != null) {
                String title = highlights.getTitle();
                String[] titleParts = title.split("from");
                if (titleParts.length > 1) {
                    String first = titleParts[0];
                    String second = "from <b>" + titleParts[1] + "</b>";
                    textView.setText(Html.fromHtml(first + second));
                } else {
                    textView.setText(title);
                }
                holder.highlightView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {

                            // The redirection path loses its first character before joining the
                            // base URL, so "/list?x=1" becomes the base plus
                            // "list?x=1&_nbfr=metro_highlight". An empty path makes substring
                            // throw, and that is caught and logged.
                            if (highlights.getRedirectionUrl() != null) {
                                String url = ApiUrls.baseUrl + highlights.getRedirectionUrl().substring(1);
                                url += "&_nbfr=metro_highlight";
                                builderListener.onTextChanged(url);

                            }
                        } catch (Exception e) {
                            CrashLogger.logException(e);
                        }

                    }
                });

            }
        }
    }

    /**
     * Gives a card's photo recycler a horizontal layout manager and a new media adapter whose taps
     * report the card root and current position to BuilderListener. The adapter is created with
     * the holder's currentItem and later refreshed through updateMedia in bindMediaSection.
     */
    private void setupNestedList(@NonNull PropertyViewHolder holder) {
        LinearLayoutManager layoutManager = new LinearLayoutManager(
                context, LinearLayoutManager.HORIZONTAL, false);
        // Prefetching two nested items lets RecyclerView prepare the first photos while the card
        // itself is being prefetched.
        layoutManager.setInitialPrefetchItemCount(2);

        if (newListPage) {
            PropertyMediaAdapter2 adapter = new PropertyMediaAdapter2(context, holder.currentItem, new ItemClickListener() {
                @Override
                public void onItemClick(View v, int pos) {
                    if (builderListener != null)
                        builderListener.onItemClick(holder.detailBinding.getRoot(), holder.getBindingAdapterPosition());
                }
            });
            // Photos span the card width and are 40% as tall: a 1080-pixel screen gives 842 by 336
            // pixels.
            adapter.itemWidth = cardWidth;
            adapter.itemHeight = adapter.itemWidth * 40 / 100;
            holder.detailBinding.photoRecycler.setLayoutManager(layoutManager);
            adapter.useNewListPage = true;
            holder.mediaAdapter = adapter;
            holder.detailBinding.photoRecycler.setAdapter(adapter);

        } else {
            PropertyMediaAdapter2 adapter = new PropertyMediaAdapter2(context, holder.currentItem, new ItemClickListener() {
                @Override
                public void onItemClick(View v, int pos) {
                    if (builderListener != null)
                        builderListener.onItemClick(holder.cardRoot, holder.getBindingAdapterPosition());
                }
            });
            // Old-layout photos snap one page per swipe; the new-layout branch attaches no snap
            // helper here.
            SnapHelper snapHelper = new PagerSnapHelper();
            snapHelper.attachToRecyclerView(holder.photoRecycler);
            holder.photoRecycler.setLayoutManager(layoutManager);
            holder.mediaAdapter = adapter;
            holder.photoRecycler.setAdapter(holder.mediaAdapter);
        }
    }


    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Checks the entry's class in a fixed order and returns the first match, so a class extending
     * one earlier in the chain would take that earlier type. Property items with a commercial buy
     * or rent product type become 17, other property items 1, and an unrecognized entry 5.
     */
    @Override
    public int getItemViewType(int position) {


        if (items.get(position) instanceof ScheduleVisitComponent) {
            return 35;
        } else if (items.get(position) instanceof GetAlertsItem) {
            return 2;
        } else if (items.get(position) instanceof ClickAndEarnItem) {
            return 3;
        } else if (items.get(position) instanceof PackersMovers) {
            return 10;
        } else if (items.get(position) instanceof BuyPlanItem) {
            return 4;
        } else if (items.get(position) instanceof NearbyProperties) {
            return 6;
        } else if (items.get(position) instanceof PropertyItem) {
            if (((PropertyItem) items.get(position)).getProductType() == PropertyItem.ProductType.COMMERCIAL_BUY
                    || ((PropertyItem) items.get(position)).getProductType() == PropertyItem.ProductType.COMMERCIAL_RENT) {
                return 17;
            }
            return 1;
        } else if (items.get(position) instanceof BannerPager) {
            return 7;
        } else if (items.get(position) instanceof EndOfList) {
            return 8;
        } else if (items.get(position) instanceof RentalAgreementMarketing) {
            return 9;
        } else if (items.get(position) instanceof BuilderItem) {
            return 14;
        } else if (items.get(position) instanceof Zefo) {
            return 15;
        } else if (items.get(position) instanceof GetWhatsappAlert) {
            return 18;
        } else if (items.get(position) instanceof HomeLoans) {
            return 19;
        } else if (items.get(position) instanceof LegalAssistance) {
            return 22;
        } else if (items.get(position) instanceof PayRentItem) {
            return 20;
        } else if (items.get(position) instanceof Cleaning) {
            return 21;
        } else if (items.get(position) instanceof PremiumPropertiesItem) {
            return 23;
        } else if (items.get(position) instanceof SocietiesListItem) {
            return 24;
        } else if (items.get(position) instanceof BuilderListItem) {
            return 25;
        } else if (items.get(position) instanceof SimilarPropertiesItem) {
            return 26;
        } else if (items.get(position) instanceof RecommendationPropertiesItem) {
            return 27;
        } else if (items.get(position) instanceof HighRentPropertiesItem) {
            return 33;
        } else if (items.get(position) instanceof NbEstimateItem) {
            return 28;
        } else if (items.get(position) instanceof NewInterior) {
            return 29;
        } else if (items.get(position) instanceof GoPremiumItem) {
            return 30;
        } else if (items.get(position) instanceof DynamicAdServiceViewDataWrapper) {
            return 34;
        } else if (items.get(position) instanceof DynamicAdsRequiredData) {
            return 31;
        } else if (items.get(position) instanceof HybridBottomSheet) {
            return 32;
        } else {
            return 5;
        }


    }

    /**
     * Read when premium, society and builder carousels are bound, so it must be set before those
     * rows appear.
     */
    public void setPropertyItemListener(PropertyItemListener propertyItemListener) {
        this.propertyItemListener = propertyItemListener;
    }

    /**
     * Replaces the search data used by later binds and by tap handlers already attached.
     */
    public void setSearchData(PropertySearchData searchData) {
        this.searchData = searchData;
    }

    /**
     * Read when recommendation carousels are bound.
     */
    public void setRecPropertyListener(RecPropertyListener recPropertyListener) {
        this.recPropertyListener = recPropertyListener;

    }

    /**
     * Read when similar-property carousels are bound.
     */
    public void setPropertyActionListener(PropertyActionListener propertyActionListener) {
        this.propertyActionListener = propertyActionListener;
    }

    /**
     * Looks the key up in the resident property map; a missing key counts as not selected.
     */
    private boolean isFilterSelected(String key) {
        return BooleanUtils2.isTrue(searchData.getResidentPropertyMap().get(key));
    }

    /**
     * Checks the tenant string in a fixed order: both bachelor kinds give "Bachelor", one of them
     * "Male" or "Female", then "Family", then "Company", else "Anyone". The bachelor checks come
     * first, so "FAMILY,BACHELOR_MALE" gives "Male".
     */
    private static String formatTenantType(String tenantsStr) {


        if (tenantsStr.contains("BACHELOR_MALE") && tenantsStr.contains("BACHELOR_FEMALE")) {
            return "Bachelor";
        } else if (tenantsStr.contains("BACHELOR_MALE")) {
            return "Male";
        } else if (tenantsStr.contains("BACHELOR_FEMALE")) {
            return "Female";
        } else if (tenantsStr.contains("FAMILY")) {
            return "Family";
        } else if (tenantsStr.contains("COMPANY")) {
            return "Company";
        } else {
            return "Anyone";
        }

    }

    // Shows the first searched locality and a "+N" count of the extra localities and active filters
    private void bindAlertFilters(TextView localityView, TextView countView) {
        try {
            if (searchData.getLocalityMap() != null && !searchData.getLocalityMap().isEmpty()) {
                if (localityView != null) {
                    localityView.setText(searchData.getLocalityMap().values().iterator().next().getText());
                }
                // The first locality is already named, so it comes off the count unless the family
                // filter is set, and each selected filter adds one. Two localities with bhk2 and
                // full selected and family unset give 2 - 1 + 1 + 1 = 3.
                int count = searchData.getLocalityMap().size();
                if (!isFilterSelected("tenantsFamily")) {
                    count = count - 1;
                }
                if (isFilterSelected("tenantsBachelor")) count++;
                if (isFilterSelected("tenantsCompany")) count++;
                if (isFilterSelected("bhk1")) count++;
                if (isFilterSelected("bhk2")) count++;
                if (isFilterSelected("bhk3")) count++;
                if (isFilterSelected("bhk4")) count++;
                if (isFilterSelected("bhk4plus")) count++;
                if (isFilterSelected("rk1")) count++;
                if (isFilterSelected("male")) count++;
                if (isFilterSelected("female")) count++;
                if (isFilterSelected("single")) count++;
                if (isFilterSelected("double")) count++;
                if (isFilterSelected("triple")) count++;
                if (isFilterSelected("four")) count++;
                if (isFilterSelected("workingTenant")) count++;
                if (isFilterSelected("studentTenant")) count++;
                if (isFilterSelected("filter_male")) count++;
                if (isFilterSelected("filter_female")) count++;
                if (isFilterSelected("roomShared")) count++;
                if (isFilterSelected("roomSingle")) count++;
                if (isFilterSelected("underCons")) count++;
                if (isFilterSelected("ready")) count++;
                if (isFilterSelected("apartmentRent")) count++;
                if (isFilterSelected("independentHouseRent")) count++;
                if (isFilterSelected("independentFloorRent")) count++;
                if (isFilterSelected("full")) count++;
                if (isFilterSelected("semi")) count++;
                if (isFilterSelected("notfurnished")) count++;
                if (isFilterSelected("parkingTwo")) count++;
                if (isFilterSelected("parkingFour")) count++;
                // A price range other than the default counts as one more filter. The default
                // maximum depends on the listing type: 36 for 201, 26 for 203 and 204, and 20 for
                // 202, which also counts standaloneBuilding. The example above on type 201 with a
                // maximum of 30 therefore shows "+4".
                if (AppController.getInstance().listingType == 201) {
                    if (searchData.getMinValue() != 0 || searchData.getMaxValue() != 36) {
                        count++;
                    }
                } else if (AppController.getInstance().listingType == 203) {
                    if (searchData.getMinValue() != 0 || searchData.getMaxValue() != 26) {
                        count++;
                    }
                } else if (AppController.getInstance().listingType == 204) {
                    if (searchData.getMinValue() != 0 || searchData.getMaxValue() != 26) {
                        count++;
                    }
                } else if (AppController.getInstance().listingType == 202) {
                    if (searchData.getMinValue() != 0 || searchData.getMaxValue() != 20) {
                        count++;
                    }
                    if (isFilterSelected("standaloneBuilding")) {
                        count++;
                    }
                }
                // A single locality with nothing else selected gives 0 and hides the count.
                if (count > 0) {
                    countView.setVisibility(View.VISIBLE);
                    countView.setText("+" + count);
                } else {
                    countView.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            // A failure is logged and leaves the views as far as they had been updated.
            CrashLogger.logException(e);
        }
    }


    /**
     * Chooses between the photo carousel and the no-photo placeholder from countPhotos, for either
     * layout. With photos the media adapter is refreshed through updateMedia; without, resetItems
     * clears it and the recycler becomes INVISIBLE, keeping its space, while the placeholder or
     * type image shows.
     */
    void bindMediaSection(PropertyItem item, PropertyViewHolder holder, List<String> photos) {
        int photoCount = countPhotos(item);
        if (newListPage) {
            if (photoCount > 0) {
                holder.detailBinding.photoRecycler.setVisibility(View.VISIBLE);
                holder.detailBinding.noPhotoImage.setVisibility(View.GONE);
                holder.mediaAdapter.updateMedia(item);

            } else {
                holder.mediaAdapter.resetItems(item);
                holder.detailBinding.photoRecycler.setVisibility(View.INVISIBLE);
                holder.detailBinding.noPhotoImage.setVisibility(View.VISIBLE);
                holder.detailBinding.noPhotoContainer.setVisibility(View.VISIBLE);
            }

        } else {
            if (photoCount > 0) {
                holder.photoRecycler.setVisibility(View.VISIBLE);
                if (photoCount > 1)
                    holder.nextPhotoButton.setVisibility(View.VISIBLE);
                else
                    holder.nextPhotoButton.setVisibility(View.GONE);
                holder.prevPhotoButton.setVisibility(View.GONE);
                holder.typeImage.setVisibility(View.GONE);

                holder.mediaAdapter.updateMedia(item);
            } else {
                holder.mediaAdapter.resetItems(item);
                holder.nextPhotoButton.setVisibility(View.GONE);
                holder.prevPhotoButton.setVisibility(View.GONE);
                holder.photoRecycler.setVisibility(View.INVISIBLE);
                holder.typeImage.setVisibility(View.VISIBLE);

                holder.typeImage.setImageResource(item.getTypeImage());

            }
        }
    }


    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    /**
     * Goes through index values from 0 to the size of firebaseRefs minus one, removing the
     * listener stored under each index from the query stored under the same index when such a
     * query exists.
     */
    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        if (firebaseRefs != null) {
            for (int idx = 0; idx < firebaseRefs.size(); idx++) {
                if (firebaseRefs.get(idx) != null)
                    firebaseRefs.get(idx).removeEventListener(dataChangeListeners.get(idx));
            }
        }
    }

    /**
     * Alert rows restart their attention animation whenever they are attached: an animated GIF
     * through Glide in the new layout, a view animation on the blink icon in the old one.
     */
    @Override
    public void onViewAttachedToWindow(@NonNull PropertyViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        if (getItemViewType(holder.getAdapterPosition()) == 2) {
            if (newListPage) {
                Glide.with(holder.alertBinding.alertIcon).asGif().load(2131232163).into(holder.alertBinding.alertIcon);

            } else {
                Animation anim = AnimationUtils.loadAnimation(holder.itemView.getContext(), 2130772042);
                holder.alertBlinkIcon.startAnimation(anim);
            }
        }
    }

    /**
     * Counts thumbnails, plus videos whose state equals APPROVED ignoring case, plus one when
     * getNbFlixVideoUrl is non-empty. Four thumbnails, one approved and one other video, and a
     * flix URL give 4 + 1 + 1 = 6.
     */
    public int countPhotos(PropertyItem item) {
        int photoCount = 0;
        int videoCount = 0;
        if (item.getPhotosAsList(PropertyItem.ImageType.THUMBNAIL) != null)
            photoCount = item.getPhotosAsList(PropertyItem.ImageType.THUMBNAIL).size();
        if (item.getVideoDataList() != null)
            for (PropertyVideoData v : item.getVideoDataList()) {
                if (v.getState() != null && v.getState().equalsIgnoreCase(PropertyVideoData.State.APPROVED.toString())) {
                    videoCount++;
                }
            }
        if (!TextUtils.isEmpty(item.getNbFlixVideoUrl())) {
            videoCount += 1;
        }

        return photoCount + videoCount;
    }

    /**
     * Recycling any holder with a discover carousel stops the shared auto-scroller and clears it,
     * even if a different discover row started it; the next discover bind with autoplay creates a
     * new one.
     */
    @Override
    public void onViewRecycled(@NonNull PropertyViewHolder holder) {
        if (holder.discoverRecycler != null && autoScroller != null) {
            autoScroller.stopAutoScroll();
            autoScroller = null;
        }
        super.onViewRecycled(holder);
    }

    /**
     * Puts a go-premium card at index 0, announces just that insertion and logs that it was shown.
     * Each call inserts another card.
     */
    public void addGoPremiumItem() {
        items.add(0, new GoPremiumItem());
        notifyItemInserted(0);
        AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_LIST_PAGE, "go_premium_owner_list_visible");
    }

    /**
     * One holder class serves every type. Binding holders set one binding field and leave the
     * plain view fields null; view holders set rootView and the fields their type looks up,
     * leaving the bindings null, so bind code must use the fields that match the path the holder
     * came from.
     */
    public class PropertyViewHolder extends RecyclerView.ViewHolder {

        ConstraintLayout visitCard;
        TextView visitTime;
        TextView visitLabel;
        FloatingBannerPagerAdapter bannerAdapter;
        private PropertyMediaAdapter2 mediaAdapter;
        private PropertyItem currentItem;
        SimilarLocalityListener similarLocalityListener;
        ArrayAdapter<PropertyListingSimilarLocalitiesListItem> localityAdapter;
        /**
         * Starts empty for each holder; loadNearbyLocalities fills it and localityAdapter reads
         * it.
         */
        List<PropertyListingSimilarLocalitiesListItem> localityItems = new ArrayList<>();
        /**
         * Per-holder adapters for the old premium, similar and recommendation carousels, created
         * with the holder and reused across its binds; the recommendation adapter also serves the
         * new-layout carousel.
         */
        PropertyAdapter premiumAdapter = new PropertyAdapter(null);
        SimilarPropertiesAdapter similarAdapter = new SimilarPropertiesAdapter(null);
        CarouselRecommendationAdapter recommendationAdapter = new CarouselRecommendationAdapter();
        View rootView;
        TextView topText;
        TextView bottomText;
        CardView zeroPropertyCard;
        RecyclerView discoverRecycler;
        TextView discoverTitle;
        private RecyclerView highRentRecycler;
        TextView highRentCtaText;
        TextView footerCta;
        private ImageView bannerImage;
        CardView bannerCard;
        Button goPremiumButton;
        TextView helloText;
        TextView rentOutText;
        LottieAnimationView premiumAnimation;
        ImageView newInteriorImage;
        ImageView promoImage;
        private RecyclerView recommendRecycler;
        TextView recommendTitle;
        private RecyclerView similarRecycler;
        private RecyclerView societyRecycler;
        private TextView builderTitle;
        private RecyclerView premiumRecycler;
        View promoContainer;
        CardView payRentCard;
        CardView homeLoanCard;
        ImageView homeLoanImage;
        SwitchCompat whatsappSwitch;
        ImageView whatsappClose;
        CardView cardView;
        TextView maintenanceText;
        ImageView maintenanceIcon;
        private ImageView painterIcon;
        private TextView painterTitle;
        private TextView painterSubtitle;
        private Button painterButton;
        ImageView builderImage;
        CardView packersCard;
        ImageView rentalAgreementImage;
        LinearLayout suggestionContainer;
        TextView noSuggestionsText;
        Button postRequirementButton;
        RelativeLayout requirementLayout;
        LinearLayout requirementButtons;
        ViewPager bannerPager;
        TextView bannerText;
        TextView titleText;
        ConstraintLayout buyPlanRoot;
        Button actionButton;
        Button alertButton;
        CardView alertCard;
        TextView alertLocality;
        TextView alertFilterCount;
        ImageView alertLeftIcon;
        ImageView alertBlinkIcon;
        LottieAnimationView liveAnimation;
        ImageView managedIcon;
        Group managedGroup;
        TextView secondaryTitle;
        TextView priceText;
        TextView monthText;
        ImageView infoIcon;
        TextView emiText;
        TextView emiLabel;
        TextView sizeText;
        TextView sizeLabel;
        ImageView typeImage;
        ImageView shortlistButton;
        Button contactButton;
        View highlightView;
        ImageView chatButton;
        ViewStub visitStub;
        TextView viewCountText;
        TextView maintenanceAmount;
        ImageView maintenanceInfoIcon;
        View rentDetails;
        View foodContainer;
        TextView roomTypesText;
        TextView foodText;
        TextView photoButton;
        LinearLayout nudgeContainer;
        TextView nudgeTag;
        ImageView nudgeIcon;
        RecyclerView photoRecycler;
        /**
         * Kept so the next bind can remove it before adding a new one.
         */
        RecyclerView.OnScrollListener photoScrollListener;
        TextView spotlightBadge;
        ImageView nextPhotoButton;
        ImageView prevPhotoButton;
        TextView photoCounter;
        View cardRoot;
        RecyclerView.RecycledViewPool photoPool;
        /**
         * Binding objects for the new layouts; a holder has at most one of them set.
         */
        PropertyDetailsBinding detailBinding;
        PropertyListItemBinding6 listItemBinding;
        CarouselPagerBinding carouselBinding;
        CarouselMapBinding mapBinding;
        AlertItemBinding2 alertBinding;
        /**
         * The decoration and listener this holder last added to its carousel, tracked so
         * setCarouselIndicator can remove them.
         */
        RecyclerView.ItemDecoration pageIndicator;
        RecyclerView.OnScrollListener wrapScrollListener;

        /**
         * Replaces this holder's page indicator and scroll listener on its carousel, so a rebind
         * does not stack another pair.
         */
        void setCarouselIndicator(RecyclerView carousel, RecyclerView.ItemDecoration indicator, RecyclerView.OnScrollListener listener) {
            if (pageIndicator != null) {
                carousel.removeItemDecoration(pageIndicator);
            }
            if (wrapScrollListener != null) {
                carousel.removeOnScrollListener(wrapScrollListener);
            }
            pageIndicator = indicator;
            wrapScrollListener = listener;
            carousel.addItemDecoration(indicator);
            carousel.addOnScrollListener(listener);
        }

        /**
         * Binding constructors keep only the binding; rootView stays null, so their bind paths set
         * no row tags.
         */
        PropertyViewHolder(PropertyDetailsBinding binding) {
            super(binding.getRoot());
            detailBinding = binding;
        }

        PropertyViewHolder(PropertyListItemBinding6 binding) {
            super(binding.getRoot());
            listItemBinding = binding;

        }

        PropertyViewHolder(CarouselPagerBinding binding) {
            super(binding.getRoot());
            carouselBinding = binding;

        }

        PropertyViewHolder(CarouselMapBinding binding) {
            super(binding.getRoot());
            mapBinding = binding;

        }

        public PropertyViewHolder(AlertItemBinding2 binding) {
            super(binding.getRoot());
            alertBinding = binding;
        }

        /**
         * Looks up the views of one type's layout once, when the holder is made, and wires
         * listeners that do not depend on the entry; entry data is read through currentItem or the
         * adapter position at tap time.
         */
        PropertyViewHolder(View view, int viewType) {
            super(view);
            this.rootView = view;
            switch (viewType) {
                case 1:
                    liveAnimation = view.findViewById(2131364804);
                    cardView = view.findViewById(2131363057);
                    managedIcon = view.findViewById(2131366311);
                    managedGroup = view.findViewById(2131367769);
                    titleText = view.findViewById(2131367752);
                    secondaryTitle = view.findViewById(2131367337);
                    priceText = view.findViewById(2131366282);
                    monthText = view.findViewById(2131366283);
                    infoIcon = view.findViewById(2131364527);
                    emiText = view.findViewById(2131366286);
                    emiLabel = view.findViewById(2131366287);
                    sizeText = view.findViewById(2131366312);
                    sizeLabel = view.findViewById(2131366313);
                    typeImage = view.findViewById(2131366314);
                    shortlistButton = view.findViewById(2131366294);
                    contactButton = view.findViewById(2131366293);
                    highlightView = view.findViewById(2131368970);
                    chatButton = view.findViewById(2131366292);
                    visitStub = view.findViewById(2131366978);
                    viewCountText = view.findViewById(2131363040);
                    maintenanceAmount = view.findViewById(2131368603);
                    maintenanceInfoIcon = view.findViewById(2131364366);
                    rentDetails = view.findViewById(2131368979);
                    foodContainer = view.findViewById(2131368974);
                    roomTypesText = view.findViewById(2131365967);
                    foodText = view.findViewById(2131368047);
                    photoButton = view.findViewById(2131366679);
                    nudgeContainer = view.findViewById(2131365019);
                    nudgeTag = view.findViewById(2131368131);
                    nudgeIcon = view.findViewById(2131364552);
                    photoRecycler = view.findViewById(2131366497);
                    spotlightBadge = view.findViewById(2131368262);
                    nextPhotoButton = view.findViewById(2131364246);
                    prevPhotoButton = view.findViewById(2131364249);
                    photoCounter = view.findViewById(2131363017);

                    cardRoot = view;

                    // Shares photoPool with the recycler when one is set; otherwise records the
                    // recycler's own pool in photoPool.
                    RecyclerView.RecycledViewPool pool = photoPool;
                    if (pool != null) {
                        photoRecycler.setRecycledViewPool(pool);
                    } else {
                        photoPool = photoRecycler.getRecycledViewPool();
                    }


                    // Builds the photo adapter before any entry is bound, so it starts with a null
                    // currentItem; old-layout binds then fill it through bindMediaSection.
                    PropertyListAdapter4.this.setupNestedList(this);
                    // Moves one photo right. With 3 photos and index 1 showing, it scrolls to 2
                    // and, since 2 is the last index, hides the next arrow; the scroll listener
                    // then refreshes the counter because scrollPending is set.
                    nextPhotoButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_PROPERTY, "photoRightScroll-carousellist");
                            PropertyListAdapter4.this.scrollPending = true;
                            int currentPosition = ((LinearLayoutManager) photoRecycler.getLayoutManager()).findFirstVisibleItemPosition();
                            if (currentPosition + 1 < mediaAdapter.getItemCount())
                                photoRecycler.smoothScrollToPosition(currentPosition + 1);
                            if (currentPosition + 1 >= mediaAdapter.getItemCount() - 1)
                                nextPhotoButton.setVisibility(View.GONE);
                        }
                    });
                    // Moves one photo left; from index 1 it scrolls to 0 and hides the previous
                    // arrow, and from index 0 it only hides it.
                    prevPhotoButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_PROPERTY, "photoRightScroll-carousellist");
                            PropertyListAdapter4.this.scrollPending = true;
                            int currentPosition = ((LinearLayoutManager) photoRecycler.getLayoutManager()).findFirstVisibleItemPosition();
                            if (currentPosition - 1 >= 0)
                                photoRecycler.smoothScrollToPosition((currentPosition - 1));
                            if (currentPosition - 1 <= 0)
                                prevPhotoButton.setVisibility(View.GONE);
                        }
                    });


                    // The label decides the action: when it contains the contacted string set at
                    // bind time, the owner's number is requested for currentItem and dialled;
                    // otherwise BuilderListener.onItemEdit gets the current position.
                    contactButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (contactButton.getText().toString().contains(AppController.getInstance().getString(2131951820))) {
                                HashMap<String, String> customEventMapContacted = new HashMap<>();
                                customEventMapContacted.put("property_id", currentItem.getPropertyID());
                                customEventMapContacted.put("property_type", currentItem.getPropertyType());
                                AppUtilities2.getInstance().logGaEvent(GoogleAnalyticsEventCategory.EC_CONTACTED_PROP, GoogleAnalyticsEventAction.EA_CONTACTED_CALL, customEventMapContacted);
                                String url = ApiUrls.contactedUserUrl + currentItem.getPropertyID();
                                new ApiRequestHandler() {
                                    @Override
                                    public String getUrl() {
                                        return url;
                                    }

                                    @Override
                                    public Map<String, String> buildParams() {
                                        // The default form parameters are extended with the stored
                                        // email, phone and name and the app's user ID.
                                        Map<String, String> params = super.buildParams();
                                        params.put("email", AppPreferences.getUserEmail());
                                        params.put("phone", AppPreferences.getUserMobile());
                                        params.put("name", AppPreferences.getUserName());
                                        params.put("userId", AppController.getInstance().userId);
                                        return params;
                                    }

                                    @Override
                                    public void onStringResponse(String response) {
                                        if (response == null)
                                            return;

                                        try {
                                            JSONObject object = new JSONObject(response);
                                            // The data field is read as a string and parsed again,
                                            // which also works when the server sends it as a
                                            // nested object since getString returns its JSON text.
                                            // An empty owner_phone dials nothing, and parse errors
                                            // are logged.
                                            JSONObject dataObject = new JSONObject(object.getString("data"));
                                            String number = dataObject.optString("owner_phone");
                                            if (!TextUtils.isEmpty(number))
                                                AppUtilities2.dialNumber(activity, number);
                                        } catch (Exception e) {
                                            CrashLogger.logException(e);
                                        }
                                    }

                                    @Override
                                    public void onJsonResponse(JSONObject object) {

                                    }

                                    @Override
                                    public void onError(VolleyError error) {
                                        // A VolleyError with no message shows a server-error
                                        // toast; one with a message is only logged.
                                        if (error.getMessage() == null)
                                            AppUtilities2.getInstance().showToastAtOffset("Server Error,Please try again", context, 60);
                                        else
                                            CrashLogger.logException(error);
                                    }
                                }.postFormForString(0);

                            } else {
                                builderListener.onItemEdit(getAdapterPosition());
                            }

                        }
                    });

                    // Shortlist taps are reported through onCountChanged with the current
                    // position.
                    shortlistButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            builderListener.onCountChanged(getAdapterPosition());
                        }
                    });


                    // Chat taps log the same contacted-call event as calls, then open the group
                    // chat for currentItem's property with a chat URL template containing @userId
                    // and @groupId placeholders.
                    chatButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            HashMap<String, String> customEventMapContacted = new HashMap<>();
                            customEventMapContacted.put("property_id", currentItem.getPropertyID());
                            customEventMapContacted.put("property_type", currentItem.getPropertyType());
                            AppUtilities2.getInstance().logGaEvent(GoogleAnalyticsEventCategory.EC_CONTACTED_PROP, GoogleAnalyticsEventAction.EA_CONTACTED_CALL, customEventMapContacted);
                            AppUtilities2.getInstance().openGroupChat(currentItem.getPropertyID(), activity, "https://chat.homes.example/?userId=@userId&contextId=@groupId&isHybrid=true&hybridActionBar=false&shouldHideLoader=true&nbfr=prop_card_chat");
                        }
                    });


                    managedIcon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            builderListener.onRefresh();
                        }
                    });

                    // One listener for the maintenance icon, amount and price: it shows the
                    // maintenance info for currentItem's maintenance amount and price, with the
                    // context cast to Activity.
                    View.OnClickListener infoclickListener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            AppUtilities2.showMaintenanceInfo((Activity) context, currentItem.getMaintenanceAmount(), currentItem.getPrice());
                        }
                    };
                    maintenanceInfoIcon.setOnClickListener(infoclickListener);
                    maintenanceAmount.setOnClickListener(infoclickListener);
                    priceText.setOnClickListener(infoclickListener);
                    photoButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            builderListener.onPropertyBound(currentItem, photoButton, null);
                        }
                    });
                    break;
                case 2: {
                    alertButton = view.findViewById(2131366297);
                    alertCard = view.findViewById(2131363072);
                    alertLocality = view.findViewById(2131368446);
                    alertFilterCount = view.findViewById(2131368444);
                    alertLeftIcon = view.findViewById(2131364324);
                    alertBlinkIcon = view.findViewById(2131364400);
                }
                break;
                case 3: {
                    promoContainer = view.findViewById(2131365685);
                    promoImage = view.findViewById(2131365543);
                    actionButton = view.findViewById(2131361936);
                }
                break;
                // promoContainer and buyPlanRoot are looked up with the same ID, so they name one
                // view.
                case 4: {
                    promoContainer = view.findViewById(2131362861);
                    promoImage = view.findViewById(2131365543);
                    buyPlanRoot = view.findViewById(2131362861);
                    actionButton = view.findViewById(2131362389);
                }
                break;

                case 6: {
                    titleText = view.findViewById(2131365524);
                }
                break;
                case 7: {

                    cardView = view.findViewById(2131362262);
                    bannerPager = view.findViewById(2131362261);
                    bannerText = view.findViewById(2131362263);

                }
                break;
                case 8: {
                    suggestionContainer = view.findViewById(2131365528);
                    noSuggestionsText = view.findViewById(2131364798);
                    postRequirementButton = view.findViewById(2131366137);
                    requirementLayout = view.findViewById(2131365721);
                    requirementButtons = view.findViewById(2131364879);

                }
                break;
                case 9: {
                    promoContainer = view.findViewById(2131365685);
                    promoImage = view.findViewById(2131365543);
                    rentalAgreementImage = view.findViewById(2131365686);
                }
                break;
                case 10: {
                    promoContainer = view.findViewById(2131365685);
                    promoImage = view.findViewById(2131365543);
                    packersCard = view.findViewById(2131365829);
                }
                break;

                case 14: {
                    builderImage = view.findViewById(2131362508);
                }
                break;
                case 15: {
                    promoContainer = view.findViewById(2131365685);
                    promoImage = view.findViewById(2131365543);
                    cardView = view.findViewById(2131363057);
                    painterIcon = view.findViewById(2131364261);
                    painterTitle = view.findViewById(2131368061);
                    painterSubtitle = view.findViewById(2131368246);
                    painterButton = view.findViewById(2131362393);
                    // The painter button and card share the route used by the promo image in
                    // onBindViewHolder, but read the entry at getAdapterPosition.
                    View.OnClickListener painterClickListener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                String src;
                                if (AppController.getInstance().listingType == 201) {
                                    src = "LIST-CARD-RENT";
                                } else if (AppController.getInstance().listingType == 202) {
                                    src = "LIST-CARD-BUY";
                                } else {
                                    src = "LIST-CARD-PG";
                                }
                                if (AppController.getInstance().listingType == 202) {
                                    if (items.get(getAdapterPosition()) instanceof Zefo) {
                                        Zefo zefo = (Zefo) items.get(getAdapterPosition());
                                        if (zefo != null && zefo.getMessage() != null && !zefo.getMessage().isEmpty()) {
                                            if (zefo.getMessage().equals("PAINTING")) {
                                                AppUtilities2.openHomePainting((Activity) context, "listPage", "HomePainting", src);
                                                AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_PageOpen, "HomePainting_list-buy");
                                                AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_LIST_PLAN_CARD, "paintingMainCard");
                                            } else {
                                                AppUtilities2.openHomeInterior((Activity) context, AppUtilities2.buildInteriorParams("listPage", "interiors", "listPage", "homeInterior"));
                                                AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_PageOpen, "home-interiors_list-buy");
                                                AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_LIST_PLAN_CARD, "interiorMainCard");
                                            }
                                        }
                                    }
                                } else {
                                    AppUtilities2.openHomePainting((Activity) context, "listPage", "HomePainting", src);
                                    AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_PageOpen, "HomePainting_list-rent");
                                    AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_LIST_PLAN_CARD, "paintingMainCard");
                                }
                            } catch (Exception e) {
                                CrashLogger.logException(e);
                            }
                        }
                    };
                    painterButton.setOnClickListener(painterClickListener);
                    cardView.setOnClickListener(painterClickListener);
                }
                break;
                case 17:
                    maintenanceText = view.findViewById(2131368157);
                    maintenanceIcon = view.findViewById(2131364548);

                    break;
                case 18:
                    whatsappSwitch = view.findViewById(2131367441);
                    whatsappClose = view.findViewById(2131364375);
                    cardView = view.findViewById(2131363057);
                    break;
                case 19: {

                    promoContainer = view.findViewById(2131365685);
                    promoImage = view.findViewById(2131365543);
                    homeLoanCard = view.findViewById(2131363074);
                    homeLoanImage = view.findViewById(2131364219);
                    // Home-loan rows load a fixed remote banner into homeLoanImage and choose
                    // between configured image and container here, when the holder is made, since
                    // onBindViewHolder only sets their tag. Taps open home loan with
                    // userQueryParams.
                    Glide.with(context).load("https://firebasestorage.googleapis.com/v0/b/sample-bucket.appspot.com/o/android_app_images%2Fhome_loan_banner.png?alt=media&token=STORAGE_TOKEN_PLACEHOLDER").into(homeLoanImage);

                    if (!TextUtils.isEmpty(cardConfig.getHomeLoanImageUrl())) {
                        promoContainer.setVisibility(View.GONE);
                        promoImage.setVisibility(View.VISIBLE);
                        Glide.with(view.getContext()).load(cardConfig.getHomeLoanImageUrl()).into(promoImage);
                    } else {
                        promoContainer.setVisibility(View.VISIBLE);
                        promoImage.setVisibility(View.GONE);
                    }

                    promoImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            AppUtilities2.openHomeLoan((Activity) context, AppUtilities2.buildHomeLoanParams("AndroidBanner", "listPage", "LIST-BUY", userQueryParams));
                            AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_PageOpen, "HomeLoan_list");
                        }
                    });
                    homeLoanCard.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            AppUtilities2.openHomeLoan((Activity) context, AppUtilities2.buildHomeLoanParams("AndroidBanner", "listPage", "LIST-BUY", userQueryParams));
                            AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_PageOpen, "HomeLoan_list");
                        }
                    });
                }
                break;
                case 20: {
                    promoContainer = view.findViewById(2131366830);
                    promoImage = view.findViewById(2131365543);
                    payRentCard = view.findViewById(2131363076);
                }
                break;
                case 21: {
                    promoContainer = view.findViewById(2131365685);
                    promoImage = view.findViewById(2131365543);
                }
                break;
                case 22: {

                    promoContainer = view.findViewById(2131365685);
                    promoImage = view.findViewById(2131365543);
                    // The card and button found here are local and used only for wiring; the
                    // holder's cardView field stays unset for this type.
                    View cardView = view.findViewById(2131363057);
                    View btnView = view.findViewById(2131362393);

                    if (!TextUtils.isEmpty(cardConfig.getLegalAssistanceImageUrl())) {
                        promoContainer.setVisibility(View.GONE);
                        promoImage.setVisibility(View.VISIBLE);

                        Glide.with(view.getContext()).load(cardConfig.getLegalAssistanceImageUrl()).into(promoImage);
                    } else {
                        promoContainer.setVisibility(View.VISIBLE);
                        promoImage.setVisibility(View.GONE);
                    }
                    View.OnClickListener listener = v -> {
                        AppUtilities2.openLegalAssistance((Activity) context, AppUtilities2.buildLegalParams("legaldocs", "listPage", "LIST-BUY", userQueryParams, "legalDoc"));
                        AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_PageOpen, "LegalAssistance_list");
                    };

                    promoImage.setOnClickListener(listener);
                    cardView.setOnClickListener(listener);
                    btnView.setOnClickListener(listener);


                }
                break;

                case 23: {


                    premiumRecycler = view.findViewById(2131366160);


                    // Spacing decorations are added once in the constructor, since decorations
                    // added on each bind would stack up.
                    premiumRecycler.addItemDecoration(new SpacingItemDecoration(view.getResources().getDimensionPixelOffset(2131166083)));

                }
                break;
                case 24: {

                    societyRecycler = view.findViewById(2131367796);

                    societyRecycler.addItemDecoration(new SpacingItemDecoration(view.getResources().getDimensionPixelOffset(2131166083)));
                }
                break;
                case 25: {

                    societyRecycler = view.findViewById(2131367796);
                    builderTitle = view.findViewById(2131368988);

                    societyRecycler.addItemDecoration(new SpacingItemDecoration(view.getResources().getDimensionPixelOffset(2131166083)));
                }
                break;
                case 26: {

                    similarRecycler = view.findViewById(2131367141);
                    similarRecycler.addItemDecoration(new SpacingItemDecoration(view.getResources().getDimensionPixelOffset(2131166083)));
                }
                break;
                case 27: {
                    recommendRecycler = view.findViewById(2131366519);
                    recommendTitle = view.findViewById(2131368183);
                    footerCta = view.findViewById(2131368302);
                    recommendRecycler.addItemDecoration(new SpacingItemDecoration(view.getResources().getDimensionPixelOffset(2131166083)));

                }
                break;
                case 28:
                    promoImage = view.findViewById(2131365543);
                    break;
                case 29:
                    newInteriorImage = view.findViewById(2131365543);
                    break;
                case 33: {

                    highRentRecycler = view.findViewById(2131364072);
                    highRentCtaText = view.findViewById(2131368073);
                    footerCta = view.findViewById(2131368302);
                    highRentRecycler.addItemDecoration(new SpacingItemDecoration(view.getResources().getDimensionPixelOffset(2131166083)));
                }
                break;

                case 30: {
                    goPremiumButton = view.findViewById(2131362409);
                    helloText = view.findViewById(2131368123);
                    rentOutText = view.findViewById(2131368056);
                    premiumAnimation = view.findViewById(2131365176);
                }
                break;
                case 31:
                case 32: {
                    bannerImage = view.findViewById(2131364530);
                    bannerCard = view.findViewById(2131363233);
                }
                break;
                case 34: {
                    discoverRecycler = view.findViewById(2131363234);
                    discoverTitle = view.findViewById(2131363235);
                    // The discover recycler gets its horizontal layout manager here; binds only
                    // swap its adapter, and the wrap-around listener casts the manager back to
                    // LinearLayoutManager.
                    LinearLayoutManager layoutManager = new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false);
                    discoverRecycler.setLayoutManager(layoutManager);
                    discoverRecycler.setHasFixedSize(true);
                }
                break;

                case 35: {
                    topText = view.findViewById(2131368769);
                    bottomText = view.findViewById(2131368379);
                    zeroPropertyCard = view.findViewById(2131365560);
                }
                break;
            }

        }

        /**
         * Ignored offline; otherwise the tap is reported through onSave.
         */
        private void onHomeButtonClick(View view) {
            if (!AppUtilities2.isNetworkConnected(AppController.getInstance()))
                return;
            builderListener.onSave();
        }

        public void bindAlert(GetAlertsItem item) {
        }

        /**
         * Adapts the SEO link callback to a Kotlin function returning Unit: the tapped link's JSON
         * goes to BuilderListener.onJsonReceived and null stands in as the return value.
         */
        private Unit onSeoLinkClick(JSONObject object) {
            builderListener.onJsonReceived(object);
            return null;
        }

        /**
         * Registers a one-shot global-layout listener that removes itself and scrolls so the item
         * at index 1 sits centred: a 1080-pixel recycler and an 842-pixel item give an offset of
         * 119. If that item is not laid out yet, nothing moves.
         */
        private void centerFirstItem(final RecyclerView recyclerView, LinearLayoutManager layoutManager) {
            ViewTreeObserver viewTreeObserver = recyclerView.getViewTreeObserver();
            viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    int recyclerViewWidth = recyclerView.getWidth();

                    View firstItemView = layoutManager.findViewByPosition(1);

                    if (firstItemView != null) {
                        int firstItemWidth = firstItemView.getWidth();
                        int offset = (recyclerViewWidth - firstItemWidth) / 2;

                        layoutManager.scrollToPositionWithOffset(1, offset);
                    }
                }
            });
        }


        /**
         * A fresh adapter is stored in the outer highRentAdapterAlt, the footer shows with the
         * home action, a pager snap is attached, the layout manager is replaced, the item at index
         * 1 is centred after layout, and the indicator and wrap-around listener are swapped in. A
         * null list changes nothing.
         */
        public void bindHighRent(List<HighRentPropertyItem> list) {
            if (list != null) {
                listItemBinding.footerCta.setVisibility(View.VISIBLE);
                listItemBinding.footerCta.setOnClickListener(this::onHomeButtonClick);
                highRentAdapterAlt = new HighRentPropertyAdapter();
                highRentAdapterAlt.setListener(highRentListener);
                listItemBinding.titleText.setText(2131952316);
                SnapHelper snapHelper = new PagerSnapHelper();
                // attachToRecyclerView throws IllegalStateException when the recycler already has
                // another fling listener, so the snap helper is attached only on the first bind of
                // this recycler.
                if (listItemBinding.carouselRecycler.getOnFlingListener() == null)
                    snapHelper.attachToRecyclerView(listItemBinding.carouselRecycler);

                LinearLayoutManager layoutManager = new LinearLayoutManager(listItemBinding.carouselRecycler.getContext(), LinearLayoutManager.HORIZONTAL, false);
                listItemBinding.carouselRecycler.setLayoutManager(layoutManager);
                centerFirstItem(listItemBinding.carouselRecycler, layoutManager);

                listItemBinding.carouselRecycler.setAdapter(highRentAdapterAlt);
                highRentAdapterAlt.setItems(list);

                setCarouselIndicator(listItemBinding.carouselRecycler, new PageIndicatorDecoration(AppController.getInstance(), list.size(), 2131100028, 2131100783), new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                        super.onScrolled(recyclerView, dx, dy);
                        LinearLayoutManager mLayoutManager = (LinearLayoutManager) listItemBinding.carouselRecycler.getLayoutManager();
                        int currentPos = mLayoutManager.findFirstVisibleItemPosition();
                        // Same wrap rule as the other carousels: with 3 items, index 3 jumps back
                        // to 0.
                        if (currentPos != 0 && currentPos % list.size() == 0) {
                            recyclerView.getLayoutManager().scrollToPosition(0);
                        }
                    }
                });

            }
        }

        /**
         * Uses a new card adapter in binding mode, a pager snap on the first bind, a fresh layout
         * manager, fixed header texts with the icon hidden, and the carousel indicator.
         */
        public void bindTopSocieties(List<SocietyItem> list) {

            if (list != null) {
                SocietyCardAdapter societyAdapter = new SocietyCardAdapter();
                societyAdapter.useBinding = true;
                societyAdapter.setItemClickListener(propertyItemListener);
                societyAdapter.setItems(list);
                SnapHelper snapHelper2 = new PagerSnapHelper();
                if (mapBinding.carouselRecycler.getOnFlingListener() == null)
                    snapHelper2.attachToRecyclerView(mapBinding.carouselRecycler);

                LinearLayoutManager layoutManager2 = new LinearLayoutManager(mapBinding.carouselRecycler.getContext(), LinearLayoutManager.HORIZONTAL, false);
                mapBinding.carouselRecycler.setLayoutManager(layoutManager2);
                mapBinding.carouselRecycler.setAdapter(societyAdapter);
                mapBinding.titleText.setText("Top Societies");
                mapBinding.subtitleText.setText("in the neighbourhood");
                mapBinding.headerIcon.setVisibility(View.GONE);

                setCarouselIndicator(mapBinding.carouselRecycler, new PageIndicatorDecoration(AppController.getInstance(), list.size(), 2131099782, 2131099772), new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                        super.onScrolled(recyclerView, dx, dy);
                        LinearLayoutManager mLayoutManager = (LinearLayoutManager) mapBinding.carouselRecycler.getLayoutManager();
                        int currentPos = mLayoutManager.findFirstVisibleItemPosition();
                        if (currentPos != 0 && currentPos % list.size() == 0) {
                            recyclerView.getLayoutManager().scrollToPosition(0);
                        }
                    }
                });
            }

        }

        /**
         * Only the adapter and indicator are set here, so the recycler keeps whatever layout
         * manager it already has.
         */
        public void bindSimilarProperties(List<PropertyItem> list) {
            if (list != null) {

                SimilarPropertiesAdapter v1PropertyAdapter = new SimilarPropertiesAdapter(list);
                v1PropertyAdapter.setClickListener(propertyActionListener);
                carouselBinding.carouselRecycler.setAdapter(v1PropertyAdapter);
                setCarouselIndicator(carouselBinding.carouselRecycler, new PageIndicatorDecoration(AppController.getInstance(), list.size(), 2131099809, 2131099813), new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                        super.onScrolled(recyclerView, dx, dy);
                        LinearLayoutManager mLayoutManager = (LinearLayoutManager) carouselBinding.carouselRecycler.getLayoutManager();
                        int currentPos = mLayoutManager.findFirstVisibleItemPosition();
                        if (currentPos != 0 && currentPos % list.size() == 0) {
                            recyclerView.getLayoutManager().scrollToPosition(0);
                        }
                    }
                });

            }

        }

        /**
         * Updates the footer when a recommendation city is known, then reuses the holder's
         * recommendation adapter in binding-layout mode on a new layout manager; the heading text
         * is not changed here.
         */
        public void bindRecommendations(List<RecPropertyItem> list) {

            if (AppController.getInstance().recommendationCity != null && !AppController.getInstance().recommendationCity.isEmpty()) {
                updateFooterVisibility(this);
            }

            if (list != null) {
                recommendationAdapter.useBindingLayout = true;
                recommendationAdapter.setListener(recPropertyListener);

                SnapHelper snapHelper3 = new PagerSnapHelper();
                if (listItemBinding.carouselRecycler.getOnFlingListener() == null)
                    snapHelper3.attachToRecyclerView(listItemBinding.carouselRecycler);
                LinearLayoutManager layoutManager3 = new LinearLayoutManager(listItemBinding.carouselRecycler.getContext(), LinearLayoutManager.HORIZONTAL, false);
                listItemBinding.carouselRecycler.setLayoutManager(layoutManager3);
                listItemBinding.carouselRecycler.setAdapter(recommendationAdapter);

                recommendationAdapter.setItems(list);
                setCarouselIndicator(listItemBinding.carouselRecycler, new PageIndicatorDecoration(AppController.getInstance(), list.size(), 2131100028, 2131100783), new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                        super.onScrolled(recyclerView, dx, dy);
                        LinearLayoutManager mLayoutManager = (LinearLayoutManager) listItemBinding.carouselRecycler.getLayoutManager();
                        int currentPos = mLayoutManager.findFirstVisibleItemPosition();
                        if (currentPos != 0 && currentPos % list.size() == 0) {
                            recyclerView.getLayoutManager().scrollToPosition(0);
                        }
                    }
                });
            }
        }

        /**
         * Uses a new PropertyAdapter per bind and paints the fixed title with a grey gradient
         * shader sized to the text.
         */
        public void bindPremiumProperties(List<PropertyItem> propertyItems) {
            if (propertyItems != null) {
                PropertyAdapter premiumAdapter = new PropertyAdapter(propertyItems);
                premiumAdapter.setPremiumListener(propertyItemListener);
                premiumAdapter.setEnabled(true);

                listItemBinding.titleText.setText("Premium Properties");
                String text = "Premium Properties";

                // The shader runs from x 0 to the measured title width and from y 0 to the text
                // size, with CLAMP extending the end colours beyond; the four colours are spread
                // evenly because no positions are given.
                float width = listItemBinding.titleText.getPaint().measureText(text);
                Shader textShader = new LinearGradient(0, 0, width, listItemBinding.titleText.getTextSize(),
                        new int[]{
                                Color.parseColor("#D0D0D0"),
                                Color.parseColor("#E4E4E4"),
                                Color.parseColor("#7E7E7E"),
                                Color.parseColor("#D6D6D6"),
                        }, null, Shader.TileMode.CLAMP);
                listItemBinding.titleText.getPaint().setShader(textShader);

                listItemBinding.subtitleText.setText("with a dream living");
                listItemBinding.subtitleText.setTextColor(Color.parseColor("#DBDBDB"));
                listItemBinding.footerCta.setVisibility(View.GONE);

                SnapHelper snapHelper = new PagerSnapHelper();

                if (listItemBinding.carouselRecycler.getOnFlingListener() == null)
                    snapHelper.attachToRecyclerView(listItemBinding.carouselRecycler);

                LinearLayoutManager layoutManager = new LinearLayoutManager(listItemBinding.carouselRecycler.getContext(), LinearLayoutManager.HORIZONTAL, false);
                listItemBinding.carouselRecycler.setLayoutManager(layoutManager);
                listItemBinding.carouselRecycler.setAdapter(premiumAdapter);
                setCarouselIndicator(listItemBinding.carouselRecycler, new PageIndicatorDecoration(AppController.getInstance(), propertyItems.size(), 2131100028, 2131100783), new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                        super.onScrolled(recyclerView, dx, dy);
                        LinearLayoutManager mLayoutManager = (LinearLayoutManager) listItemBinding.carouselRecycler.getLayoutManager();
                        int currentPos = mLayoutManager.findFirstVisibleItemPosition();
                        if (currentPos != 0 && currentPos % propertyItems.size() == 0) {
                            recyclerView.getLayoutManager().scrollToPosition(0);
                        }
                    }
                });
            }
        }

        /**
         * The society adapter runs in binding and alternate-click modes, and the view-all button
         * follows the same supported-city rule and URL building as the old layout's title.
         */
        public void bindSocietyCarouselBuilder(List<SocietyItem> list) {
            if (list != null) {
                SocietyCardAdapter societyAdapter = new SocietyCardAdapter();
                societyAdapter.useBinding = true;
                societyAdapter.useAlternateClick = true;
                societyAdapter.setItemClickListener(propertyItemListener);
                societyAdapter.setItems(list);
                SnapHelper snapHelper2 = new PagerSnapHelper();
                if (mapBinding.carouselRecycler.getOnFlingListener() == null)
                    snapHelper2.attachToRecyclerView(mapBinding.carouselRecycler);

                LinearLayoutManager layoutManager2 = new LinearLayoutManager(mapBinding.carouselRecycler.getContext(), LinearLayoutManager.HORIZONTAL, false);
                mapBinding.carouselRecycler.setLayoutManager(layoutManager2);
                mapBinding.carouselRecycler.setAdapter(societyAdapter);


                if (AppPreferences.supportedCityKeys.contains(searchData.getSelectedCity().getName().toLowerCase()))
                    mapBinding.viewAllButton.setVisibility(View.VISIBLE);
                else
                    mapBinding.viewAllButton.setVisibility(View.GONE);

                mapBinding.titleText.setText("Top Builder Projects");
                mapBinding.subtitleText.setText("recommended for you");
                mapBinding.headerIcon.setVisibility(View.GONE);

                mapBinding.viewAllButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!AppUtilities2.isNetworkConnected(AppController.getInstance()))
                            return;
                        String projectLinkUrl = buildSearchUrl(searchData.getSearchLocationNames().toLowerCase(), searchData.getSelectedCity().getName().toLowerCase());
                        HybridDeeplinkHandler.openHybridUrl(activity, projectLinkUrl, "");

                    }
                });


                setCarouselIndicator(mapBinding.carouselRecycler, new PageIndicatorDecoration(AppController.getInstance(), list.size(), 2131099782, 2131099772), new RecyclerView.OnScrollListener() {

                    @Override
                    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                        super.onScrolled(recyclerView, dx, dy);
                        LinearLayoutManager mLayoutManager = (LinearLayoutManager) mapBinding.carouselRecycler.getLayoutManager();
                        int currentPos = mLayoutManager.findFirstVisibleItemPosition();
                        if (currentPos != 0 && currentPos % list.size() == 0) {
                            recyclerView.getLayoutManager().scrollToPosition(0);
                        }
                    }
                });
            }
        }

        /**
         * Fills a new-layout property card. Steps run in a set order because later ones override
         * the action card and shadow set by earlier ones: contacted state first, then the live
         * chat offer, then a scheduled visit. Price details follow the product type, then address
         * or SEO links, nudge, shortlist, button handlers and finally the photo carousel. A null
         * item leaves the card untouched.
         */
        public void bindPropertyCard(PropertyItem item) {
            if (item == null)
                return;

            detailBinding.titleText.setText(item.getPropertyTitle().replaceAll("\\s+", " ").trim());

            // Contacted listings show the contacted strip only to logged-in users; for others the
            // card takes the contact-owner state with the action card visible.
            if (item.getContactedStatusDetails() && AppPreferences.isLoggedIn()) {
                detailBinding.contactedLayout.setVisibility(View.VISIBLE);
                detailBinding.contactedAction.setVisibility(View.VISIBLE);
                detailBinding.contactButton.setText("Call Owner");
                detailBinding.actionCard.setVisibility(View.GONE);
                // setOutlineSpotShadowColor exists from API 28, so older devices keep the default
                // shadow; each change of the action card's visibility is paired with a shadow
                // colour.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
                    detailBinding.cardContainer.setOutlineSpotShadowColor(AppController.getInstance().getResources().getColor(2131099693));

            } else {
                detailBinding.contactedLayout.setVisibility(View.GONE);
                detailBinding.contactedAction.setVisibility(View.GONE);
                detailBinding.contactButton.setText("Contact Owner");
                detailBinding.actionCard.setVisibility(View.VISIBLE);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
                    detailBinding.cardContainer.setOutlineSpotShadowColor(AppController.getInstance().getResources().getColor(2131099857));
            }

            String noteStr = item.hasNotes() ? "View Notes" : "Add Notes";
            detailBinding.notesText.setText(noteStr);

            // Sends the row's current position, whether notes exist, and the property ID, title,
            // thumbnail and product type to BuilderListener.
            detailBinding.notesButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    builderListener.onDetailsChanged(getBindingAdapterPosition(), item.hasNotes(), item.getPropertyID(), item.getPropertyTitle(), item.getThumbnail(), item.getProductType());
                }
            });
            try {
                // Two or more active viewers show a looping animation with "N people interested";
                // fewer hide the container.
                if (item.getActiveViewCount() >= 2) {
                    detailBinding.interestedContainer.setVisibility(View.VISIBLE);
                    detailBinding.interestedAnimation.setRepeatCount(LottieDrawable.INFINITE);
                    detailBinding.interestedAnimation.playAnimation();
                    String text = item.getActiveViewCount() + " " + "people interested";
                    detailBinding.interestedText.setText(text);

                } else
                    detailBinding.interestedContainer.setVisibility(View.GONE);
            } catch (Exception e) {
                CrashLogger.logException(e);
            }


            detailBinding.photosText.setPaintFlags(detailBinding.photosText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            detailBinding.actionText.setPaintFlags(detailBinding.actionText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

            // With a commute, the location icon takes one margin and size and the commute line
            // shows; without one it takes another margin and size. Both sizes come from dimension
            // resources and are applied by setting the params back.
            if (!TextUtils.isEmpty(item.getCommute())) {
                detailBinding.commuteContainer.setVisibility(View.VISIBLE);
                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) detailBinding.locationIcon.getLayoutParams();
                layoutParams.setMarginStart(AppController.getInstance().getResources().getDimensionPixelSize(2131166124));
                int size = AppController.getInstance().getResources().getDimensionPixelSize(2131166083);
                int size2 = AppController.getInstance().getResources().getDimensionPixelSize(2131166083);
                layoutParams.width = size;
                layoutParams.height = size2;
                detailBinding.locationIcon.setLayoutParams(layoutParams);
                // A commute of "15 mins" with type WORK reads "15 mins to Work": the type is
                // lower-cased and capitalized, and its icon is chosen for work, school or anything
                // else.
                String commute = item.getCommute() + " " + "to" + " " + StringUtils.capitalize(item.getCommuteType().toLowerCase());
                SpannableString spannableString = new SpannableString(commute);
                if (item.getCommuteType().equalsIgnoreCase("work")) {
                    detailBinding.commuteIcon.setImageResource(2131234075);
                } else if (item.getCommuteType().equalsIgnoreCase("school")) {
                    detailBinding.commuteIcon.setImageResource(2131233390);
                } else {
                    detailBinding.commuteIcon.setImageResource(2131233388);
                }

                // The bold span covers the text before " to", giving "15 mins" in bold, and a
                // relative size of 1 is set on the first word; both indexes exist because the
                // string is built with " to ".
                int index = commute.indexOf(" ");
                StyleSpan boldSpan = new StyleSpan(Typeface.BOLD);
                int endIndex = commute.indexOf(" to");
                spannableString.setSpan(boldSpan, 0, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new RelativeSizeSpan(1f), 0, index, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                detailBinding.commuteText.setText(spannableString);

            } else {
                detailBinding.commuteContainer.setVisibility(View.GONE);
                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) detailBinding.locationIcon.getLayoutParams();
                layoutParams.setMarginStart(AppController.getInstance().getResources().getDimensionPixelSize(2131166069));
                int size = AppController.getInstance().getResources().getDimensionPixelSize(2131166090);
                int size2 = AppController.getInstance().getResources().getDimensionPixelSize(2131166090);
                layoutParams.width = size;
                layoutParams.height = size2;
                detailBinding.locationIcon.setLayoutParams(layoutParams);

            }
            // Live listings with sponsorship on swap the action card to a looping chat offer, and
            // this block makes the card visible only for listings not yet contacted. Otherwise the
            // action card is hidden, overriding the contact-owner state set above.
            if (item.isLive() && showSponsored) {
                if (!item.getContactedStatusDetails()) {
                    detailBinding.actionCard.setVisibility(View.VISIBLE);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
                        detailBinding.cardContainer.setOutlineSpotShadowColor(AppController.getInstance().getResources().getColor(2131099857));
                }

                detailBinding.actionSubtitle.setText(2131952829);
                detailBinding.actionText.setText("Start Chat");
                detailBinding.actionIcon.setVisibility(View.GONE);
                detailBinding.actionAnimation.setVisibility(View.VISIBLE);
                detailBinding.actionAnimation.setRepeatCount(LottieDrawable.INFINITE);
                detailBinding.actionAnimation.playAnimation();
                detailBinding.contactedLayout.setVisibility(View.VISIBLE);
            } else {
                detailBinding.actionCard.setVisibility(View.GONE);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
                    detailBinding.cardContainer.setOutlineSpotShadowColor(AppController.getInstance().getResources().getColor(2131099693));
            }


            // Buy listings show cost, price per square foot, furnishing, facing and size in the
            // three detail slots.
            if (item.getProductType().equals(PropertyItem.ProductType.BUY)) {
                detailBinding.priceText.setText(item.getBuyCost());
                detailBinding.pricePerSqft.setVisibility(View.VISIBLE);
                // The per-square-foot figure is cost over raw size and is skipped when raw size is
                // zero: 9000000 over 1500 shows "₹ 6000/sq.ft".
                if (item.getRawSize() != 0)
                    detailBinding.pricePerSqft.setText("\u20b9 " + item.getCost() / item.getRawSize() + "/sq.ft");
                detailBinding.furnishingDetail.icon.setImageResource(2131232149);
                detailBinding.furnishingDetail.label.setText(item.getFurnishing());

                detailBinding.tenantDetail.icon.setImageResource(2131233372);
                detailBinding.tenantDetail.label.setText(item.getFacing());

                detailBinding.sizeDetail.icon.setImageResource(2131231434);
                detailBinding.sizeDetail.label.setText(item.getSize());
            } else if (item.getProductType().equals(PropertyItem.ProductType.RENT) ||
                    item.getProductType().equals(PropertyItem.ProductType.FLATMATE)) {
                detailBinding.pricePerSqft.setVisibility(View.GONE);
                // Included maintenance shows "Included" without the info icon; otherwise "+ " and
                // the amount with the icon.
                if (item.isMaintenanceIncluded()) {
                    detailBinding.maintenanceIncluded.setVisibility(View.VISIBLE);
                    detailBinding.maintenanceText.setText("Included");
                    detailBinding.maintenanceInfo.setVisibility(View.GONE);
                    detailBinding.maintenanceContainer.setVisibility(View.VISIBLE);
                } else {
                    String text = "+ " + item.getMaintenanceAmount();
                    detailBinding.maintenanceIncluded.setVisibility(View.GONE);
                    detailBinding.maintenanceInfo.setVisibility(View.VISIBLE);
                    detailBinding.maintenanceText.setText(text);
                    detailBinding.maintenanceContainer.setVisibility(View.VISIBLE);
                }

                detailBinding.priceText.setText(item.getRent());

                detailBinding.furnishingDetail.icon.setImageResource(2131232149);
                detailBinding.furnishingDetail.label.setText(item.getFurnishing());
                // Shared rooms use the tenant slot for the bathroom: "yes" for attached bathroom
                // wins, then a bathroom text containing private or share, else "NA".
                if (item.isSharedAccommodation()) {
                    detailBinding.tenantDetail.icon.setImageResource(2131231441);
                    String attachedBath = item.getBathroomAttached();
                    if ("yes".equalsIgnoreCase(attachedBath)){
                        detailBinding.tenantDetail.label.setText("Attached Bathroom");
                    } else {
                        if (item.getBathroom().toLowerCase().contains("private")){
                            detailBinding.tenantDetail.label.setText("Private Bathroom");
                        } else if (item.getBathroom().toLowerCase().contains("share")){
                            detailBinding.tenantDetail.label.setText("Shared Bathroom");
                        } else {
                            detailBinding.tenantDetail.label.setText("NA");
                        }
                    }
                } else {
                    detailBinding.tenantDetail.icon.setImageResource(2131231443);
                    String prefTenantsStr = "";
                    // Lease types are joined with ", " and no trailing separator: ["FAMILY",
                    // "BACHELOR"] gives "Family, Bachelor". BACHELOR is written directly, and
                    // other values go through formatTenantType.
                    List<String> leaseTypeList = item.getLeaseTypeAsList();
                    if (leaseTypeList != null) {
                        for (int k = 0; k < item.getLeaseTypeAsList().size(); k++) {
                            if (k != item.getLeaseTypeAsList().size() - 1) {

                                if (item.getLeaseTypeAsList().get(k).equals("BACHELOR")) {
                                    prefTenantsStr += "Bachelor, ";
                                }
                                else if (item.getLeaseTypeAsList().get(k) != null)
                                    prefTenantsStr += formatTenantType(item.getLeaseTypeAsList().get(k)) + ", ";

                            } else {

                                if (item.getLeaseTypeAsList().get(k).equals("BACHELOR")) {
                                    prefTenantsStr += "Bachelor";
                                } else if (item.getLeaseTypeAsList().get(k) != null)
                                    prefTenantsStr += formatTenantType(item.getLeaseTypeAsList().get(k));

                            }
                        }


                    }
                    // An empty join, as from an empty or null list, falls back to the
                    // preferred-tenant value with underscores shown as spaces.
                    if (!TextUtils.isEmpty(prefTenantsStr))
                        detailBinding.tenantDetail.label.setText(prefTenantsStr);
                    else
                        detailBinding.tenantDetail.label.setText(item.getPreferredTenant().replace("_", " "));
                }

                detailBinding.sizeDetail.icon.setImageResource(2131231434);
                detailBinding.sizeDetail.label.setText( item.getSize());


            } else {
                // PG and other types fill the slots with availability, PG rent, room types and
                // food facility.
                detailBinding.tenantDetail.icon.setImageResource(2131231442);
                detailBinding.tenantDetail.label.setText(item.getAvailability());
                detailBinding.priceText.setText(item.getPGRent());
                detailBinding.furnishingDetail.icon.setImageResource(2131232149);
                detailBinding.furnishingDetail.label.setText(item.getRoomTypesAvailable());

                detailBinding.sizeDetail.icon.setImageResource(2131232141);
                detailBinding.sizeDetail.label.setText(item.getFoodFacility());

            }

            // A scheduled visit overrides the action card again with a Join Visit prompt and hides
            // the contacted strip; the card stays visible only when the visit message is not null.
            Visit visit = item.getVisit();
            if (visit != null) {
                if (!item.getContactedStatusDetails()) {
                    detailBinding.actionCard.setVisibility(View.VISIBLE);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
                        detailBinding.cardContainer.setOutlineSpotShadowColor(AppController.getInstance().getResources().getColor(2131099857));
                }
                detailBinding.actionText.setText("Join Visit");
                detailBinding.actionIcon.setPadding(0, 0, 0, 0);
                detailBinding.actionIcon.setImageResource(2131233813);
                detailBinding.actionIcon.setVisibility(View.VISIBLE);
                detailBinding.actionAnimation.setVisibility(View.GONE);
                detailBinding.contactedLayout.setVisibility(View.GONE);

                AppUtilities2.getInstance().logGaEvent(GoogleAnalyticsEventCategory.EC_SCHEDULE_VISIT, GoogleAnalyticsEventAction.EA_WATCHED_SCHEDULE_CARD, new HashMap<>());
                String visitMessage = AppUtilities.getVisitMessage(visit);
                if (visitMessage != null) {
                    detailBinding.actionCard.setVisibility(View.VISIBLE);
                    detailBinding.actionSubtitle.setText(HtmlCompat.fromHtml(visitMessage, HtmlCompat.FROM_HTML_MODE_LEGACY));
                } else {
                    detailBinding.actionCard.setVisibility(View.GONE);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
                        detailBinding.cardContainer.setOutlineSpotShadowColor(AppController.getInstance().getResources().getColor(2131099693));
                }
            }
            // Set on each bind: without a visit the tap asks BuilderListener to handle the row by
            // position, with one it passes the item as selected.
            detailBinding.actionCard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (visit == null)
                      builderListener.onItemEdit(getAdapterPosition());
                    else builderListener.onPropertySelected(item);
                }
            });

            // Street and locality are joined with a comma only when a street exists.
            if (item.getStreet() != null)
                detailBinding.addressText.setText(item.getStreet() + ", " + item.getLocality());

            // Parsed SEO links replace the address block with a link list whose taps go to
            // onSeoLinkClick; no description, or a null parse result, shows the address instead.
            if (!TextUtils.isEmpty(item.getSeoDescription())) {
                List<JSONObject> list = AppUtilities.parseSeoData(item.getSeoDescription());
                if (list != null) {
                    detailBinding.seoContainer.setVisibility(View.VISIBLE);
                    JsonListAdapter jsonListAdapter = new JsonListAdapter(list, this::onSeoLinkClick);
                    detailBinding.seoRecycler.setAdapter(jsonListAdapter);
                    detailBinding.addressContainer.setVisibility(View.GONE);
                    detailBinding.seoDivider.setVisibility(View.VISIBLE);
                } else {
                    detailBinding.seoContainer.setVisibility(View.GONE);
                    detailBinding.addressContainer.setVisibility(View.VISIBLE);
                    detailBinding.seoDivider.setVisibility(View.GONE);
                }
            } else {
                detailBinding.seoContainer.setVisibility(View.GONE);
                detailBinding.addressContainer.setVisibility(View.VISIBLE);
                detailBinding.seoDivider.setVisibility(View.GONE);
            }

            // The nudge text takes the end colour, which must parse with Color.parseColor, and the
            // icon is hidden when its URL is empty.
            if (item.getDisplayNudge() != null) {
                detailBinding.nudgeContainer.setVisibility(View.VISIBLE);
                PropertyNudgeData nudge = item.getDisplayNudge();
                String icon = nudge.getIcon();
                int color = Color.parseColor(nudge.getEndColor());

                if (icon == null || icon.isEmpty()) {
                    detailBinding.nudgeIcon.setVisibility(View.GONE);
                } else {
                    detailBinding.nudgeIcon.setVisibility(View.VISIBLE);
                    Glide.with(context)
                            .load(nudge.getIcon())
                            .into(detailBinding.nudgeIcon);

                }
                detailBinding.nudgeText.setTextColor(color);
                detailBinding.nudgeText.setText(nudge.getTag());
            } else {
                // INVISIBLE keeps the nudge's space, so cards with and without a nudge keep the
                // same height.
                detailBinding.nudgeContainer.setVisibility(View.INVISIBLE);
            }
            if (item.isShortListed()) {
                detailBinding.shortlistButton.setImageResource(2131233145);
            } else {
                detailBinding.shortlistButton.setImageResource(2131232209);
            }


            // The contacted strip's action reports through onCountChanged, the same callback as
            // the shortlist button.
            detailBinding.contactedAction.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    builderListener.onCountChanged(getAdapterPosition());
                }
            });

            detailBinding.shortlistButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    builderListener.onCountChanged(getAdapterPosition());
                }
            });

            // Here the action is chosen from item.getContactedStatusDetails() at tap time rather
            // than from the button label; the request and dialling steps match the old layout.
            detailBinding.contactButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (item.getContactedStatusDetails()) {
                        HashMap<String, String> customEventMapContacted = new HashMap<>();
                        customEventMapContacted.put("property_id", item.getPropertyID());
                        customEventMapContacted.put("property_type", item.getPropertyType());
                        AppUtilities2.getInstance().logGaEvent(GoogleAnalyticsEventCategory.EC_CONTACTED_PROP, GoogleAnalyticsEventAction.EA_CONTACTED_CALL, customEventMapContacted);
                        String url = ApiUrls.contactedUserUrl + item.getPropertyID();
                        new ApiRequestHandler() {
                            @Override
                            public String getUrl() {
                                return url;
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
                            public void onStringResponse(String response) {
                                if (response == null)
                                    return;
                                try {
                                    JSONObject object = new JSONObject(response);
                                    JSONObject dataObject = new JSONObject(object.getString("data"));
                                    String number = dataObject.optString("owner_phone");
                                    if (!TextUtils.isEmpty(number))
                                        AppUtilities2.dialNumber(activity, number);
                                } catch (Exception e) {
                                    CrashLogger.logException(e);
                                }
                            }

                            @Override
                            public void onJsonResponse(JSONObject object) {

                            }

                            @Override
                            public void onError(VolleyError error) {
                                if (error.getMessage() == null) {
                                    AppUtilities2.getInstance().showToastAtOffset("Server Error,Please try again", context, 60);
                                } else {
                                    CrashLogger.logException(error);
                                }
                            }
                        }.postFormForString(0);

                    } else {
                        builderListener.onItemEdit(getAdapterPosition());

                    }


                }
            });
            // The share category adds RENT, FLATMATES, PG or BUY for listing types 201, 204, 203
            // and 202, and stays "DETAIL-" for other types.
            detailBinding.shareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String category = "DETAIL-";
                    if (AppController.getInstance().listingType == 201)
                        category = category + "RENT";
                    else if (AppController.getInstance().listingType == 204)
                        category = category + "FLATMATES";
                    else if (AppController.getInstance().listingType == 203)
                        category = category + "PG";
                    else if (AppController.getInstance().listingType == 202)
                        category = category + "BUY";

                    String pageUrl = item.getShortUrl();

                    // A missing, literal "null" or empty short URL falls back to the site address
                    // plus the item's detail path.
                    if (pageUrl == null || pageUrl.equalsIgnoreCase("null") || pageUrl.equalsIgnoreCase(""))
                        pageUrl = "http://www.homes.example" + item.getDetailUrl();

                    // Promoted listings with a building ID share the building when the user is
                    // logged in; other listings share the property page with the category.
                    if (item.isPromotedB() && item.getBuildingId() != null && AppPreferences.isLoggedIn()) {
                        AppUtilities2.shareBuildingProperty(activity, AppUtilities.buildShareText(item), "", "Share Property", item.getBuildingId(), "SHARED_BY");
                    } else
                        AppUtilities2.shareProperty(activity, AppUtilities.buildShareText(item), "", "Share Property", true, pageUrl, "ShareProperty", category, null, null);
                }
            });

            // The media adapter is rebuilt on each bind, then refreshed with this item by
            // bindMediaSection.
            setupNestedList(this);
            bindMediaSection(item, this, Collections.emptyList());
            // A thumbnail list of zero entries under the new layout, or no list at all, shows the
            // no-photo placeholder; its tap opens the photo flow through onPropertyBound.
            if (item.getThumbnailList() != null) {
                if (PropertyListAdapter4.this.newListPage && item.getThumbnailList().size() == 0) {
                    detailBinding.noPhotoContainer.setVisibility(View.VISIBLE);
                    detailBinding.noPhotoImage.setImageResource(2131233401);
                } else
                    detailBinding.noPhotoContainer.setVisibility(View.GONE);
            } else {
                detailBinding.noPhotoImage.setImageResource(2131233401);
                detailBinding.noPhotoContainer.setVisibility(View.VISIBLE);
            }

            detailBinding.noPhotoContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    builderListener.onPropertyBound(item, detailBinding.photosText, detailBinding.photosIcon);
                }
            });

        }
    }

    /**
     * Must be set before a bottom-sheet banner is tapped.
     */
    public void setStringListener(StringListener2 stringListener) {
        this.stringListener = stringListener;
    }

    /**
     * Read when discover carousels are bound.
     */
    public void setServiceClickListener(OnServiceClickListener serviceClickListener) {
        this.serviceClickListener = serviceClickListener;
    }

    public void setHideHeader(boolean hideHeader) {
        this.hideHeader = hideHeader;
    }

    /**
     * Rebuilds the suggestion container from localityAdapter: old views are removed first, then
     * either the no-suggestions text shows or one view per locality is added. With three
     * localities, three views are inflated and added in order.
     */
    void bindLocalitySuggestions(PropertyViewHolder holder) {
        holder.suggestionContainer.removeAllViews();


        if (holder.localityAdapter.getCount() == 0) {
            CrashLogger.logDebug(LOG_TAG, "no suggestions found");
            holder.noSuggestionsText.setVisibility(View.VISIBLE);
            holder.noSuggestionsText.setText(2131953219);

        } else {
            holder.noSuggestionsText.setVisibility(View.GONE);
            for (int i = 0; i < holder.localityAdapter.getCount(); i++) {
                View item = holder.localityAdapter.getView(i, null, null);

                holder.suggestionContainer.addView(item);

            }
        }

    }

    /**
     * Read when high-rent carousels of either layout are bound.
     */
    public void setHighRentListener(HighRentItemListener highRentListener) {
        this.highRentListener = highRentListener;
    }

    /**
     * Passes a building's shortlist status to both high-rent adapters so old and new carousels
     * update; each adapter handles it with its own method.
     */
    public void updateShortlistAll(String buildingId, String status) {
        if (highRentAdapter != null)
            highRentAdapter.updateShortlist(buildingId, status);
        if (highRentAdapterAlt != null)
            highRentAdapterAlt.updateShortlistStatus(buildingId, status);

    }

    /**
     * Same index walk as onDetachedFromRecyclerView, with an added check that a listener is stored
     * under the index before removing it.
     */
    public void removeFirebaseListeners() {
        if (firebaseRefs == null) return;

        for (int idx = 0; idx < firebaseRefs.size(); idx++) {
            if (firebaseRefs.get(idx) != null)
                if (dataChangeListeners.get(idx) != null)
                    firebaseRefs.get(idx).removeEventListener(dataChangeListeners.get(idx));
        }
    }

    /**
     * Both footer handlers ignore offline taps and report onCancel; they differ only in which
     * footer they are attached to.
     */
    private void onFilterClicked(View v) {
        if (!AppUtilities2.isNetworkConnected(AppController.getInstance()))
            return;
        builderListener.onCancel();
    }

    private void onFilterAltClicked(View v) {
        if (!AppUtilities2.isNetworkConnected(AppController.getInstance()))
            return;
        builderListener.onCancel();
    }

    /**
     * Builds the new-projects URL from a locality label and city. Text from the ellipsis character
     * on is dropped, the rest trimmed and spaces turned into hyphens, then name and city go into
     * the format string as its first and second arguments: "north park, lake view…" becomes
     * "north-park,-lake-view".
     */
    private String buildSearchUrl(String selectedLocalityName, String cityName) {
        String originalUrl = ApiUrls.newProjectsUrl;
        if (selectedLocalityName.contains("\u2026")) {
            int index = selectedLocalityName.indexOf("\u2026");
            selectedLocalityName = selectedLocalityName.substring(0, index);
        }


        String formattedName = selectedLocalityName.trim().replaceAll(" ", "-");
        return String.format(originalUrl, formattedName, cityName);
    }

    /**
     * Swaps in another list object and redraws every row, since no per-item change is reported.
     */
    public void setItems(List<Object> items) {
        this.items = items;
        notifyDataSetChanged();
    }


}
