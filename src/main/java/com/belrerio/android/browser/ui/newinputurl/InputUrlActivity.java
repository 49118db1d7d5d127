/*
 * Screen for entering an address that turns typed text or a picked suggestion into a visited URL.
 * onCreate finds the views and wires the listener classes, each of which holds this activity and
 * reads or writes its package-visible fields (urlEditView, inm, siteInfo, suppressNextSuggest,
 * currentHints and the hint buttons). The first time onResume runs after the screen is opened from
 * a browsing page, it fills the box with the passed URL before loading suggestions. The Enter key,
 * the submit button and search suggestions all end in openInputUrl, which converts the input,
 * saves it to history, opens it and finishes the activity.
 */
package com.belrerio.android.browser.ui.newinputurl;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.belrerio.android.browser.R;
import com.belrerio.android.browser.appcontext.AppState;
import com.belrerio.android.browser.manager.BrowserActionManager;
import com.belrerio.android.browser.manager.HomeManager;
import com.belrerio.android.browser.manager.SearchAssociateHelper;
import com.belrerio.android.browser.module.FavoriteItem2;
import com.belrerio.android.browser.service.suggest.SuggestManager;
import com.belrerio.android.browser.ui.BrowserBaseActivity;
import com.belrerio.android.browser.util.BrowserUtils;

public class InputUrlActivity extends BrowserBaseActivity {
	
    Button hintButton4;
    Button hintButton3;
    Button hintButton2;
    Button hintButton1;
    /**
     * Points at one of the three arrays below. UrlTextWatcher swaps it and copies entries 0 to 3
     * onto the four hint buttons, so each array needs at least four entries.
     */
    String[] currentHints;
    String[] prefixHints = {"www.","wap.", "3g.", "m."};
    String[] suffixHints = {".com", ".cn", ".", "/"};
    String[] domainHints = {"com","cn","net","org"};

    private Bundle bundle;

	/** 输入网址的EditView */
	EditText urlEditView;
	/** 删除图标 */
	View deleteImageView;
	/** 访问或者取消按钮 */
	Button accessOrCancelButton;

	/** 首页站点管理 */
	private HomeManager siteManager;

	/** 提示按钮所在的布局 */
	private LinearLayout hintButtonLayout;

	InputMethodManager inm;
	boolean softKeyHasShow = false;

	/** 智能提示列表及其适配器 */
	private ListView urlListView;
	private UrlSuggestionAdapter urlListAdapter;

	ProgressDialog progressDialog4 = null;
	/**
	 * One-shot switch read by UrlTextWatcher. While it is true, each text change reloads
	 * suggestions. Code that sets text programmatically sets it false first, so that one change
	 * skips the reload, and the watcher then sets it back to true.
	 */
	Boolean suppressNextSuggest = true;
	private TextWatcher urlWatcher = new UrlTextWatcher(this);
	/**
	 * "确定"、"取消"按钮点击事件。
	 */
	private android.view.View.OnClickListener accessOrCancelButtonClick = new SubmitClickListener(this);

	/**
	 * 按输入内容刷新智能提示列表。
	 */
	void loadSuggestions(String text) {
		// A null text, as passed from onCreate, loads the unfiltered list.
		String filter = text == null ? "" : text.toLowerCase();

		// 从浏览页进入后首次显示提示时不按输入内容过滤
		if (fromBrowserPage && _isFirstShowSuggest) {
			// Consumed once, so clearing _isFirstShowSuggest also stops onResume from refilling
			// the box on later resumes. During onCreate fromBrowserPage is still false, so the
			// call there never consumes it.
			filter = "";
			_isFirstShowSuggest = false;
		}

		// 查询智能提示列表，并更新列表数据
		this.urlListAdapter = new UrlSuggestionAdapter(this,
				new SearchAssociateHelper().getAssociates(filter));
		this.urlListView.setAdapter(this.urlListAdapter);
	}

	/**
	 * 从浏览页进入后，首次显示智能提示时不过滤。
	 */
	private boolean _isFirstShowSuggest = true;

	/**
	 * Hides the soft keyboard.
	 */
	void hideSoftkey(View view) {
		this.inm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		this.softKeyHasShow = false;
	}

	@Override
	public final void onThemeRefresh() {
		super.onThemeRefresh();
		// 刷新智能提示列表并调整输入框宽度
		this.urlListAdapter.notifyDataSetChanged();
		// Sizes the box to the screen width minus the submit button's width and a further 14.
		this.urlEditView.setWidth(AppState.screenWidth
				- this.accessOrCancelButton.getWidth() - 10 - 4);
	}

	/**
	 * 将输入内容转换为网址，保存至历史记录并访问。
	 * 
	 * @param url
	 *            输入的网址或搜索内容。
	 */
	public final void openInputUrl(String url) {
		super.onLayoutRefresh();

		// 将搜索内容或者符合搜索类型的网址转换为对应的搜索请求网址
		url = SearchAssociateHelper.ensureScheme(SearchAssociateHelper
				.mapToBaiduHome(SearchAssociateHelper.toBaiduSearchUrl(url)));

		// The input passes through three SearchAssociateHelper conversions, innermost first, so
		// search text becomes a search request URL and a scheme is ensured last. If the result is
		// not a supported scheme, nothing happens: the screen, keyboard and text stay as they are.
		if (BrowserUtils.isSupportedScheme(url, true)) {
			// 保存至历史纪录
			this.siteManager = HomeManager.getHomeManagerObject();
			// siteInfo may already carry a title stored by SuggestionClickListener; only the URL
			// is replaced before saving.
			siteInfo.url = url;
			this.siteManager.addOrUpdateOneSite(siteInfo);
			this.siteManager.addToPvCount("4", url);

			// 若不是从浏览页进入，则关闭菜单屏
			if (!fromBrowserPage) {
				// Leaving the menu picks the home tab. Bookmarks (index 1) is chosen when the
				// action manager is ready or bookmark mode was on, and bookmark mode is then
				// cleared; otherwise recent sites (index 0) is chosen.
				if (AppState.isMenuOpen) {
					if (BrowserActionManager.getInstance().isReady()
							|| AppState.isBookmarkMode) {
						// 首页：书签
						AppState.pageIndex = 1;
						AppState.isBookmarkMode = false;
					} else {
						// 首页：最近使用
						AppState.pageIndex = 0;
					}
					AppState.isMenuOpen = false;
				}
			}

			AppState.isScrolling = true;

			// 访问网址
			openUrl(2, url);

			// 关闭键盘
			hideSoftkey(this.urlEditView);

			// 关闭本Activity
			this.finish();
		}

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// 竖屏时退出全屏
		if (!AppState.isFullscreenMode) {
			// The window flags change only in render mode 3 with orientation 1, outside
			// full-screen mode; the base handler runs afterwards in every case.
			if (AppState.renderMode == 3) {
				if (newConfig.orientation == 1) {
					this.getWindow().setFlags(2048, 2048);
					this.getWindow().clearFlags(1024);
				}
			}
		}
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(1);

		setContentView(R.layout.new_inputurl);

		// 获取传递过来的信息
		if (this.getIntent() != null) {
			this.bundle = this.getIntent().getExtras();
		}

		BrowserUtils.setPersistentFlag(this);
		AppState.currentActivity = this;

		// 输入框外层布局
		inputOutLayout = (RelativeLayout) 
	    findViewById(R.id.inputurl_input_outlayout);
		this.inputOutLayout
				.setBackgroundDrawable(BrowserUtils.loadThemeDrawable(R.drawable.bookmark_tab_bg));
		// 网址输入框
		urlEditView = (EditText) findViewById(R.id.inputurl_input_edit);
		
		hintButtonLayout = (LinearLayout) findViewById(R.id.input_hint_buttons_linear_layout);

		// 获取焦点时全选输入框内容
		this.urlEditView.setSelectAllOnFocus(true);
		this.urlEditView.selectAll();
		// 提交按钮
		accessOrCancelButton = (Button) findViewById(R.id.inputurl_input_btn);
		// 删除按钮
		deleteImageView = (View) this.findViewById(R.id.inputurl_input_img);
		this.deleteImageView
				.setBackgroundResource(R.drawable.search_delete_image_normal);
		// 推荐项列表
		this.urlListView = (ListView) this.findViewById(R.id.inputurl_listview);
		this.backLayout = (RelativeLayout)this.findViewById(R.id.goback_button_relativeLayout);
		this.hintButton1 = (Button)this.hintButtonLayout.findViewById(R.id.hint_button_1);
        this.hintButton2 = (Button)this.hintButtonLayout.findViewById(R.id.hint_button_2);
        this.hintButton3 = (Button)this.hintButtonLayout.findViewById(R.id.hint_button_3);
        this.hintButton4 = (Button)this.hintButtonLayout.findViewById(R.id.hint_button_4);

		applyBackButtonSkin((RelativeLayout) this.backLayout.getParent());

		// 显示推荐列表
		loadSuggestions((String) null);

		// 输入框获取焦点时显示键盘，失去焦点时隐藏键盘
		this.urlEditView.setOnFocusChangeListener(new InputFocusListener(this));

		// 为X按钮添加点击事件，清除输入框中的内容
		this.deleteImageView.setOnClickListener(new ClearClickListener(this));
		this.deleteImageView.setOnTouchListener(buttonTouchListener);

		// “确定”、“取消”按钮点击事件处理
		this.accessOrCancelButton.setOnClickListener(this.accessOrCancelButtonClick);

		// 如果按键为 Enter 键，则访问输入的网址。
		this.urlEditView.setOnKeyListener(new EnterKeyListener(this));

		// 点击智能提示列表项时，访问搜索项或将网址填入输入框中。
		urlListView.setOnItemClickListener(new SuggestionClickListener(this));
		urlListView.setOnScrollListener(new SuggestionScrollListener(this));
		this.backLayout.setOnTouchListener(menuButtonTouchListener);
		this.backLayout.setOnClickListener(new BackClickListener(this));
		hintlistener = new HintButtonListener(this);
		hintButton1.setOnClickListener(hintlistener);
		hintButton2.setOnClickListener(hintlistener);
		hintButton3.setOnClickListener(hintlistener);
		hintButton4.setOnClickListener(hintlistener);

		// Must follow loadSuggestions, since onThemeRefresh calls notifyDataSetChanged on the
		// adapter created there.
		onThemeRefresh();

		// 添加URL输入框监听器，用来检测URL的变化
		if (urlEditView != null) {
			// Attached only after setup, so every later text change, including onResume's setText,
			// runs UrlTextWatcher.
			urlEditView.addTextChangedListener(urlWatcher);
		}

		inm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
	}

	RelativeLayout inputOutLayout;

	private HintButtonListener hintlistener;

	private RelativeLayout backLayout;

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Finishes on the first press of key code 4, ignoring auto-repeats, and still passes every
		// key to the base handler.
		if(keyCode == 4 && event.getRepeatCount() == 0) {
			this.finish();
		}
		return super.onKeyDown(keyCode, event);
	}
	

	/**
	 * Shared history record: SuggestionClickListener fills in its title and openInputUrl its URL
	 * before saving it.
	 */
	FavoriteItem2 siteInfo = new FavoriteItem2();

	private boolean fromBrowserPage = false;

	@Override
	protected void onResume() {
		if (bundle != null) {
			// Read on every resume, but the box is filled from the extras only while
			// _isFirstShowSuggest is still true.
			fromBrowserPage = bundle.getBoolean("browserPage");
		}
		if (fromBrowserPage && _isFirstShowSuggest) {
			// bundle is non-null here, but a missing "URL" string throws. UrlTextWatcher skips
			// this change; the suggestions are loaded below.
			suppressNextSuggest = false;
			urlEditView.setText(bundle.getString("URL").toString().trim());
		}

		// 刷新智能搜索记录
		SuggestManager.getInstance().refreshAssociate(true);

		// 更新智能提示框内容
		String urlText = urlEditView.getText().toString().trim();

		// The trimmed text is the filter, except on the first resume from a browsing page, where
		// loadSuggestions ignores it and shows the full list.
		loadSuggestions(urlText);
		// Set here as well because the watcher runs only on a text change, and the box may have
		// been left unchanged.
		if ("".equals(urlText)) {
			// 设置URL输入项为空时显“取消”按钮
			accessOrCancelButton.setText(R.string.inputurl_btn_cancel);
		} else {
			// 设置URL输入项为非空时显“访问”按钮
			accessOrCancelButton.setText(R.string.inputurl_btn_access);
		}
		super.onResume();
	}

	@Override
	protected void onStop() {
		// 关闭进度对话框
		if (progressDialog4 != null) {
			// Nulled after dismissal so a later onStop does not dismiss it again.
			progressDialog4.dismiss();
			progressDialog4 = null;
		}
		super.onStop();
	}

}
