package com.qw7277.sdk;

/**
 * Switches from the AppInit answer: "Y" asks for the phone permission, "Y" opens customer service
 * after login.
 */
public class InitConfig {
    public String isPermissAuth;
    public String isManKf;

    public String getIsPermissAuth() {
        return isPermissAuth;
    }

    public String getIsManKf() {
        return isManKf;
    }
}
