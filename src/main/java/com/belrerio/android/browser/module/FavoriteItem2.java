/*
 * Bookmark entry with title, URL, logo and click counts.
 */
package com.belrerio.android.browser.module;

import android.graphics.Bitmap;

public class FavoriteItem2 extends BaseItem {
    public String title;
    public String url;
    public Bitmap logo;   
    
    /***
     * 点击次数
     */
    public String count;
    
    public String countForQuickLink="0";
    public String timeForQuickLink="";
    
    
    /**
     * Casts without a check, so arguments of other types throw ClassCastException; a null url
     * never equals anything.
     */
    @Override
    public boolean equals(Object o) {
        return (url == null)?false:url.equals(((FavoriteItem2) o).url);
    }
}
