/*
 * Keeps visited urls in one table and reads them back by day range. initGroups computes the day
 * bounds and the group titles that queryHistoryByRange relies on; addHistory and saveHistory
 * record visits, and clearHistory empties the list while keeping typed urls. The static fields
 * hold the state of a single "add bookmark" dialog between showNewBookmarkDialog and its save and
 * dismiss.
 */
package com.belrerio.android.browser.manager;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.view.View;

import com.belrerio.android.browser.R;
import com.belrerio.android.browser.appcontext.AppState;
import com.belrerio.android.browser.module.HistoryItem;
import com.belrerio.android.browser.service.database.SiteDataStore;
import com.belrerio.android.browser.ui.BrowserBaseActivity;
import com.belrerio.android.browser.ui.newbookmark.BookmarkerActivity;
import com.belrerio.android.browser.util.BrowserUtils;
import com.belrerio.android.browser.util.DialogUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

/**
 * The browsing history store (TB_History). One row per url, time yyyyMMddHHmmss. Rows with
 * sourceFlag "unclosepage" (HomeManager's unclosed tabs) and rows with inputFlag "0" (typed urls
 * kept only for input suggestions after "clear history") are not history. inputFlag "1" only
 * hides a row from the suggestions.
 */
public final class HistoryBookmarkManager {
	private static final String TABLE = "TB_History";
	/**
	 * The null test is needed because in SQL a NULL inputFlag never satisfies inputFlag<>?, so
	 * without it untouched rows would be hidden.
	 */
	private static final String SHOWN = "sourceFlag<>? and (inputFlag is null or inputFlag<>?)";
	private static final String[] SHOWN_ARGS = { "unclosepage", "0" };
	/**
	 * Set by showNewBookmarkDialog and kept until its next call; being static, only one bookmark
	 * dialog's state exists at a time.
	 */
	public static View bookmarkView;
	public static Activity activity;
	public static BookmarkManager dialogHelper;
	private static HistoryItem currentItem;
	private static Dialog bookmarkDialog;
	private final SiteDataStore store = SiteDataStore.getInstance();
	/**
	 * Group titles in range order; left empty when no activity is current.
	 */
	private final ArrayList groups = new ArrayList();
	// Start times of today, yesterday and six days ago; range i lies between bounds[i] and bounds[i-1].
	private final String[] bounds = new String[3];

	/**
	 * A fresh formatter per call, since SimpleDateFormat instances are not thread-safe; this
	 * fixed-width format sorts as text in time order, which the time>=? and time<? comparisons
	 * depend on.
	 */
	private static String format(Date date) {
		return new SimpleDateFormat("yyyyMMddHHmmss").format(date);
	}

	public void initGroups() {
		Calendar c = Calendar.getInstance();
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		// Midnight today; seconds are cleared and the milliseconds are dropped by the format.
		bounds[0] = format(c.getTime());
		c.add(Calendar.DAY_OF_MONTH, -1);
		bounds[1] = format(c.getTime());
		// Five more days back, so bounds[2] is six days before today.
		c.add(Calendar.DAY_OF_MONTH, -5);
		bounds[2] = format(c.getTime());
		groups.clear();
		if (AppState.currentActivity != null) {
			int[] ids = { R.string.history_group_today, R.string.history_group_yesterday,
					R.string.history_group_week, R.string.history_group_earlier };
			for (int id : ids) {
				groups.add(AppState.currentActivity.getString(id));
			}
		}
	}

	public ArrayList getGroups() {
		return groups;
	}

	public void refresh() {
		initGroups();
	}

	/** Rows of range 0 today, 1 yesterday, 2 the five days before, 3 earlier; newest first. */
	public ArrayList queryHistoryByRange(int range) {
		// An unset first bound means initGroups has not run yet.
		if (bounds[0] == null) {
			initGroups();
		}
		String where = SHOWN;
		ArrayList args = new ArrayList(Arrays.asList(SHOWN_ARGS));
		// With today starting at T, range 0 is time>=T, range 1 is between T-1 day and T, range 2
		// is between T-6 days and T-1 day, and range 3 is everything before T-6 days; range must
		// be 0 to 3, since other values index outside bounds.
		if (range < 3) {
			where += " and time>=?";
			args.add(bounds[range]);
		}
		if (range > 0) {
			where += " and time<?";
			args.add(bounds[range - 1]);
		}
		// id breaks ties between visits stored in the same second.
		return store.queryFull(TABLE, null, where, (String[]) args.toArray(new String[0]),
				"time desc, id desc", null, HistoryItem.class);
	}

	public int countHistory() {
		return store.count2(TABLE, SHOWN, SHOWN_ARGS);
	}

	/** Keeps the typed urls for the suggestions, as the settings' "clear history" does. */
	public void clearHistory() {
		// First every row except typed urls and unclosed tabs goes.
		store.delete(TABLE, "sourceFlag<>? and sourceFlag<>?", new String[] { "historyinput", "unclosepage" });
		// Typed urls already hidden from the suggestions are dropped entirely.
		store.delete(TABLE, "sourceFlag=? and inputFlag=?", new String[] { "historyinput", "1" });
		ContentValues values = new ContentValues();
		values.put("inputFlag", "0");
		// The remaining typed urls get inputFlag "0", so SHOWN skips them while they stay
		// available for the suggestions.
		store.update(TABLE, values, "sourceFlag=?", new String[] { "historyinput" });
	}

	/** Deletes the entry (the history screen's delete action). */
	public void insertHistory(HistoryItem item) {
		if (item != null && item.id != null) {
			store.deleteById(TABLE, item);
		}
	}

	/** A visit: refreshes the url's row, or adds one; a typed visit marks it "historyinput". */
	public void addHistory(String url, String sourceFlag) {
		// Blank or null urls are not recorded.
		if (url == null || "".equals(url.trim())) {
			return;
		}
		String now = format(new Date());
		ContentValues values = new ContentValues();
		values.put("time", now);
		// A typed visit also turns the row into a typed one and clears inputFlag, so a row hidden
		// or cleared before shows again; other visits keep the row's existing sourceFlag.
		if ("historyinput".equals(sourceFlag)) {
			values.put("sourceFlag", sourceFlag);
			values.putNull("inputFlag");
		}
		String[] args = new String[] { url, "unclosepage" };
		// Unclosed-tab rows for the same url are never touched; only when no other row was updated
		// is a new one inserted with the given sourceFlag.
		if (store.update(TABLE, values, "url=? and sourceFlag<>?", args) <= 0) {
			HistoryItem item = new HistoryItem();
			item.url = url;
			item.sourceFlag = sourceFlag;
			item.time = now;
			store.insert(TABLE, item);
		} else {
			ContentValues shown = new ContentValues();
			shown.putNull("inputFlag");
			// A non-typed visit to a url kept only for the suggestions brings it back into the
			// history.
			store.update(TABLE, shown, "url=? and inputFlag=?", new String[] { url, "0" });
		}
	}

	/** The page's title arrived (a visit); flags bit 1 marks an RSS page. */
	public void saveHistory(String title, String url, int flags) {
		if (url == null) {
			return;
		}
		if (BrowserUtils.matchesFlags(1, flags)) {
			// The suffix keeps the RSS view of a page in a row apart from the plain page.
			url = url + "#HWMINIRSS_RSS";
		}
		// The row is created or refreshed first, so the title update below always has a row to
		// hit.
		addHistory(url, "historyother");
		ContentValues values = new ContentValues();
		values.put("title", title);
		store.update(TABLE, values, "url=? and sourceFlag<>?", new String[] { url, "unclosepage" });
	}

	/** The url of the most recent history row, or "". */
	public String getLastUrl() {
		// Limit "1" fetches only the newest shown row.
		ArrayList rows = store.queryFull(TABLE, null, SHOWN, SHOWN_ARGS, "time desc, id desc", "1",
				HistoryItem.class);
		if (rows.isEmpty() || ((HistoryItem) rows.get(0)).url == null) {
			return "";
		}
		return ((HistoryItem) rows.get(0)).url;
	}

	public static void dismissDialog() {
		DialogUtils.dismissDialog(bookmarkDialog);
	}

	public static void setCurrentItem(HistoryItem item) {
		currentItem = item;
	}

	public static HistoryItem getCurrentItem() {
		return currentItem;
	}

	/** Opens the url in the browser, with the same page-index rule as the other lists. */
	public static void openPage(String url) {
		// Feature on or bookmark mode gives page index 1 and leaves bookmark mode; otherwise index
		// 0.
		if (BrowserActionManager.isFeatureEnabled() || AppState.isBookmarkMode) {
			AppState.pageIndex = 1;
			AppState.isBookmarkMode = false;
		} else {
			AppState.pageIndex = 0;
		}
		AppState.isMenuOpen = false;
		((BrowserBaseActivity) AppState.currentActivity).openUrl(2, url);
	}

	/** The "add to bookmarks" dialog, saved by SaveBookmarkClickListener. */
	public static void showNewBookmarkDialog(HistoryItem item, Activity act) {
		if (item == null) {
			return;
		}
		activity = act;
		// The helper is created once and reused for later dialogs.
		if (dialogHelper == null) {
			dialogHelper = new BookmarkManager();
		}
		// The cache is prepared before the edit view is built from the item's title and url.
		dialogHelper.initCache(false);
		bookmarkView = dialogHelper.createEditView(act, item.title, item.url);
		bookmarkDialog = BookmarkerActivity.createDialog(act, act.getString(R.string.bookmark_new),
				bookmarkView, null, new SaveBookmarkClickListener());
		bookmarkDialog.show();
	}
}
