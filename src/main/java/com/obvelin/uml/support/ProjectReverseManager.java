/*
 * Extends JBcreReverseManager so that it reads the compiled class files behind a project's source
 * packages and rolls class dependencies up to package level. Loading is lazy: getJBcreClassMap
 * loads every source package the first time it finds the map empty, unless loadSuspended is set,
 * and loadPackage loads a single package on demand. buildPackageDependencies groups each class's
 * dependencies by package and merges their stereotype tag characters. getPackageDependencies loads
 * one package and returns its merged list.
 */
package com.obvelin.uml.support;

import com.obvelin.uml.UMLPlugin;
import com.obvelin.uml.common.jre.IClassContentProvider;
import com.obvelin.uml.common.jre.IClassifier;
import com.obvelin.uml.common.jre.IDependency;
import com.obvelin.uml.common.jre.JBcreFactory;
import com.obvelin.uml.common.jre.JBcreReverseManager;
import com.obvelin.uml.common.jre.utils.Utils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jdt.core.IClassFile;
import org.eclipse.jdt.core.ICompilationUnit;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.IPackageFragment;
import org.eclipse.jdt.core.IPackageFragmentRoot;
import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.core.JavaModelException;

public class ProjectReverseManager extends JBcreReverseManager
{
	public IProject project;
	public boolean loadSuspended = false;

	/**
	 * Only dependencies are captured for the loaded classes.
	 */
	public ProjectReverseManager(IProject project)
	{
		setDependencyDefinition(new DependencyDefinition());
		this.project = project;
		setCaptureDependencyOnly(true);
	}

	public Map getClassMap()
	{
		return getJBcreClassMap();
	}

	/**
	 * While the map is still empty after loading (for example, a project with no compiled
	 * classes), every call tries the full load again.
	 */
	@Override
	public Hashtable getJBcreClassMap()
	{
		if (super.getJBcreClassMap().isEmpty())
			if (!loadSuspended)
				loadAllClasses(UMLPlugin.progressMonitor);
		return super.getJBcreClassMap();
	}

	/**
	 * Adds one provider per named type whose class file resource exists, so source types that have
	 * not been compiled are skipped. A package that does not exist adds nothing.
	 */
	public void collectTypeFiles(IPackageFragment pkg, List typeFiles)
		throws JavaModelException
	{

		if (!pkg.exists())
			return;
		ICompilationUnit[] cus = pkg.getCompilationUnits();
		for (int i = 0; i < cus.length; i++)
		{
			IType[] types = cus[i].getTypes();
			for (int j = 0; j < types.length; j++)
			{
				IType type = types[j];
				if (JavaTypeUtil.isNamedJavaType(type))
				{
					IClassFile classFile = JavaElementLookup.getClassFile(type);
					if (classFile != null)
					{
						IResource r = classFile.getResource();
						if (r != null && r.exists())
							typeFiles.add(new ClassFileContentProvider(classFile));
					}
				}
			}
		}
	}

	/**
	 * Reading the class map may trigger the full load. Only classes in a package, and only
	 * dependencies that point into a package, count. A dependency on the class's own package is
	 * kept. Tags merge as a set of characters in first-seen order: "a" plus "ab" gives "ab", then
	 * plus "ca" gives "abc".
	 */
	public Map buildPackageDependencies()
	{
		Map map = new HashMap();
		Enumeration e = getJBcreClassMap().keys();
		while (e.hasMoreElements())
		{
			String name = (String) e.nextElement();
			IClassifier contributingClass = (IClassifier) jBcreClassMap.get(name);
			String pack = Utils.getParentName(name);
			if (isPackage(pack))
			{
				HashMap packageDeps = (HashMap) map.get(pack);
				if (packageDeps == null)
				{
					packageDeps = new HashMap();
					map.put(pack, packageDeps);
				}
				IDependency[] deps = contributingClass.getDependencies();
				for (int i = 0; i < deps.length; i++)
				{
					IDependency dependency = deps[i];
					String dependencyPackage = Utils.getParentName(dependency.getDependantName());
					if (isPackage(dependencyPackage))
					{
						String existingStereoTypeTags = (String) packageDeps.get(dependencyPackage);
						String stereoTypeTags = dependency.getStereotypeTags();
						if (existingStereoTypeTags != null)
						{
							for (int k = 0; k < stereoTypeTags.length(); k++)
							{
								char currentTag = stereoTypeTags.charAt(k);
								if (existingStereoTypeTags.indexOf(currentTag) == -1)
								{
									existingStereoTypeTags = existingStereoTypeTags + currentTag;
								}
							}
						}
						else
						{
							existingStereoTypeTags = stereoTypeTags;
						}
						packageDeps.put(dependencyPackage, existingStereoTypeTags);
					}
				}
			}
		}
		// The second pass turns each package's target-to-tags map into a list of dependency
		// objects built by JBcreFactory.
		Map finalMap = new HashMap();
		Iterator it = map.keySet().iterator();
		while (it.hasNext())
		{
			String key = (String) it.next();
			HashMap deps = (HashMap) map.get(key);
			List dependencies = new ArrayList(deps.size());
			Iterator it2 = deps.keySet().iterator();
			while (it2.hasNext())
			{
				String dependantName = (String) it2.next();
				String stereoTypeTags = (String) deps.get(dependantName);
				dependencies.add(JBcreFactory.createDependency(stereoTypeTags, dependantName));
			}
			finalMap.put(key, dependencies);
		}
		return finalMap;
	}

	/**
	 * The whole map is rebuilt on each call. The result is null when the package has no entry,
	 * e.g. when it has no loaded classes.
	 */
	public Collection getPackageDependencies(String packageName, IProgressMonitor monitor)
	{
		loadPackage(packageName, monitor);
		Map packageDeps = buildPackageDependencies();
		return (Collection) packageDeps.get(packageName);
	}

	/**
	 * Only source fragments are scanned, and message 424 labels the progress. An I/O or model
	 * error is printed and stops the load.
	 */
	public void loadAllClasses(IProgressMonitor progressMonitor)
	{

		List list = new ArrayList();
		IJavaProject javaProject = JavaCore.create(project);
		try
		{
			IPackageFragment[] packageFragments = javaProject.getPackageFragments();
			for (int i = 0; i < packageFragments.length; i++)
			{
				IPackageFragment packageFragment = packageFragments[i];
				if (packageFragment.getKind() == IPackageFragmentRoot.K_SOURCE)
				{
					collectTypeFiles(packageFragment, list);
				}
			}
			IClassContentProvider[] classContentProviders = new IClassContentProvider[list.size()];
			list.toArray(classContentProviders);
			loadClassFiles(classContentProviders, ResourceMessages.getMessageById(424),
				progressMonitor);
		}
		catch (IOException ex)
		{
			ex.printStackTrace();
		}
		catch (JavaModelException jme)
		{
			jme.printStackTrace();
		}
	}

	/**
	 * Every source fragment with a matching name is collected, so a package split across several
	 * source roots is loaded in full.
	 */
	public void loadPackage(String packageName, IProgressMonitor progressMonitor)
	{
		ResourcesPlugin.getWorkspace();
		Vector vector = new Vector();
		IJavaProject javaProject = JavaCore.create(project);
		try
		{
			IPackageFragment[] packageFragments = javaProject.getPackageFragments();
			for (int i = 0; i < packageFragments.length; i++)
			{
				IPackageFragment packageFragment = packageFragments[i];
				if (packageFragment.getElementName().equals(packageName))
				{
					if (packageFragment.getKind() == IPackageFragmentRoot.K_SOURCE)
					{
						collectTypeFiles(packageFragment, vector);
					}
				}
			}
			IClassContentProvider[] classContentProviders = new IClassContentProvider[vector
				.size()];
			vector.copyInto(classContentProviders);
			loadClassFiles(classContentProviders, ResourceMessages.getMessageById(424),
				progressMonitor);
		}
		catch (IOException ex)
		{
			ex.printStackTrace();
		}
		catch (JavaModelException jme)
		{
			jme.printStackTrace();
		}
	}

	public IProject getProject()
	{
		return project;
	}

	public boolean isLoadSuspended()
	{
		return loadSuspended;
	}

	/**
	 * While this is true, getJBcreClassMap returns the current map without loading it.
	 */
	public void setLoadSuspended(boolean loadSuspended)
	{
		this.loadSuspended = loadSuspended;
	}

}
