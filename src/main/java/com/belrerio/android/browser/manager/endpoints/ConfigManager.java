/*
 * getInstance picks one of two cached host sets by a flag read once from the system map, building
 * each set by its subclass and passing it through link. link copies alias fields and rewrites
 * every host through mapHosts by reflection. reset clears the caches and the flag, so the next
 * getInstance rebuilds and rereads both. mapHost does the same rewrite for plain host:port
 * strings.
 */
package com.belrerio.android.browser.manager.endpoints;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.belrerio.android.browser.appcontext.AppState;
import com.belrerio.android.browser.service.storage.FileStorage;

/**
 * The server address book. The host sets (TiantianEndpoints for the formal addresses,
 * DefaultServiceUrls for the test ones, chosen by raw/system "useformaladdressflag") fill these
 * fields. When the system property {@link #HOSTS_PROPERTY} holds "host:port", every http(s) host
 * in every field is replaced by it; unset, the host sets' own hosts stay.
 */
public class ConfigManager {

	/** The one setting pointing every server host at another machine, e.g. -Dbrowser.server=127.0.0.1:8080 */
	public static final String HOSTS_PROPERTY = "browser.server";

	/**
	 * Group 1 keeps the scheme, so an https address stays https after mapping; the host ends at
	 * the first slash, whitespace, colon, question mark or hash, and paths and queries are left
	 * alone.
	 */
	private static final Pattern HOST = Pattern.compile("(https?)://[^/\\s:?#]+(:\\d+)?");

	/**
	 * Built host sets, null until first asked for or after reset.
	 */
	private static ConfigManager formal;
	private static ConfigManager test;
	/**
	 * Null means the flag has not been read yet.
	 */
	private static Boolean formalFlag;

	public String aboutUrl, accountUrl, adDefaultUrl, adcolumnserviceUrl, addMyAttentionUrl, adobeFlashMarketUrl,
			advRedirectUrl, adviceUrl2, agentAddressUrl, apiUrl, appAdText, appCenterAppUrl, appCenterHomeUrl,
			appCenterLinkUrl, appCenterPvUrl, appnavserviceUrl, attentionBaseUrl, attentionPvUrl, bindAccountUrl,
			bookMarkListUrl, bookUrl, bookmarkUrl, browserAgentUrl, browserAltUrl, browserFeedbackUrl, browserFlowUrl,
			browserRandomUrl, browserRssUrl, browserServiceUrl, browserSpcUrl, browserVersionAutoUrl,
			browserVersionUrl, checkAccountUrl, cloudCrossPcUrl, cloudCrossPhoneUrl,
			cloudHomepagePcUrl, cloudHomepagePhoneUrl, compatibleVersionUrl, configUrl, defaultHomeApps,
			defaultHotWords = "", defaultHpgContent, deviceInfoUrl, disclaimerUrl, downloadUrl, enterServiceUrl,
			errorReportUrl, everydayPreferentialUrl, expressageUrl, fallbackUrl, featureIntroUrl, feedbackUrl,
			feedbackWapUrl, festivalimgserviceUrl, flashPlayerMarketUrl, followTimeUrl, forumUrl, gameParkUrl,
			getMyAttentionSetUpUrl, getMyAttentionUrl, getSidUrl, gzsserviceUrl, helpHtmlUrl, helpUrl,
			homePageServiceUrl, homePageUrl, hotNewsUrl, hotwordsserviceUrl, imageBaseUrl,
			indexNavigationUrl, informationUrl, loginDBankUrl, loginUrl, mailUrl, mapUrl, markPhaseUrl,
			mlNavAltUrl, mlnavserviceUrl, myAttentionUrl, myMaauUrl, myMasuUrl, navPageUrl, navigationUrl,
			networkBackstageUrl, newFeaturesUrl, newsUrl, officialSiteUrl, officialWeiboUrl, onlineBookstoreUrl,
			opvUrl, pRoot, pageimgjsonrequestUrl, passwordUrl, personalSpaceUrl, picProxyUrl, pickedNewsUrl,
			prereadUrl, primaryUrlPrefix, profileBaseUrl, proxyUrl, quicklinkLogoUrl, quicklinkUrl, readModeUrl,
			readingModelUrl, redirectAppUrl0, redirectAppUrl1, redirectAppUrl2, redirectAppUrl3, redirectAppUrl4,
			redirectAppUrl6, redirectAppUrl7, registerAccountUrl, rssAttentionUrl, rssNavUrl, rssNewsUrl,
			rssUpdateCountUrl, rssUrl, saveDir, scannAppUrl, searchHost, searchServiceUrl, secondaryUrlPrefix,
			serverUrl, sessionBrowserUrl, sessionIdGetUrl, shareUrl, smsUrl, softwareMallUrl, startTimePvUrl,
			sugUrl, syncUrl, uHostUrl, uahostserviceUrl, updateUserInfoUrl, upgradCoreUrl, uploadUrl, url,
			urlRedirectUrl0, urlRedirectUrl1, urlRedirectUrl2, urlRedirectUrl3, urlRedirectUrl4, urlRedirectUrl6,
			urlRedirectUrl7, userAgentUrl, voServerUrl, vseserviceUrl, weiboHostUrl, weiboZfUrl, whiteListUrl;

	/** The attention services, which HomeAttentionClient picks by request type. */
	public String attentionHomePageUrl, weiboServiceUrl, newsServiceUrl, mediaServiceUrl, photoAlbumListUrl,
			photoAlbumUrl, attentionMenuUrl, addCustomerUrl, nRssAttentionUrl;

	/** The host set raw/system "useformaladdressflag" names (formal when absent). */
	public static ConfigManager getInstance() {
		if (formalFlag == null) {
			// Without an activity the formal set is returned but the flag is not stored, so a
			// later call with an activity still reads it.
			if (AppState.currentActivity == null) return getInstance(true);
			Object flag = FileStorage.loadSystemMap(AppState.currentActivity).get("useformaladdressflag");
			// An absent flag means formal; a present one must be a String, and only "true" in any
			// case, after trimming, selects formal, any other value the test set.
			formalFlag = flag == null || Boolean.parseBoolean(((String) flag).trim());
		}
		return getInstance(formalFlag);
	}

	public static synchronized ConfigManager getInstance(boolean useFormalAddress) {
		// Synchronized so two threads never build a set twice.
		if (useFormalAddress) {
			if (formal == null) formal = new TiantianEndpoints().link();
			return formal;
		}
		if (test == null) test = new DefaultServiceUrls().link();
		return test;
	}

	/** Drops the built host sets, so the next getInstance applies the hosts setting anew. */
	public static synchronized void reset() {
		formal = null;
		test = null;
		formalFlag = null;
	}

	/** Names that callers read for a service another field already holds, then the hosts setting (again after ConfigPrefs.loadUrls). */
	public final ConfigManager link() {
		// Aliases are copied before the host rewrite, so each ends up with the mapped value of its
		// source.
		apiUrl = attentionPvUrl;
		appCenterLinkUrl = bookmarkUrl;
		appCenterHomeUrl = homePageServiceUrl;
		fallbackUrl = prereadUrl;
		// Only fields declared in ConfigManager itself are rewritten, so fields a subclass
		// declares keep their hosts; static fields and non-String ones are skipped, and null
		// fields stay null.
		for (Field f : ConfigManager.class.getDeclaredFields()) {
			if (f.getType() != String.class || Modifier.isStatic(f.getModifiers())) continue;
			try {
				// Running link twice is harmless, as mapping to the same host again yields the
				// same text.
				f.set(this, mapHosts((String) f.get(this)));
			} catch (IllegalAccessException e) {
				// The fields are public, so access is not expected to fail; it is rethrown
				// unchecked.
				throw new IllegalStateException(e);
			}
		}
		return this;
	}

	/**
	 * Gives text with every http(s) host:port replaced by the hosts setting, or the text unchanged
	 * when the setting is unset. Other code with a fixed host (the push host, redirect links) maps
	 * it through here.
	 */
	public static String mapHosts(String text) {
		// The property is read on every call, but fields already built keep their values until
		// reset.
		String to = System.getProperty(HOSTS_PROPERTY);
		if (text == null || to == null || to.trim().length() == 0) return text;
		to = to.trim().replaceFirst("^https?://", "").replaceFirst("/+$", "");
		// quoteReplacement makes $ and \ in the setting literal rather than group references.
		return HOST.matcher(text).replaceAll("$1://" + Matcher.quoteReplacement(to));
	}

	/** For plain sockets: the setting's host with the given port, or the given host when it is unset. */
	public static String mapHost(String hostAndPort) {
		String to = System.getProperty(HOSTS_PROPERTY);
		return to == null || to.trim().length() == 0 ? hostAndPort
				: to.trim().replaceFirst("^https?://", "").replaceFirst("[:/].*$", "")
						+ hostAndPort.substring(hostAndPort.lastIndexOf(':'));
	}
}
