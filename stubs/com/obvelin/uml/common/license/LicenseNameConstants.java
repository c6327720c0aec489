// Stand-in for the core modelling program (not rebuilt): names of the licensed components.
package com.obvelin.uml.common.license;

public interface LicenseNameConstants {
	String DEPENDENCIES_ANALYSIS_COMPONENT = "dependencies analysis";
}
