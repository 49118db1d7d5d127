/*
 * Stores user settings and service URLs in one private SharedPreferences file named "isFirst",
 * through static typed getters and setters that share one prefs object and one editor held in
 * static fields. Those fields are set only by the private constructor, so getInstance or reload
 * must have run, with AppState.currentActivity set, before any static method is called. Each
 * setter commits at once on the calling thread. saveUrls copies the URL fields of the
 * ConfigManager singleton into the file under fixed keys and marks the copy as present, and
 * loadUrls copies them back only when that mark is found.
 */
package com.belrerio.android.browser.manager;

import android.content.Context;
import android.content.SharedPreferences;

import com.belrerio.android.browser.appcontext.AppState;
import com.belrerio.android.browser.manager.endpoints.ConfigManager;

/**
 * @desc 用户配置项保存
 */
public final class ConfigPrefs {
	/**
	 * Used only to answer getInstance; all the working state lives in the two static fields below.
	 */
	private static ConfigPrefs instance = null;
	/**
	 * Shared by every static getter and replaced whenever a new instance is built, so code that
	 * kept the class rather than an instance sees the new handle too.
	 */
	private static SharedPreferences prefs = null;
	/**
	 * One editor reused by every setter; each setter commits right after its put, so no change
	 * waits for a later call, except in saveUrls, where all puts share one commit.
	 */
	private static SharedPreferences.Editor editor = null;

	/**
	 * Reads the current activity from AppState, so building throws a NullPointerException if no
	 * activity has been recorded yet; the application context is taken so the stored handle does
	 * not depend on that activity staying alive.
	 */
	private ConfigPrefs() {
		prefs = AppState.currentActivity.getApplicationContext()
				.getSharedPreferences("isFirst",
						Context.MODE_PRIVATE);

		// Created once per instance and kept for reuse rather than fetched again for each write.
		editor = prefs.edit();
	}

	public static ConfigPrefs getInstance() {
		// Rebuilds when any of the three is missing, so the static methods have usable prefs and
		// editor once this returns.
		if (instance == null || prefs == null || editor == null) {
			instance = new ConfigPrefs();
		}
		return instance;
	}

	/** Opens the file again through the current activity, renewing the shared prefs and editor. */
	public void reload() {
		// Builds unconditionally, unlike getInstance; an instance handed out earlier still works
		// because it holds no fields of its own.
		instance = new ConfigPrefs();
	}

	public static void setLong(String key, long value) {
		editor.putLong(key, value);
		// commit writes to storage synchronously before returning, so the value is on disk when
		// setLong ends; the same holds for every setter below.
		editor.commit();
	}

	public static long getLong(String key) {
		// A missing key reads as 0, so an absent value cannot be told apart from a stored 0.
		return prefs.getLong(key, 0);
	}

	public static float getFloat(String key) {
		// A missing key reads as -1, unlike getLong, whose fallback is 0.
		return prefs.getFloat(key, -1);
	}

	public static void setFloat(String key, float value) {
		editor.putFloat(key, value);
		editor.commit();
	}

	public static void setInt(String key, int value) {
		editor.putInt(key, value);
		editor.commit();
	}

	public static int getInt(String key, int defaultValue) {
		// Here the caller supplies the fallback for a missing key.
		return prefs.getInt(key, defaultValue);
	}

	public static void setString(String key, String value) {
		editor.putString(key, value);
		editor.commit();
	}

	public static String getString(String key, String value) {
		// The second argument is the fallback returned when the key is absent, not a value to
		// store.
		return prefs.getString(key, value);
	}

	public static void setBoolean(String key, boolean value) {
		editor.putBoolean(key, value);
		editor.commit();
	}

	public static boolean getBoolean(String key, boolean value) {
		// As in getString, the second argument is only the fallback for a missing key.
		return prefs.getBoolean(key, value);
	}

	public static void remove(String key) {
		editor.remove(key);
		// Removal also commits at once, so a later getter for this key returns its fallback.
		editor.commit();
	}

	/**
	 * Each field is read from ConfigManager at call time and queued on the shared editor; nothing
	 * reaches the file until the single commit at the end, so the URLs and the get_agent_success
	 * flag are written together. Key spellings, including mixed-case ones such as scannApp_url and
	 * startTimePV_url, must match those in loadUrls exactly, or a saved value is never read back.
	 */
	public static void saveUrls() {
		editor.putString("proxy_url",
				ConfigManager.getInstance().proxyUrl);
		editor.putString("index_navigation_url",
				ConfigManager.getInstance().indexNavigationUrl);
		editor.putString("enter_service_url",
				ConfigManager.getInstance().enterServiceUrl);
		editor.putString("white_list_url",
				ConfigManager.getInstance().whiteListUrl);
		editor.putString("search_service_url",
				ConfigManager.getInstance().searchServiceUrl);
		editor.putString("pic_proxy_url",
				ConfigManager.getInstance().picProxyUrl);
		editor.putString("browser_version_url",
				ConfigManager.getInstance().browserVersionUrl);
		editor.putString("browser_version_auto_url",
				ConfigManager.getInstance().browserVersionAutoUrl);
		editor.putString("browser_random_url",
				ConfigManager.getInstance().browserRandomUrl);
		editor.putString("compatible_version_url",
				ConfigManager.getInstance().compatibleVersionUrl);
		editor.putString("browser_rss_url",
				ConfigManager.getInstance().browserRssUrl);
		editor.putString("browser_feedback_url",
				ConfigManager.getInstance().browserFeedbackUrl);
		editor.putString("browser_flow_url",
				ConfigManager.getInstance().browserFlowUrl);
		editor.putString("user_agent_url",
				ConfigManager.getInstance().userAgentUrl);
		editor.putString("rss_url",
				ConfigManager.getInstance().rssUrl);

		editor.putString("forum_url",
				ConfigManager.getInstance().forumUrl);
		editor.putString("opv_url",
				ConfigManager.getInstance().opvUrl);
		editor.putString("preread_url",
				ConfigManager.getInstance().prereadUrl);
		// navigation_url is saved here in the middle but read first in loadUrls; the order does
		// not matter because each key is stored and read on its own.
		editor.putString("navigation_url",
				ConfigManager.getInstance().navigationUrl);
		editor.putString("mlnavservice_url",
				ConfigManager.getInstance().mlnavserviceUrl);
		editor.putString("browser_agent_url",
				ConfigManager.getInstance().browserAgentUrl);
		editor.putString("get_sid_url",
				ConfigManager.getInstance().getSidUrl);

		editor.putString("picked_news_url",
				ConfigManager.getInstance().pickedNewsUrl);
		editor.putString("rss_news_url",
				ConfigManager.getInstance().rssNewsUrl);
		editor.putString("session_id_get_url",
				ConfigManager.getInstance().sessionIdGetUrl);
		editor.putString("read_mode_url",
				ConfigManager.getInstance().readModeUrl);
		editor.putString("adcolumnservice_url",
				ConfigManager.getInstance().adcolumnserviceUrl);
		editor.putString("appnavservice_url",
				ConfigManager.getInstance().appnavserviceUrl);
		editor.putString("gzsservice_url",
				ConfigManager.getInstance().gzsserviceUrl);
		editor.putString("weibo_zf_url",
				ConfigManager.getInstance().weiboZfUrl);
		editor.putString("personal_space_url",
				ConfigManager.getInstance().personalSpaceUrl);
		editor.putString("vseservice_url",
				ConfigManager.getInstance().vseserviceUrl);
		editor.putString("nav_page_url",
				ConfigManager.getInstance().navPageUrl);
		editor.putString("ad_default_url",
				ConfigManager.getInstance().adDefaultUrl);
		editor.putString("uahostservice_url",
				ConfigManager.getInstance().uahostserviceUrl);
		editor.putString("quicklink_url",
				ConfigManager.getInstance().quicklinkUrl);
		editor.putString("pageimgjsonrequest_url",
				ConfigManager.getInstance().pageimgjsonrequestUrl);

		editor.putString("hotwordsservice_url",
				ConfigManager.getInstance().hotwordsserviceUrl);

		editor.putString("everyday_preferential_url",
				ConfigManager.getInstance().everydayPreferentialUrl);
		editor.putString("online_bookstore_url",
				ConfigManager.getInstance().onlineBookstoreUrl);
		editor.putString("my_attention_url",
				ConfigManager.getInstance().myAttentionUrl);
		editor.putString("software_mall_url",
				ConfigManager.getInstance().softwareMallUrl);
		editor.putString("hot_news_url",
				ConfigManager.getInstance().hotNewsUrl);
		editor.putString("game_park_url",
				ConfigManager.getInstance().gameParkUrl);
		editor.putString("my_masu_url",
				ConfigManager.getInstance().myMasuUrl);
		editor.putString("my_maau_url",
				ConfigManager.getInstance().myMaauUrl);
		editor.putString("quicklink_logo_url",
				ConfigManager.getInstance().quicklinkLogoUrl);
		editor.putString("upgrad_core_url",
				ConfigManager.getInstance().upgradCoreUrl);
		editor.putString("festivalimgservice_url",
				ConfigManager.getInstance().festivalimgserviceUrl);

		editor.putString("scannApp_url",
				ConfigManager.getInstance().scannAppUrl);
		editor.putString("startTimePV_url",
				ConfigManager.getInstance().startTimePvUrl);
		editor.putString("appCenterHome_url",
				ConfigManager.getInstance().appCenterHomeUrl);
		editor.putString("appCenterPV_url",
				ConfigManager.getInstance().appCenterPvUrl);
		editor.putString("appCenterApp_url",
				ConfigManager.getInstance().appCenterAppUrl);

		editor.putString("attentionPv_url",
				ConfigManager.getInstance().attentionPvUrl);
		// The flag is put only when it is not already true; either way the commit below runs, and
		// saveUrls itself never sets the flag back to false.
		if (!prefs.getBoolean("get_agent_success", false)) {
			editor.putBoolean("get_agent_success", true);
		}
		// One commit for every put above, made on the calling thread.
		editor.commit();
	}

	/**
	 * Acts only after a saveUrls call has set get_agent_success; before that, ConfigManager keeps
	 * whatever values it already holds. Each read passes the field's current value as the
	 * fallback, so a key missing from the file leaves that field unchanged: if forum_url was never
	 * stored, forumUrl keeps its in-memory value while the other fields are replaced.
	 */
	public static void loadUrls() {
		// getBoolean reads the static prefs, so this method also needs getInstance to have run
		// first.
		if (getBoolean("get_agent_success", false)) {
			// Every assignment below follows the same pattern: the stored value if the key is
			// present, otherwise the field as it is now.
			ConfigManager.getInstance().navigationUrl = prefs.getString(
					"navigation_url",
					ConfigManager.getInstance().navigationUrl);
			ConfigManager.getInstance().proxyUrl = prefs.getString(
					"proxy_url",
					ConfigManager.getInstance().proxyUrl);
			ConfigManager.getInstance().indexNavigationUrl = prefs.getString(
					"index_navigation_url",
					ConfigManager.getInstance().indexNavigationUrl);
			ConfigManager.getInstance().enterServiceUrl = prefs.getString(
					"enter_service_url",
					ConfigManager.getInstance().enterServiceUrl);
			ConfigManager.getInstance().whiteListUrl = prefs.getString(
					"white_list_url",
					ConfigManager.getInstance().whiteListUrl);
			ConfigManager.getInstance().searchServiceUrl = prefs.getString(
					"search_service_url",
					ConfigManager.getInstance().searchServiceUrl);
			ConfigManager.getInstance().picProxyUrl = prefs.getString(
					"pic_proxy_url",
					ConfigManager.getInstance().picProxyUrl);
			ConfigManager.getInstance().browserVersionUrl = prefs.getString(
					"browser_version_url",
					ConfigManager.getInstance().browserVersionUrl);
			ConfigManager.getInstance().browserVersionAutoUrl = prefs
					.getString(
							"browser_version_auto_url",
							ConfigManager.getInstance().browserVersionAutoUrl);
			ConfigManager.getInstance().browserRandomUrl = prefs.getString(
					"browser_random_url",
					ConfigManager.getInstance().browserRandomUrl);
			ConfigManager.getInstance().compatibleVersionUrl = prefs.getString(
					"compatible_version_url",
					ConfigManager.getInstance().compatibleVersionUrl);
			ConfigManager.getInstance().browserRssUrl = prefs.getString(
					"browser_rss_url",
					ConfigManager.getInstance().browserRssUrl);
			ConfigManager.getInstance().browserFeedbackUrl = prefs.getString(
					"browser_feedback_url",
					ConfigManager.getInstance().browserFeedbackUrl);
			ConfigManager.getInstance().browserFlowUrl = prefs.getString(
					"browser_flow_url",
					ConfigManager.getInstance().browserFlowUrl);
			ConfigManager.getInstance().userAgentUrl = prefs.getString(
					"user_agent_url",
					ConfigManager.getInstance().userAgentUrl);
			ConfigManager.getInstance().rssUrl = prefs.getString(
					"rss_url",
					ConfigManager.getInstance().rssUrl);

			ConfigManager.getInstance().forumUrl = prefs.getString(
					"forum_url",
					ConfigManager.getInstance().forumUrl);
			ConfigManager.getInstance().opvUrl = prefs.getString(
					"opv_url",
					ConfigManager.getInstance().opvUrl);
			ConfigManager.getInstance().prereadUrl = prefs.getString(
					"preread_url",
					ConfigManager.getInstance().prereadUrl);
			ConfigManager.getInstance().mlnavserviceUrl = prefs.getString(
					"mlnavservice_url",
					ConfigManager.getInstance().mlnavserviceUrl);
			ConfigManager.getInstance().browserAgentUrl = prefs.getString(
					"browser_agent_url",
					ConfigManager.getInstance().browserAgentUrl);
			ConfigManager.getInstance().getSidUrl = prefs.getString(
					"get_sid_url",
					ConfigManager.getInstance().getSidUrl);

			ConfigManager.getInstance().pickedNewsUrl = prefs.getString(
					"picked_news_url",
					ConfigManager.getInstance().pickedNewsUrl);
			ConfigManager.getInstance().rssNewsUrl = prefs.getString(
					"rss_news_url",
					ConfigManager.getInstance().rssNewsUrl);
			ConfigManager.getInstance().sessionIdGetUrl = prefs.getString(
					"session_id_get_url",
					ConfigManager.getInstance().sessionIdGetUrl);
			ConfigManager.getInstance().readModeUrl = prefs.getString(
					"read_mode_url",
					ConfigManager.getInstance().readModeUrl);
			ConfigManager.getInstance().adcolumnserviceUrl = prefs.getString(
					"adcolumnservice_url",
					ConfigManager.getInstance().adcolumnserviceUrl);
			ConfigManager.getInstance().appnavserviceUrl = prefs.getString(
					"appnavservice_url",
					ConfigManager.getInstance().appnavserviceUrl);
			ConfigManager.getInstance().gzsserviceUrl = prefs.getString(
					"gzsservice_url",
					ConfigManager.getInstance().gzsserviceUrl);
			ConfigManager.getInstance().weiboZfUrl = prefs.getString(
					"weibo_zf_url",
					ConfigManager.getInstance().weiboZfUrl);
			ConfigManager.getInstance().personalSpaceUrl = prefs.getString(
					"personal_space_url",
					ConfigManager.getInstance().personalSpaceUrl);
			ConfigManager.getInstance().vseserviceUrl = prefs.getString(
					"vseservice_url",
					ConfigManager.getInstance().vseserviceUrl);
			ConfigManager.getInstance().navPageUrl = prefs.getString(
					"nav_page_url",
					ConfigManager.getInstance().navPageUrl);
			ConfigManager.getInstance().adDefaultUrl = prefs.getString(
					"ad_default_url",
					ConfigManager.getInstance().adDefaultUrl);
			ConfigManager.getInstance().uahostserviceUrl = prefs.getString(
					"uahostservice_url",
					ConfigManager.getInstance().uahostserviceUrl);
			ConfigManager.getInstance().quicklinkUrl = prefs.getString(
					"quicklink_url",
					ConfigManager.getInstance().quicklinkUrl);
			ConfigManager.getInstance().pageimgjsonrequestUrl = prefs
					.getString(
							"pageimgjsonrequest_url",
							ConfigManager.getInstance().pageimgjsonrequestUrl);
			ConfigManager.getInstance().hotwordsserviceUrl = prefs.getString(
					"hotwordsservice_url",
					ConfigManager.getInstance().hotwordsserviceUrl);

			ConfigManager.getInstance().everydayPreferentialUrl = prefs
					.getString(
							"everyday_preferential_url",
							ConfigManager.getInstance().everydayPreferentialUrl);
			ConfigManager.getInstance().onlineBookstoreUrl = prefs.getString(
					"online_bookstore_url",
					ConfigManager.getInstance().onlineBookstoreUrl);
			ConfigManager.getInstance().myAttentionUrl = prefs.getString(
					"my_attention_url",
					ConfigManager.getInstance().myAttentionUrl);
			ConfigManager.getInstance().softwareMallUrl = prefs.getString(
					"software_mall_url",
					ConfigManager.getInstance().softwareMallUrl);
			ConfigManager.getInstance().hotNewsUrl = prefs.getString(
					"hot_news_url",
					ConfigManager.getInstance().hotNewsUrl);
			ConfigManager.getInstance().gameParkUrl = prefs.getString(
					"game_park_url",
					ConfigManager.getInstance().gameParkUrl);
			ConfigManager.getInstance().myMasuUrl = prefs.getString(
					"my_masu_url",
					ConfigManager.getInstance().myMasuUrl);
			ConfigManager.getInstance().myMaauUrl = prefs.getString(
					"my_maau_url",
					ConfigManager.getInstance().myMaauUrl);
			ConfigManager.getInstance().quicklinkLogoUrl = prefs.getString(
					"quicklink_logo_url",
					ConfigManager.getInstance().quicklinkLogoUrl);
			ConfigManager.getInstance().upgradCoreUrl = prefs.getString(
					"upgrad_core_url",
					ConfigManager.getInstance().upgradCoreUrl);
			ConfigManager.getInstance().festivalimgserviceUrl = prefs
					.getString(
							"festivalimgservice_url",
							ConfigManager.getInstance().festivalimgserviceUrl);

			ConfigManager.getInstance().scannAppUrl = prefs.getString(
					"scannApp_url",
					ConfigManager.getInstance().scannAppUrl);

			ConfigManager.getInstance().startTimePvUrl = prefs.getString(
					"startTimePV_url",
					ConfigManager.getInstance().startTimePvUrl);
			ConfigManager.getInstance().appCenterHomeUrl = prefs.getString(
					"appCenterHome_url",
					ConfigManager.getInstance().appCenterHomeUrl);
			ConfigManager.getInstance().appCenterPvUrl = prefs.getString(
					"appCenterPV_url",
					ConfigManager.getInstance().appCenterPvUrl);
			ConfigManager.getInstance().appCenterAppUrl = prefs.getString(
					"appCenterApp_url",
					ConfigManager.getInstance().appCenterAppUrl);

			// Last field restored; link runs only inside this branch, so with the flag unset the
			// fields are neither changed nor linked again.
			ConfigManager.getInstance().attentionPvUrl = prefs.getString(
					"attentionPv_url",
					ConfigManager.getInstance().attentionPvUrl);
			// The saved names joined and mapped to the hosts setting again.
			ConfigManager.getInstance().link();
		}
	}
}
