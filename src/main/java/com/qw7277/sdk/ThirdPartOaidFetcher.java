package com.qw7277.sdk;

import android.content.Context;

/**
 * Third-party device-id route. No such service is bundled, so it answers an empty OAID and
 * OAIDUtil falls back to SdkConfig.defaultOaid.
 */
public class ThirdPartOaidFetcher {
    public static void fetch(Context context, OaidCallback callback) {
        callback.onSuccess("");
    }
}
