/*
 * Declares a final class with no members whose only role is to implement Proxyable.
 */
package com.belrerio.android.browser.proxy;

public final class ProxyImpl implements Proxyable {
}
