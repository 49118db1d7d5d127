package com.belrerio.android.browser.manager;

import com.belrerio.android.browser.module.BookmarkItem2;
import com.belrerio.android.browser.service.suggest.SuggestManager;
import com.belrerio.android.browser.util.BrowserUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 地址栏输入时联想地址处理类
 */
public final class SearchAssociateHelper {
	// *baidu search url*/
	private static String baiduSearchUrl = "http://baidu.mobi/s?from=1091e&bd_page_type=1&pu=sz@1320_240";
	// *baidu home url*/
	private static String[] baiduHosts = { "www.baidu.com", "baidu.com", "wap.baidu.com", "http://www.baidu.com", "http://www.baidu.com/", "http://baidu.com", "http://baidu.com/",
			"http://wap.baidu.com", "http://wap.baidu.com/", "http://www.baidu.com.cn", "http://baidu", "http://www.baidu", "baidu", "www.baidu" };
	// *保存联想地址列表*/
	private List results = null;

	// *地址栏输入时联想列表前缀*/
	private String[] wwwPrefixes = { "www.", // *联想网址前缀www*/
			"3g.", // *联想网址前缀3g*/
			"wap.", // *联想网址前缀wap*/
			"bbs.", // *联想网址前缀bbs*/
	};

	// *地址栏输入时联想列表前缀别名*/
	private String[][] hostAliases = { { "w", "ww", "www" }, { "3", "3g" }, { "wa", "wap" }, { "b", "bb", "bbs" } };

	// *地址栏输入时联想域名*/
	private String[] topDomains = { "com", // *顶级域名com*/
			"cn", // *顶级域名cn*/
			"com.cn", // *顶级域名com.cn*/
			"net" // *顶级域名net*/
	};

	// *地址栏输入URL联想正则表达式，如www.baidu.com*/
	private String subdomainPatterns[] = { "^www(\\.[\\w|\\s]+)+$", "^3g(\\.[\\w|\\s]+)+$", "^wap(\\.[\\w|\\s]+)+$", "^bbs(\\.[\\w|\\s]+)+$" };

	// *地址栏输入URL联想正则表达式，如www.baidu.*/
	private String subdomainDirPatterns[] = { "^www\\.([\\w|\\s]+\\.)*$", "^3g\\.([\\w|\\s]+\\.)*$", "^wap\\.([\\w|\\s]+\\.)*$", "^bbs\\.([\\w|\\s]+\\.)*$" };
	/**
	 * Static, so every instance shares the last associate list loaded. If loading throws, the
	 * previous list stays in place.
	 */
	private static ArrayList cachedAssociates = null;

	/**
	 * 
	 * @param inDomain
	 *            用户输入的字符串。
	 * @param bookmarks
	 *            所有智能联想缓存的list
	 */
	private void addMatches(final String inDomain, final ArrayList bookmarks) {
		// Prefix matches are gathered here and appended after the loop, so dot-contain matches
		// always precede them in results.
		ArrayList domainMatches = new ArrayList();
		try {
			// The loop stops once 20 prefix matches are collected; contain matches go straight to
			// results and do not count toward the cap.
			for (int i = 0; i < bookmarks.size() && domainMatches.size() < 20; i++) {
				BookmarkItem2 bookmark = (BookmarkItem2) bookmarks.get(i);
				if (null == bookmark || null == bookmark.url) {
					continue;
				}
				String matchUrl = bookmark.url;
				if (matchUrl == null || "".equals(matchUrl)) {
					matchUrl = "";
				} else if (matchUrl.indexOf("http://") >= 0) {
					matchUrl = matchUrl.substring(7);
				}
				String title = bookmark.title;
				if ((matchUrl).contains("." + inDomain)) {
					BookmarkItem2 item = new BookmarkItem2();
					if (null == title || "".equals(title)) {
						item.title = stripSubdomain(matchUrl);
					} else {
						item.title = title;
					}
					item.url = bookmark.url;
					results.add(item);
				} else {
					if (matchUrl.startsWith(inDomain) || bookmark.url.startsWith(inDomain)) {
						BookmarkItem2 item = new BookmarkItem2();
						if (null == title || "".equals(title)) {
							item.title = stripSubdomain(matchUrl);
						} else {
							item.title = title;
						}
						item.url = bookmark.url;
						domainMatches.add(item);
					}
				}
			}
			// If anything in the loop throws, the empty catch swallows it and these prefix matches
			// are never added; contain matches already in results stay.
			results.addAll(domainMatches);
		} catch (Exception ex) {
		}
	}

	/**
	 * 判断字符串是否与正则表达式匹配
	 * 
	 * @param value
	 *            字符串
	 * @param patterns
	 *            正则表达式
	 * @return java.lang.boolean 匹配成功返回true；否则返回false。
	 */
	private static boolean matchesAny(String value, String[] patterns) {
		boolean found = false;
		for (int i = 0; i < patterns.length; i++) {
			if (value.matches(patterns[i])) {
				found = true;
				break;
			}
		}
		return found;
	}

	/**
	 * 给URL添加前缀http://，如果URL中不包含"://"和"about:"。
	 * 
	 * @param url
	 * @return
	 */
	public static String ensureScheme(final String url) {
		String result = url;
		if (result == null || "".equals(result)) {
			result = "";
		} else {
			if (result.indexOf("://") < 0 && result.indexOf("about:") < 0) {
				result = "http://" + result;
			}
		}
		return result;
	}

	/**
	 * mapToBaiduHome百度首页地址映射
	 * 
	 * @param url
	 * @return
	 */
	public static String mapToBaiduHome(final String url) {
		String result = url;
		// Only an exact, case-insensitive match against baiduHosts maps to baiduSearchUrl;
		// baidu.com/x and other inputs are returned unchanged.
		if (result == null || result.equals("") || result.toLowerCase().indexOf("baidu") < 0) {
			return result;
		} else {
			for (int i = 0; i < SearchAssociateHelper.baiduHosts.length; i++) {
				if (SearchAssociateHelper.baiduHosts[i].equals(result.toLowerCase())) {
					result = baiduSearchUrl;
					break;
				}
			}
		}
		return result;
	}

	/**
	 * 将ur 转换为百度地址
	 * 
	 * @param url
	 *            the url
	 * @return String the baidu search url
	 */
	public static String toBaiduSearchUrl(String url) {
		if (url == null || "".equals(url)) {
			return "";
		} else if (url.indexOf(".") > 0 || "baidu".equals(url) || "http://baidu".equals(url)) {// 包含.
																								// 或
																								// 者别名
			char[] charArray = url.toCharArray();
			boolean inputChinese = false;
			for (char c : charArray) {
				if (c < 33 || c > 126) {// 可见字符的范围是[33,126]
					inputChinese = true;
					break;
				}
			}
			if (!inputChinese) {// 用户输入字符都为可见字符
				return url;
			}
		}
		// Example: news has no dot, so it gives this search URL ending in word=news; no scheme is
		// added here.
		url = "baidu.mobi/s?from=1091e&ua=&uid=&bd_page_type=1&pu=sz@1320_240&word=" + url;
		return url;
	}

	/**
	 * collectAssociates收集智能联想的结果
	 * 
	 * @param input
	 *            the input char sequence
	 */
	private void collectAssociates(String input) {
		// Input is lowercased and trimmed before every comparison, so WWW and www behave alike.
		String in = input.toLowerCase().trim();
		SuggestManager.getInstance();
		ArrayList bookmarks = SuggestManager.getCachedList("input_associate");// 得到缓存的结果。
		if (!"".equals(in) && in != null) {
			int type = -1;
			boolean match = false;
			// An exact alias such as ww or 3g sets type and skips every pattern check, going
			// straight to addMatches.
			for (int i = 0; i < hostAliases.length; i++) {
				for (int h = 0; h < hostAliases[i].length; h++) {
					if (hostAliases[i][h].equals(in)) {
						match = true;
						type = i;
						break;
					}
				}
				if (match) {
					break;
				}
			}
			if (type == -1) {
				for (int i = 0; i < wwwPrefixes.length; i++) {
					if (wwwPrefixes[i].equals(in)) {
						match = true;
						break;
					}
				}
				if (!match) {
					if (matchesAny(in, subdomainPatterns)) {
						for (int i = 0; i < topDomains.length; i++) {
							if (in.endsWith("." + topDomains[i])) {// 以顶级域名结尾时不做联想
								return;
							}
						}
						addMatches(in, bookmarks);
						return;
					} else if (matchesAny(in, subdomainDirPatterns)) {// 输入如www.baidu.时不做联想
						return;
					} else if (in != null && in.endsWith(".")) {
						return;
					}
				}
			}

			// Remaining input, such as sina or ww, is matched against the input_associate cache.
			addMatches(in, bookmarks);
		} else {
			// Empty input is matched against the shared associate cache; with an empty string, any
			// URL containing a dot qualifies.
			addMatches(in, cachedAssociates);
		}
	}

	/**
	 * 取域名中的主要部分作为标题。
	 * 
	 * @param domain
	 *            域名
	 * @return 含两个以上点时返回第二段，否则返回第一个点之前（或之后）的部分
	 */
	private static String stripSubdomain(final String domain) {
		String result = domain;
		int subdomainIndex = result.indexOf(".");
		if (subdomainIndex >= 0) {
			if (result.split("\\.").length > 2) {
				subdomainIndex++;
				result = result.substring(subdomainIndex, result.indexOf(".", subdomainIndex));
			} else {
				if (subdomainIndex == 0) {
					result = result.substring(1);
				} else {
					result = result.substring(0, subdomainIndex);
				}
			}
		}
		return result;
	}

	/**
	 * 获取智能地址联想任务处理
	 * 
	 * @param input
	 * @return
	 */
	public final List getAssociates(final String input) {
		// Each call gets a fresh list, so a list returned earlier is not changed by later calls.
		results = new ArrayList();
		try {
			SuggestManager.getInstance();
			cachedAssociates = SuggestManager.getCachedList("associate");
		} catch (Exception e) {
			e.getMessage();
			BrowserUtils.noOp();
		}
		// input must not be null, because collectAssociates lowercases it without a check.
		collectAssociates(input);
		if(!input.trim().equals("") && results.size() == 0){
			BookmarkItem2 item = new BookmarkItem2();
			item.url = "search://" + input;
			results.add(item);
		}
		return results;
	}
}
