/*
 * Holds one suggestion row's views: the title text, an icon found by the ia_clear id, and the
 * parentLL container, looked up once at construction so binding skips repeated lookups.
 */
package com.selrezo.app.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selrezo.app.R;

class LocalityViewHolder extends RecyclerView.ViewHolder {

    public TextView titleView;
    public ImageView iconView;
    public View containerView;

    public LocalityViewHolder(View itemView) {
        super(itemView);
        titleView = (TextView) itemView.findViewById(R.id.suggestion_title);
        iconView = itemView.findViewById(R.id.ia_clear);
        containerView = itemView.findViewById(R.id.parentLL);
    }
}
