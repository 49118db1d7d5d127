/*
 * Static helpers for a browser app. They convert dp to pixels, build AlertDialogs on
 * AppState.currentActivity and pass each one through DialogUtils.configureAlertDialog, and take
 * URLs, file names and Content-Disposition values apart with plain string index arithmetic. They
 * also detect an XML-declared encoding, switch window fullscreen flags, query network, package and
 * storage state, and read date and time fields. Many methods read or write static fields of
 * AppState, so AppState.currentActivity must be set before they run. dpToPx, dpIntToPx and
 * getScreenSizeInDip store the display density in AppState.scaleFactor the first time they need it
 * and reuse it after that.
 */
package com.belrerio.android.browser.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.HapticFeedbackConstants;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.belrerio.android.browser.R;
import com.belrerio.android.browser.appcontext.AppState;
import com.belrerio.android.browser.connection.VersionCheckHandler;
import com.belrerio.android.browser.manager.BrowserActionManager;
import com.belrerio.android.browser.manager.DeviceInfoManager;
import com.belrerio.android.browser.manager.endpoints.ConfigManager;
import com.belrerio.android.browser.service.request.DeviceIdRequest;
import com.belrerio.android.browser.service.storage.FileStorage;
import com.belrerio.android.browser.service.suggest.SuggestManager;
import com.belrerio.android.browser.ui.BrowserBaseActivity;
import com.belrerio.android.browser.ui.browser.BrowserActivity;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * 	
	此类定义了很多实用的工具方法
*/
public final class BrowserUtils {

	private static final String[] SCHEME_PREFIXES = { "http:", "file:", "https:", "wtai:", "mailto:", "sms:", "geo:", "tel:", "rtsp:", };
	/**
	 * isSupportedScheme matches this value exactly and case-sensitively, before any prefix test.
	 */
	private static String ABOUT_BLANK = "about:blank";
	
	
	
	/**
	 * Reads the density from the activity's display only while AppState.scaleFactor is 0, then
	 * stores it for every later call. Adding 0.5 before the int cast rounds non-negative results
	 * to the nearest integer: 10.5 dp at density 1.5 gives 15.75 + 0.5 = 16.25, which becomes 16.
	 */
	public static int dpToPx(float dp, Activity activity) {
		if (AppState.scaleFactor == 0) {
			DisplayMetrics dm = new DisplayMetrics();
	        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
			AppState.scaleFactor = dm.density;
		}
		return (int) (dp * AppState.scaleFactor + 0.5);
	}
	
	/**
	 * Same as dpToPx but takes an int, and shares its cache, so whichever runs first sets
	 * AppState.scaleFactor.
	 */
	public static int dpIntToPx(int dp, Activity activity) {
		if (AppState.scaleFactor == 0) {
			DisplayMetrics dm = new DisplayMetrics();
	        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
			AppState.scaleFactor = dm.density;
		}
		return (int) (dp * AppState.scaleFactor + 0.5);
	}
	
	/**
	 * Reads the density from the context's resources on every call and leaves AppState.scaleFactor
	 * untouched. For example, 8 dp at density 2.0 gives 16.
	 */
	public static int dpToPxWithContext(Context context, float dp) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dp * scale + 0.5f);
	}
	
	private static int findPathStart(String url, int numDotDots) {
	    int protocolEnd = url.indexOf("://");
	    
	    int pos = 0;
	    if (protocolEnd == -1) {
	        protocolEnd = 0;
	    } else {
	        protocolEnd += 3;
	        // Drops the scheme so the slashes of "://" are never counted as path separators;
	        // protocolEnd adds its length back on return.
	        url = url.substring(protocolEnd);
	    }
	    pos = url.length() - 1;
	    int dots = 0;
	    
	    // Each pass searches only before the current pos, so the slash at pos is skipped and each
	    // pass climbs one level.
	    while (dots < numDotDots && pos != -1) {
	        pos = url.substring(0, pos).lastIndexOf('/');
	        dots++;
	    }
	    
	    // When there are fewer slashes than levels to climb, falls back to the first '/' after the
	    // host.
	    if (pos == -1) {
	        pos = url.indexOf('/');
	    }
	    
	    return protocolEnd + pos;
	}
	
	/**
	 * 创建并配置一个Dialog，其布局由一个视图决定
	 */
	public static AlertDialog createViewDialog(View view, String title) {
		// Cancel has a null listener, so tapping it only dismisses the dialog. The builder needs a
		// live AppState.currentActivity.
		final AlertDialog alertDlg = (new AlertDialog.Builder(AppState.currentActivity))
				.setView(view)
				.setCancelable(true)
				.setTitle(title)
				.setNegativeButton(R.string.cancel, null)
				.create();
		// The result of configureAlertDialog is not used here; alertDlg itself is returned.
		DialogUtils.configureAlertDialog(alertDlg);
		return alertDlg;
	}
	
	/**
	 * 创建包含单选项的选择dialog
	 * 
	 * @param items 显示的选项
	 * @param itemListener 选择某个项时的回调
	 * @param positiveButtonLister “OK”按钮的回调
	 */
	public static AlertDialog createChoiceDialog(String[] items, DialogInterface.OnClickListener itemListener, DialogInterface.OnClickListener positiveButtonLister) {
		// The title is always R.string.copyText, whatever the items are, and item 0 starts
		// selected. itemListener fires on each tap, positiveButtonLister only on OK.
		final AlertDialog alertDlg = (new AlertDialog.Builder(AppState.currentActivity))
				.setCancelable(true)
				.setTitle(R.string.copyText)
				.setSingleChoiceItems(items, 0, itemListener)
				.setPositiveButton(R.string.ok, positiveButtonLister)
				.setNegativeButton(R.string.cancel, null)
				.create();
		DialogUtils.configureAlertDialog(alertDlg);
		return alertDlg;
	}
	
	/**
	 * Create a dialog with a title and message
	 * 
	 * @param title
	 * @param message
	 * @param wrapper
	 * @return created dialog
	 */
	public static Dialog createTitleMessageDialog(int title, int message,
			DialogInterface.OnClickListener wrapper) {
		// One listener serves both buttons; it tells them apart by the which argument
		// (BUTTON_POSITIVE or BUTTON_NEGATIVE).
		Activity context = AppState.currentActivity;
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		
		builder.setTitle(title)
			.setMessage(message)
			.setPositiveButton(R.string.ok, wrapper)
			.setNegativeButton(R.string.cancel, wrapper);
		
		return DialogUtils.configureAlertDialog(builder.create());
	}
	
	/**
	 * Creates a dialog with a String resource as the title, and then
	 * a View as the content. Also compatible with 
	 * positive/negative buttons.
	 */
	public static Dialog createContextDialog(Context context, int titleId, View body,
			DialogInterface.OnClickListener wrapper) {
		// Uses the given context, not AppState.currentActivity. Title, body and buttons are each
		// optional; a null wrapper leaves the dialog with no buttons at all.
		AlertDialog.Builder builder = new AlertDialog.Builder(context);		
		String title = context.getString(titleId);
		
		// An empty string resource leaves the title unset.
		if(title != null && !"".equals(title)) {
			builder.setTitle(title);
		}
		if(body != null) {
			builder.setView(body);
		}
		if(wrapper != null) {
			builder.setPositiveButton(context.getString(R.string.ok), wrapper)
				.setNegativeButton(context.getString(R.string.cancel), wrapper);
		}		
			
		return DialogUtils.configureAlertDialog(builder.create());
	}
	
	public static Dialog createDialogWithView(String title, View indent,
			DialogInterface.OnClickListener wrapper) {
		Activity context = AppState.currentActivity;
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		// The content view is required: null throws NullPointerException before any button is
		// added. wrapper handles both OK and the neutral ua_update button, while Cancel only
		// dismisses.
		if(indent != null) {
			builder.setView(indent);
		} else {
			throw new NullPointerException();
		}
			
		builder.setTitle(title)
			.setPositiveButton(R.string.ok, wrapper);
		builder.setNegativeButton(R.string.cancel, null);

		builder.setNeutralButton(R.string.ua_update, wrapper);
		
		return DialogUtils.configureAlertDialog(builder.create());
	}

	public static Dialog createLevelDialog(String title, View indent,
			DialogInterface.OnClickListener wrapper, int level) {
		Activity context = AppState.currentActivity;
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		if(indent != null) {
			builder.setView(indent);
		} else {
			throw new NullPointerException();
		}
			
		builder.setTitle(title);

		// level chooses the buttons. At 0 or below there are none, at 1 there is Cancel, and at 2
		// or above Cancel plus the neutral ua_update button handled by wrapper. No level adds a
		// positive button.
		if (level > 0) {
			builder.setNegativeButton(R.string.cancel, null);
		}

		if (level >= 2) {
			builder.setNeutralButton(R.string.ua_update, wrapper);
		}
		
		return DialogUtils.configureAlertDialog(builder.create());
	}

	/**
	 * 创建以视图为内容的dialog，取消按钮会交给controller处理该视图
	 * 
	 * @param title
	 * @param indent
	 * @param wrapper
	 * @param controller 
	 */
	public static Dialog createDialogWithCancelAction(String title, View indent,
			DialogInterface.OnClickListener wrapper, BrowserActionManager controller) {
		Activity context = AppState.currentActivity;
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		if(indent != null) {
			builder.setView(indent);
		} else {
			throw new NullPointerException();
		}
			
		builder.setTitle(title)
			.setPositiveButton(R.string.ok, wrapper);
		// Cancel goes to a ClickHideViewListener built from controller and the same content view,
		// not to a null listener.
		builder.setNegativeButton(R.string.cancel, new ClickHideViewListener(controller, indent));
		
		return DialogUtils.configureAlertDialog(builder.create());
	}
	
	public static Dialog createTextDialog(String title, String text,
			DialogInterface.OnClickListener wrapper, boolean isTwoButtons, String okBtnText, String cancelBtnText) {
		Activity context = AppState.currentActivity;
		AlertDialog.Builder builder = new AlertDialog.Builder(context);

		// The body is a centered white TextView: setTextSize(16) is in sp, and setPadding is in
		// raw pixels (15 above and 15 below).
		TextView tv = new TextView(context);
		tv.setGravity(Gravity.CENTER);
		tv.setTextSize(16);
		tv.setTextColor(context.getResources().getColor(R.color.white));
		tv.setPadding(0, 15, 0, 15);
		tv.setText(text);
		
			builder.setTitle(title)
			.setView(tv);

		
		// Both labels come from the caller as plain strings. When isTwoButtons is false, only the
		// positive button appears and cancelBtnText is ignored.
		if (isTwoButtons) {
			builder.setPositiveButton(okBtnText, wrapper).setNegativeButton(cancelBtnText, wrapper);;
		} else {
			builder.setPositiveButton(okBtnText, wrapper);;
		}

		return DialogUtils.configureAlertDialog(builder.create());
	}
	
	public static Bitmap loadBitmap(int id) {
		// Delegates to the SuggestManager singleton, like loadDrawable, loadCachedDrawable and
		// loadThemeDrawable below.
		return SuggestManager.getInstance().getBitmap(id);
	}
	
	public static Bitmap decodeRawBitmap(Context context, int id) {
		Resources r = context.getResources();
		// Decodes the raw resource at its default size and config, unlike decodeRawBitmapLowMem.
		BitmapDrawable drawable = new BitmapDrawable(r.openRawResource(id));
		return drawable.getBitmap();
	}
	
	public static Drawable loadDrawable(int id, boolean background) {
		return SuggestManager.getInstance().getTiledDrawable(id, background);
	}

	/**
	 * Reads the stream line by line in the platform default charset. Returns the first encoding
	 * name found in an XML declaration that sits on a single line, and returns "UTF-8" when none
	 * is found or reading throws IOException.
	 */
	private static String readXmlEncoding(InputStream inputStream) {
		String encoding = null;
		BufferedReader reader = new BufferedReader(new InputStreamReader(
				inputStream));
		String line;
		try {
			while ((line = reader.readLine()) != null) {
				// matches() has to cover the whole line, so the declaration must start the line.
				// Group 2 takes letters, digits and hyphens, so encoding="ISO-8859-1" yields
				// ISO-8859-1, and the [^a-zA-Z0-9]* before it absorbs the '="' between.
				Pattern p = Pattern.compile(
						"(\\<\\?xml\\s+.*?encoding\\s*=[^a-zA-Z0-9]*)([-a-zA-Z0-9]+)(.*)",
						Pattern.CASE_INSENSITIVE);
				Matcher m = p.matcher(line);
				if (m.matches() && m.groupCount() > 2) {
					encoding = m.group(2);
				} else {
					encoding = null;
				}
				if (encoding != null) {
					break;// 检测到编码，跳出循环
				}
			}
			// Closing the reader also closes the stream it wraps.
			reader.close();
		} catch (IOException e) {
		}
		if (encoding == null) {// 检测不到时，一律使用UTF-8编码
			encoding = "UTF-8";
		}
		return encoding;
	}

	/**
	 * Returns a filename portion from an url string in a well formed URI string
	 * 
	 * @param urlString
	 *            string in a well formed URI syntax
	 * @return a filename portion or null
	 */
	public static String getFileName(String urlString) {
		String filename = null;

		// Drops a query string; a '?' at index 0 is kept because the test is qMark > 0.
		int qMark = urlString.indexOf('?');
		if (qMark > 0) {
			urlString = urlString.substring(0, qMark);
		}

		if (!urlString.endsWith("/")) {
			int slash = urlString.lastIndexOf('/') + 1;
			if (slash > 0) { // found a file
				filename = urlString.substring(slash);
			}
		}
		return filename;
	}

	/** Form-encodes a value as UTF-8 for a request body; null is sent as the text "null". */
	public static String formEncode(String value) {
		try {
			// Every Java platform must support UTF-8, so the IllegalStateException wrapper is not
			// expected to fire.
			return URLEncoder.encode(String.valueOf(value), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * 
	 * @param source
	 *            为null时会用DeviceInfoManager.getChannelCode()
	 */
	public synchronized static String encodeWithPrefix(String prefix,
			String source) throws UnsupportedEncodingException {
		// Only two prefixes produce output. "TT01_" is followed by Base64Util.encode of the UTF-8
		// bytes, and "TT02_" by Base64Util.encodeUrlSafe of them. Any other prefix, including
		// null, returns "". The method is synchronized on the class.
		if (null == source) {
			source = DeviceInfoManager.getChannelCode();
		}
		if ("TT01_".equals(prefix)) {
			return prefix
					+ (new String(Base64Util.encode(source.getBytes("UTF-8"))));
		} else if ("TT02_".equals(prefix)) {
			return prefix
					+ (new String(Base64Util.encodeUrlSafe(source
							.getBytes("UTF-8"))));
		}

		return "";
	}

	/**
	 * 读取字节数据中XML声明的编码
	 * 
	 * @param rssBytes
	 *            byte data to examine
	 * @return declared encoding, or UTF-8 if none is found
	 */
	public static String decodeBytes(byte[] rssBytes) {
		// The bytes become a String in the platform default charset and back to bytes inside
		// decodeXmlEncodedString. The pattern accepts only ASCII letters, digits and hyphens in
		// the encoding name.
		return decodeXmlEncodedString(new String(rssBytes));
	}

	public static void applyWindowFlags(Activity activity) {
		// When home page 0 is shown full screen, the flags are left exactly as they are.
		if (AppState.homePageIndex == 0 && AppState.isHomeFullScreen) {
			return;
		}

		// renderMode 1 forces non-fullscreen, 2 forces fullscreen, and 3 decides from state; any
		// other value changes nothing. Each branch sets one flag and clears the opposite one, so
		// the two never stay set together.
		switch (AppState.renderMode) {
		case 1: {
			activity.getWindow().setFlags(
					WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
			activity.getWindow().clearFlags(
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
			break;
		}
		case 2: {
			activity.getWindow().setFlags(
					WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
			activity.getWindow().clearFlags(
					WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
			break;
		}
		case 3: {
			// In mode 3, either fullscreen switch is enough to go full screen, whatever the
			// activity type.
			if (AppState.isFullscreenMode || AppState.isFullscreenActive) {
				activity.getWindow().setFlags(
						WindowManager.LayoutParams.FLAG_FULLSCREEN,
						WindowManager.LayoutParams.FLAG_FULLSCREEN);
				activity.getWindow().clearFlags(
						WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
			} else if (activity instanceof BrowserActivity) {
				BrowserActivity webActivity = (BrowserActivity) activity;
				if (webActivity.isBrowserShowing() && AppState.isFullscreenActive) {
					activity.getWindow().setFlags(
							WindowManager.LayoutParams.FLAG_FULLSCREEN,
							WindowManager.LayoutParams.FLAG_FULLSCREEN);
					activity.getWindow().clearFlags(
							WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
					return;
				}
				activity.getWindow().setFlags(
						WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,
						WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
				activity.getWindow().clearFlags(
						WindowManager.LayoutParams.FLAG_FULLSCREEN);
			} else {
				activity.getWindow().setFlags(
						WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,
						WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
				activity.getWindow().clearFlags(
						WindowManager.LayoutParams.FLAG_FULLSCREEN);
			}
			break;
		}
		default:
			break;
		}
	}

	/**
	 * 回收位图对象
	 * 
	 * @param bitmap
	 */
	public static void recycleBitmap(Bitmap bitmap) {
		// Accepts null and bitmaps already recycled, so calling it twice on the same bitmap does
		// nothing the second time.
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
		}
	}

	public static void hideKeyboard(View view) {
		// The current activity is used only to reach the InputMethodManager. The window token
		// comes from view, which must be attached to a window.
		InputMethodManager imm = (InputMethodManager) AppState.currentActivity
				.getApplicationContext().getApplicationContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	public static void dismissPopup(PopupWindow window) {
		// Accepts null and popups that are not showing.
		if (null != window && window.isShowing()) {
			window.dismiss();
		}
	}

	public static void reportAdRequest(BrowserBaseActivity activity) {

		// The device tag is "adr" plus the SDK level string, for example "adr8" on API 8. The "dc"
		// entry of the stored system map must be a String or the cast throws. Responses are
		// handled by a VersionCheckHandler tied to the activity.
		VersionCheckHandler handler = new VersionCheckHandler(activity);
		Map map = FileStorage.loadSystemMap();
		String dev = "adr"+Build.VERSION.SDK;
		DeviceIdRequest request = new DeviceIdRequest(dev, (String) map.get("dc"),
				handler);
		request.send();
	}

	public static boolean isSdkAtLeastFour() {
		// True from API level 4 upward.
		return Build.VERSION.SDK_INT >= 4;
	}

	/**
	 * A zero flags value matches only a zero clickable value. Otherwise every bit of flags must be
	 * set in clickable: flags 0b0101 with clickable 0b0111 gives 0b0101, which is true; with
	 * 0b0011 it gives 0b0001, which is false.
	 */
	public static boolean matchesFlags(int flags, int clickable) {
		if (flags == 0) {
			return (clickable == 0);
		} else {
			return ((flags & clickable) == flags);
		}
	}

	/**
	 * Type 1 calls a(data) and type 2 calls b(data) on the object returned by b.a(). Any other
	 * type returns false. If the call throws and a current activity exists, the static b.a is
	 * called with its application context and the same call is retried once. A second failure, or
	 * no current activity, returns false.
	 */
	public static boolean checkSecurity(int type, String data) {
		int OPER_TYPE_CHECK_VALUE = 1;
		boolean returnValue = false;

		try {
			if (OPER_TYPE_CHECK_VALUE == type) {
				returnValue = com.qihoo360.mobilesafe.sdk.security.b.a().a(data);
			} else if (2 == type) {
				returnValue = com.qihoo360.mobilesafe.sdk.security.b.a().b(data);
			}
		} catch (Exception e) {
			if (AppState.currentActivity != null) {
				com.qihoo360.mobilesafe.sdk.security.b.a(AppState.currentActivity.getApplicationContext());

				try {
					if (OPER_TYPE_CHECK_VALUE == type) {
						returnValue = com.qihoo360.mobilesafe.sdk.security.b.a().a(data);
					} else if (2 == type) {
						returnValue = com.qihoo360.mobilesafe.sdk.security.b.a().b(data);
					}
				} catch (Exception retryError) {
				}
			}
		}

		return returnValue;
	}

	public static boolean isNetworkAvailable(Context context) {
		// Returns false when there is no active network; otherwise it reports isAvailable(), which
		// is not the same as isConnected().
		ConnectivityManager connectivity = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = connectivity.getActiveNetworkInfo();
		if (info != null) {
			return info.isAvailable();
		}
		return false;
	}

	public static boolean isPackageInstalled(Context context, String packageName) {
		boolean isInstalled = false;
		// A null or empty name returns false without querying. GET_UNINSTALLED_PACKAGES also finds
		// apps that were uninstalled but kept their data directory, and those count as installed.
		if (packageName != null && !"".equals(packageName)) {
			try {
				context.getPackageManager().getApplicationInfo(packageName
						, PackageManager.GET_UNINSTALLED_PACKAGES);
				isInstalled  = true;
			} catch (PackageManager.NameNotFoundException e) {
				
			}
		}
		return isInstalled;
	}

	/**
	 * Copies an asset to a file in 1 KB chunks, then runs "chmod 755" on it. Returns false only
	 * when the copy throws IOException. A chmod failure is printed, and true is still returned.
	 */
	public static boolean copyAssetExecutable(Context context, String assetSrc, String localedDst) {
		try {
			InputStream is = context.getAssets().open(assetSrc);
			File localFile = new File(localedDst);

	        // createNewFile does nothing when the file exists; the FileOutputStream below
	        // truncates it anyway.
	        localFile.createNewFile();

	        FileOutputStream fos = new FileOutputStream(localFile);
	        byte[] buffer = new byte[1024];
	        int byteCount;
	        while ((byteCount = is.read(buffer)) > 0)
	        {
	            fos.write(buffer, 0, byteCount);
	        }

	        fos.close();
	        is.close();

	        // make the copied file accessible and executable
			try {
				String execCommand = "chmod 755 " + localedDst;
				Runtime runtime = Runtime.getRuntime();
				// exec starts the process and does not wait for it, so chmod may still be running
				// when this method returns.
				runtime.exec(execCommand);
			} catch (IOException e) {
				e.printStackTrace();
			}
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}

		return true;
	}
	
	public static boolean isNull(Object obj) {
		return obj == null;
	}

	/**
	 * Checks a URL with the Browser's supported URL schemes to see if the URL
	 * should be handled by the browser (i.e. it is a top-level load)
	 * 
	 * @param url
	 *            The URL to check
	 * @param show
	 *            True to show a toast if the URL scheme is not
	 *            supported
	 * @return True if the URL is supported by the browser, False otherwise
	 */
	public static boolean isSupportedScheme(String url, boolean show) {
		boolean supported = false;
		// Null returns false without a toast, since the null check comes after the exact
		// about:blank test.
		if (ABOUT_BLANK.equals(url)) {
			supported = true;
		} else if (url != null) {
			String testUrl = url.toLowerCase();
			for (int i = 0; i < SCHEME_PREFIXES.length; i++) {
				if (testUrl.startsWith(SCHEME_PREFIXES[i])) {
					supported = true;
					break;
				}
			}
			if (show && !supported) {
				// The toast shows only for non-null URLs that no prefix matches, and it needs
				// AppState.currentActivity.
				Toast.makeText(AppState.currentActivity, R.string.scheme_not_supported, Toast.LENGTH_LONG).show();
			}
		}

		return supported;
	}

	/**
	 * Tests a string against an array of target string suffixes
	 * 
	 * @param suffixes
	 *            array of suffixes
	 * @param target
	 *            string to compare
	 * @return true if a match is found
	 */
	public static boolean endsWithAny(String[] suffixes, String target) {
		boolean match = false;
		if (target != null) {
			for (int i = 0; i < suffixes.length; i++) {
				// Only target is lowercased, so suffixes must be given in lower case. With
				// {".apk"}, "A.APK" matches.
				if (target.toLowerCase().endsWith(suffixes[i])) {
					return true;
				}
			}
		}
		return match;
	}
	
	public static int parseIntOrDefault(String value) {
		int ret = -1;

		// The pattern accepts an optional minus and digits: "-12" gives -12, while "1.5", "" and
		// null give -1. A digit string beyond the int range passes the pattern and makes parseInt
		// throw NumberFormatException.
		if (null != value && Pattern.compile("^-?\\d+$").matcher(value).matches()) {
			ret = Integer.parseInt(value);
		}
		return ret;
	}
	
	public static Bitmap decodeRawBitmapLowMem(Context context, int id) {
		InputStream is = context.getResources().openRawResource(id);
		if ( null != is ) {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			// Asks for ALPHA_8, one byte per pixel holding only alpha, and marks the pixels
			// purgeable so the system can reclaim and re-decode them.
			opts.inPreferredConfig = Bitmap.Config.ALPHA_8;
			opts.inPurgeable = true;
			opts.inInputShareable = true;
			opts.inSampleSize = 1;
			try {
				// Sets inNativeAlloc by reflection when the field exists; any exception is ignored
				// and decoding goes on without it.
				BitmapFactory.Options.class.getDeclaredField("inNativeAlloc").set(opts, true);
			} catch (Exception e) {
			}
			Bitmap returnVal = BitmapFactory.decodeStream(is, null, opts);
			return returnVal;
		}
		return null;
	}
	
	public static Drawable loadCachedDrawable(int id) {
		return SuggestManager.getInstance().getDrawable2(id);
	}
	
	public static String getAdrMiniTag(){
		// "adrmini" followed by the SDK level string, for example "adrmini8" on API 8.
		StringBuffer buffer = new StringBuffer();
		buffer.append("adrmini").append(Build.VERSION.SDK);
		return buffer.toString();
	}
	
	public static List getInstalledPackages2(Context context){
		// Flags 0 return the basic PackageInfo for each installed package, as a raw List.
		return context.getPackageManager().getInstalledPackages(0);
	}
	
	public static String resolveUrl(String oldUrl,String linkUrl){
		if(!linkUrl.contains("://")){
			if(linkUrl.startsWith("www")){
				linkUrl = "http://"+linkUrl;
			}else{
				oldUrl = oldUrl.replace("http://", "");
				// indexOf("/")-1+1 equals indexOf("/"), so the cut ends just before the first
				// slash, or at the end when there is none.
				linkUrl = oldUrl.substring(0,oldUrl.indexOf("/") == -1 ? oldUrl.length() : oldUrl.indexOf("/")-1+1)+linkUrl;
				linkUrl = "http://"+linkUrl;
			}
		}
		return linkUrl;
	}
	
	/**
	 * Attempts to extract the character encoding used by the input stream
	 * by examining the first chunk of the stream.  Extracting the first
	 * chunk of the stream gives enough data to determine the encoding
	 * but poses less of a performance hit than creating a new stream
	 * for the entire file.
	 * 
	 * @param data first sequence of bytes
	 * @return encoding as listed in the header
	 */
	public static String decodeFirstChunk(byte[] data) {
		// Decodes exactly the first 5 * 1024 = 5120 bytes in the platform default charset, so data
		// must be at least that long.
		return decodeXmlEncodedString(new String(data, 0, 5 * 1024));
	}
	
	public static void showKeyboard(View view) {
		InputMethodManager imm = (InputMethodManager) AppState.currentActivity
				.getApplicationContext().getApplicationContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Flags 0 request a plain show of the soft keyboard for this view.
		imm.showSoftInput(view, 0);
	}
	
	public static void setPersistentFlag(Object intent) {
		// Calls Activity.setPersistent(true) by reflection on the object passed as intent, so that
		// object must be an Activity.
		ReflectionUtil.invokeDeclaredMethod(Activity.class, 
				intent, "setPersistent", new Object[] {Boolean.valueOf(true)}, 
				new Class[] {boolean.class});
	}
	
	public static Drawable loadThemeDrawable(int id) {
		return SuggestManager.getInstance().getResourceDrawable(id);
	}
	
	public static String getNameSegment(String filename) {
		// Returns the text between the first '-' and the last '.': "skin-dark.zip" gives "dark",
		// and without a '-' it starts at 0, so "dark.zip" also gives "dark". A name with no '.'
		// makes substring throw.
		return filename.substring(filename.indexOf("-") + 1, filename
				.lastIndexOf("."));
	}
	
	/**
	 * 传入 相对URL地址，和对应的相对地址（相对于是url以前的地址），生成标准的，全的URL地址
	 */
	public static String resolveRelativeUrl(String baseUrl, String relUrl) {
		if (!relUrl.contains("://")) {
			
			baseUrl = baseUrl.replace('\\', '/');
			relUrl = relUrl.replace('\\', '/');

			if (!baseUrl.endsWith("/")) {
				if (baseUrl.lastIndexOf('/') != (baseUrl.indexOf('/') + 1)) {
					baseUrl = baseUrl.substring(0, baseUrl.lastIndexOf('/') + 1);
				} else {
					baseUrl += '/';
				}

			}
			int start = findPathStart(baseUrl, countParentRefs(relUrl));
			int dotSlashIndex = relUrl.lastIndexOf("./");

			if (dotSlashIndex == -1) {//rel_url不包括./目录
				if (relUrl.startsWith("/")) {
					try {
						URL url = new URL(baseUrl);
						baseUrl = (new StringBuilder()).append(url.getProtocol()).append("://").append(url.getHost()).toString();
					} catch (MalformedURLException e) {
					}
				}
				relUrl = (new StringBuilder()).append(baseUrl).append(relUrl).toString();
			} else {//rel_url中包括./或../目录
				// ++start moves past the closing '/', so the prefix keeps it. Only the text after
				// the last "./" is kept, so each leading "../" and "./" is dropped.
				relUrl = (new StringBuilder()).append(baseUrl.substring(0, ++start)).append(relUrl.substring(dotSlashIndex + 2)).toString();
			}

		}

		return relUrl;
	}
	
	public static void scheduleFocus(View view) {
		// HideViewTask runs once, 1000 ms later, on the new Timer's own background thread, not the
		// UI thread.
		HideViewTask hiddenTimerTask = new HideViewTask(view);
		Timer timer = new Timer();
		timer.schedule(hiddenTimerTask, 1000);
	}
	
	public static boolean isSdkAboveEleven() {
		// Strictly greater than 11, so true from API 12 upward.
		return Build.VERSION.SDK_INT > 11;
	}
	
	public static int getScreenWidth() {
		DisplayMetrics dm = new DisplayMetrics();
		// Width in pixels of the current activity's default display, which follows the current
		// orientation.
		AppState.currentActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm.widthPixels;
	}
	
	/**
	 * Guesses a file name from a URL; null gives null.
	 */
	public static String getUrlFileName(String url) {
		String filename = "";
		if (url == null) {
			filename = null;
		} else if (url.lastIndexOf("/") < url.lastIndexOf("?")) {
			// For search-host URLs, the "url=" parameter up to the next '&' is URL-decoded with
			// the platform default charset, and the part after its last '/' is kept:
			// "...?url=http%3A%2F%2Fh%2Fa.apk&y=2" gives "a.apk". Without "url=", the result is
			// "".
			if (url.contains(ConfigManager.getInstance().searchHost)) {
				if (url.contains("url=")) {
					filename = url.substring(url.indexOf("url="));
					filename = filename.split("&")[0];
					filename = URLDecoder.decode(filename);
				}
				filename = filename.substring(filename.lastIndexOf("/") + 1,
						filename.length());
			} else {
				filename = url.substring(url.lastIndexOf("/") + 1, url
						.lastIndexOf("?"));
				if (filename.lastIndexOf("/") < filename.lastIndexOf("&")) {
					filename = filename.substring(filename.lastIndexOf("/") + 1,
							filename.length());
					filename = filename.substring(0, filename.indexOf("&"));
				}
				if(!filename.contains(".") && url.lastIndexOf(".") > url.lastIndexOf("/"))
				{
					filename +=url.substring(url.lastIndexOf("."));
				}
			}
		} else if (url.lastIndexOf("/") < url.lastIndexOf("&")) {
			filename = url.substring(url.lastIndexOf("/") + 1, url.length());
			filename = filename.substring(0, filename.indexOf("&"));

		} else {
			filename = url.substring(url.lastIndexOf("/") + 1, url.length());
		}

		return filename;
	}
	
	public static JSONObject parseQueryToJson(String text, String splitStr) {
		JSONObject jsonObject = new JSONObject();
		try {
			// splitStr is a regular expression. Each item's key is the text before its first '=',
			// and its value is everything after that '=', so "a=b=c" maps a to "b=c" and a later
			// duplicate key overwrites the earlier one.
			String[] items = text.split(splitStr);
			for (int i = 0; i < items.length; i++) {
				String[] keyvalue = items[i].split("=");
				// An item with no '=' makes substring throw; the catch prints it and returns the
				// entries added so far.
				jsonObject.put(keyvalue[0], items[i].substring(keyvalue[0].length() + 1));
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return jsonObject;
	}
	
	public static void performHaptic(View view) {
			// Whether the device actually vibrates depends on the view's and the system's haptic
			// settings.
			view.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
	}
	
	public static int getScreenHeight() {
		DisplayMetrics dm = new DisplayMetrics();
		// Height in pixels of the current activity's default display, following the current
		// orientation.
		AppState.currentActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm.heightPixels;
	}
	
	public static boolean isValidUrl(String url) {
		
		// The accepted schemes, rebuilt on each call and compared after lowercasing the scheme
		// part.
		List<String> listProtocol = new ArrayList<String>();
		listProtocol.add("file");
		listProtocol.add("ftp");
		listProtocol.add("gopher");
		listProtocol.add("http");
		listProtocol.add("https");
		listProtocol.add("mailto");
		listProtocol.add("mms");
		listProtocol.add("ed2k");
		listProtocol.add("flashget");
		listProtocol.add("thunder");
		listProtocol.add("news");
		listProtocol.add("tencent");
		listProtocol.add("telnet");

		if (null == url || "".equals(url)) {
			return false;
		}
		String split[] = url.split("://");
		boolean isUrl1 = true;
		boolean isUrl2 = false;
		boolean isValid = true;
		if (split.length == 1) {
			//非http://开头的形式
			isValid = isValidHost(url);
		} else if (split.length == 2) {
			//http://形式
			String protocol = split[0];
			String site = split[1];
			int size = listProtocol.size();
			for (int i = 0; i < size; i++) {
				if (protocol.toLowerCase().equals(listProtocol.get(i))) {
					isUrl2 = true;
				}
			}
			isUrl1 = isValidHost(site);
			listProtocol.clear();
			if (isUrl1 && isUrl2) {
				isValid = true;
			} else {
				isValid = false;
			}
		} else {
			isValid = false;
		}
		return isValid;
	}
	
	public static Date parseDate(String date) {
		// The pattern has two spaces between date and time and a ':' before the milliseconds, the
		// same as currentDateTime, so its output parses back. Null or any text that does not parse
		// returns the current time instead.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd  HH:mm:ss:SSS");
		try {
			return sdf.parse(date);
		} catch (Exception e) {
			return new Date();
		}
	}
	
	public static void noOp() {
		//Do Nothing
	}

	// Logging stand-ins, like noOp().
	public static void logDebugMessage() {}
	public static void debugLog() {}
	public static void log() {}
	public static void noOpError() {}
	public static void nonOp() {}
	public static void logToFile() {}
	public static void logError() {}
	public static void showDebugInfo() {}
	public static void logD() {}
	public static void clearPendingFlag() {}
	/**
	 * Always returns false.
	 */
	public static boolean isDebugMode() { return false; }

	/**
	 * Aliases that forward to the methods above. dipToPx(int, Activity) and scaleToScreen share
	 * the cached AppState.scaleFactor, while dipToPx(Context, float) reads the density on every
	 * call.
	 */
	public static int dipToPx(int dp, Activity activity) { return dpIntToPx(dp, activity); }
	public static int dipToPx(Context context, float dp) { return dpToPxWithContext(context, dp); }
	public static int scaleToScreen(int dp, Activity activity) { return dpIntToPx(dp, activity); }
	public static Drawable loadIcon(int id) { return loadThemeDrawable(id); }
	public static Drawable getDrawable(int id) { return loadCachedDrawable(id); }
	public static boolean isAppInstalled(Context context, String packageName) { return isPackageInstalled(context, packageName); }
	public static String getCurrentTime() { return currentDateTime(); }
	/**
	 * True from API level 3 upward.
	 */
	public static boolean supportsShowSoftInput() { return Build.VERSION.SDK_INT >= 3; }

	public static void closeKeyboard(Activity activity) {
		// Uses whatever view holds focus in the activity, and does nothing when none does.
		// hideKeyboard, by contrast, needs an explicit view.
		View focus = activity.getCurrentFocus();
		if (focus != null) {
			((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE))
					.hideSoftInputFromWindow(focus.getWindowToken(), 0);
		}
	}
	
	public static String removeRssTag(String str) {
		// Removes every occurrence of the marker, not only the first.
		return str.replace("#HWMINIRSS_RSS", "");
	}
	
	/**
	 * Returns {height, width} in dp, in that order, each rounded to the nearest integer: a height
	 * of 800 px at density 1.5 gives 533.3 + 0.5, which becomes 533. The density is stored in
	 * AppState.scaleFactor only when it is 0 and an activity exists.
	 */
	public static int[] getScreenSizeInDip() {
		if ((AppState.scaleFactor == 0) && (AppState.currentActivity != null)) {
			DisplayMetrics dm = new DisplayMetrics();
			AppState.currentActivity.getWindowManager().getDefaultDisplay()
					.getMetrics(dm);
			AppState.scaleFactor = dm.density;
		}
		return new int[] { (int) ((AppState.screenHeight / AppState.scaleFactor) + 0.5),
				(int) ((AppState.screenWidth / AppState.scaleFactor) + 0.5) };
	}
	
	public static String currentDateTime() {
		// Formats in the default locale and time zone, with the same double-space pattern that
		// parseDate reads.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd  HH:mm:ss:SSS");
		return sdf.format(new Date());
	}

	public static String removeQuestionMark(String str) {
		// String.replace treats "?" literally, not as a regex, and removes every occurrence.
		return str.replace("?", "");
	}
	
	public static double getFileSizeKb(String path) {
		// Returns 0 for a null or empty path or a missing file. Otherwise the byte count from
		// FileInputStream.available() is divided by 1024 and rounded half-up to two decimals: 1536
		// bytes gives 1.5.
		if (null == path || "".equals(path)) {
			return 0d;
		}
		File file = new File(path);
		if (!file.exists()) {
			return 0d;
		}
		double size = 0;
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(file);
			size = fis.available();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (fis != null) {
					fis.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		
        Double len = Double.parseDouble(new StringBuilder().append(size / 1024).toString());
        
        BigDecimal b = new BigDecimal(len);
        double f1 = b.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue(); 
            
        // US symbols force '.' as the decimal separator, so Double.parseDouble can read the
        // formatted text in any default locale.
        return Double.parseDouble(new DecimalFormat("#.00", new DecimalFormatSymbols(Locale.US)).format(f1));
	}
	
	public static void updateExternalStorageState() {
		final String state = Environment.getExternalStorageState();
		// Only MEDIA_MOUNTED counts; read-only media and every other state set the flag to false.
		if (state.equals(Environment.MEDIA_MOUNTED)) {
			AppState.sdCardAvailable = true;
		} else {
			AppState.sdCardAvailable = false;
		}
	}
	
	public static void enableFlagH() {
		// Only sets AppState.isTouchEnabled to true; this method never clears it.
		AppState.isTouchEnabled = true;
	}
	
	public static boolean isExistingFile(String path) {
		File file = new File(path);
		// Directories and missing paths both return false.
		if (file.exists()&& file.isFile()) {
			return true;
		} else {
			return false;
		}
	}
	
	public static String extractFilename(String contentDisposition) {
		String filename = null;
		// Returns null when the header has no "filename"; the match is case-sensitive and the
		// first occurrence wins.
		if (contentDisposition.contains("filename")) {
			contentDisposition = contentDisposition.trim();
			// 8 is the length of "filename". The value starts after the next '=' and is trimmed.
			int startIndex = contentDisposition.indexOf("filename") + 8;
			contentDisposition = contentDisposition.substring(startIndex);
			startIndex = contentDisposition.indexOf("=") + 1;
			filename = contentDisposition.substring(startIndex).trim();
			
			if (filename.contains("\"")) {
				String tempFilename = filename.trim();
				if (tempFilename.startsWith("\"")) {
					// For a quoted value, piece 1 of the split is the text between the first two
					// quotes: `attachment; filename="a b.apk"; size=3` gives "a b.apk".
					String tempStr[] = filename.split("\"");
					filename = tempStr[1];
				}
			}
			
			if (filename.contains("'")) {
				// An encoded value such as UTF-8''a%20b.apk takes its charset from before the
				// first quote and its name from after the second, then is URL-decoded to "a
				// b.apk". An unknown charset or a bad escape leaves the undecoded text.
				int start = filename.indexOf("'");
				if (start != 0) {
					String encode = filename.substring(0, start);
					start = filename.indexOf("'");
					filename = filename.substring(start + 1);
					filename = filename.substring(filename.indexOf("'") + 1);
					try {
						filename = URLDecoder.decode(filename, encode);
					} catch (UnsupportedEncodingException e) {
					} catch (IllegalArgumentException e) {
					}
				}
			}
		}
		return filename;
	}
	
	/**
	 * Only "shiying" sets isDataSaverMode; any other value, or the "suofang" default, clears it.
	 */
	public static void loadModelFlag() {
		// Mode 0 is Context.MODE_PRIVATE; the "model" preferences are read through the current
		// activity, which must be set.
		SharedPreferences sp = AppState.currentActivity.getSharedPreferences("model",0);
		String flag = null;
		if(sp!=null){
			flag = sp.getString("flag", "suofang");
		}
		if(flag!=null){
			if("shiying".equals(flag)){
				AppState.isDataSaverMode = true;
			}else{
				AppState.isDataSaverMode = false;
			}
		}
	}
	public static String getWifiMacAddress() {
		// Uses AppState.currentActivity, so it needs a current activity.
		return getWifiMacAddress(AppState.currentActivity);
	}

	/** For callers that run without an activity (receivers, the crash handler). */
	public static String getWifiMacAddress(Context context) {
		WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifi.getConnectionInfo();
		// Goes through the application context and returns "" when getMacAddress() gives null.
		return (info.getMacAddress() == null) ? "" : info.getMacAddress();
	}
	
	public static String getCookies(String url) {
		String cookie = null;
		try {
			// If CookieManager throws IllegalStateException, a CookieSyncManager is created from
			// the current activity and the lookup is retried once. Without an activity the result
			// stays null.
			cookie = CookieManager.getInstance().getCookie(url);
		} catch (java.lang.IllegalStateException e) {
			if (AppState.currentActivity != null) {
				CookieSyncManager.createInstance(AppState.currentActivity);
				cookie = CookieManager.getInstance().getCookie(url);
			}
		}
		return cookie;
	}
	
	public static int getNetworkType() {
		Context context = AppState.currentActivity.getApplicationContext();
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);   
		NetworkInfo ni = cm.getActiveNetworkInfo();
		// 1 only when the active network's type name is "WIFI"; mobile, any other type, or no
		// network gives 0.
		return ((ni != null) && ("WIFI".equals(ni.getTypeName()))) ? 1 : 0;
	}
	
	public static boolean isValidFileName(String fileName) {
		// Rejects any of / : * ? " < > |, and rejects the empty string because of '+'. Backslash
		// is not in the excluded set.
		return fileName.matches("[^\\/:*?\"<>|]+");
	}
	
	public static String getNetworkName() {
		String netWorkName = null;
		Context context = AppState.currentActivity.getApplicationContext();
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);   
		NetworkInfo ni = cm.getActiveNetworkInfo();
		if (ni != null) {
			// "Wifi" for WIFI. Other types return the network's extra info, or "Mobile" when that
			// is null; no active network also gives "Mobile".
			if ("WIFI".equals(ni.getTypeName())) {
				netWorkName = "Wifi";
			} else {
				netWorkName = (ni.getExtraInfo() == null) ? "Mobile" : ni.getExtraInfo();
			}
		} else {
			netWorkName = "Mobile";
		}
		return netWorkName;
	}
	
	public static String truncateMiddle(String title) {
		if (title != null) {
			int length = title.length();
			// Titles longer than 50 characters keep the first 28 and the last 10 around "...", 41
			// characters in all: a 60-character title keeps characters 0 to 27 and 50 to 59.
			// Shorter titles and null pass through.
			if (length > 50) {
				String firstHalf = title.substring(0, 28);
				String secondHalf = title.substring(
						length - 10, length);
				title = firstHalf + "..." + secondHalf;
			}
		} else {
			title = null;
		}
		return title;
	}
	
	public static String getHostPart(String url) {
		int protocolSplit = url.indexOf("://");
		int start = 0;
		int end = 0;
		boolean relativeLink = false;

		if (protocolSplit == -1) {
			start = 0;
		} else {
			start = protocolSplit + 3;
		}

		end = url.indexOf("/?", start);

		if (end == -1) {
			end = url.indexOf("?", start);
			if (end == -1) {
				end = url.length();
			} else {
				relativeLink = true;
			}
		} else {
			relativeLink = true;
		}

		String hostPart = url.substring(start, end);
		if (relativeLink) {
			hostPart += "...";
		}
		return hostPart;
	}
	
	public static void disableCloudPlus() {
		// Clears AppState.isCloudPlusEnabled.
		AppState.isCloudPlusEnabled = false;
	}
	
	public static String getDataCacheDir() {
		// Returned as it stands when getDir throws, for example with no current activity. getDir
		// names its directory "app_" plus the given name. The result always ends with '/'.
		String dirpath = "/data/data/datacache";
		try {
			File dir = AppState.currentActivity.getDir("datacache", Context.MODE_PRIVATE);
			dirpath = dir.getPath();
		} catch (Exception e) {
		}
		return dirpath + "/";
	}
	
	public static String stripHttp(String str) {
		str = str.trim();
		str = str.replaceFirst("(?i)http://", "");
		return removeRssTag(str);
	}
	
	/**
	 * @return 0 for landscape, 1 otherwise
	 */
	public static int getScreenOrientation() {
		// A square display, or no current activity, gives 1.
		int screenOrientation = 1;
		DisplayMetrics dm = new DisplayMetrics();
		if (AppState.currentActivity != null) {
			AppState.currentActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
			if (dm.widthPixels > dm.heightPixels) {
				screenOrientation = 0;
			}
		}
		return screenOrientation;
	}
	
	public static boolean isSearchScheme(String url) {
		// Case-sensitive; null throws NullPointerException.
		return url.startsWith("search://");
	}
	
	public static String currentDate() {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		return sdf.format(new Date());
	}
	
	public static String getSearchTitle(String url) {
		return AppState.currentActivity.getString(R.string.search_title)
				+ url.substring(9);
	}
	
	public static int getDayOfMonth() {
		Date date = new Date();
		// The deprecated Date getters here and below read the default time zone: day of month 1 to
		// 31, weekday 0 (Sunday) to 6, hour 0 to 23, minute and second from 0.
		return date.getDate();
	}
	
	public static String buildBaiduSearchUrl(String url) {
		return "http://baidu.mobi/s?from=YOUR_FROM_ID&ua=&uid=&bd_page_type=1&pu=sz@1320_240&word="
		+ URLEncoder.encode(url.substring(9));
	}
	
	public static int getDayOfWeek() {
		Date date = new Date();
		return date.getDay();
	}
	
	public static String unescapeHtml(String text) {
		if (null != text) {
			// Only &lt; and &gt; are replaced; other entities, such as &amp;, stay as they are.
			// Null is returned unchanged.
			return text.replace("&lt;", "<").replace("&gt;", ">");
		} else {
			return text;
		}
	}
	
	public static int getHour() {
		Date date = new Date();
		return date.getHours();
	}
	
	/**
	 * Checks host text up to the first '/'. A ':' part must be ':' plus 1 to 5 digits below 65536:
	 * "a.com:8080/x" passes, and "a.com:70000" fails.
	 */
	private static Boolean isValidHost(String host) {
		host = host.trim();
		String port = "";
		if (host.contains("/")) {
			host = host.substring(0, host.indexOf("/"));
		}
		boolean isPortRight = true;
		
		if (host.contains(":")) {
			isPortRight =false;
			port=host.substring(host.indexOf(":"),host.length());
			host = host.substring(0, host.indexOf(":"));
		}
		if (port.matches("^\\:[0-9]{1,5}$")) {
			if (Integer.parseInt(port.substring(1, port.length())) < 65536) {
				isPortRight = true;
			}
		}

		int len = host.length();
		String segment[] = host.split("\\.");
		int segmentLength = segment.length;
		/**
		 * 若host由纯数字和'.'号构成，判断其是否是IP
		 * 
		 */
		if (segmentLength == 4) {
			int numericCount = 0;
			int inRangeCount = 0;
			for (int i = 0; i < segmentLength; i++) {
				if (segment[i].matches("^[0-9]+$")
						&& segment[i].length() < 4) {
					numericCount = numericCount + 1;
					if (parseIntOrDefault(segment[i]) < 256) {
						inRangeCount = inRangeCount + 1;
					}
				}
			}
			if (numericCount == 4) {
				if (inRangeCount == 4 && isPortRight) {
					return true;
				} else {
					return false;
				}
			}
		}
		// Host names must be under 256 characters and must not start or end with '-'. Each label
		// must match the label pattern and be under 64 characters, so an empty label, as in
		// "a..com", fails.
		if (len < 256 && !host.startsWith("-") && !host.endsWith("-")) {
			int num = 0;
			for (int i = 0; i < segmentLength; i++) {
				if (segment[i].matches("^[0-9,a-z,A-Z,-]+$")
						&& segment[i].length() < 64) {
					num = num + 1;
				}
			}
			if (num == segmentLength && isPortRight) {
				return true;
			}
		}
		return false;
	}
	
	public static int getMinute() {
		Date date = new Date();
		return date.getMinutes();
	}
	
	/**
	 * Counts the number of '../' in a url and returns the total.
	 */
	private static int countParentRefs(String url) {
		int start = 0;
		int number = 0;

		while (true) {
			// Counts non-overlapping "../": "../../a" gives 2.
			start = url.indexOf("../", start);
			if (start == -1) {
				break;
			} else {
				number++;
				start += 3;
			}
		}

		return number;
	}
	
	public static int getSecond() {
		Date date = new Date();
		return date.getSeconds();
	}
	
	// Detects the encoding declared in the XML header of the given text.
	private static String decodeXmlEncodedString(String s) {
		// getBytes uses the platform default charset, the same one readXmlEncoding reads back
		// with.
		return readXmlEncoding(new ByteArrayInputStream(s.getBytes()));
	}
	
	public static String getFormattedDate() {
		StringBuffer buffer = new StringBuffer("");
		// Joins the raw Date fields with '-': getYear() counts from 1900 and getMonth() counts
		// from 0, while the day comes from getDayOfMonth().
		buffer.append(new Date().getYear()+"-").append(new Date().getMonth()+"-").append(getDayOfMonth());
		return buffer.toString();
	} 
}
