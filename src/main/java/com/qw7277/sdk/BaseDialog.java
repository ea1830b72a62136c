/*
 * Dialog base for the web pages. It is built with a style found by name, and its onCreate runs
 * three steps in a fixed order: set the layout found by name, set up the WebView, then prepare and
 * load the page.
 */
package com.qw7277.sdk;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

/**
 * 网页弹窗基类：按名称加载布局，然后设置 WebView 并加载页面
 */
public abstract class BaseDialog extends Dialog {
    public Activity activity;

    public BaseDialog(Context context) {
        super(context, AppUtils.getStyleId(context, "new7277_DialogStyle"));
        // The cast throws ClassCastException unless the context is an Activity.
        activity = (Activity) context;
    }

    public abstract String getLayoutName();

    public abstract void setupWebView();

    public abstract void prepareAndLoad();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set first, because the later steps work on its views.
        setContentView(AppUtils.getResourceIdByName(activity, "layout", getLayoutName()));
        setupWebView();
        prepareAndLoad();
    }
}
