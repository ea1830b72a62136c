/*
 * Asks before exiting: only the positive button calls onExit, and cancel just closes the dialog
 * without calling anything.
 */
package com.qw7277.sdk;

import android.app.Activity;
import android.app.AlertDialog;

import com.qw7277.sdk.open.ISDKCallBack;

/**
 * 退出确认，确定后回调 onExit
 */
public class ExitDialog extends AlertDialog {
    public ExitDialog(Activity activity, ISDKCallBack callback) {
        super(activity);
        setMessage("确定要退出游戏吗？");
        setButton(BUTTON_POSITIVE, "退出", (dialog, which) -> callback.onExit());
        setButton(BUTTON_NEGATIVE, "取消", (dialog, which) -> { });
    }
}
