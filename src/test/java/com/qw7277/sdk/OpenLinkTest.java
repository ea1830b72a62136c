/*
 * Checks the branches AppUtils.openLink takes for a URL: start an activity for a listed or app
 * scheme, toast when the target package is missing, load a plain page into the given WebView, or
 * show agreement pages in an ErrorDialog. setUp registers one viewer activity for ACTION_VIEW on
 * the tested schemes, so started intents resolve, and install adds packages the code looks for.
 * opened runs openLink and returns the started intent's data, or null when nothing started.
 */
package com.qw7277.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URLEncoder;

@RunWith(RobolectricTestRunner.class)
public class OpenLinkTest {
    Activity activity;
    WebView webView;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        webView = new WebView(activity);
        // Without an activity matching these schemes, intents for them would not resolve.
        ComponentName viewer = new ComponentName("com.example.viewer", "com.example.viewer.View");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        for (String s : new String[]{"weixin", "alipays", "tel", "https", "http"}) filter.addDataScheme(s);
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(viewer);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(viewer, filter);
    }

    void install(String pkg) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        shadowOf(activity.getPackageManager()).installPackage(info);
    }

    String opened(String[] regList, String url) {
        AppUtils.openLink(activity, regList, url, webView);
        Intent started = shadowOf(activity).getNextStartedActivity();
        // A second started intent means the link was opened twice.
        assertNull("opened twice", shadowOf(activity).getNextStartedActivity());
        return started == null ? null : started.getDataString();
    }

    String toast() {
        // Idling runs the posted toast before its text is read.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowToast.getTextOfLatestToast();
    }

    String string(String name) {
        return AppUtils.getResourceString(activity, "string", name);
    }

    /**
     * Depth-first search returning the first WebView found in the view tree.
     */
    static WebView find(View v) {
        if (v instanceof WebView) return (WebView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                WebView w = find(((ViewGroup) v).getChildAt(i));
                if (w != null) return w;
            }
        }
        return null;
    }

    @Test
    public void regListMatchOpensExactlyOnce() {
        install("com.tencent.mm");
        // regList entries are scheme prefixes; on a match the URL is started unchanged.
        assertEquals("weixin://dl/pay?x=1", opened(new String[]{"alipays:", "weixin:"}, "weixin://dl/pay?x=1"));
    }

    @Test
    public void appLinksGoToOtherApps() throws Exception {
        install("com.tencent.mm");
        // The outLinkBro=1 parameter is stripped, leaving the trailing '?'.
        assertEquals("https://m.example.com/a?", opened(null, "https://m.example.com/a?outLinkBro=1"));
        assertEquals("weixin://dl/business", opened(null, "weixin://dl/business"));
        assertEquals("tel:10086", opened(null, "tel:10086"));
        String ca = "https://work.weixin.qq.com/ca/cawcde1234";
        // This link is rewritten to a weixin: profile URL carrying the original URL plus
        // "?caschema=1", URL-encoded.
        assertEquals("weixin://biz/ww/profile/" + URLEncoder.encode(ca + "?caschema=1", "UTF-8"), opened(null, ca));
    }

    @Test
    public void missingWechatOrAlipayToasts() {
        // No package is installed in this test, so nothing starts and a resource-string toast
        // appears instead.
        assertNull(opened(null, "weixin://dl/business"));
        assertEquals(string("new7277_no_install_wechat"), toast());
        assertNull(opened(null, "alipays://platformapi/startapp?appId=1"));
        assertEquals(string("new7277_no_install_alipay"), toast());
    }

    @Test
    public void plainLinkLoadsInTheWebView() {
        // No regList entry matches http, so the page loads in the passed WebView.
        assertNull(opened(new String[]{"weixin:"}, "http://localhost:18777/news.html"));
        assertEquals("http://localhost:18777/news.html", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void agreementLinksOpenTheirDocument() {
        for (String ui : new String[]{"yhxy", "ysxy"}) {
            assertNull(opened(null, "http://localhost:18777/sdk/index.html?ui=" + ui));
            Dialog dialog = ShadowDialog.getLatestDialog();
            // Each agreement opens its own ErrorDialog, whose WebView loads the URL with the same
            // ui value.
            assertTrue(dialog instanceof ErrorDialog && dialog.isShowing());
            String url = shadowOf(find(dialog.getWindow().getDecorView())).getLastLoadedUrl();
            assertTrue(url, url.endsWith("ui=" + ui));
            dialog.dismiss();
        }
        // The passed WebView loaded nothing for agreement links.
        assertNull(shadowOf(webView).getLastLoadedUrl());
    }
}
