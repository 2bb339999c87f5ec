/*
 * Shows each lead as a card in a RecyclerView: property title, subtitle, price, relative update
 * time, a property image, a status line chosen from the lead's state, and badges for unseen,
 * high-demand and photo-less leads. Row taps, the action views inside a card and the items of the
 * card's overflow menu all become calls on the single IndexListener. Each call carries the row's
 * adapter position, read at click time. PopupMenuOpenListener builds the overflow menu, and
 * PopupMenuItemListener maps its item clicks onto the listener. The adapter keeps the caller's
 * list reference, so edits to that list appear only after a notify call on this adapter.
 */
package com.selrezo.app.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.selrezo.app.R;
import com.selrezo.app.models.PropertyItem;
import com.selrezo.app.models.RMLead;
import com.selrezo.app.utilities.AppUtilities2;

import java.util.ArrayList;

import org.json.JSONArray;

import callbacks2.IndexListener;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;

public class LeadAdapter extends RecyclerView.Adapter<LeadAdapter.LeadViewHolder> {

    Context context;
    IndexListener listener;

    /**
     * Replaced by the caller's list in the constructor; getItemCount and every bind read this
     * reference.
     */
    ArrayList<RMLead> leads = new ArrayList<>();
    FragmentManager fragmentManager;
    /**
     * Shared image options reused by every bind. The constructor adds a center-crop transform and
     * then a rounded-corner transform once.
     */
    RequestOptions requestOptions = new RequestOptions();

    public LeadAdapter(Context context, FragmentManager fragmentManager, ArrayList<RMLead> leads, IndexListener indexListener) {
        this.context = context;
        this.leads = leads;
        this.listener = indexListener;
        this.fragmentManager = fragmentManager;
        // RoundedCorners takes its radius in pixels, so the corners are 6 px on any screen
        // density.
        this.requestOptions = this.requestOptions
                .transform(new CenterCrop(),
                        new RoundedCorners(6)
                );
    }

    @Override
    public int getItemCount() {
        return leads.size();
    }

    @Override
    public void onBindViewHolder(final LeadViewHolder holder, final int position) {
        // Every lead must have a non-null property item, or binding throws here.
        holder.titleText.setText(leads.get(position).getPropertyItem().getPropertyTitle());
        holder.subtitleText.setText(leads.get(position).getPropertyItem().getSubTitle());
        holder.priceText.setText(leads.get(position).getPropertyItem().getPrice());
        // Joins the localized last-updated label and the relative time with a single space.
        holder.updatedText.setText(context.getString(R.string.last_updated)+" "+AppUtilities2.getTimeAgo(leads.get(position).getLastUpdatedTime()));

        String image = leads.get(position).getPropertyItem().getPropertyImage(PropertyItem.ImageType.MEDIUM);

        // When there is a URL, the property-type drawable serves as both placeholder and error
        // image. When there is none, that drawable is loaded directly, so every bind loads
        // something into the image view.
        if (!TextUtils.isEmpty(image))
            Glide.with(context)
                    .load(image).apply(new RequestOptions().error(leads.get(position).getPropertyItem().getTypeImage()).placeholder(leads.get(position).getPropertyItem().getTypeImage()))
                    .apply(requestOptions).into(holder.propertyImage);
        else
            Glide.with(context).load(leads.get(position).getPropertyItem().getTypeImage()).apply(requestOptions).into(holder.propertyImage);

        // Putting the constant first means a null state matches no branch and falls through to the
        // contacted label. For example, VISITED shows the visited label, a colon and the formatted
        // visit time, while VISITED_CANCELED shows its label with no time.
        if ("SCHEDULE".equals(leads.get(position).getState())) {
            holder.statusText.setText(context.getString(R.string.scheduled)+": "+AppUtilities2.formatDateTime(leads.get(position).getVisitTime()));
        } else if ("VISITED".equals(leads.get(position).getState())) {
            holder.statusText.setText(context.getString(R.string.visited)+": "+AppUtilities2.formatDateTime(leads.get(position).getVisitTime()));
        } else if ("VISITED_CANCELED".equals(leads.get(position).getState())) {
            holder.statusText.setText(context.getString(R.string.visit_cancelled));
        } else if ("PROPERTY_VISIT_REQUESTED".equals(leads.get(position).getState())) {
            holder.statusText.setText(context.getString(R.string.visit_requested_at)+": "+AppUtilities2.formatDateTime(leads.get(position).getVisitTime()));
        } else {
            holder.statusText.setText(context.getString(R.string.contacted));
        }

        // The dot stays visible until the lead reports it has been seen.
        if (!leads.get(position).isSeen()) {
            holder.unseenBadge.setVisibility(View.VISIBLE);
        } else {
            holder.unseenBadge.setVisibility(View.GONE);
        }
        // A fresh menu listener is created on each bind and holds this adapter and holder. It
        // reads the holder's position only when a menu item is picked.
        holder.menuButton.setOnClickListener(new PopupMenuOpenListener(this, holder));
        // RecyclerView reuses holders, so each bind resets these rows: the status row becomes
        // visible and unshifted, and the visit and rent rows are hidden.
        holder.statusLayout.setVisibility(View.VISIBLE);
        holder.statusLayout.setTranslationX(0);
        holder.visitLayout.setVisibility(View.GONE);
        holder.rentLayout.setVisibility(View.GONE);


        // Prompt the user to add photos when the property has none.
        JSONArray photos = leads.get(holder.getAdapterPosition()).getPropertyItem().getPhotos();
        // The prompt shows only for a non-null, empty photo array. A null array hides it, just as
        // a non-empty one does.
        if (photos != null && photos.length() == 0) {
            LeadViewHolder.getPhotosPrompt(holder).setVisibility(View.VISIBLE);
        } else {
            LeadViewHolder.getPhotosPrompt(holder).setVisibility(View.GONE);
        }
        if (leads.get(position).isHighDemand()) {
            LeadViewHolder.getHighDemandBadge(holder).setVisibility(View.VISIBLE);
        } else {
            LeadViewHolder.getHighDemandBadge(holder).setVisibility(View.GONE);
        }
    }

    @Override
    public LeadViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; the parent only
        // supplies layout params.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_lead, parent, false);
        final LeadViewHolder holder = new LeadViewHolder(v);
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time rather than captured here, so it follows the
                // row after inserts or removals. It is RecyclerView.NO_POSITION when the holder
                // has no adapter position.
                listener.onItemClick(v, holder.getAdapterPosition());
            }
        });
        return holder;
    }


    /**
     * The holder is an inner, non-static class so that getOuter can reach the enclosing adapter's
     * listener from its click handlers.
     */
    public class LeadViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout cardLayout;
        ImageView propertyImage, menuButton;
        public TextView titleText, subtitleText, priceText, updatedText, statusText, unseenBadge;
        RelativeLayout statusLayout, visitLayout, rentLayout;
        private LinearLayout actionLayout, photosPrompt;
        private AppCompatButton primaryButton, secondaryButton;
        private View highDemandBadge;

        LeadViewHolder(View view) {
            super(view);
            cardLayout = view.findViewById(R.id.card);
            unseenBadge = view.findViewById(R.id.dot);
            titleText = view.findViewById(R.id.title);
            priceText = view.findViewById(R.id.price);
            subtitleText = view.findViewById(R.id.subtitle);
            propertyImage = view.findViewById(R.id.image);
            updatedText = view.findViewById(R.id.updated);
            statusText = view.findViewById(R.id.status);
            menuButton = view.findViewById(R.id.menu_button);
            photosPrompt=view.findViewById(R.id.photosUpdatePrompt);
            actionLayout = view.findViewById(R.id.actionButtons);
            visitLayout = view.findViewById(R.id.visitLayout);
            rentLayout = view.findViewById(R.id.rentLayout);
            statusLayout = view.findViewById(R.id.statusLayout);
            highDemandBadge = view.findViewById(R.id.highDemandBadge);
            primaryButton = view.findViewById(R.id.primaryBtn);
            secondaryButton = view.findViewById(R.id.secondaryBtn);

            // Each action view looks up the listener at click time, skips the call when the
            // listener is null, and passes getAdapterPosition() from that moment.
            primaryButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    IndexListener callback = getOuter().listener;
                    if (callback != null) {
                        callback.onCallOwnerClick(getAdapterPosition());
                    }
                }
            });
            secondaryButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    IndexListener callback = getOuter().listener;
                    if (callback != null) {
                        callback.onDirectionsClick(getAdapterPosition());
                    }
                }
            });
            photosPrompt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    IndexListener callback = getOuter().listener;
                    if (callback != null) {
                        callback.onRequestPhotosClick(getAdapterPosition());
                    }
                }
            });
            // Taps handled by the action row container itself report share.
            actionLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    IndexListener callback = getOuter().listener;
                    if (callback != null) {
                        callback.onShareClick(getAdapterPosition());
                    }
                }
            });
        }

        /**
         * Returns the adapter instance that created this holder.
         */
        final LeadAdapter getOuter() {
            return LeadAdapter.this;
        }

        /**
         * Let onBindViewHolder reach the holder's private badge and prompt views.
         */
        static View getHighDemandBadge(LeadViewHolder holder) {
            return holder.highDemandBadge;
        }

        static LinearLayout getPhotosPrompt(LeadViewHolder holder) {
            return holder.photosPrompt;
        }
    }

}
