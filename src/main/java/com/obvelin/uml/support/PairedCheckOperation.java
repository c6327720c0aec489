/*
 * Joins two selection conditions into one operation: it is satisfied only when both are satisfied
 * and the first reports a self link. Running it disables the second condition, and its active
 * target comes from whichever condition is satisfied, checked in order.
 */
package com.obvelin.uml.support;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jdt.core.JavaModelException;

public class PairedCheckOperation implements ProgressOperation {
	public SelectionCondition first;
	public SelectionCondition second;
	public boolean enabled = true;

	public PairedCheckOperation(SelectionCondition first, SelectionCondition second) {
		super();
		this.first = first;
		this.second = second;
	}

	public boolean isSatisfied() {
		return (first.isSatisfied()&& second.isSatisfied() && first.isSelfLink());
	}



	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public void handleError(Exception e) {
	}

	public void preRun(IProgressMonitor monitor) throws JavaModelException {
	}

	public void run(IProgressMonitor monitor) throws JavaModelException {
		second.setEnabled(false);
	}

	public void postRun(IProgressMonitor monitor) throws JavaModelException {
	}

	public void cancel(IProgressMonitor monitor) {
	}
	
	/**
	 * The first condition wins when both are satisfied; null means neither is.
	 */
	public ModelTarget getActiveTarget(){
		if(first.isSatisfied()){
			return first.getActiveTarget();
		}
		
		if(second.isSatisfied()){
			return second.getActiveTarget();
		}
		
		return null;		
	}
}
