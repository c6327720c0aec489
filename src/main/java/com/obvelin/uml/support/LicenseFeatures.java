package com.obvelin.uml.support;

import com.obvelin.uml.common.bridges.IBridge;

/**
 * The features of this edition that the licence manager is asked about, and the platform bridge of the current
 * edition.
 */
public interface LicenseFeatures {
	String STANDARD = "standard";

	String ANALYSIS = "analysis";

	String FEATURE_SET = "feature set";

	String SEQUENCE = "sequence";

	String FEATURE_PROJECT = "project";

	IBridge CURRENT = new IBridge() {
		public ISystem getSystem() {
			return new ISystem() {
				public String getPlatformResource() {
					return "platform:/resource";
				}
			};
		}

		public void error(Throwable exception) {
			ErrorLogger.logException(exception);
		}
	};
}
