/*
 * Applies reading-mode results to the screen, acting only when the current activity is a
 * ReadModelActivity. Code 1 records the new URL and clears the pages. Error codes 2, 3, 4, 1113
 * and 1114 first pass msg.obj to showContent and then show an error toast. Code 5 shows an
 * end-of-reading toast, and code 234 hands a BookReadInfo to setCurrentPage.
 */
package com.belrerio.android.browser.connection;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.belrerio.android.browser.R;
import com.belrerio.android.browser.appcontext.AppState;
import com.belrerio.android.browser.manager.ReadModelManager;
import com.belrerio.android.browser.module.BookReadInfo;
import com.belrerio.android.browser.ui.reader.ReadModelActivity;
import com.belrerio.android.browser.util.BrowserUtils;

public final class ReadModelHandler extends Handler {
    private ReadModelManager readDataSource;

    public ReadModelHandler(ReadModelManager readDataSource) {
        this.readDataSource = readDataSource;
    }

    /**
     * After the toast and hideLastPage, codes 1113 and 1114 show the refresh button instead of
     * flushing. For example, code 3 calls flushPages, while code 1113 skips it and shows the
     * refresh button.
     */
    private static void showReadError(int resId, int errorCode) {
        if (AppState.currentActivity instanceof ReadModelActivity) {
            Toast.makeText(AppState.currentActivity, resId, Toast.LENGTH_LONG).show();
            if (AppState.currentActivity instanceof ReadModelActivity) {
                Activity activity2 = AppState.currentActivity;
                ReadModelActivity.hideLastPage();
                if (errorCode != 1113 && errorCode != 1114) {
                    Activity activity3 = AppState.currentActivity;
                    ReadModelActivity.flushPages();
                } else {
                    BrowserUtils.noOp();
                    ((ReadModelActivity) AppState.currentActivity).showRefreshButton();
                }
            }
        }
    }

    /**
     * When a ReadModelActivity is current, msg.obj is cast to String, so an error message carrying
     * any other object type throws.
     */
    private static void showReadContent(Message msg) {
        if (AppState.currentActivity != null && AppState.currentActivity instanceof ReadModelActivity) {
            String content = (String) msg.obj;
            ((ReadModelActivity) AppState.currentActivity).showContent(content);
        }
    }

    @Override
    public final void handleMessage(Message msg) {
        new StringBuilder(String.valueOf(msg.what)).toString();
        BrowserUtils.noOp();
        String.valueOf(readDataSource.isAppendComplete());
        BrowserUtils.noOp();
        switch (msg.what) {
            case 1:
                if (AppState.currentActivity != null && AppState.currentActivity instanceof ReadModelActivity) {
                    String url = (String) msg.obj;
                    Activity activity = AppState.currentActivity;
                    ReadModelActivity.setCurrentUrl(url);
                }
                if (AppState.currentActivity instanceof ReadModelActivity) {
                    Activity activity2 = AppState.currentActivity;
                    ReadModelActivity.hideLastPage();
                    Activity activity3 = AppState.currentActivity;
                    ReadModelActivity.flushPages();
                }
                break;
            case 2:
                showReadContent(msg);
                // Content is shown before the error toast, so the page receives msg.obj even when
                // the load failed.
                showReadError(R.string.resource_not_found, 2);
                break;
            case 3:
                showReadContent(msg);
                showReadError(R.string.timeout, 3);
                break;
            case 4:
                showReadContent(msg);
                showReadError(R.string.other_error, 4);
                break;
            case 5:
                if (AppState.currentActivity != null && AppState.currentActivity instanceof ReadModelActivity) {
                    Toast.makeText(AppState.currentActivity, R.string.read_end, Toast.LENGTH_LONG).show();
                }
                break;
            case 234:
                // The cast runs before the activity check, so a wrong object type throws even when
                // no reader is in front.
                BookReadInfo bookInfo = (BookReadInfo) msg.obj;
                if (AppState.currentActivity instanceof ReadModelActivity) {
                    ((ReadModelActivity) AppState.currentActivity).setCurrentPage(bookInfo);
                    break;
                }
                break;
            case 1113:
                showReadContent(msg);
                BrowserUtils.noOp();
                // Shows the same message as code 3, but code 1113 leads showReadError to the
                // refresh button instead of flushPages.
                showReadError(R.string.timeout, 1113);
                break;
            case 1114:
                showReadContent(msg);
                showReadError(R.string.error, 1114);
                break;
        }
    }
}
