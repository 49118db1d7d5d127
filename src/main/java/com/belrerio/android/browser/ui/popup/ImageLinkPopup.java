/*
 * Long-press menu for an image that is also a link. The constructor inflates its layout, finds six
 * option rows and their labels, gives every row the shared no-press touch listener and the
 * caller's click listener, and exposes the root through the inherited field v. updateStrings
 * reloads the six labels from resources. updateState enables or greys the open-in-background and
 * new-window rows for a URL, depending on whether TabManager can add a tab and whether the URL is
 * special.
 */
package com.belrerio.android.browser.ui.popup;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrerio.android.browser.R;
import com.belrerio.android.browser.manager.BrowserActionManager;
import com.belrerio.android.browser.manager.TabManager;
import com.belrerio.android.browser.ui.BrowserBaseActivity;

public final class ImageLinkPopup extends MultiWindowView {

	private LinearLayout rootLayout = null;

	private LinearLayout browserImageLayout = null;
	private TextView browserImageText = null;
	private LinearLayout saveImageLayout = null;
	private TextView saveImageText = null;
	private LinearLayout shareWeiboLayout = null;
	private TextView shareWeiboText = null;
	private LinearLayout openBackgroundLayout = null;
	private TextView openBackgroundText = null;
	private LinearLayout newWindowLayout = null;
	private ImageView newWindowImage = null;
	private TextView newWindowText = null;
	private LinearLayout copyLinkLayout = null;
	private TextView copyLinkText = null;


	/**
	 * Inflates without attaching to a parent (null root, false); one listener handles clicks from
	 * all six rows.
	 */
	public ImageLinkPopup(Context context, View.OnClickListener listener) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		rootLayout = (LinearLayout) inflater.inflate(R.layout.popup_press_long_image_and_link, null, false);

		browserImageLayout = (LinearLayout) rootLayout.findViewById(R.id.link_browser_ll_browserImage);
		browserImageText = (TextView)rootLayout.findViewById(R.id.link_browser_image_text);
		saveImageLayout = (LinearLayout) rootLayout.findViewById(R.id.save_image_layout);
		saveImageText = (TextView)rootLayout.findViewById(R.id.save_image_text);
		shareWeiboLayout = (LinearLayout) rootLayout.findViewById(R.id.link_share_weibo_layout);
		shareWeiboText = (TextView)rootLayout.findViewById(R.id.link_share_weibo_text);
		openBackgroundLayout = (LinearLayout) rootLayout.findViewById(R.id.open_background_layout);
		openBackgroundText = (TextView)rootLayout.findViewById(R.id.open_background_text);
		newWindowLayout = (LinearLayout) rootLayout.findViewById(R.id.newWindow_layout);
		newWindowImage = (ImageView)rootLayout.findViewById(R.id.newWindow_img);
		newWindowText = (TextView)rootLayout.findViewById(R.id.newWindow_text);
		copyLinkLayout = (LinearLayout) rootLayout.findViewById(R.id.copy_link_layout);
		copyLinkText = (TextView)rootLayout.findViewById(R.id.copy_link_text);
		
		// set touch listener
		browserImageLayout.setOnTouchListener(BrowserBaseActivity.noImagePressTouchListener);
		saveImageLayout.setOnTouchListener(BrowserBaseActivity.noImagePressTouchListener);
		shareWeiboLayout.setOnTouchListener(BrowserBaseActivity.noImagePressTouchListener);
		openBackgroundLayout.setOnTouchListener(BrowserBaseActivity.noImagePressTouchListener);
		newWindowLayout.setOnTouchListener(BrowserBaseActivity.noImagePressTouchListener);
		copyLinkLayout.setOnTouchListener(BrowserBaseActivity.noImagePressTouchListener);
		
		// set click listener;
		browserImageLayout.setOnClickListener(listener);
		saveImageLayout.setOnClickListener(listener);
		shareWeiboLayout.setOnClickListener(listener);
		openBackgroundLayout.setOnClickListener(listener);
		newWindowLayout.setOnClickListener(listener);
		copyLinkLayout.setOnClickListener(listener);
		
		// Exposes the inflated tree through the inherited field v.
		v = rootLayout;
	}


	/**
	 * Reloads every label from the given context's resources.
	 */
	public final void updateStrings(Context context) {
		Resources resources = context.getResources();
		browserImageText.setText(resources.getString(R.string.browser_image_browser));
		saveImageText.setText(resources.getString(R.string.browser_image_save));
		shareWeiboText.setText(resources.getString(R.string.share_to_weibo));
		newWindowText.setText(resources.getString(R.string.new_window_open));
		openBackgroundText.setText(resources.getString(R.string.open_background));
		copyLinkText.setText(resources.getString(R.string.copy_link_address));
	}

	public final void updateState(String url, Activity activity) {

		// 允许多窗口,且是非特殊链接
		if (TabManager.getInstance().canAddTab() && !BrowserActionManager.isSpecialUrl(url)) {
			// Both rows are re-enabled and recoloured only when the background row is currently
			// disabled, so the new-window row follows the background row's state here. The
			// isEnabled test also skips repeated colour writes.
			if(!openBackgroundLayout.isEnabled()){
				Resources resources = activity.getResources();
				openBackgroundText.setTextColor(resources.getColor(R.color.presslongTextColor));
				openBackgroundLayout.setEnabled(true);
				
				newWindowText.setTextColor(resources.getColor(R.color.presslongTextColor));
				newWindowLayout.setEnabled(true);
			}
			return;
		} else {
			// Reached when no tab can be added or the URL is special; the background row always
			// ends up greyed and disabled.
			Resources resources = activity.getResources();
			if(openBackgroundLayout.isEnabled()){
				openBackgroundText.setTextColor(resources.getColor(R.color.gray));
				openBackgroundLayout.setEnabled(false);
			}
			
			// For a special URL the new-window row keeps its previous state. Example: tabs
			// available and a special URL leave the background row disabled and the new-window row
			// unchanged; no tab room and an ordinary URL disable both rows.
			if (BrowserActionManager.isSpecialUrl(url)) {
				return;
			}
			
			if(newWindowLayout.isEnabled()){
				newWindowText.setTextColor(resources.getColor(R.color.gray));
				newWindowLayout.setEnabled(false);
			}
		}
	}

}
