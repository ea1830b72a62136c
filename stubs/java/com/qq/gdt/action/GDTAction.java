// Stand-in for the Tencent GDT user-action SDK (com.qq.gdt.action.GDTAction): only the members the
// SDK calls. Nothing is sent; each action is written to the log.
package com.qq.gdt.action;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

public class GDTAction {
    public static void init(Context context, String userActionSetId, String appSecretKey) {
        Log.i("GDTAction", "init " + userActionSetId);
    }

    public static void logAction(String actionType) {
        Log.i("GDTAction", actionType);
    }

    public static void logAction(String actionType, JSONObject params) {
        Log.i("GDTAction", actionType + " " + params);
    }
}
