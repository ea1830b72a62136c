/*
 * Turns one Request into an HttpResult in a loop. Each pass sends the request through
 * HttpTransport with conditional headers, reads the body into a buffer from the shared BytePool,
 * then returns or throws. A timeout goes back round the loop whenever request.retryPolicy.retry
 * returns normally, so the loop ends on timeouts only when retry throws. NetworkWorker calls this
 * on its own thread.
 */
package com.qw7277.sdk;

import android.os.SystemClock;

import com.android.volley.Request;
import com.android.volley.VolleyError;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.HttpURLConnection;

/**
 * Runs a request through the transport: conditional headers from its cache entry, 304 answered
 * from that entry, timeouts retried by its retry policy, status >= 400 and IO failures as errors.
 */
public class NetworkExecutor {
    public final HttpTransport transport;
    public final BytePool pool;

    public NetworkExecutor(HttpTransport transport, BytePool pool) {
        this.transport = transport;
        this.pool = pool;
    }

    public HttpResult performRequest(Request<?> request) throws VolleyError {
        // The start time is taken once, before the loop, so elapsed times include every retry.
        long start = SystemClock.elapsedRealtime();
        while (true) {
            HttpTransport.Response response;
            try {
                // Headers from the request's cache entry let the server answer 304.
                response = transport.execute(request, AppUtils.getCacheHeaders(request.cacheEntry));
            } catch (InterruptedIOException e) {
                // socket and connect timeouts are retried while the policy allows
                request.retryPolicy.retry(new VolleyError("timeout", e));
                continue;
            } catch (IOException e) {
                throw new VolleyError("network failure: " + request.url, e);
            }
            int status = response.statusCode;
            // A 304 has no body to read, so the answer is built from the request's cache entry and
            // these headers.
            if (status == HttpURLConnection.HTTP_NOT_MODIFIED) {
                return AppUtils.buildNotModifiedResponse(request, SystemClock.elapsedRealtime() - start, response.headers);
            }
            byte[] data;
            try {
                // A null body stream becomes an empty array, not an error.
                data = response.content == null ? new byte[0]
                        : AppUtils.readStreamToBytes(response.content, response.contentLength, pool);
            } catch (InterruptedIOException e) {
                // A timeout while reading the body sends the whole request again, not just the
                // read.
                request.retryPolicy.retry(new VolleyError("timeout", e));
                continue;
            } catch (IOException e) {
                throw new VolleyError("network failure: " + request.url, e);
            }
            long elapsed = SystemClock.elapsedRealtime() - start;
            // Logging happens before the status check, so failed responses are logged too.
            AppUtils.logSlowRequests(elapsed, request, data, status);
            // The false flag marks this as a fresh network result.
            HttpResult result = new HttpResult(status, data, HttpResult.toHeaderMap(response.headers), response.headers, false, elapsed);
            // Any status outside 200–299 is thrown with the full result attached, for example 404,
            // 500, or a 3xx other than 304.
            if (status < 200 || status > 299) {
                throw new VolleyError(result);
            }
            return result;
        }
    }
}
