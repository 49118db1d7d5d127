package com.belrerio.android.browser.ui.home.homenav;

import android.view.MotionEvent;
import android.view.View;

import com.belrerio.android.browser.R;
import com.belrerio.android.browser.appcontext.AppState;
import com.belrerio.android.browser.ui.browser.BrowserActivity;
import com.belrerio.android.browser.util.BrowserUtils;

/**
 * Highlights the quick-link slot being touched and tells the home page flipper about it.
 */
final class QuickLinkTouchListener implements View.OnTouchListener {
	final QuickLinkPanel panel;

	QuickLinkTouchListener(QuickLinkPanel quickLinkPanel) {
		panel = quickLinkPanel;
	}

	@Override
	public final boolean onTouch(View view, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Each touch down clears the sync pause that QuickLinkClickListener sets.
			AppState.isCloudSyncPaused = false;
			// Only one slot keeps the focus background: the previous selectedView's background is
			// cleared first.
			if (panel.selectedView != null) {
				panel.selectedView.setBackgroundDrawable(null);
			}

			view.setBackgroundDrawable(BrowserUtils
					.loadThemeDrawable(R.drawable.quicklink_focus));
			panel.selectedView = view;
			((BrowserActivity) this.panel.activity).homePage.flipper
					.setHighlightView(view);
			break;
		}
		
		// Returns false so the slot's click and long-click listeners still receive the event.
		return false;
	}

}
