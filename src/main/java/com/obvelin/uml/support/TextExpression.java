/*
 * Holds a piece of text, taken either from an AST expression's toString form or from a given name,
 * with plain accessors.
 */
package com.obvelin.uml.support;

import org.eclipse.jdt.core.dom.Expression;

public class TextExpression extends TypeBindingInfo {
	public String text;

	public TextExpression(Expression expr) {
		super();
		this.text = expr.toString();
	}

	public TextExpression(String name) {
		this.text = name;
	}

	public String getText() {
		return text;
	}

	public void setText(String string) {
		text = string;
	}

}
