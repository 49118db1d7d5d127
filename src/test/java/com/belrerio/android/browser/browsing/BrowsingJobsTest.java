package com.belrerio.android.browser.browsing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Instrumentation;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;


import com.belrerio.android.browser.AppRun;
import com.belrerio.android.browser.R;
import com.belrerio.android.browser.appcontext.AppState;
import com.belrerio.android.browser.manager.TabManager;
import com.belrerio.android.browser.module.SelectionWebView;
import com.belrerio.android.browser.ui.BrowserBaseActivity;
import com.belrerio.android.browser.ui.browser.BrowserActivity;
import com.belrerio.android.browser.ui.browser.controller.BrowserTabController;
import com.belrerio.android.browser.ui.newinputurl.InputUrlActivity;
import com.belrerio.android.browser.ui.search.BrowserMenu;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import stubs.server.LocalServer;
import stubs.server.PageService;

/** A1-A13: the browsing jobs, started as a user starts them. */
@RunWith(RobolectricTestRunner.class)
public class BrowsingJobsTest {
    private LocalServer server;
    private BrowserActivity activity;

    @Before
    public void setUp() throws Exception {
        server = AppRun.startServer();
        TabManager.getInstance().getTabs().clear();
        TabManager.getInstance().setCurrentIndex(0);
        BrowserBaseActivity.lastUrl = null;
        java.lang.reflect.Field bar = com.belrerio.android.browser.manager.websettings.FastPageBar.class.getDeclaredField("instance");
        bar.setAccessible(true);
        bar.set(null, null); // it keeps the views of the activity it was made for
    }

    @After
    public void tearDown() {
        server.stop();
    }

    static ShadowWebView tab() {
        return shadowOf((WebView) AppState.mainWebView);
    }

    /** Opens a page from a VIEW intent and plays the host's page events for it. */
    BrowserActivity open(String page) throws Exception {
        String url = PageService.pageUrl(page);
        activity = (BrowserActivity) AppRun.launch(url);
        AppRun.run(300);
        finish(url);
        return activity;
    }

    static void finish(String url) {
        WebView wv = AppState.mainWebView;
        tab().getWebViewClient().onPageStarted(wv, url, null);
        tab().getWebChromeClient().onProgressChanged(wv, 100);
        tab().getWebViewClient().onPageFinished(wv, url);
        AppRun.run(100);
    }

    /** Hands the activity the intent the app started for it, as the singleTask system does. */
    static void deliver(Activity target, Intent intent) {
        Instrumentation in = new Instrumentation();
        in.callActivityOnPause(target);
        in.callActivityOnNewIntent(target, intent);
        in.callActivityOnResume(target);
        AppRun.run(300);
    }

    @Test
    public void a1ViewIntentLoadsThePageWithTheAppHeaders() throws Exception {
        String url = PageService.pageUrl("index.html");
        activity = (BrowserActivity) AppRun.launch(url);
        AppRun.run(500);
        assertTrue(activity.isBrowserShowing());
        assertEquals(url, tab().getLastLoadedUrl());
        assertNotNull(tab().getLastAdditionalHttpHeaders().get("t-ua"));
        assertTrue(AppState.mainWebView.getSettings().getUserAgentString().length() > 0);
    }

    @Test
    public void a2TypedWordsInUrlEntryOpenTheSearch() throws Exception {
        open("index.html");
        activity.findViewById(R.id.browser_title_text).performClick();
        Intent entry = shadowOf(activity).getNextStartedActivity();
        assertEquals(InputUrlActivity.class.getName(), entry.getComponent().getClassName());
        InputUrlActivity input = Robolectric.buildActivity(InputUrlActivity.class, entry).setup().get();
        EditText edit = input.findViewById(R.id.inputurl_input_edit);
        edit.setText("hello world");
        input.findViewById(R.id.inputurl_input_btn).performClick();
        assertTrue(input.isFinishing());
        deliver(activity, shadowOf(input).getNextStartedActivity());
        String loaded = tab().getLastLoadedUrl();
        assertTrue(loaded, loaded.contains("hello") && loaded.startsWith("http"));
    }

    @Test
    public void a2TypedTextInUrlEntryStaysAfterPauseAndResume() throws Exception {
        open("index.html");
        activity.findViewById(R.id.browser_title_text).performClick();
        Intent entry = shadowOf(activity).getNextStartedActivity();
        org.robolectric.android.controller.ActivityController<InputUrlActivity> input =
                Robolectric.buildActivity(InputUrlActivity.class, entry).setup();
        EditText edit = input.get().findViewById(R.id.inputurl_input_edit);
        edit.setText("hello world");
        input.pause().resume();
        AppRun.run(100);
        assertEquals("hello world", edit.getText().toString());
    }

    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void a3SearchPageSuggestsFromServerKeepsAndClearsHistory() throws Exception {
        open("index.html");
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_SEARCH, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_SEARCH)));
        assertTrue(activity.guidePage.isShowing());
        BrowserMenu.searchInput.setText("bro");
        AppRun.run(1500);
        assertEquals("bro", PageService.lastHit(PageService.SUGGEST).json().optString("wd"));
        ListView list = activity.findViewById(R.id.search_list);
        assertTrue(list.getAdapter().getCount() > 0);
        assertEquals(1, ((TextView) activity.findViewById(R.id.search_button)).getLineCount()); // "Search" whole
        // the engine list: the last engine takes the search
        activity.guidePage.rootView.findViewById(R.id.input_img_layout).performClick();
        android.view.ViewGroup engines = (android.view.ViewGroup) ((android.widget.PopupWindow) field(activity.guidePage, "enginePopup")).getContentView();
        View engine = engines.getChildAt(engines.getChildCount() - 1);
        String base = ((com.belrerio.android.browser.ui.search.SearchEngineInfo) engine.getTag(R.id.search_engine_tag_engine)).sourceUrl;
        engine.performClick();
        AppRun.run(200);
        activity.findViewById(R.id.search_button).performClick();
        AppRun.run(100);
        assertTrue(tab().getLastLoadedUrl(), tab().getLastLoadedUrl().replaceFirst("^https?://", "").startsWith(base.replaceFirst("^https?://", "") + "bro"));
        assertTrue(activity.guidePage.searchHistory.loadKeywords().contains("bro"));
        activity.onKeyDown(KeyEvent.KEYCODE_SEARCH, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_SEARCH));
        activity.guidePage.clearHistoryView.performClick();
        answer(AlertDialog.BUTTON_POSITIVE);
        assertTrue(activity.guidePage.searchHistory.loadKeywords().isEmpty());
    }

    @Test
    public void a4PageTitleProgressBackForwardAndHistory() throws Exception {
        open("index.html");
        WebView wv = AppState.mainWebView;
        tab().getWebChromeClient().onReceivedTitle(wv, "Index page");
        assertEquals("Index page", AppState.currentTitle);
        tab().getWebChromeClient().onProgressChanged(wv, 40);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.browser_title_progress).getVisibility());
        finish(PageService.pageUrl("index.html"));
        assertEquals(View.GONE, activity.findViewById(R.id.browser_title_progress).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.browser_title_safe).getVisibility());
        assertTrue(history().contains(PageService.pageUrl("index.html")));
        // a second page in the tab: back returns to the first, forward to the second
        activity.openUrl(2, PageService.pageUrl("news.html"));
        finish(PageService.pageUrl("news.html"));
        tab().setCanGoBack(false); // its own history holds only the page (the host counts javascript: calls)
        activity.findViewById(R.id.browser_back).performClick();
        assertEquals(PageService.pageUrl("index.html"), AppState.mainWebView.tabState.url);
        activity.findViewById(R.id.browser_forward).performClick();
        assertEquals(PageService.pageUrl("news.html"), AppState.mainWebView.tabState.url);
        assertTrue(history().contains(PageService.pageUrl("news.html")));
    }

    static java.util.List<String> history() {
        return com.belrerio.android.browser.service.database.SiteDataStore.getInstance()
                .queryDistinctStrings("TB_History", new String[] {"url", "id"}, "id desc");
    }

    static Object field(Object o, String name) throws Exception {
        for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass()) {
            try {
                java.lang.reflect.Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(o);
            } catch (NoSuchFieldException e) {
                // up to the base class
            }
        }
        throw new NoSuchFieldException(name);
    }

    /** Taps a button of the latest dialog; its click arrives through the main looper. */
    static void answer(int which) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        AppRun.run(100);
    }

    /** The host's long press on the page at its current hit-test result. */
    static void longPress() {
        shadowOf((WebView) AppState.mainWebView).getOnLongClickListener().onLongClick(AppState.mainWebView);
    }

    static View popup(int id) {
        return BrowserTabController.popupWindow.getContentView().findViewById(id);
    }

    @Test
    public void a5FullscreenAndTitleDropdown() throws Exception {
        open("index.html");
        activity.browserPage.openInNewWindow(PageService.pageUrl("news.html"));
        // the menu's fullscreen item hides both bars; the small tab brings them back
        activity.onKeyUp(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
        menuItem(1, 3);
        assertEquals(View.GONE, activity.findViewById(R.id.browser_include_menu).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tabmenu_container).getVisibility());
        activity.findViewById(R.id.tabmenu_container).performClick();
        AppRun.run(100);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.browser_include_menu).getVisibility());
        // dropdown: close window
        activity.findViewById(R.id.browser_title_quickmenu).performClick();
        ListView items = (ListView) BrowserTabController.popupWindow.getContentView().findViewById(android.R.id.list);
        if (items == null) items = firstList(BrowserTabController.popupWindow.getContentView());
        items.performItemClick(null, 3, 3);
        assertEquals(1, TabManager.getInstance().getTabCount());
    }

    /** A finger drawn across the view from x0 to x1 in steps, ms apart. */
    static void swipe(View v, int x0, int x1, int steps, int ms) {
        long t = android.os.SystemClock.uptimeMillis();
        v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x0, 5, 0));
        for (int i = 1; i <= steps; i++) {
            v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + i * ms, android.view.MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / steps, 5, 0));
        }
        v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + (steps + 1) * ms, android.view.MotionEvent.ACTION_UP, x1, 5, 0));
        AppRun.run(200);
    }

    @Test
    public void a5SwipeOnBottomBarHidesBarsAndSwipeOnTabBringsThemBack() throws Exception {
        open("index.html");
        View flipper = activity.findViewById(R.id.browser_bottom_view);
        assertTrue(flipper.getWidth() > 0);
        assertEquals(flipper.getWidth(), flipper.getScrollX()); // the bar is its second page
        swipe(flipper, 10, flipper.getWidth() - 10, 6, 20);
        assertEquals(View.GONE, activity.findViewById(R.id.browser_include_menu).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tabmenu_container).getVisibility());
        assertTrue(AppState.isFullscreenMode);
        // a quick leftward swipe on the small tab leaves fullscreen, the bar back in view
        swipe(activity.findViewById(R.id.tabmenu_container), 40, 10, 1, 50);
        assertFalse(AppState.isFullscreenMode);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.browser_include_menu).getVisibility());
        assertEquals(flipper.getWidth(), flipper.getScrollX());
    }

    static ListView firstList(View v) {
        if (v instanceof ListView) return (ListView) v;
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                ListView l = firstList(((android.view.ViewGroup) v).getChildAt(i));
                if (l != null) return l;
            }
        }
        return null;
    }

    /** Taps item pos of menu group (0 first page, 1 settings page, 2 cloud page) in the shown main menu. */
    void menuItem(int group, int pos) throws Exception {
        Object menu = activity.browserPage.browserMenu;
        android.widget.GridView tabs = (android.widget.GridView) field(menu, "tabGrid");
        tabs.performItemClick((View) tabs.getItemAtPosition(group), group, group);
        String[] grids = {"firstPageGrid", "secondPageGrid", "thirdPageGrid"};
        android.widget.GridView grid = (android.widget.GridView) field(menu, grids[group]);
        grid.performItemClick(new View(activity), pos, pos);
        AppRun.run(100);
    }

    @Test
    public void a7MainMenuItemsRunTheirActions() throws Exception {
        open("index.html");
        activity.onKeyUp(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
        assertTrue(activity.browserPage.menuDialog.isShowing());
        // its title bar ends above its tabs, so the tabs and items show
        AppRun.run(100);
        View bar = activity.browserPage.browserMenu.contentView, tabs = (View) field(activity.browserPage.browserMenu, "tabGrid");
        int[] b = new int[2], t = new int[2];
        bar.getLocationOnScreen(b);
        tabs.getLocationOnScreen(t);
        assertTrue(tabs.getHeight() > 0 && b[1] + bar.getHeight() <= t[1]);
        menuItem(0, 5);
        assertEquals("com.belrerio.android.browser.ui.home.BookmarkHistoryMostvisitiedActivity",
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // fast-page buttons: the setting's dialog turns them on over the page
        activity.onKeyUp(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
        menuItem(1, 1);
        android.widget.CheckBox buttons = ShadowDialog.getLatestDialog().findViewById(R.id.fastpage_chk_btn);
        buttons.setChecked(!AppState.isFastPageBarEnabled);
        answer(AlertDialog.BUTTON_POSITIVE);
        assertEquals(AppState.isFastPageBarEnabled ? View.VISIBLE : View.GONE, activity.findViewById(R.id.browser_fast_page).getVisibility());
        assertEquals(String.valueOf(AppState.isFastPageBarEnabled), com.belrerio.android.browser.manager.SettingManager.getSettingValue(32));
        AppState.isFastPageBarEnabled = !AppState.isFastPageBarEnabled; // the settings store outlives the test
        com.belrerio.android.browser.manager.SettingManager.getInstance(activity).saveSettingValue(32, String.valueOf(AppState.isFastPageBarEnabled));
        activity.onKeyUp(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
        menuItem(2, 7);
        assertTrue(tab().getLastLoadData().data.contains("<html>"));
    }

    @Test
    public void a8LongPressImageLinkOpensNewWindowAndCopiesLink() throws Exception {
        open("index.html");
        String link = PageService.pageUrl("news.html");
        tab().setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.SRC_ANCHOR_TYPE, link));
        longPress(); // the host never answers requestFocusNodeHref: its message goes here, the href from the hit test
        activity.browserPage.messageHandler.obtainMessage(102).sendToTarget();
        AppRun.run(100);
        assertEquals(activity.getString(R.string.copy_link_address), ((TextView) popup(R.id.copy_link_address_text)).getText().toString());
        BrowserTabController.popupWindow.dismiss();
        tab().setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.IMAGE_ANCHOR_TYPE, link));
        longPress();
        assertEquals(activity.getString(R.string.copy_link_address), ((TextView) popup(R.id.copy_link_text)).getText().toString());
        popup(R.id.copy_link_layout).performClick();
        android.content.ClipboardManager cb = (android.content.ClipboardManager) activity.getSystemService(android.content.Context.CLIPBOARD_SERVICE);
        assertEquals(link, cb.getText().toString());
        longPress();
        popup(R.id.newWindow_layout).performClick();
        assertEquals(2, TabManager.getInstance().getTabCount());
        assertEquals(link, tab().getLastLoadedUrl());
    }

    @Test
    public void a9FindInPage() throws Exception {
        open("index.html");
        activity.onKeyUp(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
        menuItem(2, 5);
        View find = activity.findViewById(R.id.find_layout);
        assertEquals(View.VISIBLE, find.getVisibility());
        ((EditText) activity.findViewById(R.id.page_search_edit)).getText().append("Index");
        activity.findViewById(R.id.page_search_done).performClick();
        AppRun.run(300);
        // the host's WebView finds nothing, so the app says so
        assertEquals(activity.getString(R.string.page_not_found_txt), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void a10JsAlertAndConfirmAnswerThePage() throws Exception {
        open("index.html");
        final java.util.List<Boolean> answers = new java.util.ArrayList<>();
        android.webkit.JsResult.ResultReceiver page = r -> answers.add(r.getResult());
        android.webkit.WebChromeClient chrome = tab().getWebChromeClient();
        assertTrue(chrome.onJsConfirm(AppState.mainWebView, "u", "Sure?", new android.webkit.JsResult(page)));
        answer(AlertDialog.BUTTON_POSITIVE);
        android.webkit.JsResult refused = new android.webkit.JsResult(page), backed = new android.webkit.JsResult(page);
        assertTrue(chrome.onJsConfirm(AppState.mainWebView, "u", "Sure?", refused));
        answer(AlertDialog.BUTTON_NEGATIVE);
        assertTrue(chrome.onJsConfirm(AppState.mainWebView, "u", "Sure?", backed));
        ShadowDialog.getLatestDialog().cancel();
        AppRun.run(100);
        assertTrue(chrome.onJsAlert(AppState.mainWebView, "u", "Hi", new android.webkit.JsResult(page)));
        answer(AlertDialog.BUTTON_NEUTRAL);
        assertEquals(java.util.Arrays.asList(true, true), answers);
        assertTrue(shadowOf(refused).wasCancelled() && shadowOf(backed).wasCancelled());
        // a fullscreen video: Back closes it and the page stays
        final boolean[] hidden = {false};
        chrome.onShowCustomView(new View(activity), () -> hidden[0] = true);
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(hidden[0]);
        assertFalse(activity.isFinishing());
        assertTrue(activity.isBrowserShowing());
    }

    @Test
    public void a11SpecialLinksGoToTheirApps() throws Exception {
        open("index.html");
        android.webkit.WebViewClient client = tab().getWebViewClient();
        assertTrue(client.shouldOverrideUrlLoading(AppState.mainWebView, "tel:10086"));
        assertEquals(Intent.ACTION_DIAL, shadowOf(activity).getNextStartedActivity().getAction());
        assertTrue(client.shouldOverrideUrlLoading(AppState.mainWebView, "mailto:a@b.example"));
        assertEquals(Intent.ACTION_SENDTO, shadowOf(activity).getNextStartedActivity().getAction());
        // streams and market links leave the page to other apps
        String page = tab().getLastLoadedUrl();
        assertTrue(client.shouldOverrideUrlLoading(AppState.mainWebView, "rtsp://127.0.0.1/v.3gp"));
        assertTrue(client.shouldOverrideUrlLoading(AppState.mainWebView, "market://details?id=x"));
        assertEquals(page, tab().getLastLoadedUrl());
    }

    @Test
    public void a12CloudFastProxyAndReadingPrefetchAndNextPageReader() throws Exception {
        open("index.html");
        PageService.clearHits();
        // the title dropdown's cloud-fast item reloads the page through the proxy, and back
        activity.findViewById(R.id.browser_title_quickmenu).performClick();
        firstList(BrowserTabController.popupWindow.getContentView()).performItemClick(null, 1, 1);
        assertTrue(tab().getLastLoadedUrl(), tab().getLastLoadedUrl().contains("url=TT01_"));
        activity.findViewById(R.id.browser_title_quickmenu).performClick();
        firstList(BrowserTabController.popupWindow.getContentView()).performItemClick(null, 1, 1);
        assertEquals(PageService.pageUrl("index.html"), tab().getLastLoadedUrl());
        // a book page is prefetched through the reading-mode service
        activity.openUrl(2, PageService.pageUrl("book/1-1.html"));
        AppRun.run(1500);
        assertTrue(PageService.hits(PageService.READING).stream().anyMatch(h -> h.body.contains("1-1.html")));
        assertTrue((AppState.mainWebView.tabState.flags & 2) != 0); // its reading_model header marks a book page
        // the page script finds a next-page link: the reader opens at this page
        finish(PageService.pageUrl("book/1-1.html"));
        com.belrerio.android.browser.manager.jsInterfaceManager.TianTianJsObjectManager tt =
                (com.belrerio.android.browser.manager.jsInterfaceManager.TianTianJsObjectManager) tab().getJavascriptInterface("tiantianObject");
        assertTrue(new org.json.JSONObject(tt.getClientInfo()).length() > 0);
        Object bridge = tab().getJavascriptInterface("tianTianVideo");
        ((com.belrerio.android.browser.manager.CloudJsBridge) bridge).onVideoDetected("1-2.html", "nextPage");
        AppRun.run(200);
        Intent reader = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.belrerio.android.browser.ui.reader.ReadModelActivity", reader.getComponent().getClassName());
        assertEquals(PageService.pageUrl("book/1-1.html"), AppState.readerPageUrl);
        Activity read = Robolectric.buildActivity(com.belrerio.android.browser.ui.reader.ReadModelActivity.class, reader).setup().get();
        AppRun.run(500);
        assertFalse(read.isFinishing());
    }

    @Test
    @org.robolectric.annotation.Config(shadows = com.belrerio.android.browser.host.ShadowCacheManager.class)
    public void a12WmlPageShownAsHtml() throws Exception {
        open("wap.txt");
        AppRun.run(500);
        ShadowWebView.LoadDataWithBaseURL shown = tab().getLastLoadDataWithBaseURL();
        assertNotNull(shown);
        assertEquals(PageService.pageUrl("wap.txt"), shown.baseUrl);
        assertTrue(shown.data, shown.data.contains("Hello WAP") && shown.data.contains("file:///android_asset/css/wml.css")
                && shown.data.contains(PageService.pageUrl("news.html")));
        assertNotNull(tab().getJavascriptInterface("wap"));
    }

    @Test
    public void a13SaveImageFromPage() throws Exception {
        open("index.html");
        String img = PageService.pageUrl("img/logo.png");
        tab().setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.IMAGE_TYPE, img));
        PageService.clearHits();
        longPress();
        popup(R.id.browser_ll_saveImage).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("logo", ((EditText) dialog.findViewById(R.id.pageName)).getText().toString().replace(".png", ""));
        answer(AlertDialog.BUTTON_POSITIVE);
        // the download is listed under the typed name
        assertTrue(com.belrerio.android.browser.service.database.SiteDataStore.getInstance()
                .queryDistinctStrings("TB_DownloadItem", new String[] {"downUrl", "id"}, "id desc").contains(img));
    }

    /** The views with the id in the shown window list, by their tag (the window index). */
    static java.util.Map<Object, View> windowViews(int id) {
        java.util.Map<Object, View> out = new java.util.HashMap<>();
        java.util.ArrayList<View> found = new java.util.ArrayList<>();
        collect(ShadowDialog.getLatestDialog().getWindow().getDecorView(), id, found);
        for (View v : found) out.put(v.getTag(), v);
        return out;
    }

    /** Taps the windows button of the shown screen (browser or home bottom bar). */
    void showWindows() {
        (activity.isBrowserShowing() ? activity.findViewById(R.id.browser_window) : activity.homePage.bottomView.windowLayout).performClick();
        AppRun.run(100);
    }

    static void collect(View v, int id, java.util.List<View> out) {
        if (v.getId() == id) out.add(v);
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) collect(((android.view.ViewGroup) v).getChildAt(i), id, out);
        }
    }

    @Test
    public void a6WindowsNewSwitchAndClose() throws Exception {
        open("index.html");
        SelectionWebView first = AppState.mainWebView;
        showWindows();
        ShadowDialog.getLatestDialog().findViewById(R.id.bottom_addwindow_layout).performClick();
        AppRun.run(300);
        assertEquals(2, TabManager.getInstance().getTabCount());
        assertTrue(activity.isHomeShowing());
        // the list shows both windows; a thumbnail switches back to the page
        showWindows();
        java.util.Map<Object, View> thumbs = windowViews(R.id.window_intercept_image);
        assertEquals(2, thumbs.size());
        thumbs.get(0).performClick();
        AppRun.run(100);
        assertTrue(activity.isBrowserShowing());
        assertEquals(first, AppState.mainWebView);
        showWindows();
        windowViews(R.id.window_close_image).get(1).performClick();
        AppRun.run(300);
        assertEquals(1, TabManager.getInstance().getTabCount());
    }

    @Test
    public void a6WindowListClosedWithBackLeavesTheWindowButtonUsable() throws Exception {
        open("index.html");
        showWindows();
        ShadowDialog.getLatestDialog().onBackPressed();
        AppRun.run(100);
        assertTrue(activity.findViewById(R.id.browser_window).isEnabled());
    }

    // ---- rules the jobs rest on ----

    @Test
    public void ruleUrlFixing() throws Exception {
        open("index.html");
        String bare = PageService.pageUrl("news.html").substring("http://".length());
        activity.openUrl(2, "  " + bare + " ");
        assertEquals("http://" + bare, tab().getLastLoadedUrl());
        String https = PageService.pageUrl("index.html").replace("http:", "https:");
        activity.openUrl(2, https);
        assertEquals(https, tab().getLastLoadedUrl());
        // a scheme the page cannot load is not prefixed: it goes to its app
        activity.openUrl(2, "tel:10010");
        assertEquals(https, tab().getLastLoadedUrl());
        assertEquals("tel:10010", shadowOf(activity).getNextStartedActivity().getData().toString());
    }

    @Test
    public void ruleSpecialSchemes() throws Exception {
        open("index.html");
        android.webkit.WebViewClient client = tab().getWebViewClient();
        assertTrue(client.shouldOverrideUrlLoading(AppState.mainWebView, "wtai://wp/mc;10086"));
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:10086", dial.getData().toString());
        assertTrue(client.shouldOverrideUrlLoading(AppState.mainWebView, "sms:10086"));
        assertEquals("smsto", shadowOf(activity).getNextStartedActivity().getData().getScheme());
        assertTrue(client.shouldOverrideUrlLoading(AppState.mainWebView, "geo:0,0?q=x"));
        assertEquals(activity.getString(R.string.no_map_app), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertFalse(client.shouldOverrideUrlLoading(AppState.mainWebView, PageService.pageUrl("news.html")));
    }

    @Test
    public void ruleAtMostEightWindows() throws Exception {
        open("index.html");
        for (int i = 0; i < 7; i++) activity.browserPage.openInNewWindow(PageService.pageUrl("news.html"));
        assertEquals(8, TabManager.getInstance().getTabCount());
        // window.open from the page and the link menu's new window both stop at eight
        android.os.Message msg = android.os.Message.obtain(new android.os.Handler(android.os.Looper.getMainLooper()), 1,
                AppState.mainWebView.new WebViewTransport());
        assertFalse(tab().getWebChromeClient().onCreateWindow(AppState.mainWebView, false, true, msg));
        assertEquals(activity.getString(R.string.multi_window_max), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        tab().setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.IMAGE_ANCHOR_TYPE, PageService.pageUrl("index.html")));
        longPress();
        popup(R.id.newWindow_layout).performClick();
        assertEquals(8, TabManager.getInstance().getTabCount());
        activity.browserPage.closeCurrentTab();
        assertTrue(tab().getWebChromeClient().onCreateWindow(AppState.mainWebView, false, true, msg));
        assertEquals(8, TabManager.getInstance().getTabCount());
    }

    @Test
    public void ruleHistoryRecordedOnPageFinishOnly() throws Exception {
        open("index.html");
        String news = PageService.pageUrl("news.html"), book = PageService.pageUrl("book/index.html");
        activity.openUrl(2, news);
        assertFalse(history().contains(news));
        finish(news);
        assertTrue(history().contains(news));
        // seamless (no-trace) mode keeps no history
        AppState.isNoTraceMode = true;
        try {
            activity.openUrl(2, book);
            finish(book);
        } finally {
            AppState.isNoTraceMode = false;
        }
        assertFalse(history().contains(book));
    }
}
