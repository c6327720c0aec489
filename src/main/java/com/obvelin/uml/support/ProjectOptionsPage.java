/*
 * A one-page wizard that chooses Java projects and analysis flags. The array constructor marks it
 * to run the analysis and asks for a progress monitor. The single-project constructor only
 * collects choices. performFinish copies the page's checked projects and flags into fields, then
 * may run ProjectBuildRunnable with this wizard. getIndex and getSelectedElements read those
 * fields.
 */
package com.obvelin.uml.support;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.jdt.core.ICompilationUnit;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.IPackageFragment;
import org.eclipse.jdt.core.IPackageFragmentRoot;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.CheckboxTableViewer;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.model.WorkbenchLabelProvider;

/**
 * The reverse-engineering wizard: the Java projects to analyse and the analysis options. Opened on
 * projects it runs the analysis itself; opened on one project it only asks.
 */
public class ProjectOptionsPage extends Wizard {
	/**
	 * The projects the page offers.
	 */
	private final IJavaProject[] projects;

	/**
	 * True only from the array constructor; it decides whether performFinish runs the analysis.
	 */
	private final boolean build;

	/**
	 * Starts as all offered projects, so getSelectedElements works before finish. At finish it is
	 * replaced by the page's checked projects.
	 */
	private IJavaProject[] checked;

	/**
	 * The FLAG_ bits chosen on the page, OR-ed together; 0 until finish.
	 */
	private int options;

	private OptionsPage page;

	public ProjectOptionsPage(IJavaProject[] projects) {
		this.projects = projects;
		this.checked = projects;
		this.build = true;
		// The container's run needs a progress monitor part, and only this form of the wizard runs
		// the analysis.
		setNeedsProgressMonitor(true);
	}

	public ProjectOptionsPage(IProject project) {
		this.projects = new IJavaProject[] { JavaCore.create(project) };
		this.checked = projects;
		this.build = false;
	}

	public void addPages() {
		page = new OptionsPage();
		addPage(page);
	}

	public boolean performFinish() {
		// Read while the page's widgets still exist, and kept for later calls.
		checked = page.getCheckedProjects();
		options = page.getOptions();
		if (!build) {
			return true;
		}
		try {
			// fork false runs in the UI thread, and true makes the run cancelable. A cancel gives
			// InterruptedException and returns false, so the wizard stays open.
			getContainer().run(false, true, new ProjectBuildRunnable(this, null));
		} catch (InvocationTargetException e) {
			ErrorLogger.log(e.getTargetException());
		} catch (InterruptedException e) {
			return false;
		}
		return true;
	}

	/** The analysis options (ProjectClassAnalyzer.FLAG_*) for the project. */
	public int getIndex(IProject project) {
		// Every project gets the same flags. For example, ticking clear existing and clean JDK
		// gives FLAG_CLEAR_EXISTING | FLAG_CLEAN_JDK.
		return options;
	}

	/** The compilation units of the chosen projects. */
	public List getSelectedElements() {
		List units = new ArrayList();
		for (int i = 0; i < checked.length; i++) {
			collectUnits(checked[i], units);
		}
		return units;
	}

	public Collection getCompilationUnits() {
		return getSelectedElements();
	}

	private static void collectUnits(IJavaProject project, List units) {
		try {
			IPackageFragmentRoot[] roots = project.getPackageFragmentRoots();
			for (int i = 0; i < roots.length; i++) {
				// Only source folders are read; archive and binary roots are skipped.
				if (roots[i].getKind() != IPackageFragmentRoot.K_SOURCE) {
					continue;
				}
				org.eclipse.jdt.core.IJavaElement[] fragments = roots[i].getChildren();
				for (int j = 0; j < fragments.length; j++) {
					// Children of a source root are package fragments, hence the cast.
					ICompilationUnit[] cus = ((IPackageFragment) fragments[j]).getCompilationUnits();
					units.addAll(Arrays.asList(cus));
				}
			}
		} catch (JavaModelException e) {
			// A failing project is logged and the units already added are kept; the caller's loop
			// goes on with the next project.
			ErrorLogger.log(e);
		}
	}

	class OptionsPage extends WizardPage {
		CheckboxTableViewer projectList;

		Button clearExisting;

		Button skipClassFiles;

		Button cleanJdk;

		OptionsPage() {
			super("options"); //$NON-NLS-1$
			setTitle(ResourceMessages.getMessageById(587));
		}

		public void createControl(Composite parent) {
			Composite composite = new Composite(parent, SWT.NONE);
			composite.setLayout(new GridLayout(1, false));
			projectList = CheckboxTableViewer.newCheckList(composite, SWT.BORDER);
			projectList.getControl().setLayoutData(new GridData(GridData.FILL_BOTH));
			projectList.setContentProvider(ArrayContentProvider.getInstance());
			projectList.setLabelProvider(new WorkbenchLabelProvider());
			projectList.setInput(projects);
			// Every project starts checked.
			projectList.setAllChecked(true);
			clearExisting = option(composite, "Clear existing model"); //$NON-NLS-1$
			skipClassFiles = option(composite, "Skip class files"); //$NON-NLS-1$
			cleanJdk = option(composite, "Clean JDK target"); //$NON-NLS-1$
			setControl(composite);
		}

		private Button option(Composite parent, String text) {
			Button button = new Button(parent, SWT.CHECK);
			button.setText(text);
			return button;
		}

		IJavaProject[] getCheckedProjects() {
			Object[] elements = projectList.getCheckedElements();
			IJavaProject[] result = new IJavaProject[elements.length];
			// arraycopy type-checks each element when it is stored into the IJavaProject array;
			// the viewer's input holds only IJavaProject instances.
			System.arraycopy(elements, 0, result, 0, elements.length);
			return result;
		}

		int getOptions() {
			int flags = 0;
			if (clearExisting.getSelection())
				flags |= ProjectClassAnalyzer.FLAG_CLEAR_EXISTING;
			if (skipClassFiles.getSelection())
				flags |= ProjectClassAnalyzer.FLAG_SKIP_CLASS_FILES;
			if (cleanJdk.getSelection())
				flags |= ProjectClassAnalyzer.FLAG_CLEAN_JDK;
			return flags;
		}
	}
}
