/*
 * Holds a favorite entry's title, url, type and today's update count; equality and hashing use the
 * url alone.
 */
package com.belrerio.android.browser.module;

public final class FavoriteItem extends BaseItem {
	public String title;
	public String url;
	public String typeId;
	public String todayUpdateNum = "0";
	
	@Override
	public boolean equals(Object o) {
		boolean result = false;
		if (o instanceof FavoriteItem) {
			FavoriteItem favoriteItem = (FavoriteItem) o;
			// An item whose own url is null never equals anything.
			if (favoriteItem.url != null) {
				result = favoriteItem.url.equals(url);
			}
		}
		return result;
	}

	@Override
	public int hashCode() {
		return url.hashCode();
	}
}
