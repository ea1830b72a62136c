/*
 * Runs the demo game under Robolectric as a scripted session and prints what happens. It starts
 * the local server, lets the splash agree to the permission statement when one appears, and builds
 * the game activity. It then drives login, role submit, pay, address input, logout and exit by
 * calling the SDK and the web page's script methods directly. After each step it idles until the
 * game's matching callback appears. When the session ends, even by failure, it stops the server
 * and prints each request the server received.
 */
package com.qw7277.demo;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.google.gson.Gson;
import com.qw7277.sdk.AddressDialog;
import com.qw7277.sdk.AppUtils;
import com.qw7277.sdk.ExitDialog;
import com.qw7277.sdk.GameSDKImpl;
import com.qw7277.sdk.WebDialog;
import com.qw7277.sdk.activity.PermissionStatementActivity;
import com.qw7277.sdk.activity.SplashActivity;
import com.qw7277.sdk.open.GameSDK;
import com.qw7277.sdk.open.OrderInfo;
import com.qw7277.sdk.open.RoleInfo;
import com.qw7277.server.GameServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Starts the demo game under Robolectric, its host: the server stand-in runs on this machine,
 * SDKApp starts, SplashActivity opens the game activity, and the game calls the SDK. Not a test;
 * run it with `mvn -q test -Dtest=DemoGame -Dsurefire.failIfNoSpecifiedTests=false`.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class DemoGame {
    /**
     * The account JSON that play hands to the login page's localStorageAccount and loginSuccess,
     * as if the page's script had sent it.
     */
    static final String USER = "{\"uid\":\"10001\",\"username\":\"demo7277\",\"token\":\"demo-token\"}";

    @Test
    public void run() throws Exception {
        // The server has to be up before play, because init and every later SDK call send their
        // requests to it.
        GameServer server = GameServer.start(GameServer.DEFAULT_PORT);
        try {
            play();
        } finally {
            // Stopping the server before reading its list means no more requests arrive during the
            // printout.
            server.stop();
            step("the server received:");
            synchronized (server.received) {
                for (GameServer.Received request : server.received) {
                    // the scrambled form params (all but transmission_mod), turned back into the values sent
                    Map<String, String> params = new TreeMap<>(request.params);
                    // The TreeMap copy sorts the params by key and can be changed without touching
                    // the request. remove returns non-null only when transmission_mod was sent; in
                    // that case the other params are turned into JSON and decoded, and otherwise
                    // they print as they are.
                    step("  " + request.path + " " + (params.remove("transmission_mod") != null
                            ? AppUtils.decodeParams(new Gson().toJson(params)) : params));
                }
            }
        }
    }

    void play() throws Exception {
        step("SplashActivity opens and fades its logo");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // 3.5 s of main-looper time lets the splash's delayed work run, which is what starts the
        // next activity.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(3500));

        // Null when the splash started no activity for a result, and then the agree step is
        // skipped.
        ShadowActivity.IntentForResult statement = shadowOf(splash).getNextStartedActivityForResult();
        if (statement != null) {
            step("the permission statement is shown: agree");
            Activity page = Robolectric.buildActivity(PermissionStatementActivity.class, statement.intent).setup().get();
            // The button is found by its resource name. receiveResult hands the page's result code
            // and intent back to the splash as if the page had finished, so the splash goes on to
            // the game.
            page.findViewById(page.getResources().getIdentifier("btn_sure", "id", page.getPackageName())).performClick();
            shadowOf(splash).receiveResult(statement.intent, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
        }
        Intent gameIntent = shadowOf(splash).getNextStartedActivity();
        assertNotNull("no game activity was started", gameIntent);
        step("the game activity starts: " + gameIntent.getComponent().getClassName());
        // The demo activity class is always the one built, with the splash's intent; the class
        // named in that intent is only printed.
        DemoGameActivity game = Robolectric.buildActivity(DemoGameActivity.class, gameIntent).setup().get();
        // waitFor returns the first callback line with this prefix, and the assertion then needs
        // the code to begin with 1, as in "onInitFinish(1, ...)".
        assertTrue(waitFor(game, "onInitFinish").startsWith("onInitFinish(1"));
        GameSDK sdk = GameSDK.getInstance();

        step("login: the login page opens, its script reports the account");
        sdk.login();
        WebDialog loginPage = openedPage("login");
        // Calls the page's script methods in the order a page would: load finished, stored
        // account, then login success.
        loginPage.pageFinish("");
        loginPage.localStorageAccount(USER);
        loginPage.loginSuccess(USER);
        waitFor(game, "onLoginFinish");

        step("submitRoleInfo");
        RoleInfo role = new RoleInfo();
        role.setData_type(RoleInfo.TYPE_CREATE);
        role.setServer_id("1");
        role.setServer_name("一区");
        role.setRole_id("r10001");
        role.setRole_name("演示勇者");
        role.setParty_name("无");
        role.setRole_level("1");
        role.setRole_vip("0");
        role.setRole_balance("0");
        // Unix seconds. The same value fills the role's times, the trade number "demo" + now and
        // the purchase id "S" + now.
        String now = String.valueOf(System.currentTimeMillis() / 1000);
        role.setCreate_time(now);
        role.setUpdate_time(now);
        sdk.submitRoleInfo(role);
        waitFor(game, "onSubmitRoleFinish");

        step("pay: the pay page opens, its script reports the server's order");
        OrderInfo order = new OrderInfo();
        order.setOut_trade_no("demo" + now);
        order.setProduct_id("p6");
        order.setProduct_name("60元宝");
        order.setProduct_desc("60元宝");
        order.setProduct_price("6.00");
        order.setProduct_count("1");
        order.setExchange_rate("10");
        order.setCurrency_name("元宝");
        order.setServer_id("1");
        order.setServer_name("一区");
        order.setRole_id("r10001");
        order.setRole_name("演示勇者");
        order.setRole_level("1");
        order.setRole_vip("0");
        order.setRole_balance("0");
        order.setAdd_time(now);
        order.setNotify_url("http://localhost:18777/notify");
        sdk.pay(order);
        WebDialog payPage = openedPage("pay");
        payPage.pageFinish("");
        // Reports a purchase id, closes the page with 1, then idles so the SDK's posted work runs
        // before server_order_id is printed from this same order object.
        payPage.onEventPurchase("S" + now);
        payPage.close(1);
        idle();
        step("the order's server_order_id: " + order.server_order_id);

        step("showInputAddress");
        sdk.showInputAddress();
        idle();
        // shown returns null when no AddressDialog is showing, and the next line would then throw
        // NullPointerException.
        AddressDialog addressDialog = shown(AddressDialog.class);
        addressDialog.editText.setText("北京市朝阳区演示路1号");
        addressDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // The cast reaches the address field that the dialog's positive button filled through
        // AddressCallback.
        step("the SDK keeps the address: " + ((GameSDKImpl) sdk.mGameSDK).address);

        step("logout");
        sdk.logout();
        waitFor(game, "onLogout");

        step("exit: confirm");
        sdk.exit();
        idle();
        // The newest ExitDialog is confirmed; the game's onExit then reports and finishes the
        // activity.
        shown(ExitDialog.class).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(game, "onExit");
    }

    static void step(String text) {
        System.out.println("[run] " + text);
    }

    /**
     * Lets the main looper run for a tenth of a second, and the network threads for a little real time.
     */
    static void idle() throws InterruptedException {
        // Robolectric's main looper runs on virtual time, so 100 ms passes at once; the 50 ms
        // sleep is real time for other threads.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        Thread.sleep(50);
    }

    /**
     * Idles up to 10 s until the game has printed a callback that starts with the given name.
     */
    static String waitFor(DemoGameActivity game, String callback) throws InterruptedException {
        // 100 rounds of idle is 10 s of looper time and 5 s of real sleep. The check comes before
        // each idle, so a line already present returns at once. A second call for the same name
        // returns the earlier line again.
        for (int i = 0; i < 100; i++) {
            for (String line : game.callbacks) {
                if (line.startsWith(callback)) {
                    return line;
                }
            }
            idle();
        }
        // fail throws AssertionError, so the return only satisfies the compiler.
        fail("no " + callback + " within 10 s");
        return null;
    }

    /**
     * The dialog of this type shown last (the loading spinner is a dialog too).
     */
    static <T extends Dialog> T shown(Class<T> type) {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        // Scans from the newest dialog back, skipping any dialog that is not of the type, such as
        // the spinner.
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (type.isInstance(dialogs.get(i))) {
                return type.cast(dialogs.get(i));
            }
        }
        return null;
    }

    /**
     * Idles until the WebDialog for this ui is showing and loads its page.
     */
    static WebDialog openedPage(String ui) throws InterruptedException {
        // The same budget as waitFor: 100 checks with an idle between each.
        for (int i = 0; i < 100; i++) {
            WebDialog page = shown(WebDialog.class);
            // The spinner shows right after the page's URL is loaded.
            if (page != null && ui.equals(page.uiMode) && page.isShowing() && page.loading.dialog.isShowing()) {
                step("the " + ui + " page is loading");
                return page;
            }
            idle();
        }
        fail("the " + ui + " page did not open");
        return null;
    }
}
