/*
 * Single callback that hands an int index to its receiver.
 */
package callbacks2;

public interface IndexEventListener {
	public void onIndex(int index);
}
