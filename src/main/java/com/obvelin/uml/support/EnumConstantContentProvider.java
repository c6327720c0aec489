/*
 * Supplies the rows of a structured viewer from an enum constant's argument list, an array or a
 * collection. No state is kept, so one shared instance serves every viewer.
 */
package com.obvelin.uml.support;

import java.util.Collection;

import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.Viewer;

public class EnumConstantContentProvider implements IStructuredContentProvider
{
	/**
	 * Shared instance; the provider holds no per-viewer state, so it can be reused anywhere.
	 */
	public static EnumConstantContentProvider instance = new EnumConstantContentProvider();

	public Object[] getElements(Object obj)
	{
		if (obj instanceof EnumConstantInfo)
		{
			EnumConstantInfo info = (EnumConstantInfo) obj;
			// Each row is one argument of the constant, in declaration order.
			return info.getEntries().toArray();
		}
		if (obj instanceof Object[])
		{
			return (Object[]) obj;
		}
		if (obj instanceof Collection)
		{
			return ((Collection) obj).toArray();
		}
		// Any other input, including null, yields null rather than an empty array.
		return null;
	}

	public void dispose()
	{
	}

	public void inputChanged(Viewer viewer, Object obj, Object obj1)
	{
	}

}
