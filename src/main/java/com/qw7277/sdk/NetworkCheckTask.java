/*
 * A Runnable meant for a background thread. It opens a connection to the url and reports to the
 * callback, on the activity's UI thread, whether the response code was 200.
 */
package com.qw7277.sdk;

import android.app.Activity;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 在后台线程检查页面能否打开（响应码 200），结果回到主线程
 */
public class NetworkCheckTask implements Runnable {
    public final String url;
    public final Activity activity;
    public final PageCallback callback;

    public NetworkCheckTask(String url, Activity activity, PageCallback callback) {
        this.url = url;
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public void run() {
        boolean ok = false;
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            // Allows 5 s to connect and 5 s to read. A timeout throws, and the check reports
            // false.
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            // Only 200 counts as success; any other code, such as 204 or 404, reports false.
            ok = connection.getResponseCode() == HttpURLConnection.HTTP_OK;
            connection.disconnect();
        } catch (Exception e) {
            // Any failure, including a malformed url, is logged here and leaves ok false.
            SdkLog.logError("页面检查失败: " + e);
        }
        // Copied into a final local so the lambda can capture it.
        final boolean result = ok;
        activity.runOnUiThread(() -> callback.onResult(result));
    }
}
