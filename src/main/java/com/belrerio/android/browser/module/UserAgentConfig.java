/*
 * Data holder with no behaviour; both fields are plain public strings.
 */
package com.belrerio.android.browser.module;

public final class UserAgentConfig extends BaseItem {
	// 需要替换UA的url
    public String urls;
    // 替换的UA
    public String ua;
}
