/*
 * Keeps one browser tab's back/forward history as a list of TabController entries, with a cursor,
 * currentIndex, that moves over the list. addTab drops every entry after the cursor before
 * pushing, so opening a page after going back discards the forward entries. moveBack and
 * moveForward only shift the cursor, so callers check canGoBack or canGoForward first. reset
 * rebuilds the list with one entry and picks the text size from setting 9. Entries that hold
 * AppState.mainWebView are not released when removed, and removeLastTab asks TabManager to drop
 * this whole stack once its final entry goes.
 */
package com.belrerio.android.browser.module;

import android.content.Context;
import android.os.Build;
import android.webkit.WebSettings.TextSize;

import com.belrerio.android.browser.appcontext.AppState;
import com.belrerio.android.browser.manager.SettingManager;
import com.belrerio.android.browser.manager.TabManager;
import com.belrerio.android.browser.util.BrowserUtils;

import java.util.ArrayList;

public final class TabHistoryStack {
	/**
	 * Cursor into tabs, where -1 means no entry. pushTab increments it, so it is 0 after reset.
	 */
	private int currentIndex;
	private Context context = null;
 
    /**
     * Raw list whose elements every method here casts to TabController.
     */
    public ArrayList tabs;
	public TabController currentTab = null;// 当前的标签页
	public String startUrl = null;
	public TextSize textSize = TextSize.NORMAL;// 当前页面的文字大小

	public boolean hasPendingLoad = false;
	public boolean isHomeShown = false;
	public int homePageIndex = 1;
	public boolean homeRequestBack = false;
	/** Home was shown over this tab's page, so forward returns to it. */
	public boolean hasForward = false;

	/**
	 * Starts with no entries and marks the home page as shown; homePageIndex is copied from
	 * AppState once, at construction.
	 */
	public TabHistoryStack(Context context) {
		this.context = context;
		isHomeShown = true;
		homePageIndex = AppState.homePageIndex;
		tabs = new ArrayList();
		currentIndex = -1;
	}

	/**
	 * Builds the list through reset, so the stack starts with one entry for the given url and a
	 * text size taken from settings.
	 */
	public TabHistoryStack(Context context, String string) {
		this.context = context;
		this.reset(string);
	}

	/**
	 * True only for 0 <= index < size; a null list makes every index invalid.
	 */
	private boolean isValidIndex(int fakeindex) {
		if (tabs == null) {
			return false;
		}

		if (fakeindex < 0 || fakeindex >= tabs.size()) {
			return false;
		}

		return true;
	}
	
	/**
	 * Appends and advances the cursor, which is correct only when the cursor was on the last entry
	 * or at -1; addTab and reset arrange this first.
	 */
	private void pushTab(TabController tab){
		if (tabs != null) {
        	tabs.add(tab);
        	currentIndex++;
        }
	}
    
	/**
	 * Releases currentTab unless it has no web view, its view is in a double-tap zoom, or its view
	 * is the main web view.
	 */
	private void releaseCurrent(){
		if (this.currentTab != null && this.currentTab.webView != null && !this.currentTab.webView.isDoubleTapZoom) {
			// 主窗口的webview不释放
			if (this.currentTab.webView !=  AppState.mainWebView) {
	            this.currentTab.release();
			}
        }
	}
	
	/**
	 * Out-of-range indexes are ignored, and currentIndex is left unchanged.
	 */
	public final void removeTab(int i) {
		if (tabs != null && i >= 0 && i < tabs.size()) {
			TabController tc = (TabController) tabs.get(i);
			// 主窗口的webview不释放
			if (tc != null && tc.webView != AppState.mainWebView) {
				tc.release();
			}
			tabs.remove(i);
		}
	}
	
	/**
	 * Example: with 4 entries and currentIndex 1, entries 3 and then 2 are removed, and the new
	 * tab becomes index 2 with the cursor at 2.
	 */
	public final void addTab(TabController tab) {
        if (tabs != null) {
        	if( currentIndex != tabs.size() -1 ) {
        		for( int i = tabs.size() -1; i > currentIndex; i-- ){
        			removeTab(i);
        		}
        		pushTab(tab);		
        	} else { 
        		pushTab(tab);
        	}
        }
    }
	
	/**
	 * Discards the old list without releasing its entries, sets textSize, then pushes one new
	 * entry for url, leaving currentIndex at 0.
	 */
	public final void reset(String url) {
    	tabs = new ArrayList();
    	currentIndex = -1;
    	
		SettingManager mSettingManager = SettingManager.getInstance(context);
		SettingDetail detail = mSettingManager.getSetting(9);
		// Setting 9 holds the text size. -1 means follow AppState.fontScale on SDK above 11; on
		// older SDKs textSize keeps its prior value.
		if("-1".equals(detail.settingValueDisplay)){
			if(Integer.parseInt(Build.VERSION.SDK) > 11 ){
				// fontScale is compared as exact strings, so only 1.3, 1.15 and 0.85 change the
				// size; any other value gives NORMAL.
				if("1.3".equals(AppState.fontScale)){
					textSize = TextSize.LARGEST;
				} else if("1.15".equals(AppState.fontScale)){
					textSize = TextSize.LARGER;
				} else if("0.85".equals(AppState.fontScale)){
					textSize = TextSize.SMALLER;
				} else {
					textSize = TextSize.NORMAL;
				}
			}
		}else {
			// 3, 2 and 1 map to LARGEST, LARGER and NORMAL, and any other number, such as 0, gives
			// SMALLER. A non-numeric value makes parseInt throw.
			int objectSize = Integer.parseInt(detail.settingValueDisplay);
			
			if(objectSize==3){
				textSize = TextSize.LARGEST;
			}else if(objectSize==2){
				textSize = TextSize.LARGER;
			}else if(objectSize==1){
				textSize = TextSize.NORMAL;
			}else {
				textSize = TextSize.SMALLER;
			}
		}
		
    	pushTab(new TabController(context,url));
    }
	
	
    public final boolean hasTabs() {
		return tabs != null && tabs.size() > 0;
	}

	public final boolean hasWebPage() {
		return hasTabs();
	}

	public final SelectionWebView getWebView() {
		return getCurrentModule();
	}

	/** True when an entry of this tab holds the overlay (secondary) web view. */
	public final boolean hasOverlay() {
		if (tabs == null || AppState.secondaryWebView == null) {
			return false;
		}
		for (int i = 0; i < tabs.size(); i++) {
			if (((TabController) tabs.get(i)).webView == AppState.secondaryWebView) {
				return true;
			}
		}
		return false;
	}
    
    /**
     * Example: with the cursor at 2 over three entries, where entry 2 has a web view with zoom
     * disabled and no pending reload, entry 1 is returned while currentIndex stays 2.
     */
    public final TabController getCurrentTab() {
		TabController tab;
		if (!hasTabs()) {
			tab = null;
		} else if (isValidIndex(currentIndex)) {
			// 未开启缩放且无需重载时，返回前一个标签页
			if (((TabController) tabs.get(currentIndex)).webView == null || ((TabController) tabs.get(currentIndex)).webView.pendingReload) {
				tab = (TabController) tabs.get(currentIndex);
			}  else if (((TabController) tabs.get(currentIndex)).webView != null && !((TabController) tabs.get(currentIndex)).webView.isZoomEnabled) {
				tab = (TabController) tabs.get(currentIndex);
				if (tabs != null && tabs.size() > 1) {
					if (currentIndex > 0) {
						tab = (TabController) tabs.get(currentIndex - 1);
					}
				}
			} else {
				tab = (TabController) tabs.get(currentIndex);
			}
		} else if (tabs != null && (tabs.size() == 0)) {

			BrowserUtils.noOp();
			reset("");
			AppState.mainWebView = ((TabController) tabs.get(currentIndex)).webView;
			tab = (TabController) tabs.get(currentIndex);
		} else {
			BrowserUtils.noOp();
			// A stale cursor, such as 5 over 3 entries, is moved to the last entry, 2, before the
			// read.
			currentIndex = tabs.size() - 1;
			tab = (TabController) tabs.get(currentIndex);
		}
		return tab;
	}

	/**
	 * Adds to the end without moving the cursor or trimming forward entries, unlike addTab.
	 */
	public final void appendTab(TabController tab) {
		if (tabs == null) {
			return;
		}
		if (tabs != null) {
			tabs.add(tab);
		}
	}
	
	/**
	 * Handles the cursor the same way as getCurrentTab but returns the entry at the cursor, with
	 * no fallback to the previous one.
	 */
	public final TabController getActiveTab() {
		TabController tab;
		if (!hasTabs()) {
			tab = null;
		} else if (isValidIndex(currentIndex)) {
			tab = (TabController) tabs.get(currentIndex);
		} else if (tabs != null && (tabs.size() == 0)) {

			BrowserUtils.noOp();
			reset("");
			tab = (TabController) tabs.get(currentIndex);
		} else {
			BrowserUtils.noOp();
			currentIndex = tabs.size() - 1;
			tab = (TabController) tabs.get(currentIndex);
		}
		return tab;
	}
	
	/**
	 * closeAllTabs releases and clears every existing entry first, so the given tab becomes the
	 * only one.
	 */
	public final void replaceAll(TabController tab) {
		this.closeAllTabs();
		pushTab(tab);
	}
	
	/**
	 * Goes through getCurrentTab, so it can return the previous entry's web view, or null when
	 * that entry holds none.
	 */
	public final SelectionWebView getCurrentModule() {
		if (hasTabs()) {
			return getCurrentTab().webView;
		}
		return null;
	}
	
	/**
	 * Back needs an entry before the cursor: true for 1 <= currentIndex < size.
	 */
	public final boolean canGoBack() {
		if (tabs == null || !(currentIndex > 0 && currentIndex < tabs.size()))
			return false;
		else
			return true;
	}

	/**
	 * Forward needs an entry after the cursor: true for 0 <= currentIndex < size - 1.
	 */
	public final boolean canGoForward() {
		if (tabs == null
				|| !(currentIndex >= 0 && currentIndex < tabs.size() - 1))
			return false;
		return true;
	}
	
	/**
	 * Has no bounds check; call it only after canGoBack returns true.
	 */
	public final void moveBack(){
		currentIndex--;
	}
	
	public final void moveForward() {
		currentIndex++;
	}
	
	/**
	 * The last entry is released and removed only when it does not hold the main web view.
	 * Clearing AppState.secondaryWebView stops hasOverlay from matching a released view. When the
	 * list held exactly one entry, this stack is removed from TabManager even if that entry was
	 * kept.
	 */
	public final void removeLastTab(){
		if (this.tabs != null) {
			int size = tabs.size();

			if (size > 0) {
				TabController lt = (TabController) this.tabs.get(size - 1);

				// 主窗口的webview不释放
				if (lt != null && lt.webView != AppState.mainWebView) {
					BrowserUtils.noOp();
					if (lt.webView == AppState.secondaryWebView) {
						AppState.secondaryWebView = null;
					}
					lt.release();
					this.tabs.remove(size - 1);
				}

				// 当前视图不存在任何窗口，将之移除
				if ((size - 1) == 0) {
					if (lt != null && lt.webView == AppState.mainWebView) {
						AppState.mainWebView = null;
					}
					int index = TabManager.getInstance().indexOfTab(this);
					TabManager.getInstance().removeTab(index);
				}
			}

		}
	}
	
	/**
	 * Keeps entries equal to getCurrentTab() or to the currentTab field and removes the rest. i
	 * advances only past kept entries, because each removal shifts later entries down. The cursor
	 * then becomes 0, or -1 if nothing remains. With one entry or fewer, nothing changes.
	 */
	public final void closeOtherTabs() {
		TabController currentTabController = getCurrentTab();
        if (tabs != null && tabs.size() > 1) {
            int i = 0;
            while (i < tabs.size()) {
                TabController tc = (TabController) tabs.get(i);
                if (tc == currentTabController || tc == currentTab) {
                    i++;
                } else {
                    removeTab(i);
                }
            }
            currentIndex = tabs.size()==0 ? -1 : 0;
        }
	}
	

	/**
	 * Releases every entry except the one getCurrentTab returns, after passing its web view's
	 * tabState to setTabInfo. The entries stay in the list, and the cursor is unchanged.
	 */
	public final void destroyOtherTabs() {
		TabController currentTabController = getCurrentTab();
		if (currentTab != currentTabController) {
			releaseCurrent();
		}
		
		if (tabs != null) {
			for(int  i = 0;i<tabs.size();i++){
				TabController tc = (TabController)tabs.get(i);
				
				if(tc != currentTabController){
					if(tc != null){
						
						if(tc.webView != null){
							TabState tabInfo = new TabState();
							tc.setTabInfo(tc.webView.tabState);
				        }
						
						tc.release();
					}	
				}
			}
		}
	}
	
	/**
	 * Releases currentTab, then, for each entry, saves its tabState through setTabInfo, releases
	 * it and clears AppState.mainWebView if the entry holds it. Finally the list is emptied and
	 * the cursor set to -1; with no entries, the cursor is left as it was.
	 */
	public final void closeAllTabs() {
		releaseCurrent();
		
		if (tabs != null) {
			int count = tabs.size();
			
			if(count > 0 ){
				for (int i = 0 ;i < count ; i++){
					TabController tc = (TabController) tabs.get(i);
					
					if(tc != null && tc.webView == AppState.mainWebView){
						AppState.mainWebView = null;
					}
					
					if(tc != null){
						
						if(tc.webView != null){
							TabState tabInfo = new TabState();
							tc.setTabInfo(tc.webView.tabState);
				        }
						
						tc.release();
					}
				} 
				
				tabs.clear();
				currentIndex = -1;
			}
		}
	}		
}
