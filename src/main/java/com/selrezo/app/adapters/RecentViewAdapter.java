/*
 * Shows recently viewed properties as cards in a RecyclerView and runs the contact-owner flow from
 * each card. onCreateViewHolder attaches listeners once per view: a card tap goes to the supplied
 * listener, the property area opens the detail screen, the heart icon calls contactOwner with that
 * row's data, and the bookmark icon stores the row in AppController and calls checkOwnerContacted.
 * checkOwnerContacted either shows owner details at once or calls sendContactOwnerRequest, and
 * both read AppController.selectedPropertyId, so the selection has to be stored before the check
 * starts. Each server reply is JSON with an outer message and a nested data object, and data's
 * message picks the next screen: plan purchase, phone verification, a success screen or owner
 * details.
 */
package com.selrezo.app.adapters;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.selrezo.app.AppController;
import com.selrezo.app.R;
import com.selrezo.app.activities.ChangeMobileNumberActivity;
import com.selrezo.app.activities.ContactOwnerSuccessActivity;
import com.selrezo.app.activities.HybridGenericActivity;
import com.selrezo.app.activities.NbMyPlanActivity;
import com.selrezo.app.activities.PropertyInDetailActivity;
import com.selrezo.app.models.GoogleAnalyticsEventAction;
import com.selrezo.app.models.GoogleAnalyticsEventCategory;
import com.selrezo.app.models.NBRecentViewsItem;
import com.selrezo.app.utilities.AppPreferences;
import com.selrezo.app.utilities.ApiRequestHandler;
import com.selrezo.app.utilities.AppUtilities2;
import com.selrezo.app.utilities.CrashLogger;
import com.selrezo.app.utilities.OnItemClickListener;
import com.selrezo.app.utilities.ApiUrls;
import app.livenotification.remote.BaseTypeCallback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps the caller's list by reference, so getItemCount and every bind read the current contents;
 * RecyclerView only redraws after the caller notifies the adapter of a change.
 */
public class RecentViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Rows indexed by adapter position; each click handler reads its row from here at click time
     * rather than capturing it at bind time.
     */
    List<NBRecentViewsItem> items;
    /**
     * Gets taps on the whole card, with the view and the holder's position.
     */
    OnItemClickListener clickListener;
    /**
     * Serves as the Context for dialogs, Glide and intents, and as the target of setResult, finish
     * and overridePendingTransition, so result codes are set on the hosting activity.
     */
    FragmentActivity activity;
    /**
     * Used only by contactOwner: when it is non-null and non-empty it is added to that request's
     * URL as the _nbfr query parameter.
     */
    private String referrer;
    /**
     * Set by sendContactOwnerRequest just before it posts, and read back by that request's getUrl;
     * it is a field, so every call shares it.
     */
    String contactUrl;

    /**
     * May be null; contactOwner notifies it only on the LIMIT_EXCEEDED outcome, with the row's
     * baseType.
     */
    BaseTypeCallback callback;

    public RecentViewAdapter(List<NBRecentViewsItem> items, OnItemClickListener clickListener, FragmentActivity activity, String referrer, BaseTypeCallback callback) {
        this.items = items;
        this.clickListener = clickListener;
        this.activity = activity;
        this.referrer = referrer;
        this.callback = callback;
    }

    /**
     * Posts a contact request for AppController.selectedPropertyId rather than for an argument,
     * adding the user's email, phone, name and id to the base params. On a success reply it logs
     * an event with the property and user ids and then branches on data.message: LIMIT_EXCEEDED
     * opens the plan screen, PHONE_NOTVERIFIED opens the mobile-number screen,
     * PHONE_NOTVERIFIED_NRI does the same with the nriContactNumber extra, and anything else sets
     * ownerType to Owner and shows owner details.
     */
    private void sendContactOwnerRequest() {
        AppUtilities2.getInstance().sendFirebaseContentEvent("ContactOwner-SignIn_Initiated");
        contactUrl = ApiUrls.contactActivityUrl;
        // Example: with selectedPropertyId "P12" the URL is contactActivityUrl followed directly
        // by "P12"; string concatenation turns a null id into the text "null".
        contactUrl = contactUrl + AppController.getInstance().selectedPropertyId;
        ApiRequestHandler requestHandler = new ApiRequestHandler() {
            @Override
            public void onJsonResponse(JSONObject response) {

            }

            @Override
            public void onStringResponse(String response) {
                CrashLogger.logError("jdoe", "postcallOwner response " + response);
                if (response == null) {
                    return;
                }
                try {
                    JSONObject jsonobject = new JSONObject(response);
                    // If the data key is missing or its text does not parse as a JSON object, a
                    // JSONException is thrown and caught below, so nothing after this line runs.
                    JSONObject data = new JSONObject(jsonobject.getString("data"));


                    // The loading indicator is dismissed only after both parses succeed; a parse
                    // failure jumps to the catch and skips this call.
                    AppUtilities2.getInstance().dismissLoading();
                    // A substring test, so any outer message containing "success" passes, and
                    // nothing happens for other messages.
                    if (jsonobject.getString("message").contains("success")) {
                        Map<String, String> values = new HashMap<>();
                        values.put("propertyId", "" + AppController.getInstance().selectedPropertyId);
                        values.put("userId", "" + AppController.getInstance().userId);

                        AppUtilities2.getInstance().sendLocalyticsEvent("ContactOwnerSuccess", values);

                        // When the selected property is not a key in contactedPropertyIds, the
                        // whole map is cleared instead of the id being added.
                        if (!(AppController.getInstance().contactedPropertyIds.containsKey(AppController.getInstance().selectedPropertyId))) {
                            AppController.getInstance().contactedPropertyIds.clear();
                            if (AppController.getInstance().askDetailsEnabled) {

                            }
                        }


                        // data.getString throws JSONException when message is absent; the catch
                        // then skips all navigation.
                        if (data.getString("message").equals("LIMIT_EXCEEDED")) {
                            AppUtilities2.getInstance().sendFirebaseContentEvent("ContactOwner-upgradeplan");
                            Intent intent = new Intent(RecentViewAdapter.this.activity, NbMyPlanActivity.class);
                            activity.startActivity(intent);
                        } else if ("PHONE_NOTVERIFIED".equals(data.getString("message"))) {
                            Intent intent = new Intent(RecentViewAdapter.this.activity, ChangeMobileNumberActivity.class);
                            activity.startActivity(intent);
                        } else if ("PHONE_NOTVERIFIED_NRI".equals(data.getString("message"))) {
                            Intent intent = new Intent(RecentViewAdapter.this.activity, ChangeMobileNumberActivity.class);
                            intent.putExtra("NRI_MISSED_CALL", data.optString("nriContactNumber"));
                            activity.startActivity(intent);
                        } else {
                            // ownerType is set before showOwnerDetails runs, and that helper gets
                            // the full outer response, not just data.
                            AppController.getInstance().ownerType = "Owner";
                            AppUtilities2.getInstance().showOwnerDetails(jsonobject, activity, true, "recentViews");
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public Map<String, String> buildParams() {
                // Starts from the handler's base params and adds four user fields. contactOwner
                // instead builds a fresh map, so it leaves out whatever the base adds.
                Map<String, String> params = super.buildParams();
                params.put("email", AppPreferences.getUserEmail());
                params.put("phone", AppPreferences.getUserMobile());
                params.put("name", AppPreferences.getUserName());
                params.put("userId", AppController.getInstance().userId);
                return params;
            }

            @Override
            public String getUrl() {
                return contactUrl + "";
            }
        };

        requestHandler.postFormForString(0);
    }

    /**
     * Shows a blocking progress dialog, posts a contact request for the given property, and routes
     * the reply. The dialog is final so the anonymous handler can dismiss it on both the response
     * and the error path. propertyId goes into the URL and success analytics, baseType chooses
     * commercial or residential plan screens and is passed on to later screens, and item feeds the
     * recent-view tracking event.
     */
    private void contactOwner(final String propertyId, final String baseType, final NBRecentViewsItem item) {
        final ProgressDialog progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage(activity.getString(R.string.loading));
        // Not cancelable, so it stays on screen until onStringResponse or onError dismisses it.
        progressDialog.setCancelable(false);
        progressDialog.show();

        AppUtilities2.getInstance().sendFirebaseContentEvent("ContactOwner-SignIn_Initiated");
        // The URL uses the row's propertyId, as do the success analytics further down.
        final String requestUrl = ApiUrls.contactActivityUrl + propertyId;
        CrashLogger.logError("jdoe", "postcallOwner " + requestUrl);

        ApiRequestHandler requestHandler = new ApiRequestHandler() {
            @Override
            public void onJsonResponse(JSONObject response) {

            }

            @Override
            public Map<String, String> buildParams() {
                // A fresh map, so nothing from super.buildParams is included here.
                Map<String, String> params = new HashMap<>();
                params.put("email", AppPreferences.getUserEmail());
                params.put("phone", AppPreferences.getUserMobile());
                params.put("name", AppPreferences.getUserName());
                params.put("userId", AppController.getInstance().userId);
                return params;
            }

            @Override
            public String getUrl() {
                String requsetString = requestUrl;
                // Example: requestUrl ending in "P12" with referrer "home" becomes that URL plus
                // "?_nbfr=home"; a null or empty referrer leaves the URL as it is.
                if (referrer != null && !referrer.isEmpty()) {
                    requsetString = appendReferrer(requestUrl);
                }
                return requsetString;
            }

            private String appendReferrer(String url) {
                return url + "?_nbfr=" + referrer;
            }

            @Override
            public void onStringResponse(String response) {
                CrashLogger.logError("jdoe", "postcallOwner response " + response);
                if (response == null) {
                    return;
                }
                try {
                    JSONObject jsonobject = new JSONObject(response);
                    JSONObject data = new JSONObject(jsonobject.getString("data"));
                    // Stored on every reply that parses; when the key is missing the flag is reset
                    // to false, so an earlier true does not carry over.
                    if (data.has("askDetails")) {
                        AppPreferences.setAskDetail(data.optBoolean("askDetails"));
                    } else {
                        AppPreferences.setAskDetail(false);
                    }
                    // optString gives "" when "sent" is absent, so the action is then just the
                    // EA_CONTACT_OWNER_ prefix; with sent "true" it is the prefix followed by
                    // "true". This event is tracked for every parsed reply, before the success
                    // check.
                    String optString = data.optString("sent");
                    AppUtilities2.getInstance().trackRecentViewEvent(item, GoogleAnalyticsEventCategory.EC_CONTACT_OWNER, GoogleAnalyticsEventAction.EA_CONTACT_OWNER_ + optString, "timeline_views");
                    // The same substring test as in sendContactOwnerRequest; the "Unknown account"
                    // branch below is checked only when this test fails.
                    if (jsonobject.getString("message").contains("success")) {
                        Map<String, String> values = new HashMap<>();
                        values.put("propertyId", "" + propertyId);
                        values.put("userId", "" + AppController.getInstance().userId);
                        AppUtilities2.getInstance().sendLocalyticsEvent("ContactOwnerSuccess", values);

                        // The inner message chooses the outcome: SENT, LIMIT_EXCEEDED,
                        // NO_PLAN_SELECTED, PHONE_NOTVERIFIED_NRI, or anything else.
                        if (data.getString("message").equals("SENT")) {
                            AppUtilities2.getInstance().sendFirebaseContentEvent("ContactOwner-sent");
                            // Result code 1 with the "Message Sent" extra is set on the hosting
                            // activity, to be delivered when that activity finishes.
                            Intent returnIntent = new Intent();
                            returnIntent.putExtra("message", "Message Sent");
                            activity.setResult(1, returnIntent);
                            // listingType picks the label suffix: 202 gives Buy, 201 Rent, 203 Pg,
                            // and any other value Flatmate; each branch logs both a label event
                            // and a list-success event.
                            if (AppController.getInstance().listingType == 202) {
                                AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_CONTACT_OWNER, "Sent-Buy", new HashMap<String, String>());
                                AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_CONTACT_OWNER, GoogleAnalyticsEventAction.EA_CONTACT_SUCCESS_LIST_BUY, new HashMap<String, String>());
                            } else if (AppController.getInstance().listingType == 201) { // rent
                                AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_CONTACT_OWNER, "Sent-Rent", new HashMap<String, String>());
                                AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_CONTACT_OWNER, GoogleAnalyticsEventAction.EA_CONTACT_SUCCESS_LIST_RENT, new HashMap<String, String>());
                            } else if (AppController.getInstance().listingType == 203) { // PG
                                AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_CONTACT_OWNER, "Sent-Pg", new HashMap<String, String>());
                                AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_CONTACT_OWNER, GoogleAnalyticsEventAction.EA_CONTACT_SUCCESS_LIST_PG, new HashMap<String, String>());
                            } else {
                                AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_CONTACT_OWNER, "Sent-Flatmate", new HashMap<String, String>());
                                AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_CONTACT_OWNER, GoogleAnalyticsEventAction.EA_CONTACT_SUCCESS_LIST_FLATMATE, new HashMap<String, String>());
                            }

                            // When this property is not yet a key, the map is cleared and the
                            // owner list is fetched again from the profile contacts URL.
                            if (!(AppController.getInstance().contactedPropertyIds.containsKey(propertyId))) {
                                AppController.getInstance().contactedPropertyIds.clear();
                                AppUtilities2.getInstance().fetchOwnerListForChat(ApiUrls.userProfileContactsUrl);
                            }
                            // The success screen gets the inner message, propertyId, baseType and
                            // userPlan, which is "" when absent.
                            ContactOwnerSuccessActivity.startWithMessage(activity, "Owner Details Sent", data.optString("message"), propertyId, baseType, data.optString("userPlan"), false);
                        } else if (data.getString("message").equals("LIMIT_EXCEEDED")) {
                            // The callback is notified before any plan screen opens.
                            if (callback != null) {
                                callback.onBaseTypeSelected(baseType);
                            }
                            AppUtilities2.getInstance().sendFirebaseContentEvent("ContactOwner-upgradeplan");
                            if (AppController.getInstance().listingType == 202) {
                                AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_CONTACT_OWNER, "OOC-Buy", new HashMap<String, String>());
                            } else if (AppController.getInstance().listingType == 201) { // rent
                                AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_CONTACT_OWNER, "OOC-Rent", new HashMap<String, String>());
                            } else if (AppController.getInstance().listingType == 203) { // PG
                                AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_CONTACT_OWNER, "OOC-Pg", new HashMap<String, String>());
                            } else {
                                AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_CONTACT_OWNER, "OOC-Flatmate", new HashMap<String, String>());
                            }

                            // equalsIgnoreCase matches regardless of case, so "commercial_rent"
                            // opens commercial plans, and a null baseType gives false and takes
                            // the residential path.
                            if ("COMMERCIAL_RENT".equalsIgnoreCase(baseType) || "COMMERCIAL_BUY".equalsIgnoreCase(baseType))
                                AppUtilities2.openCommercialPlans(activity, null);
                            else {
                                // The configuration flag chooses between the hybrid plan page,
                                // opened after NbParam is set to from:contact_owner, and the
                                // native plan activity with a source extra.
                                if (AppPreferences.getConfiguration().getEnableHybridResidentialPlans()) {
                                    AppPreferences.setNbParam("from:contact_owner");
                                    HybridGenericActivity.start(activity, AppPreferences.getPlanUrls().getNb_residential_tenant_url());
                                } else {
                                    Intent intent = new Intent(activity, NbMyPlanActivity.class);
                                    intent.putExtra("source", "contact_owner");
                                    activity.startActivity(intent);
                                }
                            }
                        } else if (data.getString("message").equals("NO_PLAN_SELECTED")) {
                            AppUtilities2.getInstance().sendFirebaseContentEvent("ContactOwner-chooseplan");
                            if (AppController.getInstance().listingType == 202) {
                                AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_CONTACT_OWNER, "OOC-Buy", new HashMap<String, String>());
                            } else if (AppController.getInstance().listingType == 201) { // rent
                                AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_CONTACT_OWNER, "OOC-Rent", new HashMap<String, String>());
                            } else if (AppController.getInstance().listingType == 203) { // PG
                                AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_CONTACT_OWNER, "OOC-Pg", new HashMap<String, String>());
                            } else {
                                AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_CONTACT_OWNER, "OOC-Flatmate", new HashMap<String, String>());
                            }
                            if ("COMMERCIAL_RENT".equalsIgnoreCase(baseType) || "COMMERCIAL_BUY".equalsIgnoreCase(baseType))
                                AppUtilities2.openCommercialPlans(activity, null);
                            else {
                                if (AppPreferences.getConfiguration().getEnableHybridResidentialPlans()) {
                                    AppPreferences.setNbParam("from:contact_owner");
                                    HybridGenericActivity.start(activity, AppPreferences.getPlanUrls().getNb_residential_tenant_url());
                                } else {
                                    Intent intent = new Intent(activity, NbMyPlanActivity.class);
                                    intent.putExtra("source", "contact_owner");
                                    activity.startActivity(intent);
                                }
                            }
                            AppUtilities2.getInstance().sendFirebaseContentEvent("ContactOwner-underprocess");
                            if (data.getString("message").contains("BROKER_NOTVERIFIED")) {
                                if (AppController.getInstance().listingType == 202) {
                                    AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_CONTACT_OWNER, "UnderProcess-Buy", new HashMap<String, String>());
                                } else if (AppController.getInstance().listingType == 201) { // rent
                                    AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_CONTACT_OWNER, "UnderProcess-Rent", new HashMap<String, String>());
                                } else if (AppController.getInstance().listingType == 203) { // PG
                                    AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_CONTACT_OWNER, "UnderProcess-Pg", new HashMap<String, String>());
                                } else {
                                    AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_CONTACT_OWNER, "UnderProcess-Flatmate", new HashMap<String, String>());
                                }
                                Intent returnIntent = new Intent();
                                returnIntent.putExtra("message", "");
                                activity.setResult(1, returnIntent);
                                AppUtilities2.getInstance().showToast("Owner details will be sent to your email/mobile soon.", activity, 200);
                            } else if ("PHONE_NOTVERIFIED_NRI".equals(data.getString("message"))) {
                                Intent intent = new Intent(RecentViewAdapter.this.activity, ChangeMobileNumberActivity.class);
                                intent.putExtra("NRI_MISSED_CALL", data.optString("nriContactNumber"));
                                activity.startActivity(intent);
                            }
                        } else if ("PHONE_NOTVERIFIED_NRI".equals(data.getString("message"))) {
                            Intent intent = new Intent(RecentViewAdapter.this.activity, ChangeMobileNumberActivity.class);
                            intent.putExtra("NRI_MISSED_CALL", data.optString("nriContactNumber"));
                            activity.startActivity(intent);
                        } else {
                            AppUtilities2.getInstance().sendFirebaseContentEvent("ContactOwner_underprocess");
                            if (data.getString("message").contains("BROKER_NOTVERIFIED")) {
                                if (AppController.getInstance().listingType == 202) {
                                    AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_CONTACT_OWNER, "UnderProcess-Buy", new HashMap<String, String>());
                                } else if (AppController.getInstance().listingType == 201) { // rent
                                    AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_CONTACT_OWNER, "UnderProcess-Rent", new HashMap<String, String>());
                                } else if (AppController.getInstance().listingType == 203) { // PG
                                    AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_CONTACT_OWNER, "UnderProcess-Pg", new HashMap<String, String>());
                                } else {
                                    AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_CONTACT_OWNER, "UnderProcess-Flatmate", new HashMap<String, String>());
                                }

                                Intent returnIntent = new Intent();
                                returnIntent.putExtra("message", "");
                                activity.setResult(1, returnIntent);
                                ContactOwnerSuccessActivity.startWithMessage(activity, "Owner details will be sent to your email/mobile soon", data.optString("message"), propertyId, baseType, data.optString("userPlan"), false);
                            }
                        }

                    } else if (jsonobject.getString("message").contains("Unknown account")) {
                        // Reached only when the outer message lacks "success" but contains
                        // "Unknown account"; pressing OK sets result code 12 on the activity
                        // without finishing it.
                        String acc = jsonobject.getString("message");
                        AlertDialog alertDialog = new AlertDialog.Builder(activity).create();
                        alertDialog.setMessage("Information mismatch,Go to login screen");
                        alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {

                                activity.setResult(12);
                            }
                        });
                        alertDialog.show();
                    }
                    // Runs after every reply that parses, whichever branch was taken.
                    activity.overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_to_right);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Placed after the try/catch, so the dialog is dismissed both after a parsed reply
                // and after a JSONException.
                if (progressDialog != null) {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }
            }

            @Override
            public void onError(VolleyError error) {
                CrashLogger.logError("jdoe", "onResponse error" + error.getMessage());
                if (error.getMessage() == null) {
                    AppUtilities2.getInstance().showToastAtOffset("Server Error,Please try again", activity, 60);
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    return;
                }
                if (error.getMessage().contains("refused")) {
                    Intent returnIntent = new Intent();
                    returnIntent.putExtra("message", "conection error, please try again");
                    activity.setResult(1, returnIntent);
                    activity.finish();
                    activity.overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_to_right);

                }
                error.printStackTrace();
                CrashLogger.logError("jdoe", "contact owner onErrorResponse " + error);
                if (progressDialog != null) {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }
            }
        };
        requestHandler.postFormForString(0);
    }

    /**
     * Takes no arguments; getUrl reads selectedPropertyId when the request is built, so the caller
     * must store it first, as the bookmark click does. If data.contacted is true, owner details
     * are shown without a new contact request (the boolean argument is false here); if false,
     * sendContactOwnerRequest posts one for the same property.
     */
    private void checkOwnerContacted() {


        CrashLogger.logError("jdoe", "ownerContactedAlready");
        ApiRequestHandler requestHandler = new ApiRequestHandler() {
            @Override
            public void onJsonResponse(JSONObject response) {

            }

            @Override
            public void onStringResponse(String response) {
                CrashLogger.logError("jdoe", "checkContactLimitStatus response " + response);

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // getJSONObject needs data to be a real nested object, while
                    // sendContactOwnerRequest parses data from its string form; a missing data or
                    // contacted key throws, is caught, and nothing is shown.
                    JSONObject data = jsonObject.getJSONObject("data");
                    boolean isContacted = data.getBoolean("contacted");
                    if (isContacted) {
                        AppController.getInstance().ownerType = "Owner";
                        AppUtilities2.getInstance().showOwnerDetails(jsonObject, RecentViewAdapter.this.activity, false, "recentViews");
                    } else {
                        sendContactOwnerRequest();
                    }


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
                String url = ApiUrls.contactedUserUrl + AppController.getInstance().selectedPropertyId;
                return url;
            }
        };
        requestHandler.postFormForString(0);
    }


    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);

    }

    /**
     * Holders are recycled, so every bind resets text, image, icons and visibility; any state not
     * reset here would carry over from the row the holder showed before. Example: an inactive row
     * whose type matches "buy" shows the overlay and the sold_out text, while any other inactive
     * type shows not_available.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        RecentViewHolder viewHolder = (RecentViewHolder) holder;
        viewHolder.titleText.setText(items.get(position).getHeaderText());
        viewHolder.addressText.setText(items.get(position).getAddress());
        viewHolder.rentText.setText(items.get(position).getRent());
        viewHolder.timestampText.setText(items.get(position).getTimestamp());
        // A null or empty picture URL clears the view through Glide, so a recycled holder does not
        // keep another row's image.
        if (!TextUtils.isEmpty(items.get(position).getPropertyPic())) {
            Glide.with(activity).load(items.get(position).getPropertyPic()).into(viewHolder.propertyImage);
        } else {
            Glide.with(activity).clear(viewHolder.propertyImage);
        }
        viewHolder.activeIcon.setImageResource(R.drawable.heart);
        viewHolder.hiddenIcon.setImageResource(R.drawable.bookmark_visible);
        viewHolder.inactiveIcon.setImageResource(R.drawable.share_icon);
        // The bookmark icon is hidden on every bind, both for active and for inactive rows.
        viewHolder.hiddenIcon.setVisibility(View.GONE);
        if (items.get(position).isPropertyActive()) {
            // The active branch only hides statusText and does not set its text; the text shown
            // when the row is inactive is set in the else branch.
            viewHolder.overlayLayout.setVisibility(View.INVISIBLE);
            viewHolder.statusText.setVisibility(View.INVISIBLE);
            viewHolder.inactiveIcon.setVisibility(View.GONE);
            viewHolder.activeIcon.setVisibility(View.VISIBLE);

        } else {
            viewHolder.activeIcon.setVisibility(View.INVISIBLE);
            viewHolder.inactiveIcon.setVisibility(View.VISIBLE);
            // The share icon is shown but disabled for inactive properties.
            viewHolder.inactiveIcon.setEnabled(false);
            viewHolder.overlayLayout.setVisibility(View.VISIBLE);
            if (AppUtilities2.stringsMatch(items.get(position).getPropertyType(), "buy")) {
                viewHolder.statusText.setText(viewHolder.itemView.getContext().getString(R.string.sold_out));
            } else {
                viewHolder.statusText.setText(viewHolder.itemView.getContext().getString(R.string.not_available));
            }
            viewHolder.statusText.setVisibility(View.VISIBLE);

        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        CrashLogger.logError("jdoe", "onCreateViewHolder " + viewType);
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recent_views_item, parent, false);
        final RecentViewHolder viewHolder = new RecentViewHolder(view);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the view and the holder's current position to the supplied listener.
                clickListener.onItemClick(v, viewHolder.getPosition());
            }
        });
        ImageView activeIcon = (ImageView) view.findViewById(R.id.heartImage);
        activeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CrashLogger.logError("jdoe", "RecentViewAdapter onClick " + viewHolder.getPosition() + " " + AppController.getInstance().appData.get(viewHolder.getPosition()));
                AppUtilities2.getInstance().trackRecentViewEvent(items.get(viewHolder.getAdapterPosition()), GoogleAnalyticsEventCategory.EC_CONTACT_OWNER, GoogleAnalyticsEventAction.EA_CONTACT_OWNER_ATTEMPTED, "timeline_views");
                // propertyId and the item come from getAdapterPosition, while the property type
                // comes from getPosition; the type is passed as contactOwner's baseType.
                contactOwner(items.get(viewHolder.getAdapterPosition()).getPropertyId(), items.get(viewHolder.getPosition()).getPropertyType(), items.get(viewHolder.getAdapterPosition()));
            }
        });

        ImageView hiddenIcon = (ImageView) view.findViewById(R.id.bookmarkImage);
        // Hidden here and on every bind; its listener still stores the selection before running
        // the contacted check.
        hiddenIcon.setVisibility(View.GONE);
        hiddenIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Must be set before checkOwnerContacted, because both that method and
                // sendContactOwnerRequest read this shared field instead of taking an argument.
                AppController.getInstance().selectedPropertyId = items.get(viewHolder.getPosition()).getPropertyId();
                AppController.getInstance().selectedHeaderText = items.get(viewHolder.getPosition()).getHeaderText();
                checkOwnerContacted();
            }
        });


        RelativeLayout recentViewPropertyLayout = (RelativeLayout) view.findViewById(R.id.recentPropertyLayout);
        // Opens the detail screen with the row's propertyId and property type as the baseType
        // extra; a tap handled by this inner layout does not reach the card listener.
        recentViewPropertyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                CrashLogger.logError("jdoe", "recentViewPropertyLayout is clicked ");
                Intent intent = new Intent(activity, PropertyInDetailActivity.class);
                intent.putExtra("propertyId", items.get(viewHolder.getPosition()).getPropertyId());
                intent.putExtra("baseType", items.get(viewHolder.getPosition()).getPropertyType());
                activity.startActivity(intent);
            }
        });

        return viewHolder;
    }

    /**
     * Caches the row's views, each looked up once by id; activeIcon is heartImage, inactiveIcon is
     * shareImage and hiddenIcon is bookmarkImage, matching the drawables set in onBindViewHolder.
     */
    public static class RecentViewHolder extends RecyclerView.ViewHolder {

        CardView cardView;
        TextView titleText;
        TextView timestampText;
        TextView rentText;
        TextView addressText;
        ImageView propertyImage;
        ImageView activeIcon, hiddenIcon, inactiveIcon;
        TextView statusText;
        RelativeLayout overlayLayout;

        RecentViewHolder(View view) {
            super(view);
            cardView = (CardView) view.findViewById(R.id.recentViewCard);
            titleText = (TextView) view.findViewById(R.id.recentViewTitleTextView);
            timestampText = (TextView) view.findViewById(R.id.recentViewTimestampTextView);
            rentText = (TextView) view.findViewById(R.id.recentViewRentTextView);
            addressText = (TextView) view.findViewById(R.id.recentViewAddressTextView);
            statusText = (TextView) view.findViewById(R.id.statusTextView);
            propertyImage = (ImageView) view.findViewById(R.id.recentViewImage);
            activeIcon = (ImageView) view.findViewById(R.id.heartImage);
            inactiveIcon = (ImageView) view.findViewById(R.id.shareImage);
            hiddenIcon = (ImageView) view.findViewById(R.id.bookmarkImage);
            overlayLayout = (RelativeLayout) view.findViewById(R.id.imageOverlay);

        }
    }


}
