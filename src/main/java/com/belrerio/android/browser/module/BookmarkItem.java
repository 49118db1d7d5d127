/*
 * Plain data holder for a bookmark or folder entry, with public fields and rank defaulting to the
 * string "0".
 */
package com.belrerio.android.browser.module;

import android.graphics.Bitmap;

public final class BookmarkItem extends BaseItem {
    public String name;
    public String parentId;
    public String url;
    public Bitmap logo;
    public String rank = "0";
    public String isDir;

}
