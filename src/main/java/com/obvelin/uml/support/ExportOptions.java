package com.obvelin.uml.support;

/**
 * The options of a model export that the mapper context reads.
 */
public enum ExportOptions {
	KEEP_STANDARD_PROFILES, MODEL_NAME, FLAT_PACKAGES
}
