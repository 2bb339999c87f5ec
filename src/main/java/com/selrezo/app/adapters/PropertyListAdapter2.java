/*
 * Lists matching PropertyItem entries in a RecyclerView, each with a title, a price chosen by
 * product type, a thumbnail and a shortlist heart. Items arrive through setItems, which redraws
 * everything; until then the adapter reports zero rows. Taps on the row, the heart and the contact
 * button each return early when AppUtilities2 reports no network. Otherwise they pass the item at
 * the holder's current layout position to the PropertyItemListener, if one is set.
 */
package com.selrezo.app.adapters;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.selrezo.app.AppController;
import com.selrezo.app.R;
import com.selrezo.app.models.PropertyItem;
import com.selrezo.app.utilities.AppUtilities2;

import callbacks2.PropertyItemListener;

import java.util.List;

public class PropertyListAdapter2 extends RecyclerView.Adapter<PropertyListAdapter2.PropertyViewHolder> {

    /**
     * Null until setItems is called, which is why getItemCount checks for null.
     */
    private List<PropertyItem> items;
    private PropertyItemListener listener;

    @Override
    public int getItemCount() {
        if (items == null) return 0;
        return items.size();
    }

    @Override
    public PropertyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.match_property_item, parent, false);
        return new PropertyViewHolder(root);
    }

    @Override
    public void onBindViewHolder(final PropertyViewHolder holder, int position) {
        // Used to fill the views at bind time. The click handlers instead look up items by
        // holder.getLayoutPosition(), so they follow later moves; only the shortlist icon check
        // reads this captured item.
        final PropertyItem item = items.get(position);
        holder.getTitle().setText(item.getTitle());

        // Only BUY, RENT and FLATMATE set the price text. Any other product type clears the price
        // view.
        if(item.getProductType().equals(PropertyItem.ProductType.BUY)) {
            holder.getPrice().setText(item.getPrice());
        } else if (item.getProductType().equals(PropertyItem.ProductType.RENT) || item.getProductType().equals(PropertyItem.ProductType.FLATMATE)) {
            holder.getPrice().setText(item.getRent());
        } else {
            holder.getPrice().setText("");
        }

        // With a URL, the type drawable serves as placeholder and error image. Without one, clear
        // cancels any load still pending on the recycled view, so that a late result cannot
        // overwrite the type drawable set next.
        String url = item.getThumbnailImage();
        if (!TextUtils.isEmpty(url)) {
            RequestOptions requestOptions = new RequestOptions()
                    .error(item.getTypeImage())
                    .placeholder(item.getTypeImage());

            Glide.with(holder.itemView.getContext()).setDefaultRequestOptions(requestOptions).load(url).into(holder.getThumbnail());
        } else {
            Glide.with(holder.itemView.getContext()).clear(holder.getThumbnail());
            holder.getThumbnail().setImageResource(item.getTypeImage());
        }

        // The full heart marks a shortlisted item and the saved heart marks any other.
        if (item.isShortListed()) {
            holder.getShortlist().setImageResource(R.drawable.ic_heart_full);
        } else {
            holder.getShortlist().setImageResource(R.drawable.ic_heart_saved);
        }

        // Listeners are set again on each bind and replace the previous row's handlers on this
        // recycled holder.
        holder.itemView.setOnClickListener(view -> {
            if (!AppUtilities2.isNetworkConnected(AppController.getInstance())) {
                return;
            }
            if(listener != null) {
                listener.onPropertyClick(holder.itemView, items.get(holder.getLayoutPosition()));
            }
        });
        holder.getShortlist().setOnClickListener(view -> {

            if (!AppUtilities2.isNetworkConnected(AppController.getInstance())) {
                return;
            }
            if (listener != null) {
                // The icon changes as soon as the tap happens, based on the flag of the item
                // captured at bind time, before the listener is called; the item's flag itself is
                // not changed here.
                if (item.isShortListed()) {
                    holder.getShortlist().setImageResource(R.drawable.ic_heart_saved);
                } else {
                    holder.getShortlist().setImageResource(2131233145);
                }
                listener.onPropertyShare(items.get(holder.getLayoutPosition()));
            }

        });
        holder.getContactButton().setOnClickListener(view -> {
            if (!AppUtilities2.isNetworkConnected(AppController.getInstance())) {
                return;

            }
            if(listener != null){
                listener.onPropertyCall(items.get(holder.getLayoutPosition()));
            }
        });
    }

    /**
     * Read by each click at click time, so it can be set before or after setItems.
     */
    public void setListener(PropertyItemListener listener) {
        this.listener = listener;
    }

    /**
     * Keeps the caller's list reference and rebinds every visible row.
     */
    public void setItems(List<PropertyItem> items) {

        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * Static, so it holds no reference to the adapter; its private getters are still reachable
     * from the enclosing adapter class.
     */
    public static class PropertyViewHolder extends RecyclerView.ViewHolder {

        private final TextView title;
        private final TextView price;
        private final ImageView thumbnail;
        private final ImageView shortlist;
        private final Button contactButton;

        public PropertyViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(2131367757);
            price = itemView.findViewById(R.id.matching_count);
            thumbnail = itemView.findViewById(2131367721);
            shortlist = itemView.findViewById(R.id.share_btn);
            contactButton = itemView.findViewById(R.id.contact_btn);
        }

        private TextView getTitle() {
            return title;
        }

        private TextView getPrice(){
            return price;
        }

        private ImageView getThumbnail() {
            return thumbnail;
        }

        private ImageView getShortlist() {
            return shortlist;
        }

        private Button getContactButton() {
            return contactButton;
        }

    }

}
