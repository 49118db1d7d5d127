/*
 * Shows a dialog that offers cloud sync, with an icon, a link text, a go button with touch
 * feedback and a checkbox. show sets the static syncShowing flag and locks the activity to
 * portrait. dismiss and the cancel listener both clear the flag and restore the activity's
 * orientation setting. Android calls the dismiss listener after a cancel too, and that listener
 * saves the checkbox.
 */
package com.belrerio.android.browser.ui.cloudrun;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrerio.android.browser.R;
import com.belrerio.android.browser.appcontext.AppState;
import com.belrerio.android.browser.ui.BrowserBaseActivity;
import com.belrerio.android.browser.ui.dialog.BaseDialog;
import com.belrerio.android.browser.ui.userscenter.UserCenterAdapter;
import com.belrerio.android.browser.util.BrowserUtils;

public final class SyncCloudDialog extends BaseDialog {
	Activity activity;
	public static boolean syncShowing = false;
	private TextView urlView;
	private ImageView iconView;
	/**
	 * Optional list adapter; the click listener refreshes it after starting sync and skips it when
	 * it is null.
	 */
	UserCenterAdapter adapter;
	/**
	 * Package-visible so the dismiss listener can read its state.
	 */
	CheckBox checkBox;
	private Button goButton = null;

	View.OnClickListener clickListener = new SyncCloudClickListener(this);

	View.OnTouchListener touchListener = new SyncCloudTouchListener(this);

	private DialogInterface.OnDismissListener dismissListener = new SyncCloudDismissListener(this); 
	
	private DialogInterface.OnKeyListener keyListener = new SyncCloudKeyListener(this);
	
	public SyncCloudDialog(Activity owner, UserCenterAdapter listApdater) {
		activity = owner;
		adapter = listApdater;
        
		createDialog(R.layout.syn_cloud_through, activity);
		
		iconView = (ImageView) dialog.findViewById(R.id.go_through_img);
		iconView.setBackgroundDrawable(BrowserUtils.loadThemeDrawable(R.drawable.function_sync));
		urlView = (TextView) dialog.findViewById(R.id.go_through_url);
		
		goButton = (Button) dialog.findViewById(R.id.go_through_btn);
		goButton.setBackgroundDrawable(BrowserUtils.loadThemeDrawable(R.drawable.function_button_normal));
		goButton.setOnTouchListener(touchListener);
		
		checkBox = (CheckBox) dialog.findViewById(R.id.go_through_check);
		
		// Outside touches cancel the dialog, while Back is taken first by the key listener
		// attached in show.
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setOnDismissListener(dismissListener);
		// A cancel skips this class's dismiss, so restore the state it would restore.
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface d) {
				syncShowing = false;
				((BrowserBaseActivity)AppState.currentActivity).applyOrientationSetting();
			}
		});
		
		// Both views share one listener, which tells them apart by view id.
		goButton.setOnClickListener(clickListener);
		urlView.setOnClickListener(clickListener);
	}

	@Override
	public final Dialog show() {
		if(dialog != null && !dialog.isShowing()){
			syncShowing = true;
			// keep the dialog in portrait while it is visible
			AppState.currentActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			dialog.show();
			// The key listener is attached after showing; a show on an already visible dialog
			// changes nothing.
			dialog.setOnKeyListener(keyListener);
		}
		return dialog;
	}
	
	@Override
	public final void dismiss() {
		if(dialog != null && dialog.isShowing()) {
			syncShowing = false;
			((BrowserBaseActivity)AppState.currentActivity).applyOrientationSetting();
			dialog.dismiss();
		}
	}

}
