/*
 * Builds the user-agent string sent by the browser's WebViews and holds URL helpers used around
 * page loading. The UA is assembled in a fixed order: a base string (a per-site override or
 * setting 20), then either a device parameter block or a session id, then optional account and
 * device fields. buildUserAgent also adds payment tags and keeps the result in the singleton's
 * userAgent field, which getHeaders returns. The static helpers wrap and unwrap proxied URLs, test
 * URL prefixes and regex rule lists, and build an error page.
 */
package com.belrerio.android.browser.manager.websettings;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.belrerio.android.browser.appcontext.AppState;
import com.belrerio.android.browser.manager.DataManager;
import com.belrerio.android.browser.manager.DeviceInfoManager;
import com.belrerio.android.browser.manager.SettingManager;
import com.belrerio.android.browser.manager.ConfigPrefs;
import com.belrerio.android.browser.manager.endpoints.ConfigManager;
import com.belrerio.android.browser.module.SelectionWebView;
import com.belrerio.android.browser.module.UserAgentConfig;
import com.belrerio.android.browser.service.storage.FileStorage;
import com.belrerio.android.browser.service.suggest.SuggestManager;
import com.belrerio.android.browser.util.BrowserUtils;
import com.belrerio.android.browser.util.Base64Util;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class UserAgentProvider {

    private static UserAgentProvider instance = null;

    private final String urlKey = "url";
    /**
     * Last UA produced by buildUserAgent. It is null until that method runs and is read by
     * getHeaders.
     */
    private String userAgent = null;
    private final String engKey = "eng";
    public final String rmKey = "rm";
    private final String screenKey = "scr";
    private final String bmKey = "bm";
    private final String cmKey = "cm";
    private final String modelKey = "mdl";
    private final String manufacturerKey = "mdm";
    private final String imeiKey = "imei";
    public final String parametersPrefix = " parameters/";

    public static UserAgentProvider getInstance() {
        if (instance == null) {
            instance = new UserAgentProvider();
        }
        return instance;
    }
    
    /**
     * Returns a full XHTML error page. The failed URL is HTML-escaped before it goes inside the
     * link; a null URL is written as the text null.
     */
    public static String buildErrorPage(String strUrl) {

        StringBuffer html = new StringBuffer();
        // Height of the top cell is 60% of the screen height minus 80 and 40. For example,
        // screenHeight 800 gives (int)(0.6 * 680) = 408.
        int topHeight = (int) (0.6 * (AppState.screenHeight - 80 - 40));
        String safeUrl = strUrl == null ? null : TextUtils.htmlEncode(strUrl);

        // Layout is a bordered table: a first row with a message and the escaped URL, then a
        // header row, then three bulleted rows. The visible messages are escaped text literals.
        html.append("<!DOCTYPE html PUBLIC '-//W3C//DTD XHTML 1.0 Transitional//EN' 'http://www.w3.org/TR/xhtml1/DTD/xhtml1-transitional.dtd'>")
            .append("<html xmlns='http://www.w3.org/1999/xhtml'>")
            .append("<head>")
            .append(
                            "<meta http-equiv='Content-Type' content='text/html; charset=utf-8' />")
            .append(
                            "<meta name='viewport' content='width=device-width' />")
            .append("<style type='text/css'>").append("<!--")
            .append("body,td,th {")
            .append("font-family: Verdana, Arial, Helvetica, sans-serif;")
            .append("font-size: 14px;").append("color: #333333;")
            .append("}").append(".blue {color: #0099FF}").append("-->")
            .append("</style></head>").append("<body>")
            .append(
                            "<table width='100%' border='0' cellpadding='0' cellspacing='0' style=' border:1px #CCCCCC solid;'>")
            .append("<tr>").append(
                                            "<td height='"
                                                            + topHeight
                                                            + "' colspan='2' align='center' valign='middle'>\u9875\u9762\u52a0\u8f7d\u5931\u8d25<br /><a onclick='window.loadDataWithBaseURL.refresh()'>"
                                                            + safeUrl + "</a></td>")
            .append("</tr>")
            .append("<tr>").append(
                                            "    <td height='40' colspan='2'  style='border-bottom:1px #CCCCCC solid; background-color:#d6dfff;'><b>&nbsp;&nbsp;\u53ef\u80fd\u539f\u56e0\uff1a</b></td>")
                                            .append("  </tr>").append(" <tr>")
                                            .append("   <td align='center' width='10%'><span class='blue'>&#8226;</span></td>")
                                            .append(
                                                            "    <td height='30'>\u68c0\u67e5\u4e00\u4e0b\u7f51\u7edc\u4fe1\u53f7\u548c\u6570\u636e\u94fe\u63a5\u662f\u5426\u6b63\u5e38\uff01</td>")
                                            .append(" </tr>")
                                            .append("  <tr>")
                                            .append("    <td align='center'><span class='blue'>&#8226;</span></td>")
                                            .append(
                                                            "    <td height='30'>\u7a0d\u540e\u91cd\u65b0\u52a0\u8f7d\u8be5\u9875\u9762\uff01</td>")
                                            .append("  </tr>").append("  <tr>")
                                            .append("    <td align='center'><span class='blue'>&#8226;</span></td>")
                                            .append(
                                                            "    <td height='30'>\u7f51\u5740\u8f93\u5165\u4e0d\u6b63\u786e\uff01</td>")
                                            .append("  </tr>")
                                            .append("</table>")
                                            .append("</body>").append("</html>");

        return html.toString();
    }
    
    /**
     * Joins entries as key=value separated by commas; for example, entries eng=a and scr=b give
     * eng=a,scr=b. Order follows the map's iteration order, which is unspecified for the HashMap
     * that buildParameters passes.
     */
    private static String mapToString(Map<String, String> map) {
        StringBuffer sb = new StringBuffer("");
        for (Map.Entry<String, String> entry : map.entrySet()) {
            sb.append(entry.getKey() + "=").append(entry.getValue()).append(",");
        }
        // Removes the trailing comma that follows the last entry.
        sb.deleteCharAt(sb.length() - 1);
        return sb.toString();
    }
    
    /**
     * Sets the UA directly on a WebView, based on the WebView's current URL. Unlike
     * buildUserAgent, it does not fall back to the existing UA when the setting is empty, adds no
     * payment tags and leaves the userAgent field untouched.
     */
    public static void applyUserAgent(final WebView wv) {
        ConfigPrefs.getInstance();
        // An empty session id selects the parameter block further down instead of a sessionId/
        // token.
        String sId = ConfigPrefs.getString("sid", "");
        WebSettings s = wv.getSettings();
        String ua = null;
        SettingManager.getInstance(AppState.currentActivity);
        boolean defalutUaSetting = SettingManager.isDefaultUaSetting();
        if (defalutUaSetting) {
            // The per-site override is tried only while the default UA setting is on. It returns
            // null when no rule matches.
            ua = findUserAgentForUrl(wv.getUrl());
            BrowserUtils.noOp();
        }

        // With no per-site match, the UA stored as setting 20 becomes the base.
        if (ua == null) {
            SettingManager.getInstance(AppState.currentActivity.getApplicationContext());
            ua = SettingManager.getSettingValue(20);
        }
        // Exactly one suffix is added. For example, sid abc gives " sessionId/abc", while an empty
        // sid gives " parameters/{...}".
        if ("".equals(sId)) {
            ua += buildParameters();
        } else {
            ua += (" sessionId/" + sId);
        }
        
        // Account and device fields are appended only with this flag on, and each only when it is
        // non-empty.
        if (AppState.isCloudPlusEnabled) {
        if (!TextUtils.isEmpty(AppState.accountAuthToken)) {
            ua += " authToken/" + AppState.accountAuthToken;
        }
        // When no device type is cached, it is looked up and stored in AppState by the assignment
        // inside the condition, so later builds reuse it. The IMEI below follows the same pattern.
        if (!TextUtils.isEmpty(AppState.deviceType)) {
            ua += " deviceType/" + AppState.deviceType;
        } else if ((null != AppState.currentActivity)
                && (!TextUtils.isEmpty(AppState.deviceType = DeviceInfoManager.getPhoneType2(AppState.currentActivity)))) {
            ua += " deviceType/" + AppState.deviceType;
        }

        if (!TextUtils.isEmpty(AppState.deviceImei)) {
            ua += " deviceId/" + AppState.deviceImei;
        } else if ((null != AppState.currentActivity)
                && (!TextUtils.isEmpty(AppState.deviceImei = DeviceInfoManager.getImei(AppState.currentActivity)))) {
            ua += " deviceId/" + AppState.deviceImei;
        }
        }

        BrowserUtils.noOp();

        s.setUserAgentString(ua);
    }

    /**
     * Uses find(), so the regex may match anywhere in the URL rather than the whole string. A
     * pattern that fails to compile, or any other exception, gives false.
     */
    private static boolean matchesPattern(String url, String pattern) {
        boolean isMatch = false;
        try {
            Pattern p = Pattern.compile(pattern);
            Matcher m = p.matcher(url);
            isMatch = m.find();
        } catch (Exception e) {
            BrowserUtils.noOp();
            BrowserUtils.noOp();
        }
        return isMatch;
    }

    /**
     * 获取禁止WebView缓存的脚本
     */
    public static String getNoCacheScript() {
        // Returns a javascript: URL that defines and then calls getNoCacheBody. That function
        // passes the root element's markup to window.noCacheBody.getBody, with true when innerHTML
        // was available and false when XMLSerializer produced it.
        StringBuffer html = new StringBuffer();
        html.append("javascript:")
        .append("function getNoCacheBody(){")
        .append("var obj = document.documentElement;")
        .append("if(obj.innerHTML){")
        .append("window.noCacheBody.getBody(obj.innerHTML,true);")
        .append("}else{")
        .append("window.noCacheBody.getBody((new XMLSerializer()).serializeToString(obj),false);")
        .append("}").append("}").append("getNoCacheBody()");
        return html.toString();
    }

    /**
     * 判断是否为http链接
     */
    public static boolean isHttpUrl(String url) {
        return url == null ? false : url.startsWith("http://");
    }

    /*
     * 将浏览器标识、屏幕分辨率、机型、联网类型、设备ID等参数加到UA末尾，形如 parameters/{key=value,...}
     */
    public static String buildParameters() {
        // 移动浏览器标识
        String eng = BrowserUtils.getAdrMiniTag();
        // 屏幕分辨率
        int[] screenSize = BrowserUtils.getScreenSizeInDip();
        // The two screen values are joined by an underscore; for example, {360, 640} gives
        // 360_640.
        String scr = screenSize[0] + "_" + screenSize[1];
        SettingManager.getInstance(AppState.currentActivity);
        // 图片质量
        String ql = SettingManager.getSettingValue(11);
        int ps = BrowserUtils.parseIntOrDefault(SettingManager.getSettingValue(41));
        // A value of -1 is replaced by 1 before it is sent.
        ps = ps == -1 ? 1 : ps;
        // 机型（model）
        String mdl = Build.MODEL;
        // 联网类型
        int mdm = BrowserUtils.getNetworkType();
        // 设备ID
        TelephonyManager tm = (TelephonyManager) AppState.currentActivity.getSystemService(Context.TELEPHONY_SERVICE);
        // Falls back to the Wi-Fi MAC address when the telephony device id is null.
        String imei = tm.getDeviceId() == null ? BrowserUtils.getWifiMacAddress() : tm.getDeviceId();
        Map<String, String> params = new HashMap<String, String>();
        params.put("eng", eng);
        params.put("scr", scr);
        // bm and cm are always sent as 1.
        params.put("bm", new StringBuilder().append(1).toString());
        params.put("cm", new StringBuilder().append(1).toString());
        params.put("ql", ql);
        params.put("ps", new StringBuilder().append(ps).toString());
        params.put("mdl", mdl);
        params.put("mdm", new StringBuilder().append(mdm).toString());
        params.put("imei", imei);
        // Result looks like " parameters/{key=value,...}". The leading space lets it be appended
        // straight onto a UA.
        return " parameters/{" + mapToString(params) + "}";
    }

    public static boolean isRtspUrl(String url) {
        return url == null ? false : url.startsWith("rtsp:");
    }

    public static boolean isSmsUrl(String url) {
        return url == null ? false : url.startsWith("sms:");
    }
    
    /**
     * url解密<br>
     * 解密条件是url经过Base64加密，并且以配置的解密后缀结尾
     */
    public static String decryptUrl(String url) {
        // Returns the input unchanged unless it ends with the configured suffix. If decoding
        // raises UnsupportedEncodingException, it returns null.
        String result = url;
        String decryptionSuffix = (String) FileStorage.loadSystemMap().get("decryption_key");
        if (url.endsWith(decryptionSuffix)) {
            String temp = url.replaceFirst("http://", "");
            String realUrl = temp.substring(0, temp.lastIndexOf(decryptionSuffix));
            byte[] byteUrl = null;
            try {
                byteUrl = Base64Util.decode(realUrl);
                result = new String(byteUrl);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                result = null;
            }
        }
        return result;
    }
    
    /**
     * 判断是否为阅读模式地址
     */
    public static boolean isReadingModelUrl(String url) {
        // Proxied URLs are unwrapped first, so the rules are tested against the real address.
        url = restoreOriginalUrl(url);
        BrowserUtils.noOp();
        // 获取正则表达式列表
        SuggestManager.getInstance();
        // Each entry is used as a regex and the first match returns true; a null list gives false.
        ArrayList list = SuggestManager.getConfigList();
        if (list != null) {
            int count = list.size();
            for (int i = 0; i < count; i++) {
                UserAgentProvider.getInstance();
                boolean ret = matchesPattern(url, (String) list.get(i));
                if (ret) {
                    return ret;
                }
            }
        }
        return false;
    }
    
    /**
     * 增加VO标志
     */
    public static String appendVoFlag(String url) {
        // Adds &vo=1 to any URL containing the proxy server URL. restoreOriginalUrl strips this
        // marker again.
        if (url.indexOf(ConfigManager.getInstance().voServerUrl) != -1) {
            url = url + "&vo=1";
        }
        BrowserUtils.noOp();
        return url;
    }
    
    /**
     * 判断是否匹配VO规则
     */
    public static boolean matchesVoRule(String url) {
        // Same first-match scan as isReadingModelUrl, but over the white list and without
        // unwrapping proxied URLs.
        SuggestManager.getInstance();
        ArrayList list = SuggestManager.getWhiteList();
        if (list != null) {
            int count = list.size();
            for (int i = 0; i < count; i++) {
                boolean ret = matchesPattern(url, (String) list.get(i));
                if (ret) {
                    return ret;
                }
            }
        }
        return false;
    }
    
    /**
     * 获取代理URL
     */
    public static String buildAgentUrl(String url) {
        // Wraps a URL for the proxy as server URL + ?url=TT01_ + Base64 of its UTF-8 bytes. For
        // example, target X becomes <server>?url=TT01_<Base64 of X>.
        StringBuffer agentUrl = new StringBuffer(ConfigManager.getInstance().voServerUrl);
        agentUrl.append("?url=TT01_");
        try {
            agentUrl.append(Base64Util.encode(url.getBytes("UTF-8")));
        } catch (UnsupportedEncodingException e) {
            // If UTF-8 is rejected, the bytes are taken in the platform default charset instead.
            agentUrl.append(Base64Util.encode(url.getBytes()));
            BrowserUtils.noOp();
        }
        String message = "getAgentURL=" + agentUrl.toString();
        BrowserUtils.noOp();
        return agentUrl.toString();
    }
    
    /**
     * 获取原始URL
     */
    public static String restoreOriginalUrl(String url) {
        // Reverses buildAgentUrl and appendVoFlag. For example, <server>?url=TT01_XYZ&vo=1 gives
        // tmp XYZ&vo=1, then temp XYZ, then the UTF-8 decode of XYZ. Null, empty and non-proxy
        // URLs are returned unchanged.
        if (!TextUtils.isEmpty(url)
                && url.startsWith(ConfigManager.getInstance().voServerUrl)) {
            // Adding 5 skips the five characters of TT01_.
            String tmp = url.substring(url.indexOf("TT01_") + 5);
            String temp = "";
            // The test is > 0, so a marker at position 0 is kept as part of the encoded text.
            if (tmp.indexOf("&vo=1") > 0) {
                temp = tmp.substring(0, tmp.lastIndexOf("&vo=1"));
            } else {
                temp = tmp;
            }

            try {
                byte[] byteUrl = Base64Util.decode(temp);
                // A null decode result leaves the proxied URL as it was.
                if (byteUrl != null) {
                    url = new String(byteUrl, "UTF-8");
                    BrowserUtils.noOp();
                }

            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return url;
    }
    
    /**
     * 复制文字到剪切板
     */
    public static void copyToClipboard(String text) {
        // Uses the android.text ClipboardManager, which takes plain text through setText.
        ClipboardManager cm = (ClipboardManager) AppState.currentActivity.getApplicationContext().getSystemService(Context.CLIPBOARD_SERVICE);
        cm.setText(text);
    }
    
    /**
     * 通过URL判断是否存在代表性UA
     */
    private static String findUserAgentForUrl(String url) {
        // Scans the cached uaHost configs in order. Each config's urls field holds fragments
        // separated by semicolons, and the first fragment contained in the URL returns that
        // config's UA. For example, host1;host2 matches any URL containing either fragment; a null
        // URL or no match gives null.
        if (url != null) {
            SuggestManager.getInstance();
            ArrayList uas = SuggestManager.getCachedList("uaHost");
            int size = uas.size();
            for (int i = 0; i < size; i++) {
                UserAgentConfig config = (UserAgentConfig) uas.get(i);
                if (config != null) {
                    String[] urls = config.urls.split(";");
                    for (String u : urls) {
                        if (url.contains(u)) {
                            return config.ua;
                        }
                    }
                }
            }
        }
        return null;
    }
    
    /**
     * 构建UA
     */
    public final String buildUserAgent(SelectionWebView wv, WebSettings s) {

        // Builds the UA for a SelectionWebView and stores it in userAgent for getHeaders. The
        // caller applies it, as WebSettingsManager.configure does through setUserAgentString.
        ConfigPrefs.getInstance();
        String sessionId = ConfigPrefs.getString("sid", "");
        userAgent = null;
        SettingManager.getInstance(AppState.currentActivity);
        boolean isDefaultUaSetting = SettingManager.isDefaultUaSetting();
        if (isDefaultUaSetting) {
            // Prefers the last loaded URL, then the tab's stored URL. The TTOnCreateWindow marker
            // is replaced by AppState.lastPageTitle before the host lookup.
            String url = wv.getLastUrl();
            if (url == null) {
                url = wv.tabState.url;
            }
            if (url.equals("TTOnCreateWindow")) {
                url = AppState.lastPageTitle;
            }
            userAgent = UserAgentProvider.findUserAgentForUrl(url);
            BrowserUtils.noOp();
        }
        // Without a per-site match, setting 20 supplies the base UA.
        if (null == userAgent) {
            SettingManager.getInstance(AppState.currentActivity.getApplicationContext());
            userAgent = SettingManager.getSettingValue(20);
        }

        // An empty configured UA falls back to the WebSettings' current string, so the suffixes
        // are appended to that existing UA.
        if ("".equals(userAgent)) {
            userAgent = s.getUserAgentString();
        }
        
        if ("".equals(sessionId)) {
            userAgent += buildParameters();
        } else {
            userAgent += (" sessionId/" + sessionId);
        }
        // Adds the same account and device fields as applyUserAgent, with the same AppState
        // caching of device type and IMEI.
        if (AppState.isCloudPlusEnabled) {
            DataManager.getInstance();
            if (!TextUtils.isEmpty(AppState.accountAuthToken)) {
                userAgent += " authToken/" + AppState.accountAuthToken;
            }
            if (!TextUtils.isEmpty(AppState.deviceType)) {
                userAgent += " deviceType/" + AppState.deviceType;
            } else if ((null != AppState.currentActivity)
                    && (!TextUtils.isEmpty(AppState.deviceType = DeviceInfoManager.getPhoneType2(AppState.currentActivity)))) {
                userAgent += " deviceType/" + AppState.deviceType;
            }

            if (!TextUtils.isEmpty(AppState.deviceImei)) {
                userAgent += " deviceId/" + AppState.deviceImei;
            } else if ((null != AppState.currentActivity)
                    && (!TextUtils.isEmpty(AppState.deviceImei = DeviceInfoManager.getImei(AppState.currentActivity)))) {
                userAgent += " deviceId/" + AppState.deviceImei;
            }
        }
        // Whether a specific payment package is installed decides which capability tag is
        // appended; the final tag after it is appended in every case.
        boolean isSdcard = BrowserUtils.isPackageInstalled(
                AppState.currentActivity.getApplicationContext(), "com.alipay.android.app");
        if (isSdcard) {
            userAgent += " tiantian(securitypay,securityinstalled)";
        } else {
            userAgent += " tiantian(securitypay)";
        }
        userAgent += " tiantian(tenpay)";
        return userAgent;
    }

    /**
     * 构建HTTP头部属性
     */
    public final Map<String, String> getHeaders() {
        // Single custom header t-ua carrying the last built UA. Its value is null if
        // buildUserAgent has not run yet.
        Map<String, String> rs = new HashMap<String, String>();
        rs.put("t-ua", userAgent);
        return rs;
    }
}
