/*
 * Base of the property dialogs that edit a SchemaEditModel through tab items. setModel copies the
 * model's tagged values and, when no stereotype is set, takes the names of the applied
 * stereotypes. createDialogArea builds the data holder and the tab folder, creates the fixed tabs,
 * then calls enableTabs to match the profile tabs to the stereotype. Tabs report edits through
 * hasChanged, which revalidates every tab. okPressed validates, lets each tab run beforeCompletion
 * and save, then runs performFinish in a progress dialog and closes only if that returns true.
 */
package com.obvelin.uml.support;

import com.obvelin.uml.common.utils.Properties;
import com.obvelin.uml.common.utils.StereotypeKeywords;
import com.obvelin.uml.std.external.profile.ExtensionTabItem;
import com.obvelin.uml.std.external.profile.ExtensionTabItemNotifier;
import com.obvelin.uml.std.external.profile.ModelDataHolder;
import com.obvelin.uml.std.external.profile.ObvelinProfile;
import com.obvelin.uml.std.external.profile.ProfileFragment;
import com.obvelin.uml.ui.editors.editmodel.SchemaEditModel;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.uml2.uml.Element;
import org.eclipse.uml2.uml.Stereotype;

/**
 * Base of the property dialogs: a folder of tab items over one edit model, the profile tabs of the
 * element's stereotype, validation through the tabs' completion status, then save and commit.
 */
public abstract class AbstractStereotypeDialog extends TitleAreaDialog implements EditPage, TabSection,
		ExtensionTabItemNotifier {

	public static final String[] NULL_STEREOTYPES = new String[0];

	public static final String[] PACKAGE_STEREOTYPES = { "framework", "modelLibrary" };

	public static final String[] METHOD_STEREOTYPES = { "create", "destroy" };

	/**
	 * The same empty array instance as NULL_STEREOTYPES.
	 */
	public static final String[] ATTRIBUTE_STEREOTYPES = NULL_STEREOTYPES;

	public static final String[] NODE_STEREOTYPES = StereotypeKeywords.NODE_STEREOTYPES;

	protected IProject project;

	protected EditorContext builder;

	/**
	 * Replaced on each setModel and written back to the model by apply.
	 */
	protected Properties properties = new Properties();

	private final int kind;

	private SchemaEditModel model;

	private String stereotype;

	private boolean readOnly;

	private boolean newElement;

	/**
	 * Created once in createDialogArea and handed to every tab's create, so it must exist before
	 * any tab is built.
	 */
	private ModelDataHolder dataHolder;

	private TabFolder folder;

	/**
	 * Fixed tabs added through addTab; they are never removed.
	 */
	private final List tabs = new ArrayList();

	/**
	 * Profile tabs, whose contents enableTabs replaces to match the current stereotypes.
	 */
	private final List extensionTabs = new ArrayList();

	/**
	 * Maps each created tab to its TabItem so that enableTabs can dispose it later.
	 */
	private final Map tabItems = new HashMap();

	public AbstractStereotypeDialog(Shell parentShell, IProject project, int kind) {
		super(parentShell);
		this.project = project;
		this.kind = kind;
		setShellStyle(getShellStyle() | SWT.RESIZE);
	}

	/** The title area's title; none unless the dialog names one. */
	public String getTitle() {
		return null;
	}

	/** The title area's message; none unless the dialog names one. */
	public String getDescription() {
		return null;
	}

	/** The shell's text; none unless the dialog names one. */
	public String getHelpText() {
		return null;
	}

	/** The profile element type of the edited element. */
	public abstract int getDiagramMask();

	/** The profile diagram type the element belongs to. */
	public abstract int getElementMask();

	public abstract String[] getStereotypes();

	public abstract ModelDataHolder createModelData();

	public int getKind() {
		return kind;
	}

	public IProject getProject() {
		// Without an explicit project, the model's project is used.
		if (project == null && model != null)
			return model.getProject();
		return project;
	}

	public SchemaEditModel getModel() {
		return model;
	}

	public void setModel(SchemaEditModel model) {
		this.model = model;
		// A fresh object, so values from an earlier model do not carry over.
		properties = new Properties();
		if (model != null && model.getProperties() != null)
			properties.putAll(model.getProperties());
		// Fills the stereotype only when none was set; an element with stereotypes A and B gives
		// "A,B". A later setStereotype still overrides it.
		if (stereotype == null && model != null && model.getModelElement() != null)
			stereotype = appliedStereotypes(model.getModelElement());
	}

	private static String appliedStereotypes(Element element) {
		StringBuffer names = new StringBuffer();
		for (Iterator it = element.getAppliedStereotypes().iterator(); it.hasNext();) {
			// Commas go only between names, so an element with no stereotypes gives "".
			if (names.length() > 0)
				names.append(',');
			names.append(((Stereotype) it.next()).getName());
		}
		return names.toString();
	}

	public String getStereotype() {
		return stereotype;
	}

	public void setStereotype(String stereotype) {
		this.stereotype = stereotype;
	}

	public boolean isReadOnly() {
		return readOnly;
	}

	public void setReadOnly(boolean readOnly) {
		this.readOnly = readOnly;
	}

	public boolean isNew() {
		return newElement;
	}

	public void setNewElement(boolean newElement) {
		this.newElement = newElement;
	}

	public void addTab(ExtensionTabItem tab) {
		tabs.add(tab);
		// Before the folder exists the tab is only queued, and createDialogArea builds it; once
		// the folder exists the tab is built at once.
		if (folder != null && !folder.isDisposed())
			createTab(tab);
	}

	public List getTabs() {
		List all = new ArrayList(tabs);
		all.addAll(extensionTabs);
		return all;
	}

	private void createTab(ExtensionTabItem tab) {
		// The tab builds its own TabItem with this dialog as notifier, and read fills it right
		// away.
		TabItem item = tab.create(dataHolder, folder, this, readOnly);
		tabItems.put(tab, item);
		tab.read();
	}

	protected void configureShell(Shell shell) {
		super.configureShell(shell);
		String text = getHelpText();
		if (text != null)
			shell.setText(text);
	}

	protected Control createDialogArea(Composite parent) {
		Composite area = (Composite) super.createDialogArea(parent);
		setTitle(getTitle());
		setMessage(getDescription());
		dataHolder = createModelData();
		folder = new TabFolder(area, SWT.NONE);
		folder.setLayoutData(new GridData(GridData.FILL_BOTH));
		for (Iterator it = getTabs().iterator(); it.hasNext();)
			createTab((ExtensionTabItem) it.next());
		// Profile tabs stored by an earlier enableTabs call were already built by the loop above;
		// this call builds only missing ones and drops those no longer wanted.
		enableTabs(stereotype);
		return area;
	}

	protected void createButtonsForButtonBar(Composite parent) {
		super.createButtonsForButtonBar(parent);
		Button ok = getButton(IDialogConstants.OK_ID);
		if (ok != null)
			ok.setEnabled(!readOnly);
	}

	/**
	 * Shows the tabs that the enabled profiles give the element kind and the given stereotypes (comma
	 * separated) and drops the others.
	 */
	public boolean enableTabs(String stereotypes) {
		List wanted = new ArrayList();
		IProject p = getProject();
		if (p != null) {
			// Without a project no profile is consulted, so every profile tab is dropped.
			ObvelinProfile[] profiles = ProfileRegistry.getFileProfiles(p);
			// "" too: the fragments bound to no stereotype serve every element of the kind
			String[] names = ("," + (stereotypes == null ? "" : stereotypes)).split(",", -1);
			// For example, "A, B" gives the names "", "A" and " B", each trimmed before the
			// lookup. A null value gives two empty names, and the contains check keeps a tab from
			// being added twice.
			for (int i = 0; profiles != null && i < profiles.length; i++) {
				for (int j = 0; j < names.length; j++) {
					ProfileFragment[] fragments = profiles[i].getFragments(names[j].trim(), getElementMask(),
							getDiagramMask());
					for (int k = 0; fragments != null && k < fragments.length; k++) {
						ExtensionTabItem[] items = fragments[k].getExtensionTabItems();
						for (int l = 0; items != null && l < items.length; l++)
							if (!wanted.contains(items[l]))
								wanted.add(items[l]);
					}
				}
			}
		}
		// Before the folder exists only the list is replaced; its tabs are built later by
		// createDialogArea.
		if (folder == null || folder.isDisposed()) {
			extensionTabs.clear();
			extensionTabs.addAll(wanted);
			return true;
		}
		// Iterates over a copy because tabs are removed from extensionTabs inside the loop.
		for (Iterator it = new ArrayList(extensionTabs).iterator(); it.hasNext();) {
			ExtensionTabItem tab = (ExtensionTabItem) it.next();
			if (!wanted.contains(tab)) {
				TabItem item = (TabItem) tabItems.remove(tab);
				// The tab is disposed before its control and its TabItem.
				tab.dispose();
				if (item.getControl() != null)
					item.getControl().dispose();
				item.dispose();
				extensionTabs.remove(tab);
			}
		}
		for (Iterator it = wanted.iterator(); it.hasNext();) {
			ExtensionTabItem tab = (ExtensionTabItem) it.next();
			if (!extensionTabs.contains(tab)) {
				// New profile tabs are appended and built at the end of the folder.
				extensionTabs.add(tab);
				createTab(tab);
			}
		}
		return true;
	}

	public void hasChanged(ExtensionTabItem extensionItem) {
		// Any change revalidates all tabs, not only the one that changed.
		validate();
	}

	/**
	 * Asks every tab for its completion status and shows the first error or warning.
	 */
	public void validate() {
		String warning = null;
		// Fixed tabs are checked first, then profile tabs. The first error stops the loop and
		// disables OK, so with a warning in the first tab and an error in the second, only the
		// error is shown. A warning shows only when no tab has an error, and the first warning
		// wins.
		for (Iterator it = getTabs().iterator(); it.hasNext();) {
			IStatus status = ((ExtensionTabItem) it.next()).canPerformCompletion();
			if (status == null)
				continue;
			if (status.getSeverity() == IStatus.ERROR) {
				showError(status.getMessage());
				return;
			}
			if (status.getSeverity() == IStatus.WARNING && warning == null)
				warning = status.getMessage();
		}
		// Clears the error and re-enables OK unless the dialog is read-only.
		setErrorMessage(null);
		if (warning != null)
			setMessage(warning, IMessageProvider.WARNING);
		else
			setMessage(getDescription());
		Button ok = getButton(IDialogConstants.OK_ID);
		if (ok != null)
			ok.setEnabled(!readOnly);
	}

	public void showError(String message) {
		setErrorMessage(message);
		Button ok = getButton(IDialogConstants.OK_ID);
		if (ok != null)
			ok.setEnabled(false);
	}

	protected void okPressed() {
		validate();
		// A validation error keeps the dialog open.
		if (getErrorMessage() != null)
			return;
		for (Iterator it = getTabs().iterator(); it.hasNext();) {
			ExtensionTabItem tab = (ExtensionTabItem) it.next();
			// Each tab runs beforeCompletion and then save before the next tab is handled.
			tab.beforeCompletion();
			tab.save();
		}
		final boolean[] done = new boolean[1];
		try {
			// Runs in the UI thread without a cancel button; an interruption simply leaves the
			// dialog open.
			new ProgressMonitorDialog(getShell()).run(false, false, new IRunnableWithProgress() {
				public void run(IProgressMonitor monitor) {
					done[0] = performFinish(monitor);
				}
			});
		} catch (InvocationTargetException e) {
			// An exception from performFinish is logged and shown as the error, and the dialog
			// stays open.
			ErrorLogger.logException(e.getCause());
			showError(String.valueOf(e.getCause().getMessage()));
			return;
		} catch (InterruptedException e) {
			return;
		}
		// A false result from performFinish keeps the dialog open.
		if (done[0])
			super.okPressed();
	}

	/**
	 * The commit step: subclasses write the Java source and the UML element, then call this.
	 */
	public boolean performFinish(IProgressMonitor monitor) {
		// The base step only writes the tagged values; subclasses do their own writes and then
		// call it.
		apply(model);
		return true;
	}

	/**
	 * Writes the tagged values into the edit model.
	 */
	public void apply(SchemaEditModel model) {
		if (model != null)
			model.setProperties(properties);
	}

	public boolean close() {
		// Disposes the fixed tabs and the current profile tabs before the shell closes.
		for (Iterator it = getTabs().iterator(); it.hasNext();)
			((ExtensionTabItem) it.next()).dispose();
		return super.close();
	}
}
