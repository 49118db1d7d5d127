/*
 * Builds the home navigation tree from XML with a streaming pull parser. loadNavigation tries the
 * saved grid file in the app's data folder when the isNavigationSaved preference is set, and falls
 * back to the bundled nav.xml asset whenever that gives null. parseNavXml walks the tags in order
 * and tracks nesting with flags. The parseClass and parseWebsite helpers append UrlSection items
 * to the instance's current lists, and end tags attach a finished list to its parent. A new parser
 * instance is made for each file because those lists are instance state.
 */
package com.belrerio.android.browser.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.util.Xml;

import com.belrerio.android.browser.manager.ConfigPrefs;
import com.belrerio.android.browser.module.UrlSection;
import com.belrerio.android.browser.service.storage.FileStorage;
import com.belrerio.android.browser.service.suggest.SuggestManager;
import com.belrerio.android.browser.ui.home.homenav.NavMarker;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public final class XmlNavParser {
    /**
     * These lists are shared between parseNavXml and the helpers. topClasses holds every c1 item,
     * class2List the c2 items of the open c1, class3List the c3 items of the open c2, and
     * websiteList the ws items of the open c2 or c3. End tags set them back to null, so the next
     * parent starts a new list.
     */
    private ArrayList topClasses = null;
    private ArrayList class2List = null;
    private ArrayList class3List = null;
    private ArrayList websiteList = null;
    
    private NavMarker navHost = null;
    private XmlNavParser(NavMarker host) {
        navHost = host;
    }
    
    /**
     * Returns null only if the asset also fails. A nesting error counts as a failure because
     * parseNavXml then returns null.
     */
    public static ArrayList loadNavigation(Context context, NavMarker host) {
        ConfigPrefs cPrefs = ConfigPrefs.getInstance();
        boolean isSaved = cPrefs.getBoolean("isNavigationSaved", false);
        ArrayList navList = null;
        boolean existFile = false;
        File file;
        // The app's own data folder (/data/data/<package> on a device).
        String saved = context.getApplicationInfo().dataDir + "/homeData/gridnav.xml";
        // The saved file is tried only when the preference is set and the file exists.
        if (isSaved) {
            file = new File(saved);
            existFile = file.exists();
            if (existFile) {
                navList = parseFile(context, saved, host);
            }
        }
        
        // If the saved file is missing or could not be parsed,
        // fall back to the origin file in assets
        if (navList == null) {
            // The saved path goes to FileStorage.deleteRecursively before the asset is parsed.
            // This happens both when the saved file failed and when it was never tried.
            FileStorage.deleteRecursively(saved);
            Log.d("XmlParser", "Use origin file in assest to parse.");
            
            navList = parseFile(context, "nav.xml", host);
        }
        return navList;
    }
    
    /**
     * Returns the parsed list, or null when opening or parsing throws. Each exception is printed
     * and swallowed, and the stream is closed in all cases.
     */
    private static ArrayList parseFile(Context context, String fileName, NavMarker host) {
        InputStream in = null;
        XmlPullParser parser = null;
        ArrayList navList = null;
        
        try {
            // A saved file has an absolute path; "nav.xml" is an asset.
            if (fileName.startsWith("/")) {
                in = new FileInputStream(fileName);
            } else {
                in = context.getAssets().open(fileName);
            }
            final XmlNavParser navParser = new XmlNavParser(host);
            parser = Xml.newPullParser();
            parser.setInput(in, "UTF-8");
            navList = navParser.parseNavXml(parser);
        } catch (FileNotFoundException filexp) {
            filexp.printStackTrace();
        } catch (XmlPullParserException parsexp) {
            parsexp.printStackTrace();
        } catch (IOException ioexp) {
            ioexp.printStackTrace();
        } catch (Exception exp){
            exp.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException exp) {
                    exp.printStackTrace();
                }
            }
        }
        
        return navList;
    }
    
    /**
     * Returns topClasses once END_DOCUMENT is reached, or null as soon as a tag breaks the nesting
     * rules, which sends loadNavigation to the asset. Tags other than nav, c1, c2, c3 and ws are
     * ignored, as is text.
     */
    private ArrayList parseNavXml(XmlPullParser xmlpp)
            throws IOException, XmlPullParserException {
        ArrayList navlist = null;
        int eventType = xmlpp.getEventType();
        String eleName = "";
        boolean isInC1 = false;
        boolean isInC2 = false;
        boolean isInC3 = false;
        UrlSection c2node = null;
        UrlSection c3node = null;

        while (eventType != XmlPullParser.END_DOCUMENT) {
            switch (eventType) {
            // A fresh input starts at START_DOCUMENT, so topClasses exists before the first c1 is
            // handled.
            case XmlPullParser.START_DOCUMENT:
                topClasses = new ArrayList();
                break;
            case XmlPullParser.START_TAG:
                eleName = xmlpp.getName();
                if (eleName.equals("nav")) {
                    // root element, nothing to do
                } else if (eleName.equals("c1")) {
                    // Nesting is known only through these flags. Each check rejects a tag at the
                    // wrong depth by returning null.
                    if (isInC1) {
                        Log.e("XmlParser", "Invalid file format, class1 mustn't has class1");
                        return navlist;
                    }
                    isInC1 = true;
                    parseClass1(xmlpp, new UrlSection());
                } else if (eleName.equals("c2")) {
                    if (!isInC1) {
                        Log.e("XmlParser", "Invalid file format, class2 must be in class1");
                        return navlist;
                    }
                    if (isInC2) {
                        Log.e("XmlParser", "Invalid file format, class2 mustn't has class2");
                        return navlist;
                    }
                    isInC2 = true;
                    c2node = new UrlSection();
                    parseClass2(xmlpp, c2node);
                } else if (eleName.equals("c3")) {
                    if (!isInC1) {
                        Log.e("XmlParser", "Invalid file format, class3 must be in class1");
                        return navlist;
                    }
                    if (!isInC2) {
                        Log.e("XmlParser", "Invalid file format, class3 must be in class2");
                        return navlist;
                    }
                    if (isInC3) {
                        Log.e("XmlParser", "Invalid file format, class3 mustn't has class3");
                        return navlist;
                    }
                    isInC3 = true;
                    c3node = new UrlSection();
                    parseClass3(xmlpp, c3node);
                } else if (eleName.equals("ws")) {
                    // A ws must be inside a c2, either directly or within a c3. A ws directly
                    // under c1 is rejected.
                    if (!isInC1) {
                        Log.e("XmlParser", "Invalid file format, website must be in class1");
                        return navlist;
                    }
                    if (!isInC2) {
                        Log.e("XmlParser", "Invalid file format, website must be in class2");
                        return navlist;
                    }
                    parseWebsite(xmlpp, new UrlSection());
                }
                break;
            case XmlPullParser.END_TAG:
                eleName = xmlpp.getName();
                if (eleName.equals("nav")) {
                    // root element, nothing to do
                } else if (eleName.equals("c1")) {
                    isInC1 = false;
                    // Clearing class2List makes parseClass1 create a fresh list for the next c1.
                    class2List = null;
                    c2node = null;
                } else if (eleName.equals("c2")) {
                    isInC2 = false;
                    // A c2 takes its c3 items as children if it had any, otherwise its websites.
                    // Example: <c2><ws/><ws/></c2> leaves class3List empty, so c2node gets the
                    // two-item websiteList.
                    if (class3List.size() > 0) {
                        c2node.setArrayList(class3List);
                    } else {
                        c2node.setArrayList(websiteList);
                    }
                    class3List = null;
                    websiteList = null;
                    c3node = null;
                } else if (eleName.equals("c3")) {
                    isInC3 = false;
                    // websiteList holds only this c3's ws items: it is nulled here, and
                    // parseClass3 makes a new one for the next c3.
                    c3node.setArrayList(websiteList);
                    websiteList = null;
                }
                break;
            }
            eventType = xmlpp.next();
        }
        
        navlist = topClasses;
        return navlist;
    }
    
    /**
     * Reads c, t and clr and appends the item to topClasses. It then gives the item a child list
     * that this c1's c2 items are added to in place.
     */
    private void parseClass1(XmlPullParser xmlpp, UrlSection url) {
        String key = "";
        int attrCount = xmlpp.getAttributeCount();
        
        for (int i = 0; i < attrCount; ++i) {
            key = xmlpp.getAttributeName(i);
            if (key.equals("c")) {
                url.setCode(xmlpp.getAttributeValue(i));
            } else if (key.equals("t")) {
                url.setTitle(xmlpp.getAttributeValue(i));
            } else if (key.equals("clr")) {
                url.setColor(xmlpp.getAttributeValue(i));
            }
        }
        
        topClasses.add(url);
        
        // class2List is null after any earlier c1 has closed, so each c1 gets its own list, which
        // is filled after being attached.
        if (class2List == null) {
            class2List = new ArrayList();
            url.setArrayList(class2List);
        }
    }
    
    /**
     * Reads c, num, t and v, but no URL or colour, and appends the item to the open c1's list. It
     * then makes sure both possible child lists exist so the c2 end tag can choose between them.
     */
    private void parseClass2(XmlPullParser xmlpp, UrlSection url) {
        String key = "";
        int attrCount = xmlpp.getAttributeCount();
        for (int i = 0; i < attrCount; ++i) {
            key = xmlpp.getAttributeName(i);
            if (key.equals("c")) {
                url.setCode(xmlpp.getAttributeValue(i));
            } else if (key.equals("num")) {
                url.setNum(xmlpp.getAttributeValue(i));
            } else if (key.equals("t")) {
                url.setTitle(xmlpp.getAttributeValue(i));
            } else if (key.equals("v")) {
                url.setVisible(xmlpp.getAttributeValue(i));
            }
        }
        
        class2List.add(url);
        if (class3List == null) {
            class3List = new ArrayList();
        }
        
        if (websiteList == null) {
            websiteList = new ArrayList();
        }
    }
    
    /**
     * Reads c, t, u and clr. The title and URL pair goes to SuggestManager only when both are
     * non-empty.
     */
    private void parseClass3(XmlPullParser xmlpp, UrlSection url) {
        String key = "";
        String title = null;
        String urlString = null;
        int attrCount = xmlpp.getAttributeCount();
        for (int i = 0; i < attrCount; ++i) {
            key = xmlpp.getAttributeName(i);
            if (key.equals("c")) {
                url.setCode(xmlpp.getAttributeValue(i));
            } else if (key.equals("t")) {
                title = xmlpp.getAttributeValue(i);
                url.setTitle(title);
            } else if (key.equals("u")) {
                urlString = xmlpp.getAttributeValue(i);
                url.setUrl(xmlpp.getAttributeValue(i));
            } else if (key.equals("clr")) {
                url.setColor(xmlpp.getAttributeValue(i));
            }
        }
        
        if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(urlString)) {
            SuggestManager.getInstance().addInputAssociate(title,
                    urlString);
        }
        class3List.add(url);
        // Starts a fresh website list for this c3's ws items once the previous c3 has taken the
        // old one.
        if (websiteList == null) {
            websiteList = new ArrayList();
        }
    }
    
    /**
     * Reads t, u and clr and appends the item to the current website list. The title and URL are
     * registered with SuggestManager without an emptiness check.
     */
    private void parseWebsite(XmlPullParser xmlpp, UrlSection url) {
        String key = "";
        int attrCount = xmlpp.getAttributeCount();
        for (int i = 0; i < attrCount; i++) {
            key = xmlpp.getAttributeName(i);
            if (key.equals("t")) {
                url.setTitle(xmlpp.getAttributeValue(i));
                
            } else if (key.equals("u")) {
                url.setUrl(xmlpp.getAttributeValue(i));
            } else if (key.equals("clr")) {
                url.setColor(xmlpp.getAttributeValue(i));
            }
        }
        SuggestManager.getInstance().addInputAssociate(url.getTitle(), url.getUrl());
        websiteList.add(url);
    }

}
