// Stand-in for the core modelling program (not rebuilt): its licence manager. There is no licence server here, so
// every check refuses; a refusal that asks to be shown is written to the log.
package com.obvelin.uml.common.license;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

public class LicenseManager {

	static boolean refuse(Object feature, int code, boolean show) {
		if (show) {
			ILog.get().log(new Status(IStatus.WARNING, "com.obvelin.uml.std", code, "No licence for " + feature, null));
		}
		return false;
	}

	public static boolean canStartPlugin(Object feature, int code) {
		return refuse(feature, code, true);
	}

	public static boolean isFeatureEnable(Object feature, int code, boolean show) {
		return refuse(feature, code, show);
	}

	public static boolean checkProjectLicense(Object feature, IProject project, boolean show) {
		return refuse(feature, 0, show);
	}
}
