package com.obvelin.uml.std.external.profile;

import java.util.Collection;

import org.eclipse.jdt.core.IMethod;

/**
 * Base data holder for properties.
 * 
 *
 */
public interface PropertyDataHolder extends MemberDataHolder { 
	/** @return all accessor methods of this property */
	Collection getAccessors ();
	/** Returns the java doc of the specified accessor method */
	public String getJavadocAccessor (IMethod method);
	/** Sets the java doc of the specified accessor method */
	public void setJavadocAccessor (IMethod method, String javaDoc);

	/**
	 * Returns the multiplicity of the property
	 * 
	 * @return an empty string if none or erroneous .
	 */
	String getMultiplicityString ();
	/** Returns the accessor flags */
	int getAccessorFlags ();
	/** Returns <code>true</code> if the accessors are read only */
	boolean isAccessorsReadOnly ();
	/**
	 * @return the default value; if none or not initialized return an empty string; if the element doesn't exist, return null .
	 */
	String getDefaultValue ();
	/** Returns <code>true</code> if this is volatile property otherwise false */
	boolean isVolatile ();
	/** Returns <code>true</code> if the property uses generated accessor (get/set) */
	boolean isUsingAccessors ();
	/** Returns the accessor visibility */
	String getAccessorVisibility ();
	/** Returns <code>true</code> if this is a abstract property otherwise this is not abstract */
	boolean isAbstract ();

	/**
	 * @return true if the source code for this property can be found, else false . In the latter case,
	 * getter and setter will not be changed.
	 */
	boolean isExisting ();
	/**
	 * @return true if the ordering is enabled (getIsOrdered)
	 */
	boolean isOrdering ();
	/** Returns the fully qualified name of the type (datatype, enum, interface) or null*/
	String getTargetTypeName ();

}
