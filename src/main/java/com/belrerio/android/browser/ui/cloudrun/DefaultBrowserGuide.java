/*
 * Shows a full-screen guide dialog with a themed picture and one button whose background follows
 * touches. show sets the static guideShowing flag and locks the current activity to portrait.
 * dismiss clears the flag and hands orientation back to the activity's own setting. The button,
 * the Back key and the Search key all go through dismiss, so the flag and orientation are restored
 * on each of those paths.
 */
package com.belrerio.android.browser.ui.cloudrun;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.belrerio.android.browser.R;
import com.belrerio.android.browser.appcontext.AppState;
import com.belrerio.android.browser.ui.BrowserBaseActivity;
import com.belrerio.android.browser.ui.dialog.BaseDialog;
import com.belrerio.android.browser.util.BrowserUtils;

public final class DefaultBrowserGuide extends BaseDialog{
	private Activity activity;
	private Button button = null;
	private RelativeLayout picLayout;
	/**
	 * Static, so every instance shares it; it is set only in show and cleared only in dismiss.
	 */
	public static boolean guideShowing = false;
	
	View.OnClickListener clickListener = new DefaultGuideClickListener(this);

	View.OnTouchListener touchListener = new DefaultGuideTouchListener(this);

	private DialogInterface.OnKeyListener keyListener = new DefaultGuideKeyListener(this);
	
	public DefaultBrowserGuide(Activity activity) {
		this.activity = activity;

		// createDialog must run first because it assigns the inherited dialog field that the
		// lookups below read.
		createDialog(R.layout.default_browser_guide, this.activity);
		picLayout = (RelativeLayout) dialog.findViewById(R.id.default_browser_pic_guid);
		picLayout.setBackgroundDrawable(BrowserUtils.loadThemeDrawable(R.drawable.default_browser_set_select));
		button = (Button) dialog.findViewById(R.id.guide_button);
		button.setBackgroundDrawable(BrowserUtils
				.loadCachedDrawable(R.drawable.default_browser_button_normal));
		// The touch listener only swaps backgrounds. Clicks go to the default listener until
		// setButtonClickListener replaces it.
		button.setOnTouchListener(touchListener);
		button.setOnClickListener(clickListener);
	}
	
	public final void setStartText() {
		button.setText(R.string.default_browser_start_set);
	}
	
	/**
	 * Replaces the default listener, which dismissed the guide, so a caller's listener must call
	 * dismiss itself if the guide should close.
	 */
	public final void setButtonClickListener(View.OnClickListener listener) {
		clickListener = listener;
		button.setOnClickListener(listener);
	}

	@Override
	public final Dialog show() {
		if(dialog != null && !dialog.isShowing()){
			guideShowing = true;
			// keep the guide in portrait while it is visible
			AppState.currentActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			dialog.show();
			// The key listener is attached each time show actually displays the dialog; calling
			// show on an already visible dialog changes nothing.
			dialog.setOnKeyListener(keyListener);
		}
		return dialog;
	}
	
	@Override
	public final void dismiss() {
		if(dialog != null && dialog.isShowing()) {
			guideShowing = false;
			((BrowserBaseActivity)AppState.currentActivity).applyOrientationSetting();
			dialog.dismiss();
		}
	}
}
