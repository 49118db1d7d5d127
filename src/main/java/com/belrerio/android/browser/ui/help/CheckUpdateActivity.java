/*
 * Runs the update check and shows its result. onCreate takes one of three paths from the intent
 * extras. A launch from BrowserActivity posts the cached AppState.configJson straight to the
 * handler as message 1110 with arg1 100. A "versionnotcompatible" launch fills the SDK-update page
 * directly from that JSON. A launch with no extras shows the checking layout and, after two
 * seconds, posts 100. UpdateMessageHandler makes every UI change, and the DownloadCallback methods
 * only turn download events into handler messages, so views are touched on the thread that created
 * the activity.
 */
package com.belrerio.android.browser.ui.help;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belrerio.android.browser.R;
import com.belrerio.android.browser.appcontext.AppState;
import com.belrerio.android.browser.manager.ConfigParser;
import com.belrerio.android.browser.manager.DownloadTaskManager;
import com.belrerio.android.browser.service.request.DownloadCallback;
import com.belrerio.android.browser.service.storage.FileStorage;
import com.belrerio.android.browser.ui.BrowserBaseActivity;
import com.belrerio.android.browser.ui.browser.BrowserActivity;
import com.belrerio.android.browser.ui.download.DownloadActivity;
import com.belrerio.android.browser.util.BrowserUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class CheckUpdateActivity extends BrowserBaseActivity implements
		View.OnClickListener, DownloadCallback {
	private RelativeLayout checkUpdateLayout;// 启动时的检查更新布局
	private RelativeLayout showUpdateLayout;// 检查更新成功页面布局

	RelativeLayout updateLayout;
	RelativeLayout updateTextLayout;
	private RelativeLayout bottomBackLayout;
	private RelativeLayout goBackLayout;
	private TextView titleText;
	private TextView currentVersionText;
	TextView newVersionText;
	TextView newIntroduceText;
	TextView functionText;
	TextView modifyText;
	TextView functionTitleText;
	TextView modifyTitle;
	private TextView currentText;
	private TextView newestText;
	TextView updateHitText;

	// 各种提示
	Toast updateErrorToast = null;
	/**
	 * onStop nulls these toasts, and the handler checks each one for null before showing it, so
	 * messages arriving after the screen stops display no toast.
	 */
	Toast downloadErrorToast = null;
	Toast downloadDoneToast = null;

	String downloadUrl;
	/**
	 * Filled by handler case 1117 from the download callback. Case 0 deletes this path and case 2
	 * installs from it, so it stays "" until a 1117 message arrives.
	 */
	String filePath = "";

	JSONObject updateJson = null;

	/**
	 * Produced by ConfigParser.parseUpdateInfo. The keys read here are "vid", "um", "t", "n", "m"
	 * and "dwn".
	 */
	HashMap updateInfo = null;

	private boolean sdkUpdate = false;// 标记是否sdk更新
	/**
	 * 1 after "um" parses to 1, which shows the new-version details; any other value shows the
	 * no-update text. onConfigurationChanged reapplies the strings that match it.
	 */
	int updateState = 0;// 存储更新状态

	/**
	 * Null means no progress dialog is showing; handler case 1 creates it on the first progress
	 * message. checkDialog is dismissed by handler cases 0 and 1, and by case 34 when its toast
	 * exists, without a null check, so it must be set before those messages arrive.
	 */
	ProgressDialog downloadDialog = null;
	ProgressDialog checkDialog = null;

	/**
	 * Set by the cancel button, by dismissing the download dialog and by cases 33 and 34. Case 0
	 * reads it to skip the error toast after a cancel, then resets it for the next download.
	 */
	boolean downloadCancelled = false;
	private Map appInfo = null;

	/**
	 * UpdateCancelListener and UpdateDismissListener call cancelRequest on this when it is
	 * non-null.
	 */
	DownloadTaskManager updateCallback = null;

	/**
	 * When true, leaving by back or by a back button opens HelpActivity before finishing.
	 */
	private boolean showHelpOnExit = false;

	Handler handler = new UpdateMessageHandler(this);

	/**
	 * The checking layout and the result layout are mutually exclusive; this switches to the
	 * result.
	 */
	final void showUpdatePage() {
		checkUpdateLayout.setVisibility(View.GONE);
		showUpdateLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * Cancel and pause both go to handler case 0, which dismisses the dialogs and deletes the
	 * partial file at filePath.
	 */
	public void cancelCallback() {
		handler.sendEmptyMessage(0);
	}

	/**
	 * It is possible to set the name we like for the downloaded file.
	 */
	public String changeFileName(String filePath) {
		return null;
	}

	public void onClick(View v) {
		// 下载
		if (v == updateLayout) {
			Intent intent = new Intent();
			Bundle bundle_ = new Bundle();
			// The URL is passed both through AppState.downloadLinkKey and through the extras. It
			// is the "dwn" value saved when the result page was filled.
			AppState.downloadLinkKey = downloadUrl;
			bundle_.putString("downloadUrl", downloadUrl);
			// The file name is derived from the URL itself by BrowserUtils.getFileName.
			bundle_.putString("filename", BrowserUtils.getFileName(downloadUrl));
			AppState.isReloading = true;
			intent.setClass(AppState.currentActivity, DownloadActivity.class);
			intent.putExtras(bundle_);
			// Started from AppState.currentActivity, which onCreate set to this activity, so
			// finishing right after does not cut the launch short.
			AppState.currentActivity.startActivity(intent);

			finish();
		}
		// 返回
		if (v == bottomBackLayout || v == goBackLayout) {
			if (showHelpOnExit) {
				Intent intent = new Intent();
				intent.setClass(this, HelpActivity.class);
				startActivity(intent);
			}
			finish();
		}

	}

	/**
	 * Reapplies the resource strings so they follow the new configuration. After one reapply,
	 * sdkUpdate is cleared, so later changes take the normal-update branch.
	 */
	public void onConfigurationChanged(Configuration newconfig) {
		// 重新设置文本
		super.onConfigurationChanged(newconfig);
		titleText.setText(R.string.update);
		if (sdkUpdate) {
			currentText.setText(R.string.current_sdk);
			newestText.setText(R.string.app_sdk);
			updateHitText.setText(R.string.sdk_update);
			sdkUpdate = false;
		} else {
			currentText.setText(R.string.current_version);
			newestText.setText(R.string.new_version);
			// Only states 0 and 1 rewrite the hint; any other value leaves the current text.
			if (updateState == 0) {
				updateHitText.setText(R.string.no_update);
			} else if (updateState == 1) {
				updateHitText.setText(R.string.request_update);
				functionTitleText.setText(R.string.newfunction);
				modifyTitle.setText(R.string.modify);
			}
		}
	}

	protected void onCreate(Bundle bundle) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(bundle);
		this.setContentView(R.layout.checkupdate);
		BrowserUtils.setPersistentFlag(this);
		AppState.currentActivity = this;

		// Only the update-error toast is created here, from AppState.currentActivity, which was
		// set just above to this activity.
		if (updateErrorToast == null) {
			updateErrorToast = Toast.makeText(AppState.currentActivity,
					R.string.update_error, Toast.LENGTH_LONG);
		}

		ConfigParser configParser = ConfigParser.getInstance();
		appInfo = FileStorage.loadSystemMap();

		// 获取布局中的文本视图
		titleText = (TextView) this.findViewById(R.id.title_text);
		currentVersionText = (TextView) this.findViewById(R.id.current_version);
		newVersionText = (TextView) this.findViewById(R.id.new_version);
		updateHitText = (TextView) this.findViewById(R.id.update_hit);
		functionTitleText = (TextView) this.findViewById(R.id.functionTitle);
		newIntroduceText = (TextView) this.findViewById(R.id.new_introduce_Text);
		functionText = (TextView) this.findViewById(R.id.functionText);
		modifyTitle = (TextView) this.findViewById(R.id.modifyTitle);
		modifyText = (TextView) this.findViewById(R.id.modifyText);
		// 获取layout
		checkUpdateLayout = (RelativeLayout) findViewById(R.id.checkUpdate_Relative);
		showUpdateLayout = (RelativeLayout) findViewById(R.id.showUpdate);
		updateLayout = (RelativeLayout) findViewById(R.id.update_layout);

		bottomBackLayout = (RelativeLayout) this
				.findViewById(R.id.bottom_back_layout);
		goBackLayout = (RelativeLayout) this
				.findViewById(R.id.goback_button_relativeLayout);
		updateTextLayout = (RelativeLayout) findViewById(R.id.update_text_layout);
		// 设置标题
		titleText.setText(R.string.update);
		// 设置自己版本信息
		Map m = FileStorage.loadSystemMap();
		String versionName = (String) m.get("versionname");
		currentVersionText.setText(BrowserUtils.getNameSegment(versionName));
		currentText = (TextView) findViewById(R.id.current_text);
		newestText = (TextView) findViewById(R.id.newest_text);

		// 事件监听
		updateLayout.setOnClickListener(this);
		bottomBackLayout.setOnClickListener(this);
		goBackLayout.setOnClickListener(this);
		// 设置事件透明
		updateLayout.setOnTouchListener(BrowserActivity.menuButtonTouchListener);
		bottomBackLayout
				.setOnTouchListener(BrowserActivity.menuButtonTouchListener);
		goBackLayout.setOnTouchListener(BrowserActivity.menuButtonTouchListener);

		// The extras select the path: "source" set to BrowserActivity, then
		// "versionnotcompatible", and otherwise a delayed check when there are no extras at all.
		Bundle bundle_ = getIntent().getExtras();
		if (bundle_ != null) {

			String source = bundle_.getString("source");
			// 启动时自动更新
			if ("BrowserActivity".equals(source)) {
				showUpdatePage();
				updateJson = AppState.configJson;
				// arg1 100 selects the success branch of handler case 1110, so the cached JSON is
				// treated exactly like a freshly fetched reply.
				handler.sendMessage(handler.obtainMessage(
						1110, 100, 0, updateJson));
				// Returning here skips the SDK-incompatibility handling below.
				return;
			}
			// 判断是否版本不兼容或sdk升级安装
			sdkUpdate = bundle_.getBoolean("versionnotcompatible");
			if (sdkUpdate) {
				showUpdatePage();
				updateJson = AppState.configJson;
				String update_sdk_curversion;
				String update_sdk_versionName;
				try {
					// Both version strings lose "adr" and are cut at the first "-". For example,
					// "adr2.5-1234" becomes "2.5". A string without "-" makes indexOf return -1,
					// substring throws, and the catch shows a toast and closes the screen.
					String sdkCurVersion = ((String) FileStorage.loadSystemMap().get(
							"versionname")).replace("adr", "");
					update_sdk_curversion = sdkCurVersion.substring(0,
							sdkCurVersion.indexOf("-"));
					sdkCurVersion = updateJson.getString("vid")
							.replace("adr", "");
					update_sdk_versionName = sdkCurVersion.substring(0,
							sdkCurVersion.indexOf("-"));
					// A missing "dwn" key makes getString throw, which also ends in the toast and
					// finish below.
					downloadUrl = updateJson.getString("dwn");
				} catch (Exception e) {
					Toast
							.makeText(this,
									getString(R.string.update_operateJson),
									Toast.LENGTH_LONG).show();
					this.finish();
					return;
				}
				titleText.setText(R.string.update_sdk);
				// 设置本版本号名称和新的版本名称
				currentVersionText.setText(update_sdk_curversion);
				newVersionText.setText(update_sdk_versionName);
				// 设置check_UpdateText
				updateHitText.setText(R.string.sdk_update);
				currentText.setText(R.string.current_sdk);
				newestText.setText(R.string.app_sdk);
				configParser = ConfigParser.getInstance();
				updateInfo = configParser.parseUpdateInfo(updateJson);
				// 获取更新说明
				if (updateInfo.containsKey("t")) {
					newIntroduceText.setText((CharSequence) updateInfo.get("t"));
					findViewById(R.id.new_introduce)
							.setVisibility(View.VISIBLE);
				} else {
					findViewById(R.id.new_introduce).setVisibility(View.GONE);
				}
				if (updateInfo.containsKey("n")) {
					// The "n" and "m" values are turned into displayed lists by
					// ConfigParser.formatNumberedList.
					functionText.setText(ConfigParser.getInstance().formatNumberedList((String)updateInfo.get("n")));
				} else {
					findViewById(R.id.newFunction).setVisibility(View.GONE);
				}
				if (updateInfo.containsKey("m")) {
					modifyText.setText(ConfigParser.getInstance().formatNumberedList((String)updateInfo.get("m")));
				} else {
					findViewById(R.id.modify).setVisibility(View.GONE);
				}
			}
		} else {
			checkUpdateLayout.setVisibility(View.VISIBLE);
			showUpdateLayout.setVisibility(View.GONE);
			// The check starts two seconds later through handler case 100, which leaves the
			// checking layout on screen in the meantime.
			handler.sendEmptyMessageDelayed(100, 2000);

		}

	}

	public boolean onKeyDown(int i, KeyEvent keyevent) {
		// Same exit as the back buttons in onClick. Returning true stops the default back handling
		// from running as well.
		if (i == KeyEvent.KEYCODE_BACK && keyevent.getRepeatCount() == 0) {
			if (showHelpOnExit) {
				Intent intent = new Intent();
				intent.setClass(this, HelpActivity.class);
				startActivity(intent);
			}
			this.finish();
			return true;
		} else {
			return super.onKeyDown(i, keyevent);
		}
	}

	protected void onPause() {
		super.onPause();
	}

	/**
	 * Byte counts are divided by 1024 so the progress fits the dialog's int range. For example,
	 * 3,145,728 of 10,485,760 bytes becomes arg1 3072 and arg2 10240. A completed download sends
	 * 2, which installs the file.
	 */
	public void onProgressChanged(long total, long totalSize, boolean completed,
			boolean error) {
		if (!completed) {
			handler.sendMessage(handler.obtainMessage(1, ((int) (total / 1024)),
					(int) (totalSize / 1024)));
		} else {
			handler.sendEmptyMessage(2);
		}
	}

	/**
	 * message processor when error
	 */
	public void onReceiveMessage(int errorCode) {
		// Code 5 is folded into 0, the teardown case. Any other code is forwarded unchanged, so 33
		// and 34 reach their toast cases, and codes the handler has no case for do nothing.
		if (errorCode == 5) {
			handler.sendEmptyMessage(0);
		} else {
			handler.sendEmptyMessage(errorCode);
		}
	}

	/**
	 * message processor
	 */
	public void onReceiveMessage(int what, Object message) {
		// Only 5 and 1117 are acted on. 1117 forwards its object, the downloaded file's path,
		// which case 1117 stores in filePath; other values are dropped.
		if (what == 5) {
			handler.sendEmptyMessage(0);
		} else if (what == 1117) {
			handler.sendMessage(handler.obtainMessage(
					1117, message));
		}
	}

	protected void onStop() {
		// Clearing the toasts here means later handler messages skip them instead of showing
		// toasts over another screen.
		this.updateErrorToast = null;
		this.downloadErrorToast = null;
		this.downloadDoneToast = null;
		super.onStop();

	}

	/**
	 * Pausing is handled the same as cancelling: the dialogs close and the partial file is
	 * deleted.
	 */
	public void pauseCallback() {
		handler.sendEmptyMessage(0);
	}

}
