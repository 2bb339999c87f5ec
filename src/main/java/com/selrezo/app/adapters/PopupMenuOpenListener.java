/*
 * Opens a lead card's overflow menu, anchored on the tapped view, and hands its item clicks to
 * PopupMenuItemListener.
 */
package com.selrezo.app.adapters;

import android.view.Menu;
import android.view.View;

import androidx.appcompat.widget.PopupMenu;

import com.selrezo.app.R;

class PopupMenuOpenListener implements View.OnClickListener {
    final LeadAdapter.LeadViewHolder holder;
    final LeadAdapter adapter;

    PopupMenuOpenListener(LeadAdapter adapter, LeadAdapter.LeadViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onClick(View popupView) {
        // Uses the adapter's context and the clicked view as the anchor, and inflates a new menu
        // on every tap.
        PopupMenu popup = new PopupMenu(adapter.context, popupView);
        Menu menu = popup.getMenu();
        popup.getMenuInflater().inflate(R.menu.menu_lead, menu);
        popup.setOnMenuItemClickListener(new PopupMenuItemListener(this));
        popup.show();
    }
}
