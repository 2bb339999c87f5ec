/*
 * Adapter that shows shortlisted property summaries as cards and starts owner-contact requests
 * from them. onCreateViewHolder attaches click handlers once per holder: the root view goes to the
 * supplied listener, the inner card opens the property detail screen, the active icon runs
 * requestOwnerDetails, and the call icon runs checkOwnerContacted, which falls through to
 * requestOwnerContact if the owner was not yet contacted. The handlers write the tapped item's id
 * into AppController's selectedPropertyId before each request, and the request URLs and response
 * handling read it back. Each response is parsed as JSON with a top-level "message" and a nested
 * "data" object whose own "message" picks the next screen.
 */
package com.selrezo.app.adapters;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.selrezo.app.AppController;
import com.selrezo.app.R;
import com.selrezo.app.activities.ChangeMobileNumberActivity;
import com.selrezo.app.activities.ContactOwnerSuccessActivity;
import com.selrezo.app.activities.HybridGenericActivity;
import com.selrezo.app.activities.NbMyPlanActivity;
import com.selrezo.app.activities.PropertyInDetailActivity;
import com.selrezo.app.live_activity_notifications.FirebaseCheck;
import com.selrezo.app.models.GoogleAnalyticsEventAction;
import com.selrezo.app.models.GoogleAnalyticsEventCategory;
import com.selrezo.app.models.NBSummaryShortlistItem;
import com.selrezo.app.utilities.AppPreferences;
import com.selrezo.app.utilities.ApiRequestHandler;
import com.selrezo.app.utilities.AppUtilities2;
import com.selrezo.app.utilities.CrashLogger;
import com.selrezo.app.utilities.OnItemClickListener;
import com.selrezo.app.utilities.ApiUrls;

import app.livenotification.remote.BaseTypeCallback;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Binds NBSummaryShortlistItem entries and owns three anonymous ApiRequestHandler flows, all sent
 * with GET through postFormForString.
 */
public class ShortlistSummaryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
  /**
   * Built by requestOwnerContact and read by that handler's getUrl. It is a field rather than a
   * local, so a later call overwrites it.
   */
  String contactUrl;
  OnItemClickListener itemClickListener;
  FragmentActivity activity;
  /**
   * Stored as passed, not copied, so later changes by the caller appear after a notify call.
   */
  List<NBSummaryShortlistItem> items;

    /**
     * Source tag sent as the _nbfr query parameter by requestOwnerDetails. Null or empty means the
     * "my_shortlist" default is used.
     */
    private String nbfrSource;

  FirebaseCheck liveActivityConfig;

  /**
   * Told the item's base type when requestOwnerDetails gets a LIMIT_EXCEEDED result.
   */
  BaseTypeCallback limitListener;

  public ShortlistSummaryAdapter(
      List<NBSummaryShortlistItem> items,
      OnItemClickListener onItemClickListener,
      FragmentActivity activity,
      String nbfrSource,
      BaseTypeCallback limitListener) {
    // Parsed with Gson from the JSON string stored under the "androidLiveActivity" preference,
    // with an empty default.
    liveActivityConfig =
        new Gson()
            .fromJson(
                AppPreferences.getString2("androidLiveActivity", ""),
                FirebaseCheck.class);
    CrashLogger.logError("avery", "NBSummaryShortListedAdapter ");
    this.items = items;
    this.itemClickListener = onItemClickListener;
    this.activity = activity;
      this.nbfrSource = nbfrSource;
    this.limitListener = limitListener;
  }

  /**
   * Contacts the owner of AppController's selectedPropertyId, so the caller must set that id
   * first. checkOwnerContacted calls this only when the server reports no earlier contact.
   */
  private void requestOwnerContact() {
    AppUtilities2.getInstance()
        .sendFirebaseContentEvent(GoogleAnalyticsEventCategory.EWC_CONTACT_OWNER_SIGNIN_INITIATED);
    contactUrl = ApiUrls.contactActivityUrl;
    // The id is appended directly to the base contact URL, with no separator added here.
    contactUrl = contactUrl + AppController.getInstance().selectedPropertyId;
    new ApiRequestHandler() {
      @Override
      public void onStringResponse(String response) {
        CrashLogger.logError("avery", "postcallOwner response " + response);
        // A null response ends the callback before dismissLoading runs.
        if (response == null) return;
        JSONObject object = null;
        try {
          object = new JSONObject(response);
          // "data" is read as a string and parsed a second time, so the server sends it as
          // embedded JSON text.
          JSONObject jsonObject1 = new JSONObject(object.getString("data"));

          String sent = jsonObject1.optString("sent");

          // The optional "sent" value, empty if absent, becomes the suffix of the contact-owner
          // action name.
          sendChatEvent(
              GoogleAnalyticsEventCategory.EC_CONTACT_OWNER,
              GoogleAnalyticsEventAction.EA_CONTACT_OWNER_ + sent);

          AppUtilities2.getInstance().dismissLoading();
          // The rest of the flow runs only when the top-level message contains "success". Any
          // other message ends the callback silently.
          if (object.getString("message").contains("success")) {

            Map<String, String> params = new HashMap<>();
            params.put("propertyId", AppController.getInstance().selectedPropertyId + "");
            params.put("userId", AppController.getInstance().userId + "");

            AppUtilities2.getInstance().sendLocalyticsEvent("ContactOwnerSuccess", params);
            // If the cached owner-phone map has no entry for this property, the whole map is
            // cleared and, only when sectionD is set, the owner list for chat is fetched again.
            if (!AppController.getInstance()
                .ownerPhoneText.containsKey(AppController.getInstance().selectedPropertyId)) {
              AppController.getInstance().ownerPhoneText.clear();

              if (AppController.getInstance().sectionD) {
                AppUtilities2.getInstance()
                    .fetchOwnerListForChat(ApiUrls.userProfileContactsUrl);
              }
            }
            // The inner message picks the next step: LIMIT_EXCEEDED opens the plan screen, and the
            // two PHONE_NOTVERIFIED variants open the mobile-change screen. Any other value shows
            // the owner's details. A missing inner message throws JSONException and lands in the
            // catch.
            if (jsonObject1.getString("message").equals("LIMIT_EXCEEDED")) {
              AppUtilities2.getInstance()
                  .sendFirebaseContentEvent("ContactOwner_upgradeplan");
              Intent i = new Intent(activity, NbMyPlanActivity.class);
              activity.startActivity(i);
            } else if ("PHONE_NOTVERIFIED".equals(jsonObject1.getString("message"))) {
              Intent i = new Intent(activity, ChangeMobileNumberActivity.class);
              activity.startActivity(i);
            } else if ("PHONE_NOTVERIFIED_NRI".equals(jsonObject1.getString("message"))) {
              Intent i = new Intent(activity, ChangeMobileNumberActivity.class);
              // The NRI variant also forwards the server's nriContactNumber, or an empty string if
              // it is absent.
              i.putExtra("NRI_MISSED_CALL", jsonObject1.optString("nriContactNumber"));
              activity.startActivity(i);
            } else {
              AppController.getInstance().contactRole = "Owner";
              // Passing true here differs from checkOwnerContacted, which passes false for an
              // owner who was already contacted.
              AppUtilities2.getInstance()
                  .showOwnerContactDetails(object, activity, true, "summaryShortListed");
            }
          }
        } catch (JSONException e) {
          e.printStackTrace();
        }
      }

      // Sends the event with the action lowercased, an empty map as the third argument, and a
      // "service" parameter tying it to the timeline summary chat.
      private void sendChatEvent(String category, String action) {

        HashMap<String, String> eventParams = new HashMap<>();
        eventParams.put("service", "timeline_summary_chat");
        AppUtilities2.getInstance()
            .sendAnalyticsEventWithParams(category, action.toLowerCase(), new HashMap<>(), eventParams);
      }

      @Override
      public void onJsonResponse(JSONObject response) {}

      @Override
      public Map<String, String> buildParams() {
        // Starts from the base handler's parameters and adds the user's stored email, phone, name
        // and id.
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
    }.postFormForString(Request.Method.GET);
  }

  /**
   * Contacts the owner of propertyId from the active icon. The icon is disabled and a
   * non-cancelable progress dialog is shown until a callback runs. Every path through
   * onStringResponse and onError re-enables the icon and dismisses the dialog, so a new path must
   * do both.
   */
  private void requestOwnerDetails(
      String propertyId,
      String baseType,
      NBSummaryShortlistItem nbShortlistSummaryItem,
      ImageView v) {
    setButtonEnabled(v, false);
    ProgressDialog progDialog = new ProgressDialog(activity);
    progDialog.setMessage(activity.getString(R.string.notification_progress));
    progDialog.setCancelable(false);
    progDialog.show();
    AppUtilities2.getInstance()
        .sendFirebaseContentEvent(GoogleAnalyticsEventCategory.EWC_CONTACT_OWNER_SIGNIN_INITIATED);
    // Captured as final so the anonymous handler's getUrl can build on it.
    final String url = ApiUrls.contactActivityUrl + propertyId;
    CrashLogger.logError("avery", "postcallOwner " + url);

    new ApiRequestHandler() {
      // Appends "?_nbfr=" with the raw source. For example, "…/123" with source "home" becomes
      // "…/123?_nbfr=home". Unlike addQueryParameter, it adds no encoding and does not check for
      // an existing query string.
      private String appendNbfrParam(String url) {
          if (nbfrSource != null && !nbfrSource.isEmpty()) {
                url = url + "?_nbfr=" + nbfrSource;
          }
          return url;
      }

      @Override
      public void onJsonResponse(JSONObject response) {}

      @Override
      public Map<String, String> buildParams() {
        // Unlike requestOwnerContact, this starts from a new map instead of super.buildParams(),
        // so the returned map holds only these four entries.
        Map<String, String> params = new HashMap<>();
        params.put("email", AppPreferences.getUserEmail());
        params.put("phone", AppPreferences.getUserMobile());
        params.put("name", AppPreferences.getUserName());
        params.put("userId", AppController.getInstance().userId);
        return params;
      }

      // Tags the request with the source screen, defaulting to the shortlist
      @Override
      public String getUrl() {
        if (nbfrSource != null && !nbfrSource.isEmpty()) {
            return appendNbfrParam(url);
        } else {
          return AppUtilities2.getInstance().addQueryParameter(url, "_nbfr", "my_shortlist");
        }
      }

      @Override
      public void onStringResponse(String response) {
        CrashLogger.logError("avery", "postcallOwner response " + response);
        // The icon is re-enabled first, before the null check, so it also comes back when the
        // response is null.
        setButtonEnabled(v, true);
        if (response == null) {
          if (progDialog != null && progDialog.isShowing()) {
            progDialog.dismiss();
          }
          return;
        }
        JSONObject object;
        try {
          object = new JSONObject(response);
          JSONObject jsonObject1 = new JSONObject(object.getString("data"));
          String sent;

          // The askDetails preference is overwritten on every parsed response, and set to false
          // when the flag is absent.
          if (jsonObject1.has("askDetails")) {
            boolean askDetails = jsonObject1.optBoolean("askDetails");

            AppPreferences.setAskDetail(askDetails);
          } else {
            AppPreferences.setAskDetail(false);
          }

          sent = jsonObject1.optString("sent");

          // Tracks the contact result against the tapped item, with the "sent" value (empty if
          // absent) as the action suffix.
          AppUtilities2.getInstance()
              .trackShortlistEvent(
                  nbShortlistSummaryItem,
                  GoogleAnalyticsEventCategory.EC_CONTACT_OWNER,
                  GoogleAnalyticsEventAction.EA_CONTACT_OWNER_ + sent,
                  "timeline_summary");
          // Only a top-level message containing "success" reaches the inner-message branches.
          // "Unknown account" is handled further down, and any other message is ignored.
          if (object.getString("message").contains("success")) {
            Map<String, String> params = new HashMap<>();
            params.put("propertyId", AppController.getInstance().selectedPropertyId + "");
            params.put("userId", AppController.getInstance().userId + "");

            AppUtilities2.getInstance().sendLocalyticsEvent("ContactOwnerSuccess", params);
            // SENT is the delivered case: it sets result code 1 with "Message Sent", records the
            // listing-type events, refreshes the owner cache and opens the success screen.
            if (jsonObject1.getString("message").equals("SENT")) {
              AppUtilities2.getInstance()
                  .sendFirebaseContentEvent("ContactOwner_sent");
              Intent intent2 = new Intent();
              intent2.putExtra("message", "Message Sent");
              activity.setResult(1, intent2);
              // listingType picks the event suffix: 202 sends Buy events, 201 Rent, 203 Pg, and
              // any other value Flatmate. The same mapping is repeated in the branches below.
              if (AppController.getInstance().listingType == 202) {
                AppUtilities2.getInstance()
                    .sendAnalyticsEvent(GoogleAnalyticsEventCategory.EC_CONTACT_OWNER, "Sent-Buy", new HashMap<>());
                AppUtilities2.getInstance()
                    .sendAnalyticsEvent(
                        GoogleAnalyticsEventCategory.EC_CONTACT_OWNER,
                        GoogleAnalyticsEventAction.EA_CONTACT_SUCCESS_LIST_BUY,
                        new HashMap<>());
              } else if (AppController.getInstance().listingType == 201) {
                AppUtilities2.getInstance()
                    .sendAnalyticsEvent(GoogleAnalyticsEventCategory.EC_CONTACT_OWNER, "Sent-Rent", new HashMap<>());
                AppUtilities2.getInstance()
                    .sendAnalyticsEvent(
                        GoogleAnalyticsEventCategory.EC_CONTACT_OWNER,
                        GoogleAnalyticsEventAction.EA_CONTACT_SUCCESS_LIST_RENT,
                        new HashMap<>());
              } else if (AppController.getInstance().listingType == 203) {
                AppUtilities2.getInstance()
                    .sendAnalyticsEvent(GoogleAnalyticsEventCategory.EC_CONTACT_OWNER, "Sent-Pg", new HashMap<>());
                AppUtilities2.getInstance()
                    .sendAnalyticsEvent(
                        GoogleAnalyticsEventCategory.EC_CONTACT_OWNER,
                        GoogleAnalyticsEventAction.EA_CONTACT_SUCCESS_LIST_PG,
                        new HashMap<>());
              } else {
                AppUtilities2.getInstance()
                    .sendAnalyticsEvent(
                        GoogleAnalyticsEventCategory.EC_CONTACT_OWNER,
                        "Sent-Flatmate",
                        new HashMap<>());
                AppUtilities2.getInstance()
                    .sendAnalyticsEvent(
                        GoogleAnalyticsEventCategory.EC_CONTACT_OWNER,
                        GoogleAnalyticsEventAction.EA_CONTACT_SUCCESS_LIST_FLATMATE,
                        new HashMap<>());
              }
              // Unlike requestOwnerContact, the owner list is refetched here whenever the cache
              // lacks the property, with no sectionD check.
              if (!AppController.getInstance()
                  .ownerPhoneText.containsKey(AppController.getInstance().selectedPropertyId)) {
                AppController.getInstance().ownerPhoneText.clear();

                AppUtilities2.getInstance()
                    .fetchOwnerListForChat(ApiUrls.userProfileContactsUrl);
              }

              // The inner message and the userPlan field, each empty if absent, are passed through
              // to the success screen.
              ContactOwnerSuccessActivity.startWithMessage(
                  activity,
                  "Owner Details Sent",
                  jsonObject1.optString("message"),
                  propertyId,
                  baseType,
                  jsonObject1.optString("userPlan"),
                  false);

              // Reports the selected property as contacted, as a one-element list.
              List<String> ids = new LinkedList<>();
              ids.add(AppController.getInstance().selectedPropertyId);
              if (ids.size() > 0) {
                AppUtilities2.getInstance().sendContactedPropertyIds(ids);
              }
            } else if (jsonObject1.getString("message").equals("PHONE_NOTVERIFIED")) {
              Intent i = new Intent(activity, ChangeMobileNumberActivity.class);
              activity.startActivity(i);
            } else if (jsonObject1.getString("message").equals("LIMIT_EXCEEDED")) {
              // The listener is told first, then the out-of-contacts event is sent and a plan
              // screen opens.
              limitListener.onBaseTypeSelected(baseType);
              AppUtilities2.getInstance()
                  .sendFirebaseContentEvent("ContactOwner_upgradeplan");
              if (AppController.getInstance().listingType == 202) {
                AppUtilities2.getInstance()
                    .sendAnalyticsEvent(GoogleAnalyticsEventCategory.EC_CONTACT_OWNER, "OOC-Buy", new HashMap<>());
              } else if (AppController.getInstance().listingType == 201) {
                AppUtilities2.getInstance()
                    .sendAnalyticsEvent(GoogleAnalyticsEventCategory.EC_CONTACT_OWNER, "OOC-Rent", new HashMap<>());
              } else if (AppController.getInstance().listingType == 203) {
                AppUtilities2.getInstance()
                    .sendAnalyticsEvent(GoogleAnalyticsEventCategory.EC_CONTACT_OWNER, "OOC-Pg", new HashMap<>());
              } else {
                AppUtilities2.getInstance()
                    .sendAnalyticsEvent(
                        GoogleAnalyticsEventCategory.EC_CONTACT_OWNER,
                        "OOC-Flatmate",
                        new HashMap<>());
              }
              // The configuration flag chooses between the hybrid web plan page, which first sets
              // nbParam to mark the contact-owner origin, and the native plan activity, which gets
              // the origin as a "source" extra.
              if (AppPreferences.getConfiguration().getEnableHybridResidentialPlans()) {
                AppPreferences.setNbParam("from:contact_owner");
                HybridGenericActivity.start(
                    activity, AppPreferences.getPlanUrls().getNb_residential_tenant_url());
              } else {
                Intent i = new Intent(activity, NbMyPlanActivity.class);
                i.putExtra("source", "contact_owner");
                activity.startActivity(i);
              }
            } else if (jsonObject1.getString("message").equals("NO_PLAN_SELECTED")) {
              AppUtilities2.getInstance()
                  .sendFirebaseContentEvent("ContactOwner_chooseplan");
              if (AppController.getInstance().listingType == 202) {
                AppUtilities2.getInstance()
                    .sendAnalyticsEvent(GoogleAnalyticsEventCategory.EC_CONTACT_OWNER, "OOC-Buy", new HashMap<>());
              } else if (AppController.getInstance().listingType == 201) {
                AppUtilities2.getInstance()
                    .sendAnalyticsEvent(GoogleAnalyticsEventCategory.EC_CONTACT_OWNER, "OOC-Rent", new HashMap<>());
              } else if (AppController.getInstance().listingType == 203) {
                AppUtilities2.getInstance()
                    .sendAnalyticsEvent(GoogleAnalyticsEventCategory.EC_CONTACT_OWNER, "OOC-Pg", new HashMap<>());
              } else {
                AppUtilities2.getInstance()
                    .sendAnalyticsEvent(
                        GoogleAnalyticsEventCategory.EC_CONTACT_OWNER,
                        "OOC-Flatmate",
                        new HashMap<>());
              }

              if (AppPreferences.getConfiguration().getEnableHybridResidentialPlans()) {
                AppPreferences.setNbParam("from:contact_owner");
                HybridGenericActivity.start(
                    activity, AppPreferences.getPlanUrls().getNb_residential_tenant_url());
              } else {
                Intent i = new Intent(activity, NbMyPlanActivity.class);
                i.putExtra("source", "contact_owner");
                activity.startActivity(i);
              }
            } else {
              // This event is sent for every inner message not matched above, including
              // PHONE_NOTVERIFIED_NRI and messages matching neither check below, which get no
              // other handling.
              AppUtilities2.getInstance()
                  .sendFirebaseContentEvent("ContactOwner_underprocess");
              // Uses contains rather than equals, so any inner message with this text counts as
              // pending verification.
              if (jsonObject1.getString("message").contains("BROKER_NOTVERIFIED")) {
                if (AppController.getInstance().listingType == 202) {
                  AppUtilities2.getInstance()
                      .sendAnalyticsEvent(
                          GoogleAnalyticsEventCategory.EC_CONTACT_OWNER,
                          "UnderProcess-Buy",
                          new HashMap<>());
                } else if (AppController.getInstance().listingType == 201) {
                  AppUtilities2.getInstance()
                      .sendAnalyticsEvent(
                          GoogleAnalyticsEventCategory.EC_CONTACT_OWNER,
                          "UnderProcess-Rent",
                          new HashMap<>());
                } else if (AppController.getInstance().listingType == 203) {
                  AppUtilities2.getInstance()
                      .sendAnalyticsEvent(
                          GoogleAnalyticsEventCategory.EC_CONTACT_OWNER,
                          "UnderProcess-Pg",
                          new HashMap<>());
                } else {
                  AppUtilities2.getInstance()
                      .sendAnalyticsEvent(
                          GoogleAnalyticsEventCategory.EC_CONTACT_OWNER,
                          "UnderProcess-Flatmate",
                          new HashMap<>());
                }

                // Result code 1 with an empty message, unlike the SENT branch's "Message Sent".
                Intent intent1 = new Intent();
                intent1.putExtra("message", "");
                activity.setResult(1, intent1);

                ContactOwnerSuccessActivity.startWithMessage(
                    activity,
                    "Owner details will be sent to your email/mobile soon",
                    jsonObject1.optString("message"),
                    propertyId,
                    baseType,
                    jsonObject1.optString("userPlan"),
                    false);
              } else if ("PHONE_NOTVERIFIED_NRI".equals(jsonObject1.getString("message"))) {
                Intent i = new Intent(activity, ChangeMobileNumberActivity.class);
                i.putExtra("NRI_MISSED_CALL", jsonObject1.optString("nriContactNumber"));
                activity.startActivity(i);
              }
            }

          } else if (object.getString("message").contains("Unknown account")) {
            String message = object.getString("message");

            AlertDialog alertbox = new AlertDialog.Builder(activity).create();
            alertbox.setMessage("Information mismatch,Go to login screen");
            alertbox.setButton(
                "OK",
                new DialogInterface.OnClickListener() {
                  @Override
                  public void onClick(DialogInterface arg0, int arg1) {
                    activity.setResult(12);
                  }
                });
            alertbox.show();
          }
          // Runs after any response that parses, whichever branch was taken, but is skipped if a
          // JSONException is thrown.
          activity.overridePendingTransition(R.anim.zoom_forward_in, R.anim.zoom_forward_out);
        } catch (JSONException e) {
          e.printStackTrace();
        }
        // Placed after the try/catch so the dialog is dismissed whether or not parsing failed.
        if (progDialog != null && progDialog.isShowing()) {
          progDialog.dismiss();
        }
      }

      @Override
      public void onError(VolleyError error) {
        CrashLogger.logError("avery", "onResponse error" + error.getMessage());
        // With no error message, a toast is shown and the method returns early, so the "refused"
        // check below needs a non-null message.
        if (error.getMessage() == null) {
          AppUtilities2.getInstance()
              .showToastAtOffset("Server Error,Please try again", activity, 60);
          setButtonEnabled(v, true);
          if (progDialog != null && progDialog.isShowing()) {
            progDialog.dismiss();
          }
          return;
        }

        setButtonEnabled(v, true);
        // A message containing "refused" sets result code 1 with a connection-error message and
        // finishes the host activity. Other errors only log.
        if (error.getMessage().contains("refused")) {
          Intent intent1 = new Intent();
          intent1.putExtra("message", "conection error, please try again");
          activity.setResult(1, intent1);
          activity.finish();
          activity.overridePendingTransition(R.anim.zoom_forward_in, R.anim.zoom_forward_out);
        }
        error.printStackTrace();
        CrashLogger.logError("avery", "contact owner onErrorResponse " + error);
        if (progDialog != null && progDialog.isShowing()) {
          progDialog.dismiss();
        }
      }
    }.postFormForString(Request.Method.GET);
  }

  /**
   * Null-safe. Disabling also greys the icon with a translucent light-grey filter (alpha 150 of
   * 255), and enabling removes the filter.
   */
  private void setButtonEnabled(ImageView v, boolean enabled) {
    if (v != null) {
      if (enabled) {
        v.setEnabled(true);
        v.clearColorFilter();
      } else {
        v.setEnabled(false);
        v.setColorFilter(Color.argb(150, 200, 200, 200));
      }
    }
  }

  /**
   * Asks whether the user already contacted the owner of selectedPropertyId, which the call-icon
   * handler sets before calling this.
   */
  private void checkOwnerContacted() {
    CrashLogger.logError("avery", "ownerContactedAlready");
    new ApiRequestHandler() {
      @Override
      public void onJsonResponse(JSONObject response) {}

      @Override
      public void onStringResponse(String response) {
        CrashLogger.logError("avery", "checkContactLimitStatus response " + response);
        if (response == null) return;
        JSONObject jsonObject1;
        JSONObject object;
        try {
          object = new JSONObject(response);
          jsonObject1 = object.getJSONObject("data");
          // True shows the stored details from this response. False starts a fresh contact through
          // requestOwnerContact. A missing "data" or "contacted" field throws JSONException and
          // nothing more happens.
          if (jsonObject1.getBoolean("contacted")) {
            AppController.getInstance().contactRole = "Owner";
            AppUtilities2.getInstance()
                    .showOwnerContactDetails(object, activity, false, "summaryShortListed");
          } else {
            requestOwnerContact();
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
        // The id is appended directly to the contacted-user URL, the same way as in
        // requestOwnerContact.
        return ApiUrls.contactedUserUrl + AppController.getInstance().selectedPropertyId;
      }
    }.postFormForString(Request.Method.GET);
  }

  @Override
  public int getItemCount() {
    return items.size();
  }

  @Override
  public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
    super.onAttachedToRecyclerView(recyclerView);
  }

  @Override
  public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
    // The cast holds because onCreateViewHolder only creates SummaryViewHolder instances.
    final SummaryViewHolder shortListViewHolder = (SummaryViewHolder) holder;
    shortListViewHolder.headerView.setText(items.get(position).getHeaderText());
    shortListViewHolder.rentView.setText(items.get(position).getRent());
    shortListViewHolder.timestampView.setText(items.get(position).getTimestamp());

    // With no picture URL the load is skipped and the image view is cleared.
    if (!TextUtils.isEmpty(items.get(position).getPropertyPic())) {
      // Loads the picture at a 150 by 150 target size.
      Glide.with(activity)
          .load(items.get(position).getPropertyPic())
          .apply(
              new RequestOptions().override(150, 150)
              )
          .into(shortListViewHolder.propertyImage);
    } else {
      // Clearing removes any image left from the item this recycled holder showed before.
      Glide.with(activity).clear(shortListViewHolder.propertyImage);
    }
    // All three icons are set on every bind because holders are reused between items.
    shortListViewHolder.activeIcon.setImageResource(R.drawable.liveactivity_recent_more_tab_filled);
    shortListViewHolder.statusIcon.setImageResource(R.drawable.nb_ic_tick_highlight);
    shortListViewHolder.lockIcon.setImageResource(R.drawable.lockicon);

    // Active items show only the contact icon. Inactive items show the disabled lock and a banner
    // saying the listing is gone. statusIcon, the call_icon view, is hidden in both cases.
    if (items.get(position).isPropertyActive()) {

      shortListViewHolder.inactiveBanner.setVisibility(View.INVISIBLE);
      shortListViewHolder.actionView.setVisibility(View.INVISIBLE);
      shortListViewHolder.lockIcon.setVisibility(View.INVISIBLE);
      shortListViewHolder.activeIcon.setVisibility(View.VISIBLE);
      shortListViewHolder.statusIcon.setVisibility(View.GONE);
    } else {
      shortListViewHolder.activeIcon.setVisibility(View.INVISIBLE);

      shortListViewHolder.statusIcon.setVisibility(View.GONE);
      shortListViewHolder.lockIcon.setVisibility(View.VISIBLE);
      shortListViewHolder.lockIcon.setEnabled(false);

      shortListViewHolder.inactiveBanner.setVisibility(View.VISIBLE);
      // A base type containing "buy", ignoring case, gets the no-longer-for-sale text. Any other
      // base type gets the rent text.
      if (AppUtilities2.containsIgnoreCase(items.get(position).getBaseType(), "buy")) {
        shortListViewHolder.actionView.setText(
            shortListViewHolder.itemView.getContext().getString(R.string.no_longer_for_sale));
      } else {
        shortListViewHolder.actionView.setText(
            shortListViewHolder.itemView.getContext().getString(R.string.no_longer_for_rent));
      }
      shortListViewHolder.actionView.setVisibility(View.VISIBLE);
    }
  }

  @NonNull
  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(
      @NonNull ViewGroup viewGroup, int pos) {
    CrashLogger.logError("avery", "onCreateViewHolder " + pos);
    View view =
        LayoutInflater.from(viewGroup.getContext())
            .inflate(
                R.layout.nb_item_summary_shortlist_item,
                viewGroup,
                false);
    final SummaryViewHolder holder = new SummaryViewHolder(view);

    // Listeners are attached once per holder and read the holder's position at click time, so a
    // recycled holder acts on the item it currently shows.
    view.setOnClickListener(
        new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            itemClickListener.onItemClick(v, holder.getPosition());
          }
        });

    final ImageView activeIcon = (ImageView) view.findViewById(R.id.active_icon);

    activeIcon.setOnClickListener(
        new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            CrashLogger.logError(
                "avery",
                "Summary Shortlisted adapter onClick "
                    + holder.getPosition()
                    + " "
                    + items.get(holder.getPosition()).getHeaderText());
            AppController.getInstance().selectedPropertyId =
                items.get(holder.getPosition()).getPropertyId();
            // The selected id is written to AppController before requestOwnerDetails, because
            // request handling reads it back from there.
            final String baseType = items.get(holder.getAdapterPosition()).getBaseType();

            AppUtilities2.getInstance()
                .trackShortlistEvent(
                    items.get(holder.getAdapterPosition()),
                    GoogleAnalyticsEventCategory.EC_CONTACT_OWNER,
                    GoogleAnalyticsEventAction.EA_CONTACT_OWNER_ATTEMPTED,
                    "shortlist");
            // The icon itself is passed so it stays disabled while this request is in flight.
            requestOwnerDetails(
                AppController.getInstance().selectedPropertyId,
                baseType,
                items.get(holder.getAdapterPosition()),
                activeIcon);
          }
        });

    ImageView callContactIcon = (ImageView) view.findViewById(R.id.call_icon);
    callContactIcon.setOnClickListener(
        new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            // checkOwnerContacted and requestOwnerContact get the property only through these
            // AppController fields, so they must be set before the call.
            AppController.getInstance().selectedPropertyId =
                items.get(holder.getPosition()).getPropertyId();
            AppController.getInstance().selectedTitle = items.get(holder.getPosition()).getHeaderText();
            checkOwnerContacted();
          }
        });
    // Taps on this inner layout are handled by its own listener and open the detail screen, with
    // the item's property id and base type as extras. They do not reach the root view's item
    // listener.
    RelativeLayout cardHolder = (RelativeLayout) view.findViewById(R.id.layout_application_items);
    cardHolder.setOnClickListener(
            new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                Intent i = new Intent(activity, PropertyInDetailActivity.class);
                i.putExtra("propertyId", items.get(holder.getPosition()).getPropertyId());
                i.putExtra("baseType", items.get(holder.getPosition()).getBaseType());
                activity.startActivity(i);
              }
      });
    return holder;
  }

  /**
   * Looks up the card's views once at creation. statusIcon is bound to the same call_icon view
   * that onCreateViewHolder gives the owner-check listener.
   */
  public static class SummaryViewHolder extends RecyclerView.ViewHolder {
    TextView headerView;
    TextView actionView;
    TextView timestampView;
    TextView rentView;
    ImageView propertyImage;
    CardView cardView;
    ImageView activeIcon, lockIcon, statusIcon;
    RelativeLayout inactiveBanner;

    SummaryViewHolder(View itemView) {
      super(itemView);
      cardView = (CardView) itemView.findViewById(R.id.card_holder);
      timestampView = (TextView) itemView.findViewById(R.id.timestamp);
      rentView = (TextView) itemView.findViewById(R.id.rent);
      headerView = (TextView) itemView.findViewById(R.id.header_title);
      actionView = (TextView) itemView.findViewById(R.id.active);
      propertyImage = (ImageView) itemView.findViewById(R.id.property_image);
      activeIcon = (ImageView) itemView.findViewById(R.id.active_icon);
      lockIcon = (ImageView) itemView.findViewById(R.id.lock_icon);
      statusIcon = (ImageView) itemView.findViewById(R.id.call_icon);
      inactiveBanner = (RelativeLayout) itemView.findViewById(R.id.layout_property_inactive);
    }
  }
}
