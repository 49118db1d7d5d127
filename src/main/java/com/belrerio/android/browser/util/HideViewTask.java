/*
 * Timer task that shows the soft keyboard for the view when it fires, running on the Timer's own
 * thread.
 */
package com.belrerio.android.browser.util;

import android.view.View;

import java.util.TimerTask;

/**
 * 定时弹出软键盘的任务
 * 
 */
final class HideViewTask extends TimerTask {
	private final View view;

	HideViewTask(View view) {
		this.view = view;
	}

	@Override
	public final void run() {
		BrowserUtils.showKeyboard(view);
	}
}
