/*
 * Handles a touch on one font size row: it clears the other rows, highlights this one and applies
 * this row's size to whichever target is active.
 */
package com.belrerio.android.browser.ui.cloudrun;

import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebSettings.TextSize;
import android.widget.LinearLayout;

import com.belrerio.android.browser.R;
import com.belrerio.android.browser.appcontext.AppState;
import com.belrerio.android.browser.manager.TabManager;
import com.belrerio.android.browser.manager.websettings.TextSizeManager;
import com.belrerio.android.browser.ui.home.homeattentionclient.HomeAttentionContentActivity;
import com.belrerio.android.browser.ui.home.homeattentionclient.WebSettingsManager;

final class FontSizeTouchListener implements View.OnTouchListener {

	FontSizeTouchListener(FontSizeDialog owner, LinearLayout layout) {
		this.owner = owner;
		this.layout = layout;
	}

	@Override
	public final boolean onTouch(View view, MotionEvent event) {
		// This runs on every touch action, not only on down, so the other three rows are cleared
		// on each event.
		if (layout != owner.leftMenu) {
			owner.leftMenu.setPressed(false);
			owner.leftMenu.setBackgroundResource(0);
		}
		if (layout != owner.rightMenu) {
			owner.rightMenu.setPressed(false);
			owner.rightMenu.setBackgroundResource(0);
		}
		if (layout != owner.centerMenu1) {
			owner.centerMenu1.setPressed(false);
			owner.centerMenu1.setBackgroundResource(0);
		}
		if (layout != owner.centerMenu2) {
			owner.centerMenu2.setPressed(false);
			owner.centerMenu2.setBackgroundResource(0);
		}
		// Because highlight leaves the row pressed, the later move and up events of the same
		// gesture skip the apply step.
		if (!layout.isPressed()) {
			FontSizeDialog.highlight(layout);
			// An id with no case keeps the previous currentTextSize and scale.
			switch (view.getId()) {
			case R.id.font_size_menu_left:
				FontSizeDialog.currentTextSize = TextSize.SMALLER;
				FontSizeDialog.scale = 0.75f;
				break;
			case R.id.font_size_menu_center_1:
				FontSizeDialog.currentTextSize = TextSize.NORMAL;
				FontSizeDialog.scale = 1.0f;
				break;
			case R.id.font_size_menu_center_2:
				FontSizeDialog.currentTextSize = TextSize.LARGER;
				FontSizeDialog.scale = 1.5f;
				break;
			case R.id.font_size_menu_right:
				FontSizeDialog.currentTextSize = TextSize.LARGEST;
				FontSizeDialog.scale = 2.0f;
				break;
			default:
				break;
			}
			if(HomeAttentionContentActivity.isLoading){
				WebSettingsManager.textSize = FontSizeDialog.currentTextSize;
				WebSettingsManager.getInstance().refresh();
			} else if(AppState.mainWebView != null){
				TextSizeManager.textSize = FontSizeDialog.currentTextSize;
				// A locked view keeps its settings untouched, although TextSizeManager.textSize
				// has already been updated above.
				if (!AppState.mainWebView.textSizeLocked) {
					WebSettings setting = AppState.mainWebView.getSettings();
					// The settings are registered only around the refresh and are removed again
					// right after it.
					TextSizeManager.getInstance().register(setting);
					TextSizeManager.getInstance().refresh();
					TextSizeManager.getInstance().unregister(setting);
					AppState.mainWebView.textSize = TextSizeManager.textSize;
					// The chosen size is also stored on the tab returned by createHomeTab.
					TabManager.getInstance().createHomeTab().textSize = TextSizeManager.textSize;
				}
			} else {
				float baseSize = 26f;
				// Example: LARGER gives 26 * 1.5 = 39px, which the dialog's three-argument
				// constructor reads back as 150 percent.
				float size = baseSize * FontSizeDialog.scale;
				owner.textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
				owner.subTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
			}
		}
		return false;
	}

	final FontSizeDialog owner;
	private final LinearLayout layout;

}
