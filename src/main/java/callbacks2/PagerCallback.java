package callbacks2;

/**
 * Handed to the pager adapters by the screens that show them; no page event is reported
 * through it yet.
 */
public interface PagerCallback {
}
