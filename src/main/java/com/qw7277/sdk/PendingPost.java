/*
 * One queued event for one subscription, linked through next into PendingPostQueue. obtain makes a
 * new object on every call.
 */
package com.qw7277.sdk;

public final class PendingPost {
    public final Subscription subscription;
    public final Object event;
    public PendingPost next;

    private PendingPost(Subscription subscription, Object event) {
        this.subscription = subscription;
        this.event = event;
    }

    public static PendingPost obtain(Subscription subscription, Object event) {
        return new PendingPost(subscription, event);
    }
}
