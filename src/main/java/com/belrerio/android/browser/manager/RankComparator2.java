/*
 * Orders bookmarks within a folder for the export by their numeric rank string, highest rank
 * first.
 */
package com.belrerio.android.browser.manager;

import com.belrerio.android.browser.module.BookmarkItem;

import java.util.Comparator;

final class RankComparator2 implements Comparator {
    final BookmarkExporter exporter;

    RankComparator2(BookmarkExporter exporter) {
        this.exporter = exporter;
    }

    @Override
    public final int compare(Object bookmark1, Object bookmark2) {
        BookmarkItem bookmarkItem1 = (BookmarkItem) bookmark1;
        BookmarkItem bookmarkItem2 = (BookmarkItem) bookmark2;
        boolean flag1 = (bookmarkItem1.rank != null && bookmarkItem1.rank
                .length() > 0);
        boolean flag2 = (bookmarkItem2.rank != null && bookmarkItem2.rank
                .length() > 0);
        if (flag1 && flag2) {
            // Arguments are swapped to sort descending. For ranks "7" and "3" this returns
            // 3.compareTo(7), which is negative, so rank 7 comes first. A rank that is not an
            // integer makes Integer.valueOf throw.
            return Integer.valueOf(bookmarkItem2.rank).compareTo(
                    Integer.valueOf(bookmarkItem1.rank));
        } else if (flag1 == flag2) {
            // Two null or empty ranks are equal; a null or empty rank sorts after a set one.
            return 0;
        } else {
            return flag1 ? -1 : 1;
        }
    }
}
