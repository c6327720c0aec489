package com.obvelin.uml.support;

/**
 * Identifies this product to the licence manager.
 */
public interface LicenseConstants {
	String PRODUCT_ID = "com.obvelin.uml.std";
}
