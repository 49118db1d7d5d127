/*
 * Default action for the guide button: a click closes the guide through its dismiss, which also
 * resets the flag and the orientation.
 */
package com.belrerio.android.browser.ui.cloudrun;

import android.view.View;

final class DefaultGuideClickListener implements View.OnClickListener {
	
	DefaultGuideClickListener(DefaultBrowserGuide guide) {
		this.guide = guide;
	}

	@Override
	public final void onClick(View arg0) {
		guide.dismiss();
	}

	final DefaultBrowserGuide guide;

}
