package com.obvelin.uml.support;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Creates a model element for the diagram the user drew it on; NONE when the diagram has nothing
 * to create for the request.
 */
public interface ModelCreator {
	ModelCreator NONE = new ModelCreator() {
		public boolean isValid() {
			return false;
		}

		public boolean hasWire() {
			return false;
		}

		public boolean execute(IProgressMonitor monitor) {
			return false;
		}
	};

	boolean isValid();

	boolean hasWire();

	boolean execute(IProgressMonitor monitor);
}
