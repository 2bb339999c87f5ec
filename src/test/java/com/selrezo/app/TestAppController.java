package com.selrezo.app;

import android.content.ContentProvider;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;
import java.util.TimeZone;
import org.robolectric.Robolectric;
import stubserver.StubServer;

/**
 * The app as the tests and the start run it: AppController itself, with the app's own "server" setting pointing at the
 * stub backend on loopback before anything reads it (ApiUrls reads it once, while AppController starts). As on a
 * device, the manifest's content providers start before the application's onCreate (Robolectric starts none).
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
    @SuppressWarnings("unchecked")
    public void onCreate() {
        // Tests book hours still to come today: the whole run reads the clock in the zone where it began at about 10 AM.
        if (System.getProperty("selrezo.zone") == null) {
            System.setProperty("selrezo.zone", String.format("GMT%+d", 10 - Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY)));
        }
        TimeZone.setDefault(TimeZone.getTimeZone(System.getProperty("selrezo.zone")));
        try {
            ProviderInfo[] providers = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_PROVIDERS).providers;
            Arrays.sort(providers, Comparator.comparingInt((ProviderInfo p) -> -p.initOrder));
            for (ProviderInfo info : providers) {
                Robolectric.buildContentProvider((Class<ContentProvider>) Class.forName(info.name)).create(info);
            }
        } catch (ReflectiveOperationException | PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
    }

    @Override
    public SharedPreferences getSharedPreferences(String name, int mode) {
        SharedPreferences prefs = super.getSharedPreferences(name, mode);
        if (!prefs.contains("server")) prefs.edit().putString("server", server()).commit();
        return prefs;
    }
}
