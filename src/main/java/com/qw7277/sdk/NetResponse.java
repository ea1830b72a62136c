package com.qw7277.sdk;

import com.android.volley.VolleyError;

/**
 * The parsed result of a request, or its error.
 */
public class NetResponse<T> {
    public interface Listener<T> {
        void onResponse(T response);
    }

    public interface ErrorListener {
        void onErrorResponse(VolleyError error);
    }

    public final T result;
    public final ResponseCache.Entry cacheEntry;
    public final VolleyError error;
    /**
     * True when a fresher answer from the network is still to come.
     */
    public boolean intermediate;

    private NetResponse(T result, ResponseCache.Entry cacheEntry, VolleyError error) {
        this.result = result;
        this.cacheEntry = cacheEntry;
        this.error = error;
    }

    public static <T> NetResponse<T> success(T result, ResponseCache.Entry cacheEntry) {
        return new NetResponse<>(result, cacheEntry, null);
    }

    public static <T> NetResponse<T> error(VolleyError error) {
        return new NetResponse<>(null, null, error);
    }

    public boolean isSuccess() {
        return error == null;
    }
}
