package com.obvelin.uml.support;

import org.eclipse.jdt.core.IType;
import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.swt.widgets.Composite;

/**
 * A text cell editor for a value written in the context of a type.
 */
public class PropertyCellEditor extends TextCellEditor {

	private IType type;

	public PropertyCellEditor(Composite parent) {
		super(parent);
	}

	public void setType(IType type) {
		this.type = type;
	}

	public IType getType() {
		return type;
	}
}
