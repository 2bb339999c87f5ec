/*
 * Turns a pick from a lead card's overflow menu into the matching IndexListener call, passing the
 * card's current adapter position.
 */
package com.selrezo.app.adapters;

import android.view.MenuItem;

import androidx.appcompat.widget.PopupMenu;

import com.selrezo.app.R;

class PopupMenuItemListener implements PopupMenu.OnMenuItemClickListener {
    final PopupMenuOpenListener openListener;

    PopupMenuItemListener(PopupMenuOpenListener openListener) {
        this.openListener = openListener;
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        // The code fixes the mapping, not the names: the feedback item calls onCallOwnerClick and
        // the report item calls onDirectionsClick. The listener is used without a null check.
        // Unknown ids return false, leaving the click unhandled.
        switch (menuItem.getItemId()) {
            case R.id.menu_action_cancel_lead:
                openListener.adapter.listener.onCloseLeadClick(openListener.holder.getAdapterPosition());
                return true;
            case R.id.menu_action_schedule_visit:
                openListener.adapter.listener.onScheduleVisitClick(openListener.holder.getAdapterPosition());
                return true;
            case R.id.menu_action_cancel_visit:
                openListener.adapter.listener.onRejectClick(openListener.holder.getAdapterPosition());
                return true;
            case R.id.menu_action_feedback:
                openListener.adapter.listener.onCallOwnerClick(openListener.holder.getAdapterPosition());
                return true;
            case R.id.menu_action_report:
                openListener.adapter.listener.onDirectionsClick(openListener.holder.getAdapterPosition());
                return true;
            case R.id.menu_action_cancel_verification:
                openListener.adapter.listener.onBookUberClick(openListener.holder.getAdapterPosition());
                return true;
        }
        return false;
    }
}
