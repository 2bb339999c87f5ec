/*
 * Single callback with no arguments and no return value.
 */
package callbacks2;

public interface SimpleListener {
    void onEvent();
}
