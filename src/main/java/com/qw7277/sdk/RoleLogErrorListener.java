/*
 * Error path of the role upload. Any failure is logged and reported to the game as code 0 with a
 * fixed network-error message, whatever the cause.
 */
package com.qw7277.sdk;

import com.android.volley.VolleyError;
import com.qw7277.sdk.open.ISDKCallBack;

public class RoleLogErrorListener implements NetResponse.ErrorListener {
    public final ApiClient client;
    public final ISDKCallBack callback;

    public RoleLogErrorListener(ApiClient client, ISDKCallBack callback) {
        this.client = client;
        this.callback = callback;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        SdkLog.logError("角色上报失败：" + error);
        callback.onSubmitRoleFinish(0, "网络异常，请检查网络");
    }
}
