/*
 * Holds a separate endpoint set on its own hosts and extends ServiceUrls. The static block fills
 * base prefixes, several built from baseHost plus a port. The constructor writes default content
 * lists and the help, feedback, Weibo and attention URLs mostly as literals. The attention service
 * URLs are derived from attentionBaseUrl, so changing that one value moves them together.
 */
package com.belrerio.android.browser.manager.endpoints;

final class TiantianEndpoints extends ServiceUrls {

    // 服务等请求所用的域名
    static {
        // baseHost must be assigned before the lines that append ports to it; placed lower, those
        // lines would join whatever baseHost held at that point.
        baseHost = "http://base.example";
        appHost = "http://a.product.example";
        cloudHost = "http://u.product.example";
        port555Base = baseHost + ":555/";
        port666Base = baseHost + ":666/";
        // port8088Base, scanServiceBase and redirectBase all evaluate to the same :555/ string as
        // port555Base.
        port8088Base = baseHost + ":555/";
        scanServiceBase = baseHost + ":555/";
        localBase = "http://127.0.0.1:8080/";
        smhtmlBase = "http://pages.example:888/";
        attentionBase = "http://gz.product.example/";
        redirectBase = baseHost + ":555/";
        // This is the same value as cloudHost and as browserSpcUrl in the constructor, each set
        // separately.
        userCenterBase = "http://u.product.example";
        suggestBase = "http://suggest.product.example:666/";
    }

    /**
     * This body runs after the ServiceUrls constructor, so a field assigned here replaces any
     * value that constructor gave it.
     */
    TiantianEndpoints() {
        // 列表项以--division--分隔，项内字段以--ti-sr--分隔
        defaultHpgContent = "美女--ti-sr--"
	    + "http://ad2.easou.com:8080/j10ad/ea2.jsp?channel=11&cid=YOUR_CHANNEL_ID&key=美女--division--"
	    + "时事评论--ti-sr--"
	    + "http://ad2.easou.com:8080/j10ad/ea2.jsp?channel=11&cid=YOUR_CHANNEL_ID&key=时事评论--division--"
	    + "八卦爆料--ti-sr--"
	    + "http://ad2.easou.com:8080/j10ad/ea2.jsp?channel=11&cid=YOUR_CHANNEL_ID&key=八卦爆料";

        // The host is a literal equal to port555Base, not built from it, so it does not follow
        // baseHost.
        appAdText = "装机必备软件,最新最热火速下载！--ti-sr--"
	    + "http://base.example:555/"
	    + "agent/advredirect?u=Ttd001--division--手机游戏大全，好玩！免费! 速来！--ti-sr--"
	    + "http://base.example:555/" + "agent/advredirect?u=Ttd003";

        // Holds seven entries of identifier, title and description, in the order 7, 3, 2, 1, 5, 4,
        // 6. home_app_7 carries the user-centre title here, while the other two classes give it a
        // different title.
        defaultHomeApps = "home_app_7" + "--ti-sr--" + "用户中心"
	    + "--ti-sr--" + "书签、天天关注等个人数据备份和恢复"
	    + "--division--" + "home_app_3" + "--ti-sr--" + "热门游戏"
	    + "--ti-sr--" + "手机游戏大全，好玩！免费! 速来！"
	    + "--division--" + "home_app_2" + "--ti-sr--" + "必备应用"
	    + "--ti-sr--" + "装机必备，热门推荐，应用下载中心"
	    + "--division--" + "home_app_1" + "--ti-sr--" + "小说专区"
	    + "--ti-sr--" + "海量超热门小说，阅读体验更人性化"
	    + "--division--" + "home_app_5" + "--ti-sr--" + "优惠网购"
	    + "--ti-sr--" + "网购、团购、优惠活动，享尽特价"
	    + "--division--" + "home_app_4" + "--ti-sr--" + "热点新闻"
	    + "--ti-sr--" + "最新、最热新闻资讯抢先看"
	    + "--division--" + "home_app_6" + "--ti-sr--" + "酷狗音乐"
	    + "--ti-sr--" + "海量音乐免费下载，在线听歌无比流畅";

        // 取得Adobe Flash的下载地址
        adobeFlashMarketUrl = "market://search?q=pname:com.adobe.flashplayer";

        agentAddressUrl = "http://www.base.example/agentaddressget/agentAddressServiceNew";
        networkBackstageUrl = "http://www.product.example/networkbackstage";
        helpUrl = "file:///android_asset/help.html";
        // This is the same address as feedbackUrl below.
        browserFeedbackUrl = "http://www.product.example/networkbackstage/adviceForBrowserAction.network?method=newAdvice&divStyle=cookies";
        rssAttentionUrl = "http://gz.product.example/rssAttentionService.do";
        browserSpcUrl = "http://u.product.example";

        // 帮助与反馈
        feedbackUrl = "http://www.product.example/networkbackstage/adviceForBrowserAction.network?method=newAdvice&divStyle=cookies";
        featureIntroUrl = "http://www.product.example/wap/wapHelpFunction.jsp";
        newFeaturesUrl = "http://www.product.example/wap/wapHelpNew.jsp";
        feedbackWapUrl = "http://www.product.example/wap/feedback.jsp";
        officialSiteUrl = "http://www.product.example/wap/wapIndex.jsp";
        officialWeiboUrl = "http://weibo.cn/exampleaccount";
        disclaimerUrl = "http://www.product.example/agent_page/statement.jsp";
        aboutUrl = "http://www.product.example/wap/wapHelpAbout.html";

        weiboHostUrl = "http://social.product.example";

        // This must be set before the URLs derived from it below, since each concatenation reads
        // it at that moment.
        attentionBaseUrl = "http://www.subscribe.example/MyAttention/";

        // This is a literal on base.example:555, not derived from attentionBaseUrl.
        attentionPvUrl = "http://base.example:555/agent/APVService";

        // 天天见面--首页--------------------------------------------------------------
        imageBaseUrl = attentionBaseUrl;
        attentionHomePageUrl = attentionBaseUrl + "homePageService.do";
        weiboServiceUrl = attentionBaseUrl + "showWeiboService.do";
        newsServiceUrl = attentionBaseUrl + "showNewsService.do";
        mediaServiceUrl = attentionBaseUrl + "showMediaService.do";

        // 天天见面 -- 相册--------------------------------------------------------------
        photoAlbumListUrl = attentionBaseUrl + "showPhotoAlbumListService.do";
        photoAlbumUrl = attentionBaseUrl + "showPhotoAlbumService.do";

        attentionMenuUrl = attentionBaseUrl + "menuService.do";

        addCustomerUrl = attentionBaseUrl + "addCustomerService.do";
        nRssAttentionUrl = attentionBaseUrl + "nRssAttentionService.do";
    }

}
