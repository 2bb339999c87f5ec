/*
 * Reports visibility changes, a reset, and integer state changes separately.
 */
package callbacks2;

public interface StateListener {
	void onVisibilityChanged(boolean visibility);
	void onReset();
	void onStateChanged(int state);
}
