/*
 * Builds the launch splash and, in the same constructor, loads shared app state before home
 * starts. A dated image set from the app's private launch_image directory is used when its
 * properties file exists. Its sizes are scaled from a 480x800 layout to the screen, and theme
 * drawables are used otherwise or on any exception. The constructor then copies settings into
 * AppState, builds the user agent and queues two messages to SplashHandler: code 1 after 300 ms
 * sets up home, and code 2 after 5000 ms clears old launch images.
 */
package com.belrerio.android.browser.ui.main;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.belrerio.android.browser.R;
import com.belrerio.android.browser.appcontext.AppState;
import com.belrerio.android.browser.manager.ConfigPrefs;
import com.belrerio.android.browser.manager.DeviceInfoManager;
import com.belrerio.android.browser.manager.HomeManager;
import com.belrerio.android.browser.manager.SettingManager;
import com.belrerio.android.browser.service.storage.FileStorage;
import com.belrerio.android.browser.ui.BrowserBaseActivity;
import com.belrerio.android.browser.util.BrowserUtils;

import java.io.File;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.Locale;

public final class SplashView
{
    public SplashView(FrameLayout splashContainer, BrowserBaseActivity activity)
    {
        super();
        container = splashContainer;
        this.activity = activity;
        loadingLayout = (LinearLayout) this.activity.findViewById(R.id.login_wait);
        
        // All files share one base path under the private launch_image directory, named by
        // BrowserUtils.currentDate(); the suffixes .properties, -001.png, -002.png and -003.png
        // are added to it.
        File durDir = AppState.currentActivity.getApplicationContext().getDir("launch_image", Context.MODE_PRIVATE);
        String tempPath = durDir.getAbsolutePath();
        String path = (new StringBuilder(String.valueOf(tempPath))).append("/").append(BrowserUtils.currentDate())
                .toString();
        if (FileStorage.fileExists((new StringBuilder(String.valueOf(path))).append(".properties").toString()))
        {
            try
            {
                // A missing key makes parseFloat receive null and throw, which sends control to
                // the default images in the catch below.
                Hashtable info = FileStorage.loadPropertiesFile(path);
                imageHeight002 = Float.parseFloat((String) info.get("name002_height"));
                imageHeight003 = Float.parseFloat((String) info.get("name003_height"));
                imageWidth002 = Float.parseFloat((String) info.get("name002_width"));
                imageWidth003 = Float.parseFloat((String) info.get("name003_width"));
                marginTop003 = Float.parseFloat((String) info.get("name003_margin_top"));
                marginBottom003 = Float.parseFloat((String) info.get("name003_margin_bottom"));
                // The lower block's height is image 003 plus its top and bottom margins, summed
                // before scaling. With the defaults, 70 + 8 + 122 = 200, which on a
                // 1600-pixel-tall screen becomes 200 * 1600 / 800 = 400.
                totalHeight = imageHeight003 + marginTop003 + marginBottom003;
                totalHeight *= (float) AppState.screenHeight / 800F;
                imageHeight002 *= (float) AppState.screenHeight / 800F;
                imageHeight003 *= (float) AppState.screenHeight / 800F;
                marginTop003 *= (float) AppState.screenHeight / 800F;
                marginBottom003 *= (float) AppState.screenHeight / 800F;
                // Widths scale by screen width over 480; for example, 366 on a 720-wide screen
                // becomes 366 * 1.5 = 549.
                imageWidth002 *= (float) AppState.screenWidth / 480F;
                imageWidth003 *= (float) AppState.screenWidth / 480F;
                // The layout's existing children are removed so the dated images take their place.
                loadingLayout.removeAllViews();
                loadingLayout.setOrientation(LinearLayout.VERTICAL);
                loadingLayout.setGravity(Gravity.BOTTOM);
                // layer004 holds image 002, aligned bottom-centre. layer005 stacks a spacer of the
                // scaled top margin above image 003.
                android.widget.LinearLayout layer004 = new LinearLayout(AppState.currentActivity
                        .getApplicationContext(), null);
                android.widget.LinearLayout layer005 = new LinearLayout(AppState.currentActivity
                        .getApplicationContext(), null);
                android.widget.ImageView img003 = new ImageView(AppState.currentActivity.getApplicationContext(), null);
                android.widget.ImageView img002 = new ImageView(AppState.currentActivity.getApplicationContext(), null);
                android.graphics.drawable.BitmapDrawable drawable002 = new BitmapDrawable(
                        BitmapFactory.decodeFile((new StringBuilder(String.valueOf(path))).append("-002.png")
                                .toString()));
                img002.setBackgroundDrawable(drawable002);
                img002.setLayoutParams(new ViewGroup.LayoutParams((int) imageWidth002,
                        (int) imageHeight002));
                layer004.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
                layer004.addView(img002);
                img003.setLayoutParams(new ViewGroup.LayoutParams((int) imageWidth003,
                        (int) imageHeight003));
                android.graphics.drawable.BitmapDrawable drawable003 = new BitmapDrawable(
                        BitmapFactory.decodeFile((new StringBuilder(String.valueOf(path))).append("-003.png")
                                .toString()));
                img003.setBackgroundDrawable(drawable003);
                android.widget.LinearLayout layerSet01 = new LinearLayout(AppState.currentActivity
                        .getApplicationContext(), null);
                layer005.setOrientation(LinearLayout.VERTICAL);
                layer005.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
                // The empty layerSet01 acts as a spacer that pushes image 003 down by
                // marginTop003.
                layer005.addView(layerSet01, LinearLayout.LayoutParams.MATCH_PARENT, (int) marginTop003);
                layer005.addView(img003);
                android.graphics.drawable.BitmapDrawable drawable001 = new BitmapDrawable(
                        BitmapFactory.decodeFile((new StringBuilder(String.valueOf(path))).append("-001.png")
                                .toString()));
                loadingLayout.setBackgroundDrawable(drawable001);
                // layer004 gets height 0 with weight 1, so it fills whatever space remains above
                // layer005, which has the fixed totalHeight.
                loadingLayout.addView(layer004, new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, 0, 1.0F));
                loadingLayout.addView(layer005, android.widget.LinearLayout.LayoutParams.MATCH_PARENT, (int) totalHeight);
            }
            catch (Exception e)
            {
                // Any exception in the block, including a missing key or a badly formed number,
                // falls back to the theme drawables.
                showDefaultImages();
                e.printStackTrace();
            }
        }
        else
        {
            showDefaultImages();
        }
        // handler is a field set during initialisation, before this body runs, so it is ready
        // here. Code 2 fires after delayMillis, which is 5000 ms.
        handler.sendEmptyMessageDelayed(2, delayMillis);
        HomeManager.getHomeManagerObject();
        SettingManager.getInstance(this.activity);
        SettingManager.getInstance(AppState.currentActivity);
        // Setting 39 becomes the full-screen flag; Boolean.valueOf gives true only for "true" in
        // any letter case, and false for null.
        AppState.isFullscreenMode = Boolean
                .valueOf(SettingManager.getSettingValue(39));
        AppState.lastSyncTime = Calendar.getInstance().getTimeInMillis();
        ConfigPrefs.getInstance();
        ConfigPrefs.loadUrls();
        // The tagflag entry of the system map sets the proxy flag; parseBoolean yields false when
        // the entry is absent.
        AppState.isProxyEnabled = Boolean
                .parseBoolean((String) FileStorage.loadSystemMap().get("tagflag"));
        com.belrerio.android.browser.manager.DeviceInfoManager localDeviceInfoManager = new DeviceInfoManager();
        CookieSyncManager.createInstance(this.activity);
        CookieManager.getInstance();
        // These four flags are reset on every launch, whatever their earlier values.
        AppState.isLoggedIn = false;
        AppState.isOfflineMode = true;
        AppState.isSyncEnabled = false;
        AppState.isImageEnabled = false;
        SettingManager.getInstance(this.activity);
        String webGL = SettingManager.getSettingValue(67);
        // Setting 67 turns on no-trace mode only when it equals "true" exactly; null, empty or any
        // other text turns it off.
        if (webGL != null && !"".equals(webGL) && webGL.equals("true"))
        {
            AppState.isNoTraceMode = true;
        }
        else
        {
            AppState.isNoTraceMode = false;
        }
        AppState.isTabsVisible = true;
        SettingManager.getInstance(AppState.currentActivity);
        // Setting 42 maps to the render mode: "0" gives 1, "1" gives 2, and anything else,
        // including null, gives 3.
        String str = SettingManager.getSettingValue(42);
        BrowserUtils.noOp();
        if (str != null && !"".equals(str) && str.equals("0"))
        {
            AppState.renderMode = 1;
        }
        else if (str != null && !"".equals(str) && str.equals("1"))
        {
            AppState.renderMode = 2;
        }
        else
        {
            AppState.renderMode = 3;
        }
        ConfigPrefs.getInstance();
        // isNaturalExit defaults to true and is cleared to false at start. If it is already false
        // when read and the launch intent carries an action, isUploadingBookmark is set instead.
        if (ConfigPrefs.getBoolean("isNaturalExit", true))
        {
            ConfigPrefs.setBoolean("isNaturalExit", false);
        }
        else if ((this.activity.getIntent() != null) && (this.activity.getIntent().getAction() != null))
        {
            AppState.isUploadingBookmark = true;
        }
        // isHaveWindow is one-shot: when set, it raises isDialogVisible and is cleared at once, so
        // the next launch reads false.
        if (ConfigPrefs.getBoolean("isHaveWindow", false))
        {
            AppState.isDialogVisible = true;
            ConfigPrefs.setBoolean("isHaveWindow", false);
        }
        localDeviceInfoManager.reportActive();
        AppState.isTipEnabled = false;
        Locale locale = Locale.getDefault();
        StringBuffer buffer = new StringBuffer();
        // The platform part becomes "release; language-country; model Build/id", with "1.0" for an
        // empty release and "en" for a null language. For example, 4.4, en_US, model X and id K
        // give "4.4; en-us; X Build/K".
        String version = Build.VERSION.RELEASE;
        if (version.length() > 0)
        {
            buffer.append(version);
        }
        else
        {
            buffer.append("1.0");
        }
        buffer.append("; ");
        String language = locale.getLanguage();
        if (language != null)
        {
            buffer.append(language.toLowerCase());
            // getCountry returns an empty string rather than null, so a locale with no country
            // still gets the dash, giving for example "fr-".
            String country = locale.getCountry();
            if (country != null)
            {
                buffer.append("-");
                buffer.append(country.toLowerCase());
            }
        }
        else
        {
            buffer.append("en");
        }
        // The device model is added only when the codename is "REL", as on a release build.
        if ("REL".equals(Build.VERSION.CODENAME))
        {
            String model = Build.MODEL;
            if (model.length() > 0)
            {
                buffer.append("; ");
                buffer.append(model);
            }
        }
        String id = Build.ID;
        if (id.length() > 0)
        {
            buffer.append(" Build/");
            buffer.append(id);
        }
        // The built platform text is placed in the Android slot of a fixed WebKit-style user agent
        // template.
        String osinfo = String.format(
                "Mozilla/5.0 (Linux; U; Android %s) AppleWebKit/533.1 (KHTML, like Gecko) Version/4.0 Mobile Safari/533.1",
                buffer);
        // The finished user agent string is kept in AppState.userAgentString.
        AppState.userAgentString = osinfo;
        AppState.downloadUserAgent = SettingManager.getSettingValue(20); // downloads send the real UA once it is known
        
        // Home setup runs on the handler 300 ms later, after this constructor has returned.
        handler.sendEmptyMessageDelayed(1, 300);
    }
    
    /**
     * Fallback used when no dated image set exists or it fails to load. The background, logo and
     * loading text come from theme drawables, and the logo and text views are looked up by id
     * inside the loading layout.
     */
    private void showDefaultImages()
    {
        loadingLayout.setBackgroundDrawable(BrowserUtils.loadThemeDrawable(R.drawable.main_background));
        loadingLayout.findViewById(R.id.maintiger).setBackgroundDrawable(
                BrowserUtils.loadThemeDrawable(R.drawable.main_logo));
        loadingLayout.findViewById(R.id.loading_txt).setBackgroundDrawable(
                BrowserUtils.loadThemeDrawable(R.drawable.main_loading));
    }
    
    final FrameLayout container;
    final BrowserBaseActivity activity;
    private LinearLayout loadingLayout;
    /**
     * Delay in milliseconds before message 2 clears old launch images.
     */
    private final int delayMillis = 5000;
    /**
     * These defaults describe the launch images on a 480x800 reference layout; when the properties
     * file loads, the constructor replaces them and scales them to the screen.
     */
    private float imageHeight002 = 532.0F;
    private float imageHeight003 = 70.0F;
    private float imageWidth002 = 480.0F;
    private float imageWidth003 = 366.0F;
    private float marginTop003 = 8.0F;
    private float marginBottom003 = 122.0F;
    /**
     * Computed from the fields above during initialisation, so it is 200 unless the properties
     * file is read.
     */
    private float totalHeight = imageHeight003 + marginTop003 + marginBottom003;
    
    /**
     * Removes the loading layout from the splash container; a NullPointerException, such as from a
     * null container, is caught and only logged.
     */
    public final void removeLoadingView()
    {
        try
        {
            container.removeView(loadingLayout);
        }
        catch (NullPointerException localNullPointerException)
        {
            localNullPointerException.printStackTrace();
        }
    }
    
    /**
     * Returns true only when the loading layout exists and is VISIBLE; INVISIBLE and GONE both
     * count as not showing.
     */
    public final boolean isLoadingVisible()
    {
        if ((loadingLayout == null) || (loadingLayout.getVisibility() != View.VISIBLE))
        {
            return false;
        }
        return true;
    }
    
    /**
     * Created during field initialisation, before the constructor body. SplashHandler calls
     * Handler's no-argument constructor, so its messages run on the constructing thread's Looper.
     */
    private Handler handler = new SplashHandler(this);
}
