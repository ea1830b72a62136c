package com.qw7277.sdk;

import android.content.Context;

public class AppInitHelper {
    /**
     * Reads the server's base URL from the manifest meta-data "QNBaseUrl"; there is no built-in one.
     */
    public static void init(Context context) {
        ApiConfig.baseUrl = AppUtils.getMetaData(context, "QNBaseUrl");
    }
}
