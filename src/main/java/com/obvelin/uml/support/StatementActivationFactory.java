package com.obvelin.uml.support;

/**
 * The creation type of a statement activation.
 */
public class StatementActivationFactory {
}
