/*
 * Reports device activation by sending a POST (method 1) with an empty param map to the server's
 * api/Activate. ActivateListener gets the answer; a network or HTTP failure is only logged.
 */
package com.qw7277.sdk;

import com.android.volley.VolleyError;

import java.util.HashMap;

/**
 * 设备激活上报；公共参数（含 oaid）由 AppUtils.signParams 加入
 */
public class ActivateManager {
    public void activate() {
        ApiRequest<ApiResponse> request = new ApiRequest<>(1, ApiConfig.baseUrl + "api/Activate",
                new HashMap<String, String>(), ApiResponse.class, new ActivateListener(this),
                new NetResponse.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        SdkLog.logError("激活失败：" + error);
                    }
                });
        // The request goes on the shared queue and returns at once; the outcome arrives through
        // the listeners.
        RequestQueueManager.getInstance().addRequest(request);
    }
}
