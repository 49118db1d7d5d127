/*
 * Drives two indicators from the WebView's load progress. The loadingBar is hidden once progress
 * reaches 40, and the progressBar shows the percentage unless the static isActive flag is set.
 */
package com.belrerio.android.browser.ui.home.homeattentionclient;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

final class AttentionChromeClient extends WebChromeClient {
    final HomeAttentionContentActivity activity;

    AttentionChromeClient(HomeAttentionContentActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onProgressChanged(WebView view, int progress) {
        if (progress >= 40) {
            // 8 is View.GONE and 0 is View.VISIBLE, here and in the calls below.
            activity.loadingBar.setVisibility(8);
        }

        // With isActive set, the bar stays hidden for one whole load. Reaching 100 clears
        // the flag, so the next load shows the bar.
        if (!HomeAttentionContentActivity.isActive) {
            activity.progressBar.setMax(100);
            activity.progressBar.setVisibility(0);
            activity.progressBar.setProgress(progress);
            // A finished load hides the bar again, so it is visible only while a page is still
            // loading.
            if (progress == 100) {
                activity.progressBar.setVisibility(8);
            }
        } else {
            activity.progressBar.setVisibility(8);
            if (progress == 100) {
                HomeAttentionContentActivity.isActive = false;
            }
        }

        super.onProgressChanged(view, progress);
    }
}
