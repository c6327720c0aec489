/*
 * Declares a shared string key constant for profile object names.
 */
package com.obvelin.uml.support;

public interface ProfileConstants {
	public static final String OBJECT_NAME = "profile.object.name";
}
