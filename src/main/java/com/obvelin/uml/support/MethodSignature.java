package com.obvelin.uml.support;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import org.eclipse.jdt.core.Signature;

/**
 * Method signature
 * 
 */
public class MethodSignature {

	public String signature;
	/**
	 * Method type info
	 */
	public Collection entries = new ArrayList();

	public MethodSignature() {

	}

	/**
	 * Constructor
	 * 
	 * @param signature
	 *            the signature string
	 */
	public MethodSignature(String signature) {
		this.signature = signature;
	}

	/**
	 * Tests whether this method has no argument
	 * 
	 * @return <code>true</code> if this method has no argument
	 */
	public boolean hasNoArguments() {
		if (getSignature().indexOf("()") != -1) {
			return true;
		}
		return false;
	}

	/**
	 * Returns an iterator over method type info
	 * 
	 * @return an iterator over method type info
	 */
	public Iterator iterator() {
		return entries.iterator();
	}

	/**
	 * Add a method type info to this method
	 * 
	 * @param info
	 *            the method type info
	 */
	public void addEntry(TypeBindingInfo info) {
		entries.add(info);

	}

	/**
	 * Returns the display name of this signature
	 * 
	 * @return the display name
	 */
	public String getDisplayName() {
		String signature = getSignature();
		int index = signature.indexOf('(');
		String parameterSignature = "";
		if (index != -1) {
			parameterSignature = signature.substring(index);
			signature = signature.substring(0, index);
		}
		return Signature.toString(parameterSignature, signature, null, true, false);
	}

	/**
	 * @return Returns the signature.
	 */
	public String getSignature() {
		return signature;
	}

	public Collection getEntries() {
		return entries;
	}

	public void clearEntries() {
		entries.clear();
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

}
