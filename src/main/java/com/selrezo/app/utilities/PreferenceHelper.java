/*
 * Singleton wrapper over the app's default SharedPreferences, reached through AppController's
 * application context, for reading booleans and writing booleans and strings.
 */
package com.selrezo.app.utilities;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.selrezo.app.AppController;

public class PreferenceHelper {

    private final String className = PreferenceHelper.class.getName();
    /**
     * Created eagerly when the class loads. The context is looked up on every call, so
     * AppController must already be initialised before any read or write.
     */
    private static PreferenceHelper instance = new PreferenceHelper();

    public static PreferenceHelper getInstance() {
        return instance;
    }

    public Context getContext() {
        return AppController.getInstance().getApplicationContext();
    }

    public Boolean getBoolean3(String key, boolean defaultValue) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        return prefs.getBoolean(key, defaultValue);
    }

    /**
     * Takes a boxed Boolean, so passing null makes the unboxing into putBoolean throw a
     * NullPointerException.
     */
    public void putBoolean(String key, Boolean value) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getContext()).edit();
        editor.putBoolean(key, value);
        // apply updates the in-memory copy immediately and writes to disk asynchronously, so a
        // following read sees the new value at once.
        editor.apply();
    }

    public void putString(String key, String value) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getContext()).edit();
        editor.putString(key, value);
        editor.apply();
    }
}
