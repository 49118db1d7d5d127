/*
 * Fills the home screen's hot-point row with at most three clickable hot words taken from the
 * cached "HOT_WORDS" suggestion list. The constructor finds the layouts under the root view and
 * runs the first layout. Each later call to layoutHotWords clears the row and resumes from the
 * static nextIndex, so repeated calls page through the list and wrap around at its end. Each word
 * view carries its UrlSection as a tag, which HotWordClickListener reads to open it.
 */
package com.belrerio.android.browser.ui.home.homenav;

import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrerio.android.browser.R;
import com.belrerio.android.browser.appcontext.AppState;
import com.belrerio.android.browser.module.UrlSection;
import com.belrerio.android.browser.service.suggest.SuggestManager;
import com.belrerio.android.browser.ui.BrowserBaseActivity;
import com.belrerio.android.browser.ui.home.homeview.HomeView;
import com.belrerio.android.browser.util.BrowserUtils;

import java.util.ArrayList;

public final class HotWordsNavigator {
   BrowserBaseActivity activity;
   ViewGroup rootView;
   private RelativeLayout hotPointLayout;
   private PredicateLayout wordLayout;
   private TextView wordView;
   private int spacing;
   private NavCellParams layoutParams;
   /**
    * Static, so it is shared by all navigators and kept between layouts.
    */
   public static int nextIndex = 0;
   private View.OnClickListener containerClickListener = new EmptyClickListener(this);
   private View.OnClickListener itemClickListener = new HotWordClickListener(this);
   private int maxWords = 3;

   public HotWordsNavigator(BrowserBaseActivity activity, ViewGroup rootView) {
      this.activity = activity;
      this.rootView = rootView;
      // This 6dp gap sets the cell spacing and is also counted once per word and once more in the
      // width budget.
      this.spacing = BrowserUtils.dpIntToPx(6, activity);
      this.layoutParams = new NavCellParams(this.spacing);
      this.hotPointLayout = (RelativeLayout)this.rootView.findViewById(R.id.hot_point_layout);
      this.wordLayout = (PredicateLayout)this.hotPointLayout.findViewById(R.id.home_adv_layout);
      this.layoutHotWords();
   }

   public final void layoutHotWords() {
      this.hotPointLayout.setOnClickListener(this.containerClickListener);
      ArrayList words = new ArrayList();
      SuggestManager.getInstance();
      words.addAll(SuggestManager.getCachedList("HOT_WORDS"));
      Paint paint = new Paint();
      int count = words.size();

      int maxWidth;
      if(AppState.screenWidth > AppState.screenHeight) {
         maxWidth = AppState.screenHeight;
      } else {
         maxWidth = AppState.screenWidth;
      }

      // Budget is the shorter screen side minus two 16dp margins, 30dp and one spacing; e.g. a
      // 400px side with conversions of 32, 30 and 6 gives 332.
      maxWidth = maxWidth - 2 * BrowserUtils.dpIntToPx(16, this.activity) - BrowserUtils.dpIntToPx(30, this.activity) - this.spacing;
      int padding = BrowserUtils.dpIntToPx(3, this.activity);
      new UrlSection();
      new UrlSection();
      this.wordLayout.removeAllViews();

      int nextWidth = 0;
      int usedWidth = 0;
      int shown = 0;
      // Resets the index when the list shrank below it; with an empty list the loop never runs.
      if(nextIndex >= count) {
         nextIndex = 0;
      }

      // Continue from where the previous layout stopped, so repeated calls rotate through the words
      for(int index = nextIndex; index < count; ++index) {
         ++shown;
         UrlSection word = (UrlSection)words.get(index);
         int wordWidth = BrowserUtils.dpToPx(paint.measureText(word.title), this.activity);
         if(index + 1 < count) {
            // On the last word nextWidth is left unchanged, so it still holds that word's own
            // width, or 0 if the loop started there.
            nextWidth = BrowserUtils.dpToPx(paint.measureText(((UrlSection)words.get(index + 1)).title), this.activity);
         }

         usedWidth += wordWidth + this.spacing;
         // A word is added only if the next word would still fit after it, except the first word
         // tried; shown counts words tried, not words added.
         if(usedWidth <= maxWidth && ((usedWidth + nextWidth <= maxWidth || shown == 1) && shown <= this.maxWords)) {
            this.wordView = new TextView(this.activity);
            BrowserUtils.noOp();
            this.wordView.setVisibility(0);
            this.wordView.setGravity(16);
            this.wordView.setText(word.title);
            this.wordView.setTextColor(this.activity.getResources().getColor(R.color.home_hot));
            this.wordView.setTextSize(15.0F);
            this.wordView.setTag(word);
            this.wordView.setPadding(padding, 0, padding, 0);
            this.wordLayout.addView(this.wordView, this.layoutParams);
            this.wordView.setOnClickListener(this.itemClickListener);
            this.wordView.setOnTouchListener(HomeView.bottomTouchListener);
            // Only added words advance the index, so a word that did not fit starts the next
            // layout.
            nextIndex = index + 1;
         }

         // With budget 332, spacing 6 and widths 100, 120 and 90, the first two words are added,
         // and the third reaches 328 but fails because 328 plus the carried 90 exceeds 332.
         if(usedWidth > maxWidth || usedWidth + nextWidth > maxWidth || shown > this.maxWords) {
            break;
         }
      }

      // Wraps to the start once the last word has been shown.
      if(nextIndex == count) {
         nextIndex = 0;
      }

   }
}
