package com.obvelin.uml.support;

/**
 * A Java member edited by a dialog: name, modifiers and array dimension.
 */
public interface ModelAnnotated extends EditorContext {
}
