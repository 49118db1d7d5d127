/*
 * Comparator for FavoriteItem2 that parses each item's count and time on every comparison;
 * sortByCountAndTime applies it to a copy.
 */
package com.belrerio.android.browser.manager;

import com.belrerio.android.browser.module.FavoriteItem2;
import com.belrerio.android.browser.util.BrowserUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

/**
 * Orders the frequent sites for the quick-link refill: countForQuickLink descending, then the
 * visit time descending.
 */
public final class ListSorter implements Comparator {
    /**
     * One shared instance; the comparator keeps no state, so sharing it between sorts is harmless.
     */
    private static ListSorter instance;

    public static synchronized ListSorter getInstance() {
        if (instance == null) {
            instance = new ListSorter();
        }
        return instance;
    }

    /** A sorted copy; the given list is left as it is. */
    public ArrayList sortByCountAndTime(ArrayList list) {
        ArrayList sorted = new ArrayList(list);
        Collections.sort(sorted, this);
        return sorted;
    }

    public int compare(Object a, Object b) {
        FavoriteItem2 first = (FavoriteItem2) a;
        FavoriteItem2 second = (FavoriteItem2) b;
        // Reversed subtraction sorts high counts first: counts 5 and 3 give 3 - 5 = -2, so the
        // item with 5 comes first.
        int byCount = count(second) - count(first);
        // Equal counts fall back to time, newer first, again by comparing second to first.
        return byCount != 0 ? byCount : Long.valueOf(time(second)).compareTo(Long.valueOf(time(first)));
    }

    /**
     * Null or non-numeric counts count as 0, since Integer.parseInt throws NumberFormatException
     * for both.
     */
    private static int count(FavoriteItem2 item) {
        try {
            return Integer.parseInt(item.countForQuickLink);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * A missing time, or one parseDate gives null for, counts as 0 and sorts last among equal
     * counts.
     */
    private static long time(FavoriteItem2 item) {
        Date date = item.time == null ? null : BrowserUtils.parseDate(item.time);
        return date == null ? 0L : date.getTime();
    }
}
