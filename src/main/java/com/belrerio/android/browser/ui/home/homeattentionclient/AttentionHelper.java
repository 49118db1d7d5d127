/*
 * Static helpers for the attention feature: they hold shared settings and counters, fetch and
 * store images, read screen and network state, and move followed columns and favourites between
 * the database and a line-based text format. The export and import methods come in pairs.
 * writeColumns and writeFavorites emit an opening tag with COUNT, then one ITEM line per row, then
 * a closing tag on its own line. readColumns and readFavorites scan line by line up to that
 * closing tag and pick each attribute by searching for its marker. Page views collect in pvStats
 * and emptyCount and go to AttentionReporter whenever their combined count reaches a positive
 * multiple of five. Deleted column ids round-trip through SharedPreferences as a string joined
 * with '|'.
 */
package com.belrerio.android.browser.ui.home.homeattentionclient;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.belrerio.android.browser.R;
import com.belrerio.android.browser.appcontext.AppState;
import com.belrerio.android.browser.manager.SettingManager;
import com.belrerio.android.browser.service.database.SiteDataStore;
import com.belrerio.android.browser.util.BrowserUtils;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * 关注辅助类
 */
public final class AttentionHelper {

	/**
	 * 点击量统计
	 */
	public static CountingHashMap pvStats;
	/**
	 * 缓冲栏目id和咨询id是空记录
	 */
	public static long emptyCount;
	/**
	 * 关注插件中一页加载的最大资讯数
	 */
	public static int maxItems = 40;
	/**
	 * 加载完一页是否自动开始加载下一页
	 */
	public static boolean autoLoad = true;
	/**
	 * 关注插件总开关
	 */
	public static boolean enabled = true;
	public static String mediumImageSuffix = "_m480.jpg";
	public static String smallImageSuffix = "_480.jpg";
	public static String imageSuffix = ".jpg";
	/**
	 * 关注删除栏目
	 */
	public static Set deletedColumns = new HashSet();
	/**
	 * 布局文件layouts[0]为默认layout
	 */
	public static final Integer[] pictureLayouts = new Integer[] { R.layout.home_attention_list_picture_first, //
			R.layout.home_attention_list_picture_second, //
			R.layout.home_attention_list_picture_third, //
			R.layout.home_attention_list_picture_fourth };

	/**
	 * Holds a single landscape layout. Going by the pictureLayouts rule, index 0 is the one used
	 * by default.
	 */
	public static final Integer[] pictureLandLayouts = new Integer[] { R.layout.home_attention_list_picture_first_land };

	public static final Integer[] mediaLandLayouts = new Integer[] { R.layout.home_attention_list_media_first_land };

	public static final Integer[] listLayouts = new Integer[] { R.layout.home_attention_list_first, //
			R.layout.home_attention_list_second, //
			R.layout.home_attention_list_third };

	public static final Integer[] listLandLayouts = new Integer[] { R.layout.home_attention_list_first_land };

	public static final Integer[] collectLayouts = new Integer[] { R.layout.home_attention_collect_list };

	/**
	 * Whether the photo is zoomed in (scale above 1).
	 */
	public static boolean imageZoomed = false;

	public static int readPosition = 0;

	public static boolean hasChanged = false;

	/**
	 * isNetworkConnected overwrites this on every call; isWifiConnected uses its own local
	 * instead.
	 */
	private static ConnectivityManager connectivityManager = null;
	// 关注插件数据目录
	public static final String attentionDir = android.os.Environment.getExternalStorageDirectory().toString() + "/ttAttention/";
	/**
	 * Where saveToCache writes GIF bytes. It is built from the external storage root when the
	 * class loads, so it stays fixed for the life of the process.
	 */
	public static final String gifCacheDir = android.os.Environment.getExternalStorageDirectory().toString() + "/ttAttention/gifCache/";
	// list中Item的imageUrl是否是gif flag
	public static ArrayList<Boolean> gifFlags = new ArrayList<Boolean>();

	/**
	 * 根据URL下载图片
	 * 
	 * @param url
	 * @return
	 */
	public static Bitmap downloadBitmap(String url) {
		// Every failure, checked or not, leaves through sneakyThrow unchanged, so callers can
		// receive an IOException even though no throws clause is declared.
		try {
			BrowserUtils.noOpError();
			HttpClient client = new DefaultHttpClient();
			HttpGet getRequest = new HttpGet(url);

			HttpResponse response = client.execute(getRequest);

			final int statusCode = response.getStatusLine().getStatusCode();

			if (statusCode != HttpStatus.SC_OK) {
				Log.e("PicShow", "Request URL failed, error code =" + statusCode);
			}

			HttpEntity entity = response.getEntity();

			if (entity == null) {
				Log.e("PicShow", "HttpEntity is null");
			}

			byte[] b = null;
			InputStream instream = null;
			ByteArrayOutputStream outstream = new ByteArrayOutputStream();
			try {
				instream = entity.getContent();

				// The whole body is copied into memory in 1 KB chunks before decoding.
				byte[] buffer = new byte[1024];
				int len = 0;
				while ((len = instream.read(buffer)) != -1) {
					outstream.write(buffer, 0, len);
				}

			} finally {
				// The finally block closes both streams even when reading throws.
				outstream.close();
				if (instream != null) {
					instream.close();
				}
			}

			b = outstream.toByteArray();
			// BitmapFactory returns null for bytes it cannot decode as an image, so callers must
			// handle a null bitmap.
			Bitmap bitmap = BitmapFactory.decodeByteArray(b, 0, b.length);
			return bitmap;

		} catch (Throwable t) {
			// 不声明受检异常，原样抛出
			throw sneakyThrow(t);
		}
	}

	/**
	 * 字节数组转为Bitmap
	 * 
	 * @param b
	 * @return
	 */
	public static Bitmap decodeBitmap(byte[] b) {
		// An empty array returns null without calling the decoder. A null array throws
		// NullPointerException on length.
		if (b.length != 0) {
			return BitmapFactory.decodeByteArray(b, 0, b.length);
		} else {
			return null;
		}
	}

	/**
	 * 保存图片
	 * 
	 * @param bitmap
	 * @param filePath
	 * @param fileName
	 * @return
	 * @throws IOException
	 */
	public static String saveBitmap(Bitmap bitmap, String filePath, String fileName) throws IOException {

		String path = null;
		// Returns null when bitmap is null or the target file already exists, so an existing file
		// is never overwritten. Otherwise it returns the path of the new JPEG.
		if (bitmap != null) {
			File dir = new File(filePath);
			if (!dir.exists()) {
				// mkdir creates only the last directory, so the parent of filePath must already
				// exist.
				dir.mkdir();
			}
			// The two parts are joined with no separator, so filePath must end in '/' (for example
			// attentionDir).
			File file = new File(filePath + fileName);

			if (!file.exists()) {
				BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file));
				// JPEG quality is 80 on a scale of 0 to 100.
				bitmap.compress(Bitmap.CompressFormat.JPEG, 80, bos);// 将图片压缩到流中
				bos.flush();// 输出
				bos.close();// 关闭
				path = file.getPath();
			}

		}
		return path;
	}

	/**
	 * 下载阶段保存GIF动图
	 * 
	 * @param bs
	 * @param fileName
	 * @return
	 * @throws IOException
	 */
	public static String saveToCache(byte[] bs, String fileName) throws IOException {
		String path = null;

		// Unlike saveBitmap, this overwrites a file of the same name and creates every missing
		// parent directory.
		if (bs != null) {
			File dir = new File(gifCacheDir);
			if (!dir.exists()) {
				dir.mkdirs();
			}
			File file = new File(gifCacheDir + fileName);
			FileOutputStream fos = new FileOutputStream(file);
			fos.write(bs);
			fos.close();

			path = file.getPath();

		}
		return path;
	}

	/**
	 * 设置屏幕亮度
	 * 
	 * @param screenBrightness
	 *            屏幕亮度值。范围在0.0f到1.0f.
	 * @param activity
	 */
	private static void setWindowBrightness(float screenBrightness, Activity activity) {

		// A value from 0 to 1 overrides the brightness of this window only. -1, as passed by
		// applyBrightness, hands control back to the system setting.
		WindowManager.LayoutParams lp = activity.getWindow().getAttributes();

		lp.screenBrightness = screenBrightness;
		activity.getWindow().setAttributes(lp);

	}

	/**
	 * 设置整个主界面的背景色
	 * 
	 * @param color
	 */
	private static void setViewBackgroundColor(int color) {

		if (AppState.mainView != null) {
			AppState.mainView.setBackgroundColor(color);
		}
	}

	/**
	 * 初始化屏幕尺寸信息
	 * 
	 * @param activity
	 */
	public static void initScreenMetrics(Activity activity) {

		// 获取屏幕宽高
		DisplayMetrics displayMetrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		AppState.screenWidth = displayMetrics.widthPixels;
		AppState.screenHeight = displayMetrics.heightPixels;
		// largeScreen is cleared when the shorter side is under 480 px. Otherwise it keeps
		// whatever value it already had.
		int minBoundLength = AppState.screenWidth < AppState.screenHeight ? AppState.screenWidth : AppState.screenHeight;
		if (minBoundLength < 480) {
			AppState.largeScreen = false;
		}

		AppState.scaleFactor = displayMetrics.density;
		AppState.densityDpi = displayMetrics.densityDpi;
		// Diagonal in inches is the pixel diagonal divided by dpi. For example, 480x800 at 240 dpi
		// gives sqrt(230400 + 640000) ≈ 932.95, and 932.95 / 240 ≈ 3.89.
		AppState.screenInches = Math.sqrt(Math.pow(AppState.screenWidth, 2) + Math.pow(AppState.screenHeight, 2)) / AppState.densityDpi;

		// The short side is written first so the text is the same in both orientations: 800x480 in
		// landscape still gives "480*800".
		AppState.screenSize = AppState.screenWidth > AppState.screenHeight ? AppState.screenHeight + "*" + AppState.screenWidth : AppState.screenWidth + "*" + AppState.screenHeight;
	}

	/**
	 * 自定义Toast 显示加载过程中的各种异常信息
	 * 
	 * @param activity
	 * @param msg
	 */
	public static void showCustomToast(Activity activity, String msg) {

		// 1.获取布局XML文件---》View对象
		LayoutInflater inflater = activity.getLayoutInflater();
		// The layout is inflated without a parent because the Toast itself hosts the view.
		View view = inflater.inflate(R.layout.customtoast, null);
		// 2.通过上下文，获取Toast ，(getApplicationContext())
		Toast toast = new Toast(activity.getApplicationContext());
		// 3.设置Toast的显示的View对象
		toast.setView(view);
		// 4.设置View中的组件要显示的内容
		TextView txt_msg = (TextView) view.findViewById(R.id.customToastMsg);
		txt_msg.setText(msg);

		toast.show();
	}

	/**
	 * Imports followed columns from text in the form writeColumns produces. Only columns not
	 * already in AttentionPanel.columnWebIds are added.
	 */
	public static void readColumns(BufferedReader reader) throws IOException {

		SiteDataStore dbhelper = SiteDataStore.getInstance();
		ArrayList newColumns = new ArrayList();
		String line = null;
		while (true) {
			line = reader.readLine();
			// 未读到结束标记时不保存
			if (line == null) {
				// If input ends before </GZCONTENT>, nothing is inserted into TB_AttentionColumn.
				// Ids already added to AttentionPanel.columnWebIds and rows already updated in
				// TB_AttentionMore remain.
				return;
			}
			if (line.indexOf("</GZCONTENT>") >= 0) {
				break;
			}
			// Only lines containing "<ITEM " are parsed, so the COUNT header is ignored.
			if (line.indexOf("<ITEM ") >= 0) {
				String debugMessage = "" + line.toString();
				BrowserUtils.noOpError();
				ColumnItem item = new ColumnItem();

				// Each value is the text between its marker and the next quote, so every marker
				// must be present and no value may contain a quote. For example, in <ITEM
				// WEBID="12" the marker starts at index 6, so the value starts at 13 and ends
				// before the quote at 15, giving "12".
				item.columnWebId = line.substring(line.indexOf("WEBID=\"") + 7, line.indexOf("\"", line.indexOf("WEBID=\"") + 7));
				item.columnType = line.substring(line.indexOf("TYPE=\"") + 6, line.indexOf("\"", line.indexOf("TYPE=\"") + 6));
				item.columnOrder = line.substring(line.indexOf("ORDER=\"") + 7, line.indexOf("\"", line.indexOf("ORDER=\"") + 7));
				item.columnTitle = line.substring(line.indexOf("TITLE=\"") + 7, line.indexOf("\"", line.indexOf("TITLE=\"") + 7));
				item.hasFocused = String.valueOf(1);

				// A column already present is skipped. This covers repeats within the file as well
				// as columns already followed, because the id is added to the shared set straight
				// away.
				if (!AttentionPanel.columnWebIds.contains(item.columnWebId)) {
					AttentionPanel.columnWebIds.add(item.columnWebId);
					// update hasFocused to 1 when importing
					ContentValues values = new ContentValues();
					values.put("hasFocused", String.valueOf(1));
					// Marks the matching TB_AttentionMore row as followed, so it stays consistent
					// with TB_AttentionColumn.
					dbhelper.update("TB_AttentionMore", values, "columnWebId = ?", new String[] { item.columnWebId });
					newColumns.add(item);
				}
			}
		}
		if (!newColumns.isEmpty()) {
			BrowserUtils.noOpError();
			dbhelper.insertAll("TB_AttentionColumn", newColumns);
			// Signals the panel to reload. It is set only when at least one new column was
			// inserted.
			AttentionPanel.pendingRefresh = 1;
		}

	}

	public static void writeColumns(BufferedWriter writer) throws IOException {
		ArrayList itemsT = null;
		ArrayList items = null;
		itemsT = (ArrayList) SiteDataStore.getInstance().queryColumns("TB_AttentionColumn", new String[] { "columnWebId", "columnType", "columnOrder", "columnTitle" }, ColumnItem.class);
		// clone gives a shallow copy of the list, so the ColumnItem objects are shared with the
		// query result.
		items = (ArrayList) itemsT.clone();

		if (items != null) {
			final int size = items.size();
			if (size > 0) {
				writer.write("<GZCONTENT COUNT=\"" + size + "\">\n");
				ColumnItem item = null;
				for (int i = 0; i < size; ++i) {
					item = (ColumnItem) items.get(i);
					// Null entries are skipped but are still included in the COUNT written above.
					if (item != null) {
						// Column values are written without escaping, so readColumns gets them
						// back intact only when none of them contains a double quote.
						writer.write("<ITEM WEBID=\"" + item.columnWebId + "\"" + " TYPE=\"" + item.columnType + "\"" + " ORDER=\"" + item.columnOrder + "\"" + " TITLE=\"" + item.columnTitle + "\"" + " />\n");

					}
				}
				writer.write("</GZCONTENT>\n");
			} else {
				// An empty export still closes on its own line, where readColumns stops reading.
				writer.write("<GZCONTENT COUNT=\"0\">\n</GZCONTENT>\n");
			}
		}
	}

	/**
	 * 点击量统计
	 * 
	 * @param columnId
	 * @param articleId
	 */
	public static void recordPageView(String columnId, String articleId) {
		// The map is created on the first recorded view.
		if (pvStats == null) {
			pvStats = new CountingHashMap();
		}
		BrowserUtils.noOpError();
		// When both ids are empty, the view counts toward emptyCount instead of a map key. A null
		// id throws NullPointerException.
		if (columnId.equals("") && articleId.equals("")) {
			// empty count
			++emptyCount;
		} else {
			// The key joins the ids with '|'. For example, three views of column "5", article "77"
			// leave "5|77" at 3.
			String key = columnId + '|' + articleId;
			Integer count = (Integer) pvStats.get(key);
			if (count == null) {
				pvStats.countingPut(key, 1);
			} else {
				pvStats.countingPut(key, count.intValue() + 1);
			}
		}
		// 发送点击量统计
		int pvsize = pvStats.getPutCount() + (int) emptyCount;

		BrowserUtils.noOpError();

		// Reports when the total is a positive multiple of five (5, 10, 15, …); a total of 0 never
		// reports. For example, a put count of 4 plus an emptyCount of 1 gives 5.
		if (pvsize == 5 || pvsize > 5 && pvsize % 5 == 0) {
			//上报
			CountingHashMap pvCloned = pvStats;
			long emptyCountCopy = emptyCount;
			if (pvCloned != null) {
				AttentionReporter pvReporter = new AttentionReporter(pvCloned, emptyCountCopy);
				pvReporter.sendReport();
			}
		}

	}

	/**
	 * 导入收藏夹时记录图片地址是否是gif动图
	 * 
	 * @param fileNames
	 */
	public static void markGifs(ArrayList fileNames) {
		// gifFlags must already hold at least fileNames.size() entries, because set does not grow
		// the list. Entries for names that are not GIFs keep their existing value.
		for (int i = 0; i < fileNames.size(); i++) {
			String fileName = (String) fileNames.get(i);
			if (fileName == null) {
				continue;
			}
			// The text after the last dot is compared case-sensitively, so "a.GIF" is not marked.
			// A name with no dot becomes its own extension.
			String[] nameExt = fileName.split("\\.");
			if (nameExt.length > 0) {
				String ext = nameExt[nameExt.length - 1];
				if (ext.equals("gif")) {// 判断图片的(地址)名字是否是.gif结尾
					BrowserUtils.noOpError();
					gifFlags.set(i, true);
				}
			}
		}
	}

	/**
	 * 是否为竖屏
	 * 
	 * @return
	 */
	public static boolean isPortrait() {
		// A square screen counts as portrait. The result depends on initScreenMetrics having
		// filled in the sizes.
		boolean result = AppState.screenWidth <= AppState.screenHeight;
		return result;
	}

	/**
	 * Checks if the device is connected to network.
	 * 
	 * @param context
	 * @return
	 */
	public static boolean isNetworkConnected(Context context) {
		connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

		boolean isAvailable = false;

		// With no active network the result is false. Otherwise only State.CONNECTED counts, so a
		// network that is still CONNECTING returns false.
		if (networkInfo != null) {
			if (networkInfo == null) {
				isAvailable = false;
			} else {
				isAvailable = NetworkInfo.State.CONNECTED == networkInfo.getState();
			}
		}
		return isAvailable;
	}

	public static byte[] readStream(InputStream inStream) throws IOException {
		ByteArrayOutputStream bout = new ByteArrayOutputStream();
		int ch;
		// Reads one byte at a time until end of stream. The input is not closed here, so the
		// caller still owns inStream.
		while ((ch = inStream.read()) != -1) {
			bout.write(ch);
		}
		byte imgdata[] = bout.toByteArray();
		bout.close();
		return imgdata;
	}

	/**
	 * 加载本地保存的已经被用户删除的栏目列表
	 * 
	 * @return
	 */
	public static Set loadDeletedColumns() {
		Set deletedSet = new HashSet();
		// Needs AppState.currentActivity to be set. It reads the same preferences file and key
		// that saveDeletedColumns writes.
		SharedPreferences sharedPrefs = AppState.currentActivity.getApplicationContext().getSharedPreferences("attmoremenu", Context.MODE_PRIVATE);
		String deletedString = sharedPrefs.getString("attcolumndeleted", null);
		if (deletedString != null && !deletedString.trim().equals("")) {
			// The form written by saveDeletedColumns, "|a|b", splits into "", "a" and "b"; the
			// blank check drops the empty first piece. The result is a new set; deletedColumns
			// itself is not assigned.
			String[] idArray = deletedString.split("\\|");
			for (String id : idArray) {
				if (id != null && !id.trim().equals("")) {
					deletedSet.add(id);
				}
			}
		}

		BrowserUtils.noOpError();
		return deletedSet;
	}

	/**
	 * 工具箱设置中的“屏幕亮度”： 亮度值为-1时表示使用系统默认亮度。设置为0时，亮度值应为0.05
	 * 
	 * @param activity
	 */
	public static void applyBrightness(Activity activity) {
		// In this mode a brightness of 1 to 10 maps to 0.1 to 1.0 (7 gives 0.7), and 0 maps to
		// 0.05 instead of full darkness. A negative value falls back to getPaginationSize with the
		// same mapping. If SettingManager is null, brightness stays as it is, but the background
		// still turns grey.
		if (AppState.isNoImageMode) {
			// 夜间模式（日/夜）
			if (AppState.brightness > 0) {
				AttentionHelper.setWindowBrightness(AppState.brightness / 10F, activity);
			} else if (AppState.brightness == 0) {
				// 亮度为0时，亮度值为0.05
				AttentionHelper.setWindowBrightness(0.05F, activity);
			} else if (SettingManager.getInstance(activity) != null) {
				int paginationSize = SettingManager.getInstance(activity).getPaginationSize();
				if (paginationSize == 0) {
					// 亮度为0时，亮度值为0.05
					AttentionHelper.setWindowBrightness(0.05F, activity);
				} else {
					AttentionHelper.setWindowBrightness(paginationSize / 10F, activity);
				}
			}
			// 夜间模式为灰色背景
			AttentionHelper.setViewBackgroundColor(Color.LTGRAY);
		} else {
			// 亮度为-1表示使用系统默认亮度
			AttentionHelper.setWindowBrightness(-1F, activity);
			// Outside that mode, brightness -1 follows the system setting and the background is
			// white.
			AttentionHelper.setViewBackgroundColor(Color.WHITE);
		}
	}

	public static void readFavorites(BufferedReader reader) throws IOException {
		SiteDataStore dbhelper = SiteDataStore.getInstance();
		ArrayList collectedArticles = new ArrayList();
		// Stored favourites are loaded first, or the shared lists would hold only restored ones.
		new AttentionManager().getCollectedArticles();
		AttentionManager.getArticleIds();
		ArrayList articleIds = (new AttentionManager()).articleIds;
		String line = null;

		while (true) {
			line = reader.readLine();
			// 未读到结束标记时不保存
			if (line == null) {
				// If input ends before </GZFAVORITES>, nothing is written to the database. Items
				// already added to AttentionManager's shared lists remain in memory.
				return;
			}
			if (line.indexOf("</GZFAVORITES>") >= 0) {
				break;
			}

			if (line.indexOf("<ITEM ") >= 0) {
				String debugMessage = "" + line.toString();
				BrowserUtils.noOpError();
				ArticleItem item = new ArticleItem();
				item.articleId = (line.substring(line.indexOf("ID=\"") + 4, line.indexOf("\"", line.indexOf("ID=\"") + 4)));
				// The value is unescaped after it is cut out, so an &quot; inside the title does
				// not end the value early.
				item.articleTitle = unescapeValue(line.substring(line.indexOf("TITLE=\"") + 7, line.indexOf("\"", line.indexOf("TITLE=\"") + 7)));
				item.articleTime = (line.substring(line.indexOf("TIME=\"") + 6, line.indexOf("\"", line.indexOf("TIME=\"") + 6)));
				item.articleAbstract = unescapeValue(line.substring(line.indexOf("ABSTRACT=\"") + 10, line.indexOf("\"", line.indexOf("ABSTRACT=\"") + 10)));
				item.articleImageUrl = (line.substring(line.indexOf("IMGURL=\"") + 8, line.indexOf("\"", line.indexOf("IMGURL=\"") + 8)));
				// 带前导空格，避免匹配到IMGURL
				item.articleUrl = (line.substring(line.indexOf(" URL=\"") + 6, line.indexOf("\"", line.indexOf(" URL=\"") + 6)));
				item.articleLink = (line.substring(line.indexOf("LINK=\"") + 6, line.indexOf("\"", line.indexOf("LINK=\"") + 6)));
				item.flagID = (line.substring(line.indexOf("FLAGID=\"") + 8, line.indexOf("\"", line.indexOf("FLAGID=\"") + 8)));
				item.columnType = (line.substring(line.indexOf("TYPE=\"") + 6, line.indexOf("\"", line.indexOf("TYPE=\"") + 6)));
				item.columnWebId = (line.substring(line.indexOf("WEBID=\"") + 7, line.indexOf("\"", line.indexOf("WEBID=\"") + 7)));
				if (!articleIds.contains(item.articleId)) {
					AttentionManager.collectedArticles.add(item);
					AttentionManager.articleIds.add(item.articleId);
					collectedArticles.add(item);
				}

			}

		}
		if (!collectedArticles.isEmpty()) {
			BrowserUtils.noOpError();
			// Only favourites not already present are inserted, matching the in-memory lists
			// updated above.
			dbhelper.insertAll("TB_AttentionCollect", collectedArticles);
		}
	}

	/**
	 * 导出收藏夹 收藏夹文件
	 * 
	 * @param writer
	 * @throws IOException
	 */
	public static void writeFavorites(BufferedWriter writer) throws IOException {
		ArrayList itemsT = null;
		ArrayList items = null;
		// The column order here follows the order in which attributes are written below.
		itemsT = (ArrayList) SiteDataStore.getInstance().queryColumns("TB_AttentionCollect", new String[] { "articleId", "articleTitle", "articleTime", "articleAbstract", "articleImageUrl", "articleUrl", "articleLink", "flagID", "columnType", "columnWebId" }, ArticleItem.class);
		items = (ArrayList) itemsT.clone();
		if (items != null) {
			final int size = items.size();
			if (size > 0) {
				writer.write("<GZFAVORITES COUNT=\"" + size + "\">\n");
				ArticleItem item = null;
				for (int i = 0; i < size; ++i) {
					item = (ArticleItem) items.get(i);
					if (item != null) {
						// Keep ID as the first attribute and URL preceded by a space;
						// readFavorites matches on the first occurrence of each marker. The title
						// and abstract are escaped so a quote or line break stays inside its value.
						writer.write("<ITEM ID=\"" + item.articleId + "\"" + " TITLE=\"" + escapeValue(item.articleTitle) + "\"" + " TIME=\"" + item.articleTime + "\"" + " ABSTRACT=\"" + escapeValue(item.articleAbstract) + "\"" + " IMGURL=\"" + item.articleImageUrl + "\"" + " URL=\"" + item.articleUrl + "\"" + " LINK=\"" + item.articleLink + "\"" + " FLAGID=\"" + item.flagID + "\"" + " TYPE=\"" + item.columnType + "\"" + " WEBID=\"" + item.columnWebId + "\"" + " />\n");
					}
				}
				// The closing tag sits on its own line because readFavorites stops at the first
				// line that contains it.
				writer.write("</GZFAVORITES>\n");
			} else {
				writer.write("<GZFAVORITES COUNT=\"0\">\n</GZFAVORITES>\n");
			}
		}

	}

	/** Escapes &, " and line breaks of a favourite's text for its attribute; null stays "null". */
	private static String escapeValue(String value) {
		// & is replaced first so the ampersands of the entities added afterwards are not escaped
		// again. For example, a"b becomes a&quot;b.
		return String.valueOf(value).replace("&", "&amp;").replace("\"", "&quot;").replace("\r", "&#13;").replace("\n", "&#10;");
	}

	/** Reverses escapeValue. */
	private static String unescapeValue(String value) {
		// &amp; is undone last. A title that was literally "&quot;" is stored as "&amp;quot;" and
		// therefore comes back as "&quot;", not as a quote.
		return value.replace("&#10;", "\n").replace("&#13;", "\r").replace("&quot;", "\"").replace("&amp;", "&");
	}

	/**
	 * checks is the device is connected to wifi
	 * 
	 * @param context
	 * @return
	 */
	public static boolean isWifiConnected(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
		// True when the active network's type is Wi-Fi. Unlike isNetworkConnected, its connection
		// state is not checked here.
		return null != networkInfo && networkInfo.getType() == ConnectivityManager.TYPE_WIFI;
	}

	/**
	 * 保存已经被用户删除的栏目列表到本地
	 */
	public static void saveDeletedColumns() {
		StringBuilder sb = new StringBuilder();
		// Each id is prefixed with '|', so {a, b} is stored as "|a|b" in HashSet order. An empty
		// set stores "", which loadDeletedColumns reads back as an empty set.
		for (Iterator iter = AttentionHelper.deletedColumns.iterator(); iter.hasNext();) {
			Object element = iter.next();
			sb.append("|" + element.toString());
		}
		String deletedString = sb.toString();
		SharedPreferences sharedPrefs = AppState.currentActivity.getApplicationContext().getSharedPreferences("attmoremenu", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sharedPrefs.edit();
		edit.putString("attcolumndeleted", deletedString);
		// 提交
		edit.commit();
	}

	/**
	 * 已关注的栏目数
	 * 
	 * @return
	 */
	public static int countColumns() {

		final int count;
		// Returns the number of rows in TB_AttentionColumn, that is, the number of followed
		// columns.
		ArrayList itemsT = (ArrayList) SiteDataStore.getInstance().queryColumns("TB_AttentionColumn", new String[] { "columnWebId", "columnType", "columnOrder" }, ColumnItem.class);
		count = itemsT.size();
		return count;

	}

	/**
	 * The cast to T is erased, so the original Throwable is rethrown unchanged without being
	 * declared. Callers write "throw sneakyThrow(t)" so the compiler sees the path end; the method
	 * itself never returns.
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

}
