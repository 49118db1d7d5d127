/*
 * Keeps saved articles in the TB_AttentionCollect table and mirrors them in two static lists
 * shared by every instance: the articles and their articleId values. getCollectedArticles loads
 * the article list from the database, and getArticleIds derives the id list from it, so the id
 * list is correct only once the article list is loaded. saveArticle and removeArticle change the
 * table and then both lists. Callers receive clones, so changing a returned list leaves the shared
 * state as it was.
 */
package com.belrerio.android.browser.ui.home.homeattentionclient;

import com.belrerio.android.browser.service.database.SiteDataStore;

import java.util.ArrayList;

public final class AttentionManager {
	public static ArrayList<ArticleItem> collectedArticles = new ArrayList<ArticleItem>();
	public static ArrayList<String> articleIds = new ArrayList<String>();
	private SiteDataStore databaseService = null;// 服务

	public AttentionManager() {
		databaseService = SiteDataStore.getInstance();
	}

	/**
	 * Returns the first TB_AttentionList row with the given flagID, lowest id first, or null when
	 * no row matches.
	 */
	public final ArticleItem findByFlagId(String flagid) {
		ArrayList<ArticleItem> list = (ArrayList<ArticleItem>) databaseService.queryFull(
				"TB_AttentionList", new String[] { "id", "articleTitle",
					"articleTime", "articleAbstract", "articleImageUrl",
					"articleUrl", "articleLink", "flagID", "columnType",
					"columnWebId", "articleId" }, "flagID = ?",
				new String[] { flagid }, "id asc", null, ArticleItem.class).clone();

		return list.size() != 0 ? list.get(0) : null;
	}

	public final ArrayList<ArticleItem> getCollectedArticles() {
		// An empty list counts as not loaded, so with zero saved articles the table is queried
		// again on every call.
		if (collectedArticles.size() == 0) {
			ArrayList<ArticleItem> list = databaseService.queryColumns(
					"TB_AttentionCollect", new String[] { "id", "articleTitle",
						"articleTime", "articleAbstract", "articleImageUrl",
						"articleUrl", "articleLink", "flagID", "columnType",
						"columnWebId", "articleId" }, ArticleItem.class);
			collectedArticles = (ArrayList<ArticleItem>) list.clone();
			list.clear();
		}
		return (ArrayList<ArticleItem>) collectedArticles.clone();
	}

	public static ArrayList<String> getArticleIds() {
		// Built only when empty, from whatever collectedArticles holds at that moment; if that
		// list is still empty, the result is empty too.
		if (articleIds.size() == 0) {
			for (int i = 0; i < collectedArticles.size(); i++) {
				articleIds.add(collectedArticles.get(i).articleId);
			}
		}
		return (ArrayList<String>) articleIds.clone();
	}

	public final boolean saveArticle(ArticleItem articleItem) {
		// The id is cleared so the database assigns a new one. The shared lists are loaded first,
		// and the new item is added to them only when insert returns a positive row id.
		articleItem.id = null;
		getCollectedArticles();
		getArticleIds();
		long rowid = databaseService.insert("TB_AttentionCollect", articleItem);
		if (rowid > 0) {
			collectedArticles.add(articleItem);
			articleIds.add(articleItem.articleId);
			return true;
		}

		return false;
	}

	public final boolean removeArticle(ArticleItem articleItem) {
		long rowid = databaseService.delete("TB_AttentionCollect",
				"articleId = ?", new String[] { articleItem.articleId });
		if (rowid > 0) {
			for (int i = 0; i < collectedArticles.size(); i++) {
				String articleId = articleItem.articleId;
				if (collectedArticles.get(i).articleId.equals(articleId)) {
					collectedArticles.remove(i);
				}
			}
			articleIds.remove(articleItem.articleId);
			return true;
		}

		return false;
	}
}
