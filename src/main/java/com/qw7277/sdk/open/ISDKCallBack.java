package com.qw7277.sdk.open;

/**
 * Passed to GameSDK.init, which stores it in SdkCore and LoginManager. init reports no network or
 * an empty appId through onInitFinish with code 0.
 */
public interface ISDKCallBack {
    /**
     * 初始化回调函数
     *
     * @param code    初始化结果，0表示失败
     * @param message 初始化结果信息
     */
    void onInitFinish(int code, String message);
    
    /**
     * 登陆回调函数
     *
     * @param code      登陆结果
     * @param loginInfo 登陆信息
     */
    void onLoginFinish(int code, LoginInfo loginInfo);
    
    /**
     * 退出游戏回调
     */
    void onExit();
    
    /**
     * 游戏注销回调
     */
    void onLogout();
    
    /**
     * 角色上报回调函数
     *
     * @param code    角色上报结果
     * @param message 角色上报结果信息
     */
    void onSubmitRoleFinish(int code, String message);
    
}
