package callbacks2;

import android.view.View;

/**
 * The same per-position callbacks as IndexListener, without reset and delete.
 */
public interface IndexListener2 {
	void onItemClick(View view, int position);
	void onItemRemove(int position);
	void onItemEdit(int position);
	void onItemMove(int position);
	void onItemHide(int position);
	void onItemShow(int position);
	void onItemSave(int position);
}
