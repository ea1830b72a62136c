/*
 * Lazily builds one shared HttpRequestQueue from the app context on the first getInstance call.
 * The method is synchronized, so concurrent first calls create only one.
 */
package com.qw7277.sdk;

import com.android.volley.Request;
import com.qw7277.sdk.open.SDKApp;

/**
 * Holds the SDK's one request queue.
 */
public class RequestQueueManager {
    private static RequestQueueManager instance;
    public HttpRequestQueue queue;

    public static synchronized RequestQueueManager getInstance() {
        if (instance == null) {
            instance = new RequestQueueManager();
            // SDKApp.getContext must already return a context by the first call.
            instance.queue = AppUtils.newRequestQueue(SDKApp.getContext(), null);
        }
        return instance;
    }

    public void addRequest(Request<?> request) {
        queue.add(request);
    }
}
