/*
 * Shortcut entry of public string fields, plus a private status string and logo bitmap reached
 * only through getters and setters.
 */
package com.belrerio.android.browser.module;

import android.graphics.Bitmap;

public class ShortcutItem extends BaseItem {
    public String linkUrl, title, count, iconUrl, x, y, weights, timestamp, logopath, updateInfo, aId, style ;
    private String stat;
    private Bitmap mLogo;

    public Bitmap getBitmap() {
        return mLogo;
    }

    public void setBitmap(Bitmap bitmap) {
        mLogo = bitmap;
    }

	public String getStat() {
		return stat;
	}

	public void setStat(String stat) {
		this.stat = stat;
	}
}
