/*
 * Exposes Java methods to page script through @JavascriptInterface: clipboard, dialing, SMS,
 * contact insert, toasts, cloud push service start and stop, bookmark upload and download, and
 * file selection. Bridge calls arrive on a WebView background thread, so most UI work is wrapped
 * in task objects and posted to mHandler. Methods that start system screens go through
 * AppState.currentActivity, which must be set before script calls in. Bookmark transfer goes
 * through BookmarkManager and DownloadTaskManager, and running state is kept on the
 * BrowserActionManager singleton.
 */
package com.belrerio.android.browser.manager;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Handler;
import android.provider.ContactsContract;
import android.text.ClipboardManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Toast;

import com.belrerio.android.browser.R;
import com.belrerio.android.browser.appcontext.AppState;
import com.belrerio.android.browser.c2dm.CloudPlusService;
import com.belrerio.android.browser.c2dm.TiantianCloudService;
import com.belrerio.android.browser.module.SelectionWebView;
import com.belrerio.android.browser.service.storage.FileStorage;
import com.belrerio.android.browser.util.BrowserUtils;
import com.belrerio.android.browser.util.DialogUtils;

import java.io.File;

public final class CloudJsBridge
{
  /**
   * Both temporary files live in FileStorage.internalBookmarkDir; the download file is deleted
   * before each new download.
   */
  private static final String TEMP_UPLOAD_BOOKMARK_FILE = "tempBookmarkFile_upload.html";
  private static final String TEMP_DOWNLOAD_BOOKMARK_FILE = "tempBookmarkFile_download.html";
  BrowserActionManager browserManager = null;
  SelectionWebView webViewModule = null;
  private Handler mHandler = null;
  BookmarkManager bookmarkManager = new BookmarkManager();
  public WebView cloudBookMarkWebView = null;
  /**
   * Receives the start message that downLoadImportBookmark sends before the download request is
   * created.
   */
  public Handler downloadImportBookmarkHandler = new BookmarkDownloadHandler(this);

  public CloudJsBridge(WebView paramWebView, Handler paramHandler)
  {
    this.cloudBookMarkWebView = paramWebView;
    this.mHandler = paramHandler;
    this.browserManager = BrowserActionManager.getInstance();
  }

  /**
   * When a null SelectionWebView is passed, cloudBookMarkWebView stays null, and
   * exportUploadBookmark then gives BookmarkManager a null WebView.
   */
  public CloudJsBridge(SelectionWebView paramSelectionWebView, Handler paramHandler)
  {
    this.webViewModule = paramSelectionWebView;
    if (paramSelectionWebView != null)
      this.cloudBookMarkWebView = paramSelectionWebView;
    this.mHandler = paramHandler;
    this.browserManager = BrowserActionManager.getInstance();
  }

  final String replaceMoreHttp(String paramString)
  {
    if (paramString.lastIndexOf("http://") > 0)
      if (paramString.indexOf("http://flv.yinyuetai.com") == 0)
        paramString = paramString.substring(paramString.lastIndexOf("http://"), paramString.length());
    return paramString;
  }

  @JavascriptInterface
  public final void copyToClipboard(String paramString)
  {
    ((ClipboardManager)AppState.currentActivity.getSystemService("clipboard")).setText(paramString);
    // Shown with the long toast duration (1).
    Toast.makeText(AppState.currentActivity, "内容已保存在剪贴板中。", 1).show();
  }

  @JavascriptInterface
  public final void downLoadImportBookmark(String paramString, boolean paramBoolean)
  {
    // The cancel flag is cleared first, so an earlier cancel does not stop this download.
    this.browserManager.isDownloadCancelled = false;
    String str1 = "downLoadImportBookmark overrideFlag=" + paramBoolean;
    BrowserUtils.noOp();
    Handler localHandler = this.downloadImportBookmarkHandler;
    localHandler.sendEmptyMessage(8);
    // Any old download file is removed, so the import reads only what this request writes.
    File localFile = new File(FileStorage.internalBookmarkDir + "tempBookmarkFile_download.html");
    if (localFile.exists())
      localFile.delete();
    // overrideFlag is handed on to the callback that runs when the download finishes.
    DownloadImportCallback localDownloadImportCallback = new DownloadImportCallback(this, paramBoolean);
    // The task is kept on the BrowserActionManager singleton, where other code can reach the
    // download that is running.
    BrowserActionManager.getInstance().downloadTask = DownloadTaskManager.createGetRequest(localDownloadImportCallback, paramString, FileStorage.internalBookmarkDir, "tempBookmarkFile_download.html");
  }

  @JavascriptInterface
  public final void exportUploadBookmark(String paramString)
  {
    // The target URL is stored in AppState before the sync starts, so the upload step can read it
    // from there.
    AppState.cloudUploadUrl = paramString;
    this.mHandler.sendEmptyMessage(7);
    this.browserManager.isUploadCancelled = false;
    BookmarkManager localBookmarkManager = this.bookmarkManager;
    WebView localWebView = this.cloudBookMarkWebView;
    // BookmarkManager must hold the current WebView before startSync runs.
    localBookmarkManager.webView = localWebView;
    this.bookmarkManager.startSync(null, "tempBookmarkFile_upload.html", this.mHandler);
  }

  @JavascriptInterface
  public final int getBookmarkTotalNum()
  {
    return this.bookmarkManager.countBookmarks();
  }

  @JavascriptInterface
  public final String getSessionId()
  {
    ConfigPrefs.getInstance();
    // Returns the saved "sid" preference; when none is saved the default "cook" is returned.
    return ConfigPrefs.getString("sid", "cook");
  }

  @JavascriptInterface
  public final String getUsername()
  {
    // An empty string is returned when there is no AccountManager, no account of that type, or the
    // account text does not have the expected form.
    String str1 = "";
    AccountManager localAccountManager = AccountManager.get(AppState.currentActivity);
    if (localAccountManager != null)
    {
      Account[] arrayOfAccount = localAccountManager.getAccountsByType("com.huawei.cloud");
      if ((arrayOfAccount != null) && (1 <= arrayOfAccount.length))
      {
        // the name is read from the text form "Account {name=..., type=...}"
        String str2 = arrayOfAccount[0].toString().trim();
        if (str2.startsWith("Account {name="))
        {
          int i = str2.indexOf(',');
          if (-1 != i)
            str1 = str2.substring(14, i);
        }
      }
    }
    return str1;
  }

  @JavascriptInterface
  public final void keepContact(String paramString)
  {
    // Opens the system screen for adding a contact, with the phone number filled in.
    Intent localIntent = new Intent("android.intent.action.INSERT", ContactsContract.Contacts.CONTENT_URI);
    localIntent.putExtra("phone", paramString);
    AppState.currentActivity.startActivity(localIntent);
  }

  @JavascriptInterface
  public final void onVideoDetected(String paramString1, String paramString2)
  {
    // Both strings are handed to JsObjectLoadTask, which runs on mHandler's thread.
    this.mHandler.post(new JsObjectLoadTask(this, paramString1, paramString2));
  }

  @JavascriptInterface
  public final void ringUp(String paramString)
  {
    try
    {
      // A null AppState.currentActivity ends in the caught NullPointerException, and then no
      // screen is opened.
      Intent localIntent = new Intent("android.intent.action.DIAL", Uri.parse("tel:" + paramString));
      AppState.currentActivity.startActivity(localIntent);
    }
    catch (NullPointerException localNullPointerException)
    {
      localNullPointerException.printStackTrace();
    }
  }

  @JavascriptInterface
  public final void selectFile()
  {
    this.mHandler.post(new UiRefreshTask(this));
  }

  @JavascriptInterface
  public final void selectFileByCamera()
  {
    this.mHandler.post(new UiResumeTask(this));
  }

  @JavascriptInterface
  public final void sendMessageByContent(String paramString)
  {
    // The SMS screen opens with the body filled in and no recipient.
    Intent localIntent = new Intent("android.intent.action.SENDTO", Uri.parse("smsto:"));
    localIntent.putExtra("sms_body", paramString);
    AppState.currentActivity.startActivity(localIntent);
  }

  @JavascriptInterface
  public final void sendMessageByNumber(String paramString)
  {
    try
    {
      Intent localIntent = new Intent("android.intent.action.SENDTO", Uri.parse("smsto:" + paramString));
      AppState.currentActivity.startActivity(localIntent);
    }
    catch (NullPointerException localNullPointerException)
    {
      localNullPointerException.printStackTrace();
    }
  }

  @JavascriptInterface
  public final void showNotification(String paramString)
  {
    // Uses the short toast duration (0).
    Toast.makeText(AppState.currentActivity, paramString, 0).show();
  }

  @JavascriptInterface
  public final void startC2DMService()
  {
    try
    {
      // isCloudPlusEnabled picks which of the two push services is started. startService returns
      // null when no matching service is found, and a SecurityException when starting it is not
      // allowed; both outcomes are only logged.
      if (AppState.isCloudPlusEnabled)
      {
        Intent localIntent2 = new Intent(AppState.currentActivity, CloudPlusService.class);
        ComponentName localComponentName2 = AppState.currentActivity.startService(localIntent2);
        if (localComponentName2 != null)
        {
          String str3 = "Start the HW C2DM client service [" + localComponentName2.toString() + "] successfully.";
          BrowserUtils.noOp();
        }
        else
        {
          BrowserUtils.noOp();
        }
      }
      else
      {
        Intent localIntent1 = new Intent(AppState.currentActivity, TiantianCloudService.class);
        ComponentName localComponentName1 = AppState.currentActivity.startService(localIntent1);
        if (localComponentName1 != null)
        {
          String str4 = "Start the C2DM client service [" + localComponentName1.toString() + "] successfully.";
          BrowserUtils.noOp();
        }
        else
        {
          BrowserUtils.noOp();
        }
      }
    }
    catch (SecurityException localSecurityException)
    {
      String str6 = "Start the C2DM client service failed, catch a exception : " + localSecurityException.getMessage();
      BrowserUtils.noOp();
    }
  }

  @JavascriptInterface
  public final void startC2DMService(String paramString)
  {
    try
    {
      Intent localIntent;
      if (AppState.isCloudPlusEnabled)
        localIntent = new Intent(AppState.currentActivity, CloudPlusService.class);
      else
        localIntent = new Intent(AppState.currentActivity, TiantianCloudService.class);
      // Same choice of service as the no-argument version, but the login name is also sent as the
      // LOGIN_USERNAME extra.
      localIntent.putExtra("LOGIN_USERNAME", paramString);
      ComponentName localComponentName = AppState.currentActivity.startService(localIntent);
      if (localComponentName != null)
      {
        String str3 = "Start the C2DM client service [" + localComponentName.toString() + "] successfully.";
        BrowserUtils.noOp();
      }
      else
      {
        BrowserUtils.noOp();
      }
    }
    catch (SecurityException localSecurityException)
    {
      String str5 = "Start the C2DM client service failed, catch a exception: " + localSecurityException.getMessage();
      BrowserUtils.noOp();
    }
  }

  @JavascriptInterface
  public final void stopC2DMService()
  {
    Resources localResources = AppState.currentActivity.getResources();
    // The service is stopped only when the user taps OK, through StopCloudServiceListener; Cancel
    // has no listener and just closes the dialog.
    AlertDialog localAlertDialog = new AlertDialog.Builder(AppState.currentActivity).setTitle(localResources.getString(R.string.close_cloud_across_title)).setMessage(localResources.getString(R.string.close_cloud_across_tip)).setPositiveButton(R.string.ok, new StopCloudServiceListener(this)).setNegativeButton(R.string.cancel, null).create();
    DialogUtils.configureAlertDialog(localAlertDialog);
    localAlertDialog.show();
  }

  @JavascriptInterface
  public final void uploadfile(String paramString1, String paramString2)
  {
    // A null or empty first argument is ignored, and nothing is posted.
    if ((paramString1 != null) && (!paramString1.equals("")))
      this.mHandler.post(new BookmarkPageOpener(this, paramString1, paramString2));
  }

  @JavascriptInterface
  public final void uploadfilebycamera(String paramString1, String paramString2)
  {
    // Same guard as uploadfile, but this posts the camera variant of the opener task.
    if ((paramString1 != null) && (!paramString1.equals("")))
      this.mHandler.post(new BookmarkPageOpenerSecond(this, paramString1, paramString2));
  }
}
