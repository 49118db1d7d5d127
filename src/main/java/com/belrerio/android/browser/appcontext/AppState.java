/*
 * Holds the browser's process-wide state as public static fields: feature flags, counters, screen
 * metrics, file names, and references to the current activities, web views and broadcast
 * receivers. Other classes read and assign these fields directly, with no accessors, so a value
 * set by one component is seen by every other at once and lasts as long as the process. The
 * handlers in this document use it to reach the current activity for toasts and resources, the
 * main web view for scripts and pages, and the pending upload file that cloud bookmark messages
 * share.
 */
package com.belrerio.android.browser.appcontext;

import android.app.Activity;
import android.content.BroadcastReceiver;

import com.belrerio.android.browser.module.QuickLinkItem;
import com.belrerio.android.browser.module.SelectionWebView;
import com.belrerio.android.browser.service.receiver.AccountAgentReceiver;
import com.belrerio.android.browser.service.receiver.CallMessageReceiver;
import com.belrerio.android.browser.service.receiver.PackageReceiver;
import com.belrerio.android.browser.service.storage.CountingMap;
import com.belrerio.android.browser.ui.browser.SelectText;
import com.belrerio.android.browser.ui.search.SearchCategory;
import com.belrerio.android.browser.ui.search.SearchEngineInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import org.json.JSONObject;

/**
 * Has no instance state; every member is static, so all of its values are shared across the
 * process.
 */
public final class AppState {
	
	/**
	 * Starts true, so a connection is assumed until other code clears it.
	 */
	public static boolean isNetworkAvailable = true;
	public static boolean enableJavascript = true;
	public static boolean isHomeNavRebuildPending = false;
	/**
	 * Boxed Boolean, unlike most flags here: it can be set to null, but reading it where a boolean
	 * is expected then throws a NullPointerException. The same holds for isLoggedIn,
	 * isCacheEnabled, isHistoryEnabled and isTrialMode.
	 */
	public static Boolean isFullscreen = false;
	/**
	 * Default metrics of 320 by 480 pixels. screenSize below is a separate string written height
	 * first, so changing these ints does not update it.
	 */
	public static int screenWidth = 320;
	public static int screenHeight = 480;
	public static String screenSize = "480*320";
	public static double screenDiagonalInches = 0.0;
	/**
	 * Starts at zero, as do scaleFactor and screenDensityDpi, so these hold no usable metric until
	 * something assigns them.
	 */
	public static double swipeSensitivity = 0.0;
	public static float scaleFactor = 0.0f;
	public static int screenDensityDpi = 0;
	public static boolean isSavePasswordEnabled = true;
	public static boolean isLoading = false;
	public static int homePageIndex = 1;
	public static boolean isNoImageMode = false;
	public static boolean isOfflineMode = false;
	public static Boolean isLoggedIn = false;
	public static int tabCount = 0;
	public static int bookmarkCount = 0;
	public static int historyCount = 0;
	public static int downloadCount = 0;
	public static boolean isDataSaverMode = false;
	public static boolean isFastPageBarEnabled = false;
	public static boolean isVolumeKeyPagingEnabled = false;
	public static boolean isScrolling = false;
	public static boolean isTouchEnabled = true;
	public static boolean isImageEnabled = true;
	public static int pageIndex = 0;
	public static boolean isBookmarkMode = false;
	public static boolean isHistoryOpen = false;
	public static boolean isSearchVisible = false;
	public static boolean isMenuOpen = false;
	public static boolean isDialogShowing = false;
	public static int maxHistorySize = 20;
	public static boolean isInitialized = true;
	public static boolean isProxyEnabled = false;
	public static boolean isLocked = false;
	public static boolean isReloading = false;
	public static int nightBrightnessLevel = -1;
	public static int retryCount = 0;
	public static boolean isAnimationEnabled = true;
	public static boolean isSelectionMode = false;
	public static boolean isNotificationEnabled = true;
	public static long lastSyncTime = 0L;
	public static boolean isNavigationUpdated = false;
	public static Boolean isCacheEnabled = true;
	public static Boolean isHistoryEnabled = true;
	public static Boolean isTrialMode = false;
	public static int quickLinkPageIndex = 0;
	public static boolean isWifiConnected = false;
	public static boolean isDialogOpen = false;
	public static boolean isSearching = false;
	public static boolean isDefaultBrowser = true;
	public static boolean isAdBlockEnabled = true;
	public static int prefetchCount = 0;
	public static int menuPageIndex = 0;
	public static int browserMenuTabIndex = 0;
	public static boolean isFlashPluginEnabled = false;
	public static boolean isTPlayerDefault = false;
	public static boolean isJavascriptAllowed = true;
	public static boolean isNoTraceMode = false;
	public static int renderMode = 1;
	public static boolean isFullscreenVideo = false;
	public static boolean isTabsVisible = false;
	public static boolean isBookmarkSynced = false;
	public static boolean isTrackingEnabled = false;
	public static boolean isHomePageEnabled = true;
	public static boolean isReadModeEnabled = true;
	public static boolean isSmartPrereadEnabled = true;
	public static boolean isHomeFullScreen = false;
	public static boolean isUploadingBookmark = false;
	public static boolean isDialogVisible = false;
	public static int navViewportHeight = 0;
	public static boolean isSyncing = false;
	public static int multiWindowPageIndex = 0;
	public static boolean isHistoryCleared = true;
	public static boolean isPaused = false;
	public static boolean isSmartSearchEnabled = true;
	public static boolean isCloudPlusEnabled = false;
	public static boolean isAccountLinked = false;
	public static int bookmarkSortMode = 1;
	public static int readingPosition = 0;
	public static boolean isWifiOnly = false;
	public static boolean isFirstSyncDone = false;
	public static boolean isSplashShown = false;
	public static long lastUpdateTime = 0L;
	public static boolean isZoomControlsEnabled = false;
	public static boolean isFindBarVisible = false;
	public static boolean isSideMenuVisible = false;
	public static boolean isSearchBarFocused = false;
	public static int searchType = 0;
	public static boolean isBookmarkSelectMode = false;
	public static boolean isHistorySelectMode = false;
	public static boolean isBookmarkLimitReached = false;
	public static boolean isProxyConfigured = false;
	public static boolean isNotificationShown = false;
	public static boolean isDownloadsFinished = false;
	public static boolean isCrashReporting = false;
	public static boolean isAnalyticsOptOut = false;
	public static boolean isBackupRunning = false;
	public static boolean isRecoverRunning = false;
	public static boolean isCloudServiceRunning = false;
	public static boolean isExitRequested = false;
	public static boolean isUserVerified = false;
	public static boolean isTipEnabled = true;
	public static long exitStartTime = 0L;
	
	public static String downloadUserAgent = "";
	/**
	 * CloudBookmarkHandler calls getResources on this without a null check, so it must be set
	 * before that handler receives a message. DownloadHandler and ReadModelHandler test it before
	 * use.
	 */
	public static Activity currentActivity;
	public static String currentTitle;
	public static SearchEngineInfo uiState;
	/**
	 * CloudBookmarkHandler runs its success script here when no cloud bookmark web view was handed
	 * over. PaymentResultHandler loads its redirect page here only when this is not null.
	 */
	public static SelectionWebView mainWebView = null;
	public static SelectionWebView secondaryWebView = null;
	public static String appDataDirectory = "/data/data/";
	public static Activity sharedActivity = null;
	/**
	 * Raw collections, like settingsMap, recentList, blockedHosts and updateInfoMap: element types
	 * are not checked at compile time, so readers must cast what they take out.
	 */
	public static ArrayList tabList = new ArrayList<>();
	/**
	 * Has no initializer, so it starts at 0 like the other int fields.
	 */
	public static int activeTabIndex;
	public static Map settingsMap = new HashMap<>();
	public static String downloadLinkKey = "downloadLink";
	public static ArrayList recentList = new ArrayList<>();
	public static HashSet blockedHosts = new HashSet<>();
	public static JSONObject configJson = null;
	public static String lastUrl = null;
	public static boolean isIncognito = false;
	public static boolean isNightModeEnabled = false;
	public static boolean isSyncEnabled = true;
	public static int zoomLevel = 1;
	public static int layoutMode = 1;
	public static int sortOrder = 1;
	public static boolean isAutoFill = true;
	public static String currentSearchEngine = null;
	public static String lastSearchKeyword = "";
	public static String userAgentString = "";
	public static String cloudToken = "";
	public static boolean isShowingToast = false;
	public static boolean isFullscreenMode = false;
	public static boolean isFullscreenActive = false;
	/**
	 * Absolute path ending in a slash, so a file name can be appended directly.
	 */
	public static String downloadDirectory = "/sdcard/TTDownload/";
	public static boolean isPluginEnabled = false;
	public static boolean isPopupBlocked = false;
	public static boolean isPageFinished = false;
	public static boolean isWaiting = false;
	public static SelectText selectTextView = null;
	public static String readerPageUrl;
	/**
	 * Written by CloudBookmarkHandler when an upload starts and passed to deleteFile when the
	 * upload succeeds, fails or stops. Between those messages it names the exported bookmark file.
	 */
	public static String pendingUploadFile = "";
	public static String pendingUserAgent = "";
	public static CallMessageReceiver callMessageReceiver = null;
	public static boolean isCallReceiverRegistered = false;
	/**
	 * Concatenated into the upload script that CloudBookmarkHandler runs, so it must hold the
	 * target address before an upload message arrives.
	 */
	public static String cloudUploadUrl = "";
	public static BroadcastReceiver networkReceiver = null;
	public static PackageReceiver packageReceiver = null;
	public static String userAgentConfigFile = "ua_host.json";
	public static String readListFile = "read_list.json";
	public static CountingMap countingMap;
	public static String lastPageTitle;
	public static AccountAgentReceiver accountReceiver = null;
	public static String accountAuthToken = "";
	public static String deviceType = "";
	public static HashMap updateInfoMap = new HashMap<>();
	public static String pendingReferer = "";
	/**
	 * Starts on web page search; this is an enum constant, unlike the int searchType above.
	 */
	public static SearchCategory searchMode = SearchCategory.SEARCH_WEBPAGE;
	public static Activity secondaryActivity;
	public static String fontScale = "1.0";
	public static Activity mainActivity;
	public static QuickLinkItem webPageModule = null;
	public static String lastCookie = "";
	public static String cloudHomeUrl = "http://www.dbank.com";
	public static String deviceImei;
	public static String statusText = "";
	/** The one storage flag: external storage mounted (set by BrowserUtils.updateExternalStorageState). */
	public static boolean sdCardAvailable = false;
	/** Settings id 65: scan downloaded APKs for safety. */
	public static boolean isApkScanEnabled = false;
	/**
	 * Android's baseline density is 160 dpi, so these defaults agree: 160 / 160 gives the scale of
	 * 1.0 held in density.
	 */
	public static float density = 1.0f;
	public static int densityDpi = 160;
	public static int brightness = -1;
	public static int screenOrientation = 1;
	public static int openMode = 0;
	public static int openWindowMode = 0;
	public static double screenInches = 0.0;
	public static android.view.View mainView = null;
	/**
	 * Several flags declared together; none has an initializer, so each starts false.
	 */
	public static boolean largeScreen, fullScreen, hideStatusBar, isCloudSyncPaused,
			openInNewWindow, openedFromLater, openedFromRecent,
			pendingModeSwitch, rssExists, rssTakeSuccess, taskPending,
			visitedMarkDisabled;

}
