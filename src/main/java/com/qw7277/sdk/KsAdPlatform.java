/*
 * Forwards start-up, registration, payment and page pause and resume events to TurboAgent,
 * registering itself with LifecycleManager to receive the page events.
 */
package com.qw7277.sdk;

import android.app.Activity;

import com.kwai.monitor.log.TurboAgent;
import com.kwai.monitor.log.TurboConfig;
import com.qw7277.sdk.open.OrderInfo;

/**
 * 快手广告上报；快手需要游戏页面的 onPause/onResume
 */
public class KsAdPlatform implements AdPlatform, ActivityLifecycleListener {
    @Override
    public void init(Activity activity) {
        // SdkConfig.metaInfo must be set; the channel id is the same value that CommonParams sends
        // as channel_id.
        TurboAgent.init(TurboConfig.TurboConfigBuilder.create(activity)
                .setAppId(SdkConfig.metaInfo.ksAppId)
                .setAppName(SdkConfig.metaInfo.ksAppName)
                .setAppChannel(SdkConfig.metaInfo.channelId)
                .build());
        // Each init call adds this object again, so calling it twice reports every pause and
        // resume twice.
        LifecycleManager.InstanceHolder.INSTANCE.listeners.add(this);
    }

    @Override
    public void handle(String json) {
        TurboAgent.onRegister();
    }

    @Override
    public void reportOrder(OrderInfo orderInfo) {
        // The price string is passed in yuan as a double with no conversion, so "6.5" becomes 6.5;
        // text that is not a number throws NumberFormatException.
        TurboAgent.onPay(Double.parseDouble(orderInfo.getProduct_price()));
    }

    @Override
    public void onPause(Activity activity) {
        TurboAgent.onPagePause(activity);
    }

    @Override
    public void onResume(Activity activity) {
        TurboAgent.onPageResume(activity);
    }
}
