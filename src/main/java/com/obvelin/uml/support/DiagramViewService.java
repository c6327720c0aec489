/*
 * Serves diagram view requests: one model adapter is built per instance, and dependency or cycle
 * data is handed unchanged to the dependency and cycle explorer views.
 */
package com.obvelin.uml.support;

import com.obvelin.uml.std.external.CycleExplorerView;
import com.obvelin.uml.std.external.DependencyView;

import java.util.Collection;

import org.eclipse.core.resources.IProject;
import org.eclipse.uml2.uml.Element;

public class DiagramViewService implements DiagramViewHandler
{
	private final ViewAdapter modelAdapter = new ModifierFactory(1);

	public ViewAdapter getModelAdapter()
	{
		return modelAdapter;
	}

	public void showDependencies(IProject project, Element element, Collection rejectedPackages)
	{
		DependencyView.show(element, project, rejectedPackages);
	}

	public void showCycles(Collection cycles)
	{
		CycleExplorerView.show(cycles);
	}

}
