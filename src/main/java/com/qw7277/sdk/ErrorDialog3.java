/*
 * Builds the retry dialog for a failed page, holding the activity, uiMode and order needed to
 * reopen it.
 */
package com.qw7277.sdk;

import android.app.Activity;
import android.app.AlertDialog;

import com.qw7277.sdk.open.OrderInfo;

/**
 * 页面加载失败提示：1 页面出错，2 网络不通或超时；重试时重新打开该页面
 */
public class ErrorDialog3 extends AlertDialog {
    public ErrorDialog3(Activity activity, int kind, String uiMode, OrderInfo orderInfo) {
        super(activity);
        // Any kind other than 1 shows the network message.
        setMessage(kind == 1 ? "页面加载失败，请重试" : "网络连接失败，请检查网络后重试");
        setCancelable(false);
        // Retry reopens the order dialog with the same uiMode and orderInfo.
        setButton(BUTTON_POSITIVE, "重试", (dialog, which) -> AppUtils.showOrderDialog(activity, uiMode, orderInfo));
        setButton(BUTTON_NEGATIVE, "关闭", (dialog, which) -> { });
    }
}
