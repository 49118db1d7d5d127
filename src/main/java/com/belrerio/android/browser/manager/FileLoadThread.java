/*
 * Imports a bookmark file for BookmarkManager on a background thread and posts the outcome to an
 * optional handler. The ending of the lower-cased file name picks the importer: html or htm goes
 * to importFile, and aucf goes to importUcFile.
 */
package com.belrerio.android.browser.manager;

import android.os.Handler;

import com.belrerio.android.browser.appcontext.AppState;

final class FileLoadThread extends Thread {
    final BookmarkManager owner;
    private final String fileName;
    private final boolean isImport;
    private final Handler handler;

    FileLoadThread(BookmarkManager bookmarkManager, String fileName, boolean isImport, Handler handler) {
        this.owner = bookmarkManager;
        this.fileName = fileName;
        this.isImport = isImport;
        this.handler = handler;
    }
    
    @Override
    public final void run() {
        boolean success = false;
        try {
            // Only the tail of the name is tested, so "saved.HTM" and "page.xhtml" both reach
            // importFile. Any other ending leaves success false without calling an importer.
            if (this.fileName.toLowerCase().endsWith("html") || this.fileName.toLowerCase().endsWith("htm")) {
                success = this.owner.importFile(this.fileName);
            } else if (this.fileName.toLowerCase().endsWith("aucf")) {
                success = this.owner.importUcFile(this.fileName);
            }
        } catch (Exception e) {
        }
        // When isBookmarkLimitReached is set, UploadManager.maxTasks is sent instead of a result.
        // Otherwise 2 means success and 3 means failure, including a swallowed exception. A null
        // handler gets nothing.
        if (AppState.isBookmarkLimitReached) {
            // This thread only reads AppState.isBookmarkLimitReached and never resets it, so the
            // flag stays as the importer left it.
            if (this.handler != null) {
                this.handler.sendEmptyMessage(UploadManager.maxTasks);
            }
        } else if (success) {
            if (this.handler != null) {
                this.handler.sendEmptyMessage(2);
            }
        } else if (this.handler != null) {
            this.handler.sendEmptyMessage(3);
        }
    }
}
