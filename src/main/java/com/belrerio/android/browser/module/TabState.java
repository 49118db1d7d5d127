/*
 * Mutable per-tab record of title, URL, load status, icon and security-check result, with public
 * fields written directly and no logic of its own.
 */
package com.belrerio.android.browser.module;

/**
 * 标签页信息
 */
public final class TabState {
	public String title = null;
	public String url = null;
	/** Bit set of page flags (1 RSS, 2 reading mode, 4 WML, 32, 128 WML parsed). */
	public int flags = 0;
	public boolean loading = false;
	public String icon = null;
	public String state = null;
	/** URL the page was first requested with (reading mode / redirect source). */
	public String source = null;
	/** Security check result type and entity of the page (MainMessageHandler 103-105). */
	public int type = 0;
	public String entity = null;
}
