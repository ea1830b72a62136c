package com.qw7277.sdk;

/**
 * Manifest meta-data values, cached as JSON in prefs "meta_info" by SDKApp.
 */
public class MetaInfo {
    public String debugLog = "";
    public String title = "";
    public String company = "";
    public String gameId = "";
    public String appKey = "";
    public String permissStatement = "";
    public String payJump = "";
    public String ttAppId = "";
    public String ksAppId = "";
    public String ksAppName = "";
    public String ryAppKey = "";
    public String gdtAppId = "";
    public String gdtSecretKey = "";
    public String channelId = "";
    public String debugMode = "";

    /**
     * Leaves out appKey and gdtSecretKey, which are secrets; SDKApp logs this text.
     */
    @Override
    public String toString() {
        return "MetaInfo{debugLog='" + debugLog + "', title='" + title + "', company='" + company
                + "', gameId='" + gameId + "', permissStatement='" + permissStatement + "', payJump='" + payJump
                + "', ttAppId='" + ttAppId + "', ksAppId='" + ksAppId + "', ksAppName='" + ksAppName
                + "', ryAppKey='" + ryAppKey + "', gdtAppId='" + gdtAppId + "', channelId='" + channelId
                + "', debugMode='" + debugMode + "'}";
    }
}
