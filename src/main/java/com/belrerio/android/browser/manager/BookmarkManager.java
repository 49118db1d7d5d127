/*
 * Keeps bookmarks and root-level folders in the TB_Bookmark table through SiteDataStore, and
 * mirrors them in a static in-memory cache that maps each parent id to its children, plus two
 * parallel static lists of folder ids and names. initCache has to run before the many methods that
 * read the cache directly. It loads every row, groups rows by parentId, fills the folder lists
 * from the root and sorts each group by rank. The add, edit, move and delete paths write to the
 * database and patch the cache in step. The import paths parse an HTML bookmark list or a binary
 * file and insert entries one at a time, and exportHtml writes the tree back out as HTML.
 */
package com.belrerio.android.browser.manager;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.belrerio.android.browser.R;
import com.belrerio.android.browser.appcontext.AppState;
import com.belrerio.android.browser.module.BookmarkItem;
import com.belrerio.android.browser.service.database.SiteDataStore;
import com.belrerio.android.browser.util.BrowserUtils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

@SuppressWarnings({"all"})
public final class BookmarkManager {

    // Set by removeFromCache to the index a removed folder had in dirIds, so that addToCache can
    // put an edited folder back at the same place in dirIds and dirNames; -1 means no such
    // position.
    private int dirPosition = -1;
    private SiteDataStore dao = null;
    private Handler handler;
    // Parallel lists shared by every instance: dirIds.get(i) is the id of the folder named
    // dirNames.get(i). Folder spinners list a default root entry first, so spinner position p > 0
    // maps to index p - 1.
    private static ArrayList dirIds = null;
    private static ArrayList dirNames = null;
    private BookmarkItem selectedItem;
    // Limit on non-folder entries, checked against the cache by isFull and against the database by
    // isRootFull.
    private int maxCount = 500;
    // Entry currently being edited, set through setEditItem; saveBookmark takes its old copy out
    // of the cache before adding the new version.
    private BookmarkItem editItem;

    // During HTML import, a stack of folder ids whose top is the parent of the next parsed link.
    // It starts with "0", parseFolder pushes onto it and each "</DL>" pops it.
    private List folderStack = null;

    // During binary import, maps each top-level item to the list of its children; the value stays
    // null until the first child is attached.
    private Map pendingMap = null;

    // Gives a fixed-width 14-digit timestamp, so sorting the time column as text matches time
    // order.
    private SimpleDateFormat dateFormat = new SimpleDateFormat(
            "yyyyMMddHHmmss");

    public WebView webView = null;
    public boolean quickMode = false;

    public BookmarkManager() {

        if (dao == null) {

            dao = SiteDataStore.getInstance();

        }
    }

    // parentId -> children of that folder ("0" is the root)
    private static HashMap cache;

    // Inserts a new row, copies a positive returned row id into the item, and then caches the item
    // at the front of its parent's list; a folder also goes to the front of the folder lists.
    // Returns the raw insert result.
    private long insertBookmark(int isDir, String parentId, String name,
                                String url, String rank) {

        BookmarkItem item = new BookmarkItem();
        item.isDir = String.valueOf(isDir);
        item.name = name;
        item.rank = rank;
        item.parentId = parentId;

        // A null url is kept as null, which is how folders are stored (addFolderByName passes
        // null).
        if (null != url) {

            item.url = SearchAssociateHelper.ensureScheme(url);

        } else {

            item.url = url;

        }

        item.time = dateFormat.format(new Date());


        long ret = dao.insert("TB_Bookmark", item);
        if (ret > 0) {
            item.id = String.valueOf(ret);
        }

        addToCache(item, -1, false);

        return ret;

    }

    // Rewrites an existing row by id with a fresh timestamp. The cache is patched through
    // addAfterEdit before the database update, and the update's result is returned.
    private long saveBookmark(String id, String isDir, String parentId,
                              String name, String url, Bitmap logo, String rank) {

        BookmarkItem item = new BookmarkItem();

        item.id = id;
        item.isDir = isDir;
        item.logo = logo;
        item.name = name;
        item.rank = rank;
        item.parentId = parentId;
        item.url = url;
        item.time = dateFormat.format(new Date());

        addAfterEdit(item);

        long ret = dao.updateById("TB_Bookmark", item);


        return ret;

    }

    // With isEdit false, the item goes to index 0, so it shows first until sortCache runs. In edit
    // mode the dirPosition argument is the index returned by removeFromCache: a folder is put back
    // at that list index and at this.dirPosition in the folder lists. A link moved to a different
    // parent goes to the front of its new list, and otherwise returns to its old index. For
    // example, a link edited in place at index 3 goes back to index 3. A negative index means the
    // edited item is not re-added.
    private void addToCache(BookmarkItem item, int dirPosition, boolean isEdit) {

        if (item != null && item.parentId != null) {

            ArrayList items = (ArrayList) cache.get(item.parentId);

            if (items == null) {
                items = new ArrayList();
            }

            if (!isEdit) {

                items.add(0, item);

                if ("1".equals(item.isDir)) {

                    dirIds.add(0, item.id);
                    dirNames.add(0, item.name);
                }

            } else {

                // an edited entry goes back to the position it was removed from
                if ("1".equals(item.isDir)) {

                    if (dirPosition >= 0) {

                        items.add(dirPosition, item);

                        if (this.dirPosition >= 0) {
                            dirIds.add(this.dirPosition, item.id);
                            dirNames.add(this.dirPosition, item.name);
                        }

                    }


                } else {

                    if (!item.parentId.trim().equals(editItem.parentId.trim())) {

                        items.add(0, item);

                    } else {

                        if (dirPosition >= 0) {

                            items.add(dirPosition, item);

                        }

                    }

                }

            }

            // The put is needed when the list was just created because the parent had no cached
            // children yet.
            cache.put(item.parentId, items);

        }

    }

    // Looks only at the cached direct children of one parent. The argument is normalized through
    // SearchAssociateHelper.ensureScheme but stored urls are not, so a match needs the exact
    // stored string. Returns false when the parent has no cached list.
    private static boolean urlExistsIn(String url, String parentId) {

        boolean flag = false;

        ArrayList childrens = (ArrayList) cache.get(parentId);

        url = SearchAssociateHelper.ensureScheme(url);

        int size = childrens != null ? childrens.size() : -1;
        if (size > 0) {

            for (int i = 0; i < size; i++) {

                BookmarkItem item = (BookmarkItem) childrens.get(i);

                if (item.url != null) {

                    if (url.equals(item.url)) {

                        flag = true;
                        break;

                    }

                }

            }

        }

        return flag;

    }

    // Each failing check shows its own toast, so both can appear. A name made only of spaces
    // fails, but the url check only rejects null or the empty string.
    private static boolean validateInput(Activity activity, String name, String url) {

        boolean ok = true;

        if ("".equals(name != null ? name.trim() : "")) {
            Toast.makeText(activity, activity.getString(R.string.bookmark_namekong), Toast.LENGTH_LONG)
                    .show();
            ok = false;
        }

        if ((url == null) || "".equals(url)) {
            Toast.makeText(activity, activity.getString(R.string.bookmark_url_empty), Toast.LENGTH_LONG).show();
            ok = false;
        }

        return ok;

    }


    // Reads a copy of the root list; this is false whenever the cache is null, because
    // copyChildren then returns an empty list.
    public static boolean hasRootEntries() {

        boolean flag = false;

        ArrayList list = copyChildren("0");
        if (list != null && list.size() > 0) {
            flag = true;
        }

        return flag;

    }

    // Finds the item by trimmed id in the list cached under its parentId, removes it and returns
    // its index, or -1 if it is not found. A folder also records its dirIds index in dirPosition
    // and leaves both folder lists. item.parentId must still name the parent the cache holds it
    // under.
    private int removeFromCache(BookmarkItem item) {

        if (item != null) {
            if (item.id == null) {
            }
        }
        int index = -1;
        ArrayList list = (ArrayList) cache.get(item.parentId);
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                BookmarkItem cached = (BookmarkItem) list.get(i);
                if (item.id.trim().equals(cached.id.trim())) {
                    index = i;
                    list.remove(i);
                    if ("1".equals(item.isDir)) {
                        dirPosition = dirIds.indexOf(item.id);
                        // Both removals are by value, so the first equal id and the first equal
                        // name are the ones dropped.
                        dirIds.remove(String.valueOf(item.id));
                        dirNames.remove(String.valueOf(item.name));
                    }
                    break;
                }
            }
        }
        return index;
    }

    public static void clearCache() {

        if (cache != null) {
            int size = cache.size();
            for (int i = 0; i < size; i++) {
                ArrayList items = (ArrayList) cache.get(i);
                if (items != null) {
                    items.clear();
                }
            }
            // The folder lists are emptied but kept, while the map itself is set to null. Any
            // method that reads the cache directly needs initCache before it can run again.
            if (dirIds != null && dirNames != null) {
                dirIds.clear();
                dirNames.clear();
            }
            cache.clear();
            cache = null;
        }

    }

    // Replaces the cached copy of editItem with item at the same index; does nothing when either
    // one is null.
    private void addAfterEdit(BookmarkItem item) {

        if (item != null && editItem != null) {
            int position = removeFromCache(editItem);
            addToCache(item, position, true);
        }

    }

    // Never returns null: an unknown parent or a null cache gives an empty list. Known children
    // come back as a new list that holds the same item objects, so callers can sort or change the
    // list without touching the cache, but edits to the items show up in the cache.
    private static ArrayList copyChildren(String parentId) {

        ArrayList items = null;
        ArrayList childrens = null;
        if (parentId != null && cache != null) {
            childrens = (ArrayList) cache.get(parentId);
            if (childrens == null) {
                items = new ArrayList();
            } else {
                items = new ArrayList(childrens);

            }
        } else {
            items = new ArrayList();
        }

        return items;

    }

    // Appends item to the child list of every pending key whose id equals item.parentId, creating
    // the list on the first match. An item that matches no key is dropped.
    private void addChildToPending(BookmarkItem item) {

        if (pendingMap != null && item != null) {

            Set entrySet = pendingMap.entrySet();

            for (Iterator it = entrySet.iterator(); it.hasNext(); ) {

                Map.Entry entry = (Map.Entry) it.next();
                Object key = entry.getKey();
                Object value = entry.getValue();

                BookmarkItem dirItem = (BookmarkItem) key;
                if (dirItem.id.equals(item.parentId)) {

                    if (value == null) {
                        List list = new ArrayList();
                        list.add(item);
                        entry.setValue(list);
                    } else {
                        ((ArrayList) value).add(item);
                    }
                }

            }

        }

    }

    // Returns one more than the highest rank parsed from the cached children. With ranks "2", "7"
    // and "4" the loop keeps 7 and returns 8. A parent with no cached list returns 0, but a cached
    // empty list returns 1 because max++ still runs.
    private static int maxRankOf(String parentId) {

        int max = 0;

        ArrayList childrens = (ArrayList) cache.get(parentId);

        if (childrens != null) {

            int size = childrens.size();

            for (int i = 0; i < size; i++) {
                max = max < BrowserUtils
                        .parseIntOrDefault(((BookmarkItem) childrens.get(i)).rank) ? BrowserUtils
                        .parseIntOrDefault(((BookmarkItem) childrens.get(i)).rank)
                        : max;
            }
            max++;

        }

        return max;

    }

    // Appends every root folder that has an id and a name to dirIds and dirNames in cache order.
    // The lists are not cleared first, so callers rely on them being empty.
    private static void loadDirs() {

        ArrayList list = copyChildren("0");

        if (list != null && list.size() != 0) {

            int size = list.size();

            for (int i = 0; i < size; i++) {

                BookmarkItem item = (BookmarkItem) list.get(i);

                if (item != null && item.isDir != null) {

                    if ("1".equals(item.isDir) && item.id != null
                            && item.name != null) {

                        dirIds.add(item.id);
                        dirNames.add(item.name);

                    }

                }

            }

        }

    }

    // Returns the id of the first folder with exactly this name, or null when there is no match or
    // the lists do not exist yet.
    private static String dirIdByName(String dirName) {

        String id = null;
        if (dirIds != null && dirNames != null) {

            int index = dirNames.indexOf(dirName);
            if (index != -1) {
                id = (String) dirIds.get(index);
            }

        }

        return id;

    }

    // Counts every cached entry under every parent and subtracts the folder count, since only root
    // folders are in dirIds. For example, 498 links plus 3 folders gives 501 cached entries, 501 -
    // 3 = 498 < 500, so the cache is not full. In quickMode a full cache sets a flag in AppState
    // instead of showing a toast.
    private boolean isFull() {

        boolean flag = false;

        int counts = 0;

        Collection items = cache.values();
        for (Iterator iterator = items.iterator(); iterator.hasNext(); ) {
            ArrayList list = (ArrayList) iterator.next();
            if (list != null) {
                counts += list.size();
            }
        }

        // folders do not count towards the limit
        if (dirIds != null && dirIds.size() > 0) {
            counts -= dirIds.size();
        }


        if (counts >= maxCount) {

            if (quickMode) {
                AppState.isBookmarkLimitReached = true;
                flag = true;
            } else {
                Toast.makeText(AppState.currentActivity,
                        AppState.currentActivity.getResources().getString(R.string.quickbookmark_add_bookmark_full),
                        Toast.LENGTH_LONG).show();
                flag = true;

            }

        }

        return flag;

    }

    // Searches the root and each folder in dirIds, in that order. It returns the cached object
    // itself, so changing the returned item changes the cache. Entries under any other parent are
    // not found.
    private static BookmarkItem findById(String id) {
        ArrayList parents = new ArrayList();

        if (dirIds != null && dirIds.size() > 0) {
            parents.addAll(dirIds);
        }
        parents.add(0, "0");

        int size = parents.size();

        for (int i = 0; i < size; i++) {

            ArrayList list = copyChildren((String) parents.get(i));

            if (list != null && id != null) {
                for (int j = 0; j < list.size(); j++) {
                    if (id.equals(((BookmarkItem) list.get(j)).id)) {
                        return (BookmarkItem) list.get(j);
                    }

                }

            }

        }

        return null;
    }

    // Counts non-folder rows in the database rather than in the cache, so it works even when the
    // cache is not loaded.
    private boolean isRootFull() {

        boolean flag = false;

        ArrayList list = new ArrayList(dao.queryFull("TB_Bookmark", null,
                "isDir=?", new String[]{"0"}, "time asc", null,
                BookmarkItem.class));

        if (list.size() >= maxCount) {
            Toast.makeText(
                    AppState.currentActivity,
                    AppState.currentActivity.getResources().getString(
                            R.string.quickbookmark_add_bookmark_full),
                    Toast.LENGTH_LONG).show();
            flag = true;
        }

        return flag;

    }


    // Writes the parsed binary-import tree. Each top-level entry is moved to the root with the
    // next free rank, and the whole loop stops at the first entry checked while isFull reports the
    // limit. A folder whose name already exists reuses that folder's id, so the two merge;
    // otherwise it is inserted. A link whose url already exists at the root is skipped together
    // with its attached list. Children are inserted under the folder's id with fresh ranks, and
    // duplicate urls in that folder are skipped.
    private void flushPending() {

        if (pendingMap != null) {

            Set entrySet = pendingMap.entrySet();

            for (Iterator it = entrySet.iterator(); it.hasNext(); ) {

                Map.Entry entry = (Map.Entry) it.next();
                Object key = entry.getKey();
                Object value = entry.getValue();

                BookmarkItem dirItem = (BookmarkItem) key;
                // Clearing the id drops the id read from the file, so the insert does not reuse
                // it.
                dirItem.id = null;
                dirItem.parentId = "0";
                dirItem.rank = String.valueOf(maxRankOf(String
                        .valueOf(dirItem.parentId)));

                if (!isFull()) {

                    if ("1".equals(dirItem.isDir)) {
                        if (dirIdByName(dirItem.name) != null) {

                            dirItem.id = dirIdByName(dirItem.name);

                        } else {

                            long pid = dao.insert("TB_Bookmark", dirItem);

                            dirItem.id = String.valueOf(pid);
                            addToCache(dirItem, -1, false);

                        }

                    } else {

                        if (urlExistsIn(dirItem.url, dirItem.parentId)) {
                            continue;
                        }

                        long pid = dao.insert("TB_Bookmark", dirItem);

                        dirItem.id = String.valueOf(pid);
                        addToCache(dirItem, -1, false);

                    }

                    if (value != null) {

                        for (Iterator subIt = ((ArrayList) value).iterator(); subIt
                                .hasNext(); ) {

                            BookmarkItem item = (BookmarkItem) subIt.next();
                            item.id = null;
                            item.parentId = dirItem.id;
                            item.rank = String.valueOf(maxRankOf(String
                                    .valueOf(item.parentId)));

                            if (urlExistsIn(item.url, item.parentId)) {
                                continue;
                            }

                            long pid = dao.insert("TB_Bookmark", item);
                            item.id = String.valueOf(pid);
                            addToCache(item, -1, false);

                        }

                    }

                } else {
                    break;
                }

            }

        }

    }

    // Expects the text built by the import loop. The url lies between HREF=" and the next quote,
    // and the name lies between the last '>' and "</A". For example, <DT><A HREF="u">T</A gives
    // url "u" and name "T". The parent is the top of folderStack, and the link is inserted only
    // when it is not a duplicate there and the cache is not full.
    private void parseLink(String line) {

        BookmarkItem item = new BookmarkItem();

        item.isDir = "0";
        item.url = line
                .substring(line.indexOf("HREF=\"") + 6, line.indexOf("\"", line
                        .indexOf("HREF=\"") + 6));
        item.url = unescapeHtml(SearchAssociateHelper.ensureScheme(item.url));
        item.name = unescapeHtml(line.substring(line.lastIndexOf(">") + 1, line
                .indexOf("</A")));
        item.parentId = String.valueOf(folderStack.get(folderStack.size() - 1));
        item.rank = String.valueOf(maxRankOf(String.valueOf(item.parentId)));
        item.time = dateFormat.format(new Date());

        if (!urlExistsIn(item.url, item.parentId)) {

            if (!isFull()) {

                long pid = dao.insert("TB_Bookmark", item);
                item.id = String.valueOf(pid);
                addToCache(item, -1, false);
                BrowserUtils.noOp();

            }

        }

    }

    // The name is the text after the last '>' up to "</H", so <DT><H3>News</H gives "News". Every
    // imported folder goes to the root whatever its nesting. A folder that already exists with the
    // same name is reused, and its id is pushed so the links that follow land in it.
    private void parseFolder(String line) {

        BookmarkItem item = new BookmarkItem();

        item.isDir = "1";

        item.name = unescapeHtml(line.substring(line.lastIndexOf(">") + 1, line
                .indexOf("</H")));

        item.parentId = "0";
        item.rank = String.valueOf(maxRankOf(String.valueOf(item.parentId)));

        item.time = dateFormat.format(new Date());

        String dirId = dirIdByName(item.name);

        if (dirId == null) {

            long pid = dao.insert("TB_Bookmark", item);
            item.id = String.valueOf(pid);
            folderStack.add(item.id);

            addToCache(item, -1, false);
        } else {
            folderStack.add(dirId);
        }

    }

    // Replaces only '<' and '>', leaving '&' and quotes as they are; unescapeHtml reverses exactly
    // these two replacements.
    static String escapeHtml(String str) {

        if (str != null) {

            str = str.replace("<", "&lt;");
            str = str.replace(">", "&gt;");

        }
        return str;

    }

    private static String unescapeHtml(String str) {

        if (str != null) {
            str = str.replace("&lt;", "<");
            str = str.replace("&gt;", ">");
        }
        return str;

    }

    // Writes straight to the database and leaves the cache alone. Returns 0 when isRootFull
    // reports the limit, and the insert result otherwise.
    public final long addBookmarkAt(int parentId, String name, String url, String rank) {

        BookmarkItem item = new BookmarkItem();
        item.isDir = String.valueOf(0);
        item.name = name;
        item.rank = rank;
        item.parentId = String.valueOf(parentId);
        item.url = SearchAssociateHelper.ensureScheme(url);
        item.time = dateFormat.format(new Date());

        return isRootFull() ? 0L : dao.insert("TB_Bookmark", item);

    }

    // mode 1: root entries, 0: children of the selected item, otherwise: its siblings
    public final ArrayList listItems(int mode) {

        String parentId;
        ArrayList list;

        if (1 == mode) {
            parentId = "0";
            list = copyChildren(parentId);
        } else {
            BookmarkItem item = this.selectedItem;
            parentId = item.id;
            String upperId = item.parentId;
            // With mode 1 ruled out, selectedItem must be non-null here. An item missing its id or
            // its parent id gives an empty list rather than a null one.
            if (parentId == null || upperId == null) {
                list = null;
            } else {
                if (mode != 0) {
                    parentId = upperId;
                }
                list = copyChildren(parentId);
            }
        }

        return list == null ? new ArrayList() : list;

    }


    // Reloads the cache from the database first, so the duplicate checks see every stored row.
    // Lines before the first <DL> are ignored. A folder heading can span several lines and is
    // buffered until "</H". A link is buffered from "<DT><A" until "</A>".
    public final void importHtml(BufferedReader br) throws IOException {

        initCache(true);

        String line = "";

        boolean parentTag = false;
        boolean dirTag = false;
        boolean urlTag = false;

        StringBuffer htmlBuffer = new StringBuffer();


        folderStack = new ArrayList();
        folderStack.add("0");

        while (true) {

            line = br.readLine();

            // Reaching the end of the stream returns here and skips the limit notification below,
            // which only runs after a "</BOOKMARK>" line.
            if (line == null) {
                return;
            }

            if (line.indexOf("</BOOKMARK>") >= 0) {

                break;

            }


            if (parentTag || line.indexOf("<DL>") >= 0) {

                parentTag = true;

            }

            if (parentTag) {

                line = line.trim();

                if (line.indexOf("<DT><H") >= 0) {

                    dirTag = true;

                }

                if (line.indexOf("</H") >= 0) {

                    String dirNameHtml = line.substring(0, line.indexOf("</H"));

                    htmlBuffer.append(dirNameHtml + "</H");
                    parseFolder(htmlBuffer.toString());
                    htmlBuffer.replace(0, htmlBuffer.length(), "");
                    dirTag = false;

                }

                if (dirTag) {

                    htmlBuffer.append(line);

                } else {


                    if (line.indexOf("<DT><A") >= 0) {
                        urlTag = true;
                    }

                    if (line.indexOf("</A>") >= 0) {

                        htmlBuffer.append(line.substring(0, line
                                .indexOf("</A>"))
                                + "</A");


                        parseLink(htmlBuffer.toString());

                        htmlBuffer.replace(0, htmlBuffer.length(), line
                                .substring(line.indexOf("</A>") + 1, line
                                        .length()));

                        urlTag = false;

                    }

                    if (urlTag) {
                        htmlBuffer.append(line);
                    }

                }

                // The pop is checked after any link on the same line has been parsed, so that link
                // still lands in the folder being closed.
                if (line.indexOf("</DL>") >= 0) {

                    folderStack.remove(folderStack.size() - 1);

                }

            }

        }

        // The flag is set by isFull when quickMode is on; the handler then receives the
        // UploadManager.maxTasks message code.
        if (AppState.isBookmarkLimitReached) {
            if (handler != null) {
                handler.sendEmptyMessage(UploadManager.maxTasks);
            }
        }

    }

    // Gets a parent-to-children map from BookmarkExporter and writes the count of non-folder rows
    // from the given store. Root entries are written in reverse list order, and each folder gets a
    // nested DL holding its children in list order, one level deep. Escaping overwrites the fields
    // of the items in the map. A null map writes nothing, and an empty map writes a self-closing
    // element with count 0.
    public final void exportHtml(BufferedWriter bw, SiteDataStore dao)
            throws IOException {

        HashMap hash = new BookmarkExporter(this).loadChildrenByParent();

        if (hash != null) {

            if (hash.size() > 0) {

                int counts = dao.queryWhere("TB_Bookmark", "isDir = ?",
                        new String[]{"0"}, BookmarkItem.class).size();

                bw.write("<BOOKMARK COUNT=\"" + counts + "\">\n");

                bw.write("<DL>\n");

                ArrayList items = (ArrayList) hash.get("0");

                if (items != null) {

                    for (int i1 = items.size() - 1; i1 >= 0; i1--) {

                        BookmarkItem parentItem = (BookmarkItem) items.get(i1);

                        parentItem.name = escapeHtml(parentItem.name);
                        parentItem.url = escapeHtml(parentItem.url);

                        if (parentItem != null) {

                            if ("1".equals(parentItem.isDir)) {

                                bw.write("<DT><H3>" + parentItem.name + "</H3></DT>\n");

                                bw.write("<DL>\n");


                                ArrayList children = (ArrayList) hash.get(parentItem.id);

                                if (children != null) {

                                    int size = children.size();

                                    for (int i = 0; i < size; i++) {

                                        BookmarkItem item = (BookmarkItem) children
                                                .get(i);

                                        item.name = escapeHtml(item.name);
                                        item.url = escapeHtml(item.url);

                                        if (item != null) {

                                            bw.write("<DT><A HREF=\"" + item.url
                                                    + "\">" + item.name + "</A></DT>\n");

                                        }

                                    }

                                }

                                bw.write("</DL>\n");

                            } else {

                                bw.write("<DT><A HREF=\"" + parentItem.url + "\">"
                                        + parentItem.name + "</A></DT>\n");

                            }

                        }

                    }

                }

                bw.write("</DL>\n");

                bw.write("</BOOKMARK>\n");

            } else {

                bw.write("<BOOKMARK COUNT=\"0\"/>\n");

            }

        }

    }

    // The handler is kept on this instance so that importHtml and importUcFile can post their
    // result messages to it.
    public final void importFileAsync(String path, Handler handler,
                                      boolean autoAbort) {

        this.handler = handler;
        new FileLoadThread(this,
                path, autoAbort,
                handler).start();

    }

    public final void startSync(String fileName, String userId, Handler _handler) {

        new BookmarkExporter(this).startExport(fileName,
                userId, _handler);

    }

    public final void addBookmarkUnder(String parentId, String name, String url) {

        if (!"".equals(name.trim().replace(" ", ""))) {

            name = name.trim().replace(" ", "");


            url = url.trim().replaceAll(" ", "");


            if (BrowserUtils.isValidUrl(url)) {

                if (url.endsWith("/") && !"http://".equals(url)) {
                    url = url.substring(0, url.length() - 1);

                }

                if (!urlExistsIn(url, parentId) && !isFull()) {

                    insertBookmark(0, parentId, name, url, String
                            .valueOf(maxRankOf(parentId)));

                }

            }

        }

    }

    // Rotates ranks among the listed entries and writes each one to the database; the entries must
    // be findable through findById. With ids A, B, C ranked 1, 2, 3 and down < 0, the backward
    // loop gives C rank 2 and B rank 1, and A gets the saved 3. Otherwise the forward loop gives A
    // 2, B 3 and C the saved 1. Each loop direction reads a neighbour's rank before that neighbour
    // changes. The cache lists are not re-sorted here.
    public final void swapRanks(ArrayList ids, int down) {

        int size = ids.size();
        BookmarkItem ew1 = new BookmarkItem(), ew2 = new BookmarkItem();
        ew1.rank = findById((String) ids.get(0)).rank;
        ew2.rank = findById((String) ids.get(size - 1)).rank;
        // rotate the ranks of the given entries by one position
        if (down < 0) {
            for (int i = size - 1; i >= 0; i--) {
                BookmarkItem item = findById((String) ids.get(i));
                if (i == 0) {
                    item.rank = (String) ew2.rank;
                    dao.updateById("TB_Bookmark", item);
                } else {
                    item.rank = findById((String) ids.get(i - 1)).rank;
                    dao.updateById("TB_Bookmark", item);
                }
            }
        } else {
            for (int i = 0; i < size; i++) {
                BookmarkItem item = findById((String) ids.get(i));
                if (i == size - 1) {
                    item.rank = (String) ew1.rank;
                    dao.updateById("TB_Bookmark", item);
                } else {
                    item.rank = findById((String) ids.get(i + 1)).rank;
                    dao.updateById("TB_Bookmark", item);
                }

            }

        }

    }


    // Reloads when dirSensitive is true, and otherwise only when the cache is empty. Rows come in
    // "parentId desc, id desc" order, so each group starts with the highest id until sortCache
    // reorders it.
    public final void initCache(boolean dirSensitive) {

        if (cache == null) {
            cache = new HashMap();
        }

        if (dirIds == null) {
            dirIds = new ArrayList();
        }

        if (dirNames == null) {
            dirNames = new ArrayList();
        }

        ArrayList children;

        if (cache.size() <= 0 || dirSensitive) {
            if (dirSensitive) {
                // clearCache sets the map to null, so a new one is needed before grouping. The
                // folder lists are emptied, so loadDirs refills them from scratch.
                clearCache();
                cache = new HashMap();
            }

            children = dao.queryFull("TB_Bookmark", null, null,
                    null, "parentId desc, id desc", null, BookmarkItem.class);

            if (children == null) {
                children = new ArrayList();
            }

            int size = children.size();

            try {

                for (int i = 0; i < size; i++) {

                    BookmarkItem item = (BookmarkItem) children.get(i);

                    if (item.parentId != null) {

                        ArrayList temp = (ArrayList) cache
                                .get(item.parentId);

                        if (temp == null) {
                            temp = new ArrayList();
                        }

                        temp.add(item);

                        cache.put(item.parentId, temp);
                    }

                }

                if (cache.size() > 0) {

                    loadDirs();
                    sortCache();
                }

            } catch (NullPointerException e) {
                // A NullPointerException during grouping, loadDirs or sortCache is swallowed, and
                // whatever was built up to that point stays cached.
                BrowserUtils.noOp();
            }

        }

    }

    // Only renames: when editItem is set, it is saved as a root folder under the new name with its
    // url and rank kept. Without an editItem it returns true and writes nothing. Any name already
    // in dirNames is rejected.
    public final boolean addFolder(Activity activity, String dir) {
        boolean res = false;

        if (dir != null && !"".equals(dir)) {
            if (dirNames != null && dirNames.size() > 0
                    && dirNames.contains(dir)) {
                Toast.makeText(activity, activity.getResources().getString(R.string.catalogNotRepeat), Toast.LENGTH_LONG).show();
                res = false;
            } else {

                if (editItem != null) {

                    saveBookmark(editItem.id, "1", "0", dir, editItem.url, null,
                            editItem.rank);

                    Toast.makeText(activity,activity.getResources().getString(R.string.editCatalogSucess), Toast.LENGTH_LONG).show();

                }

                res = true;

            }
        } else {
            Toast.makeText(AppState.currentActivity,AppState.currentActivity.getString(R.string.bookmark_kong), Toast.LENGTH_LONG).show();
        }

        return res;
    }

    // The parent is the id of selectedItem, which must parse as an int; no selection, or an id of
    // 0 or less, means the root. The success toast for a folder uses selectedItem.name. Returns
    // true only when the entry was inserted.
    public final boolean addBookmark(Activity activity, String nameText, String urlText) {

        boolean res = false;

        if (validateInput(activity, nameText, urlText)) {
            String pageName = nameText.trim();
            String pageUrl = urlText.trim();

            pageUrl = pageUrl.replaceAll(" ", "");

            if (pageUrl.endsWith("/") && !"http://".equals(pageUrl)) {

                pageUrl = pageUrl.substring(0, pageUrl.length() - 1);
            }

            int parentIndex = 0;
            if (selectedItem != null) {

                parentIndex = Integer.parseInt(selectedItem.id);

            }
            String p_id = String.valueOf(parentIndex);
            if (parentIndex > 0) {
                p_id = String.valueOf(parentIndex);
            } else {
                p_id = "0";
            }

            if (urlExistsIn(pageUrl, p_id)) {

                Toast.makeText(activity, activity.getString(R.string.bookmark_url_exist),
                        Toast.LENGTH_LONG).show();

            } else {

                if (!isFull()) {

                    if (p_id.equals("0")) {

                        insertBookmark(0, "0", pageName, pageUrl, String.valueOf(maxRankOf("0")));

                        Toast.makeText(activity, activity.getResources().getString(R.string.quickbookmark_add_bookmark_success_prefix) + activity.getString(R.string.defaultDir) + activity.getResources().getString(
                                R.string.quickbookmark_add_bookmark_success_suffix), Toast.LENGTH_LONG)
                                .show();
                    } else {
                        insertBookmark(0, p_id, pageName, pageUrl, String.valueOf(maxRankOf(String.valueOf(p_id))));

                        Toast.makeText(
                                activity,
                                activity.getResources().getString( R.string.quickbookmark_add_bookmark_success_prefix) + selectedItem.name + activity.getResources()
                                        .getString(R.string.quickbookmark_add_bookmark_success_suffix), Toast.LENGTH_LONG)
                                .show();

                    }

                    res = true;
                }

            }

        }

        return res;
    }


    // position is the spinner index from fillFolderSpinner: 0 is the root and p is dirIds.get(p -
    // 1), so position 2 targets the second folder. When there are no folders, the parent id stays
    // at the root.
    public final boolean addBookmarkAtIndex(Activity activity, String nameText,
                                            String urlText, int position) {

        boolean res = false;


        if (validateInput(activity, nameText, urlText)) {

            String pageName = nameText.trim();
            String pageUrl = urlText.trim();

            pageUrl = pageUrl.replaceAll(" ", "");

            if (pageUrl.endsWith("/") && !"http://".equals(pageUrl)) {

                pageUrl = pageUrl.substring(0, pageUrl.length() - 1);
            }

            int parentIndex = 0;

            String parentId = "0";

            if (dirIds != null && dirIds.size() > 0) {
                parentIndex = position;
                if (parentIndex > 0) {
                    parentId = (String) dirIds.get(parentIndex - 1);
                } else {
                    parentId = "0";
                }
            }

            if (urlExistsIn(pageUrl, parentId)) {
                Toast.makeText(activity,activity.getString(R.string.bookmark_url_exist), Toast.LENGTH_LONG)
                        .show();
            } else {
                if (!isFull()) {
                    String parentName = activity.getString(R.string.defaultDir);
                    if (position == 0) {
                        insertBookmark(0, "0", pageName, pageUrl, String.valueOf(maxRankOf("0")));
                        Toast.makeText(
                                activity,
                                activity.getResources().getString(
                                        R.string.quickbookmark_add_bookmark_success_prefix)
                                        + parentName
                                        + activity.getResources().getString(
                                        R.string.quickbookmark_add_bookmark_success_suffix),
                                Toast.LENGTH_LONG).show();
                    } else

                    {
                        insertBookmark(0, parentId, pageName, pageUrl, String.valueOf(maxRankOf(String.valueOf(parentId))));
                        Toast.makeText(
                                activity,
                                activity.getResources().getString(
                                        R.string.quickbookmark_add_bookmark_success_prefix)
                                        + dirNames.get(position - 1)
                                        + activity.getResources().getString(
                                        R.string.quickbookmark_add_bookmark_success_suffix),
                                Toast.LENGTH_LONG).show();
                    }

                    res = true;
                }
            }
        }
        return res;
    }

    // Trims the name and rejects it when empty or already present in dirNames. Folders are
    // inserted at the root without an isFull check, since isFull leaves folders out of its count.
    public final boolean addFolderByName(String folderName) {

        boolean res = false;


        if ("".equals(folderName.trim())) {
            Toast.makeText(AppState.currentActivity,
                    AppState.currentActivity.getString(R.string.bookmark_kong),
                    Toast.LENGTH_LONG).show();
            res = false;
        } else {
            String pageName = folderName.trim();
            if (dirNames != null && dirNames.contains(pageName)) {
                Toast.makeText(
                        AppState.currentActivity,
                        AppState.currentActivity
                                .getString(R.string.catalogNotRepeat),
                        Toast.LENGTH_LONG).show();
                res = false;
            } else {

                insertBookmark(1,
                        "0", pageName,
                        null, String.valueOf(maxRankOf("0")));
                Toast.makeText(
                        AppState.currentActivity,
                        AppState.currentActivity
                                .getString(R.string.addCatalogSucess),
                        Toast.LENGTH_LONG).show();
                // Always true at this point.
                res = res || true;

            }
        }

        return res;
    }

    // Refuses the move when the target already holds the same url, comparing a null url as "".
    // Returns false with a generic toast when the parent list or the child cannot be found.
    public final boolean moveToFolder(String childId, String parentId) {


        boolean res = false;

        ArrayList list = copyChildren(parentId);

        BookmarkItem item = findById(childId);

        if (list != null && item != null) {

            int size = list.size();

            String url = item.url == null ? "" : item.url;

            for (int i = 0; i < size; i++) {

                if (url.equals(((BookmarkItem) list.get(i)).url)) {

                    Toast.makeText(
                            AppState.currentActivity,
                            AppState.currentActivity
                                    .getString(R.string.bookmark_url_exist),
                            Toast.LENGTH_LONG).show();

                    return false;
                }

            }

            // Must come before parentId changes, because removeFromCache finds the list through
            // the item's current parentId.
            removeFromCache(item);

            item.parentId = parentId;

            item.rank = String.valueOf(maxRankOf(parentId));

            addToCache(item, -1, false);

            dao.updateById("TB_Bookmark", item);
            res = true;
        } else {

            Toast.makeText(AppState.currentActivity, "an error occurred!!!",
                    Toast.LENGTH_LONG).show();

            return false;
        }

        return res;

    }

    // With no url, the form is returned blank and the spinner gets no adapter. Otherwise the
    // spinner lists the default entry first, then every folder name from the database, newest id
    // first.
    public final View createEditView(Activity activity, String pageName, String pageUrl) {

        View view = LayoutInflater.from(activity).inflate(R.layout.bookmark_new,
                null);
        EditText nameText = (EditText) view.findViewById(R.id.pageName);
        EditText urlText = (EditText) view.findViewById(R.id.pageUrl);
        Spinner folderSpinner = (Spinner) view.findViewById(R.id.saveUrl);

        if (pageName == null || "".equals(pageName)) {
            pageName = activity.getResources().getString(R.string.no_title);
        }
        if (pageUrl == null || "".equals(pageUrl.trim())) {
            return view;
        } else {

            nameText.setText(pageName);
            urlText.setText(pageUrl);

            ArrayList tempDirs = new ArrayList();

            tempDirs.add(activity.getResources().getString(R.string.defaultDir));
            String[] columns = new String[]{"name"};
            String[] args = new String[]{"1"};
            ArrayList dirs = dao.queryStrings("TB_Bookmark", columns, "isDir=?",
                    args, "id desc");
            if (dirs != null) {

                for (Iterator iterator = dirs.iterator(); iterator.hasNext(); ) {

                    String dir = (String) iterator.next();


                    tempDirs.add(dir);

                }

                ArrayAdapter folderAdapter = new ArrayAdapter(activity,
                        android.R.layout.simple_spinner_item, tempDirs);
                folderAdapter
                        .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                folderSpinner.setAdapter(folderAdapter);

            }

        }

        return view;

    }

    // Sorts a copy of each list for the root and each folder in dirIds using RankComparator, then
    // puts the sorted copy back in place of the old list. Lists with fewer than two entries are
    // left alone.
    public final void sortCache() {

        RankComparator comparator = new RankComparator(this);
        if (dirIds != null) {
            ArrayList parents = new ArrayList();

            parents.addAll(dirIds);
            parents.add(0, "0");

            int size = parents.size();

            for (int i = 0; i < size; i++) {

                ArrayList list = copyChildren((String) parents.get(i));

                if (list != null && list.size() > 1) {

                    Collections.sort(list, comparator);

                    cache.put((String) parents.get(i), list);

                }

            }

        }

    }

    // Entries are the default root entry followed by dirNames, so index i > 0 matches dirIds.get(i
    // - 1). fromFlag 1 selects index 0. Otherwise the last entry equal to selectedItem.name is
    // selected, and -1 is used when none matches.
    public final void fillFolderSpinner(Spinner folderSpinner,
                                        Activity activity, int fromFlag) {
        int selectIndex = -1;
        ArrayList folders = new ArrayList();

        folders.add(activity.getResources().getString(R.string.defaultDir));

        if (dirNames != null && dirNames.size() > 0) {

            folders.addAll(dirNames);

        }

        ArrayAdapter folderAdapter = new ArrayAdapter(activity,
                android.R.layout.simple_spinner_item, folders);
        folderAdapter
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        folderSpinner.setAdapter(folderAdapter);

        int size = folders.size();

        if (size > 0) {

            for (int i = 0; i < size; i++) {

                if (fromFlag == 1) {
                    selectIndex = 0;
                } else if (selectedItem != null
                        && selectedItem.name.equals((String) folders.get(i))) {

                    selectIndex = i;

                }

            }

            folderSpinner.setSelection(selectIndex);
        }

    }

    public final BookmarkItem getSelectedItem() {
        return selectedItem;
    }

    public final void setSelectedItem(BookmarkItem selectedItem) {
        this.selectedItem = selectedItem;
    }

    public final void setEditItem(BookmarkItem editItem) {
        this.editItem = editItem;
    }

    // Needs a non-null editItem. The target parent comes from position, mapped as in
    // addBookmarkAtIndex. The entry is saved as a non-folder with editItem's logo and a fresh top
    // rank for the target folder, although addToCache keeps its old list index when the parent is
    // unchanged.
    public final boolean editBookmark(Activity activity, String nameText, String urlText, int position) {

        boolean res = false;

        if (validateInput(activity, nameText, urlText)) {

            urlText = SearchAssociateHelper.ensureScheme(urlText);

            String pageName = nameText.trim();
            String pageUrl = urlText.trim();

            pageUrl = pageUrl.replaceAll(" ", "");

            if (pageUrl.endsWith("/") && !"http://".equals(pageUrl)) {

                pageUrl = pageUrl.substring(0, pageUrl.length() - 1);

            }

            int parentIndex = 0;

            String parentId = "0";

            if (dirIds != null && dirIds.size() > 0) {

                parentIndex = position;

                if (parentIndex > 0) {
                    parentId = (String) dirIds.get(parentIndex - 1);
                } else {
                    parentId = "0";
                }

            }

            // Reads the cache directly, so initCache must have run. The duplicate check skips the
            // entry whose id equals editItem's, so an entry can keep its own url.
            ArrayList items = (ArrayList) cache.get(parentId);

            BookmarkItem item;

            if (items != null) {

                item = editItem;

                int size = items.size();

                for (int i = 0; i < size; i++) {

                    BookmarkItem bookMarkItem = (BookmarkItem) items.get(i);

                    if (bookMarkItem.url != null) {

                        if (pageUrl.equals(bookMarkItem.url)) {

                            if (item != null
                                    && !item.id.equals(bookMarkItem.id)) {

                                Toast.makeText(activity,
                                        activity.getString(R.string.bookmark_url_exist),
                                        Toast.LENGTH_LONG).show();

                                return false;
                            }

                        }

                    }

                }

            }

            int max = maxRankOf(String.valueOf(parentId));

            saveBookmark(editItem.id, "0", parentId, pageName, pageUrl,
                    editItem.logo, String.valueOf(max));

            Toast.makeText(activity,activity.getString(R.string.edit_sucess), Toast.LENGTH_LONG).show();

            res = true;

        }

        return res;

    }

    // Uses the same parsing loop as importHtml, but does not reload the cache, reads to the end of
    // the file rather than stopping at "</BOOKMARK>", and sends no limit message. It returns true
    // when a <DL> was seen, even if nothing was inserted, and false on any I/O error.
    public final boolean importFile(String pathname) {

        boolean res = false;

        try {
            FileInputStream fs = new FileInputStream(new File(pathname));
            InputStreamReader r = new InputStreamReader(fs);
            BufferedReader reader = new BufferedReader(r);
            String line = "";

            boolean parentTag = false;
            boolean dirTag = false;
            boolean urlTag = false;

            StringBuffer htmlBuffer = new StringBuffer();

            folderStack = new ArrayList();
            folderStack.add("0");

            while ((line = reader.readLine()) != null) {


                if (parentTag || line.indexOf("<DL>") >= 0) {

                    parentTag = true;

                }

                if (parentTag) {
                    line = line.trim();
                    if (line.indexOf("<DT><H") >= 0) {

                        dirTag = true;

                    }

                    if (line.indexOf("</H") >= 0) {

                        String dirNameHtml = line.substring(0,
                                line.indexOf("</H"));

                        htmlBuffer.append(dirNameHtml + "</H");

                        parseFolder(htmlBuffer.toString());
                        htmlBuffer.replace(0, htmlBuffer.length(), "");
                        dirTag = false;

                    }

                    if (dirTag) {
                        htmlBuffer.append(line);
                    } else {



                        if (line.indexOf("<DT><A") >= 0) {
                            urlTag = true;
                        }

                        if (line.indexOf("</A>") >= 0) {

                            htmlBuffer.append(line.substring(0, line
                                    .indexOf("</A>"))
                                    + "</A");
                            parseLink(htmlBuffer.toString());

                            htmlBuffer.replace(0, htmlBuffer.length(), line
                                    .substring(line.indexOf("</A>") + 1, line
                                            .length()));

                            urlTag = false;

                        }

                        if (urlTag) {
                            htmlBuffer.append(line);
                        }

                    }

                    if (line.indexOf("</DL>") >= 0) {

                        folderStack.remove(folderStack.size() - 1);

                    }

                }

            }

            // succeeds only if a bookmark list was found
            res = parentTag;

        } catch (FileNotFoundException e) {
            e.toString();
            BrowserUtils.noOp();
        } catch (IOException e) {
            e.toString();
            BrowserUtils.noOp();
        }

        return res;

    }

    // fromEdit picks whether editItem or selectedItem is checked. Only folders can have children,
    // and the check reads them through a cached copy.
    public final boolean hasChildren(boolean fromEdit) {

        boolean haveChildren = false;

        if (fromEdit) {

            if (editItem != null && "1".equals(editItem.isDir)) {
                ArrayList items = copyChildren(editItem.id);

                if (items != null && items.size() > 0 && !items.isEmpty()) {
                    haveChildren = true;
                }

            }

        } else {

            if (selectedItem != null && "1".equals(selectedItem.isDir)) {

                ArrayList items = copyChildren(selectedItem.id);

                if (items != null && items.size() > 0 && !items.isEmpty()) {
                    haveChildren = true;
                }

            }

        }

        return haveChildren;

    }

    public final BookmarkItem getEditItem() {
        return editItem;
    }

    // Removes the item from the cache under its parentId, then deletes its row, and returns the
    // store's delete result.
    public final long deleteItem(BookmarkItem item) {

        removeFromCache(item);

        return dao.deleteById("TB_Bookmark", item);

    }

    // Works against the database rather than the cache. Root folder ids come newest first with "0"
    // prepended, so position p picks parentIds.get(p) directly, with 0 being the root. The
    // duplicate check, the limit check, the insert and the rank all go through the database, and
    // the cache is left unchanged.
    public final void addBookmarkFromBrowser(Activity activity, String pageName,
                                             String pageUrl, int position) {

        if (validateInput(activity, pageName, pageUrl)) {

            pageUrl = SearchAssociateHelper.ensureScheme(pageUrl);

            pageName = pageName.trim();
            pageUrl = pageUrl.trim();

            pageUrl = pageUrl.replaceAll(" ", "");

            if (pageUrl.endsWith("/") && !"http://".equals(pageUrl)) {

                pageUrl = pageUrl.substring(0, pageUrl.length() - 1);
            }

            String[] columnStrings = new String[]{"id"};
            String[] args = new String[]{"1", "0"};
            ArrayList parentIds = dao.queryStrings("TB_Bookmark",
                    columnStrings, " isDir=? and parentId=? ", args, "id desc");
            // Prepending "0" lines the list up with the spinner, whose index 0 is the default root
            // entry.
            parentIds.add(0, "0");
            int parentIndex = 0;
            if (parentIds != null) {

                if (position > 0) {

                    parentIndex = BrowserUtils.parseIntOrDefault((String) parentIds
                            .get(position));

                } else {
                    parentIndex = 0;
                }

            }

            ArrayList children = dao.queryWhere("TB_Bookmark", "parentId=?",
                    new String[]{String.valueOf(parentIndex)},
                    BookmarkItem.class);

            boolean isExist = false;

            int size = -1;

            size = children != null ? children.size() : -1;

            if (size > 0) {

                for (int i = 0; i < size; i++) {

                    BookmarkItem item = (BookmarkItem) children.get(i);

                    if (item != null) {

                        if (item.url != null) {

                            if (pageUrl.equals(item.url)) {

                                isExist = true;
                                break;

                            }

                        }

                    }

                }

            }

            if (isExist) {

                Toast.makeText(activity,activity.getString(R.string.bookmark_url_exist), Toast.LENGTH_LONG)
                        .show();

            } else {

                if (!isRootFull()) {

                    String parentName = activity.getString(R.string.defaultDir);

                    if (position == 0) {

                        addBookmarkAt(0, pageName, pageUrl, String
                                .valueOf(nextRankOf("0")));

                        Toast.makeText(activity,
                                activity.getResources().getString(
                                        R.string.quickbookmark_add_bookmark_success_prefix)
                                        + parentName
                                        + activity
                                        .getResources()
                                        .getString(
                                                R.string.quickbookmark_add_bookmark_success_suffix),
                                Toast.LENGTH_LONG).show();

                    } else {

                        addBookmarkAt(parentIndex, pageName, pageUrl,
                                String.valueOf(nextRankOf(String
                                        .valueOf(parentIndex))));

                        Toast.makeText(
                                activity,
                                activity.getResources()
                                        .getString(
                                                R.string.quickbookmark_add_bookmark_success_prefix)
                                        + dirNames.get(position - 1)
                                        + activity
                                        .getResources()
                                        .getString(
                                                R.string.quickbookmark_add_bookmark_success_suffix),
                                Toast.LENGTH_LONG).show();

                    }

                }

            }

        }

    }

    // After the marker, one byte gives the length of a decimal text that holds the payload size,
    // and that size may not exceed the bytes still available. The payload holds an int record
    // count and one skipped short. Each record then holds a short id, a short parent id, a type
    // byte, a UTF name and a UTF url. Records with parent -1 become pendingMap keys, and the rest
    // are attached to their keys and written through flushPending. Returns false on a bad header,
    // non-numeric size text or any I/O error, including a truncated payload.
    public final boolean importUcFile(String filePath) {

        FileInputStream f = null;
        DataInputStream dis = null;
        ByteArrayInputStream input = null;
        try {
            f = new FileInputStream(filePath);

            // header: 7-byte magic, length of the size text, size text, then the payload
            byte[] bs = new byte[7];
            f.read(bs, 0, bs.length);
            if (!new String(bs).equals("android")) {
                System.out.println("Bad file: not a uc bookmark file");
                return false;
            }
            int uuidLen = f.read();
            if (uuidLen < 0) {
                System.err.println("Bad file: file is been broken");
                return false;
            }
            byte[] bsUUID = new byte[uuidLen];
            f.read(bsUUID, 0, bsUUID.length);
            int len = Integer.parseInt(new String(bsUUID).trim());
            if (len < 0 || len > f.available()) {
                System.err.println("Bad file: file is been broken");
                return false;
            }
            byte[] binText = new byte[len];

            while (f.read(binText, 0, binText.length) > 0) {

            }
            if (binText.length > 0) {
                input = new ByteArrayInputStream(binText);
                dis = new DataInputStream(input);
                int size = dis.readInt();
                // The record count is bounded by the payload length, since every record takes
                // several bytes.
                if (size < 0 || size > binText.length) {
                    System.err.println("Bad file: file is been broken");
                    return false;
                }
                dis.readShort();
                Vector childs = new Vector(size);
                pendingMap = new HashMap();
                for (int i = 0; i < size; i++) {
                    BookmarkItem item = new BookmarkItem();
                    item.id = String.valueOf(dis.readShort());
                    item.parentId = String.valueOf(dis.readShort());
                    // A type byte equal to 5 marks a folder; any other value is stored as a link.
                    if (dis.readByte() == (byte) 5) {
                        item.isDir = "1";
                    } else {
                        item.isDir = "0";
                    }
                    item.name = dis.readUTF();
                    item.url = dis.readUTF();
                    item.url = SearchAssociateHelper.ensureScheme(item.url);
                    item.time = dateFormat.format(new Date());
                    // top-level entries become keys, the rest are attached to them later
                    if ("-1".equals(item.parentId)) {
                        pendingMap.put(item, null);
                    } else {
                        childs.addElement(item);
                    }
                }
                if (f != null) {
                    try {
                        f.close();
                    } catch (IOException e) {
                        e.toString();
                        BrowserUtils.noOp();
                    }
                }
                if (input != null) {
                    try {
                        input.close();
                    } catch (IOException e) {
                        e.toString();
                        BrowserUtils.noOp();
                    }
                }
                if (dis != null) {
                    try {
                        dis.close();
                    } catch (IOException e) {
                        e.toString();
                        BrowserUtils.noOp();
                    }
                }
                // Children are attached only after every record is read, so a child that appears
                // before its top-level parent is still matched.
                for (int i = 0; i < childs.size(); i++) {
                    BookmarkItem item = (BookmarkItem) childs.elementAt(i);
                    addChildToPending(item);
                }
                flushPending();
            } else {
                System.err.println("Bad file: file is been broken");
                return false;
            }

            // Message 2 is sent only after the whole file has been processed.
            if (handler != null) {
                handler.sendEmptyMessage(2);
            }

        } catch (FileNotFoundException e1) {
            e1.toString();
            BrowserUtils.noOp();
            return false;
        } catch (IOException e1) {
            e1.toString();
            BrowserUtils.noOp();
            return false;
        } catch (NumberFormatException e1) {
            e1.toString();
            BrowserUtils.noOp();
            return false;
        } finally {
            if (f != null) {
                try {
                    f.close();
                } catch (IOException e) {
                    e.toString();
                    BrowserUtils.noOp();
                }
            }

            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    e.toString();
                    BrowserUtils.noOp();
                }
            }

            if (dis != null) {
                try {
                    dis.close();
                } catch (IOException e) {
                    e.toString();
                    BrowserUtils.noOp();
                }
            }

        }
        return true;
    }

    // Works from the database. A parent with no rows gives 0, and otherwise the result is one
    // above the highest parsed rank, so ranks "0" and "3" give 4. Returns -1 when the query itself
    // returns null.
    public final int nextRankOf(String parentId) {

        int max = -1;
        String[] ranks = new String[]{"rank"};
        ArrayList list = dao.queryStrings("TB_Bookmark", ranks, "parentId=?",
                new String[]{parentId}, null);

        if (list != null) {

            if (list.size() != 0) {
                max = 0;
                int size = list.size();
                for (int i = 0; i < size; i++) {
                    max = max < BrowserUtils.parseIntOrDefault((String) list
                            .get(i)) ? BrowserUtils
                            .parseIntOrDefault((String) list.get(i)) : max;
                }
                max++;

            } else {
                max = 0;
            }

        }

        return max;

    }

    // Deletes the item's direct children and then the item itself. Returns true only when both
    // removeChildren and the item's own delete returned 1.
    public final boolean isDeletable(BookmarkItem item) {
        long ret = removeChildren(item);
        long ret2 = deleteItem(item);
        return ret == 1 && ret2 == 1;
    }

    // copyChildren never returns null, so an item with no children returns 1. Otherwise the result
    // is the delete result of the last child. Iterating over a copy keeps the list steady while
    // deleteItem changes the cache.
    public final long removeChildren(BookmarkItem item) {
        long ret = 1;
        ArrayList list = copyChildren(item.id);
        if (list == null) {
            ret = 0;
        } else {
            ArrayList copy = new ArrayList(list);
            int size = copy.size();
            for (int i = 0; i < size; i++) {
                BookmarkItem child = (BookmarkItem) copy.get(i);
                ret = deleteItem(child);
            }
        }
        return ret;
    }

    // Deletes every row and treats -1 as failure. On success it empties the folder lists and the
    // map but keeps the map object, so later cache reads see nothing rather than needing a reload.
    public final boolean clearAll() {

        boolean res = false;
        int deleted = dao.delete("TB_Bookmark", (String) null, (String[]) null);
        if (deleted != -1) {
            if (deleted >= 0 && cache != null) {
                int size = cache.size();
                for (int i = 0; i < size; i++) {
                    ArrayList items = (ArrayList) cache.get(i);
                    if (items != null) {
                        items.clear();
                    }
                }
                if (dirIds != null && dirNames != null) {
                    dirIds.clear();
                    dirNames.clear();
                }
                cache.clear();
            }
            res = true;
        }

        return res;
    }

    // Deletes every non-folder row whose trimmed url equals the argument, across all folders. The
    // cache is not updated.
    public final void deleteByUrl(String url) {

        if (url == null || "".equals(url)) {
            return;
        }

        String[] args = new String[]{"0"};
        ArrayList list = dao.queryWhere("TB_Bookmark", "isDir=?", args,
                BookmarkItem.class);
        if (list != null) {
            int size = list.size();
            for (int i = 0; i < size; i++) {
                BookmarkItem item = (BookmarkItem) list.get(i);
                if (item != null && item.url != null) {
                    if (url.equals(item.url.trim())) {
                        dao.deleteById("TB_Bookmark", item);
                    }

                }
            }
        }
    }

    // Searches every non-folder row in the database, not only one folder, and compares trimmed
    // stored urls. Returns 1 when found and 0 otherwise, including for a null or empty url.
    public final byte urlExists(String pageUrl) {
        boolean exist = false;
        if (pageUrl != null && !"".equals(pageUrl)) {
            String[] args = new String[]{"0"};
            ArrayList list = dao.queryWhere("TB_Bookmark", " isDir=? ", args,
                    BookmarkItem.class);
            if (list != null) {
                int size = list.size();
                for (int i = 0; i < size; i++) {
                    BookmarkItem item = (BookmarkItem) list.get(i);
                    if (item != null) {
                        if (item.url != null) {
                            if (pageUrl.equals(item.url.trim())) {
                                exist = true;
                                break;
                            }
                        }
                    }
                }
            }
        }
        return exist ? (byte) 1 : (byte) 0;
    }

    // Counts non-folder rows in the database; the sort order has no effect on the count.
    public final int countBookmarks() {
        return dao.queryFull("TB_Bookmark", null, "isDir=?", new String[]{"0"}, "time asc", null, BookmarkItem.class).size();
    }

    // The cache is set to null first, so initCache has to run before any method that reads the
    // cache.
    public final void deleteAll() {

        clearCache();

        dao.delete("TB_Bookmark", (String) null, (String[]) null);

    }

}
