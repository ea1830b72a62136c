/*
 * Each method may throw; AdManager catches what reportOrder throws for each platform.
 */
package com.qw7277.sdk;

import android.app.Activity;

import com.qw7277.sdk.open.OrderInfo;

/**
 * 广告/归因平台：初始化、注册事件（页面传来的JSON）、订单上报
 */
public interface AdPlatform {
    void init(Activity activity) throws Exception;

    void handle(String json) throws Exception;

    void reportOrder(OrderInfo orderInfo) throws Exception;
}
