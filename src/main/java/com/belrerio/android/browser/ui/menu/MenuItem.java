/*
 * Holder for one grid menu entry: title string resource, numbers and icon.
 */
package com.belrerio.android.browser.ui.menu;

import android.graphics.drawable.Drawable;

public final class MenuItem {

	public int title;

	public int itemNumber;



	public int itemKind;



	public Drawable icon;

	

	
}
