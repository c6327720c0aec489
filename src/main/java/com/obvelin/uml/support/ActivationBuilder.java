/*
 * Contract for tasks that draw a method's messages onto an activation, starting at a given time
 * position while reporting progress.
 */
package com.obvelin.uml.support;

import com.obvelin.uml.ui.editors.editmodel.AbstractActivationEditModel;

import org.eclipse.core.runtime.IProgressMonitor;

public interface ActivationBuilder extends BuildTask {
    public void buildActivations(final AbstractActivationEditModel act, final int timePosition,
             final IProgressMonitor monitor);
}
