/*
 * Lists properties the user has contacted, one RecyclerView row per NBSummaryContactedItem, and
 * turns the chat button into a two-step contact flow against the server. Tapping chat stores the
 * property id and header text in the AppController singleton. requestOwnerContacted then asks
 * whether the owner was already contacted: if so it opens hybrid chat, direct chat or contact
 * details, and if not it calls requestContactOwner. requestContactOwner posts the user's details
 * and routes to the upgrade, phone-verification, chat or contact-details screen depending on the
 * reply. The status area opens the property's detail screen, and a tap elsewhere on the row goes
 * to the OnItemClickListener.
 */
package com.selrezo.app.adapters;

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

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.selrezo.app.AppController;
import com.selrezo.app.R;
import com.selrezo.app.activities.ChangeMobileNumberActivity;
import com.selrezo.app.activities.ChatActivity;
import com.selrezo.app.activities.HybridGenericActivity;
import com.selrezo.app.activities.NbMyPlanActivity;
import com.selrezo.app.activities.PropertyInDetailActivity;
import com.selrezo.app.fragments.DisguiseOtpDialog;
import com.selrezo.app.models.GoogleAnalyticsEventCategory;
import com.selrezo.app.models.NBSummaryContactedItem;
import com.selrezo.app.utilities.AppPreferences;
import com.selrezo.app.utilities.ApiRequestHandler;
import com.selrezo.app.utilities.AppUtilities2;
import com.selrezo.app.utilities.CrashLogger;
import com.selrezo.app.utilities.OnItemClickListener;
import com.selrezo.app.utilities.ApiUrls;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SummaryContactedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The caller's list; every bind and every click handler indexes into it by position.
     */
    List<NBSummaryContactedItem> items;
    OnItemClickListener itemListener;
    DisguiseOtpDialog fragmentHelper = new DisguiseOtpDialog();
    FragmentActivity activity;
    /**
     * Built by requestContactOwner just before its request and read back by that request's getUrl.
     */
    String requestUrl;

    public SummaryContactedAdapter(List<NBSummaryContactedItem> items, OnItemClickListener itemListener, FragmentActivity activity) {
        CrashLogger.logError("devlog", "NBSummaryContactedAdapter ");
        this.items = items;
        this.itemListener = itemListener;
        this.activity = activity;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Only defers to the base class; nothing extra happens on attach.
     */
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        // The cast holds because onCreateViewHolder builds only this holder type, whatever the
        // viewType.
        SummaryContactedViewHolder holder = (SummaryContactedViewHolder) viewHolder;

        holder.ownerNameText.setText(items.get(position).getOwnerName());
        holder.rentText.setText(items.get(position).getRent());
        holder.timestampText.setText(items.get(position).getTimestamp());
        holder.ownerPhoneText.setText(items.get(position).getOwnerPhone());
        // Copied onto the holder; the chat-button visibility check at the end of this method reads
        // it from there.
        holder.showChatOption = items.get(position).getShowChatOption();

        // With a picture URL, the preview drawable serves as both placeholder and error image.
        // Without one, any pending Glide load into this recycled view is cleared and the drawable
        // emptied, so an earlier row's picture does not remain.
        if (!TextUtils.isEmpty(items.get(position).getPropertyPic())) {
            Glide.with(activity).setDefaultRequestOptions(new RequestOptions().error(R.drawable.preview).placeholder(R.drawable.preview)).load(items.get(position).getPropertyPic()).into(holder.propertyImage);
        } else {
            Glide.with(activity).clear(holder.propertyImage);
            holder.propertyImage.setImageDrawable(null);
        }

        // Active properties get the normal chat icon, an enabled button and a hidden overlay and
        // status label. Inactive ones get the inactive icon, a disabled button, the overlay and a
        // status label.
        if (items.get(position).isPropertyActive()) {
            holder.chatButton.setImageResource(R.drawable.call_chat);
            holder.chatButton.setEnabled(true);
            holder.inactiveOverlay.setVisibility(View.INVISIBLE);
            holder.statusText.setVisibility(View.INVISIBLE);
        } else {
            holder.chatButton.setImageResource(R.drawable.ic_call_chat_inactive);
            holder.inactiveOverlay.setVisibility(View.VISIBLE);
            holder.chatButton.setEnabled(false);
            // The label reads "sold" when containsIgnoreCase matches the base type against "buy",
            // and "rented out" otherwise.
            if (AppUtilities2.containsIgnoreCase(items.get(position).getBaseType(), "buy")) {
                holder.statusText.setText(holder.itemView.getContext().getString(R.string.sold));
            } else {
                holder.statusText.setText(holder.itemView.getContext().getString(R.string.rented_out));
            }
            holder.statusText.setVisibility(View.VISIBLE);
        }

        // Applied after the active check, so a hidden chat option hides the button whether or not
        // the property is active.
        if (!holder.showChatOption) {
            holder.chatButton.setVisibility(View.GONE);
        } else {
            holder.chatButton.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        CrashLogger.logError("devlog", "onCreateViewHolder " + viewType);
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.new_nb_summary_contacted_item, parent, false);
        // final so the anonymous click handlers below can reference the holder.
        final SummaryContactedViewHolder holder = new SummaryContactedViewHolder(itemView);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getPosition is read at tap time, so the index reflects where the row sits when
                // tapped.
                itemListener.onItemClick(v, holder.getPosition());
            }
        });

        // The chat button is looked up from the row view here, so its handler is set once per
        // created row rather than on every bind.
        ImageView imageView = itemView.findViewById(R.id.chat_button_image);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    CrashLogger.logError("devlog", "Summary contacted adapter onClick " + holder.getPosition() + " " + items.get(holder.getPosition()).getHeaderText());
                    NBSummaryContactedItem item = items.get(holder.getAdapterPosition());
                    // The id and header text go into the shared AppController before the request,
                    // because requestOwnerContacted reads the property id from there rather than
                    // taking it as an argument.
                    AppController.getInstance().currentPropertyId = item.getPropertyId();
                    AppController.getInstance().currentHeaderText = (item.getHeaderText());
                    requestOwnerContacted(item.getRmUserId());
                } catch (Exception e) {
                }
            }
        });

        // Tapping the status area opens the property's detail screen with its id and base type
        // passed as the extras propertyId and baseType.
        RelativeLayout layout = itemView.findViewById(R.id.status_container);

        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    CrashLogger.logError("devlog", "Summary contacted adapter onClick " + holder.getPosition() + " " + items.get(holder.getPosition()).getHeaderText());
                    Intent i = new Intent(activity, PropertyInDetailActivity.class);
                    i.putExtra("propertyId", items.get(holder.getPosition()).getPropertyId());
                    i.putExtra("baseType", items.get(holder.getPosition()).getBaseType());
                    activity.startActivity(i);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        return holder;
    }


    /**
     * Asks the server whether this user has already contacted the property's owner. The property
     * id is copied once into a final local, so both callbacks use it even if the shared field
     * changes before the reply arrives.
     */
    private void requestOwnerContacted(final String rmUserId) {
        CrashLogger.logError("devlog", "ownerContactedAlready");
        final String propertyId = AppController.getInstance().currentPropertyId;
        new ApiRequestHandler() {

            @Override
            public String getUrl() {
                // The property id is appended to the contacted-user path; the form carries only
                // the base parameters.
                return com.selrezo.app.utilities.ApiUrls.contactedUserUrl + propertyId;
            }

            @Override
            public void onJsonResponse(JSONObject jObj) {
            }

            @Override
            public void onStringResponse(String response) {
                CrashLogger.logError("devlog", "checkContactLimitStatus response " + response);
                try {
                    // Expects a body shaped like {"data":{"contacted":true}}; a missing key throws
                    // JSONException, which is only printed, so the tap then has no visible effect.
                    JSONObject jObj = new JSONObject(response);
                    JSONObject data = jObj.getJSONObject("data");
                    boolean contacted = data.getBoolean("contacted");

                    if (contacted) {
                        AppController.getInstance().contactedUserType = ("Owner");
                        // Already contacted: in the configured hybrid chat URL, @userId is
                        // replaced by the user id and @groupId by the property id, an underscore
                        // and the user id, so property 42 and user 7 give group 42_7. Without
                        // hybrid chat, a non-empty rmUserId opens direct chat; otherwise contact
                        // details are shown from this response.
                        if (AppPreferences.getConfiguration().getShouldDisplayHybridChat()) {
                            String url = AppPreferences.getConfiguration().getHybridChatUrl().replace("@userId", AppPreferences.getUserId())
                                    .replace("@groupId", propertyId + "_" + AppPreferences.getUserId());
                            HybridGenericActivity.start(activity, url);
                        } else if (!TextUtils.isEmpty(rmUserId)) {
                            ChatActivity.startChatWithProperty(activity, rmUserId, propertyId, "summaryContacted");
                        } else
                            AppUtilities2.getInstance().showContactDetails(jObj,activity, false,"summaryContacted");
                    } else {
                        // Not yet contacted: the id is written back to the shared field because
                        // requestContactOwner builds its URL from that field.
                        AppController.getInstance().currentPropertyId = propertyId;
                        requestContactOwner(rmUserId);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public Map<String, String> buildParams() {
                Map<String, String> params = super.buildParams();
                return params;
            }
        }.postFormForString(0);

    }

    /**
     * Registers a contact request for the current property, sending the user's details, then picks
     * a screen from the message nested in the reply. Before the request, an event marking the
     * start of the owner contact is sent.
     */
    private void requestContactOwner(final String rmUserId) {
        AppUtilities2.getInstance().sendFirebaseContentEvent(GoogleAnalyticsEventCategory.EWC_CONTACT_OWNER_SIGNIN_INITIATED);
        // Built in the field before the request starts; getUrl returns it when the handler makes
        // the call.
        requestUrl = ApiUrls.contactActivityUrl;
        requestUrl += AppController.getInstance().currentPropertyId;
        new ApiRequestHandler() {
            @Override
            public String getUrl() {
                return "" + requestUrl;
            }

            @Override
            public void onJsonResponse(JSONObject obj) {
            }

            @Override
            public void onStringResponse(String response) {
                CrashLogger.logError("devlog", "postcallOwner response " + response);
                // A null body is ignored.
                if (response == null) {
                    return;
                }
                try {
                    JSONObject jObj = new JSONObject(response);
                    // data is read with getString and parsed again, which accepts either an
                    // embedded JSON string or a nested object; the loading indicator is dismissed
                    // only after both parses succeed.
                    JSONObject data = new JSONObject(jObj.getString("data"));
                    AppUtilities2.getInstance().dismissLoading();
                    // Nothing further happens unless the top-level message contains "success"; a
                    // ContactOwnerSuccess event carrying the property and user ids is then sent.
                    if (jObj.getString("message").contains("success")) {
                        Map<String, String> myScreenValues = new HashMap<>();
                        myScreenValues.put("propertyId", "" + AppController.getInstance().currentPropertyId);
                        myScreenValues.put("userId", "" + AppController.getInstance().userId);
                        AppUtilities2.getInstance().sendLocalyticsEvent("ContactOwnerSuccess", myScreenValues);
                        // When the current property is not in the contacted map, the map is
                        // emptied and, if chat is enabled, the owner contact list is fetched from
                        // the user-profile contacts URL.
                        if (!AppController.getInstance().contactedPropertyMap.containsKey(AppController.getInstance().currentPropertyId)) {
                            AppController.getInstance().contactedPropertyMap.clear();
                            if (AppController.getInstance().chatEnabled) {
                                AppUtilities2.getInstance().fetchOwnerListForChat(ApiUrls.userProfileContactsUrl);
                            }
                        }
                        // LIMIT_EXCEEDED opens the plan screen and PHONE_NOTVERIFIED the
                        // mobile-number screen. PHONE_NOTVERIFIED_NRI opens the same screen with
                        // the returned nriContactNumber as an extra. Any other message opens chat
                        // when rmUserId is non-empty, and otherwise shows contact details.
                        if (data.getString("message").equals("LIMIT_EXCEEDED")) {
                            AppUtilities2.getInstance().sendFirebaseContentEvent("ContactOwner_upgradeplan");
                            Intent intent = new Intent(activity, NbMyPlanActivity.class);
                            activity.startActivity(intent);
                        } else if ("PHONE_NOTVERIFIED".equals(data.getString("message"))) {
                            Intent intentMobile = new Intent(activity, ChangeMobileNumberActivity.class);
                            activity.startActivity(intentMobile);

                        } else if ("PHONE_NOTVERIFIED_NRI".equals(data.getString("message"))) {
                            Intent intentMobile = new Intent(activity, ChangeMobileNumberActivity.class);
                            intentMobile.putExtra("NRI_MISSED_CALL", data.optString("nriContactNumber"));
                            activity.startActivity(intentMobile);
                        } else {
                            AppController.getInstance().contactedUserType = "Owner";

                            if (!TextUtils.isEmpty(rmUserId)) {
                                ChatActivity.startChatWithProperty(activity, rmUserId, AppController.getInstance().currentPropertyId, "summaryContacted");
                            } else {
                                AppUtilities2.getInstance().showContactDetails(jObj, activity, true, "summaryContacted");
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public Map<String, String> buildParams() {

                // Adds to the base form parameters the email, phone and name stored in
                // AppPreferences and the user id held by AppController, read when the form is
                // built.
                Map<String, String> params = super.buildParams();
                params.put("email", AppPreferences.getUserEmail());
                params.put("phone", AppPreferences.getUserMobile());
                params.put("name", AppPreferences.getUserName());
                params.put("userId", AppController.getInstance().userId);
                return params;
            }
        }.postFormForString(0);

    }

    /**
     * Holds the views of a single contacted-property row.
     */
    public static class SummaryContactedViewHolder extends RecyclerView.ViewHolder {
        CardView cardView;
        TextView timestampText, rentText, ownerNameText, ownerPhoneText, statusText;
        ImageView chatButton, propertyImage;
        /**
         * Set from the item on each bind; onBindViewHolder then reads it to choose the chat
         * button's visibility.
         */
        Boolean showChatOption;
        RelativeLayout inactiveOverlay;
        /**
         * Finds each child view once, when the row is created; the adapter attaches the click
         * handlers and looks up the chat button and status area separately.
         */
        SummaryContactedViewHolder(View itemView) {
            super(itemView);
            cardView = (CardView) itemView.findViewById(R.id.card_view);
            timestampText = (TextView) itemView.findViewById(R.id.timestamp_text);
            rentText = (TextView) itemView.findViewById(R.id.rent_text);
            ownerNameText = (TextView) itemView.findViewById(R.id.owner_name_text);
            ownerPhoneText = (TextView) itemView.findViewById(R.id.owner_ph_text);
            statusText = (TextView) itemView.findViewById(R.id.status_text);
            inactiveOverlay = (RelativeLayout) itemView.findViewById(R.id.inactive_overlay);
            propertyImage = (ImageView) itemView.findViewById(R.id.contacted_property_image);
            chatButton = (ImageView) itemView.findViewById(R.id.chat_button_image);
        }
    }

}
