/*
 * Obtains the device OAID and hands it to the listener, which is cast to OAIDCallback at each
 * delivery. getDeviceIds picks the path: a certificate asset named after the package selects the
 * MSA SDK, and anything else uses the third-party fetcher. With the MSA SDK, this object is
 * registered as its IIdentifierListener, so the ID arrives through onSupport. Failures, empty IDs
 * and unknown result codes go through getOAIDFail, which delivers SdkConfig.defaultOaid instead.
 */
package com.qw7277.sdk.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;
import com.qw7277.sdk.OAIDCallback;
import com.qw7277.sdk.OaidCallback;
import com.qw7277.sdk.OaidInitHelper;
import com.qw7277.sdk.SdkConfig;
import com.qw7277.sdk.SdkLog;
import com.qw7277.sdk.ThirdPartOaidFetcher;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class OAIDUtil implements IIdentifierListener {
    /**
     * Must also implement OAIDCallback, because every result is delivered by casting to it.
     */
    public final OAIDListener mOAIDListener;
    //是否打开安全认证SDK日志
    public boolean isSDKLogOn = true;

    static {
        // Loads the native library the MSA SDK needs as soon as this class is loaded.
        System.loadLibrary("msaoaidsec");
    }

    //定义回调接口
    public interface OAIDListener {
    }

    public OAIDUtil(OAIDListener callbackListener) {
        mOAIDListener = callbackListener;
    }

    //OAID 初始化
    public void getDeviceIds(Context cxt) {
        String cert = "";
        String packageName = cxt.getPackageName();
        // For package com.example.game this looks for the asset com.example.game.cert.pem.
        String filePath = packageName + ".cert.pem";
        try {
            InputStream is = cxt.getAssets().open(filePath);
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(is));
            StringBuilder certBuilder = new StringBuilder();
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                certBuilder.append(line);
                certBuilder.append('\n');
            }
            is.close();
            bufferedReader.close();
            // Lines are rejoined with newlines; a missing asset throws IOException, which leaves
            // cert empty and so selects the third-party path.
            cert = certBuilder.toString();
        } catch (IOException e) {
        }
        try {
            if (!TextUtils.isEmpty(cert)) {// 证书存在，走安全联盟
                SdkLog.logDebug("使用安全联盟SDK获取OAID");
                getOAIDByOfficial(cxt, cert);
            } else {// 证书不存在，走第三方
                SdkLog.logDebug("使用第三方SDK获取OAID");
                getOAIDByThirdPart(cxt);
            }
        } catch (Throwable e) {
            // Exceptions here are only printed and the listener is not called.
            e.printStackTrace();
        }
    }

    //使用官方SDK 获取OAID方法
    private void getOAIDByOfficial(Context cxt, String cert) {
        //初始化证书和SDK
        //1008610：同步获取成功
        //1008611：不支持的厂商
        //1008612：不支持的设备
        //1008613：加载配置文件出错
        //1008614：获取接口是异步的
        //1008615：SDK调用出错
        //1008616：证书未初始化或校验未通过
        int result;
        try {
            MdidSdkHelper.InitCert(cxt, cert);
            // Passing this as the listener lets the SDK report the ID through onSupport.
            result = MdidSdkHelper.InitSdk(cxt, isSDKLogOn, true, true, true, this);
            switch (result) {
                // Asynchronous result: nothing is delivered here and the ID is left to onSupport.
                case 1008614:
                    Log.i("OAIDUtil", "result delay (async)");
                    return;
                case 1008615:
                    getOAIDFail("sdk call error");
                    break;
                case 1008616:
                    getOAIDFail("cert not init or check not pass");
                    break;
                case 1008612:
                    getOAIDFail("device not supported");
                    break;
                case 1008611:
                    getOAIDFail("manufacturer not supported");
                    break;
                case 1008613:
                    getOAIDFail("failed to load config file");
                    break;
                case 1008610:
                    // Synchronous success also delivers nothing here and relies on onSupport.
                    Log.i("OAIDUtil", "result ok (sync)");
                    return;
                default:
                    getOAIDFail("getDeviceIds: unknown code: " + result);
                    break;
            }
        } catch (Throwable e) {
            e.printStackTrace();
            getOAIDFail("error:" + e.getMessage());
        }
    }

    private void getOAIDByThirdPart(Context cxt) {
        OaidInitHelper.init(cxt);
        ThirdPartOaidFetcher.fetch(cxt, new OaidCallback() {
            @Override
            public void onSuccess(String oaid) {
                // An empty success falls back to the default OAID rather than reporting failure.
                if (!TextUtils.isEmpty(oaid)) {
                    ((OAIDCallback) mOAIDListener).onResult(oaid);
                } else {
                    ((OAIDCallback) mOAIDListener).onResult(SdkConfig.defaultOaid);
                }
            }

            @Override
            public void onFailure(Exception e) {
                getOAIDFail(e.getMessage());
            }
        });
    }

    /**
     * Single failure exit: logs the reason and delivers the default OAID, so callers still receive
     * a value.
     */
    private void getOAIDFail(String msg) {
        SdkLog.logDebug(msg);
        ((OAIDCallback) mOAIDListener).onResult(SdkConfig.defaultOaid);
    }

    //回调上报
    @Override
    public void onSupport(IdSupplier supplier) {
        if (mOAIDListener == null) {
            getOAIDFail("onSupport: callbackListener is null");
            return;
        }
        if (supplier == null) {
            getOAIDFail("onSupport: supplier is null");
            return;
        }
        // A null or empty OAID from the supplier is treated as a failure.
        String oaid = supplier.getOAID();
        if (!TextUtils.isEmpty(oaid)) {
            ((OAIDCallback) mOAIDListener).onResult(oaid);
        } else {
            getOAIDFail("get oaid success,oaid is null");
        }
    }
}
