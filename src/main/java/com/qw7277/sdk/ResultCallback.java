/*
 * Callback for one API call: onResult gets the parsed answer, while onError reports a failure with
 * no detail.
 */
package com.qw7277.sdk;

public interface ResultCallback {
    void onResult(ApiResponse response);

    void onError();
}
