package com.qw7277.sdk;

import java.lang.reflect.Method;

public final class Subscription {
    public final Object subscriber;
    public final Method method;
    public final Class<?> eventType;
    public final ThreadMode threadMode;
    /**
     * Cleared by unregister, so events still queued in a poster are dropped.
     */
    public volatile boolean active = true;

    public Subscription(Object subscriber, Method method, ThreadMode threadMode) {
        this.subscriber = subscriber;
        this.method = method;
        this.eventType = method.getParameterTypes()[0];
        this.threadMode = threadMode;
    }
}
