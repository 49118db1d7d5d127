package com.qihoo360.mobilesafe.sdk.security.engine;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Each rule is a 32-char signature hash, then one operator char, then an operand. '=' means exact
 * package name, '^' means name prefix, '$' means any package, and '|' means a regex over the whole
 * name.
 */
public final class PatternRuleMatcher implements RuleMatcher {

	private Map patternCache = new HashMap();

	@Override
	public final boolean matches(ScanInfo paramScanInfo, String paramString) {
		boolean bool;
		// A rule this short cannot hold a hash and an operator, so it never matches.
		if (paramString.length() <= 32) {
			bool = false;
		} else {
			String str1 = paramString.substring(0, 32);
			char c = paramString.charAt(32);
			String str2;
			if (paramString.length() > 33)
				str2 = paramString.substring(33);
			else {
				str2 = null;
			}
			String str3 = paramScanInfo.signatureHash;
			// signatureHash must be set. The rule applies only when its first 32 chars equal it
			// exactly, with case counting.
			bool = str3.equals(str1);
			if (bool) {
				Object[] arrayOfObject = new Object[] {
						paramString, paramScanInfo.packageName };
				SecurityLog.debug();
				switch (c) {
				case '=':
					str1 = paramScanInfo.packageName;
					bool = str1.equals(str2);
					break;
				case '^':
					str3 = paramScanInfo.packageName;
					bool = str3.startsWith(str2);
					break;
				case '$':
					// '$' ignores the operand, so a rule made of a hash plus '$' applies to every
					// package with that signature.
					bool = true;
					break;
				case '|':
					// Compiled patterns are cached by their source text for the life of this
					// matcher and are never evicted.
					Pattern localPattern = (Pattern) this.patternCache.get(str2);
					if (localPattern == null) {
						String str4 = str2;
						Object[] arrayOfObject1 = { str4 };
						SecurityLog.debug();
						localPattern = Pattern.compile(str2);
						Object localObject = str2;
						Pattern localPattern1 = localPattern;
						this.patternCache.put(localObject, localPattern1);
					}
					if (localPattern != null) {
						String str5 = paramScanInfo.packageName;
						Matcher localMatcher = localPattern.matcher(str5);
						bool = localMatcher.matches();
					} else {
						bool = false;
					}
					break;
				default:
					bool = false;
				}
			}
		}
		if (bool) {
			Object[] arrayOfObject2 = new Object[] { paramString,
					paramScanInfo.packageName };
			SecurityLog.debug();
		}
		return bool;
	}
}
