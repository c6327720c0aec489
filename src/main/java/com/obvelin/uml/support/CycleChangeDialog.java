/*
 * Shows a resizable dialog with three side-by-side tree panes that list a GroupChangeTracker's
 * added, removed and matched groups, under the source, target and updated-cycle labels. Each pane
 * uses the same tree setup: a disabled GroupContentProvider that, when a group has no elements of
 * its own, falls back to objects resolved from the group's names. A pane whose category is empty
 * gets a sash weight of zero and so takes no width.
 */
package com.obvelin.uml.support;

import com.obvelin.uml.UMLPlugin;
import com.obvelin.uml.ui.editors.editmodel.options.Group;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.eclipse.core.resources.IProject;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;

public class CycleChangeDialog extends TitleAreaDialog {
	/**
	 * Looked up once when the class loads, not each time a dialog opens.
	 */
	private static final String sourceLabel = Messages.getMessageById(1651);
	private static final String targetLabel = Messages.getMessageById(1652);

	private GroupChangeTracker model;

	private IProject project;

	public CycleChangeDialog(IProject project, GroupChangeTracker model) {
		super(UMLPlugin.getShell());
		setShellStyle(getShellStyle() | SWT.RESIZE);
		this.model = model;
		this.project = project;
	}

	public Control createDialogArea(Composite parent) {
		Composite container = new Composite(parent, parent.getStyle());
		container.setLayout(new GridLayout());
		container.setLayoutData(new GridData(GridData.FILL_BOTH));

		SashForm form = new SashForm(container, parent.getStyle());
		form.setOrientation(SWT.HORIZONTAL);
		form.setLayoutData(new GridData(GridData.FILL_BOTH));

		boolean hasAdded = model.hasAddedGroups();
		boolean hasRemoved = model.hasRemovedGroups();
		boolean hasMatched = model.hasMatchedGroups();

		// The creation order (source, target, cycle) must match the order of the weights below,
		// because SashForm assigns weights to children in creation order and needs one weight per
		// child.
		createSourceSection(form);
		createTargetSection(form);
		createCycleSection(form);

		// Example: added and matched present, removed empty gives {1, 0, 1}, so the source and
		// cycle panes split the width and the target pane collapses.
		form.setWeights(new int[] { hasAdded ? 1 : 0, hasRemoved ? 1 : 0,
				hasMatched ? 1 : 0 });
		form.setVisible(true);
		return container;
	}

	private Control createCycleSection(SashForm form) {
		Composite section = new Composite(form, SWT.NONE);
		GridLayout layout = new GridLayout();
		layout.marginHeight = 0;
		layout.marginWidth = 0;
		section.setLayout(layout);
		section.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

		Label label = new Label(section, SWT.NONE);
		label.setText(WizardMessages.ShowCycleChangeDialog_Updated_cycle_label);

		TreeViewer viewer = createTreeViewer(section);
		viewer.setInput(model.getMatchedGroups());
		return section;
	}

	private Control createTargetSection(Composite parent) {
		Composite section = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout();
		layout.marginHeight = 0;
		layout.marginWidth = 0;
		section.setLayout(layout);
		section.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

		Label label = new Label(section, SWT.NONE);
		label.setText(targetLabel);

		TreeViewer viewer = createTreeViewer(section);
		viewer.setInput(model.getRemovedGroups());
		return section;
	}

	private Control createSourceSection(Composite parent) {
		Composite section = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout();
		layout.marginHeight = 0;
		layout.marginWidth = 0;
		section.setLayout(layout);
		section.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

		Label label = new Label(section, SWT.NONE);
		label.setText(sourceLabel);

		TreeViewer viewer = createTreeViewer(section);
		viewer.setInput(model.getAddedGroups());
		return section;
	}

	private TreeViewer createTreeViewer(Composite parent) {
		TreeViewer viewer = new CycleTreeViewer(parent, SWT.BORDER
				| SWT.MULTI);
		viewer.getTree().setLayoutData(new GridData(GridData.FILL_BOTH));
		viewer.setContentProvider(new GroupContentProvider(project) {

			public boolean isEnabled() {
				return false;
			}

			@Override
			public Object[] getGroupElements(Group block) {
				Object[] children = super.getGroupElements(block);
				if (children.length == 0) {
					return collectNames(block);
				}
				return children;
			}
		});
		viewer.setLabelProvider(new ExplorerLabelProvider());
		return viewer;
	}

	/**
	 * Each name is split into a source part, the text before the first "-", and a target part, the
	 * text after the first "->"; for "a.B->c.D" these are "a.B" and "c.D". A source name
	 * containing a hyphen is cut at that hyphen, and a name with no "-" makes substring throw. The
	 * set drops duplicate resolved objects, so the returned order is not fixed.
	 */
	private Object[] collectNames(Group block) {
		Set ret = new HashSet();
		List list = new ArrayList();
		block.collectNames(list);
		for (Iterator iter = list.iterator(); iter.hasNext();) {
			String name = (String) iter.next();
			String sourceName = name.substring(0, name.indexOf("-")); //$NON-NLS-1$
			// Add source Object
			ret.add(DependencyResolver.resolve(project, sourceName));
			// Add target Object
			String arrowLabel = "->"; //$NON-NLS-1$
			String targetName = name.substring(name.indexOf(arrowLabel)
					+ arrowLabel.length());
			ret.add(DependencyResolver.resolve(project, targetName));
		}
		return ret.toArray();
	}
}
