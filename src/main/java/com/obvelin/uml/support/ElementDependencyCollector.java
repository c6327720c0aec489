/*
 * Collects the diagram elements linked by dependencies to each selected element, for the cycle
 * explorer view. getTargets walks every selected key's client dependencies, gathers each supplier
 * and client as a new key in the same group, and records each dependency's name along the way.
 * getOptionElements then reports those names.
 */
package com.obvelin.uml.support;

import com.obvelin.uml.std.external.CycleExplorerView;
import com.obvelin.uml.ui.editors.editmodel.options.Group;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.eclipse.core.resources.IProject;
import org.eclipse.emf.common.util.EList;
import org.eclipse.jdt.core.IType;
import org.eclipse.uml2.uml.Dependency;
import org.eclipse.uml2.uml.NamedElement;

/**
 * Action to select the items of interest
 */
public class ElementDependencyCollector extends AbstractDiagramAction {
	/**
	 * Filled only as a side effect of collectDependencies, so getOptionElements returns names only
	 * after getTargets has run; one name is added per dependency visited, repeats included.
	 */
	private List dependencyNames = new ArrayList();

	public ElementDependencyCollector(CycleExplorerView view, Collection items) {
		super(view, items);
		setText(WizardMessages.ShowElementsDependencyAction_Title);
	}

	/**
	 * Returns inside the loop, so only the first item's classifier status decides; an empty
	 * selection gives true.
	 */
	@Override
	public boolean shouldOpenInNewEditor() {
		for (Iterator it = getItems().iterator(); it.hasNext();) {
			// only the first item decides
			return ((ElementGroupKey) it.next()).isClassifier();
		}
		return true;
	}

	@Override
	public Collection getTargets() {
		// A set, so an element reached from several selected keys is listed once, as far as
		// ElementGroupKey equality allows.
		Set targets = new HashSet();
		for (Iterator i = getItems().iterator(); i.hasNext();) {
			ElementGroupKey key = (ElementGroupKey) i.next();
			IProject project = CycleExplorerHelper.getProjectOfSelection(key);
			collectDependencies(project, key, targets);
		}
		return targets;
	}

	/**
	 * The start key itself is always a target; suppliers and clients are added one level deep
	 * only, not followed further.
	 */
	private void collectDependencies(IProject project, ElementGroupKey key, Set targets) {
		targets.add(key);
		NamedElement startElement = (NamedElement) key.getElement();
		Group group = key.getGroup();
		EList dependencies = clientDependenciesOf(startElement);
		for (Iterator it = dependencies.iterator(); it.hasNext();) {
			Object dep = it.next();
			if (dep instanceof Dependency) {
				Dependency dependency = (Dependency) dep;
				String name = JavaModelServices.getInstance().getDependencyName(project, dependency);
				dependencyNames.add(name);
				Iterator suppliers = dependency.getSuppliers().iterator();
				while (suppliers.hasNext()) {
					NamedElement impl = (NamedElement) suppliers.next();
					// Skips the start element, which appears on its own dependency's client side,
					// and any element whose Java type is found as a binary type.
					if (!impl.equals(startElement) && !isBinaryType(impl, project)) {
						targets.add(new ElementGroupKey(impl, group));
					}
				}
				Iterator clients = dependency.getClients().iterator();
				while (clients.hasNext()) {
					NamedElement impl = (NamedElement) clients.next();
					if (!impl.equals(startElement) && !isBinaryType(impl, project)) {
						targets.add(new ElementGroupKey(impl, group));
					}
				}
			}
		}
	}

	/**
	 * An element whose type cannot be found counts as non-binary, so it stays a target.
	 */
	private boolean isBinaryType(NamedElement impl, IProject project) {
		String typeName = JavaElementLookup.getUMLFullQualifiedName(impl);
		IType type = JavaElementLookup.findType(project, typeName);
		if (type != null && type.isBinary()) {
			return true;
		}
		return false;
	}

	public EList clientDependenciesOf(NamedElement startElement) {
		return startElement.getClientDependencies();
	}

	@Override
	public Collection getOptionElements() {
		return dependencyNames;
	}

}
