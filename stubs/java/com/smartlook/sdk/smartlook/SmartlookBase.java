/* Stand-in for the Smartlook session-recording SDK (com.smartlook.recording:app), which no registry serves: only
   the members this app calls. It records nothing and sends nothing; it keeps the settings and events it is given. */
package com.smartlook.sdk.smartlook;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** Setup, recording state, user identity and custom events. */
public class SmartlookBase {
    private static Smartlook.SetupOptions options;
    private static boolean recording;
    private static String userIdentifier;
    private static final Set<Class<?>> blacklisted = new HashSet<>();
    private static final List<String[]> events = new ArrayList<>();

    public static synchronized void setup(Smartlook.SetupOptions setupOptions) {
        options = setupOptions;
    }

    public static synchronized boolean isRecording() {
        return recording;
    }

    /** Recording starts only after setup. */
    public static synchronized void startRecording() {
        recording = options != null;
    }

    public static synchronized void stopRecording() {
        recording = false;
    }

    public static synchronized void setUserIdentifier(String identifier) {
        userIdentifier = identifier;
    }

    public static synchronized void unregisterBlacklistedClass(Class<?> cls) {
        blacklisted.remove(cls);
    }

    public static synchronized void trackCustomEvent(String name, String key, String value) {
        events.add(new String[]{name, key, value});
    }

    /** No dashboard exists for sessions kept on this machine. */
    public static String getDashboardSessionUrl(boolean withCurrentTimestamp) {
        return null;
    }

    public static synchronized String getUserIdentifier() {
        return userIdentifier;
    }
}
