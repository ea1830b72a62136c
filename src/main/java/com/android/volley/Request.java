/*
 * Holds one HTTP request: method, URL, cache and cancel flags, retry policy and listeners.
 * getParams feeds getBody, which form-encodes the pairs; subclasses parse the answer and deliver
 * the result. deliver sends a success to deliverResponse and a failure to deliverError, which
 * passes it to errorListener when there is one.
 */
package com.android.volley;

import com.qw7277.sdk.HttpResult;
import com.qw7277.sdk.NetLog;
import com.qw7277.sdk.NetResponse;
import com.qw7277.sdk.ResponseCache;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.Map;

/**
 * One HTTP request of the SDK's stack: what to send, how to parse the answer and whom to tell.
 */
public abstract class Request<T> {
    /**
     * method indexes this array, so any value from 0 to 7 has a name.
     */
    public static final String[] METHOD_NAMES = {"GET", "POST", "PUT", "DELETE", "HEAD", "OPTIONS", "TRACE", "PATCH"};

    /**
     * An index into METHOD_NAMES: 0 GET, 1 POST.
     */
    public final int method;
    public final String url;
    public final NetResponse.ErrorListener errorListener;
    /**
     * Only printed by toString here.
     */
    public int sequence;
    /**
     * Only GET answers are cached: a POST's answer depends on its params, not just the URL.
     */
    public boolean shouldCache;
    /**
     * volatile because cancel and the worker threads that read canceled can run on different
     * threads.
     */
    public volatile boolean canceled;
    public boolean responseDelivered;
    /**
     * Starts at 2500 ms with 1 retry and backoff 1. The first retry adds 2500 × 1 to reach 5000
     * ms, and a second failure throws.
     */
    public RetryPolicy retryPolicy = new RetryPolicy(2500, 1, 1f);
    /**
     * The cache entry the request revalidates, set by CacheWorker.
     */
    public ResponseCache.Entry cacheEntry;

    public Request(int method, String url, NetResponse.ErrorListener errorListener) {
        this.method = method;
        this.url = url;
        this.errorListener = errorListener;
        this.shouldCache = method == 0;
    }

    public String getMethodName() {
        return METHOD_NAMES[method];
    }

    public String getCacheKey() {
        // Prefixing the method gives GET and POST to one URL separate keys, for example "0:" + url
        // for a GET.
        return method + ":" + url;
    }

    public int getTimeoutMs() {
        return retryPolicy.timeoutMs;
    }

    public Map<String, String> getHeaders() {
        return Collections.emptyMap();
    }

    public Map<String, String> getParams() {
        return null;
    }

    public String getParamsEncoding() {
        return "UTF-8";
    }

    public String getBodyContentType() {
        return "application/x-www-form-urlencoded; charset=" + getParamsEncoding();
    }

    /**
     * The params form-encoded, or null when there are none.
     */
    public byte[] getBody() {
        Map<String, String> params = getParams();
        // Both null and empty params give no body.
        if (params == null || params.isEmpty()) {
            return null;
        }
        String encoding = getParamsEncoding();
        StringBuilder builder = new StringBuilder();
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (builder.length() > 0) {
                    builder.append('&');
                }
                // Null values are sent as empty strings, and URLEncoder turns spaces into '+'. For
                // example, {a: "x y", b: null} becomes "a=x+y&b=".
                builder.append(URLEncoder.encode(entry.getKey(), encoding)).append('=')
                        .append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), encoding));
            }
            // The bytes use the same encoding that getBodyContentType names.
            return builder.toString().getBytes(encoding);
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException("Encoding not supported: " + encoding, e);
        }
    }

    public abstract NetResponse<T> parseNetworkResponse(HttpResult response);

    public VolleyError parseNetworkError(VolleyError error) {
        return error;
    }

    public abstract void deliverResponse(T response);

    public void deliverError(VolleyError error) {
        if (errorListener != null) {
            errorListener.onErrorResponse(error);
        }
    }

    /**
     * Hands a parsed result or its error to the listeners.
     */
    @SuppressWarnings("unchecked")
    public void deliver(NetResponse<?> response) {
        if (response.isSuccess()) {
            // The unchecked cast assumes the response came from this request's own
            // parseNetworkResponse.
            deliverResponse((T) response.result);
        } else {
            deliverError(response.error);
        }
    }

    public void cancel() {
        canceled = true;
    }

    public void finish(String tag) {
        NetLog.verbose("%s %s", tag, this);
    }

    @Override
    public String toString() {
        // A canceled POST with sequence 3 prints as "[X] POST <url> 3".
        return (canceled ? "[X] " : "[ ] ") + getMethodName() + " " + url + " " + sequence;
    }
}
