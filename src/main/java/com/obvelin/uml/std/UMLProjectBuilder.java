/*
 * Project builder whose work all comes from ProjectBuilderBase; the enabled flag starts false.
 */
package com.obvelin.uml.std;

import com.obvelin.uml.support.ProjectBuilderBase;

public class UMLProjectBuilder extends ProjectBuilderBase {
	static public boolean enabled = false;

	public UMLProjectBuilder() {
		super();
	}

}
