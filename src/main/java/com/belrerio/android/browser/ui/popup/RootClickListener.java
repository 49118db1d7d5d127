package com.belrerio.android.browser.ui.popup;

import android.view.View;

import com.belrerio.android.browser.appcontext.AppState;

final class RootClickListener implements View.OnClickListener {
	private final HomeGuide outer;
	
	RootClickListener(HomeGuide outer) {
		this.outer = outer;
	}
	
	@Override
	public void onClick(View view) {
		// A tap outside closes the menu only when dismissAnimation exists. While a file is
		// downloading, 112 is also queued 150 ms later, after 111 at 50 ms.
		if (outer.dismissAnimation != null) {
			outer.hideWithAnimation();
			if (AppState.isFullscreenMode) {
				outer.handler.sendEmptyMessageDelayed(112, 150L);
			}
		}
	}
	
}
