package com.obvelin.uml.support;

/**
 * The editor a toolbar is made for.
 */
public interface ToolbarHost {

	boolean canEdit();
}
