package com.belrerio.android.browser.manager;

import com.belrerio.android.browser.module.BookmarkItem;

import java.util.Comparator;

/**
 * Orders bookmarks by numeric rank, highest first, so "10" sorts before "2". Bookmarks whose
 * rank is null or empty sort after ranked ones. A non-numeric rank throws NumberFormatException.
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
        boolean hasRank = bookmarkItem.rank != null && bookmarkItem.rank.length() > 0;
        boolean hasRank2 = bookmarkItem2.rank != null && bookmarkItem2.rank.length() > 0;
        return (hasRank && hasRank2 ? 1 : 0) != 0 ? Integer.valueOf(bookmarkItem2.rank).compareTo(Integer.valueOf(bookmarkItem.rank)) : (hasRank == hasRank2 ? 0 : (hasRank ? -1 : 1));
    }
}
