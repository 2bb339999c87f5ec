/*
 * Reports an item click, or an item action with a boolean flag and source.
 */
package callbacks2;

import android.view.View;

public interface ViewActionListener {
	void onItemClick(View view, int position);
	void onItemAction(View view, int position, boolean action, String source);
}
