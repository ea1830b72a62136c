package com.qw7277.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.qw7277.server.GameServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.function.Supplier;

@RunWith(RobolectricTestRunner.class)
public class PageBridgeTest {
    GameServer server;
    Activity activity;
    WebDialog page;

    @Before
    public void setUp() throws Exception {
        server = GameServer.start(GameServer.DEFAULT_PORT);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        page = open();
    }

    @After
    public void tearDown() {
        if (server != null) server.stop();
        // EventBus.getDefault() is shared across tests, so shown dialogs are unregistered to keep
        // them from getting later tests' events.
        for (Dialog d : ShadowDialog.getShownDialogs()) EventBus.getDefault().unregister(d);
    }

    WebDialog open() throws InterruptedException {
        WebDialog shown = new WebDialog(activity, "login", null);
        shown.show();
        // pageFinish is only called once the loading dialog shows.
        await(() -> shown.loading.dialog.isShowing() ? shown : null);
        shown.pageFinish("");
        return shown;
    }

    /**
     * Up to 100 rounds, each advancing the main looper 100 ms and sleeping 50 ms so background
     * threads progress; fails the test if nothing turns up.
     */
    static <T> T await(Supplier<T> found) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            T t = found.get();
            if (t != null) return t;
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        fail("timed out");
        return null;
    }

    /**
     * Returns the last shown dialog of the type other than `not`, so a test can find a newer
     * dialog beside an older one.
     */
    static <T> T shown(Class<T> type, Object not) {
        T last = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) if (type.isInstance(d) && d != not) last = type.cast(d);
        return last;
    }

    String lastUrl() {
        return shadowOf(page.webView).getLastLoadedUrl();
    }

    @Test
    public void fullKeyboardSendsTheTypedTextBack() throws Exception {
        assertEquals("Y", page.fullKeyBoard("{\"type\":\"text\",\"callback\":\"cb\"}"));
        JsKeyboardDialog keyboard = await(() -> shown(JsKeyboardDialog.class, null));
        // The typed quote must come back escaped inside the JSON: a"b becomes {"content":"a\"b"}.
        keyboard.editText.setText("a\"b");
        keyboard.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> lastUrl().startsWith("javascript:cb(") ? lastUrl() : null);
        assertEquals("javascript:cb({\"content\":\"a\\\"b\"})", lastUrl());
    }

    @Test
    public void keypadProportionIsOneNumberInACommaLocale() {
        Locale before = Locale.getDefault();
        // The German locale writes decimals with a comma. Layout is dispatched while it is the
        // default, and the regex demands a dot with two decimals.
        Locale.setDefault(Locale.GERMANY);
        try {
            assertEquals("Y", page.keypad("kb"));
            page.webView.getViewTreeObserver().dispatchOnGlobalLayout();
        } finally {
            Locale.setDefault(before);
        }
        assertTrue(lastUrl(), lastUrl().matches("javascript:kb\\(-?\\d+\\.\\d\\d\\)"));
    }

    @Test
    public void authorize2phoneAnswersUnavailable() throws Exception {
        // authorize2phone works on LoginManager's activity, so one is set first.
        LoginManager.InstanceHolder.INSTANCE.activity = activity;
        assertEquals("Y", page.authorize2phone("cb"));
        String url = await(() -> lastUrl().startsWith("javascript:cb(") ? lastUrl() : null);
        assertTrue(url, url.startsWith("javascript:cb(\"N\", "));
    }

    @Test
    public void downloadGameBoxAsksForStorageThenEnqueues() throws Exception {
        // The holder is a singleton, so its state is reset to start from an empty queue, not
        // downloading. permissionFragment is cleared too.
        DownloadHolder holder = DownloadHolder.getInstance();
        holder.activity = activity;
        holder.downloadManager = activity.getSystemService(DownloadManager.class);
        holder.downloadQueue = new LinkedList<>();
        holder.downloadList = new ArrayList<>();
        holder.downloading = false;
        AppUtils.permissionFragment = null;
        ShadowDownloadManager downloads = shadowOf(holder.downloadManager);

        String apk = "http://localhost:18777/box.apk";
        assertEquals("Y", page.downloadGameBox(apk, "", ""));
        // The storage permission request shows up as an activity started for result, carrying the
        // asked permission names.
        String[] asked = await(() -> shadowOf(activity).getNextStartedActivityForResult()).intent
                .getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
        assertEquals(List.of(Manifest.permission.WRITE_EXTERNAL_STORAGE), List.of(asked));
        // Nothing may be enqueued before the permission is granted.
        assertEquals(0, downloads.getRequestCount());

        // Granting through the fragment with request code 777 must enqueue exactly one download.
        AppUtils.permissionFragment.onRequestPermissionsResult(777, asked,
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(1, downloads.getRequestCount());
        // downloadList holds the id of the enqueued request, whose URI must be the APK URL.
        assertEquals(apk, shadowOf(downloads.getRequest(holder.downloadList.get(0))).getUri().toString());
    }

    @Test
    public void failedPageShowsErrorDialogWhoseRetryReopens() throws Exception {
        // Simulates a load failure with null request and error.
        shadowOf(page.webView).getWebViewClient().onReceivedError(page.webView, null, null);
        ErrorDialog3 error = await(() -> shown(ErrorDialog3.class, null));
        assertTrue(error.isShowing());
        assertFalse(page.isShowing());

        // With the server down, the reopened page fails too, which later brings up a second
        // ErrorDialog3.
        server.stop();
        server = null;
        error.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Retry opens a new WebDialog, distinct from the failed one, with the same ui.
        assertEquals("login", await(() -> shown(WebDialog.class, page)).uiMode);
        assertFalse(page.loadError);
        // The reopened page fails as well and shows its own ErrorDialog3, distinct from the first.
        await(() -> shown(ErrorDialog3.class, error));
    }
}
