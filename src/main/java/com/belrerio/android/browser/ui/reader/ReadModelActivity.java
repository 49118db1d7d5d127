/*
 * Runs the browser's reading mode: a single WebView shows a bundled HTML page, and book pages are
 * pushed into it as JavaScript calls such as appendContent, setStyle and setSize. setCurrentPage
 * feeds pages to loadPage, which pairs them through pageQueue, turns each into an escaped HTML
 * string with buildPageHtml and records reading progress in the ReadModelManager. The text size,
 * reading style, lamp (night) state, page count and brightness are stored in ConfigPrefs and
 * reapplied on resume or on the next page load. Popup menus built in onCreate share one
 * MultiWindowView dialog, and static helpers reach the WebView through the static webView field,
 * so onCreate must run before any of them.
 */
package com.belrerio.android.browser.ui.reader;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.belrerio.android.browser.R;
import com.belrerio.android.browser.appcontext.AppState;
import com.belrerio.android.browser.manager.BrowserActionManager;
import com.belrerio.android.browser.manager.ConfigPrefs;
import com.belrerio.android.browser.manager.ReadModelManager;
import com.belrerio.android.browser.module.BookReadInfo;
import com.belrerio.android.browser.ui.BrowserBaseActivity;
import com.belrerio.android.browser.ui.cloudrun.GuideDialog;
import com.belrerio.android.browser.ui.menu.GridMenuAdapter;
import com.belrerio.android.browser.ui.menu.MenuItem;
import com.belrerio.android.browser.ui.popup.MultiWindowView;
import com.belrerio.android.browser.util.BrowserUtils;
import com.belrerio.android.browser.util.DialogUtils;
import com.belrerio.android.browser.util.ObjectQueue;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

public final class ReadModelActivity extends BrowserBaseActivity {

   /**
    * Static, so it outlives one activity instance; onCreate resets it to null. In loadPage a page
    * whose url equals this value is appended and then deleted from the store and replaced by the
    * error page.
    */
   public static String currentUrl = null;
   public static String savedUrl = null;
   
   static Timer sharedTimer = new Timer();
   
   /**
    * Static so the static JavaScript helpers below can reach it; it is null until onCreate assigns
    * it, and setCurrentPage checks for that.
    */
   static WebView webView;
   private RelativeLayout menuLayout;
   private RelativeLayout webContainer;
   GridView menuGrid;
   LinearLayout textSizePopup;
   RelativeLayout styleItem1;
   RelativeLayout styleItem2;
   RelativeLayout styleItem3;
   RelativeLayout styleItem4;
   RelativeLayout textSizeItem1;
   RelativeLayout textSizeItem2;
   RelativeLayout textSizeItem3;
   RelativeLayout textSizeItem4;
   RelativeLayout textSizeItem5;
   RelativeLayout pageNumberPopup;
   LinearLayout readStylePopup;
   private LinearLayout textSizeLayout;
   private ImageView increaseButton;
   private ImageView decreaseButton;
   SeekBar pageSeekBar;
   ImageView lampImage;
   TextView pageNumberLabel;
   private LinearLayout readStyleLayout;
   private LinearLayout historyReadLayout;
   private LinearLayout prepareReadLayout;
   private LinearLayout exitLayout;
   private RelativeLayout tempLayout;
   ImageView styleImage1;
   ImageView styleImage2;
   ImageView styleImage3;
   ImageView styleImage4;
   ImageView textSizeImage1;
   ImageView textSizeImage2;
   ImageView textSizeImage3;
   ImageView textSizeImage4;
   ImageView textSizeImage5;
   protected final long timeoutMillis = 60000;
   
   /**
    * Holds at most one page that is waiting for a partner, so loadPage can append two pages in one
    * appendContent call.
    */
   private ObjectQueue pageQueue = new ObjectQueue();
   private BookReadInfo currentPage;
   private String pageLabel;
   //为true时在下次加载页面时再应用字号和背景设置
   private boolean pendingReload = false;
   /**
    * Set at the end of onCreate and cleared at the end of onResume, so only the first resume after
    * creation defers text size and background through pendingReload.
    */
   private boolean initialized = false;
   
   public String currentChapterUrl = null;
   public String bookUrl = null;
   
   private View selectedTextSizeView;
   private View selectedStyleView;
   MultiWindowView popupHelper;
   List menuItems = new ArrayList<MenuItem>();
   
   ReadModelManager pageStore;
   BrowserActionManager bookManager;
   private GuideDialog guideView;
   
   String styleBlackboard = "blackboard";
   String styleParchment = "parchment";
   String stylePink = "pink";
   String styleDefault = "default";
   
   private boolean firstRun = false;
   
   Handler handler = new ReadModelHandler(this);
   
   String pendingUrl = null;
   
   private String pageContent = "";
   
   String pageNumberValue;

   public boolean wifiTipShown = false;
   public boolean isPaused = false;
   
   /**
    * Mirrors the "isLampOn" preference; false means the night background is used instead of the
    * saved reading style.
    */
   boolean lampOn = true;
   /**
    * Text size level from 1 to 5, mapped to the size names passed to the page's setSize function;
    * 3 is the default.
    */
   int textSize = 3;
   /**
    * Base brightness read from "read_brilliance"; -1 is treated as unset and replaced by 0.5 on
    * the first brightness gesture.
    */
   float brightness = 0.5f;
   /**
    * Last brightness applied by a gesture, kept between 0.1 and 1.
    */
   float brightnessValue = 0;
   
   boolean hasPendingLoad = false;
   /**
    * Makes the first page shown in this activity carry its chapter heading even if it is not the
    * chapter's first page.
    */
   private boolean isFirstChapterPage = true;
   
   /**
    * tan of 3 degrees, about 0.0524: a swipe counts as horizontal only when its rise over run is
    * below this.
    */
   double slopeLimit = Math.tan(Math.toRadians(3));
   
   int menuOffset = 0;
   Timer scrollTimer = null;
   Dialog popupDialog;
   
   public boolean refreshButtonShown = false;
   
   /**
    * 阅读模式页面跳转监听器
    */
   public WebViewClient webViewClient = new ReadWebViewClient(this);
   
   public final WebChromeClient webChromeClient = new ReadWebChromeClient(this);
   
   private View.OnTouchListener textSizeTouchListener = new MenuIconTouchListener(this); 
   private View.OnTouchListener styleTouchListener = new ButtonPressTouchListener(this); 
   private View.OnTouchListener webTouchListener = new ReadTouchListener(this); 
   
   float touchDownX;
   float touchDownY;
   
   private View.OnClickListener clickListener = new ReadToolbarClickListener(this);
   
   private AdapterView.OnItemClickListener itemClickListener = new ReadMenuItemClickListener(this);
   private SeekBar.OnSeekBarChangeListener seekBarListener = new PageSeekBarListener(this);
   
  
   
   /**
    * Left empty; this activity sets brightness itself through setScreenBrightness in
    * adjustBrightness and onResume.
    */
   @Override
   public void applyBrightnessSetting() {
   }
   
   //返回横向滑动方向：1向右，-1向左，0为非横向滑动
   static int getSwipeDirection(ReadModelActivity activity, float startX, float startY, float endX, float endY) {
      // Compares the swipe's slope with slopeLimit. Example: a move of 100 px right and 4 px down
      // gives slope 0.04, under 0.0524, so it returns 1; 100 px right and 10 px down gives 0.1 and
      // returns 0. A move with no vertical change always counts as horizontal.
      float deltaX = endX - startX;
      float deltaY = endY - startY;
      double slope = deltaY / deltaX;
      boolean horizontal = (slope > 0.0 && slope < activity.slopeLimit)
            || (slope < 0.0 && slope > -activity.slopeLimit) || deltaY == 0.0F;
      if (!horizontal) {
         return 0;
      }
      return deltaX > 0.0F ? 1 : -1;
   }
   
   /**
    * Builds the unit shown after the page count and stores it in pageLabel; the "s" is added only
    * when the resource text is exactly "page" and the count is above 1, so 5 gives "pages" while
    * other languages keep their text unchanged.
    */
   String setTopBarColor(int pageNum) {
      if (this.getString(R.string.read_page).equals("page") && pageNum > 1 ) {
         this.pageLabel = this.getString(R.string.read_page) + "s";
      } else {
         this.pageLabel = this.getString(R.string.read_page);
      }
      
      return pageLabel;
   }
   
   //按纵向滑动距离调整亮度，范围0.1到1
   static void adjustBrightness(ReadModelActivity activity, float startY, float endY) {
      // The vertical drag is scaled by the screen width, so a drag of half the screen width
      // changes brightness by 0.5. The base brightness field is not changed here, so every gesture
      // starts again from the stored base. Example: base 0.5, screen width 480 and a 240 px drag
      // down give 1.0; a 300 px drag up gives -0.125, which is raised to 0.1.
      float delta = (endY - startY) / AppState.screenWidth;
      if (activity.brightness == -1.0F) {
         activity.brightness = 0.5F;
      }
      activity.brightnessValue = delta + activity.brightness;
      if (activity.brightnessValue > 1.0F) {
         activity.brightnessValue = 1.0F;
      } else if (activity.brightnessValue < 0.1) {
         activity.brightnessValue = 0.1F;
      }
      BrowserUtils.noOp();
      activity.setScreenBrightness(activity.brightnessValue);
   }
   
   /**
    * Adds delta to the saved "pageNumber" (default "5"). The results "0" and "11" are neither
    * shown nor saved, which keeps the value between 1 and 10 for steps of one; for example saved
    * 10 plus 1 gives "11" and leaves label, seek bar and preference as they were. The seek bar is
    * zero-based, so count 5 sets progress 4.
    */
   static void changePageNumber(ReadModelActivity activity, int delta) {
      ConfigPrefs.getInstance();
      activity.pageNumberValue = String.valueOf(Integer.parseInt(ConfigPrefs.getString("pageNumber", "5")) + delta);
      String pageNumber = activity.pageNumberValue;
      BrowserUtils.noOp();
      if (!activity.pageNumberValue.equals("0") && !activity.pageNumberValue.equals("11")) {
         BrowserUtils.noOp();
         activity.pageNumberLabel.setText(activity.pageNumberValue
               + activity.setTopBarColor(BrowserUtils.parseIntOrDefault(activity.pageNumberValue)));
         activity.pageSeekBar.setProgress(BrowserUtils.parseIntOrDefault(activity.pageNumberValue) - 1);
         ConfigPrefs.getInstance();
         ConfigPrefs.setString("pageNumber", activity.pageNumberValue);
      }
   }
   
   /**
    * A null style name does nothing. Otherwise the background colour is cleared before the style
    * drawable is set and the page's setStyle function is called. The style is saved, and the lamp
    * is forced on both in the field and in preferences before restoreLampState reads it back to
    * update the lamp icon. A name that matches none of the four styles is still saved and turns
    * the lamp on, but changes no background.
    */
   void applyStyle(String styleName, View view) {
      if (styleName != null) {
         webView.setBackgroundColor(Color.TRANSPARENT);
         selectStyleView(view);
         if (styleName.equals(stylePink)) {
            webView.setBackgroundDrawable(BrowserUtils.loadThemeDrawable(R.drawable.read_background_pink));
            webView.loadUrl("javascript:setStyle('" + stylePink + "')");
         } else if (styleName.equals(styleParchment)) {
            webView.setBackgroundDrawable(BrowserUtils.loadThemeDrawable(R.drawable.read_background_parchment));
            webView.loadUrl("javascript:setStyle('" + styleParchment + "')");
         } else if (styleName.equals(styleBlackboard)) {
            webView.setBackgroundDrawable(BrowserUtils.loadThemeDrawable(R.drawable.read_background_blackboard));
            webView.loadUrl("javascript:setStyle('" + styleBlackboard + "')");
         } else if (styleName.equals(styleDefault)) {
            webView.setBackgroundDrawable(BrowserUtils.loadThemeDrawable(R.drawable.read_background_default));
            webView.loadUrl("javascript:setStyle('" + styleDefault + "')");
         }
         
         ConfigPrefs.getInstance();
         ConfigPrefs.setString("read_style", styleName);
         lampOn = true;
         ConfigPrefs.getInstance();
         ConfigPrefs.setBoolean("isLampOn", true);
         
         restoreLampState();
      }
   }
   
   /**
    * Synchronized so that pushing to and popping from pageQueue and the JavaScript calls happen in
    * order. Text size and background deferred by onResume are applied first, so the new content
    * gets the current settings.
    */
   private synchronized void loadPage(BookReadInfo page) {
      if (pendingReload) {
         applyTextSize((View)null);
         applyThemeBackground();
         pendingReload = false;
      }
      BookReadInfo model1;
      BookReadInfo model2;
      pageQueue.push(page);
      String pageUrl = page.url;
      
      BrowserUtils.noOp();
      int pageNum = 1;
      // A waiting page plus this one are appended together in one appendContent call, and both are
      // recorded as last read.
      if (pageQueue.size() > 1) {
         pageNum = 2;
         model1 = (BookReadInfo)pageQueue.pop();
         model2 = (BookReadInfo)pageQueue.pop();
         webView.loadUrl("javascript:appendContent(\"" + buildPageHtml(model1).toString() + "\",\"" + buildPageHtml(model2).toString() + "\")");
         pageStore.updateLastRead(model1);
         pageStore.updateLastRead(model2);
      } else {
         // A page with a following page or chapter normally stays queued to wait for a partner. It
         // is appended alone (and the page script's flush is called) only when its url is
         // currentUrl or the store's DEFAULT_APPEND_PAGES is 1. A page with neither is the last
         // one, so it is appended at once and the page's hideLast is called.
         if (!"".equals(page.nextPage) || !"".equals(page.nextChapters)) { 
            // pages show in pairs, but with a pre-read count of 1 each task hands over one page
            if (page.url.equals(currentUrl) || pageStore.DEFAULT_APPEND_PAGES == 1) {
               webView.loadUrl("javascript:appendContent(\"" + buildPageHtml((BookReadInfo)pageQueue.pop()).toString() + "\")");
               flushPages();
            }
         } else {
            webView.loadUrl("javascript:appendContent(\"" + buildPageHtml((BookReadInfo)pageQueue.pop()).toString() + "\")");
            hideLastPage();
         }
      }
      // A page at currentUrl is removed from the store and the error page is shown; other single
      // pages are recorded as last read even while they wait in the queue, because pairs were
      // already recorded above.
      if (pageUrl.equals(currentUrl)) {
         pageStore.resetAppendPages();
         pageStore.deleteByModel(page);
         showErrorPage();
         hideLastPage();
      } else if (pageNum != 2) {
         pageStore.updateLastRead(page);
      }
   }
   
   //按纵坐标把webview分为上(0)、中(1)、下(2)三个区域
   static int getTouchArea(ReadModelActivity activity, float y) {
      // The middle band is height / 7.5 dip, converted to pixels, and the two edge bands share the
      // rest equally. Example: a 750 px view at density 1.5 gives a 150 px middle band and 300 px
      // edges, so y offsets 0 to 299 give 0, 301 to 450 give 1 and 451 to 750 give 2. A touch
      // outside the view's height gives 1.
      float offsetY = y - webView.getTop();
      float height = webView.getHeight();
      float middleHeight = BrowserUtils.dipToPx((int) (height / 7.5), activity);
      BrowserUtils.noOp();
      float edgeHeight = (height - middleHeight) / 2.0F;
      if (offsetY >= 0.0F && offsetY < edgeHeight) {
         return 0;
      }
      return offsetY > height - edgeHeight && offsetY <= height ? 2 : 1;
   }

   private StringBuffer buildPageHtml(BookReadInfo model) {
      // Reads the page body from the store and also keeps it in pageContent.
      pageContent = pageStore.getData(model.getPageFileName(), model);
      
      String content = pageContent.replaceAll("\"", "'");
      String content2;
      String pagenum = model.currentPageName;
      String chaptername = "";
      
      content2 = pageContent;
      BrowserUtils.noOp();
      
      // The chapter heading is put in front of the content for a page named "第1页" or for the first
      // page this activity shows; line breaks are removed from the heading.
      if (model.currentPageName != null && (model.currentPageName.equals("第1页") || isFirstChapterPage)) {
         chaptername = "<h3>" + model.chaptersName + "</h3>";
         chaptername = chaptername.replaceAll("\n", "");
         isFirstChapterPage = false;
      }
      StringBuffer tempBuffer = new StringBuffer();
      // Each part is escaped on its own, because the result is placed inside a double-quoted
      // string literal of a javascript: call.
      tempBuffer.append(escapeJsString(chaptername)).append(escapeJsString(content))
            .append(pagenum == null ? "" : escapeJsString(pagenum));

      return tempBuffer;
   }
   
   private static String escapeJsString(String s) {
      // Backslashes must be escaped before quotes. Example: a"b becomes a\"b; in the other order
      // the quote's backslash would be doubled to a\\"b, and the string literal would end early.
      return s.replace("\\", "\\\\").replace("\"", "\\\"");
   }
   
   /**
    * Always reads the level back from preferences instead of taking an argument, so callers such
    * as setTextSize save the new level first. Levels outside 1 to 5 send no setSize call, but the
    * view is still highlighted.
    */
   private void applyTextSize(View view) {
      ConfigPrefs.getInstance();
      textSize = ConfigPrefs.getInt("textSize", 3);
      String pageNumber = textSize + "~~";
      BrowserUtils.noOp();
      selectView(view);

      if (textSize == 1) {
         webView.loadUrl("javascript:setSize('less')");
      } else if (textSize == 2) {
         webView.loadUrl("javascript:setSize('little')");
      } else if (textSize == 3) {
         webView.loadUrl("javascript:setSize('normal')");
      } else if (textSize == 4) {
         webView.loadUrl("javascript:setSize('large')");
      } else if (textSize == 5) {
         webView.loadUrl("javascript:setSize('larger')");
      }
   }
   
   /**
    * Moves the pressed background from the previous style item to view. A null view changes
    * nothing, so the old highlight stays. selectedStyleView must be set, as onCreate sets it to
    * styleItem4, before this is called with a view.
    */
   private void selectStyleView(View view) {
      if (view != null) {
         selectedStyleView.setBackgroundResource(0);
         view.setBackgroundResource(R.drawable.menu_icon_pressed);
         selectedStyleView = view;
      }
   }
   
   /**
    * A null url leaves the previous value in place rather than clearing it.
    */
   public static void setCurrentUrl(String url) {
      if (url != null) {
         currentUrl = url;
      }
      String url2 = currentUrl;
      BrowserUtils.noOp();
   }
   
   /**
    * Same highlight swap as selectStyleView, for the text size items; onCreate sets
    * selectedTextSizeView to textSizeItem3 first.
    */
   final void selectView(View v) {
      if (v != null) {
         selectedTextSizeView.setBackgroundResource(0);
         v.setBackgroundDrawable(BrowserUtils.loadThemeDrawable(R.drawable.menu_icon_pressed));
         selectedTextSizeView = v;
      }
   }
   
   /**
    * This and the next static helpers call functions of the bundled read_model.html, so they need
    * webView from onCreate and only take effect once that page is loaded.
    */
   public static void hideLastPage() {
      webView.loadUrl("javascript:hideLast()");
   }
   
   /**
    * Flips the lamp state, swaps the icon and reapplies the background. Turning it off shows the
    * black night background. Turning it on goes through applyStyle with the saved style, which
    * also saves isLampOn as true again.
    */
   static void toggleLamp(ReadModelActivity activity) {
      if (activity.lampOn) {
         activity.lampImage.setBackgroundDrawable(BrowserUtils.loadThemeDrawable(R.drawable.read_lamp));
         activity.lampOn = false;
         activity.applyThemeBackground();
         ConfigPrefs.getInstance();
         ConfigPrefs.setBoolean("isLampOn", false);
      } else {
         activity.lampImage.setBackgroundDrawable(BrowserUtils.loadThemeDrawable(R.drawable.read_lamp_on));
         activity.lampOn = true;
         activity.applyThemeBackground();
         ConfigPrefs.getInstance();
         ConfigPrefs.setBoolean("isLampOn", true);
      }
   }
   
   public static void displayLastPage() {
      webView.loadUrl("javascript:displayLast()");
   }
   
   public static void showErrorPage() {
      webView.loadUrl("javascript:setErrorPage()");
   }
   
   public static void flushPages() {
      webView.loadUrl("javascript:flush()");      
   }
   
   static void showTextSizePopup(ReadModelActivity activity) {
      // The dialog is sized to the full screen width and 65 scaled pixels high. The item for the
      // current level is highlighted, and any level outside 1 to 5 falls back to item 3.
      activity.popupDialog = activity.popupHelper.showDialogWithView(activity, activity.textSizePopup);
      int height = (int) (65 * AppState.scaleFactor);
      activity.popupHelper.setDialogSize(AppState.screenWidth, height);
      switch (activity.textSize) {
         case 1:
            activity.selectView(activity.textSizeItem1);
            break;
         case 2:
            activity.selectView(activity.textSizeItem2);
            break;
         case 3:
            activity.selectView(activity.textSizeItem3);
            break;
         case 4:
            activity.selectView(activity.textSizeItem4);
            break;
         case 5:
            activity.selectView(activity.textSizeItem5);
            break;
         default:
            activity.selectView(activity.textSizeItem3);
            break;
      }
   }
   
   /**
    * Style items map as parchment to item 1, pink to item 2, blackboard to item 3 and default to
    * item 4. With the lamp off, selectStyleView gets null, so whatever was highlighted before
    * stays highlighted.
    */
   static void showReadStylePopup(ReadModelActivity activity) {
      activity.popupHelper.showDialogWithView(activity, activity.readStylePopup);
      int height = (int) (84 * AppState.scaleFactor);
      activity.popupHelper.setDialogSize(AppState.screenWidth, height);
      ConfigPrefs.getInstance();
      String style = ConfigPrefs.getString("read_style", activity.styleDefault);
      if (!activity.lampOn) {
         activity.selectStyleView((View) null);
      } else if (style.equals(activity.styleDefault)) {
         activity.selectStyleView(activity.styleItem4);
      } else if (style.equals(activity.styleParchment)) {
         activity.selectStyleView(activity.styleItem1);
      } else if (style.equals(activity.stylePink)) {
         activity.selectStyleView(activity.styleItem2);
      } else if (style.equals(activity.styleBlackboard)) {
         activity.selectStyleView(activity.styleItem3);
      }
   }
   
   static void showPageNumberPopup(ReadModelActivity activity) {
      activity.popupDialog = activity.popupHelper.showDialogWithView(activity, activity.pageNumberPopup);
      int height = (int) (126 * AppState.scaleFactor);
      activity.popupHelper.setDialogSize(AppState.screenWidth, height);
   }
   
   //内容已滚动到底部附近时返回true
   static boolean isNearBottom() {
      // Content height is multiplied by the zoom scale to compare it with the scroll position in
      // pixels. The result is true when the visible bottom is within 1 px of the end, or when the
      // remaining content is more than one and less than two view heights. Example: view 800,
      // content 5000, scrollY 2700 leaves 1500, so true; scrollY 4000 leaves 200, so false.
      int contentHeight = (int) (webView.getContentHeight() * webView.getScale());
      int scrollHeight = webView.getScrollY() + webView.getHeight();
      BrowserUtils.noOp();
      return contentHeight == scrollHeight || contentHeight == scrollHeight + 1 || contentHeight == scrollHeight - 1
            || contentHeight - scrollHeight < webView.getHeight() * 2 && contentHeight - scrollHeight > webView.getHeight();
   }
   
   /**
    * Lamp off shows the black drawable and tells the page to use night mode. Lamp on reapplies the
    * saved style, with parchment as the default when none is saved.
    */
   final void applyThemeBackground() {
      if (!lampOn) {
         webView.setBackgroundColor(Color.TRANSPARENT);
         webView.setBackgroundDrawable(BrowserUtils.loadThemeDrawable(R.drawable.read_background_black));
         webView.loadUrl("javascript:setIsNight('1')");
      } else {
         ConfigPrefs.getInstance();
         applyStyle(ConfigPrefs.getString("read_style", styleParchment), null);
      }
   }
   
   private void buildMenuItems() {
      // The title and icon arrays are paired by index and the loop runs over the title array's
      // length, so both arrays must keep the same length and order.
      int[] menuIconTextListCompact = new int[]{
         R.string.readmodel_textSize, 
         R.string.readmodel_readstyle, 
         R.string.readmodel_history, 
         R.string.readmodel_prepare_read,
         R.string.readmodel_exit};
      int[] menuIcons = {
         R.drawable.read_text_size, 
         R.drawable.read_style,
         R.drawable.read_history, 
         R.drawable.read_prepare,
         R.drawable.read_exit};
      int iconTextLen = menuIconTextListCompact.length;
      // Cleared first so that building the items again does not add duplicates.
      menuItems.clear();
      for (int i = 0; i < iconTextLen; i++) {
         MenuItem item = new MenuItem();
         item.title = menuIconTextListCompact[i];
         // itemNumber holds the icon drawable id that is loaded on the next line; itemKind holds
         // the white text colour.
         item.itemNumber = menuIcons[i];
         
         item.icon = BrowserUtils.loadThemeDrawable(item.itemNumber);
         item.itemKind = getResources().getColor(R.color.white);
         menuItems.add(item);
      }
   }
   
   final void showMenuPopup() {
      popupHelper.showDialogWithView(this, menuLayout);
      int height = (int)(225 * AppState.scaleFactor);
      popupHelper.setDialogSize(AppState.screenWidth, height);
   }
   
   private void restoreLampState() {
      ConfigPrefs.getInstance();
      // A missing preference means the lamp is on.
      lampOn = ConfigPrefs.getBoolean("isLampOn", true);

      if (lampOn) {
         lampImage.setBackgroundDrawable(BrowserUtils.loadThemeDrawable(R.drawable.read_lamp_on));
      } else {
         lampImage.setBackgroundDrawable(BrowserUtils.loadThemeDrawable(R.drawable.read_lamp));
      }
   }
   
   /**
    * Saves the level before calling applyTextSize, which reads it back from preferences.
    */
   public final void setTextSize(int factor, View view) {
      ConfigPrefs.getInstance();
      ConfigPrefs.setInt("textSize", factor);
      textSize = factor;
      applyTextSize(view);
   }

   public final void setCurrentPage(BookReadInfo page) {
      // Pages that arrive before onCreate has created the WebView are dropped.
      if (ReadModelActivity.webView != null) {
         this.currentPage = page;
         loadPage(page);
      }
   }
   
   public final void openInBrowser(String url) {
      this.openUrl(2, url);
   }

   public final void setChapterUrl(String next) {
      currentChapterUrl = next;
      // Reaching the chapter at AppState.readerPageUrl resets the store's count of pages to
      // append.
      if (next != null && next.equals(AppState.readerPageUrl)) {
         pageStore.resetAppendPages();
      }
   }
   public final void showRefreshButton() {
      refreshButtonShown = true;
      webView.loadUrl("javascript:showRefreshBtn()");
   }

   //页面无法解析时询问是否用浏览器打开
   public final void showContent(String url) {
      // Keeps the url for dialog 3, whose OK and Cancel buttons are handled by
      // ReadModelResumeListener and DialogDismissListener.
      pendingUrl = url;
      showDialog(3);
   }
   
   public final void requestReload() {
      BrowserUtils.noOp();
      if (handler != null) {
        // Message 1 goes to ReadModelHandler; the null check never fails, because the field is set
        // when the activity is constructed.
        handler.sendEmptyMessage(1);
      }
   }
      
   public final String getChapterUrl() {
      return currentChapterUrl;
   }
   
   public final void showWifiTip() {
      Toast.makeText(this, this.getResources().getString(R.string.read_model_wifi_tip), Toast.LENGTH_LONG).show();
   }
   
   @Override
   public final void onConfigurationChanged(Configuration newConfig) {
      super.onConfigurationChanged(newConfig);
      // The popups and the guide were sized from the screen width and height when they were shown,
      // so they are closed instead of being left with the old size.
      DialogUtils.dismissDialog(popupDialog);
      if (guideView != null) {
         guideView.dismiss();
      }
   }
   
   @Override
   protected final void onCreate(Bundle icicle) {
      super.onCreate(icicle);
      ConfigPrefs.getInstance();
      // The first-run flag is read before it is cleared below, so the folder clean-up runs only
      // once per install.
      this.firstRun = ConfigPrefs.getBoolean("readmodel_first", true);
      
      ConfigPrefs.getInstance();
      brightness = ConfigPrefs.getFloat("read_brilliance");
      
      // The window feature must be requested before setContentView adds content.
      getWindow().requestFeature(Window.FEATURE_NO_TITLE);
      setContentView(R.layout.readmodel_main);

      if (AppState.isWifiConnected) {
         this.wifiTipShown = true;
         this.showWifiTip();
      }

      BrowserUtils.setPersistentFlag(this);
      
      // Clears the static value, which may still hold a url from an earlier instance.
      currentUrl = null;
      currentPage = new BookReadInfo();
      AppState.currentActivity = this;
      AppState.isHomeNavRebuildPending = true;
      
      //读取javascript,得到Android对象，用js在html上操作
      pageStore = new ReadModelManager();

      pageStore.deleteErroPage();
      bookManager = BrowserActionManager.getInstance();
      
      if (this.firstRun) {
         //刚打开应用程序，删除数据库中没有书籍的文件夹
         pageStore.deleteSDBooksNotInDB();
         ConfigPrefs.getInstance();
         ConfigPrefs.setBoolean("readmodel_first", false);
      }
      
      popupHelper = new MultiWindowView();
      popupDialog = popupHelper.createDialog(this, R.style.readModel_dialog_style);
      
      webContainer = (RelativeLayout) findViewById(R.id.read_webview);
      webView = new ReadContentWebView(this, this);
      // Software layers are used above API 11; older versions have no setLayerType.
      if (Build.VERSION.SDK_INT > 11) {
         webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
      }
      
      RelativeLayout.LayoutParams webViewParams = new RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
      final String webViewString="=======webview==========" + webView;
      BrowserUtils.noOp();
      webContainer.addView(webView, webViewParams);
      webView.setWebViewClient(webViewClient);    
      webView.setWebChromeClient(webChromeClient);
      webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
      webView.getSettings().setJavaScriptEnabled(true);
      // Makes pageStore reachable from the page's scripts as the object "readmodel".
      webView.addJavascriptInterface(pageStore, "readmodel");
      
      // Loads the bundled page that defines appendContent, setStyle, setSize and the other
      // functions called from the Java side.
      webView.loadUrl("file:///android_asset/read_model.html");
      
      buildMenuItems();
      LayoutInflater menuInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      menuLayout = (RelativeLayout)menuInflater.inflate(R.layout.popup_menu_gridview, null, false);
      
      GridMenuAdapter gridMenuAdapter = new GridMenuAdapter(this, menuItems);
      menuGrid =  (GridView) menuLayout.findViewById(R.id.menu_gridView);
      menuGrid.setAdapter(gridMenuAdapter);
      menuGrid.setSelector(R.drawable.grid_selector);
      
      //通过id获取各个layout并设置点击事件
      textSizeLayout = (LinearLayout) menuLayout.findViewById(R.id.textSize_layout);
      readStyleLayout = (LinearLayout) menuLayout.findViewById(R.id.read_style_layout);
      historyReadLayout = (LinearLayout) menuLayout.findViewById(R.id.history_read_layout);
      prepareReadLayout = (LinearLayout) menuLayout.findViewById(R.id.prepare_read_layout);
      exitLayout = (LinearLayout) menuLayout.findViewById(R.id.read_model_exit_layout);
      lampImage = (ImageView) menuLayout.findViewById(R.id.lamp_img);
      
      tempLayout = (RelativeLayout) menuLayout.findViewById(R.id.temp_layout);
      
      LayoutInflater secondaryMenuInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      //正文字体大小弹出层
      textSizePopup = (LinearLayout) secondaryMenuInflater.inflate(R.layout.popup_read_textsize, null, false);
      textSizeItem1 = (RelativeLayout) textSizePopup.findViewById(R.id.t1_layout);
      textSizeItem2 = (RelativeLayout) textSizePopup.findViewById(R.id.t2_layout);
      textSizeItem3 = (RelativeLayout) textSizePopup.findViewById(R.id.t3_layout);
      textSizeItem4 = (RelativeLayout) textSizePopup.findViewById(R.id.t4_layout);
      textSizeItem5 = (RelativeLayout) textSizePopup.findViewById(R.id.t5_layout);
      // Default highlight targets; selectView and selectStyleView clear these, so they must be set
      // before either is called.
      selectedTextSizeView = textSizeItem3;
      textSizeImage1 = (ImageView) textSizePopup.findViewById(R.id.t1_img);
      textSizeImage2 = (ImageView) textSizePopup.findViewById(R.id.t2_img);
      textSizeImage3 = (ImageView) textSizePopup.findViewById(R.id.t3_img);
      textSizeImage4 = (ImageView) textSizePopup.findViewById(R.id.t4_img);
      textSizeImage5 = (ImageView) textSizePopup.findViewById(R.id.t5_img);
      textSizeImage1.setImageBitmap(BrowserUtils.loadBitmap(R.drawable.read_t1));
      textSizeImage2.setImageBitmap(BrowserUtils.loadBitmap(R.drawable.read_t2));
      textSizeImage3.setImageBitmap(BrowserUtils.loadBitmap(R.drawable.read_t3));
      textSizeImage4.setImageBitmap(BrowserUtils.loadBitmap(R.drawable.read_t4));
      textSizeImage5.setImageBitmap(BrowserUtils.loadBitmap(R.drawable.read_t5));
      
      //页数设置弹出层
      LayoutInflater pageNumberInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      pageNumberPopup = (RelativeLayout) pageNumberInflater.inflate(R.layout.read_setting_pagenumber, null, false);
      decreaseButton = (ImageView) pageNumberPopup.findViewById(R.id.read_jian_img);
      increaseButton = (ImageView) pageNumberPopup.findViewById(R.id.read_jia_img);
      pageSeekBar = (SeekBar) pageNumberPopup.findViewById(R.id.seekbar);
      pageNumberLabel = (TextView) pageNumberPopup.findViewById(R.id.pageshow);
      ConfigPrefs.getInstance();
      pageNumberValue = ConfigPrefs.getString("pageNumber", "5");
      // The label shows the saved count followed by its unit, and the seek bar starts at the count
      // minus one.
      pageNumberLabel.setText(pageNumberValue + setTopBarColor(BrowserUtils.parseIntOrDefault(pageNumberValue)));
      //设置滑动起始位置
      pageSeekBar.setProgress(BrowserUtils.parseIntOrDefault(pageNumberValue) - 1);
      

      //阅读样式弹出层
      LayoutInflater inflater4 = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      readStylePopup = (LinearLayout) inflater4.inflate(R.layout.popup_read_style, null, false);
      
      styleItem1 = (RelativeLayout) readStylePopup.findViewById(R.id.read_style1_layout);
      styleItem2 = (RelativeLayout) readStylePopup.findViewById(R.id.read_style2_layout);
      styleItem3 = (RelativeLayout) readStylePopup.findViewById(R.id.read_style3_layout);
      styleItem4 = (RelativeLayout) readStylePopup.findViewById(R.id.read_style4_layout);
      selectedStyleView = styleItem4;
      styleImage1 = (ImageView) readStylePopup.findViewById(R.id.chart1_img);
      styleImage2 = (ImageView) readStylePopup.findViewById(R.id.chart2_img);
      styleImage3 = (ImageView) readStylePopup.findViewById(R.id.chart3_img);
      styleImage4 = (ImageView) readStylePopup.findViewById(R.id.chart4_img);
      styleImage1.setImageBitmap(BrowserUtils.loadBitmap(R.drawable.read_readstyle_chart1));
      styleImage2.setImageBitmap(BrowserUtils.loadBitmap(R.drawable.read_readstyle_chart2));
      styleImage3.setImageBitmap(BrowserUtils.loadBitmap(R.drawable.read_readstyle_chart3));
      styleImage4.setImageBitmap(BrowserUtils.loadBitmap(R.drawable.read_readstyle_chart4));
      
      webView.setOnTouchListener(webTouchListener);
      textSizeItem1.setOnTouchListener(textSizeTouchListener);
      textSizeItem2.setOnTouchListener(textSizeTouchListener);
      textSizeItem3.setOnTouchListener(textSizeTouchListener);
      textSizeItem4.setOnTouchListener(textSizeTouchListener);
      textSizeItem5.setOnTouchListener(textSizeTouchListener);
      
      styleItem1.setOnTouchListener(styleTouchListener);
      styleItem2.setOnTouchListener(styleTouchListener);
      styleItem3.setOnTouchListener(styleTouchListener);
      styleItem4.setOnTouchListener(styleTouchListener);
      
      textSizeItem1.setOnClickListener(clickListener);
      textSizeItem2.setOnClickListener(clickListener);
      textSizeItem3.setOnClickListener(clickListener);
      textSizeItem4.setOnClickListener(clickListener);
      textSizeItem5.setOnClickListener(clickListener);

      styleItem1.setOnClickListener(clickListener);
      styleItem2.setOnClickListener(clickListener);
      styleItem3.setOnClickListener(clickListener);
      styleItem4.setOnClickListener(clickListener);
      
      increaseButton.setOnClickListener(clickListener);
      decreaseButton.setOnClickListener(clickListener);
      pageSeekBar.setOnSeekBarChangeListener(seekBarListener);
      lampImage.setOnClickListener(clickListener);
      tempLayout.setOnClickListener(clickListener);
   
      menuGrid.setOnItemClickListener(itemClickListener);
      
      // Makes the first onResume defer text size and background to the next loadPage through
      // pendingReload.
      initialized = true;
      
      restoreLampState();
      // BackKeyListener handles keys while the shared popup dialog is open.
      popupDialog.setOnKeyListener(new BackKeyListener(this));
      menuOffset = (int) (43 * AppState.scaleFactor);
   }
   
   @Override
   protected final Dialog onCreateDialog(int id) {
      AlertDialog errorDialog = null;
      
      // Only id 3, the "page could not be parsed" prompt, is built; any other id returns null.
      switch (id) {
         case 3:
            errorDialog = DialogUtils.configureAlertDialog(new AlertDialog.Builder(this)
               .setTitle(R.string.page_no_resolved)
               .setMessage(R.string.isDispatch).setPositiveButton(R.string.ok, new ReadModelResumeListener(this)).setNegativeButton(R.string.cancel, new DialogDismissListener(this))
               .create());
            break;
      }
      
      return errorDialog;
   }
   
   @Override
   public final boolean onCreateOptionsMenu(Menu menu) {
      // Shows the custom grid menu and returns false so the system options menu is not shown.
      showMenuPopup();
      return (false);
   }
   
   @Override
   protected final void onDestroy() {
      pageStore.deleteErroPage();
      // Counts the pages fetched ahead for bookUrl that were never appended and reports that
      // number in a toast before the activity is torn down.
      int pageNumber = pageStore.getUnAppendPageNum(bookUrl);
      BrowserUtils.noOp();
      if (pageNumber > 0) {
         Toast
         .makeText(this, 
               String.format(this.getResources().getString(R.string.read_model_wifi_save_flow), pageNumber), 
               Toast.LENGTH_LONG)
         .show();
      }
      super.onDestroy();
   }
   
   @Override
   public final boolean onKeyDown(int keyCode, KeyEvent event) {
      // Back finishes the activity at once, removes the WebView's child views and drops the
      // current page; other keys go to the base class.
      if (keyCode == KeyEvent.KEYCODE_BACK) {
         finish();
         webView.removeAllViews();
         currentPage = null;
         return false;
      } else {
         return super.onKeyDown(keyCode, event);
      }
   }
   
   @Override
   protected final void onPause() {
      isPaused = true;
      BrowserUtils.noOp();
      super.onPause();
   }
   
   @Override
   protected final void onResume() {    
      BrowserUtils.noOp();
      super.onResume();
      // Only the first resume after onCreate defers the size and background; later resumes apply
      // them at once. The saved lamp state and style are applied again in every case.
      isPaused = false;
      if (initialized) {
         pendingReload = true;
      } else {
         applyTextSize((View)null);
         applyThemeBackground();
      }
      
      ConfigPrefs.getInstance();
      lampOn = ConfigPrefs.getBoolean("isLampOn", true);
      
      if (lampOn) {
         ConfigPrefs.getInstance();
         applyStyle(ConfigPrefs.getString("read_style", styleParchment), null);
      } else {
         applyThemeBackground();
      }
      
      initialized = false;
      setScreenBrightness(brightness);

      ConfigPrefs.getInstance();
      // The guide is shown once and its flag is then cleared. Its height is reduced by 25 scaled
      // pixels for the status bar in the orientation and full-screen cases checked below; for
      // example screen height 800 at scale 1.5 becomes 762.
      if (ConfigPrefs.getBoolean("isShowReadmodelGuide", true)) {
         guideView = new GuideDialog(this);
         int guideWidth = AppState.screenWidth;
         int guideHeight = AppState.screenHeight;
         //视屏幕状态减去25dp的高度
         if (!AppState.fullScreen && !AppState.hideStatusBar) {
            if (AppState.screenOrientation != 2) {
               guideHeight = (int) (AppState.screenHeight - AppState.scaleFactor * 25);
            }
         } else if (AppState.screenOrientation == 1) {
            guideHeight = (int) (AppState.screenHeight - AppState.scaleFactor * 25);
         }
         guideView.layoutTop(guideWidth, guideHeight);
         guideView.show();
         ConfigPrefs.getInstance();
         ConfigPrefs.setBoolean("isShowReadmodelGuide", false);
      }

   }
}
