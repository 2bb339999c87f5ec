package com.selrezo.app.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.location.Location;
import android.os.Bundle;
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

import callbacks2.PropertyCallbacks;
import callbacks2.ViewIndexListener;
import chat.ChatEvent;
import events.FeedbackCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PropertyInDetailActivity extends PropertyInDetailActivityBase implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, View.OnClickListener, FeedbackCallback, PropertyCallbacks {

    /**
     * contactMode starts as TENANT and is otherwise set elsewhere in the class.
     */
    enum ListingRole {
        TENANT,
        OWNER,
        RM_CUSTOMER,
        TENANT_RENTED_OUT
    }

    private static final String TAG = "PropertyInDetailActivity";

    ImageView prevArrow;
    LinearLayout detailLayout;
    CoordinatorLayout coordinatorLayout;
    LinearLayout contactLayout;
    CardView headerCard;
    LinearLayout contactLayout2;
    CardView headerCard2;
    LinearLayout actionsLayout;
    private PropertyMediaPagerAdapter photoAdapter;
    CardView priceCard;
    private LinearLayout ownerContactLayout;
    private CardView insightsCard;
    CardView detailCard;
    String ownerUrl;
    private CardView actionCard;
    CardView locationCard;
    String csrSource;
    private CardView depositCard;
    CardView featureCard;
    String contactNumberCsr;
    private CardView packersMoversCard;
    CardView legalDocsCard;
    ProgressDialog progressDialog;
    private TextView callText;
    CardView hybridChatCard;
    private TextView callLabelText;
    CardView loanCard;
    CardView amenityCard;
    CardView sizeCard;
    FloatingActionMenu floatingActionMenu;
    CardView payRentCard;
    private LinearLayout chatOwnerLayout;
    CardView bottomCard;
    private LinearLayout loanSectionLayout;
    CardView contactCard;
    private TextView buyerEnquiriesText;
    TextView titleText;
    private ChatEvent chatEvent;
    private TextView contactCountView;
    TextView subTitleText;
    private ChatEvent rentoMeterSubscription;
    private TextView callbackText;
    TextView detailView;
    RelativeLayout rmLeadAcceptLayout;
    private TextView carouselFlagView;
    TextView locationView;
    RelativeLayout ownerInfoLayout;
    private TextView furnishingText;
    TextView rentView;
    RelativeLayout bannerLayout;
    private TextView contactEmailText;
    TextView priceView;
    RelativeLayout contactLayout3;
    private TextView emiText;
    ImageView photoView;
    TextView addressView;
    RelativeLayout actionLayout;
    private TextView maintenanceText;
    TextView addressView2;
    RelativeLayout activationLayout;
    private CardView locationGuidelineCard;
    public PropertyItem propertyItem;
    TextView addressView3;
    LinearLayout tenantScheduleLayout;
    private CardView insightsGuidelineCard;
    TextView addressView4;
    LinearLayout saleAgreementLayout;
    private CardView insightsGuidelineCard2;
    Toolbar toolbar;
    TextView areaView;
    LinearLayout ownerActionsLayout;
    private ConstraintLayout contentLayout;
    TextView audienceText;
    LinearLayout rmCustomerLayout;
    private Button doneButton;
    TextView listingTypeText;
    LinearLayout disabledTapLayout;
    private Button checkEligibilityButton;
    TextView pageCounter;
    TextView contactOwnerText;
    private View bottomBar;
    TextView eligibilityHint;
    NestedScrollView nestedScrollView;
    private RecyclerView interestRecycler;
    TextView locationDialogView;
    private androidx.fragment.app.K_2 fragmentTransaction;
    private ServiceCardAdapter carouselAdapter;
    TextView locationDialogView2;
    private String leadId;
    private LinearLayout contactLayout4;
    TextView saleAgreementText;
    private RMLead.LeadType leadType;
    private String chatPlaceholder = null;
    TextView contactButton;
    private String leadCardType;
    private String chatGreeting = "Hi, how can I help you?";
    TextView maintenanceAmountText;
    private PropertyInDetailViewModel viewModel;
    FloatingActionButton fab;
    RelativeLayout bottomBar2;
    private String negativeLeadActionName;
    ImageView shortlistIcon;
    private String apiUrl;
    ImageView shareButton;
    CollapsingToolbarLayout collapsingToolbar;
    ImageView backButton;
    private TextView audienceText2;
    ImageView contactIcon;
    private TextView packersMoversText;
    LottieAnimationView loadingAnimation;
    ImageView loanVerifiedImage;
    private ImageView fabHintImage;
    TextView loanVerifiedText;
    private LinearLayout ownerDetailsLayout;
    TextView rentLabelText;
    private TextView depositText;
    TextView propertyTitleText;
    TextView propertyIdText;
    private TextView availabilityText;
    RelativeLayout detailsHeaderLayout;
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
    private Button contactOwnerButton;
    FrameLayout bottomBarLayout;
    Button interiorsButton;
    private Button contactButton2;
    private ProgressDialog progressDialog2;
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
    private ProgressDialog loadingDialog;

    public final short typeCode = 2;
    int cardPosition = -1;
    private Boolean favorite = false;
    String contactNumber = "";
    Boolean closeOnBack = false;
    private boolean callMode = false;
    String ownerPhone = "";
    String ownerEmail = "";
    private boolean hideSummary = true;
    boolean created = true;
    private int shortlist = 0;
    private Boolean contacted = false;
    private Boolean isInSlp = false;
    /**
     * Built once when the activity is constructed, as the Base64 of a query string of name, email
     * and phone. Changes made to the preferences later are not picked up.
     */
    private String chatContactInfo = AppUtilities2.base64Encode("name=" + AppPreferences.getUserName() + "&email=" + AppPreferences.getUserEmail() + "&phone=" + AppPreferences.getUserMobile());
    private ArrayList<ContactInterest> contactInterests = new ArrayList<>();
    private Map<String, String> analyticsParams = new HashMap<>();
    String basicPlanDeferred = "true";
    String chatMessage = "";
    ListingRole contactMode = ListingRole.TENANT;
    String chatSource = "";
    boolean chatViaContact = false;

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Shows the info dialog with the listing's maintenance amount and price.
            AppUtilities2.showInfoDialog(PropertyInDetailActivity.this, propertyItem.getMaintenanceAmount(), propertyItem.getPrice());
        }
    };

    Map<String, String> feedbackAnswers = new HashMap<>();

    private View.OnClickListener contactClickListener2 = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Buy listings lead to seller plans, and every other product type leads to owner
            // plans. In each case the configuration flag chooses between the hybrid web page and
            // the native screen.
            if (PropertyItem.ProductType.BUY.equals(propertyItem.getProductType())) {
                if (AppPreferences.getConfiguration().getEnableHybridResidentialPlans())
                {
                    HybridGenericActivity.start2(PropertyInDetailActivity.this, AppPreferences.getPlanUrls().getNb_residential_seller_url());
                }
                else {
                    startActivity(new Intent(PropertyInDetailActivity.this, SellerPlansActivity.class));
                }
            } else {
                if (AppPreferences.getConfiguration().getEnableHybridResidentialPlans())
                {
                    // Only the owner path records its source before opening the hybrid plans page.
                    // The seller path sets no parameter.
                    AppPreferences.setNbParam("from:contact_owner");
                    HybridGenericActivity.start2(PropertyInDetailActivity.this, AppPreferences.getPlanUrls().getNb_residential_owner_url());
                }
                else {
                    // The native owner-plan screen receives its source as an intent extra instead
                    // of through setNbParam.
                    Intent intent = new Intent(PropertyInDetailActivity.this, NbMyOwnerPlanActivity.class);
                    intent.putExtra("source", "contact_owner");
                    startActivity(intent);
                }
            }
        }
    };

    String currentLat = "";

    String currentLng = "";

    /**
     * Static bridge so that code outside this instance can open the private contacts dialog.
     */
    static void showContactInterests(PropertyInDetailActivity activity, ArrayList list) {
        activity.showContactInterestsDialog(list);
    }

    private void showContactInterestsDialog(ArrayList<ContactInterest> contactInterests) {
        View view2 = LayoutInflater.from(this).inflate(R.layout.dialog_contact_interests_list, null);
        TextView title = view2.findViewById(R.id.message);
        RecyclerView contactsRecycler = view2.findViewById(R.id.contact_interest_recycler);
        RecyclerView.LayoutManager manager = new LinearLayoutManager(PropertyInDetailActivity.this);
        manager.c2(true);
        contactsRecycler.setLayoutManager(manager);
        contactsRecycler.setAdapter(new ContactInterestAdapter(PropertyInDetailActivity.this, contactInterests, new ViewIndexListener() {
            @Override
            public void onItemClick(View view, int position) {
                ContactInterestDialogFragment contactInterestDialogFragment = new ContactInterestDialogFragment();
                Bundle bundle = new Bundle();
                // The clicked item is passed as a Serializable, so ContactInterest must stay
                // serializable for this bundle.
                bundle.putSerializable("contactInterest", contactInterests.get(position));
                // The source tag is the lower-cased property type followed by "DetailPage", so a
                // type of "RENT" gives "rentDetailPage".
                bundle.putString("nbfr", propertyItem.getPropertyType().toLowerCase().concat("DetailPage"));
                contactInterestDialogFragment.setArguments(bundle);
                contactInterestDialogFragment.show(getSupportFragmentManager(), TAG);
            }
        }));
        // Nested scrolling is turned off so the list scrolls as part of the dialog content.
        contactsRecycler.setNestedScrollingEnabled(false);

        String title2 = "";
        // An empty list shows the message view and a bare "Contacts" title. Otherwise the count is
        // appended, as in "Contacts(3)".
        if (contactInterests.size() > 0) {
            title.setVisibility(View.GONE);
            title2 = "(" + contactInterests.size() + ")";
        } else {
            title.setVisibility(View.VISIBLE);
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(PropertyInDetailActivity.this)
                .setView(view2).setTitle("Contacts" + title2);
        builder.q();
    }

    /**
     * Static bridge to the private setActivationState.
     */
    static void setActivation(PropertyInDetailActivity activity, boolean isActive) {
        activity.setActivationState(isActive);
    }

    static String getTag() {
        return TAG;
    }

    /**
     * True opens the premium dialog for reactivation. False marks the listing inactive: it shows
     * the inactive label with its tint and hides the enquiry, contact-count and callback texts.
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

    private void acceptRmLead() {
        // With an empty leadId, nothing happens: no dialog, no request and no toast.
        if (!TextUtils.isEmpty(leadId)) {
            if (AppUtilities2.isNetworkConnected(AppController.getInstance())) {
                progressDialog2 = new ProgressDialog(PropertyInDetailActivity.this);

                // The dialog is not cancelable, so the user cannot dismiss it while the request is
                // in flight; only the response or error handlers close it.
                progressDialog2.setCancelable(false);
                progressDialog2.setMessage(getString(R.string.processing));
                progressDialog2.show();
                new ApiRequestHandler() {
                    @Override
                    public void onStringResponse(String response) {
                        boolean success = false;
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // Success requires a "message" field equal to "success", ignoring
                            // case. Unparseable JSON leaves success false and falls through to the
                            // error toast.
                            success = jsonObject.optString("message").equalsIgnoreCase("success");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if (success) {
                            RelationshipManager relationshipManager = AppPreferences.getRelationshipManager();

                            // The result code is set before finish() so that it is delivered to
                            // the launching screen.
                            setResult(101);

                            AppUtilities2.getInstance().showToast("Sure thing!\nYour RM " + relationshipManager.getName() + " is on it", PropertyInDetailActivity.this, 112);
                            Map<String, String> params = new HashMap<>();
                            params.put("positive_action_name", getBaseType(PropertyInDetailActivity.this));
                            AppUtilities2.getInstance().logEvent(TAG, "detail_page_accept_rm_lead", params);
                            finish();
                        } else {
                            AppUtilities2.getInstance().showToastAtOffset(getString(R.string.something_went_wrong), PropertyInDetailActivity.this, 112);
                        }
                        // After finish() on the success path, isFinishing() is true, so this
                        // dismissal takes effect only when the request did not succeed.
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
                        // The form field name is the base type, or "accept" when that is empty.
                        // The value is always "true".
                        params.put(TextUtils.isEmpty(getBaseType(PropertyInDetailActivity.this)) ? "accept" : getBaseType(PropertyInDetailActivity.this), "true");
                        return params;
                    }

                    @Override
                    public String getUrl() {
                        // The "@leadID" placeholder in the save URL is replaced with
                        // getSource(this).
                        return ApiUrls.rmLeadResponseSaveUrl.replace("@leadID", getSource(PropertyInDetailActivity.this));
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
                // The application context is used here because no dialog is shown on this path.
                AppUtilities2.getInstance().showToastAtOffset(AppController.getInstance().getString(R.string.no_network_connection), AppController.getInstance(), 112);
            }
        }
    }

    /**
     * Replaces any existing arguments on the fragment with an empty Bundle and returns the same
     * instance.
     */
    private Fragment withArguments(Fragment nobrokerMapFragment) {
        nobrokerMapFragment.setArguments(new Bundle());
        return nobrokerMapFragment;
    }

    /**
     * Delegates directly; the message is passed through unchanged.
     */
    private void setActiveState(boolean isActive, String message) {
        updateActiveState(isActive, message);
    }

    private void refreshPhotos() {
        try {
            // Runs only when some photo URLs were removed and the media adapter has been created.
            if (AppController.getInstance().removedPhotoUrls.size() > 0 && photoAdapter != null) {
                List<String> oldList = photoAdapter.getPhotoUrls();
                // The adapter list is pruned and the counters refreshed only when every removed
                // URL is still present in it; otherwise this block is skipped, but the JSON
                // pruning below still runs.
                if (oldList.containsAll(AppController.getInstance().removedPhotoUrls)) {
                    oldList.removeAll(AppController.getInstance().removedPhotoUrls);
                    // The adapter is reloaded from propertyItem's photo list, which is replaced
                    // only further down in this method.
                    photoAdapter.setPhotoList(propertyItem.getPhotosObjectAsList());
                    photoAdapter.notifyDataSetChanged();
                    oldList.size();
                    int photoSize = oldList.size();

                    int videoSize = 0;

                    // Only videos whose state matches APPROVED, ignoring case, are counted. Videos
                    // with a null state are skipped.
                    if (propertyItem.getVideoDataList() != null) {
                        for (PropertyVideoData propertyVideoData : propertyItem.getVideoDataList()) {
                            if (propertyVideoData.getState() != null && propertyVideoData.getState().equalsIgnoreCase(PropertyVideoData.State.APPROVED.toString())) {
                                videoSize++;
                            }
                        }
                    }

                    // A non-empty flix video URL counts as one extra media item, on top of the
                    // approved videos.
                    if (!TextUtils.isEmpty(propertyItem.getNbFlixVideoUrl())) {
                        videoSize++;
                    }

                    if (videoSize + photoSize > 0) {
                        if (videoSize + photoSize > 1) {
                            nextArrow.setVisibility(View.VISIBLE);
                        } else {
                            nextArrow.setVisibility(View.GONE);
                            prevArrow.setVisibility(View.GONE);
                        }
                        // getCurrentItem() is zero-based, so one is added for display. If the
                        // pager sits past the new total, the counter is clamped. For example, 3
                        // photos, 1 approved video and a flix URL give 5 items; a pager index of 5
                        // would give 6, which shows as "5/5".
                        int currentPosition = photoPager.getCurrentItem() + 1;
                        if (currentPosition > photoSize + videoSize) {
                            pageCounter.setText((photoSize + videoSize) + "/" + (photoSize + videoSize));
                        } else {
                            pageCounter.setText((currentPosition) + "/" + (photoSize + videoSize));
                        }
                    } else {
                        // With zero photos and videos, the pager is hidden and the property-type
                        // image is shown in its place. The allPhotosRemoved flag is also raised on
                        // the app controller.
                        AppController.getInstance().allPhotosRemoved = true;
                        nextArrow.setVisibility(View.GONE);
                        prevArrow.setVisibility(View.GONE);
                        photoPager.setVisibility(View.GONE);
                        typeImage.setVisibility(View.VISIBLE);
                        typeImage.setImageResource(propertyItem.getTypeImage());
                    }
                }

                // The property's photo JSON is rebuilt so that it holds only the surviving
                // entries.
                JSONArray photos = propertyItem.getPhotos();
                JSONArray newPhotos = new JSONArray();

                // Keep only the photos whose original image is not among the removed ones
                for(int j=0; j<photos.length(); j++) {

                    JSONObject image = propertyItem.getPhotos().optJSONObject(j);

                    // Entries that are not objects, or that have no imagesMap, are dropped from
                    // the rebuilt array.
                    if(image !=null){
                        JSONObject imagesMap = image.optJSONObject("imagesMap");

                        if(imagesMap !=null){
                            String url = "";
                            // The switch is on the constant ORIGINAL, so only the "original" entry
                            // of imagesMap is ever read and compared against removedImageUrls.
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

                            // A photo is kept only when its URL is non-empty, removedImageUrls
                            // holds at least one entry, and that entry set does not contain this
                            // URL.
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

                AppUtilities2.getInstance().updatePhotoButton(propertyItem, contactButton, pageCounter);

                // The removed-photo set is cleared only after both the adapter list and the photo
                // JSON have been processed.
                AppController.getInstance().clearRemovedPhotos();
            }

        } catch (Exception e) {

        }
    }

}
