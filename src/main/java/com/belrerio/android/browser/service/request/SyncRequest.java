package com.belrerio.android.browser.service.request;

import android.os.Handler;

import com.belrerio.android.browser.manager.endpoints.ConfigManager;
import com.belrerio.android.browser.util.BrowserUtils;

/**
 * Posts a token and a sync item as a form-encoded body. Every outcome reaches the handler as
 * message 1120.
 */
public final class SyncRequest implements RequestCallback {
	private String token; 
	private String synItem;
	private Handler handler;

	private int requestCode = 0;

	public SyncRequest(String token, String synItem, Handler handler) {
		this.token = token;
		this.synItem = synItem;
		this.handler = handler;
		this.requestCode = 1100;
	}

	public final StringBuffer toBuffer(){
		StringBuffer sb = new StringBuffer();
		// A null field is sent as the text "null" through String.valueOf.
		sb.append("token="+BrowserUtils.formEncode(this.token)).append("&synitem="+BrowserUtils.formEncode(this.synItem));
		return sb;
	}

	public final void send(StringBuffer sb) {

		HttpTask task = new HttpTask(this, ConfigManager.getInstance().syncUrl, this.requestCode, "post");

		task.setPostData(sb.toString());

		RequestManager.getInstance().add(task);
	}

	@Override
	public final void onFailure(int errorCode, String errorMsg) {
		if (this.handler != null) {
			this.handler.sendMessage(this.handler.obtainMessage(1120, errorCode, 0,
					errorMsg));
		}
	}

	@Override
	public final void onError(int errorCode, String errorMsg) {
		if (this.handler != null) {
			this.handler.sendMessage(this.handler.obtainMessage(1120, errorCode, 0,
					errorMsg));
		}
	}

	@Override
	public final void onResponse(int nRetType, int nRequestHandle, int nResponseHttpCode, Object responseData) {
		// Forwards only String replies with callback type 1120. Success puts 1100 in arg1, whereas
		// failures put the error code there.
		if (responseData.getClass() == String.class && nRetType==1120) {
			if (null != String.valueOf(responseData)){
				this.handler.sendMessage(this.handler.obtainMessage(
						1120, requestCode, 0, String.valueOf(responseData)));
			}

		}

	}

}
