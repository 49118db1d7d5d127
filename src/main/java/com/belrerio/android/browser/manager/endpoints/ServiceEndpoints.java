/*
 * Builds the full set of service URLs by joining host prefixes to fixed paths. The hosts are
 * static and start empty, and a subclass's static block fills them. That block runs when the
 * subclass is initialised, before its constructor chains here, so the concatenations below use the
 * subclass's hosts. Each URL is fixed when built, so reassigning a host later leaves existing
 * values unchanged.
 */
package com.belrerio.android.browser.manager.endpoints;

class ServiceEndpoints extends ConfigManager {

	// 申请SPC服务host域名
	protected static String specHost = "";
	/**
	 * The paths appended below start with agent/ or networkbackstage, so these hosts need a
	 * trailing slash. The subclasses give them one, while specHost gets none because its paths
	 * begin with /.
	 */
	protected static String tsfHost888 = "";
	protected static String tsfHost = "";
	protected static String gzHost = "";
	protected static String tsfHost555 = "";
	protected static String tsfHost666 = "";
	protected static String tsfHost8080 = "";
	protected static String termHost = "";
	protected static String localHost = "";
	protected static String agentHost = "";

	// 由子类在静态块中设置的域名拼出各服务的url
	ServiceEndpoints() {
		quicklinkLogoUrl = tsfHost555 + "agent/SpeedLinkImgService?url=";
		getSidUrl = agentHost + "agent/GetSidService";
		userAgentUrl = tsfHost555 + "agent/UserAgentService";
		deviceInfoUrl = agentHost + "TAPS/TAPSService";
		navigationUrl = tsfHost555 + "agent/NavService";
		// This is the same MLNavService path as mlNavAltUrl, but on port 888 through tsfHost888
		// rather than tsfHost555.
		mlnavserviceUrl = tsfHost888 + "agent/MLNavService";
		homePageUrl = tsfHost555 + "agent/HomePageService";
		enterServiceUrl = agentHost + "agent/EnterUrlService";
		whiteListUrl = tsfHost555 + "agent/WhiteListService";
		readModeUrl = tsfHost555 + "agent/ReadModelListService";
		sugUrl = tsfHost666 + "agent/SugService";
		// The networkbackstage paths sit on tsfHost8080, tsfHost and localHost rather than behind
		// agent/.
		networkBackstageUrl = tsfHost8080 + "networkbackstage";
		browserVersionUrl = tsfHost555 + "agent/UpdateVersion";
		browserVersionAutoUrl = tsfHost555 + "agent/UpdateVersionAuto";
		browserRandomUrl = agentHost + "agent/randomViewService";
		compatibleVersionUrl = tsfHost555 + "agent/CompatibleVersion";
		rssNavUrl = tsfHost555 + "agent/RssNavService";
		forumUrl = tsfHost555 + "agent/ForumNavService";
		browserFeedbackUrl = tsfHost + "networkbackstage/adviceForBrowserAction.network?method=newAdvice&divStyle=cookies";
		browserFlowUrl = localHost + "networkbackstage/flowrateQueryAction.network";
		rssUrl = agentHost + "agent/RssService";
		opvUrl = tsfHost555 + "agent/OPVService";
		prereadUrl = agentHost + "agent/PrereadService";
		rssUpdateCountUrl = tsfHost888 + "agent/RssUpdateCountService";
		// browserAgentUrl and browserServiceUrl come out as identical strings.
		browserAgentUrl = agentHost + "agent/BrowserService";
		browserServiceUrl = agentHost + "agent/BrowserService";
		pickedNewsUrl = termHost + "agent/PickedNewsService";
		rssNewsUrl = tsfHost888 + "agent/RssNewsService";
		sessionBrowserUrl = agentHost + "agent/SessionBrowserService";
		mlNavAltUrl = tsfHost555 + "agent/MLNavService";
		hotwordsserviceUrl = tsfHost555 + "agent/HotWordsService";
		adcolumnserviceUrl = tsfHost555 + "agent/NADcolumnService";
		pageimgjsonrequestUrl = tsfHost555 + "agent/PageImgService";
		errorReportUrl = tsfHost555 + "agent/ERRLOGService";
		festivalimgserviceUrl = tsfHost555 + "agent/FestivalImgService";
		// The attention URLs use gzHost, and getMyAttentionUrl ends in userId= so an id can be
		// appended.
		rssAttentionUrl = gzHost + "rssAttentionService.do";
		uahostserviceUrl = tsfHost555 + "agent/UaHostService";
		appnavserviceUrl = tsfHost555 + "agent/AppNavService";
		// These redirect URLs differ only in the appUrl value.
		redirectAppUrl2 = tsfHost555 + "agent/UrlRedirectService?appUrl=2";
		redirectAppUrl7 = tsfHost555 + "agent/UrlRedirectService?appUrl=7";
		cloudCrossPhoneUrl = specHost + "/phonecross/cloud_cross_homepage_phone.jsp";
		cloudCrossPcUrl = specHost + "/phonecross/cloud_cross_homepage_pc.jsp";
		vseserviceUrl = tsfHost555 + "agent/VSEService";
		navPageUrl = tsfHost555 + "agent/NavPageService";
		// Appending Ttd001 gives exactly the URL that appAdText spells out in the subclasses.
		advRedirectUrl = tsfHost555 + "agent/advredirect?u=";
		redirectAppUrl4 = tsfHost555 + "agent/UrlRedirectService?appUrl=4";
		redirectAppUrl6 = tsfHost555 + "agent/UrlRedirectService?appUrl=6";
		getMyAttentionUrl = gzHost + "getMyAttention?userId=";
		bookMarkListUrl = specHost + "/bookmark/bookMarkList.action";
		markPhaseUrl = specHost + "/bookmark/markPhase.action";
		loginDBankUrl = specHost + "/loginDBank";
		redirectAppUrl1 = tsfHost555 + "agent/UrlRedirectService?appUrl=1";
		redirectAppUrl3 = tsfHost555 + "agent/UrlRedirectService?appUrl=3";
		redirectAppUrl0 = tsfHost555 + "agent/UrlRedirectService?appUrl=0";
		getMyAttentionSetUpUrl = gzHost + "getMyAttentionSetUp";
		addMyAttentionUrl = gzHost + "addMyAttention";
		quicklinkUrl = tsfHost555 + "agent/SpeedLinkService";
	}

}
