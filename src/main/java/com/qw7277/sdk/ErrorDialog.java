/*
 * Shows an agreement page from ApiConfig.baseUrl in a WebView; any type other than 1002 loads the
 * privacy page.
 */
package com.qw7277.sdk;

import android.app.AlertDialog;
import android.content.Context;
import android.webkit.WebView;

/**
 * 协议页面：1001 隐私政策（ysxy），1002 用户协议（yhxy）
 */
public class ErrorDialog extends AlertDialog {
    public ErrorDialog(Context context, int type) {
        super(context);
        WebView webView = new WebView(context);
        webView.loadUrl(ApiConfig.baseUrl + "sdk/index.html?ui=" + (type == 1002 ? "yhxy" : "ysxy"));
        setView(webView);
        // The WebView is destroyed only when the close button is pressed.
        setButton(BUTTON_POSITIVE, "关闭", (dialog, which) -> webView.destroy());
    }
}
