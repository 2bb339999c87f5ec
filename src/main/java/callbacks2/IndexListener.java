package callbacks2;

import android.view.View;

/**
 * Per-position item actions. Every callback except click takes only the position.
 */
public interface IndexListener {
	void onItemClick(View view, int position);
	void onItemRemove(int position);
	void onItemEdit(int position);
	void onItemMove(int position);
	void onItemHide(int position);
	void onItemShow(int position);
	void onItemSave(int position);
	void onItemReset(int position);
	void onItemDelete(int position);
}
