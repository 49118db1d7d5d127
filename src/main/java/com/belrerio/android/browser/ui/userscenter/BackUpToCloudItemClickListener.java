/*
 * Toggles the tapped row's checkbox and keeps the static selectedItems list in step with it,
 * creating the list on first use; each entry is a position string such as "2".
 */
package com.belrerio.android.browser.ui.userscenter;

import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;

import com.belrerio.android.browser.R;

import java.util.ArrayList;

final class BackUpToCloudItemClickListener implements AdapterView.OnItemClickListener {
	final BackUpToCloudActivity activity;

	BackUpToCloudItemClickListener(BackUpToCloudActivity backUpToCloudActivity) {
		activity = backUpToCloudActivity;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		activity.currentCheckBox = (CheckBox) view.findViewById(R.id.check_box);
		if (BackUpToCloudActivity.selectedItems == null) {
			BackUpToCloudActivity.selectedItems = new ArrayList<String>();
		}
		if (activity.currentCheckBox.isChecked()) {
			activity.currentCheckBox.setChecked(false);
			BackUpToCloudActivity.selectedItems.remove(String.valueOf(position));
		} else {
			activity.currentCheckBox.setChecked(true);
			// Appending "" leaves the same string, for example "2", so remove() finds it on the
			// next tap; because the list follows the checkbox state, it holds no duplicates.
			BackUpToCloudActivity.selectedItems.add(String.valueOf(position) + "");
		}
	}
}
