// Stand-in for the Bytedance Hume channel reader (com.bytedance.hume.readapk.HumeSDK): the APKs here
// carry no Hume channel, so it answers "" (no channel).
package com.bytedance.hume.readapk;

import android.content.Context;

public class HumeSDK {
    public static String getChannel(Context context) {
        return "";
    }
}
