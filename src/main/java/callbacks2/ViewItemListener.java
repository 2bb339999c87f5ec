/*
 * Reports a click on an item, or its removal by position.
 */
package callbacks2;

import android.view.View;

public interface ViewItemListener {
    public void onItemClick(View view, int listPos2);
    public void onItemRemove(int position);
}
