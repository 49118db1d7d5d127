/*
 * Routes bottom bar button clicks, by view id, to the BottomMenuView's controller and activity.
 * Every branch except the menu toggle first dismisses the browser menu, so the menu does not stay
 * over what the action opens. Ids not listed reach the default branch and do nothing.
 */
package com.belrerio.android.browser.ui.browser.browserbottom;

import android.os.Bundle;
import android.view.View;

import com.belrerio.android.browser.R;
import com.belrerio.android.browser.appcontext.AppState;
import com.belrerio.android.browser.manager.HomeManager;

final class BottomClickListener2
implements android.view.View.OnClickListener
{
  BottomClickListener2(BottomMenuView bottomBar)
  {
    this.bottomBar = bottomBar;
  }

  @Override
  public final void onClick(View view)
  {
    switch(view.getId())
    {
    case R.id.browser_back:
      BottomMenuView.dismissBrowserMenu(bottomBar);
      bottomBar.controller.goBack();
      break;

    case R.id.browser_forward:
      BottomMenuView.dismissBrowserMenu(bottomBar);
      bottomBar.controller.goForward();
      break;

    case R.id.browser_menu:
      // The menu button toggles: a showing panel is dismissed, and in either fullscreen state
      // closeMenu also runs; with no panel or a hidden one, the menu opens.
      if(bottomBar.controller.menuPanel != null && bottomBar.controller.menuPanel.isShowing())
      {
        BottomMenuView.dismissBrowserMenu(bottomBar);
        if(AppState.isFullscreenMode || AppState.isFullscreenActive)
          bottomBar.controller.closeMenu();
      } else
      {
        bottomBar.controller.openMenu();
      }
      break;

    case R.id.browser_home:
      BottomMenuView.dismissBrowserMenu(bottomBar);
      // Going home clears mainPage and sets homePageIndex to 1 before showHome(false) runs.
      bottomBar.controller.mainPage = false;
      AppState.homePageIndex = 1;
      Bundle bundle = new Bundle();
      bundle.putBoolean("isBrowserPage", true);
      bottomBar.activity.showHome(false);
      break;

    case R.id.browser_window:
      BottomMenuView.dismissBrowserMenu(bottomBar);
      // The multi-window dialog is stored on the activity and gets the bar's dismiss listener. The
      // window button stays disabled until the dialog closes.
      bottomBar.activity.dialog = HomeManager.getHomeManagerObject().showMultiWinsow(1, bottomBar.controller.clickListener, bottomBar.controller.panelManager);
      bottomBar.activity.dialog.setOnDismissListener(bottomBar.dismissListener);
      bottomBar.windowLayout.setEnabled(false);
      break;

    default:
      break;
    }
  }

  final BottomMenuView bottomBar;
}
