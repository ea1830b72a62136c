package com.qw7277.sdk;

import android.content.Context;

/**
 * Set-up of the third-party device-id route. No third-party device-id service is bundled, so
 * there is nothing to set up.
 */
public class OaidInitHelper {
    public static void init(Context context) {
    }
}
