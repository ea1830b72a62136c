package com.qw7277.sdk;

import com.qw7277.sdk.open.ISDKCallBack;

/**
 * Reports the role upload's answer: 1 when the server's code is 1, else 0, with its msg.
 */
public class RoleLogSuccessListener implements NetResponse.Listener<ApiResponse> {
    public final ApiClient client;
    public final ISDKCallBack callback;

    public RoleLogSuccessListener(ApiClient client, ISDKCallBack callback) {
        this.client = client;
        this.callback = callback;
    }

    @Override
    public void onResponse(ApiResponse response) {
        callback.onSubmitRoleFinish(response.code == 1 ? 1 : 0, response.msg);
    }
}
