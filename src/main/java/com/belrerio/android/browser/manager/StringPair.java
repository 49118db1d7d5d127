/*
 * Plain holder for two package-visible strings with no behaviour.
 */
package com.belrerio.android.browser.manager;

final class StringPair {

    String first;
    String second;
}
