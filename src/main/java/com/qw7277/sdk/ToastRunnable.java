package com.qw7277.sdk;

import android.widget.Toast;

import com.qw7277.sdk.open.SDKApp;

/**
 * Shows a toast on the main thread; a new one replaces the last.
 */
public class ToastRunnable implements Runnable {
    public final String message;

    public ToastRunnable(String message) {
        this.message = message;
    }

    @Override
    public void run() {
        if (AppUtils.toast != null) {
            AppUtils.toast.cancel();
        }
        AppUtils.toast = Toast.makeText(SDKApp.getContext(), message, Toast.LENGTH_SHORT);
        AppUtils.toast.show();
    }
}
