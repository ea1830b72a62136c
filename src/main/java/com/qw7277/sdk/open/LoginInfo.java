/*
 * Gson fills the fields from the login JSON the page hands back, with keys uid, username and
 * token.
 */
package com.qw7277.sdk.open;

import com.google.gson.annotations.SerializedName;

/**
 * 登录成功后交给游戏的信息，由页面 loginSuccess 的 JSON 解析而来
 */
public class LoginInfo {
    @SerializedName("uid")
    public String uid;
    @SerializedName("username")
    public String username;
    @SerializedName("token")
    public String token;

    public String getUid() {return uid;
    }

    public String getUsername() {return username;
    }

    public String getToken() {return token;
    }

    @Override
    public String toString() {
        // Prints all three fields, the token included; the flow test matches this exact text in
        // the login callback.
        return "LoginInfo{" +
                "uid='" + uid + '\'' +
                ", username='" + username + '\'' +
                ", token='" + token + '\'' +
                '}';
    }
}
