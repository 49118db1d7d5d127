/*
 * Routes clicks from the bottom bar, the backup/clear pop-up menu and the empty-list tip of
 * NewRecentlyBookActivity, choosing the action by view id. Every click first closes the activity's
 * current popup. Then the settings button opens the menu, return finishes the screen, the tip
 * opens a URL, backup goes to the user centre or to login, and delete asks for confirmation. The
 * confirmed clear is carried out by the activity's clearConfirmListener.
 */
package com.belrerio.android.browser.ui.newrecentlyreadbook;

import android.view.View;

import com.belrerio.android.browser.R;
import com.belrerio.android.browser.appcontext.AppState;
import com.belrerio.android.browser.manager.UserDataManager;
import com.belrerio.android.browser.manager.endpoints.ConfigManager;
import com.belrerio.android.browser.ui.userscenter.UserCenterActivity;
import com.belrerio.android.browser.util.BrowserUtils;

final class BottomBarClickListener
  implements View.OnClickListener
{
  BottomBarClickListener(NewRecentlyBookActivity activity)
  {
    this.activity = activity;
  }

  public final void onClick(View v) {
    // Dismissing before the switch means a tap on a menu row also closes the menu that row belongs
    // to.
    BrowserUtils.dismissPopup(this.activity.popupWindow);

	switch (v.getId())
	{
      case R.id.home_sub_bottom_clear_relativeLayout:
        // The attached popup is stored on the activity so the next click, from here or from
        // ItemActionClickListener, can dismiss it.
        this.activity.popupWindow = this.activity.popupHelper.attachContent(this.activity.popupMenuView);
        
        this.activity.popupHelper.showMenuMode();
        break;
      case R.id.home_sub_bottom_return_relativeLayout:
        this.activity.finish();
        break;
      case R.id.empty_content_tip_text:
        this.activity.openUrl(2, (ConfigManager.getInstance()).bookUrl);
        break;
      case R.id.readlater_dada_backup_layout:
        // A non-empty AppState.lastCookie leads to UserCenterActivity, and an empty one starts the
        // login screen instead.
        if(!"".equals(AppState.lastCookie)){
        	this.activity.startActivityWithExtras(this.activity, UserCenterActivity.class, null);
        }else{
            UserDataManager.getInstance();
            UserDataManager.startLoginActivity(activity, null);
        }
        // The activity finishes on both paths, after the next screen has been started.
        this.activity.finish();
        break;
      case R.id.readlater_delete_layout:
      	
      	// The dialog is kept in clearDialog, and its buttons go to ClearAllConfirmListener, which
      	// starts the actual clear.
      	this.activity.clearDialog = BrowserUtils.createTitleMessageDialog(
      			R.string.recently_clear_msg_title, 
      			R.string.recently_clear_msg, 
      			this.activity.clearConfirmListener);
      	this.activity.clearDialog.show();
        break;
      default:
        break;
    }
  }
final NewRecentlyBookActivity activity;
}
