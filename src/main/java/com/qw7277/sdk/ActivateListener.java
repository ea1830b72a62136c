package com.qw7277.sdk;

public class ActivateListener implements NetResponse.Listener {
    /**
     * The constructor argument is not kept.
     */
    public ActivateListener(ActivateManager activity2) {
    }

    @Override
    public void onResponse(Object response) {
        // Throws ClassCastException if the response is not an ApiResponse.
        ApiResponse apiResponse = (ApiResponse) response;
        SdkLog.logDebug("激活成功");
    }

}
