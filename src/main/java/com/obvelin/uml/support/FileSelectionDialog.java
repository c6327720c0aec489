/*
 * Tree dialog over the workspace that shows containers and the files whose names match an
 * extension. The content provider filters each level as it is expanded. On OK, computeResult turns
 * the chosen resources into platform resource URI strings.
 */
package com.obvelin.uml.support;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.emf.common.util.URI;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.dialogs.ElementTreeSelectionDialog;
import org.eclipse.ui.model.BaseWorkbenchContentProvider;
import org.eclipse.ui.model.WorkbenchLabelProvider;

/**
 * Picks workspace files whose names end with one of the given extensions. The result holds the
 * platform resource URIs of the chosen files as strings.
 */
public class FileSelectionDialog extends ElementTreeSelectionDialog {

	public FileSelectionDialog(Shell parent, final String[] extensions) {
		// Filtering happens in getChildren, so both the roots and every expanded level pass
		// through the same rules.
		super(parent, new WorkbenchLabelProvider(), new BaseWorkbenchContentProvider() {
			public Object[] getElements(Object element) {
				// For profile input, the roots are its projects rather than the input itself.
				if (element instanceof ProfileFileInput)
					return getChildren(((ProfileFileInput) element).getProjects());
				return getChildren(element);
			}

			public Object[] getChildren(Object element) {
				List result = new ArrayList();
				// An array is used as the child list directly; a container lists its members;
				// anything else has no children.
				Object[] children = element instanceof Object[] ? (Object[]) element : members(element);
				for (int i = 0; i < children.length; i++) {
					// Closed projects are hidden because their members cannot be read.
					if (children[i] instanceof IProject && !((IProject) children[i]).isOpen())
						continue;
					// Every container is kept, even one with no matching file, so the user can
					// always descend into it.
					if (children[i] instanceof IContainer || matches(children[i], extensions))
						result.add(children[i]);
				}
				return result.toArray();
			}
		});
	}

	private static Object[] members(Object element) {
		if (element instanceof IContainer) {
			try {
				return ((IContainer) element).members();
			} catch (CoreException e) {
				// A container whose members cannot be read is logged and shown as empty.
				ErrorLogger.logException(e);
			}
		}
		return new Object[0];
	}

	private static boolean matches(Object element, String[] extensions) {
		if (!(element instanceof IFile))
			return false;
		String name = ((IFile) element).getName();
		for (int i = 0; i < extensions.length; i++) {
			// Suffix test, case-sensitive: "model.uml" matches ".uml", but "model.UML" does not.
			if (name.endsWith(extensions[i]))
				return true;
		}
		return false;
	}

	protected void computeResult() {
		super.computeResult();
		Object[] result = getResult();
		if (result == null)
			return;
		List uris = new ArrayList();
		for (int i = 0; i < result.length; i++) {
			// Selected folders and projects are also resources, so they are converted too;
			// non-resources are dropped.
			if (result[i] instanceof IResource)
				uris.add(URI.createPlatformResourceURI(((IResource) result[i]).getFullPath().toString(), true).toString());
		}
		// The result becomes a list of strings such as "platform:/resource/proj/model.uml" in
		// place of the resources.
		setResult(uris);
	}
}
