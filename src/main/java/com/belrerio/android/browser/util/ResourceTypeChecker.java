package com.belrerio.android.browser.util;

import com.belrerio.android.browser.module.FavoriteItem;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Get the resource tpye
 */
public final class ResourceTypeChecker {

    // the encode of current html page
    private String encoding = "UTF-8";

    /**
     * Set only when a feed is detected. A later check that finds no feed does not clear it, so it
     * keeps the last feed found.
     */
    private FavoriteItem feedInfo;

    /**
     * Read content from the input stream.
     * 
     * @param inputstream
     *            the stream to read; it is closed afterwards
     * @return the content as a string, or null on error
     */
    private String chgInputStreamIntoStr(InputStream inputstream) {
        // Reads in 1024-byte chunks and detects the encoding from the raw bytes. The detected
        // encoding is stored in the field. The stream is closed on every path, and null is
        // returned on a read or charset error.
        String strContent = null;
        ByteArrayOutputStream baos = null;
        try {
            baos = new ByteArrayOutputStream();
            byte[] data = new byte[1024];
            int len = 0;
            while ((len = inputstream.read(data)) != -1) {
                baos.write(data, 0, len);
            }

            // about encoding format
            this.encoding = BrowserUtils.decodeBytes(baos.toByteArray());
            BrowserUtils.noOp();
            strContent = new String(baos.toByteArray(), this.encoding);

        } catch (UnsupportedEncodingException e) {
            strContent = null;
            String errorLog = "chgInputStreamIntoStr ERROR: " + e.getMessage();
            BrowserUtils.noOp();

        } catch (IOException ioe) {
            strContent = null;
            BrowserUtils.noOp();

        } finally {
            try {
                if (inputstream != null) {
                    inputstream.close();
                }
                if (baos != null) {
                    baos.close();
                }

            } catch (IOException ioe) {
                BrowserUtils.noOp();
            }
        }
        return strContent;
    }

    /**
     * Returns 1 for a feed, 4 for a WAP page, and 0 otherwise. WAP is checked and the XML is
     * trimmed only when ifCheckTitle is 0. Trimming keeps the span from "<?xml" to the end of the
     * first closing root tag. The +6, +10 and +7 are the lengths of </rss>, </rdf:RDF> and
     * </feed>.
     */
    private int detectFeedType(String strContent, String url, int ifCheckTitle) {
        int type = 0;
        boolean isFeed = strContent.contains("<rss") || strContent.contains("</rss>")
                || strContent.contains("<rdf:RDF") || strContent.contains("</rdf:RDF>")
                || strContent.contains("<feed") || strContent.contains("</feed>");

        if (isFeed) {
            if (ifCheckTitle == 0) {
                int indexOfXmlTag = strContent.indexOf("<?xml");
                int lastIndex = -1;
                if (strContent.indexOf("</rss>") != -1) {
                    lastIndex = strContent.indexOf("</rss>") + 6;
                } else if (strContent.indexOf("</rdf:RDF>") != -1) {
                    lastIndex = strContent.indexOf("</rdf:RDF>") + 10;
                } else if (strContent.indexOf("</feed>") != -1) {
                    lastIndex = strContent.indexOf("</feed>") + 7;
                }

                if ((indexOfXmlTag != -1) && (indexOfXmlTag < lastIndex)) {
                    strContent = strContent.substring(indexOfXmlTag, lastIndex);
                }
            }

            String title = extractFeedTitle(strContent);
            BrowserUtils.noOp();
            this.feedInfo = new FavoriteItem();
            this.feedInfo.typeId = "rss_subscribeonpage";
            this.feedInfo.url = url;
            this.feedInfo.title = title;
            this.feedInfo.time = BrowserUtils.getCurrentTime();

            // feed
            type = 1;
        } else if (ifCheckTitle == 0) {
            boolean isWap = strContent.contains("<wml") || strContent.contains("-//WAPFORUM//DTD WML 1")
                    || strContent.contains("-//OPENWAVE.COM//DTD WML 1");
            if (isWap) {
                // wap page
                type = 4;
            }
        }
        return type;
    }

    /**
     * Returns the first title at depth 3, as in <rss><channel><title>. Titles at other depths are
     * passed over. Returns "" when none is found or the parser cannot be created. A parse error is
     * logged and ends the scan.
     */
    private static String extractFeedTitle(String feedContent) {
        XmlPullParserFactory fact;
        try {
            fact = XmlPullParserFactory.newInstance();
            fact.setNamespaceAware(true);
            XmlPullParser xpp;

            xpp = fact.newPullParser();
            StringReader srXmlString = new StringReader(feedContent);
            xpp.setInput(srXmlString);
            do {
                try {
                    int eventType = xpp.next();
                    if (eventType == XmlPullParser.END_DOCUMENT) {
                        break;
                    }
                    String elementName = null;
                    switch (eventType) {
                    case XmlPullParser.START_TAG:
                        elementName = xpp.getName();
                        if (("title".equals(elementName)) && 3 == xpp.getDepth()) {
                            String depthLog = "Element depth: " + xpp.getDepth();
                            BrowserUtils.noOp();
                            return xpp.nextText().trim();

                        }
                        break;
                    default:
                        break;
                    }
                } catch (XmlPullParserException e) {
                    BrowserUtils.noOp();
                    break;
                }
            } while (true);
        } catch (XmlPullParserException e1) {
            BrowserUtils.noOp();

        } catch (IOException e) {
            BrowserUtils.noOp();

        }
        return "";

    }

    /**
     * Check the resource's type from the content read from the stream.
     * 
     * @param inputstream
     *            the stream to read the content from
     * @param url
     *            the url of the content
     * @return the resource's type value
     */
    public int checkStreamType(InputStream inputstream, String url) {
        // Passes ifCheckTitle 1, so there is no trimming and no WAP check, and the result is only
        // 0 or 1. Null or blank content gives 0.
        int type = 0;

        if (inputstream != null) {
            BrowserUtils.noOp();
            // Read the content into the string
            String strContent = chgInputStreamIntoStr(inputstream);

            if (strContent != null && !"".equals(strContent.trim())) {
                type = detectFeedType(strContent, url, 1);
                BrowserUtils.noOp();
                BrowserUtils.noOp();
            } else {
                BrowserUtils.noOp();
            }

        }
        return type;
    }

    /**
     * Check the resource's type from the given content.
     * 
     * If the content may be html, verify whether it is a plain html page or an xml document; xml content is then
     * checked for a feed or a wap page.
     * 
     * @param content
     *            - the content to check
     * @param url
     *            - the url value of the http response content
     * @param containsHmtl
     *            - whether the content may be html; otherwise it is treated as xml
     * @return the resource's type value
     */
    public int checkContentType(String content, String url, boolean containsHmtl) {
        // &lt; and &gt; are unescaped first, then matching is done in uppercase. Content that
        // starts with <BODY is not treated as HTML. 32 means HTML. The XML marker 256 is never
        // returned: it is replaced by the feed result of 0, 1 or 4.
        int type;
        if (content != null && !"".equals(content.trim())) {
            if (containsHmtl) {
                content = content.replaceAll("&lt;", "<");
                content = content.replaceAll("&gt;", ">");
                String temp = content.trim();
                temp = temp.toUpperCase();
                if (!(temp.startsWith("<BODY")) && (temp.contains("<!DOCTYPE HTML") || temp.contains("<HTML")
                        || temp.contains("<HEAD") || temp.contains("<BODY"))) {
                    // html
                    type = 32;
                } else if (temp.contains("<?XML")) {
                    // xml
                    type = 256;
                } else {
                    type = 0;
                }

            } else {
                type = 256;
            }
            if (256 == type) {
                type = detectFeedType(content, url, 0);
            }

            BrowserUtils.noOp();
        } else {
            type = 0;
            BrowserUtils.noOp();
        }
        return type;
    }

    /**
     * Get the feed info.
     * 
     * @return the feedInfo
     */
    public FavoriteItem getFeedInfo() {
        return this.feedInfo;
    }
}
