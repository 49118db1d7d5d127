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
    // Runs when the multi-window dialog closes and clears any background drawable on the window
    // button.
    bottomBar.windowLayout.setBackgroundResource(0);
  }

  final BottomMenuView bottomBar;
}
