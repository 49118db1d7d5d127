/*
 * Handles reply messages for a BrowserBaseActivity, chosen by msg.what. For what 1110 it stores
 * the JSON reply in AppState.configJson and opens CheckUpdateActivity when "um" is "1". In the
 * other 1110 cases, and for every other what, it dismisses any progress dialog, shows an error
 * toast and sends a BrowserActivity back home.
 */
package com.belrerio.android.browser.connection;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.belrerio.android.browser.R;
import com.belrerio.android.browser.appcontext.AppState;
import com.belrerio.android.browser.ui.BrowserBaseActivity;
import com.belrerio.android.browser.ui.browser.BrowserActivity;
import com.belrerio.android.browser.ui.help.CheckUpdateActivity;

import org.json.JSONException;
import org.json.JSONObject;

public final class VersionCheckHandler extends Handler {
	private BrowserBaseActivity activity = null;

	public VersionCheckHandler(BrowserBaseActivity activity) {
		super();
		this.activity = activity;
	}

	/**
	 * Only a BrowserActivity is sent home; any other BrowserBaseActivity stays where it is.
	 */
	private void returnToHome() {
		if (this.activity instanceof BrowserActivity) {
			final BrowserActivity browserActivity = (BrowserActivity) activity;
			browserActivity.showHome(true);
		}
	}
	
	@Override
	public void handleMessage(Message msgReply) {
		switch (msgReply.what) {
			// reply carrying the server's version info
			case 1110: {
				// Expects obj to hold a JSONObject; it is stored globally before "um" is read, so
				// even a reply without "um" replaces configJson.
				final JSONObject jsonObject = (JSONObject) msgReply.obj;
				AppState.configJson = jsonObject;
				try {
					// getString throws JSONException when "um" is absent; that case and any value
					// other than "1" both end in the server_not_version toast and the return home.
					if (jsonObject.getString("um").equals("1")) {
						final Intent checkUpdateIntent = new Intent();
						Bundle mBundle = new Bundle();
						mBundle.putBoolean("versionnotcompatible", true);
						checkUpdateIntent.putExtras(mBundle);
						checkUpdateIntent
								.setClass(
										activity,
										CheckUpdateActivity.class);
						activity.startActivity(checkUpdateIntent);
					} else {
						Toast.makeText(
								activity,
								R.string.server_not_version,
								Toast.LENGTH_LONG).show();
						// Nulling the field after dismissing lets later messages skip a second
						// dismiss.
						if (null != activity.progressDialog) {
							activity.progressDialog.dismiss();
							activity.progressDialog = null;
						}
						returnToHome();
					}
				} catch (JSONException e) {
					Toast.makeText(activity,
							R.string.server_not_version,
							Toast.LENGTH_LONG)
							.show();
					if (null != activity.progressDialog) {
						activity.progressDialog.dismiss();
						activity.progressDialog = null;
					}
					returnToHome();
				}
			}
			break;
			case 1113:
			case 1117: {
				if (null != activity.progressDialog) {
					activity.progressDialog.dismiss();
					activity.progressDialog = null;
				}
				Toast.makeText(activity,
						R.string.server_not_usering, Toast.LENGTH_LONG)
						.show();
				returnToHome();
			}
			break;
			// Any other what value is handled exactly like 1113 and 1117.
			default: {
				if (null != activity.progressDialog) {
					activity.progressDialog.dismiss();
					activity.progressDialog = null;
				}
				Toast.makeText(activity,
						R.string.server_not_usering, Toast.LENGTH_LONG)
						.show();
				returnToHome();
			}
			break;
		}
	}
}
