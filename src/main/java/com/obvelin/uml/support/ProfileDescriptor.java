/*
 * Library descriptor whose type is always the current value of PROFILE_NAME, which is "profile"
 * unless reassigned.
 */
package com.obvelin.uml.support;

public class ProfileDescriptor extends LibraryInfo
{

	public static String PROFILE_NAME = "profile"; //$NON-NLS-1$

	public ProfileDescriptor()
	{
		super();
	}

	@Override
	public String getType()
	{
		return PROFILE_NAME;
	}
}
