package com.qw7277.sdk;

import android.content.SharedPreferences;

/**
 * Holds the SDK's "gamesdk" prefs; SDKApp.onCreate assigns both fields.
 */
public class PrefsHelper {
    private static final PrefsHelper instance = new PrefsHelper();

    public SharedPreferences preferences;
    public SharedPreferences.Editor editor;

    public static PrefsHelper getInstance() {
        return instance;
    }
}
