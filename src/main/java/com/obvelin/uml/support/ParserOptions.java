/*
 * Mutable settings for dependency parsing: a dependency definition, whether binary classes are
 * included, and a set of package prefixes to exclude. The fields are public, so callers may bypass
 * the setters.
 */
package com.obvelin.uml.support;

import com.obvelin.uml.common.dependency.IParseOption;
import com.obvelin.uml.common.jre.IDependencyDefinition;

import java.util.Collection;
import java.util.HashSet;

public class ParserOptions implements
		IParseOption
{
		
	public IDependencyDefinition dependencyDefinition;
	public boolean includeBinaryClasses;
	/**
	 * Being a HashSet, it keeps a single entry when a prefix is added twice and keeps no insertion
	 * order.
	 */
	public Collection exclusivePackages = new HashSet();
	
	public ParserOptions()
	{
		// Defaults to a new DependencyDefinition with binary classes left out.
		dependencyDefinition = new DependencyDefinition();
		includeBinaryClasses = false;
	}
	
	public IDependencyDefinition getDependencyDefinition()
	{
		return dependencyDefinition;
	}
	
	public boolean isIncludeBinaryClasses()
	{
		return includeBinaryClasses;
	}

	/**
	 * Returns the same object as getDependencyDefinition.
	 */
	public IDependencyDefinition getDefinition()
	{
		return dependencyDefinition;
	}

	public void setDependencyDefinition(IDependencyDefinition dependencyDefinition)
	{
		this.dependencyDefinition = dependencyDefinition;
	}

	public void setIncludeBinaryClasses(boolean includeBinaryClasses)
	{
		this.includeBinaryClasses = includeBinaryClasses;
	}

	public Collection getExclusivePackages()
	{
		return exclusivePackages;
	}

	public void addExclusivePackage(String packageName)
	{
		exclusivePackages.add(packageName);
	}

	public void removeExclusivePackage(String packageName)
	{
		exclusivePackages.remove(packageName);
	}
	
	/**
	 * Adds prefixes that each end with a dot to the existing set; earlier entries are not cleared.
	 */
	public void addDefaultExclusions()
	{
		exclusivePackages.add("java.lang.");
		exclusivePackages.add("com.sun.");
		exclusivePackages.add("java.awt.");
		exclusivePackages.add("java.net.");
		exclusivePackages.add("java.net.");
		exclusivePackages.add("java.util.");
		exclusivePackages.add("javax.swing.");
		exclusivePackages.add("javax.xml.");
	}
}
