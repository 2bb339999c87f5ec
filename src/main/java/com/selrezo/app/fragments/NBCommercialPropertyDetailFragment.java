package com.selrezo.app.fragments;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.airbnb.lottie.LottieAnimationView;
import com.android.volley.VolleyError;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import app.contacts.LocalDatabase;
import chat.EventBus;
import chat.EventSubscriber;
import chat.EventType;
import com.selrezo.app.AppController;
import com.selrezo.app.activities.CommercialOwnerPlansActivity;
import com.selrezo.app.activities.CommercialSellerPlansActivity;
import com.selrezo.app.activities.HybridGenericActivity;
import com.selrezo.app.adapters.PropertyMediaPagerAdapter;
import com.selrezo.app.adapters.ServiceCardAdapter;
import com.selrezo.app.models.ContactInterest;
import com.selrezo.app.models.GoogleAnalyticsEventCategory;
import com.selrezo.app.models.PropertyItem;
import com.selrezo.app.models.PropertyScheduleData;
import com.selrezo.app.utilities.AppUtilities2;
import com.selrezo.app.utilities.ApiRequestHandler;
import com.selrezo.app.utilities.ConfigProvider;
import com.selrezo.app.utilities.CrashLogger;
import com.selrezo.app.utilities.FlowLayout;
import com.selrezo.app.utilities.ApiUrls;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Detail screen for a commercial listing. It binds the layout, shows the sold or rented state,
 * loads the insight counts and restores the caller's contact and visit status from the server.
 */
public class NBCommercialPropertyDetailFragment extends OwnerMessageFragment {

    private static final String LOG_TAG = "NBCommercialPropertyDetailFragment";

    private TextView ageOfPropertyText;
    private TextView headerText;
    private TextView photoCountText;
    private TextView postedOnText;
    private TextView detailsTitle;
    private TextView headingText2;
    private TextView availableFromText;
    private TextView reportWrongInfoView;
    private TextView emiTitle;
    private TextView areaView;
    private TextView reportBrokerView;
    private TextView addressView;
    private TextView localityText;
    private TextView carpetAreaText;
    private ImageView shareIcon3;
    String propertySource;
    private TextView furnishingText;
    private TextView rentNegotiableText;
    private ImageView shareIcon;
    private TextView maintenanceLabel;
    private TextView bathroomText;
    private Button contactOwnerButton;
    private TextView areaText;
    private TextView maintenanceText;
    private Button bookButton;
    private TextView depositOrEmiText;
    private TextView ageText;
    private Button callButton;
    private TextView localityTypeText;
    private TextView areaText2;
    private RelativeLayout amenitiesLayout;
    private TextView previousOccupancyText;
    private TextView facingText;
    private RelativeLayout headerLayout;
    private TextView bhkText;
    private TextView areaView2;
    private LinearLayout actionsLayout;
    private TextView liftText;
    private TextView bathText;
    private Button chatWithRmButton;
    private TextView powerBackupText;
    private TextView balconyText;
    private Button mapButton;
    private TextView titleText;
    private TextView activeStateText;
    private PropertyItem property;
    private TextView addressText2;
    private TextView contactText;
    private String propertyId;
    private TextView nameText;
    private Button applyLoanButton;
    private String searchSource;
    private TextView sideText;
    private FlowLayout idealForLayout;
    private SpannableString descriptionSpannable;
    private TextView reportWrongView;
    private FlowLayout amenitiesFlow;
    private TextView addressText3;
    private LinearLayout amenitiesLayout2;
    private TextView depositView;
    private LinearLayout detailsLayout;
    private PropertyMediaPagerAdapter photoAdapter;
    private TextView photosCountView;
    private LinearLayout abuseReportContainer;
    private NestedScrollView scrollView;
    private TextView ownerText;
    private LinearLayout contactLayout;
    private AppBarLayout appBarLayout;
    private TextView shortAddressText;
    private LinearLayout ownerDetailsLayout;
    private ConstraintLayout ownerContactLayout;
    private TextView headingText;
    private LinearLayout amenitiesContainer;
    private ConstraintLayout chatWithRmCard;
    private TextView viewCountText;
    private LinearLayout commercialTypeLayout;
    private LinearLayout bottomBar;
    private LinearLayout amenitiesLayout3;
    private LinearLayout actionContainer;
    private LinearLayout contactSection;
    private HorizontalScrollView photosScrollView;
    private LinearLayout contactLayout2;
    private LinearLayout bottomBarContainer;
    private Bundle propertyBundle;
    private ImageView shareIcon2;
    private ImageView chatIcon;
    private ImageView emiIcon;
    private FrameLayout contentFrame;
    private ImageView nextArrow;
    private EventSubscriber eventSubscriber;
    private ImageView backIcon;
    private FloatingActionButton chatFab;
    private ImageView shortlistIcon;
    private View servicesSection;
    private ImageView verifiedIcon;
    private RecyclerView photoList;
    private ImageView callIcon;
    private ServiceCardAdapter photoAdapter2;
    private ImageView favoriteIcon2;
    private ImageView maintenanceIcon;
    LottieAnimationView loadingAnimation;
    private ImageView callIcon2;
    private RelativeLayout bottomBar2;
    private ImageView backIcon2;
    private CoordinatorLayout coordinator;
    private ViewPager photoPager;
    private View overlayView;
    private RelativeLayout mediaLayout;
    private TextView maintenanceSignText;
    private TextView depositNegotiableText;
    private RelativeLayout chatBar;
    private TextView nameView;
    private TextView otherFeaturesHeader;
    private RelativeLayout actionPanel;
    private TextView contactLabel;
    private TextView idealForHeader;
    private RelativeLayout actionsLayout2;
    private TextView propertyTypeText;
    private TextView areaView3;
    private RelativeLayout footerLayout;
    private TextView parkingText;
    private TextView activationText;
    private RelativeLayout inactiveActionLayout;
    private TextView leaseOrOwnershipText;
    private TextView activeText;
    private RelativeLayout chatLayout;
    private TextView floorText;
    private TextView carpetAreaLabel;
    private Toolbar toolbar;
    private TextView furnishingText2;
    private TextView depositLabel;
    private PopupWindow popupWindow;

    private final int maxCount = 10;
    private final int cardWidth = 11;
    private final int maxPhotoCount = 12;
    private final int cardHeight = 13;
    private final int cardMargin = 14;
    private final int cardSpacing = 15;
    /**
     * Starts collapsed, and the nested listeners read it through isDescriptionExpanded.
     */
    private boolean descriptionExpanded = false;
    private boolean isContactEnabled = false;
    String listingId = "";
    private String requestUrl = null;
    private String chatGreeting = "Hi, how can I help you?";
    private Map<String, String> eventParams = new HashMap<>();
    boolean ownerFlow = false;
    boolean fromMetro = false;
    boolean hasMetroHighlightDetail = false;
    boolean hasMetroHighlightMap = false;
    boolean hasMetroSearchList = false;
    boolean hasMetroSearchMap = false;
    String deeplink = "";
    String ownerMessage = null;
    String pageTagPrefix = "DETAIL-";

    // Opens the seller or owner plans page, as a hybrid web page when enabled
    private View.OnClickListener planClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // A COMMERCIAL_BUY listing leads to the seller plans, and every other product type
            // leads to the owner plans.
            if (PropertyItem.ProductType.COMMERCIAL_BUY.equals(propertyOf(NBCommercialPropertyDetailFragment.this)
                    .getProductType())) {
                // The hybrid flag is read on each click, so a config change takes effect without
                // rebuilding the listener.
                if (ConfigProvider.getAppConfig().getEnableHybridCommercialPlans()) {
                    // openUrl needs a host activity, so nothing opens while the fragment is
                    // detached.
                    if (getActivity() != null) {
                        HybridGenericActivity.openUrl(getActivity(),
                                ConfigProvider.getUrlConfig().getNb_commercial_seller_url());
                    }
                } else {
                    startActivity(new Intent(getActivity(), CommercialSellerPlansActivity.class));
                }
            } else if (ConfigProvider.getAppConfig().getEnableHybridCommercialPlans()) {
                if (getActivity() != null) {
                    HybridGenericActivity.openUrl(getActivity(),
                            ConfigProvider.getUrlConfig().getNb_commercial_owner_url());
                }
            } else {
                startActivity(new Intent(getActivity(), CommercialOwnerPlansActivity.class));
            }
        }
    };

    /**
     * These stay empty until a contacted response from fetchContactDetails fills them.
     */
    String contactPhone = "";
    String contactEmail = "";
    private boolean isContactedOwner = false;

    public NBCommercialPropertyDetailFragment() {
    }

    // Static accessors used by the nested listeners and requests
    static Bundle propertyBundleOf(NBCommercialPropertyDetailFragment fragment) {
        return fragment.propertyBundle;
    }

    static FrameLayout contentFrameOf(NBCommercialPropertyDetailFragment fragment) {
        return fragment.contentFrame;
    }

    static ConstraintLayout ownerContactLayoutOf(NBCommercialPropertyDetailFragment fragment) {
        return fragment.ownerContactLayout;
    }

    static SpannableString descriptionSpannableOf(NBCommercialPropertyDetailFragment fragment) {
        return fragment.descriptionSpannable;
    }

    static FloatingActionButton chatFabOf(NBCommercialPropertyDetailFragment fragment) {
        return fragment.chatFab;
    }

    static boolean isDescriptionExpanded(NBCommercialPropertyDetailFragment fragment) {
        return fragment.descriptionExpanded;
    }

    static ImageView emiIconOf(NBCommercialPropertyDetailFragment fragment) {
        return fragment.emiIcon;
    }

    static ImageView nextArrowOf(NBCommercialPropertyDetailFragment fragment) {
        return fragment.nextArrow;
    }

    /**
     * Fills the views, shortlists and contacts counts for the current property, or hides the
     * insights block when no data comes back.
     */
    private void loadInsights() {
        new ApiRequestHandler(){
            @Override
            public void onJsonResponse(JSONObject response) {
                // A response without a "data" object hides the block instead of showing blank
                // counts.
                JSONObject jsonObject = response.optJSONObject("data");
                if (jsonObject != null) {
                    // A missing key gives optString's empty string, so that count shows as empty
                    // text rather than failing.
                    viewsCountViewOf(NBCommercialPropertyDetailFragment.this).setText(jsonObject.optString("views"));
                    shortlistsCountViewOf(NBCommercialPropertyDetailFragment.this).setText(jsonObject.optString("shortlists"));
                    contactsCountViewOf(NBCommercialPropertyDetailFragment.this).setText(jsonObject.optString("contacts"));
                    // The same views value also goes to updateViewCount, so the two places showing
                    // it stay in step.
                    updateViewCount(NBCommercialPropertyDetailFragment.this, jsonObject.optString("views"));
                    // This is logged only after the counts are set, and never on the hidden path.
                    EventBus.logEvent(EventType.INSIGHTS_AVAILABLE);
                } else {
                    insightsLayoutOf(NBCommercialPropertyDetailFragment.this).setVisibility(View.GONE);
                }
            }

            @Override
            public void onStringResponse(String response) {
            }

            @Override
            public String getUrl() {
                // Built from the base URL and the property id, so property must be set before the
                // request is sent.
                return ApiUrls.insightsPropertyUrl + propertyOf(NBCommercialPropertyDetailFragment.this).getPropertyID();
            }

            @Override
            public void onError(VolleyError error) {
                super.onError(error);
                // A failed request hides the block the same way a missing "data" object does.
                insightsLayoutOf(NBCommercialPropertyDetailFragment.this).setVisibility(View.GONE);
                error.printStackTrace();
            }
        }.postForm(0);
    }

    /**
     * Restores the contact and visit status for this property. With isCallNow, it may dial the
     * owner straight away instead of updating the screen.
     */
    private void fetchContactDetails(final boolean isCallNow){
        new ApiRequestHandler() {

            // Left empty because the request is sent with postFormForString, so the body arrives
            // in onStringResponse.
            @Override
            public void onJsonResponse(JSONObject jsonObject) {
            }

            @Override
            public void onStringResponse(String response) {
                CrashLogger.logDebug("devtag","getContactDetailsAndDisplayCard  response "+response);
                try {
                    // A malformed body throws here and is caught at the end, which leaves the
                    // screen unchanged.
                    JSONObject dataObject = new JSONObject(response).optJSONObject("data");
                    if (dataObject != null) {
                        CrashLogger.logVerbose(logTag(), "owner contact info: " + dataObject.toString());

                        // A third-party listing that is no longer active switches to the inactive
                        // state and stops. No contact or visit data is stored for it.
                        if (!propertyOf(NBCommercialPropertyDetailFragment.this).isOwnerProperty()
                                && !propertyOf(NBCommercialPropertyDetailFragment.this).isActive()) {
                            onPropertyInactive(NBCommercialPropertyDetailFragment.this);
                            return;
                        }
                        setContacted(NBCommercialPropertyDetailFragment.this, dataObject.optBoolean("contacted"));
                        // This reads back the flag just stored from "contacted", which is false
                        // when the key is missing.
                        if (isContacted(NBCommercialPropertyDetailFragment.this)) {
                            String contactedTime = dataObject.optString("contacted_time");
                            contactEmail = dataObject.optString("owner_email");
                            contactPhone = dataObject.optString("owner_phone");
                            // Dialling needs all three conditions. The call is asked for, the
                            // property is not live, and "redirectToDialler" is present, where only
                            // the key's presence is checked and not its value. This path returns
                            // before the contact card, owner details and visit schedule are
                            // updated.
                            if (isCallNow && !propertyOf(NBCommercialPropertyDetailFragment.this).isLive()
                                    && dataObject.has("redirectToDialler")) {
                                AppUtilities2.dialNumber(requireActivity(),contactPhone);
                                return;
                            }
                            setMessageText(getString(2131951831));
                            new DecimalFormat("###,##,###", AppUtilities2.getEnglishFormatSymbols());
                            // For example, a rent of 45000 and a title of "Shop for rent" give
                            // "45000, Shop for rent".
                            String title = propertyOf(NBCommercialPropertyDetailFragment.this).getRent() + ", "
                                    + propertyOf(NBCommercialPropertyDetailFragment.this).getPropertyTitle();
                            ContactInterest ownerData = new ContactInterest(propertyOf(NBCommercialPropertyDetailFragment.this).getPropertyID(),
                                    title, "", dataObject.optString("owner_name"), contactPhone, contactEmail,
                                    ContactInterest.PersonType.OWNER, contactedTime);
                            showAlreadyContacted(ownerData);
                            // Each write is bracketed by open and close on the shared instance.
                            // Keep the close after the insert.
                            LocalDatabase localDb = LocalDatabase.getInstance();
                            localDb.openWriteDatabase();
                            localDb.insertContactInterest(ownerData);
                            localDb.closeDatabase();
                        } else if (!propertyOf(NBCommercialPropertyDetailFragment.this).isOwnerProperty()
                                && propertyOf(NBCommercialPropertyDetailFragment.this).isIssponsored()
                                && !propertyOf(NBCommercialPropertyDetailFragment.this).getContactedStatusDetails()) {
                            ownerContactLayoutOf(NBCommercialPropertyDetailFragment.this).setVisibility(View.VISIBLE);
                        }
                        // This runs whether or not the user has contacted the owner.
                        updateOwnerDetails(NBCommercialPropertyDetailFragment.this,
                                propertyOf(NBCommercialPropertyDetailFragment.this).getPropertyID(),
                                dataObject.optString("owner_name"));
                        // optBoolean gives false when "slotBooked" is missing. The value is passed
                        // as the schedule's last constructor argument.
                        boolean OverRideDate = dataObject.optBoolean("slotBooked");
                        // Missing visit fields become empty strings through optString, so a
                        // schedule row is still built.
                        PropertyScheduleData ownerPlanStatus = new PropertyScheduleData(dataObject.optString("visitId"),
                                dataObject.optString("tenantVisitDate"), dataObject.optString("tenantVisitTime"),
                                dataObject.optString("tenantVisitDay"), dataObject.optString("timeSlotMessage"),
                                propertyOf(NBCommercialPropertyDetailFragment.this).getPropertyID(),
                                dataObject.optString("tenantVisitState"), OverRideDate);
                        // The visit schedule is stored on every response that has a "data" object,
                        // contacted or not.
                        LocalDatabase localDb = LocalDatabase.getInstance();
                        localDb.openWriteDatabase();
                        localDb.insertPropertySchedule(ownerPlanStatus);
                        localDb.closeDatabase();
                    }
                } catch (JSONException e) {e.printStackTrace();}
            }

            @Override
            public Map<String,String> buildParams() {
                return super.buildParams();
            }

            @Override
            public String getUrl() {
                return ApiUrls.contactedUserUrl+propertyOf(NBCommercialPropertyDetailFragment.this).getPropertyID();
            }

            @Override
            public void onError(VolleyError error) {
                // Errors are only logged. The screen keeps whatever state it already had.
                error.printStackTrace();
            }
        }.postFormForString(0);
    }


    /**
     * Hides the contact, owner and report sections and shows a closing label instead.
     */
    private void showSoldOrRentedState() {
        // Returns silently if the views are not bound yet or no property is set, so calling it
        // early does nothing.
        if (abuseReportContainer == null || ownerDetailsLayout == null || ownerContactLayout == null || actionContainer == null || contactText == null || property == null) return;
        abuseReportContainer.setVisibility(View.GONE);
        ownerDetailsLayout.setVisibility(View.GONE);
        actionsLayout2.setVisibility(View.VISIBLE);
        ownerContactLayout.setVisibility(View.GONE);
        actionContainer.setVisibility(View.GONE);
        // COMMERCIAL_BUY shows the sold label, and every other product type shows the rented
        // label.
        if (property.getProductType() == PropertyItem.ProductType.COMMERCIAL_BUY)
            contactText.setText("PROPERTY SOLD OUT");
        else
            contactText.setText("PROPERTY RENTED OUT");
        contactText.setVisibility(View.VISIBLE);
    }

    /**
     * Binds every view of the layout and then fills it, so property should already be set. The
     * sold or rented check and the owner message are skipped when it is null.
     */
    private void bindAllViews(View view) {
        // Only the two selectedPropertyType values tested here send this page-open event. Any
        // other value sends none from this block.
        if (AppController.getInstance().selectedPropertyType == 206) {
            AppUtilities2.getInstance().sendPropertyEvent(GoogleAnalyticsEventCategory.EC_PageOpen, "Detail-Comm-Buy", new HashMap<>());
        } else if (AppController.getInstance().selectedPropertyType == 205) {
            AppUtilities2.getInstance().sendPropertyEvent(GoogleAnalyticsEventCategory.EC_PageOpen, "Detail-Comm-Rent", new HashMap<>());
        }

        toolbar = (Toolbar) view.findViewById(2131367782);
        appBarLayout = (AppBarLayout) view.findViewById(2131361863);
        loadingAnimation = (LottieAnimationView) view.findViewById(2131364804);
        actionContainer = (LinearLayout)view.findViewById(2131362354);
        bottomBar2 = (RelativeLayout) view.findViewById(2131366775);
        coordinator = (CoordinatorLayout)view.findViewById(2131362861);

        // The owner message is shown only when the property has a visit. Otherwise ownerMessage
        // stays null.
        if (property != null && property.getVisit() != null) {
            ownerMessage = AppUtilities2.getInstance().getVisitMessage(property.getVisit());
            showOwnerMessage(view, ownerMessage);
        }

        scrollView = (NestedScrollView)view.findViewById(2131365617);
        nameView = (TextView) view.findViewById(2131368627);
        contactLabel = (TextView) view.findViewById(2131368626);
        viewCountText = (TextView) view.findViewById(2131368632);
        shareIcon = (ImageView) view.findViewById(2131364424);
        propertyTypeText = (TextView) view.findViewById(2131368628);
        parkingText = (TextView) view.findViewById(2131368583);
        balconyText = (TextView) view.findViewById(2131368141);
        activeStateText = (TextView) view.findViewById(2131368142);
        bathText = (TextView) view.findViewById(2131368140);
        inactiveActionLayout = (RelativeLayout) view.findViewById(2131366828);
        chatLayout = (RelativeLayout) view.findViewById(2131366827);
        headerLayout = (RelativeLayout) view.findViewById(2131366835);

        contactText = (TextView) view.findViewById(2131368083);
        leaseOrOwnershipText = (TextView) view.findViewById(2131368488);
        floorText = (TextView) view.findViewById(2131368447);
        furnishingText2 = (TextView) view.findViewById(2131368459);
        ageOfPropertyText = (TextView) view.findViewById(2131368622);
        postedOnText = (TextView) view.findViewById(2131368605);
        availableFromText = (TextView) view.findViewById(2131368369);
        areaView = (TextView) view.findViewById(2131368616);
        localityText = (TextView) view.findViewById(2131368614);
        furnishingText = (TextView) view.findViewById(2131368503);
        areaText = (TextView) view.findViewById(2131368504);
        maintenanceLabel = (TextView) view.findViewById(2131368506);
        depositOrEmiText = (TextView) view.findViewById(2131368414);
        depositNegotiableText = (TextView) view.findViewById(2131368415);
        localityTypeText = (TextView) view.findViewById(2131368494);
        previousOccupancyText = (TextView) view.findViewById(2131368612);
        activationText = (TextView) view.findViewById(2131368489);
        favoriteIcon2 = (ImageView) view.findViewById(2131364364);
        applyLoanButton = (Button) view.findViewById(2131362449);
        idealForLayout = (FlowLayout) view.findViewById(2131363709);
        amenitiesFlow = (FlowLayout) view.findViewById(2131363713);
        bhkText = (TextView) view.findViewById(2131368419);
        contactLayout2 = (LinearLayout) view.findViewById(2131364963);

        powerBackupText = (TextView) view.findViewById(2131368606);
        liftText = (TextView) view.findViewById(2131368490);

        titleText = (TextView) view.findViewById(2131368784);
        addressText2 = (TextView) view.findViewById(2131368676);
        nameText = (TextView) view.findViewById(2131368405);
        sideText = (TextView) view.findViewById(2131368647);
        reportWrongView = (TextView) view.findViewById(2131368797);
        addressText3 = (TextView) view.findViewById(2131368380);
        depositView = (TextView) view.findViewById(2131368617);
        amenitiesLayout2 = (LinearLayout)view.findViewById(2131365009);

        chatIcon = (ImageView) view.findViewById(2131364372) ;

        amenitiesContainer = (LinearLayout) view.findViewById(2131364907);
        commercialTypeLayout = (LinearLayout) view.findViewById(2131364912);
        amenitiesLayout3 = (LinearLayout) view.findViewById(2131364887);
        contactSection = (LinearLayout) view.findViewById(2131364908);
        bathroomText = (TextView) view.findViewById(2131368312);
        maintenanceText = (TextView) view.findViewById(2131368314);
        ageText = (TextView) view.findViewById(2131368323);
        areaText2 = (TextView) view.findViewById(2131368215);
        facingText = (TextView) view.findViewById(2131368315);

        photosCountView = (TextView) view.findViewById(2131368618);
        ownerText = (TextView) view.findViewById(2131368475);
        emiIcon = (ImageView) view.findViewById(2131364323);
        nextArrow = (ImageView) view.findViewById(2131364376);
        shortAddressText = (TextView) view.findViewById(2131368749);
        headingText = (TextView) view.findViewById(2131368725);
        backIcon = (ImageView) view.findViewById(2131364404);
        shortlistIcon = (ImageView) view.findViewById(2131364353);
        verifiedIcon = (ImageView) view.findViewById(2131364337);
        photoPager = (ViewPager) view.findViewById(2131369054);
        callIcon = (ImageView) view.findViewById(2131364385);
        idealForHeader = (TextView) view.findViewById(2131368473);
        otherFeaturesHeader = (TextView) view.findViewById(2131368568);
        areaView3 = (TextView) view.findViewById(2131368589);
        mediaLayout = (RelativeLayout) view.findViewById(2131366792);
        chatBar = (RelativeLayout) view.findViewById(2131366818);
        actionPanel = (RelativeLayout) view.findViewById(2131366802);
        activeText = (TextView) view.findViewById(2131368361);
        carpetAreaLabel = (TextView) view.findViewById(2131368363);
        maintenanceIcon  = (ImageView) view.findViewById(2131364361);
        addressView = (TextView) view.findViewById(2131368186);
        servicesSection = view.findViewById(2131364692);

        photoList = (RecyclerView)view.findViewById(2131366822);

        shareIcon2 = (ImageView)view.findViewById(2131364548);

        maintenanceSignText = (TextView)view.findViewById(2131368157);

        setupServicesList();

        // A background drawable is set so touches outside the popup can dismiss it while it stays
        // transparent.
        popupWindow = new PopupWindow(getActivity());
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        detailsLayout = (LinearLayout) view.findViewById(2131365079);
        actionsLayout2 = (RelativeLayout) view.findViewById(2131366823);
        callIcon2 = (ImageView) view.findViewById(2131364368);

        abuseReportContainer = (LinearLayout) view.findViewById(2131365061);
        depositLabel = (TextView) view.findViewById(2131368417);
        headerText = (TextView) view.findViewById(2131368653);
        ownerDetailsLayout = (LinearLayout) view.findViewById(2131365060);

        reportBrokerView = (TextView) view.findViewById(2131368648);
        carpetAreaText = (TextView) view.findViewById(2131368649);
        reportWrongInfoView = (TextView) view.findViewById(2131368650);
        contactLayout = (LinearLayout) view.findViewById(2131365047);
        detailsTitle = (TextView)view.findViewById(2131368646);
        amenitiesLayout = (RelativeLayout) view.findViewById(2131366830);
        ownerContactLayout = (ConstraintLayout) view.findViewById(2131362847);
        bookButton = (Button) view.findViewById(2131362397);
        callButton = (Button) view.findViewById(2131362432);
        actionsLayout = (LinearLayout)view.findViewById(2131364817);

        mapButton = (Button) view.findViewById(2131362396);

        chatWithRmButton = (Button) view.findViewById(2131362435);
        chatWithRmCard = (ConstraintLayout) view.findViewById(2131362817);

        rentNegotiableText = (TextView)view.findViewById(2131368644);

        bottomBarContainer = (LinearLayout) view.findViewById(2131365019);

        backIcon2 = (ImageView) view.findViewById(2131364552);

        areaView2 = (TextView) view.findViewById(2131368131);
        // This must stay after every view that showSoldOrRentedState touches is bound, including
        // actionsLayout2 above. Otherwise the guard returns early or a view is still null.
        if (property != null && !property.isOwnerProperty() && !property.isActive()) showSoldOrRentedState();
        bindHeaderViews(view, "0");
        trackProductView();
        bindSeoLinks(view);
        bindFixedFabActions();
        // This page-open event is sent on every bind, in addition to any sent at the top. Its
        // label is the lowercased listing type, so "Rent" becomes "Detail-rent".
        sendPropertyEvent(GoogleAnalyticsEventCategory.EC_PageOpen, "Detail-" + AppUtilities2.getListingTypeLabel().toLowerCase());
    }

}
