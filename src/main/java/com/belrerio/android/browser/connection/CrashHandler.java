/*
 * Catches any exception that no thread handled, records it and ends the process. Constructing the
 * single instance installs it as the default uncaught-exception handler. On a crash it stops a
 * cloud service, pauses running downloads and builds an error record with device and network
 * details. It writes that record to a private file and sends it as a report request, then sleeps
 * 300 ms and kills the process.
 */
package com.belrerio.android.browser.connection;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.belrerio.android.browser.appcontext.AppState;
import com.belrerio.android.browser.c2dm.CloudPlusService;
import com.belrerio.android.browser.c2dm.TiantianCloudService;
import com.belrerio.android.browser.manager.session.DownloadQueue;
import com.belrerio.android.browser.module.ErrorRecord;
import com.belrerio.android.browser.service.request.ErrorReportRequest;
import com.belrerio.android.browser.service.storage.FileStorage;
import com.belrerio.android.browser.service.storage.FileStore;
import com.belrerio.android.browser.util.BrowserUtils;

import java.io.PrintWriter;
import java.io.StringWriter;

public final class CrashHandler implements Thread.UncaughtExceptionHandler {
    private PendingIntent restartIntent;
    private Context appContext;
    private FileStore logStore;
    private Thread.UncaughtExceptionHandler defaultHandler;
    private static CrashHandler sharedInstance = null;
    /**
     * Empty until the first getInstance call, which points it at errorLog.serialize inside the
     * app's private errorLog directory.
     */
    public static String errorLogPath = "";
    
    private CrashHandler(Activity activity) {
        appContext = activity.getApplicationContext();
        // Context.getDir creates the directory when it is missing; mode 0 makes it private to the
        // app.
        errorLogPath = appContext.getDir("errorLog", 0).getAbsolutePath() + "/errorLog.serialize";
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
        restartIntent = PendingIntent.getActivity(appContext, 0, new Intent(activity.getIntent()), PendingIntent.FLAG_CANCEL_CURRENT);
        logStore = new FileStore();
    }

    /**
     * Only the first call's activity matters; later calls return the same instance and ignore
     * their argument.
     */
    public static CrashHandler getInstance(Activity activity) {
        if (sharedInstance == null) {
            sharedInstance = new CrashHandler(activity);
        }
        return sharedInstance;
    }

    /**
     * Does nothing for a null throwable and returns true either way.
     */
    private boolean handleCrash(Throwable throwable) {
        if (throwable != null) {
            formatStackTrace(throwable);
            try {
                // Stops CloudPlusService when that feature is on and TiantianCloudService
                // otherwise. A SecurityException from stopService is caught, so the report is
                // still built.
                if (AppState.isCloudPlusEnabled) {
                    if (appContext.stopService(new Intent(appContext, CloudPlusService.class))) {
                        BrowserUtils.noOp();
                    } else {
                        BrowserUtils.noOp();
                    }
                } else if (appContext.stopService(new Intent(appContext, TiantianCloudService.class))) {
                    BrowserUtils.noOp();
                } else {
                    BrowserUtils.noOp();
                }
            } catch (SecurityException se) {
                String errMsg = "Stop the C2DM client service failed, catch a exception : " + se.getMessage();
                BrowserUtils.noOp();
            }
            if (DownloadQueue.getInstance().hasDownloading()) {
                DownloadQueue.getInstance().pauseAll2();
            }
            ErrorRecord record = new ErrorRecord();
            record.time = System.currentTimeMillis();
            record.model = Build.MODEL;
            record.platform = "adr";
            record.appVersion = (String) FileStorage.loadSystemMap().get("versionname");
            record.error = formatStackTrace(throwable);
            record.deviceCode = (String) FileStorage.loadSystemMap().get("dc");
            NetworkInfo activeNetwork = ((ConnectivityManager) appContext.getSystemService("connectivity")).getActiveNetworkInfo();
            // Gives 1 only when the active network reports the type name WIFI; mobile data and no
            // connection both give 0.
            record.networkType = activeNetwork != null && "WIFI".equals(activeNetwork.getTypeName()) ? 1 : 0;
            record.osVersion = String.valueOf(Build.VERSION.SDK_INT);
            TelephonyManager tm = (TelephonyManager) appContext.getSystemService("phone");
            // Uses the Wi-Fi MAC address when the telephony device id is null.
            record.imei = tm.getDeviceId() == null ? BrowserUtils.getWifiMacAddress(appContext) : tm.getDeviceId();
            // Writes the record to disk before the request is sent, so the stored copy does not
            // depend on the request's outcome.
            logStore.saveObject(record, "errorLog", "/errorLog.serialize");
            ConnectionHandler handler = new ConnectionHandler();
            ErrorReportRequest request = new ErrorReportRequest(record, handler);
            request.send();
        }
        return true;
    }

    /**
     * Prints each throwable in the cause chain in turn. printStackTrace already includes Caused by
     * sections, so for A caused by B the text holds A with B below it, then B again on its own.
     */
    private static String formatStackTrace(Throwable throwable) {
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        do {
            throwable.printStackTrace(pw);
            throwable = throwable.getCause();
        } while (throwable != null);
        return sw.toString();
    }

    @Override
    public final void uncaughtException(Thread thread, Throwable throwable) {
        // Any exception from handleCrash, such as a failed cast of a stored value, is caught here,
        // so the process is still killed below.
        try {
            handleCrash(throwable);
        } catch (Throwable t) {
            t.printStackTrace();
        }
        try {
            Thread.sleep(300L);
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(1);
        } catch (InterruptedException ie) {
            ie.printStackTrace();
        } finally {
            restartIntent.cancel();
        }
    }
}
