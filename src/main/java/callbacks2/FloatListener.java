/*
 * Reports a changed key and string value along with a boxed Float.
 */
package callbacks2;

public interface FloatListener {
	void onValueChanged(String key, String value, Float fromFloat);
}
