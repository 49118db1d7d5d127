/*
 * Keeps search engine tab tables and the keyword history. loadSearchEngines splits the tab strings
 * for the current language and builds one SearchEngine per engineDefinitions entry, stored in
 * engineMap under that entry's second field. Keyword methods change the TB_Search table of
 * SiteDataStore first, then bring the static searchHistory list in line by editing it or reloading
 * it.
 */
package com.belrerio.android.browser.manager;

import com.belrerio.android.browser.appcontext.AppState;
import com.belrerio.android.browser.module.KeywordItem;
import com.belrerio.android.browser.module.SearchEngine;
import com.belrerio.android.browser.service.database.SiteDataStore;
import com.belrerio.android.browser.util.BrowserUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Locale;

/**
 * 搜索逻辑接口.
 */
public final class SearchManager {
	private int maxHistorySize = 10;
	
	private String logTag = "====SearchManager====";

	private String fieldSeparator = "#";
	private String entrySeparator = "~";

	 /**
	  * Shared by all instances; removeKeyword and removeOldestKeyword replace the list object,
	  * while addKeyword and clearKeywords change it in place, so a held reference can go stale.
	  */
	 public static ArrayList searchHistory=new ArrayList();

	/**
	 * Each entry holds four '#'-separated fields; field 0 becomes seName and field 1 the engineMap
	 * key. Entry i pairs with the tab array at index i of engineEntries.
	 */
	private String[] engineDefinitions = {
			"百度#baidu.mobi/s?from=1091e&ua=&uid=&word=#GB2312#百度一下",
			"Google#www.google.com.hk/m?source=mog&hl=zh_CN&q=#UTF-8#Google搜索" };

	private ArrayList engineEntries = new ArrayList();

	/** 全局搜索引擎对象 */
	private LinkedHashMap engineMap = new LinkedHashMap();;

	private ArrayList keywordList = new ArrayList();

	private SiteDataStore database = null;

	//简体中文
	
	 private String baiduTabs;
	 private String googleTabs; 
	//ENGLISH
	private String baiduTabs_en;
	private String googleTabs_en;

	/**
	 * Tab strings separate tabs with '~' and each tab's name from its URL text with '#'; there is
	 * one pair of strings per language, chosen in loadSearchEngines.
	 */
	public SearchManager() {
		
		//简体中文
		baiduTabs= "网页#baidu.mobi/s?from=1091e&ua=&uid=&word=~新闻#baidu.mobi/s?vit=union&tn=bdwns&from=1091e&st=104041&ua=&uid=&word=~图片#baidu.mobi/s?vit=union&from=1091e&st=103041&ua=&uid=&word=~贴吧#wapp.baidu.com/f?from=1091e&ua=&uid=&kw=~知道#wapiknow.baidu.com/?ptid=17&pword=ikaslist&from=1091e&iksearch=1&ua=&uid=&word=~小说#m.baidu.com/s?st=105541&tn=bdxs&word=~Mp3#mp3.baidu.com/m?&ct=134217728&word=";
		googleTabs = "网页#www.google.com.hk/m?source=mog&hl=zh_CN&q=~图片#www.google.com.hk/m/search?site=images&source=mobileproducts&hl=zh_CN&q=~资讯#www.google.com.hk/news?source=mog&hl=zh-CN&q=~来吧#laiba.tianya.cn/laiba/Glue?q=~问答#wenda.tianya.cn/wenda/search?q=";
		//ENGLISH
		baiduTabs_en="web#baidu.mobi/s?from=1091e&ua=&uid=&word=~news#baidu.mobi/s?vit=union&tn=bdwns&from=1091e&st=104041&ua=&uid=&word=~pics#baidu.mobi/s?vit=union&from=1091e&st=103041&ua=&uid=&word=~stick#wapp.baidu.com/f?from=1091e&ua=&uid=&kw=~know#wapiknow.baidu.com/?ptid=17&pword=ikaslist&from=1091e&iksearch=1&ua=&uid=&word=~novel#m.baidu.com/s?st=105541&tn=bdxs&word=~mp3#mp3.baidu.com/m?&ct=134217728&word=";
		googleTabs_en = "web#www.google.com.hk/m?source=mog&hl=zh_CN&q=~pics#www.google.com.hk/m/search?site=images&source=mobileproducts&hl=zh_CN&q=~news#www.google.com.hk/news?source=mog&hl=zh-CN&q=~laiba#laiba.tianya.cn/laiba/Glue?q=~q&a#wenda.tianya.cn/wenda/search?q=";
		database = SiteDataStore.getInstance();
	}

	public final void loadSearchEngines() {
		Locale locale = AppState.currentActivity.getApplicationContext().getResources().getConfiguration().locale;	
		// Only a language of exactly "en" picks the English tabs; every other locale gets the
		// Chinese ones.
		if(locale.getLanguage().equals("en")){
			//en
			engineEntries.add(baiduTabs_en.split(entrySeparator));
			engineEntries.add(googleTabs_en.split(entrySeparator));
		} else {
			//zh
			engineEntries.add(baiduTabs.split(entrySeparator));
			engineEntries.add(googleTabs.split(entrySeparator));
		}
		// Arrays are appended on every call, so on a second call indices 0 and 1 still hold the
		// first call's arrays and the engineMap entries are replaced with rebuilt engines.
		for (int i = 0; i < engineDefinitions.length; i++) {
			SearchEngine engine = new SearchEngine();
			LinkedHashMap tabMap = new LinkedHashMap();
			for (int j = 0, len = ((String[]) engineEntries.get(i)).length; j < len; j++) {
				// Example: "web#A~news#B" splits on '~' into "web#A" and "news#B", then each on
				// '#', giving tabMap {web=A, news=B} in insertion order; a tab without '#' throws
				// ArrayIndexOutOfBoundsException.
				String[] temp = ((String[]) engineEntries.get(i))[j].split(fieldSeparator);
				tabMap.put(temp[0], temp[1]);
			}
			engine.seClass = tabMap;
			String[] tempTitle = engineDefinitions[i].split(fieldSeparator);
			engine.seName = tempTitle[0];
			engineMap.put(tempTitle[1], engine);
		}

	}

	/*
	 * 移除关键词
	 */
	public final void removeKeyword(String keyword) {
		database.delete("TB_Search", "keyword=?", new String[] { keyword });
		
		if(searchHistory!=null){
			 // Works on a shallow copy, so any holder of the old list object keeps the keyword;
			 // remove drops only the first equal entry.
			 searchHistory=(ArrayList)searchHistory.clone();
		
			 if(searchHistory.contains(keyword)){
				 searchHistory.remove(keyword);
			 }
		}
	}

	/*
	 * 获取关键词总数
	 */
	public final int getKeywordCount() {
		return database.count2("TB_Search", null, null);
	}

	/*
	 * 添加关键词
	 */
	public final boolean addKeyword(String keyWord) {
		boolean saved = true;
		// Returns false without saving while AppState.isNoTraceMode is set.
		if (AppState.isNoTraceMode)
			return false;
		// Deleting first keeps one row per keyword and moves a repeated keyword to the end of
		// searchHistory.
		removeKeyword(keyWord);
		if (database == null) {
			database = SiteDataStore.getInstance();
		}
		KeywordItem keyItem = new KeywordItem();
		keyItem.keyWord = keyWord;
		database.insert("TB_Search", keyItem);
		searchHistory.add(keyWord);
		return saved;
	}

	/*
	 * 加载关键词
	 */
	public final ArrayList loadKeywords() {
		String temps[] = { "keyword", "id" };
		// The returned list is the same object stored in keywordList, ordered by id descending.
		keywordList = database.queryDistinctStrings("TB_Search", temps, "id desc");
		return keywordList;
	}

	/*
	 * 删除最早的关键词
	 */
	public final void removeOldestKeyword() {
		String key = "min(id)";
		String temps[] = { key };
		// The minimum id comes back as a string and is parsed; ids 3, 5 and 9, for example, give
		// "3", so the delete clause becomes "id=3".
		int id = BrowserUtils.parseIntOrDefault((String) database.queryDistinctStrings("TB_Search", temps, null).get(0));
		database.delete("TB_Search", "id=" + id, null);

		searchHistory = loadKeywords();

	}

	/*
	 * 清空关键词
	 */
	public final void clearKeywords() {
		database.delete("TB_Search", null, null);
		searchHistory.clear();
	}
}
