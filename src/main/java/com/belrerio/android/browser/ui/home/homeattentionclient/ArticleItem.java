/*
 * Plain data record for one article in a column. It holds the article's ids, title, abstract,
 * links, time and image location as strings, plus an optional decoded logo bitmap, and is declared
 * Serializable.
 */
package com.belrerio.android.browser.ui.home.homeattentionclient;

import android.graphics.Bitmap;

import com.belrerio.android.browser.module.BaseItem;

import java.io.Serializable;

public class ArticleItem extends BaseItem implements Serializable
{

    public  String articleId; 

    public String  articleTitle;  

    public String  articleAbstract;

    public String  articleUrl;

    public String  articleTime;

    public String  columnWebId;

    public String  columnType;
    
    public String flagID;

    public String articleLink;
    
    public String articleImageUrl;

    public Bitmap logo;
    
}
