/*
 * Every enqueue adds one pending post and submits one run(), and each run delivers exactly one
 * post, so deliveries are not serialised here.
 */
package com.qw7277.sdk;

public class AsyncPoster implements Runnable, Poster {

    public final PendingPostQueue queue;
    public final EventBus eventBus;

    public AsyncPoster(EventBus eventBus) {
        this.eventBus = eventBus;
        queue = new PendingPostQueue();
    }

    @Override
    public void enqueue(Subscription subscription, Object event) {
        PendingPost pendingPost = PendingPost.obtain(subscription, event);
        queue.enqueue(pendingPost);
        eventBus.executorService.execute(this);
    }

    @Override
    public void run() {
        PendingPost pendingPost = queue.poll();
        // An empty queue means a run had no matching enqueue.
        if(pendingPost == null) {
            throw new IllegalStateException("No pending post available");
        }
        eventBus.invokeSubscriber(pendingPost);
    }

}
