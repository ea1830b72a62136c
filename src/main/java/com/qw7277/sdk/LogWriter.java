/*
 * Joins any number of objects into one line, separated by spaces, and writes it to logcat at the
 * given priority and tag. Defaults holds a shared tag string.
 */
package com.qw7277.sdk;

import android.util.Log;

public class LogWriter {
    /**
     * Writes the args joined by spaces to logcat.
     */
    public static void log(int priority, String tag, Object[] args) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < args.length; i++) {
            // A space goes before every item but the first, so {"a", 1} gives "a 1". A null item
            // is written as "null".
            if (i > 0) {
                builder.append(' ');
            }
            builder.append(args[i]);
        }
        Log.println(priority, tag, builder.toString());
    }

    public static class Defaults {
        public static String tag = "QW7277SDK";
    }
}
