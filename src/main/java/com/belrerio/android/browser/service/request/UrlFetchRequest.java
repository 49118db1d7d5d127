package com.belrerio.android.browser.service.request;

import com.belrerio.android.browser.manager.QuickLinkManager;
import com.belrerio.android.browser.manager.endpoints.ConfigManager;

/**
 * Looks up a logo for a URL and stores it in QuickLinkManager. Errors and failures are ignored.
 */
public final class UrlFetchRequest implements RequestCallback {

	private String url;

	public UrlFetchRequest() {
	}
	public UrlFetchRequest(String url) {
		this.url = url;
	}
	
	public final void send() {
		// A null or empty URL sends nothing.
		if (this.url == null || "".equals(this.url)) {
			return;
		}
		
		// The url is appended as given, without encoding, so it must already be safe inside a
		// query string.
		String urlFetchConfUrl = ConfigManager.getInstance().quicklinkLogoUrl + "?url="+this.url;
		HttpTask task = new HttpTask(this, urlFetchConfUrl);
		RequestManager.getInstance().add(task);
	}
	
	@Override
	public final void onError(int errorcod, String message) {
		
	}


	@Override
	public final void onFailure(int errorcod, String message) {
		
	}
	
	@Override
	public final void onResponse(int callbackType, int requestHandle, int statusCode, Object data) {
		switch (callbackType){
			case 1120:
				// Only callback type 1120 carries the logo, and text that is blank after trimming
				// is not stored.
				String rtLogo = data.toString().trim();
				if(rtLogo != null && !"".equals(rtLogo)){
					QuickLinkManager.getInstance().setLogo(this.url,rtLogo);
				}
				break;
		}
	}

}
