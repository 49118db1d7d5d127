/*
 * Relays download events to the bridge's downloadImportBookmarkHandler as message codes. Message
 * id 5 becomes 10, each in-progress report becomes 11, and a finished download becomes 9 carrying
 * the overwrite flag. The remaining callbacks do nothing beyond the no-op calls.
 */
package com.belrerio.android.browser.manager;

import com.belrerio.android.browser.service.request.DownloadCallback;
import com.belrerio.android.browser.util.BrowserUtils;

final class DownloadImportCallback implements DownloadCallback {
    final CloudJsBridge refCloudJsbridge;
    /**
     * This is fixed at construction and boxed into every code 9 message. True makes the handler
     * clear all bookmarks before importing.
     */
    private final boolean overwrite;

    DownloadImportCallback(CloudJsBridge controller, boolean isOverwrite) {
        overwrite = isOverwrite;
        refCloudJsbridge = controller;
    }

    /**
     * The object-carrying overload ignores every id. Only the int-only overload maps id 5.
     */
    @Override
    public final void onReceiveMessage(int msgId, Object msg) {
    }

    @Override
    public final void onReceiveMessage(int msgId) {
        switch (msgId) {
            case 5:
                BrowserUtils.noOp();
                refCloudJsbridge.downloadImportBookmarkHandler.sendEmptyMessage(10);
                break;
        }
    }

    @Override
    public final void onProgressChanged(long size, long totalSize, boolean isDownloadFinished, boolean isInProgress) {
        // The two flags are checked independently, so one call with both true sends 11 and then 9.
        if (isInProgress) {
            BrowserUtils.noOp();
            refCloudJsbridge.downloadImportBookmarkHandler.sendEmptyMessage(11);
        }
        if (isDownloadFinished) {
            BrowserUtils.noOp();
            refCloudJsbridge.downloadImportBookmarkHandler.sendMessage(refCloudJsbridge.downloadImportBookmarkHandler.obtainMessage(
                    9, Boolean.valueOf(this.overwrite)));
        }
    }

    @Override
    public final void cancelCallback() {
        BrowserUtils.noOp();
    }

    @Override
    public final void pauseCallback() {
    }

    @Override
    public final String changeFileName(String fileName) {
        BrowserUtils.noOp();
        return null;
    }
}
