package com.obvelin.uml.std.external.profile;

import java.util.Collection;

/**
 * Base data holder interface for operations.
 *
 */
public interface OperationDataHolder extends MemberDataHolder {
	/**
	 * Returns the names of the parameters of the operation
	 * 
	 * @return an array of strings with length equal to the number of parameters.
	 *         it can be empty .
	 */
	String[] getParameterNames ();

	/**
	 * Returns the parameters of the java element .
	 * 
	 * @return a collection of ILocalVariables or empty array, if no parameters exists; never return null.
	 */
	Collection getParameters ();

	/**
	 * Returns <code>true</code> if this method is abstract
	 * 
	 * @return <code>true</code> if this method is abstract otherwise false
	 */
	boolean isAbstract ();

	/**
	 * Returns <code>true</code> if this method is synchronized
	 * 
	 * @return <code>true</code> if this method is synchronized otherwise <code>false</code>
	 */
	boolean isSynchronized ();

	/**
	 * Returns the type names for the exceptions thrown by the operation.
	 * 
	 * @return a collection of strings (exception type's qualified names) .
	 */
	Collection getExceptions ();

	/**
	 * Returns the source code for the implementation (body) of this method.
	 * @return an empty string if nothing has been defined yet.
	 */
	String getImplementation ();

}
