package com.qw7277.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.qw7277.sdk.open.ISDKCallBack;

/**
 * Holds what GameSDK.init stores: the game's activity, its callback and the init state.
 */
public class SdkCore {
    public Activity activity;
    public ISDKCallBack callback;
    public boolean initialized;

    public static void setInitialized(SdkCore sdkCore, boolean initialized) {
        sdkCore.initialized = initialized;
    }

    public void logout() {
        LoginManager.InstanceHolder.INSTANCE.resetLogin();
        callback.onLogout();
    }

    /**
     * 启动相关sdk: registers ActivityTracker on the Application so it keeps the open activities.
     * Safe to call again: the tracker is registered once. The flag is not used.
     */
    public void start(Context context, boolean fromApplication) {
        Application application = (Application) context.getApplicationContext();
        ActivityTracker tracker = ActivityTracker.getInstance();
        application.unregisterActivityLifecycleCallbacks(tracker);
        application.registerActivityLifecycleCallbacks(tracker);
    }

    public static final class InstanceHolder {
        public static final SdkCore INSTANCE = new SdkCore();
    }
}
