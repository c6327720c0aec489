/*
 * Reports whether an action is currently enabled and visible.
 */
package com.obvelin.uml.support;

public interface ActionState {
    boolean isEnabled();

    boolean isVisible();
}
