/*
 * Forwards start-up, registration and purchase events to GDTAction. init configures it with ids
 * from SdkConfig.metaInfo and logs the start, and handle ignores its JSON and logs a registration.
 */
package com.qw7277.sdk;

import android.app.Activity;

import com.qq.gdt.action.ActionType;
import com.qq.gdt.action.GDTAction;
import com.qw7277.sdk.open.OrderInfo;

import org.json.JSONObject;

/**
 * 广点通（腾讯广告）行为上报
 */
public class GdtAdPlatform implements AdPlatform {
    @Override
    public void init(Activity activity) {
        // SdkConfig.metaInfo must already be set, since both ids are read from it.
        GDTAction.init(activity, SdkConfig.metaInfo.gdtAppId, SdkConfig.metaInfo.gdtSecretKey);
        GDTAction.logAction(ActionType.START_APP);
    }

    @Override
    public void handle(String json) {
        GDTAction.logAction(ActionType.REGISTER);
    }

    /**
     * The price is in yuan; GDT takes the value in fen.
     */
    @Override
    public void reportOrder(OrderInfo orderInfo) throws Exception {
        JSONObject params = new JSONObject();
        // "6.5" gives 650, and "0.1" times 100 is 10.000000000000002, which rounds to 10; a price
        // that is not a number throws NumberFormatException.
        params.put("value", Math.round(Double.parseDouble(orderInfo.getProduct_price()) * 100));
        GDTAction.logAction(ActionType.PURCHASE, params);
    }
}
