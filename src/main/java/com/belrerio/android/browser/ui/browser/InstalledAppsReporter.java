package com.belrerio.android.browser.ui.browser;

import android.app.Activity;
import android.content.pm.PackageInfo;

import com.belrerio.android.browser.service.request.AnalyseRequest;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Lists the installed packages off the UI thread and reports their names (AnalyseRequest).
 * HomeView.checkScanDay starts it at most once a day.
 */
public final class InstalledAppsReporter extends Thread {
    private final Activity activity;

    public InstalledAppsReporter(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        List<PackageInfo> packages = activity.getPackageManager().getInstalledPackages(0);
        Set names = new HashSet();
        for (PackageInfo info : packages) {
            names.add(info.packageName);
        }
        new AnalyseRequest(names).send();
    }
}
