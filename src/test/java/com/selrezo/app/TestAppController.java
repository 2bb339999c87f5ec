package com.selrezo.app;

import android.content.SharedPreferences;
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

    @Override
    public SharedPreferences getSharedPreferences(String name, int mode) {
        SharedPreferences prefs = super.getSharedPreferences(name, mode);
        if (!prefs.contains("server")) prefs.edit().putString("server", server()).commit();
        return prefs;
    }
}
