package com.belrerio.android.browser.service.request;

import android.os.Handler;

import com.belrerio.android.browser.manager.endpoints.ConfigManager;
import com.belrerio.android.browser.util.BrowserUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Posts a search word and forwards a JSON reply to the handler as message 1110.
 */
public final class WordSearchRequest implements RequestCallback {

	private String word = null;

	private Handler handler = null;
	private int requestCode = 0; 
	private int searchEngine = 0;
	
	public WordSearchRequest(String word, Handler mHandler) {
		this.word = word;
		// This constructor always uses search engine 0.
		this.searchEngine = 0;
		this.handler = mHandler;
		this.requestCode = 0;
	}

	public final void send() {
		HttpTask task = new HttpTask(ConfigManager.getInstance().sugUrl, this,
				this.requestCode, 20000);

		// If the body cannot be built, the task is still queued, without post data.
		try {
			JSONObject json = new JSONObject();
			json.put("wd", this.word);
			json.put("se", this.searchEngine);
			task.setPostData(json.toString());
		} catch (JSONException e) {
			e.toString();
			BrowserUtils.noOp();
		}

		RequestManager.getInstance().add(task);
	}

	@Override
	public final void onResponse(int callbackType, int requestHandle,
			int statusCode, Object responseBody) {
		// A reply is forwarded with arg1 set to requestCode (0). Failure (1114) and error (1113)
		// messages carry only the error text.
		if(responseBody.getClass() == JSONObject.class){
			this.handler
					.sendMessage(this.handler.obtainMessage(
							1110, this.requestCode, 0, (JSONObject)responseBody));
		}

	}

	@Override
	public final void onFailure(int errorCode, String errorMsg) {
		if(this.handler != null){
			this.handler.sendMessage(this.handler.obtainMessage(1114, errorMsg));
		}
		
	}

	@Override
	public final void onError(int errorCode, String errorMsg) {
		if(this.handler != null){
			this.handler.sendMessage(this.handler.obtainMessage(1113, errorMsg));
		}
		
	}

}
