package com.obvelin.uml.support;

/**
 * Base of the generators that write member source from code templates.
 */
public abstract class AbstractCodeGenerator {
}
