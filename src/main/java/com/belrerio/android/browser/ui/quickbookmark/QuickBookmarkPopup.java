package com.belrerio.android.browser.ui.quickbookmark;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.belrerio.android.browser.R;
import com.belrerio.android.browser.appcontext.AppState;
import com.belrerio.android.browser.manager.BookmarkManager;
import com.belrerio.android.browser.manager.BrowserActionManager;
import com.belrerio.android.browser.module.BookmarkItem;
import com.belrerio.android.browser.ui.BrowserBaseActivity;
import com.belrerio.android.browser.ui.browser.BrowserActivity;
import com.belrerio.android.browser.util.BrowserUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 底部快捷书签栏.
 * 
 */
public final class QuickBookmarkPopup {

	/** The url. */
	String url = "";

	/** The title. */
	String title = "";

	/**
	 * creats a new bookmarkmanager for initialized the cache
	 */
	public static BookmarkManager bookmarkManager = new BookmarkManager();

	/** The content and anchor views. */
	private View contentView, anchorView;

	/** The adapter. */
	private QuickBookmarkAdapter adapter;

	/** The bookmark items. */
	private List items;

	/** The add button. */
	private Button addButton;

	/** The manage button. */
	private Button manageButton;

	/** The content list view. */
	private ListView listView;

	/** The gradient shadow view. */
	private View gradientView;

	/** 0 is return,1 is root. */
	static int mode = 1;

	/** The inflater. */
	private LayoutInflater inflater;

	private static String rootId = "0";

	/** The window. */
	private PopupWindow window;

	/** The context. */
	private Context context;

	/** The popup width. */
	private int width;

	/** The popup height. */
	private int popupHeight;

	/** The popup position offset x. */
	private int offsetX;

	/** The popup position offset y. */
	private int offsetY;

	/** The listener. */
	private View.OnClickListener clickListener = new QuickBookmarkClickListener(this);

	/** The key listener. */
	private View.OnKeyListener keyListener = new QuickBookmarkKeyListener(this);

	/** The item click listener. */
	private AdapterView.OnItemClickListener itemClickListener = new QuickBookmarkItemClickListener(this);

	/** The item selected listener. */
	private AdapterView.OnItemSelectedListener itemSelectedListener = new QuickBookmarkItemSelectedListener(this);

	/** Loads the bookmark cache when the class is loaded. */
	static {
		// The bookmark cache is loaded once when the class loads. refresh() clears and reloads it
		// again on every show.
		BookmarkManager.clearCache();
		bookmarkManager.initCache(false);
	}

	/**
	 * This is a constructor of QuickBookmarkPopup class.
	 * 
	 * @param context
	 *            : the context to init
	 */
	public QuickBookmarkPopup(final Context context) {
		this.context = context;
		this.inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.contentView = inflater.inflate(R.layout.quickbookmark, null);

		this.listView = (ListView) contentView.findViewById(R.id.quick_bookmark_list_view);
		this.addButton = (Button) contentView.findViewById(R.id.quickbookmark_add_bookmark_button);
		this.manageButton = (Button) contentView.findViewById(R.id.quickbookmark_bookmark_manage_button);
		this.gradientView = contentView.findViewById(R.id.gradient_tanslucent_view);
		
		boolean hasPage;
		// AppState.currentActivity must be a BrowserActivity here. Adding is disabled while the
		// home page shows, because there is no page to bookmark.
		if (((BrowserActivity) AppState.currentActivity).isHomeShowing()) {
			hasPage = false;
		} else {
			hasPage = true;
		}
		if (!hasPage) {
			addButton.setEnabled(false);
		}
		
		contentView.setOnKeyListener(keyListener);

		listView.setOnItemClickListener(itemClickListener);
		listView.setOnItemSelectedListener(itemSelectedListener);

		addButton.setOnClickListener(clickListener);
		manageButton.setOnClickListener(clickListener);

		// Set popup offset when open.
		offsetX = BrowserUtils.dpToPxWithContext(this.context,0);
		// This 65 dp default is replaced whenever setPosition is called.
		offsetY = BrowserUtils.dpToPxWithContext(this.context,65);
		// Set popup width.
		width = BrowserUtils.dpToPxWithContext(this.context,226);

		// Must run before the PopupWindow is built, since it sets popupHeight. Without it the
		// window starts with height 0.
		refresh(); // Refresh cache and adapter.

		// Creates and set popup.
		this.window = new PopupWindow(contentView, width, popupHeight, true);
	}

	/**
	 * Opens the url of the given bookmark.
	 * 
	 * @param item
	 *            : the bookmark to open
	 */
	static void loadUrl(final BookmarkItem item) {
		// A null item is ignored, and mode is left unchanged.
		if (item != null) {
			String itemUrl = item.url;
			BrowserActionManager.getInstance();
			// Page index 0 unless the home setting is on or bookmark mode is set. Bookmark mode is
			// one-shot and is cleared once used.
			if (!BrowserActionManager.isFeatureEnabled() && !AppState.isBookmarkMode) {
				AppState.pageIndex = 0;
			} else {
				AppState.pageIndex = 1;
				AppState.isBookmarkMode = false;
			}
			AppState.isMenuOpen = false;
			((BrowserBaseActivity) AppState.currentActivity).openUrl(2, itemUrl);
			// Back to root, so the next open starts from the root list.
			mode = 1;
		}
	}

	/**
	 * refresh cache and adapter read data according to current mode refresh
	 * mode.
	 */
	private void refresh() {
		// Always resets to root and reloads the cache, so every show() opens at the root folder.
		mode = 1;
		BookmarkManager.clearCache();
		bookmarkManager.initCache(false);
		loadItems();

		bindAdapter();

		// The gradient appears only when the list fills every visible row. The caps are 3 rows in
		// landscape, 5 on portrait screens up to 320 high, and 7 otherwise, matching
		// calculateHeight.
		popupHeight = calculateHeight();
		int length = items.size();
		int visibility;
		visibility = View.VISIBLE;
		if (BrowserUtils.getScreenOrientation() != Configuration.ORIENTATION_PORTRAIT) {
			if (length < 3) {
				visibility = View.INVISIBLE;
			}
		} else {
			if (BrowserUtils.getScreenHeight() <= 320) {
				if (length < 5) {
					visibility = View.INVISIBLE;
				}
			} else {
				if (length < 7) {
					visibility = View.INVISIBLE;
				}
			}
		}
		
		gradientView.setVisibility(visibility);
	}

	/**
	 * bind the adapter used in the refresh method.
	 */
	private void bindAdapter() {
		adapter = new QuickBookmarkAdapter(items, bookmarkManager);
		listView.setAdapter(adapter);
	}

	/**
	 * refresh whole popup.
	 */
	final void refreshPopup() {
		// Keeps the current mode and cache, then only reloads items and resizes. Item clicks use
		// this to switch folders.
		loadItems();
		bindAdapter();
		window.setHeight(calculateHeight());
		window.update(window.getWidth(), window.getHeight());
	}

	/**
	 * Calculates the popup height.
	 * 
	 * @return the px height
	 */
	private int calculateHeight() {
		int countItems = items.size();
		int rows = 0;
		if( BrowserUtils.getScreenOrientation()!=Configuration.ORIENTATION_PORTRAIT ) {
			if (countItems >= 3) {
				rows = 3;
			} else {
				rows = countItems;
			}
		} else {
			if (BrowserUtils.getScreenHeight() <= 320) {
				if (countItems >= 5) {
					rows = 5;
				} else {
					rows = countItems;
				}
			} else {
				if (countItems >= 7) {
					rows = 7;
				} else {
					rows = countItems;
				}
			}
		}
		int result = 0;
		int leftHeight = 101;
		if (rows > 0) {
			// Heights are in dp: 101 for the first row plus 43 for each further row. For example,
			// 10 items on a tall portrait screen cap at 7 rows, giving 101 + 6*43 = 359, then 366
			// with arrow and gradient.
			result = leftHeight + (rows - 1) * 43;
		}
		else {
			// An empty list still gets one row's height, 101 + 7 = 108 dp.
			result = leftHeight;
		}
		int topArrowHeight=5;
		int  topGradientHeight=2;
		return BrowserUtils.dpToPxWithContext(context, result + topArrowHeight + topGradientHeight);
	}

	/**
	 * loads data for the quick bookmark popup window .
	 */
	private void loadItems() {
		// In folder mode (0) a return row with id "0" goes first. The item click listener treats
		// position 0 in that mode as going back to root.
		items = bookmarkManager.listItems(mode);
		 if (mode == 0) {
			 BookmarkItem returnItem = new BookmarkItem();
			 returnItem.name = context.getString(R.string.returnlastpage);
			 returnItem.id = "0";
			 items.add(0,returnItem);
		}
		if (null == items) {
			items = new ArrayList();
		}
	}

	/**
	 * dismiss the showing popupwindow.
	 */
	public void dismiss() {
		if (null != window && window.isShowing()) {
			window.dismiss();
		}
	}

	/**
	 * set the show position of the popupwindow.
	 * 
	 * @param y
	 *            : the location
	 */
	public void setPosition(final int y) {
		offsetX = BrowserUtils.dpToPxWithContext(AppState.currentActivity, 0);
		// y is in dp and converted to px. It takes effect on the next show().
		offsetY = BrowserUtils.dpToPxWithContext((Context) AppState.currentActivity, y);
	}

	/**
	 * display the popupwindow.
	 * 
	 * @param v
	 *            : the parent view
	 */
	public void show(final View v) {
		refresh();
		// refresh() may have changed the item count, so the window height is set again.
		window.setHeight(popupHeight);
		anchorView = v;
		// A background is needed for the outside-touch setting to take effect, so a tap outside
		// dismisses the popup.
		window.setBackgroundDrawable(new BitmapDrawable());
		window.setOutsideTouchable(true);
		window.showAtLocation(anchorView, Gravity.TOP | Gravity.LEFT, offsetX, offsetY);
	}

	/**
	 * Call in browseractivity close menu.
	 */
	public void closePopup() {
		BrowserUtils.dismissPopup(window);
	}
}
