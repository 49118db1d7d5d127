/*
 * Opens a tapped hot word's URL in the browser, after setting the shared AppState page index from
 * the feature flag and bookmark mode.
 */
package com.belrerio.android.browser.ui.home.homenav;

import android.view.View;

import com.belrerio.android.browser.appcontext.AppState;
import com.belrerio.android.browser.manager.BrowserActionManager;
import com.belrerio.android.browser.module.UrlSection;

final class HotWordClickListener implements View.OnClickListener {
   final HotWordsNavigator navigator;

   HotWordClickListener(HotWordsNavigator navigator) {
      this.navigator = navigator;
   }

   @Override
   public final void onClick(View view) {
      // The tag is the UrlSection that HotWordsNavigator stores on each word view, so any other
      // tag would fail this cast.
      String url = ((UrlSection)view.getTag()).url;
      BrowserActionManager.getInstance();
      // Index 0 is used only when the feature is off and bookmark mode is off; otherwise index 1
      // is used and bookmark mode is cleared.
      if(!BrowserActionManager.isFeatureEnabled() && !AppState.isBookmarkMode) {
         AppState.pageIndex = 0;
      } else {
         AppState.pageIndex = 1;
         AppState.isBookmarkMode = false;
      }

      this.navigator.activity.openUrlInBrowser("11", 2, url);
   }
}
