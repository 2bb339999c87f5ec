/*
 * Single callback that hands one string value to its receiver.
 */
package callbacks2;

public interface StringListener {
	void onString(String string);
}
