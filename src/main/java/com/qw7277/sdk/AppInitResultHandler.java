/*
 * Handles the AppInit answer. A code other than 1 and a network error both end in onFailure. On
 * success it parses data into two config objects and two keys, saves any channel id the server
 * sends, and then calls onSuccess.
 */
package com.qw7277.sdk;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Reads the AppInit answer into SdkConfig and reports the result to the manager's init listener.
 */
public class AppInitResultHandler implements ResultCallback {
    public final OAIDManager manager;

    public AppInitResultHandler(OAIDManager manager) {
        this.manager = manager;
    }

    @Override
    public void onResult(ApiResponse response) {
        // Any code but 1 fails with the server's own message and leaves SdkConfig as it was.
        if (response.code != 1) {
            manager.initCallback.onFailure(response.msg);
            return;
        }
        Gson gson = new Gson();
        // The same data object is read twice, each class taking the fields it declares.
        SdkConfig.initConfig = gson.fromJson(response.data, InitConfig.class);
        SdkConfig.loginPayConfig = gson.fromJson(response.data, LoginPayConfig.class);
        // getAsJsonObject throws IllegalStateException when data is not a JSON object, and then
        // onSuccess is not reached.
        JsonObject data = response.data.getAsJsonObject();
        SdkConfig.cmccAppId = getString(data, "cmccAppId");
        SdkConfig.cmccAppKey = getString(data, "cmccAppKey");
        // 服务器下发的渠道号，SDKApp 下次启动时优先使用
        String channelId = getString(data, "channel_id");
        // An absent, null or empty channel id leaves any stored value as it was.
        if (!TextUtils.isEmpty(channelId)) {
            PrefsHelper prefsHelper = PrefsHelper.getInstance();
            prefsHelper.editor.putString("channel_id", channelId);
            prefsHelper.editor.commit();
        }
        manager.initCallback.onSuccess();
    }

    @Override
    public void onError() {
        manager.initCallback.onFailure("网络异常，请检查网络");
    }

    private static String getString(JsonObject data, String key) {
        JsonElement element = data.get(key);
        // Missing keys and JSON null both come back as null rather than the text "null".
        return element == null || element.isJsonNull() ? null : element.getAsString();
    }
}
