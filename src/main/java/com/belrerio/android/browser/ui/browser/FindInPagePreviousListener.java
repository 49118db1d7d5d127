package com.belrerio.android.browser.ui.browser;

import android.view.View;

final class FindInPagePreviousListener implements View.OnClickListener {
    FindInPagePreviousListener(FindInPageDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        if (dialog.webView == null) {
            throw new AssertionError("No WebView for FindDialog::onClick");
        }
        // Passing false steps to the previous match, since the WebView argument means forward.
        dialog.webView.findNext(false);
    }
    
    private final FindInPageDialog dialog;
}
