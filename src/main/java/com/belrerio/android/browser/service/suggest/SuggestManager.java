/*
 * Keeps process-wide static caches for the browser's suggestion and home-screen data. String-keyed
 * lists live in cache and are loaded on first request by getCachedList, each key from its own
 * source: saved preferences with ConfigManager defaults, SiteDataStore tables, files or assets.
 * Preference and config strings are split into entries by "--division--" and into fields by
 * "--ti-sr--"; an entry with too few fields ends parsing but keeps the entries before it. Separate
 * maps cache bitmaps and drawables by resource id, decoded through AppState.currentActivity. The
 * database and preference stores are assigned only in the private constructor, so getInstance must
 * run before any load that uses them.
 */
package com.belrerio.android.browser.service.suggest;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.belrerio.android.browser.appcontext.AppState;
import com.belrerio.android.browser.manager.ConfigPrefs;
import com.belrerio.android.browser.manager.endpoints.ConfigManager;
import com.belrerio.android.browser.module.AppItem;
import com.belrerio.android.browser.module.BaseItem;
import com.belrerio.android.browser.module.BookReadInfo;
import com.belrerio.android.browser.module.BookmarkItem;
import com.belrerio.android.browser.module.BookmarkItem2;
import com.belrerio.android.browser.module.FavoriteItem2;
import com.belrerio.android.browser.module.QuickLinkItem;
import com.belrerio.android.browser.module.RankedLink;
import com.belrerio.android.browser.module.ShortcutItem;
import com.belrerio.android.browser.module.UrlSection;
import com.belrerio.android.browser.service.database.SiteDataStore;
import com.belrerio.android.browser.service.storage.FileStorage;
import com.belrerio.android.browser.service.storage.FileStore;
import com.belrerio.android.browser.util.BrowserUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;

public final class SuggestManager
{

    /**
     * Maps a key string to its ArrayList. The parse and load methods write into it directly.
     */
    private static HashMap cache = new HashMap();

    private static ArrayList whiteList = null;
    private static ArrayList assetLines = null;
    private static ArrayList pendingList = null;
    private static ArrayList configList = null;

    private static SuggestManager instance = null;
    private static SiteDataStore database = null;
    private static ConfigPrefs preferenceStore = null;

    /**
     * These three maps are keyed by boxed resource id. clearAll does not empty them.
     */
    public static HashMap bitmapCache = new HashMap();
    public static HashMap drawableCache = new HashMap();
    public static HashMap tiledDrawableCache = new HashMap();

    /**
     * Each of these list objects is reused. The parse methods clear and refill it, so a list
     * handed out earlier sees the new contents.
     */
    private static ArrayList hpgAdList = new ArrayList();
    private static ArrayList hotWordList = new ArrayList();
    private static ArrayList homeAppList = new ArrayList();

    /**
     * Once set, this stays true for this instance. clearAll drops the instance, so the next
     * getInstance starts with it enabled again.
     */
    boolean inputAssociateDisabled = false;

    /**
     * Sets the static stores that the loaders depend on and empties the keyed cache.
     */
    private SuggestManager()
    {
        database = SiteDataStore.getInstance();
        preferenceStore = ConfigPrefs.getInstance();

        if (cache != null) {
            cache.clear();
        }
    }

    /**
     * A null decode result is stored as well, but get returns null for it, so the next call
     * decodes again.
     */
    public static Bitmap getBitmap(int resourceID)
    {
        Bitmap bitmap = (Bitmap) bitmapCache.get(resourceID);
        if (bitmap == null)
        {
            bitmap = BrowserUtils.decodeRawBitmapLowMem(
                    AppState.currentActivity.getApplicationContext(), resourceID);
            bitmapCache.put(resourceID, bitmap);
        }
        return bitmap;
    }

    /**
     * Only the resource id is used as the key, so the isTile value of the first call decides the
     * result. A later call with a different isTile gets the cached drawable unchanged.
     */
    public static Drawable getTiledDrawable(int resourceID, boolean isTile)
    {
        BitmapDrawable tiledDrawable = (BitmapDrawable) tiledDrawableCache.get(resourceID);
        if (tiledDrawable == null)
        {
            Bitmap bitmap = BrowserUtils.decodeRawBitmapLowMem(
                    AppState.currentActivity.getApplicationContext(), resourceID);

            tiledDrawable = new BitmapDrawable(bitmap);
            if (isTile)
            {
                tiledDrawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                tiledDrawable.setDither(true);
            }

            tiledDrawableCache.put(resourceID, tiledDrawable);
        }

        return tiledDrawable;
    }

    /**
     * Created lazily. After clearAll a new instance is built, and its constructor clears the cache
     * again.
     */
    public static SuggestManager getInstance()
    {

        if (instance == null)
        {
            instance = new SuggestManager();
        }

        return instance;
    }

    public static ArrayList getCachedList(String key)
    {

        if (cache == null)
        {
            cache = new HashMap();
        }

        // A list is loaded only when its key is absent or maps to null. An existing list, even an
        // empty one, is returned as it is.
        ArrayList list = (ArrayList) cache.get(key);

        if (list == null)
        {
            if ("HPG_AD".equals(key))
            {
                loadHpgAd();
                list = (ArrayList) cache.get(key);
            }
            else if ("HOT_WORDS".equals(key))
            {
                loadHotWords();
                list = (ArrayList) cache.get(key);
            }
            else if ("HOME_APPS".equals(key))
            {
                // Migrates older data: if the preference is empty and the serialized file exists,
                // its text is copied into the preference and the file is deleted, so this happens
                // at most once.
                String homeApps = preferenceStore.getString("homeapps", "");
                File dir = AppState.currentActivity.getApplicationContext().getDir("homeapp",
                        Context.MODE_PRIVATE);
                String filepath = dir.getAbsolutePath().concat("/homeapp.serialize");
                if ("".equals(homeApps) && FileStorage.fileExists(filepath))
                {
                    FileStore fs = new FileStore();
                    StringBuffer sb = (StringBuffer) fs.loadObject("homeapp", "/homeapp.serialize");
                    if (sb != null && !"".equals(sb.toString()))
                    {
                        preferenceStore.setString("homeapps", sb.toString());
                        homeApps = sb.toString();
                    }
                    FileStorage.deleteRecursively(filepath);
                }

                if (!"".equals(homeApps))
                {
                    parseHomeApps(false, homeApps);
                }
                else
                {
                    // Saved text is parsed with isConfig false. Otherwise the ConfigManager
                    // default is parsed with isConfig true.
                    parseHomeApps(true, ConfigManager.getInstance().defaultHomeApps);
                }
                list = (ArrayList) cache.get(key);
            }
            else if ("associate".equals(key))
            {
                // SQL binds AND tighter than OR, so the filter is inputFlag<>'1' OR (inputFlag IS
                // NULL AND sourceFlag='historyinput'). The HashSet drops rows that are equal under
                // BookmarkItem2's equals.
                HashSet set = new HashSet(database.queryFull("TB_History",
                        new String[] { "title", "url", "sourceFlag" },
                        "inputFlag<>? or inputFlag IS NULL and sourceFlag=? ",
                        new String[] { "1", "historyinput" }, null, null, BookmarkItem2.class));

                list = new ArrayList(set);
                Collections.sort(list, new SourceFlagComparator());

                cache.put(key, list);
                list = (ArrayList) cache.get(key);
            }
            else if ("input_associate".equals(key))
            {
                loadInputAssociate();
                list = (ArrayList) cache.get(key);
            }
            else if ("last_visited_site".equals(key))
            {
                // nothing is loaded for this key
            }
            else if ("recently_read_book".equals(key))
            {
                list = database
                        .queryAll("TB_ReadModel", BookReadInfo.class);
                cache.put("recently_read_book", list);
            }
            else if ("uaHost".equals(key))
            {
                list = FileStorage.loadWhiteList();
                cache.put("uaHost", list);
            }
            else if ("quicklink_key".equals(key))
            {
                list = database.queryWhere("TB_QuickLink", "isDeleted = ?",
                        new String[] { "0" }, QuickLinkItem.class);
                cache.put("quicklink_key", list);
            }
            else if ("laterview_key".equals(key))
            {
                list = database.queryAll("TB_laterView", RankedLink.class);
                cache.put("laterview_key", list);
            }
            else if ("appcenter_key".equals(key))
            {
                list = database.queryAll("TB_AppCenter", ShortcutItem.class);
                cache.put("appcenter_key", list);
            }
            else
            {
                // An unknown key gets an empty list. Because it is cached, later calls and
                // addListItem share that same list.
                list = new ArrayList();
                cache.put(key, list);
            }
            // For "last_visited_site" the list is still null here. Null is stored and returned,
            // and every call goes through the branches again.
            cache.put(key, list);
        }

        return list;
    }

    /**
     * Never loads data. If an item is added before the first getCachedList call for a loadable
     * key, the list now exists, so that key's source is never loaded.
     */
    public static void addListItem(String key, BaseItem item)
    {

        ArrayList list = (ArrayList) cache.get(key);
        if (list == null)
        {
            list = new ArrayList();
            cache.put(key, list);
        }

        list.add(item);

    }

    /**
     * Removes using equals, and does nothing if the key has no list.
     */
    public static void removeListItem(String key, BaseItem item)
    {
        ArrayList list = (ArrayList) cache.get(key);
        if (list != null)
        {
            list.remove(item);
        }
    }

    /**
     * Triggers the database load on first use, then appends only to the cached list.
     */
    public final void addInputAssociate(String title, String url)
    {

        if (!inputAssociateDisabled)
        {
            ArrayList list = getCachedList("input_associate");
            BookmarkItem2 item = new BookmarkItem2();
            item.url = url;
            item.title = title;
            list.add(item);
        }
    }

    /**
     * If whiteList is null, a placeholder is created so there is an object to lock on. Passing
     * null makes getWhiteList read the lists again.
     */
    public static void setWhiteList(ArrayList list)
    {

        if (whiteList == null)
        {
            whiteList = new ArrayList();
        }

        synchronized (whiteList)
        {
            whiteList = list;
        }

    }

    /**
     * Fields in each entry are logo, name, description, url and an optional special logo path. For
     * example, "L--ti-sr--N--ti-sr--D--ti-sr--U" has 4 fields and so no special path. When
     * isConfig is true, the url comes from ConfigManager by index and the logo from a built-in
     * table. HOME_APPS is updated even when no entry was parsed.
     */
    private static void parseHomeApps(boolean isConfig, String config)
    {
        AppItem temp = null;
        homeAppList.clear();
        String[] temps = config.split("--division--");
        try
        {
            for (int i = 0; i < temps.length; i++)
            {
                String[] con = temps[i].split("--ti-sr--");
                temp = new AppItem();
                if (isConfig)
                {
                    // the built-in logo table is empty, so parsing stops here via the catch below
                    temp.initAppLogo = (new int[0])[i];
                }
                else
                {
                    temp.appLogo = con[0];
                }

                temp.appName = con[1];
                temp.appCommend = con[2];

                if (con.length > 4)
                {
                    temp.appSpecialLogoPath = (isConfig ? ""
                            : con[4]);
                }
                temp.appUrl = isConfig ? (new String[] { "", ConfigManager.getInstance().mailUrl,
                        ConfigManager.getInstance().newsUrl, ConfigManager.getInstance().mapUrl,
                        ConfigManager.getInstance().bookUrl, ConfigManager.getInstance().informationUrl,
                        ConfigManager.getInstance().expressageUrl })[i]
                        : con[3];

                homeAppList.add(temp);
            }
        }
        catch (ArrayIndexOutOfBoundsException e)
        {
            // malformed entry: keep what was parsed so far
        }

        cache.put("HOME_APPS", homeAppList);

    }

    /**
     * Moves every entry found in AppState.blockedHosts to the end of the associate list. addAll on
     * an ArrayList returns true whenever the set is non-empty, so the result is true exactly when
     * something was removed. If clear is true, the shared set itself is emptied.
     */
    public static boolean refreshAssociate(boolean clear)
    {
        boolean removed = false, added = true;

        HashSet blockList = AppState.blockedHosts;

        ArrayList associateList = getCachedList("associate");

        removed = associateList.removeAll(blockList);
        added = associateList.addAll(blockList);

        if (clear)
        {
            blockList.clear();
        }

        return (removed && added);
    }

    /**
     * Shares drawableCache with getResourceDrawable. Whichever method first loads a given id
     * decides how that drawable was built.
     */
    public static Drawable getDrawable2(int resourceID)
    {
        Drawable drawable = (Drawable) drawableCache.get(resourceID);
        if (drawable == null)
        {
            Bitmap bitmap = BrowserUtils.decodeRawBitmapLowMem(
                    AppState.currentActivity.getApplicationContext(), resourceID);
            drawable = new BitmapDrawable(bitmap);
            drawableCache.put(resourceID, drawable);
        }

        return drawable;
    }

    /**
     * Reads the preference again and refills hpgAdList in place, holding the cache lock.
     */
    public static void reloadHpgAd()
    {
        synchronized (cache)
        {
            loadHpgAd();
        }
    }

    /**
     * Each entry is title and url. Extra fields are ignored.
     */
    private static void parseHpgAd(String config)
    {
        UrlSection temp = null;
        hpgAdList.clear();
        String[] temps = config.split("--division--");
        try
        {
            for (int i = 0; i < temps.length; i++)
            {
                String[] con = temps[i].split("--ti-sr--");
                temp = new UrlSection();
                temp.title = con[0];
                temp.url = con[1];
                hpgAdList.add(temp);
            }
        }
        catch (ArrayIndexOutOfBoundsException e)
        {
            // malformed entry: keep what was parsed so far
        }

        cache.put("HPG_AD", hpgAdList);
    }

    public static Drawable getResourceDrawable(int resourceID)
    {
        Drawable drawable = (Drawable) drawableCache.get(resourceID);
        if (drawable == null)
        {
            drawable = AppState.currentActivity.getApplicationContext().getResources().getDrawable(resourceID);
            drawableCache.put(resourceID, drawable);
        }

        return drawable;
    }

    public static void reloadHotWords()
    {
        synchronized (cache)
        {
            loadHotWords();
        }
    }

    /**
     * Skips empty lines and, on IOException, returns the lines read so far. Each stream is closed
     * separately, and the result is also kept in assetLines.
     */
    private static ArrayList readAssetLines(String packFile)
    {
        InputStream is = null;
        InputStreamReader isr = null;
        BufferedReader br = null;
        ArrayList result = new ArrayList();
        try
        {
            is = AppState.currentActivity.getAssets().open(packFile);
            isr = new InputStreamReader(is);
            br = new BufferedReader(isr);
            String temp = "";
            while ((temp = br.readLine()) != null)
            {
                if (!"".equals(temp))
                {
                    result.add(temp);
                }
            }
        }
        catch (IOException e)
        {
            // return the lines read so far
        }
        finally
        {
            if (is != null)
            {
                try
                {
                    is.close();
                }
                catch (IOException e)
                {
                }

            }

            if (isr != null)
            {
                try
                {
                    isr.close();
                }
                catch (IOException e)
                {
                }

            }

            if (br != null)
            {
                try
                {
                    br.close();
                }
                catch (IOException e)
                {

                }
            }
        }

        assetLines = result;
        return result;
    }

    /**
     * The bundled asset is read only when the file gives an empty list. If the file read returns
     * null, whiteList stays null and the next call tries again.
     */
    public static ArrayList getWhiteList()
    {
        if (whiteList == null)
        {
            whiteList = FileStorage.readWhiteListFile();
            if (whiteList != null && whiteList.size() == 0)
            {
                whiteList = readAssetLines("json/white_list.json");
            }
        }
        return whiteList;
    }

    private static void loadHpgAd()
    {
        String hpgAdContent = preferenceStore.getString("hpgcontent", "");
        if (!"".equals(hpgAdContent))
        {
            parseHpgAd(hpgAdContent);
        }
        else
        {
            parseHpgAd(ConfigManager.getInstance().defaultHpgContent);
        }

    }

    /**
     * Loads the list from the data cache directory, falling back to the bundled asset.
     * 
     * @return ArrayList
     */
    public static ArrayList getConfigList()
    {
        // Once loaded, the list is kept. clearAll does not reset it.
        if (configList == null)
        {
            String sdcardPath = BrowserUtils.getDataCacheDir();
            configList = FileStorage.loadUrlListFromFile(sdcardPath + AppState.readListFile);

            if (configList.size() == 0)
            {
                configList = FileStorage.parseRmlJson(FileStorage.readAssetLines("json/"
                        + AppState.readListFile));
            }
        }

        return configList;
    }

    /**
     * Only the keyed lists and the instance are reset. The image caches, whiteList and configList
     * are left as they are.
     */
    public static void clearAll()
    {
        cache.clear();
        instance = null;
    }

    private static void loadHotWords()
    {
        String hotWordsContent = preferenceStore.getString("hotwords", "");
        if (!"".equals(hotWordsContent))
        {
            parseHotWords(hotWordsContent);
        }
        else
        {
            parseHotWords(ConfigManager.getInstance().defaultHotWords);
        }
    }

    private static void parseHotWords(String config)
    {
        UrlSection temp = null;
        hotWordList.clear();
        String[] temps = config.split("--division--");
        try
        {
            for (int i = 0; i < temps.length; i++)
            {
                String[] con = temps[i].split("--ti-sr--");
                temp = new UrlSection();
                temp.title = con[0];
                temp.url = con[1];
                hotWordList.add(temp);
            }
        }
        catch (ArrayIndexOutOfBoundsException e)
        {
            // malformed entry: keep what was parsed so far
        }

        cache.put("HOT_WORDS", hotWordList);
    }

    /**
     * Merges frequently visited sites first, then bookmarks, keeping only the first entry for each
     * url. Bookmark names become titles.
     */
    private static void loadInputAssociate()
    {
        HashSet blockedHosts = new HashSet();
        ArrayList inputAssociateList = new ArrayList();

        BookmarkItem2 bookmarkItem = null;

        String[] tempColumns = { "title", "url" };

        ArrayList items = database.queryColumns("TB_Frequently",
                tempColumns, FavoriteItem2.class);

        if (items != null)
        {
            for (int i = 0, n = items.size(); i < n; i++)
            {
                FavoriteItem2 fItem = (FavoriteItem2) items.get(i);
                if (blockedHosts.add(fItem.url))
                {
                    bookmarkItem = new BookmarkItem2();
                    bookmarkItem.url = fItem.url;
                    bookmarkItem.title = fItem.title;
                    inputAssociateList.add(bookmarkItem);
                }
            }
        }

        tempColumns = new String[] { "name", "url" };
        items.clear();
        items = database.queryColumns("TB_Bookmark",
                tempColumns, BookmarkItem.class);
        if (items != null)
        {
            for (int j = 0, n = items.size(); j < n; j++)
            {
                BookmarkItem bItem = (BookmarkItem) items.get(j);
                if (blockedHosts.add(bItem.url))
                {
                    bookmarkItem = new BookmarkItem2();
                    bookmarkItem.url = bItem.url;
                    bookmarkItem.title = bItem.name;
                    inputAssociateList.add(bookmarkItem);
                }
            }
        }

        cache.put("input_associate",
                inputAssociateList);

    }

    public final void disableInputAssociate()
    {
        inputAssociateDisabled = true;
    }
}
