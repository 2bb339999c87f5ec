/*
 * Single callback with no arguments, fired when an event occurs.
 */
package callbacks2;

public interface SimpleEventListener {
	void onEvent();
}
