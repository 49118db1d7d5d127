/*
 * Keeps the browser's quick-link tiles as a list in display order plus a map from position string
 * to the same item objects, both filled once by loadLinkMap from a cache and sorted by
 * QuickLinkComparator. Each edit (add, visit, update, remove, logo) changes these objects on the
 * calling thread, starts a small AsyncTask to write the TB_QuickLink table, and posts a message to
 * the handler so the UI redraws. The handler also acts as a gate: removeLink, setLogo and
 * persistLinks make no change without one, while addLink and updateLink still start their database
 * task but skip the map update and message. Tiles can also be exported and imported as a
 * tag-per-line text block and parsed from a server JSON config.
 */
package com.belrerio.android.browser.manager;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.belrerio.android.browser.R;
import com.belrerio.android.browser.appcontext.AppState;
import com.belrerio.android.browser.module.FavoriteItem2;
import com.belrerio.android.browser.module.QuickLinkItem;
import com.belrerio.android.browser.service.database.SiteDataStore;
import com.belrerio.android.browser.service.request.UrlFetchRequest;
import com.belrerio.android.browser.service.storage.FileStorage;
import com.belrerio.android.browser.service.suggest.SuggestManager;
import com.belrerio.android.browser.util.BrowserUtils;
import com.belrerio.android.browser.util.ImageFileUtil;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public final class QuickLinkManager {
    private static QuickLinkManager instance = null;
    
    private Context context = null;
    /**
     * Shared store; the AsyncTask classes in this package reach it through their owner field.
     */
    SiteDataStore database = SiteDataStore.getInstance();
    /**
     * Null until loadLinkMap runs; removeLink and addLink treat each item's position string as its
     * index here and its key in linkMap.
     */
    ArrayList links = null;
    /**
     * Holds the same objects as links; null also serves as the not-yet-loaded flag checked by
     * loadLinkMap.
     */
    HashMap linkMap = null;
    /**
     * What codes posted here: 0 added, 1 changed or replaced, 2 removed at a position, 3 new logo,
     * 5 removed with later tiles shifted.
     */
    Handler handler = null;
    /**
     * Reused probe: recordVisit sets only its url before each indexOf lookup.
     */
    QuickLinkItem lookupItem = new QuickLinkItem();
    @SuppressWarnings("rawtypes")
    static Comparator comparator = new QuickLinkComparator();
    ArrayList remoteLinks = null;
    String visitorId;
    private JSONObject pendingConfig;
    ArrayList importedLinks = null;
    /**
     * Absolute path of the app-private quickLink_pic directory; loadLinkMap treats logopaths under
     * it as logos stored in files named by position.
     */
    private String picDir = null;
    
    @SuppressWarnings("deprecation")
    private QuickLinkManager() {
        // AppState.currentActivity must be set when the first getInstance call happens; only its
        // application context is kept.
        this.context = AppState.currentActivity.getApplicationContext();
        this.picDir = this.context.getDir("quickLink_pic", Context.MODE_PRIVATE).getAbsolutePath();
    }
    
    public static QuickLinkManager getInstance() {
        if (instance == null) {
            instance = new QuickLinkManager();
        }
        
        return instance;
    }
    
    public final void setHandler(Handler handler) {
        this.handler = handler;
    }
 
    /**
     * Counts one more visit for a tile whose url matches the visited item; other urls change
     * nothing. Example: count "4" becomes "5", the tile takes the visit time, the new count is
     * copied onto the FavoriteItem2, and UpdateCountTask saves count and time by url.
     */
    @SuppressWarnings("unchecked")
    public final void recordVisit(FavoriteItem2 item) {
        this.lookupItem.url = item.url;
        
        if (this.links == null) {
            this.loadLinkMap();
        }
        
        int index = this.links.indexOf(this.lookupItem);
        if (index != -1) {
            QuickLinkItem target = (QuickLinkItem) this.links.get(index);
            int count = Integer.parseInt(target.count);
            target.count = String.valueOf(++count);
            target.time = item.time;
            item.countForQuickLink = target.count;
            UpdateCountTask task = new UpdateCountTask(this);
            task.execute(target);
        }
    }
    
    /**
     * Copies an edit from newItem onto oldItem after validate passes and only when the trimmed url
     * or title differs. When the new url already belongs to another tile, only one survives: the
     * existing tile if oldItem's count is not higher (oldItem is removed and the method returns
     * early), otherwise oldItem, which takes the existing tile's url, logopath and a copy of its
     * logo. Example: old count 3 against existing count 7 keeps the existing tile.
     */
    public final void updateLink(QuickLinkItem oldItem, QuickLinkItem newItem) {
        // Null fields become empty so differs can trim them; newItem needs no defaults because
        // validate rejects a null or empty title or url.
        if (oldItem.title == null) {
            oldItem.title = "";
        }
        if (oldItem.url == null) {
            oldItem.url = "";
        }
        if (validate(newItem)) {
            boolean change = differs(oldItem.url, newItem.url);
            boolean change1 = differs(oldItem.title, newItem.title);
            
            if (change || change1) {
                // Pre-edit snapshot: UpdateLinkTask needs its url to find the row once oldItem.url
                // has been overwritten.
                QuickLinkItem oldItemClone = (QuickLinkItem) oldItem.clone();
                
                boolean updateURL = differs(oldItem.url, newItem.url);
                
                if (updateURL) {
                    FavoriteItem2 favItem = new FavoriteItem2();
                    favItem.url = oldItemClone.url;
                    HomeManager.getHomeManagerObject().clearCountForQuickLink(favItem);
                    
                    // A hit means some tile in links equals newItem, so the edited url is already
                    // shown elsewhere.
                    int index = this.links.indexOf(newItem);
                    if (index == -1) {
                        oldItem.url = newItem.url;
                        // A url with no tile yet: the tile falls back to the default logo and
                        // becomes user-fixed (isDefault "0", which writeLinks exports as
                        // FIXED=true).
                        oldItem.logopath = "quicklink_default";
                        oldItem.isDefault = "0";
                        oldItem.logo = null;
                    } else {
                        QuickLinkItem existingItem = (QuickLinkItem) this.links.get(index);
                        
                        if (Integer.parseInt(oldItem.count) <= Integer.parseInt(existingItem.count)) {
                            if (differs(existingItem.title, newItem.title)) {
                                existingItem.title = newItem.title;
                                existingItem.time = BrowserUtils.currentDateTime();
                                UpdateTitleTask task = new UpdateTitleTask(this);
                                task.execute(existingItem);
                                if (this.handler != null) {
                                    this.handler.sendMessage(Message.obtain(
                                            this.handler.obtainMessage(1, existingItem)));
                                }
                            }
                            // removeLink deletes the row, re-keys later tiles and notifies the
                            // handler itself, so no UpdateLinkTask runs for oldItem here.
                            this.removeLink(oldItem, false);
                            return;
                        } else {
                            if (existingItem.logo != null) {
                                // Copied because removeLink recycles the existing tile's bitmap on
                                // the next line.
                                oldItem.logo = existingItem.logo.copy(Bitmap.Config.ARGB_8888, false);
                            }
                            this.removeLink(existingItem, false);
                            oldItem.url = existingItem.url;
                            oldItem.logopath = existingItem.logopath;
                            oldItem.isDefault = "0";
                        }
                    }
                }
                
                oldItem.title = newItem.title;
                oldItem.time = BrowserUtils.currentDateTime();
                // updateURL tells the task whether to rewrite the whole row found by the clone's
                // url or only title and time.
                UpdateLinkTask task = new UpdateLinkTask(this, updateURL, oldItemClone);
                task.execute(oldItem);
                
                if (this.handler != null) {
                    BrowserUtils.recycleBitmap(oldItemClone.logo);
                    
                    // re-keys the edited link under its current position, which removeLink may
                    // have shifted.
                    this.linkMap.put(oldItem.position, oldItem);
                    
                    if (updateURL && oldItem.logo == null) {
                        UrlFetchRequest req = new UrlFetchRequest(oldItem.url);
                        req.send();
                    }
                    
                    this.handler.sendMessage(Message.obtain(
                            this.handler.obtainMessage(1, oldItem)));
                } else {
                    oldItemClone.clone();
                    Toast.makeText(context, 
                            context.getString(R.string.quicklink_update_fail), 
                            Toast.LENGTH_LONG).show();
                }
            }
        }
    }
    
    /**
     * Compares trimmed values; a null argument throws NullPointerException, which is why
     * updateLink defaults oldItem's fields first.
     */
    private static boolean differs (String oldItem, String newItem) {
        return !oldItem.trim().equals(newItem.trim());
    }
    
    /**
     * Deletes a tile and keeps positions contiguous: later tiles move down one index in both the
     * map and their position field, and a grid that held 8 gets its freed last slot refilled from
     * frequent sites. Example: with 8 tiles, removing position 2 gives index 7; keys 3..7 move to
     * 2..6, key 7 is dropped, and addFrequentLink(7) may place a new tile there.
     */
    public synchronized final void removeLink(QuickLinkItem item, boolean alert) {
        if (this.handler != null) {
            boolean lastOne = Integer.parseInt(item.position) == this.links.size() - 1;
            boolean full = this.links.size() == 8;
            
            // Both cases give the last index before removal, since lastOne means position already
            // equals size - 1.
            int index = lastOne ? Integer.parseInt(item.position) : this.links.size() - 1;
            
            DeleteQuickLinkTask favTask = new DeleteQuickLinkTask(this);
            favTask.execute(item.url);
            
            // Removes by equals; links closes the gap by itself, while linkMap is re-keyed below.
            this.links.remove(item);
            this.linkMap.remove(item.position);
            
            BrowserUtils.recycleBitmap(item.logo);
            
            FavoriteItem2 favItem = new FavoriteItem2();
            favItem.url = item.url;
            HomeManager.getHomeManagerObject().clearCountForQuickLink(favItem);
            
            int position = Integer.parseInt(item.position);
            
            QuickLinkItem added = null;
            
            if (!lastOne) {
                HashMap tasks2Execute = new HashMap();
                int order = 0;
                // links.size() is already one smaller here, so the loop covers each old position
                // after the removed one; a missing key stops it early.
                for (int i = position; i < this.links.size(); i++) {
                    QuickLinkItem qItem = (QuickLinkItem) this.linkMap.get(
                            String.valueOf(i + 1));
                    if (qItem == null) {
                        break;
                    }
                    qItem.position = String.valueOf(i);
                    this.linkMap.put(qItem.position, qItem);
                    tasks2Execute.put("update"+String.valueOf(order), qItem);
                    order++;
                }
                // After the shift the old last key still points at the item now stored one key
                // lower; dropping it leaves keys 0..size-1.
                this.linkMap.remove(String.valueOf(index));
                // Only a previously full grid gets a replacement, placed at the freed last index
                // and sent to the sync task under the key "add" beside the "updateN" shifts.
                if (full) {
                    added = addFrequentLink(index);
                    if (added != null) {
                        tasks2Execute.put("add", added);
                    }
                }
                QuickLinkSyncTask task = new QuickLinkSyncTask(this, 
                        tasks2Execute);
                task.execute(index);
                
                // arg1 is the removed position, arg2 the freed last index, obj the replacement
                // tile or null.
                this.handler.sendMessage(Message.obtain(
                        this.handler.obtainMessage(5, position, index, added)));
                
            } else {
                // Removing the last tile needs no shift; a replacement reuses the same index and
                // is posted as a change (1) instead of a removal (2).
                if (full) {
                    added = addFrequentLink(index);
                    if (added == null) {
                        this.handler.sendMessage(Message.obtain(
                                this.handler.obtainMessage(2, String.valueOf(position))));
                    } else {
                        InsertQuickLinkTask task = new InsertQuickLinkTask(this);
                        task.execute(added);
                        
                        this.handler.sendMessage(Message.obtain(
                                this.handler.obtainMessage(1, added)));
                    }
                } else {
                    this.handler.sendMessage(Message.obtain(
                            this.handler.obtainMessage(2, String.valueOf(position))));
                }
            }
            
            if (alert) {
                Toast.makeText(context, context.getResources().getString(
                        R.string.quicklink_delete_success), 
                        Toast.LENGTH_LONG).show();
            }
        } else {
            if (alert) {
                Toast.makeText(context, context.getString(
                        R.string.quicklink_delete_fail), 
                        Toast.LENGTH_LONG).show();
            }
        }
    }
    
    /**
     * Takes favorites in getSortedList order and returns the first with count at least 2, non-null
     * url and title, and a trimmed url not already a tile, appending it to links and linkMap at
     * pos as an auto-added tile (isDefault "1") and requesting its logo. The scan stops at the
     * first entry below 2; null means nothing qualified.
     */
    private QuickLinkItem addFrequentLink(int pos) {
        QuickLinkItem frequent = null;
        ArrayList freLinks = HomeManager.getHomeManagerObject().getFrequentlySiteCacheList();
        if (freLinks != null && freLinks.size() != 0) {
            ArrayList favList = HomeManager.getHomeManagerObject().getSortedList();
            FavoriteItem2 item = (FavoriteItem2) favList.get(0);
            int count = Integer.parseInt(item.countForQuickLink);
            if (count >= 2) {
                frequent = new QuickLinkItem();
                // One item is reused across iterations: only its url is set before contains, and
                // the other fields are filled once a free url is found.
                for (int i = 0; i < favList.size(); i++) {
                    item = (FavoriteItem2) favList.get(i);
                    count = Integer.parseInt(item.countForQuickLink);
                    if (count < 2) {
                        break;
                    }
                    if (item.url != null && item.title != null) {
                        frequent.url = item.url.trim();
                        if (this.links.contains(frequent)) {
                            continue;
                        } else {
                            frequent.title = item.title;
                            frequent.count = item.countForQuickLink;
                            frequent.logopath = "quicklink_default";
                            frequent.logo = null;
                            frequent.isDefault = "1";
                            frequent.position = String.valueOf(pos);
                            frequent.time = item.time;
                            this.links.add(frequent);
                            this.linkMap.put(frequent.position, frequent);
                            UrlFetchRequest req = new UrlFetchRequest(frequent.url);
                            req.send();
                            return frequent;
                        }
                    }
                }
                return null;
            }
        }
        return frequent;
    }
    
    /**
     * Reads one QUICKLINK block written by writeLinks, one A tag per line, into a fresh
     * importedLinks without touching links; lines without "<A " are skipped, POSITION is not read
     * back and each time is set to now. Example: HREF="x" COUNT="3" LOGO="quicklink_default"
     * FIXED="true" gives url x after ensureScheme, count "3", that logopath and isDefault "0".
     */
    @SuppressWarnings("unchecked")
    public final void readLinks(BufferedReader reader) throws IOException {
        String line;
        importedLinks = new ArrayList();
        while (true) {
            line = reader.readLine();
            // the import flag below is only set once the closing tag has been read
            if (line == null) {
                return;
            }
            if (line.indexOf("</QUICKLINK>") >= 0) {
                break;
            }
            if (line.indexOf("<A ") < 0) {
                continue;
            }
            QuickLinkItem quickLink = new QuickLinkItem();
            int index1 = line.indexOf("HREF=\"") + 6;
            int index2 = line.indexOf("\"", index1);
            quickLink.url = line.substring(index1, index2);
            quickLink.url = SearchAssociateHelper.ensureScheme(quickLink.url);
            // The title runs from the first '>' on the line to "</A", taken as written.
            index1 = line.indexOf(">") + 1;
            index2 = line.indexOf("</A");
            quickLink.title = line.substring(index1, index2);
            
            index1 = line.indexOf("COUNT=\"") + 7;
            index2 = line.indexOf("\"", index1);
            quickLink.count = line.substring(index1, index2);
            
            index1 = line.indexOf("LOGO=\"") + 6;
            index2 = line.indexOf("\"", index1);
            String logo = line.substring(index1, index2);
            // A name starting with quicklink_ refers to a built-in logo; any other value is an
            // encoded bitmap as written by writeLinks.
            if (logo.startsWith("quicklink_")) {
                quickLink.logopath = logo;
            } else {
                quickLink.logopath = "quicklink_default";
                quickLink.logo = ImageFileUtil.decodeBitmap(logo);
            }
            index1 = line.indexOf("FIXED=\"") + 7;
            index2 = line.indexOf("\"", index1);
            String fixed = line.substring(index1, index2);
            // FIXED="true" maps to isDefault "0", the inverse of writeLinks; any other value gives
            // "1".
            quickLink.isDefault = "true".equals(fixed) ? "0" : "1";
            quickLink.time = BrowserUtils.currentDateTime();
            
            importedLinks.add(quickLink);
        }
        // Selection mode is switched on only when at least one link was read.
        if (this.importedLinks != null && this.importedLinks.size() > 0) {
            AppState.isHistorySelectMode = true;
        }
    }
    
    /**
     * Writes links as one QUICKLINK block that readLinks can read back: a COUNT header, then one A
     * line per non-null item, with the logo as its stored name or, when a bitmap is loaded, as an
     * encoded image. Nothing is written before loadLinkMap has run, and an empty list gives a
     * self-closing tag.
     */
    public final void writeLinks(BufferedWriter writer) throws IOException {
        if (this.links != null) {
            int size = this.links.size();
            QuickLinkItem item;
            if (size > 0) {
                writer.write("<QUICKLINK COUNT=\"" + size + "\">\n");
                for (int i = 0; i < size; i++) {
                    item = (QuickLinkItem) this.links.get(i);
                    if (item != null) {
                        writer.write("<A HREF=\"" + item.url + 
                                     "\" COUNT=\"" + item.count + 
                                     "\" LOGO=\"" + (item.logo == null? item.logopath : ImageFileUtil.encodeBitmap(item.logo)) + 
                                     "\" FIXED=\"" + ("0".equals(item.isDefault) ? "true" : "false") + 
                                     "\" POSITION=\"" + item.position + "\">" + 
                                     item.title + "</A>\n");
                    }
                }
                writer.write("</QUICKLINK>\n");
            } else {
                writer.write("<QUICKLINK COUNT=\"0\"/>\n");
            }
        }
    }
    
    /**
     * Decodes the image at path and attaches it to each tile whose url equals url exactly, saving
     * it through SaveQuickLinkLogoTask and posting what 3. A null path, a failed decode or a
     * missing handler leaves tiles unchanged; the method shares the instance lock with removeLink
     * and persistLinks.
     */
    public final synchronized void setLogo(String url, String path) {
        if (path != null) {
            QuickLinkItem item;
            Bitmap logo;
            for (int i = 0; i < this.links.size(); i++) {
                item = (QuickLinkItem) this.links.get(i);
                if (url.equals(item.url)) {
                    logo = ImageFileUtil.decodeBitmap(path);
                    if (this.handler != null && logo != null) {
                        item.logo = logo;
                        SaveQuickLinkLogoTask task = new SaveQuickLinkLogoTask(this);
                        task.execute(item);
                        this.handler.sendMessage(Message.obtain(
                                this.handler.obtainMessage(3, item)));
                    }
                }
            }
        }
    }
    
    
    /** After remote links were merged into links: restores the rank order. */
    static void onRemoteLinksMerged(QuickLinkManager manager) {
        Collections.sort(manager.links, comparator);
    }

    /** Rebuilds linkMap in rank order (merged links keep position "-1" until placed). */
    static void refreshAfterMerge(QuickLinkManager manager) {
        // Keys follow list indices; the items' own position fields are left as they are here.
        manager.linkMap = new HashMap();
        for (int i = 0; i < manager.links.size(); i++) {
            manager.linkMap.put(String.valueOf(i), manager.links.get(i));
        }
    }

    public final void setPendingConfig(JSONObject config) {
        this.pendingConfig = config;
    }
    
    /**
     * Checks title, then url, then scheme, shows a toast for the first failing check and returns
     * false; true only when all three pass.
     */
    public final boolean validate(QuickLinkItem newItem) {
        boolean flag = false;
        if (newItem.title == null || "".equals(newItem.title)) {
            Toast.makeText(this.context, this.context.getString(R.string.add_error_one), Toast.LENGTH_LONG).show();
        } else if (newItem.url == null || "".equals(newItem.url)) {
            Toast.makeText(this.context, this.context.getString(R.string.bookmark_url_empty), Toast.LENGTH_LONG).show();
        } else if (!BrowserUtils.isSupportedScheme(newItem.url, false)) {
            Toast.makeText(this.context, this.context.getString(R.string.scheme_not_supported), 
                           Toast.LENGTH_LONG).show();
        } else {
            flag = true;
        }
        
        return flag;
    }
    
    /**
     * Builds links and linkMap once from the list SuggestManager caches under quicklink_key; later
     * calls just return the map. File-stored logos are moved into memory, missing logos are
     * requested by url, and the list is sorted and renumbered, with each item whose position or
     * logo changed written back in one BatchUpdateTask before persistLinks runs.
     */
    public final HashMap loadLinkMap() {
        if (this.linkMap == null) {
            SuggestManager sm = SuggestManager.getInstance();
            this.links = sm.getCachedList("quicklink_key");
            QuickLinkItem item;
            int size = links.size();
            for (int i = 0; i < size; i++) {
                item = (QuickLinkItem) this.links.get(i);
                if (item.logo == null) {
                    // The file read is picDir/<position>.png, not the logopath itself; the flag
                    // set below makes the renumbering pass queue the item for a database update.
                    if (item.logopath != null && item.logopath.startsWith(this.picDir)) {
                        item.logo = BitmapFactory.decodeFile(this.picDir + "/" + item.position + ".png");
                        String src = item.logopath;
                        item.logopath = "quicklink_default";
                        item.setNeedUpdateLogo(true);
                        if (item.logo == null) {
                            UrlFetchRequest req = new UrlFetchRequest(item.url);
                            req.send();
                        }
                        // Deleted whether or not decoding worked; a failed decode is covered by
                        // the fetch just above.
                        FileStorage.deleteRecursively(picDir + "/" + item.position + ".png");
                    } else {
                        UrlFetchRequest req = new UrlFetchRequest(item.url);
                        req.send();
                    }
                }
            }
            
            // Must precede the loop below, which assigns keys and positions from the sorted index.
            Collections.sort(this.links, comparator);
            this.linkMap = new HashMap();
            int num = 110;
            HashMap tasks2Execute = new HashMap();
            int order = 0;
            for (int i = 0; i < size; i++) {
                item = (QuickLinkItem) this.links.get(i);
                this.linkMap.put(String.valueOf(i), item);
                
                if (item.time == null) {
                    item.time = BrowserUtils.currentDateTime();
                }
                
                // After a notification, counts become a descending ladder in sorted order: with 3
                // tiles num goes from 110 to 100, 90, 80, so the current order survives later
                // sorts by count.
                if (AppState.isNotificationShown) {
                    num -= 10;
                    item.count = String.valueOf(num);
                }
                
                // Only items whose position moved, or whose logo was just loaded from a file, are
                // queued.
                if (Integer.parseInt(item.position) != i) {
                    item.position = String.valueOf(i);
                    tasks2Execute.put("update" + String.valueOf(order), item);
                    ++order;
                } else if (item.isNeedUpdateLogo()) {
                    tasks2Execute.put("update" + String.valueOf(order), item);
                    item.setNeedUpdateLogo(false);
                    ++order;
                }
            }
            BatchUpdateTask task = new BatchUpdateTask(this, tasks2Execute);
            task.execute();
            
            AppState.isNotificationShown = false;
            this.persistLinks();
        }
        
        return this.linkMap;
    }

    /**
     * Appends a validated tile not yet present at index size, with the last tile's count capped at
     * 5, or 2 for an empty list. Example: last count "12" gives "5", last count "3" gives "3". A
     * duplicate only shows a toast.
     */
    @SuppressWarnings("unchecked")
    public final void addLink(QuickLinkItem item) {
        if (validate(item)) {
            boolean exist;
            if (this.links.indexOf(item) != -1) {
                Toast.makeText(context, context.getString(R.string.add_error_thr), 
                        Toast.LENGTH_LONG).show();
                exist = true;
            } else {
                exist = false;
            }
            
            if (!exist) {
                item.url = item.url.trim();
                item.title = item.title.trim();
                item.logopath = "quicklink_default";
                item.isDefault = "0";
                item.position = String.valueOf(this.links.size());
                // Keyed by size - 1, the last index before the new item is added.
                QuickLinkItem last = (QuickLinkItem) this.linkMap.get(String.valueOf(this.links.size() - 1));
                if (last == null) {
                    item.count = String.valueOf(2);
                } else {
                    int count = Integer.parseInt(last.count);
                    item.count = count >= 5 ? "5" : last.count;
                }
                item.time = BrowserUtils.currentDateTime();
                InsertLinkTask task = new InsertLinkTask(this);
                task.execute(item);
                
                if (this.handler != null) {
                    this.links.add(item);
                    this.linkMap.put(item.position, item);
                    
                    UrlFetchRequest req = new UrlFetchRequest(item.url);
                    req.send();
                    
                    this.handler.sendMessage(Message.obtain(
                            this.handler.obtainMessage(0, item)));
                    
                    Toast.makeText(context, context.getString(R.string.quicklink_add_success), 
                            Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(context, context.getString(R.string.quicklink_add_fail), 
                            Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    public final ArrayList getLinks() {
        return links;
    }
    
    /**
     * When um is "1", each links entry with a non-empty n (stored as title) and u (stored as url),
     * both trimmed, plus optional c as count and p as an encoded logo, becomes an auto-added item
     * (isDefault "1") in a fresh remoteLinks, and vid sets visitorId. Any exception, such as a
     * missing um key, ends parsing quietly with what was collected so far, and the config is then
     * cleared.
     */
    @SuppressWarnings("unchecked")
    public final void parseServerConfig() {
        if (this.pendingConfig != null && this.pendingConfig.keys() != null) {
            try {
                if ("1".equals(this.pendingConfig.getString("um"))) {
                    if (this.pendingConfig.has("links")) {
                        JSONArray linkArray = this.pendingConfig.getJSONArray("links");
                        if (linkArray == null || linkArray.length() <= 0) {
                            return;
                        }
                        int len = linkArray.length();
                        JSONObject jsonObj;
                        this.remoteLinks = new ArrayList();
                        for (int i = 0; i < len; i++) {
                            jsonObj = linkArray.getJSONObject(i);
                            QuickLinkItem rItem = new QuickLinkItem();
                            if (jsonObj.has("n")) {
                                rItem.title = jsonObj.getString("n");
                                if (rItem.title != null && !"".equals(rItem.title)) {
                                    rItem.title = rItem.title.trim();
                                    if (jsonObj.has("u")) {
                                        rItem.url = jsonObj.getString("u");
                                        if (rItem.url != null && !"".equals(rItem.url)) {
                                            rItem.url = rItem.url.trim();
                                            if (jsonObj.has("c")) {
                                                rItem.count = jsonObj.getString("c");
                                            }
                                            if (jsonObj.has("p")) {
                                                String str = jsonObj.getString("p");
                                                if (str != null && !"".equals(str)) {
                                                    Bitmap bitmap = ImageFileUtil.decodeBitmap(str);
                                                    if (bitmap != null) {
                                                        rItem.logo = bitmap;
                                                    }
                                                }
                                            }
                                            rItem.time = BrowserUtils.currentDateTime();
                                            rItem.isDefault = "1";
                                            this.remoteLinks.add(rItem);
                                        }
                                    }
                                }
                            }
                        }
                    }
                    if (this.pendingConfig.has("vid")) {
                        this.visitorId = this.pendingConfig.getString("vid");
                    }
                }
            } catch (Exception e) {
                e.toString();
                BrowserUtils.noOp();
            }
            this.pendingConfig = null;
        }
    }
    
    /**
     * Starts QuickLinkRefreshTask only when a handler is set; loadLinkMap calls it at the end of
     * its one-time load.
     */
    public synchronized final void persistLinks() {
        if (this.handler != null) {
            QuickLinkRefreshTask task = new QuickLinkRefreshTask(this);
            task.execute();
        }
    }
}
