/*
 * Shows one property listing, fetches its details, and runs the owner-contact, shortlist,
 * scheduling, reporting and owner-management actions on it. onCreate reads the extras, derives
 * cityCode and builds the detail URL in chatMessage, then fetches and parses the listing into
 * propertyItem, forwards commercial listings to another screen, or leaves. initViews binds every
 * card to propertyItem, and updateActionVisibility picks the buttons for the viewer's ListingRole.
 * Contact taps go through phone permissions and contactOwnerOrSignIn to
 * requestOwnerContactFromDetail, whose reply opens plans, chat or a success sheet. Sign-in detours
 * use request codes that onActivityResult maps back to the interrupted action, and several
 * requests share requestProgressDialog.
 */
package com.selrezo.app.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.location.Location;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import com.airbnb.lottie.LottieAnimationView;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.github.clans.fab.FloatingActionMenu;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.selrezo.app.AppController;
import com.selrezo.app.R;
import com.selrezo.app.adapters.ContactInterestAdapter;
import com.selrezo.app.adapters.PropertyMediaPagerAdapter;
import com.selrezo.app.adapters.ServiceCardAdapter;
import com.selrezo.app.fragments.ContactInterestDialogFragment;
import com.selrezo.app.fragments.OwnerPremiumDialogFragment;
import com.selrezo.app.models.ContactInterest;
import com.selrezo.app.models.PropertyItem;
import com.selrezo.app.models.PropertyVideoData;
import com.selrezo.app.models.RMLead;
import com.selrezo.app.models.RelationshipManager;
import com.selrezo.app.newnobroker.propertydetails.PropertyInDetailViewModel;
import com.selrezo.app.utilities.ApiRequestHandler;
import com.selrezo.app.utilities.ApiUrls;
import com.selrezo.app.utilities.AppPreferences;
import com.selrezo.app.utilities.AppUtilities2;
import callbacks2.ActivityCallbacks;
import callbacks2.ViewIndexListener;
import chat.ChatEvent;
import callbacks.FeedbackCallback;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.selrezo.app.models.GoogleAnalyticsEventAction;
import com.selrezo.app.models.GoogleAnalyticsEventCategory;
import com.selrezo.app.models.PropertyScheduleData;
import app.contacts.LocalDatabase;
import com.selrezo.app.utilities.AppUtilities;
import app.plans.ContactOwnerFragment;
import java.net.URLEncoder;
import java.util.Random;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import com.bumptech.glide.Glide;
import com.selrezo.app.models.PropertyNudgeData;
import com.selrezo.app.utilities.LoginSignupEnum;
import java.net.HttpURLConnection;
import java.text.DecimalFormat;
import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.net.Uri;
import android.view.Gravity;
import android.view.ViewGroup;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTransaction;
import com.google.android.material.appbar.AppBarLayout;
import com.selrezo.app.fragments.BankOfferFragment;
import com.selrezo.app.fragments.DepositCardFragment;
import com.selrezo.app.fragments.DescriptionFragment;
import com.selrezo.app.fragments.OwnerNoteFragment;
import com.selrezo.app.fragments.PgDetailsFragment;
import com.selrezo.app.fragments.PlanViewFragment;
import com.selrezo.app.fragments.PropertyCardFragment;
import com.selrezo.app.fragments.RejectLeadDialogFragment;
import com.selrezo.app.fragments.RejectionReasonFragment;
import com.selrezo.app.fragments.PropertyInsightsFragment;
import com.selrezo.app.fragments.VisitRequestsFragment;
import com.selrezo.app.fragments.WalkScoreFragment;
import com.selrezo.app.models.ListPageDynamicCardConfig;
import com.selrezo.app.utilities.AppBarStateListener;
import com.selrezo.app.utilities.CrashLogger;
import com.selrezo.app.utilities.PayRentNavigator;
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
import android.animation.Animator;
import android.content.DialogInterface;
import android.graphics.Point;
import android.view.Display;
import android.view.ViewAnimationUtils;
import android.widget.ListView;
import androidx.fragment.app.DialogFragment;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.selrezo.app.fragments.DeactivationDialogFragment;
import com.selrezo.app.models.LocalityObjForSearch;
import com.selrezo.app.models.PropertyItem.ProductType;
import com.selrezo.app.models.PropertySearchData;
import app.property.feedback.DealStatusSheet;
import app.property.feedback.DislikeReasonSheet;
import app.property.feedback.LikeConfirmSheet;
import app.property.feedback.LikeDislikeSheet;
import app.property.feedback.NeedHelpSheet;
import com.selrezo.app.fragments.ContactDialogFragment;
import com.selrezo.app.models.NoBrokerServiceData;
import com.selrezo.app.models.NobrokerServices;
import com.selrezo.app.models.PropertyFeedbackItemToAsk;
import com.selrezo.app.utilities.MetroHelper;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.FirebaseDatabase;
import com.selrezo.app.addnotes.data.model.Note;
import com.selrezo.app.fragments.InfoDialogFragment;
import com.selrezo.app.fragments.NearbyPropertiesFragment;
import com.selrezo.app.fragments.OwnerScheduleFragment;
import com.selrezo.app.fragments.VisitScheduleFragment;
import callbacks2.BooleanListener;
import app.geofence.GeofenceActivity;
import app.notes.NoteEditorSheet;
import app.notes.NoteListener;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.res.Configuration;
import com.selrezo.app.fragments.PaintingServiceDialogFragment;
import chat.EventBus;
import chat.EventType;
import com.google.android.gms.common.ConnectionResult;
import androidx.lifecycle.ViewModelProvider;
import chat.ChatEventListener;
import android.os.PersistableBundle;
import androidx.annotation.NonNull;
import androidx.core.app.ActivityOptionsCompat;
import com.selrezo.app.models.FloatingBannerItem;
import app.analytics.PropertiesSeen;
import callbacks2.ResultListener;
import inapp.InAppHelper;
import androidx.core.util.Pair;
import java.util.HashSet;
import java.util.Set;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

@SuppressWarnings("deprecation")
public class PropertyInDetailActivity extends PropertyInDetailActivityBase implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, View.OnClickListener, FeedbackCallback, ActivityCallbacks {

    /**
     * Role the screen currently serves, kept in contactMode. It starts as TENANT. initViews
     * switches it to OWNER when source is "MyListings" and to RM_CUSTOMER when source is
     * "RMLeads". updateActionVisibility switches it to TENANT_RENTED_OUT when a listing the viewer
     * does not own is inactive and rented out. In that last mode the contact buttons read as a
     * search label, and a tap opens a listing search around the property's locality instead of
     * contacting anyone.
     */
    enum ListingRole {
        TENANT,
        OWNER,
        RM_CUSTOMER,
        TENANT_RENTED_OUT
    }

    /**
     * Used as the fragment-manager tag for the dialogs shown from this screen, as the event tag
     * for the RM lead accept event, and as the "source" value in the permission events logged in
     * onRequestPermissionsResult.
     */
    private static final String TAG = "PropertyInDetailActivity";
    ImageView prevArrow;

    LinearLayout detailLayout;
    CoordinatorLayout coordinatorLayout;
    ViewGroup contactLayout;
    CardView headerCard;
    RelativeLayout rmLeadRejectLayout;
    CardView viewCountCard;
    LinearLayout actionsLayout;

    // Image gallery or slider
    private PropertyMediaPagerAdapter photoAdapter;
    CardView priceCard;
    LinearLayout ownerContactLayout;
    CardView insightsCard;
    CardView detailCard;

    // Owner action
    String ownerUrl;
    CardView actionCard;
    CardView locationCard;
    String csrSource;
    CardView depositCard;
    CardView featureCard;
    String contactNumberCsr;
    CardView packersMoversCard;
    CardView legalDocsCard;

    /**
     * Only openEditListing uses this field. The other requests either use the shared
     * requestProgressDialog or declare a local dialog of the same name, which hides this field
     * inside those methods.
     */
    ProgressDialog progressDialog;
    TextView callText;
    CardView hybridChatCard;
    TextView callLabelText;
    CardView loanCard;
    CardView amenityCard;
    CardView sizeCard;
    FloatingActionMenu floatingActionMenu;
    CardView payRentCard;

    /**
     * Shown by updateActionVisibility in place of actionLayout when a listing the viewer does not
     * own is inactive but not rented out. It is hidden again when the listing is active.
     */
    LinearLayout chatOwnerLayout;

    CardView bottomCard;
    private LinearLayout loanSectionLayout;
    CardView contactCard;
    private TextView buyerEnquiriesText;
    TextView titleText;
    private ChatEvent chatEvent;
    private TextView contactCountView;
    TextView subTitleText;
    /**
     * Registered with EventBus for RENTO_METER_AVAILABLE in onCreate and kept here so that
     * onDestroy can unregister exactly the same ChatEvent instance.
     */
    private ChatEvent rentoMeterSubscription;
    private TextView callbackText;
    TextView detailView;
    RelativeLayout rmLeadAcceptLayout;

    TextView carouselFlagView;
    TextView locationView;
    RelativeLayout ownerInfoLayout;
    TextView furnishingText;
    TextView rentView;

    RelativeLayout bannerLayout;
    TextView contactEmailText;
    TextView priceView;
    LinearLayout updateSlotLayout;
    TextView emiText;
    ImageView photoView;
    TextView addressView;

    RelativeLayout actionLayout;
    private TextView maintenanceText;
    TextView addressView2;

    RelativeLayout activationLayout;
    private CardView locationGuidelineCard;
    /**
     * The listing on screen. onCreate takes it from the "property" extra, and the detail fetch
     * replaces it with the parsed reply. initViews, the click handlers and most request callbacks
     * read it without a null check, so they must only run once it is set.
     */
    public PropertyItem propertyItem;
    TextView reportBrokerText;
    LinearLayout tenantScheduleLayout;
    private CardView insightsGuidelineCard;
    TextView addressView4;
    LinearLayout saleAgreementLayout;
    private CardView insightsGuidelineCard2;
    Toolbar toolbar;
    TextView areaView;

    LinearLayout ownerActionsLayout;

    /**
     * Shown instead of contactOwnerButton for sponsored BUY or RENT listings.
     * updateActionVisibility also hides it for rented-out listings.
     */
    private ConstraintLayout contentLayout;
    TextView audienceText;
    LinearLayout rmCustomerLayout;
    Button doneButton;
    TextView listingTypeText;
    LinearLayout disabledTapLayout;
    Button checkEligibilityButton;
    TextView pageCounter;
    TextView contactOwnerText;
    View bottomBar;
    TextView eligibilityHint;
    NestedScrollView nestedScrollView;
    private RecyclerView interestRecycler;
    TextView locationDialogView;
    /**
     * Each use begins a fresh transaction from the support fragment manager and commits it with
     * commitAllowingStateLoss, so a commit made after the state has been saved does not throw.
     */
    private FragmentTransaction fragmentTransaction;

    private ServiceCardAdapter carouselAdapter;
    TextView locationDialogView2;
    /**
     * RM lead id from the "rmLeadID" extra. acceptRmLead does nothing while it is empty, and it is
     * substituted into the lead save URL and passed to the reject and visit dialogs.
     */
    private String leadId;
    private LinearLayout plotAreaLayout;
    TextView saleAgreementText;
    /**
     * Parsed from the "rmLeadType" extra and defaulted to NEW_LEAD when that extra is empty. For
     * INTERESTED_LEAD the accept tap opens the visit dialog and the reject tap opens
     * RejectionReasonFragment. Other types accept directly or open RejectLeadDialogFragment.
     */
    private RMLead.LeadType leadType;
    private String chatPlaceholder = null;
    TextView contactButton;
    private String leadCardType;
    String chatGreeting = "Hi, how can I help you?";
    TextView maintenanceAmountText;
    private PropertyInDetailViewModel viewModel;
    FloatingActionButton fab;
    RelativeLayout actionBottomBar;
    private String negativeLeadActionName;
    ImageView shortlistIcon;
    /**
     * The "fullUrl" extra, or null when absent. It is passed as the extra URL argument of the
     * contact and shortlist requests, as "fullUrl" to the visit scheduler, and to the commercial
     * detail screen.
     */
    private String apiUrl;
    ImageView shareButton;
    CollapsingToolbarLayout collapsingToolbar;
    ImageView backButton;
    private TextView audienceText2;
    ImageView contactIcon;
    private TextView packersMoversText;
    LottieAnimationView loadingAnimation;
    ImageView loanVerifiedImage;
    ImageView fabHintImage;
    TextView loanVerifiedText;
    private LinearLayout ownerDetailsLayout;
    TextView rentLabelText;
    private TextView depositText;
    TextView propertyTitleText;
    TextView propertyIdText;
    private TextView availabilityText;
    RelativeLayout detailsHeaderLayout;
    /**
     * Taken from propertyItem, or from the "propertyId" extra when no item was passed. It is used
     * in the state-update URL, the Firebase contacts path, analytics maps and the RM chat share.
     */
    String propertyId;
    Button callButton;
    private TextView chatInfoTextView;
    LayoutInflater layoutInflater;
    com.github.clans.fab.FloatingActionButton chatFab;
    Button chatButton;
    private ImageView verifiedBadge;
    private GoogleApiClient googleApiClient;
    ViewPager photoPager;
    Button scheduleVisitButton;

    Button contactOwnerButton;
    FrameLayout bottomBarLayout;
    Button interiorsButton;

    private Button contactOwnerLayoutButton;
    private ProgressDialog requestProgressDialog;
    ImageView typeImage;
    LinearLayout detailsContainerLayout;
    private Button actionButton;
    String nbFrSource;
    ImageView mapImage;
    LinearLayout amenitiesLayout;
    private Button payRentButton;
    private Location lastLocation;
    ImageView nextArrow;
    LinearLayout nearbyLayout;
    private CardView packersMoversContainer;
    /**
     * Created near the end of onCreate. requestLocation shows it while the last known location is
     * read, and the contact-request reply dismisses it when it is showing. onConnectionSuspended
     * and onConnectionFailed set it to null after dismissing it.
     */
    private ProgressDialog loadingDialog;

    public final short typeCode = 2;
    /**
     * Position of the list card that opened this screen, from the "isFromMainPropertyCard" extra.
     * -1 means none. Any other value is appended as prop_card_pos to the contact URL and forwarded
     * to the commercial detail screen.
     */
    int cardPosition = -1;
    /**
     * Set from "promoted_b" in the fetched JSON. initViews relabels the schedule button "Book
     * Virtual Meet" when it is true, which only takes effect on the initViews run that follows the
     * fetch.
     */
    private Boolean favorite = false;
    /**
     * Holds the "noteId" extra, defaulting to "". When it is non-empty, the fetch reply opens the
     * note editor sheet. It is also forwarded as "noteId" to the commercial screen.
     */
    String contactNumber = "";
    /**
     * Read from the "clone" extra only when no property object was passed. When true, back press
     * marks closedDetailOnBack and finishes without first closing the banner.
     */
    Boolean closeOnBack = false;

    // When true, contacting the owner dials ownerPhone directly
    private boolean callMode = false;
    /**
     * Filled by fetchOwnerContact or showContactDetails. The call text, contactOwnerButton and
     * onContactOwner dial it once callMode is true.
     */
    String ownerPhone = "";
    String ownerEmail = "";
    /**
     * Read through isReloadPending by the app bar offset listener. While true, the bottom bar
     * follows the collapse. It is set false for sponsored, inactive, OWNER or RM_CUSTOMER listings
     * and for view_mode 1, which leaves the bar as last set.
     */
    private boolean hideSummary = true;
    /**
     * Set true in onCreate and false by either onSaveInstanceState overload. The SENT contact
     * reply opens ContactOwnerFragment only while it is true, so no sheet is shown after the state
     * has been saved.
     */
    boolean created = true;
    private int shortlist = 0;
    /**
     * The "isCarouselProperty" extra. When true, the contact and shortlist URLs carry
     * _nbfr=reco_carousel, and for product code 203 the detail fetch URL carries
     * _nbfr=carousel_reco.
     */
    private Boolean contacted = false;
    /**
     * Set from otherParams.isInSlp in the fetch reply. It is passed as "isInSLP" to every detail
     * fragment and the commercial screen, and it makes updateActionVisibility show the
     * reactivation layout for an inactive owned listing.
     */
    private Boolean isInSlp = false;
    /**
     * Base64 of the query string "name=…&email=…&phone=…", built from preferences once when the
     * activity object is constructed. A later profile change during this screen's life is not
     * reflected. It is passed into the valuation, home loan and legal document URLs.
     */
    private String chatContactInfo = AppUtilities2.base64Encode("name=" + AppPreferences.getUserName() + "&email=" + AppPreferences.getUserEmail() + "&phone=" + AppPreferences.getUserMobile());
    /**
     * Either the "contactInterests" extra or the list loadTenants fills. While it is null, a tap
     * on the owner enquiries layout calls loadTenants. Once it is set, the cached list is shown
     * without a request.
     */
    private ArrayList<ContactInterest> contactInterests;
    /**
     * One map reused by every sendPropertyAnalytics call. Keys are overwritten, never removed, so
     * an optional key such as property_furnishing set by an earlier call stays in later events.
     */
    private Map<String, String> analyticsParams = new HashMap<>();
    /**
     * Sent as the deferBasicPlan query parameter of the contact request. onActivityResult sets it
     * to "false" when the plan page opened with request code 987 returns OK, before retrying the
     * contact.
     */
    String basicPlanDeferred = "true";
    /**
     * Detail request URL built in onCreate from cityCode and propertyId plus tracking parameters.
     * It is also sent as "url" to the commercial detail screen.
     */
    String chatMessage = "";
    ListingRole contactMode = ListingRole.TENANT;
    /**
     * Holds "mark" or "unmark" when the like button is tapped while logged out, so that the
     * request-code-5 result can replay toggleShortlist with the same intent after sign-in.
     */
    String chatSource = "";
    /**
     * The "chat_via_contact" preference. Together with a live listing and the hybrid chat
     * configuration flag, it makes a SENT contact reply open the hybrid chat instead of
     * ContactOwnerFragment.
     */
    boolean chatViaContact = false;

    /**
     * Opens the price and maintenance info dialog. It is attached to priceValueText,
     * maintenanceText and contactIcon, so all three show the same dialog.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            AppUtilities2.showInfoDialog(PropertyInDetailActivity.this, propertyItem.getMaintenanceAmount(), propertyItem.getPrice());
        }
    };

    Map<String, String> feedbackAnswers = new HashMap<>();

    /**
     * Attached to actionButton by updateViewCountCard for owners. BUY listings open the seller
     * plans and other types the owner plans, either as the hybrid web page or as the native
     * screen, depending on the hybrid-plans configuration flag.
     */
    private View.OnClickListener ownerPlansClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (PropertyItem.ProductType.BUY.equals(propertyItem.getProductType())) {
                if (AppPreferences.getConfiguration().getEnableHybridResidentialPlans())
                {
                    HybridGenericActivity.start(PropertyInDetailActivity.this, AppPreferences.getPlanUrls().getNb_residential_seller_url());
                }
                else {
                    startActivity(new Intent(PropertyInDetailActivity.this, SellerPlansActivity.class));
                }
            } else {
                if (AppPreferences.getConfiguration().getEnableHybridResidentialPlans())
                {
                    // Marks the plan page as reached from contact owner. Only the hybrid non-BUY
                    // path sets this parameter. The native path passes "source" as an intent extra
                    // instead.
                    AppPreferences.setNbParam("from:contact_owner");
                    HybridGenericActivity.start(PropertyInDetailActivity.this, AppPreferences.getPlanUrls().getNb_residential_owner_url());
                }
                else {
                    Intent intent = new Intent(PropertyInDetailActivity.this, NbMyOwnerPlanActivity.class);
                    intent.putExtra("source", "contact_owner");
                    startActivity(intent);
                }
            }
        }
    };

    /**
     * Device coordinates as strings, filled by the location callback in requestLocation and sent
     * as "currLat" and "currLng". They stay "" until a location is read.
     */
    String currentLat = "";

    String currentLng = "";

    /**
     * Static bridge that anonymous request callbacks use to reach the private dialog method. The
     * raw ArrayList is passed on unchecked, so it must hold ContactInterest items.
     */
    static void showContactInterests(PropertyInDetailActivity activity, ArrayList list) {
        activity.showContactInterestsDialog(list);
    }

    /**
     * Lists the seekers who contacted this listing. Tapping a row opens
     * ContactInterestDialogFragment with that entry. An empty list shows the message view and the
     * plain title "Contacts"; three entries give the title "Contacts(3)".
     */
    private void showContactInterestsDialog(ArrayList<ContactInterest> contactInterests) {
        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_contact_interests_list, null);
        TextView messageView = dialogView.findViewById(R.id.message);
        RecyclerView contactsRecycler = dialogView.findViewById(R.id.contact_interest_recycler);
        RecyclerView.LayoutManager manager = new LinearLayoutManager(PropertyInDetailActivity.this);
        // Auto-measure lets the LinearLayoutManager size the recycler to its content inside the
        // dialog, which has no fixed height.
        manager.setAutoMeasureEnabled(true);
        contactsRecycler.setLayoutManager(manager);
        contactsRecycler.setAdapter(new ContactInterestAdapter(PropertyInDetailActivity.this, contactInterests, new ViewIndexListener() {
            @Override
            public void onItemClick(View view, int position) {
                ContactInterestDialogFragment contactInterestDialogFragment = new ContactInterestDialogFragment();
                Bundle bundle = new Bundle();
                bundle.putSerializable("contactInterest", contactInterests.get(position));
                // The nbfr tag is the lowercased property type followed by "DetailPage", so
                // "Apartment" gives "apartmentDetailPage".
                bundle.putString("nbfr", propertyItem.getPropertyType().toLowerCase().concat("DetailPage"));
                contactInterestDialogFragment.setArguments(bundle);
                contactInterestDialogFragment.show(getSupportFragmentManager(), TAG);
            }
        }));
        // With nested scrolling off, the recycler does not compete with the dialog for scroll
        // gestures.
        contactsRecycler.setNestedScrollingEnabled(false);

        String countSuffix = "";
        if (contactInterests.size() > 0) {
            messageView.setVisibility(View.GONE);
            countSuffix = "(" + contactInterests.size() + ")";
        } else {
            messageView.setVisibility(View.VISIBLE);
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(PropertyInDetailActivity.this)
                .setView(dialogView).setTitle("Contacts" + countSuffix);
        builder.show();
    }

    /**
     * Static bridge used from the state-update callback. That caller passes the LIMIT_EXCEED flag
     * from the reply, not the new active state.
     */
    static void setActivation(PropertyInDetailActivity activity, boolean isActive) {
        activity.setActivationState(isActive);
    }

    static String getTag() {
        return TAG;
    }

    /**
     * A true flag, which is the listing-limit case, offers the premium dialog. Otherwise the
     * reactivation screen opens with request code 13 and the grey inactive banner replaces the
     * enquiry, count and callback texts.
     */
    private void setActivationState(boolean isActive) {
        if (isActive) {
            OwnerPremiumDialogFragment.Companion.newInstance("SCREEN_REACTIVATION").show(getSupportFragmentManager(), "GoPremiumDialogFragment");
        } else {
            openReactivation();
            activationLayout.setVisibility(View.VISIBLE);
            activationLayout.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.label_inactive_background)));
            actionLayout.setVisibility(View.VISIBLE);
            carouselFlagView.setText("Property Inactive");
            buyerEnquiriesText.setVisibility(View.GONE);
            contactCountView.setVisibility(View.GONE);
            callbackText.setVisibility(View.GONE);
        }
    }

    /**
     * Accepts the RM lead with a POST to the lead save URL. It does nothing when leadId is empty
     * and shows a toast when offline. On a "success" message it sets result 101, shows a toast
     * naming the RM and finishes; any other reply shows an error toast.
     */
    private void acceptRmLead() {
        if (!TextUtils.isEmpty(leadId)) {
            if (AppUtilities2.isNetworkConnected(AppController.getInstance())) {
                requestProgressDialog = new ProgressDialog(PropertyInDetailActivity.this);

                requestProgressDialog.setCancelable(false);
                requestProgressDialog.setMessage(getString(R.string.processing));
                requestProgressDialog.show();
                new ApiRequestHandler() {
                    @Override
                    public void onStringResponse(String response) {
                        boolean success = false;
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // A reply that is not JSON leaves success false and falls through to
                            // the error toast.
                            success = jsonObject.optString("message").equalsIgnoreCase("success");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if (success) {
                            RelationshipManager relationshipManager = AppPreferences.getRelationshipManager();

                            // Result codes the caller reads for RM leads: 101 accepted here, 102
                            // rejected, 103 visit scheduled with "visitTime", 104 wishlisted.
                            setResult(101);

                            AppUtilities2.getInstance().showToast("Sure thing!\nYour RM " + relationshipManager.getName() + " is on it", PropertyInDetailActivity.this, 112);
                            Map<String, String> params = new HashMap<>();
                            params.put("positive_action_name", getBaseType(PropertyInDetailActivity.this));
                            AppUtilities2.getInstance().logEvent(TAG, "detail_page_accept_rm_lead", params);
                            finish();
                        } else {
                            AppUtilities2.getInstance().showToastAtOffset(getString(R.string.something_went_wrong), PropertyInDetailActivity.this, 112);
                        }
                        // The dismissal goes through the shared requestProgressDialog and is
                        // skipped once the activity is finishing.
                        if (getProgressDialog(PropertyInDetailActivity.this) != null
                                && getProgressDialog(PropertyInDetailActivity.this).isShowing() && !isFinishing()) {
                            getProgressDialog(PropertyInDetailActivity.this).dismiss();
                        }
                    }

                    @Override
                    public void onJsonResponse(JSONObject response) {
                    }

                    @Override
                    public Map<String, String> buildParams() {
                        Map<String, String> params = super.buildParams();
                        // The parameter name is the "positiveLeadActionName" extra, or "accept"
                        // when that is empty, and its value is always "true". An extra of "x"
                        // sends x=true.
                        params.put(TextUtils.isEmpty(getBaseType(PropertyInDetailActivity.this)) ? "accept" : getBaseType(PropertyInDetailActivity.this), "true");
                        return params;
                    }

                    @Override
                    public String getUrl() {
                        // The "@leadID" placeholder in the save URL is replaced with
                        // the RM lead id.
                        return ApiUrls.rmLeadResponseSaveUrl.replace("@leadID", leadId);
                    }

                    @Override
                    public void onError(VolleyError error) {
                        AppUtilities2.getInstance().showToastAtOffset(getString(R.string.something_went_wrong), PropertyInDetailActivity.this, 112);
                        error.printStackTrace();
                        if (getProgressDialog(PropertyInDetailActivity.this) != null
                                && getProgressDialog(PropertyInDetailActivity.this).isShowing() && !isFinishing()) {
                            getProgressDialog(PropertyInDetailActivity.this).dismiss();
                        }
                    }
                }.postFormForString(Request.Method.POST);
            } else {
                // The offline toast is built from the application context because no request or
                // dialog was started.
                AppUtilities2.getInstance().showToastAtOffset(AppController.getInstance().getString(R.string.no_network_connection), AppController.getInstance(), 112);
            }
        }
    }

    /**
     * Gives the fragment the shown property and the SLP flag as its arguments and returns the same
     * instance.
     */
    private Fragment withArguments(Fragment nobrokerMapFragment) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("property", propertyItem);
        bundle.putBoolean("isInSLP", isInSlp);
        nobrokerMapFragment.setArguments(bundle);
        return nobrokerMapFragment;
    }

    /**
     * Thin wrapper kept so the owner-options dialog callback reaches the network update.
     */
    private void setActiveState(boolean isActive, String message) {
        updateActiveState(isActive, message);
    }

    /**
     * Applies photo deletions made on other screens, recorded in AppController.removedPhotoUrls,
     * and is called from onResume. The adapter is pruned only when it still holds every removed
     * URL. The count then covers photos, approved videos and the flix video. The property's photo
     * JSON is rebuilt and the removal set cleared. Any exception is swallowed.
     */
    private void refreshPhotos() {
        try {
            if (AppController.getInstance().removedPhotoUrls.size() > 0 && photoAdapter != null) {
                List<String> oldList = photoAdapter.getPhotoUrls();
                // Checks that the adapter still holds every removed URL, so a second pass after
                // the set was applied leaves the adapter alone.
                boolean adapterPruned = oldList.containsAll(AppController.getInstance().removedPhotoUrls);
                if (adapterPruned) {
                    oldList.removeAll(AppController.getInstance().removedPhotoUrls);
                    photoAdapter.notifyDataSetChanged();
                    oldList.size();
                    int photoSize = oldList.size();

                    int videoSize = 0;

                    if (propertyItem.getVideoDataList() != null) {
                        for (PropertyVideoData propertyVideoData : propertyItem.getVideoDataList()) {
                            if (propertyVideoData.getState() != null && propertyVideoData.getState().equalsIgnoreCase(PropertyVideoData.State.APPROVED.toString())) {
                                videoSize++;
                            }
                        }
                    }

                    if (!TextUtils.isEmpty(propertyItem.getNbFlixVideoUrl())) {
                        videoSize++;
                    }

                    // Worked count: 4 photos left, 1 approved video and a flix URL give 6. If the
                    // pager sits on index 6, the 1-based position 7 exceeds 6 and the counter is
                    // clamped to "6/6".
                    if (videoSize + photoSize > 0) {
                        if (videoSize + photoSize > 1) {
                            nextArrow.setVisibility(View.VISIBLE);
                        } else {
                            nextArrow.setVisibility(View.GONE);
                            prevArrow.setVisibility(View.GONE);
                        }
                        int currentPosition = photoPager.getCurrentItem() + 1;
                        if (currentPosition > photoSize + videoSize) {
                            pageCounter.setText((photoSize + videoSize) + "/" + (photoSize + videoSize));
                        } else {
                            pageCounter.setText((currentPosition) + "/" + (photoSize + videoSize));
                        }
                    } else {
                        // Nothing is left to page through, so the flag is set for other screens,
                        // the pager is hidden and the property-type image takes its place.
                        AppController.getInstance().allPhotosRemoved = true;
                        nextArrow.setVisibility(View.GONE);
                        prevArrow.setVisibility(View.GONE);
                        photoPager.setVisibility(View.GONE);
                        typeImage.setVisibility(View.VISIBLE);
                        typeImage.setImageResource(propertyItem.getTypeImage());
                    }
                }

                // Rebuilds the photo JSON so that later reads of propertyItem, such as the adapter
                // reload below, see the removals.
                JSONArray photos = propertyItem.getPhotos();
                JSONArray newPhotos = new JSONArray();

                // Keep only the photos whose original image is not among the removed ones
                for(int j=0; j<photos.length(); j++) {

                    JSONObject image = propertyItem.getPhotos().optJSONObject(j);

                    if(image !=null){
                        JSONObject imagesMap = image.optJSONObject("imagesMap");

                        if(imagesMap !=null){
                            String url = "";
                            // The switch is on the constant ORIGINAL, so only the "original" URL
                            // of each image is compared with the removed set.
                            switch (PropertyItem.ImageType.ORIGINAL) {
                                case LARGE:
                                    url = imagesMap.optString("large");
                                    break;
                                case MEDIUM:
                                    url = imagesMap.optString("medium");
                                    break;
                                case ORIGINAL:
                                    url = imagesMap.optString("original");
                                    break;
                                default:
                                    url = imagesMap.optString("thumbnail");
                                    break;
                            }

                            if(!TextUtils.isEmpty(url) && AppController.getInstance().removedImageUrls.size()>0 && !AppController.getInstance().removedImageUrls.contains(url)){
                                newPhotos.put(image);
                            }
                        }
                    }
                }

                if(newPhotos.length()>0){
                    propertyItem.setPhotos(newPhotos.toString());
                }
                else{
                    propertyItem.setPhotos(newPhotos.toString());
                }

                // The adapter is reloaded from propertyItem's photo list once that list is pruned.
                if (adapterPruned) {
                    // The adapter is reloaded from the rebuilt JSON only when it was pruned above,
                    // keeping the two lists consistent.
                    photoAdapter.setPhotos(propertyItem.getPhotosObjectAsList());
                    photoAdapter.notifyDataSetChanged();
                }

                // Refreshes the request-photos button and the counter for the new photo count.
                AppUtilities2.getInstance().updatePhotoButton(propertyItem, contactButton, pageCounter);

                // Cleared so the next onResume does not apply the same removals again.
                AppController.getInstance().clearRemovedPhotos();
            }

        } catch (Exception e) {

        }
    }
    FloatingActionMenu actionMenu;
    TextView emailView;
    TextView priceLabel;
    TextView addressText;
    TextView statusText;
    LayoutInflater inflater;
    String source;

    private LinearLayout detailsContainer;
    private CardView summaryCard;

    /**
     * Drop deleted videos from the gallery, refresh the page counter and fall back to the type image when no media is left.
     */
    private void refreshMediaCounter() {
        // Runs from onResume. The deleted id set is not cleared here, so every resume repeats the
        // filter, and running it again over an already filtered list changes nothing. Any
        // exception is swallowed.
        try {
            if (AppController.getInstance().deletedVideoIds.size() > 0) {
                // No adapter means the pager was never built because the listing had no media, so
                // there is nothing to filter.
                if (photoAdapter == null)
                    return;
                ArrayList<PropertyVideoData> videoDataList = photoAdapter.getVideoData();

                ArrayList<PropertyVideoData> videoDataListFiltered = new ArrayList<>();
                if (videoDataList != null) {
                    for (PropertyVideoData videoData : videoDataList) {
                        if (!AppController.getInstance().deletedVideoIds.contains(videoData.getId())) {
                            videoDataListFiltered.add(videoData);
                        }
                    }
                }

                // Only videos whose id is not in the deleted set are kept. A null adapter list
                // yields an empty list.
                photoAdapter.setVideoData(videoDataListFiltered);
                photoAdapter.notifyDataSetChanged();

                List<String> photoUrls = photoAdapter.getPhotoUrls();
                int totalImages = photoUrls != null ? photoUrls.size() : 0;
                int approvedVideos = 0;
                for (PropertyVideoData videoData : videoDataListFiltered) {
                    if (videoData.getState() != null &&
                            videoData.getState().equalsIgnoreCase(PropertyVideoData.State.APPROVED.toString())) {
                        approvedVideos++;
                    }
                }
                // Worked count: 3 photos, videos left in states APPROVED, APPROVED and PENDING,
                // plus a flix URL, give 3 + 2 + 1 = 6 pages.
                int count = TextUtils.isEmpty(propertyItem.getNbFlixVideoUrl()) ? approvedVideos : (approvedVideos + 1);
                int total = totalImages + count;
                int current;
                if (total > 0) {
                    // The pager index is 0-based, so 1 is added. A position beyond the new total
                    // is clamped so the counter never reads "7/6".
                    current = photoPager.getCurrentItem() + 1;

                    if (current > total)
                        pageCounter.setText(total + "/" + total);
                    else
                        pageCounter.setText(current + "/" + total);
                    if (total > 1) {
                        nextArrow.setVisibility(View.VISIBLE);
                    } else {
                        nextArrow.setVisibility(View.GONE);
                        prevArrow.setVisibility(View.GONE);
                    }
                } else {
                    // The noMediaAvailable flag is set for other screens, and the type image
                    // replaces the empty pager.
                    AppController.getInstance().noMediaAvailable = true;
                    nextArrow.setVisibility(View.GONE);
                    prevArrow.setVisibility(View.GONE);
                    photoPager.setVisibility(View.GONE);
                    typeImage.setVisibility(View.VISIBLE);
                    typeImage.setImageResource(propertyItem.getTypeImage());
                }
                // The item is updated as well so onPageSelected, which recounts from propertyItem,
                // agrees with this counter.
                propertyItem.setVideoDataList(videoDataListFiltered);

                AppUtilities2.getInstance().updatePhotoButton(propertyItem, contactButton, pageCounter);
                // Persists the app-level state after the item's video list changed.
                AppController.getInstance().saveState();
            }
        } catch (Exception e) {

        }
    }

    /**
     * Perform active state update via network call and refresh UI on success.
     */

    private void updateActiveState(final boolean active, String reason) {
        // Offline calls stop here with a toast and do not show the progress dialog.
        if (!AppUtilities2.isNetworkConnected(AppController.getInstance())) {
            AppUtilities2.getInstance().showToastAtOffset(AppController.getInstance().getString(R.string.no_connection), AppController.getInstance(), 112);
            return;
        }

        // Only an activation opened from a deep link is tracked. Deactivations and other sources
        // send no event here.
        if (active && "deeplink".equalsIgnoreCase(source)) {
            AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_REQUEST_ACTIVATION, "FromDeeplink");
        }
        ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.please_wait));
        progressDialog.show();

        new ApiRequestHandler() {
            @Override
            public Map<String, String> buildParams() {
                return super.buildParams();
            }

            @Override
            public void onJsonResponse(JSONObject jsonObject) {

            }

            @Override
            public String getUrl() {
                // State and reason go in the query, and the reason is not URL-encoded.
                // Deactivating a rental with the plain status gives
                // …/update/{propertyId}/state?state=false&inactiveReason=LETOUT&source=Property_detail;
                // showOwnerOptions passes "ACTIVATE" for activation.
                return ApiUrls.baseUrl + "api/v2/property/update/" + propertyId + "/state?state=" + active + "&inactiveReason=" + reason + "&source=Property_detail";
            }

            @Override
            public void onStringResponse(String response) {

                try {
                    JSONObject object = new JSONObject(response);
                    if (object.optString("message").equalsIgnoreCase("success")) {
                        boolean limitExceed = false;
                        // On deactivation the local reason is SOLDOUT for BUY and LETOUT
                        // otherwise, whatever suffix was sent. The deactivation dialog opens only
                        // for RENT or BUY listings that are not processed as FLATMATE.
                        if (!active) {
                            if (propertyItem.getProductType() == PropertyItem.ProductType.BUY) {
                                propertyItem.setInactiveReason("SOLDOUT");
                            } else {
                                propertyItem.setInactiveReason("LETOUT");
                            }
                            if ((propertyItem.getProductType() == PropertyItem.ProductType.RENT ||

                                    propertyItem.getProductType() == PropertyItem.ProductType.BUY) && propertyItem.getProcessedProductType() != PropertyItem.ProductType.FLATMATE)
                                showDeactivation(propertyId, propertyItem.getProductType().toString(), propertyItem.getCity());

                            propertyItem.setActive(false);

                            updateActionVisibility();
                            Intent i = new Intent();
                            i.putExtra("activated", "DE_ACTIVATED");
                            // Result code 2 with "activated"="DE_ACTIVATED" tells the caller the
                            // listing was turned off.
                            setResult(2, i);
                        } else {
                            // On activation the reply's otherParams.LIMIT_EXCEED decides between
                            // the premium dialog (true) and the reactivation screen (false). When
                            // otherParams is missing the flag stays false.
                            JSONObject jsonObject = object.optJSONObject("otherParams");
                            if (jsonObject != null)
                                limitExceed = jsonObject.optBoolean("LIMIT_EXCEED");
                            if (!isFinishing())
                                setActivation(PropertyInDetailActivity.this, limitExceed);
                        }


                        AppUtilities2.getInstance().showToast(active ? getString(R.string.property_activated) : getString(R.string.property_deactivated), PropertyInDetailActivity.this, 112);

                    } else {
                        AppUtilities2.getInstance().showToastAtOffset(getString(R.string.try_later), PropertyInDetailActivity.this, 112);

                    }

                } catch (
                        JSONException e) {
                    e.printStackTrace();
                }
                // Reached after a JSONException as well, so a malformed reply still closes the
                // dialog.
                if (progressDialog != null) progressDialog.dismiss();
            }

            @Override
            public void onError(VolleyError volleyError) {
                AppUtilities2.getInstance().showToastAtOffset(getString(R.string.try_later), PropertyInDetailActivity.this, 112);
                volleyError.printStackTrace();
                if (progressDialog != null) progressDialog.dismiss();
            }
        }.postFormForString(Request.Method.POST);

    }

    /**
     * Asks the server for this property's feedback status and submits feedback "1" when it returns true.
     */

    private void recordPropertyView() {
        // The skip check lets AppUtilities2 disable the feedback prompt entirely, in which case no
        // request is made.
        if (AppUtilities2.shouldSkipFeedbackCheck()) {
            return;
        }
        String recordUrl = ApiUrls.feedbackRequestUrl + propertyItem.getPropertyID();

        ApiRequestHandler requestHandler = new ApiRequestHandler() {
            @Override
            public void onJsonResponse(JSONObject jsonObject) {
                try {
                    if (jsonObject != null) {
                        // getInt and getJSONObject throw when a key is missing, and the catch
                        // below absorbs that, so a partial reply shows no sheet.
                        int statusCode = jsonObject.getInt("statusCode");
                        if (statusCode == 200) {
                            JSONObject data = jsonObject.getJSONObject("responseBody");
                            if (data.has("status") && data.getBoolean("status")) {
                                // Sheet type "1" is the like-or-dislike sheet, passed liked=false.
                                showDetailSheet("1", false);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onStringResponse(String s) {

            }

            @Override
            public String getUrl() {
                return recordUrl;
            }

            @Override
            public void onError(VolleyError volleyError) {
                volleyError.printStackTrace();
            }
        };
        // Request.Method.GET is passed to postForm, so this is a plain GET on the feedback URL.
        requestHandler.postForm(Request.Method.GET);

    }

    /**
     * Shows cached contact and schedule data from the local database, or asks the server. The
     * database is opened for reading and closed before any UI work. A cached contact is used only
     * when its email contains the marker text tested below; otherwise, and when nothing is cached,
     * fetchOwnerContact(false) refreshes from the server.
     */
    private void loadContactState() {
        if (propertyItem != null && propertyItem.getPropertyID() == null) {
            return;
        }
        LocalDatabase db = LocalDatabase.getInstance();
        db.openReadDatabase();
        ContactInterest getContact = db.getOwnerInterest(propertyItem.getPropertyID());
        PropertyScheduleData getSchedule = db.getPropertySchedule(propertyItem.getPropertyID());
        db.closeDatabase();
        if (getContact != null) {
            if (!AppUtilities2.containsIgnoreCase(getContact.getEmail(), "nobroker")) fetchOwnerContact(false);
            else {
                showContactDetails(getContact);
                if (getSchedule != null) {
                    showScheduleDetails(getSchedule);
                }
            }

        } else {
            fetchOwnerContact(false);
        }
    }

    /**
     * The name aside, this returns callMode, which is true once the owner's contact details are
     * known for this user.
     */
    static boolean getContactAllowed(PropertyInDetailActivity activity) {
        return activity.callMode;
    }

    /**
     * Runs the contact request used by the chat path in startOwnerChat and by the contact
     * permission result. The reply's data field is itself a JSON string, parsed a second time. Its
     * inner message routes the user to the plan pages, phone verification, the under-process
     * success screen, or handleContactOwnerResponse.
     */
    private void contactOwner() {
        try {
            if (!AppUtilities2.isNetworkConnected(AppController.getInstance())) {
                AppUtilities2.getInstance().showToastAtOffset(AppController.getInstance().getString(R.string.no_connection), AppController.getInstance(), 112);
                return;
            }
            AppUtilities2.getInstance().sendFirebaseContentEvent(GoogleAnalyticsEventCategory.EWC_CONTACT_OWNER_SIGNIN_INITIATED);
            ownerUrl = ApiUrls.contactActivityUrl;
            // The property id is appended straight onto the contact activity URL.
            ownerUrl = ownerUrl + propertyItem.getPropertyID();

            requestProgressDialog = new ProgressDialog(this);
            requestProgressDialog.setMessage(getString(R.string.please_wait));
            requestProgressDialog.setCancelable(false);
            requestProgressDialog.show();

            new ApiRequestHandler() {
                @Override
                public void onJsonResponse(JSONObject jsonObject) {

                }

                @Override
                public void onStringResponse(String response) {
                    if (response == null) {
                        return;
                    }

                    try {
                        JSONObject res = new JSONObject(response);
                        // "data" arrives as an encoded string, not a nested object, so it needs
                        // its own JSONObject parse.
                        JSONObject jsonObject = new JSONObject(res.getString("data"));
                        String sent = jsonObject.optString("sent");
                        // The action label ends with the reply's "sent" value, so each outcome is
                        // counted separately.
                        AppUtilities2.getInstance().trackPropertyItemEvent(propertyItem, GoogleAnalyticsEventCategory.EC_CONTACT_OWNER, GoogleAnalyticsEventAction.EA_CONTACT_OWNER_ + sent, "chat_detail");
                        if (res.getString("message").contains("success")) {
                            Map<String, String> params = new HashMap<>();
                            params.put("propertyId", "" + propertyItem.getPropertyID());
                            params.put("userId", "" + AppController.getInstance().userId);
                            AppUtilities2.getInstance().sendLocalyticsEvent("ContactOwnerSuccess", params);
                            // The map of contacted properties is cleared when it does not yet hold
                            // this property.
                            if (!AppController.getInstance().contactedPropertyMap.containsKey(propertyItem.getPropertyID())) {
                                AppController.getInstance().contactedPropertyMap.clear();
                                // The flag is read but not acted on
                                if (!AppController.getInstance().contactCacheEnabled) {

                                }
                            }
                            // LIMIT_EXCEEDED and NO_PLAN_SELECTED both open the tenant plans,
                            // either the hybrid web page with the contact-owner parameter or
                            // NbMyPlanActivity with source "contact_owner". They differ only in
                            // the event name.
                            if (jsonObject.getString("message").equals("LIMIT_EXCEEDED")) {
                                AppUtilities2.getInstance().sendFirebaseContentEvent("ContactOwner_upgradeplan");

                                if (AppPreferences.getConfiguration().getEnableHybridResidentialPlans()) {
                                    AppPreferences.setNbParam("from:contact_owner");
                                    HybridGenericActivity.start(PropertyInDetailActivity.this, AppPreferences.getPlanUrls().getNb_residential_tenant_url());
                                } else {
                                    Intent i = new Intent(PropertyInDetailActivity.this, NbMyPlanActivity.class);
                                    i.putExtra("source", "contact_owner");
                                    startActivity(i);
                                }

                            } else if (jsonObject.getString("message").equals("NO_PLAN_SELECTED")) {
                                AppUtilities2.getInstance().sendFirebaseContentEvent("ContactOwner_chooseplan");


                                if (AppPreferences.getConfiguration().getEnableHybridResidentialPlans()) {
                                    AppPreferences.setNbParam("from:contact_owner");
                                    HybridGenericActivity.start(PropertyInDetailActivity.this, AppPreferences.getPlanUrls().getNb_residential_tenant_url());

                                } else {

                                    Intent i = new Intent(PropertyInDetailActivity.this, NbMyPlanActivity.class);
                                    i.putExtra("source", "contact_owner");
                                    startActivity(i);
                                }

                            } else if ("PHONE_NOTVERIFIED".equals(jsonObject.getString("message"))) {
                                Intent intent1 = new Intent(PropertyInDetailActivity.this, ChangeMobileNumberActivity.class);
                                startActivity(intent1);
                            } else if ("PHONE_NOTVERIFIED_NRI".equals(jsonObject.getString("message"))) {
                                Intent intent1 = new Intent(PropertyInDetailActivity.this, ChangeMobileNumberActivity.class);
                                intent1.putExtra("NRI_MISSED_CALL", jsonObject.optString("nriContactNumber"));
                                startActivity(intent1);
                            } else if ("BROKER_NOTVERIFIED".equalsIgnoreCase(jsonObject.getString("message"))) {
                                // propertySearchType 202, 201 and 203 map to the Buy, Rent and Pg
                                // labels. Any other value is logged as Flatmate.
                                if (AppController.getInstance().propertySearchType == 202) {
                                    AppUtilities2.getInstance().trackEventWithParams(GoogleAnalyticsEventCategory.EC_CONTACT_OWNER, "UnderProcess-Buy", new HashMap<>());
                                } else if (AppController.getInstance().propertySearchType == 201) {
                                    AppUtilities2.getInstance().trackEventWithParams(GoogleAnalyticsEventCategory.EC_CONTACT_OWNER, "UnderProcess-Rent", new HashMap<>());
                                } else if (AppController.getInstance().propertySearchType == 203) {
                                    AppUtilities2.getInstance().trackEventWithParams(GoogleAnalyticsEventCategory.EC_CONTACT_OWNER, "UnderProcess-Pg", new HashMap<>());
                                } else {
                                    AppUtilities2.getInstance().trackEventWithParams(GoogleAnalyticsEventCategory.EC_CONTACT_OWNER, "UnderProcess-Flatmate", new HashMap<>());
                                }
                                Intent i = new Intent();
                                i.putExtra("message", "");
                                // Result code 1 with an empty "message" tells the caller the
                                // contact is pending.
                                setResult(1, i);


                                ContactOwnerSuccessActivity.startWithProperty(PropertyInDetailActivity.this, propertyItem, "Owner details will be sent to your email/mobile soon", jsonObject.optString("message", ""), getContactAllowed(PropertyInDetailActivity.this), jsonObject.optString("userPlan"), false);
                            } else {
                                // These AppController fields describe the contacted owner for the
                                // chat screens that handleContactOwnerResponse can open.
                                AppController.getInstance().contactedUserType = "Owner";
                                AppController.getInstance().contactedPropertyId = propertyItem.getPropertyID();
                                // Title is the type, " in ", and the part of the locality before
                                // the first comma. "2 BHK" in "Sector 5, Springfield" gives "2 BHK
                                // in Sector 5".
                                AppController.getInstance().contactedPropertyTitle = propertyItem.getType() + " in " + propertyItem.getLocality().split(",")[0];
                                AppUtilities2.getInstance().handleContactOwnerResponse(res, PropertyInDetailActivity.this, true, propertyItem.getPropertyType().toLowerCase().concat("DetailPage"));
                            }

                        }
                    } catch (JSONException e) {

                        e.printStackTrace();
                    }

                    if (getProgressDialog(PropertyInDetailActivity.this) != null && getProgressDialog(PropertyInDetailActivity.this).isShowing() && !PropertyInDetailActivity.this.isFinishing())
                        getProgressDialog(PropertyInDetailActivity.this).dismiss();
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

                    // The "" prefix turns a null ownerUrl into the text "null" instead of passing
                    // null on.
                    return "" + ownerUrl;
                }

                @Override
                public void onError(VolleyError volleyError) {
                    // Errors that carry a message are logged. Errors without one show a
                    // server-error toast. Both dismiss the dialog.
                    if (volleyError.getMessage() != null) {
                        volleyError.getMessage().contains("refused");
                        volleyError.printStackTrace();
                        if (getProgressDialog(PropertyInDetailActivity.this) != null && getProgressDialog(PropertyInDetailActivity.this).isShowing() && !PropertyInDetailActivity.this.isFinishing())
                            getProgressDialog(PropertyInDetailActivity.this).dismiss();
                    } else {
                        AppUtilities2.getInstance().showToastAtOffset("Server Error,Please try again", PropertyInDetailActivity.this.getApplicationContext(), 60);
                        if (getProgressDialog(PropertyInDetailActivity.this) != null && getProgressDialog(PropertyInDetailActivity.this).isShowing() && !PropertyInDetailActivity.this.isFinishing())
                            getProgressDialog(PropertyInDetailActivity.this).dismiss();

                    }

                }
            }.postFormForString(Request.Method.GET, apiUrl);
        } catch (Exception ignored) {

        }

    }


    /**
     * Static accessor for hideSummary, read by the app bar offset listener.
     */
    static boolean isReloadPending(PropertyInDetailActivity activity) {
        return activity.hideSummary;
    }
    String cityCode;
    TextView localityView;
    TextView titleView;
    String sourceTag;

    /**
     * Main contact request for a logged-in user. It checks network and item, logs the sign-in and
     * detail events, and sends a CONTACTED_BY chat lead while syncing. The GET URL is assembled in
     * getUrl below. The reply branches on its inner message: SENT, LIMIT_EXCEEDED,
     * NO_PLAN_SELECTED, phone verification or the under-process cases. An outer "Unknown account"
     * message raises a login-mismatch alert.
     */
    private void requestOwnerContactFromDetail() {
        if (!AppUtilities2.isNetworkConnected(AppController.getInstance())) {
            AppUtilities2.getInstance().showToastAtOffset(AppController.getInstance().getString(R.string.no_connect), AppController.getInstance(), 112);
            return;
        }
        if (propertyItem == null) {
            return;
        }
        AppUtilities2.getInstance().sendFirebaseContentEvent(GoogleAnalyticsEventCategory.EWC_CONTACT_OWNER_SIGNIN_INITIATED);
        AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_CONTACT_OWNER, "details-page-owner-contact-" + AppUtilities2.getListingCategory());
        AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_CONTACT_OWNER, "SignIn_success-otp-contactOwner");
        AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_CONTACT_OWNER, "signup_detail_contact_" + AppUtilities2.getListingCategory().toLowerCase());
        String contactUrl = ApiUrls.contactActivityUrl + propertyItem.getPropertyID();
        // The chat lead is only sent while AppController reports syncing.
        if (AppController.isSyncing) {
            AppUtilities2.getInstance().sendChatLeadWithSource(propertyItem.getPropertyID(), propertyItem.getProductType().getName(), "CONTACTED_BY");
        }
        new ApiRequestHandler() {
            @Override
            public void onJsonResponse(JSONObject jsonObject) {

            }

            @Override
            public void onStringResponse(String string) {

                // The dialog is closed before the null check so that an empty reply does not leave
                // it showing.
                if (loadingDialog != null && loadingDialog.isShowing() && !isFinishing()) {
                    loadingDialog.dismiss();
                }
                if (string == null) {
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(string);
                    JSONObject jsonData = new JSONObject(jsonObject.getString("data"));
                    // askDetails defaults to false when the reply omits it, so the preference from
                    // an earlier property is not reused.
                    if (jsonData.has("askDetails")) {
                        AppPreferences.setAskDetail(jsonData.optBoolean("askDetails"));
                    } else {
                        AppPreferences.setAskDetail(false);
                    }
                    // The "sent" value from the reply is appended to the event action.
                    String sent = jsonData.optString("sent");
                    AppUtilities2.getInstance().trackPropertyItemEvent(propertyItem, GoogleAnalyticsEventCategory.EC_CONTACT_OWNER, GoogleAnalyticsEventAction.EA_CONTACT_OWNER_ + sent, "detail");
                    if (jsonObject.getString("message").contains("success")) {
                        Map<String, String> eventData = new HashMap<>();
                        eventData.put("propertyId", "" + propertyItem.getPropertyID());
                        eventData.put("userId", "" + AppController.getInstance().userId);
                        AppUtilities2.getInstance().sendLocalyticsEvent("ContactOwnerSuccess", eventData);

                        // Refreshes the buttons now that the contact state may have changed.
                        updateActionVisibility();
                        String message = jsonData.getString("message");
                        if (message.equals("SENT")) {
                            new Random();
                            AppUtilities2.getInstance().sendFirebaseContentEvent("ContactOwner_sent");
                            Intent returnIntent = new Intent();
                            returnIntent.putExtra("message", "Message Sent");
                            // Result code 1 with "Message Sent" tells the caller the owner was
                            // contacted.
                            setResult(1, returnIntent);
                            // productTypeCode 202 is logged as Buy, 201 as Rent, 203 as Pg and
                            // anything else as Flatmate. Only the Rent branch uses
                            // trackPropertyView for the success event.
                            if (AppController.getInstance().productTypeCode == 202) {
                                AppUtilities2.getInstance().sendEventWithProperties(GoogleAnalyticsEventCategory.EC_CONTACT_OWNER, "Sent-Buy", new HashMap<>());
                                sendPropertyAnalytics(GoogleAnalyticsEventCategory.EC_CONTACT_OWNER, GoogleAnalyticsEventAction.EA_CONTACT_SUCCESS_DETAIL_PAGE_BUY);
                            } else if (AppController.getInstance().productTypeCode == 201) {
                                AppUtilities2.getInstance().sendEventWithProperties(GoogleAnalyticsEventCategory.EC_CONTACT_OWNER, "Sent-Rent", new HashMap<>());
                                AppUtilities2.getInstance().trackPropertyView(propertyItem, GoogleAnalyticsEventCategory.EC_CONTACT_OWNER, GoogleAnalyticsEventAction.EA_CONTACT_SUCCESS_DETAIL_PAGE_RENT);
                            } else if (AppController.getInstance().productTypeCode == 203) {
                                AppUtilities2.getInstance().sendEventWithProperties(GoogleAnalyticsEventCategory.EC_CONTACT_OWNER, "Sent-Pg", new HashMap<>());
                                sendPropertyAnalytics(GoogleAnalyticsEventCategory.EC_CONTACT_OWNER, GoogleAnalyticsEventAction.EA_CONTACT_SUCCESS_DETAIL_PAGE_PG);
                            } else {
                                AppUtilities2.getInstance().sendEventWithProperties(GoogleAnalyticsEventCategory.EC_CONTACT_OWNER, "Sent-Flatmate", new HashMap<>());
                                sendPropertyAnalytics(GoogleAnalyticsEventCategory.EC_CONTACT_OWNER, GoogleAnalyticsEventAction.EA_CONTACT_SUCCESS_DETAIL_PAGE_FLATMATE);
                            }


                            // When this property is not yet in the contacted map, the map is
                            // cleared and the owner list for chat is fetched again.
                            if (!AppController.getInstance().contactedProperties.containsKey(propertyItem.getPropertyID())) {
                                AppController.getInstance().contactedProperties.clear();
                                AppUtilities2.getInstance().fetchOwnerListForChat(ApiUrls.userProfileContactsUrl);
                            }

                            // Hybrid chat needs a live listing, the chat_via_contact preference
                            // and the hybrid chat configuration flag. Otherwise the
                            // ContactOwnerFragment sheet is shown, provided the activity is not
                            // finishing.
                            if (propertyItem.isLive() && chatViaContact && AppPreferences.getConfiguration().getShouldDisplayHybridChat()) {
                                AppUtilities2.getInstance().openHybridChat(PropertyInDetailActivity.this, "Ineraction_detailpage",
                                        propertyItem.getPropertyID());
                            } else if (!isFinishing()) {
                                if (created) {
                                    // userPlan defaults to "NA" when the reply omits it.
                                    String userPlan = jsonData.optString("userPlan", "NA");
                                    ContactOwnerFragment fragment = ContactOwnerFragment.Companion.newInstanceForProperty(propertyItem, searchSource, userPlan);
                                    fragment.show(getSupportFragmentManager(), ContactOwnerFragment.class.getCanonicalName());
                                }
                            }
                            // Runs after either chat or the sheet, so every SENT reply adds the
                            // geofence and marks the property contacted.
                            addGeofence();
                            contacted = true;
                        } else if (message.equals("LIMIT_EXCEEDED")) {
                            // An empty property type name falls back to the upper-cased cityCode.
                            // The live-activity prompt applies only when its category contains
                            // this name.
                            String defaultPropertyTypeName = AppUtilities2.getPropertyTypeKey().isEmpty() ? cityCode.toUpperCase() : AppUtilities2.getPropertyTypeKey();
                            // The prompt is asked for only when all five checks pass. The plan
                            // screen below opens either way.
                            if (getConfig() != null
                                    && getConfig().getPropertyCategory().contains(defaultPropertyTypeName)
                                    && getConfig().getActive() == 1
                                    && getAppKey() != null
                                    && getLiveViewModel() != null) {
                                getLiveViewModel().showIfNotActive(getAppKey());
                            }
                            // The over-the-contact-limit events use the same 202/201/203/other
                            // product-code split as the SENT branch.
                            if (AppController.getInstance().productTypeCode == 202) {
                                AppUtilities2.getInstance().sendEventWithProperties(GoogleAnalyticsEventCategory.EC_CONTACT_OWNER, "OOC-Buy", new HashMap<>());
                                sendPropertyAnalytics(GoogleAnalyticsEventCategory.EC_CONTACT_OWNER, "plan_detail_contact_Buy");
                            } else if (AppController.getInstance().productTypeCode == 201) {
                                AppUtilities2.getInstance().sendEventWithProperties(GoogleAnalyticsEventCategory.EC_CONTACT_OWNER, "OOC-Rent", new HashMap<>());
                                sendPropertyAnalytics(GoogleAnalyticsEventCategory.EC_CONTACT_OWNER, "plan_detail_contact_Rent");
                            } else if (AppController.getInstance().productTypeCode == 203) {
                                AppUtilities2.getInstance().sendEventWithProperties(GoogleAnalyticsEventCategory.EC_CONTACT_OWNER, "OOC-Pg", new HashMap<>());
                                sendPropertyAnalytics(GoogleAnalyticsEventCategory.EC_CONTACT_OWNER, "plan_detail_contact_Pg");
                            } else {
                                AppUtilities2.getInstance().sendEventWithProperties(GoogleAnalyticsEventCategory.EC_CONTACT_OWNER, "OOC-Flatmate", new HashMap<>());
                                sendPropertyAnalytics(GoogleAnalyticsEventCategory.EC_CONTACT_OWNER, "plan_detail_contact_Flatmate");
                            }
                            // BUY listings open the buyer plans. Other types open the tenant plans
                            // with the contact-owner parameter, as a hybrid page when that
                            // configuration flag is set.
                            if (PropertyItem.ProductType.BUY.equals(propertyItem.getProductType())) {
                                if (AppPreferences.getConfiguration().getEnableHybridResidentialPlans()) {
                                    HybridGenericActivity.start(PropertyInDetailActivity.this, AppPreferences.getPlanUrls().getNb_residential_buyer_url());
                                } else {
                                    Intent buyerPlan = new Intent(PropertyInDetailActivity.this, BuyerPlansActivity.class);
                                    startActivity(buyerPlan);
                                }
                            } else if (AppPreferences.getConfiguration().getEnableHybridResidentialPlans()) {
                                AppPreferences.setNbParam("from:contact_owner");
                                HybridGenericActivity.start(PropertyInDetailActivity.this, AppPreferences.getPlanUrls().getNb_residential_tenant_url());
                            } else {
                                Intent myPlan = new Intent(PropertyInDetailActivity.this, NbMyPlanActivity.class);
                                myPlan.putExtra("source", "contact_owner");
                                startActivity(myPlan);
                            }
                        } else if (message.equals("NO_PLAN_SELECTED")) {
                            AppUtilities2.getInstance().sendFirebaseContentEvent("ContactOwner_chooseplan");
                            if (AppController.getInstance().productTypeCode == 202) {
                                AppUtilities2.getInstance().sendEventWithProperties(GoogleAnalyticsEventCategory.EC_CONTACT_OWNER, "OOC-Buy", new HashMap<>());
                                sendPropertyAnalytics(GoogleAnalyticsEventCategory.EC_CONTACT_OWNER, "plan_detail_contact_Buy");
                            } else if (AppController.getInstance().productTypeCode == 201) {
                                AppUtilities2.getInstance().sendEventWithProperties(GoogleAnalyticsEventCategory.EC_CONTACT_OWNER, "OOC-Rent", new HashMap<>());
                                sendPropertyAnalytics(GoogleAnalyticsEventCategory.EC_CONTACT_OWNER, "plan_detail_contact_Rent");
                            } else if (AppController.getInstance().productTypeCode == 203) {
                                AppUtilities2.getInstance().sendEventWithProperties(GoogleAnalyticsEventCategory.EC_CONTACT_OWNER, "OOC-Pg", new HashMap<>());
                                sendPropertyAnalytics(GoogleAnalyticsEventCategory.EC_CONTACT_OWNER, "plan_detail_contact_Pg");
                            } else {
                                AppUtilities2.getInstance().sendEventWithProperties(GoogleAnalyticsEventCategory.EC_CONTACT_OWNER, "OOC-Flatmate", new HashMap<>());
                                sendPropertyAnalytics(GoogleAnalyticsEventCategory.EC_CONTACT_OWNER, "plan_detail_contact_Flatmate");
                            }
                            if (PropertyItem.ProductType.BUY.equals(propertyItem.getProductType())) {
                                if (AppPreferences.getConfiguration().getEnableHybridResidentialPlans()) {
                                    HybridGenericActivity.start(PropertyInDetailActivity.this, AppPreferences.getPlanUrls().getNb_residential_buyer_url(), "HomeFinder");
                                } else {
                                    Intent buyerPlan = new Intent(PropertyInDetailActivity.this, BuyerPlansActivity.class);
                                    startActivity(buyerPlan);
                                }
                            } else if (AppPreferences.getConfiguration().getEnableHybridResidentialPlans()) {
                                AppPreferences.setNbParam("from:contact_owner");
                                // When the reply asks for basic-plan enrolment, the plan page
                                // opens for result 987. onActivityResult then retries the contact
                                // with deferBasicPlan "false".
                                boolean enrollBasic = jsonData.optBoolean("enrollBasic");
                                if (enrollBasic) {
                                    HashMap<String, String> deferredData = new HashMap<>();
                                    deferredData.put("deferBasicPlan", "planpage_shown");
                                    AppUtilities2.getInstance().trackEventWithExtras(GoogleAnalyticsEventCategory.EC_CONTACT_OWNER, GoogleAnalyticsEventAction.EA_CHOOSE_PLAN, new HashMap<>(), deferredData);
                                    HybridGenericActivity.startForResult(PropertyInDetailActivity.this, 987, AppPreferences.getPlanUrls().getNb_residential_tenant_url(), "HomeFinder");
                                } else {
                                    AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_CONTACT_OWNER, GoogleAnalyticsEventAction.EA_CHOOSE_PLAN);
                                    HybridGenericActivity.start(PropertyInDetailActivity.this, AppPreferences.getPlanUrls().getNb_residential_tenant_url(), "HomeFinder");
                                }
                            } else {
                                Intent myPlan = new Intent(PropertyInDetailActivity.this, NbMyPlanActivity.class);
                                myPlan.putExtra("source", "contact_owner");
                                startActivity(myPlan);
                            }
                        } else if ("PHONE_NOTVERIFIED".equals(message)) {
                            Intent intent = new Intent(PropertyInDetailActivity.this, ChangeMobileNumberActivity.class);
                            startActivity(intent);
                        } else {
                            // Any message not matched above is logged as under process before the
                            // two remaining cases are checked.
                            AppUtilities2.getInstance().sendFirebaseContentEvent("ContactOwner_underprocess");
                            // A substring match here, unlike the exact match in contactOwner, so
                            // any message containing BROKER_NOTVERIFIED takes this branch.
                            if (message.contains("BROKER_NOTVERIFIED")) {
                                if (AppController.getInstance().productTypeCode == 202) {
                                    AppUtilities2.getInstance().sendEventWithProperties(GoogleAnalyticsEventCategory.EC_CONTACT_OWNER, "UnderProcess-Buy", new HashMap<>());
                                } else if (AppController.getInstance().productTypeCode == 201) {
                                    AppUtilities2.getInstance().sendEventWithProperties(GoogleAnalyticsEventCategory.EC_CONTACT_OWNER, "UnderProcess-Rent", new HashMap<>());
                                } else if (AppController.getInstance().productTypeCode == 203) {
                                    AppUtilities2.getInstance().sendEventWithProperties(GoogleAnalyticsEventCategory.EC_CONTACT_OWNER, "UnderProcess-Pg", new HashMap<>());
                                } else {
                                    AppUtilities2.getInstance().sendEventWithProperties(GoogleAnalyticsEventCategory.EC_CONTACT_OWNER, "UnderProcess-Flatmate", new HashMap<>());
                                }

                                Intent returnPopIntent = new Intent();
                                returnPopIntent.putExtra("message", "");
                                // Same pending result as contactOwner: code 1 with an empty
                                // "message".
                                setResult(1, returnPopIntent);
                                ContactOwnerSuccessActivity.startWithProperty(PropertyInDetailActivity.this, propertyItem,
                                        "Owner details will be sent to your email/mobile soon", message, getContactAllowed(PropertyInDetailActivity.this), jsonData.optString("userPlan"), false);
                                new Random();
                            } else if ("PHONE_NOTVERIFIED_NRI".equals(jsonData.getString("message"))) {
                                Intent intent = new Intent(PropertyInDetailActivity.this, ChangeMobileNumberActivity.class);
                                intent.putExtra("NRI_MISSED_CALL", jsonData.optString("nriContactNumber"));
                                startActivity(intent);
                            }
                        }


                    } else if (jsonObject.getString("message").contains("Unknown account")) {
                        jsonObject.getString("message");
                        android.app.AlertDialog alertDialog = new android.app.AlertDialog.Builder(
                                PropertyInDetailActivity.this).create();

                        alertDialog.setMessage("Information mismatch,Go to login screen");

                        alertDialog.setButton("OK", (dialog, which) -> {
                            // The OK button sets result 12 for the caller.
                            PropertyInDetailActivity.this.setResult(12);


                        });

                        alertDialog.show();


                    }
                    // The transition is overridden after every reply that parsed.
                    overridePendingTransition(R.anim.slide_in_up, R.anim.slide_in_up_ret);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public Map<String, String> buildParams() {
                // A fresh map is used, unlike contactOwner's super.buildParams, so only these four
                // fields are sent.
                Map<String, String> formData = new HashMap<String, String>();
                formData.put("email", AppPreferences.getUserEmail());
                formData.put("phone", AppPreferences.getUserMobile());
                formData.put("name", AppPreferences.getUserName());
                formData.put("userId", AppController.getInstance().userId);
                return formData;
            }

            @Override
            public String getUrl() {
                // RENT and FLATMATE map to "rent", PG to "pg", BUY to "resale". Other types leave
                // the category empty, giving "_nbfr=detail-".
                String category = "";
                if (propertyItem.getProductType() == PropertyItem.ProductType.RENT || propertyItem.getProductType() == PropertyItem.ProductType.FLATMATE) {
                    category = "rent";
                } else if (propertyItem.getProductType() == PropertyItem.ProductType.PG) {
                    category = "pg";
                } else if (propertyItem.getProductType() == PropertyItem.ProductType.BUY) {
                    category = "resale";
                }

                // the metro sources fall back to the plain detail source when the parameter can't be added
                String url;
                // A carousel property uses the reco_carousel tag, whatever metro source flag is
                // set.
                if (isContacted(PropertyInDetailActivity.this)) {
                    url = contactUrl + "?_nbfr=reco_carousel";
                } else {
                    if (fromMetroLastSearch) {
                        url = AppUtilities2.getInstance().addQueryParameter(contactUrl, "_nbfr", "ContinueMetroSearch_list");
                        if (url == null) {
                            url = contactUrl + "?_nbfr=detail-" + category;
                        }
                    } else if (fromMetroLastSearchMap) {
                        url = AppUtilities2.getInstance().addQueryParameter(contactUrl, "_nbfr", "ContinueMetroSearch_map");
                        if (url == null) {
                            url = contactUrl + "?_nbfr=detail-" + category;
                        }
                    } else if (fromMetroHighlight) {
                        url = AppUtilities2.getInstance().addQueryParameter(contactUrl, "_nbfr", "metro_highlight_detail");
                        if (url == null) {
                            url = contactUrl + "?_nbfr=detail-" + category;
                        }
                    } else if (fromMetroSearch) {
                        url = AppUtilities2.getInstance().addQueryParameter(contactUrl, "_nbfr", "metro_detail_view");
                        if (url == null) {
                            url = contactUrl + "?_nbfr=detail-" + category;
                        }
                    } else {
                        url = contactUrl + "?_nbfr=detail-" + category;
                    }
                }

                // Later parameters are appended with '&' because every branch above already put a
                // query on the URL. lastTarget is added as nbFr.
                if (!TextUtils.isEmpty(AppController.lastTarget)) {
                    AppController.getInstance();
                    url = url + "&nbFr=" + AppController.lastTarget;
                }
                if (cardPosition != -1) {
                    url = url + "&prop_card_pos=" + cardPosition;
                }

                // send spotlight impression params
                if (propertyItem.isSpotLight()) {
                    // Worked URL: RENT, not from the carousel or metro, empty lastTarget, card
                    // position 3 and no spotlight give
                    // contactUrl?_nbfr=detail-rent&prop_card_pos=3, followed by the deferBasicPlan
                    // parameter.
                    url = url + "&sptl=" + URLEncoder.encode(propertyItem.getSpt_impressions());
                }

                // The deferred-plan flag goes last and is "true" unless the plan page has already
                // returned.
                url = AppUtilities2.getInstance().addQueryParameter(url, "deferBasicPlan", basicPlanDeferred);
                return url;
            }

            @Override
            public void onError(VolleyError error) {
                // An error with no message only shows a server-error toast and returns at once.
                if (error.getMessage() == null) {
                    AppUtilities2.getInstance().showToastAtOffset("Server Error,Please try again", getApplicationContext(), 60);
                    return;
                }
                // A refused connection returns result 1 with a retry message and closes the
                // screen.
                if (error.getMessage().contains("refused")) {
                    Intent returnPopIntent = new Intent();
                    returnPopIntent.putExtra("message", "conection error, please try again");
                    setResult(1, returnPopIntent);
                    finish();
                    overridePendingTransition(R.anim.slide_in_up, R.anim.slide_in_up_ret);
                }
                error.printStackTrace();
                if (loadingDialog != null && loadingDialog.isShowing() && !isFinishing()) {
                    loadingDialog.dismiss();

                }
            }
        }.postFormForString(Request.Method.GET, apiUrl);
    }
    private CardView currentLocationCard;
    private Button callbackButton;
    private String contactText;
    private String baseType;
    private Location deviceLocation;

    /**
     * Static accessor used from callbacks. It returns null until the list is passed in or loaded.
     */
    static ArrayList getContactInterests(PropertyInDetailActivity propertyInDetailActivity) {
        return propertyInDetailActivity.contactInterests;
    }

    /**
     * Draws the promotional nudge strip. The "new_list_page" preference, true by default, picks
     * the detail nudge; otherwise the display nudge is used. A missing nudge hides the strip. The
     * icon loads into backButton and the tag text goes into addressText.
     */
    private void updateNudge() {
        if (propertyItem != null && (propertyItem.getDisplayNudge() != null || propertyItem.getDetailNudge() != null)) {
            PropertyNudgeData propertyNudgeData;
            if (AppPreferences.getBoolean2("new_list_page", true)) {
                propertyNudgeData = propertyItem.getDetailNudge();
            } else {
                propertyNudgeData = propertyItem.getDisplayNudge();
            }
            if (propertyNudgeData == null) {
                detailLayout.setVisibility(View.GONE);
                return;
            } else {
                detailLayout.setVisibility(View.VISIBLE);
            }
            // Color.parseColor throws on a malformed color string, and that call sits outside the
            // try that guards the icon load.
            int[] gradientColors = {Color.parseColor(propertyNudgeData.getStartColor()), Color.parseColor(propertyNudgeData.getEndColor())};
            GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, gradientColors);
            // Left-to-right gradient between the nudge's two colors with a 5px corner radius.
            gradientDrawable.setCornerRadius(5f);
            detailLayout.setBackground(gradientDrawable);
            try {
                Glide.with(AppController.getInstance().getApplicationContext())
                        .load(propertyNudgeData.getIcon())
                        .into(backButton);
            } catch (Exception e) {
            }
            addressText.setText(propertyNudgeData.getTag());


        } else {
            detailLayout.setVisibility(View.GONE);
        }

    }

    /**
     * Static accessor for contactText.
     */
    static String getContactText(PropertyInDetailActivity propertyInDetailActivity) {
        return propertyInDetailActivity.contactText;
    }

    /**
     * Starts the contact flow. A logged-in user goes straight to the request. A signed-up user
     * goes to sign-in, the single flow or the older signup with request code 4, which
     * onActivityResult turns back into the request. Anyone else goes to OwnerDetails with code 12.
     * trackDetailView runs on every path.
     */
    private void contactOwnerOrSignIn() {
        if (AppController.getInstance().isLoggedIn) {
            requestOwnerContactFromDetail();
        } else {
            AppUtilities2.getInstance().trackPropertyItemEvent(propertyItem, GoogleAnalyticsEventCategory.EC_CONTACT_OWNER,
                    GoogleAnalyticsEventAction.EA_CONTACT_OWNER_LOGIN, "detail");
            if (AppController.getInstance().isSignedUp) {
                AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_CONTACT_OWNER, "SignIn_Initiated-contactOwner");
                AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_CONTACT_OWNER, "signup_detail_contact_" + propertyItem.getPropertyType());
                if (AppPreferences.isSignupV2()) {
                    Intent contactOwnerGlobalLoginActivity = new Intent(this, NBSingleSignUpFlowActivity.class);
                    LoginSignupEnum loginSignupEnum = LoginSignupEnum.CONTACT_OWNER;
                    // setLoginGa changes the shared enum constant, so this label stays on
                    // CONTACT_OWNER for any later use.
                    loginSignupEnum.setLoginGa("ld_search_owner_contact_detail");
                    contactOwnerGlobalLoginActivity.putExtra("NBLoginSignupEnum", loginSignupEnum);
                    contactOwnerGlobalLoginActivity.putExtra("propertyItem", propertyItem);
                    Bundle b = AppUtilities2.getInstance().buildPropertyBundle(propertyItem);
                    // The property bundle is added only when AppUtilities2 builds one. A null
                    // bundle leaves just the enum and item extras.
                    if (b != null) {
                        contactOwnerGlobalLoginActivity.putExtras(b);
                    }
                    startActivityForResult(contactOwnerGlobalLoginActivity, 4);
                } else {
                    Intent i = new Intent(this, NBOwnerContactSignupNewFlow.class);
                    i.putExtra("propertyId", propertyItem.getPropertyID());
                    i.putExtra("lat", propertyItem.getLatitude() + "");
                    i.putExtra("lng", propertyItem.getLongitude() + "");
                    Bundle b = AppUtilities2.getInstance().buildPropertyBundle(propertyItem);
                    if (b != null) {
                        i.putExtras(b);
                    }
                    startActivityForResult(i, 4);
                }
            } else {
                Intent intent = new Intent(this, OwnerDetails.class);
                intent.putExtra("propertyId", propertyItem.getPropertyID());
                startActivityForResult(intent, 12);
            }
        }
        trackDetailView();
    }

    /**
     * Static accessor for the carousel flag set from the "isCarouselProperty" extra.
     */
    static Boolean isContacted(PropertyInDetailActivity propertyInDetailActivity) {
        return propertyInDetailActivity.contacted;
    }


    /**
     * Loads the seekers who contacted this listing with a POST, then shows them. A reply with
     * status 200 adds each tenant to contactInterests and to the local database. The finally block
     * shows the dialog even when parsing failed, leaving an empty list with its message. A network
     * error only closes the progress dialog.
     */
    private void loadTenants() {

        if (!AppUtilities2.isNetworkConnected(AppController.getInstance())) {
            AppUtilities2.getInstance().showToastAtOffset(AppController.getInstance().getString(R.string.no_internet_connection), AppController.getInstance(),
                    112);
            return;
        }

        final ProgressDialog progress = new ProgressDialog(this);
        progress.setCancelable(false);
        progress.setMessage(getString(R.string.loading));

        progress.show();
        new ApiRequestHandler() {


            @Override
            public void onStringResponse(String response) {

                try {
                    // The list is replaced on every reply, so a later tap shows exactly what this
                    // load returned.
                    contactInterests = new ArrayList<ContactInterest>();
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.optInt("status") == HttpURLConnection.HTTP_OK) {
                        JSONArray tenants = jsonObject.optJSONArray("data");
                        if (tenants != null) {
                            LocalDatabase dbHandler = LocalDatabase.getInstance();
                            dbHandler.openWriteDatabase();

                            for (int i = 0; i < tenants.length(); i++) {
                                JSONObject tenantJson = (JSONObject) tenants.get(i);
                                DecimalFormat formatter = new DecimalFormat("###,##,###",
                                        AppUtilities2.getEnglishFormatSymbols());
                                // Each entry is described by the rent and title, for example
                                // "20,000, 2 BHK Flat".
                                String propertyDesc = propertyItem.getRent() + ", " +
                                        propertyItem.getPropertyTitle();
                                ContactInterest tenant = new ContactInterest(propertyItem.getPropertyID(),
                                        propertyDesc, tenantJson.optString("tenant_id"),
                                        tenantJson.optString("tenant_name"),
                                        tenantJson.optString("tenant_phone"),
                                        tenantJson.optString("tenant_email"),
                                        ContactInterest.PersonType.TENANT,
                                        tenantJson.optString("contacted_on"));
                                getContactInterests(PropertyInDetailActivity.this).add(tenant);
                                dbHandler.insertContactInterest(tenant);
                            }
                            // The database is closed only when the data array exists, because it
                            // is opened inside that check.
                            dbHandler.closeDatabase();
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();

                } finally {
                    if (PropertyInDetailActivity.this != null && !PropertyInDetailActivity.this.isFinishing() && progress != null && progress.isShowing() &&
                            !PropertyInDetailActivity.this.isFinishing()) {
                        progress.dismiss();
                    }
                    showContactInterests(PropertyInDetailActivity.this, getContactInterests(PropertyInDetailActivity.this));
                }
            }

            @Override
            public void onJsonResponse(JSONObject response) {

            }


            @Override
            public String getUrl() {
                // The "@propertyID" placeholder in the enquiries URL is replaced with this
                // property's id.
                return ApiUrls.propertyEnquiriesUrl.replace("@propertyID", propertyItem.getPropertyID());
            }

            @Override
            public void onError(VolleyError error) {
                error.printStackTrace();
                if (progress != null && progress.isShowing() && !PropertyInDetailActivity.this.isFinishing()) {
                    progress.dismiss();
                }
            }

            @Override
            public Map<String, String> buildParams() {
                return super.buildParams();
            }

        }.postFormForString(1);


    }


    /**
     * requestProgressDialog is reassigned by several flows, so a dismissal through this accessor
     * reaches whichever dialog was created last.
     */
    static ProgressDialog getProgressDialog(PropertyInDetailActivity propertyInDetailActivity) {
        return propertyInDetailActivity.requestProgressDialog;
    }

    /**
     * Listing category 201 maps to "rent" and 202 to "sale". Any other category gives "".
     */
    private String getListingType() {
        if (AppController.getInstance().listingCategory == 201) {
            return "rent";
        } else if (AppController.getInstance().listingCategory == 202) {
            return "sale";
        }
        return "";
    }

    /**
     * Static accessor for loadingDialog, which is null after onDestroy or a location connection
     * failure.
     */
    static ProgressDialog getLoadingDialog(PropertyInDetailActivity propertyInDetailActivity) {
        return propertyInDetailActivity.loadingDialog;
    }


    /**
     * Loads what the server knows about this user's contact with the owner. "contacted" sets
     * callMode. When true, the owner's details are shown and cached as a ContactInterest. In every
     * case the owner name in the feedback data is updated, and the visit schedule is stored and
     * shown. Each caller in this class passes false, so the dialer branch is not taken from here.
     */
    private void fetchOwnerContact(final boolean callOwner) {
        if (!AppUtilities2.isNetworkConnected(AppController.getInstance())) {
            AppUtilities2.getInstance().showToastAtOffset(AppController.getInstance().getString(R.string.no_internet_connection), AppController.getInstance(),
                    112);
            return;
        }
        new ApiRequestHandler() {

            @Override
            public void onJsonResponse(JSONObject response) {

            }

            @Override
            public void onStringResponse(String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    JSONObject dataJson = json.optJSONObject("data");
                    if (dataJson != null) {
                        // The server value replaces callMode, so a cached "contacted" state is
                        // corrected when the server says otherwise.
                        callMode = dataJson.optBoolean("contacted");

                        if (getContactAllowed(PropertyInDetailActivity.this)) {
                            String contactedOnTime = dataJson.optString("contacted_time");
                            ownerEmail = dataJson.optString("owner_email");
                            ownerPhone = dataJson.optString("owner_phone");

                            // Go straight to the dialer and skip the rest of the update
                            if (callOwner && dataJson.has("redirectToDialler") && !propertyItem.isLive()) {
                                AppUtilities2.dialNumber(PropertyInDetailActivity.this, ownerPhone);
                                return;
                            } else {
                                callText.setText(ownerPhone);
                                contactCard.setVisibility(View.VISIBLE);
                                // showContactDetails below relabels the same buttons with the
                                // callback text, so that later label is the one left on screen.
                                updateButtonText(getString(R.string.contacted));
                                DecimalFormat formatter = new DecimalFormat("###,##,###", AppUtilities2.getEnglishFormatSymbols());

                                String propertyDesc = propertyItem.getRent() + ", " + propertyItem.getPropertyTitle();
                                ContactInterest owner = new ContactInterest(propertyItem.getPropertyID(), propertyDesc,
                                        "", dataJson.optString("owner_name"), ownerPhone, ownerEmail, ContactInterest.PersonType.OWNER, contactedOnTime);

                                showContactDetails(owner);
                                LocalDatabase dbHandler = LocalDatabase.getInstance();
                                dbHandler.openWriteDatabase();
                                dbHandler.insertContactInterest(owner);
                                dbHandler.closeDatabase();
                            }

                        }
                        updateOwnerNameInFeedback(propertyItem.getPropertyID(), dataJson.optString("owner_name"));
                        // slotBooked decides whether showScheduleDetails reveals the visit block.
                        // The record is stored either way.
                        boolean visitScheduled = dataJson.optBoolean("slotBooked");
                        PropertyScheduleData ownerSchedule = new PropertyScheduleData(dataJson.optString("visitId"), dataJson.optString("tenantVisitDate"),
                                dataJson.optString("tenantVisitTime"), dataJson.optString("tenantVisitDay"),
                                dataJson.optString("timeSlotMessage"), propertyItem.getPropertyID(), dataJson.optString("tenantVisitState"), visitScheduled);
                        LocalDatabase dbHandler = LocalDatabase.getInstance();
                        dbHandler.openWriteDatabase();
                        dbHandler.insertPropertySchedule(ownerSchedule);
                        dbHandler.closeDatabase();

                        showScheduleDetails(ownerSchedule);

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }


            @Override
            public String getUrl() {
                // GET on the contacted-user URL with the property id appended.
                return ApiUrls.contactedUserUrl + propertyItem.getPropertyID();
            }

            @Override
            public void onError(VolleyError error) {
                error.printStackTrace();
            }

            @Override
            public Map<String, String> buildParams() {
                return super.buildParams();
            }

        }.postFormForString(0);
    }


    static String getChatContactInfo(PropertyInDetailActivity propertyInDetailActivity) {
        return propertyInDetailActivity.chatContactInfo;
    }

    /**
     * When the client is not yet connected, onConnected calls requestLocation once the connection
     * succeeds.
     */
    private void connectLocation() {
        if (googleApiClient.isConnected()) {
            requestLocation();
        } else {
            googleApiClient.connect();
        }
    }

    static GoogleApiClient getLocationClient(PropertyInDetailActivity propertyInDetailActivity) {
        return propertyInDetailActivity.googleApiClient;
    }

    /**
     * Builds an intent that carries only ids, with no "property" extra. onCreate then takes
     * propertyId and baseType from the extras, fetches the listing, and reads "clone" into
     * closeOnBack.
     */
    public static Intent newIntent(Context context, String propertyId, String baseType, String source, Boolean clone) {
        Bundle bundle = new Bundle();
        bundle.putString("propertyId", propertyId);
        bundle.putString("baseType", baseType);
        bundle.putString("source", source);
        bundle.putBoolean("clone", clone);
        return new Intent(context, PropertyInDetailActivity.class).putExtras(bundle);
    }

    static Location getDeviceLocation(PropertyInDetailActivity propertyInDetailActivity) {
        return propertyInDetailActivity.deviceLocation;
    }

    /**
     * Sends a logged-out user to sign-in with request code 5. onActivityResult then replays
     * toggleShortlist with the mark or unmark state saved in chatSource.
     */
    private void shortlistProperty() {
        if (AppPreferences.isSignupV2()) {
            LoginSignupEnum loginSignupEnum = LoginSignupEnum.SHORT_LIST_PROPERTY;
            loginSignupEnum.setLoginGa("ld_search_shortlist_detail");
            Intent signupActivity = new Intent(this, NBSingleSignUpFlowActivity.class);
            signupActivity.putExtra("NBLoginSignupEnum", loginSignupEnum);
            signupActivity.putExtra("propertyItem", propertyItem);
            Bundle b = AppUtilities2.getInstance().buildPropertyBundle(propertyItem);
            if (b != null) {
                signupActivity.putExtras(b);
            }
            startActivityForResult(signupActivity, 5);
        } else {
            AppUtilities2.getInstance().startOwnerSignupForResult(this, 5);
        }
    }

    static String getLeadId(PropertyInDetailActivity propertyInDetailActivity) {
        return propertyInDetailActivity.leadId;
    }

    static String getBaseType(PropertyInDetailActivity propertyInDetailActivity) {
        return propertyInDetailActivity.baseType;
    }

    /**
     * Runs after the fetch reply has rebuilt the views. It rebinds the view-count card and its
     * texts to the headerCard2 ids and resets the photo placeholder. updateViewCountCard("0") then
     * fills the owner view-count texts with the zero-view wording.
     */
    private void bindViews() {
        viewCountCard = findViewById(R.id.headerCard2);
        listingTypeText = findViewById(R.id.listingTypeText);
        areaView = findViewById(R.id.areaView);
        photoView = findViewById(R.id.photoView);
        audienceText = findViewById(R.id.audienceText);
        actionButton = findViewById(R.id.actionButton);
        photoView.setImageResource(R.drawable.noimge_sq);
        updateViewCountCard("0");
    }

    static String getApiUrl(PropertyInDetailActivity propertyInDetailActivity) {
        return propertyInDetailActivity.apiUrl;
    }
    LinearLayout ownerPhonePlaceholderLayout;
    CardView mLoanLabelLayout;
    LinearLayout carpetAreaLayout;
    CardView mBuyLabelLayout;
    CardView mLoanLabel1Layout;
    CardView mLoanLabel2Layout;
    CardView furlencoCard;
    CardView amenitiesCard;
    CardView feesCard;
    TextView sizeLabel;
    private TextView buyerEnquirySubtext;
    TextView priceValueText;
    TextView sizeText;
    private TextView depositView;
    TextView priceTagText;
    private TextView tenancyFeeView;
    ImageView heroImage;
    TextView priceExtraTagText;
    private TextView tenancyFeeLabelView;
    TextView sizeView;
    private CardView mTenancyAgreementCard;
    LinearLayout contactOwnerLayout;
    TextView loanText;
    LinearLayout ownerEnquiriesLayout;
    TextView contactedOnText;
    NestedScrollView scrollView;
    FloatingActionButton mainFab;
    private ImageView maintenanceIcon;
    TextView priceSubText;
    TextView toolbarTitle;
    TextView extraInfoText;
    com.github.clans.fab.FloatingActionButton fabButton;
    Button closeButton;
    LinearLayout collapsedTitleLayout;
    String shareUrl;
    private CardView promoCard;
    public short screenType;
    private int flowMode;
    String leadSource;
    String pageTitle;
    private View.OnClickListener contactClickListener;

    /**
     * Binds every card and listener to propertyItem. The sections shown depend on product type
     * (BUY, RENT, FLATMATE, PG) and on whether the viewer owns the listing. It commits the detail
     * fragments, builds the photo carousel and calls updateActionVisibility. It runs once with an
     * item from the extras and again after the detail fetch, so propertyItem must be set before
     * each call.
     */
    private void initViews() {
        coordinatorLayout = findViewById(R.id.bottomBar);
        inflater = getLayoutInflater();

        HashMap<String, String> nbCities = AppPreferences.getConfiguration().getNbEstimateCities();
        String nbPropertyType = AppPreferences.getConfiguration().getNbEstimatePropertyType();
        // The valuation card needs the city in the estimate-cities map, that city's entry
        // containing the current property type key, and the estimate property type text containing
        // this listing's type. If any check fails, the card is hidden.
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
                        // Independent houses and standalone buildings are valued by locality id;
                        // other types by building id. The society name is URL-encoded as UTF-8,
                        // and any failure is logged instead of opening the page.
                        String source =
                                !propertyItem.getPropertyType().equals("Independent House/Villa") && !propertyItem.getPropertyType().equals("Standalone Building") ?
                                String.format(getString(R.string.url_ad325_pff), propertyItem.getCity(), "building", propertyItem.getBuildingId(), URLEncoder.encode(propertyItem.getSociety(), "utf-8"), chatContactInfo) :
                                String.format(getString(R.string.url_ad325_pff), propertyItem.getCity(), "locality", propertyItem.getNbLocalityId(), URLEncoder.encode(propertyItem.getSociety(), "utf-8"), chatContactInfo);
                        HybridGenericActivity.start(PropertyInDetailActivity.this, source);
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
        contactOwnerLayoutButton = findViewById(R.id.contact_button_2);
        scheduleVisitButton = findViewById(R.id.schedule_visit_button);
        // favorite is only true on the run after the fetch reply, so the first run keeps the
        // default label.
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
        // setupServicesList can only match a "rent" entry, so PG and FLATMATE listings also end
        // with the services bar hidden.
        if (!propertyItem.getProductType().equals(BUY)) {
            setupServicesList(propertyItem.getProductType());
        } else {
            bottomBar.setVisibility(View.GONE);
        }
        plotAreaLayout = findViewById(R.id.contactLayout4);
        TextView plotAreaView = findViewById(R.id.sizeView);

        plotAreaView.setText("NA");
        // BUY apartments start with the plot layout hidden, but the check below shows it again
        // when a valid plot area exists.
        if (propertyItem.getProductType().equals(BUY) && propertyItem.getPropertyType().equals("Apartment")) {
            plotAreaLayout.setVisibility(View.GONE);
        }
        // A non-numeric plot area counts as valid. "1200" shows "1200\nSq. Ft.", "0" stays hidden,
        // "abc" shows "abc\nSq. Ft.", and text containing "null" is skipped.
        boolean hasValidPlotArea;
        try {
            hasValidPlotArea = Integer.parseInt(propertyItem.getPlotArea()) > 0;
        } catch (Exception ignored) {
            hasValidPlotArea = true;
        }
        if (!TextUtils.isEmpty(propertyItem.getPlotArea()) && !propertyItem.getPlotArea().contains("null")
                && hasValidPlotArea) {
            boolean showPlotLayout = true;
            try {
                showPlotLayout = Integer.parseInt(propertyItem.getPlotArea()) != 0;
            } catch (Exception ignored) {
                // a plot area that is not a number is still shown
            }
            if (showPlotLayout) {
                plotAreaLayout.setVisibility(View.VISIBLE);
                plotAreaView.setText(propertyItem.getPlotArea() + "\nSq. Ft.");
            }
        }
        // BUY shows the sale agreement and "Buyer Enquiries". RENT and FLATMATE show the rental
        // agreement and "Tenant Enquiries". Other types hide the agreement.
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
        updateSlotLayout = findViewById(R.id.contactLayout3);
        ownerEnquiriesLayout = findViewById(R.id.owner_enquiries_layout);
        updateSlotLayout.setOnClickListener(new View.OnClickListener() {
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
                // A cached list is shown at once. Otherwise loadTenants fetches the list and then
                // shows it.
                if (getContactInterests(PropertyInDetailActivity.this) != null) {
                    showContactInterests(PropertyInDetailActivity.this, getContactInterests(PropertyInDetailActivity.this));
                } else {
                    loadTenants();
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
        carouselFlagView = findViewById(R.id.carouselFlagView);

        buyerEnquiriesText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showOwnerOptions();
            }
        });
        // The activation banner, contact count and callback text all open openPropertyDetail, each
        // after the same offline check.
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
        fabHintImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fabHintImage.setVisibility(View.GONE);
                actionMenu.open(true);
            }
        });
        locationCard = findViewById(R.id.rl_location_card);
        heroImage = findViewById(R.id.iv_hero_image);
        fabButton = findViewById(R.id.fab_button);


        // The fab, the banner itself and the schedule and contact taps all toggle the banner
        // reveal.
        mainFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleBannerReveal();
            }
        });
        loanSectionLayout = findViewById(R.id.contactlayout);
        packersMoversCard = findViewById(R.id.packersMoverCard);
        packersMoversCard.setVisibility(View.GONE);
        packersMoversCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String source = "";
                // Listing category 201 is tagged DETAIL-RENT and 203 DETAIL-PG, and both also send
                // an event. 204 is tagged DETAIL-SHARED. Other categories send an empty source.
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
        // BUY shows the home-loan feature card, with the configured image when there is a URL and
        // the built-in template otherwise. Other types hide it and show the packers card unless
        // the "show_pnm_card" preference, true by default, is off.
        if (propertyItem.getProductType() == BUY) {
            featureCard.setVisibility(View.VISIBLE);
            LinearLayout nbHomeLoanTemplate = featureCard.findViewById(R.id.layout_nb_home_loan_template);
            ImageView imageView = featureCard.findViewById(R.id.imageView);
            ListPageDynamicCardConfig config = AppPreferences.getConfiguration().getListPageCardsConfig();
            if (!TextUtils.isEmpty(config.getHomeLoanImageUrl())) {
                nbHomeLoanTemplate.setVisibility(View.GONE);
                imageView.setVisibility(View.VISIBLE);
                // Glide is not started once the activity is destroyed or finishing.
                if (!isDestroyed() && !isFinishing()) {
                    Glide.with(this).load(config.getHomeLoanImageUrl())
                            .into(imageView);
                }
            } else {
                nbHomeLoanTemplate.setVisibility(View.VISIBLE);
                imageView.setVisibility(View.GONE);
            }
            packersMoversCard.setVisibility(View.GONE);
        } else {
            featureCard.setVisibility(View.GONE);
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
                        "DETAIL-BUY", chatContactInfo));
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

                    // BUY opens the sale agreement and other types the rental agreement. An
                    // owner's listing adds "-OWNER" to the source tag, and any exception shows a
                    // generic error toast.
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

        // Inflated without attaching to coordinatorLayout. The params give it full width and a
        // height of 40dp.
        actionBottomBar = (RelativeLayout) inflater.inflate(R.layout.action_bottom_bar, coordinatorLayout, false);
        ViewGroup.LayoutParams actionBottomBarParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                AppUtilities2.getInstance().dpToPx(40)
        );
        actionBottomBar.setLayoutParams(actionBottomBarParams);
        actionBottomBar.setGravity(Gravity.CENTER_HORIZONTAL);

        collapsingToolbar = findViewById(R.id.collapsingToolbar);
        collapsedTitleLayout = findViewById(R.id.collapsedTitleLayout);
        AppBarLayout appBarLayout = findViewById(R.id.appBarLayout);
        appBarLayout.addOnOffsetChangedListener(new AppBarStateListener() {
            @Override
            public void onStateChanged(AppBarLayout appBarLayout, State state) {
                // The title row under the toolbar is only visible while the app bar is fully
                // collapsed.
                if (state == State.COLLAPSED){
                    collapsedTitleLayout.setVisibility(View.VISIBLE);
                }else {
                    collapsedTitleLayout.setVisibility(View.INVISIBLE);
                }
            }
        });
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int offset) {
                if (isReloadPending(PropertyInDetailActivity.this)) {
                    // While hideSummary is true, the bottom bar appears once the app bar has moved
                    // at least 10px up. An offset of -4 keeps it hidden, -10 shows it.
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
        // An empty listener still makes the layout clickable, so taps on it do not reach the views
        // underneath.
        ownerContactLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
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
                // ACTION_DIAL only opens the dialer with the number filled in, so no call
                // permission is needed.
                Intent intent = new Intent(Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel:" + ownerPhone));
                startActivity(intent);
            }
        });
        contactEmailText = findViewById(R.id.contactOwnerEmailTv);
        contactEmailText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The owner email is trimmed before it is put into the mailto URI.
                Intent emailIntent = new Intent(Intent.ACTION_SENDTO,
                        Uri.fromParts("mailto", ownerEmail.trim(), null));
                startActivity(Intent.createChooser(emailIntent, "Send email..."));
            }
        });
        // Cached or server contact data is only loaded for a logged-in user.
        if (AppController.getInstance().isLoggedIn) {
            loadContactState();
        }

        // One transaction fills all fragment slots, and each fragment receives the property and
        // SLP flag through withArguments.
        fragmentTransaction = getSupportFragmentManager().beginTransaction();

        rmCustomerLayout = findViewById(R.id.rm_customer_card);
        if (propertyItem.getProductType().equals(PG)) {
            fragmentTransaction.replace(R.id.rm_customer_layout, withArguments(new PgDetailsFragment()));
        } else {
            rmCustomerLayout.setVisibility(View.GONE);
        }
        fragmentTransaction.replace(R.id.property_card_layout, withArguments(new PropertyCardFragment()));
        // The description slot is hidden when the listing has no description, but the fragment is
        // still added.
        findViewById(R.id.nearby_fragment).setVisibility(propertyItem.isDescEmpty() ? View.GONE : View.VISIBLE);
        fragmentTransaction.replace(R.id.nearby_fragment, withArguments(new DescriptionFragment()));
        fragmentTransaction.replace(R.id.walkScore, withArguments(new WalkScoreFragment()));

        depositCard = findViewById(R.id.ll_deposit_card);
        if (propertyItem.getProductType().equals(PG)) {
            fragmentTransaction.replace(R.id.deposit_card, withArguments(new DepositCardFragment()));
        } else {
            depositCard.setVisibility(View.GONE);
        }

        fragmentTransaction.replace(R.id.bank_offer_card, withArguments(new BankOfferFragment()));
        fragmentTransaction.replace(R.id.planviewfragment, withArguments(new PlanViewFragment()));
        fragmentTransaction.replace(R.id.ownerNote, withArguments(new OwnerNoteFragment()));
        insightsCard = findViewById(R.id.rl_insights_card);
        // Insights are added only for RENT. The card becomes visible later through the
        // INSIGHTS_AVAILABLE or RENTO_METER_AVAILABLE events.
        if (propertyItem.getProductType().equals(RENT)) {
            fragmentTransaction.replace(R.id.rental_insights_card, withArguments(new PropertyInsightsFragment()));
        }

        fragmentTransaction.replace(R.id.visitReqs, withArguments(new VisitRequestsFragment()));
        if (!isFinishing()) {
            // The commit is skipped when the screen is already finishing, for example after a
            // forward to the commercial screen.
            fragmentTransaction.commitAllowingStateLoss();
        }

        toolbarTitle = toolbar.findViewById(R.id.toolbar_title);
        toolbarTitle.setText(propertyItem.getTitle());
        typeImage = findViewById(R.id.typeOfSizeImage);

        // The owner opens the edit screen. A seeker sends a one-time photo request, and once the
        // label reads "photos requested" further taps return early. A logged-out user signs in
        // with code 6, after which onActivityResult replays this click.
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
                if (AppController.getInstance().isLoggedIn) {
                    if (propertyItem.isOwnerProperty()) {
                        openEditListing();
                    } else {

                        if (TextUtils.equals(contactButton.getText(), getString(R.string.photos_requested))) {
                            return;
                        }

                        if (!AppUtilities2.isNetworkConnected(AppController.getInstance())) {
                            AppUtilities2.getInstance().showToastAtOffset(AppController.getInstance().getString(R.string.no_internet),
                                    AppController.getInstance(), 112);
                            return;
                        }
                        requestProgressDialog = new ProgressDialog(PropertyInDetailActivity.this);
                        // This request's dialog can be cancelled, unlike the other progress
                        // dialogs on this screen.
                        getProgressDialog(PropertyInDetailActivity.this).setCancelable(true);
                        getProgressDialog(PropertyInDetailActivity.this).setMessage("Requesting...");
                        getProgressDialog(PropertyInDetailActivity.this).show();

                        new ApiRequestHandler(){
                            @Override
                            public void onStringResponse(String response) {
                                if (PropertyInDetailActivity.getProgressDialog(PropertyInDetailActivity.this) != null
                                        && PropertyInDetailActivity.getProgressDialog(PropertyInDetailActivity.this).isShowing()
                                        && !PropertyInDetailActivity.this.isFinishing()) {
                                    PropertyInDetailActivity.getProgressDialog(PropertyInDetailActivity.this).dismiss();
                                }
                                // Any reply, whatever its content, marks the request as sent and
                                // adds the check icon.
                                contactButton.setText(R.string.photos_requested);
                                contactButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_check_small, 0, 0, 0);

                            }

                            @Override
                            public void onJsonResponse(JSONObject response) {

                            }

                            @Override
                            public String getUrl() {
                                // The "@propertyID" placeholder in the request-image URL is
                                // replaced with this property's id.
                                return "" + ApiUrls.requestImageUrl.replace("@propertyID", propertyItem.getPropertyID());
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

        // The carousel uses photoPager, the arrows, the counter and typeImage, so it must run
        // after all of them have been looked up.
        setupPhotoCarousel();

        nextArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // ViewPager clamps an index past either end, so a tap at the last or first page
                // does not move, but the event is still logged.
                int nextItem = photoPager.getCurrentItem()+1;
                photoPager.setCurrentItem(nextItem,true);
                AppUtilities2.getInstance().trackEventWithExtras(EC_PROPERTY_DETAILS_LIST_PAGE,"photoRightScroll-carousel", new HashMap<String, String>(), AppUtilities.instance.buildPropertyEventMap(propertyId, cityCode,"detail_photo"));
            }
        });

        prevArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int prevItem = photoPager.getCurrentItem()-1;
                photoPager.setCurrentItem(prevItem, true);
                AppUtilities2.getInstance().trackEventWithExtras(EC_PROPERTY_DETAILS_LIST_PAGE,"photoLeftScroll-carousel", new HashMap<String, String>(),AppUtilities.instance.buildPropertyEventMap(propertyId, cityCode,"detail_photo"));
            }
        });

        mBuyLabelLayout = findViewById(R.id.rl_buy_label_layout);
        titleText = findViewById(R.id.titleShort);
        subTitleText = findViewById(R.id.subTitle);
        priceValueText = findViewById(R.id.priceValue);
        priceSubText = findViewById(R.id.priceSubText);
        // Runs of whitespace collapse to one space, so "2  BHK\n Flat" becomes "2 BHK Flat".
        titleText.setText(propertyItem.getPropertyTitle().replaceAll("\\s+", " ").trim());

        // The recent-views line needs at least 2 views in the last 24 hours.
        if (propertyItem.getActiveViewCount() >= 2) {
            if (emailView != null) {
                emailView.setVisibility(View.VISIBLE);
                emailView.setText(propertyItem.getActiveViewCount() + " people viewed this property in last 24 hours");
            }
        }
        if (!TextUtils.isEmpty(propertyItem.getSubTitle())) {
            if (!TextUtils.isEmpty(propertyItem.getSubTitle())) {
                propertyItem.getSubTitle().replace("at NA,", "");
            }
            // The HTML of the secondary title is shown, not the plain subtitle that was checked.
            subTitleText.setText(Html.fromHtml(propertyItem.getSecondaryTitle()));
        }

        mLoanLabelLayout = findViewById(R.id.rl_loan_label_layout);
        priceExtraTagText = findViewById(R.id.priceExtraTag1);
        priceTagText = findViewById(R.id.priceTag);
        furnishingText = findViewById(R.id.secondPriceValue);
        furnishingText.setText(propertyItem.getFurnishing());
        mLoanLabel1Layout = findViewById(R.id.loan_layout);
        mLoanLabel2Layout = findViewById(R.id.loan_layout2);
        // PG shows the per-person rent and hides all loan labels. RENT and FLATMATE show rent,
        // size, the maintenance note and the deposit. Other types show the formatted cost and the
        // EMI.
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
        // BUY offers the eligibility check on the home-loan page. Other types show "Apply Loan",
        // visible only when the listing has a loan available.
        if (propertyItem.getProductType() == BUY) {
            eligibilityHint.setVisibility(View.VISIBLE);
            checkEligibilityButton.setVisibility(View.VISIBLE);
            checkEligibilityButton.setText("Check Eligibility");
            checkEligibilityButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppUtilities2.openHomeLoan(PropertyInDetailActivity.this, AppUtilities2.buildRedirectUrl("detail-buy-check",
                            "detailPage", "DETAIL-CTA-BUY", chatContactInfo));
                    AppUtilities2.getInstance().trackEvent(EC_PageOpen, "HomeLoan_detail");
                }
            });
        } else {
            eligibilityHint.setVisibility(View.GONE);
            checkEligibilityButton.setText("Apply Loan");
            if (propertyItem.isLoanAvailable()) {
                checkEligibilityButton.setVisibility(View.VISIBLE);
            }
            checkEligibilityButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppUtilities2.getInstance().trackEvent(EC_NB_APPLY_LOAN, "ApplyLoan-open-rent");
                    if (AppController.getInstance().isLoggedIn) {
                        // The "shouldShowHybridURL" preference switches between the hybrid loan
                        // page at the "hybridUrl" preference and the native loan screen.
                        if (AppPreferences.getBoolean2("shouldShowHybridURL", false)) {
                            HybridGenericActivity.start(PropertyInDetailActivity.this, AppPreferences.getString2("hybridUrl", "https://loans.example"),"Home Loan");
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
        // A carpet area above 0 is shown as "<value>\nSq. Ft.". Otherwise the row is hidden.
        if (propertyItem.getCarpetAreaValue() > 0) {
            carpetAreaLayout.setVisibility(View.VISIBLE);
            sizeView.setText(propertyItem.getCarpetAreaValue() + "\nSq. Ft.");
        } else {
            carpetAreaLayout.setVisibility(View.GONE);
        }

        loanVerifiedImage = findViewById(R.id.loan_verified_image);
        loanVerifiedText = findViewById(R.id.loan_verified_text);
        // Only the not-verified state changes the defaults from the layout.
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
        reportBrokerText = findViewById(R.id.report_broker_text);

        // One intent serves all three report links. Each tap overwrites "reason" and "property"
        // before starting the report screen.
        final Intent reportDialogIntent = new Intent(PropertyInDetailActivity.this, NBReportPropertyActivity.class);

        emiText.setPaintFlags(emiText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        loanText.setPaintFlags(loanText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        reportBrokerText.setPaintFlags(reportBrokerText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        emiText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The EMI link reports the listing with reason GONE.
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
                // The loan link reports the listing with reason WRONG.
                Bundle bundle = new Bundle();
                bundle.putString("reason", "WRONG");
                bundle.putSerializable("property", propertyItem);
                reportDialogIntent.putExtras(bundle);
                startActivity(reportDialogIntent);
            }
        });
        reportBrokerText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The broker link reports the listing with reason BROKER.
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
                    // leadType is never null here, because onCreate defaults it to NEW_LEAD.
                    if (leadType.equals(INTERESTED_LEAD)) {
                        showVisitDialog(leadId);
                    } else {
                        acceptRmLead();
                    }
                }
            });
        }
        rmLeadRejectLayout = findViewById(R.id.contact_layout_2);
        if (rmLeadRejectLayout != null) {
            rmLeadRejectLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (leadType.equals(INTERESTED_LEAD)) {
                        final RejectionReasonFragment dialog = new RejectionReasonFragment();
                        Bundle bundle = new Bundle();
                        bundle.putString("rmLeadID", leadId);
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
                                // Result 102 tells the caller the RM lead was rejected.
                                setResult(102);
                                Map<String, String> eventProperties = new HashMap<>();
                                eventProperties.put("negative_action_name", negativeLeadActionName);
                                AppUtilities2.getInstance().sendCustomEvent(getTag(), "detail_page_reject_rm_lead", eventProperties);
                                finish();
                            }
                        });
                    } else {
                        final RejectLeadDialogFragment dialog = new RejectLeadDialogFragment();
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("rmLeadID", leadId);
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
                                setResult(102);
                                Map<String, String> eventProperties = new HashMap<>();
                                eventProperties.put("negative_action_name", negativeLeadActionName);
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
                toggleBannerReveal();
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

                // A logged-in user opens the tenant scheduler with code 0, whose OK result reloads
                // the contact state. Otherwise sign-in uses code 2, and onActivityResult opens the
                // scheduler after login.
                if (AppController.getInstance().isLoggedIn) {
                    Intent intent = new Intent(PropertyInDetailActivity.this, SchedulerTenantActivity.class);
                    intent.putExtra("propertyId", propertyItem.getPropertyID());
                    intent.putExtra("alreadyContacted", getContactAllowed(PropertyInDetailActivity.this));
                    startActivityForResult(intent, 0);
                    // The banner holding this option was visible when tapped, so toggling it hides
                    // it again.
                    toggleBannerReveal();
                } else if (AppController.getInstance().isOwnerSignup) {
                    if (AppPreferences.isSignupV2()) {
                        Intent mIntent = new Intent(PropertyInDetailActivity.this, NBSingleSignUpFlowActivity.class);
                        mIntent.putExtra("NBLoginSignupEnum", LoginSignupEnum.SCHEDULE_VISIT);
                        Bundle signupBundle = AppUtilities2.getInstance().buildPropertyBundle(propertyItem);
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

                // The attempt is counted only while no owner contact has been taken.
                if (!getContactAllowed(PropertyInDetailActivity.this)) {
                    AppUtilities2.getInstance().trackPropertyItemEvent(propertyItem,
                            GoogleAnalyticsEventCategory.EC_CONTACT_OWNER,
                            GoogleAnalyticsEventAction.EA_CONTACT_OWNER_ATTEMPTED, "chat_detail");
                }

                // A logged-in user goes through startOwnerChat. After sign-in with code 3,
                // onActivityResult runs requestOwnerContactFromDetail instead of the chat check.
                if (AppController.getInstance().isLoggedIn) {
                    startOwnerChat();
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
                toggleBannerReveal();
            }
        });
        // An owner sees the slot and enquiry options. Seekers see scheduling and contact.
        if (propertyItem.isOwnerProperty()) {
            tenantScheduleLayout.setVisibility(View.GONE);
            contactOwnerLayout.setVisibility(View.GONE);
            updateSlotLayout.setVisibility(View.VISIBLE);
            ownerEnquiriesLayout.setVisibility(View.VISIBLE);
        } else {
            tenantScheduleLayout.setVisibility(View.VISIBLE);
            contactOwnerLayout.setVisibility(View.VISIBLE);
            updateSlotLayout.setVisibility(View.GONE);
            ownerEnquiriesLayout.setVisibility(View.GONE);
        }

        closeButton = (Button) findViewById(R.id.closeButtonBottomBar);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Close returns result 1. Done sets refreshRequired and returns result 2.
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
        ownerPhonePlaceholderLayout = (LinearLayout) findViewById(R.id.ll_owner_phone_place_holder);
        actionsLayout = (LinearLayout) findViewById(R.id.actions_layout);

        viewCountCard = (CardView) findViewById(R.id.rl_header_card_2);

        amenitiesCard.setVisibility(View.GONE);

        // Source "MyListings" makes the viewer an OWNER and shows amenities unless cityCode is
        // BUY. "RMLeads" makes them an RM_CUSTOMER.
        if (source != null && source.equals("MyListings")) {
            contactMode = ListingRole.OWNER;
            if (!"BUY".equalsIgnoreCase(cityCode)) {
                amenitiesCard.setVisibility(View.VISIBLE);
            }
        } else if (source != null && source.equals("RMLeads")) {
            contactMode = ListingRole.RM_CUSTOMER;
        }
        // Run here and again after the pay-rent setup further down, so both passes see the updated
        // contactMode.
        updateActionVisibility();
        contactOwnerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                sendPropertyAnalytics(GoogleAnalyticsEventCategory.EC_CONTACT_OWNER,
                        GoogleAnalyticsEventAction.EA_DETAILS_PAGE_CONTACT_OWNER_ + AppUtilities2.getListingTypeLabel().toLowerCase());

                if (!getContactAllowed(PropertyInDetailActivity.this)) {
                    AppUtilities2.getInstance().trackPropertyItemEvent(propertyItem,
                            GoogleAnalyticsEventCategory.EC_CONTACT_OWNER,
                            GoogleAnalyticsEventAction.EA_CONTACT_OWNER_ATTEMPTED, "detail");
                }

                // A rented-out listing opens a locality search built from the AppController
                // selection fields, with no search data object. onContactOwner builds a full
                // PropertySearchData instead.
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
                    Intent intent = NewListingActivity.IntentFactory.newIntent(PropertyInDetailActivity.this, null);
                    intent.putExtra("hasDetail", true);
                    startActivity(intent);
                } else {
                    Map<String, String> properties = new HashMap<String, String>();
                    properties.put("propertyId", AppController.getInstance().lastPropertyId + "");
                    properties.put("userId", AppController.getInstance().userId + "");
                    properties.put("source", "PropertyDetailPage");
                    properties.put("sourceDeepLink", AppController.getInstance().sourceDeepLink + "");

                    // With the owner's number already known, the tap dials it and logs a CallOwner
                    // event.
                    if (getContactAllowed(PropertyInDetailActivity.this)) {
                        Intent intent = new Intent(Intent.ACTION_DIAL);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setData(Uri.parse("tel:" + ownerPhone));
                        startActivity(intent);
                        AppUtilities2.getInstance().sendLocalyticsEvent("CallOwner", properties);
                    } else {
                        AppUtilities2.getInstance().sendLocalyticsEvent("ContactOwner", properties);

                        // READ_PHONE_STATE is needed, plus READ_CALL_LOG when the
                        // "ask_call_log_on_contact" preference is on. Request code 2 resumes in
                        // onRequestPermissionsResult, which calls contactOwner whether or not the
                        // user grants.
                        if (ContextCompat.checkSelfPermission(PropertyInDetailActivity.this, Manifest.permission.READ_PHONE_STATE)
                                != PackageManager.PERMISSION_GRANTED || (AppPreferences.getBoolean2("ask_call_log_on_contact", false)
                                && ContextCompat.checkSelfPermission(PropertyInDetailActivity.this, Manifest.permission.READ_CALL_LOG)
                                != PackageManager.PERMISSION_GRANTED)) {

                            String[] permissions = {Manifest.permission.READ_PHONE_STATE};
                            if (AppPreferences.getBoolean2("ask_call_log_on_contact", false)){
                                if (ContextCompat.checkSelfPermission(PropertyInDetailActivity.this,
                                        Manifest.permission.READ_CALL_LOG) != PackageManager.PERMISSION_GRANTED){
                                    permissions = new String[]{Manifest.permission.READ_PHONE_STATE,
                                            Manifest.permission.READ_CALL_LOG};
                                }
                            }
                            ActivityCompat.requestPermissions(
                                    PropertyInDetailActivity.this,
                                    permissions,
                                    2
                            );

                            AppUtilities2.getInstance().sendCustomEvent(GoogleAnalyticsEventCategory.EC_PHONE_CALL_LOG,
                                    GoogleAnalyticsEventAction.CONTACT_OWNER_PERMISSION_REQUEST, new HashMap<String, String>());
                        } else {
                            contactOwnerOrSignIn();
                        }
                    }
                }
            }
        });
        furlencoCard = findViewById(R.id.rl_furlenco_card);
        furlencoCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openHybridDetail();
            }
        });
        heroImage.setImageResource(R.drawable.price_list_ic);
        locationCard.setVisibility(View.GONE);
        // Included maintenance shows a tick with empty text. Otherwise " + " and the maintenance
        // icon appear. Lease listings hide the maintenance text, and both the price and
        // maintenance text open the info dialog.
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
            priceValueText.setOnClickListener(null);
        }
        // view_mode 1 hides the fab layout and stops the bottom bar from following the app bar.
        if (flowMode == 1) {
            findViewById(R.id.fab_layout).setVisibility(View.GONE);
            hideSummary = false;
        }
        legalDocsCard = findViewById(R.id.rl_legal_docs_card);
        // BUY shows legal documents and hides the hybrid-detail card. Other types show that card
        // only when its preference allows.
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
                        AppUtilities2.buildLegalUrl("legaldocs", "nbdetail", "DETAIL-BUY", chatContactInfo));
            }
        });
        if (propertyItem == null) {
            contactIcon.setVisibility(View.GONE);
        } else if (propertyItem.isShortListed()) {
            contactIcon.setImageResource(R.drawable.like_pressed);
        } else {
            contactIcon.setImageResource(R.drawable.like_normal);
        }
        // For BUY the loan section scrolls to the loan card and collapses the app bar with
        // animation.
        if (propertyItem.getProductType() == BUY) {
            loanSectionLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    scrollView.smoothScrollTo(0, loanCard.getTop());
                    appBarLayout.setExpanded(false, true);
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
                    // RENT and FLATMATE send "DETAIL-RENT" and PG sends "DETAIL-PG". Other non-BUY
                    // types send "DETAIL-".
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

        updateActionVisibility();
        trackPropertyView();

        mTenancyAgreementCard = findViewById(R.id.rl_tenancy_agreement_card);
        feesCard = findViewById(R.id.rl_fees_card);
        depositView = findViewById(R.id.text_deposit_view);
        tenancyFeeView = findViewById(R.id.text_tenancy_agreement_value);
        tenancyFeeLabelView = findViewById(R.id.text_tenancy_label);
        if (propertyItem.getProductType() == BUY) {
            tenancyFeeLabelView.setText(getString(R.string.stamp_duty));
        } else {
            tenancyFeeLabelView.setText(getString(R.string.tenancy_agreement_fees));
        }
        depositView.setOnClickListener(this);
        tenancyFeeView.setOnClickListener(this);
        tenancyFeeLabelView.setOnClickListener(this);
        // The fees card is hidden in both cases. Only seekers see the tenancy agreement card.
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

                    // The scheduler receives apiUrl as "fullUrl" and request code 7. A 101 result
                    // reloads the contact state when logged in and not yet contacted.
                    Intent intent1 = new Intent();
                    intent1.putExtra("fullUrl", apiUrl);

                    ProgressDialog dialog = new ProgressDialog(PropertyInDetailActivity.this);
                    dialog.setMessage(getString(R.string.loading));
                    dialog.setCancelable(false);
                    dialog.show();
                    // dialog::dismiss is handed over as the callback, so the launch flow closes
                    // the loading dialog itself.
                    ScheduleVisitActivity.launchWithListener(PropertyInDetailActivity.this, null, propertyItem,
                            7, intent1, dialog::dismiss);
            }
        });
        contactOwnerLayoutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                logEventIfEnabled(GoogleAnalyticsEventCategory.EC_CONTACT_OWNER, GoogleAnalyticsEventAction.EA_METRO_DETAIL_CONTACT_OWNER_CLICK);
                sendPropertyAnalytics(GoogleAnalyticsEventCategory.EC_CONTACT_OWNER,
                        GoogleAnalyticsEventAction.EA_DETAILS_PAGE_CONTACT_OWNER_ + AppUtilities2.getListingTypeLabel().toLowerCase());
                if (!getContactAllowed(PropertyInDetailActivity.this)) {
                    AppUtilities2.getInstance().trackPropertyItemEvent(propertyItem,
                            GoogleAnalyticsEventCategory.EC_CONTACT_OWNER,
                            GoogleAnalyticsEventAction.EA_CONTACT_OWNER_ATTEMPTED, "detail");
                }
                // performClick runs contactOwnerButton's listener, which sends its own
                // details-page and attempted events after these.
                contactOwnerButton.performClick();
            }
        });
        interiorsButton = findViewById(R.id.interiors_button);
        // The interiors button needs the listing's furnish flag and a BUY or COMMERCIAL_BUY type.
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
        chatButton.setVisibility(View.GONE);
        callButton.setVisibility(View.GONE);
        chatButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sharing with the RM only happens when an RM id is stored. Otherwise the tap does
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
                logEventIfEnabled(GoogleAnalyticsEventCategory.EC_CONTACT_OWNER, GoogleAnalyticsEventAction.EA_METRO_DETAIL_CONTACT_OWNER_CLICK);
                contactOwnerButton.performClick();
            }
        });

        // Only seekers with an RM id see the group chat card.
        if (!propertyItem.isOwnerProperty() && !AppPreferences.getRmId().isEmpty()) {
            hybridChatCard.setVisibility(View.VISIBLE);
        }else{
            hybridChatCard.setVisibility(View.GONE);
        }

        hybridChatCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String shortUrl = propertyItem.getShortUrl();
                // The short URL is appended as prefilledMessage without URL-encoding.
                String url = AppPreferences.getConfiguration().getHybridChatUrl() + "&prefilledMessage=" + shortUrl;
                AppUtilities2.getInstance().openGroupChat(propertyItem.getPropertyID(), PropertyInDetailActivity.this,url);
            }
        });

        // SEO links are built last, after all cards are bound.
        setupSeoTags();
    }
    CardView cardTertiary;
    CardView cardPrimary;

    /**
     * Shows the feedback bottom sheet selected by {@code type} for this property.
     *
     * @param type  the sheet type, "1" to "5"
     * @param liked whether the property was liked
     */
    private void showDetailSheet(String type, Boolean liked) {
        BottomSheetDialogFragment sheet = null;
        // Callers use "1" after the feedback check, "2" and "3" for LIKED and DISLIKED, "4" for
        // the first reason index, and "5" after feedback is saved. Any other type shows nothing,
        // though the bundle is still built.
        switch (type) {
            case "1":
                sheet = new LikeDislikeSheet();
                break;
            case "2":
                sheet = new DealStatusSheet();
                break;
            case "3":
                sheet = new DislikeReasonSheet();
                break;
            case "4":
                sheet = new NeedHelpSheet();
                break;
            case "5":
                sheet = new LikeConfirmSheet();
                break;
            default:
                break;
        }


        Bundle propMessage = new Bundle();
        // Each sheet reads the thumbnail, title, id, product type and liked flag from these keys.
        propMessage.putString("PropThumbnail", propertyItem.getThumbnailImage());
        propMessage.putString("PropTitle", propertyItem.getTitle());
        propMessage.putString("PropId", propertyItem.getPropertyID());
        propMessage.putString("PropType", propertyItem.getProductType().toString());
        propMessage.putBoolean("PropLiked", liked);
        if (sheet != null) {
            sheet.setArguments(propMessage);
            // The sheet's class name serves as its fragment tag.
            sheet.show(getSupportFragmentManager(), sheet.getClass().getName().toString());
        }
    }

    /**
     * Logs a content view event for this property.
     */
    private void trackPropertyView() {
        try {
            JSONArray propertyIdJsonarray = new JSONArray();
            propertyIdJsonarray.put(propertyItem.getPropertyID());
            // selectedProductTypeCode 202 gives "Buy", 203 gives "PG", and anything else "Rent".
            // Exceptions are swallowed.
            String productType = AppController.getInstance().selectedProductTypeCode == 202 ? "Buy" : AppController.getInstance().selectedProductTypeCode == 203 ? "PG" : "Rent";
            AppUtilities2.logContentView("product", productType, propertyIdJsonarray.toString());
        } catch (Exception e) {
        }

    }

    /**
     * Logs an add-to-cart event, or else a lead event, for this property's detail view.
     */

    private void trackDetailView() {
        try {
            // The add-to-cart flag on AppController chooses between the two events. Both use the
            // product type name plus " detail", for example "Rent detail".
            if (AppController.getInstance().addToCartTrackingEnabled) {

                JSONArray propertyIdJsonarray = new JSONArray();
                propertyIdJsonarray.put(propertyItem.getPropertyID());
                String productType = AppController.getInstance().selectedProductTypeCode == 202 ? "Buy" : AppController.getInstance().selectedProductTypeCode == 203 ? "PG" : "Rent";
                AppUtilities2.logAddToCartEvent("product", productType, propertyItem.getProductType().getName() + " detail", propertyIdJsonarray.toString());

            } else {
                Bundle params = new Bundle();
                params.putString("content_name", "FromPage:" + propertyItem.getProductType().getName() + " detail");
                AppUtilities2.logEventWithParams("Lead", params);
            }

        } catch (Exception e) {
        }
    }

    /**
     * For a rented-out listing opens similar listings in its locality; otherwise calls or
     * contacts the owner, asking for phone permissions first when needed.
     */
    private void onContactOwner() {
        // Called only from the end of onCreate when the "OpenPage" extra equals "OpenPage".
        // contactMode reflects the updateActionVisibility run inside initViews by then.
        if (contactMode.equals(ListingRole.TENANT_RENTED_OUT)) {


            AppController.getInstance().searchLatitude = propertyItem.getLatitude();

            AppController.getInstance().searchLongitude = propertyItem.getLongitude();
            AppController.getInstance().searchPlaceId = propertyItem.getLocalityID();
            AppController.getInstance().searchLocalityName = propertyItem.getLocality();
            AppController.getInstance().searchLocalityToken = propertyItem.getLocality();

            PropertySearchData data = new PropertySearchData();
            data.setLatitude(propertyItem.getLatitude());
            data.setLongitude(propertyItem.getLongitude());
            data.setPlaceId(propertyItem.getLocalityID());
            data.setSearchLocationNames(propertyItem.getLocality());
            data.setSearchToken(propertyItem.getLocality());
            LocalityObjForSearch localityObject = new LocalityObjForSearch();
            localityObject.setLatitude(propertyItem.getLatitude());
            localityObject.setLongitude(propertyItem.getLongitude());
            localityObject.setPlaceId(propertyItem.getLocalityID());
            localityObject.setSearchToken(propertyItem.getLocality());
            localityObject.setText(propertyItem.getLocality());
            // The search holds one locality keyed by its place id.
            data.setLocalityMap(new HashMap<String, LocalityObjForSearch>() {{
                put(localityObject.getPlaceId(), localityObject);
            }});
            Map<String, String> eventProps = new HashMap<>();
            eventProps.put("placeID", propertyItem.getLocalityID());
            eventProps.put("searchToken", propertyItem.getLocality());
            AppUtilities2.getInstance().sendCustomEvent("cne_custom_event", "VIEW_SIMILAR_LOCALITIES_CLICKED", eventProps);

            startActivity(NewListingActivity.IntentFactory.newIntent(PropertyInDetailActivity.this, data));

        }else {


            Map<String, String> analyticsParams = new HashMap<>();
            analyticsParams.put("propertyId", "" + AppController.getInstance().selectedPropertyId);
            analyticsParams.put("userId", "" + AppController.getInstance().userId);
            analyticsParams.put("source", "PropertyDetailPage");
            analyticsParams.put("sourceDeepLink", "" + AppController.getInstance().sourceDeepLink);

            // With the number known, this dials directly. Otherwise the same phone-state and
            // call-log check as the contact button applies, with request code 2 on denial.
            if (callMode) {
                Intent call = new Intent(Intent.ACTION_DIAL);
                call.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                call.setData(Uri.parse("tel:" + ownerPhone));
                startActivity(call);
                AppUtilities2.getInstance().sendLocalyticsEvent("CallOwner", analyticsParams);
            } else {
                String[] reqPermissions = {Manifest.permission.READ_PHONE_STATE};
                AppUtilities2.getInstance().sendLocalyticsEvent("ContactOwner", analyticsParams);
                if (ContextCompat.checkSelfPermission(PropertyInDetailActivity.this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED &&
                                (!AppPreferences.getBoolean2("ask_call_log_on_contact", false) ||
                                        ContextCompat.checkSelfPermission(PropertyInDetailActivity.this, Manifest.permission.READ_CALL_LOG) == PackageManager.PERMISSION_GRANTED)) {
                    contactOwnerOrSignIn();
                } else {
                    if (AppPreferences.getBoolean2("ask_call_log_on_contact", false) &&
                            ContextCompat.checkSelfPermission(PropertyInDetailActivity.this, Manifest.permission.READ_CALL_LOG) != PackageManager.PERMISSION_GRANTED) {
                        reqPermissions = new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CALL_LOG};
                    }
                    ActivityCompat.requestPermissions(PropertyInDetailActivity.this, reqPermissions, 2);
                    AppUtilities2.getInstance().sendCustomEvent(GoogleAnalyticsEventCategory.EC_PHONE_CALL_LOG, GoogleAnalyticsEventAction.CONTACT_OWNER_PERMISSION_REQUEST, new HashMap<>());
                }
            }
        }
    }

    /**
     * Stores the property's city, id and product type, then shows the deactivation dialog.
     */
    private void showDeactivation(String propertyID, String productType, String cityName) {
        String city = cityName;
        // The listing's city becomes the selected city before the dialog opens.
        AppPreferences.saveSelectedCity(AppPreferences.getSupportedCityByName(city));
        AppController.getInstance().selectedPropertyId = propertyID;
        // "buy" sets both product codes to 202 and "rent" to 201. Other types leave them
        // unchanged.
        switch (productType.toLowerCase()) {
            case "buy":
                AppController.getInstance().productTypeCode = 202;
                AppController.getInstance().selectedProductTypeCode = 202;
                break;
            case "rent":
                AppController.getInstance().productTypeCode = 201;
                AppController.getInstance().selectedProductTypeCode = 201;
                break;
        }
        DialogFragment deactivateFragment;
        deactivateFragment = new DeactivationDialogFragment();
        // The dialog cannot be dismissed by tapping outside or pressing back.
        deactivateFragment.setCancelable(false);
        deactivateFragment.show(getSupportFragmentManager(),"PROPERTY_DEACTIVATION_FRAGMENT");
    }

    /**
     * Loads the property and opens its edit screen.
     */
    private void openEditListing(){
        if (!AppUtilities2.isNetworkConnected(AppController.getInstance())) {
            AppUtilities2.getInstance().showToastAtOffset(AppController.getInstance().getString(R.string.no_internet_connection), AppController.getInstance(), 112);
            return;
        }
        // The dialog is cancelled in the reply's finally block.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading...");
        progressDialog.show();
        ApiRequestHandler request = new ApiRequestHandler() {
            @Override
            public void onJsonResponse(JSONObject response) {
                try {
                    // The full listing JSON and its id are stored on AppController for the edit
                    // screens to read.
                    AppController.getInstance().propertyJson = response.getJSONObject("data");
                    AppController.getInstance().selectedPropertyId = response.optJSONObject("data").optString("id");
                    AppPreferences.saveSelectedCity(AppPreferences.getSupportedCityByName(AppController.getInstance().propertyJson.optString("city")));
                    Intent intent;
                    // PG opens the PG editor at page "6". BUY and the other types open the general
                    // editor at page "5".
                    if (propertyItem.getProductType() == ProductType.PG) {
                        intent = new Intent(PropertyInDetailActivity.this, NBPostPropertyDetailActivityPG.class);
                        intent.putExtra("page","6");
                    }else if(propertyItem.getProductType() == ProductType.BUY){
                        intent = new Intent(PropertyInDetailActivity.this, NBPostPropertyDetailActivity.class);
                        intent.putExtra("page","5");
                    }
                    else {
                        intent = new Intent(PropertyInDetailActivity.this, NBPostPropertyDetailActivity.class);
                        intent.putExtra("page","5");
                    }
                    intent.putExtra("propertyId",propertyItem.getPropertyID());
                    intent.putExtra("source","MyListings");
                    startActivity(intent);
                    // Result 1 tells the caller, and this screen closes once the editor has been
                    // started.
                    setResult(1);
                    finish();
                } catch (JSONException js) {
                    js.printStackTrace();
                } catch (Exception e) {

                } finally {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.cancel();
                    }
                }
            }

            @Override
            public void onStringResponse(String response) {

            }

            @Override
            public String getUrl() {
                // Choosing the URL also sets productTypeCode as a side effect: 204 for FLATMATE,
                // 201 for RENT, 203 for PG, 202 otherwise. The URL always ends with ?ui-desc=true.
                if (propertyItem.getProductType() == ProductType.RENT || propertyItem.getProductType() == ProductType.FLATMATE) {
                    if(propertyItem.getProductType() == ProductType.FLATMATE){
                        AppController.getInstance().productTypeCode = 204;
                    }
                    else{
                        AppController.getInstance().productTypeCode = 201;
                    }
                    return ApiUrls.propertyV3AltUrl + propertyItem.getPropertyID() + "?ui-desc=true";
                } else {
                    if (propertyItem.getProductType() == ProductType.PG) {
                        AppController.getInstance().productTypeCode = 203;
                        return ApiUrls.pgV1Url + propertyItem.getPropertyID() + "?ui-desc=true";
                    }else {
                        AppController.getInstance().productTypeCode = 202;
                        return ApiUrls.saleV2Url + propertyItem.getPropertyID() + "?ui-desc=true";
                    }
                }
            }

            @Override
            public void onError(VolleyError error) {
                super.onError(error);

            }
        };
        // Method 0 is a GET.
        request.postForm(0);
    }

    /**
     * Reveals or hides the banner layout with a circular animation from its bottom-right corner.
     */
    private void toggleBannerReveal() {
        // The screen size sets the radius, so the circle covers the whole banner from its corner.
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x;
        int height = size.y;
        int[] location = new int[2];
        bannerLayout.getLocationInWindow(location);
        // The center is the banner's right and bottom edges in its parent's coordinates.
        int centerX = bannerLayout.getRight();
        int centerY = bannerLayout.getBottom();
        int startRadius;
        int endRadius;
        if (bannerLayout.getVisibility() == View.VISIBLE) {
            // Hiding shrinks from max(width, height) to 0 and sets GONE when the animation ends.
            // Showing sets VISIBLE first and grows from 0 to the diagonal; on 1080×1920 that is
            // 2202.
            startRadius = Math.max(width, height);
            endRadius = 0;
        } else {
            endRadius = (int) Math.hypot(width, height);
            startRadius = 0;
        }
        Animator reveal = ViewAnimationUtils.createCircularReveal(bannerLayout, centerX, centerY, startRadius, endRadius);
        if (bannerLayout.getVisibility() == View.VISIBLE) {
            reveal.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationCancel(Animator animator) {
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    bannerLayout.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animator animator) {
                }

                @Override
                public void onAnimationStart(Animator animator) {
                }
            });
            reveal.start();
        } else {
            bannerLayout.setVisibility(View.VISIBLE);
            reveal.start();
        }
    }

    private void openReactivation() {
        // The reactivation screen returns through request code 13. An OK result shows the green
        // activation banner and the painting-service dialog.
        Intent intent = new Intent(this, ReactivationPropertyActivity.class);
        intent.putExtra("PROPERTY",propertyItem);
        startActivityForResult(intent, 13);
        AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_PROPERTY, "RequestReactivationDetailPage");
    }

    private void showOwnerOptions() {
        // Only the owner's listing has these options. For other viewers the tap does nothing.
        if(propertyItem.isOwnerProperty()) {
            if (!propertyItem.isActive()) {
                // An inactive listing with no reason, or the text "null", is treated as under
                // review. Otherwise the tap sends an activation with reason "ACTIVATE".
                if (TextUtils.isEmpty(propertyItem.getInactiveReasonRaw()) || "null".equalsIgnoreCase(propertyItem.getInactiveReasonRaw())) {
                    AppUtilities2.getInstance().showToast("Property Under Review", this, 112);
                } else {
                    updateActiveState(true, "ACTIVATE");
                }

            } else {
                final AlertDialog.Builder builder = new AlertDialog.Builder(this);
                // RENT and PG use the rented-out title. Other types use the sold-out title.
                if (propertyItem.getProductType() == ProductType.RENT || propertyItem.getProductType() == ProductType.PG) {
                    builder.setTitle(getString(R.string.select_mark_listing_as_rented_option));
                } else {
                    builder.setTitle(getString(R.string.select_mark_listing_as_soldOut_option));
                }
                String values[] = {getString(R.string.mark_as_rented_nobroker),
                        getString(R.string.mark_as_rented_self)};
                builder.setSingleChoiceItems(values, -1, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                builder.setPositiveButton(getString(android.R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ListView listView = ((AlertDialog) dialog).getListView();
                        int checkedPosition = listView.getCheckedItemPosition();
                        // OK with nothing picked shows a toast. The dialog still closes, because
                        // AlertDialog buttons dismiss it.
                        if (checkedPosition == ListView.INVALID_POSITION) {
                            if (getProgressDialog(PropertyInDetailActivity.this) != null)
                                getProgressDialog(PropertyInDetailActivity.this).dismiss();
                            AppUtilities2.getInstance().showToastAtOffset("Please select an option to proceed", getApplicationContext(), 112);
                            return;
                        }
                        String statusValue = (String) listView.getAdapter().getItem(checkedPosition);
                        // The first option adds the suffix coded here to SOLDOUT or LETOUT. The
                        // second option sends the bare status.
                        String status = propertyItem.getProductType() == ProductType.BUY ? "SOLDOUT" : "LETOUT";
                        setActiveState(false, statusValue.equals(getString(R.string.mark_as_rented_nobroker)) ? status + "_NOBROKER" : status);
                        if (propertyItem.getProductType() == ProductType.BUY) {
                            AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_PROPERTY, "MarkSoldOutDetailPage");
                        } else {
                            AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_PROPERTY, "MarkRentedOutDetailPage");
                        }


                    }
                });
                builder.setNegativeButton(getString(android.R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                final AlertDialog dialog = builder.create();
                dialog.show();
            }
        }
    }

    RelativeLayout mLoadingView;
    String pageSource;
    FloatingActionMenu floatingMenu;

    /**
     * Updates the shortlist at once: the local flag, the result and the icon change before the
     * request is sent, and the reply is not used to undo them. wishState is "mark" or "unmark",
     * and any value containing "un" counts as removal. Result 105 carries the new state under
     * "shortlist".
     */
    private void toggleShortlist(final String wishState) {
        if (!AppUtilities2.isNetworkConnected(AppController.getInstance())) {
            AppUtilities2.getInstance().showToastAtOffset(AppController.getInstance().getString(R.string.network_not_available), AppController.getInstance(), 112);
            return;
        }
        requestProgressDialog = new ProgressDialog(this);
        requestProgressDialog.setCancelable(false);
        requestProgressDialog.setMessage(getString(R.string.please_wait));
        final Intent resultIntent = new Intent();
        Bundle resultBundle = new Bundle();
        if (wishState.contains("un")) {
            propertyItem.setShortListed(false);
            resultBundle.putBoolean("shortlist", false);
            AppUtilities2.getInstance().sendFirebaseContentEvent("Shortlist_unchecked");
        } else {
            propertyItem.setShortListed(true);
            resultBundle.putBoolean("shortlist", true);
            AppUtilities2.getInstance().sendFirebaseContentEvent("Shortlist_checked");
            // Only a new shortlist while syncing sends the SHORTLISTED_BY chat lead.
            if (AppController.isSyncing) {
                AppUtilities2.getInstance().sendChatLeadWithSource(propertyItem.getPropertyID(), propertyItem.getProductType().getName(), "SHORTLISTED_BY");
            }
            AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_SEARCH, "details-page-shortlist-" + AppUtilities2.getListingCategory());
        }
        resultIntent.putExtras(resultBundle);
        setResult(105, resultIntent);

        if (propertyItem == null) {
            shortlistIcon.setVisibility(View.GONE);
        } else if (propertyItem.isShortListed())
            shortlistIcon.setImageResource(R.drawable.ic_favorite_filled_24);
        else
            shortlistIcon.setImageResource(R.drawable.ic_favorite);

        ApiRequestHandler shortlistHandler = new ApiRequestHandler() {
            @Override
            public void onJsonResponse(JSONObject response) {

            }

            @Override
            public void onStringResponse(String response) {
                try {
                    new JSONObject(response).optString("message").equalsIgnoreCase("success");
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
                String propertyType = "";
                if (propertyItem.getProductType() == PropertyItem.ProductType.RENT || propertyItem.getProductType() == PropertyItem.ProductType.FLATMATE) {
                    propertyType = "rent";
                } else if (propertyItem.getProductType() == PropertyItem.ProductType.PG) {
                    propertyType = "pg";
                } else if (propertyItem.getProductType() == PropertyItem.ProductType.BUY) {
                    propertyType = "resale";
                }
                String url;

                // The tag follows the contact URL's rules. For example, a PG listing not from the
                // carousel or metro gives shortlistUrl + id + "/mark?_nbfr=detail-pg".
                if (isContacted(PropertyInDetailActivity.this)) {
                    url = ApiUrls.shortlistUrl + propertyItem.getPropertyID() + "/" + wishState + "?_nbfr=reco_carousel";

                } else {
                    if (fromMetroLastSearch) {
                        url = AppUtilities2.getInstance().addQueryParameter(ApiUrls.shortlistUrl + propertyItem.getPropertyID() + "/" + wishState, "_nbfr", "ContinueMetroSearch_list");
                        if (url == null) {
                            url = ApiUrls.shortlistUrl + propertyItem.getPropertyID() + "/" + wishState + "?_nbfr=detail-" + propertyType;
                        }
                    } else if (fromMetroLastSearchMap) {
                        url = AppUtilities2.getInstance().addQueryParameter(ApiUrls.shortlistUrl + propertyItem.getPropertyID() + "/" + wishState, "_nbfr", "ContinueMetroSearch_map");
                        if (url == null) {
                            url = ApiUrls.shortlistUrl + propertyItem.getPropertyID() + "/" + wishState + "?_nbfr=detail-" + propertyType;
                        }
                    } else if (fromMetroHighlight) {
                        url = AppUtilities2.getInstance().addQueryParameter(ApiUrls.shortlistUrl + propertyItem.getPropertyID() + "/" + wishState, "_nbfr", "metro_highlight_detail");
                        if (url == null) {
                            url = ApiUrls.shortlistUrl + propertyItem.getPropertyID() + "/" + wishState + "?_nbfr=detail-" + propertyType;
                        }
                    } else if (fromMetroSearch) {
                        url = AppUtilities2.getInstance().addQueryParameter(ApiUrls.shortlistUrl + propertyItem.getPropertyID() + "/" + wishState, "_nbfr", "metro_detail_view");
                        if (url == null) {
                            url = ApiUrls.shortlistUrl + propertyItem.getPropertyID() + "/" + wishState + "?_nbfr=detail-" + propertyType;
                        }
                    } else
                        url = ApiUrls.shortlistUrl + propertyItem.getPropertyID() + "/" + wishState + "?_nbfr=detail-" + propertyType;
                }

                // A spotlight listing adds its encoded impressions with '&' after the tag.
                if (propertyItem.isSpotLight()) {
                    url = url + "&sptl=" + URLEncoder.encode(propertyItem.getSpt_impressions());
                }
                return url;
            }

            @Override
            public void onError(VolleyError error) {

                AppUtilities2.getInstance().showToastAtOffset("Some Error Occured!", PropertyInDetailActivity.this, 112);
                error.printStackTrace();
                if (getProgressDialog(PropertyInDetailActivity.this) != null && getProgressDialog(PropertyInDetailActivity.this).isShowing() && !isFinishing()) {
                    getProgressDialog(PropertyInDetailActivity.this).dismiss();
                }
            }
        };

        // Method 0 is a GET, and apiUrl goes along as the extra URL argument.
        shortlistHandler.postFormForString(0, apiUrl);
    }

    /**
     * Fills the shared map from propertyItem and sends it with the given category and action. The
     * price loses its "₹" sign, so "₹ 45,00,000" is sent as "45,00,000". A commercial type
     * replaces the apartment type. It does nothing while propertyItem is null, as when called
     * early in onCreate.
     */
    private void sendPropertyAnalytics(String eventAction, String eventLabel) {
        if (analyticsParams != null && propertyItem != null) {
            analyticsParams.put("property_id", propertyItem.getPropertyID());
            analyticsParams.put("property_bhk", propertyItem.getType());
            analyticsParams.put("property_locality", propertyItem.getLocality());
            analyticsParams.put("property_city", propertyItem.getCity());
            analyticsParams.put("property_type", AppUtilities2.getPropertyTypeSlug());

            if (propertyItem.getPrice() != null)
                analyticsParams.put("property_price", propertyItem.getPrice().replace("₹", "").trim());

            if (propertyItem.getCommercialPropertyType() != null && !propertyItem.getCommercialPropertyType().isEmpty())
                analyticsParams.put("property_commercial_type", propertyItem.getCommercialPropertyType());
            else
                analyticsParams.put("property_apartment_type", propertyItem.getPropertyApartmentTypeForGa());

            if (!TextUtils.isEmpty(propertyItem.getFurnishing()))
                analyticsParams.put("property_furnishing", propertyItem.getFurnishing());
            analyticsParams.put("search_type", AppUtilities2.getListingTypeLabel());

            AppUtilities2.getInstance().sendAnalyticsEvent(eventAction, eventLabel, new HashMap<>(), analyticsParams);
        }
    }

    /**
     * Files an abuse report with a POST and follows up on success. WRONG opens ReportAbuseActivity
     * with the new report id. Other types show ContactDialogFragment, with the free-contact
     * argument when a GONE report updated the limit. The callers in this class pass only BROKER or
     * GONE. A reply without "data" throws inside the try and shows the error toast.
     */
    private void reportAbuse(final String abuseType) {
        if (AppUtilities2.showNoInternetIfOffline())
            return;
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.please_wait));
        try {
            progressDialog.show();
        } catch (Exception e) {
            CrashLogger.logException(e);
        }
        ApiRequestHandler abuseHandler = new ApiRequestHandler() {
            @Override
            public void onJsonResponse(JSONObject response) {
            }

            @Override
            public void onStringResponse(String response) {
                try {
                    if (TextUtils.isEmpty(response))
                        return;
                    JSONObject responseJson = new JSONObject(response);
                    String message = responseJson.optString("message", "");
                    if (!message.equalsIgnoreCase("success")) {
                        return;
                    }
                    JSONObject data = responseJson.optJSONObject("data");

                    if (abuseType.equalsIgnoreCase("WRONG")) {
                        String id = data.optString("id", "");
                        startActivity(new Intent(PropertyInDetailActivity.this, ReportAbuseActivity.class)
                                .putExtra("abuse_report_id", id)
                                .putExtra("property", propertyItem));
                    } else {
                        final ContactDialogFragment df = new ContactDialogFragment();
                        if (abuseType.equalsIgnoreCase("GONE")) {
                            boolean limitUpdated = data.optBoolean("limitUpdated", false);
                            if (limitUpdated) {
                                Bundle bundle = new Bundle();
                                bundle.putBoolean("show_free_contact", true);
                                df.setArguments(bundle);
                            }
                        }
                        df.show(getSupportFragmentManager(), ContactDialogFragment.TAG);
                    }
                } catch (Exception e) {
                    AppUtilities2.getInstance().showToastAtOffset(getString(R.string.some_error_occurred), PropertyInDetailActivity.this, 112);
                } finally {
                    try {
                        // The dialog is closed in finally, after empty, failed and successful
                        // replies alike.
                        progressDialog.dismiss();
                    } catch (Exception e) {
                    }
                }
            }

            @Override
            public Map<String, String> buildParams() {
                Map<String, String> params = super.buildParams();
                params.put("propertyId", propertyItem.getPropertyID());
                params.put("abuseType", abuseType);
                params.put("comments", "");
                return params;
            }

            @Override
            public String getUrl() {
                return ApiUrls.abuseReportNewV1Url;
            }

            @Override
            public void onError(VolleyError error) {
                super.onError(error);
                AppUtilities2.getInstance().showToastAtOffset(getString(R.string.some_error_occurred), PropertyInDetailActivity.this, 112);
                try {
                    progressDialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        abuseHandler.postFormForString(1);
    }

    /**
     * Posts feedback as JSON: the action, the answer tags, the services and a free-text
     * description. A reply whose statusCode is the number 200 opens the like-confirm sheet ("5")
     * unless shouldNotOpenDialog is set; a string "200" does not match Integer 200, so no sheet
     * opens. Offline calls return after the no-internet check.
     */
    private void submitFeedback(String answer, ArrayList<String> rejectionsList, ArrayList<String> servicesList, String otherOption, boolean isInterested, boolean shouldNotOpenDialog) {
        try {
            if (AppUtilities2.showNoInternetIfOffline())
                return;

            String url = ApiUrls.feedbackSaveUrl;
            ApiRequestHandler feedbackSaveHandler = new ApiRequestHandler() {
                @Override
                public void onStringResponse(String response) {

                }

                @Override
                public String getUrl() {
                    return url;
                }

                @Override
                public void onJsonResponse(JSONObject response) {
                    try {

                        if (response == null) {
                            return;
                        }

                        if (response.get("statusCode").equals(200)) {

                            if (shouldNotOpenDialog) {
                                return;
                            }

                            showDetailSheet("5", isInterested);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(VolleyError error) {
                    error.printStackTrace();
                }
            };

            Map<String, Object> params = new HashMap<>();
            params.put("propertyId", propertyItem.getPropertyID());
            params.put("action", answer);
            // The lists become JSON arrays, so an empty list is sent as [].
            params.put("answer", new JSONArray(rejectionsList));
            params.put("services", new JSONArray(servicesList));
            params.put("feedbackDesc", otherOption);

            feedbackSaveHandler.postJson(1, new JSONObject(params));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only properties already in the contacted-and-geofenced map, which addGeofence fills, get the
     * owner name. Others are left out.
     */
    private void updateOwnerNameInFeedback(String propertyId, String ownerName) {
        Map<String, PropertyFeedbackItemToAsk> propertyFeedbackData = AppPreferences.getPropertyDataContactedGeofenced();
        if (propertyFeedbackData.containsKey(propertyId)) {
            PropertyFeedbackItemToAsk item = propertyFeedbackData.get(propertyId);
            item.setPropertyOwnerName(ownerName);
            propertyFeedbackData.put(propertyId, item);
            AppPreferences.savePropertyDataContactedGeofenced(propertyFeedbackData);
        }
    }

    /**
     * Metro events are sent only when the page came from a metro search.
     */
    private void logEventIfEnabled(String eventName, String campaignId) {
        if (!fromMetroSearch) {
            return;
        }
        MetroHelper.logAnalyticsEvent(eventName, campaignId);
    }

    /**
     * Used for "MyListings". AppController.listingType overrides cityCode: 201 and 204 give RENT,
     * 203 PG, 202 BUY, 205 COMMERCIAL_RENT, 206 COMMERCIAL_BUY. Any other code keeps the earlier
     * value.
     */
    private void initProductCategory() {
        if (propertyItem != null) {
            propertyId = propertyItem.getPropertyID();
            // listing type codes as kept by AppController
            switch (AppController.getInstance().listingType) {
                case 201:
                case 204:
                    cityCode = "RENT";
                    break;
                case 203:
                    cityCode = "PG";
                    break;
                case 202:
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
    }

    /**
     * Fills the horizontal services strip with the configured list for the product type. initViews
     * calls this only for non-BUY types, so in practice only a "rent" entry can match. With no
     * match, or an empty list, the bar is hidden.
     */
    private void setupServicesList(PropertyItem.ProductType productType) {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        interestRecycler.setLayoutManager(layoutManager);

        List<NobrokerServices> nbServicesList = AppUtilities2.getNobrokerServices();
        List<NoBrokerServiceData> noBrokerServicesList = new ArrayList<>();
        // The adapter type stays BUY unless a rent entry matches.
        ServiceCardAdapter.PropertyType serviceType = ServiceCardAdapter.PropertyType.BUY;

        for (int i = 0; i < nbServicesList.size(); i++) {
            if (productType == PropertyItem.ProductType.BUY && nbServicesList.get(i).getKey().equalsIgnoreCase("buy")) {
                noBrokerServicesList = nbServicesList.get(i).getValue();
            } else if (productType == PropertyItem.ProductType.RENT && nbServicesList.get(i).getKey().equalsIgnoreCase("rent")) {
                serviceType = ServiceCardAdapter.PropertyType.RENT;
                noBrokerServicesList = nbServicesList.get(i).getValue();
            }
        }
        if (noBrokerServicesList == null || noBrokerServicesList.size() <= 0) {
            bottomBar.setVisibility(View.GONE);
            return;
        }
        bottomBar.setVisibility(View.VISIBLE);
        carouselAdapter = new ServiceCardAdapter(this, noBrokerServicesList, serviceType);
        interestRecycler.setAdapter(carouselAdapter);
        interestRecycler.setNestedScrollingEnabled(false);
    }

    /**
     * Turns the listing's SEO description, a JSON array string, into tappable links. Each tap
     * opens a listing search built from that item and clears metro stations. An empty array, a
     * parse failure or a null item hides the amenity card.
     */
    private void setupSeoTags() {

        amenityCard = findViewById(R.id.cv_amenities);
        contactLayout = findViewById(R.id.contact_layout);

        try {
            // Links from an earlier call are removed so that a repeated call does not add them twice.
            for (int c = contactLayout.getChildCount() - 1; c >= 0; c--) {
                if ("seo_link".equals(contactLayout.getChildAt(c).getTag())) {
                    contactLayout.removeViewAt(c);
                }
            }
            JSONArray seoJsonArray = new JSONArray(propertyItem.getSeoDescription());
            if (seoJsonArray.length() > 0) {
                amenityCard.setVisibility(View.VISIBLE);
                for (int i = 0; i < seoJsonArray.length(); i++) {
                    final JSONObject seoItem = seoJsonArray.optJSONObject(i);
                    // Each link is tagged "seo_link" so the removal loop above can find it on the
                    // next call.
                    TextView seoLink = (TextView) LayoutInflater.from(this).inflate(R.layout.seo_link, contactLayout, false);
                    seoLink.setText(seoItem.optString("name"));
                    seoLink.setTag("seo_link");
                    seoLink.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            if (!AppUtilities2.isNetworkConnected(AppController.getInstance())) {
                                AppUtilities2.getInstance().showToastAtOffset(AppController.getInstance().getString(R.string.network_not_available), AppController.getInstance(), 112);
                                return;
                            }
                            Intent intent = NewListingActivity.IntentFactory.newIntent(PropertyInDetailActivity.this, AppUtilities2.toSearchDataFromJson(seoItem));
                            MetroHelper.clearMetroStations();
                            startActivity(intent);
                        }
                    });
                    contactLayout.addView(seoLink);
                }
            } else
                amenityCard.setVisibility(View.GONE);
        } catch (Exception e) {
            amenityCard.setVisibility(View.GONE);
        }
    }

    RelativeLayout reactivationLayout;
    private TextView propertyTitleView;
    private TextView statusTextView;

    private CardView currentLocation;
    private ChatEvent actionHandler;

    @Override
    protected Integer getLayoutResId() {
        return R.layout.activity_property_in_detail;
    }

    @Override
    protected String getScreenName() {
        return this.getClass().getSimpleName();
    }

    /**
     * The action title is the current cityCode, such as "RENT" or "BUY".
     */
    protected String getActionTitle() {
        return cityCode;
    }

    /**
     * Opens the note editor for the listing. contactNumber carries the note id from the "noteId"
     * extra, and the save listener takes no action.
     */
    public void showPropertyDialog(PropertyItem property) {
        NoteEditorSheet editor = NoteEditorSheet.Companion.newInstance(property.getPropertyID(), property.getPropertyTitle(), property.getThumbnail(), true, property.getProductType(), contactNumber);
        editor.setSaveListener(new NoteListener() {
            @Override
            public void onNoteSaved(Note note) {
            }
        });
        editor.show(getSupportFragmentManager(), TAG);
    }

    @Override
    public void onFeedbackSelected(String s) {
        // LIKED opens the deal-status sheet and DISLIKED the reason sheet. DENIED saves the
        // feedback at once without a follow-up sheet.
        switch (s) {
            case "LIKED":
                AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_DETAILS_CONTACTED_FEEDBACK, "liked-feedback-" + propertyItem.getProductType().getName());
                showDetailSheet("2", Boolean.TRUE);
                break;
            case "DISLIKED":
                AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_DETAILS_CONTACTED_FEEDBACK, "disliked-feedback-" + propertyItem.getProductType().getName());
                showDetailSheet("3", Boolean.FALSE);
                break;
            case "DENIED":
                AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_DETAILS_CONTACTED_FEEDBACK, "denied-feedback-" + propertyItem.getProductType().getName());
                submitFeedback("DENIED", new ArrayList<>(), new ArrayList<>(), "", true, true);
                break;
            default:
                break;
        }
    }

    /**
     * Starts the geofence for this property and stores the data used later to ask for feedback.
     * The first interaction time is saved only once. The feedback entry is overwritten each call
     * with the title up to its first comma, street, rent, thumbnail and medium photos.
     */
    void addGeofence() {
        Intent geofenceActivityIntent = new Intent(this, GeofenceActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("id", propertyItem.getPropertyID());
        bundle.putString("lat", "" + propertyItem.getLatitude());
        bundle.putString("lng", "" + propertyItem.getLongitude());
        Map<String, Long> interacted = AppPreferences.getPropertyInteractedTime();
        // The first interaction time is kept, so later contacts do not move it.
        if (!interacted.containsKey(propertyItem.getPropertyID())) {
            interacted.put(propertyItem.getPropertyID(), System.currentTimeMillis());
            AppPreferences.savePropertyInteractedTime(interacted);
        }
        Map itemsToAskForFeedback = AppPreferences.getPropertyDataContactedGeofenced();
        itemsToAskForFeedback.put(propertyItem.getPropertyID(), new PropertyFeedbackItemToAsk(propertyItem.getPropertyID(), AppPreferences.getUserId(), propertyItem.getTitle().split(",")[0], propertyItem.getStreet(), "", "" + propertyItem.getRent(), "" + propertyItem.getThumbnail(), (ArrayList) propertyItem.getPhotosAsList(PropertyItem.ImageType.MEDIUM)));
        AppPreferences.savePropertyDataContactedGeofenced(itemsToAskForFeedback);
        geofenceActivityIntent.putExtras(bundle);
        startService(geofenceActivityIntent);
        AppUtilities2.getInstance().trackEventWithParams(GoogleAnalyticsEventCategory.EC_GEOFENCING, "Geofencing Added", new HashMap<>());
        Map<String, String> params = new HashMap<>();
        params.put("userId", AppPreferences.getUserId());
        params.put("propertyId", propertyItem.getPropertyID());
        params.put("eventTime", AppUtilities2.formatDateTime(System.currentTimeMillis()));
        params.put("from", "detail");
        AppUtilities2.getInstance().trackGeofenceEvent(GoogleAnalyticsEventCategory.EC_GEOFENCE_ENTER_EXIT, "Created_Detail", params, params);
    }

    /**
     * Only visible buttons are relabelled. In rented-out mode both show the search label, whatever
     * text is passed.
     */
    void updateButtonText(String s) {
        if (contactOwnerButton != null) {
            if (contactOwnerButton.getVisibility() == View.VISIBLE) {
                if (contactMode.equals(ListingRole.TENANT_RENTED_OUT))
                    contactOwnerButton.setText(getString(R.string.search_prop));
                else
                    contactOwnerButton.setText(s);
            }

        }
        if (contactOwnerLayoutButton != null) {
            if (contactOwnerLayoutButton.getVisibility() == View.VISIBLE) {
                if (contactMode.equals(ListingRole.TENANT_RENTED_OUT))
                    contactOwnerLayoutButton.setText(getString(R.string.search_prop));
                else
                    contactOwnerLayoutButton.setText(s);
            }
        }
    }

    /**
     * Checks Firebase for an existing contact before calling the contact API. The path is
     * users/{userId}/contacts/{propertyId}, so user "u1" and property "p9" read
     * users/u1/contacts/p9. A value opens the owner chat directly. No value, or a cancelled read,
     * runs contactOwner.
     */
    public void startOwnerChat() {
        requestProgressDialog = new ProgressDialog(PropertyInDetailActivity.this);
        requestProgressDialog.setMessage(getString(R.string.checking_connection));
        requestProgressDialog.setCancelable(false);
        requestProgressDialog.show();
        FirebaseDatabase.getInstance()
                .getReference("users/@userID/contacts".replace("@userID", AppPreferences.getUserId()))
                .child(propertyId)
                .addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onCancelled(DatabaseError error) {
                if (getProgressDialog(PropertyInDetailActivity.this) != null) {
                    if (getProgressDialog(PropertyInDetailActivity.this).isShowing() && !PropertyInDetailActivity.this.isFinishing()) {
                        getProgressDialog(PropertyInDetailActivity.this).dismiss();
                    }
                }

                contactOwner();

            }

            @Override
            public void onDataChange(DataSnapshot snapshot) {

                if (getProgressDialog(PropertyInDetailActivity.this) != null) {
                    if (getProgressDialog(PropertyInDetailActivity.this).isShowing() && !PropertyInDetailActivity.this.isFinishing()) {
                        getProgressDialog(PropertyInDetailActivity.this).dismiss();
                    }
                }

                // The owner was already contacted, so the chat opens without the contact API
                if (snapshot.getValue() != null) {
                    // These AppController fields tell the chat screen who it is talking to and
                    // about which listing.
                    AppController.getInstance().chatUserType = "Owner";
                    AppController.getInstance().chatPropertyId = propertyItem.getPropertyID();
                    AppController.getInstance().chatTitle = propertyItem.getType() + " in " + propertyItem.getLocality().split(",")[0];

                    AppUtilities2.getInstance().startOwnerChat(propertyItem.getPropertyID(), PropertyInDetailActivity.this, propertyItem.getPropertyType().toLowerCase().concat("DetailPage"));
                    Map<String, String> params = new HashMap<>();
                    params.put("source", "startChatWithOwner");
                    AppUtilities2.getInstance().trackEventWithParams("cne_custom_event", "SKIPPED_IS_CONTACTED_API", params);


                } else {

                    contactOwner();
                }
            }

        });


    }


    /**
     * Opens the visit dialog for an RM lead. Scheduling returns 103 with "visitTime", wishlisting
     * returns 104, and both close the screen. Cancelling leaves it open.
     */
    void showVisitDialog(String rmLeadId) {
        VisitScheduleFragment visitSchedule = new VisitScheduleFragment();
        Bundle args = new Bundle();
        args.putString("rmLeadID", rmLeadId);
        args.putString("propertyID", propertyItem.getPropertyID());
        visitSchedule.setArguments(args);

        visitSchedule.setListener(new VisitScheduleFragment.VisitScheduleListener() {
            @Override
            public void onVisitScheduled(String rmLeadID, long time) {
                Intent intent = new Intent();
                intent.putExtra("visitTime", time);
                setResult(103, intent);
                finish();
            }

            @Override
            public void onScheduleCancelled(String rmLeadID) {
            }

            @Override
            public void onWishlisted(String rmLeadID) {
                setResult(104);
                finish();
            }
        });

        visitSchedule.show(getSupportFragmentManager(), TAG);
    }


    /**
     * Chooses the action area from ownership, active state and contactMode. Owners see management
     * actions. Other viewers see the contact button or the sponsored layout. An inactive listing
     * shows either a rented-out view with nearby listings or the chat-owner layout. Active
     * listings add the owner schedule or RM customer card. It also sets hideSummary.
     */
    void updateActionVisibility() {
        // The viewer owns this listing
        if (propertyItem.isOwnerProperty()) {
            actionLayout.setVisibility(View.GONE);
            ownerActionsLayout.setVisibility(View.VISIBLE);
            carouselFlagView.setVisibility(View.VISIBLE);

            // An active owned listing offers "Mark Sold Out" for BUY and "Mark Rented Out"
            // otherwise, plus the callback text.
            if (propertyItem.isActive()) {
                carouselFlagView.setVisibility(View.GONE);
                contactCountView.setVisibility(View.GONE);
                callbackText.setVisibility(View.VISIBLE);

                if (propertyItem.getProductType() == PropertyItem.ProductType.BUY) {
                    buyerEnquiriesText.setText("Mark Sold Out");
                } else {
                    buyerEnquiriesText.setText("Mark Rented Out");
                }
            } else {


                // No inactive reason (empty or "null"), or a listing that cannot be activated,
                // shows the red inactive banner. Otherwise "Request Activation" is offered, and
                // its tap activates through showOwnerOptions.
                if (propertyItem.getInactiveReasonRaw().isEmpty() || propertyItem.getInactiveReasonRaw().equals("null") || !propertyItem.isShowActivate()) {
                    carouselFlagView.setVisibility(View.VISIBLE);
                    buyerEnquiriesText.setVisibility(View.GONE);
                    activationLayout.setVisibility(View.VISIBLE);
                    activationLayout.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.red)));
                    callbackText.setVisibility(View.GONE);
                    contactCountView.setVisibility(View.GONE);
                    reactivationLayout.setVisibility(View.GONE);


                    carouselFlagView.setText("Property Inactive");
                } else {
                    carouselFlagView.setVisibility(View.GONE);
                    buyerEnquiriesText.setText("Request Activation");
                    buyerEnquiriesText.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.red)));
                    contactCountView.setVisibility(View.VISIBLE);
                    callbackText.setVisibility(View.GONE);
                }


                // SLP listings and pending reactivation requests override either case above with
                // the reactivation layout.
                if (isInSlp || "REACTIVATION_REQUESTED".equals(propertyItem.getState())) {
                    carouselFlagView.setVisibility(View.GONE);
                    activationLayout.setVisibility(View.VISIBLE);
                    activationLayout.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.red)));
                    buyerEnquiriesText.setVisibility(View.GONE);
                    contactCountView.setVisibility(View.GONE);
                    reactivationLayout.setVisibility(View.VISIBLE);
                    callbackText.setVisibility(View.GONE);
                }

            }
        } else {

            ownerActionsLayout.setVisibility(View.GONE);
            carouselFlagView.setVisibility(View.GONE);
            actionLayout.setVisibility(View.VISIBLE);

            // Sponsored BUY or RENT listings swap the contact button for contentLayout and keep
            // the bottom bar still.
            if (propertyItem.isIssponsored() && (propertyItem.getProductType() == PropertyItem.ProductType.BUY || propertyItem.getProductType() == PropertyItem.ProductType.RENT)) {
                contactOwnerButton.setVisibility(View.GONE);
                contentLayout.setVisibility(View.VISIBLE);
                hideSummary = false;
            } else {
                contactOwnerButton.setVisibility(View.VISIBLE);
                contentLayout.setVisibility(View.GONE);
                hideSummary = true;
            }

            chatButton.setVisibility(View.GONE);
            callButton.setVisibility(View.GONE);


            if (!propertyItem.isActive()) {
                if (propertyItem.isRentedOut()) {
                    this.contactMode = ListingRole.TENANT_RENTED_OUT;
                    // An empty label is passed, but updateButtonText shows the search label in
                    // this mode.
                    updateButtonText("");
                    contentLayout.setVisibility(View.GONE);
                    if (propertyItem.getProductType() == PropertyItem.ProductType.BUY) {
                        packersMoversText.setText(getString(R.string.properties_sold_out_on_nobroker));
                    } else {
                        packersMoversText.setText(getString(R.string.properties_rented_out_on_nobroker));
                    }
                    disabledTapLayout.setVisibility(View.VISIBLE);
                    final AppBarLayout.LayoutParams params = (AppBarLayout.LayoutParams) collapsingToolbar.getLayoutParams();
                    // 2 equals AppBarLayout.LayoutParams.SCROLL_FLAG_EXIT_UNTIL_COLLAPSED, and the
                    // scroll flag (1) is left out of the value.
                    params.setScrollFlags(2);
                    collapsingToolbar.setLayoutParams(params);

                    fragmentTransaction = getSupportFragmentManager().beginTransaction();

                    contactOwnerButton.setVisibility(View.GONE);
                    NearbyPropertiesFragment nearbyPropertiesFragment = new NearbyPropertiesFragment();
                    // The contact button, hidden above, reappears only when the nearby fragment
                    // reports that it loaded.
                    nearbyPropertiesFragment.setLoadListener(new BooleanListener() {
                        @Override
                        public void onResult(boolean value) {
                            contactOwnerButton.setVisibility(value ? View.VISIBLE : View.GONE);
                        }
                    });

                    Bundle bundle = new Bundle();
                    bundle.putSerializable("property", propertyItem);
                    bundle.putBoolean("isInSLP", isInSlp);
                    bundle.putBoolean("showTitle", false);
                    nearbyPropertiesFragment.setArguments(bundle);
                    fragmentTransaction.replace(R.id.containerView, nearbyPropertiesFragment);
                    fragmentTransaction.commitAllowingStateLoss();

                } else {
                    actionLayout.setVisibility(View.GONE);
                    chatOwnerLayout.setVisibility(View.VISIBLE);

                    // The inactive reason replaces the subtitle.
                    subTitleText.setText(propertyItem.getInactiveReason());
                }
                bottomBarLayout.setVisibility(View.GONE);
                hideSummary = false;

            } else {
                chatOwnerLayout.setVisibility(View.GONE);
                if (ListingRole.OWNER.equals(contactMode)) {
                    chatOwnerLayout.setVisibility(View.GONE);
                    actionLayout.setVisibility(View.VISIBLE);
                    bottomCard.setVisibility(View.VISIBLE);
                    fragmentTransaction = getSupportFragmentManager().beginTransaction();
                    // The owner schedule fragment is put into a container given as a raw integer
                    // id rather than an R.id name.
                    fragmentTransaction.replace(2131366985, withArguments(new OwnerScheduleFragment()));
                    fragmentTransaction.commitAllowingStateLoss();

                    bottomBarLayout.setVisibility(View.GONE);
                    hideSummary = false;
                }

                if (ListingRole.RM_CUSTOMER.equals(contactMode)) {
                    rmCustomerLayout.setVisibility(View.VISIBLE);
                    chatOwnerLayout.setVisibility(View.GONE);
                    actionLayout.setVisibility(View.VISIBLE);
                    bottomBarLayout.setVisibility(View.GONE);


                    hideSummary = false;
                }

            }

        }
    }




    void requestLocation() {

        // Without permission, an explanation dialog comes first and the request (code 1) is made
        // when it closes. A grant then comes back through connectLocation.
        if (ContextCompat.checkSelfPermission(PropertyInDetailActivity.this, AppUtilities2.getLocationPermission()) != PackageManager.PERMISSION_GRANTED) {
            InfoDialogFragment dialogFragment = new InfoDialogFragment();
            dialogFragment.setMessage("Access Location");
            dialogFragment.setContentLayoutRes(R.layout.location_pop_up_desc);
            dialogFragment.show(getSupportFragmentManager(), TAG);
            dialogFragment.setCloseListener(new InfoDialogFragment.CloseListener() {
                @Override
                public void onClose() {
                    AppUtilities utilities = AppUtilities.INSTANCE;
                    // On devices where the Android 13 flag is set, the full permission set from
                    // AppUtilities is requested. Otherwise only the single permission from
                    // AppUtilities2 is requested.
                    if (utilities.isAndroid13PlusFlag()) {
                        ActivityCompat.requestPermissions(PropertyInDetailActivity.this, utilities.getLocationPermissions(), 1);
                    } else {
                        String[] permissions = new String[]{AppUtilities2.getLocationPermission()};
                        ActivityCompat.requestPermissions(PropertyInDetailActivity.this, permissions, 1);
                    }
                }
            });
        } else {
            // With permission, the last known location is read while loadingDialog shows.
            loadingDialog.setCancelable(true);
            loadingDialog.setMessage(getString(R.string.getting_current_location));
            loadingDialog.show();
            FusedLocationProviderClient fusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
            Task<Location> lastLocationTask = fusedLocationClient.getLastLocation();

            lastLocationTask.addOnCompleteListener(new OnCompleteListener<Location>() {
                @Override
                public void onComplete(Task<Location> task) {
                    // getLastLocation can finish with a null result when no location is known. A
                    // failed task is stored as null, and the null check below decides between
                    // opening UberDataActivity and showing a toast.
                    deviceLocation = task.isSuccessful() ? task.getResult() : null;

                    if (getLoadingDialog(PropertyInDetailActivity.this) != null) {
                        getLoadingDialog(PropertyInDetailActivity.this).dismiss();
                    }

                    if (getDeviceLocation(PropertyInDetailActivity.this) != null) {
                        currentLat = "" + getDeviceLocation(PropertyInDetailActivity.this).getLatitude();
                        currentLng = "" + getDeviceLocation(PropertyInDetailActivity.this).getLongitude();
                        // The client is disconnected once a location has been read, so the next
                        // tap connects again.
                        if (getLocationClient(PropertyInDetailActivity.this).isConnected()) {
                            getLocationClient(PropertyInDetailActivity.this).disconnect();

                        }

                        // The next screen receives both the device and the property coordinates as
                        // strings.
                        Intent intent = new Intent(PropertyInDetailActivity.this, UberDataActivity.class);
                        intent.putExtra("currLat", currentLat);
                        intent.putExtra("currLng", currentLng);
                        intent.putExtra("propLat", "" + propertyItem.getLatitude());
                        intent.putExtra("propLng", "" + propertyItem.getLongitude());
                        startActivity(intent);
                    } else {
                        AppUtilities2.getInstance().showToastAtOffset(getString(R.string.unable_to_get_location_try_again), PropertyInDetailActivity.this, 112);
                    }
                }


            });
        }


    }


    public void goHome(View view) {
        // The layout's home button uses the same rules as the back button.
        onBackPressed();
    }

    public void openHybridDetail() {
        try {
            // Any exception while opening the hybrid screen is swallowed.
            AppUtilities2.getInstance().openHybridActivity(this, "Detail");
        } catch (Exception e) {
        }

    }


    @Override
    public void onConnected(Bundle bundle) {
        // Connected after connectLocation asked for it, so the location read can proceed.
        requestLocation();
    }

    @Override
    public void onConnectionSuspended(int cause) {
        // The dialog is dismissed and dropped only when it was showing and the activity is not
        // finishing.
        if (loadingDialog != null) {
            if (loadingDialog.isShowing() && !isFinishing()) {
                loadingDialog.dismiss();
                loadingDialog = null;
            }
        }

        AppUtilities2.getInstance().showToastAtOffset(getString(R.string.unable_to_get_location_try_again), PropertyInDetailActivity.this, 112);
    }
	@Override
	public void onConnectionFailed(ConnectionResult error) {
		if (loadingDialog != null && loadingDialog.isShowing() && !isFinishing()) {
			loadingDialog.dismiss();
			loadingDialog = null;
		}
		// A failed connection reports with the scheduler error text.
		AppUtilities2.getInstance().showToastAtOffset(
				getString(R.string.invalid_scheduler_request),
				PropertyInDetailActivity.this, 112);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// The plan page from the enrolBasic branch returns with code 987. OK logs the close event
		// and retries the contact.
		if (requestCode == 987 && resultCode == RESULT_OK) {
			HashMap m = new HashMap();
			m.put("deferBasicPlan", "planpage_close");
			AppUtilities2.getInstance().logEventWithExtras(
					GoogleAnalyticsEventCategory.EC_CONTACT_OWNER,
					GoogleAnalyticsEventAction.EA_PLAN_PAGE_CLOSED, new HashMap(), m);
			// Cleared before contactOwnerOrSignIn so the contact flow runs with the plan no longer marked
			// deferred.
			basicPlanDeferred = "false";
			contactOwnerOrSignIn();
		}

		// A result of 1 for request 11 is passed up to this screen's caller, and this screen
		// closes.
		if (requestCode == 11 && resultCode == 1) {
			setResult(1);
			finish();
		}

		// The tenant scheduler (0), and request 1 with result 2, both reload the contact state.
		if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
			loadContactState();
		}
		if (requestCode == 1 && resultCode == 2) {
			loadContactState();
		}

				// Requests 1, 3 and 4 are sign-in detours before contacting. Each resumes the
				// contact request only if the login really happened.
				if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
					if (AppController.getInstance().isLoggedIn) {
						requestOwnerContactFromDetail();
					}
				}
				if (requestCode == 4 && resultCode == Activity.RESULT_OK) {
					if (AppController.getInstance().isLoggedIn) {
						requestOwnerContactFromDetail();
					}
				}
				// Sign-in from the like button replays the shortlist change that was saved in
				// chatSource.
				if (requestCode == 5 && resultCode == Activity.RESULT_OK) {
					if (AppController.getInstance().isLoggedIn) {
						toggleShortlist(chatSource);
					}
				}

				// After sign-in for scheduling, the contact state reloads and the tenant scheduler
				// opens with the current callMode.
				if (requestCode == 2 && resultCode == Activity.RESULT_OK && AppController.getInstance().isLoggedIn) {

					if (AppController.getInstance().isLoggedIn) {
						loadContactState();
					}

					Intent openSchedular = new Intent(PropertyInDetailActivity.this, SchedulerTenantActivity.class);
					openSchedular.putExtra("propertyId", propertyItem.getPropertyID());
					openSchedular.putExtra("alreadyContacted", callMode);
					startActivityForResult(openSchedular, 0);
					bannerLayout.setVisibility(View.GONE);
				}
				if (requestCode == 3 && resultCode == Activity.RESULT_OK) {
					if (AppController.getInstance().isLoggedIn) {
						requestOwnerContactFromDetail();
					}
				}
				// Sign-in for the photo request replays the button tap.
				if (requestCode == 6 && resultCode == Activity.RESULT_OK) {
					if (AppController.getInstance().isLoggedIn) {
						contactButton.performClick();
					}
				}
				// The visit scheduler's 101 result reloads contact data only while the owner's
				// details are still unknown.
				if (requestCode == 7 && resultCode == 101 && AppPreferences.isLoggedIn() &&
						!callMode) {
					loadContactState();
				}
				// Codes 8, 9 and 10 come from the abuse-report taps in onClick via
				// openLoginForResult; these branches repeat those taps' logged-in paths, so keep
				// both in step. The result code is not checked, only the login flag.
				if(requestCode==8){
					if(AppPreferences.isLoggedIn()){
						if(callMode){
							reportAbuse("BROKER");
							AppUtilities2.getInstance().trackEvent(
									GoogleAnalyticsEventCategory.EC_ABUSE_REPORT,
									"broker-report");
							AppUtilities2.getInstance().trackEvent(
									GoogleAnalyticsEventCategory.EC_ABUSE_REPORT_DETAIL_PAGE,
									"Broker_Contact_taken");
						}else{
							AppUtilities2.getInstance().showCustomToast(getString(R.string.report_abuse_broker_check_contact_msg),PropertyInDetailActivity.this,112);
							AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_ABUSE_REPORT_DETAIL_PAGE, "Broker_Contact_not_taken");
						}
					}
				}
				if(requestCode==9){
					if(AppPreferences.isLoggedIn()){
						if(callMode){
							reportAbuse("GONE");
							AppUtilities2.getInstance().trackEvent(
									GoogleAnalyticsEventCategory.EC_ABUSE_REPORT,
									"rented-report");
							AppUtilities2.getInstance().trackEvent(
									GoogleAnalyticsEventCategory.EC_ABUSE_REPORT_DETAIL_PAGE,
									"Rented_Out_Contact_Taken");
						}else{
							AppUtilities2.getInstance().showCustomToast(getString(R.string.report_abuse_broker_check_contact_msg),PropertyInDetailActivity.this,112);
							AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_ABUSE_REPORT_DETAIL_PAGE, "Rented_Out_Contact_not_taken");
						}
					}
				}
				if(requestCode==10){
					if(AppPreferences.isLoggedIn()){
						AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_ABUSE_REPORT_DETAIL_PAGE, "Wrong_info");
						startActivity(new Intent(PropertyInDetailActivity.this,ReportAbuseActivity.class)
								.putExtra("property",propertyItem));
					}
				}
			// A successful reactivation request shows the green activation banner and hides the
			// enquiry, count and callback texts.
			if (requestCode == 13 && resultCode == RESULT_OK) {
				actionLayout.setVisibility(View.VISIBLE);
				activationLayout.setVisibility(View.VISIBLE);
				activationLayout.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.positive_green)));
				buyerEnquiriesText.setVisibility(View.GONE);
				contactCountView.setVisibility(View.GONE);
				callbackText.setVisibility(View.GONE);
				PaintingServiceDialogFragment enableAutomationDialogFragment = new PaintingServiceDialogFragment();
				enableAutomationDialogFragment.show(getSupportFragmentManager(), "PAINT");
			}
		}


	void showContactDetails(ContactInterest response) {
		contactedOnText.setText(getString(R.string.contacted_on).replace("@date", response.getContactedOnFormatted()));
		callLabelText.setText(response.getPersonName());
		ownerEmail = response.getEmail();
		contactEmailText.setText(ownerEmail);
		ownerPhone = response.getPhoneNumber();
		callText.setText(ownerPhone);
		contactCard.setVisibility(View.VISIBLE);
		updateButtonText(getString(R.string.getCallback));
		callMode = true;
		Bundle b = new Bundle();
		b.putString("owner_phone", ownerPhone);
		EventBus.post(EventType.OWNER_NUMBER_AVAILABLE,b);
	}

	void showScheduleDetails(PropertyScheduleData response) {
		if (response.isSlotBooked()) {
			findViewById(R.id.layout).setVisibility(View.VISIBLE);
			((TextView) findViewById(R.id.date)).setText(getString(R.string.till_date).replace("@date", response.getDate()));
			((TextView) findViewById(R.id.time)).setText(response.getTime());
			((TextView) findViewById(R.id.day)).setText(response.getDay());
			((TextView) findViewById(R.id.message)).setText(response.getMessage());
		}
	}

	@Override
	public void onBackPressed() {
		// A cloned screen closes at once and records that it was closed by back.
		if(closeOnBack){
			AppController.getInstance().closedDetailOnBack=true;
			finish();
		} else{
			// Otherwise, back first closes a visible banner and only finishes on the next press.
			if (bannerLayout != null && bannerLayout.isShown()) {
				bannerLayout.setVisibility(View.GONE);
			} else {
				finish();
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Handles the views that were given this activity as their click listener: share, like,
		// notification, premium, the three report links, and the amenities, deposit and tenancy
		// views.
		switch (v.getId()) {
			case R.id.shareButton:
				try {
					String refurl = "DETAIL-";
					// searchPropertyType 201, 204, 203 and 202 add RENT, FLATMATES, PG and BUY.
					// Any other value leaves just "DETAIL-".
					if (AppController.getInstance().searchPropertyType == 201) {
						refurl = refurl + "RENT";
					} else if (AppController.getInstance().searchPropertyType == 204) {
						refurl = refurl + "FLATMATES";
					} else if (AppController.getInstance().searchPropertyType == 203) {
						refurl = refurl + "PG";
					} else if (AppController.getInstance().searchPropertyType == 202) {
						refurl = refurl + "BUY";
					}
					String shareUrl = propertyItem.getShortUrl();
					// A missing short URL, including the text "null", falls back to the site host
					// plus the detail path.
					if (shareUrl == null || shareUrl.equalsIgnoreCase("null") || shareUrl.equalsIgnoreCase("")) {
						shareUrl = "http://www.homesite.example" + propertyItem.getDetailUrl();
					}
					// A promoted listing with a building id, viewed by a logged-in user, goes to
					// the service page with SHARED_BY. Otherwise the share chooser opens.
					if (propertyItem.isPromotedB() && propertyItem.getBuildingId() != null
							&& AppPreferences.isLoggedIn()) {
						AppUtilities2
								.openServicePage(PropertyInDetailActivity.this, buildShareText(), "",
										"Share Property", propertyItem.getBuildingId(), "SHARED_BY");
					} else {
						AppUtilities2.startShareChooser(PropertyInDetailActivity.this, buildShareText(), "",
								"Share Property", true, shareUrl, "ShareProperty", refurl, null,
								null);
					}
					HashMap<String, String> m = new HashMap<>();
					AppUtilities2.getInstance().logEventWithParams(GoogleAnalyticsEventCategory.EC_DETAIL_PAGE,
							"property_share", m);
				} catch (ActivityNotFoundException e) {
					AppUtilities2.getInstance().showToastAtOffset("No Application found for this task", PropertyInDetailActivity.this, 112);
				} catch (Exception e) {
					CrashLogger.logException(e);
				}
				break;


			case R.id.likeButton:
				// The like button flips the current state. Logged-out users keep the wanted change
				// in chatSource and sign in first.
				if (propertyItem != null && propertyItem.isShortListed()) {
					if (AppController.getInstance().isLoggedIn) {
						toggleShortlist("unmark");
					} else {
						AppUtilities2.getInstance().sendFirebaseContentEvent("Shortlist_UserDetailPopup");
						chatSource = "unmark";
						shortlistProperty();
					}
				}
				else if (propertyItem != null) {
					// Only a new shortlist counts as a detail interaction for trackDetailView.
					trackDetailView();
					if (AppController.getInstance().isLoggedIn) {
						toggleShortlist("mark");
					} else {
						AppUtilities2.getInstance().sendFirebaseContentEvent("Shortlist_UserDetailPopup");
						chatSource = "mark";
						shortlistProperty();
					}
				}
				if (fromMetroSearch) {
					logEventIfEnabled(GoogleAnalyticsEventCategory.EC_SHORTLIST, GoogleAnalyticsEventAction.EA_METRO_DETAIL_SHORTLIST_CLICK);
				}
				break;
			case R.id.ibNotification: {
				// Offline users get the no-internet message and nothing else. Logged-in users open
				// feedback, and others are sent to sign-in.
				if (AppUtilities2.showNoInternetIfOffline())
					return;

				else if (AppController.getInstance().isLoggedIn) {

					AppUtilities2.getInstance()
							.trackEvent(
									GoogleAnalyticsEventCategory.EC_HOMEPAGE_NEW_DETAIL_PAGE_RESIDENTIAL,
									"Notification");
					startActivity(new Intent(PropertyInDetailActivity.this, FeedbackActivity.class));
				} else {
						if (AppPreferences.isSignupV2()) {
							Intent intent = new Intent(PropertyInDetailActivity.this, NBSingleSignUpFlowActivity.class);
							LoginSignupEnum loginEnum = LoginSignupEnum.DEFAULT;
							loginEnum.setLoginGa("ld_notification");
							intent.putExtras(AppUtilities2.getInstance().buildPropertyBundle(propertyItem));
							intent.putExtra("NBLoginSignupEnum", loginEnum);
							startActivity(intent);
						} else {
							AppUtilities2.getInstance().openOwnerSignup(PropertyInDetailActivity.this);
						}
				}
			}
			break;

			case R.id.ib_premium:
				// Owner plans open as the hybrid page or the native screen, depending on the
				// configuration flag.
				if (AppPreferences.getConfiguration().getEnableHybridResidentialPlans()) {
					HybridGenericActivity.start(this, AppPreferences.getPlanUrls().getNb_residential_owner_url());
				} else {
					startActivity(new Intent(this, NbMyOwnerPlanActivity.class));

				}
				break;

			// Reporting needs the login flag and an owner contact already taken (callMode);
			// without the flag, login opens with request code 8 and its result repeats this check.
			case R.id.tv_broker_report:
				if (AppPreferences.isLoggedIn()) {
					if (callMode) {
						reportAbuse("BROKER");
						AppUtilities2.getInstance().trackEvent(
								GoogleAnalyticsEventCategory.EC_ABUSE_REPORT,
								"broker-report");
						AppUtilities2.getInstance().trackEvent(
								GoogleAnalyticsEventCategory.EC_ABUSE_REPORT_DETAIL_PAGE,
								"Broker_Contact_taken");
					} else {
						AppUtilities2.getInstance().showCustomToast(getString(R.string.report_abuse_broker_check_contact_msg), PropertyInDetailActivity.this, 112);
						AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_ABUSE_REPORT_DETAIL_PAGE, "Broker_Contact_not_taken");
					}
				} else {
					// When buildPropertyBundle returns null, no login screen opens and the tap
					// does nothing.
					Bundle bundle = AppUtilities2.getInstance().buildPropertyBundle(propertyItem);
					LoginSignupEnum loginSignupEnum = LoginSignupEnum.ABUSE_REPORT;
					loginSignupEnum.setLoginGa("ld_search_abuse_report_detail");
					if (bundle != null) {
						bundle.putSerializable(
								"propertyItem", propertyItem);
						AppUtilities2.openLoginForResult(PropertyInDetailActivity.this, 8, bundle, loginSignupEnum);
					}
				}

				break;

			case R.id.tv_gone_report:
				if (AppPreferences.isLoggedIn()) {
					if (callMode) {
						reportAbuse("GONE");
						AppUtilities2.getInstance().trackEvent(
								GoogleAnalyticsEventCategory.EC_ABUSE_REPORT,
								"rented-report");
						AppUtilities2.getInstance().trackEvent(
								GoogleAnalyticsEventCategory.EC_ABUSE_REPORT_DETAIL_PAGE,
								"Rented_Out_Contact_Taken");
					} else {
						AppUtilities2.getInstance().showCustomToast(getString(R.string.report_abuse_broker_check_contact_msg), PropertyInDetailActivity.this, 112);
						AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_ABUSE_REPORT_DETAIL_PAGE, "Rented_Out_Contact_not_taken");
					}
				} else {
					Bundle bundle = new Bundle();
					bundle.putSerializable(
							"propertyItem", propertyItem);
					LoginSignupEnum loginSignupEnum = LoginSignupEnum.ABUSE_REPORT;
					loginSignupEnum.setLoginGa("ld_search_abuse_report_detail");
					// The first bundle is replaced by the built property bundle, so only that one,
					// with the item added, reaches login.
					bundle = AppUtilities2.getInstance().buildPropertyBundle(propertyItem);
					if (bundle != null) {
						bundle.putSerializable(
								"propertyItem", propertyItem);
						AppUtilities2.openLoginForResult(PropertyInDetailActivity.this, 9, bundle, loginSignupEnum);
					}
				}
				break;

			// Needs only the login flag, not callMode; without it, login opens with request
			// code 10.
			case R.id.tv_wrong_information_report:
				if (AppPreferences.isLoggedIn()) {
					AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_ABUSE_REPORT_DETAIL_PAGE, "Wrong_info");
					startActivity(new Intent(PropertyInDetailActivity.this, ReportAbuseActivity.class)
							.putExtra("property", propertyItem));
				} else {
					Bundle bundle = new Bundle();
					bundle.putSerializable(
							"propertyItem", propertyItem);
					LoginSignupEnum loginSignupEnum = LoginSignupEnum.ABUSE_REPORT;
					loginSignupEnum.setLoginGa("ld_search_abuse_report_detail");
					bundle = AppUtilities2.getInstance().buildPropertyBundle(propertyItem);
					if (bundle != null) {
						bundle.putSerializable(
								"propertyItem", propertyItem);
						AppUtilities2.openLoginForResult(PropertyInDetailActivity.this, 10, bundle, loginSignupEnum);
					}
				}
				break;

			default:
				break;
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Every configuration change, such as a rotation, opts out of in-app tracking.
		InAppHelper.getInstance().optOutTracking();
	}
    RelativeLayout bottomLayout;
    ImageView bannerImage;
    private TextView detailViewSub;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Called after the content view is set, because the toolbar is looked up at once.
        super.onCreate(savedInstanceState);
        // created is reset on every creation so that a recreated screen may show the contact sheet
        // again.
        created = true;
        chatViaContact = AppPreferences.getBoolean2("chat_via_contact",false);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        AppController.getInstance().detailFlag = false;

        // The view model is scoped to this activity and receives the seen-property record from
        // requestPropertyDetail.
        viewModel = new ViewModelProvider(this).get(PropertyInDetailViewModel.class);
        if(getIntent().hasExtra("view_mode")) {
            // view_mode 1 later hides the fab layout in initViews.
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
        reactivationLayout = findViewById(R.id.reactivationLayout);
        chatOwnerLayout = findViewById(R.id.chatOwnerLayout);
        bottomCard = findViewById(R.id.bottomCard);


        shareButton = (ImageView) findViewById(R.id.shareButton);
        shortlistIcon = (ImageView) findViewById(R.id.likeButton);

        cardTertiary = findViewById(R.id.cardTertiary);
        contactIcon = findViewById(R.id.contact_icon);

        maintenanceText = findViewById(R.id.maintenanceText);

        headerCard = findViewById(R.id.headerCard);
        bannerImage = findViewById(R.id.bannerImage);
        maintenanceAmountText = findViewById(R.id.maintenanceAmountText);
        maintenanceIcon = findViewById(R.id.maintenanceIcon);
        // The nudge views are looked up before updateNudge runs below.
        detailLayout = findViewById(R.id.detailLayout);

        backButton = findViewById(R.id.backButton);
        addressText = findViewById(R.id.addressText);

        shareButton.setOnClickListener(this);
        shortlistIcon.setOnClickListener(this);
        bottomLayout.setOnClickListener(this);

        // The intent must carry extras, since getExtras() is dereferenced without a check.
        propertyItem = (PropertyItem) getIntent().getExtras().getSerializable("property");
        if (getIntent().getExtras().containsKey("nbFr")) {
            nbFrSource = getIntent().getExtras().getString("nbFr");
        }
        contactNumber = getIntent().getExtras().getString("noteId", "");

        // The loading animation plays only for a live listing while the "sponsored_property"
        // preference is on.
        if(propertyItem != null
                && propertyItem.isLive()
                && AppPreferences.getBoolean2("sponsored_property", false)) {
            loadingAnimation.setVisibility(View.VISIBLE);
            loadingAnimation.playAnimation();
        }else {
            loadingAnimation.setVisibility(View.GONE);
            loadingAnimation.pauseAnimation();
        }

        if(getIntent() != null && getIntent().hasExtra("isFromMainPropertyCard")) {
            cardPosition = getIntent().getIntExtra("isFromMainPropertyCard",-1);
        }

        if (getIntent().getExtras().containsKey("isCarouselProperty")) {
            contacted = getIntent().getExtras().getBoolean("isCarouselProperty");
        }

        source = getIntent().getExtras().getString("source");

        leadId = getIntent().getExtras().getString("rmLeadID");
        if(!TextUtils.isEmpty(getIntent().getExtras().getString("rmLeadType"))) {
            // valueOf throws for an unknown lead type name, so "rmLeadType" must match a LeadType
            // constant.
            leadType = RMLead.LeadType.valueOf(getIntent().getExtras().getString("rmLeadType"));
        }
        if(getIntent().getExtras().containsKey("fullUrl")) {
            apiUrl = getIntent().getExtras().getString("fullUrl");
        }
        if(leadType == null)
            leadType = RMLead.LeadType.NEW_LEAD;
        baseType = getIntent().getExtras().getString("positiveLeadActionName");
        negativeLeadActionName = getIntent().getExtras().getString("negativeLeadActionName");
        if (getIntent().hasExtra("contactInterests")) contactInterests = (ArrayList<ContactInterest>) getIntent().getExtras().getSerializable("contactInterests");



        // cityCode is the product type's text when the item has one, otherwise taken from
        // productTypeCode. Without an item, the id, type and clone flag come from the extras that
        // newIntent sets.
        if (propertyItem != null) {
            propertyId = propertyItem.getPropertyID();
            if (propertyItem.getProductType() != null) {
                cityCode = String.valueOf(propertyItem.getProductType());
            } else {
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
            propertyId = getIntent().getExtras().getString("propertyId");
            cityCode = getIntent().getExtras().getString("baseType");
            closeOnBack = getIntent().getExtras().getBoolean("clone");
        }

        // My listings take their category from AppController.listingType instead.
        if (source != null && source.equals("MyListings")) {
            initProductCategory();
        }

        updateNudge();
        boolean isSpotLight = propertyItem != null ? propertyItem.isSpotLight() : false;
        String spotlightImpression = propertyItem != null ? propertyItem.getSpt_impressions() : "";

        // The BUY page-open events go out before any fetch and use the item from the extras, if
        // any.
        if("BUY".equalsIgnoreCase(cityCode)){
            sendPropertyAnalytics(GoogleAnalyticsEventCategory.EC_PageOpen, GoogleAnalyticsEventAction.EA_DETAIL_PAGE_OPEN_ + AppUtilities2.getPropertyTypeSlug());
            sendPropertyAnalytics(GoogleAnalyticsEventCategory.EC_PageOpen, GoogleAnalyticsEventAction.EA_DETAIL_PAGE_OPEN_ONLY);
        }
        boolean isProperty = propertyItem != null;
        if (!TextUtils.isEmpty(propertyId) && !TextUtils.isEmpty(cityCode)) {

            requestProgressDialog = new ProgressDialog(this);
            requestProgressDialog.setCancelable(false);
            requestProgressDialog.setMessage(getString(R.string.pleaseWait));

            // The blocking dialog is shown only when there is no item to display while the fetch
            // runs.
            if (!isProperty && !requestProgressDialog.isShowing() && !isFinishing()) {
                requestProgressDialog.show();
            }


            if (cityCode == null) {
                return;
            }

            // cityCode picks the endpoint. BUY, PG, COMMERCIAL_RENT, COMMERCIAL_BUY, RENT and PLOT
            // have their own base URL, and anything else uses the v3 property URL. For example, PG
            // with id "p9" gives pgPropertyV3Url + "p9".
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
            // Spotlight impressions and their own source tag are added unless the page came from a
            // metro search.
            if (isSpotLight && !fromMetroSearch) {
                chatMessage = chatMessage + "?sptl=" + URLEncoder.encode(spotlightImpression) + "&_nbfr=list-buy-spt";
            }
            // At most one _nbfr source is added: the "nbFr" extra first, then searchSource, then
            // the metro flags in the order below. A null from addQueryParameter keeps the URL as
            // it was.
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
            // with an item, the screen keeps the item from the extras and no request is made;
            // offline without one, a non-commercial type leaves the screen.
            if (!(cityCode.equalsIgnoreCase("COMMERCIAL_BUY") || cityCode.equalsIgnoreCase("COMMERCIAL_RENT"))
                    && AppUtilities2.isNetworkConnected(this)) {
                new ApiRequestHandler() {


                    @Override
                    public void onJsonResponse(JSONObject response) {


                        // The dialog closes before the reply is used, whether or not it has data.
                        if (requestProgressDialog != null && requestProgressDialog.isShowing() && !isFinishing()) {
                            requestProgressDialog.dismiss();
                        }

                        JSONObject result = response.optJSONObject("data");
                        JSONObject otherParams = response.optJSONObject("otherParams");

                        if (result != null) {
                            // The fetched item replaces the one from the extras, and every view is
                            // rebuilt from it.
                            propertyItem = AppUtilities2.parsePropertyItem(result);

                            AppUtilities2.getInstance().trackPropertyView(propertyItem,GoogleAnalyticsEventCategory.EC_PageOpen, GoogleAnalyticsEventAction.EA_DETAIL_PAGE_OPEN_ + AppUtilities2.getPropertyTypeSlug());
                            AppUtilities2.getInstance().trackPropertyView(propertyItem,GoogleAnalyticsEventCategory.EC_PageOpen, GoogleAnalyticsEventAction.EA_DETAIL_PAGE_OPEN_ONLY);
                            // A note id from the extras opens the note editor once the item is
                            // known.
                            if (!TextUtils.isEmpty(contactNumber)) {
                                if(propertyItem != null) {
                                    showPropertyDialog(propertyItem);
                                }
                            }
                            if(propertyItem != null && propertyItem.isLive()
                                    && AppPreferences.getBoolean2("sponsored_property", false)) {
                                loadingAnimation.setVisibility(View.VISIBLE);
                                loadingAnimation.playAnimation();

                            }else {
                                loadingAnimation.setVisibility(View.GONE);
                                loadingAnimation.pauseAnimation();
                            }

                            if(propertyItem != null && propertyItem.getVisit() != null) {
                                String visitMessage = AppUtilities.getVisitMessage(propertyItem.getVisit());
                                showOwnerMessage(visitMessage,propertyItem, apiUrl == null ? "" : apiUrl);
                            }

                            // A missing otherParams leaves isInSlp false.
                            isInSlp = otherParams != null && otherParams.optBoolean("isInSlp");

                            if (result.has("promoted_b")){
                                try {
                                    favorite =result.getBoolean("promoted_b");
                                } catch (JSONException e) {
                                    throw new RuntimeException(e);
                                }
                            }
                            // The current property is published on AppController for other
                            // screens.
                            AppController.getInstance().currentProperty = propertyItem;

                            initViews();

                            // Feedback is checked only when the app-level flag and the
                            // configuration allow it, the product type's text is not "pg", and the
                            // listing reports contact status details.
                            if(AppController.getInstance().feedbackEnabled && AppPreferences.getConfiguration().isDetailFeedbackShow() && !propertyItem.getProductType().toString().equals("pg")) {
                                if(propertyItem.getContactedStatusDetails()) recordPropertyView();
                            }

                            // bindViews runs after initViews and resets the owner view-count
                            // texts.
                            bindViews();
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
                            // A carousel PG listing adds its own tag with '?' or '&', depending on
                            // whether the URL already has a query. ".../p9?sptl=x" becomes
                            // ".../p9?sptl=x&_nbfr=carousel_reco".
                            return chatMessage + (chatMessage.contains("?") ? "&" : "?") + "_nbfr=carousel_reco";
                        }

                        return "" + chatMessage;
                    }

                    @Override
                    public void onError(VolleyError error) {
                        if (requestProgressDialog != null && requestProgressDialog.isShowing() && !isFinishing()) {
                            requestProgressDialog.dismiss();
                        }

                        error.printStackTrace();
                        // Any fetch error closes the screen through the back handling.
                        onBackPressed();
                    }

                }.postForm(0);
            } else if (!isProperty && (cityCode.equalsIgnoreCase("COMMERCIAL_BUY") || cityCode.equalsIgnoreCase("COMMERCIAL_RENT"))) {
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
                if(!TextUtils.isEmpty(openPage) && openPage.equals("OpenPage")){
                    intent.putExtra("OpenPage","OpenPage");
                }

                intent.putExtra("source", source);
                if(cardPosition!=-1)
                    intent.putExtra("isFromMainPropertyCard", cardPosition);
                startActivity(intent);
                finish();
            } else if (!isProperty) {
                // Offline with no item leaves the screen after closing the dialog.
                if (requestProgressDialog != null && requestProgressDialog.isShowing()) {
                    requestProgressDialog.dismiss();
                }
                onBackPressed();
            }
        } else if (!isProperty) {
            onBackPressed();
        }

        if (propertyItem != null) {
            // A commercial item in the extras is forwarded with its full data.
            propertyId = propertyItem.getPropertyID();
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

                try {
                    // A missing "OpenPage" extra throws inside this try and is ignored.
                    if (getIntent().getExtras().getString("OpenPage").equals("OpenPage")){
                        intent.putExtra("OpenPage","OpenPage");
                    }
                }catch (Exception e){ }

                intent.putExtra("source", source);

                startActivity(intent);
                finish();
            }
            // With an item from the extras the page is built now. If the fetch above returns, it
            // is built again from the fresh item.
            initViews();
            // Records the listing as seen through the view model.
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

        // Either insights event reveals the card. The ChatEvent handles are kept so onDestroy can
        // unregister both.
        EventBus.register(actionHandler = new ChatEvent(EventType.INSIGHTS_AVAILABLE, new ChatEventListener() {
            @Override
            public void onEvent() {
                if (insightsCard != null) {
                    insightsCard.setVisibility(View.VISIBLE);
                }


            }
        }));

        EventBus.register(rentoMeterSubscription = new ChatEvent(EventType.RENTO_METER_AVAILABLE, new ChatEventListener() {
            @Override
            public void onEvent() {
                if (insightsCard != null) {
                    insightsCard.setVisibility(View.VISIBLE);
                }
            }
        }));

        // Created here, after the fetch and initViews. The request callbacks that dismiss it check
        // for null first.
        loadingDialog = new ProgressDialog(this);

        // The client is built once with the location API. It only connects when connectLocation
        // asks.
        if (googleApiClient == null) {
            googleApiClient = new GoogleApiClient.Builder(this)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .addApi(LocationServices.API)
                    .build();
        }


        AppUtilities2.getInstance().sendFirebaseContentEvent("PageOpen_Detail");


        // The contact icon opens the price info dialog, the same as the maintenance text.
        contactIcon.setOnClickListener(clickListener);
        maintenanceText.setOnClickListener(clickListener);

        if(propertyItem!=null && propertyItem.getProductType().equals(PropertyItem.ProductType.BUY)){
            if(priceLabel!=null){
                priceLabel.setText("Sold Out");
            }
        }

        // The home-loan banner image is loaded from a fixed remote URL.
        String url = "https://firebasestorage.googleapis.com/v0/b/example-app.appspot.com/o/android_app_images%2Fhome_loan_banner.png?alt=media&token=YOUR_DOWNLOAD_TOKEN";
        Glide.with(this).load(url).into(bannerImage);


        try {
            // OpenPage starts the contact step as soon as the screen is created.
            if (getIntent().getExtras().getString("OpenPage").equals("OpenPage")){
                onContactOwner();
            }
        }catch (Exception e){ }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();


        // Showing dialogs are closed before the window goes away, and the references are cleared.
        if(requestProgressDialog != null && requestProgressDialog.isShowing()){
            requestProgressDialog.dismiss();
        }
        if(loadingDialog != null && loadingDialog.isShowing()){
            loadingDialog.dismiss();
        }
        requestProgressDialog = null;
        loadingDialog = null;


        // Unregistering stops the insights events from reaching this destroyed screen.
        EventBus.unregister(actionHandler);
        EventBus.unregister(rentoMeterSubscription);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // Asks the runtime to collect garbage when the system reports low memory.
        System.gc();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // detailVisible is cleared so other screens know the detail page is not in front.
        AppController.getInstance().detailVisible=false;
        overridePendingTransition(R.anim._slide_up_half_reverse,R.anim._slide_down_half);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case 1:
                // Code 1 is location. Any granted permission connects and reads the location. The
                // event names the first permission, for example
                // "permitted_android.permission.ACCESS_FINE_LOCATION_access".
                boolean granted = false;
                for (int grant : grantResults) {
                    if (grant == PackageManager.PERMISSION_GRANTED) {
                        granted = true;
                    }
                }
                if (granted) {
                    connectLocation();
                    Map<String, String> payload = new HashMap<>();
                    payload.put("source", TAG);
                    if (permissions != null && permissions.length > 0) {
                        AppUtilities2.getInstance().trackEvent("cne_custom_event", "permitted_" + permissions[0] + "_access", payload);
                    }
                } else {
                    Map<String, String> payload = new HashMap<>();
                    payload.put("source", TAG);
                    if (permissions != null && permissions.length > 0) {
                        AppUtilities2.getInstance().trackEvent("cne_custom_event", "denied_" + permissions[0] + "_access", payload);
                    }
                }
                break;
            case 2:
                // Code 2 is the contact permission request. contactOwner runs whether or not
                // anything was granted; only the events differ, and the grant event is sent only
                // when call-log access is now held.
                boolean anyGranted = false;
                for (int grant : grantResults) {
                    if (grant == PackageManager.PERMISSION_GRANTED) {
                        anyGranted = true;
                    }
                }

                if(anyGranted) {
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CALL_LOG) == PackageManager.PERMISSION_GRANTED) {
                        AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_PHONE_CALL_LOG, GoogleAnalyticsEventAction.CONTACT_OWNER_PERMISSION_GRANTED, new HashMap<String, String>());
                    }
                    contactOwner();
                    Map<String, String> payload = new HashMap<>();
                    payload.put("source", TAG);
                    if (permissions != null && permissions.length > 0) {
                        AppUtilities2.getInstance().trackEvent("cne_custom_event", "permitted_" + permissions[0] + "_access", payload);
                    }
                }
                else{
                    AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_PHONE_CALL_LOG, GoogleAnalyticsEventAction.CONTACT_OWNER_PERMISSION_DENIED, new HashMap<String, String>());
                    Map<String, String> payload = new HashMap<>();
                    payload.put("source", TAG);
                    if (permissions != null && permissions.length > 0) {
                        AppUtilities2.getInstance().trackEvent("cne_custom_event", "denied_" + permissions[0] + "_access", payload);
                    }
                    contactOwner();
                }
                break;
        }

    }

    @Override
    protected void onResume() {
        super.onResume();

        if(propertyItem!=null) {

            // The shortlist flag is reset from the app-wide shortListedAll value on every resume,
            // and the toolbar icon follows it.
            if (AppController.getInstance().shortListedAll) {
                propertyItem.setShortListed(true);
            } else
                propertyItem.setShortListed(false);

            if (propertyItem == null) {
                shortlistIcon.setVisibility(View.GONE);
            } else {
                if (propertyItem.isShortListed())
                    shortlistIcon.setImageResource(R.drawable.shortlist_navbar);
                else
                    shortlistIcon.setImageResource(R.drawable.shortlist_navbar_line);
            }
        }
        // Photo and video removals made on other screens are applied when returning here.
        refreshPhotos();
        refreshMediaCounter();
        for (int i = 0; i < AppController.getInstance().floatingBanners.size(); i++) {
            FloatingBannerItem banner = AppController.getInstance().floatingBanners.get(i);
            if (banner.getBelongsTo().contains("detail") && banner.isShowStatus()) {
                if(AppController.getInstance().detailVisible){
                }

            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);
        // Cleared so that a contact reply arriving after the state was saved does not show its
        // sheet.
        created = false;
    }

    @Override
    protected void onStart() {
        super.onStart();
        Set<String> contexts = new HashSet<>();
        // The in-app messaging context is the upper-cased cityCode, for example "RENT". Nothing is
        // registered while cityCode is empty.
        if (!TextUtils.isEmpty(cityCode)) {
            contexts.add(cityCode.toUpperCase());
            InAppHelper.getInstance().setContexts(contexts);
            InAppHelper.getInstance().registerDevice(this);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The contexts are cleared whenever the screen stops, so they only apply while it is
        // visible.
        InAppHelper.getInstance().clearContexts();
    }

    public void openZefoAdCard(View v) {
        // XML click handler that opens the banner page through AppUtilities2.
        AppUtilities2.getInstance().openZefoBanner(this);

    }

    /**
     * Builds the share sentence. Non-BUY, non-PG listings say "rent at" plus the rent, PG listings
     * use the PG rent text, and BUY listings say "sale at" plus the price. A "2 BHK Flat" renting
     * at "20,000" in "Sector 5" ends "…It is a 2 BHK Flat for rent at 20,000 in Sector 5.Click at
     * <url>".
     */
    String buildShareText() {
        String suffix = "";
        if (!propertyItem.getProductType().equals(PropertyItem.ProductType.BUY))
            if (!propertyItem.getProductType().equals(PropertyItem.ProductType.PG))
                suffix = "rent at " + propertyItem.getRent();
            else
                suffix = propertyItem.getPGRent();
        else
            suffix = "sale at " + propertyItem.getPrice();
        String shareUrl = propertyItem.getShortUrl();
        // A missing short URL, including the text "null", falls back to the host plus the detail
        // path.
        if (shareUrl == null || shareUrl.equalsIgnoreCase("null") || shareUrl.equalsIgnoreCase("")) {
            shareUrl = "http://www.homefinder.example" + propertyItem.getDetailUrl();
        }
        return "Check-out this brokerage-free property at HomeFinder.example. It is a "
        + propertyItem.getTypeDesc() + " for " + suffix + " in " + propertyItem.getLocality()
        + ".Click at " + shareUrl;
    }

    public void onBookingDismissed() {
    }

    /** The contact dialog shown after a report closes itself; the page stays as it is. */
    @Override
    public void onClose() {
    }

    @Override
    public void onReasonSelected(int index, ArrayList<String> selectedReasons) {
        // Index 1 saves a LIKED feedback with the chosen reasons. Index 0 opens the need-help
        // sheet. Other indexes do nothing.
        switch (index){
            case 1:
                submitFeedback("LIKED", selectedReasons, new ArrayList<String>(), "", true, false);
                break;
            case 0:
                showDetailSheet("4", true);
                break;
        }
    }

    void requestPropertyDetail() {
        // Nothing is recorded while the local database has no instance.
        if (LocalDatabase.getInstance() == null) return;
        if (propertyItem != null ) {
            if(propertyItem!=null)
            viewModel.submitPropertyData(new PropertiesSeen(propertyItem.getPropertyID()));
        }
    }

    @Override
    public void onFeedbackSubmitted(ArrayList<String> feedbackTags, String reason, boolean dealClosed) {
        // A closed deal is saved as LIKED with the DEAL_CLOSE tag, and the submitted tags go in as
        // services. Otherwise the tags are saved as DISLIKED reasons.
        if (dealClosed) {
            ArrayList<String> dealClosedTag = new ArrayList<>();
            dealClosedTag.add("DEAL_CLOSE");
            submitFeedback("LIKED", dealClosedTag, feedbackTags, reason, true, false);
        } else {
            submitFeedback("DISLIKED", feedbackTags, new ArrayList<String>(), reason, false, false);
        }
    }

    @Override
    public void onLikeChanged(String feedbackType, boolean anyChange) {
        // The like change is saved with empty lists, and anyChange is passed as the interested
        // flag.
        submitFeedback(feedbackType, new ArrayList<String>(), new ArrayList<String>(), "", anyChange, false);
    }

    void setupPhotoCarousel() {
        // Pages are thumbnails, approved videos and one flix video. 5 photos, videos in states
        // APPROVED, APPROVED and REJECTED, and a flix URL give 8, so the counter starts at "1/8".
        int totalImages = (propertyItem.getPhotosAsList(PropertyItem.ImageType.THUMBNAIL) != null) ? propertyItem.getPhotosAsList(PropertyItem.ImageType.THUMBNAIL).size() : 0;

        int videoCount = 0;
        if(propertyItem.getVideoDataList()!=null)
        {
            for (PropertyVideoData videoData : propertyItem.getVideoDataList()) {
                if (videoData.getState() != null && videoData.getState().equalsIgnoreCase(PropertyVideoData.State.APPROVED.toString())) {
                    videoCount++;
                }
            }
        }

        // The flix video counts as one extra page
        if (!TextUtils.isEmpty(propertyItem.getNbFlixVideoUrl())) {
            videoCount = videoCount + 1;
        }
        totalImages += videoCount;

        // With any media, the pager shows from page one with the previous arrow hidden. With none,
        // the property-type image replaces the pager.
        if (totalImages > 0) {
            pageCounter.setVisibility(View.VISIBLE);
            pageCounter.setText("1" + "/" + totalImages);
            if (totalImages > 1) {
                nextArrow.setVisibility(View.VISIBLE);
            } else {
                nextArrow.setVisibility(View.GONE);
            }
            prevArrow.setVisibility(View.GONE);
            photoPager.setVisibility(View.VISIBLE);
            typeImage.setVisibility(View.GONE);
            boolean isOwnerProperty = propertyItem.isOwnerProperty();
            photoAdapter = new PropertyMediaPagerAdapter(this, propertyItem, new ResultListener() {
                @Override
                public void onItemSelected(ArrayList<String> arrayList, View view, int position, String detail, int imageType) {
                    AppUtilities2.getInstance().sendFirebaseContentEvent("photoOpen-carousel");
                    Intent intent = new Intent(PropertyInDetailActivity.this, NBPropertiesPhotosActivity.class);
                    intent.putExtra("arraylist", arrayList);

                    // The photo screen receives all videos, not just approved ones, plus the flix
                    // video as an entry whose id is its URL.
                    ArrayList<PropertyVideoData> arrayListVideos = new ArrayList<>();
                    if(propertyItem.getVideoDataList()!=null)
                    {
                        arrayListVideos.addAll(propertyItem.getVideoDataList());
                    }
                    if (!TextUtils.isEmpty(propertyItem.getNbFlixVideoUrl())) {
                        PropertyVideoData propertyVideoData = new PropertyVideoData();
                        propertyVideoData.setId(propertyItem.getNbFlixVideoUrl());
                        arrayListVideos.add(propertyVideoData);
                    }
                    intent.putExtra("videoDataList",  arrayListVideos);

                    intent.putExtra("arraylistIDs", new ArrayList<>(propertyItem.getPhotoIDsAsList()));
                    intent.putExtra("isOwnerProperty", isOwnerProperty);
                    intent.putExtra("propertyID", propertyItem.getPropertyID());
                    intent.putExtra("detail", detail);
                    intent.putExtra("position", position);
                    intent.putExtra("type_image", imageType);
                    intent.putExtra("propertyType", propertyItem.getProductType().toString());
                    intent.putExtra("propertyItem", propertyItem);

                    // The tapped image is shared with the photo screen for the transition
                    // animation.
                    Pair<View, String> pair = Pair.create(view.findViewById(R.id.imagePreviousTransation), getString(R.string.valueHeaderImage1));

                    ActivityOptionsCompat optionsCompat = ActivityOptionsCompat.makeSceneTransitionAnimation(PropertyInDetailActivity.this, pair);
                    startActivity(intent, optionsCompat.toBundle());
                }

                @Override
                public void onOptionChanged(int pos, String url, String videoId) {
                    Intent intent = new Intent(PropertyInDetailActivity.this, VideoViewActivity.class);
                    // A URL containing ".mp4" is played as it is. Any other value is treated as a
                    // path under the media host.
                    if (url.contains(".mp4")) {
                        intent.putExtra("url", url);
                    } else {
                        intent.putExtra("url", "http://media-assets.example/" + url);
                    }
                    intent.putExtra("propertyId", propertyItem.getPropertyID());
                    intent.putExtra("videoId", videoId);
                    intent.putExtra("from", "PropertyInDetailImagePagerAdapter");
                    intent.putExtra("isOwnerProperty", propertyItem.isOwnerProperty());
                    startActivity(intent);
                }
            });
            // Three pages on each side are kept loaded, so nearby photos show without reloading.
            photoPager.setOffscreenPageLimit(3);
            photoPager.setAdapter(photoAdapter);
        } else {
            nextArrow.setVisibility(View.GONE);
            prevArrow.setVisibility(View.GONE);
            photoPager.setVisibility(View.GONE);
            typeImage.setVisibility(View.VISIBLE);
            typeImage.setImageResource(propertyItem.getTypeImage());
        }
        AppUtilities2.getInstance().updatePhotoButton(propertyItem, contactButton, pageCounter);

        // Added even when the pager is hidden, so page changes after a refresh still update the
        // counter.
        photoPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }
            @Override
            public void onPageSelected(int position) {

                // The count uses the photo id list, not the thumbnail list, together with the same
                // video rules as above.
                int totalImages = (propertyItem.getPhotoIDsAsList() != null) ? propertyItem.getPhotoIDsAsList().size() : 0;

                int videoCount = 0;
                if(propertyItem.getVideoDataList()!=null)
                {
                    for (PropertyVideoData videoData : propertyItem.getVideoDataList()) {
                        if (videoData.getState() != null && videoData.getState().equalsIgnoreCase(PropertyVideoData.State.APPROVED.toString())) {
                            videoCount++;
                        }
                    }
                }

                // The flix video counts as one extra page
                if (!TextUtils.isEmpty(propertyItem.getNbFlixVideoUrl())) {
                    videoCount = videoCount + 1;
                }
                totalImages += videoCount;

                // On an 8-page carousel, position 7 shows "8/8" and hides the next arrow. Position
                // 0 hides the previous arrow.
                pageCounter.setText((position + 1) + "/" + totalImages);

                if(position==0){
                    prevArrow.setVisibility(View.GONE);
                }else {
                    prevArrow.setVisibility(View.VISIBLE);
                }

                if (position == totalImages-1){
                    nextArrow.setVisibility(View.GONE);
                }else {
                    nextArrow.setVisibility(View.VISIBLE);
                }
            }
            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    @Override
    public void onLikedReasons(ArrayList<String> tags) {
        // Liked reasons are saved as a LIKED feedback with no services.
        submitFeedback("LIKED", tags, new ArrayList<String>(), "", true, false);
    }

    /**
     * Fills the view-count card for owners of a BUY listing or a non-lease RENT listing, and hides
     * it otherwise. An empty or "0" count reads "0 view", and "12" reads "only 12 views". The
     * action button opens the owner plans, and any exception is swallowed.
     */
    public void updateViewCountCard(String viewsCount){
        try {
            if (propertyItem != null) {
                if (propertyItem.isOwnerProperty() &&
                        (propertyItem.getProductType() == PropertyItem.ProductType.BUY ||
                                (propertyItem.getProductType() == PropertyItem.ProductType.RENT && !propertyItem.isForLease()))) {
                    viewCountCard.setVisibility(View.VISIBLE);
                    if (propertyItem.getProductType() == PropertyItem.ProductType.BUY) {
                        listingTypeText.setText(getString(R.string.format_type,"Sale"));
                        if (TextUtils.isEmpty(viewsCount)||"0".equals(viewsCount))
                            areaView.setText(getString(R.string.format_leads_activity, "0 view", "buyers"));
                        else
                            areaView.setText(getString(R.string.format_leads_activity, "only " + viewsCount + " views", "buyers"));
                        audienceText.setText(getString(R.string.format_audience, "buyers"));
                    } else {
                        listingTypeText.setText(getString(R.string.format_type,"Rent"));
                        if (TextUtils.isEmpty(viewsCount)||"0".equals(viewsCount))
                            areaView.setText(getString(R.string.format_leads_activity, "0 view", "tenants"));
                        else
                            areaView.setText(getString(R.string.format_leads_activity, "only " + viewsCount + " views", "tenants"));
                        audienceText.setText(getString(R.string.format_audience, "tenants"));
                    }
                    actionButton.setOnClickListener(ownerPlansClickListener);
                } else {
                    viewCountCard.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {}
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Cleared here as well, since either overload may be the one the platform calls.
        created = false;
    }
}
