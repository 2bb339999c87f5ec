package com.selrezo.app.activities;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.airbnb.lottie.LottieAnimationView;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.github.clans.fab.FloatingActionMenu;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.selrezo.app.AppController;
import com.selrezo.app.R;
import com.selrezo.app.adapters.ServiceCardAdapter;
import com.selrezo.app.fragments.BankOfferFragment;
import com.selrezo.app.fragments.DepositCardFragment;
import com.selrezo.app.fragments.DescriptionFragment;
import com.selrezo.app.fragments.OwnerNoteFragment;
import com.selrezo.app.fragments.PgDetailsFragment;
import com.selrezo.app.fragments.PlanViewFragment;
import com.selrezo.app.fragments.PropertyCardFragment;
import com.selrezo.app.fragments.RejectLeadDialogFragment;
import com.selrezo.app.fragments.RejectionReasonFragment;
import com.selrezo.app.fragments.RentalInsightsFragment;
import com.selrezo.app.fragments.VisitRequestsFragment;
import com.selrezo.app.fragments.WalkScoreFragment;
import com.selrezo.app.models.GoogleAnalyticsEventAction;
import com.selrezo.app.models.GoogleAnalyticsEventCategory;
import com.selrezo.app.models.ListPageDynamicCardConfig;
import com.selrezo.app.models.PropertyItem;
import com.selrezo.app.newnobroker.propertydetails.PropertyInDetailViewModel;
import com.selrezo.app.utilities.ApiRequestHandler;
import com.selrezo.app.utilities.AppBarStateListener;
import com.selrezo.app.utilities.AppConstants;
import com.selrezo.app.utilities.AppPreferences;
import com.selrezo.app.utilities.AppUtilities;
import com.selrezo.app.utilities.AppUtilities2;
import com.selrezo.app.utilities.CrashLogger;
import com.selrezo.app.utilities.LoginSignupEnum;
import com.selrezo.app.utilities.PayRentNavigator;

import callbacks.PropertyCallbacks;
import formatting.HtmlUtils;
import listeners.FeedbackCallback;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import static com.selrezo.app.models.GoogleAnalyticsEventCategory.EC_CONTACT_OWNER;
import static com.selrezo.app.models.GoogleAnalyticsEventCategory.EC_NB_APPLY_LOAN;
import static com.selrezo.app.models.GoogleAnalyticsEventCategory.EC_PROPERTY;
import static com.selrezo.app.models.GoogleAnalyticsEventCategory.EC_PROPERTY_DETAILS_LIST_PAGE;
import static com.selrezo.app.models.GoogleAnalyticsEventCategory.EC_PageOpen;
import static com.selrezo.app.models.GoogleAnalyticsEventCategory.EC_RMCHAT;
import static com.selrezo.app.models.PropertyItem.ProductType.BUY;
import static com.selrezo.app.models.PropertyItem.ProductType.COMMERCIAL_BUY;
import static com.selrezo.app.models.PropertyItem.ProductType.FLATMATE;
import static com.selrezo.app.models.PropertyItem.ProductType.PG;
import static com.selrezo.app.models.PropertyItem.ProductType.RENT;
import static com.selrezo.app.models.RMLead.LeadType.INTERESTED_LEAD;

/**
 * Property detail screen. It binds the detail layout and, from the product type and whether the
 * user owns the listing, decides which cards, prices and contact actions appear.
 */
public class PropertyInDetailActivity extends PropertyInDetailActivityBase implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener, View.OnClickListener, FeedbackCallback, PropertyCallbacks {

    /**
     * Keeps the first 23 characters of the class name, the usual log-tag length limit on Android.
     * substring throws if the simple name ever gets shorter than 23 characters.
     */
    private static final String TAG = PropertyInDetailActivity.class.getSimpleName().substring(0, 23);
    ImageView prevArrow;
    LinearLayout ownerPhoneLayoutPlaceholder2;
    CoordinatorLayout coordinatorLayout;
    LinearLayout disabledTapLayout;
    CardView mLoanLabelLayout;
    LinearLayout carpetAreaLayout;
    CardView loanCard;
    CardView mBuyLabelLayout;
    private LinearLayout actionsLayout;
    private CardView featureCard;
    CardView contactCard;
    String propertyId;
    private CardView legalDocsCard;
    CardView insightsCard;
    String cityCode;
    private CardView payRentCard;
    CardView mLoanLabel1Layout;
    String source;
    private CardView headerCard;
    CardView mLoanLabel2Layout;
    private TextView eligibilityHint;
    CardView depositCard;
    private TextView packersMoversText;
    CardView headerCard2;
    CardView packersMoversCard;
    CardView furlencoCard;
    FloatingActionMenu actionMenu;
    CardView locationCard;
    private LinearLayout ownerActionsLayout;
    CardView amenitiesCard;
    private LinearLayout chatOwnerLayout;
    CardView feesCard;
    private TextView buyerEnquiriesText;
    TextView sizeLabel;
    private TextView contactCountView;
    TextView titleText;
    private TextView callbackText;
    TextView subTitleText;
    RelativeLayout bannerLayout;
    private TextView buyerEnquirySubtext;
    TextView priceValueText;
    RelativeLayout rmLeadAcceptLayout;
    private TextView detailView;
    TextView sizeText;
    RelativeLayout contactLayout2;
    private TextView depositView;
    TextView priceTagText;
    RelativeLayout ownerInfoLayout;
    private TextView tenancyFeeView;
    ImageView heroImage;
    TextView priceExtraTagText;
    private TextView tenancyFeeLabelView;
    TextView sizeView;
    RelativeLayout activationLayout;
    private CardView mTenancyAgreementCard;
    public PropertyItem propertyItem;
    TextView loanVerifiedText;
    LinearLayout tenantScheduleLayout;
    private CardView hybridChatCard;
    TextView emiText;
    LinearLayout contactOwnerLayout;
    Toolbar toolbar;
    TextView loanText;
    LinearLayout saleAgreementLayout;
    private ConstraintLayout contentLayout;
    TextView addressView3;
    LinearLayout contactLayout3;
    private Button chatButton;
    TextView furnishingText;
    LinearLayout ownerEnquiriesLayout;
    private Button callButton;
    TextView pageCounter;
    TextView saleAgreementText;
    private View bottomBar;
    TextView contactedOnText;
    NestedScrollView scrollView;
    private RecyclerView interestRecycler;
    TextView callLabelText;
    private FragmentTransaction fragmentTransaction;
    private ServiceCardAdapter carouselAdapter;
    TextView contactEmailText;
    private LinearLayout contactLayout4;
    TextView callText;
    TextView contactButton;
    TextView emailView;
    private PropertyInDetailViewModel viewModel;
    FloatingActionButton mainFab;
    ImageView fabHintImage;
    CollapsingToolbarLayout collapsingToolbar;
    ImageView contactIcon;
    private TextView maintenanceAmountText;
    private TextView maintenanceText;
    LottieAnimationView loadingAnimation;
    private ImageView maintenanceIcon;
    TextView priceSubText;
    private LinearLayout loanSectionLayout;
    TextView contactOwnerText;
    TextView toolbarTitle;
    TextView extraInfoText;
    private TextView locationView;
    RelativeLayout bottomBar2;
    Button checkEligibilityButton;
    LayoutInflater inflater;
    com.github.clans.fab.FloatingActionButton fabButton;
    Button contactOwnerButton;
    private GoogleApiClient googleApiClient;
    ViewPager photoPager;
    FrameLayout bottomBarLayout;
    Button closeButton;
    Button doneButton;
    private Button contactButton2;
    private ProgressDialog progressDialog2;
    ImageView typeImage;
    LinearLayout collapsedTitleLayout;
    private Button scheduleVisitButton;
    String shareUrl;
    ImageView loanVerifiedImage;
    LinearLayout ownerContactLayout;
    private Button interiorsButton;
    ImageView nextArrow;
    LinearLayout rmCustomerLayout;
    private CardView promoCard;
    private ProgressDialog loadingDialog;
    public final short screenType;
    private Boolean favorite;
    String ownerPhone;
    String ownerEmail;
    private boolean hideSummary;
    private int flowMode;
    private Boolean isInSlp;
    private String chatMessage;
    String leadSource;
    ListingRole contactMode;
    String pageTitle;
    boolean chatViaContact;
    private View.OnClickListener clickListener;
    private View.OnClickListener contactClickListener;
    String chatGreeting;

    /**
     * The viewer's role on this listing. It is chosen from the launch source and decides what the
     * contact button does.
     */
    enum ListingRole {
        TENANT,
        OWNER,
        RM_CUSTOMER,
        TENANT_RENTED_OUT
    }

    /**
     * Binds every view and listener on the detail page. It reads propertyItem, favorite, isInSlp,
     * source, cityCode and flowMode, and dereferences propertyItem throughout, so those must be
     * set before this runs.
     */
    private void initViews() {
        coordinatorLayout = findViewById(R.id.bottomBar);
        inflater = getLayoutInflater();

        HashMap<String, String> nbCities = AppPreferences.getConfiguration().getNbEstimateCities();
        String nbPropertyType = AppPreferences.getConfiguration().getNbEstimatePropertyType();
        // The valuation card needs four things. The lower-cased city must be a key in the
        // configured city map. That city's entry must contain the current property-type key. The
        // configured property-type string must contain this listing's type, ignoring case. This
        // last test is a substring match: with a configured "apartment,villa", a type of
        // "Apartment" passes.
        if (propertyItem!=null&&propertyItem.getCity()!=null
                && propertyItem.getPropertyType() !=null &&
                nbCities.containsKey(propertyItem.getCity().toLowerCase()) &&
                nbCities.get(propertyItem.getCity().toLowerCase()).contains(AppUtilities2.getPropertyTypeKey()) &&
                nbPropertyType.toLowerCase().contains(propertyItem.getPropertyType().toLowerCase())) {
            headerCard.setVisibility(View.VISIBLE);
            findViewById(R.id.propertyValuation_button).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    try {
                        // Independent houses and standalone buildings are valued by locality,
                        // using the locality ID. Every other type is valued by building, using the
                        // building ID. The society name is URL-encoded as UTF-8 in both cases.
                        String source =
                                !propertyItem.getPropertyType().equals("Independent House/Villa") && !propertyItem.getPropertyType().equals("Standalone Building") ?
                                String.format(getString(R.string.url_ad325_pff), propertyItem.getCity(), "building", propertyItem.getBuildingId(), URLEncoder.encode(propertyItem.getSociety(), "utf-8"), getContactMode(PropertyInDetailActivity.this)) :
                                String.format(getString(R.string.url_ad325_pff), propertyItem.getCity(), "locality", propertyItem.getNbLocalityId(), URLEncoder.encode(propertyItem.getSociety(), "utf-8"), getContactMode(PropertyInDetailActivity.this));
                        HybridGenericActivity.start2(PropertyInDetailActivity.this, source);
                    } catch (Exception ex) {
                        CrashLogger.logException(ex);
                    }
                }
            });
        } else {
            headerCard.setVisibility(View.GONE);
        }

        hybridChatCard = findViewById(R.id.rl_chat_card_hybrid);

        contentLayout = findViewById(R.id.contentLayout);
        contactButton2 = findViewById(R.id.contact_button_2);
        scheduleVisitButton = findViewById(R.id.schedule_visit_button);
        // Favorite listings relabel the schedule button as a virtual meet.
        if (favorite) {
            scheduleVisitButton.setText("Book Virtual Meet");
        }
        saleAgreementLayout = findViewById(R.id.ll_sale_agreement);
        saleAgreementText = findViewById(R.id.tv_sale_agreement);
        detailView = findViewById(R.id.detail_view);
        chatButton = findViewById(R.id.chat_button);
        callButton = findViewById(R.id.call_button);

        bottomBar = findViewById(R.id.bottomBarLayout);

        interestRecycler = findViewById(R.id.interest_recycler);
        // For BUY, the services list is never set up and the bottom bar is hidden instead.
        if (!propertyItem.getProductType().equals(BUY)) {
            setupServicesList(propertyItem.getProductType());
        } else {
            bottomBar.setVisibility(View.GONE);
        }
        contactLayout4 = findViewById(R.id.contactLayout4);
        TextView plotAreaView = findViewById(R.id.sizeView);

        plotAreaView.setText("NA");
        // BUY apartments start with the plot-area layout hidden. The plot-area check below runs
        // afterwards and can make it visible again when a valid plot area exists.
        if (propertyItem.getProductType().equals(BUY) && propertyItem.getPropertyType().equals("Apartment")) {
            contactLayout4.setVisibility(View.GONE);
        }
        // A plot area that does not parse as an integer counts as valid here, so non-numeric text
        // still reaches the display check below.
        boolean hasValidPlotArea;
        try {
            hasValidPlotArea = Integer.parseInt(propertyItem.getPlotArea()) > 0;
        } catch (Exception ignored) {
            hasValidPlotArea = true;
        }
        // Plot area is shown only when the text is non-empty, does not contain "null", and either
        // parses to a positive integer or is not a number at all. For example "1200" shows
        // "1200\nSq. Ft.", "0" and "-5" keep "NA", and a non-numeric value like "1200.5" is still
        // shown.
        if (!TextUtils.isEmpty(propertyItem.getPlotArea()) && !propertyItem.getPlotArea().contains("null")
                && hasValidPlotArea) {
            boolean showPlotLayout = true;
            try {
                showPlotLayout = Integer.parseInt(propertyItem.getPlotArea()) != 0;
            } catch (Exception ignored) {
                // a plot area that is not a number is still shown
            }
            if (showPlotLayout) {
                contactLayout4.setVisibility(View.VISIBLE);
                plotAreaView.setText(propertyItem.getPlotArea() + "\nSq. Ft.");
            }
        }
        // Only BUY, RENT and FLATMATE have an agreement entry. For example, PG hides it.
        if (propertyItem.getProductType() == BUY) {
            saleAgreementLayout.setVisibility(View.VISIBLE);
            saleAgreementText.setText("Sale\nAgreement");
            detailView.setText("Buyer Enquiries");
        } else if (propertyItem.getProductType() == RENT || propertyItem.getProductType() == FLATMATE) {
            saleAgreementLayout.setVisibility(View.VISIBLE);
            saleAgreementText.setText("Rental\nAgreement");
            detailView.setText("Tenant Enquiries");
        } else {
            saleAgreementLayout.setVisibility(View.GONE);
        }
        contactLayout3 = findViewById(R.id.contactLayout3);
        ownerEnquiriesLayout = findViewById(R.id.owner_enquiries_layout);
        contactLayout3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mIntent = new Intent(PropertyInDetailActivity.this, SchedulerSummaryOwnerActivity.class);
                mIntent.putExtra("source", "detailScreen");
                mIntent.putExtra("propertyId", propertyItem.getPropertyID());
                PropertyInDetailActivity.this.startActivity(mIntent);
                AppUtilities2.getInstance().trackEvent(EC_PROPERTY, "AddSlotDetailPage");
            }
        });
        ownerEnquiriesLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the stored enquiries when they exist and falls back to the loading state
                // otherwise.
                if (getContactInterests(PropertyInDetailActivity.this) != null) {
                    setContactInterests(PropertyInDetailActivity.this, getContactInterests(PropertyInDetailActivity.this));
                } else {
                    refreshLoadingState(PropertyInDetailActivity.this);
                }
                AppUtilities2.getInstance().trackEvent(EC_PROPERTY, "SeekersEnquiriesDetailPage");
            }
        });
        //new owner side Ui
        ownerActionsLayout = findViewById(R.id.owner_actions_layout);
        buyerEnquiriesText = findViewById(R.id.tv_buyer_enquiries);
        buyerEnquirySubtext = findViewById(R.id.tv_buyer_enquiries_subtext);
        contactCountView = findViewById(R.id.tv_buyer_enquiries_count);
        callbackText = findViewById(R.id.tv_call_later_sub);

        buyerEnquiriesText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshShortlistState(PropertyInDetailActivity.this);
            }
        });
        // This and the next two owner entries share the same rule: with no network they show a
        // toast and stop, otherwise they open the property detail.
        activationLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            if (!AppUtilities2.isNetworkConnected(AppController.getInstance())) {
                    AppUtilities2.getInstance().showToastAtOffset(AppController.getInstance().getString(R.string.no_internet),
                            AppController.getInstance(), 112);
                    return;
                }
                AppUtilities2.getInstance()
                        .openPropertyDetail(propertyItem, PropertyInDetailActivity.this);
            }
        });
        contactCountView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!AppUtilities2.isNetworkConnected(AppController.getInstance())) {
                    AppUtilities2.getInstance().showToastAtOffset(AppController.getInstance().getString(R.string.no_internet),
                            AppController.getInstance(), 112);
                    return;
                }
                AppUtilities2.getInstance()
                        .openPropertyDetail(propertyItem, PropertyInDetailActivity.this);
            }
        });
        callbackText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!AppUtilities2.isNetworkConnected(AppController.getInstance())) {
                    AppUtilities2.getInstance().showToastAtOffset(AppController.getInstance().getString(R.string.no_internet),
                            AppController.getInstance(), 112);
                    return;
                }
                AppUtilities2.getInstance()
                        .openPropertyDetail(propertyItem, PropertyInDetailActivity.this);
            }
        });

        mainFab = findViewById(R.id.fab);
        fabHintImage = findViewById(R.id.fab_hint);
        // Tapping the hint hides it before the menu call runs.
        fabHintImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fabHintImage.setVisibility(View.GONE);
                actionMenu.h(true);
            }
        });
        locationCard = findViewById(R.id.rl_location_card);
        heroImage = findViewById(R.id.iv_hero_image);
        fabButton = findViewById(R.id.fab_button);


        mainFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshContactButton(PropertyInDetailActivity.this);
            }
        });
        loanSectionLayout = findViewById(R.id.contactlayout);
        packersMoversCard = findViewById(R.id.packersMoverCard);
        packersMoversCard.setVisibility(View.GONE);
        packersMoversCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String source = "";
                // Listing categories 201 and 203 also send the packers-and-movers event, and 204
                // only sets a source. Any other category opens the page with an empty source.
                if (AppController.getInstance().listingCategory == 201) {
                    AppUtilities2.sendNbFrEvent("packersMovers", "");
                    source = "DETAIL-RENT";
                } else if (AppController.getInstance().listingCategory == 203) {
                    AppUtilities2.sendNbFrEvent("packersMovers", "");
                    source = "DETAIL-PG";
                } else if (AppController.getInstance().listingCategory == 204) {
                    source = "DETAIL-SHARED";
                }

                AppUtilities2.getInstance().openUrlActivity(PropertyInDetailActivity.this, "PackersMovers", "packersMovers", source);
            }
        });

        featureCard = findViewById(R.id.rl_feature_card);
        packersMoversText = findViewById(R.id.packersMoversProText);
        if (propertyItem.getProductType() == BUY) {
            featureCard.setVisibility(View.VISIBLE);
            LinearLayout nbHomeLoanTemplate = featureCard.findViewById(R.id.layout_nb_home_loan_template);
            ImageView imageView = featureCard.findViewById(R.id.imageView);
            ListPageDynamicCardConfig config = AppPreferences.getConfiguration().getListPageCardsConfig();
            if (!TextUtils.isEmpty(config.getHomeLoanImageUrl())) {
                nbHomeLoanTemplate.setVisibility(View.GONE);
                imageView.setVisibility(View.VISIBLE);
                // The home-loan banner image is loaded only while the activity is neither
                // destroyed nor finishing.
                if (!isDestroyed() && !isFinishing()) {
                    Glide.x(this).o(config.getHomeLoanImageUrl())
                            .O0(imageView);
                }
            } else {
                nbHomeLoanTemplate.setVisibility(View.VISIBLE);
                imageView.setVisibility(View.GONE);
            }
            packersMoversCard.setVisibility(View.GONE);
        } else {
            featureCard.setVisibility(View.GONE);
            // The packers-and-movers card defaults to visible when the "show_pnm_card" preference
            // has never been set.
            if (AppPreferences.getBoolean2("show_pnm_card", true)) {
                packersMoversCard.setVisibility(View.VISIBLE);
            } else {
                packersMoversCard.setVisibility(View.GONE);
            }
        }

        featureCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtilities2.openHomeLoan(PropertyInDetailActivity.this, AppUtilities2.buildRedirectUrl("AndroidBanner", "detailPage",
                        "DETAIL-BUY", getListingSource(PropertyInDetailActivity.this)));
                AppUtilities2.getInstance().trackEvent(EC_PageOpen, "HomeLoan_detail");
            }
        });

        saleAgreementLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (!AppUtilities2.isNetworkConnected(AppController.getInstance())) {
                        AppUtilities2.getInstance().showToastAtOffset(getString(R.string.no_internet),
                                AppController.getInstance(), 112);
                        return;
                    }

                    // BUY opens the sale agreement and every other type opens the rental
                    // agreement. The owner suffix marks listings the user owns, for example
                    // "DETAIL-BUY-MOREOPTIONS-OWNER".
                    if (propertyItem.getProductType() == BUY) {
                        AppUtilities2.openSaleAgreement(PropertyInDetailActivity.this,
                                AppUtilities2.buildSaleAgreementUrl("moreOptions", "saleAgreement",
                                        "DETAIL-BUY-MOREOPTIONS" + (propertyItem.isOwnerProperty() ? "-OWNER" : ""),
                                        "SaleAgreement"));
                    } else {
                        AppUtilities2.sendNbFrEvent("RentAgreement", "DETAIL-RENT-MOREOPTIONS" + (propertyItem.isOwnerProperty() ?
                                "-OWNER" : ""));
                        AppUtilities2.openRentalAgreement(PropertyInDetailActivity.this, "moreOptions", "DETAIL-CARD-RENT");
                    }
                } catch (Exception ignored) {
                    AppUtilities2.getInstance().showToastAtOffset(getString(R.string.generic_error),
                            PropertyInDetailActivity.this, 112);
                }
            }
        });

        actionMenu = findViewById(R.id.menu);
        bottomBarLayout = findViewById(R.id.mainFrameLayout);
        scrollView = findViewById(R.id.nestedScrollView);
        bottomBarLayout.setVisibility(View.GONE);

        // The bar is inflated without being attached to a parent. Its layout params are then
        // replaced with full width and a fixed 40dp height, centred horizontally.
        bottomBar2 = (RelativeLayout) inflater.inflate(R.layout.action_bottom_bar, coordinatorLayout, false);
        ViewGroup.LayoutParams bottomBar2Layout = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                AppUtilities2.getInstance().dpToPx(40)
        );
        bottomBar2.setLayoutParams(bottomBar2Layout);
        bottomBar2.setGravity(Gravity.CENTER_HORIZONTAL);

        collapsingToolbar = findViewById(R.id.collapsingToolbar);
        collapsedTitleLayout = findViewById(R.id.collapsedTitleLayout);
        AppBarLayout appBarLayout = findViewById(R.id.appBarLayout);
        appBarLayout.d(new AppBarStateListener() {
            @Override
            public void onStateChanged(AppBarLayout appBarLayout, State state) {
                // INVISIBLE rather than GONE keeps the collapsed title's space in the layout while
                // it is hidden.
                if (state == State.COLLAPSED){
                    collapsedTitleLayout.setVisibility(View.VISIBLE);
                }else {
                    collapsedTitleLayout.setVisibility(View.INVISIBLE);
                }
            }
        });
        appBarLayout.d(new AppBarLayout.g_2() {
            @Override
            public void b(AppBarLayout appBarLayout, int offset) {
                // The bottom bar reacts to scrolling only while a reload is pending. It shows at
                // offsets of -10 or below and hides above that. For example, -4 hides it and -10
                // or -30 shows it.
                if (isReloadPending(PropertyInDetailActivity.this)) {
                    if (offset <= -10) {
                        bottomBarLayout.setVisibility(View.VISIBLE);
                    } else {
                        bottomBarLayout.setVisibility(View.GONE);
                    }
                }
            }
        });

        ownerInfoLayout = findViewById(R.id.rlOwnerInfoID);
        ownerContactLayout = findViewById(R.id.llContactOwnerID);
        contactOwnerText = findViewById(R.id.contactOwnerText);
        contactOwnerButton = findViewById(R.id.closeBut);
        disabledTapLayout = findViewById(R.id.llDisabledLayout);
        // An empty click listener makes the layout clickable. Taps on it are consumed there and do
        // not reach the views behind.
        ownerContactLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        // Same as above: the disabled overlay swallows taps without doing anything.
        disabledTapLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        amenitiesCard = findViewById(R.id.rl_amenities_card);
        amenitiesCard.setOnClickListener(this);

        contactCard = findViewById(R.id.rl_contact_card);
        contactedOnText = findViewById(R.id.contactedOnText);
        callLabelText = findViewById(R.id.contactOwnerLabelID);
        callText = findViewById(R.id.contactOwnerCallTv);
        callText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_DIAL);
                // ACTION_DIAL only pre-fills the dialer and places no call, so it needs no call
                // permission.
                intent.setData(Uri.parse("tel:" + ownerPhone));
                startActivity(intent);
            }
        });
        contactEmailText = findViewById(R.id.contactOwnerEmailTv);
        contactEmailText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // SENDTO with a mailto URI limits the chooser to email apps.
                Intent emailIntent = new Intent(Intent.ACTION_SENDTO,
                        Uri.fromParts("mailto", ownerEmail.trim(), null));
                startActivity(Intent.createChooser(emailIntent, "Send email..."));
            }
        });
        // The contact state is loaded only for logged-in users. Logged-out users keep the layout
        // defaults.
        if (AppController.getInstance().isLoggedIn) {
            loadContactState();
        }

        Bundle bundle = new Bundle();
        bundle.putSerializable("property", propertyItem);
        bundle.putBoolean("isInSLP", isInSlp);

        fragmentTransaction = getSupportFragmentManager().n();

        rmCustomerLayout = findViewById(R.id.rm_customer_card);
        // Only PG listings get the details fragment; for every other type the card is hidden.
        if (propertyItem.getProductType().equals(PG)) {
            fragmentTransaction.s(R.id.rm_customer_layout, withArguments(new PgDetailsFragment()));
        } else {
            rmCustomerLayout.setVisibility(View.GONE);
        }
        fragmentTransaction.s(R.id.property_card_layout, withArguments(new PropertyCardFragment()));
        // The description container is hidden when the description is empty, but the fragment is
        // still added to it.
        findViewById(R.id.nearby_fragment).setVisibility(propertyItem.isDescEmpty() ? View.GONE : View.VISIBLE);
        fragmentTransaction.s(R.id.nearby_fragment, withArguments(new DescriptionFragment()));
        fragmentTransaction.s(R.id.walkScore, withArguments(new WalkScoreFragment()));

        depositCard = findViewById(R.id.ll_deposit_card);
        // The deposit card follows the same rule: it is filled only for PG and hidden otherwise.
        if (propertyItem.getProductType().equals(PG)) {
            fragmentTransaction.s(R.id.deposit_card, withArguments(new DepositCardFragment()));
        } else {
            depositCard.setVisibility(View.GONE);
        }

        fragmentTransaction.s(R.id.bank_offer_card, withArguments(new BankOfferFragment()));
        fragmentTransaction.s(R.id.planviewfragment, withArguments(new PlanViewFragment()));
        fragmentTransaction.s(R.id.ownerNote, withArguments(new OwnerNoteFragment()));
        insightsCard = findViewById(R.id.rl_insights_card);
        // Rental insights are added only for RENT. This code never changes insightsCard's own
        // visibility.
        if (propertyItem.getProductType().equals(RENT)) {
            fragmentTransaction.s(R.id.rental_insights_card, withArguments(new RentalInsightsFragment()));
        }

        fragmentTransaction.s(R.id.visitReqs, withArguments(new VisitRequestsFragment()));
        if (!isFinishing()) {
            fragmentTransaction.j();
        }

        toolbarTitle = toolbar.findViewById(R.id.toolbar_title);
        toolbarTitle.setText(propertyItem.getTitle());
        typeImage = findViewById(R.id.typeOfSizeImage);

        contactButton = findViewById(R.id.tvRequestPhotos);
        contactButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (!AppUtilities2.isNetworkConnected(AppController.getInstance())) {
                    AppUtilities2.getInstance().showToastAtOffset(AppController.getInstance().getString(R.string.no_internet),
                            AppController.getInstance(), 112);
                    return;
                }
                AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_REQUEST_PHOTOS,
                        "detail-page-request-photos-" + propertyItem.getProductType().toString());
                // When logged in, owners get the services refresh and everyone else sends a photo
                // request. When logged out, the user goes to the v2 single sign-up flow if it is
                // enabled, and to the owner sign-up otherwise.
                if (AppController.getInstance().isLoggedIn) {
                    if (propertyItem.isOwnerProperty()) {
                        refreshServices(PropertyInDetailActivity.this);
                    } else {

                        // The button text is the only record of an earlier request. Once it reads
                        // "photos requested", later taps return here without another call.
                        if (TextUtils.equals(contactButton.getText(), getString(R.string.photos_requested))) {
                            return;
                        }

                        if (!AppUtilities2.isNetworkConnected(AppController.getInstance())) {
                            AppUtilities2.getInstance().showToastAtOffset(AppController.getInstance().getString(R.string.no_internet),
                                    AppController.getInstance(), 112);
                            return;
                        }
                        setDeactivationDialog(PropertyInDetailActivity.this, new ProgressDialog(PropertyInDetailActivity.this));
                        getProgressDialog(PropertyInDetailActivity.this).setCancelable(true);
                        getProgressDialog(PropertyInDetailActivity.this).setMessage("Requesting...");
                        getProgressDialog(PropertyInDetailActivity.this).show();

                        new ApiRequestHandler(){
                            @Override
                            public void onStringResponse(String response) {
                                // The dialog is dismissed only while it is showing and the
                                // activity is alive. Dismissing a dialog whose window has gone can
                                // throw.
                                if (PropertyInDetailActivity.getProgressDialog(PropertyInDetailActivity.this) != null
                                        && PropertyInDetailActivity.getProgressDialog(PropertyInDetailActivity.this).isShowing()
                                        && !PropertyInDetailActivity.this.isFinishing()) {
                                    PropertyInDetailActivity.getProgressDialog(PropertyInDetailActivity.this).dismiss();
                                }
                                // A successful response switches the label and icon. That switch
                                // is what the early return above checks.
                                contactButton.setText(R.string.photos_requested);
                                contactButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_check_small, 0, 0, 0);

                            }

                            @Override
                            public void onJsonResponse(JSONObject response) {

                            }

                            @Override
                            public String getUrl() {
                                // The "@propertyID" placeholder in the configured URL is replaced
                                // with this listing's ID. For example, a template ending in
                                // "/@propertyID/images" becomes one ending in "/123/images" for ID
                                // "123".
                                return "" + AppConstants.requestImageUrl.replace("@propertyID", propertyItem.getPropertyID());
                            }

                            @Override
                            public Map<String, String> buildParams() {
                                return super.buildParams();
                            }

                            @Override
                            public void onError(VolleyError error) {
                                if (PropertyInDetailActivity.getProgressDialog(PropertyInDetailActivity.this) != null
                                        && PropertyInDetailActivity.getProgressDialog(PropertyInDetailActivity.this).isShowing()
                                        && !PropertyInDetailActivity.this.isFinishing()) {
                                    PropertyInDetailActivity.getProgressDialog(PropertyInDetailActivity.this).dismiss();
                                }
                                AppUtilities2.getInstance().showToastAtOffset(PropertyInDetailActivity.this.getString(R.string.generic_error),
                                        PropertyInDetailActivity.this.getApplicationContext(), 112);
                                error.printStackTrace();
                            }
                        }.postFormForString(Request.Method.POST);
                    }
                } else if (AppPreferences.isSignupV2()) {
                    Intent intent = new Intent(PropertyInDetailActivity.this, NBSingleSignUpFlowActivity.class);
                    LoginSignupEnum loginEnum = LoginSignupEnum.REQUEST_PHOTOS;
                    intent.putExtra("NBLoginSignupEnum", loginEnum);
                    loginEnum.setLoginGa("ld_search_request_photos" + "_" + "detail");
                    intent.putExtra("propertyItem", propertyItem);
                    // LoginSignupEnum constants are single shared instances, and Java serializes
                    // enums by name. Calling setLoginGa after putExtra acts on that shared
                    // constant, not on a copy inside the intent.
                    startActivityForResult(intent, 6);
                } else {
                    AppUtilities2.getInstance().openOwnerSignup(PropertyInDetailActivity.this);
                }

            }
        });
        emailView = findViewById(R.id.tv_email);
        photoPager = findViewById(R.id.view_pager_placeholder);

        nextArrow = findViewById(R.id.next_arrow);
        prevArrow = findViewById(R.id.prev_arrow);

        pageCounter = findViewById(R.id.page_counter);

        setupPhotoCarousel();

        nextArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int nextItem = photoPager.getCurrentItem()+1;
                photoPager.M(nextItem,true);
                AppUtilities2.getInstance().trackCarouselEvent(EC_PROPERTY_DETAILS_LIST_PAGE,"photoRightScroll-carousel", new HashMap<String, String>(), AppUtilities.instance.buildEventParams(propertyId, cityCode,"detail_photo"));
            }
        });

        prevArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int prevItem = photoPager.getCurrentItem()-1;
                photoPager.M(prevItem, true);
                AppUtilities2.getInstance().trackCarouselEvent(EC_PROPERTY_DETAILS_LIST_PAGE,"photoLeftScroll-carousel", new HashMap<String, String>(),AppUtilities.instance.buildEventParams(propertyId, cityCode,"detail_photo"));
            }
        });

        mBuyLabelLayout = findViewById(R.id.rl_buy_label_layout);
        titleText = findViewById(R.id.titleShort);
        subTitleText = findViewById(R.id.subTitle);
        priceValueText = findViewById(R.id.priceValue);
        priceSubText = findViewById(R.id.priceSubText);
        // Runs of whitespace, newlines included, collapse to one space before trimming. For
        // example, "2 BHK\n  Flat " becomes "2 BHK Flat".
        titleText.setText(propertyItem.getPropertyTitle().replaceAll("\\s+", " ").trim());

        // The viewer count appears only from 2 viewers up, for example "5 people viewed this
        // property in last 24 hours". A count of 0 or 1 leaves the line at its layout default.
        if (propertyItem.getActiveViewCount() >= 2) {
            if (emailView != null) {
                emailView.setVisibility(View.VISIBLE);
                emailView.setText(propertyItem.getActiveViewCount() + " people viewed this property in last 24 hours");
            }
        }
        // The subtitle only decides whether the line is filled. The text shown is the secondary
        // title, rendered as HTML.
        if (!TextUtils.isEmpty(propertyItem.getSubTitle())) {
            if (!TextUtils.isEmpty(propertyItem.getSubTitle())) {
                propertyItem.getSubTitle().replace("at NA,", "");
            }
            subTitleText.setText(HtmlUtils.fromHtml(propertyItem.getSecondaryTitle()));
        }

        mLoanLabelLayout = findViewById(R.id.rl_loan_label_layout);
        priceExtraTagText = findViewById(R.id.priceExtraTag1);
        priceTagText = findViewById(R.id.priceTag);
        furnishingText = findViewById(R.id.secondPriceValue);
        furnishingText.setText(propertyItem.getFurnishing());
        mLoanLabel1Layout = findViewById(R.id.loan_layout);
        mLoanLabel2Layout = findViewById(R.id.loan_layout2);
        // The price block depends on the product type. PG shows rent per person with all loan
        // labels hidden. RENT and FLATMATE show rent, size and deposit. Everything else shows the
        // formatted cost with the EMI.
        if (propertyItem.getProductType().equals(PG)) {
            mLoanLabelLayout.setVisibility(View.GONE);
            priceValueText.setText(propertyItem.getPGRent());
            mLoanLabel1Layout.setVisibility(View.GONE);
            mLoanLabel2Layout.setVisibility(View.GONE);
            priceSubText.setVisibility(View.VISIBLE);
            priceSubText.setText("Rent/Person");
        } else if (propertyItem.getProductType().equals(RENT) || propertyItem.getProductType().equals(FLATMATE)) {
            mLoanLabelLayout.setVisibility(View.GONE);
            priceSubText.setText(propertyItem.getSize());
            priceSubText.setVisibility(View.VISIBLE);
            priceValueText.setText(propertyItem.getRent());
            priceExtraTagText.setText(R.string.maintenanceText_msg);
            priceTagText.setText(propertyItem.getDeposit());
        } else {
            priceValueText.setText(propertyItem.getFormattedCost());
            priceTagText.setText(propertyItem.getEmi());
        }

        checkEligibilityButton = findViewById(R.id.btnCheckEMIEligibility);
        eligibilityHint = findViewById(R.id.text_eligibility_hint);
        if (propertyItem.getProductType() == BUY) {
            eligibilityHint.setVisibility(View.VISIBLE);
            checkEligibilityButton.setVisibility(View.VISIBLE);
            checkEligibilityButton.setText("Check Eligibility");
            checkEligibilityButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppUtilities2.openHomeLoan(PropertyInDetailActivity.this, AppUtilities2.buildRedirectUrl("detail-buy-check",
                            "detailPage", "DETAIL-CTA-BUY", getListingSource(PropertyInDetailActivity.this)));
                    AppUtilities2.getInstance().trackEvent(EC_PageOpen, "HomeLoan_detail");
                }
            });
        } else {
            eligibilityHint.setVisibility(View.GONE);
            checkEligibilityButton.setText("Apply Loan");
            // With no loan available, the button keeps its layout visibility; nothing here hides
            // it.
            if (propertyItem.isLoanAvailable()) {
                checkEligibilityButton.setVisibility(View.VISIBLE);
            }
            checkEligibilityButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppUtilities2.getInstance().trackEvent(EC_NB_APPLY_LOAN, "ApplyLoan-open-rent");
                    if (AppController.getInstance().isLoggedIn) {
                        // The hybrid loan page is used only when "shouldShowHybridURL" is set. Its
                        // URL falls back to the default given here when no "hybridUrl" is stored.
                        if (AppPreferences.getBoolean2("shouldShowHybridURL", false)) {
                            HybridGenericActivity.startWithTitle(PropertyInDetailActivity.this, AppPreferences.getString2("hybridUrl", "https://loans.example"),"Home Loan");
                        } else {
                            Intent intent = new Intent(PropertyInDetailActivity.this, NBApplyLoanInfoActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("property", propertyItem);
                            intent.putExtras(bundle);
                            startActivity(intent);
                        }
                    } else if (AppPreferences.isSignupV2()) {
                        Intent intent = new Intent(PropertyInDetailActivity.this, NBSingleSignUpFlowActivity.class);
                        LoginSignupEnum loginEnum = LoginSignupEnum.APPLY_LOAN;
                        intent.putExtras(AppUtilities2.getInstance().buildPropertyBundle(propertyItem));
                        loginEnum.setLoginGa("ld_apply_deposit_loan");
                        intent.putExtra("NBLoginSignupEnum", loginEnum);
                        startActivity(intent);
                    } else {
                        AppUtilities2.getInstance().openOwnerSignup(PropertyInDetailActivity.this);
                    }
                }
            });
        }

        sizeText = findViewById(R.id.sizeText);
        sizeText.setText(propertyItem.getSize());

        sizeLabel = findViewById(R.id.text_size_label);
        sizeView = findViewById(R.id.text_size_value);
        carpetAreaLayout = findViewById(R.id.ll_item_carpet_area);

        sizeView.setText("NA");
        // Carpet area is shown only when positive, for example 950 becomes "950\nSq. Ft.". Zero or
        // less hides the whole row.
        if (propertyItem.getCarpetAreaValue() > 0) {
            carpetAreaLayout.setVisibility(View.VISIBLE);
            sizeView.setText(propertyItem.getCarpetAreaValue() + "\nSq. Ft.");
        } else {
            carpetAreaLayout.setVisibility(View.GONE);
        }

        loanVerifiedImage = findViewById(R.id.loan_verified_image);
        loanVerifiedText = findViewById(R.id.loan_verified_text);
        // Only the not-verified state is set here. The verified look comes from the layout
        // defaults.
        if (!propertyItem.isLoanVerified()) {
            loanVerifiedImage.setImageResource(R.drawable.ic_not_verified);
            loanVerifiedText.setText(R.string.loan_not_verified_msg);
        }

        loanCard = findViewById(R.id.loan_section_layout);
        if (propertyItem.getProductType().equals(BUY)) {
            loanCard.setVisibility(View.VISIBLE);
        } else {
            loanCard.setVisibility(View.GONE);
        }

        emiText = findViewById(R.id.emi_text);
        loanText = findViewById(R.id.loan_text);
        addressView3 = findViewById(R.id.report_broker_text);

        // This one intent is shared by all three report links below. putExtras merges into the
        // extras it already holds, so each click overwrites the "reason" key. The started screen
        // always gets the reason of the latest tap, for example "WRONG" after tapping "GONE" and
        // then the loan text.
        final Intent reportDialogIntent = new Intent(PropertyInDetailActivity.this, NBReportPropertyActivity.class);

        emiText.setPaintFlags(emiText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        loanText.setPaintFlags(loanText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        addressView3.setPaintFlags(addressView3.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        emiText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("reason", "GONE");
                bundle.putSerializable("property", propertyItem);
                reportDialogIntent.putExtras(bundle);
                startActivity(reportDialogIntent);
            }
        });
        loanText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("reason", "WRONG");
                bundle.putSerializable("property", propertyItem);
                reportDialogIntent.putExtras(bundle);
                startActivity(reportDialogIntent);
            }
        });
        addressView3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("reason", "BROKER");
                bundle.putSerializable("property", propertyItem);
                reportDialogIntent.putExtras(bundle);
                startActivity(reportDialogIntent);
            }
        });
        rmLeadAcceptLayout = findViewById(R.id.contact_layout);
        if (rmLeadAcceptLayout != null) {
            rmLeadAcceptLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Interested leads get the visit dialog; any other lead type refreshes the
                    // view instead.
                    if (getLeadType(PropertyInDetailActivity.this).equals(INTERESTED_LEAD)) {
                        showVisitDialog(getSource(PropertyInDetailActivity.this));
                    } else {
                        refreshView(PropertyInDetailActivity.this);
                    }
                }
            });
        }
        contactLayout2 = findViewById(R.id.contact_layout_2);
        if (contactLayout2 != null) {
            contactLayout2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (getLeadType(PropertyInDetailActivity.this).equals(INTERESTED_LEAD)) {
                        final RejectionReasonFragment dialog = new RejectionReasonFragment();
                        Bundle bundle = new Bundle();
                        bundle.putString("rmLeadID", getSource(PropertyInDetailActivity.this));
                        dialog.setArguments(bundle);
                        dialog.show(getSupportFragmentManager(), getTag());
                        dialog.setListener(new RejectionReasonFragment.RejectionCallback() {
                            @Override
                            public void onLeadDismissed(String message) {
                                dialog.dismiss();
                            }

                            @Override
                            public void onInterestSubmitted(String message) {
                                AppUtilities2.getInstance().showSuccessToast(getString(R.string.interest_submitted), PropertyInDetailActivity.this, 112);
                                // Result 102 tells the calling screen that the lead was rejected
                                // before this screen closes.
                                setResult(102);
                                Map<String, String> eventProperties = new HashMap<>();
                                eventProperties.put("negative_action_name", getPropertyId(PropertyInDetailActivity.this));
                                AppUtilities2.getInstance().sendCustomEvent(getTag(), "detail_page_reject_rm_lead", eventProperties);
                                finish();
                            }
                        });
                    } else {
                        final RejectLeadDialogFragment dialog = new RejectLeadDialogFragment();
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("rmLeadID", getSource(PropertyInDetailActivity.this));
                        dialog.setArguments(bundle);
                        dialog.show(getSupportFragmentManager(), getTag());
                        dialog.setListener(new RejectLeadDialogFragment.RejectLeadListener() {
                            @Override
                            public void onCancelled(String message) {
                                dialog.dismiss();
                            }

                            @Override
                            public void onRejected(String message) {
                                AppUtilities2.getInstance().showSuccessToast(getString(R.string.interest_submitted), PropertyInDetailActivity.this, 112);
                                // Same result code and event as the interested-lead path, so the
                                // caller handles both rejections alike.
                                setResult(102);
                                Map<String, String> eventProperties = new HashMap<>();
                                eventProperties.put("negative_action_name", getPropertyId(PropertyInDetailActivity.this));
                                AppUtilities2.getInstance().sendCustomEvent(getTag(), "detail_page_reject_rm_lead", eventProperties);
                                finish();
                            }
                        });
                    }
                }
            });
        }
        bannerLayout = findViewById(R.id.contact_layout_banner);
        bannerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                refreshContactButton(PropertyInDetailActivity.this);
            }
        });
        tenantScheduleLayout = findViewById(R.id.tenant_schedule_layout);
        tenantScheduleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!AppUtilities2.isNetworkConnected(AppController.getInstance())) {
                    AppUtilities2.getInstance().showToastAtOffset(getString(R.string.no_internet),
                            AppController.getInstance(), 112);
                    return;
                }

                if (AppController.getInstance().isLoggedIn) {
                    Intent intent = new Intent(PropertyInDetailActivity.this, SchedulerTenantActivity.class);
                    intent.putExtra("propertyId", propertyItem.getPropertyID());
                    // The contact state is passed along so the scheduler knows whether the user
                    // has already contacted the owner.
                    intent.putExtra("alreadyContacted", getContactAllowed(PropertyInDetailActivity.this));
                    // The contact button is refreshed as soon as the scheduler starts, without
                    // waiting for its result.
                    startActivityForResult(intent, 0);
                    refreshContactButton(PropertyInDetailActivity.this);
                } else if (AppController.getInstance().isOwnerSignup) {
                    if (AppPreferences.isSignupV2()) {
                        Intent mIntent = new Intent(PropertyInDetailActivity.this, NBSingleSignUpFlowActivity.class);
                        mIntent.putExtra("NBLoginSignupEnum", LoginSignupEnum.SCHEDULE_VISIT);
                        Bundle signupBundle = AppUtilities2.getInstance().buildPropertyBundle(propertyItem);
                        // Extras are added only when the property bundle is non-null.
                        if (signupBundle != null) {
                            mIntent.putExtras(signupBundle);
                        }
                        startActivityForResult(mIntent, 2);
                    } else {
                        Intent intent = new Intent(PropertyInDetailActivity.this, NBOwnerContactSignupNewFlow.class);
                        intent.putExtra("propertyId", propertyItem.getPropertyID());
                        intent.putExtra("lat", "" + propertyItem.getLatitude());
                        intent.putExtra("lng", "" + propertyItem.getLongitude());
                        startActivityForResult(intent, 2);
                    }
                } else {
                    Intent intent = new Intent(PropertyInDetailActivity.this, OwnerDetails.class);
                    intent.putExtra("propertyId", propertyItem.getPropertyID());
                    startActivityForResult(intent, 2);
                }
            }
        });

        contactOwnerLayout = findViewById(R.id.contact_owner_layout);
        contactOwnerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!AppUtilities2.isNetworkConnected(AppController.getInstance())) {
                    AppUtilities2.getInstance().showToastAtOffset(getString(R.string.no_internet),
                            AppController.getInstance(), 112);
                    return;
                }

                // The "attempted" event is logged only while contact is not yet allowed.
                if (!getContactAllowed(PropertyInDetailActivity.this)) {
                    AppUtilities2.getInstance().trackPropertyItemEvent(propertyItem,
                            GoogleAnalyticsEventCategory.EC_CONTACT_OWNER,
                            GoogleAnalyticsEventAction.EA_CONTACT_OWNER_ATTEMPTED, "chat_detail");
                }

                if (AppController.getInstance().isLoggedIn) {
                    startOwnerChat();
                    // The chat lead is created after the chat screen is started, and only for
                    // logged-in users.
                    AppUtilities2.getInstance().createChatLead2(propertyItem.getPropertyID(), propertyItem.getProductType().getName());

                } else {
                    AppUtilities2.getInstance().trackPropertyItemEvent(propertyItem,
                            GoogleAnalyticsEventCategory.EC_CONTACT_OWNER,
                            GoogleAnalyticsEventAction.EA_CONTACT_OWNER_LOGIN, "chat_detail");
                    if (AppController.getInstance().isOwnerSignup) {
                        if (AppPreferences.isSignupV2()) {
                            Intent mIntent = new Intent(PropertyInDetailActivity.this, NBSingleSignUpFlowActivity.class);
                            mIntent.putExtra("NBLoginSignupEnum", LoginSignupEnum.CHAT_WITH_OWNER);
                            startActivityForResult(mIntent, 3);
                        } else {
                            Intent intent = new Intent(PropertyInDetailActivity.this, NBOwnerContactSignupNewFlow.class);
                            intent.putExtra("propertyId", propertyItem.getPropertyID());
                            intent.putExtra("lat", "" + propertyItem.getLatitude());
                            intent.putExtra("lng", "" + propertyItem.getLongitude());
                            startActivityForResult(intent, 3);
                        }
                    } else {
                        Intent intent = new Intent(PropertyInDetailActivity.this, OwnerDetails.class);
                        intent.putExtra("propertyId", propertyItem.getPropertyID());
                        startActivityForResult(intent, 3);
                    }
                }
                // Runs on every path past the network check, including the sign-up redirects.
                refreshContactButton(PropertyInDetailActivity.this);
            }
        });
        // Owners see the slot and enquiry entries, and everyone else sees schedule and contact.
        // Each pair always replaces the other.
        if (propertyItem.isOwnerProperty()) {
            tenantScheduleLayout.setVisibility(View.GONE);
            contactOwnerLayout.setVisibility(View.GONE);
            contactLayout3.setVisibility(View.VISIBLE);
            ownerEnquiriesLayout.setVisibility(View.VISIBLE);
        } else {
            tenantScheduleLayout.setVisibility(View.VISIBLE);
            contactOwnerLayout.setVisibility(View.VISIBLE);
            contactLayout3.setVisibility(View.GONE);
            ownerEnquiriesLayout.setVisibility(View.GONE);
        }

        closeButton = (Button) findViewById(R.id.closeButtonBottomBar);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Result 1 means closed without changes. Result 2 also sets the global
                // refreshRequired flag, so other screens can reload.
                setResult(1);
                finish();
            }
        });
        doneButton = (Button) findViewById(R.id.doneButtonBottomBar);
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppController.getInstance().refreshRequired = true;
                setResult(2);
                finish();
            }
        });
        ownerPhoneLayoutPlaceholder2 = (LinearLayout) findViewById(R.id.ll_owner_phone_place_holder);
        actionsLayout = (LinearLayout) findViewById(R.id.actions_layout);

        headerCard2 = (CardView) findViewById(R.id.rl_header_card_2);

        amenitiesCard.setVisibility(View.GONE);

        // Only the "MyListings" and "RMLeads" sources set contactMode here. Any other source
        // leaves it as it already was, and the listeners below read it when tapped.
        if (source != null && source.equals("MyListings")) {
            contactMode = ListingRole.OWNER;
            // Amenities are shown to the owner unless cityCode equals "BUY", ignoring case.
            if (!"BUY".equalsIgnoreCase(cityCode)) {
                amenitiesCard.setVisibility(View.VISIBLE);
            }
        } else if (source != null && source.equals("RMLeads")) {
            contactMode = ListingRole.RM_CUSTOMER;
        }
        // Runs after contactMode is chosen, so the action visibility reflects the role.
        updateActionVisibility();
        contactOwnerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                sendPropertyAnalytics(PropertyInDetailActivity.this, GoogleAnalyticsEventCategory.EC_CONTACT_OWNER,
                        GoogleAnalyticsEventAction.EA_DETAILS_PAGE_CONTACT_OWNER_ + AppUtilities2.getListingTypeLabel().toLowerCase());

                if (!getContactAllowed(PropertyInDetailActivity.this)) {
                    AppUtilities2.getInstance().trackPropertyItemEvent(propertyItem,
                            GoogleAnalyticsEventCategory.EC_CONTACT_OWNER,
                            GoogleAnalyticsEventAction.EA_CONTACT_OWNER_ATTEMPTED, "detail");
                }

                // For a rented-out listing, the button searches the same locality instead of
                // contacting anyone. The locality is written into the shared AppController
                // selection fields before the listing screen starts, so that screen opens on this
                // property's area.
                if (contactMode.equals(ListingRole.TENANT_RENTED_OUT)) {
                    AppController.getInstance().selectedLat = propertyItem.getLatitude();
                    AppController.getInstance().selectedLng = propertyItem.getLongitude();
                    AppController.getInstance().selectedLocalityId = propertyItem.getLocalityID();
                    AppController.getInstance().selectedLocality = propertyItem.getLocality();
                    AppController.getInstance().selectedLocalityName = propertyItem.getLocality();
                    Map<String, String> eventProperties = new HashMap<>();
                    eventProperties.put("placeID", propertyItem.getLocalityID());
                    eventProperties.put("searchToken", propertyItem.getLocality());
                    AppUtilities2.getInstance().sendCustomEvent("cne_custom_event", "VIEW_SIMILAR_LOCALITIES_CLICKED", eventProperties);
                    Intent intent = NewListingActivity.FACTORY.createIntent(PropertyInDetailActivity.this, null);
                    intent.putExtra("hasDetail", true);
                    startActivity(intent);
                } else {
                    Map<String, String> properties = new HashMap<String, String>();
                    properties.put("propertyId", AppController.getInstance().lastPropertyId + "");
                    properties.put("userId", AppController.getInstance().userId + "");
                    properties.put("source", "PropertyDetailPage");
                    properties.put("sourceDeepLink", AppController.getInstance().sourceDeepLink + "");

                    // Once contact is allowed, the button dials the owner's number straight away.
                    // Otherwise the permission path below runs first.
                    if (getContactAllowed(PropertyInDetailActivity.this)) {
                        Intent intent = new Intent(Intent.ACTION_DIAL);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setData(Uri.parse("tel:" + ownerPhone));
                        startActivity(intent);
                        AppUtilities2.getInstance().sendLocalyticsEvent("CallOwner", properties);
                    } else {
                        AppUtilities2.getInstance().sendLocalyticsEvent("ContactOwner", properties);

                        // Permissions are requested when READ_PHONE_STATE is missing. They are
                        // also requested when the "ask_call_log_on_contact" flag is on and
                        // READ_CALL_LOG is missing. With the flag off, the call-log permission is
                        // never checked.
                        if (ContextCompat.checkSelfPermission(PropertyInDetailActivity.this, Manifest.permission.READ_PHONE_STATE)
                                != PackageManager.PERMISSION_GRANTED || (AppPreferences.getBoolean2("ask_call_log_on_contact", false)
                                && ContextCompat.checkSelfPermission(PropertyInDetailActivity.this, Manifest.permission.READ_CALL_LOG)
                                != PackageManager.PERMISSION_GRANTED)) {

                            // READ_PHONE_STATE is always in the request, even if it is already
                            // granted. READ_CALL_LOG is added only when the flag is on and that
                            // permission is missing.
                            String[] permissions = {Manifest.permission.READ_PHONE_STATE};
                            if (AppPreferences.getBoolean2("ask_call_log_on_contact", false)){
                                if (ContextCompat.checkSelfPermission(PropertyInDetailActivity.this,
                                        Manifest.permission.READ_CALL_LOG) != PackageManager.PERMISSION_GRANTED){
                                    permissions = new String[]{Manifest.permission.READ_PHONE_STATE,
                                            Manifest.permission.READ_CALL_LOG};
                                }
                            }
                            // Request code 2 tags this permission result. The contact flow does
                            // not go on here; this branch only raises the request and logs it.
                            ActivityCompat.requestPermissions(
                                    PropertyInDetailActivity.this,
                                    permissions,
                                    2
                            );

                            AppUtilities2.getInstance().sendCustomEvent(GoogleAnalyticsEventCategory.EC_PHONE_CALL_LOG,
                                    GoogleAnalyticsEventAction.CONTACT_OWNER_PERMISSION_REQUEST, new HashMap<String, String>());
                        } else {
                            // This branch runs only when every permission the flag calls for is
                            // already granted.
                            refreshListingSource(PropertyInDetailActivity.this);
                        }
                    }
                }
            }
        });
        furlencoCard = findViewById(R.id.rl_furlenco_card);
        furlencoCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                trackDetailView2();
            }
        });
        heroImage.setImageResource(R.drawable.price_list_ic);
        locationCard.setVisibility(View.GONE);
        // When maintenance is included, a tick is shown with no amount text. When it is not
        // included, a " + " is shown with the maintenance icon. Lease listings hide the
        // maintenance label either way.
        if (propertyItem.showMaintenance()) {
            if (propertyItem.isMaintenanceIncluded()) {
                maintenanceAmountText.setText("");
                maintenanceIcon.setImageResource(R.drawable.ic_blue_tick);
            } else {
                maintenanceAmountText.setText(" + ");
                maintenanceIcon.setImageResource(R.drawable.price_label_maintenance);
            }
            maintenanceAmountText.setVisibility(View.VISIBLE);
            maintenanceIcon.setVisibility(View.VISIBLE);
            if (propertyItem.isForLease()) {
                maintenanceText.setVisibility(View.GONE);
            } else {
                maintenanceText.setVisibility(View.VISIBLE);
            }
            priceValueText.setOnClickListener(clickListener);
            maintenanceText.setOnClickListener(clickListener);
        } else {
            maintenanceAmountText.setVisibility(View.GONE);
            maintenanceIcon.setVisibility(View.GONE);
            maintenanceText.setVisibility(View.GONE);
            // Only the price listener is cleared here; the maintenance label is hidden instead of
            // unbound.
            priceValueText.setOnClickListener(null);
        }
        // Flow mode 1 hides the floating action layout and keeps the summary visible.
        if (flowMode == 1) {
            findViewById(R.id.fab_layout).setVisibility(View.GONE);
            hideSummary = false;
        }
        legalDocsCard = findViewById(R.id.rl_legal_docs_card);
        // BUY shows legal documents and never the furniture ad. Other types show the ad only when
        // the detail-page ad preference allows it.
        if (propertyItem.getProductType() == BUY) {
            legalDocsCard.setVisibility(View.VISIBLE);
            furlencoCard.setVisibility(View.GONE);
        } else {
            legalDocsCard.setVisibility(View.GONE);
            if (furlencoCard != null) {
                furlencoCard.setVisibility(AppPreferences.isFurlencoAdEnabledInDetail() ? View.VISIBLE : View.GONE);
            }
        }
        legalDocsCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtilities2.openLegalDocs(PropertyInDetailActivity.this,
                        AppUtilities2.buildLegalUrl("legaldocs", "nbdetail", "DETAIL-BUY", getListingSource(PropertyInDetailActivity.this)));
            }
        });
        if (propertyItem == null) {
            contactIcon.setVisibility(View.GONE);
        } else if (propertyItem.isShortListed()) {
            contactIcon.setImageResource(R.drawable.like_pressed);
        } else {
            contactIcon.setImageResource(R.drawable.like_normal);
        }
        if (propertyItem.getProductType() == BUY) {
            loanSectionLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Scrolls to the loan card; this shortcut is wired only for BUY listings.
                    scrollView.V(0, loanCard.getTop());
                    appBarLayout.z(false, true);
                }
            });
        }

        payRentCard = findViewById(R.id.rl_pay_rent_card);
        if (propertyItem.getProductType() == BUY) {
            payRentCard.setVisibility(View.GONE);
        } else {
            payRentCard.setVisibility(View.VISIBLE);
            payRentCard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Types other than RENT, FLATMATE and PG leave the text empty, so the source
                    // becomes just "DETAIL-". For example, RENT gives "DETAIL-RENT".
                    String buttonText = "";
                    if (propertyItem.getProductType() == RENT || propertyItem.getProductType() == FLATMATE) {
                        buttonText = "RENT";
                    } else if (propertyItem.getProductType() == PG) {
                        buttonText = "PG";
                    }

                    PayRentNavigator.INSTANCE.openPayRent(
                            PropertyInDetailActivity.this,
                            "DETAIL-" + buttonText,
                            "PayRent",
                            "DETAIL-" + buttonText, ""
                    );

                    AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_LIST_PLAN_CARD
                            , "PayRent-detail");

                }
            });
        }

        updateActionVisibilityPlaceholder();
        trackPropertyView();

        mTenancyAgreementCard = findViewById(R.id.rl_tenancy_agreement_card);
        depositView = findViewById(R.id.text_deposit_view);
        tenancyFeeView = findViewById(R.id.text_tenancy_agreement_value);
        tenancyFeeLabelView = findViewById(R.id.text_tenancy_label);
        // BUY labels this fee row as stamp duty; every other type labels it as tenancy agreement
        // fees.
        if (propertyItem.getProductType() == BUY) {
            tenancyFeeLabelView.setText(getString(R.string.stamp_duty));
        } else {
            tenancyFeeLabelView.setText(getString(R.string.tenancy_agreement_fees));
        }
        depositView.setOnClickListener(this);
        tenancyFeeView.setOnClickListener(this);
        tenancyFeeLabelView.setOnClickListener(this);
        // The fees card is hidden for owners and seekers alike. Only the tenancy-agreement card
        // depends on ownership.
        if (propertyItem.isOwnerProperty()) {
            feesCard.setVisibility(View.GONE);
            mTenancyAgreementCard.setVisibility(View.GONE);
        } else {
            feesCard.setVisibility(View.GONE);
            mTenancyAgreementCard.setVisibility(View.VISIBLE);
        }
        scheduleVisitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                    if (!AppUtilities2.isNetworkConnected(AppController.getInstance())) {
                        AppUtilities2.getInstance().showToastAtOffset(AppController.getInstance().getString(R.string.no_internet),
                                AppController.getInstance(), 112);
                        return;
                    }

                    AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_SEARCH,
                            "details_page_schedule_" + AppUtilities2.getListingCategory());

                    if (!getContactAllowed(PropertyInDetailActivity.this)) {
                        AppUtilities2.getInstance().trackPropertyItemEvent(propertyItem,
                                GoogleAnalyticsEventCategory.EC_CONTACT_OWNER,
                                GoogleAnalyticsEventAction.EA_CONTACT_OWNER_ATTEMPTED,
                                "schedule_visit");
                    }

                    AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_SCHEDULE_VISIT,
                            GoogleAnalyticsEventAction.EA_CLICKED_JOIN_VISIT_DETAIL + AppUtilities2.getListingCategory().toUpperCase());

                    Intent intent1 = new Intent();
                    // The extra is named "fullUrl", but it carries the property title returned by
                    // getPropertyTitle.
                    intent1.putExtra("fullUrl", getPropertyTitle(PropertyInDetailActivity.this));

                    ProgressDialog dialog = new ProgressDialog(PropertyInDetailActivity.this);
                    dialog.setMessage(getString(R.string.loading));
                    dialog.setCancelable(false);
                    dialog.show();
                    // dialog::dismiss is handed to the schedule screen launcher. Nothing else here
                    // closes this non-cancelable spinner.
                    ScheduleVisitActivity.openScheduleVisit(PropertyInDetailActivity.this, null, propertyItem,
                            7, intent1, dialog::dismiss);
            }
        });
        contactButton2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both this button and the call button delegate to contactOwnerButton through
                // performClick. The events logged here fire in addition to that button's own
                // analytics, so the analytics call and the "attempted" event are each recorded
                // twice for one tap.
                logEvent(PropertyInDetailActivity.this, GoogleAnalyticsEventCategory.EC_CONTACT_OWNER, GoogleAnalyticsEventAction.EA_METRO_DETAIL_CONTACT_OWNER_CLICK);
                sendPropertyAnalytics(PropertyInDetailActivity.this, GoogleAnalyticsEventCategory.EC_CONTACT_OWNER,
                        GoogleAnalyticsEventAction.EA_DETAILS_PAGE_CONTACT_OWNER_ + AppUtilities2.getListingTypeLabel().toLowerCase());
                if (!getContactAllowed(PropertyInDetailActivity.this)) {
                    AppUtilities2.getInstance().trackPropertyItemEvent(propertyItem,
                            GoogleAnalyticsEventCategory.EC_CONTACT_OWNER,
                            GoogleAnalyticsEventAction.EA_CONTACT_OWNER_ATTEMPTED, "detail");
                }
                contactOwnerButton.performClick();
            }
        });
        interiorsButton = findViewById(R.id.interiors_button);
        if (propertyItem.showFurnishButton() &&
                (propertyItem.getProductType() == BUY ||
                        propertyItem.getProductType() == COMMERCIAL_BUY)) {
            interiorsButton.setVisibility(View.VISIBLE);
            interiorsButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppUtilities2.openHomeInteriors(PropertyInDetailActivity.this, AppUtilities2.buildHomeInteriorsUrl("nbdetail", "interiors", "DETAIL-BUY-CTA", "homeInterior"));
                }
            });
        } else {
            interiorsButton.setVisibility(View.GONE);
        }
        // Both buttons start hidden, but their listeners are still attached so that showing them
        // later is enough.
        chatButton.setVisibility(View.GONE);
        callButton.setVisibility(View.GONE);
        chatButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sharing with the RM happens only when an RM ID is set; otherwise the tap does
                // nothing.
                if (!TextUtils.isEmpty(AppController.getInstance().rmId)) {
                    String shareData = buildShareText();
                    ChatActivity.startChatWithMessage(PropertyInDetailActivity.this, AppController.getInstance().rmId, propertyId, "shareWithRM", shareData);
                    AppUtilities2.getInstance().trackEvent(EC_CONTACT_OWNER, "ShareWithRM");
                    AppUtilities2.getInstance().trackEvent(EC_RMCHAT, "ShareWithRM");
                }
            }
        });
        callButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logEvent(PropertyInDetailActivity.this, GoogleAnalyticsEventCategory.EC_CONTACT_OWNER, GoogleAnalyticsEventAction.EA_METRO_DETAIL_CONTACT_OWNER_CLICK);
                // Reuses contactOwnerButton's listener, so the contact rules stay in one place.
                contactOwnerButton.performClick();
            }
        });

        // The hybrid chat card appears only for listings the user does not own, and only when an
        // RM ID is stored.
        if (!propertyItem.isOwnerProperty() && !AppPreferences.getRmId().isEmpty()) {
            hybridChatCard.setVisibility(View.VISIBLE);
        }else{
            hybridChatCard.setVisibility(View.GONE);
        }

        hybridChatCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String shortUrl = propertyItem.getShortUrl();
                // The prefilled message is joined with "&". This only makes sense if the
                // configured chat URL already has a query string. The short URL is appended as is,
                // without encoding.
                String url = AppPreferences.getConfiguration().getHybridChatUrl() + "&prefilledMessage=" + shortUrl;
                AppUtilities2.getInstance().openGroupChat(propertyItem.getPropertyID(), PropertyInDetailActivity.this,url);
            }
        });

        setupSeoTags();
    }

}
