// Stand-in for the anti-fake device check (com.snail.antifake.deviceid.AndroidDeviceIMEIUtil): only
// isRunOnEmulator, a small check of android.os.Build for the markers of common emulators.
package com.snail.antifake.deviceid;

import android.content.Context;
import android.os.Build;

import java.util.Locale;

public class AndroidDeviceIMEIUtil {
    public static boolean isRunOnEmulator(Context context) {
        String build = (Build.FINGERPRINT + " " + Build.MODEL + " " + Build.PRODUCT + " " + Build.HARDWARE)
                .toLowerCase(Locale.ROOT);
        for (String marker : new String[]{"generic", "goldfish", "ranchu", "sdk_gphone", "emulator"}) {
            if (build.contains(marker)) {
                return true;
            }
        }
        return false;
    }
}
