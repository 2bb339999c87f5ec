package com.selrezo.app.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import chat.ChatEvent;
import chat.ChatEventListener;
import chat.EventBus;
import chat.EventType;
import com.airbnb.lottie.LottieAnimationView;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.github.clans.fab.FloatingActionMenu;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.selrezo.app.AppController;
import com.selrezo.app.R;
import com.selrezo.app.models.ContactInterest;
import com.selrezo.app.models.GoogleAnalyticsEventAction;
import com.selrezo.app.models.GoogleAnalyticsEventCategory;
import com.selrezo.app.models.PropertyItem;
import com.selrezo.app.models.RMLead;
import com.selrezo.app.newnobroker.propertydetails.PropertyInDetailViewModel;
import com.selrezo.app.utilities.AppPreferences;
import com.selrezo.app.utilities.AppUtilities2;
import com.selrezo.app.utilities.MetroHelper;
import com.selrezo.app.utilities.ApiUrls;
import com.selrezo.app.utilities.ApiRequestHandler;

import callbacks2.DetailScreenCallback;
import feedback.FeedbackCallback;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Detail screen for one property. It loads by id and type string, and sends commercial listings to
 * NBCommercialDetailActivity.
 */
public class PropertyInDetailActivity extends PropertyInDetailActivityBase implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, View.OnClickListener,FeedbackCallback,DetailScreenCallback {

    public final short typeCode;
    int cardPosition;
    RelativeLayout bottomLayout, actionLayout, activationLayout;
    public PropertyItem propertyItem;
    ImageView shareButton, backButton;
    ImageView shortlistIcon;
    RelativeLayout bottomBar2;
    CardView priceCard, amenitiesCard, locationCard, cardTertiary, actionCard,depositCard;
    ImageView bannerImage;
    LottieAnimationView loadingAnimation;
    FloatingActionMenu actionMenu;
    LinearLayout detailLayout;
    String propertyId;
    String cityCode;
    String contactNumber;
    Toolbar toolbar;
    TextView priceView, rentView, priceLabel;
    ListingRole contactMode;
    LinearLayout contactLayout3;
    TextView callLabelText;
    String chatMessage;
    String nbFrSource;

    String source;
    CardView insightsCard;
    TextView addressText;
    Boolean closeOnBack;


    private GoogleApiClient googleApiClient;
    private ImageView contactIcon;
    private CardView headerCard;
    private TextView detailView;
    private RecyclerView interestRecycler;
    private TextView callbackText;
    private TextView packersMoversText;
    private TextView maintenanceText;
    private TextView maintenanceAmountText;
    private LinearLayout contactLayout;
    private ProgressDialog loadingDialog;
    private boolean hideSummary;
    private Boolean contacted;
    private View.OnClickListener clickListener;
    private ProgressDialog progressDialog2;
    boolean created;
    private ChatEvent rentoMeterSubscription;
    private TextView detailViewSub;
    private ChatEvent actionHandler;
    private String negativeLeadActionName, baseType;
    private ArrayList<ContactInterest> contactInterests;
    private Boolean isInSlp;
    private String leadId;
    private RMLead.LeadType leadType;
    private String apiUrl;
    boolean chatViaContact;
    private String chatContactInfo,chatPlaceholder;
    private int flowMode;
    private Map<String ,String > analyticsParams;
    Map<String,String> feedbackAnswers;
    private PropertyInDetailViewModel viewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        created = true;
        chatViaContact = AppPreferences.getBoolean2("chat_via_contact",false);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        AppController.getInstance().detailFlag = false;

        viewModel = new ViewModelProvider(this).get(PropertyInDetailViewModel.class);
        if(getIntent().hasExtra("view_mode")) {
            flowMode = getIntent().getIntExtra("view_mode",0);
        }
        readExtras();

        if(fromMetroSearch)
            MetroHelper.logAnalyticsEvent(GoogleAnalyticsEventCategory.NEW_MAP_VIEW,
                    GoogleAnalyticsEventAction.EA_METRO_DETAIL_PAGE_OPEN);

        overridePendingTransition(
                R.anim.slide_in_bottom,
                R.anim.slide_out_bottom
        );

        loadingAnimation = findViewById(R.id.ivImage);
        bottomLayout = (RelativeLayout) findViewById(R.id.bottomLayout);
        actionLayout = (RelativeLayout) findViewById(R.id.actionLayout);
        activationLayout = (RelativeLayout) findViewById(R.id.activationLayout);


        shareButton = (ImageView) findViewById(R.id.shareButton);
        shortlistIcon = (ImageView) findViewById(R.id.likeButton);

        cardTertiary = findViewById(R.id.cardTertiary);
        contactIcon = findViewById(R.id.contact_icon);

        maintenanceText = findViewById(R.id.maintenanceText);

        headerCard = findViewById(R.id.headerCard);
        bannerImage = findViewById(R.id.bannerImage);
        maintenanceAmountText = findViewById(R.id.maintenanceAmountText);
        detailLayout = findViewById(R.id.detailLayout);

        backButton = findViewById(R.id.backButton);
        addressText = findViewById(R.id.addressText);

        shareButton.setOnClickListener(this);
        shortlistIcon.setOnClickListener(this);
        bottomLayout.setOnClickListener(this);

        // Every extras read below assumes the launching intent carries a non-null extras bundle.
        propertyItem = (PropertyItem) getIntent().getExtras().getSerializable("property");
        if (getIntent().getExtras().containsKey("nbFr")) {
            nbFrSource = getIntent().getExtras().getString("nbFr");
        }
        contactNumber = getIntent().getExtras().getString("noteId", "");

        if(propertyItem != null
                && propertyItem.isLive()
                && AppPreferences.getBoolean2("sponsored_property", false)) {
            loadingAnimation.setVisibility(View.VISIBLE);
            loadingAnimation.v();
        }else {
            loadingAnimation.setVisibility(View.GONE);
            loadingAnimation.u();
        }

        // Without this extra, cardPosition keeps its field default of 0. Only an explicit -1 stops
        // it from being forwarded to the commercial screen.
        if(getIntent() != null && getIntent().hasExtra("isFromMainPropertyCard")) {
            cardPosition = getIntent().getIntExtra("isFromMainPropertyCard",-1);
        }

        if (getIntent().getExtras().containsKey("isCarouselProperty")) {
            contacted = getIntent().getExtras().getBoolean("isCarouselProperty");
        }

        source = getIntent().getExtras().getString("source");

        leadId = getIntent().getExtras().getString("rmLeadID");
        // valueOf throws IllegalArgumentException for a name not in RMLead.LeadType. An absent or
        // empty extra leaves leadType null, so it falls to NEW_LEAD below.
        if(!TextUtils.isEmpty(getIntent().getExtras().getString("rmLeadType"))) {
            leadType = RMLead.LeadType.valueOf(getIntent().getExtras().getString("rmLeadType"));
        }
        if(getIntent().getExtras().containsKey("fullUrl")) {
            apiUrl = getIntent().getExtras().getString("fullUrl");
        }
        if(leadType == null)
            leadType = RMLead.LeadType.NEW_LEAD;
        baseType = getIntent().getExtras().getString("positiveLeadActionName");
        negativeLeadActionName = getIntent().getExtras().getString("negativeLeadActionName");
        contactInterests = (ArrayList<ContactInterest>) getIntent().getExtras().getSerializable("contactInterests");



        if (propertyItem != null) {
            propertyId = propertyItem.getPropertyID();
            if (propertyItem.getProductType() != null) {
                cityCode = String.valueOf(propertyItem.getProductType());
            } else {
                // Runs only when the item carries no product type, so the global product type code
                // decides. Codes 201 and 204 both map to RENT. Any code not listed leaves cityCode
                // null.
                switch (AppController.getInstance().productTypeCode) {

                    case 201:
                    case 204:
                        cityCode = "RENT";
                        break;
                    case  203:
                        cityCode = "PG";
                        break;
                    case  202:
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
        } else {
            // Without an item, the id and type string must come from the extras. If either is
            // empty, the load block is skipped and the screen is left.
            propertyId = getIntent().getExtras().getString("propertyId");
            cityCode = getIntent().getExtras().getString("baseType");
            closeOnBack = getIntent().getExtras().getBoolean("clone");
        }

        if (source != null && source.equals("MyListings")) {
            initProductCategory();
        }

        updateNudge();
        // With no item, the screen is treated as not spotlight with an empty impression string.
        boolean isSpotLight = propertyItem != null ? propertyItem.isSpotLight() : false;
        String spotlightImpression = propertyItem != null ? propertyItem.getSpt_impressions() : "";

        // These fire at creation, before any fetch. The response handler logs the same pair again
        // through trackPropertyView with the loaded item.
        if(cityCode.equalsIgnoreCase("BUY")){
            sendPropertyAnalytics(GoogleAnalyticsEventCategory.EC_PageOpen, GoogleAnalyticsEventAction.EA_DETAIL_PAGE_OPEN_ + AppUtilities2.getPropertyTypeSlug());
            sendPropertyAnalytics(GoogleAnalyticsEventCategory.EC_PageOpen, GoogleAnalyticsEventAction.EA_DETAIL_PAGE_OPEN_ONLY);
        }
        boolean isProperty = propertyItem != null;
        if (!TextUtils.isEmpty(propertyId) && !TextUtils.isEmpty(cityCode)) {

            progressDialog2 = new ProgressDialog(this);
            progressDialog2.setCancelable(false);
            progressDialog2.setMessage(getString(R.string.pleaseWait));

            // The blocking dialog is shown only when no item came in the extras. With an item, its
            // data can be shown while the fresh copy loads.
            if (!isProperty && !progressDialog2.isShowing() && !isFinishing()) {
                progressDialog2.show();
            }


            if (cityCode == null) {
                return;
            }

            // Picks the detail endpoint from the type string and appends the id. For example, BUY
            // with id "a1" gives saleV2Url + "a1". Any type not listed falls through to
            // propertyV3Url.
            if (cityCode.equalsIgnoreCase("BUY")) {

                chatMessage = ApiUrls.saleV2Url + propertyId;
            } else if (cityCode.equalsIgnoreCase("PG")) {

                chatMessage = ApiUrls.pgPropertyV3Url + propertyId;

            } else if (cityCode.equalsIgnoreCase("COMMERCIAL_RENT")) {
                chatMessage = ApiUrls.commercialRentV2Url + propertyId;
            } else if (cityCode.equalsIgnoreCase("COMMERCIAL_BUY")) {
                chatMessage = ApiUrls.commercialBuyV2Url + propertyId;
            } else if (cityCode.equalsIgnoreCase("RENT")) {
                chatMessage = ApiUrls.propertyV3AltUrl + propertyId;
            } else if (cityCode.equalsIgnoreCase("PLOT")) {
                chatMessage = ApiUrls.plotV2Url + propertyId;
            }else {
                chatMessage = ApiUrls.propertyV3Url + propertyId;
            }
            // The spotlight query starts with "?", so it is added before the source tag step, and
            // the tag is then added to a URL that already has a query.
            if (isSpotLight && !fromMetroSearch) {
                chatMessage = chatMessage + "?sptl=" + URLEncoder.encode(spotlightImpression) + "&_nbfr=list-buy-spt";
            }
            // Only one _nbfr source tag is applied, and the first match wins: the nbFr extra, then
            // searchSource, then the metro flags in the order written. A null from
            // addQueryParameter leaves chatMessage as it was. searchSource must be non-null here
            // because isEmpty is called on it.
            if (!TextUtils.isEmpty(nbFrSource)) {
                String newUrl = AppUtilities2.getInstance().addQueryParameter(chatMessage, "_nbfr", nbFrSource);
                if (newUrl != null) {
                    chatMessage = newUrl;
                }

            }else if(!searchSource.isEmpty() ){
                String newUrl = AppUtilities2.getInstance().addQueryParameter(chatMessage, "_nbfr", searchSource);
                if (newUrl != null) {
                    chatMessage = newUrl;
                }

            }else if (fromMetroLastSearchMap ){
                String newUrl = AppUtilities2.getInstance().addQueryParameter(chatMessage, "_nbfr", "ContinueMetroSearch_map");
                if (newUrl != null) {
                    chatMessage = newUrl;
                }
            } else if (fromMetroLastSearch){
                String newUrl = AppUtilities2.getInstance().addQueryParameter(chatMessage, "_nbfr", "ContinueMetroSearch_list");
                if (newUrl != null) {
                    chatMessage = newUrl;
                }
            }else if (fromMetroHighlightMap){
                String newUrl = AppUtilities2.getInstance().addQueryParameter(chatMessage, "_nbfr", "metro_highlight_map");
                if (newUrl != null) {
                    chatMessage = newUrl;
                }

            } else if (fromMetroHighlight){
                String newUrl =    AppUtilities2.getInstance().addQueryParameter(chatMessage, "_nbfr", "metro_highlight_list");
                if (newUrl != null) {
                    chatMessage = newUrl;
                }

            }else if (fromMetroSearch) {
                String newUrl = AppUtilities2.getInstance().addQueryParameter(chatMessage, "_nbfr", "metro_map_view");
                if (newUrl != null) {
                    chatMessage = newUrl;
                }
            }

            // Only non-commercial types are fetched here, and only when online. A commercial type
            // with no item in the extras is forwarded with the built URL instead. When offline
            // with an item, the screen keeps the item from the extras and no request is made.
            if (!(cityCode.equalsIgnoreCase("COMMERCIAL_BUY") || cityCode.equalsIgnoreCase("COMMERCIAL_RENT"))
                    && AppUtilities2.isNetworkConnected(this)) {
                new ApiRequestHandler() {


                    @Override
                    public void onJsonResponse(JSONObject response) {


                        // The response can arrive after the user has left. The isShowing and
                        // isFinishing guards keep it from dismissing a dialog on a closing
                        // activity.
                        if (progressDialog2 != null && progressDialog2.isShowing() && !isFinishing()) {
                            progressDialog2.dismiss();
                        }

                        JSONObject result = response.optJSONObject("data");
                        JSONObject otherParams = response.optJSONObject("otherParams");

                        // A missing "data" object is treated as a property that no longer exists:
                        // a toast is shown and the screen is left.
                        if (result != null) {
                            propertyItem = AppUtilities2.parsePropertyItem(result);

                            AppUtilities2.getInstance().trackPropertyView(propertyItem,GoogleAnalyticsEventCategory.EC_PageOpen, GoogleAnalyticsEventAction.EA_DETAIL_PAGE_OPEN_ + AppUtilities2.getPropertyTypeSlug());
                            AppUtilities2.getInstance().trackPropertyView(propertyItem,GoogleAnalyticsEventCategory.EC_PageOpen, GoogleAnalyticsEventAction.EA_DETAIL_PAGE_OPEN_ONLY);
                            // A non-empty noteId extra opens the property dialog once the fresh
                            // item is parsed.
                            if (!TextUtils.isEmpty(contactNumber)) {
                                if(propertyItem != null) {
                                    showPropertyDialog(propertyItem);
                                }
                            }
                            // Recomputed because the fetched item's live state can differ from the
                            // one passed in the extras, which set the initial visibility.
                            if(propertyItem != null && propertyItem.isLive()
                                    && AppPreferences.getBoolean2("sponsored_property", false)) {
                                loadingAnimation.setVisibility(View.VISIBLE);
                                loadingAnimation.v();

                            }else {
                                loadingAnimation.setVisibility(View.GONE);
                                loadingAnimation.u();
                            }

                            if(propertyItem != null && propertyItem.getVisit() != null) {
                                String visitMessage = AppUtilities2.getInstance().getVisitMessage(propertyItem.getVisit());
                                showOwnerMessage(visitMessage,propertyItem, getPropertyTitle(PropertyInDetailActivity.this) == null ? "" : getPropertyTitle(PropertyInDetailActivity.this));
                            }

                            setLiked(PropertyInDetailActivity.this, otherParams.optBoolean("isInSlp"));

                            if (result.has("promoted_b")){
                                try {
                                    setFavorite(PropertyInDetailActivity.this,result.getBoolean("promoted_b"));
                                } catch (JSONException e) {
                                    throw new RuntimeException(e);
                                }
                            }
                            // Publishes the fetched item globally before the views are refreshed
                            // from it.
                            AppController.getInstance().currentProperty = propertyItem;

                            refreshPropertyViews(PropertyInDetailActivity.this);

                            // The feedback view is shown only when both feedback switches are on,
                            // the type is not pg, and the owner was already contacted.
                            if(AppController.getInstance().feedbackEnabled && AppPreferences.getConfiguration().isDetailFeedbackShow() && !propertyItem.getProductType().toString().equals("pg")) {
                                if(propertyItem.getContactedStatusDetails()) updateView(PropertyInDetailActivity.this);
                            }

                            showFeedbackPrompt(PropertyInDetailActivity.this);
                            invalidateOptionsMenu();
                        } else {
                            AppUtilities2.getInstance().showToastAtOffset("Property does not exists.", PropertyInDetailActivity.this, 112);
                            onBackPressed();

                        }


                    }

                    @Override
                    public void onStringResponse(String result) {

                    }

                    @Override
                    public String getUrl() {
                        // Carousel recommendations in PG carry their own source tag
                        if (isContacted(PropertyInDetailActivity.this) && AppController.getInstance().productTypeCode == 203) {
                            return chatMessage + "?_nbfr=carousel_reco";
                        }

                        return "" + chatMessage;
                    }

                    @Override
                    public void onError(VolleyError error) {
                        if (progressDialog2 != null && progressDialog2.isShowing() && !isFinishing()) {
                            progressDialog2.dismiss();
                        }

                        error.printStackTrace();
                        // Any request error closes the screen; there is no retry.
                        onBackPressed();
                    }

                }.postForm(0);
            } else if (!isProperty) {
                Intent intent = new Intent(this, NBCommercialDetailActivity.class);
                intent.putExtra("isInSLP", isInSlp);
                intent.putExtra("url", chatMessage);
                intent.putExtra("noteId", contactNumber);
                intent.putExtra("ownerMessage", getOwnerMessage());
                intent.putExtra("fromMetroSearch", fromMetroSearch);
                intent.putExtra("fromMetroHighlight", fromMetroHighlight);
                intent.putExtra("fromMetroHighlightMap", fromMetroHighlightMap);
                intent.putExtra("fromMetroLastSearch", fromMetroLastSearch);
                intent.putExtra("fromMetroLastSearchMap", fromMetroLastSearchMap);

                String openPage = getIntent().getExtras().getString("OpenPage");
                // TextUtils covers a missing extra, so only the exact value "OpenPage" is
                // forwarded.
                if(!TextUtils.isEmpty(openPage) && openPage.equals("OpenPage")){
                    intent.putExtra("OpenPage","OpenPage");
                }

                intent.putExtra("source", source);
                if(cardPosition!=-1)
                    intent.putExtra("isFromMainPropertyCard", cardPosition);
                startActivity(intent);
                finish();
            }
        } else if (!isProperty) {
            onBackPressed();
        }

        if (propertyItem != null) {
            propertyId = propertyItem.getPropertyID();
            // Commercial items from the extras are handed to NBCommercialDetailActivity here even
            // when the fetch above was skipped for them. finish() does not end onCreate, so
            // initViews and requestPropertyDetail below still run before the activity closes.
            if (propertyItem.getProductType() == PropertyItem.ProductType.COMMERCIAL_RENT || propertyItem.getProductType() == PropertyItem.ProductType.COMMERCIAL_BUY) {
                Intent intent = new Intent(this, NBCommercialDetailActivity.class);
                intent.putExtra("ownerMessage", getOwnerMessage());
                intent.putExtra("noteId", contactNumber);
                intent.putExtra("property", propertyItem);
                intent.putExtra("isInSLP", isInSlp);
                intent.putExtra("url", chatMessage);
                intent.putExtra("fullUrl", apiUrl);
                intent.putExtra("fromMetroHighlight", fromMetroHighlight);
                intent.putExtra("fromMetroHighlightMap", fromMetroHighlightMap);
                intent.putExtra("fromMetroLastSearch", fromMetroLastSearch);
                intent.putExtra("fromMetroLastSearchMap", fromMetroLastSearchMap);

                if(cardPosition!=-1)
                    intent.putExtra("isFromMainPropertyCard", cardPosition);

                // A missing OpenPage extra makes getString return null. The swallowed exception
                // turns that into "do not forward".
                try {
                    if (getIntent().getExtras().getString("OpenPage").equals("OpenPage")){
                        intent.putExtra("OpenPage","OpenPage");
                    }
                }catch (Exception e){ }

                intent.putExtra("source", source);

                startActivity(intent);
                finish();
            }
            initViews();
            requestPropertyDetail();
        }

        // Page-open event for the current product type
        if(AppController.getInstance().productTypeCode==202) {
            AppUtilities2.getInstance().logAnalyticsEvent(GoogleAnalyticsEventCategory.EC_PageOpen, GoogleAnalyticsEventAction.EA_DETAIL_BUY,new HashMap<>());
        }else if(AppController.getInstance().productTypeCode==201)
            AppUtilities2.getInstance().logAnalyticsEvent(GoogleAnalyticsEventCategory.EC_PageOpen, GoogleAnalyticsEventAction.EA_DETAIL_RENT,new HashMap<>());
        else if(AppController.getInstance().productTypeCode==203)
            AppUtilities2.getInstance().logAnalyticsEvent( GoogleAnalyticsEventCategory.EC_PageOpen, GoogleAnalyticsEventAction.EA_DETAIL_PG,new HashMap<>());
        else
            AppUtilities2.getInstance().logAnalyticsEvent(GoogleAnalyticsEventCategory.EC_PageOpen, GoogleAnalyticsEventAction.EA_DETAIL_FLATMATES,new HashMap<>());

        // Both events only reveal insightsCard. The null check is needed because onCreate never
        // assigns that field.
        EventBus.subscribe(actionHandler = new ChatEvent(EventType.INSIGHTS_AVAILABLE, new ChatEventListener() {
            @Override
            public void onEvent() {
                if (insightsCard != null) {
                    insightsCard.setVisibility(View.VISIBLE);
                }


            }
        }));

        EventBus.subscribe(rentoMeterSubscription = new ChatEvent(EventType.RENTO_METER_AVAILABLE, new ChatEventListener() {
            @Override
            public void onEvent() {
                if (insightsCard != null) {
                    insightsCard.setVisibility(View.VISIBLE);
                }
            }
        }));

        loadingDialog = new ProgressDialog(this);

        // The client is built only once, so an existing instance is kept.
        if (googleApiClient == null) {
            googleApiClient = new GoogleApiClient.Builder(this)
                    .c(this)
                    .d(this)
                    .a(LocationServices.a)
                    .e();
        }


        AppUtilities2.getInstance().sendFirebaseContentEvent("PageOpen_Detail");


        contactIcon.setOnClickListener(clickListener);
        maintenanceText.setOnClickListener(clickListener);

        if(propertyItem!=null && propertyItem.getProductType().equals(PropertyItem.ProductType.BUY)){
            if(priceLabel!=null){
                priceLabel.setText("Sold Out");
            }
        }

        String url = "https://firebasestorage.googleapis.com/v0/b/example-app.appspot.com/o/android_app_images%2Fhome_loan_banner.png?alt=media&token=YOUR_DOWNLOAD_TOKEN";
        Glide.with(this).load(url).into(bannerImage);


        // A missing OpenPage extra throws inside the try and is ignored. Only the exact value
        // "OpenPage" starts the contact flow on open.
        try {
            if (getIntent().getExtras().getString("OpenPage").equals("OpenPage")){
                onContactOwner();
            }
        }catch (Exception e){ }

    }

}
