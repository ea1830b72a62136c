/*
 * Routes each added request to the cache queue or the network queue, stamping it with an
 * increasing sequence number, and holds the cache, network executor, delivery and worker slots
 * they share.
 */
package com.qw7277.sdk;

import com.android.volley.Request;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Requests waiting for the cache or the network. AppUtils.newRequestQueue starts its workers.
 */
public class HttpRequestQueue {
    public final BlockingQueue<Request<?>> cacheQueue = new LinkedBlockingQueue<>();
    public final BlockingQueue<Request<?>> networkQueue = new LinkedBlockingQueue<>();
    public final ResponseCache cache;
    public final NetworkExecutor network;
    public final MainThreadDelivery delivery = new MainThreadDelivery();
    public final NetworkWorker[] dispatchers;
    public CacheWorker cacheDispatcher;
    private final AtomicInteger sequence = new AtomicInteger();

    public HttpRequestQueue(ResponseCache cache, NetworkExecutor network, int threadPoolSize) {
        this.cache = cache;
        this.network = network;
        // The slots stay null until workers are created and stored in them.
        this.dispatchers = new NetworkWorker[threadPoolSize];
    }

    public <T> Request<T> add(Request<T> request) {
        // The first request gets 1, and numbers keep rising for the lifetime of the queue.
        request.sequence = sequence.incrementAndGet();
        // Requests that may use the cache go to cacheQueue first, and all others go straight to
        // networkQueue.
        if (request.shouldCache) {
            cacheQueue.add(request);
        } else {
            networkQueue.add(request);
        }
        return request;
    }
}
