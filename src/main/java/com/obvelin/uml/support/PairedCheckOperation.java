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
		return (first.isChecked()&& second.isChecked() && first.isValid());
	}



	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public void handleError(Exception e) {
	}

	public void preRun(IProgressMonitor monitor) throws JavaModelException {
	}

	public void run(IProgressMonitor monitor) throws JavaModelException {
		second.setChecked(false);
	}

	public void postRun(IProgressMonitor monitor) throws JavaModelException {
	}

	public void cancel(IProgressMonitor monitor) {
	}
	
	public ModelTarget getActiveTarget(){
		if(first.isChecked()){
			return first.getTarget();
		}
		
		if(second.isChecked()){
			return second.getTarget();
		}
		
		return null;		
	}
}
