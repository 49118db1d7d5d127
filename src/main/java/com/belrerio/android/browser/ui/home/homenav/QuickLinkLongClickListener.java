/*
 * Opens the quick-link action popup on a long press of a link, or opens a non-link tile while the
 * grid is shown. For a link it stores the item on all four action layouts so
 * QuickLinkClickListener2 can read it back. It also saves the PopupHelper and popup on the panel
 * so that listener can dismiss them.
 */
package com.belrerio.android.browser.ui.home.homenav;

import android.content.res.Resources;
import android.view.View;

import com.belrerio.android.browser.R;
import com.belrerio.android.browser.appcontext.AppState;
import com.belrerio.android.browser.manager.TabManager;
import com.belrerio.android.browser.module.QuickLinkItem;
import com.belrerio.android.browser.util.PopupHelper;

final class QuickLinkLongClickListener implements View.OnLongClickListener {
    final QuickLinkPanel navigator;

    QuickLinkLongClickListener(QuickLinkPanel panel) {
        navigator = panel;
    }

    @Override
    public final boolean onLongClick(View view) {
        Object tag = view.getTag();
        // Set on every long press, before the tag is checked; HomeLayoutHandler skips clearing the
        // highlight while it is true.
        AppState.isCloudSyncPaused = true;
        if (tag instanceof QuickLinkItem) {
            navigator.editLayout.setTag(tag);
            navigator.deleteLayout.setTag(tag);
            navigator.openBackLayout.setTag(tag);
            navigator.sendDesktopLayout.setTag(tag);
            navigator.deleteText.setText(R.string.dialog_del_pop);
            navigator.editText.setText(R.string.dialog_edit_pop);
            // The open-in-background action is greyed out and disabled when no more tabs can be
            // added.
            if (!TabManager.getInstance().canAddTab()) {
                Resources resource = navigator.activity.getApplicationContext().getResources();
                navigator.openBackText.setTextColor(resource.getColor(R.color.gray));
                navigator.openBackLayout.setEnabled(false);
            } else {
                Resources resource = navigator.activity.getApplicationContext().getResources();
                navigator.openBackText.setTextColor(resource.getColor(R.color.quicklink_default_txt_color));
                navigator.openBackLayout.setEnabled(true);
            }
            navigator.menuHelper = new PopupHelper(navigator.activity.findViewById(R.id.home_main));
            navigator.popup = navigator.menuHelper.attachContent(navigator.popupContent);
            navigator.menuHelper.showRightAligned();
        } else if (navigator.showGrid) {
            navigator.openQuickLink((new StringBuilder()).append(tag).toString());
            navigator.setShowGrid(false);
        }
        // Always consumes the long press.
        return true;
    }
}
