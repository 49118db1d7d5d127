/*
 * Static helpers for the browser's file work: appending bytes to files, creating files and
 * directories, reading text from assets, raw resources and the app's cache directory, and parsing
 * a few line-based and JSON configuration formats. Append failures go through checkStorageSpace,
 * which turns a missing or full external storage into a BrowserNotice or BrowserException for the
 * caller. The raw-resource and database-init loaders share three static stream fields and always
 * release them through closeSystemStreams in a finally block. Most readers swallow I/O errors and
 * return an empty or partial result instead of throwing.
 */
package com.belrerio.android.browser.service.storage;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import com.belrerio.android.browser.R;
import com.belrerio.android.browser.appcontext.AppState;
import com.belrerio.android.browser.appcontext.FileTypes;
import com.belrerio.android.browser.manager.SettingManager;
import com.belrerio.android.browser.module.UserAgentConfig;
import com.belrerio.android.browser.util.BrowserException;
import com.belrerio.android.browser.util.BrowserNotice;
import com.belrerio.android.browser.util.BrowserUtils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.io.Reader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

import org.apache.http.util.EncodingUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 将字节数据写入文件系统，以及创建、删除文件操作
 */
public final class FileStorage {

	/**
	 * 下载文件路径，在/sdcard目录下的一部分
	 */
	public final static String[] downloadDirs = { "/sdcard/TTDownload/image/",
			"/sdcard/TTDownload/multimedia/", "/sdcard/TTDownload/installapk/",
			"/sdcard/TTDownload/other/" };

	/**
	 * 下载文件路径，指定到自定义路径
	 */
	public static String booksDir = "/sdcard/TTDownload/books/";

	/**
	 * 下载到内置路径
	 */
	public static String internalBooksDir = "/data/data/com.belrerio.android.browser/books/";

	/**
	 * 书签导入导出的文件路径，在/sdcard目录下
	 */
	public static String bookmarkDir = "/sdcard/TTDownload/bookmark/";

	public static String internalBookmarkDir = "/data/data/com.belrerio.android.browser/bookmark/";

	/**
	 * 应用商店安装包存放路径
	 */
	public final static String appMarketInstallDir = Environment
			.getExternalStorageDirectory().getAbsolutePath()
			+ "/AppMarket/Install/";
	/**
	 * These three streams are shared by loadSystemMap and readDatabaseInitList. closeSystemStreams
	 * closes them and resets each field to null once its close succeeds.
	 */
	public static InputStream sourceStream;
	public static Reader sourceReader;
	public static BufferedReader sourceBufferedReader;

	/**
	 * 追加bytes到文件
	 */
	public static int appendBytes(RandomAccessFile raf, byte[] outBuf)
			throws BrowserException, BrowserNotice {
		// Returns outBuf.length on success, 0 when there is nothing to write, and -1 on failure.
		// On the failure paths checkStorageSpace may throw first, so a full or unmounted card
		// reaches the caller as an exception rather than -1.
		if (outBuf != null) {
			if (raf != null) {
				try {
					// Seeking to the current length makes every write an append, even though the
					// file was opened in "rw" mode, which starts at offset 0.
					raf.seek(raf.length());
					raf.write(outBuf);
				} catch (IOException e) {
					checkStorageSpace(outBuf);
					return -1;
				}
				return outBuf.length;
			} else {
				checkStorageSpace(outBuf);
				return -1;
			}
		}
		return 0;
	}

	/**
	 * 向文件追加续内容
	 */
	public static int appendToFile(String content, String dir, String fileName) {
		// Stays -1 when content is null or any step fails, because the exceptions from file
		// opening and storage checks are all swallowed below.
		int length = -1;
		RandomAccessFile raf = null;

		try {
			File file = ensureFile(dir, fileName);
			raf = new RandomAccessFile(file, "rw");
			if (content != null) {
				length = FileStorage.appendBytes(raf, content.getBytes());
			}
		} catch (FileNotFoundException e) {
			BrowserUtils.noOp();
		} catch (BrowserNotice e) {
			BrowserUtils.noOp();
		} catch (BrowserException e) {
			BrowserUtils.noOp();
		} finally {
			if (raf != null) {
				try {
					raf.close();
				} catch (IOException e) {
					BrowserUtils.noOp();
				}
			}
		}
		return length;
	}

	/**
	 * 保存白名单
	 */
	public static int saveWhiteList(ArrayList urls) {
		// A null or empty list returns 0 without touching the file, so an existing white_list.json
		// keeps its old contents.
		if (urls != null && urls.size() > 0) {
			BufferedWriter bufferedWriter = null;
			try {
				bufferedWriter = new BufferedWriter(new FileWriter(
						BrowserUtils.getDataCacheDir() + "white_list.json"));
				for (int i = 0; i < urls.size(); i++) {
					// One entry per line, using each element's toString(); readWhiteListFile reads
					// this format back.
					bufferedWriter.write(urls.get(i) + "\n");
				}
				return 0;
			} catch (Exception e) {
				return -1;
			} finally {
				if (bufferedWriter != null) {
					try {
						bufferedWriter.close();
					} catch (IOException e) {
						// A failed close makes the method return -1, even though the loop above
						// had already reached return 0.
						return -1;
					}
				}
			}
		}
		return 0;
	}

	public static File ensureFile(String dir, String fileName) {
		File dirFile = new File(dir);
		File file = new File(dir + fileName);

		// mkdirs creates any missing parent directories. Errors from createNewFile are ignored, so
		// the returned File may not exist; callers find out when they open it.
		if (!dirFile.exists()) {
			dirFile.mkdirs();
			try {
				file.createNewFile();
			} catch (IOException e) {
				BrowserUtils.noOp();
			}
		} else {
			if (!file.exists()) {
				try {
					file.createNewFile();
				} catch (IOException e) {
					BrowserUtils.noOp();
				}
			}
		}
		return file;
	}

	/**
	 * 读取asset目录下的文本文件
	 */
	public static String readAssetText(Activity activity, String path) {
		String ci_buf = "";
		StringBuffer sb = new StringBuffer();
		// Each read fills up to 1024 bytes at a time.
		byte[] readBytes = new byte[1024];
		InputStream is_temp = null;
		String fileCharset = "UTF-8";
		try {
			is_temp = activity.getResources().getAssets().open(path);
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			int readCount;
			while ((readCount = is_temp.read(readBytes)) != -1) {
				bos.write(readBytes, 0, readCount);
				// Only the bytes actually read are kept, and the whole content is decoded at once
				// so characters spanning chunks stay intact.
				readBytes = new byte[1024];

			}
			// A failed read leaves sb empty, so the method returns "" rather than throwing.
			ci_buf = EncodingUtils.getString(bos.toByteArray(), fileCharset);
			sb.append(ci_buf);
		} catch (Exception exception) {
			BrowserUtils.noOp();
		} finally {
			if (is_temp != null) {
				try {
					is_temp.close();
				} catch (Exception exception) {
					BrowserUtils.noOp();
				}
			}
		}
		return sb.toString().trim();
	}

	/**
	 * 根据当前程序设置，决定下载文件文件夹路径。
	 * 
	 * @param filePath
	 *            按文件后缀筛选文件路径
	 * @return 文件下载目录
	 */
	public static String getDownloadDir(String filePath) {
		//判断是否设置自定义目录
		SettingManager.getInstance(AppState.currentActivity);
		// When the stored value equals AppState.downloadDirectory, files are sorted into the
		// per-type folders; any other value is a user-chosen directory and is returned unchanged.
		String downloadDir = SettingManager.getSettingValue(16);
		if(downloadDir.equals(AppState.downloadDirectory)){
			// Image extensions are checked first, so a suffix listed in several sets goes to the
			// image folder.
			if(BrowserUtils.endsWithAny(FileTypes.IMAGE_EXTENSIONS, filePath)){
				downloadDir = FileStorage.downloadDirs[0];
			}else if(BrowserUtils.endsWithAny(FileTypes.AUDIO_EXTENSIONS, filePath)
					|| BrowserUtils.endsWithAny(FileTypes.VIDEO_EXTENSIONS, filePath)){
				downloadDir = FileStorage.downloadDirs[1];
			}else if(filePath.toLowerCase().endsWith(".apk")){
				downloadDir = FileStorage.downloadDirs[2];
			}else{
				downloadDir = FileStorage.downloadDirs[3];
			}
		}
		return downloadDir;
	}

	/**
	 * Reads R.raw.system as name:value lines into a map, skipping blank lines and lines starting
	 * with '#'. A NullPointerException, for example from a missing activity, is caught and an
	 * empty or partial map is returned.
	 */
	public static HashMap loadSystemMap(Activity activity) {
		HashMap mDysconfing = new HashMap();
		try {
			sourceStream = activity.getApplicationContext().getResources()
					.openRawResource(R.raw.system);
			sourceReader = new InputStreamReader(sourceStream);
			sourceBufferedReader = new BufferedReader(sourceReader);
			String readData;
			String data;
			int spot;
			String name;
			String value;
			while ((readData = sourceBufferedReader
					.readLine()) != null) {
				data = readData.trim();
                //忽略掉首空字符和首#，方便写入多行注释
                if (data.equals("") || data.charAt(0) == '#') {
                    continue;
                }
				// The split is at the first colon only: "a:b:c" gives name "a" and value "b:c".
				// Name and value are not trimmed separately, so "k : v" stores "k " mapped to "
				// v".
				spot = data.indexOf(':');
				if (spot != -1) {
					name = data.substring(0, spot);
					value = data.substring(spot + 1);
					// A later line with the same name replaces the earlier value.
					mDysconfing.put(name, value);
				}
			}
		} catch (NullPointerException e) {
			//抛出此异常可能是初始化diconfig失败，用户仍可使用后续浏览器功能
		} catch (IOException e) {
		} finally {
			//关闭失败时不做任何处理，用户仍可使用浏览器其他功能，不影响程序健壮性
			closeSystemStreams();
		}
		return mDysconfing;
	}

	/**
	 * Same parsing as the Activity overload. A null context is handled by returning an empty map
	 * instead of catching the NullPointerException.
	 */
	public static HashMap loadSystemMap(Context context) {
		HashMap mDysconfing = new HashMap();
		if(context != null){
			try {
				sourceStream = context.getResources()
						.openRawResource(R.raw.system);
				sourceReader = new InputStreamReader(sourceStream);
				sourceBufferedReader = new BufferedReader(sourceReader);
				String readData;
				String data;
				int spot;
				String name;
				String value;
				while ((readData = sourceBufferedReader
						.readLine()) != null) {
					data = readData.trim();
					//忽略掉首空字符和首#，方便写入多行注释
					if (data.equals("") || data.charAt(0) == '#') {
						continue;
					}
					spot = data.indexOf(':');
					if (spot != -1) {
						name = data.substring(0, spot);
						value = data.substring(spot + 1);
						mDysconfing.put(name, value);
					}
				}
			} catch (IOException e) {
			} finally {
				//关闭失败时不做任何处理，用户仍可使用浏览器其他功能，不影响程序健壮性
				closeSystemStreams();
			}
		}
		return mDysconfing;
	}
	
	public static void clearOldLaunchImages() {
		// getDir creates the private "launch_image" directory if it is absent, so the existence
		// checks below mostly guard against it being replaced by a file.
		String launchImageDirPath = AppState.currentActivity.getApplicationContext().getDir(
				"launch_image", Context.MODE_PRIVATE).getAbsolutePath();
		if (!TextUtils.isEmpty(launchImageDirPath)) {
			File launchImageDir = new File(launchImageDirPath);
			if (launchImageDir.exists() && launchImageDir.isDirectory()) {
				String today = BrowserUtils.currentDate();
				File[] files = launchImageDir.listFiles();
				/*
				 * 去掉扩展名后的文件名按字串与今天的日期比较，比今天小的文件都删除。
				 */
				for (File file : files) {
					String fileName = file.getName();
					// Comparing the extension-less name with today's date is a plain string
					// comparison. It matches date order only when both use the same fixed-width
					// format returned by BrowserUtils.currentDate.
					if (fileName.substring(0, fileName.lastIndexOf(".")).compareTo(today) < 0) {
						file.delete();
					}
				}
			}
		}
	}

	/**
	 * 把properties文件中的属性更新成datas里面的内容，并保存到disk中
	 *
	 * @param datas
	 *            格式：需要更改的名称-->需要更改后面的值
	 */
	public static void updateProperties(File certificateFile, Hashtable datas) {
		FileInputStream fis = null;
		FileOutputStream fos = null;
		try {
			// The whole file is loaded before the output stream is opened. Opening a
			// FileOutputStream truncates the file, so the properties must already be in memory.
			fis = new FileInputStream(certificateFile);

			Properties prop = new Properties();
			prop.load(fis);
			// Entries in datas override existing keys with the same name. Keys not in datas are
			// written back unchanged.
			prop.putAll(datas);
			// 加载完后才保存
			fos = new FileOutputStream(certificateFile);
			// The file name is written as the header comment of the saved properties.
			prop.save(fos, certificateFile.getName());
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e1) {
			e1.printStackTrace();
		} finally {
			try {
				if(fis != null){
					fis.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			try {
				if(fos != null){
					fos.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 检查SD卡存储空间
	 */
	private static void checkStorageSpace(byte[] outBuf)
			throws BrowserException, BrowserNotice {
		if (!isExternalStorageMounted()) {
			throw new BrowserNotice(AppState.currentActivity
					.getString(R.string.sd_Unavailable));
		} else {
			// Called only after a failed or impossible write, so it throws when storage is the
			// likely cause and otherwise returns, leaving the caller to report -1.
			long writeByteLen = outBuf.length;
			StatFs fs = new StatFs(Environment.getExternalStorageDirectory()
					.getAbsolutePath());
			// Four blocks are held back as a reserve. With 100 available blocks of 4096 bytes, the
			// limit is 96 * 4096 = 393216 bytes, and a buffer of that size or larger throws
			// BrowserException.
			long blockCount = fs.getAvailableBlocks() - 4;
			long blockSize = fs.getBlockSize();
			if (writeByteLen >= (blockCount * blockSize)) {
				throw new BrowserException(
						AppState.currentActivity
								.getString(R.string.sd_NotEnoughSpace));
			}
		}
	}

	/**
	 * 创建app资源目录下的指定名称文件。
	 * 
	 * @param subDir
	 *            子目录名
	 */
	public static File createAppFile(String subDir, String fileName) {
		// getDir returns, and creates if needed, a private directory under the app's data folder.
		// The trailing slash is needed because ensureFile joins dir and fileName by plain
		// concatenation.
		String subDirPath = AppState.currentActivity
				.getApplicationContext().getDir(subDir, Context.MODE_PRIVATE)
				.getAbsolutePath()
				+ "/";
		return ensureFile(subDirPath, fileName);
	}

	/**
	 * 获得开机画面目录下的所有开机画面文件名
	 * 格式：name1,name2
	 */
	public static String getLaunchImageNames() {
		StringBuilder builder = new StringBuilder("");
		String launchImageDirPath = AppState.currentActivity.getApplicationContext().getDir(
				"launch_image", Context.MODE_PRIVATE).getAbsolutePath();
		if (TextUtils.isEmpty(launchImageDirPath)) {
			return "";
		} else {
			File launchImageDir = new File(launchImageDirPath);
			if (!launchImageDir.exists() || !launchImageDir.isDirectory()) {
				return "";
			}
			File[] files = launchImageDir.listFiles();
			for (File file : files) {
				// Subdirectories have their contents deleted. Their names still go through the
				// suffix test below.
				if (file.isDirectory()) {
					deleteRecursively(file.getAbsolutePath());
				}
				String fileName = file.getName();
				// Only files ending in "properties" are listed, by their name without extension:
				// "a.properties", "b.properties" and "a.png" give "a,b".
				if (fileName.endsWith("properties")) {
					builder.append(fileName.substring(0, fileName.lastIndexOf(".")));
					builder.append(",");
				}
			}
			// Removes the trailing comma left by the loop. When nothing matched there is no comma,
			// and "" is returned.
			if (-1 < builder.indexOf(",")) {
				builder.delete(builder.length() - 1, builder.length());
			}
			return builder.toString();
		}
	}


	/**
	 * 需求：检查指定目录是否可写
	 * 1.创建名为test.txt的文件，已存在则直接使用。
	 * 2.向该文件写入一个字节，若操作成功则可写，否则不可写。
	 */
	public static boolean isDirWritable(String dirPath) {
		// The probe file test.txt is created if needed and left in place afterwards.
		File file = FileStorage.ensureFile(dirPath, "test.txt");
		RandomAccessFile random = null;
		try {
			random = new RandomAccessFile(file, "rw");
		} catch (FileNotFoundException e) {
			return false;
		}
		try {
			// Writes one byte at offset 0, overwriting the first byte of an existing test.txt
			// rather than appending.
			random.write(1);
		} catch (IOException e) {
			return false;
		} finally {
			try {
				random.close();
			} catch (IOException e) {
				BrowserUtils.noOp();
			}
		}
		return true;

	}
	
	/**
	 * Same steps as ensureFile, but an IOException from createNewFile reaches the caller. The
	 * result of mkdirs is not checked, so a failure to create the directory shows up as that
	 * IOException.
	 */
	public static File ensureFileOrThrow(String dir, String fileName) throws IOException {
		File dirFile = new File(dir);
		File file = new File(dir + fileName);

		if (!dirFile.exists()) {
			dirFile.mkdirs();
			file.createNewFile();
		} else {
			if (!file.exists()) {
					file.createNewFile();
			}
		}
		return file;
	}
	
	public static HashMap loadSystemMap() {
		if (AppState.currentActivity != null) {
			// Without a current activity there is no way to reach the raw resource, so an empty
			// map is returned.
			return loadSystemMap(AppState.currentActivity);
		}
		return new HashMap();
	}
	
	/**
	 * For a directory, only its contents are removed, recursively, and the directory itself stays.
	 * The result is true in that case and when the path does not exist; only deleting a plain file
	 * reports its own success or failure.
	 */
	public static boolean deleteRecursively(String filePath) {
		File file = new File(filePath);
		if(file.exists()) {
			if (file.isDirectory()) {
				File[] files = file.listFiles();
				for (File f : files) {
					if(f.isDirectory()) {
						deleteRecursively(f.getAbsolutePath());
					} else {					
						f.delete();
					}
				}
			} else {
				return file.delete();
			}
		}
		return true;
		
	}
	
	public static long getFileLength(String path) {
		File file = new File(path);
		if (file.exists()) {
			// A missing file gives 0, the same value as an existing empty file.
			return file.length();
		} else {
			return 0;
		}
	}
	
	
	/**
	 * 返回databaseinit文件里面的内容
	 * @return list,没有为空
	 */
	public static List readDatabaseInitList() {
		// The capacity of 150 is only an initial size; the list grows as needed.
		List list = new ArrayList(150);
		try {
			sourceStream = AppState.currentActivity.getApplicationContext()
					.getAssets().open("database_init.properties");
			sourceReader = new InputStreamReader(sourceStream);
			sourceBufferedReader = new BufferedReader(sourceReader);
			String readData;
			String data;
			while ((readData = sourceBufferedReader
					.readLine()) != null) {
				data = readData.trim();
                //忽略掉首空字符和首#，方便写入多行注释
                if (data.equals("") || data.charAt(0) == '#') {
                    continue;
                }
                // Lines are kept trimmed and in file order. Only blank lines and lines starting
                // with '#' are dropped.
                list.add(data);
            }
		} catch (IOException e) {
		} finally {
			//关闭失败时不做任何处理，用户仍可使用浏览器其他功能，不影响程序健壮性
			closeSystemStreams();
		}
		return list;
	}

	public static boolean isExternalStorageMounted() {
		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
	}

	public static boolean fileExists(String certificateFileName) {
		return new File(certificateFileName).exists();
	}

	public static String readAssetLines(String ua_url_json_file) {
		StringBuffer sb2 = new StringBuffer("");
		InputStream is2 = null;
		InputStreamReader isr2 = null;
		BufferedReader br2 = null;
		try {
			is2 = AppState.currentActivity.getAssets().open(
					ua_url_json_file);
			isr2 = new InputStreamReader(is2);
			br2 = new BufferedReader(isr2);
			String line;
			while ((line = br2.readLine()) != null) {
				// Lines are joined with no separator. Only fully empty lines are skipped, so a
				// line of spaces is kept until the final trim.
				if (!"".equals(line)) {
					sb2.append(line);
				}
			}
		} catch (IOException e) {
			// On a read error, whatever was gathered so far is returned, trimmed.
			return sb2.toString().trim();
		} finally {
			if (is2 != null) {
				try {
					is2.close();
				} catch (IOException e) {
				}
			}
			if (isr2 != null) {
				try {
					isr2.close();
				} catch (IOException e) {
				}
			}
			if (br2 != null) {
				try {
					br2.close();
				} catch (IOException e) {
				}
			}
		}
		return sb2.toString().trim();
	}

	public static ArrayList loadWhiteList() {
		// The cached copy in the data cache directory is used first. An empty or unreadable one
		// makes readFileText return "", which switches to the bundled asset under json/.
		String text = readFileText(BrowserUtils.getDataCacheDir() + AppState.userAgentConfigFile);
		if ("".equals(text)) {
			text = readAssetLines("json" + "/" + AppState.userAgentConfigFile);
		}
		return parseConfigJson(text);
	}

	/**
	 * Reads back the one-entry-per-line format written by saveWhiteList, trimming each line and
	 * skipping blank ones. Any failure gives an empty list rather than a partial one.
	 */
	public static ArrayList readWhiteListFile() {
		ArrayList whiteCoinfigList = new ArrayList();
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new FileReader(BrowserUtils.getDataCacheDir()
					+ "white_list.json"));
			String line;
			while ((line = reader.readLine()) != null) {
				line = line.trim();
				if (!"".equals(line)) {
					whiteCoinfigList.add(line);
				}
			}
		} catch (Exception e) {
			whiteCoinfigList = new ArrayList();
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					return new ArrayList();
				}
			}
		}
		return whiteCoinfigList;
	}
	
	public static ArrayList loadUrlListFromFile(String urlListFileName) {
		ArrayList list = new ArrayList(); 
		// The name is used as a path; a missing file gives an empty list without reading.
		if (urlListFileName != null && !"".equals(urlListFileName) && FileStorage.fileExists(urlListFileName)) {
			String jsonStr = FileStorage.readFileText(urlListFileName);
			list = FileStorage.parseRmlJson(jsonStr);
		}
		return list;
	}
	
	/**
	 * Expects an object whose "rml" key holds an array of strings. A missing key, a non-string
	 * element or malformed JSON ends parsing, and any items already added are returned.
	 */
	public static ArrayList parseRmlJson(String jsonStr) {
		ArrayList rmlArrayList = new ArrayList();
		try {
			JSONObject jsonObject = new JSONObject(jsonStr);
			Iterator iter = jsonObject.keys();
			if (iter != null) {
				JSONArray rmlArray = jsonObject.getJSONArray("rml");
				int size = rmlArray.length();
				for (int i = 0; i < size; i++) {
					rmlArrayList.add(rmlArray.getString(i));
					String message = "url == " + rmlArray.getString(i);
					BrowserUtils.noOp();
				}
			}
		} catch (JSONException e) {
			return rmlArrayList;
		}
		return rmlArrayList;
	}

	/**
	 * 关闭资源
	 */
	private static void closeSystemStreams() {
		// The outermost wrapper is closed first. Each field is cleared only when its own close
		// succeeds, so every stream is still tried even if an earlier one fails.
		if (sourceBufferedReader != null) {
			try {
				sourceBufferedReader.close();
				sourceBufferedReader = null;
			} catch (IOException e1) {
			}
		}
		if (sourceReader != null) {
			try {
				sourceReader.close();
				sourceReader = null;
			} catch (IOException e) {
			}
		}

		if (sourceStream != null) {
			try {
				sourceStream.close();
				sourceStream = null;
			} catch (IOException e) {
			}
		}
	}
	
	public static Hashtable loadPropertiesFile(String filename) {
		Hashtable hashTable = new Hashtable();
		Properties p = new Properties();
		FileInputStream fis = null;
		// ".properties" is appended to the argument: "conf/a" opens "conf/a.properties".
		String fileName = filename + ".properties";
		try {
			fis = new FileInputStream(fileName);
			p.load(fis);
			Object[] keys = p.keySet().toArray();
			for (int i = 0; i < keys.length; i++) {
				String key = keys[i].toString();
				String value = p.getProperty(key);
				// Hashtable rejects null keys and values; here every key and value comes from the
				// loaded Properties, which contain only strings.
				hashTable.put(key, value);
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e1) {
			e1.printStackTrace();
		} finally {
			try {
				if(fis != null){
					fis.close();					
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return hashTable;
	}

	/**
	 * 根据路径读取文本文件内容（去除空格后的内容）
	 */
	private static String readFileText(String path) {
		StringBuffer sb = new StringBuffer("");
		BufferedReader br = null;
		try {
			br = new BufferedReader(new InputStreamReader(
					new FileInputStream(path)));
			String line;
			while ((line = br.readLine()) != null) {
				// Line breaks are dropped, so the lines are joined directly. Any failure resets
				// the text to "", which loadWhiteList treats as "no cached file".
				sb.append(line);
			}
		} catch (Exception e) {
			sb = new StringBuffer("");
			BrowserUtils.noOp();
		} finally {
			if (br != null) {
				try {
					br.close();
				} catch (IOException e) {
				}
			}
		}

		return sb.toString().trim();
	}

	/**
	 * Expected shape: {"con":[{"ua":"...","host":[{"u":"..."}]}]}. Each "con" element becomes one
	 * UserAgentConfig; a JSONException keeps the configs built before it.
	 */
	private static ArrayList parseConfigJson(String jsonInput) {
		ArrayList whiteCoinfigList = new ArrayList();
		if ("".equals(jsonInput)) {
			return whiteCoinfigList;
		}
		try {
			JSONObject jsonObject = new JSONObject(jsonInput);
			Iterator iter = jsonObject.keys();
			if (iter != null) {
				JSONArray conArray = jsonObject.getJSONArray("con");
				int conArrayLength = conArray.length();

				for (int i = 0; i < conArrayLength; i++) {
					JSONObject conChildObj = conArray.getJSONObject(i);

					String ua = conChildObj.getString("ua");

					StringBuffer sb = new StringBuffer();
					String message = "ua = " + ua;
					BrowserUtils.noOp();

					JSONArray hostArray = conChildObj.getJSONArray("host");
					for (int j = 0; j < hostArray.length(); j++) {
						String url = hostArray.getJSONObject(j).getString("u");
						// Hosts are joined with a trailing ';': hosts a.com and b.com give urls
						// "a.com;b.com;".
						sb.append(url + ";");
						message = "u = " + url;
						BrowserUtils.noOp();
					}

					UserAgentConfig config = new UserAgentConfig();
					config.ua = ua;
					config.urls = sb.toString();
					whiteCoinfigList.add(config);
					BrowserUtils.noOp();
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return whiteCoinfigList;
	}
	
}
