/*
 * Wraps a SAX attribute list in a lookup table keyed by local name, so a stack entry can still
 * read an element's attributes after its start tag has been handled. The constructor copies every
 * attribute once, and getAttribute then reads from that copy.
 */
package com.belrerio.android.browser.util;

import java.util.HashMap;

import org.xml.sax.Attributes;

/**
 * Helper class wrapping an attributes list; with this class attributes
 * can be retrieved from the attributes list by name.
 */ 
final class WmlAttributes {

    /**
     * Maps attribute local names to their string values.
     */
    private HashMap attributeMap;

    /**
     * Creates a new attributes instance from the given SAX-Attributes list;
     * all attributes are copied into a HashMap for quick access by name.
     *
     * @param parser
     *    the parse handler owning these attributes.
     *
     * @param attrs 
     *    the attributes list (SAX form).
     */           
	public WmlAttributes(final WmlParseHandler parser, final Attributes attrs) {     
        this.owner = parser;
        // The copy outlives the startElement call whose Attributes object it came from. If two
        // attributes share a local name, the later one overwrites the earlier one in the map.
        attributeMap = new HashMap();
        for (int i = 0; i < attrs.getLength(); i++) {
            attributeMap.put(attrs.getLocalName(i), attrs.getValue(i));
        }
    }
    
    /**
     * Convenience function to retrieve an Attribute which is known to 
     * evaluate to a string. Note, that there is no check whether or not
     * this value is indeed real string.
     *
     * @param attrName
     *   the name of the attribute.
     *
     * @return the attribute value (as a string).
     */
    public final String getAttribute(final String attrName) {
        // Returns null when the element had no attribute of that name. Callers such as the option
        // and timer handlers pass that null on or test for it.
        return (String)attributeMap.get(attrName);
    }
	
	/**
	 * The parsehandler containing this attributes.
	 */
	final WmlParseHandler owner;
}
