/*
 * List adapter that draws each bookmark or folder row of the bookmark manager. getView inflates
 * new_bookmark_item into a fresh LinearLayout and fills in the name and the url, passed through
 * BrowserUtils.stripHttp. It then picks a bookmark, folder or back icon and wires the delete/move
 * area to DeleteConfirmClickListener and ItemTouchHighlightListener. The row views are held in
 * fields that each getView call overwrites, and itemCount is fixed from the list size at
 * construction.
 */
package com.belrerio.android.browser.ui.newbookmark;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrerio.android.browser.R;
import com.belrerio.android.browser.appcontext.AppState;
import com.belrerio.android.browser.manager.BookmarkManager;
import com.belrerio.android.browser.module.BookmarkItem;
import com.belrerio.android.browser.util.BrowserUtils;

import java.util.List;

/**
 * The Class BookmarkAdapter.
 */
public final class BookmarkAdapter extends ArrayAdapter {

	/** The currentItem. */
	private BookmarkItem currentItem = null;
	private ImageView logoView;
	private ImageView starView;
	private ImageView moveImage = null;
	private TextView nameView = null;
	private TextView urlView = null;
	private LayoutInflater inflater = null;
	private int layoutResId = R.layout.new_bookmark_item;
	private LinearLayout itemLayout;
	private RelativeLayout moveLayout;
	

	/** The items. */
	@SuppressWarnings("rawtypes")
	List items = null;

	/** The inflaterServiceName. */
	String inflaterServiceName = null;

	/**
	 * BookmarkAdapter.
	 * 
	 * @param outgoingItems
	 *            the outgoingItems
	 * @param dataManager
	 *            the dataManager
	 */
	public BookmarkAdapter(List outgoingItems, BookmarkManager dataManager) {
		super(AppState.currentActivity, R.layout.new_bookmark_item,outgoingItems);
		this.items = outgoingItems;
		// itemCount is taken only once. With a null or empty list it is 0, and getView then
		// returns the inflated row with no data filled in.
		itemCount = items != null ? items.size() : 0;
		this.dataManager = dataManager;
	}

	public final View getView(final int position, View convertView,
			final ViewGroup parent) {
		// A new container is built on every call and convertView is not reused, so each row gets
		// its own inflated views and listeners.
		itemLayout = new LinearLayout(getContext());
		inflaterServiceName = Context.LAYOUT_INFLATER_SERVICE;
		inflater = (LayoutInflater) getContext().getSystemService(
				inflaterServiceName);
		inflater.inflate(layoutResId, itemLayout, true);

		if (items != null && this.itemCount > 0) {
			nameView = (TextView) itemLayout
					.findViewById(R.id.sub_item_listitem_text);
			currentItem = (BookmarkItem) items.get(position);
			if (currentItem != null) {
				if (currentItem.name != null) {
					nameView.setText(currentItem.name);
				}
				urlView = (TextView) itemLayout
						.findViewById(R.id.sub_item_listitem_url);
				if (currentItem.url != null) {
					urlView.setText(BrowserUtils.stripHttp(currentItem.url));
				} else {
					urlView.setText("");
				}
				// 默认是书签，判断为文件夹的使用文件夹图标
				logoView = (ImageView) itemLayout
						.findViewById(R.id.sub_item_logo);
				// isDir "0" marks a plain bookmark. Any other value, null included, is drawn as a
				// folder, with the name centred vertically.
				if ("0".equals(currentItem.isDir)) {
					logoView.setImageBitmap(BrowserUtils
							.loadBitmap(R.drawable.bookmark_shuqian));
				} else {
					
					RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.WRAP_CONTENT,
							RelativeLayout.LayoutParams.WRAP_CONTENT);					
					lp.addRule(RelativeLayout.CENTER_VERTICAL);		
					nameView.setLayoutParams(lp);
					// A folder whose trimmed name equals the returnlastpage string gets the back
					// icon instead of the folder icon.
					if (currentItem.name != null && AppState.currentActivity.getString(R.string.returnlastpage).equals(currentItem.name.trim())) {
						logoView.setImageBitmap(BrowserUtils
								.loadBitmap(R.drawable.filemanage_item_shangyiji_back_add));
					}else {
						logoView.setImageBitmap(BrowserUtils
								.loadBitmap(R.drawable.bookmark_wenjianjia));
					}
				}

				starView = (ImageView) itemLayout
						.findViewById(R.id.sub_item_star_img);
				moveLayout = (RelativeLayout) itemLayout
						.findViewById(R.id.sub_item_img_layout);
				moveImage = (ImageView) itemLayout
						.findViewById(R.id.bookmark_move_image);
				// listTypeFlag is static on BookmarkerActivity. When it is 0, position 0 is the
				// root item, whose delete and move controls are hidden and disabled. Example:
				// position 0 with the flag at 1 still gets the delete icon and listener.
				folderLevel = BookmarkerActivity.listTypeFlag;

				isRootItem = position == 0 && folderLevel == 0;
				if (!isRootItem) {
					starView.setImageBitmap(BrowserUtils
							.loadBitmap(R.drawable.bookmark_item_delete_image_normal));
					moveImage.setImageResource(R.drawable.bookmark_item_move);
					if (moveLayout != null) {
						moveLayout
								.setOnClickListener(new DeleteConfirmClickListener(
										this, position));
					}

				} else {
					starView.setVisibility(View.INVISIBLE);
					moveLayout.setEnabled(false);
					moveImage.setVisibility(View.INVISIBLE);
				}
				// Long-click and the touch highlight are set on every row, the root item included.
				moveLayout.setLongClickable(true);
				moveLayout.setOnTouchListener(new ItemTouchHighlightListener(this));
			}
		}
		return itemLayout;
	}

	boolean isRootItem;
	private int folderLevel;
	int itemCount;
	BookmarkManager dataManager;

}
