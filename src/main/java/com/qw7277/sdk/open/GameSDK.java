/*
 * Public entry point the game calls, kept as a lazily created singleton that checks preconditions
 * and hands each request to shared SDK singletons. init must come first: it stores the host
 * activity and ISDKCallBack in SdkCore and LoginManager, installs CrashHandler, uploads a saved
 * crash log outside debug mode and schedules AppInitTask. exit, login, pay and submitRoleInfo then
 * read that stored state. Login and pay are posted to the main looper as LoginTask and PayTask,
 * while role reports go directly to ApiManager's client. The host must forward its lifecycle and
 * activity results through onPause, onResume and onActivityResult.
 */
package com.qw7277.sdk.open;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.bytedance.applog.game.GameReportHelper;
import com.qw7277.sdk.ActivityLifecycleListener;
import com.qw7277.sdk.ActivityResultEvent;
import com.qw7277.sdk.AddressCallback;
import com.qw7277.sdk.AddressDialog;
import com.qw7277.sdk.ApiClient;
import com.qw7277.sdk.ApiConfig;
import com.qw7277.sdk.ApiManager;
import com.qw7277.sdk.ApiRequest;
import com.qw7277.sdk.ApiResponse;
import com.qw7277.sdk.AppInitTask;
import com.qw7277.sdk.AppUtils;
import com.qw7277.sdk.BugReportErrorListener;
import com.qw7277.sdk.BugReportSuccessListener;
import com.qw7277.sdk.CrashHandler;
import com.qw7277.sdk.DownloadHolder;
import com.qw7277.sdk.ExitDialog;
import com.qw7277.sdk.GameSDKImpl;
import com.qw7277.sdk.LifecycleManager;
import com.qw7277.sdk.LoginManager;
import com.qw7277.sdk.LoginPayConfig;
import com.qw7277.sdk.LoginTask;
import com.qw7277.sdk.MetaInfo;
import com.qw7277.sdk.OAIDCallback;
import com.qw7277.sdk.OAIDManager;
import com.qw7277.sdk.PayTask;
import com.qw7277.sdk.RoleLogErrorListener;
import com.qw7277.sdk.RoleLogSuccessListener;
import com.qw7277.sdk.SdkConfig;
import com.qw7277.sdk.SdkCore;
import com.qw7277.sdk.EventBus;
import com.qw7277.sdk.SdkImpl;
import com.qw7277.sdk.SdkLog;
import com.qw7277.sdk.utils.OAIDUtil;

import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;

/**
 * 跟游戏交互的SDK类
 */
public class GameSDK {
    
    /**
     * Always a GameSDKImpl, set once in the constructor and final; showInputAddress relies on that
     * when it casts.
     */
    public final SdkImpl mGameSDK;
    
    private GameSDK() {
        // 创建具体的SDK
        mGameSDK = new GameSDKImpl();
    }
    
    /**
     * Returns the same object as InstanceHolder.INSTANCE, created when the holder class is first
     * initialized.
     */
    public static GameSDK getInstance() {
        return InstanceHolder.INSTANCE;
    }
    
    /**
     * 退出
     */
    public void exit() {
        SdkLog.logDebug("exit");
        SdkCore sdkCore = SdkCore.InstanceHolder.INSTANCE;
        SdkLog.logDebug("exit");
        // Uses the activity and callback that init stored in SdkCore, so init must have run first.
        new ExitDialog(sdkCore.activity, sdkCore.callback).show();
    }
    
    /**
     * 初始化接口，不能重复调用
     *
     * @param activity Activity类型
     * @param callback 回调
     */
    public void init(Activity activity, ISDKCallBack callback) {
        SdkLog.logDebug("init");
        // Both arguments are required, and a null throws before any SDK state is touched.
        if (activity == null || callback == null) {
            throw new NullPointerException("Activity\u548cISDKCallBack\u4e0d\u80fd\u4e3a\u7a7a");
        }
        SdkCore sdkCore = SdkCore.InstanceHolder.INSTANCE;
        // A repeated init after success only shows a toast, but the download setup at the end of
        // this method still runs.
        if (sdkCore.initialized) {
            AppUtils.showToast("\u8bf7\u52ff\u91cd\u590d\u521d\u59cb\u5316");
        } else if (!AppUtils.isTooFrequent()) {
            // Skipped silently when AppUtils.isTooFrequent() reports a repeated call.
            sdkCore.activity = activity;
            sdkCore.callback = callback;
            // LoginManager gets its own references to the same callback and activity.
            LoginManager loginManager = LoginManager.InstanceHolder.INSTANCE;
            loginManager.callback = callback;
            loginManager.activity = SdkCore.InstanceHolder.INSTANCE.activity;
            SdkLog.logDebug("initLocalConfig");
            SdkLog.logDebug("initCrash");
            CrashHandler crashHandler = CrashHandler.INSTANCE;
            crashHandler.context = activity;
            // The previous default handler is kept in CrashHandler before this one replaces it. An
            // init retried after a failure finds CrashHandler in place and keeps the saved one.
            if (Thread.getDefaultUncaughtExceptionHandler() != crashHandler) {
                crashHandler.defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
            }
            Thread.setDefaultUncaughtExceptionHandler(crashHandler);
            // 上报上次保存的崩溃日志
            if (!SdkConfig.metaInfo.debugMode.equals("1")) {
                Context context = crashHandler.context;
                String crashLog = "";
                try {
                    FileInputStream stream = context.openFileInput("crash.log");
                    // available() sizes the buffer and one read fills it. If crash.log does not
                    // exist, the exception is swallowed; an empty file gives an empty string. In
                    // both cases nothing is sent.
                    byte[] bytes = new byte[stream.available()];
                    int read = stream.read(bytes);
                    crashLog = new String(bytes, 0, read);
                    stream.close();
                } catch (Exception e) {
                    // 没有可读取的崩溃日志
                }
                if (!TextUtils.isEmpty(crashLog)) {
                    ApiClient client = ApiManager.getInstance().client;
                    HashMap<String, String> map = new HashMap<>();
                    map.put("msg", crashLog);
                    // The upload works by assigning client.request and then calling send;
                    // submitRoleInfo follows the same two steps.
                    client.request = new ApiRequest<>(1, ApiConfig.baseUrl + "api/BugLy", map, ApiResponse.class,
                            new BugReportSuccessListener(client), new BugReportErrorListener(client));
                    client.send();
                    crashHandler.context.deleteFile("crash.log");
                }
            }
            MetaInfo metaInfo = SdkConfig.metaInfo;
            // Setup continues only when both ids are non-empty and the network is up. Otherwise
            // onInitFinish(0, ...) is called at once and nothing further is scheduled.
            if (!TextUtils.isEmpty(metaInfo.gameId) && !TextUtils.isEmpty(metaInfo.appKey)) {
                if (!AppUtils.isNetworkConnected(activity)) {
                    callback.onInitFinish(0, "\u7f51\u7edc\u5f02\u5e38\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc");
                } else {
                    OAIDManager oaidManager = OAIDManager.InstanceHolder.INSTANCE;
                    Context context = SDKApp.getContext();
                    SdkLog.logDebug("\u521d\u59cb\u5316OAID");
                    OAIDCallback oaidCallback = new OAIDCallback(oaidManager, context);
                    // 只请求一次设备标识
                    if (!oaidManager.requested) {
                        oaidManager.requested = true;
                        new OAIDUtil(oaidCallback).getDeviceIds(context);
                    }
                    // new Handler() binds to the calling thread's Looper, so init must run on a
                    // thread that has one, such as the main thread. AppInitTask then runs there
                    // about 500 ms later with sdkCore.
                    new Handler().postDelayed(new AppInitTask(sdkCore), 500L);
                }
            } else {
                // Reached when the game id or app key is empty; reported as code 0.
                callback.onInitFinish(0, "appId\u6216appKey\u4e0d\u80fd\u4e3a\u7a7a");
            }
        }
        // Runs after every branch above, including rejected repeat calls. It resets the download
        // state to an empty queue and list with downloading false, and takes the DownloadManager
        // from the activity held by SdkCore.
        DownloadHolder downloadHolder = DownloadHolder.getInstance();
        downloadHolder.downloadManager = (DownloadManager) (downloadHolder.activity = SdkCore.InstanceHolder.INSTANCE.activity)
                .getSystemService(Context.DOWNLOAD_SERVICE);
        downloadHolder.downloadQueue = new LinkedList<>();
        downloadHolder.downloadList = new ArrayList<>();
        downloadHolder.downloading = false;
    }
    
    /**
     * 登录
     */
    public void login() {
        SdkLog.logDebug("login");
        LoginPayConfig config = SdkConfig.loginPayConfig;
        // Blocked when the server config explicitly says "N". With no config loaded, the checks
        // below decide.
        if (config != null && config.getIsLogin().equals("N")) {
            AppUtils.showToast(SdkConfig.loginPayConfig.getNoLoginMsg());
        } else {
            SdkCore sdkCore = SdkCore.InstanceHolder.INSTANCE;
            if (!sdkCore.initialized) {
                AppUtils.showToast(AppUtils.getResourceString(SDKApp.getContext(), "string", "new7277_not_init"));
            } else if (!SdkConfig.loginPayConfig.getIsLogin().equals("Y")) {
                AppUtils.showToast(SdkConfig.loginPayConfig.getNoLoginMsg());
            } else {
                // Any current login is reset first, so a repeated call replaces it rather than
                // leaving it in place.
                if (LoginManager.InstanceHolder.INSTANCE.isLogin()) {
                    LoginManager.InstanceHolder.INSTANCE.resetLogin();
                }
                SdkLog.logDebug("start login");
                // Posting to the main looper lets login be called from any thread.
                new Handler(Looper.getMainLooper()).post(new LoginTask(sdkCore));
            }
        }
    }
    
    /**
     * 注销
     */
    public void logout() {
        SdkLog.logDebug("logout");
        SdkCore.InstanceHolder.INSTANCE.logout();
    }
    
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The host activity must forward its own results here; SDK components receive them through
        // EventBus.
        EventBus.getDefault().post(new ActivityResultEvent(requestCode, resultCode, data));
    }
    
    public void onPause(Activity activity) {
        // Every registered listener gets the call, and an exception from one is only logged, so
        // the rest still run.
        for (ActivityLifecycleListener listener : LifecycleManager.InstanceHolder.INSTANCE.listeners) {
            try {
                listener.onPause(activity);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    
    public void onResume(Activity activity) {
        for (ActivityLifecycleListener listener : LifecycleManager.InstanceHolder.INSTANCE.listeners) {
            try {
                listener.onResume(activity);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    
    /**
     * 支付流程
     *
     * @param orderInfo 支付参数
     */
    public void pay(OrderInfo orderInfo) {
        if (orderInfo == null) {
            throw new NullPointerException("OrderInfo\u4e0d\u80fd\u4e3a\u7a7a");
        }
        LoginPayConfig config = SdkConfig.loginPayConfig;
        // Unlike login, pay checks neither init nor an explicit "Y"; only "N" blocks it, and
        // otherwise a logged-in user is required.
        if (config != null && config.getIsPay().equals("N")) {
            AppUtils.showToast(SdkConfig.loginPayConfig.getNoPayMsg());
        } else {
            SdkLog.logDebug("pay");
            SdkCore sdkCore = SdkCore.InstanceHolder.INSTANCE;
            // The whole order, including notify_url and call_back, goes to the debug log through
            // OrderInfo.toString.
            SdkLog.logDebug("pay:" + orderInfo.toString());
            if (!LoginManager.InstanceHolder.INSTANCE.isLogin()) {
                AppUtils.showToast(AppUtils.getResourceString(SDKApp.getContext(), "string", "new7277_not_login"));
            } else {
                // PayTask runs on the main thread with the order exactly as given; no field is
                // validated here.
                new Handler(Looper.getMainLooper()).post(new PayTask(sdkCore, orderInfo));
            }
        }
    }
    
    public void showInputAddress() {
        // The cast holds because the final field is only ever assigned a GameSDKImpl, in the
        // constructor.
        GameSDKImpl gameSDKImpl = (GameSDKImpl) this.mGameSDK;
        new AddressDialog(SdkCore.InstanceHolder.INSTANCE.activity, new AddressCallback(gameSDKImpl)).show();
    }
    
    /**
     * 角色信息上报
     *
     * @param roleInfo 游戏角色实体类参数 roleInfo
     */
    public void submitRoleInfo(RoleInfo roleInfo) {
        if (roleInfo == null) {
            throw new NullPointerException("RoleInfo\u4e0d\u80fd\u4e3a\u7a7a");
        }
        SdkLog.logDebug("submitRoleInfo");
        SdkCore sdkCore = SdkCore.InstanceHolder.INSTANCE;
        SdkLog.logDebug("submitRoleInfo:" + roleInfo.toString());
        if (!LoginManager.InstanceHolder.INSTANCE.isLogin()) {
            AppUtils.showToast(AppUtils.getResourceString(SDKApp.getContext(), "string", "new7277_not_login"));
        } else {
            ApiManager apiManager = ApiManager.getInstance();
            ISDKCallBack callback = sdkCore.callback;
            ApiClient client = apiManager.client;
            // Values are copied as strings without checks. Fields the game does not supply are
            // sent as "0", and extension as "{}".
            HashMap<String, String> map = new HashMap<>();
            map.put("data_type", roleInfo.getData_type());
            map.put("server_id", roleInfo.getServer_id());
            map.put("server_name", roleInfo.getServer_name());
            map.put("role_id", roleInfo.getRole_id());
            map.put("role_name", roleInfo.getRole_name());
            map.put("party_name", roleInfo.getParty_name());
            map.put("role_level", roleInfo.getRole_level());
            map.put("role_vip", roleInfo.getRole_vip());
            map.put("role_balance", roleInfo.getRole_balance());
            // getUpdate_time() fills both rolelevel_mtime and update_time.
            map.put("rolelevel_mtime", roleInfo.getUpdate_time());
            map.put("role_occupation_id", "0");
            map.put("role_occupation_name", "0");
            map.put("party_id", "0");
            map.put("party_master_id", "0");
            map.put("party_master_name", "0");
            map.put("create_time", roleInfo.getCreate_time());
            map.put("update_time", roleInfo.getUpdate_time());
            map.put("role_power", roleInfo.getRole_power());
            map.put("extension", "{}");
            client.request = new ApiRequest<>(1, ApiConfig.baseUrl + "api/RoleLogUp", map, ApiResponse.class,
                    new RoleLogSuccessListener(client, callback), new RoleLogErrorListener(client, callback));
            client.send();
            // 配置了巨量引擎时上报创建角色和升级事件
            if (!TextUtils.isEmpty(SdkConfig.metaInfo.ttAppId)) {
                // A switch on a null String throws NullPointerException. Example: data_type "3"
                // with role_level "25" reports level 25, while "1" reports nothing. A non-numeric
                // level makes parseInt throw NumberFormatException after the upload has already
                // gone out.
                switch (roleInfo.getData_type()) {
                    case RoleInfo.TYPE_CREATE:
                        GameReportHelper.onEventCreateGameRole(roleInfo.getRole_id());
                        break;
                    case RoleInfo.TYPE_UPGRADE:
                        GameReportHelper.onEventUpdateLevel(Integer.parseInt(roleInfo.getRole_level()));
                        break;
                    default:
                        break;
                }
            }
        }
    }
    
    /**
     * 静态持有内部类
     */
    public static final class InstanceHolder {
        /**
         * Created when InstanceHolder is first initialized. JVM class initialization guarantees a
         * single instance even with concurrent first callers.
         */
        public static final GameSDK INSTANCE = new GameSDK();
    }
}
