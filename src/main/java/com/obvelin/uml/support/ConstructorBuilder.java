package com.obvelin.uml.support;

/**
 * The edited method or constructor: signature, exceptions and body.
 */
public interface ConstructorBuilder extends ModelAnnotated {
}
