package com.obvelin.uml.std.external;

import org.eclipse.core.resources.IProject;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;

public interface UMLProfilePropertyPage$ProfileTab {
	void createTab(Shell shell, IProject project, TabFolder tabFolder);

	void performApply();

	void performDefaults();
	
	void dispose();
}
