/*
 * On a long press of a column cell, opens the column menu through showColumnOperations. For the
 * load-more cell at columnList.size() + 1 and for the saved-articles cell it returns false and
 * leaves the long press unconsumed; for other cells it returns true.
 */
package com.belrerio.android.browser.ui.home.homeattentionclient;

import android.view.View;
import android.widget.AdapterView;

import com.belrerio.android.browser.R;

import java.util.HashMap;

// 栏目长按时的事件
final class ColumnItemLongClickListener implements AdapterView.OnItemLongClickListener {
	final AttentionPanel owner;

	ColumnItemLongClickListener(AttentionPanel attentionpanel) {
		owner = attentionpanel;
	}

	@Override
	public final boolean onItemLongClick(AdapterView adapterview, View view,
			int i, long l) {
		boolean flag = true;

		HashMap hashmap = (HashMap) adapterview.getItemAtPosition(i);

		if (i == AttentionPanel.columnList.size() + 1) {// 点击加载更多,栏目长度+1
			flag = false;
		} else if (hashmap.get("ItemText").toString()
				.equals(owner.context.getString(R.string.attention_save))) {
			flag = false;
		} else {
			owner.showColumnOperations(i);
		}
		return flag;
	}
}
