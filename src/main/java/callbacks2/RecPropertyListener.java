/*
 * Handles a click on an item, an interested or not-interested action, and a menu opened from a
 * view.
 */
package callbacks2;

import android.view.View;

import com.selrezo.app.models.RecPropertyItem;

public interface RecPropertyListener {

    void onRecPropertyClick(RecPropertyItem rpd);
    void onRecPropertyAction(RecPropertyItem rpd, boolean isInterested);
    void onRecPropertyMenu(View v, RecPropertyItem rpd);
}
