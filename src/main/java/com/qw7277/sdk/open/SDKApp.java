/*
 * Runs the SDK's start-up work in the application's onCreate, in a fixed order. It binds the
 * shared preferences, loads metadata from the cached JSON or the manifest, resolves a channel id
 * through a chain of fallbacks, and fills CommonParams with device, network, locale and signing
 * details. Only then does it start SdkCore and set up WebView. Results live in static fields on
 * SdkConfig, SdkLog and CommonParams, plus the static mContext, so other code can read them only
 * after onCreate has run.
 */
package com.qw7277.sdk.open;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebView;

import com.bytedance.hume.readapk.HumeSDK;
import com.google.gson.Gson;
import com.kwai.monitor.payload.TurboHelper;
import com.qw7277.sdk.AppInitHelper;
import com.qw7277.sdk.AppUtils;
import com.qw7277.sdk.CommonParams;
import com.qw7277.sdk.MetaInfo;
import com.qw7277.sdk.PrefsHelper;
import com.qw7277.sdk.SdkConfig;
import com.qw7277.sdk.SdkCore;
import com.qw7277.sdk.SdkLog;
import com.qw7277.sdk.SignatureUtils;
import com.snail.antifake.deviceid.AndroidDeviceIMEIUtil;

import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Enumeration;
import java.util.Locale;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class SDKApp extends Application {
    /**
     * Set to the Application in onCreate and null before then, so getContext returns null if
     * called earlier.
     */
    public static Context mContext;

    public SDKApp() {
    }

    public SDKApp(int i) {
    }

    public static Context getContext() {
        return mContext;
    }

    /**
     * From Android P, WebView may not share one data directory across processes, so each process
     * gets a suffix taken from its own process name.
     */
    private void initWebView() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            String processName = getProcessName();
            WebView.setDataDirectorySuffix(processName);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned first because every later step reads mContext rather than this.
        mContext = this;

        //初始化SP工具
        PrefsHelper prefsHelper = PrefsHelper.getInstance();
        SdkLog.logDebug("SPUtils init");
        if (mContext != null) {
            // The prefs must be set here, because the metadata step below reads them straight away.
            prefsHelper.preferences = mContext.getSharedPreferences("gamesdk", Context.MODE_PRIVATE);
            prefsHelper.editor = prefsHelper.preferences.edit();
        }

        AppInitHelper.init(mContext);

        // 初始化元数据信息
        SdkLog.logDebug("initMetaData");
        Gson gson = new Gson();
        SharedPreferences preferences = PrefsHelper.getInstance().preferences;
        String networkType = "";
        // The empty default means nothing is cached yet, which leads to a fresh MetaInfo below.
        String metaJson = preferences.getString("meta_info", "");
        MetaInfo metaInfo;
        if (TextUtils.isEmpty(metaJson)) {
            metaInfo = new MetaInfo();
        } else {
            metaInfo = gson.fromJson(metaJson, MetaInfo.class);
        }
        String savedGameId = metaInfo.gameId;
        String manifestGameId = AppUtils.getMetaData(mContext, "QNGameId");
        // The manifest is re-read when nothing is cached or the cached game id differs from the
        // manifest's QNGameId. For example, cached "100" against manifest "200" reloads every
        // field and overwrites meta_info. Equal ids reuse the cached copy without reading the
        // other manifest keys.
        if (TextUtils.isEmpty(savedGameId) || !savedGameId.equals(manifestGameId)) {
            if (!TextUtils.isEmpty(savedGameId) && !savedGameId.equals(manifestGameId)) {
                SdkLog.logDebug("保存的GameId和Manifest里的不一致，重新加载");
            }
            metaInfo.debugLog = AppUtils.getMetaData(mContext, "debugLog");
            metaInfo.title = AppUtils.getMetaData(mContext, "title");
            metaInfo.company = AppUtils.getMetaData(mContext, "company");
            metaInfo.gameId = AppUtils.getMetaData(mContext, "QNGameId");
            metaInfo.appKey = AppUtils.getMetaData(mContext, "QNAppKey");
            metaInfo.permissStatement = AppUtils.getMetaData(mContext, "permissStatement");
            metaInfo.payJump = AppUtils.getMetaData(mContext, "payJump");
            metaInfo.ttAppId = AppUtils.getMetaData(mContext, "ttAppId");
            metaInfo.ksAppId = AppUtils.getMetaData(mContext, "ksAppId");
            metaInfo.ksAppName = AppUtils.getMetaData(mContext, "ksAppName");
            metaInfo.ryAppKey = AppUtils.getMetaData(mContext, "ryAppKey");
            metaInfo.gdtAppId = AppUtils.getMetaData(mContext, "gdtAppId");
            metaInfo.gdtSecretKey = AppUtils.getMetaData(mContext, "gdtSecretKey");
            PrefsHelper metaPrefs = PrefsHelper.getInstance();
            String newMetaJson = gson.toJson(metaInfo);
            metaPrefs.editor.putString("meta_info", newMetaJson);
            // commit writes synchronously, so the cache is saved before start-up continues.
            metaPrefs.editor.commit();
        }
        SdkLog.logDebug("meta-data参数信息" + metaInfo.toString());
        SdkConfig.metaInfo = metaInfo;
        String debugLog = metaInfo.debugLog;
        // Debug logging is on only for the exact string "true"; null, "TRUE" or "1" leave it off.
        SdkLog.debugEnabled = debugLog != null && debugLog.equals("true");
        // Uses the same exact "true" match, and is later turned into "1" or "0" for
        // CommonParams.permissStatement.
        SdkConfig.showPermissionStatement = SdkConfig.metaInfo.permissStatement.equals("true");

        // 初始化渠道信息
        SdkLog.logDebug("initChannelInfo");
        // A channel id already saved under channel_id wins over every package-based source below.
        String savedChannel = PrefsHelper.getInstance().preferences.getString("channel_id", "");
        if (!TextUtils.isEmpty(savedChannel)) {
            SdkConfig.metaInfo.channelId = savedChannel;
            SdkLog.logDebug("服务器返回的渠道号：" + SdkConfig.metaInfo.channelId);
        } else {
            String v2Channel = AppUtils.getChannel(mContext);
            // Only a value containing a hyphen is taken here, keeping the part before the first
            // hyphen: "1234-abc" gives "1234".
            if (!TextUtils.isEmpty(v2Channel) && v2Channel.contains("-")) {
                String[] channelParts = v2Channel.split("-");
                SdkConfig.metaInfo.channelId = channelParts[0];
                SdkLog.logDebug("我们的V2分包号：" + SdkConfig.metaInfo.channelId);
            } else {
                String sourceDir = mContext.getApplicationInfo().sourceDir;
                String sidPrefix = "META-INF/sid";
                String sidMark = "sid_";
                // 在apk的META-INF中查找以sid开头的文件
                String sidEntry = null;
                // Opens the APK as a zip and stops at the first entry whose name starts with
                // META-INF/sid; try-with-resources closes it on every path.
                try (ZipFile zipFile = new ZipFile(sourceDir)) {
                    Enumeration<? extends ZipEntry> entries = zipFile.entries();
                    while (entries.hasMoreElements()) {
                        String name = entries.nextElement().getName();
                        if (name.startsWith(sidPrefix)) {
                            // Removes every "sid_" from the whole entry name, e.g.
                            // "META-INF/sid_5678" becomes "META-INF/5678".
                            sidEntry = name.replace(sidMark, "");
                            break;
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    // A read failure counts as no entry, so the next fallback is tried.
                    sidEntry = null;
                }
                if (!TextUtils.isEmpty(sidEntry)) {
                    // Keeps what follows the first slash, so the example above gives "5678".
                    SdkConfig.metaInfo.channelId = sidEntry.substring(sidEntry.indexOf("/") + 1);
                    SdkLog.logDebug("我们的V1分包号：" + SdkConfig.metaInfo.channelId);
                } else {
                    String humeChannel = HumeSDK.getChannel(mContext);
                    // A non-empty value is accepted unless it equals the literal it is checked
                    // against.
                    if (!TextUtils.isEmpty(humeChannel) && !humeChannel.equals("bytedance_hume")) {
                        SdkConfig.metaInfo.channelId = humeChannel;
                        SdkLog.logDebug("抖音分包号：" + SdkConfig.metaInfo.channelId);
                    } else {
                        String turboChannel = TurboHelper.getChannel(mContext);
                        // Only all-digit values are taken; the pattern also matches an empty
                        // string, but the emptiness check rules that out.
                        if (!TextUtils.isEmpty(turboChannel) && Pattern.compile("[0-9]*").matcher(turboChannel).matches()) {
                            SdkConfig.metaInfo.channelId = turboChannel;
                            SdkLog.logDebug("快手分包号：" + SdkConfig.metaInfo.channelId);
                        } else {
                            // This is the last fallback; if it is empty too, channelId keeps
                            // whatever the metadata step left in it.
                            String gdtChannel = AppUtils.getChannel(mContext);
                            if (!TextUtils.isEmpty(gdtChannel)) {
                                SdkConfig.metaInfo.channelId = gdtChannel;
                                SdkLog.logDebug("广点通分包号：" + SdkConfig.metaInfo.channelId);
                            }
                        }
                    }
                }
            }
        }

        //初始化公共参数信息
        SdkLog.logDebug("initParams");
        // Read straight from the manifest, not from the possibly cached MetaInfo.
        CommonParams.gameId = AppUtils.getMetaData(mContext, "QNGameId");
        CommonParams.appKey = AppUtils.getMetaData(mContext, "QNAppKey");
        String model = Build.MODEL;
        String release = Build.VERSION.RELEASE;
        // With no active network the type stays empty.
        NetworkInfo activeNetworkInfo = ((ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE))
                .getActiveNetworkInfo();
        // Only Wi-Fi and mobile are classified; any other connection type leaves networkType
        // empty.
        if (activeNetworkInfo != null && activeNetworkInfo.isAvailable()) {
            if (activeNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                networkType = "WIFI";
            } else if (activeNetworkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                // The subtype name is the starting value, and it is kept when the switch finds no
                // generation for the subtype.
                networkType = activeNetworkInfo.getSubtypeName();
                switch (activeNetworkInfo.getSubtype()) {
                    case TelephonyManager.NETWORK_TYPE_GPRS:
                    case TelephonyManager.NETWORK_TYPE_EDGE:
                    case TelephonyManager.NETWORK_TYPE_CDMA:
                    case TelephonyManager.NETWORK_TYPE_1xRTT:
                    case TelephonyManager.NETWORK_TYPE_IDEN:
                        networkType = "2G";
                        break;
                    case TelephonyManager.NETWORK_TYPE_UMTS:
                    case TelephonyManager.NETWORK_TYPE_EVDO_0:
                    case TelephonyManager.NETWORK_TYPE_EVDO_A:
                    case TelephonyManager.NETWORK_TYPE_HSDPA:
                    case TelephonyManager.NETWORK_TYPE_HSUPA:
                    case TelephonyManager.NETWORK_TYPE_HSPA:
                    case TelephonyManager.NETWORK_TYPE_EVDO_B:
                    case TelephonyManager.NETWORK_TYPE_EHRPD:
                    case TelephonyManager.NETWORK_TYPE_HSPAP:
                        networkType = "3G";
                        break;
                    case TelephonyManager.NETWORK_TYPE_LTE:
                        networkType = "4G";
                        break;
                    default:
                        // For unlisted subtypes, names of the three 3G standards map to "3G"; any
                        // other name, e.g. "NR", stays as the raw subtype name.
                        if (!networkType.equalsIgnoreCase("TD-SCDMA") && !networkType.equalsIgnoreCase("WCDMA")
                                && !networkType.equalsIgnoreCase("CDMA2000")) {
                            break;
                        }
                        networkType = "3G";
                        break;
                }
            }
        }
        // Gives e.g. "MANUFACTURER MODEL 4G Android 11"; with an empty network type the text has
        // two spaces in a row.
        CommonParams.deviceInfo = Build.MANUFACTURER + " " + model + " " + networkType + " Android " + release;
        CommonParams.osType = "1";
        // Uses the API level, e.g. "Android30", not the release string used in deviceInfo.
        CommonParams.osVersion = "Android" + Build.VERSION.SDK_INT;
        CommonParams.sdkVersion = SdkConfig.sdkVersion;
        CommonParams.payJump = AppUtils.getMetaData(mContext, "payJump");
        CommonParams.packageName = mContext.getPackageName();
        String language = Locale.getDefault().getLanguage();
        String country = Locale.getDefault().getCountry();
        // Chinese locales map to "zh-Hant" for HK, TW and MO regions and "zh-Hans" otherwise;
        // every other language becomes "en".
        CommonParams.language = language.equals("zh")
                ? !country.contains("HK") && !country.contains("TW") && !country.contains("MO") ? "zh-Hans" : "zh-Hant"
                : "en";
        CommonParams.isEmulator = AndroidDeviceIMEIUtil.isRunOnEmulator(mContext) ? "1" : "0";
        // 签名的MD5指纹
        String signatureMd5 = null;
        try {
            Signature[] signatures = SignatureUtils.getSignatures(mContext);
            if (signatures != null && signatures.length != 0) {
                byte[] signatureBytes = signatures[0].toByteArray();
                // Hashes only the first signing certificate and passes ":" as the separator for
                // the hex output.
                signatureMd5 = SignatureUtils.toHexString(MessageDigest.getInstance("MD5").digest(signatureBytes), ":");
            } else {
                Log.e("SignatureUtils", "No signatures found");
            }
        } catch (PackageManager.NameNotFoundException | NoSuchAlgorithmException e) {
            Log.e("SignatureUtils", "Error getting signature hash", e);
        }
        // Stays null when no signature is found or hashing fails.
        CommonParams.signatureMd5 = signatureMd5;
        CommonParams.permissStatement = !SdkConfig.showPermissionStatement ? "0" : "1";

        // 启动相关sdk
        SdkCore.InstanceHolder.INSTANCE.start(mContext, true);

        // 用于WebView多进程
        initWebView();
    }
}
