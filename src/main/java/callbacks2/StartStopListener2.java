/*
 * Same pair of start and stop callbacks with no arguments as StartStopListener.
 */
package callbacks2;

public interface StartStopListener2 {
	void onStart();
	void onStop();
}
