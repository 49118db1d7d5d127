/*
 * Key listener for the novel exit dialog: key code 4 (KEYCODE_BACK) dismisses that dialog, and
 * returning false leaves every key unconsumed, so the dialog's default handling still runs.
 */
package com.belrerio.android.browser.ui.home.homeview;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class KeyBackListener implements DialogInterface.OnKeyListener
{
    final HomeView homeView;
    
    KeyBackListener(HomeView homeview)
    {
        super();
        homeView = homeview;
    }
    
    public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
    {
        if (keyCode == 4)
        {
            homeView.novelExitDialog.dismiss();
        }
        return false;
    }
    
}
