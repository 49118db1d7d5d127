/*
 * Lazily created singleton that holds the app center grid's ShortcutItem list. getCount loads the
 * list from SuggestManager's "appcenter_key" cache on first use. addItem, updateItem and
 * deleteItem keep the fixed trailing cell last, and layoutGrid writes each item's row and column
 * into x and y. Icons are fetched through AsyncImageLoader or decoded from drawables and files,
 * then rounded. Clicks and deletions are merged into pendingItems as ClientInfo records, an
 * AnalyticsRequest is sent once page views reach five, and reportAll rewrites TB_AppCenter.
 */
package com.belrerio.android.browser.manager;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.widget.ImageView;

import com.belrerio.android.browser.R;
import com.belrerio.android.browser.appcontext.AppState;
import com.belrerio.android.browser.manager.endpoints.ConfigManager;
import com.belrerio.android.browser.module.BaseItem;
import com.belrerio.android.browser.module.ClientInfo;
import com.belrerio.android.browser.module.ShortcutItem;
import com.belrerio.android.browser.service.database.SiteDataStore;
import com.belrerio.android.browser.service.request.AnalyticsRequest;
import com.belrerio.android.browser.service.storage.FileStorage;
import com.belrerio.android.browser.service.suggest.SuggestManager;
import com.belrerio.android.browser.ui.home.homeapp.AppCenterAdapter;
import com.belrerio.android.browser.util.AsyncImageLoader;
import com.belrerio.android.browser.util.BrowserUtils;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * @brief 应用中心管理器
 * @details 本类管理应用中心的实现数据，是单例模式，调用者通过单例模式获得实例
 * @class AppCenterManager
 */
public final class AppCenterManager {

    /**
     * Cached icons are stored here as aId plus ".png"; loadIconInto writes them and deleteItem
     * removes them.
     */
    static String              iconDirPath  = "/data/data/com.belrerio.android.browser/app_appCenIcon/";

    /**
     * Created on the first loadIcon call and reused afterwards.
     */
    private AsyncImageLoader   loader       = null;

    /**
     * Stays null until initItems runs. getCount triggers that load, so every accessor sees a
     * loaded list; its last element is the trailing cell that addItem keeps at the end.
     */
    private ArrayList          items;

    /**
     * Created on the first report in countClick and reused for later sends.
     */
    AnalyticsRequest statsReporter = null;

    /**
     * ClientInfo records built by recordItem. Matching entries are merged rather than added twice,
     * and reset empties the list.
     */
    private List               pendingItems = new ArrayList();

    /** 当前上下文对象 */
    private Context            context;

    /** 应用中心适配器监听器 */
    AppCenterAdapter   listener;

    /**
     * Selects 7 grid columns in layoutGrid instead of 4.
     */
    private boolean            wideLayout   = false;

    /** 当前应用中心是否数据读取完毕 */
    private boolean            finished     = false;

    /**
     * Counts clicks and deletions. countClick seeds it once from the stored item counts and sends
     * a report at 5 or more.
     */
    private int                pageViewCount      = 0;

    /**
     * Set on the first counted click so the seeding from item counts happens only once; reset does
     * not clear it.
     */
    private boolean            countReported = false;

    /**
     * Raised by countAppCenterView, read by getAppCenterCount and zeroed by reset.
     */
    private int                appCenterCount = 0;

    /** 应用中心管理器对象 */
    private static AppCenterManager instance;

    /** 用户数据存取操作管理器对象 */
    private static SuggestManager store;

    /**
     * Corner radius that loadIconInto passes to roundedCorners.
     */
    static float               cornerRadius = 10;

    /**
     * 创建圆角效果以及背景颜色
     * 
     * @param bitmapSource
     * @param cornerSize
     *            弧度
     * @return
     */
    public static Bitmap roundedCorners(final Bitmap bitmapSource, final float cornerSize) {

        // Stays the input bitmap unless it is rescaled below.
        Bitmap sourceBitmap = bitmapSource;

        // Rescaling happens only when both sides differ from 90. A 180x45 bitmap scales by 0.5 and
        // 2.0 to 90x90, but a 90x120 one is left as is because its width is already 90.
        if (90 != bitmapSource.getWidth() && 90 != bitmapSource.getHeight()) {
            // 得到图片的宽，高         
            final int width = bitmapSource.getWidth();
            final int height = bitmapSource.getHeight();
            final int newWidth = 90;
            final int newHeight = 90;

            // 计算缩放比例         
            final float scaleWidth = ((float)newWidth) / width;
            final float scaleHeight = ((float)newHeight) / height;
            // 取得想要缩放的matrix参数         
            final Matrix matrix = new Matrix();
            matrix.postScale(scaleWidth, scaleHeight);
            // 得到新的图片         
            sourceBitmap = Bitmap.createBitmap(bitmapSource, 0, 0, width, height, matrix, true);
        }

        // The output starts fully transparent and has the same size as the possibly rescaled
        // source.
        final Bitmap output = Bitmap.createBitmap(sourceBitmap.getWidth(), sourceBitmap.getHeight(),
                android.graphics.Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(output);

        final Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, sourceBitmap.getWidth(), sourceBitmap.getHeight());
        final RectF rectF = new RectF(rect);

        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(0xff424242);

        // The opaque rounded rectangle acts as a mask. With SRC_IN the source pixels are kept only
        // where the mask is drawn, so the corners stay transparent and the grey colour never
        // shows.
        canvas.drawRoundRect(rectF, cornerSize, cornerSize, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(sourceBitmap, rect, rect, paint);
        return output;
    }

    /**
     * @brief 获取应用中心单例管理器实例
     * @param 无
     * @return instance 应用中心管理器实例
     */
    public static AppCenterManager getInstance() {
        // Created on the first call; every later call returns the same instance.
        if (instance == null) {
            instance = new AppCenterManager();
        }
        return instance;
    }

    /**
     * 加载图标并存储到本地
     * @param pos
     * @param url
     * @param sourceId
     */
    private void loadIcon(final int pos, final String url, final String sourceId) {

        if (null == loader) {
            loader = new AsyncImageLoader();
        }

        // Calls with a null or empty URL or id load nothing. LogoSaveCallback is given this
        // manager, the id and the grid position.
        if (null != url && null != sourceId && !"".equals(url) && !"".equals(sourceId))
            loader.loadDrawable(url, new LogoSaveCallback(this, sourceId, pos));
    }

    /**
     * @brief 记录以进行各种数据合并
     * @param 无
     * @return 无
     */
    private void recordItem(final ShortcutItem item) {

        // Maps the item onto ClientInfo: aId to userId, title to packageName, grid row and column
        // to version and channel, stat to token and count to type.
        final ClientInfo info = new ClientInfo();

        info.setUserId(item.aId);
        info.setPackageName(item.title);
        info.setVersion(item.x);
        info.setChannel(item.y);
        info.setToken(item.getStat());
        // count must be numeric, otherwise parseInt throws; callers set it to "1" just before
        // calling.
        info.setType(Integer.parseInt(item.count));

        // Matching uses ClientInfo's equals. A match only has its type raised by one, so clicking
        // the same item twice leaves one entry with type 2.
        if (pendingItems.contains(info)) {
            int pos = -1;
            try {
                pos = pendingItems.indexOf(info);
                final ClientInfo exitInfo = (ClientInfo)pendingItems.get(pos);
                // Any exception thrown while updating the existing entry is swallowed, and that
                // entry keeps its old type.
                exitInfo.setType(exitInfo.getType() + 1);

                final String logi = "长度为=== " + exitInfo.getType();
                BrowserUtils.noOp();
                pendingItems.set(pos, exitInfo);

            } catch (final Exception e) {
                BrowserUtils.noOp();
            }
        } else {
            pendingItems.add(info);
        }
    }

    /**
     * @brief 是否需要排除的位置
     * @param 位置值
     * @return 无
     */
    public static boolean isSpecialId(final String id) {
        // Reserved grid ids for non-app cells. countClick ignores them, and joinIds skips the same
        // set.
        return ("-1".equals(id) || "-2".equals(id) || "-3".equals(id) || "-4".equals(id) || "-5".equals(id)
                || "-10".equals(id));
    }

    /**
     * @brief 在指定位置删除项目
     * @param 指定位置的索引值
     * @return 无
     */
    private void removeAt(final int position) {
        // Positions outside 0 to count minus one are ignored.
        if (position >= 0 && position <= (getCount() - 1)) {
            items.remove(position);
        }
    }

    /**
     * @brief 获取指定位置的资源
     * @param 指定位置的索引值
     * @return 无
     */
    public final ShortcutItem getItem(final int position) {
        // Returns null outside the valid range, so callers that dereference the result need an
        // in-range position.
        return ((position >= 0 && position <= (getCount() - 1)) ? (ShortcutItem)items.get(position) : null);
    }

    /**
     * @brief 获取指定位置的图标
     * @param 指定位置的索引值
     * @param 当前控件ImageView
     * @return 无
     */
    public final void loadIconInto(final int position, final ImageView view) {
        // position must be in range, and setContext must have been called; both are needed for the
        // lookups below.
        final String itemAid = getItem(position).aId;
        final String drawablePath = getItem(position).logopath;
        // Items with aId -1 show no icon: a reused cell drops the image it had.
        if (!"-1".equals(itemAid)) {

            // A bitmap already held by the item is shown as is, with no disk or resource access.
            final Bitmap bitmap = getItem(position).getBitmap();
            if (null != bitmap) {
                view.setImageBitmap(bitmap);
            } else {
                BrowserUtils.noOp();
                BrowserUtils.noOp();
                BrowserUtils.noOp();

                if (!"-1".equals(itemAid)) {
                    final ShortcutItem itemResult = getItem(position);
                    // logopath is first tried as a drawable name in this package; getIdentifier
                    // returns 0 when no such drawable exists.
                    final int drawableResId = context.getApplicationContext().getResources()
                            .getIdentifier(drawablePath, "drawable", context.getApplicationContext().getPackageName());

                    // logopath is switched to the cache file path, which the save below writes and
                    // deleteItem later deletes.
                    itemResult.logopath = iconDirPath + itemAid + ".png";

                    Bitmap bitmapResult = null;

                    // A bundled drawable is decoded and also saved as a PNG in the icon folder.
                    if (0 != drawableResId) {
                        bitmapResult = BrowserUtils.decodeRawBitmap(context, drawableResId);

                        // 存储本地数据
                        FileOutputStream fos = null;

                        try {
                            FileStorage.ensureFile(iconDirPath, "");
                            fos = new FileOutputStream(iconDirPath + itemAid + ".png");
                            // For PNG the quality value is ignored by Android, so the copy is
                            // saved lossless.
                            bitmapResult.compress(Bitmap.CompressFormat.PNG, 1, fos);
                        } catch (final FileNotFoundException e1) {
                            e1.printStackTrace();
                        }

                        // The stream is flushed and closed only if it was opened; a
                        // FileNotFoundException leaves it null.
                        if (fos != null) {
                            try {
                                fos.flush();
                                fos.close();
                            } catch (final IOException e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        // Without a matching drawable, the old logopath is read as a file path;
                        // decodeFile returns null if it is missing or unreadable.
                        bitmapResult = BitmapFactory.decodeFile(drawablePath);
                    }

                    // A failed decode stores a null bitmap, so the next call tries the same lookup
                    // again.
                    if (bitmapResult == null) {
                        itemResult.setBitmap(null);
                        setItem(position, itemResult);
                    } else {
                        // Each new icon is rounded with the class radius before it is stored on
                        // the item.
                        final Bitmap rounedImg = roundedCorners(bitmapResult, AppCenterManager.cornerRadius);
                        itemResult.setBitmap(rounedImg);
                        setItem(position, itemResult);
                    }

                }
                
                // Whatever was stored is shown; if nothing decoded, the black placeholder drawable
                // is shown but not kept on the item.
                final Bitmap bitmapResult = getItem(position).getBitmap();
                if (null != bitmapResult)
                    view.setImageBitmap(bitmapResult);
                else {
                    // The placeholder is decoded again on every call that reaches this branch.
                    view.setImageBitmap(BrowserUtils.decodeRawBitmap(context, R.drawable.appcenter_icons_black));
                }
            }
        } else {
            view.setImageDrawable(null);
        }
    }

    /**
     * @brief 填充指定条目信息
     * @param 指定位置的索引值
     * @return 无
     */
    public final void setItem(final int position, final BaseItem item) {
        // Out-of-range positions are ignored, as in removeAt.
        if (position >= 0 && position <= (getCount() - 1)) {
            items.set(position, item);
        }
    }

    /**
     * @brief 设置当前上下文对象
     * @param 当前应用中心上下文对象实例
     * @return 无
     */
    public final void setContext(final Context context) {
        // loadIconInto resolves drawables and decodes resources through this context, so this must
        // run first.
        this.context = context;
        // The icon cache is the app's own app_appCenIcon folder (/data/data/<package>/ on a device).
        iconDirPath = context.getDir("appCenIcon", Context.MODE_PRIVATE).getAbsolutePath() + "/";
    }

    /**
     * deleteItem calls notifyDataSetChanged on this adapter, so it must be set before any
     * deletion.
     */
    public final void setListener(final AppCenterAdapter adapter) {
        listener = adapter;
    }

    public final void addItem(final String aId, final String title, final String iconUrl, final String link,
            final String srcId) {

        // A call with any empty argument adds nothing.
        if ("".equals(aId) || "".equals(title) || "".equals(iconUrl) || "".equals(link) || "".equals(srcId)) {
            return;
        }

        // An aId already present makes the call a no-op, so duplicates never enter the grid.
        for (int i = 0; i < getCount(); i++) {
            if (aId.equals(getItem(i).aId)) {
                return;
            }
        }

        // The trailing cell is saved, removed, and appended again after the new item, so [A, B,
        // Add] becomes [A, B, New, Add].
        final ShortcutItem itemLast = getItem(getCount() - 1);

        final ShortcutItem itemResult = new ShortcutItem();
        itemResult.aId = aId;
        // Relative icon paths are prefixed with ConfigManager's pRoot, as updateItem does too.
        itemResult.iconUrl = ConfigManager.getInstance().pRoot + iconUrl;
        itemResult.linkUrl = link;
        // Starts with the placeholder drawable name, which loadIconInto resolves until an icon is
        // stored.
        itemResult.logopath = "appcenter_icons_black";
        itemResult.title = title;
        itemResult.count = "0";
        itemResult.timestamp = "0";
        itemResult.style = "webapp";
        itemResult.setBitmap(null);

        removeAt(getCount() - 1);

        items.add(itemResult);

        // At this point getCount() minus one is the new item's index, because the trailing cell
        // has not been re-added yet.
        loadIcon(getCount() - 1, itemResult.iconUrl, itemResult.aId);

        items.add(itemLast);

        // Row and column values are recomputed because every item after the insert point has
        // moved.
        layoutGrid();

        AppState.isFindBarVisible = true;

    }

    public final void updateItem(final String aId, final String iconUrl, final String link, final String info,
            final String title, final String timeStamp) {

        // Only the first item with this aId is changed and its icon reloaded; with no match
        // nothing happens.
        for (int i = 0; i < getCount(); i++) {
            final ShortcutItem itemResult = getItem(i);
            if (!aId.equals(itemResult.aId)) {
                continue;
            }
            itemResult.iconUrl = ConfigManager.getInstance().pRoot + iconUrl;
            itemResult.updateInfo = info;
            itemResult.title = title;
            itemResult.linkUrl = link;
            itemResult.timestamp = timeStamp;

            // The item object was changed in place; this stores the same object back.
            setItem(i, itemResult);
            loadIcon(i, itemResult.iconUrl, itemResult.aId);
            break;
        }
    }

    public final void setWideLayout(final boolean flag) {
        wideLayout = flag;
    }

    /**
     * @brief 检测aId是否为新的应用中心资源
     * @param 当前资源ID
     * @return 如果为新的资源返回true
     */
    public final boolean isNewId(final String aId) {

        // Linear scan over all cells, including the trailing one.
        for (int i = 0; i < getCount(); i++) {
            if (aId.equals(getItem(i).aId)) {
                return false;
            }
        }
        return true;
    }

    /**
     * @brief 获取指定位置的资源地址
     * @param 位置的索引值
     * @return 资源的存储地址
     */
    public final String getLinkUrl(final int position) {
        // Returns an empty string for positions outside the list.
        return ((position >= 0 && position <= (getCount() - 1)) ? getItem(position).linkUrl : "");
    }

    /**
     * @brief 初始化应用中心的数据
     * @param 无
     * @return 无
     */
    public final void initItems() {
        // Runs once. After that, items is non-null and later calls do nothing.
        if (items == null) {
            store = SuggestManager.getInstance();
            items = store.getCachedList("appcenter_key");

            // The cached list must be non-empty, otherwise getItem returns null here; with one
            // item, first and last are the same object.
            final ShortcutItem itemFirst = getItem(0);
            final ShortcutItem itemLast = getItem(getCount() - 1);

            // The first and last cells both open the app center link from ConfigManager.
            itemFirst.linkUrl = ConfigManager.getInstance().appCenterLinkUrl;
            setItem(0, itemFirst);
            itemLast.linkUrl = ConfigManager.getInstance().appCenterLinkUrl;
            setItem(getCount() - 1, itemLast);
        }
    }

    /**
     * @brief 获取所有的应用程序Id
     * @param 无
     * @return 合并后的String String类型的所有应用程序Id
     */
    public final String joinIds() {
        final StringBuffer buffer = new StringBuffer();
        int index = 0;
        // The loop stops before the trailing cell and skips the reserved ids. For aIds 12, -1, 7,
        // 30 the result is "12,7".
        for (int i = 0; i < getCount() - 1; i++) {
            final String str = getItem(i).aId;
            if (!"-1".equals(str) && !"-2".equals(str) && !"-3".equals(str) && !"-4".equals(str) && !"-5".equals(str)
                    && !"-10".equals(str)) {
                if (index == 0) {
                    buffer.append(str);
                } else {
                    buffer.append(",");
                    buffer.append(str);
                }
                index += 1;
            }
        }
        return buffer.toString();
    }

    /**
     * @brief 统计每个资源的页面点击量
     * @param 无
     * @return 无
     */
    public final void countClick(final int position) {
        // Out-of-range positions and reserved ids are not counted.
        if (position >= 0 && position <= (getCount() - 1)) {
            if (isSpecialId(getItem(position).aId)) {
                BrowserUtils.noOp();
            } else {

                // The first counted click adds every positive stored count to pageViewCount.
                if (!countReported) {
                    countReported = true;

                    for (int i = 0; i < getCount(); i++) {
                        // Every count must be numeric, otherwise parseInt throws here.
                        final int count = Integer.parseInt(getItem(i).count);
                        if (count > 0) {
                            pageViewCount += count;
                        }
                    }
                    pageViewCount = pageViewCount;

                    final String log = "mCountPV = " + Integer.toString(pageViewCount);
                    BrowserUtils.noOp();
                }

                final ShortcutItem itemResult = getItem(position);

                BrowserUtils.noOp();

                // Stat "0" with count "1" marks a click record, where deleteItem uses stat "-1".
                itemResult.setStat("0");
                itemResult.count = "1";

                // Recorded before setItem, with the item's current grid row and column.
                recordItem(itemResult);

                setItem(position, itemResult);

                pageViewCount += 1;

                final String log1 = "mCountPV++ = " + Integer.toString(pageViewCount);
                BrowserUtils.noOp();

                // Once the total reaches 5, every later click sends a report until reset zeroes
                // the counter. Seeding 3 from stored counts makes the first click 4 and the second
                // click send.
                if (pageViewCount >= 5) {
                    if (statsReporter == null) {
                        statsReporter = new AnalyticsRequest();
                    }
                    statsReporter.send();

                    BrowserUtils.noOp();
                }
            }
        }
    }

    /**
     * @brief 获取指定位置的资源ID
     * @param 显示列索引值
     * @return 资源ID，未得到有效数据返回空
     */
    public final String getId(final int index) {
        return ((index >= 0 && index <= (getCount() - 1)) ? getItem(index).aId : "");
    }

    /**
     * @brief 将应用中心数据重新写入数据库
     * @param 无
     * @return 无
     */
    public final void reportAll() {
        // Does nothing until the list has been loaded.
        if (items != null) {
            // All rows are deleted first, so the table ends up holding exactly the current list in
            // its current order.
            SiteDataStore.getInstance().delete("TB_AppCenter", (String) null, (String[]) null);
            for (int i = 0; i < getCount(); i++) {
                final ShortcutItem itemResult = getItem(i);
                // Each row gets its list index as id, and updateInfo is written as the text
                // "null".
                itemResult.updateInfo = "null";
                itemResult.id = Integer.toString(i);
                SiteDataStore.getInstance().insert("TB_AppCenter", itemResult);
            }
        }
    }

    /**
     * @brief 标识应用中心结束
     * @param 无
     * @return 无
     */
    public final void markFinished() {
        finished = true;
    }

    /**
     * @brief 判断指定位置是否可点击
     * @param 显示列
     * @return 可点击返回true
     */
    public final boolean isClickable(final int position) {
        // The trailing cell is never clickable.
        if (position == getCount() - 1) {
            return false;
        }

        // Reserved ids -2 to -5 are not clickable, while -1 and -10 still are.
        final String itemId = getItem(position).aId;
        return (!"-5".equals(itemId) && !"-2".equals(itemId) && !"-3".equals(itemId) && !"-4".equals(itemId));
    }

    /**
     * @brief 删除资源项
     * @param 显示列索引值
     * @return 无
     */
    public final void deleteItem(final int position) {

        // position must be in range; the item is read before removal so it can still be recorded
        // and freed.
        final ShortcutItem itemResult = getItem(position);
        itemResult.setStat("-1");
        itemResult.count = "1";

        BrowserUtils.noOp();
        recordItem(itemResult);
        // A deletion adds to pageViewCount but does not trigger the report that countClick sends.
        pageViewCount += 1;

        // Remaining items are laid out again so their row and column match their new indices.
        removeAt(position);
        layoutGrid();

        // The bitmap is recycled and the cached file deleted only when the item holds a live
        // bitmap.
        if (null != itemResult.getBitmap() && !itemResult.getBitmap().isRecycled()) {
            itemResult.getBitmap().recycle();
            itemResult.setBitmap(null);
            FileStorage.deleteRecursively(itemResult.logopath);
        }

        // The adapter is told after the list and files are updated.
        listener.notifyDataSetChanged();
    }

    /**
     * @brief 应用程序资源是否已加载完毕
     * @param 无
     * @return true或false
     */
    public final boolean isFinished() {
        return finished;
    }

    /**
     * @brief 获取当前应用中心资源数
     * @param 无
     * @return 当前应用中心资源数
     */
    public final int getCount() {
        // Every read goes through here, so the first read loads the list from the cache.
        if (items == null) {
            initItems();
        }
        return items.size();
    }

    /**
     * @brief 布局单元格式
     * @param 无
     * @return 无
     */
    public final void layoutGrid() {
        // Row count is rounded up: 10 items in 4 columns make 3 rows, and item 9 lands at row 2,
        // column 1.
        final int column = wideLayout ? 7 : 4;
        int rowCount = getCount() % column == 0 ? getCount() / column : getCount() / column + 1;

        for (int row = 0, index = 0; row < rowCount; row++) {
            for (int col = 0; col < column; col++, index++) {
                if (index < getCount()) {
                    final ShortcutItem itemResult = getItem(index);
                    // Row and column are stored as strings on the item; recordItem later copies
                    // them into ClientInfo.
                    itemResult.x = Integer.toString(row);
                    itemResult.y = Integer.toString(col);
                    setItem(index, itemResult);
                }

            }
        }
    }

    /**
     * @brief 重置app中心
     * @param 无
     * @return 无
     */
    public final void reset() {
        // Clears the stored counts and all counters except countReported, and leaves finished as
        // it is.
        for (int i = 0; i < getCount(); i++) {
            final ShortcutItem itemResult = getItem(i);
            itemResult.count = "0";
            setItem(i, itemResult);
        }
        appCenterCount = 0;
        pageViewCount = 0;
        pendingItems.clear();

    }

    /**
     * @brief 统计应用中心访问次数
     * @param 无
     * @return 无
     */
    public final void countAppCenterView() {
        appCenterCount += 1;

        final String log2 = "mAppCenterCount++ = " + Integer.toString(appCenterCount);
        BrowserUtils.noOp();
    }

    public final int getAppCenterCount() {
        final String log = "getAppCenterPV = " + Integer.toString(appCenterCount);
        BrowserUtils.noOp();
        return appCenterCount;
    }

    /**
     * Returns the list that recordItem fills and reset clears, not a snapshot.
     */
    public final List getPendingItems() {
        return pendingItems;
    }

}
