/*
 * Configures each SelectionWebView's WebSettings from AppState and SettingManager values, and
 * keeps one SettingsObserver per WebSettings so later changes can be reapplied. configure()
 * applies the full setup, including the UA from UserAgentProvider and the zoom from
 * TextSizeManager's table, then registers the observer. refresh() notifies all registered
 * observers, which reapply only no-trace and zoom-control state. unregister() drops a settings
 * object's observer.
 */
package com.belrerio.android.browser.manager.websettings;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.webkit.WebSettings;

import com.belrerio.android.browser.appcontext.AppState;
import com.belrerio.android.browser.manager.SettingManager;
import com.belrerio.android.browser.module.SelectionWebView;
import com.belrerio.android.browser.util.WebSettingsConfigurator;
import com.belrerio.android.browser.util.ReflectionUtil;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Observable;

/**
 * WebSettings管理器
 */
public final class WebSettingsManager extends Observable {

    private static WebSettingsManager          instance     = null;
    private WebSettingsConfigurator            pluginHelper = null;
    /**
     * One observer per WebSettings, so configuring the same settings again replaces the old
     * observer rather than adding a second one.
     */
    private HashMap<WebSettings, SettingsObserver> observers    = new HashMap<WebSettings, SettingsObserver>();

    public static WebSettingsManager getInstance() {
        if (instance == null) {
            instance = new WebSettingsManager();
        }
        return instance;
    }

    /**
     * Writes the private mBuiltInZoomControls field by reflection. When the field is missing or
     * cannot be set on this platform, the exception is swallowed and the setting stays as it was.
     */
    public static void setBuiltInZoomControls(WebSettings s, boolean isVisible) {
        try {
            Field fid = WebSettings.class.getDeclaredField("mBuiltInZoomControls");
            fid.setAccessible(true);
            fid.set(s, isVisible);
        } catch (NoSuchFieldException e) {
        } catch (IllegalArgumentException e) {
        } catch (IllegalAccessException e) {
        }
    }

    /**
     * Removes both the map entry and the Observable registration; settings that were never
     * registered are ignored.
     */
    public final void unregister(WebSettings s) {
        SettingsObserver o = observers.get(s);
        if (o != null) {
            observers.remove(s);
            super.deleteObserver(o);
        }
    }

    /**
     * 配置SelectionWebView的WebSettings
     */
    public final void configure(SelectionWebView wv) {

        if (wv != null) {
            WebSettings s = wv.getSettings();
            if (s != null) {
                s.setSaveFormData(!AppState.isNoTraceMode);
                s.setSavePassword(!AppState.isNoTraceMode);
                // Zoom is first enabled through the public API. The reflective write below then
                // sets the field to the user's zoom-controls choice where the field exists.
                s.setBuiltInZoomControls(true);
                s.setSupportZoom(true);
                setBuiltInZoomControls(s, AppState.isZoomControlsEnabled);
                s.setSupportMultipleWindows(true);
                s.setDefaultTextEncodingName("UTF-8");
                ActivityManager mgr = (ActivityManager) AppState.currentActivity.getApplicationContext().getSystemService(
                        Context.ACTIVITY_SERVICE);
                // Page cache size depends on the memory class in MB: above 16 gives 5 pages,
                // otherwise 1. For example, memClass 24 sets 5 and 16 sets 1, and API 4 or below
                // always sets 1.
                if (Build.VERSION.SDK_INT > 4) {
                    int memClass = (Integer) (ReflectionUtil.invokeNoArgMethod(ActivityManager.class, mgr, "getMemoryClass"));
                    if (memClass > 16) {
                        ReflectionUtil.invokePublicMethod(WebSettings.class, s, "setPageCacheCapacity", 
                                new Object[] {Integer.valueOf(5)}, new Class[]{int.class});
                    } else {
                        ReflectionUtil.invokePublicMethod(WebSettings.class, s, "setPageCacheCapacity", 
                                new Object[] {Integer.valueOf(1)}, new Class[]{int.class});
                    }
                } else {
                    ReflectionUtil.invokePublicMethod(WebSettings.class, s, "setPageCacheCapacity", 
                            new Object[] {Integer.valueOf(1)}, new Class[]{int.class});
                }
                // The UA is built here, which also stores it in UserAgentProvider for getHeaders.
                s.setUserAgentString(UserAgentProvider.getInstance().buildUserAgent(wv, s));
                boolean isSdkMod = Build.VERSION.SDK_INT > 11;
                // A text size missing from textZoomMap unboxes null and throws
                // NullPointerException, and an absent setTextZoom throws NoSuchMethodError. Both
                // fall back to setTextSize, as does API 11 and below.
                if (isSdkMod) {
                    try {
                    // 使用绝对字体大小
                    s.setTextZoom((Integer) TextSizeManager.textZoomMap.get(wv.textSize));
                    } catch (NullPointerException e) {
                        s.setTextSize(wv.textSize);
                    } catch (NoSuchMethodError e) {
                        s.setTextSize(wv.textSize);
                    }
                } else {
                    s.setTextSize(wv.textSize);
                }
                SettingManager.getInstance(AppState.currentActivity.getApplicationContext());
                // Runs on every configure call, so re-configuring a WebView swaps in a fresh
                // observer.
                SettingsObserver o = observers.get(s);
                if (o != null) {
                    super.deleteObserver(o);
                }
                o = new SettingsObserver(s);
                observers.put(s, o);
                super.addObserver(o);
                String tmp = SettingManager.getSettingValue(31);
                // JavaScript is changed only when setting 31 is non-empty; otherwise the WebView's
                // default stays.
                if (tmp != null && !"".equals(tmp)) {
                    s.setJavaScriptEnabled(Boolean.parseBoolean(tmp));
                }
                tmp = SettingManager.getSettingValue(30);
                if (tmp != null) {
                    // Setting 30 is inverted: the value true turns automatic window opening off,
                    // and any other non-null value turns it on.
                    s.setJavaScriptCanOpenWindowsAutomatically(!Boolean.parseBoolean(tmp));
                }
                String pictureMode = SettingManager.getSettingValue(11);
                // Network images are blocked only when setting 11 is exactly 0.
                if ("0".equals(pictureMode)) {
                    s.setBlockNetworkImage(true);
                } else {
                    s.setBlockNetworkImage(false);
                }
                if (Build.VERSION.SDK_INT >= 7) {
                    SettingManager.getInstance(AppState.currentActivity.getApplicationContext());
                    // Boolean.valueOf gives false for null or any text other than true, so
                    // overview mode is off unless the setting says true.
                    boolean fitWindow = Boolean.valueOf(SettingManager.getSettingValue(17));
                    s.setLoadWithOverviewMode(fitWindow);
                }
                s.setUseWideViewPort(true);
                // Above API 7 the plugin state follows setting 36; at API 7 and below plugins are
                // simply enabled.
                if (Build.VERSION.SDK_INT > 7) {
                    SettingManager.getInstance(AppState.currentActivity.getApplicationContext());
                    boolean pluginEnabled = Boolean.valueOf(SettingManager.getSettingValue(36));
                    s.setPluginState(pluginEnabled ? WebSettings.PluginState.ON : WebSettings.PluginState.OFF);
                }
                if (Build.VERSION.SDK_INT <= 7) {
                    s.setPluginsEnabled(true);
                }
                wv.setFocusableInTouchMode(true);
                wv.setFocusable(true);
                // At API 4 and below the plugin path is set directly. Later versions delegate to
                // one WebSettingsConfigurator, created the first time it is needed and reused
                // afterwards.
                if (Build.VERSION.SDK_INT <= 4) {
                    s.setPluginsPath(AppState.currentActivity.getDir("plugins", 0).getPath());
                } else {
                    if (pluginHelper == null) {
                        pluginHelper = new WebSettingsConfigurator(AppState.currentActivity);
                    }
                    pluginHelper.configure(s);
                }
            }
        }
    }

    /**
     * Marks the Observable as changed, since notifyObservers does nothing otherwise, and then
     * calls update on each SettingsObserver.
     */
    public final void refresh() {
        super.setChanged();
        super.notifyObservers();
    }
}
