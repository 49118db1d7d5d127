/*
 * Turns numeric codes from the cloud bookmark download and the import that follows into progress
 * dialogs, toasts and temp-file cleanup, all handled on this handler's thread.
 * DownloadImportCallback sends 11 during the download and 9 when it finishes. Code 9 starts an
 * async import of the staged HTML file, and the import reports back here as 2, 3 or 7. Those three
 * import outcomes each delete the staged file. The download failure code 10 does not.
 */
package com.belrerio.android.browser.manager;

import android.content.res.Resources;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.belrerio.android.browser.R;
import com.belrerio.android.browser.appcontext.AppState;
import com.belrerio.android.browser.service.storage.FileStorage;
import com.belrerio.android.browser.util.BrowserUtils;

/**
 * Shows the cloud bookmark download and import on the UI thread. Codes 9, 10 and 11 match those
 * sent by DownloadImportCallback, 2, 3 and 7 (limit reached) those of FileLoadThread. Each case
 * reads resources from whichever activity is current at dispatch time.
 */
final class BookmarkDownloadHandler extends Handler{
    final CloudJsBridge refCloudJsbridge;
    
    BookmarkDownloadHandler(CloudJsBridge controller) {
    	refCloudJsbridge = controller;
    }

    /**
     * Overriding dispatchMessage instead of handleMessage means a Runnable posted to this handler,
     * or a Handler.Callback, is never run. Every message goes straight into this switch, and
     * unlisted codes are ignored.
     */
    @Override
	public final void dispatchMessage(Message msg) {
		// Resources are looked up for every message, including ignored codes, so
		// AppState.currentActivity must be non-null whenever any message arrives.
		final Resources resources = AppState.currentActivity.getResources();

		switch (msg.what) {
			case 2:
				refCloudJsbridge.browserManager.dismissProgress();
				BrowserActionManager.deleteFile(FileStorage.internalBookmarkDir + "tempBookmarkFile_download.html");
				Toast.makeText(AppState.currentActivity, resources.getString(R.string.cloud_bookmark_download_success), Toast.LENGTH_LONG).show();
				// The page script is notified only on success and only while the bookmark WebView
				// still exists.
				if (refCloudJsbridge.cloudBookMarkWebView != null)
					refCloudJsbridge.cloudBookMarkWebView.loadUrl("javascript:afterPostMark();");
				break;
			case 3:
				refCloudJsbridge.browserManager.dismissProgress();
				BrowserActionManager.deleteFile(FileStorage.internalBookmarkDir + "tempBookmarkFile_download.html");
				Toast.makeText(AppState.currentActivity, resources.getString(R.string.cloud_bookmark_download_import_failed), Toast.LENGTH_LONG).show();
				break;
			case 9:
				// This unboxes the Boolean posted by DownloadImportCallback, where true means
				// replace existing bookmarks. A null or non-Boolean obj throws here.
				boolean isOverride__ = (Boolean) msg.obj;
				// The dialog becomes non-cancelable before the cancel check, so this also happens
				// when no import follows.
				refCloudJsbridge.browserManager.progressDialog.setCancelable(false);
				// If the download was cancelled, the finished file is discarded and nothing is
				// imported.
				if (refCloudJsbridge.browserManager.isDownloadCancelled) {
					BrowserActionManager.deleteFile(FileStorage.internalBookmarkDir + "tempBookmarkFile_download.html");
				}else {
					BrowserUtils.noOp();
					refCloudJsbridge.browserManager.showUploadProgress(resources.getString(R.string.cloud_bookmark_download_startimport), false, true);

					// Clearing happens before the cache is initialised and the import starts, so
					// overwrite mode imports into an empty set.
					if (isOverride__) {
						refCloudJsbridge.bookmarkManager.clearAll();
					}
					refCloudJsbridge.bookmarkManager.quickMode = true;
					// importFile never loads the cache itself.
					refCloudJsbridge.bookmarkManager.initCache(false);
					// Outcomes return through the bridge's downloadImportBookmarkHandler, the same
					// field DownloadImportCallback posts to, as the import codes handled above.
					refCloudJsbridge.bookmarkManager.importFileAsync(FileStorage.internalBookmarkDir
							+ "tempBookmarkFile_download.html", refCloudJsbridge.downloadImportBookmarkHandler, true);
				}
				break;
			case 8:
				// This is the only phase shown as cancelable. Cases 9 and 11 later check
				// browserManager.isDownloadCancelled.
				refCloudJsbridge.browserManager.showUploadProgress(resources.getString(R.string.cloud_bookmark_download_start), true, true);
				refCloudJsbridge.browserManager.progressDialog.setCancelable(true);
				break;
			case 10:
				refCloudJsbridge.browserManager.dismissProgress();
				Toast.makeText(AppState.currentActivity, resources.getString(R.string.cloud_bookmark_download_failed), Toast.LENGTH_LONG).show();
				break;
			case 7:
				// UploadManager.maxTasks: the import stopped at the bookmark limit.
				refCloudJsbridge.browserManager.dismissProgress();
				BrowserActionManager.deleteFile(FileStorage.internalBookmarkDir + "tempBookmarkFile_download.html");
				Toast.makeText(AppState.currentActivity, resources.getString(R.string.quickbookmark_add_bookmark_full), Toast.LENGTH_LONG).show();
				// The global limit flag is cleared after the toast is queued.
				AppState.isBookmarkLimitReached = false;
				break;
			case 11:
				refCloudJsbridge.browserManager.showUploadProgress(resources.getString(R.string.cloud_bookmark_download_inprogress), false, true);
				// The dialog text is refreshed first. Then every progress report after a cancel
				// deletes the staged file again.
				if (refCloudJsbridge.browserManager.isDownloadCancelled) {
					BrowserActionManager.deleteFile(FileStorage.internalBookmarkDir + "tempBookmarkFile_download.html");
				}
				break;
		}
	}
}
