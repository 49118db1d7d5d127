/*
 * Opens NewRecentlyBookItemActivity for the tapped row's book by passing the tapped position to
 * setTopBarColor.
 */
package com.belrerio.android.browser.ui.newrecentlyreadbook;

import android.view.View;
import android.widget.AdapterView;

final class ItemClickListener
  implements AdapterView.OnItemClickListener
{
  ItemClickListener(NewRecentlyBookActivity activity)
  {
    this.activity = activity;
  }

  public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    this.activity.setTopBarColor(position);
  }
final NewRecentlyBookActivity activity;
}
