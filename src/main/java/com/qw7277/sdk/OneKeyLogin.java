/*
 * Holds the listeners for mobile one-key login. The token listener turns the authorization result
 * into a CmccLoginEvent on EventBus. The click listener closes the auth screen and posts a null
 * event. activity, loading and authHelper are plain fields that must be set before either listener
 * fires.
 */
package com.qw7277.sdk;

import android.app.Activity;
import android.view.View;

import com.cmic.gen.sdk.auth.GenAuthnHelper;
import com.cmic.gen.sdk.auth.GenTokenListener;

import org.json.JSONObject;

/**
 * 中国移动一键登录：登录结果以 CmccLoginEvent 发回页面，用户关闭或切换登录方式时发 null
 */
public class OneKeyLogin {
    public Activity activity;
    public LoadingView loading;
    public GenAuthnHelper authHelper;

    public final GenTokenListener tokenListener = new GenTokenListener() {
        @Override
        public void onGetTokenComplete(int requestCode, JSONObject result) {
            // 1000 是预取号，结果不回传页面，等授权登录（1001）的结果
            if (requestCode == 1000) {
                return;
            }
            // The loading view is hidden only for results that are not the pre-fetch.
            loading.hide();
            // 103000 是取号成功，其他结果按失败（null）回传页面
            boolean success = result != null && "103000".equals(result.optString("resultCode"));
            // On success the page gets the full result JSON; every failure sends null.
            EventBus.getDefault().post(new CmccLoginEvent(success ? result.toString() : null));
        }
    };

    public final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            authHelper.quitAuthActivity();
            // This is the same null signal that a failed login sends.
            EventBus.getDefault().post(new CmccLoginEvent(null));
        }
    };
}
