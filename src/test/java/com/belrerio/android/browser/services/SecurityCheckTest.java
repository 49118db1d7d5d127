/*
 * Launches the browser on a served page, fires the shown WebView's page-start callback, and
 * expects the title bar's safe marker to stay hidden at first and to turn visible once the page
 * check completes. setUp starts the local server and resets the exit flag, the tab list and the
 * current tab index, because these are shared static state that would otherwise carry over between
 * tests. tearDown stops the server.
 */
package com.belrerio.android.browser.services;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;

import com.belrerio.android.browser.AppRun;
import com.belrerio.android.browser.R;
import com.belrerio.android.browser.appcontext.AppState;
import com.belrerio.android.browser.manager.TabManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.server.LocalServer;
import stubs.server.PageService;

/** H4: each page the shown tab starts is checked (BrowserUtils.checkSecurity over the security SDK stand-in). */
@RunWith(RobolectricTestRunner.class)
public class SecurityCheckTest {
    private LocalServer server;

    @Before
    public void setUp() throws Exception {
        server = AppRun.startServer();
        AppState.isExitRequested = false;
        TabManager.getInstance().getTabs().clear();
        TabManager.getInstance().setCurrentIndex(0);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void aStartedPageIsCheckedAndMarkedSafe() throws Exception {
        String url = PageService.pageUrl("index.html");
        Activity activity = AppRun.launch(url);
        AppRun.run(300);
        WebView page = AppState.mainWebView;
        View safe = activity.findViewById(R.id.browser_title_safe);
        // Calling the client directly starts the check. The marker is still GONE straight after,
        // so the result only arrives later through the looper.
        shadowOf(page).getWebViewClient().onPageStarted(page, url, null);
        assertEquals(View.GONE, safe.getVisibility());
        // Polls for at most five seconds of wall time, running the app in steps of 50 between
        // checks. The loop ends either way, and the assertion below decides whether the marker
        // arrived.
        for (long end = System.currentTimeMillis() + 5000; safe.getVisibility() != View.VISIBLE
                && System.currentTimeMillis() < end; ) AppRun.run(50);
        assertEquals(View.VISIBLE, safe.getVisibility());
    }
}
