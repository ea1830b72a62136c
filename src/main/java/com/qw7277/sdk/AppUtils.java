/*
 * Static helpers used across the SDK, grouped by task. They cover resource and screen lookups,
 * toasts and permission requests, link routing, a cached WebView user agent and a test-endpoint
 * probe. They also sign request parameters and scramble their values (with decodeParams as the
 * reverse), parse HTTP cache headers, and build the request queue with its worker threads.
 * getChannel reads a distribution channel from the installed APK by chaining readApkSigningBlock,
 * findEndOfCentralDirectory, getCentralDirectoryOffset, findApkSigningBlock and findIdValuePairs,
 * and falls back to readChannelFromComment. Shared state lives in static fields (channel,
 * userAgent, lastCallTime, permissionFragment) that act as process-wide caches, with no
 * synchronization in this class.
 */
package com.qw7277.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.http.AndroidHttpClient;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.google.gson.Gson;
import com.qw7277.sdk.open.OrderInfo;
import com.qw7277.sdk.open.SDKApp;
import com.qw7277.sdk.utils.permission.PermissionFragment;
import com.tencent.vasdolly.common.verify.ApkSignatureSchemeV2Verifier;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Only static members; every caller in the process shares the static fields below, and nothing
 * here locks around reading or writing them.
 */
public class AppUtils {


    public static TextView messageView;
    public static BaseDialog dialog;
    public static Toast toast;
    /**
     * Created on the first requestPermissions call and then reused; each later call overwrites its
     * permissions and callback on this one instance.
     */
    public static PermissionFragment permissionFragment;
    /**
     * Result cache for getChannel. It stays null until a read succeeds, and a failed read also
     * stores null, so a failure is retried on the next call.
     */
    public static String channel;
    /**
     * Cache read by getCachedUserAgent; once non-null it is returned without creating another
     * WebView.
     */
    public static String userAgent;
    /**
     * Millisecond timestamp of the previous isTooFrequent call. It starts at 0, so the first call
     * always sees a huge gap and returns false.
     */
    public static long lastCallTime;

    /**
     * Adding 0.5 before the int cast rounds to the nearest pixel instead of truncating; e.g. 10dp
     * at density 2.75 gives 27.5 + 0.5 = 28.0, so 28.
     */
    public static int dpToPx(Context context, float dpValue) {
        return (int)(dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Builds a new WebDialog on every call, so two calls show two dialogs.
     */
    public static void showOrderDialog(Context context, String url, OrderInfo orderInfo) {
        WebDialog dialog = new WebDialog(context, url, orderInfo);
        dialog.show();
    }

    /**
     * Looks the dimen up by name in the app's own package and returns 0 when no such resource
     * exists, rather than throwing. getDimension gives pixels as a float and the cast truncates,
     * e.g. 12.7 becomes 12.
     */
    public static int getDimenPixelSize(Context context, String resID) {
        Resources resources = context.getResources();
        int dimenId = resources.getIdentifier(resID, "dimen", context.getPackageName());
        int return_val = 0;
        if (dimenId != 0) {
            return_val = (int)resources.getDimension(dimenId);
        }
        return return_val;
    }

    /**
     * getIdentifier returns 0 when the name is not found in that type and package, so callers get
     * 0 rather than an exception.
     */
    public static int getResourceIdByName(Context context, String className, String name) {
        String packageName = context.getPackageName();
        Resources resources = context.getResources();
        return resources.getIdentifier(name, className, packageName);
    }

    /**
     * Does not check for a 0 identifier, unlike getDimenPixelSize; a missing name makes getString
     * throw Resources.NotFoundException.
     */
    public static String getResourceString(Context context, String type, String name) {
        String packageName = context.getPackageName();
        int identifier = context.getResources().getIdentifier(name, type, packageName);
        return context.getResources().getString(identifier);
    }

    public static int getStyleId(Context context, String styleId) {
        return getResourceIdByName(context, "style", styleId);
    }

    /**
     * Chooses the dimen name by current orientation; the pixel value then comes from
     * getDimenPixelSize, so it is 0 if that dimen is not defined.
     */
    public static int getAdaptivePx(Context context) {
        boolean isLandscape = context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        String resID = isLandscape?"qb_px_840":"qb_px_930";
        return getDimenPixelSize(context, resID);
    }

    /**
     * Same as getAdaptivePx except the landscape dimen; portrait uses the same dimen as
     * getAdaptivePx.
     */
    public static int getWideAdaptivePx(Context context) {
        boolean isLandscape = context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        String resID = isLandscape?"qb_px_1360":"qb_px_930";
        return getDimenPixelSize(context, resID);
    }

    /**
     * Parses either an absolute integer or a percentage of {@code total}; returns -2 when the value is empty or invalid.
     */
    public static int parseSize(String value, int total) {
        if (TextUtils.isEmpty(value)) {
            return -2;
        }
        if (value.endsWith("%")) {
            float percent;
            try {
                // Everything before the final % is parsed as a float, so decimals such as 12.5%
                // are accepted.
                percent = Float.parseFloat(value.substring(0, value.length() - 1));
            } catch (NumberFormatException e) {
                SdkLog.logError(e.getMessage());
                return -2;
            }
            // The result is truncated toward zero; e.g. "50%" with total 1080 gives 540, and "10%"
            // of 1005 gives 100.5, cast to 100.
            return (int) (total * (percent / 100.0F));
        }
        try {
            // Plain values are used as absolute sizes without any range check, so negative numbers
            // pass straight through.
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            SdkLog.logError(e.getMessage());
            return -2;
        }
    }

    /**
     * Returns true when less than 3 seconds have passed since the previous call.
     */
    public static boolean isTooFrequent() {
        long now = System.currentTimeMillis();
        // lastCallTime is updated even when the call is judged too soon, so each call restarts the
        // window. Calls at 0, 2000 and 4000 ms return false, true, true.
        boolean tooSoon = now - lastCallTime < 3000L;
        lastCallTime = now;
        return tooSoon;
    }

    /**
     * Invokes Looper.getMainLooper through reflection so that any lookup or invocation failure
     * yields false instead of throwing.
     */
    public static boolean hasMainLooper() {
        boolean result = false;
        try {
            if (Class.forName("android.os.Looper").getDeclaredMethod("getMainLooper").invoke(null) != null) {
                result = true;
            }
        } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            // not running on Android
        }
        return result;
    }

    /**
     * Adds the shared fragment to the activity under a fixed tag. commitAllowingStateLoss lets the
     * transaction be committed even after the activity has saved its state.
     */
    public static void requestPermissions(Activity activity, String[] permissions, PermissionCallback callback) {
        if (permissionFragment == null) {
            permissionFragment = new PermissionFragment();
        }

        // These fields are replaced on every call on the single shared fragment, so only the
        // latest callback is held.
        permissionFragment.permissions = new PermissionArray(permissions);
        permissionFragment.callback = callback;
        activity.getFragmentManager()
                .beginTransaction()
                .add(permissionFragment, "permissionFragment@777")
                .commitAllowingStateLoss();
    }

    /**
     * Logs the text at debug level, then posts the toast to the main looper so this may be called
     * from any thread.
     */
    public static void showToast(String message) {
        SdkLog.logDebug(message);
        new Handler(Looper.getMainLooper()).post(new ToastRunnable(message));
    }

    /**
     * Starts a VIEW intent for the uri and returns true, or shows a toast and returns false when
     * no activity can handle it. Checking resolveActivity first keeps startActivity from throwing
     * ActivityNotFoundException.
     */
    public static boolean openUri(Context context, String uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        // NEW_TASK is needed because context may be an application context rather than an
        // Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(intent);
            return true;
        } else {
            String packageName = context.getPackageName();
            int resId = context.getResources().getIdentifier("new7277_cannot_open", "string", packageName);
            // The toast text is the new7277_cannot_open string with the uri appended directly
            // after it.
            showToast(context.getResources().getString(resId) + uri);
            return false;
        }
    }

    /**
     * Routes a link. A link that starts with an entry of regList is handed to the system and
     * nothing more. yhxy and ysxy links open ErrorDialog. outLinkBro=1, weixin:, alipays:,
     * work.weixin.qq.com and tel: links go to other apps. Anything else loads in webView, which
     * must then be non-null.
     */
    public static void openLink(Context context, String[] regList, String url, WebView webView) {
        if (TextUtils.isEmpty(url)) {
            return;
        }

        // Entries are compared with startsWith in array order; the first match hands the url to
        // openUri and skips all other routing.
        if (regList != null && regList.length > 0) {
            for (String reg : regList) {
               if (url.startsWith(reg)) {
                   AppUtils.openUri(context, url);
                   return;
               }
            }
        }

        // This check comes before every scheme check, so any link whose text contains yhxy or ysxy
        // opens ErrorDialog even if it also starts with tel: or another handled scheme.
        if (!url.contains("yhxy") && !url.contains("ysxy")) {
            if (url.contains("outLinkBro=1")) {
                // The marker is removed wherever it appears, so "a?outLinkBro=1&b=2" becomes
                // "a?&b=2" before it is opened externally.
                AppUtils.openUri(context, url.replace("outLinkBro=1", ""));
            } else if (url.startsWith("weixin:")) {
                PackageManager pManager = context.getPackageManager();
                boolean hasInstall = false;
                try {
                    // getPackageInfo throws NameNotFoundException when the package is absent; that
                    // exception is the only signal used to decide whether it is installed.
                    pManager.getPackageInfo("com.tencent.mm", PackageManager.GET_ACTIVITIES);
                    hasInstall = true;
                } catch (PackageManager.NameNotFoundException e) {
                    hasInstall = false;
                }

                if (hasInstall) {
                    AppUtils.openUri(context, url);
                } else {
                    String packageName = context.getPackageName();
                    int resId = context.getResources().getIdentifier("new7277_no_install_wechat", "string", packageName);
                    AppUtils.showToast(context.getResources().getString(resId));
                }
            } else if (url.startsWith("alipays:")) {
                PackageManager pManager = context.getPackageManager();
                boolean hasInstall = false;
                try {
                    pManager.getPackageInfo("com.eg.android.AlipayGphone", PackageManager.GET_ACTIVITIES);
                    hasInstall = true;
                } catch (PackageManager.NameNotFoundException e) {
                    hasInstall = false;
                }

                if (hasInstall) {
                    AppUtils.openUri(context, url);
                } else {
                    String packageName = context.getPackageName();
                    int resId = context.getResources().getIdentifier("new7277_no_install_alipay", "string", packageName);
                    AppUtils.showToast(context.getResources().getString(resId));
                }
            } else if (url.contains("work.weixin.qq.com")) {
                PackageManager pManager = context.getPackageManager();
                boolean hasInstall = false;

                try {
                    pManager.getPackageInfo("com.tencent.mm", PackageManager.GET_ACTIVITIES);
                    hasInstall = true;
                } catch (PackageManager.NameNotFoundException e) {
                    hasInstall = false;
                }

                if (!hasInstall) {
                    String packageName = context.getPackageName();
                    int resId = context.getResources().getIdentifier("new7277_no_install_wechat", "string", packageName);
                    AppUtils.showToast(context.getResources().getString(resId));
                }

                String wxUrl = "";
                if (url.contains("work.weixin.qq.com/ca/")) {
                    // The whole original url plus "?caschema=1" is percent-encoded into the path.
                    // The one-argument URLEncoder.encode uses the platform default charset.
                    wxUrl = "weixin://biz/ww/profile/" + URLEncoder.encode(url + "?caschema=1");
                } else if (url.contains("work.weixin.qq.com/kfid/")) {
                    // Here the full original url is inserted into the path without encoding.
                    wxUrl = String.format("weixin://biz/ww/kefu/%s?schema=1&refkey=", url);
                }

                // Other links on that host leave wxUrl empty, so nothing is opened for them.
                if (!TextUtils.isEmpty(wxUrl)) {
                    AppUtils.openUri(context, wxUrl);
                }
            } else if (url.startsWith("tel:")) {
                AppUtils.openUri(context, url);
            } else {
                SdkLog.logDebug("使用内置WebView加载:" + url);
                webView.loadUrl(url);
            }
        } else {
            // A url containing yhxy gets type 1002, otherwise it must contain ysxy and gets 1001;
            // a url containing both gets 1002.
            int type = url.contains("yhxy") ? 1002 : 1001;
            new ErrorDialog(context, type).show();
        }

    }

    /**
     * Builds a throwaway WebView only to read its default user agent string. The caller must be on
     * a thread where a WebView may be created, which getCachedUserAgent arranges. The finally
     * block always destroys the view and, on API 21 and later, flushes cookies to storage.
     */
    public static String getWebViewUserAgent(Context context) {
        WebView webView = null;

        try {
            webView = new WebView(context);
            return webView.getSettings().getUserAgentString();
        } finally {
            if (webView != null) {
                webView.destroy();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    CookieManager.getInstance().flush();
                }
            }
        }
    }

    public static String getCachedUserAgent(Context context) throws InterruptedException {
        if (userAgent != null) {
            return userAgent;
        } else {
            // The application context keeps the temporary WebView from holding a reference to an
            // Activity.
            context = context.getApplicationContext();
            if (Looper.myLooper() == Looper.getMainLooper()) {
                // On the main thread the value is computed directly and cached before returning.
                userAgent = getWebViewUserAgent(context);
            } else {
                // the WebView has to be created on the main thread; wait up to 2 seconds for it
                Handler mainHandler = new Handler(Looper.getMainLooper());
                CountDownLatch latch = new CountDownLatch(1);
                mainHandler.post(new LatchRunnable(context, latch));
                // The boolean result of await is ignored, so after a timeout the method returns
                // whatever userAgent holds then, which can still be null.
                latch.await(2L, TimeUnit.SECONDS);
            }

            return userAgent;
        }
    }

    /**
     * Returns {@code host} when its test endpoint answers 200 with "success", otherwise null.
     */
    public static String checkApiHost(String host) throws IOException {
        String urlString = "https://api." + host + "/api/test";

        URL url = new URL(urlString);
        HttpURLConnection conn = (HttpURLConnection)url.openConnection();

        try {
            conn.setRequestMethod("GET");
            // Connect and read each have their own 10-second limit, so a slow server can hold the
            // calling thread for longer than 10 seconds in total.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            int responseCode = conn.getResponseCode();
            StringBuilder response = new StringBuilder();

            // Bodies of non-200 responses are read from the error stream, which is null when
            // the server sent none.
            InputStream body = responseCode == HttpURLConnection.HTTP_OK ? conn.getInputStream() : conn.getErrorStream();
            if (body == null) {
                return null;
            }
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(body))) {
                String inputLine;
                while((inputLine = reader.readLine()) != null) {
                    response.append(inputLine);
                }
            }

            // Both conditions must hold; the body check is a substring match on the lines joined
            // without separators.
            if (responseCode == HttpURLConnection.HTTP_OK && response.toString().contains("success")) {
                return host;
            }

            return null;
        } finally {
            // Runs on every exit, including the early return for a missing error stream.
            conn.disconnect();
        }
    }

    /**
     * Returns true only when a ConnectivityManager exists and an active network is reported as
     * connected. getActiveNetworkInfo is null when there is no default network.
     */
    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (null == connectivityManager) {
            return false;
        } else {
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            return null != activeNetworkInfo && activeNetworkInfo.isConnected();
        }
    }

    public static String getSystemProperty(String propName, String defaultValue) {
        String value = null;

        try {
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method get = c.getMethod("get", String.class, String.class);
            // SystemProperties.get(String, String) is static, so the receiver passed to invoke is
            // ignored. Any reflection failure leaves value null.
            value = (String)get.invoke(c, propName, defaultValue);
        } catch (Exception e) {
            // value stays null, so "" is returned
        }

        if (value == null) {
            value = "";
        }

        return value;
    }

    /**
     * Reads one manifest meta-data entry of the app's own package as text. A missing key, missing
     * meta-data or any exception gives an empty string.
     */
    public static String getMetaData(Context context, String key) {
        try {
            // Without GET_META_DATA, metaData is null.
            ApplicationInfo applicationInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (applicationInfo.metaData != null && applicationInfo.metaData.containsKey(key)) {
                // Concatenating with an empty string turns any stored type into text, e.g. an
                // integer meta-data value 123 becomes "123".
                return "" + applicationInfo.metaData.get(key);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Null or empty input gives a new mutable HashMap. Otherwise Gson decodes the text using the
     * type from StringMapType, and malformed JSON makes Gson throw.
     */
    public static Map<String, String> parseStringMap(String json) {
        if (TextUtils.isEmpty(json)) {
            return new HashMap<>();
        }
        return new Gson().fromJson(json, new StringMapType().getType());
    }

    /**
     * Adds the common parameters and an MD5 signature, then scrambles every value for transmission.
     */
    public static Map<String, String> signParams(Map<String, String> params) {
        // The caller's params are added after the common ones, so a caller key replaces a common
        // parameter with the same name.
        HashMap<String, String> allParams = CommonParams.build();
        if (params != null) {
            allParams.putAll(params);
        }
        TreeMap<String, String> sortedParams;
        if (allParams.isEmpty()) {
            sortedParams = null;
        } else {
            // KeyComparator fixes the key order, so the string that is signed does not depend on
            // HashMap iteration order.
            sortedParams = new TreeMap<>(new KeyComparator());
            sortedParams.putAll(allParams);
        }
        Set<String> keys = sortedParams.keySet();
        StringBuilder builder = new StringBuilder();
        // Builds "k1=v1&k2=v2&...&key=APPKEY". For example, {b=2, a=1} with KeyComparator placing
        // a before b yields "a=1&b=2&key=" followed by the app key.
        for (String key : keys) {
            builder.append(key);
            builder.append("=");
            builder.append(sortedParams.get(key));
            builder.append("&");
        }
        // The app key comes from the QNAppKey manifest meta-data through getMetaData, so it is an
        // empty string when absent.
        String appKey = getMetaData(SDKApp.getContext(), "QNAppKey");
        builder.append("key=");
        builder.append(appKey);
        // Cutting appKey.length() characters from the end logs the string up to "key=" without the
        // key value itself.
        SdkLog.logDebug("签名原串：" + builder.substring(0, builder.length() - appKey.length()));
        String signSource = builder.toString();
        String sign;
        try {
            // MD5 over the UTF-8 bytes. Each byte is masked to 0..255 and written as two hex
            // digits, padding a single digit with a leading zero (e.g. 0x0a becomes "0a"), so the
            // signature is always 32 characters.
            byte[] digest = MessageDigest.getInstance("MD5").digest(signSource.getBytes(StandardCharsets.UTF_8));
            StringBuilder hexBuilder = new StringBuilder();
            for (byte b : digest) {
                String hex = Integer.toHexString(b & 0xff);
                if (hex.length() == 1) {
                    hexBuilder.append("0");
                }
                hexBuilder.append(hex);
            }
            sign = hexBuilder.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException("MD5 algorithm not available", e);
        }
        // The sign goes into allParams before the loop below, so it is scrambled like every other
        // value.
        allParams.put("sign", sign.toLowerCase());
        HashMap<String, String> encodedParams = new HashMap<>();
        for (Map.Entry<String, String> entry : allParams.entrySet()) {
            // getBytes without a charset uses the platform default. Each byte then becomes two
            // characters of ParamCodec.hexDigits, looked up by its high nibble first and then its
            // low nibble.
            byte[] bytes = entry.getValue().getBytes();
            StringBuilder hexBuilder = new StringBuilder(bytes.length * 2);
            for (int i = 0; i < bytes.length; i++) {
                hexBuilder.append(ParamCodec.hexDigits.charAt((bytes[i] & 0xf0) >> 4));
                hexBuilder.append(ParamCodec.hexDigits.charAt(bytes[i] & 0xf));
            }
            String hex = hexBuilder.toString();
            // The hex string is reversed before the per-character mapping; decodeParams reverses
            // again after mapping back.
            String reversed = new StringBuffer(hex).reverse().toString();
            StringBuilder scrambled = new StringBuilder();
            int length = reversed.length();
            Random random = new Random();
            for (int i = 0; i < length; i++) {
                String ch = "" + reversed.charAt(i);
                // A random index in 0..2 is drawn for each character. Letters a-f in either case
                // are uppercased only when the index is 1. Every other character is replaced
                // through the encodeTables entry at that index.
                int tableIndex = random.nextInt(3);
                if ("abcdefABCDEF".contains(ch)) {
                    if (tableIndex % 2 == 1) {
                        ch = ch.toUpperCase();
                    }
                } else {
                    ch = ParamCodec.encodeTables.get(tableIndex).get(ch);
                }
                scrambled.append(ch);
                // randomly inserted odd digits are noise, stripped again when decoding
                int noise = random.nextInt(9);
                if (noise % 2 == 1) {
                    scrambled.append(noise);
                }
            }
            // Adds one random digit 0..8 in front and one random letter at the end. nextInt(6) can
            // reach only the lowercase half of the string, a-f. decodeParams removes exactly one
            // character at each end.
            scrambled.insert(0, random.nextInt(9));
            scrambled.append("abcdefABCDEF".charAt(random.nextInt(6)));
            // The number of '=' added is the length mod 4, not the count needed to reach a
            // multiple of 4. A length of 10 gets 2 (total 12), while 11 gets 3 (total 14).
            int padding = scrambled.length() % 4;
            for (int i = 0; i < padding; i++) {
                scrambled.append("=");
            }
            String encoded = scrambled.toString();
            encodedParams.put(entry.getKey(), encoded);
        }
        // Encoded values replace the plain ones key by key, including sign. transmission_mod is
        // added afterwards, so it is the only value left unencoded.
        allParams.putAll(encodedParams);
        allParams.put("transmission_mod", "2");
        return allParams;
    }

    /**
     * Reverses the scrambling of {@link #signParams(Map)} and returns the values as a JSON object string.
     */
    public static String decodeParams(String json) {
        // Each value is decoded independently and stored under its original key. Parsing into a
        // Map first means each key appears once.
        JSONObject object = new JSONObject();
        for (Map.Entry<String, String> entry : parseStringMap(json).entrySet()) {
            String key = entry.getKey();
            // Removes every '=' in the value before the end characters are cut.
            String unpadded = entry.getValue().replace("=", "");
            // Cutting one character from each end drops the added leading digit and trailing
            // letter, and deleting all digits drops the noise digits. A value shorter than 2
            // characters after unpadding makes substring throw.
            String stripped = unpadded.substring(1, unpadded.length() - 1).replaceAll("[0-9]", "");
            StringBuilder builder = new StringBuilder();
            int length = stripped.length();
            Set<String> mappedChars = ParamCodec.decodeTable.keySet();
            for (int i = 0; i < length; i++) {
                String ch = "" + stripped.charAt(i);
                // Characters listed in decodeTable are mapped back. Others, such as hex letters
                // that signParams kept, pass through, and toLowerCase below undoes any random
                // uppercasing.
                if (mappedChars.contains(ch)) {
                    builder.append(ParamCodec.decodeTable.get(ch));
                } else {
                    builder.append(ch);
                }
            }
            // Reversing restores the hex order from before signParams reversed it.
            String hex = builder.reverse().toString().toLowerCase();
            ByteArrayOutputStream stream = new ByteArrayOutputStream(hex.length() / 2);
            for (int i = 0; i < hex.length(); i += 2) {
                // Each pair of characters is turned back into one byte by their positions in
                // hexDigits, high nibble first. An odd-length string makes charAt(i + 1) throw.
                stream.write(ParamCodec.hexDigits.indexOf(hex.charAt(i)) << 4 | ParamCodec.hexDigits.indexOf(hex.charAt(i + 1)));
            }
            // ByteArrayOutputStream.toString decodes with the platform default charset.
            String decoded = stream.toString();
            try {
                String trimmed = decoded.trim();
                // Text that looks like a JSON array or object is stored as parsed JSON so it nests
                // in the result. If parsing fails, the raw decoded text is stored instead.
                if (trimmed.startsWith("[") && trimmed.endsWith("]")) {
                    try {
                        object.put(key, new JSONArray(trimmed));
                    } catch (JSONException e) {
                        object.put(key, decoded);
                    }
                    continue;
                }
                if (trimmed.startsWith("{") && trimmed.endsWith("}")) {
                    try {
                        object.put(key, new JSONObject(trimmed));
                    } catch (JSONException e) {
                        object.put(key, decoded);
                    }
                    continue;
                }
                object.put(key, decoded);
            } catch (Exception e) {
                e.printStackTrace();
                try {
                    object.put(key, decoded);
                } catch (JSONException e1) {
                    throw new RuntimeException(e1);
                }
            }
        }
        return object.toString();
    }

    /**
     * Builds a cache entry from response headers. softTtl is the epoch-millisecond time after
     * which a refresh is wanted, and ttl is the hard expiry. Returns null when there are no
     * headers or when Cache-Control contains no-cache or no-store.
     */
    public static ResponseCache.Entry parseCacheHeaders(HttpResult response) {
        long now = System.currentTimeMillis();
        Map<String, String> headers = response.headers;
        if (headers == null) {
            return null;
        }
        String dateValue = headers.get("Date");
        long serverDate;
        if (dateValue != null) {
            // parseDateAsEpoch returns 0 for text it cannot parse, so a bad Date header counts the
            // same as a missing one.
            serverDate = parseDateAsEpoch(dateValue);
        } else {
            serverDate = 0L;
        }
        String cacheControl = headers.get("Cache-Control");
        boolean hasCacheControl;
        boolean mustRevalidate = false;
        long maxAge;
        long staleWhileRevalidate;
        if (cacheControl != null) {
            String[] tokens = cacheControl.split(",");
            maxAge = 0L;
            staleWhileRevalidate = 0L;
            for (int i = 0; i < tokens.length; i++) {
                String token = tokens[i].trim();
                // The method returns at once when either token appears anywhere in the list,
                // discarding any values already read.
                if (token.equals("no-cache") || token.equals("no-store")) {
                    return null;
                }
                if (token.startsWith("max-age=")) {
                    try {
                        // substring(8) skips "max-age=". A malformed number keeps the earlier
                        // value, which is 0 unless a previous max-age token set it.
                        maxAge = Long.parseLong(token.substring(8));
                    } catch (Exception e) {
                        // malformed value is ignored
                    }
                } else if (token.startsWith("stale-while-revalidate=")) {
                    try {
                        // substring(23) skips "stale-while-revalidate=", the 23 characters before
                        // the number.
                        staleWhileRevalidate = Long.parseLong(token.substring(23));
                    } catch (Exception e) {
                        // malformed value is ignored
                    }
                } else if (token.equals("must-revalidate") || token.equals("proxy-revalidate")) {
                    // Either revalidate token removes the stale-while-revalidate grace period when
                    // the expiries are computed below.
                    mustRevalidate = true;
                }
            }
            hasCacheControl = true;
        } else {
            hasCacheControl = false;
            maxAge = 0L;
            staleWhileRevalidate = 0L;
        }
        String expiresValue = headers.get("Expires");
        long serverExpires;
        if (expiresValue != null) {
            serverExpires = parseDateAsEpoch(expiresValue);
        } else {
            serverExpires = 0L;
        }
        String lastModifiedValue = headers.get("Last-Modified");
        long lastModified = lastModifiedValue != null ? parseDateAsEpoch(lastModifiedValue) : 0L;
        String etag = headers.get("ETag");
        long softExpire;
        long finalExpire;
        // Cache-Control takes priority over Expires. E.g. max-age=60 and stale-while-revalidate=30
        // received at now=1,000,000 give softTtl 1,060,000 and ttl 1,090,000; with
        // must-revalidate, ttl is also 1,060,000.
        if (hasCacheControl) {
            softExpire = now + maxAge * 1000L;
            finalExpire = mustRevalidate ? softExpire : staleWhileRevalidate * 1000L + softExpire;
        } else {
            softExpire = 0L;
            // The lifetime is Expires minus Date, added to the local clock, so a skew between the
            // server and device clocks does not shift it. E.g. Expires 300 seconds after Date
            // gives now + 300,000 ms. A missing Date, or Expires before Date, leaves both TTLs at
            // 0.
            if (serverDate > 0L && serverExpires >= serverDate) {
                finalExpire = now + (serverExpires - serverDate);
                softExpire = finalExpire;
            } else {
                finalExpire = 0L;
            }
        }
        ResponseCache.Entry entry = new ResponseCache.Entry();
        entry.data = response.data;
        entry.etag = etag;
        entry.softTtl = softExpire;
        entry.ttl = finalExpire;
        entry.serverDate = serverDate;
        entry.lastModified = lastModified;
        entry.responseHeaders = headers;
        entry.allResponseHeaders = response.allHeaders;
        return entry;
    }

    /**
     * For a 304 response, returns the cached body with the new headers merged over the cached
     * ones. Without a cache entry, the body is null and only the 304 headers are used.
     */
    public static HttpResult buildNotModifiedResponse(Request<?> request, long networkTimeMs, List<HttpHeader> responseHeaders) {
        ResponseCache.Entry entry = request.cacheEntry;
        if (entry == null) {
            return new HttpResult(HttpURLConnection.HTTP_NOT_MODIFIED, null, HttpResult.toHeaderMap(responseHeaders), responseHeaders, true, networkTimeMs);
        }
        // Names from the 304 response are collected case-insensitively, so a cached header is
        // skipped when the new response has the same name in any case.
        TreeSet<String> headerNames = new TreeSet<>(String.CASE_INSENSITIVE_ORDER);
        if (!responseHeaders.isEmpty()) {
            for (HttpHeader header : responseHeaders) {
                headerNames.add(header.name);
            }
        }
        ArrayList<HttpHeader> combinedHeaders = new ArrayList<>(responseHeaders);
        // The header list keeps repeated names and is preferred. The name-to-value map
        // responseHeaders is used only when the list is null.
        List<HttpHeader> cachedHeaders = entry.allResponseHeaders;
        if (cachedHeaders != null) {
            if (!cachedHeaders.isEmpty()) {
                for (HttpHeader header : entry.allResponseHeaders) {
                    if (!headerNames.contains(header.name)) {
                        combinedHeaders.add(header);
                    }
                }
            }
        } else if (!entry.responseHeaders.isEmpty()) {
            for (Map.Entry<String, String> header : entry.responseHeaders.entrySet()) {
                if (!headerNames.contains(header.getKey())) {
                    combinedHeaders.add(new HttpHeader(header.getKey(), header.getValue()));
                }
            }
        }
        return new HttpResult(HttpURLConnection.HTTP_NOT_MODIFIED, entry.data, HttpResult.toHeaderMap(combinedHeaders), combinedHeaders, true, networkTimeMs);
    }

    /**
     * Produces the conditional request headers for a cached entry. A null entry gives
     * Collections.emptyMap(), which cannot be modified.
     */
    public static Map<String, String> getCacheHeaders(ResponseCache.Entry entry) {
        if (entry == null) {
            return Collections.emptyMap();
        }
        HashMap<String, String> headers = new HashMap<>();
        String etag = entry.etag;
        if (etag != null) {
            headers.put("If-None-Match", etag);
        }
        long lastModified = entry.lastModified;
        // Only a positive lastModified is sent, so a Last-Modified header that was missing or
        // unparsable (stored as 0) adds no If-Modified-Since.
        if (lastModified > 0L) {
            // Formats the time in the RFC 1123 style used by HTTP dates, in GMT and with US month
            // and day names.
            SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
            format.setTimeZone(TimeZone.getTimeZone("GMT"));
            headers.put("If-Modified-Since", format.format(new Date(lastModified)));
        }
        return headers;
    }

    public static long parseDateAsEpoch(String dateStr) {
        try {
            // A new SimpleDateFormat is made per call, so this non-thread-safe class is never
            // shared between request threads.
            SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.US);
            format.setTimeZone(TimeZone.getTimeZone("GMT"));
            return format.parse(dateStr).getTime();
        } catch (ParseException e) {
            // Unparsable text always yields 0. The values "0" and "-1" are logged only at verbose
            // level, and anything else is logged as an error with the exception.
            if (!"0".equals(dateStr) && !"-1".equals(dateStr)) {
                Log.e("Volley", NetLog.format("Unable to parse dateStr: %s, falling back to 0", dateStr), e);
            } else {
                NetLog.verbose("Unable to parse dateStr: %s, falling back to 0", dateStr);
            }
            return 0L;
        }
    }

    public static void logSlowRequests(long requestLifetime, Request<?> request, byte[] responseContents, int statusCode) {
        // Logs every response when NetLog.enabled is set, and otherwise only requests whose
        // lifetime exceeded 3000 ms. The size is printed as "null" when there is no body.
        if (NetLog.enabled || requestLifetime > 3000L) {
            NetLog.debug("HTTP response for request=<%s> [lifetime=%d], [size=%s], [rc=%d], [retryCount=%s]", request, requestLifetime,
                    responseContents != null ? responseContents.length : "null", statusCode, request.retryPolicy.retryCount);
        }
    }

    /**
     * Picks the transport: the given stack, else a URL-connection transport on API 9 and later,
     * else an AndroidHttpClient one. Every choice gets its own 4096-byte BytePool. The queue uses
     * a 5 MiB (5,242,880-byte) DiskCache from the application context and 4 as its last
     * constructor argument.
     */
    public static HttpRequestQueue newRequestQueue(Context context, HttpTransport stack) {
        NetworkExecutor network;
        if (stack == null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                network = new NetworkExecutor(new UrlConnectionTransport(null, null), new BytePool(4096));
            } else {
                String agent = "volley/0";
                try {
                    String packageName = context.getPackageName();
                    // The user agent becomes package name, slash, version code, e.g.
                    // "com.example.app/12". It stays "volley/0" if the package lookup fails.
                    agent = packageName + "/" + context.getPackageManager().getPackageInfo(packageName, 0).versionCode;
                } catch (PackageManager.NameNotFoundException e) {
                    // keep the default user agent
                }
                network = new NetworkExecutor(new ClientTransport(AndroidHttpClient.newInstance(agent)), new BytePool(4096));
            }
        } else {
            network = new NetworkExecutor(stack, new BytePool(4096));
        }
        Context applicationContext = context.getApplicationContext();
        CacheDirSupplier cacheDir = new CacheDirSupplier(applicationContext);
        HttpRequestQueue queue = new HttpRequestQueue(new DiskCache(cacheDir, 5242880), network, 4);
        // stop any running dispatchers before starting new ones
        CacheWorker cacheDispatcher = queue.cacheDispatcher;
        if (cacheDispatcher != null) {
            cacheDispatcher.quit = true;
            cacheDispatcher.interrupt();
        }
        for (NetworkWorker dispatcher : queue.dispatchers) {
            if (dispatcher != null) {
                dispatcher.quit = true;
                dispatcher.interrupt();
            }
        }
        (queue.cacheDispatcher = new CacheWorker(queue.cacheQueue, queue.networkQueue, queue.cache, queue.delivery)).start();
        for (int i = 0; i < queue.dispatchers.length; i++) {
            NetworkWorker dispatcher = new NetworkWorker(queue.networkQueue, queue.network, queue.cache, queue.delivery);
            queue.dispatchers[i] = dispatcher;
            dispatcher.start();
        }
        return queue;
    }

    /**
     * Copies the stream through a 1024-byte buffer borrowed from pool into a PooledByteStream
     * sized by contentLength.
     */
    public static byte[] readStreamToBytes(InputStream in, int contentLength, BytePool pool) throws IOException {
        PooledByteStream bytes = new PooledByteStream(pool, contentLength);
        byte[] buffer = null;
        try {
            buffer = pool.acquire(1024);
            int count;
            while ((count = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, count);
            }
            return bytes.toByteArray();
        } finally {
            // Runs on success or failure: closes the input, gives the buffer back to the pool and
            // closes the output. An error while closing the input is only logged.
            try {
                if (in != null) {
                    in.close();
                }
            } catch (IOException e) {
                NetLog.verbose("Error occurred when closing InputStream");
            }
            pool.release(buffer);
            bytes.close();
        }
    }

    /**
     * Returns null when apk is null, missing or not a regular file. Otherwise it returns the whole
     * APK Signing Block or throws SignatureNotFoundException.
     */
    public static ByteBuffer readApkSigningBlock(File apk) throws IOException, ApkSignatureSchemeV2Verifier.SignatureNotFoundException {
        ByteBuffer blockBuf = null;
        if (apk != null && apk.exists() && apk.isFile()) {
            RandomAccessFile apkFile = null;

            try {
                apkFile = new RandomAccessFile(apk, "r");
                // 22 bytes is the size of a ZIP End of Central Directory record with an empty
                // comment, so a shorter file cannot be a ZIP.
                if (apkFile.length() < 22L) {
                    throw new ApkSignatureSchemeV2Verifier.SignatureNotFoundException("Not an APK file: ZIP End of Central Directory record not found");
                }

                // The first attempt assumes no archive comment and reads only the last 22 bytes.
                // Only when that fails does the second attempt scan for a comment of up to 65,535
                // bytes.
                Pair<ByteBuffer, Long> eocdAndOffsetInFile = findEndOfCentralDirectory(apkFile, 0);
                if (eocdAndOffsetInFile == null) {
                    eocdAndOffsetInFile = findEndOfCentralDirectory(apkFile, 0xffff);
                }

                if (eocdAndOffsetInFile == null) {
                    throw new ApkSignatureSchemeV2Verifier.SignatureNotFoundException("Not an APK file: ZIP End of Central Directory record not found");
                }

                boolean zip64 = false;
                ByteBuffer eocd = eocdAndOffsetInFile.first;
                long eocdOffset = eocdAndOffsetInFile.second;
                // The 20-byte ZIP64 locator would sit immediately before the EOCD record, so its
                // signature is read at that offset.
                long locatorOffset = eocdOffset - 20L;
                if (locatorOffset >= 0L) {
                    apkFile.seek(locatorOffset);
                    // ZIP64 End of Central Directory locator signature
                    zip64 = apkFile.readInt() == 1347094023;
                }

                if (zip64) {
                    throw new ApkSignatureSchemeV2Verifier.SignatureNotFoundException("ZIP64 APK not supported");
                }

                // The signing block must end exactly where the central directory starts, so the
                // directory offset is where the backward search begins.
                long cdOffset = getCentralDirectoryOffset(eocd, eocdOffset);
                Pair<ByteBuffer, Long> apkSigningBlockAndOffsetInFile = findApkSigningBlock(apkFile, cdOffset);
                blockBuf = apkSigningBlockAndOffsetInFile.first;
            } finally {
                if (apkFile != null) {
                    apkFile.close();
                }

            }

            return blockBuf;
        } else {
            return null;
        }
    }

    /**
     * Parses the block body into id-to-value entries. It skips the 8-byte leading size and drops
     * the trailing 24 bytes of size and magic. Each entry is then read as an 8-byte length, a
     * 4-byte id and length minus 4 value bytes.
     */
    public static Map<Integer, ByteBuffer> findIdValuePairs(ByteBuffer apkSigningBlock) throws ApkSignatureSchemeV2Verifier.SignatureNotFoundException {
        checkByteOrderLittleEndian(apkSigningBlock);
        // E.g. a 100-byte block gives end = 76, so the pairs slice covers bytes 8 to 75, which is
        // 68 bytes. A block under 32 bytes has end below 8 and is rejected.
        int end = apkSigningBlock.capacity() - 24;
        if (end < 8) {
            throw new IllegalArgumentException("end < start: " + end + " < 8");
        }
        int capacity = apkSigningBlock.capacity();
        if (end > apkSigningBlock.capacity()) {
            throw new IllegalArgumentException("end > capacity: " + end + " > " + capacity);
        }
        int originalLimit = apkSigningBlock.limit();
        int originalPosition = apkSigningBlock.position();
        ByteBuffer pairs;
        try {
            apkSigningBlock.position(0);
            apkSigningBlock.limit(end);
            apkSigningBlock.position(8);
            pairs = apkSigningBlock.slice();
            pairs.order(apkSigningBlock.order());
        } finally {
            // Restores the caller's limit and position, so apkSigningBlock looks untouched apart
            // from the slice taken from it.
            apkSigningBlock.position(0);
            apkSigningBlock.limit(originalLimit);
            apkSigningBlock.position(originalPosition);
        }
        Map<Integer, ByteBuffer> idValueMap = new LinkedHashMap<>();
        int entryCount = 0;

        while(pairs.hasRemaining()) {
            ++entryCount;
            if (pairs.remaining() < 8) {
                throw new ApkSignatureSchemeV2Verifier.SignatureNotFoundException("Insufficient data to read size of APK Signing Block entry #" + entryCount);
            }

            long lenLong = pairs.getLong();
            // The length must cover at least the 4-byte id and must fit in an int for the position
            // arithmetic below.
            if (lenLong >= 4L && lenLong <= Integer.MAX_VALUE) {
                int len = (int)lenLong;
                // nextEntryPos is computed before the id is read, so len counts the id together
                // with the value.
                int nextEntryPos = pairs.position() + len;
                if (len > pairs.remaining()) {
                    throw new ApkSignatureSchemeV2Verifier.SignatureNotFoundException("APK Signing Block entry #" + entryCount + " size out of range: " + len + ", available: " + pairs.remaining());
                }

                int id = pairs.getInt();
                int size = len - 4;
                if (size < 0) {
                    throw new IllegalArgumentException("size: " + size);
                }
                int pairsLimit = pairs.limit();
                int position = pairs.position();
                int limit = position + size;
                if (limit < position || limit > pairsLimit) {
                    throw new BufferUnderflowException();
                }
                pairs.limit(limit);
                ByteBuffer value;
                try {
                    // The value is a slice that shares the block's backing array; getChannel
                    // relies on arrayOffset, position and limit to copy just these bytes.
                    value = pairs.slice();
                    value.order(pairs.order());
                    pairs.position(limit);
                } finally {
                    pairs.limit(pairsLimit);
                }
                // LinkedHashMap keeps block order. A repeated id replaces the earlier value but
                // keeps the earlier position in iteration order.
                idValueMap.put(id, value);
                if (id == 1896449818) {
                    System.out.println("find V2 signature block Id : 1896449818");
                }
                // Sets the position to the end of the entry. Reading the value already left it
                // there, because len equals 4 plus size.
                pairs.position(nextEntryPos);
            } else {
                throw new ApkSignatureSchemeV2Verifier.SignatureNotFoundException("APK Signing Block entry #" + entryCount + " size out of range: " + lenLong);
            }
        }

        // A block that contains no entries throws instead of returning an empty map.
        if(idValueMap.isEmpty()){
            throw new ApkSignatureSchemeV2Verifier.SignatureNotFoundException("not have Id-Value Pair in APK Signing Block entry #" + entryCount);
        }
        return idValueMap;
    }

    /**
     * Reads the unsigned 32-bit central directory offset at byte 16 and its size at byte 12 of the
     * EOCD record. Masking with 0xffffffffL keeps values above 2^31 positive. The directory must
     * end exactly where the EOCD starts, e.g. offset 1000 plus size 200 requires the EOCD at 1200.
     */
    public static long getCentralDirectoryOffset(ByteBuffer zipEndOfCentralDirectory, long zipEndOfCentralDirectoryOffset) throws ApkSignatureSchemeV2Verifier.SignatureNotFoundException {
        checkByteOrderLittleEndian(zipEndOfCentralDirectory);
        long cdStartOffset = zipEndOfCentralDirectory.getInt(zipEndOfCentralDirectory.position() + 16) & 0xffffffffL;
        if (cdStartOffset >= zipEndOfCentralDirectoryOffset) {
            throw new ApkSignatureSchemeV2Verifier.SignatureNotFoundException("ZIP Central Directory offset out of range: " + cdStartOffset + ". ZIP End of Central Directory offset: " + zipEndOfCentralDirectoryOffset);
        } else {
            checkByteOrderLittleEndian(zipEndOfCentralDirectory);
            long cdSizeBytes = zipEndOfCentralDirectory.getInt(zipEndOfCentralDirectory.position() + 12) & 0xffffffffL;
            if (cdStartOffset + cdSizeBytes != zipEndOfCentralDirectoryOffset) {
                throw new ApkSignatureSchemeV2Verifier.SignatureNotFoundException("ZIP Central Directory is not immediately followed by End of Central Directory");
            } else {
                return cdStartOffset;
            }
        }
    }

    public static Pair<ByteBuffer, Long> findApkSigningBlock(RandomAccessFile apk, long centralDirOffset) throws IOException, ApkSignatureSchemeV2Verifier.SignatureNotFoundException {
        // 32 bytes is the smallest possible block: the 8-byte leading size plus the 24-byte
        // footer.
        if (centralDirOffset < 32L) {
            throw new ApkSignatureSchemeV2Verifier.SignatureNotFoundException("APK too small for APK Signing Block. ZIP Central Directory offset: " + centralDirOffset);
        } else {
            ByteBuffer footer = ByteBuffer.allocate(24);
            footer.order(ByteOrder.LITTLE_ENDIAN);
            apk.seek(centralDirOffset - footer.capacity());
            apk.readFully(footer.array(), footer.arrayOffset(), footer.capacity());
            // the two longs form the "APK Sig Block 42" magic
            if (footer.getLong(8) == 2334950737559900225L && footer.getLong(16) == 3617552046287187010L) {
                // The footer starts with the block size, which counts everything after the leading
                // 8-byte size field.
                long apkSigBlockSizeInFooter = footer.getLong(0);
                // The size must at least cover the footer, and size + 8 must still fit an int.
                if (apkSigBlockSizeInFooter >= footer.capacity() && apkSigBlockSizeInFooter <= Integer.MAX_VALUE - 8) {
                    // The block totals size plus 8. E.g. footer size 4088 with the central
                    // directory at 100,000 gives 4096 bytes starting at 95,904.
                    int totalSize = (int)(8L + apkSigBlockSizeInFooter);
                    long apkSigBlockOffset = centralDirOffset - totalSize;
                    if (apkSigBlockOffset < 0L) {
                        throw new ApkSignatureSchemeV2Verifier.SignatureNotFoundException("APK Signing Block offset out of range: " + apkSigBlockOffset);
                    } else {
                        ByteBuffer apkSigBlock = ByteBuffer.allocate(totalSize);
                        apkSigBlock.order(ByteOrder.LITTLE_ENDIAN);
                        apk.seek(apkSigBlockOffset);
                        apk.readFully(apkSigBlock.array(), apkSigBlock.arrayOffset(), apkSigBlock.capacity());
                        long apkSigBlockSizeInHeader = apkSigBlock.getLong(0);
                        // The copy of the size at the start of the block must equal the copy in
                        // the footer, or the block is rejected.
                        if (apkSigBlockSizeInHeader != apkSigBlockSizeInFooter) {
                            throw new ApkSignatureSchemeV2Verifier.SignatureNotFoundException("APK Signing Block sizes in header and footer do not match: " + apkSigBlockSizeInHeader + " vs " + apkSigBlockSizeInFooter);
                        } else {
                            return new Pair<>(apkSigBlock, apkSigBlockOffset);
                        }
                    }
                } else {
                    throw new ApkSignatureSchemeV2Verifier.SignatureNotFoundException("APK Signing Block size out of range: " + apkSigBlockSizeInFooter);
                }
            } else {
                throw new ApkSignatureSchemeV2Verifier.SignatureNotFoundException("No APK Signing Block before ZIP Central Directory");
            }
        }
    }

    /**
     * Returns the EOCD record as a little-endian buffer together with its file offset, or null
     * when the file is under 22 bytes or no record is found within maxCommentSize bytes of
     * comment.
     */
    public static Pair<ByteBuffer, Long> findEndOfCentralDirectory(RandomAccessFile apk, int maxCommentSize) throws IOException {
        if (maxCommentSize >= 0 && maxCommentSize <= 0xffff) {
            long fileSize = apk.length();
            if (fileSize < 22L) {
                return null;
            } else {
                // Reads the last min(maxCommentSize, fileSize - 22) + 22 bytes, enough for the
                // record plus the largest comment allowed without reading past the start of the
                // file.
                ByteBuffer footer = ByteBuffer.allocate((int) Math.min(maxCommentSize, fileSize - 22L) + 22);
                footer.order(ByteOrder.LITTLE_ENDIAN);
                long bufOffsetInFile = fileSize - footer.capacity();
                apk.seek(bufOffsetInFile);
                apk.readFully(footer.array(), footer.arrayOffset(), footer.capacity());
                checkByteOrderLittleEndian(footer);
                int archiveSize = footer.capacity();
                int eocdOffsetInFooter = -1;
                if (archiveSize >= 22) {
                    int eocdWithEmptyCommentStartPosition = archiveSize - 22;
                    int maxCommentLength = Math.min(eocdWithEmptyCommentStartPosition, 0xffff);
                    // Scans backwards from the position an empty-comment record would have. A
                    // candidate is accepted only if its comment-length field equals the bytes that
                    // follow it; e.g. a 5-byte comment is found on the sixth try at capacity - 27.
                    for (int expectedCommentLength = 0; expectedCommentLength <= maxCommentLength; ++expectedCommentLength) {
                        int eocdStartPos = eocdWithEmptyCommentStartPosition - expectedCommentLength;
                        // End of Central Directory signature followed by a matching comment length
                        if (footer.getInt(eocdStartPos) == 101010256 && (footer.getShort(eocdStartPos + 20) & 0xffff) == expectedCommentLength) {
                            eocdOffsetInFooter = eocdStartPos;
                            break;
                        }
                    }
                }
                if (eocdOffsetInFooter == -1) {
                    return null;
                } else {
                    footer.position(eocdOffsetInFooter);
                    ByteBuffer eocd = footer.slice();
                    eocd.order(ByteOrder.LITTLE_ENDIAN);
                    // The file offset is the start of the read window plus the record's position
                    // inside it.
                    Long eocdOffset = bufOffsetInFile + eocdOffsetInFooter;
                    return new Pair<>(eocd, eocdOffset);
                }
            }
        } else {
            // Values outside 0 to 65,535 are rejected, the range a ZIP comment length can hold.
            throw new IllegalArgumentException("maxCommentSize: " + maxCommentSize);
        }
    }

    public static void checkByteOrderLittleEndian(ByteBuffer buffer) {
        // All the ZIP and signing-block readers use absolute reads that assume little-endian
        // order, so any other order is refused rather than misread.
        if (buffer.order() != ByteOrder.LITTLE_ENDIAN) {
            throw new IllegalArgumentException("ByteBuffer byte order must be little endian");
        }
    }

    /**
     * Reads the channel written after the magic bytes at the end of the ZIP comment.
     */
    public static String readChannelFromComment(File apk) throws Exception {
        RandomAccessFile apkFile = null;
        try {
            apkFile = new RandomAccessFile(apk, "r");
            long length = apkFile.length();
            byte[] magic = new byte[ChannelFormat.magic.length];
            // Reading back from the end of the file: ChannelFormat.magic, then a 2-byte
            // little-endian length before it, then that many channel bytes before the length.
            long magicOffset = length - ChannelFormat.magic.length;
            apkFile.seek(magicOffset);
            apkFile.readFully(magic);
            if (!Arrays.equals(magic, ChannelFormat.magic)) {
                throw new Exception("zip v1 magic not found");
            }
            long lengthOffset = magicOffset - 2L;
            apkFile.seek(lengthOffset);
            byte[] lengthBytes = new byte[2];
            apkFile.readFully(lengthBytes);
            short channelLength = ByteBuffer.wrap(lengthBytes).order(ByteOrder.LITTLE_ENDIAN).getShort(0);
            // The length is a signed short, so stored values of 32,768 and above read as negative
            // and are rejected, along with 0.
            if (channelLength <= 0) {
                throw new Exception("zip channel info not found");
            }
            apkFile.seek(lengthOffset - channelLength);
            byte[] channelBytes = new byte[channelLength];
            apkFile.readFully(channelBytes);
            return new String(channelBytes, "UTF-8");
        } finally {
            if (apkFile != null) {
                apkFile.close();
            }
        }
    }

    /**
     * Returns the cached channel when it is set. Otherwise it tries the channel entry of the APK
     * Signing Block first and the ZIP-comment channel second, and caches whatever results,
     * including null.
     */
    public static String getChannel(Context context) {
        String channelFilePath;
        if(channel == null){
            String channelV1 = null;
            try {
                ApplicationInfo ai = context.getApplicationInfo();
                channelFilePath = ai == null ? null : ai.sourceDir;
            } catch (Throwable e) {
                e.printStackTrace();
                channelFilePath = null;
            }
            File apk = new File(channelFilePath);
            System.out.println("try to read channel info from apk : " + apk.getAbsolutePath());
            String channelV2;
            if (apk.exists() && apk.isFile()) {
                Map<Integer, ByteBuffer> idValueMap;
                try {
                    // The exists and isFile check above has already passed, so readApkSigningBlock
                    // reaches the parsing path here rather than returning null.
                    idValueMap = findIdValuePairs(readApkSigningBlock(apk));
                } catch (IOException e) {
                    e.printStackTrace();
                    idValueMap = null;
                } catch (ApkSignatureSchemeV2Verifier.SignatureNotFoundException e) {
                    System.out.println("APK : " + apk.getAbsolutePath() + " not have apk signature block");
                    idValueMap = null;
                }
                System.out.println("getByteBufferValueById , destApk " + apk.getAbsolutePath()
                        + " IdValueMap = " + idValueMap);
                // -2012129793 is the id of the channel entry in the APK Signing Block
                ByteBuffer value;
                if (idValueMap != null) {
                    value = idValueMap.get(-2012129793);
                } else {
                    value = null;
                }
                System.out.println("getByteValueById , id = -2012129793 , value = " + value);
                byte[] bytes;
                if (value != null) {
                    // Copies only the value's window, from position to limit, out of the backing
                    // array it shares with the whole signing block.
                    bytes = Arrays.copyOfRange(value.array(), value.arrayOffset() + value.position(),
                            value.arrayOffset() + value.limit());
                } else {
                    bytes = null;
                }
                try {
                    // An entry with no bytes is treated like a missing one, so the ZIP comment is
                    // tried next.
                    if (bytes != null && bytes.length > 0) {
                        channelV2 = new String(bytes, "UTF-8");
                    } else {
                        channelV2 = null;
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    channelV2 = null;
                }
            } else {
                channelV2 = null;
            }
            Log.i("ChannelReaderUtil", "getChannelByV2 , channel = " + channelV2);
            if (channelV2 == null) {
                try {
                    ApplicationInfo ai = context.getApplicationInfo();
                    // The APK path is looked up again the same way for the ZIP-comment fallback.
                    channelFilePath = ai == null ? null : ai.sourceDir;
                } catch (Throwable e) {
                    e.printStackTrace();
                    channelFilePath = null;
                }
                File apkV1 = new File(channelFilePath);
                try {
                    channelV1 = readChannelFromComment(apkV1);
                } catch (Exception e) {
                    System.out.println("APK : " + apkV1.getAbsolutePath() + " not have channel info from Zip Comment");
                }
                Log.i("ChannelReaderUtil", "getChannelByV1 , channel = " + channelV1);
                // If the comment read also fails, channelV1 is still null, so channel stays null
                // and the next call reads the APK again.
                channelV2 = channelV1;
            }
            channel = channelV2;
        }

        return channel;
    }

    public static int getScreenWidth(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        // Fills the metrics from the default display and returns the width in pixels.
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics.widthPixels;
    }

    public static int getScreenHeight(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        // Same lookup as getScreenWidth, returning the height in pixels.
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics.heightPixels;
    }
}
