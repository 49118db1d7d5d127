/*
 * Chooses how a page is fetched and starts a WebRequest for it. load combines the per-call
 * startMode with the loadMode stored earlier by setLoadMode to pick a JSON service address (or
 * none) and whether the request is answered locally without network. It then hands the listener
 * registered through setListener to the new request. RequestHandler calls stop when any result
 * arrives, which clears running, while cancel and release act only on the most recent request.
 */
package com.belrerio.android.browser.service.loader;

import com.belrerio.android.browser.manager.endpoints.ConfigManager;
import com.belrerio.android.browser.module.SelectionWebView;
import com.belrerio.android.browser.service.request.WebRequest;
import com.belrerio.android.browser.util.BrowserUtils;

/**
 * download service for page and image
 * 
 */
public final class PageLoader {

	/**
	 * load mode
	 */
	private int loadMode;

	/**
	 * request
	 */
	private WebRequest request = null;

	/**
	 * callback
	 */
	private LoadListener listener = null;

	/**
	 * flag is running
	 */
	private boolean running = false;

	public final void setLoadMode(int mode) {
		loadMode = mode;
	}

	/**
	 * load the specify url
	 * 
	 * @param v
	 * @param url
	 * @param startMode
	 * @param postData
	 */
	public final void load(SelectionWebView v, String url, int startMode,
			String postData) {
		String jsonExtractionAddress = null;
		boolean local = true;
		running = true;

		if (!BrowserUtils.matchesFlags(4, startMode)
				&& !BrowserUtils.matchesFlags(32, startMode) && startMode == 0) {
		}

		// Example: startMode 0 with loadMode 0 leaves address null and local true, so
		// WebRequest.start(true) posts an empty DataRecord with no network call; startMode 1 with
		// loadMode 0 picks readingModelUrl and goes remote.
		String address;
		if (BrowserUtils.matchesFlags(1, startMode)
				&& !BrowserUtils.matchesFlags(4, loadMode)) {
			address = ConfigManager.getInstance().readingModelUrl;
			local = false;
		} else if (BrowserUtils.matchesFlags(1, loadMode)) {
			address = ConfigManager.getInstance().fallbackUrl;
			local = false;
		} else {
			if (BrowserUtils.matchesFlags(2, loadMode)) {
				local = false;
			} else if (BrowserUtils.matchesFlags(4, loadMode)) {
				local = false;
			}
			address = null;
		}

		// Flag 64 forces a remote request but leaves jsonExtractionAddress null, so WebRequest
		// fetches url directly instead of going through a service address.
		if (BrowserUtils.matchesFlags(64, startMode)) {
			local = false;
		} else {
			jsonExtractionAddress = address;
		}
		request = new WebRequest(url, jsonExtractionAddress, v,
				listener, startMode, loadMode);

		if (postData != null) {
			request.setPostData(postData);
		}

		request.start(local);
	}

	/**
	 * set download listener
	 * 
	 * @param listener
	 *            callback interface
	 */
	public final void setListener(LoadListener listener) {
		// Only the first non-null listener is kept, and load copies it into each WebRequest, so it
		// must be set before load.
		if (this.listener == null)
			this.listener = listener;
	}

	/**
	 * returns is it running or not
	 * 
	 * @return boolean, true/running false/doesn't
	 */
	public final boolean isRunning() {
		return running;
	}

	/**
	 * stop download only
	 */
	public final void stop() {
		// Clears the flag only; the running HttpTask is not touched.
		running = false;
	}

	/**
	 * cancel all the request
	 */
	public final void cancel() {
		if (request != null) {
			request.cancel();
		}
	}

	/**
	 * release all data
	 */
	public final void release() {
		if (request != null) {
			request.release();
		}
	}

}
