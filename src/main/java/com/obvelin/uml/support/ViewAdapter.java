package com.obvelin.uml.support;

/**
 * The model adapter of the dependency and cycle views.
 */
public interface ViewAdapter {
}
