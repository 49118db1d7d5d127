/*
 * Points a WebView's settings at private app directories and turns on database, DOM storage, app
 * cache and geolocation support.
 */
package com.belrerio.android.browser.util;

import android.app.Activity;
import android.webkit.WebSettings;

public final class WebSettingsConfigurator {
	Activity activity = null;
	private String appCachePath = null;
	private String databasePath = null;
	private String geolocationPath = null;

	public WebSettingsConfigurator(Activity activity) {
		this.activity = activity;
	}

	public final void configure(WebSettings settings) {
		// getDir with mode 0 (MODE_PRIVATE) creates each directory if needed, so the paths exist
		// before the settings use them.
		appCachePath = activity.getDir("appcache", 0).getPath();
		databasePath = activity.getDir("databases", 0).getPath();
		geolocationPath = activity.getDir("geolocation", 0).getPath();
		// 开启数据库、localStorage和应用缓存
		settings.setDatabaseEnabled(true);
		settings.setDomStorageEnabled(true);
		settings.setAppCacheEnabled(true);
		 
		settings.setGeolocationEnabled(true);
		// Long.MAX_VALUE leaves the app cache effectively unbounded.
		settings.setAppCacheMaxSize(java.lang.Long.MAX_VALUE);

		settings.setAppCachePath(appCachePath);
		settings.setDatabasePath(databasePath);
		settings.setGeolocationDatabasePath(geolocationPath);
	}

}
