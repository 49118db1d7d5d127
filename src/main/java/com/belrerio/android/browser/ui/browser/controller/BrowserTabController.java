package com.belrerio.android.browser.ui.browser.controller;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.http.SslError;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.belrerio.android.browser.R;
import com.belrerio.android.browser.appcontext.AppState;
import com.belrerio.android.browser.appcontext.FileTypes;
import com.belrerio.android.browser.manager.BrowserActionManager;
import com.belrerio.android.browser.manager.HistoryBookmarkManager;
import com.belrerio.android.browser.manager.HomeManager;
import com.belrerio.android.browser.manager.LaterViewManager;
import com.belrerio.android.browser.manager.TabManager;
import com.belrerio.android.browser.manager.tab.TabRestorer;
import com.belrerio.android.browser.manager.websettings.FastPageBar;
import com.belrerio.android.browser.manager.websettings.WebSettingsManager;
import com.belrerio.android.browser.module.DataRecord;
import com.belrerio.android.browser.module.SelectionWebView;
import com.belrerio.android.browser.module.TabController;
import com.belrerio.android.browser.module.TabHistoryStack;
import com.belrerio.android.browser.service.loader.PageLoader;
import com.belrerio.android.browser.service.storage.FileStorage;
import com.belrerio.android.browser.ui.browser.BrowserActivity;
import com.belrerio.android.browser.ui.browser.BrowserChromeClient;
import com.belrerio.android.browser.ui.browser.browserbottom.BrowserBottomBar;
import com.belrerio.android.browser.ui.browser.popup.TitleBarController;
import com.belrerio.android.browser.ui.download.BrowserDownloadListener;
import com.belrerio.android.browser.ui.popup.BrowserMenuDialog;
import com.belrerio.android.browser.ui.popup.ImageLinkPopup;
import com.belrerio.android.browser.ui.popup.LinkPopup;
import com.belrerio.android.browser.ui.popup.LongImagePopup;
import com.belrerio.android.browser.ui.popup.LongUnknownPopup;
import com.belrerio.android.browser.ui.popup.MultiWindowView;
import com.belrerio.android.browser.ui.reader.ReadModelActivity;
import com.belrerio.android.browser.util.BrowserUtils;
import com.belrerio.android.browser.util.DialogUtils;
import com.belrerio.android.browser.util.ProgressTask;
import com.belrerio.android.browser.util.WmlParseListener;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The browser screen: the page layout (title bar, web views, bottom bar) inside the activity's
 * root layout, the tab web views, their clients, the long-press popups, the main menu and the
 * message handlers. The title bar object stands under the names toolBar, toolbar, floatPanel,
 * pageController and bottomBar.
 */
public final class BrowserTabController {
    public static PopupWindow popupWindow;
    public static boolean pendingReload = false;
    /** Network type and subtype from the last connectivity change. */
    static String netType = "", netSubtype = "";

    public BrowserActivity activity;
    public Context appContext;
    public TabManager tabManager;
    public BrowserActionManager webManager;
    public Handler messageHandler = new MainMessageHandler(this);
    public Handler handler = new ControllerHandler(this);
    public Handler uiHandler = messageHandler;
    public TitleBarController toolBar, toolbar, floatPanel, pageController, bottomBar;
    public BrowserMenuDialog browserMenu;
    public MultiWindowView menuPanel, panelManager;
    public View.OnClickListener clickListener = new TabClickListener(this);
    public FrameLayout browserFrame, contentHolder, webViewContainer;
    public ViewGroup contentLayout;
    public String currentUrl, currentTitle, currentExtra, html5VideoScript;
    public WebView.HitTestResult hitTestResult;
    public Dialog menuDialog, guidanceDialog, pendingDialog;
    public TimerTask pendingTask;
    public Animation pushRightOutAnimation;
    public boolean returnToHome = false, mainPage = false;
    public WmlParseListener wmlParseListener = new PageStateListener(this);

    private final View pageLayout;
    private final BrowserBottomBar browserBottomBar;
    private final PageLoadingView loadingView;
    private final NetworkChangeReceiver networkReceiver = new NetworkChangeReceiver(this);
    private final Timer timer = new Timer();
    private final PageLoadListener loadListener = new PageLoadListener(this);
    private final View.OnLongClickListener longClickListener = new LongClickListener(this);
    private final BrowserChromeClient chromeClient;
    private final WebViewClient webViewClient = new TabWebViewClient();
    private LongUnknownPopup textMenu;
    private LongImagePopup imageMenu;
    private LinkPopup linkMenu;
    private ImageLinkPopup imageLinkMenu;
    private View customView;
    private WebChromeClient.CustomViewCallback customViewCallback;

    public BrowserTabController(FrameLayout root, BrowserActivity activity) {
        this.activity = activity;
        this.appContext = activity.getApplicationContext();
        this.contentHolder = root;
        tabManager = TabManager.getInstance();
        webManager = BrowserActionManager.getInstance();
        pageLayout = LayoutInflater.from(activity).inflate(R.layout.browser_page, root, false);
        root.addView(pageLayout);
        browserFrame = (FrameLayout) pageLayout.findViewById(R.id.browser_freme);
        webViewContainer = browserFrame;
        contentLayout = (ViewGroup) pageLayout.findViewById(R.id.browser_content);
        toolBar = new TitleBarController(activity, this, pageLayout);
        toolbar = floatPanel = pageController = bottomBar = toolBar;
        toolBar.titleText.setOnClickListener(new UrlInputClickListener(this));
        toolBar.windowButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                showWindows();
            }
        });
        browserBottomBar = new BrowserBottomBar(activity, this);
        loadingView = new PageLoadingView(activity, (RelativeLayout) pageLayout.findViewById(R.id.browser_loading_container), activity);
        loadingView.hide();
        chromeClient = new BrowserChromeClient(activity);
        // The splash creates it on the home path; a URL from an intent skips the splash.
        android.webkit.CookieSyncManager.createInstance(activity);
        panelManager = new MultiWindowView();
        activity.registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        timer.schedule(new RefreshTimerTask(this), 60000L, 600000L);
        if (AppState.isFullscreenMode || AppState.isFullscreenActive) {
            hideBottomBar();
        }
    }

    // ---- static helpers used by the activity and the listeners ----

    /** Upload finished: tells the page through its JS callback. */
    public static void callUploadCallback(String result) {
        runPageJs("uploadFinished('" + result + "')");
    }

    /** Upload progress text, e.g. "45%", into the page. */
    public static void callProgressJs(String progress) {
        runPageJs("uploadProgress('" + progress + "')");
    }

    private static void runPageJs(String js) {
        if (AppState.mainWebView != null && !AppState.mainWebView.isDestroyed) {
            AppState.mainWebView.loadUrl("javascript:" + js);
        }
    }

    /** While a video page plays, the volume keys scroll the page by a screen. */
    public static boolean handleVolumeKey(KeyEvent event) {
        SelectionWebView webView = AppState.mainWebView;
        if (webView == null) {
            return false;
        }
        if (event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_UP) {
            webView.pageUp(false);
        } else {
            webView.pageDown(false);
        }
        return true;
    }

    /** Losing the window focus while a fullscreen video shows stops it. */
    public static void stopVideoIfHidden(boolean hasFocus) {
        if (!hasFocus) {
            stopVideoPlayer();
        }
    }

    public static void stopVideoPlayer() {
        if (AppState.sharedActivity instanceof BrowserActivity) {
            BrowserTabController page = ((BrowserActivity) AppState.sharedActivity).browserPage;
            if (page != null && page.customView != null) {
                page.hideCustomView();
            }
        }
    }

    /** A swipe on the bottom bar asked to hide the bars: long-press popups go first. */
    public static void onHideRequested() {
        BrowserUtils.dismissPopup(popupWindow);
    }

    public static void updateNetworkInfo(String type, String subtype) {
        netType = type;
        netSubtype = subtype;
    }

    /** Starts the fake progress of a prefetched or parsed page. */
    public static void updateProgressBar(ProgressBar bar, SelectionWebView webView) {
        if (bar == null || webView == null) {
            return;
        }
        bar.setVisibility(View.VISIBLE);
        bar.setProgress(webView.loadProgress);
        if (webView.progressTask == null || webView.progressTask.getStatus() != AsyncTask.Status.RUNNING) {
            webView.progressTask = new ProgressTask(bar, webView);
            webView.progressTask.execute();
        }
    }

    public static void clearBrowsingHistory(BrowserActivity activity) {
        SelectionWebView webView = AppState.mainWebView;
        if (webView != null) {
            webView.clearHistory();
        }
        Toast.makeText(activity, R.string.clear_history_success, Toast.LENGTH_SHORT).show();
    }

    public static BrowserTabController getTextMenuHelper(BrowserTabController controller) {
        return controller;
    }

    public static BrowserTabController getImageMenuHelper(BrowserTabController controller) {
        return controller;
    }

    // ---- long-press popups ----

    public final PopupWindow createTextMenu(View parent, float x, float y) {
        if (textMenu == null) {
            textMenu = new LongUnknownPopup(activity, new ToolbarClickListener(this));
        }
        textMenu.updateTexts(activity);
        return textMenu.showAtPointTall(parent, x, y);
    }

    public final PopupWindow createImageMenu(View parent, float x, float y) {
        if (imageMenu == null) {
            imageMenu = new LongImagePopup(activity, new ImageMenuClickListener(this));
        }
        imageMenu.updateTexts(activity);
        return imageMenu.showAtPointTall(parent, x, y);
    }

    public final PopupWindow createLinkMenu(View parent) {
        if (imageLinkMenu == null) {
            imageLinkMenu = new ImageLinkPopup(activity, new LinkMenuClickListener(this));
        }
        imageLinkMenu.updateStrings(activity);
        imageLinkMenu.updateState(currentUrl, activity);
        return imageLinkMenu.showPopup(parent);
    }

    /** The href of a pressed link (102) or image link (200) arrived from requestFocusNodeHref. */
    public final void handleOnPageFinished(int what, Message msg) {
        Bundle data = msg.getData();
        String url = data == null ? null : data.getString("url");
        if (url == null && hitTestResult != null) {
            url = hitTestResult.getExtra();
        }
        if (url == null) {
            return;
        }
        currentUrl = url;
        currentTitle = data.getString("title");
        if (what == 102) {
            if (linkMenu == null) {
                linkMenu = new LinkPopup(activity, new MenuClickListener(this));
            }
            linkMenu.updateStrings(activity);
            linkMenu.updateState(url, activity);
            popupWindow = linkMenu.showAtPointTall(webViewContainer, SelectionWebView.lastTouchRawX, SelectionWebView.lastTouchRawY);
        } else {
            currentExtra = data.getString("src");
            if (currentExtra == null && hitTestResult != null) {
                currentExtra = hitTestResult.getExtra();
            }
            popupWindow = createLinkMenu(webViewContainer);
        }
    }

    // ---- visibility ----

    public final boolean isBrowserVisible() {
        return pageLayout.getVisibility() == View.VISIBLE || customView != null;
    }

    public final boolean isActive() {
        return isBrowserVisible();
    }

    /** Shows or hides the whole browser page (home and the search page cover it). */
    public final void setBottomVisibility(int visibility) {
        pageLayout.setVisibility(visibility);
        if (visibility != View.VISIBLE) {
            BrowserUtils.dismissPopup(popupWindow);
        }
    }

    public final void setBrowserVisibility(int visibility) {
        setBottomVisibility(visibility);
    }

    public final void setBarVisibility(int visibility) {
        setBottomVisibility(visibility);
    }

    /** Fullscreen: the title bar and bottom bar go, the small fullscreen tab stays. */
    public final void hideBottomBar() {
        browserBottomBar.includeMenu.setVisibility(View.GONE);
        browserBottomBar.tabMenuLayout.setVisibility(View.VISIBLE);
        toolBar.mainTitleLayout.setVisibility(View.GONE);
        toolBar.mainIdImage.setVisibility(View.VISIBLE);
    }

    public final void showBottomBar(boolean animate) {
        browserBottomBar.includeMenu.setVisibility(View.VISIBLE);
        browserBottomBar.tabMenuLayout.setVisibility(View.GONE);
        browserBottomBar.flipper.snapToCurrentPage();
        toolBar.mainIdImage.setVisibility(View.GONE);
        showToolbarAnimation(true);
        if (!animate) {
            toolBar.mainTitleLayout.clearAnimation();
        }
        browserBottomBar.refreshButtons();
    }

    public final void showToolbarAnimation(boolean show) {
        if (show) {
            toolBar.mainTitleLayout.setVisibility(View.VISIBLE);
            toolBar.titleLayout.setVisibility(View.VISIBLE);
            toolBar.mainTitleLayout.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.title_show_anim));
        } else {
            browserBottomBar.tabMenuLayout.setVisibility(View.VISIBLE);
            toolBar.mainIdImage.setVisibility(View.VISIBLE);
            toolBar.hideTitle();
        }
    }

    public final void enterMode(boolean animate) {
        if (animate) {
            showToolbarAnimation(false);
            browserBottomBar.includeMenu.setVisibility(View.GONE);
        } else {
            hideBottomBar();
        }
    }

    public final void exitMode(boolean animate) {
        showBottomBar(animate);
    }

    /** The fast-page buttons (setting 32, MenuHelper.toggleMenuOption) over the page. */
    public final void setSeamlessMode(boolean on) {
        if (on) {
            FastPageBar.getInstance(activity).show();
        } else {
            FastPageBar.getInstance(activity).hide();
        }
    }

    // ---- tabs and web views ----

    private SelectionWebView getCurrentWebView() {
        TabHistoryStack tab = tabManager.getTabCount() == 0 ? null : tabManager.getCurrentTab();
        return tab == null ? null : tab.getCurrentModule();
    }

    /** Gives a tab's web view the browser's settings, clients and JS objects. */
    private void setupWebView(SelectionWebView webView) {
        if (webView.isInitialized) {
            return;
        }
        webView.isInitialized = true;
        WebSettingsManager.getInstance().configure(webView);
        webView.setWebViewClient(webViewClient);
        webView.setWebChromeClient(chromeClient);
        webView.setDownloadListener(new BrowserDownloadListener(activity, webView));
        webView.setOnLongClickListener(longClickListener);
        BrowserActionManager.addJavascriptInterfaces(webView);
    }

    /** Shows webView as the only page in the container and makes it the main web view. */
    public final void switchCurrentWindow(FrameLayout container, SelectionWebView webView) {
        if (webView == null) {
            return;
        }
        setupWebView(webView);
        if (webView.getParent() != contentLayout) {
            BrowserActionManager.removeWebViewFromParent(webView);
            contentLayout.removeAllViews();
            contentLayout.addView(webView, new RelativeLayout.LayoutParams(-1, -1));
        }
        webView.setVisibility(View.VISIBLE);
        AppState.mainWebView = webView;
        if (webView.isPaused) {
            webView.onResume();
            webView.isPaused = false;
        }
        webView.requestFocus();
    }

    /** Page requested by the activity: null resumes the current page, "multipleWindow" shows it. */
    public final void resumeWithUrl(String url, boolean inCurrentTab) {
        setBottomVisibility(View.VISIBLE);
        setSeamlessMode(AppState.isFastPageBarEnabled);
        if (tabManager.getTabCount() == 0) {
            tabManager.createBlankTab(activity);
        }
        TabHistoryStack tab = tabManager.getCurrentTab();
        tab.isHomeShown = false;
        if (url == null || "multipleWindow".equals(url)) {
            switchCurrentWindow(webViewContainer, tab.getCurrentModule());
            BrowserActionManager.resumeWebTimers(AppState.mainWebView);
        } else {
            boolean newWindow = (!inCurrentTab || AppState.openWindowMode == 1) && tab.hasTabs() && tabManager.canAddTab();
            AppState.openWindowMode = 0;
            if (newWindow) {
                openInNewWindow(url);
            } else {
                openUrlInTabStack(tab, url);
            }
        }
        updateWebViewState();
    }

    /** Opens url as a new entry of the tab (dropping forward entries) and shows it. */
    public final void openUrlInTabStack(TabHistoryStack tab, String url) {
        if (tab == null || url == null) {
            return;
        }
        url = webManager.fixUrl(url);
        if (BrowserActionManager.handleSpecialScheme(url)) {
            return; // tel:, mailto: ... go to their apps and add no entry
        }
        if (!tab.hasTabs()) {
            tab.reset(url);
        } else {
            tab.addTab(new TabController(activity, url));
            // the new entry shows its own page (TabHistoryStack.getCurrentTab falls back to the
            // entry before one that does not)
            tab.getActiveTab().webView.isZoomEnabled = true;
        }
        tab.isHomeShown = false;
        tab.startUrl = url;
        SelectionWebView webView = tab.getCurrentModule();
        switchCurrentWindow(webViewContainer, webView);
        loadTabWebView(url, webView);
    }

    /** A new window in the background: it loads while the current page stays. */
    public final void openUrlInNewWebView(String url) {
        if (url == null || !tabManager.canAddTab()) {
            return;
        }
        TabHistoryStack tab = tabManager.createTabAt(activity, webManager.fixUrl(url), 0);
        tab.startUrl = tab.getCurrentModule().tabState.url;
        setupWebView(tab.getCurrentModule());
        loadTabWebView(tab.startUrl, tab.getCurrentModule());
    }

    public final void openInNewWindow(String url) {
        if (url == null) {
            return;
        }
        if (!tabManager.canAddTab()) {
            Toast.makeText(activity, R.string.multi_window_max, Toast.LENGTH_SHORT).show();
            return;
        }
        TabHistoryStack tab = tabManager.createTabAt(activity, webManager.fixUrl(url), 1);
        tab.startUrl = tab.getCurrentModule().tabState.url;
        switchCurrentWindow(webViewContainer, tab.getCurrentModule());
        loadTabWebView(tab.startUrl, tab.getCurrentModule());
        updateWebViewState();
    }

    /** After openUrlInNewWebView: tells the user the page opens in the background. */
    public final void openInBackground() {
        Toast.makeText(activity, R.string.open_background_success, Toast.LENGTH_SHORT).show();
        updateWindowState();
    }

    /** An upload's redirect page opens in the current tab. */
    public final void openBackgroundText(String url) {
        if (url != null) {
            openUrlInTabStack(tabManager.getCurrentTab(), url);
        }
    }

    /** Read later: keeps the link in the read-later list. */
    public final void openExternalLink(String url, String title) {
        if (url != null) {
            new LaterViewManager().addUrl(activity, url, title, true);
        }
    }

    public final void copyLinkAddress(String url) {
        if (url == null) {
            return;
        }
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setText(url);
        Toast.makeText(activity, R.string.copy_link_success, Toast.LENGTH_SHORT).show();
    }

    public final String getCurrentUrl() {
        SelectionWebView webView = getCurrentWebView();
        if (webView == null) {
            return "";
        }
        String url = webView.getUrl();
        if (url == null) {
            url = webView.getPageUrl();
        }
        return url == null ? "" : BrowserActionManager.decodeRedirectUrl(url);
    }

    public final String getCurrentTitle() {
        SelectionWebView webView = getCurrentWebView();
        String title = webView == null ? null : webView.getTitle();
        if (title == null && webView != null) {
            title = webView.tabState.title;
        }
        return title == null ? "" : title;
    }

    public final void startActivityWith(Context context, Class target, Bundle extras) {
        activity.startActivityWithExtras(context, target, extras);
    }

    /** Loads url in the tab's current web view, in the browser's mode (cloud fast, reading). */
    public final void loadTabUrl(TabHistoryStack tab, String url, String encoding) {
        loadUrlIntoWebView(url, tab.getCurrentModule(), encoding);
    }

    public final void loadTabWebView(String url, SelectionWebView webView) {
        loadUrlIntoWebView(url, webView, null);
    }

    public final void loadUrlIntoWebView(String url, SelectionWebView webView, String encoding) {
        if (webView == null || url == null) {
            return;
        }
        setupWebView(webView);
        if (encoding != null) {
            webView.getSettings().setDefaultTextEncodingName(encoding);
        }
        if (BrowserActionManager.handleSpecialScheme(url)) {
            return;
        }
        webView.tabState.url = url;
        webView.tabState.flags = 0;
        webView.loadProgress = 0;
        if ("http://helppage.example#help".equals(url)) {
            // The menu's help item: PageLoadListener builds the page for this URL.
            DataRecord help = new DataRecord();
            help.name = url;
            loadListener.onDataLoaded(webView, help);
            return;
        }
        String loadUrl = BrowserActionManager.applyModeToUrl(webView, url);
        webView.setLastUrl(loadUrl);
        BrowserActionManager.loadUrlWithHeaders(webView, loadUrl);
        webManager.preloadPage(webView);
    }

    /** The page finished: it goes into history and most visited. */
    public final void addHistoryRecord(SelectionWebView webView) {
        if (webView == null || webView.tabState.url == null || "".equals(webView.tabState.url)
                || webView.tabState.url.startsWith("javascript:") || webView.tabState.url.startsWith("about:")) {
            return;
        }
        if (!webView.isPrivateMode && !AppState.isNoTraceMode) {
            HomeManager.getHomeManagerObject().addHistoryUrl(webView);
        }
    }

    /** Results of the page script (video / RSS found): HTML5 video pages get the video JS. */
    public final void handleScriptResult(HashMap result) {
        if (result == null) {
            return;
        }
        Object webView = result.get("webView");
        if (webView instanceof SelectionWebView) {
            messageHandler.obtainMessage(130, webView).sendToTarget();
        }
    }

    /**
     * The page script found a next-page link: the forward button offers it, and with smart
     * read-ahead (setting 12) on, the reader opens at the shown page and reads on from there.
     */
    public final void handleNextPageUrl(SelectionWebView webView, String url) {
        TabController tc = tabManager.findItem(webView);
        if (tc != null) {
            tc.nextPage = url;
        }
        TabHistoryStack tab = tabManager.findTab(webView);
        if (tab != null) {
            tab.startUrl = webView.getPageUrl();
        }
        browserBottomBar.refreshButtons();
        toolBar.refreshDropdown();
        if (AppState.isSmartPrereadEnabled && webView == AppState.mainWebView && webView.getPageUrl() != null) {
            AppState.readerPageUrl = webView.getPageUrl();
            activity.startActivity(new Intent(activity, ReadModelActivity.class));
        }
    }

    public final void refreshContent() {
        DialogUtils.dismissDialog(pendingDialog);
        SelectionWebView webView = getCurrentWebView();
        if (webView != null) {
            webView.reload();
        }
    }

    /** The load-failure page's refresh link: loads the page again. */
    public final void restoreState() {
        SelectionWebView webView = getCurrentWebView();
        if (webView != null && webView.tabState.url != null) {
            loadTabWebView(webView.tabState.url, webView);
        }
    }

    public final void runPendingTask() {
        if (pendingTask != null) {
            pendingTask.run();
            pendingTask = null;
        }
    }

    public final void clearPendingLink() {
        currentUrl = null;
        currentExtra = null;
        hitTestResult = null;
    }

    public final void resetDialogState() {
        if (menuDialog != null && menuDialog.isShowing()) {
            menuDialog.dismiss();
        }
        if (browserBottomBar.menuOpened) {
            browserBottomBar.restoreButtons();
        }
    }

    public final void setNetworkState(boolean available) {
        if (!available) {
            Toast.makeText(activity, R.string.network_unavailable, Toast.LENGTH_SHORT).show();
        }
    }

    /** Reading-mode prefetch of a page: the page loader fetches it and PageLoadListener shows it. */
    public final void startPageRecord(String url, String tag, TabController tab, int start) {
        if (tab == null || tab.webView == null) {
            return;
        }
        PageLoader loader = new PageLoader();
        tab.webView.setPageLoader(loader);
        loader.setListener(loadListener);
        loader.load(tab.webView, url, start, tag);
    }

    public final void startBackgroundTask(String url, String tag, TabController tab, int start) {
        startPageRecord(url, tag, tab, start);
    }

    public final void startDownloadForWebView(String url, String mimeType, WebView webView) {
        new BrowserDownloadListener(activity, webView).onDownloadStart(url, null, null, mimeType, 0);
    }

    public final void showSdCardError() {
        Toast.makeText(activity, R.string.sdcard_not_exist, Toast.LENGTH_SHORT).show();
    }

    /**
     * A file picked for the page's upload (0 file manager, 1 camera) is handed to the page's
     * script, as HomeView.onUploadResult does for home.
     */
    public final void handleUploadSelection(int requestCode, int resultCode) {
        SelectionWebView webView = AppState.mainWebView;
        if (resultCode != android.app.Activity.RESULT_OK || webView == null) {
            return;
        }
        webView.loadUrl("javascript:" + FileStorage.readAssetText(activity, FileTypes.HTML5_VIDEO_SCRIPT));
        if (requestCode == 0) {
            AppState.pendingUploadFile = activity.getSharedPreferences("FileName", Context.MODE_PRIVATE).getString("filename", "");
        }
        String file = AppState.pendingUploadFile == null ? "" : AppState.pendingUploadFile.replace("\\", "\\\\").replace("'", "\\'");
        double size = BrowserUtils.getFileSizeKb(AppState.pendingUploadFile);
        if (requestCode == 0) {
            webView.loadUrl("javascript:tiantian.setUploadfile('" + file + "')");
            webView.loadUrl("javascript:tiantian.setUploadfileSize('" + size + "')");
            webView.loadUrl("javascript:doUpload('" + file + "')");
        } else if (requestCode == 1) {
            webView.loadUrl("javascript:doUploadCamera()");
            webView.loadUrl("javascript:tiantian.setUploadfilebycamera('" + file + "')");
            webView.loadUrl("javascript:tiantian.setUploadfilebycameraSize('" + size + "')");
        }
    }

    // ---- navigation ----

    /** Back button: stops a loading page, else goes back in the tab, else home. */
    public final void goBack() {
        SelectionWebView webView = getCurrentWebView();
        if (webView != null && browserBottomBar.loading) {
            webView.stopLoading();
            browserBottomBar.refreshBackButton();
            return;
        }
        TabHistoryStack tab = tabManager.getCurrentTab();
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else if (tab.canGoBack()) {
            tab.moveBack();
            switchCurrentWindow(webViewContainer, tab.getCurrentModule());
        } else {
            tab.hasForward = tab.hasTabs();
            activity.showHome(true);
            return;
        }
        updateWebViewState();
    }

    public final void goForward() {
        SelectionWebView webView = getCurrentWebView();
        TabHistoryStack tab = tabManager.getCurrentTab();
        TabController tc = tab.currentTab != null ? tab.currentTab : tab.getActiveTab();
        if (webView != null && webView.canGoForward()) {
            webView.goForward();
        } else if (tab.canGoForward()) {
            tab.moveForward();
            switchCurrentWindow(webViewContainer, tab.getCurrentModule());
        } else if (tc != null && tc.nextPage != null) {
            openUrlInTabStack(tab, tc.nextPage);
            tc.nextPage = null;
        }
        updateWebViewState();
    }

    public final void stopOrNavigate() {
        goBack();
    }

    public final void onSwipeLeft() {
        goForward();
    }

    public final void onSwipeRight() {
        goBack();
    }

    /** Reload: the page loads again in the browser's current mode (cloud fast or direct). */
    public final void performMenuAction() {
        SelectionWebView webView = getCurrentWebView();
        if (webView != null && webView.tabState.url != null && !"".equals(webView.tabState.url)) {
            loadTabWebView(webView.tabState.url, webView);
        } else if (webView != null) {
            webView.reload();
        }
    }

    /** The current web view can no longer draw (scrolled while hidden): rebuild it. */
    public final void recreateWebView() {
        SelectionWebView webView = getCurrentWebView();
        if (webView != null) {
            webView.isScrolling = false;
            webView.invalidate();
        }
    }

    public final void updateWebViewState() {
        TabHistoryStack tab = tabManager.getTabCount() == 0 ? null : tabManager.getCurrentTab();
        if (tab != null) {
            toolBar.setCurrentTab(tab);
            browserBottomBar.updateForwardState(tab);
        }
        browserBottomBar.refreshButtons();
        updateWindowState();
    }

    public final void updateWindowState() {
        webManager.updateWindowCount(browserBottomBar.windowNumText);
        if (toolBar.windowButton != null) {
            toolBar.windowButton.setText(String.valueOf(tabManager.getTabCount()));
        }
    }

    /** Shows home over the browser without touching the tabs. */
    public final void clearWebViews() {
        BrowserUtils.dismissPopup(popupWindow);
        SelectionWebView webView = getCurrentWebView();
        if (webView != null) {
            webView.onPause();
            webView.isPaused = true;
        }
    }

    /** Closes the current window; the next one (or home) shows. */
    public final void closeCurrentTab() {
        int index = tabManager.getCurrentIndex();
        tabManager.removeTab(index);
        if (tabManager.getTabCount() == 0) {
            tabManager.createBlankTab(activity);
            activity.showHome(false);
            return;
        }
        showTabAt(Math.min(index, tabManager.getTabCount() - 1));
    }

    /**
     * A window was closed in the window list: it goes, the selection keeps its window (or
     * moves back one from a closed last one), and the now current window shows.
     */
    public final void switchTabByIndex(Integer index) {
        int current = tabManager.getCurrentIndex();
        if (index < current || (index == current && index == tabManager.getTabCount() - 1)) {
            tabManager.setCurrentIndex(current - 1);
        }
        tabManager.removeTab(index);
        if (tabManager.getTabCount() == 0) {
            closeCurrentTab();
            return;
        }
        showTabAt(tabManager.getCurrentIndex());
        updateWindowState();
    }

    /** Shows the window at index: its page, or home for a home window. */
    private void showTabAt(int index) {
        if (!tabManager.isValidIndex(index)) {
            index = tabManager.getTabCount() - 1;
        }
        tabManager.setCurrentIndex(index);
        TabHistoryStack tab = tabManager.getCurrentTab();
        if (tab.isHomeShown || !tab.hasTabs()) {
            activity.showHome(false);
        } else {
            switchCurrentWindow(webViewContainer, tab.getCurrentModule());
            updateWebViewState();
        }
    }

    /** The window list; the window button is enabled again when it closes. */
    final void showWindows() {
        toolBar.button.setEnabled(false);
        Dialog dialog = HomeManager.getHomeManagerObject().showMultiWinsow(1, clickListener, panelManager);
        if (dialog == null) {
            toolBar.button.setEnabled(true);
            return;
        }
        dialog.setOnDismissListener(new DialogDismissListener(this));
        dialog.setOnCancelListener(new DialogCancelListener(this));
    }

    // ---- menu and keys ----

    public final boolean showOptionsMenu() {
        showMenu();
        return false;
    }

    public final void showMenu() {
        if (browserMenu == null) {
            browserMenu = new BrowserMenuDialog(activity, messageHandler, this);
            menuPanel = browserMenu;
        }
        menuDialog = pendingDialog = browserMenu.createDialog(activity);
        if (menuDialog != null) {
            menuDialog.setOnKeyListener(new KeyEventListener(this));
            final PopupDismissListener dismissListener = new PopupDismissListener(this);
            menuDialog.setOnDismissListener(new android.content.DialogInterface.OnDismissListener() {
                public void onDismiss(android.content.DialogInterface dialog) {
                    dismissListener.onDismiss(dialog);
                    browserBottomBar.restoreButtons();
                }
            });
            menuDialog.show();
        }
    }

    public final void openMenu() {
        showMenu();
    }

    public final void closeMenu() {
        if (browserMenu != null && browserMenu.isShowing()) {
            browserMenu.dismissWithAnimation();
        }
        browserBottomBar.restoreButtons();
    }

    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (customView != null) {
                hideCustomView();
            } else {
                goBack();
            }
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_SEARCH) {
            new MenuButtonClickListener(this).onClick(null);
            return true;
        }
        return false;
    }

    public final boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            showMenu();
            return true;
        }
        return keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_SEARCH;
    }

    // ---- lifecycle ----

    public final void onPause() {
        BrowserUtils.dismissPopup(popupWindow);
        SelectionWebView webView = getCurrentWebView();
        if (webView != null) {
            webView.onPause();
        }
    }

    /** Activity stopped: timers of the pages pause until the next resume. */
    public final void onStop() {
        BrowserActionManager.pauseWebTimers(AppState.mainWebView);
    }

    /** Configuration change: popups are placed for the old screen and go. */
    public final void onConfigChanged() {
        BrowserUtils.dismissPopup(popupWindow);
        if (browserMenu != null && browserMenu.isShowing()) {
            browserMenu.dismissWithAnimation();
        }
    }

    public final void releaseResources() {
        timer.cancel();
        try {
            activity.unregisterReceiver(networkReceiver);
        } catch (IllegalArgumentException e) {
            BrowserUtils.noOp();
        }
        BrowserUtils.dismissPopup(popupWindow);
    }

    // ---- chrome client hooks ----

    public final void updateProgress(WebView view, int progress) {
        SelectionWebView webView = (SelectionWebView) view;
        if (webView != AppState.mainWebView) {
            return;
        }
        webView.loadProgress = progress;
        toolBar.progressBar.setProgress(progress);
        if (progress >= 100) {
            toolBar.progressBar.setVisibility(View.GONE);
            browserBottomBar.refreshButtons();
        } else {
            toolBar.progressBar.setVisibility(View.VISIBLE);
            browserBottomBar.showStop();
        }
    }

    public final void updateTitle(WebView view, String title) {
        SelectionWebView webView = (SelectionWebView) view;
        if ("null".equalsIgnoreCase(title)) {
            return;
        }
        webView.tabState.title = title;
        if (!webView.isPrivateMode && !AppState.isNoTraceMode) {
            // the title names the page's history row and its most-visited row
            new HistoryBookmarkManager().saveHistory(title, webView.tabState.url, webView.tabState.flags);
            HomeManager.getHomeManagerObject().UpdateOneSiteTitle(webView.tabState.url, title);
        }
        if (webView == AppState.mainWebView) {
            AppState.currentTitle = title;
            toolBar.refresh();
        }
    }

    public final void showCustomView(View view, WebChromeClient.CustomViewCallback callback) {
        if (customView != null) {
            callback.onCustomViewHidden();
            return;
        }
        customView = view;
        customViewCallback = callback;
        contentHolder.addView(view, new FrameLayout.LayoutParams(-1, -1));
        pageLayout.setVisibility(View.INVISIBLE);
    }

    public final void hideCustomView() {
        if (customView == null) {
            return;
        }
        contentHolder.removeView(customView);
        customView = null;
        pageLayout.setVisibility(View.VISIBLE);
        if (customViewCallback != null) {
            customViewCallback.onCustomViewHidden();
            customViewCallback = null;
        }
    }

    /** window.open from a page: a new window whose view the WebView fills. */
    public final boolean createWindow(WebView view, boolean isUserAction, Message resultMsg) {
        if (!tabManager.canAddTab()) {
            Toast.makeText(activity, R.string.multi_window_max, Toast.LENGTH_SHORT).show();
            return false;
        }
        TabHistoryStack tab = tabManager.createTabAt(activity, "TTOnCreateWindow", 1);
        SelectionWebView webView = tab.getCurrentModule();
        switchCurrentWindow(webViewContainer, webView);
        WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
        transport.setWebView(webView);
        resultMsg.sendToTarget();
        updateWebViewState();
        return true;
    }

    public final void closeWindow() {
        closeCurrentTab();
    }

    public final Bitmap getVideoPoster() {
        return BrowserUtils.loadBitmap(R.drawable.main_loading);
    }

    public final View getVideoLoadingView() {
        return LayoutInflater.from(activity).inflate(R.layout.browser_pageloading_layout, null);
    }

    /** Page events of the tab web views. */
    private final class TabWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (BrowserActionManager.handleSpecialScheme(url)) {
                return true;
            }
            if (BrowserActionManager.isRtspUrl(url) || url.startsWith("market:")) {
                // streams go to the players, market links to the market app
                BrowserActionManager.openExternalUrl(url);
                return true;
            }
            SelectionWebView webView = (SelectionWebView) view;
            webView.tabState.url = url;
            webView.tabState.flags = 0;
            webView.setLastUrl(BrowserActionManager.applyModeToUrl(webView, url));
            if (!webView.getLastUrl().equals(url)) {
                BrowserActionManager.loadUrlWithHeaders(webView, webView.getLastUrl());
                return true;
            }
            return false;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            SelectionWebView webView = (SelectionWebView) view;
            webView.isLoadingFinished = false;
            webView.tabState.loading = true;
            if (webView.tabState.url == null || "".equals(webView.tabState.url)) {
                webView.tabState.url = BrowserActionManager.decodeRedirectUrl(url);
            }
            if (webView == AppState.mainWebView) {
                toolBar.showSafeIcon(false);
                browserBottomBar.showStop();
            }
            // Security check of the page (101/105 for the shown page, 103/104 for a background
            // window). A page found unsafe reloads with scripts off and is not checked again.
            if (webView.isJavascriptEnabled) {
                HashMap params = new HashMap();
                params.put("WEBVIEWITEM", tabManager.findItem(webView));
                params.put("URL", url);
                params.put("TYPE", Integer.valueOf(webView.tabState.type));
                params.put("ENTITY", webView.tabState.entity);
                (webView == AppState.mainWebView ? new SecurityCheckThread(BrowserTabController.this, url, webView, params)
                        : new StatusCheckThread(BrowserTabController.this, url, webView, params)).start();
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            SelectionWebView webView = (SelectionWebView) view;
            webView.isLoadingFinished = true;
            webView.tabState.loading = false;
            webView.tabState.flags = TabRestorer.restoreTab(webView, webManager, wmlParseListener);
            addHistoryRecord(webView);
            webManager.loadNightModeJs(webView);
            webManager.detectVideo(webView);
            if (webView == AppState.mainWebView) {
                toolBar.refresh();
                browserBottomBar.refreshButtons();
            }
        }

        @Override
        public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler authHandler, String host, String realm) {
            webManager.showHttpAuthDialog(authHandler, view, host, realm);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler errorHandler, SslError error) {
            webManager.showSslWarning(errorHandler, activity);
        }
    }
}
