/*
 * Sends a user agent update request off the UI thread, carrying the stored list version and the
 * manager's update handler.
 */
package com.belrerio.android.browser.manager;

import android.content.Context;
import android.os.Handler;

import org.json.JSONException;

import com.belrerio.android.browser.service.request.UserAgentRequest2;
import com.belrerio.android.browser.util.BrowserUtils;

final class UserAgentUpdateThread extends Thread {

	final SettingManager manager;

    UserAgentUpdateThread(final SettingManager settingmanager){
            super();
            manager = settingmanager;
    }

    @Override
    public void run() {
    	Context context = manager.context;
    	ConfigPrefs configPrefs = manager.configPrefs;
		// Falls back to "00000" when no version has been stored.
		String _version = ConfigPrefs.getString("useragent_vn", "00000");
		Handler handler = manager.updateHandler;
		UserAgentRequest2 uAgentRequest = new UserAgentRequest2(context, _version, handler);
		try {
			// On JSONException the thread posts no message itself and simply ends.
			uAgentRequest.send(uAgentRequest.toJson());
		} catch (JSONException e) {
			e.toString();
			BrowserUtils.noOp();
		}
    }
}
