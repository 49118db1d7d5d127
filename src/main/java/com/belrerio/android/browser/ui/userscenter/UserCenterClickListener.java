/*
 * Routes taps on the user-center screen's buttons by view id. Back finishes the screen,
 * change-password opens ModifyPassActivity, the menu image shows the quick menu, and exit logs the
 * user out. Any other id is ignored.
 */
package com.belrerio.android.browser.ui.userscenter;

import android.os.Bundle;
import android.view.View;

import com.belrerio.android.browser.R;
import com.belrerio.android.browser.appcontext.AppState;
import com.belrerio.android.browser.manager.ConfigPrefs;
import com.belrerio.android.browser.manager.UserDataManager;

final class UserCenterClickListener implements View.OnClickListener {
    final UserCenterActivity activity;

    UserCenterClickListener(final UserCenterActivity userCenterActivity) {
        this.activity = userCenterActivity;
    }

    @Override
    public final void onClick(final View view) {
        switch (view.getId()) {
            case R.id.goback_button_relativeLayout: {
                activity.finish();
                break;
            }
            case R.id.usercenter_update_pwd: {
                UserCenterActivity.openActivity(activity, ModifyPassActivity.class);
                break;
            }
            case R.id.usercenter_exit: {
                // Logout finishes this screen and empties AppState.lastCookie and the saved
                // "passsword" preference. It then opens the login screen with "isExit" set to true
                // in the bundle.
                activity.finish();
                final Bundle bundle = new Bundle();
                bundle.putBoolean("isExit", true);
                AppState.lastCookie = "";
                ConfigPrefs.getInstance().setString("passsword", "");
                UserDataManager.getInstance().startLoginActivity(activity, bundle);
                break;
            }
            case R.id.menu_img:
                UserCenterActivity.showQuickMenu(activity);
                break;
            default:
                break;
        }
    }
}
