/*
 * Empties the URL box when the X image is clicked. UrlTextWatcher then hides the X and shows the
 * cancel label.
 */
package com.belrerio.android.browser.ui.newinputurl;

import android.view.View;

final class ClearClickListener implements android.view.View.OnClickListener{

	private final InputUrlActivity activity;
	ClearClickListener(InputUrlActivity activity){
		this.activity = activity;
	}
	@Override
	public final void onClick(View arg0) {
		// 点击X按钮，清除输入框中的内容
		this.activity.urlEditView.setText("");
	}

}
