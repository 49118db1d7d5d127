/*
 * Holds browser-wide web view settings as one shared instance and keeps every bound WebSettings in
 * step with the static textSize. bindSettings registers one TextSizeObserver per WebSettings and
 * keeps it in a map, so a later rebind or unbind can find and remove that observer. refresh marks
 * the instance changed and notifies all bound observers. applyPageCacheCapacity is a separate
 * static helper that sets one WebSettings' page cache capacity from the device's memory class.
 */
package com.belrerio.android.browser.ui.home.homeattentionclient;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.webkit.WebSettings;
import android.webkit.WebSettings.LayoutAlgorithm;
import android.webkit.WebSettings.PluginState;
import android.webkit.WebSettings.TextSize;
import android.webkit.WebSettings.ZoomDensity;

import com.belrerio.android.browser.appcontext.AppState;
import com.belrerio.android.browser.util.ReflectionUtil;

import java.util.HashMap;
import java.util.Observable;

public final class WebSettingsManager extends Observable
{
    private static int minimumFontSize = 8;
    private static int minimumLogicalFontSize = 8;
    private static int defaultFontSize = 16;
    private static int defaultFixedFontSize = 13;
    
    public static TextSize textSize = TextSize.NORMAL;
    private static ZoomDensity zoomDensity = ZoomDensity.MEDIUM;
    private static WebSettingsManager instance;
    public LayoutAlgorithm layoutAlgorithm = LayoutAlgorithm.NARROW_COLUMNS;
    private boolean loadImages = true;
    private int cacheMode = 0;
    private PluginState pluginState;
    private boolean supportZoom;
    private boolean builtInZoom;
    private boolean databaseEnabled = false;
    private boolean domStorageEnabled = false;
    private HashMap settingsObservers = new HashMap();
    private boolean displayZoomControls;
    private boolean useWideViewPort;
    private boolean javaScriptEnabled = true;
    private boolean saveFormData = true;

    private WebSettingsManager()
    {
        // pluginState is set to ON only above ECLAIR_MR1 and stays null otherwise.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1)
        {
            this.pluginState = PluginState.ON;
        }
        supportZoom = false;
        builtInZoom = true;
        displayZoomControls = true;
        useWideViewPort = true;
    }
    
    /**
     * The instance is created on the first call, and later calls return the same object.
     */
    public static WebSettingsManager getInstance()
    {
        if (instance == null)
        {
            instance = new WebSettingsManager();
        }
        return instance;
    }

    /**
     * Needs AppState.currentActivity to be set; getMemoryClass and setPageCacheCapacity are both
     * called by name through ReflectionUtil.
     */
    public static void applyPageCacheCapacity(WebSettings settings)
    {
        ActivityManager manager = (ActivityManager) AppState.currentActivity.getApplicationContext()
                .getSystemService(Context.ACTIVITY_SERVICE);
        Object currentObject = manager;
        final int SDK_INT = android.os.Build.VERSION.SDK_INT;
        int memoryClass = 0;
        final int MIN_SDK_ACTIVITY_MANAGER_MEM_CLASS = Build.VERSION_CODES.DONUT;
        // Capacity is 2 only when the SDK is newer than DONUT and the memory class is above 16.
        // For example, a memoryClass of 24 gives 2, exactly 16 gives 1, and older SDKs always get
        // 1.
        if (MIN_SDK_ACTIVITY_MANAGER_MEM_CLASS < SDK_INT)
        {
            Object returnObj = ReflectionUtil.invokeNoArgMethod(ActivityManager.class, currentObject, "getMemoryClass");
            memoryClass = (Integer) returnObj;
            final int MIN_PAGE_CACHE_MEM_SIZE = 16;
            if (MIN_PAGE_CACHE_MEM_SIZE < memoryClass)
            {
                Object[] arrayOfObject =
                { 2 };
                ReflectionUtil.invokePublicMethod(WebSettings.class, settings, "setPageCacheCapacity", arrayOfObject,
                        new Class[]
                        { Integer.TYPE });
            }
            else
            {
                Object[] arrayOfObject1 =
                { 1 };
                ReflectionUtil.invokePublicMethod(WebSettings.class, settings, "setPageCacheCapacity", arrayOfObject1,
                        new Class[]
                        { Integer.TYPE });
            }
        }
        else
        {
            Object[] arrayOfObject2 =
            { 1 };
            ReflectionUtil.invokePublicMethod(WebSettings.class, settings, "setPageCacheCapacity", arrayOfObject2,
                    new Class[]
                    { Integer.TYPE });
        }
    }

    public TextSizeObserver bindSettings(WebSettings settings)
    {
        // A WebSettings that is bound again has its old observer removed first, so it never
        // receives the text size twice per refresh.
        TextSizeObserver obs = (TextSizeObserver) settingsObservers.get(settings);
        if (obs != null)
        {
            super.deleteObserver(obs);
        }
        obs = new TextSizeObserver(settings);
        settingsObservers.put(settings, obs);
        super.addObserver(obs);
        return obs;
    }

    /**
     * Drops the observer of settings bound by bindSettings, so a destroyed screen's web view is
     * not kept.
     */
    public void unbindSettings(WebSettings settings)
    {
        TextSizeObserver obs = (TextSizeObserver) settingsObservers.remove(settings);
        if (obs != null)
        {
            super.deleteObserver(obs);
        }
    }

    public void refresh()
    {
        // setChanged is needed because Observable.notifyObservers does nothing unless the changed
        // flag is set. Assign textSize before calling this, since observers read the static value
        // at notify time.
        super.setChanged();
        super.notifyObservers();
    }
}
