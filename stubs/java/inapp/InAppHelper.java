/* Stand-in for the in-app messaging SDK's public helper, which no registry serves: only the members this app calls.
   No campaigns are ever delivered, so nothing is shown. */
package inapp;

import android.content.Context;

import java.util.HashSet;
import java.util.Set;

public class InAppHelper {

    private static InAppHelper instance;

    /** The screen contexts campaigns would be matched against; empty when cleared. */
    private final Set<String> contexts = new HashSet<>();

    private InAppHelper() {
    }

    public static synchronized InAppHelper getInstance() {
        if (instance == null) {
            instance = new InAppHelper();
        }
        return instance;
    }

    public synchronized void setContexts(Set<String> newContexts) {
        contexts.clear();
        contexts.addAll(newContexts);
    }

    public synchronized void clearContexts() {
        contexts.clear();
    }

    /** Shows a pending campaign for the current contexts; with no campaign source there is none. */
    public void showInApp(Context context) {
    }

    /** Registers the current screen for campaign delivery; with no campaign source nothing is delivered. */
    public void registerDevice(Context context) {
    }

    /** Stops in-app tracking for the current screen. */
    public void optOutTracking() {
    }
}
