/*
 * Handles clicks from the recent-book screen's popup and bottom bar. Every click first dismisses
 * the popup, and then the view id picks the action. Backup opens the login screen or the user
 * center and closes this screen, delete builds and shows the clear dialog, return closes the
 * screen, and clear asks for confirmation.
 */
package com.belrerio.android.browser.ui.newrecentlyreadbook;

import android.view.View;

import com.belrerio.android.browser.R;
import com.belrerio.android.browser.appcontext.AppState;
import com.belrerio.android.browser.manager.UserDataManager;
import com.belrerio.android.browser.ui.userscenter.UserCenterActivity;
import com.belrerio.android.browser.util.BrowserUtils;

final class RecentBookActionListener implements View.OnClickListener {
    final NewRecentlyBookItemActivity activity;

    RecentBookActionListener(NewRecentlyBookItemActivity newRecentlyBookItemActivity) {
        this.activity = newRecentlyBookItemActivity;
    }

    @Override
    public final void onClick(View v) {
        BrowserUtils.dismissPopup(this.activity.popupWindow);
        switch (v.getId()) {
            case R.id.readlater_dada_backup_layout:
                // An empty lastCookie is treated as logged out, so the login screen starts; any
                // other value opens the user center instead.
                if ("".equals(AppState.lastCookie)) {
                    UserDataManager.getInstance();
                    UserDataManager.startLoginActivity(this.activity, null);
                } else {
                    this.activity.startActivityWithExtras(this.activity, UserCenterActivity.class, null);
                }
                this.activity.finish();
                return;
            case R.id.readlater_delete_layout:
                // The dialog is kept in clearDialog and wired to clearConfirmListener, which
                // starts the deletion when the user confirms.
                this.activity.clearDialog = BrowserUtils.createTitleMessageDialog(R.string.recently_clear_msg_title, R.string.recently_clear_chapter_msg, this.activity.clearConfirmListener);
                this.activity.clearDialog.show();
                return;
            case R.id.home_sub_bottom_return_relativeLayout:
                this.activity.finish();
                return;
            case R.id.home_sub_bottom_clear_relativeLayout:
                NewRecentlyBookItemActivity.showClearConfirm(this.activity);
                return;
            default:
                return;
        }
    }
}
