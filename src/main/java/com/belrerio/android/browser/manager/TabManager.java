/*
 * Holds the browser's tabs as an ordered list of TabHistoryStack objects plus the index of the
 * current one, behind a lazily built singleton. Lookups scan that list and compare web views by
 * reference, against a stack's current module, its currentTab's webView, or any TabController in
 * its inner tabs list. Several lookups fall back to the last tab when nothing matches, and findTab
 * and getTabAt create a blank tab through AppState.currentActivity when the list is empty.
 * currentIndex changes only through createTabAt, createBlankTab and setCurrentIndex, so callers
 * must keep it in range after removing tabs.
 */
package com.belrerio.android.browser.manager;

import android.content.Context;

import com.belrerio.android.browser.appcontext.AppState;
import com.belrerio.android.browser.module.SelectionWebView;
import com.belrerio.android.browser.module.TabController;
import com.belrerio.android.browser.module.TabHistoryStack;
import com.belrerio.android.browser.util.BrowserUtils;

import java.util.ArrayList;

public final class TabManager {
	/** 当前tab的下标 */
	private int currentIndex = 0;

	/** 缓存所有新建tab对象 */
	private ArrayList tabs = null;
	private static TabManager instance = null;

	private TabManager() {
		tabs = new ArrayList();
	}

	public static TabManager getInstance() {
		if (instance == null) {
			instance = new TabManager();
		}

		return instance;
	}

	private void addTab(TabHistoryStack tab) {
		if (null != tabs) {
			tabs.add(tab);
		}
	}

	public final int indexOfTab(TabHistoryStack tab) {
		if (null == tabs) {
			return -1;
		}

		return tabs.indexOf(tab);
	}

	private TabHistoryStack createTab(Context mContext, String url) {
		TabHistoryStack tab = new TabHistoryStack(mContext, url);
		addTab(tab);
		return tab;
	}

	/**
	 * The index argument is not a position: the tab is always appended, and only an index of 1
	 * makes it current. With three tabs, createTabAt(ctx, url, 1) appends at position 3 and sets
	 * currentIndex to 3; any other index leaves currentIndex as it was.
	 */
	public final TabHistoryStack createTabAt(Context mContext, String url,
			int index) {
		TabHistoryStack tab = new TabHistoryStack(mContext, url);
		addTab(tab);

		if (1 == index) {
			currentIndex = tabs.indexOf(tab);
		}
		return tab;
	}

	/**
	 * Returns the tab whose current module is webView, else the last tab; on an empty list it
	 * creates and returns a blank tab instead.
	 */
	public final TabHistoryStack findTab(SelectionWebView webView) {
		TabHistoryStack tab = null;
		if (tabs == null || tabs.size() == 0) {
			tabs = new ArrayList();

			tab = createTab(AppState.currentActivity, "");

			return tab;
		}

		int size = tabs.size();
		for (int i = 0; i < size; i++) {
			tab = (TabHistoryStack) tabs.get(i);

			if (null == tab) {
				continue;
			}

			if (tab.getCurrentModule() == webView) {
				break;
			}

			// Cleared so that a non-matching tab from the final pass is not returned as a match.
			tab = null;
		}

		if (null == tab) {
			tab = (TabHistoryStack) tabs.get(size - 1);
		}

		return tab;
	}

	public final void setCurrentIndex(int index) {
		currentIndex = index;
	}

	public final void createBlankTab(Context context) {
		TabHistoryStack subTab = new TabHistoryStack(context);
		addTab(subTab);
		currentIndex = tabs.indexOf(subTab);
	}

	public final int getCurrentIndex() {
		return currentIndex;
	}

	public final TabHistoryStack findTabByItem(SelectionWebView webView) {
		if (tabs == null || tabs.size() == 0) {
			return null;
		}

		int size = tabs.size();
		for (int i = 0; i < size; i++) {
			TabHistoryStack tab = (TabHistoryStack) tabs.get(i);
			if (null == tab) {
				continue;
			}
			int subSize = tab.tabs.size();
			for (int j = 0; j < subSize; j++) {
				if (tab.tabs != null && tab.tabs.get(j) != null
						&& ((TabController) tab.tabs.get(j)).webView == webView) {
					return tab;
				}
			}
		}

		return null;
	}

	public final boolean isValidIndex(int index) {
		return tabs != null && index >= 0 && index < getTabCount();
	}

	public final TabHistoryStack getCurrentTab() {
		// No bounds check here: currentIndex must point into the list.
		TabHistoryStack tab = (TabHistoryStack) tabs.get(currentIndex);
		return tab;
	}

	/**
	 * Out-of-range indexes fall back: with two tabs, getTabAt(5) returns the tab at index 1, and
	 * with none a new blank tab is created and returned.
	 */
	public final TabHistoryStack getTabAt(int index) {
		TabHistoryStack tab = null;
		if (isValidIndex(index)) {
			tab = (TabHistoryStack) tabs.get(index);
		} else {
			if (tabs == null || tabs.size() == 0) {
				BrowserUtils.noOp();
				tabs = new ArrayList();

				tab = createTab(AppState.currentActivity, "");

			} else {
				BrowserUtils.noOp();

				tab = (TabHistoryStack) tabs.get(tabs.size() - 1);
			}
		}

		return tab;
	}

	/**
	 * Unlike findTab, tab is not cleared after a miss, so when nothing matches the last element of
	 * the list is returned.
	 */
	public final TabHistoryStack findTabByType(SelectionWebView webView) {
		TabHistoryStack tab = null;
		if (tabs == null || tabs.size() == 0) {
			return tab;
		}

		int size = tabs.size();
		for (int i = 0; i < size; i++) {
			tab = (TabHistoryStack) tabs.get(i);
			if (null != tab && null != tab.currentTab) {
				if (tab.currentTab.webView == webView) {
					break;
				}
			}
		}

		return tab;
	}

	/**
	 * Searches every TabController inside every tab and returns the one holding webView, or null.
	 */
	public final TabController findItem(SelectionWebView webView) {
		if (null == webView) {
			return null;
		}
		if (tabs == null || tabs.size() == 0) {
			return null;
		}
		int size = tabs.size();
		for (int i = 0; i < size; i++) {
			TabHistoryStack tab = (TabHistoryStack) tabs.get(i);
			if (null == tab) {
				continue;
			}
			ArrayList sub = tab.tabs;
			if (null == sub) {
				continue;
			} else {
				int subSize = sub.size();
				for (int j = 0; j < subSize; j++) {
					if (((TabController) sub.get(j)).webView == webView) {
						return (TabController) sub.get(j);
					}
				}
			}
		}

		return null;
	}

	/**
	 * The current module's view is detached from its parent before the tab's inner tabs are closed
	 * and the entry is dropped; later entries shift down one place.
	 */
	public final void removeTab(int index) {
		if (tabs == null || !isValidIndex(index)) {
			return;
		}
		TabHistoryStack tab = (TabHistoryStack) tabs.get(index);
		BrowserActionManager.removeWebViewFromParent(tab.getCurrentModule());

		if (tab != null) {
			tab.closeAllTabs();
		}
		tabs.remove(index);
	}

	public final boolean canAddTab() {
		// Allows at most eight tabs: true while fewer than eight are open.
		return (getTabCount() < 8);
	}

	public final TabHistoryStack createHomeTab() {
		TabHistoryStack tab = findTab(AppState.mainWebView);
		return tab;
	}

	public final TabHistoryStack findHomeTab() {
		TabHistoryStack tab = null;
		if (tabs == null || tabs.size() == 0) {
			return tab;
		}

		int size = tabs.size();
		for (int i = 0; i < size; i++) {
			tab = (TabHistoryStack) tabs.get(i);
			if (null != tab && tab.getCurrentModule() == AppState.mainWebView) {
				break;
			}

			tab = null;
		}

		if (null == tab) {
			tab = (TabHistoryStack) tabs.get(size - 1);
		}

		return tab;
	}

	/**
	 * Removes only the first tab with a pending load; the break matters because removal shifts
	 * later entries and the cached size would then overrun the list.
	 */
	public final void removeEditingTab() {
		if (tabs == null||tabs.size()==0) {
			return;
		}

		int size = tabs.size();
		for (int i = 0; i < size; i++) {
			TabHistoryStack tab = (TabHistoryStack) tabs.get(i);
			if (null != tab && tab.hasPendingLoad) {
				removeTab(i);
				break;
			}
		}

	}

	/**
	 * Through findTab, an empty list gets a new tab and yields 0, and a miss yields the last
	 * index.
	 */
	public final int indexOfHomeTab() {
		if (tabs == null) {
			return -1;
		}
		return tabs.indexOf(findTab(AppState.mainWebView));
	}

	public final int getTabCount() {
		return (tabs == null) ? 0 : tabs.size();
	}

	/**
	 * Returns the live list, so changes made by the caller affect this manager.
	 */
	public final ArrayList getTabs() {
		if (tabs == null) {
			tabs = new ArrayList();
		}
		return tabs;
	}

	/**
	 * destroy all tabs
	 */
	public final void destroyAll() {
		if (tabs != null) {
			for (Object tab : tabs) {
				((TabHistoryStack) tab).closeAllTabs();
			}
			tabs.clear();
		}
	}

	/**
	 * calls destroyOtherTabs on every tab
	 */
	public final void pauseAll() {

		if (tabs != null) {
			int count = getTabCount();
			for (int i = 0; i < count; i++) {
				TabHistoryStack tab = (TabHistoryStack) tabs.get(i);
				if (tab != null) {
					tab.destroyOtherTabs();
				}
			}
		}
	}
}
