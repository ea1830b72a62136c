/*
 * Logs the server's code and message for a crash-log upload; it takes no further action.
 */
package com.qw7277.sdk;

public class BugReportSuccessListener implements NetResponse.Listener<ApiResponse> {
    public final ApiClient client;

    public BugReportSuccessListener(ApiClient client) {
        this.client = client;
    }

    @Override
    public void onResponse(ApiResponse response) {
        SdkLog.logDebug("崩溃日志上报：" + response.code + " " + response.msg);
    }
}
