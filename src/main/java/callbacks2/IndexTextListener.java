/*
 * Reports either a changed index or changed text, through separate callbacks.
 */
package callbacks2;

public interface IndexTextListener {
	void onIndexChanged(int index);
	void onTextChanged(String text);
}
