/*
 * A worker thread that takes requests from the cache queue and answers them from ResponseCache
 * where it can. Canceled requests are dropped. Missing, expired or unparsable entries send the
 * request to the network queue, fresh entries are delivered directly, and entries that need a
 * refresh are delivered and then queued for the network.
 */
package com.qw7277.sdk;

import com.android.volley.Request;

import java.net.HttpURLConnection;
import java.util.concurrent.BlockingQueue;

/**
 * Answers requests from the cache where it can and passes the rest on to the network queue.
 */
public class CacheWorker extends Thread {
    public final BlockingQueue<Request<?>> cacheQueue;
    public final BlockingQueue<Request<?>> networkQueue;
    public final ResponseCache cache;
    public final MainThreadDelivery delivery;
    public volatile boolean quit;

    public CacheWorker(BlockingQueue<Request<?>> cacheQueue, BlockingQueue<Request<?>> networkQueue,
                       ResponseCache cache, MainThreadDelivery delivery) {
        this.cacheQueue = cacheQueue;
        this.networkQueue = networkQueue;
        this.cache = cache;
        this.delivery = delivery;
    }

    @Override
    public void run() {
        // Runs on this worker thread before the first take, so reading the cache does not block
        // the caller of start.
        cache.initialize();
        while (true) {
            Request<?> request;
            try {
                request = cacheQueue.take();
            } catch (InterruptedException e) {
                // An interrupt ends the thread only when quit is set; the interrupt flag is
                // restored before returning. Otherwise it is ignored and the loop waits again.
                if (quit) {
                    Thread.currentThread().interrupt();
                    return;
                }
                continue;
            }
            process(request);
        }
    }

    private void process(final Request<?> request) {
        if (request.canceled) {
            request.finish("cache-discard-canceled");
            return;
        }
        ResponseCache.Entry entry = cache.get(request.getCacheKey());
        // The entry, or null when there is none, is kept on the request for the network side to
        // revalidate.
        if (entry == null || entry.isExpired()) {
            request.cacheEntry = entry;
            networkQueue.add(request);
            return;
        }
        NetResponse<?> response = request.parseNetworkResponse(
                new HttpResult(HttpURLConnection.HTTP_OK, entry.data, entry.responseHeaders, entry.allResponseHeaders, false, 0));
        // Cached data that fails to parse is treated as a miss and goes to the network.
        if (!response.isSuccess()) {
            networkQueue.add(request);
            return;
        }
        if (!entry.refreshNeeded()) {
            delivery.postResponse(request, response);
            return;
        }
        // usable but stale: deliver it, then fetch a fresh answer
        request.cacheEntry = entry;
        // Marked intermediate because another answer is expected. The Runnable given with it is
        // what puts the request on the network queue.
        response.intermediate = true;
        delivery.postResponse(request, response, new Runnable() {
            @Override
            public void run() {
                networkQueue.add(request);
            }
        });
    }
}
