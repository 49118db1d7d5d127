/*
 * Copies the tapped suggestion into the username field and hides the suggestion list.
 */
package com.belrerio.android.browser.ui.userscenter;

import android.view.View;
import android.widget.AdapterView;

final class RegisterSuggestItemClickListener implements AdapterView.OnItemClickListener {
	final RegisterActivity activity;

	RegisterSuggestItemClickListener(RegisterActivity registerActivity) {
		activity = registerActivity;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		final String text = (String) activity.usernameHints.get(position);
		activity.usernameEdit.setText(text);
		// Hiding comes after setText, so even if a text watcher redraws the list during setText it
		// still ends hidden.
		activity.usernameHintList.setVisibility(View.GONE);
	}
}
