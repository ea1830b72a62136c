/*
 * Shows an initialization failure message with a single confirm button that only closes the
 * dialog.
 */
package com.qw7277.sdk;

import android.app.Activity;
import android.app.AlertDialog;

/**
 * 初始化失败提示
 */
public class ErrorDialog2 extends AlertDialog {
    public ErrorDialog2(Activity activity, String msg) {
        super(activity);
        setTitle("初始化失败");
        setMessage(msg);
        setButton(BUTTON_POSITIVE, "确定", (dialog, which) -> { });
    }
}
