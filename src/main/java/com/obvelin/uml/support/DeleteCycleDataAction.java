package com.obvelin.uml.support;

import com.obvelin.uml.std.external.CycleExplorerView;

import java.util.Iterator;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.PlatformUI;

/**
 * The generic delete action for the cycle explorer
 * 
 */
public class DeleteCycleDataAction extends CycleExplorerViewAction {

	private List projects;

	/**
	 * Constructs the action
	 * 
	 * @param view
	 *            the associated view
	 * @param projects
	 *            the underlying projects
	 */
	public DeleteCycleDataAction(CycleExplorerView view, List projects) {
		super(view);
		setText("Delete");
		setImageDescriptor(PlatformUI.getWorkbench().getSharedImages()
				.getImageDescriptor(ISharedImages.IMG_TOOL_DELETE));
		this.projects = projects;
	}

	@Override
	public void run() {
		for (Iterator iterator = this.projects.iterator(); iterator.hasNext();) {
			IProject project = (IProject) iterator.next();
			getView().removeCycleData(project);
		}
		getView().refresh(true);
	}
}
