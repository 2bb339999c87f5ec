/* Stand-in for the Juspay Express Checkout SDK (in.juspay:ec-api, godel), which no registry serves: only the
   members this app calls. It takes no payment: every payment started is reported back as aborted by the user. */
package in.juspay.juspaysafe;

/** How the payment browser looks. */
public class BrowserParams {
    private boolean displayHomeAsUpEnabled;

    public void setDisplayHomeAsUpEnabled(boolean value) {
        displayHomeAsUpEnabled = value;
    }

    public boolean isDisplayHomeAsUpEnabled() {
        return displayHomeAsUpEnabled;
    }
}
