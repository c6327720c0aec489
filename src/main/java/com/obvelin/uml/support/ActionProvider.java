package com.obvelin.uml.support;

import org.eclipse.jface.action.Action;

/**
 * Gives the actions of a view by their ids (see {@link DependencyActionIds}).
 */
public interface ActionProvider {

	Action getAction(String id);
}
