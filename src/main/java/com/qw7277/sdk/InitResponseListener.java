package com.qw7277.sdk;

/**
 * Hands the AppInit answer to the wrapper's callback.
 */
public class InitResponseListener implements NetResponse.Listener<ApiResponse> {
    public final ResultWrapper wrapper;

    public InitResponseListener(ResultWrapper wrapper) {
        this.wrapper = wrapper;
    }

    @Override
    public void onResponse(ApiResponse response) {
        wrapper.target.onResult(response);
    }
}
