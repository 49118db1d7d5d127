package com.belrerio.android.browser.service.request;

import android.os.Handler;
import android.util.Log;

import com.belrerio.android.browser.manager.endpoints.ConfigManager;
import com.belrerio.android.browser.util.BrowserUtils;

/**
 * Posts a token and type form body that binds a phone or email, and forwards String replies as
 * what 1120.
 */
public final class BindAccountRequest implements RequestCallback {
	private String token;
	private String type;
	private String phone;
	private String email;
	private String auth;
	private Handler handler;
	private int requestCode;

	public BindAccountRequest(String token, String type, String phone, String auth, Handler handler) {
		super();
		this.handler = null;
		this.requestCode = 0;
		this.token = token;
		this.type = type;
		this.phone = phone;
		// The one address argument is the email for type "2".
		this.email = phone;
		this.auth = auth;
		this.handler = handler;
		this.requestCode = 102;
	}

	/**
	 * Type "1" adds phone, "2" adds email, "3" adds phone and auth, and any other type sends only
	 * token and type; the phone and email are form-encoded as UTF-8, e.g.
	 * "token=T&type=3&phone=P&auth=A".
	 */
	public final StringBuffer buildParams() {
		StringBuffer strbuffer = new StringBuffer();
		strbuffer.append("token=" + this.token);
		strbuffer.append("&" + "type" + "=" + this.type);
		if ("1".equals(this.type)) {
			strbuffer.append("&phone=" + BrowserUtils.formEncode(this.phone));
		} else if ("2".equals(this.type)) {
			strbuffer.append("&email=" + BrowserUtils.formEncode(this.email));
		} else if ("3".equals(this.type)) {
			strbuffer.append("&phone=" + BrowserUtils.formEncode(this.phone));
			strbuffer.append("&auth=" + this.auth);
		}

		return strbuffer;
	}


	@Override
	public final void onResponse(int arg0, int arg1, int arg2, Object object) {
		// Only String replies are forwarded, with request code 102 in arg1.
		if (object.getClass() == String.class) {
			this.handler.sendMessage(this.handler.obtainMessage(1120, this.requestCode, 0, String.valueOf(object)));
		}
	}

	@Override
	public final void onError(int arg0, String arg1) {
		// Errors and failures share what 1120 and put the error code in arg1 instead of 102.
		if(this.handler != null) {
			this.handler.sendMessage(this.handler.obtainMessage(1120, arg0, 0, arg1));
		}
	}

	@Override
	public final void onFailure(int arg0, String arg1) {
		if(this.handler != null) {
			this.handler.sendMessage(this.handler.obtainMessage(1120, arg0, 0, arg1));
		}
	}

	public final void send(StringBuffer buffer) {
		HttpTask request = new HttpTask(this, ConfigManager.getInstance().bindAccountUrl, this.requestCode, "post");
		// the body carries the token and auth code, so only its length is logged
		Log.e("BoundTelOrEmailJsonRequest", "req length = " + buffer.length());
		request.setPostData(buffer.toString());
		RequestManager.getInstance().add(request);
	}
}
