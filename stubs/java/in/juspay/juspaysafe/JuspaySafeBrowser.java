/* Stand-in for the Juspay Express Checkout SDK (in.juspay:ec-api, godel), which no registry serves: only the
   members this app calls. It takes no payment: every payment started is reported back as aborted by the user. */
package in.juspay.juspaysafe;

/** The payment browser; the stand-in opens none, so there is nothing to close. */
public final class JuspaySafeBrowser {
    private JuspaySafeBrowser() {
    }

    public static void exit() {
    }
}
