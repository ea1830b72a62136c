package com.qw7277.sdk;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;

import com.google.gson.Gson;
import com.qw7277.demo.DemoGameActivity;
import com.qw7277.sdk.open.GameSDK;
import com.qw7277.server.GameServer;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.BindException;
import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

/** The SDK run as a game runs it: the server stand-in, the demo game, waits on the main looper. */
public final class SdkRun {
    public static final String USER = "{\"uid\":\"10001\",\"username\":\"demo7277\",\"token\":\"tk1\"}";
    public static GameServer server;

    /** Resets the SDK's static state (a late AppInit answer of an earlier run goes nowhere), then starts the stand-in;
     * waits while another run holds its port. */
    public static GameServer start() throws Exception {
        SdkCore core = SdkCore.InstanceHolder.INSTANCE;
        core.activity = null;
        core.callback = null;
        core.initialized = false;
        SdkConfig.initConfig = null;
        SdkConfig.loginPayConfig = null;
        LoginManager.InstanceHolder.INSTANCE.resetLogin();
        OAIDManager.InstanceHolder.INSTANCE.requested = false;
        OAIDManager.InstanceHolder.INSTANCE.initCallback = new InitListener() {
            public void onSuccess() {
            }

            public void onFailure(String msg) {
            }
        };
        AppUtils.lastCallTime = 0;
        LifecycleManager.InstanceHolder.INSTANCE.listeners.clear();
        Thread.setDefaultUncaughtExceptionHandler(null);
        for (long end = System.currentTimeMillis() + 120_000; ; Thread.sleep(300)) {
            try {
                return server = GameServer.start(GameServer.DEFAULT_PORT);
            } catch (BindException e) {
                if (System.currentTimeMillis() > end) throw e;
            }
        }
    }

    public static void stop() {
        server.stop();
        Thread.setDefaultUncaughtExceptionHandler(null);
    }

    /** The demo game's activity, created: its onCreate calls GameSDK.init. */
    public static DemoGameActivity game() {
        return Robolectric.buildActivity(DemoGameActivity.class).setup().get();
    }

    public static DemoGameActivity initialized() {
        DemoGameActivity game = game();
        waitFor(game, "onInitFinish(1");
        return game;
    }

    public static DemoGameActivity loggedIn() {
        DemoGameActivity game = initialized();
        GameSDK.getInstance().login();
        page("login").loginSuccess(USER);
        waitFor(game, "onLoginFinish(1");
        return game;
    }

    /** Runs what is due on the main looper and returns the latest toast. */
    public static String toast() {
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowToast.getTextOfLatestToast();
    }

    /** Idles the main looper (and lets the network threads run) until the value is non-null, 15 s at most. */
    public static <T> T until(String what, Supplier<T> value) {
        for (int i = 0; i < 150; i++) {
            T t = value.get();
            if (t != null) return t;
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("no " + what);
        return null;
    }

    /** The game's latest callback line that starts with the prefix, once there is one. */
    public static String waitFor(DemoGameActivity game, String prefix) {
        return until(prefix, () -> {
            for (int i = game.callbacks.size() - 1; i >= 0; i--) {
                if (game.callbacks.get(i).startsWith(prefix)) return game.callbacks.get(i);
            }
            return null;
        });
    }

    /** The dialog of this type shown last. */
    public static <T extends Dialog> T shown(Class<T> type) {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (type.isInstance(dialogs.get(i))) return type.cast(dialogs.get(i));
        }
        return null;
    }

    /** The WebDialog for this ui once it loads its page; the page then reports it finished. */
    public static WebDialog page(String ui) {
        WebDialog page = until("the " + ui + " page", () -> {
            WebDialog p = shown(WebDialog.class);
            return p != null && ui.equals(p.uiMode) && p.isShowing() && p.loading.dialog.isShowing() ? p : null;
        });
        page.pageFinish("");
        return page;
    }

    /** The decoded params of the first request the stand-in received on this path. */
    public static JSONObject received(String path) throws Exception {
        GameServer.Received request = until(path, () -> {
            synchronized (server.received) {
                return server.received.stream().filter(r -> r.path.equals(path)).findFirst().orElse(null);
            }
        });
        Map<String, String> params = new HashMap<>(request.params);
        params.remove("transmission_mod");
        return new JSONObject(AppUtils.decodeParams(new Gson().toJson(params)));
    }
}
