package callbacks2;

import android.view.View;

/**
 * Actions on an interested lead, by its position: open, share, call the owner, directions, reject,
 * book a ride, request photos, schedule a visit, close the lead.
 */
public interface IndexListener {
	void onItemClick(View view, int position);
	void onShareClick(int position);
	void onCallOwnerClick(int position);
	void onDirectionsClick(int position);
	void onRejectClick(int position);
	void onBookUberClick(int position);
	void onRequestPhotosClick(int position);
	void onScheduleVisitClick(int position);
	void onCloseLeadClick(int position);
}
