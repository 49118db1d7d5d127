/*
 * String helpers for decoding Base64 text and percent or backslash escapes, and for checking two
 * link formats that are separated by '|' and '/' respectively.
 */
package com.belrerio.android.browser.util;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class UrlUtil {
	public static String url = "";
	
	/**
	 * 解码Base64字符串
	 * @param str Base64编码后的字符串
	 * @return 解码后的字符串
	 */
	public static String decodeBase64(String str) {
		String tempStr = null;
		// Malformed input makes Base64.decode throw IllegalArgumentException, which is not caught
		// here.
		byte[] temp = Base64.decode(str, Base64.DEFAULT);
		try {
			tempStr = new String(temp, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return tempStr;
	}
	
	public static String urlDecode(String str)
	{
		if(str == null)
		{
			return null;
		}
		// Strings with none of these markers are returned unchanged, even if they contain %XX
		// escapes.
		boolean isEncode = str == null ? false : str.contains("unescape") || str.contains("decodeURI") || str.contains("decodeURIComponent") || str.contains("%u");
		if(!isEncode)
		{
			return str;
		}
		StringBuffer sbuf = new StringBuffer();
		int pos = 0,
		beginIndex = 0;
		sbuf.ensureCapacity(str.length());
		while(beginIndex < str.length())
		{
			pos = str.indexOf("%", beginIndex);
			if(pos == beginIndex)
			{
				// For example, "%u4E2D%41b" gives the char 0x4E2D, then 'A', then "b". A '%' too
				// near the end throws StringIndexOutOfBoundsException, and non-hex digits throw
				// NumberFormatException.
				if(str.charAt(pos + 1) == 'u')
				{
					sbuf.append((char)Integer.parseInt(str.substring(pos + 2, pos + 6), 16));
					beginIndex = pos + 6;
				}
				else
				{
					// Each %XX becomes one char with that code, so a UTF-8 sequence such as %C3%A9
					// yields two chars.
					sbuf.append((char)Integer.parseInt(str.substring(pos + 1, pos + 3), 16));
					beginIndex = pos + 3;
				}
			}
			else if(pos == -1)
			{
				sbuf.append(str.substring(beginIndex));
				beginIndex = str.length();
			}
			else
			{
				sbuf.append(str.substring(beginIndex, pos));
				beginIndex = pos;
			}
		}
		return sbuf.toString();
	}

	public static String resolveQvodUrl(String qvodUrl)
	{
		BrowserUtils.noOp();
		if (qvodUrl == null) {BrowserUtils.noOp(); return null;}
		
		if (!qvodUrl.toLowerCase().contains("qvod://")) {
			qvodUrl =  "qvod://" + qvodUrl;
		}
		
		// The \s* alternative matches any run of whitespace, so all spaces, tabs and line breaks
		// are removed while letter case is kept.
		Pattern p = Pattern.compile("\\s*|\t|\r|\n");
		Matcher m = p.matcher(qvodUrl);
		String dest = m.replaceAll("");
		
		BrowserUtils.noOp();
		qvodUrl = dest.toLowerCase().replace("qvod://","");
		String[] qvodItems = qvodUrl.split("\\|");
		Pattern pat = Pattern.compile("[0-9]+");
		// The test runs on the lowercased copy with the prefix removed. The fields split on '|'
		// must be digits, then exactly 40 characters, then text containing a dot, as in "123|<40
		// chars>|name.ext".
		if (qvodItems.length >= 3 && pat.matcher(qvodItems[0]).matches() && qvodItems[1].length() == 40 && qvodItems[2].contains("."))			
		{
			BrowserUtils.noOp();
		}
		else
		{
			BrowserUtils.noOp();
			dest = null;
		}
		// Returns the prefixed, whitespace-free form, or null if the check failed.
		return dest;
	}

	public static String resolveHttpUrl(String qvodUrl)
	{
		BrowserUtils.noOp();
		if (null == qvodUrl || !qvodUrl.toLowerCase().contains("http://")) {BrowserUtils.noOp(); return null;} 
		
		Pattern p = Pattern.compile("\\s*|\t|\r|\n");
		Matcher m = p.matcher(qvodUrl);
		String dest = m.replaceAll("");
		
		BrowserUtils.noOp();
		qvodUrl = dest.toLowerCase().replace("http://","");
		String[] qvodItems = qvodUrl.split("/");
		Pattern pat = Pattern.compile("[0-9]+");
		if (qvodItems.length >= 4 && pat.matcher(qvodItems[1]).matches() && qvodItems[2].length() == 40 && qvodItems[3].contains("."))			
		{
			BrowserUtils.noOp();
		}
		else
		{
			BrowserUtils.noOp();
			dest = null;
		}
		return dest;
	}

	public static String unicodeUnescape(String str)
	{
		BrowserUtils.noOp();
		if(str == null)
		{
			return null;
		}
		StringBuffer sbuf = new StringBuffer();
		int pos = 0,
		beginIndex = 0,
		len = 0;
		len = str.length();
		sbuf.ensureCapacity(len);
		while(beginIndex < len)
		{
			pos = str.indexOf("\\", beginIndex);
			if(pos == beginIndex)
			{
				if(str.charAt(pos + 1) == 'u')
				{
					sbuf.append((char)Integer.parseInt(str.substring(pos + 2, pos + 6), 16));
					beginIndex = pos + 6;
				}
				else
				{
					// 不是\\u转义时原样保留反斜杠
					sbuf.append('\\');
					beginIndex = pos + 1;
				}
			}
			else if(pos == -1)
			{
				sbuf.append(str.substring(beginIndex));
				beginIndex = str.length();
			}
			else
			{
				sbuf.append(str.substring(beginIndex, pos));
				beginIndex = pos;
			}
		}
		return sbuf.toString();
	}
}
