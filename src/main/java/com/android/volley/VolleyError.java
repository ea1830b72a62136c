package com.android.volley;

import com.qw7277.sdk.HttpResult;

/**
 * A failed request: HTTP status >= 400 (networkResponse set), an IO failure or a parse failure.
 */
public class VolleyError extends Exception {
    /**
     * The server's answer when there was one, otherwise null.
     */
    public final HttpResult networkResponse;
    public long networkTimeMs;

    public VolleyError(String message) {
        super(message);
        networkResponse = null;
    }

    public VolleyError(String message, Throwable cause) {
        super(message, cause);
        networkResponse = null;
    }

    public VolleyError(HttpResult response) {
        super("HTTP " + response.statusCode);
        networkResponse = response;
        networkTimeMs = response.networkTimeMs;
    }
}
