/*
 * Adapts an association-end tab item to the ProgressOperation protocol by handing each stage to
 * the tab item along with an operation built from the tab's builder. The operation exists only
 * when the classifier was modifiable at construction, and isSatisfied also requires the enabled
 * flag.
 */
package com.obvelin.uml.support;

import com.obvelin.uml.std.uml2.ui.dialogs.tabs.AssociationEndTabItem;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jdt.core.JavaModelException;

public class SelectionCondition implements ProgressOperation {
	public boolean enabled = true;
	public ProgressOperation operation;
	public AssociationEndTabItem tabItem;

	public SelectionCondition(AssociationEndTabItem tabItem) {
		super();
		this.tabItem = tabItem;
		// Without a modifiable classifier, operation stays null and isSatisfied returns false.
		if (tabItem.isClassifierModifiable()) {
			operation = JavaModelServices.getOperationFactory()
					.createHandler(tabItem.getBuilder());
		}
	}

	public SelectionCondition(AssociationEndTabItem tabItem,
			ModelTarget config) {
		super();
		this.tabItem = tabItem;
		if (tabItem.isClassifierModifiable()) {
			operation = JavaModelServices.getOperationFactory()
					.createHandler(tabItem.getBuilder(), config);
		}
	}

	public void cancel(IProgressMonitor monitor) {

	}

	public void postRun(IProgressMonitor monitor)
			throws JavaModelException {
		// The commit, perform and prepare stages all pass the same operation to the tab item.
		tabItem.commit(operation, monitor);
	}

	public void handleError(Exception e) {

	}

	public boolean isSatisfied() {
		if (operation != null && enabled) {
			return true;
		}
		return false;
	}

	public void run(IProgressMonitor monitor) throws JavaModelException {
		tabItem.perform(operation, monitor);
	}

	public void preRun(IProgressMonitor monitor) throws JavaModelException {
		tabItem.prepare(operation, monitor);
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public EndDataSource getBuilder() {
		return tabItem.getBuilder();
	}

	public boolean isSelfLink() {
		return tabItem.isSelfLink();
	}

	public ModelTarget getActiveTarget() {
		// Dereferences operation, so it needs a modifiable classifier at construction.
		return operation.getActiveTarget();
	}

}
