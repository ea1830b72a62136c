package com.qw7277.sdk;

import android.app.Activity;

import com.bytedance.applog.AppLog;
import com.bytedance.applog.game.GameReportHelper;
import com.qw7277.sdk.open.OrderInfo;

import org.json.JSONObject;

/**
 * 巨量引擎（字节跳动 AppLog）上报
 */
public class TtAdPlatform implements AdPlatform {
    @Override
    public void init(Activity activity) {
        AppLog.init(activity, new com.bytedance.applog.InitConfig(SdkConfig.metaInfo.ttAppId,
                SdkConfig.metaInfo.channelId));
    }

    /**
     * The register method is the JSON's "type" (e.g. "mobile"), "account" when it has none.
     */
    @Override
    public void handle(String json) throws Exception {
        GameReportHelper.onEventRegister(new JSONObject(json).optString("type", "account"), true);
    }

    /**
     * The price is in yuan; the amount reported is its whole part.
     */
    @Override
    public void reportOrder(OrderInfo orderInfo) {
        GameReportHelper.onEventPurchase("gift", orderInfo.getProduct_name(), orderInfo.getProduct_id(), 1,
                orderInfo.getPay_mode(), "¥", true, (int) Double.parseDouble(orderInfo.getProduct_price()));
    }
}
