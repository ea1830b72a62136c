package com.qw7277.sdk;

import android.content.Context;

import java.util.concurrent.CountDownLatch;

/**
 * Reads the WebView user agent on the main thread for getCachedUserAgent, then releases the
 * waiting thread.
 */
public class LatchRunnable implements Runnable {
    public final Context context;
    public final CountDownLatch latch;

    public LatchRunnable(Context context, CountDownLatch latch) {
        this.context = context;
        this.latch = latch;
    }

    @Override
    public void run() {
        try {
            AppUtils.userAgent = AppUtils.getWebViewUserAgent(context);
        } finally {
            latch.countDown();
        }
    }
}
