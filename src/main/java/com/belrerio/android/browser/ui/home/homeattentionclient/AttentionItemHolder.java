package com.belrerio.android.browser.ui.home.homeattentionclient;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Holds the views of one menu row for MenuListAdapter; its fields are public and set directly.
 */
public final class AttentionItemHolder {
	final MenuListAdapter adapter;
	public CheckBox checkBox;
	public ImageView thumbView;
	public TextView titleView;
	public ImageView imageView;
	
	public AttentionItemHolder(MenuListAdapter menulistadapter) {
		super();
		adapter = menulistadapter;
	}
}
