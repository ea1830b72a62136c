/*
 * Hands finished network results to the main thread through one Handler on the main looper. The
 * request's deliver and finish both run there.
 */
package com.qw7277.sdk;

import android.os.Handler;
import android.os.Looper;

import com.android.volley.Request;
import com.android.volley.VolleyError;

/**
 * Posts results and errors to the main thread.
 */
public class MainThreadDelivery {
    public final Handler handler = new Handler(Looper.getMainLooper());

    public void postResponse(Request<?> request, NetResponse<?> response) {
        postResponse(request, response, null);
    }

    /**
     * then runs on the main thread after the listeners.
     */
    public void postResponse(final Request<?> request, final NetResponse<?> response, final Runnable then) {
        // Set on the calling thread before the post runs, so a later not-modified network result
        // can see that an answer is already on its way.
        request.responseDelivered = true;
        handler.post(new Runnable() {
            @Override
            public void run() {
                // A cancel made after posting still wins: the listener is skipped and the request
                // is finished.
                if (request.canceled) {
                    request.finish("canceled-at-delivery");
                    return;
                }
                request.deliver(response);
                // An intermediate answer (cached data with a refresh pending) leaves the request
                // open for the network answer.
                if (!response.intermediate) {
                    request.finish("done");
                }
                if (then != null) {
                    then.run();
                }
            }
        });
    }

    public void postError(Request<?> request, VolleyError error) {
        // Errors take the same path, wrapped in a failed NetResponse.
        postResponse(request, NetResponse.error(error), null);
    }
}
