package com.belrerio.android.browser.ui.quickbookmark;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrerio.android.browser.R;
import com.belrerio.android.browser.appcontext.AppState;
import com.belrerio.android.browser.manager.BookmarkManager;
import com.belrerio.android.browser.module.BookmarkItem;
import com.belrerio.android.browser.util.BrowserUtils;

import java.util.List;

/**
 * 快捷书签的列表适配器.
 * 
 */
public final class QuickBookmarkAdapter extends ArrayAdapter {

	/** Bookmark items. */
	private List bookmarks = null;

	/** Count of bookmark list. */
	int count;

	/** Current bookmark item used for binding. */
	private BookmarkItem currentItem = null;

	/** Current item view. */
	private View itemView;

	/** Title text view. */
	private TextView titleView = null;

	/** Url text view. */
	private TextView urlView = null;

	/** Bookmark logo. */
	private ImageView logoView;

	/** Layout inflater. */
	private LayoutInflater inflater = null;

	/** Item layout. */
	private int layoutRes = R.layout.quickbookmark_item;

	/** Bookmark Manager. */
	private BookmarkManager manager;

	/**
	 * This is a constructer of QuickBookmarkAdapter class.
	 * 
	 * @param pBookmarks
	 *            : the bookmarks items to show
	 * @param pManager
	 *            : bookmark manager
	 */
	public QuickBookmarkAdapter(final List pBookmarks, final BookmarkManager pManager) {
		// The activity held in AppState is the adapter's context, so the inflater below comes from
		// that activity.
		super(AppState.currentActivity, R.layout.quickbookmark_item, pBookmarks);
		this.bookmarks = pBookmarks;
		// A null list gives a count of zero, and getView then returns an inflated row with nothing
		// bound.
		if (null != this.bookmarks) {
			count = this.bookmarks.size();
		} else {
			count = 0;
		}
		this.manager = pManager;
		inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public View getView(final int position, final View convertView, final ViewGroup parent) {
		// A new row is inflated on every call, and the passed convertView is not used.
		itemView = inflater.inflate(layoutRes, null, false);
		if (bookmarks != null && count > 0) {
			titleView = (TextView) itemView.findViewById(R.id.quickbookmark_title_text_view);
			currentItem = (BookmarkItem) bookmarks.get(position);
			if (currentItem != null) {
				if (currentItem.name != null) {
					titleView.setText(currentItem.name);
				}

				urlView = (TextView) itemView.findViewById(R.id.quickbookmark_url_text_view);
				if (currentItem.url != null) {
					String tempUrl = currentItem.url;
					if (tempUrl.startsWith("http://") && !("http://".equals(tempUrl))) {
						tempUrl = tempUrl.substring(7);
					}
					urlView.setText(BrowserUtils.removeRssTag(tempUrl));
				} else {
					urlView.setText("");
				}

				logoView = (ImageView) itemView.findViewById(R.id.quickbookmark_item_logo);
				// Icon choice: isDir "0" gets the bookmark icon. Otherwise a name that matches the
				// return-to-last-page string after trimming gets the return icon, which is how the
				// return row that the popup inserts in folder mode is recognised. Anything else
				// gets the folder icon.
				if ("0".equals(currentItem.isDir)) {
					logoView.setImageBitmap(BrowserUtils.loadBitmap(R.drawable.bookmark_shuqian));
				} else if (currentItem.name != null
						&& AppState.currentActivity.getString(R.string.returnlastpage).equals(currentItem.name.trim())) {
					logoView.setImageBitmap(BrowserUtils.loadBitmap(R.drawable.bookmark_return));
				} else {
					logoView.setImageBitmap(BrowserUtils.loadBitmap(R.drawable.bookmark_wenjianjia));
				}
			}
		}
		return itemView;
	}
}
