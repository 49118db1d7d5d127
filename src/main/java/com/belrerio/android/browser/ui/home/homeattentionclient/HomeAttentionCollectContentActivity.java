/*
 * Opens one saved article, passed as a serializable ArticleItem under the "articleInfo" extra, and
 * builds its screen from the item's column type. Types 2 and 5 load the article URL into a WebView
 * with a chrome client. Type 3 uses a bare WebView with its bars hidden and a popup menu on the
 * menu key. Types 4 and 7 page through album photos in a HomeAttentionMyViewFlipper, and type 1
 * shows a title, an abstract and one image. Photo pages are decoded on background ImageLoadTask
 * threads and kept in bitmapCache under zero-based indices, while currentPage counts from 1; the
 * public paging methods move currentPage, start loads near it and recycle bitmaps far from it.
 * Static fields are shared with other screens, and onDestroy recycles every cached bitmap and
 * destroys the WebView.
 */
package com.belrerio.android.browser.ui.home.homeattentionclient;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ant.liao.GifView;
import com.belrerio.android.browser.R;
import com.belrerio.android.browser.appcontext.AppState;
import com.belrerio.android.browser.manager.endpoints.ConfigManager;
import com.belrerio.android.browser.service.database.SiteDataStore;
import com.belrerio.android.browser.ui.browser.BrowserActivity;
import com.belrerio.android.browser.util.BrowserUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class HomeAttentionCollectContentActivity extends Activity {

	// ----------------------------------------------LOG_TAG-----------------------------------------------
	private final String TAG = "==HomeAttentionCollectContentActivity==";

	// ----------------------------------------------自定义常量--------------------------------------------
	static final String attentionDir = Environment.getExternalStorageDirectory() + "/ttAttention/";
	/**
	 * Both flags are forced back to true in every onCreate, so other screens can read them as "a
	 * content screen has just opened".
	 */
	public static boolean shouldRefresh = true;
	public static boolean isVisible = true;
	static WebSettings.TextSize textSize = WebSettings.TextSize.NORMAL;
	/**
	 * Static list indexed by page number; the release methods use it only for column type 1, and
	 * onDestroy clears it.
	 */
	private static ArrayList<ImageView> photoViews = new ArrayList<ImageView>();

	// ----------------------------------------------预加载变量--------------------------------------------
	public static int preloadAhead = 2; // 向前加载图片张数
	/**
	 * Example: with keepRange 2 and currentPage 5, releaseBehind recycles indices 0 to 2 and
	 * releaseAhead starts recycling from index 7.
	 */
	public static int keepRange = 2; // 往前和往后清0的张图片范围
	/**
	 * Static and rewritten by bindButtons from whether the article id is among AttentionManager's
	 * saved ids; the save button's pressed or unpressed icon follows the same value.
	 */
	public static boolean isSaved = false;

	// ----------------------------------------------自定义变量--------------------------------------------
	boolean isStopped = false; // 是否闲置
	public boolean isBusy = false; // 是否启动线程
	public RelativeLayout contentLayout; // 当前控制层
	public ProgressDialog progressDialog = null; // 下载提示框
	Toast toast = null;

	boolean isMaxScreen = false; // 是否大屏幕
	/**
	 * Only a default; onCreate always replaces it with one of the two AttentionHelper suffixes,
	 * depending on the connection.
	 */
	String imageSuffix = "_480.jpg";
	String sizeName = null;
	String columnType; // 栏目类型
	String linkUrl = ""; // 分享的URL地址
	private String articleLink; // 查看原文链接
	private String articleUrl; // 文章URL
	private String compareTitle = ""; // 订阅列表页标题
	private String titleText = ""; // 图片专辑标题
	private String saveFileText; // 收藏文章/ 行业需要的空文件夹标题
	public String flagId; // 专辑图片用到的ID
	ArticleItem articleInfo;

	private int newsPosition = 0;
	boolean isImageCached = false;
	Bitmap loadingBitmap;
	// ------------------------
	ArrayList<AlbumItem> loadedItems = new ArrayList<AlbumItem>();
	ArrayList cachedItems = new ArrayList();
	ImageView saveButton;
	private HashMap<Integer, String> pendingMap = new HashMap<Integer, String>();
	// ------------------------
	public HashMap<Integer, Bitmap> bitmapCache = new HashMap<Integer, Bitmap>();

	SiteDataStore attentionService = null;
	// ------------------------
	View headerView = null;
	ImageView imageView;
	GifView gifView;
	TextView titleView;
	TextView abstractView;
	private String pendingUrl = null;
	WebView webView;
	TextView topTitleView;
	RelativeLayout topLayout;
	RelativeLayout bottomMenuLayout;
	ProgressBar loadingBar;
	ProgressBar progressBar;
	// ------------------------
	public int pageIndex;
	/**
	 * Starts at 1, while bitmapCache and the flipper children count from 0, so page currentPage is
	 * stored at index currentPage - 1.
	 */
	public int currentPage = 1; // 当前页码
	/**
	 * Starts at 0 and grows only by the photo count added in setupContent; it bounds loadImage and
	 * every release loop.
	 */
	public int pageCount = 0; // 总页码
	ZoomImageView currentZoomView;
	public HomeAttentionMyViewFlipper viewFlipper = null;
	PhotoPopup imageSaver;
	// -------------------------
	View bottomMenuView;
	PopupWindow bottomPopup; // 功能菜单下拉框
	// -------------------------
	boolean isActive = true; // 是否可用
	String imageBaseUrl;

	// ----------------------------------------------Onclick click事件-------------------------------------
	private View.OnClickListener clickListener = new CollectContentClickListener(this);

	// ----------------------------------------------处理Handle类--------------------------------------------
	Handler handler = new ContentImageHandler(this);

	// ==============================================活动共有方法===============================================

	private void loadImage(int startPos, int delta) {

		// Accepts only indices 0 to pageCount - 1. With pageCount 0, every call returns here and
		// no thread starts.
		if (startPos < 0 || startPos > (pageCount - 1)) {
			return;
		}

		// Each accepted call starts a fresh thread with no pooling; delta tells ImageLoadTask the
		// direction of travel, 1 or -1.
		Thread imageThread = new Thread(new ImageLoadTask(this, startPos, delta));
		imageThread.start();
	}

	// ==============================================内容区私有方法===============================================

	@SuppressWarnings("deprecation")
	private void setupWebView(WebView webView, Boolean client) {
		// true is used for column types 2 and 5, where both a view client and a chrome client are
		// installed; false is used for type 3, which gets only the URL-loading client.
		if (client) {
			webView.setWebViewClient(new ContentWebViewClient(this));
			webView.setWebChromeClient(new ContentWebChromeClient(this));
		} else {
			webView.setWebViewClient(new UrlLoadingWebViewClient(this));
		}
		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

		WebSettings settings = webView.getSettings();
		settings.setJavaScriptCanOpenWindowsAutomatically(true);
		settings.setJavaScriptEnabled(true); // 打开JS支持
		settings.setAllowFileAccess(true); // 打开文件访问
		settings.setPluginsEnabled(true); // 打开Plugins
		settings.setSaveFormData(true); // 保存表单数据
		// 设置是否加载图片
		settings.setLoadsImagesAutomatically(true);

		// The shared cache capacity is applied first, and then the settings object is bound to the
		// manager; onDestroy unbinds the same settings object before destroying the view.
		WebSettingsManager.getInstance();
		WebSettingsManager.applyPageCacheCapacity(settings);
		WebSettingsManager.getInstance().bindSettings(webView.getSettings());

		webView.getSettings().setTextSize(textSize);
		// In no-image mode, network images are blocked inside the page, matching the skipped image
		// fetch for column type 1.
		if (AppState.isNoImageMode) {
			webView.getSettings().setBlockNetworkImage(true);
		} else {

			webView.getSettings().setBlockNetworkImage(false);
		}

		// Only SDK levels 12 and above get hardware acceleration, which is set through window
		// flags rather than on the view.
		if (Build.VERSION.SDK_INT > 11) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
		}
	}

	private void bindButtons() {

		findViewById(R.id.content_back).setOnClickListener(clickListener);
		findViewById(R.id.content_font).setOnClickListener(clickListener);
		findViewById(R.id.content_share).setOnClickListener(clickListener);
		saveButton = (ImageView) findViewById(R.id.content_save);
		saveButton.setOnClickListener(clickListener);

		// A new AttentionManager is made on each call to read the saved ids. When articleInfo is
		// null, the button icon and isSaved are left as they were.
		if (articleInfo != null) {
			String key = articleInfo.articleId;
			AttentionManager articleManager = new AttentionManager();
			ArrayList<String> keyList = articleManager.getArticleIds();
			if (keyList.contains(key)) {
				isSaved = true;
				saveButton.setBackgroundResource(R.drawable.attention_bottombar_shoucang_down);
			} else {
				isSaved = false;
				saveButton.setBackgroundResource(R.drawable.attention_bottombar_shoucang_up);
			}
		}
	}

	private void setupContent() {
		// The column type is compared as a string. Each branch sets its own layout, and values
		// other than 1, 2, 3, 4, 5 and 7 set no content view at all.
		if (columnType.equals(String.valueOf(2)) || columnType.equals(String.valueOf(5))) {

			setContentView(R.layout.home_attention_content_url);
			loadingBar = (ProgressBar) findViewById(R.id.webview_loading);
			progressBar = (ProgressBar) findViewById(R.id.webview_progressBar);
			findViewById(R.id.list_add_img).setVisibility(View.GONE);
			if (saveFileText != null || (!saveFileText.equals(""))) { // 行业Title栏为空
				topLayout = (RelativeLayout) findViewById(R.id.content_top);
				topTitleView = (TextView) topLayout.findViewById(R.id.attention_toptitle);
				topTitleView.setText(saveFileText);
			}
			webView = (WebView) findViewById(R.id.content_webview);
			setupWebView(webView, true);

			// A blank link, or the literal text "null", falls back to the article URL, the same
			// rule onCreate uses for linkUrl.
			if (articleLink == null || articleLink.trim().equals("") || articleLink.trim().equals("null")) {
				articleLink = articleUrl;
			}

			if (articleUrl != null) {
				webView.loadUrl(articleUrl);
			}

			bindButtons();
		} else if (columnType.equals(String.valueOf(3))) {

			// For type 3, the top and bottom bars are hidden and the same buttons are wired inside
			// a popup, which the menu key opens through PopupHelper.
			BrowserUtils.applyWindowFlags(this);
			setContentView(R.layout.home_attention_content_url);
			contentLayout = (RelativeLayout) findViewById(R.id.attention_content);
			topLayout = (RelativeLayout) findViewById(R.id.content_top);
			bottomMenuLayout = (RelativeLayout) findViewById(R.id.content_bottom_menu);
			webView = (WebView) findViewById(R.id.content_webview);
			setupWebView(webView, false);

			topLayout.setVisibility(View.GONE);
			bottomMenuLayout.setVisibility(View.GONE);

			LayoutInflater layoutInflater = LayoutInflater.from(this);
			bottomMenuView = layoutInflater.inflate(R.layout.home_attention_content_bottom, null);
			// The font button is hidden only in this popup; the other three buttons keep the
			// shared click listener.
			bottomMenuView.findViewById(R.id.content_font).setVisibility(View.GONE); // 隐藏字号设置
			bottomPopup = PopupHelper.createPopupWindow(bottomMenuView, ViewGroup.LayoutParams.WRAP_CONTENT);

			bottomMenuView.findViewById(R.id.content_back).setOnClickListener(clickListener);
			bottomMenuView.findViewById(R.id.content_share).setOnClickListener(clickListener);
			saveButton = (ImageView) bottomMenuView.findViewById(R.id.content_save);
			saveButton.setOnClickListener(clickListener);

			if (articleInfo != null) {
				
				String key = articleInfo.articleId;
				AttentionManager articleManager = new AttentionManager();
				ArrayList<String> keyList = articleManager.getArticleIds();
				if (keyList.contains(key)) {
					isSaved = true;
					saveButton.setBackgroundResource(R.drawable.attention_bottombar_shoucang_down);
				} else {
					isSaved = false;
					saveButton.setBackgroundResource(R.drawable.attention_bottombar_shoucang_up);
				}
			}

			if (articleUrl != null) {
				webView.loadUrl(articleUrl);
			}
		} else if (columnType.equals(String.valueOf(4)) || columnType.equals(String.valueOf(7))) {

			setContentView(R.layout.home_attention_content_photo);
			contentLayout = (RelativeLayout) findViewById(R.id.attention_content_photo);
			viewFlipper = (HomeAttentionMyViewFlipper) findViewById(R.id.list_viewfilpper);
			viewFlipper.setCollectContentActivity(this);
			viewFlipper.setViewType(AttentionViewType.EN_CONTENT_COLLECT_PICTURE_TYPE);

			// Reads the album rows whose albumId equals flagId in ascending id order; clone gives
			// this activity its own list object, though the elements are the same ones.
			loadedItems = (ArrayList<AlbumItem>) attentionService.queryFull("TB_AttentionAlbum", new String[] { "id", "albumId", "base", "src", "press", "logoPath" }, "albumId = ?",
					new String[] { flagId }, "id asc", null, AlbumItem.class).clone();

			int photoCount = loadedItems.size();

			// With no stored rows, the shared HomeAttentionClient.albumPhotoList is cloned
			// instead, so clearing loadedItems later leaves the shared list intact.
			if (photoCount == 0) {

				loadedItems = (ArrayList<AlbumItem>) HomeAttentionClient.albumPhotoList.clone();
				photoCount = loadedItems.size();
			}

			// pageCount starts at 0 for each new instance and this branch runs once from onCreate,
			// so after this line it equals the photo count.
			pageCount += photoCount;

			if (titleText.equals(compareTitle)) {
			}

			// One placeholder view per photo, showing loadingBitmap centred, keeps flipper child i
			// aligned with page index i; the release methods rely on this through getChildAt(i).
			for (int i = 0; i < photoCount; i++) {

				currentZoomView = new ZoomImageView(getApplicationContext(), null);
				currentZoomView.setBitmap(loadingBitmap, 0);
				currentZoomView.setScaleType(ImageView.ScaleType.CENTER);
				currentZoomView.setImageUrl(titleText);
				viewFlipper.addView(currentZoomView);
				// Clearing the field keeps it from holding the last placeholder once it belongs to
				// the flipper.
				currentZoomView = null;
			}

			// With preloadAhead 2, this asks for indices 0, 1 and 2. loadImage drops the indices
			// past the end, so a two-photo album loads only 0 and 1.
			for (int i = 0; i < (preloadAhead + 1); i++) {
				loadImage(i, 1);
			}
		} else if (columnType.equals(String.valueOf(1))) {

			BrowserUtils.applyWindowFlags(this);
			setContentView(R.layout.home_attention_content_collect_weibo);
			topLayout = (RelativeLayout) findViewById(R.id.content_top);
			bottomMenuLayout = (RelativeLayout) findViewById(R.id.content_bottom_menu);

			topTitleView = (TextView) topLayout.findViewById(R.id.attention_toptitle);
			topTitleView.setText(saveFileText);

			findViewById(R.id.list_add_img).setVisibility(View.GONE);
			titleView = (TextView) findViewById(R.id.content_title); // 微博

			imageView = (ImageView) findViewById(R.id.content_imgView);
			gifView = (GifView) findViewById(R.id.content_gifView);
			abstractView = (TextView) findViewById(R.id.content_abs);
			findViewById(R.id.content_divider).setBackgroundDrawable(BrowserUtils.loadDrawable(R.drawable.attention_dotted_line_heng, true));

			titleView.setText(articleInfo.articleTitle);
			abstractView.setText(articleInfo.articleAbstract);

			// The list screen's bitmap for the tapped row, looked up by the position passed in the
			// intent.
			Bitmap bitmap = HomeAttentionCollectListActivity.getCachedBitmap(newsPosition);

			// A fetch starts when the row's flag is set or nothing was cached. In no-image mode no
			// thread starts, and the image view keeps whatever the layout gives it.
			if (isImageCached || bitmap == null) {

				String url = articleInfo.articleImageUrl;
				if (!AppState.isNoImageMode) {

					Thread imageThread = new Thread(new ImageFetchTask(this, url));
					imageThread.start();
				}
			} else {

				// Stored at currentPage - 1, which is index 0 on opening, so this bitmap is
				// tracked and recycled like any photo page.
				bitmapCache.put(currentPage - 1, bitmap);
				imageView.setImageBitmap(bitmap);
			}

			bindButtons();
		}
	}

	// ==============================================活动共有方法===============================================

	// 保存阅读进度
	final void saveReadPosition() {

		// Integer.valueOf throws NumberFormatException if the column type is not numeric.
		int columnType = Integer.valueOf(this.columnType);
		// Photo albums keep no reading position; every other type stores the zero-based page in
		// AttentionHelper.readPosition.
		if (columnType == 4 || columnType == 7) {

		} else {

			AttentionHelper.readPosition = currentPage - 1;
		}
	}

	public final int getCurrentPage() {
		return currentPage;
	}

	/**
	 * Example: with currentPage 3, preloadAhead 2 and keepRange 2, delta 1 loads index 4, and any
	 * other delta loads index 1; loadImage ignores either index when it is out of range.
	 */
	public final void scrollPage(int delta) {

		if (delta == 1) { // 向右滑动

			loadImage(currentPage + preloadAhead -1, 1);
		} else { // 向左滑动

			loadImage(currentPage - keepRange, -1);
		}
	}

	public final void nextPage() {
		currentPage++;
	}

	public final void previousPage() {
		currentPage--;
	}

	/**
	 * Does nothing until currentPage exceeds keepRange. Each view is reset to the placeholder
	 * before its bitmap is recycled, so no view is left drawing a recycled bitmap.
	 */
	public final void releaseBehind() {

		if (currentPage < (keepRange + 1)) {
			return;
		}

		int edge = currentPage - keepRange;

		for (int i = 0; i < edge; i++) {

			if (!bitmapCache.containsKey(i)) {
				continue;
			}

			Bitmap bitmap = bitmapCache.get(i);
			if (bitmap == null) {
				continue;
			}

			// Column type 1 keeps its pages in photoViews; every other type uses the flipper child
			// at the same index.
			if (Integer.valueOf(columnType) == 1) {// 微博
				ImageView view = photoViews.get(i);
				view.setImageResource(R.drawable.attention_load_picture);
			} else {

				ZoomImageView zoomImageView = (ZoomImageView) viewFlipper.getChildAt(i);
				zoomImageView.setBitmap(loadingBitmap, 0);
				zoomImageView.setScaleType(ImageView.ScaleType.CENTER);
			}
			BrowserUtils.noOp();

			bitmapCache.remove(i);
			bitmap.recycle();

		}
	}

	/**
	 * Example: currentPage 1, keepRange 2 and pageCount 6 check indices 3 to 5. When the start
	 * index is past the last page, nothing is released.
	 */
	public final void releaseAhead() {

		if( (currentPage + keepRange) < 0 || (currentPage + keepRange) > (pageCount -1)){
			return;
		}
		
		for (int i = currentPage + keepRange; i < pageCount; i++) {

			Bitmap bitmap = bitmapCache.get(i);
			if (bitmap != null) {

				if (Integer.valueOf(columnType) == 1) {
					ImageView view = photoViews.get(i);
					view.setImageResource(R.drawable.attention_load_picture);
				} else {

					ZoomImageView zoomImageView = (ZoomImageView) viewFlipper.getChildAt(i);
					zoomImageView.setBitmap(loadingBitmap, 0);
					zoomImageView.setScaleType(ImageView.ScaleType.CENTER);
				}
				bitmapCache.remove(i);
				bitmap.recycle();
				BrowserUtils.noOp();
			}
		}
	}

	// ==============================================活动生命周期方法============================================

	// 屏幕方向改变时不再回调onCreate,而调用该方法
	@Override
	public void onConfigurationChanged(Configuration newConfig) {

		// Mirrors the orientation rule in onCreate: portrait is full screen only for types 4 and
		// 7, and landscape always is. Keep both copies in step when changing either.
		AttentionHelper.initScreenMetrics(this);

		if (AttentionHelper.isPortrait()) { // 竖屏

			if (columnType.equals(String.valueOf(4)) || columnType.equals(String.valueOf(7))) {

				AppState.isFullscreenActive = true;
			} else {

				AppState.isFullscreenActive = false;
			}

		} else { // 横屏

			AppState.isFullscreenActive = true;
		}

		BrowserUtils.applyWindowFlags(this);

		super.onConfigurationChanged(newConfig);
	}

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		BrowserUtils.setPersistentFlag(this);

		AppState.currentActivity = this;

		shouldRefresh = true;
		isVisible = true;
		AppState.isHomeNavRebuildPending = true;
		AppState.currentActivity = this;
		WebSettingsManager.textSize = WebSettings.TextSize.NORMAL;
		if (attentionService == null) {

			attentionService = SiteDataStore.getInstance();
		}
		// ------------------------
		imageBaseUrl = ConfigManager.getInstance().imageBaseUrl;
		// ------------------------
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();

		// getExtras() and the "articleInfo" extra must both be present, because the fields below
		// are read without null checks.
		articleInfo = (ArticleItem) bundle.getSerializable("articleInfo");
		columnType = articleInfo.columnType; // 文章对应的栏目类型
		articleLink = articleInfo.articleLink;
		flagId = articleInfo.flagID;
		titleText = articleInfo.articleTitle;
		articleUrl = articleInfo.articleUrl;

		// 在已收藏文件夹中的标题内容
		saveFileText = getString(R.string.attention_save_file);

		// linkUrl is the address used for sharing: the article link when it holds real text,
		// otherwise the article URL.
		if (articleLink != null && !articleLink.trim().equals("") && !articleLink.trim().equals("null")) {

			linkUrl = articleLink;
		} else {

			linkUrl = articleUrl;
		}

		// Bundle.getInt yields 0 when the extra is missing, which selects the first list row.
		newsPosition = bundle.getInt("currentNewsPath"); // 点击列表当前项位置
		// The flag at newsPosition is unboxed from Boolean, so a missing entry throws
		// NullPointerException here.
		isImageCached = (Boolean) AttentionHelper.gifFlags.get(newsPosition);
		BrowserUtils.noOp();

		loadedItems.clear(); // 清空内存
		// A Wi-Fi connection selects AttentionHelper.smallImageSuffix with the name "max"; any
		// other connection selects the medium suffix with "mini".
		isMaxScreen = AttentionHelper.isWifiConnected(getApplicationContext());

		if (isMaxScreen) {

			imageSuffix = AttentionHelper.smallImageSuffix;
			sizeName = "max";
		} else {

			imageSuffix = AttentionHelper.mediumImageSuffix;
			sizeName = "mini";
		}

		AttentionHelper.initScreenMetrics(this);
		if (AttentionHelper.isPortrait()) { // 竖屏

			if (columnType.equals(String.valueOf(4)) || columnType.equals(String.valueOf(7))) {

				AppState.isFullscreenActive = true;
			} else {

				AppState.isFullscreenActive = false;
			}
		} else { // 横屏

			AppState.isFullscreenActive = true;
		}

		BrowserUtils.applyWindowFlags(this); // 设置WINDOW更新

		// Decoded before setupContent, because the photo placeholders and the release methods draw
		// this bitmap; onDestroy recycles it.
		loadingBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.attention_picture_loading);
		// Needs columnType, articleInfo, flagId, attentionService and loadingBitmap already set;
		// every one of them is assigned above.
		setupContent();

		// 创建图片下载提示框
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage((String) getString(R.string.attention_pic_downloading));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		if (HomeAttentionContentActivity.isLoading) {

			HomeAttentionContentActivity.isLoading = false; // 是否正在刷新
		}

		if (toast != null)

			toast.cancel();

		// Children are removed before the loop recycles bitmaps, so no flipper view still shows
		// one.
		if (viewFlipper != null) {

			viewFlipper.removeAllViews();
		}

		// The loop only visits indices below pageCount; bitmapCache.clear() below drops any
		// entries left over.
		for (int i = 0; i < pageCount; i++) {

			Bitmap bitmap = bitmapCache.get(i);
			if (bitmap != null) {

				bitmapCache.remove(i);
				bitmap.recycle();
				BrowserUtils.noOp();
			}
		}

		// The placeholder goes last, after every view that could display it has been reset or
		// removed.
		loadingBitmap.recycle();

		if (photoViews != null) {

			photoViews.clear();
		}

		if (bitmapCache != null) {

			bitmapCache.clear();
		}

		if (webView != null) {

			// Unbinding before destroy() matches the bindSettings call in setupWebView.
			WebSettingsManager.getInstance().unbindSettings(webView.getSettings());
			webView.destroy();
		}

		loadedItems.clear();
		System.gc();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		boolean handle = true;

		if (keyCode == KeyEvent.KEYCODE_BACK) {

			// While imageZoomed is set, back only resets the zoom of the current photo and is
			// consumed.
			if ((Integer.valueOf(columnType) == 4 || Integer.valueOf(columnType) == 7) && AttentionHelper.imageZoomed) {

				ZoomImageView zoomImageView = (ZoomImageView) viewFlipper.getCurrentView();
				zoomImageView.resetZoom(); // 缩放时返回键不可用
				return true;
			}

			// The reading position is saved before finishing, because later screens read
			// AttentionHelper.readPosition.
			saveReadPosition();

			finish();
			// overridePendingTransition exists only from SDK level 5. Because the back key is not
			// the search key, the else branch below still passes it to the superclass after
			// finish().
			if (Integer.valueOf(android.os.Build.VERSION.SDK).intValue() >= 5) {

				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			}
		}

		if (keyCode == KeyEvent.KEYCODE_MENU) {

			if (Integer.valueOf(columnType) == 4 || Integer.valueOf(columnType) == 7) {

				// Without the photo layout, the menu key is consumed and does nothing.
				if (contentLayout == null) {

					return true;
				}

				// The PhotoPopup is created on the first menu press and reused afterwards.
				if (imageSaver == null) {

					imageSaver = new PhotoPopup(this, contentLayout);
				}

				ZoomImageView zoomImageView = ((ZoomImageView) viewFlipper.getCurrentView());
				String photoTitle = zoomImageView.getImageKey();
				Bitmap photo = zoomImageView.getCachedBitmap();
				String pageIndex = zoomImageView.getImageLabel();

				// Pages whose view has no image key show no popup; the label joins the album title
				// and the photo title with a space.
				if (photoTitle != null) {

					imageSaver.show2(titleText + " " + photoTitle, photo, flagId, pageIndex, zoomImageView);
				}

			} else if (Integer.valueOf(columnType) == 2 || Integer.valueOf(columnType) == 5) {
				// 收藏webview界面不出现菜单设置
			} else if (Integer.valueOf(columnType) == 1) {

			} else if (Integer.valueOf(columnType) == 3) {

				// Only type 3 has a bottom popup; it is anchored to contentLayout, which only the
				// type 3 and photo branches assign.
				PopupHelper.showPopupAtBottom(bottomPopup, contentLayout, bottomMenuView);
			}
		}

		if (keyCode == KeyEvent.KEYCODE_SEARCH) {

			// In home full-screen mode, the search key is swallowed without navigating.
			if (AppState.isHomeFullScreen) {
				return true;
			}

			Intent i = new Intent();
			i.putExtra("attention", true);
			i.setClass(this, BrowserActivity.class);
			startActivity(i);
			finish();
		} else {

			handle = super.onKeyDown(keyCode, event);
		}

		return handle;
	}

	@Override
	protected void onPause() {
		super.onPause();

		// AppState.isLoading acts as a shared "WebView paused" mark: pause runs only when it is
		// clear and then sets it, and onResume resumes only when it is set and then clears it, so
		// each pause is matched by one resume.
		if (webView != null) {
			if (!AppState.isLoading) {
				webView.onPause();
				AppState.isLoading = true;
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		isStopped = false;
		if (webView != null) {
			if (AppState.isLoading) {
				webView.onResume();
				AppState.isLoading = false;
			}
		}
		isActive = true;
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Brightness is reapplied on every start, as in the other attention screens.
		AttentionHelper.applyBrightness(this);
	}

	@Override
	protected void onStop() {
		// The stopped mark is set before the superclass call, so it is already in place while the
		// stop is handled.
		isStopped = true;
		super.onStop();
	}
}
