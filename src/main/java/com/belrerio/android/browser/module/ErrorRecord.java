/*
 * Plain serializable record of one crash and the device it happened on.
 */
package com.belrerio.android.browser.module;

import java.io.Serializable;

/**
 * One crash, saved by CrashHandler (errorLog.serialize) and sent by ErrorReportRequest.
 */
public class ErrorRecord implements Serializable {
	/**
	 * Fixed so records saved earlier still deserialize after compatible changes to the class.
	 */
	private static final long serialVersionUID = 1L;

	public long time;
	public String model, platform, appVersion, error, deviceCode, imei, osVersion, apiLevel;
	public int networkType, deviceModelId;
}
