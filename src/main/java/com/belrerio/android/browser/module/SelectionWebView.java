/*
 * Extends WebView with per-tab browsing state, text selection, swipe detection and load calls that
 * are skipped after destroy. Text selection writes WebView's internal fields by name and invokes
 * its native selection methods through ReflectionUtil. It moves first to the start point, where
 * the text is read, then to the end point, which only extends the selection. onScrollChanged
 * records whether the page sits at its left or right edge, and onTouchEvent reads those flags to
 * decide whether a quick horizontal stroke goes to the current BrowserActivity's page as a left or
 * right swipe. destroy sets isDestroyed, after which the loading and stop calls here do nothing.
 */
package com.belrerio.android.browser.module;

import android.content.Context;
import android.graphics.Region;
import android.os.Build;
import android.view.MotionEvent;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.OverScroller;

import com.belrerio.android.browser.appcontext.AppState;
import com.belrerio.android.browser.service.loader.PageLoader;
import com.belrerio.android.browser.ui.browser.BrowserActivity;
import com.belrerio.android.browser.util.BrowserUtils;
import com.belrerio.android.browser.util.ProgressTask;
import com.belrerio.android.browser.util.ReflectionUtil;
import com.belrerio.android.browser.util.WmlParse;

import java.util.ArrayList;
import java.util.Map;

public final class SelectionWebView extends WebView {
  private WmlParse wmlParser;
  private PageLoader pageLoader;
  private int selectionStart;

  public int currentLookupPage = 20;

  /**
   * Parameter types for the reflective nativeMoveSelection call, in the same order as
   * moveSelectionArgs: x, y, extend.
   */
  public static final Class[] moveSelectionArgTypes = { Integer.TYPE, Integer.TYPE, Boolean.TYPE };
  // reused argument array for the reflective nativeMoveSelection call
  public static final Object[] moveSelectionArgs = new Object[3];

  /**
   * Static, so shared by every instance; overwritten with screen coordinates on each touch event
   * any of these views receives.
   */
  public static float lastTouchRawX = 0.0F;
  public static float lastTouchRawY = 0.0F;

  public final int modeIdle = 0;
  public final int modeSelecting = 1;
  public final int modeExtending = 2;

  public boolean pendingLoad = false;
  public boolean pendingReload = false;
  public boolean isFullscreen = false;
  public boolean isLoadingFinished = false;
  public boolean hasHistory = false;
  public boolean isPaused = false;
  public boolean isFocusedNode = false;
  public boolean isImageEnabled = true;
  public boolean isJavascriptEnabled = true;

  public ProgressTask progressTask = null;

  private String lastUrl = null;

  public boolean isZoomEnabled = false;
  public boolean isDoubleTapZoom = false;
  public boolean isPluginEnabled = false;
  public boolean isTextSelectable = false;
  public boolean isOverviewMode = true;
  public boolean isWideViewPort = true;

  public boolean nightModeApplied = false;
  public WebSettings.TextSize textSize = WebSettings.TextSize.NORMAL;

  /** A back press may return to the page this one was opened from (bottom bar return icon). */
  public boolean canReturn = false;
  /** False while a text selection started on API 11+ is not finished. */
  public boolean selectionEnded = true;
  /** Fake load progress (0-100) while a page is prefetched or parsed (ProgressTask). */
  public int loadProgress = 0;
  public boolean textSizeLocked = false;
  /** RSS feed and HTML5 video links the page script reported (JsObjectLoadTask). */
  public String rssUrl = null;
  public String rssTitle = null;
  public ArrayList videoUrls = new ArrayList();

  public boolean isInitialized = false;
  /**
   * Set by destroy; while true, loadUrl with headers, loadDataWithBaseURL and stopLoading skip the
   * WebView call.
   */
  public boolean isDestroyed = false;

  public boolean isScrolling = false;

  private boolean swipeEnabled = true;
  /**
   * Filled lazily by getScroller; stays null below API 9 or when WebView's mScroller is not an
   * OverScroller, and then every call repeats the lookup.
   */
  public OverScroller scroller = null;
  public TabState tabState = null;

  /**
   * View-relative coordinates and event times captured at touch down and up for swipe detection.
   */
  private int downX, upX;
  private int downY, upY;
  private long downTime, upTime;
  /**
   * Recomputed on each touch up from the current view size; kept only for that one event.
   */
  private int swipeMinDistance;
  private int swipeMaxVertical;

  private int swipeDeltaX;
  private int swipeDeltaY;
  private long swipeDuration;

  /**
   * Written by onScrollChanged and read on touch up, so they reflect the last scroll position
   * before the stroke ended.
   */
  private boolean atLeftEdge;
  private boolean atRightEdge;

  public ArrayList history = new ArrayList();
  public String playedVideoUrl = null;
  public String baseUrl = null;
  public String userAgent = null;
  public boolean isSelectionMode = false;
  public boolean isLongPressed = false;
  public boolean isInputFocused = false;

  public boolean isSearchMode = false;
  public boolean isPrivateMode = false;
  public boolean isSelectionPending = false;
  public boolean isTextSelectionMode = false;

  /**
   * Takes content coordinates (already divided by scale), writes them to mSelectX/mSelectY and
   * calls nativeMoveSelection(x, y, extend). With extend false it also sets mTouchSelection and
   * mExtendSelection and reads the selected text; with extend true it only redraws and returns an
   * empty string.
   */
  private String moveSelection(int x, int y, boolean extend) {
    String selection = "";

    ReflectionUtil.setFieldValue(android.webkit.WebView.class, this, "mSelectX", x);
    ReflectionUtil.setFieldValue(android.webkit.WebView.class, this, "mSelectY", y);
    moveSelectionArgs[0] = x; moveSelectionArgs[1] = y; moveSelectionArgs[2] = extend;
    ReflectionUtil.invokeDeclaredMethod(android.webkit.WebView.class, this, "nativeMoveSelection", moveSelectionArgs, moveSelectionArgTypes);

    if (!extend) {
      ReflectionUtil.setFieldValue(android.webkit.WebView.class, this, "mTouchSelection", true);
      ReflectionUtil.setFieldValue(android.webkit.WebView.class, this, "mExtendSelection", true);

      // Above API 7 the result's toString is the text and null gives ""; on older versions the
      // result is passed to getSelectedText as a Region.
      Object result = ReflectionUtil.invokeDeclaredMethod(android.webkit.WebView.class, this, "nativeGetSelection", null, null);
      // up to API 7 the selection comes back as a Region
      if (Build.VERSION.SDK_INT > 7)
        selection = result == null ? "" : result.toString();
      else
        selection = getSelectedText((Region) result);
    } else {
    	 invalidate();
    }

    return selection;
  }

  /**
   * Copies the region and passes it to nativeGetSelection on WebView's internal mWebViewCore
   * object. Any exception along the way, including a null return whose toString fails, leaves the
   * empty string.
   */
  private String getSelectedText(Region region) {
    String str = "";
    try {
       Region regionCopy = new Region(region);

       Object webViewCore = ReflectionUtil.getFieldValue(android.webkit.WebView.class, this, "mWebViewCore");

       Class coreClass = Class.forName("android.webkit.WebViewCore");
       str = ReflectionUtil.invokeDeclaredMethod(coreClass, webViewCore, "nativeGetSelection", new Object[] { regionCopy }, new Class[] { android.graphics.Region.class }).toString();
    } catch (Exception e) {
    }
    return str;
  }

  public void setSwipeEnabled(boolean enabled) {
    this.swipeEnabled = enabled;
  }

  public boolean isSwipeEnabled() {
    return this.swipeEnabled;
  }

  private OverScroller getScroller() {
	  if (scroller == null && Build.VERSION.SDK_INT > 8) {
		  Object field = ReflectionUtil.getFieldValue(android.webkit.WebView.class, this, "mScroller");

		  // The instanceof check lets a non-OverScroller or null field leave scroller unset.
		  if ((field instanceof OverScroller)) {
			  try {
				  scroller = (OverScroller)field;
			  } catch (ClassCastException e) {
				  BrowserUtils.noOp();
				  scroller = null;
			  }
		  }
	  }

	  return scroller;
  }

  public WmlParse getWmlParser() {
    return this.wmlParser;
  }

  public SelectionWebView(Context context)  {
    super(context);

    // Every view gets its own TabState, so getPageUrl can fall back to tabState.url without a null
    // check.
    tabState = new TabState();
  }

  /**
   * Converts view coordinates to content coordinates as (coordinate + scroll) / scale; for example
   * startX 100, scrollX 200, scale 1.5 gives 200. The start move must come first because it reads
   * the text; the end move only extends it. The returned string is the start move's text;
   * clearSelection resets the two flags set here.
   */
  public String selectText(int startX, int startY, int endX, int endY) {
	  ReflectionUtil.setFieldValue(android.webkit.WebView.class, this, "mExtendSelection", false);
	  ReflectionUtil.setFieldValue(android.webkit.WebView.class, this, "mShiftIsPressed", true);

	  float scale = getScale();
	  int scrollX = getScrollX();
	  int scrollY = getScrollY();

	  String str = moveSelection((int)((startX + scrollX) / scale), (int)((startY + scrollY) / scale), false);

	  moveSelection((int)((scrollX + endX) / scale), (int)((scrollY + endY) / scale), true);

	  invalidate();

    return str;
  }

  public void setSelectionStart(int start)
  {
    this.selectionStart = start;
  }

  public int getSelectionStart() {
    return this.selectionStart;
  }

  public void setPageLoader(PageLoader loader)
  {
    this.pageLoader = loader;
  }

  public PageLoader getPageLoader() {
    return this.pageLoader;
  }

  public void setWmlParser(WmlParse parser) {
    this.wmlParser = parser;
  }

  public void setLastUrl(String url) {
    this.lastUrl = url;
  }

  public String getLastUrl() {
    return this.lastUrl;
  }

  /** The last url, or the tab state's url while that is null (as MenuActions.getPageUrl). */
  public String getPageUrl() {
    return this.lastUrl != null ? this.lastUrl : this.tabState.url;
  }

  public void destroy() {
    // Set before super.destroy so the guarded load and stop calls are already skipped while the
    // WebView tears down.
    this.isDestroyed = true;
    super.destroy();
  }

  protected void onScrollChanged(int l, int t, int oldl, int oldt) {
	  try {
		  // A NullPointerException from WebView's own handler is swallowed so the edge flags below
		  // are still updated.
		  super.onScrollChanged(l, t, oldl, oldt);
	  } catch (NullPointerException e) {
		  BrowserUtils.noOp();
	  }

	  this.atLeftEdge = false;
	  this.atRightEdge = false;

	  // Example: scroll range 960, width 480, offset 480 gives a visible right of 960, equal to
	  // the range, so the page is at its right edge.
	  if (Math.abs(l) == 0) {
		  this.atLeftEdge = true;
	  } else {
		  int scrollRange = computeHorizontalScrollRange();
		  int visibleRight = l + getWidth();

		  if (scrollRange == visibleRight) {
			  this.atRightEdge = true;
		  }
	  }
  }

  /**
   * Raw coordinates are recorded for every event. In text selection mode, down and up go to
   * AppState.selectTextView. Otherwise, when AppState.swipeSensitivity is non-zero, a fast horizontal
   * stroke becomes a page swipe. The event always reaches WebView afterwards.
   */
  public boolean onTouchEvent(MotionEvent event){
	  lastTouchRawX = event.getRawX();
	  lastTouchRawY = event.getRawY();
    if (this.isTextSelectionMode){
      if (AppState.selectTextView != null)
        switch (event.getAction()) {
        // 0 is ACTION_DOWN and 1 is ACTION_UP; other actions are ignored here.
        case 0:
          AppState.selectTextView.onTouchDown();
          break;
        case 1:
        	 // A field that cannot be read returns something other than Boolean.TRUE and counts as
        	 // false, so the up is then not forwarded.
        	 boolean selectingText = Boolean.TRUE.equals(ReflectionUtil.getFieldValue(android.webkit.WebView.class, this, "mSelectingText"));
        	 boolean selectionStarted = Boolean.TRUE.equals(ReflectionUtil.getFieldValue(android.webkit.WebView.class, this, "mSelectionStarted"));
			if (selectionStarted && selectingText)
				AppState.selectTextView.onTouchUp(event);
          break;
        default:
          break;
        }
    } else if (AppState.swipeSensitivity != 0){
      switch (event.getAction()) {
      case 0:
        this.downX = ((int)event.getX());
        this.downY = ((int)event.getY());
        this.downTime = event.getEventTime();
        break;
      case 1:
        this.upX = ((int)event.getX());
        this.upY = ((int)event.getY());
        this.upTime = event.getEventTime();

        // The minimum horizontal travel is the width times AppState.swipeSensitivity. For example, width
        // 480 with 0.25 gives 120 px.
        this.swipeMinDistance = ((int)(getWidth() * AppState.swipeSensitivity));
        // Vertical drift must stay under a quarter of the height; for height 800 that is under 200
        // px.
        this.swipeMaxVertical = (getHeight() / 4);

        this.swipeDeltaX = Math.abs(this.upX - this.downX);
        this.swipeDeltaY = Math.abs(this.upY - this.downY);
        this.swipeDuration = (this.upTime - this.downTime);
        // All three bounds are strict. Example: width 480, sensitivity 0.25, height 800, down at x
        // 300 and up at x 100 after 200 ms with 40 px drift gives 200 > 120, 40 < 200 and 200 <
        // 300, so this is a left swipe.
        if ((this.swipeDeltaX > this.swipeMinDistance) && (this.swipeDeltaY < this.swipeMaxVertical) && (this.swipeDuration < 300L)) {
        	int scrollRange = computeHorizontalScrollRange();
            int width = getWidth();

            // A range within 3 px of the width is handled like a page that cannot scroll
            // horizontally.
            if (scrollRange != width) {
          	  int fixThreshold = 3;
          	  int delta = Math.abs(scrollRange - width);

          	  if (delta <= fixThreshold) {
          		  // scroll range is practically the view width
          		  if (this.upX > this.downX && AppState.currentActivity != null) {
          			  ((BrowserActivity)AppState.currentActivity).browserPage.onSwipeRight();
          		  }
          		  if (this.upX < this.downX && AppState.currentActivity != null) {
          			  ((BrowserActivity)AppState.currentActivity).browserPage.onSwipeLeft();
          		  }
          	  } else {
          		  // horizontally scrollable page: only react at the matching edge
          		  if (this.upX > this.downX && AppState.currentActivity != null && this.atLeftEdge)
          			  ((BrowserActivity)AppState.currentActivity).browserPage.onSwipeRight();
          		  if (this.upX < this.downX && AppState.currentActivity != null && this.atRightEdge) {
          			  ((BrowserActivity)AppState.currentActivity).browserPage.onSwipeLeft();
          		  }
          	  }
            }
            else {
          	  // page without horizontal scrolling

          	  if (this.upX > this.downX && AppState.currentActivity != null) {
          		  ((BrowserActivity)AppState.currentActivity).browserPage.onSwipeRight();
          	  }
                if (this.upX < this.downX && AppState.currentActivity != null) {
              	  ((BrowserActivity)AppState.currentActivity).browserPage.onSwipeLeft();
                }
            }
        }

        break;
      }
    }

    // The event reaches WebView even after a swipe was dispatched, so the stroke still scrolls or
    // taps the page.
    return super.onTouchEvent(event);
  }

  public boolean onTrackballEvent(MotionEvent event) {
    boolean handled = false;

    // While in text selection mode, trackball events are consumed without reaching WebView.
    if (this.isTextSelectionMode) {
      handled = true;
    } else {
    	handled = super.onTrackballEvent(event);
    }

    return handled;
  }

  public void loadUrl(String url, Map headers) {
    // The headers map goes to WebView unchanged; nothing is loaded once destroyed.
    if (!this.isDestroyed)
      super.loadUrl(url, headers);
  }

  public void loadDataWithBaseURL(String url, String data, String mimeType, String encoding, String historyUrl) {
    if (!this.isDestroyed)
      super.loadDataWithBaseURL(url, data, mimeType, encoding, historyUrl);
  }

  public void stopLoading() {
    if (!this.isDestroyed)
      super.stopLoading();
  }

  /**
   * Clears the two flags selectText sets; mTouchSelection, set by moveSelection, is left as it is.
   */
  public void clearSelection() {
    ReflectionUtil.setFieldValue(android.webkit.WebView.class, this, "mExtendSelection", false);
    ReflectionUtil.setFieldValue(android.webkit.WebView.class, this, "mShiftIsPressed", false);
  }

  public boolean pageDown(boolean bottom) {
    // Stops any running scroll animation on the internal scroller first, so that it does not keep
    // moving the page after the page jump.
    if (getScroller() != null)
    	getScroller().forceFinished(true);

      boolean result = super.pageDown(bottom);

    return result;
  }

  public boolean pageUp(boolean top)
  {
    // Same as pageDown: a running scroll animation is stopped before the page jump.
    if (getScroller() != null)
    	getScroller().forceFinished(true);

    boolean result = super.pageUp(top);

    return result;
  }
}
