/*
 * Data record for one attention column as read from the column tables. compareTo orders columns by
 * their numeric columnOrder so that lists of columns can be sorted.
 */
package com.belrerio.android.browser.ui.home.homeattentionclient;

import android.graphics.Bitmap;

import com.belrerio.android.browser.module.BaseItem;
import com.belrerio.android.browser.util.BrowserUtils;

public class ColumnItem extends BaseItem implements Comparable<ColumnItem>
{

    public String columnWebId;
    
    public String columnTitle;
    
    public String columnOrder;
    
    public String timeStamp;
    
    public String hasFocused;
    
    public String mainMenu;
    
    public String columnType;

    public String columnAction;
    
    public String columnImageUrl;
    
    public String columnImageTime;
    
    public String menuImageUrl;
    
    public Bitmap logo;
    
    public Bitmap menuLogo;
    
    @Override
    public int compareTo(ColumnItem another)
    {
        // The parsed integers are compared, not the strings: "3" against "10" gives 3 - 10 = -7,
        // so column 3 sorts first. Values that fail to parse use whatever parseIntOrDefault
        // returns.
        return BrowserUtils.parseIntOrDefault(this.columnOrder) - BrowserUtils.parseIntOrDefault(another.columnOrder);
    }
}
