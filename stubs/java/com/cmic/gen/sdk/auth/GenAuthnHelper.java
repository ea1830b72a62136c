// Stand-in for the China Mobile one-key login SDK (com.cmic.gen.sdk): GenAuthnHelper, only the
// members the SDK calls. There is no SIM card or carrier network here, so every request answers,
// on the main thread, that one-key login is unavailable. It never opens the authorization page and
// never gives a phone number or token.
package com.cmic.gen.sdk.auth;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.cmic.gen.sdk.view.GenAuthThemeConfig;

import org.json.JSONException;
import org.json.JSONObject;

public class GenAuthnHelper {
    private static GenAuthnHelper instance;

    public static synchronized GenAuthnHelper getInstance(Context context) {
        if (instance == null) {
            instance = new GenAuthnHelper();
        }
        return instance;
    }

    public void setPageInListener(GenLoginPageInListener listener) {
    }

    public void setAuthThemeConfig(GenAuthThemeConfig config) {
    }

    public void getPhoneInfo(String appId, String appKey, GenTokenListener listener, int requestCode) {
        unavailable(listener, requestCode);
    }

    public void loginAuth(String appId, String appKey, GenTokenListener listener, int requestCode) {
        unavailable(listener, requestCode);
    }

    public void quitAuthActivity() {
    }

    private static void unavailable(final GenTokenListener listener, final int requestCode) {
        final JSONObject result = new JSONObject();
        try {
            result.put("resultCode", "200010");
            result.put("desc", "未检测到SIM卡，无法使用一键登录");
        } catch (JSONException e) {
            // not reached: both values are plain strings
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onGetTokenComplete(requestCode, result);
            }
        });
    }
}
