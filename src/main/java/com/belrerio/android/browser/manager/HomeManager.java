/*
 * Manages the browser's home-screen state and its exit path from one lazily created instance. It
 * keeps an in-memory list of frequently visited sites, loaded from TB_Frequently, updated on each
 * visit and written back on exit. It also saves open tabs as "unclosepage" history rows, counts
 * page views and submits them, and loads pages either directly or through PageLoader. It builds
 * the multi-window popup and the window-count badges, and shows the exit dialog. Exit runs in a
 * fixed order: the dialog, then exitSystem, which starts ExitThread, then exit, which saves state,
 * and killBackgroundProcesses ends the process.
 */
package com.belrerio.android.browser.manager;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Picture;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebIconDatabase;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belrerio.android.browser.R;
import com.belrerio.android.browser.appcontext.AppState;
import com.belrerio.android.browser.c2dm.CloudPlusService;
import com.belrerio.android.browser.c2dm.TiantianCloudService;
import com.belrerio.android.browser.manager.session.DownloadQueue;
import com.belrerio.android.browser.module.BaseItem;
import com.belrerio.android.browser.module.FavoriteItem2;
import com.belrerio.android.browser.module.HistoryItem;
import com.belrerio.android.browser.module.SelectionWebView;
import com.belrerio.android.browser.module.TabController;
import com.belrerio.android.browser.module.TabHistoryStack;
import com.belrerio.android.browser.module.UrlSection;
import com.belrerio.android.browser.module.LinkItem;
import com.belrerio.android.browser.proxy.ProxyHandler;
import com.belrerio.android.browser.proxy.ProxyImpl;
import com.belrerio.android.browser.proxy.Proxyable;
import com.belrerio.android.browser.service.TiantianC2DMService;
import com.belrerio.android.browser.service.database.SiteDataStore;
import com.belrerio.android.browser.service.loader.LoadListener;
import com.belrerio.android.browser.service.loader.PageLoader;
import com.belrerio.android.browser.service.request.DeviceStatsRequest;
import com.belrerio.android.browser.service.storage.CountingMap;
import com.belrerio.android.browser.service.storage.FileStorage;
import com.belrerio.android.browser.service.storage.FileStore;
import com.belrerio.android.browser.service.suggest.SuggestManager;
import com.belrerio.android.browser.ui.BrowserBaseActivity;
import com.belrerio.android.browser.ui.browser.BrowserActivity;
import com.belrerio.android.browser.ui.browser.controller.BrowserTabController;
import com.belrerio.android.browser.ui.home.homeattentionclient.AttentionHelper;
import com.belrerio.android.browser.ui.home.homeattentionclient.CountingHashMap;
import com.belrerio.android.browser.ui.home.homenav.HomeNavPresenter;
import com.belrerio.android.browser.ui.multiwindow.MultiWindowAdapter;
import com.belrerio.android.browser.ui.multiwindow.MultiWindowLayout;
import com.belrerio.android.browser.ui.popup.MultiWindowView;
import com.belrerio.android.browser.ui.search.SearchCategoryManager;
import com.belrerio.android.browser.util.BrowserUtils;
import com.belrerio.android.browser.util.DialogUtils;
import com.belrerio.android.browser.util.NavigationParser;
import com.belrerio.android.browser.util.ResourceTypeChecker;
import com.belrerio.android.browser.util.WmlParseListener;
import com.belrerio.android.browser.manager.websettings.UserAgentProvider;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Proxy;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;

/**
 * Most state lives in AppState statics and other singletons, so one instance coordinates them; the
 * constructor reads AppState.currentActivity, which must be set before the first
 * getHomeManagerObject call.
 */
public final class HomeManager
{
    /**
     * Notification id used by homeaction for the minimise notification and by cancelNotifycation;
     * both write the literal 10000 instead of this constant.
     */
    private static final int NOTIFYCATION_MINIMIZE = 10000;
    /**
     * Shared icon database; exit closes it only when AppState.isSearchVisible is set, and
     * addHistoryUrl retains icons for each page URL recorded.
     */
    public static final WebIconDatabase iconDatabase = WebIconDatabase.getInstance();
    /**
     * Static and assigned in both the constructor and popDialog, so every instance reads the same
     * ConfigPrefs object.
     */
    static ConfigPrefs spManager = null;
    public WebChromeClient myWebChromeClient = new BrowserChromeClient(this);
    public MultiWindowAdapter adapter;
    public AlertDialog exitDialog;
    public Animation muti_showAction;
    public Animation muti_hideAction;
    /**
     * Marker appended to a URL to record that the tab was in RSS mode (flag 1); setPreLoad strips
     * it again before loading. Other methods write the literal string instead of this constant.
     */
    public static final String RSS_FLAG = "#HWMINIRSS_RSS";
    /**
     * Parsed navigation sections shared across the app; getResolveDomData fills it lazily and
     * refills it when asked to force a reload.
     */
    public static ArrayList homeSubList = null;
    public static TextView bottom_window_muti_txt;
    public static int windowNum;
    /**
     * Rebuilt as a new list on each getHomeNavCache call, so references from earlier calls keep
     * their old contents.
     */
    public static List sortUrls = null;
    private final String CHARSET = "UTF-8";
    private SiteDataStore db = null;
    /**
     * In-memory copy of TB_Frequently, loaded ordered by count descending, capped at 100 entries
     * by addOrUpdateOneSite and written back in full by addFrequentlyCacheListToDB during exit.
     * Several methods synchronize on this list object itself.
     */
    private ArrayList frequentlySiteCacheList = null;
    TabManager tabManager = null;
    BrowserActionManager browserManager = null;
    /**
     * Same separator that addToPvCount writes as a literal to join the two parts of a count key.
     */
    private final char PV_KEY_URL_SPLITER = '|';
    /**
     * Equals the first threshold (5) at which addToPvCount submits statistics.
     */
    private final int PV_MAX_SIZE = 5;
    /**
     * Equals the literal 100 that addOrUpdateOneSite uses as the list cap.
     */
    private final int FREQUENTLY_VISIT_SITE_SIZE = 100;
    HistoryBookmarkManager historyManager = null;
    private final String TAG = "HomeManager";
    private final int OPEN_IN_BACKGROUND_JS = 6;
    private LoadListener preloadListener = new WebViewCallback(this);;
    WmlParseListener wmlParseListener = new WebLoadCallback(this);
    /**
     * Receives message 10 from dissMultiWindow, message 1 at the end of exit, and is handed to the
     * gallery in showMultiWinsow; ManagerHandler decides what each message does.
     */
    private Handler handler = new ManagerHandler(this);
    private static HomeManager homeManagerSingleton;
    RelativeLayout addwindowLayout;
    private RelativeLayout windowMutiLayout;
    private ImageView bottom_addwindow_img;
    private ImageView bottom_window_muti_img;
    private CheckBox exitDeleteMemory;
    private CheckBox exitDeleteHistory;
    /**
     * Exit progress dialog, built by popDialog and set back to null by resetDoubleProgressTag.
     */
    ProgressDialog dialogress;
    private View bottomView;
    private LinearLayout multiParent;
    LinearLayout multiGalleryFooter;
    MultiWindowView popupParent;
    private LinearLayout smallmultiParent;
    private LinearLayout multiGalleryParent;
    /**
     * Created once with multiParent and multiGalleryParent in showMultiWinsow and reused on later
     * calls.
     */
    private MultiWindowLayout multiGallery = null;
    private LayoutInflater inflater;
    private View exitView;
    Intent serviceIntent;
    private SuggestManager cacheHelper;
    private FileStore serialize;
    private ArrayList indexNavigationData;
    /**
     * Index passed to the last showMultiWinsow call, kept for the listeners that receive this
     * manager.
     */
    int multiIndex;

    private View.OnClickListener addwindowOnClickListener = new MultiWindowToggleClickListener(this);
    
    private View.OnClickListener windowMutioClickListener = new DismissWindowClickListener(this);

    private DialogInterface.OnKeyListener keyListener = new MenuKeyListener(this);
    
    /**
     * Order matters: the helper singletons come first, then the frequent-site list is read from
     * the database, then the counters are restored from the files exit writes. The bottom view and
     * animations use AppState.currentActivity, so it must not be null here.
     */
    private HomeManager()
    {
        historyManager = new HistoryBookmarkManager();
        cacheHelper = SuggestManager.getInstance();
        spManager = ConfigPrefs.getInstance();
        browserManager = BrowserActionManager.getInstance();
        tabManager = TabManager.getInstance();
        db = SiteDataStore.getInstance();
        // Rows come sorted by count descending, so the end of the list holds the least-visited
        // sites, the entry addOrUpdateOneSite overwrites once the cap is reached.
        frequentlySiteCacheList = (ArrayList)db.queryFull("TB_Frequently", null, null, null, "count desc", null, FavoriteItem2.class);
        serialize = new FileStore();
        AppState.countingMap = FileStore.loadCountMap();
        AttentionHelper.pvStats = FileStore.loadStatsMap();
        // Restores the counter that exit saves under the same directory and file name; a missing
        // file yields null, which gives a count of 0.
        Object en = FileStore.loadObject("pvcountext", "/pvstats.entranceserialize");
        if (en == null)
            AttentionHelper.emptyCount = 0;
        else
            AttentionHelper.emptyCount = ((Long)en).longValue();

        getBottomView();

        muti_showAction = AnimationUtils.loadAnimation(AppState.currentActivity, R.anim.multi_show_anim);
        muti_hideAction = AnimationUtils.loadAnimation(AppState.currentActivity, R.anim.multi_dismiss_anim);
    }

    /**
     * Cancels the minimise notification (id 10000) that homeaction posts; does nothing when no
     * activity is current.
     */
    public static void cancelNotifycation(Intent paramIntent)
    {
        if (AppState.currentActivity != null)
        {
            NotificationManager localNotificationManager = (NotificationManager)AppState.currentActivity.getSystemService("notification");
            localNotificationManager.cancel(10000);
        }
    }

    /**
     * Deletes every history row tagged "unclosepage". exit calls this just before
     * addUnclosedPagesToDB, so the table holds only the tabs open at the latest exit, not a
     * buildup from earlier ones.
     */
    private void clearUnclosedPages()
    {
        BrowserUtils.noOp();
        db.delete("TB_History", "sourceFlag=?", new String[] { "unclosepage" });
    }

    private void closeDatabase()
    {
        if (iconDatabase != null)
            iconDatabase.close();
    }

    /**
     * Only empties the SuggestManager caches; unlike destorySearchEngineLogo, it does not recycle
     * the bitmaps first.
     */
    private void destoryHomeImageResource()
    {
        if (SuggestManager.bitmapCache.size() > 0)
            SuggestManager.bitmapCache.clear();
        if (SuggestManager.drawableCache.size() > 0)
            SuggestManager.drawableCache.clear();
        if (SuggestManager.tiledDrawableCache.size() > 0)
            SuggestManager.tiledDrawableCache.clear();
    }

    /**
     * Each cached logo bitmap is recycled before the map is cleared, so nothing may still draw
     * these bitmaps once exit has called this.
     */
    private void destorySearchEngineLogo()
    {
        if (SearchCategoryManager.bitmapCache.size() > 0)
        {
            Iterator localIterator = SearchCategoryManager.bitmapCache.values().iterator();
            while (localIterator.hasNext())
            {
                Bitmap localDrawable = (Bitmap)localIterator.next();
                BrowserUtils.recycleBitmap(localDrawable);
            }
            SearchCategoryManager.bitmapCache.clear();
        }
    }

    /**
     * Normalises a URL so that the same site matches in the list: ensureScheme adds the scheme if
     * needed, and then one trailing slash is removed. For example "a.com/" becomes the ensured
     * form of "a.com" with no slash. The visit time is also stamped as now.
     */
    private void formatFreUrl(FavoriteItem2 paramFavoriteItem2)
    {
        paramFavoriteItem2.url = SearchAssociateHelper.ensureScheme(paramFavoriteItem2.url).trim();
        if (paramFavoriteItem2.url.endsWith("/"))
            paramFavoriteItem2.url = paramFavoriteItem2.url.substring(0, -1 + paramFavoriteItem2.url.length());
        paramFavoriteItem2.time = BrowserUtils.currentDateTime();
    }

    /**
     * Lazy singleton: the first call runs the constructor, with all its loading, and later calls
     * return the same object.
     */
    public static HomeManager getHomeManagerObject()
    {
        if (homeManagerSingleton == null)
            homeManagerSingleton = new HomeManager();
        return homeManagerSingleton;
    }

    /**
     * Parses the navigation data only when none is cached or when a reload is forced. A forced
     * reload also clears AppState.isNavigationUpdated. Each parse disables input association and
     * clears HomeNavPresenter's tag cache, so stale tags are not shown for new sections.
     */
    private void getResolveDomData(boolean paramBoolean)
    {
        if ((homeSubList == null) || (paramBoolean))
        {
            homeSubList = NavigationParser.loadNavigation(AppState.currentActivity.getApplicationContext());
            cacheHelper.disableInputAssociate();
            HomeNavPresenter.tagCache.clear();
            if (paramBoolean)
                AppState.isNavigationUpdated = false;
        }
    }

    /**
     * Submits the counter map with a device id, the "dc" and "versionname" values from the saved
     * system map, today's date as yyyy/MM/dd, and Build.MODEL. Null or empty maps and a missing
     * activity send nothing. JSON or encoding failures are swallowed, so callers never see an
     * error and the counts are not reset here.
     */
    private void sendPv(HashMap paramHashMap)
    {
        if ((paramHashMap != null) && (paramHashMap.size() > 0))
        {
            if (BrowserUtils.isNull(AppState.currentActivity))
                return;
            TelephonyManager localTelephonyManager = (TelephonyManager)AppState.currentActivity.getApplicationContext().getSystemService("phone");
            String str1;
            // The telephony device id is used when present; otherwise the Wi-Fi MAC, or the
            // literal "MAC is null" when that is also missing.
            if (localTelephonyManager.getDeviceId() == null)
            {
                WifiManager localWifiManager = (WifiManager)AppState.currentActivity.getApplicationContext().getSystemService("wifi");
                WifiInfo localWifiInfo = localWifiManager.getConnectionInfo();
                if (localWifiInfo.getMacAddress() == null)
                    str1 = "MAC is null";
                else
                    str1 = localWifiInfo.getMacAddress();
            }
            else
            {
                str1 = localTelephonyManager.getDeviceId();
            }
            HashMap localHashMap = FileStorage.loadSystemMap();
            String str2 = (String)localHashMap.get("dc");
            String str3 = (String)localHashMap.get("versionname");
            Date localDate = new Date();
            SimpleDateFormat localSimpleDateFormat = new SimpleDateFormat("yyyy/MM/dd");
            String str4 = localSimpleDateFormat.format(localDate);
            String str5 = Build.MODEL;
            DeviceStatsRequest localDeviceStatsRequest = new DeviceStatsRequest(str1, str2, str3, str4, str5, paramHashMap);
            try
            {
                localDeviceStatsRequest.submit(localDeviceStatsRequest.buildJson());
            }
            catch (JSONException localJSONException)
            {
                localJSONException.toString();
                BrowserUtils.noOp();
            }
            catch (UnsupportedEncodingException localUnsupportedEncodingException)
            {
                localUnsupportedEncodingException.toString();
                BrowserUtils.noOp();
            }
        }
    }

    /**
     * Chooses what to do with a page loaded without cache, based on tabState.flags. In a
     * reading-mode URL, i becomes 1 and is passed on to setPreLoad as the first mode bit.
     */
    final void setWebviewItemTypeOnNoCache(SelectionWebView paramSelectionWebView, ResourceTypeChecker paramResourceTypeChecker)
    {
    	BrowserActionManager localBrowserActionManager;
        UserAgentProvider.getInstance();
        boolean bool = UserAgentProvider.isReadingModelUrl(paramSelectionWebView.tabState.url);
        int i = 0;
        if (bool)
            i = 1;
        // Flag 4 without flag 128: set flag 128 and load the page again
        if ((BrowserUtils.matchesFlags(4, paramSelectionWebView.tabState.flags)) && (!BrowserUtils.matchesFlags(128, paramSelectionWebView.tabState.flags)))
        {
            // Setting flag 128 before reloading means the second pass skips this branch, so the
            // page is reloaded at most once. Example: flags 4 become 132, and setPreLoad is called
            // with modes i and 2, giving load mode 2, or 3 for reading-mode URLs.
            paramSelectionWebView.tabState.flags |= 128;
            localBrowserActionManager = browserManager;
            BrowserActionManager.stopAndClearWebView(paramSelectionWebView);
            setPreLoad(paramSelectionWebView.tabState.url, paramSelectionWebView, i, 2);
        }
        else if (BrowserUtils.matchesFlags(1, paramSelectionWebView.tabState.flags))
        {
            localBrowserActionManager = browserManager;
            BrowserActionManager.stopAndClearWebView(paramSelectionWebView);
            localBrowserActionManager = browserManager;
            localBrowserActionManager.showSubscribeDialog(paramResourceTypeChecker);
        }
        else
        {
            // Otherwise, reading-mode URLs are loaded again through PageLoader with mode 1, and
            // the view is made visible in every case.
            if (bool)
                setPreLoad(paramSelectionWebView.tabState.url, paramSelectionWebView, i, 0);
            paramSelectionWebView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Updates the cached title of the first frequent site whose trimmed URL equals the given one,
     * after one trailing slash is dropped to match formatFreUrl's form. A title equal to the
     * page-not-found string is ignored, and the search stops at the first match either way. Null
     * URLs and a null or empty list do nothing.
     */
    public final void UpdateOneSiteTitle(String paramString1, String paramString2)
    {
        if (paramString1 == null)
            return;
        if (paramString1.endsWith("/"))
            paramString1 = paramString1.substring(0, -1 + paramString1.length());
        if (!BrowserUtils.isNull(frequentlySiteCacheList))
        {
            int i = frequentlySiteCacheList.size();
            for (int j = 0; j < i; j++)
            {
                FavoriteItem2 localFavoriteItem2 = (FavoriteItem2)frequentlySiteCacheList.get(j);
                if (localFavoriteItem2.url.trim().equals(paramString1.trim()))
                {
                    if (!paramString2.equals(AppState.currentActivity.getApplicationContext().getResources().getString(R.string.page_not_found)))
                        localFavoriteItem2.title = paramString2;
                    return;
                }
            }
        }
    }

    /**
     * Replaces the whole TB_Frequently table: every row is deleted, then the cached list is
     * inserted. An empty or null list leaves the table empty.
     */
    public final void addFrequentlyCacheListToDB()
    {
        if (!BrowserUtils.isNull(db))
        {
            db.delete("TB_Frequently", (String)null, (String[])null);
            if ((frequentlySiteCacheList != null) && (frequentlySiteCacheList.size() > 0))
                db.insertAll("TB_Frequently", frequentlySiteCacheList);
        }
    }

    /**
     * RSS tabs (flag 1) are recorded with the RSS marker appended, so the history entry reopens in
     * RSS mode; the icon is retained under that same string.
     */
    public final void addHistoryUrl(SelectionWebView paramSelectionWebView)
    {
        if (paramSelectionWebView != null)
        {
            String str = null;
            if (BrowserUtils.matchesFlags(1, paramSelectionWebView.tabState.flags))
                str = paramSelectionWebView.tabState.url + "#HWMINIRSS_RSS";
            else
                str = paramSelectionWebView.tabState.url;
            addHistoryUrl(str);
            iconDatabase.retainIconForPageUrl(str);
        }
    }

    /**
     * AppState.isScrolling is treated as a one-shot tag: when set, this entry is recorded as
     * "historyinput" and the flag is cleared, so later entries go back to "historyother".
     */
    public final void addHistoryUrl(String paramString)
    {
        if (AppState.isScrolling)
        {
            historyManager.addHistory(paramString, "historyinput");
            AppState.isScrolling = false;
        }
        else
        {
            historyManager.addHistory(paramString, "historyother");
        }
    }

    /**
     * Records a visit: the URL is normalised and QuickLinkManager is told even in no-trace mode,
     * but only normal mode changes the cached list. Matching uses indexOf, so it follows
     * FavoriteItem2.equals. The list is locked, so concurrent callers update it one at a time.
     */
    public final void addOrUpdateOneSite(FavoriteItem2 paramFavoriteItem2)
    {
        synchronized (frequentlySiteCacheList)
        {
            if ((paramFavoriteItem2 != null) && (paramFavoriteItem2.url != null) && (!BrowserUtils.isNull(frequentlySiteCacheList)))
            {
                formatFreUrl(paramFavoriteItem2);
                QuickLinkManager.getInstance().recordVisit(paramFavoriteItem2);
                if (!AppState.isNoTraceMode)
                {
                    int i = frequentlySiteCacheList.indexOf(paramFavoriteItem2);
                    if (i != -1)
                    {
                        FavoriteItem2 localFavoriteItem22 = (FavoriteItem2)frequentlySiteCacheList.get(i);
                        // Counts are stored as strings, so each update parses and rewrites them;
                        // for example "3" becomes "4".
                        localFavoriteItem22.count = String.valueOf(1 + Integer.parseInt(localFavoriteItem22.count));
                        // A positive incoming quick-link count wins; otherwise the stored one goes
                        // up by one. For example, stored "3" with incoming "0" gives "4", while
                        // incoming "7" gives "7".
                        localFavoriteItem22.countForQuickLink = Integer.parseInt(paramFavoriteItem2.countForQuickLink) > 0 ? paramFavoriteItem2.countForQuickLink
                                : String.valueOf(1 + Integer.parseInt(localFavoriteItem22.countForQuickLink));
                        localFavoriteItem22.time = paramFavoriteItem2.time;
                    }
                    else
                    {
                        paramFavoriteItem2.countForQuickLink = Integer.parseInt(paramFavoriteItem2.countForQuickLink) > 0 ? paramFavoriteItem2.countForQuickLink
                                : String.valueOf(1 + Integer.parseInt(paramFavoriteItem2.countForQuickLink));
                        // Below 100 entries the new site is appended; at 100 it overwrites the
                        // last slot, so the size stays at 100. With the count-descending load
                        // order, that slot starts as the least-visited site.
                        if (frequentlySiteCacheList.size() < 100)
                        {
                            paramFavoriteItem2.count = "1";
                            frequentlySiteCacheList.add(paramFavoriteItem2);
                        }
                        else
                        {
                            paramFavoriteItem2.count = "1";
                            frequentlySiteCacheList.set(frequentlySiteCacheList.size() - 1, paramFavoriteItem2);
                        }
                    }
                }

            }
            return;
        }
    }

    /**
     * Increments the count for the key "paramString1|paramString2"; a null first part becomes the
     * text "null" through String.valueOf. The map's running total triggers a submission at 5 and
     * then at every multiple of 10 after it (10, 20, 30…), so counts 6 to 9 send nothing.
     */
    public final void addToPvCount(String paramString1, String paramString2)
    {
        String str1 = String.valueOf(paramString1) + '|' + paramString2;
        Integer localInteger = (Integer)AppState.countingMap.get(str1);
        if (localInteger == null)
            AppState.countingMap.putAndCount(str1, 1);
        else
            AppState.countingMap.putAndCount(str1, 1 + localInteger.intValue());
        int i = AppState.countingMap.getCount();
        // Send the statistics at the 5th count and then at every 10th
        if ((i == 5) || ((i > 5) && (i % 10 == 0)))
            sendPv(AppState.countingMap);
        AppState.countingMap.toString();
        BrowserUtils.noOp();
        String str2 = String.valueOf(i);
        BrowserUtils.noOp();
    }

    /**
     * Writes one "unclosepage" history row per open tab, using its current page's URL (or
     * about:blank), the RSS marker for flag-1 tabs, the title or the no_title string, and today's
     * date as yyyyMMdd. A single HistoryItem instance is refilled for each insert.
     */
    public final void addUnclosedPagesToDB()
    {
        List localList = tabManager.getTabs();
        if (!BrowserUtils.isNull(localList))
        {
            int i = localList.size();
            if (i > 0)
            {
                HistoryItem localHistoryItem = new HistoryItem();
                for (int j = 0; j < i; j++)
                {
                    TabHistoryStack localTabHistoryStack = (TabHistoryStack)localList.get(j);
                    TabController localTabController = localTabHistoryStack.getCurrentTab();
                    // A tab with no current page ends the whole loop, so the tabs after it are not
                    // saved.
                    if (BrowserUtils.isNull(localTabController))
                        return;
                    SelectionWebView localSelectionWebView = localTabController.webView;
                    if (localSelectionWebView != null)
                    {
                        String str1;
                        if (localSelectionWebView.tabState.url == null)
                            str1 = "about:blank";
                        else
                            str1 = localSelectionWebView.tabState.url;
                        localHistoryItem.url = str1;
                        if (BrowserUtils.matchesFlags(1, localSelectionWebView.tabState.flags))
                            localHistoryItem.url = (localHistoryItem.url + "#HWMINIRSS_RSS");
                        localHistoryItem.sourceFlag = "unclosepage";
                        String str2;
                        if (localSelectionWebView.tabState.title == null)
                            str2 = AppState.currentActivity.getString(R.string.no_title);
                        else
                            str2 = localSelectionWebView.tabState.title;
                        localHistoryItem.title = str2;
                        localHistoryItem.time = new SimpleDateFormat("yyyyMMdd").format(new Date());
                        db.insert("TB_History", localHistoryItem);
                    }
                }
            }
        }
    }

    /**
     * Resets the quick-link count of a cached site to "0"; sites that are not in the list are
     * ignored. The lookup goes through the singleton, which is this same list when called on the
     * singleton.
     */
    public final void clearCountForQuickLink(FavoriteItem2 paramFavoriteItem2)
    {
        int i = getHomeManagerObject().getFrequentlySiteCacheList().indexOf(paramFavoriteItem2);
        if (i != -1)
            ((FavoriteItem2)frequentlySiteCacheList.get(i)).countForQuickLink = "0";
    }

    /**
     * Replaces the list with a new empty one, so callers still holding the old list see none of
     * the later changes.
     */
    public final void clearFrequentlySiteCacheList()
    {
        frequentlySiteCacheList = new ArrayList();
    }

    public final void createWindowBg(Context paramContext, String paramString)
    {
        createWindowBg("none", paramContext, paramString);
    }

    /**
     * A source of "none" skips page-view counting; any other value counts the pair (source, URL).
     * In a BrowserActivity the tab controller is created on first use and the URL opens in a new
     * web view, and the window-count badge is then refreshed for any context.
     */
    public final void createWindowBg(String paramString1, Context paramContext, String paramString2)
    {
        if (!"none".equals(paramString1))
        {
            HomeManager localHomeManager1 = getHomeManagerObject();
            localHomeManager1.addToPvCount(paramString1, paramString2);
        }
        AppState.isTouchEnabled = false;
        if ((paramContext instanceof BrowserActivity))
        {
            BrowserActivity localBrowserActivity1 = (BrowserActivity)paramContext;
            if (localBrowserActivity1.browserPage == null)
            {
                BrowserActivity localBrowserActivity2 = (BrowserActivity)paramContext;
                localBrowserActivity2.browserPage = new BrowserTabController(localBrowserActivity2.rootLayout, (BrowserActivity)paramContext);
            }
            ((BrowserActivity)paramContext).browserPage.openUrlInNewWebView(paramString2);
        }
        showCurrentWindowNum();
    }

    /**
     * Removes the item from the "last_visited_site" cached list and shows a long toast confirming
     * the deletion.
     */
    public final void deleteOneUnclosedPageFromCache(BaseItem paramBaseItem)
    {
        if (paramBaseItem != null)
        {
            SuggestManager cacheHelper = this.cacheHelper;
            SuggestManager.removeListItem("last_visited_site", paramBaseItem);
            Toast.makeText(AppState.currentActivity.getApplicationContext(), AppState.currentActivity.getApplicationContext().getResources().getString(R.string.deleteSucess), 1).show();
        }
    }

    public final void dismissDialog_InManager()
    {
        DialogUtils.dismissDialog((Dialog) exitDialog);
    }

    /** After the exit progress dialog is dismissed: the next exit builds a fresh one. */
    final void resetDoubleProgressTag()
    {
        dialogress = null;
    }

    /**
     * Only acts while the popup's view is attached. The window button is disabled and the hide
     * animation started, and message 10 is posted to the handler with a 50 ms delay. setlistener
     * turns the button back on the next time the popup opens.
     */
    public final void dissMultiWindow()
    {
        if ((popupParent != null) && (popupParent.v != null))
        {
            windowMutiLayout.setEnabled(false);
            multiGalleryParent.startAnimation(muti_hideAction);
            handler.sendEmptyMessageDelayed(10, 50L);
            // In fullscreen mode, closing the popup also hides the bottom bars again: the browser
            // page's bar if fullscreen is active, and the home page's bar whenever the home page
            // exists.
            if ((AppState.isFullscreenMode) && (AppState.currentActivity != null) && ((AppState.currentActivity instanceof BrowserActivity)))
            {
                BrowserActivity localBrowserActivity = (BrowserActivity)AppState.currentActivity;
                if ((AppState.isFullscreenActive) && (localBrowserActivity.browserPage != null))
                    localBrowserActivity.browserPage.hideBottomBar();
                if (localBrowserActivity.homePage != null)
                    localBrowserActivity.homePage.setBottomVisible(false);
            }
        }
    }

    /**
     * Final exit work, run with the flag given to exitSystem. Statistics are uploaded first, then
     * activities and services are stopped, and then state is saved in this order: preferences,
     * downloads, unclosed pages, history, frequent sites, counters and images. Message 1 goes to
     * the handler last.
     */
    public final void exit(boolean fromDialog)
    {
        FollowTimeTracker.getInstance().uploadFollowTime();
        AppCenterManager.getInstance().reportAll();

        if (AppState.mainActivity != null)
            AppState.mainActivity.finish();

        if (AppState.currentActivity != null)
            try
            {
                // Only one cloud service is stopped, selected by AppState.isCloudPlusEnabled; a
                // SecurityException from stopService is swallowed so that the rest of exit still
                // runs.
                if (AppState.isCloudPlusEnabled)
                {
                    if (AppState.currentActivity.stopService(new Intent(AppState.currentActivity, CloudPlusService.class)))
                        BrowserUtils.noOp();
                    else
                        BrowserUtils.noOp();
                }
                else if(AppState.currentActivity.stopService(new Intent(AppState.currentActivity, TiantianCloudService.class)))
                    BrowserUtils.noOp();
                else
                    BrowserUtils.noOp();
            }
            catch(SecurityException e)
            {
                BrowserUtils.noOp();
            }

        if (AppState.isCloudPlusEnabled)
        {
            DataManager.getInstance();
            if (AppState.accountReceiver != null && AppState.currentActivity != null)
            {
                AppState.currentActivity.getApplicationContext().unregisterReceiver(AppState.accountReceiver);
                AppState.accountReceiver = null;
            }
        }

        BrowserUtils.noOp();
        if(BrowserUtils.isNull(spManager))
        {
            BrowserUtils.noOp();
        }

        spManager.setBoolean("isExitComplete", false);
        // Session length in milliseconds since AppState.lastSyncTime, stored as text. For example,
        // lastSyncTime 1000 and now 61000 store "60000". The start time is then reset to 0.
        spManager.setString("durTime", ""+(Calendar.getInstance().getTimeInMillis() - AppState.lastSyncTime));
        AppState.lastSyncTime = 0;
        if (DownloadQueue.getInstance().hasDownloading())
            DownloadQueue.getInstance().pauseAll2();
        BookmarkManager.clearCache();
        if ((iconDatabase != null) && (AppState.isSearchVisible))
        {
            closeDatabase();
            AppState.isSearchVisible = false;
        }
        // Clearing before inserting replaces the previous set of saved tabs instead of adding to
        // it.
        clearUnclosedPages();
        addUnclosedPagesToDB();
        AppState.mainWebView = null;
        SettingManager settingHelper = SettingManager.getInstance(AppState.currentActivity);
        // Setting 66 is stored as text and parsed; only the exact value "true" (any case) clears
        // the web cache.
        if(Boolean.parseBoolean(SettingManager.getSettingValue(66)))
        {
            settingHelper.clearWebCache();
        }

        // From the dialog, the checkbox decides whether history is cleared and its choice is saved
        // as EXIT_DELETE_HISTORY. Other exits reuse the last saved choice, which defaults to
        // keeping history.
        if (fromDialog)
        {
            if (exitDeleteHistory != null)
            {
                if (exitDeleteHistory.isChecked())
                {
                    historyManager.clearHistory();
                    spManager.setBoolean("EXIT_DELETE_HISTORY", true);
                }
                else
                {
                    spManager.setBoolean("EXIT_DELETE_HISTORY", false);
                }
            }
        }
        else
        {
            if(spManager.getBoolean("EXIT_DELETE_HISTORY", false)) historyManager.clearHistory();
        }
        addFrequentlyCacheListToDB();
        cacheHelper.clearAll();

        // Persist the page-view counters
        CountingMap localCountingMap = AppState.countingMap;
        // Written to pvcount.serialize in the private "pvcountext" directory (mode 0), the file
        // FileStore.loadCountMap is expected to restore at the next start. Any failure is
        // swallowed, and the streams are closed in finally.
        String countPath = AppState.currentActivity.getApplicationContext().getDir("pvcountext", 0).getAbsolutePath() + "/pvcount.serialize";
        FileOutputStream countFileOut = null;
        ObjectOutputStream countOut = null;
        try
        {
            File countFile = new File(countPath);
            if (!countFile.exists())
                countFile.createNewFile();
            countFileOut = new FileOutputStream(countPath);
            countOut = new ObjectOutputStream(countFileOut);
            countOut.writeObject(localCountingMap);
            countOut.flush();
        }
        catch (Exception e)
        {
            e.getLocalizedMessage();
            BrowserUtils.noOp();
        }
        finally
        {
            if (countOut != null)
            {
                try
                {
                    countOut.close();
                }
                catch (IOException e)
                {
                    e.getLocalizedMessage();
                    BrowserUtils.noOp();
                }
            }
            if (countFileOut != null)
            {
                try
                {
                    countFileOut.close();
                }
                catch (IOException e)
                {
                    e.getLocalizedMessage();
                    BrowserUtils.noOp();
                }
            }
        }

        // Persist the page-view statistics
        CountingHashMap localStats = AttentionHelper.pvStats;
        // Same pattern for the statistics map, written to pvstats.serialize, next to the entrance
        // counter that the constructor reads.
        String statsPath = AppState.currentActivity.getApplicationContext().getDir("pvcountext", 0).getAbsolutePath() + "/pvstats.serialize";
        FileOutputStream statsFileOut = null;
        ObjectOutputStream statsOut = null;
        try
        {
            File statsFile = new File(statsPath);
            if (!statsFile.exists())
                statsFile.createNewFile();
            statsFileOut = new FileOutputStream(statsPath);
            statsOut = new ObjectOutputStream(statsFileOut);
            statsOut.writeObject(localStats);
            statsOut.flush();
        }
        catch (Exception e)
        {
            e.getLocalizedMessage();
            BrowserUtils.noOp();
        }
        finally
        {
            if (statsOut != null)
            {
                try
                {
                    statsOut.close();
                }
                catch (IOException e)
                {
                    e.getLocalizedMessage();
                    BrowserUtils.noOp();
                }
            }
            if (statsFileOut != null)
            {
                try
                {
                    statsFileOut.close();
                }
                catch (IOException e)
                {
                    e.getLocalizedMessage();
                    BrowserUtils.noOp();
                }
            }
        }

        FileStore localFileStore3 = this.serialize;
        Long localLong = Long.valueOf(AttentionHelper.emptyCount);
        // Saves emptyCount as a Long under the same directory and name that the constructor reads
        // back.
        FileStore.saveObject(localLong, "pvcountext", "/pvstats.entranceserialize");
        AttentionHelper.saveDeletedColumns();
        DownloadTaskManager.cancelAllNotifications();

        destoryHomeImageResource();
        destorySearchEngineLogo();
        ConfigPrefs.getInstance();
        // Stores "0#", the formatted date and the current time in milliseconds, joined by "#",
        // under "tiantian_push".
        ConfigPrefs.setString("tiantian_push", "0#" + BrowserUtils.getFormattedDate() + "#" + System.currentTimeMillis());

        handler.sendEmptyMessage(1);
        NotificationManager localNotificationManager = (NotificationManager)AppState.currentActivity.getSystemService("notification");
        localNotificationManager.cancel(0);
    }

    /**
     * Pauses all web views before starting the exit sequence; AppState.isTipEnabled is set again
     * once the exit thread has been started.
     */
    public final void exitAction(boolean fromDialog)
    {
        WebViewLifecycle.getInstance();
        WebViewLifecycle.pauseWebViews();
        exitSystem(fromDialog);
        AppState.isTipEnabled = true;
    }

    /**
     * Starts TiantianC2DMService and keeps its intent so killBackgroundProcesses can stop it. It
     * then moves the task to the back with the "exit" action and hands fromDialog to ExitThread,
     * so the exit work runs off the calling thread.
     */
    public final void exitSystem(boolean fromDialog)
    {
        serviceIntent = new Intent();
        serviceIntent.setClass(AppState.currentActivity, TiantianC2DMService.class);
        AppState.currentActivity.startService(serviceIntent);
        homeaction("exit");
        ExitThread et = new ExitThread(this, fromDialog);
        et.start();
    }

    /**
     * Never returns null: a missing cache entry gives a new empty list, which is not stored in the
     * cache.
     */
    public final ArrayList getAllUnclosedPagesFromCache()
    {
        SuggestManager cacheHelper = this.cacheHelper;
        ArrayList arrayList = SuggestManager.getCachedList("last_visited_site");
        if(arrayList==null)
            arrayList = new ArrayList();
        return arrayList;
    }

    /**
     * Inflates the multi-window bottom bar once, from the constructor, and caches its views.
     * showMultiWinsow adds this same view to the popup, so it must not already have a parent
     * there.
     */
    public final void getBottomView()
    {
        bottomView = LayoutInflater.from(AppState.currentActivity).inflate(R.layout.home_bottom_muti, null);
        bottomView.setBackgroundDrawable(BrowserUtils.loadThemeDrawable(R.drawable.bottom_background));
        addwindowLayout = (RelativeLayout)bottomView.findViewById(R.id.bottom_addwindow_layout);
        windowMutiLayout = (RelativeLayout)bottomView.findViewById(R.id.bottom_window_muti_layout);
        bottom_addwindow_img = (ImageView)bottomView.findViewById(R.id.bottom_addwindow_img);
        bottom_addwindow_img.setImageBitmap(BrowserUtils.loadBitmap(R.drawable.bottombar_add_normal));
        bottom_window_muti_img = (ImageView)bottomView.findViewById(R.id.bottom_window_muti_img);
        bottom_window_muti_txt = (TextView)bottomView.findViewById(R.id.bottom_widow_muti_num);
    }

    /**
     * Returns at most 20 sites. Lists of 20 or fewer are returned as they are; longer ones as
     * subList(0, 20), a view backed by the cached list, so later changes to that list show through
     * it. For example, 25 entries give the first 20.
     */
    public final List getCacheListToShow()
    {
        List localObject ;
        synchronized (frequentlySiteCacheList)
        {
            if (BrowserUtils.isNull(frequentlySiteCacheList))
                localObject = frequentlySiteCacheList;
            else if(frequentlySiteCacheList.size() < 21)
                localObject = frequentlySiteCacheList;
            else
                localObject = frequentlySiteCacheList.subList(0, 20);
        }
        return localObject;
    }

    public final ArrayList getFrequentlySiteCacheList()
    {
        return frequentlySiteCacheList;
    }

    /**
     * Always fills a new sortUrls list, copying the navigation sections after an optional forced
     * reload; it stays empty when there is no application context or nothing was parsed.
     */
    public final List getHomeNavCache(boolean paramBoolean)
    {
        sortUrls = new ArrayList();
        Context localContext = AppState.currentActivity.getApplicationContext();
        if (BrowserUtils.isNull(localContext))
            return sortUrls;
        getResolveDomData(paramBoolean);
        if (homeSubList != null)
        {
            int i = 0;
            int j = homeSubList.size();
            while (i < j)
            {
                sortUrls.add((UrlSection)homeSubList.get(i));
                i += 1;
            }
        }
        return sortUrls;
    }

    /**
     * Exposes a ManagerBinding to the page's JavaScript under the name "noCacheBody". The Handler
     * is created on the calling thread, which therefore needs a Looper.
     */
    public final void getNoCacheBody(SelectionWebView paramSelectionWebView)
    {
        Handler localHandler = new Handler();
        if (paramSelectionWebView != null)
        {
            ManagerBinding localManagerBinding = new ManagerBinding(this, localHandler, paramSelectionWebView);
            paramSelectionWebView.addJavascriptInterface(localManagerBinding, "noCacheBody");
        }
    }

    /**
     * Lists of size 0 or 1 are returned unchanged; larger ones are sorted by ListSorter by count
     * and time while the list is locked.
     */
    public final ArrayList getSortedList()
    {
        synchronized (frequentlySiteCacheList)
        {
            if ((frequentlySiteCacheList == null) || (frequentlySiteCacheList.size() <= 1))
                return frequentlySiteCacheList;
            ListSorter localListSorter = ListSorter.getInstance();
            ArrayList list = localListSorter.sortByCountAndTime(frequentlySiteCacheList);
            return list;
        }
    }

    /**
     * Builds a new dynamic proxy on every call. It implements every interface of ProxyImpl, and
     * each call goes through ProxyHandler, which wraps a new ProxyImpl.
     */
    public final Proxyable getSubject()
    {
        ProxyImpl localProxyImpl = new ProxyImpl();
        ProxyHandler localProxyHandler = new ProxyHandler(localProxyImpl);
        Class localClass = localProxyImpl.getClass();
        Proxyable localProxyable = (Proxyable)Proxy.newProxyInstance(localClass.getClassLoader(), localClass.getInterfaces(), localProxyHandler);
        return localProxyable;
    }

    /**
     * Both actions send the task to the back. "exit" only sets AppState.isExitRequested; any other
     * non-empty action posts the minimise notification. An empty action or a missing activity does
     * nothing.
     */
    public final void homeaction(String paramString)
    {
        if ((BrowserUtils.isNull(paramString)) || (BrowserUtils.isNull(AppState.currentActivity)))
        {
            BrowserUtils.noOp();
            return;
        }
        if (AppState.currentActivity != null)
            AppState.currentActivity.moveTaskToBack(true);
        if ("exit".equals(paramString))
        {
            AppState.isExitRequested = true;
        }
        else
        {
            // Minimised: keep an ongoing, non-clearable notification that reopens the browser
            Context localContext = AppState.currentActivity.getApplicationContext();
            NotificationManager localNotificationManager = (NotificationManager)localContext.getSystemService("notification");
            Notification localNotification = new Notification(R.drawable.icon, "", System.currentTimeMillis());
            // The two bits are Notification's ongoing-event and no-clear flags, so swiping does
            // not remove the notification; cancelNotifycation removes it.
            localNotification.flags = (0x2 | localNotification.flags);
            localNotification.flags = (0x20 | localNotification.flags);
            Intent localIntent = new Intent(AppState.currentActivity.getApplicationContext(), BrowserActivity.class);
            localIntent.putExtra("index", 10000);
            // The intent uses the reset-task-if-needed flag, and the PendingIntent uses
            // update-current, so a repeated minimise refreshes the same entry (request code and id
            // 10000).
            localIntent.setFlags(2097152);
            Context localContext2 = AppState.currentActivity.getApplicationContext();
            Resources localResources = AppState.currentActivity.getApplicationContext().getResources();
            String str2 = localResources.getString(R.string.min);
            PendingIntent localPendingIntent = PendingIntent.getActivity(AppState.currentActivity.getApplicationContext(), 10000, localIntent, 134217728);
            localNotification.setLatestEventInfo(localContext2, localResources.getString(R.string.set_title), str2, localPendingIntent);
            localNotificationManager.notify(10000, localNotification);
        }
    }

    /**
     * Builds the page keys for the home navigation: two fixed keys, then "0" to "n-1" for each
     * cached logo category. For example, 3 categories give last_visited_site, recently_read_book,
     * "0", "1", "2". Without that cache only the two fixed keys are used.
     */
    public final ArrayList initNavigationData()
    {
        SuggestManager cacheHelper = this.cacheHelper;
        int d = 0;
        if (SuggestManager.getCachedList("homeTypeNameLogo") == null)
            d = 0;
        else
        {
            SuggestManager cacheHelper2 = this.cacheHelper;
            d = SuggestManager.getCachedList("homeTypeNameLogo").size();
        }
        indexNavigationData = new ArrayList();
        indexNavigationData.add("last_visited_site");
        indexNavigationData.add("recently_read_book");
        for (int i = 0 ; i < d ; i++)
            indexNavigationData.add(String.valueOf(i));
        return indexNavigationData;
    }

    /**
     * Stops the service that exitSystem started (if any), finishes the shared and current
     * activities, then kills this process, so nothing after this call runs.
     */
    public final void killBackgroundProcesses()
    {
        if (serviceIntent != null)
        {
            Activity currentActivity = AppState.currentActivity;
            currentActivity.stopService(serviceIntent);
        }
        if (AppState.sharedActivity != null)
            AppState.sharedActivity.finish();
        if (AppState.currentActivity != null)
            AppState.currentActivity.finish();
        int myPid = android.os.Process.myPid();
        android.os.Process.killProcess(myPid);
    }

    /**
     * The one listener popDialog installs on all three exit-dialog buttons;
     * ExitDialogClickListener tells the buttons apart.
     */
    public final android.content.DialogInterface.OnClickListener myOnClickListener()
    {
        return new ExitDialogClickListener(this);
    }

    /**
     * Builds and shows the exit dialog. It also prepares, but does not show, the non-cancelable
     * progress dialog that the exit flow uses. The history checkbox starts from the saved
     * EXIT_DELETE_HISTORY value, and exit(true) reads it back. The download warning is shown only
     * while downloads are running.
     */
    public final void popDialog(android.content.DialogInterface.OnClickListener click)
    {
        if (BrowserUtils.isNull(AppState.currentActivity))
            return;
        AlertDialog.Builder aboutDialogBuilder = new AlertDialog.Builder(AppState.currentActivity);
        boolean hasDownloading = DownloadQueue.getInstance().hasDownloading();
        inflater = LayoutInflater.from(AppState.currentActivity);
        exitView = inflater.inflate(R.layout.exit_dialog, null);
        aboutDialogBuilder.setView(exitView);
        TextView aboutMsgView = (TextView)exitView.findViewById(R.id.exit_about_msg);
        exitDeleteMemory = (CheckBox)exitView.findViewById(R.id.isDeleteMemory);
        exitDeleteMemory.setVisibility(View.GONE);
        exitDeleteHistory = (CheckBox)exitView.findViewById(R.id.isDeleteHistory);
        spManager = ConfigPrefs.getInstance();
        exitDeleteHistory.setChecked(spManager.getBoolean("EXIT_DELETE_HISTORY", false));
        dialogress = new ProgressDialog(AppState.currentActivity);
        DialogUtils.configureProgressDialog(dialogress);
        dialogress.setMessage(AppState.currentActivity.getResources().getString(R.string.exit_system));
        dialogress.setIndeterminate(true);
        dialogress.setCancelable(false);
        if (hasDownloading)
            aboutMsgView.setText(R.string.down_load_prompt);
        else
            aboutMsgView.setVisibility(View.GONE);
        aboutDialogBuilder.setTitle(R.string.app_about);
        aboutDialogBuilder.setPositiveButton(R.string.menu_home_exit, click).setNeutralButton(R.string.minimize, click).setNegativeButton(R.string.cancel, click);
        exitDialog = aboutDialogBuilder.create();
        DialogUtils.configureAlertDialog(this.exitDialog);
        this.exitDialog.show();
    }

    /**
     * Recycles each frequent site's logo bitmap while keeping the entries, so the logos must be
     * reloaded before they are drawn again.
     */
    public final void recyleBitmaps()
    {
        if (frequentlySiteCacheList != null)
        {
            int i = 0;
            while (i < frequentlySiteCacheList.size())
            {
                FavoriteItem2 localFavoriteItem2 = (FavoriteItem2)frequentlySiteCacheList.get(i);
                BrowserUtils.recycleBitmap(localFavoriteItem2.logo);
                i += 1;
            }
        }
    }

    /**
     * Removes the first entry equal to the given one under the list lock; a null list, a null item
     * or a null URL does nothing.
     */
    public final void removeFrequently(FavoriteItem2 paramFavoriteItem2)
    {
        if ((frequentlySiteCacheList != null) && (paramFavoriteItem2 != null) && (paramFavoriteItem2.url != null)) {
            synchronized (frequentlySiteCacheList)
            {
                frequentlySiteCacheList.remove(paramFavoriteItem2);
            }
        }
    }

    /**
     * Opens the URL in RSS mode by appending the RSS marker. Page index 1 is used when the feature
     * is on or bookmark mode is set; bookmark mode is then cleared, so it only applies once. The
     * current activity must be a BrowserBaseActivity.
     */
    public final void rssStartPage(String url)
    {
        if (url != null)
        {
            String str1 = SearchAssociateHelper.ensureScheme(url);
            boolean bmode = BrowserActionManager.isFeatureEnabled();
            if ((!bmode) && (!AppState.isBookmarkMode))
                AppState.pageIndex = 0;
            else{
                AppState.pageIndex = 1;
                AppState.isBookmarkMode = false;
            }
            String str2 = str1 + "#HWMINIRSS_RSS";
            Activity activity = AppState.currentActivity;
            BrowserBaseActivity bba = (BrowserBaseActivity)activity;
            bba.openUrl(1, str2);
        }
    }

    public final void setPreLoad(String paramString, SelectionWebView paramSelectionWebView)
    {
        setPreLoad(paramString, paramSelectionWebView, 0, 0);
    }

    /**
     * The two mode arguments are OR-ed into one PageLoader mode; for example, 1 and 2 give 3, and
     * 0 leaves PageLoader's own mode. A null view or an empty URL does nothing.
     */
    public final void setPreLoad(String paramString, SelectionWebView paramSelectionWebView, int paramInt1, int paramInt2)
    {
        int i = paramInt1 | paramInt2;
        BrowserUtils.noOp();
        if ((paramSelectionWebView == null) || (BrowserUtils.isNull(paramString)))
            return;
        // tabState.url keeps the string as passed, including any RSS marker, even though the
        // marker is stripped before loading.
        paramSelectionWebView.tabState.url = paramString;
        BrowserActionManager localBrowserActionManager = browserManager;
        boolean bool = UserAgentProvider.isReadingModelUrl(paramString);
        if (bool)
        {
            // An RSS marker sets the flags to exactly 1, which overwrites any other bits such as
            // 128, and the bare URL is what PageLoader loads.
            if (paramString.endsWith("#HWMINIRSS_RSS"))
            {
                int j = paramString.lastIndexOf("#HWMINIRSS_RSS");
                paramString = paramString.substring(0, j);
                paramSelectionWebView.tabState.flags = 1;
            }
            PageLoader pageLoader = new PageLoader();
            pageLoader.setListener(preloadListener);
            if (i != 0)
                pageLoader.setLoadMode(i);
 
            pageLoader.load(paramSelectionWebView, paramString, paramSelectionWebView.tabState.flags, null);
        }
        else
        {
            paramSelectionWebView.loadUrl(paramString);
        }
    }

    /**
     * Re-enables the window button that dissMultiWindow disabled and reattaches the click and
     * touch listeners; showMultiWinsow calls this each time the popup opens.
     */
    public final void setlistener()
    {
        windowMutiLayout.setEnabled(true);
        addwindowLayout.setOnClickListener(addwindowOnClickListener);
        windowMutiLayout.setOnClickListener(windowMutioClickListener);
        addwindowLayout.setOnTouchListener(BrowserBaseActivity.menuButtonTouchListener);
        windowMutiLayout.setOnTouchListener(BrowserBaseActivity.menuButtonTouchListener);
    }

    /**
     * Updates the popup's own bottom bar. A count above 0 shows the number in white; 0 switches to
     * the inactive icon and grey text but leaves the earlier text. At 8 or more tabs the
     * add-window button is hidden, so 7 tabs still allow one more.
     */
    public final void showCurrentMutiWindowNum()
    {
        windowNum = tabManager.getTabCount();
        Resources localResources = AppState.currentActivity.getApplicationContext().getResources();
        if (windowNum > 0)
        {
            bottom_window_muti_img.setImageBitmap(BrowserUtils.loadBitmap(R.drawable.bottombar_multinum_normal));
            bottom_window_muti_txt.setText(String.valueOf(windowNum));
            bottom_window_muti_txt.setVisibility(View.VISIBLE);
            bottom_window_muti_txt.setTextColor(localResources.getColor(R.color.white));
        }
        else{
            bottom_window_muti_img.setImageBitmap(BrowserUtils.loadBitmap(R.drawable.bottombar_multinum_un));
            bottom_window_muti_txt.setTextColor(localResources.getColor(R.color.gray));
        }
        if (windowNum >= 8)
            addwindowLayout.setVisibility(View.GONE);
        else
            addwindowLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Updates the home page's window badge on the current BrowserActivity, or on the shared
     * activity when another activity is current. A count of 0 shows empty text and disables the
     * button. Once a window exists, isHaveWindow is set to true; this method never sets it back.
     */
    public final void showCurrentWindowNum()
    {
        BrowserActivity localBrowserActivity = null;
        if ((AppState.currentActivity instanceof BrowserActivity))
            localBrowserActivity = (BrowserActivity)AppState.currentActivity;
        else
            localBrowserActivity = (BrowserActivity)AppState.sharedActivity;
        if ((BrowserUtils.isNull(tabManager)) || (BrowserUtils.isNull(AppState.currentActivity)) || (BrowserUtils.isNull(localBrowserActivity.homePage.bottomView.windowNumText)) || (BrowserUtils.isNull(localBrowserActivity.homePage.bottomView.windowLayout)) || (BrowserUtils.isNull(localBrowserActivity.homePage.bottomView.windowImage)))
            return;
        windowNum = tabManager.getTabCount();
        if (windowNum > 0)
            ConfigPrefs.setBoolean("isHaveWindow", true);
        String str = "";
        if (windowNum > 0) str=String.valueOf(windowNum);
        localBrowserActivity.homePage.bottomView.windowNumText.setText(str);
        localBrowserActivity.homePage.bottomView.windowNumText.setVisibility(View.VISIBLE);
        Resources localResources = AppState.currentActivity.getApplicationContext().getResources();
        if (windowNum > 0)
        {
             localBrowserActivity.homePage.bottomView.windowLayout.setEnabled(true);
             localBrowserActivity.homePage.bottomView.windowImage.setImageBitmap(BrowserUtils.loadBitmap(R.drawable.bottombar_multinum_normal));
             localBrowserActivity.homePage.bottomView.windowNumText.setTextColor(localResources.getColor(R.color.white));
        }
        else
        {
             localBrowserActivity.homePage.bottomView.windowLayout.setEnabled(false);
             localBrowserActivity.homePage.bottomView.windowImage.setImageBitmap(BrowserUtils.loadBitmap(R.drawable.bottombar_multinum_un));
             localBrowserActivity.homePage.bottomView.windowNumText.setTextColor(localResources.getColor(R.color.gray));
        }
    }

    /**
     * Opens the multi-window popup. The view tree is built on the first call and reused
     * afterwards, detached from its old parent first. A new adapter refreshes the pages each time.
     * The popup is placed from the screen size and the scale factor.
     */
    public final Dialog showMultiWinsow(int paramInt, android.view.View.OnClickListener paramOnClickListener, MultiWindowView paramMultiListMultiWindow)
    {
        multiIndex = paramInt;
        popupParent = paramMultiListMultiWindow;
        if ((multiParent != null) && (multiGalleryParent != null))
        {
            ViewGroup parentView = (ViewGroup)multiParent.getParent();
            if (parentView != null)
                try
                {
                    parentView.removeView(multiParent);
                }
                catch (NullPointerException localNullPointerException)
                {
                    localNullPointerException.printStackTrace();
                }
        }
        else
        {
            // Vertical container (orientation 1) that fills the width and wraps its content, with
            // gravity 80 (bottom). It holds the gallery (140 dp), its footer (15 dp) and the
            // shared bottom bar (37 dp).
            multiParent = new LinearLayout(AppState.currentActivity.getApplicationContext(), null);
            LinearLayout.LayoutParams parentParams = new LinearLayout.LayoutParams(-1, -2);
            multiParent.setLayoutParams(parentParams);
            multiParent.setOrientation(1);
            multiParent.setGravity(80);
            multiGalleryParent = new LinearLayout(AppState.currentActivity.getApplicationContext(), null);
            multiGalleryParent.setOrientation(1);
            multiGallery = new MultiWindowLayout(AppState.currentActivity.getApplicationContext(), null);
            LinearLayout.LayoutParams galleryParams = new LinearLayout.LayoutParams(-1, BrowserUtils.dpIntToPx(140, AppState.currentActivity));
            multiGalleryParent.addView(multiGallery, galleryParams);
            multiGalleryFooter = new LinearLayout(AppState.currentActivity.getApplicationContext());
            LinearLayout.LayoutParams localLayoutParams4 = new LinearLayout.LayoutParams(-1, BrowserUtils.dpIntToPx(15, AppState.currentActivity));
            multiGalleryParent.addView(multiGalleryFooter, localLayoutParams4);
            multiGalleryParent.setBackgroundDrawable(BrowserUtils.loadCachedDrawable(R.drawable.multi_menu_background));
            smallmultiParent = new LinearLayout(AppState.currentActivity.getApplicationContext());
            smallmultiParent.addView(multiGalleryParent);
            multiParent.addView(smallmultiParent);
            multiParent.addView(bottomView, -1, BrowserUtils.dpIntToPx(37, AppState.currentActivity));
        }

        // On API levels above 11, the gallery panel is drawn with a software layer before the show
        // animation starts.
        if(Build.VERSION.SDK_INT > 11)
            multiGalleryParent.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        multiGalleryParent.startAnimation(muti_showAction);
        this.adapter = new MultiWindowAdapter(AppState.currentActivity.getApplicationContext(), BrowserUtils.dpIntToPx(96, AppState.currentActivity), multiGallery, multiGalleryFooter);
        MultiWindowAdapter adapter = this.adapter;
        Activity currentActivity = AppState.currentActivity;
        boolean portrait = BrowserBaseActivity.isPortrait();
        adapter.refreshPages(portrait, paramOnClickListener, true);
        paramMultiListMultiWindow.v = multiParent;
        paramMultiListMultiWindow.buildDialog(multiParent, AppState.currentActivity);
        int j = AppState.screenWidth;
        int k = AppState.screenHeight;
        int l = (int)(25.0F * AppState.scaleFactor);
        // Offsets scale with AppState.scaleFactor. For example, with scale 2.0 the y value is
        // screenHeight - 50, and the last argument is (int)(86.0) * 3 = 258.
        paramMultiListMultiWindow.setDialogPosition(j, k - l, (int)(43.0F * AppState.scaleFactor) * 3 );
        Dialog localDialog1;
        try
        {
            // A BadTokenException (the window cannot be attached) gives a null dialog. The method
            // then skips the key listener but still sets the gallery page and the listeners, and
            // returns null.
            localDialog1 = paramMultiListMultiWindow.showDialog(AppState.currentActivity);
        }
        catch (WindowManager.BadTokenException localBadTokenException)
        {
            localDialog1 = null;
            BrowserUtils.noOp();
        }
        multiGallery.scrollToPage(AppState.multiWindowPageIndex);
        multiGallery.setHandler(this.handler);
        multiParent.setOnClickListener(new DissMultiWindowClickListener(this));
        if (localDialog1 != null)
            localDialog1.setOnKeyListener(keyListener);
        setlistener();
        showCurrentMutiWindowNum();
        return localDialog1;
    }

    /**
     * Adds a scheme if needed and opens the URL with mode 2, where rssStartPage uses mode 1; the
     * current activity must be a BrowserBaseActivity.
     */
    public final void startNewWindow(String paramString)
    {
        if (paramString != null)
        {
            String str = SearchAssociateHelper.ensureScheme(paramString);
            BrowserBaseActivity bba = (BrowserBaseActivity)AppState.currentActivity;
            bba.openUrl(2, str);
        }
    }

    /**
     * Loads the saved page images only when there are tabs and the image map is still empty, so it
     * runs once per filled map. Each logopath is read as a Picture keyed by its path. Files that
     * are missing or unreadable are skipped, and the rest still load.
     */
    public final void storUnclosedPageImages()
    {
        if ((BrowserUtils.isNull(AppState.tabList)) || (BrowserUtils.isNull(AppState.settingsMap)))
            return;
        int i = AppState.tabList.size();
        int j = AppState.settingsMap.size();
        if ((i > 0) && (j <= 0))
        {
            int k = 0;
            while (k < i)
            {
                LinkItem localBaseItem = (LinkItem)AppState.tabList.get(k);
                String str1 = localBaseItem.logopath;
                try
                {
                    FileInputStream localFileInputStream = new FileInputStream(str1);
                    Picture localPicture = Picture.createFromStream(localFileInputStream);
                    AppState.settingsMap.put(str1, localPicture);
                    localFileInputStream.close();
                }
                catch (FileNotFoundException localFileNotFoundException)
                {
                    localFileNotFoundException.toString();
                    BrowserUtils.noOp();
                }
                catch (Exception localException)
                {
                    localException.toString();
                    BrowserUtils.noOp();
                }
                k += 1;
            }
        }
    }

}
