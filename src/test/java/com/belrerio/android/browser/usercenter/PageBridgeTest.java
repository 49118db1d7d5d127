/*
 * Checks the object that the shown tab exposes to page script under the name "tianTianVideo", and
 * how the tab treats payment-scheme links that a page opens. setUp launches the browser on a shop
 * order page, keeps the shown WebView and the application shadow, and clears the intents the
 * launch started, so started() sees only those the test causes. js() calls bridge methods by
 * reflection the way script reaches them, then lets the app run so posted work lands. The link
 * tests call shouldOverrideUrlLoading directly and check that the tab's last loaded URL does not
 * change.
 */
package com.belrerio.android.browser.usercenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.belrerio.android.browser.AppRun;
import com.belrerio.android.browser.appcontext.AppState;
import com.belrerio.android.browser.manager.BrowserActionManager;
import com.belrerio.android.browser.module.SelectionWebView;
import com.belrerio.android.browser.ui.fileManager.FileManagerActivity;
import com.belrerio.android.browser.util.BrowserUtils;

import java.io.File;
import java.lang.reflect.Method;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import stubs.server.LocalServer;

/** G9: the page bridge "tianTianVideo" on every tab; G10: a page's Tenpay or Alipay order ends unpaid. */
@RunWith(RobolectricTestRunner.class)
public class PageBridgeTest {
    private LocalServer server;
    private WebView tab;
    private ShadowApplication app;

    @Before
    public void setUp() throws Exception {
        server = AppRun.startServer();
        AppRun.launch("http://shop.example/order");
        AppRun.run(500);
        tab = AppState.mainWebView;
        app = shadowOf(RuntimeEnvironment.getApplication());
        // Without this, the launch's own intent would be the first one that started() returns.
        app.clearNextStartedActivities();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Calls the bridge as page script does: only methods marked for JavaScript are reachable. */
    private Object js(String name, Object... args) throws Exception {
        Object bridge = shadowOf(tab).getJavascriptInterface("tianTianVideo");
        // Matches by name and argument count only, and the first such public method found is used.
        for (Method m : bridge.getClass().getMethods())
            if (m.getName().equals(name) && m.getParameterCount() == args.length) {
                // Page script can reach only methods annotated with JavascriptInterface, so an
                // unannotated match fails the test instead of passing through reflection.
                assertTrue(name + " is not reachable from a page", m.isAnnotationPresent(JavascriptInterface.class));
                Object r = m.invoke(bridge, args);
                // Lets intents and clipboard writes posted by the call run before the caller
                // inspects them.
                AppRun.run(50);
                return r;
            }
        throw new AssertionError("no bridge method " + name);
    }

    private Intent started() {
        // getNextStartedActivity removes the intent it returns, so successive calls walk the
        // started intents in the order they were started.
        Intent i = app.getNextStartedActivity();
        assertTrue("nothing started", i != null);
        return i;
    }

    @Test
    public void pageDialsTextsKeepsAContactCopiesPicksAFileAndReadsTheSession() throws Exception {
        js("ringUp", "10086");
        Intent dial = started();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The number comes back as a tel: URI on a dial intent, which opens the dialer instead of
        // placing the call.
        assertEquals("tel:10086", dial.getDataString());
        js("sendMessageByNumber", "10086");
        assertEquals("smsto:10086", started().getDataString());
        js("sendMessageByContent", "see you");
        // The message text travels only in the sms_body extra of the started intent.
        assertEquals("see you", started().getStringExtra("sms_body"));
        js("keepContact", "10086");
        Intent contact = started();
        assertEquals(Intent.ACTION_INSERT, contact.getAction());
        // Keeping a contact starts an insert intent that carries the number in the phone extra.
        assertEquals("10086", contact.getStringExtra("phone"));
        js("copyToClipboard", "order 42");
        ClipboardManager clip = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("order 42", clip.getPrimaryClip().getItemAt(0).getText().toString());
        js("selectFile");
        assertEquals(FileManagerActivity.class.getName(), started().getComponent().getClassName());
        assertEquals("cook", js("getSessionId"));
        // The page-relative path is expected back as an absolute URL on the page's host. The cast
        // assumes the tab is a SelectionWebView.
        js("onVideoDetected", "/v/clip.mp4", "video");
        assertTrue(((SelectionWebView) tab).videoUrls.contains("http://shop.example/v/clip.mp4"));
    }

    @Test
    public void tenpayLinkFromAPageEndsUnpaidAndTheCallbackIsNotOpened() throws Exception {
        String before = shadowOf(tab).getLastLoadedUrl();
        // A true result means the WebView does not load the link itself.
        assertTrue(shadowOf(tab).getWebViewClient().shouldOverrideUrlLoading(tab,
                "tenpay://pay?token_id=T42&bargainor_id=B7"));
        AppRun.run(200);
        // The recorded order holds the link's parameters lower-cased: T42 becomes t42, and B7
        // becomes b7.
        assertEquals("t42", com.tenpay.android.service.d.lastOrder.get("token_id"));
        assertEquals("b7", com.tenpay.android.service.d.lastOrder.get("bargainor_id"));
        assertEquals(before, shadowOf(tab).getLastLoadedUrl());
    }

    @Test
    @org.robolectric.annotation.Config(shadows = com.belrerio.android.browser.host.ShadowImplicitServiceContextImpl.class)
    public void alipayLinkFromAPageOffersThePluginThenEndsUnpaid() throws Exception {
        String before = shadowOf(tab).getLastLoadedUrl();
        // The order in this link is percent-encoded. The plugin is not installed yet, so the tab
        // first offers it.
        assertTrue(shadowOf(tab).getWebViewClient().shouldOverrideUrlLoading(tab,
                "alipay://pay?partner%3D%222088%22%26out_trade_no%3D%2242%22"));
        AppRun.run(200);
        // The plugin file must exist, and be non-empty, in the data cache directory.
        assertTrue(new File(BrowserUtils.getDataCacheDir(), "alipay_plugin224_0602.apk").length() > 0);
        assertTrue(ShadowDialog.getLatestDialog().isShowing()); // the plugin's install offer
        // once the plugin is installed, the pending order goes to it and ends unpaid
        PackageInfo plugin = new PackageInfo();
        plugin.packageName = "com.alipay.android.app";
        // Registers the package with the shadow package manager, then sends the package-added
        // broadcast that the pending order waits on.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(plugin);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.alipay.android.app")));
        // pendingUrl is a private field read by reflection. It becomes null once the held order
        // has been handed on.
        assertTrue(AppRun.until(() -> ReflectionHelpers.getField(BrowserActionManager.getInstance(), "pendingUrl") == null));
        // The tab still shows the page it had, so no result URL was opened.
        assertEquals(before, shadowOf(tab).getLastLoadedUrl());
    }
}
