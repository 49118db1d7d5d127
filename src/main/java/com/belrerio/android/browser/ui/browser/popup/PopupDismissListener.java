/*
 * When the title bar's popup closes in fullscreen, slides the bottom title layout out and disables
 * the quick menu. It then asks the page controller's handler for message 110 after 120 ms to
 * finish hiding the layout.
 */
package com.belrerio.android.browser.ui.browser.popup;

import android.view.animation.AnimationUtils;
import android.widget.PopupWindow;

import com.belrerio.android.browser.R;
import com.belrerio.android.browser.appcontext.AppState;

final class PopupDismissListener implements PopupWindow.OnDismissListener {
    final TitleBarController owner;

    PopupDismissListener(TitleBarController titleBarController) {
        owner = titleBarController;
    }

    @Override
    public final void onDismiss() {
        // Outside fullscreen, dismissing the popup leaves the title bar as it is.
        if ((AppState.isFullscreenMode || AppState.isFullscreenActive)) {
            owner.pushRightOutAnimation = AnimationUtils.loadAnimation(owner.activity,
                    R.anim.push_right_out);
            owner.pageController.bottomBar.titleLayout.startAnimation(owner.pushRightOutAnimation);
            owner.quickMenuLayout.setEnabled(false);
            owner.pageController.messageHandler.sendEmptyMessageDelayed(110, 120);
        }
    }
}
