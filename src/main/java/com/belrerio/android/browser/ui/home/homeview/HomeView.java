/*
 * Runs the browser's three-page home screen inside a FrameLayout supplied by its creator. The
 * constructor inflates the layout, wires the title bar, bottom bar, dot indicator, page flipper,
 * alert bubble and panels, and turns a stored view counter into AppState.readingPosition. Public
 * hooks such as onResumeInit, onResume, onWindowReady, onStop and onConfigChanged read and write
 * global AppState flags (homePageIndex, isHomeFullScreen, isFullscreenMode, isFullscreenActive),
 * and those flags decide which bars, guides and dialogs appear. Delayed work goes to homeHandler
 * as numeric message codes. Dialog and popup references are kept in fields so dismissAllDialogs,
 * onStop and onConfigChanged can close them together.
 */
package com.belrerio.android.browser.ui.home.homeview;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrerio.android.browser.R;
import com.belrerio.android.browser.appcontext.AppState;
import com.belrerio.android.browser.appcontext.FileTypes;
import com.belrerio.android.browser.manager.AppCenterManager;
import com.belrerio.android.browser.manager.BrowserActionManager;
import com.belrerio.android.browser.manager.ConfigPrefs;
import com.belrerio.android.browser.manager.FollowTimeTracker;
import com.belrerio.android.browser.manager.HistoryBookmarkManager;
import com.belrerio.android.browser.manager.HomeManager;
import com.belrerio.android.browser.manager.SettingManager;
import com.belrerio.android.browser.manager.TabManager;
import com.belrerio.android.browser.service.request.ExitStatRequest;
import com.belrerio.android.browser.service.storage.FileStorage;
import com.belrerio.android.browser.ui.BrowserBaseActivity;
import com.belrerio.android.browser.ui.browser.BrowserActivity;
import com.belrerio.android.browser.ui.browser.InstalledAppsReporter;
import com.belrerio.android.browser.ui.dialog.BaseDialog;
import com.belrerio.android.browser.ui.cloudrun.DefaultBrowserGuide;
import com.belrerio.android.browser.ui.cloudrun.GuideDialog;
import com.belrerio.android.browser.ui.cloudrun.SyncCloudDialog;
import com.belrerio.android.browser.ui.home.homeattentionclient.AttentionHelper;
import com.belrerio.android.browser.ui.home.homeattentionclient.AttentionPanel;
import com.belrerio.android.browser.ui.home.homeapp.AppCenterAdapter;
import com.belrerio.android.browser.ui.home.homebottom.HomeBottomBar;
import com.belrerio.android.browser.ui.home.homenav.HomeNavPresenter;
import com.belrerio.android.browser.ui.home.homenav.QuickLinkPanel;
import com.belrerio.android.browser.ui.home.nav.HomeTitleBar;
import com.belrerio.android.browser.ui.home.tabs.DotIndicator;
import com.belrerio.android.browser.ui.menu.MenuHelper;
import com.belrerio.android.browser.ui.multiwindow.MultiWindowAdapter;
import com.belrerio.android.browser.ui.popup.HomeGuide;
import com.belrerio.android.browser.ui.popup.MultiWindowView;
import com.belrerio.android.browser.util.BrowserUtils;
import com.belrerio.android.browser.util.DialogUtils;

import org.json.JSONObject;

/**
 * The browser home screen has pages 0 to 2, chosen by AppState.homePageIndex. It owns the home
 * dialogs, popups, the guide, and the bottom and title bars.
 */
public final class HomeView extends BaseDialog {

	/**
	 * Field initializers run before this body, so homeHandler, the listeners and mainHandler
	 * already exist when the views below are wired to them. Every findViewById on rootLayout
	 * depends on the homeview layout being inflated into it first.
	 */
	public HomeView(BrowserBaseActivity activity, FrameLayout rootLayout) {
		this.activity = activity;
		appContext = activity.getApplicationContext();
		inflater = LayoutInflater.from(activity);
		resources = appContext.getResources();
		this.rootLayout = rootLayout;

		LayoutInflater.from(activity).inflate(R.layout.homeview, this.rootLayout);

		rootLayout.setBackgroundDrawable(BrowserUtils.loadDrawable(R.drawable.backdrop, true));
		this.novelManager = new HistoryBookmarkManager();

		homeNavView = new HomeTitleBar(rootLayout, activity);
		bottomView = new HomeBottomBar(rootLayout, activity, this);
		tabView = new DotIndicator(rootLayout);

		flipper = (HomeLayout) rootLayout.findViewById(R.id.home_filpper);
		flipper.setPageHandler(homeHandler);
		homeContainer = (RelativeLayout) rootLayout
				.findViewById(R.id.home);
		alertMain = (RelativeLayout) rootLayout
				.findViewById(R.id.alert_main);
		alertMsgLayout = (RelativeLayout) rootLayout
				.findViewById(R.id.alert_msg_layout);
		// Setting a listener, even a null one, makes the message area clickable. Taps on it are
		// consumed and do not reach the views underneath.
		alertMsgLayout.setOnClickListener(null);

		RelativeLayout notNow = (RelativeLayout) rootLayout
				.findViewById(R.id.alert_button);
		// The "not now" button and the delete image share one CloseClickListener. The delete image
		// also gets a touch listener for its pressed look.
		notNow.setOnClickListener(alertClickListener);

		deleteImg = (ImageView) rootLayout
				.findViewById(R.id.core_delete_img);
		deleteImg.setOnClickListener(alertClickListener);
		deleteImg.setOnTouchListener(deleteTouchListener);

		// Inflated with no parent, so this layout is detached from the screen. It is a static
		// field, so every HomeView instance shares the last one inflated. showAlertIfReady checks
		// fsSizeText, which comes from it.
		updateMsgLayout = (LinearLayout) LayoutInflater.from(
				this.appContext.getApplicationContext()).inflate(
				R.layout.core_update_dialog_msg, null);

		fsSizeText = (TextView) updateMsgLayout.findViewById(R.id.fs_size);

		/** 动画初始化 */
		menuShowAnim = AnimationUtils.loadAnimation(activity,
				R.anim.menu_show_anim);
		menuDismissAnim = AnimationUtils.loadAnimation(activity,
				R.anim.menu_dismiss_anim);

		tabMenuContainer = (ImageView) rootLayout
				.findViewById(R.id.home_tabmenu_container);
		tabMenuContainer.setOnClickListener(tabMenuClickListener);
		tabMenuContainer.setOnTouchListener(new FullscreenTabTouchListener(
				this));

		MenuHelper.initView();

		this.appAdapter = new AppCenterAdapter(activity, appContext);

		Object tagCache = HomeNavPresenter.tagCache;
		DialogInterface.OnClickListener activityClickListener = activity.dialogClickListener;

		navView = new HomeNavPresenter(rootLayout, activity,this);
		/** 关注面板 */
		boolean sessid = AttentionPanel.loaded;
		attentionView = new AttentionPanel(rootLayout, activity, this);
		SettingManager.getInstance(appContext);
		homeManager = HomeManager.getHomeManagerObject();
		actionManager = BrowserActionManager.getInstance();
		if (multiWinView == null) {
			multiWinView = new MultiWindowView();
		}
		initHomeGuide();
		this.uiHandler = new Handler();
		// Increments a persistent view counter. The value read before the increment becomes
		// AppState.readingPosition. For example, a stored 4 gives readingPosition 4 and leaves 5
		// in prefs. showDefaultBrowserDialog needs at least 3, and showAlertIfReady needs 0 to 3
		// or a multiple of 10.
		int index = ConfigPrefs.getInstance().getInt(
				"view_num",
				AppState.bookmarkSortMode);
		ConfigPrefs.getInstance().setInt(
				"view_num", index + 1);
		AppState.readingPosition = index;

		// The flag is consumed here so message 115 is posted only once per set. It is delivered
		// after 10,000 ms.
		if (AppState.isFirstSyncDone) {
			AppState.isFirstSyncDone = false;
			homeHandler.sendEmptyMessageDelayed(115, 10000l);
		}
	}

	/**
	 * Called from the constructor, and lazily from showHomeGuide after onConfigChanged has set
	 * homeGuide to null.
	 */
	private void initHomeGuide() {
		this.homeGuide = new HomeGuide(appContext, this.homeHandler, this);
	}

	/**
	 * The only place guideReady becomes true. shouldShowGuide needs it before it opens the guide.
	 */
	static void markGuideReady(HomeView homeView) {
		homeView.guideReady = true;
	}

	// 有新手引导时先播放退出动画，再延迟发送关闭消息
	static void hideHomeGuide(HomeView homeView) {
		// Without a HomeGuide there is no exit animation to play, so mainDialog is dismissed at
		// once.
		if (homeView.homeGuide == null) {
			DialogUtils.dismissDialog(homeView.mainDialog);
		} else {
			homeView.homeGuide.hideWithAnimation();
		}
	}

	/**
	 * Clearing isSavePasswordEnabled stops onResumeInit and onWindowReady from sending message
	 * 113.
	 */
	public static void clearSplashFlag() {
		AppState.isSavePasswordEnabled = false;
	}

	private final String TAG = "HomeView";
	public Handler mainHandler = new MessageDispatchHandler(this);
	/**
	 * Receives the numeric codes 110, 113, 114, 115 and 100010 posted throughout this class. The
	 * constructor passes it to the flipper and to HomeGuide.
	 */
	public Handler homeHandler = new HomeHandler(this);
	public Handler uiHandler = null;
	public HomeGuide homeGuide = null;
	boolean guideReady = false;
	/**
	 * Set only in onResumeInit when the "showLeadPage" preference is true. It makes that method
	 * reset guideShown and create the launcher shortcuts.
	 */
	private boolean showLeadPage = false;
	JSONObject versionInfo = null;
	public boolean paused = false;
	public Dialog updateDialog = null;
	/**
	 * Holds the last URL from the history/bookmark manager at the moment the novel exit dialog is
	 * shown.
	 */
	String novelText = null;
	boolean flag = false;
	/**
	 * Once true, canShowGuide reports true, so the default-browser prompt is not offered.
	 */
	private boolean novelDialogShown = false;
	/**
	 * Set by showAlertIfReady when the bubble appears. Like novelDialogShown, it blocks the
	 * default-browser prompt through canShowGuide.
	 */
	public boolean bubbleShowing = false;
	private Dialog attentionGuideDialog = null;
	int guideTouchDownX = 0;

	private View.OnClickListener tabMenuClickListener = new ZoomClickListener(
			this);
	View.OnTouchListener deleteTouchListener = new TouchHighlightListener(this);

	View.OnClickListener alertClickListener = new CloseClickListener(this);

	private View.OnTouchListener navGuideTouchListener = new SwipeTouchListener(
			this);

	private DialogInterface.OnKeyListener guideKeyListener = new MenuKeyListener(
			this);

	private DialogInterface.OnDismissListener guideDismissListener = new DismissRefreshListener(
			this);

	private DialogInterface.OnDismissListener dialogDismissListener = new DismissResetListener(
			this);

	/**
	 * Stays true until the first onResumeInit runs its one-time shortcut check. Until then,
	 * onResume skips the page-1 hot-word layout.
	 */
	private boolean isFirstLaunch = true;

	private View.OnClickListener multiWinClickListener = new WindowSwitchListener(
			this);

	private DialogInterface.OnClickListener novelExitClickListener = new ConfirmDialogListener(
			this);

	BrowserBaseActivity activity;
	Context appContext;
	Resources resources;
	private Animation pushRightAnim;
	private AlertDialog exitDialog;
	private AlertDialog defaultBrowserDialog;
	private Dialog tipDialog;
	Animation menuShowAnim;
	Animation menuDismissAnim;
	BrowserActionManager actionManager;
	LayoutInflater inflater;
	FrameLayout rootLayout;

	public static LinearLayout updateMsgLayout;

	private HistoryBookmarkManager novelManager;

	public Dialog novelExitDialog;

	public static WebView homeWebView;

	private WebView webView;

	HomeTitleBar homeNavView;

	public HomeBottomBar bottomView;

	public ImageView tabMenuContainer;

	public DotIndicator tabView;

	public static int tabIndex = 0;

	public AttentionPanel attentionView;

	public RelativeLayout homeContainer;

	public HomeNavPresenter navView;

	private MultiWindowView multiWinView;

	public HomeLayout flipper;

	public RelativeLayout alertMsgLayout;

	public RelativeLayout alertMain;

	public PopupWindow popupWindow;

	public Dialog mainDialog;

	/**
	 * Cleared at the end of onResumeInit. While true, shouldShowGuide will not open the guide on
	 * page 0.
	 */
	public boolean firstResume = true;

	public static boolean guideShown = false;

	/**
	 * Page index seen by the previous onResume. It is static, so all instances share it, and it
	 * starts at 1. Page-view counting in onResume fires only when the page differs from this
	 * value.
	 */
	static int lastWhereFrom = 1;

	private AppCenterAdapter appAdapter;

	public static View.OnTouchListener topTouchListener = new PressedDrawableTouchListener();

	public static View.OnTouchListener bottomTouchListener = new PressedColorTouchListener();

	private ImageView deleteImg;

	private TextView fsSizeText;

	public HomeManager homeManager = null;

	long touchDownTime;

	float touchDownX, touchDownY;

	private Dialog adDialog1;

	/**
	 * Closes every dialog and popup this view holds, plus those held statically by
	 * BrowserActionManager, HomeNavPresenter, MenuHelper and the HomeManager singleton.
	 * DefaultBrowserGuide.guideShowing is also reset here, so a later check will not think that
	 * guide is still up.
	 */
	public void dismissAllDialogs() {
		DialogUtils.dismissDialog(updateDialog);
		DialogUtils.dismissDialog(exitDialog);
		DialogUtils.dismissDialog(defaultBrowserDialog);
		DialogUtils.dismissDialog(adDialog1);
		DialogUtils.dismissDialog(tipDialog);
		DefaultBrowserGuide.guideShowing = false;

		this.homeManager.dismissDialog_InManager();

		DialogUtils.dismissDialog(novelExitDialog);
		DialogUtils.dismissDialog(attentionGuideDialog);
		// currentDialog is static and may belong to another screen, so it is only dismissed when
		// it exists and is showing.
		if (BrowserActionManager.currentDialog != null
				&& BrowserActionManager.currentDialog.isShowing()) {
			BrowserActionManager.currentDialog.dismiss();
		}

		// 当新手引导类处于显示状态，关闭之
		if(homeGuide != null)
		{
			DialogUtils.dismissDialog(homeGuide.dialog);
		}

		DialogUtils.dismissDialog(mainDialog);
		BrowserUtils.dismissPopup(HomeNavPresenter.popupWindow);
		BrowserUtils.dismissPopup(popupWindow);

		BrowserUtils.dismissPopup(this.navView.quickLinkController.popup);

		HomeManager.getHomeManagerObject().dissMultiWindow();
		
		// 当新手引导类处于显示状态，关闭之
		if(homeGuide != null)
		{
			DialogUtils.dismissDialog(homeGuide.dialog);
		}
		
		DialogUtils.dismissDialog(MenuHelper.dialog);

	}

	/**
	 * Closes only the multi-window list, the guides, the popups and the attention grid. Unlike
	 * dismissAllDialogs, it leaves updateDialog, exitDialog, defaultBrowserDialog, tipDialog and
	 * novelExitDialog as they are.
	 */
	public void onStop() {
		HomeManager.getHomeManagerObject().dissMultiWindow();
		DialogUtils.dismissDialog(attentionGuideDialog);
		DialogUtils.dismissDialog(this.mainDialog);

		if (homeNavView.popup != null)
			homeNavView.popup.dismiss();
		if (this.attentionView != null)
			this.attentionView.releaseGrid();
		BrowserUtils.dismissPopup(HomeNavPresenter.popupWindow);
		BrowserUtils.dismissPopup(popupWindow);

		BrowserUtils.dismissPopup(this.navView.quickLinkController.popup);
	}

	/**
	 * Closes the quick-link popup and the attention guide, and asks the attention panel to close
	 * its menu. The bottom-bar and multi-window dialogs stay open.
	 */
	public void closePopups() {
		if (navView.quickLinkController.popup != null) {
			navView.quickLinkController.popup.dismiss();
		}
		DialogUtils.dismissDialog(attentionGuideDialog);
		if (this.attentionView != null) {
			this.attentionView.closeMenu();
		}
	}

	public void onResume() {
		// Copies the global page index into the current tab so each tab remembers which home page
		// it was on.
		TabManager.getInstance().getCurrentTab().homePageIndex = AppState.homePageIndex;
		this.updateBottomMode();
		this.tabView.setSelectedDot(AppState.homePageIndex);
		// Page 1 lays out hot words and pauses the follow-time tracker. This only happens after
		// the first onResumeInit, because isFirstLaunch is true before then.
		if (AppState.homePageIndex == 1) {
			if (!isFirstLaunch) {
				if (null != navView.hotwordController) {
					navView.hotwordController.layoutHotWords();
					FollowTimeTracker.getInstance().pause();
				}
			}
		}
		// Page 0 reloads attention data when the panel has never loaded, or when isAnalyticsOptOut
		// asks for it. That flag is then cleared, so a forced reload happens only once per set.
		if (AppState.homePageIndex == 0) {
			if (attentionView != null) {
				if (!AttentionPanel.loaded
						|| AppState.isAnalyticsOptOut) {
					attentionView.refreshData();
					AppState.isAnalyticsOptOut = false;
				}
			}
		}

		// Pages 0 and 2 give the bookmark button a fixed background. Page 1, and any other index,
		// gets the theme drawable.
		if (AppState.homePageIndex == 0) {
			rootLayout.findViewById(R.id.home_top_bookmark)
					.setBackgroundResource(R.drawable.attention_title_more_bg);
		} else if (AppState.homePageIndex == 2) {
			rootLayout.findViewById(R.id.home_top_bookmark)
					.setBackgroundResource(R.drawable.attention_title_more_bg);
		} else {
			rootLayout
					.findViewById(R.id.home_top_bookmark)
					.setBackgroundDrawable(
							BrowserUtils
									.loadThemeDrawable(R.drawable.home_top_bookmark_normal));
		}

		// Counting only happens on a page change. Coming from 1 to 0 records a page view and
		// starts the tracker. Resuming on 0 again skips both, but still calls showAttentionGuide,
		// which checks its own one-time preference.
		if (AppState.homePageIndex == 0) {
			if (AppState.homePageIndex != lastWhereFrom) {
				AttentionHelper.recordPageView("", "");
				FollowTimeTracker.getInstance().start();
			}
			showAttentionGuide();
		}
		// Coming to page 2 from another page counts an app-center view and sets isFindBarVisible.
		// This lets the refreshShortcutList call below notify the adapter once and then clear the
		// flag.
		if (AppState.homePageIndex == 2) {
			if (AppState.homePageIndex != lastWhereFrom) {
				AppCenterManager.getInstance().countAppCenterView();
				AppState.isFindBarVisible = true;
				FollowTimeTracker.getInstance().pause();
			}
			BrowserUtils.noOp();
			refreshShortcutList();
		}
		// Stored last so every comparison above still sees the previous page.
		lastWhereFrom = AppState.homePageIndex;
	}

	/**
	 * Runs only for RESULT_OK. On page 0 the static homeWebView is used. The webView field is
	 * assigned nowhere else, so on other pages it keeps a view from an earlier page-0 call, or
	 * stays null and no script is run. The preload script from assets is injected before the
	 * upload calls.
	 */
	public void onUploadResult(int requestCode, int resultCode) {
		if (resultCode == Activity.RESULT_OK) {
			BrowserUtils.noOp();
			if (AppState.homePageIndex == 0) {
				webView = homeWebView;
			}
			if (null != webView) {
				String preloadJs = FileStorage.readAssetText(activity,
						FileTypes.HTML5_VIDEO_SCRIPT);
				webView.loadUrl("javascript:" + preloadJs);
			}
			// Request code 0 takes the file name saved under "filename" in the "FileName"
			// preferences. Code 1 reuses whatever is already in AppState.pendingUploadFile. Other
			// codes do nothing after the preload script.
			switch (requestCode) {
			case 0:
				SharedPreferences fileSp = activity.getSharedPreferences(
						"FileName", Context.MODE_PRIVATE);

				// If the read throws a NullPointerException, pendingUploadFile keeps its previous
				// value.
				try {
					AppState.pendingUploadFile = fileSp.getString(
							"filename", "");
				} catch (NullPointerException e) {

					e.getMessage();

					BrowserUtils.noOp();
				}
				if (null != webView) {
					webView.loadUrl("javascript:tiantian.setUploadfile('"
							+ escapeJs(AppState.pendingUploadFile) + "')");

					webView.loadUrl("javascript:tiantian.setUploadfileSize('"
							+ BrowserUtils
									.getFileSizeKb(AppState.pendingUploadFile)
							+ "')");
					webView.loadUrl("javascript:doUpload('"
							+ escapeJs(AppState.pendingUploadFile) + "')");
				}
				break;
			case 1:
				if (null != webView) {
					webView.loadUrl("javascript:doUploadCamera()");
					webView.loadUrl("javascript:tiantian.setUploadfilebycamera('"
							+ escapeJs(AppState.pendingUploadFile) + "')");
					webView.loadUrl("javascript:tiantian.setUploadfilebycameraSize('"
							+ BrowserUtils
									.getFileSizeKb(AppState.pendingUploadFile)
							+ "')");

				}
				break;
			default:
				break;
			}
		}

	}

	// 转义文件名，使其可安全放入JavaScript单引号字符串
	private static String escapeJs(String value) {
		if (value == null) {
			return null;
		}
		return value.replace("\\", "\\\\").replace("'", "\\'");
	}

	/**
	 * 判断return键
	 * 
	 * @param keyCode
	 * @return
	 */
	public boolean onKeyDown(int keyCode) {
		boolean ret = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			if (this.isVisible()) {
				switch (AppState.homePageIndex) {
				case 0:
					this.attentionView.notifyHomeView();
					ret = true;
					break;
				case 1:
					if (!BrowserUtils.isNull(homeManager)) {
						this.hideAlert();
						homeManager.popDialog(homeManager.myOnClickListener());
					}
					ret = true;
					break;
				case 2:
					this.flipper.setCurrentPage(1);
					ret = true;
					break;
				default:
					break;
				}
			}
			break;
		case KeyEvent.KEYCODE_SEARCH:
			ret = true;
			if (!AppState.isHomeFullScreen) {
				final Intent extra_intent = new Intent();
				extra_intent.putExtra("homeExtra", true);
				extra_intent.setClass(activity, BrowserActivity.class);
				activity.startActivity(extra_intent);
			}
			break;
		default:
			break;
		}

		return ret;
	}

	/**
	 * Runs the installed-apps report at most once per date string. The stored day defaults to "0",
	 * so the first run never matches. The new day is saved right after the reporter starts.
	 */
	public void checkScanDay() {
		String currentDay = BrowserUtils.getFormattedDate();
		BrowserUtils.noOp();
		ConfigPrefs.getInstance();
		String historyDay = ConfigPrefs.getString(
				"scann_day", "0");
		BrowserUtils.noOp();
		if (!currentDay.equals(historyDay)) {
			//安装的App情况上报
			InstalledAppsReporter installedAppsReporter = new InstalledAppsReporter(activity);
			installedAppsReporter.start();
			ConfigPrefs.getInstance().setString(
					"scann_day", currentDay);
		}
	}

	/**
	 * Showing posts message 110 after 120 ms and resets the bottom flipper to its first page.
	 * Hiding removes the bottom include and shows the floating tab-menu button instead, unless
	 * home is full screen on page 0. The dot indicator is hidden in both cases.
	 */
	public void setBottomVisible(boolean isVisible) {
		if (isVisible) {
			this.homeHandler.sendEmptyMessageDelayed(110, 120l);
			this.bottomView.flipper.showFirstPage();
		} else {
			if (AppState.isHomeFullScreen && AppState.homePageIndex == 0) {
				tabMenuContainer.setVisibility(View.GONE);
			} else {
				tabMenuContainer.setVisibility(View.VISIBLE);
			}
			this.bottomView.setIncludeVisibility(View.GONE);
		}
		tabView.setIndicatorVisibility(View.GONE);
		BrowserUtils.applyWindowFlags(AppState.currentActivity);
	}

	private void updateBottomBar() {
		SettingManager.getInstance(activity);
		// Boolean.valueOf treats a null setting, or any text other than "true" in any case, as
		// false. So a missing setting 39 counts as not full screen.
		boolean setVisible = Boolean.valueOf(SettingManager
				.getSettingValue(39));
		AppState.isFullscreenMode = setVisible;
		// Setting 39 or landscape hides the bottom bar and sets isFullscreenActive. Otherwise the
		// bar is shown without animation, except on page 0 in full screen.
		if (setVisible || !BrowserBaseActivity.isPortrait()) {
			AppState.isFullscreenActive = true;
			setBottomVisible(false);
			if (AppState.homePageIndex != 0) {
				if (AppState.isHomeFullScreen) {
					homeNavView.setTitleVisibility(View.VISIBLE);
				}
			}
			return;
		}
		AppState.isFullscreenActive = false;
		if (AppState.homePageIndex != 0) {
			if (AppState.isHomeFullScreen) {
				homeNavView.setTitleVisibility(View.VISIBLE);
			}
			showBottomBar(false);
		} else {
			if (!AppState.isHomeFullScreen) {
				showBottomBar(false);
			}
		}

	}

	/**
	 * 显示关注页的新手提示，只显示一次
	 */
	private void showAttentionGuide() {
		if (ConfigPrefs.getInstance().getBoolean(
				"isShowAttentionFirstPageGuide", true)) {
			if (BrowserBaseActivity.isPortrait()) {
				final GuideDialog attentionGuide = new GuideDialog(activity,
						0);
				attentionGuide.layoutTop(AppState.screenWidth,
						AppState.screenHeight);
				attentionGuideDialog = attentionGuide.show();
				ConfigPrefs.getInstance().setBoolean(
						"isShowAttentionFirstPageGuide",
						false);
			}
		}
	}

	private void createSearchShortcut() {
		final String ACTION_INSTALL_SHORTCUT = "com.android.launcher.action.INSTALL_SHORTCUT";
		Intent s_in = new Intent(ACTION_INSTALL_SHORTCUT);
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.setComponent(new ComponentName(activity.getPackageName(),
				activity.getPackageName()
						+ ".ui.browser.BrowserActivity"));
		intent.setData(Uri.parse("http://search"));
		intent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

		// 创建快捷方式的标题
		s_in.putExtra("duplicate", false);
		s_in.putExtra(Intent.EXTRA_SHORTCUT_NAME,
				resources.getString(R.string.all_search));
		s_in.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);
		s_in.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
				Intent.ShortcutIconResource.fromContext(activity, R.drawable.app_4));
		activity.sendBroadcast(s_in);
	}
	
	/**
	 * After this, showDefaultBrowserDialog reads true from the preference into isSearchBarFocused
	 * and never shows the prompt again.
	 */
	public static void markDefaultBrowserSet() {
		ConfigPrefs.getInstance().setBoolean(
				"is_setting_default_browser", true);
		AppState.isSearchBarFocused = true;
	}

	/**
	 * Unlike the search shortcut, this one carries the launcher category and no data, so it opens
	 * BrowserActivity the way the app icon does.
	 */
	private void createMainShortcut() {
		final String ACTION_INSTALL_SHORTCUT = "com.android.launcher.action.INSTALL_SHORTCUT";
		Intent s_in = new Intent(ACTION_INSTALL_SHORTCUT);

		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.setComponent(new ComponentName(activity.getPackageName(),
				activity.getPackageName()
						+ ".ui.browser.BrowserActivity"));
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		intent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

		// 创建快捷方式的标题
		s_in.putExtra(Intent.EXTRA_SHORTCUT_NAME,
				resources.getString(R.string.set_title));
		s_in.putExtra("duplicate", false);
		s_in.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);
		s_in.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
				Intent.ShortcutIconResource.fromContext(activity, R.drawable.logoicon));
		activity.sendBroadcast(s_in);
	}

	/**
	 * The listener receives the guide so its buttons can act on it. The returned dialog is kept in
	 * updateDialog so dismissAllDialogs can close it.
	 */
	public void showUpdateDialog() {
		DefaultBrowserGuide upGuide = new DefaultBrowserGuide(activity);
		ActionClickListener updateListener = new ActionClickListener(this,
				upGuide);
		upGuide.setButtonClickListener(updateListener);
		upGuide.setStartText();
		updateDialog = upGuide.show();
	}

	/**
	 * @return 为true时不弹出默认浏览器提示框
	 */
	public boolean canShowGuide() {
		boolean canShowGuide = AppState.searchType == 1
				&& !bubbleShowing && !novelDialogShown;
		return !canShowGuide;
	}

	public void showHomeGuide() {
		// 包含窗口数和小蓝点的显示
		if (null == homeGuide) {
			initHomeGuide();
		}
		// Copies the real bottom bar's forward, back and window-count state into the guide's panel
		// so the overlay matches it. The cast expects windowImage to hold a BitmapDrawable and
		// throws ClassCastException otherwise.
		if (null != homeGuide.bottomPanel) {
			bottomView.syncForwardButton(homeGuide.bottomPanel.forwardLayout, homeGuide.bottomPanel.forwardImage);
			bottomView.syncBackwardButton(homeGuide.bottomPanel.backwardLayout,
					homeGuide.bottomPanel.backwardImage);
			RelativeLayout windowLayout = homeGuide.bottomPanel.windowLayout;
			ImageView windowImg = homeGuide.bottomPanel.windowImage;
			TextView windowNumTxt = homeGuide.bottomPanel.windowNumText;
			if (windowLayout != null && windowImg != null && windowNumTxt != null) {
				windowLayout.setEnabled(bottomView.windowLayout.isEnabled());
				windowImg.setImageBitmap(((BitmapDrawable) bottomView.windowImage
						.getDrawable()).getBitmap());
				String windowNum = bottomView.windowNumText.getText().toString();
				windowNumTxt.setVisibility(bottomView.windowNumText.getVisibility());
				windowNumTxt.setText(windowNum);
			}
		}
		// On dismiss, DismissResetListener runs. Keys pressed while the guide is up go to
		// MenuKeyListener.
		mainDialog = homeGuide.showDialog(activity);
		mainDialog.setOnDismissListener(dialogDismissListener);
		mainDialog.setOnKeyListener(guideKeyListener);
	}

	/**
	 * Always returns false; its only effect is opening the guide. canShow holds off page 0, or on
	 * page 0 once the first resume is done and home is not full screen. For example, page 0 with
	 * firstResume still true shows nothing.
	 */
	public boolean shouldShowGuide() {
		boolean canShow = (!firstResume && !AppState.isHomeFullScreen)
				|| AppState.homePageIndex != 0;
		if (guideReady && canShow) {
			// 展示新手引导页面
			showHomeGuide();
		}
		return false;
	}

	public void onResumeInit() {
		// Runs once per instance. It either records the current version name for the shortcuts, or
		// re-creates both shortcuts when the recorded version differs.
		if (!BrowserUtils.isNull(ConfigPrefs.getInstance()) && isFirstLaunch) {
			// 判断是否是首次加载主页面
			boolean isShowLeadPage = ConfigPrefs.getInstance().getBoolean("showLeadPage", true);
			if (isShowLeadPage) {
				showLeadPage = true;
				// 创建快捷键时，记录当前版本号
				ConfigPrefs.getInstance().setString("shortcutVersion", (String) FileStorage.loadSystemMap().get("versionname"));
			} else {
				// 比较快捷方式的版本，是否需要重新创建快捷键
				if (!ConfigPrefs.getInstance().getString("shortcutVersion", (String) FileStorage.loadSystemMap().get("versionname"))
						.equals(FileStorage.loadSystemMap().get("versionname"))) {
					createMainShortcut();
					createSearchShortcut();
					ConfigPrefs.getInstance().setString("shortcutVersion", (String) FileStorage.loadSystemMap().get("versionname"));
				}
			}
			isFirstLaunch = false;
		}
		if (AppState.isFullscreenMode || AppState.isFullscreenActive) {
			tabView.setIndicatorVisibility(View.GONE);
		} else {
			tabView.setIndicatorVisibility(View.VISIBLE);
		}
		activity.applyOrientationSetting();
		// When the lead page applies, both shortcuts are created unless isCloudPlusEnabled is set.
		if (showLeadPage) {
			guideShown = false;

			if (!AppState.isCloudPlusEnabled) {
				createMainShortcut();
				createSearchShortcut();
			}
		}

		// firstResume is cleared here, so later shouldShowGuide calls on page 0 can pass. Message
		// 115 fires 10,000 ms later.
		firstResume = false;
		homeHandler.sendEmptyMessageDelayed(115, 10000l);

		// Only while home is visible: offer the default-browser prompt, then show either the
		// first-time nav guide or the novel exit dialog. Any exception in this block is swallowed.
		if (isVisible()) {
			if (!canShowGuide())
				showDefaultBrowserDialog();
			try {
				boolean showNavGuide = ConfigPrefs.getInstance().getBoolean(
						"showGuideNav", true);
				if (showNavGuide) {
					Dialog guideDialog = createDialog(R.layout.nav_guide,
							activity);
					setWindowSize(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
					guideDialog.findViewById(R.id.nav_guide).setOnTouchListener(
							navGuideTouchListener);
					guideDialog
							.setOnDismissListener(new GuideDismissListener(this));
					guideDialog.show();
				} else {
					String url = novelManager.getLastUrl();
					// The novel dialog needs isUploadingBookmark, a non-empty last URL and
					// isDialogVisible. isUploadingBookmark is cleared afterwards whether or not
					// the dialog appeared.
					if (AppState.isUploadingBookmark && !"".equals(url) && url != null
							&& AppState.isDialogVisible) {
						novelText = url;
						novelExitDialog = BrowserUtils.createTitleMessageDialog(
								R.string.novel_exit_title,
								R.string.novel_exit_msg,
								novelExitClickListener);
						novelExitDialog
								.setOnKeyListener(new KeyBackListener(this));
						novelExitDialog.show();
						novelDialogShown = true;
					}
					AppState.isUploadingBookmark = false;
				}
			} catch (Exception e) {
				BrowserUtils.noOp();
			}
		}

		// Covers the case where the splash was not shown. onWindowReady sends the same message 113
		// when it was.
		if (!AppState.isSplashShown && AppState.isSavePasswordEnabled) {
			homeHandler.sendEmptyMessage(113);
		}

	}

	/**
	 * The list dialog is stored on activity.dialog; closeWindow checks it there to refresh the
	 * open list. The bottom window button is disabled while the list is up, and
	 * DismissRefreshListener runs when it closes.
	 */
	public void showWindowList() {
		if (!BrowserUtils.isNull(multiWinClickListener)) {
			activity.dialog = HomeManager.getHomeManagerObject()
					.showMultiWinsow(0, multiWinClickListener,
									 this.multiWinView);
			activity.dialog.setOnDismissListener(this.guideDismissListener);
			this.bottomView.windowLayout.setEnabled(false);
		}
	}

	public void showDefaultBrowserDialog() {
		// Needs readingPosition of at least 3 and isSideMenuVisible false. Setting
		// isSideMenuVisible after showing means the prompt appears at most once while that flag
		// stays set. For example, readingPosition 2 shows nothing, and 3 shows the prompt if the
		// preference is false and the browser is not the default.
		if (AppState.readingPosition >= 3 && !AppState.isSideMenuVisible) {
			AppState.isSearchBarFocused = ConfigPrefs.getInstance().getBoolean(
					"is_setting_default_browser",
					AppState.isSearchBarFocused);
			if (!AppState.isSearchBarFocused && !SettingManager.getInstance(AppState.currentActivity)
					.isDefaultBrowser()) {
				defaultBrowserDialog = DialogUtils.configureAlertDialog(new AlertDialog.Builder(activity)
						.setTitle(
								resources
										.getString(R.string.default_browser_title))
						.setMessage(
								resources
										.getString(R.string.default_browser_message))
						.setPositiveButton(
								resources.getString(R.string.ok),
								new ConfirmClickListener(this))
						.setNegativeButton(R.string.cancel,
								new DialogClickListener(this))
						.setOnCancelListener(new CancelListener(this))
						.create());
				defaultBrowserDialog.show();
				AppState.isSideMenuVisible = true;
			}
		}
	}

	/**
	 * Guides and popups built for the old layout are dismissed. homeGuide is set to null so
	 * showHomeGuide rebuilds it for the new layout.
	 */
	public void onConfigChanged() {
		DialogUtils.dismissDialog(mainDialog);
		DialogUtils.dismissDialog(attentionGuideDialog);
		homeGuide = null;
		navView.onConfigChanged();
		BrowserUtils.dismissPopup(this.popupWindow);
		BrowserUtils.dismissPopup(HomeNavPresenter.popupWindow);

		if (this.homeNavView != null && this.homeNavView.popup != null)
			this.homeNavView.popup.closePopup();

		// 关闭多窗口列表
		HomeManager.getHomeManagerObject().dissMultiWindow();

		homeNavView.updateTexts();

		// Despite its name, locWidth holds the display height. The viewport is that height minus
		// the title and the measured bottom menu. For example, 1280 − 100 − 96 = 1084, which
		// differs from 1280, so nav scrolling is reset whenever either bar has any height.
		int locWidth = activity.getWindowManager().getDefaultDisplay().getHeight();

		AppState.navViewportHeight = locWidth - homeNavView.getTitleHeight()
				- this.bottomView.menuView.getMeasuredHeight();
		if (locWidth != AppState.navViewportHeight) {
			this.navView.resetNavScroll();
		}
		// Passes the portrait flag to the attention panel's layout switch.
		this.attentionView.setWideLayout(BrowserBaseActivity.isPortrait());
		this.updateBottomBar();
		if (AppState.homePageIndex == 0) {
			showAttentionGuide();
		}
	}

	/**
	 * @return 高度
	 */
	public int getNavHeight() {
		return activity.getWindowManager().getDefaultDisplay().getHeight()
				- homeNavView.getTitleHeight()
				- this.bottomView.menuView.getMeasuredHeight();
	}

	/**
	 * isHomeFullScreen is set before setBottomVisible(false), so on page 0 that call also hides
	 * the floating tab-menu button. FLAG_FORCE_NOT_FULLSCREEN is cleared because it would
	 * otherwise override FLAG_FULLSCREEN.
	 */
	public void enterFullScreen() {
		// 隐藏头部
		homeNavView.setTitleVisibility(View.GONE);
		AppState.isHomeFullScreen = true;
		this.attentionView.myAttentionLayout.setPadding(0, 0, 0, 0);
		activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		activity.getWindow().clearFlags(
				WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		setBottomVisible(false);
	}

	/**
	 * Restores the title and padding, then shows the bottom bar without animation.
	 */
	public void exitFullScreen() {
		resetPadding();
		showBottomBar(false);
	}

	public void resetPadding() {
		// 显示头部
		homeNavView.setTitleVisibility(View.VISIBLE);
		AppState.isHomeFullScreen = false;
		// 重置padding
		this.attentionView.myAttentionLayout.setPadding(
				(int) (AppState.scaleFactor * 2.0F), 0,
				(int) (AppState.scaleFactor * 2.0F), 0);
	}

	/**
	 * The floating tab-menu button and the bottom bar are mutually exclusive. A refresh is posted
	 * to the bottom flipper only when it is on its first page. The slide-in animation runs only
	 * when requested and no home guide is showing; resetBottomBar is the caller shown here that
	 * asks for it.
	 */
	public void showBottomBar(boolean showAnim) {
		tabMenuContainer.setVisibility(View.GONE);
		this.bottomView.setIncludeVisibility(View.VISIBLE);
		if (this.bottomView.flipper.getCurrentPage() == 0) {
			this.bottomView.flipper.post(new RefreshRunnable(this));
		}
		if (showAnim && (homeGuide == null || !homeGuide.isShowing())) {
			pushRightAnim = AnimationUtils.loadAnimation(
					activity.getApplicationContext(), R.anim.push_right_in);
			bottomView.menuView.startAnimation(pushRightAnim);
		}
		tabView.setIndicatorVisibility(View.VISIBLE);
		BrowserUtils.applyWindowFlags(AppState.currentActivity);
	}

	public void setHomeVisibility(int visibility) {
		homeContainer.setVisibility(visibility);
	}

	/**
	 * A missing container counts as not visible, so callers need no null check.
	 */
	public boolean isVisible() {
		return this.homeContainer != null
				&& this.homeContainer.getVisibility() == View.VISIBLE;
	}

	public void showAlertIfReady() {
		AppState.isWifiOnly = true;
		// The bubble only shows on page 1, when the view counter is 0 to 3 or a multiple of 10,
		// and when updateInfoMap has entries. A counter of 5 is skipped; 10, 20 and 30 pass. isWifiOnly
		// is set before these checks, so it is set even on an early return.
		if (AppState.homePageIndex != 1 || (AppState.readingPosition > 3 && AppState.readingPosition % 10 != 0) || AppState.updateInfoMap.isEmpty())
			return;
		// After the page and counter checks, the bubble also needs "um" parsing to 1 and non-null
		// "fs", "vid" and "dwn" entries. The three values are only checked for null here.
		String fs = (String) AppState.updateInfoMap.get("fs");
		String vid = (String) AppState.updateInfoMap.get("vid");
		String download = (String) AppState.updateInfoMap.get("dwn");
		String um = (String) AppState.updateInfoMap.get("um");

		int upgradeMode = BrowserUtils.parseIntOrDefault(um);
		if (upgradeMode != 1 || fsSizeText == null || vid == null
				|| download == null || fs == null) {
			return;
		}
		alertMain.startAnimation(menuShowAnim);
		alertMain.setVisibility(View.VISIBLE);
		bubbleShowing = true;
	}

	/**
	 * Animates only when the alert is visible, so repeated calls do nothing. bubbleShowing is not
	 * changed here.
	 */
	public void hideAlert() {
		if (this.alertMain.getVisibility() == View.VISIBLE) {
			alertMain.startAnimation(menuDismissAnim);
			alertMain.setVisibility(View.GONE);
		}
	}

	/**
	 * Mode 0 means the current tab has no web page, 1 means a page with no forward history, and 2
	 * means a page that can go forward.
	 */
	public void updateBottomMode() {
		int bottomMode = 0;
		if (TabManager.getInstance().getCurrentTab().hasWebPage()) {
			bottomMode = TabManager.getInstance().getCurrentTab().hasForward ? 2 : 1;
		}
		bottomView.updateButtons(bottomMode);
	}

	/**
	 * Does nothing when the current tab has no web page. Otherwise the tab's WebView becomes
	 * AppState.mainWebView before the multi-window screen is opened. onMultiWindowClick and
	 * onMultiWindowTouch both come here.
	 */
	public void switchToMultiWindow() {
		if (!TabManager.getInstance().getCurrentTab().hasWebPage()) {
			return;
		}
		AppState.mainWebView = TabManager.getInstance().getCurrentTab().getWebView();
		activity.openUrl(1,
				"multipleWindow");
	}

	protected DialogInterface.OnClickListener createDialogClickListener() {
		return new DownloadDialogListener(this);
	}

	public void onMultiWindowClick() {
		switchToMultiWindow();
	}

	public void onMultiWindowTouch() {
		switchToMultiWindow();
	}

	/**
	 * A one-shot refresh: it runs only after onResume or other code sets isFindBarVisible, then
	 * clears it. The second call in onWindowReady only notifies if the flag was set again in
	 * between.
	 */
	public void refreshShortcutList() {
		if (AppState.isFindBarVisible) {
			BrowserUtils.noOp();
			appAdapter.notifyDataSetChanged();
			AppState.isFindBarVisible = false;
		}
	}

	public void closeWindow(Integer windowTag) {
		TabManager tabManager = TabManager.getInstance();
		HomeManager homeManager = HomeManager.getHomeManagerObject();
		if (BrowserUtils.isNull(tabManager)
				|| BrowserUtils.isNull(homeManager))
			return;
		int count = tabManager.getTabCount();
		// Indexes out of range are ignored. With 3 tabs and tab 2 current, closing tab 2 moves
		// current to 1. Closing current tab 1 keeps index 1, which then points at the old tab 2.
		// Closing tab 0 while tab 2 is current moves current to 1. The count is decremented only
		// in the current-tab branch.
		if (windowTag >= 0 && windowTag < count) {
			if (windowTag == tabManager.getCurrentIndex()) {
				if(windowTag == --count) {
					tabManager.setCurrentIndex(windowTag - 1);
				}
			}else{
				if(windowTag < tabManager.getCurrentIndex()) {
					tabManager.setCurrentIndex(tabManager.getCurrentIndex() - 1);
				}
			}
			tabManager.removeTab(windowTag);
			// If the new current tab is not on its home page, its WebView is opened in
			// multi-window mode. Otherwise the window count, the bottom buttons and any open
			// window list are refreshed.
			if (!tabManager.getCurrentTab().isHomeShown) {
				AppState.mainWebView = tabManager.getCurrentTab().getWebView();
				activity.openUrl(1,
						"multipleWindow");
			} else {
				homeManager.showCurrentWindowNum();
				this.updateBottomMode();
				if (activity.dialog != null && activity.dialog.isShowing()) {
					if (homeManager.adapter != null) {
						MultiWindowAdapter adapter = homeManager.adapter;
						adapter.refreshPages(BrowserBaseActivity
						.isPortrait(), multiWinClickListener,
						false);
					}
				}
			}
		}
	}

	public void onWindowReady() {
		if (this.isVisible())
			HomeManager.getHomeManagerObject().dissMultiWindow();
		// homePageIndex is used as the home page index for the flipper.
		this.flipper.setCurrentPage(AppState.homePageIndex);
		// Page 0 in home full screen re-applies the full-screen window flags, matching
		// enterFullScreen.
		if (AppState.homePageIndex == 0 && AppState.isHomeFullScreen) {
			activity.getWindow().setFlags(
					android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
			activity.getWindow().clearFlags(
					WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		}
		this.navView.refreshIfNeeded();
		refreshShortcutList();
		this.navView.onShown();
		refreshShortcutList();
		if (this.attentionView != null)
			this.attentionView.finishLoading();
		this.updateBottomBar();
		this.homeManager.showCurrentWindowNum();
		// Message 100010 follows 100 ms after the bars and window count are updated.
		this.homeHandler.sendEmptyMessageDelayed(100010, 100l);

		if (AppState.isSplashShown && AppState.isSavePasswordEnabled) {
			this.homeHandler.sendEmptyMessage(113);
		}

		// Message 114 is sent once: the ternary always yields true inside this branch, so later
		// calls skip it.
		if (!AppState.isBookmarkSynced) {
			this.homeHandler.sendEmptyMessage(114);
			AppState.isBookmarkSynced = !AppState.isBookmarkSynced ? true : false;
		}

		if (AppState.isUserVerified) {
			try {
				// The flag is cleared before show(), so a BadTokenException, thrown when the
				// window cannot be added, still prevents another attempt.
				SyncCloudDialog noticeDialog = new SyncCloudDialog(this.activity, null);
				AppState.isUserVerified = false;
				noticeDialog.setWindowSize(-1, -1);
				noticeDialog.show();
			} catch (WindowManager.BadTokenException e) {
				e.getMessage();
				BrowserUtils.noOp();
			}
		}
	}

	public void reportStartTime(long startTime) {
		BrowserUtils.noOp();
		ConfigPrefs.getInstance();
		long lastStartTime = ConfigPrefs
				.getLong("startTime");
		ConfigPrefs.getInstance();
		long lastExitTime = ConfigPrefs
				.getLong("exitTime");
		BrowserUtils.noOp();
		ConfigPrefs.getInstance().setLong(
				"startTime", startTime);

		// The previous start is overwritten first, then both earlier values must be non-zero for
		// the exit-stat request to be sent.
		if (lastStartTime != 0 && lastExitTime != 0) {
			ExitStatRequest exitStatRequest = new ExitStatRequest(this.activity,
					lastStartTime, lastExitTime);
			exitStatRequest.send();
		}
	}

	public void startActivityWith(Bundle extras, Class class_s) {
		Intent intent = new Intent();
		// Null extras are allowed; the intent then carries only the target class.
		if (extras != null)
			intent.putExtras(extras);
		intent.setClass(activity, class_s);
		activity.startActivity(intent);
	}

	public void resetBottomBar() {
		AppState.isFullscreenMode = false;
		AppState.isFullscreenActive = false;
		// Persists the cleared full-screen setting, then shows the bottom bar with the slide-in
		// animation.
		SettingManager.getInstance(activity).saveBooleanSetting(AppState.isFullscreenMode);
		showBottomBar(true);
	}

}
