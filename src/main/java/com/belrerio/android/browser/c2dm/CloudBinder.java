/*
 * Binder that keeps the CloudPlusService it was built with in its package-visible service field.
 */
package com.belrerio.android.browser.c2dm;

import android.os.Binder;

public final class CloudBinder extends Binder {
	final CloudPlusService service;
	
	public CloudBinder(CloudPlusService outerService) {
		super();
		
		this.service = outerService;
	}
}
