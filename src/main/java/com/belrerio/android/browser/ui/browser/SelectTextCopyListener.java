package com.belrerio.android.browser.ui.browser;

import android.view.View;

import com.belrerio.android.browser.R;

/**
 * Buttons of the selection popup: copy (options dialog), search the selection, share it.
 */
final class SelectTextCopyListener implements View.OnClickListener {
    final SelectText owner;

    SelectTextCopyListener(SelectText owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        owner.hidePopup();
        switch (v.getId()) {
        case R.id.st_copy:
            SelectText.showCopyDialog(owner);
            break;
        case R.id.st_search:
            SelectText.copySelectionToClipboard(owner);
            SelectText.openSearchPanel(owner);
            owner.endSelection();
            break;
        case R.id.st_share:
            owner.copySelected(owner.selectedText);
            owner.endSelection();
            break;
        default:
            break;
        }
    }
}
