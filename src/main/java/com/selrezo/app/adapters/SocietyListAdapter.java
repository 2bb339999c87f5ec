/*
 * Shows society cards in a RecyclerView from layout_card_society, each with the building name, a
 * price range and the first available image. Items and the click listener come from setters; a tap
 * passes the item at the row's current position to onSocietyClick.
 */
package com.selrezo.app.adapters;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.selrezo.app.R;
import com.selrezo.app.models.SocietyItem;

import callbacks2.PropertyItemListener;

import java.util.List;

public class SocietyListAdapter extends RecyclerView.Adapter<SocietyListAdapter.SocietyViewHolder> {

    private List<SocietyItem> items;
    private PropertyItemListener itemClickListener;

    @NonNull
    @Override
    public SocietyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_card_society, parent, false);
        return new SocietyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull SocietyViewHolder holder, int position) {
        SocietyItem item = items.get(position);

        holder.nameView.setText(item.getBuildingName());

        // Example: "50 L" and "80 L" show "50 L - 80 L", and equal bounds show "50 L Onwards". If
        // either bound is missing the label is blanked, so a recycled row does not keep old text.
        String minPrice = item.getMinPrice();
        String maxPrice = item.getMaxPrice();
        if (minPrice != null && maxPrice != null) {
            if (!TextUtils.equals(minPrice, maxPrice)) {
                holder.priceView.setText(minPrice + " - " + maxPrice);
            } else {
                holder.priceView.setText(minPrice + " Onwards");
            }
        } else {
            holder.priceView.setText("");
        }

        String imageUrl = null;

        // Project images are preferred over place images, and only the first entry of either list
        // is used.
        if (!item.getProjectImages().isEmpty()) {
            imageUrl = item.getProjectImages().get(0);
        } else if (!item.getGooglePlaceImages().isEmpty()) {
            imageUrl = item.getGooglePlaceImages().get(0);
        }

        if (!TextUtils.isEmpty(imageUrl)) {
            Glide
                    .with(holder.itemView.getContext())
                    .setDefaultRequestOptions(new RequestOptions()
                            .error(R.drawable.car)
                            .placeholder(R.drawable.car))
                    .load(imageUrl)
                    .into(holder.imageView);
        } else {
            // Clearing first cancels any Glide load still pending for this recycled view, so an
            // earlier row's image cannot land after the fallback drawable is set.
            Glide.with(holder.itemView.getContext()).clear(holder.imageView);
            holder.imageView.setImageResource(R.drawable.car);
        }

        // The item is looked up by layout position at tap time, not the position captured at bind
        // time; without a listener the tap is ignored.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onSocietyClick(items.get(holder.getLayoutPosition()));
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    /**
     * The list is stored as given, and the count is 0 while it is null; callers must notify the
     * adapter after changing it.
     */
    public void setItems(List<SocietyItem> items) {
        this.items = items;
    }

    public void setItemClickListener(PropertyItemListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public static class SocietyViewHolder extends RecyclerView.ViewHolder {

        private final TextView nameView;
        private final TextView priceView;
        private final ImageView imageView;


        /**
         * Views are looked up once per holder and reused on every bind.
         */
        public SocietyViewHolder(@NonNull View itemView) {
            super(itemView);
            // building name label
            nameView = itemView.findViewById(2131367757);
            priceView = itemView.findViewById(R.id.txt_monthly_rent);
            imageView = itemView.findViewById(R.id.img_cardview);
        }
    }
}
