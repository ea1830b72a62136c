// Stand-in for the Kuaishou channel reader (com.kwai.monitor.payload.TurboHelper): the APKs here
// carry no Kuaishou channel, so it answers "" (no channel).
package com.kwai.monitor.payload;

import android.content.Context;

public class TurboHelper {
    public static String getChannel(Context context) {
        return "";
    }
}
