package com.qw7277.sdk;

import android.app.Activity;

/**
 * Gets the game activity's onPause/onResume that the game forwards to GameSDK.
 */
public interface ActivityLifecycleListener {
    void onPause(Activity activity);

    void onResume(Activity activity);
}
