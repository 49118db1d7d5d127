/*
 * Holds the static host bases shared by every instance and, on construction, composes most
 * endpoint URLs by appending service paths to them, storing the results in inherited fields. A
 * subclass must set the bases before this constructor runs, as DefaultServiceUrls does in its
 * static initializer; otherwise each base is still empty and every built URL is only its path.
 * Several fields are then copied from others set earlier in this same constructor, so statement
 * order matters.
 */
package com.belrerio.android.browser.manager.endpoints;

public class ServiceUrls  extends ConfigManager{
	
	/**
	 * Static, so a subclass's assignment applies to all instances; the empty default keeps
	 * concatenation from inserting the text null.
	 */
	protected static String baseHost = "";
	
	
	protected static String appHost = "";

	protected static String cloudHost = "";
	
	protected static String port555Base = "";
	
	protected static String port666Base = "";
	
	protected static String port8088Base = "";

	protected static String scanServiceBase = "";
	
	protected static String localBase = "";
	
	protected static String smhtmlBase = "";
	
	protected static String attentionBase = "";
	
	protected static String redirectBase = "";
	
	protected static String userCenterBase = "";
	
	protected static String suggestBase = "";
	
	public ServiceUrls() {
		quicklinkLogoUrl					= port555Base + "agent/SpeedLinkImgService";
		getSidUrl						= smhtmlBase + "agent/GetSidService";
		userAgentUrl					= port555Base + "agent/UserAgentService";
		deviceInfoUrl							= smhtmlBase + "TAPS/TAPSService";
		navigationUrl							= port555Base + "agent/NavService";
		mlnavserviceUrl						= port555Base + "agent/MLNavService";
		homePageUrl						= port555Base + "agent/HomePageService";
		enterServiceUrl						= smhtmlBase + "agent/EnterUrlService";
		whiteListUrl					= port555Base + "agent/WhiteListService";
		readModeUrl				= port555Base + "agent/ReadModelListService";
		sugUrl							= suggestBase + "agent/SugService";
		browserVersionUrl				= port555Base + "agent/UpdateVersion";
		browserVersionAutoUrl			= port555Base + "agent/UpdateVersionAuto";
		upgradCoreUrl					= port555Base + "agent/CoreUpdateService";
		browserRandomUrl					= smhtmlBase + "agent/randomViewService";
		compatibleVersionUrl			= port555Base + "agent/CompatibleVersion";
		rssNavUrl						= port555Base + "agent/RssNavService";
		forumUrl						= port555Base + "agent/ForumNavService";
		// Built on localBase, so with the default bases this points at the loopback address on
		// port 8080.
		browserFlowUrl	= localBase + "networkbackstage/flowrateQueryAction.network";
		
		//rss
		rssUrl							= smhtmlBase + "agent/RssService";
		
		/** 打开页面类型的上报地址 */
		opvUrl							= port555Base + "agent/OPVService";
		/** 区域性配置信息预读 */
		prereadUrl						= smhtmlBase + "agent/PrereadService";
		/** RSS信息及更新条数接口 */
		rssUpdateCountUrl				= smhtmlBase + "agent/RssUpdateCountService";
		
		browserAgentUrl 						= smhtmlBase + "agent/BrowserService";
		// Resolves to the same address as browserAgentUrl, just as mlNavAltUrl below repeats
		// mlnavserviceUrl.
		browserAltUrl					= smhtmlBase + "agent/BrowserService";
		/* 编辑挑选新闻 */
		pickedNewsUrl                   = smhtmlBase + "agent/PickedNewsService";
		
		/* RSS频道内容接口 */
		rssNewsUrl						= smhtmlBase + "agent/RssNewsService";
		sessionBrowserUrl 				= smhtmlBase + "agent/SessionBrowserService";
		
		mlNavAltUrl						= port555Base + "agent/MLNavService";
		hotwordsserviceUrl						= port555Base + "agent/HotWordsService";
		adcolumnserviceUrl					= port555Base + "agent/NADcolumnService";
		
		//获取页面内所有的图片地址
		pageimgjsonrequestUrl						= port555Base + "agent/PageImgService";
		
		//错误日志的信息
		errorReportUrl						= port555Base + "agent/ERRLOGService";
		
		festivalimgserviceUrl						= port555Base + "agent/FestivalService";	
		
		//ua地址
		uahostserviceUrl						= port555Base + "agent/UaHostService";
				
		//应用及引导页面地址获取
		appnavserviceUrl						= port555Base + "agent/AppNavService";
		
		//url跳转获取接口
		urlRedirectUrl2		= port555Base + "agent/UrlRedirectService?appUrl=2";
		
		//云替换相关页面接口
		cloudHomepagePhoneUrl  = cloudHost + "/phonecross/cloud_cross_homepage_phone.jsp";
		cloudHomepagePcUrl     = cloudHost + "/phonecross/cloud_cross_homepage_pc.jsp";
		
		vseserviceUrl						= port555Base + "agent/VSEService";
		
		//导航管理接口
		navPageUrl					= port555Base + "agent/NavPageService";
		
		// Ends with an empty u= parameter for a value to be appended; secondaryUrlPrefix later
		// copies this field, so this line must come first.
		advRedirectUrl 					= redirectBase+ "agent/advredirect?u=" ;
		//我的关注接口
		myAttentionUrl 					= attentionBase+ "getMyAttention?userId=" ;
		
		
		/**
		 * 云书签接口
		 * 获取账号下所有书签
		 */
		bookMarkListUrl=cloudHost+"/bookmark/bookMarkList.action";
		/**
		 * 同步来自客户端的书签
		 */
		markPhaseUrl=cloudHost+"/bookmark/markPhase.action";
		// cloudHost has no trailing slash, so cloud paths begin with one.
		loginDBankUrl=cloudHost+"/loginDBank";
		
		// These redirect URLs differ only in appUrl; the aliases at the end of this constructor
		// read them, so they must stay above those lines.
		urlRedirectUrl7		= redirectBase + "agent/UrlRedirectService?appUrl=7";
		urlRedirectUrl6		= redirectBase + "agent/UrlRedirectService?appUrl=6";
		urlRedirectUrl1		= redirectBase + "agent/UrlRedirectService?appUrl=1";
	
		urlRedirectUrl4		= redirectBase + "agent/UrlRedirectService?appUrl=4";
		
		urlRedirectUrl3		= redirectBase + "agent/UrlRedirectService?appUrl=3";
		
		urlRedirectUrl0		= redirectBase + "agent/UrlRedirectService?appUrl=0";
		
		//获取我的关注设置列表
		getMyAttentionSetUpUrl  		= attentionBase+ "getMyAttentionSetUp";
		
		//设置关注列表
		addMyAttentionUrl 				= attentionBase+ "addMyAttention" ;
		
		quicklinkUrl					= port555Base + "agent/SpeedLinkService";
		
		//用户中心接口
		checkAccountUrl					= userCenterBase+ "/gate/checkAccount.go" ;
		   registerAccountUrl				= userCenterBase+ "/gate/registerAccount.go" ;
		   smsUrl				= userCenterBase+ "/gate/getphonevfcode.go" ;
		   updateUserInfoUrl				= userCenterBase+ "/gate/updateUserInfo.go" ;
		   bindAccountUrl						= userCenterBase+ "/gate/bound.go" ;
		   loginUrl					= userCenterBase+ "/gate/loginAccount.go" ;
		   accountUrl					= userCenterBase+ "/gate/fogetpwd.go" ;
		   syncUrl					= userCenterBase+ "/cloud/getSynCount.go" ;
		   passwordUrl						= userCenterBase+ "/gate/resetpwd.go" ;
		   downloadUrl						= userCenterBase+ "/cloud/syn2local.go" ;
		   uploadUrl					= userCenterBase+ "/cloud/bakup2cloud.go" ;
		   
		   // configUrl uses port8088Base while the scan and time reports below use
		   // scanServiceBase; DefaultServiceUrls gives both the same value.
		   configUrl					= port8088Base+ "agent/PushMessageService";
		   // appHost has no trailing slash, so PortalApp paths start with one, while pRoot itself
		   // ends with a slash.
		   pRoot					= appHost+ "/PortalApp/";
		   homePageServiceUrl				= appHost+ "/PortalApp/homePageService.do";
		   appCenterPvUrl						= scanServiceBase+ "agent/appAPVService";
		   bookmarkUrl                  = appHost+ "/PortalApp/toAppCenter";
		   
			
		scannAppUrl =  scanServiceBase+ "agent/produceScanService";

		startTimePvUrl = scanServiceBase+ "agent/startEndTimeService";
		followTimeUrl   =  scanServiceBase+ "agent/gzTimeService";

		//其余服务，放在同类服务所用的主机上
		voServerUrl = port555Base + "agent/VOService";
		readingModelUrl = port555Base + "agent/ReadingModelService";
		primaryUrlPrefix = redirectBase + "agent/redirect?url=";
		secondaryUrlPrefix = advRedirectUrl;
		searchHost = redirectBase;
		// Aliases reuse the redirect URLs built above, e.g. mapUrl gets appUrl=3; informationUrl
		// spells out appUrl=5 because no numbered field holds it.
		mailUrl = urlRedirectUrl1;
		newsUrl = urlRedirectUrl2;
		mapUrl = urlRedirectUrl3;
		bookUrl = urlRedirectUrl4;
		informationUrl = redirectBase + "agent/UrlRedirectService?appUrl=5";
		expressageUrl = urlRedirectUrl6;
		serverUrl = cloudHost;
		profileBaseUrl = cloudHost;
		shareUrl = cloudHost + "/share/share.jsp";
		// url gets the bare baseHost, with no port and no trailing slash.
		url = baseHost;
	}
}
