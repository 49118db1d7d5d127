/*
 * Handles the access/cancel button. Non-blank trimmed input is opened via openInputUrl; blank
 * input means the button reads cancel, so the keyboard is hidden and the screen closes.
 */
package com.belrerio.android.browser.ui.newinputurl;

import android.view.View;

/**
 * 提交按钮点击事件
 */
final class SubmitClickListener implements android.view.View.OnClickListener{
	private final InputUrlActivity activity;

	SubmitClickListener(InputUrlActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		String urlInput = this.activity.urlEditView.getText().toString().trim();
		if (!"".equals(urlInput)) {
			this.activity.openInputUrl(urlInput);
		} else {
			this.activity.hideSoftkey(this.activity.urlEditView);
			this.activity.finish();
		}

	}
}
