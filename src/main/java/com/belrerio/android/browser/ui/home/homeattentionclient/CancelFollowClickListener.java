/*
 * Handles the column menu for one grid position: item 0 unfollows the column and any other item
 * moves it to the front. Unfollowing deletes its TB_AttentionColumn row, drops its id from
 * columnWebIds, records it in AttentionHelper.deletedColumns and sets hasFocused to "0" in
 * TB_AttentionMore. Both branches change AttentionPanel.columnList and owner.gridItems at the same
 * index, so grid cell i keeps matching column i. Then they refresh the grid and call
 * saveColumnOrder.
 */
package com.belrerio.android.browser.ui.home.homeattentionclient;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.widget.Toast;

import com.belrerio.android.browser.R;

import java.util.HashMap;

// 栏目菜单对话框的点击事件(取消关注或移到最前)
final class CancelFollowClickListener implements
		android.content.DialogInterface.OnClickListener {
	final AttentionPanel owner;
	private final int position;

	CancelFollowClickListener(AttentionPanel attentionpanel, int i) {
		owner = attentionpanel;
		position = i;
	}

	@Override
	public final void onClick(DialogInterface dialoginterface, int i) {
		if (i == 0) {
			AttentionPanel.dataService.delete("TB_AttentionColumn",
					"columnWebId = ?",
					new String[] { ((ColumnItem) AttentionPanel.columnList.get(position)).columnWebId });

			AttentionPanel.columnWebIds.remove((((ColumnItem) AttentionPanel.columnList.get(position)).columnWebId));
			AttentionHelper.deletedColumns.add(((ColumnItem) AttentionPanel.columnList.get(position)).columnWebId);

			ContentValues contentValues = new ContentValues();
			String hasFoucsed = String.valueOf(0);
			contentValues.put("hasFocused", hasFoucsed);
			AttentionPanel.dataService.update("TB_AttentionMore", contentValues, "columnWebId = ?",
					new String[] { ((ColumnItem) AttentionPanel.columnList.get(position)).columnWebId });

			// The toast reads the title before the removals below, so every lookup by position has
			// to come before them.
			Toast.makeText(owner.activity,
					(new StringBuilder(String.valueOf(owner.context
							.getString(R.string.attention_column_cancel))))
							.append(((ColumnItem) AttentionPanel.columnList.get(position)).columnTitle)
							.toString(), Toast.LENGTH_SHORT).show();
			AttentionPanel.columnList.remove(position);
			owner.gridItems.remove(position);
		} else {
			// Move to front: position 2 of [A, B, C, D] gives [C, A, B, D], done the same way in
			// both lists.
			ColumnItem columnitem = (ColumnItem) AttentionPanel.columnList.get(position);
			AttentionPanel.columnList.remove(position);
			AttentionPanel.columnList.add(0, columnitem);
			HashMap hashmap = (HashMap) owner.gridItems.get(position);
			owner.gridItems.remove(position);
			owner.gridItems.add(0, hashmap);
		}
		owner.gridAdapter.notifyDataSetInvalidated();
		AttentionPanel.saveColumnOrder();
	}
}
