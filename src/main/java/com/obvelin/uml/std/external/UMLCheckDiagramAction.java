/*
 * Action delegate that groups the selected Java elements and shows the result. selectionChanged
 * copies the selection into javaElements, and run reads them inside a progress runner. When
 * ProjectElementGrouper returns groups, it gathers the resources from every group and reveals them
 * in the Package Explorer. It then selects them all there and opens a tree dialog listing the
 * groups. When there are no groups, it shows an information message instead.
 */
package com.obvelin.uml.std.external;

import com.obvelin.uml.UMLPlugin;
import com.obvelin.uml.support.ElementTreeContentProvider;
import com.obvelin.uml.support.ElementTreeDialog;
import com.obvelin.uml.support.ModelLabelProvider;
import com.obvelin.uml.support.ProgressDialogRunner;
import com.obvelin.uml.support.ProjectElementGrouper;
import com.obvelin.uml.support.ReadOnlyFileGroup;
import com.obvelin.uml.support.ResourceMessages;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jdt.internal.ui.packageview.PackageExplorerPart;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.ui.IObjectActionDelegate;
import org.eclipse.ui.IWorkbenchPart;

/**
 * Delegate to an Action called Check Dianogram
 * 
 */
public class UMLCheckDiagramAction implements IObjectActionDelegate {
	/**
	 * Written by selectionChanged and read by run; it keeps the last structured selection until a
	 * new one arrives.
	 */
	public IJavaElement javaElements[];
	/**
	 * Constructor for UMLCheckDiagramAction.
	 */
	public UMLCheckDiagramAction() {
		super();
	}

	/**
	 * @see IObjectActionDelegate#setActivePart(IAction, IWorkbenchPart)
	 */
	public void setActivePart(IAction action, IWorkbenchPart targetPart) {
	}

	/**
	 * @see IActionDelegate#run(IAction)
	 */
	public void run(IAction action) {
		// An empty or missing selection does nothing and shows no message.
		if (javaElements == null || javaElements.length == 0)
			return;
		ProgressDialogRunner.runWithProgress(new IRunnableWithProgress() {
			public void run(IProgressMonitor monitor) throws InvocationTargetException,
					InterruptedException {
				Collection groups = new ProjectElementGrouper().groupElements(javaElements, 2);
				if (!groups.isEmpty()) {
					Collection resources = new ArrayList();
					for (Iterator iter = groups.iterator(); iter.hasNext();) {
						// Each group must be a ReadOnlyFileGroup, or the cast throws
						// ClassCastException.
						ReadOnlyFileGroup element = (ReadOnlyFileGroup) iter.next();
						element.addResourcesTo(resources);
					}
					PackageExplorerPart packageExplorerPart = PackageExplorerPart
							.openInActivePerspective();
					// Each resource is revealed on its own before the whole set is selected in one
					// call.
					for (Iterator iter = resources.iterator(); iter.hasNext();) {
						Object resource = iter.next();
						packageExplorerPart.tryToReveal(resource);
					}
					Object[] selection = resources.toArray();
					packageExplorerPart.selectReveal(new StructuredSelection(selection));

					// Shows the groups themselves, not the flat resource list; the dialog title
					// matches the no-result message.
					final ElementTreeDialog dialog = new ElementTreeDialog(UMLPlugin.getShell(),
							new ModelLabelProvider(), new ElementTreeContentProvider());
					dialog.setInput(groups);
					dialog.setTitle(ResourceMessages.getMessageById(101));
					dialog.setMessage(ResourceMessages.getMessageById(102));
					dialog.setMode(ElementTreeDialog.LIST_ONLY);
					dialog.open();
				} else {
					// No group came back, so the user gets an information box instead of the
					// explorer and dialog.
					MessageDialog.openInformation(UMLPlugin.getShell(), ResourceMessages
							.getMessageById(101), ResourceMessages.getMessageById(103));
				}
			}
		});
	}

	/**
	 * @see IActionDelegate#selectionChanged(IAction, ISelection)
	 */
	public void selectionChanged(IAction action, ISelection selection) {
		if (selection instanceof IStructuredSelection) {
			Object[] selectedComponents = ((IStructuredSelection) selection).toArray();
			// System.arraycopy throws ArrayStoreException if any selected object is not an
			// IJavaElement; by then javaElements is already the new, partly filled array.
			javaElements = new IJavaElement[selectedComponents.length];
			System.arraycopy(selectedComponents, 0, javaElements, 0, selectedComponents.length);
		}
	}

}
