/*
 * Builds and shows a three-page popup menu over the home screen. The constructor resets
 * AppState.menuPageIndex, then buildViews creates the root layout, registers items, wires the
 * listeners and adds the bottom panel, and initAnimations prepares the show and dismiss
 * animations. onMenuBuilt fills each page by setting currentTab before each group of setMenuItem
 * calls, choosing icons and labels from AppState flags. Tab taps go to SelectionListener and item
 * taps go to MenuItemClickListener; both share AppState.menuPageIndex with showDialog, and hiding
 * posts message 111 to the handler.
 */
package com.belrerio.android.browser.ui.popup;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.belrerio.android.browser.R;
import com.belrerio.android.browser.appcontext.AppState;
import com.belrerio.android.browser.manager.SettingManager;
import com.belrerio.android.browser.ui.browser.BrowserActivity;
import com.belrerio.android.browser.ui.home.homebottom.HomeBottomPanel;
import com.belrerio.android.browser.ui.home.homeview.HomeView;
import com.belrerio.android.browser.ui.menu.MenuActions;
import com.belrerio.android.browser.updatemenu.UpdateMenuController;
import com.belrerio.android.browser.util.BrowserUtils;

/**
 * Popup menu over the home page. tabGrid picks one of three pages; the other three lists show
 * the items, and AppState.menuPageIndex holds the selected page index.
 */
public final class HomeGuide extends BrowserMenuPopup {
	
	/**
	 * Stays null until buildViews creates it; MenuItemClickListener passes every tap on page 2 to
	 * it.
	 */
	public UpdateMenuController updateMenuController = null;
	public SettingManager settingManager;
	public HomeBottomPanel bottomPanel;
	
	/**
	 * Package-private so MenuItemClickListener can call it; created last in buildViews from the
	 * current activity and AppState.mainWebView as they are at that moment.
	 */
	MenuActions menuActions;
	
	private HomeView homeView;
	
	public final int defaultTab = 0;
	
	/**
	 * Stores the handler before buildViews runs, because taps later post messages 111 and 112 to
	 * it. menuPageIndex starts at 0, so item taps route to the first page until a tab is picked.
	 */
	public HomeGuide(final Context context, final Handler handler, final HomeView homeView) {
		this.menuContext = context;
		this.handler = handler;
		this.homeView = homeView;
		
		AppState.menuPageIndex = 0;
		
		buildViews(context);
		initAnimations(context);
	}
	
	/**
	 * Fills the three menu pages with their items.
	 */
	@Override
	protected void onMenuBuilt() {
		// Each following addMenuItem call takes currentTab as its page, so it is reassigned
		// before each group of items.
		currentTab = 0;
		
		// Refresh takes slot 0 of page 0 only when AppState.homePageIndex is 1 or 2; for any other
		// index that slot is not set here.
		if (AppState.homePageIndex == 2 || AppState.homePageIndex == 1) {
			setMenuItem(R.drawable.menu_icon_refresh_un, R.string.menu_brower_refresh, 0, currentTab);
		}
		
		setMenuItem(R.drawable.menu_icon_share_page_un, R.string.share_to_weibo, 1, currentTab);
		setMenuItem(R.drawable.menu_icon_copytxt_un, R.string.menu_browser_choicetext, 2, currentTab);
		
		// The item offers the opposite of the current mode: the night icon and label while night
		// mode is off, the sun ones while it is on.
		if (!AppState.isNightModeEnabled) {
			setMenuItem(R.drawable.menu_icon_night, R.string.menu_browser_night_model, 3, currentTab);
		} else {
			setMenuItem(R.drawable.menu_icon_sun, R.string.menu_browser_sun_model, 3, currentTab);
		}
		
		setMenuItem(R.drawable.menu_icon_add_bookmark_un, R.string.menu_browser_addbookmark, 4, currentTab);
		
		currentTab = 1;
		
		// Same pattern as night mode: while images are off the item offers to show them, otherwise
		// it offers to hide them.
		if (AppState.isNoImageMode) {
			setMenuItem(R.drawable.menu_icon_image_quality, R.string.menu_browser_have_img, 5, currentTab);
		} else {
			setMenuItem(R.drawable.menu_icon_image_quality_un, R.string.menu_browser_no_img, 5, currentTab);
			
		}
		if (AppState.isFullscreenMode || AppState.isFullscreenActive) {
			setMenuItem(R.drawable.menu_icon_unfullscreen_normal, R.string.menu_browser_nofullscreen, 3, currentTab);
		} else {
			setMenuItem(R.drawable.menu_icon_fullscreen_normal, R.string.menu_browser_fullscreen, 3, currentTab);
		}
		if (AppState.isFlashPluginEnabled) {
			// Below API level 8 the unflash icon is used whatever the flag says;
			// MenuItemClickListener likewise toggles Flash only on API 8 and above.
			if (Build.VERSION.SDK_INT < 8) {
				setMenuItem(R.drawable.menu_icon_unflash_un, R.string.menu_browser_flash_open, 2, currentTab);
			} else {
				setMenuItem(R.drawable.menu_icon_flash_selected, R.string.menu_browser_flash_open, 2, currentTab);
			}
		} else {
			if (Build.VERSION.SDK_INT < 8) {
				setMenuItem(R.drawable.menu_icon_unflash_un, R.string.menu_browser_flash_open, 2, currentTab);
			} else {
				setMenuItem(R.drawable.menu_icon_flash_un, R.string.menu_browser_flash_open, 2, currentTab);
			}
		}
		setMenuItem(R.drawable.menu_icon_fastpage, R.string.menu_fastpage_mode, 1, currentTab);
		setMenuItem(R.drawable.menu_icon_text_size_un, R.string.menu_text_size, 6, currentTab);
		
		currentTab = 2;
		
		// Page 2 items keep one label each and only swap their icon to show whether the feature is
		// on.
		if (AppState.isCloudServiceRunning) {
			setMenuItem(R.drawable.menu_icon_cloud_run, R.string.menu_browser_cloud_run, 2, currentTab);
		} else {
			setMenuItem(R.drawable.menu_icon_cloud_run_un, R.string.menu_browser_cloud_run, 2, currentTab);
		}
		if (AppState.isDataSaverMode) {
			setMenuItem(R.drawable.menu_icon_internet_mode_province, R.string.menu_browser_cloud_fast_net, 0, currentTab);
		} else {
			setMenuItem(R.drawable.menu_icon_internet_mode_net, R.string.menu_browser_cloud_fast_net, 0, currentTab);
		}
		if (AppState.isSmartPrereadEnabled) {
			setMenuItem(R.drawable.menu_icon_prepare_read_selected, R.string.menu_browser_prepare_read, 4, currentTab);
		} else {
			setMenuItem(R.drawable.menu_icon_prepare_read_un, R.string.menu_browser_prepare_read, 4, currentTab);
		}
		if (AppState.isNoTraceMode) {
			setMenuItem(R.drawable.menu_icon_foot, R.string.menu_browser_Seamless, 3, currentTab);
		} else {
			setMenuItem(R.drawable.menu_icon_foot_un, R.string.menu_browser_Seamless, 3, currentTab);
		}
		setMenuItem(R.drawable.menu_icon_browser_find_un, R.string.menu_browser_find_on_page, 5, currentTab);
		
	}
	
	@Override
	public Dialog showDialog(Activity activity) {
		// Resetting on every show means the next item tap routes to page 0 even if another page
		// was open when the menu was last dismissed.
		menuContainer.startAnimation(showAnimation);
		currentTab = 0;// Reset to the first page.
		AppState.menuPageIndex = 0;
		// Each tab label is touched only when it is set: the first is highlighted and the other
		// two get the normal title colour.
		if (firstTabText != null) {
			setTextWhite(firstTabText);
		}
		setDialogSize(windowWidth, windowHeight);
		if (secondTabText != null) {
			setTabTitleColor(secondTabText);
		}
		if (thirdTabText != null) {
			setTabTitleColor(thirdTabText);
		}
		return super.showDialog(activity);
	}
	
	public void hideWithAnimation() {
		// The dismiss animation starts at once, and message 111 reaches the handler 50 ms later.
		menuContainer.startAnimation(dismissAnimation);
		handler.sendEmptyMessageDelayed(111, 50L);
	}
	
	/**
	 * Creates the menu's views.
	 */
	@Override
	public void buildViews(Context context) {
		super.buildViews(context);
		
		rootLayout = new RelativeLayout(context);
		rootLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
		
		// Items are registered before setupListeners runs, which loads titleMap and iconMap into
		// the pages.
		registerMenuItems();
		
		rootLayout.setOnClickListener(new RootClickListener(this));
		
		settingManager = SettingManager.getInstance(context);
		
		// dialog has to be set by this point, because the controller receives it here.
		updateMenuController = new UpdateMenuController(AppState.currentActivity, dialog);
		
		setupListeners();
		
		// Add the container to the layout.
		// AppState.currentActivity must be set before construction. It is also cast to
		// BrowserActivity below, so any other activity type throws ClassCastException. The root
		// becomes the dialog's content.
		attachToActivity(rootLayout, AppState.currentActivity);
		
		// With scaleFactor 2.0 and a 720 x 1280 screen: bar height 86, width 720, top height 1280
		// - 50 = 1230, so applyLayoutSize gets (720, 1230, 215).
		final int buttomBarHeight = (int) (43 * AppState.scaleFactor);
		final int buttomBarWidth = AppState.screenWidth;
		final int topBarHeight = (int) (AppState.screenHeight - 25 * AppState.scaleFactor);
		applyLayoutSize(buttomBarWidth, topBarHeight, (int) (buttomBarHeight * 2.5));
		
		LayoutInflater inflater = LayoutInflater.from(context);
		View bottomMenu = inflater.inflate(R.layout.home_bottom_for_menu, null);
		// The bottom strip is 37 dp high, converted with the current activity, and pinned to the
		// root's bottom edge.
		RelativeLayout.LayoutParams menuParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, BrowserUtils.dpToPx(37, AppState.currentActivity));
		menuParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		rootLayout.addView(bottomMenu, menuParams);
		
		bottomPanel = new HomeBottomPanel(bottomMenu, (BrowserActivity) AppState.currentActivity, homeView);
		
		menuActions = new MenuActions(AppState.currentActivity, AppState.mainWebView);
	}
	
	public void setupListeners() {
		
		bindTabViews();
		loadMenuItems(titleMap, iconMap);
		
		// Also called in showDialog, so the size follows windowWidth and windowHeight each time
		// the menu is shown.
		setDialogSize(windowWidth, windowHeight);
		
		// tabGrid switches pages. The other three lists share one handler, which routes clicks
		// by AppState.menuPageIndex rather than by which list was tapped.
		tabGrid.setOnItemClickListener(selectionListener);
		
		firstPageGrid.setOnItemClickListener(itemClickListener);
		secondPageGrid.setOnItemClickListener(itemClickListener);
		thirdPageGrid.setOnItemClickListener(itemClickListener);
	}
	
	/**
	 * Field initializers run before the constructor body, so both listeners exist when the
	 * constructor calls buildViews and setupListeners attaches them.
	 */
	AdapterView.OnItemClickListener selectionListener = new SelectionListener(this);
	
	/**
	 * Handles clicks on the items of the three menu pages.
	 */
	private AdapterView.OnItemClickListener itemClickListener = new MenuItemClickListener(this);
	
}
