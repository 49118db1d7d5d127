package com.belrerio.android.browser.manager;

import android.os.Handler;

import com.belrerio.android.browser.module.BookmarkItem;
import com.belrerio.android.browser.service.database.SiteDataStore;
import com.belrerio.android.browser.util.BrowserUtils;

import java.io.BufferedWriter;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

/**
 * 导出书签 书签管理类
 */
public final class BookmarkExporter {
    private SiteDataStore database = null;
    ArrayList folderIds = null;
    HashMap childrenByParent = null;
    private Handler handler;
    final BookmarkManager owner;

    public BookmarkExporter(BookmarkManager owner) {
        this.owner = owner;
        if (database == null) {
            database = SiteDataStore.getInstance();
        }
    }

    /**
     * 加载全部书签，分为书签和文件夹，按父节点把孩子一级级的分出去
     */
    final HashMap loadChildrenByParent() {
        // 定义bookmarks存放所有的书签
        ArrayList bookmarks = database.queryFull("TB_Bookmark",
                null, null, null, "id asc", null, BookmarkItem.class);
        folderIds = new ArrayList();
        if (bookmarks == null) {
            bookmarks = new ArrayList();
        }
        childrenByParent = new HashMap();
        // 开始遍历
        int count = bookmarks.size();
        for (int i = 0; i < count; i++) {
            // 当前遍历到一个书签bookmark
            BookmarkItem bookmark = (BookmarkItem) bookmarks.get(i);
            if (bookmark.parentId != null) {
                ArrayList children = (ArrayList) childrenByParent
                        .get(bookmark.parentId);
                // 该父节点还没有子列表
                if (children == null) {
                    children = new ArrayList();
                }
                children.add(bookmark);
                childrenByParent.put(bookmark.parentId, children);
            }
            if ("1".equals(bookmark.isDir)) {
                folderIds.add(bookmark.id);
            }
        }
        folderIds.add(0, "0");
        if (childrenByParent.size() > 0) { // 按照rank排序
            sortChildrenByRank();
        }
        return childrenByParent;
    }

    /**
     * 把书签写成 Netscape 书签格式的 HTML 文件
     */
    final boolean writeToFile(String fileName) {
        boolean result = false;
        BufferedWriter bw = null;
        loadChildrenByParent();
        if (childrenByParent != null) {
            FileOutputStream os = null;
            OutputStreamWriter osw = null;
            try {
                os = new FileOutputStream(fileName);
                osw = new OutputStreamWriter(os);
                bw = new BufferedWriter(osw);
                bw.write("<!DOCTYPE NETSCAPE-Bookmark-file-1>\n");
                bw.write("<!-- This is an automatically generated file.\n");
                bw.write("     It will be read and overwritten.\n");
                bw.write("     DO NOT EDIT! -->\n");
                bw.write("<META HTTP-EQUIV=\"Content-Type\" CONTENT=\"text/html; charset=UTF-8\">\n");
                bw.write("<TITLE>Bookmarks</TITLE>\n");
                bw.write("<H1>\u4e66\u7b7e\u83dc\u5355</H1>\n");
                bw.newLine();
                bw.write("<DL>\n");
                ArrayList folders = (ArrayList) childrenByParent.get("0");
                if (folders != null) {
                    int folderIdStartIndex = folders.size() - 1;
                    for (int i = folderIdStartIndex; i >= 0; i--) {
                        BookmarkItem bookmark = (BookmarkItem) folders
                                .get(i);
                        bookmark.name = owner.escapeHtml(bookmark.name);
                        bookmark.url = owner.escapeHtml(bookmark.url);
                        if (bookmark != null) {
                            if ("1".equals(bookmark.isDir)) {
                                bw.write("<DT><H3>"
                                        + bookmark.name + "</H3>\n");
                                bw.write("<DL>\n");
                                ArrayList children = (ArrayList) childrenByParent
                                        .get(bookmark.id);
                                if (children != null) {
                                    int length = children.size();
                                    for (int j = 0; j < length; j++) {
                                        BookmarkItem bookmark1 = (BookmarkItem) children
                                                .get(j);
                                        bookmark1.name = owner
                                                .escapeHtml(bookmark1.name);
                                        bookmark1.url = owner
                                                .escapeHtml(bookmark1.url);
                                        if (bookmark1 != null) {
                                            bw.write("     <DT><A HREF=\""
                                                    + bookmark1.url
                                                    + "\">"
                                                    + bookmark1.name
                                                    + "</A></DT>\n");
                                        }
                                    }
                                }
                                bw.write("</DL>\n");
                            } else {
                                bw.write("     <DT><A HREF=\""
                                        + bookmark.url + "\">"
                                        + bookmark.name + "</A></DT>\n");
                            }
                        }
                    }
                }
                bw.write("</DL>\n");
                if (handler != null) {
                    BrowserUtils.noOp();
                    HashMap map = new HashMap();
                    map.put("fileName", fileName);
                    map.put("cloudBookMarkWebView", owner.webView);
                    handler.sendMessage(handler.obtainMessage(6, map));
                }
                result = true;
            } catch (Exception e) {
                BrowserUtils.noOp();
            } finally {
                if (bw != null) {
                    try {
                        bw.close();
                        if (osw != null) {
                            osw.close();
                        }
                        if (os != null) {
                            os.close();
                        }
                    } catch (Exception e) {
                        // 关闭失败时保持原结果
                    }
                }
            }
        }
        return result;
    }

    /**
     * 按 rank 对每个文件夹的子书签排序
     */
    private void sortChildrenByRank() {
        RankComparator2 rankComparator = new RankComparator2(this);
        if (folderIds != null) {
            int count = folderIds.size();
            for (int i = 0; i < count; i++) {
                ArrayList temp = null;
                String folderId = (String) folderIds.get(i);
                if (folderId == null || childrenByParent == null) {
                    temp = new ArrayList();
                } else {
                    temp = (ArrayList) childrenByParent.get(folderId);
                    if (temp == null) {
                        temp = new ArrayList();
                    } else {
                        temp = new ArrayList(temp);
                    }
                }
                if (temp.size() > 1) {
                    Collections.sort(temp, rankComparator);
                    childrenByParent.put((String) folderIds.get(i), temp);
                }
            }
        }
    }

    /**
     * 在后台线程中导出书签
     */
    public final void startExport(String filePath, String fileName,
                                  Handler handler) {
        this.handler = handler;
        ExportThread2 exportThread = new ExportThread2(this, filePath, fileName,
                handler);
        exportThread.start();
    }

}
