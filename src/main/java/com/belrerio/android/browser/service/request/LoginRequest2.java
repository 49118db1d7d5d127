/*
 * Logs a user in. login posts a form-encoded body with the user name and the prefix-encoded
 * password, and onResponse parses the query-string reply with UserDataManager. On success the
 * token becomes AppState.lastCookie and is sent to the Handler as what 2. On a server-side error
 * the cookie is cleared and a readable message is sent as what 3. Transport errors and failures
 * arrive as what 5000 and 1114. The no-argument constructor leaves context, credentials and
 * handler null, so login and onResponse rely on the four-argument constructor.
 */
package com.belrerio.android.browser.service.request;

import android.content.Context;
import android.os.Handler;

import com.belrerio.android.browser.R;
import com.belrerio.android.browser.appcontext.AppState;
import com.belrerio.android.browser.manager.UserDataManager;
import com.belrerio.android.browser.manager.endpoints.ConfigManager;
import com.belrerio.android.browser.util.BrowserUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Map;

public final class LoginRequest2 implements RequestCallback {
	private Context context;
	private String userName;
	private String password;
	private String encryptPrefix;
	private Handler handler;
	private int requestCode;

	public LoginRequest2() {
		super();
		this.handler = null;
		this.requestCode = 0;
		this.encryptPrefix = "TT01_";
	}

	public LoginRequest2(Context context, String userName, String password, Handler handler) {
		super();
		this.handler = null;
		this.requestCode = 0;
		this.encryptPrefix = "TT01_";
		this.context = context;
		this.userName = userName;
		this.password = password;
		this.handler = handler;
	}

	/**
	 * The password goes through encodeWithPrefix, and both values are form-encoded, e.g.
	 * "userName=<name>&password=<encoded>".
	 */
	private String buildBody() throws UnsupportedEncodingException {
		StringBuffer req = new StringBuffer();
		req.append("userName=").append(URLEncoder.encode(this.userName, "UTF-8"));
		req.append("&password=").append(URLEncoder.encode(BrowserUtils.encodeWithPrefix(this.encryptPrefix, this.password), "UTF-8"));

		return req.toString();
	}

	public final void login() {
		try {
			// This first build is discarded, so an encoding exception stops the method before any
			// task is created; the body is built again below for the request itself.
			this.buildBody().toString();
			BrowserUtils.noOp();
			HttpTask request = new HttpTask(this, ConfigManager.getInstance().loginUrl, this.requestCode, "post");
			try {
				request.setPostData(this.buildBody());
			} catch (UnsupportedEncodingException e) {
				e.toString();
				BrowserUtils.noOp();
			}
			RequestManager.getInstance().add(request);
		} catch (UnsupportedEncodingException e) {
			e.toString();
			BrowserUtils.noOp();
		}
	}

	@Override
	public final void onResponse(int arg0, int arg1, int arg2, Object object) {
		String callInfo = "what=" + arg0 + ",arg1=" + arg1 + ",arg2=" + arg2 + ",object=" + object.toString();
		BrowserUtils.noOp();
		String response = (String) object;
		int length = response.length();
		BrowserUtils.noOp();
		// An empty reply sends nothing to the handler.
		if (length != 0) {
			Map reqMap = UserDataManager.getInstance().parseQuery(response);
			String result = (String) reqMap.get("result");
			BrowserUtils.noOp();
			if (result != null) {
				// A result of "0" marks a failed login. The errorCode is looked up in
				// UserDataManager's message map, falling back to the login_error string when the
				// map has no entry.
				if (result.trim().equals("0")) {
					String errorDesc = (String) reqMap.get("errorDesc");
					String errorCode = (String) reqMap.get("errorCode");
					String errorMsg = UserDataManager.getInstance().getErrorMessages().get(errorCode) == null
							? this.context.getResources().getString(R.string.login_error)
							: (String) UserDataManager.getInstance().getErrorMessages().get(errorCode);
					AppState.lastCookie = "";
					BrowserUtils.noOp();
					this.handler.sendMessage(this.handler.obtainMessage(3, errorMsg));
				} else {
					String token = (String) reqMap.get("token");
					// Any result other than "0" counts as success, and the token, possibly null if
					// the reply lacks one, replaces AppState.lastCookie.
					AppState.lastCookie = token;
					try {
						if (reqMap.containsKey("dBankurl")) {
							AppState.cloudHomeUrl = URLDecoder
									.decode(URLDecoder.decode((String) reqMap.get("dBankurl"), "utf-8"), "utf-8");
						}
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					this.handler.sendMessage(this.handler.obtainMessage(2, token));
					BrowserUtils.noOp();
					BrowserUtils.noOp();
				}
				return;
			} else {
				// A reply without a result key is reported as the generic error string, as what 3.
				String errorMsg = this.context.getResources().getString(R.string.error);
				this.handler.sendMessage(this.handler.obtainMessage(3, errorMsg));
				return;
			}
		}
	}

	@Override
	public final void onError(int arg0, String arg1) {
		if (this.handler != null) {
			this.handler.sendMessage(this.handler.obtainMessage(5000, arg0, 0, arg1));
		}
	}

	@Override
	public final void onFailure(int arg0, String arg1) {
		if (this.handler != null) {
			this.handler.sendMessage(this.handler.obtainMessage(1114, arg0, 0, arg1));
		}
	}
}
