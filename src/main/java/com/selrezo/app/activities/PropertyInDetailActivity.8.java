package com.selrezo.app.activities;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.location.Location;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTransaction;
import com.github.clans.fab.FloatingActionMenu;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.FirebaseDatabase;
import com.selrezo.app.AppController;
import com.selrezo.app.R;
import com.selrezo.app.addnotes.data.model.Note;
import com.selrezo.app.fragments.InfoDialogFragment;
import com.selrezo.app.fragments.NearbyPropertiesFragment;
import com.selrezo.app.fragments.OwnerScheduleFragment;
import com.selrezo.app.fragments.VisitScheduleFragment;
import com.selrezo.app.models.GoogleAnalyticsEventCategory;
import com.selrezo.app.models.PropertyFeedbackItemToAsk;
import com.selrezo.app.models.PropertyItem;
import com.selrezo.app.utilities.AppUtilities2;
import com.selrezo.app.utilities.AppPreferences;
import com.selrezo.app.utilities.AppUtilities;

import actions.ActionHandler;
import callbacks2.BooleanListener;
import callbacks2.PermissionCallbacks;

import database.DataChangeListener;
import database.DatabaseError;
import feedback.FeedbackCallback;
import app.geofence.GeofenceActivity;
import app.notes.NoteEditorSheet;
import app.notes.NoteListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class PropertyInDetailActivity extends PropertyInDetailActivityBase implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener,
        View.OnClickListener, FeedbackCallback,
        PermissionCallbacks {

    private static final String TAG = PropertyInDetailActivity.class.getSimpleName();
    private FragmentTransaction fragmentTransaction;

    Button contactOwnerButton;

    RelativeLayout activationLayout;

    RelativeLayout reactivationLayout;

    private TextView carouselFlagView;

    ListingRole contactMode;
    TextView detailView;
    private TextView locationDialogView;
    private TextView callbackText;
    private TextView contactCountView;
    private TextView buyerEnquiriesText;
    private TextView packersMoversText;
    private TextView propertyTitleView;
    private TextView statusTextView;

    com.github.clans.fab.FloatingActionButton fabButton;

    FrameLayout bottomBarLayout;

    RelativeLayout contactLayout2;

    private LinearLayout ownerActionsLayout;

    RelativeLayout actionLayout;

    private Button contactButton2;
    LinearLayout actionsLayout;
    private LinearLayout rmCustomerLayout;

    ImageView fabHintImage;

    LinearLayout chatOwnerLayout;
    TextView subTitleText;

    LinearLayout disabledTapLayout;

    CardView bottomCard;

    private CardView currentLocation;

    TextView contactOwnerText;

    CollapsingToolbarLayout collapsingToolbar;

    private Button callButton;

    CardView cardPrimary;

    CardView actionCard;

    FloatingActionMenu actionMenu;

    private Button chatButton;

    private ConstraintLayout contentLayout;

    public PropertyItem propertyItem;
    private ActionHandler actionHandler;

    private boolean hideSummary;

    private Boolean isInSlp;
    private LinearLayout contactLayout;
    private ProgressDialog progressDialog;
    private ProgressDialog loadingDialog;
    String currentLat, currentLng;
    String chatSource;
    String propertyId;
    String contactNumber;
    String cityCode;

    @Override
    protected Integer getLayoutResId() {
        return R.layout.activity_property_in_detail;
    }

    @Override
    protected String getScreenName() {
        return this.getClass().getSimpleName();
    }

    @Override
    protected String getActionTitle() {
        return cityCode;
    }

    /**
     * TENANT_RENTED_OUT is set in updateActionVisibility when a listing is inactive and rented
     * out. While it is set, the contact buttons read search_prop.
     */
    enum ListingRole {
        TENANT, OWNER, RM_CUSTOMER, TENANT_RENTED_OUT
    }

    /**
     * The note editor is keyed by property id. Saving a note triggers nothing on this screen.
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
        // LIKED and DISLIKED open the detail sheet with different arguments. DENIED submits
        // feedback at once with empty lists and no sheet. Any other value is ignored.
        switch (s) {
            case "LIKED":
                // The event label is the choice plus the product type name, for example
                // "liked-feedback-" followed by that name.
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

    void addGeofence() {
        Intent geofenceActivityIntent = new Intent(this, GeofenceActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("id", propertyItem.getPropertyID());
        bundle.putString("lat", "" + propertyItem.getLatitude());
        bundle.putString("lng", "" + propertyItem.getLongitude());
        // The interaction time is written only the first time a property is seen. Later calls keep
        // the earliest timestamp.
        Map<String, Long> interacted = AppPreferences.getPropertyInteractedTime();
        if (!interacted.containsKey(propertyItem.getPropertyID())) {
            interacted.put(propertyItem.getPropertyID(), System.currentTimeMillis());
            AppPreferences.savePropertyInteractedTime(interacted);
        }
        Map itemsToAskForFeedback = AppPreferences.getPropertyDataContactedGeofenced();
        // The entry is keyed by property id, so calling this again replaces the stored feedback
        // item rather than adding a second one. The title keeps only the text before its first
        // comma: "2 BHK, Koramangala" becomes "2 BHK".
        itemsToAskForFeedback.put(propertyItem.getPropertyID(), new PropertyFeedbackItemToAsk(propertyItem.getPropertyID(), AppPreferences.getUserId(), propertyItem.getTitle().split(",")[0], propertyItem.getStreet(), "", "" + propertyItem.getRent(), "" + propertyItem.getThumbnail(), (ArrayList) propertyItem.getPhotosAsList(PropertyItem.ImageType.MEDIUM)));
        AppPreferences.savePropertyDataContactedGeofenced(itemsToAskForFeedback);
        geofenceActivityIntent.putExtras(bundle);
        AppUtilities2.getInstance().trackEventWithParams(GoogleAnalyticsEventCategory.EC_GEOFENCING, "Geofencing Added", new HashMap<>());
        Map<String, String> params = new HashMap<>();
        // The same params map is passed twice to trackGeofenceEvent.
        params.put("userId", AppPreferences.getUserId());
        params.put("propertyId", propertyItem.getPropertyID());
        params.put("eventTime", AppUtilities2.formatDateTime(System.currentTimeMillis()));
        params.put("from", "detail");
        AppUtilities2.getInstance().trackGeofenceEvent(GoogleAnalyticsEventCategory.EC_GEOFENCE_ENTER_EXIT, "Created_Detail", params, params);
    }

    /**
     * contactMode must be set before this is called, since equals is invoked on it directly. Only
     * buttons that are currently visible get new text. In the rented-out mode the given text is
     * ignored.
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
        if (contactButton2 != null) {
            if (contactButton2.getVisibility() == View.VISIBLE) {
                if (contactMode.equals(ListingRole.TENANT_RENTED_OUT))
                    contactButton2.setText(getString(R.string.search_prop));
                else
                    contactButton2.setText(s);
            }
        }
    }

    public void startOwnerChat() {
        progressDialog = new ProgressDialog(PropertyInDetailActivity.this);
        progressDialog.setMessage(getString(R.string.checking_connection));
        progressDialog.setCancelable(false);
        progressDialog.show();
        FirebaseDatabase.b()
                .f("users/@userID/contacts".replace("@userID", AppPreferences.getUserId()))
                .x(propertyId)
                .c(new DataChangeListener() {
            @Override
            public void onCancelled(DatabaseError error) {
                // Both callbacks dismiss the progress dialog first. isFinishing is checked because
                // dismissing a dialog whose activity is finishing can throw.
                if (getProgressDialog(PropertyInDetailActivity.this) != null) {
                    if (getProgressDialog(PropertyInDetailActivity.this).isShowing() && !PropertyInDetailActivity.this.isFinishing()) {
                        getProgressDialog(PropertyInDetailActivity.this).dismiss();
                    }
                }

                // If the read is cancelled, the normal owner contact flow runs, so the user is
                // never left without a way forward.
                refreshOwnerContact(PropertyInDetailActivity.this);

            }

            @Override
            public void onDataChange(DataSnapshot snapshot) {

                if (getProgressDialog(PropertyInDetailActivity.this) != null) {
                    if (getProgressDialog(PropertyInDetailActivity.this).isShowing() && !PropertyInDetailActivity.this.isFinishing()) {
                        getProgressDialog(PropertyInDetailActivity.this).dismiss();
                    }
                }

                // The owner was already contacted, so the chat opens without the contact API
                if (snapshot.f() != null) {
                    AppController.getInstance().chatUserType = "Owner";
                    AppController.getInstance().chatPropertyId = propertyItem.getPropertyID();
                    // Only the first comma-separated part of the locality is kept. A flat in "HSR
                    // Layout, Bangalore" gets the title "Flat in HSR Layout".
                    AppController.getInstance().chatTitle = propertyItem.getType() + " in " + propertyItem.getLocality().split(",")[0];

                    // The source tag is the lowercased property type plus "DetailPage". For a type
                    // of "Apartment" that gives "apartmentDetailPage".
                    AppUtilities2.getInstance().startOwnerChat(propertyItem.getPropertyID(), PropertyInDetailActivity.this, propertyItem.getPropertyType().toLowerCase().concat("DetailPage"));
                    Map<String, String> params = new HashMap<>();
                    params.put("source", "startChatWithOwner");
                    AppUtilities2.getInstance().trackEventWithParams("cne_custom_event", "SKIPPED_IS_CONTACTED_API", params);


                } else {

                    refreshOwnerContact(PropertyInDetailActivity.this);
                }
            }

        });


    }


    /**
     * Scheduling a visit closes this screen with result 103 and the visit time in the "visitTime"
     * extra. Wishlisting closes it with result 104 and no data. Cancelling keeps the screen open.
     */
    void showVisitDialog(String rmLeadId) {
        VisitScheduleFragment visitSchedule = new VisitScheduleFragment();
        Bundle bundle6 = new Bundle();
        bundle6.putString("rmLeadID", rmLeadId);
        bundle6.putString("propertyID", propertyItem.getPropertyID());
        visitSchedule.setArguments(bundle6);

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


    void updateActionVisibility() {
        // The viewer owns this listing
        if (propertyItem.isOwnerProperty()) {
            // The owner sees the owner actions instead of the contact actions. Whether the listing
            // is active decides which owner controls appear.
            actionLayout.setVisibility(View.GONE);
            ownerActionsLayout.setVisibility(View.VISIBLE);
            carouselFlagView.setVisibility(View.VISIBLE);

            if (propertyItem.isActive()) {
                carouselFlagView.setVisibility(View.GONE);
                contactCountView.setVisibility(View.GONE);
                callbackText.setVisibility(View.VISIBLE);

                // BUY listings are marked sold out. Every other product type is marked rented out.
                if (propertyItem.getProductType() == PropertyItem.ProductType.BUY) {
                    buyerEnquiriesText.setText("Mark Sold Out");
                } else {
                    buyerEnquiriesText.setText("Mark Rented Out");
                }
            } else {


                // The inactive reason can arrive as the literal text "null", so it counts as
                // missing just like an empty string. With no usable reason, or when activation is
                // not offered, the owner sees the "Property Inactive" flag. Otherwise the owner
                // sees the "Request Activation" action.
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


                // This runs after the branch above and overrides it. While in SLP, or once
                // reactivation is already requested, the reactivation layout replaces both the
                // flag and the activation request.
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

            // Sponsored BUY and RENT listings show the content layout instead of the contact
            // button. Every other listing does the reverse. hideSummary follows that choice, but
            // later branches may overwrite it.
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


            // For an inactive listing the bottom bar is hidden and the summary shown, whichever
            // sub-branch runs. A rented-out listing gets nearby alternatives. Any other inactive
            // listing shows its inactive reason beside the chat owner layout.
            if (!propertyItem.isActive()) {
                if (propertyItem.isRentedOut()) {
                    // The mode must change before updateButtonText, because that method checks
                    // contactMode. This way a visible contact button reads search_prop instead of
                    // the empty string passed in.
                    this.contactMode = ListingRole.TENANT_RENTED_OUT;
                    updateButtonText("");
                    contentLayout.setVisibility(View.GONE);
                    if (propertyItem.getProductType() == PropertyItem.ProductType.BUY) {
                        packersMoversText.setText(getString(R.string.properties_sold_out_on_nobroker));
                    } else {
                        packersMoversText.setText(getString(R.string.properties_rented_out_on_nobroker));
                    }
                    disabledTapLayout.setVisibility(View.VISIBLE);
                    final AppBarLayout.LayoutParams params = (AppBarLayout.LayoutParams) collapsingToolbar.getLayoutParams();
                    params.g(2);
                    collapsingToolbar.setLayoutParams(params);

                    fragmentTransaction = getSupportFragmentManager().n();

                    // The contact button stays hidden until the nearby properties fragment reports
                    // through its listener whether it loaded. It is shown only on true.
                    contactOwnerButton.setVisibility(View.GONE);
                    NearbyPropertiesFragment nearbyPropertiesFragment = new NearbyPropertiesFragment();
                    nearbyPropertiesFragment.setLoadListener(new BooleanListener() {
                        @Override
                        public void onValueChanged(boolean value) {
                            contactOwnerButton.setVisibility(value ? View.VISIBLE : View.GONE);
                        }
                    });

                    Bundle bundle = new Bundle();
                    bundle.putSerializable("property", propertyItem);
                    bundle.putBoolean("isInSLP", isInSlp);
                    bundle.putBoolean("showTitle", false);
                    nearbyPropertiesFragment.setArguments(bundle);
                    fragmentTransaction.s(R.id.containerView, nearbyPropertiesFragment);
                    fragmentTransaction.j();

                } else {
                    actionLayout.setVisibility(View.GONE);
                    chatOwnerLayout.setVisibility(View.VISIBLE);

                    subTitleText.setText(propertyItem.getInactiveReason());
                }
                bottomBarLayout.setVisibility(View.GONE);
                hideSummary = false;

            } else {
                chatOwnerLayout.setVisibility(View.GONE);
                // OWNER and RM_CUSTOMER are checked separately rather than with else. Only one can
                // match, because contactMode holds a single value.
                if (ListingRole.OWNER.equals(contactMode)) {
                    chatOwnerLayout.setVisibility(View.GONE);
                    actionLayout.setVisibility(View.VISIBLE);
                    bottomCard.setVisibility(View.VISIBLE);
                    fragmentTransaction.s(2131366985, withArguments(new OwnerScheduleFragment()));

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

        // Without location permission an explanation dialog is shown first. The system permission
        // request, with request code 1, is made only when that dialog is closed.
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
            // The loading dialog is cancelable, so the user can leave while the last known
            // location is fetched.
            loadingDialog.setCancelable(true);
            loadingDialog.setMessage(getString(R.string.getting_current_location));
            loadingDialog.show();
            FusedLocationProviderClient lastLocation = LocationServices.getFusedLocationProviderClient(this);
            Task<Location> task1 = lastLocation.getLastLocation();

            task1.addOnCompleteListener(new OnCompleteListener<Location>() {
                @Override
                public void onComplete(Task<Location> task) {
                    // getLastLocation can finish with a null result when no location is known. The
                    // result is stored as is, and the null check below decides between opening
                    // UberDataActivity and showing a toast.
                    setUserLocation(PropertyInDetailActivity.this, task.getResult());

                    if (getLoadingDialog(PropertyInDetailActivity.this) != null) {
                        getLoadingDialog(PropertyInDetailActivity.this).dismiss();
                    }

                    if (getLastLocation3(PropertyInDetailActivity.this) != null) {
                        // Coordinates are passed as strings, for both the current position and the
                        // property.
                        currentLat = "" + getLastLocation3(PropertyInDetailActivity.this).getLatitude();
                        currentLng = "" + getLastLocation3(PropertyInDetailActivity.this).getLongitude();
                        if (getLocationClient(PropertyInDetailActivity.this).p()) {
                            getLocationClient(PropertyInDetailActivity.this).f();

                        }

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
        onBackPressed();
    }

    public void trackDetailView2() {
        // Any exception from opening the hybrid screen is swallowed, so a failure leaves the user
        // here with no message.
        try {
            AppUtilities2.getInstance().openHybridActivity(this, "Detail");
        } catch (Exception e) {
        }

    }


    /**
     * Location is requested only after the API client reports that it is connected.
     */
    @Override
    public void onConnected(Bundle bundle) {
        requestLocation();
    }

    @Override
    public void onConnectionSuspended(int cause) {
        // The dialog reference is cleared only when the dialog was showing and the activity is not
        // finishing. In every other case the reference stays as it is.
        if (loadingDialog != null) {
            if (loadingDialog.isShowing() && !isFinishing()) {
                loadingDialog.dismiss();
                loadingDialog = null;
            }
        }

        AppUtilities2.getInstance().showToastAtOffset(getString(R.string.unable_to_get_location_try_again), PropertyInDetailActivity.this, 112);
    }
}
