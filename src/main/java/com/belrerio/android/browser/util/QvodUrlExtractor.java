/*
 * Finds a playable QVOD address in a page's HTML and passes it to BrowserActionManager.playVideo.
 * handlePage first reads the page charset. It then tries four strategies in a fixed order and
 * stops at the first one that yields an address: an object-tag url param, a script file fetched
 * over HTTP from the current page's host, an inline address list, and a url-style assignment. The
 * last three run one decode chain: unicode unescape, UrlUtil.urlDecode, then URLDecoder with the
 * charset. The fetch and list strategies also use pickQvodUrl, which chooses an episode from the
 * WebView's last URL.
 */
package com.belrerio.android.browser.util;

import android.app.Activity;
import android.webkit.WebView;

import com.belrerio.android.browser.manager.BrowserActionManager;
import com.belrerio.android.browser.module.SelectionWebView;
import com.belrerio.android.browser.ui.browser.BrowserActivity;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Extract the real QVOD video URL from the given page HTML based on situation.
 */
public final class QvodUrlExtractor {

    /**
     * Relative script paths, tried in array order; for each one present in the page,
     * fetchUrlFromSource downloads the file and searches it for addresses.
     */
    public static final String[] sourceMarkers = new String[] { "src=\"/playdata/", "src=\"/playlist/",
            "src=\"/File/" };

    /**
     * Start markers for inline address lists; getUrlFromList picks an end delimiter by comparing
     * its marker with these literals by reference, so it must be passed an element of this array.
     */
    public static final String[] listMarkers = new String[] { "url_list=\"", "VideoInfoList=", "['qvod'", "'qvod'",
            "pp_url=\"" };

    /**
     * Assignment markers for getUrlFromPage, whose value runs up to the next semicolon.
     */
    public static final String[] urlMarkers = new String[] { "url=", "url =", "urldata=", "QvodUrls =" };

    /**
     * Charset for URLDecoder; it starts as UTF-8, changes only when a page names one of four
     * accepted spellings, and keeps that value for later pages.
     */
    private String charset;

    /**
     * Result of the current handlePage run; it is reset to null after playback so the next page
     * starts empty.
     */
    private String qvodUrl;

    private Activity activity;
    /**
     * Cast in the constructor, so a WebView that is not a SelectionWebView throws there; its last
     * URL supplies the host for fetches and the episode index.
     */
    private SelectionWebView webView;

    public QvodUrlExtractor(Activity activity, WebView webView) {
        this.activity = activity;
        this.webView = (SelectionWebView) webView;
        charset = "UTF-8";
        qvodUrl = null;
    }

    /**
     * A null page does nothing; otherwise the caller may block on network I/O inside the source
     * strategy.
     */
    public void handlePage(String page) {
        if (page != null) {

            // 读取页面charset
            String charSetMarker = "charset=";
            // A marker at index 0 is ignored. The value runs to the next double quote, so
            // content="text/html; charset=gb2312" gives gb2312, while an unlisted value such as
            // GBK leaves the current charset unchanged.
            int charsetIndex = page.indexOf(charSetMarker);
            if (charsetIndex > 0) {
                String tmpString = page.substring(charsetIndex + charSetMarker.length());
                int endIndex = tmpString.indexOf("\"");
                if (endIndex >= 0) {
                    tmpString = tmpString.substring(0, endIndex);
                    BrowserUtils.noOp();
                    if (tmpString.equals("utf-8") || tmpString.equals("UTF-8")
                            || tmpString.equals("gb2312")
                            || tmpString.equals("GB2312")) {
                        charset = tmpString;
                    }
                }
            }

            // The object-tag strategy runs first, and the later strategies run only if its result
            // is null.
            String objectParamQvodPart = "clsid:F3D0D36F-23F8-4682-A195-74C92B03D4AF";
            if (page.contains(objectParamQvodPart)) {
                qvodUrl = getUrlFromObjectParam(page);
            }

            if (qvodUrl == null) {
                String javaScriptQvod = null;
                // A marker that is present but yields no address falls through to the next marker.
                for (int i = 0; i < sourceMarkers.length; i++) {
                    String matchString = sourceMarkers[i];
                    if (page.contains(matchString)) {
                        // Blocking HTTP on the caller's thread, bounded by a 10 s connect and a 60
                        // s read timeout.
                        javaScriptQvod = fetchUrlFromSource(page, matchString);
                        if (javaScriptQvod != null) {
                            break;
                        }
                    }
                }
                qvodUrl = javaScriptQvod;
            }

            // Inline lists are tried only when no script path produced an address.
            if (qvodUrl == null) {
                String urlFromList = null;
                for (int i = 0; i < listMarkers.length; i++) {
                    String matchString = listMarkers[i];
                    if (page.contains(matchString)) {
                        urlFromList = getUrlFromList(page, matchString);
                        if (urlFromList != null) {
                            break;
                        }
                    }
                }
                qvodUrl = urlFromList;
            }

            // Assignment markers are the last resort.
            if (qvodUrl == null) {
                String urlFromPage = null;
                for (int i = 0; i < urlMarkers.length; i++) {
                    String matchString = urlMarkers[i];
                    if (page.contains(matchString)) {
                        urlFromPage = getUrlFromPage(page, matchString);
                        if (urlFromPage != null) {
                            break;
                        }
                    }
                }
                qvodUrl = urlFromPage;
            }
            
            // Playback is requested only from a BrowserActivity, with UrlUtil.url as the referrer;
            // the address is cleared in either case.
            if (qvodUrl != null) {
                if (activity instanceof BrowserActivity) {
                    String referUrl = UrlUtil.url;
                    BrowserActionManager.getInstance().playVideo(qvodUrl, referUrl, webView);
                }
                qvodUrl = null;
            }
        }
    }

    private String fetchUrlFromSource(String page, String matchString) {
        String qvodUrl;
        BrowserUtils.noOp();
        // skip only the leading src=" so the path keeps its directory
        page = page.substring(page.indexOf(matchString) + 5);
        // The path ends at the next double quote.
        String realUrl = page.substring(0, page.indexOf("\""));
        String tmpUrl = null;
        // If the redirect decode throws, tmpUrl is null and the method returns null without making
        // any request.
        try {
            tmpUrl = BrowserActionManager.getInstance().decodeRedirectUrl(webView.getLastUrl());
        } catch (Exception e) {
            tmpUrl = null;
        }
        if (tmpUrl != null) {
            // Removing the scheme and then cutting at the first slash leaves only the host and any
            // port.
            int schemeEnd = tmpUrl.indexOf("://");
            if (schemeEnd >= 0) {
                tmpUrl = tmpUrl.substring(schemeEnd + 3);
            }
            int pathStart = tmpUrl.indexOf("/");
            if (pathStart >= 0) {
                tmpUrl = tmpUrl.substring(0, pathStart);
            }
            BrowserUtils.noOp();
            URL url;
            String temp = "http://" + tmpUrl + realUrl;
            StringBuilder contentStringBuilder = new StringBuilder();
            BufferedInputStream bis = null;
            try {
                url = new URL(temp);
                HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setConnectTimeout(10000);
                urlConnection.setReadTimeout(60000);
                urlConnection.connect();
                bis = new BufferedInputStream(urlConnection.getInputStream());
                // The body is always read as UTF-8, and its lines are joined with no separator, so
                // an address split across lines is joined back together.
                BufferedReader sr = new BufferedReader(new InputStreamReader(bis, "UTF-8"));
                String readyLog = "sr.ready(): " + sr.ready();
                BrowserUtils.noOp();
                while (true) {
                    String line;
                    line = sr.readLine();
                    if (line == null) {
                        break;
                    } else {
                        contentStringBuilder.append(line);
                    }
                }
                bis.close();
                urlConnection.disconnect();

                String qvodTemp = contentStringBuilder.toString();
                if (qvodTemp.contains("\\u")) {
                    qvodTemp = UrlUtil.unicodeUnescape(qvodTemp);
                }
                BrowserUtils.noOp();
                qvodTemp = UrlUtil.urlDecode(qvodTemp);
                BrowserUtils.noOp();
                qvodTemp = URLDecoder.decode(qvodTemp, charset);
                BrowserUtils.noOp();
                if (qvodTemp != null && qvodTemp.contains("qvod://") && qvodTemp.contains("|")) {
                    qvodUrl = pickQvodUrl(qvodTemp);
                } else {
                    qvodUrl = null;
                }
            } catch (final Exception e) {
                qvodUrl = null;
                e.printStackTrace();
                if (bis != null) {
                    try {
                        bis.close();
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                }
            }
        } else {
            qvodUrl = null;
        }
        return qvodUrl;
    }

    /**
     * Searches only the text from the object's class-id marker onward. The param name is matched
     * case-insensitively in a lowercased copy, but the value is cut from the original text so its
     * case is kept.
     */
    private String getUrlFromObjectParam(String page) {
        String qvodUrl = null;
        String objectMarker = "clsid:F3D0D36F-23F8-4682-A195-74C92B03D4AF";
        BrowserUtils.noOp();
        page = page.substring(page.indexOf(objectMarker));
        String lowerPage = page.toLowerCase();
        String paramValue;
        String qvodMarker1 = "param name=\"url\" value=";
        String qvodMarker2 = "param name='url' value=";
        if (lowerPage.contains(qvodMarker1)) {
            paramValue = page.substring(lowerPage.indexOf(qvodMarker1) + qvodMarker1.length() + 1);
            paramValue = paramValue.substring(0, paramValue.indexOf("\""));
        } else if (lowerPage.contains(qvodMarker2)) {
            paramValue = page.substring(lowerPage.indexOf(qvodMarker2) + qvodMarker2.length() + 1);
            paramValue = paramValue.substring(0, paramValue.indexOf("'"));
        } else {
            BrowserUtils.noOp();
            return qvodUrl;
        }
        // If the charset is unsupported, the value stays undecoded.
        try {
            BrowserUtils.noOp();
            paramValue = URLDecoder.decode(paramValue, charset);
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
        BrowserUtils.noOp();
        if (paramValue.contains("http://")) {
            qvodUrl = UrlUtil.resolveHttpUrl(paramValue);
        } else if (paramValue.contains("qvod://")) {
            qvodUrl = UrlUtil.resolveQvodUrl(paramValue);
        }
        return qvodUrl;
    }

    /**
     * The list starts at the first "qvod" after the marker; when the marker's end delimiter is
     * missing, the whole rest of the page stays in the list.
     */
    private String getUrlFromList(String source, String marker) {
        String qvodUrl = null;
        BrowserUtils.noOp();
        source = source.substring(source.indexOf(marker) + marker.length());
        BrowserUtils.noOp();
        if (source.contains("qvod")) {
            source = source.substring(source.indexOf("qvod"));
            String urlList = source;
            // == compares references; it matches because listMarkers holds these same literals,
            // which Java interns.
            if (marker == "url_list=\"" && urlList.contains("\"")) {
                urlList = urlList.substring(0, urlList.indexOf("\""));
            } else if (marker == "['qvod'" && urlList.contains("]]")) {
                urlList = urlList.substring(0, urlList.indexOf("]]"));
            } else if (marker == "'qvod'" && urlList.contains("'")) {
                urlList = urlList.substring(0, urlList.indexOf("'"));
            } else if (marker == "VideoInfoList=" && urlList.contains("</script>")) {
                urlList = urlList.substring(0, urlList.indexOf("</script>"));
            } else if (marker == "pp_url=\"" && urlList.contains("\"")) {
                urlList = urlList.substring(0, urlList.indexOf("\""));
            }

            if (urlList.contains("\\u")) {
                urlList = UrlUtil.unicodeUnescape(urlList);
            }
            BrowserUtils.noOp();
            urlList = UrlUtil.urlDecode(urlList);

            try {
                urlList = URLDecoder.decode(urlList, charset);
            } catch (Exception e) {
                e.printStackTrace();
            }
            BrowserUtils.noOp();
            if (urlList.contains("qvod://") && urlList.contains("|")) {
                qvodUrl = pickQvodUrl(urlList);
            }

        }
        return qvodUrl;
    }

    private String pickQvodUrl(String qvodlist) {
        BrowserUtils.noOp();
        List<String> qvodList = new ArrayList<String>();
        qvodlist = qvodlist.substring(qvodlist.indexOf("qvod://"));
        qvodlist = qvodlist.substring(7);
        BrowserUtils.noOp();
        String[] qvodListArray = qvodlist.split("qvod://");
        BrowserUtils.noOp();

        String qvodUrlItem;
        for (int i = 0; i < qvodListArray.length; i++) {
            qvodUrlItem = qvodListArray[i];
            BrowserUtils.noOp();
            if (!qvodUrlItem.contains("|")) {
                return null;
            } else {
                qvodUrlItem = qvodUrlItem.substring(0, qvodUrlItem.lastIndexOf("|"));
                BrowserUtils.noOp();
                qvodUrlItem = UrlUtil.resolveQvodUrl(qvodUrlItem);
                if (qvodUrlItem == null) {
                    return null;
                } else {
                    qvodList.add(qvodUrlItem);
                }
            }
        }

        // The episode index comes from the last URL: the text after its last hyphen, up to the
        // first dot, must be all digits. For example, play-1.html gives 1, the second entry.
        // Play-x.html, or a URL with no hyphen, gives 99999, which is out of range and falls back
        // to 0, as does any index not below the list size. A null URL keeps 0.
        int playIndex = 0;
        String url = BrowserActionManager.getInstance().decodeRedirectUrl(webView.getLastUrl());
        if (url != null) {
            BrowserUtils.noOp();
            if (url.contains("-")) {
                url = url.substring(url.lastIndexOf("-") + 1);

                if (url.contains(".")) {
                    url = url.substring(0, url.indexOf("."));
                }

                Pattern playPatter = Pattern.compile("[0-9]+");
                Matcher matcher = playPatter.matcher(url);
                if (matcher.matches()) {
                    playIndex = new Integer(url);
                } else {
                    playIndex = 99999;
                }
                BrowserUtils.noOp();
            } else {
                playIndex = 99999;
            }
            if (playIndex >= qvodList.size()) {
                playIndex = 0;
            }
        }
        qvodUrlItem = qvodList.get(playIndex);
        BrowserUtils.noOp();
        return qvodUrlItem;
    }

    /**
     * Returns null at once when the decoded last URL contains one specific host, or when decoding
     * or that check throws, which includes a null URL.
     */
    private String getUrlFromPage(String source, String matchString) {
        BrowserUtils.noOp();
        source = source.substring(source.indexOf(matchString) + matchString.length());
        String qvodUrl = null;
        String url;
        try {
            url = BrowserActionManager.getInstance().decodeRedirectUrl(webView.getLastUrl());
            if (url.contains("www.hacow.me")) {
                return qvodUrl;
            }
        } catch (Exception e2) {
            return qvodUrl;
        }
        // If no semicolon follows the marker, nothing is extracted.
        if (!source.contains(";")) {
            BrowserUtils.noOp();
        } else {
            String qvodTemp = source.substring(0, source.indexOf(";"));
            // A value holding this marker is cut from it to the next quote and base64-decoded
            // before the common decode chain.
            if (qvodTemp.contains("cXZvZDovLz")) {
                qvodTemp = qvodTemp.substring(qvodTemp.indexOf("cXZvZDovLz"));
                if (qvodTemp.contains("'")) {
                    qvodTemp = qvodTemp.substring(0, qvodTemp.indexOf("'"));
                } else if (qvodTemp.contains("\"")) {
                    qvodTemp = qvodTemp.substring(0, qvodTemp.indexOf("\""));
                }
                BrowserUtils.noOp();
                qvodTemp = UrlUtil.decodeBase64(qvodTemp);
            }

            if (qvodTemp.contains("\\u")) {
                qvodTemp = UrlUtil.unicodeUnescape(qvodTemp);
            }
            BrowserUtils.noOp();
            qvodTemp = UrlUtil.urlDecode(qvodTemp);

            try {
                qvodTemp = URLDecoder.decode(qvodTemp, charset);
            } catch (Exception e) {
                e.printStackTrace();
            }
            BrowserUtils.noOp();
            if (qvodTemp.contains("http://")) {
                qvodUrl = UrlUtil.resolveHttpUrl(qvodTemp);
            } else if (qvodTemp.contains("qvod://")) {
                qvodUrl = UrlUtil.resolveQvodUrl(qvodTemp);
            }
        }
        return qvodUrl;
    }

}
