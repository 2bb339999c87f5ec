/*
 * Shows the sort option labels in the sort dialog and highlights the one matching the current
 * search order. The constructor turns the order-by string from PropertySearchData into sortType, a
 * position in items, and falls back to 4. onBindViewHolder colors the row at that position and
 * sends each tap to the fragment's applySortOrder with the label and position. The positions
 * assume items is in the same order as the branches of applyOrderBy.
 */
package com.selrezo.app.adapters;

import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selrezo.app.R;
import com.selrezo.app.fragments.SortOptionsDialogFragment;
import com.selrezo.app.models.PropertySearchData;

import java.util.ArrayList;

public class SortOptionAdapter extends RecyclerView.Adapter<SortOptionAdapter.SortOptionViewHolder>{

    private ArrayList<String> items;
    private SortOptionsDialogFragment fragment;
    /**
     * -1 marks "no match yet"; the constructor always replaces it before any bind.
     */
    private int sortType = -1;

    public SortOptionAdapter(ArrayList<String> items, SortOptionsDialogFragment fragment,PropertySearchData propertySearchData) {
        this.items = items;
        this.fragment = fragment;

        if(propertySearchData != null && !TextUtils.isEmpty(propertySearchData.getOrderBy())) {
            applyOrderBy(propertySearchData.getOrderBy());
        }

        // Default to the rank based ordering when nothing matched
        if(sortType == -1) {
            sortType = 4;
        }
    }

    // Maps the order-by expression to the position of the matching sort option
    private int applyOrderBy(@NonNull String orderBy) {
        // Substring checks run in this order and the first hit wins. For example
        // "price,desc;lastUpdateDate,asc" gives 1. A string matching none leaves sortType
        // unchanged.
        if(orderBy.contains("price,asc") || orderBy.contains("rent,asc")) {
            sortType = 0;
        } else if(orderBy.contains("price,desc") || orderBy.contains("rent,desc")) {
            sortType = 1;
        } else if(orderBy.contains("lastUpdateDate,desc")) {
            sortType = 2;
        } else if(orderBy.contains("lastUpdateDate,asc")) {
            sortType = 3;
        } else if(orderBy.contains("nbRank,desc")) {
            sortType = 4;
        } else if(orderBy.contains("availableFrom,desc")) {
            sortType = 5;
        } else if(orderBy.contains("availableFrom,asc")) {
            sortType = 6;
        }
        return  sortType;
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public void onBindViewHolder(@NonNull SortOptionViewHolder holder, int position) {
        final String name = items.get(position);
        // The position is captured for the listener and sent back as the chosen sort value.
        final int value = position;
        // The font is loaded from assets on every bind and needs the fragment attached to an
        // activity.
        Typeface prefFont= Typeface.createFromAsset(fragment.getActivity().getAssets(), "SourceSansPro-Regular.ttf");
        holder.nameView.setTypeface(prefFont);
        holder.nameView.setText(name);
        holder.nameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fragment.applySortOrder(name,value);
            }
        });

        // Both branches set a color, so a recycled row does not keep the highlight of the position
        // it showed before.
        if(value == sortType){
            holder.nameView.setTextColor(fragment.getResources().getColor(R.color.pink_reminder));
        }else{
            holder.nameView.setTextColor(fragment.getResources().getColor(R.color.con_filter_text));
        }

    }

    @NonNull
    @Override
    public SortOptionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.sort_option_item, parent, false);
        return new SortOptionViewHolder(v);
    }

    class SortOptionViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;

        public SortOptionViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.name);
        }

    }
}
