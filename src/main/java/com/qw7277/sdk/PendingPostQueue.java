package com.qw7277.sdk;

/**
 * First-in first-out list of PendingPost, safe across threads.
 */
public final class PendingPostQueue {
    private PendingPost head;
    private PendingPost tail;

    public synchronized void enqueue(PendingPost pendingPost) {
        if (pendingPost == null) {
            throw new NullPointerException("null cannot be enqueued");
        }
        if (tail != null) {
            tail.next = pendingPost;
        } else {
            head = pendingPost;
        }
        tail = pendingPost;
        notifyAll();
    }

    public synchronized PendingPost poll() {
        PendingPost pendingPost = head;
        if (head != null) {
            head = head.next;
            if (head == null) {
                tail = null;
            }
            pendingPost.next = null;
        }
        return pendingPost;
    }

    /**
     * Waits up to maxMillisToWait for a post when the queue is empty; null if none came.
     */
    public synchronized PendingPost poll(int maxMillisToWait) throws InterruptedException {
        if (head == null) {
            wait(maxMillisToWait);
        }
        return poll();
    }
}
