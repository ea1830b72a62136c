/*
 * A Runnable that opens the login page with AppUtils.showOrderDialog on the activity held by the
 * given SdkCore, with no order.
 */
package com.qw7277.sdk;

/**
 * 打开登录页面
 */
public class LoginTask implements Runnable {
    public final SdkCore sdkCore;

    public LoginTask(SdkCore sdkCore) {
        this.sdkCore = sdkCore;
    }

    @Override
    public void run() {
        AppUtils.showOrderDialog(sdkCore.activity, "login", null);
    }
}
