// Stand-in for the core modelling program (not rebuilt): the seam between the model and the platform it runs on.
package com.obvelin.uml.common.bridges;

public interface IBridge {
	/** The platform's resource naming. */
	interface ISystem {
		/** The URI prefix of workspace resources, e.g. "platform:/resource". */
		String getPlatformResource();
	}

	ISystem getSystem();

	void error(Throwable exception);
}
