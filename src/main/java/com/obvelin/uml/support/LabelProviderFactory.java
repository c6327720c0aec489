/*
 * Each call builds a new provider that wraps the workbench label provider with the decorator
 * manager's label decorator, so resources get workbench labels, icons and decorations.
 */
package com.obvelin.uml.support;

import org.eclipse.jface.viewers.DecoratingLabelProvider;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.model.WorkbenchLabelProvider;

/**
 * Label providers that show resources as the workbench's views do.
 */
public class LabelProviderFactory {

	public static ILabelProvider getDecoratingWorkbenchLabelProvider() {
		return new DecoratingLabelProvider(new WorkbenchLabelProvider(),
				PlatformUI.getWorkbench().getDecoratorManager().getLabelDecorator());
	}
}
