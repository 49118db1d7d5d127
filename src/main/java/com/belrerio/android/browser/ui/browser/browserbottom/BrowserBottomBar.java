/*
 * Drives the browser's bottom toolbar. It looks up its buttons in the activity layout, themes
 * their images and wires them to the click, press-highlight and fullscreen-tab listeners, and
 * connects the swipe flipper to BottomBarHandler, which enters fullscreen, while exitFullscreen
 * leaves it. The back, forward and next-page-tip methods read the web views and fullscreen flags
 * in AppState and the current tab history, and whenever controller.browserMenu is showing with a
 * bottomBar they copy the same enabled state and image onto that bar too. menuOpened, set on a
 * menu click, pairs disableButtons with restoreButtons.
 */
package com.belrerio.android.browser.ui.browser.browserbottom;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrerio.android.browser.R;
import com.belrerio.android.browser.appcontext.AppState;
import com.belrerio.android.browser.manager.SettingManager;
import com.belrerio.android.browser.manager.TabManager;
import com.belrerio.android.browser.module.TabHistoryStack;
import com.belrerio.android.browser.ui.browser.BrowserActivity;
import com.belrerio.android.browser.ui.browser.controller.BrowserTabController;
import com.belrerio.android.browser.util.BrowserUtils;

public final class BrowserBottomBar
{
	BrowserActivity activity;
	BrowserTabController controller;
	private LinearLayout bottomLayout;
	public LinearLayout includeMenu;
	public BrowserBottomFlipper flipper;
	private TabManager tabManager;

	RelativeLayout backLayout = null;
	ImageView backIcon = null;
	/**
	 * True from showStop until refreshBackButton runs; while it is true the back button shows the
	 * stop image.
	 */
	public boolean loading = false;
	public RelativeLayout forwardLayout = null;
	ImageView forwardIcon = null;
	
	public RelativeLayout homeLayout = null;
	public RelativeLayout windowLayout = null;
	public TextView windowNumText = null;
	public RelativeLayout menuLayout = null;
	public RelativeLayout tabMenuLayout = null;
	public ImageView nextPageTipBottom = null;
	public ImageView nextPageTip = null;
	/**
	 * Press position and time on the fullscreen tab, written on ACTION_DOWN by
	 * FullscreenTabTouchListener and read on ACTION_UP to detect a quick leftward swipe; moved
	 * marks vertical travel past the touch slop.
	 */
	float downX, downY;
	long downTime;
	boolean moved = false;
	
	private Handler delayHandler = new BottomBarHandler(this);
    private View.OnTouchListener pressListener = new PressHighlightListener(this);
	
    public boolean menuOpened = false;
    
    private View.OnClickListener clickListener = new BottomClickListener(this);
    DialogInterface.OnDismissListener dismissListener = new BarDismissListener(this);
    
	public BrowserBottomBar(BrowserActivity activity, BrowserTabController controller) {
		this.activity = activity;
		this.controller = controller;
		tabManager = TabManager.getInstance();
		flipper = (BrowserBottomFlipper)activity.findViewById(R.id.browser_bottom_view);
		// The handler must be set before any swipe, since the flipper posts message 100 to it
		// without a null check. snapToCurrentPage then picks the second page when there are two
		// children; the width may still be zero here, and onMeasure scrolls to currentPage * width
		// again once sizes are known.
		flipper.setHandler(delayHandler);
		flipper.snapToCurrentPage();
		this.includeMenu = (LinearLayout)activity.findViewById(R.id.browser_include_menu);
		bottomLayout = (LinearLayout)this.activity.findViewById(R.id.browser_bottom);
		bottomLayout.setBackgroundDrawable(BrowserUtils.loadThemeDrawable(R.drawable.bottom_background));
		forwardLayout = (RelativeLayout)this.activity.findViewById(R.id.browser_forward);
		forwardIcon = (ImageView)this.activity.findViewById(R.id.browser_bottom_forward);
		// The forward button starts with the disabled image and back with the stop image; later
		// calls of showForward, hideForward and refreshBackButton replace them.
		forwardIcon.setImageBitmap(BrowserUtils.loadBitmap(R.drawable.bottombar_previous_un));
		nextPageTip = (ImageView)this.activity.findViewById(R.id.next_page_forward_tip);
		nextPageTip.setImageBitmap(BrowserUtils.loadBitmap(R.drawable.browser_next_page_tip_icon));
		
		backLayout = (RelativeLayout)this.activity.findViewById(R.id.browser_back);
		backIcon = (ImageView)this.activity.findViewById(R.id.browser_bottom_back);
		backIcon.setImageBitmap(BrowserUtils.loadBitmap(R.drawable.bottombar_stop));

		ImageView homeIcon = (ImageView)this.activity.findViewById(R.id.browser_bottom_home);
		homeIcon.setImageBitmap(BrowserUtils.loadBitmap(R.drawable.bottombar_home));
		
		ImageView windowIcon = (ImageView)this.activity.findViewById(R.id.browser_bottom_window);
		windowIcon.setImageBitmap(BrowserUtils.loadBitmap(R.drawable.bottombar_multinum_normal));
		
		ImageView menuIcon = (ImageView)this.activity.findViewById(R.id.browser_bottom_menu);
		menuIcon.setImageBitmap(BrowserUtils.loadBitmap(R.drawable.bottombar_menu));
		
		homeLayout = (RelativeLayout)this.activity.findViewById(R.id.browser_home);
		menuLayout = (RelativeLayout)this.activity.findViewById(R.id.browser_menu);
		tabMenuLayout = (RelativeLayout)this.activity.findViewById(R.id.tabmenu_container);
		nextPageTipBottom = (ImageView)this.activity.findViewById(R.id.nextPageTip);
		nextPageTipBottom.setImageBitmap(BrowserUtils.loadBitmap(R.drawable.browser_next_page_tip_icon_bottom));
		windowLayout = (RelativeLayout)this.activity.findViewById(R.id.browser_window);
		windowNumText = (TextView)this.activity.findViewById(R.id.browser_widow_num);
		windowLayout.setOnClickListener(clickListener);
		forwardLayout.setOnClickListener(clickListener);
		backLayout.setOnClickListener(clickListener);
		homeLayout.setOnClickListener(clickListener);
		menuLayout.setOnClickListener(clickListener);
		forwardLayout.setOnTouchListener(pressListener);
		backLayout.setOnTouchListener(pressListener);
		homeLayout.setOnTouchListener(pressListener);
		menuLayout.setOnTouchListener(pressListener);
		windowLayout.setOnTouchListener(pressListener);
		// The fullscreen tab gets the shared click listener, whose tabmenu_container case calls
		// exitFullscreen, plus its own touch listener; that touch listener returns false, so the
		// click listener still receives the tap.
		tabMenuLayout.setOnClickListener(clickListener);
		tabMenuLayout.setOnTouchListener(new FullscreenTabTouchListener(this));

	}

	/**
	 * Re-enables back and picks its image. When the main web view has canReturn set, it shows the
	 * backward image if that view can go back or a secondary web view exists with canReturn
	 * cleared, otherwise the return image; with no main view or canReturn false it shows the
	 * backward image. For example canReturn true, canGoBack false and no secondary view gives the
	 * return image. It also clears loading and copies the chosen bitmap to the menu bar.
	 */
	public final void refreshBackButton() {
		backLayout.setEnabled(true);
		if (AppState.mainWebView != null
				&& AppState.mainWebView.canReturn) {
			if (AppState.mainWebView.canGoBack()
                || (AppState.secondaryWebView != null && !AppState.secondaryWebView.canReturn)) {
				backIcon.setImageBitmap(BrowserUtils
						.loadBitmap(R.drawable.bottombar_backward_normal));
			} else {
				backIcon.setImageBitmap(BrowserUtils
						.loadBitmap(R.drawable.bottombar_return));
			}
		} else {
			backIcon.setImageBitmap(BrowserUtils
					.loadBitmap(R.drawable.bottombar_backward_normal));
		}
		loading = false;
		if (controller.browserMenu != null && controller.browserMenu.isShowing()
				&& controller.browserMenu.bottomBar != null) {
			controller.browserMenu.bottomBar.backLayout.setEnabled(true);
			// The cast holds because within this class backIcon's image is set only through
			// setImageBitmap, which wraps the bitmap in a BitmapDrawable.
			Bitmap bitmap = ((BitmapDrawable) this.backIcon.getDrawable())
					.getBitmap();
			controller.browserMenu.bottomBar.backIcon.setImageBitmap(bitmap);
		}
	}

	/**
	 * Shows the given tip when either of this bar's next-page tips is currently shown; isShown is
	 * false if any ancestor is hidden. A null tip is ignored.
	 */
	public final void setTipVisibility(ImageView tip) {
		if (tip != null) {
			boolean isNextTipShow = nextPageTip.isShown()
					|| nextPageTipBottom.isShown();
			tip.setVisibility(isNextTipShow ? View.VISIBLE : View.GONE);
		}
	}

	/**
	 * Copies forward's enabled state and current bitmap onto another layout and icon pair; nothing
	 * happens if either is null. copyBackState does the same for back.
	 */
	public final void copyForwardState(RelativeLayout layoutTo, ImageView iconTo) {
		if (layoutTo != null && iconTo != null) {
			layoutTo.setEnabled(forwardLayout.isEnabled());
			Bitmap bitmap = ((BitmapDrawable) this.forwardIcon.getDrawable())
					.getBitmap();
			iconTo.setImageBitmap(bitmap);
		}
	}
	
	/**
	 * Forward is available when the tab history can go forward or, failing that, the main web view
	 * can; a null stack leaves canForward false and hides forward. When no main web view is set
	 * yet, the stack's current module becomes it, so this call can change shared AppState.
	 */
	public final void updateForwardState(TabHistoryStack stack) {
		boolean canForward = false;
		if (stack != null) {
			if (AppState.mainWebView == null) {
				AppState.mainWebView = stack.getCurrentModule();
			}
			canForward = stack.canGoForward() ? true : (AppState.mainWebView != null && AppState.mainWebView
					.canGoForward());
		}
		if (canForward) {
			showForward();
		} else {
			hideForward();
		}

	}
	
	/**
	 * Sets the backward image and clears the secondary web view's canReturn, which makes
	 * refreshBackButton choose the backward image while the main view has canReturn set.
	 */
	public final void resetBackIcon() {
		backIcon.setImageBitmap(BrowserUtils.loadBitmap(R.drawable.bottombar_backward_normal));
		if(AppState.secondaryWebView != null) {
			AppState.secondaryWebView.canReturn = false;
		}
	}
	
	public final void copyBackState(RelativeLayout layoutTo, ImageView iconTo) {
		if (layoutTo != null && iconTo != null) {
			layoutTo.setEnabled(backLayout.isEnabled());
			Bitmap bitmap = ((BitmapDrawable) this.backIcon.getDrawable())
					.getBitmap();
			iconTo.setImageBitmap(bitmap);
		}
	}

	/**
	 * The next-page tip shows only when the current tab has a nextPage and the page URL equals
	 * stack.startUrl. A null URL is compared as an empty string. nextPageTipBottom is changed only
	 * while isFullscreenMode or isFullscreenActive is set.
	 */
	public final void showForward() {
		// createHomeTab supplies the current tab history here as in refreshButtons; with a null
		// stack the tips are left as they are and only the forward button is updated.
		TabHistoryStack stack = tabManager.createHomeTab();
		if (stack != null) {
			if (stack.getCurrentModule() == null) {
				if (AppState.isFullscreenMode || AppState.isFullscreenActive) {
					nextPageTipBottom.setVisibility(View.GONE);
				}
				nextPageTip.setVisibility(View.GONE);
			} else {
				String currentUrl = stack.getCurrentModule().getPageUrl();
				if (currentUrl == null) {
					currentUrl = "";
				}
				if (stack.currentTab != null && stack.currentTab.nextPage != null
						&& currentUrl.equals(stack.startUrl)) {
					nextPageTip.setVisibility(View.VISIBLE);
					if (AppState.isFullscreenMode
							|| AppState.isFullscreenActive)
						nextPageTipBottom.setVisibility(View.VISIBLE);
				} else {
					if (AppState.isFullscreenMode
							|| AppState.isFullscreenActive) {
						nextPageTipBottom.setVisibility(View.GONE);
					}
					nextPageTip.setVisibility(View.GONE);
				}
			}
			if (controller.browserMenu != null
					&& controller.browserMenu.isShowing()
					&& controller.browserMenu.bottomBar != null) {
				setTipVisibility(controller.browserMenu.bottomBar.nextPageTip);
			}
		}
		// The button and image change only on the transition from disabled to enabled, so repeated
		// calls do not reload the bitmap; the menu bar's copy is updated only in that same case.
		if (forwardLayout.isEnabled() == false) {
			forwardLayout.setEnabled(true);
			forwardIcon.setImageBitmap(BrowserUtils
					.loadBitmap(R.drawable.bottombar_previous_normal));
			if (controller.browserMenu != null
					&& controller.browserMenu.isShowing() && controller.browserMenu.bottomBar != null) {
				controller.browserMenu.bottomBar.forwardLayout.setEnabled(true);
				controller.browserMenu.bottomBar.forwardIcon
						.setImageBitmap(BrowserUtils
								.loadBitmap(R.drawable.bottombar_previous_normal));
			}
		}
	}

	/**
	 * Hides every next-page tip, the bottom one only while a fullscreen flag is set, and disables
	 * forward, again only on the transition from enabled to disabled.
	 */
	public final void hideForward() {
		nextPageTip.setVisibility(View.GONE);
		if (controller.browserMenu != null && controller.browserMenu.isShowing()
				&& controller.browserMenu.bottomBar != null) {
			controller.browserMenu.bottomBar.nextPageTip.setVisibility(View.GONE);
		}
		if (AppState.isFullscreenMode || AppState.isFullscreenActive) {
			nextPageTipBottom.setVisibility(View.GONE);
		}
		if (forwardLayout.isEnabled() == true) {
			forwardLayout.setEnabled(false);
			forwardIcon.setImageBitmap(BrowserUtils
					.loadBitmap(R.drawable.bottombar_previous_un));
			if (controller.browserMenu != null
					&& controller.browserMenu.isShowing() && controller.browserMenu.bottomBar != null) {
				controller.browserMenu.bottomBar.forwardLayout.setEnabled(false);
				controller.browserMenu.bottomBar.forwardIcon
						.setImageBitmap(BrowserUtils
								.loadBitmap(R.drawable.bottombar_previous_un));
			}
		}
	}

	/**
	 * Undoes disableButtons: clears menuOpened, re-enables the window and home buttons and
	 * reattaches the back and forward listeners.
	 */
	public final void restoreButtons() {
		this.menuOpened = false;
		windowLayout.setEnabled(true);
		forwardLayout.setOnTouchListener(pressListener);
		forwardLayout.setOnClickListener(clickListener);
		backLayout.setOnTouchListener(pressListener);
		backLayout.setOnClickListener(clickListener);
		backLayout.setFocusable(false);
		homeLayout.setEnabled(true);
	}

	/**
	 * Shows the stop image on the back button while a page loads and sets loading;
	 * refreshBackButton later restores the back image and clears loading.
	 */
	public final void showStop() {
		backIcon.setImageBitmap(BrowserUtils.loadBitmap(R.drawable.bottombar_stop));
		backLayout.setEnabled(true);
		loading = true;
		if (controller.browserMenu != null && controller.browserMenu.isShowing() && controller.browserMenu.bottomBar != null) {
			controller.browserMenu.bottomBar.backLayout.setEnabled(true);
			controller.browserMenu.bottomBar.backIcon
					.setImageBitmap(BrowserUtils
							.loadBitmap(R.drawable.bottombar_stop));
		}
	}

	/**
	 * Hides every next-page tip first, then showForward may show them again, so no tip stays
	 * visible once forward is unavailable. canForward comes from the tab history and falls back to
	 * the secondary web view, unlike updateForwardState, which falls back to the main one. It ends
	 * with refreshBackButton, which also clears loading.
	 */
	public final void refreshButtons() {
		boolean canForward = false;
		TabHistoryStack stack = tabManager.createHomeTab();
		if (stack != null) {
			canForward = stack.canGoForward();
			if (AppState.secondaryWebView != null && !canForward) {
				canForward = AppState.secondaryWebView.canGoForward();
			}
		}
		if (AppState.isFullscreenMode
				|| AppState.isFullscreenActive) {
			nextPageTipBottom.setVisibility(View.GONE);
		}
		nextPageTip.setVisibility(View.GONE);
		if (controller.browserMenu != null && controller.browserMenu.isShowing() && controller.browserMenu.bottomBar != null) {
			controller.browserMenu.bottomBar.nextPageTip.setVisibility(View.GONE);
		}
		if (canForward) {
			this.showForward();
		} else {
			this.hideForward();
		}
		refreshBackButton();
	}

	/**
	 * Clears both fullscreen flags, saves isFullscreenMode through SettingManager and asks the
	 * controller to show the bottom bar, reversing what BottomBarHandler does on message 100.
	 */
	public final void exitFullscreen() {
		AppState.isFullscreenMode = false;
		AppState.isFullscreenActive = false;
		SettingManager settingManager = SettingManager.getInstance(activity);
		settingManager.saveBooleanSetting(AppState.isFullscreenMode);
		controller.showBottomBar(true);
	}

	// locks the bar buttons while the menu is open
	static void disableButtons(BrowserBottomBar bar) {
		// Nothing happens unless menuOpened is set. Window and home are disabled, while back and
		// forward lose their listeners instead; restoreButtons reverses exactly these steps.
		if (bar.menuOpened) {
			bar.windowLayout.setEnabled(false);
			bar.forwardLayout.setOnClickListener(null);
			bar.forwardLayout.setOnTouchListener(null);
			bar.backLayout.setOnClickListener(null);
			bar.backLayout.setOnTouchListener(null);
			bar.homeLayout.setEnabled(false);
		}
	}

}
