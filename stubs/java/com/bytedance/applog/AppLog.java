// Stand-in for the Bytedance AppLog SDK entry (com.bytedance.applog.AppLog): only init, which here
// logs the app id and channel and starts nothing.
package com.bytedance.applog;

import android.content.Context;
import android.util.Log;

public class AppLog {
    public static void init(Context context, InitConfig config) {
        Log.i("AppLog", "init " + config.aid + " " + config.channel);
    }
}
