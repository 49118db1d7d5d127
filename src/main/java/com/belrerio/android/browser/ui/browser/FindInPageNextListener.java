/*
 * Click handler for the find-in-page next button; each click asks the dialog to move on to the
 * following match.
 */
package com.belrerio.android.browser.ui.browser;

import android.view.View;

final class FindInPageNextListener implements View.OnClickListener {
    FindInPageNextListener(FindInPageDialog findInPageDialog) {
        this.dialog  = findInPageDialog;
    }

    @Override
    public final void onClick(View v) {
        dialog.findNext();
    }
    
    private final FindInPageDialog dialog;
}
