package com.belrerio.android.browser.service.request;

import android.os.Handler;

import com.belrerio.android.browser.manager.endpoints.ConfigManager;

import org.json.JSONObject;

/**
 * Fetches the config and forwards both replies and failures to the handler as message 1110.
 */
public final class ConfigRequest implements RequestCallback {

	private boolean enabled;

	private Handler handler = null;
	private int requestCode = 0;

	public ConfigRequest(boolean enabled, Handler mHandler) {
		
		this.enabled = enabled;
		this.handler = mHandler;
		this.requestCode = 101;
	}

	public final void send() {
		// enabled is passed to ConfigManager.getInstance(boolean) before configUrl is read.
		HttpTask task = new HttpTask(ConfigManager.getInstance(this.enabled).configUrl, this,
				this.requestCode, 20000);
		RequestManager.getInstance().add(task);
	}

	@Override
	public final void onFailure(int errorCode, String errorMsg) {
		if (this.handler != null) {
			// Failures share message 1110 with success. Here arg1 is the error code and obj is a
			// String, while success sends arg1 101 and a JSONObject.
			this.handler
					.sendMessage(this.handler.obtainMessage(
							1110, errorCode, 0, errorMsg));
		}
	}

	@Override
	public final void onError(int errorCode, String errorMsg) {
		if (this.handler != null) {
			this.handler
					.sendMessage(this.handler.obtainMessage(
							1110, errorCode, 0, errorMsg));
		}

	}

	@Override
	public final void onResponse(int nRetType, int nRequestHandle,
			int nResponseHttpCode, Object responseData) {
		// A reply that is not exactly a JSONObject sends nothing.
		if (responseData.getClass() == JSONObject.class){
			this.handler
					.sendMessage(this.handler
							.obtainMessage(
									1110,
									requestCode, 0,
									(JSONObject)responseData));
			return;
		}

	}

}
