/*
 * Single callback with no arguments, fired when an event occurs.
 */
package callbacks2;

public interface VoidListener {
	void onEvent2();
}
