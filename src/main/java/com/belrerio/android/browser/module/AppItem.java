package com.belrerio.android.browser.module;

/**
 * A plain data holder; all fields are public and assigned directly.
 */
public final class AppItem extends BaseItem {
	/**
	 * app appLogo
	 */
	public String appLogo;
	public String appSpecialLogoPath;
	/**
	 * app 名称
	 */
	public String appName;
	/**
	 * app 评论
	 */
	public String appCommend;
	/**
	 * app下载地址
	 */
	public String appUrl;
	/**
	 * 应用初始化logoresId
	 */
	public int initAppLogo;
}
