/*
 * Shows one backup category per row, with its local count, its cloud count once the server has
 * answered, and a checkbox. The constructor fills the local counts from the bookmark, quick link,
 * read list and AttentionHelper stores, then sends one sync request. BackUpCountHandler writes the
 * reply into the cloud fields and calls notifyDataSetChanged. Rows map by position: 0 bookmarks, 1
 * gzcontent, 2 read list and 3 quick links, the same positions the restore screen turns into
 * synitem names. Checkbox state comes from the static selectedItems of whichever screen is
 * current.
 */
package com.belrerio.android.browser.ui.userscenter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrerio.android.browser.R;
import com.belrerio.android.browser.appcontext.AppState;
import com.belrerio.android.browser.manager.BookmarkManager;
import com.belrerio.android.browser.manager.LaterViewManager;
import com.belrerio.android.browser.manager.QuickLinkManager;
import com.belrerio.android.browser.manager.ReadModelManager;
import com.belrerio.android.browser.manager.UserDataManager;
import com.belrerio.android.browser.service.request.SyncRequest;
import com.belrerio.android.browser.ui.home.homeattentionclient.AttentionHelper;

public final class BackUpListAdapter extends BaseAdapter {
	int localBookmarkCount = 0;
	int localQuickLinkCount = 0;
	int localReadListCount = 0;
	int localGzContentCount = 0;
	/**
	 * Cloud counts are written only by BackUpCountHandler and stay 0 until a successful reply.
	 */
	int cloudBookmarkCount = 0;
	int cloudQuickLinkCount = 0;
	int cloudReadListCount = 0;
	int cloudGzContentCount = 0;
	/**
	 * Starts at "0" so the cloud column stays hidden until a reply stores a different result.
	 */
	String syncResult = "0";

	/**
	 * Field initializers run before the constructor body, so the handler exists when the
	 * constructor calls requestCloudCounts.
	 */
	Handler handler = new BackUpCountHandler(this);

	private BackUpViewHolder holder;
	private String[] items;

	BookmarkManager bookmarkStore;
	ReadModelManager recentReadStore;
	LaterViewManager readListStore;

	private LayoutInflater inflater;

	public BackUpListAdapter(String[] items) {

		this.items = items;
		bookmarkStore = new BookmarkManager();
		recentReadStore = new ReadModelManager();
		readListStore = new LaterViewManager();
		// Local counts are read synchronously here; cloud counts arrive later through the handler.
		refreshCounts();
		requestCloudCounts();
	}

	public final void refreshCounts() {
		localBookmarkCount = bookmarkStore.countBookmarks();

		localQuickLinkCount = QuickLinkManager.getInstance().getLinks().size();

		// Sums two stores: for example, 3 recently read books plus 2 read-later entries shows 5.
		localReadListCount = recentReadStore.getAllRecentlyReadBook().size() + readListStore.getList().size();

		localGzContentCount = AttentionHelper.countColumns();
	}

	/**
	 * Asks for all four cloud counts in one request, and BackUpCountHandler gets the reply.
	 */
	public final void requestCloudCounts() {
		UserDataManager.getInstance();
		String uu = AppState.lastCookie;
		String syncitems = "bookmark,quicklink,readlist,gzcontent";
		SyncRequest syncRequest = new SyncRequest(uu, syncitems, handler);
		syncRequest.send(syncRequest.toBuffer());
	}

	public final int getCount() {
		return items.length;
	}

	/**
	 * Returns the boxed position itself, not the title from items.
	 */
	public final Object getItem(int Item) {
		return Item;
	}

	public final long getItemId(int id) {
		return id;
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		View v = convertView;
		if (v == null) {
			// 第一次进入，需要通过inflate按照xml文件创建View
			inflater = (LayoutInflater) AppState.currentActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = (RelativeLayout) inflater.inflate(R.layout.user_center_backup_cloud_item, null);

			holder = new BackUpViewHolder();
			holder.titleView = (TextView) v.findViewById(R.id.backup_item_txt);
			holder.localCountView = (TextView) v.findViewById(R.id.local_txt);
			holder.cloudCountView = (TextView) v.findViewById(R.id.cloud_txt);
			holder.checkBox = (CheckBox) v.findViewById(R.id.check_box);

			v.setTag(holder);
		} else {
			holder = (BackUpViewHolder) v.getTag();
		}

		holder.titleView.setText(items[position]);

		// Visibility is set on every bind because a recycled row may still carry the other state.
		if (syncResult == null || syncResult.equals("0")) {
			holder.cloudCountView.setVisibility(View.INVISIBLE);
		} else {
			holder.cloudCountView.setVisibility(View.VISIBLE);
		}

		if (position == 0) {

			holder.localCountView.setText(AppState.currentActivity.getResources().getString(R.string.backup_local, localBookmarkCount));
			holder.cloudCountView.setText(AppState.currentActivity.getResources().getString(R.string.backup_cloud, cloudBookmarkCount));
		} else if (position == 1) {
			holder.localCountView.setText(AppState.currentActivity.getResources().getString(R.string.backup_local, localGzContentCount));
			holder.cloudCountView.setText(AppState.currentActivity.getResources().getString(R.string.backup_cloud, cloudGzContentCount));
		} else if (position == 2) {
			holder.localCountView.setText(AppState.currentActivity.getResources().getString(R.string.backup_local, localReadListCount));
			holder.cloudCountView.setText(AppState.currentActivity.getResources().getString(R.string.backup_cloud, cloudReadListCount));
		} else if (position == 3) {
			holder.localCountView.setText(AppState.currentActivity.getResources().getString(R.string.backup_local, localQuickLinkCount));
			holder.cloudCountView.setText(AppState.currentActivity.getResources().getString(R.string.backup_cloud, cloudQuickLinkCount));
		}
		// Checked is the default only when the current activity is neither the backup nor the
		// restore screen. On those screens, the checkbox is checked only if the position string,
		// for example "2", is in that screen's selectedItems.
		holder.checkBox.setChecked(true);
		if (AppState.currentActivity instanceof BackUpToCloudActivity) {
			if (BackUpToCloudActivity.selectedItems.contains(String.valueOf(position))) {
				holder.checkBox.setChecked(true);
			} else {
				holder.checkBox.setChecked(false);
			}
		} else if (AppState.currentActivity instanceof RecoverToLocalActivity) {
			if (RecoverToLocalActivity.selectedItems.contains(String.valueOf(position))) {
				holder.checkBox.setChecked(true);
			} else {
				holder.checkBox.setChecked(false);
			}
		}

		return v;
	}
}
