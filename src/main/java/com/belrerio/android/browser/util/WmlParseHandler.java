/*
 * Converts a WML document into one HTML page as SAX start, end and character events arrive. Every
 * write goes to the output buffer of the top element on a stack, or to the root output when the
 * stack is empty. Handlers push an entry to hold back markup, then pop it and flush its buffer
 * into the level below. This lets a later child element, such as a card, go or timer, insert
 * markup ahead of text that was written earlier. When the document ends, the whole root buffer is
 * sent as one string to the Android Handler given to the constructor.
 */
package com.belrerio.android.browser.util;

import android.os.Handler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Stack;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * This class parses a WML document and transforms it into an HTML
 * document. The generated page relies on a bundled Javascript asset
 * (js/wml.js) for the WML behaviour.
 */
public final class WmlParseHandler extends DefaultHandler {

    private final String logTag = "-----WmlParseHandler----";
    /**
     * Stack of open elements, each with its own output buffer.
     */
    private Stack elementStack;
    /**
     * Root buffer for the finished page; it receives only writes made while the element stack is
     * empty and flushes of popped entries.
     */
    private ByteArrayOutputStream output;
    private Handler handler;

    /**
     * The handler receives a PARSE_OVER message with the HTML in endDocument, on the thread that
     * owns that Handler.
     */
    public WmlParseHandler(Handler handler) {
        this.handler = handler;
        elementStack = new Stack();
        output = new ByteArrayOutputStream();
    }

    /**
     * Used after a popped entry's bytes have been copied out; the IOException branch only prints
     * the trace.
     */
    private static void closeStream(final OutputStream stream) {
        if (stream != null) {
            try {
                stream.close();
            } catch (IOException ioe) {
                // Should not happen.
                ioe.printStackTrace();
            }
        }
    }

    /**
     * Writes to the current stack entry.
     * 
     * @param string String to be written.
     */
    private void write(String string) {
        // Output is diverted to the innermost pushed entry, so whatever is written after a push
        // lands in that entry's buffer until the entry is popped and flushed. Strings are turned
        // into bytes with the platform default charset, the same charset endDocument uses to turn
        // them back into a string. IOExceptions are swallowed.
        try {
            if (peekElement() != null) {
                String message = "write in stack inside element-->" + peekElement().elementName;
                BrowserUtils.noOp();
                peekElement().buffer.write(string.getBytes());
            } else {
                BrowserUtils.noOp();
                output.write(string.getBytes());
            }
        } catch (IOException ioException) {
            // Not Handled.
        }
    }

    /**
     * Copies one WML attribute to an HTML attribute whose name may differ; for example, go's href
     * becomes action. When the attribute is absent, nothing is appended, so optional attributes
     * never appear empty. The value is HTML-escaped and preceded by a space.
     */
    private static void appendAttribute(String name, String htmlName, StringBuffer sb,
            Attributes attrs) {
        String value = attrs.getValue(name);
        if (value != null) {
            sb.append(" " + htmlName + "=\"" + escapeHtml(value) + "\"");
        }
    }

    /**
     * Encodes a string for use as HTML text or attribute value.
     * 
     * @param s String to be encoded.
     * @return Encoded string or <code>null</code> if s is <code>null</code>.
     */
    private static String escapeHtml(String s) {
        // Replaces the five HTML-significant characters with entities. For example, Tom & "Jerry"
        // becomes Tom &amp; &quot;Jerry&quot;, so the value cannot end a double-quoted attribute
        // early.
        if (s == null) {
            return null;
        }
        StringBuffer sb = new StringBuffer(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&#39;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * Encodes a string for use inside a single-quoted Javascript string.
     * 
     * @param s String to be encoded.
     * @return Encoded string or <code>null</code> if s is <code>null</code>.
     */
    private static String escapeJsString(String s) {
        // Backslash-escapes quotes, backslashes and line breaks so a value can sit inside a quoted
        // Javascript literal. For example, O'Neil becomes O\'Neil. The refresh metas apply
        // escapeHtml to the result as well, because the script also sits inside a double-quoted
        // HTML attribute.
        if (s == null) {
            return null;
        }
        StringBuffer sb = new StringBuffer(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '\\': sb.append("\\\\"); break;
                case '\'': sb.append("\\'"); break;
                case '"': sb.append("\\\""); break;
                case '\n': sb.append("\\n"); break;
                case '\r': sb.append("\\r"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * Creates a new stack entry and pushes it on the element stack.
     * 
     * @param elementName Element name.
     * @param attributes Element attributes.
     */
    private void pushElement(String elementName, Attributes attributes) {
        // Every entry gets a fresh empty buffer, so text written after this call is held back
        // until the entry is popped and flushed.
        BrowserUtils.noOp();
        ByteArrayOutputStream buff = new ByteArrayOutputStream();
        WmlStackEntry entry = new WmlStackEntry(this, elementName, attributes, buff);
        elementStack.push(entry);
    }

    /**
     * Writes an HTML-Meta-element.
     * 
     * @param attrs Attributes.
     */
    private void writeMeta(Attributes attrs) {
        // Only http-equiv, content and name are carried over; any other meta attribute is dropped.
        StringBuffer sb = new StringBuffer("<meta");
        String[] names = {
                "http-equiv", "content", "name"
        };
        for (int i = 0; i < names.length; i++) {
            String name = names[i];
            appendAttribute(name, name, sb, attrs);
        }
        sb.append("/>");
        writeLine(sb.toString());
    }

    /**
     * Checks whether a stack entry is valid for a given element name.
     * 
     * @param se Stack entry.
     * @param elementName Element name.
     * @return True, if the stack entry is valid for the given element.
     */
    private static boolean isTopElement(WmlStackEntry se, String elementName) {
        // Null-safe and case-sensitive. Entries are always pushed with lowercase literal names, so
        // a null entry (empty stack) or a null name simply gives false.
        boolean retval = false;
        if (se != null && elementName != null) {
            BrowserUtils.noOp();
            retval = elementName.equals(se.elementName);
        }
        return retval;
    }

    /**
     * Returns the element on the top of the stack without removing it.
     * 
     * @return Top element on the element stack or <code>null</code> if the stack
     *         is empty.
     */
    private WmlStackEntry peekElement() {
        // Returns null on an empty stack, which write uses to fall back to the root output.
        return elementStack.isEmpty() ? null : (WmlStackEntry)elementStack.peek();
    }

    /**
     * Writes to the output stream and append a line break.
     * 
     * @param s String to be written.
     */
    private void writeLine(String s) {
        write(s + "\n");
    }

    /**
     * Writes an HTML-IMG-element.
     * 
     * @param attrs Attributes.
     */
    private void writeImg(Attributes attrs) {
        // Copies a fixed list of image attributes with their names unchanged; attributes not in
        // the list are dropped.
        StringBuffer sb = new StringBuffer("<img");
        String[] names = new String[] {
                "src", "title", "alt", "vspace", "hspace", "align", "width", "height", "xml:lang"
        };
        for (int i = 0; i < names.length; i++) {
            String name = names[i];
            appendAttribute(name, name, sb, attrs);
        }
        sb.append("/>");
        writeLine(sb.toString());
    }

    /**
     * Returns and removes the top element from the element stack.
     * 
     * @return Top element of the element stack or <code>null</code>, if the
     *         stack was empty.
     */
    private WmlStackEntry popElement() {
        // Returns null on an empty stack instead of throwing, so callers that test the result with
        // isTopElement stay null-safe.
        WmlStackEntry tmp = null;
        if (!elementStack.isEmpty()) {
            tmp = (WmlStackEntry)elementStack.pop();
            BrowserUtils.noOp();
        }
        return tmp;
    }

    /**
     * Writes an HTML-INPUT-element.
     * 
     * @param attrs Attributes.
     */
    private void writeInput(Attributes attrs) {
        // When a name is given, a derived id of the form __wmlbrowser_<name> is added first. The
        // listed WML attributes are then copied verbatim after it.
        StringBuffer sb = new StringBuffer("<input ");
        String name = attrs.getValue("name");
        if (name != null) {
            sb.append(" id=\"__wmlbrowser_" + escapeHtml(name) + "\"");
        }
        String[] names = new String[] {
                "id", "name", "type", "value", "size", "maxlength", "tabindex", "title", "accesskey"
        };
        for (int i = 0; i < names.length; i++) {
            String attrName = names[i];
            appendAttribute(attrName, attrName, sb, attrs);
        }
        sb.append("/>");
        writeLine(sb.toString());
    }

    /**
     * Writes an HTML-SELECT element.
     * 
     * @param attrs Attributes
     */
    private void writeSelect(Attributes attrs) {
        // The open onchange attribute goes to the enclosing level before the push. The id, the
        // other attributes, the closing bracket and every option then land in the select's own
        // buffer. This lets endElement append more script to onchange and close the quote before
        // the buffered rest is flushed.
        write("<select onchange=\"nsWMLcheckSelect(this);");
        pushElement("select", attrs);
        StringBuffer sb = new StringBuffer();
        String name = attrs.getValue("name");
        if (name != null) {
            sb.append(" id=\"__wmlbrowser_" + escapeHtml(name) + "\"");
        }
        String[] names = new String[] {
                "tabindex", "title", "accesskey", "xml:lang"
        };
        for (int i = 0; i < names.length; i++) {
            String nm = names[i];
            appendAttribute(nm, nm, sb, attrs);
        }
        String multiType = attrs.getValue("multiple");
        // Only the exact value true turns on multiple selection; any other value leaves it off.
        if (multiType != null && "true".equals(multiType)) {
            sb.append(" multiple=multiple");
        }
        sb.append(">");
        writeLine(sb.toString());
    }

    /**
     * Writes an HTML-OPTION-element.
     * 
     * @param attrs Attributes.
     */
    private void writeOption(Attributes attrs) {
        // Options are written only while a select is the top entry; anywhere else the option start
        // tag produces nothing.
        WmlStackEntry se = peekElement();
        if (isTopElement(se, "select")) {
            StringBuffer sb = new StringBuffer("<option");
            String onPick = attrs.getValue("onpick");
            if (onPick != null) {
                // When onpick is present it becomes the option's value, which the select's
                // onchange script can navigate to. The flag is never reset, so it stays true for
                // every later select in the same parse.
                hasOnPick = true;
                sb.append(" value=\"" + escapeHtml(onPick) + "\"");
            }
            String[] names = new String[] {
                    "value", "title", "xml:lang"
            };
            for (int i = 0; i < names.length; i++) {
                String nm = names[i];
                appendAttribute(nm, nm, sb, attrs);
            }
            // The ivalue of the enclosing select lists semicolon-separated indices, compared with
            // this option's position starting at 0. For example, with ivalue "0;2" the first and
            // third options are marked selected. Entries that are not numbers are skipped.
            String ivalue = se.attributes.getAttribute("ivalue");
            if (ivalue != null) {
                String[] indices = ivalue.split(";");
                for (int i = 0; i < indices.length; i++) {
                    try {
                        if (Integer.parseInt(indices[i].trim()) == se.optionIndex) {
                            sb.append(" selected=\"selected\"");
                            break;
                        }
                    } catch (NumberFormatException nfe) {
                        // Not a literal index; the option stays unselected.
                    }
                }
            }
            sb.append(">");
            writeLine(sb.toString());
            // Counts options written so far in this select, giving the position for the ivalue
            // comparison of the next option.
            se.optionIndex++;
        }
    }

    /**
     * Writes an HTML-TABLE-element.
     * 
     * @param attrs Attributes.
     */
    private void writeTable(Attributes attrs) {
        // The WML align letters c, l and r map to center, left and right; any other align value is
        // dropped instead of copied.
        StringBuffer sb = new StringBuffer("<table");
        String[] aligns = new String[] {
                "c", "l", "r"
        };
        String[] values = new String[] {
                "center", "left", "right"
        };
        String align = attrs.getValue("align");
        if (align != null) {
            for (int i = 0; i < aligns.length; i++) {
                if (align.equals(aligns[i])) {
                    sb.append(" align=\"" + values[i] + "\"");
                }
            }
        }
        String[] names = new String[] {
                "title", "xml:lang", "id"
        };
        for (int i = 0; i < names.length; i++) {
            String nm = names[i];
            appendAttribute(nm, nm, sb, attrs);
        }
        sb.append(">");
        writeLine(sb.toString());
    }

    /**
     * The parsing is canceled, if this flag is set to <code>true</code>. The
     * flag is set by calling <code>cancel()</code>.
     * 
     * @see #cancel()
     */
    private boolean parseCanceled = false;

    /**
     * Called by the client if parsing should be canceled.
     * 
     * @see #parseCanceled
     */
    public final void cancel() {
        // Only sets a flag. The next startElement or endElement then throws a SAXException, which
        // ends the parse from inside the parser.
        parseCanceled = true;
    }

    /**
     * @see org.xml.sax.ContentHandler#characters(char[], int, int)
     */
    @Override
    public final void characters(char[] ch, int start, int length)
            {
        // Only < and > are turned back into entities, so character data cannot be read as markup
        // in the generated page.
        String str = new String(ch, start, length).replaceAll(">", escapedGreaterThan).replaceAll(
                "<", escapedLessThan);
        WmlStackEntry se = peekElement();
        // Text inside a go is trimmed before being written into the go's buffer.
        if (isTopElement(se, "go") && str != null) {
            str = str.trim();
        } else if (isTopElement(se, "anchor") && str != null) {
            // Text inside an anchor is not written here. It is collected, trimmed, in anchorText
            // and later becomes either the button label of a go or the link text of a prev.
            anchorText = (anchorText + str).trim();
            return;
        }
        write(str);
    }

    /**
     * Set when the wml element has started and cleared at the first card,
     * i.e. <code>true</code> while the HTML head is still being written.
     */
    private boolean inWmlDocument = false;

    /**
     * Set once an option with an onpick attribute has been written.
     */
    private boolean hasOnPick = false;


    /**
     * Entity replacements used by characters for text content.
     */
    private String escapedLessThan = "&lt;";
    private String escapedGreaterThan = "&gt;";
    /**
     * Shared id of the form created for onevent go elements; the scripts emitted for timers and
     * enter events pass it to nsWMLRegisterTimer.
     */
    private final String timerFormId = "onevent_timer";

    /**
     * Text collected inside the current anchor. It is emptied after each anchor end or go end that
     * uses it.
     */
    private String anchorText = "";

    /**
     * @see org.xml.sax.ContentHandler#endDocument()
     */
    @Override
    public final void endDocument()
            throws SAXException {
        super.endDocument();
        BrowserUtils.noOp();
        // Sends the root buffer only. Anything still held in an entry left on the stack is not
        // part of the message.
        handler.sendMessage(handler.obtainMessage(WmlParse.PARSE_OVER,
                new String(output.toByteArray())));
    }

    /**
     * @see org.xml.sax.ContentHandler#endElement(java.lang.String,
     *      java.lang.String, java.lang.String)
     */
    @Override
    public final void endElement(String uri, String localName, String qName)
            throws SAXException {
        BrowserUtils.noOp();
        // This check is the point where cancel takes effect during an end tag.
        if (parseCanceled) {
            throw new SAXException("parse canceled");
        }
        // Closes the body and html opened by the wml and card handlers.
        if ("wml".equalsIgnoreCase(localName)) {
            writeLine("</body>");
            writeLine("</html>");
        }
        if ("head".equalsIgnoreCase(localName)) {

        }
        if ("meta".equalsIgnoreCase(localName)) {

        }
        // Cards and paragraphs both open a div in startElement, so both close one here.
        if ("card".equalsIgnoreCase(localName)) {
            writeLine("</div>");

        }
        if ("a".equalsIgnoreCase(localName)) {
            writeLine("</a>");
        }
        if ("p".equalsIgnoreCase(localName)) {
            writeLine("</div>");
        }
        if ("br".equalsIgnoreCase(localName)) {

        }
        // These WML tags have HTML counterparts of the same name, so the local name is echoed as
        // the closing tag.
        if ("table".equalsIgnoreCase(localName) || "tr".equalsIgnoreCase(localName)
                || "td".equalsIgnoreCase(localName) || "em".equalsIgnoreCase(localName)
                || "strong".equalsIgnoreCase(localName) || "big".equalsIgnoreCase(localName)
                || "small".equalsIgnoreCase(localName) || "b".equalsIgnoreCase(localName)
                || "i".equalsIgnoreCase(localName) || "u".equalsIgnoreCase(localName)
                || "style".equalsIgnoreCase(localName)) {
            writeLine("</" + localName + ">");
        }
        if ("prev".equalsIgnoreCase(localName)) {
            // Ignore; already handled.
        }
        if ("input".equalsIgnoreCase(localName)) {
            // Ignore
        }
        if ("timer".equalsIgnoreCase(localName)) {
            // Ignore; already handled.
        }
        if ("img".equalsIgnoreCase(localName)) {
            // Ignore
        }
        if ("fieldset".equalsIgnoreCase(localName)) {
            // Ignored.
        }
        // The top entry is either the re-pushed go, holding the button, or the anchor itself when
        // it had no go child. For the go, the button and the form are closed. For a plain anchor,
        // its buffer is flushed and the collected text is written, as a history.back link when a
        // prev child marked the entry.
        if ("anchor".equalsIgnoreCase(localName)) {
            WmlStackEntry se = popElement();
            if (isTopElement(se, "go")) {
                write(se.buffer.toString());
                write("</button>");
                writeLine("</form>");
                closeStream(se.buffer);
            } else if (isTopElement(se, "anchor")) {
                write(se.buffer.toString());
                closeStream(se.buffer);
                if ("prev".equals(se.eventType)) {
                    writeLine("<a href=\"javascript:history.back()\">" + anchorText + "</a>");
                } else {
                    write(anchorText);
                }
                anchorText = "";
            }
        }
        if ("go".equalsIgnoreCase(localName)) {

            // Pops the go and the anchor under it. It flushes the anchor buffer, which holds the
            // form start tag, and then the go buffer with its postfields. It then pushes a new go
            // entry carrying the same attributes, so the anchor end tag still finds a go on top
            // and can close the button and the form.
            WmlStackEntry se = peekElement();
            if (isTopElement(se, "go")) {
                se = popElement();
                WmlStackEntry anchorEntry = popElement();
                if (isTopElement(anchorEntry, "anchor")) {
                    ByteArrayOutputStream buff = anchorEntry.buffer;
                    if (buff != null) {
                        write(buff.toString());
                        closeStream(buff);
                    }
                    buff = se.buffer;
                    if (buff != null) {
                        write(buff.toString());
                        closeStream(buff);
                    }
                    WmlAttributes attrs = se.attributes;
                    BrowserUtils.noOp();
                    ByteArrayOutputStream buffTmp = new ByteArrayOutputStream();
                    WmlStackEntry entry = new WmlStackEntry(this, "go", attrs,
                            buffTmp);
                    elementStack.push(entry);
                    // The collected anchor text becomes the button label and is cleared so later
                    // anchors start empty.
                    writeLine("<button type=\"submit\" >" + anchorText);
                    anchorText = "";

                }
            }
        }
        if ("setvar".equalsIgnoreCase(localName)) {
            // Ignore; already handled.
        }
        if ("postfield".equalsIgnoreCase(localName)) {
            // Ignore; already handled.
        }
        // The popped select entry holds the rest of the open tag and the options. The onchange
        // script is completed and its quote closed first; only then is the buffer flushed after
        // it, giving a well-formed start tag.
        if ("select".equalsIgnoreCase(localName)) {
            WmlStackEntry se = peekElement();
            if (isTopElement(se, "select")) {
                se = popElement();
                ByteArrayOutputStream buff = se.buffer;
                if (hasOnPick) {
                    write("location.href=nsWMLreplaceValues (this.value , 'href');");
                }  
                write("\"");
                if (buff != null) {
                    write(buff.toString());
                    closeStream(buff);
                }
                writeLine("</select>");
            }
        }
        if ("option".equalsIgnoreCase(localName)) {
            writeLine("</option>");
        }
        // The onenterforward and onenterbackward entries are still on top here. The form is closed
        // inside their buffer, which is flushed before the script that starts the shared form's
        // timer with a wait of 0. For ontimer, a timer child has normally popped the entry
        // already, so the top entry no longer matches and nothing is written.
        if ("onevent".equalsIgnoreCase(localName)) {
            WmlStackEntry se = peekElement();
            if (isTopElement(se, "onevent")) {
                if ("ontimer".equals(se.eventType)) {
                    writeLine("</form>");
                } else if ("onenterforward".equals(se.eventType)) {
                    writeLine("</form>");
                    se = popElement();
                    ByteArrayOutputStream buff = se.buffer;
                    if (buff != null) {
                        writeLine(buff.toString());
                        closeStream(buff);
                    }
                    writeLine("<script type=\"text/javascript\">nsWMLRegisterTimer('go' ," + "'"
                            + timerFormId + "'" + ");nsWMLStartTimer('" + "0" + "');</script>");
                } else if ("onenterbackward".equals(se.eventType)) {
                    writeLine("</form>");
                    se = popElement();
                    ByteArrayOutputStream buff = se.buffer;
                    if (buff != null) {
                        writeLine(buff.toString());
                        closeStream(buff);
                    }
                    writeLine("<script type=\"text/javascript\">nsWMLRegisterTimer('go' ," + "'"
                            + timerFormId + "'" + ");nsWMLStartTimer('" + "0" + "');</script>");
                }
            }
        }
        // A do still on top had neither a go nor a prev child, so its buffered label is flushed
        // unchanged.
        if ("do".equalsIgnoreCase(localName)) {
            WmlStackEntry se = peekElement();
            if (isTopElement(se, "do")) {
                se = popElement();
                ByteArrayOutputStream buff = se.buffer;
                if (buff != null) {
                    write(buff.toString());
                    closeStream(buff);
                }
            }
        }   
    }

    /**
     * @see org.xml.sax.ContentHandler#endPrefixMapping(java.lang.String)
     */
    @Override
    public final void endPrefixMapping(String prefix)
            throws SAXException {
        super.endPrefixMapping(prefix);
    }

    /**
     * @see org.xml.sax.ErrorHandler#error(org.xml.sax.SAXParseException)
     */
    @Override
    public final void error(SAXParseException exception)
            throws SAXException {
        super.error(exception);
    }

    /**
     * @see org.xml.sax.ErrorHandler#fatalError(org.xml.sax.SAXParseException)
     */
    @Override
    public final void fatalError(SAXParseException exception)
            throws SAXException {
        super.fatalError(exception);
    }

    /**
     * @see org.xml.sax.ContentHandler#ignorableWhitespace(char[], int, int)
     */
    @Override
    public final void ignorableWhitespace(char[] ch, int start, int length)
            throws SAXException {
        super.ignorableWhitespace(ch, start, length);
    }

    /**
     * @see org.xml.sax.DTDHandler#notationDecl(java.lang.String,
     *      java.lang.String, java.lang.String)
     */
    @Override
    public final void notationDecl(String name, String publicId, String systemId)
            throws SAXException {
        super.notationDecl(name, publicId, systemId);
    }

    /**
     * @see org.xml.sax.ContentHandler#processingInstruction(java.lang.String,
     *      java.lang.String)
     */
    @Override
    public final void processingInstruction(String target, String data)
            throws SAXException {
        super.processingInstruction(target, data);
    }

    /**
     * @see org.xml.sax.EntityResolver#resolveEntity(java.lang.String,
     *      java.lang.String)
     */
    @Override
    public final InputSource resolveEntity(String publicId, String systemId)
            throws SAXException, IOException {
        return super.resolveEntity(publicId, systemId);
    }

    /**
     * @see org.xml.sax.ContentHandler#setDocumentLocator(org.xml.sax.Locator)
     */
    @Override
    public final void setDocumentLocator(Locator locator) {
        super.setDocumentLocator(locator);
    }

    /**
     * @see org.xml.sax.ContentHandler#skippedEntity(java.lang.String)
     */
    @Override
    public final void skippedEntity(String name)
            throws SAXException {
        super.skippedEntity(name);
    }

    /**
     * @see org.xml.sax.ContentHandler#startDocument()
     */
    @Override
    public final void startDocument()
            throws SAXException {
        super.startDocument();
    }

    /**
     * @see org.xml.sax.ContentHandler#startElement(java.lang.String,
     *      java.lang.String, java.lang.String, org.xml.sax.Attributes)
     */
    @Override
    public final void startElement(String uri, String localName, String qName,
            Attributes attributes) throws SAXException {
        BrowserUtils.noOp();
        // Same cancellation point as in endElement, so a parse is aborted within one element event
        // after cancel.
        if (parseCanceled) {
            throw new SAXException("parse canceled");
        }
        // Starts the HTML head and sets inWmlDocument, so that the first card later finishes the
        // head.
        if ("wml".equalsIgnoreCase(localName)) {
            inWmlDocument = true;
            writeLine("<html xmlns=\"http://www.w3.org/1999/xhtml\">");
            writeLine("<head>");
            writeLine("<title>");
            // Pushed between the title tags, so the closing title, the viewport meta and any meta
            // tags from the WML head are buffered. The first card can then write the title text in
            // front of them.
            pushElement("wml", attributes);
            writeLine("</title>");
            writeLine("<meta name=\"viewport\" content=\"width=device-width; initial-scale=0.99; minimum-scale=0.99;\"/>");
        }
        if ("head".equalsIgnoreCase(localName)) {
        }
        if ("meta".equalsIgnoreCase(localName)) {
            writeMeta(attributes);
        }
        if ("card".equalsIgnoreCase(localName)) {
            if (inWmlDocument) {
                inWmlDocument = false;
                String title = attributes.getValue("title");
                // Pops the wml entry and writes the card's title before flushing the buffered head
                // content. For example, title Home produces Home, then </title>, then the metas. A
                // card without a title makes escapeHtml return null, and that null is written as
                // text.
                WmlStackEntry se = popElement();
                if (isTopElement(se, "wml")) {
                    writeLine(escapeHtml(title));
                    if (se != null) {
                        ByteArrayOutputStream buff = se.buffer;
                        if (buff != null) {
                            write(buff.toString());
                            closeStream(buff);
                        }
                    }
                }
                String onTimer = attributes.getValue("ontimer");
                // An ontimer target that is not a #fragment causes a card entry to be pushed. The
                // head lines written after this point are buffered until a timer element pops it
                // and writes its refresh meta ahead of them.
                if (onTimer != null && !onTimer.startsWith("#")) {
                    pushElement("card", attributes);
                }
                String onEvent = attributes.getValue("onenterforward");
                if (onEvent != null && !onEvent.startsWith("#")) {
                    // A refresh after 0 seconds calls nsOnRefresh with the target. The target is
                    // first escaped for a Javascript literal, then for the double-quoted content
                    // attribute.
                    writeLine("<meta http-equiv=\"Refresh\" content=\"0;URL=javascript:"
                            + "nsOnRefresh('" + escapeHtml(escapeJsString(onEvent)) + "')\"/>");
                }
                onEvent = attributes.getValue("onenterbackward");
                if (onEvent != null && !onEvent.startsWith("#")) {
                    writeLine("<meta http-equiv=\"Refresh\" content=\"0;URL=javascript:"
                            + "nsOnRefresh('" + escapeHtml(escapeJsString(onEvent)) + "')\"/>");
                }
                // These asset paths load the page's shared script and stylesheet from the
                // application's bundled assets.
                writeLine("<script type=\"text/javascript\" src=\"file:///android_asset/js/wml.js\">// hack</script>");

                writeLine("<link href=\"file:///android_asset/css/wml.css\" rel=\"stylesheet\" type=\"text/css\" />");
                writeLine("</head>");
                writeLine("<body onload=\"nsWMLOnLoad()\">");
                writeLine("<noscript>");
                writeLine("<div class=\"critical\">");
                writeLine("Your browser does not support JavaScript!");
                writeLine("</div>");
                writeLine("</noscript>");
            } else {
                // Only the first card completes the head; each later card shows its title as a
                // heading.
                String title = attributes.getValue("title");
                if (title != null) {
                    writeLine("<h1>" + escapeHtml(title) + "</h1>");
                }
            }
            // Each card becomes a div with class card, keeping the card's id when present.
            StringBuffer sb = new StringBuffer("<div");
            appendAttribute("id", "id", sb, attributes);
            sb.append(" class=\"card\">");
            writeLine(sb.toString());
        }
        if ("a".equalsIgnoreCase(localName)) {
            StringBuffer sb = new StringBuffer("<a");
            appendAttribute("href", "href", sb, attributes);
            appendAttribute("title", "title", sb, attributes);
            appendAttribute("accesskey", "accesskey", sb, attributes);
            sb.append(">");
            writeLine(sb.toString());
        }
        // Paragraphs become divs; mode nowrap selects a separate class, and any other mode falls
        // back to the class p.
        if ("p".equalsIgnoreCase(localName)) {
            StringBuffer sb = new StringBuffer();
            sb.append("<div class=\"");
            String mode = attributes.getValue("mode");
            if (mode != null && "nowrap".equals(mode)) {
                sb.append("p_nowrap\"");
            } else {
                sb.append("p\"");
            }
            appendAttribute("align", "align", sb, attributes);
            sb.append(">");
            writeLine(sb.toString());
        }
        if ("br".equalsIgnoreCase(localName)) {
            writeLine("<br/>");
        }
        if ("table".equalsIgnoreCase(localName)) {
            writeTable(attributes);
        }
        if ("tr".equalsIgnoreCase(localName) || "td".equalsIgnoreCase(localName)
                || "em".equalsIgnoreCase(localName) || "strong".equalsIgnoreCase(localName)
                || "big".equalsIgnoreCase(localName) || "small".equalsIgnoreCase(localName)
                || "b".equalsIgnoreCase(localName) || "i".equalsIgnoreCase(localName)
                || "u".equalsIgnoreCase(localName) || "style".equalsIgnoreCase(localName)) {
            writeLine("<" + localName + ">");
        }
        // Under a do, the do's held label is flushed after an onclick attribute. This completes
        // the open <a tag with a back action. Under an anchor, only the entry is marked so that
        // the anchor end produces a history.back link.
        if ("prev".equalsIgnoreCase(localName)) {
            WmlStackEntry se = peekElement();
            if (isTopElement(se, "do")) {
                se = popElement();
                write("onclick=\"history.back()\"");
                ByteArrayOutputStream buff = se.buffer;
                if (buff != null) {
                    write(buff.toString());
                    closeStream(buff);
                }
            } else if (isTopElement(se, "anchor")) {
                se.eventType = "prev";
            }
        }
        if ("input".equalsIgnoreCase(localName)) {
            writeInput(attributes);
        }
        if ("timer".equalsIgnoreCase(localName)) {
            WmlStackEntry se = peekElement();
            if (isTopElement(se, "card")) {
                WmlStackEntry seTmp = popElement();
                String timerName = seTmp.attributes.getAttribute("ontimer");
                // The timer value is divided by 10 with integer division for the refresh delay;
                // for example, 25 gives 2. A missing or non-numeric value makes parseInt throw
                // NumberFormatException. The card's buffered head lines are flushed after this
                // meta.
                writeLine("<meta http-equiv=\"Refresh\" content=\""
                        + Integer.parseInt(attributes.getValue("value")) / 10
                        + ";URL=javascript:nsOnRefresh('" + escapeHtml(escapeJsString(timerName)) + "')\"/>");
                ByteArrayOutputStream buff = seTmp.buffer;
                if (buff != null) {
                    writeLine(buff.toString());
                    closeStream(buff);
                }
            } else if (isTopElement(se, "onevent")) {
                se = popElement();
                int waitTime = Integer.parseInt(attributes.getValue("value"));
                ByteArrayOutputStream buff = se.buffer;
                if (buff != null) {
                    writeLine(buff.toString());
                    closeStream(buff);
                }
                writeLine("<script type=\"text/javascript\">nsWMLRegisterTimer('go' ," + "'"
                        + timerFormId + "'" + ");nsWMLStartTimer('" + waitTime + "');</script>");
            }
        }
        if ("img".equalsIgnoreCase(localName)) {
            writeImg(attributes);
        }
        if ("fieldset".equalsIgnoreCase(localName)) {

        }
        // The anchor entry holds back the output of its child go, while characters collects the
        // anchor's text separately.
        if ("anchor".equalsIgnoreCase(localName)) {
            pushElement("anchor", attributes);
        }
        if ("go".equalsIgnoreCase(localName)) {

            WmlStackEntry se = peekElement();
            // For all three event types the go becomes the shared form with id timerFormId,
            // written into the onevent buffer. The closing tag is added later by the onevent end
            // or flushed by a timer.
            if (isTopElement(se, "onevent")) {
                if ("ontimer".equals(se.eventType)) {
                    StringBuffer sb = new StringBuffer("<form ");
                    appendAttribute("href", "action", sb, attributes);
                    appendAttribute("href", "origaction", sb, attributes);
                    appendAttribute("method", "method", sb, attributes);
                    appendAttribute("accept-charset", "accept-charset", sb, attributes);
                    sb.append(" id=\"" + timerFormId + "\"").append(">");
                    writeLine(sb.toString());

                } else if ("onenterforward".equals(se.eventType)) {
                    StringBuffer sb = new StringBuffer("<form ");
                    appendAttribute("href", "action", sb, attributes);
                    appendAttribute("href", "origaction", sb, attributes);
                    appendAttribute("method", "method", sb, attributes);
                    appendAttribute("accept-charset", "accept-charset", sb, attributes);
                    sb.append(" id=\"" +timerFormId+ "\"").append(">");
                    writeLine(sb.toString());
                } else if ("onenterbackward".equals(se.eventType)) {
                    StringBuffer sb = new StringBuffer("<form ");
                    appendAttribute("href", "action", sb, attributes);
                    appendAttribute("href", "origaction", sb, attributes);
                    appendAttribute("method", "method", sb, attributes);
                    appendAttribute("accept-charset", "accept-charset", sb, attributes);
                    sb.append(" id=\"" +timerFormId+ "\"").append(">");
                    writeLine(sb.toString());
                }
            } else if (isTopElement(se, "anchor")) {
                StringBuffer sb = new StringBuffer("<form ");
                appendAttribute("href", "action", sb, attributes);
                appendAttribute("href", "origaction", sb, attributes);
                sb.append(" onsubmit=\"return nsWMLcheckForm(this);\"");
                appendAttribute("method", "method", sb, attributes);
                appendAttribute("accept-charset", "accept-charset", sb, attributes);
                sb.append(">");
                writeLine(sb.toString());
                pushElement("go", attributes);
            } else if (isTopElement(se, "do")) {
                se = popElement();
                StringBuffer sb = new StringBuffer("");
                appendAttribute("href", "href", sb, attributes);
                write(sb.toString());
                ByteArrayOutputStream buff = se.buffer;
                if (buff != null) {
                    write(buff.toString());
                    closeStream(buff);
                }
            }
        }
        // The variable's name becomes the id of a hidden input, not its form name.
        if ("setvar".equalsIgnoreCase(localName)) {
            StringBuffer sb = new StringBuffer("<input type=\"hidden\"");
            appendAttribute("name", "id", sb, attributes);
            appendAttribute("value", "value", sb, attributes);
            sb.append(" />");
            writeLine(sb.toString());
        }
        // The value is written twice, as value and as origvalue, so the page script keeps a copy
        // of the original value.
        if ("postfield".equalsIgnoreCase(localName)) {
            StringBuffer sb = new StringBuffer("<input type=\"hidden\"");
            appendAttribute("name", "name", sb, attributes);
            appendAttribute("value", "value", sb, attributes);
            appendAttribute("value", "origvalue", sb, attributes);
            sb.append(" />");
            writeLine(sb.toString());
        }
        if ("select".equalsIgnoreCase(localName)) {
            writeSelect(attributes);
        }
        if ("option".equalsIgnoreCase(localName)) {
            writeOption(attributes);
        }
        // Only the three listed event types push an entry. Other types and a missing type push
        // nothing, so their go and timer children find no onevent on top.
        if ("onevent".equalsIgnoreCase(localName)) {
            String type = attributes.getValue("type");
            if (type != null) {
                if ("ontimer".equals(type)) {
                    pushElement("onevent", attributes);
                    peekElement().eventType = type;
                } else if ("onenterforward".equals(type)) {
                    pushElement("onevent", attributes);
                    peekElement().eventType = type;
                } else if ("onenterbackward".equals(type)) {
                    pushElement("onevent", attributes);
                    peekElement().eventType = type;
                }
            }
        }
        // Writes the open <a to the enclosing level, then pushes do so the label part is held
        // back. A go or prev child can then insert an href or onclick attribute before the label
        // is flushed.
        if ("do".equalsIgnoreCase(localName)) {
            write("<span class=\"doLabel\"><a ");
            pushElement("do", attributes);
            writeLine(">" + escapeHtml(attributes.getValue("label")) + "</a></span>");
        }
    }

    /**
     * @see org.xml.sax.ContentHandler#startPrefixMapping(java.lang.String,
     *      java.lang.String)
     */
    @Override
    public final void startPrefixMapping(String prefix, String uri)
            throws SAXException {
        super.startPrefixMapping(prefix, uri);
    }

    /**
     * @see org.xml.sax.DTDHandler#unparsedEntityDecl(java.lang.String,
     *      java.lang.String, java.lang.String, java.lang.String)
     */
    @Override
    public final void unparsedEntityDecl(String name, String publicId, String systemId,
            String notationName) throws SAXException {
        super.unparsedEntityDecl(name, publicId, systemId, notationName);
    }

    /**
     * @see org.xml.sax.ErrorHandler#warning(org.xml.sax.SAXParseException)
     */
    @Override
    public final void warning(SAXParseException exception)
            throws SAXException {
        super.warning(exception);
    }
}
