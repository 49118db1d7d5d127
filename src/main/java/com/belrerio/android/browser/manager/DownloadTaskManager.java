/*
 * Manages browser downloads. It keeps two shared lists, under the keys "download list" and
 * "reDownload list" in the static taskLists map, and mirrors them to the TB_DownloadItem table. It
 * starts HttpTask requests on one static ThreadPool and updates each item's row views and
 * status-bar notification as the item changes state. A new download is checked for duplicates by
 * URL, given a unique file name, submitted to the pool, inserted into the database to get its id,
 * and put at the front of the download list. Completion moves the item to the reDownload list with
 * status 2 and handles ".apk" files specially. Dialogs, toasts and notifications read
 * AppState.currentActivity.
 */
package com.belrerio.android.browser.manager;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.belrerio.android.browser.R;
import com.belrerio.android.browser.appcontext.AppState;
import com.belrerio.android.browser.manager.session.DownloadQueue;
import com.belrerio.android.browser.module.BaseItem;
import com.belrerio.android.browser.module.DownloadItem;
import com.belrerio.android.browser.service.database.SiteDataStore;
import com.belrerio.android.browser.service.pool.Task;
import com.belrerio.android.browser.service.pool.ThreadPool;
import com.belrerio.android.browser.service.receiver.SystemReceiver;
import com.belrerio.android.browser.service.request.DownloadCallback;
import com.belrerio.android.browser.service.request.HttpTask;
import com.belrerio.android.browser.service.request.RequestManager;
import com.belrerio.android.browser.service.storage.FileStorage;
import com.belrerio.android.browser.ui.browser.BrowserActivity;
import com.belrerio.android.browser.ui.download.DownloadActivity;
import com.belrerio.android.browser.ui.home.homeattentionclient.AttentionHelper;
import com.belrerio.android.browser.ui.home.homeattentionclient.HomeAttentionCollectContentActivity;
import com.belrerio.android.browser.ui.home.homeattentionclient.HomeAttentionContentActivity;
import com.belrerio.android.browser.util.BrowserUtils;
import com.belrerio.android.browser.util.DialogUtils;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * This class is used for managing download tasks. This class deal with the
 * display of the tasks with respect to the status.
 */
public final class DownloadTaskManager {

    /**
     * Constructor
     * 
     * @param ctx :
     */
    public DownloadTaskManager(Context ctx) {
        // The context is kept per instance, while the pool, task lists, notification manager and
        // notification id list are static and shared by every manager in the process.
        context = ctx;
        // The pool is created once with maxConcurrent threads. maxConcurrent has a static
        // initializer, so it is already 3 here, and later managers reuse this pool.
        if (pool == null) {
            pool = new ThreadPool(maxConcurrent);
        }
        // With no data store, nothing below runs: no lists are loaded, and the notification
        // manager and id list are not created by this instance.
        database = SiteDataStore.getInstance();
        if (database != null) {
            if (taskLists != null) {
                // These columns are read by queryFull into DownloadItem objects for both lists, so
                // any field a task needs after a restart must be listed here.
                String[] requiredColumns = {
                    "id", "downUrl", "length", "name", "src", "status", "referer", "killStatus", "virusUrl", "blocks"
                };
                // taskLists is static, so this load and the row resets inside it run only for the
                // first manager built in a process. Later managers see the key and keep the
                // in-memory lists as they are.
                if (!taskLists.containsKey("download list")) {
                    // Query for whole download list.
                    if (database != null) {
                        // Reset the status of tasks left downloading by the
                        // last run.
                        ContentValues values = new ContentValues();
                        // Rows still at status 1 from the previous run are rewritten to 4 before
                        // the query. They are then loaded back as status 4 rather than 1, and
                        // isAlreadyDownloading treats them with the re-download dialog instead of
                        // the in-progress toast.
                        values.put("status", 4);
                        database.update("TB_DownloadItem", values, "status = 1", null);
                        // Reset the kill status of unfinished virus scans.
                        values.clear();
                        // Kill status 110 is the value completeDownload sets just before starting
                        // the background check. Rows left at 110 are reset to 106, the value
                        // setKillStatusByName gives ".apk" names.
                        values.put("killStatus", 106);
                        database.update("TB_DownloadItem", values, "killStatus = 110", null);
                    }
                    // Newest rows come first. This matches the add(0, ...) used when tasks are
                    // created at run time.
                    String orderBy = "id desc";
                    StringBuffer selection = new StringBuffer();
                    // The filter reads "status=4 or status=1 or status=5 or status=3". Status 2
                    // rows are excluded here because they form the separate reDownload list loaded
                    // below.
                    selection.append("status").append("=").append(4).append(" or ");
                    selection.append("status").append("=").append(1).append(" or ");
                    selection.append("status").append("=").append(5).append(" or ");
                    selection.append("status").append("=").append(3);

                    ArrayList list = database.queryFull("TB_DownloadItem",
                            requiredColumns, selection.toString(), null, orderBy, null, DownloadItem.class);
                    taskLists.put("download list", list);
                }

                // Status 2 is the value completeDownload gives finished tasks, so this list holds
                // completed downloads, newest first.
                if (!taskLists.containsKey("reDownload list")) {
                    // Query for whole redownload list.
                    StringBuffer selection = new StringBuffer();
                    selection.append("status").append("=").append(2);
                    String orderBy = "id desc";
                    ArrayList list = database.queryFull("TB_DownloadItem",
                            requiredColumns, selection.toString(), null, orderBy, null, DownloadItem.class);
                    taskLists.put("reDownload list", list);
                }
            }
            // The notification manager is static, so cancelNotification and cancelAllNotifications
            // rely on some manager having been built with a non-null store first.
            if (notificationManager == null) {
                notificationManager = (NotificationManager) ctx.getSystemService(ctx.NOTIFICATION_SERVICE);
            }
            if (notifyIds == null) {
                notifyIds = new ArrayList();
            }
        }
    }

    /**
     * Checks whether the task is already in a download list. If it is then a
     * dialog is displayed according to the status of the task.
     * 
     * @param task :
     *            the task which is newly added to the download list so that
     *            here it is used for comparing with the existing tasks.
     * @return true if there is a task already existing the download list.
     *         otherwise return false.
     */
    private boolean isAlreadyDownloading(DownloadItem task) {
        // The result starts as true, and only the no-match and no-activity paths set it to false.
        // For example, an existing item with status 3 shows no dialog or toast but still returns
        // true, so the caller does not start it.
        boolean isAlreadyDownloading = true;
        // Check if this is a download being resumed or a new one.
        currentList = getTaskList("download list");
        // Even when the key was never loaded, getTaskList returns an empty list, so this null
        // check only guards the task argument.
        if (currentList != null && task != null) {
            DownloadItem itemExist = findTask(task.downUrl, currentList);
            // With no current activity, no dialog or toast can be shown. The result is then false
            // even when the URL is already listed, so the caller starts a second task.
            if (AppState.currentActivity != null) {
                if (itemExist != null) {
                    int status = itemExist.getStatus();
                    // Statuses 4 and 5 open dialog 3, which offers to download again. Status 1
                    // only shows a toast, because that URL is still being fetched.
                    if (status == 4 || status == 5) {
                        // Ask if download it again or not.
                        showExistDialog(3, itemExist, task.name);
                        isAlreadyDownloading = true;
                    } else if (itemExist.getStatus() == 1) {
                        // The task of downloading with the exactly same url
                        // takes place.
                        Toast.makeText(AppState.currentActivity, AppState.currentActivity.getResources().
                                getString(R.string.download_task_exist_ing), Toast.LENGTH_LONG).show();
                        isAlreadyDownloading = true;
                    }
                } else {
                    // The finished list is searched only when the URL is not in the active list. A
                    // match there opens dialog 4, which offers to download the file again.
                    currentList = getTaskList("reDownload list");
                    DownloadItem reDownItem = findTask(task.downUrl, currentList);
                    if (reDownItem != null) {
                        showExistDialog(4, reDownItem, task.name);
                        isAlreadyDownloading = true;
                    } else {
                        isAlreadyDownloading = false;
                    }
                }
            } else {
                isAlreadyDownloading = false;
            }
        } else {
            isAlreadyDownloading = false;
        }
        return isAlreadyDownloading;
    }

    /**
     * Displays a dialog which asks the user to install the apk file once it is
     * downloaded.
     */
    private void showUpdateDialog(DownloadItem task) {
        // The dialog is stored in updateDialog so dismissDialogs can close it. It is built for any
        // current activity but shown only when that activity is a DownloadActivity.
        if (task != null && AppState.currentActivity != null) {
            updateDialog = new AlertDialog.Builder(AppState.currentActivity).
                    setTitle(AppState.currentActivity.getResources().getString(R.string.down_update_over)).
                    setMessage(AppState.currentActivity.getResources().getString(R.string.down_update_intall)).
                    setPositiveButton(R.string.ok, new InstallConfirmListener(this, task)).
                    setNegativeButton(R.string.cancel, new DismissClickListener2(this)).create();

            // The configured dialog is created from the builder result, so styling applies before
            // show.
            DialogUtils.configureAlertDialog(updateDialog);
            if (AppState.currentActivity instanceof DownloadActivity) {
                updateDialog.show();
            }
        }
    }

    /**
     * Saves the state of the task.
     * 
     * @param item :
     *            the task item.
     */
    private void saveTaskState(DownloadItem item) {
        // The store is fetched again on each save, so this works even for managers whose store
        // field was captured earlier.
        database = SiteDataStore.getInstance();
        // A waiting task (status 3) is written as status 4 and its in-memory status is set back to
        // 3 at once. A stored waiting task therefore reloads like an interrupted one after a
        // restart.
        if (item.getStatus() == 3) {
            item.setStatus(4);
            database.updateById("TB_DownloadItem", item);
            item.setStatus(3);
        } else {
            database.updateById("TB_DownloadItem", item);
        }
    }

    /**
     * Finds the task from the list which is specified by the url.
     * 
     * @param requestUrl :
     *            task's url to search.
     * @param sourceTaskList :
     *            the list for searching task.
     * @return the task item that is searched basing on the url value. if fails
     *         returns null.
     */
    private static DownloadItem findTask(String requestUrl, ArrayList sourceTaskList) {
        if (sourceTaskList != null && requestUrl != null) {
            for (int i = 0; i < sourceTaskList.size(); i++) {
                DownloadItem currentDownload = (DownloadItem) sourceTaskList.get(i);
                if (requestUrl != null && requestUrl.equals(currentDownload.downUrl)) {
                    return currentDownload;
                }
            }
            return null;
        }
        return null;
    }

    /**
     * Creates a get request and adds it to the request manager.
     * 
     * @param connectionCallback :
     * @param downUrl :
     * @param src :
     * @param file :
     * @return HttpTask which is generated with connection setting and output
     *         path.
     */
    public static HttpTask createGetRequest(DownloadCallback connectionCallback, String downUrl, String src, String file) {
        // The request is registered with RequestManager before it is returned, so the caller
        // receives the same object the manager tracks. Output goes to the file name appended to
        // src.
        HttpTask request = new HttpTask(connectionCallback, downUrl, "get");
        request.disableSdcardCheck();
        request.openOutputFile(src, file);
        RequestManager.getInstance().add(request);
        return request;
    }

    /**
     * Creates a post request and adds it to the request manager.
     * 
     * @param connectionCallback :
     * @param downUrl :
     * @param src :
     * @param file :
     * @param extra :
     * @return HttpTask which is generated with connection setting and output
     *         path.
     */
    public static Task createPostRequest(DownloadCallback connectionCallback, String downUrl, String src, String file, String extra)
    {
        // This matches the GET variant, except that the extra string is attached as the POST body
        // before registration.
        HttpTask request = new HttpTask(connectionCallback, downUrl, "post");
        request.disableSdcardCheck();
        request.openOutputFile(src, file);
        request.setPostData(extra);
        RequestManager.getInstance().add(request);
        return request;
    }

    /**
     * Formats a size in bytes as B, KB or MB.
     * 
     * @param size
     * @param isUnknowInvalid
     * @return
     */
    public static String formatSize(long size, boolean isUnknowInvalid) {
        // The pattern ".#" keeps at most one decimal and requires no integer digit. 512 gives
        // "512B", 1536 gives "1.5KB", and 3145728 gives "3MB".
        DecimalFormat DecimalFormat = new DecimalFormat(".#");
        Long sizeNew = size;
        String value;
        // The unknown-length text is used only when the caller asks for it and an activity exists
        // to read the resource from. Otherwise 0 goes through the numeric branches below.
        if (isUnknowInvalid && size == 0 && AppState.currentActivity != null) {
            // A length of 0 is shown as unknown.
            value = AppState.currentActivity.getResources().getString(R.string.download_unknow_length);
        } else {
            if (sizeNew < 0) {
                value = "0.0B";
            } else if (sizeNew < 1024) {
                value = DecimalFormat.format((double) sizeNew) + "B";
            } else if (sizeNew / 1024 < 1024) {
                value = DecimalFormat.format((double) sizeNew / 1024) + "KB";
            } else {
                value = DecimalFormat.format((double) sizeNew / 1024 / 1024) + "MB";
            }
            // A result that begins with "." (possible because the pattern has no required integer
            // digit) gets a leading "0".
            if (value.startsWith(".")) {
                value = "0" + value;
            }
        }
        return value;
    }

    /**
     * Gets the specified list.
     * 
     * @param key : key value which represent the specified list.
     * @return the task list that get from the taskLists.
     */
    public static ArrayList getTaskList(String key) {
        // The lock is the shared map, the same one removeTaskById, clearTaskList and
        // completeDownload hold, so lookups do not interleave with those updates.
        synchronized (taskLists) {
            ArrayList list = (ArrayList) taskLists.get(key);
            // A missing key yields a fresh empty list that is not stored in the map. Items added
            // to it are not seen by later calls.
            if (list == null) {
                list = new ArrayList();
            }
            return list;
        }
    }

    /**
     * cancel a notification.
     * 
     * @param id
     */
    public static void cancelNotification(int id) {
        notificationManager.cancel(id);
    }

    /**
     * There are several dialogs that may show up as existence check result is
     * true. This method is something used for showing one of them basing on
     * the parameter.
     * 
     * @param dialogId :
     *            the kind of dialog to show.
     * @param itemExist :
     *            task item that exists in the download list.
     * @param newName :
     *            name of the new task.
     */
    private void showExistDialog(int dialogId, DownloadItem itemExist, final String newName) {
        // Ids 3 and 4 come from isAlreadyDownloading. Each case keeps its dialog in a field,
        // except case 4, so dismissDialogs can close them. Any other id shows nothing.
        switch (dialogId) {
        case 5:
            // Still downloading
            busyDialog = new AlertDialog.Builder(AppState.currentActivity).
                    setTitle(R.string.download_task_exist_ing).
                    setPositiveButton(R.string.ok, new DismissClickListener5(this)).
                    setOnCancelListener(new EmptyCancelListener4(this)).
                    create();
            // busyDialog is created and shown at once. It is kept only so dismissDialogs can close
            // it later.
            busyDialog.show();
            break;
        case 4:
            // Already downloaded, redownload
            new AlertDialog.Builder(AppState.currentActivity).
                setTitle(R.string.download_task_exist_ed).
                setMessage(R.string.down_redown_yesorno).
                setPositiveButton(R.string.ok, new RenameConfirmListener(this, newName, itemExist)).
                setNegativeButton(R.string.cancel, new DismissClickListener(this)).
                setOnCancelListener(new EmptyCancelListener(this)).
                create().show();
            break;
        case 3:
            // Already in the download list, download again?
            redownloadDialog = new AlertDialog.Builder(AppState.currentActivity).
                    setTitle(R.string.download_item_exist_ing).
                    setMessage(R.string.down_redown_yesorno).
                    setPositiveButton(R.string.ok, new RenameRefreshListener(this, newName, itemExist)).
                    setNegativeButton(R.string.cancel, new DismissClickListener4(this)).
                    setOnCancelListener(new EmptyCancelListener3(this)).
                    create();
            redownloadDialog.show();
            break;
        case 2:
            // DialogUtils.configureAlertDialog returns the dialog it is given, so the field holds
            // the configured instance that is then shown.
            unknownTypeDialog = DialogUtils.configureAlertDialog(new AlertDialog.Builder(AppState.currentActivity).
                    setTitle(R.string.unknown_type).
                    setPositiveButton(R.string.ok, new DismissClickListener3(this)).
                    setOnCancelListener(new EmptyCancelListener2(this)).
                    create());
            unknownTypeDialog.show();
            break;
        default:
            break;
        }
    }

    /**
     * Sets the width of the progress bar.
     * 
     * @param progressBar :
     * @param downloadedLength : length that has downloaded.
     * @param contentLength : content length.
     */
    private static void setProgressWidth(ImageView progressBar, long downloadedLength, long contentLength) {
        if (progressBar != null) {
            ViewGroup.LayoutParams layoutParams = progressBar.getLayoutParams();
            // The bar spans the screen width in proportion to progress. For example, a screen
            // width of 1080 with 250 of 1000 bytes gives 270. The product is computed as a long
            // before dividing, and either length being 0 gives width 0.
            layoutParams.width = (downloadedLength == 0 || contentLength == 0) ? 0 : (int) (AppState.screenWidth * downloadedLength / contentLength);
            progressBar.setLayoutParams(layoutParams);
        }
    }

    /**
     * Removes the task from the list according to the list key and id.
     * 
     * @param key :
     * @param item :
     */
    private static void removeTaskById(String key, BaseItem item) {
        // Only the first item whose id equals the given item's id is removed. The break also keeps
        // the loop from running past the shortened list.
        synchronized (taskLists) {
            if (item != null) {
                ArrayList list = (ArrayList) taskLists.get(key);
                if (list != null) {
                    for (int i = 0, size = list.size(); i < size; i++) {
                        if (item.id.equals(((BaseItem) list.get(i)).id)) {
                            list.remove(i);
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Makes a non duplicated file name along with specified path.
     * 
     * @param path:
     *            the path where the file with the same name may exist.
     * @param fileName:
     *            non-duplicate fileName.
     * @return the unique file which doesn't exists along with specified path.
     */
    public static String makeUniqueFileName(String path, String fileName) {
        // The path is joined to the name by plain concatenation, so it must already end with a
        // separator.
        if (path == null || fileName == null) {
            return null;
        }
        // Directory parts are removed first, so a name such as "a/b.txt" is tested and created as
        // "b.txt" inside the given path.
        fileName = stripDirectories(fileName);
        String currentFileName = fileName;
        String deterPrefix = "";
        // An empty name gets the "#TTMINI" marker added after the uniqueness loop. The existence
        // checks use the name without it, and getDisplayName removes it again for display.
        if ("".equals(fileName)) {
            deterPrefix = "#TTMINI";
        }

        int i = 1;
        boolean fileExists = true;
        while (fileExists) {
            // The counter starts at 2 for the first clash. If "a.txt" exists, the loop tries
            // "a(2).txt", then "a(3).txt", and so on. A name with no dot such as "readme" becomes
            // "readme(2)".
            if (new File(path + currentFileName).exists()) {
                i++;
                if (fileName.lastIndexOf(".") >= 0) {
                    // Only the last dot splits the name, so "x.tar.gz" becomes "x.tar(2).gz".
                    currentFileName = fileName.substring(0, fileName.lastIndexOf(".")) + "(" + i + ")." +
                            fileName.substring(fileName.lastIndexOf(".") + 1, fileName.length());
                } else {
                    currentFileName = fileName + "(" + i + ")";
                }
            } else {
                fileExists = false;
            }
        }

        currentFileName = deterPrefix + currentFileName;
        // The chosen file is created at once, so a later call for the same name in this folder
        // sees it as existing and picks the next number.
        FileStorage.ensureFile(path, currentFileName);
        return currentFileName;
    }

    /**
     * Returns the last path segment of a file name, so that the file stays in
     * the folder it is stored in.
     */
    private static String stripDirectories(String fileName) {
        // Everything up to the last '/' is dropped. "dir/file.zip" gives "file.zip", and a name
        // ending in '/' gives "".
        String name = fileName.substring(fileName.lastIndexOf('/') + 1);
        // A last segment of "." or ".." would point at a folder rather than a file, so both become
        // "", which later gets the marker prefix in makeUniqueFileName.
        if (".".equals(name) || "..".equals(name)) {
            return "";
        }
        return name;
    }

    /**
     * clear the notification.
     */
    public static void cancelAllNotifications() {
        // Only ids recorded by completeDownload are in this list, so in-progress notifications are
        // not cancelled here.
        if (notifyIds != null) {
            for (int i = 0; i < notifyIds.size(); i++) {
                notificationManager.cancel(((Integer) notifyIds.get(i)).intValue());
            }
        }
    }

    /**
     * Counts the active download tasks; the flag is set when the first one
     * starts and cleared when the last one is done.
     */
    public static void setDownloadingFlag(boolean isDownloading) {
        // The counter tracks nested starts and stops. Two starts give 2, and the flag clears only
        // after the second stop brings it back to 0. Every call with true must be matched by one
        // with false.
        if (isDownloading) {
            if (++activeCount == 1) {
                AppState.isShowingToast = true;
            }
        } else {
            if (--activeCount == 0) {
                AppState.isShowingToast = false;
            }
        }
    }

    /**
     * According to the task's url value, finds the redownload task with the
     * same url value. If exists then returns the task, otherwise returns null.
     * 
     * @param url : task url.
     * @return the redownload task item that matches the url, otherwise returns
     *         null.
     */
    public final DownloadItem getRedownloadTask(String url) {
        currentList = getTaskList("reDownload list");
        if (currentList != null && url != null) {
            return findTask(url, currentList);
        } else {
            return null;
        }
    }

    /**
     * delete the redownload list entries from the database.
     */
    private void resetRedownloadStatus() {
        // Every row with status 2 is deleted, which is the whole stored finished list. The
        // in-memory list is cleared separately by the caller.
        if (database != null) {
            String where = "status=2";
            database.delete("TB_DownloadItem", where, null);
        }
    }

    /**
     * show the Toast message.
     * 
     * @param toastStr :
     *            the contents of toast.
     */
    private static void showActivityToast(String toastStr) {
        // The activity is matched by exact class, so a subclass of these activities gets no toast,
        // and any other activity also gets none.
        if (AppState.currentActivity != null && AppState.currentActivity.getClass() == DownloadActivity.class) {
            ((DownloadActivity) AppState.currentActivity).showCustomToast(toastStr);
        } else if (AppState.currentActivity != null && AppState.currentActivity.getClass() == BrowserActivity.class) {
            ((BrowserActivity) AppState.currentActivity).showCustomToast(toastStr);
        } else if (AppState.currentActivity != null
                && (AppState.currentActivity.getClass() == HomeAttentionContentActivity.class
                        || AppState.currentActivity.getClass() == HomeAttentionCollectContentActivity.class)) {
            AttentionHelper.showCustomToast(AppState.currentActivity, toastStr);
        }
    }

    /**
     * clears all the task in a list basing on the key value.
     * 
     * @param key :
     */
    private static void clearTaskList(String key) {
        synchronized (taskLists) {
            ArrayList list = (ArrayList) taskLists.get(key);
            if (list != null) {
                list.clear();
            }
        }
    }

    /**
     * show the play button.
     * 
     * @param doneTask :
     * 
     */
    public static void showPlayButton(DownloadItem doneTask) {
        // The item's finished flag is set to false before the button is shown.
        if (doneTask != null && doneTask.getPlayButton() != null) {
            doneTask.setItemFinished(false);
            doneTask.getPlayButton().setVisibility(View.VISIBLE);
        }
    }

    /**
     * set KillStatus By Name.
     * 
     * @param toCheckTask :
     * 
     */
    public static void setKillStatusByName(DownloadItem toCheckTask) {
        if (toCheckTask != null) {
            // The extension check ignores case, so "Game.APK" gets 106 and "notes.txt" gets 102. A
            // null name also gets 102.
            if (toCheckTask.name != null && toCheckTask.name.toLowerCase().endsWith(".apk")) {
                toCheckTask.setKillStatus(106);
            } else {
                toCheckTask.setKillStatus(102);
            }
        }
    }

    /**
     * set Killing Text.
     * 
     * @param theTask :
     * 
     */
    public static void setKillingText(DownloadItem theTask) {
        if (theTask != null && theTask.getKillText() != null) {
            // This view change applies only when the item has a kill text view bound. It also
            // clears the link text.
            theTask.getKillText().setText(R.string.killvirus_working);
            theTask.getKillText().setTextColor(Color.BLACK);
            theTask.getKillLinkText().setText("");
        }
    }

    /**
     * get Display Name which may contains a specified String "#TTMINI" from the
     * original name, the specified String need to be erased. if there is no
     * such String, the original name is return.
     * 
     * @param theTask
     * @return
     */
    public static String getDisplayName(DownloadItem theTask) {
        // Every occurrence of the marker is removed, so "#TTMINI(2)" displays as "(2)". A null
        // name is returned as null.
        if (theTask.name != null && theTask.name.contains("#TTMINI")) {
            return theTask.name.replace("#TTMINI", "");
        } else {
            return theTask.name;
        }
    }

    /**
     * The worker count is read before the new task is submitted. Status becomes 3 only when the
     * pool already has maxConcurrent workers, otherwise the status set by the caller stays. The
     * item's handler gets a message whose what is the status and whose obj is the item.
     */
    private static void setWaitingStatus(DownloadItem theTask) {
        if (theTask != null) {
            if (pool.getWorkerCount() >= maxConcurrent) {
                theTask.setStatus(3);
                theTask.getHandler().sendMessage(theTask.getHandler().obtainMessage(theTask.getStatus(), theTask));
            }
        }
    }

    /**
     * Check if the task straightly goes the waiting list or download queue
     * basing on the number of concurrent task.
     * 
     * @param theTask
     */
    private static void setStatusByQueue(DownloadItem theTask) {
        // Status 3 is chosen when queued tasks plus busy workers (workers minus idle) exceed
        // DownloadQueue.maxConcurrent, or when every pool thread exists and none is idle. For
        // example, 1 queued task, 3 workers and 0 idle gives 4 busy or waiting. Otherwise the
        // status is 1.
        if ((DownloadQueue.getInstance().getTasks().size() + pool.getWorkerCount() - pool.getIdleCount()
                > DownloadQueue.maxConcurrent) || (pool.getWorkerCount() == pool.getMaxThreads() && pool
                .getIdleCount() == 0)) {
            theTask.setStatus(3);
        } else {
            theTask.setStatus(1);
        }
        // A message is sent in both cases, so the handler always learns the final chosen status.
        theTask.getHandler().sendMessage(theTask.getHandler().obtainMessage(theTask.getStatus(), theTask));
    }

    private static boolean isInRedownloadList(DownloadItem checkTask) {
        ArrayList list = getTaskList("reDownload list");
        // The search is by URL, not by object identity, so a different item with the same URL also
        // counts.
        if (findTask(checkTask.downUrl, list) == null) {
            return false;
        }
        return true;
    }

    /** Member varibales. */
    private ArrayList currentList;
    /**
     * handler is given to each task this instance starts or resumes and is set through setHandler.
     */
    private Handler handler;
    /**
     * uiHandler receives the delayed message with what 1 from finishDownload and the empty message
     * 42 from openDownloadedFile.
     */
    private Handler uiHandler = new ResultHandler(this);

    Notification notification;
    /**
     * Notifications are kept per task id string, per manager instance, so progress updates reuse
     * the same Notification and its RemoteViews instead of building new ones.
     */
    HashMap notifications = new HashMap();

    private Context context;
    private static ThreadPool pool;
    private RemoteViews remoteViews;
    /**
     * This map is public and static, and holds the two lists under the keys "download list" and
     * "reDownload list".
     */
    public static HashMap taskLists = new HashMap();
    private SiteDataStore database;
    private AlertDialog busyDialog;
    private AlertDialog redownloadDialog;
    private AlertDialog detailsDialog;
    private AlertDialog unknownTypeDialog;
    private AlertDialog updateDialog;
    private HttpTask request;
    /**
     * The pool size and the waiting-status threshold in setWaitingStatus both use this value.
     */
    private static int maxConcurrent = 3;
    /**
     * The counter behind setDownloadingFlag is shared by every manager.
     */
    private static int activeCount = 0;
    private static NotificationManager notificationManager;
    private static BroadcastReceiver receiver;
    /**
     * These are ids of the completion notifications that cancelAllNotifications clears.
     */
    private static List notifyIds;

    /**
     * Cancels the requests.
     */
    public final void cancelRequest() {
        if (request != null) {
            request.cancel();
        }
    }

    /**
     * startFromBundle.
     * 
     * @param bd:
     * @param mainHandler:
     */
    public final void startFromBundle(Bundle bd, Handler mainHandler) {
        // The given handler receives the status messages from setWaitingStatus and
        // setStatusByQueue.
        DownloadItem newDownload = new DownloadItem();
        newDownload.setHandler(mainHandler);
        if (bd.containsKey("downloadUrl")) {
            newDownload.downUrl = bd.getString("downloadUrl");
        }
        if (bd.containsKey("reference")) {
            newDownload.referer = bd.getString("reference");
        }

        if (bd.containsKey("filename")) {
            String bundleName = bd.getString("filename");
            // The bundle's file name has its directory part removed before the duplicate check and
            // folder choice.
            newDownload.name = bundleName == null ? null : stripDirectories(bundleName);
        }

        // already in a download list, don't start
        if (isAlreadyDownloading(newDownload)) {
            return;
        }

        // The download folder is chosen from the name, and then the name is made unique inside
        // that folder, which also creates the file.
        newDownload.src = FileStorage.getDownloadDir(newDownload.name);
        newDownload.name = makeUniqueFileName(newDownload.src, newDownload.name);
        setKillStatusByName(newDownload);

        newDownload.setTask(new HttpTask(newDownload, newDownload.downUrl, "get"));
        newDownload.getTask().openOutputFile(newDownload.src, newDownload.name);
        newDownload.getTask().setReferer(newDownload.referer);

        newDownload.setStatus(1);
        // The waiting check runs before submit, while setStatusByQueue runs after it, so both see
        // the pool around this task's submission.
        setWaitingStatus(newDownload);

        if (pool != null) {
            pool.submit(newDownload.getTask());
            setStatusByQueue(newDownload);
        }
        setDownloadingFlag(true);

        // Save to the download database.
        newDownload.id = String.valueOf(database.insert("TB_DownloadItem", newDownload));
        // The item is added at the front, matching the newest-first order used when the list is
        // loaded.
        getTaskList("download list").add(0, newDownload);
        showNotification(newDownload, false);
    }

    /**
     * reset Handler.
     * 
     * @param resetHandler:
     */
    public final void setHandler(Handler resetHandler) {
        // Only tasks started or resumed after this call pick up the new handler.
        handler = resetHandler;
    }

    /**
     * attach Handler.
     * 
     * @param attachTask:
     */
    public final void attachHandler(DownloadItem attachTask) {
        if (attachTask != null) {
            attachTask.setHandler(handler);
        }
    }

    /**
     * Starts a background thread for the task.
     * 
     * @param errorTask:
     * @param mainHandler:
     */
    public final void restartInBackground(DownloadItem errorTask, Handler mainHandler) {
        // The check runs on its own thread with the item and handler, so this method returns at
        // once.
        ExistenceCheckThread checkThread = new ExistenceCheckThread(this, errorTask, mainHandler);
        checkThread.start();
    }

    /**
     * restart the download from beginning.
     * 
     * @param errorTask :
     * @param isRenamed
     */
    public final void restartTask(DownloadItem errorTask, boolean isRenamed) {
        // The old file is deleted under its current folder and name before either is recomputed,
        // so a renamed restart does not leave the partial file behind.
        if (errorTask != null) {
            // the old file maybe exists, need to delete first
            FileStorage.deleteRecursively(errorTask.src + errorTask.name);
            errorTask.src = FileStorage.getDownloadDir(errorTask.name);
            if (isRenamed) {
                errorTask.name = makeUniqueFileName(errorTask.src, errorTask.name);
                setKillStatusByName(errorTask);
            }
            // Clearing blocks and the downloaded length makes the next request start from byte
            // zero.
            errorTask.blocks = "";
            refreshNameView(errorTask);
            errorTask.setDownLen(0);
            // The item moves back from the finished list into the front of the active list, and
            // contains keeps it from being added twice.
            getTaskList("reDownload list").remove(errorTask);
            currentList = getTaskList("download list");
            if (!currentList.contains(errorTask)) {
                getTaskList("download list").add(0, errorTask);
            }
            // The new name and cleared state are stored before resumeDownload creates the request.
            saveTaskState(errorTask);
            if (AppState.currentActivity != null && AppState.currentActivity.getClass() == DownloadActivity.class) {
                ((DownloadActivity) AppState.currentActivity).refreshList();
            }
            resumeDownload(errorTask);
        }
    }

    /**
     * startNewDownload.
     * 
     * @param url :
     * @param name :
     */
    public final void startNewDownload(String url, String name) {
        DownloadItem downloadApp = new DownloadItem();
        // The receiver is static and registered on the application context once per process,
        // before any argument check.
        if (receiver == null) { // one storage receiver for the process, on the application context
            receiver = new SystemReceiver();
            context.getApplicationContext().registerReceiver(receiver, (SystemReceiver.getIntentFilter()));
        }

        downloadApp.setHandler(handler);
        if (url == null || name == null) {
            return;
        }

        downloadApp.downUrl = url;

        // When AppState.isReloading is set, this URL is stored in AppState.pendingUserAgent and
        // the flag is cleared. completeDownload later compares finished URLs with that value to
        // show the install dialog instead of the finish toast.
        if (AppState.isReloading) {
            AppState.pendingUserAgent = downloadApp.downUrl;
            AppState.isReloading = false;
        }

        // The same applies for AppState.isAccountLinked, which stores the URL in
        // AppState.pendingReferer, the second value completeDownload checks.
        if (AppState.isAccountLinked) {
            AppState.pendingReferer = downloadApp.downUrl;
            AppState.isAccountLinked = false;
        }
        downloadApp.name = stripDirectories(name);
        if (isAlreadyDownloading(downloadApp)) {
            return;
        }

        // The "added" toast is skipped for an empty name.
        if (!"".equals(downloadApp.name) && AppState.currentActivity != null) {
            showActivityToast(downloadApp.name + AppState.currentActivity.getString(R.string.has_download_list));
        }

        downloadApp.src = FileStorage.getDownloadDir(downloadApp.name);
        downloadApp.name = makeUniqueFileName(downloadApp.src, downloadApp.name);
        setKillStatusByName(downloadApp);
        downloadApp.setTask(new HttpTask(downloadApp, downloadApp.downUrl, "get"));
        downloadApp.getTask().openOutputFile(downloadApp.src, downloadApp.name);
        downloadApp.getTask().setReferer(downloadApp.referer);
        // This first request asks only for bytes 0 to 1. resumeDownload also uses this range.
        downloadApp.getTask().setRange("bytes=0-1");
        downloadApp.setStatus(1);
        setWaitingStatus(downloadApp);

        if (pool != null) {
            pool.submit(downloadApp.getTask());
            setStatusByQueue(downloadApp);
        }
        // The active counter rises once per started task, and finishDownload or cancelDownload
        // lowers it.
        setDownloadingFlag(true);
        downloadApp.id = String.valueOf(database.insert("TB_DownloadItem", downloadApp));

        getTaskList("download list").add(0, downloadApp);
        showNotification(downloadApp, false);
    }

    /**
     * Both branches clear the finished list in memory and delete its status 2 rows. Only a refresh
     * also deletes each item's file, found by src plus name. Completion notifications are
     * cancelled first in either case.
     */
    public final void restoreRedownloadList(boolean isRefresh) {
        currentList = getTaskList("reDownload list");
        if (currentList != null) {
            cancelAllNotifications();
            if (isRefresh) {
                // Used for refreshing again. Need to delete the real file.
                if (currentList != null) {
                    for (int count = 0; count < currentList.size(); count++) {
                        DownloadItem oldItem = (DownloadItem) currentList.get(count);
                        FileStorage.deleteRecursively(oldItem.src + oldItem.name);
                    }
                }
                clearTaskList("reDownload list");
                resetRedownloadStatus();
            } else {
                // Clear old list.
                clearTaskList("reDownload list");
                resetRedownloadStatus();
            }
        }
    }

    /**
     * resume the download task.
     * 
     * @param resumeTask :
     */
    public final void resumeDownload(DownloadItem resumeTask) {
        // Clearing the finished flag and raising the active counter come before the new request.
        // Each resume must be balanced by a later finish or cancel.
        if (resumeTask != null) {
            resumeTask.setItemFinished(false);
            setDownloadingFlag(true);
            showNotification(resumeTask, false);
            resumeTask.setHandler(handler);

            // The request uses getConnectionUrl() rather than downUrl, and replaces any earlier
            // HttpTask on the item.
            resumeTask.setTask(new HttpTask(resumeTask, resumeTask.getConnectionUrl(), "get"));
            resumeTask.getTask().openOutputFile(resumeTask.src, resumeTask.name);
            resumeTask.getTask().setReferer(resumeTask.referer);
            resumeTask.getTask().setRange("bytes=0-1");
            resumeTask.setRate("");
            resumeTask.setStatus(1);

            // Unlike the start methods, this status is chosen before submit, so setStatusByQueue
            // counts the pool without this task.
            setWaitingStatus(resumeTask);
            setStatusByQueue(resumeTask);
            pool.submit(resumeTask.getTask());
        }
    }

    /**
     * restart the download task.
     * 
     * @param errorTask :
     * @param isRenamed:
     *            whether rename the name of the task.
     */
    public final void restartDownload(DownloadItem errorTask, boolean isRenamed) {
        // Unlike restartTask, this keeps the current folder and does not move the item between
        // lists.
        if (errorTask != null) {
            // the old file maybe exists, need to delete first
            FileStorage.deleteRecursively(errorTask.src + errorTask.name);
            if (isRenamed) {
                errorTask.name = makeUniqueFileName(errorTask.src, errorTask.name);
            }
            errorTask.blocks = "";
            saveTaskState(errorTask);
            refreshNameView(errorTask);

            if (errorTask.getTask() != null) {
                // The old HttpTask is dropped, and resumeDownload then creates a new one.
                errorTask.setTask(null);
            }
            errorTask.setDownLen(0);
            if (AppState.currentActivity != null && AppState.currentActivity.getClass() == DownloadActivity.class) {
                ((DownloadActivity) AppState.currentActivity).refreshList();
            }

            // if restart a task, need to show a toast.
            if (context.getClass() != DownloadActivity.class && !"".equals(errorTask.name)
                    && AppState.currentActivity != null) {
                showActivityToast(errorTask.name + AppState.currentActivity.getString(R.string.has_download_list));
            }
            resumeDownload(errorTask);
        }
    }

    /** Check whether the file in the download list. */
    public final boolean isDownloading(String downloadUrl) {
        // Only the active list is searched, and without a current activity the result is false
        // even for a listed URL.
        boolean isExists = false;
        currentList = getTaskList("download list");
        if (currentList != null && downloadUrl != null) {
            DownloadItem itemExist = findTask(downloadUrl, currentList);
            if (AppState.currentActivity != null && itemExist != null) {
                isExists = true;
            } else {
                isExists = false;
            }
        }

        return isExists;
    }

    /**
     * kill dialogs.
     */
    public final void dismissDialogs() {
        // Each field may still be null, for example when that dialog was never opened, and is
        // passed to DialogUtils as it is.
        DialogUtils.dismissAlertDialog(unknownTypeDialog);
        DialogUtils.dismissAlertDialog(busyDialog);
        DialogUtils.dismissAlertDialog(redownloadDialog);
        DialogUtils.dismissAlertDialog(detailsDialog);
        DialogUtils.dismissAlertDialog(updateDialog);
    }

    /**
     * add task in to task queue.
     * 
     * @param resumeTask :
     */
    public final void addToQueue(DownloadItem resumeTask) {
        // The item is handed to DownloadQueue instead of the pool, and DownloadQueue decides when
        // it runs.
        if (resumeTask != null) {
            setDownloadingFlag(true);
            showNotification(resumeTask, false);
            resumeTask.setHandler(handler);
            resumeTask.setItemFinished(false);
            DownloadQueue.getInstance().resumeTask(resumeTask);
        }
    }

    /**
     * cancel download.
     * 
     * @param toCancel :
     */
    public final void cancelDownload(DownloadItem toCancel, boolean isDeleteTemplFile) {
        if (toCancel != null && database != null) {
            // A status 2 item sits in the finished list and has no running counter or progress
            // notification. Other items lower the active counter and have their notification,
            // keyed by the numeric id, cancelled.
            if (toCancel.getStatus() == 2) {
                currentList = getTaskList("reDownload list");
            } else {
                currentList = getTaskList("download list");
                setDownloadingFlag(false);
                int notifyId = Integer.parseInt(toCancel.id);
                notificationManager.cancel(notifyId);
            }

            // The item is removed from DownloadQueue and its request is paused before the list and
            // row are deleted, so no further progress arrives for a deleted row.
            DownloadQueue.getInstance().removeTask(toCancel, false);
            if (toCancel.getTask() != null) {
                toCancel.getTask().pause();
            }

            if (currentList.contains(toCancel)) {
                currentList.remove(toCancel);
            }

            database.deleteById("TB_DownloadItem", toCancel);
            // The partial or finished file is deleted only when the caller asks for it.
            if (isDeleteTemplFile) {
                FileStorage.deleteRecursively(toCancel.src + toCancel.name);
            }
        }
    }

    /**
     * finish the download task.
     * 
     * @param theTask :
     */
    public final void finishDownload(DownloadItem theTask) {
        // The lock is the item itself, so two finish calls for one task do not run this block at
        // the same time.
        synchronized (theTask) {
            theTask.setItemFinished(true);
            setDownloadingFlag(false);

            // The id string is parsed as an int, the same value used when the progress
            // notification was posted.
            int notifyId = Integer.parseInt(theTask.id);
            notificationManager.cancel(notifyId);

            if (theTask != null) {
                if (theTask.getTask() != null) {
                    theTask.getTask().pause();
                }
                DownloadQueue.getInstance().removeTask(theTask, false);
            }

            // The item goes to uiHandler as a what-1 message one second later, rather than being
            // handled here.
            Message message = uiHandler.obtainMessage(1, theTask);
            uiHandler.sendMessageDelayed(message, 1000);
        }
    }

    /**
     * show the Notification on the status bar.
     * 
     * @param task :
     * @param isFinished :
     * 
     */
    public final void showNotification(DownloadItem task, boolean isFinished) {
        // The intent targets DownloadActivity in both branches. The finished branch also adds the
        // task id as the "index" extra.
        Intent innerIntent = new Intent(context, DownloadActivity.class);
        String displayName = getDisplayName(task);
        if (context != null) {
            if (!isFinished) {
                notification = (Notification) notifications.get(task.id);
                long downloadedLength = task.getDownLen();
                long totalLength = task.getLength();
                // Percent is downloaded times 100 over total, computed in long. 300 of 1200 gives
                // 25. A total of 0 is replaced by 1 to avoid division by zero.
                int percent = (int) ((downloadedLength * 100) / (totalLength == 0 ? 1 : totalLength));
                // The first call for an id builds the notification and RemoteViews from the
                // current activity's package. Later calls only update the progress bar and percent
                // text on the stored view.
                if (notification == null) {
                    notification = new Notification(android.R.drawable.stat_sys_download, "", Long.parseLong(task.id));
                    notifications.put(task.id, notification);
                    remoteViews = new RemoteViews(AppState.currentActivity.getPackageName(), R.layout.download_notification_layout);
                    remoteViews.setImageViewResource(R.id.download_image, android.R.drawable.stat_sys_download);
                    remoteViews.setTextViewText(R.id.download_message, displayName
                            + AppState.currentActivity.getResources().getString(R.string.down_notifycation_down));
                    remoteViews.setProgressBar(R.id.download_progress, 100, percent, false);
                    remoteViews.setTextViewText(R.id.description, percent + "%");
                    notification.contentView = remoteViews;
                    // Create the PendingIntent for the notification
                    PendingIntent contentIntent = PendingIntent.getActivity(AppState.currentActivity,
                            Integer.parseInt(task.id), innerIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                    notification.contentIntent = contentIntent;
                } else {
                    notification.icon = android.R.drawable.stat_sys_download;
                    notification.contentView.setProgressBar(R.id.download_progress, 100, percent, false);
                    notification.contentView.setTextViewText(R.id.description, percent + "%");
                }
                // The notification is not posted when the item's status field holds the string
                // "4".
                if (!String.valueOf(4).equals(task.status)) {
                    notificationManager.notify(Integer.parseInt(task.id), notification);
                }
            } else {
                // The finished notification is a new object posted under the same id, so it
                // replaces the progress notification for that task.
                Notification notification = new Notification(android.R.drawable.stat_sys_download_done, "", System.currentTimeMillis());
                innerIntent.putExtra("index", task.id);
                notification.setLatestEventInfo(AppState.currentActivity, displayName
                        + AppState.currentActivity.getResources().getString(R.string.down_notifycation_down_done),
                        AppState.currentActivity.getResources().getString(R.string.set_from_title),
                        PendingIntent.getActivity(AppState.currentActivity, Integer.parseInt(task.id), innerIntent, PendingIntent.FLAG_UPDATE_CURRENT));
                notificationManager.notify(Integer.parseInt(task.id), notification);
            }
        }

    }

    public final void markDownloadError(DownloadItem errorTask) {
        if (errorTask == null || database == null) {
            return;
        }
        // Views are updated only when the item is bound to a row, tested through its rate view.
        // The state is saved either way.
        if (errorTask.getDownRate() != null) {
            errorTask.setItemFinished(true);
            errorTask.getDownRate().setText(formatSize(errorTask.getDownLen(), false) + "/" + formatSize(errorTask.getLength(), true));
            errorTask.getCancelText().setText(R.string.download_reDownload);
            errorTask.getStatusIcon().setBackgroundResource(R.drawable.download_file_error);
            setProgressWidth(errorTask.getProgressBar(), errorTask.getDownLen(), errorTask.getLength());
        }
        saveTaskState(errorTask);
    }

    /**
     * show the ui when the download is paused.
     * 
     * @param toPause :
     */
    public final void showPausedView(DownloadItem toPause) {
        if (toPause == null || database == null) {
            return;
        }
        if (toPause.getDownRate() != null) {
            toPause.setItemFinished(true);
            toPause.getDownRate().setText(
                    formatSize(toPause.getDownLen(), false)
                            + "/"
                            + formatSize(toPause.getLength(),
                                    true));
            toPause.getCancelText().setText(R.string.download_continue);
            // With APK scanning enabled, ".apk" files use their own pause icon, and other files
            // use the generic one.
            if (AppState.isApkScanEnabled && toPause.name.toLowerCase().endsWith(".apk")) {
                toPause.getStatusIcon().setBackgroundResource(R.drawable.download_pause);
            } else {
                toPause.getStatusIcon().setBackgroundResource(R.drawable.download_file_pause);
            }
            setProgressWidth(toPause.getProgressBar(), toPause.getDownLen(), toPause.getLength());
            toPause.getRateText().setText("");
            // The rest color marks the bar as inactive, as in markFailed. The downloading views
            // use the down color.
            toPause.getProgressBar().setBackgroundColor(context.getResources().getColor(R.color.bar_rest));
        }
        saveTaskState(toPause);
    }

    /**
     * show the ui when the download is in waiting queue.
     * 
     * @param task :
     */
    public final void showWaitingView(DownloadItem task) {
        // Unlike the paused view, this saves nothing to the database.
        if (task != null && task.getDownRate() != null) {
            task.setItemFinished(true);
            task.getDownRate().setText(
                    formatSize(task.getDownLen(), false) + "/"
                            + formatSize(task.getLength(), true));
            task.getCancelText().setText(R.string.download_wait);

            if (AppState.isApkScanEnabled && task.name.toLowerCase().endsWith(".apk")) {
                task.getStatusIcon().setBackgroundResource(R.drawable.download_downloading);
            } else {
                task.getStatusIcon().setBackgroundResource(R.drawable.download_file_downloading);
            }
            setProgressWidth(task.getProgressBar(), task.getDownLen(), task.getLength());
            task.getRateText().setText("");
            task.getProgressBar().setBackgroundColor(context.getResources().getColor(R.color.bar_down));
        }
    }

    /**
     * showDownloadingView.
     * 
     * @param toMarkTask:
     */
    public final void showDownloadingView(DownloadItem toMarkTask) {
        if (toMarkTask != null) {
            // The notification is refreshed even when the item has no row views bound.
            showNotification(toMarkTask, false);
            toMarkTask.setItemFinished(false);
        }
        if (toMarkTask == null || toMarkTask.getDownRate() == null) {
            return;
        }
        String downLenString = formatSize(toMarkTask.getDownLen(), false) + "/" + formatSize(toMarkTask.getLength(), true);
        toMarkTask.getDownRate().setText(downLenString);

        toMarkTask.getCancelText().setText(R.string.download_pause);

        if (AppState.isApkScanEnabled && toMarkTask.name.toLowerCase().endsWith(".apk")) {
            toMarkTask.getStatusIcon().setBackgroundResource(R.drawable.download_downloading);
        } else {
            toMarkTask.getStatusIcon().setBackgroundResource(R.drawable.download_file_downloading);
        }
        toMarkTask.getRateText().setText(toMarkTask.getRate());
        setProgressWidth(toMarkTask.getProgressBar(), toMarkTask.getDownLen(), toMarkTask.getLength());
        toMarkTask.getProgressBar().setBackgroundColor(context.getResources().getColor(R.color.bar_down));
    }

    /**
     * Implements completeDownload.
     * 
     * @param completeTask :
     */
    public final void completeDownload(DownloadItem completeTask) {
        if (completeTask != null && database != null) {
            completeTask.setItemFinished(true);
            if (AppState.currentActivity != null) {
                // A URL stored through isReloading or isAccountLinked in startNewDownload gets the
                // install dialog instead of the finish toast.
                if (completeTask.downUrl != null && completeTask.downUrl.equals(AppState.pendingUserAgent)) {
                    try {
                        showUpdateDialog(completeTask);
                    } catch (WindowManager.BadTokenException e) {
                        new StringBuilder("BadTokenException ").append(e.toString());
                        BrowserUtils.noOp();
                    }
                } else if (completeTask.downUrl != null && completeTask.downUrl.equals(AppState.pendingReferer)) {
                    try {
                        showUpdateDialog(completeTask);
                    } catch (WindowManager.BadTokenException e) {
                        new StringBuilder("BadTokenException ").append(e.toString());
                        BrowserUtils.noOp();
                    }

                } else {
                    // show toast "finish download".
                    String source = completeTask.src;
                    if (completeTask.name != null) {
                        // The folder shown drops the last character of src, which is expected to
                        // be the trailing separator.
                        showActivityToast(completeTask.name + context.getResources().getString(R.string.sucess_down_to)
                                + source.substring(0, source.length() - 1) + context.getResources().getString(R.string.download_contents));
                    }
                }
            }

            if (completeTask != null && completeTask.getDownRate() != null) {

                String str = formatSize(completeTask.getDownLen(), false) + "/" + formatSize(completeTask.getLength(), true);
                completeTask.getDownRate().setText(str);

                completeTask.getCancelText().setText(R.string.download_pause);

                if (AppState.isApkScanEnabled && completeTask.name.toLowerCase().endsWith(".apk")) {
                    completeTask.getStatusIcon().setBackgroundResource(R.drawable.download_downloading);
                } else {
                    completeTask.getStatusIcon().setBackgroundResource(R.drawable.download_file_downloading);
                }
                completeTask.getRateText().setText("");
                setProgressWidth(completeTask.getProgressBar(), completeTask.getDownLen(), completeTask.getLength());
                completeTask.getProgressBar().setBackgroundColor(context.getResources().getColor(R.color.bar_down));
            }

            // Status 2 marks the item as finished, and saveTaskState below stores it under that
            // status, so it reloads into the finished list.
            completeTask.setStatus(2);
            DownloadQueue.getInstance().stopTask(completeTask);
            // The item is removed from the active list by id and put at the front of the finished
            // list, both under the shared lock.
            removeTaskById("download list", completeTask);

            synchronized (taskLists) {
                if (completeTask != null) {
                    ArrayList redownLaodList = (ArrayList) taskLists.get("reDownload list");
                    // When the finished list was never loaded, the item goes into a new list that
                    // is not stored in the map.
                    if (redownLaodList == null) {
                        redownLaodList = new ArrayList();
                    }
                    redownLaodList.add(0, completeTask);
                }
            }
            saveTaskState(completeTask);
            if (AppState.currentActivity != null && AppState.currentActivity.getClass() == DownloadActivity.class) {
                ((DownloadActivity) AppState.currentActivity).refreshList();
            }
        }
        showNotification(completeTask, true);
        // The id is recorded so cancelAllNotifications can clear this completion notification
        // later.
        notifyIds.add(Integer.valueOf(Integer.parseInt(completeTask.id)));
        // With isApkScanEnabled set, an ".apk" file gets kill status 110 and a background check
        // instead of being opened. Otherwise an ".apk" is opened directly, unless its URL is the
        // one kept in pendingUserAgent.
        if (AppState.isApkScanEnabled) {
            if (completeTask.name != null && completeTask.name.toLowerCase().endsWith(".apk")) {
                completeTask.setKillStatus(110);
                restartInBackground(completeTask, completeTask.getHandler());
            }
        } else {
            if (completeTask.downUrl == null || !completeTask.downUrl.equals(AppState.pendingUserAgent)) {
                if (completeTask.name != null && completeTask.name.toLowerCase().endsWith(".apk")) {
                    openDownloadedFile(completeTask);
                }
            }
        }
    }
    
    public final void markKillSafe(DownloadItem doneTask) {
        // The result applies only to items still in the finished list, matched by URL.
        if (doneTask != null && database != null && isInRedownloadList(doneTask)) {
            doneTask.setKillStatus(101);
            saveTaskState(doneTask);
            if (AppState.currentActivity != null && AppState.currentActivity.getClass() == DownloadActivity.class) {
                ((DownloadActivity) AppState.currentActivity).refreshList();
            }
            // The result message goes to DownloadActivity or BrowserActivity, and other activities
            // show nothing.
            if (AppState.currentActivity != null && AppState.currentActivity.getClass() == DownloadActivity.class) {
                ((DownloadActivity) AppState.currentActivity).showKillResult(true, context.getResources().getString(R.string.killvirus_safe));
            } else if (AppState.currentActivity != null && AppState.currentActivity.getClass() == BrowserActivity.class) {
                ((BrowserActivity) AppState.currentActivity).showKillResult(true, context.getResources().getString(R.string.killvirus_safe));
            }

            // The file is opened only when the URL matches neither stored pending value. Those
            // URLs already got the install dialog on completion.
            if ((doneTask.downUrl == null || !doneTask.downUrl.equals(AppState.pendingUserAgent)) && (doneTask.downUrl == null || !doneTask.downUrl.equals(AppState.pendingReferer))) {
                openDownloadedFile(doneTask);
            }
        }
    }

    /**
     * open the file that has downloaded.
     * 
     * @param doneTask :
     */
    public final void openDownloadedFile(DownloadItem doneTask) {
        if (!BrowserUtils.isExistingFile(doneTask.src + doneTask.name)) {
            uiHandler.sendEmptyMessage(42);
        } else {
            Intent appIntent = new Intent(Intent.ACTION_VIEW);
            appIntent.setDataAndType(Uri.parse("file://" + doneTask.src + doneTask.name),
                    "application/vnd.android.package-archive");
            appIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            AppState.currentActivity.startActivity(appIntent);
        }
    }
    
    public final void markKillUnsafe(DownloadItem doneTask) {
        // This mirrors markKillSafe with kill status 105, but never opens the file.
        if (doneTask != null && database != null && isInRedownloadList(doneTask)) {
            doneTask.setKillStatus(105);
            saveTaskState(doneTask);
            if (AppState.currentActivity != null && AppState.currentActivity.getClass() == DownloadActivity.class) {
                ((DownloadActivity) AppState.currentActivity).refreshList();
            }
            if (AppState.currentActivity != null && AppState.currentActivity.getClass() == DownloadActivity.class) {
                ((DownloadActivity) AppState.currentActivity).showKillResult(false, doneTask.name
                        + context.getResources().getString(R.string.killvirus_unsafe));
            } else if (AppState.currentActivity != null && AppState.currentActivity.getClass() == BrowserActivity.class) {
                ((BrowserActivity) AppState.currentActivity).showKillResult(false, doneTask.name
                        + context.getResources().getString(R.string.killvirus_unsafe));
            }
        }
    }

    /**
     * set the marking when downloading a task has failed.
     * 
     * @param failTask :
     */
    public final void markFailed(DownloadItem failTask) {
        if (database == null) {
            return;
        }
        if (failTask != null && failTask.getDownRate() != null) {
            failTask.setItemFinished(true);
            String str1 = formatSize(failTask.getDownLen(), false) + "/" + formatSize(failTask.getLength(), true);
            failTask.getDownRate().setText(str1);
            failTask.getCancelText().setText(R.string.download_continue);
            failTask.getStatusIcon().setBackgroundResource(R.drawable.download_file_error);
            failTask.getRateText().setText("");
            setProgressWidth(failTask.getProgressBar(), failTask.getDownLen(), failTask.getLength());
            failTask.getProgressBar().setBackgroundColor(context.getResources().getColor(R.color.bar_rest));
        }
        // The item leaves DownloadQueue and its state is saved before the toast. The toast shows
        // the folder and the display name without the marker.
        DownloadQueue.getInstance().deleteTask(failTask);
        saveTaskState(failTask);
        if (AppState.currentActivity != null) {
            String toastName = getDisplayName(failTask);
            showActivityToast(failTask.src + toastName + context.getResources().getString(R.string.download_fail_alert));
        }
        // The progress notification is cancelled using the same numeric id it was posted under.
        int notifyId = Integer.parseInt(failTask.id);
        notificationManager.cancel(notifyId);
    }

    /**
     * Refreshes the name view and saves the task state.
     * 
     * @param refreshTask :
     */
    public final void refreshNameView(DownloadItem refreshTask) {
        // The rate view is the test for a bound row, after which the name view is updated. The
        // state is saved whenever a store exists.
        if (refreshTask != null && refreshTask.getDownRate() != null) {
            refreshTask.getNameView().setText(refreshTask.name);
        }
        if (database != null) {
            saveTaskState(refreshTask);
        }
    }

    /**
     * Saves the task state.
     * 
     * @param toWrite :
     */
    public final void saveStateOnly(DownloadItem toWrite) {
        if (toWrite != null) {
            if (database != null) {
                saveTaskState(toWrite);
            }
        }
    }

    /**
     * showKillSafeView.
     * 
     * @param toPrint:
     */
    public final void showKillSafeView(DownloadItem toPrint) {
        if (toPrint != null) {
            // The text changes only when kill status is 101, while the state is saved for any
            // item.
            if (toPrint.getKillStatus() == 101) {
                toPrint.getKillText().setText(R.string.killvirus_safe);
                toPrint.getKillText().setTextColor(context.getResources().getColor(R.color.kill_green));
                toPrint.getKillLinkText().setText("");
            }
        }
        saveTaskState(toPrint);
    }

    public final void showKillUnsafeView(DownloadItem toAlter) {
        if (toAlter != null && toAlter.getKillText() != null) {
            toAlter.getKillText().setText(R.string.killvirus_unsafe);
            toAlter.getKillText().setTextColor(context.getResources().getColor(R.color.kill_red));

            toAlter.getKillLinkText().setText(R.string.killvirus_info);
            toAlter.getKillLinkText().getPaint().setUnderlineText(true);
            toAlter.getKillLinkText().setTextColor(context.getResources().getColor(R.color.kill_blue));
            toAlter.getKillLinkText().setTag(toAlter);
            // The click listener comes from casting the context to DownloadActivity, so this view
            // is only built when the manager's context is that activity.
            toAlter.getKillLinkText().setOnClickListener(((DownloadActivity) context).killLinkClickListener);
        }
        // The request is paused even when no kill text view is bound.
        if (toAlter.getTask() != null) {
            toAlter.getTask().pause();
        }
        if (database != null) {
            saveTaskState(toAlter);
        }
    }
    
    /**
     * showKillFailView.
     * 
     * @param toUpdate:
     */
    public final void showKillFailView(DownloadItem toUpdate) {
        if (toUpdate != null && toUpdate.getKillText() != null) {
            toUpdate.getKillText().setText(R.string.killvirus_fail);
            toUpdate.getKillText().setTextColor(context.getResources().getColor(R.color.kill_red));

            toUpdate.getKillLinkText().setText(R.string.killvirus_refresh);
            toUpdate.getKillLinkText().getPaint().setUnderlineText(true);
            toUpdate.getKillLinkText().setTextColor(context.getResources().getColor(R.color.kill_blue));
            toUpdate.getKillLinkText().setTag(toUpdate);
            toUpdate.getKillLinkText().setOnClickListener(((DownloadActivity) context).killLinkClickListener);
        }
        saveTaskState(toUpdate);
        if (database != null) {
            saveTaskState(toUpdate);
        }
    }

    /**
     * Show the detail of the file.
     * 
     * @param doneTask :
     */
    public final void showFileDetails(DownloadItem doneTask) {
        if (doneTask != null) {

            // The size is the raw length field followed by the unit string, and the address is the
            // folder path in src.
            String fileDetailsStr = context.getString(R.string.download_file_name) + doneTask.name + "\n"
                    + context.getString(R.string.download_file_size)
                    + doneTask.length
                    + context.getString(R.string.download_file_sizeUnit)
                    + "\n" + context.getString(R.string.download_file_address) + doneTask.src;
            detailsDialog = DialogUtils.configureAlertDialog(new AlertDialog.Builder(context).
                    setTitle(context.getString(R.string.download_file_details)).setMessage(fileDetailsStr).
                    setPositiveButton(context.getString(R.string.ok), null).create());
            detailsDialog.show();
        }
    }
}
