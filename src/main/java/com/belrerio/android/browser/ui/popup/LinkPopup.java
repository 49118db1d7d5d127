/*
 * Long-press menu for a plain link. The constructor inflates its layout, wires four option rows to
 * the shared no-press touch listener and the caller's click listener, and exposes the root through
 * the inherited field v. updateStrings reloads the labels, and updateState enables or greys the
 * open-in-background and new-window rows for a URL.
 */
package com.belrerio.android.browser.ui.popup;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrerio.android.browser.R;
import com.belrerio.android.browser.manager.BrowserActionManager;
import com.belrerio.android.browser.manager.TabManager;
import com.belrerio.android.browser.ui.BrowserBaseActivity;

public final class LinkPopup extends MultiWindowView {

	private LinearLayout rootLayout = null;
	
	private TextView placeholderText = null;
	private LinearLayout openBackgroundLayout = null;
	private TextView openBackgroundText = null;
	private LinearLayout newWindowOpenLayout = null;
	private TextView newWindowOpenText = null;
	private LinearLayout copyLinkAddressLayout = null;
	private TextView copyLinkAddressText = null;
	private LinearLayout willLookLayout = null;
	private TextView willLookText = null;
	
	
	/**
	 * Inflates without a parent; one listener handles clicks from all four rows.
	 */
	public LinkPopup(Context context, View.OnClickListener listener) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		rootLayout = (LinearLayout) inflater.inflate(R.layout.popup_long_link, null, false);

		openBackgroundLayout = (LinearLayout) rootLayout.findViewById(R.id.openBackground_layout);
		openBackgroundText = (TextView) rootLayout.findViewById(R.id.openBackground_text);
		newWindowOpenLayout = (LinearLayout) rootLayout.findViewById(R.id.newWindow_open_layout);
		newWindowOpenText = (TextView)rootLayout.findViewById(R.id.newWindow_open_text);
		copyLinkAddressLayout = (LinearLayout) rootLayout.findViewById(R.id.copy_link_address_layout);
		copyLinkAddressText = (TextView)rootLayout.findViewById(R.id.copy_link_address_text);
		willLookLayout = (LinearLayout) rootLayout.findViewById(R.id.will_look_layout);
		willLookText = (TextView)rootLayout.findViewById(R.id.will_look_text);
		
		// set touch listener
		openBackgroundLayout.setOnTouchListener(BrowserBaseActivity.noImagePressTouchListener);
		newWindowOpenLayout.setOnTouchListener(BrowserBaseActivity.noImagePressTouchListener);
		copyLinkAddressLayout.setOnTouchListener(BrowserBaseActivity.noImagePressTouchListener);
		willLookLayout.setOnTouchListener(BrowserBaseActivity.noImagePressTouchListener);
		
		// set click listener;
		newWindowOpenLayout.setOnClickListener(listener);
		openBackgroundLayout.setOnClickListener(listener);
		copyLinkAddressLayout.setOnClickListener(listener);
		willLookLayout.setOnClickListener(listener);
		
		v = rootLayout;
	}

	/**
	 * Reloads the four labels from the given context's resources.
	 */
	public final void updateStrings(Context context) {
		Resources resources = context.getResources();
		newWindowOpenText.setText(resources.getString(R.string.new_window_open)); 
		openBackgroundText.setText(resources.getString(R.string.open_background));
		copyLinkAddressText.setText(resources.getString(R.string.copy_link_address));
		willLookText.setText(resources.getString(R.string.browser_will_look)); 
	}

	public final void updateState(String url, Activity activity) {

		// 允许多窗口,且是非特殊链接
		if (TabManager.getInstance().canAddTab() && !BrowserActionManager.isSpecialUrl(url) && (url == null || !url.startsWith("tenpay://"))) {
			if(!openBackgroundLayout.isEnabled()){
				Resources resources = activity.getResources();
				openBackgroundText.setTextColor(resources.getColor(R.color.presslongTextColor));
				openBackgroundLayout.setEnabled(true);
				
				newWindowOpenText.setTextColor(resources.getColor(R.color.presslongTextColor));
				newWindowOpenLayout.setEnabled(true);
			}
			return;
		} else {
			Resources resources = activity.getResources();
			if(openBackgroundLayout.isEnabled()){
				openBackgroundText.setTextColor(resources.getColor(R.color.gray));
				openBackgroundLayout.setEnabled(false);
			}
			
			// A special URL leaves the new-window row in its previous state.
			if (BrowserActionManager.isSpecialUrl(url)) {
				return;
			}
			
			if(newWindowOpenLayout.isEnabled()){
				newWindowOpenText.setTextColor(resources.getColor(R.color.gray));
				newWindowOpenLayout.setEnabled(false);
			}
		}
	}
}
