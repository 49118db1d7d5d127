/*
 * Holds the PrimaryEndpoints set of endpoint values. The static block sets the shared host fields.
 * The ServiceEndpoints constructor builds its service URLs from them, and then this constructor's
 * body fills the content lists and help and feedback pages. Hosts and content strings equal those
 * of FallbackEndpoints. agentAddressUrl differs, and the help pages use the named www host.
 */
package com.belrerio.android.browser.manager.endpoints;

final class PrimaryEndpoints extends ServiceEndpoints {

    // 服务等请求所用的域名
    static {
        // This block runs once, when the class is initialised and before any instance is built,
        // which lets the inherited constructor read these hosts.
        specHost = "http://sync.partner.example";
        tsfHost888 = "http://api.partner.example:888/";
        tsfHost = "http://api.partner.example/";
        gzHost = "http://follow.partner.example/";
        tsfHost555 = "http://api.partner.example:555/";
        tsfHost666 = "http://api.partner.example:666/";
        tsfHost8080 = "http://api.partner.example:8080/";
        termHost = "http://picked.example:888/";
        localHost = "http://127.0.0.1:8080/";
        agentHost = "http://www.gateway.example:888/";
    }

    /**
     * Fields set here come after the superclass constructor, so it never sees them.
     */
    PrimaryEndpoints() {
        // 列表项以--division--分隔，项内字段以--ti-sr--分隔
        defaultHpgContent = "美女--ti-sr--" +
	    "http://ad2.easou.com:8080/j10ad/ea2.jsp?channel=11&cid=YOUR_CHANNEL_ID&key=美女--division--" +
	    "时事评论--ti-sr--" +
	    "http://ad2.easou.com:8080/j10ad/ea2.jsp?channel=11&cid=YOUR_CHANNEL_ID&key=时事评论--division--" +
	    "八卦爆料--ti-sr--" +
	    "http://ad2.easou.com:8080/j10ad/ea2.jsp?channel=11&cid=YOUR_CHANNEL_ID&key=八卦爆料";
        // The host is a hand-written copy of tsfHost555, so the URLs match advRedirectUrl plus
        // Ttd001 or Ttd003 only while tsfHost555 keeps this value.
        appAdText = "装机必备软件,最新最热火速下载！--ti-sr--"
	    + "http://api.partner.example:555/"
	    + "agent/advredirect?u=Ttd001--division--手机游戏大全，好玩！免费! 速来！--ti-sr--"
	    + "http://api.partner.example:555/" + "agent/advredirect?u=Ttd003";

        // A new entry needs --division-- before it and two --ti-sr-- inside to keep the
        // three-field shape of identifier, title and description.
        defaultHomeApps = "home_app_5" + "--ti-sr--" + "优惠网购"
	    + "--ti-sr--" + "网购、团购、优惠活动，享尽特价"
	    + "--division--" + "home_app_1" + "--ti-sr--" + "小说专区"
	    + "--ti-sr--" + "海量超热门小说，阅读体验更人性化"
	    + "--division--" + "home_app_2" + "--ti-sr--" + "必备应用"
	    + "--ti-sr--" + "装机必备，热门推荐，应用下载中心"
	    + "--division--" + "home_app_3" + "--ti-sr--" + "热门游戏"
	    + "--ti-sr--" + "手机游戏大全，好玩！免费! 速来！"
	    + "--division--" + "home_app_4" + "--ti-sr--" + "热点新闻"
	    + "--ti-sr--" + "最新、最热新闻资讯抢先看"
	    + "--division--" + "home_app_6" + "--ti-sr--" + "酷狗音乐"
	    + "--ti-sr--" + "海量音乐免费下载，在线听歌无比流畅"
	    + "--division--" + "home_app_7" + "--ti-sr--" + "天天空间"
	    + "--ti-sr--" + "云穿越、云书签、微博、网盘、签到";

        // 取得Adobe Flash的下载地址
        adobeFlashMarketUrl = "market://search?q=pname:com.adobe.flashplayer";

        // Port 80 is explicit, and the literal does not follow agentHost.
        agentAddressUrl = "http://203.0.113.10:80/agentaddressget/agentAddressServiceNew";
        helpUrl = "file:///android_asset/help.html";
        browserSpcUrl = "http://sync.partner.example";

        // 帮助与反馈
        feedbackUrl = "http://www.partner.example/wap/feedback.jsp";
        featureIntroUrl = "http://www.partner.example/wap/wapHelpFunction.jsp";
        newFeaturesUrl = "http://www.partner.example/wap/wapHelpNew.jsp";
        // feedbackWapUrl and feedbackUrl hold the same address.
        feedbackWapUrl = "http://www.partner.example/wap/feedback.jsp";
        officialSiteUrl = "http://www.partner.example/wap/wapIndex.jsp";
        officialWeiboUrl = "http://weibo.cn/exampleaccount";
        disclaimerUrl = "http://www.partner.example/agent_page/statement.jsp";
        aboutUrl = "http://www.partner.example/wap/wapHelpAbout.html";
    }
}
