/*
 * Closes the input screen when the back area is clicked by finishing the activity it was built
 * with.
 */
package com.belrerio.android.browser.ui.newinputurl;

import android.view.View;

final class BackClickListener implements android.view.View.OnClickListener{
	final InputUrlActivity activity;
	BackClickListener(InputUrlActivity activity) {
		this.activity = activity;
	}
	@Override
	public final void onClick(View arg0) {
		activity.finish();
	}

}
