package com.obvelin.uml.support;

import java.util.List;

/**
 * The edited enumeration literal with its slot values.
 */
public interface PropertyEditable extends ModelAnnotated {

	List getValues();

	void setValues(List values);

	/** Whether the literal is being created (no UML literal yet). */
	boolean isCreating();

	default String getHelperId() {
		return "enumLiteral";
	}
}
