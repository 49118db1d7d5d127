/*
 * Overlay that draws two drag handles and a copy, search and share popup above a SelectionWebView,
 * and turns the handle positions into a text selection. setWebView must be called before
 * startSelection shows the layer; endSelection tears it down. At API level 8 or lower,
 * onTouchEvent moves the handles itself and asks the WebView for the text between them. On newer
 * levels touches pass through and the WebView's shift-held selection drives it, while onTouchDown
 * and onTouchUp only hide and place the popup. Static helpers copy the selection, search it or
 * offer copy choices.
 */
package com.belrerio.android.browser.ui.browser;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.belrerio.android.browser.R;
import com.belrerio.android.browser.appcontext.AppState;
import com.belrerio.android.browser.manager.BrowserActionManager;
import com.belrerio.android.browser.module.SelectionWebView;
import com.belrerio.android.browser.ui.BrowserBaseActivity;
import com.belrerio.android.browser.ui.search.BrowserMenu;
import com.belrerio.android.browser.util.BrowserUtils;
import com.belrerio.android.browser.util.DialogUtils;
import com.belrerio.android.browser.util.ReflectionUtil;

/**
 * 浏览器的文本选择层。
 * 选择文本时上下两个选择框及弹出菜单等子控件显示在该layout中，该控件盖在浏览器上层。
 */

public class SelectText extends RelativeLayout {

    /**
     * Shared by all instances; showCopyDialog resets it to 0.
     */
    static int selectionState = 0;
    private boolean selecting = false;  //变为true时，即出现了选择框
      
    /**
     * Target page. It must be set before startSelection, endSelection or any selection computation
     * runs.
     */
    SelectionWebView webView = null;
    private ImageView handleUp = null;	
    private ImageView handleDown = null;
    /**
     * Handle being dragged, or null before the first touch of a selection. computeSelection needs
     * it set.
     */
    private ImageView activeHandle = null;
    private RelativeLayout popupLayout = null;
    private LinearLayout copyButton = null;
    private LinearLayout searchButton = null;
    private LinearLayout shareButton = null;
    
    Context context = null;
    /**
     * Defaults only; initViews replaces both with the layout sizes of the handle images.
     */
    private int handleHeight = 32;
    private int handleWidth = 29;
    private int popupHeight = 0;
    private int popupWidth = 0;
    /**
     * Last text the WebView returned for the handle positions; openSearchPanel reads it.
     */
    String selectedText = "";
    AlertDialog copyDialog;//复制选项对话框
    
    public SelectText(Context context) {
        super(context);
        this.context = context;
        initViews();
    }
    
    public SelectText(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }
    
    public SelectText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initViews();
    }

    // Check which handle was hit
    private void selectHandleAt(int x, int y) {
        // The down handle is tested first, so it wins where the two hit areas overlap. A touch on
        // neither handle keeps the current active handle.
        if (isHandleHit(x, y, handleDown)) {
            activeHandle = handleDown;
        } else if (isHandleHit(x, y, handleUp)) {
            activeHandle = handleUp;
        }
    }
    
    public final int MODE_START 	= 1;
    public final int MODE_END 		= 2;
    
    private final int minPopupWidth = 140;
    
    // Check if x, y is on the given handle. The hit area of the down handle
    // extends upwards, the hit area of the up handle extends downwards
    private boolean isHandleHit(int x, int y, ImageView handle) {
        // Worked numbers with handleWidth 29 and handleHeight 32: a down handle at left 100, top
        // 200 accepts x from 91 to 138 and y from 181 to 231, because the bounds are strict. An up
        // handle at the same spot accepts y from 201 to 251.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) handle
                .getLayoutParams();
        int top = params.topMargin;
        int left = params.leftMargin;
        if (handle == handleDown) {
            return (x > left - 10 && x < left + handleWidth + 10
                    && y > top - 20 && y < top + handleHeight);
        } else if (handle == handleUp) {
            return (x > left - 10 && x < left + handleWidth + 10
                    && y > top && y < top + handleHeight + 20);
        }
        return false;
    }

    // compute selection start coordinates based on where the 2 markers are
    private String computeSelection(int x, int y) {
        RelativeLayout.LayoutParams paramsActive, paramsUp, paramsDown;
        paramsUp = (RelativeLayout.LayoutParams) handleUp.getLayoutParams();
        paramsDown = (RelativeLayout.LayoutParams) handleDown.getLayoutParams();
        paramsActive = (RelativeLayout.LayoutParams) activeHandle.getLayoutParams();
        // Centres the handle on x. A touch within one handle width of the right edge pins the
        // handle flush to that edge instead.
        int newLeft =  x < getWidth() - handleWidth ?  x - handleWidth / 2 : 
                getWidth() - handleWidth;
        // The down handle stays at least one handle height above the up handle and no more than
        // half a handle above the top. The up handle stays at least one height below the down
        // handle and inside the bottom. Example: with the up handle's top at 300 and height 32,
        // dragging the down handle to y 290 gives a top of 268.
        int newTop  =  activeHandle == handleDown ?
                Math.max(y >= paramsUp.topMargin - handleHeight ?
                        paramsUp.topMargin - handleHeight : y, -(handleHeight / 2))
                :  activeHandle == handleUp ? 
                Math.min(y <= paramsDown.topMargin + handleHeight? 
                        paramsDown.topMargin + handleHeight : y, getHeight() - handleHeight) 
                : 0;
        paramsActive.setMargins(newLeft, newTop, 0, 0);
        activeHandle.setLayoutParams(paramsActive);
        // The selection runs from three quarters down the down handle to a quarter down the up
        // handle, both at mid width. With width 29 and height 32, a down handle at 100,200 gives a
        // start of 114,224.
        int startX = paramsDown.leftMargin + handleWidth / 2;
        int startY = paramsDown.topMargin + handleHeight * 3 / 4;
        int endX = paramsUp.leftMargin + handleWidth / 2;
        int endY = paramsUp.topMargin + handleHeight / 4;        
        return webView.selectText(startX, startY, endX, endY);	
    }

    // 复制选中的文本，低版本系统与高版本系统使用不同的隐藏方法
    static void copySelectionToClipboard(SelectText text) {
        // At API level 8 or lower the hidden WebView method is commitCopy; above it,
        // copySelection. Both are reached by reflection on WebView.class.
        if (Build.VERSION.SDK_INT <= 8) {
            ReflectionUtil.invokeDeclaredMethod(WebView.class, text.webView, "commitCopy", null, null);
        } else {
            ReflectionUtil.invokeDeclaredMethod(WebView.class, text.webView, "copySelection", null, null);
        }
    }

    // 以选中的文本打开搜索面板
    static void openSearchPanel(SelectText text) {
        // The context must be a BrowserActivity, or the cast throws. The search menu is created on
        // first use and opened on tab 0 with the selected text, and the browser bar is hidden
        // while it shows.
        BrowserActivity activity = (BrowserActivity) text.context;
        if (activity.guidePage == null) {
            activity.guidePage = new BrowserMenu(activity.rootLayout, (BrowserBaseActivity) text.context);
        }
        activity.guidePage.setTabIndex(0);
        activity.guidePage.setInputText(text.selectedText);
        BrowserMenu.openMode = 2;
        activity.guidePage.show();
        activity.browserPage.setBarVisibility(View.GONE);
    }

    static void showCopyDialog(SelectText text) {
        // Resets the shared selection state, then shows the copy choices built from the copyText
        // string array. Both listeners are given this layer.
        selectionState = 0;
        CopyOptionListener optionListener = new CopyOptionListener(text);
        CopyDialogListener dialogListener = new CopyDialogListener(text);
        text.copyDialog = BrowserUtils.createChoiceDialog(
                text.context.getResources().getStringArray(R.array.copyText), optionListener, dialogListener);
        DialogUtils.configureAlertDialog(text.copyDialog);
        text.copyDialog.show();
    }
    
    private void initViews() {
        LayoutInflater.from(context).inflate(R.layout.select_text, this);
        handleUp = (ImageView) findViewById(R.id.imageUp);
        handleDown = (ImageView) findViewById(R.id.imageDown);
        // Handle sizes come straight from the layout params, so the layout must give the images
        // fixed sizes; match or wrap values would arrive as negative constants.
        handleHeight = handleDown.getLayoutParams().height;
        handleWidth = handleUp.getLayoutParams().width;
        
        popupLayout = (RelativeLayout) findViewById(R.id.select_text_pop);
        LayoutInflater.from(context).inflate(R.layout.select_text_popup, popupLayout);
        // Measuring with a zero spec, which is UNSPECIFIED, yields the popup's natural size before
        // any layout pass. This gives the first showPopupAt a width and height to work with.
        popupLayout.measure(0, 0);
        popupHeight = popupLayout.getMeasuredHeight();
        popupWidth = popupLayout.getMeasuredWidth();
        
        copyButton = (LinearLayout) findViewById(R.id.st_copy);
        searchButton = (LinearLayout) findViewById(R.id.st_search);
        shareButton = (LinearLayout) findViewById(R.id.st_share);
        // clickListener is set by a field initializer, which runs before the constructor body, so
        // it already exists when initViews attaches it here.
        copyButton.setOnClickListener(clickListener);
        searchButton.setOnClickListener(clickListener);
        shareButton.setOnClickListener(clickListener);
    }
    
    public final void showPopupAt(MotionEvent event) {
        int bufferSpace = 2;
        //刚进去之后的第一次时，popupLayout.getWidth() == 0，此时沿用测量得到的值
        if (popupLayout.getWidth() > 0) {
            popupWidth = popupLayout.getWidth();
        }
        if (popupLayout.getHeight() > 0) {
            popupHeight = popupLayout.getHeight();
        }
        // halfLength is half the popup's width and halfWidth half its height. Example: a popup 200
        // wide on a 480 wide layer gets left 2 for a touch at x 50. At x 430 only 50 pixels
        // remain, so left becomes 430 minus 150 minus 2, which is 278, keeping the popup 2 pixels
        // inside the right edge.
        int halfLength = popupWidth / 2;
        int halfWidth  = popupHeight / 2;
        int x = (int)event.getX();
        int y = (int)event.getY();
        int left = (x >= halfLength) ? x - halfLength : bufferSpace;
        int leftDelta = getWidth() - x;
        if (leftDelta < halfLength) { left = x - (popupWidth - leftDelta) - bufferSpace; }
        // Vertically the popup is centred on the touch the same way, clamped 2 pixels from the top
        // or bottom.
        int top = (y >= halfWidth) ? y - halfWidth : bufferSpace;
        int topDelta = getHeight() - y;
        if (topDelta < halfWidth) { top = y - (popupHeight - topDelta) - bufferSpace; }
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) popupLayout.getLayoutParams();
        params.setMargins(left, top, 0, 0);
        popupLayout.setLayoutParams(params);
        popupLayout.setVisibility(View.VISIBLE);
    }
    
    public final void setWebView(SelectionWebView webView) {
        this.webView = webView;
    }
    
    public final void searchSelected(String selection) {
        try {
            // The selection goes to BrowserActionManager.sendSms with an empty first argument. A
            // RuntimeException only shows an error toast, and only when AppState.currentActivity
            // is set.
            BrowserActionManager.getInstance().sendSms("", selection);
        }catch (RuntimeException runtimeEx) {
            if (AppState.currentActivity != null) {
                Toast.makeText(AppState.currentActivity, 
                        context.getResources().getString(R.string.manager_error), 
                        Toast.LENGTH_LONG).show();
            }
        }
    }
    
    public final boolean isSelecting() {
        return selecting;
    }
    public final void startSelection() {
        // Marks the WebView as in selection mode, hides any earlier popup and shows the layer.
        // Clearing activeHandle makes the first touch place both handles afresh.
        webView.isTextSelectionMode = true;
        selecting = true;
        activeHandle = null;	
        this.popupLayout.setVisibility(View.GONE);
        this.setVisibility(View.VISIBLE);
        // Above API level 8 the WebView selects by emulating a held shift key, and onTouchEvent
        // passes touches through.
        if (Build.VERSION.SDK_INT > 8 && webView != null) {
            webView.emulateShiftHeld();
        }
    }
    public final void copySelected(String selection) {
        try {
            // Same handling as searchSelected, but through sendMail.
            BrowserActionManager.getInstance().sendMail("", selection);
        }catch (RuntimeException runtimeEx) {
            if (AppState.currentActivity != null) {
                Toast.makeText(AppState.currentActivity, 
                        context.getResources().getString(R.string.manager_error), 
                        Toast.LENGTH_LONG).show();
            }
        }
    }
    public final void endSelection() { 
        if (Build.VERSION.SDK_INT > 8) {
            // Above level 8, the WebView's hidden selectionDone is reached by reflection to end
            // its own selection. The flags and highlight are cleared after it, and every part of
            // the layer is hidden.
            ReflectionUtil.invokeDeclaredMethod(WebView.class, webView, "selectionDone", null, null);
        }
        webView.isTextSelectionMode = false;
        selecting = false;
        activeHandle = null;	
        webView.clearSelection();
        this.handleUp.setVisibility(View.GONE);
        this.handleDown.setVisibility(View.GONE);
        this.popupLayout.setVisibility(View.GONE);
        this.setVisibility(View.GONE);
    }

    public final void updateSelectedText() {
        // Recomputes the text from the current handle positions using the same points as
        // computeSelection, without moving either handle.
        RelativeLayout.LayoutParams paramsUp = (RelativeLayout.LayoutParams) handleUp.getLayoutParams();
        RelativeLayout.LayoutParams paramsDown = (RelativeLayout.LayoutParams) handleDown.getLayoutParams();
        int startX = paramsDown.leftMargin + handleWidth / 2;
        int startY = paramsDown.topMargin + handleHeight * 3 / 4;
        int endX = paramsUp.leftMargin + handleWidth / 2;
        int endY = paramsUp.topMargin + handleHeight / 4;
        webView.selectText(startX, startY, endX, endY);
        selectedText = webView.selectText(startX, startY, endX, endY);
        
    }
    /** Touch down on the page while the web view selects: the popup goes. */
    public final void onTouchDown() {
        hidePopup();
    }

    /** The finger lifted after selecting: the popup offers copy, search and share. */
    public final void onTouchUp(MotionEvent event) {
        showPopupAt(event);
    }

    public final void hidePopup() {
        if (popupLayout != null) {
            this.popupLayout.setVisibility(View.GONE);
        }
    }
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches are handled here only while selecting on API level 8 or lower; otherwise the
        // normal RelativeLayout handling applies. In this mode every event is consumed.
        if (!selecting  || Build.VERSION.SDK_INT > 8) {
            return super.onTouchEvent(event);
        }
        int eventX = (int) event.getX();
        int eventY = (int) event.getY();
        RelativeLayout.LayoutParams params;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The first touch of a selection places both handles at the finger, centred on x.
                // The up handle's top sits at the touch and the down handle one handle height
                // above, and the down handle becomes active.
                if (activeHandle == null) {
                    params = (RelativeLayout.LayoutParams) handleUp
                            .getLayoutParams();
                    params.setMargins(eventX - handleWidth / 2, eventY, 0, 0);
                    handleUp.setLayoutParams(params);
                    params = (RelativeLayout.LayoutParams) handleDown
                            .getLayoutParams();
                    params.setMargins(eventX - handleWidth / 2, eventY
                            - handleHeight, 0, 0);
                    handleDown.setLayoutParams(params);
                    handleUp.setVisibility(View.VISIBLE);
                    handleDown.setVisibility(View.VISIBLE);
                    activeHandle = handleDown;
                }
                this.popupLayout.setVisibility(View.GONE);
                selectHandleAt(eventX, eventY);
                selectedText = computeSelection(eventX, eventY);
                break;
            case MotionEvent.ACTION_MOVE:
                // The active handle can switch mid-drag if the finger passes over the other
                // handle.
                selectHandleAt(eventX, eventY);
                selectedText = computeSelection(eventX, eventY);
                break;
            case MotionEvent.ACTION_UP:
                 selectedText = computeSelection(eventX, eventY);
                 // The popup is placed against the handle just released, centred on it
                 // horizontally with the same edge clamping as showPopupAt.
                 params = (RelativeLayout.LayoutParams) activeHandle.getLayoutParams();
                 if (popupLayout.getWidth() > 0) {
                     popupWidth = popupLayout.getWidth();
                 }
                 if (popupLayout.getHeight() > 0) {
                     popupHeight = popupLayout.getHeight();
                 }
                 int halfLength = popupWidth / 2;
                 int x = params.leftMargin + handleWidth / 2;
                 int y = (activeHandle == handleDown) ? params.topMargin : (params.topMargin + handleHeight);
                 int left = (x >= halfLength) ? x - halfLength : 2;
                 int leftDelta = getWidth() - x;
                 if (leftDelta < halfLength) { left = x - (popupWidth - leftDelta) - 2; }
                 // For a down handle, the popup goes above it when the handle's top leaves room
                 // for the whole popup, and otherwise just below. Example: with the handle's top
                 // at 50 and a popup 80 high, 50 is less than 80, so the popup's top is 32 plus
                 // 50, which is 82.
                 int top = (activeHandle == handleDown) ? (y >= popupHeight) ? y - popupHeight : handleHeight + y : 0;
                 int topDelta = getHeight() - y;
                 // For the up handle, the popup sits at the handle's bottom edge. When less than
                 // half the popup's width remains below, it is placed above the handle instead.
                 if (activeHandle == handleUp && topDelta < halfLength) { top = params.topMargin - popupHeight; }
                 else if (activeHandle == handleUp) { top = y; }
                 RelativeLayout.LayoutParams paramslayout = 
                        (RelativeLayout.LayoutParams) popupLayout.getLayoutParams();
                 paramslayout.setMargins(left, top, 0, 0);
                 popupLayout.setLayoutParams(paramslayout);
                 popupLayout.setVisibility(View.VISIBLE);
                break;
            }
            return true; 
    }
    
    /**
     * One listener serves the copy, search and share buttons, and it is given this layer to act
     * on.
     */
    private final View.OnClickListener clickListener = new SelectTextCopyListener( this );
}
