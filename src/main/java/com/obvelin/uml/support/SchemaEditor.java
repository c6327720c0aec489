package com.obvelin.uml.support;

/**
 * An editor of a schema element; NONE stands for no editor.
 */
public interface SchemaEditor {

	SchemaEditor NONE = new SchemaEditor() {
	};
}
