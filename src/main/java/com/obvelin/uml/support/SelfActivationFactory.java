package com.obvelin.uml.support;

/**
 * The creation type of the activation a self message starts.
 */
public class SelfActivationFactory {
}
