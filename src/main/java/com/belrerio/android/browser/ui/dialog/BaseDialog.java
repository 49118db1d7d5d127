/*
 * Holds one Dialog and wraps showing, hiding and window sizing for it. Subclasses build the dialog
 * with createDialog and may override show and dismiss to add their own state.
 */
package com.belrerio.android.browser.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.belrerio.android.browser.R;
import com.belrerio.android.browser.util.PopupHelper;

public class BaseDialog {
	protected PopupHelper pageHelper = null;
	public View contentView = null;
	protected PopupWindow popup = null;
	public Dialog dialog = null;
	/**
	 * Set by whichever of layoutTop or setWindowSize runs first; once it is set, both methods do
	 * nothing, so each instance takes only one window adjustment.
	 */
	private Window window = null;
	
	public final Dialog createDialog(int layoutID, Activity context) {
		dialog = new Dialog(context, R.style.guideDialog);
		dialog.setContentView(layoutID);
		return dialog;
		
    }
	
	/**
	 * Calling show on an already visible dialog, or on one never created, just returns the field.
	 */
	public Dialog show() {
		if(dialog != null && !dialog.isShowing()){
			dialog.show();
		}
		return dialog;
	}
	
	public final void layoutTop(int left, int top) {
		if(dialog != null && window == null) {
			window = dialog.getWindow();
			WindowManager.LayoutParams params = window.getAttributes();
			params.gravity = Gravity.TOP;
			params.x = 0;
			params.y = 0;
			// The left argument becomes the window width and top becomes the height, while the
			// window stays pinned to the top at 0,0.
			params.width = left;
			params.height = top;
			window.setAttributes(params);
			dialog.onWindowAttributesChanged(params);
		}
	}
	
	public void dismiss() {
		if(dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
	
	public final void setWindowSize(int widthPX, int heightPX) {
		if(dialog != null && window == null) {
			window = dialog.getWindow();
			WindowManager.LayoutParams params = window.getAttributes();
			params.width = widthPX;
			params.height = heightPX;
			window.setAttributes(params);
			dialog.onWindowAttributesChanged(params);
		}	
	}
}
