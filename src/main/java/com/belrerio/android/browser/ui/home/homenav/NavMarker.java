/*
 * Empty interface with no members to implement.
 */
package com.belrerio.android.browser.ui.home.homenav;

public interface NavMarker {
}
