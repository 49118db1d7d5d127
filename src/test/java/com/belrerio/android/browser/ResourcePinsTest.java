/*
 * Checks that the literal resource ids used elsewhere still name the expected entries in the built
 * resources. If regenerated ids shift, these assertions fail.
 */
package com.belrerio.android.browser;

import static org.junit.Assert.assertEquals;

import android.content.res.Resources;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The numeric resource ids that SearchConfig and AttrIds hold load the resources of their names. */
@RunWith(RobolectricTestRunner.class)
public class ResourcePinsTest {

  @Test
  public void pinnedIdsResolveToTheirNames() {
    Resources res = RuntimeEnvironment.getApplication().getResources();
    assertEquals("search_engine_baidu", res.getResourceEntryName(2131427846));
    // Besides the entry name, the string loaded by number must equal the one reached through R.
    assertEquals(res.getString(R.string.search_engine_baidu), res.getString(2131427846));
    assertEquals("search_engine_easou_soft", res.getResourceEntryName(2131427861));
    // Different numbers can carry the same entry name; only the name is checked here, not the
    // resource type.
    assertEquals("search_engine_baidu", res.getResourceEntryName(2130837906));
    assertEquals("search_engine_etao", res.getResourceEntryName(2130837922));
    assertEquals("search_category_web", res.getResourceEntryName(2131231555));
    assertEquals("search_category_app", res.getResourceEntryName(2131231563));
    // Only positions 0 and 2 of menuAttrs and position 0 of toolbarAttrs are checked; other
    // positions are not covered.
    assertEquals("labelText", res.getResourceEntryName(AttrIds.menuAttrs[0]));
    assertEquals("labelTextSize", res.getResourceEntryName(AttrIds.menuAttrs[2]));
    assertEquals("dividerHeightOverride", res.getResourceEntryName(AttrIds.toolbarAttrs[0]));
  }
}
