/*
 * Two callbacks with no arguments, one primary and one secondary.
 */
package callbacks2;

public interface PrimarySecondaryListener {
	void onPrimary();
	void onSecondary();
}
