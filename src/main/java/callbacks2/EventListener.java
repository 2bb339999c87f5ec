/*
 * Callback with one method that takes no arguments and returns nothing.
 */
package callbacks2;

public interface EventListener {
	void onEvent3();
}
