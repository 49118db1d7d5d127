/*
 * Builds a three-tab screen that hosts the bookmark, most-visited and history activities, picks
 * the starting tab from the launching intent's "tab" extra, and lets horizontal flings cycle
 * through the tabs. onCreate adds the tabs and selects the start tab after adjusting TabHost's
 * private current-tab field by reflection. dispatchTouchEvent passes every touch to a
 * GestureDetector, and its onFling moves the tab index with wraparound. onResume relabels the
 * three tab indicators and refreshes the history list when the screen was opened on tab "2".
 * onStart sets the window brightness and the shared web view's background from the night-mode
 * state in AppState.
 */
package com.belrerio.android.browser.ui.home;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.belrerio.android.browser.R;
import com.belrerio.android.browser.appcontext.AppState;
import com.belrerio.android.browser.connection.CrashHandler;
import com.belrerio.android.browser.manager.SettingManager;
import com.belrerio.android.browser.ui.newbookmark.BookmarkerActivity;
import com.belrerio.android.browser.ui.newfrequentlyvisitedsites.FrequentlyActivity;
import com.belrerio.android.browser.ui.newhistory.HistoryActivity;
import com.belrerio.android.browser.util.BrowserUtils;

import java.lang.reflect.Field;

/**
 * Tabbed screen with bookmarks, most visited sites and history.
 */
public class BookmarkHistoryMostvisitiedActivity extends TabActivity implements
		GestureDetector.OnGestureListener {

	/**
	 * Raw "tab" extra from the launching intent; onResume compares it with "2" to decide whether
	 * to refresh the history list.
	 */
	private String currentTab;
	private TabHost tabHost = null;
	private Activity currentActivity;

	/**
	 * Static, so all instances share it; each onCreate sets it to a quarter of the screen width,
	 * e.g. 1080 px wide gives 270.
	 */
	private static float swipeThreshold;

	private GestureDetector gestureDetector;
	/**
	 * Scratch value for onFling, which reloads it from tabHost at the start of every fling.
	 */
	private int currentTabIndex = 0;
	private TabWidget tabWidget;

	public BookmarkHistoryMostvisitiedActivity() {
	}

	/**
	 * Values from 0 to 1 override the system brightness for this window only; onStart passes -1 to
	 * drop the override.
	 */
	private void setWindowBrightness(final float brightness) {
		final WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.screenBrightness = brightness;
		getWindow().setAttributes(lp);
	}

	/**
	 * Any NullPointerException raised by the shared web view is swallowed, so a web view in a bad
	 * state cannot break onStart.
	 */
	private static void setWebViewBackgroundColor(final int color) {
		if (AppState.mainWebView != null) {
			try {
				AppState.mainWebView.setBackgroundColor(color);
			} catch (final NullPointerException e) {
				BrowserUtils.noOp();
			}
		}
	}

	/**
	 * tabNum picks the indicator layout; a value other than 0, 1 or 2 leaves the indicator view
	 * null. labelId becomes the tab's tag.
	 */
	private static void addTab(final TabHost tabHost, final int tabNum,
			final String labelId, final Intent content) {
		final TabHost.TabSpec spec = tabHost.newTabSpec(labelId);
		spec.setContent(content);
		final Context context = tabHost.getContext();
		View v = null;
		if (tabNum == 0) {
			final LayoutInflater inflater = LayoutInflater.from(context);
			v = inflater.inflate(R.layout.bmvh_bookmark, null);
		} else if (tabNum == 1) {
			final LayoutInflater inflater = LayoutInflater.from(context);
			v = inflater.inflate(R.layout.bmvh_mostvisited, null);
		} else if (tabNum == 2) {
			final LayoutInflater inflater = LayoutInflater.from(context);
			v = inflater.inflate(R.layout.bmvh_history, null);
		}
		spec.setIndicator(v);
		tabHost.addTab(spec);
	}

	@Override
	public boolean dispatchTouchEvent(final MotionEvent event) {
		// When the detector reports the event as handled, it is turned into a cancel before normal
		// dispatch, so child views end their touch instead of acting on it.
		if (gestureDetector.onTouchEvent(event)) {
			event.setAction(MotionEvent.ACTION_CANCEL);
		}
		return super.dispatchTouchEvent(event);
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.bmvh_tabhost);

		BrowserUtils.setPersistentFlag(this);

		AppState.currentActivity = this;
		swipeThreshold = BrowserUtils.getScreenWidth() / 4;
		// The crash handler is only set up while AppState.isCallReceiverRegistered is true.
		if (AppState.isCallReceiverRegistered) {
			CrashHandler.getInstance(this);
		}

		int tabIndex = 0;

		tabHost = getTabHost();
		tabHost.setBackgroundResource(R.drawable.tab_bg);
		tabWidget = tabHost.getTabWidget();

		gestureDetector = new GestureDetector(this);

		// Any failure here is swallowed, e.g. missing extras make bundle null and throw before any
		// tab is added; onResume then sees fewer than three tabs and returns early.
		try {
			final Bundle bundle = this.getIntent().getExtras();
			getResources();
			currentTab = bundle.getString("tab");
			// A missing extra opens the history tab (2); non-numeric text throws
			// NumberFormatException, which the outer catch swallows before tabs are added.
			if (currentTab == null) {
				tabIndex = 2;
			} else {
				tabIndex = Integer.valueOf(currentTab);
			}
			// Temporarily set TabHost's private current tab index before the tabs are added
			try {
				// getClass() finds the private field only when tabHost is exactly a TabHost; for a
				// subclass the lookup throws, the exception is ignored, and tabs are added
				// normally.
				final Field field = tabHost.getClass().getDeclaredField(
						"mCurrentTab");
				field.setAccessible(true);
				field.setInt(tabHost, -2);
			} catch (final Exception e) {
				e.toString();
				BrowserUtils.noOp();
			}
			// The bookmark and history tabs receive the launching extras; the most-visited tab
			// gets none.
			final Intent bookmark = new Intent(this, BookmarkerActivity.class);
			bookmark.putExtras(bundle);
			addTab(tabHost, 0, "bookmark", bookmark);

			final Intent mostvisited = new Intent(this,
					FrequentlyActivity.class);
			addTab(tabHost, 1, "mostvisited", mostvisited);
			final Intent history = new Intent(this, HistoryActivity.class);
			history.putExtras(bundle);
			addTab(tabHost, 2, "history", history);

			// Point the private index away from the target tab so that setCurrentTab takes effect
			try {
				final Field field = tabHost.getClass().getDeclaredField(
						"mCurrentTab");
				field.setAccessible(true);
				// Target 0 stores 1, and targets 1 or 2 store 0, so the stored value always
				// differs from the tab about to be selected.
				if (tabIndex == 0) {
					field.setInt(tabHost, 1);
				} else {
					field.setInt(tabHost, 0);
				}
			} catch (final Exception e) {
				e.toString();
				BrowserUtils.noOp();
			}
			// An index outside 0..2 skips selection and leaves whatever tab the field now names.
			if (tabIndex >= 0 && tabIndex <= 2) {
				try {
					tabHost.setCurrentTab(tabIndex);
				} catch (final Exception e) {
				}
			}

		} catch (final Exception e) {
			e.toString();
			BrowserUtils.noOp();
		}
	}

	@Override
	public boolean onDown(final MotionEvent e) {
		return false;
	}

	@Override
	public boolean onFling(final MotionEvent e1, final MotionEvent e2,
			final float velocityX, final float velocityY) {
		// Starts from the tab actually shown. A leftward swipe longer than the threshold goes to
		// the next tab, with 2 wrapping to 0. A rightward swipe goes back, with 0 wrapping to 2. A
		// shorter fling reselects the current tab. Returning false leaves the fling reported as
		// not handled.
		currentTabIndex = tabHost.getCurrentTab();
		if ((e1.getX() - e2.getX() > swipeThreshold)) {
			currentTabIndex++;
			if (currentTabIndex > 2) {
				currentTabIndex = 0;
			}
		} else if ((e2.getX() - e1.getX() > swipeThreshold)) {
			currentTabIndex--;
			if (currentTabIndex < 0) {
				currentTabIndex = 2;
			}
		}
		tabHost.setCurrentTab(currentTabIndex);
		return false;
	}

	@Override
	public void onLongPress(final MotionEvent e) {
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Fewer than three tabs means onCreate stopped early, so getChildAt is never asked for a
		// missing tab.
		if (tabHost.getTabWidget().getTabCount() < 3) {
			return;
		}
		final TextView text = (TextView) tabHost.getTabWidget().getChildAt(0)
				.findViewById(R.id.tabs_bookmark_text_view);
		if (text != null) {
			text.setText(R.string.bookmark);
		}
		final TextView mostvisitedText = (TextView) tabHost.getTabWidget().getChildAt(1)
				.findViewById(R.id.tabs_mostvisited_text_view);
		if (mostvisitedText != null) {
			mostvisitedText.setText(R.string.frequently_visited);
		}
		final TextView historyText = (TextView) tabHost.getTabWidget().getChildAt(2)
				.findViewById(R.id.tabs_history_text_view);
		if (historyText != null) {
			historyText.setText(R.string.history);
		}
		// The refresh runs only when the extra was "2" and the embedded activity now shown is the
		// HistoryActivity.
		if ("2".equals(currentTab)
				&& getCurrentActivity() instanceof HistoryActivity) {
			((HistoryActivity) getCurrentActivity()).adapter
					.notifyDataSetChanged();
			((HistoryActivity) getCurrentActivity()).historyManager
					.refresh();
		}
	}

	@Override
	public boolean onScroll(final MotionEvent e1, final MotionEvent e2,
			final float distanceX, final float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(final MotionEvent e) {
	}

	@Override
	public boolean onSingleTapUp(final MotionEvent e) {
		return false;
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// Offline brightness rule: nightBrightnessLevel > 0 gives nightBrightnessLevel / 10, e.g. 5 gives 0.5. A
		// value of 0 gives the 0.05 floor. Negative values fall back to getPaginationSize with the
		// same mapping.
		if (AppState.isNightModeEnabled) {
			if (AppState.nightBrightnessLevel > 0) {
				setWindowBrightness(AppState.nightBrightnessLevel / 10F);
			} else {
				if (AppState.nightBrightnessLevel == 0) {
					setWindowBrightness(0.05F);
				} else {
					// A negative level reads getPaginationSize, mapped as above, e.g. 3 gives 0.3;
					// if no SettingManager instance is returned, brightness is left as it was.
					if (SettingManager.getInstance(this) != null) {
						final int brightness = SettingManager.getInstance(
								this).getPaginationSize();
						if (brightness == 0) {
							setWindowBrightness(0.05F);
						} else {
							setWindowBrightness(brightness / 10F);
						}
					}
				}
			}
			// Night mode also gives the shared web view a light gray background.
			setWebViewBackgroundColor(Color.LTGRAY);
		} else {
			// Day mode removes the brightness override and restores a white web view background.
			setWindowBrightness(-1F);
			setWebViewBackgroundColor(Color.WHITE);
		}
		BrowserUtils.applyWindowFlags(this);
	}
}
