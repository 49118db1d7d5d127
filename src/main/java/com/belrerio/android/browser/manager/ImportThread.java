/*
 * Restores user data from the downloaded temp file on a background thread started by
 * UserDataManager.startImport. The first line is a status query parsed by
 * UserDataManager.parseQuery. Unless its result is "1", the import stops and the handler gets
 * error messages. The remaining lines are scanned for section tags. Each tag hands the open reader
 * to the matching manager, which reads its section before the scan resumes. Handler codes are 100
 * at end of file, 101 on failure and 102 with text to show.
 */
package com.belrerio.android.browser.manager;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.belrerio.android.browser.R;
import com.belrerio.android.browser.appcontext.AppState;
import com.belrerio.android.browser.service.database.SiteDataStore;
import com.belrerio.android.browser.ui.home.homeattentionclient.AttentionHelper;
import com.belrerio.android.browser.ui.userscenter.RecoverToLocalActivity;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.HashMap;

final class ImportThread extends Thread {
    final UserDataManager owner;
    private final Handler handler;

    ImportThread(UserDataManager userDataManager, Handler handler) {
        this.owner = userDataManager;
        this.handler = handler;
    }

    @Override
    public final void run() {
        try {
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(new FileInputStream(new File(UserDataManager.getDownloadFilePath()))));
            SiteDataStore instance = SiteDataStore.getInstance();
            String readLine = bufferedReader.readLine();
            // An empty file skips the status check entirely. The loop then reads null at once and
            // reports 100.
            if (readLine != null) {
                HashMap parseQuery = UserDataManager.getInstance().parseQuery(readLine);
                // A missing result key also counts as failure, because null never equals "1".
                if (!"1".equals(parseQuery.get("result"))) {
                    HashMap errorMessages = UserDataManager.getInstance().getErrorMessages();
                    // A reply without errorCode falls back to "70009999", which is looked up in
                    // the same table as any other code. A code absent from the table gives null
                    // message text.
                    String errorCode = parseQuery.containsKey("errorCode") ? (String) parseQuery.get("errorCode") : "70009999";
                    String errorMessage = (String) errorMessages.get(errorCode);
                    // Code "100" takes its own path only when the current screen is
                    // RecoverToLocalActivity. In that case the text goes out as 102, the login
                    // screen opens with isExit set, this screen finishes, and no 101 follows. On
                    // any other screen, code "100" sends only 101, with no 102.
                    if ("100".equals(errorCode)) {
                        if (AppState.currentActivity instanceof RecoverToLocalActivity) {
                            this.handler.sendMessage(Message.obtain(this.handler, 102, errorMessage));
                            Bundle bundle = new Bundle();
                            bundle.putBoolean("isExit", true);
                            UserDataManager.startLoginActivity((RecoverToLocalActivity) AppState.currentActivity, bundle);
                            ((RecoverToLocalActivity) AppState.currentActivity).finish();
                            return;
                        }
                    } else {
                        // Every code other than "100" sends its text as 102 before the 101 below.
                        this.handler.sendMessage(Message.obtain(this.handler, 102, errorMessage));
                    }
                    this.handler.sendEmptyMessage(101);
                    return;
                }
            }
            // Each tag line hands the reader to its importer, which consumes that section. The
            // trailing space keeps "<BOOKMARK " from matching longer tag names. A self-closed tag
            // is an empty section and is skipped like unmatched lines; end of file sends 100.
            while (true) {
                String line = bufferedReader.readLine();
                if (line == null) {
                    this.handler.sendEmptyMessage(100);
                    return;
                } else if (line.indexOf("/>") >= 0) {
                    continue;
                } else if (line.indexOf("<BOOKMARK ") >= 0) {
                    // In quickMode the limit sets AppState.isBookmarkLimitReached instead of toasting
                    // off the UI thread; it is told once here.
                    BookmarkManager bookmarkManager = new BookmarkManager();
                    bookmarkManager.quickMode = true;
                    bookmarkManager.importHtml(bufferedReader);
                    if (AppState.isBookmarkLimitReached) {
                        AppState.isBookmarkLimitReached = false;
                        // The text is read through AppState.currentActivity. If that is null, the
                        // exception is caught below and reported as 101.
                        this.handler.sendMessage(Message.obtain(this.handler, 102, AppState.currentActivity.getString(R.string.quickbookmark_add_bookmark_full)));
                    }
                } else if (line.indexOf("<QUICKLINK ") >= 0) {
                    QuickLinkManager.getInstance().readLinks(bufferedReader);
                } else if (line.indexOf("<NOVEL ") >= 0) {
                    new ReadModelManager(instance).parseNovels(bufferedReader);
                } else if (line.indexOf("<LATER ") >= 0) {
                    new LaterViewManager();
                    LaterViewManager.importFromReader(bufferedReader);
                } else if (line.indexOf("<GZCONTENT ") >= 0) {
                    AttentionHelper.readColumns(bufferedReader);
                } else if (line.indexOf("<GZFAVORITES ") >= 0) {
                    AttentionHelper.readFavorites(bufferedReader);
                }
            }
        } catch (Exception e) {
            // Any Exception ends the scan with 101 instead of 100. This includes a failed open of
            // the download file and errors thrown by a section importer.
            this.handler.sendEmptyMessage(101);
        }
    }
}
