/*
 * A HashMap from String keys to Integer values that also counts put calls since the last clear;
 * every put goes through putAndCount, so replacing an existing key raises the count while the size
 * stays the same.
 */
package com.belrerio.android.browser.service.storage;

import java.io.Serializable;
import java.util.HashMap;

public final class CountingMap extends HashMap
  implements Serializable
{
  /**
   * Number of puts since construction or the last clear, read by getCount.
   */
  private int count;

  public final int getCount()
  {
    return this.count;
  }

  public final Integer putAndCount(String paramString, Integer paramInteger)
  {
    this.count = (1 + this.count);
    return (Integer)super.put(paramString, paramInteger);
  }

  @Override
  public final void clear()
  {
    // Reset before the entries are dropped so the count matches the now empty map.
    this.count = 0;
    super.clear();
  }

  @Override
  public final Object put(Object paramObject1, Object paramObject2)
  {
    return putAndCount((String)paramObject1, (Integer)paramObject2);
  }
}
