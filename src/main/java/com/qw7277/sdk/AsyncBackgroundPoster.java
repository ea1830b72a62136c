/*
 * Delivers events to subscribers on the EventBus executor with one worker at a time. enqueue adds
 * a pending post and submits a worker only if none is running, and the worker drains the queue in
 * order.
 */
package com.qw7277.sdk;

import java.util.logging.Level;

public final class AsyncBackgroundPoster implements Runnable, Poster {

    public final PendingPostQueue queue;
    public final EventBus eventBus;

    public volatile boolean executing;

    public AsyncBackgroundPoster(EventBus eventBus) {
        this.eventBus = eventBus;
        queue = new PendingPostQueue();
    }

    @Override
    public void enqueue(Subscription subscription, Object event) {
        PendingPost pendingPost = PendingPost.obtain(subscription, event);
        synchronized (this) {
            queue.enqueue(pendingPost);
            // Checked and set under this lock, so at most one run() is submitted at a time.
            if(!executing) {
                executing = true;
                eventBus.executorService.execute(this);
            }
        }
    }

    @Override
    public void run() {
        try {
            try {
                while(true) {
                    // Waits up to 1000 ms. An empty result is re-checked under the lock, so a
                    // concurrent enqueue either sees executing true and its post is drained here,
                    // or sees false and starts a new worker.
                    PendingPost pendingPost = queue.poll(1000);
                    if(pendingPost == null) {
                        synchronized (this) {
                            pendingPost = queue.poll();
                            if(pendingPost == null) {
                                executing = false;
                                return;
                            }
                        }
                    }
                    eventBus.invokeSubscriber(pendingPost);
                }
            } catch (InterruptedException e) {
                eventBus.logger.log(Level.WARNING, Thread.currentThread().getName() + " was interrupted", e);
            }
        } finally {
            // Reset on every exit, including interruption or any exception, so the next enqueue
            // can start a worker.
            executing = false;
        }
    }

}
