/*
 * Paired callbacks marking when something starts and when it stops.
 */
package callbacks2;

public interface StartStopListener {
	void onStart();
	void onStop();
}
