/*
 * Lists high-rent property items in RecyclerView rows inflated from the carousel card layout, each
 * showing a title, a formatted price, a thumbnail and a shortlist icon. The price suffix depends
 * on the app-wide listingType held by AppController, which is read on every bind. Each click
 * handler checks network connectivity and then passes the item at the holder's current position to
 * the listener. updateShortlist lets callers set one item's shortlist flag by id and redraw the
 * list.
 */
package com.selrezo.app.adapters;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.selrezo.app.AppController;
import com.selrezo.app.R;
import com.selrezo.app.models.HighRentPropertyItem;
import com.selrezo.app.utilities.AppUtilities2;
import com.selrezo.app.utilities.PriceFormatter;

import java.util.Iterator;
import java.util.List;

import callbacks2.HighRentItemListener;

public class HighRentPropertyAdapter2 extends RecyclerView.Adapter<HighRentPropertyAdapter2.HighRentViewHolder> {

    private HighRentItemListener listener;
    /**
     * Null until setItems is called, in which case getItemCount reports zero and updateShortlist
     * returns early.
     */
    private List<HighRentPropertyItem> items;

    @NonNull
    @Override
    public HighRentViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // Inflated without attaching, because RecyclerView adds the row itself.
        View row = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.carousel_card, parent, false);

        return new HighRentViewHolder(row);
    }

    public void setItems(List<HighRentPropertyItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public void setListener(HighRentItemListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull HighRentViewHolder holder, int position) {

        // items is non-null here, because a null list gives a count of zero and no binds.
        final HighRentPropertyItem item = items.get(position);

        HighRentViewHolder.getTitleView(holder).setText(item.getTitle());

        // Only these four listingType values add the "/Month" suffix. Any other value shows the
        // bare formatted price.
        if (AppController.getInstance().listingType == 201
                || AppController.getInstance().listingType == 205
                || AppController.getInstance().listingType == 204
                || AppController.getInstance().listingType == 203
        ) {
            // The price string goes through PriceFormatter and gets the "/Month" suffix appended.
            HighRentViewHolder.getPriceView(holder).setText(PriceFormatter.formatNumericString(item.getPrice())+"/Month");
        } else {
            HighRentViewHolder.getPriceView(holder).setText(PriceFormatter.formatNumericString(item.getPrice()));
        }






        String imageUrl = item.getImageUrl();

        // A null or empty URL skips loading, and the recycled thumbnail is cleared.
        if (!TextUtils.isEmpty(imageUrl)) {
            Glide.with(holder.itemView.getContext()).load(imageUrl).into(HighRentViewHolder.getThumbnailView(holder));
        } else {
            Glide.with(holder.itemView.getContext()).clear(HighRentViewHolder.getThumbnailView(holder));
            // After clearing the request, the drawable is also set to null so the view ends up
            // blank rather than showing any placeholder left from an earlier item.
            HighRentViewHolder.getThumbnailView(holder).setImageDrawable(null);
        }

        // An unshortlisted item shows the grey icon here, where the recommendation carousel uses a
        // different plain icon.
        if (item.getShortlisted()) {
            HighRentViewHolder.getShortlistView(holder).setImageResource(R.drawable.match_full_red);
        } else {
            HighRentViewHolder.getShortlistView(holder).setImageResource(R.drawable.match_grey);
        }

        // Only the holder is captured here, so the item is looked up by layout position when the
        // click happens.
        holder.itemView.setOnClickListener(view -> onItemClick(holder, view));
        HighRentViewHolder.getShortlistView(holder).setOnClickListener(v -> onShortlistClick(item, holder, v));
        HighRentViewHolder.getContactButton(holder).setOnClickListener(v -> onContactClick(holder, v));
    }

    /**
     * With no network or no listener, the click is ignored.
     */
    private void onItemClick(HighRentViewHolder holder, View view) {
        if (!AppUtilities2.isNetworkConnected(AppController.getInstance())) {
            return;
        }
        if (listener != null) {
            listener.onItemClick(holder.itemView, items.get(holder.getLayoutPosition()));
        }
    }

    /**
     * The icon is flipped opposite to the stored flag before calling onItemAction. The flag is not
     * changed here; updateShortlist is the method in this class that sets it.
     */
    private void onShortlistClick(HighRentPropertyItem item, HighRentViewHolder holder, View v) {
        if (!AppUtilities2.isNetworkConnected(AppController.getInstance())) {
            return;
        }
        if (listener != null) {
            if (item.getShortlisted()) {
                HighRentViewHolder.getShortlistView(holder).setImageResource(R.drawable.match_grey);
            } else {
                HighRentViewHolder.getShortlistView(holder).setImageResource(R.drawable.match_full_red);
            }

            listener.onItemAction(items.get(holder.getLayoutPosition()));
        }
    }

    /**
     * Passes the positioned item to onItemSelected with true.
     */
    private void onContactClick(HighRentViewHolder holder, View v) {
        if (!AppUtilities2.isNetworkConnected(AppController.getInstance())) {
            return;
        }
        if (listener != null) {
            listener.onItemSelected(items.get(holder.getLayoutPosition()), true);
        }
    }

    /**
     * All five view references are final and found once when the holder is created.
     */
    public static class HighRentViewHolder extends RecyclerView.ViewHolder {

        private final TextView titleView;
        private final TextView priceView;
        private final ImageView thumbnailView;
        private final ImageView shortlistView;
        private final Button contactButton;

        public HighRentViewHolder(View rowView) {
            super(rowView);

            titleView = rowView.findViewById(R.id.titleView);
            priceView = rowView.findViewById(R.id.priceView);
            thumbnailView = rowView.findViewById(R.id.thumbnailView);
            shortlistView = rowView.findViewById(R.id.shortlistView);
            contactButton = rowView.findViewById(R.id.contactButton);
        }

        /**
         * Static accessors let the adapter read the holder's private view fields.
         */
        static Button getContactButton(HighRentViewHolder holder) {
            return holder.contactButton;
        }

        static TextView getPriceView(HighRentViewHolder holder) {
            return holder.priceView;
        }

        static ImageView getShortlistView(HighRentViewHolder holder) {
            return holder.shortlistView;
        }

        static ImageView getThumbnailView(HighRentViewHolder holder) {
            return holder.thumbnailView;
        }

        static TextView getTitleView(HighRentViewHolder holder) {
            return holder.titleView;
        }
    }

    /**
     * Finds the first non-null item whose id equals the given id and sets its flag: status "mark"
     * in any case means true, and any other value means false. Every non-null item it reaches
     * needs a non-null id, and status must be non-null when a match is found.
     */
    public void updateShortlist(String id, String status) {
        if (items == null) {
            return;
        }
        Iterator<HighRentPropertyItem> iterator = items.iterator();
        while (iterator.hasNext()) {
            // Null entries in the list are skipped rather than compared.
            HighRentPropertyItem item = iterator.next();
            if (item != null) {
                if (item.getId().equals(id)) {
                    if (status.equalsIgnoreCase("mark")) {
                        item.setShortlisted(true);
                    } else {
                        item.setShortlisted(false);
                    }
                    // Only the first matching item is updated; nothing is refreshed when none matches
                    notifyDataSetChanged();
                    return;
                }
            }
        }
    }
}
