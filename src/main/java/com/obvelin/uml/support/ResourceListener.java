package com.obvelin.uml.support;

/**
 * Listens to Java changes for the edition until disposed.
 */
public interface ResourceListener {

	void dispose();
}
