/*
 * Checked exception that carries only the message passed to its constructor and returns it from
 * getMessage.
 */
package com.belrerio.android.browser.util;

public final class BrowserNotice extends Exception
{
	private String message = null;
	
	public BrowserNotice(String message)
	{
		this.message = message;
	}
	@Override
	public final String getMessage()
	{
		return this.message;
	}

}
