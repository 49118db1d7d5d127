/*
 * Splits a URI path into its first segment, semicolon-separated matrix parameters and a fragment
 * after '!', doing this once in the constructor; getMatrixParams hands out a copy of the list.
 */
package com.belrerio.android.browser.util;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class UriPathParser {
	private String host = "";
	private String path = "";

	private List matrixParams = new ArrayList();
	private String fragment = "";

	public UriPathParser(URI url) {
		parse(url);
	}

	private void parse(URI url) {
		try {
			host = url.getHost();

			// 用Pattern类预编译正则表达式
			Pattern tp = Pattern
					.compile("/([\\S&&[^;!]]+)(;[\\S&&[^!]]+)*(!(\\S+))?");
			// If the path does not match, group() throws, and the catch rethrows the failure as a
			// checked Exception.
			Matcher matcher = tp.matcher(url.getPath());
			boolean find = matcher.matches();
			// 获得path的值
			path = matcher.group(1);
			fragment = (matcher.group(4) == null) ? "" : matcher.group(4);

			if (matcher.group(2) == null || matcher.group(2).equals("")) {
				return;
			}

			// 分割矩阵参数
			String[] tmp = matcher.group(2).split("[;:]");
			// Group 2 holds all the parameters, e.g. "/foo;a=1;b=2!x" gives ";a=1;b=2", which
			// splits into "", "a=1", "b=2"; starting at 1 skips the empty piece before the first
			// semicolon.
			for (int i = 1; i < tmp.length; i++) {
				// 将参数添加到列表中
				if (tmp[i] != null && !tmp[i].equals("")) {
					matrixParams.add(tmp[i]);
				}
			}
		} catch (Exception e) {
			throw UriPathParser.<RuntimeException>sneakyThrow(new Exception(e.getMessage()));
		}
	}

	public final String getHost() {
		return host;
	}

	public final String getPath() {
		return path;
	}

	public final List getMatrixParams() {
		return new ArrayList(matrixParams);
	}

	// 不声明受检异常而抛出
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// T is inferred as RuntimeException at the call site, so the compiler accepts throwing a
		// checked Exception with no throws clause.
		throw (T) thrown;
	}
}
