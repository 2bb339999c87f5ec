/*
 * Renders one commercial listing held in a PropertyItem and sends each tap to a screen, a server
 * request or a local store. The listing comes from the hosting NBCommercialDetailActivity in
 * onViewCreated or later through setProperty. bindViews then runs in a fixed order: bind views,
 * set up chat, fill details, attach listeners, and finally the optional owner check, deep-link
 * visit and auto-open. Server calls are anonymous ApiRequestHandler subclasses, and several of
 * their getUrl methods add a tracking query value chosen from the metro flags copied from the
 * activity. Shared state lives in the AppController singleton (login, listing type, shortlist
 * flag, deleted media) and in LocalDatabase, and login detours come back through onActivityResult
 * keyed by request codes.
 */
package com.selrezo.app.fragments;

import com.selrezo.app.utilities.ListingIntentFactory;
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
import chat.ChatEvent;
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
import com.selrezo.app.utilities.CrashLogger;
import com.selrezo.app.utilities.FlowLayout;
import com.selrezo.app.utilities.ApiUrls;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;
import org.json.JSONException;
import org.json.JSONObject;
import android.Manifest;
import android.app.ProgressDialog;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.ArrayAdapter;
import androidx.core.content.ContextCompat;
import com.selrezo.app.R;
import com.selrezo.app.activities.NBCommercialPYPDetailActivity;
import com.selrezo.app.activities.NBMapInFullActivity;
import com.selrezo.app.activities.NBSingleSignUpFlowActivity;
import com.selrezo.app.activities.ReactivationPropertyActivity;
import com.selrezo.app.activities.ReportAbuseActivity;
import com.selrezo.app.models.GoogleAnalyticsEventAction;
import com.selrezo.app.utilities.AppPreferences;
import com.selrezo.app.utilities.LoginSignupEnum;
import chat.ChatEventListener;
import org.json.JSONArray;
import android.content.res.ColorStateList;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.text.Spannable;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import androidx.fragment.app.Fragment;
import com.bumptech.glide.Glide;
import com.selrezo.app.activities.ScheduleVisitActivity;
import com.selrezo.app.models.PropertyFeedbackItemToAsk;
import com.selrezo.app.models.PropertyNudgeData;
import android.content.ActivityNotFoundException;
import com.selrezo.app.activities.ChatActivity;
import com.selrezo.app.activities.NBApplyLoanInfoActivity;
import com.selrezo.app.activities.NBOwnerContactSignupNewFlow;
import com.selrezo.app.activities.NBReportPropertyActivity;
import com.selrezo.app.activities.OwnerDetails;
import com.selrezo.app.utilities.PayRentNavigator;
import android.content.DialogInterface;
import android.widget.ListView;
import androidx.core.app.ActivityOptionsCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import com.selrezo.app.activities.NBPropertiesPhotosActivity;
import com.selrezo.app.activities.NewListingActivity;
import com.selrezo.app.activities.VideoViewActivity;
import com.selrezo.app.models.NoBrokerServiceData;
import com.selrezo.app.models.NobrokerServices;
import com.selrezo.app.models.PropertyVideoData;
import com.selrezo.app.utilities.MetroHelper;
import callbacks2.ResultListener;
import androidx.core.util.Pair;
import java.util.ArrayList;
import java.util.List;
import com.android.volley.Request;
import com.selrezo.app.activities.ChangeMobileNumberActivity;
import com.selrezo.app.activities.CommercialBuyerPlansActivity;
import com.selrezo.app.activities.CommercialTenantPlansActivity;
import com.selrezo.app.activities.ContactOwnerSuccessActivity;
import android.app.AlertDialog;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import app.plans.ContactOwnerFragment;
import com.selrezo.app.activities.NBCommercialDetailActivity;
import com.selrezo.app.utilities.AppUtilities;
import android.app.Activity;
import android.provider.Settings;
import android.view.ViewGroup;
import androidx.fragment.app.FragmentActivity;
import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.selrezo.app.services.ChatHeadService;
import com.selrezo.app.utilities.CustomZopimChatActivity;
import com.zopim.android.sdk.api.ZopimChat;
import com.zopim.android.sdk.model.VisitorInfo;
import com.zopim.android.sdk.widget.ChatWidgetService;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

/**
 * Detail screen for a single commercial rent or sale listing: photos, details, shortlist, contact,
 * reports and owner actions. One layout serves both rent and sale, and owner and visitor, by
 * switching views in bindPropertyDetails. It binds the layout, shows the sold or rented state,
 * loads the insight counts and restores the caller's contact and visit status from the server; it
 * manages the photo and video pager, the local contacted-owner state and the contact-owner request
 * and its outcomes, owner stats, SEO links to similar searches, service cards, the listing-status
 * dialog, the help-chat check and hiding the bottom bar. Every view field must be bound before
 * setupClickListeners runs, because each setOnClickListener call dereferences one; most binding
 * reads from the property field, so it must be set before these helpers run.
 */
public class NBCommercialPropertyDetailFragment extends OwnerMessageFragment {

    /**
     * Tag given to the CrashLogger calls and to the two chat-overlay analytics events.
     * onRequestPermissionsResult also sends it as the source value of its permitted and denied
     * events, so renaming it changes what those events report.
     */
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

    private TextView maintenanceValueText;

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

    /**
     * The listing on screen. Most methods here dereference it without a null check, so it must be
     * set before bindViews runs. onViewCreated and setProperty together make sure binding waits
     * until both the view and this field exist.
     */
    private PropertyItem property;

    private TextView priceText;

    private TextView contactText;

    private String propertyId;

    private TextView nameText;

    private Button applyLoanButton;

    private String searchSource;

    private TextView sideText;

    private FlowLayout idealForLayout;

    /**
     * Text now shown in the description view, either the short form ending in " Show more" or the
     * full form ending in " Show less". The clickable span replaces it with a new SpannableString
     * on each toggle, so hold no old reference to it across taps.
     */
    private SpannableString descriptionSpannable;

    private TextView reportWrongView;

    private FlowLayout amenitiesFlow;

    private TextView brokerReportPageText;

    private LinearLayout maintenanceCostInfoLayout;

    private TextView depositView;

    private LinearLayout detailsLayout;

    /**
     * Stays null until bindPhotoGallery finds at least one photo or approved video. Both resume
     * refreshers check it for null before reading or changing its photo and video lists.
     */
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

    private FrameLayout bottomBar;

    private LinearLayout amenitiesLayout3;

    private LinearLayout actionContainer;

    private LinearLayout contactSection;

    private HorizontalScrollView photosScrollView;

    private LinearLayout contactLayout2;

    private LinearLayout bottomBarContainer;

    private Bundle propertyBundle;

    private ImageView maintenanceSignIcon;

    private ImageView chatIcon;

    private ImageView emiIcon;

    private FrameLayout contentFrame;

    private ImageView nextArrow;

    private ChatEvent eventSubscriber;

    private ImageView backIcon;

    private FloatingActionButton chatFab;

    private ImageView shortlistIcon;

    private View servicesSection;

    private ImageView verifiedIcon;

    private RecyclerView photoList;

    private ImageView callIcon;

    private ServiceCardAdapter servicesAdapter;

    private ImageView leaseOrOwnershipIcon;

    private ImageView maintenanceIcon;

    LottieAnimationView loadingAnimation;

    private ImageView callNowIcon;

    private RelativeLayout bottomBar2;

    private ImageView nudgeIcon;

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

    private RelativeLayout soldOrRentedOverlay;

    private TextView propertyTypeText;

    private TextView priceUnitText;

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

    private TextView furnishingText;

    private TextView depositLabel;

    /**
     * Created in bindAllViews with outside-touch dismissal and a transparent background.
     * bindPropertyDetails gives it a freshly inflated view holding the per-square-foot price on
     * each bind.
     */
    private PopupWindow popupWindow;

    private final int maxCount = 10;

    private final int cardWidth = 11;

    private final int maxPhotoCount = 12;

    private final int cardHeight = 13;

    private final int cardMargin = 14;

    private final int cardSpacing = 15;

    /**
     * False while the short description with " Show more" is displayed and true while the full one
     * with " Show less" is. The span's onClick reads it to decide which way to flip, then writes
     * the new state through setDescriptionExpanded.
     */
    private boolean descriptionExpanded = false;

    private boolean isContactEnabled = false;

    /**
     * Copied from the activity's openPage in onViewCreated. The value OpenPage makes bindViews
     * fire the main action button as if tapped. wrapPropertyToFragment also hands it to each child
     * fragment under the OpenPage key.
     */
    String listingId = "";

    /**
     * Set only through setNotificationTitle. The shortlist and both contact-owner requests pass it
     * as the second argument of postFormForString, so it stays null unless the host calls that
     * setter first.
     */
    private String requestUrl = null;

    private String chatGreeting = "Hi, how can I help you?";

    /**
     * Shared analytics map. analyticsParams refers to this same instance, so the puts in
     * sendPropertyEvent land here, and keys from one event stay in the map for the next.
     */
    private Map<String, String> eventParams = new HashMap<>();

    /**
     * For logged-in users, decides whether the broker and rented-out report links submit a report
     * or only show a toast. When false, the contact handlers also send their contact-attempted
     * analytics. ContactOwnerSuccessActivity receives it from requestOwnerContact.
     */
    boolean ownerFlow = false;

    /**
     * Copied from the host activity in onViewCreated together with the other four metro flags
     * below. The shortlist and contact URL builders test these flags in a fixed order and use the
     * first set one for the _nbfr query value.
     */
    boolean fromMetro = false;

    boolean hasMetroHighlightDetail = false;

    boolean hasMetroHighlightMap = false;

    boolean hasMetroSearchList = false;

    boolean hasMetroSearchMap = false;

    /**
     * Source string copied from the activity. If it contains "deeplink" in any case and the
     * listing is sponsored, bindViews opens the visit scheduler right after binding.
     */
    String deeplink = "";

    /**
     * Visit message passed to showOwnerMessage. bindAllViews sets it from the property's visit,
     * and onViewCreated sets it from the intent's ownerMessage extra when that extra is present.
     */
    String ownerMessage = null;

    String pageTagPrefix = "DETAIL-";

    // Opens the seller or owner plans page, as a hybrid web page when enabled
    private View.OnClickListener planClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // COMMERCIAL_BUY listings lead to the seller plans. Every other product type leads to
            // the owner plans. Each target opens as a hybrid web page when the configuration
            // enables hybrid commercial plans, and as the native plans screen otherwise.
            if (PropertyItem.ProductType.COMMERCIAL_BUY.equals(NBCommercialPropertyDetailFragment.this.property
                    .getProductType())) {
                if (AppPreferences.getConfiguration().getEnableHybridCommercialPlans()) {
                    // HybridGenericActivity.start needs the activity, so a tap after the fragment
                    // has detached skips the hybrid page instead of starting it with null.
                    if (getActivity() != null) {
                        HybridGenericActivity.start(getActivity(),
                                AppPreferences.getPlanUrls().getNb_commercial_seller_url());
                    }
                } else {
                    startActivity(new Intent(getActivity(), CommercialSellerPlansActivity.class));
                }
            } else if (AppPreferences.getConfiguration().getEnableHybridCommercialPlans()) {
                if (getActivity() != null) {
                    HybridGenericActivity.start(getActivity(),
                            AppPreferences.getPlanUrls().getNb_commercial_owner_url());
                }
            } else {
                startActivity(new Intent(getActivity(), CommercialOwnerPlansActivity.class));
            }
        }
    };

    /**
     * Owner phone, filled by fetchContactDetails when the server reports a contact, or by
     * showAlreadyContacted. The direct dial in handleActionClick and the call-now dialler shortcut
     * both read it, so it stays empty until a contact is known.
     */
    String contactPhone = "";

    String contactEmail = "";

    /**
     * Mirrors the server's contacted flag each time fetchContactDetails parses a response.
     * requestOwnerContact sets it to true after a SENT result.
     */
    private boolean isContactedOwner = false;

    /**
     * Fragments need a public no-argument constructor so the system can recreate them. The listing
     * is not passed through arguments; it arrives from the activity or through setProperty.
     */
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

    private TextView viewsCountView, shortlistsCountView, contactsCountView;

    private LinearLayout insightsLayout;

    static TextView viewsCountViewOf(NBCommercialPropertyDetailFragment fragment) {
        return fragment.viewsCountView;
    }

    static TextView shortlistsCountViewOf(NBCommercialPropertyDetailFragment fragment) {
        return fragment.shortlistsCountView;
    }

    static TextView contactsCountViewOf(NBCommercialPropertyDetailFragment fragment) {
        return fragment.contactsCountView;
    }

    static LinearLayout insightsLayoutOf(NBCommercialPropertyDetailFragment fragment) {
        return fragment.insightsLayout;
    }

    /**
     * Returns the EMI calculator container, which buy pages scroll to from the EMI links. It calls
     * getView, so it works only while the view exists, as it does during a click.
     */
    static View getShortlistLayout(NBCommercialPropertyDetailFragment fragment) {
        return fragment.getView().findViewById(R.id.emi_calculator_fragment);
    }

    /**
     * Re-queries the contacted state without the call-now shortcut. requestOwnerContact calls it
     * after a successful contact so the contact fields, local records and schedule are rebuilt
     * from the server's answer.
     */
    static void refreshOwnerActions(NBCommercialPropertyDetailFragment fragment) {
        fragment.fetchContactDetails(false);
    }

    /**
     * Fetches view, shortlist and contact counts for the listing and writes them into the three
     * count views. A response without a data object, or any request error, hides the whole
     * insights row instead.
     */
    private void loadInsights() {
        new ApiRequestHandler(){
            @Override
            public void onJsonResponse(JSONObject response) {
                JSONObject jsonObject = response.optJSONObject("data");
                if (jsonObject != null) {
                    viewsCountViewOf(NBCommercialPropertyDetailFragment.this).setText(jsonObject.optString("views"));
                    shortlistsCountViewOf(NBCommercialPropertyDetailFragment.this).setText(jsonObject.optString("shortlists"));
                    contactsCountViewOf(NBCommercialPropertyDetailFragment.this).setText(jsonObject.optString("contacts"));
                    // The views count also feeds bindOwnerStats, so the owner's stats card changes
                    // from the "0 view" text set during binding to the real number once insights
                    // arrive.
                    NBCommercialPropertyDetailFragment.this.bindOwnerStats(jsonObject.optString("views"));
                    // Posts INSIGHTS_AVAILABLE on the chat EventBus after the counts are on
                    // screen, so any registered ChatEvent for that type runs its listener.
                    EventBus.post(EventType.INSIGHTS_AVAILABLE);
                } else {
                    insightsLayoutOf(NBCommercialPropertyDetailFragment.this).setVisibility(View.GONE);
                }
            }

            @Override
            public void onStringResponse(String response) {
            }

            @Override
            public String getUrl() {
                // The URL is the insights base with the property id appended directly, with no
                // separator added here, so the base must end where an id can follow.
                return ApiUrls.insightsPropertyUrl + NBCommercialPropertyDetailFragment.this.property.getPropertyID();
            }

            @Override
            public void onError(VolleyError error) {
                super.onError(error);
                insightsLayoutOf(NBCommercialPropertyDetailFragment.this).setVisibility(View.GONE);
                error.printStackTrace();
            }
        }.postForm(0);
    }

    /**
     * Asks the server whether the current user already contacted this owner and restores that
     * state on the page. When contacted, it fills the contact fields and stores a ContactInterest.
     * Otherwise a sponsored listing may get its contact card. In both cases it then stores the
     * visit schedule. isCallNow lets the call-now icon go straight to the dialler under the
     * conditions below.
     */
    private void fetchContactDetails(final boolean isCallNow){
        new ApiRequestHandler() {

            @Override
            public void onJsonResponse(JSONObject jsonObject) {
            }

            @Override
            public void onStringResponse(String response) {
                CrashLogger.logDebug("devtag","getContactDetailsAndDisplayCard  response "+response);
                try {
                    // The body is parsed by hand in the string callback. A missing data object
                    // leaves the page unchanged, and malformed JSON only prints a stack trace.
                    JSONObject dataObject = new JSONObject(response).optJSONObject("data");
                    if (dataObject != null) {
                        CrashLogger.logVerbose(LOG_TAG, "owner contact info: " + dataObject.toString());

                        // A visitor viewing an inactive listing gets the sold or rented state and
                        // the method returns. The contact record, owner name and visit schedule
                        // are then not stored.
                        if (!NBCommercialPropertyDetailFragment.this.property.isOwnerProperty()
                                && !NBCommercialPropertyDetailFragment.this.property.isActive()) {
                            NBCommercialPropertyDetailFragment.this.showSoldOrRentedState();
                            return;
                        }
                        NBCommercialPropertyDetailFragment.this.isContactedOwner = dataObject.optBoolean("contacted");
                        if (NBCommercialPropertyDetailFragment.this.isContactedOwner) {
                            String contactedTime = dataObject.optString("contacted_time");
                            contactEmail = dataObject.optString("owner_email");
                            contactPhone = dataObject.optString("owner_phone");
                            // The dialler shortcut needs all three: a call-now tap, a listing that
                            // is not live, and a redirectToDialler key in the response. Only the
                            // key's presence is checked; its value is never read.
                            if (isCallNow && !NBCommercialPropertyDetailFragment.this.property.isLive()
                                    && dataObject.has("redirectToDialler")) {
                                AppUtilities2.dialNumber(requireActivity(),contactPhone);
                                return;
                            }
                            // Relabels bathText and bookButton with the same string resource that
                            // showAlreadyContacted uses, so both paths leave the message views in
                            // the same state.
                            setMessageText(getString(2131951831));
                            new DecimalFormat("###,##,###", AppUtilities2.getEnglishFormatSymbols());
                            // Display title for the stored contact: the rent, a comma and a space,
                            // then the listing title. For example, a rent of "25,000" and title
                            // "Office Space" give "25,000, Office Space".
                            String title = NBCommercialPropertyDetailFragment.this.property.getRent() + ", "
                                    + NBCommercialPropertyDetailFragment.this.property.getPropertyTitle();
                            ContactInterest ownerData = new ContactInterest(NBCommercialPropertyDetailFragment.this.property.getPropertyID(),
                                    title, "", dataObject.optString("owner_name"), contactPhone, contactEmail,
                                    ContactInterest.PersonType.OWNER, contactedTime);
                            showAlreadyContacted(ownerData);
                            // Each write opens the shared LocalDatabase for writing and closes it
                            // right after, the same open and close pairing that checkOwnerContact
                            // uses for reads.
                            LocalDatabase localDb = LocalDatabase.getInstance();
                            localDb.openWriteDatabase();
                            localDb.insertContactInterest(ownerData);
                            localDb.closeDatabase();
                        } else if (!NBCommercialPropertyDetailFragment.this.property.isOwnerProperty()
                                && NBCommercialPropertyDetailFragment.this.property.isIssponsored()
                                && !NBCommercialPropertyDetailFragment.this.property.getContactedStatusDetails()) {
                            // Not contacted yet: a sponsored listing owned by someone else, whose
                            // details don't show an earlier contact, gets the owner contact card.
                            ownerContactLayoutOf(NBCommercialPropertyDetailFragment.this).setVisibility(View.VISIBLE);
                        }
                        // Copies the owner name into the stored feedback prompt for this listing.
                        // updateFeedbackOwnerName returns without saving when no prompt exists for
                        // the id.
                        NBCommercialPropertyDetailFragment.this.updateFeedbackOwnerName(
                                NBCommercialPropertyDetailFragment.this.property.getPropertyID(),
                                dataObject.optString("owner_name"));
                        // slotBooked becomes the schedule's override flag. Whether or not the
                        // owner was contacted, the visit id, date, time, day, slot message and
                        // state are saved for this property.
                        boolean OverRideDate = dataObject.optBoolean("slotBooked");
                        PropertyScheduleData ownerPlanStatus = new PropertyScheduleData(dataObject.optString("visitId"),
                                dataObject.optString("tenantVisitDate"), dataObject.optString("tenantVisitTime"),
                                dataObject.optString("tenantVisitDay"), dataObject.optString("timeSlotMessage"),
                                NBCommercialPropertyDetailFragment.this.property.getPropertyID(),
                                dataObject.optString("tenantVisitState"), OverRideDate);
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
                return ApiUrls.contactedUserUrl+NBCommercialPropertyDetailFragment.this.property.getPropertyID();
            }

            @Override
            public void onError(VolleyError error) {
                error.printStackTrace();
            }
        }.postFormForString(0);
    }

    /**
     * Hides the report, owner-details, contact-card and action areas, shows the overlay and a
     * banner in contactText. It returns without changes while any guarded view or the property is
     * unset.
     */
    private void showSoldOrRentedState() {
        if (abuseReportContainer == null || ownerDetailsLayout == null || ownerContactLayout == null || actionContainer == null || contactText == null || property == null) return;
        abuseReportContainer.setVisibility(View.GONE);
        ownerDetailsLayout.setVisibility(View.GONE);
        soldOrRentedOverlay.setVisibility(View.VISIBLE);
        ownerContactLayout.setVisibility(View.GONE);
        actionContainer.setVisibility(View.GONE);
        // COMMERCIAL_BUY listings read "PROPERTY SOLD OUT". Every other product type reads
        // "PROPERTY RENTED OUT".
        if (property.getProductType() == PropertyItem.ProductType.COMMERCIAL_BUY)
            contactText.setText("PROPERTY SOLD OUT");
        else
            contactText.setText("PROPERTY RENTED OUT");
        contactText.setVisibility(View.VISIBLE);
    }

    /**
     * Looks up the views this page uses, wires the popup and service cards, shows the owner
     * message and sold state, then fills the stats header, logs the view and builds SEO links.
     * setupChat, bindPropertyDetails and setupClickListeners dereference the fields set here, so
     * it must run before them, as bindViews arranges.
     */
    private void bindAllViews(View view) {
        // Only the two listingType values tested here send this page-open event. Any
        // other value sends none from this block.
        if (AppController.getInstance().listingType == 206) {
            AppUtilities2.getInstance().sendPropertyEvent(GoogleAnalyticsEventCategory.EC_PageOpen, "Detail-Comm-Buy", new HashMap<>());
        } else if (AppController.getInstance().listingType == 205) {
            AppUtilities2.getInstance().sendPropertyEvent(GoogleAnalyticsEventCategory.EC_PageOpen, "Detail-Comm-Rent", new HashMap<>());
        }

        toolbar = (Toolbar) view.findViewById(2131367782);
        appBarLayout = (AppBarLayout) view.findViewById(2131361863);
        loadingAnimation = (LottieAnimationView) view.findViewById(2131364804);
        actionContainer = (LinearLayout)view.findViewById(2131362354);
        bottomBar2 = (RelativeLayout) view.findViewById(2131366775);
        coordinator = (CoordinatorLayout)view.findViewById(2131362861);

        // Needs the visit on the property. If the property has none, ownerMessage keeps whatever
        // onViewCreated copied from the intent, and no owner message is shown from here.
        if (property != null && property.getVisit() != null) {
            ownerMessage = AppUtilities.getVisitMessage(property.getVisit());
            showOwnerMessage(view, ownerMessage);
        }

        scrollView = (NestedScrollView)view.findViewById(2131365617);
        nameView = (TextView) view.findViewById(2131368627);
        contactLabel = (TextView) view.findViewById(2131368626);
        viewCountText = (TextView) view.findViewById(2131368632);
        viewCountIcon = (ImageView) view.findViewById(R.id.view_count_icon);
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
        // One TextView serves three fields: actionButtonText, contactOwnerText and emailText all
        // point at it. A label, tag or click set through one name shows through the others.
        // markPropertyInactive writes through emailText, and mapButton and callButton tap it.
        actionButtonText = contactOwnerText = emailText = (TextView) view.findViewById(R.id.action_button_text);
        leaseOrOwnershipText = (TextView) view.findViewById(2131368488);
        leaseOrOwnershipLabel = (TextView) view.findViewById(R.id.lease_or_ownership_label);
        floorText = (TextView) view.findViewById(2131368447);
        furnishingText = (TextView) view.findViewById(2131368459);
        ageOfPropertyText = (TextView) view.findViewById(2131368622);
        postedOnText = (TextView) view.findViewById(2131368605);
        availableFromText = (TextView) view.findViewById(2131368369);
        areaView = (TextView) view.findViewById(2131368616);
        localityText = (TextView) view.findViewById(2131368614);
        maintenanceValueText = (TextView) view.findViewById(2131368503);
        areaText = (TextView) view.findViewById(2131368504);
        maintenanceLabel = (TextView) view.findViewById(2131368506);
        depositOrEmiText = (TextView) view.findViewById(2131368414);
        scrollLinkText = (TextView) view.findViewById(R.id.scroll_link_text);
        depositNegotiableText = (TextView) view.findViewById(2131368415);
        localityTypeText = (TextView) view.findViewById(2131368494);
        previousOccupancyText = (TextView) view.findViewById(2131368612);
        activationText = (TextView) view.findViewById(2131368489);
        leaseOrOwnershipIcon = (ImageView) view.findViewById(2131364364);
        applyLoanButton = (Button) view.findViewById(2131362449);
        idealForLayout = (FlowLayout) view.findViewById(2131363709);
        amenitiesFlow = (FlowLayout) view.findViewById(2131363713);
        // descriptionText and bhkText are the same view. bindPropertyDetails writes the
        // description through bhkText, and the Show more/less span writes through descriptionText.
        descriptionText = bhkText = (TextView) view.findViewById(2131368419);
        descriptionLayout = (LinearLayout) view.findViewById(R.id.description_layout);
        contactLayout2 = (LinearLayout) view.findViewById(2131364963);

        powerBackupText = (TextView) view.findViewById(2131368606);
        liftText = (TextView) view.findViewById(2131368490);
        securityText = (TextView) view.findViewById(R.id.security_text);

        titleText = (TextView) view.findViewById(2131368784);
        priceText = (TextView) view.findViewById(2131368676);
        nameText = (TextView) view.findViewById(2131368405);
        sideText = (TextView) view.findViewById(2131368647);
        reportWrongView = (TextView) view.findViewById(2131368797);
        brokerReportPageText = (TextView) view.findViewById(2131368380);
        depositView = (TextView) view.findViewById(2131368617);
        maintenanceCostInfoLayout = (LinearLayout)view.findViewById(2131365009);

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
        priceUnitText = (TextView) view.findViewById(2131368589);
        mediaLayout = (RelativeLayout) view.findViewById(2131366792);
        chatBar = (RelativeLayout) view.findViewById(2131366818);
        actionPanel = (RelativeLayout) view.findViewById(2131366802);
        activeText = (TextView) view.findViewById(2131368361);
        carpetAreaLabel = (TextView) view.findViewById(2131368363);
        maintenanceIcon  = (ImageView) view.findViewById(2131364361);
        addressView = (TextView) view.findViewById(2131368186);
        servicesSection = view.findViewById(2131364692);

        photoList = (RecyclerView)view.findViewById(2131366822);

        maintenanceSignIcon = (ImageView)view.findViewById(2131364548);

        maintenanceSignText = (TextView)view.findViewById(2131368157);

        // Needs photoList and servicesSection bound above, because the service cards go into
        // photoList and servicesSection is shown or hidden by whether cards exist.
        setupServicesList();

        // The popup is made touchable, dismisses on a touch outside it, and gets a transparent
        // background so only its content view is drawn.
        popupWindow = new PopupWindow(getActivity());
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        detailsLayout = (LinearLayout) view.findViewById(2131365079);
        soldOrRentedOverlay = (RelativeLayout) view.findViewById(2131366823);
        callNowIcon = (ImageView) view.findViewById(2131364368);

        abuseReportContainer = (LinearLayout) view.findViewById(2131365061);
        depositLabel = (TextView) view.findViewById(2131368417);
        headerText = (TextView) view.findViewById(2131368653);
        ownerDetailsLayout = (LinearLayout) view.findViewById(2131365060);
        ownerOptionsLayout = (RelativeLayout) view.findViewById(R.id.owner_options_layout);

        reportBrokerView = (TextView) view.findViewById(2131368648);
        carpetAreaText = (TextView) view.findViewById(2131368649);
        reportWrongInfoView = (TextView) view.findViewById(2131368650);
        reportGoneView = (TextView) view.findViewById(R.id.report_gone_view);
        contactLayout = (LinearLayout) view.findViewById(2131365047);
        detailsTitle = (TextView)view.findViewById(2131368646);
        rentStatusText = (TextView) view.findViewById(R.id.rent_status_text);
        statusBadgeText = (TextView) view.findViewById(R.id.status_badge_text);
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

        nudgeIcon = (ImageView) view.findViewById(2131364552);
        nudgeTagText = (TextView) view.findViewById(R.id.nudge_tag_text);

        areaView2 = (TextView) view.findViewById(2131368131);
        // This must stay after every view that showSoldOrRentedState touches is bound, including
        // soldOrRentedOverlay above. Otherwise the guard returns early or a view is still null.
        if (property != null && !property.isOwnerProperty() && !property.isActive()) showSoldOrRentedState();
        // Passing "0" makes bindOwnerStats show the zero-view text for buyers or tenants until
        // loadInsights supplies a real count.
        bindHeaderViews(view, "0");
        trackProductView();
        bindSeoLinks(view);
        bindFixedFabActions();
        // sendPropertyEvent also fills the shared analytics map from the property, so the property
        // must be non-null here. The action is "Detail-" plus the lowercased listing type label.
        sendPropertyEvent(GoogleAnalyticsEventCategory.EC_PageOpen, "Detail-" + AppUtilities2.getListingTypeLabel().toLowerCase());
    }

    private ImageView favoriteIcon;

    private TextView addressText;

    private TextView idealText;

    private TextView descText;

    /**
     * The shortlist action, "mark" or "unmark", that waits on login. onActivityResult replays it
     * through toggleShortlist when request code 5 comes back with RESULT_OK and loginCompleted.
     */
    private String lastAction;

    private FlowLayout idealForFlow;

    /**
     * Bundle for the login flows started from the report links. buildPropertyBundle also replaces
     * it with a bundle holding only the property under propertyItem.
     */
    private Bundle pendingArgs;

    /**
     * The current CHAT_INITIATED subscription. It is kept so a rebind in setupChat and
     * onDestroyView can unregister exactly this instance.
     */
    private ChatEvent chatEvent;

    private boolean detailsLoaded;

    /**
     * Set from a string resource in setupChat. initChatOverlay shows the prompt only when this is
     * non-null, and launchZopimChat sends it as the visitor path.
     */
    private String chatTitle;

    private Map<String, String> analyticsParams = eventParams;

    /**
     * Turns true once showAlreadyContacted runs. After that, the main action dials contactPhone
     * directly, and the report results after login submit a request instead of showing a toast.
     */
    private boolean directCallEnabled;

    /**
     * The chat button appears only when the configuration enables it for commercial detail pages.
     * A CHAT_INITIATED listener that hides the bottom bar is registered either way, in place of
     * an earlier bind's, and released with the view.
     */
    private void setupChat(View result) {
        // The chat fab exists in every bind. Without the configuration switch it is hidden at
        // once, and with it checkZopimStatus later shows the overlay or hides the help view,
        // depending on the server.
        chatFab = result.findViewById(R.id.chatFab);
        chatTitle = getString(R.string.property_chat_title);
        if (AppPreferences.getConfiguration().getEnableZopimForCommDetail()) {
            checkZopimStatus();
        } else {
            chatFab.hide();
        }

        EventBus.unregister(chatEvent);
        chatEvent = new ChatEvent(EventType.CHAT_INITIATED, new ChatEventListener() {
            @Override
            public void onEvent() {
                hideBottomBar();
            }
        });
        EventBus.register(chatEvent);
    }

    /**
     * Logs a content view with the listing id in a JSON array, for example id "42" gives ["42"].
     * productCategory 206 labels it Commercial-Buy and any other value Commercial-Rent. Failures,
     * such as a null property, are logged and not thrown.
     */
    private void trackProductView() {
        try {
            JSONArray arr = new JSONArray();
            arr.put(property.getPropertyID());
            AppUtilities2.logContentViewEvent("product",
                    AppController.getInstance().productCategory == 206 ? "Commercial-Buy" : "Commercial-Rent", arr.toString());
        } catch (Exception e) {
            CrashLogger.logException(e);
        }
    }

    /**
     * Logged-in users get a detail content event whose text is the product type name plus "
     * detail". Others get a Lead event whose content_name starts with "FromPage:", for example
     * "FromPage:COMMERCIAL_RENT detail".
     */
    private void trackDetailView() {
        try {

            if (AppController.getInstance().isLoggedIn) {
                JSONArray arr = new JSONArray();
                arr.put(property.getPropertyID());
                AppUtilities2.logDetailContentEvent("product",
                        AppController.getInstance().productCategory == 206 ? "Commercial-Buy" : "Commercial-Rent",
                        property.getProductType().name() + " detail", arr.toString());
            } else {
                Bundle bundle = new Bundle();
                bundle.putString("content_name", "FromPage:" + property.getProductType().name() + " detail");
                AppUtilities2.logAppEvent("Lead", bundle);
            }

        } catch (Exception e) {
            CrashLogger.logException(e);
        }
    }

    /**
     * Dispatches the main action button by the Integer tag set in bindPropertyDetails or
     * markPropertyInactive: 10 is reactivation, 11 and 12 open the listing status dialog, and 13
     * is contact owner. A view without an Integer tag, or with another value, does nothing.
     */
    private void handleActionClick(View v) {
        if (!(v.getTag() instanceof Integer)) return;

        switch ((Integer) v.getTag()) {

            case 10:
                // A blank inactive reason, or the literal text null in any case, shows only an
                // under-review toast. Otherwise the reactivation screen opens with request code
                // 16, and onActivityResult switches the page to its inactive action row when that
                // returns RESULT_OK.
                if (TextUtils.isEmpty(property.getInactiveReasonRaw()) || "null".equalsIgnoreCase(property.getInactiveReasonRaw())) {
                    AppUtilities2.getInstance().showToast("Property Under Review", getContext(), 112);
                } else {
                    Intent intent1 = new Intent(getContext(), ReactivationPropertyActivity.class);
                    intent1.putExtra("PROPERTY", property);
                    startActivityForResult(intent1, 16);
                }
                break;

            case 11:
                ArrayAdapter<String> activeAdapter = new ArrayAdapter<>(getActivity(),
                        android.R.layout.simple_list_item_1, AppController.getInstance().activeStatusOptions);
                showListingStatusDialog(activeAdapter);
                break;

            case 12:

                ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(),
                        android.R.layout.simple_list_item_1, AppController.getInstance().inactiveStatusOptions);
                showListingStatusDialog(adapter);

                break;

            case 13:
                // Once the owner is known (directCallEnabled set by showAlreadyContacted), the
                // button opens the dialler on contactPhone without another server call.
                if (directCallEnabled) {

                    Intent callIntent = new Intent(Intent.ACTION_DIAL);
                    callIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    callIntent.setData(Uri.parse("tel:" + contactPhone));
                    startActivity(callIntent);
                } else {

                    Map<String, String> attr = new HashMap<>();
                    attr.put("propertyId", property.getPropertyID() + "");
                    attr.put("userId", AppPreferences.getUserId() + "");
                    attr.put("source", "PropertyDetailPage");
                    attr.put("sourceDeepLink", AppController.getInstance().deepLinkSource + "");
                    AppUtilities2.getInstance().sendLocalyticsEvent("ContactOwner", attr);

                    // Without READ_PHONE_STATE, the permission prompt comes first, and
                    // onRequestPermissionsResult then calls onContactOwnerClick whether or not it
                    // is granted. With the permission already held, contactOwner runs at once and
                    // checks the chat store first.
                    if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {

                        String[] permissions = {Manifest.permission.READ_PHONE_STATE};
                        // READ_CALL_LOG joins the request only when the ask_call_log_on_contact
                        // preference is on and that permission is not already granted.
                        if (AppPreferences.getBoolean2("ask_call_log_on_contact", false) && ContextCompat.checkSelfPermission(getActivity(),
                                Manifest.permission.READ_CALL_LOG) != PackageManager.PERMISSION_GRANTED) {
                            permissions = new String[]{Manifest.permission.READ_PHONE_STATE,
                                    Manifest.permission.READ_CALL_LOG};
                        }

                        requestPermissions(permissions, CALL_LOGS_PERMISSION);
                        AppUtilities2.getInstance().sendAnalyticsEvent(GoogleAnalyticsEventCategory.EC_PHONE_CALL_LOG,
                                GoogleAnalyticsEventAction.CONTACT_OWNER_PERMISSION_REQUEST, new HashMap<>());

                    } else {
                        contactOwner();
                    }
                }
                break;

        }

    }

    /**
     * Loads the full listing JSON, stores it and its id on AppController, switches the selected
     * city to the listing's city, then opens the edit flow at page 5 and finishes this screen with
     * result 1. main_property_type is 0 for COMMERCIAL_RENT and 1 for any other type.
     */
    private void editListing() {
        final ProgressDialog mProgressDialog = new ProgressDialog(getActivity());
        mProgressDialog.setMessage("Loading...");
        mProgressDialog.show();
        ApiRequestHandler handler = new ApiRequestHandler() {

            @Override
            public void onJsonResponse(JSONObject result) {

                try {
                    AppController.getInstance().propertyData = result.getJSONObject("data");
                    AppController.getInstance().propertyListingId = result.optJSONObject("data").optString("id");
                    AppPreferences.saveSelectedCity(AppPreferences
                            .getSupportedCityByName(AppController.getInstance().propertyData.optString("city")));

                    Intent newListingIntent = new Intent(getActivity(), NBCommercialPYPDetailActivity.class);
                    newListingIntent.putExtra("page", "5");
                    newListingIntent.putExtra("propertyId", property.getPropertyID());
                    newListingIntent.putExtra("source", "MyListings");
                    if (property.getProductType() == PropertyItem.ProductType.COMMERCIAL_RENT) {
                        newListingIntent.putExtra("main_property_type", 0);
                    } else {
                        newListingIntent.putExtra("main_property_type", 1);
                    }
                    startActivity(newListingIntent);
                    getActivity().setResult(1);
                    getActivity().finish();
                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    // The finally dismisses the dialog whether the data parsed or a JSONException
                    // was printed, and the activity is left finished only on the success path.
                    mProgressDialog.dismiss();
                }
            }

            @Override
            public void onStringResponse(String result) {

            }

            @Override
            public String getUrl() {
                // The format gets the segment "buy" for COMMERCIAL_BUY and "rent" for any other
                // type, followed by the property id.
                if (property.getProductType() == PropertyItem.ProductType.COMMERCIAL_BUY) {
                    return String.format(ApiUrls.commercialPropertyFormatUrl, "buy",
                            property.getPropertyID());
                } else {
                    return String.format(ApiUrls.commercialPropertyFormatUrl, "rent",
                            property.getPropertyID());
                }
            }

            @Override
            public void onError(VolleyError error) {
                super.onError(error);

            }
        };

        handler.postForm(0);
    }

    /**
     * Logs the explore-neighbourhood page event and opens the full-screen map with the whole
     * PropertyItem serialized under the key property.
     */
    private void openNeighbourhoodMap() {

        AppUtilities2.getInstance().sendAnalyticsEvent(GoogleAnalyticsEventCategory.EC_PageOpen, GoogleAnalyticsEventAction.EA_EXPLORE_NEIGHBOURHOOD,
                new HashMap<>());

        Intent intent = new Intent(getActivity(), NBMapInFullActivity.class);
        Bundle b = new Bundle();
        b.putSerializable("property", property);
        intent.putExtras(b);
        startActivity(intent);
    }

    /**
     * Sets the shortlist state locally first, returns it to the host as result 105 with a
     * shortlist extra, updates the heart icon, and then posts to the server. A request error shows
     * a toast and leaves the local state as set.
     */
    private void toggleShortlist(final String action) {
        Intent shortlistReturnIntent = new Intent();
        Bundle shortlistBundle = new Bundle();

        // Any action containing "un" counts as removal, so "unmark" removes and "mark" adds.
        // AppController.shortlistFlag is set to match for other screens that read it.
        if (action.contains("un")) {
            property.setShortListed(false);
            shortlistBundle.putBoolean("shortlist", false);
            AppController.getInstance().shortlistFlag = false;
            AppUtilities2.getInstance().sendFirebaseContentEvent("Shortlist_unchecked");
        } else {
            property.setShortListed(true);
            shortlistBundle.putBoolean("shortlist", true);
            AppController.getInstance().shortlistFlag = true;
            AppUtilities2.getInstance().sendFirebaseContentEvent("Shortlist_checked");
        }

        shortlistReturnIntent.putExtras(shortlistBundle);
        getActivity().setResult(105, shortlistReturnIntent);

        if (property == null) {
            shortlistIcon.setVisibility(View.GONE);
        } else if (property.isShortListed()) {
            shortlistIcon.setImageResource(R.drawable.ic_heart_filled);
        } else {
            shortlistIcon.setImageResource(R.drawable.ic_shortlist_red);
        }

        ApiRequestHandler handler = new ApiRequestHandler() {

            @Override
            public void onJsonResponse(JSONObject result) {

            }

            @Override
            public void onStringResponse(String result) {
                try {
                    JSONObject responseJson = new JSONObject(result);

                    responseJson.optString("message").equalsIgnoreCase("success");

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
                // The first set flag, in the order search list, search map, highlight map,
                // highlight detail, metro detail, picks the _nbfr value. If none is set, or
                // addQueryParameter returns null, the plain form is used. For example, id 42 being
                // marked on a rent listing gives the shortlist base +
                // "42/mark?_nbfr=detail-commercial_rent".
                String productType = "";
                if (property.getProductType() == PropertyItem.ProductType.COMMERCIAL_RENT) {
                    productType = "commercial_rent";
                } else if (property.getProductType() == PropertyItem.ProductType.COMMERCIAL_BUY) {
                    productType = "commercial_buy";
                }

                if (hasMetroSearchList) {
                    String appendedUrl = AppUtilities2.getInstance().addQueryParameter(ApiUrls.shortlistUrl +
                                    property.getPropertyID() + "/" + action, "_nbfr",
                            "ContinueMetroSearch_list");

                    if (appendedUrl != null)
                        return appendedUrl;
                }

                if (hasMetroSearchMap) {
                    String appendedUrl = AppUtilities2.getInstance().addQueryParameter(ApiUrls.shortlistUrl +
                                    property.getPropertyID() + "/" + action, "_nbfr",
                            "ContinueMetroSearch_map");

                    if (appendedUrl != null)
                        return appendedUrl;
                }

                if (hasMetroHighlightMap) {
                    String appendedUrl = AppUtilities2.getInstance().addQueryParameter(ApiUrls.shortlistUrl +
                                    property.getPropertyID() + "/" + action, "_nbfr",
                            "metro_highlight_map");

                    if (appendedUrl != null)
                        return appendedUrl;
                }

                if (hasMetroHighlightDetail) {
                    String appendedUrl = AppUtilities2.getInstance().addQueryParameter(ApiUrls.shortlistUrl +
                                    property.getPropertyID() + "/" + action, "_nbfr",
                            "metro_highlight_detail");

                    if (appendedUrl != null)
                        return appendedUrl;
                }

                if (fromMetro) {
                    String appendedUrl = AppUtilities2.getInstance().addQueryParameter(ApiUrls.shortlistUrl +
                                    property.getPropertyID() + "/" + action, "_nbfr",
                            "metro_detail_view");

                    if (appendedUrl != null)
                        return appendedUrl;
                }

                return ApiUrls.shortlistUrl + property.getPropertyID() + "/" + action + "?_nbfr=detail" + "-" + productType;
            }

            @Override
            public void onError(VolleyError error) {
                AppUtilities2.getInstance().showToastAtOffset("Some Error Occured!", getContext2(), 112);
                error.printStackTrace();
            }
        };
        handler.postFormForString(0, requestUrl);
    }

    /**
     * Fills the shared analytics map with listing attributes before the event. The price loses its
     * rupee sign and is trimmed, for example "₹ 45 Lacs" becomes "45 Lacs". trackEvent itself is
     * called with only the category and action.
     */
    private void sendPropertyEvent(String category, String action) {
        analyticsParams.put("property_id", property.getPropertyID());
        analyticsParams.put("property_bhk", property.getType());
        analyticsParams.put("property_locality", property.getLocality());
        analyticsParams.put("property_city", property.getCity());
        if (property.getPrice() != null)
            analyticsParams.put("property_price", (property.getPrice().replace("₹", "")).trim());
        analyticsParams.put("property_furnishing", property.getFurnishing());
        analyticsParams.put("searchType", AppUtilities2.getListingTypeLabel());
        AppUtilities2.getInstance().trackEvent(category, action);
    }

    /**
     * Builds the share subject from type, purpose and locality. For example, type "Office Space"
     * on a rent listing in locality "Central" gives "Office Space for rent in Central". Every
     * non-rent type reads "for sale".
     */
    private String getShareSubject() {
        String title = property.getCommercialPropertyTypeDesc();
        title += " for ";
        if (property.getProductType() == PropertyItem.ProductType.COMMERCIAL_RENT) {
            title += "rent";
        } else {
            title += "sale";
        }

        title += " in " + property.getLocality();
        return title;
    }

    /**
     * Files an abuse report of the given type (WRONG, GONE or BROKER) with empty comments. On
     * success, WRONG opens the report details screen with the returned id. The other types show
     * ContactDialogFragment, and a GONE report whose response says the limit was updated adds
     * show_free_contact.
     */
    private void submitPropertyRequest(final String requestType) {
        final ProgressDialog dialog = new ProgressDialog(getActivity());
        dialog.setMessage(getString(R.string.please_wait));
        try {
            // show can fail when the activity window is gone. That failure is logged, and the
            // report is still sent.
            dialog.show();
        } catch (Exception e) {
            CrashLogger.logException(e);
        }
        ApiRequestHandler request = new ApiRequestHandler() {

            @Override
            public void onJsonResponse(JSONObject result) {

            }

            @Override
            public void onStringResponse(String result) {

                try {
                    // An empty body or a message other than success does nothing beyond dismissing
                    // the dialog in the finally.
                    if (!TextUtils.isEmpty(result)) {
                        JSONObject jsonObject = new JSONObject(result);
                        String message = jsonObject.optString("message", "");
                        if (message.equalsIgnoreCase("success")) {
                            JSONObject dataJson = jsonObject.optJSONObject("data");
                            if (requestType.equalsIgnoreCase("WRONG")) {
                                String requestId = dataJson.optString("id", "");
                                startActivity(new Intent(getActivity(), ReportAbuseActivity.class)
                                        .putExtra("abuse_report_id", requestId)
                                        .putExtra("property", property));
                            } else {
                                // The dialog is shown only while a fragment manager is available,
                                // so a response arriving after detachment shows nothing.
                                if (getFragmentManager() != null) {
                                    ContactDialogFragment dialog = new ContactDialogFragment();
                                    if (requestType.equalsIgnoreCase("GONE") && dataJson.optBoolean("limitUpdated", false)) {
                                        Bundle tempBundle = new Bundle();
                                        tempBundle.putBoolean("show_free_contact", true);
                                        dialog.setArguments(tempBundle);
                                    }

                                    dialog.show(getFragmentManager(), ContactDialogFragment.TAG);
                                }
                            }
                        }
                    }
                } catch (Exception e) { // No Valid Response
                    CrashLogger.logException(e);
                    AppUtilities2.getInstance().showToastAtOffset(getString(R.string.something_wrong), getActivity(), 112);

                } finally { // dismiss dialog after everything is done.
                    try {
                        dialog.dismiss();
                    } catch (Exception e) {
                        CrashLogger.logException(e);
                    }
                }
            }

            @Override
            public Map<String, String> buildParams() {
                Map<String, String> map = super.buildParams();
                map.put("propertyId", property.getPropertyID());
                map.put("abuseType", requestType);
                map.put("comments", "");
                return map;
            }

            @Override
            public String getUrl() {
                return ApiUrls.abuseReportNewV1Url;
            }

            @Override
            public void onError(VolleyError error) {
                super.onError(error);
                AppUtilities2.getInstance().showToastAtOffset(getString(R.string.something_wrong), getActivity(), 112);

                try {
                    dialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };

        // 1 is Volley's POST method code. contactOwnerForChat passes Request.Method.GET to the
        // same first parameter, which shows that it is the method.
        request.postFormForString(1);
    }

    /**
     * Logged-in users send a photo request, and success relabels the header with the request-sent
     * text and a verified icon. Logged-out users go to sign-up with request code 6, and
     * onActivityResult calls this again after a completed login.
     */
    private void requestPhotos() {
        // Analytics
        AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_REQUEST_PHOTOS,
                "detail-page-request-photos-" + property.getProductType().toString());

        if (AppController.getInstance().isLoggedIn) {
            if (headerText.getText() == getString(R.string.photo_request_sent))
                return;

            final ProgressDialog progress = new ProgressDialog(getActivity());
            progress.setCancelable(true);
            progress.setMessage("Requesting...");
            progress.show();

            ApiRequestHandler handler = new ApiRequestHandler() {

                @Override
                public void onJsonResponse(JSONObject result) {

                }

                @Override
                public void onStringResponse(String responseText) {
                    try {
                        if (progress.isShowing()) {
                            progress.dismiss();
                        }

                        headerText.setText(R.string.photo_request_sent);
                        headerText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.evi_verified, 0, 0, 0);
                        headerText.setCompoundDrawablePadding(8);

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
                    // The request URL is the template with its @propertyID placeholder replaced by
                    // the listing id.
                    return "" + ApiUrls.requestImageUrl.replace("@propertyID", property.getPropertyID());
                }

                @Override
                public void onError(VolleyError error) {
                    if (progress != null && progress.isShowing()) progress.dismiss();
                    AppUtilities2.getInstance().showToastAtOffset(getString(R.string.something_wrong), getContext2(), 112);
                    error.printStackTrace();
                }
            };

            handler.postFormForString(1);
        } else {
            // The newer single sign-up flow is used when isSignupV2 is on; otherwise the owner
            // sign-up helper opens with no result code.
            if (AppPreferences.isSignupV2()) {
                Intent mIntent = new Intent(getActivity(), NBSingleSignUpFlowActivity.class);
                mIntent.putExtra("NBLoginSignupEnum", LoginSignupEnum.REQUEST_PHOTOS);
                startActivityForResult(mIntent, 6);
            } else {
                AppUtilities2.getInstance().openOwnerSignup(getActivity());
            }
        }
    }

    private TextView contactLabel2;

    private TextView statusBadgeText;

    private ImageView viewCountIcon;

    private TextView securityText;

    private RelativeLayout ownerOptionsLayout;

    private TextView nudgeTagText;

    private TextView actionButtonText;

    private String contactDetails;

    private TextView rentStatusText;

    private RelativeLayout ownerStatsLayout;

    private LinearLayout descriptionLayout;

    private TextView minAreaText;

    private TextView leaseOrOwnershipLabel;

    private boolean isRented;

    /**
     * Read-modify-write of the stored feedback map. Only an existing entry for this id gets the
     * owner name, and then the whole map is saved back.
     */
    private void updateFeedbackOwnerName(String propertyId, String ownerName) {
        Map<String, PropertyFeedbackItemToAsk> items = AppPreferences.getPropertyDataContactedGeofenced();
        if (!items.containsKey(propertyId))
            return;

        PropertyFeedbackItemToAsk feedbackItemToAsk = items.get(propertyId);
        feedbackItemToAsk.setPropertyOwnerName(ownerName);
        items.put(propertyId, feedbackItemToAsk);
        AppPreferences.savePropertyDataContactedGeofenced(items);
    }

    static void setDescriptionSpannable(NBCommercialPropertyDetailFragment fragment, SpannableString string) {
        fragment.descriptionSpannable = string;
    }

    /**
     * Shows a non-cancelable progress dialog and gives its dismiss to the visit launcher as the
     * completion callback, with request code 14.
     */
    private void showScheduleVisitDialog() {
        ProgressDialog dialog = new ProgressDialog(getActivity());
        dialog.setMessage(getString(2131952421));
        dialog.setCancelable(false);
        dialog.show();

        ScheduleVisitActivity.launchWithListener(null, this, property, 14, null, dialog::dismiss);
    }

    static void setDescriptionExpanded(NBCommercialPropertyDetailFragment fragment, boolean expanded) {
        fragment.descriptionExpanded = expanded;
    }

    /**
     * Replaces pendingArgs with a new bundle holding only the property under propertyItem,
     * dropping anything a report flow stored there earlier.
     */
    private void buildPropertyBundle() {
        pendingArgs = new Bundle();
        pendingArgs.putSerializable("propertyItem", property);
    }

    static void setContactDetails(NBCommercialPropertyDetailFragment fragment, String details) {
        fragment.contactDetails = details;
    }

    /**
     * Fills the detail views from the property. It picks owner or visitor controls first, then the
     * rent or buy layout, then binds text, chips, description, child fragments and the
     * per-square-foot popup. Every view it touches must be bound already.
     */
    private void bindPropertyDetails() {

        if (property.isShortListed()) {
            shortlistIcon.setImageResource(2131232254);
        } else {
            shortlistIcon.setImageResource(2131232253);
        }

        // The sponsored animation plays only for live listings while the sponsored_property
        // preference is on. Otherwise it is hidden and paused.
        if (property != null && property.isLive() && AppPreferences.getBoolean2("sponsored_property", false)) {
            loadingAnimation.setVisibility(View.VISIBLE);
            loadingAnimation.playAnimation();
        } else {
            loadingAnimation.setVisibility(View.GONE);
            loadingAnimation.pauseAnimation();
        }
        PropertyNudgeData propertyNudgeData = null;
        // A nudge shows the bottom strip with a left-to-right gradient between the nudge's two
        // colors, its icon loaded with Glide and its tag text. Color.parseColor accepts forms such
        // as "#RRGGBB" and throws on text it cannot parse.
        if (property != null && property.getDisplayNudge() != null) {
            propertyNudgeData = property.getDisplayNudge();
            bottomBarContainer.setVisibility(View.VISIBLE);
            GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{Color.parseColor(propertyNudgeData.getStartColor()), Color.parseColor(propertyNudgeData.getEndColor())});
            gradientDrawable.setCornerRadius(5);
            bottomBarContainer.setBackground(gradientDrawable);
            Glide.with(this).load(propertyNudgeData.getIcon()).into(nudgeIcon);
            nudgeTagText.setText(propertyNudgeData.getTag());

        } else {
            bottomBarContainer.setVisibility(View.GONE);
        }

        // Owner view of their own listing: the report, owner-details, back, shortlist and chat
        // controls are hidden, and the main button becomes a state action below.
        if (property.isOwnerProperty()) {
            abuseReportContainer.setVisibility(View.GONE);
            ownerDetailsLayout.setVisibility(View.GONE);
            backIcon.setVisibility(View.GONE);
            shortlistIcon.setVisibility(View.GONE);
            chatIcon.setVisibility(View.GONE);
            contactText.setVisibility(View.VISIBLE);
            ownerOptionsLayout.setVisibility(View.GONE);
            // An active owner listing gets "Mark Rented Out" with tag 11 for rent, or "Mark Sold
            // Out" with tag 12 for any other type. Both tags open the listing status dialog in
            // handleActionClick.
            if (property.isActive()) {
                contactText.setVisibility(View.GONE);
                soldOrRentedOverlay.setVisibility(View.GONE);
                balconyText.setVisibility(View.GONE);
                activeStateText.setVisibility(View.VISIBLE);
                if (property.getProductType() == PropertyItem.ProductType.COMMERCIAL_RENT) {
                    actionButtonText.setText("Mark Rented Out");
                    actionButtonText.setTag(11);
                } else {
                    actionButtonText.setText("Mark Sold Out");
                    actionButtonText.setTag(12);
                }
            } else {


                // Activation is offered only with a real inactive reason (not empty and not the
                // text null) and the showActivate flag, and it gets tag 10. Otherwise the page
                // reads "Property Inactive" and the main button is hidden.
                if (!property.getInactiveReasonRaw().isEmpty() && !property.getInactiveReasonRaw().equals("null") && property.isShowActivate()) {
                    contactText.setVisibility(View.GONE);
                    actionButtonText.setText("Request Activation");
                    actionButtonText.setTag(10);
                    actionButtonText.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(2131101247)));
                    balconyText.setVisibility(View.VISIBLE);
                    activeStateText.setVisibility(View.GONE);
                } else {
                    contactText.setVisibility(View.VISIBLE);
                    actionButtonText.setVisibility(View.GONE);
                    chatLayout.setVisibility(View.VISIBLE);
                    chatLayout.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(2131101247)));
                    activeStateText.setVisibility(View.GONE);
                    balconyText.setVisibility(View.GONE);
                    inactiveActionLayout.setVisibility(View.GONE);
                    contactText.setText("Property Inactive");
                }

                // isRented or a REACTIVATION_REQUESTED state overrides either outcome above with
                // the inactive action row and hides the main button and state texts.
                if (isRented || "REACTIVATION_REQUESTED".equals(property.getState())) {
                    contactText.setVisibility(View.GONE);
                    inactiveActionLayout.setVisibility(View.VISIBLE);
                    chatLayout.setVisibility(View.VISIBLE);
                    chatLayout.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(2131101247)));
                    actionButtonText.setVisibility(View.GONE);
                    balconyText.setVisibility(View.GONE);
                    activeStateText.setVisibility(View.GONE);
                }

            }
            ownerContactLayout.setVisibility(View.GONE);
            contactLayout.setVisibility(View.GONE);
            chatWithRmCard.setVisibility(View.GONE);
        } else {
            // Visitor view: tag 13 makes the main button run the contact flow in
            // handleActionClick. Its look is reset to a centered, unpadded button with no compound
            // drawables.
            actionButtonText.setText("Get Owner details");
            balconyText.setVisibility(View.GONE);
            activeStateText.setVisibility(View.GONE);
            actionButtonText.setTag(13);
            actionButtonText.setEnabled(true);
            actionButtonText.setBackgroundResource(2131233745);
            actionButtonText.setCompoundDrawables(null, null, null, null);
            actionButtonText.setGravity(Gravity.CENTER);
            actionButtonText.setPadding(0, 0, 0, 0);
            chatIcon.setVisibility(View.VISIBLE);
            chatIcon.setEnabled(true);
            chatIcon.setColorFilter(Color.parseColor("#009587"));
            backIcon.setVisibility(View.VISIBLE);
            shortlistIcon.setVisibility(View.VISIBLE);
            // Active listings show the owner-details section and hide the overlay. Inactive ones
            // go through showSoldOrRentedState, which hides that section again.
            if (property.isActive()) {
                abuseReportContainer.setVisibility(View.GONE);
                ownerDetailsLayout.setVisibility(View.VISIBLE);
                soldOrRentedOverlay.setVisibility(View.GONE);
            } else {
                showSoldOrRentedState();
            }

            // Sponsored listings whose details don't show an earlier contact get the owner contact
            // card. fetchContactDetails can show it again after its response.
            if (property.isIssponsored() && !property.getContactedStatusDetails()) {
                ownerContactLayout.setVisibility(View.VISIBLE);
            } else {
                ownerContactLayout.setVisibility(View.GONE);
            }
            contactLayout.setVisibility(View.GONE);
            // The chat card appears only when AppController holds a non-empty rmContact.
            if (!TextUtils.isEmpty(AppController.getInstance().rmContact)) {
                chatWithRmCard.setVisibility(View.VISIBLE);
            } else {
                chatWithRmCard.setVisibility(View.GONE);
            }
        }


        // Rent layout: a per-month price, lease and lock-in detail, carpet area, a deposit with
        // its negotiable flag, the rent-negotiable flag and the rent-payment row. Buy layout
        // instead shows ownership type, the EMI estimate and the EMI calculator.
        if (property.getProductType() == PropertyItem.ProductType.COMMERCIAL_RENT) {
            areaView.setText("Rent");
            actionPanel.setVisibility(View.GONE);
            priceUnitText.setText("Per Month");
            leaseOrOwnershipLabel.setText("Lease & Lock-in Duration");
            leaseOrOwnershipIcon.setImageResource(2131232435);
            leaseOrOwnershipText.setText(property.getLeaseAndLockInDetail());
            carpetAreaLabel.setVisibility(View.VISIBLE);
            activeText.setVisibility(View.VISIBLE);
            activeText.setText(property.getCarpetArea());
            maintenanceLabel.setText("Maintenance");


            // When maintenance is extra, its cost is shown after a " + " sign. Otherwise the
            // included-maintenance icon shows and the sign text is a single space.
            if (property.isMaintenanceExtra()) {
                maintenanceLabel.setVisibility(View.VISIBLE);
                maintenanceValueText.setVisibility(View.VISIBLE);
                areaText.setVisibility(View.VISIBLE);
                maintenanceValueText.setText(property.getMaintenanceCost());
                maintenanceIcon.setVisibility(View.GONE);

            } else {
                maintenanceLabel.setVisibility(View.GONE);
                maintenanceValueText.setVisibility(View.GONE);
                areaText.setVisibility(View.GONE);
                maintenanceIcon.setVisibility(View.VISIBLE);
            }
            maintenanceSignText.setVisibility(View.VISIBLE);
            maintenanceSignIcon.setVisibility(View.VISIBLE);
            priceUnitText.setVisibility(View.VISIBLE);
            if (!property.isMaintenanceExtra()) {
                maintenanceSignText.setText(" ");
                maintenanceSignIcon.setImageResource(2131232665);
            } else {
                maintenanceSignText.setText(" + ");
                maintenanceSignIcon.setImageResource(2131232437);
            }

            addressView.setVisibility(View.VISIBLE);
            depositLabel.setText("Deposit");
            depositOrEmiText.setText(property.getFormattedDeposit());
            if (property.isDepositNegotiable()) {
                depositNegotiableText.setVisibility(View.VISIBLE);
            } else {
                depositNegotiableText.setVisibility(View.GONE);
            }

            if (property.isRentNegotiable()) {
                rentNegotiableText.setVisibility(View.VISIBLE);
            } else {
                rentNegotiableText.setVisibility(View.GONE);
            }


            detailsTitle.setText("Rental Details");
            rentStatusText.setText("RENTED OUT");
            statusBadgeText.setText("Rented Out");
            rentStatusText.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
            amenitiesLayout.setVisibility(View.VISIBLE);

        } else {
            areaView.setText("Price");
            leaseOrOwnershipLabel.setText("OwnershipType");
            leaseOrOwnershipIcon.setImageResource(2131232778);
            leaseOrOwnershipText.setText(property.getOwnershipType());
            actionPanel.setVisibility(View.VISIBLE);
            // The per-square-foot price line is hidden when the text is empty.
            if (!TextUtils.isEmpty(property.getPerSqFtPriceWithText())) {
                priceUnitText.setText(property.getPerSqFtPriceWithText());
                priceUnitText.setVisibility(View.VISIBLE);
            } else {
                priceUnitText.setVisibility(View.GONE);
            }

            // A missing size hides the carpet-area label and value. The value text is still set
            // below, so it appears if the views are made visible later.
            if (!property.isSizeAvailable()) {
                carpetAreaLabel.setVisibility(View.GONE);
                activeText.setVisibility(View.GONE);
            }

            carpetAreaLabel.setText("Carpet Area");
            activeText.setText(property.getSize());
            maintenanceLabel.setVisibility(View.VISIBLE);
            maintenanceValueText.setVisibility(View.VISIBLE);
            areaText.setVisibility(View.GONE);
            maintenanceLabel.setText("Area");
            maintenanceValueText.setText(property.getCarpetArea());

            // The EMI calculator is placed only for buy listings, with the property and OpenPage
            // in its arguments. commit is asynchronous, so the child appears after this method
            // returns.
            getFragmentManager().beginTransaction().replace(R.id.emi_calculator_fragment, wrapPropertyToFragment(new EmiCalculatorFragment())).commit();

            maintenanceSignText.setVisibility(View.GONE);
            maintenanceSignIcon.setVisibility(View.GONE);
            maintenanceIcon.setVisibility(View.GONE);
            addressView.setVisibility(View.GONE);
            commercialTypeLayout.setVisibility(View.GONE);
            depositLabel.setText("Estimated EMI");
            depositNegotiableText.setVisibility(View.GONE);
            depositOrEmiText.setText(property.getDefaultEmi());
            detailsTitle.setText("Resale Details");
            rentStatusText.setText("SOLD OUT");
            statusBadgeText.setText("Sold Out");
            rentStatusText.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
            amenitiesLayout.setVisibility(View.GONE);

        }

        // auxiliaryText is bound in bindHeaderViews, which bindAllViews calls, so this line
        // depends on bindAllViews having run first.
        updateAuxiliaryText();

        setNameTexts(property.getPropertyTitle());
        setShortTitleTexts(property.getSecondaryTitle());
        bindPhotoGallery();
        setPriceTexts(property.getPrice());
        propertyTypeText.setText(property.getCommercialPropertyTypeDesc());
        parkingText.setText(property.getCommercialParkingDesc());
        floorText.setText(property.getFloor_TotalFloor());
        furnishingText.setText(property.getFurnishing());
        ageOfPropertyText.setText(property.getAgeOfPropertyDesc());
        postedOnText.setText(property.getPostedOn());
        availableFromText.setText(property.getAvailableFrom());
        localityTypeText.setText(property.getLocalityTypeDesc());
        previousOccupancyText.setText(property.getPreviousOccupancyDesc());
        // Chips are cleared first so a second bind does not duplicate them. addChip skips empty
        // labels, and an empty list hides its header.
        idealForLayout.removeAllViews();
        for (String s : property.getIdealFor()) {
            addChip(idealForLayout, s);
        }

        if (property.getIdealFor().size() == 0) {
            idealForHeader.setVisibility(View.GONE);
        }
        amenitiesFlow.removeAllViews();
        for (String s : property.getOtherFeatures()) {
            addChip(amenitiesFlow, s);
        }

        if (property.getOtherFeatures().size() == 0) {
            otherFeaturesHeader.setVisibility(View.GONE);
        }

        // Shows the recent-views line only from two viewers up. For example, 3 gives "3 people
        // viewed this property in last 24 hours" and shows its icon.
        if (property != null && property.getActiveViewCount() >= 2) {
            if (viewCountText != null) {
                viewCountText.setText(property.getActiveViewCount() + " people viewed this property in last 24 hours");
                viewCountIcon.setVisibility(View.VISIBLE);
                viewCountText.setVisibility(View.VISIBLE);
            }
        }

        if (property.isDescEmpty()) {
            descriptionLayout.setVisibility(View.GONE);
        } else {
            descriptionLayout.setVisibility(View.VISIBLE);
        }
        // Descriptions over 500 characters, other than "NA" in any case, start collapsed. The link
        // span covers the last 10 characters, which is exactly " Show more" or " Show less"
        // including its leading space.
        if (!property.getDescriptionForPropertyDetail().equalsIgnoreCase("NA") && property.getDescriptionForPropertyDetail().length() > 500) {
            String desc = property.getShortDescriptionForPropertyDetail() + " Show more";
            descriptionSpannable = new SpannableString(desc);

            // Toggles between the short and the full description; the last 10 characters are the link
            ClickableSpan clickableSpan = new ClickableSpan() {
                // Each flip builds a new SpannableString, reattaches this same span to its last 10
                // characters, sets it on the view, and stores the new expanded state.
                @Override
                public void onClick(View widget) {
                    if (isDescriptionExpanded(NBCommercialPropertyDetailFragment.this)) {
                        setDescriptionSpannable(NBCommercialPropertyDetailFragment.this,
                                new SpannableString(NBCommercialPropertyDetailFragment.this.property.getShortDescriptionForPropertyDetail() + " Show more"));
                        NBCommercialPropertyDetailFragment.this.descriptionSpannable.setSpan(this,
                                NBCommercialPropertyDetailFragment.this.descriptionSpannable.length() - 10,
                                NBCommercialPropertyDetailFragment.this.descriptionSpannable.length(),
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        NBCommercialPropertyDetailFragment.this.descriptionText.setText(NBCommercialPropertyDetailFragment.this.descriptionSpannable);
                        setDescriptionExpanded(NBCommercialPropertyDetailFragment.this, false);
                    } else {
                        setDescriptionSpannable(NBCommercialPropertyDetailFragment.this,
                                new SpannableString(NBCommercialPropertyDetailFragment.this.property.getDescriptionForPropertyDetail() + " Show less"));
                        NBCommercialPropertyDetailFragment.this.descriptionSpannable.setSpan(this,
                                NBCommercialPropertyDetailFragment.this.descriptionSpannable.length() - 10,
                                NBCommercialPropertyDetailFragment.this.descriptionSpannable.length(),
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        NBCommercialPropertyDetailFragment.this.descriptionText.setText(NBCommercialPropertyDetailFragment.this.descriptionSpannable);
                        setDescriptionExpanded(NBCommercialPropertyDetailFragment.this, true);
                    }
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    // Keeps the default link drawing but turns off the underline, so the Show
                    // more/less link shows no underline.
                    super.updateDrawState(ds);
                    ds.setUnderlineText(false);
                }
            };


            descriptionSpannable.setSpan(clickableSpan, descriptionSpannable.length() - 10, descriptionSpannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // LinkMovementMethod is what routes taps on the text to the ClickableSpan. Without it
            // the link would not react.
            bhkText.setMovementMethod(LinkMovementMethod.getInstance());
            bhkText.setText(descriptionSpannable);
        } else {
            bhkText.setText(property.getDescription());
        }
        liftText.setText(property.getCommercialLiftDesc());
        powerBackupText.setText(property.getCommercialPowerBackupDesc());
        ageText.setText(property.getCommercialWifi());
        securityText.setText(property.getCommercialSecurity());
        facingText.setText(property.getCommercialWaterStorage());
        // The office amenities header shows only for OFFICE_SPACE, OFFICE or COWORKING types,
        // compared ignoring case.
        if (property.getCommercialPropertyType().equalsIgnoreCase("OFFICE_SPACE") || property.getCommercialPropertyType().equalsIgnoreCase("OFFICE") || property.getCommercialPropertyType().equalsIgnoreCase("COWORKING")) {
            headerLayout.setVisibility(View.VISIBLE);
        } else {
            headerLayout.setVisibility(View.GONE);
        }
        bathroomText.setText(property.getCommercialBathroom());

        // The neighbourhood section is placed for both rent and buy listings, with the same
        // property and OpenPage arguments.
        getFragmentManager().beginTransaction().replace(R.id.neighborhood_fragment, wrapPropertyToFragment(new NeighbourhoodFragment())).commit();

        Fragment similarPropertiesFragment = new PropertyPagerFragment();
        similarPropertiesFragment = wrapPropertyToFragment(similarPropertiesFragment);
        // getArguments is non-null here because wrapPropertyToFragment has just set a bundle. The
        // similar listings are told to hide their title and to stay shown when empty.
        similarPropertiesFragment.getArguments().putBoolean("showTitle", false);
        similarPropertiesFragment.getArguments().putBoolean("hideIfEmpty", false);
        getFragmentManager().beginTransaction().replace(R.id.similar_property_container, similarPropertiesFragment).commit();

        // The popup content is inflated anew on each bind and holds the per-square-foot price.
        View view = LayoutInflater.from(getContext()).inflate(2131559578, null);
        TextView tvPerSqFt = view.findViewById(R.id.tv_per_sqft);
        popupWindow.setContentView(view);
        tvPerSqFt.setText(property.getPerSqFtPrice());

    }

    static void runLoadPropertyDetails(NBCommercialPropertyDetailFragment fragment) {
        fragment.bindPropertyDetails();
    }

    static void runUpdateContactState(NBCommercialPropertyDetailFragment fragment) {
        fragment.fetchContactDetails(false);
    }

    /**
     * true maps to "mark" and false to "unmark", the two actions toggleShortlist understands.
     */
    static void runUpdateShortlistState(NBCommercialPropertyDetailFragment fragment, boolean shortlisted) {
        fragment.toggleShortlist(shortlisted ? "mark" : "unmark");
    }

    private TextView locationSubtitle;

    private TextView contactOwnerText;

    private TextView reportGoneView;

    private TextView rentText;

    private TextView creditsLabel;

    private TextView creditsValue;

    private TextView priceNegotiableLabel;

    private TextView emailText;

    private TextView scrollLinkText;

    private ImageView notificationIcon;

    private ImageView viewTypeIcon;

    private ImageView graphIcon;

    private LinearLayout contentContainer;

    private LinearLayout centerContainer;

    private LinearLayout offerDetailsContainer;

    private LinearLayout furnishingLayout;

    private RelativeLayout mainContentLayout;

    private RelativeLayout carouselLayout;

    String chatSessionId;

    /**
     * Attaches a handler to each interactive view. It must run after bindAllViews and after
     * bindPropertyDetails has set the button tags, because several handlers branch on the property
     * and on those tags. Handlers read fields at click time, so later changes such as
     * directCallEnabled take effect without rebinding.
     */
    private void setupClickListeners() {
        // Setting a listener makes the overlay clickable, so it consumes taps meant for the
        // content beneath it.
        soldOrRentedOverlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Intentionally does nothing.
            }
        });

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });

        // Only active listings can be shared. The link is the short URL, or the site address plus
        // the detail URL when the short URL is null, empty or the text null.
        shareIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (NBCommercialPropertyDetailFragment.this.property.isActive()) {
                        // The suffix depends on listingType. A value of 205 appends
                        // COMMERCIAL_RENT and 206 appends COMMERCIAL_BUY. Any other value leaves
                        // chatSessionId unchanged. The result is written back to the field, not to
                        // a local.
                        if (AppController.getInstance().listingType == 205) {
                            chatSessionId = chatSessionId + "COMMERCIAL_RENT";
                        } else if (AppController.getInstance().listingType == 206) {
                            chatSessionId = chatSessionId + "COMMERCIAL_BUY";
                        }

                        String shortUrlForShare = NBCommercialPropertyDetailFragment.this.property.getShortUrl();
                        String shareUrl = (shortUrlForShare == null || shortUrlForShare.equalsIgnoreCase("null") || shortUrlForShare.equalsIgnoreCase("")) ? "https://www.listings.example" + NBCommercialPropertyDetailFragment.this.property.getDetailUrl() : shortUrlForShare;

                        AppUtilities2.startShareChooser(
                                getActivity(),
                                buildShareMessage(),
                                NBCommercialPropertyDetailFragment.this.getShareSubject(),
                                "Share Property",
                                true,
                                shareUrl,
                                "ShareProperty",
                                chatSessionId,
                                null,
                                null);
                    }
                } catch (ActivityNotFoundException e) {
                    // Raised when no app on the device handles the share intent. Any other failure
                    // is logged and shown with a generic toast.
                    AppUtilities2.getInstance().showToastAtOffset("No Application found for this task", getActivity(), 112);
                } catch (Exception e) {
                    CrashLogger.logException(e);
                    AppUtilities2.getInstance().showToastAtOffset(getString(2131953133), getActivity(), 112);
                }
            }
        });

        // Does nothing offline, and works only for active listings or the owner's own. Logged-in
        // users toggle at once. Others store the pending action in lastAction and go to login with
        // request code 5, which onActivityResult matches as SHARE_PERMISSION to replay it.
        shortlistIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppUtilities2.showNoInternetIfOffline()) {
                    return;
                }
                if (NBCommercialPropertyDetailFragment.this.property != null) {
                    if (NBCommercialPropertyDetailFragment.this.property.isActive() || NBCommercialPropertyDetailFragment.this.property.isOwnerProperty()) {
                        if (NBCommercialPropertyDetailFragment.this.property != null && NBCommercialPropertyDetailFragment.this.property.isShortListed()) {
                            if (AppController.getInstance().isLoggedIn) {
                                NBCommercialPropertyDetailFragment.this.toggleShortlist("unmark");
                                return;
                            }
                            AppUtilities2.getInstance().sendFirebaseContentEvent("Shortlist_UserDetailPopup");
                            NBCommercialPropertyDetailFragment.this.lastAction = "unmark";
                            if (AppPreferences.isSignupV2()) {
                                Intent intent = new Intent(getActivity(), NBSingleSignUpFlowActivity.class);
                                LoginSignupEnum loginEnum = LoginSignupEnum.SHORT_LIST_PROPERTY;
                                // setLoginGa is called on the shared enum constant, so the tag set
                                // here stays on SHORT_LIST_PROPERTY for any later use of that
                                // constant.
                                loginEnum.setLoginGa("ld_search_shortlist_detail");
                                intent.putExtra("NBLoginSignupEnum", loginEnum);
                                intent.putExtra("propertyItem", NBCommercialPropertyDetailFragment.this.property);
                                Bundle bundle = AppUtilities2.getInstance().buildPropertyBundle(NBCommercialPropertyDetailFragment.this.property);
                                if (bundle != null) {
                                    intent.putExtras(bundle);
                                }
                                startActivityForResult(intent, 5);
                            } else {
                                AppUtilities2.getInstance().startOwnerSignupFromFragment(NBCommercialPropertyDetailFragment.this, 5);
                            }
                        } else if (NBCommercialPropertyDetailFragment.this.property != null) {
                            // The mark path refreshes pendingArgs with the current property before
                            // either toggling or starting login.
                            NBCommercialPropertyDetailFragment.this.buildPropertyBundle();
                            if (AppController.getInstance().isLoggedIn) {
                                NBCommercialPropertyDetailFragment.this.toggleShortlist("mark");
                                return;
                            }
                            AppUtilities2.getInstance().sendFirebaseContentEvent("Shortlist_UserDetailPopup");
                            NBCommercialPropertyDetailFragment.this.lastAction = "mark";
                            if (AppPreferences.isSignupV2()) {
                                Intent intent = new Intent(getActivity(), NBSingleSignUpFlowActivity.class);
                                LoginSignupEnum loginEnum = LoginSignupEnum.SHORT_LIST_PROPERTY;
                                loginEnum.setLoginGa("ld_search_shortlist_detail");
                                intent.putExtras(AppUtilities2.getInstance().buildPropertyBundle(NBCommercialPropertyDetailFragment.this.property));
                                intent.putExtra("propertyItem", NBCommercialPropertyDetailFragment.this.property);
                                intent.putExtra("NBLoginSignupEnum", loginEnum);
                                startActivityForResult(intent, 5);
                            } else {
                                AppUtilities2.getInstance().startOwnerSignupFromFragment(NBCommercialPropertyDetailFragment.this, 5);
                            }
                        }
                    }
                }
            }
        });

        // Logged-in users open the loan flow. Logged-out users go to sign-up with the APPLY_LOAN
        // target, or to the owner sign-up helper when isSignupV2 is off.
        applyLoanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppController.getInstance().isLoggedIn) {
                    // The hybrid web flow is used only when the shouldShowHybridURL flag is true
                    // and listingType is 205. Every other case opens the native loan
                    // screen with the property.
                    if (AppPreferences.getBoolean2("shouldShowHybridURL", false) && AppController.getInstance().listingType == 205) {
                        String url = AppPreferences.getString2("hybridUrl", "https://loans.listings.example");
                        HybridGenericActivity.start(getActivity(), url, "Home Loan");
                    } else {
                        Intent intent = new Intent(getActivity(), NBApplyLoanInfoActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("property", NBCommercialPropertyDetailFragment.this.property);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                } else {
                    if (AppPreferences.isSignupV2()) {
                        Intent intent = new Intent(getActivity(), NBSingleSignUpFlowActivity.class);
                        LoginSignupEnum loginEnum = LoginSignupEnum.APPLY_LOAN;
                        Bundle bundle = AppUtilities2.getInstance().buildPropertyBundle(NBCommercialPropertyDetailFragment.this.property);
                        loginEnum.setLoginGa("ld_apply_deposit_loan");
                        intent.putExtras(bundle);
                        intent.putExtra("NBLoginSignupEnum", loginEnum);
                        startActivity(intent);
                    } else {
                        AppUtilities2.getInstance().openOwnerSignup(getActivity());
                    }
                }
            }
        });

        // The three report links (GONE, WRONG and BROKER) open the same report screen and differ
        // only in the reason extra. Each passes the property serialized under property.
        reportGoneView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), NBReportPropertyActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("reason", "GONE");
                bundle.putSerializable("property", NBCommercialPropertyDetailFragment.this.property);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        reportWrongView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), NBReportPropertyActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("reason", "WRONG");
                bundle.putSerializable("property", NBCommercialPropertyDetailFragment.this.property);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        brokerReportPageText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This text opens the broker report screen, with reason BROKER.
                Intent intent = new Intent(getActivity(), NBReportPropertyActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("reason", "BROKER");
                bundle.putSerializable("property", NBCommercialPropertyDetailFragment.this.property);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        // Logged-out users go to login with request code 10, and onActivityResult opens the report
        // screen once the user is logged in.
        reportWrongInfoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppPreferences.isLoggedIn()) {
                    AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_ABUSE_REPORT_DETAIL_PAGE, "Wrong_info");
                    Intent intent = new Intent(getActivity(), ReportAbuseActivity.class);
                    startActivity(intent.putExtra("property", NBCommercialPropertyDetailFragment.this.property));
                } else {
                    LoginSignupEnum loginEnum = LoginSignupEnum.ABUSE_REPORT;
                    loginEnum.setLoginGa("ld_search_abuse_report_detail");
                    NBCommercialPropertyDetailFragment.this.pendingArgs = AppUtilities2.getInstance().buildPropertyBundle(NBCommercialPropertyDetailFragment.this.property);
                    if (NBCommercialPropertyDetailFragment.this.pendingArgs != null) {
                        NBCommercialPropertyDetailFragment.this.pendingArgs.putSerializable("propertyItem", NBCommercialPropertyDetailFragment.this.property);
                        AppUtilities2.startLoginFlow(getActivity(), 10, NBCommercialPropertyDetailFragment.this.pendingArgs, loginEnum);
                    }
                }
            }
        });

        // Logged in with ownerFlow set submits a GONE report; logged in without it shows only a
        // toast. Logged-out users go to login with code 9, and there onActivityResult chooses with
        // directCallEnabled instead of ownerFlow.
        carpetAreaText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppUtilities2.showNoInternetIfOffline()) {
                    return;
                }
                if (AppPreferences.isLoggedIn()) {
                    if (NBCommercialPropertyDetailFragment.this.ownerFlow) {
                        NBCommercialPropertyDetailFragment.this.submitPropertyRequest("GONE");
                        AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_ABUSE_REPORT, "rented-report");
                        AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_ABUSE_REPORT_DETAIL_PAGE, "Rented_Out_Contact_Taken");
                        return;
                    }
                    AppUtilities2.getInstance().showCustomToast(getString(2131951732), getActivity(), 112);
                    AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_ABUSE_REPORT_DETAIL_PAGE, "Rented_Out_Contact_not_taken");
                    return;
                }
                LoginSignupEnum loginEnum = LoginSignupEnum.ABUSE_REPORT;
                loginEnum.setLoginGa("ld_search_abuse_report_detail");
                NBCommercialPropertyDetailFragment.this.pendingArgs = AppUtilities2.getInstance().buildPropertyBundle(NBCommercialPropertyDetailFragment.this.property);
                if (NBCommercialPropertyDetailFragment.this.pendingArgs != null) {
                    NBCommercialPropertyDetailFragment.this.pendingArgs.putSerializable("propertyItem", NBCommercialPropertyDetailFragment.this.property);
                    AppUtilities2.startLoginFlow(getActivity(), 9, NBCommercialPropertyDetailFragment.this.pendingArgs, loginEnum);
                }
            }
        });

        // Same structure as the rented-out link, with a BROKER report and login request code 8.
        reportBrokerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppUtilities2.showNoInternetIfOffline()) {
                    return;
                }
                if (AppPreferences.isLoggedIn()) {
                    if (NBCommercialPropertyDetailFragment.this.ownerFlow) {
                        NBCommercialPropertyDetailFragment.this.submitPropertyRequest("BROKER");
                        AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_ABUSE_REPORT, "broker-report");
                        AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_ABUSE_REPORT_DETAIL_PAGE, "Broker_Contact_taken");
                        return;
                    }
                    AppUtilities2.getInstance().showCustomToast(getString(2131951732), getActivity(), 112);
                    AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_ABUSE_REPORT_DETAIL_PAGE, "Broker_Contact_not_taken");
                    return;
                }
                LoginSignupEnum loginEnum = LoginSignupEnum.ABUSE_REPORT;
                loginEnum.setLoginGa("ld_search_abuse_report_detail");
                Bundle bundle = AppUtilities2.getInstance().buildPropertyBundle(NBCommercialPropertyDetailFragment.this.property);
                if (bundle != null) {
                    bundle.putSerializable("propertyItem", NBCommercialPropertyDetailFragment.this.property);
                    AppUtilities2.startLoginFlow(getActivity(), 8, bundle, loginEnum);
                }
            }
        });

        // Logged-in users run contactOwner, which checks the chat store before asking the server.
        // Others open one of three sign-up screens with request code 3, and onActivityResult then
        // calls requestOwnerContact after a completed login.
        chatIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppUtilities2.showNoInternetIfOffline()) {
                    return;
                }
                if (!NBCommercialPropertyDetailFragment.this.ownerFlow) {
                    AppUtilities2.getInstance().trackPropertyItemEvent(NBCommercialPropertyDetailFragment.this.property, GoogleAnalyticsEventCategory.EC_CONTACT_OWNER, GoogleAnalyticsEventAction.EA_CONTACT_OWNER_ATTEMPTED, "chat_detail");
                }
                if (AppController.getInstance().isLoggedIn) {
                    contactOwner();
                } else {
                    AppUtilities2.getInstance().trackPropertyItemEvent(NBCommercialPropertyDetailFragment.this.property, GoogleAnalyticsEventCategory.EC_CONTACT_OWNER, GoogleAnalyticsEventAction.EA_CONTACT_OWNER_LOGIN, "chat_detail");
                    if (AppController.getInstance().ownerContactSignupEnabled) {
                        if (AppPreferences.isSignupV2()) {
                            Intent intent = new Intent(getActivity(), NBSingleSignUpFlowActivity.class);
                            LoginSignupEnum loginEnum = LoginSignupEnum.CHAT_WITH_OWNER;
                            loginEnum.setLoginGa("ld_chat");
                            intent.putExtras(AppUtilities2.getInstance().buildPropertyBundle(NBCommercialPropertyDetailFragment.this.property));
                            intent.putExtra("NBLoginSignupEnum", loginEnum);
                            startActivityForResult(intent, 3);
                            return;
                        }
                        Intent intent = new Intent(getActivity(), NBOwnerContactSignupNewFlow.class);
                        intent.putExtra("propertyId", NBCommercialPropertyDetailFragment.this.property.getPropertyID());
                        intent.putExtra("lat", "" + NBCommercialPropertyDetailFragment.this.property.getLatitude());
                        intent.putExtra("lng", "" + NBCommercialPropertyDetailFragment.this.property.getLongitude());
                        startActivityForResult(intent, 3);
                        return;
                    }
                    Intent intent = new Intent(getActivity(), OwnerDetails.class);
                    intent.putExtra("propertyId", NBCommercialPropertyDetailFragment.this.property.getPropertyID());
                    startActivityForResult(intent, 3);
                }
            }
        });

        // This view is also actionButtonText and emailText, so this listener handles the main
        // action button. It logs the tap, then dispatches by the view's tag through
        // handleActionClick.
        contactOwnerText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppUtilities2.showNoInternetIfOffline()) {
                    return;
                }
                AppUtilities2.getInstance().trackPropertyView(NBCommercialPropertyDetailFragment.this.property, GoogleAnalyticsEventCategory.EC_CONTACT_OWNER, GoogleAnalyticsEventAction.EA_DETAILS_PAGE_CONTACT_OWNER_ + AppUtilities2.getListingTypeLabel().toLowerCase());
                if (!NBCommercialPropertyDetailFragment.this.ownerFlow) {
                    AppUtilities2.getInstance().trackPropertyItemEvent(NBCommercialPropertyDetailFragment.this.property, GoogleAnalyticsEventCategory.EC_CONTACT_OWNER, GoogleAnalyticsEventAction.EA_CONTACT_OWNER_ATTEMPTED, "detail");
                }
                NBCommercialPropertyDetailFragment.this.handleActionClick(v);
            }
        });

        // chatLayout, balconyText and activeStateText all open the listing through
        // openPropertyDetail after the offline check.
        chatLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppUtilities2.showNoInternetIfOffline()) {
                    return;
                }
                AppUtilities2.getInstance().openPropertyDetail(NBCommercialPropertyDetailFragment.this.property, getContext());
            }
        });

        balconyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppUtilities2.showNoInternetIfOffline()) {
                    return;
                }
                AppUtilities2.getInstance().openPropertyDetail(NBCommercialPropertyDetailFragment.this.property, getContext());
            }
        });

        activeStateText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppUtilities2.showNoInternetIfOffline()) {
                    return;
                }
                AppUtilities2.getInstance().openPropertyDetail(NBCommercialPropertyDetailFragment.this.property, getContext());
            }
        });

        maintenanceIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes getMaintenanceAmount. The maintenanceCostInfoLayout handler passes
                // getMaintenanceCostDisplay instead, with the same price.
                AppUtilities2.showInfoDialog(requireActivity(), NBCommercialPropertyDetailFragment.this.property.getMaintenanceAmount(), NBCommercialPropertyDetailFragment.this.property.getPrice());
            }
        });

        // The try catches only errors raised while starting the request. The response and the
        // possible dialler jump arrive later in fetchContactDetails.
        callNowIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    NBCommercialPropertyDetailFragment.this.fetchContactDetails(true);
                } catch (Exception e) {
                    CrashLogger.logException(e);
                    AppUtilities2.getInstance().showToast(getString(2131951740), requireContext());
                }
            }
        });

        // The owner taps it to edit the listing through editListing. A visitor taps it to contact
        // the owner through onContactOwnerClick.
        depositLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NBCommercialPropertyDetailFragment.this.property.isOwnerProperty()) {
                    NBCommercialPropertyDetailFragment.this.editListing();
                } else {
                    NBCommercialPropertyDetailFragment.this.onContactOwnerClick();
                }
            }
        });

        maintenanceCostInfoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtilities2.showInfoDialog(requireActivity(), NBCommercialPropertyDetailFragment.this.property.getMaintenanceCostDisplay(), NBCommercialPropertyDetailFragment.this.property.getPrice());
            }
        });

        // Opens the rent payment flow with the detail-page source tags and logs the plan-card
        // event.
        amenitiesLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PayRentNavigator.INSTANCE.openPayRent(getActivity(), "DETAIL-COMM_RENT", "PayRent", "DETAIL-COMM_RENT", "");
                AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_LIST_PLAN_CARD, "PayRent-detail");
            }
        });

        mapButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // emailText is the main action view, so this repeats a tap on the main button, tag
                // dispatch included. callButton below does the same.
                NBCommercialPropertyDetailFragment.this.emailText.performClick();
            }
        });

        chatWithRmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the share message into the chat with rmChatId only when that id is
                // non-empty. Otherwise the tap does nothing.
                if (!TextUtils.isEmpty(AppController.getInstance().rmChatId)) {
                    ChatActivity.startChatWithMessage(getActivity(), AppController.getInstance().rmChatId, NBCommercialPropertyDetailFragment.this.property.getPropertyID(), "shareWithRM", buildShareMessage());
                }
            }
        });

        // Only buy pages wire the EMI link and the EMI value. Both scroll to the calculator and
        // collapse the app bar with an animation.
        if (property.getProductType() == PropertyItem.ProductType.COMMERCIAL_BUY) {
            View.OnClickListener scrollToShortlistListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBCommercialPropertyDetailFragment.this.scrollView.smoothScrollTo(0, getShortlistLayout(NBCommercialPropertyDetailFragment.this).getTop());
                    NBCommercialPropertyDetailFragment.this.appBarLayout.setExpanded(false, true);
                }
            };
            scrollLinkText.setOnClickListener(scrollToShortlistListener);
            depositOrEmiText.setOnClickListener(scrollToShortlistListener);
        }

        callButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBCommercialPropertyDetailFragment.this.emailText.performClick();
            }
        });

        bookButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppUtilities2.showNoInternetIfOffline()) {
                    return;
                }
                if (!NBCommercialPropertyDetailFragment.this.ownerFlow) {
                    AppUtilities2.getInstance().trackPropertyItemEvent(NBCommercialPropertyDetailFragment.this.property, GoogleAnalyticsEventCategory.EC_CONTACT_OWNER, GoogleAnalyticsEventAction.EA_CONTACT_OWNER_ATTEMPTED, "schedule_visit");
                }
                // Opens the visit scheduler after the offline check, logging a contact attempt
                // unless ownerFlow is set.
                NBCommercialPropertyDetailFragment.this.showScheduleVisitDialog();
            }
        });

        chatWithRmCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String shortUrl = NBCommercialPropertyDetailFragment.this.property.getShortUrl();
                // Sends just the link and a newline. It uses the short URL, or an http fallback of
                // the site address plus the detail URL when the short URL is empty or the text
                // null.
                String message = (TextUtils.isEmpty(shortUrl) || shortUrl.equalsIgnoreCase("null")) ? "http://www.listings.example" + NBCommercialPropertyDetailFragment.this.property.getDetailUrl() : shortUrl;
                if (!TextUtils.isEmpty(AppController.getInstance().rmChatId)) {
                    ChatActivity.startChatWithMessage(getActivity(), AppController.getInstance().rmChatId, NBCommercialPropertyDetailFragment.this.property.getPropertyID(), "shareWithRM", message + "\n");
                    AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_COMMERCIAL_PROPERTY_DETAIL, "ChatWithRM");
                }
            }
        });
    }

    private TextView auxiliaryText;

    private TextView audienceLabel;

    private Button contactButton;

    private Button callLandowner;

    private TextView sizeText;

    private String inviteMessage;

    private ConstraintLayout container;

    private LinearLayout contactContainer;

    private RelativeLayout mapContainer;

    private TextView maintenanceView;

    private TextView nameView2;

    boolean chatViaContact;

    private View.OnClickListener contactClickListener;

    /**
     * Picks the service cards whose key matches the current listingType: 206 pairs with
     * "commercial_buy" and 205 with "commercial_rent". If several entries match, the last one
     * wins.
     */
    private void setupServicesList() {
        LinearLayoutManager linearManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        photoList.setLayoutManager(linearManager);
        List<NobrokerServices> nobrokerServices = AppUtilities2.getNobrokerServices();
        List<NoBrokerServiceData> noBrokerServiceDataList = new ArrayList<>();
        // Defaults to COMMERCIAL_BUY. Only a matching rent entry switches it to COMMERCIAL_RENT,
        // so the adapter's type follows the last matching entry.
        ServiceCardAdapter.PropertyType propertyType = ServiceCardAdapter.PropertyType.COMMERCIAL_BUY;
        for (int i = 0; i < nobrokerServices.size(); i++) {
            if (AppController.getInstance().listingType == 206 && nobrokerServices.get(i).getKey().equalsIgnoreCase("commercial_buy"))
                noBrokerServiceDataList = nobrokerServices.get(i).getValue();
            else if (AppController.getInstance().listingType == 205 && nobrokerServices.get(i).getKey().equalsIgnoreCase("commercial_rent")) {
                noBrokerServiceDataList = nobrokerServices.get(i).getValue();
                propertyType = ServiceCardAdapter.PropertyType.COMMERCIAL_RENT;
            }
        }
        // A null or empty list hides the whole services section. Otherwise the horizontal list
        // gets a new adapter with nested scrolling off.
        if (noBrokerServiceDataList != null && noBrokerServiceDataList.size() > 0) {
            servicesSection.setVisibility(View.VISIBLE);
            servicesAdapter = new ServiceCardAdapter(getActivity(), noBrokerServiceDataList, propertyType);
            photoList.setAdapter(servicesAdapter);
            photoList.setNestedScrollingEnabled(false);
        } else {
            servicesSection.setVisibility(View.GONE);
        }
    }

    /**
     * The title goes to three views at once, so a change to where the title appears starts here.
     */
    private void setNameTexts(String title) {
        localityText.setText(title);
        photosCountView.setText(title);
        depositView.setText(title);
    }

    private void setShortTitleTexts(String shortTitle) {
        contactLabel.setText(shortTitle);
        headingText.setText(shortTitle);
    }

    private void setPriceTexts(String price) {
        titleText.setText(price);
        priceText.setText(price);
    }

    // The owner's stats card names the listing type: "Sale" for COMMERCIAL_BUY, else "Rent".
    private void updateAuxiliaryText() {
        // The placeholder gets "Sale" for COMMERCIAL_BUY and "Rent" for any other type.
        // bindOwnerStats later writes the same view for the owner's card.
        auxiliaryText.setText(getString(2131953036, property.getProductType() == PropertyItem.ProductType.COMMERCIAL_BUY ? "Sale" : "Rent"));
    }

    // The fab that initChatOverlay wires to the help chat.
    private void bindFixedFabActions() {
        // Needs the view to exist; the fab stays unwired until initChatOverlay attaches its chat
        // launcher.
        fab = (FloatingActionButton) getView().findViewById(R.id.fab);
    }

    private void setOwnerDetailsVisible(boolean visible) {
        ownerDetailsLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Collapses each run of whitespace to one space and trims. For example, "  12   Main\n Road "
     * becomes "12 Main Road".
     */
    private void setAddressTexts(String address) {
        nameView.setText(address.replaceAll("\\s+", " ").trim());
        shortAddressText.setText(address.replaceAll("\\s+", " ").trim());
    }

    /**
     * Runs once both the view and the property exist. The order is fixed: views, chat, details,
     * listeners, then the owner check when showOwnerCheck is set and the deep-link visit for
     * sponsored listings.
     */
    private void bindViews(View view) {
        chatViaContact = AppPreferences.getBoolean2("chat_via_contact", false);
        bindAllViews(view);
        setupChat(view);
        bindPropertyDetails();
        setupClickListeners();
        if (AppController.getInstance().showOwnerCheck)
            checkOwnerContact();
        if (AppUtilities2.containsIgnoreCase(deeplink, "deeplink")) {
            if (property.isIssponsored())
                showScheduleVisitDialog();
        }
        try {
            // listingId "OpenPage" fires the main action as if tapped. For example, a visitor's
            // tag 13 starts contacting the owner at once. Failures are only logged.
            if (listingId.equals("OpenPage")) {
                handleActionClick(actionButtonText);
            }
        } catch (Exception error) {
            CrashLogger.logDebug(LOG_TAG, "onViewCreated: " + error.getLocalizedMessage());
        }
    }

    private void bindPhotoGallery() {
        // The counter starts at "1/count". For example, 4 photos and 1 approved video give "1/5"
        // with the next arrow shown. Zero items show the type image instead of the pager.
        int count = countPhotos();
        if (count > 0) {
            ownerText.setText("1" + "/" + count);
            if (count > 1)
                nextArrow.setVisibility(View.VISIBLE);
            else
                nextArrow.setVisibility(View.GONE);
            emiIcon.setVisibility(View.GONE);
            photoPager.setVisibility(View.VISIBLE);
            callIcon.setVisibility(View.GONE);
            final boolean isOwner = property.isOwnerProperty();
            photoAdapter = new PropertyMediaPagerAdapter(getContext(), property, new ResultListener() {
                @Override
                public void onItemSelected(ArrayList<String> imageArraylist, View view, int position, String type, int typeImage) {
                    Intent i = new Intent(getContext(), NBPropertiesPhotosActivity.class);
                    i.putExtra("arraylist", imageArraylist);
                    ArrayList<PropertyVideoData> videoList = new ArrayList<>();
                    if (property.getVideoDataList() != null) {
                        videoList.addAll(property.getVideoDataList());
                    }
                    if (!TextUtils.isEmpty(property.getNbFlixVideoUrl())) {
                        PropertyVideoData data = new PropertyVideoData();
                        data.setId(property.getNbFlixVideoUrl());
                        videoList.add(data);
                    }
                    i.putExtra("videoDataList", videoList);
                    i.putExtra("arraylistIDs", new ArrayList<>(property.getPhotoIDsAsList()));
                    i.putExtra("propertyID", property.getPropertyID());
                    i.putExtra("isOwnerProperty", isOwner);
                    i.putExtra("detail", type);
                    i.putExtra("position", position);
                    i.putExtra("type_image", typeImage);
                    i.putExtra("Commercial", "viewSource");
                    i.putExtra("propertyType", property.getProductType().toString());
                    i.putExtra("propertyItem", property);
                    // The tapped image's pager view is the shared element, so the gallery opens
                    // with a scene transition from it.
                    Pair<View, String> sharedElement = Pair.create(view.findViewById(R.id.image_viewpager), getString(2131953242));
                    ActivityOptionsCompat activityOptionsCompat = ActivityOptionsCompat
                            .makeSceneTransitionAnimation(getActivity(), sharedElement);
                    startActivity(i, activityOptionsCompat.toBundle());
                }

                @Override
                public void onOptionChanged(int position, String videoUrl, String id) {
                    Intent intent = new Intent(getContext(), VideoViewActivity.class);
                    // URLs containing ".mp4" are used as given. Any other value is treated as a
                    // path under the video asset host.
                    if (videoUrl.contains(".mp4")) {
                        intent.putExtra("url", videoUrl);
                    } else
                        intent.putExtra("url", "http://video-assets.example/" + videoUrl);
                    intent.putExtra("propertyId", property.getPropertyID());
                    intent.putExtra("videoId", id);
                    intent.putExtra("from", "PropertyInDetailImagePagerAdapter");
                    intent.putExtra("isOwnerProperty", property.isOwnerProperty());
                    startActivity(intent);
                }
            });
            photoPager.setAdapter(photoAdapter);
            nextArrow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    photoPager.setCurrentItem(photoPager.getCurrentItem() + 1, true);
                }
            });
            // emiIcon serves as the previous-page arrow, and nextArrow as the next-page arrow.
            emiIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    photoPager.setCurrentItem(photoPager.getCurrentItem() - 1, true);
                }
            });
        } else {
            nextArrow.setVisibility(View.GONE);
            emiIcon.setVisibility(View.GONE);
            photoPager.setVisibility(View.GONE);
            callIcon.setVisibility(View.VISIBLE);
            callIcon.setImageResource(property.getTypeImage());
        }
        AppUtilities2.getInstance().updatePhotoButton(property, headerText, ownerText);
        photoPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // For example, with 5 items, index 4 shows "5/5", hides the next arrow and shows
                // the previous one. Index 0 hides the previous arrow.
                int count = countPhotos();
                ownerText.setText(((position + 1) + "/" + (count)));
                if (position == 0)
                    emiIcon.setVisibility(View.GONE);
                else emiIcon.setVisibility(View.VISIBLE);
                if (position == (count - 1))
                    nextArrow.setVisibility(View.GONE);
                else
                    nextArrow.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Parses the listing's SEO text as a JSON array of links. Each object becomes a tappable name
     * that opens a nearby-listing search after clearing metro stations. An empty array hides the
     * row, and so does a parse error.
     */
    private void bindSeoLinks(View view) {
        photosScrollView = view.findViewById(R.id.seo_links_hs_view);
        contactContainer = view.findViewById(R.id.similar_properties_container);
        try {
            JSONArray seoDescriptionArray = new JSONArray();
            if (property != null && !TextUtils.isEmpty(property.getSeoDescription()))
                seoDescriptionArray = new JSONArray(property.getSeoDescription());

            if (seoDescriptionArray.length() > 0) {
                photosScrollView.setVisibility(View.VISIBLE);
                for (int i = 0; i < seoDescriptionArray.length(); i++) {
                    final JSONObject link = seoDescriptionArray.optJSONObject(i);
                    TextView similarPropertyLink = (TextView) LayoutInflater.from(getActivity()).inflate(2131559545, contactContainer, false);
                    similarPropertyLink.setText(link.optString("name"));
                    similarPropertyLink.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (AppUtilities2.showNoInternetIfOffline())
                                return;
                            Intent intent = ListingIntentFactory.INSTANCE.buildNewListingIntent(getActivity(), AppUtilities2.toSearchDataFromJson(link));
                            intent.putExtra("flow", "NEAR_BY");
                            MetroHelper.clearMetroStations();
                            startActivity(intent);
                        }
                    });
                    contactContainer.addView(similarPropertyLink);
                }
            } else {
                photosScrollView.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            CrashLogger.logException(e);
            photosScrollView.setVisibility(View.GONE);
        }

    }

    /**
     * Shows the stats card only for the owner's own commercial listings. The views text uses the
     * count unless it is empty or "0". For example, "37" gives "only 37 views" with "buyers" for
     * sale or "tenants" for rent.
     */
    private void bindOwnerStats(String totalViews) {
        try {
            if (property != null && ownerStatsLayout != null) {
                if ((property.getProductType() == PropertyItem.ProductType.COMMERCIAL_BUY || property.getProductType() == PropertyItem.ProductType.COMMERCIAL_RENT) && property.isOwnerProperty()) {
                    ownerStatsLayout.setVisibility(View.VISIBLE);
                    if (property.getProductType() == PropertyItem.ProductType.COMMERCIAL_BUY) {
                        auxiliaryText.setText(getString(2131953036, "Sale"));
                        if (!TextUtils.isEmpty(totalViews) && !"0".equals(totalViews)) {
                            addressText.setText(getString(2131953315, "only " + totalViews + " views", "buyers"));
                        } else
                            addressText.setText(getString(2131953315, "0 view", "buyers"));
                        audienceLabel.setText(getString(2131951681, "buyers"));
                    } else {
                        auxiliaryText.setText(getString(2131953036, "Rent"));
                        if (!TextUtils.isEmpty(totalViews) && !"0".equals(totalViews))
                            addressText.setText(getString(2131953315, "only " + totalViews + " views", "tenants"));
                        else
                            addressText.setText(getString(2131953315, "0 view", "tenants"));
                        audienceLabel.setText(getString(2131951681, "tenants"));
                    }
                    contactButton.setOnClickListener(contactClickListener);
                } else {
                    ownerStatsLayout.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            CrashLogger.logException(e);
        }
    }

    /**
     * Offers two fixed choices with none preselected. OK without a choice shows a toast and sends
     * nothing.
     */
    private void showListingStatusDialog(ArrayAdapter<String> singleChoiceAdapter) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        if (property.getProductType() == PropertyItem.ProductType.COMMERCIAL_RENT)
            builder.setTitle(getString(2131952980));
        else
            builder.setTitle(getString(2131952981));
        final String[] singleChoiceItems;
        singleChoiceItems = new String[]{
                getString(2131952754),
                getString(2131952817),
        };
        int itemSelected = -1;
        builder.setSingleChoiceItems(singleChoiceItems, itemSelected, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int item) {
            }
        });
        builder.setPositiveButton(getString(android.R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int index) {
                AlertDialog alertDialog = (AlertDialog) dialogInterface;
                ListView listViewDialog = alertDialog.getListView();
                if (listViewDialog.getCheckedItemPosition() == -1) {
                    AppUtilities2.getInstance().showToastAtOffset("Please select an option to proceed", getActivity(), 112);
                    return;
                }
                String status = (String) listViewDialog.getAdapter().getItem(listViewDialog.getCheckedItemPosition());
                String action;
                // For example, a buy listing with the first option sends "SOLDOUT_NOBROKER", and a
                // rent listing with the second sends "LETOUT".
                if (property.getProductType() == PropertyItem.ProductType.COMMERCIAL_BUY)
                    action = "SOLDOUT";
                else
                    action = "LETOUT";
                // The first option (through the app) adds "_NOBROKER" to the action sent for the
                // product type.
                if (status.equals(getString(2131952754)))
                    action += "_NOBROKER";
                markPropertyInactive(action);
            }
        });
        builder.setNegativeButton(getString(android.R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        final AlertDialog alert = builder.create();
        alert.show();

    }

    /**
     * Gives the child fragment a new argument bundle with the property and OpenPage, replacing any
     * arguments it had.
     */
    private Fragment wrapPropertyToFragment(Fragment fragment) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("property", property);
        try {
            bundle.putString("OpenPage", listingId);
        } catch (Exception e) {
            CrashLogger.logDebug(LOG_TAG, "wrapPropertyToFragmentAndReplace: " + e.getLocalizedMessage());
        }
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Inflates one chip per label into the flow layout. An empty label or a null parent adds
     * nothing.
     */
    private void addChip(FlowLayout parent, String labelText) {
        if (TextUtils.isEmpty(labelText) || parent == null) return;
        TextView chip = (TextView) LayoutInflater.from(getContext()).inflate(2131559491, parent, false);
        chip.setText(labelText);
        parent.addView(chip);
    }

    /**
     * Applies photo deletions recorded in AppController: the adapter's URL list is trimmed when it
     * holds all deleted URLs, the counter is recomputed, the property's photo JSON is rewritten
     * and the record is cleared.
     */
    private void refreshPhotosOnResume() {
        try {
            CrashLogger.logError("delete_photo", "Commercial onResume:" + AppController.getInstance().deletedPhotos.size());
            if (AppController.getInstance().deletedPhotos.size() > 0) {
                if (photoAdapter != null) {
                    List<String> photoList = photoAdapter.getPhotoUrls();
                    boolean adapterPruned = photoList.containsAll(AppController.getInstance().deletedPhotos);
                    if (adapterPruned) {
                        photoList.removeAll(AppController.getInstance().deletedPhotos);
                        // Remaining photos plus approved videos and the flix video
                        int imagesSize = photoList.size();
                        if (property.getVideoDataList() != null) {
                            for (PropertyVideoData propertyVideoData : property.getVideoDataList()) {
                                if (propertyVideoData.getState() != null && propertyVideoData.getState().equalsIgnoreCase(PropertyVideoData.State.APPROVED.toString()))
                                    imagesSize += 1;
                            }
                        }
                        if (!TextUtils.isEmpty(property.getNbFlixVideoUrl()))
                            imagesSize += 1;
                        if (imagesSize > 0) {
                            int currentIndex = photoPager.getCurrentItem() + 1;
                            CrashLogger.logError("vp_current_index", "index: " + (photoPager.getCurrentItem() + 1));
                            CrashLogger.logDebug("delete_photo", "after delete Image Size:" + photoList.size() + " currentIndex:" + photoPager.getCurrentItem());
                            // The counter is clamped to the remaining photos. For example, viewing
                            // item 5 when 3 photos and 1 approved video remain shows "3/4".
                            if (currentIndex > photoList.size())
                                ownerText.setText(photoList.size() + "/" + imagesSize);
                            else
                                ownerText.setText(currentIndex + "/" + imagesSize);
                            if (imagesSize > 1)
                                nextArrow.setVisibility(View.VISIBLE);
                            else {
                                nextArrow.setVisibility(View.GONE);
                                emiIcon.setVisibility(View.GONE);
                            }
                        } else {
                            // Nothing left: photosChanged is flagged on AppController and the
                            // pager gives way to the type image.
                            AppController.getInstance().photosChanged = true;
                            nextArrow.setVisibility(View.GONE);
                            emiIcon.setVisibility(View.GONE);
                            photoPager.setVisibility(View.GONE);
                            callIcon.setVisibility(View.VISIBLE);
                            callIcon.setImageResource(property.getTypeImage());
                        }

                    }
                    CrashLogger.logError("delete_photo", "Json:" + property.getPhotos());
                    CrashLogger.logError("delete_photo", "Id's:" + AppController.getInstance().deletedPhotoIds);
                    JSONArray photosArray = property.getPhotos();
                    JSONArray photosFilteredArray = new JSONArray();
                    // Keep only the photos whose url is not among the deleted ones
                    for (int index = 0; index < photosArray.length(); index++) {
                        JSONObject currentPhoto = property.getPhotos().optJSONObject(index);
                        if (currentPhoto != null) {
                            JSONObject imagesMap = currentPhoto.optJSONObject("imagesMap");
                            if (imagesMap != null) {
                                String photoUrl;
                                // The switch is on the constant ORIGINAL, so the "original" URL of
                                // each photo is the one compared with deletedPhotoIds.
                                switch (PropertyItem.ImageType.ORIGINAL) {
                                    case LARGE:
                                        photoUrl = imagesMap.optString("large");
                                        break;
                                    case MEDIUM:
                                        photoUrl = imagesMap.optString("medium");
                                        break;
                                    case ORIGINAL:
                                        photoUrl = imagesMap.optString("original");
                                        break;
                                    default:
                                        photoUrl = imagesMap.optString("thumbnail");
                                        break;
                                }
                                if (!TextUtils.isEmpty(photoUrl)) {
                                    if (AppController.getInstance().deletedPhotoIds.size() > 0) {
                                        if (!AppController.getInstance().deletedPhotoIds.contains(photoUrl))
                                            photosFilteredArray.put(currentPhoto);
                                    }
                                }
                            }
                        }
                    }

                    if (photosFilteredArray.length() > 0) {
                        property.setPhotos(photosFilteredArray.toString());
                    } else {
                        property.setPhotos(photosFilteredArray.toString());
                    }
                    // The pager is refilled from the property's photos once they are filtered.
                    if (adapterPruned) {
                        photoAdapter.setPhotos(property.getPhotosObjectAsList());
                        photoAdapter.notifyDataSetChanged();
                    }
                    AppUtilities2.getInstance().updatePhotoButton(property, headerText, ownerText);
                    // Clearing the record stops the next resume from applying the same deletions
                    // again.
                    AppController.getInstance().resetDeletedPhotos();
                }
            }

        } catch (Exception e) {
            CrashLogger.logException(e);
        }
    }

    String ownerDetailUrl;

    /**
     * Refresh photo/video carousel after delete operation.
     */

    private void refreshMediaAfterDelete() {
        try {
            if (AppController.getInstance().deletedVideoIds.size() > 0 && photoAdapter != null) {
                ArrayList<PropertyVideoData> existingVideos = photoAdapter.getVideoData();
                ArrayList<PropertyVideoData> remainingVideos = new ArrayList<PropertyVideoData>();
                if (existingVideos != null) {
                    for (PropertyVideoData item : existingVideos) {
                        // A video stays when its id is not among deletedVideoIds.
                        if (!AppController.getInstance().deletedVideoIds.contains(item.getId())) {
                            remainingVideos.add(item);
                        }
                    }
                }
                photoAdapter.setVideoData(remainingVideos);
                photoAdapter.notifyDataSetChanged();

                List<String> remainingPhotoUrls = photoAdapter.getPhotoUrls();
                int photoCount = remainingPhotoUrls != null ? remainingPhotoUrls.size() : 0;
                int videoCount = 0;
                for (PropertyVideoData item : remainingVideos) {
                    if (item.getState() != null && item.getState().equalsIgnoreCase(PropertyVideoData.State.APPROVED.toString())) {
                        videoCount++;
                    }
                }
                if (!TextUtils.isEmpty(property.getNbFlixVideoUrl())) {
                    videoCount++;
                }
                // For example, 3 photos plus 2 approved and 1 pending video give 5 items, and a
                // getNbFlixVideoUrl value adds one more.
                int totalItems = videoCount + photoCount;
                if (totalItems > 0) {
                    int currentIndex = photoPager.getCurrentItem() + 1;
                    CrashLogger.logError("vp_current_index", "index: " + (photoPager.getCurrentItem() + 1));
                    CrashLogger.logDebug("delete_photo", "after delete Image Size:" + photoCount + " currentIndex:" + photoPager.getCurrentItem());
                    // The index is clamped. For example, viewing item 6 when 4 items remain shows
                    // "4/4".
                    if (currentIndex > totalItems) {
                        ownerText.setText(totalItems + "/" + totalItems);
                    } else {
                        ownerText.setText(currentIndex + "/" + totalItems);
                    }
                    if (totalItems > 1) {
                        nextArrow.setVisibility(View.VISIBLE);
                    } else {
                        nextArrow.setVisibility(View.GONE);
                        emiIcon.setVisibility(View.GONE);
                    }
                } else {
                    nextArrow.setVisibility(View.GONE);
                    emiIcon.setVisibility(View.GONE);
                    photoPager.setVisibility(View.GONE);
                    callIcon.setVisibility(View.VISIBLE);
                    callIcon.setImageResource(property.getTypeImage());
                }
                property.setVideoDataList(remainingVideos);
                AppUtilities2.getInstance().updatePhotoButton(property, headerText, ownerText);
                // Clearing the ids stops the next resume from filtering again.
                AppController.getInstance().clearDeletedVideoIds();
            }
        } catch (Exception e) {
            CrashLogger.logException(e);
        }
    }

    /**
     * Checks if the owner has been contacted by checking logs at local DB.
     */
    private void checkOwnerContact() {
        if (property == null || property.getPropertyID() == null)
            return;
        final LocalDatabase localDatabase = LocalDatabase.getInstance();
        localDatabase.openReadDatabase();
        ContactInterest details = localDatabase.getOwnerInterest(property.getPropertyID());
        localDatabase.getPropertySchedule(property.getPropertyID());
        CrashLogger.logVerbose(LOG_TAG, " owner detail " + details);
        localDatabase.closeDatabase();
        if (details != null) {
            // A stored contact whose email does not contain "acmeestate" (any case) hides the
            // owner section. One that does restores the contacted state through
            // showAlreadyContacted. No stored contact also hides it.
            if (!AppUtilities2.containsIgnoreCase(details.getEmail(), "acmeestate")) {
                setOwnerDetailsVisible(false);
            } else {
                showAlreadyContacted(details);
            }
        } else {
            setOwnerDetailsVisible(false);
        }
    }

    /**
     * Sends the contact-owner request for chat and handles the server's response.
     */
    private void contactOwnerForChat() {
        CrashLogger.logError("devuser", "contactOwnerForChat ");
        AppUtilities2.getInstance().sendFirebaseContentEvent(GoogleAnalyticsEventCategory.EWC_CONTACT_OWNER_SIGNIN_INITIATED);
        ownerDetailUrl = ApiUrls.contactActivityUrl;
        ownerDetailUrl = ownerDetailUrl + property.getPropertyID();
        final ProgressDialog progress = new ProgressDialog(getActivity());
        progress.setMessage(getString(2131952421));
        progress.setCancelable(false);
        progress.show();
        new ApiRequestHandler() {
            @Override
            public void onJsonResponse(JSONObject response) {
            }

            @Override
            public void onStringResponse(String strResponse) {
                try {
                    CrashLogger.logError("devuser", "postcallOwner response " + strResponse);

                    if (strResponse == null)
                        return;

                    JSONObject json = new JSONObject(strResponse);
                    // data is read as a string and parsed again, so it must be JSON text or a
                    // nested object. A failure here skips every branch and only prints.
                    JSONObject data = new JSONObject(json.getString("data"));
                    String sent = data.optString("sent");
                    AppUtilities2.getInstance().trackPropertyItemEvent(property, GoogleAnalyticsEventCategory.EC_CONTACT_OWNER
                            , GoogleAnalyticsEventAction.EA_CONTACT_OWNER_ + sent, "chat_detail");
                    if (json.getString("message").contains("success")) {
                        Map<String, String> params = new HashMap<>();
                        params.put("propertyId", "" + property.getPropertyID());
                        params.put("userId", "" + AppController.getInstance().userId);
                        AppUtilities2.getInstance().sendLocalyticsEvent("ContactOwnerSuccess", params);
                        // The contactedProperties cache is cleared when this listing isn't in it.
                        if (!AppController.getInstance().contactedProperties.containsKey(property.getPropertyID())) {
                            AppController.getInstance().contactedProperties.clear();
                            boolean paytmEnable = AppController.getInstance().paytmEnabled;
                        }
                        // LIMIT_EXCEEDED and NO_PLAN_SELECTED both open a plan page: buyer plans
                        // for COMMERCIAL_BUY, tenant plans otherwise. The hybrid tenant path first
                        // stores "from:contact_owner".
                        if (data.getString("message").equals("LIMIT_EXCEEDED")) {
                            AppUtilities2.getInstance().sendFirebaseContentEvent("ContactOwner_upgradeplan");
                            if (PropertyItem.ProductType.COMMERCIAL_BUY.equals(property.getProductType())) {
                                if (AppPreferences.getConfiguration().getEnableHybridCommercialPlans()) {
                                    if (getActivity() != null) {
                                        HybridGenericActivity.start(getActivity(), AppPreferences.getPlanUrls().getNb_commercial_buyer_url());
                                    }
                                } else {
                                    Intent intent = new Intent(getActivity(), CommercialBuyerPlansActivity.class);
                                    intent.putExtra("source", "contact_owner");
                                    startActivity(intent);
                                }
                            } else {
                                if (AppPreferences.getConfiguration().getEnableHybridCommercialPlans()) {
                                    if (getActivity() != null) {
                                        AppPreferences.setNbParam("from:contact_owner");
                                        HybridGenericActivity.start(getActivity(), AppPreferences.getPlanUrls().getNb_commercial_tenant_url());
                                    }
                                } else {
                                    Intent intent = new Intent(getActivity(), CommercialTenantPlansActivity.class);
                                    intent.putExtra("source", "contact_owner");
                                    startActivity(intent);
                                }
                            }
                        } else if (data.getString("message").equals("NO_PLAN_SELECTED")) {
                            AppUtilities2.getInstance().sendFirebaseContentEvent("ContactOwner_chooseplan");
                            if (PropertyItem.ProductType.COMMERCIAL_BUY.equals(property.getProductType())) {
                                if (AppPreferences.getConfiguration().getEnableHybridCommercialPlans()) {
                                    if (getActivity() != null) {
                                        HybridGenericActivity.start(getActivity(), AppPreferences.getPlanUrls().getNb_commercial_buyer_url());
                                    }
                                } else {
                                    Intent intent = new Intent(getActivity(), CommercialBuyerPlansActivity.class);
                                    intent.putExtra("source", "contact_owner");
                                    startActivity(intent);
                                }
                            } else {
                                if (AppPreferences.getConfiguration().getEnableHybridCommercialPlans()) {
                                    if (getActivity() != null) {
                                        AppPreferences.setNbParam("from:contact_owner");
                                        HybridGenericActivity.start(getActivity(), AppPreferences.getPlanUrls().getNb_commercial_tenant_url());
                                    }
                                } else {
                                    Intent intent = new Intent(getActivity(), CommercialTenantPlansActivity.class);
                                    intent.putExtra("source", "contact_owner");
                                    startActivity(intent);
                                }
                            }
                        } else if ("PHONE_NOTVERIFIED".equals(data.getString("message"))) {
                            Intent intent = new Intent(getActivity(), ChangeMobileNumberActivity.class);
                            startActivity(intent);
                        } else if ("PHONE_NOTVERIFIED_NRI".equals(data.getString("message"))) {
                            Intent intent = new Intent(getActivity(), ChangeMobileNumberActivity.class);
                            intent.putExtra("NRI_MISSED_CALL", data.optString("nriContactNumber"));
                            startActivity(intent);
                        } else if ("BROKER_NOTVERIFIED".equalsIgnoreCase(data.getString("message"))) {
                            // 202, 201 and 203 send the Buy, Rent and Pg labels. Any other value,
                            // commercial ones included, sends the Flatmate label.
                            if (AppController.getInstance().listingType == 202)
                                AppUtilities2.getInstance().trackEventWithParams(GoogleAnalyticsEventCategory.EC_CONTACT_OWNER, "UnderProcess-Buy", new HashMap<>());
                            else if (AppController.getInstance().listingType == 201)
                                AppUtilities2.getInstance().trackEventWithParams(GoogleAnalyticsEventCategory.EC_CONTACT_OWNER, "UnderProcess-Rent", new HashMap<>());
                            else if (AppController.getInstance().listingType == 203)
                                AppUtilities2.getInstance().trackEventWithParams(GoogleAnalyticsEventCategory.EC_CONTACT_OWNER, "UnderProcess-Pg", new HashMap<>());
                            else
                                AppUtilities2.getInstance().trackEventWithParams(GoogleAnalyticsEventCategory.EC_CONTACT_OWNER, "UnderProcess-Flatmate", new HashMap<>());
                            Intent intentResult = new Intent();
                            intentResult.putExtra("message", "");
                            ContactOwnerSuccessActivity.startWithProperty(getActivity(), property, "Owner details will be sent to your email/mobile soon", data.optString("message", ""), directCallEnabled, data.optString("userPlan"), false);
                        } else {
                            String message = data.optString("message");
                            if ("SENT".equals(message))
                                AppUtilities2.getInstance().showToast("Owner Details Sent", getContext2(), 200);
                            AppController.getInstance().contactedPersonType = "Owner";
                            AppController.getInstance().contactedPropertyId = property.getPropertyID();
                            // For example, type "Office" and locality "Central, City" give "Office
                            // in Central".
                            AppController.getInstance().contactedPropertyTitle = property.getType() + " in " + property.getLocality().split(",")[0];
                            AppUtilities2.getInstance().handleOwnerContactResponse(json, getActivity(), true, property.getProductType().getName().toLowerCase().concat("DetailPage"));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The dialog is dismissed after the branches, whether they ran or a JSONException
                // was printed.
                if (progress != null && progress.isShowing()) {
                    progress.dismiss();
                }
            }

            @Override
            public String getUrl() {
                // Order here: search map, search list, highlight map, highlight detail. fromMetro
                // is not consulted, and without a flag the bare URL is used.
                if (hasMetroSearchMap) {
                    String newUrl = AppUtilities2.getInstance().addQueryParameter(ownerDetailUrl, "_nbfr", "ContinueMetroSearch_map");
                    if (newUrl != null)
                        return newUrl;
                }
                if (hasMetroSearchList) {
                    String newUrl = AppUtilities2.getInstance().addQueryParameter(ownerDetailUrl, "_nbfr", "ContinueMetroSearch_list");
                    if (newUrl != null)
                        return newUrl;
                }

                if (hasMetroHighlightMap) {
                    String newUrl = AppUtilities2.getInstance().addQueryParameter(ownerDetailUrl, "_nbfr", "metro_highlight_map");
                    if (newUrl != null)
                        return newUrl;
                }
                if (hasMetroHighlightDetail) {
                    String newUrl = AppUtilities2.getInstance().addQueryParameter(ownerDetailUrl, "_nbfr", "metro_highlight_detail");
                    if (newUrl != null)
                        return newUrl;
                }

                return ownerDetailUrl + "";
            }

            @Override
            public void onError(VolleyError error) {
                // A null message shows a retry toast and dismisses the dialog. Any other error
                // only prints and dismisses.
                if (error.getMessage() == null) {
                    AppUtilities2.getInstance().showToastAtOffset("Server Error,Please try again", getContext2(), 60);
                    if (progress != null && progress.isShowing()) {
                        progress.dismiss();
                    }
                    return;
                }
                if (error.getMessage().contains("refused")) {
                }
                error.printStackTrace();
                if (progress != null && progress.isShowing()) {
                    progress.dismiss();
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
        }.postFormForString(Request.Method.GET, requestUrl);
    }

    private TextView amenitiesText;

    private ImageView reportIcon;

    private ServiceCardAdapter serviceCardAdapter;

    private ImageView ownerImage;

    private TextView availabilityText;

    private TextView descriptionText;

    private int headerHeight;

    private int toolbarHeight;

    private int bottomBarHeight;

    private int scrollThreshold;

    /**
     * Sends the contact request from the detail page and branches on data.message: SENT,
     * LIMIT_EXCEEDED, NO_PLAN_SELECTED, PHONE_NOTVERIFIED, then broker-unverified or NRI. A
     * top-level message containing "Unknown account" shows a mismatch alert.
     */
    private void requestOwnerContact() {
        final ProgressDialog progressDialog = new ProgressDialog(getContext());
        progressDialog.setMessage(getString(R.string.fetching_contact_details));
        progressDialog.setCancelable(true);
        progressDialog.show();
        AppUtilities2.getInstance().sendFirebaseContentEvent(GoogleAnalyticsEventCategory.EWC_CONTACT_OWNER_SIGNIN_INITIATED);
        final String contactUrl = ApiUrls.contactActivityUrl + property.getPropertyID();

        new ApiRequestHandler() {
            @Override
            public void onJsonResponse(JSONObject response) {
            }

            @Override
            public Map<String, String> buildParams() {
                // Builds a fresh map instead of starting from super.buildParams, so only these
                // four values are sent.
                Map<String, String> params = new HashMap<>();
                params.put("email", AppPreferences.getUserEmail());
                params.put("phone", AppPreferences.getUserMobile());
                params.put("name", AppPreferences.getUserName());
                params.put("userId", AppController.getInstance().userId);

                return params;
            }

            @Override
            public String getUrl() {
                String nbFr = "";
                if (property.getProductType() == PropertyItem.ProductType.COMMERCIAL_RENT) {
                    nbFr = "commercial_rent";
                } else if (property.getProductType() == PropertyItem.ProductType.COMMERCIAL_BUY) {
                    nbFr = "commercial_buy";
                }
                if (hasMetroSearchMap) {
                    String url = AppUtilities2.getInstance().addQueryParameter(contactUrl, "_nbfr", "ContinueMetroSearch_map");
                    if (url != null) {
                        return url;
                    }
                }

                if (hasMetroSearchList) {
                    String url = AppUtilities2.getInstance().addQueryParameter(contactUrl, "_nbfr", "ContinueMetroSearch_list");
                    if (url != null) {
                        return url;
                    }
                }

                if (hasMetroHighlightMap) {
                    String url = AppUtilities2.getInstance().addQueryParameter(contactUrl, "_nbfr", "metro_highlight_map");
                    if (url != null) {
                        return url;
                    }
                }

                if (hasMetroHighlightDetail) {
                    String url = AppUtilities2.getInstance().addQueryParameter(contactUrl, "_nbfr", "metro_highlight_detail");
                    if (url != null) {
                        return url;
                    }
                }

                // The cast needs NBCommercialDetailActivity as host, and -1 means no card
                // position. For example, position 3 on a buy listing adds
                // "?_nbfr=detail-commercial_buy&prop_card_pos=3".
                if (getActivity() != null && ((NBCommercialDetailActivity) getActivity()).getFromMainPropertyCard() != -1) {
                    return contactUrl + "?_nbfr=detail-" + nbFr + "&prop_card_pos=" + ((NBCommercialDetailActivity) getActivity()).getFromMainPropertyCard();
                }

                return contactUrl + "?_nbfr=detail-" + nbFr;
            }

            @Override
            public void onStringResponse(String response) {
                CrashLogger.logError("alex", "postcallOwner response " + response);
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                if (response == null) {
                    return;
                }

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    JSONObject dataObject = new JSONObject(jsonObject.getString("data"));
                    String type = dataObject.optString("sent");
                    AppUtilities2.getInstance().trackPropertyItemEvent(property, GoogleAnalyticsEventCategory.EC_CONTACT_OWNER,
                        GoogleAnalyticsEventAction.EA_CONTACT_OWNER_ + type, "detail");

                    if (jsonObject.getString("message").contains("success")) {
                        Map<String, String> localyticsAttribs = new HashMap<>();
                        localyticsAttribs.put("propertyId", "" + property.getPropertyID());
                        localyticsAttribs.put("userId", "" + AppController.getInstance().userId);
                        AppUtilities2.getInstance().sendLocalyticsEvent("ContactOwnerSuccess", localyticsAttribs);
                        // Re-queries the contacted state so the stored contact, schedule and flags
                        // reflect the new contact.
                        refreshOwnerActions(NBCommercialPropertyDetailFragment.this);
                        String status = dataObject.getString("message");
                        if (status.equals("SENT")) {
                            AppUtilities2.getInstance().sendFirebaseContentEvent("ContactOwner_sent");
                            Intent intent2 = new Intent();
                            intent2.putExtra("message", "Message Sent");
                            if (AppController.getInstance().productType == 206) {
                                AppUtilities2.getInstance().trackEventWithAttributes(GoogleAnalyticsEventCategory.EC_CONTACT_OWNER, "Sent-Comm-Buy", new HashMap<>());
                                NBCommercialPropertyDetailFragment.this.sendPropertyEvent(GoogleAnalyticsEventCategory.EC_CONTACT_OWNER, GoogleAnalyticsEventAction.EA_CONTACT_SUCCESS_DETAIL_PAGE_COMM_BUY);
                            } else if (AppController.getInstance().productType == 205) {
                                AppUtilities2.getInstance().trackEventWithAttributes(GoogleAnalyticsEventCategory.EC_CONTACT_OWNER, "Sent-Comm-Rent", new HashMap<>());
                                NBCommercialPropertyDetailFragment.this.sendPropertyEvent(GoogleAnalyticsEventCategory.EC_CONTACT_OWNER, GoogleAnalyticsEventAction.EA_CONTACT_SUCCESS_DETAIL_PAGE_COMM_RENT);
                            }

                            // When this listing isn't in the contactedProperties cache, the cache
                            // is cleared and the owner list for chat is fetched again.
                            if (!AppController.getInstance().contactedProperties.containsKey(property.getPropertyID())) {
                                AppController.getInstance().contactedProperties.clear();
                                AppUtilities2.getInstance().fetchOwnerListForChat(ApiUrls.userProfileContactsUrl);
                            }

                            // Live listings open the hybrid chat when chat_via_contact and the
                            // configuration both allow it. Otherwise the contact-owner sheet shows
                            // with the user's plan.
                            if (property.isLive() && chatViaContact && AppPreferences.getConfiguration().getShouldDisplayHybridChat()) {
                                AppUtilities2.getInstance().openHybridChat(getActivity(), "Ineraction_detailpage", property.getPropertyID());
                            } else {
                                ContactOwnerFragment.Companion.newInstanceForProperty(property, "", dataObject.optString("userPlan")).show(getChildFragmentManager(), ContactOwnerFragment.class.getCanonicalName());
                            }
                            NBCommercialPropertyDetailFragment.this.isContactedOwner = true;
                        } else if (status.equals("LIMIT_EXCEEDED")) {
                            // The live notification is asked for only when the config's category
                            // contains the current property type name, it is active
                            // (getActive() == 1), and both the user key and the view model exist.
                            // The plan screen opens either way.
                            if (getConfig() != null
                                && getConfig().getPropertyCategory().contains(AppUtilities.INSTANCE.getPropertyTypeName())
                                && getConfig().getActive() == 1
                                && getAppKey() != null
                                && getLiveViewModel() != null) {
                                getLiveViewModel().showIfNotActive(getAppKey());
                            }
                            AppUtilities2.getInstance().sendFirebaseContentEvent("ContactOwner_upgradeplan");
                            if (AppController.getInstance().productType == 206) {
                                AppUtilities2.getInstance().trackEventWithAttributes(GoogleAnalyticsEventCategory.EC_CONTACT_OWNER, "OOC-Comm-Buy", new HashMap<>());
                                NBCommercialPropertyDetailFragment.this.sendPropertyEvent(GoogleAnalyticsEventCategory.EC_CONTACT_OWNER, "plan_detail_contact_Comm_Buy");
                            } else if (AppController.getInstance().productType == 205) {
                                AppUtilities2.getInstance().trackEventWithAttributes(GoogleAnalyticsEventCategory.EC_CONTACT_OWNER, "OOC-Comm-Rent", new HashMap<>());
                                NBCommercialPropertyDetailFragment.this.sendPropertyEvent(GoogleAnalyticsEventCategory.EC_CONTACT_OWNER, "plan_detail_contact_Comm_Rent");
                            }

                            if (PropertyItem.ProductType.COMMERCIAL_BUY.equals(property.getProductType())) {
                                if (AppPreferences.getConfiguration().getEnableHybridCommercialPlans()) {
                                    if (getActivity() != null) {
                                        HybridGenericActivity.start(getActivity(), AppPreferences.getPlanUrls().getNb_commercial_buyer_url());
                                    }
                                } else {
                                    Intent intent = new Intent(getActivity(), CommercialBuyerPlansActivity.class);
                                    intent.putExtra("source", "contact_owner");
                                    startActivity(intent);
                                }
                            } else {
                                if (AppPreferences.getConfiguration().getEnableHybridCommercialPlans()) {
                                    if (getActivity() != null) {
                                        AppPreferences.setNbParam("from:contact_owner");
                                        HybridGenericActivity.start(getActivity(), AppPreferences.getPlanUrls().getNb_commercial_tenant_url());
                                    }
                                } else {
                                    Intent intent = new Intent(getActivity(), CommercialTenantPlansActivity.class);
                                    intent.putExtra("source", "contact_owner");
                                    startActivity(intent);
                                }
                            }
                        } else if (status.equals("NO_PLAN_SELECTED")) {
                            AppUtilities2.getInstance().sendFirebaseContentEvent("ContactOwner_chooseplan");
                            if (AppController.getInstance().productType == 206) {
                                AppUtilities2.getInstance().trackEventWithAttributes(GoogleAnalyticsEventCategory.EC_CONTACT_OWNER, "OOC-Comm-Buy", new HashMap<>());
                                NBCommercialPropertyDetailFragment.this.sendPropertyEvent(GoogleAnalyticsEventCategory.EC_CONTACT_OWNER, "plan_detail_contact_Comm_Buy");
                            } else if (AppController.getInstance().productType == 205) {
                                AppUtilities2.getInstance().trackEventWithAttributes(GoogleAnalyticsEventCategory.EC_CONTACT_OWNER, "OOC-Comm-Rent", new HashMap<>());
                                NBCommercialPropertyDetailFragment.this.sendPropertyEvent(GoogleAnalyticsEventCategory.EC_CONTACT_OWNER, "plan_detail_contact_Comm_Rent");
                            }
                            if (PropertyItem.ProductType.COMMERCIAL_BUY.equals(property.getProductType())) {
                                if (AppPreferences.getConfiguration().getEnableHybridCommercialPlans()) {
                                    if (getActivity() != null) {
                                        HybridGenericActivity.start(getActivity(), AppPreferences.getPlanUrls().getNb_commercial_buyer_url());
                                    }
                                } else {
                                    Intent intent = new Intent(getActivity(), CommercialBuyerPlansActivity.class);
                                    intent.putExtra("source", "contact_owner");
                                    startActivity(intent);
                                }
                            } else {
                                if (AppPreferences.getConfiguration().getEnableHybridCommercialPlans()) {
                                    if (getActivity() != null) {
                                        AppPreferences.setNbParam("from:contact_owner");
                                        HybridGenericActivity.start(getActivity(), AppPreferences.getPlanUrls().getNb_commercial_tenant_url());
                                    }
                                } else {
                                    Intent intent = new Intent(getActivity(), CommercialTenantPlansActivity.class);
                                    intent.putExtra("source", "contact_owner");
                                    startActivity(intent);
                                }
                            }
                        } else if ("PHONE_NOTVERIFIED".equals(status)) {
                            Intent intent = new Intent(getActivity(), ChangeMobileNumberActivity.class);
                            startActivity(intent);
                        } else {
                            AppUtilities2.getInstance().sendFirebaseContentEvent("ContactOwner_underprocess");
                            if (status.contains("BROKER_NOTVERIFIED")) {
                                if (AppController.getInstance().productType == 206) {
                                    AppUtilities2.getInstance().trackEventWithAttributes(GoogleAnalyticsEventCategory.EC_CONTACT_OWNER, "UnderProcess-Comm-Buy", new HashMap<>());
                                } else if (AppController.getInstance().productType == 205) {
                                    AppUtilities2.getInstance().trackEventWithAttributes(GoogleAnalyticsEventCategory.EC_CONTACT_OWNER, "UnderProcess-Comm-Rent", new HashMap<>());
                                }
                                Intent intent1 = new Intent();
                                intent1.putExtra("message", "");
                                String userPlan = dataObject.optString("userPlan");
                                ContactOwnerSuccessActivity.startWithProperty(getActivity(), property, "Owner Contact Details will be sent", status, NBCommercialPropertyDetailFragment.this.ownerFlow, userPlan, false);
                            } else if ("PHONE_NOTVERIFIED_NRI".equals(dataObject.getString("message"))) {
                                Intent intent = new Intent(getActivity(), ChangeMobileNumberActivity.class);
                                intent.putExtra("NRI_MISSED_CALL", dataObject.optString("nriContactNumber"));
                                startActivity(intent);
                            }
                        }
                    } else if (jsonObject.getString("message").contains("Unknown account")) {
                        jsonObject.getString("message");
                        AlertDialog alertDialog1 = new AlertDialog.Builder(
                            getContext()).create();
                        alertDialog1.setMessage("Information mismatch,Go to login screen");
                        alertDialog1.setButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });
                        alertDialog1.show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(VolleyError error) {
                CrashLogger.logError("alex", "onResponse error" + error.getMessage());
                // A null message shows a retry toast. Any other error is logged, and either way
                // the dialog is dismissed.
                if (error.getMessage() == null) {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    AppUtilities2.getInstance().showToastAtOffset("Server Error,Please try again", getContext(), 60);
                } else {
                    if (error.getMessage().contains("refused")) {
                        Intent intent = new Intent();
                        intent.putExtra("message", "conection error, please try again");
                    }
                    error.printStackTrace();
                    CrashLogger.logError("alex", "contact owner onErrorResponse " + error);
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }

            }
        }.postFormForString(0, requestUrl);
    }

    /**
     * Logged-in users request the contact at once. Others open sign-up with request code 4,
     * retried in onActivityResult, or OwnerDetails with code 12. Detail analytics run afterwards
     * in every case.
     */
    private void onContactOwnerClick() {
        if (AppController.getInstance().isLoggedIn) {
            requestOwnerContact();
        } else {
            AppUtilities2.getInstance().trackPropertyItemEvent(property, GoogleAnalyticsEventCategory.EC_CONTACT_OWNER, GoogleAnalyticsEventAction.EA_CONTACT_OWNER_LOGIN, "detail");
            if (AppController.getInstance().ownerContactSignupEnabled) {
                if (AppPreferences.isSignupV2()) {
                    Intent intent = new Intent(getContext(), NBSingleSignUpFlowActivity.class);
                    LoginSignupEnum loginEnum = LoginSignupEnum.CONTACT_OWNER_COMMERCIAL_RENT_BUY;
                    loginEnum.setLoginGa("ld_search_owner_contact_detail");
                    intent.putExtra("NBLoginSignupEnum", loginEnum);
                    intent.putExtra("propertyItem", property);

                    Bundle bundle = AppUtilities2.getInstance().buildPropertyBundle(property);
                    if (bundle != null) {
                        intent.putExtras(bundle);
                    }
                    startActivityForResult(intent, 4);
                } else {
                    Intent intent = new Intent(getContext(), NBOwnerContactSignupNewFlow.class);
                    intent.putExtra("propertyId", property.getPropertyID());
                    CrashLogger.logError("alex", "--------- property.getLatitude() " + property.getLatitude());
                    intent.putExtra("lat", "" + property.getLatitude());
                    intent.putExtra("lng", "" + property.getLongitude());
                    startActivityForResult(intent, 4);
                }
            } else {

                Intent intent = new Intent(getContext(), OwnerDetails.class);
                intent.putExtra("propertyId", property.getPropertyID());
                startActivityForResult(intent, 12);
            }
        }

        trackDetailView();
    }

    // Counts photos plus approved videos, including the NB Flix video if present.
    int countPhotos() {
        int noOfPhotos = 0, noOfVideos = 0;
        if (property.getPhotoIDsAsList() != null) {
            noOfPhotos = property.getPhotoIDsAsList().size();
        }
        if (property.getVideoDataList() != null) {
            for (PropertyVideoData videoData : property.getVideoDataList()) {
                if (videoData.getState() != null && videoData.getState().equalsIgnoreCase(PropertyVideoData.State.APPROVED.toString())) {
                    noOfVideos++;
                }
            }
        }
        if (!TextUtils.isEmpty(property.getNbFlixVideoUrl())) {
            noOfVideos++;
        }
        // For example, 4 photo ids, 1 approved and 1 pending video, and a getNbFlixVideoUrl value
        // give 6.
        return noOfPhotos + noOfVideos;
    }

    /**
     * Only status 200 with data.zopimStatus 1 starts the chat overlay. Anything else, malformed
     * JSON included, hides the getHelp view, and network errors change nothing.
     */
    void checkZopimStatus() {
        new ApiRequestHandler() {
            @Override
            public void onJsonResponse(JSONObject response) {
            }

            @Override
            public void onStringResponse(String response) {
                CrashLogger.logVerbose(LOG_TAG, "zopim status: " + response);
                boolean getHelpChatEnabled = false;
                try {

                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.optInt("status") == 200) {
                        JSONObject dataobject = jsonObject.optJSONObject("data");
                        if (dataobject != null) {
                            if (dataobject.optInt("zopimStatus") == 1) {
                                getHelpChatEnabled = true;
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (!getHelpChatEnabled) {
                    try {
                        if (getView() != null) {
                            getView().findViewById(R.id.getHelp).setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        CrashLogger.logException(e);
                    }
                } else {
                    initChatOverlay();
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
     * Slides the prompt bar out over 300 ms and hides it and the help view. It shows the chat fab
     * only while no chat session exists. bottomBar is bound in initChatOverlay, so an earlier call
     * fails and is logged.
     */
    void hideBottomBar() {
        try {
            Animation hideBottomBar = AnimationUtils.loadAnimation(getActivity(), R.anim.hide_buy_rent_animation);
            hideBottomBar.setDuration(300);
            // Fill-after keeps the end frame until onAnimationEnd clears the animation, after
            // which the GONE visibility takes over.
            hideBottomBar.setFillAfter(true);
            hideBottomBar.setFillEnabled(true);
            hideBottomBar.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    NBCommercialPropertyDetailFragment.this.bottomBar.clearAnimation();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            bottomBar.startAnimation(hideBottomBar);
            bottomBar.setVisibility(View.GONE);
            bottomBar.setClickable(false);
            getView().findViewById(R.id.getHelp).setVisibility(View.GONE);
            if (AppController.getInstance().chatSession == null) {
                chatFab.show();
            }
        } catch (Exception e) {
            CrashLogger.logException(e);
        }
    }

    private TextView inactiveText;

    /**
     * The request code that the chat sign-up screens start with. On RESULT_OK after a completed
     * login, onActivityResult calls requestOwnerContact.
     */
    private final int STORAGE_PERMISSION = 3;

    /**
     * The permission request code for the phone-state prompt in handleActionClick, matched in
     * onRequestPermissionsResult.
     */
    private final int CALL_LOGS_PERMISSION = 2;

    private int permissionRequestCode;

    /**
     * Matches the shortlist login's request code 5, so its result replays lastAction.
     */
    private static final int SHARE_PERMISSION = 5;

    private FloatingActionButton fab;

    /**
     * Stores the flag in isContactEnabled.
     */
    public void setSavedVisit(Boolean savedVisit) {
        this.isContactEnabled = savedVisit;
    }

    /**
     * If onViewCreated already ran without a property, the kept rootView is bound now. Otherwise
     * onViewCreated binds when it runs.
     */
    public void setProperty(PropertyItem property) {
        this.property = property;
        if (rootView != null) bindViews(rootView);

    }

    private View rootView;

    /**
     * Only inflates the layout. Binding waits for onViewCreated, where the property can be taken
     * from the activity.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(2131558814,
                container, false);
    }

    /**
     * Drops the CHAT_INITIATED subscription so it no longer calls hideBottomBar after the views
     * are destroyed.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.unregister(chatEvent);
    }

    /**
     * Routes results by request code. 3, 4, 5, 6 and 15 retry their action only with RESULT_OK and
     * a completed login. 8, 9 and 10 check only the login state. 16 switches to the inactive row
     * and offers the painting dialog.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == STORAGE_PERMISSION && resultCode == Activity.RESULT_OK) {
            if (AppController.getInstance().loginCompleted)
                requestOwnerContact();
        } else if (requestCode == SHARE_PERMISSION && resultCode == Activity.RESULT_OK) {
            if (AppController.getInstance().loginCompleted)
                toggleShortlist(lastAction);
        } else if (requestCode == 15 && resultCode == Activity.RESULT_OK) {
            if (AppController.getInstance().loginCompleted)
                ScheduleVisitActivity.launch(null, this, property, 14);

        }
        if (requestCode == 4 && resultCode == Activity.RESULT_OK) {
            if (AppController.getInstance().loginCompleted)
                requestOwnerContact();
        }
        if (requestCode == 6 && resultCode == Activity.RESULT_OK) {
            if (AppController.getInstance().loginCompleted)
                requestPhotos();
        }
        if (requestCode == 8) { // for reporting a listing;

            if (AppPreferences.isLoggedIn()) {
                if (directCallEnabled) {
                    submitPropertyRequest("BROKER");
                    AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_ABUSE_REPORT, "broker-report");
                    AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_ABUSE_REPORT_DETAIL_PAGE, "Broker_Contact_taken");
                } else {
                    AppUtilities2.getInstance().showCustomToast(getString(2131951732), getActivity(), 112);
                    AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_ABUSE_REPORT_DETAIL_PAGE, "Broker_Contact_not_taken");
                }
            }
        }
        if (requestCode == 9) { // for reporting a listing;

            if (AppPreferences.isLoggedIn()) {
                if (directCallEnabled) {
                    submitPropertyRequest("GONE");
                    AppUtilities2.getInstance().trackEvent(
                            GoogleAnalyticsEventCategory.EC_ABUSE_REPORT, "rented-report");
                    AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_ABUSE_REPORT_DETAIL_PAGE, "Rented_Out_Contact_Taken");

                } else {
                    AppUtilities2.getInstance().showCustomToast(getString(2131951732), getActivity(), 112);
                    AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_ABUSE_REPORT_DETAIL_PAGE, "Rented_Out_Contact_not_taken");
                }
            }
        }
        if (requestCode == 10) { // for reporting a listing;
            if (AppPreferences.isLoggedIn()) {
                AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_ABUSE_REPORT_DETAIL_PAGE, "Wrong_info");
                startActivity(new Intent(getActivity(), ReportAbuseActivity.class).putExtra("property", property));
            }
        }
        if (requestCode == 16 && resultCode == Activity.RESULT_OK) {
            inactiveActionLayout.setVisibility(View.VISIBLE);
            chatLayout.setVisibility(View.VISIBLE);
            chatLayout.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(2131101247)));
            bathText.setVisibility(View.GONE);
            balconyText.setVisibility(View.GONE);
            activeStateText.setVisibility(View.GONE);
            new PaintingServiceDialogFragment().show(getActivity().getSupportFragmentManager(), "PAINT");

        }
    }

    /**
     * Binds the owner stats card views and fills it. The second argument is passed to
     * bindOwnerStats as the views count.
     */
    public void bindHeaderViews(View rootView, String toolbarTitle) {

        ownerStatsLayout = (RelativeLayout) rootView.findViewById(R.id.contactLayout3);
        auxiliaryText = (TextView) rootView.findViewById(R.id.auxiliary_text);
        addressText = (TextView) rootView.findViewById(R.id.address_text);
        favoriteIcon = (ImageView) rootView.findViewById(R.id.favorite_icon);
        audienceLabel = (TextView) rootView.findViewById(R.id.audience_label);
        contactButton = (Button) rootView.findViewById(R.id.contactButton);
        favoriteIcon.setImageResource(2131232848);
        bindOwnerStats(toolbarTitle);

    }

    /**
     * Records the owner's email and phone, relabels the message views and enables direct dialling
     * for the main action.
     */
    void showAlreadyContacted(final ContactInterest contactInterest) {
        CrashLogger.logDebug("Nisha","postAlreadyContacted contactInterest.getPhoneNumber() "+ contactInterest.getPhoneNumber());
        contactEmail = contactInterest.getEmail();
        contactPhone = contactInterest.getPhoneNumber();
        setMessageText(getString(2131951831));
        directCallEnabled = true;
    }

    /**
     * For example, a rent listing gives "...It is a Office for rent at <rent> in <locality>.Click
     * at <link>", with no space after the period. The link falls back to the site address plus the
     * detail URL.
     */
    String buildShareMessage() {
        String price;
        if (property.getProductType() == PropertyItem.ProductType.COMMERCIAL_RENT)
            price = "rent at " + property.getRent();
        else
            price = "sale at " + property.getPrice();
        String shortUrl_ = property.getShortUrl();
        if (shortUrl_ == null || shortUrl_.equalsIgnoreCase("null") || shortUrl_.equalsIgnoreCase("")) {
            shortUrl_ = "https://www.homeseek.example" + property.getDetailUrl();
        }
        String propertyDetails = "Check-out this brokerage-free property at HomeSeek.example. It is a " + property.getCommercialPropertyTypeDesc() + " for " + price + " in " + property.getLocality()+".Click at "+ shortUrl_;
        return propertyDetails;
    }

    /**
     * Stores the value as requestUrl, which the shortlist and contact requests pass to
     * postFormForString.
     */
    public void setNotificationTitle(String notificationTitle) {
        this.requestUrl = notificationTitle;
    }

    /**
     * Shows the prompt bar with a slide-up animation, wires the wrapper and dismiss icon to
     * hideBottomBar, and wires the yes button and fab to start the chat. It asks for overlay
     * permission first (code 2084) when that is missing. Nothing happens while chatTitle is null.
     */
    void initChatOverlay() {
        try {
            CrashLogger.logVerbose(LOG_TAG, "zopim visitor path: " + chatTitle);
            if (chatTitle != null) {
                getView().findViewById(R.id.main_wrapper).setVisibility(View.VISIBLE);
                bottomBar = (FrameLayout) getView().findViewById(R.id.bottombar);
                ((TextView) getView().findViewById(R.id.chatOverlayText)).setText(inviteMessage);
                Animation slideUp = AnimationUtils.loadAnimation(getActivity(), 2130772039);
                slideUp.setFillAfter(true);
                slideUp.setFillEnabled(true);
                slideUp.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        NBCommercialPropertyDetailFragment.this.bottomBar.clearAnimation();
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                bottomBar.startAnimation(slideUp);
                bottomBar.setVisibility(View.VISIBLE);

                Button yesOkButton = (Button) getView().findViewById(R.id.yesOkButton);

                getView().findViewById(R.id.main_wrapper).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        hideBottomBar();
                    }
                });
                ImageView dismissIcon = (ImageView) getView().findViewById(R.id.chatDismissButton);
                dismissIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        hideBottomBar();
                        AppUtilities2.getInstance().trackEventWithParams(LOG_TAG, "ZOPIM_CHAT_DISMISS", new HashMap());
                    }
                });
                yesOkButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (!Settings.canDrawOverlays(getActivity())) {
                            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                                    Uri.parse("package:" + getActivity().getPackageName()));
                            startActivityForResult(intent, 2084);
                        } else {
                            CrashLogger.logDebug("Ravi", "onCreate: ");
                            launchZopimChat();
                            getActivity().startService(new Intent(getActivity(), ChatHeadService.class));
                            if (AppController.getInstance().chatHeadService != null) {
                                AppController.getInstance().chatHeadService.setChatHeadVisible(false);
                                NBCommercialPropertyDetailFragment.this.fab.hide();
                            }
                        }

                    }
                });

                fab.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!Settings.canDrawOverlays(getContext())) {
                            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                                    Uri.parse("package:" + getActivity().getPackageName()));
                            startActivityForResult(intent, 2084);
                        } else {
                            CrashLogger.logDebug("Ravi", "onCreate: ");
                            launchZopimChat();
                            getActivity().startService(new Intent(getActivity(), ChatHeadService.class));
                            if (AppController.getInstance().chatHeadService != null) {
                                AppController.getInstance().chatHeadService.setChatHeadVisible(false);
                                NBCommercialPropertyDetailFragment.this.fab.hide();
                            }
                        }

                    }
                });

                fab.hide();

            }
        } catch (Exception e) {
            CrashLogger.logException(e);
        }
    }

    /**
     * Initialises the chat SDK with chatTitle as the visitor path and a "commercial seeker" tag.
     * It sets the visitor info from the stored profile, disables the SDK's own widget and opens
     * the custom chat screen.
     */
    void launchZopimChat() {
        ZopimChat.init(getString(2131953345))
                .visitorPathOne(chatTitle)
                .tags("commercial seeker")
                .build();
        VisitorInfo visitorInfo = new VisitorInfo.Builder().name(AppPreferences.getUserName()).email(AppPreferences.getUserEmail()).phoneNumber(AppPreferences.getUserMobile()).build();
        ChatWidgetService.disable();
        ZopimChat.setVisitorInfo(visitorInfo);
        AppUtilities2.getInstance().trackEventWithParams(LOG_TAG, "ZOPIM_CHAT_INIT", new HashMap());
        AppUtilities2.getInstance().trackEventWithParams(GoogleAnalyticsEventCategory.EC_TRIGGER_ZOPIM, "ANDROID_APP-COMM_LISTING", new HashMap<>());
        Intent intent = new Intent(getActivity(), CustomZopimChatActivity.class);
        intent.putExtra("inviteMessage", inviteMessage);
        intent.putExtra("departmentText", "Looking for a property?");
        startActivity(intent);
    }

    /**
     * One granted result is enough. For example, phone state granted and call log denied still
     * takes the granted branch. Both branches end in onContactOwnerClick.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case CALL_LOGS_PERMISSION: {
                boolean isPermitted = false;
                for (int check : grantResults) {
                    if (check == PackageManager.PERMISSION_GRANTED) {
                        isPermitted = true;
                    }
                }
                if (isPermitted) {

                    if (getActivity() != null && ContextCompat.checkSelfPermission(getActivity(),
                            Manifest.permission.READ_CALL_LOG) == PackageManager.PERMISSION_GRANTED) {
                        AppUtilities2.getInstance().trackEventWithParams(GoogleAnalyticsEventCategory.EC_PHONE_CALL_LOG, GoogleAnalyticsEventAction.CONTACT_OWNER_PERMISSION_GRANTED, new HashMap());
                    }
                    onContactOwnerClick();
                    // to log contact owner permission allowed.
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("source", LOG_TAG);
                    if (permissions != null && permissions.length > 0) {
                        AppUtilities2.getInstance().trackEventWithParams("cne_custom_event", "permitted_" + permissions[0] + "_access", params);
                    }
                } else {
                    AppUtilities2.getInstance().trackEventWithParams(GoogleAnalyticsEventCategory.EC_PHONE_CALL_LOG, GoogleAnalyticsEventAction.CONTACT_OWNER_PERMISSION_DENIED, new HashMap());
                    CrashLogger.logDebug(LOG_TAG, "denied location access");

                    Map<String, String> params = new HashMap<String, String>();
                    params.put("source", LOG_TAG);
                    if (permissions != null && permissions.length > 0) {
                        AppUtilities2.getInstance().trackEventWithParams("cne_custom_event", "denied_" + permissions[0] + "_access", params);
                    }
                    onContactOwnerClick();
                }
                return;
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    /**
     * Copies AppController.propertyShortlisted into the property and its heart icon, then applies
     * photo and video deletions recorded elsewhere.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (property != null) {
            if (AppController.getInstance().propertyShortlisted) {
                property.setShortListed(true);
            } else {
                property.setShortListed(false);
            }
            if (property == null) {
                shortlistIcon.setVisibility(View.GONE);
            } else {
                if (property.isShortListed()) {
                    shortlistIcon.setImageResource(2131232254);
                } else {
                    shortlistIcon.setImageResource(2131232253);
                }
            }
        }
        refreshPhotosOnResume();
        refreshMediaAfterDelete();

    }

    /**
     * With NBCommercialDetailActivity as host, copies its property (unless already set), page,
     * metro flags, source and ownerMessage extra. Without a property the view is kept for
     * setProperty.
     */
    @Override
    public void onViewCreated(final View rootView, Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);
        if (getActivity() != null && getActivity() instanceof NBCommercialDetailActivity) {
            if (property == null)
                property = ((NBCommercialDetailActivity) getActivity()).propertyItem;
            listingId = ((NBCommercialDetailActivity) getActivity()).openPage;
            fromMetro = ((NBCommercialDetailActivity) getActivity()).fromMetroSearch;
            hasMetroHighlightDetail = ((NBCommercialDetailActivity) getActivity()).fromMetroHighlight;
            hasMetroHighlightMap = ((NBCommercialDetailActivity) getActivity()).fromMetroHighlightMap;
            hasMetroSearchList = ((NBCommercialDetailActivity) getActivity()).fromMetroLastSearch;
            hasMetroSearchMap = ((NBCommercialDetailActivity) getActivity()).fromMetroLastSearchMap;
            deeplink = ((NBCommercialDetailActivity) getActivity()).source;
            Intent intent = getActivity().getIntent();
            if (intent != null && intent.hasExtra("ownerMessage"))
                ownerMessage = intent.getStringExtra("ownerMessage");
        }
        if (property != null) {
            bindViews(rootView);
        } else
            this.rootView = rootView;
    }

    /**
     * Posts state false with the reason (for example "LETOUT_NOBROKER") straight through Volley.
     * On success it marks the property inactive and turns the main button into Request Activation
     * with tag 10.
     */
    public void markPropertyInactive(final String reason) {
        final ProgressDialog progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("processing...");
        progressDialog.show();
        property.getProductType().toString();

        StringRequest postRequest = new StringRequest(Request.Method.POST,
                ApiUrls.baseUrl + "api/v1/property/update/" + property.getPropertyID() + "/state",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            String responseVal = jsonObject.getString("message");
                            if (responseVal.equalsIgnoreCase("success")) {
                                NBCommercialPropertyDetailFragment.this.contactText.setVisibility(View.VISIBLE);
                                NBCommercialPropertyDetailFragment.this.contactText.setText("Property Inactive");
                                NBCommercialPropertyDetailFragment.this.property.setActive(false);
                                NBCommercialPropertyDetailFragment.this.property.setInactiveReason(reason);
                                NBCommercialPropertyDetailFragment.this.emailText.setText("Request Activation");
                                NBCommercialPropertyDetailFragment.this.emailText.setTag(10);
                                NBCommercialPropertyDetailFragment.this.emailText.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(2131101247)));
                                NBCommercialPropertyDetailFragment.this.facingText.setVisibility(View.GONE);
                                NBCommercialPropertyDetailFragment.this.nameText.setVisibility(View.VISIBLE);
                                FragmentActivity activity = getActivity();
                                if (activity != null) {
                                    AppUtilities2.getInstance().showToast(getResources().getString(2131953333), activity, 112);
                                }
                            }
                        } catch (JSONException jsonException) {
                            CrashLogger.logException(jsonException);
                        } finally {
                            try {
                                progressDialog.dismiss();
                            } catch (Exception thr) {
                                CrashLogger.logException(thr);
                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        error.printStackTrace();
                        AppUtilities2.getInstance().showToastAtOffset(getString(2131953133), getActivity(), 112);
                        progressDialog.dismiss();
                    }
                }
        ) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> params = new HashMap<String, String>();

                params.put("X-NB-DEVICE", "app");
                params.put("Referer", "https://www.homeseek.example/");
                params.put("Content-Type", "application/x-www-form-urlencoded");
                return params;
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("state", "false");
                params.put("inactiveReason", reason);
                params.put("letOutSource", "Property_detail");
                return params;
            }
        };
        // The request is queued on the app-wide Volley queue, and both callbacks dismiss the
        // progress dialog.
        AppController.getInstance().addToRequestQueue(postRequest);
    }

    /**
     * Each target is checked for null, so this works before and after binding.
     */
    void setMessageText(String messageText) {
        if (bathText != null) bathText.setText(messageText);
        if (bookButton != null) bookButton.setText(messageText);
    }

    /**
     * Reads users/<userId>/contacts/<propertyId> once, for example users/7/contacts/42. An
     * existing entry opens the owner chat directly; no entry or a cancelled read falls back to
     * contactOwnerForChat.
     */
    public void contactOwner(){
        final ProgressDialog buildingDetailProgDialog = new ProgressDialog(getActivity());
        buildingDetailProgDialog.setMessage(getString(R.string.loading_property_details));
        buildingDetailProgDialog.setCancelable(false);
        buildingDetailProgDialog.show();
        // Checks whether the current user has already contacted this property
        FirebaseDatabase.getInstance().getReference("users/@userID/contacts".replace("@userID", AppPreferences.getUserId()))
                .child(property.getPropertyID()).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onCancelled(DatabaseError paramDatabaseError) {
                if (buildingDetailProgDialog != null && buildingDetailProgDialog.isShowing()) {
                    buildingDetailProgDialog.dismiss();
                }
                NBCommercialPropertyDetailFragment.this.contactOwnerForChat();
            }

            @Override
            public void onDataChange(DataSnapshot paramDataSnapshot) {
                // The dialog is dismissed only while the activity is alive and not finishing.
                if (buildingDetailProgDialog != null && buildingDetailProgDialog.isShowing() && getActivity() != null && !getActivity().isFinishing()) {
                    buildingDetailProgDialog.dismiss();
                }
                if (paramDataSnapshot.getValue() != null) {
                    AppController.getInstance().chatUserType = "Owner";
                    AppController.getInstance().chatPropertyId = NBCommercialPropertyDetailFragment.this.property.getPropertyID();
                    // For example, type "Office" and locality "Central, City" give "Office in
                    // Central".
                    AppController.getInstance().chatPropertyTitle = NBCommercialPropertyDetailFragment.this.property.getType() + " in " + NBCommercialPropertyDetailFragment.this.property.getLocality().split(",")[0];
                    AppUtilities2.getInstance().startOwnerChat(NBCommercialPropertyDetailFragment.this.property.getPropertyID(), getActivity(), NBCommercialPropertyDetailFragment.this.property.getProductType().getName().toLowerCase().concat("DetailPage"));
                    Map<String, String> eventMetaHashMap = new HashMap<>();
                    eventMetaHashMap.put("source", "startChatWithOwner");
                    AppUtilities2.getInstance().trackEvent("cne_custom_event", "SKIPPED_IS_CONTACTED_API", eventMetaHashMap);
                } else {
                    NBCommercialPropertyDetailFragment.this.contactOwnerForChat();
                }
            }

        });
    }
}
