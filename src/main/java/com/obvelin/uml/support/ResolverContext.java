package com.obvelin.uml.support;

/**
 * The names an expression is resolved against.
 */
public interface ResolverContext {

	boolean contains(String name);
}
