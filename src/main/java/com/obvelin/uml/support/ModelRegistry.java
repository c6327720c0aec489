package com.obvelin.uml.support;

/**
 * Registry of the edition's model extensions.
 */
public class ModelRegistry {
}
