/*
 * Declares an interface with no methods, implemented by ProxyImpl.
 */
package com.belrerio.android.browser.proxy;

public abstract interface Proxyable {

}
