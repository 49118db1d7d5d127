/*
 * Binder that keeps the TiantianCloudService it was built with in its package-visible service
 * field.
 */
package com.belrerio.android.browser.c2dm;

import android.os.Binder;

public final class TiantianCloudBinder extends Binder {
	final TiantianCloudService service;
	
	public TiantianCloudBinder(TiantianCloudService outerService) {
		super();
		
		this.service = outerService;
	}
}
