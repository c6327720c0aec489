package com.obvelin.uml.std.external.profile;

import org.eclipse.jdt.core.IType;

/**
 * Base data holder interface for javamodel-element operations.
 * 
 * This data holder has operations to deal with the java doc .
 *
 */
public interface JavaModelDataHolder extends ModelDataHolder {

	/** Returns the current java doc for the java element */
	public String getJavaDoc ();
	/** Updates the java doc for the java element. */
	public void setJavaDoc (String javaDoc);
	/** Returns the java element */
	public IType getJavaElement ();
}
