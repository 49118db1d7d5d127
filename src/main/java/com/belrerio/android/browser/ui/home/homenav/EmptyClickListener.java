/*
 * A click handler that does nothing; the navigator sets it on the hot-word container.
 */
package com.belrerio.android.browser.ui.home.homenav;

import android.view.View;

final class EmptyClickListener implements View.OnClickListener {
   final HotWordsNavigator navigator;

   EmptyClickListener(HotWordsNavigator navigator) {
      this.navigator = navigator;
   }

   @Override
   public final void onClick(View view) {
   }
}
