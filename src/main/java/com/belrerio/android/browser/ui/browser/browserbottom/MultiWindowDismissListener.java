package com.belrerio.android.browser.ui.browser.browserbottom;

import android.content.DialogInterface;

final class MultiWindowDismissListener
implements android.content.DialogInterface.OnDismissListener
{
  MultiWindowDismissListener(BottomMenuView bottomBar)
  {
    this.bottomBar = bottomBar;
  }

  @Override
  public final void onDismiss(DialogInterface dialoginterface)
  {
    // Runs when the multi-window dialog closes, clears any background drawable on the window
    // button and enables it again.
    bottomBar.windowLayout.setBackgroundResource(0);
    bottomBar.windowLayout.setEnabled(true);
  }

  final BottomMenuView bottomBar;
}
