/*
 * Asks the server for user-agent entries. toJson wraps the current version name, and send posts it
 * to the user-agent URL with request code 11116. onResponse stores any returned entries in
 * ConfigPrefs before signalling the Handler. The Handler gets 222 when "um" is 1, 229 for other
 * "um" values, 230 on error and 233 on failure.
 */
package com.belrerio.android.browser.service.request;

import android.content.Context;
import android.os.Handler;

import com.belrerio.android.browser.appcontext.AppState;
import com.belrerio.android.browser.manager.ConfigPrefs;
import com.belrerio.android.browser.manager.endpoints.ConfigManager;
import com.belrerio.android.browser.util.BrowserUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class UserAgentRequest2 implements RequestCallback {
	private Context context;
	private Handler handler;
	private int requestCode;
	private String versionName;

	public UserAgentRequest2(Context context, String versionName, Handler handler) {
		super();
		this.context = null;
		this.handler = null;
		this.requestCode = 0;
		this.context = context;
		this.versionName = versionName;
		this.handler = handler;
		this.requestCode = 11116;
	}

	public final JSONObject toJson() throws JSONException {
		JSONObject req = new JSONObject();
		req.put("vn", this.versionName);
		
		return req;
	}

	@Override
	public final void onResponse(int arg0, int arg1, int arg2, Object object) {
		// arg1 must equal 11116 and the object must be exactly a JSONObject; a null
		// AppState.currentActivity also drops the reply.
		if (object.getClass() == JSONObject.class && arg1 == 11116) {
			JSONObject response = (JSONObject) object;
			if (response != null && AppState.currentActivity != null && response.keys() != null) {
				// A JSONException from any missing or mistyped key, including "vn" which is read
				// first, stops processing with no handler message.
				try {
					String versionNname = response.getString("vn");
					if (response.getInt("um") == 1) {
						JSONArray content = response.getJSONArray("content");
						int length = content.length();
						StringBuffer userAgent = new StringBuffer();
						if (length > 0) {
							// Entries are joined as n, "itemValueSplit", ua, with "itemSplit"
							// between entries, so [{n:"A",ua:"x"},{n:"B",ua:"y"}] becomes
							// "AitemValueSplitxitemSplitBitemValueSplity".
							for (int i = 0; i < length; ++i) {
								JSONObject item = content.getJSONObject(i);
								if (i > 0) {
									userAgent.append("itemSplit");
								}
								userAgent.append((String)item.get("n")).append("itemValueSplit").append((String)item.get("ua"));
							}
							// The list and version are saved only when content is non-empty; an
							// empty list keeps the stored values but still sends 222.
							ConfigPrefs.getInstance();
							ConfigPrefs.setString("ua", userAgent.toString());
							
							ConfigPrefs.getInstance();
							ConfigPrefs.setString("useragent_vn", versionNname);
						}
						this.handler.sendMessage(this.handler.obtainMessage(222, (Object)null));
					} else {
						this.handler.sendMessage(this.handler.obtainMessage(229, (Object)null));
					}
				} catch (JSONException e) {
					e.toString();
					BrowserUtils.noOp();
				}
			}
		}
	}

	@Override
	public final void onError(int arg0, String arg1) {
		if (this.handler != null) {
			this.handler.sendMessage(this.handler.obtainMessage(230, arg0, 0, arg1));
		}
	}

	@Override
	public final void onFailure(int arg0, String arg1) {
		if (this.handler != null) {
			this.handler.sendMessage(this.handler.obtainMessage(233, arg0, 0, arg1));
		}
	}

	public final void send(JSONObject req) {
		HttpTask request = new HttpTask(ConfigManager.getInstance().userAgentUrl, this, this.requestCode, 20000);
		request.setPostData(req.toString());
		RequestManager.getInstance().add(request);
	}
}
