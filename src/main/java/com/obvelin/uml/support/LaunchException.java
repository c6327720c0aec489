/*
 * Checked exception that carries a key alongside its message, so callers can tell failures apart
 * without parsing the text.
 */
package com.obvelin.uml.support;

public class LaunchException extends Exception
{
	private static final long serialVersionUID = 1L;
	
	private String key;
	
	public LaunchException(String key, String message)
	{
		super(message);
		this.key = key;
	}
	
	public String getKey()
	{
		return key;
	}
}
