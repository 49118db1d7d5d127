package com.belrerio.android.browser.manager.endpoints;

public class ServiceUrls  extends ConfigManager{
	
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
		speedLinkImgUrl					= port555Base + "agent/SpeedLinkImgService";
		getSidUrl						= smhtmlBase + "agent/GetSidService";
		userAgentUrl					= port555Base + "agent/UserAgentService";
		tapsUrl							= smhtmlBase + "TAPS/TAPSService";
		navUrl							= port555Base + "agent/NavService";
		mlNavUrl						= port555Base + "agent/MLNavService";
		homePageUrl						= port555Base + "agent/HomePageService";
		enterUrlUrl						= smhtmlBase + "agent/EnterUrlService";
		whiteListUrl					= port555Base + "agent/WhiteListService";
		readModelListUrl				= port555Base + "agent/ReadModelListService";
		sugUrl							= suggestBase + "agent/SugService";
		updateVersionUrl				= port555Base + "agent/UpdateVersion";
		updateVersionAutoUrl			= port555Base + "agent/UpdateVersionAuto";
		coreUpdateUrl					= port555Base + "agent/CoreUpdateService";
		randomViewUrl					= smhtmlBase + "agent/randomViewService";
		compatibleVersionUrl			= port555Base + "agent/CompatibleVersion";
		rssNavUrl						= port555Base + "agent/RssNavService";
		forumNavUrl						= port555Base + "agent/ForumNavService";
		flowrateQueryUrl	= localBase + "networkbackstage/flowrateQueryAction.network";
		
		//rss
		rssUrl							= smhtmlBase + "agent/RssService";
		
		/** 打开页面类型的上报地址 */
		opvUrl							= port555Base + "agent/OPVService";
		/** 区域性配置信息预读 */
		prereadUrl						= smhtmlBase + "agent/PrereadService";
		/** RSS信息及更新条数接口 */
		rssUpdateCountUrl				= smhtmlBase + "agent/RssUpdateCountService";
		
		browserUrl 						= smhtmlBase + "agent/BrowserService";
		browserAltUrl					= smhtmlBase + "agent/BrowserService";
		/* 编辑挑选新闻 */
		pickedNewsUrl                   = smhtmlBase + "agent/PickedNewsService";
		
		/* RSS频道内容接口 */
		rssNewsUrl						= smhtmlBase + "agent/RssNewsService";
		sessionBrowserUrl 				= smhtmlBase + "agent/SessionBrowserService";
		
		mlNavAltUrl						= port555Base + "agent/MLNavService";
		hotWordsUrl						= port555Base + "agent/HotWordsService";
		nadColumnUrl					= port555Base + "agent/NADcolumnService";
		
		//获取页面内所有的图片地址
		pageImgUrl						= port555Base + "agent/PageImgService";
		
		//错误日志的信息
		errLogUrl						= port555Base + "agent/ERRLOGService";
		
		festivalUrl						= port555Base + "agent/FestivalService";	
		
		//ua地址
		uaHostUrl						= port555Base + "agent/UaHostService";
				
		//应用及引导页面地址获取
		appNavUrl						= port555Base + "agent/AppNavService";
		
		//url跳转获取接口
		urlRedirectUrl2		= port555Base + "agent/UrlRedirectService?appUrl=2";
		
		//云替换相关页面接口
		cloudHomepagePhoneUrl  = cloudHost + "/phonecross/cloud_cross_homepage_phone.jsp";
		cloudHomepagePcUrl     = cloudHost + "/phonecross/cloud_cross_homepage_pc.jsp";
		
		vseUrl						= port555Base + "agent/VSEService";
		
		//导航管理接口
		navPageUrl					= port555Base + "agent/NavPageService";
		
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
		loginDBankUrl=cloudHost+"/loginDBank";
		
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
		
		speedLinkUrl					= port555Base + "agent/SpeedLinkService";
		
		//用户中心接口
		checkAccountUrl					= userCenterBase+ "/gate/checkAccount.go" ;
		   registerAccountUrl				= userCenterBase+ "/gate/registerAccount.go" ;
		   getPhoneVfCodeUrl				= userCenterBase+ "/gate/getphonevfcode.go" ;
		   updateUserInfoUrl				= userCenterBase+ "/gate/updateUserInfo.go" ;
		   boundUrl						= userCenterBase+ "/gate/bound.go" ;
		   loginAccountUrl					= userCenterBase+ "/gate/loginAccount.go" ;
		   forgetPwdUrl					= userCenterBase+ "/gate/fogetpwd.go" ;
		   getSynCountUrl					= userCenterBase+ "/cloud/getSynCount.go" ;
		   resetPwdUrl						= userCenterBase+ "/gate/resetpwd.go" ;
		   syn2LocalUrl						= userCenterBase+ "/cloud/syn2local.go" ;
		   backup2CloudUrl					= userCenterBase+ "/cloud/bakup2cloud.go" ;
		   
		   pushMessageUrl					= port8088Base+ "agent/PushMessageService";
		   tiantianAppUrl					= appHost+ "/PortalApp/";
		   homePageServiceUrl				= appHost+ "/PortalApp/homePageService.do";
		   appApvUrl						= scanServiceBase+ "agent/appAPVService";
		   toAppCenterUrl                  = appHost+ "/PortalApp/toAppCenter";
		   
			
		produceScanUrl =  scanServiceBase+ "agent/produceScanService";

		startEndTimeUrl = scanServiceBase+ "agent/startEndTimeService";
		gzTimeUrl   =  scanServiceBase+ "agent/gzTimeService";
	}
}
