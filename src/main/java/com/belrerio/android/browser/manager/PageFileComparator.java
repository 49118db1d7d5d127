/*
 * Orders BookReadInfo entries by the number embedded in each pageFileName, so page files can be
 * sorted numerically rather than as text.
 */
package com.belrerio.android.browser.manager;

import com.belrerio.android.browser.module.BookReadInfo;

import java.math.BigInteger;
import java.util.Comparator;

final class PageFileComparator implements Comparator {
	
	final ReadModelManager readModelManager;
	
	PageFileComparator(ReadModelManager readModelManager) {
		this.readModelManager = readModelManager;
	}

	@Override
	public final int compare(Object object1, Object object2) {
		BookReadInfo bookReadInfo1 = (BookReadInfo) object1;
		String path1 = bookReadInfo1.pageFileName;
		// Keeps the text between the first and second dash, e.g. "abc-12-3" gives "12"; a name
		// with fewer than two dashes throws StringIndexOutOfBoundsException.
		path1 = path1.substring(path1.indexOf("-") + 1);
		path1 = path1.substring(0, path1.indexOf("-"));
		
		BookReadInfo bookReadInfo2 = (BookReadInfo) object2;
		String path2 = bookReadInfo2.pageFileName;
		path2 = path2.substring(path2.indexOf("-") + 1);
		path2 = path2.substring(0, path2.indexOf("-"));

		// BigInteger parses digit runs of any length, and a non-numeric segment throws
		// NumberFormatException.
		BigInteger bigInteger1 = new BigInteger(path1);
		BigInteger bigInteger2 = new BigInteger(path2);
		if (bigInteger1.compareTo(bigInteger2) > 0) {
			return 1;
		} else if (bigInteger1.compareTo(bigInteger2) < 0) {
			return -1;
		} else {
			return 0;
		}
	}

}
