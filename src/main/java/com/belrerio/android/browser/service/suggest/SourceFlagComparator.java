/*
 * Orders BookmarkItem2 items by sourceFlag in descending string order; SuggestManager uses it to
 * sort the "associate" list.
 */
package com.belrerio.android.browser.service.suggest;

import com.belrerio.android.browser.module.BaseItem;
import com.belrerio.android.browser.module.BookmarkItem2;

import java.util.Comparator;

final class SourceFlagComparator implements Comparator {

    @Override
    public final int compare(Object arg0, Object arg1) {
        
        BaseItem item0 = (BaseItem)arg0;
        BaseItem item1 = (BaseItem)arg1;
        BookmarkItem2 bItem0 = (BookmarkItem2)item0;
        BookmarkItem2 bItem1 = (BookmarkItem2)item1;
        String sFlag0 = bItem0.sourceFlag;
        String sFlag1 = bItem1.sourceFlag;
        int result = 0;
        
        // A null flag is replaced with "" on the item itself, so comparing changes the arguments.
        // Arguments that are not BookmarkItem2 throw ClassCastException.
        if(sFlag0 == null) {
            bItem0.sourceFlag = "";
        }
        if(sFlag1 == null) {
            bItem1.sourceFlag = "";
        }
        
        // Comparing arg1 to arg0 reverses the natural order, so for example "historyinput" sorts
        // before an empty or null flag.
        result = bItem1.sourceFlag.compareTo(bItem0.sourceFlag);
        
        return result;
    }

}
