/*
 * Builds the restore screen on the same layout and list adapter as the backup screen, with its own
 * title, button label, progress message and listener classes. Showing the progress dialog acquires
 * the partial wake lock and sets isRecovering. releaseWakeLock drops the lock, and onDestroy calls
 * it. Download events go through downloadCallback and recoverHandler, both built with the instance
 * and both holding it. There is no confirmation dialog here: apart from the progress dialog, there
 * are only the success and retry dialogs.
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
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrerio.android.browser.R;
import com.belrerio.android.browser.appcontext.AppState;
import com.belrerio.android.browser.service.request.DownloadCallback;
import com.belrerio.android.browser.ui.BrowserBaseActivity;

import java.util.ArrayList;

/**
 * Restore to local: the ticked rows are downloaded and merged into local data by RecoverHandler.
 * A partial wake lock is held while the progress dialog shows.
 */
public class RecoverToLocalActivity extends BrowserBaseActivity implements DialogInterface.OnShowListener {

	/** Selected row positions as strings, shared with the adapter. */
	static ArrayList<String> selectedItems = new ArrayList<String>();
	/** Last restore status, kept across instances. */
	static String statusText = "";

	/**
	 * Built when the instance is built, before any views or dialogs exist; it passes download
	 * events to this activity.
	 */
	DownloadCallback downloadCallback = new RecoverSyncCallback(this);
	Handler recoverHandler = new RecoverHandler(this);
	AlertDialog successDialog;
	AlertDialog failDialog;
	BackUpListAdapter adapter;
	/**
	 * Becomes true in onShow; no code in this class clears it.
	 */
	boolean isRecovering = false;
	Button confirmButton;
	CheckBox currentCheckBox;

	private PowerManager.WakeLock wakeLock;

	/**
	 * Milliseconds since the epoch, available to callers that have no instance.
	 */
	static long currentDate() {
		return System.currentTimeMillis();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Reuses the backup layout, so every view id below is the backup screen's id.
		setContentView(R.layout.user_center_backup_cloud);
		AppState.currentActivity = this;
		((TextView) findViewById(R.id.title_text)).setText(R.string.recover_to_local_title);

		wakeLock = ((PowerManager) getSystemService(Context.POWER_SERVICE)).newWakeLock(
				PowerManager.PARTIAL_WAKE_LOCK, "RecoverToLocal");
		// Uses the same row names as the backup screen, so a position in either screen's
		// selectedItems means the same item.
		adapter = new BackUpListAdapter(getResources().getStringArray(R.array.backup_item_name));
		ListView listView = (ListView) findViewById(R.id.backup_listview);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new RecoverItemClickListener(this));

		// One listener instance handles clicks on both the confirm button and the back row.
		View.OnClickListener clickListener = new RecoverClickListener(this);
		confirmButton = (Button) findViewById(R.id.backup_sure_btn);
		confirmButton.setText(R.string.recover_sure);
		confirmButton.setOnClickListener(clickListener);
		RelativeLayout backLayout = (RelativeLayout) findViewById(R.id.goback_button_relativeLayout);
		applyBackButtonSkin((RelativeLayout) backLayout.getParent());
		backLayout.setOnClickListener(clickListener);
		backLayout.setOnTouchListener(menuButtonTouchListener);

		DialogInterface.OnKeyListener keyListener = new RecoverBackKeyListener(this);
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(getString(R.string.recover_status_backup_loading));
		// Because the dialog is not cancelable, back presses go only to the key listener.
		progressDialog.setCancelable(false);
		progressDialog.setOnKeyListener(keyListener);
		// Every show calls onShow, which takes the wake lock and marks the restore as running.
		progressDialog.setOnShowListener(this);
		successDialog = new AlertDialog.Builder(this).setMessage(R.string.recover_status_backup_comp)
				.setPositiveButton(R.string.ok, new RecoverCancelListener(this)).create();
		// Cancel after a failure also deletes the downloaded file (message 12).
		failDialog = new AlertDialog.Builder(this).setMessage(R.string.recover_retry_hint)
				.setPositiveButton(R.string.uc_retry, new RecoverConfirmListener2(this))
				.setNegativeButton(R.string.cancel, new RecoverDialogListener(this)).create();
		// The progress dialog already got the key listener above, so only these two dialogs are
		// added here.
		successDialog.setOnKeyListener(keyListener);
		failDialog.setOnKeyListener(keyListener);
	}

	/** The wake lock is taken whenever the progress dialog appears. */
	@Override
	public void onShow(DialogInterface dialog) {
		// The isHeld check stops a repeated show from stacking acquires on the reference-counted
		// lock.
		if (!wakeLock.isHeld()) {
			wakeLock.acquire();
		}
		isRecovering = true;
	}

	/**
	 * Does nothing when onCreate never ran or the lock is not held.
	 */
	final void releaseWakeLock() {
		if (wakeLock != null && wakeLock.isHeld()) {
			wakeLock.release();
		}
	}

	@Override
	protected void onDestroy() {
		// Drops the lock even if the screen is destroyed in the middle of a restore.
		releaseWakeLock();
		super.onDestroy();
	}
}
