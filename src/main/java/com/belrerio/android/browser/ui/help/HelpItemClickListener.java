package com.belrerio.android.browser.ui.help;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.belrerio.android.browser.appcontext.AppState;
import com.belrerio.android.browser.manager.BrowserActionManager;
import com.belrerio.android.browser.manager.endpoints.ConfigManager;

/**
 * Handles taps on help list rows; each handled row finishes the help screen after it starts its
 * target.
 */
final class HelpItemClickListener implements AdapterView.OnItemClickListener {
	final HelpActivity activity;

	HelpItemClickListener(final HelpActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onItemClick(final AdapterView parent, final View view,
			final int position, final long id) {
		// Positions other than 0, 1 and 2 do nothing and leave the screen open.
		switch (position) {
		case 0:
			this.activity.startActivity(new Intent(this.activity,
					CheckUpdateActivity.class));
			this.activity.finish();
			break;
		case 1:
			// Page state changes only while the menu flag is set. pageIndex becomes 0 when links do
			// not open in a new window (setting 14) and not in bookmark mode; otherwise it becomes 1
			// and bookmark mode is cleared.
			if (AppState.isMenuOpen) {
				if (!BrowserActionManager.isFeatureEnabled()
						&& !AppState.isBookmarkMode) {
					AppState.pageIndex = 0;
				} else {
					AppState.pageIndex = 1;
					AppState.isBookmarkMode = false;
				}
				AppState.isMenuOpen = false;
			}
			this.activity.openUrl(2,
					ConfigManager.getInstance().feedbackUrl);
			this.activity.finish();
			break;
		case 2:
			HelpActivity.openActivity(this.activity, AboutActivity.class);
			this.activity.finish();
			break;
		}
	}
}
