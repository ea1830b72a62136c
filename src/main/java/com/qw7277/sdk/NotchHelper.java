/*
 * Checks whether the screen has a notch in three ways: the platform display cutout from Android P
 * on, and two vendor classes found by reflection through the context's class loader. Each vendor
 * check returns false on any failure, such as the class not existing on the device.
 */
package com.qw7277.sdk;

import android.content.Context;
import android.os.Build;
import android.view.WindowInsets;

import java.lang.reflect.Method;

/**
 * 刘海屏检测
 */
public class NotchHelper {
    /**
     * android.os.SystemProperties.getBoolean，WebDialog 首次使用时取得
     */
    public static Method getBooleanMethod;

    public static boolean hasDisplayCutout(WindowInsets insets) {
        // Older releases and null insets give false without calling the cutout API.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && insets != null
                && insets.getDisplayCutout() != null;
    }

    // 华为
    public static boolean hasHuaweiNotch(Context context) {
        try {
            Class<?> util = context.getClassLoader().loadClass("com.huawei.android.util.HwNotchSizeUtil");
            // The method is static, so invoke gets a null target. The cast unboxes the Boolean
            // result.
            return (boolean) util.getMethod("hasNotchInScreen").invoke(null);
        } catch (Exception e) {
            return false;
        }
    }

    // vivo：0x20 表示有刘海
    public static boolean hasVivoNotch(Context context) {
        try {
            Class<?> feature = context.getClassLoader().loadClass("android.util.FtFeature");
            // Static call with the feature flag passed as an int argument; any reflection failure
            // falls to false.
            return (boolean) feature.getMethod("isFeatureSupport", int.class).invoke(null, 0x20);
        } catch (Exception e) {
            return false;
        }
    }
}
