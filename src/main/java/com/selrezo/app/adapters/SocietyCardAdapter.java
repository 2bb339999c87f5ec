/*
 * Shows society cards in a RecyclerView in one of two modes set by the public useBinding flag: a
 * CarouselCardBinding5 card sized to a share of the screen width, or the plain layout_card_society
 * views. onCreateViewHolder uses the flag to pick the holder constructor, and onBindViewHolder
 * uses it again to decide whether to read binding or the plain views, so it must be set before
 * holders exist. useAlternateClick switches the binding card's subtitle to a price range and its
 * tap to onSocietyClick. The plain path shows an apartment count, and its taps call onSocietyCall.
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

import app.databinding.CarouselCardBinding5;
import callbacks2.PropertyItemListener;

import java.util.List;

public class SocietyCardAdapter extends RecyclerView.Adapter<SocietyCardAdapter.SocietyCardViewHolder> {

    private List<SocietyItem> items;
    private PropertyItemListener itemClickListener;
    /**
     * Must not change after holders are created, because binding is set only by the binding
     * constructor and the plain views only by the other one.
     */
    public boolean useBinding = false;

    public boolean useAlternateClick = false;

    @NonNull
    @Override
    public SocietyCardViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if(useBinding) {
            CarouselCardBinding5 carouselCardBinding = CarouselCardBinding5.inflate(LayoutInflater.from(parent.getContext()),parent,false);
            return new SocietyCardViewHolder(carouselCardBinding);
        }
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_card_society, parent, false);
        return new SocietyCardViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull SocietyCardViewHolder holder, int position) {
        SocietyItem item = items.get(position);
        if(useBinding){
            holder.bind(item,useAlternateClick);
            // The listener is set on every bind and looks the item up by layout position at tap
            // time, so it follows the row if it moves.
            holder.binding.getRoot().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SocietyItem item = items.get(holder.getLayoutPosition());
                    // A tap is ignored when no listener is set or the item at that position is
                    // null.
                    if (itemClickListener != null  && item!=null) {
                        if(useAlternateClick)
                            itemClickListener.onSocietyClick(item);
                        else
                            itemClickListener.onSocietyCall(item);
                    }
                }
            });
            // Returning here skips the plain-view setup; in a binding holder nameView, priceView
            // and imageView are never assigned.
            return;
        }
        holder.nameView.setText(item.getBuildingName());

        // Example: a property count of 12 shows "12 Apartments".
        holder.priceView.setText(item.getPropertyCount() + " Apartments");


        String imageUrl = null;

        // Project images are preferred over place images, and only the first of either list is
        // used; with neither, the URL stays null and the fallback drawable is set directly.
        if (!item.getProjectImages().isEmpty()) {
            imageUrl = item.getProjectImages().get(0);
        } else if (!item.getGooglePlaceImages().isEmpty()) {
            imageUrl = item.getGooglePlaceImages().get(0);
        }

        if (!TextUtils.isEmpty(imageUrl)) {
            // The same drawable serves as placeholder while loading and as the image on load
            // error.
            Glide
                    .with(holder.itemView.getContext())
                    .setDefaultRequestOptions(new RequestOptions()
                            .error(R.drawable.car)
                            .placeholder(R.drawable.car))
                    .load(imageUrl)
                    .into(holder.imageView);
        } else {
            holder.imageView.setImageResource(R.drawable.car);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onSocietyCall(items.get(holder.getLayoutPosition()));
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    /**
     * The list is stored as given; callers must notify the adapter after changing it.
     */
    public void setItems(List<SocietyItem> items) {
        this.items = items;
    }

    public void setItemClickListener(PropertyItemListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public static class SocietyCardViewHolder extends RecyclerView.ViewHolder {

        private TextView nameView;
        private TextView priceView;
        private ImageView imageView;
        public CarouselCardBinding5 binding;

        /**
         * Plain-layout holder; binding stays null in this mode, so bind must not be called on it.
         */
        public SocietyCardViewHolder(@NonNull View itemView) {
            super(itemView);
            // building name label
            nameView = itemView.findViewById(2131367757);
            priceView = itemView.findViewById(R.id.txt_monthly_rent);
            imageView = itemView.findViewById(R.id.img_cardview);
        }

        /**
         * Valid only for holders built from a binding; it sets the title, subtitle and image on
         * each bind.
         */
        public void bind(SocietyItem item,boolean useAlternateClick) {
            binding.cardTitle.setText(item.getBuildingName());
            // The price range follows the same rule as the plain path: "20 L - 40 L", or "20 L
            // Onwards" when both bounds are equal. The subtitle is cleared when either bound is missing.
            if(useAlternateClick) {
                String minPrice = item.getMinPrice();
                String maxPrice = item.getMaxPrice();
                if (minPrice != null && maxPrice != null) {
                    if (!TextUtils.equals(minPrice, maxPrice)) {
                        binding.cardSubtitle.setText(minPrice + " - " + maxPrice);
                    } else {
                        binding.cardSubtitle.setText(minPrice + " Onwards");
                    }
                } else {
                    binding.cardSubtitle.setText("");
                }
            }else
                binding.cardSubtitle.setText(item.getPropertyCount() + " Apartments");


            String imageUrl = null;

            // Image choice and fallback match the plain path in onBindViewHolder.
            if (!item.getProjectImages().isEmpty()) {
                imageUrl = item.getProjectImages().get(0);
            } else if (!item.getGooglePlaceImages().isEmpty()) {
                imageUrl = item.getGooglePlaceImages().get(0);
            }

            if (!TextUtils.isEmpty(imageUrl)) {
                Glide
                        .with(binding.cardImage.getContext())
                        .setDefaultRequestOptions(new RequestOptions()
                                .error(R.drawable.car)
                                .placeholder(R.drawable.car))
                        .load(imageUrl)
                        .into(binding.cardImage);
            } else {
                binding.cardImage.setImageResource(R.drawable.car);
            }

        }

        public SocietyCardViewHolder(CarouselCardBinding5 binding) {
            super(binding.getRoot());
            // the card takes 86% of the screen width
            int width = binding.cardImage.getContext().getResources().getDisplayMetrics().widthPixels * 86 / 100;

            // Example: a 1080-pixel-wide screen gives 1080 * 86 / 100 = 928 pixels, with integer
            // division dropping the fraction. The root's layout params come from inflating with
            // the parent, so they are non-null here and only their width is replaced.
            ViewGroup.LayoutParams layoutParams =  binding.getRoot().getLayoutParams();
            layoutParams.width = width;
            binding.getRoot().setLayoutParams(layoutParams);
            binding.getRoot().requestLayout();
            // Assigned after the width change; bind reads every view through this field.
            this.binding = binding;
        }

    }


}
