/*
 * Reacts to the init result. Success marks the SDK initialized, reports code 1 to the host, then
 * runs a step that registers an ad platform for each configured app id and initialises each one,
 * either at once or after a phone-state permission request. Failure shows an error dialog, then
 * reports code 0.
 */
package com.qw7277.sdk;

import android.app.Activity;
import android.os.Build;
import android.text.TextUtils;

public class AppInitCallback implements InitListener {
    public final SdkCore sdk;

    public AppInitCallback(SdkCore sdk) {
        this.sdk = sdk;
    }

    @Override
    public void onSuccess() {
        SdkCore.setInitialized(sdk, true);
        sdk.callback.onInitFinish(1, "SDK初始化成功");
        OAIDManager manager = OAIDManager.InstanceHolder.INSTANCE;
        Activity activity = sdk.activity;
        // The step reads sdk.activity when it runs, so a delayed run uses the activity current at
        // that moment.
        InitStep step = new InitStep() {
            @Override
            public void execute() {
                SdkConfig.initialized = true;

                Activity currentActivity = sdk.activity;
                AdManager adManager = AdManager.InstanceHolder.INSTANCE;
                // 按已配置的应用ID注册各广告平台
                String ttAppId = SdkConfig.metaInfo.ttAppId;
                // Only an id that is non-empty and differs from the literal placeholder text adds
                // a platform, and each run appends to the list.
                if (!TextUtils.isEmpty(ttAppId) && !ttAppId.equals("${TtAppId}")) {
                    adManager.platforms.add(new TtAdPlatform());
                }
                String ksAppId = SdkConfig.metaInfo.ksAppId;
                if (!TextUtils.isEmpty(ksAppId) && !ksAppId.equals("${KsAppId}")) {
                    adManager.platforms.add(new KsAdPlatform());
                }
                String gdtAppId = SdkConfig.metaInfo.gdtAppId;
                if (!TextUtils.isEmpty(gdtAppId) && !gdtAppId.equals("${GdtAppId}")) {
                    adManager.platforms.add(new GdtAdPlatform());
                }
                for (AdPlatform platform : adManager.platforms) {
                    // One platform's exception is printed and the loop goes on with the rest.
                    try {
                        platform.init(currentActivity);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        SdkLog.logDebug("初始化权限");
        int sdkInt = Build.VERSION.SDK_INT;
        // The permission logic applies from API 23 through 29 only.
        if (sdkInt >= Build.VERSION_CODES.M && sdkInt <= Build.VERSION_CODES.Q) {
            // Any value other than "Y", or a non-empty stored "denied_permissions" preference,
            // runs the step with no request.
            if (!SdkConfig.initConfig.getIsPermissAuth().equals("Y")) {
                step.execute();
            } else if (!TextUtils.isEmpty(PrefsHelper.getInstance().preferences.getString("denied_permissions", ""))) {
                step.execute();
            } else {
                // Otherwise READ_PHONE_STATE is requested and the step is handed to
                // PermissionCallback.
                AppUtils.requestPermissions(activity, new String[]{"android.permission.READ_PHONE_STATE"},
                        new PermissionCallback(manager, step));
            }
        } else {
            step.execute();
        }
    }

    @Override
    public void onFailure(String failureMsg) {
        // 显示错误对话框
        ErrorDialog2 errorDialog = new ErrorDialog2(sdk.activity, failureMsg);
        errorDialog.show();
        
        // 调用传入的初始化监听器
        sdk.callback.onInitFinish(0, "SDK初始化失败：" + failureMsg);
    }
}
