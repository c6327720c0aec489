// Stand-in for the core modelling program (not rebuilt): its second licence manager; it refuses like LicenseManager.
package com.obvelin.uml.common.license;

import org.eclipse.core.resources.IProject;

public class HiddenLicenseManager {

	public static boolean isFeatureEnable(Object feature, int code, boolean show) {
		return LicenseManager.refuse(feature, code, show);
	}

	public static boolean checkProjectLicense(Object feature, IProject project, boolean show) {
		return LicenseManager.refuse(feature, 0, show);
	}
}
