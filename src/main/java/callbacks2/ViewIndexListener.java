/*
 * Reports a click on an item, with its view and position.
 */
package callbacks2;

import android.view.View;

public interface ViewIndexListener {
	void onItemClick(View view, int position);
}
