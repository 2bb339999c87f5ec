/*
 * Single callback that hands a true or false result to its receiver.
 */
package callbacks2;

public interface BooleanListener {
	void onResult(boolean result);
}
