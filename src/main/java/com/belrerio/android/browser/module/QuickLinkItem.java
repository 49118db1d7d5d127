/*
 * Quick-link tile model holding URL, title, logo path and bitmap, and string flags for default,
 * deleted and user-edited state. Items compare by URL and can be cloned with a copied bitmap or
 * copied field by field.
 */
package com.belrerio.android.browser.module;

import android.graphics.Bitmap;

import java.lang.reflect.Field;

public class QuickLinkItem extends BaseItem{

    public String title;

    public String url;

    /**
     * 网站logo
     */
    public String logopath = "quicklink_default";

    public String count = "0";
    
    /**
     * 是否是默认显示
     */
    public String isDefault = "0";
    
    public String position = "-1";
    
    public Bitmap logo = null;
    
    /** 是否需要更新logo **/
    private boolean isNeedUpdateLogo = false;
    
	public String isDeleted = "0";
    
    /**
     * 是否是用户自己编辑/删除的链接
     */
    public String userFix = "user";

    /**
     * 表示是否默认加入到默认书签中的标识
     */
    public String defaultCount = "0";

	/**
	 * Copies url, title, count, logopath, isDefault, position and time, plus an immutable
	 * ARGB_8888 copy of the logo. id, isDeleted, userFix, defaultCount and the logo-update flag
	 * keep their defaults.
	 */
	@Override
	public QuickLinkItem clone(){
		QuickLinkItem item = new QuickLinkItem();
		item.url = this.url;
		item.title = this.title;
		item.count = this.count;
		item.logopath = this.logopath;
		if(this.logo!=null){
			item.logo = this.logo.copy(android.graphics.Bitmap.Config.ARGB_8888, false);
		}
		item.isDefault = this.isDefault;
		item.position = this.position;
		item.time = this.time;
		return item;
	}
	
	/**
	 * Assigns the same fields as clone but shares the bitmap reference instead of copying it.
	 */
	public void copy(QuickLinkItem item){
		this.url = item.url;
		this.title = item.title;
		this.count = item.count;
		this.logopath = item.logopath;
		this.logo = item.logo;
		this.isDefault = item.isDefault;
		this.position = item.position;
		this.time = item.time;
	}

    /**
     * Casts without a check, so other types throw ClassCastException; a null url is never equal.
     */
    @Override
	public boolean equals(Object object) {
		return (url == null) ? false : url
				.equals(((QuickLinkItem) object).url);
	}
    
    public boolean isNeedUpdateLogo() {
		return isNeedUpdateLogo;
	}
    
	public void setNeedUpdateLogo(boolean isNeedUpdateLogo) {
		this.isNeedUpdateLogo = isNeedUpdateLogo;
	}

	/**
	 * Appends name:value for each field declared in this class, with no separator between pairs,
	 * so the inherited id and time are omitted.
	 */
	@Override
	public String toString(){
	    Field[] fields = QuickLinkItem.class.getDeclaredFields();
	    StringBuffer sbBuffer = new StringBuffer();
	    for (int i = 0; i < fields.length; i++) {
	    	try {
	    		sbBuffer.append(fields[i].getName());
	    		sbBuffer.append(":");
	    		sbBuffer.append(fields[i].get(this));
	    	} catch (IllegalArgumentException e) {
	    		e.printStackTrace();
	    	} catch (IllegalAccessException e) {
	    		e.printStackTrace();
	    	}
		}
    	return sbBuffer.toString();
    }
}
