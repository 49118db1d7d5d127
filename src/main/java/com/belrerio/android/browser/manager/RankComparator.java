package com.belrerio.android.browser.manager;

import com.belrerio.android.browser.module.BookmarkItem;

import java.util.Comparator;

/**
 * Orders bookmarks by numeric rank, highest first, so "10" sorts before "2". It returns -1
 * whenever either rank is null or empty. A non-numeric rank throws NumberFormatException.
 */
final class RankComparator implements Comparator {
    final BookmarkManager owner;

    RankComparator(BookmarkManager newRank) {
        owner = newRank;
    }

    @Override
    public final int compare(Object obj, Object obj2) {
        BookmarkItem bookmarkItem = (BookmarkItem) obj;
        BookmarkItem bookmarkItem2 = (BookmarkItem) obj2;
        return (bookmarkItem.rank != null && bookmarkItem.rank.length() > 0 && bookmarkItem2.rank != null && bookmarkItem2.rank.length() > 0 ? 1 : 0) != 0 ? Integer.valueOf(bookmarkItem2.rank).compareTo(Integer.valueOf(bookmarkItem.rank)) : -1;
    }
}
