package com.obvelin.uml.support;

public interface J2eeProfileConstants {
	/**
	 * The last update property key of J2ee profile.
	 */
	public static final String LAST_UPDATE_PROPERTY = "com.obvelin.uml.j2eeprofile.last.update";

}
