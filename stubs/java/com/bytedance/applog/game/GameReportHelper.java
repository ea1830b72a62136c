// Stand-in for the Bytedance AppLog game events (com.bytedance.applog.game.GameReportHelper): only
// the events the SDK reports. Nothing is sent; each event is written to the log.
package com.bytedance.applog.game;

import android.util.Log;

public class GameReportHelper {
    public static void onEventRegister(String method, boolean isSuccess) {
        Log.i("GameReportHelper", "register " + method + " " + isSuccess);
    }

    public static void onEventPurchase(String type, String name, String id, int num, String channel,
                                       String currency, boolean isSuccess, int amount) {
        Log.i("GameReportHelper", "purchase " + name + " " + id + " " + num + " " + channel + " " + currency
                + " " + isSuccess + " " + amount);
    }

    public static void onEventCreateGameRole(String roleId) {
        Log.i("GameReportHelper", "create role " + roleId);
    }

    public static void onEventUpdateLevel(int level) {
        Log.i("GameReportHelper", "update level " + level);
    }
}
