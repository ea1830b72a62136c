/*
 * Logs a failed crash-log upload; the error goes no further and nothing is resent.
 */
package com.qw7277.sdk;

import com.android.volley.VolleyError;

public class BugReportErrorListener implements NetResponse.ErrorListener {
    public final ApiClient client;

    public BugReportErrorListener(ApiClient client) {
        this.client = client;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        SdkLog.logError("崩溃日志上报失败：" + error);
    }
}
