package com.selrezo.app;

import android.content.Context;
import android.content.SharedPreferences;
import org.robolectric.util.ReflectionHelpers;
import stubserver.StubServer;

/**
 * The app as the tests and the start run it: AppController itself, with the app's own "server" setting pointing at the
 * stub backend on loopback before anything reads it (ApiUrls reads it once, while AppController starts).
 */
public class TestAppController extends AppController {
    private static String server;

    static synchronized String server() {
        if (server == null) {
            server = System.getProperty("selrezo.server");
            if (server == null) server = StubServer.start(0).baseUrl();
        }
        return server;
    }

    /**
     * Host fix: Robolectric creates the manifest's receivers between attaching the application and its onCreate (a
     * device creates one when its broadcast comes, after onCreate); CallingCardPhoneStateReceiver builds its client
     * when created, which reads the application through AppController.getInstance().
     */
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        ReflectionHelpers.setStaticField(AppController.class, "mInstance", this);
    }

    @Override
    public SharedPreferences getSharedPreferences(String name, int mode) {
        SharedPreferences prefs = super.getSharedPreferences(name, mode);
        if (!prefs.contains("server")) prefs.edit().putString("server", server()).commit();
        return prefs;
    }
}
