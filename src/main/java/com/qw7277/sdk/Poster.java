package com.qw7277.sdk;

/**
 * Hands an event to a subscriber on some other thread.
 */
public interface Poster {
    void enqueue(Subscription subscription, Object event);
}
