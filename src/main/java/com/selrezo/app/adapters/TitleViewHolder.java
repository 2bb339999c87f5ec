/*
 * Holds the label TextView of a list row, found by the list_item_label id, so adapters in this
 * package can set the row's title.
 */
package com.selrezo.app.adapters;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selrezo.app.R;

class TitleViewHolder extends RecyclerView.ViewHolder{
    public TextView titleView;

    public TitleViewHolder(View view){
        super(view);
        titleView=(TextView)view.findViewById(R.id.list_item_label);
    }
}
