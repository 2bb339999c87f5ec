/*
 * Same single string callback as StringListener, declared as a separate type.
 */
package callbacks2;

public interface StringListener2 {
	void onString(String string);
}
