/*
 * A thread that takes requests one at a time from a shared blocking queue and runs them through
 * NetworkExecutor. It stores cacheable answers in ResponseCache and posts every result or error
 * through MainThreadDelivery. To stop it, set quit and then interrupt the thread. An interrupt
 * without quit is ignored and the loop goes on.
 */
package com.qw7277.sdk;

import com.android.volley.Request;
import com.android.volley.VolleyError;

import java.util.concurrent.BlockingQueue;

/**
 * Runs requests from the network queue, caches what may be cached and posts the results.
 */
public class NetworkWorker extends Thread {
    public final BlockingQueue<Request<?>> queue;
    public final NetworkExecutor network;
    public final ResponseCache cache;
    public final MainThreadDelivery delivery;
    /**
     * volatile so that a value set from another thread is seen once the interrupt wakes take.
     */
    public volatile boolean quit;

    public NetworkWorker(BlockingQueue<Request<?>> queue, NetworkExecutor network, ResponseCache cache,
                         MainThreadDelivery delivery) {
        this.queue = queue;
        this.network = network;
        this.cache = cache;
        this.delivery = delivery;
    }

    @Override
    public void run() {
        while (true) {
            Request<?> request;
            try {
                request = queue.take();
            } catch (InterruptedException e) {
                if (quit) {
                    // Restores the interrupt flag that catching InterruptedException cleared
                    // before the thread ends.
                    Thread.currentThread().interrupt();
                    return;
                }
                continue;
            }
            process(request);
        }
    }

    private void process(Request<?> request) {
        // A request cancelled while queued is finished with no network call and no delivery.
        if (request.canceled) {
            request.finish("network-discard-canceled");
            return;
        }
        try {
            HttpResult result = network.performRequest(request);
            // the cached answer already delivered stays valid
            if (result.notModified && request.responseDelivered) {
                request.finish("not-modified");
                return;
            }
            // Parsing runs here on the worker thread, not the main thread. It also yields the
            // cache entry to store.
            NetResponse<?> response = request.parseNetworkResponse(result);
            // The answer is cached only when the request asks for it and parsing gave an entry. It
            // is stored before delivery is posted.
            if (request.shouldCache && response.cacheEntry != null) {
                cache.put(request.getCacheKey(), response.cacheEntry);
            }
            delivery.postResponse(request, response);
        } catch (VolleyError e) {
            // The request's parseNetworkError sees the error first, and its return value is what
            // gets posted.
            delivery.postError(request, request.parseNetworkError(e));
        } catch (Exception e) {
            // Catching any other exception, such as one thrown while parsing, keeps one request
            // from ending this thread's loop and still reaches the error listener.
            NetLog.debug("Unhandled exception %s", e.toString());
            delivery.postError(request, new VolleyError(e.toString(), e));
        }
    }
}
