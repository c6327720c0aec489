/*
 * Single-method predicate that decides whether a TypedNamedItem is accepted.
 */
package com.obvelin.uml.support;

public interface DocletFilter
{
	boolean accepts(TypedNamedItem typedNamedItem);
}
