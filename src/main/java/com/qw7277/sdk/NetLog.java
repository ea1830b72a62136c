/*
 * Formats log lines for the HTTP stack with a current-thread-id prefix and writes them under the
 * tag "Volley".
 */
package com.qw7277.sdk;

import android.util.Log;

import java.util.Locale;

/**
 * Log of the HTTP stack, tag "Volley". verbose writes only when enabled.
 */
public class NetLog {
    public static final String TAG = "Volley";
    /**
     * Read once when the class loads. Setting it to true forces verbose output.
     */
    public static boolean enabled = Log.isLoggable(TAG, Log.VERBOSE);

    public static String format(String format, Object... args) {
        // With no args the format is used as it is, so a literal % does not break it. For example,
        // format("took %d", 5) on thread 12 gives "[12] took 5".
        String message = args == null || args.length == 0 ? format : String.format(Locale.US, format, args);
        return String.format(Locale.US, "[%d] %s", Thread.currentThread().getId(), message);
    }

    public static void verbose(String format, Object... args) {
        if (enabled) {
            Log.v(TAG, format(format, args));
        }
    }

    public static void debug(String format, Object... args) {
        Log.d(TAG, format(format, args));
    }
}
