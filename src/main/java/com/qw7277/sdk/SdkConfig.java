package com.qw7277.sdk;

/**
 * SDK-wide settings. metaInfo is set by SDKApp; initConfig, loginPayConfig and the cmcc values stay
 * null until the server's AppInit answer fills them.
 */
public class SdkConfig {
    public static MetaInfo metaInfo;
    public static InitConfig initConfig;
    public static LoginPayConfig loginPayConfig;
    public static boolean showPermissionStatement;
    public static boolean initialized;
    public static boolean privacyUnchecked;
    public static String sdkVersion = "1.0.0";
    /**
     * Reported when no device OAID can be had.
     */
    public static String defaultOaid = "00000000-0000-0000-0000-000000000000";
    public static String cmccAppId;
    public static String cmccAppKey;
    /**
     * Request code of an app opened by the page when the page names none.
     */
    public static int defaultRequestCode = 10086;
    public static int pageState;
    public static int pageVisibility;
}
