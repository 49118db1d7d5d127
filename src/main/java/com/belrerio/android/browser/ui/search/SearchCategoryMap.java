/*
 * Serializable map type from category keys to engine lists, used as cache.
 */
package com.belrerio.android.browser.ui.search;

import java.io.Serializable;
import java.util.HashMap;

public final class SearchCategoryMap extends HashMap
  implements Serializable
{
}
