package com.obvelin.uml.support;

/**
 * A member that may hold the ends of an n-ary association.
 */
public interface NaryContainer {
	boolean hasNaryContainer();
}
