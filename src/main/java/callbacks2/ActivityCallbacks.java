package callbacks2;

/**
 * A screen that hosts the contact dialog and is told when the dialog is closed.
 */
public interface ActivityCallbacks {
    void onClose();
}
