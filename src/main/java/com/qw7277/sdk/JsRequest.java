/*
 * Gson maps the JSON keys type and callback onto these fields, and absent keys stay null.
 */
package com.qw7277.sdk;

import com.google.gson.annotations.SerializedName;

/**
 * 页面 fullKeyBoard 的参数
 */
public class JsRequest {
    @SerializedName("type")
    public String type;
    @SerializedName("callback")
    public String callback;

    public String getType() {return type;
    }

    public String getCallback() {return callback;
    }
}
