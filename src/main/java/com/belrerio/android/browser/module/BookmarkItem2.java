/*
 * Bookmark entry whose identity is its url alone. equals is true only when the other bookmark's
 * url is non-null and matches, whatever the title, logo or flag; hashCode hashes that url.
 */
package com.belrerio.android.browser.module;

// ================================================== 收藏项
public final class BookmarkItem2 extends BaseItem {
	public String title;
	public String url;
	public String logopath;
	public String sourceFlag;

	@Override
	public final boolean equals(Object o) {
		if (o instanceof BookmarkItem2) {
			BookmarkItem2 bookmark = (BookmarkItem2) o;
			return (bookmark.url != null && bookmark.url.equals(url));
		} else  {
			return false;
		}
	}

	@Override
	public final int hashCode() {
		return url.hashCode();
	}
}
