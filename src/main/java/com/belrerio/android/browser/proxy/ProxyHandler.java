/*
 * Forwards every method called on a dynamic proxy to the stored target by reflection, using the
 * same arguments, and always hands null back to the proxy's caller.
 */
package com.belrerio.android.browser.proxy;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class ProxyHandler implements InvocationHandler {

	public ProxyHandler() {
	}

	public ProxyHandler(Object target) {
		this.target = target;
	}

	private Object target;

	@Override
	public final Object invoke(Object proxy, Method m, Object[] args)
			throws IllegalAccessException, InvocationTargetException {
		// the target's return value is discarded
		m.invoke(target, args);
		return null;
	}
}
