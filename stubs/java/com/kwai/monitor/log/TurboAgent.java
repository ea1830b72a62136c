// Stand-in for the Kuaishou ad SDK (com.kwai.monitor.log.TurboAgent): only the members the SDK calls.
// Nothing is sent; each call is written to the log.
package com.kwai.monitor.log;

import android.app.Activity;
import android.util.Log;

public class TurboAgent {
    public static void init(TurboConfig config) {
        Log.i("TurboAgent", "init " + config.appId + " " + config.appName + " " + config.appChannel);
    }

    public static void onRegister() {
        Log.i("TurboAgent", "register");
    }

    public static void onPay(double amount) {
        Log.i("TurboAgent", "pay " + amount);
    }

    public static void onPagePause(Activity activity) {
        Log.i("TurboAgent", "pause " + activity);
    }

    public static void onPageResume(Activity activity) {
        Log.i("TurboAgent", "resume " + activity);
    }
}
