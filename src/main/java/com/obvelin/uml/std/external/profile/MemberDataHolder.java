package com.obvelin.uml.std.external.profile;

/**
 * Base data holder interface for members ({@link IMember}).
 * 
 */
public interface MemberDataHolder extends JavaModelDataHolder {
	/** 
	 * @return returns the name of the property
	 */
	public String getPropertyName ();
	/** 
	 * @return returns the member's name e.g. "hashCode" or "completion"
	 */
	public String getMemberName ();

	/**
	 * Returns the type dimension of the type of this element , e.g. for "Color []", it returns 1.
	 */
	int getDimension ();

	/**
	 * Returns <code>true</code> if this is a transient java element. 
	 * Always <code>false</code> if it is no member of a class .
	 */
	boolean isTransient ();

	/**
	 * Returns a String containing the visibility for this member. This
	 * can be one of the types 'public','protected','private' or 'package'
	 * 
	 * @return the String containing the visibility of this member.
	 */
	String getVisibility ();

	/** Returns the java element flags */
	int getFlags ();

	/** Returns <code>true</code> if this is a static java element */
	public boolean isStatic ();

	/** Returns <code>true</code> if this is a final java element */
	public boolean isFinal ();

	/** Returns <code>true</code> if this is a native java element */
	public boolean isNative ();

}
