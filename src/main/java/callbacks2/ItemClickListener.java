/*
 * Reports a click on a list item, with its view and position.
 */
package callbacks2;

import android.view.View;

public interface ItemClickListener {
    void onItemClick(View view, int position);
}
