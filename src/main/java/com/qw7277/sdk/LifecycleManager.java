/*
 * Keeps one shared listener list, created when InstanceHolder is first used.
 */
package com.qw7277.sdk;

import java.util.ArrayList;
import java.util.List;

/**
 * Listeners that GameSDK.onPause/onResume call.
 */
public class LifecycleManager {
    /**
     * A plain ArrayList, so a listener added twice is kept twice.
     */
    public final List<ActivityLifecycleListener> listeners = new ArrayList<>();

    public static final class InstanceHolder {
        public static final LifecycleManager INSTANCE = new LifecycleManager();
    }
}
