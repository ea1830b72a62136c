/*
 * Runs the game SDK end to end through the demo game activity under Robolectric, against a fake
 * server whose settings a test may change before init. start and stop from SdkRun wrap each test,
 * and its statically imported helpers drive the game, pages, dialogs, toasts and received
 * requests. The tests cover configuration at app start, the splash and statement pages, init
 * results and guards, login, pay, role reports, logout, exit, address input, activity results,
 * lifecycle listeners and crash handling. Several tests reset AppUtils.lastCallTime to 0 before
 * calling init again, because a second call right after the first counts as too frequent.
 */
package com.qw7277.sdk;

import static android.os.Looper.getMainLooper;
import static com.qw7277.sdk.SdkRun.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.webkit.WebView;

import com.qw7277.demo.DemoGameActivity;
import com.qw7277.sdk.activity.PermissionStatementActivity;
import com.qw7277.sdk.activity.SplashActivity;
import com.qw7277.sdk.open.GameSDK;
import com.qw7277.sdk.open.OrderInfo;
import com.qw7277.sdk.open.RoleInfo;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class GameFlowTest {
    /**
     * The same singleton serves every test.
     */
    final GameSDK sdk = GameSDK.getInstance();

    @Before
    public void setUp() throws Exception {
        start();
    }

    @After
    public void tearDown() {
        stop();
    }

    @Test
    public void appStartFillsConfigFromManifestAndTheStoredChannelWins() {
        // Expected values are the demo app's configured metadata.
        MetaInfo meta = SdkConfig.metaInfo;
        assertEquals("1001", meta.gameId);
        assertEquals("demo-app-key-7277", meta.appKey);
        assertTrue(SdkLog.debugEnabled);
        assertTrue(SdkConfig.showPermissionStatement);
        Map<String, String> params = CommonParams.build();
        assertEquals("1001", params.get("game_id"));
        assertEquals("com.qw7277.demo", params.get("package_name"));
        assertEquals("1", params.get("os_type"));
        assertEquals("1", params.get("permiss_statement"));
        // Committed before the app's onCreate runs again, so start-up must prefer the stored "c77"
        // over the channel it would otherwise use.
        PrefsHelper.getInstance().editor.putString("channel_id", "c77").commit();
        RuntimeEnvironment.getApplication().onCreate();
        assertEquals("c77", CommonParams.build().get("channel_id"));
    }

    @Test
    public void splashShowsTheStatementAndAgreeingOpensTheGame() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Advancing the main looper 3500 ms lets the splash's delayed step open the statement
        // page, which it starts for a result.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(3500));
        ShadowActivity.IntentForResult statement = shadowOf(splash).getNextStartedActivityForResult();
        assertEquals(PermissionStatementActivity.class.getName(), statement.intent.getComponent().getClassName());
        PermissionStatementActivity page = Robolectric.buildActivity(PermissionStatementActivity.class, statement.intent)
                .setup().get();
        Spanned text = (Spanned) page.descriptionView.getText();
        // Each row holds the link's start offset, its six-character title and the ui value of the
        // document it loads; for example, characters 65 to 70 must read 《隐私政策》, and clicking them
        // opens a WebView in an ErrorDialog whose URL ends with "?ui=ysxy".
        for (String[] span : new String[][]{{"65", "《隐私政策》", "ysxy"}, {"72", "《用户协议》", "yhxy"}}) {
            int from = Integer.parseInt(span[0]);
            assertEquals(span[1], text.subSequence(from, from + 6).toString());
            text.getSpans(from, from + 6, ClickableSpan.class)[0].onClick(page.descriptionView);
            WebView doc = (WebView) shadowOf(shown(ErrorDialog.class)).getView();
            assertTrue(shadowOf(doc).getLastLoadedUrl().endsWith("?ui=" + span[2]));
        }
        // The button is found by resource name; its click sets the page's result, which is then
        // handed to the splash by hand through receiveResult.
        page.findViewById(page.getResources().getIdentifier("btn_sure", "id", page.getPackageName())).performClick();
        shadowOf(splash).receiveResult(statement.intent, shadowOf(page).getResultCode(), null);
        assertEquals(DemoGameActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void initSucceedsWithTheServersSettingsAndIsNotRepeated() throws Exception {
        // Set before initialized() so the init reply carries them into SdkConfig.
        server.settings.put("noPayMsg", "pay-off-7277");
        server.settings.put("cmccAppId", "cm7277");
        DemoGameActivity game = initialized();
        assertEquals("pay-off-7277", SdkConfig.loginPayConfig.getNoPayMsg());
        assertEquals("Y", SdkConfig.loginPayConfig.getIsLogin());
        assertEquals("N", SdkConfig.initConfig.getIsPermissAuth());
        assertEquals("cm7277", SdkConfig.cmccAppId);
        assertEquals("1001", received("/api/AppInit").getString("game_id"));
        assertEquals("com.qw7277.demo", received("/api/Activate").getString("package_name"));
        AppUtils.lastCallTime = 0;
        // A second init after a successful one only shows a toast and sends no further callback,
        // so the game still has its one callback.
        sdk.init(game, game);
        assertEquals("请勿重复初始化", toast());
        assertEquals(1, game.callbacks.size());
    }

    @Test
    public void aRefusedInitReportsZeroAndShowsTheMessage() {
        server.settings.put("initRefuseMsg", "停服维护");
        DemoGameActivity game = game();
        // The server's refusal text follows the fixed failure prefix in the callback message.
        assertEquals("onInitFinish(0, SDK初始化失败：停服维护)", waitFor(game, "onInitFinish"));
        ErrorDialog2 dialog = shown(ErrorDialog2.class);
        assertTrue(dialog.isShowing());
        assertEquals("停服维护", shadowOf(dialog).getMessage().toString());
        // Stays false after a refusal, so a later init is not treated as a repeat.
        assertFalse(SdkCore.InstanceHolder.INSTANCE.initialized);
    }

    @Test
    public void initChecksItsArgumentsConfigAndNetwork() {
        // An empty appKey and then an empty gameId each give the same empty-config callback, and a
        // missing network gives the network message.
        SdkConfig.metaInfo.appKey = "";
        DemoGameActivity game = game();
        SdkConfig.metaInfo.appKey = "demo-app-key-7277";
        SdkConfig.metaInfo.gameId = "";
        AppUtils.lastCallTime = 0;
        sdk.init(game, game);
        SdkConfig.metaInfo.gameId = "1001";
        shadowOf((ConnectivityManager) game.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        AppUtils.lastCallTime = 0;
        sdk.init(game, game);
        // Null arguments throw at once and add no callback, so the list below has only three
        // entries.
        assertThrows(NullPointerException.class, () -> sdk.init(null, game));
        assertThrows(NullPointerException.class, () -> sdk.init(game, null));
        // Two seconds of main-looper time let the posted callbacks arrive.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(List.of("onInitFinish(0, appId或appKey不能为空)", "onInitFinish(0, appId或appKey不能为空)",
                "onInitFinish(0, 网络异常，请检查网络)"), game.callbacks);
    }

    @Test
    public void loginGoesThroughThePageAndKeepsItsAccounts() {
        DemoGameActivity game = initialized();
        sdk.login();
        WebDialog page = page("login");
        String other = "{\"uid\":\"10002\",\"username\":\"second\",\"token\":\"tk2\"}";
        // Two accounts are stored; "last" answers the one stored most recently, and "list" puts it
        // first, so the answers show USER before other.
        page.localStorageAccount(other);
        page.localStorageAccount(USER);
        page.publicString("last", "cb");
        // Answers go back to the page as a javascript: URL calling the named function with the
        // JSON.
        assertEquals("javascript:cb(" + USER + ")", shadowOf(page.webView).getLastLoadedUrl());
        page.publicString("list", "cb");
        assertEquals("javascript:cb([" + USER + "," + other + "])", shadowOf(page.webView).getLastLoadedUrl());
        page.loginSuccess(USER);
        assertEquals("onLoginFinish(1, LoginInfo{uid='10001', username='demo7277', token='tk1'})",
                waitFor(game, "onLoginFinish"));
        // A successful login closes the page and marks the user as logged in.
        assertFalse(page.isShowing());
        assertTrue(LoginManager.InstanceHolder.INSTANCE.isLogin());
    }

    @Test
    public void loginAndPayAreGatedByInitLoginAndTheServersSwitches() {
        server.settings.put("isLogin", "N");
        server.settings.put("noLoginMsg", "登录维护");
        server.settings.put("isPay", "N");
        server.settings.put("noPayMsg", "充值维护");
        DemoGameActivity game = game();
        sdk.login();
        // Before init finishes, login is refused with the not-initialized message and pay with the
        // login-first message; null orders or roles throw.
        assertEquals("SDK未初始化，请稍后再试", toast());
        sdk.pay(new OrderInfo());
        assertEquals("请先登录", toast());
        assertThrows(NullPointerException.class, () -> sdk.pay(null));
        assertThrows(NullPointerException.class, () -> sdk.submitRoleInfo(null));
        waitFor(game, "onInitFinish(1");
        sdk.login();
        // After init, the server's isLogin and isPay switches set to "N" block login and pay with
        // their own messages, and no WebDialog opens.
        assertEquals("登录维护", toast());
        sdk.pay(new OrderInfo());
        assertEquals("充值维护", toast());
        assertNull(shown(WebDialog.class));
    }

    @Test
    public void loginAndPayBeforeAnyInitToastInsteadOfCrashing() {
        sdk.login();
        assertEquals("SDK未初始化，请稍后再试", toast());
        sdk.pay(new OrderInfo());
        assertEquals("请先登录", toast());
    }

    @Test
    public void payGoesThroughThePageAndTheReportsUpdateTheOrder() {
        loggedIn();
        OrderInfo order = new OrderInfo();
        order.out_trade_no = "T7277";
        order.product_price = "6.00";
        sdk.pay(order);
        WebDialog page = page("pay");
        // The page holds the caller's own OrderInfo, so its report handlers change fields the game
        // can see.
        assertSame(order, page.orderInfo);
        page.onEventPurchase("S1");
        assertEquals("S1", order.server_order_id);
        // The report JSON overwrites the server order id set just before, and also sets the pay
        // mode and price.
        page.onEventReport("{\"orderId\":\"S2\",\"payment\":\"alipay\",\"money\":\"5.00\"}");
        assertEquals("S2", order.server_order_id);
        assertEquals("alipay", order.getPay_mode());
        assertEquals("5.00", order.product_price);
    }

    @Test
    public void roleReportSendsTheRolesFields() throws Exception {
        DemoGameActivity game = loggedIn();
        RoleInfo role = new RoleInfo();
        role.data_type = RoleInfo.TYPE_CREATE;
        role.server_id = "s1";
        role.server_name = "一区";
        role.role_id = "r7277";
        role.role_name = "演示勇者";
        role.party_name = "星辰公会";
        role.role_level = "12";
        // Chained assignment gives both fields the same value.
        role.role_vip = role.role_balance = "0";
        role.create_time = role.update_time = "1700000000";
        sdk.submitRoleInfo(role);
        assertTrue(waitFor(game, "onSubmitRoleFinish").startsWith("onSubmitRoleFinish(1"));
        // The role request carries the role's fields plus game_id from the common parameters.
        JSONObject sent = received("/api/RoleLogUp");
        assertEquals("星辰公会", sent.getString("party_name"));
        assertEquals("演示勇者", sent.getString("role_name"));
        assertEquals("r7277", sent.getString("role_id"));
        assertEquals("12", sent.getString("role_level"));
        assertEquals("1001", sent.getString("game_id"));
    }

    @Test
    public void logoutEndsTheLoginAndExitsConfirmReportsOnExit() {
        DemoGameActivity game = loggedIn();
        sdk.logout();
        assertEquals("onLogout()", waitFor(game, "onLogout"));
        assertFalse(LoginManager.InstanceHolder.INSTANCE.isLogin());
        sdk.exit();
        // exit only shows a confirm dialog; onExit reaches the game after the positive button is
        // pressed.
        shown(ExitDialog.class).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("onExit()", waitFor(game, "onExit"));
    }

    @Test
    public void theInputAddressGoesToTheSdk() {
        game();
        sdk.showInputAddress();
        AddressDialog dialog = shown(AddressDialog.class);
        dialog.editText.setText("北京市朝阳区演示路1号");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The address is polled through until.
        assertEquals("北京市朝阳区演示路1号", until("address", () -> ((GameSDKImpl) sdk.mGameSDK).address));
    }

    public static class ResultCatcher {
        public ActivityResultEvent event;

        @Subscribe
        public void onResult(ActivityResultEvent event) {
            this.event = event;
        }
    }

    @Test
    public void anActivityResultReachesTheBus() {
        ResultCatcher catcher = new ResultCatcher();
        EventBus.getDefault().register(catcher);
        Intent data = new Intent().putExtra("n7277BoxRep", "ok");
        try {
            // finally unregisters the catcher even if the call throws, so it does not stay on the
            // shared bus.
            sdk.onActivityResult(7, Activity.RESULT_OK, data);
        } finally {
            EventBus.getDefault().unregister(catcher);
        }
        assertEquals(7, catcher.event.requestCode);
        assertEquals(Activity.RESULT_OK, catcher.event.resultCode);
        // The same Intent instance, not a copy, must reach the subscriber.
        assertSame(data, catcher.event.data);
    }

    @Test
    public void pauseAndResumeReachEveryListenerEvenWhenOneThrows() {
        List<String> seen = new ArrayList<>();
        List<ActivityLifecycleListener> listeners = LifecycleManager.InstanceHolder.INSTANCE.listeners;
        // The first listener added always throws and the second records, so each event must get
        // past the throwing one.
        for (boolean throwing : new boolean[]{true, false}) {
            listeners.add(new ActivityLifecycleListener() {
                public void onPause(Activity activity) {
                    if (throwing) throw new IllegalStateException("pause");
                    seen.add("pause");
                }

                public void onResume(Activity activity) {
                    if (throwing) throw new IllegalStateException("resume");
                    seen.add("resume");
                }
            });
        }
        ActivityController<DemoGameActivity> game = Robolectric.buildActivity(DemoGameActivity.class).setup();
        game.pause();
        // setup ends in resume and pause follows it, so the recording listener sees "resume" and
        // then "pause".
        assertEquals(List.of("resume", "pause"), seen);
    }

    @Test
    public void aRetriedInitStillHandsACrashOnToTheGamesHandler() {
        List<Throwable> passedOn = new ArrayList<>();
        // This handler plays the game's own handler, installed before the SDK starts.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> passedOn.add(e));
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        DemoGameActivity game = game();
        AppUtils.lastCallTime = 0;
        // A second init attempt, which fails again for lack of network, follows the one game()
        // made.
        sdk.init(game, game);
        IllegalStateException boom = new IllegalStateException("boom7277");
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), boom);
        // After both attempts the crash reaches the game's handler exactly once.
        assertEquals(List.of(boom), passedOn);
    }

    @Test
    public void aCrashLogIsWrittenAndSentByTheNextInit() throws Exception {
        DemoGameActivity game = game();
        // Cleared so this crash has no previous handler to be passed on to.
        CrashHandler.INSTANCE.defaultHandler = null;
        CrashHandler.INSTANCE.uncaughtException(Thread.currentThread(), new IllegalStateException("boom7277"));
        File log = new File(game.getFilesDir(), "crash.log");
        assertTrue(Files.readString(log.toPath()).contains("boom7277"));
        // Reset so the next init runs in full and sends the stored crash log.
        SdkCore.InstanceHolder.INSTANCE.initialized = false;
        AppUtils.lastCallTime = 0;
        sdk.init(game, game);
        assertTrue(received("/api/BugLy").getString("msg").contains("IllegalStateException: boom7277"));
        // The log is deleted once it has been sent.
        assertFalse(log.exists());
    }
}
