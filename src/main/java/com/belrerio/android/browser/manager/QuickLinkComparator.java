/*
 * Orders quick links for display: a larger count sorts first, and on equal counts the entry whose
 * time parses to the earlier date comes first. Example: counts 5 and 3 give -1, so the count-5
 * link leads; equal counts with the first dated earlier also give -1.
 */
package com.belrerio.android.browser.manager;

import com.belrerio.android.browser.module.QuickLinkItem;
import com.belrerio.android.browser.util.BrowserUtils;

import java.util.Comparator;
import java.util.Date;

final class QuickLinkComparator implements Comparator {
    QuickLinkComparator() {
    }

    @Override
    public final int compare(Object o1, Object o2) {
        QuickLinkItem first = (QuickLinkItem) o1;
        QuickLinkItem next = (QuickLinkItem) o2;
        // Counts are decimal strings; a non-numeric one makes parseInt throw out of the sort.
        int f = Integer.parseInt(first.count);
        int n = Integer.parseInt(next.count);
        if (f < n) {
            return 1;
        } else {
            if (f > n) {
                return -1;
            }
            
            Date fd = BrowserUtils.parseDate(first.time);
            Date nd = BrowserUtils.parseDate(next.time);
            if (nd.before(fd)) {
                return 1;
            } else {
                return -1;
            }
        }
    }
}
