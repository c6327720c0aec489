package com.obvelin.uml.support;

import com.obvelin.uml.std.external.CycleExplorerView;

import org.eclipse.jface.action.Action;

/**
 * The base class for actions of the cycle explorer view
 * 
 */
public class CycleExplorerViewAction extends Action implements CycleMessages {

	private CycleExplorerView view;

	/**
	 * Constructor
	 * 
	 * @param view
	 *            the {@link CycleExplorerView}
	 */
	public CycleExplorerViewAction(CycleExplorerView view) {
		this(view, -1);
	}

	/**
	 * Constructor
	 * 
	 * @param view
	 *            the {@link CycleExplorerView}
	 * @param ordinal
	 *            the action style
	 */
	public CycleExplorerViewAction(CycleExplorerView view, int ordinal) {
		super("", ordinal); //$NON-NLS-1$
		this.view = view;
	}

	/**
	 * Notifies that a property has changed
	 * 
	 * @param event
	 *            event to fire
	 */
	public void firePropertyChanged(String event) {
		firePropertyChange(event, null, null);
	}

	/**
	 * Returns the view
	 * 
	 * @return the view
	 */
	public CycleExplorerView getView() {
		return view;
	}

	/**
	 * Disposes this action
	 */
	public void dispose() {
	}
}
