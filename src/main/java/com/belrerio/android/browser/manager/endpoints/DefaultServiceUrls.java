/*
 * Supplies one concrete set of service addresses: a static block fills the inherited static host
 * bases, construction then runs the superclass constructor that builds endpoint URLs from them,
 * and the body sets fixed addresses that need no base. This works because this class's static
 * block always runs before its constructor, so before super() reads the bases.
 */
package com.belrerio.android.browser.manager.endpoints;

final class DefaultServiceUrls extends ServiceUrls{
	
	static {
		// baseHost is concatenated by the port bases below, so it must be assigned before them in
		// this block.
		baseHost = "http://203.0.113.10";
		
		
		appHost = "http://203.0.113.10";

		cloudHost = "http://u.portal.example";

		port555Base = baseHost + ":555/";
		
		port666Base = baseHost + ":666/";
		
		port8088Base = baseHost + ":8088/";

		scanServiceBase = baseHost + ":8088/";
		
		// Loopback address, so URLs built on localBase reach a server on the device itself.
		localBase = "http://127.0.0.1:8080/";
		
		smhtmlBase = "http://pages.example:888/";
		
		attentionBase = "http://gz.portal.example/";
		
		redirectBase = baseHost + ":555/";
		
		
		// Unlike the port bases, userCenterBase has no trailing slash, so paths appended to it
		// start with one.
		userCenterBase = "http://203.0.113.10/PortalUserCenter";
		
		
		suggestBase = "http://suggest.portal.example:666/";
	}
	
	/**
	 * default Url parameters
	 */
	DefaultServiceUrls(){
		// ServiceUrls() reads the static bases set above; the assignments below do not use those
		// bases.
		super();
		// Entries are joined by --division-- and each entry's parts by --ti-sr--, here a keyword
		// followed by a link for it.
		defaultHpgContent					= "美女--ti-sr--http://ad2.easou.com:8080/j10ad/ea2.jsp?channel=11&cid=YOUR_EASOU_CID&key=美女--division--时事评论--ti-sr--http://ad2.easou.com:8080/j10ad/ea2.jsp?channel=11&cid=YOUR_EASOU_CID&key=时事评论--division--八卦爆料--ti-sr--http://ad2.easou.com:8080/j10ad/ea2.jsp?channel=11&cid=YOUR_EASOU_CID&key=八卦爆料";
		appAdText						= "装机必备软件,最新最热火速下载！--ti-sr--http://links.example:555/agent/advredirect?u=Ttd001--division--手机游戏大全，好玩！免费! 速来！--ti-sr--http://links.example:555/agent/advredirect?u=Ttd003";
		// Same separators, but each entry has three parts: an icon key such as home_app_7, a title
		// and a description.
		defaultHomeApps						= "home_app_7--ti-sr--用户中心--ti-sr--书签、天天关注等个人数据备份和恢复--division--home_app_5--ti-sr--优惠网购--ti-sr--网购、团购、优惠活动，享尽特价--division--home_app_1--ti-sr--小说专区--ti-sr--海量超热门小说，阅读体验更人性化--division--home_app_2--ti-sr--必备应用--ti-sr--装机必备，热门推荐，应用下载中心--division--home_app_3--ti-sr--热门游戏--ti-sr--手机游戏大全，好玩！免费! 速来！--division--home_app_4--ti-sr--热点新闻--ti-sr--最新、最热新闻资讯抢先看--division--home_app_6--ti-sr--酷狗音乐--ti-sr--海量音乐免费下载，在线听歌无比流畅";
		flashPlayerMarketUrl			= "market://search?q=pname:com.adobe.flashplayer";
		agentAddressUrl					= "http://203.0.113.10/agentaddressget/agentAddressServiceNew";

		networkBackstageUrl		= "http://www.portal.example/networkbackstage";
		
		// The android_asset path loads help.html from the app's bundled assets rather than over
		// the network.
		helpHtmlUrl				= "file:///android_asset/help.html";
		browserFeedbackUrl				= "http://www.portal.example/networkbackstage/adviceForBrowserAction.network?method=newAdvice&divStyle=cookies";

		
		rssAttentionUrl		   = "http://gz.portal.example/rssAttentionService.do";
		uHostUrl               = "http://u.portal.example";
		
		adviceUrl2					    = "http://www.portal.example/networkbackstage/adviceForBrowserAction.network?method=newAdvice&divStyle=cookies";
		
		//WAP帮助页面和反馈页面
		featureIntroUrl				= "http://203.0.113.10/wap/wapHelpFunction.jsp";
		newFeaturesUrl					= "http://203.0.113.10/wap/wapHelpNew.jsp";
		feedbackUrl					= "http://203.0.113.10/wap/feedback.jsp";
		officialSiteUrl                     = "http://203.0.113.10/wap/wapIndex.jsp"; 
		officialWeiboUrl                      = "http://weibo.cn/exampleaccount"; 
		disclaimerUrl                    = "http://203.0.113.10/agent_page/statement.jsp";
		 aboutUrl                  = "http://203.0.113.10/wap/wapHelpAbout.html";  
		//我关注相关地址
		weiboHostUrl							= "http://weibo.portal.example";
		// The lines below concatenate attentionBaseUrl, so it must be assigned first; imageBaseUrl
		// shares its value.
		attentionBaseUrl					= "http://203.0.113.10/MyAttention/";
		attentionPvUrl						= "http://203.0.113.10:8088/agent/APVService";
		imageBaseUrl 					= attentionBaseUrl;
		attentionHomePageUrl 				= attentionBaseUrl + "homePageService.do";
		weiboServiceUrl 						= attentionBaseUrl + "showWeiboService.do";
		newsServiceUrl 						= attentionBaseUrl + "showNewsService.do";
		mediaServiceUrl 						= attentionBaseUrl + "showMediaService.do";
		photoAlbumListUrl 				= attentionBaseUrl + "showPhotoAlbumListService.do";
		photoAlbumUrl 					= attentionBaseUrl + "showPhotoAlbumService.do";
		attentionMenuUrl 						= attentionBaseUrl + "menuService.do";
		addCustomerUrl  					= attentionBaseUrl + "addCustomerService.do";
		nRssAttentionUrl                    = attentionBaseUrl + "nRssAttentionService.do";
	}
}
