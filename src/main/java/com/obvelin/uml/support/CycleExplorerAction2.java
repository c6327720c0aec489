package com.obvelin.uml.support;

import com.obvelin.uml.std.external.CycleExplorerView;

import org.eclipse.jface.action.Action;

/**
 * The base class for actions of the cycle explorer view
 * 
 */
public class CycleExplorerAction2 extends Action implements CycleMessages {

	private CycleExplorerView view;

	/**
	 * Constructor
	 * 
	 * @param view
	 *            the {@link CycleExplorerView}
	 */
	public CycleExplorerAction2(CycleExplorerView view) {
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
	public CycleExplorerAction2(CycleExplorerView view, int ordinal) {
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
