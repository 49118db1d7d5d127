/*
 * Handles the two top-bar buttons of the add screen, and both close it. more_ok only finishes.
 * menulist_button first opens UserCenterActivity when AppState.lastCookie is not the empty string,
 * and UserLoginActivity otherwise.
 */
package com.belrerio.android.browser.ui.home.homeattentionclient;

import android.view.View;

import com.belrerio.android.browser.R;
import com.belrerio.android.browser.appcontext.AppState;
import com.belrerio.android.browser.ui.userscenter.UserCenterActivity;
import com.belrerio.android.browser.ui.userscenter.UserLoginActivity;

final class TopBarClickListener
		implements View.OnClickListener
{

	TopBarClickListener(HomeAttentionAddActivity homeattentionaddactivity)
	{
		activity = homeattentionaddactivity;
	}

	public final void onClick(View view)
	{
		switch (view.getId())
		{
		case R.id.more_ok: 
			activity.finish();
			break;

		case R.id.menulist_button: 
			if (!"".equals(AppState.lastCookie))
			{
				activity.openActivity(UserCenterActivity.class, null);
			} else
			{
				activity.openActivity(UserLoginActivity.class, null);
			}
			// finish runs after the new activity is started, so the add screen does not stay
			// beneath the user screen.
			activity.finish();
			break;
		}
	}

	final HomeAttentionAddActivity activity;
}
