package com.selrezo.app.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.location.Location;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.github.clans.fab.FloatingActionMenu;
import com.google.android.gms.common.api.GoogleApiClient;
import com.selrezo.app.AppController;
import com.selrezo.app.R;
import com.selrezo.app.models.ContactInterest;
import com.selrezo.app.models.GoogleAnalyticsEventAction;
import com.selrezo.app.models.GoogleAnalyticsEventCategory;
import com.selrezo.app.models.PropertyItem;
import com.selrezo.app.models.PropertyNudgeData;
import com.selrezo.app.models.PropertyScheduleData;
import com.selrezo.app.utilities.AppUtilities2;
import com.selrezo.app.utilities.AppPreferences;
import com.selrezo.app.utilities.ApiRequestHandler;
import com.selrezo.app.utilities.ApiUrls;
import com.selrezo.app.utilities.LoginSignupEnum;
import app.contacts.LocalDatabase;
import callbacks2.ListingCallbacks;
import callbacks.FeedbackCallback;
import java.net.HttpURLConnection;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Map;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Detail screen for one property: nudge banner, owner contact, tenant enquiries, shortlist and
 * location. Contact and shortlist hand off to sign-in screens whose results return under request
 * codes 4, 5 or 12.
 */
public class PropertyInDetailActivity extends PropertyInDetailActivityBase implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, View.OnClickListener, FeedbackCallback, ListingCallbacks {

    LinearLayout detailLayout;
    CardView contactCard;
    FloatingActionMenu actionMenu;
    private LinearLayout contactLayout;
    private TextView locationView;
    private TextView detailView;
    private TextView addressView2;
    private TextView contactCountView;
    private TextView emailView;
    TextView callButton;
    private TextView callLabelText;
    private TextView locationDialogView;
    private CardView amenityCard;
    public PropertyItem propertyItem;
    private CardView hybridChatCard;
    private CardView currentLocationCard;
    private ConstraintLayout contentLayout;
    private Button callbackButton;
    private View bottomBar;
    TextView emiText;
    private String apiUrl;
    TextView callText;
    private String contactText;
    TextView carouselFlagView;
    private String baseType;
    ImageView fabHintImage;
    private String leadId;
    ImageView backButton;
    private TextView listingTypeText;
    TextView addressText;
    private TextView areaView;
    RelativeLayout bottomBar2;
    private TextView audienceText;
    private ImageView photoView;
    private GoogleApiClient googleApiClient;
    private Button actionButton;
    private ProgressDialog progressDialog2;
    private Location lastLocation3;
    private CardView headerCard2;
    private ProgressDialog loadingDialog;
    String ownerPhone;
    String ownerEmail;
    private Boolean contacted;
    private String chatContactInfo;
    private ArrayList<ContactInterest> contactInterests;
    String currentLat;

    /**
     * Static accessors like this return the instance's field reference itself, so callers share
     * and can modify the same list.
     */
    static ArrayList getContactInterests(PropertyInDetailActivity propertyInDetailActivity) {
        return propertyInDetailActivity.contactInterests;
    }

    /**
     * Picks the detail nudge when the "new_list_page" preference is on (default true), otherwise
     * the display nudge. The outer check passes if either nudge exists, so the chosen one can
     * still be null, and then the banner is hidden.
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
            // Both colours must be strings that Color.parseColor accepts, such as "#FF5722", or it
            // throws IllegalArgumentException. This is not caught here.
            int[] gradientColors = {Color.parseColor(propertyNudgeData.getStartColor()), Color.parseColor(propertyNudgeData.getEndColor())};
            GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, gradientColors);
            gradientDrawable.setCornerRadius(5f);
            detailLayout.setBackground(gradientDrawable);
            // A failed icon load is swallowed, so the tag text below is still set.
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

    static String getContactText(PropertyInDetailActivity propertyInDetailActivity) {
        return propertyInDetailActivity.contactText;
    }

    /**
     * Logged-in users contact the owner directly. Signed-up users go through sign-in under request
     * code 4, and everyone else goes to OwnerDetails under request code 12. trackDetailView runs
     * on every path.
     */
    private void contactOvwner3() {
        if (AppController.getInstance().isLoggedIn) {
            contactOwner2();
        } else {
            AppUtilities2.getInstance().trackPropertyItemEvent(propertyItem, GoogleAnalyticsEventCategory.EC_CONTACT_OWNER,
                    GoogleAnalyticsEventAction.EA_CONTACT_OWNER_LOGIN, "detail");
            if (AppController.getInstance().isSignedUp) {
                AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_CONTACT_OWNER, "SignIn_Initiated-contactOwner");
                AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_CONTACT_OWNER, "signup_detail_contact_" + propertyItem.getPropertyType());
                if (AppPreferences.isSignupV2()) {
                    Intent contactOwnerGlobalLoginActivity = new Intent(this, NBSingleSignUpFlowActivity.class);
                    LoginSignupEnum loginSignupEnum = LoginSignupEnum.CONTACT_OWNER;
                    // Enum constants are single shared instances, so this label stays set on
                    // CONTACT_OWNER for every later user of that constant.
                    loginSignupEnum.setLoginGa("ld_search_owner_contact_detail");
                    contactOwnerGlobalLoginActivity.putExtra("NBLoginSignupEnum", loginSignupEnum);
                    contactOwnerGlobalLoginActivity.putExtra("propertyItem", propertyItem);
                    Bundle b = AppUtilities2.getInstance().buildPropertyBundle(propertyItem);
                    if (b != null) {
                        contactOwnerGlobalLoginActivity.putExtras(b);
                    }
                    startActivityForResult(contactOwnerGlobalLoginActivity, 4);
                } else {
                    Intent i = new Intent(this, NBOwnerContactSignupNewFlow.class);
                    i.putExtra("propertyId", propertyItem.getPropertyID());
                    // Appending "" sends the coordinates as strings.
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

    static Boolean isContacted(PropertyInDetailActivity propertyInDetailActivity) {
        return propertyInDetailActivity.contacted;
    }


    /**
     * Loads tenant enquiries for this property. Each tenant is added to the in-memory list and
     * stored in the local database. When offline it shows a toast and returns before the dialog is
     * created.
     */
    private void loadTenants() {

        if (!AppUtilities2.isNetworkConnected(AppController.getInstance())) {
            AppUtilities2.getInstance().showToastAtOffset(AppController.getInstance().getString(R.string.no_internet_connection), AppController.getInstance(),
                    112);
            return;
        }

        final ProgressDialog progress = new ProgressDialog(this);
        // Not cancelable, so the user waits until the response or an error dismisses it.
        progress.setCancelable(false);
        progress.setMessage(getString(R.string.loading));

        progress.show();
        new ApiRequestHandler() {


            @Override
            public void onStringResponse(String response) {

                try {
                    // The list is replaced before parsing. A non-200 status, missing "data" or a
                    // parse failure therefore leaves an empty list, not the previous one.
                    setContactInterests(PropertyInDetailActivity.this, new ArrayList<ContactInterest>());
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
                                // Rent and title joined by ", ". For example, rent "15000" and
                                // title "2 BHK Flat" give "15000, 2 BHK Flat".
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
                    // Runs in finally so the screen is always refreshed with whatever tenants were
                    // collected before any failure.
                    refreshContactInterests(PropertyInDetailActivity.this, getContactInterests(PropertyInDetailActivity.this));
                }
            }

            @Override
            public void onJsonResponse(JSONObject response) {

            }


            @Override
            public String getUrl() {
                // The URL is a template; "@propertyID" is replaced with this property's ID.
                return ApiUrls.propertyEnquiriesUrl.replace("@propertyID", propertyItem.getPropertyID());
            }

            // On a network error only the dialog is dismissed. The enquiry list is neither reset
            // nor refreshed.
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


    static ProgressDialog getProgressDialog(PropertyInDetailActivity propertyInDetailActivity) {
        return propertyInDetailActivity.progressDialog2;
    }

    /**
     * Maps listingCategory 201 to "rent" and 202 to "sale". Any other value gives "".
     */
    private String getListingType() {
        if (AppController.getInstance().listingCategory == 201) {
            return "rent";
        } else if (AppController.getInstance().listingCategory == 202) {
            return "sale";
        }
        return "";
    }

    static ProgressDialog getLoadingDialog(PropertyInDetailActivity propertyInDetailActivity) {
        return propertyInDetailActivity.loadingDialog;
    }


    /**
     * Fetches the owner's contact and visit data for this property. With callOwner true it may
     * dial straight away instead of updating the screen. There is no progress dialog, and errors
     * are only logged.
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
                    JSONObject json2 = json.optJSONObject("data");
                    if (json2 != null) {
                        // Call mode is set from "contacted" before getContactAllowed is checked,
                        // so that check can depend on the value just stored.
                        setCallMode(PropertyInDetailActivity.this, json2.optBoolean("contacted"));

                        if (getContactAllowed(PropertyInDetailActivity.this)) {
                            String contactedOnTime = json2.optString("contacted_time");
                            ownerEmail = json2.optString("owner_email");
                            ownerPhone = json2.optString("owner_phone");

                            // Go straight to the dialer and skip the rest of the update
                            if (callOwner && json2.has("redirectToDialler") && !propertyItem.isLive()) {
                                // Reached whenever the "redirectToDialler" key is present, since
                                // its value is never read. The early return also skips saving the
                                // owner name and the visit schedule below.
                                AppUtilities2.dialNumber(PropertyInDetailActivity.this, ownerPhone);
                                return;
                            } else {
                                callText.setText(ownerPhone);
                                contactCard.setVisibility(View.VISIBLE);
                                updateButtonText(getString(R.string.contacted));
                                DecimalFormat formatter = new DecimalFormat("###,##,###", AppUtilities2.getEnglishFormatSymbols());

                                String propertyDesc = propertyItem.getRent() + ", " + propertyItem.getPropertyTitle();
                                ContactInterest owner = new ContactInterest(propertyItem.getPropertyID(), propertyDesc,
                                        "", json2.optString("owner_name"), ownerPhone, ownerEmail, ContactInterest.PersonType.OWNER, contactedOnTime);

                                showContactDetails(owner);
                                LocalDatabase dbHandler = LocalDatabase.getInstance();
                                dbHandler.openWriteDatabase();
                                dbHandler.insertContactInterest(owner);
                                dbHandler.closeDatabase();
                            }

                        }
                        // Runs whenever "data" is present, whether or not contact details were
                        // allowed.
                        updateOwnerName(PropertyInDetailActivity.this, propertyItem.getPropertyID(), json2.optString("owner_name"));
                        // optBoolean gives false when "slotBooked" is missing. In that case the
                        // schedule is saved and shown as not booked.
                        boolean visitScheduled = json2.optBoolean("slotBooked");
                        PropertyScheduleData ownerSchedule = new PropertyScheduleData(json2.optString("visitId"), json2.optString("tenantVisitDate"),
                                json2.optString("tenantVisitTime"), json2.optString("tenantVisitDay"),
                                json2.optString("timeSlotMessage"), propertyItem.getPropertyID(), json2.optString("tenantVisitState"), visitScheduled);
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
     * Requests a location at once only if already connected. Otherwise this call just starts the
     * connection and makes no request itself.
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
     * Builds the launch intent with all four extras in one bundle. clone must not be null, because
     * putBoolean unboxes it and a null Boolean throws NullPointerException.
     */
    public static Intent newIntent(Context context, String propertyId, String baseType, String source, Boolean clone) {
        Bundle bundle = new Bundle();
        bundle.putString("propertyId", propertyId);
        bundle.putString("baseType", baseType);
        bundle.putString("source", source);
        bundle.putBoolean("clone", clone);
        return new Intent(context, PropertyInDetailActivity.class).putExtras(bundle);
    }

    static Location getLastLocation3(PropertyInDetailActivity propertyInDetailActivity) {
        return propertyInDetailActivity.lastLocation3;
    }

    /**
     * Both sign-up flows report back under request code 5.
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
     * The placeholder image and a view count of "0" are shown until real data replaces them.
     */
    private void bindViews() {
        headerCard2 = findViewById(R.id.headerCard2);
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
}
