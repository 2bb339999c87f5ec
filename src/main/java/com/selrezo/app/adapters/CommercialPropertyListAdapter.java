/*
 * Feeds a RecyclerView list that mixes commercial property cards with inserted cards: plans,
 * alerts, locality suggestions, a nearby header, pay-rent, service promos, similar and high-rent
 * carousels, ad banners, a service carousel and a notification card. getItemViewType maps each
 * list object's class to an int type. onCreateViewHolder inflates either a data-binding layout or
 * an older id-based layout for that type, and ListViewHolder's constructors pick up the views that
 * onBindViewHolder then fills and wires. Taps go back to the BuilderListener or to listeners set
 * through setters, or start activities directly. The newListPage flag, searchData, the item list
 * and one adapter-wide autoScroller are shared by every row.
 */
package com.selrezo.app.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.util.ArrayMap;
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
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.text.HtmlCompat;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;
import androidx.viewpager.widget.ViewPager;

import com.airbnb.lottie.LottieAnimationView;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.selrezo.app.AppController;
import com.selrezo.app.activities.CommercialBuyerPlansActivity;
import com.selrezo.app.activities.CommercialTenantPlansActivity;
import com.selrezo.app.activities.HybridGenericActivity;
import com.selrezo.app.activities.NBPostPropertyDetailStep1;
import com.selrezo.app.activities.NBSearchPropertyActivity;
import com.selrezo.app.activities.NewCommercialPostYourRequirementActivity;
import com.selrezo.app.models.CommercialPlanItem;
import com.selrezo.app.models.DynamicAdServiceViewData;
import com.selrezo.app.models.DynamicAdServiceViewDataWrapper;
import com.selrezo.app.models.EndOfList;
import com.selrezo.app.models.GetAlertsItem;
import com.selrezo.app.models.GetWhatsappAlert;
import com.selrezo.app.models.GoogleAnalyticsEventAction;
import com.selrezo.app.models.GoogleAnalyticsEventCategory;
import com.selrezo.app.models.HighRentPropertiesItem;
import com.selrezo.app.models.HighRentPropertyItem;
import com.selrezo.app.models.Highlights;
import com.selrezo.app.models.ListPageDynamicCardConfig;
import com.selrezo.app.models.LocalityObjForSearch;
import com.selrezo.app.models.NearbyProperties;
import com.selrezo.app.models.NewInterior;
import com.selrezo.app.models.PayRentItem;
import com.selrezo.app.models.PropertyItem;
import com.selrezo.app.models.PropertyListingSimilarLocalitiesListItem;
import com.selrezo.app.models.PropertyNudgeData;
import com.selrezo.app.models.PropertySearchData;
import com.selrezo.app.models.PropertyVideoData;
import com.selrezo.app.models.SimilarPropertiesItem;
import com.selrezo.app.models.Visit;
import com.selrezo.app.models.Zefo;
import com.selrezo.app.models.dynamic_ads.DynamicAdsRequiredData;
import com.selrezo.app.utilities.ApiRequestHandler;
import com.selrezo.app.utilities.AppPreferences;
import com.selrezo.app.utilities.AppUtilities;
import com.selrezo.app.utilities.AppUtilities2;
import com.selrezo.app.utilities.ConfigItem;
import com.selrezo.app.utilities.CrashLogger;
import com.selrezo.app.utilities.SpacingItemDecoration;
import com.selrezo.app.utilities.ApiUrls;
import com.squareup.picasso.Picasso;
import com.zendesk.util.StringUtils;

import callbacks2.BuilderListener;
import callbacks2.HighRentItemListener;
import callbacks2.ItemClickListener;
import callbacks2.PropertyActionListener;
import callbacks2.SimilarLocalityListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.Unit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.databinding.AlertItemBinding2;
import app.databinding.CarouselPagerBinding;
import app.databinding.PropertyListItemBinding6;
import app.databinding.PropertyDetailsBinding;
import androidx.recyclerview.widget.PagerSnapHelper;

/**
 * Each position of getTag is one card, and its class alone decides the view type, so one list can
 * interleave property items with helper cards in any order. Listeners for similar properties,
 * high-rent items and service cards are read when a row binds, so their setters need to run before
 * rows are shown.
 */
public class CommercialPropertyListAdapter extends RecyclerView.Adapter<CommercialPropertyListAdapter.ListViewHolder> {
    /**
     * Log tag passed to the verbose and debug CrashLogger calls in the suggestion code.
     */
    private static final String TAG = "F";

    /**
     * Read during property binds: the live animation and live-visit area show only when a property
     * is live and this flag is set by the owner of the adapter.
     */
    public boolean showSponsored = false;
    public boolean animateItems;
    private boolean metroSearch;
    /**
     * Read once at construction with a default of true. It must stay the same for the adapter's
     * life, because onCreateViewHolder, onBindViewHolder, onViewAttachedToWindow and
     * bindPhotoCarousel all branch on it, and a holder built for one branch lacks the views the
     * other branch reads.
     */
    public boolean newListPage = AppPreferences.getBoolean2("new_list_page", true);
    /**
     * Fetched once from the configuration; it supplies the image urls for the plan, pay-rent,
     * painting, interior and new-interior cards, and an empty url makes those cards fall back to
     * their layout's own view.
     */
    private final ListPageDynamicCardConfig cardConfig = AppPreferences.getConfiguration().getListPageCardsConfig();
    /**
     * One instance serves every older-layout high-rent row, and each such bind sets its items
     * again; updateSearchFilters also forwards to it.
     */
    HighRentPropertyAdapter2 highRentAdapter = new HighRentPropertyAdapter2();
    /**
     * Replaced by a new instance in each bindHighRent, so updateSearchFilters reaches only the one
     * created by the latest bind.
     */
    HighRentPropertyAdapter commercialAdapter = new HighRentPropertyAdapter();
    /**
     * The items being displayed; every position used by the adapter indexes into it, and setItems
     * swaps it for a new list.
     */
    List<Object> getTag;
    FragmentManager fragmentManager;
    /**
     * Receives most card actions; which listener method each tap calls is stated at its call site.
     */
    private BuilderListener actionListener;
    /**
     * activity starts hybrid, chat and dial flows; context is cast to Activity in several click
     * handlers and to SimilarLocalityListener for suggestions, so it must be both.
     */
    private Context context;
    private Activity activity;
    private Picasso picasso;
    int cardWidth;
    private PropertySearchData searchData;
    private boolean compactMode;
    public boolean discoverShown = false;
    /**
     * Filled during older-layout property binds, keyed by property id; a later bind of the same id
     * replaces the earlier holder.
     */
    private Map<String, ListViewHolder> holdersById;
    /**
     * Filled alongside holdersById with the property bound for each id.
     */
    private Map<String, PropertyItem> itemsById;
    /**
     * Handed to each new service carousel adapter when a type-34 row binds.
     */
    private OnServiceClickListener cardListener;
    /**
     * Handed to the high-rent adapters when a type-31 row binds.
     */
    private HighRentItemListener recommendListener;
    /**
     * Handed to the similar-property adapters when a type-26 row binds.
     */
    private PropertyActionListener propertyActionListener;
    /**
     * One scroller for the whole adapter: an autoplay carousel bind stops the previous one before
     * starting its own, and recycling a carousel holder stops and clears it.
     */
    private AutoScroller autoScroller;


    /**
     * Keeps the caller's list reference and collaborators; the two id maps start empty and fill
     * during property binds.
     */
    public CommercialPropertyListAdapter(FragmentManager fragmentManager, Context context, Activity activity, List<Object> itemList, BuilderListener actionListener, Picasso picasso, PropertySearchData searchData) {
        this.fragmentManager=fragmentManager;
        this.getTag = itemList;
        this.actionListener = actionListener;
        this.context = context;
        this.activity = activity;
        this.picasso = picasso;
        // 78 percent of the screen width by integer division, e.g. 1080 px gives 84240 / 100 = 842
        // px; bindPhotoCarousel uses it as the photo item width.
        cardWidth = (context.getResources().getDisplayMetrics().widthPixels * 78) / 100;
        this.searchData = searchData;
        holdersById = new HashMap<>();
        itemsById = new HashMap<>();
    }

    /**
     * Wired to the older high-rent row's action text; calls onSave on the action listener.
     */
    private void onShowMoreClicked(View view) {
        actionListener.onSave();
    }

    /**
     * Shows the first locality as the title and a "+N" badge counting the other localities plus
     * active filters. Example: three localities with "immediate" and FULL_FURNISHED active and
     * listingType 205 with the range at 0 to 48 gives 2 + 1 + 1 = 4, shown as "+4". An empty or
     * null locality map leaves both views unchanged.
     */
    private void updateLocalityCount(TextView localityTitle, TextView localityCount) {
        try {
            if (searchData.getLocalityMap() != null && !searchData.getLocalityMap().isEmpty()) {
                // The title comes from the first value in the map's iteration order, so which
                // locality appears depends on the map type that searchData returns.
                localityTitle.setText(new ArrayList<>(searchData.getLocalityMap().values()).get(0).getText());
                // the first locality is shown as the title, the other localities and the active filters are counted
                int count = searchData.getLocalityMap().size() - 1;
                // Each active availability filter adds one to the badge.
                if (hasFilter("within_7_days")) count++;
                if (hasFilter("immediate")) count++;
                if (hasFilter("within_30_days")) count++;
                // Each selected property type adds one, and its subtypes are checked and counted
                // only when the parent type is selected.
                for (ConfigItem item : AppPreferences.getPropertyTypes(searchData.getProductType()).toEntryList()) {
                    if (hasFilter(item.getKey())) {
                        count++;
                        for (ConfigItem subItem : AppPreferences.getLocalityTypes(item, searchData.getProductType()).toEntryList()) {
                            if (hasFilter(subItem.getKey())) {
                                count++;
                            }
                        }
                    }
                }
                if (hasFilter("FULL_FURNISHED")) count++;
                if (hasFilter("SEMI_FURNISHED")) count++;
                if (hasFilter("NOT_FURNISHED")) count++;
                // The range filter adds one when it differs from the default for the listing type:
                // 0 to 48 for listingType 205 and 0 to 30 for 206. Other listing types never count
                // it.
                if (AppController.getInstance().listingType == 205) {
                    if (searchData.getMinValue() != 0 || searchData.getMaxValue() != 48)
                        count++;
                } else if (AppController.getInstance().listingType == 206) {
                    if (searchData.getMinValue() != 0 || searchData.getMaxValue() != 30) {
                        count++;
                    }
                }
                // A zero count hides the badge instead of showing "+0".
                if (count > 0) {
                    localityCount.setVisibility(View.VISIBLE);
                    localityCount.setText("+" + count);
                } else {
                    localityCount.setVisibility(View.GONE);
                }
            }
        }catch (Exception e){
            // Any exception is logged, and the views keep whatever was set before it was thrown.
            CrashLogger.logException(e);
        }
    }

    /**
     * Shows the highlight strip for items that have highlights and hides it otherwise; a null
     * holder or item does nothing.
     */
    private void bindHighlights(ListViewHolder holder, PropertyItem item) {
        if (holder != null && item != null) {
            if (item.getHighlights() == null) {
                holder.highlightsView.setVisibility(View.GONE);
            } else {
                holder.highlightsView.setVisibility(View.VISIBLE);
                // The title view is looked up inside the highlight view on every bind.
                TextView title = holder.highlightsView.findViewById(2131368273);
                Highlights highlights = item.getHighlights();
                if (highlights != null) {
                    String titleFull = highlights.getTitle();
                    // the title is cut at the word "from" and everything after it is bolded, e.g.
                    // "Near metro from 2 km" becomes "Near metro from <b> 2 km</b>"; a title
                    // without text after "from" is shown as it is
                    String[] titleParts = titleFull.split("from");
                    // Only the part before the first "from" and the part between the first and
                    // second are used, so text after a second "from" is not shown. The split is
                    // case-sensitive, and the bold tag is rendered by Html.fromHtml.
                    if (titleParts.length > 1) {
                        String titleBefore = titleParts[0];
                        String titleAfter = "from <b>" + titleParts[1] + "</b>";
                        title.setText(Html.fromHtml(titleBefore + titleAfter));
                    } else {
                        title.setText(titleFull);
                    }
                    holder.highlightsView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            try {
                                if (highlights.getRedirectionUrl() != null) {
                                    // The redirection path loses its first character before being
                                    // appended to the base url, and the source parameter starts
                                    // with "&" so it joins a query already in that path, e.g.
                                    // "/map?x=1" becomes base plus
                                    // "map?x=1&_nbfr=metro_highlight". Errors are logged.
                                    String metroUrl = ApiUrls.baseUrl + highlights.getRedirectionUrl().substring(1) + "&_nbfr=metro_highlight";
                                    actionListener.onTextChanged(metroUrl);
                                }
                            } catch (Exception e) {
                                CrashLogger.logException(e);
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * Makes the older high-rent row's action text visible and routes its taps to
     * onShowMoreClicked; a null holder does nothing.
     */
    private void bindOpenHouseButton(ListViewHolder holder) {
        if (holder != null) {
            holder.highRentAction.setVisibility(View.VISIBLE);
            holder.highRentAction.setOnClickListener(view -> onShowMoreClicked(view));
        }
    }

    /**
     * The view type is recomputed from the position, so the holder must have been created for that
     * same type. Most listeners capture the bind-time position and item, while some call
     * getAdapterPosition at tap time; the captured ones keep the old index if items move without a
     * rebind.
     */
    @Override
    public void onBindViewHolder(final ListViewHolder holder, final int position) {
        switch (getItemViewType(position)) {
            case 2: {
                //bind commercial plan
                if (!TextUtils.isEmpty(cardConfig.getBuyPlanImageUrl())) {
                    // With an image url the downloaded image replaces the fallback view. In the
                    // plan layout emptyView and planLayout are looked up with the same id, so
                    // hiding emptyView also hides planLayout, leaving the image and planButton as
                    // the shown tap targets.
                    holder.emptyView.setVisibility(View.GONE);
                    holder.emptyIcon.setVisibility(View.VISIBLE);
                    Glide.with(holder.itemView.getContext()).load(cardConfig.getBuyPlanImageUrl()).into(holder.emptyIcon);
                } else {
                    holder.emptyView.setVisibility(View.VISIBLE);
                    holder.emptyIcon.setVisibility(View.GONE);
                }
                View.OnClickListener listener = new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The item is read from getTag at tap time using the bind-time position,
                        // and is expected to be a CommercialPlanItem; its ad fields go to
                        // onLocationChanged.
                        CommercialPlanItem plansItem = (CommercialPlanItem) getTag.get(position);
                        actionListener.onLocationChanged(position, plansItem.getAdSpaceName(), plansItem.getAdSpaceId(), plansItem.getName(), plansItem.getAdId());
                        // The hybrid flag chooses a web plans page or the native plans activities;
                        // in both branches listingType 205 picks the tenant page and the RENT_PLAN
                        // event, and any other value picks the buyer page and BUY_PLAN.
                        if (AppPreferences.getConfiguration().getEnableHybridCommercialPlans()) {
                            String hybridUrl;
                            if (AppController.getInstance().listingType == 205) {
                                hybridUrl = AppPreferences.getPlanUrls().getNb_commercial_tenant_url();
                                AppUtilities2.getInstance().trackEventWithMap(GoogleAnalyticsEventCategory.EC_COMM_PROPERTY_LISTING, "RENT_PLAN", new HashMap<>());
                            } else {
                                hybridUrl = AppPreferences.getPlanUrls().getNb_commercial_buyer_url();
                                AppUtilities2.getInstance().trackEventWithMap(GoogleAnalyticsEventCategory.EC_COMM_PROPERTY_LISTING, "BUY_PLAN", new HashMap<>());
                            }
                            HybridGenericActivity.start(activity, hybridUrl);
                        } else {
                            if (AppController.getInstance().listingType == 205) {
                                context.startActivity(new Intent(context, CommercialTenantPlansActivity.class).putExtra("source", "list-get_assistance"));
                                AppUtilities2.getInstance().trackEventWithMap(GoogleAnalyticsEventCategory.EC_COMM_PROPERTY_LISTING, "RENT_PLAN", new HashMap<>());
                            } else {
                                context.startActivity(new Intent(context, CommercialBuyerPlansActivity.class).putExtra("source", "list-get_assistance"));
                                AppUtilities2.getInstance().trackEventWithMap(GoogleAnalyticsEventCategory.EC_COMM_PROPERTY_LISTING, "BUY_PLAN", new HashMap<>());
                            }
                        }
                    }
                };
                // One listener serves the image, the button and the layout, so every entry point
                // records the same ad click and opens the same plans screen.
                holder.emptyIcon.setOnClickListener(listener);
                holder.planButton.setOnClickListener(listener);
                holder.planLayout.setOnClickListener(listener);
                break;
            }
            case 3: {
                //bind alert item
                updateLocalityCount(holder.alertTitle, holder.alertSubtitle);
                // updateLocalityCount fills the older layout's title and counter. The cast relies
                // on getItemViewType having returned 3 only for a GetAlertsItem.
                GetAlertsItem alertItem = (GetAlertsItem) getTag.get(position);
                if (newListPage) {
                    // All selected localities are joined with commas and no spaces, e.g. two
                    // localities A and B give "A,B".
                    String localities = "";
                    for (LocalityObjForSearch loc : searchData.getLocalityMap().values()) {
                        if (!localities.isEmpty()) localities += ",";
                        localities += loc.getText();
                    }
                    holder.alertBinding.localitiesText.setText(localities);
                    // Button and card run identical steps: open the alert flow, report the card as
                    // an ad click with its ad fields, and log the item's own analytics category
                    // and name.
                    holder.alertBinding.alertButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            actionListener.onAddClick();
                            actionListener.onLocationChanged(position, alertItem.getAdSpaceName(), alertItem.getAdSpaceId(), alertItem.getName(), alertItem.getAdId());
                            AppUtilities2.getInstance().trackEventWithMap(alertItem.getGaCategory(), alertItem.getGaName(), new HashMap<>());
                        }
                    });
                    holder.alertBinding.alertCard.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            actionListener.onAddClick();
                            actionListener.onLocationChanged(position, alertItem.getAdSpaceName(), alertItem.getAdSpaceId(), alertItem.getName(), alertItem.getAdId());
                            AppUtilities2.getInstance().trackEventWithMap(alertItem.getGaCategory(), alertItem.getGaName(), new HashMap<>());
                        }
                    });
                    // Binding-based holders never set itemRoot, so this branch returns before the
                    // tag step at the end of the case, as the other binding branches do.
                    return;
                }
                // The older layout logs a fixed alert-click event with a "commercial" suffix
                // instead of the item's own analytics fields.
                holder.alertButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        actionListener.onAddClick();
                        actionListener.onLocationChanged(position, alertItem.getAdSpaceName(), alertItem.getAdSpaceId(), alertItem.getName(), alertItem.getAdId());
                        AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_GET_ALERT_CLICK, GoogleAnalyticsEventAction.EA_OPEN_REQUIREMENTS_FORM_ + "commercial");
                    }
                });
                holder.alertCard.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // performClick routes card taps through the button's listener, so both
                        // paths stay identical.
                        holder.alertButton.performClick();
                    }
                });
                // Row tags take the form name&page&serial, e.g. an item named alert on page 2 with
                // serial 5 gives "alert&2&5"; property rows put the property id in the first slot.
                holder.itemRoot.setTag(alertItem.getName() + "&" + alertItem.getPageNumber() + "&" + alertItem.getSerialNumber());
                break;
            }
            case 4: {
                //show locality suggestions
                holder.localityAdapter = new ArrayAdapter<PropertyListingSimilarLocalitiesListItem>(context, 2131559370, holder.localityNames) {
                    // The adapter is rebuilt on each bind over the holder's own localityNames
                    // list, so the results that loadNearbyLocalities adds to that list later are
                    // what getView renders. Each row inflates its own view when no convertView is
                    // passed and sends the tapped suggestion to localityListener.
                    @Override
                    public View getView(int pos, View convertView, ViewGroup parent) {
                        if (convertView == null) {
                            final LayoutInflater inflater = (LayoutInflater)
                                    getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                            // Inflating with a null parent means the layout params declared on the
                            // row's root are not applied.
                            convertView = inflater.inflate(2131559370,
                                    null);
                        }

                        final TextView textView = (TextView) convertView.findViewById(2131365146);
                        textView.setText(holder.localityNames.get(pos).getName());
                        convertView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // pos is the row index captured when getView ran, so it names the
                                // suggestion rendered into this view.
                                CrashLogger.logVerbose(TAG, "clicked: " + pos + " -> " + holder.localityNames.get(pos));
                                if (holder.localityListener != null) {
                                    holder.localityListener.onLocalityClick(holder.localityNames.get(pos));
                                }
                            }
                        });

                        return convertView;
                    }
                };
                // Opens the requirement screen from search with mode 1 and the adapter's current
                // searchData.
                holder.requirementButton.setOnClickListener(v -> NewCommercialPostYourRequirementActivity.launchFromSearch(context, 1, searchData));
                // The constructor's context must implement SimilarLocalityListener; otherwise this
                // cast throws ClassCastException during bind.
                holder.localityListener = (SimilarLocalityListener) context;
                // The request is asynchronous, so suggestions appear only after the response;
                // until then the container keeps what it showed before.
                loadNearbyLocalities(holder);
                // compactMode hides the related section and its container together; it is read at
                // bind time, so setCompactMode affects rows bound afterwards.
                if (compactMode) {
                    holder.relatedLayout.setVisibility(View.GONE);
                    holder.relatedContainer.setVisibility(View.GONE);
                } else {
                    holder.relatedLayout.setVisibility(View.VISIBLE);
                    holder.relatedContainer.setVisibility(View.VISIBLE);
                }
                break;
            }
            case 5: {
                // A multi-locality search gets a generic header; otherwise the header names the
                // searched locations as searchData reports them.
                if (searchData.isMultiLocalitySearch()) {
                    holder.titleText.setText("Showing properties near your searched localities");
                } else {
                    holder.titleText.setText("Showing properties near " + searchData.getSearchLocationNames());
                }
                NearbyProperties data = (NearbyProperties) getTag.get(position);
                // The tag records the nearby item's name, page and serial in the same &-separated
                // form as the other rows.
                holder.itemRoot.setTag(data.getName() + "&" + data.getPageNumber() + "&" + data.getSerialNumber());
                break;
            }
            case 6: {
                // Same image-or-fallback rule as the plan card, using the pay-rent image url from
                // the card config.
                if (!TextUtils.isEmpty(cardConfig.getPayRentImageUrl())) {
                    holder.emptyView.setVisibility(View.GONE);
                    holder.emptyIcon.setVisibility(View.VISIBLE);
                    Glide.with(holder.itemView.getContext()).load(cardConfig.getPayRentImageUrl()).into(holder.emptyIcon);
                } else {
                    holder.emptyView.setVisibility(View.VISIBLE);
                    holder.emptyIcon.setVisibility(View.GONE);
                }
                // Image and card both open the pay-rent flow with the same fixed source tags and
                // log the same event; the context must be an Activity for the cast.
                holder.emptyIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        AppUtilities2.openPayRent((Activity) context, "LIST-COMM_RENT", "PayRent", "LIST-COMM_RENT");
                        AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_LIST_PLAN_CARD, "PayRent-list");
                    }
                });
                holder.planCard.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        AppUtilities2.openPayRent((Activity) context, "LIST-COMM_RENT", "PayRent", "LIST-COMM_RENT");
                        AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_LIST_PLAN_CARD, "PayRent-list");
                    }
                });
                PayRentItem payRentItem = (PayRentItem) getTag.get(position);
                // This tag uses a fixed rent_pay_banner prefix instead of the item's name, e.g.
                // page 3 serial 7 gives "rent_pay_banner&3&7".
                holder.itemRoot.setTag("rent_pay_banner&" + payRentItem.getPageNumber() + "&" + payRentItem.getSerialNumber());
                break;
            }
            case 26: {
                SimilarPropertiesItem item = (SimilarPropertiesItem) getTag.get(position);
                List<PropertyItem> propertyItems = item.getPropertyItems();
                // The new layout is handled by bindSimilar, which builds a fresh adapter and
                // ignores a null list.
                if (newListPage) {
                    holder.bindSimilar(propertyItems);
                    return;
                }
                // The older layout reuses the holder's propertyAdapter from its field initializer,
                // setting the click listener and a new horizontal layout manager on every bind; a
                // null list leaves the previous contents.
                if (propertyItems != null) {
                    holder.propertyAdapter.setClickListener(propertyActionListener);
                    holder.similarRecycler.setLayoutManager(new LinearLayoutManager(holder.itemRoot.getContext(), RecyclerView.HORIZONTAL, false));
                    holder.similarRecycler.setAdapter(holder.propertyAdapter);
                    holder.propertyAdapter.setItems(propertyItems);
                }
                break;
            }
            case 15: {
                // The instanceof check leaves the holder untouched for any other item. A message
                // of exactly "PAINTING" selects the painting texts and image, any other non-empty
                // message selects the interior ones, and a null or empty message changes nothing.
                // Taps were wired once in the holder constructor through popupClickListener.
                if (getTag.get(position) instanceof Zefo) {
                    Zefo zefo = (Zefo) getTag.get(position);
                    if (zefo != null && zefo.getMessage() != null && !zefo.getMessage().isEmpty()) {
                        if (zefo.getMessage().equals("PAINTING")) {
                            holder.popupIconView.setImageResource(2131232214);
                            holder.popupTitleView.setText("Professional Painters");
                            holder.popupSubtitleView.setText("Upto 30% Discount");
                            holder.popupButtonView.setText("View Offers");
                            if (!TextUtils.isEmpty(cardConfig.getHomePaintingImageUrl())) {
                                holder.emptyView.setVisibility(View.GONE);
                                holder.emptyIcon.setVisibility(View.VISIBLE);
                                Glide.with(holder.itemView.getContext()).load(cardConfig.getHomePaintingImageUrl()).into(holder.emptyIcon);
                            } else {
                                holder.emptyView.setVisibility(View.VISIBLE);
                                holder.emptyIcon.setVisibility(View.GONE);
                            }
                        } else {
                            holder.popupIconView.setImageResource(2131232212);
                            holder.popupTitleView.setText("Design Beautiful Space");
                            holder.popupSubtitleView.setText("By Trusted Designers");
                            holder.popupButtonView.setText("View Offers");
                            if (!TextUtils.isEmpty(cardConfig.getHomeInteriorImageUrl())) {
                                holder.emptyView.setVisibility(View.GONE);
                                holder.emptyIcon.setVisibility(View.VISIBLE);
                                Glide.with(holder.itemView.getContext()).load(cardConfig.getHomeInteriorImageUrl()).into(holder.emptyIcon);
                            } else {
                                holder.emptyView.setVisibility(View.VISIBLE);
                                holder.emptyIcon.setVisibility(View.GONE);
                            }
                        }
                        // The tag is set only when a message is present, so a message-less item
                        // keeps the tag from the holder's previous bind.
                        holder.itemRoot.setTag(zefo.getName() + "&" + zefo.getPageNumber() + "&" + zefo.getSerialNumber());
                    }
                }
                break;
            }
            case 17: {
                PropertyItem property = (PropertyItem) getTag.get(position);
                // The new layout is handled entirely by bindProperty; the rest of this case fills
                // the id-based layout.
                if (newListPage) {
                    holder.bindProperty(property);
                    return;
                }
                Visit visit = property.getVisit();
                // Highlights are bound only for cards without a visit; with a visit the highlight
                // view is left as it was.
                if (visit == null) {
                    bindHighlights(holder, property);
                }
                if (visit != null) {
                    // A ViewStub can inflate only once, so its views are looked up the first time
                    // a visit is shown and kept in the holder for later binds; a null visitLabel
                    // marks the stub as not yet inflated.
                    if (holder.visitLabel == null) {
                        holder.visitStub.inflate();
                        holder.visitContainer = holder.itemView.findViewById(2131368964);
                        holder.visitLabel = holder.itemView.findViewById(2131364646);
                        holder.visitTime = holder.itemView.findViewById(2131369047);
                    }
                    // The event is logged on every bind of a card with a visit, so scrolling the
                    // same card back into view logs it again.
                    AppUtilities2.getInstance().trackEventWithMap(GoogleAnalyticsEventCategory.EC_SCHEDULE_VISIT, GoogleAnalyticsEventAction.EA_WATCHED_SCHEDULE_CARD, new HashMap<>());
                    holder.visitContainer.setVisibility(View.VISIBLE);
                    String visitStr = AppUtilities.getVisitMessage(visit);
                    // A null visit message hides the container even though a visit exists.
                    if (visitStr != null) {
                        holder.visitTime.setText(HtmlCompat.fromHtml(visitStr, HtmlCompat.FROM_HTML_MODE_LEGACY));
                    } else {
                        holder.visitContainer.setVisibility(View.GONE);
                    }
                    // OR-ing the underline flag is idempotent, so repeated binds change nothing
                    // further.
                    holder.visitLabel.setPaintFlags(holder.visitLabel.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                    holder.visitContainer.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            actionListener.onPropertySelected(property);
                        }
                    });
                } else {
                    // visitContainer stays null until a visit has been shown in this holder, so it
                    // is only hidden when it exists.
                    if (holder.visitContainer != null) {
                        holder.visitContainer.setVisibility(View.GONE);
                    }
                }

                bindPhotoCarousel(property, holder);
                // The arrows move the pager one page; ViewPager clamps the index to its page
                // range, so pressing past either end stays on the edge page.
                holder.nextPhotoButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        int currentIndex = holder.photoPager.getCurrentItem();
                        holder.photoPager.setCurrentItem(currentIndex + 1, true);
                    }
                });
                // The viewer line appears from two viewers upward, e.g. 3 gives "3 people viewing"
                // followed by a line break and the rest of the sentence; 0 or 1 hides it.
                if (property.getActiveViewCount() >= 2) {
                    holder.viewingCount.setVisibility(View.VISIBLE);
                    holder.viewingCount.setText(property.getActiveViewCount() + " people viewing \n this property right now");
                } else {
                    holder.viewingCount.setVisibility(View.GONE);
                }
                holder.prevPhotoButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        int currentIndex = holder.photoPager.getCurrentItem();
                        holder.photoPager.setCurrentItem(currentIndex - 1, true);
                    }
                });

                // The live animation plays only for a live property with showSponsored set;
                // otherwise it is hidden and paused so a recycled holder stops animating.
                if (property.isLive() && showSponsored) {
                    holder.liveAnimation.setVisibility(View.VISIBLE);
                    holder.liveAnimation.playAnimation();
                } else {
                    holder.liveAnimation.setVisibility(View.GONE);
                    holder.liveAnimation.pauseAnimation();
                }

                // Contacted properties show the chat button and give the contact button another
                // label and a leading icon; the contact tap handler below tells the two states
                // apart by reading this label back.
                if (property.getContactedStatusDetails()) {
                    holder.chatButton.setVisibility(View.VISIBLE);
                    holder.contactButton.setText(2131951820);
                    holder.contactButton.setCompoundDrawablesRelativeWithIntrinsicBounds(ContextCompat.getDrawable(holder.itemView.getContext(), 2131232200), null, null, null);
                } else {
                    holder.chatButton.setVisibility(View.GONE);
                    holder.contactButton.setText(2131951959);
                    holder.contactButton.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null);
                }
                // Runs of whitespace, including line breaks, collapse to one space and the ends
                // are trimmed, so a title with double spaces and a trailing space shows
                // single-spaced.
                holder.titleText.setText(property.getPropertyTitle().replaceAll("\\s+", " ").trim());
                holder.secondaryTitle.setText(property.getSecondaryTitle());
                holder.furnishingText.setText(property.getFurnishing());
                holder.priceText.setText(property.getPrice());
                holder.carpetAreaText.setText(property.getCarpetArea());

                // maintenance views are hidden for non-rent products and made visible again in
                // the rent branch
                if (property.getProductType() == PropertyItem.ProductType.COMMERCIAL_RENT) {
                    // Rent cards show the maintenance marker: an extra charge shows "+ " with one
                    // icon, included maintenance shows no text with another icon.
                    holder.maintenanceText.setVisibility(View.VISIBLE);
                    holder.maintenanceIcon.setVisibility(View.VISIBLE);
                    if (!property.isMaintenanceExtra()) {
                        holder.maintenanceText.setText("");
                        holder.maintenanceIcon.setImageResource(2131232665);
                    } else {
                        holder.maintenanceText.setText("+ ");
                        holder.maintenanceIcon.setImageResource(2131232437);
                    }
                } else {
                    holder.maintenanceText.setVisibility(View.GONE);
                    holder.maintenanceIcon.setVisibility(View.GONE);
                }
                holder.contactButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The branch depends on the button's current text: if it contains the
                        // contacted label set above, the owner's number is fetched and dialled;
                        // otherwise onItemEdit receives the current adapter position.
                        if (holder.contactButton.getText().toString().contains(AppController.getInstance().getString(2131951820))) {
                            HashMap<String, String> eventSubDeatilsMap = new HashMap<>();
                            eventSubDeatilsMap.put("property_id", property.getPropertyID());
                            eventSubDeatilsMap.put("property_type", property.getPropertyType());
                            AppUtilities2.getInstance().trackEventWithMap(GoogleAnalyticsEventCategory.EC_CONTACTED_PROP, GoogleAnalyticsEventAction.EA_CONTACTED_CALL, eventSubDeatilsMap);
                            // The request posts the user's email, phone, name and id to the
                            // contact url for this property id.
                            String url = ApiUrls.contactActivityUrl + property.getPropertyID();
                            new ApiRequestHandler() {
                                @Override
                                public void onStringResponse(String response) {
                                    if (response == null) return;
                                    try {
                                        JSONObject jsonObject = new JSONObject(response);
                                        // The data field is read as a string and parsed again,
                                        // which handles nested JSON text and also an object, since
                                        // getString returns an object's JSON text. An empty
                                        // owner_phone dials nothing and any parse error is logged.
                                        JSONObject obj = new JSONObject(jsonObject.getString("data"));
                                        String ownerNumber = obj.optString("owner_phone");
                                        if (!TextUtils.isEmpty(ownerNumber)) {
                                            AppUtilities2.dialNumber(activity, ownerNumber);
                                        }
                                    } catch (Exception e) {
                                        CrashLogger.logException(e);
                                    }
                                }

                                @Override
                                public void onJsonResponse(JSONObject response) {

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
                                    // An error without a message shows a toast at an offset of 60;
                                    // errors with a message are only logged.
                                    if (error.getMessage() == null) {
                                        AppUtilities2.getInstance().showToastAtOffset("Server Error,Please try again", activity, 60);
                                    } else {
                                        CrashLogger.logException(error);
                                    }
                                }
                            }.postFormForString(0);
                        } else {
                            actionListener.onItemEdit(holder.getAdapterPosition());
                        }
                    }
                });
                // Chat logs the contacted-chat event with the property id and type, then opens
                // group chat for the property with a template string whose @userId and @groupId
                // placeholders are passed as they are.
                holder.chatButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        HashMap<String, String> eventSubDeatilsMap = new HashMap<>();
                        eventSubDeatilsMap.put("property_id", property.getPropertyID());
                        eventSubDeatilsMap.put("property_type", property.getPropertyType());
                        AppUtilities2.getInstance().trackEventWithMap(GoogleAnalyticsEventCategory.EC_CONTACTED_PROP, GoogleAnalyticsEventAction.EA_CONTACTED_CHAT, eventSubDeatilsMap);
                        AppUtilities2.getInstance().openGroupChat(property.getPropertyID(), activity, "https://chat.listings.example/?userId=@userId&contextId=@groupId&isHybrid=true&hybridActionBar=false&shouldHideLoader=true&nbfr=prop_card_chat");
                    }
                });
                // The shortlist icon reflects the current state; the tap sends the current adapter
                // position through onCountChanged and leaves the state change to the listener.
                if (property.isShortListed()) {
                    holder.shortlistImage.setImageResource(2131232566);
                } else {
                    holder.shortlistImage.setImageResource(2131232564);
                }
                holder.shortlistImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        actionListener.onCountChanged(holder.getAdapterPosition());
                    }
                });
                // Tapping the photo image calls onRefresh on the action listener.
                holder.photoImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        actionListener.onRefresh();
                    }
                });
                TextUtils.isEmpty(property.getThumbnailImage());
                holder.typeImage.setImageResource(property.getTypeImage());
                // Property rows tag id, page and serial, e.g. id P12 on page 1 at serial 4 gives
                // "P12&1&4".
                holder.itemRoot.setTag(property.getPropertyID() + "&" + property.getPagenumber() + "&" + property.getSerialNumber());
                // Both maps are keyed by property id, so a later bind of the same id replaces the
                // earlier entries.
                holdersById.put(property.getPropertyID(), holder);
                itemsById.put(property.getPropertyID(), property);
                // The price area opens an info dialog with the maintenance display text and the
                // price, and the share icon opens the per-square-foot dialog; both cast the
                // context to Activity.
                holder.priceContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AppUtilities2.showInfoDialog((Activity) context, property.getMaintenanceCostDisplay(),property.getPrice());
                    }
                });
                holder.shareImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        AppUtilities2.showPerSqFtDialog((Activity) context, property);
                    }
                });
                // bindPhotoCarousel already ran above and may have made rentText visible, so
                // hiding it here afterwards keeps it hidden for owner properties.
                if(property.isOwnerProperty())
                {
                    holder.rentText.setVisibility(View.GONE);
                }
                holder.rentText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // While hybrid urls are blocked the tap does nothing; otherwise the
                        // property and rentText go to onPropertyBound with no second view.
                        if (AppUtilities2.isHybridUrlBlocked()) {
                            return;
                        }
                        actionListener.onPropertyBound(property,holder.rentText,null);
                    }
                });
                PropertyNudgeData nudgeData = property.getDisplayNudge();
                // The nudge background is a left-to-right gradient from the start to the end
                // colour with 5 px corners. Color.parseColor throws IllegalArgumentException for a
                // malformed colour string, so both colours must be valid.
                if (nudgeData != null) {
                    holder.nudgeLayout.setVisibility(View.VISIBLE);
                    int colors[] = {
                            Color.parseColor(nudgeData.getStartColor()), Color.parseColor(nudgeData.getEndColor())
                    };
                    GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colors);
                    gradientDrawable.setCornerRadius(5f);
                    holder.nudgeLayout.setBackground(gradientDrawable);
                    Glide.with(context).load(
                            nudgeData.getIcon()).
                            into(holder.nudgeIcon);
                    holder.nudgeText.setText(nudgeData.getTag());
                } else {
                    holder.nudgeLayout.setVisibility(View.GONE);
                }
                break;
            }
            case 29: {
                // An empty new-interior url hides the banner and skips the tag. The tap builds its
                // url from the configuration read at tap time plus a fixed suffix and formats it
                // with the item's city, so a %s in the configured url receives the city.
                if (!TextUtils.isEmpty(cardConfig.getNewInterior())) {
                    holder.interiorBanner.setVisibility(View.VISIBLE);
                    Glide.with(holder.itemView.getContext()).load(cardConfig.getNewInterior()).into(holder.interiorBanner);
                    holder.interiorBanner.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_LIST_PLAN_CARD, "InteriorMainCard_Hyderabad");
                            String url  = String.format(AppPreferences.getConfiguration().getNewInterior()+"INTERIOR_CARD_HYDERABAD_COMMERCIAL_BUY", ((NewInterior) getTag.get(position)).getCity());
                            HybridGenericActivity.start(activity,url);
                        }
                    });
                    NewInterior interiorItem = (NewInterior) getTag.get(position);
                    holder.itemRoot.setTag("home_interior_banner&" + interiorItem.getPageNumber() + "&" + interiorItem.getSerialNumber());
                } else {
                    holder.interiorBanner.setVisibility(View.GONE);
                }
                break;
            }
            case 30: {
                final DynamicAdsRequiredData data = (DynamicAdsRequiredData) getTag.get(position);
                // An empty banner url hides the whole ad card; the tap listeners are still set.
                if (!TextUtils.isEmpty(data.getBannerUrl())) {
                    holder.adCard.setVisibility(View.VISIBLE);
                    Glide.with(holder.itemView.getContext())
                            .load(data.getBannerUrl())
                            .fitCenter()
                            .into(holder.adBannerImage);
                } else {
                    holder.adCard.setVisibility(View.GONE);
                }
                holder.adBannerImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (data == null)
                            return;

                        String url;
                        AppUtilities2.getInstance().trackEvent(data.getGaCategory(), data.getGaName());
                        actionListener.onLocationChanged(position, data.getAdSpaceName(), data.getAdSpaceId(), data.getAdName(), data.getAdId());
                        // The whole redirection link is lowercased before use, so every branch
                        // sees mixed-case paths or parameters in lower case; the link must be
                        // non-null.
                        url = data.getRedirectionLink().toLowerCase();
                        // Branches are tried in order: a post-property ad opens the first post
                        // step, a metro ad opens search, an in-app non-hybrid url opens
                        // HybridGenericActivity, and anything else goes to the custom tab helper.
                        if(context!=null && AppUtilities2.getInstance().isPypProperty(data.getAdName())) {
                           context.startActivity(new Intent(context, NBPostPropertyDetailStep1.class));
                        }else if(context!=null && AppUtilities2.getInstance().isMetroProperty(data.getAdName())) {
                            Map<String,String> metroMap = AppUtilities2.getInstance().getMetroParams(url);
                           // When getMetroParams returns null both values become empty, and the
                           // metro extras are added only when city and propertyType are both
                           // non-empty; otherwise search opens without them.
                           String city = ( metroMap!=null) ? metroMap.get("city") : "";
                           String propertyType = ( metroMap!=null) ? metroMap.get("propertyType") : "";
                            Intent intent = new Intent(context, NBSearchPropertyActivity.class);
                            if(city!=null && !city.isEmpty() && propertyType!=null && !propertyType.isEmpty())
                            {
                                intent.putExtra("isMetro",true);
                                intent.putExtra("city",city);
                                intent.putExtra("propertyType",propertyType);
                            }
                            context.startActivity(intent);
                        } else if (AppUtilities2.getInstance().isAppUrl(url) && !AppUtilities2.getInstance().isHybridUrl(url)) {
                            HybridGenericActivity.start((Activity) context, url);
                        } else {
                            // The url reaches the custom tab helper through
                            // AppController.pendingUrl, so it has to be stored before the helper
                            // is called.
                            AppController.getInstance().pendingUrl = url;
                            AppUtilities2.getInstance().displayChromeCustomTab((Activity) context, 0);
                        }
                    }
                });
                holder.adCard.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The card forwards taps to the banner image so both share the same
                        // routing.
                        holder.adBannerImage.performClick();
                    }
                });
                break;
            }
            case 31: {
                HighRentPropertiesItem item = (HighRentPropertiesItem) getTag.get(position);
                // A null item or a null property list leaves the row as previously bound.
                if (item != null) {
                    List<HighRentPropertyItem> propertyItems = item.getPropertyItems();
                    if (propertyItems != null) {
                        if (newListPage) {
                            holder.bindHighRent(propertyItems);
                            // The touch listener reports engagement on each finger down and
                            // returns false, so scrolling and taps still work.
                            holder.highRentBinding.carouselRecycler.setOnTouchListener((view, motionEvent) -> onCarouselTouch(view, motionEvent));
                            return;
                        }
                        // One highRentAdapter instance serves every older-layout high-rent row,
                        // and each bind sets the title, listener, a new layout manager and the
                        // items again.
                        holder.highRentTitle.setText(2131953129);
                        bindOpenHouseButton(holder);
                        highRentAdapter.setListener(recommendListener);
                        holder.highRentRecycler.setLayoutManager(new LinearLayoutManager(holder.itemRoot.getContext(), RecyclerView.HORIZONTAL, false));
                        holder.highRentRecycler.setAdapter(highRentAdapter);
                        highRentAdapter.setItems(propertyItems);
                    }
                }
                break;
            }
            case 34: {
                // discoverShown makes the shown event fire once per adapter instance rather than
                // once per bind; the flag is public and callers can reset it.
                if (!discoverShown) {
                    Map<String, String> dataMap = new ArrayMap<>();
                    dataMap.put("user_id", AppPreferences.getUserId());
                    AppUtilities2.getInstance().trackEventWithMaps(GoogleAnalyticsEventCategory.EC_LIST_PAGE_CARD, GoogleAnalyticsEventAction.EA_DISCOVER_CAROUSAL_SHOWN, new HashMap<>(), dataMap);
                    discoverShown = true;
                }
                // A wrong item type or a null list returns early, leaving the previous carousel in
                // place.
                DynamicAdServiceViewDataWrapper dynamicAdServiceViewDataWrapper = getTag.get(position) instanceof DynamicAdServiceViewDataWrapper ? (DynamicAdServiceViewDataWrapper) getTag.get(position) : null;
                if (dynamicAdServiceViewDataWrapper == null)
                    return;
                List<DynamicAdServiceViewData> dynamicAdServices = dynamicAdServiceViewDataWrapper.getDynamicAdServiceViewDataList();
                if (dynamicAdServices == null)
                    return;
                // A new adapter is created on every bind with the current cardListener, so
                // setCardListener must be called before the row binds.
                DynamicAdServiceAdapter adapter = new DynamicAdServiceAdapter(dynamicAdServices, cardListener);
                holder.carouselAdapterView.setAdapter(adapter);
                // each bind replaces the holder's item decoration and scroll listener
                if (holder.pageIndicator != null) {
                    holder.carouselAdapterView.removeItemDecoration(holder.pageIndicator);
                }
                // The indicator is built for the number of services, e.g. four cards give four
                // marks.
                holder.pageIndicator = new PageIndicatorDecoration(context, dynamicAdServices.size(), 2131099693, 2131100028);
                holder.carouselAdapterView.addItemDecoration(holder.pageIndicator);
                if (holder.wrapScrollListener != null) {
                    holder.carouselAdapterView.removeOnScrollListener(holder.wrapScrollListener);
                }
                holder.wrapScrollListener = new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                        super.onScrolled(recyclerView, dx, dy);
                        // jump back to the start once a full round of cards has been scrolled
                        LinearLayoutManager layoutManager = (LinearLayoutManager) holder.carouselAdapterView.getLayoutManager();
                        // Example with four services: when the first visible position becomes 4 or
                        // 8, the remainder is 0 and the list jumps to position 0; position 0
                        // itself is excluded so the start does not keep jumping.
                        int firstIndex = layoutManager.findFirstVisibleItemPosition();
                        if (firstIndex != 0 && firstIndex % dynamicAdServiceViewDataWrapper.getDynamicAdServiceViewDataList().size() == 0) {
                            recyclerView.getLayoutManager().scrollToPosition(0);
                        }
                    }
                };
                holder.carouselAdapterView.addOnScrollListener(holder.wrapScrollListener);

                // Any running scroller is stopped before a new one starts on this carousel, so
                // only one ever runs. The duration is in seconds, e.g. 3 becomes 3000 ms.
                if (dynamicAdServiceViewDataWrapper.getAutoPlay()) {
                    if (autoScroller != null) {
                        autoScroller.stopAutoScroll();
                    }
                    autoScroller = new AutoScroller(holder.carouselAdapterView);
                    autoScroller.startAutoScroll(dynamicAdServiceViewDataWrapper.getAutoScrollDuration() * 1000);
                }
                break;
            }
            case 18: {
                // The card's listeners are wired only when the notify card is enabled. The icon
                // records a timestamp and the switch sends its new state with the listing source;
                // both collapse the card to zero height and hide it.
                if(AppPreferences.isNotifyCardEnabled()) {
                    holder.ratingIcon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            AppUtilities2.UserStatusHelper.markTimestamp();
                            holder.cardContainer.getLayoutParams().height =0;
                            holder.cardContainer.setVisibility(View.GONE);
                        }
                    });
                    holder.notifySwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            AppUtilities2.UserStatusHelper.updateToggle(isChecked,"androidApp-Listing");
                            holder.cardContainer.getLayoutParams().height =0;
                            holder.cardContainer.setVisibility(View.GONE);
                        }
                    });
                }
                break;
            }
            // Types with no case here, such as type 1, stay as inflated.
            default:
                break;
        }
    }

    /**
     * A filter counts as active only when its key maps to a non-null value, so a key stored with
     * null counts as absent; the commercial property map must be non-null.
     */
    private boolean hasFilter(String filterName) {
        return searchData.getCommercialPropertyMap().get(filterName) != null && searchData.getCommercialPropertyMap().containsKey(filterName);
    }

    /**
     * Returning false leaves the touch unconsumed so the carousel still scrolls; only ACTION_DOWN
     * sends the content event, once per gesture.
     */
    private static boolean onCarouselTouch(View v, MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            AppUtilities2.getInstance().sendFirebaseContentEvent("carousel_high_rent_engage");
        }
        return false;
    }

    /**
     * Each type gets its layout here, and ListViewHolder's constructor picks up the views that
     * onBindViewHolder fills for the same type. Types 3, 17, 26 and 31 use binding holders when
     * newListPage is set, which leaves their id-based fields and itemRoot null.
     */
    @Override
    public ListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ListViewHolder holder;
        View viewContainer;

        switch (viewType) {
            case 17:
                if (newListPage) {
                    PropertyDetailsBinding binding = PropertyDetailsBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
                    final ListViewHolder propertyHolder = new ListViewHolder(binding);
                    // The root tap reads the adapter position at tap time, so it still points at
                    // the right item after items move.
                    binding.getRoot().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            actionListener.onItemClick(view, propertyHolder.getAdapterPosition());
                        }
                    });
                    return propertyHolder;
                }
                viewContainer = LayoutInflater.from(parent.getContext()).inflate(2131558650, parent, false);
                final ListViewHolder propertyHolder = new ListViewHolder(viewContainer, viewType);
                // The id-based property layout gets the same root-tap behaviour.
                viewContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        actionListener.onItemClick(view, propertyHolder.getAdapterPosition());
                    }
                });
                return propertyHolder;

            case 5:
                viewContainer = LayoutInflater.from(parent.getContext()).inflate(2131558537, parent, false);
                holder = new ListViewHolder(viewContainer, viewType);
                return holder;

            case 4:
                //property list item similar locality
                viewContainer = LayoutInflater.from(parent.getContext()).inflate(2131558888, parent, false);
                holder = new ListViewHolder(viewContainer, viewType);
                return holder;

            case 6:
                //plan card view item rent
                viewContainer = LayoutInflater.from(parent.getContext()).inflate(2131559556, parent, false);
                holder = new ListViewHolder(viewContainer, viewType);
                return holder;

            case 3:
                //alert item
                if (newListPage) {
                    AlertItemBinding2 binding = AlertItemBinding2.inflate(LayoutInflater.from(parent.getContext()), parent, false);
                    holder = new ListViewHolder(binding);
                } else {
                    // The older alert layout gets its fixed title text once here, at creation, not
                    // on each bind.
                    viewContainer = LayoutInflater.from(parent.getContext()).inflate(2131558447, parent, false);
                    ((TextView) viewContainer.findViewById(2131368722)).setText(2131951641);
                    holder = new ListViewHolder(viewContainer, viewType);
                }
                return holder;

            case 2:
                //plan item
                viewContainer = LayoutInflater.from(parent.getContext()).inflate(2131559509, parent, false);
                holder = new ListViewHolder(viewContainer, viewType);
                return holder;

            case 31:
                if (newListPage) {
                    PropertyListItemBinding6 binding = PropertyListItemBinding6.inflate(LayoutInflater.from(parent.getContext()), parent, false);
                    holder = new ListViewHolder(binding);
                    return holder;
                }
                //property list item high rent
                viewContainer = LayoutInflater.from(parent.getContext()).inflate(2131558918, parent, false);
                holder = new ListViewHolder(viewContainer, viewType);
                return holder;

            case 30:
                viewContainer = LayoutInflater.from(parent.getContext()).inflate(2131558745, parent, false);
                holder = new ListViewHolder(viewContainer, viewType);
                return holder;

            case 18:
                    viewContainer = LayoutInflater.from(parent.getContext()).inflate(2131559517,parent,false);
                    holder = new ListViewHolder(viewContainer, viewType);
                    return holder;

            case 29:
                viewContainer = LayoutInflater.from(parent.getContext()).inflate(2131559547, parent, false);
                holder = new ListViewHolder(viewContainer, viewType);
                return holder;

            case 15:
                viewContainer = LayoutInflater.from(parent.getContext()).inflate(2131559527, parent, false);
                holder = new ListViewHolder(viewContainer, viewType);
                return holder;
            case 26:
                if (newListPage) {
                    CarouselPagerBinding binding = CarouselPagerBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
                    holder = new ListViewHolder(binding);
                } else {
                    viewContainer = LayoutInflater.from(parent.getContext()).inflate(2131559422, parent, false);
                    holder = new ListViewHolder(viewContainer, viewType);
                }
                return holder;
            case 34:
                // Both layouts go through the same type-34 constructor, so each must contain views
                // with the ids it looks up.
                viewContainer = newListPage ? LayoutInflater.from(parent.getContext()).inflate(2131559266, parent, false) :
                LayoutInflater.from(parent.getContext()).inflate(2131558747, parent, false);
                holder = new ListViewHolder(viewContainer, viewType);
                return holder;
            // Type 1, used for non-commercial property items and unknown objects, inflates this
            // layout; the constructor looks up no views for it and onBindViewHolder has no case,
            // so the row stays as inflated.
            default:
                //property list item
                viewContainer = LayoutInflater.from(parent.getContext()).inflate(2131558533, parent, false);
                holder = new ListViewHolder(viewContainer, viewType);
                return holder;
        }

    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    /**
     * Adds thumbnail photos, videos whose state equals the APPROVED name ignoring case, and one
     * more when a flix video url is set. Example: 5 thumbnails, one approved video, one video with
     * a null state and a flix url give 5 + 1 + 1 = 7.
     */
    int countPhotos(PropertyItem data) {
        int videoCount = 0;
        int photoCount = 0;
        if (data.getPhotosAsList(PropertyItem.ImageType.THUMBNAIL) != null) {
            photoCount = data.getPhotosAsList(PropertyItem.ImageType.THUMBNAIL).size();
        }
        if (data.getVideoDataList() != null) {
            for (PropertyVideoData video : data.getVideoDataList()) {
                if (video.getState() != null && video.getState().equalsIgnoreCase(PropertyVideoData.State.APPROVED.toString())) {
                    videoCount++;
                }
            }
        }
        if (!TextUtils.isEmpty(data.getNbFlixVideoUrl())) {
            videoCount++;
        }
        return photoCount + videoCount;
    }

    /**
     * The caller's list reference is stored as it is and every row is rebound; no diffing is done.
     */
    public void setItems(List<Object> itemList) {
        this.getTag = itemList;
        notifyDataSetChanged();
    }

    /**
     * getTag must be non-null, since the constructor and setItems assign it without checks.
     */
    @Override
    public int getItemCount() {
        return getTag.size();
    }

    /**
     * Posts to the nearby-localities url built from searchData when the request runs, and on a
     * status 200 response refills holder.localityNames and redraws the suggestion rows.
     */
    void loadNearbyLocalities(final ListViewHolder holder) {
        new ApiRequestHandler() {
            @Override
            public void onStringResponse(String response) {
                JSONObject jsonObject;
                List<PropertyListingSimilarLocalitiesListItem> data = new ArrayList<>();
                boolean isSuccess = false;
                try {
                    jsonObject = new JSONObject(response);
                    // Only status 200 marks success; any other status, or a JSONException, leaves
                    // the current suggestions as they are.
                    if (jsonObject.optInt("status") == 200) {
                        isSuccess = true;
                        JSONArray array = jsonObject.optJSONArray("data");
                        Gson gson = new Gson();
                        // at most five suggestions are shown
                        for (int i = 0; i < (array.length() > 5 ? 5 : array.length()); i++) {
                            // Each array entry's JSON text is parsed with Gson; at most the first
                            // five are kept, e.g. 8 entries give 5 and 3 give 3.
                            PropertyListingSimilarLocalitiesListItem item = gson.fromJson(array.get(i).toString(), PropertyListingSimilarLocalitiesListItem.class);
                            data.add(item);
                        }
                        CrashLogger.logVerbose(TAG, "nearby data: " + array.toString());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The holder's list is cleared and refilled in place, so localityAdapter, which
                // wraps the same list, sees the new data after notifyDataSetChanged;
                // showLocalitySuggestions then rebuilds the row views.
                if (isSuccess && holder.localityNames != null) {
                    holder.localityNames.clear();
                    CrashLogger.logVerbose(TAG, "added " + data.size() + " items");
                    holder.localityNames.addAll(data);
                    holder.localityAdapter.notifyDataSetChanged();
                    showLocalitySuggestions(holder);
                    CrashLogger.logVerbose(TAG, "adapter data: " + holder.localityAdapter.getCount());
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
                // The @lat, @lng and @localityID placeholders are replaced; a multi-locality
                // search sends its search params, otherwise the place id.
                return ApiUrls.closebyLocalitiesUrl.replace("@lat", "" + searchData.getLatitude())
                        .replace("@lng", "" + searchData.getLongitude())
                        .replace("@localityID", searchData.isMultiLocalitySearch() ? searchData.getSearchParams() : searchData.getPlaceId());
            }

            @Override
            public void onError(VolleyError error) {
                // Errors are only printed, so the suggestion area keeps its previous contents.
                error.printStackTrace();
            }
        }.postFormForString(0);
    }

    /**
     * The container is rebuilt from scratch each time: with no suggestions a fixed empty message
     * shows, otherwise each adapter row is created through getView with no convertView and
     * appended.
     */
    void showLocalitySuggestions(ListViewHolder holder) {
        holder.localityContainer.removeAllViews();
        if (holder.localityAdapter.getCount() == 0) {
            CrashLogger.logDebug(TAG, "no suggestions found");
            holder.emptyTextView.setVisibility(View.VISIBLE);
            holder.emptyTextView.setText(2131953219);
        } else {
            holder.emptyTextView.setVisibility(View.GONE);
            for (int i = 0; i < holder.localityAdapter.getCount(); i++) {
                View view = holder.localityAdapter.getView(i, null, null);
                holder.localityContainer.addView(view);
            }
        }
    }

    /**
     * Checks run in this order: PropertyItem first, with commercial buy and rent mapping to 17 and
     * any other product type to 1, then each helper card class to its own type; any unmatched
     * object also gets 1.
     */
    @Override
    public int getItemViewType(int position) {
        if (getTag.get(position) instanceof PropertyItem) {
            if (((PropertyItem) getTag.get(position)).getProductType() == PropertyItem.ProductType.COMMERCIAL_BUY || ((PropertyItem) getTag.get(position)).getProductType() == PropertyItem.ProductType.COMMERCIAL_RENT) {
                return 17;
            }
            return 1;
        } else if (getTag.get(position) instanceof NearbyProperties) {
            return 5;
        } else if (getTag.get(position) instanceof EndOfList) {
            return 4;
        } else if (getTag.get(position) instanceof GetWhatsappAlert) {
            return 18;
        } else if (getTag.get(position) instanceof CommercialPlanItem) {
            return 2;
        } else if (getTag.get(position) instanceof GetAlertsItem) {
            return 3;
        } else if (getTag.get(position) instanceof PayRentItem) {
            return 6;
        } else if (getTag.get(position) instanceof Zefo) {
            return 15;
        } else if (getTag.get(position) instanceof SimilarPropertiesItem) {
            return 26;
        } else if (getTag.get(position) instanceof NewInterior) {
            return 29;
        } else if (getTag.get(position) instanceof DynamicAdsRequiredData) {
            return 30;
        } else if (getTag.get(position) instanceof HighRentPropertiesItem) {
            return 31;
        } else if (getTag.get(position) instanceof DynamicAdServiceViewDataWrapper) {
            return 34;
        }

        return 1;
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    /**
     * Only type-34 holders set carouselAdapterView, so recycling one of them stops the adapter's
     * single auto scroller and drops it; a later type-34 bind with autoplay starts a new one.
     */
    @Override
    public void onViewRecycled(ListViewHolder holder) {
        if (holder.carouselAdapterView != null) {
            if (autoScroller != null) {
                autoScroller.stopAutoScroll();
                autoScroller = null;
            }
        }
        super.onViewRecycled(holder);
    }

    /**
     * Alert rows restart their effect each time they come on screen: the new layout loads a GIF
     * into its banner image, and the older layout starts an animation on alertIconB.
     */
    @Override
    public void onViewAttachedToWindow(ListViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        if (getItemViewType(holder.getAdapterPosition()) == 3) {
            if (newListPage) {
                Glide.with(holder.alertBinding.bannerImage).asGif().load(2131232163).into(holder.alertBinding.bannerImage);
            } else {
                Animation animBlink = AnimationUtils.loadAnimation(holder.itemView.getContext(), 2130772042);
                holder.alertIconB.startAnimation(animBlink);
            }
        }
    }

    /**
     * view holder class
     */
    public class ListViewHolder extends RecyclerView.ViewHolder {
        /**
         * ListViewHolder serves every view type: each constructor fills only the fields its type
         * uses and leaves the rest null, and the binding constructors also leave itemRoot null.
         * carouselAdapter is the older photo pager's adapter, replaced on each photo bind.
         */
        private PropertyImagePagerAdapter carouselAdapter;
        /**
         * Rebuilt on each suggestion bind and wraps localityNames.
         */
        ArrayAdapter localityAdapter;
        private PropertyMediaAdapter2 photoAdapter;
        SimilarLocalityListener localityListener;
        ConstraintLayout visitContainer;
        TextView visitTime, visitLabel;
        /**
         * Owned by the holder and shared with localityAdapter; loadNearbyLocalities clears and
         * refills it in place.
         */
        List<PropertyListingSimilarLocalitiesListItem> localityNames = new ArrayList<>();
        /**
         * Created with no items when the holder is built and reused by older-layout
         * similar-property binds.
         */
        SimilarPropertiesAdapter propertyAdapter = new SimilarPropertiesAdapter(null);
        View itemRoot;
        private RecyclerView highRentRecycler;
        TextView highRentTitle;
        TextView highRentAction;
        ImageView adBannerImage;
        CardView adCard;
        ImageView interiorBanner;
        CardView cardContainer;
        ImageView ratingIcon;
        SwitchCompat notifySwitch;
        /**
         * Inflated at most once; visitContainer, visitTime and visitLabel stay null until then.
         */
        ViewStub visitStub;
        LottieAnimationView liveAnimation;
        ImageView photoImage;
        LinearLayout detailLayout;
        TextView titleText, secondaryTitle, priceText, furnishingText, carpetAreaText, areaText;
        ImageView typeImage;
        ImageView shortlistImage;
        Button contactButton;
        ConstraintLayout priceContainer;
        ImageView shareImage;
        TextView rentText;
        TextView maintenanceText;
        ImageView maintenanceIcon;
        View highlightsView;
        TextView viewingCount;
        ViewPager photoPager;
        ImageView nextPhotoButton, prevPhotoButton;
        TextView photoCounter;
        View photoArea;
        LinearLayout nudgeLayout;
        TextView nudgeText;
        ImageView nudgeIcon;
        ImageView chatButton;
        RecyclerView carouselAdapterView;
        TextView nearbyTitle;
        private RecyclerView similarRecycler;
        View emptyView;
        ImageView emptyIcon;
        private ImageView popupIconView;
        private TextView popupTitleView, popupSubtitleView;
        private Button popupButtonView;
        CardView planCard;
        LinearLayout localityContainer;
        TextView emptyTextView;
        Button requirementButton;
        RelativeLayout relatedLayout;
        LinearLayout relatedContainer;
        TextView relatedText;
        Button alertButton;
        CardView alertCard;
        TextView alertTitle, alertSubtitle;
        ImageView alertIconA, alertIconB;
        ConstraintLayout planLayout;
        Button planButton;
        PropertyDetailsBinding propertyBinding;
        PropertyListItemBinding6 highRentBinding;
        CarouselPagerBinding carouselBinding;
        AlertItemBinding2 alertBinding;
        /**
         * The last decoration and scroll listener added to this holder's carousel, kept so the
         * next bind can remove them before adding new ones; without that they would pile up on a
         * recycled holder.
         */
        RecyclerView.ItemDecoration pageIndicator;
        RecyclerView.OnScrollListener wrapScrollListener;
        /**
         * The pager listener from the last older-layout photo bind, removed before a new one is
         * added.
         */
        ViewPager.OnPageChangeListener photoPageListener;

        /**
         * Binding constructors keep only the binding; every id-based field stays null, so only the
         * binding-based bind paths may use such a holder.
         */
        ListViewHolder(PropertyDetailsBinding binding) {
            super(binding.getRoot());
            this.propertyBinding=binding;
        }

        ListViewHolder (PropertyListItemBinding6 binding) {
            super(binding.getRoot());
            highRentBinding =binding;
        }

        ListViewHolder(CarouselPagerBinding binding){
            super(binding.getRoot());
            carouselBinding=binding;
        }

        ListViewHolder (AlertItemBinding2 binding) {
            super(binding.getRoot());
            alertBinding =binding;
        }


        /**
         * Shared by the three tappable views of a service card. The source tag depends on
         * listingType 201, 202 or 203 and stays empty for other values. The item is read at the
         * holder's current adapter position at tap time, and any exception, including one from a
         * position that is no longer valid, is only logged.
         */
        View.OnClickListener popupClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                try {
                    String source = "";
                    if (AppController.getInstance().listingType == 201) {
                        source = "LIST-CARD-RENT";
                    } else if (AppController.getInstance().listingType == 202) {
                        source = "LIST-CARD-BUY";
                    } else if (AppController.getInstance().listingType == 203) {
                        source = "LIST-CARD-PG";
                    }

                    if (getTag.get(getAdapterPosition()) instanceof Zefo) {
                        Zefo zeflItem = (Zefo) getTag.get(getAdapterPosition());
                        if (zeflItem != null && zeflItem.getMessage() != null && !zeflItem.getMessage().isEmpty()) {
                            // PAINTING opens the painting services with the source tag, and any
                            // other non-empty message opens home interiors; each path logs two
                            // events.
                            if (zeflItem.getMessage().equals("PAINTING")) {
                                AppUtilities2.openPaintingServices((Activity) context, "listPage", "HomePainting", source);
                                AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_PageOpen, "HomePainting_list-buy");
                                AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_LIST_PLAN_CARD, "paintingMainCard");
                            } else {
                                AppUtilities2.openHomeInteriors((Activity) context, AppUtilities2.buildHomeInteriorsUrl("listPage", "interiors", "listPage", "homeInterior"));
                                AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_PageOpen, "home-interiors_list-buy");
                                AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_LIST_PLAN_CARD, "interiorMainCard");
                            }
                        }
                    }
                } catch (Exception e) {
                    CrashLogger.logException(e);
                }
            }
        };

        /**
         * Stores the root as itemRoot and looks up the views for the given type; types without a
         * case, such as 1, get none.
         */
        ListViewHolder (View itemView, int type) {
            super(itemView);
            this.itemRoot = itemView;
            switch (type) {
                case 26:
                    // Spacing decorations are added once here rather than on bind, so rebinding
                    // does not stack them.
                    similarRecycler = (RecyclerView) itemView.findViewById(2131367141);
                    RecyclerView.ItemDecoration itemDecoration = new
                            SpacingItemDecoration(itemView.getResources().getDimensionPixelOffset(2131166083));
                    similarRecycler.addItemDecoration(itemDecoration);
                    break;
                case 34:
                    carouselAdapterView = itemView.findViewById(2131363234);
                    nearbyTitle = itemView.findViewById(2131363235);
                    // The carousel gets a horizontal LinearLayoutManager once at creation; the
                    // scroll listener set on bind casts its layout manager to that class.
                    LinearLayoutManager layoutManager = new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false);
                    carouselAdapterView.setLayoutManager(layoutManager);
                    carouselAdapterView.setHasFixedSize(true);
                    break;
                case 31: //top rent
                    highRentRecycler = (RecyclerView) itemView.findViewById(2131364072);
                    highRentTitle = (TextView) itemView.findViewById(2131368073);
                    highRentAction = (TextView) itemView.findViewById(2131368302);
                    RecyclerView.ItemDecoration openHouseDecoration = new
                            SpacingItemDecoration(itemView.getResources().getDimensionPixelOffset(2131166083));
                    highRentRecycler.addItemDecoration(openHouseDecoration);
                    break;
                case 17:
                    visitStub = itemView.findViewById(2131364649);
                    liveAnimation = itemView.findViewById(2131364804);
                    cardContainer = itemView.findViewById(2131363057);
                    photoImage = itemView.findViewById(2131366311);
                    detailLayout = itemView.findViewById(2131367769);
                    titleText = itemView.findViewById(2131367752);
                    secondaryTitle = itemView.findViewById(2131367337);
                    priceText = itemView.findViewById(2131366282);
                    furnishingText = itemView.findViewById(2131363868);
                    carpetAreaText = itemView.findViewById(2131366312);
                    areaText = itemView.findViewById(2131366313);
                    typeImage = itemView.findViewById(2131366314);
                    shortlistImage = itemView.findViewById(2131366294);
                    contactButton = itemView.findViewById(2131366293);
                    priceContainer = itemView.findViewById(2131362839);
                    shareImage = itemView.findViewById(2131364388);
                    rentText = itemView.findViewById(2131366679);
                    maintenanceText = itemView.findViewById(2131368603);
                    maintenanceIcon = itemView.findViewById(2131364366);
                    highlightsView = itemView.findViewById(2131368970);
                    viewingCount = itemView.findViewById(2131369040);
                    photoPager = itemView.findViewById(2131364247);
                    nextPhotoButton = itemView.findViewById(2131364246);
                    prevPhotoButton = itemView.findViewById(2131364249);
                    photoCounter = itemView.findViewById(2131363017);
                    // The whole card serves as photoArea, the view passed to onItemClick when a
                    // photo is tapped.
                    photoArea = itemView;
                    nudgeLayout = itemView.findViewById(2131365019);
                    nudgeText = itemView.findViewById(2131368131);
                    nudgeIcon = itemView.findViewById(2131364552);
                    chatButton = itemView.findViewById(2131366292);
                    break;
                case 5:
                    titleText = (TextView) itemView.findViewById(2131365524);
                    break;
                case 4: //suggestions
                    localityContainer = (LinearLayout) itemView.findViewById(2131365528);
                    emptyTextView = (TextView) itemView.findViewById(2131364798);
                    requirementButton = itemView.findViewById(2131366137);
                    relatedLayout = itemView.findViewById(2131365721);
                    relatedContainer = itemView.findViewById(2131364879);
                    relatedText = itemView.findViewById(2131368634);
                    break;
                case 3: //alert
                    alertButton = itemView.findViewById(2131366297);
                    alertCard = itemView.findViewById(2131363072);
                    alertTitle = itemView.findViewById(2131368446);
                    alertSubtitle = itemView.findViewById(2131368444);
                    alertIconA = itemView.findViewById(2131364324);
                    alertIconB = itemView.findViewById(2131364400);
                    break;
                case 6: //pay rent
                    emptyView = itemView.findViewById(2131366830);
                    emptyIcon = itemView.findViewById(2131365543);
                    planCard = itemView.findViewById(2131363076);
                    break;

                case 15:   //list zefo
                    emptyView = itemView.findViewById(2131365685);
                    emptyIcon = itemView.findViewById(2131365543);
                    cardContainer = itemView.findViewById(2131363057);
                    popupIconView = itemView.findViewById(2131364261);
                    popupTitleView = itemView.findViewById(2131368061);
                    popupSubtitleView = itemView.findViewById(2131368246);
                    popupButtonView = itemView.findViewById(2131362393);

                    // These listeners are set once because popupClickListener looks up the item at
                    // tap time.
                    emptyIcon.setOnClickListener(popupClickListener);
                    popupButtonView.setOnClickListener(popupClickListener);
                    cardContainer.setOnClickListener(popupClickListener);
                    break;

                case 2:
                    // emptyView and planLayout resolve the same id, so both fields refer to one
                    // view.
                    emptyView = itemView.findViewById(2131362861);
                    emptyIcon = itemView.findViewById(2131365543);
                    planLayout = itemView.findViewById(2131362861);
                    planButton = itemView.findViewById(2131362389);
                    break;
                case 29: //interior banner
                    interiorBanner = itemView.findViewById(2131365543);
                    break;
                case 30: //ad card
                    adBannerImage = itemView.findViewById(2131364530);
                    adCard = itemView.findViewById(2131363233);
                    break;
                case 18:
                    cardContainer = itemView.findViewById(2131363057);
                    ratingIcon = itemView.findViewById(2131364375);
                    notifySwitch = (SwitchCompat) itemView.findViewById(2131367441);
                    break;
                default:
                    break;
            }
        }

        /**
         * Without a network connection the tap does nothing; otherwise it calls onSave.
         */
        private void onSeeAllClicked(View view) {
            if (!AppUtilities2.isNetworkConnected(AppController.getInstance())) {
                return;
            }
            actionListener.onSave();
        }

        /**
         * Forwards the JSON object from an SEO list entry to onJsonReceived and returns null as
         * the Unit result the callback type expects.
         */
        private Unit onOwnerAction(JSONObject object) {
            actionListener.onJsonReceived(object);
            return null;
        }

        /**
         * Runs once, after the next layout pass: the listener removes itself, then scrolls so
         * position 1 sits centred. Example: a 1080 px list and an 842 px item give an offset of
         * (1080 - 842) / 2 = 119. If position 1 is not laid out yet, nothing moves.
         */
        private void centerFirstItem(RecyclerView recyclerView, LinearLayoutManager layoutManager) {
            recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                    int recyclerWidth = recyclerView.getWidth();
                    View firstItemView = layoutManager.findViewByPosition(1);
                    if(firstItemView != null) {
                        int itemWidth = firstItemView.getWidth();
                        int offset = (recyclerWidth - itemWidth) / 2;
                        layoutManager.scrollToPositionWithOffset(1, offset);
                    }
                }
            });
        }

        /**
         * Rebuilds the new-layout high-rent carousel: a fresh commercialAdapter with the current
         * recommendListener, one-item snapping, centring of position 1, a page indicator and the
         * wrap-to-start scroll listener. A null list leaves the row unchanged.
         */
        public void bindHighRent(final List<HighRentPropertyItem> items) {
            if (items != null) {
                highRentBinding.viewAllButton.setVisibility(View.VISIBLE);
                highRentBinding.viewAllButton.setOnClickListener(view -> onSeeAllClicked(view));
                commercialAdapter = new HighRentPropertyAdapter();
                commercialAdapter.setListener(recommendListener);
                highRentBinding.titleText.setText(2131952316);
                SnapHelper snapHelper = new PagerSnapHelper();
                // attachToRecyclerView throws IllegalStateException when a fling listener is
                // already set, so the snap helper is attached only on this holder's first bind.
                if (highRentBinding.carouselRecycler.getOnFlingListener() == null) {
                    snapHelper.attachToRecyclerView(highRentBinding.carouselRecycler);
                }
                LinearLayoutManager layoutManager = new LinearLayoutManager(highRentBinding.carouselRecycler.getContext(), RecyclerView.HORIZONTAL, false);
                highRentBinding.carouselRecycler.setLayoutManager(layoutManager);
                // Centring is scheduled before the adapter is set; its global layout listener runs
                // after the layout that follows, when item views exist.
                centerFirstItem(highRentBinding.carouselRecycler,layoutManager);
                highRentBinding.carouselRecycler.setAdapter(commercialAdapter);
                commercialAdapter.setItems(items);
                if (pageIndicator != null) {
                    highRentBinding.carouselRecycler.removeItemDecoration(pageIndicator);
                }
                // The last two arguments come in the reverse order from the other carousels; the
                // item count sets the number of indicator marks.
                pageIndicator = new PageIndicatorDecoration(AppController.getInstance(), items.size(), 2131100028, 2131099693);
                highRentBinding.carouselRecycler.addItemDecoration(pageIndicator);
                if (wrapScrollListener != null) {
                    highRentBinding.carouselRecycler.removeOnScrollListener(wrapScrollListener);
                }
                wrapScrollListener = new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                        super.onScrolled(recyclerView, dx, dy);
                        LinearLayoutManager manager = (LinearLayoutManager) highRentBinding.carouselRecycler.getLayoutManager();
                        int index = manager.findFirstVisibleItemPosition();
                        // Same wrap rule as the service carousel, using the item count, e.g. with
                        // 5 items the list jumps back when the first visible position reaches 5.
                        if (index != 0 && index % items.size() == 0) {
                            recyclerView.getLayoutManager().scrollToPosition(0);
                        }
                    }
                };
                highRentBinding.carouselRecycler.addOnScrollListener(wrapScrollListener);
            }
        }

        /**
         * Fills the data-binding property card; a null item leaves it as previously bound. Later
         * sections can override visibility set earlier: the visit block runs after the live block,
         * so a card that is both live and has a visit ends up showing the visit.
         */
        public void bindProperty(final PropertyItem item) {
            if (item == null)
                return;
            propertyBinding.titleText.setText(item.getPropertyTitle().replaceAll("\\s+", " ").trim());
            // Only a contacted property with a logged-in user gets the call label and chat;
            // otherwise the contact label shows and the live-visit area is made visible, for the
            // live and visit blocks below to adjust.
            if (item.getContactedStatusDetails() && AppPreferences.isLoggedIn()) {
                propertyBinding.chatContainer.setVisibility(View.VISIBLE);
                propertyBinding.chatButton.setVisibility(View.VISIBLE);
                propertyBinding.contactButton.setText("Call Owner");
                propertyBinding.liveVisitLayout.setVisibility(View.GONE);
            } else {
                propertyBinding.chatContainer.setVisibility(View.GONE);
                propertyBinding.chatButton.setVisibility(View.GONE);
                propertyBinding.contactButton.setText("Contact Owner");
                propertyBinding.liveVisitLayout.setVisibility(View.VISIBLE);
            }
            // The tap reads the notes state and the binding adapter position at that moment, then
            // passes them with the id, title, thumbnail and product type.
            String text = item.hasNotes() ? "View Notes" : "Add Notes";
            propertyBinding.notesText.setText(text);
            propertyBinding.notesButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    actionListener.onDetailsChanged(getBindingAdapterPosition(),item.hasNotes(), item.getPropertyID(), item.getPropertyTitle(), item.getThumbnail(), item.getProductType());
                }
            });
            propertyBinding.uploadPhotoText.setPaintFlags(propertyBinding.uploadPhotoText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            propertyBinding.liveActionText.setPaintFlags(propertyBinding.liveActionText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            // With a commute value the address icon takes one size and start margin, without it
            // another, so both branches set all three. The text is commute plus " to " plus the
            // capitalised type, e.g. "10 mins" with WORK gives "10 mins to Work" with "10 mins"
            // bold; bold ends at the first " to", and the commute type must be non-null here.
            if (!TextUtils.isEmpty(item.getCommute())) {
                propertyBinding.commuteLayout.setVisibility(View.VISIBLE);
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) propertyBinding.addressIcon.getLayoutParams();
                int end = AppController.getInstance().getResources().getDimensionPixelSize(2131166124);
                int w = AppController.getInstance().getResources().getDimensionPixelSize(2131166083);
                int h = AppController.getInstance().getResources().getDimensionPixelSize(2131166083);
                params.width = w;
                params.height = h;
                params.setMarginStart(end);
                propertyBinding.addressIcon.setLayoutParams(params);
                String commute = item.getCommute() + " to " + StringUtils.capitalize(item.getCommuteType().toLowerCase());
                final SpannableString styledCommute = new SpannableString(commute);
                styledCommute.setSpan(new StyleSpan(Typeface.BOLD), 0, commute.indexOf(" to"), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                // The icon depends on the commute type compared ignoring case: work, school, or a
                // default for any other value.
                if (item.getCommuteType().equalsIgnoreCase("work")) {
                    propertyBinding.commuteIcon.setImageResource(2131234075);

                } else if (item.getCommuteType().equalsIgnoreCase("school")) {
                    propertyBinding.commuteIcon.setImageResource(2131233390);
                } else {
                    propertyBinding.commuteIcon.setImageResource(2131233388);
                }
                propertyBinding.commuteText.setText(styledCommute);
            } else {
                propertyBinding.commuteLayout.setVisibility(View.GONE);
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) propertyBinding.addressIcon.getLayoutParams();
                int end = AppController.getInstance().getResources().getDimensionPixelSize(2131166069);
                int w = AppController.getInstance().getResources().getDimensionPixelSize(2131166090);
                int h = AppController.getInstance().getResources().getDimensionPixelSize(2131166090);
                params.width = w;
                params.height = h;
                params.setMarginStart(end);
                propertyBinding.addressIcon.setLayoutParams(params);
            }

            // Live sponsored cards show the live message, a looping animation and the chat area;
            // the live-visit area and a different shadow colour appear only if the owner is not
            // yet contacted. setOutlineSpotShadowColor exists from API 28, hence the version
            // checks.
            if (item.isLive() && showSponsored) {
                if (!item.getContactedStatusDetails()) {
                    propertyBinding.liveVisitLayout.setVisibility(View.VISIBLE);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
                        propertyBinding.propertyCard.setOutlineSpotShadowColor(AppController.getInstance().getResources().getColor(2131099857));
                }
                propertyBinding.liveVisitMessage.setText(2131952829);
                propertyBinding.liveActionText.setText("Start Chat");
                propertyBinding.liveVisitIcon.setVisibility(View.GONE);
                propertyBinding.liveAnimation.setVisibility(View.VISIBLE);
                propertyBinding.liveAnimation.setRepeatCount(Animation.INFINITE);
                propertyBinding.liveAnimation.playAnimation();
                propertyBinding.chatContainer.setVisibility(View.VISIBLE);
            } else {
                propertyBinding.liveVisitLayout.setVisibility(View.GONE);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
                    propertyBinding.propertyCard.setOutlineSpotShadowColor(AppController.getInstance().getResources().getColor(2131099693));
            }
            // From two viewers the interest line loops its animation, e.g. 4 gives "4 people
            // interested"; errors here are logged without stopping the bind.
            try {
                if (item.getActiveViewCount() >= 2) {
                    propertyBinding.interestLayout.setVisibility(View.VISIBLE);
                    propertyBinding.interestAnimation.setRepeatCount(Animation.INFINITE);
                    propertyBinding.interestAnimation.playAnimation();
                    String count = item.getActiveViewCount() + " people interested";
                    propertyBinding.interestText.setText(count);
                } else {
                    propertyBinding.interestLayout.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                CrashLogger.logException(e);
            }
            // Buy and sale cards show the price plus an EMI line, "EMI : ₹" followed by the
            // default EMI; rent cards hide EMI, show the rent as the price and add the maintenance
            // line. The product type must be non-null for equals.
            if ((item.getProductType().equals(PropertyItem.ProductType.COMMERCIAL_BUY)) || item.getProductType().equals(PropertyItem.ProductType.COMMERCIAL_SALE)) {
                propertyBinding.priceText.setText(item.getPrice());
                propertyBinding.emiText.setVisibility(View.VISIBLE);
                propertyBinding.emiText.setText("EMI : ₹" + item.getDefaultEmi());
                propertyBinding.propertyTypeInfo.icon.setImageResource(2131232330);
                // A null commercial property type is passed as an empty string to the label
                // lookup.
                String propertyType = AppUtilities.getCommercialTypeLabel(item.getCommercialPropertyType() != null ? item.getCommercialPropertyType(): "");
                propertyBinding.propertyTypeInfo.label.setText(propertyType);
                propertyBinding.furnishingInfo.icon.setImageResource(2131232149);
                propertyBinding.furnishingInfo.label.setText(item.getFurnishing());
                propertyBinding.areaInfo.icon.setImageResource(2131231434);
                propertyBinding.areaInfo.label.setText(item.getCarpetArea());
            } else if (item.getProductType().equals(PropertyItem.ProductType.COMMERCIAL_RENT)) {
                propertyBinding.emiText.setVisibility(View.GONE);
                // Maintenance counts as included when it is not extra or its text is "₹0" or
                // "₹NaN"; otherwise it shows as "+ " plus the cost, e.g. "+ ₹2,000".
                if (!item.isMaintenanceExtra() || item.getMaintenanceCost().equalsIgnoreCase("₹0") || item.getMaintenanceCost().equalsIgnoreCase("₹NaN")) {
                    propertyBinding.maintenanceIncludedIcon.setVisibility(View.VISIBLE);
                    propertyBinding.maintenanceText.setText("Included");
                    propertyBinding.maintenanceExtraIcon.setVisibility(View.GONE);
                    propertyBinding.maintenanceLayout.setVisibility(View.VISIBLE);

                } else {
                    String maintenanceRent = "+ " + item.getMaintenanceCost();
                    propertyBinding.maintenanceIncludedIcon.setVisibility(View.GONE);
                    propertyBinding.maintenanceExtraIcon.setVisibility(View.VISIBLE);
                    propertyBinding.maintenanceText.setText(maintenanceRent);
                    propertyBinding.maintenanceLayout.setVisibility(View.VISIBLE);
                }

                propertyBinding.priceText.setText(item.getRent());
                propertyBinding.propertyTypeInfo.icon.setImageResource(2131232330);
                String propertyType = AppUtilities.getCommercialTypeLabel(item.getCommercialPropertyType() != null ? item.getCommercialPropertyType(): "");
                propertyBinding.propertyTypeInfo.label.setText(propertyType);
                propertyBinding.furnishingInfo.icon.setImageResource(2131232149);
                propertyBinding.furnishingInfo.label.setText(item.getFurnishing());

                propertyBinding.areaInfo.icon.setImageResource(2131231434);
                propertyBinding.areaInfo.label.setText(item.getCarpetArea());
            }
            Visit visit = item.getVisit();
            // A visit overrides the live setup above: a Join Visit action, a fixed icon, no
            // animation and no chat area, with the visit message replacing the live text. If no
            // message can be built, the area is hidden and the shadow colour reset.
            if (visit != null) {
                if (!item.getContactedStatusDetails()) {
                    propertyBinding.liveVisitLayout.setVisibility(View.VISIBLE);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
                        propertyBinding.propertyCard.setOutlineSpotShadowColor(AppController.getInstance().getResources().getColor(2131099857));
                }
                propertyBinding.liveActionText.setText("Join Visit");
                propertyBinding.liveVisitIcon.setPadding(0, 0, 0, 0);
                propertyBinding.liveVisitIcon.setImageResource(2131233813);
                propertyBinding.liveVisitIcon.setVisibility(View.VISIBLE);
                propertyBinding.liveAnimation.setVisibility(View.GONE);
                propertyBinding.chatContainer.setVisibility(View.GONE);
                AppUtilities2.getInstance().trackEventWithMap(GoogleAnalyticsEventCategory.EC_SCHEDULE_VISIT, GoogleAnalyticsEventAction.EA_WATCHED_SCHEDULE_CARD, new HashMap<>());
                String visitStr = AppUtilities.getVisitMessage(visit);
                if (visitStr != null) {
                    propertyBinding.liveVisitLayout.setVisibility(View.VISIBLE);
                    propertyBinding.liveVisitMessage.setText(HtmlCompat.fromHtml(visitStr, HtmlCompat.FROM_HTML_MODE_LEGACY));
                } else {
                    propertyBinding.liveVisitLayout.setVisibility(View.GONE);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
                        propertyBinding.propertyCard.setOutlineSpotShadowColor(AppController.getInstance().getResources().getColor(2131099693));
                }
            }
            // Uses the visit captured at bind: without one the tap goes to onItemEdit with the
            // current position, with one it goes to onPropertySelected.
            propertyBinding.liveVisitLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (visit == null) {
                        actionListener.onItemEdit(getAdapterPosition());
                    } else {
                        actionListener.onPropertySelected(item);
                    }
                }
            });
            // The address is set only when a street exists, joined to the locality with a comma.
            if (item.getStreet() != null)
                propertyBinding.addressText.setText(item.getStreet() + ", " + item.getLocality());
            // SEO text that parses into a list shows in a recycler whose entries report back
            // through onOwnerAction; empty or unparseable text shows the placeholder instead.
            if (!TextUtils.isEmpty(item.getSeoDescription())) {
                List jsonData = AppUtilities.parseSeoData(item.getSeoDescription());
                if (jsonData != null) {
                    propertyBinding.seoLayout.setVisibility(View.VISIBLE);
                    JsonListAdapter adapter = new JsonListAdapter(jsonData, obj -> onOwnerAction(obj));
                    propertyBinding.seoRecycler.setAdapter(adapter);
                    propertyBinding.seoPlaceholder.setVisibility(View.GONE);
                    propertyBinding.seoDivider.setVisibility(View.VISIBLE);
                } else {
                    propertyBinding.seoLayout.setVisibility(View.GONE);
                    propertyBinding.seoPlaceholder.setVisibility(View.VISIBLE);
                    propertyBinding.seoDivider.setVisibility(View.GONE);
                }
            } else {
                propertyBinding.seoLayout.setVisibility(View.GONE);
                propertyBinding.seoPlaceholder.setVisibility(View.VISIBLE);
                propertyBinding.seoDivider.setVisibility(View.GONE);
            }
            // A nudge colours its text with the end colour; without one the layout becomes
            // INVISIBLE, which keeps its space in the card.
            if (item.getDisplayNudge() != null) {
                propertyBinding.nudgeLayout.setVisibility(View.VISIBLE);
                PropertyNudgeData nudgeData = item.getDisplayNudge();
                propertyBinding.nudgeText.setTextColor(Color.parseColor(nudgeData.getEndColor()));
                propertyBinding.nudgeText.setText(nudgeData.getTag());
            } else {
                propertyBinding.nudgeLayout.setVisibility(View.INVISIBLE);
            }
            if (item.isShortListed()) {
                propertyBinding.shortlistImage.setImageResource(2131233145);
            } else {
                propertyBinding.shortlistImage.setImageResource(2131232209);
            }
            propertyBinding.chatButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    HashMap<String, String> eventSubDeatilsMap = new HashMap<>();
                    eventSubDeatilsMap.put("property_id", item.getPropertyID());
                    eventSubDeatilsMap.put("property_type", item.getPropertyType());
                    AppUtilities2.getInstance().trackEventWithMap(GoogleAnalyticsEventCategory.EC_CONTACTED_PROP, GoogleAnalyticsEventAction.EA_CONTACTED_CHAT, eventSubDeatilsMap);
                    // contextId joins the property id and user id with an underscore, e.g.
                    // property P1 and user U9 give P1_U9.
                    String url = "https://chat.listings.example/?userId=" + AppPreferences.getUserId() + "&contextId=" + item.getPropertyID()
                            + "_" + AppPreferences.getUserId() + "&isHybrid=true&hybridActionBar=false&shouldHideLoader=true&nbfr=prop_card_chat";
                    HybridGenericActivity.start(activity, url);
                }
            });
            propertyBinding.shortlistImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    actionListener.onCountChanged(getAdapterPosition());
                }
            });
            propertyBinding.contactButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Unlike the older layout, the calling branch here follows the item's
                    // contacted state rather than the button label.
                    if (item.getContactedStatusDetails()) {
                        HashMap<String, String> eventSubDeatilsMap = new HashMap<>();
                        eventSubDeatilsMap.put("property_id", item.getPropertyID());
                        eventSubDeatilsMap.put("property_type", item.getPropertyType());
                        AppUtilities2.getInstance().trackEventWithMap(GoogleAnalyticsEventCategory.EC_CONTACTED_PROP, GoogleAnalyticsEventAction.EA_CONTACTED_CALL, eventSubDeatilsMap);
                        String url = ApiUrls.contactActivityUrl + item.getPropertyID();
                        new ApiRequestHandler() {
                            @Override
                            public void onStringResponse(String response) {
                                if (response == null) return;
                                try {
                                    JSONObject jsonObject = new JSONObject(response);
                                    JSONObject obj = new JSONObject(jsonObject.getString("data"));
                                    String ownerNumber = obj.optString("owner_phone");
                                    if (!TextUtils.isEmpty(ownerNumber)) {
                                        AppUtilities2.dialNumber(activity, ownerNumber);
                                    }
                                } catch (Exception e) {
                                    CrashLogger.logException(e);
                                }
                            }

                            @Override
                            public void onJsonResponse(JSONObject response) {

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
                                    AppUtilities2.getInstance().showToastAtOffset("Server Error,Please try again", activity, 60);
                                } else {
                                    CrashLogger.logException(error);
                                }
                            }
                        }.postFormForString(0);
                    } else {
                        actionListener.onItemEdit(getAdapterPosition());
                    }
                }
            });
            propertyBinding.shareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The source is "DETAIL-" plus a suffix for listingType 201, 204, 203 or 202;
                    // other values leave just "DETAIL-".
                    String source = "DETAIL-";
                    if (AppController.getInstance().listingType == 201) {
                        source = source + "RENT";
                    } else if (AppController.getInstance().listingType == 204) {
                        source = source + "FLATMATES";
                    } else if (AppController.getInstance().listingType == 203) {
                        source = source + "PG";
                    } else if (AppController.getInstance().listingType == 202) {
                        source = source + "BUY";
                    }
                    String shortUrl = item.getShortUrl();
                    String finalUrl;
                    // A missing short url, including the literal text "null" or an empty string,
                    // falls back to the site address plus the detail path.
                    if (shortUrl == null || shortUrl.equalsIgnoreCase("null") || shortUrl.equalsIgnoreCase(""))
                        finalUrl = "http://www.listings.example" + item.getDetailUrl();
                    else
                        finalUrl = shortUrl;
                    // Promoted properties with a building id and a logged-in user open the service
                    // page; every other case opens the share chooser with the final url and
                    // source.
                    if (item.isPromotedB() && item.getBuildingId() != null && AppPreferences.isLoggedIn()) {
                        AppUtilities2.openServicePage(activity, AppUtilities.buildShareText(item), "", "Share Property", item.getBuildingId(), "SHARED_BY");
                    } else {
                        AppUtilities2.startShareChooser(activity, AppUtilities.buildShareText(item), "", "Share Property", true, finalUrl, "ShareProperty", source, null, null);
                    }
                }
            });
            // bindPhotoCarousel runs first and this block then sets the request-photos area again.
            // Example: no thumbnails but one approved video gives a photo count of 1, so the
            // carousel shows, yet the empty thumbnail list makes the request area visible here.
            bindPhotoCarousel(item, this);
            if (item.getThumbnailList()!=null)
            {
                if (newListPage && item.getThumbnailList().size()==0) {
                    propertyBinding.requestPhotosLayout.setVisibility(View.VISIBLE);
                    propertyBinding.placeholderImage.setImageResource(2131233402);
                } else {
                    propertyBinding.requestPhotosLayout.setVisibility(View.GONE);
                }
            }
            else {
                propertyBinding.placeholderImage.setImageResource(2131233402);
                propertyBinding.requestPhotosLayout.setVisibility(View.VISIBLE);
            }
            // The request tap passes the upload text and request view to onPropertyBound.
            propertyBinding.requestPhotosLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    actionListener.onPropertyBound(item, propertyBinding.uploadPhotoText,propertyBinding.requestPhotosView);
                }
            });
        }

        /**
         * a new adapter is set on every bind, and the decoration and scroll listener are replaced
         */
        public void bindSimilar(final List<PropertyItem> items) {
            // The new adapter takes the similar-property listener; the wrap listener sends the
            // carousel to position 0 when the first visible position is a non-zero multiple of the
            // item count, e.g. position 3 with 3 items.
            if (items != null) {
                SimilarPropertiesAdapter adapter = new SimilarPropertiesAdapter(items);
                adapter.setClickListener(propertyActionListener);
                carouselBinding.carouselRecycler.setAdapter(adapter);
                if (pageIndicator != null) {
                    carouselBinding.carouselRecycler.removeItemDecoration(pageIndicator);
                }
                pageIndicator = new PageIndicatorDecoration(AppController.getInstance(), items.size(), 2131099693, 2131100028);
                carouselBinding.carouselRecycler.addItemDecoration(pageIndicator);
                if (wrapScrollListener != null) {
                    carouselBinding.carouselRecycler.removeOnScrollListener(wrapScrollListener);
                }
                wrapScrollListener = new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                        super.onScrolled(recyclerView, dx, dy);
                        LinearLayoutManager manager = (LinearLayoutManager) carouselBinding.carouselRecycler.getLayoutManager();
                        int index = manager.findFirstVisibleItemPosition();
                        if (index != 0 && index % items.size() == 0) {
                            recyclerView.getLayoutManager().scrollToPosition(0);
                        }
                    }
                };
                carouselBinding.carouselRecycler.addOnScrollListener(wrapScrollListener);
            }
        }
    }

    /**
     * Forwards new search params and location text to both high-rent adapters; commercialAdapter
     * is whichever instance the latest bindHighRent created.
     */
    public void updateSearchFilters(String searchParams, String searchLocationString) {
        if(highRentAdapter!=null) {
            highRentAdapter.updateShortlist(searchParams, searchLocationString);
        }
        if(commercialAdapter!=null){
            commercialAdapter.updateShortlistStatus(searchParams, searchLocationString);
        }
    }

    /**
     * Listeners and flags set through these setters are read when rows bind, so rows already bound
     * keep the earlier values until rebound.
     */
    public void setCardListener(OnServiceClickListener listener) {
        this.cardListener = listener;
    }

    public void setCompactMode(boolean compact) {
        this.compactMode = compact;
    }

    public void setRecommendListener(HighRentItemListener recommendListener) {
        this.recommendListener = recommendListener;
    }

    /**
     * searchData is read by alert, suggestion and nearby binds and by the nearby request when its
     * url is built, so a replaced search shows on the next bind or request.
     */
    public void setSearchData(PropertySearchData searchData) {
        this.searchData = searchData;
    }

    public void setMetroSearch(boolean metroSearch) {
        this.metroSearch = metroSearch;
    }

    public void setSimilarListener(PropertyActionListener listener) {
        this.propertyActionListener = listener;
    }

    /**
     * Chooses the photo display from countPhotos for either layout; the new layout needs a binding
     * holder and the older one the id-based pager views, matching how the holder was created.
     */
    void bindPhotoCarousel(final PropertyItem item, final ListViewHolder holder) {
        final int photoCount = countPhotos(item);
        if (newListPage) {
            if (photoCount>0) {
                holder.propertyBinding.photoRecycler.setVisibility(View.VISIBLE);
                holder.propertyBinding.placeholderImage.setVisibility(View.GONE);
                // Photo taps and recycler taps both report the whole card with the current adapter
                // position, so they act like a card tap.
                PropertyMediaAdapter2 adapter = new PropertyMediaAdapter2(context, item, new ItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        if (actionListener!=null)
                            actionListener.onItemClick(holder.propertyBinding.getRoot(), holder.getAdapterPosition());
                    }
                });
                holder.propertyBinding.photoRecycler.setAdapter(adapter);
                // Each item is cardWidth wide with half of that as spacing, e.g. 842 px items give
                // 421 px spacing; these are set before updateMedia is called.
                adapter.itemWidth = cardWidth;
                adapter.itemSpacing = cardWidth/2;
                adapter.useNewListPage = true;
                holder.photoAdapter = adapter;
                holder.propertyBinding.photoRecycler.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (actionListener!=null)
                            actionListener.onItemClick(holder.propertyBinding.getRoot(), holder.getAdapterPosition());
                    }
                });
                adapter.updateMedia(item);

            } else {
                // Without photos the placeholder and the request-photos area show instead of the
                // recycler.
                holder.propertyBinding.photoRecycler.setVisibility(View.GONE);
                holder.propertyBinding.placeholderImage.setVisibility(View.VISIBLE);
                holder.propertyBinding.requestPhotosLayout.setVisibility(View.VISIBLE);
            }
        } else {
            if (photoCount>0) {
                // The next arrow appears only with at least two photos; the previous arrow starts
                // hidden because the pager opens on page 0.
                if (photoCount > 1) {
                    holder.nextPhotoButton.setVisibility(View.VISIBLE);
                } else {
                    holder.nextPhotoButton.setVisibility(View.GONE);
                }
                holder.prevPhotoButton.setVisibility(View.GONE);
                holder.photoPager.setVisibility(View.VISIBLE);
                holder.typeImage.setVisibility(View.GONE);
                holder.carouselAdapter = new PropertyImagePagerAdapter(context, item, new ItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        if (actionListener != null) {
                            actionListener.onItemClick(holder.photoArea, holder.getAdapterPosition());
                        }
                    }
                });
                holder.photoPager.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (actionListener != null) {
                            actionListener.onItemClick(holder.photoArea, holder.getAdapterPosition());
                        }
                    }
                });
                // Up to three pages on each side of the current one stay created.
                holder.photoPager.setOffscreenPageLimit(3);
                holder.photoPager.setAdapter(holder.carouselAdapter);
            } else {
                holder.nextPhotoButton.setVisibility(View.GONE);
                holder.prevPhotoButton.setVisibility(View.GONE);
                holder.photoPager.setVisibility(View.GONE);
                holder.typeImage.setVisibility(View.VISIBLE);
                holder.typeImage.setImageResource(item.getTypeImage());
            }
            // With a thumbnail list, updatePhotoButton sets rentText and the counter; without one,
            // rentText shows a fixed text with the same icon and the counter is hidden.
            if (item.getPhotosAsList(PropertyItem.ImageType.THUMBNAIL) != null) {
                holder.rentText.setCompoundDrawablesWithIntrinsicBounds(2131232882, 0, 0, 0);

                AppUtilities2.getInstance().updatePhotoButton(item, holder.rentText, holder.photoCounter);

            } else {
                holder.rentText.setText(2131953047);
                holder.rentText.setCompoundDrawablesWithIntrinsicBounds(2131232882, 0, 0, 0);
                holder.photoCounter.setVisibility(View.GONE);
                holder.rentText.setVisibility(View.VISIBLE);
            }
            // The counter starts at the first page, e.g. 6 photos give "1/6".
            holder.photoCounter.setText("1/" + photoCount);
            // each bind replaces the holder's page listener
            if (holder.photoPageListener != null) {
                holder.photoPager.removeOnPageChangeListener(holder.photoPageListener);
            }
            holder.photoPageListener = new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageScrollStateChanged(int value) {

                }

                @Override
                public void onPageSelected(int position) {
                    // arrows and counter follow the shown page
                    int photoCount = countPhotos(item);
                    // The count is recomputed from the bound item on each selection. Example with
                    // 6 photos: page 0 hides the previous arrow and shows "1/6", and page 5 hides
                    // the next arrow and shows "6/6".
                    if (position == 0) {
                        holder.prevPhotoButton.setVisibility(View.GONE);
                    } else {
                        holder.prevPhotoButton.setVisibility(View.VISIBLE);
                    }
                    if (position == photoCount - 1) {
                        holder.nextPhotoButton.setVisibility(View.GONE);
                    } else {
                        holder.nextPhotoButton.setVisibility(View.VISIBLE);
                    }
                    holder.photoCounter.setText(position + 1 + "/" + photoCount);
                }
            };
            holder.photoPager.addOnPageChangeListener(holder.photoPageListener);
        }

    }

}
