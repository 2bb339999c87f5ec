/*
 * Backs a RecyclerView timeline of past property activity, picking one of three card layouts per
 * row from each item's type code (2 shortlisted, 3 contacted, 4 searched). onCreateViewHolder
 * wires click handlers once per holder, and onBindViewHolder fills in text, images and active or
 * inactive styling. Each click handler reads the item at the holder's current position and stores
 * the chosen property or search in AppController shared fields before starting a network flow,
 * because the request methods read those fields rather than taking them as arguments. Contacting
 * an owner goes either through checkContactStatus, which falls through to postContactOwner when
 * the owner was not yet contacted, or through contactOwnerFromShortlist, which routes on the
 * server's message code; subscribeToAlerts posts the selected search as a requirement alert.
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
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.selrezo.app.AppController;
import com.selrezo.app.R;
import com.selrezo.app.activities.ChangeMobileNumberActivity;
import com.selrezo.app.activities.ChatActivity;
import com.selrezo.app.activities.ContactOwnerSuccessActivity;
import com.selrezo.app.activities.HybridGenericActivity;
import com.selrezo.app.activities.NBLauncherActivity;
import com.selrezo.app.activities.NbMyPlanActivity;
import com.selrezo.app.activities.PropertyInDetailActivity;
import com.selrezo.app.models.GoogleAnalyticsEventAction;
import com.selrezo.app.models.GoogleAnalyticsEventCategory;
import com.selrezo.app.models.NBDashboardSuperClassItem;
import com.selrezo.app.models.NBSummaryContactedItem;
import com.selrezo.app.models.NBSummarySearchedItem;
import com.selrezo.app.models.NBSummaryShortlistItem;
import com.selrezo.app.utilities.AppPreferences;
import com.selrezo.app.utilities.AppUtilities2;
import com.selrezo.app.utilities.ApiRequestHandler;
import com.selrezo.app.utilities.CrashLogger;
import com.selrezo.app.utilities.OnItemClickListener;
import com.selrezo.app.utilities.ApiUrls;
import app.livenotification.remote.BaseTypeCallback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TimelineAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = "m1";
    /**
     * Hosting activity, used as the context for intents, image loading and dialogs, and as the
     * target of setResult, finish and overridePendingTransition in the contact-owner flow.
     */
    FragmentActivity activity;
    /**
     * Raw list of NBDashboardSuperClassItem subclasses; every access casts the element to the
     * class matching its type code, so an element whose class disagrees with its getProperty_type
     * value fails with a ClassCastException on bind or click.
     */
    List items;
    FragmentManager fragmentManager;
    OnItemClickListener listener;
    /**
     * Written by postContactOwner just before it starts its request and read back by that
     * request's getUrl; no other method uses it.
     */
    String requestUrl;
    /**
     * May be null; it is only consulted in the LIMIT_EXCEEDED branch of contactOwnerFromShortlist,
     * where it receives the base type of the property being contacted.
     */
    BaseTypeCallback callback;

    /**
     * items is stored by reference, so removals made by the shortlist header-image click also
     * change the caller's list; items must not be null, since its size is logged first.
     */
    public TimelineAdapter(FragmentManager fragmentManager, List items, OnItemClickListener listener, FragmentActivity activity, BaseTypeCallback callback) {
        CrashLogger.logError(TAG, "NBTimelineAdapter nbRecentViewsItems.size() " + items.size());
        this.items = items;
        this.fragmentManager = fragmentManager;
        this.listener = listener;
        this.activity = activity;
        this.callback = callback;
    }

    /**
     * Returns the item's getProperty_type code; any exception (a position past the end of items,
     * or an element that is not an NBDashboardSuperClassItem) yields -1, which onCreateViewHolder
     * sends to its default branch and onBindViewHolder leaves unbound.
     */
    @Override
    public int getItemViewType(int position) {
        CrashLogger.logError("devtag", "getItemViewType position " + position);
        int itemViewType = -1;
        try {
            itemViewType = ((NBDashboardSuperClassItem) items.get(position)).getProperty_type();
        } catch (Exception e) {
            return itemViewType;
        }
        return itemViewType;
    }

    /**
     * The row count is the sum of three shared AppController lists, not items.size(); for example
     * 2 views, 1 shortlist and 3 contacted entries give 6 rows. items has to stay in step with
     * this total, which is why the shortlist removal click also removes the item from
     * viewsLabelText.
     */
    @Override
    public int getItemCount() {
        CrashLogger.logError("devtag", "getItemViewType getItemCount " + AppController.getInstance().viewsLabelText.size() + AppController.getInstance().shortlistsLabelText.size() + AppController.getInstance().contactedLabelText.size());
        return AppController.getInstance().viewsLabelText.size() + AppController.getInstance().shortlistsLabelText.size() + AppController.getInstance().contactedLabelText.size();
    }

    /**
     * Caches the views of item_summary_contacted_layout so onBindViewHolder does not search the
     * view tree again on every bind.
     */
    public static class SummaryContactedViewHolder extends RecyclerView.ViewHolder {

        TextView headerText;
        TextView timestamp;
        TextView rent;
        TextView ownerName;
        TextView ownerPhone;
        ImageView propertyImage;
        RelativeLayout inactiveLayer;
        TextView actionText;
        ImageView closeIcon;
        CardView card;


        SummaryContactedViewHolder(View itemView) {
            super(itemView);

            CrashLogger.logError(TAG, "SummaryContactedViewHolder const");
            card = itemView.findViewById(R.id.summary_card_view);
            headerText = itemView.findViewById(R.id.timeline_contacted_header_text);
            timestamp = itemView.findViewById(R.id.timeline_contacted_timeStamp);
            rent = itemView.findViewById(R.id.timeline_contacted_rent);
            ownerName = itemView.findViewById(R.id.timeline_contacted_ownerName);
            ownerPhone = itemView.findViewById(R.id.timeline_contacted_ownerPhone);
            // Overlay shown over the card when the property is no longer active; onBindViewHolder
            // toggles it between VISIBLE and INVISIBLE.
            inactiveLayer = itemView.findViewById(R.id.timeline_ccontacted_inactive_property_layout);
            actionText = itemView.findViewById(R.id.timeline_contacted_statusText);
            CrashLogger.logError(TAG, "SummaryContactedViewHolder const  2");
            propertyImage = itemView.findViewById(R.id.timeline_contacted_propertyPicture);
            // Same summary_close view that onCreateViewHolder hides and wires for the contacted
            // type; onBindViewHolder decides whether it reappears.
            closeIcon = itemView.findViewById(R.id.summary_close);
            CrashLogger.logError(TAG, "SummaryContactedViewHolder const  3");
        }
    }

    /**
     * Caches the views of item_summary_shortlisted_layout; several ids (summary_close,
     * timeline_ccontacted_inactive_property_layout, timeline_contacted_statusText) are shared with
     * the contacted layout, so the shortlisted layout must define them as well.
     */
    public static class SummaryShortlistViewHolder extends RecyclerView.ViewHolder {

        TextView headerText;
        TextView timestamp;
        TextView rent;
        TextView address;
        ImageView propertyImage;
        ImageView closeIcon;
        ImageView statusIcon;
        RelativeLayout propertyLayout;
        ImageView deleteIcon;
        TextView actionText;
        CardView card;


        SummaryShortlistViewHolder(View itemView) {
            super(itemView);
            CrashLogger.logError(TAG, "SummaryShortListedViewHolder 1111");
            card = itemView.findViewById(R.id.summary_card_view);
            headerText = (TextView) itemView.findViewById(R.id.timeline_shortlisted_header_text);
            timestamp = (TextView) itemView.findViewById(R.id.timeline_shortlisted_timeStamp);
            rent = (TextView) itemView.findViewById(R.id.timeline_shortlisted_rent);
            address = (TextView) itemView.findViewById(R.id.timeline_shortlisted_address);
            propertyImage = (ImageView) itemView.findViewById(R.id.timeline_shortlisted_propertyPicture);
            closeIcon = itemView.findViewById(R.id.summary_close);
            statusIcon = itemView.findViewById(R.id.summary_status_icon);
            deleteIcon = itemView.findViewById(R.id.summary_delete);
            // This is the inactive overlay, not the clickable R.id.propertyLayout that
            // onCreateViewHolder uses to open the property detail.
            propertyLayout = itemView.findViewById(R.id.timeline_ccontacted_inactive_property_layout);
            CrashLogger.logError(TAG, "SummaryShortListedViewHolder 22222");
            actionText = itemView.findViewById(R.id.timeline_contacted_statusText);


        }
    }


    /**
     * Caches the views of item_summary_searched_layout; the link and subscribe label are looked up
     * again in onCreateViewHolder to attach listeners.
     */
    public static class SummarySearchedViewHolder extends RecyclerView.ViewHolder {

        TextView timestamp;
        TextView localityText;
        TextView localityLink;
        TextView subscribeText;
        CardView card;


        SummarySearchedViewHolder(View itemView) {
            super(itemView);
            CrashLogger.logError(TAG, "SummaryContactedViewHolder const");
            card = itemView.findViewById(R.id.summary_card_view);
            timestamp = itemView.findViewById(R.id.timeline_searched_timeStamp);
            localityText = itemView.findViewById(R.id.timeline_searched_local_description);
            subscribeText = itemView.findViewById(R.id.timeline_searched_subscribe_label);
            localityLink = itemView.findViewById(R.id.timeine_searched_action_localts_link);
            CrashLogger.logError(TAG, "SummaryContactedViewHolder const  2");

            CrashLogger.logError(TAG, "SummaryContactedViewHolder const  3");
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }


    /**
     * Listeners are attached here once per holder, not per bind; they resolve the item at click
     * time through getPosition or getAdapterPosition, so they keep pointing at the right item
     * after the holder is recycled and rebound to another position.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {


        RecyclerView.ViewHolder holder;
        View view;
        switch (viewType) {

            // Shortlisted card: close icon contacts the owner, delete icon goes through
            // checkContactStatus, header image removes the shortlist and the property area opens
            // the detail screen.
            case 2:
                /**
                 * Passing our inflated layout to the ViewHolder for TimelineShortlist cards
                 */
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_summary_shortlisted_layout, parent, false);
                holder = new SummaryShortlistViewHolder(view);

                final SummaryShortlistViewHolder shortlistHolder = (SummaryShortlistViewHolder) holder;

                // Hidden at creation; onBindViewHolder makes it visible again only for active
                // properties.
                shortlistHolder.closeIcon
                        .setVisibility(View.GONE);
                shortlistHolder.closeIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        CrashLogger.logError(TAG, "TimelineAdapter PROPERTY_SHORTLISTED onClick " + shortlistHolder.getPosition() + " " + ((NBSummaryShortlistItem) items.get(shortlistHolder.getPosition())).getHeaderText());
                        // Stored first because contactOwnerFromShortlist reads selectedPropertyId
                        // for its success analytics, while the request URL uses the propertyId
                        // argument.
                        AppController.getInstance().selectedPropertyId = ((NBSummaryShortlistItem) items.get(shortlistHolder.getPosition())).getPropertyId();

                        // Logs the contact attempt for this item before the request is sent; the
                        // later response handler logs the outcome under a different source label.
                        AppUtilities2.getInstance().trackShortlistEvent((NBSummaryShortlistItem) items.get(shortlistHolder.getAdapterPosition()), GoogleAnalyticsEventCategory.EC_CONTACT_OWNER, GoogleAnalyticsEventAction.EA_CONTACT_OWNER_ATTEMPTED, "shortlist");
                        contactOwnerFromShortlist(AppController.getInstance().selectedPropertyId, ((NBSummaryShortlistItem) items.get(shortlistHolder.getPosition())).getBaseType(), (NBSummaryShortlistItem) items.get(shortlistHolder.getPosition()));
                    }
                });

                // Hidden here, and onBindViewHolder also sets it to GONE on every bind for this
                // type.
                shortlistHolder.deleteIcon
                        .setVisibility(View.GONE);
                shortlistHolder.deleteIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CrashLogger.logError(TAG, "lolololol00000");
                        // The item is read once into a local so the id, title and RM user id all
                        // come from the same position.
                        NBSummaryShortlistItem nbSummaryShortlistItem = (NBSummaryShortlistItem) items.get(shortlistHolder.getAdapterPosition());
                        CrashLogger.logError(TAG, "TimelineAdapter PROPERTY_CONTACTED onClick    22 " + shortlistHolder.getPosition() + " " + nbSummaryShortlistItem.getHeaderText());
                        AppController.getInstance().selectedPropertyId = nbSummaryShortlistItem.getPropertyId();
                        AppController.getInstance().selectedPropertyTitle = nbSummaryShortlistItem.getHeaderText();
                        // Id and title must be set before this call, because checkContactStatus
                        // builds its URL from selectedPropertyId.
                        checkContactStatus(nbSummaryShortlistItem.getRmUserId());
                    }
                });
                // Unshortlist click: tells the server to unmark the property, then drops the item
                // locally from both items and viewsLabelText so getItemCount and items shrink
                // together.
                ImageView headerImage = view.findViewById(R.id.timeline_shortlisted_header_image);
                headerImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CrashLogger.logError(TAG, "lolololol0000011111 " + items.size());

                        CrashLogger.logError(TAG, "timelineShortlistedViewHeaderImage clicked");
                        CrashLogger.logError(TAG, "TimelineAdapter timelineShortlistedViewHeaderImage onClick    22 " + shortlistHolder.getPosition() + " " + ((NBSummaryShortlistItem) items.get(shortlistHolder.getPosition())).getHeaderText());
                        AppController.getInstance().selectedPropertyId = ((NBSummaryShortlistItem) items.get(shortlistHolder.getPosition())).getPropertyId();
                        AppUtilities2.getInstance().toggleShortlist(AppController.getInstance().selectedPropertyId, "unmark");

                        CrashLogger.logError(TAG, "lolololol0000011111 before " + items.size() + " " + AppController.getInstance().viewsLabelText.size());
                        // Fetched before the removal, because removing shifts every later element
                        // down by one and the position would then point at the next item.
                        NBSummaryShortlistItem summaryShortlistItem = (NBSummaryShortlistItem) items.get(shortlistHolder.getPosition());
                        items.remove(shortlistHolder.getPosition());
                        // List.remove(Object) matches by equals; if the item is not in
                        // viewsLabelText it returns false and getItemCount stays at its old value.
                        boolean contactedItemsDeleted = AppController.getInstance().viewsLabelText.remove(summaryShortlistItem);
                        CrashLogger.logError(TAG, "lolololol0000011111 after " + contactedItemsDeleted + " " + AppController.getInstance().viewsLabelText.contains(summaryShortlistItem) + " " + items.size() + " " + AppController.getInstance().viewsLabelText.size());
                        // A full refresh rebinds every row, since removing one row shifts the
                        // positions of all rows below it.
                        notifyDataSetChanged();

                    }
                });
                // Opens the property detail with the item's propertyId and baseType extras; the
                // same pair is passed for contacted cards.
                RelativeLayout propertyLayout = view.findViewById(R.id.propertyLayout);
                propertyLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CrashLogger.logError("devtag", "propertyLayout is clicked ");

                        Intent intent = new Intent(activity, PropertyInDetailActivity.class);
                        intent.putExtra("propertyId", ((NBSummaryShortlistItem) items.get(shortlistHolder.getPosition())).getPropertyId());
                        intent.putExtra("baseType", ((NBSummaryShortlistItem) items.get(shortlistHolder.getPosition())).getBaseType());
                        activity.startActivity(intent);


                    }
                });


                break;
            // Contacted card: the close icon restarts the contact flow through checkContactStatus
            // and the card body opens the property detail.
            case 3:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_summary_contacted_layout, parent, false);
                holder = new SummaryContactedViewHolder(view);

                final SummaryContactedViewHolder contactedHolder = (SummaryContactedViewHolder) holder;

                ImageView contactedcloseIcon = view.findViewById(R.id.summary_close);
                // Hidden at creation; onBindViewHolder shows it only for active properties whose
                // page value is not "1".
                contactedcloseIcon.setVisibility(View.GONE);
                contactedcloseIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Title and id go into shared fields before checkContactStatus, which
                        // reads selectedPropertyId for its URL and for the chat start.
                        NBSummaryContactedItem nbSummaryContactedItem = (NBSummaryContactedItem) items.get(contactedHolder.getAdapterPosition());
                        CrashLogger.logError(TAG, "TimelineAdapter PROPERTY_CONTACTED onClick " + contactedHolder.getPosition() + " " + nbSummaryContactedItem.getHeaderText());
                        AppController.getInstance().selectedPropertyId = nbSummaryContactedItem.getPropertyId();
                        AppController.getInstance().selectedPropertyTitle = nbSummaryContactedItem.getHeaderText();
                        checkContactStatus(nbSummaryContactedItem.getRmUserId());
                    }
                });
                RelativeLayout cContactedRelativeLayout = view.findViewById(R.id.cContactedRelativeLayout);
                cContactedRelativeLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(activity, PropertyInDetailActivity.class);
                        intent.putExtra("propertyId", ((NBSummaryContactedItem) items.get(contactedHolder.getPosition())).getPropertyId());
                        intent.putExtra("baseType", ((NBSummaryContactedItem) items.get(contactedHolder.getPosition())).getBaseType());
                        activity.startActivity(intent);
                    }
                });

                break;

            // Searched card: the locality link reopens the search through the launcher, and both
            // the add image and the subscribe label subscribe to alerts.
            case 4:

                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_summary_searched_layout, parent, false);
                holder = new SummarySearchedViewHolder(view);

                final SummarySearchedViewHolder searchedHolder = (SummarySearchedViewHolder) holder;

                ImageView searchedCloseIcon = view.findViewById(R.id.timeline_searched_close);
                searchedCloseIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });

                TextView localityLink = view.findViewById(R.id.timeine_searched_action_localts_link);
                localityLink.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Set before the launcher is started, so the flag is already in place when
                        // that activity runs.
                        AppController.getInstance().openedFromTimeline = true;
                        Intent intent = new Intent(activity, NBLauncherActivity.class);
                        // REORDER_TO_FRONT brings an existing launcher instance forward instead of
                        // stacking a new copy on top of the back stack.
                        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                        intent.putExtra("deeplink", "http://www.homes.example" + ((NBSummarySearchedItem) items.get(searchedHolder.getPosition())).getLocalitySearchURL());
                        activity.startActivity(intent);
                    }
                });

                // Both subscribe controls store the item in selectedSearchedItem first, because
                // subscribeToAlerts reads that shared field for its params and its success toast;
                // calling it without setting the field would use a stale or null item.
                view.findViewById(R.id.timeline_searched_add_image).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CrashLogger.logError(TAG, "timelineSubscribeImage is clicked");
                        AppController.getInstance().selectedSearchedItem = (NBSummarySearchedItem) items.get(searchedHolder.getPosition());
                        subscribeToAlerts();
                    }
                });
                view.findViewById(R.id.timeline_searched_subscribe_label).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CrashLogger.logError(TAG, "timelineSubscribeText is clicked");
                        AppController.getInstance().selectedSearchedItem = (NBSummarySearchedItem) items.get(searchedHolder.getPosition());
                        subscribeToAlerts();
                    }
                });
                break;
            // Any other code, including -1 from getItemViewType, gets a contacted layout with no
            // listeners attached, and onBindViewHolder has no case for it, so the row stays
            // unbound.
            default:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_summary_contacted_layout, parent, false);
                holder = new SummaryContactedViewHolder(view);

        }

        return holder;


    }

    /**
     * Switches on holder.getItemViewType(), the same code passed to onCreateViewHolder, so the
     * cast below always matches the holder class created for it.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        switch (holder.getItemViewType()) {
            case 2:

                CrashLogger.logError(TAG, "onBindViewHolder PROPERTY_SHORTLISTED 00000");
                SummaryShortlistViewHolder summaryShortlistViewHolder = (SummaryShortlistViewHolder) holder;
                CrashLogger.logError(TAG, "onBindViewHolder PROPERTY_SHORTLISTED 1111");
                summaryShortlistViewHolder.headerText.setText(((NBSummaryShortlistItem) items.get(position)).getHeaderText());
                CrashLogger.logError(TAG, "onBindViewHolder PROPERTY_SHORTLISTED 2222");
                summaryShortlistViewHolder.timestamp.setText(((NBSummaryShortlistItem) items.get(position)).getTimestamp());
                summaryShortlistViewHolder.rent.setText(((NBSummaryShortlistItem) items.get(position)).getRent());
                summaryShortlistViewHolder.address.setText(((NBSummaryShortlistItem) items.get(position)).getAddress());
                // An empty picture URL clears the view, and Glide's clear cancels any load still
                // pending from an earlier bind of this recycled holder, so an old image cannot
                // arrive later over the new row.
                if (!TextUtils.isEmpty(((NBSummaryShortlistItem) items.get(position)).getPropertyPic())) {
                    Glide.with(activity).load(((NBSummaryShortlistItem) items.get(position)).getPropertyPic()).into(summaryShortlistViewHolder.propertyImage);
                } else {
                    Glide.with(activity).clear(summaryShortlistViewHolder.propertyImage);
                    summaryShortlistViewHolder.propertyImage.setImageDrawable(null);
                }
                // Icons are reset on every bind because a recycled holder may have last shown an
                // item with the opposite active state.
                summaryShortlistViewHolder.closeIcon.setImageResource(R.drawable.active_summary_tick_icon);
                summaryShortlistViewHolder.deleteIcon.setImageResource(R.drawable.active_summary_delete_icon);
                summaryShortlistViewHolder.statusIcon.setImageResource(R.drawable.disabled_summary_delete_icon);
                summaryShortlistViewHolder.deleteIcon.setVisibility(View.GONE);
                // Active property: overlay, status text and status icon are hidden and the tick
                // close icon is shown for contacting the owner.
                if (((NBSummaryShortlistItem) items.get(position)).isPropertyActive()) {
                    summaryShortlistViewHolder.propertyLayout.setVisibility(View.INVISIBLE);
                    summaryShortlistViewHolder.actionText.setVisibility(View.INVISIBLE);
                    summaryShortlistViewHolder.statusIcon.setVisibility(View.GONE);
                    summaryShortlistViewHolder.closeIcon.setVisibility(View.VISIBLE);
                } else {
                    summaryShortlistViewHolder.closeIcon.setVisibility(View.INVISIBLE);
                    summaryShortlistViewHolder.statusIcon.setVisibility(View.VISIBLE);
                    summaryShortlistViewHolder.statusIcon.setEnabled(false);
                    summaryShortlistViewHolder.propertyLayout.setVisibility(View.VISIBLE);
                    // A base type matched against "buy" by AppUtilities2.containsIgnoreCase shows
                    // the sold-out text; any other base type shows rented-out.
                    if (AppUtilities2.containsIgnoreCase(((NBSummaryShortlistItem) items.get(position)).getBaseType(), "buy")) {
                        summaryShortlistViewHolder.actionText.setText(summaryShortlistViewHolder.itemView.getContext().getString(R.string.sold_out));
                    } else {
                        summaryShortlistViewHolder.actionText.setText(summaryShortlistViewHolder.itemView.getContext().getString(R.string.rented_out));
                    }
                    summaryShortlistViewHolder.actionText.setVisibility(View.VISIBLE);
                }
                break;

            case 3:
                SummaryContactedViewHolder summaryContactedViewHolder = (SummaryContactedViewHolder) holder;
                summaryContactedViewHolder.headerText.setText(((NBSummaryContactedItem) items.get(position)).getHeaderText());
                summaryContactedViewHolder.timestamp.setText(((NBSummaryContactedItem) items.get(position)).getTimestamp());
                summaryContactedViewHolder.rent.setText(((NBSummaryContactedItem) items.get(position)).getRent());
                summaryContactedViewHolder.ownerName.setText(((NBSummaryContactedItem) items.get(position)).getOwnerName());
                summaryContactedViewHolder.ownerPhone.setText(((NBSummaryContactedItem) items.get(position)).getOwnerPhone());
                if (!TextUtils.isEmpty(((NBSummaryContactedItem) items.get(position)).getPropertyPic())) {
                    Glide.with(activity).load(((NBSummaryContactedItem) items.get(position)).getPropertyPic()).into(summaryContactedViewHolder.propertyImage);
                } else {
                    Glide.with(activity).clear(summaryContactedViewHolder.propertyImage);
                    summaryContactedViewHolder.propertyImage.setImageDrawable(null);
                }
                // Active contacted property: a page value of "1" hides the close icon; any other
                // value, including null, shows an enabled delete icon.
                if (((NBSummaryContactedItem) items.get(position)).isPropertyActive()) {
                    String page = ((NBSummaryContactedItem) items.get(position)).getPage();
                    if (page != null && page.equals("1")) {
                        summaryContactedViewHolder.closeIcon.setVisibility(View.GONE);
                    } else {
                        summaryContactedViewHolder.closeIcon.setImageResource(R.drawable.active_summary_delete_icon);
                        summaryContactedViewHolder.closeIcon.setEnabled(true);
                        summaryContactedViewHolder.closeIcon.setVisibility(View.VISIBLE);
                    }
                    summaryContactedViewHolder.inactiveLayer.setVisibility(View.INVISIBLE);
                    summaryContactedViewHolder.actionText.setVisibility(View.INVISIBLE);
                } else {
                    // Inactive contacted property: the icon stays but is disabled and greyed, and
                    // the overlay with sold-out or rented-out text covers the card.
                    summaryContactedViewHolder.closeIcon.setImageResource(R.drawable.disabled_summary_delete_icon);
                    summaryContactedViewHolder.inactiveLayer.setVisibility(View.VISIBLE);
                    summaryContactedViewHolder.closeIcon.setEnabled(false);
                    if (AppUtilities2.containsIgnoreCase(((NBSummaryContactedItem) items.get(position)).getBaseType(), "buy")) {
                        summaryContactedViewHolder.actionText.setText(summaryContactedViewHolder.itemView.getContext().getString(R.string.sold_out));
                    } else {
                        summaryContactedViewHolder.actionText.setText(summaryContactedViewHolder.itemView.getContext().getString(R.string.rented_out));
                    }
                    summaryContactedViewHolder.actionText.setVisibility(View.VISIBLE);

                }
                break;

            // Builds "<bhk>, <furnishing> in <locality>" from whichever parts are present; with
            // both empty the text is just the locality name, and with only a bhk value it becomes
            // "<formatted bhk> in <locality>".
            case 4:
                CrashLogger.logError(TAG, "onBindViewHolder PROPERTY_SEARCHED 00000");
                SummarySearchedViewHolder summarySearchedViewHolder = (SummarySearchedViewHolder) holder;

                CrashLogger.logError(TAG, "onBindViewHolder PROPERTY_SEARCHED 1111");
                summarySearchedViewHolder.timestamp.setText(((NBSummarySearchedItem) items.get(position)).getTimestamp());
                CrashLogger.logError(TAG, "onBindViewHolder PROPERTY_SEARCHED 2222");

                String localityDescription = "";
                // getBhkType and getFurnishingType must not return null, since equals is called on
                // them directly.
                if (!((NBSummarySearchedItem) items.get(position)).getBhkType().equals("")) {
                    localityDescription = AppUtilities2.formatBhkLabel("" + ((NBSummarySearchedItem) items.get(position)).getBhkType());
                }
                if (!((NBSummarySearchedItem) items.get(position)).getFurnishingType().equals("")) {
                    // The comma separator is added only when a bhk part came first, so a
                    // furnishing-only description has no leading comma.
                    if (!TextUtils.isEmpty(localityDescription))
                        localityDescription += ", ";
                    localityDescription = localityDescription + "" + ((NBSummarySearchedItem) items.get(position)).getFurnishingType();
                    // formatFurnishing runs over the whole combined string, including any bhk
                    // label already in it, not only over the furnishing part.
                    localityDescription = AppUtilities2.formatFurnishing(localityDescription);
                }
                if (!TextUtils.isEmpty(localityDescription)) {
                    // Strips one trailing comma, for example "X," becomes "X", before the locality
                    // is appended.
                    localityDescription = localityDescription.replaceAll(",$", "");
                }
                // When no bhk or furnishing text exists the locality stands alone with no " in "
                // prefix.
                if (localityDescription.equals(""))
                    localityDescription = localityDescription + "" + ((NBSummarySearchedItem) items.get(position)).getLocalityName();
                else
                    localityDescription = localityDescription + " in " + ((NBSummarySearchedItem) items.get(position)).getLocalityName();
                summarySearchedViewHolder.localityText.setText(localityDescription);
                break;
        }
    }

    /**
     * Asks the server whether the user already contacted this property's owner: if so, it opens a
     * chat when an RM user id exists, or otherwise the owner contact flow in its not-new mode; if
     * not, it goes on to postContactOwner. A malformed response is only printed, so nothing
     * visible happens.
     */
    private void checkContactStatus(final String rmUserId) {
        CrashLogger.logError(TAG, "ownerContactedAlready");
        ApiRequestHandler apiRequestHandler = new ApiRequestHandler() {
            @Override
            public void onJsonResponse(JSONObject volleyResponse) {
            }

            @Override
            public void onStringResponse(String stringResponse) {
                CrashLogger.logError(TAG, "checkContactLimitStatus response " + stringResponse);
                try {
                    JSONObject response = new JSONObject(stringResponse);
                    JSONObject data = response.getJSONObject("data");
                    // getBoolean throws if "contacted" is missing or not a boolean, and the catch
                    // below then ends the flow silently.
                    if (data.getBoolean("contacted")) {
                        AppController.getInstance().accountType = "Owner";
                        // The chat path is taken for any non-empty RM user id; an empty or null id
                        // falls back to the owner contact flow with the raw response.
                        if (!TextUtils.isEmpty(rmUserId)) {
                            ChatActivity.startChatWithProperty(activity, rmUserId, AppController.getInstance().selectedPropertyId, "timeline");
                        } else {
                            AppUtilities2.getInstance().openOwnerContactFlow(response, activity, false, "timeline");
                        }
                    } else {
                        postContactOwner(rmUserId);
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
                // The URL reads selectedPropertyId at request time, so the caller must set it
                // before calling checkContactStatus.
                return ApiUrls.contactedUserUrl + AppController.getInstance().selectedPropertyId;
            }
        };
        // The HTTP method is passed in here; this status check is sent as GET.
        apiRequestHandler.postFormForString(Request.Method.GET);
    }

    /**
     * Sends the contact request for selectedPropertyId with the stored user details, logs the
     * outcome, and on a "success" message routes on data.message: LIMIT_EXCEEDED opens the plan
     * screen, PHONE_NOTVERIFIED and PHONE_NOTVERIFIED_NRI open number verification, and anything
     * else opens the chat or owner contact flow.
     */
    private void postContactOwner(final String rmUserId) {
        AppUtilities2.getInstance().sendFirebaseContentEvent(GoogleAnalyticsEventCategory.EWC_CONTACT_OWNER_SIGNIN_INITIATED);/*Contact owner is initialized */
        requestUrl = ApiUrls.contactActivityUrl;
        requestUrl += AppController.getInstance().selectedPropertyId;
        ApiRequestHandler apiRequestHandler = new ApiRequestHandler() {
            @Override
            public void onJsonResponse(JSONObject volleyResponse) {
            }

            @Override
            public void onStringResponse(String stringResponse) {
                CrashLogger.logError(TAG, "postcallOwner response " + stringResponse);
                // A null response returns before dismissLoading, so a loading indicator shown
                // elsewhere stays up in that case.
                if (stringResponse == null) return;
                try {
                    JSONObject response = new JSONObject(stringResponse);
                    // data is read as a string and parsed again, so it must hold a JSON object, or
                    // a string containing one.
                    JSONObject json_data = new JSONObject(response.getString("data"));


                    String resultContactOwner = json_data.optString("sent");
                    // The action is the EA_CONTACT_OWNER_ prefix plus the "sent" value, lowercased
                    // in trackTimelineEvent; a missing "sent" key leaves just the prefix.
                    trackTimelineEvent(GoogleAnalyticsEventCategory.EC_CONTACT_OWNER, GoogleAnalyticsEventAction.EA_CONTACT_OWNER_ + resultContactOwner);

                    AppUtilities2.getInstance().dismissLoading();

                    String result = response.getString("message");
                    // contains rather than equals, so any message with "success" inside it takes
                    // this branch; other messages end the flow after the loading is dismissed.
                    if (result.contains("success")) {

                        HashMap<String, Object> flurryEventParams = new HashMap<String, Object>();
                        flurryEventParams.put("propertyId", "" + AppController.getInstance().selectedPropertyId);
                        flurryEventParams.put("userId", "" + AppController.getInstance().currentUserId);
                        AppUtilities2.getInstance().sendLocalyticsEvent("ContactOwnerSuccess", flurryEventParams);
                        // ownerPhoneText is keyed by property id; if this property is missing, the
                        // whole map is cleared, and the owner list is fetched again only when
                        // ownerFlowEnabled is set.
                        if (!AppController.getInstance().ownerPhoneText.containsKey(AppController.getInstance().selectedPropertyId)) {
                            AppController.getInstance().ownerPhoneText.clear();
                            if (AppController.getInstance().ownerFlowEnabled) {
                                AppUtilities2.getInstance().fetchOwnerListForChat(ApiUrls.userProfileContactsUrl);
                            }
                        }
                        try {
                            // getString throws when data has no "message"; the inner catch absorbs
                            // that, so none of the routing below runs.
                            if (json_data.getString("message").equals("LIMIT_EXCEEDED")) {
                                AppUtilities2.getInstance().sendFirebaseContentEvent("ContactOwner_upgradeplan");
                                Intent intent = new Intent(activity, NbMyPlanActivity.class);

                                activity.startActivity(intent);
                            } else if ("PHONE_NOTVERIFIED".equals(json_data.getString("message"))) {/* number is not verified */
                                Intent intent = new Intent(activity, ChangeMobileNumberActivity.class);
                                activity.startActivity(intent);
                            } else if ("PHONE_NOTVERIFIED_NRI".equals(json_data.getString("message"))) {/* missed call for nri is not verified*/
                                Intent intent = new Intent(activity, ChangeMobileNumberActivity.class);
                                intent.putExtra("NRI_MISSED_CALL", json_data.optString("nriContactNumber"));
                                activity.startActivity(intent);
                            } else {/* open the chat or the owner contact flow */

                                // Fallback for every other message: a non-empty RM user id opens
                                // the chat, otherwise the owner contact flow runs in its
                                // new-contact mode.
                                AppController.getInstance().accountType = "Owner";
                                if (!TextUtils.isEmpty(rmUserId)) {
                                    ChatActivity.startChatWithProperty(activity, rmUserId, AppController.getInstance().selectedPropertyId, "timeline");
                                } else {

                                    AppUtilities2.getInstance().openOwnerContactFlow(response, activity, true, "timeline");
                                }

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public Map<String, String> buildParams() {
                Map<String, String> params = super.buildParams();
                // Starts from super.buildParams() and adds the stored email, phone, name and
                // current user id.
                params.put("email", AppPreferences.getUserEmail());
                params.put("phone", AppPreferences.getUserMobile());
                params.put("name", AppPreferences.getUserName());
                params.put("userId", AppController.getInstance().currentUserId);
                return params;
            }

            @Override
            public String getUrl() {
                // Reads the requestUrl field set at the top of postContactOwner; concatenation
                // with "" turns a null field into the text "null".
                return "" + requestUrl;
            }

        };
        apiRequestHandler.postFormForString(Request.Method.GET);
    }

    /**
     * Contacts the owner straight from a shortlist card behind a modal, non-cancelable progress
     * dialog, then routes on data.message: SENT opens the success screen, LIMIT_EXCEEDED and
     * NO_PLAN_SELECTED open a plan screen, and other codes handle pending or verification cases.
     * Each path of both callbacks ends by dismissing the dialog.
     */
    private void contactOwnerFromShortlist(String propertyId, String baseType, NBSummaryShortlistItem nbSummaryShortlistItem) {
        final ProgressDialog mProgressDialog = new ProgressDialog(activity);
        mProgressDialog.setMessage(activity.getString(R.string.str_dialog_message));
        mProgressDialog.setCancelable(false);
        mProgressDialog.show();

        AppUtilities2.getInstance().sendFirebaseContentEvent(GoogleAnalyticsEventCategory.EWC_CONTACT_OWNER_SIGNIN_INITIATED);/* contact owner flow is started */
        // Captured as a final local by the anonymous handler, so this method does not share
        // requestUrl with postContactOwner.
        final String url = ApiUrls.contactActivityUrl + propertyId;

        CrashLogger.logError("devtag", "postcallOwner " + url);
        ApiRequestHandler apiRequestHandler = new ApiRequestHandler() {
            @Override
            public void onJsonResponse(JSONObject volleyResponse) {
            }

            @Override
            public Map<String, String> buildParams() {
                // Builds a fresh map instead of starting from super.buildParams(), so only these
                // four fields are sent.
                Map<String, String> params = new HashMap<>();
                params.put("email", AppPreferences.getUserEmail());
                params.put("phone", AppPreferences.getUserMobile());
                params.put("name", AppPreferences.getUserName());
                params.put("userId", AppController.getInstance().currentUserId);
                return params;
            }

            @Override
            public String getUrl() {
                return "" + url;
            }

            @Override
            public void onStringResponse(String stringResponse) {
                CrashLogger.logError("devtag", "postcallOwner response " + stringResponse);
                if (stringResponse == null) {
                    if (mProgressDialog.isShowing()) {
                        mProgressDialog.dismiss();
                    }
                    return;
                }
                try {
                    JSONObject response = new JSONObject(stringResponse);
                    JSONObject json_data = new JSONObject(response.getString("data"));
                    // Stores the server's askDetails flag; when the key is absent the stored flag
                    // is reset to false rather than left as it was.
                    if (json_data.has("askDetails")) {
                        AppPreferences.setAskDetail(json_data.optBoolean("askDetails"));
                    } else {
                        AppPreferences.setAskDetail(false);
                    }

                    String resultContactOwner = json_data.optString("sent");
                    AppUtilities2.getInstance().trackShortlistEvent(nbSummaryShortlistItem, GoogleAnalyticsEventCategory.EC_CONTACT_OWNER, GoogleAnalyticsEventAction.EA_CONTACT_OWNER_ + resultContactOwner, "timeline_timeline");
                    String result = response.getString("message");
                    // Matched with contains, like postContactOwner; an "Unknown account" message
                    // shows a dialog instead, and any other message skips both branches.
                    if (result.contains("success")) {

                        HashMap<String, Object> flurryEventParams = new HashMap<String, Object>();
                        flurryEventParams.put("propertyId", "" + AppController.getInstance().selectedPropertyId);
                        flurryEventParams.put("userId", "" + AppController.getInstance().currentUserId);
                        AppUtilities2.getInstance().sendLocalyticsEvent("ContactOwnerSuccess", flurryEventParams);

                        try {
                            // Sent: sets result code 1 with "Message Sent" on the hosting
                            // activity, logs one pair of events chosen by searchCategory (202 Buy,
                            // 201 Rent, 203 Pg, any other value Flatmate), refreshes the owner
                            // cache if this property is missing from it, then opens the success
                            // screen.
                            if (json_data.getString("message").equals("SENT")) {

                                AppUtilities2.getInstance().sendFirebaseContentEvent("ContactOwner_sent"); /* Owner details are sent */

                                Intent intent = new Intent();
                                intent.putExtra("message", "Message Sent");
                                activity.setResult(1, intent);
                                if (AppController.getInstance().searchCategory == 202) {
                                    AppUtilities2.getInstance().trackAnalyticsEvent(GoogleAnalyticsEventCategory.EC_CONTACT_OWNER, "Sent-Buy", new HashMap<>());
                                    AppUtilities2.getInstance().trackAnalyticsEvent(GoogleAnalyticsEventCategory.EC_CONTACT_OWNER, GoogleAnalyticsEventAction.EA_CONTACT_SUCCESS_LIST_BUY, new HashMap<>());
                                } else if (AppController.getInstance().searchCategory == 201) {
                                    AppUtilities2.getInstance().trackAnalyticsEvent(GoogleAnalyticsEventCategory.EC_CONTACT_OWNER, "Sent-Rent", new HashMap<>());
                                    AppUtilities2.getInstance().trackAnalyticsEvent(GoogleAnalyticsEventCategory.EC_CONTACT_OWNER, GoogleAnalyticsEventAction.EA_CONTACT_SUCCESS_LIST_RENT, new HashMap<>());
                                } else if (AppController.getInstance().searchCategory == 203) {
                                    AppUtilities2.getInstance().trackAnalyticsEvent(GoogleAnalyticsEventCategory.EC_CONTACT_OWNER, "Sent-Pg", new HashMap<>());
                                    AppUtilities2.getInstance().trackAnalyticsEvent(GoogleAnalyticsEventCategory.EC_CONTACT_OWNER, GoogleAnalyticsEventAction.EA_CONTACT_SUCCESS_LIST_PG, new HashMap<>());
                                } else {

                                    AppUtilities2.getInstance().trackAnalyticsEvent(GoogleAnalyticsEventCategory.EC_CONTACT_OWNER, "Sent-Flatmate", new HashMap<>());
                                    AppUtilities2.getInstance().trackAnalyticsEvent(GoogleAnalyticsEventCategory.EC_CONTACT_OWNER, GoogleAnalyticsEventAction.EA_CONTACT_SUCCESS_LIST_FLATMATE, new HashMap<>());
                                }
                                // Unlike postContactOwner, the owner list is fetched again here
                                // regardless of ownerFlowEnabled.
                                if (!AppController.getInstance().ownerPhoneText.containsKey(AppController.getInstance().selectedPropertyId)) {
                                    AppController.getInstance().ownerPhoneText.clear();
                                    AppUtilities2.getInstance().fetchOwnerListForChat(ApiUrls.userProfileContactsUrl);
                                }
                                ContactOwnerSuccessActivity.startWithMessage(activity, "Owner Details Sent", json_data.optString("message"), propertyId, baseType, json_data.optString("userPlan"), false);


                            } else if (json_data.getString("message").equals("LIMIT_EXCEEDED")) {

                                // The callback hears the base type before any screen opens; a null
                                // callback is skipped.
                                if (callback != null)
                                    callback.onBaseTypeSelected(baseType);
                                AppUtilities2.getInstance().sendFirebaseContentEvent("ContactOwner_upgradeplan");
                                if (AppController.getInstance().searchCategory == 202) {
                                    AppUtilities2.getInstance().trackAnalyticsEvent(GoogleAnalyticsEventCategory.EC_CONTACT_OWNER, "OOC-Buy", new HashMap<>());
                                } else if (AppController.getInstance().searchCategory == 201) {
                                    AppUtilities2.getInstance().trackAnalyticsEvent(GoogleAnalyticsEventCategory.EC_CONTACT_OWNER, "OOC-Rent", new HashMap<>());
                                } else if (AppController.getInstance().searchCategory == 203) {
                                    AppUtilities2.getInstance().trackAnalyticsEvent(GoogleAnalyticsEventCategory.EC_CONTACT_OWNER, "OOC-Pg", new HashMap<>());
                                } else {
                                    AppUtilities2.getInstance().trackAnalyticsEvent(GoogleAnalyticsEventCategory.EC_CONTACT_OWNER, "OOC-Flatmate", new HashMap<>());

                                }
                                // Plan routing: either commercial base type, compared
                                // case-insensitively, shows a bottom sheet; otherwise the hybrid
                                // plan screen opens when the configuration enables it, and the
                                // plan activity with source "contact_owner" opens when it does
                                // not.
                                if ("COMMERCIAL_RENT".equalsIgnoreCase(baseType) || "COMMERCIAL_BUY".equalsIgnoreCase(baseType)) {
                                    AppUtilities2.showWhatsappBottomSheet(activity, null);
                                } else if (AppPreferences.getConfiguration().getEnableHybridResidentialPlans()) {
                                    //launch hybrid res owner plan screen
                                    AppPreferences.setNbParam("from:contact_owner");
                                    HybridGenericActivity.start(activity, AppPreferences.getPlanUrls().getNb_residential_tenant_url());
                                } else {
                                    Intent intent = new Intent(activity, NbMyPlanActivity.class);
                                    intent.putExtra("source", "contact_owner");
                                    activity.startActivity(intent);
                                }

                            } else if (json_data.getString("message").equals("NO_PLAN_SELECTED")) {
                                /*updating events of the ga*/

                                AppUtilities2.getInstance().sendFirebaseContentEvent("ContactOwner_chooseplan");
                                // Same searchCategory mapping as LIMIT_EXCEEDED; this branch
                                // differs only in its event name and in not notifying the
                                // callback.
                                if (AppController.getInstance().searchCategory == 202) {
                                    AppUtilities2.getInstance().trackAnalyticsEvent(GoogleAnalyticsEventCategory.EC_CONTACT_OWNER, "OOC-Buy", new HashMap<>());
                                } else if (AppController.getInstance().searchCategory == 201) {
                                    AppUtilities2.getInstance().trackAnalyticsEvent(GoogleAnalyticsEventCategory.EC_CONTACT_OWNER, "OOC-Rent", new HashMap<>());
                                } else if (AppController.getInstance().searchCategory == 203) {
                                    AppUtilities2.getInstance().trackAnalyticsEvent(GoogleAnalyticsEventCategory.EC_CONTACT_OWNER, "OOC-Pg", new HashMap<>());
                                } else {
                                    AppUtilities2.getInstance().trackAnalyticsEvent(GoogleAnalyticsEventCategory.EC_CONTACT_OWNER, "OOC-Flatmate", new HashMap<>());

                                }
                                if ("COMMERCIAL_RENT".equalsIgnoreCase(baseType) || "COMMERCIAL_BUY".equalsIgnoreCase(baseType)) {
                                    AppUtilities2.showWhatsappBottomSheet(activity, null);
                                } else if (AppPreferences.getConfiguration().getEnableHybridResidentialPlans()) {
                                    //launch hybrid res plan screen
                                    AppPreferences.setNbParam("from:contact_owner");
                                    HybridGenericActivity.start(activity, AppPreferences.getPlanUrls().getNb_residential_tenant_url());
                                } else {
                                    Intent intent = new Intent(activity, NbMyPlanActivity.class);
                                    intent.putExtra("source", "contact_owner");
                                    activity.startActivity(intent);
                                }
                            } else {/*under process*/
                                /*updating events of the ga*/

                                AppUtilities2.getInstance().sendFirebaseContentEvent("ContactOwner_underprocess");
                                // A substring match on BROKER_NOTVERIFIED shows the
                                // pending-delivery success screen with an empty result message;
                                // PHONE_NOTVERIFIED_NRI must match exactly, and any other code
                                // records only the under-process event.
                                if (json_data.getString("message").contains("BROKER_NOTVERIFIED")) {
                                    if (AppController.getInstance().searchCategory == 202) {
                                        AppUtilities2.getInstance().trackAnalyticsEvent(GoogleAnalyticsEventCategory.EC_CONTACT_OWNER, "UnderProcess-Buy", new HashMap<>());
                                    } else if (AppController.getInstance().searchCategory == 201) {
                                        AppUtilities2.getInstance().trackAnalyticsEvent(GoogleAnalyticsEventCategory.EC_CONTACT_OWNER, "UnderProcess-Rent", new HashMap<>());
                                    } else if (AppController.getInstance().searchCategory == 203) {
                                        AppUtilities2.getInstance().trackAnalyticsEvent(GoogleAnalyticsEventCategory.EC_CONTACT_OWNER, "UnderProcess-Pg", new HashMap<>());
                                    } else {
                                        AppUtilities2.getInstance().trackAnalyticsEvent(GoogleAnalyticsEventCategory.EC_CONTACT_OWNER, "UnderProcess-Flatmate", new HashMap<>());

                                    }
                                    Intent intent = new Intent();
                                    intent.putExtra("message", "");
                                    activity.setResult(1, intent);

                                    ContactOwnerSuccessActivity.startWithMessage(activity, "Owner details will be sent to your email/mobile soon.", json_data.optString("message"), propertyId, baseType, json_data.optString("userPlan"), false);

                                } else if ("PHONE_NOTVERIFIED_NRI".equals(json_data.getString("message"))) {
                                    Intent intent = new Intent(activity, ChangeMobileNumberActivity.class);
                                    intent.putExtra("NRI_MISSED_CALL", json_data.optString("nriContactNumber"));
                                    activity.startActivity(intent);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else if (response.getString("message").contains("Unknown account")) {
                        response.getString("message");
                        AlertDialog alertDialog = new AlertDialog.Builder(activity).create();
                        alertDialog.setMessage("Information mismatch,Go to login screen");
                        alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                activity.setResult(12);
                            }
                        });

                        alertDialog.show();
                    }
                    // Runs for every response that parses, whichever branch was taken, before the
                    // dialog is dismissed.
                    activity.overridePendingTransition(R.anim.no_change, R.anim.slide_out_to_bottom);

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Reached after the inner and outer JSON catches as well, so a malformed response
                // still releases the modal dialog.
                if (mProgressDialog != null) {
                    if (mProgressDialog.isShowing()) {
                        mProgressDialog.dismiss();
                    }
                }
            }

            // A null error message shows a toast and returns at once; a message containing
            // "refused" sets result code 1, finishes the hosting activity and plays the slide-out
            // animation; every path dismisses the dialog.
            @Override
            public void onError(VolleyError volleyError) {
                CrashLogger.logError("devtag", "onResponse error" + volleyError.getMessage());
                if (volleyError.getMessage() == null) {
                    AppUtilities2.getInstance().showToastAtOffset("Server Error,Please try again", activity, 60);
                    if (mProgressDialog != null) {
                        if (mProgressDialog.isShowing()) {
                            mProgressDialog.dismiss();
                        }
                    }
                    return;
                }
                // Other non-null messages are only printed and logged, with no toast.
                if (volleyError.getMessage().contains("refused")) {
                    Intent intent = new Intent();
                    intent.putExtra("message", "conection error, please try again");
                    activity.setResult(1, intent);
                    activity.finish();
                    activity.overridePendingTransition(R.anim.no_change, R.anim.slide_out_to_bottom);
                }
                volleyError.printStackTrace();
                CrashLogger.logError("devtag", "contact owner onErrorResponse " + volleyError);

                if (mProgressDialog != null) {
                    if (mProgressDialog.isShowing()) {
                        mProgressDialog.dismiss();
                    }
                }
            }
        };
        apiRequestHandler.postFormForString(Request.Method.GET);
    }


    /**
     * Posts the search held in selectedSearchedItem as a requirement alert; that field must be
     * non-null before this call, since both buildParams and the success toast dereference it.
     */
    public void subscribeToAlerts() {
        ApiRequestHandler apiRequestHandler = new ApiRequestHandler() {
            @Override
            public void onJsonResponse(JSONObject volleyResponse) {
            }

            @Override
            public void onStringResponse(String stringResponse) {
                CrashLogger.logError(TAG, "onResponse postDataToServer  Unsubscribe  " + stringResponse);

                try {
                    JSONObject response = new JSONObject(stringResponse);
                    // getString throws when "message" is absent, so the catch below then shows no
                    // toast at all.
                    String result = response.getString("message");
                    // An exact "success" shows the subscribed toast; the toast below then also
                    // runs, so a successful call shows two toasts.
                    if (result.equals("success")) {
                        AppUtilities2.getInstance().showToast("You have successfully subscribed to " + AppController.getInstance().selectedSearchedItem.getLocalityName() + " alerts", activity, 112);
                    }
                    // The fallback string appears only when "message" exists but is empty, since a
                    // missing key already threw above.
                    if (!TextUtils.isEmpty(response.optString("message"))) {
                        AppUtilities2.getInstance().showToastAtOffset(response.getString("message"), activity, 112);
                    } else {
                        AppUtilities2.getInstance().showToastAtOffset(activity.getString(R.string.str_Requirement_Alert_Success_Message), activity, 112);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public Map<String, String> buildParams() {
                Map<String, String> params = super.buildParams();
                params.put("name", "" + AppPreferences.getUserName());
                params.put("phone", "" + AppPreferences.getUserMobile());
                params.put("email", "" + AppPreferences.getUserEmail());
                params.put("locality", AppController.getInstance().selectedSearchedItem.getLocalityName());
                // A sharedAccomodation of "0" sends APARTMENT with a bhk type; any other value
                // sends SHARED with normalized tenant and accommodation types instead.
                params.put("propertyType", "" + ((AppController.getInstance().selectedSearchedItem.getSharedAccomodation().equals("0")) ? "APARTMENT" : "SHARED"));
                if (AppController.getInstance().selectedSearchedItem.getSharedAccomodation().equals("0")) {
                    params.put("type", "" + AppUtilities2.getBhkType(AppController.getInstance().selectedSearchedItem.getBhkType()));
                } else {
                    params.put("tenantType", "" + AppUtilities2.getInstance().normalizeValue(AppController.getInstance().selectedSearchedItem.getTenantType()));
                    params.put("accomodationType", "" + AppUtilities2.getInstance().normalizeValue(AppController.getInstance().selectedSearchedItem.getAccomodationType()));
                }
                params.put("latitude", "" + AppController.getInstance().selectedSearchedItem.getLat());
                params.put("longitude", "" + AppController.getInstance().selectedSearchedItem.getLng());
                // The same fixed budget value is sent for every subscription, whatever the
                // searched item holds.
                params.put("budget", "200000");
                params.put("city", "" + AppPreferences.getSelectedCity().getKeyWithNullCheck());
                return params;
            }

            @Override
            public String getUrl() {
                return "" + ApiUrls.requirementAlertUrl;
            }
        };
        // Sent as POST, unlike the contact requests above, which all use GET.
        apiRequestHandler.postFormForString(Request.Method.POST);
    }


    /**
     * This method is for sending the timeline events
     */
    private void trackTimelineEvent(String category, String action) {
        // Lowercases the action and attaches a fixed service label, so for example an action of
        // "X_TRUE" is recorded as "x_true" under "timeline_timeline_chat".
        HashMap<String, String> label = new HashMap<>();
        label.put("service", "timeline_timeline_chat");
        AppUtilities2.getInstance().trackEventWithParams(category, action.toLowerCase(), new HashMap<>(), label);
    }

}
