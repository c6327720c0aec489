/*
 * Callback for enum constant declarations that are updated, added or removed.
 */
package com.obvelin.uml.support;

import org.eclipse.jdt.core.dom.EnumConstantDeclaration;

public interface LiteralListener {

	void updateLiteral(EnumConstantDeclaration literal);

	void addLiteral(EnumConstantDeclaration literal);

	void removeLiteral(EnumConstantDeclaration literal);
	
}
