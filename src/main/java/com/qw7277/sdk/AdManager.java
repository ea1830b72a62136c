package com.qw7277.sdk;

import com.qw7277.sdk.open.OrderInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The ad platforms that AppInitCallback registered from the manifest ids.
 */
public class AdManager {
    public final List<AdPlatform> platforms = new ArrayList<>();

    public void reportOrder(OrderInfo orderInfo) {
        // Each platform is wrapped separately, so one that throws doesn't stop the rest.
        for (AdPlatform platform : platforms) {
            try {
                platform.reportOrder(orderInfo);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static final class InstanceHolder {
        public static final AdManager INSTANCE = new AdManager();
    }
}
