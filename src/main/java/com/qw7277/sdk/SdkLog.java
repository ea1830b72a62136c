/*
 * Sends messages to LogWriter with a fixed prefix. Debug output is dropped unless debugEnabled is
 * true, while errors are always written.
 */
package com.qw7277.sdk;

import android.util.Log;

public class SdkLog {
    public static boolean debugEnabled = false;
    public static void logDebug(String msg) {
        if (debugEnabled) {
            LogWriter.log(Log.DEBUG, LogWriter.Defaults.tag, new Object[]{"DemoSdk==》" + msg});
        }
    }

    public static void logDebug(String tag , String msg) {
        if (debugEnabled) {
            // The tag is joined to msg with no separator.
            LogWriter.log(Log.DEBUG, LogWriter.Defaults.tag, new Object[]{"DemoSdk==》" + tag + msg});
        }
    }

    public static void logError(String msg) {
        LogWriter.log(Log.ERROR, LogWriter.Defaults.tag, new Object[]{"DemoSdk==》" + msg});
    }
}
