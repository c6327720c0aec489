/*
 * Tree content provider for dependency cycles that puts projects above the groups handled by
 * GroupContentProvider. inputChanged indexes each CycleExplorerData of a collection input by its
 * project, and getElements then returns those projects as roots. A group's children, one
 * ElementGroupKey per cycle element, are computed once and cached. propertyChange switches between
 * tree and list display.
 */
package com.obvelin.uml.support;

import com.obvelin.uml.ui.editors.editmodel.options.CycleExplorerData;
import com.obvelin.uml.ui.editors.editmodel.options.Group;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.core.resources.IProject;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.uml2.uml.Element;

public class CycleContentProvider extends GroupContentProvider
{
	private final Map projectData = new HashMap();
	/**
	 * Caches each group's child array; inputChanged does not clear it, so a group keeps the
	 * children computed the first time.
	 */
	private final Map groupChildren = new HashMap();
	private boolean treeMode = true;
	
	public CycleContentProvider(Map indexToGroup)
	{
		super(indexToGroup);
	}
	
	public CycleExplorerData getCycleData(IProject project)
	{
		return (CycleExplorerData)projectData.get(project);
	}
	
	@Override
	public Object[] getElements(Object parent)
	{
		// For a collection input the roots are the projects gathered in inputChanged; any other
		// input is left to the superclass.
		if (parent instanceof Collection)
			return projectData.keySet().toArray();
		else
			return super.getElements(parent);
	}
	
	@Override
	public Object[] getGroupChildren(Group group)
	{
		if (groupChildren.containsKey(group))
		{
			return (Object[])groupChildren.get(group);
		}
		
		List result = new ArrayList();
		IProject project = CycleExplorerHelper.getProjectOfGroup(group);
		Collection cycles = CycleElementCollector.getCycleElements(project, group);
		
		Iterator i = cycles.iterator();
		while (i.hasNext())
		{
			Element nextElement = (Element)i.next();
			// Each element is wrapped together with its group, so a child records which group it
			// was listed under.
			result.add(new ElementGroupKey(nextElement, group));
		}
		
		Object[] array = result.toArray();
		groupChildren.put(group, array);

		return array;
	}
	
	@Override
	public boolean hasChildren(Object element)
	{
		if (element instanceof IProject)
		{
			// Projects always report children, even before their groups are computed.
			return true;
		}
		else
		{
			return super.hasChildren(element);
		}
	}
	
	@Override
	public void inputChanged(Viewer viewer, Object oldInput, Object newInput)
	{
		List input = new ArrayList();
		// Rebuilt from scratch, so a null or non-collection input leaves no projects. Each item
		// must be a CycleExplorerData, and a later item with the same project replaces an earlier
		// one.
		projectData.clear();

		if (newInput != null && newInput instanceof Collection)
			input.addAll((Collection)newInput);
		
		Iterator i = input.iterator();
		while (i.hasNext())
		{
			CycleExplorerData eachData = (CycleExplorerData)i.next();
			projectData.put(eachData.getProject(), eachData);
		}
		
		super.inputChanged(viewer, oldInput, newInput);
	}
	
	public boolean isTreeMode()
	{
		return treeMode;
	}
	
	public void propertyChange(PropertyChangeEvent event)
	{
		String property = event.getProperty();
		// Matching is exact and case-sensitive; any other property leaves the mode unchanged.
		if ("display cycle as a tree".equals(property))
		{
			treeMode = true;
		}
		else if ("Display cycle as a list".equals(property))
		{
			treeMode = false;
		}
	}
}
