package com.obvelin.uml.support;

/**
 * The edited package or classifier that keeps its Javadoc in the Java source.
 */
public interface EditableModel extends EditorContext {
}
