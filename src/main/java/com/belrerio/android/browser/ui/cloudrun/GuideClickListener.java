/*
 * Default click handler that GuideDialog gives the guide button; it dismisses the dialog it was
 * built with.
 */
package com.belrerio.android.browser.ui.cloudrun;

import android.view.View;

final class GuideClickListener implements View.OnClickListener {

    final GuideDialog guideDialog;

    GuideClickListener(GuideDialog guideDialog) {
        this.guideDialog = guideDialog;
    }

    @Override
    public void onClick(View v) {
        guideDialog.dismiss();
    }

}
