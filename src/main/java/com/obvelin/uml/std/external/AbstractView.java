/*
 * Base view that checks a license feature once in init and keeps the result in enabled.
 * createPartControl reads that flag and builds either the subclass's content or a single message
 * label. If a subclass returns a selection listener, it is added to each workbench page as the
 * page opens and removed when it closes. It is added to the current active page only when enabled
 * is true.
 */
package com.obvelin.uml.std.external;

import com.obvelin.uml.UMLPlugin;
import com.obvelin.uml.common.license.LicenseManager;
import com.obvelin.uml.common.license.LicenseNameConstants;
import com.obvelin.uml.support.LicenseFeatures;
import com.obvelin.uml.support.Messages;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.IMemento;
import org.eclipse.ui.IPageListener;
import org.eclipse.ui.ISelectionListener;
import org.eclipse.ui.IViewSite;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.part.ViewPart;

public abstract class AbstractView extends ViewPart{

	public boolean enabled;
	
	/**
	 * init(site) runs first so the site is set, and enabled must be computed here because
	 * createPartControl runs later and reads it.
	 */
	public void init(IViewSite site, IMemento memento) throws PartInitException {
		init(site);
		enabled = LicenseManager.isFeatureEnable(LicenseFeatures.FEATURE_SET, 26, true);
		
		final ISelectionListener l = createSelectionListener();
		if (l != null){
			IWorkbenchWindow window = UMLPlugin.getDefault().getWorkbench().
				getActiveWorkbenchWindow();
			// Pages opened later get the listener whatever the license result; only the current
			// active page is checked against enabled.
			IPageListener pageListener = new IPageListener() {
				public void pageActivated(IWorkbenchPage page) {
				}

				public void pageClosed(IWorkbenchPage page) {
					page.removeSelectionListener(l);
				}

				public void pageOpened(IWorkbenchPage page) {
					page.addSelectionListener(l);
				}
			};
			window.addPageListener(pageListener);
			IWorkbenchPage activePage = window.getActivePage();
			if (activePage != null && enabled){
				activePage.addSelectionListener(l);
			}
		}
		// Eclipse may pass a null memento, for example the first time a view opens, so loadState
		// overrides must accept null.
		loadState(memento);
	}
	/**
	 * The default returns null, so no page listener is registered; subclasses override this to
	 * follow selections.
	 */
	public ISelectionListener createSelectionListener() {
		return null;
	}
	public void saveState(IMemento memento) {
		
	}
	
	public void loadState(IMemento memento) {
		
	}
	
	/**
	 * With the license check failed, the subclass content is never built and the view shows only a
	 * one-line message.
	 */
	public void createPartControl(Composite parent) {
		if (enabled){
			doCreatePartControl(parent);
		}else{
			GridLayout layout = new GridLayout();
			layout.numColumns = 1;
			layout.marginHeight = 5;
			layout.marginWidth = 5;
			parent.setLayout(layout);
			Label message = new Label(parent, SWT.NONE);
			message.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
			message.setText(Messages.getString(1441, LicenseNameConstants.DEPENDENCIES_ANALYSIS_COMPONENT));
		}
	}
	
	public abstract void doCreatePartControl(Composite parent);
	
	public void setFocus() {
		
	}
	
}
