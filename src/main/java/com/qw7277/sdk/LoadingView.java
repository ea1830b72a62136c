/*
 * Wraps a non-cancelable progress dialog for one activity, with guards on showing and hiding.
 */
package com.qw7277.sdk;

import android.app.Activity;
import android.app.Dialog;
import android.widget.ProgressBar;

/**
 * 加载中的转圈提示，不可取消
 */
public class LoadingView {
    public final Activity activity;
    public final Dialog dialog;

    public LoadingView(Activity activity) {
        this.activity = activity;
        // The style is looked up by name through AppUtils.getStyleId.
        dialog = new Dialog(activity, AppUtils.getStyleId(activity, "new7277_DialogStyle"));
        dialog.setContentView(new ProgressBar(activity));
        dialog.setCancelable(false);
    }

    public void show() {
        // Nothing is shown for a finishing activity, and repeated calls while the dialog is up
        // keep a single dialog.
        if (!activity.isFinishing() && !dialog.isShowing()) {
            dialog.show();
        }
    }

    /**
     * dismiss 可在任意线程调用（页面的 JS 线程也会调用）
     */
    public void hide() {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
