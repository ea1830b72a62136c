package com.qw7277.sdk;

/**
 * Holds the request to send next.
 */
public class ApiClient {
    public ApiRequest request;

    public void send() {
        RequestQueueManager.getInstance().addRequest(request);
    }
}
