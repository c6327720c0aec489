package com.obvelin.uml.support;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;

/**
 * Carries out the operations of an edit phase by phase (preRun, run, postRun) and runs a step of its
 * own after a given phase. On a failure the operations are cancelled and the error handed to them.
 */
public class OperationRunner {

	private final List operations = new ArrayList();

	public void add(ProgressOperation operation) {
		if (operation != null)
			operations.add(operation);
	}

	public boolean run(IProgressMonitor monitor) {
		return run(null, -1, monitor);
	}

	/**
	 * @param step run after the operations' phase <code>phase</code> (1 preRun, 2 run, 3 postRun),
	 *            or first when 0
	 */
	public boolean run(Runnable step, int phase, IProgressMonitor monitor) {
		if (monitor == null)
			monitor = new NullProgressMonitor();
		List active = new ArrayList();
		for (Iterator it = operations.iterator(); it.hasNext();) {
			ProgressOperation operation = (ProgressOperation) it.next();
			if (operation.isSatisfied())
				active.add(operation);
		}
		try {
			if (phase == 0 && step != null)
				step.run();
			for (int p = 1; p <= 3; p++) {
				for (Iterator it = active.iterator(); it.hasNext();) {
					ProgressOperation operation = (ProgressOperation) it.next();
					if (p == 1)
						operation.preRun(monitor);
					else if (p == 2)
						operation.run(monitor);
					else
						operation.postRun(monitor);
				}
				if (p == phase && step != null)
					step.run();
			}
			return true;
		} catch (Exception e) {
			for (Iterator it = active.iterator(); it.hasNext();) {
				ProgressOperation operation = (ProgressOperation) it.next();
				operation.cancel(monitor);
				operation.handleError(e);
			}
			ErrorLogger.logException(e);
			return false;
		}
	}
}
