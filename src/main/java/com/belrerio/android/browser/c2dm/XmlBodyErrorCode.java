/*
 * Outcome codes for the XML body parse: NONE first with ordinal 0, then the three exception codes.
 */
package com.belrerio.android.browser.c2dm;

/**
 * One code per exception kind the XML body parse can raise.
 */
enum XmlBodyErrorCode {
	EN_ERR_CODE_PARSE_XML_BODY_NONE,
	EN_ERR_CODE_PARSE_XML_BODY_PARSERCONFIGURATION_EXCEPTION,
	EN_ERR_CODE_PARSE_XML_BODY_IO_EXCEPTION,
	EN_ERR_CODE_PARSE_XML_BODY_SAX_EXCEPTION;
}
