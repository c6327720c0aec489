/*
 * Declares operations on the properties of Java types: finding, naming, checking and removing
 * them, and sorting methods and fields into property methods, property fields and association
 * fields, with a list of a type's plain property names.
 */
package com.obvelin.uml.support;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.jdt.core.IField;
import org.eclipse.jdt.core.IMember;
import org.eclipse.jdt.core.IMethod;
import org.eclipse.jdt.core.IType;

/**
 * Property and association services over Java types.
 */
public interface ValidatorService {

	void removeProperty(IType type, String propertyName, IProgressMonitor monitor);

	IMethod findPropertyMethod(IType type, String name);

	String getPropertyName(IMember member);

	String makeUniquePropertyName(IType type, String nameCandidate, String[] extra);

	IStatus checkPropertyName(IType type, String propertyName, String[] extra);

	boolean isPropertyMethod(IMethod method);

	boolean isAssociationField(IField field);

	boolean isPropertyField(IField field);

	String[] getPlainPropertyNames(IType type);
}
