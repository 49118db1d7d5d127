/*
 * On the dialog's positive button (-1, DialogInterface.BUTTON_POSITIVE), opens the home view's
 * novelText in the current activity; any other button does nothing.
 */
package com.belrerio.android.browser.ui.home.homeview;

import android.content.DialogInterface;

import com.belrerio.android.browser.appcontext.AppState;
import com.belrerio.android.browser.ui.BrowserBaseActivity;

final class ConfirmDialogListener implements DialogInterface.OnClickListener {
    final HomeView homeView;

    ConfirmDialogListener(HomeView view) {
        this.homeView = view;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (which) {
            case -1:
                ((BrowserBaseActivity) AppState.currentActivity).openUrl(2, homeView.novelText);
                break;
        }
    }
}
