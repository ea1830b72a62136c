package com.qw7277.sdk;

import java.util.HashMap;

/**
 * Parameters sent with every request; SDKApp fills them at start-up and OAIDCallback adds the oaid.
 */
public class CommonParams {
    public static String gameId;
    public static String appKey;
    public static String deviceInfo;
    public static String osType;
    public static String osVersion;
    public static String sdkVersion;
    public static String payJump;
    public static String packageName;
    public static String language;
    public static String isEmulator;
    public static String signatureMd5;
    public static String permissStatement;
    public static String oaid;

    /**
     * A new mutable map of the set values. appKey is left out: it is the signing secret.
     */
    public static HashMap<String, String> build() {
        HashMap<String, String> params = new HashMap<>();
        put(params, "game_id", gameId);
        put(params, "device_info", deviceInfo);
        put(params, "os_type", osType);
        put(params, "os_version", osVersion);
        put(params, "sdk_version", sdkVersion);
        put(params, "pay_jump", payJump);
        put(params, "package_name", packageName);
        put(params, "language", language);
        put(params, "is_emulator", isEmulator);
        put(params, "signature_md5", signatureMd5);
        put(params, "permiss_statement", permissStatement);
        put(params, "oaid", oaid);
        if (SdkConfig.metaInfo != null) {
            put(params, "channel_id", SdkConfig.metaInfo.channelId);
        }
        return params;
    }

    private static void put(HashMap<String, String> params, String key, String value) {
        if (value != null) {
            params.put(key, value);
        }
    }
}
