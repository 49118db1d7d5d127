/*
 * Receives the completion messages of the panel's worker threads and applies them to the
 * AttentionPanel on the handler's looper thread. Codes 273 and 274 end a column tap (network fetch
 * or offline), 275 ends the column sync before the add page, 276 delivers one downloaded logo, and
 * 277 ends a silent column refresh. Except for 276, results come through the static
 * HomeAttentionClient fields requestSucceeded and articleList and through the database, not
 * through the message. ColumnItemClickListener fills cachedValue and savedState before 273 or 274
 * is sent. In cases 273 to 275, every path that opens no other page re-enables the top and bottom
 * buttons and sets loadAllowed back to true.
 */
package com.belrerio.android.browser.ui.home.homeattentionclient;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.belrerio.android.browser.R;
import com.belrerio.android.browser.ui.browser.BrowserActivity;
import com.belrerio.android.browser.util.BrowserUtils;

import java.util.ArrayList;

// 关注栏目的消息处理器
final class AttentionMessageHandler extends Handler {
	final AttentionPanel owner;

	/**
	 * Handler() with no Looper binds to the looper of the constructing thread, so messages sent
	 * from the worker threads are handled on that thread.
	 */
	AttentionMessageHandler(AttentionPanel attentionpanel) {
		super();
		owner = attentionpanel;
	}

	@Override
	public final void handleMessage(Message message) {
		switch (message.what) {
		// ImageDownloadThread sends 276 with the grid entry (obj) for position arg1 that carries
		// the new logo. A grid rebuilt meanwhile may be shorter.
		case 276:
			if (message.arg1 < owner.gridItems.size()) {
				owner.gridItems.set(message.arg1, message.obj);
			}
			// The grid is invalidated even when the entry was skipped by the size check.
			owner.gridAdapter.notifyDataSetInvalidated();
			break;

		case 275:
			// The dialog is closed first on every path of this case.
			owner.loadingDialog.dismiss();
			// 加载失败,提示网络错误
			if (!HomeAttentionClient.requestSucceeded) {
				Toast.makeText(owner.activity, owner.context.getString(R.string.attention_nonet),
						Toast.LENGTH_SHORT).show();

				// After a failed sync the panel reloads its extra columns; only if moreColumns is
				// still empty does the panel stay and unlock, otherwise the add page opens anyway.
				owner.loadMoreColumns();
				if (owner.moreColumns.isEmpty()) {
					// 加载结束后,使得按钮可以被用户点击
					owner.enableTopButtons();
					owner.enableBottomButtons();
					owner.enableGrid();
					// 允许用户点击栏目列表,加载栏目内容
					owner.loadAllowed = true;
					break;
				}
			}
			((BrowserActivity) owner.activity).homePage.startActivityWith(null,
					HomeAttentionAddActivity.class);
			break;

		case 274:
			owner.loadingDialog.dismiss();

			// Offline path: the clicked column's articles, chosen by cachedValue, are read from
			// the local table in ascending id order.
			ArrayList articledatas = AttentionPanel.dataService.queryFull(
					"TB_AttentionList", new String[] {"id", "articleTitle",
							"articleTime", "articleAbstract", "articleImageUrl",
							"articleUrl", "flagID", "columnType", "columnWebId" },
					"columnWebId = ?", new String[] { owner.cachedValue }, "id asc", null,
					ArticleItem.class);

			BrowserUtils.nonOp();
			// With nothing cached the panel stays; the loading dialog was already closed above.
			if (articledatas.isEmpty()) {
				Toast.makeText(owner.activity, owner.context.getString(R.string.attention_nonet),
						Toast.LENGTH_SHORT).show();

				// 加载结束后,使得按钮可以被用户点击
				owner.enableTopButtons();
				owner.enableBottomButtons();
				// 允许用户点击栏目列表,加载栏目内容
				owner.loadAllowed = true;

			} else {
				((BrowserActivity) owner.activity).homePage.startActivityWith(owner.savedState,
						HomeAttentionListActivity.class);
			}
			break;

		// Both outcomes rebuild the grid, allow refresh again and restart logo loading; failure
		// only adds the network toast.
		case 277://静默加载完成
			//如果加载失败
			if (!HomeAttentionClient.requestSucceeded) {
				Toast.makeText(owner.context, owner.context.getString(R.string.attention_nonet),
						Toast.LENGTH_SHORT).show();

				owner.buildGridItems();
				owner.gridAdapter.notifyDataSetInvalidated();

				// 允许用户再次调用刷新方法
				AttentionPanel.autoRefresh = true;
				//允许自动加载栏目商标
				owner.loadColumnImages();
			}else{
				//更改界面上显示的更新栏目
				owner.buildGridItems();	
				owner.gridAdapter.notifyDataSetInvalidated();				
				
				// 允许用户再次调用刷新方法
				AttentionPanel.autoRefresh = true;
				//开启自动加载商标
				owner.loadColumnImages();
			}
			break;			
		case 273:
			owner.loadingDialog.dismiss();

			// An empty articleList means the fetch brought nothing new or failed; the list then
			// comes from the database, newest id first.
			if (HomeAttentionClient.articleList.size() == 0) {// 服务器无新数据

				// 从数据库加载文章列表
				ArrayList articlesFromDB = AttentionPanel.dataService.queryFull(
						"TB_AttentionList",			
						new String[] {"id", "articleTitle", "articleTime",
								"articleAbstract", "articleImageUrl", "articleUrl",
								"flagID", "columnType", "columnWebId" },
						"columnWebId = ?", new String[] { owner.cachedValue },
						"id desc", null, ArticleItem.class);

				if (articlesFromDB.isEmpty()) {
					// 如果没有新数据,而且数据库也为空,请求失败时提示网络错误
					if (!HomeAttentionClient.requestSucceeded) {
						Toast.makeText(owner.activity,
								owner.context.getString(R.string.attention_nonet),
								Toast.LENGTH_SHORT).show();
					} else {
						// 服务器无数据
						Toast.makeText(owner.activity,
								owner.context.getString(R.string.attention_nodata),
								Toast.LENGTH_SHORT).show();
					}

					// 加载结束后,使得按钮可以被用户点击
					owner.enableTopButtons();
					owner.enableBottomButtons();
					// 允许用户点击栏目列表,加载栏目内容
					owner.loadAllowed = true;

				} else {
					// 如果有数据,就在列表中显示

					// 根据数据条数决定是否允许加载更多
					if (HomeAttentionClient.requestSucceeded) {
						// autoLoad changes only after a successful request; a failed one keeps its
						// previous value. With a page size of 20, 12 cached rows turn it off and
						// 20 rows turn it on.
						if (articlesFromDB.size() < AttentionHelper.maxItems) {// 数据不够一页的大小,暗示没有更多数据
							AttentionHelper.autoLoad = false;
						} else {
							// 允许用户加载更多
							AttentionHelper.autoLoad = true;
						}
					}

					((BrowserActivity) owner.activity).homePage.startActivityWith(owner.savedState,
							HomeAttentionListActivity.class);
				}
			} else {// 服务器有新数据
				// Any number of new items opens the list; a last page that is not full shows
				// what it has.
				// 根据数据条数决定是否允许加载更多
				if (HomeAttentionClient.articleList.size() < AttentionHelper.maxItems) {// 数据不够一页的大小,暗示没有更多数据
					AttentionHelper.autoLoad = false;
				} else {
					// 允许用户加载更多
					AttentionHelper.autoLoad = true;
				}

				((BrowserActivity) owner.activity).homePage.startActivityWith(owner.savedState,
						HomeAttentionListActivity.class);
			}
			break;
		}
	}
}
