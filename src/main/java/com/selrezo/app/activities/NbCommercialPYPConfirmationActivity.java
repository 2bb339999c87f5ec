/*
 * Shows the confirmation screen after a commercial property is posted, and offers follow-up
 * actions: preview, edit, paid plans, services, photo help and a chat prompt. onCreate reads the
 * listing type from the shared AppController singleton to pick which sections and which stub
 * layout to show. It may embed a web banner fragment described by stored JSON, wires the click
 * listeners, and asks the server whether to slide in a chat head. onStart refetches the property
 * details into shared state each time the screen becomes visible. Exits pass result codes back to
 * the caller through setResult, so the caller can tell edit, photo upload and back apart.
 */
package com.selrezo.app.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.fragment.app.FragmentTransaction;

import com.android.volley.VolleyError;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;
import com.selrezo.app.AppController;
import com.selrezo.app.R;
import com.selrezo.app.fragments.HybridWebFragment;
import com.selrezo.app.generic_nudge.activities.BaseNudgeActivity;
import com.selrezo.app.models.GoogleAnalyticsEventCategory;
import com.selrezo.app.models.PropertyItem;
import com.selrezo.app.models.PypBannerData;
import com.selrezo.app.models.PypUrlData;
import com.selrezo.app.services.ChatHeadService;
import com.selrezo.app.utilities.ApiRequestHandler;
import com.selrezo.app.utilities.ApiUrls;
import com.selrezo.app.utilities.AppPreferences;
import com.selrezo.app.utilities.AppUtilities2;
import com.selrezo.app.utilities.CrashLogger;
import com.selrezo.app.utilities.CustomZopimChatActivity;
import chat.ChatEvent;
import chat.EventBus;
import chat.ChatEventListener;
import chat.EventType;
import com.zopim.android.sdk.api.ZopimChat;
import com.zopim.android.sdk.model.VisitorInfo;
import com.zopim.android.sdk.widget.ChatWidgetService;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class NbCommercialPYPConfirmationActivity extends BaseNudgeActivity {

    /**
     * Used as the log tag and as the event category for the chat dismiss and init events.
     */
    private final String tag = getClass().getSimpleName();
    /**
     * Stays 0 when the launching intent lacks the extra; the preview button treats 0 and 1
     * specially and sends every other value to PropertyInDetailActivity.
     */
    int mainPropertyType;
    /**
     * Request code shared by both preview destinations, so onActivityResult can finish this screen
     * when either returns result 1.
     */
    private final int detailRequestCode = 234;
    private ConstraintLayout paintingPypLayout;

    private RelativeLayout rentSectionOne, rentSectionTwo, alwaysSection;
    private ViewStub inflateStub;

    Button previewButton, editButton, premiumButton, maintenanceButton, rentAssistButton, pmsButton, paintingButton;
    ImageView closeImage;
    /**
     * Overwritten by prepareChatMessage during onCreate, so the chat head and chat activity show
     * the listing-specific text rather than this default.
     */
    public String chatMessage = "How can I help you ?";
    /**
     * Empty until prepareChatMessage runs; handed to ZopimChat.init when chat launches.
     */
    private String chatTags = "";
    /**
     * Registered on the EventBus in onCreate and unregistered in onDestroy; the pairing keeps the
     * bus from holding this activity's listener after it is destroyed.
     */
    private ChatEvent chatEventListener;
    private FrameLayout chatPromptLayout;
    private TextView headingText;
    private AppCompatButton chatButton;
    FloatingActionButton chatFab;
    /**
     * Null until showChatHead looks it up, which is why the chat-initiated listener checks it
     * before calling dismissChatHead.
     */
    private FrameLayout chatHeadContainer;
    private ConstraintLayout constraintLayoutA;

    private TextView noPhotosButton,sendPhotosLink,uploadNowButton,noPhotosMessage;
    private ImageView photoHelpIcon;
    private Group noPhotosGroup;
    private FrameLayout pypConfirmationContainer;
    /**
     * Set only on a successful response, so later taps skip the request while a failed request can
     * be retried.
     */
    private boolean apiCalled;
    /**
     * Replaced by each fetchPropertyDetails response that carries a data object.
     */
    private PropertyItem property;
    /**
     * Keeps a reference to the banner fragment placed into the confirmation container by
     * loadPypBanner.
     */
    private HybridWebFragment pypFragment;

    @Override
    protected Integer getLayoutResId() {
        return R.layout.nb_commercial_activity_pyp_confirmation;
    }

    @Override
    protected String getScreenName() {
        return this.getClass().getSimpleName();
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The platform applies setStatusBarColor only while this window flag is set, so the flag
        // must come first.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        getWindow().setStatusBarColor(getResources().getColor(R.color.appThemeColor));
        // Replaces the default entry transition with a slide from the top.
        overridePendingTransition(R.anim.slide_in_top, R.anim.slide_out_bottom);
        getSupportActionBar().hide();
        // The hasExtra check leaves mainPropertyType at its default 0 instead of reading a missing
        // extra.
        if (getIntent().hasExtra("main_property_type")) {
            mainPropertyType = getIntent().getIntExtra("main_property_type", 0);
        }
        closeImage = findViewById(R.id.cancel_button);
        previewButton = findViewById(R.id.preview_btn);
        editButton = findViewById(R.id.edit_btn);
        maintenanceButton = findViewById(R.id.maintenance_btn);
        rentAssistButton = findViewById(R.id.rent_assist_btn);
        pmsButton = findViewById(R.id.pms_btn);
        inflateStub = findViewById(R.id.nb_pyp_luxury_section);
        paintingButton = findViewById(R.id.painting_btn);
        paintingPypLayout = findViewById(R.id.painting_pyp_layout);

        /* dynamic sections*/
        rentSectionOne = findViewById(R.id.nb_pyp_rent_first);
        rentSectionTwo = findViewById(R.id.nb_pyp_rent_second);
        alwaysSection = findViewById(R.id.nb_pyp_rent_always);
        chatPromptLayout = findViewById(R.id.layout_detail_bottom_heart_container);
        headingText = findViewById(R.id.text_detail_bottom_heart);
        chatButton = findViewById(R.id.btn_chat_whatsapp_prompt_detail_screen);
        chatFab = findViewById(R.id.nb_pyp_house_fab);
        constraintLayoutA = findViewById(R.id.constraint_a);
        noPhotosButton = findViewById(R.id.tv_no_photos_done_button);
        sendPhotosLink = findViewById(R.id.tv_absolute_send_photos_link);
        uploadNowButton = findViewById(R.id.tv_no_photos_upload_now);
        noPhotosMessage = findViewById(R.id.tv_absolute_message);
        photoHelpIcon = findViewById(R.id.iv_info_photo);
        noPhotosGroup = findViewById(R.id.group_no_photos);
        pypConfirmationContainer = findViewById(R.id.fr_pyp_confirmation_container);

        // Must run after pypConfirmationContainer is looked up above, because every branch of
        // loadPypBanner changes its visibility.
        loadPypBanner();


        // The 205 branch shows both rent sections, picks the rent stub layout and rewrites
        // "tenant/buyer" to "tenant" in the heading; any other value hides them, picks the buy
        // layout and uses "buyer". The stub's layout resource has to be set here, before inflate
        // is called below.
        if (AppController.getInstance().listingType == 205) {
            rentSectionOne.setVisibility(View.VISIBLE);
            rentSectionTwo.setVisibility(View.VISIBLE);
            alwaysSection.setVisibility(View.VISIBLE);
            inflateStub.setLayoutResource(R.layout.nb_commercial_rent);
            headingText.setText(this.getString(R.string.property_live_on_nobroker_non_luxury).replace("tenant/buyer", "tenant"));
        } else {
            rentSectionOne.setVisibility(View.GONE);
            rentSectionTwo.setVisibility(View.GONE);
            alwaysSection.setVisibility(View.VISIBLE);
            inflateStub.setLayoutResource(R.layout.nb_commercial_buy);
            headingText.setText(this.getString(R.string.property_live_on_nobroker_non_luxury).replace("tenant/buyer", "buyer"));
        }

        // The block is hidden when selectedItems has at least one entry, and shown when the list
        // is null or empty.
        if(AppController.getInstance().selectedItems!=null&& AppController.getInstance().selectedItems.size()>0){
            constraintLayoutA.setVisibility(View.GONE);
        }else{
            constraintLayoutA.setVisibility(View.VISIBLE);
        }

        // inflate swaps the stub for the chosen layout and returns its root. The image and the
        // premium button live inside that layout, so they are looked up on the returned view
        // rather than on the activity.
        View view = inflateStub.inflate();
        ImageView img = view.findViewById(R.id.preview_btn_iv1);
        img.setImageResource(R.drawable.photos_for_expected_tenant_cm);

        premiumButton = view.findViewById(R.id.premium_btn);
        // Must follow the premium button lookup, because setupClickListeners attaches a listener
        // to premiumButton.
        setupClickListeners();

        // When a chat is initiated elsewhere, the slide-in chat head is dismissed if it has
        // already been shown.
        chatEventListener = new ChatEvent(EventType.CHAT_INITIATED, new ChatEventListener() {
            @Override
            public void onEvent() {
                if (chatHeadContainer != null) {
                    dismissChatHead();
                }
            }
        });
        EventBus.register(chatEventListener);
        // Runs before checkZopimStatus, so chatMessage and chatTags are already set when the
        // asynchronous status response may call showChatHead.
        prepareChatMessage();
        checkZopimStatus();
        updateChatPromptVisibility();
        // The configuration flag alone decides whether the painting block shows, regardless of
        // listing type.
        if(AppPreferences.getConfiguration().getShowPaintingPypConfirmation()){
            paintingPypLayout.setVisibility(View.VISIBLE);
        }else {
            paintingPypLayout.setVisibility(View.GONE);
        }
        AppController.getInstance().pendingNotice = false;

    }

    /**
     * Posts the no-photos comment for the current propertyId. The button is made unclickable while
     * the request is in flight, which prevents duplicate requests. Any response or error makes it
     * clickable again. Exceptions thrown while building the request are logged rather than
     * propagated.
     */
    private void callDontHavePhotosApi() {
        try{
            if (apiCalled) return;
            noPhotosButton.setClickable(false);
            new ApiRequestHandler() {
                @Override
                public void onJsonResponse(JSONObject jsonObject) {
                    CrashLogger.logInfo(tag, "callDontHavePhotosApi onResponseJSON: " + jsonObject);
                    apiCalled = true;
                    noPhotosButton.setClickable(true);
                }

                @Override
                public void onStringResponse(String response) {
                    CrashLogger.logInfo(tag, "callDontHavePhotosApi onResponseString: " + response);
                    apiCalled = true;
                    noPhotosButton.setClickable(true);
                }

                @Override
                public String getUrl() {
                    // The property id is appended directly to the base URL with no separator added
                    // here.
                    String url = ApiUrls.commentNoPhotosUrl + AppController.getInstance().propertyId;
                    CrashLogger.logInfo(tag, "callDontHavePhotosApi getURL: " + url);
                    return url;
                }

                @Override
                public void onError(VolleyError e) {
                    super.onError(e);
                    CrashLogger.logException(e);
                    // The null check guards the re-enable in case the callback fires after the
                    // views are gone.
                    if(noPhotosButton !=null)noPhotosButton.setClickable(true);
                }
            }.postForm(0);
        }
        catch (Exception e){
            CrashLogger.logException(e);
        }
    }

    /**
     * Shows the prompt only when the preference says to. Tapping its button switches the user
     * toggle on with the confirmation-screen source and hides the prompt; otherwise the prompt
     * stays hidden.
     */
    private void updateChatPromptVisibility() {
        if (AppPreferences.shouldShowWhatsappAlert()) {
            chatPromptLayout.setVisibility(View.VISIBLE);
            chatButton.setOnClickListener(v -> {
                AppUtilities2.UserStatusHelper.updateToggle(true, "androidApp-ConfirmationScreen");
                chatPromptLayout.setVisibility(View.GONE);
            });
        } else {
            chatPromptLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Passes the detail URL as the "url" extra and starts with detailRequestCode, so a result of 1
     * from the detail screen also closes this one.
     */
    private void openNbCommercialDetail(String url) {

        Intent intent = new Intent(this, NBCommercialDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        intent.putExtras(bundle);
        startActivityForResult(intent, detailRequestCode);
    }

    /**
     * Opens painting services for the current property. For example, listingType 205 with
     * propertyId "abc" yields
     * homeServicesUrl?serviceType=painting&propertyType=commercial_rent&propertyId=abc&addIeadInitiatior=PYP&nbFr=pypBookNow.
     * Every other listing type gets commercial_sale, and Uri.Builder encodes each value.
     */
    private void openHybridHomeServices() {
        String propertyType = "commercial_sale";
        if (AppController.getInstance().listingType == 205) {
            propertyType = "commercial_rent";
        }
        String url = Uri.parse(ApiUrls.homeServicesUrl)
                .buildUpon()
                .appendQueryParameter("serviceType", "painting")
                .appendQueryParameter("propertyType", propertyType)
                .appendQueryParameter("propertyId", AppController.getInstance().propertyId)
                .appendQueryParameter("addIeadInitiatior", "PYP")
                .appendQueryParameter("nbFr", "pypBookNow")
                .build()
                .toString();
        Intent intent = new Intent(NbCommercialPYPConfirmationActivity.this, HybridHomeServicesActivity.class);
        intent.putExtra("url", url);
        startActivity(intent);
    }

    /**
     * Only listingType 206 gets the seller text and "SellerPlans" tag; every other value, 205
     * included, gets the tenant text and "OwnerListing".
     */
    private void prepareChatMessage() {
        if (AppController.getInstance().listingType == 206) {
            chatMessage = "Hi, I can help you quickly find genuine buyers for your property saving lakhs of brokerage.";
            chatTags = "SellerPlans";
        } else {
            chatMessage = "Hi, I can assist you find tenants for your house. What rent are you expecting?";
            chatTags = "OwnerListing";
        }
    }

    /**
     * Fetches the posted property using an endpoint chosen by listing type: 206 buy, 205 rent,
     * anything else the generic property endpoint. Each URL is the endpoint plus propertyId plus
     * "?ui-desc=true". String responses are ignored.
     */
    private void fetchPropertyDetails() {
        new ApiRequestHandler() {
            @Override
            public void onJsonResponse(JSONObject jsonObject) {
                try {
                    // Skips the update once the activity is closing, so a late response does not
                    // overwrite shared state from a screen that is going away.
                    if(NbCommercialPYPConfirmationActivity.this.isFinishing()) return;
                    JSONObject dataObject = jsonObject.optJSONObject("data");
                    // Stored even when null, so a response without data clears the previously
                    // shared property data while property keeps its old value.
                    AppController.getInstance().propertyData = dataObject;
                    if (dataObject != null) {
                        property = AppUtilities2.parsePropertyItem(dataObject);
                    }
                } catch (Exception e) {
                    CrashLogger.logError("Error:alexm","Error in calling restApi "+e.getMessage());
                    CrashLogger.logException(e);
                }
            }

            @Override
            public void onStringResponse(String response) {
            }

            @Override
            public String getUrl() {
                String url = "";
                if (AppController.getInstance().listingType == 206) {
                    url = ApiUrls.commercialBuyV1Url + AppController.getInstance().propertyId + "?ui-desc=true";

                } else if (AppController.getInstance().listingType == 205) {
                    url = ApiUrls.commercialRentV1Url + AppController.getInstance().propertyId + "?ui-desc=true";
                } else {
                    url = ApiUrls.propertyV3AltUrl + AppController.getInstance().propertyId + "?ui-desc=true";
                }
                return url;
            }
        }.postForm(0);
    }

    /**
     * Resizes the banner container by a height percentage converted by heightPercentToPixels. The
     * cast requires the container's parent to be a LinearLayout. A ClassCastException here is
     * caught by loadPypBanner, which then hides the container.
     */
    private void setPypViewHeight(float height){
        if (pypConfirmationContainer != null) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) pypConfirmationContainer.getLayoutParams();
            layoutParams.height = AppUtilities2.getInstance().heightPercentToPixels(height);
            pypConfirmationContainer.setLayoutParams(layoutParams);
            pypConfirmationContainer.requestLayout();
        }
    }

    /**
     * Fetching in onStart rather than onCreate refreshes the property data each time the user
     * returns from a preview, plan or service screen.
     */
    @Override
    protected void onStart() {
        super.onStart();
        fetchPropertyDetails();
    }

    private void setupClickListeners() {
        // Finishes without calling setResult, so the caller gets the platform default
        // RESULT_CANCELED, and only refreshRequired tells it to reload.
        closeImage.setOnClickListener(v -> {
            AppController.getInstance().refreshRequired = true;
            finish();

        });
        // Offline, a toast is shown at offset 112 and nothing opens. The intent and bundle are
        // built up front but used only in the last branch. mainPropertyType 0 opens the rent V2
        // URL and 1 opens the buy V2 URL in NBCommercialDetailActivity. Any other value opens
        // PropertyInDetailActivity with source "MyListings" and logs an analytics event split by
        // listing type.
        previewButton.setOnClickListener(v -> {
            if (AppUtilities2.isNetworkConnected(AppController.getInstance())) {
                Intent intent = new Intent(NbCommercialPYPConfirmationActivity.this, PropertyInDetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("propertyId", AppController.getInstance().propertyId);
                if (this.mainPropertyType == 0) {
                    String url = ApiUrls.commercialRentV2Url + AppController.getInstance().propertyId;
                    openNbCommercialDetail(url);
                } else if (this.mainPropertyType == 1) {
                    String url = ApiUrls.commercialBuyV2Url + AppController.getInstance().propertyId;
                    openNbCommercialDetail(url);
                } else {
                    bundle.putString("source", "MyListings");
                    intent.putExtras(bundle);
                    startActivityForResult(intent, detailRequestCode);
                    if (AppController.getInstance().listingType == 205) {
                        AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_COMMERCIAL_POST_PROPERTY, "PreviewProperty-rent");
                    } else {
                        AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_COMMERCIAL_POST_PROPERTY, "PreviewProperty-buy");
                    }
                }


            } else {
                AppUtilities2.getInstance().showToastAtOffset(AppController.getInstance().getString(R.string.no_internet), AppController.getInstance(), 112);
            }
        });

        // Result 1 plus refreshRequired tells the caller the user wants to edit; offline, the
        // screen stays open with a toast.
        editButton.setOnClickListener(v -> {
            if (AppUtilities2.isNetworkConnected(AppController.getInstance())) {
                if (AppController.getInstance().listingType == 205) {
                    AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_COMMERCIAL_POST_PROPERTY, "EditProperty-rent");
                } else {
                    AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_COMMERCIAL_POST_PROPERTY, "EditProperty-buy");
                }
                AppController.getInstance().refreshRequired = true;
                NbCommercialPYPConfirmationActivity.this.setResult(1);
                finish();
            } else {
                AppUtilities2.getInstance().showToastAtOffset(AppController.getInstance().getString(R.string.no_internet), AppController.getInstance(), 112);
            }

        });

        // Listing type 206 goes to seller plans and every other type to owner plans. The
        // hybrid-plans flag chooses between a web page, opened after setting the source param, and
        // the native plans screen with source "post_property".
        premiumButton.setOnClickListener(v -> {
            AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_POST_PROPERTY, "GoPremium_"+AppUtilities2.getPropertyTypeKey());
            if (AppController.getInstance().listingType == 206) {
                if (AppPreferences.getConfiguration().getEnableHybridCommercialPlans()) {
                    AppPreferences.setNbParam("from:post_property");
                    HybridGenericActivity.start(this, AppPreferences.getPlanUrls().getNb_commercial_seller_url());
                } else {
                    Intent intent = new Intent(NbCommercialPYPConfirmationActivity.this, CommercialSellerPlansActivity.class);
                    intent.putExtra("source", "post_property");
                    startActivity(intent);
                }
            } else {
                if (AppPreferences.getConfiguration().getEnableHybridCommercialPlans()) {
                    AppPreferences.setNbParam("from:post_property");
                    HybridGenericActivity.start(this, AppPreferences.getPlanUrls().getNb_commercial_owner_url());
                } else {
                    Intent intent = new Intent(NbCommercialPYPConfirmationActivity.this, CommercialOwnerPlansActivity.class);
                    intent.putExtra("source", "post_property");
                    startActivity(intent);
                }
            }
        });

        // Opens painting services through the shared helper with fixed source labels, then logs
        // interest keyed by property type.
        maintenanceButton.setOnClickListener(v -> {
            AppUtilities2.openPaintingServices(NbCommercialPYPConfirmationActivity.this, "confirmation_page", "HomePainting", "CommPYPConfirmation");
            AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_POST_PROPERTY, "MaintenanceInterest_"+AppUtilities2.getPropertyTypeKey());

        });
        paintingButton.setOnClickListener(v -> {
            AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_POST_PROPERTY, "PaintingInspection_"+AppUtilities2.getPropertyTypeKey());
            openHybridHomeServices();
        });
        // Rent assistance and property management are shown only in the rent sections, so their
        // events are labelled for rent.
        rentAssistButton.setOnClickListener(v -> {
            AppUtilities2.openRentalAgreement(NbCommercialPYPConfirmationActivity.this, "confirmation_page", "CommPYPConfirmation");
            AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_POST_PROPERTY, "RAInterest_rent");
        });
        pmsButton.setOnClickListener(v -> {
            AppUtilities2.openManageProperty(NbCommercialPYPConfirmationActivity.this, AppUtilities2.buildAssistUrl("confirmation_page", "", "", ""));
            AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_COMMERCIAL_POST_PROPERTY, "PMSInterest-rent");
        });
       // Fires the no-photos request and shows the help group even if the request later fails.
       // "number_place" in the description string is replaced with the support phone number.
       noPhotosButton.setOnClickListener(v -> {
            callDontHavePhotosApi();
            AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_NO_PHOTOS_CONFIRMATION_PAGE, "I_dont_have_photos");
            String message = getResources().getString(R.string.description).replace("number_place", AppUtilities2.getInstance().getCustomerSupportPhone());
            noPhotosMessage.setText(message);
           noPhotosGroup.setVisibility(View.VISIBLE);


        });
        uploadNowButton.setOnClickListener(v -> {
            AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_NO_PHOTOS_CONFIRMATION_PAGE, "Upload_now");
            // Result 785 tells the caller to open photo upload instead of closing the flow.
            NbCommercialPYPConfirmationActivity.this.setResult(785);
            finish();
        });
        // One listener serves three views: every tap opens a WhatsApp share to the support number.
        // Only the send-photos link also hides the help group and logs its event.
        View.OnClickListener onClickListener = v -> {
            if(v == sendPhotosLink){
                noPhotosGroup.setVisibility(View.GONE);
                AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_NO_PHOTOS_CONFIRMATION_PAGE, "Send_photos");
            }
            AppUtilities2.shareToWhatsapp(NbCommercialPYPConfirmationActivity.this,AppUtilities2.getInstance().getCustomerSupportPhone());

        };
        photoHelpIcon.setOnClickListener(onClickListener);
        sendPhotosLink.setOnClickListener(onClickListener);
        noPhotosMessage.setOnClickListener(onClickListener);

    }

    /**
     * The banner loads only when the stored JSON is non-empty, its confirmation-page entry exists,
     * the saved source contains the banner source ignoring case, enabled equals 1 and the URL is
     * non-null. Any exception, such as malformed JSON or a non-numeric viewHeight, hides the
     * container.
     */
    private void loadPypBanner() {

        try {
            String json = AppPreferences.getString2("androidPypBannerData", "");
            if(!TextUtils.isEmpty(json)){
                PypBannerData data = new Gson().fromJson(json, PypBannerData.class);
                PypUrlData pypUrlData = data.getPypConfirmationPage();
                boolean shouldLoad = AppUtilities2.containsIgnoreCase(AppPreferences.getNbSource(), data.getPypSource());
                if(pypUrlData!=null && shouldLoad && pypUrlData.getEnabled() == 1 && pypUrlData.getUrl()!=null ){
                    // Clearing the saved source means the banner appears only until a new source
                    // is stored, not on every later confirmation screen.
                    AppPreferences.setNbSource("");
                    pypConfirmationContainer.setVisibility(View.VISIBLE);
                    // A viewHeight query value on the banner URL sets the container height, for
                    // example viewHeight=40 passes 40f to setPypViewHeight.
                    Map<String, String> queryMap = AppUtilities2.getInstance().extractQueryParams(pypUrlData.getUrl(), "viewHeight");
                    if(queryMap.containsKey("viewHeight") && queryMap.get("viewHeight")!=null){
                        setPypViewHeight(Float.parseFloat(queryMap.get("viewHeight")));
                    }
                    // disableScroll=true is appended so the embedded page does not scroll inside
                    // the fixed-height container.
                    String url = AppUtilities2.getInstance().addQueryParameter(pypUrlData.getUrl(),"disableScroll","true");
                    if(url!=null){
                        pypFragment = HybridWebFragment.newInstance(url);
                        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                        transaction.replace(R.id.fr_pyp_confirmation_container, pypFragment);
                        // commitAllowingStateLoss avoids the IllegalStateException a plain commit
                        // throws once state is saved, and the isFinishing check skips the commit
                        // for a closing activity.
                        if(!this.isFinishing())transaction.commitAllowingStateLoss();
                    }
                }
                else{
                    pypConfirmationContainer.setVisibility(View.GONE);
                }
            }
            else{
                pypConfirmationContainer.setVisibility(View.GONE);
            }
        }catch (Exception e){
            pypConfirmationContainer.setVisibility(View.GONE);
            CrashLogger.logException(e);
        }
    }

    /**
     * Asks the server whether chat should be offered. The chat head is shown only when the string
     * response parses as JSON with status 200, a data object and zopimStatus 1; any other case
     * returns quietly.
     */
    void checkZopimStatus() {
        CrashLogger.logVerbose(tag, "zopim status " + AppPreferences.isZopimInitiated());
        new ApiRequestHandler() {
            @Override
            public void onJsonResponse(JSONObject jsonObject) {
            }

            @Override
            public void onStringResponse(String response) {
                CrashLogger.logVerbose(tag, "zopim status: " + response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.optInt("status") != 200) {
                        return;
                    }
                    JSONObject dataObject = jsonObject.optJSONObject("data");
                    if (dataObject == null) {
                        return;
                    }

                    int zopimStatus = dataObject.optInt("zopimStatus");
                    if (zopimStatus != 1) {
                        return;
                    }
                    showChatHead();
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
                return ApiUrls.zopimStatusUrl;
            }

            @Override
            public void onError(VolleyError error) {
                error.printStackTrace();
            }
        }.postFormForString(0);

    }

    /**
     * Set by showChatHead and read by launchZopimChat, so chat launched from this screen uses the
     * path loaded when the head was shown.
     */
    String visitorPath = null;

    /**
     * Slides the head out over 300 ms, clearing the animation when it ends, and hides it and the
     * overlay. The floating chat button comes back only when no chat session exists.
     */
    void dismissChatHead() {
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.slide_out_top);
        anim.setDuration(300);
        anim.setFillAfter(true);
        anim.setFillEnabled(true);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                chatHeadContainer.clearAnimation();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        chatHeadContainer.startAnimation(anim);
        chatHeadContainer.setVisibility(View.GONE);
        chatHeadContainer.setClickable(false);
        findViewById(R.id.overlay).setVisibility(View.GONE);
        if (AppController.getInstance().chatSession == null)
            chatFab.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the overlay and slides in the head with the prepared chatMessage. Tapping the overlay
     * or the close icon dismisses it, and the close icon also logs a dismiss event.
     */
    void showChatHead() {
        visitorPath = getString(R.string.zopim_visitor_path);
        CrashLogger.logVerbose(tag, "zopim visitor path: " + visitorPath);
        if (visitorPath != null) {
            findViewById(R.id.overlay).setVisibility(View.VISIBLE);
            chatHeadContainer = findViewById(R.id.vie);
            TextView chatMessageTv = findViewById(R.id.txt);
            chatMessageTv.setText(chatMessage);
            Animation anim = AnimationUtils.loadAnimation(this, R.anim.slide_in_top);
            anim.setFillAfter(true);
            anim.setFillEnabled(true);
            anim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    chatHeadContainer.clearAnimation();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            chatHeadContainer.startAnimation(anim);
            chatHeadContainer.setVisibility(View.VISIBLE);
            View cta = findViewById(R.id.cta);
            findViewById(R.id.overlay).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissChatHead();
                }
            });
            ImageView btnCross = findViewById(R.id.close_btn);
            btnCross.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissChatHead();
                    AppUtilities2.getInstance().trackEventWithParams(tag,"ZOPIM_CHAT_DISMISS", new HashMap<String ,String>());
                }
            });
            // Without overlay permission, opens the system settings with request code 2084.
            // onActivityResult has no branch for 2084, so the user taps again after granting it.
            // With permission, it launches chat, starts the chat head service and deactivates any
            // existing session.
            cta.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!Settings.canDrawOverlays(NbCommercialPYPConfirmationActivity.this)) {
                        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName()));
                        startActivityForResult(intent, 2084);
                    } else {
                        CrashLogger.logDebug("Sam", "onCreate: ");
                        launchZopimChat();
                        startService(new Intent(NbCommercialPYPConfirmationActivity.this, ChatHeadService.class));
                        if (AppController.getInstance().chatSession != null) {
                            AppController.getInstance().chatSession.setActive(false);
                            chatFab.setVisibility(View.GONE);
                        }
                    }
                }
            });
            // Same flow as the chat head's call-to-action, so chat can be reached after the head
            // is dismissed.
            chatFab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!Settings.canDrawOverlays(NbCommercialPYPConfirmationActivity.this)) {
                        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName()));
                        startActivityForResult(intent, 2084);
                    } else {
                        CrashLogger.logDebug("Sam", "onCreate: ");
                        launchZopimChat();
                        startService(new Intent(NbCommercialPYPConfirmationActivity.this, ChatHeadService.class));
                        if (AppController.getInstance().chatSession != null) {
                            AppController.getInstance().chatSession.setActive(false);
                            chatFab.setVisibility(View.GONE);
                        }
                    }
                }
            });
            // The floating button is hidden while the head is on screen and shown again by
            // dismissChatHead.
            chatFab.setVisibility(View.GONE);
        }
    }

    /**
     * Configures the chat SDK with the chat id, visitor path and tags, plus visitor details from
     * preferences. It disables the SDK's own widget, logs two events and opens the custom chat
     * screen. The screen's tags come from the listing template name plus "PostProperty", not from
     * chatTags.
     */
    void launchZopimChat() {
        ZopimChat.init(getString(R.string.zopim_chat_id)).visitorPathOne(visitorPath).tags(chatTags).build();
        VisitorInfo visitorInfo = new VisitorInfo.Builder()
                .name(AppPreferences.getUserName())
                .email(AppPreferences.getUserEmail())
                .phoneNumber(AppPreferences.getUserMobile())
                .build();
        ChatWidgetService.disable();
        ZopimChat.setVisitorInfo(visitorInfo);
        AppUtilities2.getInstance().trackEventWithParams(tag,"ZOPIM_CHAT_INIT", new HashMap<String ,String>());
        AppUtilities2.getInstance().trackEventWithParams(GoogleAnalyticsEventCategory.EC_TRIGGER_ZOPIM,"ANDROID_APP-COMMERCIAL_PROPERTY_CONFIRMATION_PAGE", new HashMap<String ,String>());
        Intent intent = new Intent(this, CustomZopimChatActivity.class);
        intent.putExtra("inviteMessage", this.chatMessage);
        intent.putExtra("zopimTags", AppUtilities2.getListingTemplateName() + "PostProperty");
        intent.putExtra("departmentText", "Want to List your property?");
        startActivity(intent);
    }

    /**
     * Request code 1 with any non-zero result forwards that result to this screen's caller and
     * closes. A preview returning 1 closes this screen without setting a result.
     */
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            if (resultCode != 0) {
                NbCommercialPYPConfirmationActivity.this.setResult(resultCode);
                finish();
            }
        }
        if (requestCode == detailRequestCode && resultCode == 1) {
            finish();
        }

    }

    /**
     * Result 3 marks a back press for the caller; super is not called, so the default back
     * handling does not also run.
     */
    @Override
    public void onBackPressed() {

        NbCommercialPYPConfirmationActivity.this.setResult(3);
        finish();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering releases the listener registered in onCreate.
        EventBus.unregister(chatEventListener);
    }
}
