/*
 * Plain data record for one album entry: public string fields plus an optional decoded logo
 * bitmap, with no methods of its own.
 */
package com.belrerio.android.browser.ui.home.homeattentionclient;

import android.graphics.Bitmap;

import com.belrerio.android.browser.module.BaseItem;

public class AlbumItem extends BaseItem
{
    public String columnWebId;
    public String albumId;     
    public String base;        
    public String press;      
    public String src;         
    public String logoPath;
    public Bitmap logo;
}
