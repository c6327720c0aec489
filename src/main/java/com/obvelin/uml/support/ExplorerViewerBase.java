/*
 * Abstract base that joins annotated-element behaviour with the EditableModel contract and adds no
 * members.
 */
package com.obvelin.uml.support;

public abstract class ExplorerViewerBase extends AbstractAnnotatedElement implements
		EditableModel {

}
