/*
 * Builds the home navigation tree from XML with a DOM parser. loadNavigation reads the saved grid
 * file when the isNavigationSaved preference is set and the file exists, and otherwise the bundled
 * nav.xml asset. buildNavTree then turns each c1 element into a top-level UrlSection. Children are
 * gathered in per-level ArrayLists that fillNavItem attaches to their parent, and each child's
 * title and URL also go to SuggestManager. When the saved file fails to parse or has no c1, the
 * preference is cleared and loading starts again.
 */
package com.belrerio.android.browser.util;

import android.content.Context;

import com.belrerio.android.browser.appcontext.AppState;
import com.belrerio.android.browser.manager.ConfigPrefs;
import com.belrerio.android.browser.module.UrlSection;
import com.belrerio.android.browser.service.storage.FileStorage;
import com.belrerio.android.browser.service.suggest.SuggestManager;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public final class NavigationParser {
    
    /**
     * Returns the top-level UrlSection list, or an empty list when even the asset cannot be
     * parsed. Any exception while opening or parsing is swallowed and only leaves doc null.
     */
    public static ArrayList loadNavigation(final Context mContext) {
        Document doc = null;
        InputStream is = null;
        DocumentBuilder builder;
        DocumentBuilderFactory factory = DocumentBuilderFactory
                .newInstance();
        try {
            builder = factory.newDocumentBuilder();
            // The preference value is published in AppState.isSelectionMode and also decides below
            // which source is read.
            AppState.isSelectionMode = ConfigPrefs.getInstance().getBoolean(
                    "isNavigationSaved", false);

            // The saved file is used only if it exists and the preference is true. If either
            // fails, the asset is read instead.
            if (FileStorage.fileExists("/data/data/com.belrerio.android.browser/homeData/gridnav.xml")
                    && AppState.isSelectionMode) {
                is = new FileInputStream("/data/data/com.belrerio.android.browser/homeData/gridnav.xml");
            } else {
                is = mContext.getAssets().open("nav.xml");
            }
            doc = builder.parse(is);

        } catch (Exception e) {

        } finally {
            // Closing in finally releases the stream whether parsing succeeded or threw.
            if (is != null) {
                try {
                    is.close();
                } catch (IOException ioe) {
                    // just going to ignore this one
                }
            }
        }

        // A failed saved file is abandoned: the preference goes false and indexVid is reset, so
        // the recursive call reads the asset. If that parse also fails, isSelectionMode is now
        // false and an empty list is returned, so the recursion goes one level deep.
        if (doc == null) {
            if (AppState.isSelectionMode) {
                ConfigPrefs.getInstance().setBoolean("isNavigationSaved",
                        false);
                ConfigPrefs.getInstance().setString(
                        "indexVid", "00000000");
                return loadNavigation(mContext);
            }
            return new ArrayList();
        }
        return buildNavTree(doc);
    }

    /**
     * Returns one UrlSection per c1 element, in document order. Each c1 gets c2 children if any
     * exist, else c3 children, else ws children. Example:
     * <c1><c2><ws/></c2><c2><c3><ws/></c3></c2></c1> gives one c1 item with two c2 items. The
     * first c2 holds one ws item; the second holds one c3, which holds the ws.
     */
    private static ArrayList buildNavTree(final Document doc) {
        Element root = doc.getDocumentElement();
        NodeList c1node = root.getElementsByTagName("c1");
        final int length = c1node.getLength();
        // A document with no c1 elements is treated as unusable. The saved-file preference is
        // cleared and loading restarts with the current activity as context.
        if (length <= 0) {
            ArrayList arraylist = null;
            ConfigPrefs.getInstance().setBoolean("isNavigationSaved",
                    false);
            ConfigPrefs.getInstance().setString(
                    "indexVid", "00000000");
            arraylist = loadNavigation(AppState.currentActivity);
            return arraylist;
        } else {
            final ArrayList c1besrray = new ArrayList();
            for (int i = 0; i < length; i++) {
                Node c1Node = c1node.item(i);
                Element c1Element = (Element) c1Node;
                final UrlSection c1section = new UrlSection();
                // With topLevel true, only c, t and clr are copied onto c1section; its children
                // are added by the calls below.
                fillNavItem(true, c1Element, c1section, null, null);

                NodeList c2node = c1Element.getElementsByTagName("c2");
                // getElementsByTagName searches all descendants, so this list also contains c3
                // elements nested in c2. It is used only when c1 has no c2 at all.
                NodeList c3node = c1Element.getElementsByTagName("c3");
                if (c2node.getLength() != 0) {
                    final ArrayList c2besrray = new ArrayList();

                    int c2Length = c2node.getLength();
                    for (int j = 0; j < c2Length; j++) {
                        Node c2Node = c2node.item(j);
                        UrlSection c2section = new UrlSection();
                        Element c2Element = (Element) c2Node;
                        // Appends c2section to c2besrray and sets that list as c1section's
                        // children, so after the loop c1section holds every c2 item.
                        fillNavItem(false, c2Element, c1section, c2section,
                                c2besrray);

                        // This is again a descendant search: every c3 anywhere under this c2.
                        NodeList c3node2 = c2Element
                                .getElementsByTagName("c3");
                        if (c3node2.getLength() != 0) {
                            final ArrayList c3besrray = new ArrayList();
                            int c3Length = c3node2.getLength();
                            for (int k = 0; k < c3Length; k++) {
                                final Node c3Node2 = c3node2.item(k);
                                final Element c3Element = (Element) c3Node2;
                                final UrlSection c3section = new UrlSection();
                                // Each c3 item joins c3besrray, which becomes c2section's child
                                // list in place of any websites.
                                fillNavItem(false, c3Element, c2section,
                                        c3section, c3besrray);

                                final NodeList wsnode = c3Element
                                        .getElementsByTagName("ws");
                                if (wsnode.getLength() != 0
                                        && wsnode != null) {
                                    final int wsNodeLength = wsnode
                                            .getLength();
                                    final ArrayList wsarray = new ArrayList();
                                    for (int l = 0; l < wsNodeLength; l++) {
                                        final Node wsnode2 = wsnode
                                                .item(l);
                                        final Element wsElement = (Element) wsnode2;
                                        final UrlSection websitesection = new UrlSection();
                                        // Each ws under this c3 joins wsarray, which becomes
                                        // c3section's child list.
                                        fillNavItem(false, wsElement,
                                                c3section, websitesection,
                                                wsarray);
                                    }
                                }
                            }

                        } else {
                            // A c2 without c3 gets its ws elements as direct children.
                            NodeList wsnode = c2Element
                                    .getElementsByTagName("ws");
                            int wsis = wsnode.getLength();
                            if (wsnode != null && wsis != 0) {
                                final ArrayList wsarray = new ArrayList();
                                for (int k = 0; k < wsis; k++) {
                                    final Node wsnode2 = wsnode.item(k);
                                    final Element wsElement = (Element) wsnode2;
                                    final UrlSection websitesection = new UrlSection();
                                    fillNavItem(false, wsElement, c2section,
                                            websitesection, wsarray);
                                }
                            }
                        }
                    }

                } else if (c3node.getLength() != 0) {

                    // Here c1 has c3 but no c2, so the c3 items hang directly under c1section.
                    int c3Length = c3node.getLength();
                    final ArrayList c3array = new ArrayList();

                    for (int j = 0; j < c3Length; j++) {
                        Node c3Node = c3node.item(j);
                        UrlSection c3section = new UrlSection();
                        Element c3Element = (Element) c3Node;
                        fillNavItem(false, c3Element, c1section, c3section,
                                c3array);

                        NodeList wsnode = c3Element
                                .getElementsByTagName("ws");
                        int wsis = wsnode.getLength();
                        if (wsis != 0) {
                            final ArrayList wsarray = new ArrayList();
                            for (int k = 0; k < wsis; k++) {
                                final Node wsnode2 = wsnode.item(k);
                                final Element wsElement = (Element) wsnode2;
                                final UrlSection websitesection = new UrlSection();
                                fillNavItem(false, wsElement, c3section,
                                        websitesection, wsarray);
                            }
                        }
                    }
                } else {
                    // With neither c2 nor c3, the ws elements become c1section's direct children.
                    NodeList wsnode = c1Element.getElementsByTagName("ws");
                    int wsis = wsnode.getLength();
                    System.out.println(wsis);
                    if (wsis != 0) {
                        final ArrayList wsarray = new ArrayList();
                        for (int k = 0; k < wsis; k++) {
                            final Node wsnode2 = wsnode.item(k);
                            final Element wsElement = (Element) wsnode2;
                            final UrlSection websitesection = new UrlSection();
                            fillNavItem(false, wsElement, c1section,
                                    websitesection, wsarray);
                        }
                    }
                }
                // c1section is added only after its whole subtree has been built.
                c1besrray.add(c1section);
            }
            return c1besrray;
        }
    }

    /**
     * With topLevel true, only navItem's code, title and colour are set and urlSection and besrray
     * are not touched, so null may be passed for both. Otherwise urlSection receives c, v, clr, t,
     * u and num, is appended to besrray, and besrray becomes navItem's child list. DOM
     * getAttribute returns an empty string for an absent attribute.
     */
    private static void fillNavItem(boolean topLevel, Element element, UrlSection navItem, UrlSection urlSection, ArrayList besrray) {
        if (topLevel) {
            navItem.setCode(element.getAttribute("c"));
            navItem.setTitle(element.getAttribute("t"));
            navItem.setColor(element.getAttribute("clr"));
        } else {
            urlSection.setCode(element.getAttribute("c"));
            urlSection.setVisible(element.getAttribute("v"));
            urlSection.setColor(element.getAttribute("clr"));
            
            String title = element.getAttribute("t"); 
            urlSection.setTitle(title);
            String url = element.getAttribute("u");
            urlSection.setUrl(url);
            urlSection.setNum(element.getAttribute("num"));
            // Every child at any level registers its title and URL pair through addInputAssociate.
            SuggestManager.getInstance().addInputAssociate(title, url);
            
            besrray.add(urlSection);
            // The same list is set on every call for a given parent, so navItem ends up pointing
            // at the list that collects all its siblings.
            navItem.setArrayList(besrray);
        }
    }

}
