/*
 * Clears the WebDialog's load error flag whenever the attached dialog is dismissed, whether by a
 * button, a cancel or code.
 */
package com.qw7277.sdk;

import android.content.DialogInterface;

/**
 * 错误提示关闭后清除网页的加载失败标记
 */
public class ErrorDismissListener implements DialogInterface.OnDismissListener {
    public final WebDialog webDialog;

    public ErrorDismissListener(WebDialog webDialog) {
        this.webDialog = webDialog;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        WebDialog.setLoadError(webDialog, false);
    }
}
