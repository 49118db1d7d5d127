package com.belrerio.android.browser.service.request;

import org.apache.http.HttpResponse;

/**
 * The HTTP process interface for HttpTask
 * 
 */
public abstract class ResponseHandler implements RequestCallback {

	/**
	 * handle the response for HttpTask
	 * 
	 * @param res
	 *            http response
	 */
	public abstract boolean handleResponse(HttpResponse res);

}
