package com.qw7277.sdk;

import android.content.Context;

import java.io.File;

/**
 * The HTTP cache's directory under the app's cache dir, looked up when first needed.
 */
public class CacheDirSupplier {
    public final Context context;

    public CacheDirSupplier(Context context) {
        this.context = context;
    }

    public File get() {
        return new File(context.getCacheDir(), "volley");
    }
}
