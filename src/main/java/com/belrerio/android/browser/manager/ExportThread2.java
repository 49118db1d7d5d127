/*
 * Runs a bookmark export off the UI thread. It builds the target file name, prepares the file
 * through FileStorage, then calls writeToFile on the exporter.
 */
package com.belrerio.android.browser.manager;

import android.os.Handler;

import com.belrerio.android.browser.service.storage.FileStorage;

final class ExportThread2 extends Thread {
    final BookmarkExporter exporter;
    private final String path;
    private final String fileName;
    private final Handler handler;
    ExportThread2(BookmarkExporter exporter, String path, String fileName, Handler handler) {
        this.exporter = exporter;
        this.path = path;
        this.fileName = fileName;
        this.handler = handler;
    }

    @Override
    public final void run() {
        boolean result = false;
        try {
            String sFileName;
            // A null or empty path falls back to FileStorage.internalBookmarkDir. Names are joined
            // by plain concatenation, so a path needs its trailing separator, e.g. "dir/" plus
            // "b.html" gives "dir/b.html".
            if (path == null || "".equals(path)) {
                sFileName = FileStorage.internalBookmarkDir + fileName;
                FileStorage.ensureFile(FileStorage.internalBookmarkDir, fileName);
            } else {
                sFileName = path + fileName;
                FileStorage.ensureFile(path, fileName);
            }
            result = exporter.writeToFile(sFileName);
        } catch (Exception e) {
            // do nothing
        }
        // writeToFile reports success itself with message 6. Here only failures, including any
        // exception above, send message 5.
        if (!result && handler != null) {
            handler.sendEmptyMessage(5);
        }
    }
}
