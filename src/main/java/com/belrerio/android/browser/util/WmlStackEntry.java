/*
 * Holds one open element of the converter's stack: its name, its attributes, its own output buffer
 * and per-element state, namely the option counter and the event type. The handler pushes entries,
 * reads and updates these fields while children are processed, then pops an entry and copies its
 * buffer into the enclosing level.
 */
package com.belrerio.android.browser.util;

import java.io.ByteArrayOutputStream;

import org.xml.sax.Attributes;

/**
 * Helper class. An element stack entry stores the current
 * output buffer and the element name.
 */
final class WmlStackEntry {

    /**
     * Current output buffer.
     */
    public ByteArrayOutputStream buffer;

    /**
     * Element name.
     */
    public String elementName;

    /**
     * Attributes.
     */
    public WmlAttributes attributes;

    /**
     * Index of the next option inside a select element. 
     */
    public int optionIndex;

    /**
     * Starts empty. It is set to the onevent type for onevent entries, or to prev when a prev
     * occurs inside an anchor.
     */
    public String eventType;

    /**
     * Creates a new instance and initializes it with the
     * given values.
     * 
     * @param parser The owning parse handler.
     * @param elementName Element name.
     * @param attributes Element attributes.
     * @param buff Current output buffer.
     */
    protected WmlStackEntry(WmlParseHandler parser, String elementName, WmlAttributes attributes,
            ByteArrayOutputStream buff) {
        // Takes an attribute wrapper that already exists, so a re-pushed entry can reuse the
        // attributes of the entry it replaces.
        this.owner = parser;
        this.optionIndex = 0;
        this.eventType = "";
        
        this.buffer = buff;
        this.elementName = elementName;
        this.attributes = attributes;
    }


    /**
     * Creates a new instance and initializes it with the
     * given values.
     * 
     * @param parser The owning parse handler.
     * @param elementName Element name.
     * @param attributes Element attributes.
     * @param buff Current output buffer.
     */
    protected WmlStackEntry(WmlParseHandler parser, final String elementName,
            final Attributes attributes, final ByteArrayOutputStream buff) {
        this.owner = parser;
        this.optionIndex = 0;
        this.eventType = "";
        
        this.buffer = buff;
        this.elementName = elementName;
        // SAX attribute lists are only valid during the startElement call, so they are copied into
        // a WmlAttributes for later use by children and end tags.
        this.attributes = new WmlAttributes(parser, attributes);
    }

    /**
     * The parser handler.
     */
    final WmlParseHandler owner;
}
