package com.obvelin.uml.support;

/**
 * The Java type an operation writes to.
 */
public interface ModelTarget {
}
