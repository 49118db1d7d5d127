package com.belrerio.android.browser.util;

/** This class is define browser exception
 * 
 *
 */

public final class BrowserException extends Exception
{
	/**
	 * getMessage reads this field; Throwable's own message is never set.
	 */
	private String message = null;

	/**
	 * Constructor
	 * @param message
	 * 			Exception Detail message
	 */
	public BrowserException(String message)
	{
		this.message = message;
	}
	
	@Override
	public final String getMessage()
	{
		return this.message;
	}

}
