/*
 * Keeps the activities that have been created and not yet destroyed, in creation order, as one
 * shared instance. Only create and destroy change the list; the other lifecycle callbacks do
 * nothing.
 */
package com.qw7277.sdk;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * 记录当前打开的 Activity，由 SdkCore.start 注册到 Application
 */
public class ActivityTracker implements Application.ActivityLifecycleCallbacks {
    /**
     * Created eagerly, so the same object is registered and then read.
     */
    public static final ActivityTracker INSTANCE = new ActivityTracker();

    public final List<Activity> activities = new ArrayList<>();

    public static ActivityTracker getInstance() {
        return INSTANCE;
    }

    public void remove(Activity activity) {
        // Removes the first equal entry and does nothing when the activity is not in the list.
        activities.remove(activity);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // Each creation appends, so the last entry is the most recently created activity still
        // alive.
        activities.add(activity);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        remove(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
