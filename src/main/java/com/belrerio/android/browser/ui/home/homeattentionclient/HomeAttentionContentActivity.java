package com.belrerio.android.browser.ui.home.homeattentionclient;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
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
import android.webkit.WebSettings.TextSize;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ant.liao.GifView;
import com.belrerio.android.browser.R;
import com.belrerio.android.browser.manager.endpoints.ConfigManager;
import com.belrerio.android.browser.service.database.SiteDataStore;
import com.belrerio.android.browser.ui.browser.BrowserActivity;
import com.belrerio.android.browser.util.BrowserUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class HomeAttentionContentActivity extends Activity {
	public String columnWebId;// 专栏ID
	public String currentFlagId;// 存储文章所属的flag
	static final String attentionDir = Environment
			.getExternalStorageDirectory() + "/ttAttention/";// 关注模块的SD卡实际存储跟路径
	String columnType;// 专栏类型
	private String articleLink;// 文章链接
	private String articleAbstract;// 文章的摘要信息
	private String articleUrl;
	String articleTitle;
	private String logoPath;// 专栏logo
	public HomeAttentionMyViewFlipper viewFlipper;// 图片、图文及图集的容器
	/**
	 * Static, so every instance shares these flags; onCreate sets both back to true on each
	 * launch.
	 */
	public static boolean isFirstLaunch = true;
	public static boolean isActive = true;
	private String columnId;
	static TextSize textSize = TextSize.NORMAL;// 文字大小
	/**
	 * Static and shared by all instances; onCreate replaces it on each launch, and preloadImage,
	 * loadWebPage and refreshFavoriteState index it by the 0-based page (currentPage - 1).
	 */
	static ArrayList<ArticleItem> articleList = null;// 文章列表
	private static ArrayList cachedList = new ArrayList();
	/**
	 * Besides the number of album pages preloaded ahead, this value sets the backward window in
	 * releaseOldBitmaps and switchAlbum; with 2, onCreate requests album pages 0, 1 and 2.
	 */
	public static int preloadCount = 2;// 预加载的图片数
	LayoutInflater inflater;
	View cellView;
	/**
	 * Width of the window of bitmaps kept behind the current page; with 2 and currentPage 5 in
	 * display mode 1, releaseOldBitmaps frees positions 0 to 2.
	 */
	public static int cacheRange = 2;
	public static boolean isLoading = false;
	public static boolean isFavorite = false;
	public RelativeLayout contentLayout;// 内容界面主框架
	private String columnTitle;// 专栏标题;

	ImageView saveButton;// 收藏按钮
	PhotoPopup shareDialog;// 图集分享对话框
	WebView webView;// 网页
	/**
	 * Set to 1 when album pages were appended at the end and to -1 when they were inserted at the
	 * front; the release and preload methods use different offsets for each mode.
	 */
	int displayMode = 1;// 图集显示模式（1 或 -1）
	ProgressBar progressBar;// 网页加载进度条
	ProgressBar loadingBar;// 网页初始化加载圈条
	ArticleItem currentArticle;// 当前文章
	/**
	 * Flipper child index is always currentPage - 1.
	 */
	public int currentPage = 1;// 当前页（从1开始）
	public int totalPages = 0;// 总页数
	public int selectedIndex = 0;
	/**
	 * Static counter read by onKeyDown: while it is non-zero, Back steps back inside the current
	 * article's WebView and decrements it instead of leaving.
	 */
	public static int webBackCount = 0;// 加载网页是退回到正文的次数
	ArrayList<ImageView> imageViews = new ArrayList<ImageView>();
	ArrayList<GifView> gifViews = new ArrayList<GifView>();
	ArrayList<WebView> webViews = new ArrayList<WebView>();// 所有的WebView列表
	ArrayList<AlbumItem> albumList = new ArrayList<AlbumItem>();// 图集所有picElement列表
	ArrayList flagArticleList = new ArrayList();// 图集所有flag列表
	private HashMap tempMap = new HashMap();
	/**
	 * Filled per album as pictures are counted; navigateFlag treats a missing entry for the
	 * neighbouring flag as an album that is not loaded yet and refuses to move.
	 */
	HashMap<String, Integer> albumCountMap = new HashMap<String, Integer>();// 记录图集--图片总数
	private HashMap releasedPositions = new HashMap();
	/**
	 * Keys are 0-based flipper child indices; every release path resets the page view to a
	 * placeholder before recycling and removing the entry.
	 */
	public HashMap<Integer, Bitmap> bitmapCache = new HashMap<Integer, Bitmap>();// 图集本地缓存及预加载机制

	Toast toast;
	public boolean isReady = false;
	private final String logTag = "==HomeAttentionContentActivity==";// 打LOG的标签
	public ProgressDialog downloadDialog = null;// 下载弹出框
	boolean isStopped = false;
	boolean isVisible = true;

	RelativeLayout topBar;
	RelativeLayout bottomMenu;
	PopupWindow bottomPopup;// 底部工具栏
	View bottomBarView;// 文章模块下的底部工具栏
	private String previousTitle = "";

	TextView titleView;
	TextView contentTitleView;
	ImageView contentImageView;
	GifView contentGifView;
	TextView abstractView;

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		AttentionHelper.initScreenMetrics(this);
		if (AttentionHelper.isPortrait()) {
			if (!columnType.equals(String.valueOf(4))
					&& !columnType.equals(String.valueOf(7))) {
				com.belrerio.android.browser.appcontext.AppState.isFullscreenActive = false;
			} else {
				com.belrerio.android.browser.appcontext.AppState.isFullscreenActive = true;
			}
		} else {
			com.belrerio.android.browser.appcontext.AppState.isFullscreenActive = true;
		}

		BrowserUtils.applyWindowFlags(this);
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		BrowserUtils.setPersistentFlag(this);
		com.belrerio.android.browser.appcontext.AppState.currentActivity = this;
		isFirstLaunch = true;
		isActive = true;
		com.belrerio.android.browser.appcontext.AppState.isHomeNavRebuildPending = true;
		com.belrerio.android.browser.appcontext.AppState.currentActivity = this;
		// Resets the shared WebView text size to NORMAL on each launch.
		WebSettingsManager.textSize = TextSize.NORMAL;
		// The store is fetched once and reused by loadFlagArticles for later queries.
		if (dbManager == null)
			dbManager = SiteDataStore.getInstance();

		imageBaseUrl = ConfigManager.getInstance().imageBaseUrl;

		// 获取专栏相关信息
		Bundle bundle = getIntent().getExtras();
		columnWebId = bundle.getString("columnWebId");
		currentArticle = (ArticleItem) bundle.getSerializable("articleInfo");
		columnType = currentArticle.columnType;

		articleUrl = currentArticle.articleUrl;
		currentFlagId = currentArticle.flagID;

		columnTitle = bundle.getString("columnTitle");
		articleLink = currentArticle.articleLink;
		articleAbstract = currentArticle.articleAbstract;
		articleTitle = currentArticle.articleTitle;
		logoPath = bundle.getString("logo");
		columnId = bundle.getString("columnWebId");

		startIndex = bundle.getInt("currentNewsPath");
		// Prefers articleLink and falls back to articleUrl when the link is null, blank or the
		// literal text null; for example a link of " null " trims to null, so linkUrl becomes
		// articleUrl.
		if (articleLink == null || articleLink.trim().equals("")
				|| articleLink.trim().equals("null")) {
			linkUrl = articleUrl;
		} else {
			linkUrl = articleLink;
		}
		cellNumPerView = bundle.getInt("cellNum_perView");

		AttentionHelper.readPosition = startIndex;
		albumList.clear();

		// 根据网络连接状态设置图片加载大小
		isMaxScreen = AttentionHelper.isWifiConnected(getApplicationContext());
		// On Wi-Fi the size is max with smallImageSuffix; on any other connection it is mini with
		// mediumImageSuffix.
		if (isMaxScreen) {
			imageSuffix = AttentionHelper.smallImageSuffix;
			imageSize = "max";
		} else {
			imageSuffix = AttentionHelper.mediumImageSuffix;
			imageSize = "mini";
		}
		// 加载中的占位图
		loadingBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.attention_picture_loading);

		// 获取文章列表
		articleList = HomeAttentionListActivity.getArticles();
		// Falls back to the stored rows of this column, ordered by id, when the list screen holds
		// no articles; the clone is kept and the query result emptied.
		if (articleList.isEmpty()) {
			ArrayList tempList = dbManager
					.queryFull(
							"TB_AttentionList",
							new String[] { "id", "articleTitle", "articleTime",
									"articleAbstract", "articleImageUrl",
									"articleUrl", "articleLink", "flagID",
									"columnType", "columnWebId", "articleId" },
							"columnWebId = ?", new String[] { columnWebId },
							"id asc", null, ArticleItem.class);
			articleList = (ArrayList) tempList.clone();
			tempList.clear();
		}
		// Every flag starts at 1; duplicate flag IDs simply overwrite the same value, and these
		// values are added to currentPage when switching albums.
		flagPageCount = new HashMap();
		int listLength = articleList.size();
		BrowserUtils.noOp();
		for (int i = 0; i < listLength; i++) {
			flagPageCount.put(((ArticleItem) articleList.get(i)).flagID, 1);
		}

		// 加载图文界面
		if (columnType.equals(String.valueOf(2))
				|| columnType.equals(String.valueOf(5))) {
			BrowserUtils.applyWindowFlags(this);
			setContentView(R.layout.home_attention_content_weibo);

			loadingBar = (ProgressBar) findViewById(R.id.webview_loading);
			progressBar = (ProgressBar) findViewById(R.id.webview_progressBar);

			findViewById(R.id.list_add_img).setVisibility(View.GONE);
			if (columnTitle != null && !columnTitle.equals("")) {
				topBar = (RelativeLayout) findViewById(R.id.content_top);
				titleView = (TextView) topBar
						.findViewById(R.id.attention_toptitle);
				titleView.setText(columnTitle);
			}
			contentLayout = (RelativeLayout) findViewById(R.id.attention_content_weibo);
			viewFlipper = (HomeAttentionMyViewFlipper) findViewById(R.id.list_viewfilpper);
			viewFlipper.setContentActivity(this);
			viewFlipper
					.setViewType(AttentionViewType.EN_CONTENT_NEWS_TYPE);

			// 设置总页数
			totalPages = articleList.size();
			BrowserUtils.noOp();
			// All WebViews are created and added now, but only the start page is loaded; others
			// load later through loadWebPage.
			for (int i = 0; i < totalPages; i++) {
				WebView tmpView = new WebView(this);
				setupWebView(tmpView, true);
				viewFlipper.addView(tmpView);
				webViews.add(tmpView);
			}
			if (!webViews.isEmpty()) // 如果webview列表非空
			{
				String loadMessage = "网页加载..."
						+ ((ArticleItem) articleList.get(startIndex)).articleUrl;
				BrowserUtils.noOp();
				loadWebPage(startIndex);
			}
			// With startIndex 3 the fourth child is shown and currentPage becomes 4.
			viewFlipper.setDisplayedChild(startIndex);
			currentPage = startIndex + 1;
			bindBottomBar();
		} else if (columnType.equals(String.valueOf(3))) // url类型需求
		{
			BrowserUtils.applyWindowFlags(this);
			setContentView(R.layout.home_attention_content_url);
			contentLayout = (RelativeLayout) findViewById(R.id.attention_content);
			topBar = (RelativeLayout) findViewById(R.id.content_top);
			bottomMenu = (RelativeLayout) findViewById(R.id.content_bottom_menu);
			webView = (WebView) findViewById(R.id.content_webview);
			// 设置webview
			setupWebView(webView, false);
			topBar.setVisibility(View.GONE);
			bottomMenu.setVisibility(View.GONE);

			// 弹出式菜单浮动的底部工具栏
			bottomBarView = LayoutInflater.from(HomeAttentionContentActivity.this)
					.inflate(R.layout.home_attention_content_bottom, null);
			// The font button is hidden in this layout, so only back, share and save are wired.
			bottomBarView.findViewById(R.id.content_font).setVisibility(
					View.GONE);

			bottomPopup = PopupHelper.createPopupWindow(bottomBarView,
					ViewGroup.LayoutParams.WRAP_CONTENT);

			// 添加监听事件
			bottomBarView.findViewById(R.id.content_back).setOnClickListener(
					clickListener);
			bottomBarView.findViewById(R.id.content_share).setOnClickListener(
					clickListener);
			saveButton = (ImageView) bottomBarView
					.findViewById(R.id.content_save);
			saveButton.setOnClickListener(clickListener);

			// 通过对ID的判断设置收藏按钮状态
			if (currentArticle != null) {
				String articleID = currentArticle.articleId;
				AttentionManager manager = new AttentionManager();
				if (manager.getArticleIds().contains(articleID)) {
					isFavorite = true;
					saveButton
							.setBackgroundResource(R.drawable.attention_bottombar_shoucang_down);

				} else {
					isFavorite = false;
					saveButton
							.setBackgroundResource(R.drawable.attention_bottombar_shoucang_up);
				}
			}

			if (articleUrl != null) {
				webView.loadUrl(articleUrl);
			}

		} else if (columnType.equals(String.valueOf(4))
				|| columnType.equals(String.valueOf(7))) // photo
		{
			getWindow().setFlags(
					WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);

			setContentView(R.layout.home_attention_content_photo);

			contentLayout = (RelativeLayout) findViewById(R.id.attention_content_photo);
			viewFlipper = (HomeAttentionMyViewFlipper) findViewById(R.id.list_viewfilpper);
			viewFlipper.setContentActivity(this);
			viewFlipper.setViewType(AttentionViewType.EN_CONTENT_VIEW_TYPE);

			// 准备图集数据
			albumList = (ArrayList) dbManager.queryFull(
					"TB_AttentionAlbum",
					new String[] { "id", "albumId", "base", "src", "press",
							"logoPath" }, "albumId = ?",
					new String[] { currentFlagId }, "id asc", null,
					AlbumItem.class).clone();

			int albumSize = albumList.size();

			// 数据库中没有图集时使用已获取的图集列表
			if (albumSize == 0) {
				// When the table has no rows, the list already held by HomeAttentionClient is
				// copied instead.
				albumList = (ArrayList) HomeAttentionClient.albumPhotoList
						.clone();
				albumSize = albumList.size();
			}

			// totalPages starts at 0, so after this it equals the picture count of the first
			// album.
			albumCountMap.put(currentFlagId, albumSize);

			totalPages += albumSize;

			displayMode = 1;
			onTitleChanged(articleTitle);

			// Each picture first gets a centred placeholder page; PhotoLoadTask threads later
			// supply the real bitmaps.
			for (int i = 0; i < albumSize; i++) {
				tempImageView = new ZoomImageView(getApplicationContext(), null);
				tempImageView.setBitmap(loadingBitmap, 0);
				tempImageView.setScaleType(ScaleType.CENTER);
				tempImageView.setImageUrl(articleTitle);
				viewFlipper.addView(tempImageView);
				tempImageView = null;
			}

			// 预加载preloadCount+1张图片
			for (int i = 0; i < preloadCount + 1; i++) {
				loadPageAsync(i, 1);
			}

		} else if (columnType.equals(String.valueOf(1))) // 微博
		{
			BrowserUtils.applyWindowFlags(this);
			setContentView(R.layout.home_attention_content_weibo);
			topBar = (RelativeLayout) findViewById(R.id.content_top);
			bottomMenu = (RelativeLayout) findViewById(R.id.content_bottom_menu);
			titleView = (TextView) topBar.findViewById(R.id.attention_toptitle);

			// 设置标题头
			titleView.setText(columnTitle);

			findViewById(R.id.list_add_img).setVisibility(View.GONE);
			viewFlipper = (HomeAttentionMyViewFlipper) findViewById(R.id.list_viewfilpper);
			viewFlipper.setContentActivity(this);
			viewFlipper.setViewType(AttentionViewType.EN_CONTENT_WEIBO_TYPE);

			cachedList = HomeAttentionListActivity.getImageUrls();

			// 设置总页数

			totalPages = articleList.size();

			inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			// imageViews and gifViews get one entry per cell in child order, so index i matches
			// child i; releaseOldBitmaps and releaseForwardBitmaps rely on this for type 1.
			for (int i = 0; i < totalPages; i++) {
				cellView = inflater.inflate(
						R.layout.home_attention_content_weibo_cell, null);
				cellView.findViewById(R.id.content_divider).setBackgroundDrawable(
						BrowserUtils
								.loadDrawable(
										R.drawable.attention_dotted_line_heng,
										true));
				contentTitleView = (TextView) cellView
						.findViewById(R.id.content_title);
				contentImageView = (ImageView) cellView
						.findViewById(R.id.content_imgView);
				contentGifView = (GifView) cellView
						.findViewById(R.id.content_gifView);
				abstractView = (TextView) cellView.findViewById(R.id.content_abs);
				contentTitleView.setText(((ArticleItem) articleList.get(i)).articleTitle);
				abstractView.setText(((ArticleItem) articleList.get(i)).articleAbstract);
				imageViews.add(contentImageView);
				gifViews.add(contentGifView);

				viewFlipper.addView(cellView);
			}
			viewFlipper.setDisplayedChild(startIndex);// 设置当前View
			currentPage = startIndex + 1;
			// Only the displayed article's image is requested here.
			preloadImage(currentPage - 1);

			bindBottomBar();
		}

		// Created for every column type, whichever branch above ran.
		downloadDialog = new ProgressDialog(HomeAttentionContentActivity.this);
		downloadDialog.setMessage(getString(R.string.attention_pic_downloading));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (isLoading) {
			isLoading = false;
		}

		if (toast != null) {
			toast.cancel();
		}

		// 释放内存
		if (viewFlipper != null)
			viewFlipper.removeAllViews();
		Bitmap tBitmap = null;
		// Walks page indices 0 to totalPages - 1, removing each live bitmap from the map before
		// recycling it.
		for (int i = 0; i < totalPages && bitmapCache != null; i++) {
			tBitmap = (Bitmap) bitmapCache.get(i);
			if (tBitmap != null && !tBitmap.isRecycled()) {
				bitmapCache.remove(i);
				tBitmap.recycle();
				BrowserUtils.noOp();
			}
		}
		if (loadingBitmap != null && !loadingBitmap.isRecycled())
			loadingBitmap.recycle();
		if (bitmapCache != null)
			bitmapCache.clear();

		if (webViews != null) {
			for (int i = 0; i < webViews.size(); i++) {
				if (webViews.get(i) != null) {
					WebSettingsManager.getInstance().unbindSettings(((WebView) webViews.get(i)).getSettings());
					((WebView) webViews.get(i)).destroy();
				}
			}
		}
		if (webView != null) {
			WebSettingsManager.getInstance().unbindSettings(webView.getSettings());
			webView.destroy();
		}
		albumList.clear();
		System.gc();
	}

	@Override
	public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// In album columns, back resets the zoom while AttentionHelper.imageZoomed is set
			// instead of leaving. A non-numeric columnType throws NumberFormatException in these
			// parses.
			if ((Integer.valueOf(columnType).intValue() == 4 || Integer
					.valueOf(columnType).intValue() == 7)
					&& AttentionHelper.imageZoomed) {
				((ZoomImageView) viewFlipper.getCurrentView()).resetZoom();
				return true;
			} else {
				// Uses the WebView of the current page (webViews.get(currentPage - 1)); the
				// counter drops even when the WebView has no history to go back to.
				if (webBackCount != 0) {
					if (((WebView) webViews.get(currentPage - 1)).canGoBack()) {
						((WebView) webViews.get(currentPage - 1)).goBack();
					}
					webBackCount--;
					return true;
				} else {
					// There is no return after finishing, so the Back key also reaches
					// super.onKeyDown.
					saveReadPosition();
					this.finish();
					// Build.VERSION.SDK is a string and is parsed here; the fade transition is
					// used from API level 5 on.
					if (Integer.valueOf(Build.VERSION.SDK).intValue() >= 5) {
						overridePendingTransition(android.R.anim.fade_in,
								android.R.anim.fade_out);
					}
				}
			}
		}
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			if (Integer.valueOf(columnType).intValue() == 4
					|| Integer.valueOf(columnType).intValue() == 7) {
				// The share popup is created once, lazily, and then reused for the current
				// ZoomImageView's key, cached bitmap and label; nothing is shown if the image has
				// no key.
				if (contentLayout == null)
					return true;

				if (shareDialog == null)
					shareDialog = new PhotoPopup(this, contentLayout);

				ZoomImageView tempZoomImageView = ((ZoomImageView) viewFlipper
						.getCurrentView());
				String tmpImageURL = tempZoomImageView.getImageKey();
				Bitmap tmpBitmap = tempZoomImageView.getCachedBitmap();

				String tmpImageLabel = tempZoomImageView.getImageLabel();
				if (tmpImageURL != null)
					shareDialog.show2(articleTitle + " " + tmpImageURL,
							tmpBitmap, currentFlagId, tmpImageLabel,
							tempZoomImageView);
			} else if (Integer.valueOf(columnType).intValue() == 3) {
				// Type 3 keeps its bottom bar in a popup, so Menu shows it at the bottom of
				// contentLayout.
				PopupHelper.showPopupAtBottom(bottomPopup, contentLayout,
						bottomBarView);
			}
		}

		if (keyCode == KeyEvent.KEYCODE_SEARCH) {

			// In home full screen the Search key is consumed and nothing else happens.
			if (com.belrerio.android.browser.appcontext.AppState.isHomeFullScreen) {
				return true;
			}

			// Otherwise opens BrowserActivity with the extra attention=true and closes this
			// screen.
			Intent browserintent = new Intent();
			browserintent.putExtra("attention", true);
			browserintent.setClass(this, BrowserActivity.class);
			this.startActivity(browserintent);
			this.finish();
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		super.onPause();

		// Only the type 3 WebView is paused; AppState.isLoading works as a paused marker here, so
		// pause runs only when it is clear and onResume resumes only when it is set.
		if (webView != null) {
			if (!com.belrerio.android.browser.appcontext.AppState.isLoading) {
				webView.onPause();
				com.belrerio.android.browser.appcontext.AppState.isLoading = true;
			}
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		isStopped = false;

		if (webView != null) {
			if (com.belrerio.android.browser.appcontext.AppState.isLoading) {
				webView.onResume();
				com.belrerio.android.browser.appcontext.AppState.isLoading = false;
			}
		}

		isVisible = true;
	}

	@Override
	protected void onStart() {
		super.onStart();

		// Brightness is reapplied each time the activity becomes visible.
		AttentionHelper.applyBrightness(this);
	}

	@Override
	protected void onStop() {
		isStopped = true;
		super.onStop();
	}

	/**
	 * Overwritten in onCreate by the cellNum_perView extra.
	 */
	private int cellNumPerView = 4;// 每屏的cell数
	private int startIndex = 0;// 记录进入正文时第一个显示的项

	/**
	 * Maps a flag ID to a page offset; onCreate sets every flag to 1, and navigateFlag and
	 * appendAlbumViews add it to currentPage.
	 */
	public Map flagPageCount; // 记录flag->pagenum的对应关系，以达到图集跳转的目的

	/**
	 * navigateFlag stores this index in AttentionHelper.readPosition.
	 */
	int flagIndex = 0;// 当前flagId在文章列表中的位置
	com.belrerio.android.browser.service.database.SiteDataStore dbManager = null;

	ZoomImageView tempImageView;
	Bitmap loadingBitmap;
	boolean isMaxScreen = false;
	/**
	 * Default only; onCreate always replaces it with a suffix chosen by the connection type.
	 */
	String imageSuffix = "_480.jpg";
	String imageSize = null;
	String imageBaseUrl = null;
	String linkUrl = "";

	public boolean gettingAlbumsFlag = false;

	// 按钮监听事件
	private View.OnClickListener clickListener = new ContentClickListener(this);

	Handler handler = new ContentHandler(this);

	private void onTitleChanged(String title) {
		if (title.equals(previousTitle)) {
		}
	}

	// 加载内部存储的相关Flag信息，如果没有则从数据库加载
	private void loadFlagArticles() {
		// Loads once: a non-empty list is reused; the database fallback queries by columnId and,
		// unlike onCreate, does not select articleId.
		if (flagArticleList.size() == 0) {

			flagArticleList = HomeAttentionListActivity.getArticles();

			// 列表为空时从数据库加载
			if (flagArticleList.isEmpty()) {
				flagArticleList = (ArrayList) dbManager
						.queryFull(
								"TB_AttentionList",
								new String[] { "id", "articleTitle",
										"articleTime", "articleAbstract",
										"articleImageUrl", "articleUrl",
										"flagID", "columnType",
										"columnWebId" }, "columnWebId = ?",
								new String[] { columnId }, "id asc", null,
								ArticleItem.class).clone();
			}
		}

	}

	// 保存最后阅读的位置
	final void saveReadPosition() {
		// Album types keep no read position; for others the 0-based page is stored, so currentPage
		// 4 saves 3.
		if (Integer.valueOf(columnType).intValue() != 4
				&& Integer.valueOf(columnType).intValue() != 7) {
			AttentionHelper.readPosition = currentPage - 1;
		}
	}

	/**
	 * pictextTag true installs AttentionWebViewClient plus AttentionChromeClient (used for the
	 * per-article pages); false installs only AttentionUrlClient (used for the single type 3
	 * page).
	 */
	private void setupWebView(WebView webView, Boolean pictextTag) {
		if (pictextTag) {
			webView.setWebViewClient(new AttentionWebViewClient(this));
			webView.setWebChromeClient(new AttentionChromeClient(this));
		} else {
			webView.setWebViewClient(new AttentionUrlClient(this));
		}
		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptCanOpenWindowsAutomatically(true);
		settings.setJavaScriptEnabled(true);
		settings.setAllowFileAccess(true);
		settings.setPluginsEnabled(true);
		settings.setSaveFormData(true);
		settings.setLoadsImagesAutomatically(true);
		WebSettingsManager.getInstance();
		WebSettingsManager.applyPageCacheCapacity(settings);
		// Binding keeps these settings under WebSettingsManager until onDestroy unbinds them.
		WebSettingsManager.getInstance().bindSettings(webView.getSettings());
		webView.getSettings().setTextSize(textSize);
		// No-image mode blocks network images in every WebView built here.
		if (com.belrerio.android.browser.appcontext.AppState.isNoImageMode) {
			webView.getSettings().setBlockNetworkImage(true);
		} else {
			webView.getSettings().setBlockNetworkImage(false);
		}
		// 启用硬件加速
		if (Build.VERSION.SDK_INT > 11) {
			getWindow().setFlags(
					WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
					WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
		}
	}

	// 专辑加载完成后把新图片加入容器；direction为-1时插入到前面
	static void appendAlbumViews(HomeAttentionContentActivity activity,
			int direction, int flagDirection) {
		activity.displayMode = 1;
		int addedCount = activity.albumList.size() - activity.totalPages;
		activity.totalPages += addedCount;
		if (direction == -1) {
			for (int i = 0; i < addedCount; i++) {
				activity.tempImageView = new ZoomImageView(
						activity.getApplicationContext(), null);
				activity.tempImageView.setBitmap(activity.loadingBitmap, 0);
				activity.tempImageView.setScaleType(ScaleType.CENTER);
				activity.tempImageView.setImageUrl(activity.articleTitle);
				// Each placeholder goes to index 0, pushing every existing child one position
				// later.
				activity.viewFlipper.addView(activity.tempImageView, 0);
				activity.tempImageView = null;
			}
			// 已缓存的位图位置随插入的页数后移
			for (int i = 2; i >= 0; i--) {
				Bitmap bitmap = (Bitmap) activity.bitmapCache.get(i);
				if (bitmap != null) {
					activity.bitmapCache.put(addedCount + i, bitmap);
					activity.bitmapCache.remove(Integer.valueOf(i));
				}
			}
			activity.displayMode = -1;
			activity.onTitleChanged(activity.articleTitle);
			// Coming from the following album, the last inserted page is shown and pages are
			// preloaded backwards; with addedCount 6, currentPage is 6 and indices 5, 4 and 3 are
			// requested.
			if (flagDirection == -1) {
				activity.currentPage = addedCount;
				for (int i = activity.currentPage - 1; i >= activity.currentPage
						- preloadCount - 1
						&& i >= 0; i--) {
					activity.loadPageAsync(i, -1);
				}
			} else {
				activity.currentPage = 1;
				int albumSize = (Integer) activity.albumCountMap
						.get(activity.currentFlagId);
				int end;
				// Otherwise the first page is shown; with an album of 5 and preloadCount 2, end is
				// 3 and indices 0 to 2 load, while an album of 1 gives end 2 and indices 0 and 1.
				if (albumSize < preloadCount) {
					end = albumSize + activity.currentPage;
				} else {
					end = activity.currentPage + preloadCount;
				}
				BrowserUtils.noOp();
				for (int i = activity.currentPage - 1; i < end; i++) {
					activity.loadPageAsync(i, -1);
				}
			}
			activity.releaseForwardBitmaps();
		} else {
			for (int i = 0; i < addedCount; i++) {
				activity.tempImageView = new ZoomImageView(
						activity.getApplicationContext(), null);
				activity.tempImageView.setBitmap(activity.loadingBitmap, 0);
				activity.tempImageView.setScaleType(ScaleType.CENTER);
				activity.tempImageView.setImageUrl(activity.articleTitle);
				activity.viewFlipper.addView(activity.tempImageView);
				activity.tempImageView = null;
			}
			// Shows the first appended page; with 8 old pages and 6 new ones currentPage becomes
			// 9, then indices 8 to 10 are requested.
			activity.currentPage = activity.totalPages - addedCount + 1;
			activity.displayMode = 1;
			activity.onTitleChanged(activity.articleTitle);
			for (int i = activity.currentPage - 1; i < activity.currentPage
					+ preloadCount; i++) {
				activity.loadPageAsync(i, 1);
			}
			activity.releaseOldBitmaps();
		}
		// Adds the album's flagPageCount offset minus one; with the value 1 set in onCreate the
		// page is unchanged.
		if (HomeAttentionMyViewFlipper.albumSwitched) {
			int page = activity.currentPage;
			activity.currentPage = ((Integer) activity.flagPageCount
					.get(activity.currentFlagId)).intValue() - 1 + page;
			HomeAttentionMyViewFlipper.albumSwitched = false;
		}
		// Always shows currentPage - 1 as the visible child, whichever branch ran.
		activity.viewFlipper.setDisplayedChild(activity.currentPage - 1);
	}

	static void markInvisible(HomeAttentionContentActivity activity) {
		activity.isVisible = false;
	}

	final void loadPageAsync(int position, int direction) {
		// Positions outside 0 to totalPages - 1 are ignored; each accepted call starts its own
		// thread.
		if (position >= 0 && position <= totalPages - 1) {
			new Thread(new PhotoLoadTask(this, position, direction)).start();
		}
	}

	/**
	 * Wires the in-layout bottom bar used by types 1, 2 and 5; the favourite check matches the one
	 * done for the type 3 popup.
	 */
	private void bindBottomBar() {
		findViewById(R.id.content_back).setOnClickListener(clickListener);
		findViewById(R.id.content_font).setOnClickListener(clickListener);
		findViewById(R.id.content_share).setOnClickListener(clickListener);
		saveButton = (ImageView) findViewById(R.id.content_save);
		saveButton.setOnClickListener(clickListener);
		if (currentArticle != null) {
			String articleID = currentArticle.articleId;
			AttentionManager manager = new AttentionManager();
			if (manager.getArticleIds().contains(articleID)) {
				isFavorite = true;
				saveButton
						.setBackgroundResource(R.drawable.attention_bottombar_shoucang_down);
			} else {
				isFavorite = false;
				saveButton
						.setBackgroundResource(R.drawable.attention_bottombar_shoucang_up);
			}
		}
	}

	public final int getCurrentPage() {
		return currentPage;
	}

	/**
	 * Moves to the neighbouring album only if albumCountMap already has its count, returning false
	 * otherwise; returns true also when the current flag is not found in the list.
	 */
	public final Boolean navigateFlag(int direction, int detaPage) {
		int i = 0;
		int numInPage = 0;

		loadFlagArticles();

		while (i < flagArticleList.size()) {
			if (((ArticleItem) flagArticleList.get(i)).flagID
					.equals(currentFlagId)) {
				if (direction == 1) {
					numInPage = ((Integer) albumCountMap.get(currentFlagId))
							.intValue();

					String tFlagId = ((ArticleItem) flagArticleList.get(i + 1)).flagID;

					if (albumCountMap.get(tFlagId) != null) {
						previousTitle = articleTitle;
						articleTitle = ((ArticleItem) flagArticleList
								.get(i + 1)).articleTitle;
						currentFlagId = tFlagId;
						String message = "yicunzai下一专辑："
								+ ((ArticleItem) flagArticleList.get(i + 1)).articleTitle;
						BrowserUtils.noOp();
						flagIndex = i + 1;
						// Forward example: current album of 5 pictures, detaPage 5, currentPage 5
						// and offset 1 give 5 - 5 + 5 + 1 = 6, the first page after this album.
						currentPage = numInPage - detaPage + currentPage
								+ (Integer) flagPageCount.get(currentFlagId);
						numInPage = (Integer) albumCountMap.get(currentFlagId);

						loadPageAsync(currentPage - 1, -1);
					} else {
						return false;
					}
				} else if (direction == -1) {
					String tFlagId = ((ArticleItem) flagArticleList.get(i - 1)).flagID;
					if (albumCountMap.get(tFlagId) != null) {
						previousTitle = articleTitle;
						articleTitle = ((ArticleItem) flagArticleList
								.get(i - 1)).articleTitle;
						currentFlagId = tFlagId;
						String message = "yicunzai上一专辑："
								+ ((ArticleItem) flagArticleList.get(i - 1)).articleTitle;
						BrowserUtils.noOp();
						flagIndex = i - 1;
						// Backward example: currentPage 6, detaPage 1, a previous album of 5
						// pictures and offset 1 give 6 - 1 - 5 + 1 = 1.
						currentPage = currentPage - detaPage - (Integer) albumCountMap.get(currentFlagId)
						+ (Integer) flagPageCount.get(currentFlagId);

						loadPageAsync(currentPage - 1, -1);
					} else {
						return false;
					}
				}
				// Stores the album index rather than a page for these types.
				AttentionHelper.readPosition = flagIndex;
				onTitleChanged(articleTitle);
				break;
			}

			i++;
		}

		return true;
	}

	public final void preloadImage(int position) {
		String url = "";

		// Skipped entirely in no-image mode or when the position is past the end of the list;
		// otherwise a LogoLoadTask thread fetches the article's image URL.
		if (!com.belrerio.android.browser.appcontext.AppState.isNoImageMode) {
			if (articleList == null || articleList.size() <= position) {
				return;
			}
			url = ((ArticleItem) articleList.get(position)).articleImageUrl;
			new Thread(new LogoLoadTask(this, position, url)).start();

		}
	}

	/**
	 * Changes only the counter; nothing is shown or loaded here.
	 */
	public final void incrementPage() {
		currentPage++;
	}

	/**
	 * index is 0-based and picks the WebView with the same index, which only the type 2 and 5
	 * branch fills.
	 */
	public final void loadWebPage(int index) {
		String URL = "";
		URL = ((ArticleItem) articleList.get(index)).articleUrl;
		((WebView) webViews.get(index)).loadUrl(URL);
	}

	public final void changeArticle(int direction, int flagDeta) {
		// Without a network connection only a toast is shown and no album state changes.
		if (!AttentionHelper.isNetworkConnected(this)) {
			Toast.makeText(this.getApplicationContext(),
					getString(R.string.attention_nonet), Toast.LENGTH_SHORT)
					.show();
			return;
		}
		loadFlagArticles();

		String message = "现在专辑号：" + currentFlagId;
		BrowserUtils.noOp();
		int i = 0;

		// Moves currentFlagId, the title and flagIndex to the neighbouring entry before the load
		// thread starts, so AlbumLoadTask sees the new album.
		while (i < flagArticleList.size()) {
			if (((ArticleItem) flagArticleList.get(i)).flagID
					.equals(currentFlagId)) {
				if (direction == 1) {
					previousTitle = articleTitle;
					articleTitle = ((ArticleItem) flagArticleList.get(i + 1)).articleTitle;
					currentFlagId = ((ArticleItem) flagArticleList.get(i + 1)).flagID;
					message = "下一专辑：" + ((ArticleItem) flagArticleList.get(i + 1)).articleTitle;
					BrowserUtils.noOp();

					flagIndex = i + 1;
				} else if (direction == -1) {
					previousTitle = articleTitle;
					articleTitle = ((ArticleItem) flagArticleList.get(i - 1)).articleTitle;
					currentFlagId = ((ArticleItem) flagArticleList.get(i - 1)).flagID;
					message = "上一专辑：" + ((ArticleItem) flagArticleList.get(i - 1)).articleTitle;
					BrowserUtils.noOp();

					flagIndex = i - 1;
				}
				break;
			}
			i++;
		}
		// 当前已是最后一个专辑时直接返回
		if (i == flagArticleList.size() - 1 && direction == 1)
			return;

		message = "专辑号：" + currentFlagId;
		BrowserUtils.noOp();

		// The album is fetched on a new thread given the direction and flagDeta.
		new Thread(new AlbumLoadTask(this, direction, flagDeta)).start();

	}

	public final void decrementPage() {
		currentPage--;
	}

	// 当前专辑是否为第一个（direction为-1）或最后一个（direction为1）
	public final boolean isFlagBoundary(int direction) {
		loadFlagArticles();
		BrowserUtils.noOp();
		// The last album is the last entry, as the list shows every article.
		return direction == -1
				&& flagArticleList.size() != 0
				&& ((ArticleItem) flagArticleList.get(0)).flagID
						.equals(currentFlagId) ? true
				: direction == 1
						&& flagArticleList.size() != 0
						&& ((ArticleItem) flagArticleList.get(flagArticleList
								.size() - 1)).flagID
								.equals(currentFlagId);
	}

	public final void releaseOldBitmaps() {
		// Nothing is freed before page 3; mode 1 frees indices below currentPage - cacheRange and
		// mode -1 below currentPage - preloadCount - 1, so currentPage 6 in mode -1 frees 0 to 2.
		if (currentPage >= (cacheRange + 1)) {
			Bitmap tmpBitmap = null;

			int num = 0;
			if (displayMode == 1) {
				num = currentPage - cacheRange;
			} else {
				num = currentPage - preloadCount - 1;
			}
			for (int m_nPosition = 0; m_nPosition < num; m_nPosition++) {
				if (bitmapCache.containsKey(m_nPosition)) {
					tmpBitmap = (Bitmap) bitmapCache.get(m_nPosition);

					if (tmpBitmap != null) {
						// Type 1 pages get the loading drawable on their ImageView; album pages
						// get the shared placeholder, so no view keeps the bitmap that is recycled
						// below.
						if (Integer.valueOf(columnType).intValue() == 1) {
							((ImageView) imageViews.get(m_nPosition))
									.setImageResource(R.drawable.attention_load_picture);
						} else {
							((ZoomImageView) viewFlipper.getChildAt(m_nPosition))
									.setBitmap(loadingBitmap, 0);
							((ZoomImageView) viewFlipper.getChildAt(m_nPosition))
									.setScaleType(ScaleType.CENTER);
						}

						BrowserUtils.noOp();

						bitmapCache.remove(m_nPosition);

						releasedPositions.remove(m_nPosition);

						tmpBitmap.recycle();
						tmpBitmap = null;
					}
				}
			}
		}
	}

	public final void switchAlbum(int arg1) {
		// Takes the album of the page just shown; originFlagId starts as the previous
		// currentFlagId and is replaced by the neighbouring page's album when one exists.
		String tempFlagId = ((AlbumItem) albumList.get(currentPage - 1)).albumId;
		String originFlagId = currentFlagId;

		if (!tempFlagId.equals(currentFlagId)) {
			currentFlagId = tempFlagId;
		}

		if (arg1 == 1) {
			if (currentPage > 2)
				originFlagId = ((AlbumItem) albumList.get(currentPage - 2)).albumId;

			// Forward preload index is currentPage + 1 in mode 1 and currentPage in mode -1 with
			// the default ranges; e.g. currentPage 4 in mode 1 requests index 5.
			if (displayMode == 1) {
				loadPageAsync(currentPage + preloadCount - 1, 1);
			} else {
				loadPageAsync(currentPage + cacheRange - 2, 1);
			}
		} else {
			if (currentPage < totalPages)
				originFlagId = ((AlbumItem) albumList.get(currentPage)).albumId;

			// Backward preload index is currentPage - 2 in mode 1 and currentPage - 3 in mode -1.
			if (displayMode == 1) {
				loadPageAsync(currentPage - cacheRange, -1);
			} else {
				loadPageAsync(currentPage - preloadCount - 1, -1);
			}
		}
		// The title is looked up only when the shown page belongs to a different album than its
		// neighbour.
		if (!tempFlagId.equals(originFlagId)) {
			loadFlagArticles();

			for (int i = 0; i < flagArticleList.size(); i++) {
				if (((ArticleItem) flagArticleList.get(i)).flagID.equals(tempFlagId)) {
					previousTitle = articleTitle;
					articleTitle = ((ArticleItem) flagArticleList.get(i)).articleTitle;
					break;
				}
			}
			onTitleChanged(articleTitle);
		}
	}

	public final void releaseForwardBitmaps() {
		Bitmap tmpBitmap = null;

		int m_nPosition = 0;
		// First index to free is currentPage + cacheRange in mode 1 and one less in mode -1; with
		// currentPage 6 in mode -1 indices 7 to the last page are freed, and a start past the last
		// page frees nothing.
		if (displayMode == 1) {
			m_nPosition = currentPage + cacheRange;
		} else {
			m_nPosition = currentPage + cacheRange - 1;
		}
		if (m_nPosition < 0 || m_nPosition > (totalPages - 1))
			return;

		for (int i = m_nPosition; i < totalPages; i++) {
			tmpBitmap = (Bitmap) bitmapCache.get(i);

			if (tmpBitmap != null) {
				if (Integer.valueOf(columnType).intValue() == 1) {
					((ImageView) imageViews.get(i))
							.setImageResource(R.drawable.attention_load_picture);
				} else {
					((ZoomImageView) viewFlipper.getChildAt(i)).setBitmap(loadingBitmap, 0);
					((ZoomImageView) viewFlipper.getChildAt(i)).setScaleType(ScaleType.CENTER);
				}

				bitmapCache.remove(i);

				tmpBitmap.recycle();
				tmpBitmap = null;
				BrowserUtils.noOp();
			}
		}
	}

	public final void refreshFavoriteState() {
		// Reads articleList at the 0-based current page, sets currentArticle and redraws the save
		// button, which must already be bound by onCreate.
		currentArticle = (ArticleItem) articleList.get(currentPage - 1);
		if (currentArticle != null) {
			String articleID = currentArticle.articleId;
			AttentionManager manager = new AttentionManager();
			if (manager.getArticleIds().contains(articleID)) {
				isFavorite = true;
				saveButton
						.setBackgroundResource(R.drawable.attention_bottombar_shoucang_down);
			} else {
				isFavorite = false;
				saveButton
						.setBackgroundResource(R.drawable.attention_bottombar_shoucang_up);
			}
		}
	}
}
