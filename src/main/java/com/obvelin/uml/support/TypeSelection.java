/*
 * Holds a set of type names tied to one workspace file and can resolve them to compilation units
 * in that file's project. Adding a name twice has no effect because the names are kept in a
 * HashSet.
 */
package com.obvelin.uml.support;

import com.obvelin.uml.common.utils.StringUtil;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.jdt.core.IType;

public class TypeSelection
{
	public Collection typeNames;
	public IFile file;
	public TypeSelection(IFile file)
	{
		typeNames = new HashSet();
		this.file = file;
	}

	public boolean addTypeName(String typeName)
	{
		return typeNames.add(typeName);
	}

	/**
	 * Each name is turned into a key and looked up in the file's project. Names without an
	 * existing type are skipped, and several types in one unit give a single entry. An empty
	 * selection returns the shared immutable empty list.
	 */
	public Collection getCompilationUnits()
	{
		if (typeNames.isEmpty())
			return Collections.EMPTY_LIST;
		Collection compilationUnits = new HashSet();
		IProject project = file.getProject();
		ElementKeyProvider keyProvider = JavaModelServices.getKeyProvider();
		for (Iterator iter = typeNames.iterator(); iter.hasNext();)
		{
			String typeName = (String) iter.next();
			String typeKey = keyProvider.getKey(typeName);
			IType type = EmfResources.findType(project, typeKey);
			if (type != null && type.exists())
				compilationUnits.add(type.getCompilationUnit());
		}
		return compilationUnits;
	}

	public void clear()
	{
		typeNames.clear();
	}

	public boolean containsTypeName(String typeName)
	{
		return typeNames.contains(typeName);
	}

	public boolean isEmpty()
	{
		return typeNames.isEmpty();
	}

	public Iterator iterator()
	{
		return typeNames.iterator();
	}

	public boolean removeTypeName(String typeName)
	{
		return typeNames.remove(typeName);
	}

	public int size()
	{
		return typeNames.size();
	}

	public String[] toArray()
	{
		return (String[]) typeNames.toArray(new String[typeNames.size()]);
	}

	/**
	 * Prints the file's location, then each name indented by two spaces on its own line, in the
	 * set's iteration order.
	 */
	@Override
	public String toString()
	{
		StringBuffer buffer = new StringBuffer(file.getLocation().toString()).append(
			StringUtil.END_LINE);
		for (Iterator iter = typeNames.iterator(); iter.hasNext();)
		{
			buffer.append("  ").append((String) iter.next()).append(StringUtil.END_LINE);
		}
		return buffer.toString();
	}

	public IFile getFile()
	{
		return file;
	}
}
