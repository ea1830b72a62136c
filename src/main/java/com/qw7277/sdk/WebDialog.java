/*
 * Hosts the SDK's login and payment web pages in a full-screen dialog that the user cannot cancel,
 * and bridges those pages to native code. setupWebView configures the WebView and registers this
 * instance twice: as the "js2java" JavaScript interface and as an EventBus subscriber.
 * prepareAndLoad checks the network on a background thread, then loads the page for the current
 * uiMode. Page scripts call the @JavascriptInterface methods, which store callback names in fields
 * of this instance. Native results that arrive later through EventBus are delivered by loading
 * "javascript:callback(...)" URLs built from those names. onStop releases the WebView, the
 * EventBus registration and the download receiver.
 */
package com.qw7277.sdk;

import android.Manifest;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowInsets;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.cmic.gen.sdk.auth.GenAuthnHelper;
import com.cmic.gen.sdk.view.GenAuthThemeConfig;
import com.google.gson.Gson;
import com.qw7277.sdk.open.LoginInfo;
import com.qw7277.sdk.open.OrderInfo;
import com.qw7277.sdk.utils.download.DownloadReceiver;

import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;
import java.util.Map;

public class WebDialog extends BaseDialog {
    /**
     * Spinner shown while the page loads. It is hidden by pageFinish, by onPageFinished when the
     * URL contains uiMode, or by the 8-second watchdog in prepareAndLoad.
     */
    public LoadingView loading;
    /**
     * Created and registered for download-complete broadcasts on the first downloadGameBox call.
     * onStop unregisters it and sets it back to null, so at most one registration exists at a
     * time.
     */
    public DownloadReceiver downloadReceiver;
    public WebView webView;
    /**
     * Scheme list set by payScheme from a JSON array and handed to AppUtils.openLink. It stays
     * null until the page calls payScheme.
     */
    public String[] schemes;
    /**
     * JavaScript function name that inputEvent calls with typed text. Every fullKeyBoard call
     * clears it before parsing its parameters.
     */
    public String keyboardCallback = "";
    /**
     * Set by authorize2phone and called by onCmccLoginEvent with the login status and result.
     */
    public String authCallback = "";
    /**
     * Set by keypad. The global layout listener calls it on every layout pass; while it is still
     * empty, the listener loads a bare "javascript:(0.00)" expression.
     */
    public String keypadCallback = "";
    /**
     * Sent to the server as the ?ui= query value and compared with "login" and "pay" to decide
     * whether the load watchdog runs. After each page load it is also invoked as a global
     * JavaScript function name.
     */
    public String uiMode = null;
    /**
     * Shared order record. onEventPurchase, onEventPayMent and onEventReport fill it in before
     * reporting, and publicString "viewInfo" serializes it.
     */
    public OrderInfo orderInfo;
    public final Gson gson = new Gson();

    /**
     * Set when the WebView reports a load error. Once it is true, onPageFinished no longer makes
     * the WebView visible.
     */
    public boolean loadError = false;
    /**
     * Set only when the page calls pageFinish. The 8-second watchdog shows the error dialog if
     * this is still false.
     */
    public boolean pageLoaded = false;
    /**
     * Request code text passed to appAuth. onActivityResult matches results against it and passes
     * it back to the page, then clears it after a match.
     */
    public String targetCodeText = null;
    /**
     * Page callback for a result from appAuth. It is cleared after one matching result is
     * delivered.
     */
    public String activityCallback = null;

    /**
     * The window fills the screen and the dialog cannot be cancelled with Back or outside touches.
     * It closes only through close, loginSuccess, logout or showErrorDialog.
     */
    public WebDialog(Context context, String uiMode, OrderInfo orderInfo) {
        super(context);
        this.uiMode = uiMode;
        this.orderInfo = orderInfo;

        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    @Override
    public String getLayoutName() {
        // Layout resource name handed to BaseDialog. The layout must contain a WebView with the id
        // wv_container, which setupWebView looks up.
        return "new7277_dialog_container";
    }

    @Override
    public void setupWebView() {
        loading = new LoadingView(activity);

        // The registration check prevents a double registration if setup runs again. EventBus then
        // delivers InputEvent, ActivityResultEvent and CmccLoginEvent to the @Subscribe methods
        // below.
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }

        webView = findViewById(AppUtils.getResourceIdByName(activity, "id",
                "wv_container"));
        webView.setBackgroundColor(Color.TRANSPARENT);
        // Exposes every @JavascriptInterface method of this dialog to page scripts under the name
        // js2java. Those calls arrive on a WebView background thread, which is why most of them
        // post UI work through runOnUiThread.
        webView.addJavascriptInterface(this, "js2java");
        webView.setWebViewClient(new WebPageClient());

        //设置Web视图
        webView.setWebChromeClient(new CustomWebChromeClient());
        webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        //禁止webView获取长按焦点
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });

        WebSettings webSettings = webView.getSettings();
        //允许 javaScript 执行
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);

        webSettings.setUseWideViewPort(false);
        webSettings.setLoadWithOverviewMode(false);

        // 支持放大、缩小
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDatabaseEnabled(true);
        // Web database files go into a directory private to the application.
        final String dbPath = activity.getApplicationContext()
                .getDir("database", Context.MODE_PRIVATE).getPath();
        webSettings.setDatabasePath(dbPath);
        webSettings.setGeolocationEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setAppCacheEnabled(false);
        webSettings.setAllowFileAccess(true);
        webSettings.setAllowContentAccess(true);

        // Measures how much of the WebView is covered by the soft keyboard. Example: WebView
        // height 2000, visible frame 1200 tall, screen height 2400: the difference is 800, the
        // proportion is 0.333, and the page receives keypadCallback(0.33). Locale.US keeps the
        // decimal point a dot, so the page always gets one numeric argument.
        webView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                webView.getWindowVisibleDisplayFrame(r);

                int screenHeight = getWindow().getWindowManager().getDefaultDisplay().getHeight();
                int heightDifference = webView.getHeight() - (r.bottom - r.top);

                double proportion = (double) heightDifference / screenHeight;
                String proportionText = new DecimalFormat("#0.00", DecimalFormatSymbols.getInstance(Locale.US)).format(proportion);
                webView.loadUrl("javascript:" + keypadCallback + "(" + proportionText + ")");
            }
        });

        // Notch detection runs only while the stored value is empty and the API level is at least
        // 23, because getRootWindowInsets needs API 23. Once "true" or "false" has been saved, it
        // is never detected again.
        PrefsHelper prefsHelper = PrefsHelper.getInstance();
        String isNotchScreen = prefsHelper.preferences.getString("is_notch_screen", "");
        if (TextUtils.isEmpty(isNotchScreen) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            webView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    // Root window insets are only available once the view is attached. The checks
                    // run in order, and the first that succeeds sets isNotch: display cutout, then
                    // vendor helper checks, a system feature flag, and a system property. Below
                    // API 26 isNotch stays false, and "false" is still saved.
                    Context context = getDecorActivity(WebDialog.this);
                    WindowInsets rootWindowInsets = getWindow().getDecorView().getRootWindowInsets();
                    boolean isNotch = false;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        if (NotchHelper.hasDisplayCutout(rootWindowInsets)) {
                            isNotch = true;
                        } else if (NotchHelper.hasHuaweiNotch(context)) {
                            isNotch = true;
                        } else if (context.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism")) {
                            isNotch = true;
                        } else if (NotchHelper.hasVivoNotch(context)) {
                            isNotch = true;
                        } else {
                            try {
                                // The reflective lookup of the hidden SystemProperties.getBoolean
                                // is cached in the static NotchHelper.getBooleanMethod. Any
                                // exception leaves isNotch false.
                                if (NotchHelper.getBooleanMethod == null) {
                                    Class<?> systemProperties = Class.forName("android.os.SystemProperties");
                                    NotchHelper.getBooleanMethod = systemProperties.getMethod("getBoolean", String.class, boolean.class);
                                }
                                isNotch = (boolean) NotchHelper.getBooleanMethod.invoke(null, "ro.miui.notch", false);
                            } catch (Exception e) {
                            }
                        }
                    }

                    String isNotchScreenStr = isNotch?"true":"false";
                    PrefsHelper prefsHelper = PrefsHelper.getInstance();
                    // commit writes synchronously. publicString "config" reads this key to choose
                    // the unSafeW value.
                    prefsHelper.editor.putString("is_notch_screen", isNotchScreenStr);
                    prefsHelper.editor.commit();
                }

                @Override
                public void onViewDetachedFromWindow(View v) {

                }
            });
        }

        // Installs a no-op dismiss listener, which replaces any listener set on this dialog
        // earlier.
        this.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
            }
        });
    }

    @Override
    public void prepareAndLoad() {
        // Builds the page URL. For example, uiMode "pay" gives baseUrl + "sdk/index.html?ui=pay".
        // uiMode is appended without URL encoding.
        String url = ApiConfig.baseUrl + "sdk/index.html";
        final String finalUrl = url + "?ui="+uiMode;
        SdkLog.logDebug(finalUrl);

        // NetworkCheckTask runs on its own thread and reports through PageCallback whether the
        // page can be loaded.
        new Thread(new NetworkCheckTask(finalUrl, activity, new PageCallback() {
            @Override
            public void onResult(boolean result) {
                if (result) {
                    webView.loadUrl(finalUrl);

                    loading.show();

                    // Only login and pay modes get an 8-second watchdog. If the page has not
                    // called pageFinish by then, the spinner is hidden and an error dialog of kind
                    // 2 replaces this dialog.
                    if (uiMode.equals("login") || uiMode.equals("pay")) {
                        loading.show();

                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            public void run() {
                                loading.hide();
                                if (pageLoaded == false) {
                                    showErrorDialog(WebDialog.this, 2);
                                }
                            }
                        }, 8000);
                    }
                }else {
                    // A failed network check uses the same error kind 2 as the watchdog. WebView
                    // load errors use kind 1.
                    showErrorDialog(WebDialog.this, 2);
                }
            }
        })).start();
    }

    @JavascriptInterface
    public void appAuth(final String url, final String callback, final String target) {
        SdkLog.logDebug("JS appAuth ", "appUrl = " + url);

        int requestCode;
        if (!TextUtils.isEmpty(target)) {
            targetCodeText = target;
            requestCode = Integer.parseInt(target);
        } else {
            requestCode = SdkConfig.defaultRequestCode;
        }

        if (!TextUtils.isEmpty(callback)) {
            activityCallback = callback;
        }

        final int code = requestCode;

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                // 没有能打开该链接的应用时提示
                if (intent.resolveActivity(getDialogActivity(WebDialog.this).getPackageManager()) == null) {
                    Activity activity = getDialogActivity(WebDialog.this);

                    String packageName = activity.getPackageName();
                    int stringId = activity.getResources().getIdentifier("new7277_cannot_open", "string", packageName);
                    String toastMessage = activity.getResources().getString(stringId) + url;

                    AppUtils.showToast(toastMessage);
                } else {
                    getDialogActivity(WebDialog.this).startActivityForResult(intent, code);
                }
            }
        });
    }

    @JavascriptInterface
    public String authorize2phone(String callback) {
        SdkLog.logDebug("JS authorize2phone");

        authCallback = callback;

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LoginManager loginManager = LoginManager.InstanceHolder.INSTANCE;
                OneKeyLogin oneKeyLogin = new OneKeyLogin();
                Activity loginActivity = loginManager.activity;
                SdkLog.logDebug("中国移动一键登录取号");
                oneKeyLogin.activity = loginActivity;
                oneKeyLogin.loading = new LoadingView(loginActivity);
                (oneKeyLogin.authHelper = GenAuthnHelper.getInstance(oneKeyLogin.activity))
                        .setPageInListener(new CmccPageInListener(oneKeyLogin));
                oneKeyLogin.loading.show();
                oneKeyLogin.authHelper.getPhoneInfo(SdkConfig.cmccAppId, SdkConfig.cmccAppKey,
                        oneKeyLogin.tokenListener, 1000);

                SdkLog.logDebug("中国移动一键登录");
                Activity authActivity = oneKeyLogin.activity;
                int width = AppUtils.getScreenWidth(authActivity);
                int height = AppUtils.getScreenHeight(authActivity);

                // 授权页的自定义内容布局
                View view = ((LayoutInflater) authActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                        .inflate(authActivity.getResources().getIdentifier("new7277_layout_onekey_login",
                                "layout", authActivity.getPackageName()), null);
                // The custom content view is sized to the full screen in pixels.
                view.setLayoutParams(new RelativeLayout.LayoutParams(width, height));
                // The close button and the switch-login button share one click listener from
                // oneKeyLogin.
                view.findViewById(authActivity.getResources().getIdentifier("iv_close", "id",
                        authActivity.getPackageName())).setOnClickListener(oneKeyLogin.clickListener);
                view.findViewById(authActivity.getResources().getIdentifier("tv_switch_login", "id",
                        authActivity.getPackageName())).setOnClickListener(oneKeyLogin.clickListener);

                GenAuthThemeConfig.Builder builder = new GenAuthThemeConfig.Builder();
                // The window mode takes dp values, so pixel sizes are divided by density. For
                // example, 1080 px at density 3.0 gives 360.
                builder.setAuthPageWindowMode((int) (width / authActivity.getResources().getDisplayMetrics().density),
                        (int) (height / authActivity.getResources().getDisplayMetrics().density));
                builder.setThemeId(authActivity.getResources().getIdentifier("new7277_DialogStyle", "style",
                        authActivity.getPackageName()));
                builder.setLogBtnText("本机号码登录", Color.WHITE, 16, true);
                builder.setAuthContentView(view);
                builder.setNumberColor(-15527149);
                builder.setNumberSize(16, true);
                builder.setNumFieldOffsetY(100);
                builder.setLogBtnOffsetY(150);
                builder.setPrivacyOffsetY(250);
                builder.setWindowBottom(0);
                // The privacy checkbox starts checked unless SdkConfig.privacyUnchecked is set.
                builder.setPrivacyState(!SdkConfig.privacyUnchecked);
                builder.setPrivacyBookSymbol(true);
                builder.setLogBtnImgPath("new7277_selector_cmcclogin");
                builder.setPrivacyText(12, Color.BLACK, -14905099, true, false);
                builder.setCheckBoxImgPath("new7277_agree", "new7277_disagree", 12, 12);
                GenAuthnHelper.getInstance(oneKeyLogin.activity).setAuthThemeConfig(builder.build());
                GenAuthnHelper.getInstance(oneKeyLogin.activity).loginAuth(SdkConfig.cmccAppId,
                        SdkConfig.cmccAppKey, oneKeyLogin.tokenListener, 1001);
            }
        });

        return "Y";
    }

    @JavascriptInterface
    public boolean checkAppInstalled(String packageName) {
        SdkLog.logDebug("JS checkAppInstalled ", "packageName = " + packageName);

        if (TextUtils.isEmpty(packageName)) {
            packageName = "com.qw7277.gamebox";
        }

        PackageManager packageManager = activity.getPackageManager();
        try {
            packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {

        }

        return false;
    }

    @JavascriptInterface
    public String close(final int code) {
        SdkLog.logDebug("JS close", code + "");
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (code == 1 || !webView.canGoBack()) {
                    destroyWebView();
                    dismiss();
                } else {
                    webView.goBack();
                }
            }
        });
        return "Y";
    }

    @JavascriptInterface
    public String copyText(String text) {
        SdkLog.logDebug("JS copyText", text);
        ClipboardManager clip = (ClipboardManager) activity.getSystemService(Activity.CLIPBOARD_SERVICE);
        ClipData clipData = ClipData.newPlainText("text", text);
        clip.setPrimaryClip(clipData);
        String copyStatus;
        if (clip.hasPrimaryClip()) {
            copyStatus = "已复制 \"" + text + "\" 到剪贴板";
        } else {
            copyStatus = "没有字符需要复制";
        }
        AppUtils.showToast(copyStatus);
        return "Y";
    }

    @JavascriptInterface
    public String downloadGameBox(String gameBoxUrl, String title, String description) {
        SdkLog.logDebug("JS downloadGameBox ", "gameBoxUrl = " + gameBoxUrl);

        if (downloadReceiver == null) {
            downloadReceiver = new DownloadReceiver();
            activity.registerReceiver(downloadReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        }
        if (TextUtils.isEmpty(title)) {
            title = AppUtils.getResourceString(activity, "string", "new7277_game_box");
        }

        if (TextUtils.isEmpty(description)) {
            description = AppUtils.getResourceString(activity, "string", "new7277_downloading");
        }

        DownloadHolder downloadHolder = DownloadHolder.getInstance();
        if (!PermissionHelper.hasPermission(downloadHolder.activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            String[] permissions = PermissionHelper.permissions;
            AppUtils.requestPermissions(downloadHolder.activity, permissions, new DownloadPermissionCallback(downloadHolder, gameBoxUrl, title, description));
        } else {
            downloadHolder.startDownload(gameBoxUrl, title, description);
        }

        return "Y";
    }

    public void destroyWebView() {
        // Safe to call repeatedly, because it returns early once webView is null. It is reached
        // from close, loginSuccess, logout and onStop. The steps run in order: blank the content,
        // clear history, detach the view from its parent, destroy it, and drop the reference.
        SdkLog.logDebug("destroyWebView");

        if (webView == null) {
            return;
        }

        //加载空内容
        webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
        //清除历史记录
        webView.clearHistory();
        ((ViewGroup) webView.getParent()).removeView(webView);
        webView.destroy();
        webView=null;
    }

    @JavascriptInterface
    public String fullKeyBoard(String params) {
        SdkLog.logDebug("JS fullKeyBoard", "拉起全屏键盘:" + params);

        keyboardCallback = "";

        if (TextUtils.isEmpty(params)) {
            return "N";
        }

        final JsRequest request = gson.fromJson(params, JsRequest.class);
        keyboardCallback = request.getCallback();

        if (!TextUtils.isEmpty(request.getType()) && !TextUtils.isEmpty(keyboardCallback)) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    JsKeyboardDialog keyboardDialog = new JsKeyboardDialog(getHostActivity(WebDialog.this), request);
                    keyboardDialog.show();
                }
            });
        }

        return "Y";
    }

    @Subscribe
    public void inputEvent(InputEvent event) {
        SdkLog.logDebug("EventBus inputEvent");

        String text = event.content;
        String json = "{\"content\":" + toJsString(text) + "}";
        String url = "javascript:" + keyboardCallback + "(" + json + ")";
        SdkLog.logDebug(url);
        webView.loadUrl(url);
    }

    @JavascriptInterface
    public String keypad(String callback) {
        SdkLog.logDebug("JS keypad");

        keypadCallback = callback;

        return "Y";
    }

    @JavascriptInterface
    public String loadingHandler(final int state) {
        SdkLog.logDebug("JS loadingHandler");

        if (activity.isDestroyed() || activity.isFinishing()) {
            return "N";
        }

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (state == 1) {
                    loading.show();
                } else {
                    loading.hide();
                }
            }
        });

        return "Y";
    }

    @JavascriptInterface
    public String localStorageAccount(final String json) {
        SdkLog.logDebug("JS localStorageAccount ");

        if (TextUtils.isEmpty(json)) {
            return "N";
        }


        UserInfo info = gson.fromJson(json, UserInfo.class);
        info.setOriginalJson(json);

        LoginManager loginManager = LoginManager.InstanceHolder.INSTANCE;
        loginManager.saveUser(info, false);

        return "Y";
    }

    @JavascriptInterface
    public String loginSuccess(final String json) {
        Log.i("GameSdk==》", "JS loginSuccess");

        if (activity.isFinishing()) {
            return "N";
        }

        if (TextUtils.isEmpty(json)) {
            return "N";
        }

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LoginInfo loginInfo = gson.fromJson(json, LoginInfo.class);

                LoginManager loginManager = LoginManager.InstanceHolder.INSTANCE;
                loginManager.loginInfo = loginInfo;
                loginManager.callback.onLoginFinish(1, loginInfo);

                if (SdkConfig.initConfig.getIsManKf() != null && SdkConfig.initConfig.getIsManKf().equals("Y")) {
                    loginManager.openCustomerService();
                }

                ActivityTracker instance = ActivityTracker.getInstance();
                instance.remove(loginManager.activity);

                destroyWebView();
                dismiss();
            }
        });

        return "Y";
    }

    @JavascriptInterface
    public String logout() {
        SdkLog.logDebug("JS logout");

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SdkCore.InstanceHolder.INSTANCE.logout();

                destroyWebView();
                dismiss();
            }
        });


        return "Y";
    }

    @Subscribe
    public void onActivityResult(ActivityResultEvent event) {
        int requestCode = event.requestCode;
        int resultCode = event.resultCode;
        Intent data = event.data;

        int targetCode;
        if (TextUtils.isEmpty(targetCodeText)) {
            targetCode = SdkConfig.defaultRequestCode;
        } else {
            targetCode = Integer.parseInt(targetCodeText);
        }

        String callback = null;

        if (data != null) {
            // A missing extra becomes the string "null" through toJsString, so the page receives
            // the text null rather than a JavaScript null.
            String resultStr = data.getStringExtra("n7277BoxRep");
            SdkLog.logDebug("requestCode: " + requestCode + ", targetCode: " + targetCode + ", resultStr: " + resultStr);

            if ((requestCode == targetCode) && (resultCode == Activity.RESULT_OK) && !TextUtils.isEmpty(activityCallback)) {

                String format = "javascript:%s(%s)";
                callback = String.format(format, activityCallback, toJsString(resultStr));

                if (targetCodeText != null) {
                    format = "javascript:%s(%s, %s)";
                    callback = String.format(format, activityCallback, toJsString(targetCodeText),
                            toJsString(resultStr));
                }

                // Clearing both fields makes each appAuth call deliver at most one result.
                targetCodeText = null;
                activityCallback = null;

                String finalCallback = callback;
                SdkLog.logDebug(finalCallback);

                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        webView.loadUrl(finalCallback);
                    }
                });
            }
        }
    }

    private String toJsString(String value) {
        return gson.toJson(String.valueOf(value)).replace("%", "\\u0025");
    }

    @Subscribe
    public void onCmccLoginEvent(final CmccLoginEvent event) {
        SdkLog.logDebug("EventBus onCmccLoginEvent");

        String status = "Y";
        String resultStr = event.data;

        if (TextUtils.isEmpty(resultStr)) {
            status = "N";
        }

        if (resultStr == null) {
            resultStr = "{}";
        }

        String format = "javascript:%s(%s, %s)";
        String url = String.format(format, authCallback, toJsString(status), toJsString(resultStr));
        SdkLog.logDebug(url);

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                webView.loadUrl(url);
            }
        });
    }

    @JavascriptInterface
    public String onEventPayMent(String paymentName) {
        SdkLog.logDebug("JS onEventPayMent ", paymentName);

        orderInfo.setPay_mode(paymentName);

        AdManager adManager = AdManager.InstanceHolder.INSTANCE;
        adManager.reportOrder(orderInfo);

        return "Y";
    }

    @JavascriptInterface
    public String onEventPurchase(final String ordercode) {
        SdkLog.logDebug("JS onEventPurchase ", ordercode);

        orderInfo.setServer_order_id(ordercode);

        return "Y";
    }

    @JavascriptInterface
    public String onEventRegister(final String json) {
        SdkLog.logDebug("JS onEventRegister ", json);

        AdManager adManager = AdManager.InstanceHolder.INSTANCE;
        for (AdPlatform platform : adManager.platforms) {
            try {
                platform.handle(json);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        return "Y";
    }

    @JavascriptInterface
    public String onEventReport(String json) {
        SdkLog.logDebug("JS onEventReport ", json);

        Map<String, String> map = AppUtils.parseStringMap(json);
        if (map.containsKey("orderId")) {
            orderInfo.setServer_order_id(map.get("orderId"));
        }

        if (map.containsKey("payment")) {
            orderInfo.setPay_mode(map.get("payment"));
        }

        if (map.containsKey("money")) {
            orderInfo.setProduct_price(map.get("money"));
        }

        AdManager adManager = AdManager.InstanceHolder.INSTANCE;
        adManager.reportOrder(orderInfo);

        return "Y";
    }

    @Override
    public void onStop() {
        SdkLog.logDebug("onStop");

        destroyWebView();

        if(EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this);
        }

        LoginManager loginManager = LoginManager.InstanceHolder.INSTANCE;
        if (loginManager.isLogin()) {
            SdkCore sdkCore = SdkCore.InstanceHolder.INSTANCE;

            ActivityTracker instance = ActivityTracker.getInstance();
            instance.remove(sdkCore.activity);
        }

        if (downloadReceiver != null) {
            activity.unregisterReceiver(downloadReceiver);
            downloadReceiver = null;
        }

        super.onStop();
    }

    @JavascriptInterface
    public boolean openGameBox(final String authContent) {
        SdkLog.logDebug("JS openGameBox ", "authContent = " + authContent);

        if (TextUtils.isEmpty(authContent)) {
            return false;
        }

        try {
            Context context = activity;
            Intent intent = new Intent("com.qw7277.game.ACTION_START");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("AuthParams", authContent);
            context.startActivity(intent);

            return true;
        } catch (Exception e) {
        }
        return false;
    }

    @JavascriptInterface
    public String openUrl(final String url) {
        SdkLog.logDebug("JS openUrl：", url);

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Activity activity = getWebActivity(WebDialog.this);
                AppUtils.openLink(activity, schemes, url, webView);
            }
        });

        return "Y";
    }

    @JavascriptInterface
    public String pageFinish(String param) {
        SdkLog.logDebug("JS pageFinish", param);

        pageLoaded = true;

        SdkConfig.pageState = 0;

        loading.hide();

        return "Y";
    }

    @JavascriptInterface
    public String payScheme(String params) {
        SdkLog.logDebug("JS payScheme", params);

        schemes = gson.fromJson(params, String[].class);

        return "Y";
    }

    @JavascriptInterface
    public void publicString(final String type, final String callback) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String result = "";
                switch (type) {
                    case "config":
                        Map<String, String> params = CommonParams.build();

                        String key = "is_notch_screen";
                        PrefsHelper prefsHelper = PrefsHelper.getInstance();
                        String isNotchScreen = prefsHelper.preferences.getString(key, "");

                        Activity activity = getActivity(WebDialog.this);
                        int orientation = activity.getResources().getConfiguration().orientation;
                        boolean isPortrait = orientation == Configuration.ORIENTATION_PORTRAIT;

                        // unSafeW is "30" only in landscape on a device stored as a notch screen.
                        // An empty stored value, meaning detection has not finished, counts as no
                        // notch.
                        if (!isPortrait && isNotchScreen.equals("true")) {
                            params.put("unSafeW", "30");
                        } else {
                            params.put("unSafeW", "0");
                        }

                        result = gson.toJson(params);
                        break;
                    case "last":
                        LoginManager loginManager = LoginManager.InstanceHolder.INSTANCE;
                        if (loginManager.getLastUser() != null) {
                            result = loginManager.getLastUser().getOriginalJson().replace("%", "\\u0025");
                        } else {
                            result = "{}";
                        }
                        break;
                    case "list":
                        loginManager = LoginManager.InstanceHolder.INSTANCE;
                        if (!loginManager.getUsers().isEmpty()) {
                            result = loginManager.getUsersJson().replace("%", "\\u0025");
                        } else {
                            result = "[]";
                        }
                        break;
                    case "current":
                        loginManager = LoginManager.InstanceHolder.INSTANCE;
                        UserInfo userInfo = loginManager.userInfo;
                        if (userInfo != null) {
                            result = userInfo.getOriginalJson().replace("%", "\\u0025");
                        } else {
                            result = "{}";
                        }
                        break;
                    case "viewInfo":
                        if (orderInfo != null) {
                            result = gson.toJson(orderInfo);
                            result = URLEncoder.encode(result);
                        } else {
                            result = "{}";
                        }
                        break;
                }

                String publicStr = "javascript:" + callback + "(" + result + ")";
                webView.loadUrl(publicStr);

                SdkLog.logDebug("publicString：", "type = " + type + ", callback = " + callback + ", result = " + result);
            }
        });
    }

    @JavascriptInterface
    public String toastApi(String paramString) {
        SdkLog.logDebug("JS toastApi", paramString);

        if (TextUtils.isEmpty(paramString)) {
            return "N";
        }

        AppUtils.showToast(paramString);

        return "Y";
    }

    /**
     * Handles page lifecycle events and navigation for the dialog's WebView.
     */
    public class WebPageClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            SdkLog.logDebug("onPageFinished ", url);

            if (!loadError) {
                webView.setVisibility(View.VISIBLE);
                SdkConfig.pageVisibility = View.VISIBLE;
            }

            if (url.contains(uiMode)) {
                loading.hide();
            }

            if (uiMode != null) {
                webView.loadUrl("javascript:" + uiMode + "()");
            }
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            SdkLog.logDebug("onReceivedError");
            loadError = true;
            showErrorDialog(WebDialog.this, 1);
        }

        @Override
        public void onReceivedSslError(WebView webview, final SslErrorHandler handler, SslError error) {
            handler.cancel();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            String url = request.getUrl().toString();
            SdkLog.logDebug("shouldOverrideUrlLoading", "load url: " + url);

            if (view == null) {
                return true;
            }

            if (!TextUtils.isEmpty(url)) {
                Activity activity = getUrlActivity(WebDialog.this);
                AppUtils.openLink(activity, schemes, url, webView);
            }

            return true;
        }
    }

    /**
     * Returns the dialog's activity field, the same value that the other static getters below
     * return.
     */
    public static Activity getDialogActivity(WebDialog webDialog) {
        return webDialog.activity;
    }

    /**
     * Assigns the flag and returns the value that was assigned.
     */
    public static boolean setLoadError(WebDialog webDialog, boolean loadError) {
        return webDialog.loadError = loadError;
    }

    /**
     * Shows an ErrorDialog3 for the given kind, uiMode and order, whose dismiss listener is bound
     * to this dialog, and then dismisses this dialog. That dismissal leads to onStop, which
     * releases the WebView.
     */
    public static void showErrorDialog(WebDialog webDialog, int kind) {
        SdkLog.logDebug("showErrorDialog");

        Activity activity = webDialog.activity;
        final ErrorDialog3 errorDialog3 = new ErrorDialog3(activity, kind, webDialog.uiMode, webDialog.orderInfo);
        errorDialog3.setOnDismissListener(new ErrorDismissListener(webDialog));
        errorDialog3.show();
        webDialog.dismiss();
    }

    public static Activity getHostActivity(WebDialog webDialog) {
        return webDialog.activity;
    }

    public static Activity getWebActivity(WebDialog webDialog) {
        return webDialog.activity;
    }

    public static Activity getDecorActivity(WebDialog webDialog) {
        return webDialog.activity;
    }

    public static Activity getUrlActivity(WebDialog webDialog) {
        return webDialog.activity;
    }

    public static Activity getActivity(WebDialog webDialog) {
        return webDialog.activity;
    }
}
