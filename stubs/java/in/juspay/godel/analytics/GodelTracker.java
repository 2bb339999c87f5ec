/* Stand-in for the Juspay Express Checkout SDK (in.juspay:ec-api, godel), which no registry serves: only the
   members this app calls. It takes no payment: every payment started is reported back as aborted by the user. */
package in.juspay.godel.analytics;

import java.util.LinkedHashMap;
import java.util.Map;

/** Payment analytics: records the last status reported for each order on this machine. */
public final class GodelTracker {
    public static final String SUCCESS = "SUCCESS";
    public static final String FAILURE = "FAILURE";
    private static final GodelTracker INSTANCE = new GodelTracker();
    private final Map<String, String> statuses = new LinkedHashMap<>();

    public static GodelTracker getInstance() {
        return INSTANCE;
    }

    public synchronized void trackPaymentStatus(String orderId, String status) {
        statuses.put(orderId, status);
    }

    public synchronized String getPaymentStatus(String orderId) {
        return statuses.get(orderId);
    }
}
