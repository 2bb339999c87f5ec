/*
 * Shows the app-wide property list held in AppController's photoAdapter in a vertical RecyclerView
 * and handles the actions each row raises. Each onResume reloads an id set from LocalDatabase,
 * resets the paging counters and calls loadListing. loadListing sets the list or empty view, then
 * builds a fresh adapter whose listener sends shortlist taps to updateShortlist, contact taps to
 * contactOwner or a signup screen, and row taps to a detail screen started for a result.
 * contactOwner posts the user's details and picks the next screen from the server's reply.
 * onActivityResult writes results back into the row at selectedPosition or resumes a contact after
 * signup.
 */
package com.selrezo.app.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.selrezo.app.AppController;
import com.selrezo.app.R;
import com.selrezo.app.adapters.PropertyListAdapter5;
import com.selrezo.app.fragments.DisguiseOtpDialog;
import com.selrezo.app.models.BuilderItem;
import com.selrezo.app.models.GoogleAnalyticsEventAction;
import com.selrezo.app.models.GoogleAnalyticsEventCategory;
import com.selrezo.app.models.PropertyItem;
import com.selrezo.app.utilities.ApiRequestHandler;
import com.selrezo.app.utilities.AppPreferences;
import com.selrezo.app.live_activity_notifications.FirebaseCheck;
import com.selrezo.app.live_activity_notifications.LiveNotificationViewModel;
import com.google.gson.Gson;
import androidx.lifecycle.ViewModelProvider;
import com.selrezo.app.utilities.AppUtilities;
import com.selrezo.app.utilities.AppUtilities2;
import com.selrezo.app.utilities.CrashLogger;
import com.selrezo.app.utilities.LoginSignupEnum;
import com.selrezo.app.utilities.ToolbarActivity;
import com.selrezo.app.utilities.ApiUrls;
import com.squareup.picasso.Picasso;

import callbacks2.BuilderListener;
import app.contacts.LocalDatabase;
import app.plans.ContactOwnerFragment;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;
import com.squareup.picasso.OkHttp3Downloader;

public class StayEasyPropertyListing extends ToolbarActivity {

    /**
     * Tag for the CrashLogger calls in onActivityResult, the shortlist callbacks and
     * updateShortlist; the contact and loading paths log under a fixed literal tag instead.
     */
    private static final String logTag = StayEasyPropertyListing.class.getSimpleName();
    private RecyclerView recyclerView;
    /**
     * Replaced by a new instance on every initializeAdapter call; onActivityResult,
     * updateShortlist and revertShortlist notify whichever adapter is current at that moment.
     */
    private PropertyListAdapter5 adapter;
    /**
     * Built on the first initializeAdapter call, kept for every later adapter, and shut down in
     * onDestroy.
     */
    private Picasso piccaso;
    // Read once when the activity is constructed.
    private final String appKey = AppPreferences.getUserId();
    /**
     * The live-activity settings from the "androidLiveActivity" preference; null when it is missing
     * or cannot be parsed.
     */
    private FirebaseCheck config;
    /**
     * Public and static, so one set is shared by every instance; onResume replaces it with
     * whatever LocalDatabase.getSeenPropertyIds returns, read between openReadDatabase and
     * closeDatabase.
     */
    public static Set<String> shortlistedIds = new HashSet<>();
    /**
     * Compared with the shared list's size in showList; in this class it is only ever assigned 0,
     * in the constructor and in onResume, so with 5 rows the check 0 == 5 fails and needsMoreData
     * is set.
     */
    private int totalCount;
    /**
     * Starts at 1 and is set back to 1 on each onResume.
     */
    int pageNumber;
    /**
     * Static flag, cleared in onResume and set in showList only when totalCount equals the size of
     * the shared list.
     */
    public static boolean allItemsShown;
    /**
     * Set true by showList when the list is non-empty and its size differs from totalCount.
     */
    private boolean needsMoreData;
    /**
     * Shows either the please-wait text from showMessage or the no-property message with its
     * drawable from showList.
     */
    TextView emptyText;
    /**
     * Hidden by showList once totalCount matches the number of rows.
     */
    RelativeLayout endOfListLayout;
    private String searchQuery;
    private String pageParam;
    String extraQuery;
    /**
     * True from onCreate until the end of the first onResume, which sets it back to false.
     */
    boolean isCreated;
    /**
     * Index into the shared list of the row last opened through onItemClick; onActivityResult
     * reads it both to contact that row's owner and to update its shortlist flag, so it must still
     * point at the same row when the result arrives.
     */
    int selectedPosition;
    /**
     * Request code onItemClick uses to open the detail screen.
     */
    int detailRequestCode;
    /**
     * Set after a detail launch and never cleared, so every later detail result is applied.
     */
    boolean detailOpened;
    DisguiseOtpDialog pageHelper;
    /**
     * Request code for the signup flow started from onItemEdit; an OK result carrying the property
     * item resumes the contact in onActivityResult.
     */
    private int signupRequestCode;
    /**
     * Rebuilt on every updateShortlist call from shortlistUrl, the property id, a slash and the
     * tag; the request handler's getUrl reads this field.
     */
    private String favouriteUrl;

    /**
     * Sets the defaults that onResume resets later; the first favouriteUrl is overwritten before
     * each shortlist request.
     */
    public StayEasyPropertyListing() {
        totalCount = 0;
        pageNumber = 1;
        needsMoreData = false;
        searchQuery = "";
        pageParam = "&pageNo=";
        extraQuery = "";
        isCreated = false;
        selectedPosition = 0;
        detailRequestCode = 1;
        detailOpened = false;
        pageHelper = new DisguiseOtpDialog();
        signupRequestCode = 2;

        favouriteUrl = ApiUrls.shortlistUrl;
    }

    @Override
    protected Integer getLayoutResId() {
        return R.layout.activity_stay_easy_listing_view;
    }

    @Override
    protected String getScreenName() {
        return "StayEasyPropertyListing";
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 equals detailRequestCode, so an OK from the detail screen contacts the
        // owner of the row at selectedPosition before its shortlist flag is synced below.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            contactOwner(AppController.getInstance().photoAdapter.get(selectedPosition));
        }
        // detailOpened is set when a detail screen is launched. After that, a detail-screen result
        // carrying data copies its "shortlist" extra onto the row at selectedPosition, and a
        // missing extra reads as false.
        if (data != null && detailOpened && requestCode == detailRequestCode) {
            boolean isShortListed = data.getBooleanExtra("shortlist", false);
            AppController.getInstance().photoAdapter.get(selectedPosition).setShortListed(isShortListed);
            CrashLogger.logVerbose(logTag, "shortlisted: " + isShortListed);
        }
        // Runs for every result, whatever the request code, so the selected row is redrawn even
        // when nothing in it changed.
        adapter.notifyItemChanged(selectedPosition);
        if (requestCode == signupRequestCode && resultCode == Activity.RESULT_OK) {
            // The signup path contacts the owner only if sectionD is set; the item comes from the
            // intent extras, not the shared list, so it does not depend on selectedPosition.
            if (data != null && data.hasExtra("propertyItem") && AppController.getInstance().sectionD != false) {
                PropertyItem item = (PropertyItem) data.getSerializableExtra("propertyItem");
                contactOwner(item);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // A missing or malformed preference leaves config null instead of stopping the screen;
            // a parse exception is only logged.
            config = new Gson().fromJson(AppPreferences.getString2("androidLiveActivity", ""), FirebaseCheck.class);
        } catch (Exception e) {
            CrashLogger.logException(e);
        }
        recyclerView = (RecyclerView) this.findViewById(R.id.propertyRecyclerView);
        emptyText = (TextView) this.findViewById(R.id.empty_msg);
        endOfListLayout = (RelativeLayout) this.findViewById(R.id.end_of_list);

        // Only the layout manager is set here; the adapter is attached later, in onResume through
        // loadListing.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setHasFixedSize(true);
        isCreated = true;
        setToolbarTitle("StayEasy properties");
    }

    @Override
    public void onResume() {
        super.onResume();
        // The database is opened for reading only around this single query and closed straight
        // after.
        LocalDatabase dbOpenHelper = LocalDatabase.getInstance();
        dbOpenHelper.openReadDatabase();
        shortlistedIds = dbOpenHelper.getSeenPropertyIds();
        dbOpenHelper.closeDatabase();
        // Paging state is reset on every resume, so coming back from another screen starts again
        // at page 1 with no items counted.
        totalCount = 0;
        pageNumber = 1;
        allItemsShown = false;
        // Rebuilds the adapter over the shared list, so changes that other screens made to that
        // list show up on return.
        loadListing();
        isCreated = false;
    }

    @Override
    protected void onDestroy() {
        // piccaso stays null if initializeAdapter never ran, hence the check.
        if (piccaso != null) {
            piccaso.shutdown();
        }
        super.onDestroy();
    }


    /**
     * Posts the user's email, phone and name from AppPreferences, plus AppController's userId, to
     * contactActivityUrl with the property id appended; for example, id "P1" gives
     * contactActivityUrl + "P1". With no network it shows a toast and sends nothing. The reply is
     * handled asynchronously in onStringResponse, which branches first on the top-level message
     * and then on data.message.
     */
    private void contactOwner(final PropertyItem item) {
        if (!AppUtilities2.isNetworkConnected(AppController.getInstance())) {
            AppUtilities2.getInstance().showToastAtOffset(AppController.getInstance().getString(R.string.no_internet_connection), AppController.getInstance(), 112);
            return;
        }
        final String propertyId = item.getPropertyID();
        // The dialog is cancelable and is dismissed in both response callbacks.
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(true);
        progressDialog.setMessage(getString(R.string.title_contacting_owner));
        // Sent before the request, so it is logged whatever the reply turns out to be.
        AppUtilities2.getInstance().sendFirebaseContentEvent(GoogleAnalyticsEventCategory.EWC_CONTACT_OWNER_SIGNIN_INITIATED);
        String url = ApiUrls.contactActivityUrl;
        final String username = url + propertyId;
        CrashLogger.logError("marlow", "postcallOwner " + username);
        // The anonymous handler supplies the URL and the form fields, and postFormForString(0)
        // sends the request; the reply reaches onStringResponse or onError.
        new com.selrezo.app.utilities.ApiRequestHandler() {
            @Override
            public void onJsonResponse(JSONObject jsonObject) {

            }

            @Override
            public java.util.Map<String, String> buildParams() {
                // Starts from the base handler's fields and adds the user's identity on top; a
                // base key of the same name would be replaced.
                java.util.Map<String, String> params = super.buildParams();

                params.put("email", AppPreferences.getUserEmail());
                params.put("phone", AppPreferences.getUserMobile());
                params.put("name", AppPreferences.getUserName());
                params.put("userId", AppController.getInstance().userId);

                return params;
            }

            @Override
            public String getUrl() {
                return "" + username;
            }

            @Override
            public void onStringResponse(String response) {
                CrashLogger.logError("marlow", "postcallOwner" + " response " + response);
                if (progressDialog != null)
                    progressDialog.dismiss();
                // A null response stops here, after the dialog is dismissed and before any
                // parsing.
                if (response == null) return;
                try {
                    // A missing data, otherParams or message key, or text that is not JSON, throws
                    // JSONException; the catch below then skips every branch and the transition at
                    // the end.
                    JSONObject jsonObject = new JSONObject(response);
                    JSONObject dataObject = new JSONObject(jsonObject.getString("data"));
                    // parsed only so that a malformed payload fails here
                    new JSONObject(jsonObject.getString("otherParams"));

                    // The top-level message is matched by substring and case-sensitively. Anything
                    // not containing "success" counts as a failure, and among failures only one
                    // containing "Unknown account" gets a dialog; other failures show nothing.
                    String member = jsonObject.getString("message");
                    if (!member.contains("success")) {
                        if (jsonObject.getString("message").contains("Unknown account")) {
                            String errorMessage = jsonObject.getString("message");
                            AlertDialog alertDialog = new AlertDialog.Builder(StayEasyPropertyListing.this).create();
                            alertDialog.setMessage("Information mismatch,Go to login screen");
                            alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    // OK only sets result code 12 for the caller; the dialog
                                    // closes but this screen stays open.
                                    setResult(12);
                                }
                            });

                            alertDialog.show();
                        }
                    } else {
                        Map<String, String> params = new HashMap<String, String>();
                        // The event uses the app-wide currentPropertyId and userId, not the id of
                        // item.
                        params.put("propertyId", AppController.getInstance().currentPropertyId + "");
                        params.put("userId", AppController.getInstance().userId + "");
                        AppUtilities2.getInstance().sendLocalyticsEvent("ContactOwnerSuccess", params);
                        // data.message picks the next screen by exact match: SENT, LIMIT_EXCEEDED,
                        // NO_PLAN_SELECTED and PHONE_NOTVERIFIED each have a branch, and every
                        // other value falls through to the last else.
                        if (dataObject.getString("message").equals("SENT")) {
                            AppUtilities2.getInstance().sendFirebaseContentEvent("ContactOwner_sent");
                            Intent returnIntent = new Intent();
                            returnIntent.putExtra("message", "Message Sent");
                            // RESULT_FIRST_USER with a message extra tells the caller a message
                            // went out; the screen is not finished here.
                            setResult(Activity.RESULT_FIRST_USER, returnIntent);

                            // The owner cache is fetched again only when it has no entry for
                            // currentPropertyId, and it is emptied first.
                            if (!AppController.getInstance().ownerPhoneText.containsKey(AppController.getInstance().currentPropertyId)) {
                                AppController.getInstance().ownerPhoneText.clear();
                                String url = ApiUrls.userProfileContactsUrl;
                                String ownerInfoUrl = url;
                                AppUtilities2.getInstance().fetchOwnerListForChat(ownerInfoUrl);
                            }

                            // userPlan is read with optString, so a missing key gives an empty
                            // string instead of throwing.
                            ContactOwnerFragment fragment = ContactOwnerFragment.Companion.newInstanceForProperty(item, "", dataObject.optString("userPlan"));
                            fragment.show(getSupportFragmentManager(), ContactOwnerFragment.class.getCanonicalName());
                            // listingType 202 is tagged Buy, 201 Rent and 203 Pg, and any other
                            // value is tagged Flatmate. The same mapping repeats in each branch
                            // below.
                            if (AppController.getInstance().listingType == 202) {
                                AppUtilities2.getInstance().logEvent(GoogleAnalyticsEventCategory.EC_CONTACT_OWNER, "Sent-Buy", new HashMap<String, String>());
                                AppUtilities2.getInstance().trackPropertyView(item, GoogleAnalyticsEventCategory.EC_CONTACT_OWNER, GoogleAnalyticsEventAction.EA_CONTACT_SUCCESS_LIST_BUY);
                            } else if (AppController.getInstance().listingType == 201) {
                                AppUtilities2.getInstance().logEvent(GoogleAnalyticsEventCategory.EC_CONTACT_OWNER, "Sent-Rent", new HashMap<String, String>());
                                AppUtilities2.getInstance().trackPropertyView(item, GoogleAnalyticsEventCategory.EC_CONTACT_OWNER, GoogleAnalyticsEventAction.EA_CONTACT_SUCCESS_LIST_RENT);
                            } else if (AppController.getInstance().listingType == 203) {
                                AppUtilities2.getInstance().logEvent(GoogleAnalyticsEventCategory.EC_CONTACT_OWNER, "Sent-Pg", new HashMap<String, String>());
                                AppUtilities2.getInstance().trackPropertyView(item, GoogleAnalyticsEventCategory.EC_CONTACT_OWNER, GoogleAnalyticsEventAction.EA_CONTACT_SUCCESS_LIST_PG);
                            } else {
                                AppUtilities2.getInstance().logEvent(GoogleAnalyticsEventCategory.EC_CONTACT_OWNER, "Sent-Flatmate", new HashMap<String, String>());
                                AppUtilities2.getInstance().trackPropertyView(item, GoogleAnalyticsEventCategory.EC_CONTACT_OWNER, GoogleAnalyticsEventAction.EA_CONTACT_SUCCESS_LIST_FLATMATE);
                            }
                        } else if (dataObject.getString("message").equals("LIMIT_EXCEEDED")) {
                            // The conditions are checked left to right, so config is tested for
                            // null before its category and active flag are read. The live-activity
                            // prompt is asked for only when it is active for this category.
                            if (config != null && config.getPropertyCategory().contains(AppUtilities2.getPropertyTypeKey()) && config.getActive() == 1 && appKey != null) {
                                new ViewModelProvider(StayEasyPropertyListing.this).get(LiveNotificationViewModel.class).showIfNotActive(appKey);
                            }
                            AppUtilities2.getInstance().sendFirebaseContentEvent("ContactOwner_upgradeplan");
                            if (AppController.getInstance().listingType == 202) {
                                AppUtilities2.getInstance().logEvent(GoogleAnalyticsEventCategory.EC_CONTACT_OWNER, "OOC-Buy", new HashMap<String, String>());
                                AppUtilities2.getInstance().trackPropertyView(item, GoogleAnalyticsEventCategory.EC_CONTACT_OWNER, "plan_list_contact_Buy");
                            } else if (AppController.getInstance().listingType == 201) {
                                AppUtilities2.getInstance().logEvent(GoogleAnalyticsEventCategory.EC_CONTACT_OWNER, "OOC-Rent", new HashMap<String, String>());
                                AppUtilities2.getInstance().trackPropertyView(item, GoogleAnalyticsEventCategory.EC_CONTACT_OWNER, "plan_list_contact_Rent");
                            } else if (AppController.getInstance().listingType == 203) {
                                AppUtilities2.getInstance().logEvent(GoogleAnalyticsEventCategory.EC_CONTACT_OWNER, "OOC-Pg", new HashMap<String, String>());
                                AppUtilities2.getInstance().trackPropertyView(item, GoogleAnalyticsEventCategory.EC_CONTACT_OWNER, "plan_list_contact_Pg");
                            } else {
                                AppUtilities2.getInstance().logEvent(GoogleAnalyticsEventCategory.EC_CONTACT_OWNER, "OOC-Flatmate", new HashMap<String, String>());
                                AppUtilities2.getInstance().trackPropertyView(item, GoogleAnalyticsEventCategory.EC_CONTACT_OWNER, "plan_list_contact_Flatmate");
                            }
                            // Both plan branches route the same way: with hybrid residential plans
                            // enabled, the from parameter is stored and the tenant plan URL opens
                            // in HybridGenericActivity; otherwise NbMyPlanActivity opens with
                            // source contact_owner.
                            if (AppPreferences.getConfiguration().getEnableHybridResidentialPlans()) {
                                AppPreferences.setNbParam("from:" + "contact_owner");
                                HybridGenericActivity.start(StayEasyPropertyListing.this, AppPreferences.getPlanUrls().getNb_residential_tenant_url());
                            } else {
                                Intent intent = new Intent(StayEasyPropertyListing.this, NbMyPlanActivity.class);
                                intent.putExtra("source", "contact_owner");
                                startActivity(intent);
                            }
                        } else if (dataObject.getString("message").equals("NO_PLAN_SELECTED")) {
                            // Unlike LIMIT_EXCEEDED, this branch never asks for the live-activity
                            // prompt, and its tracked actions use the plan_detail prefix instead
                            // of plan_list.
                            AppUtilities2.getInstance().sendFirebaseContentEvent("ContactOwner_chooseplan");
                            if (AppController.getInstance().listingType == 202) {
                                AppUtilities2.getInstance().logEvent(GoogleAnalyticsEventCategory.EC_CONTACT_OWNER, "OOC-Buy", new HashMap<String, String>());
                                AppUtilities2.getInstance().trackPropertyView(item, GoogleAnalyticsEventCategory.EC_CONTACT_OWNER, "plan_detail_contact_Buy");
                            } else if (AppController.getInstance().listingType == 201) {
                                AppUtilities2.getInstance().logEvent(GoogleAnalyticsEventCategory.EC_CONTACT_OWNER, "OOC-Rent", new HashMap<String, String>());
                                AppUtilities2.getInstance().trackPropertyView(item, GoogleAnalyticsEventCategory.EC_CONTACT_OWNER, "plan_detail_contact_Rent");
                            } else if (AppController.getInstance().listingType == 203) {
                                AppUtilities2.getInstance().logEvent(GoogleAnalyticsEventCategory.EC_CONTACT_OWNER, "OOC-Pg", new HashMap<String, String>());
                                AppUtilities2.getInstance().trackPropertyView(item, GoogleAnalyticsEventCategory.EC_CONTACT_OWNER, "plan_detail_contact_Pg");
                            } else {
                                AppUtilities2.getInstance().logEvent(GoogleAnalyticsEventCategory.EC_CONTACT_OWNER, "OOC-Flatmate", new HashMap<String, String>());
                                AppUtilities2.getInstance().trackPropertyView(item, GoogleAnalyticsEventCategory.EC_CONTACT_OWNER, "plan_detail_contact_Flatmate");
                            }
                            if (AppPreferences.getConfiguration().getEnableHybridResidentialPlans()) {
                                AppPreferences.setNbParam("from:contact_owner");
                                HybridGenericActivity.start(StayEasyPropertyListing.this, AppPreferences.getPlanUrls().getNb_residential_tenant_url());
                            } else {
                                Intent i = new Intent(StayEasyPropertyListing.this, NbMyPlanActivity.class);
                                i.putExtra("source", "contact_owner");
                                startActivity(i);
                            }
                        } else if ("PHONE_NOTVERIFIED".equals(dataObject.getString("message"))) {
                            Intent intent = new Intent(StayEasyPropertyListing.this, ChangeMobileNumberActivity.class);
                            startActivity(intent);
                        } else {
                            // Sent for every remaining data.message, including
                            // PHONE_NOTVERIFIED_NRI and values that neither inner check matches.
                            AppUtilities2.getInstance().sendFirebaseContentEvent("ContactOwner_underprocess");
                            // Substring match, so any message containing BROKER_NOTVERIFIED takes
                            // this branch; it logs by listingType only, with no trackPropertyView
                            // call.
                            if (dataObject.getString("message").contains("BROKER_NOTVERIFIED")) {

                                if (AppController.getInstance().listingType == 202) {
                                    AppUtilities2.getInstance().logEvent(GoogleAnalyticsEventCategory.EC_CONTACT_OWNER, "UnderProcess-Buy", new HashMap<String, String>());
                                } else if (AppController.getInstance().listingType == 201) {
                                    AppUtilities2.getInstance().logEvent(GoogleAnalyticsEventCategory.EC_CONTACT_OWNER, "UnderProcess-Rent", new HashMap<String, String>());
                                } else if (AppController.getInstance().listingType == 203) {
                                    AppUtilities2.getInstance().logEvent(GoogleAnalyticsEventCategory.EC_CONTACT_OWNER, "UnderProcess-Pg", new HashMap<String, String>());
                                } else {
                                    AppUtilities2.getInstance().logEvent(GoogleAnalyticsEventCategory.EC_CONTACT_OWNER, "UnderProcess-Flatmate", new HashMap<String, String>());
                                }

                                Intent returnIntent = new Intent();
                                returnIntent.putExtra("message", "");
                                setResult(Activity.RESULT_FIRST_USER, returnIntent);
                                // The success screen receives the raw data.message and userPlan,
                                // both read through optString.
                                ContactOwnerSuccessActivity.startWithProperty(StayEasyPropertyListing.this, item, "Owner details will be sent to your email/mobile soon", dataObject.optString("message"), false, dataObject.optString("userPlan"), false);

                            } else if ("PHONE_NOTVERIFIED_NRI".equals(dataObject.getString("message"))) {
                                Intent intent = new Intent(StayEasyPropertyListing.this, ChangeMobileNumberActivity.class);
                                // nriContactNumber becomes an empty string when it is absent,
                                // since optString does not throw.
                                intent.putExtra("NRI_MISSED_CALL", dataObject.optString("nriContactNumber"));
                                startActivity(intent);
                            }
                        }
                    }
                    // Runs after every branch of a parsed response, including failures that showed
                    // nothing, but not after a JSONException.
                    overridePendingTransition(R.anim.open_next, R.anim.close_main);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(com.android.volley.VolleyError error) {
                if (progressDialog != null)
                    progressDialog.dismiss();
                CrashLogger.logError("marlow", "onResponse error" + error.getMessage());
                if (error.getMessage() == null) {
                    AppUtilities2.getInstance().showToastAtOffset("Server Error,Please try again", StayEasyPropertyListing.this, 60);
                    return;
                } else if (error.getMessage().contains("refused")) {
                    Intent returnIntent = new Intent();
                    returnIntent.putExtra("message", "conection error, please try again");
                    setResult(Activity.RESULT_FIRST_USER, returnIntent);
                }
                error.printStackTrace();
                CrashLogger.logError("marlow", "contact owner" + " onErrorResponse " + error);
            }
        }.postFormForString(0);
    }

    /**
     * Hides the list and shows msg as plain text, clearing any drawable that showList set for the
     * empty case.
     */
    private void showMessage(String msg) {
        recyclerView.setVisibility(View.INVISIBLE);
        emptyText.setVisibility(View.VISIBLE);
        emptyText.setText(msg);
        emptyText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
    }

    /**
     * Each call builds a new adapter over the one Picasso instance of this screen. onResume
     * reaches this on every return to the screen, so the list is rebuilt each time.
     */
    private void initializeAdapter() {
        CrashLogger.logError("marlow", "StayEasy Listing initializeAdapter");
        // Made once per activity, so repeated adapter rebuilds share one image loader backed by an
        // OkHttp3 downloader.
        if (piccaso == null) {
            piccaso = new Picasso.Builder(this).downloader(new OkHttp3Downloader(this)).build();
        }
        // The adapter is given the shared photoAdapter list, and every callback below uses the
        // position it receives as an index into that same list.
        adapter = new PropertyListAdapter5(StayEasyPropertyListing.this, AppController.getInstance().photoAdapter, new BuilderListener() {
            @Override
            public void onCountChanged(int position) {
                CrashLogger.logError(logTag, "favourite.setOnClickListener");
                if (AppController.getInstance().sectionD != false) {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("propertyId", AppController.getInstance().photoAdapter.get(position).getPropertyID() + "");
                    params.put("userId", AppController.getInstance().userId + "");
                    params.put("source", "PropertySearchPage");
                    // The flag is read before updateShortlist flips it: a shortlisted row yields
                    // unmark and ends up unshortlisted.
                    if (AppController.getInstance().photoAdapter.get(position).isShortListed()) {
                        updateShortlist(position, "unmark");
                        params.put("shortList", "unmark");

                    } else {
                        params.put("shortList", "mark");
                        updateShortlist(position, "mark");
                    }
                    if (AppController.getInstance().listingType == 202) {
                        params.put("searchType", "Buy");
                    } else {
                        params.put("searchType", "Rent");
                    }
                    AppUtilities2.getInstance().sendLocalyticsEvent("ShortListed", params);
                } else {
                    AppUtilities2.getInstance().sendFirebaseContentEvent("Shortlist_UserDetailPopup");
                    if (AppPreferences.isSignupV2()) {
                        // Started without a result, so finishing signup does not retry the
                        // shortlist tap.
                        Intent intent = new Intent(StayEasyPropertyListing.this, NBSingleSignUpFlowActivity.class);
                        StayEasyPropertyListing.this.startActivity(intent);
                    } else
                        AppUtilities2.getInstance().openOwnerSignup(StayEasyPropertyListing.this);
                }

            }

            @Override
            public void onBuilderAdded(BuilderItem builderItem, Context context) {

            }

            @Override
            public void onJsonReceived(JSONObject object) {

            }

            @Override
            public void onPropertySelected(PropertyItem propertyItem) {

            }

            @Override
            public void onItemEdit(int position) {
                // Logs a contact event, then takes one of three paths: contact directly when
                // sectionD is set, a signup screen when insightsContactsLabel is set, or
                // OwnerDetails otherwise.
                Map<String, String> params = new HashMap<String, String>();
                params.put("propertyId", AppController.getInstance().photoAdapter.get(position).getPropertyID() + "");
                params.put("userId", AppController.getInstance().userId + "");
                params.put("source", "PropertySearchPage");
                if (AppController.getInstance().listingType == 202) {
                    params.put("searchType", "Buy");
                } else {
                    params.put("searchType", "Rent");
                }
                AppUtilities2.getInstance().sendLocalyticsEvent(GoogleAnalyticsEventCategory.EC_CONTACT_OWNER, params);
                if (AppController.getInstance().sectionD != false) {
                    contactOwner(AppController.getInstance().photoAdapter.get(position));
                } else if (AppController.getInstance().insightsContactsLabel) {
                    if (AppPreferences.isSignupV2()) {
                        Intent contactOwner = new Intent(StayEasyPropertyListing.this, NBSingleSignUpFlowActivity.class);
                        contactOwner.putExtra("NBLoginSignupEnum", LoginSignupEnum.CONTACT_OWNER);
                        // The row is passed whole, so onActivityResult can contact it after signup
                        // without relying on selectedPosition.
                        contactOwner.putExtra("propertyItem", AppController.getInstance().photoAdapter.get(position));
                        startActivityForResult(contactOwner, signupRequestCode);
                    } else {
                        // This flow is started without a result, so the contact is not resumed on
                        // return.
                        Intent signupIntent = new Intent(StayEasyPropertyListing.this, NBOwnerContactSignupNewFlow.class);
                        signupIntent.putExtra("propertyId", AppController.getInstance().photoAdapter.get(position).getPropertyID());
                        signupIntent.putExtra("lat", AppController.getInstance().photoAdapter.get(position).getLatitude() + "");
                        signupIntent.putExtra("lng", AppController.getInstance().photoAdapter.get(position).getLongitude() + "");
                        startActivity(signupIntent);
                    }
                } else {
                    Intent propDetailIntent = new Intent(StayEasyPropertyListing.this, OwnerDetails.class);
                    propDetailIntent.putExtra("propertyId", AppController.getInstance().photoAdapter.get(position).getPropertyID());
                    startActivity(propDetailIntent);
                }
            }

            @Override
            public void onItemRemove(int position) {

            }

            @Override
            public void onItemClick(View view, int position) {
                // Stored before launch so the detail result can be matched back to this row in
                // onActivityResult.
                selectedPosition = position;
                Intent intent = new Intent(StayEasyPropertyListing.this, PropertyInDetailActivity.class);

                Bundle args = new Bundle();
                args.putSerializable("property", AppController.getInstance().photoAdapter.get(position));
                intent.putExtras(args);
                startActivityForResult(intent, detailRequestCode);
                detailOpened = true;
            }

            @Override
            public void onTextChanged(String id) {

            }

            @Override
            public void onRefresh() {
                CrashLogger.logError("marlow", "onManageIconClick is called");
            }

            @Override
            public void onLocationChanged(int indexType, String property_id, String periodType, String periodInMonths, String pageType) {


            }

            @Override
            public void onDetailsChanged(int count, boolean flag, String fee, String discount, String product, PropertyItem.ProductType productId) {


            }

            @Override
            public void onAddClick() {
                // Opens the requirement form with source 3 and logs the click with the current
                // listing category appended to the action.
                PostUrRequirementActivity.startFromSource(StayEasyPropertyListing.this, 3);
                AppUtilities2.getInstance().sendAnalyticsEvent(GoogleAnalyticsEventCategory.EC_GET_ALERT_CLICK, GoogleAnalyticsEventAction.EA_OPEN_REQUIREMENTS_FORM_ + AppUtilities2.getListingCategory());
            }

            @Override
            public void onDone() {

            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onSave() {

            }

            @Override
            public void onPropertyBound(PropertyItem propertyItem, TextView requestCallBtn, TextView scheduleVisitBtn) {

            }
        }, piccaso);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Applies the new flag to the row at once and redraws the list, then posts to shortlistUrl +
     * propertyId + "/" + tag; for example, id "P1" with tag "unmark" gives shortlistUrl +
     * "P1/unmark". A reply whose message is not "success" (in any case), or a network error, calls
     * revertShortlist, which puts the row back as it was.
     */
    private void updateShortlist(int position, final String tag) {
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(true);
        progressDialog.setMessage(getString(R.string.title_please_wait));
        if ("mark".equals(tag)) {
            AppUtilities2.getInstance().sendFirebaseContentEvent("Shortlist_checked");
        } else {
            AppUtilities2.getInstance().sendFirebaseContentEvent("Shortlist_unchecked");
        }
        // Reset to the base URL first, so the id and tag are not appended onto the previous
        // request's path.
        favouriteUrl = ApiUrls.shortlistUrl;
        favouriteUrl = favouriteUrl + AppController.getInstance().photoAdapter.get(position).getPropertyID() + "/" + tag;
        // Of the two tags, only "unmark" contains "un", so this test tells them apart.
        if (tag.contains("un")) {
            AppUtilities2.getInstance().showInfoToast("Property Unshortlisted", this, 112);
            AppController.getInstance().photoAdapter.get(position).setShortListed(false);
        } else {
            AppUtilities2.getInstance().showInfoToast("Property Shortlisted", this, 112);
            AppController.getInstance().photoAdapter.get(position).setShortListed(true);
        }
        // The flag was changed in the shared list, so the adapter is told to redraw all of it.
        adapter.notifyDataSetChanged();
        new com.selrezo.app.utilities.ApiRequestHandler() {
            @Override
            public void onJsonResponse(JSONObject jsonObject) {

            }

            @Override
            public void onStringResponse(String response) {
                CrashLogger.logError(logTag, "onResponse postFavData " + response);
                try {
                    JSONObject obj = new JSONObject(response);
                    // The comparison ignores case, so "Success" also counts; any other message
                    // undoes the change made before the request.
                    if (!obj.getString("message").equalsIgnoreCase("success")) {
                        revertShortlist(position, tag);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(VolleyError error) {
                if (progressDialog != null)
                    progressDialog.dismiss();
                CrashLogger.logError(logTag, "onResponse " + error.getMessage());
                // The revert runs before the toast, so the row already shows its old state when
                // the message appears.
                revertShortlist(position, tag);
                AppUtilities2.getInstance().showToastAtOffset("Some Error Occured!", StayEasyPropertyListing.this, 112);
                error.printStackTrace();
                CrashLogger.logDebug(logTag, error.toString());
            }

            @Override
            public java.util.Map<String, String> buildParams() {
                // No extra form fields are added; the property and the action travel in the URL.
                return super.buildParams();
            }

            @Override
            public String getUrl() {
                return "" + favouriteUrl;
            }
        }.postFormForString(0);
    }

    /**
     * Restores the flag held before the tag was applied: "unmark" contains "un", so the row
     * becomes shortlisted again, while "mark" leaves it unshortlisted.
     */
    private void revertShortlist(int position, String tag) {
        AppController.getInstance().photoAdapter.get(position).setShortListed(tag.contains("un"));
        adapter.notifyDataSetChanged();
    }

    /**
     * Makes the list visible, then uses the shared list's size to choose between paging state and
     * the empty message. With 5 rows and totalCount 0, as after onResume, the counts differ and
     * needsMoreData is set; with 0 rows, the no-property drawable and text are shown instead.
     */
    private void showList() {
        recyclerView.setVisibility(View.VISIBLE);
        emptyText.setVisibility(View.GONE);
        emptyText.setCompoundDrawables(null, null, null, null);
        if (AppController.getInstance().photoAdapter.size() > 0) {
            CrashLogger.logVerbose(logTag, "in ShowList- total :" + totalCount + " proeprtyiTems Array:" + AppController.getInstance().photoAdapter.size());
            if (totalCount == AppController.getInstance().photoAdapter.size()) {
                allItemsShown = true;
                endOfListLayout.setVisibility(View.GONE);
            } else
                needsMoreData = true;
        } else {
            // Set with intrinsic bounds, so the drawable shows at its own size above the text.
            emptyText.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.no_list_found), null, null);
            emptyText.setVisibility(View.VISIBLE);
            emptyText.setText(R.string.no_property_found);
        }
    }

    /**
     * showMessage puts up the please-wait text, and showList replaces it in the same pass with the
     * list or the empty message before the adapter is rebuilt; nothing is fetched from the network
     * here.
     */
    private void loadListing() {
        CrashLogger.logError("marlow", "StayEasy Listing startGetData");
        showMessage(getString(R.string.title_please_wait));
        showList();
        initializeAdapter();
    }
}
