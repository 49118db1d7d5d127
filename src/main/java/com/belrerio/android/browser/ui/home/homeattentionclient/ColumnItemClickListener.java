/*
 * Starts the action for a tapped grid cell. The cell at columnList.size() + 1 calls startLoadMore,
 * the cell titled with attention_save opens the saved articles, a type "6" column passes its URL
 * to openUrl, and any other column loads its articles. loadAllowed and the disabled top and bottom
 * buttons let one load run at a time. For a column load, AttentionMessageHandler resets them when
 * 273 or 274 arrives; paths that end at once reset them here.
 */
package com.belrerio.android.browser.ui.home.homeattentionclient;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.belrerio.android.browser.R;
import com.belrerio.android.browser.ui.browser.BrowserActivity;
import com.belrerio.android.browser.util.BrowserUtils;

import java.util.ArrayList;
import java.util.HashMap;

// 栏目点击时的事件(栏目列表加载,加载更多,已保存栏目点击事情)
final class ColumnItemClickListener implements AdapterView.OnItemClickListener {
	final AttentionPanel owner;

	ColumnItemClickListener(AttentionPanel attentionpanel) {
		owner = attentionpanel;
	}

	@Override
	public final void onItemClick(AdapterView adapterview, View view, int i,
			long l) {

		// Clicks are refused while a silent refresh is running (autoRefresh false). With no
		// column, "saved" and "more" still answer.
		if (!AttentionPanel.autoRefresh) {
			Toast.makeText(owner.activity,
					owner.activity.getString(R.string.attention_update_new_data),
					Toast.LENGTH_SHORT).show();
		} else {

			// A false loadAllowed means a load is already running, and the tap is dropped without
			// a message.
			if (owner.loadAllowed) {
				// 在程序正式进行前,把按钮事件都取消
				owner.loadAllowed = false;
				owner.disableTopButtons();
				owner.disableBottomButtons();

				HashMap hashmap = (HashMap) adapterview
						.getItemAtPosition(i);
				if (i == AttentionPanel.columnList.size() + 1) {// 点击加载更多,栏目长度+1

					BrowserUtils.nonOp();
					owner.startLoadMore();

				} else if (hashmap.get("ItemText").toString()
						.equals(owner.context.getString(R.string.attention_save))) {

					if (new AttentionManager().getCollectedArticles().size() == 0) {
						Toast.makeText(owner.activity,
								owner.context.getString(R.string.attention_save_none),
								Toast.LENGTH_LONG).show();
						// 界面恢复可调用
						owner.enableTopButtons();
						owner.enableBottomButtons();
						owner.loadAllowed = true;
					} else {
						// 如果列表不为空,就加载列表
						((BrowserActivity) owner.activity).homePage.startActivityWith(
								null, HomeAttentionCollectListActivity.class);
					}

				} else {

					 // Cell index i is used directly as the columnList index, so column cells come
					 // first in the grid, in list order.
					 AttentionHelper.recordPageView(((ColumnItem)AttentionPanel.columnList.get(i)).columnWebId,"");

					if (((ColumnItem) AttentionPanel.columnList.get(i)).columnType
							.equals("6")) {
						// For type "6" the URL is read from columnImageTime; the controls are
						// unlocked here because no handler message follows.
						String columnUrl = ((ColumnItem) AttentionPanel.columnList.get(i)).columnImageTime;
						// 界面恢复可调用
						owner.enableTopButtons();
						owner.enableBottomButtons();
						owner.loadAllowed = true;
						if(columnUrl==null)
							columnUrl="about:blank";
						
						owner.activity.openUrl(
								2,
								columnUrl);	
					} else {

						owner.savedState = new Bundle();
						owner.savedState.putString("columnWebId",
								((ColumnItem) AttentionPanel.columnList.get(i)).columnWebId);
						owner.savedState.putString("columnTitle",
								((ColumnItem) AttentionPanel.columnList.get(i)).columnTitle);
						owner.savedState.putString("hasFocused",
								((ColumnItem) AttentionPanel.columnList.get(i)).hasFocused);
						owner.savedState.putString("columnType",
								((ColumnItem) AttentionPanel.columnList.get(i)).columnType);

						// 供消息处理时按栏目查询文章列表
						owner.cachedValue = new String(
								((ColumnItem) AttentionPanel.columnList.get(i)).columnWebId);
						// 开启等待框
						owner.loadingDialog = ProgressDialog.show(owner.activity, "",
								owner.context.getString(
										R.string.attention_column_loading), true,
										true);

						if (AttentionHelper.isNetworkConnected(owner.context)) {

							// Reads the column's stored timeStamp (limit 1). No row, null, an
							// empty string or the text "null" all become 0, and any other text
							// must parse as a long or Long.valueOf throws.
							ArrayList articledatas = AttentionPanel.dataService.queryFull(
									"TB_AttentionColumn",
									new String[] { "timeStamp" },
									"columnWebId = ?",
									new String[] { ((ColumnItem) AttentionPanel.columnList.get(i)).columnWebId },
									"id asc", String.valueOf(1), ColumnItem.class);

							long timeStamp;

							if (articledatas.isEmpty()) {
								timeStamp = 0L;
							} else {

								ColumnItem columnitem = (ColumnItem) (articledatas.get(0));
								String s = columnitem.timeStamp;
								if (s == null || s.equals("")
										|| s.equals("null")) {
									timeStamp = 0L;
								} else {
									timeStamp = Long.valueOf(s).longValue();
								}
							}

							// ColumnLoadThread runs this client's blocking startRequest and then
							// posts 273.
							HomeAttentionClient client = new HomeAttentionClient(
									owner.context,
									((ColumnItem) AttentionPanel.columnList.get(i)).columnWebId,
									((ColumnItem) AttentionPanel.columnList.get(i)).columnType,
									0,
									AttentionHelper.maxItems,
									timeStamp, null);

							ColumnLoadThread columnLoadThread = new ColumnLoadThread(
									this, client);
							columnLoadThread.start();
						} else {
							// 没网络
							EmptyListNotifyThread emptyListNotifyThread = new EmptyListNotifyThread(
									this);
							// Offline, 274 is posted at once and the handler lists the cached
							// articles.
							emptyListNotifyThread.start();
						}
					}
				}
			}
		}
	}
}
