/*
 * Resolves the model elements in a cycle group: it splits each "source->target" item collected
 * from the group into two names, drops duplicates while keeping first-seen order, and resolves
 * each name through DependencyResolver. Example: "a.A->a.B" yields "a.A" and "a.B".
 */
package com.obvelin.uml.support;

import com.obvelin.uml.ui.editors.editmodel.options.Group;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.core.resources.IProject;
import org.eclipse.uml2.uml.Element;

/**
 * Finds the model elements of a cycle: the sources and targets of its dependency items ("source->target").
 */
public class CycleElementCollector {

	public static Collection<Element> getCycleElements(IProject project, Group group) {
		List items = new ArrayList();
		group.collectNames(items);
		Set<String> names = new LinkedHashSet<String>();
		for (Object each : items) {
			String item = (String) each;
			int arrow = item.indexOf("->"); //$NON-NLS-1$
			// Items without an arrow are skipped.
			if (arrow < 0)
				continue;
			names.add(item.substring(0, arrow));
			names.add(item.substring(arrow + 2));
		}
		List<Element> elements = new ArrayList<Element>();
		for (String name : names) {
			Element element = DependencyResolver.resolve(project, name);
			// Names that resolve to null are left out, so the result can be shorter than the set
			// of names.
			if (element != null)
				elements.add(element);
		}
		return elements;
	}
}
