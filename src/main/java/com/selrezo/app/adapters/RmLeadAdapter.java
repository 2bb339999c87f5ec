/*
 * Fills RecyclerView rows for RMLead records, including each lead's rejection reasons, and
 * forwards taps to a ViewPairListener. onCreateViewHolder inflates the row and wires the whole-row
 * click once. onBindViewHolder sets text, image, seen and high-demand state, and attaches the
 * action and reasons click handlers again on every bind. The list is the one passed to the
 * constructor, indexed by position at each bind.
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

import callbacks2.ViewPairListener;

public class RmLeadAdapter extends RecyclerView.Adapter<RmLeadAdapter.RmLeadViewHolder> {
    /**
     * After construction this holds the caller's list reference; getItemCount and every bind read
     * it directly.
     */
    ArrayList<RMLead> leads = new ArrayList<>();
    Context context;
    FragmentManager fragmentManager;
    /**
     * Receives row taps, action-area taps and requests to show the full rejection reasons.
     */
    ViewPairListener listener;

    public RmLeadAdapter(Context context, FragmentManager fragmentManager, ArrayList<RMLead> items, ViewPairListener listener) {
        super();
        this.context = context;
        this.leads = items;
        this.listener = listener;
        this.fragmentManager = fragmentManager;
    }

    @Override
    public int getItemCount() {
        return leads.size();
    }

    @Override
    public void onBindViewHolder(RmLeadViewHolder holder, int position) {
        holder.titleText.setText(leads.get(position).getPropertyItem().getPropertyTitle());
        holder.subtitleText.setText(leads.get(position).getPropertyItem().getSubTitle());
        holder.priceText.setText(leads.get(position).getPropertyItem().getPrice());
        // Puts the localized "updated" string, a space, and the relative time since the lead's
        // last update into the label.
        holder.updatedTimeText.setText(context.getString(R.string.updated) + " " + AppUtilities2.getTimeAgo(leads.get(position).getLastUpdatedTime()));
        String image = leads.get(position).getPropertyItem().getPropertyImage(PropertyItem.ImageType.MEDIUM);
        // A medium image URL loads with the property-type drawable as both the placeholder while
        // loading and the error fallback; an empty URL loads that drawable directly.
        if (!TextUtils.isEmpty(image)) {
            Glide.with(context).load(image).apply(new RequestOptions()
                            .error(leads.get(position).getPropertyItem().getTypeImage())
                            .placeholder(leads.get(position).getPropertyItem().getTypeImage()))
                    .into(holder.propertyImage);
        } else {
            Glide.with(context).load(leads.get(position).getPropertyItem().getTypeImage())
                    .into(holder.propertyImage);
        }

        // Replaced on every bind; the position is read at tap time, so it stays correct after the
        // list shifts.
        holder.actionLayout.setOnClickListener(v -> listener.onActionClick(v, holder.getAdapterPosition()));

        // Visibility is set in both branches so a recycled row does not keep the previous lead's
        // unseen marker.
        if (!leads.get(position).isSeen()) {
            holder.seenStatusText.setVisibility(View.VISIBLE);
        } else {
            holder.seenStatusText.setVisibility(View.GONE);
        }

        // With no reasons, a fixed message is shown and the count is cleared. Otherwise the first
        // reason is shown, and the count of the rest is appended when there are more; for example,
        // three reasons give " +2". The count text is cleared in the other cases so a recycled row
        // loses an old count.
        if (leads.get(position).getRejectionReasons().size() == 0) {
            holder.rejectionReasonText.setText("No reasons were mentioned");
            holder.moreReasonsText.setText("");
        } else {
            if (leads.get(position).getRejectionReasons().size() > 1) {
                holder.moreReasonsText.setText(" +" + (leads.get(position).getRejectionReasons().size() - 1));
            } else {
                holder.moreReasonsText.setText("");
            }
            // The element is cast to CharSequence, so reasons must be strings or other
            // CharSequence values or the bind throws ClassCastException.
            holder.rejectionReasonText.setText((CharSequence) leads.get(position).getRejectionReasons().get(0));
        }

        // Passes the position captured at this bind, not the holder's adapter position at tap
        // time.
        holder.rejectionReasonsLayout.setOnClickListener(v -> listener.onReasonsRequested(position));

        if (leads.get(position).isHighDemand()) {
            // The static accessor takes the holder as an argument because the holder class is
            // static.
            RmLeadViewHolder.getHighDemandBadge(holder).setVisibility(View.VISIBLE);
        } else {
            RmLeadViewHolder.getHighDemandBadge(holder).setVisibility(View.GONE);
        }
    }

    @Override
    public RmLeadViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.new_rm_lead_list_item, parent, false);
        RmLeadViewHolder rmLeadViewHolder = new RmLeadViewHolder(itemView);
        itemView.setOnClickListener(v -> listener.onItemClick(v, rmLeadViewHolder.getAdapterPosition()));
        return rmLeadViewHolder;
    }

    /**
     * Holds the views of a single lead row.
     */
    public static class RmLeadViewHolder extends RecyclerView.ViewHolder {
        public TextView titleText, subtitleText;
        public TextView priceText, updatedTimeText, seenStatusText;
        public TextView rejectionReasonText, moreReasonsText;
        ImageView propertyImage;
        RelativeLayout container;
        /**
         * Assigned once in the constructor; onBindViewHolder attaches its click handler.
         */
        final LinearLayout actionLayout;
        RelativeLayout rejectionReasonsLayout;
        private View highDemandBadge;

        /**
         * Finds each child view once, when the row is created; unlike the closed-lead holder it
         * attaches no listeners itself and leaves that to the adapter.
         */
        RmLeadViewHolder(View itemView) {
            super(itemView);
            container = (RelativeLayout) itemView.findViewById(R.id.container);
            seenStatusText = (TextView) itemView.findViewById(R.id.seen_status);
            titleText = (TextView) itemView.findViewById(R.id.title_text);
            priceText = itemView.findViewById(R.id.price_text);
            subtitleText = itemView.findViewById(R.id.sub_title_text);
            propertyImage = itemView.findViewById(R.id.property_image);
            updatedTimeText = itemView.findViewById(R.id.last_updated_time);
            actionLayout = itemView.findViewById(R.id.lead_action_layout);
            rejectionReasonText = itemView.findViewById(R.id.rejection_reason_text);
            moreReasonsText = itemView.findViewById(R.id.more_reasons_text);
            rejectionReasonsLayout = itemView.findViewById(R.id.reasons_layout);
            highDemandBadge = itemView.findViewById(R.id.high_demand_badge);

        }

        /**
         * Returns the given holder's high-demand badge view for onBindViewHolder to show or hide.
         */
        static View getHighDemandBadge(RmLeadViewHolder holder) {
            return holder.highDemandBadge;
        }
    }


}
