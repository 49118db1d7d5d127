/*
 * Hides the controller's main title layout when a listened-to animation ends, clearing the
 * animation before setting the layout to GONE; start and repeat events are ignored.
 */
package com.belrerio.android.browser.ui.browser.popup;

import android.view.View;
import android.view.animation.Animation;

/** 动画结束监听 */
final class HideOnAnimationEnd implements Animation.AnimationListener {
    final TitleBarController owner;

    HideOnAnimationEnd(TitleBarController titleBarController) {
        owner = titleBarController;
    }

    @Override
    public final void onAnimationStart(Animation animation) {
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        owner.mainTitleLayout.clearAnimation();
        owner.mainTitleLayout.setVisibility(View.GONE);
    }
}
