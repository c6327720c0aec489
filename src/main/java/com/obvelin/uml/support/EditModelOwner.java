package com.obvelin.uml.support;

/**
 * The edited classifier.
 */
public interface EditModelOwner extends EditorContext {
}
