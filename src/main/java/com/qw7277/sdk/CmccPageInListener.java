/*
 * Hides OneKeyLogin's loading indicator once the login page has been brought up.
 */
package com.qw7277.sdk;

import com.cmic.gen.sdk.auth.GenLoginPageInListener;

import org.json.JSONObject;

/**
 * 授权页拉起后关闭加载提示
 */
public class CmccPageInListener implements GenLoginPageInListener {
    public final OneKeyLogin oneKeyLogin;

    public CmccPageInListener(OneKeyLogin oneKeyLogin) {
        this.oneKeyLogin = oneKeyLogin;
    }

    @Override
    public void onLoginPageInComplete(String resultCode, JSONObject result) {
        // This runs whatever resultCode says, so a failed launch also clears the indicator.
        oneKeyLogin.loading.hide();
    }
}
