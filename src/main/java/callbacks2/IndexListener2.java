package callbacks2;

import android.view.View;

/**
 * Actions on a new lead, by its position: open, share with the RM, directions, reject, book a
 * ride, request photos, accept.
 */
public interface IndexListener2 {
	void onItemClick(View view, int position);
	void onShareWithRm(int position);
	void onGetDirections(int position);
	void onReject(int position);
	void onBookRide(int position);
	void onRequestPhotos(int position);
	void onAccept(int position);
}
