/*
 * HashMap that counts put calls. put forwards to countingPut, which increments putCount on every
 * call, including ones that overwrite a key, and clear resets the count to zero.
 */
package com.belrerio.android.browser.ui.home.homeattentionclient;

import java.io.Serializable;
import java.util.HashMap;

public final class CountingHashMap extends HashMap implements Serializable {
	  private int putCount;
	  
	  public final int getPutCount() {
	      return putCount;
	  }
	  
	  public final Integer countingPut(String key, Integer value) {
	      putCount++;
	      return ((Integer) (super.put(key, value)));
	  }

	  @Override
	  public final void clear() {
	      putCount = 0;
	      super.clear();
	  }
	  
	  @Override
	  public final Object put(final Object key, final Object value) {
	      // The casts come first, so a non-String key or a non-Integer value throws
	      // ClassCastException without being counted.
	      return countingPut((String) key, (Integer)value);
	  }

}
