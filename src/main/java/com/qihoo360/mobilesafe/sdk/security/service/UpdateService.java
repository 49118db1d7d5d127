package com.qihoo360.mobilesafe.sdk.security.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.qihoo360.mobilesafe.sdk.security.DebugLog;
import com.qihoo360.mobilesafe.sdk.security.engine.SecurityLog;
import com.qihoo360.mobilesafe.sdk.security.engine.Updater;

/**
 * Runs an Updater for as long as the service lives. Binding is not supported.
 */
public class UpdateService extends Service {
	private Updater updater = null;

	public IBinder onBind(Intent paramIntent) {
		return null;
	}

	public void onCreate() {
		SecurityLog.trace();
		super.onCreate();
		this.updater = new Updater(this);
	}

	public void onDestroy() {
		SecurityLog.trace();
		// updater is used without a null check, so this relies on onCreate having run.
		this.updater.stop();
		this.updater = null;
		super.onDestroy();
	}

	public void onLowMemory() {
		SecurityLog.trace();
		super.onLowMemory();
	}

	public void onStart(Intent paramIntent, int paramInt) {
		DebugLog.log("UpdateService onStart()");
		super.onStart(paramIntent, paramInt);
		Updater localUpdater = this.updater;
		boolean bool = paramIntent == null
				|| paramIntent.getBooleanExtra("extra_silent", true);
		localUpdater.start();
	}
}
