/*
 * Preloads book pages for the reading-mode screen. loadCurrentUrl starts with the URL given at
 * construction: a stored page goes to the owner's handler and prereadNextPages walks the following
 * next-page links, while a missing page is fetched by requestPage and its JSON answer is stored by
 * parsePageResponse. Two counters steer the work: prereadPages counts pages still to preread and
 * appendPages counts pages still to hand to the reader, and every stop path zeroes both.
 * AppState.readerPageUrl holds the next page the reader should receive.
 */
package com.belrerio.android.browser.manager;

import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.belrerio.android.browser.appcontext.AppState;
import com.belrerio.android.browser.module.BookReadInfo;
import com.belrerio.android.browser.service.request.PageDataRequest;
import com.belrerio.android.browser.service.storage.FileStorage;
import com.belrerio.android.browser.ui.reader.ReadModelActivity;
import com.belrerio.android.browser.util.BrowserUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public final class PagePrereader {

	final ReadModelManager owner;
	/**
	 * Pages still to send to the reader as message 234; starts at owner.DEFAULT_APPEND_PAGES and
	 * is lowered by loadCurrentUrl and preloadPendingPages.
	 */
	public Integer appendPages;
	private String currentUrl;
	/**
	 * Pages still to preread; prereadNextPages loops until it is exactly zero.
	 */
	private Integer prereadPages;
	/**
	 * Starting value of prereadPages, kept so preloadPendingPages can work out how many pages have
	 * been used up since construction.
	 */
	private int initialPages;

	public PagePrereader(ReadModelManager outer, String url, int prereadPageCount) {
		this.owner = outer;
		appendPages = Integer.valueOf(owner.DEFAULT_APPEND_PAGES);
		currentUrl = url;
		initialPages = prereadPages = Integer.valueOf(prereadPageCount);
	}
	
	/**
	 * Reads the cookies stored for url and sends a PageDataRequest carrying them, the owner's
	 * handler, this prereader and the owner; a null url sends an empty cookie string. A
	 * JSONException while building the body is swallowed, so nothing is sent.
	 */
	private void requestPage(String url) {
		String cookies = "";
		if (url != null) {
			try {
				CookieManager cookieManager = CookieManager.getInstance();
				cookies = cookieManager.getCookie(url);
			} catch (IllegalStateException ee) {
				CookieSyncManager.createInstance(AppState.currentActivity);
				CookieManager mCookieManager = CookieManager.getInstance();
				cookies = mCookieManager.getCookie(url);
			}
		}

		PageDataRequest httpClient = new PageDataRequest(url, owner.handler, this,
				cookies, owner);
		try {
			httpClient.send(httpClient.toJson());
		} catch (JSONException e) {
			e.toString();
			BrowserUtils.noOp();
		}
	}
	
	/**
	 * Returns true when the current activity is not a ReadModelActivity, or when url equals that
	 * activity's chapter URL; in the second case it also clears the chapter URL and calls
	 * displayLastPage, so each call can change the reader's state.
	 */
	private static boolean shouldStopPreread(String url) {
		boolean noReadModel = false;
		if (AppState.currentActivity.getClass() == ReadModelActivity.class) {
			if (url.equals(((ReadModelActivity) AppState.currentActivity)
					.getChapterUrl())) {
				noReadModel = true;
				if (AppState.currentActivity.getClass() == ReadModelActivity.class) {
					((ReadModelActivity) AppState.currentActivity)
							.setChapterUrl(null);
					ReadModelActivity.displayLastPage();
				}
			}
		} else {
			noReadModel = true;
		}
		return noReadModel;
	}

	public final int getPrereadPages() {
		StringBuilder sb = new StringBuilder("prereadPages = ");
		sb.append(prereadPages);
		sb.toString();
		BrowserUtils.noOp();
		return prereadPages;
	}
	
	/**
	 * Stores a server JSON answer for urlString and returns its BookReadInfo, or null when a page
	 * write fails or no model was loaded. An answer with key e is an error: its value becomes the
	 * handler message what and any c content is saved as error.txt. Otherwise t, cp, c, cpn (bn,
	 * cn, pn), np, nc, pp and pc fill the model and c becomes the page file.
	 */
	public final BookReadInfo parsePageResponse(JSONObject jsonobject, String urlString) {

		BookReadInfo readModel = null;

		// the server answered with an error code
		if (jsonobject.has("e")) {
			try {
				String index = jsonobject.getString("e");
				String message = "";
				if (jsonobject.has("u")) {
					message = jsonobject.getString("u");
				}
				
				if (jsonobject.has("c")) {
					String content = jsonobject.getString("c");
					List list = owner.getModuleByUrl(urlString);
					
					if (list.size() != 0) { // is current page readmodel
						readModel = (BookReadInfo) list.get(0);
						readModel.setPageFileName("error.txt");

						boolean result = owner.write(content,
								"error.txt", readModel);

						if (!result) { // write page content failed
							return null;
						} else { // write page content successfully
							owner.db.updateById("TB_ReadModel", readModel);
						}
					}
				}
				
				// The handler hears of the error whether or not error content was saved, with
				// urlString as the message object.
				if (owner.handler != null) {
					owner.handler.sendMessage(owner.handler
							.obtainMessage(Integer.parseInt(index), urlString));
				}
			} catch (JSONException e) {
				e.toString();
				BrowserUtils.noOp();
			}

		}
		// the server answered with page content
		else {
			List list = owner.getModuleByUrl(urlString);
			if (list.size() != 0) { // is current page readmodel
				readModel = (BookReadInfo) list.get(0);
				boolean result = true;

				try {
					readModel.setTitle(jsonobject.getString("t"));
					readModel.setPageFileName(owner.buildPageFileName(jsonobject
							.getString("cp")));

					// When the reader has no book URL yet, it is taken from the page file name as
					// the text before its first dash, e.g. "abc-3-1" gives "abc".
					if (AppState.currentActivity instanceof ReadModelActivity
							&& TextUtils
									.isEmpty(((ReadModelActivity) AppState.currentActivity).bookUrl)) {
						if (readModel.pageFileName != null) {
							int index = readModel.pageFileName.indexOf("-");
							if (index >= 0) {
								String bookUrl = readModel.pageFileName
										.substring(0, index);
								((ReadModelActivity) AppState.currentActivity).bookUrl = bookUrl;
							}
						}
					}

					// A page already stored under this file name is replaced: its TB_ReadModel
					// rows and its file are removed before the new content is written.
					if (FileStorage.fileExists(owner
							.getBooksPath()
							+ readModel.getPageFileName())
							) { // page has been stored previously
						String[] argVal = new String[1];
						argVal[0] = readModel.getPageFileName();
						owner.db.delete("TB_ReadModel", "pageFileName=?", argVal);
						owner.deleteFileByName(readModel.getPageFileName());
						result = owner.write(jsonobject.getString("c"),
								readModel.getPageFileName(), readModel);

						if (!result) { // write page content failed
							return null;
						} else { // write page content successfully
							readModel.setTitle(jsonobject.getString("t"));
							readModel.setPageFileName(owner.buildPageFileName(jsonobject
									.getString("cp")));
							readModel.setChapterIndex(owner.getChapterIndex(jsonobject.getString("cp")));
							readModel.setPageIndex(owner.getPageIndex(jsonobject.getString("cp")));
							readModel.setUrl(urlString);
							JSONObject jsonObjet2 = jsonobject
									.getJSONObject("cpn");
							readModel.setBookName(jsonObjet2.getString("bn"));
							readModel.setChaptersName(jsonObjet2.getString("cn"));
							readModel.setCurrentPageName(jsonObjet2.getString("pn"));
							readModel.setNextPage(jsonobject.getString("np"));
							readModel.setNextChapters(jsonobject.getString("nc"));
							readModel.setPreviousPage(jsonobject.getString("pp"));
							readModel.setPreviousChapters(jsonobject.getString("pc"));
							// The delete above may have removed this very row, so it is inserted again.
							if (owner.db.updateById("TB_ReadModel", readModel) == 0) {
								owner.db.insert("TB_ReadModel", readModel);
							}
						}

					} else {
						result = owner.write(jsonobject.getString("c"),
								readModel.getPageFileName(), readModel);
						if (!result) { // write page content failed
							return null;
						} else { // write page content successfully
							JSONObject jsonObjet2 = jsonobject
									.getJSONObject("cpn");
							readModel.setBookName(jsonObjet2.getString("bn"));
							readModel.setChaptersName(jsonObjet2.getString("cn"));
							readModel.setChapterIndex(owner.getChapterIndex(jsonobject.getString("cp")));
							readModel.setPageIndex(owner.getPageIndex(jsonobject.getString("cp")));
							readModel.setCurrentPageName(jsonObjet2.getString("pn"));
							readModel.setNextPage(jsonobject.getString("np"));
							readModel.setNextChapters(jsonobject.getString("nc"));
							readModel.setPreviousPage(jsonobject.getString("pp"));
							readModel.setPreviousChapters(jsonobject.getString("pc"));
							owner.db.updateById(
									"TB_ReadModel", readModel);
						}
					}
				} catch (JSONException e) {
					e.toString();
					BrowserUtils.noOp();
				}
			}
		}
		return readModel;
	}

	/**
	 * Walks next-page links from startUrl while prereadPages is not zero. Each stored page lowers
	 * the counter, lets preloadPendingPages send pending pages to the reader and becomes the next
	 * start; the first page not stored is requested from the server and the walk ends there.
	 */
	public final void prereadNextPages(String startUrl) {
		String url = startUrl;
		String prereadNextPage = "";

		while (getPrereadPages() != 0) {
			prereadNextPage = owner.findNextPageUrl(url);
			StringBuilder sb = new StringBuilder("now url---->");
			sb.append(url);
			sb.toString();
			BrowserUtils.noOp();
			sb = new StringBuilder("prereadNextPage---->");
			sb.append(prereadNextPage);
			sb.toString();
			BrowserUtils.noOp();
			// A null or empty next URL, a stop from shouldStopPreread, or owner.continuePreread
			// being false ends preloading and zeroes both counters.
			boolean z = (prereadNextPage == null || ""
					.equals(prereadNextPage));
			if (z || shouldStopPreread(prereadNextPage)
					|| !owner.continuePreread) {
				clearPrereadPages();
				clearAppendPages();
				break;
			}

			// A model not found by checkFileExist is created through addPage, and the code below
			// uses it without a null check.
			BookReadInfo prereadNextPageModule = owner
					.checkFileExist(prereadNextPage);
			if (prereadNextPageModule != null) { // the preread page has been
													// stored
			} else {
				prereadNextPageModule = owner
						.addPage(prereadNextPage);
			}

			// Only pages whose file is already stored advance the walk; otherwise the else branch
			// fetches the page from the server and stops.
			if (prereadNextPageModule.isFileExist()) {
				decreasePrereadPages();
				if (prereadNextPage != null) {
					preloadPendingPages();
				}
				// Reaching the page the reader already shows ends the walk, calling jsFlush and
				// zeroing both counters.
				if (prereadNextPage.equals(ReadModelActivity.currentUrl)) {
					owner.jsFlush();
					clearPrereadPages();
					clearAppendPages();
					break;
				} else {
					url = prereadNextPage;
				}
			} else { // the preread page has not been stored, so retrive it from
						// web server
				requestPage(prereadNextPage);
				break;
			}
		}
	}
	
	public final void clearPrereadPages() {
		prereadPages = Integer.valueOf(0);
	}

	/**
	 * No lower bound is applied, and prereadNextPages only tests for exactly zero.
	 */
	public final void decreasePrereadPages() {
		synchronized (prereadPages) {
			prereadPages = Integer.valueOf(prereadPages.intValue() - 1);
			StringBuilder sb = new StringBuilder(
					"----decreasePrereadPages --current pages----->");
			sb.append(prereadPages);
			sb.toString();
			BrowserUtils.noOp();
		}
	}
	
	/**
	 * Extends the preread run by owner.DEFAULT_APPEND_PAGES pages.
	 */
	public final void increasePrereadPages() {
		synchronized (prereadPages) {
			prereadPages = Integer.valueOf(prereadPages.intValue() + owner.DEFAULT_APPEND_PAGES);
		}
	}

	public final void clearAppendPages() {
		appendPages = Integer.valueOf(0);
	}

	/**
	 * Starts preloading at currentUrl. It stops at once, zeroing both counters and calling
	 * jsFlush, when currentUrl is null, or when savedUrl is the same object as currentUrl and the
	 * URL is empty, shouldStopPreread says stop or continuePreread is false. Otherwise a stored
	 * page is sent to the reader and prereading goes on, while a missing page is requested.
	 */
	public final synchronized void loadCurrentUrl() {
		StringBuilder sb = new StringBuilder("currentLoadUrl---->");
		sb.append(ReadModelActivity.currentUrl).append(AppState.readerPageUrl);
		sb.toString();
		BrowserUtils.noOp();
		BookReadInfo readModel = null;
		boolean noReadModel;

		// == compares references, so an equal string held in a different object does not count as
		// the saved URL.
		noReadModel = ((ReadModelActivity.savedUrl == currentUrl));
		if (noReadModel
				&& ((currentUrl == null || "".equals(currentUrl))
						|| shouldStopPreread(currentUrl) || !owner.continuePreread)) {
			clearPrereadPages();
			clearAppendPages();
			owner.jsFlush();
			return;
		} else if(currentUrl == null) {
			clearPrereadPages();
			clearAppendPages();
			owner.jsFlush();
			return;
		} else {
			readModel = owner.checkFileExist(currentUrl);
			if (readModel != null) {
			} else {
				readModel = owner.addPage(currentUrl);
			}

			if (readModel.isFileExist()) {
				// load current page
				synchronized (owner.currentTask.appendPages) {
					// Hands one stored page to the reader per call while appendPages remains.
					// readerPageUrl then points at the page after it.
					if (appendPages.intValue() != 0 && owner.handler != null && readModel != null) {
						// show the content of current requested page for reader
						appendPages = Integer
								.valueOf(appendPages.intValue() - 1);
						AppState.readerPageUrl = owner.findNextPageUrl(readModel.url);
						owner.handler.sendMessage(owner.handler.obtainMessage(
								234, readModel));
					}
				}

				// If the loaded page is the one the reader already shows, no prereading follows
				// and savedUrl is left unchanged.
				if (currentUrl.equals(ReadModelActivity.currentUrl)) {
					owner.jsFlush();
					clearPrereadPages();
					clearAppendPages();
					return;
				}
				// The current page counts against the preread budget before the walk to later
				// pages begins.
				decreasePrereadPages();
				// continue with the following pages
				prereadNextPages(currentUrl);
			} else {
				requestPage(currentUrl);
			}

			// Recording currentUrl lets a later call see it as already handled through the
			// savedUrl check above.
			ReadModelActivity.savedUrl = currentUrl;
		}

	}

	/**
	 * Hands already stored pages to the reader while append slots remain.
	 */
	public final void preloadPendingPages() {
		synchronized (appendPages) {
			BookReadInfo readModel;
			// Pages to send now, e.g. initialPages 5 + appendPages 3 - prereadPages 2 -
			// DEFAULT_APPEND_PAGES 3 = 3, so at most three go out, fewer if appendPages reaches
			// zero first; a result of zero or less sends none.
			int loadTimesInMenu = initialPages + appendPages.intValue()
					- prereadPages.intValue()- owner.DEFAULT_APPEND_PAGES;
			for (int k = 0; k < loadTimesInMenu && appendPages.intValue() != 0; k++) {
				readModel = owner.checkFileExist(AppState.readerPageUrl);
				StringBuilder sb = new StringBuilder("FusionField.loadUrl-->");
				sb.append(AppState.readerPageUrl);
				sb.toString();
				BrowserUtils.noOp();
				sb = new StringBuilder("readModel==null-->");
				sb.append((readModel == null));
				sb.toString();
				BrowserUtils.noOp();
				// When the pending page is not stored, readerPageUrl does not advance, so the
				// remaining iterations repeat the same lookup.
				if (owner.handler != null && readModel != null) {
					// show the content of current requested page for reader
					synchronized (appendPages) {
						appendPages = Integer
								.valueOf(appendPages.intValue() - 1);
					}
					AppState.readerPageUrl = owner.findNextPageUrl(readModel.url);
					owner.handler.sendMessage(owner.handler.obtainMessage(
							234, readModel));
				}
			}
		}
	}
}
