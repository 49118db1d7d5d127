/*
 * Keeps offline read-mode pages for the browser's reader. Page records live in the TB_ReadModel
 * table through SiteDataStore, and page text lives as files in either the external books folder or
 * the internal one. write stores a page and records in fileInSDCard which folder it used. getData
 * and the delete methods use that flag to find the file again. addAppendTasks starts or extends
 * the single PagePrereader held in currentTask, and read or write failures stop it. A lastRead
 * value of "1" marks a book's current page, bookmarks are exported and imported as one tag per
 * line, and several methods act only while ReadModelActivity is the current activity.
 */
package com.belrerio.android.browser.manager;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.WebView;
import android.widget.Toast;

import com.belrerio.android.browser.R;
import com.belrerio.android.browser.appcontext.AppState;
import com.belrerio.android.browser.connection.ReadModelHandler;
import com.belrerio.android.browser.module.BaseItem;
import com.belrerio.android.browser.module.BookReadInfo;
import com.belrerio.android.browser.service.database.SiteDataStore;
import com.belrerio.android.browser.service.storage.FileStorage;
import com.belrerio.android.browser.service.suggest.SuggestManager;
import com.belrerio.android.browser.ui.reader.ReadModelActivity;
import com.belrerio.android.browser.util.BrowserException;
import com.belrerio.android.browser.util.BrowserNotice;
import com.belrerio.android.browser.util.BrowserUtils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.math.BigInteger;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;

/**
 * Each instance shares its state with the PagePrereader it creates: getData, write and
 * resetAppendPages clear that task's counters, and addAppendTasks reads and raises its
 * appendPages.
 */
public final class ReadModelManager
{

    private final String TAG = "====ReadModelManager====";

    /**
     * DecimalFormat pattern that zero-pads chapter and page numbers to at least four digits, so 7
     * becomes "0007" and 12345 stays "12345".
     */
    public static String INDEX_FORMATE = "0000";

    /**
     * The only prefetch task. It stays null until addAppendTasks starts one. The failure paths of
     * getData and write call methods on it, so a task must exist before those paths run.
     */
    PagePrereader currentTask;

    SiteDataStore db;

    /**
     * Set only by the no-argument constructor. findNextPageUrl checks it for null before it sends
     * message code 5.
     */
    ReadModelHandler handler;

    /**
     * Used both as the file name and as the pageFileName of the row that deleteErroPage removes.
     */
    public static final String tempErrorPagename = "error.txt";

    public static int wifiJSONContentLength = 0;

    /**
     * Number of pages added to a running task's appendPages when addAppendTasks extends it.
     * addAppendTasks sets it to 1 when the configured page count is 1, and to 2 otherwise.
     */
    public int DEFAULT_APPEND_PAGES = 2;

    /**
     * One-shot guard: findNextPageUrl sends its no-next message only the first time it finds an
     * empty next URL, and no code in this class sets it back to true.
     */
    boolean notifiedNoNext = true;

    /**
     * Set through setClearBookTag. While it is true, the delete loops stop at the next row they
     * reach and hand that row to checkBookByModule.
     */
    private boolean stopClearBook = false;

    boolean continuePreread = true;

    public ReadModelManager()
    {
        // Uses the shared store and creates the handler that findNextPageUrl posts to.
        db = SiteDataStore.getInstance();
        handler = new ReadModelHandler(this);
    }

    public ReadModelManager(SiteDataStore db)
    {
        // Leaves handler null, so findNextPageUrl sends no message. Queries through db use the
        // given store, but deleteByModel, deleteOneRecently, deleteByModelByName and
        // deleteErroPage still call SiteDataStore.getInstance().
        this.db = db;
    }

    /**
     * 添加任务
     * 
     * @param currentUrl
     */
    private void addTask(String currentUrl, int appendPages)
    {

        // Replaces any earlier task reference, so later calls on currentTask reach only this new
        // task.
        currentTask = new PagePrereader(this, currentUrl, appendPages);
        currentTask.loadCurrentUrl();
    }

    /**
     * Expects a page URL shaped as book id, chapter and page separated by "/". The chapter is the
     * second segment and the page is the last one. Example: "123/7/4" gives bookId "123", chapter
     * "0007" and page "0004", so the name is "123-0007-0004.txt". A URL without "/" throws
     * StringIndexOutOfBoundsException, and a non-numeric chapter or page throws
     * NumberFormatException.
     */
    final String buildPageFileName(String pageUrl)
    {
        DecimalFormat indexFormat = new DecimalFormat(INDEX_FORMATE);
        String bookId = pageUrl.substring(0, pageUrl.indexOf("/"));
        String index = pageUrl.substring(pageUrl.indexOf("/") + 1);
        String cIndex = index.substring(0, index.indexOf("/"));
        // BigInteger accepts chapter numbers of any length. The page segment below is parsed as a
        // long.
        String chapterIndex = indexFormat.format((new BigInteger(cIndex)));
        String wifi = pageUrl.substring(pageUrl.lastIndexOf("/") + 1);
        String pageIndex = indexFormat.format((new Long(wifi)));

        String pageFileName = bookId + "-" + chapterIndex + "-" + pageIndex + ".txt";
        return pageFileName;
    }

    /**
     * Runs when a delete loop stops early. The book id is the part of the name before the first
     * "-". If no row whose name starts with that id has lastRead=1, this row is marked last read,
     * so the book still shows in getAllRecentlyReadBook.
     */
    private void checkBookByModule(BookReadInfo readModel)
    {
        String temp = readModel.pageFileName;
        if (temp != null)
        {
            int index = temp.indexOf("-");
            if (index >= 0)
            {
                String bookName = temp.substring(0, index);
                ArrayList result = db.queryWhere("TB_ReadModel", "lastRead=? and pageFileName like ? ",
                        new String[] { "1", bookName + "%" }, BookReadInfo.class);
                if (result.size() == 0)
                {
                    readModel.lastRead = "1";
                    db.updateById("TB_ReadModel", readModel);
                }
            }
        }

    }

    /**
     * Returns only the padded chapter part of the URL, so "123/7/4" gives "0007".
     */
    final String getChapterIndex(String pageUrl)
    {
        DecimalFormat indexFormat = new DecimalFormat(INDEX_FORMATE);
        String index = pageUrl.substring(pageUrl.indexOf("/") + 1);
        String cIndex = index.substring(0, index.indexOf("/"));
        String chapterIndex = indexFormat.format((new BigInteger(cIndex)));
        return chapterIndex;
    }

    /**
     * Joins book id, padded chapter and padded page without separators, so "123/7/4" gives
     * "12300070004". It has the same parsing preconditions as buildPageFileName.
     */
    final String getPageIndex(String pageUrl)
    {
        DecimalFormat indexFormat = new DecimalFormat(INDEX_FORMATE);
        String bookId = pageUrl.substring(0, pageUrl.indexOf("/"));
        String index = pageUrl.substring(pageUrl.indexOf("/") + 1);
        String cIndex = index.substring(0, index.indexOf("/"));
        String chapterIndex = indexFormat.format((new BigInteger(cIndex)));
        String wapIndex = pageUrl.substring(pageUrl.lastIndexOf("/") + 1);
        String pageIndex = indexFormat.format((new Long(wapIndex)));

        String pageCode = bookId + chapterIndex + pageIndex;
        return pageCode;
    }

    final void jsFlush()
    {
        // Flushes only when the reader is in front. flushPages is static, so no activity instance
        // is passed.
        if (AppState.currentActivity != null && AppState.currentActivity instanceof ReadModelActivity)
        {
            ReadModelActivity.flushPages();
        }
    }

    /**
     * Compares canonical paths, which resolve "..", so a name like "../x" that leaves the folder
     * is rejected. The separator is added to the prefix so that "/books2/a" is not counted as
     * inside "/books". The base folder itself counts as inside, and a failed path lookup returns
     * false, so callers skip the file.
     */
    private static boolean isWithinDir(String baseDir, File target)
    {
        try
        {
            String base = new File(baseDir).getCanonicalPath();
            String path = target.getCanonicalPath();
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return path.equals(base) || path.startsWith(prefix);
        } catch (IOException e)
        {
            return false;
        }
    }

    private static void checkWithinDir(String baseDir, String name) throws FileNotFoundException
    {
        // A null name passes unchecked. An outside path throws FileNotFoundException, which
        // getData already catches and reports as a failed read.
        if (name != null && !isWithinDir(baseDir, new File(baseDir, name)))
        {
            throw new FileNotFoundException(name);
        }
    }

    private void sortByChapter(ArrayList chapterDatas)
    {

        // Sorts the list in place, with the order set by PageFileComparator built around this
        // manager.
        PageFileComparator c = new PageFileComparator(this);
        Collections.sort(chapterDatas, c);
    }

    /**
     * 添加预取页面
     */
    public final void addAppendTasks()
    {
        // Decides among three cases: a task with pending append pages is left alone, a task with
        // preread pages is extended, and otherwise a new task is started.
        BrowserUtils.noOp();
        if (AppState.currentActivity instanceof ReadModelActivity)
        {
            ReadModelActivity activity = (ReadModelActivity)AppState.currentActivity;

            // While the reader shows a chapter, the running task's preread and append counters are
            // cleared before the checks below read them.
            if (activity.getChapterUrl() != null && currentTask != null)
            {
                currentTask.clearPrereadPages();
                currentTask.clearAppendPages();
            }
            if (currentTask == null)
            {
                BrowserUtils.noOp();
            } else
            {
                BrowserUtils.noOp();
            }
            if (currentTask != null && currentTask.appendPages.intValue() != 0)
            {
                BrowserUtils.noOp();
            } else if (currentTask != null && currentTask.getPrereadPages() != 0)
            {
                // This branch is reached only when appendPages is 0, so the sum below leaves
                // appendPages equal to DEFAULT_APPEND_PAGES, that is 1 or 2.
                currentTask.increasePrereadPages();
                PagePrereader task = currentTask;
                synchronized (task.appendPages)
                {
                    task.appendPages = task.appendPages.intValue() + task.owner.DEFAULT_APPEND_PAGES;
                }
            } else
            {
                // need a new task
                String pageNumber = null;
                // On Wi-Fi the task prefetches 50 pages. Otherwise it uses the user's pageNumber
                // setting, which defaults to "5". A non-numeric setting makes Integer.valueOf
                // throw NumberFormatException.
                if (AppState.isWifiConnected)
                {// 如果用户正在浏览
                    pageNumber = "50";// 浏览阅读模式方式，默认缓存50页
                } else
                {
                    ConfigPrefs.getInstance();
                    pageNumber = ConfigPrefs.getString("pageNumber", "5");// 用户设置的预取页面数
                }
                // A setting of "1" makes each later extension add one page. Any other count, for
                // example "5" or "50", makes it add two.
                if (Integer.valueOf(pageNumber).intValue() == 1)
                {
                    DEFAULT_APPEND_PAGES = 1;
                } else
                {
                    DEFAULT_APPEND_PAGES = 2;
                }
                // DEFAULT_APPEND_PAGES is updated even when no reader URL is set and no task
                // starts.
                if (!TextUtils.isEmpty(AppState.readerPageUrl))
                {
                    addTask(AppState.readerPageUrl, Integer.valueOf(pageNumber));
                }
            }
        }
    }

    public final BookReadInfo addPage(String currentUrl)
    {
        // The inserted row has only its url set. The caller fills in the other fields on the
        // returned object and saves them.
        BookReadInfo readModel = new BookReadInfo();
        readModel.setUrl(currentUrl);
        db.insert("TB_ReadModel", readModel);
        SuggestManager.getInstance();
        SuggestManager.addListItem("recently_read_book", readModel);
        return readModel;

    }

    public final void changeTextColor(WebView view, String color)
    {
        // The color is inserted as-is into a single-quoted JavaScript string for the page's
        // setStyle function.
        view.loadUrl("javascript:setStyle('" + color + "')");
    }

    /**
     * 若文件存在，则标记BookReadInfo的文件存在
     * 
     * @param url
     */
    public final BookReadInfo checkFileExist(String url)
    {
        // Returns null when no row has this url. Otherwise it returns the first matching row and
        // sets fileExist only when the file is present. The folder comes from the current storage
        // state, not from the row's fileInSDCard.
        BookReadInfo readBook = null;
        ArrayList result = getModuleByUrl(url);
        if (result.size() != 0)
        {
            readBook = (BookReadInfo) result.get(0);
            String pageFileName = readBook.getPageFileName();
            String filePath = getBooksPath();
            String fileName = filePath + pageFileName;
            if (FileStorage.fileExists(fileName))
                readBook.setFileExist(true);
        }
        return readBook;
    }

    public final void deleteAllRecently()
    {
        // Removes every row together with its file, in query order. If stopClearBook is set, the
        // loop stops at the next row and only makes sure that row's book keeps a last-read mark.
        ArrayList readBooks = getAll();
        int length = readBooks.size();
        if (length > 0)
        {
            for (int i = 0; i < length; i++)
            {
                BookReadInfo book = (BookReadInfo) readBooks.get(i);
                if (book != null)
                {
                    if (!stopClearBook)
                    {
                        // The file is taken from the folder write() recorded. The database row
                        // is deleted even when the file path falls outside that directory.
                        String fileName = booksDirOf(book) + book.getPageFileName();
                        // 删除SD 卡上文件
                        if (isWithinDir(booksDirOf(book), new File(fileName)))
                            FileStorage.deleteRecursively(fileName);
                        // 删除数据库记录
                        db.deleteById("TB_ReadModel", book);
                    } else
                    {
                        checkBookByModule(book);
                        break;
                    }
                }
                book = null;
            }
        }
        readBooks = null;
    }

    /**
     * The row is deleted before the file. The file is only removed if its path stays inside
     * the folder it was written to.
     */
    public final void deleteByModel(BookReadInfo model)
    {
        SiteDataStore.getInstance().deleteById("TB_ReadModel", model);
        // booksDirOf uses the folder recorded when the page was written. A page saved internally
        // is therefore still found after an SD card becomes available.
        String fileName = booksDirOf(model) + model.getPageFileName();
        // 删除SD 卡上文件
        if (isWithinDir(booksDirOf(model), new File(fileName)))
            FileStorage.deleteRecursively(fileName);
    }

    public final int deleteByModelByName(String bookName)
    {
        // Removes only the database rows with this bookName and returns how many were deleted.
        // Page files are left on disk.
        int count = SiteDataStore.getInstance().delete("TB_ReadModel", "bookName=? ",
                new String[] { bookName });
        return count;
    }

    /**
     * 删除临时错误页
     */
    public final void deleteErroPage()
    {
        // Removes the error page's row with a literal where clause, then its file in the folder
        // currently chosen by getBooksPath, if that file exists.
        String filePath = getBooksPath();
        filePath = filePath + tempErrorPagename;
        final File file = new File(filePath);
        SiteDataStore.getInstance().delete("TB_ReadModel", "pageFileName='" + tempErrorPagename + "'", null);
        if (file.exists())
            file.delete();
    }

    public final void deleteFileByName(String name)
    {
        // The name is resolved against the current books folder. Paths that leave that folder are
        // not deleted.
        String filePath = getFilePath();
        String deleteName = filePath + name;
        if (isWithinDir(filePath, new File(deleteName)))
            FileStorage.deleteRecursively(deleteName);
    }

    /**
     * 选中一个删除
     * 
     * @param readBook
     */
    public final void deleteOneRecently(BookReadInfo readBook)
    {
        // Deletes every row, and its file, whose page name starts with the chosen row's book id,
        // so all pages of that book go. If stopClearBook is set, the method stops at the next row,
        // keeps that book's last-read mark and returns. Any exception ends the loop without being
        // reported.
        ArrayList readBooks = null;
        try
        {
            String temp = readBook.pageFileName;
            if (temp != null)
            {
                int index = temp.indexOf("-");
                if (index >= 0)
                {
                    String bookName = temp.substring(0, index);
                    readBooks = SiteDataStore.getInstance().queryWhere("TB_ReadModel",
                            "pageFileName like ? ", new String[] { bookName + "%" }, BookReadInfo.class);
                    int length = readBooks.size();
                    for (int i = 0; i < length; i++)
                    {
                        BookReadInfo book = (BookReadInfo) readBooks.get(i);
                        if (book != null)
                        {
                            if (!stopClearBook)
                            {
                                String fileName = booksDirOf(book) + book.getPageFileName();
                                // 删除SD 卡上文件
                                if (isWithinDir(booksDirOf(book), new File(fileName)))
                                    FileStorage.deleteRecursively(fileName);
                                // 删除数据库记录
                                SiteDataStore.getInstance()
                                        .deleteById("TB_ReadModel", book);
                            } else
                            {
                                checkBookByModule(book);
                                return;
                            }
                        }
                        book = null;
                    }
                }
            }
        } catch (Exception e)
        {
            Exception ex = e;
            ex.toString();
            BrowserUtils.noOp();
        }
        readBooks = null;
    }

    /**
     * 删除SD上目录下没在数据库中的文件夹
     */
    public final void deleteSDBooksNotInDB()
    {
        // Only rows with lastRead=1 count. A book survives if one of its rows is marked last read.
        // A name without "-" (such as error.txt) is compared whole.
        ArrayList models = getAllRecentlyReadBook();
        // Each entry holds the book id of one last-read row. Rows with a null name give the string
        // "null".
        int size = models.size();
        String[] bookNames = new String[size];
        for (int i = 0; i < size; i++)
        {
            BookReadInfo model = (BookReadInfo) models.get(i);
            bookNames[i] = bookIdOf(model.getPageFileName());

        }
        // Only the external books folder is scanned. list returns null when the folder is missing,
        // and then nothing is deleted.
        String[] files = (new File(FileStorage.booksDir)).list();
        ArrayList notInSDFolder = new ArrayList();
        if (files != null)
        {
            for (int i = 0; i < files.length; i++)
            {
                boolean isExist = false;
                for (int j = 0; j < bookNames.length; j++)
                {
                    if (bookIdOf(files[i]).equals(bookNames[j]))
                    {
                        isExist = true;
                        break;
                    }
                }
                if (!isExist)
                    notInSDFolder.add(files[i]);
            }
        }
        for (int i = 0; i < notInSDFolder.size(); i++)
        {
            // Entries are deleted recursively, so a whole subfolder goes when its name does not
            // match.
            FileStorage.deleteRecursively((FileStorage.booksDir + (String) notInSDFolder.get(i)));
        }
    }

    /** The folder write() put the page in, as recorded in fileInSDCard. */
    private static String booksDirOf(BookReadInfo book)
    {
        // Only the exact string "false" selects the internal folder. Null, "true" or any other
        // value selects the external one.
        return "false".equals(book.fileInSDCard) ? FileStorage.internalBooksDir : FileStorage.booksDir;
    }

    private static String bookIdOf(String name)
    {
        // Example: "123-0007-0004.txt" gives "123", "error.txt" has no "-" and comes back whole,
        // and null gives the string "null".
        int index = name == null ? -1 : name.indexOf("-");
        return index < 0 ? String.valueOf(name) : name.substring(0, index);
    }

    public final void deleteTempBook()
    {
        // Deletes the entries directly inside the internal folder. File.delete does not recurse,
        // so subfolders that still hold files remain.
        File temp = new File(FileStorage.internalBooksDir);
        if (temp.exists())
        {
            File[] files = temp.listFiles();
            for (File file : files)
            {
                file.delete();
            }
        }
    }

    /**
     * 刷新
     */
    public final void doRefresh()
    {
        if (AppState.currentActivity != null && AppState.currentActivity instanceof ReadModelActivity)
        {
            // Only hides the reader's refresh button flag. Nothing is reloaded here.
            ReadModelActivity activity = (ReadModelActivity) AppState.currentActivity;
            activity.refreshButtonShown = false;
            activity = null;
        }
    }

    public final void exportReadModel(BufferedWriter out, ArrayList readModles) throws IOException
    {
        // Writes nothing for a null or empty list. Otherwise it writes a NOVEL wrapper whose COUNT
        // includes null entries, followed by one A line per non-null row, for example `<A
        // HREF="..." ... LASTREAD="1"></A>`. parseNovels reads exactly this one-line-per-entry
        // layout back.
        if (readModles != null)
        {
            int size = readModles.size();
            if (size > 0)
            {
                out.write("<NOVEL COUNT=\"" + size + "\">\n");
                for (int i = 0; i < size; i++)
                {
                    BookReadInfo readModel = (BookReadInfo) readModles.get(i);
                    if (readModel != null)
                    {
                        // Values are written unescaped. On import, parseNovels unescapes only the
                        // url and the four next and previous links.
                        out.write("<A HREF=\"" + readModel.url + "\" FILEINSDCARD=\""
                                + readModel.fileInSDCard + "\" PAGEFILENAME=\""
                                + readModel.pageFileName + "\" BOOKNAME=\"" + readModel.bookName
                                + "\" CHAPTERSNAME=\"" + readModel.chaptersName
                                + "\" CURRENTPAGENAME=\"" + readModel.currentPageName
                                + "\" CHAPTERINDEX=\"" + readModel.chapterIndex + "\" PAGEINDEX=\""
                                + readModel.pageIndex + "\" NEXTPAGE=\"" + readModel.nextPage
                                + "\" NEXTCHAPTERS=\"" + readModel.nextChapters
                                + "\" PREVIOUSPAGE=\"" + readModel.previousPage
                                + "\" PREVIOUSCHAPTERS=\"" + readModel.previousChapters
                                + "\" LASTREAD=\"" + readModel.lastRead + "\"></A>\n");
                        readModel = null;
                    }
                }
                out.write("</NOVEL>\n");
            }
        }
    }

    public final String findNextPageUrl(String currentUrl)
    {
        String nextUrl = null;
        // Uses the first row stored for the URL. If its nextPage is null or empty, the next
        // chapter link is used instead. The result is null when no row exists.
        ArrayList result = getModuleByUrl(currentUrl);
        if (result.size() != 0)
        {
            BookReadInfo readModel = (BookReadInfo) result.get(0);
            nextUrl = readModel.getNextPage();
            if (nextUrl == null || "".equals(nextUrl))
            {
                nextUrl = readModel.getNextChapters();
            }
            readModel = null;
        }
        // Only an empty string counts as "no next page", not null. The message goes out once per
        // manager because notifiedNoNext is then cleared.
        if ("".equals(nextUrl) && notifiedNoNext)
        {
            notifiedNoNext = false;
            if (handler != null)
            {
                handler.sendEmptyMessage(5);
            }
        }
        result = null;
        return nextUrl;
    }

    /**
     * 订制和最近阅读在一起处理
     */
    public final ArrayList getAll()
    {
        // Returns every row of the table, with subscriptions and recent reads kept together.
        return db.queryAll("TB_ReadModel", BookReadInfo.class);
    }

    /**
     * 所有最近访问的
     */
    public final ArrayList getAllRecentlyReadBook()
    {
        // Returns one entry for each row currently marked last read that has a non-empty file
        // name, newest id first. updateLastRead keeps this list to one entry per book id.
        return db.queryFull("TB_ReadModel", null, "lastRead=? and pageFileName!=? ",
                new String[] { "1", "" }, "id desc", null, BookReadInfo.class);
    }

    /**
     * 得到SD卡或手机存储路径
     */
    public final String getBooksPath()
    {
        // Chooses the folder from the current SD state, not from a row's fileInSDCard. getFilePath
        // returns the same value.
        return AppState.sdCardAvailable ? FileStorage.booksDir : FileStorage.internalBooksDir;
    }

    /**
     * 按书名查章节
     * 
     * @param bookName
     */
    public final ArrayList getChaptersByBookName(String bookName)
    {
        // Returns all rows stored under this bookName, ordered by their chapterIndex column.
        return db.queryFull("TB_ReadModel", null, "bookName=? ",
                new String[] { bookName }, "chapterIndex asc", null, BookReadInfo.class);
    }

    /**
     * 获得取消模式阅读标记
     * 
     * @return boolean 返回取消模式阅读标记
     */
    public final boolean getClearBookTag()
    {
        return stopClearBook;
    }

    /**
     * 获得数据
     * 
     * @param filePath
     */
    public final String getData(String filePath, BookReadInfo readModel)
    {
        // Chooses the folder like this. If fileInSDCard is empty, the current SD state decides. If
        // it is "true" and the card is present, the external folder is used. If it is "true" and
        // the card is missing, the method shows a toast, clears the task and returns "". Any other
        // value uses the internal folder. Toast is called directly, so this must run on a thread
        // with a Looper.
        FileInputStream fis = null;
        BufferedReader in = null;
        StringBuffer buffer = new StringBuffer();
        String line = null;
        boolean isFailed = false;
        try
        {
            if (readModel.fileInSDCard != null && !"".equals(readModel.fileInSDCard))
            {
                // Boolean.parseBoolean ignores case, so "TRUE" also selects the external folder.
                if (Boolean.parseBoolean(readModel.fileInSDCard) && AppState.sdCardAvailable)
                {// 在SD卡中
                    checkWithinDir(FileStorage.booksDir, filePath);
                    fis = new FileInputStream(FileStorage.ensureFile(FileStorage.booksDir, filePath));
                } else
                {
                    if (Boolean.parseBoolean(readModel.fileInSDCard))
                    {// SD卡不存在。提示错误
                        Toast.makeText(AppState.currentActivity,
                                R.string.read_error_sd_not_exist, Toast.LENGTH_LONG)
                                .show();
                        currentTask.clearPrereadPages();
                        currentTask.clearAppendPages();
                        return "";
                    } else
                    {
                        checkWithinDir(FileStorage.internalBooksDir, filePath);
                        fis = new FileInputStream(FileStorage.ensureFile(
                                FileStorage.internalBooksDir, filePath));
                    }
                }
            } else
            {
                if (AppState.sdCardAvailable)
                {
                    checkWithinDir(FileStorage.booksDir, filePath);
                    fis = new FileInputStream(FileStorage.ensureFile(FileStorage.booksDir,
                            filePath));
                } else
                {
                    checkWithinDir(FileStorage.internalBooksDir, filePath);
                    fis = new FileInputStream(FileStorage.ensureFile(FileStorage.internalBooksDir,
                            filePath));
                }
            }
            in = new BufferedReader(new InputStreamReader(fis));
            while ((line = in.readLine()) != null)
            {
                // readLine drops line breaks, so a file holding "a\nb" comes back as "ab".
                buffer.append(line);
            }
        } catch (FileNotFoundException e)
        {
            e.getMessage();
            BrowserUtils.noOp();
            isFailed = true;
        } catch (IOException e)
        {
            e.getMessage();
            BrowserUtils.noOp();
            isFailed = true;
        } finally
        {
            try
            {
                if (fis != null)
                {
                    fis.close();
                }
                if (in != null)
                {
                    in.close();
                }
            } catch (IOException e)
            {
                e.toString();
                BrowserUtils.noOp();
            }
        }
        // On failure, the caller still gets whatever text was read before the error, which is
        // usually "". Prefetching is stopped through currentTask.
        if (isFailed)
        {
            Toast.makeText(AppState.currentActivity, R.string.read_error_other,
                    Toast.LENGTH_LONG).show();
            currentTask.clearPrereadPages();
            currentTask.clearAppendPages();
        }
        return buffer.toString();
    }

    public final String getFilePath()
    {
        return AppState.sdCardAvailable ? FileStorage.booksDir : FileStorage.internalBooksDir;
    }

    /**
     * 得到数据库中按章节排序处理过的数据中的最末一条
     * 
     * @param chapterDatas
     */
    public final ArrayList getLastPreReadChapter(ArrayList chapterDatas)
    {
        // Takes the list of per-book chapter lists built by getSubList and returns the last
        // element of each, in the same order and size. Example: [[a,b],[],[c]] gives [b,null,c]. A
        // null input returns null.
        if (chapterDatas != null)
        {
            ArrayList result = new ArrayList();
            for (int i = 0; i < chapterDatas.size(); i++)
            {
                ArrayList datas = (ArrayList) chapterDatas.get(i);
                if (datas.size() > 0)
                {
                    Object obj = datas.get(datas.size() - 1);
                    result.add((BaseItem) obj);
                } else
                {
                    result.add(null);
                }
            }
            return result;
        } else
        {
            return null;
        }
    }

    public final BaseItem getModelByURL(String currentUrl)
    {
        // The newest row by id wins when several share the URL. If there are none, the method
        // returns null.
        ArrayList models = db.queryFull("TB_ReadModel", null,
                "url =?", new String[] { currentUrl }, "id desc", null, BookReadInfo.class);
        if (models != null && models.size() > 0)
        {
            BookReadInfo o = (BookReadInfo) models.get(0);
            models = null;
            return o;
        } else
        {
            return null;
        }
    }

    public final ArrayList getModuleByUrl(String url)
    {
        // A null URL gives an empty list instead of a query, so callers can test size() without a
        // null check.
        ArrayList result = null;
        if (url != null)
        {
            String[] strings = new String[1];
            strings[0] = url;
            result = db.queryWhere("TB_ReadModel", "url" + "=?",
                    strings, BookReadInfo.class);
        } else
        {
            result = new ArrayList();
        }
        return result;
    }

    public final ArrayList getPreReadpage(BaseItem o)
    {

        // Looks up the row whose id is one less than this item's id, so "42" finds id 41. The list
        // is empty if that id no longer exists, and o.id must parse as an int.
        return db.queryFull("TB_ReadModel", null, "id =?",
                new String[] { (Integer.parseInt(o.id) - 1) + "" }, "id desc",
                null, BookReadInfo.class);
    }

    /**
     * 得到数据表中总的数据
     * 
     * @return ArrayList
     */
    public final ArrayList getReadModelCount()
    {
        return db.queryAll("TB_ReadModel", BookReadInfo.class);
    }

    /**
     * 得到模块下的数据列表
     * 
     * @param module
     */
    public final ArrayList getSubList(ArrayList module)
    {
        // For each book row, chapterSQL returns rows whose pageIndex equals the lowest pageIndex
        // of some chapter among that book's pages. When it finds none, nextSQL returns the book's
        // last-read rows. Each list is sorted by chapter, and there is one list per input row in
        // input order. An empty input returns null.
        ArrayList result = new ArrayList();
        String chapterSQL = String
                .format(
                        "SELECT * FROM %s where %s  in (SELECT min(%s) FROM %s where %s like ? group by %s)",
                        "TB_ReadModel", "pageIndex", "pageIndex",
                        "TB_ReadModel", "pageFileName", "chapterIndex");
        String nextSQL = String.format("SELECT * FROM %s where %s like ? and %s ='1'",
                "TB_ReadModel", "pageFileName", "lastRead");
        if (module.size() > 0)
        {
            for (int i = 0; i < module.size(); i++)
            {
                BookReadInfo model = (BookReadInfo) module.get(i);
                ArrayList childs = new ArrayList();
                // The row's pageFileName must contain "-", or substring throws.
                String bookName = model.pageFileName.substring(0, model.pageFileName.indexOf("-"));
                childs = db.rawQueryModels(chapterSQL, new String[] { bookName + "-%" }, BookReadInfo.class);
                if (childs == null || childs.size() == 0)
                    childs = db.rawQueryModels(nextSQL, new String[] { bookName + "-%" }, BookReadInfo.class);
                this.sortByChapter(childs);
                result.add(childs);
            }
        } else
        {
            result = null;
        }
        return result;
    }

    public final int getUnAppendPageNum(String pageName)
    {
        int num = 0;
        if (pageName != null && !"".equals(pageName))
        {
            // Counts this book's pages whose lastRead is still NULL. A null or empty name gives 0.
            ArrayList result = db.queryWhere("TB_ReadModel",
                    "lastRead is null and pageFileName like ? ", new String[] { pageName + "%" },
                    BookReadInfo.class);
            if (result != null)
            {
                num = result.size();
            }
        } else
        {
            BrowserUtils.noOp();
        }
        return num;
    }

    /**
     * 获取后台追加是否完成
     */
    public final boolean isAppendComplete()
    {
        // No task at all also counts as complete.
        if (this.currentTask == null || this.currentTask.appendPages.intValue() == 0)
        {
            return true;
        } else
        {
            return false;
        }
    }

    public final void onNetError()
    {
    }

    public final void onTimeOut()
    {
    }

    /**
     * 导入书签，多个一起导入
     * 
     * @param out
     * @throws IOException
     */
    public final void parseNovels(BufferedReader out) throws IOException
    {
        // Collects one BookReadInfo per A line until the closing NOVEL tag. Then it drops entries
        // whose url already exists in the table and inserts the rest in one batch. If the stream
        // ends before that tag, nothing is stored.
        BookReadInfo readBook;
        String line;
        ArrayList models = new ArrayList();
        // 解析XML标签
        while ((line = out.readLine()) != null)
        {
            boolean exist = false;
            if (line.indexOf("</NOVEL>") >= 0)
            {
                // 解析完毕
                ArrayList readBooks = db.queryAll("TB_ReadModel",
                        BookReadInfo.class);
                ArrayList filterModels = new ArrayList();
                // 书签去重
                for (int m = 0; m < models.size(); m++)
                {
                    BookReadInfo model = (BookReadInfo) models.get(m);
                    for (int n = 0; n < readBooks.size(); n++)
                    {// 循环该用户所有阅读过的书
                        // Imported entries are checked only against rows already stored, not
                        // against each other.
                        if (((BookReadInfo) readBooks.get(n)).url.equals(model.url))
                        {
                            exist = true;
                            break;
                        }
                    }
                    if (!exist)
                    {
                        // 书签并没有收藏，加入filterModels
                        filterModels.add(model);
                    }
                    // 准备检查下一本书签
                    exist = false;
                }
                if (filterModels.size() > 0)
                {
                    db.insertAll("TB_ReadModel", filterModels);
                    // Set only when at least one new bookmark was inserted.
                    AppState.isHomeNavRebuildPending = true;
                }
                return;
            }
            // 解析标签
            if (line.indexOf("<A ") >= 0)
            {
                readBook = new BookReadInfo();

                // Each value is cut from just after NAME=" up to the next quote. The added offset
                // is the length of that marker, for example 6 for HREF=". Every attribute has to
                // be on the same line.
                readBook.url = BrowserUtils.unescapeHtml(line.substring(line
                        .indexOf("HREF=\"") + 6, line.indexOf("\"", line.indexOf("HREF=\"") + 6)));
                readBook.fileInSDCard = line.substring(
                        line.indexOf("FILEINSDCARD=\"") + 14,
                        line.indexOf("\"", line.indexOf("FILEINSDCARD=\"") + 14));
                readBook.pageFileName = line.substring(line.indexOf("PAGEFILENAME=\"") + 14, line
                        .indexOf("\"", line.indexOf("PAGEFILENAME=\"") + 14));
                readBook.bookName = line.substring(line.indexOf("BOOKNAME=\"") + 10, line
                        .indexOf("\"", line.indexOf("BOOKNAME=\"") + 10));
                readBook.chaptersName = line.substring(line.indexOf("CHAPTERSNAME=\"") + 14,
                        line.indexOf("\"", line.indexOf("CHAPTERSNAME=\"") + 14));
                readBook.currentPageName = line.substring(
                        line.indexOf("CURRENTPAGENAME=\"") + 17,
                        line.indexOf("\"", line.indexOf("CURRENTPAGENAME=\"") + 17));
                readBook.chapterIndex = line.substring(line.indexOf("CHAPTERINDEX=\"") + 14, line
                        .indexOf("\"", line.indexOf("CHAPTERINDEX=\"") + 14));
                readBook.pageIndex = line.substring(line.indexOf("PAGEINDEX=\"") + 11, line
                        .indexOf("\"", line.indexOf("PAGEINDEX=\"") + 11));
                readBook.nextPage = BrowserUtils.unescapeHtml(line.substring(line
                        .indexOf("NEXTPAGE=\"") + 10, line.indexOf("\"", line
                        .indexOf("NEXTPAGE=\"") + 10)));
                readBook.nextChapters = BrowserUtils.unescapeHtml(line.substring(line
                        .indexOf("NEXTCHAPTERS=\"") + 14, line.indexOf("\"", line
                        .indexOf("NEXTCHAPTERS=\"") + 14)));
                readBook.previousPage = BrowserUtils.unescapeHtml(line.substring(line
                        .indexOf("PREVIOUSPAGE=\"") + 14, line.indexOf("\"", line
                        .indexOf("PREVIOUSPAGE=\"") + 14)));
                readBook.previousChapters = BrowserUtils.unescapeHtml(line.substring(line
                        .indexOf("PREVIOUSCHAPTERS=\"") + 18, line.indexOf("\"", line
                        .indexOf("PREVIOUSCHAPTERS=\"") + 18)));
                // lastRead keeps whatever was exported, so imported rows marked "1" count as last
                // read right away.
                readBook.lastRead = line
                        .substring(line.indexOf("LASTREAD=\"") + 10, line.indexOf("\"", line
                                .indexOf("LASTREAD=\"") + 10));
                models.add(readBook);
                readBook = null;
            }
        }
    }

    public final void resetAppendPages()
    {
        if (currentTask != null)
        {
            // Leaves currentTask in place. isAppendComplete depends on its appendPages afterwards.
            currentTask.clearAppendPages();
        }
    }

    public final void setClearBookTag(boolean tag)
    {
        // True makes the delete loops stop. The flag stays set until this is called again.
        stopClearBook = tag;
    }

    /**
     * Keeps at most one last-read row per book id. Every other row of the same book marked "1" is
     * set to "0", and then this row is set to "1". Example: with 123-0001-0001 marked, reading
     * 123-0001-0002 unmarks the first one. The argument must be a BookReadInfo.
     */
    public final void updateLastRead(BaseItem readModel)
    {
        if (readModel != null)
        {
            String pageFileName = ((BookReadInfo) readModel).pageFileName;
            if (pageFileName != null)
            {
                int index = pageFileName.indexOf("-");
                if (index >= 0)
                {
                    String modelBookId = pageFileName.substring(0, index);
                    BrowserUtils.noOp();
                    ArrayList modles = getAllRecentlyReadBook();
                    int modelSize = modles.size();
                    for (int i = 0; i < modelSize; i++)
                    {
                        BookReadInfo model = (BookReadInfo) modles.get(i);
                        if (model != null && readModel != null && model.pageFileName != null
                                && ((BookReadInfo) readModel).pageFileName != null)
                        {
                            int firstIndexOf = model.pageFileName.indexOf("-");
                            if (firstIndexOf >= 0)
                            {
                                String bookId = model.pageFileName.substring(0, firstIndexOf);
                                if ("1".equals(model.lastRead)
                                        && bookId.trim().equals(modelBookId.trim()))
                                {
                                    model.lastRead = "0";
                                    db.updateById("TB_ReadModel", model);
                                }
                            }

                        }
                        model = null;
                    }
                    ((BookReadInfo) readModel).lastRead = "1";
                    db.updateById("TB_ReadModel", readModel);
                }
            }
        }

    }

    /**
     * 刷新界面
     */
    public final void updateScreen()
    {
        // Matches the exact class, unlike the instanceof checks elsewhere. currentActivity must
        // not be null here.
        if (AppState.currentActivity.getClass() == ReadModelActivity.class)
        {
            ReadModelActivity activity = null;
            activity = (ReadModelActivity)AppState.currentActivity;
            activity.requestReload();
            activity = null;
        }

    }

    /**
     * 写入SD卡文件
     * 
     * @param content
     * @param filePath
     * @param model
     * @return
     */

    public final boolean write(String content, String filePath, BookReadInfo model)
    {
        // Picks the folder from the current SD state and records the choice in model.fileInSDCard,
        // which getData and booksDirOf read later. The flag changes only in memory, so the caller
        // must save the row. Content is encoded with the platform default charset, and null
        // content counts as a failure.
        RandomAccessFile sdFile = null;
        boolean isSuccess = true;
        try
        {
            if (AppState.sdCardAvailable)
            {
                sdFile = new RandomAccessFile(FileStorage.ensureFileOrThrow(FileStorage.booksDir,
                        filePath), "rw");
                model.fileInSDCard = "true";
            } else
            {
                sdFile = new RandomAccessFile(FileStorage.ensureFileOrThrow(
                        FileStorage.internalBooksDir, filePath), "rw");
                model.fileInSDCard = "false";
            }
            if (content == null
                    || FileStorage.appendBytes(sdFile, content.getBytes()) == -1)
            {
                // 无内容或写入失败
                isSuccess = false;
            }

        } catch (FileNotFoundException e)
        {
            e.getMessage();
            isSuccess = false;
            BrowserUtils.noOp();
        } catch (BrowserNotice e)
        {
            e.getMessage();
            isSuccess = false;
            BrowserUtils.noOp();
        } catch (BrowserException e)
        {
            e.getMessage();
            isSuccess = false;
            BrowserUtils.noOp();
        } catch (IOException e)
        {
            isSuccess = false;
            e.getMessage();
            BrowserUtils.noOp();
        }
        if (!isSuccess)
        {
            // This may run on a request thread, so the toast is posted to the main looper.
            final int messageId = AppState.sdCardAvailable ? R.string.write_error_sd_broken
                    : R.string.write_error_other;
            new Handler(Looper.getMainLooper()).post(new Runnable()
            {
                public void run()
                {
                    Toast.makeText(AppState.currentActivity.getApplicationContext(),
                            messageId, Toast.LENGTH_LONG).show();
                }
            });
            // A failed write stops prefetching, which needs currentTask to be set.
            currentTask.clearPrereadPages();
            currentTask.clearAppendPages();
        }
        // The file is closed on both success and failure. A close error does not change the
        // returned result.
        if (sdFile != null)
        {
            try
            {
                sdFile.close();
            } catch (IOException e)
            {
                BrowserUtils.noOp();
            }
        }
        sdFile = null;
        return isSuccess;
    }
}
