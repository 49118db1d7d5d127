/*
 * Builds the cloud-backup screen: a list of item names from a string array, a confirm button, a
 * back row, a progress dialog, and confirm, success and retry dialogs, all wired to listener and
 * handler objects that receive this activity. Showing the progress dialog takes the partial wake
 * lock and sets isBackingUp. releaseWakeLock drops the lock, and onDestroy calls it so the lock
 * cannot outlive the screen. startBackUp only shows the confirmation dialog, so whatever happens
 * next is up to that dialog's listener. The selection list and status text are static, so they
 * outlive any single instance of the screen.
 */
package com.belrerio.android.browser.ui.userscenter;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrerio.android.browser.R;
import com.belrerio.android.browser.appcontext.AppState;
import com.belrerio.android.browser.service.request.HttpTask;
import com.belrerio.android.browser.ui.BrowserBaseActivity;
import com.belrerio.android.browser.ui.BrowserCallback;

import java.util.ArrayList;

/**
 * Backup to the cloud: the user ticks rows of BackUpListAdapter, the selection is exported and
 * uploaded by BackUpToCloudHandler. A partial wake lock is held while the progress dialog shows.
 */
public class BackUpToCloudActivity extends BrowserBaseActivity implements BrowserCallback,
		DialogInterface.OnShowListener {

	/** Selected row positions as strings, shared with the adapter. */
	static ArrayList<String> selectedItems = new ArrayList<String>();
	/** Last backup status, kept across instances. */
	static String statusText = "";

	HttpTask uploadTask;
	/**
	 * The handler holds this activity and is built when the instance is built, so it exists before
	 * onCreate has set up the views and dialogs.
	 */
	Handler handler = new BackUpToCloudHandler(this);
	AlertDialog successDialog;
	AlertDialog failDialog;
	AlertDialog confirmDialog;
	BackUpListAdapter adapter;
	/**
	 * Becomes true in onShow; no code in this class sets it back to false.
	 */
	boolean isBackingUp = false;
	Button backUpButton;
	CheckBox currentCheckBox;

	/**
	 * Created in onCreate, so it is null before that; releaseWakeLock allows for a null lock.
	 */
	private PowerManager.WakeLock wakeLock;

	/**
	 * Wall-clock time in milliseconds since the epoch; it is static, so it can be called without
	 * an instance.
	 */
	static long currentDate() {
		return System.currentTimeMillis();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_center_backup_cloud);
		// Records this screen as the app-wide current activity; code that reads
		// AppState.currentActivity sees this screen from here on.
		AppState.currentActivity = this;
		((TextView) findViewById(R.id.title_text)).setText(R.string.backup_to_cloud_title);

		// A partial wake lock keeps the CPU running while the screen may switch off; it is
		// acquired only when the progress dialog shows.
		wakeLock = ((PowerManager) getSystemService(Context.POWER_SERVICE)).newWakeLock(
				PowerManager.PARTIAL_WAKE_LOCK, "BackUpToCloud");
		// The list has one row for each entry of the string array, in array order.
		adapter = new BackUpListAdapter(getResources().getStringArray(R.array.backup_item_name));
		ListView listView = (ListView) findViewById(R.id.backup_listview);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new BackUpToCloudItemClickListener(this));

		// One listener instance handles clicks on both the confirm button and the back row.
		View.OnClickListener clickListener = new BackUpToCloudClickListener(this);
		backUpButton = (Button) findViewById(R.id.backup_sure_btn);
		backUpButton.setText(R.string.backup_sure);
		backUpButton.setOnClickListener(clickListener);
		RelativeLayout backLayout = (RelativeLayout) findViewById(R.id.goback_button_relativeLayout);
		// The skin goes on the back row's parent, not on the row itself.
		applyBackButtonSkin((RelativeLayout) backLayout.getParent());
		backLayout.setOnClickListener(clickListener);
		backLayout.setOnTouchListener(menuButtonTouchListener);

		DialogInterface.OnKeyListener keyListener = new BackUpKeyListener(this);
		// progressDialog is not declared here; it is inherited from BrowserBaseActivity.
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(getString(R.string.backup_status_backup_loading));
		// Because the dialog is not cancelable, back presses and outside taps do not close it, but
		// keys still reach the shared key listener.
		progressDialog.setCancelable(false);
		progressDialog.setOnKeyListener(keyListener);
		// Every show calls onShow, which ties the wake lock and the isBackingUp flag to the dialog
		// appearing.
		progressDialog.setOnShowListener(this);
		// One listener serves both buttons; it tells them apart by the which code it receives.
		DialogInterface.OnClickListener confirmListener = new BackUpConfirmListener(this);
		confirmDialog = new AlertDialog.Builder(this).setMessage(R.string.backup_confirm_hint)
				.setPositiveButton(R.string.ok, confirmListener)
				.setNegativeButton(R.string.cancel, confirmListener).create();
		successDialog = new AlertDialog.Builder(this).setMessage(R.string.backup_status_backup_comp)
				.setPositiveButton(R.string.ok, new BackUpDismissListener(this)).create();
		// The retry and cancel buttons of the failure dialog both go to one
		// RecoverConfirmListener.
		DialogInterface.OnClickListener retryListener = new RecoverConfirmListener(this);
		failDialog = new AlertDialog.Builder(this).setMessage(R.string.backup_retry_hint)
				.setPositiveButton(R.string.uc_retry, retryListener)
				.setNegativeButton(R.string.cancel, retryListener).create();
		// All four dialogs share one key listener, so key handling is the same whichever dialog is
		// showing.
		confirmDialog.setOnKeyListener(keyListener);
		successDialog.setOnKeyListener(keyListener);
		failDialog.setOnKeyListener(keyListener);
	}

	/** The wake lock is taken whenever the progress dialog appears. */
	@Override
	public void onShow(DialogInterface dialog) {
		// Wake locks count references by default, so a second acquire on a later show would need
		// two releases; the isHeld check prevents that.
		if (!wakeLock.isHeld()) {
			wakeLock.acquire();
		}
		isBackingUp = true;
	}

	/**
	 * Does nothing when the lock was never created or is not held, so callers may call it any
	 * number of times.
	 */
	final void releaseWakeLock() {
		if (wakeLock != null && wakeLock.isHeld()) {
			wakeLock.release();
		}
	}

	/** Asks again before a new upload replaces the cloud copy. */
	final void startBackUp() {
		confirmDialog.show();
	}

	/** Gives the progress dialog's message light text on its dark window. */
	final void applyDialogWindowStyle(View dialogView) {
		View message = dialogView.findViewById(android.R.id.message);
		if (message instanceof TextView) {
			((TextView) message).setTextColor(getResources().getColor(R.color.white));
		}
	}

	@Override
	protected void onDestroy() {
		// Releases the lock before teardown in case the screen is destroyed while the progress
		// dialog is still up.
		releaseWakeLock();
		super.onDestroy();
	}

	/**
	 * These BrowserCallback methods have nothing to do on this screen and are left empty.
	 */
	public void onPageStarted(String url) {
	}

	public void onPageEvent(String msg, String time, WebView webView) {
	}

	public void onPageFinished() {
	}

	public void onUploadProgress(String url) {
	}
}
