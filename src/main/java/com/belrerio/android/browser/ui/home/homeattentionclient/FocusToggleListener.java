/*
 * Toggles whether the column at one list position is followed. Unfollowing clears hasFocused in
 * TB_AttentionMore, deletes the row from TB_AttentionColumn and removes the column id from the
 * shared AttentionPanel and AttentionHelper collections; following is refused when
 * TB_AttentionColumn already holds 50 rows, and otherwise sets hasFocused, inserts the item and
 * adds it to those collections. The adapter's checkedItems map picks the branch, so it must stay
 * in step with the database.
 */
package com.belrerio.android.browser.ui.home.homeattentionclient;

import android.content.ContentValues;
import android.view.View;
import android.widget.Checkable;
import android.widget.Toast;

import com.belrerio.android.browser.R;

import java.util.Iterator;
import java.util.Map;

final class FocusToggleListener implements android.view.View.OnClickListener {

	final MenuListAdapter adapter;
	private final int position;

	FocusToggleListener(
			MenuListAdapter adapter, int position) {
		super();
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public final void onClick(View view) {
		// checkedItems is keyed by position; a non-null entry means the column at this position is
		// currently followed.
		if (adapter.checkedItems.get(position) != null) {
			adapter.checkedItems.remove(Integer.valueOf(position));
			ColumnItem removedItem = (ColumnItem) adapter.extraItems.get(position);
			ContentValues unfocusValues = new ContentValues();
			unfocusValues.put("hasFocused",String.valueOf(0));
			adapter.dataService.update("TB_AttentionMore", unfocusValues, 
					"columnWebId = ?",
					new String[] { removedItem.columnWebId });
			adapter.dataService.delete("TB_AttentionColumn",
					"columnWebId = ?",
					new String[] { removedItem.columnWebId });
			// Only a zero pendingRefresh becomes -1, so a value of 1 left by an earlier follow is
			// kept.
			if (AttentionPanel.pendingRefresh == 0) {
				AttentionPanel.pendingRefresh = -1;
			}
			AttentionPanel.columnWebIds.remove(removedItem.columnWebId);
			AttentionHelper.deletedColumns.add(removedItem.columnWebId);

			((ColumnItem) HomeAttentionAddActivity.currentItems.get(position)).hasFocused = String
					.valueOf(0);
			((Map) adapter.items.get(position)).put(
					"ischecked",String.valueOf(0));

			// Removes just the first ColumnItem whose columnWebId matches.
			for (Iterator it = AttentionPanel.columnList.iterator(); it.hasNext();) {
				if (removedItem.columnWebId.equals(((ColumnItem) it.next()).columnWebId)) {
					it.remove();
					break;
				}
			}

			AttentionHelper.hasChanged = true;
		} else if (adapter.dataService.queryFull("TB_AttentionColumn",
				new String[] { "id" }, null, null, "id desc", null,
				ColumnItem.class).size() >= 50) {
			Toast.makeText(adapter.context,
					adapter.context.getString(R.string.attention_noadd), 0).show();
			((Checkable) view).setChecked(false);
		} else {
			adapter.checkedItems.put(position,
					(Map) adapter.items.get(position));
			ColumnItem addedItem = (ColumnItem) adapter.extraItems.get(position);
			addedItem.hasFocused = String.valueOf(1);
			// columnOrder is the number of followed ids before this one is added, placing the new
			// column last; e.g. with 3 followed ids it gets order 3.
			addedItem.columnOrder = String.valueOf(AttentionPanel.columnWebIds
					.size());
			ContentValues focusValues = new ContentValues();
			focusValues.put("hasFocused", String.valueOf(1));
			adapter.dataService.update("TB_AttentionMore", focusValues, 
					"columnWebId = ?",
					new String[] { addedItem.columnWebId });
			// These fields are cleared on the shared item itself, so extraItems keeps the nulls
			// after the insert.
			addedItem.id = null;
			addedItem.logo = null;
			addedItem.columnImageUrl = null;
			adapter.dataService.insert("TB_AttentionColumn", addedItem);
			AttentionPanel.pendingRefresh = 1;
			AttentionPanel.columnWebIds.add(addedItem.columnWebId);
			AttentionPanel.columnList.add(addedItem);
			// Undoes an earlier unfollow of the same id recorded in deletedColumns.
			AttentionHelper.deletedColumns.remove(addedItem.columnWebId);

			((Map) adapter.items.get(position)).put(
					"ischecked", String.valueOf(1));
		}
	}
}
