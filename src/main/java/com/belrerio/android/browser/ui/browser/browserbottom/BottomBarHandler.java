package com.belrerio.android.browser.ui.browser.browserbottom;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.belrerio.android.browser.appcontext.AppState;
import com.belrerio.android.browser.manager.SettingManager;

/**
 * Handles message 100 from the flipper's swipe. It sets both AppState flags but persists only
 * isFullscreenMode, then hides the include menu and animates the toolbar out.
 */
final class BottomBarHandler extends Handler
{
	final BrowserBottomBar bar;
	
	BottomBarHandler(BrowserBottomBar bar)
    {
		this.bar = bar;
    }
	
	@Override
	public final void handleMessage(Message msg)
    {
		switch (msg.what)
		{
		case 100:
			if (this.bar.activity != null)
			{
				AppState.isFullscreenMode = true;
				SettingManager.getInstance(this.bar.activity).saveBooleanSetting(AppState.isFullscreenMode);
				AppState.isFullscreenActive = true;
			}
			if (this.bar.controller != null)
			{
				bar.includeMenu.setVisibility(View.GONE);
				this.bar.controller.showToolbarAnimation(false);
			}
			break;
		}

    }
}
