/*
 * Subclasses give a layout by name, which is resolved to a resource id and set as the content view
 * during onCreate.
 */
package com.qw7277.sdk.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.qw7277.sdk.AppUtils;

/**
 * 页面基类：按名称加载布局，然后依次调用 initViews 和 initData
 */
public abstract class BaseActivity extends Activity {
    public Context mContext;

    public abstract String getLayoutName();

    public abstract void initViews();

    public abstract void initData();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // The layout is set before initViews, so views can be looked up there, and initData runs
        // after them.
        setContentView(AppUtils.getResourceIdByName(this, "layout", getLayoutName()));
        initViews();
        initData();
    }
}
