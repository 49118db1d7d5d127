/*
 * Hosts the bookmark, frequently visited and history tabs above a bottom bar with name and URL
 * inputs and OK and cancel buttons. The static currentTitle and currentUrl fields are how data is
 * handed over: the child tabs' click listeners write them, then call refreshInputs on this
 * activity, which they reach through AppState.secondaryActivity. onCreate takes the starting
 * values and the tab to open from the launching intent. Horizontal flings that start near the
 * bottom of the screen switch tabs in a loop. onStart sets window brightness and the main web
 * view's background according to night mode.
 */
package com.belrerio.android.browser.ui.myzone;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextWatcher;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.belrerio.android.browser.R;
import com.belrerio.android.browser.appcontext.AppState;
import com.belrerio.android.browser.connection.CrashHandler;
import com.belrerio.android.browser.manager.SettingManager;
import com.belrerio.android.browser.util.BrowserUtils;

import java.lang.reflect.Field;

/**
 * 收藏夹主控类【包含点击动作、按钮控件以及Activity视图】
 */
public class MyZoneTabActivity extends TabActivity implements GestureDetector.OnGestureListener {
    /**
     * Static, so the child tabs' listeners can set them without holding a reference; all instances
     * share them.
     */
    public static String currentUrl = "";
    public static String currentTitle = "";
    /**
     * Value of the "where" extra, or null when the intent does not carry it.
     */
    String origin = "";
    private int currentTabIndex = 0;
    /**
     * Swipe distance needed to change tab, a quarter of the screen width; for example 180 px on a
     * 720 px-wide screen. It is computed once, when the class is first loaded.
     */
    private static final float swipeThreshold = BrowserUtils.getScreenWidth() / 4;
    private GestureDetector gestureDetector;
    private TabHost tabHost = null;
    private TabWidget tabWidget;
    RelativeLayout bottomLayout;
    private LinearLayout contentLayout;
    RelativeLayout okLayout;
    private RelativeLayout cancelLayout;
    EditText nameEdit;
    EditText urlEdit;
    private TextView titleText;
    TextView okText;

    private Activity currentActivity;

    private String tabTag;

    private View.OnClickListener clickListener = new QuickLinkClickListener(this);

    private TextWatcher textWatcher = new UrlTextWatcher(this);

    /**
     * Static and shared; attached to the OK and cancel layouts for press feedback.
     */
    public static View.OnTouchListener buttonTouchListener = new PressHighlightTouchListener();

    /**
     * A value from 0 to 1 sets a fixed window brightness, while a negative value such as -1 gives
     * control back to the system setting.
     */
    private void setWindowBrightness(float brightness) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.screenBrightness = brightness;
        getWindow().setAttributes(lp);
    }

    /**
     * Does nothing when no main web view exists.
     */
    private static void setMainBackgroundColor(int color) {
        if (AppState.mainWebView != null) {
            AppState.mainWebView.setBackgroundColor(color);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // When the detector reports the event as consumed, the event is changed to ACTION_CANCEL
        // before normal dispatch, so child views drop their current touch instead of acting on it.
        if (gestureDetector.onTouchEvent(ev)) {
            ev.setAction(MotionEvent.ACTION_CANCEL);
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Builds a tab whose content is the given activity intent and whose indicator is a custom view
     * chosen by tabId: 0 for bookmark, 1 for most visited, 2 for history. The title also serves as
     * the tab's tag.
     */
    private static void addTab(TabHost tabHost, int tabId, String title, Intent intent) {
        TabHost.TabSpec newTabSpec = tabHost.newTabSpec(title);
        newTabSpec.setContent(intent);
        Context context = tabHost.getContext();
        View newView = null;
        if (tabId == 0) {
            newView = LayoutInflater.from(context).inflate(R.layout.bmvh_bookmark, null);
        } else if (tabId == 1) {
            newView = LayoutInflater.from(context).inflate(R.layout.bmvh_mostvisited, null);
        } else if (tabId == 2) {
            newView = LayoutInflater.from(context).inflate(R.layout.bmvh_history, null);
        }
        newTabSpec.setIndicator(newView);
        tabHost.addTab(newTabSpec);
    }

    /**
     * Needs onCreate to have bound nameEdit and urlEdit, which only happens when the bottom layout
     * is found.
     */
    public final void refreshInputs() {
        nameEdit.setText(currentTitle);
        urlEdit.setText(currentUrl);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.quicklink_tabhost);
        // Registered here so the tab activities' listeners can reach refreshInputs.
        AppState.secondaryActivity = this;

        bottomLayout = (RelativeLayout) findViewById(R.id.quicklink_tab_bottom);
        Bitmap bottomBitmap = BrowserUtils.decodeRawBitmapLowMem(this, R.drawable.bottom_background);
        if (bottomLayout != null) {
           bottomLayout.setBackgroundDrawable(new BitmapDrawable(bottomBitmap));

            okLayout = (RelativeLayout) findViewById(R.id.quicklink_layout_ok);
            // OK starts disabled with grey text.
            okLayout.setEnabled(false);
            okText = (TextView) findViewById(R.id.oktext);
            okText.setTextColor(Color.GRAY);
            cancelLayout = (RelativeLayout) findViewById(R.id.quicklink_layout_cancel);
            titleText = (TextView) findViewById(R.id.title_text);
            titleText.setText(R.string.edit_my_navigation);
            nameEdit = (EditText) findViewById(R.id.tabhost_name);
            urlEdit = (EditText) findViewById(R.id.tabhost_url);

            // One watcher serves both inputs.
            nameEdit.addTextChangedListener(textWatcher);
            urlEdit.addTextChangedListener(textWatcher);

            okLayout.setOnClickListener(clickListener);
            okLayout.setOnTouchListener(buttonTouchListener);
            cancelLayout.setOnClickListener(clickListener);
            cancelLayout.setOnTouchListener(buttonTouchListener);

            contentLayout = (LinearLayout) findViewById(R.id.re01);

            tabHost = this.getTabHost();
            tabHost.setBackgroundResource(R.drawable.tab_bg);
            // Get the Tab Widget
            tabWidget = tabHost.getTabWidget();
            gestureDetector = new GestureDetector(this);
            try {
                // With no extras, an empty bundle is used so the tabs are still created.
                Bundle extras = getIntent().getExtras();
                if (extras == null) {
                    extras = new Bundle();
                }
                getResources();
                // A missing key gives null, which the edit boxes show as empty text once
                // refreshInputs runs.
                origin = extras.getString("where");
                tabTag = extras.getString("tab");
                currentTitle = extras.getString("name");
                currentUrl = extras.getString("url");
                refreshInputs();
                int selectedTab = 0;
                // With no "tab" extra or a non-numeric value, history (2) opens.
                if (tabTag == null) {
                    selectedTab = 2;
                } else {
                    try {
                        // For "1", selectedTab becomes 1. A value like "7" parses, but falls
                        // outside 0 to 2, so no tab is selected explicitly further down.
                        selectedTab = Integer.valueOf(tabTag);
                    } catch (NumberFormatException ex) {
                        selectedTab = 2;
                    }
                }
                // Set TabHost's private mCurrentTab directly via reflection
                try {
                    Field field = tabHost.getClass().getDeclaredField("mCurrentTab");
                    field.setAccessible(true);
                    // Any value other than -1 stops TabHost.addTab from selecting the first tab
                    // automatically as tabs are added.
                    field.setInt(tabHost, -2);
                } catch (Exception e) {
                	e.toString();
                    BrowserUtils.noOp();
                }
                // Create Intents to launch an Activity for the tab
                Intent intent01 = new Intent(this, MZBookMarkActivity.class);
                intent01.putExtras(extras);
                addTab(tabHost, 0, "bookmark", intent01);
                Intent intent02 = new Intent(this, MZVisitActivity.class);
                intent02.putExtras(extras);
                addTab(tabHost, 1, "mostvisited", intent02);
                Intent intent03 = new Intent(this, MZHistoryActivity.class);
                intent03.putExtras(extras);
                addTab(tabHost, 2, "history", intent03);
                try {
                    // setCurrentTab returns early when asked for the index that is already
                    // current, so an index different from the target is written first. A target of
                    // 0 writes 1, and any other target writes 0.
                    Field field = tabHost.getClass().getDeclaredField("mCurrentTab");
                    field.setAccessible(true);
                    if (selectedTab == 0) {
                        field.setInt(tabHost, 1);
                    } else {
                        field.setInt(tabHost, 0);
                    }
                } catch (Exception e) {
                	e.toString();
                    BrowserUtils.noOp();
                }
                // Out-of-range values such as 7 or -1 skip this call and leave only the index
                // written above.
                if (selectedTab >= 0 && selectedTab <= 2) {
                    try {
                        tabHost.setCurrentTab(selectedTab);
                    } catch (Exception ex) {
                    }
                }
            } catch (Exception e) {
            	e.toString();
                BrowserUtils.noOp();
            }
        }
        BrowserUtils.setPersistentFlag(this);
        if (AppState.isCallReceiverRegistered) {
            CrashHandler.getInstance(this);
        }
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        currentTabIndex = tabHost.getCurrentTab();
        // Only flings that start within a band at the bottom of the screen change tab. The band's
        // height is the tab host's height plus the bottom bar's height. For example, a 1280 px
        // screen with a 1000 px tab host and a 120 px bar needs a start below raw y 160.
        if ((int) e1.getRawY() > AppState.screenHeight - (tabHost.getHeight() + bottomLayout.getHeight())) {
            // A leftward swipe moves to the next tab and wraps 2 to 0; a rightward swipe moves
            // back and wraps 0 to 2. A shorter swipe selects the current tab again.
            if (e1.getX() - e2.getX() > swipeThreshold) {
                currentTabIndex++;
                if (currentTabIndex > 2) {
                    currentTabIndex = 0;
                }
            } else if (e2.getX() - e1.getX() > swipeThreshold) {
                currentTabIndex--;
                if (currentTabIndex < 0) {
                    currentTabIndex = 2;
                }
            }
            tabHost.setCurrentTab(currentTabIndex);
        }
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {
    }

    @Override
    protected void onResume() {
        super.onResume();
        TextView tabText = null;
        // 1
        tabText = (TextView) tabHost.getTabWidget().getChildAt(0).findViewById(R.id.tabs_bookmark_text_view);
        if (tabText != null) {
            tabText.setText(R.string.bookmark);
        }
        // 2
        TextView visitedText = (TextView) tabHost.getTabWidget().getChildAt(1).findViewById(R.id.tabs_mostvisited_text_view);
        if (tabText != null) {
            visitedText.setText(R.string.frequently_visited);
        }
        // 3
        TextView historyText = (TextView) tabHost.getTabWidget().getChildAt(2).findViewById(R.id.tabs_history_text_view);
        if (tabText != null) {
            historyText.setText(R.string.history);
        }
        if ("2".equals(tabTag)) {
            // update history
            if (currentActivity instanceof MZHistoryActivity) {
                MZHistoryActivity historyActivity = (MZHistoryActivity) currentActivity;
                historyActivity.adapter.notifyDataSetChanged();
                historyActivity.historyManager.getGroups();
            }
        }
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    /**
     * When AppState.isNightModeEnabled is set, brightness comes from nightBrightnessLevel, or from the saved
     * setting when that is negative. Otherwise the system brightness and a white background are
     * restored.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (AppState.isNightModeEnabled) {
            // A level of 7 gives 0.7. A level of 0 uses 0.05 instead of 0 as a floor.
            if(AppState.nightBrightnessLevel>0){
            	setWindowBrightness((float)AppState.nightBrightnessLevel/10);
            }else if(AppState.nightBrightnessLevel==0){
            	setWindowBrightness(0.05f);
            	
            }else{
            	if(SettingManager.getInstance(this)!=null)
            	{
	            	// The stored value uses the same tenths scale, and 0 is likewise mapped to
	            	// 0.05.
	            	int screenbrightness=SettingManager.getInstance(this).getPaginationSize();
	            	if(screenbrightness==0){
	            		setWindowBrightness(0.05f);
	            	}else{
	            		setWindowBrightness((float)screenbrightness/10);
	            	}
            	}
            }
            setMainBackgroundColor(Color.LTGRAY);

        } else {
            setWindowBrightness(-1.0f);
            setMainBackgroundColor(Color.WHITE);
        }
        BrowserUtils.applyWindowFlags(this);
    }

}
