/*
 * Toggles the check box in a tapped recovery row and records the selected row positions as strings
 * in the shared static selectedItems list.
 */
package com.belrerio.android.browser.ui.userscenter;

import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;

import com.belrerio.android.browser.R;

import java.util.ArrayList;

/**
 *  恢复列表的条目点击监听
 * 
 */
final class RecoverItemClickListener implements AdapterView.OnItemClickListener {
	final RecoverToLocalActivity activity;

	RecoverItemClickListener(RecoverToLocalActivity recoverToLocalActivity) {
		this.activity = recoverToLocalActivity;
	}

	@Override
	public final void onItemClick(AdapterView parent, View view,
			int position, long id) {
		final CheckBox checkedBox = (CheckBox) view
				.findViewById(R.id.check_box);
		activity.currentCheckBox = checkedBox;

		// The list is static and created lazily, so it lives on across activity instances until
		// something clears it.
		if (RecoverToLocalActivity.selectedItems == null) {
			RecoverToLocalActivity.selectedItems = new ArrayList<String>();
		}
		if (checkedBox.isChecked()) {
			checkedBox.setChecked(false);
			// String.valueOf makes this remove(Object), which drops the matching string such as
			// "3" rather than the element at index 3.
			RecoverToLocalActivity.selectedItems.remove(String
					.valueOf(position));
		} else {
			checkedBox.setChecked(true);
			RecoverToLocalActivity.selectedItems.add(position + "");
		}
	}
}
