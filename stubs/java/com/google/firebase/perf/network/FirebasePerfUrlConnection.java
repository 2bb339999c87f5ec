/* Stand-in for Firebase Performance Monitoring (com.google.firebase:firebase-perf), which no registry serves:
   only the members this app calls. The calls pass straight through; no metrics are recorded or sent. */
package com.google.firebase.perf.network;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/** Hands back the connection it is given. */
public final class FirebasePerfUrlConnection {
    private FirebasePerfUrlConnection() {
    }

    public static Object instrument(Object connection) throws IOException {
        return connection;
    }

    public static InputStream openStream(URL url) throws IOException {
        return url.openStream();
    }
}
