package com.qw7277.sdk;

/**
 * Login and pay switches from the AppInit answer ("Y" or "N") and the messages shown when off.
 */
public class LoginPayConfig {
    public String isLogin;
    public String noLoginMsg;
    public String isPay;
    public String noPayMsg;

    public String getIsLogin() {
        return isLogin;
    }

    public String getNoLoginMsg() {
        return noLoginMsg;
    }

    public String getIsPay() {
        return isPay;
    }

    public String getNoPayMsg() {
        return noPayMsg;
    }
}
