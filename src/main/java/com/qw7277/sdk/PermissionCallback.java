/*
 * Handles the outcome of the init permission request. It collects the permissions not granted,
 * stores them comma-joined under "denied_permissions" in the shared prefs, then runs the next
 * InitStep either way.
 */
package com.qw7277.sdk;

import android.content.pm.PackageManager;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 初始化权限申请结果：记下被拒绝的权限（下次不再申请），然后继续初始化
 */
public class PermissionCallback {
    public final OAIDManager manager;
    public final InitStep step;

    public PermissionCallback(OAIDManager manager, InitStep step) {
        this.manager = manager;
        this.step = step;
    }

    public void onResult(String[] permissions, int[] grantResults) {
        List<String> denied = new ArrayList<>();
        // Stops at the shorter of the two arrays, so arrays of different lengths do not throw.
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                denied.add(permissions[i]);
            }
        }
        // When all are granted, the saved list is left as it is; a new denial replaces it.
        if (!denied.isEmpty()) {
            PrefsHelper prefsHelper = PrefsHelper.getInstance();
            prefsHelper.editor.putString("denied_permissions", TextUtils.join(",", denied));
            prefsHelper.editor.commit();
        }
        // Runs after commit, so the list is saved before init goes on.
        step.execute();
    }
}
