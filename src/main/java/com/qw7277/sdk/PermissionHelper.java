/*
 * Holds the permission list asked for at init (write external storage) and checks a single
 * permission against the context.
 */
package com.qw7277.sdk;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

public class PermissionHelper {
    public static String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};

    public static boolean hasPermission(Context context, String permission) {
        return context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }
}
