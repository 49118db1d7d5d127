/*
 * Runs the browser's single activity and passes each lifecycle, key, menu and result callback to
 * the browser tabs, home view, guide menu or splash, whichever exists and shows. onCreate builds
 * the root layout and a blank tab, then picks the first screen from the launching intent: a search
 * link opens the guide menu, a URL opens the browser directly, and otherwise the splash appears.
 * The intent and url fields carry the pending launch request from onCreate and onNewIntent to
 * onResume, which routes it and clears them. Broadcast receivers live in AppState statics, so they
 * are registered only while those are null and are unregistered and nulled in onDestroy.
 */
package com.belrerio.android.browser.ui.browser;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.belrerio.android.browser.R;
import com.belrerio.android.browser.appcontext.AppState;
import com.belrerio.android.browser.connection.CloudBookmarkHandler;
import com.belrerio.android.browser.manager.UploadManager;
import com.belrerio.android.browser.module.UploadItem;
import com.belrerio.android.browser.manager.BrowserActionManager;
import com.belrerio.android.browser.manager.ConfigPrefs;
import com.belrerio.android.browser.manager.DataManager;
import com.belrerio.android.browser.manager.DeviceInfoManager;
import com.belrerio.android.browser.manager.HomeManager;
import com.belrerio.android.browser.manager.SettingManager;
import com.belrerio.android.browser.manager.TabManager;
import com.belrerio.android.browser.service.OOMAdjEmptyService;
import com.belrerio.android.browser.service.receiver.AccountAgentReceiver;
import com.belrerio.android.browser.service.receiver.CallMessageReceiver;
import com.belrerio.android.browser.service.receiver.NetworkReceiver;
import com.belrerio.android.browser.service.receiver.PackageReceiver;
import com.belrerio.android.browser.service.storage.FileStorage;
import com.belrerio.android.browser.ui.BrowserBaseActivity;
import com.belrerio.android.browser.ui.BrowserCallback;
import com.belrerio.android.browser.ui.browser.controller.BrowserTabController;
import com.belrerio.android.browser.ui.home.homeview.HomeLayout;
import com.belrerio.android.browser.ui.home.homeview.HomeView;
import com.belrerio.android.browser.ui.main.SplashView;
import com.belrerio.android.browser.ui.search.BrowserMenu;
import com.belrerio.android.browser.util.BrowserUtils;
import com.belrerio.android.browser.util.ReflectionUtil;

import java.util.Iterator;
import java.util.Set;

/**
 * Single activity that hosts the splash (mainPage), home (homePage), guide menu (guidePage) and
 * browser tabs (browserPage) inside rootLayout. Callbacks check the browser first, then home. When
 * AppState.isExitRequested is set, onCreate does no setup and onResume exits at once.
 */
public final class BrowserActivity extends BrowserBaseActivity implements BrowserCallback{
    /**
     * 顶层的容器布局
     */
    public FrameLayout rootLayout;
    public BrowserTabController browserPage;
    public HomeView homePage;
    public BrowserMenu guidePage;
    public SplashView mainPage;
    /**
     * Target URL taken from the launching intent by handleIntentData; onResume opens it in the
     * browser and sets it back to null.
     */
    public String url;
    /**
     * Launch intent not yet acted on; set from getIntent in onCreate or from onNewIntent, and
     * nulled once onResume has routed it or when it came from the recent-apps history.
     */
    public Intent intent;
    /**
     * Built once in onStop and kept so onStart can stop the same service.
     */
    private Intent emptyServiceIntent;
    private final String browsableCategory = "android.intent.category.BROWSABLE";
    /**
     * Set at the start of onCreate; initHome logs and reports the time elapsed since then.
     */
    private long startTime = 0;


    /**
     * Starts target by explicit class; a null extras bundle simply adds no extras.
     */
    @Override
    public final void startActivityWithExtras(Context ctx, Class target, Bundle extras) {
        Intent i = new Intent();
        i.setClass(ctx, target);
        if (extras != null) {
            i.putExtras(extras);
        }
        startActivity(i);
    }

    /**
     * A tab index from the UI: with the browser showing it switches to that tab, with home showing
     * it closes that window, and otherwise it is ignored.
     */
    @Override
    public final void onValueChanged(Integer i2) {
        if (isBrowserShowing()) {
            browserPage.switchTabByIndex(i2);
        } else if (isHomeShowing()) {
            homePage.closeWindow(i2);
        }
    }

    /**
     * pv names a page-view counter; the value "none" skips counting, and any other value is
     * counted together with the URL.
     */
    @Override
    public final void openUrlInBrowser(String pv, int wid, String urlstring) {
        if (!"none".equals(pv)) {
            HomeManager.getHomeManagerObject().addToPvCount(pv, urlstring);
        }
        if (homePage != null) {
            homePage.setHomeVisibility(8);
        }
        if (guidePage != null) {
            guidePage.setPageVisibility(8);
        }
        // Records AppState.homePageIndex on the current tab before the URL loads; skipped when
        // there is no current tab.
        if (TabManager.getInstance().getCurrentTab() != null) {
            TabManager.getInstance().getCurrentTab().homePageIndex = AppState.homePageIndex;
        }
        // The browser controller is created on first use and reused afterwards.
        if (browserPage == null) {
            browserPage = new BrowserTabController(rootLayout, this);
        }
        browserPage.resumeWithUrl(urlstring, true);
    }

    @Override
    public final void onPageEvent(String uploadUrl, String type, WebView originWebView) {
        // The page's uploadfile(url, type): the file it was handed (AppState.pendingUploadFile) is
        // posted to url; a cloud bookmark upload reports to CloudBookmarkHandler, others to the page.
        UploadItem item = new UploadItem(this);
        item.webView = originWebView;
        if ("cloudBookmarkFlag".equals(type)) {
            item.setHandler(CloudBookmarkHandler.getInstance());
        }
        UploadManager.getInstance(this).createTask(uploadUrl, AppState.pendingUploadFile, item);
    }

    /**
     * Expects browserPage and a current tab to be non-null, since both are used without checks.
     * Marks the tab as showing home and records whether it asked to go back, clears the browser's
     * web views, then makes the home view visible, creating it on first use.
     */
    public final void showHome(boolean isRequestBack) {
        TabManager.getInstance().getCurrentTab().isHomeShown = true;
        TabManager.getInstance().getCurrentTab().homeRequestBack = isRequestBack;
        browserPage.setBottomVisibility(4);
        browserPage.clearWebViews();
        if (homePage == null) {
            homePage = new HomeView(this, rootLayout);
        }
        homePage.setHomeVisibility(0);
        homePage.firstResume = false;
        AppState.isHistorySelectMode = true;
        homePage.onWindowReady();
    }

    /**
     * Delegates to the browser controller, so browserPage must already exist when this is called.
     */
    @Override
    public final void onPageFinished() {
        browserPage.showSdCardError();
    }

    @Override
    public final void onPageStarted(String url2) {
        BrowserTabController browserPage2 = browserPage;
        // callUploadCallback is static, so only url2 decides what it acts on.
        BrowserTabController.callUploadCallback(url2);
    }

    @Override
    public final void onUploadProgress(String url2) {
        BrowserTabController browserPage2 = browserPage;
        // callProgressJs is static and is driven by url2 alone.
        BrowserTabController.callProgressJs(url2);
    }

    @Override
    public final boolean dispatchKeyEvent(KeyEvent keyEvent) {
        if (isBrowserShowing()) {
            if (!AppState.isVolumeKeyPagingEnabled) {
                return super.dispatchKeyEvent(keyEvent);
            }
            // This applies only while the browser shows and AppState.isVolumeKeyPagingEnabled is set. Volume keys
            // (24 up, 25 down) go to handleVolumeKey on ACTION_DOWN (0), and every other action of
            // those keys is consumed without reaching super.
            if (keyEvent.getKeyCode() == 25 || keyEvent.getKeyCode() == 24) {
                return keyEvent.getAction() == 0 ? BrowserTabController.handleVolumeKey(keyEvent) : true;
            }
        }
        return super.dispatchKeyEvent(keyEvent);
    }

    /**
     * Closes the current tab while the browser shows; MainChromeClient
     * calls it when a page closes its window.
     */
    public final void closeCurrentTab() {
        if (isBrowserShowing()) {
            browserPage.closeCurrentTab();
        }
    }

    /**
     * Finishes startup: creates or reuses the home view, removes the splash loading view,
     * re-enables the guide flags when the stored shortcutVersion differs from the installed
     * versionname, then runs the home resume and reports the startup time.
     */
    public final void initHome() {
        BrowserUtils.loadModelFlag();
        BrowserUtils.enableFlagH();
        BrowserUtils.updateExternalStorageState();
        if (homePage == null) {
            homePage = new HomeView(this, rootLayout);
        }
        homePage.onWindowReady();
        // mainPage is nulled after its loading view is removed, so isMainShowing turns false and
        // the splash cannot be removed twice.
        if (mainPage != null) {
            mainPage.removeLoadingView();
            mainPage = null;
        }
        // A missing shortcutVersion reads as the empty default, and a missing versionname gives
        // null; either way equals fails and the guides are re-enabled. This method never writes
        // shortcutVersion.
        if (!ConfigPrefs.getInstance().getString("shortcutVersion", "").equals(FileStorage.loadSystemMap().get("versionname"))) {
            ConfigPrefs.getInstance().setBoolean("isShowHomeUserGide", true);
            ConfigPrefs.getInstance().setBoolean("isShowReadingGuidance", true);
            ConfigPrefs.getInstance().setBoolean("isShowBackForwardGuidance", true);
            ConfigPrefs.getInstance().setBoolean("isShowBrowserFunctionGuidance", true);
            ConfigPrefs.getInstance().setBoolean("isShowReadmodelGuide", true);
            ConfigPrefs.getInstance().setBoolean("showGuideNav", true);
            HomeLayout.scrollLocked = true;
            ConfigPrefs.getInstance().setString("version_atv", "1");
        }
        homePage.onResumeInit();
        ConfigPrefs.getInstance().setBoolean("showLeadPage", false);
        // Elapsed time since onCreate began, e.g. startTime 1000 and now 3500 give 2500 ms, which
        // is both logged and reported.
        long time = System.currentTimeMillis() - startTime;
        Log.e("SkyBrowser", "Sky Browser start consume: " + time);
        homePage.checkScanDay();
        homePage.reportStartTime(time);
    }

    /**
     * Each of these visibility checks is null-safe and returns false before its page is first
     * created.
     */
    public final boolean isBrowserShowing() {
        return browserPage != null && browserPage.isBrowserVisible();
    }

    public final boolean isHomeShowing() {
        return homePage != null && homePage.isVisible();
    }

    public final boolean isMainShowing() {
        return mainPage != null && mainPage.isLoadingVisible();
    }

    /**
     * The browser and home checks run independently, so a result reaches both pages if both report
     * visible; super runs last.
     */
    @Override
    protected final void onActivityResult(int requestCode, int resultCode, Intent intent2) {
        if (isBrowserShowing()) {
            browserPage.handleUploadSelection(requestCode, resultCode);
        }
        if (isHomeShowing()) {
            homePage.onUploadResult(requestCode, resultCode);
        }
        super.onActivityResult(requestCode, resultCode, intent2);
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Build.VERSION.SDK is the API level as a string; above 11 the new fontScale replaces the
        // value read from system settings in onCreate.
        if (Integer.parseInt(Build.VERSION.SDK) > 11) {
            AppState.fontScale = String.valueOf(newConfig.fontScale);
        }
        // Only pages that already exist are told of the change.
        if (homePage != null) {
            homePage.onConfigChanged();
        }
        if (browserPage != null) {
            browserPage.onConfigChanged();
        }
        if (guidePage != null) {
            guidePage.onConfigurationChanged(newConfig);
        }
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        // Taken before super so the startup time measured in initHome includes the base class
        // setup.
        startTime = System.currentTimeMillis();
        super.onCreate(savedInstanceState);
        // With an exit pending nothing past super.onCreate runs: no layout, tab or receivers.
        // onStop and onDestroy check the same flag.
        if (!AppState.isExitRequested) {
            intent = getIntent();
            // 1048576 is Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY; a launch from recent apps
            // drops the intent so its old URL or search is not replayed.
            if ((intent.getFlags() & 1048576) != 0) {
                intent = null;
            }
            // 1 is Window.FEATURE_NO_TITLE, which must be requested before setContentView below.
            requestWindowFeature(1);
            BrowserUtils.setPersistentFlag(this);
            AppState.sharedActivity = this;
            AppState.currentActivity = this;
            // The push start time is stored only once, while the preference is still empty.
            if ("".equals(ConfigPrefs.getInstance().getString("tiantian_push_starttime", ""))) {
                long time_millis = System.currentTimeMillis();
                // With getHour 23 the stamp moves back (hour - 22) hours plus getMinute minutes
                // and getSecond seconds: minute 10 and second 5 move it back 1 h 10 min 5 s, which
                // is 22:00:00 if these are clock fields.
                if (23 == BrowserUtils.getHour()) {
                    time_millis = (System.currentTimeMillis() - (BrowserUtils.getHour() - 22) * 60 * 60 * 1000) - (BrowserUtils.getMinute() * 60 * 1000) - (BrowserUtils.getSecond() * 1000);
                } else if (BrowserUtils.getHour() >= 0 && BrowserUtils.getHour() < 7) {
                    time_millis = (System.currentTimeMillis() - ((BrowserUtils.getHour() + 2) * 60 * 60 * 1000)) - (BrowserUtils.getMinute() * 60 * 1000) - (BrowserUtils.getSecond() * 1000);
                }
                ConfigPrefs.getInstance().setString("tiantian_push_starttime", time_millis + "");
            }
            // Rewritten on each launch that gets past the exit check, as "1#", the formatted date,
            // "#" and the current milliseconds.
            ConfigPrefs.getInstance().setString("tiantian_push", "1#" + BrowserUtils.getFormattedDate() + "#" + System.currentTimeMillis());
            AppState.fontScale = Settings.System.getString(getContentResolver(), "font_scale");
            // Every page view is built into this root layout, so it must exist before any page is
            // created.
            rootLayout = (FrameLayout) LayoutInflater.from(this).inflate(R.layout.home, null);
            setContentView(rootLayout);
            TabManager.getInstance().createBlankTab(this);
            BrowserUtils.clearPendingFlag();
            // A search link opens the guide menu in entry mode 4 and passes 8 to home and to the
            // browser bottom when they exist.
            if (consumeSearchIntent(intent)) {
                if (guidePage == null) {
                    guidePage = new BrowserMenu(rootLayout, this);
                }
                if (homePage != null) {
                    homePage.setHomeVisibility(8);
                }
                if (browserPage != null) {
                    browserPage.setBottomVisibility(8);
                }
                BrowserMenu.entryMode = 4;
                guidePage.setPageVisibility(0);
            } else {
                handleIntentData();
                // A URL from the intent skips the splash: views are cleared, the first-sync and
                // splash flags are set as if done, and the browser is created so that onResume
                // opens the URL.
                if (url != null) {
                    rootLayout.removeAllViews();
                    AppState.isFirstSyncDone = true;
                    AppState.isSplashShown = true;
                    browserPage = new BrowserTabController(rootLayout, this);
                    // The passive device report is sent at most once, because isTipEnabled is
                    // cleared before it.
                    if (AppState.isTipEnabled) {
                        AppState.isTipEnabled = false;
                        new DeviceInfoManager().reportPassive();
                    }
                } else {
                    mainPage = new SplashView(rootLayout, this);
                }
            }
            // 16777216 is WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, set only above API
            // 11.
            if (Build.VERSION.SDK_INT > 11) {
                getWindow().setFlags(16777216, 16777216);
            }
            // The account receiver goes on the application context; above API 4 it is registered
            // only when the reflective isOrderedBroadcast call returns false.
            if (AppState.isCloudPlusEnabled) {
                DataManager.getInstance();
                if (AppState.accountReceiver == null) {
                    AppState.accountReceiver = new AccountAgentReceiver();
                    if (Build.VERSION.SDK_INT > 4) {
                        if (!(Boolean) ReflectionUtil.invokeNoArgMethod(BroadcastReceiver.class, AppState.accountReceiver,
                                "isOrderedBroadcast")) {
                            getApplicationContext()
                                    .registerReceiver(AppState.accountReceiver, AccountAgentReceiver.getIntentFilter());
                        }
                    } else {
                        getApplicationContext()
                                .registerReceiver(AppState.accountReceiver, AccountAgentReceiver.getIntentFilter());
                    }
                }
            }
            // Each receiver is created and registered only while its AppState slot is null, so
            // another instance does not register it twice; onDestroy unregisters it and clears the
            // slot.
            if (AppState.callMessageReceiver == null) {
                AppState.callMessageReceiver = new CallMessageReceiver();
                registerReceiver(AppState.callMessageReceiver, CallMessageReceiver.getIntentFilter());
            }
            if (AppState.networkReceiver == null) {
                AppState.networkReceiver = new NetworkReceiver();
                registerReceiver(AppState.networkReceiver, NetworkReceiver.getIntentFilter());
            }
            if (AppState.packageReceiver == null) {
                AppState.packageReceiver = new PackageReceiver();
                registerReceiver(AppState.packageReceiver, PackageReceiver.getIntentFilter());
            }
        }
    }

    private boolean consumeSearchIntent(Intent intent2) {
        ConfigPrefs.getInstance().reload();
        if (intent2 == null || intent2.getDataString() == null || !intent2.getDataString().startsWith("http://search")) {
            return false;
        }
        this.intent.setData(null);
        return true;
    }

    /**
     * The BROWSABLE category marks the default browser, unless the data ends with the set-default
     * marker.
     */
    private void handleIntentData() {
        if (intent != null) {
            String data = intent.getDataString();
            if (data == null || !data.endsWith("#HWmini_SET_DEFAULT_Flag")) {
                Set<String> categories = intent.getCategories();
                if (categories != null) {
                    Iterator<String> it = categories.iterator();
                    while (true) {
                        if (!it.hasNext()) {
                            break;
                        } else if (browsableCategory.equals(it.next())) {
                            setDefaultBrowserFlag();
                            break;
                        }
                    }
                }
            }
            // Only a null url is filled from the data, so a pending URL is not overwritten by a
            // later intent.
            if (url == null) {
                url = data;
                if (url != null) {
                    // After fixUrl an empty result becomes about:blank, and a trailing desktop or
                    // set-default marker is cut at its last occurrence, e.g.
                    // "a.com#HWmini_Desktop_Flag" becomes "a.com". A plain VIEW intent marks the
                    // default browser unless isHistoryOpen is already set.
                    url = BrowserActionManager.getInstance().fixUrl(url);
                    if ("".equals(url)) {
                        url = "about:blank";
                    } else if (url.endsWith("#HWmini_Desktop_Flag")) {
                        url = url.substring(0, url.lastIndexOf("#HWmini_Desktop_Flag"));
                    } else if (url.endsWith("#HWmini_SET_DEFAULT_Flag")) {
                        url = url.substring(0, url.lastIndexOf("#HWmini_SET_DEFAULT_Flag"));
                    } else if ("android.intent.action.VIEW".equals(intent.getAction()) && !AppState.isHistoryOpen) {
                        setDefaultBrowserFlag();
                    }
                    // The data is cleared once read, so a later resume does not load the same URL
                    // again.
                    intent.setData(null);
                }
            }
        }
    }

    /**
     * Sets isHistoryOpen and pageIndex 1; the check comes right after the assignment, so
     * removeEditingTab runs on each call.
     */
    private static void setDefaultBrowserFlag() {
        AppState.isHistoryOpen = true;
        AppState.pageIndex = 1;
        if (AppState.isHistoryOpen) {
            TabManager.getInstance().removeEditingTab();
        }
    }

    /**
     * The menu goes to the browser first, then home, and otherwise to the default handling.
     */
    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        return isBrowserShowing() ? browserPage.showOptionsMenu() : isHomeShowing() ? homePage.shouldShowGuide() : super.onCreateOptionsMenu(menu);
    }

    @Override
    protected final void onDestroy() {
        super.onDestroy();
        // exitSystem runs only when onCreate did its setup, under the same isExitRequested check.
        if (!AppState.isExitRequested) {
            HomeManager.getHomeManagerObject().exitSystem(false);
        }
        // Each existing page then releases its own resources.
        if (browserPage != null) {
            browserPage.releaseResources();
        }
        if (homePage != null) {
            homePage.dismissAllDialogs();
        }
        if (guidePage != null) {
            guidePage.release();
        }
        // Unregistering and nulling each slot lets the next onCreate register a fresh receiver.
        if (AppState.callMessageReceiver != null) {
            unregisterReceiver(AppState.callMessageReceiver);
            AppState.callMessageReceiver = null;
        }
        if (AppState.networkReceiver != null) {
            unregisterReceiver(AppState.networkReceiver);
            AppState.networkReceiver = null;
        }
        if (AppState.packageReceiver != null) {
            unregisterReceiver(AppState.packageReceiver);
            AppState.packageReceiver = null;
        }
    }

    /**
     * Key presses go to the browser, then home, then the guide menu if it shows, else the default;
     * key releases go only to the browser.
     */
    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        return isBrowserShowing() ? browserPage.onKeyDown(keyCode, event) : isHomeShowing() ? homePage.onKeyDown(keyCode) : (guidePage == null || !guidePage.isShowing()) ? super.onKeyDown(keyCode, event) : guidePage.onKeyDown(keyCode);
    }

    @Override
    public final boolean onKeyUp(int keyCode, KeyEvent event) {
        return isBrowserShowing() ? browserPage.onKeyUp(keyCode, event) : super.onKeyUp(keyCode, event);
    }

    @Override
    protected final void onNewIntent(Intent newIntent) {
        super.onNewIntent(newIntent);
        // With no page showing, any new intent is kept; once home or the browser shows, an intent
        // launched from history (flag 1048576) is ignored and the previous one stays.
        if (!isHomeShowing() && !isBrowserShowing()) {
            this.intent = newIntent;
        } else if ((newIntent.getFlags() & 1048576) == 0) {
            this.intent = newIntent;
        }
    }

    @Override
    protected final void onPause() {
        // Pauses the browser and closes home popups; either page may not exist yet.
        super.onPause();
        if (browserPage != null) {
            browserPage.onPause();
        }
        if (homePage != null) {
            homePage.closePopups();
        }
    }

    @Override
    protected final void onResume() {
        super.onResume();
        // With isExitRequested set, resume only issues the exit action and skips all routing.
        if (AppState.isExitRequested) {
            HomeManager.getHomeManagerObject().homeaction("exit");
            return;
        }
        // Settings are read again on each resume. The night-mode value holds parts separated by
        // "$" and only the first is parsed, and Boolean.valueOf yields true only for "true" in any
        // case.
        AppState.isFlashPluginEnabled = Boolean.valueOf(SettingManager.getInstance(this).getSettingValue(36));
        AppState.isNightModeEnabled = Boolean.valueOf(SettingManager.getInstance(this).getSettingValue(10).split("\\$")[0]);
        AppState.isFastPageBarEnabled = Boolean.valueOf(SettingManager.getInstance(this).getSettingValue(32));
        AppState.isVolumeKeyPagingEnabled = Boolean.valueOf(SettingManager.getInstance(this).getSettingValue(321));
        AppState.isNoTraceMode = Boolean.valueOf(SettingManager.getInstance(this).getSettingValue(67));
        AppState.isSmartPrereadEnabled = Boolean.valueOf(SettingManager.getInstance(this).getSettingValue(12));
        // A search link reopens the guide menu, reset, and passes 8 to home and to the browser
        // bottom; entryMode keeps its previous value.
        if (consumeSearchIntent(intent)) {
            if (guidePage == null) {
                guidePage = new BrowserMenu(rootLayout, this);
            }
            guidePage.reset();
            if (homePage != null) {
                homePage.setHomeVisibility(8);
            }
            if (browserPage != null) {
                browserPage.setBottomVisibility(8);
            }
            guidePage.setPageVisibility(0);
        } else {
            handleIntentData();
            // Extras are read before intent is nulled below, so the guide checks further down can
            // still use them.
            Bundle extras = null;
            if (intent != null) {
                extras = intent.getExtras();
            }
            if (guidePage != null && guidePage.isShowing()) {
                guidePage.reset();
            }
            // The browser takes over when it already shows or a URL waits: lastUrl comes first and
            // resumes with true, then url with false, else null with true. Each URL is cleared
            // once used.
            if (isBrowserShowing() || lastUrl != null || url != null) {
                if (homePage != null) {
                    homePage.setHomeVisibility(8);
                }
                if (guidePage != null) {
                    guidePage.setPageVisibility(8);
                }
                if (browserPage == null) {
                    browserPage = new BrowserTabController(rootLayout, this);
                }
                if (lastUrl != null) {
                    browserPage.resumeWithUrl(lastUrl, true);
                    lastUrl = null;
                } else if (url != null) {
                    browserPage.resumeWithUrl(url, false);
                    url = null;
                } else {
                    browserPage.resumeWithUrl((String) null, true);
                }
                // browserExtra opens the guide menu in entry mode 2 over the browser.
                if (extras != null && extras.getBoolean("browserExtra")) {
                    if (guidePage == null) {
                        guidePage = new BrowserMenu(rootLayout, this);
                    }
                    BrowserMenu.entryMode = 2;
                    guidePage.reset();
                    guidePage.setPageVisibility(0);
                    browserPage.setBottomVisibility(8);
                }
                intent = null;
            }
            // While home shows, attention selects entry mode 3 and homeExtra mode 1; if both are
            // set, mode 1 is the one left.
            if (homePage != null && homePage.isVisible()) {
                homePage.onWindowReady();
                if (extras != null) {
                    if (extras.getBoolean("attention")) {
                        if (guidePage == null) {
                            guidePage = new BrowserMenu(rootLayout, this);
                        }
                        BrowserMenu.entryMode = 3;
                        guidePage.reset();
                        guidePage.setPageVisibility(0);
                        homePage.setHomeVisibility(8);
                    }
                    if (extras.getBoolean("homeExtra")) {
                        if (guidePage == null) {
                            guidePage = new BrowserMenu(rootLayout, this);
                        }
                        BrowserMenu.entryMode = 1;
                        guidePage.reset();
                        guidePage.setPageVisibility(0);
                        homePage.setHomeVisibility(8);
                    }
                }
            }
            // The intent is dropped after routing, so a resume without a new intent repeats none
            // of it.
            intent = null;
        }
    }

    @Override
    protected final void onStart() {
        // Stops the service started in onStop before the activity starts again; the intent is null
        // until onStop has run once on this instance.
        if (emptyServiceIntent != null) {
            stopService(emptyServiceIntent);
        }
        super.onStart();
    }

    @Override
    protected final void onStop() {
        super.onStop();
        if (browserPage != null) {
            browserPage.onStop();
        }
        if (homePage != null) {
            homePage.onStop();
        }
        // Not started when isExitRequested is set. The intent is built once and reused by onStart to
        // stop the service.
        if (!AppState.isExitRequested) {
            if (emptyServiceIntent == null) {
                emptyServiceIntent = new Intent();
                emptyServiceIntent.setClass(this, OOMAdjEmptyService.class);
            }
            startService(emptyServiceIntent);
        }
    }

    @Override
    public final void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // stopVideoIfHidden is static and receives the new focus state; it is called only while
        // the browser shows.
        if (isBrowserShowing()) {
            BrowserTabController browserPage2 = browserPage;
            BrowserTabController.stopVideoIfHidden(hasFocus);
        }
    }
}
