/*
 * Writes the categories the user picked into the upload temp file from
 * UserDataManager.getUploadFilePath, on its own thread, then reports the outcome through the
 * handler. UserDataManager.startExport creates it with a list of category codes. After a one-line
 * token header, each code "0" to "3" in the list adds one section, in a fixed order: bookmarks,
 * attention columns and favorites, read list, quick links. The handler gets 6 after a full write
 * and 101 if any Exception occurs. The writer is closed on every path.
 */
package com.belrerio.android.browser.manager;

import android.os.Handler;

import com.belrerio.android.browser.service.database.SiteDataStore;
import com.belrerio.android.browser.ui.home.homeattentionclient.AttentionHelper;

import java.io.BufferedWriter;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.util.ArrayList;

final class ExportThread extends Thread {
    final UserDataManager owner;
    private final ArrayList categories;
    private final Handler handler;
    private final String token;

    ExportThread(UserDataManager userDataManager, String token, ArrayList categories, Handler handler) {
        this.owner = userDataManager;
        this.token = token;
        this.categories = categories;
        this.handler = handler;
    }

    @Override
    public final void run() {
        BufferedWriter bufferedWriter = null;
        try {
            bufferedWriter = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(UserDataManager.getUploadFilePath())));
            // The header is written as one query-style line, and all section text that follows
            // becomes the data part.
            bufferedWriter.write("token=" + this.token + "&data=\n");
            SiteDataStore instance = SiteDataStore.getInstance();
            // Codes are tested with contains, so a repeated code still writes its section only
            // once and unknown codes are ignored.
            if (this.categories.contains("0")) {
                new BookmarkManager().exportHtml(bufferedWriter, instance);
            }
            if (this.categories.contains("1")) {
                AttentionHelper.writeColumns(bufferedWriter);
                AttentionHelper.writeFavorites(bufferedWriter);
            }
            ReadModelManager readModelManager = new ReadModelManager(instance);
            ArrayList allRecentlyReadBook = readModelManager.getAllRecentlyReadBook();
            ArrayList list = new LaterViewManager().getList();
            if (this.categories.contains("2")) {
                // COUNT is the size of both lists added together, so 3 recently read books and 2
                // later-view items give COUNT="5". Both exporters then write inside this one
                // READLIST element.
                bufferedWriter.write("<READLIST COUNT=\"" + (list.size() + allRecentlyReadBook.size()) + "\">\n");
                readModelManager.exportReadModel(bufferedWriter, allRecentlyReadBook);
                new LaterViewManager();
                LaterViewManager.exportToWriter(bufferedWriter, list);
                bufferedWriter.write("</READLIST>\n");
            }
            if (this.categories.contains("3")) {
                QuickLinkManager.getInstance().writeLinks(bufferedWriter);
            }
            bufferedWriter.flush();
            // The success code is sent after flush but before close.
            this.handler.sendEmptyMessage(6);
            if (bufferedWriter != null) {
                try {
                    bufferedWriter.close();
                } catch (Exception e) {
                }
            }
        } catch (Exception e2) {
            // Any Exception, including one thrown by a section exporter, skips the remaining
            // sections and reports 101. Nothing here deletes the partly written file.
            this.handler.sendEmptyMessage(101);
            if (bufferedWriter != null) {
                try {
                    bufferedWriter.close();
                } catch (Exception e3) {
                }
            }
        } catch (Throwable th2) {
            // Errors that are not Exceptions are rethrown once the writer is closed, and no
            // handler message is sent for them.
            if (bufferedWriter != null) {
                try {
                    bufferedWriter.close();
                } catch (Exception e4) {
                }
            }
            throw th2;
        }
    }
}
