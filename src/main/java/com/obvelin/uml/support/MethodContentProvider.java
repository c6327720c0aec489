package com.obvelin.uml.support;

import org.eclipse.jface.viewers.ArrayContentProvider;

/**
 * Lists the methods or types of an array.
 */
public class MethodContentProvider extends ArrayContentProvider {
	public static final MethodContentProvider INSTANCE = new MethodContentProvider();
}
