/*
 * Serializable engine record. With no equals or hashCode override, HashMap keys such as those in
 * bitmapCache match by identity.
 */
package com.belrerio.android.browser.ui.search;

import java.io.Serializable;

public final class SearchEngineInfo
implements Serializable
{ 
  public int iconResId;
  public boolean isDefault;
  public String iconPath;
  public String displayName;
  public String sourceUrl;

  public SearchEngineInfo()
  {
    isDefault = false;
  }
}
