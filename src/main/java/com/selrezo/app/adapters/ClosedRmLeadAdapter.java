/*
 * Binds RMLead records to RecyclerView rows, one inflated row layout per lead. The constructor
 * keeps the caller's list and builds one shared Glide transform. onCreateViewHolder inflates a row
 * and wires the whole-row click, the holder wires its action area, and onBindViewHolder fills in
 * text, image and badges for the lead at that position. Both click paths hand the holder's current
 * adapter position to the RmLeadActionListener, so the caller looks the lead up in the same list
 * it passed in.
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

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.selrezo.app.R;
import com.selrezo.app.models.PropertyItem;
import com.selrezo.app.models.RMLead;
import com.selrezo.app.utilities.AppUtilities2;

import java.util.ArrayList;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;

public class ClosedRmLeadAdapter extends RecyclerView.Adapter<ClosedRmLeadAdapter.ClosedRmLeadViewHolder> {

    /**
     * The constructor replaces this with the caller's own list reference, so getItemCount and
     * every bind read whatever that list holds when the adapter is notified.
     */
    ArrayList<RMLead> leads = new ArrayList<>();
    Context context;
    FragmentManager fragmentManager;
    /**
     * Shared by every row; every image load in onBindViewHolder applies the center-crop and
     * 6-pixel rounded-corner transform added in the constructor.
     */
    RequestOptions glideOptions = new RequestOptions();
    RmLeadActionListener listener;

    public ClosedRmLeadAdapter(Context context, FragmentManager fragmentManager, ArrayList<RMLead> items, RmLeadActionListener listener) {
        super();
        this.context = context;
        this.leads = items;
        this.fragmentManager = fragmentManager;
        this.listener = listener;
        // transform returns the options to use, so the result is assigned back to the field.
        glideOptions = glideOptions.transform(new CenterCrop(), new RoundedCorners(6));
    }

    @Override
    public int getItemCount() {
        return leads.size();
    }

    @Override
    public void onBindViewHolder(ClosedRmLeadViewHolder holder, int position) {
        holder.titleText.setText(leads.get(position).getPropertyItem().getPropertyTitle());
        holder.subtitleText.setText(leads.get(position).getPropertyItem().getSubTitle());
        holder.priceText.setText(leads.get(position).getPropertyItem().getPrice());
        // Puts the localized "updated" string, a space, and the relative time built from the
        // lead's last update time into the label.
        holder.updatedTimeText.setText(context.getString(R.string.updated) + " " + AppUtilities2.getTimeAgo(leads.get(position).getLastUpdatedTime()));
        String image = leads.get(position).getPropertyItem().getPropertyImage(PropertyItem.ImageType.MEDIUM);
        // With a medium image URL, the load falls back to the property-type drawable on error;
        // with none, that drawable is loaded directly, so every bind issues a Glide request that
        // replaces what a recycled holder showed.
        if (!TextUtils.isEmpty(image)) {
            Glide.with(context)
                    .load(image)
                    .apply(new RequestOptions()
                            .error(leads.get(position).getPropertyItem().getTypeImage()))
                    .apply(glideOptions)
                    .into(holder.propertyImage);
        } else {
            Glide.with(context).load(leads.get(position).getPropertyItem().getTypeImage())
                    .apply(glideOptions)
                    .into(holder.propertyImage);
        }

        // Only the exact state string CLOSE shows the closed badge; each branch sets visibility
        // explicitly because a recycled holder would otherwise keep the previous row's badge.
        if ("CLOSE".equals(leads.get(position).getState())) {
            holder.closedBadge.setVisibility(View.VISIBLE);
        } else {
            holder.closedBadge.setVisibility(View.GONE);
        }

        // The unseen marker is shown only while the lead has not been seen, and hidden otherwise
        // for the same recycling reason.
        if (!leads.get(position).isSeen()) {
            holder.seenStatusText.setVisibility(View.VISIBLE);
        } else {
            holder.seenStatusText.setVisibility(View.GONE);

        }

        if (leads.get(position).isHighDemand()){
            holder.getHighDemandBadge().setVisibility(View.VISIBLE);
        }else{
            holder.getHighDemandBadge().setVisibility(View.GONE);
        }
    }

    @Override
    public ClosedRmLeadViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.new_rm_lead_closed_item, parent, false);
        ClosedRmLeadViewHolder closedRmLeadViewHolder =  new ClosedRmLeadViewHolder(itemView);
        // Reads the position when tapped rather than when bound, so the index matches the current
        // item after inserts or removals.
        itemView.setOnClickListener(v -> listener.onItemClick(v, closedRmLeadViewHolder.getAdapterPosition()));
        return closedRmLeadViewHolder;
    }

    /**
     * onItemClick fires for a tap anywhere on the row and onActionClick for a tap on the action
     * area; both receive the adapter position, which is RecyclerView.NO_POSITION if the holder is
     * no longer attached.
     */
    public interface RmLeadActionListener {
        void onItemClick(View clickedView, int position);

        void onActionClick(int position);
    }


    /**
     * Holds the views of a single closed lead row.
     */
    public class ClosedRmLeadViewHolder extends RecyclerView.ViewHolder {
        public TextView titleText, subtitleText;
        public TextView priceText, updatedTimeText, seenStatusText;
        ImageView propertyImage;
        RelativeLayout container;
        LinearLayout closedBadge,actionLayout;
        private View highDemandBadge;

        /**
         * Finds each child view once, when the row is created; because this is an inner class, the
         * action click handler reads the enclosing adapter's listener directly.
         */
        ClosedRmLeadViewHolder(View itemView) {
            super(itemView);
            container = (RelativeLayout) itemView.findViewById(R.id.container);
            seenStatusText = (TextView) itemView.findViewById(R.id.seen_status);
            titleText = (TextView) itemView.findViewById(R.id.title_text);
            priceText = itemView.findViewById(R.id.price_text);
            subtitleText = itemView.findViewById(R.id.sub_title_text);
            propertyImage = itemView.findViewById(R.id.property_image);
            updatedTimeText = itemView.findViewById(R.id.last_updated_time);
            closedBadge = itemView.findViewById(R.id.badge);
            actionLayout = itemView.findViewById(R.id.action_layout);
            highDemandBadge = itemView.findViewById(R.id.high_demand_badge);

            actionLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Skips the callback when the adapter was built with a null listener.
                    if (listener != null) {
                        listener.onActionClick(getAdapterPosition());
                    }
                }
            });

        }

        /**
         * Returns the high-demand badge view that onBindViewHolder shows or hides.
         */
        View getHighDemandBadge() {
            return highDemandBadge;
        }
    }

}
