/*
 * Tab host with a recently-read tab and a read-later tab, each running its own activity. It
 * switches tabs on long horizontal flings and applies night mode brightness on start. onCreate
 * reads the start tab from the "tab" string extra and sets TabHost's private mCurrentTab by
 * reflection before and after adding the tabs. Every touch passes through the gesture detector
 * first, onResume resets the tab labels, and onStart sets the window brightness and the main web
 * view's background.
 */
package com.belrerio.android.browser.ui.recentlyreadbook;

import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.belrerio.android.browser.R;
import com.belrerio.android.browser.appcontext.AppState;
import com.belrerio.android.browser.connection.CrashHandler;
import com.belrerio.android.browser.manager.SettingManager;
import com.belrerio.android.browser.ui.newrecentlyreadbook.NewRecentlyBookActivity;
import com.belrerio.android.browser.util.BrowserUtils;

import java.lang.reflect.Field;

public class RecentAndLaterActivity extends TabActivity implements GestureDetector.OnGestureListener {
    private GestureDetector gestureDetector;
    /**
     * Computed once when the class loads and not updated afterwards.
     */
    private static final float halfScreenWidth = BrowserUtils.getScreenWidth() / 2;
    private String tab;
    private TabHost tabHost = null;
    private int currentTab = 0;
    private TabWidget tabWidget;

    /**
     * Builds a tab whose content is the given intent. tabNo 0 uses the recent indicator layout and
     * 1 the later layout; any other number leaves the indicator view null.
     */
    private static void addTab(TabHost tabHost, int tabNo, String intentId, Intent intent) {

        View view = null;
        TabHost.TabSpec ts = tabHost.newTabSpec(intentId);
        ts.setContent(intent);

        Context context = tabHost.getContext();

        if (tabNo == 0) {
            view = LayoutInflater.from(context).inflate(R.layout.recent, null);
        } else if (tabNo == 1) {
            view = LayoutInflater.from(context).inflate(R.layout.later_read, null);
        }
        ts.setIndicator(view);
        tabHost.addTab(ts);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // When the detector reports a gesture as consumed, the event becomes a cancel so child
        // views drop it; it is still dispatched.
        if (gestureDetector.onTouchEvent(ev)) {
            ev.setAction(MotionEvent.ACTION_CANCEL);
        }

        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        int selectedTab = 0;
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        BrowserUtils.applyWindowFlags(this);
        setContentView(R.layout.story_and_later_tabhost);
        BrowserUtils.setPersistentFlag(this);

        if (AppState.isCallReceiverRegistered) {
            CrashHandler.getInstance(this);
        }

        tabHost = getTabHost();
        tabHost.setBackgroundResource(R.drawable.tab_bg);

        tabWidget = tabHost.getTabWidget();

        gestureDetector = new GestureDetector(this);
        try {
            Intent intent = getIntent();
            Bundle bundle = intent.getExtras();
            // Without extras, or with a non-numeric tab value, the first tab is selected.
            this.tab = bundle != null ? bundle.getString("tab") : null;
            if (tab != null) {
                try {
                    // Negative or large numbers parse fine here; anything outside 0..1 is ignored
                    // further down.
                    selectedTab = Integer.valueOf(tab);
                } catch (NumberFormatException e) {
                    selectedTab = 0;
                }
            }
            try {
                // TabHost.addTab selects tab 0 when mCurrentTab is -1, so -2 keeps the first
                // addTab from starting the recent tab's activity; a reflection failure is
                // swallowed and the tabs are still added.
                Field field = tabHost.getClass().getDeclaredField("mCurrentTab");
                field.setAccessible(true);
                field.setInt(tabHost, -2);
            } catch (Exception e) {
                e.toString();
                BrowserUtils.noOp();
            }

            Intent intent1 = new Intent(this, NewRecentlyBookActivity.class);
            addTab(tabHost, 0, "recent", intent1);

            Intent intent2 = new Intent(this, LaterReadBookActivity.class);
            addTab(tabHost, 1, "later", intent2);
            try {
                // setCurrentTab returns early when the index equals mCurrentTab, so the field is
                // set to the other tab first: a "tab" extra of "1" stores 0 and then switches to
                // 1.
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

            // Values such as 2 or -1 skip the selection entirely.
            if (selectedTab >= 0 && selectedTab <= 1) {
                try {
                    tabHost.setCurrentTab(selectedTab);
                } catch (Exception e) {
                }
            }

        } catch (Exception e) {
            e.toString();
            BrowserUtils.noOp();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Labels are reset on every resume; the null checks cover an indicator without that text
        // view.
        TextView recent = (TextView)tabHost.getTabWidget().getChildAt(0).findViewById(R.id.tabs_recent_text_view);
        if (recent != null) {
            recent.setText(R.string.recently_book); // 最近阅读
        }
        TextView later = (TextView)tabHost.getTabWidget().getChildAt(1).findViewById(R.id.tabs_laterread_text_view);
        if (later != null) {
            later.setText(R.string.laterly_book); // 稍后阅读
        }

    }

    public boolean onDown(MotionEvent e) {
        return false;
    }

    /**
     * Half of a 720 px screen is 360: a drag from x 600 to x 100 moves 500 left, so tab 0 becomes
     * 1 and tab 1 wraps to 0. A right drag of more than 360 steps back with the same wrap, and
     * shorter flings reselect the current tab.
     */
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        currentTab = tabHost.getCurrentTab();
        // a swipe longer than half the screen switches tabs, wrapping around
        if ((e1.getX() - e2.getX()) > halfScreenWidth) {
            currentTab = currentTab + 1;
            if (currentTab > 1) {
                currentTab = 0;
            }
        } else if ((e2.getX() - e1.getX()) > halfScreenWidth) {
            currentTab = currentTab - 1;
            if (currentTab < 0) {
                currentTab = 1;
            }
        }
        tabHost.setCurrentTab(currentTab);
        return false;
    }

    public void onLongPress(MotionEvent e) {

    }

    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    public void onShowPress(MotionEvent e) {

    }

    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    /**
     * Values from 0 to 1 set the window brightness, while -1 removes the override so the system
     * setting applies.
     */
    private void setScreenBrightness(float paramFloat) {
        WindowManager.LayoutParams localLayoutParams = this.getWindow().getAttributes();
        localLayoutParams.screenBrightness = paramFloat;
        this.getWindow().setAttributes(localLayoutParams);
    }

    /**
     * Set the background color of the main web view, if there is one
     * 
     * @param backgroundColor
     */
    private static void setTabBackgroundColor(int backgroundColor) {
        if (AppState.mainWebView != null) {
            AppState.mainWebView.setBackgroundColor(backgroundColor);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        // With a positive level, 4 gives 0.4 and 10 gives 1.0, while zero uses the 0.05 floor
        // instead of a black screen. A negative level falls back to getPaginationSize with the
        // same rules.
        if (AppState.isNightModeEnabled) {
            if (AppState.nightBrightnessLevel > 0) {
                setScreenBrightness(AppState.nightBrightnessLevel * 1.0f / 10);
            } else if (AppState.nightBrightnessLevel == 0) {
                setScreenBrightness(0.05f);
            } else {
                // If no SettingManager is returned, brightness is left as it was, but the
                // background is still set.
                if (SettingManager.getInstance(this) != null) {
                    int index = SettingManager.getInstance(this).getPaginationSize();
                    if (index == 0) {
                        setScreenBrightness(0.05f);
                    } else {
                        setScreenBrightness(index * 1.0f / 10);
                    }
                }

            }
            setTabBackgroundColor(Color.LTGRAY);

        } else {
            // Outside night mode, the brightness override is removed and the web view goes back to
            // white.
            setScreenBrightness(-1.0f);
            setTabBackgroundColor(Color.WHITE);
        }
    }

}
