package com.selrezo.app.fragments;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.selrezo.app.AppController;
import com.selrezo.app.R;
import com.selrezo.app.activities.BuyerPlansActivity;
import com.selrezo.app.activities.ChangeMobileNumberActivity;
import com.selrezo.app.activities.ContactOwnerSuccessActivity;
import com.selrezo.app.activities.HybridGenericActivity;
import com.selrezo.app.activities.NbMyPlanActivity;
import com.selrezo.app.models.ContactInterest;
import com.selrezo.app.models.EndOfList;
import com.selrezo.app.models.GetWhatsappAlert;
import com.selrezo.app.models.GoogleAnalyticsEventAction;
import com.selrezo.app.models.GoogleAnalyticsEventCategory;
import com.selrezo.app.models.PropertyItem;
import com.selrezo.app.models.PropertyScheduleData;
import com.selrezo.app.models.PropertySearchData;
import com.selrezo.app.utilities.AppPreferences;
import com.selrezo.app.utilities.ApiRequestHandler;
import com.selrezo.app.utilities.AppUtilities;
import com.selrezo.app.utilities.AppUtilities2;
import com.selrezo.app.utilities.ApiUrls;
import com.selrezo.app.utilities.custom_views.ScrollAwareRecyclerView;
import app.contacts.LocalDatabase;
import app.plans.ContactOwnerFragment;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Displays a list of properties
 */
public class PropertyListFragment extends BaseFragment {

    TextView bannerView;
    private String searchUrl;
    private ScrollAwareRecyclerView recyclerView;
    FloatingActionButton fab;
    private PropertySearchData searchData;
    List<PropertyItem> propertyItems = new ArrayList<>();
    List<Object> listItems = new LinkedList<>(); // items shown in the list
    /**
     * Page numbering starts at 1.
     */
    int pageNumber = 1;
    boolean isLoading = false;
    private boolean isRefreshing = false;
    private boolean isEndReached = false;
    int lastVisibleIndex = 0;
    private int pendingPosition = 0;

    public String extraParams = "";
    /**
     * -1 means no row is selected; the contact flow checks this value against propertyItems before
     * redrawing a row.
     */
    int selectedPosition = -1;

    private EndOfList endOfList;
    private GetWhatsappAlert whatsappAlert;

    private boolean contactMade;
    boolean hybridChatAllowed;

    private boolean appendMode;
    private int lastFirstPosition;
    private int firstVisiblePosition;
    private int feedbackCount;
    private boolean isFeedbackShown;
    String sourcePage;
    private boolean isViewCreated;
    int totalCount;

    /**
     * contacts owner
     */
    private void contactOwner2(final PropertyItem item) {
        // Asks the server to contact the owner of the given item, then acts on the reply. A
        // successful send can open chat or the contact sheet. A limit or missing plan opens the
        // plan screens. Unverified states open the matching screen. An unknown account shows a
        // login prompt.
        AppUtilities2.getInstance().sendFirebaseContentEvent(GoogleAnalyticsEventCategory.EWC_CONTACT_OWNER_SIGNIN_INITIATED);

        String contactUrl = ApiUrls.contactActivityUrl + item.getPropertyID();
        new ApiRequestHandler() {
            @Override
            public void onJsonResponse(JSONObject response) {

            }

            @Override
            public void onStringResponse(String response) {
                if(response==null){
                    return;
                }
                try {
                    JSONObject parentObject=new JSONObject(response);
                    // The data field is read as text and parsed again. If either data or message
                    // is missing, getString throws JSONException, which is caught below, so none
                    // of the handling in this block runs.
                    JSONObject jsonObject4 = new JSONObject(parentObject.getString("data"));
                    // If askDetails is absent, it is stored as false so that a value from an
                    // earlier response does not carry over.
                    if(jsonObject4.has("askDetails")){
                        boolean askDetails=jsonObject4.optBoolean("askDetails");
                        AppPreferences.setAskDetail(askDetails);
                    }else {
                        AppPreferences.setAskDetail(false);
                    }
                    String contactMsgDisplay=jsonObject4.optString("sent");
                    AppUtilities2.getInstance().trackPropertyItemEvent(item, GoogleAnalyticsEventCategory.EC_CONTACT_OWNER, GoogleAnalyticsEventAction.EA_CONTACT_OWNER_ + contactMsgDisplay, getSessionId2(PropertyListFragment.this));

                    // The match uses contains rather than equals, so any top-level message holding
                    // "success" enters this branch. The outcome is then chosen by the inner data
                    // message.
                    if (parentObject.getString("message").contains("success")) {

                        Map params = new HashMap<>();
                        params.put("propertyId", item.getPropertyID() + "");
                        params.put("userId", AppController.getInstance().userId + "");
                        AppUtilities2.getInstance().sendLocalyticsEvent("ContactOwnerSuccess", params);

                        if (jsonObject4.getString("message").equals("SENT")) {
                            item.setContactedStatusDetails(true);
                            // selectedPosition is -1 when no row is selected. The row is redrawn
                            // only when the position lies inside propertyItems; otherwise only the
                            // item's state changes.
                            if(selectedPosition>=0&&selectedPosition<propertyItems.size())
                                getAdapter(PropertyListFragment.this).notifyItemChanged(selectedPosition);
                            AppUtilities2.getInstance().sendFirebaseContentEvent("ContactOwner_sent");
                            Intent i = new Intent();
                            i.putExtra("message", "Message Sent");
                            if (getActivity() != null)
                                getActivity().setResult(1, i);
                            // The chat owner map is cleared and fetched again only when this
                            // property is not already in it. A property that is already known
                            // leaves the map untouched.
                            if (!AppController.getInstance().chatOwnerMap.containsKey(item.getPropertyID())) {
                                AppController.getInstance().chatOwnerMap.clear();
                                AppUtilities2.getInstance().fetchOwnerListForChat(ApiUrls.userProfileContactsUrl);
                            }
                            if (item.isLive() && hybridChatAllowed && AppPreferences.getConfig().getShouldDisplayHybridChat()) {
                                AppUtilities2.getInstance().openHybridChat(getActivity(), "Interaction_listpage", item.getPropertyID());
                            } else {
                                ContactOwnerFragment.factory
                                        .create(item, "", jsonObject4.optString("userPlan"))
                                        .show(getChildFragmentManager(), ContactOwnerFragment.class.getCanonicalName());
                            }
                            // Search types 202, 201 and 203 are logged with the Buy, Rent and Pg
                            // labels. Every other value, including unset ones, is logged as
                            // Flatmate. The same mapping is repeated in the limit, no-plan and
                            // under-process branches.
                            if (AppController.getInstance().searchType == 202) {
                                AppUtilities2.getInstance().logEventWithParams(GoogleAnalyticsEventCategory.EC_CONTACT_OWNER, "Sent-Buy", new HashMap<>());
                                onPropertyTracked(PropertyListFragment.this, item, GoogleAnalyticsEventCategory.EC_CONTACT_OWNER, GoogleAnalyticsEventAction.EA_CONTACT_SUCCESS_LIST_BUY);
                            }
                            else if(AppController.getInstance().searchType == 201) {
                                AppUtilities2.getInstance().logEventWithParams(GoogleAnalyticsEventCategory.EC_CONTACT_OWNER, "Sent-Rent", new HashMap<>());
                                onPropertyTracked(PropertyListFragment.this, item, GoogleAnalyticsEventCategory.EC_CONTACT_OWNER, GoogleAnalyticsEventAction.EA_CONTACT_SUCCESS_LIST_RENT);
                            }
                            else if(AppController.getInstance().searchType == 203) {
                                AppUtilities2.getInstance().logEventWithParams(GoogleAnalyticsEventCategory.EC_CONTACT_OWNER, "Sent-Pg", new HashMap<>());
                                onPropertyTracked(PropertyListFragment.this, item, GoogleAnalyticsEventCategory.EC_CONTACT_OWNER, GoogleAnalyticsEventAction.EA_CONTACT_SUCCESS_LIST_PG);
                            }
                            else {
                                AppUtilities2.getInstance().logEventWithParams(GoogleAnalyticsEventCategory.EC_CONTACT_OWNER, "Sent-Flatmate", new HashMap<>());
                                onPropertyTracked(PropertyListFragment.this, item, GoogleAnalyticsEventCategory.EC_CONTACT_OWNER, GoogleAnalyticsEventAction.EA_CONTACT_SUCCESS_LIST_FLATMATE);
                            }
                            addGeofence(item);
                            // An item that is not live goes through tap handling after the send. A
                            // live item may instead have opened hybrid chat above.
                            if (!item.isLive()) {
                                handlePropertyTap(PropertyListFragment.this, item);
                            }
                        } else if (jsonObject4.getString("message").equals("LIMIT_EXCEEDED")) {
                            // The contact presenter hears about the limit only when the selected
                            // listing is of the current property type, is active (1), and both the
                            // selected item and the presenter exist. Analytics and the plan screen
                            // follow in every case.
                            if(getSelectedListing()!=null && getSelectedListing().getPropertyCategory().contains(AppUtilities.instance.getPropertyTypeName()) && getSelectedListing().getActive()==1
                                    && getSelectedItem()!=null && getContactPresenter()!=null){
                                getContactPresenter().onContactLimitReached(getSelectedItem());
                            }
                            AppUtilities2.getInstance().sendFirebaseContentEvent("ContactOwner_upgradeplan");
                            if (AppController.getInstance().searchType == 202) {
                                AppUtilities2.getInstance().logEventWithParams(GoogleAnalyticsEventCategory.EC_CONTACT_OWNER, "OOC-Buy", new HashMap<>());
                                onPropertyTracked(PropertyListFragment.this, item, GoogleAnalyticsEventCategory.EC_CONTACT_OWNER, "plan_list_contact_Buy");
                            }
                            else if(AppController.getInstance().searchType == 201){
                                AppUtilities2.getInstance().logEventWithParams(GoogleAnalyticsEventCategory.EC_CONTACT_OWNER, "OOC-Rent", new HashMap<>());
                                onPropertyTracked(PropertyListFragment.this, item, GoogleAnalyticsEventCategory.EC_CONTACT_OWNER, "plan_list_contact_Rent");
                            }
                            else if(AppController.getInstance().searchType == 203){
                                AppUtilities2.getInstance().logEventWithParams(GoogleAnalyticsEventCategory.EC_CONTACT_OWNER, "OOC-Pg", new HashMap<>());
                                onPropertyTracked(PropertyListFragment.this, item, GoogleAnalyticsEventCategory.EC_CONTACT_OWNER, "plan_list_contact_Pg");
                            }
                            else{
                                AppUtilities2.getInstance().logEventWithParams(GoogleAnalyticsEventCategory.EC_CONTACT_OWNER, "OOC-Flatmate", new HashMap<>());
                                onPropertyTracked(PropertyListFragment.this, item, GoogleAnalyticsEventCategory.EC_CONTACT_OWNER, "plan_list_contact_Flatmate");
                            }
                            // Only BUY items go to the buyer plan screens; every other product
                            // type goes to the tenant plan screens. The hybrid-plans config flag
                            // chooses between the web flow and the native activity.
                            if (PropertyItem.ProductType.BUY.equals(item.getProductType())) {
                                if (AppPreferences.getConfig().getEnableHybridResidentialPlans()) {
                                    if (getActivity() != null) {
                                        HybridGenericActivity.start2(getActivity(), AppPreferences.getUrlConfig().getNb_residential_buyer_url());
                                    }
                                } else {
                                    startActivity(new Intent(getActivity(), BuyerPlansActivity.class));
                                }
                            } else {
                                if (AppPreferences.getConfig().getEnableHybridResidentialPlans()) {
                                    if (getActivity() != null) {
                                        // The source parameter is stored before the hybrid page
                                        // starts, so the page can read where the user came from.
                                        AppPreferences.setNbParam("from:contact_owner");
                                        HybridGenericActivity.start2(getActivity(), AppPreferences.getUrlConfig().getNb_residential_tenant_url());
                                    }
                                } else {
                                    Intent intent = new Intent(getActivity(), NbMyPlanActivity.class);
                                    intent.putExtra("source", "contact_owner");
                                    startActivity(intent);
                                }
                            }
                        } else if (jsonObject4.getString("message").equals("NO_PLAN_SELECTED")) {
                            AppUtilities2.getInstance().sendFirebaseContentEvent("ContactOwner_chooseplan");
                            if (AppController.getInstance().searchType == 202) {
                                AppUtilities2.getInstance().logEventWithParams(GoogleAnalyticsEventCategory.EC_CONTACT_OWNER, "OOC-Buy", new HashMap<>());
                                onPropertyTracked(PropertyListFragment.this, item, GoogleAnalyticsEventCategory.EC_CONTACT_OWNER, "plan_list_contact_Buy");
                            }
                            else if(AppController.getInstance().searchType == 201){
                                AppUtilities2.getInstance().logEventWithParams(GoogleAnalyticsEventCategory.EC_CONTACT_OWNER, "OOC-Rent", new HashMap<>());
                                onPropertyTracked(PropertyListFragment.this, item, GoogleAnalyticsEventCategory.EC_CONTACT_OWNER, "plan_list_contact_Rent");
                            }
                            else if(AppController.getInstance().searchType == 203){
                                AppUtilities2.getInstance().logEventWithParams(GoogleAnalyticsEventCategory.EC_CONTACT_OWNER, "OOC-Pg", new HashMap<>());
                                onPropertyTracked(PropertyListFragment.this, item, GoogleAnalyticsEventCategory.EC_CONTACT_OWNER, "plan_list_contact_Pg");
                            }
                            else{
                                AppUtilities2.getInstance().logEventWithParams(GoogleAnalyticsEventCategory.EC_CONTACT_OWNER, "OOC-Flatmate", new HashMap<>());
                                onPropertyTracked(PropertyListFragment.this, item, GoogleAnalyticsEventCategory.EC_CONTACT_OWNER, "plan_list_contact_Flatmate");
                            }
                            if (AppPreferences.getConfig().getEnableHybridResidentialPlans()) {
                                if (getActivity() != null) {
                                    AppPreferences.setNbParam("from:contact_owner");
                                    HybridGenericActivity.start2(getActivity(), AppPreferences.getUrlConfig().getNb_residential_tenant_url());
                                }
                            } else {
                                Intent intent = new Intent(getActivity(), NbMyPlanActivity.class);
                                intent.putExtra("source", "contact_owner");
                                startActivity(intent);
                            }

                        } else {
                            AppUtilities2.getInstance().sendFirebaseContentEvent("ContactOwner_underprocess");
                            // BROKER_NOTVERIFIED is matched with contains, while the two phone
                            // checks need an exact match. Any other message in this branch only
                            // logs the under-process event.
                            if (jsonObject4.getString("message").contains("BROKER_NOTVERIFIED")) {
                                if (AppController.getInstance().searchType == 202) {
                                    AppUtilities2.getInstance().logEventWithParams(GoogleAnalyticsEventCategory.EC_CONTACT_OWNER, "UnderProcess-Buy", new HashMap<>());
                                } else if (AppController.getInstance().searchType == 201) {
                                    AppUtilities2.getInstance().logEventWithParams(GoogleAnalyticsEventCategory.EC_CONTACT_OWNER, "UnderProcess-Rent", new HashMap<>());
                                } else if (AppController.getInstance().searchType == 203) {
                                    AppUtilities2.getInstance().logEventWithParams(GoogleAnalyticsEventCategory.EC_CONTACT_OWNER, "UnderProcess-Pg", new HashMap<>());
                                } else {
                                    AppUtilities2.getInstance().logEventWithParams(GoogleAnalyticsEventCategory.EC_CONTACT_OWNER, "UnderProcess-Flatmate", new HashMap<>());
                                }
                                // The result is set before the success screen opens, using the
                                // same result code as a successful send but with an empty message.
                                Intent intent = new Intent();
                                intent.putExtra("message", "");
                                getActivity().setResult(1, intent);
                                ContactOwnerSuccessActivity.startWithProperty(getActivity(), item, "Owner details will be sent to your email/mobile soon", jsonObject4.optString("message"), isFiltered(PropertyListFragment.this), jsonObject4.optString("userPlan"),true);
                            } else if ("PHONE_NOTVERIFIED".equals(jsonObject4.getString("message"))) {
                                Intent intent = new Intent(getActivity(), ChangeMobileNumberActivity.class);
                                startActivity(intent);
                            } else if ("PHONE_NOTVERIFIED_NRI".equals(jsonObject4.getString("message"))) {
                                // NRI users: the contact number sent by the server is passed on
                                Intent intent = new Intent(getActivity(), ChangeMobileNumberActivity.class);
                                // If the server sends no number, optString gives an empty string,
                                // and that is what gets passed on.
                                intent.putExtra("NRI_MISSED_CALL", jsonObject4.optString("nriContactNumber"));
                                startActivity(intent);
                            }
                        }
                    } else if (parentObject.getString("message").contains("Unknown account")) {
                        parentObject.getString("message");
                        AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();
                        dialog.setMessage("Information mismatch,Go to login screen");
                        dialog.setButton("OK", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Pressing OK only sets result code 12; the activity is neither
                                // finished nor navigated here.
                                getActivity().setResult(12);
                            }
                        });
                        dialog.show();

                    }
                    getActivity().overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {

                }
            }

            @Override
            public Map<String, String> buildParams() {
                // User email, phone, name and id are added on top of the base parameters for every
                // contact request.
                Map<String, String> params = super.buildParams();
                params.put("email", AppPreferences.getUserEmail());
                params.put("phone", AppPreferences.getUserMobile());
                params.put("name", AppPreferences.getUserName());
                params.put("userId", AppController.getInstance().userId);
                return params;
            }

            @Override
            public String getUrl() {
                String propertyType;
                // RENT and FLATMATE both map to "rent", and BUY maps to "resale". Any other
                // product type leaves this empty, so the default tag becomes "list-" with nothing
                // after it.
                if (item.getProductType() == PropertyItem.ProductType.RENT || item.getProductType() == PropertyItem.ProductType.FLATMATE) {
                    propertyType = "rent";
                } else if (item.getProductType() == PropertyItem.ProductType.PG) {
                    propertyType = "pg";
                } else if (item.getProductType() == PropertyItem.ProductType.BUY) {
                    propertyType = "resale";
                } else {
                    propertyType = "";
                }
                String url = contactUrl;
                // The source tag has a fixed order of precedence: metro last-search highlight,
                // then metro highlight, then metro last search, then locked, then loading more,
                // then lastTarget, then the default. If addQueryParameter returns null, the branch
                // rebuilds the URL by hand with the default tag, which is carousel_reco for search
                // type 203 and list- plus the property type for any other.
                if (isFromMetroLastSearchHighlight) {
                    url = AppUtilities2.getInstance().addQueryParameter(url, "_nbfr", "ContinueMetroSearch_highlight");
                    if (url == null) {
                        if (AppController.getInstance().searchType == 203) {
                            url = contactUrl + "?_nbfr=carousel_reco";
                        } else {
                            url = contactUrl + "?_nbfr=list-" + propertyType;
                        }
                    }
                } else if (isFromMetroHighlight) {
                    url = AppUtilities2.getInstance().addQueryParameter(url, "_nbfr", "metro_highlight");
                    if (url == null) {
                        if (AppController.getInstance().searchType == 203) {
                            url = contactUrl + "?_nbfr=carousel_reco";
                        } else {
                            url = contactUrl + "?_nbfr=list-" + propertyType;
                        }
                    }
                } else if (isFromMetroLastSearch) {
                    url = AppUtilities2.getInstance().addQueryParameter(url, "_nbfr", "ContinueMetroSearch_list");
                    if (url == null) {
                        if (AppController.getInstance().searchType == 203) {
                            url = contactUrl + "?_nbfr=carousel_reco";
                        } else {
                            url = contactUrl + "?_nbfr=list-" + propertyType;
                        }
                    }
                } else if (isLocked(PropertyListFragment.this)) {
                    url = AppUtilities2.getInstance().addQueryParameter(url, "_nbfr", "metro_list_view");
                    if (url == null) {
                        if (AppController.getInstance().searchType == 203) {
                            url = contactUrl + "?_nbfr=carousel_reco";
                        } else {
                            url = contactUrl + "?_nbfr=list-" + propertyType;
                        }
                    }
                } else if (isLoadingMore(PropertyListFragment.this)) {
                    // The loading-more flag is cleared while the URL is being built. Only the next
                    // contact request gets the list-reco_carousel tag; later ones fall through to
                    // the other branches.
                    setLoadingMore(PropertyListFragment.this, false);
                    url = contactUrl + "?_nbfr=list-reco_carousel";
                } else {
                    if (!TextUtils.isEmpty(AppController.lastTarget)) {
                        url = contactUrl + "?_nbfr=" + AppController.lastTarget;
                    } else {
                        if (AppController.getInstance().searchType == 203) {
                            url = contactUrl + "?_nbfr=carousel_reco";
                        } else {
                            url = contactUrl + "?_nbfr=list-" + propertyType;
                        }
                    }
                }

                // This appends with "&", so it relies on every branch above having already added a
                // query string. A serial number of 0 gives prop_card_pos=1, because positions are
                // sent starting at one.
                if (item.getIsFromPropertyMainPage()) {
                    url += "&prop_card_pos=" + (item.getSerialNumber() + 1);
                }
                if (item.isSpotLight()) {

                    // The impressions value is percent-encoded so that characters such as "&" or
                    // "=" cannot split the query.
                    url = url + "&sptl=" + URLEncoder.encode(item.getSpt_impressions());
                }
                return url;
            }

            @Override
            public void onError(VolleyError error) {
                try {
                    if (getActivity() != null && isAdded()) {
                        // A null error message shows a toast and returns before the stack trace is
                        // printed. A message containing "refused" sets result code 1 with a retry
                        // text instead.
                        if (error.getMessage() == null) {
                            AppUtilities2.getInstance().showToastAtOffset("Server Error,Please try again", getActivity(), 60);
                            return;
                        }else if (error.getMessage().contains("refused")) {
                            Intent i = new Intent();
                            i.putExtra("message", "conection error, please try again");
                            getActivity().setResult(1, i);
                        }
                    }
                    error.printStackTrace();
                } catch (Exception e) {
                }

            }
        }.postFormForString(Request.Method.GET,searchUrl);
    }

    /**
     * These static setters let other code in this package write private list state on a given
     * fragment instance.
     */
    static void setShownCount(PropertyListFragment fragment, int shownCount) {
        fragment.lastFirstPosition = shownCount;
    }

    /**
     * Fetches the contact status for one property. When it is already contacted, the owner's
     * details are saved locally and the dialler opens. Otherwise the property details are shown.
     * The visit schedule is saved whenever the data object is present, whether or not the property
     * was contacted.
     */
    private void loadContactStatus(PropertyItem item) {
        new ApiRequestHandler() {
            @Override
            public void onJsonResponse(JSONObject response) {

            }

            @Override
            public void onStringResponse(String response) {
                try {
                    JSONObject parentObject = new JSONObject(response);

                    JSONObject object = parentObject.optJSONObject("data");
                    if (object != null) {
                        if (object.optBoolean("contacted")) {
                            String time = object.optString("contacted_time");
                            String emailId = object.optString("owner_email");
                            String mobileNumber = object.optString("owner_phone");
                            // The title joins the rent and the property title with ", ". For
                            // example, rent text "12000" and title "2 BHK Flat" give "12000, 2 BHK
                            // Flat".
                            String title = item.getRent() + ", " + item.getPropertyTitle();
                            ContactInterest contactInterest = new ContactInterest(item.getPropertyID(), title, "", object.optString("owner_name"), mobileNumber, emailId,
                                    ContactInterest.PersonType.OWNER, time);
                            LocalDatabase localDatabase = LocalDatabase.getInstance();
                            // The database is opened for writing and closed around each single
                            // insert. The schedule insert below repeats the same pattern.
                            localDatabase.openWriteDatabase();
                            localDatabase.insertContactInterest(contactInterest);
                            localDatabase.closeDatabase();
                            // The dialler opens only when a SIM is ready. Without one, the contact
                            // is still saved but no call screen appears.
                            if(AppUtilities2.isSimReady(getActivity())) {
                                Intent intent = new Intent(Intent.ACTION_DIAL);
                                // FLAG_ACTIVITY_NEW_TASK starts the dialler as its own task.
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent.setData(Uri.parse("tel:" + mobileNumber));
                                startActivity(intent);
                            }

                        } else {
                            showPropertyDetailsFromList(PropertyListFragment.this, item);
                        }
                        // A missing slotBooked or visit field becomes false or an empty string, so
                        // a schedule row is written even when no visit exists.
                        boolean slotBooked = object.optBoolean("slotBooked");
                        PropertyScheduleData scheduleData = new PropertyScheduleData(object.optString("visitId"), object.optString("tenantVisitDate"),
                                object.optString("tenantVisitTime"), object.optString("tenantVisitDay"), object.optString("timeSlotMessage"), item.getPropertyID(), object.optString("tenantVisitState"), slotBooked);
                        LocalDatabase localDatabase = LocalDatabase.getInstance();
                        localDatabase.openWriteDatabase();
                        localDatabase.insertPropertySchedule(scheduleData);
                        localDatabase.closeDatabase();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                }

            }

            @Override
            public Map<String, String> buildParams() {
                Map<String, String> params = super.buildParams();
                return params;
            }

            @Override
            public String getUrl() {
                // API to get Contact owner status
                return ApiUrls.contactedUserUrl + item.getPropertyID();
            }

            @Override
            public void onError(VolleyError error) {
                error.printStackTrace();
            }
        }.postFormForString(Request.Method.GET);
    }

    static void setFirstVisiblePosition(PropertyListFragment fragment, int pos) {
        fragment.firstVisiblePosition = pos;
    }

    static void setPendingPosition(PropertyListFragment fragment, int pendingPosition) {
        fragment.pendingPosition = pendingPosition;
    }

    /**
     * Fetches the same contact status as loadContactStatus. Here it only records whether the
     * property was contacted, may dial the owner, and passes the owner name on with the property
     * id.
     */
    private void loadContactDetails(PropertyItem item) {
        new ApiRequestHandler() {
            @Override
            public void onJsonResponse(JSONObject response) {

            }

            @Override
            public void onStringResponse(String response) {
                try {
                    JSONObject parentObject = new JSONObject(response);
                    // The response is parsed before this check, so malformed JSON is still caught
                    // even when the fragment has no activity.
                    if (getActivity() == null) {
                        return;
                    }
                    JSONObject object = parentObject.optJSONObject("data");
                    if (object != null) {
                        // The filtered flag follows the contacted value on every reply and becomes
                        // false when it is absent.
                        setFiltered(PropertyListFragment.this, object.optBoolean("contacted"));
                        // Dialling needs both a contacted property and the presence of
                        // redirectToDialler. The key's value is not read.
                        if (isFiltered(PropertyListFragment.this) && object.has("redirectToDialler")) {
                            String mobileNumber = object.optString("owner_phone");
                            AppUtilities2.dialNumber(getActivity(), mobileNumber);
                        }
                        PropertyListFragment.dispatchPair(PropertyListFragment.this, item.getPropertyID(), object.optString("owner_name"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                }

            }

            @Override
            public Map<String, String> buildParams() {
                Map<String, String> params = super.buildParams();
                return params;
            }

            @Override
            public String getUrl() {
                // API to get Contact owner status
                return ApiUrls.contactedUserUrl + item.getPropertyID();
            }

            @Override
            public void onError(VolleyError error) {
                error.printStackTrace();
            }
        }.postFormForString(Request.Method.GET);
    }

    static void setScrollState(PropertyListFragment fragment, int scrollState) {
        fragment.feedbackCount = scrollState;
    }
}
